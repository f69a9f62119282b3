package com.baidu.input_letv;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.widget.TextView;

import com.baidu.input.pref.PrefPageController;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.NetworkUtil;

/**
 * The launcher screen: the root settings page. Opened from the launcher (or with "checkimestate"
 * left true) while the input method is not yet the active one, it starts the setup guide first.
 */
public class ImeMainConfigActivity extends PreferenceActivity {
    /** Title size (sp) and colour that the custom preference rows use. */
    public static float textSize = 18;
    public static int textColor = 0xff000000;

    public boolean isForeground;
    /** Set when a click on this page opens another screen or changes a setting. */
    public boolean childLaunched;
    private PrefPageController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textColor = new TextView(this).getCurrentTextColor();
        NetworkUtil.checkSdcard(this);
        controller = new PrefPageController(this, (byte) 0);
        if (savedInstanceState == null && getIntent().getBooleanExtra("checkimestate", true)
                && !GlobalState.isImeActive(this)) {
            startActivity(new Intent(this, ImeGuiderActivity.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
        childLaunched = false;
    }

    @Override
    protected void onPause() {
        isForeground = false;
        ImeSubConfigActivity.saveChanges(childLaunched);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        controller.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen screen, Preference preference) {
        controller.handlePreferenceClick(screen, preference);
        return super.onPreferenceTreeClick(screen, preference);
    }
}
