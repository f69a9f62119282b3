/*
 * Works out whether the status bar's notification theme is light or dark by building a sample
 * notification whose title and text are marker strings. It inflates that notification's content
 * view off screen and reads the text color and size (in sp) of the views showing the markers. From
 * API levels above KITKAT_WATCH the title is found by android.R.id.title and the content by its
 * text; on older levels a recursive walk matches both by text. The results stay in shared fields
 * of a singleton. isLightTheme reruns detection on every call and then classifies one of the
 * stored colors by brightness.
 */
package com.baidu.input.ime.front.note;

import android.app.Notification;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.NotificationBuilder;

import java.util.ArrayList;

/**
 *
 * Notification 主题识别器. 可以识别当前状态栏使用的主题,通常即为当前notification
 * 使用的主题, 所以只需要针对notification 进行适配.
 *
 * 识别分两个模式, 一个是5.0 以上, 一个是5.0 以下. 5.0 以上按id android.R.id.title 查找标题,
 * 按文本查找内容; 之前的版本遍历TextView, 按文本匹配标题和内容.
 *
 * 如果识别失败, 则使用白色.
 */
public final class NotificationThemeDetector {

    /**
     * The Context from the first getInstance call is kept; arguments to later calls are ignored.
     */
    private static NotificationThemeDetector instance;
    private Context mContext;

    //标题默认颜色为 0x12345678 , 正文颜色为 0x12345678
    private int titleTextColor = 0x12345678;
    /**
     * Initial color value: readTitleColors and searchTextColors treat a color that still equals it
     * as not found.
     */
    private int contentTextColor = 0x12345678;

    /**
     * Text sizes in sp, 0 until detection finds the matching view.
     */
    private float titleTextSize = 0;
    private float contentTextSize = 0;

    private NotificationThemeDetector(Context context) {
        mContext = context;
    }

