/*
 * Binds store entries to list rows. Each row shows a title, a subtitle, a recommended badge, an
 * icon and a status button tied to the download manager. Icons load through a thumbnail loader
 * sized to the list icon dimension. A row is inflated only when no recycled view is passed in.
 * Every bind also increments view counters and, for entries with rating 1, records usage.
 * setSelectedPackage marks one package whose row does not take over the download listener.
 */
package com.baidu.input.layout.store.boutique;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.HistoryCounter;
import com.baidu.UsageCache;
import com.baidu.input.boutique.BoutiqueDetail;
import com.baidu.input.layout.store.boutique.process.DownloadRunnerManager;
import com.baidu.input.layout.store.plugin.StoreImageView;
import com.baidu.input.layout.widget.asyncimgload.AsyncImageLoader;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.theme.ThemeImageCache;
import com.baidu.input_letv.R;

import java.util.List;

public class BoutiqueListAdapter extends BaseAdapter {

  private int backgroundColor = Color.parseColor("#FFFFFF");
  
  private AsyncImageLoader imageLoader;

  protected Context mContext;

  private BoutiqueButtonClickListener clickListener;

  protected List<BoutiqueItem> items;
  
  private String selectedPackage;

  public BoutiqueListAdapter(List<BoutiqueItem> items, Context context) {
    this.items = items;
    
    mContext = context;
    clickListener = new BoutiqueButtonClickListener(mContext);
    
    // The icon size in pixels caps both dimensions of loaded thumbnails.
    int size = context.getResources().getDimensionPixelSize(R.dimen.plugin_list_icon_size);
    imageLoader = ThemeImageCache.getThumbnailLoader().copy();
    imageLoader.setTags(new String[] { "BoutiqueStoreAdapter" });
    imageLoader.setMaxSize(size, size);
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public Object getItem(int position) {
    if (items == null || position >= items.size()) {
      return null;
    }
    return items.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view = null;
    LayoutInflater mInflater = (LayoutInflater) mContext
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Recycled rows keep the size, background and click listener set on first inflation, so only
    // the data is rebound below.
    view = convertView == null ? mInflater.inflate(R.layout.boutique_store_item, null) : convertView;
    if (convertView == null) {
      // Row height is 66 scaled by sysScale; with sysScale 1.5 that is 99 px.
      view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
          (int) (66 * GlobalState.sysScale)));
      view.setBackgroundColor(backgroundColor);

      BoutiqueStatusButton button = (BoutiqueStatusButton) view.findViewById(R.id.bstatus_button);
      button.setType(false);
      // One listener instance is shared by all row buttons.
      button.setOnClickListener(clickListener);
    }

    Object item = getItem(position);

    // Runs on every bind, including rebinding while scrolling, so these counts track how often
    // rows are shown rather than distinct entries.
    HistoryCounter.getInstance().incrementById(50036, position);

    if (item != null) {
      BoutiqueItem boutique = (BoutiqueItem) item;
      String packageName = boutique.getPackageName();
      if (packageName != null) {
        HistoryCounter.getInstance().increment(50034, packageName);
      }
      
      if (boutique != null && boutique.rating == 1) {
        UsageCache.getInstance().recordUsage(
            1, boutique.sortOrder, boutique.priority, boutique.downloadCount, boutique.getPackageName());
      }

      TextView titleTv = (TextView) view.findViewById(R.id.btitle_textview);
      titleTv.setText(boutique.getDisplayName());
      
      ImageView recommendView = (ImageView) view.findViewById(R.id.brecommend_icon);
      recommendView.setVisibility(isRecommended(boutique) ? View.VISIBLE : View.GONE);
      
      TextView sTitleTv = (TextView) view.findViewById(R.id.bsubtitle_textview);
      sTitleTv.setText(boutique.getSubtitle());

      StoreImageView iv = (StoreImageView) view.findViewById(R.id.boutique_store_icon);

      BoutiqueStatusButton button = (BoutiqueStatusButton) view.findViewById(R.id.bstatus_button);
      if (button != null) {
        button.setType(false);
        // Position and entry are set on the reused button each time, so progress callbacks match
        // against the current row's package rather than the one it was first bound to.
        button.setPosition(position);
        button.setBoutique((BoutiqueDetail) item);
        // The selected package keeps the runner listener already registered for it; every other
        // row registers its own button for its package.
        if (selectedPackage == null || !selectedPackage.equals(boutique.getPackageName())) {
          DownloadRunnerManager.getInstance().setRunnerListener(boutique.getPackageName(), button);
        }
        
        int progress = DownloadRunnerManager.getInstance().getRunnerProgress(boutique.getPackageName());
        // -1 means no running download, and the button falls back to the state implied by the
        // install status. Any other value shows downloading (state 2) with that percentage.
        if (progress != -1) {
          button.setState(2, progress);
        } else {
          button.recoveryState();
        }
      }
      
      // Loads the preview URL into the icon view, capped by this adapter's loader size.
      ThemeImageCache.getImageLoader(mContext).loadImage(boutique.getPreviewUrl(), iv, imageLoader);
    }
    
    return view;
  }
  
  public void setSelectedPackage(String pkg) {
    selectedPackage = pkg;
  }
  
  public void onDestory() {
    
  }
  
  private boolean isRecommended(BoutiqueItem item) {
    return item != null ? item.isRecommended() : false;
  }

}
