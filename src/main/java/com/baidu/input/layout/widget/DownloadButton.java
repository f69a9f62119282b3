/*
 * Draws a download button in one of two layouts, a ring for type 0 and a horizontal bar for types
 * 1 and 2, and in one of three states: 0 ready to download, 1 downloaded and disabled, 2
 * downloading with a percentage. Setters store the state, text or progress and post a redraw;
 * onDraw picks the layout by type and then the picture by state. setType must run before drawing
 * because it creates the shared Paint and the rectangles, which is why both constructors call it
 * once textSize is known. Icons and labels are chosen lazily in onDraw and cached until setState
 * clears them.
 */
package com.baidu.input.layout.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.R;

/**
 * 一个下载按钮
 *
 */
public class DownloadButton extends View {
    /**
     * 圆形圆环轨道的颜色
     */
    protected int circleTrackColor = Color.parseColor("#cdcdcd");
    /**
     * 圆形圆环的宽度
     */
    protected float circleStrokeWidth = (float) (1.5 * GlobalState.sysScale);
    /**
     * 文字颜色
     */
    protected int textColor = Color.parseColor("#2181d9");
    /**
     * 按下事文字颜色
     */
    protected int pressedTextColor = Color.parseColor("#B32181D9");

    /**
     * 圆形圆环的颜色(未按下)
     */
    protected int ringColor = Color.parseColor("#2181d9");
    /**
     * 圆形圆环的颜色(按下时)
     */
    protected int pressedRingColor = Color.parseColor("#B32181D9");
    /**
     * Text size in pixels; it also scales the icon and text boxes of the bar layout.
     */
    protected float textSize;
    protected Paint paint;
    /**
     * 绘制类型
     */
    protected byte type;
    /**
     * 当前图片资源id
     */
    protected int lastDrawableRes = 0;
    /**
     * 按钮状态
     */
    protected int state;
    /**
     * 进度
     */
    protected int progress;
    protected String downloadText;
    protected String downloadedText;
    protected String currentText;
    protected Drawable icon;
    protected Drawable progressBackground;
    protected StateListDrawable stateListDrawable;
    protected Rect iconRect;
    protected Rect textRect;
    protected Rect progressRect;
    protected Rect drawingRect;

    /**
     * A 4x5 color matrix that keeps red, green and blue and multiplies alpha by 0.7, used to draw
     * the pressed copy of the ring bitmap at 70 percent opacity.
     */
    protected static final float[] alphaMatrix = new float[]{1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0,
            0, 1, 0, 0, 0, 0, 0, 0.7f, 0};

    /**
     * 动态生成，直接展示出来的下载按钮
     *
     * @param type     0为圆形，1、2为条形
     */
    public DownloadButton(Context context, float textSize, byte type) {
        super(context);
        // Scaled before setType runs, because setType reads textSize to size the Paint and the
        // rectangles.
        this.textSize = textSize * GlobalState.sysScale;
        setState(0);
        setType(type);
        downloadText = getResources().getString(R.string.bt_download);
        downloadedText = getResources().getString(R.string.skin_downloaded);
    }

