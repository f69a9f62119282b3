/*
 * Full-screen guide popup that draws a dimmed backdrop, a title, three numbered steps and a
 * confirm button, with every string read from the "wx_session_hint" file. prepareLayout must run
 * before onDraw, because it computes scaled sizes and loads the texts, bitmaps and paint. Drawing
 * moves top to bottom through currentY, which each part advances. A press that starts and ends on
 * the button stores 3 under settings key 1703 and dismisses the popup. Releasing the popup stores
 * the same value and recycles its bitmaps.
 */
package com.baidu.input.ime.editor.popupdelegate;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.baidu.input.ime.editor.EditorPopupView;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.PubFileUtil;
import com.baidu.input_letv.R;

public class WxSessionHintPopup extends PopupDelegate {
    private int padding;
    private int spacing;
    private int gap;
    private int itemHeight;
    private int circleRadius;
    /**
     * Baseline of the title, set so the drawn content is roughly centered vertically.
     */
    private int startY;
    /**
     * Running y cursor shared by drawTitle, drawSteps and drawButton; each reads and advances it,
     * so they must run in that order.
     */
    private int currentY;
    private Rect itemRect;
    private NinePatch itemBackground;
    private Bitmap handBitmap;
    private Bitmap knowBitmap;
    private Rect knowRect;
    /**
     * Set when a press starts on the button and cleared if the finger moves off it, so a release
     * confirms only a press that stayed on the button.
     */
    private boolean touched;

    /**
     * Index 0 is the title, indexes 1 to 3 are the steps, and index 4 is the button label.
     */
    private String[] stepTexts;

    private Paint paint;

    private EditorPopupView popupView;

    public WxSessionHintPopup(EditorPopupView editor) {
        super(editor);
        popupView = editor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 0xb2000000 is translucent black, dimming whatever lies beneath the popup.
        canvas.drawColor(0xb2000000);
        drawTitle(canvas);

        drawSteps(canvas);

        drawButton(canvas);
    }

    private void drawTitle(Canvas canvas) {
        currentY = startY;
        paint.setColor(0xffffffff);
        paint.setTextSize(18 * GlobalState.sysScale);
        canvas.drawText(stepTexts[0], GlobalState.screenW >> 1, currentY, paint);
        // Moves the cursor down by one text size less fontOS.
        currentY += paint.getTextSize() - GlobalState.fontOS;
    }

    private void drawSteps(Canvas canvas) {
        currentY += (int)(40 * GlobalState.sysScale);

        paint.setColor(0xff00ff00);
        paint.setTextSize(18 * GlobalState.sysScale);
        // Each step is left-aligned 60 times sysScale from the screen edge; drawStep returns the
        // top of the next row.
        int startX = (int)(60 * GlobalState.sysScale);
        for (int i = 1; i <= 3; i++) {
            currentY = drawStep(canvas, stepTexts[i], i, startX, currentY);
        }
    }

    private int drawStep(Canvas canvas, String stepText, Integer seq, int left, int top) {
        // The row background fits padding on both sides, the number circle, the gap and the text;
        // for example, at sysScale 1 with 100 px of text: 36 + 10 + 22 + 100 = 168.
        int textWidth = (int) (2 * padding + gap + 2 * circleRadius + paint.measureText(stepText));
        itemRect.set(left, top, left + textWidth, top + itemHeight);
        itemBackground.draw(canvas, itemRect); // 绘制背景
        int x;
        // The circle and the text are centered 6 px above the row's middle.
        int y = itemRect.centerY() - 6;
        int fontHeightBy2 = (int) paint.getTextSize() >> 1;
        // Adding half the text size, less fontOS, puts the text baseline so that the text is
        // centered on y.
        int textY = y + fontHeightBy2 - GlobalState.fontOS;

        // 绘制白色背景
        paint.setColor(0xffffffff);
        x = padding + circleRadius + left; // 左边留出padding
        canvas.drawCircle(x, y, circleRadius, paint);

        paint.setColor(0xff699700);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke width is saved and restored, so later strokes keep their earlier width.
        float curBorderWidth = paint.getStrokeWidth();
        paint.setStrokeWidth(2 * GlobalState.sysScale);
        canvas.drawCircle(x, y, circleRadius, paint);
        paint.setStrokeWidth(curBorderWidth);

        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawText(seq.toString(), x, textY, paint);

        x += circleRadius + gap;
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(0xff415e00);
        canvas.drawText(stepText, x, textY, paint);

        // Only the third step gets the hand image, which straddles the row's right edge and hangs
        // down from the row's center line.
        if (seq == 3)
            canvas.drawBitmap(handBitmap, itemRect.right - (handBitmap.getWidth() >> 1), itemRect.centerY(), null);

        return top + itemHeight + spacing;
    }

