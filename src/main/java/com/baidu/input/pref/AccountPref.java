/*
 * Preference row that shows the login state and switches between logging in and logging out. A tap
 * while logged in asks for confirmation through the base-class alert. Confirming logs out,
 * refreshes the title and summary, and writes three settings flags and a timestamp. A tap while
 * logged out starts the login flow on the sub-config activity.
 */
package com.baidu.input.pref;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;

import com.baidu.input.pub.AccountManager;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input_letv.ImeSubConfigActivity;
import com.baidu.input_letv.R;

/**
 * 处理账户信息的偏好条目，主要更新用户的账号状态，以及响应用户的登入请求。此类是
 * 对AccountManager接口的上层封装。
 */
public final class AccountPref extends AbsCustPref {
	private byte clickGuard = 0;
	private byte lastClickGuard = 0;

	/**
	 * 唯一的构造函数，在偏好条目被装入前设置相关字段。
	 * 
	 * @param context - 关联的Activity 
	 * @param attr - 偏好条目加载参数
	 */
	public AccountPref(Context context, AttributeSet attr) {
		super(context, attr);
        clickCode = 5;
        lastClickGuard = clickGuard;
	}
	
	public void updatePreferenceAccount() {
		// These are index pairs into infoNames: 66 and 67 when logged out, 64 and 65 after the
		// login check succeeds.
		int title = 66;
		int summary = 67;
        String username = null;
        if (AccountManager.getInstance().isLogin()) {
        	title = 64;
        	summary = 65;
        	username = AccountManager.getInstance().getUsername();
        }
        
        //account
        setTitle(ResourceStrings.infoNames[title]);
        // With a name, the summary is the summary text, " : " and the name, as in "<summary> :
        // user1". A null or empty name falls back to the plain summary text.
        if(username != null && !username.equals("")) {
        	StringBuilder summaryBuilder = new StringBuilder();
        	summaryBuilder.append(ResourceStrings.infoNames[summary]);
        	summaryBuilder.append(" : ");
        	summaryBuilder.append(username);
        	setSummary(summaryBuilder.toString());
        } else {
        	setSummary(ResourceStrings.infoNames[summary]);
        }
        setEnabled(true);
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Only the positive button acts. Cancel just closes the alert.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			logoutAndRefresh();
            // When settings are absent, only the logout and refresh happen.
            if (GlobalState.settings != null) {
                GlobalState.settings.setFlag(2554, true);
                GlobalState.settings.setFlag(2555, false);
                GlobalState.settings.setFlag(2556, false);
                // Stores the logout moment as milliseconds since the epoch.
                GlobalState.settings.toBytes((short) 2565, System.currentTimeMillis());
            }
		}
	}
	
	private final void logoutAndRefresh() {
		AccountManager.getInstance().logout();
		updatePreferenceAccount();
	}

	@Override
	protected final void handleClick() {
		if (clickGuard == lastClickGuard) {
			if (AccountManager.getInstance().isLogin()) {
				buildAlert((byte) 20,
						ResourceStrings.infoNames[70],
						R.string.bt_confirm, R.string.bt_cancel, 0);
			} else {
				ImeSubConfigActivity act =(ImeSubConfigActivity) getContext();
				// getContext() must be an ImeSubConfigActivity or the cast throws. loginPending is
				// set before login starts.
				act.loginPending = true;
				AccountManager.getInstance().startAccountLogin(act, null);
			}
		}
	}
}
