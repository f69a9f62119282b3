/*
 * Holds one candidate with two separate bit sets. type is read by the is... helpers; flag is read
 * by hasFlag and written through setFlag and setPinyin. Some checks combine both sets: isVisible
 * needs text and no 256 flag, and canLimit looks at flag 4 and the CS_MULTIMEDIA type bit.
 */
package com.baidu.input.pub;

import com.baidu.StrInfo;

/**
 * 内核返回的一个候选词。内核把来源与属性填入 type（下方 CS_ 位），
 * 界面层用 flag 标记自己的处理结果（1 联系人, 2 带拼音, 4 表情路径, 8 颜文字, 128 更多）。
 */
public final class CoreString {
    public static final int CS_LX = 0x1;             // 联想
    public static final int CS_CONTACT = 0x2;        // 通讯录
    public static final int CS_PHRASE = 0x4;         // 个性短语
    public static final int CS_EN = 0x8;             // 英文
    public static final int CS_EMOJI = 0x10;         // 表情
    public static final int CS_EMOJI_LX = 0x20;      // 表情联想
    public static final int CS_YAN_LX = 0x40;        // 颜文字联想
    public static final int CS_SYM_LX = 0x80;        // 符号联想
    public static final int CS_FAST_INPUT = 0x100;   // 快捷输入
    public static final int CS_HNY = 0x200;
    public static final int CS_XHY = 0x400;          // 歇后语
    public static final int CS_ZHIDA = 0x800;        // 直达
    public static final int CS_GRAM_CJ = 0x1000;     // 语法纠错
    public static final int CS_TOP_PRED = 0x2000;    // 首选预测
    public static final int CS_TOP_KP = 0x4000;      // 首选按键纠错
    public static final int CS_TOP_CHCOR = 0x8000;   // 首选字纠错
    public static final int CS_BW_OLDDEF = 0x10000;  // 旧版笔画默认词
    public static final int CS_LIST_LOCK = 0x20000;  // 列表项锁定
    public static final int CS_MULTIMEDIA = 0x40000; // 多媒体关键词

    public String value;
    public int index;
    /**
     * Several CS_ bits can be set at once; type 0x40001 makes both isLX and isMultimedia true.
     */
    public int type;
    /** 多媒体关键词的类别，仅在 CS_MULTIMEDIA 时有意义 */
    public byte multimediaType;
    public StrInfo[] chcor;
    private short flag;
    private byte[] pinyin;

    /** 复制 src；空页的 null 清空本串。 */
    public final void copy(CoreString src) {
        // A null source is swapped for a fresh object, so every field falls back to its default:
        // null text and arrays, zero index, type, multimediaType and flag.
        if (src == null) {
            src = new CoreString();
        }
        value = src.value;
        index = src.index;
        type = src.type;
        multimediaType = src.multimediaType;
        // The arrays are shared with src, not duplicated, so changing their contents shows through
        // both objects.
        chcor = src.chcor;
        flag = src.flag;
        pinyin = src.pinyin;
    }

    /**
     * Replaces the whole flag; the bit 2 set by setPinyin is lost unless the new value includes
     * it.
     */
    public final void setFlag(short flag) {
        this.flag = flag;
    }

    /**
     * True when any bit of the mask is set, not only when all of them are.
     */
    public final boolean hasFlag(short mask) {
        return (flag & mask) != 0;
    }

    public final byte[] getPinyin() {
        return pinyin;
    }

    /**
     * Marks the candidate as shown with its pinyin (flag 2) when the engine gave any.
     */
    public final void setPinyin(byte[] pinyin) {
        this.pinyin = pinyin;
        if (pinyin != null) {
            // A null pinyin leaves any earlier flag 2 in place.
            flag |= 2;
        }
    }

    public final byte getMultimediaType() {
        return multimediaType;
    }

    /**
     * An empty string is occupied by isOccupted's test but not available; null is neither.
     */
    public final boolean isAvailable() {
        return value != null && value.length() > 0;
    }

    /** 该候选位已被填写 */
    public final boolean isOccupted() {
        return value != null;
    }

    /** 有可上屏的文字; the phrases behind the phrase popup's mark (flag 256) take no cell on the bar */
    public final boolean isVisible() {
        // The value 256 fits in a short, so the cast keeps it unchanged.
        return isAvailable() && !hasFlag((short) 256);
    }

    /** 过长时可截短显示；表情与多媒体词整体显示 */
    public final boolean canLimit() {
        return !isEmoji() && !isMultimedia();
    }

    /**
     * Reads flag bit 4, set by the UI layer, not the engine's CS_EMOJI type bit that isCsEmoji
     * tests.
     */
    public final boolean isEmoji() {
        return hasFlag((short) 4);
    }

    public final boolean isLX() { return is(CS_LX); }
    public final boolean isContact() { return is(CS_CONTACT); }
    public final boolean isPhrase() { return is(CS_PHRASE); }
    public final boolean isEn() { return is(CS_EN); }
    public final boolean isCsEmoji() { return is(CS_EMOJI); }
    public final boolean isCsEmojiLX() { return is(CS_EMOJI_LX); }
    public final boolean isYanLX() { return is(CS_YAN_LX); }
    public final boolean isSymLX() { return is(CS_SYM_LX); }
    public final boolean isCsFastInput() { return is(CS_FAST_INPUT); }
    public final boolean isCsHNY() { return is(CS_HNY); }
    public final boolean isCsXHY() { return is(CS_XHY); }
    public final boolean isCsZhiDa() { return is(CS_ZHIDA); }
    public final boolean isGramCJ() { return is(CS_GRAM_CJ); }
    public final boolean isTopPred() { return is(CS_TOP_PRED); }
    public final boolean isTopKp() { return is(CS_TOP_KP); }
    public final boolean isTopChChor() { return is(CS_TOP_CHCOR); }
    public final boolean isBW_OldDef() { return is(CS_BW_OLDDEF); }
    public final boolean isListItemLock() { return is(CS_LIST_LOCK); }
    public final boolean isMultimedia() { return is(CS_MULTIMEDIA); }

    /**
     * Tests one CS_ bit against type; flag plays no part.
     */
    private boolean is(int bit) {
        return (type & bit) != 0;
    }
}
