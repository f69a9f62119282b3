/*
 * List preference whose summary shows the chosen entry, falling back to the stored string. Value
 * changes go through onPreferenceChange, which always returns false so that the framework never
 * stores newValue itself. Instead the method calls setValue and, for one key index, logs the
 * account out. For the values "1" and "2" of one key, the change is first routed through the
 * user-experience prompt. Every dialog close also refreshes the account row on the same screen.
 */
package com.baidu.input.pref;

import android.content.Context;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.AttributeSet;

import com.baidu.input.ImeUserExperienceActivity;
import com.baidu.input.pub.AccountManager;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.IntentRouter;
import com.baidu.input.pub.PreferenceKeys;

/**
 * 以所选条目作为摘要显示的列表偏好条目。
 */
public class CustListPref extends ListPreference implements Preference.OnPreferenceChangeListener {

	/**
	 * Passed as the default to getPersistedString, so it is the text shown when the value matches
	 * no entry and nothing is stored.
	 */
	protected String persistKey;
	protected boolean updateSummary;
	/**
	 * When true, doSelf runs after a confirmed close. Subclasses override doSelf to act on that.
	 */
	protected boolean selfUpdate;
	private Context mContext;

	/**
	 * 唯一的构造函数，设置默认字段并注册值改变的监听。
	 * @param context - 关联的Activity
	 * @param attr - 偏好条目加载参数
	 */
	public CustListPref(Context context, AttributeSet attr) {
		super(context, attr);
		mContext = context;
		updateSummary = true;
		selfUpdate = false;
		setOnPreferenceChangeListener(this);
	}

	/**
	 * 对话框关闭的回调方法，确认时刷新摘要，并刷新账户条目的显示。
     * <p class="note">
     * 偏好条目生命周期的一部分之一
     * </p>
	 * @param hasData
	 * 			是否点击了确认
	 */
	@Override
    protected final void onDialogClosed(boolean hasData) {
        super.onDialogClosed(hasData);
		if (hasData && updateSummary) {
			refreshSummary();
			if (selfUpdate) {
				doSelf();
			}
		}
		// Runs on every close, confirmed or not. The row found under key index 227 must be an
		// AccountPref or the cast throws.
		if (mContext instanceof PreferenceActivity) {
			AccountPref account = (AccountPref)((PreferenceActivity) mContext)
					.findPreference(PreferenceKeys.getInstance()
							.getString(227));
			if (account != null) {
				account.updatePreferenceAccount();
			}
		}
	}

	/**
	 * 设置偏好条目的初始值，并刷新摘要。
	 * @param restored
	 *            是否使用保存的值
	 * @param defaultValue
	 *            默认值
	 */
	@Override
    protected final void onSetInitialValue(boolean restored, Object defaultValue) {
        super.onSetInitialValue(restored, defaultValue);
		if (updateSummary) {
            refreshSummary();
        } 
    }

	protected void doSelf() {
		return;
	}

	final void refreshSummary() {
		CharSequence entry = getEntry();
		// For example, a stored value that matches no entry makes getEntry null, so the summary
		// shows the persisted string, or persistKey when nothing is stored.
		setSummary(entry == null || entry.length() == 0 ? getPersistedString(persistKey) : entry);
    }
	/**
	 * 偏好条目值改变时的事件监听器
	 * @param Preference preference 改变的偏好条目
	 * @param Object newValue 更新的偏好条目的值
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		ListPreference listPreference = (ListPreference)preference;
		String value = listPreference.getValue();
		String id  = preference.getKey();
		String prevKey = id;
		String valueString = (String)newValue;
		// Only the values "1" and "2" of the key at index 36 take the prompt path. Other values of
		// that key, and all other keys, go straight to setValue.
		if ((newValue.equals(String.valueOf(1))
				|| newValue.equals(String.valueOf(2)))
				&& getKey().equals(
						PreferenceKeys.getInstance().getString(36))) {
			if (GlobalState.shouldAskUserExperience()) {
				IntentRouter.launchByType(getContext(), (byte) 37,
                        "7");
				// The callback receives the new value, old value, preference and key. Nothing is
				// stored on this path before the prompt.
				ImeUserExperienceActivity.updateCallback =
                    new CustListCallback(this, valueString, value, listPreference, prevKey);
			} else if (!valueString.equals(value)) {
				listPreference.setValue(valueString);
				// prevKey is this preference's own key. When it maps to index 228, an actual
				// change of value also logs the user out.
				if (PrefPageController.findKeyIndex(prevKey) == 228) {
					AccountManager.getInstance().logout();
				}
			}
		} else {
			if (!valueString.equals(value)) {
				listPreference.setValue(valueString);
				if (PrefPageController.findKeyIndex(prevKey) == 228) {
					AccountManager.getInstance().logout();
				}
			}
		}
		// Returning false stops the framework from persisting newValue. setValue above has already
		// stored it when needed.
		return false;
	}
}
