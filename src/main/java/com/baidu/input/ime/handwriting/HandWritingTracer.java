/*
 * Records, draws and recognises handwriting strokes on the board. handleTouch paints each touch
 * into an off-screen, screen-sized bitmap, using either a smoothed Path (small keyboard) or
 * HandWritingTraceOpt (large keyboard), and grows dirtyRect; drawTo copies only that region onto
 * the board. The board feeds coordinates through addPoint and ends each stroke with finishStroke,
 * which appends an end mark, sends the stroke to the input core and posts the board as a delayed
 * runnable; advanceState then steps state from 1 to 2 and finally submits candidates and clears
 * everything. setInputType must run before drawing, since it creates dirtyRect and picks the
 * drawing path. drawMode is static, so every instance shares it.
 */
package com.baidu.input.ime.handwriting;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;

import com.baidu.CandSkin;
import com.baidu.InputHandler;
import com.baidu.CandStyle;
import com.baidu.KeyboardSettings;
import com.baidu.TouchKeyHandler;
import com.baidu.input.emojis.EmojiManager;
import com.baidu.input.pub.CoreString;
import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.ImeService;
import com.baidu.input_letv.R;
import com.baidu.util.GraphicsLibrary;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <p/>
 * Description: 手写板用到的类
 */
public final class HandWritingTracer {

    /**
     * 手写板绘制当前所处状态 drawMode
     */
    public static int drawMode = 0;

    /**
     * 手写 - 输入耗时
     */
    private int timeoutMs;

    /**
     * True when strokes are drawn by traceOpt. setInputType copies it from the large-keyboard
     * setting.
     */
    private boolean useTraceOpt = true;

    /**
     * 手写板绘制on canvas
     */
    private Canvas canvas;

    /**
     * 保存上一个点的坐标
     */
    private int lastX;

    private int lastY;

    /**
     * 绘制手写板上画到(笔迹)
     */
    private Paint paint;

    /**
     * Pairs used in pointsA, end-mark pairs included. It accumulates across strokes until cleared,
     * and submitRecognize needs at least 3.
     */
    private int pointCount;

    /**
     * Pairs used in pointsB. It is reset after each stroke is sent to the core, so pointsB only
     * ever holds the current stroke.
     */
    private int pointCountAlt;

    /**
     * 256 (x, y) pairs stored as shorts, each shifted by the screen width and height. A stroke
     * ends with the pairs (-1, 0) and (-1, -1).
     */
    private short[] pointsA;

    private short[] pointsB;

    /**
     * Finished strokes since the last clear; only the first stroke can trigger the auto-capital
     * check in finishStroke.
     */
    private int strokeCount;

    private int strokeWidth;

    /**
     * Types 2 and 4 get a thicker pen, the wide screen type for traceOpt, and event recording for
     * replay.
     */
    private byte inputType;

    /**
     * 0 is idle, 1 is waiting for the interim recognition, and 2 is waiting for the final submit.
     * addPoint resets it to 0 so a pending advanceState does nothing.
     */
    private byte state;

    /**
     * Set when the first stroke starts inside the pick area with auto-capitalisation on. It makes
     * the core use mode 1 for that trace and restores the shift state at final submit.
     */
    private boolean specialTrace;

    /**
     * 是否执行全部轨迹擦除
     */
    private boolean bitmapEmpty;

    /**
     * 最后发生的Touch事件的时间
     */
    private long lastTouchTime;

    /**
     * 动作延时任务
     */
    TraceDelayTask delayedTask;

    /**
     * Created on the constructing thread, whose Looper then runs delayedTask.
     */
    Handler handler;

    private HandWritingTraceOpt traceOpt;

    /**
     * Union of all painted areas, clipped to the screen. drawTo copies this region and prepareDraw
     * fades it.
     */
    Rect dirtyRect;

    /**
     * Copies made with MotionEvent.obtain; they are owned here and must be recycled, which
     * recycleEvents and replayEvents do.
     */
    private List<MotionEvent> eventHistory;

    /**
     * Time of the last recorded event; a gap over 1000 ms before a new ACTION_DOWN starts a fresh
     * history.
     */
    private long lastEventTime;

