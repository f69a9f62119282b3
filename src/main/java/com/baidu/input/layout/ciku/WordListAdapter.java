/*
 * Feeds the list from the shared dataStore.items using three row types: words, ad banners and,
 * while controller.disabled is set, one extra "more" row at the end. getItemViewType picks the
 * type, and getView inflates the matching layout once, keeps its child views in a WordViewHolder
 * on the tag, then binds the item. Binding an ad row also records a usage event through
 * UsageCache.
 */
package com.baidu.input.layout.ciku;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.AdInfo;
import com.baidu.UsageCache;
import com.baidu.input.layout.widget.RoundImageView;
import com.baidu.input.theme.ThemeImageCache;
import com.baidu.input_letv.R;

class WordListAdapter extends BaseAdapter {

	final CikuListView controller;

	WordListAdapter(CikuListView controller) {
		this.controller = controller;
	}

	@Override
	public int getCount() {
		// Example: 18 items give 19 rows while disabled, the last being the "more" row.
		return controller.disabled ? CikuListView.dataStore.items.size() + 1
				: CikuListView.dataStore.items.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows are bound straight from dataStore.items, so this lookup is not used by getView.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = this.getItemViewType(position);
		WordViewHolder holder;

		// Recycled views keep their holder, so setup runs only for new views; the "more" row's
		// holder stays empty.
		if (convertView == null) {
			holder = new WordViewHolder();

			switch (type) {
			case 0: /* word */
				convertView = controller.inflater.inflate(
						R.layout.fresh_word_row, null);
				holder.icon = (RoundImageView) convertView
						.findViewById(R.id.icon);
				// Sets the first two corner radii to 2dp and the other two to 0.
				holder.icon.setRoundCorner(CikuListView.dip2px(
						controller.context, 2.0F), CikuListView.dip2px(
						controller.context, 2.0F), 0, 0);
				holder.icon.setCornerColor(0xfff9f9f9);

				holder.newBadge = convertView.findViewById(R.id.icon_new);
				holder.wordView = (TextView) convertView
						.findViewById(R.id.word);
				holder.descView = (TextView) convertView
						.findViewById(R.id.word_desc);
				break;
			case 1: /* ad */
				convertView = controller.inflater.inflate(
						R.layout.fresh_word_banner, null);
				holder.icon = (RoundImageView) convertView
						.findViewById(R.id.icon);
				holder.icon.setRoundCorner(CikuListView.dip2px(
						controller.context, 2.0F), CikuListView.dip2px(
						controller.context, 2.0F), 0, 0);
				holder.icon.setCornerColor(0xfff9f9f9);
				break;
			case 2: /* more */
				convertView = controller.inflater.inflate(
						R.layout.fresh_word_more, null);
				break;
			}

			convertView.setTag(holder);
		} else {
			holder = (WordViewHolder) convertView.getTag();
		}

		switch (type) {
		case 0:
			FreshWord word = (FreshWord) CikuListView.dataStore.items
					.get(position);

			// Pictures of words from "topbaidu" use imageLoaderFirst; all others use
			// imageLoaderSecond.
			if ("topbaidu".equals(word.getFrom()))
				ThemeImageCache.getImageLoader(controller.context).loadImage(
						word.getPic(), holder.icon,
						controller.imageLoaderFirst);
			else
				ThemeImageCache.getImageLoader(controller.context).loadImage(
						word.getPic(), holder.icon,
						controller.imageLoaderSecond);

			holder.wordView.setText(word.getWord());
			holder.descView.setText(word.getWordDesc());

			holder.newBadge.setVisibility(word.isNew() ? View.VISIBLE
					: View.GONE);

			break;
		case 1:
			FreshWordAd ad = (FreshWordAd) CikuListView.dataStore.items
					.get(position);

			if (ad.getAdInfo() != null)
				ThemeImageCache.getImageLoader(controller.context).loadImage(
						ad.getAdInfo().getImageUrl(), holder.icon,
						controller.imageLoaderSecond);

			// Usage is recorded on every bind, so scrolling an ad back into view records it again.
			AdInfo adInfo = ad.getAdInfo();
			if (adInfo != null)
				UsageCache.getInstance().recordUsage(
						1, adInfo.getZone(),
						adInfo.getPosId(), adInfo.getAdId(), null);
			break;
		case 2:
			break;

		}
		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		// This must come before items.get, because the "more" row's position equals items.size()
		// and would be out of range.
		if (controller.disabled && position == getCount() - 1) {
			return 2;
		}

		Object obj = CikuListView.dataStore.items.get(position);
		if (obj instanceof FreshWord)
			return 0;
		if (obj instanceof FreshWordAd)
			return 1;

		// Any other object type yields -1.
		return -1;
	}

	@Override
	public int getViewTypeCount() {
		// Covers types 0 to 2 returned above.
		return 3;
	}

}
