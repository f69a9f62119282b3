/*
 * Reads zip data from filestream one entry at a time and leaves the current entry's bytes in
 * filedata. ready and getByName rewind filestream and open a fresh ZipInputStream, so the stream
 * must support reset. getNextEntry and getNextEntryName then move forward through that stream.
 * Entry names pass through zipLoaderRemoveTwoDotsInPath, and unzipPackage also skips entries whose
 * canonical path falls outside the target.
 */
package com.baidu.input.pub;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import com.baidu.util.FileUtil;

public final class ZipLoader {
	public InputStream filestream; // 从文件系统或其它渠道获取的zip压缩包数据
	public byte[] filedata; // 当前zip内文件项的数据

	private ZipInputStream zis; // 操作zip包的流对象

	public final boolean ready() {
		if (filestream == null) {
			return false;
		}
		try {
			// A ByteArrayInputStream rewinds to its start here. A stream that cannot reset throws,
			// and ready returns false.
			filestream.reset();
			zis = new ZipInputStream(filestream);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public final void clean() {
		zis = null;
		filedata = null;
	}

	/**
	 * Moves past the entry without reading it, so filedata keeps its previous value; zis is null
	 * until ready or getByName has run.
	 */
	public final String getNextEntryName() throws IOException {
		final ZipEntry zipEntry = zis.getNextEntry();
		if (zipEntry != null) {
			return zipLoaderRemoveTwoDotsInPath(zipEntry.getName());
		} else {
			return null;
		}
	}

	public final String getNextEntry() throws IOException {
		String filename = null;
		final ZipEntry zipEntry = zis.getNextEntry();
		if (zipEntry == null) {
			filedata = null;
			return filename;
		}
		loadFile();
		zis.closeEntry();
		filename = zipLoaderRemoveTwoDotsInPath(zipEntry.getName());
		return filename;
	}

	public final void getByName(final String filename) {
		if (filestream == null) {
			filedata = null;
			return;
		}
		try {
			String path;
			ZipEntry zipEntry;
			filedata = null;
			filestream.reset();
			zis = new ZipInputStream(filestream);
			while ((zipEntry = zis.getNextEntry()) != null) {
				path = zipLoaderRemoveTwoDotsInPath(zipEntry.getName());
				// Only the entry name is lowercased, so filename must already be lowercase to
				// match.
				if (path.toLowerCase(Locale.US).equals(filename)) {
					break;
				}
			}
			// zipEntry is non-null only if the loop broke on a match; otherwise filedata stays
			// null.
			if (zipEntry != null) {
				loadFile();
				zis.closeEntry();
			}
		} catch (Exception ex) {
			filedata = null;
		}
	}

	/**
	 * 读取当前文件项的全部数据到 filedata，失败时置为 null
	 */
	private final void loadFile() {
		final byte[] buf = new byte[4096];
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int readnum = 0;
		try {
			while ((readnum = zis.read(buf)) != -1) {
				baos.write(buf, 0, readnum);
			}
			filedata = baos.toByteArray();
			baos.close();
		} catch (Exception e) {
			filedata = null;
		}
	}

	public static final boolean unzipPackage(final String zipfilename, String targetDirectory) {
		if (zipfilename == null) {
			return false;
		}
		final byte[] data = FileUtil.open(zipfilename, false);
		if (data == null) {
			return false;
		}
		if (!targetDirectory.endsWith("/")) {
			targetDirectory = targetDirectory + "/";
		}
		File target = new File(targetDirectory);
		if (!target.exists()) {
			target.mkdirs();
		}
		final ZipLoader zipLoader = new ZipLoader();
		boolean ok = false;
		try {
			zipLoader.filestream = new ByteArrayInputStream(data);
			if (zipLoader.ready()) {
				final String basePath = new File(targetDirectory).getCanonicalPath();
				String entrypath;
				String lastpath = targetDirectory;
				while ((entrypath = zipLoader.getNextEntry()) != null) {
					String entryname = targetDirectory + entrypath;
					// Entries whose canonical path lies outside basePath are skipped, not treated
					// as errors.
					if (!isWithinDirectory(basePath, entryname)) {
						continue;
					}
					// The parent gets a single mkdir, and only when it differs from the previous
					// entry's. For 'skins/' then 'skins/a.btt', 'skins/' is created once, and the
					// directory entry itself is skipped below.
					String directory = entryname.substring(0, entryname.lastIndexOf('/') + 1);
					if (!lastpath.equals(directory)) {
						target = new File(directory);
						if (!target.exists()) {
							target.mkdir();
						}
						lastpath = directory;
					}
					target = new File(entryname);
					if (target.isDirectory()) {
						continue;
					}
					// One failed write aborts with false; files already written are left in place.
					if (!FileUtil.save(entryname, zipLoader.filedata)) {
						zipLoader.clean();
						return false;
					}
				}
				// Reached only when every entry was handled; an exception leaves ok false.
				ok = true;
			}
		} catch (Exception ex) {
		}
		zipLoader.clean();
		return ok;
	}

	private static boolean isWithinDirectory(final String basePath, final String path) throws IOException {
		final String childPath = new File(path).getCanonicalPath();
		// The separator suffix keeps a sibling such as '/data/skins2' from matching the base
		// '/data/skins'.
		if (childPath.equals(basePath)) {
			return true;
		}
		final String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return childPath.startsWith(prefix);
	}

	/**
	 * 
	 * Strips double-dot segments from the path without resolving them.<br/>
	 * e.g.:<br/>
	 * "../skins/twins/../blue/2008/../9995.btt" ==>
	 * "/skins/twins/blue/2008/9995.btt"<br/>
	 * "skins/twins/../blue/2008.btt" ==> "skins/twins/blue/2008.btt"<br/>
	 * "../w3c.gif"==>"/w3c.gif"<br/>
	 * 
	 * @param zipLoaderOriginPath
	 *            the path to be processed.
	 * @return the path with the double dots stripped.
	 */
	public static final String zipLoaderRemoveTwoDotsInPath(String zipLoaderOriginPath) {
		if (zipLoaderOriginPath == null) {
			return null;
		}
		if (zipLoaderOriginPath.equals("/..")) {
			return "";
		}
		// Repeats because one pass can leave a new '/../': 'a/../../b' becomes 'a/../b', then
		// 'a/b'.
		while (zipLoaderOriginPath.contains("/../")) {
			zipLoaderOriginPath = zipLoaderOriginPath.replace("/../", "/");
		}
		// The two characters are cut whether or not a slash follows, so '..hidden' becomes
		// 'hidden'. A trailing '..' is cut the same way, so 'name..' becomes 'name'.
		if (zipLoaderOriginPath.startsWith("..")) {
			if (zipLoaderOriginPath.length() == 2) {
				return "";
			}
			zipLoaderOriginPath = zipLoaderOriginPath.substring(2);
		}
		if (zipLoaderOriginPath.endsWith("..")) {
			if (zipLoaderOriginPath.length() == 2) {
				zipLoaderOriginPath = "";
			} else {
				zipLoaderOriginPath = zipLoaderOriginPath.substring(0, zipLoaderOriginPath.length() - 2);
			}
		}
		return zipLoaderOriginPath;
	}
}