    // ////////////////////// Host References ////////////////////////

    private HandwritingBoard hostView;

    private ImeService imeService;

    private InputHandler callback;

    /**
     * Screen-sized ARGB buffer, sized from GlobalState at construction; it is not resized on later
     * screen changes.
     */
    private Bitmap bitmap;

    private Path path;

    public HandWritingTracer(HandwritingBoard hostView, ImeService imeService, InputHandler callback) {
        this.hostView = hostView;
        this.imeService = imeService;
        this.callback = callback;

        traceOpt = new HandWritingTraceOpt(this.imeService);

        delayedTask = new TraceDelayTask(this, hostView);
        // 512 shorts hold 256 coordinate pairs.
        pointsA = new short[256 * 2];
        pointsB = new short[256 * 2];

        path = new Path();
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setDither(true);
        paint.setAntiAlias(true);

        handler = new Handler();

        bitmap = Bitmap.createBitmap(GlobalState.screenW, GlobalState.screenH, Bitmap.Config.ARGB_8888);
        canvas = new Canvas();
        canvas.setBitmap(bitmap);
    }

    /**
     * Reapplies the current input type, which reloads settings and wipes stroke state without
     * erasing the bitmap.
     */
    public final void reset() {
        setInputType(inputType);
    }

    /**
     * Reloads all settings-dependent drawing state. timeoutMs is 256 plus 128 per handwriting
     * level, so level 2 gives 512 ms. updateMode runs first, so the large-keyboard width check
     * below sees the current drawMode.
     */
    public final void setInputType(byte inputtype) {
        inputType = inputtype;
        state = 0;

        updateMode();
        if (dirtyRect == null) {
            dirtyRect = new Rect();
        }
        dirtyRect.setEmpty();

        timeoutMs = 256 + (KeyboardSettings.handwriteLevel << 7);
        final int color = getTraceColor();
        final boolean big = KeyboardSettings.useLargeKeyboard;
        this.useTraceOpt = big;
        if (!big) {
            // Small keyboard: the width scales with the key-height level plus 1, and gets one more
            // for types 2 and 4.
            strokeWidth = (int) (KeyboardSettings.keyHeightLevel * GlobalState.appScale) + 1;
            if (inputType == 2 || inputType == 4) {
                strokeWidth++;
            }
            path.reset();
            paint.setColor(color);
            paint.setStrokeWidth(strokeWidth);
        } else {
            // Large keyboard: the key-height level indexes TRACEWIDTH directly, lowered by one
            // when drawMode bit 4 is set (never below 0), so the level must be a valid index.
            strokeWidth = KeyboardSettings.keyHeightLevel;
            if ((drawMode & 4) != 0) {
                strokeWidth = Math.max(0, strokeWidth - 1);
            }
            int type = (inputType == 2 || inputType == 4) ? 1
                    : 0;
            traceOpt.setup(HandWritingTraceOpt.TRACEWIDTH.values()[strokeWidth], color, R.drawable.brush,
                    HandWritingTraceOpt.SCREENTYPE.values()[type]);
        }
        strokeCount = 0;
        bitmapEmpty = true;
        specialTrace = false;
        lastEventTime = 0;
        lastTouchTime = 0;
        // recycle history events
        recycleEvents();
    }

    /**
     * Portrait orientation reads the font-size index and landscape reads the theme index; index 1
     * maps to 1, index 2 to 2, anything else to 4. Every result except 1 gets bit 8, so portrait
     * index 2 gives 10 and the default gives 12. Mode 1 disables the fade in prepareDraw and the
     * delayed flush, and makes finishStroke go straight to state 2.
     */
    public static final void updateMode() {
        if (GlobalState.isPortrait) {
            switch (KeyboardSettings.fontSizeIndex) {
                case 1:
                    drawMode = 1;
                    break;
                case 2:
                    drawMode = 2;
                    break;
                default:
                    drawMode = 4;
                    break;
            }
        } else {
            switch (KeyboardSettings.themeIndex) {
                case 1:
                    drawMode = 1;
                    break;
                case 2:
                    drawMode = 2;
                    break;
                default:
                    drawMode = 4;
                    break;
            }
        }

        if (1 != drawMode) {
            drawMode |= 0x08;
        }
    }

