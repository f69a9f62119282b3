/*
 * When handwriting is installed, either shows a notification that opens ImeUpdateActivity or
 * starts a HandwritingDownloader, depending on network state; any exception is dropped.
 */
package com.baidu;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.NotificationHelper;
import com.baidu.input_letv.ImeUpdateActivity;
import com.baidu.input_letv.R;

public class UpdateNotifyTask extends BaseTask
{
    private Context context;

    public UpdateNotifyTask(Context context) {
        super(null, 0);
        this.context = context.getApplicationContext();
    }
    
    @Override
    protected void execute() {
        boolean isImported = GlobalState.isHwInstalled();
        try {
            if (isImported) {
                // netStat 1 or 2 shows the notification, 3 starts the download, and any other
                // value does nothing.
                switch (GlobalState.netStat) {
                case 1:
                case 2:
                    showUpdateNotification();
                    break;
        
                case 3:
                    HandwritingDownloader downloader = new HandwritingDownloader(context);
                    downloader.start();
                    break;
                }
            }
        } catch (Exception e) {}
    }
	
	/**
	 * Builds an intent to ImeUpdateActivity with a type extra of 23 and wraps it in a
	 * PendingIntent with request code 0 and no flags. It then posts notification 0 with the
	 * downloading text, using the update title as ticker.
	 */
	private final void showUpdateNotification() {
		if (context == null) return;
		
		String text;
		String ticker;
		
		text = context.getText(R.string.hw_downloading).toString();
		ticker = context.getText(R.string.hw_update_title).toString();
		
		final Intent intent = new Intent(context, ImeUpdateActivity.class);
        intent.putExtra("type", (byte)23);
		
		final PendingIntent pendingintent = PendingIntent.getActivity(context, 0, intent, 0);
		NotificationHelper.showNotificationWithIcon(0, text, ticker, true, R.drawable.icon, pendingintent);
	}
}
