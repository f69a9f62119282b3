/*
 * Receives a runner's error state, percent and completion flag for one package.
 */
package com.baidu.input.layout.store.boutique.process;

public interface ProcessListener {
	void onProcessChanged(BoutiqueDownloadInstallRunner.ErrorType errorType, int percent, String packageName, boolean complete);
}
