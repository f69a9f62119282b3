/*
 * Lists installed plugins with title, author, icon and an uninstall button whose tag holds the row
 * position. Tapping the button stores selectedPosition and shows a reused confirm dialog. On
 * confirm, UninstallConfirmListener shows a progress dialog and runs this adapter on a new thread.
 * The thread removes the selected plugin, dismisses the progress dialog and reports message 0 or 2
 * to the caller's Handler. run reads selectedPosition from that worker thread, so the value must
 * stay put between the confirm and the run.
 */
package com.baidu.input.layout.store.plugin;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.DeviceInfoCollector;
import com.baidu.input.plugin.PluginDescription;
import com.baidu.input.plugin.PluginInfo;
import com.baidu.input.plugin.PluginManager;
import com.baidu.input.plugin.util.PluginRecommandManager;
import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.R;

import java.util.List;

public class PluginUninstallAdapter extends BaseAdapter
    implements View.OnClickListener, Runnable {
    private List<PluginInfo> plugins;
    Context mContext;
    private StoreImageLoader imageLoader;
    /**
     * -1 means nothing selected; confirm and uninstall then return early.
     */
    private int selectedPosition = -1;
    /**
     * This dialog, like the two below, is built once and reused, with its message replaced on each
     * show.
     */
    private AlertDialog messageDialog;

    AlertDialog uninstallDialog;
    /**
     * May be null; the uninstall result is then not reported.
     */
    private Handler handler;

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public PluginUninstallAdapter(List<PluginInfo> plugins,
                                  Context context,
                                  Handler handler) {
        this.plugins = plugins;
        this.mContext = context;
        imageLoader = new StoreImageLoader(false);
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return plugins.size();
    }

    @Override
    public Object getItem(int position) {
        return plugins != null ? plugins.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row sets its height to 66 times sysScale (99 px at scale 1.5) and attaches this
        // adapter as the single click listener for every row.
        if (convertView == null) {
            LayoutInflater layoutInflater =
                (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.plugin_uninstall_item, null);
            AbsListView.LayoutParams param =
                new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                                             (int) (66 * GlobalState.sysScale));
            convertView.setLayoutParams(param);

            ImageView uninstall =
                (ImageView) convertView.findViewById(R.id.uninstall_button);
            uninstall.setOnClickListener(this);
        }
        Object pInfo = getItem(position);
        if (pInfo != null) {
            PluginInfo info = (PluginInfo) pInfo;
            String pkgName = info.getPackageName();
            TextView title = (TextView) convertView.findViewById(R.id.title_textview);
            title.setText(((PluginInfo) pInfo).getDisplayName());
            TextView subTitle =
                (TextView) convertView.findViewById(R.id.subtitle_textview);
            subTitle.setText(((PluginInfo) pInfo).getAuthor());
            // The icon is loaded only when the plugin has a store icon path.
            if (info.getStoreIconPath() != null) {
                StoreImageView iconImage =
                    (StoreImageView) convertView.findViewById(R.id.plugin_store_icon);
                imageLoader.loadIcon(((PluginInfo) pInfo).getLogoUrl(),
                              iconImage, null,
                              info.getStoreIconPath(), pkgName);

            }
            ImageView uninstall =
                (ImageView) convertView.findViewById(R.id.uninstall_button);
            // The tag is rewritten on every bind because recycled rows change position.
            uninstall.setTag(position);
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        if (v instanceof ImageView) {
            // Reads the position tag set in getView.
            selectedPosition = (Integer) ((ImageView) v).getTag();
            showUninstallConfirm();
        }
    }

    private void uninstallPlugin() {
        if (plugins == null || selectedPosition == -1)
            return;
        PluginInfo info = null;
        // The index is checked again against the current list, which may have shrunk since the
        // tap.
        if (selectedPosition >= plugins.size())
            return;

        info = plugins.get(selectedPosition);
        if (info == null || PluginManager.getInstance() == null
            || info == null)
            return;

        // The result of reloadPlugin picks the outcome. A non-null description notifies the
        // recommend manager and sends message 0; null sends message 2.
        PluginDescription desc =
            PluginManager.getInstance().reloadPlugin(info.getPackageName());

        // The record is logged before the outcome is known.
        DeviceInfoCollector.addMessRecord(6, info.getPackageName());

        boolean res = false;
        if (desc != null) {
            PluginRecommandManager.getInstance()
                                  .onPluginUninstalled(info.getPackageName());
        } else
            res = true;
        if (handler != null) {
            handler.sendEmptyMessage(res ? 2 : 0);
        }
    }

    private void showUninstallConfirm() {
        if (plugins == null || selectedPosition == -1)
            return;
        PluginInfo info = null;
        if (selectedPosition >= plugins.size()) {
            return;
        }
        info = plugins.get(selectedPosition);
        if (info == null)
            return;

        if (uninstallDialog == null) {
            AlertDialog.Builder builder =
                new AlertDialog.Builder(mContext);
            builder.setTitle(R.string.app_name);
            DialogInterface.OnClickListener listener =
                new UninstallConfirmListener(this);
            builder.setPositiveButton(R.string.bt_confirm, listener);
            builder.setNegativeButton(R.string.bt_cancel, listener);
            uninstallDialog = builder.create();
        }
        // The message is rebuilt each time because the one dialog is shared by all plugins.
        uninstallDialog.setMessage(mContext.getString(R.string.plugin_uninstall_confirm)
                                   + info.getDisplayName());
        uninstallDialog.show();
    }

    public void showMessage(String msg) {
        if (messageDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setNeutralButton(R.string.bt_confirm, null);
            builder.setTitle(R.string.app_name);
            messageDialog = builder.create();
        }
        messageDialog.setMessage(msg);
        messageDialog.show();
    }

    @Override
    public void run() {
        // This is the body of the worker thread started by UninstallConfirmListener; the progress
        // dialog is dismissed after the uninstall step.
        uninstallPlugin();
        dismissProgress();
    }

    private ProgressDialog progressDialog;

    public void showProgress(String msg) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setTitle(R.string.app_name);
            // The message is set only when the dialog is first built; later calls reuse it
            // whatever msg they pass.
            progressDialog.setMessage(msg);
            // Not cancelable, so the dialog stays up until dismissProgress runs.
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
