package com.baidu.input.ime.inputtype;

/**
 * A panel that lists the input types and is told when one of them changes state.
 */
public interface EmojiScrollPanel {
    void inform(byte what);
}