    /**
     * 根据资源创建
     */
    public DownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DownloadButton);
        // Index 0 of the DownloadButton styleable, in pixels, defaulting to 14 dp converted with
        // the display metrics.
        textSize = a.getDimension(0,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14
                        , getResources().getDisplayMetrics()));
        a.recycle();
        setState(0);
        // Buttons inflated from XML always use the bar layout of type 1.
        setType((byte) 1);
        downloadText = getResources().getString(R.string.bt_download);
        downloadedText = getResources().getString(R.string.skin_downloaded);
    }

    /**
     * 设置下载图标的类型
     *
     * @param type 0为圆形，1、2为条形
     */
    public final void setType(byte type) {
        this.type = type;
        // Type 0 needs only the drawing rectangle and the Paint; any other type also gets icon,
        // text and progress rectangles sized from textSize. For example, a 28 px text size gives a
        // 24 by 24 icon box and a 104 by 28 text box. Text alignment is set to center only in the
        // bar layout.
        if (this.type == 0) {
            drawingRect = new Rect();
            paint = new Paint();
            paint.setTextSize(textSize);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
        } else {
            drawingRect = new Rect();
            iconRect = new Rect(0, 0, (int) (textSize * 6 / 7), (int) (textSize * 6 / 7));
            textRect = new Rect(0, 0, (int) (textSize * 26 / 7), (int) (textSize));
            progressRect = new Rect();
            paint = new Paint();
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
        }
        postInvalidate();
    }

    /**
     * 设置下载按钮文字
     *
     * @param text           下载
     * @param downloadedText 已下载
     */
    public final void setText(String text, String downloadedText) {
        // A label already cached in currentText keeps showing until setState clears it.
        downloadText = text;
        this.downloadedText = downloadedText;
        postInvalidate();
    }

    /**
     * 设置下载按钮文字
     *
     * @param text           下载
     * @param downloadedText 已下载
     */
    public final void setText(int text, int downloadedText) {
        downloadText = getResources().getString(text);
        this.downloadedText = getResources().getString(downloadedText);
        postInvalidate();
    }


    /**
     * 设置字体尺寸
     *
     * @param textSizeInPixel 文字像素大小
     */
    public final void setTextSize(float textSizeInPixel) {
        // iconRect and textRect exist only after setType with a type other than 0, so they are
        // resized only when present.
        paint.setTextSize(textSizeInPixel);
        if (iconRect != null && textRect != null) {
            iconRect.set(0, 0, (int) (textSizeInPixel * 6 / 7), (int) (textSizeInPixel * 6 / 7));
            textRect.set(0, 0, (int) (textSizeInPixel * 26 / 7), (int) (textSizeInPixel));
        }
        postInvalidate();
    }


    /**
     * 设置下载按钮状态
     *
     * @param downloadStatus 状态为1时不可点击，其他为可点击
     */
    public void setState(int downloadStatus) {
        state = downloadStatus;
        super.setEnabled(state != 1);
        // Clearing icon, text and progress makes the next draw pick the icon and label that match
        // the new state.
        icon = null;
        currentText = null;
        progress = 0;
        postInvalidate();
    }

    public final int getState() {
        return state;
    }

    /**
     * 设置下载进度
     *
     * @param progress 下载进度
     */
    public final void setProgress(int progress) {
        // Redraws only when the value changes; the drawing code reads progress as a percent from 0
        // to 100.
        if (this.progress != progress) {
            this.progress = progress;
            postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Any other type draws nothing beyond the default view drawing.
        if (type == 1 || type == 2) {
            linearDraw(canvas);
        } else if (type == 0) {
            circleDraw(canvas);
        }
    }

    protected void circleDraw(Canvas canvas) {
        initCircleDrawing();
        // States 0 and 1 show a background image, state 0 with a pressed variant, and state 2
        // clears the background and paints the ring; other states leave the view unchanged.
        switch (state) {
            case 0:
                setBackgroundDrawable(getStateListDrawable(R.drawable.download_circle));
                break;
            case 1:
                setBackgroundResource(R.drawable.downloaded_circle);
                break;
            case 2:
                drawCircleProgressStatus(canvas);
                break;
        }
    }

    protected Drawable getStateListDrawable(int drawableRes) {
        // The StateListDrawable is rebuilt only when a different resource id is requested, so
        // repeated draws reuse it. The resource must be a bitmap, since it is cast to
        // BitmapDrawable; if getDrawable gives null, an empty StateListDrawable is returned.
        if (lastDrawableRes != drawableRes) {
            lastDrawableRes = drawableRes;
            stateListDrawable = new StateListDrawable();
            Drawable stateNormal = getResources().getDrawable(drawableRes);
            if (stateNormal != null) {
                Paint alphaPaint = new Paint();
                Bitmap normalMap = ((BitmapDrawable) stateNormal).getBitmap();
                Bitmap pressMap = Bitmap.createBitmap(normalMap.getWidth(),
                        normalMap.getHeight(), Bitmap.Config.ARGB_8888);
                alphaPaint.setColorFilter(new ColorMatrixColorFilter(alphaMatrix));
                Canvas canvas = new Canvas(pressMap);
                canvas.drawBitmap(normalMap, 0, 0, alphaPaint);
                BitmapDrawable statePressed = new BitmapDrawable(GlobalState.getAppContext().getResources(),
                        pressMap);
                // The pressed state is added before the empty state set because a
                // StateListDrawable uses the first entry that matches, and the empty set matches
                // everything.
                stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, statePressed);
                stateListDrawable.addState(new int[]{}, stateNormal);
            }
        }
        return stateListDrawable;
    }

    protected void initCircleDrawing() {
        super.getDrawingRect(drawingRect);
    }

    /**
     * 计算绘制进度
     */
    protected void drawCircleProgressStatus(Canvas canvas) {
        int currentTextColor;
        int currentRingColor;
        if (isPressed()) {
            currentTextColor = pressedTextColor;
            currentRingColor = pressedRingColor;
        } else {
            currentTextColor = textColor;
            currentRingColor = ringColor;
        }
        setBackgroundResource(0);
        int centre = drawingRect.centerX(); // 获取圆心的x坐标
        int centreY = drawingRect.centerY();
        // Subtracting the stroke width keeps the stroke inside the view: a 60 px wide view with a
        // 3 px stroke gives a radius of 28.
        int radius = (int) ((drawingRect.right - drawingRect.left - circleStrokeWidth) / 2); // 圆环的半径
        // The Paint's color, style and stroke width are saved here and restored at the end, since
        // the same Paint serves every drawing call.
        int oldColor = paint.getColor();
        Paint.Style style = paint.getStyle();
        float strokeWidth = paint.getStrokeWidth();
        paint.setColor(circleTrackColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(circleStrokeWidth);
        canvas.drawCircle(centre, centreY, radius, paint); // 画出圆环
        paint.setStyle(style);
        // 画进度百分比文字
        paint.setColor(currentTextColor);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        // Half the measured text width is subtracted from the center to center the label
        // horizontally; the baseline is pushed down by half the text size.
        float width = paint.measureText(progress + "%") / 2;
        canvas.drawText(progress + "%", centre - width, centreY + textSize / 2,
                paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(circleStrokeWidth);
        paint.setColor(currentRingColor);
        RectF oval = new RectF(centre - radius, centreY - radius, centre + radius, centreY
                + radius); // 用于定义的圆弧的形状和大小的界限
        // The arc starts at 270 degrees, the top, and sweeps clockwise by 360 * progress / 100 in
        // integer math, so 45 percent gives 162 degrees.
        canvas.drawArc(oval, 270, 360 * progress / 100, false, paint); // 根据进度画圆弧
        paint.setColor(oldColor);
        paint.setStyle(style);
        paint.setStrokeWidth(strokeWidth);
    }

    protected void linearDraw(Canvas canvas) {
        initDrawingRect();
        switch (state) {
            case 0:
            case 1:
                // The icon and label are fetched once per state and reused until setState clears
                // them.
                if (icon == null) {
                    icon = getResources().getDrawable((state == 0) ? R
                            .drawable.skin_mark_download : R.drawable.theme_mark_downloaded);
                }
                icon.setFilterBitmap(true);
                icon.setBounds(iconRect);
                icon.draw(canvas);
                if (currentText == null) {
                    currentText = (state == 0) ? downloadText : downloadedText;
                }
                // -1 is opaque white for the download label; downloaded text uses a fixed other
                // color.
                paint.setColor((state == 0) ? -1 : -7566196);
                canvas.drawText(currentText, textRect.centerX(),
                        textRect.centerY() + paint.getTextSize() * 1 / 3f, paint);
                break;
            case 2:
                drawProgressStatus(canvas);
                break;
        }
    }

    protected void initDrawingRect() {
        super.getDrawingRect(drawingRect);
        // Icon and text are centered as one group: the icon starts at centerX minus half their
        // combined width, and the text starts right after it. With centerX 100, an icon 24 wide
        // and text 104 wide, the icon starts at 36 and the text at 60.
        iconRect.offsetTo(drawingRect.centerX() - (textRect.width() + iconRect.width()) / 2,
                drawingRect.centerY() - iconRect.height() / 2);
        textRect.offsetTo(
                drawingRect.centerX() - (textRect.width() - iconRect.width()) / 2,
                drawingRect.centerY() - textRect.height() / 2);
        // The filled part grows from the left edge: a 200 px wide view at 30 percent ends 60 px
        // from the left.
        progressRect.set(drawingRect.left, drawingRect.top, drawingRect.left + drawingRect.width
                () * progress / 100, drawingRect.bottom);
    }

    protected void drawProgressStatus(Canvas canvas) {
        // The progress image is loaded once per view and survives setState; type 2 also swaps the
        // background the first time.
        if (progressBackground == null) {
            if (type == 1) {
                progressBackground = getResources().getDrawable(R.drawable.theme_mark_background);
            } else if (type == 2) {
                progressBackground = getResources().getDrawable(R.drawable.download_button_fore);
                setBackgroundResource(R.drawable.guide_btef_other);
            }
        }
        progressBackground.setFilterBitmap(true);
        progressBackground.setBounds(progressRect);
        progressBackground.draw(canvas);
        paint.setColor(-14982750);
        canvas.drawText(progress + "%", drawingRect.centerX(),
                drawingRect.centerY() + paint.getTextSize() * 1 / 3f, paint);
    }

}
