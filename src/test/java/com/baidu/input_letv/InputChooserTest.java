package com.baidu.input_letv;

import static com.baidu.input_letv.Views.tap;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.baidu.KeyboardState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The portrait input type picked in the settings is the board the keyboard next starts on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNinePatchBitmapFactory.class)
public class InputChooserTest {
    @Test
    public void thePickedTypeIsTheBoardTheKeyboardStartsOn() throws Exception {
        ImeMainConfigActivity launcher = Robolectric.buildActivity(ImeMainConfigActivity.class,
                new Intent().putExtra("checkimestate", false)).setup().get();
        ImeSubConfigActivity general = Robolectric.buildActivity(ImeSubConfigActivity.class,
                tap(launcher, "常规设置")).setup().get();
        ImeInputChooserActivity chooser = Robolectric.buildActivity(ImeInputChooserActivity.class,
                tap(general, "竖屏输入方式")).setup().get();
        // The fourth type: English (slot 3).
        int picked = 3;
        View row = chooser.container.findViewWithTag(Integer.valueOf(picked));
        row.performClick();

        ImeHost host = ImeHost.start();
        assertEquals(KeyboardState.typeForSlot(picked, false), host.ime.imeConfig.type);
    }
}
