/*
 * Contract for a pressable element whose pressed state can be set directly and reset.
 */
package com.baidu.input.ime.front;

public interface PressResettable {
	void reset();
	
	void setPressed(boolean pressed);
}
