/*
 * Supplies the title item, content item and content text shown with a pending insertion.
 */
package com.baidu.input.ime.insert;

public interface InsertInfoSource {
	
	public InsertItem getTitleItem();
	
	public InsertItem getContentItem();
	
	public String getContentText();
	
}
