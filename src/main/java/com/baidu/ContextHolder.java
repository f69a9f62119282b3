package com.baidu;

import android.content.Context;

import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.PubFileUtil;
import com.baidu.input.pub.ResourceStrings;

//! Base class for section-based resource parsers.
public abstract class ContextHolder {
    protected static Context sContext;
    private static byte[] paramData;
    protected byte[] source, token;
    protected boolean loaded;
    protected int sectionIndex;

    protected ContextHolder() {
        // paramData is loaded once and shared by all parsers, so setContext must run before the
        // first instance is created.
        if (null == paramData)
            paramData = PubFileUtil.load(sContext, "params");
        loaded = false;
    }

    public final static void setContext(Context context) {
        // A null context is ignored; only the application context is kept.
        if (null != context)
            sContext = context.getApplicationContext();
    }

    //! Load and parse resource
    public final void parse(byte[] data, boolean releaseData) {
        boolean mainSentence = false;
        try {
            source = data;
            int last = 0;

            int length = source.length;
            mainSentence = true;        // the first '[' opens the first section
            sectionIndex = -1;
            for (int i = 0; i < length; i++) {
                if (source[i] == '[') {
                    if (mainSentence) {
                        last = i + 1;
                        mainSentence = false;
                        continue;
                    }
                    // Later '[' bytes open a section only at line start, after a byte <= '\n',
                    // which as a signed byte also covers bytes above 0x7F; the first '[' counts
                    // anywhere and bytes before it are skipped.
                    if (source[i - 1] <= '\n') {
                        // process section header
                        if (i > last) parseSection(last, i);
                        // prepare to read section
                        last = i + 1;
                    }
                }
            }
            // process last section
            if (length > last) parseSection(last, length);
            loaded = true;
        }
        catch (Exception e) {
            loaded = false;
        }
        // clear temp data
        token = null;
        if (releaseData) source = null;
    }

    //! Parse entries in a section
    protected final void parseSection(int beg, int end) {
        // first three bytes is word token
        int code;
        // A section needs at least five bytes; its first three are packed into code, so 0x01,
        // 0x02, 0x03 give 0x010203.
        if (beg + 5 <= end)
            code = (source[beg + 0] << 16) |
                    (source[beg + 1] << 8) |
                    (source[beg + 2]);
        else
            return;
        int pos = beg + 3;
        sectionIndex = 0;
        // All digits before ']' form sectionIndex and other bytes are skipped, so "x1y2]" after
        // the code gives 12.
        while (pos < end && source[pos] != ']') {
            final byte cx = source[pos];
            if (cx >= '0' && cx <= '9') {
                sectionIndex *= 10;
                sectionIndex += (cx & 0xF);
            }
            pos++;
        }
        onSectionStart(code);
        pos++;
        //! for guard, in case of not well formatted data source
        if (source[pos] == '\r') pos++;
        //! begin of section entries
        {
            if (source[pos] == '\n') pos++;
            int skipLineFlaggedPos = 0;
            int matchPos = 0;
            int elementCount = 0;
            int len = 0;
            token = new byte[64];
            boolean topWord = true;
            // From offset 3, paramData holds length-prefixed keys; a key matches only if its
            // length equals len and every byte agrees, and elementCount becomes its 1-based
            // position.
            int keyCount = paramData.length;
            for (; pos < end; pos++) {
                final byte cx = source[pos];
                // The last byte of a section also ends the line; if the line never reached '=', no
                // entry is made.
                if (cx == '\n' || pos + 1 >= end) {
                    if (pos + 1 >= end) {
                        if (topWord)
                            elementCount = 0;
                        else if ((cx > ' ' || cx < 0) && len < 64)
                            token[len++] = cx;
                    }
                    // onEntry gets the section code, the key position and the value length, with
                    // the value bytes in token.
                    if (elementCount > 0 && len > 0)
                        onEntry(code, elementCount, len);
                    //! prepare
                    elementCount = 0;
                    len = 0;
                    topWord = true;
                } else if (cx == '=' && topWord) {
                    // look the key up in the parameter table
                    int type = 0;
                    int i = 3;
                    while (true) {
                        if (i >= keyCount) {
                            // An unknown key leaves elementCount 0 here, so that line makes no
                            // onEntry call.
                            type = elementCount;
                            break;
                        }
                        if (skipLineFlaggedPos == 0) {
                            skipLineFlaggedPos = paramData[i];
                            ++type;
                            if (len == skipLineFlaggedPos) {
                                matchPos = 0;
                            } else {
                                //跳过这个key的所有byte
                                i = i + skipLineFlaggedPos;
                                skipLineFlaggedPos = 0;
                            }
                        } else {
                            //减少一位
                            --skipLineFlaggedPos;
                            if (paramData[i] == token[matchPos]) {
                                //匹配上了，指向token里的下一个
                                ++matchPos;
                                if (skipLineFlaggedPos == 0) {
                                    //最后一个byte完全匹配上，查找完毕
                                    break;
                                }
                            } else {
                                //此行不匹配，计算下一个位置的索引
                                i = i + skipLineFlaggedPos;
                                skipLineFlaggedPos = 0;
                            }
                        }
                        i++;
                    }
                    len = 0;
                    topWord = false;
                    elementCount = type;
                } else if (topWord) {
                    // Key bytes at or below space are dropped, so "a b=" looks up "ab"; tokens
                    // stop growing at 64 bytes.
                    if (cx > ' ' && len < 64)
                        token[len++] = cx;
                } else if (cx == ' ') {
                    // In a value, leading spaces are dropped and later ones kept; bytes above 0x7F
                    // are kept as negative bytes.
                    if (len > 0 && len < 64)
                        token[len++] = cx;
                } else if ((cx > ' ' || cx < 0) && len < 64) {
                    token[len++] = cx;
                }
            }
        }
    }

