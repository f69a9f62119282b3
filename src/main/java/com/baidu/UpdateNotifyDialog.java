/*
 * Offers an app update using values saved in preferences: the version and summary fill the
 * message, and url, md5 and size describe the download. The constructor builds the view and posts
 * a ShowDialogTask so the alert is created and shown later on the handler, then fills
 * downloadInfo. A positive click starts a ResourceDownloadTask that saves to upgradeFilePath, but
 * only while the view's tag is 3, as set in the constructor.
 */
package com.baidu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.input.network.task.DownloadConfig;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input.switchguide.SwitchGuideHelper;
import com.baidu.input_letv.R;

public class UpdateNotifyDialog extends BaseInstallDialog {
	
	private String upgradeFilePath;
	private Context appContext;
	private String summaryHtml;
	private DownloadConfig downloadInfo;
	private View dialogView;
	boolean shown;

	public UpdateNotifyDialog(Context context) {
		super(context);
		shown = true;
		NetworkUtil.isOnline(context);

		appContext = context;
		upgradeFilePath = GlobalState.sysFilePath + ResourceStrings.dirNames[97];
		summaryHtml = "";

		SharedPreferences preferences = SwitchGuideHelper.getPreferences(context);
		// The version and a fixed header come first, followed by the saved summary.
		summaryHtml += preferences.getString("dversion", "") + "更新功能:<br/>";
		summaryHtml += unescapeNewlines(preferences.getString("dsummary", ""));

		dialogView = buildDialogView();
		// The wifi_only view is hidden only when netStat equals 3.
		dialogView.findViewById(R.id.wifi_only).setVisibility(
				GlobalState.netStat == 3 ? View.GONE : View.VISIBLE);
		dialogView.findViewById(R.id.use_patch).setVisibility(View.GONE);
		dialogView.setTag(Integer.valueOf(3));
		
		initDownloadInfo();
	}

	/**
	 * Turns each two-character "\n" sequence into a real newline; null passes through.
	 */
	private String unescapeNewlines(String text) {
		if (text != null) {
			text = text.replace("\\n", "\n");
		}
		return text;
	}

	private View buildDialogView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.upware_dialog, null);

		TextView summary = (TextView) view.findViewById(R.id.summary);
		summary.setText(Html.fromHtml(summaryHtml));

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.app_name));
		builder.setView(view);
		builder.setPositiveButton(R.string.bt_yes, this);
		builder.setNegativeButton(R.string.bt_no, this);

		// The builder already has this as its click listener, so onClick receives both buttons.
		handler.post(new ShowDialogTask(this, builder));

		return view;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		int kind = ((Integer) dialogView.getTag()).intValue();
		if (which == DialogInterface.BUTTON_POSITIVE && kind == 3) {
			startDownload();
		}
	}

	private void startDownload() {
		ResourceDownloadTask updateResTask;
		
		updateResTask = new ResourceDownloadTask(downloadInfo, appContext);
		updateResTask.start();
	}
	
	private void initDownloadInfo() {
		DownloadConfig info;
		
		info = new DownloadConfig();
		info.path = upgradeFilePath;
		SharedPreferences preferences = SwitchGuideHelper.getPreferences(appContext);
		preferences.getString("dversion", "");
		info.url = preferences.getString("url", "");
		info.md5 = preferences.getString("md5", "");
		// Missing preferences give an empty url and md5 and a size of 0.
		info.size = preferences.getInt("size", 0);
		downloadInfo = info;
	}
	
}
