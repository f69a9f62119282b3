package com.baidu.input.layout.store.boutique;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.input.layout.store.boutique.process.DownloadRunnerManager;
import com.baidu.input.layout.store.plugin.DismissPopListener;
import com.baidu.input.layout.store.plugin.ProgressImageView;
import com.baidu.input.layout.store.plugin.StoreImageView;
import com.baidu.input.layout.widget.asyncimgload.AsyncImageLoader;
import com.baidu.input.theme.ThemeImageCache;
import com.baidu.input_letv.R;

/**
 * The detail popup of a boutique app (the root of res/layout/boutique_detail.xml): its icon,
 * name, version, size, description and two preview images over a dimmed screen, with the button
 * that downloads or installs it. A tap outside the card closes the popup.
 */
public class BoutiqueDetailView extends LinearLayout implements View.OnClickListener {
    BoutiqueStatusButton statusButton;
    private final Context mContext;
    private final AsyncImageLoader imageSettings;
    private LinearLayout card;
    private StoreImageView iconView;
    private TextView titleView;
    private TextView infoView;
    private TextView descriptionView;
    private ProgressImageView firstPreview;
    private ProgressImageView secondPreview;
    private PopupWindow popupWindow;
    private DismissPopListener dismissListener;
    private int position = -1;

    public BoutiqueDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setGravity(Gravity.CENTER);
        setBackgroundColor(0x99000000);
        setOnClickListener(this);
        imageSettings = ThemeImageCache.getThumbnailLoader().copy();
        imageSettings.setTags(new String[] { "BoutiqueDetailView" });
    }

    private void buildCard() {
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        card = new LinearLayout(mContext);
        card.setOrientation(VERTICAL);
        card.setBackgroundColor(Color.WHITE);
        card.setPadding(pad, pad, pad, pad);
        card.setOnTouchListener(new BoutiqueTouchListener(this));
        LinearLayout head = new LinearLayout(mContext);
        head.setGravity(Gravity.CENTER_VERTICAL);
        iconView = new StoreImageView(mContext);
        head.addView(iconView, new LayoutParams(pad * 4, pad * 4));
        LinearLayout names = new LinearLayout(mContext);
        names.setOrientation(VERTICAL);
        names.setPadding(pad, 0, 0, 0);
        titleView = new TextView(mContext);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(18);
        names.addView(titleView);
        infoView = new TextView(mContext);
        infoView.setTextColor(Color.GRAY);
        names.addView(infoView);
        head.addView(names, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        card.addView(head);
        descriptionView = new TextView(mContext);
        descriptionView.setTextColor(Color.DKGRAY);
        descriptionView.setPadding(0, pad, 0, pad);
        card.addView(descriptionView);
        LinearLayout previews = new LinearLayout(mContext);
        firstPreview = new ProgressImageView(mContext);
        secondPreview = new ProgressImageView(mContext);
        previews.addView(firstPreview, new LayoutParams(0, pad * 16, 1f));
        previews.addView(secondPreview, new LayoutParams(0, pad * 16, 1f));
        card.addView(previews);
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

    public void setOnDismissPopListener(DismissPopListener listener) {
        dismissListener = listener;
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

    /** Called once the popup is gone: the list is told, so it can re-check install states. */
    public void onDismiss() {
        if (dismissListener != null) {
            dismissListener.onDismissPop();
        }
    }

    @Override
    public void onClick(View v) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
