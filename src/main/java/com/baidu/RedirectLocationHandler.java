/*
 * Lets the HTTP client follow only 301, 302 and 303 responses, and reports each followed Location
 * to the attached HttpDownloadHandler.
 */
package com.baidu;

import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.RedirectHandler;
import org.apache.http.protocol.HttpContext;

public class RedirectLocationHandler implements RedirectHandler {
	HttpDownloadHandler handler;

	/**
	 * onRedirect is called directly on the calling thread, not posted through handleMessage. With
	 * no handler set, the location is only returned as a URI.
	 */
	public URI getLocationURI(HttpResponse response, HttpContext context) {
		String location = null;
		location = response.getFirstHeader("Location").getValue();
		if (this.handler != null) {
			this.handler.onRedirect(location);
		}
		return URI.create(location);
	}

	public boolean isRedirectRequested(HttpResponse response,
			HttpContext context) {
		int code = response.getStatusLine().getStatusCode();
		return (code == 0x12d) || (code == 0x12e) || (code == 0x12f);
	}

	public void setResponseHandler(HttpDownloadHandler handler) {
		this.handler = handler;
	}
}
