/*
 * Caches the views of the manage row so PluginStoreAdapter looks them up once per inflated view.
 */
package com.baidu.input.layout.store.plugin;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class PluginManageViewHolder {
    RelativeLayout manageView;

    ImageView signIcon;

    TextView uninstallText;
}
