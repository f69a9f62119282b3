/*
 * Builds list rows for sorting candidates, each with an icon, name, description and button image.
 * createItemView inflates a row with a CandidateSortViewHolder as its tag and puts the shared
 * touch listener on the info view; bindItem fills icon and text from a DownloadItem. decorateView
 * uses selectedIndex and hiddenIndex to place the page marker, blank one row and dim the buttons.
 * Icons are cached in bitmapCache by item.size when nonzero, else by the hash of item.path.
 */
package com.baidu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.InputStream;

import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.PubFileUtil;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input_letv.R;

public final class CandidateSortAdapter extends ItemViewAdapter {

	private int selectedIndex = -1;
	/**
	 * -1 matches no row; any value of 0 or more also dims every button in decorateView.
	 */
	private int hiddenIndex = -1;
	private Paint paint = new Paint();
	/**
	 * One cache holds both key kinds, so equal path hashes, or a hash equal to a size key, share a
	 * bitmap.
	 */
	private SparseArray<Bitmap> bitmapCache = new SparseArray<Bitmap>();
	private View.OnTouchListener touchListener;
	private final boolean stretchIcon;
	
	public CandidateSortAdapter(Context context, View.OnTouchListener listener, boolean stretch) {
		super(context);
		touchListener = listener;
		stretchIcon = stretch;
	}

	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
	}
	
	public void setHiddenIndex(int index) {
		hiddenIndex = index;
	}
	
	@Override
	public int getItemType() {
		return 0;
	}

	@Override
	public int getItemCount() {
		// 60 dp in pixels, e.g. 90 at density 1.5.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
				mContext.getResources().getDisplayMetrics());
	}

	@Override
	public void selectItem(int position) {
	}

	@Override
	public void deselectItem(int position) {
	}

	@Override
	public View createItemView() {
		LinearLayout root = (LinearLayout) mInflater.inflate(
				R.layout.cand_sort_item, null);
		CandidateSortViewHolder holder = new CandidateSortViewHolder(this);
		
		holder.pageView = root.findViewById(R.id.page);
		holder.infoView = root.findViewById(R.id.info);
		holder.icon = (ImageView) holder.infoView.findViewById(R.id.icon);
		holder.buttonView = (ImageView) holder.infoView.findViewById(R.id.button);
		holder.nameView = (TextView) holder.infoView.findViewById(R.id.name);
		holder.descView = (TextView) holder.infoView.findViewById(R.id.desc);
		// The info view carries the row position as its tag, set in decorateView.
		holder.infoView.setOnTouchListener(touchListener);
		if (!stretchIcon) {
			holder.icon.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		root.setTag(holder);
		
		return root;
	}
	
	@Override
	public void bindItem(View view, DownloadItem item) {
		CandidateSortViewHolder holder = (CandidateSortViewHolder) view.getTag();
		Bitmap bitmap;
		
		if (item.size != 0) {
			bitmap = bitmapCache.get(item.size);
			if (bitmap == null) {
				// The byte cast wraps values above 127, e.g. 130 becomes -126.
				Bitmap origin = loadScaledBitmap((byte) item.size);
				if (origin != null) {
					bitmap = Bitmap.createBitmap(origin.getWidth(), origin.getHeight(), Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(bitmap);
					paint.setColor(0xff4c4c4c);
					// Only the alpha channel is drawn, in gray 0xff4c4c4c, so the icon becomes a
					// flat silhouette.
					canvas.drawBitmap(origin.extractAlpha(), 0, 0, paint);
					canvas.save(Canvas.ALL_SAVE_FLAG);
					canvas.restore();
					bitmapCache.put(item.size, bitmap);
				} else {
					// Without an asset, item.size is decoded as a drawable resource id and shown
					// untinted.
					bitmap = BitmapFactory.decodeResource(view.getResources(), item.size);
					if (bitmap != null) {
						bitmapCache.put(item.size, bitmap);
					}
				}
			}
		} else {
			bitmap = bitmapCache.get(item.path.hashCode());
			if (bitmap == null) {
				// Null results stay uncached and are decoded again on the next bind.
				bitmap = BitmapFactory.decodeFile(item.path);
				if (bitmap != null) {
					bitmapCache.put(item.path.hashCode(), bitmap);
				}
			}
		}
		
		holder.icon.setImageBitmap(bitmap);
		holder.nameView.setText(item.name);
		holder.descView.setText(item.des);
	}
	
	@Override
	public void decorateView(View view, int position) {
		CandidateSortViewHolder holder = (CandidateSortViewHolder) view.getTag();
		
		// The page view shows on row selectedIndex - 1, e.g. selectedIndex 4 shows it on row 3;
		// the default -1 matches no row.
		holder.pageView.setVisibility(position == (selectedIndex - 1) ? View.VISIBLE : View.GONE);
		holder.nameView.setVisibility(position == hiddenIndex ? View.INVISIBLE : View.VISIBLE);
		holder.descView.setVisibility(position == hiddenIndex ? View.INVISIBLE : View.VISIBLE);
		holder.icon.setVisibility(position == hiddenIndex ? View.INVISIBLE : View.VISIBLE);
		holder.buttonView.setVisibility(position == hiddenIndex ? View.INVISIBLE : View.VISIBLE);
		// While any row is hidden, every button drops to alpha 0x33, 51 of 255.
		holder.buttonView.setAlpha(hiddenIndex >= 0 ? 0x33 : 0xff);
		holder.infoView.setBackgroundResource(position % 2 == 0 ? R.drawable.list_bkg_even : R.drawable.list_bkg_odd);
		holder.infoView.setTag(Integer.valueOf(position));
		holder.buttonView.setTag(Integer.valueOf(position));
	}
	
	/**
	 * Loads asset rootPath + (11 + icon) + extNames[4], e.g. icon 5 reads "16", scaled by
	 * getDensityScale; an exception or failed decode gives null, and the stream is always closed.
	 */
	private final Bitmap loadScaledBitmap(int icon) {
		String rootPath = PubFileUtil.getResPath(GlobalState.sysScale);
		float scale = getDensityScale();
		Bitmap src = null;
		InputStream in = null;
		try {
			in = mContext.getAssets().open(
						rootPath + (11 + icon) + ResourceStrings.extNames[4]);
			src = BitmapFactory.decodeStream(in);
			if (scale != 1f) {
				src = Bitmap.createScaledBitmap(src, 
						(int) (scale * src.getWidth()), 
						(int) (scale * src.getHeight()), 
						true);
			}
		} catch (Exception e) {
			src = null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}

		return src;
	}
	
	/**
	 * Divides appScale by the bucket 2.25, 1.5, 1.0 or 0.75 chosen by thresholds 2.0, 1.5 and 1.0;
	 * results strictly between 0.9 and 1.25 become 1. E.g. 2.0 gives 0.89 and stays; 1.2 gives 1.2
	 * and snaps to 1.
	 */
	public final static float getDensityScale() {
		float densityScale = 1.0F;
		if (GlobalState.appScale >= 2.0f) {
			densityScale = 2.25f;
		} else if (GlobalState.appScale >= 1.5f) {
			densityScale = 1.5f;
		} else if (GlobalState.appScale >= 1.0f) {
			densityScale = 1.0f;
		} else {
			densityScale = 0.75f;
		}
		float scale = GlobalState.appScale / densityScale;
		if ((scale > 0.9f) && (scale < 1.25f)) {
			scale = 1.0f;
		}
		return scale;
	}
	
}
