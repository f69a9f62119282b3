/*
 * Turns the click part of a notification's JSON into a concrete click handler, as one of several
 * interchangeable NotiClickFactory singletons. Both creation methods read the "action" field, pick
 * a handler class from it, give that handler the nested object stored under the chosen action's
 * key together with the message, and return it. They differ only in whether the action is read as
 * a name or as an ordinal number, and in which setter fills the handler.
 */
package com.baidu.input.noti;

import com.baidu.input.noti.AbsNotiClick.NotiClickAction;

import org.json.JSONObject;

/**
 * Maps BROWSE to BrowseNotiClick and VIEW to ActivityNotiClick. DETAIL is not handled here and
 * falls back to NotiCenterClick.
 */
public final class BrowseNotiClickFactory implements NotiClickFactory {
    private static BrowseNotiClickFactory instance = null;

    private BrowseNotiClickFactory() {
    }

    /**
     * Lazily builds the shared instance. The outer check skips locking once it exists, and the
     * inner check stops a second thread that also saw null from building another.
     */
    public static BrowseNotiClickFactory getInstance() {
        if (instance == null) {
            synchronized (BrowseNotiClickFactory.class) {
                if (instance == null) {
                    instance = new BrowseNotiClickFactory();
                }
            }
        }
        return instance;
    }

    @Override
    public AbsNotiClick createClickByName(JSONObject obj, NotiMessage info) {
        // Stays null, and is returned as null, when obj is null.
        AbsNotiClick click = null;
        if (obj != null) {
            // optString yields an empty string when "action" is missing, and that string is mapped
            // like any other name.
            NotiClickAction action = NotiClickAction.fromAction(obj
                    .optString("action"));

             switch (action) {
                case BROWSE: {
                        click = new BrowseNotiClick();
                    }
                    break;
                case VIEW: {
                        click = new ActivityNotiClick();
                    }
                    break;
                default: {
                        // Rewriting action makes the fallback read its nested settings from the
                        // DEFAULT key rather than from the unrecognised one.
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
            // optInt yields 0 when "action" is missing or not numeric, so such input is mapped
            // through fromOrdinal(0).
            NotiClickAction action = NotiClickAction.fromOrdinal(obj
                    .optInt("action"));

             switch (action) {
                case BROWSE: {
                        click = new BrowseNotiClick();
                    }
                    break;
                case VIEW: {
                        click = new ActivityNotiClick();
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
