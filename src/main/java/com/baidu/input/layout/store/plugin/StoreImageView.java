package com.baidu.input.layout.store.plugin;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The icon or preview image of a store entry. It remembers the file that its image is read from
 * and the key that the decoded image is cached under, and whether an image has been shown.
 */
public class StoreImageView extends ImageView {
    private String iconFilePath;
    private String cacheId;
    private boolean loadBmp;

    public StoreImageView(Context context) {
        super(context);
    }

    public StoreImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setIconSource(String filePath, String cacheId) {
        this.iconFilePath = filePath;
        this.cacheId = cacheId;
    }

    public String getIconFilePath() {
        return iconFilePath;
    }

    public String getCacheId() {
        return cacheId;
    }

    /** Whether an image has been put on this view. */
    public boolean isLoadBmp() {
        return loadBmp;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        loadBmp = bm != null;
    }
}
