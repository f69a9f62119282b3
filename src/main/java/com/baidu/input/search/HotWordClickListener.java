package com.baidu.input.search;

import android.view.View;

/**
 * 热词点击事件监听
 *
 */
public interface HotWordClickListener {
	/**
	 * 点击后的回调方法 
	 * @param v 回调原对象
	 * @param keyword 词语
	 */
	void onHotWordClick(View v, String keyword);
}
