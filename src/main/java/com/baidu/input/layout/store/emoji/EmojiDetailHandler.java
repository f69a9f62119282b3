/*
 * Applies the results of the detail dialog's background loading on the handler's thread, and only
 * while the dialog is showing. Message 1 brings rendered page data, which is cached under the
 * item's uid and shown through a new pager adapter. Message 3 brings the loaded package and
 * refreshes the dialog, and message 4 reports a network error and closes it.
 */
package com.baidu.input.layout.store.emoji;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.baidu.input_letv.R;

class EmojiDetailHandler extends Handler {
	
	final EmojiDetailDialog dialog;
	EmojiDetailHandler(EmojiDetailDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public void handleMessage(Message msg) {
		if (dialog.isShowing()) {
			// load and render page finished
			if (msg.what == 1) {
				EmojiPageData pageData = (EmojiPageData) msg.obj;
				dialog.emojiCache.putPage(dialog.emojiItem.uid, pageData);
				dialog.viewPager.setAdapter(new EmojiRenderPagerAdapter(dialog, dialog.emojiItem, pageData));
				if (dialog.emojiItem != null && dialog.pageIndicator != null && dialog.viewPager.getAdapter() != null) {
                    // The indicator count is halved until it is at most 10, rounding odd halves
                    // up: 23 pages give 11, then 12, then 6.
                    int pageCount = dialog.viewPager.getAdapter().getCount();
                    while (pageCount > 10) {
                        pageCount >>= 1;
                        if (pageCount % 2 == 1) {
                            pageCount++;
                        }
                    }
                    dialog.pageIndicator.setCount(pageCount);
                }
				dialog.findViewById(R.id.sym_detail_loading).setVisibility(View.GONE);
			} else if(msg.what == 3) {
				dialog.findViewById(R.id.detail_loading_progress).setVisibility(View.GONE);
				dialog.loadTask = null;
				// autoInstall is set here so EmojiButtonClickListener starts forwarding clicks for
				// this item.
				dialog.emojiItem = (ZipEmojiPkg) msg.obj;
				dialog.emojiItem.autoInstall = true;
				dialog.setDate();
			} else if (msg.what == 4) {
				dialog.findViewById(R.id.detail_loading_progress).setVisibility(View.GONE);
				Toast.makeText(dialog.mContext, dialog.mContext.getString(R.string.plugin_net_error), Toast.LENGTH_SHORT).show();
				dialog.dismiss();
			} 
		}
	}

}
