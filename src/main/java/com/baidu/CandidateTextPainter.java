package com.baidu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.baidu.input.emojis.EmojiManager;
import com.baidu.input.ime.cloudinput.CloudOutputService;
import com.baidu.input.ime.cloudinput.manage.CloudDataManager;
import com.baidu.input.pub.CoreString;
import com.baidu.input.pub.Global;

public final class CandidateTextPainter extends BaseRenderer {
    @Override
    protected final void refreshState() {
        switch (mode) {
            case 2:
                currentFlag = !Global.stateFlags[9];
                Global.stateFlags[6] = currentFlag;
                applyChanges();
                BaseTask.setPage(Global.currentPage - 1);
                break;
            case 3:
                Global.stateFlags[6] = true;
                currentFlag = true;
                applyChanges();
                Global.stateFlags[6] = true;
                currentFlag = true;
                applyChanges();
                break;
            case 4:
                BaseTask.setPage(Global.currentPage);
                currentFlag = !Global.stateFlags[9];
                Global.stateFlags[6] = currentFlag;
                applyChanges();
                break;
        }
    }

    @Override
    protected final void drawItem(Canvas screen, Rect area, CoreString what) {
        if (what != null) {
            Bitmap icon;
            if (!what.isAvailable() || what.isMultimedia() || -27 == what.index) {
                switch (what.index) {
                    case -17:
                    case -12:
                        Global.stateFlags[44] = true;
                        if (what.index == -12) {
                            sharedPaint.setAlpha(136);
                            icon = CandSkin.getScaledBitmap((byte) 1);
                            break;
                        }
                        icon = CandSkin.getScaledBitmap((byte) 1);
                        break;
                    default:
                        icon = null;
                        break;
                }
                if (what.isMultimedia()) {
                    byte buttonCode = inputEngine.getButtonCode(what.getMultimediaType(), false);
                    if (buttonCode != (byte) -1) {
                        icon = CandSkin.getScaledBitmap(buttonCode);
                    }
                }
                if (icon != null) {
                    screen.drawBitmap(icon, ((float) area.centerX()) - ((float) (icon.getWidth() >> 1)), ((float) area.centerY()) - ((float) (icon.getHeight() >> 1)), sharedPaint);
                }
            } else if (what.isEmoji()) {
                if (what.hasFlag((short) 8)) {
                    Global.emoticonManager.drawEmoticon(what.value, what.index, screen, sharedPaint, area, true);
                } else {
                    EmojiManager.getInstance().drawEmoji(what.index, screen, sharedPaint, area);
                }
            } else {
                drawTruncatedText(screen, area, what, sharedPaint);
            }
        }
    }

