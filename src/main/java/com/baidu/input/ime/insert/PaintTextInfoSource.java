/*
 * Gives a paint-text prompt whose title is the first text queued in the global insert handler,
 * captured on first request, and whose content is an empty item.
 */
package com.baidu.input.ime.insert;

import com.baidu.input.pub.GlobalState;

import java.util.List;

public class PaintTextInfoSource implements InsertInfoSource {
	
	InsertItem firstItem;
	
	InsertItem emptyItem;
	
	@Override
	public InsertItem getTitleItem() {
		if(firstItem == null)
		{
			List<String> texts = GlobalState.imeService.insertTextHandler.getTexts();
			if(texts  != null && texts.size() > 0)
			{
				// With no texts the title stays null, and the lookup is retried on the next call.
				firstItem = new InsertItem(texts.get(0),false);
			}
		}
		return firstItem;
	}

	@Override
	public InsertItem getContentItem() {
		if (emptyItem == null) {
			emptyItem = new InsertItem("", false);
		}
		return emptyItem;
	}
	
	@Override
	public String getContentText() {
		// Returns null until getContentItem has created the empty item, then an empty string.
		return emptyItem != null ? emptyItem.getContent() : null;
	}
}
