/*
 * Reads a prompt's title and content from the "title" and "content" extras of the intent given at
 * construction. Each item is built on first request and reused afterwards, so later changes to the
 * intent are not seen.
 */
package com.baidu.input.ime.insert;

import android.content.Intent;

public class IntentInfoSource implements InsertInfoSource {
	
	protected Intent intent;
	
	public IntentInfoSource(Intent intent)
	{
		this.intent = intent;
	}
	
	protected InsertItem titleItem;
	
	protected InsertItem contentItem;
	
	@Override
	public InsertItem getTitleItem() {
		if(titleItem == null)
		{
			titleItem = createItem("title",false);
		}
		return titleItem;
	}

	@Override
	public InsertItem getContentItem() {
		if(contentItem == null)
		{
			contentItem = createItem("content",true);
		}
		return contentItem;
	}
	
	@Override
	public String getContentText()
	{
		return getContentItem() != null ? getContentItem().getContent() : "";
	}
	
	protected InsertItem createItem(String name , boolean content)
	{
		String text = "";
		if(intent != null)
		{
			 text = intent.getStringExtra(name);
		}
		// Each item is marked as coming from the intent whatever the second argument is. A null
		// intent gives empty text, and a missing extra gives null text.
		return new InsertItem(text, true);
	}

}
