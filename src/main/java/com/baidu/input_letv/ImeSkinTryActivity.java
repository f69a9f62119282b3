/*
 * Skin try screen: a single edit box fills the window, gets focus at creation and asks for the
 * soft keyboard to stay visible. The newest instance is kept in a static field that getInstance
 * returns and that is cleared only by that same instance on destroy. Share callbacks are turned
 * into handler messages 0 and 1, and the progress dialog and failure toast methods are left
 * package-visible for that handler.
 */
package com.baidu.input_letv;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.ShareListener;

/**
 * 皮肤试用画面：皮肤装好后打开，输入框获得焦点，键盘以新皮肤弹出。同一时间只有一个实例，
 * 输入法收起时把它关掉。
 */
public class ImeSkinTryActivity extends ImeAbsActivity implements ShareListener {
    /**
     * Holds the most recently created instance, or null after it has been destroyed.
     */
    private static ImeSkinTryActivity instance;

    private final Handler handler = new SkinTryHandler(this);
    private ProgressDialog processDialog;
    private EditText editText;

    public static ImeSkinTryActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A newer instance replaces any older one here.
        instance = this;
        editText = new EditText(this);
        setContentView(editText);
        onTryFinished();
    }

    @Override
    protected void onDestroy() {
        dismissProcessDialog();
        // Cleared only if still this instance, so an older instance destroyed after a newer one
        // was created leaves the newer reference in place.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    final void showProcessDialog() {
        // Created once and reused on later calls.
        if (processDialog == null) {
            processDialog = new ProgressDialog(this);
            processDialog.setTitle(R.string.app_name);
            processDialog.setMessage(getString(R.string.label_linking));
        }
        // Not shown while the activity is finishing, which avoids showing a dialog on a closing
        // window.
        if (!isFinishing()) {
            processDialog.show();
        }
    }

    final void dismissProcessDialog() {
        if (processDialog != null && processDialog.isShowing()) {
            processDialog.dismiss();
        }
    }

    final void onTryFailed() {
        Toast.makeText(this, R.string.skin_install_failed, Toast.LENGTH_SHORT).show();
    }

    /**
     * 输入框取得焦点，弹出换了皮肤的键盘
     */
    final void onTryFinished() {
        editText.requestFocus();
        // SOFT_INPUT_STATE_ALWAYS_VISIBLE asks for the keyboard to be shown whenever the window
        // gets focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void onShareStart() {
        // Posts message 0 rather than acting on the calling thread.
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onShareComplete(String[] postedImages) {
        // Message 1 carries the posted images as its object.
        handler.obtainMessage(1, postedImages).sendToTarget();
    }
}
