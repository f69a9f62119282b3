/*
 * Pager adapter showing one page per extra package of a ZipEmojiPkg; each page inflates the page
 * layout and loads that package's thumbnail through the theme image loader with the dialog's image
 * options. Pages are added to and removed from the container directly, and the page view itself
 * serves as the pager's key object.
 */
package com.baidu.input.layout.store.emoji;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.input.layout.widget.PagerAdapterBase;
import com.baidu.input.theme.ThemeImageCache;
import com.baidu.input_letv.R;

class EmojiItemPagerAdapter extends PagerAdapterBase {
	protected ZipEmojiPkg item;
	final EmojiDetailDialog dialog;
	
	public EmojiItemPagerAdapter(EmojiDetailDialog dialog,ZipEmojiPkg item) {
		this.dialog = dialog;
		this.item = item;
	}

	@Override
	public int getCount() {
		// There are no pages when the item or its extraPkgs array is null.
		return item== null || item.extraPkgs == null ? 0 : item.extraPkgs.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LayoutInflater inflater = (LayoutInflater)dialog.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	RelativeLayout v = (RelativeLayout) inflater.inflate(R.layout.sym_detial_page_item, null);
    	ImageView img = (ImageView) v.findViewById(R.id.load_img);
    	img.setTag(position);
    	if (item != null && item.extraPkgs != null) {
    		ThemeImageCache.getImageLoader(dialog.mContext).loadImage(item.extraPkgs[position].thumbnailPath, img, dialog.imageOptions);
    	}
    	container.addView(v);
    	return v;
	}
	
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the same view it added to the
        // container.
        return view == object;
    }
	
    @Override 
    public void destroyItem(ViewGroup container, int position, Object object) {
    	View v = (View) object;
   		container.removeView(v);
    }


}
