/*
 * Base class for the editor's floating popups. The constructor picks a scale and calls
 * prepareLayout. In its main branch, init() builds the frame nine-patches, the arrow and the
 * button images, places the popup above or below the key in GlobalState.keyRect, and finishes with
 * layoutPopup before marking the delegate ready. draw() and onTouchEvent() forward to the subclass
 * hooks only between a completed init and release(). drawPopup paints the shared frame, optional
 * shadow and arrow, and returns the rectangle subclasses draw inside. Most geometry is read from
 * shared GlobalState fields, so those must be current when init runs.
 */
package com.baidu.input.ime.editor.popupdelegate;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.baidu.CandSkin;
import com.baidu.CandidateBar;
import com.baidu.InputHandler;
import com.baidu.KeyboardSettings;
import com.baidu.LicenseState;
import com.baidu.input.ime.editor.EditorPopupView;
import com.baidu.input.ime.params.enumtype.BoardLayout;
import com.baidu.input.pub.GlobalState;
import com.baidu.ThemeColors;
import com.baidu.input_letv.ImeService;
import com.baidu.input_letv.R;
import com.baidu.util.GraphicsLibrary;

import java.io.IOException;
import java.io.InputStream;

public abstract class PopupDelegate {
    public int viewWidth;
    public int viewHeight;
    /**
     * Four values read from the frame chunk in init. Index 0 and 2 give the left and right
     * offsets, index 3 the bottom offset and arrow-down placement, and index 1 the arrow-up
     * placement.
     */
    protected int[] patchPadding;
    /**
     * Fixed in the constructor; it scales the edge offsets and selects the arrow asset folder
     * through getResPath.
     */
    protected float scale;
    /**
     * Added to the top only in the arrow-down case; it stays 0 unless a subclass sets it.
     */
    protected int arrowOffsetY;
    protected int bottomOffset = 0;
    protected int leftOffset = 0;
    protected int rightOffset = 0;
    private boolean inited;
    /**
     * True places the popup below the key with an up arrow; false places it above the key with a
     * down arrow.
     */
    protected boolean arrowUp = true;
    /**
     * Starts at the key's center X, is moved left by half the arrow width in init, and is clamped
     * inside the frame by drawPopup, which writes the clamped value back.
     */
    protected int arrowX;
    protected int bgPadTop;
    protected int bgPadBottom;
    /**
     * Vertical shift passed to draw(); drawPopup and updateAnchorRect subtract it to turn screen
     * positions into view positions.
     */
    protected int offset;
    protected EditorPopupView editor;
    protected ImeService imeService;
    protected InputHandler inputState;

    /**
     * These colors are static, so all delegates share them; init reloads them from ThemeColors
     * only for subclasses that return true from usesCustomColors.
     */
    protected static int bgColor = 0xffffffff;
    protected static int pressedColor = 0xff2181d9;
    protected static int normalBtnColor = 0xff7b8b9e;
    /**
     * init sets only top and bottom; drawPopup copies it into popupRect and clamps the arrow
     * against its left and right.
     */
    protected Rect anchorBounds;
    protected int anchorIndex;
    protected NinePatch btnNormalPatch;
    protected NinePatch btnPressedPatch;
    protected NinePatch bgPatch;
    protected NinePatch borderPatch;
    protected Bitmap arrowBitmap;
    protected Bitmap arrowBorderBitmap;
    protected Paint bgPaint;
    protected Paint pressedPaint;
    protected Paint normalPaint;
    protected Rect anchorRect;
    protected Rect popupRect;
    protected Rect candRect;
    /**
     * When true, init takes the full setup path even if stateFlags[4] is set.
     */
    protected boolean suspended;

    public PopupDelegate(EditorPopupView editor) {
        this.editor = editor;
        this.imeService = editor.getIMEService();
        this.inputState = imeService.controller;
        this.anchorBounds = new Rect();
        this.anchorIndex = -1;
        this.suspended = false;

        // In full-screen landscape the scale follows the board-to-screen ratio. For example,
        // appScale 1, boardH 400 and screenH 1000 give 1.4 * 0.4 = 0.56. Every other mode uses
        // selfScale.
        if (GlobalState.isFullScreen() && !GlobalState.isPortrait) {
            // Config type 36 uses the width ratio without the 1.4 factor; e.g. boardW 720 over
            // screenW 1080 gives about 0.67.
            if (imeService.imeConfig.type == 36) {
                scale = GlobalState.appScale * GlobalState.boardW / GlobalState.screenW;
            } else {
                scale = GlobalState.appScale * 1.4f * GlobalState.boardH / GlobalState.screenH;
            }
        } else {
            scale = GlobalState.selfScale;
        }

        // This runs inside the superclass constructor, so a subclass's field initializers and
        // constructor body have not run yet when prepareLayout is called.
        prepareLayout();
    }