    private void drawButton(Canvas canvas) {
        currentY += (int)(40 * GlobalState.sysScale);
        int x = GlobalState.screenW - (int)(120 * GlobalState.sysScale);
        int y = currentY;
        // A button that would run past the screen bottom is pulled up to end 5 times sysScale
        // above it.
        if (y + knowBitmap.getHeight() > GlobalState.screenH) {
            y = GlobalState.screenH  - knowBitmap.getHeight() - (int)(5 * GlobalState.sysScale);
        }
        paint.setTextSize(15 * GlobalState.sysScale);
        paint.setColor(0xffffffff);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawBitmap(knowBitmap, x, y, null);
        // The label is centered on the button, with its baseline at 70% of the button height plus
        // half the text size.
        canvas.drawText(stepTexts[4],
                x + (knowBitmap.getWidth() >> 1),
                y + knowBitmap.getHeight() * 0.7f + ((int)paint.getTextSize() >> 1) - GlobalState.fontOS,
                paint);

        // The hit area follows the button on every draw.
        if (null == knowRect) {
            knowRect = new Rect();
        }
        knowRect.set(x, y, x + knowBitmap.getWidth(), y + knowBitmap.getHeight());
    }

    @Override
    protected void onDown(int x, int y) {
        // Only a press inside the button arms it.
        if (null != knowRect && knowRect.contains(x, y)) {
            touched = true;
        }
    }

    @Override
    protected void onMove(int x, int y) {
        if (null != knowRect && !knowRect.contains(x, y)) {
            touched = false;
        }
    }

    @Override
    protected void onUp(int x, int y) {
        // Confirming needs the release inside the button, an armed press, the popup view and
        // settings; 3 is stored under key 1703 before dismissing.
        if (null != knowRect && knowRect.contains(x, y)
                && null != popupView && touched
                && null != GlobalState.settings) {
            GlobalState.settings.setData(1703, 3);
            popupView.dismiss();
            touched = false;
        }
    }

    @Override
    protected void setupResources() {
        // intentionally blank
    }

    @Override
    protected final void prepareLayout() {
        padding = (int)(18 * GlobalState.sysScale);
        spacing = (int)(20 * GlobalState.sysScale);
        gap = (int)(10 * GlobalState.sysScale);
        itemHeight = (int)(52 * GlobalState.sysScale);
        circleRadius = (int)(11 * GlobalState.sysScale);
        itemRect = new Rect();

        // The content block is treated as 4.5 rows tall; for example, screenH 1000 at sysScale 1
        // gives (1000 - 72 * 4.5) / 2 = 338.
        startY = (int)(GlobalState.screenH - (itemHeight + spacing) * 4.5f) >> 1;

        touched = false;

        // Texts are read only when absent; releaseHandlers clears them, so the next prepareLayout
        // reads them again.
        if (null == stepTexts) {
            stepTexts = PubFileUtil.read(imeService, "wx_session_hint");
        }

        Bitmap b = BitmapFactory.decodeResource(imeService.getResources(), R.drawable.wxhint_item);
        // The nine-patch chunk stored in the resource lets the row background stretch to each
        // step's width.
        itemBackground = new NinePatch(b, b.getNinePatchChunk(), null);
        handBitmap = BitmapFactory.decodeResource(imeService.getResources(), R.drawable.wxhint_hand);
        knowBitmap = BitmapFactory.decodeResource(imeService.getResources(), R.drawable.wxhint_know);

        // The paint is created once and reused across later prepareLayout calls.
        if (null == paint) {
            paint = new Paint();
            paint.setColor(0xffffffff);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(12 * GlobalState.selfScale);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
        }
    }

    @Override
    protected void layoutPopup() {
        // intentionally blank
    }

    @Override
    protected int measureHeight(int maxHeight) {
        return 0;
    }

    @Override
    protected void releaseHandlers() {
        // 暂不对itemBackground进行回收
        itemBackground = null;
        stepTexts = null;
        // After recycling, the bitmaps cannot be drawn until prepareLayout decodes them again.
        handBitmap.recycle();
        knowBitmap.recycle();

        // Releasing records the same 3 under key 1703 that a confirming tap stores.
        if (null != GlobalState.settings) {
            GlobalState.settings.setData(1703, 3);
        }
    }

    @Override
    protected void onSecondaryDown(MotionEvent secondaryEvent) {
        // intentionally blank
    }

    @Override
    protected void onMultiMove(MotionEvent multiMoveEvent) {
        // intentionally blank
    }

    @Override
    protected void onSecondaryUp(MotionEvent secondaryUpEvent) {
        // intentionally blank
    }

    @Override
    public boolean isBlocking() {
        return true;
    }
}
