/*
 * Posts caller-supplied bytes unchanged through getOutput to URL format 13, with the network
 * access point appended as the sp parameter.
 */
package com.baidu.input.network;

import com.baidu.input.pub.ResourceStrings;
import com.baidu.input.pub.GlobalState;

public final class RawDataHandler
	extends AbsLinkHandler {

	private byte[] payload;
	public RawDataHandler(INetListener listener, byte[] payload){
		super(listener);
		this.payload = payload;

		strUrl = ResourceStrings.uriFormats[13];
		
		strUrl += "sp=" + GlobalState.netAp;
	} // end RawDataHandler()

	@Override
	protected final byte[] getOutput(){
		return payload;
	} // end getOutput()
} // end RawDataHandler
