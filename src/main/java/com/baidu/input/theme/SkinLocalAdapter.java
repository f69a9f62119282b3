/*
 * Backs the local skin grid with one cell per theme held by ThemeManager, and the cell count is
 * read from the manager on each call. Cell 0 shows a bundled official bitmap, cell 1 shows the
 * custom skin bitmap, and the rest load thumbnails from each theme's image file through the shared
 * image loader. appliedSkinPath is set by the constructor and by refreshAppliedSkin. It decides
 * which cell shows the applied mark, and whether customBitmap is decoded from the system theme's
 * image or taken from a drawable. release recycles both bitmaps and drops the inflater and
 * listeners, so getView must not run after it.
 */
package com.baidu.input.theme;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.input.layout.widget.asyncimgload.AsyncImageLoader;
import com.baidu.input.layout.widget.asyncimgload.ProxyDynamicIconFactory;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.PreferenceKeys;
import com.baidu.input.pub.PrefsManager;
import com.baidu.input_letv.R;
import com.baidu.util.Scheme;

public class SkinLocalAdapter extends ThemeGridAdapter {
    private LayoutInflater mInflater;
    private View.OnClickListener mClickListener;
    private View.OnLongClickListener longClickListener;

    private Bitmap customBitmap;
    private Bitmap officialBitmap;
    private String customSkinName;
    private String appliedSkinPath;
    private AsyncImageLoader thumbnailLoader;

    /**
     * Picks the applied skin from two stored strings. If both are empty it clears appliedSkinPath
     * and returns early, which skips reloading customBitmap. If the second is null, the first
     * wins. Otherwise the one with the larger stored long wins. For example, if the longs are 5
     * and 5 the greater-than test fails, so the second string is used.
     */
    public void refreshAppliedSkin() {
        final PrefsManager pref = PrefsManager.getInstance();

        String sharedTheme1 = pref.getString(PreferenceKeys.getInstance()
                .getString(143), mContext.getString(R.string.label_def));
        String sharedTheme2 = pref.getString(PreferenceKeys.getInstance()
                .getString(150), null);

        if (TextUtils.isEmpty(sharedTheme1) && TextUtils.isEmpty(sharedTheme2)) {
            appliedSkinPath = null;
            return;
        }

        if (sharedTheme2 == null) {
            appliedSkinPath = sharedTheme1;
        } else if (pref.getLong(
                PreferenceKeys.getInstance()
                        .getString(144), 0) 
                > pref.getLong(PreferenceKeys.getInstance()
                        .getString(151), 0)) {
            appliedSkinPath = sharedTheme1;
        } else {
            appliedSkinPath = sharedTheme2;
        }

        // Reloads customBitmap only after appliedSkinPath is final, because loadCustomBitmap
        // compares against it.
        loadCustomBitmap();
    }
    
    public SkinLocalAdapter(Context context, 
            View.OnClickListener clickListener, 
            View.OnLongClickListener longListener, String path) {
        super(context);
        mClickListener = clickListener;
        longClickListener = longListener;
        // Requires that the context passed in is an Activity; any other context fails this cast.
        mInflater = ((Activity) mContext).getLayoutInflater();
        appliedSkinPath = path;

        if (GlobalState.oledMode) {
            officialBitmap = BitmapFactory
                    .decodeResource(mContext.getResources(), R.drawable.theme_official_skin_oled);
        } else {
            officialBitmap = BitmapFactory.decodeResource(mContext.getResources(),
                    R.drawable.theme_official_skin);
        }
        customSkinName = context.getResources().getString(R.string.custom_skin);
        // Configures the loader returned by copy() with this adapter's tag, with memory caching
        // off, and later with a per-cell size limit.
        thumbnailLoader = ThemeImageCache.getThumbnailLoader().copy();
        thumbnailLoader.setTags(new String[]{"SkinLocalAdapter"});
        thumbnailLoader.setMemoryCacheEnabled(false);
        loadCustomBitmap();
    }

    /**
     * Decodes the system theme's image into customBitmap only while that image is the applied
     * skin. Otherwise it recycles any earlier customBitmap. Either way, when nothing was decoded
     * it ends on the skin_custom drawable, so customBitmap is non-null after this returns.
     */
    private final void loadCustomBitmap() {
        ThemeManager manager = ThemeManager.getInstance();
        ThemeInfo info = manager.getSystemTheme();
        if (info != null && info.imagePath.equals(appliedSkinPath)) {
            BitmapFactory.Options dimenOpt = new BitmapFactory.Options();
            dimenOpt.inJustDecodeBounds = true;
            // First pass reads only the dimensions, which land in outWidth and outHeight without
            // allocating pixels.
            BitmapFactory.decodeFile(info.imagePath, dimenOpt);
            int maxLen = dimenOpt.outWidth > dimenOpt.outHeight
                    ? dimenOpt.outWidth : dimenOpt.outHeight;
            int screenLen = GlobalState.screenW << 1;
            if (maxLen > screenLen) {
                dimenOpt.inJustDecodeBounds = false;
                // Uses integer division. With screenW 720 the limit is 1440: a 3000-pixel side
                // gives a sample size of 2, while a 2160-pixel side gives 1, which decodes at full
                // size.
                dimenOpt.inSampleSize = maxLen / screenLen;
            } else
                dimenOpt = null;

            try {
                customBitmap = dimenOpt != null ? 
                        BitmapFactory.decodeFile(info.imagePath, dimenOpt) 
                        : BitmapFactory.decodeFile(info.imagePath);
            } catch (OutOfMemoryError oome) {
                customBitmap = null;
            }
        } else if (customBitmap != null) {
            customBitmap.recycle();
            customBitmap = null;
        }
        if (customBitmap == null) {
            customBitmap = BitmapFactory.decodeResource(mContext.getResources(),
                    R.drawable.skin_custom);
        }
    }

