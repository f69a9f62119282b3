/*
 * Produces a click handler from a notification's click JSON, as one of the NotiClickFactory
 * singletons. The "action" field picks the handler class, and the handler receives the object
 * nested under that action's key along with the message. The by-name method parses the action from
 * a string and fills the handler through setNotiInfoExtra. The by-id method parses an ordinal and
 * uses setNotiInfo. Both methods share the same mapping and fallback.
 */
package com.baidu.input.noti;

import com.baidu.input.noti.AbsNotiClick.NotiClickAction;

import org.json.JSONObject;

/**
 * Maps DETAIL to ItemNotiClick and VIEW to SettingNotiClick; any other action falls back to
 * NotiCenterClick.
 */
public final class SimpleNotiClickFactory implements NotiClickFactory {
    private static SimpleNotiClickFactory instance = null;

    private SimpleNotiClickFactory() {
    }

    /**
     * Lazy singleton: the first caller builds the instance under the class lock, and later callers
     * return it without locking.
     */
    public static SimpleNotiClickFactory getInstance() {
        if (instance == null) {
            synchronized (SimpleNotiClickFactory.class) {
                if (instance == null) {
                    instance = new SimpleNotiClickFactory();
                }
            }
        }
        return instance;
    }

    @Override
    public AbsNotiClick createClickByName(JSONObject obj, NotiMessage info) {
        // Remains null when obj is null, so callers get null back.
        AbsNotiClick click = null;
        if (obj != null) {
            NotiClickAction action = NotiClickAction.fromAction(obj
                    .optString("action"));

             switch (action) {
                case DETAIL: {
                        click = new ItemNotiClick();
                    }
                    break;
                case VIEW: {
                        click = new SettingNotiClick();
                    }
                    break;
                default: {
                        // Resetting action here makes the nested lookup use the DEFAULT key.
                        // optJSONObject gives null when that key is absent.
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
            // A missing or non-numeric "action" becomes 0 through optInt and is mapped by
            // fromOrdinal(0).
            NotiClickAction action = NotiClickAction.fromOrdinal(obj
                    .optInt("action"));

             switch (action) {
                case DETAIL: {
                        click = new ItemNotiClick();
                    }
                    break;
                case VIEW: {
                        click = new SettingNotiClick();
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
