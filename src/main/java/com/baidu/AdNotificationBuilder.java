package com.baidu;

import android.graphics.Bitmap;

/**
 * 广告通知构造方法类
 */
public class AdNotificationBuilder {
    /**
     * The defaults are theme 0, style 1, empty strings and priority 0. largeIcon and smallIcon are
     * set only through the constructor.
     */
    int theme = 0;
    int style = 1;
    String title = "";
    String content = "";
    String tickerText = "";
    Bitmap largeIcon;
    int smallIcon;
    AdNotifyAction action1;
    AdNotifyAction action2;
    ClickListener clickListener;
    int priority = 0;
    AdInfo adInfo = null;
    /**
     * 配置此通知的优先级
     *
     * @param priority 配置此通知的优先级
     */
    public AdNotificationBuilder setPriority(int priority) {
        this.priority = priority;
        return this;
    }
    /**
     * 设置此通知的广告模块对象
     *
     * @param adInfo 设置此通知的广告模块对象
     */
    public AdNotificationBuilder setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
        return this;
    }
    /**
     * 构造方法
     * @param largeIcon 大图标
     * @param smallIcon 小图标
     */
    public AdNotificationBuilder(Bitmap largeIcon, int smallIcon) {
        this.largeIcon = largeIcon;
        this.smallIcon = smallIcon;
    }
    /**
     * 设置通知的主题
     * @param theme 通知的主题
     */
    public AdNotificationBuilder setTheme(int theme) {
        // An out-of-range theme falls back to 0 instead of failing, so AdNotification only ever
        // sees 0 or 1.
        if (theme != 0 && theme != 1) {
            theme = 0;
        }
        this.theme = theme;
        return this;
    }

    /**
     * 设置通知的风格
     * @param style 通知的风格
     */
    public AdNotificationBuilder setStyle(int style) {
        // Any style other than 0, 1 or 2 becomes 0, which keeps the layout switch within its
        // cases. The field default is 1, so skipping setStyle differs from passing a bad value.
        if (style != 0 && style != 2 && style != 1) {
            style = 0;
        }
        this.style = style;
        return this;
    }

    /**
     * 设置通知的标题
     * @param title 通知的标题
     */
    public AdNotificationBuilder setTitle(String title) {
        this.title = title;
        return this;
    }
    /**
     * 设置通知的内容
     * @param content 内容
     */
    public AdNotificationBuilder setContent(String content) {
        this.content = content;
        return this;
    }
    /**
     * 设置通知在状态栏上的提示
     * @param ticker 提示
     */
    public AdNotificationBuilder setTicker(String ticker) {
        this.tickerText = ticker;
        return this;
    }
    /**
     * 设置行为1通知
     * @param action1 行为1通知
     */
    public AdNotificationBuilder setAction1(AdNotifyAction action1) {
        this.action1 = action1;
        return this;
    }
    /**
     * 设置行为2通知
     * @param action2 行为2通知
     */
    public AdNotificationBuilder setAction2(AdNotifyAction action2) {
        this.action2 = action2;
        return this;
    }
    /**
     * 设置点击事件
     * @param listener 事件接口
     */
    public AdNotificationBuilder setClickListener(ClickListener listener) {
        this.clickListener = listener;
        return this;
    }
    /**
     * 构造通知
     * @return 返回通知
     */
    public AdNotification build() {
        // Fields are copied by reference, so the Bitmap and the actions are shared with this
        // builder.
        return new AdNotification(this);
    }
}