    @Override
    public int getCount() {
        return ThemeManager.getInstance().getCount();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses convertView only when it carries a SkinViewHolder tag; otherwise it inflates and
     * caches a new holder.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SkinViewHolder vh;
        if (convertView == null || convertView.getTag() == null) {
            convertView = mInflater.inflate(R.layout.thm_skin_item, null);
            vh = new SkinViewHolder(this);
            vh.thumbView = (ImageView) convertView.findViewById(R.id.local_thumb);
            vh.appliedView = (ImageView) convertView.findViewById(R.id.skin_applied);
            vh.nameView = (TextView) convertView.findViewById(R.id.skin_name);
            vh.updateView = (ImageView) convertView
                    .findViewById(R.id.theme_update);

            // Sets the cell size from the inherited itemWidth and itemHeight only at inflation
            // time, so a reused view keeps the size it was created with.
            vh.thumbView.getLayoutParams().width = itemWidth;
            vh.thumbView.getLayoutParams().height = itemHeight;
            convertView.setTag(vh);
        } else {
            vh = (SkinViewHolder) convertView.getTag();
        }

        // Stores the position as the view id; ThemeSkinPage reads it back in onClick and
        // onLongClick to find the theme.
        convertView.setId(position);
        convertView.setOnClickListener(mClickListener);
        convertView.setOnLongClickListener(longClickListener);

        // 第2项为自定义皮肤
        if (position == 1) {
            ThemeInfo info = ThemeManager.getInstance().getThemeAt(1);
            vh.nameView.setText(customSkinName);

            if (info != null && info.imagePath.equals(appliedSkinPath)) {
                vh.appliedView.setVisibility(View.VISIBLE);
            } else {
                vh.appliedView.setVisibility(View.GONE);
                // When the custom skin is not applied, customBitmap is reset to the default
                // drawable on every bind of this cell.
                customBitmap = BitmapFactory.decodeResource(mContext.getResources(), 
                        R.drawable.skin_custom);
            }
            // Cancels any pending async load for this ImageView before a bitmap is set directly,
            // so a load queued for the view's earlier position cannot land here.
            getImageLoader().cancelLoad(new ProxyDynamicIconFactory(vh.thumbView));
            vh.thumbView.setImageBitmap(customBitmap);
            vh.updateView.setVisibility(View.GONE);
        } else {
            ThemeInfo info = getThemeInfo(position);
            String themeName = null;
            String themePath = null;
            if (info != null) {
                themeName = info.name;
                themePath = info.path;
                // For this skin type the cell is matched by imagePath rather than path, the same
                // field loadCustomBitmap compares.
                if (info.skinType.ordinal() == 2) {
                    themePath = info.imagePath;
                }
            }
            vh.nameView.setText(themeName);
            if (vh.appliedView != null 
                    && themePath != null && themePath.equals(appliedSkinPath)) {
                vh.appliedView.setVisibility(View.VISIBLE);
            } else {
                vh.appliedView.setVisibility(View.GONE);
            }

            // The update badge needs both theme status 4 and a nonzero global updateFlag.
            if (vh.updateView != null
                    && info.status == 4
                    && GlobalState.updateFlag != 0) {
                vh.updateView.setVisibility(View.VISIBLE);
            } else {
                vh.updateView.setVisibility(View.GONE);
            }
            if (position == 0) {
                getImageLoader().cancelLoad(new ProxyDynamicIconFactory(vh.thumbView));
                vh.thumbView.setImageBitmap(officialBitmap);
            } else {
                // Caps the decode size to the current cell size before each load.
                thumbnailLoader.setMaxSize(itemWidth, itemHeight);
                getImageLoader().loadImage(
                        Scheme.FILE.wrap(info.imagePath),
                        vh.thumbView,
                        thumbnailLoader);
            }
        }
        
        return convertView;
    }

    public ThemeInfo getThemeInfo(int position) {
        return ThemeManager.getInstance().getThemeAt(position);
    }

    @Override
    public final void release() {
        super.release();
        if (customBitmap != null)
            customBitmap.recycle();
        customBitmap = null;
        if (officialBitmap != null)
            officialBitmap.recycle();
        officialBitmap = null;
        customSkinName = null;
        
        mInflater = null;
        mClickListener = null;
        longClickListener = null;
    }


}
