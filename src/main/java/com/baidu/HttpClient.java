/*
 * Starts each download as a FutureTask on a cached thread pool and keeps two maps keyed by task
 * id: the request, so cancel can abort the connection, and the future, so cancel can stop the
 * task. Each task builds its own DefaultHttpClient with the current timeout, hands the response or
 * the failure to the handler, and removes its own map entries when it ends. An aborted request is
 * reported as a cancel, not a failure.
 */
package com.baidu;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Runs downloads on a thread pool with Apache HttpClient, one request per task id, and hands each
 * response to its AsyncResponseHandler.
 */
public class HttpClient {
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final Map<String, Future<?>> running = new ConcurrentHashMap<String, Future<?>>();
	private final Map<String, HttpUriRequest> requests = new ConcurrentHashMap<String, HttpUriRequest>();
	/**
	 * Milliseconds, used for both the connect and the read timeout; it is read when a task starts
	 * running, so setTimeout affects only tasks not yet started.
	 */
	private int timeout = 30000;

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	/**
	 * Starts a GET of url, or a POST of postData when it is given, with the headers.
	 */
	public void download(final String taskId, String url, Map<String, String> headers, String postData,
			final HttpDownloadHandler handler) throws Exception {
		final HttpUriRequest request;
		if (postData == null) {
			request = new HttpGet(url);
		} else {
			HttpPost post = new HttpPost(url);
			post.setEntity(new StringEntity(postData, "UTF-8"));
			request = post;
		}
		if (headers != null) {
			for (Map.Entry<String, String> e : headers.entrySet()) {
				request.setHeader(e.getKey(), e.getValue());
			}
		}
		// Stored before the task is queued, so a cancel that arrives before the worker thread
		// starts can still abort the request.
		requests.put(taskId, request);
		FutureTask<Void> task = new FutureTask<Void>(new Runnable() {
			@Override
			public void run() {
				DefaultHttpClient client = new DefaultHttpClient();
				HttpParams params = client.getParams();
				HttpConnectionParams.setConnectionTimeout(params, timeout);
				HttpConnectionParams.setSoTimeout(params, timeout);
				try {
					HttpResponse response = client.execute(request);
					handler.sendResponseMessage(response);
				} catch (Throwable t) {
					if (request.isAborted()) {
						handler.sendCancelMessage(0);
					} else {
						handler.sendFailureMessage(t, null);
					}
				} finally {
					// The two-argument remove deletes only this task's own entry, so a newer
					// download reusing the same task id keeps its request; done below does the
					// same for the future.
					requests.remove(taskId, request);
					client.getConnectionManager().shutdown();
				}
			}
		}, null) {
			@Override
			protected void done() {
				running.remove(taskId, this);
			}
		};
		running.put(taskId, task);
		pool.execute(task);
	}

	/**
	 * Stops the task's request; its handler reports a cancel instead of more data.
	 */
	public void cancel(String taskId, boolean mayInterrupt, HttpDownloadHandler handler) {
		if (handler != null) {
			handler.stop();
		}
		HttpUriRequest request = requests.remove(taskId);
		if (request != null) {
			request.abort();
		}
		Future<?> future = running.remove(taskId);
		if (future != null) {
			future.cancel(mayInterrupt);
		}
	}
}
