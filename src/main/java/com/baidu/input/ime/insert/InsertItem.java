/*
 * Holds one piece of prompt text, plus a flag fixed at construction telling whether it came from
 * an intent; only the text can change afterwards.
 */
package com.baidu.input.ime.insert;

public class InsertItem {
	private String content;
	private boolean fromIntent;
	
	public InsertItem(String content,boolean fromIntent)
	{
		this.content = content;
		this.fromIntent = fromIntent;
	}
	
	public String getContent() {
		return content;
	}
	
	public boolean isFromIntent() {
		return fromIntent;
	}
	
	public void setContent(String content) {
		this.content = content;
	}

}