    /**
     * Starts from the theme's trace colour (night-adjusted when that flag is set) when styleMode
     * is above 1 and the theme has the attribute. Otherwise it uses the current key theme's fill
     * colour, falling back to 0 on a null theme or any exception.
     */
    public static final int getTraceColor() {
        int color;
        if (CandSkin.styleMode > 1 && CandSkin.themeConfig.hasAttr(1)) {
            color = CandSkin.themeConfig.traceColor;
            if (KeyboardSettings.supportsFlag32)
                color = GraphicsLibrary.changeToNightMode(color);
        } else {
            color = 0;
            try {
                short keyID = GlobalState.imeService.inputView.currentScreen.candidateData.spacingUnit;
                CandStyle theme = CandSkin.resources.getKeyTheme(keyID);
                if (theme == null) {
                    color = 0;
                } else {
                    color = theme.fillColor;
                }
            } catch (Exception e) {
            }
        }

        // A non-empty traceColors list can override the colour, but only with customTraceColor on
        // and styleMode 0. An out-of-range skinIndex is written back to 0 in the settings. A null
        // or empty list always yields black, replacing the theme colour.
        if (GlobalState.traceColors != null && GlobalState.traceColors.length > 0) {
            if (KeyboardSettings.skinIndex < 0 || KeyboardSettings.skinIndex >= GlobalState.traceColors.length) {
                KeyboardSettings.skinIndex = 0;
            }
            if (GlobalState.customTraceColor && CandSkin.styleMode == 0) {
                color = GlobalState.traceColors[KeyboardSettings.skinIndex];
                // Slot 0 with adaptive colour picks one of two fixed colours depending on the IME
                // config type.
                if (KeyboardSettings.skinIndex == 0 && GlobalState.adaptiveColor) {
                    if (GlobalState.imeService.imeConfig.type == 36)
                        color = 0xff2395ee;
                    else
                        color = 0xffdcdcdc;
                }
            }
        } else {
            color = Color.BLACK;
        }

        return color;
    }

    /**
     * 轨迹是否仍在有效期内
     *
     * @return 距最后一笔的时间未超过有效期时为true
     */
    public final boolean isTraceExpired() {
        // Returns true while the time since the last finished stroke is within timeoutMs, plus 500
        // ms unless drawMode bit 1 is set. For example, timeoutMs 512 with drawMode 12 gives a
        // 1012 ms window. It is false right after setInputType, because lastTouchTime is 0 then.
        int expandidMillis = ((drawMode & 1) != 0) ? 0 : 500;
        return (System.currentTimeMillis() - lastTouchTime) <= timeoutMs + expandidMillis;
    }

    /**
     * Releases the bitmap, traceOpt, handler task and recorded events. Afterwards paint, bitmap
     * and the point arrays are null, so the tracer can no longer draw or collect points.
     */
    public final void clean() {
        dirtyRect = null;
        if (traceOpt != null) {
            traceOpt.release();
        }
        traceOpt = null;
        if (delayedTask != null && handler != null) {
            handler.removeCallbacks(delayedTask);
        }
        delayedTask = null;
        handler = null;
        state = 0;
        paint = null;
        pointsA = pointsB = null;
        strokeCount = 0;

        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        canvas = null;
        bitmapEmpty = true;
        lastEventTime = lastTouchTime = 0;
        specialTrace = false;
        path = null;
        recycleEvents();
        eventHistory = null;
    }

    public final void drawTo(Canvas canvas) {
        if (!bitmapEmpty && bitmap != null) {
            // The bitmap and the board share coordinates, so dirtyRect serves as both source and
            // destination.
            canvas.drawBitmap(bitmap, dirtyRect, dirtyRect, paint);
        }
    }

    public final boolean isEmpty() {
        return bitmapEmpty;
    }

