package com.baidu.input.ime.editor.update;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.BaseInstallDialog;
import com.baidu.UpdateDialog2;
import com.baidu.input.noti.NotiMessage;
import com.baidu.input.noti.NotificationCache;
import com.baidu.input.noti.UpdateConfirmListener;
import com.baidu.input.noti.UpdateNotification;
import com.baidu.input_letv.R;

import java.io.File;

/**
 * The update prompt drawn by the update notice's own page: the page over "update now" and
 * "later" buttons. "Update now" hands over to the dialog that asked for it, or installs the
 * downloaded package when none did.
 */
public class ImageUpdateDialog extends Dialog {
    protected final LinearLayout root;
    /** Opened from the update notice, whose downloaded package "update now" installs. */
    protected final boolean fromNoti;
    protected final boolean editorUpdate;
    protected BaseInstallDialog installer;
    protected int type;

    /**
     * The page of the update notice, or null when there is none. With local, a page that is a
     * file on the device is given as a file: URL.
     */
    public static String getUrlFromNoti(Context context, boolean local) {
        NotiMessage item = NotificationCache.getInstance().getSpecialItem(16);
        if (!(item instanceof UpdateNotification) || TextUtils.isEmpty(item.url)) {
            return null;
        }
        if (local && new File(item.url).exists()) {
            return "file://" + item.url;
        }
        return item.url;
    }

    /** Whether the files of the update notice's page are all on the device. */
    public static boolean checkResReady(Context context) {
        NotiMessage item = NotificationCache.getInstance().getSpecialItem(16);
        return item != null && item.areResourcesReady();
    }

    /** Whether the update notice comes with its own page. */
    public static boolean checkIsImageUpdate(Context context) {
        return getUrlFromNoti(context, false) != null;
    }

    public static ImageUpdateDialog getDialog(Context context, String url, boolean fromNoti, boolean editorUpdate) {
        if (context == null || TextUtils.isEmpty(url)) {
            return null;
        }
        ImageUpdateDialog dialog = new ImageUpdateDialog(context, fromNoti, editorUpdate);
        dialog.load(url);
        return dialog;
    }

    protected ImageUpdateDialog(Context context, boolean fromNoti, boolean editorUpdate) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.fromNoti = fromNoti;
        this.editorUpdate = editorUpdate;
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        setContentView(root);
    }

    protected void load(String url) {
        WebView page = new WebView(getContext());
        page.loadUrl(url);
        root.addView(page, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        addOptions();
        LinearLayout buttons = new LinearLayout(getContext());
        Button later = new Button(getContext());
        later.setText(R.string.noti_no);
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button now = new Button(getContext());
        now.setText(R.string.noti_yes);
        now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                confirm(v);
            }
        });
        buttons.addView(later, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(now, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
    }

    /** Room for more controls between the page and the buttons. */
    protected void addOptions() {
    }

    /**
     * The dialog that asked for this prompt, and its kind of prompt: 1 asks for the update, 2
     * downloads it.
     */
    public void setInstaller(BaseInstallDialog installer, int type) {
        this.installer = installer;
        this.type = type;
    }

    protected void confirm(View v) {
        if (!fromNoti && installer instanceof UpdateDialog2) {
            if (type == 1) {
                ((UpdateDialog2) installer).requestUpdate();
            } else {
                ((UpdateDialog2) installer).startDownload();
            }
        } else {
            new UpdateConfirmListener(getContext()).onClick(v);
        }
    }
}