    public static NotificationThemeDetector getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationThemeDetector(context);
        }
        return instance;
    }

    /**
     * 获取检测到的主题是否为亮色主题.
     */
    public boolean isLightTheme() {
        detectColors();
        // Above KITKAT_WATCH the content color decides; on older versions the title color decides.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            return isLightColor(contentTextColor);
        }
        return isLightColor(titleTextColor);
    }

    private boolean isLightColor(int color) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        double result = 0.299 * red + 0.587 * green + 0.114 * blue;
        // Colors with a weighted brightness within 75 of 120 (between 45 and 195) are settled by
        // getLuminance instead. Example: white gives 255, which is outside that band, so it counts
        // as light. Gray 128,128,128 gives 128, inside the band, and its luminance of 128 is not
        // above 130, so it counts as dark.
        if (Math.abs(result - 120) < 75) {
            return getLuminance(color) > 130;
        } else {
            return result > 120;
        }
    }

    /**
     * 计算色彩的亮度,使用公式如下:
     * sqrt(0.241 * (red ^ 2) + 0.691 * (green ^ 2) + 0.068 * (blue ^ 2))
     */
    private static double getLuminance(int color) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Math.sqrt(red * red * .241 + green * green * .691 + blue * blue * .068);
    }

    /**
     * 是否已经找到了可能的颜色.
     */
    public boolean isColorDetected() {
        // True only when the title color is neither the initial value nor the value stored after
        // an exception in detectColors.
        return  0x87654321 != titleTextColor && 0x12345678 != titleTextColor;
    }

    /**
     * 检测Notification 的标题和正文颜色
     *
     */
    public void detectColors() {

        isColorDetected();

        try {
            // 生成一个默认的Notification
            final NotificationBuilder builder = new NotificationBuilder(this.mContext);
            // 设置的标题和内容最好很有特征,容易被辨认,选用特定几个单词,不要出现出现标点
            builder.setContentTitle("SearchForTitle");
            builder.setContentText("SearchForText");
            final Notification notification = builder.build();
            final RelativeLayout parent = new RelativeLayout(this.mContext);
            // RemoteViews.apply inflates the notification layout with a detached RelativeLayout as
            // parent, so the views exist only in memory and are never shown.
            final ViewGroup notificationView = (ViewGroup) notification.contentView
                    .apply(this.mContext, parent);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                // If reading fails, both colors fall back to white.
                if (readTitleColors(notificationView)) {
                    //处理成功
                } else {
                    //处理失败,则使用默认的颜色
                    this.titleTextColor = Color.WHITE;
                    this.contentTextColor = Color.WHITE;
                }
            } else {
                if (searchTextColors(notificationView)) {
                    //处理成功
                } else {
                    //处理失败,则使用默认的颜色
                    this.titleTextColor = Color.WHITE;
                    this.contentTextColor = Color.WHITE;
                }
            }
            // Clears the temporary parent once the colors have been read.
            parent.removeAllViews();
        } catch (final Exception e) {
            // Any exception, such as a failed inflate or a missing view, stores a value that
            // isColorDetected reports as not detected.
            this.titleTextColor = 0x87654321;
            this.contentTextColor = 0x87654321;
        }
    }

    /**
     * 匹配Notification layout 中的textView
     */
    private boolean searchTextColors(ViewGroup parent) {
        // Depth-first walk: nested groups are searched recursively, and a true result from any
        // branch ends the search.
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof TextView) {
                final TextView textView = (TextView) parent.getChildAt(i);
                final String text = textView.getText().toString();
                // Both markers share this prefix; the full text then decides between title and
                // content.
                if (text.startsWith("SearchFor")) {
                    // 获取dpi
                    final DisplayMetrics metrics = new DisplayMetrics();
                    android.view.Display display = ((WindowManager) mContext
                            .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                    display.getMetrics(metrics);
                    //处理成功
                    if (text.equalsIgnoreCase("SearchForText")) {
                        this.contentTextColor = textView.getTextColors().getDefaultColor();
                        this.contentTextSize = textView.getTextSize();
                        // Dividing pixels by scaledDensity gives sp: 42 px at a scaledDensity of
                        // 3.0 is 14 sp.
                        this.contentTextSize = this.contentTextSize / metrics.scaledDensity;
                    } else {
                        this.titleTextColor = textView.getTextColors().getDefaultColor();
                        this.titleTextSize = textView.getTextSize();
                        this.titleTextSize = this.titleTextSize / metrics.scaledDensity;
                    }
                    // 当两个值都不是默认值时才认为成功.
                    if (this.titleTextColor != 0x12345678 && this.contentTextColor != 0x12345678) {
                        return true;
                    }
                }
            } else if ((parent.getChildAt(i) instanceof ViewGroup) && searchTextColors((ViewGroup)
                    parent.getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 按指定的id读取Notification的标题和内容颜色
     */
    private boolean readTitleColors(ViewGroup notificationView) {
        // 获取dpi
        final DisplayMetrics metrics = new DisplayMetrics();
        android.view.Display display = ((WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        display.getMetrics(metrics);
        //处理成功
        final TextView titleView = (TextView) notificationView.findViewById(android.R.id.title);
        this.titleTextColor = titleView.getTextColors().getDefaultColor();
        this.titleTextSize = titleView.getTextSize();
        this.titleTextSize = this.titleTextSize / metrics.scaledDensity;

        ArrayList<View> views = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the marker, ignoring case. The
        // first match supplies the content color and size; with no match the content fields keep
        // their previous values.
        notificationView.findViewsWithText(views, "SearchForText", TextView.FIND_VIEWS_WITH_TEXT);
        if (views.size() != 0) {
            TextView contentView = (TextView) views.get(0);
            this.contentTextColor = contentView.getTextColors().getDefaultColor();
            this.contentTextSize = contentView.getTextSize();
            this.contentTextSize = this.contentTextSize / metrics.scaledDensity;
        }

        // 当两个值都不是默认值时才认为成功.
        if (this.titleTextColor != 0x12345678 && this.contentTextColor != 0x12345678) {
            return true;
        }
        return false;
    }
}
