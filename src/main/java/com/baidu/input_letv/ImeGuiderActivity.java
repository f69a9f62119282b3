package com.baidu.input_letv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.LoginGuideView;
import com.baidu.input.ime.inputtype.InputTypeGuideView;
import com.baidu.input.pub.GlobalState;

/**
 * Setup guide: first enable this input method and make it the current one, then pick an input
 * type, then (once) the login page. GuiderSettingObserver follows the two system settings.
 */
public class ImeGuiderActivity extends Activity implements View.OnClickListener {
    /** Bit 0: the input method is enabled; bit 0x10: it is also the current one. */
    int stepFlags;
    Button enableImeButton;
    Button switchImeButton;
    private View setupPage;
    private InputTypeGuideView inputTypePage;
    private LoginGuideView loginPage;
    private GuiderSettingObserver observer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        page.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setText(R.string.app_name);
        title.setTextSize(22);
        title.setGravity(Gravity.CENTER);
        page.addView(title);
        enableImeButton = new Button(this);
        enableImeButton.setText("1. \u542f\u7528\u8f93\u5165\u6cd5");
        enableImeButton.setOnClickListener(this);
        page.addView(enableImeButton);
        switchImeButton = new Button(this);
        switchImeButton.setText("2. \u5207\u6362\u8f93\u5165\u6cd5");
        switchImeButton.setOnClickListener(this);
        page.addView(switchImeButton);
        setupPage = page;
        setContentView(page);

        observer = new GuiderSettingObserver(this, new Handler());
        getContentResolver().registerContentObserver(
                Settings.Secure.getUriFor(Settings.Secure.ENABLED_INPUT_METHODS), false, observer);
        getContentResolver().registerContentObserver(
                Settings.Secure.getUriFor(Settings.Secure.DEFAULT_INPUT_METHOD), false, observer);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Settings may have changed while the system screens were on top.
        observer.onChange(false);
        if (loginPage != null) {
            loginPage.updateLoginState();
        }
    }

    @Override
    protected void onDestroy() {
        getContentResolver().unregisterContentObserver(observer);
        if (loginPage != null) {
            loginPage.release();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v == enableImeButton) {
            startActivity(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS));
        } else if (v == switchImeButton) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showInputMethodPicker();
        }
    }

    final boolean isImeEnabled() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        for (InputMethodInfo info : imm.getEnabledInputMethodList()) {
            if (getPackageName().equals(info.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    final boolean isSetupComplete() {
        return isImeEnabled() && GlobalState.isImeActive(this);
    }

    /**
     * Shows the step that stepFlags has reached: the input type page once setup is complete,
     * otherwise the two setup buttons with only the next step usable.
     */
    final void refreshViews() {
        if (isImeEnabled()) {
            stepFlags |= 1;
        } else {
            stepFlags &= ~1;
        }
        if ((stepFlags & 0x10) != 0) {
            if (inputTypePage == null && loginPage == null) {
                inputTypePage = new InputTypeGuideView(this);
                setContentView(inputTypePage);
            }
            return;
        }
        if (inputTypePage != null || loginPage != null) {
            return;
        }
        enableImeButton.setEnabled((stepFlags & 1) == 0);
        switchImeButton.setEnabled((stepFlags & 1) != 0);
        setupPage.invalidate();
    }

    public final void switchToLoginSettingsPage() {
        if (loginPage == null) {
            loginPage = new LoginGuideView(this);
        }
        setContentView(loginPage);
    }

    /**
     * Records that the login page has done its work, so the guide skips it next time.
     */
    public final void setPageId() {
        if (GlobalState.settings != null) {
            GlobalState.settings.setData(2603, 1);
        }
    }

    public final void doFinish() {
        if (loginPage != null) {
            loginPage.dismissDialogs();
        }
        finish();
    }
}