    /**
     * On the first stroke after a clear it only marks the bitmap as used. On later strokes it
     * multiplies the existing alpha inside dirtyRect by 0xcf/255 (bit 4) or 0xbb/255 (about 73%),
     * so each new stroke fades the older ones. Mode bit 1 skips the fade.
     */
    final void prepareDraw() {
        if (bitmapEmpty) {
            bitmapEmpty = false;
            return;
        }

        if ((drawMode & 1) != 0 || bitmap == null) // without
        // animation effects
        {
            return;
        }
        int base = ((drawMode & 4) != 0) ? 0xcf : 0xbb;
        canvas.save();
        canvas.clipRect(dirtyRect);
        canvas.drawColor(base << 24, PorterDuff.Mode.DST_IN);

        canvas.restore();
        paint.setAlpha(255);
    }

    /**
     * 处理需要变换的轨迹
     *
     * @param event
     */
    public final void handleTouch(MotionEvent event) {
        // handleTouch runs prepareDraw on ACTION_DOWN before painting, so the fade never touches
        // the new stroke.
        int x = (int) event.getX();
        int y = (int) event.getY();
        final int action = event.getAction();

        if (action == MotionEvent.ACTION_DOWN) {
            prepareDraw();
        }

        Rect dirty = null;
        /** 绘画开始 */
        if (!this.useTraceOpt) {// 小键盘
            // Small keyboard: the path is smoothed with quadratic segments. The previous touch
            // point is the control point and the midpoint to the current point is the end, so a
            // last touch of (10, 10) and a current one of (20, 30) end the segment at (15, 20).
            // The fields lastX and lastY hold the path's last end point, while the locals hold the
            // previous touch.
            dirty = new Rect();
            final int lastX = hostView.touchX;
            final int lastY = hostView.touchY;
            // Dirty boxes are padded by the stroke width plus fontOS so the round caps are not
            // clipped.
            final int halfWidth = strokeWidth + GlobalState.fontOS;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    path.reset();
                    path.moveTo(x, y);
                    path.quadTo(x, y, x, y);
                    this.lastX = x;
                    this.lastY = y;
                    dirty.set(x - halfWidth, y - halfWidth, x + halfWidth, y + halfWidth);
                    break;
                // Java matches the ACTION_UP label below even though default comes first, so
                // default only covers moves and other actions.
                default:
                    dirty.set(this.lastX - halfWidth, this.lastY - halfWidth, this.lastX + halfWidth, this.lastY
                            + halfWidth);
                    final int midX = (x + lastX) >> 1;
                    final int midY = (y + lastY) >> 1;
                    path.quadTo(lastX, lastY, midX, midY);
                    dirty.union(lastX - halfWidth, lastY - halfWidth, lastX + halfWidth, lastY + halfWidth);
                    dirty.union(midX - halfWidth, midY - halfWidth, midX + halfWidth, midY + halfWidth);
                    this.lastX = midX;
                    this.lastY = midY;
                    break;
                case MotionEvent.ACTION_UP:
                    // A tap with no movement gets a one-pixel line so a dot is still painted.
                    if (x == lastX && y == lastY) {
                        path.lineTo(x + 1, y + 1);
                    } else {
                        path.lineTo(x, y);
                    }
                    dirty.set(x - halfWidth, y - halfWidth, x + halfWidth, y + halfWidth);
                    // 如果有上一条线,则union两条线
                    dirty.union(this.lastX - halfWidth, this.lastY - halfWidth, this.lastX + halfWidth,
                            this.lastY + halfWidth);
                    break;
            }
            // DirtyRect is surely not empty
            canvas.save();
            canvas.clipRect(dirty);
            canvas.drawPath(path, paint);
            canvas.restore();
        } else {// 大键盘
            dirty = traceOpt.drawTrace(canvas, event);
        }
        /** 绘画结束 */

