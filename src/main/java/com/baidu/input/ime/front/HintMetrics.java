/*
 * Pixel sizes HintOverlayView uses to lay out its hint text and button.
 */
package com.baidu.input.ime.front;

public class HintMetrics {
	public int textSize;
	public int hintWidth;
	public int hintHeight;
	public int hintOffsetY;
}
