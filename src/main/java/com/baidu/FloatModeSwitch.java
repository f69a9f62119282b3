/*
 * Decides whether a focused class name should switch the keyboard into float mode, using a list of
 * hash codes built from the entries read for force_float_mode. A match shows a short toast and
 * dispatches key code 109 through the controller. That happens only in landscape, outside float
 * mode and without settings flag 2550.
 */
package com.baidu;

import android.content.Context;
import android.widget.Toast;

import com.baidu.input.pub.PubFileUtil;
import com.baidu.input.pub.Global;
import com.baidu.input_letv.R;

import java.util.ArrayList;
import java.util.List;

public class FloatModeSwitch {
    private Context context;
    private List<Integer> forcedHashes;
    private boolean lastForced;
    private int lastHash;

    public FloatModeSwitch(Context context) {
        this.context = context;
        init();
    }

    public void init() {
        String[] classNames = PubFileUtil.read(context, "force_float_mode");
        if (classNames != null && classNames.length > 0) {
            // Names are kept only as String hash codes, so matching compares hashes rather than
            // text. When nothing is read the list stays null and no name matches.
            this.forcedHashes = new ArrayList();
            for (int i = 0; i < classNames.length; i++) {
                this.forcedHashes.add(Integer.valueOf(classNames[i].hashCode()));
            }
        }
    }

    // Caches the result for the last looked-up hash.
    private boolean isInForceList(int hash) {
        if (this.lastHash == 0 || this.lastHash != hash) {
            this.lastHash = hash;
            if (this.forcedHashes != null && this.forcedHashes.size() > 0) {
                int i = 0;
                while (i < this.forcedHashes.size()) {
                    // Integer.hashCode returns the stored int itself, so this is a plain hash
                    // comparison.
                    if (hash == ((Integer) this.forcedHashes.get(i)).hashCode()) {
                        this.lastForced = true;
                        return this.lastForced;
                    }
                    i++;
                }
                this.lastForced = false;
            }
        }
        return this.lastForced;
    }

    public boolean tryForceFloat(String clsName) {
        if (clsName == null || Global.isPortrait || Global.isFloatMode() || ((Global.settings != null && Global.settings.getFlag(2550)) || !isInForceList(clsName.hashCode()))) {
            return false;
        }
        Toast.makeText(Global.imeService, R.string.floatmode_force_switch, 0).show();
        Global.imeService.controller.dispatchKeyCode(109);
        return true;
    }
}
