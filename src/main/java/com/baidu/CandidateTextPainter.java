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
                int preWeight = Global.currentPage - 1;
                BaseTask.setPage(preWeight);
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
                int preBuffer = Global.currentPage;
                BaseTask.setPage(preBuffer);
                currentFlag = !Global.stateFlags[9];
                Global.stateFlags[6] = currentFlag;
                applyChanges();
                break;
        }
    }

    @Override
    protected final void drawItem(Canvas screen, Rect area, CoreString what) {
        if (what != null) {
            Bitmap may = null;
            Bitmap cur;
            if (!what.isAvailable() || what.isMultimedia() || -27 == what.index) {
                switch (what.index) {
                    case -17:
                    case -12:
                        Global.stateFlags[44] = true;
                        if (what.index == -12) {
                            sharedPaint.setAlpha(136);
                            cur = CandSkin.getScaledBitmap((byte) 1);
                            break;
                        }
                        cur = CandSkin.getScaledBitmap((byte) 1);
                        break;
                    default:
                        cur = may;
                        break;
                }
                if (what.isMultimedia()) {
                    byte index = inputEngine.getButtonCode(what.getMultimediaType(), false);
                    if (index != (byte) -1) {
                        cur = CandSkin.getScaledBitmap(index);
                    }
                }
                if (cur != null) {
                    screen.drawBitmap(cur, ((float) area.centerX()) - ((float) (cur.getWidth() >> 1)), ((float) area.centerY()) - ((float) (cur.getHeight() >> 1)), sharedPaint);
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
            float old = pen.getTextSize();
            pen.setTextSize((float) baseTextSize);
            Paint.Align alignx = pen.getTextAlign();
            Bitmap img = null;
            if (what.isTopPred() || (Global.gramHintEnabled && ((what.index == 0 || what.index == 1) && what.isGramCJ()))) {
                img = CandSkin.getScaledBitmap((byte) 8);
            } else if (what.hasFlag((short) 1) || what.index == -10) {
                img = CandSkin.getScaledBitmap((byte) 7);
            } else if (what.index == -18) {
                img = CandSkin.getScaledBitmap((byte) 0);
            }
            // width left for the text, reserving room for the icon on both sides
            int place_h = place.width() - (Global.fontOS << 1);
            int iconHeight = 0;
            if (img != null) {
                place_h -= img.getWidth() << 1;
                iconHeight = img.getHeight();
            }
            int left = place.centerX();
            int main_left = (place.centerY() + (baseTextSize >> 1)) - Global.fontOS;
            int main_top = Math.max(place.top + Global.fontOS, main_left - baseTextSize - iconHeight);
            if (what.index == -18) {
                CloudOutputService cloudOutputService = CloudDataManager.getInstance().getResult();
                if (cloudOutputService != null) {
                    int gap = place.width() - cloudOutputService.getDrawingAreaWidth(pen, place);
                    int area_align = gap < 0 ? place.left + Global.fontOS : place.left + gap / 2;
                    Paint cloudPaint = new Paint();
                    cloudPaint.set(pen);
                    cloudPaint.setTextAlign(Paint.Align.LEFT);
                    int fontColor = pen.getColor();
                    if (CandSkin.themeConfig != null) {
                        fontColor = CandSkin.themeConfig.textColor;
                    }
                    cloudOutputService.draw(screen, area_align, main_left, place, cloudPaint, false, fontColor);
                    return;
                }
            }
            String drawn = what.value;
            float width = pen.measureText(drawn);
            if (width > ((float) place_h)) {
                int min_s = (place.height() >> 1) - Global.fontOS;
                if (min_s >= baseTextSize) {
                    min_s = baseTextSize - Global.fontOS;
                }
                pen.setTextSize((float) min_s);
                main_left = (place.centerY() + (min_s >> 1)) - Global.fontOS;
                main_top = Math.max(place.top + Global.fontOS, main_left - min_s - iconHeight);
                width = pen.measureText(drawn);
                if (width > ((float) place_h)) {
                    // text still too wide: split it over two lines
                    int wideWidth = (int) pen.measureText(String.valueOf('\u7530'));
                    StringBuilder builder = new StringBuilder();
                    int tail = place.centerY() - Global.fontOS;
                    main_top = Math.max(place.top + Global.fontOS, tail - min_s - iconHeight);
                    char[] temp = new char[1];
                    boolean benchmark = (((int) width) >> 1) + wideWidth > place_h;
                    int char_host = 0;
                    int anchor_total = 0;
                    int index = 0;
                    while (anchor_total + index < place_h && char_host < drawn.length()) {
                        anchor_total += index;
                        if (temp[0] != '\u0000') {
                            builder.append(temp[0]);
                            char_host++;
                        }
                        if (char_host >= drawn.length()) {
                            break;
                        }
                        temp[0] = drawn.charAt(char_host);
                        if (temp[0] <= '\u0000' || temp[0] >= '\u0080') {
                            index = wideWidth;
                        } else {
                            index = (int) pen.measureText(temp, 0, 1);
                        }
                    }
                    width = pen.measureText(builder.toString());
                    screen.drawText(builder.toString(), (float) left, (float) tail, sharedPaint);
                    StringBuilder firstPart = new StringBuilder();
                    float secondLeft = (float) (place.centerX() - (((int) width) >> 1));
                    pen.setTextAlign(Paint.Align.LEFT);
                    tail += min_s;
                    if (benchmark) {
                        // second line ends with an ellipsis
                        int tail_h = (place_h - ((int) pen.measureText("..."))) + (place.left - ((int) secondLeft));
                        anchor_total = wideWidth;
                        index = 0;
                        while (anchor_total + index < tail_h && char_host < drawn.length()) {
                            anchor_total += index;
                            if (temp[0] != '\u0000') {
                                firstPart.append(temp[0]);
                                char_host++;
                            }
                            if (char_host >= drawn.length()) {
                                break;
                            }
                            temp[0] = drawn.charAt(char_host);
                            index = (int) pen.measureText(temp, 0, 1);
                        }
                        firstPart.append("...");
                    } else {
                        firstPart.append(drawn.substring(char_host));
                    }
                    screen.drawText(firstPart.toString(), secondLeft, (float) tail, pen);
                } else {
                    screen.drawText(drawn, (float) left, (float) main_left, pen);
                }
            } else {
                screen.drawText(drawn, (float) left, (float) main_left, pen);
            }
            if (img != null) {
                screen.drawBitmap(img, (float) ((((int) width) >> 1) + place.centerX()), (float) main_top, pen);
            }
            pen.setTextAlign(alignx);
            pen.setTextSize(old);
        }
    }
}
