package com.baidu.input_letv;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.PreferenceKeys;
import com.baidu.input.pub.PrefsManager;

/**
 * Switches the floating keyboard on or off. The choice is stored under the float mode key; the
 * keyboard takes it up the next time it starts.
 */
public class ImeFloatModeActivity extends Activity implements CompoundButton.OnCheckedChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CheckBox box = new CheckBox(this);
        box.setText(getTitle());
        PrefsManager prefs = PrefsManager.getInstance();
        box.setChecked(prefs != null && prefs.getBoolean(PreferenceKeys.getInstance().getString(209), false));
        box.setOnCheckedChangeListener(this);
        setContentView(box);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        PrefsManager prefs = PrefsManager.getInstance();
        if (prefs != null) {
            prefs.putBoolean(PreferenceKeys.getInstance().getString(209), checked).apply();
            GlobalState.configChanged = true;
        }
    }
}
