/*
 * Streams an HTTP response body in chunks and reports each stage as a message. sendResponseMessage
 * checks the status and reads the range or length headers. It then posts the headers, the partial
 * flag, the total length, one progress message per chunk, and finally success or cancel.
 * handleMessage unpacks each message by its what code and forwards it to a handle method, which
 * calls the matching on hook that subclasses override. running is shared by the read loop and
 * stop(), so stop() ends the loop at the next read.
 */
package com.baidu;

import android.os.Message;

import java.io.InputStream;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;

public class HttpDownloadHandler extends AsyncResponseHandler {
	private static final int HandlerMessage_Success = 0;
	private static final int HandlerMessage_Progress = 4;
	private static final int HandlerMessage_Cancel = 5;
	private static final int HandlerMessage_Length = 6;
	private static final int HandlerMessage_Partial = 7;
	private static final int HandlerMessage_Headers = 8;
	private static final int HandlerMessage_Failure = 1;
	private static final int HandlerMessage_Redirect = 9;
	/**
	 * Size of each read chunk; it must be set to a positive value through setBufferSize before a
	 * response is handled, because the read buffer is allocated with this size.
	 */
	private int bufferSize = 0;
	private long contentLength = 0;
	private long totalLength = 0;
	/**
	 * Absolute file offset of the next chunk; it starts at the Content-Range start or at 0.
	 */
	private long rangeStart;
	private boolean partial;
	private boolean running = false;
	private static Pattern CONTENT_RANGE_PATTERN = Pattern
			.compile("bytes (\\d+)\\-\\d+/(\\d+)");
	private StatusLine statusLine;

	public HttpDownloadHandler() {
		running = true;
	}

	public void stop() {
		running = false;
	}

	public void setBufferSize(int bufferSize) {
		this.bufferSize = bufferSize;
	}

	public void onSuccess(byte[] binaryData) {
	}

	/**
	 * The default success path drops the status code and calls the one-argument onSuccess.
	 */
	public void onSuccess(int responseCode, byte[] binaryData) {
		onSuccess(binaryData);
	}

	public void onReceive(byte[] binaryData, int len, long total) {
	}

	public void onCancel(int responseCode) {
	}

	public void onContentLength(long contentLength) {
	}

	public void onPartial(int responseCode) {
	}

	public void onHeaders(HttpResponse response) {
	}

	public void onRedirect(String location) {
	}

	protected void sendSuccessMessage(int responseCode, byte[] responseBody) {
		sendMessage(obtainMessage(HandlerMessage_Success, new Object[] {
				Integer.valueOf(responseCode), responseBody }));
	}

	protected void sendCancelMessage(int responseCode) {
		sendMessage(obtainMessage(HandlerMessage_Cancel, Integer.valueOf(responseCode)));
	}

	@Override
	protected void sendFailureMessage(Throwable e, byte[] responseBody) {
		sendMessage(obtainMessage(HandlerMessage_Failure, new Object[] { e, responseBody }));
	}

	protected void sendProgressMessage(byte[] responseBody, int bodySize,
			long current) {
		sendMessage(obtainMessage(HandlerMessage_Progress, new Object[] { responseBody,
				Integer.valueOf(bodySize), Long.valueOf(current) }));
	}

	protected void sendLengthMessage() {
		sendMessage(obtainMessage(HandlerMessage_Length, Long.valueOf(totalLength)));
	}

	protected void sendHeaders(HttpResponse response) {
		sendMessage(obtainMessage(HandlerMessage_Headers, response));
	}

	protected void sendPartialMessage() {
		sendMessage(obtainMessage(HandlerMessage_Partial, Integer.valueOf(partial ? 1 : 0)));
	}

	protected void handleSuccessMessage(int responseCode, byte[] responseBody) {
		onSuccess(responseCode, responseBody);
	}

	protected void handleProgressMessage(byte[] responseBody, int bodySize,
			long current) {
		onReceive(responseBody, bodySize, current);
	}

	protected void handleCancelMessage(int responseCode) {
		onCancel(responseCode);
	}

	protected void handleLengthMessage(long contentLength) {
		onContentLength(contentLength);
	}

	protected void handlePartialMessage(int responseCode) {
		onPartial(responseCode);
	}

	protected void handleHeaders(HttpResponse response) {
		onHeaders(response);
	}

	protected void handleRedirect(String location) {
		onRedirect(location);
	}

