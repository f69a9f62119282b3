package com.baidu.input.network;

import android.content.Context;

import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.NetworkUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

/**
 * One request to strUrl, run on its own thread by connect() or in place by run(). A body from
 * getOutput() makes it a POST; the reply's bytes go to analyseResults. A failed request, or one
 * whose analyseResults throws, reports toUI(netCode, null). A cancelled request reports nothing.
 * With isUdp the request is one datagram from getUdpData(), and the reply goes to analyzeUdpData.
 */
public abstract class AbsLinkHandler implements Runnable {

	/** Boundary of the multipart bodies that the upload handlers write. */
	static final String BOUNDARY = "6261696475696D65";

	private static Context context;

	protected INetListener listener;
	protected String strUrl;
	protected int netCode;
	/** The body is multipart/form-data. */
	protected boolean isUpload;
	/** A request that gets no reply is tried once more after a short sleep. */
	protected boolean needSleep = true;
	protected int connectTimeout = 15000;
	protected boolean isUdp;
	/** Content type of the body; null picks it from isUpload. */
	protected String postContentType;

	/** Progress is reported while the reply comes in. */
	protected boolean determinate;
	private boolean checkLength;
	/** A reply served as text/html (such as a network's sign-in page) counts as failed. */
	private boolean checkHtml;
	private volatile boolean cancelled;
	private volatile Thread worker;
	private volatile HttpURLConnection connection;
	private volatile DatagramSocket socket;
	private int resultCode = -1;
	private Throwable exception;
	private String eTag;

	public AbsLinkHandler(INetListener listener) {
		this.listener = listener;
	}

	public static void setContext(Context c) {
		context = c;
	}

	public static boolean isContextNull() {
		return context == null;
	}

