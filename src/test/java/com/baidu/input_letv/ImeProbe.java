package com.baidu.input_letv;

import android.view.KeyEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImeProbe {
    @Test
    public void probe() throws Exception {
        ImeHost host = ImeHost.start();
        System.out.println("PROBE started; inputView=" + host.ime.inputView + " shown=" + host.ime.isInputViewShown());
        host.pressKey(KeyEvent.KEYCODE_N);
        host.pressKey(KeyEvent.KEYCODE_I);
        System.out.println("PROBE text=[" + host.text() + "]");
        host.pressKey(KeyEvent.KEYCODE_SPACE);
        System.out.println("PROBE text=[" + host.text() + "]");
    }
}
