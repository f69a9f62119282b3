package com.baidu.input_letv;

import android.view.KeyEvent;

import com.baidu.LayoutElement;
import com.baidu.input.pub.GlobalState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "qwerty")
public class ImeProbe {
    @Test
    public void probe() throws Exception {
        ImeHost host = ImeHost.start();
        System.out.println("PROBE started; inputView=" + host.ime.inputView + " shown=" + host.ime.isInputViewShown());
        LayoutElement[] keys = host.ime.inputView.currentScreen.keys;
        System.out.println("PROBE keys=" + (keys == null ? -1 : keys.length) + " mode=" + GlobalState.inputMode
                + " softH=" + GlobalState.lastSoftH + " blocked=" + GlobalState.touchBlocked + ";");
        System.out.println("PROBE touch n " + host.touchKey('n') + " i " + host.touchKey('i'));
        System.out.println("PROBE cands=[" + host.candidates() + "] text=[" + host.text() + "]");
        host.touchKey(983040 + 7);
        System.out.println("PROBE after space cands=[" + host.candidates() + "] text=[" + host.text() + "] composing=" + GlobalState.composing);
        host.touchKey(983040 + 36);
        System.out.println("PROBE after delete text=[" + host.text() + "]");
        System.out.println("PROBE touch sym " + host.touchKey(983040 + 6) + " type=" + host.ime.imeConfig.type + " keys=" + host.ime.inputView.currentScreen.keys.length);
        System.out.println("PROBE touch 1 " + host.touchKey('1') + " text=[" + host.text() + "]");
        System.out.println("PROBE touch back " + host.touchKey(983040 + 4) + " type=" + host.ime.imeConfig.type + " keys=" + host.ime.inputView.currentScreen.keys.length);
        host.touchKey('h');
        host.touchKey('a');
        System.out.println("PROBE cands=[" + host.candidates() + "] text=[" + host.text() + "]");
        host.touchKey(983040 + 39);
        System.out.println("PROBE after enter text=[" + host.text() + "]");
        host.touchKey(983040 + 39);
        System.out.println("PROBE after 2nd enter text=[" + host.text().replace("\n", "\\n") + "]");
        host.pressKey(KeyEvent.KEYCODE_N);
        host.pressKey(KeyEvent.KEYCODE_I);
        System.out.println("PROBE hard cands=[" + host.candidates() + "] text=[" + host.text().replace("\n", "\\n") + "]");
        host.pressKey(KeyEvent.KEYCODE_SPACE);
        System.out.println("PROBE after hard space text=[" + host.text().replace("\n", "\\n") + "]");
        host.ime.hideWindow();
        ShadowLooper.idleMainLooper();
        System.out.println("PROBE hidden shown=" + host.ime.isInputViewShown());
    }
}
