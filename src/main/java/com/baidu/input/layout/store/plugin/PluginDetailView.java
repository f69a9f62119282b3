package com.baidu.input.layout.store.plugin;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.input.layout.store.plugin.process.PluginFetchInstallManager;
import com.baidu.input.plugin.AbsPluginDetail.InstallStatus;
import com.baidu.input.plugin.PluginInfo;
import com.baidu.input.plugin.util.PluginUtil.StartType;
import com.baidu.input_letv.R;

/**
 * The detail popup of a store plugin (the root of res/layout/plugin_detail.xml): its icon, name,
 * size, description and two preview images over a dimmed screen, with the button that downloads,
 * installs or opens it. A tap outside the card closes the popup.
 */
public class PluginDetailView extends StoreDetailView {
    final Handler handler = new PluginDetailHandler(this);
    private final StoreImageLoader imageLoader = new StoreImageLoader(true);
    PluginInfo pluginInfo;
    StoreImageView firstPreview;
    StoreImageView secondPreview;
    boolean iconLoaded;
    PluginStatusButton statusButton;
    View installFailView;
    PluginInstallListener installListener;
    PopupCloseListener popupCloseListener;

    public PluginDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void buildCard() {
        firstPreview = new StoreImageView(mContext);
        secondPreview = new StoreImageView(mContext);
        int pad = buildCardBody(new PluginDetailTouchListener(this), firstPreview, secondPreview);
        TextView fail = new TextView(mContext);
        fail.setText(R.string.plugin_install_error);
        fail.setTextColor(Color.RED);
        fail.setVisibility(GONE);
        installFailView = fail;
        card.addView(fail);
        LinearLayout buttons = new LinearLayout(mContext);
        buttons.setGravity(Gravity.CENTER);
        buttons.setPadding(0, pad, 0, 0);
        statusButton = new PluginStatusButton(mContext, null);
        statusButton.setType((byte) 1);
        buttons.addView(statusButton, new LayoutParams(pad * 8, pad * 3));
        Button close = new Button(mContext);
        close.setText(R.string.bt_close);
        close.setOnClickListener(this);
        buttons.addView(close);
        card.addView(buttons);
        addView(card, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** The store list to tell when the popup closes; it also hears of installs when it listens. */
    @Override
    public void setOnDismissPopListener(DismissPopListener listener) {
        super.setOnDismissPopListener(listener);
        installListener = listener instanceof PluginInstallListener ? (PluginInstallListener) listener : null;
    }

    /**
     * Shows info in popup; the button starts plugins as startType says. With autoDownload, a
     * plugin that is not installed starts downloading at once.
     */
    public void init(PopupWindow popup, PluginInfo info, boolean autoDownload, StartType startType) {
        if (card == null) {
            buildCard();
        }
        popupWindow = popup;
        pluginInfo = info;
        titleView.setText(info.getDisplayName());
        infoView.setText(info.getSize() > 0
                ? String.format("%.2f", info.getSize() / 1024f / 1024f) + mContext.getString(R.string.plugin_size_unit)
                : "");
        descriptionView.setText(info.getDescription());
        installFailView.setVisibility(GONE);
        String pkg = info.getPackageName();
        imageLoader.loadIcon(info.getLogoUrl(), iconView, null, info.getStoreIconPath(), pkg);
        imageLoader.loadIcon(info.getThumb1Url(), firstPreview, null, info.getThumb1Path(), pkg);
        imageLoader.loadIcon(info.getThumb2Url(), secondPreview, null, info.getThumb2Path(), pkg);
        iconLoaded = iconView.isLoadBmp();
        PluginButtonHandler buttonHandler = new PluginButtonHandler(mContext, startType);
        statusButton.setOnClickListener(buttonHandler);
        statusButton.setPluginDownload(info);
        statusButton.setPluginInstallFinishListener(installListener);
        int progress = PluginFetchInstallManager.getInstance().getProgress(pkg);
        if (progress != -1) {
            statusButton.setState(2, progress);
            PluginFetchInstallManager.getInstance().setRunnerListener(pkg, statusButton);
        } else {
            statusButton.recoveryState();
            if (autoDownload && info.getInstallStatus() == InstallStatus.NO_INSTALL) {
                statusButton.performClick();
            }
        }
    }

    /** After an install: the button shows what the plugin's status now allows. */
    void updateInstallState(boolean refresh, boolean installed) {
        if (installed && pluginInfo != null) {
            pluginInfo.setInstallStatus(InstallStatus.INSTALLED_NON_UPDATE);
        }
        if (refresh && statusButton != null) {
            installFailView.setVisibility(GONE);
            statusButton.recoveryState();
        }
    }

    /** Called once the popup is gone: pending messages are dropped and the store list is told. */
    @Override
    public void onDismiss() {
        handler.removeCallbacksAndMessages(null);
        super.onDismiss();
    }
}
