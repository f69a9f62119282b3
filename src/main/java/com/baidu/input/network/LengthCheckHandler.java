/*
 * A request to a caller-given URL under net code 101, with checkLength(true) turned on at
 * construction.
 */
package com.baidu.input.network;

public final class LengthCheckHandler
	extends AbsLinkHandler {
	public LengthCheckHandler(INetListener listener, String strUrl){
		super(listener);

		netCode = 101;
		this.strUrl = strUrl;
		checkLength(true);
	} // end LengthCheckHandler()
} // end LengthCheckHandler
