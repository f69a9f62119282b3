/*
 * Keeps one on/off flag per page in an array shared with Global.pageFlags, and stores those flags
 * in settings bytes starting at slot 181. refreshState loads the flags, then calls setMode for the
 * current page, which publishes that page's flag to currentFlag and Global.stateFlags[6].
 * toggleCurrent flips that flag, writes it back into the array and saves it. Saving is skipped
 * when loadFlags has forced every flag on.
 */
package com.baidu;

import com.baidu.input.emojis.EmojiManager;
import com.baidu.input.pub.Global;

public final class FlagArrayController extends BaseRenderer {
    /**
     * Once loadFlags runs this is the same array object as Global.pageFlags, so writes here also
     * change the global array.
     */
    protected boolean[] flags;
    /**
     * Set to false when stateFlags[47] forced every flag on, which stops saveFlags from storing
     * that forced state.
     */
    private boolean flagsFromStore;

    @Override
    protected final void refreshState() {
        loadFlags();
        BaseTask.setPage(Global.currentPage);
        setMode(Global.currentPage);
    }

    @Override
    public final void setMode(int flag) {
        Global.currentPage = flag;
        switch (flag) {
            case 3:
                if (EmojiManager.getInstance() != null) {
                    EmojiManager.getInstance().reset();
                }
                Global.settings.addCount((short) 300);
                break;
            case 4:
                Global.settings.addCount((short) 316);
                break;
        }
        CacheListener.notifyUpdate();
        if (Global.pageFlags != null) {
            // The page number is used directly as an index, so it must be a valid index into
            // flags.
            currentFlag = this.flags[flag];
        }
        Global.stateFlags[6] = currentFlag;
        applyChanges();
    }

    // Flags are stored two per byte from slot 181: even index in bits 0-1, odd index in bits 4-5.
    private final void loadFlags() {
        this.flagsFromStore = true;
        if (Global.pageFlags != null) {
            int j;
            this.flags = Global.pageFlags;
            int total = Global.pageFlags.length;
            if (Global.stateFlags[47]) {
                this.flagsFromStore = false;
                for (j = 0; j < total; j++) {
                    this.flags[j] = true;
                }
            } else if (Global.settings.getData(180) == (byte) 0) {
                Global.settings.setData(180, total);
                saveFlags();
                return;
            } else {
                for (j = 0; j < total; j++) {
                    byte value = Global.settings.getData(181 + (j >> 1));
                    if ((j & 1) == 1) {
                        value = (byte) ((value & 48) >> 4);
                    } else {
                        value = (byte) (value & 3);
                    }
                    // Only the 2-bit value 1 counts as on; for example, index 3 reads bits 4-5 of
                    // byte 182.
                    this.flags[j] = value == (byte) 1;
                }
            }
            Global.stateFlags[47] = false;
        }
    }

    private final void saveFlags() {
        if (this.flags != null && this.flagsFromStore) {
            int maxi;
            // At most 32 flags are written, which fills bytes 181 to 196.
            if (this.flags.length < 32) {
                maxi = this.flags.length;
            } else {
                maxi = 32;
            }
            for (int i = 0; i < maxi; i++) {
                byte next = Global.settings.getData(181 + (i >> 1));
                byte tail = (byte) (this.flags[i] ? 1 : 0);
                // The neighbouring flag's bits are kept; for example, index 5 keeps bits 0-1 of
                // byte 183 and sets bit 4 when its flag is on.
                if ((i & 1) == 1) {
                    next = (byte) (next & 3);
                    tail = (byte) (tail << 4);
                } else {
                    next = (byte) (next & 48);
                }
                Global.settings.setData(181 + (i >> 1), (int) (next | tail));
            }
        }
    }

    @Override
    public final void toggleCurrent(boolean notify) {
        if (notify) {
            boolean toggled;
            if (this.currentFlag) {
                toggled = false;
            } else {
                toggled = true;
            }
            this.currentFlag = toggled;
            if (this.flags != null) {
                this.flags[Global.currentPage] = this.currentFlag;
            }
            saveFlags();
            Global.stateFlags[6] = this.currentFlag;
        }
    }
}
