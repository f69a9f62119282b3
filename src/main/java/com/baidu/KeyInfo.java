package com.baidu;

/**
 * The texts of the key last pressed on a board, which decide whether its function opens a panel:
 * spaceText is its primary text (tag 17, the functions 1 and 7 need one) and rightText what a
 * slide to the right commits (tag 20, the function 9 needs one); null when the key has none.
 */
public final class KeyInfo {
    public String spaceText;
    public String rightText;

    public KeyInfo(LayoutElement key) {
        spaceText = key.getTextByType(0);
        rightText = key.getTextByType(3);
    }
}
