package com.baidu;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.apache.http.HttpResponse;

/**
 * Receives what HttpClient gets for one request. Made on a thread with a Looper, it hands its
 * messages to that thread; otherwise they are handled on the request's own thread.
 */
public abstract class AsyncResponseHandler {
	private final Handler handler;

	public AsyncResponseHandler() {
		Looper looper = Looper.myLooper();
		handler = looper == null ? null : new Handler(looper) {
			@Override
			public void handleMessage(Message msg) {
				AsyncResponseHandler.this.handleMessage(msg);
			}
		};
	}

	public void onFailure(Throwable error) {
	}

	public void onFailure(Throwable error, String content) {
		onFailure(error);
	}

	protected void sendFailureMessage(Throwable e, byte[] responseBody) {
		handleFailureMessage(e, responseBody == null ? "error" : new String(responseBody));
	}

	protected void handleFailureMessage(Throwable e, String content) {
		onFailure(e, content);
	}

	protected void handleMessage(Message msg) {
	}

	protected void sendMessage(Message msg) {
		if (handler != null) {
			handler.sendMessage(msg);
		} else {
			handleMessage(msg);
		}
	}

	protected Message obtainMessage(int what, Object obj) {
		return handler != null ? handler.obtainMessage(what, obj) : Message.obtain(null, what, obj);
	}

	/**
	 * Reads the response and reports it; runs on the request's thread.
	 */
	abstract void sendResponseMessage(HttpResponse response);
}
