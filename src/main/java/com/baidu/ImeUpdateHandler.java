/*
 * Acts on the intent that started an ImeUpdateActivity: download-notification actions go to the
 * matching NotificationItem's action handler, other intents to NotificationTask. If neither
 * dispatch sets handled, for instance through showConfirm opening a dialog, the handler finishes
 * at once.
 */
package com.baidu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.baidu.input.network.task.NotificationTask;
import com.baidu.input_letv.ImeUpdateActivity;
import com.baidu.input_letv.R;

public class ImeUpdateHandler extends BaseInstallDialog {

	boolean handled;

	public ImeUpdateHandler(ImeUpdateActivity caller) {
		super(caller);
		handled = false;
		Intent intent = getIntent();
		if (intent != null) {
			if ("com.baidu.input.notification.ACTION_DOWNLOADNOTIFICATION".equals(intent.getAction())) {
				handleDownloadIntent(intent);
			} else {
				NotificationTask.handleIntent(this);
			}
			if (!handled) {
				finish();
			}
		}
	}

	public Intent getIntent() {
		// The context passed in must be an Activity, or this cast throws.
		return ((Activity) context).getIntent();
	}
	
	public void showConfirm(String message, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.app_name));
		builder.setMessage(message);
		builder.setPositiveButton(R.string.bt_yes, listener);
		builder.setNegativeButton(R.string.bt_no, listener);
		
		AlertDialog dialog = builder.create();
		dialog.setOnDismissListener(this);
		dialog.show();
		handled = true;
	}
	
	private void handleDownloadIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		int id = intent.getIntExtra("id", 1000);
		// Ids of 1000 or less, including the default when the extra is missing, are ignored.
		if (id <= 1000) {
			return;
		}
		NotificationItem item = (NotificationItem) NotificationHelper.getInstance().get(id);
		if (item == null) {
			// An id with no stored item only has its notification cancelled.
			NotificationHelper.getInstance().cancel(id);
			return;
		}
		int action = intent.getIntExtra("noti_action", 0);
		item.getActionHandler().onDialogAction(action, context, this);
		
		// An item in state 3 leaves handled false, so the constructor finishes.
		if (item.getState() != 3) {
			handled = true;
		}
	}	
	
}
