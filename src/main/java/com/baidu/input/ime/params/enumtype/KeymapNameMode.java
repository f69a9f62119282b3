/*
 * Two name modes for key maps; fromByte maps byte 1 to SIMPLE_MODE and 0 or any other value to
 * NORMAL_MODE.
 */
package com.baidu.input.ime.params.enumtype;

/**  
 * key map name mode
 */
public enum KeymapNameMode {
    NORMAL_MODE,
    SIMPLE_MODE;
    
    public static KeymapNameMode fromByte(byte b){
        KeymapNameMode result = KeymapNameMode.NORMAL_MODE;
        switch (b) {
        case 0:
            result = KeymapNameMode.NORMAL_MODE;
            break;
        case 1:
            result = KeymapNameMode.SIMPLE_MODE;
            break;
        default:
            result = KeymapNameMode.NORMAL_MODE;
        }
        return result;
    }
}