    private final void drawTruncatedText(Canvas screen, Rect place, CoreString what, Paint pen) {
        if (screen != null && place != null && what != null && what.isAvailable() && pen != null) {
            float savedTextSize = pen.getTextSize();
            pen.setTextSize((float) baseTextSize);
            Paint.Align savedAlign = pen.getTextAlign();
            Bitmap img = null;
            if (what.isTopPred() || (Global.gramHintEnabled && ((what.index == 0 || what.index == 1) && what.isGramCJ()))) {
                img = CandSkin.getScaledBitmap((byte) 8);
            } else if (what.hasFlag((short) 1) || what.index == -10) {
                img = CandSkin.getScaledBitmap((byte) 7);
            } else if (what.index == -18) {
                img = CandSkin.getScaledBitmap((byte) 0);
            }
            // width left for the text, reserving room for the icon on both sides
            int maxWidth = place.width() - (Global.fontOS << 1);
            int iconHeight = 0;
            if (img != null) {
                maxWidth -= img.getWidth() << 1;
                iconHeight = img.getHeight();
            }
            int centerX = place.centerX();
            int baseline = (place.centerY() + (baseTextSize >> 1)) - Global.fontOS;
            int iconY = Math.max(place.top + Global.fontOS, baseline - baseTextSize - iconHeight);
            if (what.index == -18) {
                CloudOutputService cloudOutputService = CloudDataManager.getInstance().getResult();
                if (cloudOutputService != null) {
                    int gap = place.width() - cloudOutputService.getDrawingAreaWidth(pen, place);
                    int cloudX = gap < 0 ? place.left + Global.fontOS : place.left + gap / 2;
                    Paint cloudPaint = new Paint();
                    cloudPaint.set(pen);
                    cloudPaint.setTextAlign(Paint.Align.LEFT);
                    int fontColor = pen.getColor();
                    if (CandSkin.themeConfig != null) {
                        fontColor = CandSkin.themeConfig.textColor;
                    }
                    cloudOutputService.draw(screen, cloudX, baseline, place, cloudPaint, false, fontColor);
                    return;
                }
            }
            String drawn = what.value;
            float width = pen.measureText(drawn);
            if (width > ((float) maxWidth)) {
                int smallSize = (place.height() >> 1) - Global.fontOS;
                if (smallSize >= baseTextSize) {
                    smallSize = baseTextSize - Global.fontOS;
                }
                pen.setTextSize((float) smallSize);
                baseline = (place.centerY() + (smallSize >> 1)) - Global.fontOS;
                iconY = Math.max(place.top + Global.fontOS, baseline - smallSize - iconHeight);
                width = pen.measureText(drawn);
                if (width > ((float) maxWidth)) {
                    // text still too wide: split it over two lines
                    int wideWidth = (int) pen.measureText(String.valueOf('\u7530'));
                    StringBuilder firstLine = new StringBuilder();
                    int lineY = place.centerY() - Global.fontOS;
                    iconY = Math.max(place.top + Global.fontOS, lineY - smallSize - iconHeight);
                    char[] temp = new char[1];
                    boolean ellipsize = (((int) width) >> 1) + wideWidth > maxWidth;
                    int charIndex = 0;
                    int lineWidth = 0;
                    int charWidth = 0;
                    while (lineWidth + charWidth < maxWidth && charIndex < drawn.length()) {
                        lineWidth += charWidth;
                        if (temp[0] != '\u0000') {
                            firstLine.append(temp[0]);
                            charIndex++;
                        }
                        if (charIndex >= drawn.length()) {
                            break;
                        }
                        temp[0] = drawn.charAt(charIndex);
                        if (temp[0] <= '\u0000' || temp[0] >= '\u0080') {
                            charWidth = wideWidth;
                        } else {
                            charWidth = (int) pen.measureText(temp, 0, 1);
                        }
                    }
                    width = pen.measureText(firstLine.toString());
                    screen.drawText(firstLine.toString(), (float) centerX, (float) lineY, sharedPaint);
                    StringBuilder secondLine = new StringBuilder();
                    float secondLeft = (float) (place.centerX() - (((int) width) >> 1));
                    pen.setTextAlign(Paint.Align.LEFT);
                    lineY += smallSize;
                    if (ellipsize) {
                        // second line ends with an ellipsis
                        int secondMaxWidth = (maxWidth - ((int) pen.measureText("..."))) + (place.left - ((int) secondLeft));
                        lineWidth = wideWidth;
                        charWidth = 0;
                        while (lineWidth + charWidth < secondMaxWidth && charIndex < drawn.length()) {
                            lineWidth += charWidth;
                            if (temp[0] != '\u0000') {
                                secondLine.append(temp[0]);
                                charIndex++;
                            }
                            if (charIndex >= drawn.length()) {
                                break;
                            }
                            temp[0] = drawn.charAt(charIndex);
                            charWidth = (int) pen.measureText(temp, 0, 1);
                        }
                        secondLine.append("...");
                    } else {
                        secondLine.append(drawn.substring(charIndex));
                    }
                    screen.drawText(secondLine.toString(), secondLeft, (float) lineY, pen);
                } else {
                    screen.drawText(drawn, (float) centerX, (float) baseline, pen);
                }
            } else {
                screen.drawText(drawn, (float) centerX, (float) baseline, pen);
            }
            if (img != null) {
                screen.drawBitmap(img, (float) ((((int) width) >> 1) + place.centerX()), (float) iconY, pen);
            }
            pen.setTextAlign(savedAlign);
            pen.setTextSize(savedTextSize);
        }
    }
}
