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
import com.baidu.input.pub.ResourceStrings;

/**
 * One settings page below the root: "settype" picks the page that PrefPageController builds,
 * "title" names it and "menulogo" is handed on to the screens it opens.
 */
public class ImeSubConfigActivity extends PreferenceActivity {
    public boolean isForeground;
    /** Set when a click on this page opens another screen or changes a setting. */
    public boolean childLaunched;
    /** Set before a login screen is opened; the page is rebuilt when this screen returns. */
    public boolean loginPending;
    public boolean menuLogo;
    private PrefPageController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        if (title != null) {
            setTitle(title);
        }
        menuLogo = intent.getBooleanExtra("menulogo", false);
        ImeMainConfigActivity.textColor = new TextView(this).getCurrentTextColor();
        NetworkUtil.checkSdcard(this);
        NetworkUtil.isOnline(this);
        // The entries' messages come from the info strings.
        ResourceStrings.loadResources(this, true);
        controller = new PrefPageController(this, intent.getByteExtra("settype", (byte) -1));
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
        childLaunched = false;
        if (loginPending) {
            loginPending = false;
            controller.update();
        }
    }

    @Override
    protected void onPause() {
        isForeground = false;
        saveChanges(childLaunched);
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

    /**
     * Writes the options out when a setting changed, and has the keyboard read them again the
     * next time it starts.
     */
    static void saveChanges(boolean changed) {
        if ((changed || GlobalState.settingsChanged || GlobalState.prefsDirty) && GlobalState.settings != null) {
            GlobalState.settings.save(true);
            GlobalState.settingsChanged = false;
            GlobalState.prefsDirty = false;
            GlobalState.configChanged = true;
        }
    }
}
