/*
 * Holds one note with its plain text (source) and its encrypted form (content); each getter fills
 * an empty side from the other through GlobalState's cipher, and the MD5 is computed lazily from
 * the plain text. Notes travel between processes as Parcelables, sort with the most recently
 * updated first, and compare equal by row id when both share a nonzero one, otherwise by plain
 * text.
 */
package com.baidu.input.ime.front.note;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.NetworkUtil;

public class Note implements Parcelable, Cloneable,
		Comparable<Object> {
	
	private long rowId;

	private String content;
	private String source;
	private String md5;

	private long createdTime;
	private long updatedTime;

	/**
	 * 操作状态
	 */
	private Note$OptType optType = Note$OptType.OPT_NONE;

	/**
	 * 是否删除
	 */
	private boolean deleted;

	/**
	 * 光标位置
	 */
	private int cursorPosition = -1;

	@Override
	public int compareTo(Object another) {
		return compareByUpdatedTime((Note) another);
	}
	public Note() {
		super();
	}


	/**
	 * Fields are read in exactly the order writeToParcel writes them; changing one side without
	 * the other corrupts every field after it.
	 */
	public Note(Parcel source) {
		super();
		content = source.readString();
		md5 = source.readString();
		createdTime = source.readLong();
		updatedTime = source.readLong();
		optType = Note$OptType.fromCode(source.readInt());
		deleted = 1 == source.readInt();
		cursorPosition = source.readInt();
		rowId = source.readLong();
		this.source = source.readString();
	}

	public String getContent() {
		// Encryption happens only when content is empty and source is not, and the result is
		// cached in content.
		if (TextUtils.isEmpty(content) && !TextUtils.isEmpty(source)) {
			// The cipher is created on first use.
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
		// Mirror of getContent: the plain text is decrypted from content once and cached.
		if (TextUtils.isEmpty(source) && !TextUtils.isEmpty(content)) {

			if (GlobalState.chiperEncrypt == null) {
				GlobalState.initEncrypt();
			}
			source = GlobalState.chiperEncrypt.AESB64Decrypt(content, "UTF-8");
		}
		return source;
	}

	public String getMd5() {
		// The hash is computed from the plain text, decrypting content first if needed.
		if (TextUtils.isEmpty(md5) && !TextUtils.isEmpty(getSource())) {
			md5 = new String(NetworkUtil.md5(getSource()));
		}
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public void setSource(String source) {
		this.source = source;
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

	public Note$OptType getOptType() {
		return optType;
	}

	public void setOptType(Note$OptType optType) {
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

	public long getRowId() {
		return rowId;
	}

	public void setRowId(long id) {
		this.rowId = id;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// Going through the getters here fills in content, source and md5 as a side effect.
		builder.append("Note [").append("_id=").append(rowId)
				.append(", content=").append(getContent()).append(", md5=")
				.append(getMd5()).append(", source=").append(getSource())
				.append(", createdTime=").append(createdTime)
				.append(", updatedTime=").append(updatedTime)
				.append(", optType=").append(optType).append(", deleted=")
				.append(deleted).append(", cursorPosition=")
				.append(cursorPosition).append("]");
		return builder.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(content);
		dest.writeString(md5);
		dest.writeLong(createdTime);
		dest.writeLong(updatedTime);
		dest.writeInt(optType.getCode());
		dest.writeInt(deleted ? 1 : 0);
		dest.writeInt(cursorPosition);
		dest.writeLong(rowId);
		dest.writeString(source);
	}

	public static final Creator<Note> CREATOR = new NoteCreator();

	/**
	 * Descending by updatedTime: with this at 200 and another at 100 the result is -1, so newer
	 * notes sort first.
	 */
	public int compareByUpdatedTime(Note another) {
		if (another.updatedTime < updatedTime)
			return -1;
		else if (another.updatedTime == updatedTime)
			return 0;
		return 1;
	}

	@Override
	public int hashCode() {
		// Equality may rest on the row id alone or on the source text alone, so neither field
		// can feed the hash without breaking the equals contract.
		return 1;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Note other = (Note) obj;
		// Equal nonzero row ids decide equality at once; a row id of 0 or differing ids fall back
		// to comparing source. Row ids 5 and 5 are equal whatever the text, while 0 and 0 compare
		// the text.
		if (rowId != other.rowId || 0 == rowId) {
			if (getSource() == null) {
				if (other.getSource() != null)
					return false;
			} else if (!getSource().equals(other.getSource()))
				return false;
		}
		return true;
	}

	@Override
	public Object clone() {
		// Fields are copied directly, not through the getters, so lazily derived values are not
		// computed.
		Note note = new Note();
		note.setRowId(rowId);
		note.setContent(content);
		note.setSource(source);
		note.setMd5(md5);
		note.setCreatedTime(createdTime);
		note.setUpdatedTime(updatedTime);
		note.setOptType(optType);
		note.setDeleted(deleted);
		note.setCursorPosition(cursorPosition);
		return note;
	}

}
