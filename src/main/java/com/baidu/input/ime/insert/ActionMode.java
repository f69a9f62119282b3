package com.baidu.input.ime.insert;

/**
 * What InsertTextHandler does once the cursor is back at its anchor.
 */
public enum ActionMode {
    INSERT_URL, INSERT_WECHAT_PIC_PATH, INSERT_PAINT_TEXT, DELETE_SPACE
}
