/*
 * Provides the account service from one login record serialized to .config/leauthbean under the
 * app's files directory. getInstance creates the shared instance lazily and reads the saved record
 * once. isLogin only tests whether a record is held in memory. saveAuthBean builds the record's
 * encoded parameters, keeps the record and writes it out; logout drops it and deletes the file.
 * The sync and backup URLs are resource templates with those parameters spliced in.
 */
package com.baidu.input.pub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.input_letv.ImeLeAccountActivity;
import com.baidu.sapi2.shell.callback.SapiCallBack;
import com.baidu.sapi2.shell.response.SapiResponse;
import com.baidu.util.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class LeAuthManager implements AccountService {

	private static volatile LeAuthManager instance = null;

	private LeAuthBean authBean;

	private void setAuthBean(final LeAuthBean authBean) {
		this.authBean = authBean;
	}

	private LeAuthBean getAuthBean() {
		return authBean;
	}

	protected LeAuthManager() {
	}

	public static LeAuthManager getInstance() {
		if (instance == null) {
			synchronized (LeAuthManager.class) {
				if (instance == null) {
					// The record is loaded before the instance is published to the volatile field,
					// so no caller gets an instance whose record is still unread.
					final LeAuthManager manager = new LeAuthManager();
					manager.loadBean();
					instance = manager;
				}
			}
		}

		return instance;
	}

	@Override
	public boolean isLogin() {
		return getAuthBean() != null;
	}

	@Override
	public String getUsername() {
		return getAuthBean() != null ? getAuthBean().getNickName() : "";
	}

	/**
	 * The saved bean carries no account type, so every account counts as an ordinary one (0).
	 */
	public int getUserType(Context context) {
		return 0;
	}

	@Override
	public String getBduss() {
		return "";
	}

	@Override
	public boolean logout() {
		clean();
		// Also zeroes the long setting 2413; false is returned whatever happens.
		GlobalState.settings.toBytes((short) 2413, 0L);
		return false;
	}

	@Override
	public String getEncrptBduss() {
		return "";
	}

	@Override
	public String getUid() {
		return "";
	}

	@Override
	public void relogin(SapiCallBack<SapiResponse> sapicallback) {
	}

	@Override
	public void startAccountLogin(final Context context, final Bundle bundle) {
		final Intent intent = new Intent();
		intent.setClass(context, ImeLeAccountActivity.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// Android requires this flag when context is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public void startAccountLoginForResult(final Activity context, final int requestCode, final Bundle bundle) {
		final Intent intent = new Intent();
		intent.setClass(context, ImeLeAccountActivity.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivityForResult(intent, requestCode);
	}

	public void saveAuthBean(final LeAuthBean authBean) {
		// Runs first so that getAuthQuery can use the encoded parameters as soon as the record is
		// held.
		authBean.buildEncryptedParams();
		setAuthBean(authBean);
		persistBean(authBean);
	}

	private void persistBean(final LeAuthBean bean) {
		writeToFile(configPath, bean);
	}

	private void writeToFile(final String filePath, final Object obj) {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			// Failures are only printed. A missing .config directory makes the open throw, nothing
			// is saved, and the in-memory record stays set.
			fos = new FileOutputStream(filePath);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(obj);
			// A null object follows the record; loadBean reads only the first object.
			oos.writeObject(null);
			oos.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IoUtils.closeQuietly(oos);
			IoUtils.closeQuietly(fos);
		}
	}

	private void loadBean() {
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try {
			fis = new FileInputStream(configPath);
			ois = new ObjectInputStream(fis);
			LeAuthBean bean = (LeAuthBean) ois.readObject();
			setAuthBean(bean);
		} catch (Exception ex) {
			return;
		} finally {
			IoUtils.closeQuietly(ois);
			IoUtils.closeQuietly(fis);
		}
	}

	private void clean() {
		setAuthBean(null);
		File file = new File(configPath);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * Computed at class initialization, so GlobalState's context must be available by then.
	 */
	private static final String configPath = GlobalState.getContext().getFilesDir().getPath() + File.separator
			+ ".config" + File.separator + "leauthbean";

	@Override
	public String getCikuSyncUrl() {
		return appendAuthParams(ResourceStrings.uriFormats[91]);
	}

	@Override
	public String getBackupList() {
		return appendAuthParams(ResourceStrings.uriFormats[92]);
	}

	@Override
	public String getBackupUpload() {
		return appendAuthParams(ResourceStrings.uriFormats[93]);
	}

	@Override
	public String getBackupClear() {
		return appendAuthParams(ResourceStrings.uriFormats[94]);
	}

	/**
	 * Templates ending in '?' or '/' get the query Q appended. Otherwise Q is inserted before the
	 * last '&', so 'x?a=1&b=2' becomes 'x?a=1&Q&b=2', or it is added as '&Q' when there is no '&'.
	 * A null or empty template gives ''. With no record Q is empty, which leaves 'x?a=1&&b=2'.
	 */
	private String appendAuthParams(String url) {
		if (TextUtils.isEmpty(url)) {
			url = "";
		} else {
			if (url.endsWith("?") || url.endsWith("/")) {
				url += getAuthQuery();
			} else {
				int index = url.lastIndexOf("&");
				if (-1 != index) {
					url = url.substring(0, index) + "&" + getAuthQuery() + url.substring(index);
				} else {
					url += "&" + getAuthQuery();
				}
			}
		}
		return url;
	}

	private String getAuthQuery() {
		String encoderaram = "";
		if (getAuthBean() != null) {
			encoderaram = getAuthBean().getEncodedParams();
		}

		return encoderaram;
	}

}
