/*
 * Applies the results of EmojiStoreView's network callbacks to that view's widgets and paging
 * state, on the Looper of the thread that built the view. The message's what value picks a branch,
 * and obj carries its payload: a parser, a banner list, a package, or share result strings. Every
 * branch first checks the owner's destroyed flag, so messages still queued after release() are
 * dropped. The feed success and error branches clear owner.listTask, which lets loadData send the
 * next page request.
 */
package com.baidu.input.layout.store.emoji;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.ResourceStrings;

import java.util.List;

class EmojiStoreHandler extends Handler {
	final EmojiStoreView owner;

	EmojiStoreHandler(EmojiStoreView view) {
		owner = view;
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages queued before release() set destroyed are discarded here, so no widget is
		// touched after teardown.
		if (owner.destroyed.get())
			return;
		switch (msg.what) {
		case EmojiStoreView.MSG_FEED_SUCCESS: {
			owner.rootLayout.setVisibility(View.VISIBLE);
			owner.gridView.setVisibility(View.VISIBLE);
			EmojiParser parser = (EmojiParser) msg.obj;
			if (owner.pageListener != null) {
				owner.pageListener.notifyResult(parser.title, true);
			}
			// The second argument is true for every page after the first, i.e. whenever pageIndex
			// is already above 0.
			owner.adapter.addItems(parser.emojis, owner.pageIndex != 0);
			// A page the parser did not mark complete ends paging; reachedEnd then stops loadData
			// from asking for more.
			owner.reachedEnd = !parser.complete;
			if (owner.tabId == 1)
				GlobalState.settings.setFlag(2622, false);
			else if (owner.tabId == 0)
				GlobalState.settings.setFlag(2623, false);
			// Advances only on success; loadData sends dsf=pageIndex*10, so after two pages this
			// becomes 2 and the next request asks dsf=20.
			owner.pageIndex++;
			owner.adapter.notifyDataSetChanged();
			owner.gridView.setHasMore(!owner.reachedEnd);
			owner.gridView.setHasError(false);
			owner.gridView.loadComplete();
			if (owner.loadingAdView != null) {
				owner.loadingAdView.setVisibility(View.GONE);
				owner.loadingAdView.setState((byte) 1);
			}
			// Null means only a package id already remembered in lastPosition is looked for, now
			// that more items are in the adapter.
			owner.openPendingEmoji(null);
			owner.listTask = null;
			break;
		}
		case EmojiStoreView.MSG_FEED_ERROR: {
			if (owner.pageListener != null) {
				owner.pageListener.notifyResult(null, false);
			}
			boolean error = false;
			do {
				// The do/while(false) lets break skip the full-screen error when items are already
				// shown; the error then appears only through the grid footer.
				if (owner.adapter == null || owner.adapter.getCount() > 0) {
					break;
				}
				error = true;
				if (owner.loadingAdView == null) {
					owner.showLoadingAd();
				}
				owner.loadingAdView.setVisibility(View.VISIBLE);
				owner.loadingAdView.setState((byte) 2);
				owner.loadingAdView.setRetryListener(owner);
				if (owner.bottomDivider != null) {
					owner.bottomDivider.setVisibility(View.VISIBLE);
				}
			} while (false);
			// Rolling lastLoadedPage back below pageIndex lets the next loadData retry the same
			// page: pageIndex 3 gives 2, so the lastLoadedPage == pageIndex guard no longer
			// blocks.
			owner.lastLoadedPage = owner.pageIndex - 1;
			owner.reachedEnd = false;
			if (!error) {
				owner.rootLayout.setVisibility(View.VISIBLE);
			}
			owner.gridView.setHasError(true);
			owner.gridView.loadComplete();
			owner.listTask = null;
			break;
		}
		case EmojiStoreView.MSG_COIN_UPDATE: {
			if (msg.obj == null)
				break;
			if (msg.obj instanceof String) {
			}
			break;
		}
		case EmojiStoreView.MSG_HEADER_SHOW: {
			owner.headerLoaded = true;
			if (msg.obj == null) {
				owner.restoreHeaders();
				return;
			}
			List<EmojiListDisplay> list = (List<EmojiListDisplay>) msg.obj;
			do {
				if (list == null)
					break;
				// An empty banner list removes the header the same way MSG_HEADER_HIDE does.
				if (list.size() == 0) {
					owner.restoreHeaders();
					return;
				}
				EmojiPagerAdapter adp = new EmojiPagerAdapter(owner, list);
				owner.banner.setAdapter(adp, true);
				adp.notifyDataSetChanged();
			} while (false);
			owner.recommendTask = null;
			break;
		}
		case EmojiStoreView.MSG_HEADER_HIDE: {
			owner.headerLoaded = true;
			owner.restoreHeaders();
			owner.recommendTask = null;
			break;
		}
		case EmojiStoreView.MSG_DETAIL_REQ_SUCCESS: {
			// Any pending detail target is consumed; the dialog is shown only while the view is
			// not paused.
			owner.lastPosition = -1;
			if (!owner.paused) {
				ZipEmojiPkg info = (ZipEmojiPkg) msg.obj;
				owner.showDetailDialog(info);
			}
			break;
		}
		case EmojiStoreView.MSG_SHARE_COMPLETE: {
			String[] strs = (String[])msg.obj;
			// The progress dialog is dismissed even when paused; only the toasts are skipped.
			owner.dismissProgress();
			do {
				if (owner.paused)
					break;
				if (strs != null && strs.length != 0) {
					// A first element of "success" adds to a settings counter, any other value
					// shows one toast, and a null or empty array shows a different toast.
					if (!strs[0].equals("success")) {
						Toast.makeText(owner.mContext, ResourceStrings.infoNames[73], Toast.LENGTH_SHORT).show();
					} else {
						if (GlobalState.settings != null)
							GlobalState.settings.addCount((short) 672);
					}
				} else {
					Toast.makeText(owner.mContext, ResourceStrings.infoNames[40], Toast.LENGTH_SHORT).show();
				}
			} while (false);
			break;
		}
		}
	}
}