        if (dirty != null) {
            // Clips the new area to the screen. An area fully off-screen is dropped, so only an
            // ACTION_DOWN invalidates anything in that case.
            if (dirty.intersect(0, 0, GlobalState.screenW, GlobalState.screenH)) {
                dirtyRect.union(dirty);
            } else {
                dirty = null;
            }
        }
        hostView.touchX = x;
        hostView.touchY = y;
        // ACTION_DOWN invalidates the whole dirtyRect because prepareDraw just faded all of it;
        // moves only repaint the new area.
        if (action == MotionEvent.ACTION_DOWN) {
            hostView.invalidate(dirtyRect);
        } else if (hostView.getParent() != null && dirty != null) {
            // should be extremely efficient,
            // because no bitmaps should be redrawn
            hostView.invalidate(dirty);
        }
    }

    /**
     * Empties both point buffers, cancels the pending flush task and erases the bitmap to
     * transparent. It sets the board's own drawMode field, not the static one here.
     */
    public final void clearTrace(boolean redrawNow) {

        strokeCount = 0;

        pointCount = 0;

        if (pointsA != null) {
            Arrays.fill(pointsA, (short) 0);
        }
        pointCountAlt = 0;

        // 清空轨迹坐标
        if (pointsB != null) {
            Arrays.fill(pointsB, (short) 0);
        }

        hostView.drawMode = 1;
        specialTrace = false;

        if (delayedTask != null && handler != null) {
            handler.removeCallbacks(delayedTask);
        }
        if (dirtyRect != null) {
            dirtyRect.setEmpty();
        }
        bitmapEmpty = true;
        if (bitmap != null)
            bitmap.eraseColor(0);
        if (redrawNow) {
            hostView.requestRedraw();
        }
    }

    /**
     * Only resets state; anything already posted still runs but finds state 0.
     */
    public final void cancelDelayed() {
        state = 0;
    }

    /**
     * 把点的坐标提交输入法进行识别
     *
     * @param ignoreNonChinese
     */
    public final void submitRecognize(boolean ignoreNonChinese) {
        // Needs at least 3 stored pairs. Under the core's lock it reads the candidate count, caps
        // it at 8 unless ignoreNonChinese is set, and in that capped case drops candidates whose
        // value is a known emoji path, compacting with j. For example, 10 results give 8 read; if
        // 2 are emoji paths, the array is trimmed to 6. No results clears the candidates, and also
        // the composing text when ignoreNonChinese is set.
        if (pointCount >= 3 && pointsA != null) {
            if (GlobalState.inputCore != null) {
                synchronized (GlobalState.inputCore) {
                    byte c[] = new byte[1];
                    byte state = 9;
                    GlobalState.debugTrace[27] = state;
                    GlobalState.inputCore.find(c, 0, state);
                    int count = GlobalState.inputCore.PlCount(0);
                    if (count > 0) {
                        if (!ignoreNonChinese)
                            count = Math.min(count, 8);
                        GlobalState.candidates = new CoreString[count];
                        int j = 0;
                        for (int i = 0; i < count; i++) {
                            GlobalState.candidates[j] = new CoreString();
                            GlobalState.inputCore.getStr(GlobalState.candidates[j], i);
                            if (ignoreNonChinese
                                    || EmojiManager.getInstance() == null
                                    || EmojiManager.getInstance().indexOfPath(GlobalState.candidates[j].value) <= -1)
                                ++j;
                        }
                        GlobalState.candidates = j > 0 ? Arrays.copyOf(GlobalState.candidates, j) : null;
                    } else {
                        if (ignoreNonChinese)
                            GlobalState.clearComposing();
                        GlobalState.candidates = null;
                    }
                }
            }
            // The source, mask and callback update run even when there is no input core.
            GlobalState.candidateSource = 1;
            TouchKeyHandler.keyEventState.mask = 786432;
            this.callback.update();
        }
    }

    /**
     * State 1 makes an interim submission and reposts the board after timeoutMs - 100, so with
     * finishStroke's 100 ms the final step comes timeoutMs after the stroke ends. State 2 makes
     * the final submission, asks the cloud manager when there is a top candidate, restores the
     * shift state for a special trace, then clears the trace and hides the cloud popup. State 0
     * does nothing.
     */
    public final void advanceState() {
        switch (state) {
            case 1:
                state = 2;
                submitRecognize(false);
                hostView.postDelayed(hostView, timeoutMs - 100);
                break;
            case 2:
                submitRecognize(true);
                if (GlobalState.candidates != null && GlobalState.candidates[0] != null) {
                    if (imeService.cloudInputManager.isExtraReady()) {
                        imeService.cloudInputManager.request(null, (byte) 2, (byte) 3);
                    }
                }

                if (specialTrace) {
                    GlobalState.setShiftState(0);
                }

                stopAndClear(true);
                callback.hideCloudPopup();
                break;
        }
    }

    public final boolean hasNoPoints() {
        return pointCount == 0;
    }

    /**
     * Each point goes to both buffers, shifted by the screen size. A buffer stops accepting points
     * at 254 pairs, leaving room for the two-pair end mark.
     */
    public final void addPoint(int x, int y) {
        state = 0;
        short screenW = (short) (x + GlobalState.screenW);
        short screenH = (short) (y + GlobalState.screenH);
        if (pointCount + 2 < 256) {
            final int pointIdxA = pointCount << 1;
            pointsA[pointIdxA + 0] = screenW;
            pointsA[pointIdxA + 1] = screenH;
            ++pointCount;
        }
        if (pointCountAlt + 2 < 256) {
            final int pointIdxB = pointCountAlt << 1;
            pointsB[pointIdxB + 0] = screenW;
            pointsB[pointIdxB + 1] = screenH;
            ++pointCountAlt;
        }
    }

    /**
     * Writes the end mark at the next free pair. When fewer than two pairs are free, it overwrites
     * the last two pairs and marks the buffer full at 256.
     */
    public final void addEndMark() {
        int pointIdxA = 256 * 2 - 4;
        int pointIdxB = 256 * 2 - 4;
        if (pointCount + 2 <= 256) {
            pointIdxA = pointCount << 1;
            pointCount += 2;
        } else {
            pointCount = 256;
            pointIdxA = 256 * 2 - 4;
        }
        pointsA[pointIdxA + 0] = (short) -1;
        pointsA[pointIdxA + 1] = (short) 0;
        pointsA[pointIdxA + 2] = (short) -1;
        pointsA[pointIdxA + 3] = (short) -1;

        if (pointCountAlt + 2 <= 256) {
            pointIdxB = pointCountAlt << 1;
            pointCountAlt += 2;
        } else {
            pointCountAlt = 256;
        }
        pointsB[pointIdxB + 0] = (short) -1;
        pointsB[pointIdxB + 1] = (short) 0;
        pointsB[pointIdxB + 2] = (short) -1;
        pointsB[pointIdxB + 3] = (short) -1;
    }

    /**
     * Stops the flush task and marks the board as not drawing before clearing the points and the
     * bitmap.
     */
    private final void stopAndClear(boolean redrawNow) {
        if (delayedTask != null && handler != null) {
            handler.removeCallbacks(delayedTask);
        }
        state = 0;
        hostView.drawing = false;
        clearTrace(redrawNow);
    }

    /**
     * Also removes the board's own posted runnable, so no pending advanceState step fires.
     */
    public final void cancelTrace() {
        hostView.removeCallbacks(hostView);
        stopAndClear(true);
    }

    /**
     * Ends a stroke: removes the pending board callback, appends the end mark, checks the
     * auto-capital case, and sends the stroke in pointsB to the core. pointsA keeps all strokes
     * for submitRecognize, while pointsB is emptied for the next one.
     */
    public final void finishStroke(Rect pickDirty) {
        hostView.removeCallbacks(hostView);

        ++strokeCount;

        addEndMark();

        // Auto-capitalisation applies to type 2 with the setting on and any of the low 13 bits of
        // maxInputLength set. The first stroke's first point, with the screen offset undone, must
        // fall inside pickDirty.
        if (inputType == 2 && KeyboardSettings.autoCapEnabled
                && (KeyboardSettings.maxInputLength & 0x1fff)
                != 0) {
            if (strokeCount == 1 && pickDirty != null
                    && pickDirty.contains(pointsA[0] - GlobalState.screenW, pointsA[1] - GlobalState.screenH)) {
                specialTrace = true;
                GlobalState.setShiftState(KeyboardSettings.maxInputLength);
            }
        }

        if (GlobalState.inputCore != null) {
            synchronized (GlobalState.inputCore) {
                int mode = specialTrace ? 1 : HandWritingTracer.drawMode;
                GlobalState.inputCore.PlHandWritingRecognizeAppand(pointsB, mode);
            }
        }

        pointCountAlt = 0;
        Arrays.fill(pointsB, (short) 0);

        // Bit 1 of drawMode goes straight to the final step after timeoutMs; otherwise the interim
        // step runs after 100 ms.
        if ((drawMode & 1) != 0) {
            state = 2;
            hostView.postDelayed(hostView, timeoutMs);
        } else {
            state = 1;
            hostView.postDelayed(hostView, 100);
        }
        // Stamps the stroke's end time for isTraceExpired.
        lastTouchTime = System.currentTimeMillis();
    }

    public final void cancelDelayedFlush() {
        if (delayedTask != null && handler != null) {
            handler.removeCallbacks(delayedTask);
        }
    }

    /**
     * Skipped when drawMode is exactly 1. Otherwise it waits 450 ms with bit 4 set and 300 ms
     * without.
     */
    public final void postFlushDelayed() {
        if (delayedTask != null && handler != null && drawMode != 1) {
            int expanded = ((drawMode & 4) != 0) ? 450 : 300;
            handler.postDelayed(delayedTask, expanded);
        }
    }

    /**
     * Records only for types 2 and 4, storing copies from MotionEvent.obtain. An ACTION_DOWN
     * arriving more than 1000 ms after the previous recorded event first discards the history.
     */
    public final void recordEvent(MotionEvent event) {
        if (inputType == 2 || inputType == 4) {
            if (eventHistory == null) {
                eventHistory = new ArrayList<MotionEvent>();
            }
            if (event != null) {
                long now = System.currentTimeMillis();
                if (now - lastEventTime > 1000 && event.getAction() == MotionEvent.ACTION_DOWN) {
                    recycleEvents();
                }
                lastEventTime = now;
                eventHistory.add(MotionEvent.obtain(event));
            }
        }
    }

    /**
     * Recycles every stored copy and empties the list, so the list never holds recycled events.
     */
    public final void recycleEvents() {
        if (eventHistory != null) {
            for (int i = 0; i < eventHistory.size(); i++) {
                if (eventHistory.get(i) != null) {
                    eventHistory.get(i).recycle();
                }
            }
            eventHistory.clear();
            lastEventTime = 0;
        }
    }

    /**
     * Rebuilds the points from the recorded events and repaints them into the bitmap, which is not
     * erased first. Each ACTION_UP closes a stroke and sends it to the core with drawMode, but no
     * state change or delayed step is scheduled.
     */
    public final void replayEvents() {
        if ((inputType == 2 || inputType == 4) && eventHistory != null
                && eventHistory.size() > 0) {
            // clear trace
            pointCount = 0;
            Arrays.fill(pointsA, (short) 0);
            pointCountAlt = 0;
            Arrays.fill(pointsB, (short) 0);

            strokeCount = 0;

            // replay events
            for (int i = 0; i < eventHistory.size(); i++) {
                MotionEvent event = eventHistory.get(i);
                handleTouch(event);
                // The action and coordinates are read before the recycle below, since a recycled
                // event must not be used; the list is cleared after the loop for the same reason.
                final int idxA = event.getAction();
                final int idxB = (int) event.getX();
                final int idxC = (int) event.getY();
                event.recycle();
                switch (idxA) {
                    case MotionEvent.ACTION_UP:
                        addPoint(idxB, idxC);
                        addEndMark();
                        if (GlobalState.inputCore != null) {
                            synchronized (GlobalState.inputCore) {
                                GlobalState.inputCore.PlHandWritingRecognizeAppand(pointsB, drawMode);
                            }
                        }

                        pointCountAlt = 0;
                        Arrays.fill(pointsB, (short) 0);
                        break;
                    default:
                        addPoint(idxB, idxC);
                        break;
                }
            }
            eventHistory.clear();
        }
    }

}
