/*
 * Holds an output buffer and the count of bytes actually written into it.
 */
package com.baidu.input.ime.event;

abstract class Base64Coder {
    public byte[] output;
    public int outputLength;
}
