/*
 * Holds one clipboard entry and moves it between plain text, encrypted storage form and a Parcel.
 * getContent and getSource each fill in the missing form from the other on first read and cache
 * it, using the shared cipher in GlobalState, which is created on demand. getMd5 likewise derives
 * and caches a hash of the plain text. writeToParcel and the Parcel constructor must keep the same
 * field order, and CREATOR lets a Record travel in an Intent extra. Two records count as equal
 * when they share a nonzero id or have equal plain text.
 */
package com.baidu.input.ime.front.clipboard;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.NetworkUtil;

/**
 * 剪切板中的一条记录. 与笔记一样, source 是明文, content 是其 AES Base64 加密形式, 两者按需互相推导.
 */
public class Record implements Parcelable {

    /**
     * 数据操作类型
     */
    public enum OptType {
        /**
         * These codes are written to the database and to parcels, and fromCode maps them back, so
         * each constant must keep a distinct code.
         */
        OPT_NONE(0), OPT_INSERTED(1), OPT_UPDATED(2), OPT_DELETED(3);

        private final int code;

        OptType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * 未知的值返回null.
         */
        public static OptType fromCode(int code) {
            // Linear scan over the constants: code 2 returns OPT_UPDATED, while code 7 matches
            // none and returns null.
            for (OptType type : values()) {
                if (type.code == code) {
                    return type;
                }
            }
            return null;
        }
    }

    private long id;
    private String content;
    private String source;
    private String md5;
    private long createdTime;
    private long updatedTime;
    /**
     * Defaults to OPT_NONE, but fromCode can still set it to null for an unknown code; the parcel
     * writer turns null back into 0.
     */
    private OptType optType = OptType.OPT_NONE;
    private boolean deleted;
    /** 光标位置 */
    private int cursorPosition = -1;
    /** 是否是当前系统剪切板中的内容 */
    private boolean systemClipboard;

    public Record() {
    }

    /**
     * 读取顺序与writeToParcel的写入顺序一致.
     */
    Record(Parcel in) {
        // Fields are read in exactly the order writeToParcel wrote them; reordering either side
        // shifts every later value.
        id = in.readLong();
        content = in.readString();
        source = in.readString();
        md5 = in.readString();
        createdTime = in.readLong();
        updatedTime = in.readLong();
        // An unknown code yields a null opt type.
        optType = OptType.fromCode(in.readInt());
        // Booleans travel as ints, and only 1 means true.
        deleted = in.readInt() == 1;
        cursorPosition = in.readInt();
        systemClipboard = in.readInt() == 1;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getContent() {
        // Derives the encrypted form only when it is empty and plain text exists; the result is
        // cached, so later calls reuse it.
        if (TextUtils.isEmpty(content) && !TextUtils.isEmpty(source)) {
            // The shared cipher is created lazily the first time either direction needs it.
            if (GlobalState.chiperEncrypt == null) {
                GlobalState.initEncrypt();
            }
            content = GlobalState.chiperEncrypt.AESB64Encrypt(source, "UTF-8");
        }
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSource() {
        // Mirror of getContent: decrypts content into plain text when only the encrypted form is
        // known.
        if (TextUtils.isEmpty(source) && !TextUtils.isEmpty(content)) {
            if (GlobalState.chiperEncrypt == null) {
                GlobalState.initEncrypt();
            }
            source = GlobalState.chiperEncrypt.AESB64Decrypt(content, "UTF-8");
        }
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * md5由明文计算并缓存, 没有文本时为空.
     */
    public String getMd5() {
        // Reads through getSource, so a record loaded with only encrypted content still gets a
        // hash of its plain text.
        if (TextUtils.isEmpty(md5) && !TextUtils.isEmpty(getSource())) {
            md5 = new String(NetworkUtil.md5(getSource()));
        }
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }

    public OptType getOptType() {
        return optType;
    }

    public void setOptType(OptType optType) {
        this.optType = optType;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public int getCursorPosition() {
        return cursorPosition;
    }

    public void setCursorPosition(int cursorPosition) {
        this.cursorPosition = cursorPosition;
    }

    public boolean isSystemClipboard() {
        return systemClipboard;
    }

    public void setSystemClipboard(boolean systemClipboard) {
        this.systemClipboard = systemClipboard;
    }

    /**
     * id相同且不为0时相等, 否则比较明文.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        Record other = (Record) obj;
        // An id of 0 never counts as a match, so two records without ids fall through to the text
        // comparison.
        if (id != 0 && id == other.id) {
            return true;
        }
        // Compares decrypted text, which may decrypt and cache the source on both records; two
        // records with no text compare equal.
        return TextUtils.equals(getSource(), other.getSource());
    }

    /**
     * equals可按id或明文判定相等, 任一字段都不能单独决定hash, 因此返回常量.
     */
    @Override
    public int hashCode() {
        // Hash-based sets and maps therefore put every record in one bucket and tell them apart
        // only through equals.
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(content);
        dest.writeString(source);
        dest.writeString(md5);
        dest.writeLong(createdTime);
        dest.writeLong(updatedTime);
        // A null opt type is written as the OPT_NONE code, 0, so it reads back as OPT_NONE rather
        // than null.
        dest.writeInt(optType == null ? OptType.OPT_NONE.getCode() : optType.getCode());
        dest.writeInt(deleted ? 1 : 0);
        dest.writeInt(cursorPosition);
        dest.writeInt(systemClipboard ? 1 : 0);
    }

    /**
     * Lets the Parcel framework rebuild records, for example from the extra_note and extra_notes
     * intent extras.
     */
    public static final Creator<Record> CREATOR = new Creator<Record>() {
        @Override
        public Record createFromParcel(Parcel in) {
            return new Record(in);
        }

        @Override
        public Record[] newArray(int size) {
            return new Record[size];
        }
    };
}
