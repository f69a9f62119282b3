package com.baidu.input.ime.keymap.emoji;

/**
 * A key popup that keeps state while the emoji board shows: the board prepares it when it opens
 * and cleans it when it closes.
 */
public interface TimeSource {
	void prepare();

	void clean();
}