    protected abstract void prepareLayout();

    /**
     * Clears inited first so draw and onTouchEvent stop reaching subclass code before
     * releaseHandlers() runs. popupRect and candRect are kept.
     */
    public final void release() {
        this.inited = false;
        this.arrowBitmap = null;
        this.arrowBorderBitmap = null;
        this.bgPatch = null;
        this.borderPatch = null;
        this.releaseHandlers();
        // Clearing anchorRect makes the next updateAnchorRect call copy left and right from
        // keyRect again.
        this.anchorRect = null;
    }

    public final void init() {
        // With stateFlags[4] set and not suspended, init only resets the candidate hover and
        // requests a candidate refresh. It never sets inited, so a delegate not yet initialized
        // keeps ignoring draw and touch.
        if (GlobalState.stateFlags[4] && !this.suspended) {
            if (imeService != null && imeService.candView != null && imeService.candView.candidates != null) {
                imeService.candView.candidates.resetHover();
            }
            // The reflow request is set even when there is no candidate view to update.
            CandidateBar.needsReflow = true;

            if (imeService != null && imeService.candView != null) {
                GlobalState.candRefreshType = 1;
                imeService.candView.update();
            }
        } else {
            // The colors-changed flag is cleared after the reload, so later delegates reuse the
            // static colors without reading them again.
            if (this.usesCustomColors() && GlobalState.colorsChanged) {
                bgColor = ThemeColors.getBgColor();
                normalBtnColor = ThemeColors.getNormalBtnColor();
                pressedColor = ThemeColors.getPressedColor();
                GlobalState.colorsChanged = false;
            }
            Bitmap tmp = BitmapFactory.decodeResource(imeService.getResources(),
                    R.drawable.float_back);
            // set every 4-byte entry from offset 48 to 1, 0, 0, 0
            byte[] nptemp = tmp.getNinePatchChunk();
            for (int i = 48; i < nptemp.length; ) {
                nptemp[i++] = 1;
                nptemp[i++] = 0;
                nptemp[i++] = 0;
                nptemp[i++] = 0;
            }
            // The same modified nptemp array backs both frame patches. The background uses only
            // the alpha of float_back, so bgPaint's color fills it.
            bgPatch = new NinePatch(tmp.extractAlpha(), nptemp, null);

            tmp = BitmapFactory.decodeResource(imeService.getResources(),
                    R.drawable.float_border);
            borderPatch = new NinePatch(tmp, nptemp, null);

            patchPadding = new int[4];
            // Each value joins two chunk bytes, low byte first, into an unsigned 16-bit number;
            // bytes 0x10 and 0x01 give 0x0110 = 272. Index 1 comes from bytes 20 to 21 and index 2
            // from bytes 16 to 17, so array order differs from byte order.
            patchPadding[0] = (nptemp[12] & 0x00ff) | ((nptemp[13] & 0x00ff) << 8);
            patchPadding[2] = (nptemp[16] & 0x00ff) | ((nptemp[17] & 0x00ff) << 8);
            patchPadding[1] = (nptemp[20] & 0x00ff) | ((nptemp[21] & 0x00ff) << 8);
            patchPadding[3] = (nptemp[24] & 0x00ff) | ((nptemp[25] & 0x00ff) << 8);

            // Each offset is 4 scaled pixels minus the padding and can be negative: scale 2 with
            // padding 10 gives (int)(8 - 10) = -2.
            leftOffset = (int) (4 * scale - patchPadding[0]);
            rightOffset = (int) (4 * scale - patchPadding[2]);
            bottomOffset = (int) (4 * scale - patchPadding[3]);
            // setupResources runs before measureHeight and layoutPopup so that subclass resources
            // those calls read already exist.
            setupResources();
            // Screen height above the soft input area, e.g. 1000 - 400 = 600. When the popup comes
            // from the board, candViewH is subtracted as well.
            int softKeysH = GlobalState.screenH - GlobalState.lastSoftH;
            if (GlobalState.keyRect == null) {
                GlobalState.keyRect = new Rect();
            }

            // height holds keyRect.bottom, the key's bottom edge, not its height.
            int height = GlobalState.keyRect.bottom;
            int atop = GlobalState.keyRect.top;
            // Passed to measureHeight. For example, not from the board with lastSoftH 400 and key
            // bottom 80 gives 320; from the board, candViewH is added.
            int extraOffset = (GlobalState.popupFromBoard) ? GlobalState.candViewH - height + GlobalState.lastSoftH
                    : GlobalState.lastSoftH - height;
            // A VoiceInputPopup with keepOfflineHeight replaces this offset with the input view's
            // getTop4BottomKey value.
            if (this instanceof VoiceInputPopup
                    && VoiceInputPopup.keepOfflineHeight) {
                extraOffset = imeService.inputView.getTop4BottomKey();
            }

            if (GlobalState.popupFromBoard) {
                softKeysH -= GlobalState.candViewH;
            }

            arrowX = GlobalState.keyRect.centerX();
            // measureHeight runs before the arrow bitmaps are loaded, so it cannot depend on them.
            int popupHeight = this.measureHeight(extraOffset);
            int top;
            String rsPath;
            // Below the key: top = softKeysH + key bottom + arrow border height - patchPadding[1],
            // e.g. 600 + 80 + 20 - 6 = 694. If an asset fails to load, both arrows are cleared and
            // top becomes 0.
            if (this.arrowUp) {
                rsPath = VoiceInputPopup.getResPath(scale) + "pop_arrow_up.png";
                try {
                    this.arrowBitmap = decodeAsset(rsPath);
                    rsPath = VoiceInputPopup.getResPath(scale) + "pop_arrow_up_border.png";
                    arrowBorderBitmap = decodeAsset(rsPath);
                    top = softKeysH + height + this.arrowBorderBitmap.getHeight() - patchPadding[1];
                } catch (IOException ex) {
                    this.arrowBitmap = null;
                    this.arrowBorderBitmap = null;
                    top = 0;
                }
            } else {
                // Above the key: top = softKeysH + key top - popupHeight - arrow height +
                // arrowOffsetY + patchPadding[3], e.g. 600 + 50 - 200 - 20 + 0 + 6 = 436. If only
                // the border asset fails, top keeps this value but neither arrow is drawn.
                rsPath = VoiceInputPopup.getResPath(scale) + "pop_arrow_down.png";
                top = 0;
                try {
                    this.arrowBitmap = decodeAsset(rsPath);
                    top = softKeysH + atop - popupHeight - this.arrowBitmap.getHeight() + arrowOffsetY
                            + patchPadding[3];
                    if ((this instanceof VoiceInputPopup)
                            && VoiceInputPopup.keepOfflineHeight) {
                        top = softKeysH + extraOffset + patchPadding[3] - popupHeight;
                    }
                    rsPath = VoiceInputPopup.getResPath(scale) + "pop_arrow_down_border.png";
                    arrowBorderBitmap = decodeAsset(rsPath);
                } catch (IOException ex) {
                    this.arrowBitmap = null;
                    this.arrowBorderBitmap = null;
                }
            }
            bgPaint = new Paint();
            bgPaint.setColor(bgColor);
            // Frame alpha is 250 with a skin and styleMode below 1, 244 for styleMode 1, and 242
            // otherwise; it applies to both frame patches.
            if (GlobalState.skinEnabled && CandSkin.styleMode < 1) {
                bgPaint.setAlpha(250);
            } else if (CandSkin.styleMode == 1) {
                bgPaint.setAlpha(244);
            } else {
                bgPaint.setAlpha(242);
            }
            bgPatch.setPaint(bgPaint);
            borderPatch.setPaint(bgPaint);

            tmp = BitmapFactory.decodeResource(imeService.getResources(), R.drawable.btn_normal);
            this.btnNormalPatch = ThemeColors.createNinePatch(tmp, false);
            // The plain pressed image is used only when the keyboard is visible and supportsFlag32
            // is false; otherwise the spec variant is used.
            tmp = LicenseState.isKeyboardVisible() && !KeyboardSettings.supportsFlag32
                    ? BitmapFactory.decodeResource(imeService.getResources(),
                    R.drawable.btn_pressed)
                    : BitmapFactory.decodeResource(imeService.getResources(),
                    R.drawable.btn_pressed_spec);
            this.btnPressedPatch = ThemeColors.createNinePatch(tmp, false);
            pressedPaint = new Paint();
            normalPaint = new Paint();

            // Hidden keyboard: themed colors, with pressed at alpha 51. Visible keyboard with
            // supportsFlag32: night-mode versions of fixed colors. In any other case the new
            // paints are not set on the button patches.
            if (!LicenseState.isKeyboardVisible()) {
                pressedPaint.setColor(pressedColor);
                pressedPaint.setAlpha(51);
                this.btnPressedPatch.setPaint(pressedPaint);
                normalPaint.setColor(normalBtnColor);
                this.btnNormalPatch.setPaint(normalPaint);
            } else if (KeyboardSettings.supportsFlag32) {
                pressedPaint.setColor(GraphicsLibrary.changeToNightMode(0xffe9edf1));
                this.btnPressedPatch.setPaint(pressedPaint);
                normalPaint.setColor(GraphicsLibrary.changeToNightMode(0xa5cad5e3));
                this.btnNormalPatch.setPaint(normalPaint);
            }
            if (this.arrowBitmap != null) {
                // Centers the arrow on the key; a key centerX of 300 with a 40-pixel arrow gives
                // 280.
                arrowX -= (this.arrowBitmap.getWidth() >> 1);
            }
            anchorBounds.top = top;
            anchorBounds.bottom = top + popupHeight;
            // The view size is read before layoutPopup so subclasses can use viewWidth and
            // viewHeight there.
            viewWidth = getViewWidth();
            viewHeight = getViewHeight();
            layoutPopup();
            // Set last, so draw and touch calls that arrive during setup are ignored.
            inited = true;
        }
    }

