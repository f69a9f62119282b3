/*
 * Network callback that parses the JSON text in response[1], reads the "logo55" URL from its
 * "detail" object and downloads that URL to the path given at construction. Any failure along the
 * way, from a bad reply to a failed download start, ends in the empty catch.
 */
package com.baidu.input.plugin.util;

import com.baidu.input.network.DownloadResReq;
import com.baidu.input.network.INetListener;

import org.json.JSONObject;

final class LogoDownloadListener implements INetListener{
	
	final String savePath;
	
	LogoDownloadListener(String savePath) {
		
		this.savePath = savePath;
	}
	
	@Override
	public void toUI(int oper, String[] response) {
		
		try {
	    	JSONObject json = new JSONObject(response[1]);
	    	if(json != null) {
	    		JSONObject detail = json.optJSONObject("detail");
	    		if(detail != null) {
		    		String sURL = detail.optString("logo55");
		    		DownloadResReq resreq = new DownloadResReq(null, (byte)0, sURL, savePath, false, false);
		    		resreq.connect();
	    		}
	    	}
    	} catch (Exception e) {
		}
	}
}
