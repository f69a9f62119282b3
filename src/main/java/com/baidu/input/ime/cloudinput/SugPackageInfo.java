/*
 * Holds one app package name with its version list and the SugAction that created it.
 */
package com.baidu.input.ime.cloudinput;

/**
 * 包名及版本序列等
 */
public class SugPackageInfo {
	public String packageName;
	public int[] versions;
	final SugAction sugAction;

	public SugPackageInfo(SugAction sugAction) {
		this.sugAction = sugAction;
	}
}
