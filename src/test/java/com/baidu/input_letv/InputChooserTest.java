package com.baidu.input_letv;

import static com.baidu.input_letv.Views.tap;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.RadioButton;

import com.baidu.WordStatsHolder;
import com.baidu.input.ime.inputtype.InputTypeManager;
import com.baidu.input.noti.NotificationCache;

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
        // The user taps the row titled 五笔; the keyboard then starts on the wubi board (35).
        for (int i = 0; i < chooser.container.getChildCount(); i++) {
            RadioButton row = (RadioButton) chooser.container.getChildAt(i);
            if (row.getText().toString().equals("五笔")) {
                row.performClick();
            }
        }
        ImeHost host = ImeHost.start();
        assertEquals(35, host.ime.imeConfig.type);
    }

    /** A value the server sends for the cangjie type (6) counts for cangjie, not for zhuyin (5). */
    @Test
    public void aServerValueForOneTypeCountsForThatType() throws Exception {
        ImeMainConfigActivity launcher = Robolectric.buildActivity(ImeMainConfigActivity.class,
                new Intent().putExtra("checkimestate", false)).setup().get();
        NotificationCache cache = NotificationCache.getInstance();
        cache.ensureLoaded();
        cache.parseAndApply("{\"status\":0,\"input_type6\":20140101}");
        ImeSubConfigActivity general = Robolectric.buildActivity(ImeSubConfigActivity.class,
                tap(launcher, "常规设置")).setup().get();
        Robolectric.buildActivity(ImeInputChooserActivity.class, tap(general, "竖屏输入方式")).setup();
        // No data installed: a stored value makes state 1, none makes 0.
        WordStatsHolder[] items = InputTypeManager.getInstance().getItems();
        assertEquals(6, items[1].getId());
        assertEquals(1, items[1].getState());
        assertEquals(0, items[0].getState());
    }
}
