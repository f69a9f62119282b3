/*
 * Shows a centred panel with an info line, a scaled icon and a single button. A press and release
 * on the button stores setting 1924 as 1, turns handwriting on in the input view and dismisses.
 * prepareLayout loads resources and sizes everything, shrinking the icon and panel to fit, while
 * onDraw positions the panel and button on every frame. state is 1 while the button is inactive, 2
 * when it is active and 3 while it is pressed; setDismissed moves it from 1 to 2.
 */
package com.baidu.input.ime.editor.popupdelegate;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.baidu.input.ime.editor.EditorPopupView;
import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.R;

public final class HandwritingGuide extends PopupDelegate
{
    private Rect panelRect;
    private Rect buttonRect;
    /**
     * In state 1 touches are ignored, 2 draws the normal button and 3 the pressed one;
     * prepareLayout and releaseHandlers reset it to 1.
     */
    private byte state;
    private Bitmap icon;
    private NinePatch pressedPatch;
    private NinePatch normalPatch;
    private NinePatch backgroundPatch;
    private int textSize;
    private Paint paint;
    private Paint.FontMetrics fontMetrics;
    private String buttonText;
    private String infoText;
    private int buttonWidth;
    private int panelWidth;
    private int panelHeight;
    private int titleOffset;
    private int buttonHeight;
    private int infoGap;
    private int iconGap;
    
    public HandwritingGuide( final EditorPopupView popupView ) {
        super(popupView);
    }
    
    @Override
    protected void onSecondaryDown( MotionEvent me ) {
    }
    
    @Override
    protected void onMultiMove( MotionEvent me ) {
    }
    
    @Override
    protected void onSecondaryUp( MotionEvent me ) {
    }
    
    @Override
    protected void onDraw( final Canvas canvas ) {
        // Centres the panel in the height above offset, but never higher than 35 units from the
        // top. For example, screenH 1280, offset 600 and panelHeight 279 give (1280−600−279)/2 =
        // 200.
        this.panelRect.top = Math.max((int)(35.0f * GlobalState.selfScale), GlobalState.screenH - this.offset - this.panelHeight >> 1);
        this.panelRect.bottom = this.panelRect.top + this.panelHeight;
        this.panelRect.left = this.getViewWidth() - this.panelWidth >> 1;
        this.panelRect.right = this.getViewWidth() + this.panelWidth >> 1;
        this.backgroundPatch.draw(canvas, this.panelRect);
        // Vertical order: the info text sits titleOffset below the panel top, the icon after the
        // text's descent plus infoGap, and the button after the icon plus iconGap.
        final int infoTop = this.panelRect.top + this.titleOffset;
        this.paint.setColor(-855310);
        this.paint.setTextSize(this.textSize);
        this.fontMetrics = this.paint.getFontMetrics();
        canvas.drawText(this.infoText, this.panelRect.centerX() - ((int)this.paint.measureText(this.infoText) >> 1), infoTop + (this.fontMetrics.bottom - this.fontMetrics.top) / 2.0f + this.textSize / 3, this.paint);
        final int iconTop = (int)(infoTop + (this.fontMetrics.descent - this.fontMetrics.top + this.infoGap));
        canvas.drawBitmap(this.icon, this.panelRect.centerX() - (this.icon.getWidth() >> 1), iconTop, null);
        final int top = iconTop + (this.icon.getHeight() + this.iconGap);
        // buttonRect is computed only here, so the hit tests in onDown and onUp use the last drawn
        // position. Before the first frame it is empty, and they reject every touch.
        this.buttonRect.top = top;
        this.buttonRect.bottom = top + this.buttonHeight;
        this.buttonRect.left = this.panelRect.centerX() - (this.buttonWidth >> 1);
        this.buttonRect.right = this.panelRect.centerX() + (this.buttonWidth >> 1);
        switch (this.state) {
            case 1: {
                this.normalPatch.draw(canvas, this.buttonRect);
                this.paint.setColor(-1996488705);
                break;
            }
            case 2: {
                this.normalPatch.draw(canvas, this.buttonRect);
                this.paint.setColor(-1);
                break;
            }
            case 3: {
                this.pressedPatch.draw(canvas, this.buttonRect);
                this.paint.setColor(-1);
                break;
            }
        }
        this.paint.setColor(-1);
        canvas.drawText(this.buttonText, this.buttonRect.centerX() - ((int)this.paint.measureText(this.buttonText) >> 1), this.buttonRect.centerY() + this.textSize / 3, this.paint);
    }
    
    @Override
    protected void onDown( final int x, final int y ) {
        // Only an active button can enter the pressed state; touches outside it do nothing.
        if (this.state != 1 && this.buttonRect != null && !this.buttonRect.isEmpty() && this.buttonRect.contains(x, y)) {
            this.state = 3;
            this.editor.invalidate();
        }
    }
    
    @Override
    protected void onMove( final int x, final int y ) {
    }
    