	/**
	 * Starts the request on a new thread.
	 */
	public void connect() {
		cancelled = false;
		Thread thread = new Thread(this, "link-" + netCode);
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Stops the request; no result is reported after this. interrupt also interrupts the thread
	 * that runs it.
	 */
	public void cancelRunnable(boolean interrupt) {
		cancelled = true;
		HttpURLConnection conn = connection;
		if (conn != null) {
			conn.disconnect();
		}
		DatagramSocket s = socket;
		if (s != null) {
			s.close();
		}
		Thread thread = worker;
		if (interrupt && thread != null) {
			thread.interrupt();
		}
	}

	public void showDeterminate(boolean show) {
		determinate = show;
	}

	protected final boolean isCancelled() {
		return cancelled;
	}

	/**
	 * With check on, the request is a HEAD and analyseResults gets the Content-Length as text.
	 */
	protected final void checkLength(boolean check) {
		checkLength = check;
	}

	protected final void checkHtml(boolean check) {
		checkHtml = check;
	}

	/** HTTP status of the last reply, -1 if none came. */
	public int getResultCode() {
		return resultCode;
	}

	public Throwable getException() {
		return exception;
	}

	/** ETag header of the last reply, or null. */
	public String getETag() {
		return eTag;
	}

	@Override
	public void run() {
		worker = Thread.currentThread();
		try {
			if (context != null) {
				NetworkUtil.changeAP(context);
			}
			if (isUdp) {
				runUdp();
				return;
			}
			byte[] data = null;
			boolean ok = false;
			for (int attempt = needSleep ? 2 : 1; attempt > 0 && !cancelled; attempt--) {
				try {
					data = request();
					ok = true;
					break;
				} catch (IOException | RuntimeException e) {
					// A reply with an error status is told by its code alone.
					exception = resultCode == -1 || resultCode / 100 == 2 ? e : null;
					if (resultCode != -1) {
						break;
					}
					if (attempt > 1 && !cancelled) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException ie) {
							break;
						}
					}
				}
			}
			if (cancelled) {
				return;
			}
			if (!ok) {
				fail();
				return;
			}
			try {
				analyseResults(data);
			} catch (Exception e) {
				exception = e;
				if (!cancelled) {
					fail();
				}
			}
		} finally {
			connection = null;
			worker = null;
		}
	}

	/**
	 * Sends the request and returns the reply's body, null when it is empty. A status other than
	 * 2xx throws.
	 */
	private byte[] request() throws IOException {
		exception = null;
		resultCode = -1;
		URL url = new URL(strUrl);
		HttpURLConnection conn;
		if (GlobalState.proxyHost != null && "http".equals(url.getProtocol())) {
			conn = (HttpURLConnection) url.openConnection(new Proxy(Proxy.Type.HTTP,
					new InetSocketAddress(GlobalState.proxyHost, GlobalState.proxyPort)));
		} else {
			conn = (HttpURLConnection) url.openConnection();
		}
		connection = conn;
		try {
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(Math.max(connectTimeout, 30000));
			conn.setInstanceFollowRedirects(true);
			String[][] header = getHeader();
			if (header != null) {
				for (String[] pair : header) {
					if (pair != null && pair.length > 1 && pair[0] != null && pair[1] != null) {
						conn.setRequestProperty(pair[0], pair[1]);
					}
				}
			}
			prepare(conn);
			byte[] body = checkLength ? null : getOutput();
			if (checkLength) {
				conn.setRequestMethod("HEAD");
			} else if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				String type = postContentType;
				if (type == null) {
					type = isUpload ? "multipart/form-data; boundary=" + BOUNDARY
							: "application/x-www-form-urlencoded";
				}
				conn.setRequestProperty("Content-Type", type);
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			resultCode = conn.getResponseCode();
			eTag = conn.getHeaderField("ETag");
			String replyType = conn.getContentType();
			if (checkHtml && replyType != null && replyType.startsWith("text/html")) {
				throw new IOException("HTML reply");
			}
			if (checkLength && resultCode / 100 == 2) {
				return String.valueOf(conn.getContentLength()).getBytes();
			}
			return readBody(conn, resultCode);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Reads the reply's body. The status is already read.
	 */
	protected byte[] readBody(HttpURLConnection conn, int status) throws IOException {
		if (status / 100 != 2) {
			throw new IOException("HTTP " + status);
		}
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				if (cancelled) {
					throw new IOException("cancelled");
				}
				out.write(buf, 0, n);
			}
			return out.size() == 0 ? null : out.toByteArray();
		} finally {
			in.close();
		}
	}

	/**
	 * Sets what the request needs beyond getHeader(), before it is sent.
	 */
	protected void prepare(HttpURLConnection conn) {
	}

	private void runUdp() {
		DatagramPacket packet = getDatagramPacket(getUdpData());
		byte[] reply = null;
		if (packet != null) {
			DatagramSocket s = null;
			try {
				s = new DatagramSocket();
				socket = s;
				s.setSoTimeout(connectTimeout);
				s.send(packet);
				byte[] buf = new byte[8192];
				DatagramPacket in = new DatagramPacket(buf, buf.length);
				s.receive(in);
				reply = new byte[in.getLength()];
				System.arraycopy(buf, in.getOffset(), reply, 0, reply.length);
			} catch (IOException e) {
				exception = e;
			} finally {
				socket = null;
				if (s != null) {
					s.close();
				}
			}
		}
		if (cancelled) {
			return;
		}
		if (reply == null) {
			fail();
		} else {
			analyzeUdpData(reply);
		}
	}

	private void fail() {
		if (listener != null) {
			listener.toUI(netCode, null);
		}
	}

	/** Extra request headers as {name, value} rows, or null. */
	protected String[][] getHeader() {
		return null;
	}

	/** The request body, or null for a GET. */
	protected byte[] getOutput() {
		return null;
	}

	/**
	 * Handles the reply's body (null when empty). The default passes it on as one UTF-8 string.
	 */
	protected void analyseResults(byte[] data) throws Exception {
		if (listener != null) {
			listener.toUI(netCode, data == null ? null : new String[] { new String(data, "UTF-8") });
		}
	}

	protected byte[] getUdpData() {
		return null;
	}

	protected DatagramPacket getDatagramPacket(byte[] data) {
		return null;
	}

	protected void analyzeUdpData(byte[] data) {
	}
}
