/*
 * Notified after a card closes, such as when its input is tapped.
 */
package com.baidu.input.ime.cloudinput.ui;

public interface CardDismissListener {

	public void onDismiss();
}
