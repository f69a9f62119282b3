/*
 * Supplies the pages of the skin detail popup's image pager, one per image URL, loaded through the
 * shared image cache with the popup's own loader. With a null or empty URL list it reports a
 * single page showing a bundled loading image, so the pager always has a page. Each page view is
 * inflated fresh, added to the container and returned as its own key object, which is why
 * isViewFromObject compares identity and destroyItem removes the object itself.
 */
package com.baidu.input.theme;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.input.layout.widget.PagerAdapterBase;
import com.baidu.input_letv.R;

import java.util.List;

class ImagePagerAdapter extends PagerAdapterBase {
    final SkinDetailPopupView popup;
    private List<String> imageUrls;

    public ImagePagerAdapter(SkinDetailPopupView skinDetailPopupView, List arrayList) {
        super();
        popup = skinDetailPopupView;
        imageUrls = arrayList;
    }

    private boolean isEmpty() {
        return imageUrls == null || imageUrls.isEmpty();
    }

    @Override
    public int getCount() {
        return isEmpty() ? 1 : imageUrls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RelativeLayout item = (RelativeLayout) LayoutInflater.from(popup.getContext())
                .inflate(R.layout.fotopager, container, false);
        ImageView img = (ImageView) item.findViewById(R.id.load_img);
        if (isEmpty()) {
            img.setImageResource(R.drawable.loading_bg_big);
        } else {
            ThemeImageCache.getImageLoader(popup.getContext())
                    .loadImage(imageUrls.get(position), img, popup.imageLoader);
        }
        container.addView(item);
        return item;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
