package com.baidu.input_letv;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class H5TmpProbeTest {
    @Test
    public void probe() throws Exception {
        String[] names = {"ImeAppMainActivity"};
        for (String n : names) {
            try {
                Class<? extends Activity> c = (Class<? extends Activity>) Class.forName("com.baidu.input_letv." + n);
                Robolectric.buildActivity(c).setup();
                System.out.println("H5PROBE OK " + n);
            } catch (Throwable t) {
                Throwable r = t;
                while (r.getCause() != null) r = r.getCause();
                String where = "";
                for (StackTraceElement e : r.getStackTrace()) {
                    if (e.getClassName().startsWith("com.baidu") || e.getClassName().startsWith("com.letv")) { where = e.toString(); break; }
                }
                System.out.println("H5PROBE FAIL " + n + " " + r + " @ " + where);
            }
        }
    }
}
