/*
 * Adapts emoji thumbnails to the RetryImageLoader base: it builds item views from the
 * emoji_gallery layout with an ImageSlot tag, and binds LocalEmojiItem tasks to them before
 * scheduling an image load. The sizes passed to selectItem and deselectItem are stored as
 * thumbnail width and height for views built afterwards.
 */
package com.baidu.input.layout.store.emoji;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.baidu.input_letv.R;
import com.baidu.ImageSlot;
import com.baidu.DownloadItem;
import com.baidu.LocalEmojiItem;
import com.baidu.RetryImageLoader;

public class EmojiGalleryAdapter extends RetryImageLoader {
	int itemWidth, itemHeight;
	
	public EmojiGalleryAdapter(Context context) {
		super(context);
	}

	@Override
	public int getItemType() {
		return 0;
	}

	@Override
	public int getItemCount() {
		return 0;
	}

	@Override
	public void selectItem(int width) {
		itemWidth = width;
	}

	@Override
	public void deselectItem(int height) {
		itemHeight = height;

	}

	@Override
	public View createItemView() {
		RelativeLayout v = (RelativeLayout) mInflater.inflate(R.layout.emoji_gallery, null);
		ImageSlot slot = new ImageSlot(this);
		slot.image = (ImageView) v.findViewById(R.id.thumb);
		slot.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		// itemWidth and itemHeight stay 0 until selectItem and deselectItem are called, and only
		// views created later pick up new values.
		slot.image.getLayoutParams().width = itemWidth;
		slot.image.getLayoutParams().height = itemHeight;
		slot.progressBar = (ProgressBar) v.findViewById(R.id.progress);
		if (slot.progressBar.getParent() instanceof ViewGroup) {
			((ViewGroup) slot.progressBar.getParent()).setBackgroundColor(0);
		}
		v.setTag(slot);
		return v;
	}

	@Override
	public void bindItem(View view, DownloadItem item) {
		// The old bitmap is cleared before the load is scheduled so a reused view does not show
		// its previous item; the item must be a LocalEmojiItem or the cast fails.
		ImageSlot slot = (ImageSlot) view.getTag();
		slot.task = (LocalEmojiItem) item;
		slot.image.setImageBitmap(null);
		scheduleLoad(slot, -1, 300);
	}

}
