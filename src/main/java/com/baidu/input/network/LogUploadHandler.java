/*
 * Builds a log-upload URL from URL format 17 with a type and the network access point, adding
 * type-specific lga/lgc parameters. When flag 1839 is set, the ve and me log buffers are uploaded
 * as multipart parts. After a reply, the same flag decides whether both logs are reset.
 */
package com.baidu.input.network;

import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.ResourceStrings;

import java.io.ByteArrayOutputStream;

public final class LogUploadHandler
	extends AbsLinkHandler {
	public LogUploadHandler(byte which){
		this(which, null);
	} // end LogUploadHandler()

	public LogUploadHandler(byte which, String param){
		super(null);
		
		StringBuilder builder = new StringBuilder();
		builder.append(ResourceStrings.uriFormats[17]);
		builder.append("type").append('=').append(which).
			append('&').append("sp").append('=')
			.append(GlobalState.netAp);

		// Types 4 to 7 append param unchanged; any other unlisted type adds only type and sp.
		switch(which){
		case 2:
			needSleep = false;
			if(GlobalState.settings != null){
				builder.append('&').append("lga").append('=')
					.append("mt").append('&')
					.append("lgc").append('=');
				// Byte 1804 supplies two bits written as two digits, bit 0 first and then bit 1,
				// so a value of 2 yields lgc=01.
				byte rest = GlobalState.settings.getData(1804);
				
				if((rest & 1) == 0){
					builder.append('0');
				}else{
					builder.append('1');
				} // end if
				
				if((rest & 2) == 0){
					builder.append('0');
				}else{
					builder.append('1');
				} // end if

				// Cleared right after being read, so the same bits are not reported twice.
				GlobalState.settings.setData(1804,(byte)0);
			} // end if
			break;
		case 3:
			builder.append('&').append("lga").append('=')
				.append("ci").append('&').append("lgc")
				.append('=').append("wx");
			break;
		case 4:
			builder.append("&lga=apshowid&lgc=").
				append(param);
			break;
		case 5:
			builder.append("&lga=stinst&lgc=").append(param);
			break;
		case 6:
			builder.append("&lga=stinstl&lgc=").append(param);
			break;
		case 7:
			builder.append("&lga=runsetting&lgc=").append(param);
			break;
		default:
			break;
		} // end switch
		
		strUrl = builder.toString();
	} // end LogUploadHandler()

	@Override
	protected final byte[] getOutput(){
		if(GlobalState.settings.getFlag(1839)){
			ByteArrayOutputStream bsOut = new ByteArrayOutputStream();
			byte[] tmpBuf;
	
			if(GlobalState.veLog != null){
				tmpBuf = GlobalState.veLog.getData();
				if(tmpBuf != null){
					writeFormPart(tmpBuf, bsOut, "ve");
				} // end if
			} // end if
			
			if(GlobalState.meLog != null){
				tmpBuf = GlobalState.meLog.getData();
				if(tmpBuf != null){
					writeFormPart(tmpBuf, bsOut, "me");
				} //end if
			} // end if
			
			// writeFormPart sets isUpload true before writing and false on failure, so the flag
			// reflects the last part written; if that part failed, null is returned.
			if(isUpload){
				byte[] end = ("--" + "6261696475696D65" + "--" + "\r\n").getBytes();
				bsOut.write(end, 0, end.length);
				return bsOut.toByteArray();
			} // end if
		} // end if
		return null;
	} // end getOutput()

	@Override
	protected final void analyseResults(byte[] rcvBuf){
		if(GlobalState.settings.getFlag(1839)){
			if(GlobalState.veLog != null){
				GlobalState.veLog.reset();
			} // end if
			if(GlobalState.meLog != null){
				GlobalState.meLog.reset();
			} // end if
		}else{
			return;
		} // end if
	} // end analyseResults()
	
	/**
	 * Writes one part whose name and filename both equal tag, followed by CRLF; the closing
	 * boundary is left to getOutput so that several parts can share one body.
	 */
	private void writeFormPart(byte[] tmpBuf, ByteArrayOutputStream bsOut, String tag){
		try {
			isUpload = true;
			StringBuilder sb = new StringBuilder();
			sb.append("--").append("6261696475696D65")
				.append("\r\n")
			.append("Content-Disposition: form-data;name=\"")
				.append(tag).append("\";filename=\"").append(tag).append('\"')
			.append("\r\n")
			.append("Content-Type: application/octet-stream")
			   .append("\r\n\r\n");
			
			bsOut.write(sb.toString().getBytes());
			bsOut.write(tmpBuf);
			sb.delete(0, sb.length());
			sb.append("\r\n");
			bsOut.write(sb.toString().getBytes());
		} catch (Exception e) {
			isUpload = false;
		} // end try/catch
	}
} // end LogUploadHandler
