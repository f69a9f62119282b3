/*
 * Holds a lookup table, filled once when the class loads, that turns an ErrorType ordinal into a
 * small case number: INSTALL_ERROR gives 1, FETCH_ERROR gives 2, NOT_SUPPORT_ERROR gives 3, and
 * every other ordinal gives 0.
 */
package com.baidu;

import com.baidu.input.layout.store.plugin.process.AbsPluginFetchInstallRunner;

// Maps ErrorType ordinals to the case labels of a switch over them.
class ErrorTypeSwitchMap {
    /**
     * Sized from values() so that every ordinal has a slot.
     */
    static final int[] $SwitchMap$com$baidu$input$layout$store$plugin$process$AbsPluginFetchInstallRunner$ErrorType = new int[AbsPluginFetchInstallRunner.ErrorType.values().length];

    static {
        // Each assignment sits in its own try, so a constant that is absent at run time leaves
        // only its own slot at 0.
        try {
            $SwitchMap$com$baidu$input$layout$store$plugin$process$AbsPluginFetchInstallRunner$ErrorType[AbsPluginFetchInstallRunner.ErrorType.INSTALL_ERROR.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$baidu$input$layout$store$plugin$process$AbsPluginFetchInstallRunner$ErrorType[AbsPluginFetchInstallRunner.ErrorType.FETCH_ERROR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$baidu$input$layout$store$plugin$process$AbsPluginFetchInstallRunner$ErrorType[AbsPluginFetchInstallRunner.ErrorType.NOT_SUPPORT_ERROR.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
