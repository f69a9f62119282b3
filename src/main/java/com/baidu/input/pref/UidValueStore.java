/*
 * Keeps one long value per account uid in preferences. The key is the PreferenceKeys entry plus
 * "_" plus the uid. A comma-separated list of uids is stored under the bare key so that reset can
 * reach every stored value. All three methods lock the class, so updates to the list do not
 * interleave.
 */
package com.baidu.input.pref;

import android.text.TextUtils;

import com.baidu.input.pub.AccountManager;
import com.baidu.input.pub.PrefsManager;
import com.baidu.input.pub.PreferenceKeys;

/**
 * Uid值存储
 * 
 * 
 */
public class UidValueStore {

    /**
     * 以Uid为key保存数据
     * 
     * @param value
     *            保存的值
     */
    public static void save(long value) {
        String uid = AccountManager.getInstance().getUid();
        // Without a logged-in uid nothing is stored.
        if (TextUtils.isEmpty(uid))
            return;
        synchronized (UidValueStore.class) {
            PrefsManager stPref = PrefsManager.getInstance();
            if (null != stPref) {
				String key = PreferenceKeys.getInstance().getString(226);
				/** 保存自己的****/
                stPref.putLong(key + "_" + uid, value);

                /** 保存到用户列表中***/
				String ids = stPref.getString(key, "");
                // The uid is added to the list only if it is missing. For example, "a,b" becomes
                // "a,b,c" for uid c and stays "a,b" for uid b.
                if (ids != "") {
                    String[] arr = ids.split(",");
                    int i = 0;
                    while (i < arr.length && !uid.equals(arr[i]))
                        ++i;
                    if (i >= arr.length)
                        ids = ids + "," + uid;
                } else {
                    ids = uid;
                }
                stPref.putString2(key, ids);

                // One apply commits both the value and the list.
                stPref.apply();
            }
        }
    }

    /**
     * 获取以Uid为key保存的数据
     * 
     * @return 获取的值
     */
    public static long get() {
        String uid = AccountManager.getInstance().getUid();
        // Returns 0 when there is no uid, no preferences or no stored value.
        if (TextUtils.isEmpty(uid))
            return 0;
        synchronized (UidValueStore.class) {
            PrefsManager stPref = PrefsManager.getInstance();
            if (null != stPref)
                return stPref.getLong(PreferenceKeys.getInstance().getString(
                        226)
                        + "_" + uid, 0);
        }
        return 0;
    }

    /**
     * 重置所有过的用户数据
     * 
     */
    public static void reset() {
        // Sets the value of every uid in the list to 0 but keeps the list. If no list was ever
        // saved, nothing changes.
        synchronized (UidValueStore.class) {
            PrefsManager stPref = PrefsManager.getInstance();

            if (null != stPref) {
                /** 将各用户保存的值清零****/
			String key = PreferenceKeys.getInstance().getString(
						226);
                String ids = stPref.getString(key, null);
                if (null != ids) {
                    String[] arr = ids.split(",");
                    for (int i = 0; i < arr.length; ++i)
                        stPref.putLong(key + "_" + arr[i], 0);
                    stPref.apply();
                }
            }
        }
    }
}