    protected abstract void layoutPopup();

    /**
     * Opens and decodes an asset from the service, closing the stream in every case and ignoring
     * close errors. A failed open throws IOException, which init catches to skip the arrow.
     */
    private Bitmap decodeAsset(String path) throws IOException {
        InputStream in = imeService.getAssets().open(path);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    // draws the frame and arrow, returns the popup bounds shifted by the offset
    protected final Rect drawPopup(Canvas canvas) {
        // Built once from anchorBounds shifted up by offset on the first draw. Later draws return
        // the same rectangle even if offset or anchorBounds change.
        if (this.popupRect == null) {
            this.popupRect = new Rect();
            this.popupRect.set(this.anchorBounds);
            this.popupRect.top -= this.offset;
            this.popupRect.bottom -= this.offset;
        }
        // A translucent shadow over the candidate area replaces the border only for a hidden
        // keyboard, an up arrow and a theme that uses shadows.
        if (!LicenseState.isKeyboardVisible() && this.arrowUp && ThemeColors.useShadow()) {

            // Also built once, spanning candL to candR horizontally and ending at the screen
            // bottom less offset.
            if (this.candRect == null) {
                this.candRect = new Rect();
                candRect.left = GlobalState.candL;
                candRect.right = GlobalState.candR;
                if (GlobalState.popupFromBoard) {
                    // From the board, a key bottom above candViewH - candAreaH raises the top by
                    // candAreaH. Otherwise the top is screenH - offset - keyRect.bottom; e.g. 1000
                    // - 0 - 80 = 920.
                    if (GlobalState.keyRect.bottom < GlobalState.candViewH - GlobalState.candAreaH) {
                        this.candRect.top = GlobalState.screenH - GlobalState.lastSoftH
                                - this.offset - GlobalState.candAreaH;
                    } else {
                        this.candRect.top = GlobalState.screenH - this.offset - GlobalState.lastSoftH;
                    }
                } else {
                    this.candRect.top = GlobalState.screenH - this.offset - GlobalState.keyRect.bottom;
                }
                // In portrait with miniMapMode above 0, the shadow stops BoardLayout.getBottom()
                // above the screen bottom.
                if (GlobalState.isPortrait && GlobalState.miniMapMode > 0) {
                    this.candRect.bottom = GlobalState.screenH
                            - this.offset - BoardLayout.getBottom();
                } else {
                    this.candRect.bottom = GlobalState.screenH - this.offset;
                }
            }
            drawShadow(canvas, this.candRect);
        } else {
            borderPatch.draw(canvas, this.popupRect);
        }
        // The background is drawn after the shadow or border, so it covers them inside the frame.
        bgPatch.draw(canvas, this.popupRect);

        // The arrow is drawn only when both its fill and border bitmaps loaded.
        if (this.arrowBitmap != null && this.arrowBorderBitmap != null) {
            int top;
            // Clamps the arrow inside the frame padding. With left 0 and padding 6, an arrowX of 2
            // becomes 6; with right 720, padding 6 and width 40, an arrowX of 690 becomes 674.
            if (this.arrowX < this.anchorBounds.left + patchPadding[0]) {
                this.arrowX = this.anchorBounds.left + patchPadding[0];
            } else if (this.arrowX + this.arrowBitmap.getWidth() > this.anchorBounds.right
                    - patchPadding[2]) {
                this.arrowX = this.anchorBounds.right - patchPadding[2]
                        - this.arrowBitmap.getWidth();
            }
            if (this.arrowUp) {
                // The up arrow sits above the frame and overlaps it by patchPadding[1]; the down
                // arrow overlaps the bottom by patchPadding[3].
                top = this.popupRect.top - this.arrowBitmap.getHeight() + patchPadding[1];
                // The fill is drawn as an alpha mask tinted by bgPaint, then the border bitmap on
                // top of it.
                canvas.drawBitmap(arrowBitmap.extractAlpha(), this.arrowX, top, bgPaint);
                canvas.drawBitmap(arrowBorderBitmap, this.arrowX, top, bgPaint);
            } else {
                top = this.popupRect.bottom - patchPadding[3];
                canvas.drawBitmap(arrowBitmap.extractAlpha(), this.arrowX, top, bgPaint);
                canvas.drawBitmap(arrowBorderBitmap, this.arrowX, top, bgPaint);
            }
        }

        return this.popupRect;
    }

    protected final void drawShadow(Canvas canvas, Rect bounds) {
        // Fills the bounds with black at alpha 64 of 255, about a quarter opacity.
        Paint paint = new Paint();
        paint.setColor(0xff000000);
        paint.setAlpha(64);
        paint.setAntiAlias(true);
        canvas.drawRect(bounds, paint);
    }

    public final void draw(int offset, Canvas canvas) {
        if (this.inited) {
            // offset is stored before onDraw so drawPopup and updateAnchorRect see the current
            // shift.
            this.offset = offset;
            onDraw(canvas);
        }
    }

    public final void onTouchEvent(MotionEvent me) {
        if (!this.inited) {
            return;
        }
        int x = (int) me.getX();
        int y = (int) me.getY();
        // Masking removes the pointer index, so a down or up of any extra pointer reaches the
        // POINTER_1 cases. Every other action, including cancel, goes to onMultiMove when more
        // than one pointer is down, and to onMove otherwise.
        switch (me.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                this.onUp(x, y);
                break;
            case MotionEvent.ACTION_DOWN:
                this.onDown(x, y);
                break;
            case MotionEvent.ACTION_POINTER_1_DOWN: {
                onSecondaryDown(me);
            }
            break;
            case MotionEvent.ACTION_POINTER_1_UP: {
                onSecondaryUp(me);
            }
            break;
            default: {
                if (me.getPointerCount() > 1) {
                    onMultiMove(me);
                } else {
                    onMove(x, y);
                }
            }
            break;
        }
    }

    protected abstract void onDraw(Canvas canvas);

    protected abstract void onDown(int x, int y);

    protected abstract void onMove(int x, int y);

    protected abstract void onUp(int x, int y);

    /**
     * Receives the extraOffset computed in init; its result is the distance between
     * anchorBounds.top and bottom.
     */
    protected abstract int measureHeight(int offset);

    protected abstract void setupResources();

    protected abstract void onSecondaryDown(MotionEvent me);

    protected abstract void onMultiMove(MotionEvent me);

    protected abstract void onSecondaryUp(MotionEvent me);

    protected final void updateAnchorRect() {
        // Left and right are copied only when the rectangle is first built, so later horizontal
        // keyRect changes are not picked up until release clears it.
        if (anchorRect == null) {
            anchorRect = new Rect();
            anchorRect.left = GlobalState.keyRect.left;
            anchorRect.right = GlobalState.keyRect.right;
        }
        // Converts keyRect.top into view coordinates. For example, screenH 1000, lastSoftH 400,
        // offset 0 and keyRect.top 50 give 650, less candViewH for an anchor on the candidate bar
        // over the board (popupFromBoard).
        anchorRect.top = GlobalState.keyRect.top + (GlobalState.screenH
                - GlobalState.lastSoftH - this.offset);
        if (GlobalState.popupFromBoard) {
            anchorRect.top -= GlobalState.candViewH;
        }
        // The bottom keeps the key's own height under the converted top.
        anchorRect.bottom = anchorRect.top + GlobalState.keyRect.height();
    }

    public abstract boolean isBlocking();

    protected abstract void releaseHandlers();

    /**
     * Default false keeps the static colors; a subclass returns true to reload them from
     * ThemeColors in init.
     */
    protected boolean usesCustomColors() {
        return false;
    }

    public boolean isInterceptingTouch() {
        return true;
    }

    /**
     * The default view is as wide as the board and as tall as the screen; init stores these in
     * viewWidth and viewHeight.
     */
    protected int getViewWidth() {
        return GlobalState.boardW;
    }

    protected int getViewHeight() {
        return GlobalState.screenH;
    }

    public int getExtraHeight() {
        return 0;
    }

    public int getBottomOffset() {
        // With the default view height, e.g. 400 + 60 - 1000 = -540.
        return GlobalState.lastSoftH + GlobalState.candViewH - getViewHeight();
    }
}
