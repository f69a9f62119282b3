/*
 * Popup that shows a small label naming the current input scene above the candidate bar and closes
 * on the first touch. setupResources creates the label view and reads its frame padding;
 * layoutPopup sizes the label from its text and adds it to the editor hidden. Two handlers then
 * fade it in, either at once or after 800 ms while telling the candidate view through sceneShown.
 * A touch-down clears the flag and dismisses the editor. releaseHandlers drops any pending show or
 * dismiss messages. The handlers are created only after the superclass constructor returns, so
 * prepareLayout cannot use them.
 */
package com.baidu.input.ime.editor.popupdelegate;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.CandSkin;
import com.baidu.input.ime.editor.EditorPopupView;
import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.R;

@SuppressWarnings("WeakerAccess")
public class ScenePopupDelegate extends PopupDelegate {
    /**
     * Text color read by SceneTextView each time it draws.
     */
    final static int textColor = Color.parseColor("#5c697a");
    /**
     * Static, so every instance and the candidate view see one value; message 2 sets it and
     * message 3 clears it.
     */
    public static boolean sceneShown = false;
    int[] scenePadding;
    SceneTextView sceneView;
    /**
     * Set by the handler on the first show message so the fade runs only once per delegate.
     */
    boolean animStarted = false;
    private Rect sceneBounds;
    /**
     * Loaded on the first scene lookup and cached statically for all instances.
     */
    private static String[] sceneNames;
    // Handlers
    private Handler invalidateHandler;
    private Handler handler;

    public ScenePopupDelegate(EditorPopupView editor) {
        super(editor);
        invalidateHandler = new SceneInvalidateHandler(this);
        handler = new SceneAnimHandler(this);
    }

    @Override
    public boolean isBlocking() {
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // the scene label is drawn by its own view
    }

    @Override
    protected void prepareLayout() {
        // nothing here
    }

    @Override
    protected int measureHeight(int dummy) {
        // layout renders in layoutPopup directly
        return 0;
    }

    /**
     * Maps a single-bit scene type 1 << n, for n from 0 to 10, to index n; e.g. 8 gives index 3.
     * Any other value, such as 0 or two bits combined, gives an empty string.
     */
    final String getSceneText() {
        int sceneIndex = -1;

        switch (GlobalState.imeService.controller.uiState.getSceneType()) {
            case 1:
                sceneIndex = 0;
                break;
            case 2:
                sceneIndex = 1;
                break;
            case 4:
                sceneIndex = 2;
                break;
            case 8:
                sceneIndex = 3;
                break;
            case 16:
                sceneIndex = 4;
                break;
            case 32:
                sceneIndex = 5;
                break;
            case 64:
                sceneIndex = 6;
                break;
            case 128:
                sceneIndex = 7;
                break;
            case 256:
                sceneIndex = 8;
                break;
            case 512:
                sceneIndex = 9;
                break;
            case 1024:
                sceneIndex = 10;
                break;
        }

        return sceneIndex == -1 ? "" : ((sceneNames == null ? (sceneNames = imeService.getResources()
                .getStringArray(R.array.scene_explicit)) : sceneNames)[sceneIndex]);
    }

    @Override
    protected void onDown(int x, int y) {
        // Any touch-down, wherever it lands, first clears sceneShown and then queues the
        // dismissal.
        invalidateHandler.sendEmptyMessage(3);

        if (handler != null) {
            // handler is null after releaseHandlers, so a touch after release queues no dismissal.
            handler.sendEmptyMessage(5);
        }
    }

    @Override
    protected void onMove(int x, int y) {
        // empty
    }

    @Override
    protected void onUp(int x, int y) {
        // empty
    }

