package com.baidu.input.layout.ciku.cell;

import com.baidu.input.pub.GlobalState;

/**
 * Keeps the engine's list of cell dictionaries in step with its files after they were reset.
 */
public final class CellManager {
    private static CellManager instance;

    private CellManager() {
    }

    public static synchronized CellManager getInstance() {
        if (instance == null) {
            instance = new CellManager();
        }
        return instance;
    }

    /** After a reset of the input data: the reopened engine writes out its cell list afresh. */
    public void clearAll() {
        if (GlobalState.inputCore != null) {
            synchronized (GlobalState.inputCore) {
                GlobalState.refreshCells();
            }
        }
    }
}
