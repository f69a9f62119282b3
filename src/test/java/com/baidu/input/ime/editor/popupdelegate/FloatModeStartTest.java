package com.baidu.input.ime.editor.popupdelegate;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.baidu.FloatModeView;
import com.baidu.ZeroHeightView;
import com.baidu.input.pub.PreferenceKeys;
import com.baidu.input.pub.PrefsManager;
import com.baidu.input_letv.ImeHost;
import com.baidu.input_letv.ShadowNinePatchBitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * With float mode kept from before, the keyboard starts floating: the service's window holds a
 * line that, once drawn, shows the keyboard in its float window.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNinePatchBitmapFactory.class)
public class FloatModeStartTest {
    @Test
    public void floatModeKeptFloatsTheKeyboardAtTheStart() throws Exception {
        PrefsManager.getInstance().putBoolean(PreferenceKeys.getInstance().getKey(209), true).apply();
        ImeHost host = ImeHost.start();
        // The window holds the line one pixel high as its input view, and draws it.
        ZeroHeightView line = host.ime.fullInputView;
        assertTrue(line.isShown());
        line.draw(new Canvas(Bitmap.createBitmap(line.getWidth(), 1, Bitmap.Config.ARGB_8888)));
        ShadowLooper.idleMainLooper();
        FloatModeView floating = FloatModeView.getInstance(host.ime);
        assertTrue(floating.isShowing());
        assertSame(floating, host.ime.inputView.getParent());
    }
}
