/*
 * Handler bound to the Looper of the thread that builds it, which turns numbered messages into
 * updates of one PluginDetailView: decoded preview and icon images, an install-state refresh,
 * toasts, a pre-install callback, cancelling the fetch runner, and closing the popup or marking it
 * failed. It reads and writes the view's fields directly.
 */
package com.baidu.input.layout.store.plugin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.baidu.input.layout.store.plugin.process.PluginFetchInstallManager;
import com.baidu.input.plugin.PluginManager;

// 插件详情
class PluginDetailHandler extends Handler {

	final PluginDetailView detailView;

	PluginDetailHandler(PluginDetailView detailView) {
		super();
		this.detailView = detailView;
	}

	// 处理消息
	@Override
	public void handleMessage(Message msg) {
		// Guard for every message kind: once the view has no plugin info, all messages are
		// dropped.
		if (this.detailView.pluginInfo == null)
			return;
		switch (msg.what) {
		case 1:// 下载到图片则显示
			// msg.obj is a file path; the decoded bitmap goes to each of first preview, second
			// preview or icon whose path equals it and which is not already loaded, so one path
			// can fill several slots.
			if (msg.obj != null && msg.obj instanceof String) {
				String path = ((String) msg.obj);
				Bitmap bitmap = BitmapFactory.decodeFile(path);
				if (bitmap != null && !detailView.firstPreview.isLoadBmp()
						&& detailView.pluginInfo.getThumb1Path() != null
						&& path.equals(detailView.pluginInfo.getThumb1Path())) {
					detailView.firstPreview.setImageBitmap(bitmap);
				}
				if (bitmap != null && !detailView.secondPreview.isLoadBmp()
						&& detailView.pluginInfo.getThumb2Path() != null
						&& path.equals(detailView.pluginInfo.getThumb2Path()))
					detailView.secondPreview.setImageBitmap(bitmap);

				if (bitmap != null && !detailView.iconLoaded
						&& detailView.pluginInfo.getIconPath() != null
						&& detailView.pluginInfo.getIconPath().equals(path)) {
					detailView.iconView.setImageBitmap(bitmap);
				}
				// Runs after every path message, whether or not decoding succeeded.
				if (PluginManager.getInstance() != null)
					PluginManager.getInstance().ensureNoMediaFile();
			}
			break;
		case 0:
			// Only arg1 == 1 passes true as the second flag; any other value passes false.
			detailView.updateInstallState(true, (msg.arg1 == 1 ? true : false));
			break;
		case 2:

			if (detailView.mContext != null && msg.obj != null
					&& msg.obj instanceof String)
				Toast.makeText(detailView.mContext, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
			break;
		case 3:
			if (detailView.installListener != null && msg.obj != null
					&& msg.obj instanceof String) {
				String pluginID = (String) msg.obj;
				detailView.installListener
						.beforePluginInstall(pluginID);
			}
			break;
		case 4:
			if (detailView.statusButton != null) {
				// Order matters: the dialog is shown, the runner for this package is cancelled,
				// then the button is reset.
				detailView.statusButton.showAssoicatePluginDialog();
				PluginFetchInstallManager.getInstance().cancelRunner(
						detailView.pluginInfo.getPackageName());
				detailView.statusButton.recoveryState();
			}
			break;
		case 5:
			// The listener is told before the popup window is dismissed.
			if (detailView.popupCloseListener != null) {
				detailView.popupCloseListener.onPopupClose();
			}
			detailView.dismissPopupWindow();
			break;
		case 6:
			// Acts only when a popup-close listener is set; the button then goes to state 6 and
			// the failure view is shown.
			if(detailView.popupCloseListener != null) {
				detailView.statusButton.setState(6);
				detailView.installFailView.setVisibility(View.VISIBLE);
			}
			break;
		}
	}
}