	@Override
	protected void handleMessage(Message msg) {
		switch (msg.what) {
		case HandlerMessage_Success:
			Object[] success = (Object[]) msg.obj;
			handleSuccessMessage(((Integer) success[0]).intValue(),
					(byte[]) success[1]);
			break;

		case HandlerMessage_Progress:
			Object[] progress = (Object[]) msg.obj;
			handleProgressMessage((byte[]) progress[0],
					((Integer) progress[1]).intValue(),
					((Long) progress[2]).longValue());
			break;

		case HandlerMessage_Failure:
			// The payload is {throwable, body}. A null body is reported as "error"; otherwise the
			// body is passed as text.
			Object[] response = (Object[]) msg.obj;
			if ((response[0] != null) && (response[1] != null)) {
				handleFailureMessage((Throwable) response[0],
						bodyText(response[1]));
			} else if (response[1] == null) {
				handleFailureMessage((Throwable) response[0], "error");
			} else if (response[0] == null) {
				handleFailureMessage(null, bodyText(response[1]));
			} else {
				handleFailureMessage(null, "error");
			}
			break;

		case HandlerMessage_Cancel:
			// A cancel message without a status code is reported as 0.
			if (msg.obj == null) {
				handleCancelMessage(0);
			} else {
				handleCancelMessage(((Integer) msg.obj).intValue());
			}
			break;

		case HandlerMessage_Length:
			handleLengthMessage(((Long) msg.obj).longValue());
			break;

		case HandlerMessage_Partial:
			handlePartialMessage(((Integer) msg.obj).intValue());
			break;

		case HandlerMessage_Headers:
			handleHeaders((HttpResponse) msg.obj);
			break;

		case HandlerMessage_Redirect:
			handleRedirect((String) msg.obj);
			break;

		default:
			super.handleMessage(msg);
		}
	}

	/**
	 * Throws HttpResponseException for any status other than 200 or 206. That exception and any
	 * other Throwable are rethrown unchecked through sneakyThrow instead of being posted as a
	 * failure message.
	 */
	@Override
	void sendResponseMessage(HttpResponse response) {
		try {
			this.statusLine = response.getStatusLine();
			if ((this.statusLine.getStatusCode() != 200)
					&& (this.statusLine.getStatusCode() != 206)) {
				throw new HttpResponseException(this.statusLine.getStatusCode(),
						this.statusLine.getReasonPhrase());
			}

			HttpEntity entity = null;
			entity = response.getEntity();
			Header contentRangeHeader = null;
			contentRangeHeader = response.getFirstHeader("Content-Range");
			// For "bytes 100-199/1000", rangeStart becomes 100 and totalLength 1000. A value that
			// does not match the pattern leaves rangeStart, totalLength and partial unchanged.
			if (contentRangeHeader != null) {
				String contentRange = contentRangeHeader.getValue();
				Matcher matcher = CONTENT_RANGE_PATTERN.matcher(contentRange);
				if (matcher.matches()) {
					this.rangeStart = Long.valueOf(matcher.group(1)).longValue();
					this.totalLength = Long.valueOf(matcher.group(2)).longValue();
					this.partial = true;
				}
			} else {
				// Without Content-Range, the body starts at offset 0, and Content-Length, when
				// present, gives the total.
				this.rangeStart = 0L;
				Header contentLengthHeader = null;
				contentLengthHeader = response.getFirstHeader("Content-Length");
				if (contentLengthHeader != null) {
					String contentLength = contentLengthHeader.getValue();
					if (contentLength != null) {
						this.totalLength = Long.valueOf(contentLength).longValue();
						this.partial = false;
					}
				}
			}
			sendHeaders(response);
			// Setting running here means a stop() made before the response arrived does not cancel
			// this read.
			running = true;
			sendPartialMessage();
			// The length message is skipped when no size was found, so onContentLength is not
			// called with 0.
			if (totalLength > 0)
				sendLengthMessage();
			if (entity != null) {
				InputStream instream = entity.getContent();
				this.contentLength = entity.getContentLength();
				byte[] buffer = new byte[this.bufferSize];
				// rangeStart is the absolute file offset of each chunk and advances by its length
				// after the message. Each message carries its own copy of the chunk, so the next
				// read does not change it.
				for (int len; ((len = instream.read(buffer)) != -1) && running; this.rangeStart += (len)) {
					sendProgressMessage(Arrays.copyOf(buffer, len), len, this.rangeStart);
				}
			}
			// The body is never kept in memory, so success carries a null body; a stopped read
			// ends in a cancel that carries the status code.
			if (running) {
				sendSuccessMessage(this.statusLine.getStatusCode(),
						(byte[]) null);
			} else if (!running) {
				sendCancelMessage(this.statusLine.getStatusCode());
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Byte bodies are decoded with the platform default charset; other objects use toString.
	 */
	private static String bodyText(Object body) {
		return body instanceof byte[] ? new String((byte[]) body) : body.toString();
	}

	// Rethrows checked exceptions without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
