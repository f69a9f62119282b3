package com.baidu.input.network;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Downloads url into a file. A partial file already at path is resumed with a Range request
 * (If-Range holds the local modified time when one is set); a server that sends the whole file
 * again has it written from the start. When done the listener gets toUI(code, {"true", file}),
 * on failure toUI(code, null). With showDeterminate, progress comes as toUI(40, {percent}), and
 * {"-1"} tells that the file on disk is longer than the server's and was deleted; nothing follows
 * it.
 */
public class DownloadResReq extends AbsLinkHandler {

	/** netCode of the progress reports. */
	public static final int PROGRESS = 40;

	private final String path;
	/** path names a folder; the file takes the name the server gives, else the URL's last part. */
	private final boolean toFolder;
	/** The download goes to a .tmp file beside the target and is renamed when complete. */
	private final boolean useTemp;
	private long localLastModified;
	private boolean ranged;
	private boolean discarded;
	private String savedPath;

	public DownloadResReq(INetListener listener, byte code, String url, String path,
			boolean toFolder, boolean useTemp) {
		super(listener);
		this.netCode = code;
		this.strUrl = url;
		this.path = path;
		this.toFolder = toFolder;
		this.useTemp = useTemp;
	}

	public void setLocalLastModified(long time) {
		localLastModified = time;
	}

	/**
	 * Progress needs the length as sent, so compressed transfer is refused.
	 */
	@Override
	protected String[][] getHeader() {
		return new String[][] { { "Accept-Encoding", "identity" } };
	}

	@Override
	protected void prepare(HttpURLConnection conn) {
		ranged = false;
		discarded = false;
		File file = new File(path);
		if (!toFolder && !useTemp && file.isFile() && file.length() > 0) {
			ranged = true;
			conn.setRequestProperty("Range", "bytes=" + file.length() + "-");
			if (localLastModified > 0) {
				SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'",
						Locale.US);
				format.setTimeZone(TimeZone.getTimeZone("GMT"));
				conn.setRequestProperty("If-Range", format.format(new Date(localLastModified)));
			}
		}
	}

	@Override
	protected byte[] readBody(HttpURLConnection conn, int status) throws IOException {
		if (status == 416 && ranged) {
			new File(path).delete();
			if (determinate) {
				discarded = true;
				if (listener != null) {
					listener.toUI(PROGRESS, new String[] { "-1" });
				}
				return null;
			}
		}
		if (status / 100 != 2) {
			throw new IOException("HTTP " + status);
		}
		File file = targetFile(conn);
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		boolean append = ranged && status == 206;
		File out = useTemp ? new File(file.getPath() + ".tmp") : file;
		long done = append ? out.length() : 0;
		long length = conn.getContentLength();
		long total = length < 0 ? -1 : done + length;
		int percent = -1;
		InputStream in = conn.getInputStream();
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(out, append);
		} catch (IOException e) {
			in.close();
			throw e;
		}
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				if (isCancelled()) {
					throw new IOException("cancelled");
				}
				fos.write(buf, 0, n);
				done += n;
				if (determinate && total > 0 && (int) (done * 100 / total) != percent) {
					percent = (int) (done * 100 / total);
					if (listener != null) {
						listener.toUI(PROGRESS, new String[] { String.valueOf(percent) });
					}
				}
			}
		} finally {
			fos.close();
			in.close();
		}
		if (total > 0 && done < total) {
			throw new IOException("short download");
		}
		if (useTemp) {
			file.delete();
			if (!out.renameTo(file)) {
				throw new IOException("rename failed");
			}
		}
		savedPath = file.getPath();
		return null;
	}

	private File targetFile(HttpURLConnection conn) {
		if (!toFolder) {
			return new File(path);
		}
		String name = null;
		String disposition = conn.getHeaderField("Content-Disposition");
		if (disposition != null) {
			int index = disposition.indexOf("filename=");
			if (index >= 0) {
				name = disposition.substring(index + 9).replace("\"", "").trim();
				int end = name.indexOf(';');
				if (end >= 0) {
					name = name.substring(0, end).trim();
				}
			}
		}
		if (name == null || name.length() == 0) {
			URL url = conn.getURL();
			name = url.getPath().substring(url.getPath().lastIndexOf('/') + 1);
		}
		name = new File(name).getName();
		if (name.length() == 0) {
			name = String.valueOf(netCode);
		}
		return new File(path, name);
	}

	@Override
	protected void analyseResults(byte[] data) {
		if (!discarded && listener != null) {
			listener.toUI(netCode, new String[] { "true", savedPath });
		}
	}
}
