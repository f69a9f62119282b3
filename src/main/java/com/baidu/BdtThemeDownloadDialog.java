/*
 * Gets a theme file, copies it into the theme directory under a derived name, applies it and
 * reports the result. The constructor picks the route: an http URL either asks before replacing an
 * existing file or starts a download, and any other URL is decoded as a local path and handled
 * through run. The state field drives run: handleMessage sets 40 or 3 after the download,
 * onStatusChanged sets 38, and a positive click in state 39 or 37 downloads or applies. excute
 * must run before startApply because it points path at the copied file.
 */
package com.baidu;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.baidu.input.network.DownloadResReq;
import com.baidu.input.noti.NotificationCache;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.input.pub.PubFileUtil;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input.theme.ThemeInfo;
import com.baidu.input_letv.ImeAppMainActivity;
import com.baidu.input_letv.R;

import java.io.File;
import java.net.URI;

public class BdtThemeDownloadDialog extends BaseInstallDialog {

	/**
	 * path first holds the download target or the decoded local file, then the copied theme file
	 * that startApply uses.
	 */
	private String uri, name, path;
	private int resultCode;
	private boolean launchAppOnDone, confirmApply;

	public BdtThemeDownloadDialog(Context context, String url, String themeName,
			boolean appLaunch, boolean confirm) {
		super(context);
		
		uri = url;
		name = themeName;
		launchAppOnDone = appLaunch;
		confirmApply = confirm;

		NetworkUtil.checkSdcard(context);
		if (GlobalState.hasSDcard) {
			String scheme = null;
			
			try {
				// A malformed URL throws here; the exception is dropped and scheme stays null, so
				// the URL takes the local-file branch.
				scheme = URI.create(uri).getScheme();
			}
			catch (Exception e) {
			}
			
			// Only the exact lowercase scheme "http" downloads; "https" or "HTTP" goes to the
			// local-file branch.
			if (scheme != null && scheme.equals("http")) {
				path = ResourceStrings.dirNames[8] + ResourceStrings.dirNames[31] + name + ResourceStrings.extNames[11];
				if ((new File(path)).exists()) {
					// State 39 makes a positive click start the download anyway.
					state = 39;
					buildAlert((byte) 40, context.getString(R.string.noti_already_downloaded),
							R.string.bt_download, R.string.bt_cancel, 0);
				}
				else {
					startDownload();
				}
			}
			else {
				path = url.substring(url.indexOf('/'));
				path = decodeUrl(path);
				state = 40;
				handler.post(this);
			}
		}
		else {
			Toast.makeText(context, R.string.sdcard_removed, Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	private void startDownload() {
		needsProgressStyle = true;
		buildProgress((byte) 51, ResourceStrings.getInfoText((byte) 21));
		// The request id 10 matches the type handled in handleMessage.
		linkHandler = new DownloadResReq(this, (byte) 10, uri, path, false, true);
		linkHandler.showDeterminate(true);
		linkHandler.connect();
	}
	
	@Override
	public void run() {
		if (!active) {
			return;
		}
		
   		if (state == 37) {
   			startApply();
   		}
   		else if (state == 38) {
   			showAppliedAndFinish();
   		}
   		else if (state == 40) {
   			excute();
   		}
   		else {
   			super.run();
   		}
	}
	
	/**
	 * The final name is the title read from the file, or else the file name without its last
	 * extension, e.g. "/x/red.v2.zip" with no title gives "red.v2"; a name without '.' is kept
	 * whole.
	 */
	private void excute() {
		int index;
		String fileName, title, oldPath, betaPath, newName, newPath, valueDir;

		valueDir = ResourceStrings.dirNames[8] + ResourceStrings.dirNames[31];
		index = path.lastIndexOf('/');
		fileName = path.substring(index + 1);
		title = ThemeInfo.readTitle(path, null);
		if (title != null) {
			fileName = title;
		}
		else {
			index = fileName.lastIndexOf('.');
			if (index >= 0) {
				fileName = fileName.substring(0, index);
			}
		}
		
		newPath = valueDir + fileName + ResourceStrings.extNames[11];
		betaPath = valueDir + fileName + ResourceStrings.extNames[6];
		oldPath = path;

		// A name from extractName wins; otherwise the constructor's name is kept, falling back to
		// fileName only when it was null.
		newName = ThemeInfo.extractName(oldPath, betaPath);
		if (newName != null) {
			name = newName;
		}
		else {
			if (name == null) {
				name = fileName;
			}
		}

		if (!newPath.equals(oldPath)) {
			PubFileUtil.save(newPath, PubFileUtil.open(oldPath, oldPath.startsWith(valueDir)));
			path = newPath;
		}

		dismissProgress(true);
		
		if (confirmApply) {
			message = strings[4] + "\n" + strings[49];
			state = 37;
			buildAlert((byte) 51, message, R.string.bt_apply, R.string.bt_cancel, 0);
		}
		else {
			startApply();
		}

		NotificationCache.getInstance().ensureLoaded();
		NotificationCache.getInstance().cancelMatching(19, 0, title);		
		NotificationCache.getInstance().cancelMatching(52, 0, title);		
	}
	
	private void showAppliedAndFinish() {
		if (resultCode != 0) {
		}
		if (name != null) {
			Toast.makeText(context, context.getString(R.string.theme_applied, name), Toast.LENGTH_SHORT).show();
		}
		// Either opens the main activity or sets bit 2 of updateFlags and marks an update pending.
		if (launchAppOnDone) {
			Intent newIntent = new Intent(context, ImeAppMainActivity.class);
			newIntent.putExtra("launcher", false);
			newIntent.putExtra("key", 48424);
			context.startActivity(newIntent);
		}
		else {
			GlobalState.updateFlags |= 2;
			GlobalState.updatePending = true;
		}
		finish();
	}
	
	/**
	 * Hides the keyboard and shows progress before starting the ThemeApplier on path.
	 */
	private void startApply() {
		if (GlobalState.imeService != null) {
			GlobalState.imeService.hideSoft(true);
		}
		buildProgress((byte) 51, ResourceStrings.getInfoText((byte) 21));
		ThemeInfo info = new ThemeInfo((byte) 2);
		info.path = path;
		new ThemeApplier(this, info, context).start();
	}
	
	@Override
	protected void handleMessage(int type, String[] message) {
		switch (type) {
		case 10:
    		// "false" sets state 3 for the base run; any other reply sets 40 so run calls excute.
    		if (message[0].equals("false")) {
    			state = 3;
			}
			else {
				state = 40;
			}
			break;
		}
	}
	
	@Override
	protected void onStatusChanged(int status, int flag) {
		// State 38 makes run call showAppliedAndFinish.
		resultCode = flag;
		state = 38;
	}
	
	@Override
	protected boolean shouldFinishOnClick(int button) {
		if (button == DialogInterface.BUTTON_POSITIVE) {
			if (state == 39) {
				startDownload();
				return false;
			}
			else if (state == 37) {
				startApply();
				return false;
			}
		}
		return true;
	}
	
}
