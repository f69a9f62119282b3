/*
 * Holds one hot-word entry built from a JSON item by fromJson; CikuData reads its version and the
 * list adapter reads the getters to fill a row.
 */
package com.baidu.input.layout.ciku;

import org.json.JSONObject;

/**
 * 详细词条数据实体对象
 */
public class FreshWord {
	private int id;
	/**
	 * Package-visible so that CikuData.getVersion can read it.
	 */
	int version;
	private int type;
	private String sourceContent;
	private String word;
	private String wordDesc;
	private String link;
	private String pic;
	private String from;
	private boolean isNew;

	/**
	 * The opt getters give 0 or an empty string for missing keys instead of throwing; isNew is
	 * true only when "isnew" is exactly 1.
	 */
	public static FreshWord fromJson(JSONObject item) {
		FreshWord word = new FreshWord();

		word.id = item.optInt("id");
		word.version = item.optInt("version");
		word.type = item.optInt("type");
		word.sourceContent = item.optString("source_content");
		word.word = item.optString("word");
		word.wordDesc = item.optString("word_desc");
		word.link = item.optString("link");
		word.pic = item.optString("pic");
		word.from = item.optString("from");
		word.isNew = item.optInt("isnew") == 1;

		return word;
	}

	public int getId() {
		return id;
	}

	public String getWord() {
		return word;
	}

	public String getWordDesc() {
		return wordDesc;
	}

	public String getLink() {
		return link;
	}

	public String getPic() {
		return pic;
	}

	public String getFrom() {
		return from;
	}

	public boolean isNew() {
		return isNew;
	}

	@Override
	public String toString() {
		return "FreshWord [id=" + id + ", version=" + version + ", type=" + type
				+ ", source_content=" + sourceContent + ", word=" + word
				+ ", word_desc=" + wordDesc + ", link=" + link + ", pic=" + pic
				+ ", from" + from + ", isNew=" + isNew + "]";
	}

}
