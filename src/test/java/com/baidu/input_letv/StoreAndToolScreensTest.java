package com.baidu.input_letv;

import static com.baidu.input_letv.Views.find;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.input.layout.ciku.CikuListView;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.IntentRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The store and the candidate tool screens, opened as the keyboard's menu opens them, with the
 * asset lists and icons that they read.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreAndToolScreensTest {

    private static Activity open(byte type) {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(IntentRouter.launchByType(app, type, null));
        Intent started = shadowOf(app).getNextStartedActivity();
        Activity activity;
        try {
            activity = Views.open(started);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * The store on its dictionary tab (type 1), first opened after install, clears the stale
     * files that its asset list names and shows the tab's pages.
     */
    @Test
    public void storeOpensOnTheDictionaryTab() {
        GlobalState.settings.setFlag(1836, true);
        Activity store = open((byte) 1);
        assertFalse(GlobalState.settings.getFlag(1836));
        assertNotNull(find(store.getWindow().getDecorView(), CikuListView.class));
    }

    /**
     * The store on its skin tab (type 9) shows the local skins, the default one and the custom
     * picture skin first, each listed by the file it applies from.
     */
    @Test
    public void storeOpensOnTheSkinTab() {
        View page = find(open((byte) 9).getWindow().getDecorView(),
                com.baidu.input.theme.ThemeSkinPage.class);
        assertNotNull(page);
        assertTrue(page.isShown());
        assertTrue(com.baidu.input.theme.ThemeManager.getInstance().getCount() >= 2);
    }

    /** The keyboard's "more tools" (type 47) opens the store on its plugin tab. */
    @Test
    public void moreToolsOpensThePluginStore() {
        assertNotNull(find(open((byte) 47).getWindow().getDecorView(),
                com.baidu.input.layout.store.plugin.PluginListView.class));
    }

    /** The candidate tool manager (type 43) lists the tools, each with its icon. */
    @Test
    public void candidateManagerListsToolsWithIcons() {
        ListView list = find(open((byte) 43).getWindow().getDecorView(), ListView.class);
        assertTrue(list.getAdapter().getCount() > 0);
        assertTrue(list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            ImageView icon = list.getChildAt(i).findViewById(R.id.icon);
            assertNotNull(((BitmapDrawable) icon.getDrawable()).getBitmap());
        }
    }
}
