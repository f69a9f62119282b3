package com.baidu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputConnection;
import android.widget.Toast;

import com.baidu.input.pub.GlobalState;

import org.json.JSONObject;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Helpers of the clipboard, note and float window screens.
 */
public final class BaseUtils {

    private BaseUtils() {
    }

    // ---- text ----

    /**
     * Line breaks become spaces, so a record shows on one line. Null stays null.
     */
    public static String filterNewline(String text) {
        if (text == null) {
            return null;
        }
        return text.replace("\r\n", " ").replace('\n', ' ').replace('\r', ' ');
    }

    /**
     * The text as a list row shows it: without leading and trailing blanks.
     */
    public static String normalizeText(String text) {
        return text == null ? null : text.trim();
    }

    public static String trimForDisplay(String text) {
        return normalizeText(text);
    }

    public static String formatDisplayText(String text) {
        return normalizeText(text);
    }

    /**
     * The clock time for a time of the same day as now, the date otherwise, in the user's format.
     */
    public static String formatTime(Context context, long time, long now) {
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(time);
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        boolean sameDay = at.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && at.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
        return (sameDay ? DateFormat.getTimeFormat(context) : DateFormat.getDateFormat(context))
                .format(new Date(time));
    }

    /**
     * One line of "key=value" pairs joined by '&', both URL-encoded; parseParams reads it back.
     */
    public static String mapToString(Map<?, ?> map) {
        StringBuilder sb = new StringBuilder();
        if (map == null) {
            return "";
        }
        try {
            for (Map.Entry<?, ?> e : map.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(String.valueOf(e.getKey()), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
        } catch (Exception e) {
        }
        return sb.toString();
    }

    public static Map<String, String> parseParams(String line) {
        Map<String, String> map = new HashMap<String, String>();
        if (line == null) {
            return map;
        }
        for (String pair : line.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            try {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (Exception e) {
            }
        }
        return map;
    }

    /**
     * Each top-level field of obj as text.
     */
    public static Map<String, String> jsonToMap(JSONObject obj) {
        Map<String, String> map = new HashMap<String, String>();
        Iterator<String> keys = obj.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, obj.optString(key));
        }
        return map;
    }

    // ---- colours, sizes, views ----

    public static int withAlpha(int color, int alpha) {
        return (color & 0x00ffffff) | ((alpha & 0xff) << 24);
    }

    /**
     * Scales the colour's own alpha by factor (0 to 1).
     */
    public static int withAlpha(int color, float factor) {
        return withAlpha(color, Math.round(Color.alpha(color) * factor));
    }

    public static float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                GlobalState.getAppContext().getResources().getDisplayMetrics());
    }

    public static int dipToPx(float dp) {
        return Math.round(dpToPx(dp));
    }

    @SuppressWarnings("deprecation")
    public static void setBackground(View view, Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    public static void setViewBackground(View view, Drawable drawable) {
        setBackground(view, drawable);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * An edit box inside a list keeps its touches to itself from Honeycomb on, where it can
     * select and scroll text.
     */
    public static boolean shouldDisallowIntercept() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean shouldDisallowParentIntercept() {
        return shouldDisallowIntercept();
    }

    public static void showToast(String text) {
        Toast.makeText(GlobalState.getAppContext(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * An alert with the given parts; a resource id of -1 (or a null view or listener) leaves that
     * part out. With a window token it is attached to that window, as the input method's own
     * windows need.
     */
    public static AlertDialog createDialog(Context context, IBinder token, int icon, int title,
            int text, View customView, int positiveResId,
            DialogInterface.OnClickListener positiveListener, int negativeResId,
            DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (icon != -1) {
            builder.setIcon(icon);
        }
        if (title != -1) {
            builder.setTitle(title);
        }
        if (text != -1) {
            builder.setMessage(text);
        }
        if (customView != null) {
            builder.setView(customView);
        }
        if (positiveResId != -1) {
            builder.setPositiveButton(positiveResId, positiveListener);
        }
        if (negativeResId != -1) {
            builder.setNegativeButton(negativeResId, negativeListener);
        }
        AlertDialog dialog = builder.create();
        if (token != null) {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.token = token;
            lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            window.setAttributes(lp);
        }
        return dialog;
    }

    // ---- contacts, editor, clipboard, float window ----

    /**
     * The contact name saved for a phone number, or null.
     */
    public static String findContactName(Context context, String number) {
        if (number == null || number.length() == 0) {
            return null;
        }
        Cursor cursor = null;
        try {
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(number));
            cursor = context.getContentResolver().query(uri,
                    new String[] {ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Commits text into the editor the input method is serving.
     */
    public static void pasteText(String text) {
        if (GlobalState.imeService == null) {
            return;
        }
        InputConnection ic = GlobalState.imeService.getCurrentInputConnection();
        if (ic != null) {
            ic.commitText(text, 1);
        }
    }

    /**
     * Opening the clip list consumes the "new clip" mark.
     */
    public static void refreshClipSession() {
        ClipboardMonitor.clearClipTime(GlobalState.getAppContext());
    }

    /**
     * A paste offer does not outlive the screen going off.
     */
    public static void onScreenOff() {
        ClipboardMonitor.clearPasteTime(GlobalState.getAppContext());
    }

    /**
     * Hides the keyboard once the float window's content, which it was typing into, is closed.
     */
    public static void closeFloatInput() {
        if (GlobalState.imeService != null) {
            GlobalState.imeService.requestHideSelf(0);
        }
    }

    /**
     * On MIUI from Android 4.3 the system may keep float windows hidden.
     */
    public static boolean isRestrictedDevice() {
        return SystemSettingIntents.isSupported();
    }

    /**
     * Opens the system screen where float windows are allowed for packageName (this app when
     * null): MIUI's permission editor, or the app details page with secondary or where the editor
     * is missing.
     */
    public static void launch(Context context, String packageName, boolean secondary,
            boolean clearTop) {
        String pkg = packageName != null ? packageName : context.getPackageName();
        Intent intent = !secondary && SystemSettingIntents.supportsPrimarySetting(context)
                ? SystemSettingIntents.createPrimarySettingIntent(context, pkg)
                : SystemSettingIntents.createSecondarySettingIntent(context, pkg);
        if (clearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }
}
