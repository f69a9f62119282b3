package com.baidu.input.layout.store.boutique;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.baidu.input.layout.store.boutique.process.DownloadRunnerManager;
import com.baidu.input.layout.store.plugin.ProgressImageView;
import com.baidu.input.layout.store.plugin.StoreDetailView;
import com.baidu.input.layout.widget.asyncimgload.AsyncImageLoader;
import com.baidu.input.theme.ThemeImageCache;
import com.baidu.input_letv.R;

/**
 * The detail popup of a boutique app (the root of res/layout/boutique_detail.xml): its icon,
 * name, version, size, description and two preview images over a dimmed screen, with the button
 * that downloads or installs it. A tap outside the card closes the popup.
 */
public class BoutiqueDetailView extends StoreDetailView {
    BoutiqueStatusButton statusButton;
    private final AsyncImageLoader imageSettings;
    private ProgressImageView firstPreview;
    private ProgressImageView secondPreview;
    private int position = -1;

    public BoutiqueDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageSettings = ThemeImageCache.getThumbnailLoader().copy();
        imageSettings.setTags(new String[] { "BoutiqueDetailView" });
    }

    private void buildCard() {
        firstPreview = new ProgressImageView(mContext);
        secondPreview = new ProgressImageView(mContext);
        int pad = buildCardBody(new BoutiqueTouchListener(this), firstPreview, secondPreview);
        LinearLayout buttons = new LinearLayout(mContext);
        buttons.setGravity(Gravity.CENTER);
        buttons.setPadding(0, pad, 0, 0);
        statusButton = new BoutiqueStatusButton(mContext, null);
        statusButton.setType(true);
        statusButton.setOnClickListener(new BoutiqueButtonClickListener(mContext));
        buttons.addView(statusButton, new LayoutParams(pad * 8, pad * 3));
        Button close = new Button(mContext);
        close.setText(R.string.bt_close);
        close.setOnClickListener(this);
        buttons.addView(close);
        card.addView(buttons);
        addView(card, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** The list position of the shown app. */
    public void setPosition(int position) {
        this.position = position;
        if (statusButton != null) {
            statusButton.setPosition(position);
        }
    }

    /**
     * Shows item in popup. With autoDownload, an app that is not downloaded yet starts downloading
     * at once; fromBanner tells that the detail was opened from the banner.
     */
    public void init(PopupWindow popup, BoutiqueItem item, boolean fromBanner, boolean autoDownload) {
        if (card == null) {
            buildCard();
        }
        popupWindow = popup;
        titleView.setText(item.getDisplayName());
        String size = item.getSize() > 0
                ? String.format("%.2f", item.getSize() / 1024f / 1024f) + mContext.getString(R.string.plugin_size_unit)
                : "";
        infoView.setText(item.getVersionName() != null ? item.getVersionName() + "  " + size : size);
        descriptionView.setText(item.getDescription());
        // The list parser keeps the icon under the preview url and the two shots under the
        // icon url and the apk path.
        if (item.getPreviewUrl() != null) {
            ThemeImageCache.getImageLoader(mContext).loadImage(item.getPreviewUrl(), iconView, imageSettings);
        }
        if (item.getIconUrl() != null) {
            ThemeImageCache.getImageLoader(mContext).loadImage(item.getIconUrl(), firstPreview, imageSettings,
                    new BoutiqueImageLoadListener(this, firstPreview));
        }
        if (item.getApkPath() != null) {
            ThemeImageCache.getImageLoader(mContext).loadImage(item.getApkPath(), secondPreview, imageSettings,
                    new BoutiqueImageLoadListener(this, secondPreview));
        }
        statusButton.setBoutique(item);
        statusButton.setPosition(position);
        String pkg = item.getPackageName();
        int progress = DownloadRunnerManager.getInstance().getRunnerProgress(pkg);
        if (progress != -1) {
            statusButton.setState(2, progress);
            DownloadRunnerManager.getInstance().setRunnerListener(pkg, statusButton);
        } else {
            statusButton.recoveryState();
            if (autoDownload && statusButton.getState() == 0) {
                statusButton.performClick();
            }
        }
    }
}
