/*
 * Fetches a hot-words file from URL format 65. When the received text parses into at least one hot
 * word, the raw bytes are saved to a file under the system path; otherwise nothing is written.
 */
package com.baidu.input.network;

import com.baidu.input.pub.PubFileUtil;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.search.SearchParser;

public final class DictFileHandler
	extends AbsLinkHandler {
	public DictFileHandler(){
		super(null);
	
		strUrl = ResourceStrings.uriFormats[65];
	} // end DictFileHandler()
	
	@Override
	protected final void analyseResults(byte[] rcvBuf){
		if(rcvBuf != null){
			String tmpStr = new String(rcvBuf);
			String[] result = SearchParser.parseHotWords(tmpStr);
			if(result != null && result.length > 0){ 
				PubFileUtil.save(GlobalState.sysFilePath
						+ ResourceStrings.dirNames[99],
						rcvBuf);
			}
		} // end if
	} // end analyseResults()
} // end DictFileHandler