    //! Return comma-separated int values from the token
    protected final int[] parseIntList(int len, int length) {
        // length must be at least the comma count plus one. A '-' anywhere in a field negates it
        // and other non-digits are ignored, so "3,-4,x5" gives {3, -4, 5}.
        int[] pair = new int[length];
        int value = 0;
        int index = 0;
        boolean lessThanZero = false;
        for (int i = 0; i < len; i++) {
            if (token[i] == 0x002D) {//判断数值有没有负数
                lessThanZero = true;
            }
            if (token[i] == 0x002C) {//逗号的ascii码是0x002c
                if (lessThanZero) {
                    value = 0x00 - value;//把负数转一下
                    lessThanZero = false;//把判定还原
                }
                pair[index] = value;
                index++;
                value = 0;
            } else if ('0' <= token[i] && token[i] <= '9') {
                value = value * 10 + token[i] - '0';
            }
        }
        pair[index] = (lessThanZero) ? (0x00 - value) : value;//取出最后一个值
        return pair;
    }

    //! Return parsed decimal integer from a word token
    protected final int parseDecimal(int len) {
        int code = 0;
        // Non-digits are skipped, so "1a2" gives 12.
        for (byte i = 0; i < len; i++) {
            if ('0' <= token[i] && token[i] <= '9')
                code = code * 10 + (token[i] & 0x0F);
        }
        return code;
    }

    //! Open resource
    public final static byte[] openAsset(String path, byte extIndex) {
        // useStreamLoad chooses between loading through the context and opening the file directly;
        // both use the path with the extension built from extIndex.
        return GlobalState.useStreamLoad ?
                PubFileUtil.load(sContext, ResourceStrings.appendExtension(path, extIndex)) :
                PubFileUtil.open(ResourceStrings.appendExtension(path, extIndex), false);
    }

    //! Callback at the beginning of a section
    protected abstract void onSectionStart(int sectionNumber);

    //! Callback for a parsed entry
    protected abstract void onEntry(int firstWord, int wordCount, int paramCount);

    //! Return parsed hexadecimal integer from a word token
    protected final int parseHex(int len) {
        int result = 0;
        for (byte i = 0; i < len; i++) {
            // For letters the low nibble plus 9 is the digit value: 'A' and 'a' both have low
            // nibble 1, giving 10. Parsing stops at the first non-hex byte.
            if (token[i] >= 'A' && token[i] <= 'F')
                result = (result << 4) + 9 + (token[i] & 0x0F);
            else if (token[i] >= 'a' && token[i] <= 'f')
                result = (result << 4) + 9 + (token[i] & 0x0F);
            else if (token[i] >= '0' && token[i] <= '9')
                result = (result << 4) + (token[i] & 0x0F);
            else
                break;
        }
        // A result with a zero top byte gets 0xFF there, so "FF8800" gives 0xFFFF8800 and an
        // explicit "00" top byte cannot be kept.
        return ((result & 0xFF000000) == 0) ? result | 0xFF000000 : result;
    }

    //! This function find the max number passed for line beginning with key
    protected final int findMaxCount(byte[] data, int key) {
        // Returns 0 when no header for key carries a number.
        int length = data.length;
        //! determine if we are in section
        boolean section = false;
        int entry = 0;
        int entry_count = 0;
        //! number in the section header
        int count = 0;
        int max = 0;
        for (int i = 0; i < length; i++) {
            byte chr = data[i];
            if (section) {
                // Digits anywhere in the header add to count, before or after the key bytes.
                if (chr >= '0' && chr <= '9')
                    count = count * 10 + (chr & 0x0F);
                else if (chr == ']') {
                    if (key == entry && count > max) {
                        //! found larger count here
                        section = false;
                        max = count;
                    } else {
                        //! reach section end, no longer needed
                        section = false;
                    }
                } else {
                    //! entries
                    if (entry_count < 3) {
                        //! three bytes for key
                        entry = entry << 8 | (chr & 0x7F);
                        entry_count++;
                    }
                    if (entry_count >= 3 && key != entry) {
                        //line_key hasn't any matched, skip line
                        section = false;
                    }
                }
            }
            //! has not reached a section yet
            else if (chr == '[') {
                // As in parse, a header must start the data or follow '\n'.
                if (i == 0 || data[i - 1] == '\n') {
                    section = true;
                    entry = 0;
                    entry_count = 0;
                    // clear section params before analyzing
                    count = 0;
                }
            }
        }
        return max;
    }
}