    @Override
    protected void setupResources() {
        // The view uses float_scene as its background; the same drawable is decoded here only to
        // read its padding bytes, and the bitmap is recycled afterwards.
        sceneView = new SceneTextView(this,
                GlobalState.imeService.getApplicationContext());
        sceneView.setBackgroundResource(R.drawable.float_scene);
        Bitmap tmp = BitmapFactory.decodeResource(
                imeService.getResources(), R.drawable.float_scene);
        byte[] nptemp = tmp.getNinePatchChunk();
        scenePadding = new int[4];
        // Same low-byte-first pairing as the base class frame padding, with the same out-of-order
        // indices.
        scenePadding[0] = (nptemp[12] & 0x00ff) | ((nptemp[13] & 0x00ff) << 8);
        scenePadding[2] = (nptemp[16] & 0x00ff) | ((nptemp[17] & 0x00ff) << 8);
        scenePadding[1] = (nptemp[20] & 0x00ff) | ((nptemp[21] & 0x00ff) << 8);
        scenePadding[3] = (nptemp[24] & 0x00ff) | ((nptemp[25] & 0x00ff) << 8);

        tmp.recycle();
    }

    @Override
    protected void layoutPopup() {
        if (this.sceneBounds == null) {
            this.sceneBounds = new Rect();
        }
        // The margin is 5 scaled pixels in portrait and 22 otherwise, matching SceneTextView's
        // overflow test.
        int textMargin = GlobalState.isPortrait ? 5 : 22;
        Paint p = new Paint();
        p.setTextSize(12 * GlobalState.selfScale);
        Paint.FontMetrics fm = p.getFontMetrics();

        // For example, boardL 0, portrait and selfScale 2 give a left edge of 10.
        this.sceneBounds.left = (int) (GlobalState.boardL + textMargin
                * GlobalState.selfScale);
        // 45 scaled pixels above the candidate bar; e.g. 1000 - 400 - 60 - 90 = 450 at selfScale
        // 2.
        this.sceneBounds.top = (int) (this.getViewHeight()
                - GlobalState.lastSoftH - GlobalState.candViewH - 45
                * GlobalState.selfScale);
        // Width is the text width plus 8 scaled pixels and the frame padding on each side.
        this.sceneBounds.right = (int) (sceneBounds.left + p
                .measureText(this.getSceneText())
                + (8 * GlobalState.selfScale + scenePadding[0]) + (8 * GlobalState.selfScale + scenePadding[2]));
        // Height is 16 scaled pixels plus top and bottom padding plus the rounded-up font height.
        this.sceneBounds.bottom = (int) (sceneBounds.top + 16
                * GlobalState.selfScale + scenePadding[1] + scenePadding[3] + Math
                .ceil(fm.descent - fm.ascent));

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (rlp != null) {
            // The label is moved down by scenePadding[3]; the right and bottom margins turn the
            // bounds into distances from the view's far edges.
            rlp.setMargins(sceneBounds.left, sceneBounds.top + scenePadding[3],
                    this.getViewWidth() - sceneBounds.right,
                    this.getViewHeight() - sceneBounds.bottom - scenePadding[3]);
        }
        // Earlier children are removed so the label is the editor's only child.
        editor.removeAllViews();
        editor.addView(sceneView, rlp);

        sceneView.setVisibility(View.GONE);
        editor.postInvalidate();
        // With a skin in styleMode 0, the candidate view is told first and the fade waits 800 ms;
        // otherwise the fade is queued at once.
        if (GlobalState.skinEnabled && CandSkin.styleMode == 0) {
            invalidateHandler.sendEmptyMessage(2);
            handler.sendEmptyMessageDelayed(0, 800);
        } else {
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void releaseHandlers() {
        // Pending messages are removed before the handlers are dropped, so no show or dismiss
        // fires after release.
        handler.removeCallbacksAndMessages(null);
        invalidateHandler.removeCallbacksAndMessages(null);
        invalidateHandler = null;
        handler = null;
    }

    @Override
    protected void onSecondaryDown(MotionEvent event) {

    }

    @Override
    protected void onMultiMove(MotionEvent event) {

    }

    @Override
    protected void onSecondaryUp(MotionEvent event) {

    }

}
