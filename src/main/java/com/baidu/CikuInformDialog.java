/*
 * Shows a confirm/cancel dialog about data traffic that the user cannot dismiss by cancelling, and
 * passes the user's choice to ImeUserExperienceActivity.updateCallback. show parses the caller's
 * id into type and builds the dialog. The same object then receives the button clicks and the
 * dismissal, so the type and remindCheckBox set during show are read later by onClick and
 * onDismiss. The built dialog is kept in the shared GlobalState.dialog slot, and when opened from
 * ImeService it is attached to the input view's window.
 */
package com.baidu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.input.ImeUserExperienceActivity;
import com.baidu.input.pub.AccountManager;
import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.ImeService;
import com.baidu.input_letv.R;

// 用户体验--流量提示对话框
public class CikuInformDialog implements DialogInterface.OnClickListener,
        DialogInterface.OnDismissListener {

    /**
     * Ticking this box makes a confirm store 1 under setting 1802.
     */
    private CheckBox remindCheckBox;
    private Context context;

    /**
     * Stays -1 until show runs, and -1 matches no case in onClick.
     */
    private byte type = -1;

    public final void show(Context context, String id) {
        this.context = context;
        // Byte.parseByte throws NumberFormatException for text that is not a decimal number in
        // -128..127, and it does so before any dialog is built.
        type = Byte.parseByte(id);
        showDialog();
    }

    private final void showDialog() {
        LayoutInflater factory = LayoutInflater.from(context);
        View view = factory.inflate(R.layout.ciku_inform_dialog, null);
        ((TextView) view.findViewById(R.id.ciku_checkbox_info))
                .setVisibility(View.GONE);
        ((ImageView) view.findViewById(R.id.ciku_remind_img))
                .setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.ciku_remind_info))
                .setText(R.string.flow_message);
        remindCheckBox = (CheckBox) view.findViewById(R.id.ciku_checkbox);
        remindCheckBox.setText(R.string.update_ciku_dialog_checkbox);
        boolean isContext = context instanceof ImeService;
        AlertDialog.Builder build = new AlertDialog.Builder(context);
        build.setTitle(R.string.flow_title);
        build.setView(view);
        build.setIcon(R.drawable.noti);
        build.setPositiveButton(R.string.bt_confirm, this);
        build.setNegativeButton(R.string.bt_cancel, this);
        // Because the dialog is not cancelable, the back key and outside taps leave it open; only
        // the two buttons close it, and both are routed to onClick.
        build.setCancelable(false);
        // Replaces whatever dialog GlobalState.dialog held before.
        GlobalState.dialog = build.create();
        GlobalState.dialog.setOnDismissListener(this);
        if (isContext) {
            // 在输入法服务中弹出时需挂到输入视图的窗口上
            Window window = GlobalState.dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // A Service context has no window token of its own, so the token is borrowed from
            // inputView; getWindowToken is null unless that view is attached to a window.
            params.token = ((ImeService) context).inputView.getWindowToken();
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            window.setAttributes(params);
        }
        GlobalState.dialog.show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == AlertDialog.BUTTON_POSITIVE) {
            if (remindCheckBox != null && remindCheckBox.isChecked()) {
                // The checkbox is only honoured on confirm; cancelling ignores it.
                GlobalState.settings.setData(1802, 1);
            }
            // Types 1-15 and 17-34 share one path; any other type value skips both the account
            // setup and the callback.
            switch (type) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                case 27:
                case 28:
                case 29:
                case 30:
                case 31:
                case 32:
                case 33:
                case 34:
                    // AccountManager is set up lazily once; if init throws, initStatus stays false
                    // so the next confirm retries it, and the callback still runs either way.
                    if (!AccountManager.initStatus) {
                        try {
                            AccountManager.init(context.getApplicationContext());
                            AccountManager.initStatus = true;
                        } catch (Throwable t) {
                            AccountManager.initStatus = false;
                        }
                    }
                    if (ImeUserExperienceActivity.updateCallback != null) {
                        ImeUserExperienceActivity.updateCallback.onSelected(type);
                    }
                    break;
                default:
                    break;
            }
        } else if (which == AlertDialog.BUTTON_NEGATIVE) {
            if (ImeUserExperienceActivity.updateCallback != null) {
                ImeUserExperienceActivity.updateCallback.onDismissed(type);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (ImeUserExperienceActivity.updateCallback != null
                && type == 33) {
            ImeUserExperienceActivity.updateCallback.onDismissed(type);
        }
    }
}
