/*
 * Notification-style ad resource. Besides the shared fields it reads a layout, a theme and a close
 * title, and exposes the thumbnail as its single image. It builds an AdNotification whose body and
 * buttons are wired back to the ad's actions through NotifyActionListener.
 */
package com.baidu;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.baidu.input_letv.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NotificationResource extends AdResource {
    protected int layout;
    protected int theme;
    protected String closeTitle;

    public NotificationResource(AdInfo adInfo, JSONObject json) {
        super(adInfo, json);
    }

    @Override
    protected void readExtras(JSONObject json) {
        JsonHelper helper = JsonHelper.getInstance();
        if (json != null && helper != null) {
            layout = helper.getInt(json,
                    "rsc_layout");
            theme = helper.getInt(json,
                    "rsc_theme");
            closeTitle = helper.getString(json,
                    "rsc_close_title");
        }
    }

    @Override
    public ArrayList<String> getImagePaths() {
        // Returns null rather than an empty list when there is no thumbnail name. This list holds
        // the raw name, while getThumbPaths holds the resolved local path.
        ArrayList<String> list = null;
        if (!TextUtils.isEmpty(thumb)) {
            list = new ArrayList<String>();
            list.add(thumb);
        }
        return list;
    }

    @Override
    public ArrayList<String> getThumbPaths() {
        ArrayList<String> list = null;
        if (!TextUtils.isEmpty(thumb) && adInfo != null) {
            list = new ArrayList<String>();
            list.add(getThumbPath());
        }
        return list;
    }

    @Override
    public AdNotification buildView() {
        // The decoded cached thumbnail and a fixed drawable are passed to the builder.
        Bitmap icon = BitmapFactory.
            decodeFile(getThumbPath());
        AdNotificationBuilder builder =
            new AdNotificationBuilder(
                    icon, R.drawable.ad_noti_icon);
        // The listener maps notification clicks to the ad's actions, and the close title becomes
        // the ticker text.
        builder.setClickListener(new NotifyActionListener(this)).
            setContent(content).
            setStyle(layout).
            setTheme(theme).
            setTicker(closeTitle).
            setTitle(title).
            setPriority(adInfo.getPriority()).
            setAdInfo(adInfo);
        // One button per action after the first; click types 1, 3 and 4 get a button
        List<AdNotifyAction> actions = new ArrayList<AdNotifyAction>();
        AdAction ads[] = adInfo.getActions();
        // Starting at 1 keeps each list position equal to the action index minus one, so action 1
        // becomes button 1 and action 2 becomes button 2. For example, [body, download, website]
        // yields AdNotifyAction(1) then AdNotifyAction(2).
        for (int i = 1, size = ads.length; i < size; i++) {
            // Null or unsupported actions still add a null placeholder, so the later button keeps
            // its slot.
            if (ads[i] == null) {
                actions.add(null);
            } else {
                switch(ads[i].getClickType()) {
                    case 1:
                        actions.add(new AdNotifyAction(1));
                        break;
                    case 3:
                        actions.add(new AdNotifyAction(2));
                        break;
                    case 4:
                        actions.add(new AdNotifyAction(2));
                        break;
                    default:
                        actions.add(null);
                        break;
                }
            }
        }
        builder.setAction1(actions.get(0));
        builder.setAction2(actions.get(1));
        return builder.build();
    }
}
