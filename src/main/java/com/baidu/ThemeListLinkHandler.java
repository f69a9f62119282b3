/*
 * Link handler that posts the ids and version codes of themes with status 3 or 4, then passes the
 * reply to the theme cache for import.
 */
package com.baidu;

import com.baidu.input.network.AbsLinkHandler;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input.theme.ThemeInfo;
import com.baidu.input.theme.ThemeManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeListLinkHandler extends AbsLinkHandler
{

	public ThemeListLinkHandler()
	{
		super(null);
		strUrl = ResourceStrings.uriFormats[81];
	}
	
	@Override
	protected byte[] getOutput()
	{
		ThemeManager manage = ThemeManager.getInstance();
		int nCount = manage.getCount();
		JSONArray array = new JSONArray();
		for(int i = 0; i < nCount; i++){
			try {
				ThemeInfo theme = manage.getThemeAt(i);
				if(theme.status == 3 || 
						theme.status == 4){
					JSONObject object = new JSONObject();
					
					boolean isPng = theme.type == 4;
					// Ids carry a one-letter prefix chosen by theme type: s for type 4, t for any
					// other.
					String head = isPng ? "s" : "t";
					object.put("id", head + theme.name);
					object.put("version_code", theme.versionCode);
					array = array.put(object);
				}
			} catch (JSONException e) {
				// A JSON error stops the loop, so the themes gathered so far are still sent.
				break;
			}
		}

		String sContent = "cks=" + array.toString();
		return sContent.getBytes();
	}

	@Override
	protected void analyseResults(byte[] data)
	{
		if(data != null){
			ThemeCacheManager.importOnlineThemes(new String(data));
		}
	}

}
