/*
 * One hot word cell inside SearchHotWordsView: a single-line, centered label that cuts off
 * overlong text with an ellipsis at the end and tints its background while a finger is on it.
 */
package com.baidu.input.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 按钮
 */
class HotWordButton extends TextView {
	
	final SearchHotWordsView owner;
	
	public HotWordButton(final SearchHotWordsView sb,Context c) {
		super(c);
		this.owner = sb;
		
		setBackgroundColor(0xfff5f7f9);
		setTextSize(16f);
		setTextColor(0xff403e40);
		setGravity(Gravity.CENTER);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.END);
	}
	
	/**
	 * Background turns to the pressed color on down, move, hover-enter or pointer-down and back to
	 * the normal color on any other action, such as up or cancel; the event still goes to TextView
	 * so clicks keep working.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN ||
			event.getAction() == MotionEvent.ACTION_MOVE ||
	        event.getAction() == MotionEvent.ACTION_HOVER_ENTER ||
	        event.getAction() == MotionEvent.ACTION_POINTER_DOWN) {
			setBackgroundColor(0xffe4e4e4);
		} else {
			setBackgroundColor(0xfff5f7f9);
		}
		return super.onTouchEvent(event);
	}
	
}
