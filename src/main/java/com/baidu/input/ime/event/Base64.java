/*
 * Decodes base-64 text into bytes through a Base64Decoder, exposed only as static methods. The
 * string and whole-array overloads funnel into the ranged overload, which sizes the output, runs
 * the decoder once and trims the result.
 */
package com.baidu.input.ime.event;

public class Base64 {
    public static byte[] decode(String str, int offset) {
        return decode(str.getBytes(), offset);
    }
    
    public static byte[] decode(byte[] input, int offset) {
        return decode(input, 0, input.length, offset);
    }
    
    public static byte[] decode(byte[] input, int inputOffset, int length, int offset) {
        // The buffer holds three bytes per four input bytes, so 8 input bytes give a 6-byte
        // buffer.
        Base64Decoder decoder = new Base64Decoder(offset, new byte[length * 3 / 4]);
        if (!decoder.process(input, inputOffset, length, true)) {
            throw new IllegalArgumentException("bad base-64");
        }
        // When the decoder fills the buffer it is returned as is; otherwise, for example 5 of 6
        // bytes written, only the written bytes are copied out.
        if (decoder.outputLength == decoder.output.length) {
            return decoder.output;
        }
        byte[] temp = new byte[decoder.outputLength];
        System.arraycopy(decoder.output, 0, temp, 0, decoder.outputLength);
        return temp;
    }
    
    private Base64() {
    }
}
