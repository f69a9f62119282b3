package com.baidu.input.pub;

/**
 * 键盘的按键状态：0 普通，1 上档，2 与 3 为符号状态，符号状态下候选里的单个"♥"跳过不显示。
 */
public final class KeyState {

	private final int	state;

	public KeyState(int state) {
		this.state = state;
	}

	public final int getState() {
		return state;
	}
}
