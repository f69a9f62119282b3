/*
 * Builds an ad notification whose layout depends on two things: the configured theme compared with
 * the detected system notification theme, and the configured style. It fills a compact RemoteViews
 * and, on Jelly Bean and later, an expanded one when style is 2. All settings arrive from an
 * AdNotificationBuilder through the package-private constructor. The body tap, each button and the
 * swipe-away delete all send an Intent with the same action string to ImeIntentService, carrying
 * the notification id and a noti_action code. onReset recycles the large icon bitmap and drops the
 * actions and listener, so a notification built after the reset has no large icon and no buttons.
 */
package com.baidu;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;

import com.baidu.input.ime.front.note.NotificationThemeDetector;
import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.ImeIntentService;
import com.baidu.input_letv.R;

/**
* 广告通知
*/
public class AdNotification
    extends BaseNotification {
    /**
     * 0 or 1 when set through the builder; compared with the system theme to pick black or white
     * layouts.
     */
    private int theme;
    /**
     * 0 selects the icon layout, 1 the thumbnail layout, 2 the thumbnail layout plus an expanded
     * multi-button layout.
     */
    private int style;
    /**
     * Owned by this notification: onReset recycles it, so the caller must not keep drawing the
     * same Bitmap afterwards.
     */
    private Bitmap largeIcon;
    /**
     * Optional buttons; a null action hides its button container in both the compact and expanded
     * views.
     */
    private AdNotifyAction action1;
    private AdNotifyAction action2;
    private ClickListener clickListener;
    private int priority;
    private AdInfo adInfo;

    public ClickListener getClickListener() {
        return clickListener;
    }
    public int getPriority() {
        return priority;
    }
    public AdInfo getAdInfo() {
        return adInfo;
    }

    /**
     * 由构造方法类的配置创建通知
     * @param config 构造方法类
     */
    AdNotification(AdNotificationBuilder config) {
        // When set through the builder's setters, theme is already limited to 0 or 1 and style to
        // 0, 1 or 2, which the layout switch in buildNotification relies on.
        theme = config.theme;
        style = config.style;
        title = config.title;
        content = config.content;
        tickerText = config.tickerText;
        largeIcon = config.largeIcon;
        smallIcon = config.smallIcon;
        action1 = config.action1;
        action2 = config.action2;
        clickListener = config.clickListener;
        priority = config.priority;
        adInfo = config.adInfo;
    }

    // 高8位为行为，低24位为通知id
    private static final int mergeRequestCode(int action, int id){
        // Keeps the low 24 bits of id and ORs in an action already shifted into the high byte: id
        // 5 with action 33554432 (0x02000000) gives 0x02000005. Ids that differ only above bit 23
        // therefore share request codes.
        return action | (0x00FFFFFF & id);
    }

    /**
     * 构造通知
     * @param id    广告通知的id
     * @return 通知构造类对象
     */
    @Override
    @SuppressLint("NewApi")
    protected Notification buildNotification(int id) {
        final Context context = GlobalState.getAppContext();
        final Notification notification = new Notification();
        final String packageName = context.getPackageName();
        notification.icon = smallIcon;
        notification.tickerText = tickerText;
        NotificationThemeDetector detector = NotificationThemeDetector
            .getInstance(context);
        int layoutId = 0;
        int bigLayoutId = 0;
        // Gives the calling thread a Looper when it has none, before the theme detector is
        // queried; the Looper is prepared here but never looped.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        boolean isLightTheme = detector.isLightTheme();
        int colorStyle = 0;
        // Black layouts (colorStyle 0) are used when the configured theme agrees with the detected
        // one, 0 for light and 1 for dark; otherwise white layouts (16). Using 16 leaves the low
        // bits free for style.
        if (isLightTheme && this.theme == 0
            || !isLightTheme && this.theme == 1) {
            colorStyle = 0;
        } else {
            colorStyle = 16;
        }
        // The OR encodes both choices: a dark system theme with theme 0 and style 2 gives 16 | 2 =
        // 18, the white thumbnail layout plus a white expanded layout. Any value outside the six
        // cases leaves layoutId at 0.
        switch (colorStyle | this.style) {
            case 0:
                layoutId = R.layout.noti_icon_black;
                break;
            case 1:
                layoutId = R.layout.noti_thumb_black;
                break;
            case 2:
                layoutId = R.layout.noti_thumb_black;
                // The plain multi layout is used only when both buttons exist; with one or none,
                // the _sp variant is chosen.
                bigLayoutId = (action1 != null && action2 != null)
                    ? R.layout.noti_multi_black
                    : R.layout.noti_multi_black_sp;
                break;
            case 16:
                layoutId = R.layout.noti_icon_white;
                break;
            case 17:
                layoutId = R.layout.noti_thumb_white;
                break;
            case 18:
                layoutId = R.layout.noti_thumb_white;
                bigLayoutId = (action1 != null && action2 != null)
                                ? R.layout.noti_multi_white
                                : R.layout.noti_multi_white_sp;
                break;
        }
        // 0 for black and 1 for white; it indexes AdNotifyAction.drawableIds so the button icons
        // match the layout colour.
        int jumpId = colorStyle / 16;

        Intent jumpIntent = new Intent(context, ImeIntentService.class);
        jumpIntent.setAction("com.baidu.input.notification.ad.ACTION_ADNOTIFICATION");
        jumpIntent.putExtra("noti_action", 0);
        jumpIntent.putExtra("id", id);

        // The body tap sends noti_action 0, and its request code is the masked id alone. Separate
        // request codes per action keep the PendingIntents distinct. Intents that differ only in
        // extras would otherwise resolve to the same PendingIntent and, with flag 0, reuse its old
        // extras.
        notification.contentIntent = PendingIntent.getService(
                context, mergeRequestCode(0, id),
                jumpIntent, 0);

        RemoteViews contentView = new RemoteViews(packageName, layoutId);
        PendingIntent service1 = null;
        PendingIntent service2 = null;
        if (action2 != null) {
            contentView.setImageViewResource(R.id.iv_noti_action2,
                    action2.drawableIds[jumpId]);
            contentView.setTextViewText(R.id.tv_noti_action2, context
                    .getText(action2.text));

            final Intent service2Intent = new Intent(context,
                    ImeIntentService.class);
            service2Intent.setAction("com.baidu.input.notification.ad.ACTION_ADNOTIFICATION");
            service2Intent.putExtra("id", id);
            // 33554432 is 2 << 24; the same value goes into the extra and into the request code,
            // so the service can tell which button was tapped.
            service2Intent.putExtra("noti_action",
                33554432);
            service2 = PendingIntent.getService(context, mergeRequestCode(33554432,
                    id), service2Intent,
                0);
            contentView.setOnClickPendingIntent(R.id.llyt_noti_action2,
                    service2);
        } else {
            contentView.setViewVisibility(R.id.llyt_noti_action2, View.GONE);
        }
        if (action1 != null) {
            contentView.setImageViewResource(R.id.iv_noti_action1,
                    action1.drawableIds[jumpId]);
            contentView.setTextViewText(R.id.tv_noti_action1, context
                    .getText(action1.text));

            final Intent jump1Intent = new Intent(context,
                    ImeIntentService.class);
            jump1Intent.setAction("com.baidu.input.notification.ad.ACTION_ADNOTIFICATION");
            jump1Intent.putExtra("id", id);
            // 16777216 is 1 << 24, the code for the first button, used in both the extra and the
            // request code.
            jump1Intent.putExtra("noti_action",
                16777216);
            service1 = PendingIntent.getService(context, mergeRequestCode(16777216, id),
                    jump1Intent, 0);
            contentView.setOnClickPendingIntent(R.id.llyt_noti_action1,
                    service1);
        } else {
            contentView.setViewVisibility(R.id.llyt_noti_action1, View.GONE);
        }
        // Filled after the button sections; largeIcon is null once onReset has run.
        contentView.setImageViewBitmap(R.id.iv_noti_icon,
            this.largeIcon);
        contentView.setTextViewText(R.id.tv_noti_title, this.title);
        contentView.setTextViewText(R.id.tv_noti_content, this.content);
        notification.contentView = contentView;
        // bigContentView exists only from Jelly Bean on, so older releases drop the expanded
        // layout.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            bigLayoutId = 0;
        }
        if (bigLayoutId != 0) {
            // Reuses service1 and service2 from the compact view; each is non-null exactly when
            // its action is set, the same condition that guards its use below.
            contentView = new RemoteViews(packageName, bigLayoutId);
            if (action2 != null) {
                contentView.setImageViewResource(R.id.iv_noti_action2,
                        action2.drawableIds[jumpId]);
                contentView.setTextViewText(R.id.tv_noti_action2, context
                        .getText(action2.text));
                contentView.setOnClickPendingIntent(R.id.llyt_noti_action2,
                        service2);
            } else {
                contentView.setViewVisibility(R.id.llyt_noti_action2, View.GONE);
            }
            if (action1 != null) {
                contentView.setImageViewResource(R.id.iv_noti_action1,
                        action1.drawableIds[jumpId]);
                contentView.setTextViewText(R.id.tv_noti_action1, context
                        .getText(action1.text));
                contentView.setOnClickPendingIntent(R.id.llyt_noti_action1,
                        service1);
            } else {
                contentView
                    .setViewVisibility(R.id.llyt_noti_action1, View.GONE);
            }
            contentView.setImageViewBitmap(R.id.iv_noti_icon,
                this.largeIcon);
            contentView.setTextViewText(R.id.tv_noti_title, this.title);
            contentView.setTextViewText(R.id.tv_noti_content, this.content);
            notification.bigContentView = contentView;
        }
        // The notification is dismissed when its body is tapped.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        //通知被删除（侧滑掉）时发送的事件
        final Intent deleteIntent = new Intent(context, ImeIntentService.class);
        deleteIntent.setAction("com.baidu.input.notification.ad.ACTION_ADNOTIFICATION");
        deleteIntent.putExtra("id", id);
        // 50331648 is 3 << 24, the swipe-away code.
        deleteIntent.putExtra("noti_action", 50331648);
        // FLAG_UPDATE_CURRENT replaces the extras of any existing PendingIntent with this request
        // code, unlike the zero flags used for the tap intents.
        notification.deleteIntent = PendingIntent.getService(context, mergeRequestCode(50331648, id),
                deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        return notification;
    }

    @Override
    protected void onReset() {
        // Recycling releases the bitmap's pixels, so this notification must be rebuilt with a new
        // icon if it is shown again.
        if (largeIcon != null) {
            largeIcon.recycle();
            largeIcon = null;
        }
        action1 = null;
        action2 = null;
        clickListener = null;
    }


}
