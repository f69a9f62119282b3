/*
 * Feeds banner ad pages to a pager. Each page is a new full-size image view, and its picture loads
 * asynchronously from the ad's image URL. Each view is tagged with its list index and given a
 * click listener that routes back through onItemClicked to the ad's default click action. The
 * presenter supplies the context and the loader settings, and the ad list is kept as passed in.
 */
package com.baidu.input.layout.store.boutique;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.AdInfo;
import com.baidu.input.layout.widget.PagerAdapterBase;
import com.baidu.input.layout.widget.asyncimgload.RecyclingImageView;
import com.baidu.input.theme.ThemeImageCache;

import java.util.List;

public class BannerAdapter extends PagerAdapterBase {
  
  final BannerPresenter presenter;

  private List<AdInfo> items;

  public BannerAdapter(BannerPresenter p, List<AdInfo> list) {
    super();
    presenter = p;

    items = list;
  }

  @Override
  public int getCount() {
    return getDataCount();
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    RecyclingImageView imageView = (RecyclingImageView) object;
    container.removeView(imageView);
    // Clears the drawable once the view has left the container, so the discarded page no longer
    // holds its image.
    imageView.setImageDrawable(null);
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    // getRealPosition returns the position unchanged, so the pager position and the list index are
    // the same number.
    int index = getRealPosition(position);

    AdInfo info = items.get(index);

    RecyclingImageView imageView = new RecyclingImageView(presenter.mContext);
    imageView.setClearDrawableAfterDetached(false);
    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    // BannerClickListener reads this index tag back on click.
    imageView.setTag(index);
    imageView.setOnClickListener(new BannerClickListener(this));
    container.addView(imageView);

    ThemeImageCache.getImageLoader(presenter.mContext).loadImage(info.getImageUrl(), imageView, presenter.imageLoader);
    return imageView;
  }
  
  @Override
  public int getItemPosition(Object object) { 
    // -2: treat every item as changed so its view is recreated
    return -2;  
  }

  public List<AdInfo> getItems() {
    return items;
  }

  public int getRealPosition(int position) {
    return position;
  }

  public int getDataCount() {
    return items == null ? 0 : items.size();
  }
  
  public void onItemClicked(int index) {
    // Ignores an index past the end, such as index 3 with 3 items, and does nothing when there is
    // no list.
    if (items != null && items.size() > index) {
      AdInfo info = items.get(index);
      info.performDefaultClick();
    }
  } 
}
