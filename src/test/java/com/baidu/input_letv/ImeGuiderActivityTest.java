package com.baidu.input_letv;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.ViewGroup;

import com.baidu.LoginGuideView;
import com.baidu.input.ime.inputtype.InputTypeGuideView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInputMethodManager;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ImeGuiderActivityTest {

    @Test
    public void theGuideLeadsFromSetupToTheInputTypePage() {
        ActivityController<ImeGuiderActivity> controller =
                Robolectric.buildActivity(ImeGuiderActivity.class).setup();
        ImeGuiderActivity guide = controller.get();
        // Not yet enabled: only the first step is usable.
        assertTrue(guide.enableImeButton.isEnabled());
        assertFalse(guide.switchImeButton.isEnabled());

        // Back from the system's input method settings with the method enabled: step two.
        ShadowInputMethodManager imm = shadowOf((InputMethodManager) guide.getSystemService(
                Context.INPUT_METHOD_SERVICE));
        imm.setEnabledInputMethodInfoList(Collections.singletonList(new InputMethodInfo(
                guide.getPackageName(), ImeService.class.getName(), "ime", null)));
        controller.pause().resume();
        assertFalse(guide.enableImeButton.isEnabled());
        assertTrue(guide.switchImeButton.isEnabled());

        // Picked as the current one: the input type page follows.
        Settings.Secure.putString(guide.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                guide.getPackageName() + "/" + ImeService.class.getName());
        controller.pause().resume();
        ViewGroup content = guide.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof InputTypeGuideView);

        // A type is picked and started: the login page follows once, and its start closes the guide.
        guide.findViewById(R.id.ipt_type_wb_radio).performClick();
        guide.findViewById(R.id.config_start).performClick();
        assertTrue(content.getChildAt(0) instanceof LoginGuideView);
        guide.findViewById(R.id.input_start).performClick();
        assertTrue(guide.isFinishing());
    }
}
