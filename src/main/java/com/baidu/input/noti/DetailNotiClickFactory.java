/*
 * Builds the click handler for a notification from the JSON object describing its click, as one of
 * the NotiClickFactory singletons. The "action" field selects the handler class, and the handler
 * then receives the nested object stored under that action's key plus the message. The two
 * creation methods share the same mapping. The name variant parses the action as text and fills
 * the handler with setNotiInfoExtra, while the id variant parses an ordinal and uses setNotiInfo.
 */
package com.baidu.input.noti;

import com.baidu.input.noti.AbsNotiClick.NotiClickAction;

import org.json.JSONObject;

/**
 * Maps DETAIL to PluginNotiClick and VIEW to ServiceNotiClick; any other action falls back to
 * NotiCenterClick.
 */
public final class DetailNotiClickFactory implements NotiClickFactory {
    private static DetailNotiClickFactory instance = null;

    private DetailNotiClickFactory() {
    }

    /**
     * Double-checked lazy creation: the lock is only taken while the instance is still null.
     */
    public static DetailNotiClickFactory getInstance() {
        if (instance == null) {
            synchronized (DetailNotiClickFactory.class) {
                if (instance == null) {
                    instance = new DetailNotiClickFactory();
                }
            }
        }
        return instance;
    }

    @Override
    public AbsNotiClick createClickByName(JSONObject obj, NotiMessage info) {
        // A null obj skips everything and yields null.
        AbsNotiClick click = null;
        if (obj != null) {
            NotiClickAction action = NotiClickAction.fromAction(obj
                    .optString("action"));

             switch (action) {
                case DETAIL: {
                        click = new PluginNotiClick();
                    }
                    break;
                case VIEW: {
                        click = new ServiceNotiClick();
                    }
                    break;
                default: {
                        // The fallback resets action so the nested object is looked up under the
                        // DEFAULT key. If that key is absent, optJSONObject passes null to the
                        // handler.
                        action = NotiClickAction.DEFAULT;
                        click = new NotiCenterClick();
                    }
                    break;
            }
            click.setNotiInfoExtra(
                    obj.optJSONObject(action.action),
                    info);

        }
        return click;
    }

    @Override
    public AbsNotiClick createClickById(JSONObject obj, NotiMessage info) {
        AbsNotiClick click = null;
        if (obj != null) {
            // A missing or non-numeric "action" reads as 0 through optInt, so it is mapped by
            // fromOrdinal(0).
            NotiClickAction action = NotiClickAction.fromOrdinal(obj
                    .optInt("action"));

             switch (action) {
                case DETAIL: {
                        click = new PluginNotiClick();
                    }
                    break;
                case VIEW: {
                        click = new ServiceNotiClick();
                    }
                    break;
                default: {
                        action = NotiClickAction.DEFAULT;
                        click = new NotiCenterClick();
                    }
                    break;
            }
            click.setNotiInfo(
                    obj.optJSONObject(action.action),
                    info);

        }
        return click;
    }
}
