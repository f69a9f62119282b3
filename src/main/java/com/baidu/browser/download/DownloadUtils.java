/*
 * Static helpers for the download module, used by other classes rather than called in a fixed
 * sequence. They delete file trees, add and strip the .dltmp marker on partial downloads, and pick
 * a save name from a Content-Disposition header, else the URL, else a fixed default. They also
 * avoid name clashes in the target directory, map task statuses to integer codes and back, and
 * expand an m3u8 playlist into one download request per segment. Most methods report failure by
 * returning false, null or a default instead of throwing. The Pattern fields are the only shared
 * state and are immutable.
 */
package com.baidu.browser.download;

import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.browser.download.m3u8parser.M3u8Segment;
import com.baidu.browser.download.m3u8parser.M3u8Parser;
import com.baidu.browser.download.m3u8parser.ParseException;
import com.baidu.browser.download.task.BdDLinfo;
import com.baidu.browser.download.task.DownloadRequest;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DownloadUtils {
	/**
	 * Matches a header such as attachment; filename="a b.apk" and captures the name in group 2.
	 * The \1 backreference makes the closing quote match the opening one, and the trailing $
	 * anchors the match to the end of the header.
	 */
	private final static Pattern attachmentFilenamePattern = Pattern
			.compile(
					"attachment;\\s*" // "attachment" 小写
							+ "filename\\s*" // "filename" 小写
							+ "=\\s*" // 可选空白 "=" 可选空白
							+ "(\"?)" + "([^\"]*)" + "\\1\\s*$",
					Pattern.CASE_INSENSITIVE);
	/**
	 * Same form as attachmentFilenamePattern, but for the inline disposition type.
	 */
	private final static Pattern inlineFilenamePattern = Pattern
        .compile(
            "inline;\\s*" // "inline" 小写
                + "filename\\s*" // "filename" 小写
                + "=\\s*" // 可选空白 "=" 可选空白
                + "(\"?)" + "([^\"]*)" + "\\1\\s*$",
            Pattern.CASE_INSENSITIVE);
	private static String[] sizeUnits = { "B", "KB", "MB", "GB", "TB", "PB" };

	/**
	 * 删除文件或文件目录
	 * 
	 * @param filePath
	 * @return
	 */
	public static boolean deleteFile(String filePath) {
		// Empty or null paths return false without touching the file system.
		if (TextUtils.isEmpty(filePath)) {
			return false;
		} else {
			return deleteRecursive(new File(filePath));
		}
	}

	/**
	 * 删除文件或文件目录，按后序删除
	 * 
	 * @param file
	 *            需要删除的文件或目录
	 * @return 删除成功返回 true，否则返回 false。
	 */
	public static boolean deleteRecursive(File file) {
		if (file == null || !file.exists()) {
			return false;
		}

		// Deletes in post-order without recursion. A non-empty directory is pushed back beneath
		// its children, so it is popped again only after they are gone. Example: directory D with
		// files a and b: pop D, push D, a, b; delete b, delete a; pop D, now empty, delete it.
		Stack<File> stack = new Stack<File>();
		stack.push(file);
		while (stack.size() > 0) {
			try {
				file = stack.pop();
			} catch (Exception e) {
				return false;
			}
			// 文件删除或文件夹内容全部删除后，再删除文件夹节点
			if (file != null) {
				if (file.isDirectory()) {
					File[] files = file.listFiles();
					if (files != null && files.length > 0) {
						stack.push(file);
						for (File f : files) {
							stack.push(f);
						}
					} else {
						// 文件夹内容被全部删空，删除文件夹节点
						if (!file.delete()) {
							// Stops at the first failure and returns false; anything already
							// deleted stays deleted.
							return false;
						}
					}
				} else {
					// 直接删除文件
					if (!file.delete()) {
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * 给文件加后缀dltmp
	 * 
	 * @param savePath
	 * @return
	 */
	public static String addTempSuffix(String savePath) {
		// Idempotent: an empty path or one already ending in .dltmp comes back unchanged.
		if (!TextUtils.isEmpty(savePath) && !savePath.endsWith(".dltmp")) {
			savePath = savePath + ".dltmp";
		}

		return savePath;
	}

	/**
	 * 去掉文件名的dltmp后缀
	 */
	public static void renameTmpFile(String filePath, String fileName) {
		// filePath is joined directly to fileName, so it must already end with a separator.
		String fullPath = filePath + fileName;
		if (!TextUtils.isEmpty(fullPath)) {
			File file = new File(fullPath);
			if (file.exists() && fileName.endsWith(".dltmp")) {
				int index = fileName.lastIndexOf(".dltmp");
				// index > 0 keeps a bare ".dltmp" name from being renamed to an empty name. The
				// result of renameTo is not checked.
				if (index > 0) {
					String newName = fileName.substring(0, index);
					file.renameTo(new File(filePath + newName));
				}
			} else {
				Log.d("soar", filePath + " do not exist or end with .tmp");
			}
		}
	}

	/**
	 * 获取文件本地文件长度
	 * 
	 * @param path
	 * @return
	 */
	public static long getFileLength(String path) {
		long length = 0;
		final String filePrefix = "file://";
		if (path.startsWith(filePrefix)) {
			path = path.substring(filePrefix.length());
		}
		if (!TextUtils.isEmpty(path)) {
			File file = new File(path);
			if (file.exists()) {
				length = file.length();
			}
		}

		return length;
	}

	/**
	 * 根据 url 解析文件名
	 * 
	 * @param uri
	 * @return
	 */
	public static String getFileNameFromUrl(String uri) {
		String filename = null;
		if (!TextUtils.isEmpty(uri)) {
			// Decode the path.
			uri = Uri.decode(uri);
			if (!TextUtils.isEmpty(uri)) {
				String suffix = null;
				int index = uri.lastIndexOf(".");
				if (index != -1) {
					if (uri.length() - index < 5) {
						suffix = uri.substring(index);
					}
				}

				// Remove query and fragment if needed.
				index = uri.indexOf("?");
				if (index > 0) {
					uri = uri.substring(0, index);
				}
				index = uri.indexOf("#");
				if (index > 0) {
					uri = uri.substring(0, index);
				}
				// A URL ending in "/" has no file segment, so filename stays null.
				if (!uri.endsWith("/")) {
					// Get last path.
					index = uri.lastIndexOf("/") + 1;
					if (index > 0) {
						filename = uri.substring(index);
					}
				}

				if (!TextUtils.isEmpty(suffix) && !TextUtils.isEmpty(filename)) {
					if (!filename.contains(".")) {
						filename += suffix;
					}
				}
			}
		}

		return filename;
	}

	/**
	 * The parsed name is converted to bytes with the platform default charset, then rebuilt as
	 * UTF-8 if those bytes form valid UTF-8, otherwise through the GBK branch. An unsupported
	 * charset makes the result null.
	 */
	private static String decodeFileName(String contentDisposition) {
		String fileName = parseContentDispositionName(contentDisposition);
		if (!TextUtils.isEmpty(fileName)) {
			try {
				byte[] fileNameBytes = fileName.getBytes();
				if (isUtf8(fileNameBytes, fileNameBytes.length)) {
					fileName = new String(fileNameBytes, "utf-8");
				} else if (isGbkEncoded(fileNameBytes)) {
					fileName = new String(fileNameBytes, "GBK");
				} else {
					fileName = new String(fileNameBytes, "gb2312");
				}
			} catch (UnsupportedEncodingException e) {
				fileName = null;
			}

		}
		return fileName;
	}

	/**
	 * 解析Content-Disposition字符串中的文件名
	 * 
	 * @param contentDisposition
	 * @return
	 */
	private static String parseContentDispositionName(String contentDisposition) {
		// A null header makes matcher throw; the catch turns that into a null result. The
		// attachment form is tried before the inline form.
		try {
			Matcher attachmentMatcher = attachmentFilenamePattern
					.matcher(contentDisposition);
			if (attachmentMatcher.find()) {
				return attachmentMatcher.group(2);
			}
			Matcher inlineMatcher = inlineFilenamePattern.matcher(contentDisposition);
			if (inlineMatcher.find()) {
			  return inlineMatcher.group(2);
			}
		} catch (Exception e) {
			// nothing to do here.
		}

		return null;
	}
	
	private static boolean isGbkEncoded(byte[] bytes) {
	  return true;
	}

	/**
	 * 判断byte数组是否是UTF-8编码
	 * 
	 * @param bytes
	 * @param len
	 *            最多检查的字符数
	 * @return
	 */
	private static boolean isUtf8(byte[] bytes, int len) {
		// Walks at most len lead characters and checks each multi-byte sequence. Bytes are signed,
		// so a negative value is a byte of 0x80 or more.
		int size = bytes.length;
		int i = 0;
		int next;
		for (int count = 0; i < size && count < len; count++, i = next) {
			next = i + 1;
			byte temp = bytes[i];

			if (temp < 0) {
				// Rejects a lone continuation byte (below 0xC0) and the bytes 0xFE and 0xFF, which
				// never start a sequence.
				if (temp < -0x40 || temp > -0x3) {
					return false;
				}

				int charByteCounter; // 计算当前正分析的字符应还有的字节数
				// Converts the lead byte into the number of continuation bytes that must follow.
				// Example: 0xE4 is -28, which fails the -0x10 test and passes the -0x20 test, so 2
				// bytes must follow.
				if (temp >= -0x4) {
					charByteCounter = 5;
				} else if (temp >= -0x8) {
					charByteCounter = 4;
				} else if (temp >= -0x10) {
					charByteCounter = 3;
				} else if (temp >= -0x20) {
					charByteCounter = 2;
				} else {
					charByteCounter = 1;
				}

				// A sequence cut off by the end of the array counts as invalid.
				if (next + charByteCounter > size) {
					return false;
				}

				// 后续字节必须都是 10xxxxxx
				int checked = 0;
				while (checked < charByteCounter) {
					// A continuation byte must lie in 0x80..0xBF, which as a signed byte is below
					// -0x40.
					if (bytes[next] >= -0x40) {
						return false;
					}
					checked++;
					next++;
				}
			}
		}
		return true;
	}

	/**
	 * 获取文件名
	 */
	public static String getFileName(String contentDisposition, String url) {
		// 先解析contentDisposition
		String fileName = stripPathComponents(decodeFileName(contentDisposition));
		// Priority order: Content-Disposition name, then the last URL segment, then the fixed name
		// "downloadfile". The result is therefore never empty.
		if (TextUtils.isEmpty(fileName)) {
			// 再从相应地址中解析
			fileName = stripPathComponents(getFileNameFromUrl(url));
		}

		if (TextUtils.isEmpty(fileName)) {
			fileName = "downloadfile";
		}
		return fileName;
	}

	/**
	 * 去掉文件名中的目录部分
	 */
	private static String stripPathComponents(String name) {
		if (TextUtils.isEmpty(name)) {
			return name;
		}
		// Takes the text after the last forward slash or backslash, so "../x/evil.apk" becomes
		// "evil.apk". A bare "." or ".." is rejected with null, and the caller then falls back to
		// the next source.
		int index = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		if (index >= 0) {
			name = name.substring(index + 1);
		}
		if (".".equals(name) || "..".equals(name)) {
			return null;
		}
		return name;
	}

	public static int statusToCode(final BdDLinfo.Status status) {
		// Any status not listed keeps code 3, the same code as READY.
		int code = 3;
		switch (status) {
		case READY:
			code = 3;
			break;
		case RUNNING:
			code = 1;
			break;
		case PAUSED:
			code = 2;
			break;
		case SUCCESS:
			code = 4;
			break;
		case FAIL:
			code = 5;
			break;
		case CANCEL:
			code = 6;
			break;
		case AUTOPAUSE:
			code = 7;
		default:
			break;
		}
		return code;
	}

	public static BdDLinfo.Status codeToStatus(final int code) {
		// Inverse of statusToCode. Any unknown code maps to READY, so round-tripping the listed
		// statuses returns the original value.
		BdDLinfo.Status status = BdDLinfo.Status.READY;
		switch (code) {
		case 3:
			status = BdDLinfo.Status.READY;
			break;
		case 1:
			status = BdDLinfo.Status.RUNNING;
			break;
		case 2:
			status = BdDLinfo.Status.PAUSED;
			break;
		case 4:
			status = BdDLinfo.Status.SUCCESS;
			break;
		case 5:
			status = BdDLinfo.Status.FAIL;
			break;
		case 6:
			status = BdDLinfo.Status.CANCEL;
			break;
		case 7:
			status = BdDLinfo.Status.AUTOPAUSE;
			break;
		default:
			status = BdDLinfo.Status.READY;
			break;
		}
		return status;
	}

	/**
	 * 获取剩余空间大小
	 */
	@SuppressWarnings("deprecation")
	public static long getAvailableSpace() {
		// Free bytes on external storage, computed as the count of available blocks times the
		// block size.
		File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize;
	}

	/**
	 * 解析m3u8文件
	 */
	public static void parseM3u8Urls(String filePath,
			List<DownloadRequest> requests) {
		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(filePath);
			// The whole playlist is parsed before any request is added, so a parse failure leaves
			// requests untouched. Missing-file and parse errors are only logged.
			M3u8Parser parser = M3u8Parser.parse(inputStream);
			List<M3u8Segment> items = parser.getSegments();
			for (M3u8Segment m3u8Segment : items) {
				DownloadRequest request = new DownloadRequest();
				URI url = m3u8Segment.getURI();
				try {
					// The segment URI is URL-decoded as UTF-8. Each request shares the playlist's
					// own path, and size holds the segment duration, not a byte count.
					request.url = URLDecoder.decode(url.toString(), "UTF-8");
				} catch (UnsupportedEncodingException e1) {
					request.url = "";
				}
				request.path = filePath;
				request.size = m3u8Segment.getDuration();
				requests.add(request);
			}
		} catch (FileNotFoundException e) {
			Log.d("m3u8", "m3u8文件不存在");
		} catch (ParseException e) {
			Log.d("m3u8", "m3u8解析失败");
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					// nothing to do here.
				}
			}
		}
	}

	public static boolean isValidM3u8(String filePath) {
		List<DownloadRequest> requests = new ArrayList<DownloadRequest>();
		parseM3u8Urls(filePath, requests);

		// A playlist is considered valid only if it produced at least one segment request.
		return requests != null && requests.size() > 0;
	}

	/**
	 * 替换指定文件的部分字段
	 * 
	 * @param filePath
	 * @param content
	 * @param replace
	 * @return
	 */
	public static boolean replaceInFile(/* in */String filePath,/* in */
			String content, /* in */String replace) {
		// All three arguments must be non-empty, otherwise the method returns false without
		// reading the file.
		if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(content)
				|| TextUtils.isEmpty(replace)) {
			return false;
		}

		// 读取原始文件内容
		try {
			FileReader fileReader = new FileReader(filePath);
			BufferedReader bufferedReader = new BufferedReader(fileReader);
			StringBuilder fileContents = new StringBuilder();
			String line;
			// Reads the whole file into memory and replaces every occurrence on each line. Lines
			// are rejoined with the system line separator, so original line endings are normalized
			// and a trailing separator is always written.
			while ((line = bufferedReader.readLine()) != null) {
				if (line.contains(content)) {
					line = line.replace(content, replace);
				}
				fileContents.append(line);
				fileContents.append(System.getProperty("line.separator"));
			}

			// 关闭文件流
			bufferedReader.close();
			fileReader.close();

			// 写回替换后的内容
			PrintWriter printWriter = new PrintWriter(filePath);
			printWriter.write(fileContents.toString().toCharArray());
			printWriter.flush();
			printWriter.close();
		} catch (FileNotFoundException e) {
			return false;
		} catch (IOException e) {
			return false;
		}

		return true;
	}

	public static String getDefaultDownloadDir(String url) {
		String directoryPath = null;
		// Returns null when external storage is not mounted, so callers must handle a missing
		// directory.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			directoryPath = Environment.getExternalStorageDirectory().getPath()
					+ "/bddownloads/";
		}
		return directoryPath;
	}
	
	public static void ensureDirectory(String dir) {
	  if(!TextUtils.isEmpty(dir)) {
	    File dirFile = new File(dir);
	    if(!dirFile.exists()) {
	      dirFile.mkdirs();
	    }
	  }
	}

	/**
	 * Checks both the final name and its .dltmp form, so a name held by an unfinished download is
	 * not reused. Example: if a.apk exists, it tries a(1).apk, then a(2).apk, and so on until
	 * neither file exists.
	 */
	public static String getUniqueFileName(String directory, String name) {
	  ensureDirectory(directory);
		File file = new File(directory + File.separator + name);
		File tmpFile = new File(directory + File.separator + name + ".dltmp");
		int index = 1;
		String result = name;
		while (file.exists() || tmpFile.exists()) {
			result = appendIndexToName(name, index);
			file = new File(directory + File.separator + result);
			tmpFile = new File(directory + File.separator + result + ".dltmp");
			index++;
		}

		return result;
	}

	private static String appendIndexToName(String name, int index) {
		if (!TextUtils.isEmpty(name)) {
			String newName;
			int dotIndex = name.lastIndexOf(".");
			// The index goes before the last dot: "archive" becomes "archive(1)" and ".bashrc"
			// becomes "(1).bashrc".
			if (dotIndex >= 0 && dotIndex <= name.length() - 1) {
				String extension = name.substring(dotIndex + 1);
				newName = name.substring(0, dotIndex);
				newName += "(" + index + ")";
				name = newName + "." + extension;
			} else {
				name += "(" + index + ")";
			}
		}

		return name;
	}

	/**
	 * 根据要求的目录及命名，重命名文件
	 * 
	 * @param dir
	 *            　文件的目录名
	 * @param nameFrom
	 *            　为重命名前的名字
	 * @param nameTo
	 *            　为重命名后的名字
	 * @return　重命名结果提示
	 */
	public static String renameFile(String dir, String nameFrom, String nameTo) {

		String result = "";

		// A trailing "/" is trimmed so the separator added below is not doubled. The method
		// returns user-facing status text instead of a boolean: empty name, target exists,
		// success, or rename failure.
		if (dir.endsWith("/")) {
			dir = dir.substring(0, dir.length() - 1);
		}

		File from = new File(dir + File.separator + nameFrom);
		File to = new File(dir + File.separator + nameTo);
		if (TextUtils.isEmpty(nameTo)) {
			result = "文件名为空，请重试";
		} else {
			if (!to.exists()) {
				if (from.renameTo(to)) {
					result = "成功";
				} else {
					result = "重命名失败";
				}
			} else {
				result = "文件已存在";
			}
		}

		return result;
	}
	
	/*检查Uri是否含有扩展名*/
	public static boolean hasExtension(String uri) {
		boolean hasExt = false;
		// Any .dltmp marker is removed first, so "a.apk.dltmp" counts as having an extension but
		// "file.dltmp" does not. A dot anywhere in the remaining string counts as an extension.
		if (uri.endsWith(".dltmp")) {
			int endIndex = uri.lastIndexOf(".dltmp");
			if (endIndex >= 0) {
				uri = uri.substring(0, endIndex);
			}
		}

		int index = uri.lastIndexOf(".");
		return index >= 0 ? true : hasExt;
	}
	
	private static String formatTimestamp(long timestamp) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timestamp);
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, hence the +1. The fields are not zero-padded, so
		// single-digit values appear as one digit.
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);

		StringBuilder builder = new StringBuilder();
		builder.append(year).append("-").append(month).append("-").append(day);
		builder.append(" ").append(hour).append(":").append(minute);
		builder.append(":").append(second);
		return builder.toString();
	}
	
	public static void writeKernelLog(String log) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				StringBuilder builder = new StringBuilder();
				builder.append(Environment.getExternalStorageDirectory()
						.getPath());
				builder.append("/baidu/flyflow/");
				File kernelFileDir = new File(builder.toString());
				// Creates the log directory if needed. The stream below opens in append mode, so
				// each call adds one timestamped line ending in CRLF.
				kernelFileDir.mkdirs();
				builder.append("kernel.log");
				FileOutputStream stream = new FileOutputStream(
						builder.toString(), true);
				// 写入内容
				builder = new StringBuilder();
				builder.append(formatTimestamp(System.currentTimeMillis()))
						.append(" ").append(log).append("\r\n");
				byte[] bytes = builder.toString().getBytes();
				try {
					stream.write(bytes);
				} finally {
					// The stream is closed even if the write fails. Any exception, including one
					// from opening the file, is swallowed, so logging never affects the caller.
					stream.close();
				}
			} catch (Exception e) {
				// doNothing
			}
		}
	}
}
