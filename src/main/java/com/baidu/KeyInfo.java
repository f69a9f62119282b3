package com.baidu;

/**
 * The texts of the key being pressed: what it commits with the space key and what a slide to the
 * right commits; null when the key has none.
 */
public final class KeyInfo {
    public String spaceText;
    public String rightText;
}
