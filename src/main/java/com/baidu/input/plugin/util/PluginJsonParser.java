/*
 * Converts between JSON array text and two plugin collections, an id map and a list of menu icons,
 * in both directions. The parse methods clear the target collection, fill it from each array
 * element and return true. On any exception they clear it again and return false, so callers never
 * keep a half-filled result. The build methods write the same field names that the parse methods
 * read, and return null instead of "[]" when nothing was written.
 */
package com.baidu.input.plugin.util;

import com.baidu.input.ime.editor.popupdelegate.logomenu.PluginMenuIcon;
import com.baidu.input.pub.ResourceStrings;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginJsonParser {
	/**
	 * Each element must be an object with an "id" string, and every id maps to true. A duplicate
	 * id just overwrites the same key. One element that is not an object, or that has no "id",
	 * throws, and the whole map is cleared.
	 */
	public boolean parseIdMap(Map<String, Boolean> map, String pluginResult){
		
		try {
			JSONArray array = new JSONArray(pluginResult);
			if(array != null) {
				
				map.clear();
				for(int i=0; i<array.length(); i++) {
					
					String packageName = ((JSONObject)array.get(i)).getString("id");
					if(packageName != null) {
						
						map.put(packageName, true);
					}
				}
				
				return true;
			}
		}catch (Exception e) {
			
			map.clear();
		} 
		
		return false;
	}
	
	public boolean parseLogoMenuList(List<PluginMenuIcon> list, String pluginResult) {
		
		try {
			JSONArray array = new JSONArray(pluginResult);
			if(array != null) {
				
				list.clear();
				for(int i=0; i<array.length(); i++) {
					
					String packageName = ((JSONObject)array.get(i)).getString("id");
					String displayName = ((JSONObject)array.get(i)).getString("name");
					// "size" is read as text and converted with Integer.valueOf, so a value such
					// as "12.5" throws and the whole list is cleared.
					int fileSize = Integer.valueOf(((JSONObject)array.get(i)).getString("size"));
					String versionName = ((JSONObject)array.get(i)).getString("version_name");
					String desc = ((JSONObject)array.get(i)).getString("desc");
					
					// The icon path is built from the plugin id, not read from the JSON. For
					// example, id "abc" gives dirNames[89] + "abc" + separator +
					// "menu_icon_55.png".
					String iconPath = ResourceStrings.dirNames[89] + packageName + File.separator + "menu_icon_55.png";
					
					// An entry with size 0 is skipped instead of failing the whole parse.
					if(displayName != null && packageName != null && fileSize != 0 && desc != null) {
						PluginMenuIcon icon = new PluginMenuIcon(packageName, displayName, iconPath, true, fileSize, desc, versionName);
						// optInt gives 0 when "ad_type" is absent, so only an explicit 1 copies
						// the four ad fields onto the icon.
						int adType = ((JSONObject)array.get(i)).optInt("ad_type");
						if(adType == 1) {
							icon.setAdType(adType);
							icon.setAdId(((JSONObject)array.get(i)).optInt("ad_id"));
							icon.setAdPos(((JSONObject)array.get(i)).optInt("ad_pos"));
							icon.setAdZone(((JSONObject)array.get(i)).optInt("ad_zone"));
						}
						list.add(icon);
					}
				}
				
				return true;
			}
		}catch (Exception e) {
			
			list.clear();
		}
			
		return false;
	}
	
	public String buildLogoMenuJson(List<PluginMenuIcon> iconList){
		
		if(iconList != null && iconList.size() > 0) {
			
			JSONArray array = new JSONArray();
			for(int i=0; i<iconList.size(); i++) {
				JSONObject jsonObject = new JSONObject();
				
				String packageName = iconList.get(i).getPackageName();
				String displayName = iconList.get(i).getDisplayName();
				int fileSize = iconList.get(i).getSize();
				String versionName = iconList.get(i).getVersionName();
				String desc = iconList.get(i).getDescription();
				
				// This uses the same filter as parseLogoMenuList, so entries that would be skipped
				// on parsing are never written.
				if(packageName != null && displayName != null && fileSize != 0 && desc != null) {
					try {
						jsonObject.put("id", packageName);
						jsonObject.put("name", displayName);
						jsonObject.put("size", fileSize);
						jsonObject.put("version_name", versionName);
						jsonObject.put("desc", desc);
						
						int adType = iconList.get(i).getAdType();
						if(adType == 1) {
							jsonObject.put("ad_type", 1);
							jsonObject.put("ad_id", iconList.get(i).getAdId());
							jsonObject.put("ad_pos", iconList.get(i).getAdPos());
							jsonObject.put("ad_zone", iconList.get(i).getAdZone());
						}
					} catch (JSONException e) {
						// A failing put drops only this entry, and the remaining icons are still
						// written.
						continue;
					}
					array.put(jsonObject);
				}
			}
			
			// Returns null rather than an empty array when every entry was filtered out or failed.
			if(array.length() > 0) {
				
				return array.toString();
			}
		}
		
		return null;
	}

	/**
	 * Only the keys are written and the Boolean values are lost, so parseIdMap restores every id
	 * as true.
	 */
	public String buildIdMapJson(Map<String, Boolean> map){
		
		if(map != null && map.size() > 0) {
			
			JSONArray array = new JSONArray();
			Iterator<Map.Entry<String, Boolean>> iterator = map.entrySet().iterator();
			while(iterator.hasNext()) {
				Map.Entry<String, Boolean> entry = iterator.next();
				String packageName = entry.getKey();				
				
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("id", packageName);
				} catch (JSONException e) {
				}
				array.put(jsonObject);
			}
			
			if(array.length() > 0) {
				
				return array.toString();
			}
		}	
		
		return null;
	}
}
