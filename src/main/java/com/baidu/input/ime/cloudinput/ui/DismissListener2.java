package com.baidu.input.ime.cloudinput.ui;

public interface DismissListener2 {

	public void onDismiss();
}
