/*
 * Keeps the signed-in accounts as one JSON array under the ao_info preference key. Each change
 * reads the whole list through getAllAccount, edits it in memory and writes it back with Gson.
 * Accounts are matched by uid and ordered newest login first. isLogin checks only that the key
 * exists.
 */
package com.letv.accountoauth.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AccountManagerUtil {

	private static AccountManagerUtil accountManagerUtil = new AccountManagerUtil();
	
	public static AccountManagerUtil getInstance(){
		return accountManagerUtil;
	}
	
	private static final String AO_INFO = "ao_info";
	
	private AccountManagerUtil(){}
	
	public boolean isLogin(Context context){
		String jsonStr = LeSettingManager.get(context).getString(AO_INFO, null);
		return jsonStr != null;
	}
	
	public boolean addAccount(Context context, Record record){
		ArrayList<Record> recordes = getAllAccount(context);
		if(recordes == null){
			recordes = new ArrayList<Record>();
		}
		// A record with the same uid replaces the stored one in place; otherwise the new record is
		// appended.
		int index = getRecordIndexForList(recordes, record);
		
		if(index >= 0){			
			recordes.set(index, record);
		} else 
			recordes.add(record);

		// Sorting comes before the size check, so removals start from the oldest entries.
		sort(recordes);
		
		// 最多保留3个账号
		if(recordes.size() > 3) {
			for (int i = 0; i < recordes.size(); ++i) {
				if (i > 2) {
					recordes.remove(i);
				}
			}
		}

		final String jsonStr = new Gson().toJson(recordes);
		return LeSettingManager.edit(context).putString(AO_INFO, jsonStr).commit();
	}
	
	/**
	 * Linear search by uid that returns -1 when no match is found. Stored records need non-null
	 * uids, because equals is called on them.
	 */
	private int getRecordIndexForList(ArrayList<Record> recordes, Record record){
		int index = -1;
		for(int i = 0; i < recordes.size(); ++i){
			if(recordes.get(i).uid.equals(record.uid)){
				index = i;
				break;
			}
		}
		
		return index;
	}
	
	/**
	 * Returns null, not an empty list, when nothing has been stored yet, so callers must check for
	 * null.
	 */
	public ArrayList<Record> getAllAccount(Context context){
		String jsonStr = LeSettingManager.get(context).getString(AO_INFO, null);
		
		ArrayList<Record> recordes = null;
		if(jsonStr != null) {
			recordes = new Gson().fromJson(jsonStr, new TypeToken<List<Record>>(){}.getType());
		}
		
		return recordes;
	}

	// 按登录时间倒序排列
    private void sort(ArrayList<Record> recordes){
    	Collections.sort(recordes, new Comparator<Record>() {
			@Override
			public int compare(Record lhs, Record rhs) {
				// Orders by loginTime, newest first: comparing 5000 with 3000 returns -1, so the
				// 5000 record sorts ahead.
				return lhs.loginTime < rhs.loginTime ? 1
						: (lhs.loginTime > rhs.loginTime ? -1 : 0);
			}
		});
    }
	
	public boolean removeAccount(Context context, Record record){
		boolean isRemove = false;
		ArrayList<Record> recordes = getAllAccount(context);
		if(recordes != null){
			for(int i = 0; i < recordes.size(); ++i){
				// TextUtils.equals accepts a null uid on either side.
				if(TextUtils.equals(recordes.get(i).uid, record.uid)){
					recordes.remove(i);
				}
			}
			
			final String jsonStr = new Gson().toJson(recordes);
			isRemove = LeSettingManager.edit(context).putString(AO_INFO, jsonStr).commit();
		}
		
		return isRemove;
	}
	
	public boolean removeAllAccount(Context context){
		// Removes the key entirely, so isLogin becomes false.
		return LeSettingManager.edit(context).remove(AO_INFO).commit();
	}
	
	/**
	 * 关闭释放资源
	 */
	public static void close(){
		if(accountManagerUtil != null){
			accountManagerUtil = null;
		}
	}
}