    @Override
    protected void onUp( final int x, final int y ) {
        if (this.state != 1) {
            // A release on the button commits the choice; a release elsewhere cancels the press
            // back to state 2 without dismissing.
            if (this.buttonRect != null && !this.buttonRect.isEmpty() && this.buttonRect.contains(x, y)) {
                GlobalState.settings.setData(1924, 1);
                this.imeService.inputView.setHandwritingActive(true);
                this.editor.dismiss();
            }
            else {
                this.state = 2;
                this.editor.invalidate();
            }
        }
    }
    
    @Override
    protected void prepareLayout() {
        this.icon = BitmapFactory.decodeResource(this.imeService.getResources(), R.drawable.handwriting_loading);
        final Bitmap pressedBitmap = BitmapFactory.decodeResource(this.imeService.getResources(), R.drawable.voice_bottom_btn_pressed);
        this.pressedPatch = new NinePatch(pressedBitmap, pressedBitmap.getNinePatchChunk(), null);
        final Bitmap normalBitmap = BitmapFactory.decodeResource(this.imeService.getResources(), R.drawable.voice_bottom_btn);
        this.normalPatch = new NinePatch(normalBitmap, normalBitmap.getNinePatchChunk(), null);
        final Bitmap backgroundBitmap = BitmapFactory.decodeResource(this.imeService.getResources(), R.drawable.pop_back);
        this.backgroundPatch = new NinePatch(backgroundBitmap, backgroundBitmap.getNinePatchChunk(), null);
        this.titleOffset = (int)(28.0f * GlobalState.selfScale);
        this.infoGap = (int)(4.0f * GlobalState.selfScale);
        this.iconGap = (int)(10.0f * GlobalState.selfScale);
        this.buttonHeight = (int)(36.0f * GlobalState.selfScale);
        this.buttonWidth = (int)(120.0f * GlobalState.selfScale);
        this.panelRect = new Rect();
        this.buttonRect = new Rect();
        this.buttonText = this.imeService.getString(R.string.hw_kown);
        this.infoText = this.imeService.getString(R.string.hw_info);
        // Starts inactive until setDismissed is called.
        this.state = 1;
        this.textSize = (int)(16.0f * GlobalState.selfScale);
        (this.paint = new Paint()).setAntiAlias(true);
        this.paint.setTextSize(this.textSize);
        this.fontMetrics = this.paint.getFontMetrics();
        this.panelWidth = (int)(252.0f * GlobalState.selfScale);
        this.panelHeight = (int)(279.0f * GlobalState.selfScale);
        // Scales the icon so its width becomes 208 units while keeping its aspect ratio.
        final float iconScale = 208.0f * GlobalState.selfScale / this.icon.getWidth();
        final Matrix matrix = new Matrix();
        matrix.postScale(iconScale, iconScale);
        this.icon = Bitmap.createBitmap(this.icon, 0, 0, this.icon.getWidth(), this.icon.getHeight(), matrix, true);
        // Shrink the icon and panel when the panel does not fit the available height
        final int maxPanelHeight = GlobalState.screenH - this.offset - (int)(45.0f * GlobalState.selfScale);
        if (this.panelHeight > maxPanelHeight) {
            // Shrinks the icon by the amount the panel overflows. Panel 279, limit 250 and icon
            // height 200 give (200−29)/200 = 0.855 in both directions, and the panel height
            // becomes 250.
            final float shrinkScale = (float)(this.icon.getHeight() - (this.panelHeight - maxPanelHeight)) / this.icon.getHeight();
            final Matrix shrinkMatrix = new Matrix();
            shrinkMatrix.postScale(shrinkScale, shrinkScale);
            this.icon = Bitmap.createBitmap(this.icon, 0, 0, this.icon.getWidth(), this.icon.getHeight(), shrinkMatrix, true);
            this.panelHeight = maxPanelHeight;
        }
    }
    
    @Override
    protected void layoutPopup() {
    }
    
    @Override
    protected int measureHeight( final int offset ) {
        return 0;
    }
    
    @Override
    protected final void setupResources() {
    }
    
    @Override
    protected void releaseHandlers() {
        this.icon = null;
        this.pressedPatch = null;
        this.normalPatch = null;
        this.panelRect = null;
        this.buttonRect = null;
        this.paint = null;
        this.fontMetrics = null;
        this.buttonText = null;
        this.infoText = null;
        // Returns to the inactive state for the next showing.
        this.state = 1;
    }
    
    /**
     * Activates the button and redraws if an editor view exists.
     */
    public void setDismissed() {
        this.state = 2;
        if (this.editor != null) {
            this.editor.invalidate();
        }
    }
    
    @Override
    public boolean isBlocking() {
        return true;
    }
    
    @Override
    protected int getViewWidth() {
        // Centres the panel horizontally across the full screen width.
        return GlobalState.screenW;
    }
    
    @Override
    public boolean isInterceptingTouch() {
        return false;
    }
}
