package com.baidu.input.ime.cloudinput.ui;

import com.baidu.CandStyle;

/**
 * Holder of candidate colors and metrics. SugStyleUpdater fills it and others read it through the
 * getters.
 */
public class SugStyle {
    /**
     * SugStyleUpdater truncates the gear-adjusted size to a whole number.
     */
    protected int fontSize;
    public int getCandTextHL() {
        return candTextHL;
    }

    public int getCandTextNM() {
        return candTextNM;
    }

    public int getCandBackHL() {
        return candBackHL;
    }

    public int getCandFirstTextHL() {
        return candFirstTextHL;
    }

    public int getCandFirstTextNM() {
        return candFirstTextNM;
    }

    public int getCandFirstBackHL() {
        return candFirstBackHL;
    }

    public int getFirstGap() {
        return firstGap;
    }

    public int getFontSize() {
        return fontSize;
    }

    public CandStyle getSpCandCell() {
        return spCandCell;
    }

    public int getCellW() {
        return cellW;
    }

    //Candidate word color
    protected int candTextHL; // text color of highlight
    protected int candTextNM; // text color of normal state
    //Candidate word sensing area color
    protected int candBackHL; // background color of highlight

    //Highlight color of first item
    protected int candFirstTextHL; // text color of highlight
    protected int candFirstTextNM; // text color of normal state
    //First item induction area color
    protected int candFirstBackHL; // background color of highlight

    //First gap
    protected int firstGap;

    /**
     * Null when the skin defines no split-cell style.
     */
    protected CandStyle spCandCell;

    protected int cellW;
}
