/*
 * Holds the slip hint's pixel sizes and offsets, each a base value times GlobalState.sysScale.
 * SlipHintView changes textX, handX and hintX in place during layout, so it creates a fresh
 * instance on every layout.
 */
package com.baidu.input.ime.front.floatwindow;

import com.baidu.input.pub.GlobalState;

class SlipHintStyle {
    public int textX;
    public int textSize;
    public int handX;
    public int hintWidth;
    public int hintHeight;
    public int hintX;
    final SlipHintView hintView;

    public SlipHintStyle(SlipHintView hintView) {
        this.hintView = hintView;
        this.textX = (int) (8 * GlobalState.sysScale);
        this.textSize = (int) (14 * GlobalState.sysScale);
        this.handX = (int) (42 * GlobalState.sysScale);
        this.hintWidth = (int) (80 * GlobalState.sysScale);
        this.hintHeight = (int) (30 * GlobalState.sysScale);
        this.hintX = (int) (15 * GlobalState.sysScale);
    }
}
