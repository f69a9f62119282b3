/*
 * Builds two lookup tables, indexed by enum ordinal, that turn AbsPluginDetail.InstallStatus and
 * AbsPluginFetchInstallRunner.ErrorType constants into small case numbers starting at 1; ordinals
 * not listed keep the default 0. Both tables are filled once in the static initializer and are
 * only read afterward.
 */
package com.baidu.input.layout.store.plugin;

import com.baidu.input.layout.store.plugin.process.AbsPluginFetchInstallRunner;
import com.baidu.input.plugin.AbsPluginDetail;

class InstallStatusSwitchMap {
	/**
	 * Sized from values().length so every ordinal is a valid index; INSTALLED_NON_UPDATE maps to 1
	 * and INSTALLED_UPDATE to 2.
	 */
	static final int[] $SwitchMap$com$baidu$input$plugin$AbsPluginDetail$InstallStatus = new int[AbsPluginDetail.InstallStatus.values().length];
	static final int[] $SwitchMap$com$baidu$input$layout$store$plugin$process$AbsPluginFetchInstallRunner$ErrorType;

	static {
		// Each assignment has its own try, so a constant missing from the enum at run time raises
		// NoSuchFieldError and leaves only that slot at 0 instead of failing class initialization.
		try {
			$SwitchMap$com$baidu$input$plugin$AbsPluginDetail$InstallStatus[AbsPluginDetail.InstallStatus.INSTALLED_NON_UPDATE.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$baidu$input$plugin$AbsPluginDetail$InstallStatus[AbsPluginDetail.InstallStatus.INSTALLED_UPDATE.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		// ErrorType table: INSTALL_ERROR is 1, FETCH_ERROR is 2, NOT_SUPPORT_ERROR is 3.
		$SwitchMap$com$baidu$input$layout$store$plugin$process$AbsPluginFetchInstallRunner$ErrorType = new int[AbsPluginFetchInstallRunner.ErrorType.values().length];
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
