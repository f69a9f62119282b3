/*
 * Keeps the input method's settings in a fixed 2900-byte array, saved as file dirNames[0] under
 * GlobalState.sysFilePath, plus a separate 3072-byte counter cache saved as config entry 2. The
 * constructor loads the array and rebuilds it through initDefaults when the file is missing or the
 * wrong size. applyVersion compares the packed version at offset 0 with the current one. On any
 * change it resets many offsets and deletes stale files. It always leaves a cache in place, so it
 * or allocCache must run before readShort or writeShort. Writes raise dirty counters, and save
 * flushes each store once its counter passes 128 or when forced.
 */
package com.baidu.input.pub;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.AdCache;
import com.baidu.KeyboardSettings;
import com.baidu.PanelLayout;
import com.baidu.input.emojis.EmojiPkgManager;
import com.baidu.input.noti.NotificationCache;
import com.baidu.input.noti.UpdateNotiHelper;
import com.baidu.input.plugin.PIAbsOption;
import com.baidu.input.switchguide.SwitchGuideHelper;
import com.baidu.input_letv.R;

import java.io.File;

public final class ImeOptionData extends PIAbsOption implements IOption4MM, IOption4Search {

	/**
	 * @param withoutSystem
	 *            为真时不加载本地数据
	 */
	public ImeOptionData(final boolean withoutSystem) {
		// The array's dirty count starts at zero. With withoutSystem true, resource and file
		// loading are skipped entirely, so no settings array is read.
		bufferSize = 0;
		needsReset = false;
		if (withoutSystem) {
			return;
		}
		if (ResourceStrings.dirNames == null) {
			ResourceStrings.loadResources(GlobalState.getContext(), false);
		}
		if (GlobalState.sysFilePath == null) {
			GlobalState.sysFilePath = GlobalState.getContext().getFilesDir().getPath() + "/";
		}
		filepath = GlobalState.sysFilePath + ResourceStrings.dirNames[0];
		loadData();
	}

	/**
	 * Packs a dotted version into 11-bit fields (base 0x800), most significant part first, so
	 * packed values order like versions while each part stays below 2048. Characters other than
	 * digits and dots are ignored. Example: "5.2.1" gives 5, then 5 * 2048 + 2 = 10242, then 10242
	 * * 2048 + 1 = 20975617.
	 */
	public long parseVersion(String str) {
		final int len = str.length();
		long packed = 0;
		int part = 0;
		for (int i = 0; i < len; i++) {
			int c = str.charAt(i);
			if (c >= '0' && c <= '9') {
				c -= '0';
				part = part * 10 + c;
			} else if (c == '.') {
				packed = packed * 0x800 + part;
				part = 0;
			}
		}
		return packed * 0x800 + part;
	}

	/**
	 * 按当前版本号处理本地数据，版本变化时重设默认值
	 * 
	 * @param ver
	 */
	public final void applyVersion(final String ver, final Context context) {
		// Offset 0 holds the packed version written at the end of the last reset pass; 0 means
		// none was ever stored, that is, a first install.
		final long newVersion = parseVersion(ver);
		final long storedVersion = toLong((short) 0);
		if (storedVersion == 0 || storedVersion > newVersion) {
			// 首次安装或版本回退时清空缓存数据
			NotificationCache.getInstance().clearAll();
			AdCache.getInstance().clearAll();
		}

		if (storedVersion != newVersion) {
			SwitchGuideHelper.clearPreferences(context);
			UpdateNotiHelper.resetNotiState(context);
			UpdateNotiHelper.clearDialogPrefs(context);
			// 清零 256~1940 区段
			for (int i = 8 * 32; i <= 1940; i++) {
				data[i] = 0;
			}
			if (storedVersion != 0) {
				data[2483] = 1;
				data[2603] = 1;
			}
			data[1801] = 1;
			data[1891] = 5;
			data[1885] = 5;
			data[1886] = 5;
			data[2476] = 3;

			data[1889] = 5;

			data[1702] = 0;
			data[1936] = 0;
			data[1890] = 1;

			data[1834] = 1;
			setShort(1892, 360);
			final long currentTime = System.currentTimeMillis();
			toBytes((short) 1864, currentTime - 20 * 24 * 3600 * 1000L);

			data[1836] = 1;
			data[1835] = 3;
			data[1839] = 1;
			data[1880] = 1;
			data[1838] = 1;

			data[1811] = 1;
			data[1817] = 0;
			data[1813] = 0;
			data[1814] = 1;
			data[1815] = 1;

			data[1808] = 30;
			data[1809] = 0;
			data[1806] = 30;
			data[1807] = 0;

			data[2150]++;
			data[2517] = 0;

			// Only the low two bits are tested. When both are clear, the feature short at 168 is
			// rebuilt as 31 (bits 1, 2, 4, 8, 16) or 27 (no bit 4), and 27 makes isFeatureEnabled
			// report id 2 as off.
			int hardid = getShort(168) & 3;
			if (hardid == 0) {
				if (GlobalState.isFullFeatureDevice(context.getApplicationContext())) {
					setShort(168, 31);
				} else {
					setShort(168, 27);
				}
			}
			if (!GlobalState.isFullFeatureBuild() && KeyboardSettings.hardkeyState != 2) {
				data[1934] = 1;
			}
			data[1712] = 0;
			data[1713] = 1;
			copyDefaultPack(context);
			syncDefaultFile(context);
			final String[] fnames = context.getResources().getStringArray(R.array.DELFILES);
			int end = fnames.length;
			// Offset 34 holds the install time in seconds. When it is 0 this counts as a first
			// install: the time is recorded and every DELFILES entry is deleted. Otherwise the
			// last two entries are spared.
			long installdate = toLong((short) 34);
			if (installdate == 0) {
				toBytes((short) 34, currentTime / 1000);
				if (!GlobalState.settings.getFlag(2439)) {
					toBytes((short) 2430, currentTime);
					data[2429] = 0;
				}
			} else {
				end -= 2;
			}
			// 删除 DELFILES 中列出的文件
			for (int i = 0; i < end; i++) {
				context.deleteFile(fnames[i]);
			}

			File file = context.getFileStreamPath(ResourceStrings.dirNames[13]);
			if (file != null && file.exists()) {
				file.delete();
			}
			file = new File(GlobalState.sysFilePath + ResourceStrings.dirNames[97]);
			if (file != null && file.exists()) {
				file.delete();
			}
			file = context.getFileStreamPath(ResourceStrings.dirNames[13] + "_autodown_buffer");
			if (file != null && file.exists()) {
				file.delete();
			}
			file = context.getFileStreamPath(ResourceStrings.dirNames[13] + "_noti_buffer");
			if (file != null && file.exists()) {
				file.delete();
			}

			// Saves the previous packed version into 1926..1933 before offset 0 is overwritten
			// just below. Swapping the two steps would copy the new version instead.
			System.arraycopy(data, 0, data, 1926, 8);
			toBytes((short) 0, newVersion); // 保存最后一次更新的版本号
			toBytes((short) 1784, currentTime);
			data[1800] = 1;
			data[2607] = 1;

			if (null != GlobalState.settings) {
				GlobalState.settings.setFlag(2484, false);
				GlobalState.settings.setFlag(2554, false);
				GlobalState.settings.setFlag(2555, false);
				GlobalState.settings.setFlag(2556, false);
				final Long now = System.currentTimeMillis();
				GlobalState.settings.toBytes((short) 2557, now);
				GlobalState.settings.toBytes((short) 2421, 0);
				GlobalState.settings.setFlag(2625, false);
				GlobalState.settings.setFlag(2516, false);
				GlobalState.settings.setFlag(2626, false);
				GlobalState.settings.setFlag(2660, false);
				GlobalState.settings.setFlag(2661, false);
			}
			setData(2592, 1);
			for (int i = 0; i < EmojiPkgManager.defaultEmojiTabs.length; ++i) {
				if (EmojiPkgManager.defaultEmojiTabs[i].equals(EmojiPkgManager.DefaultEmoji.SYM_CHAR_HOT)) {
					setData(2599, i);
				}

			}
			// Without a loaded cache, the file sysFiles[1] is removed. The zeroed cache is
			// allocated only after this branch, so save(true) here does not write it; allocCache's
			// high dirty count makes the next save do so.
			if (cache == null) {
				PubFileUtil.delete(GlobalState.sysFilePath + ResourceStrings.sysFiles[1]);
			}
			save(true);
		} else if (cache == null) {
			cache = PubFileUtil.readCfgEntry((byte) 2);
		}
		if (cache == null) {
			allocCache();
		}
	}

	/**
	 * Acts only while GlobalState.qid is empty. It reads file dirNames[48] through the context and
	 * decodes it into qid, then stops if the first eight bytes are all 'f'. Otherwise it copies
	 * the file into sysFilePath when absent. It also rewrites the dirNames[28] copy and sets byte
	 * 2607 when that copy is missing or decodes to a different id.
	 */
	public final void syncDefaultFile(final Context context) {
		boolean save = false;
		int i;

		if (TextUtils.isEmpty(GlobalState.qid)) { // qid为空
			final byte[] temp = PubFileUtil.load(context, ResourceStrings.dirNames[48]);
			if (temp == null) {
				return;
			}
			GlobalState.qid = GlobalState.decodeId(new String(temp).trim());
			for (i = 0; i < 8 && temp[i] == 'f'; i++)
				;
			if (i == 8) { // 文件内容前8字节均为'f'
				return;
			}
			String path = GlobalState.sysFilePath + ResourceStrings.dirNames[48];
			boolean isExists = new File(path).exists();
			if (!isExists) { // 不曾复制到系统目录
				PubFileUtil.save(path, temp);
			}
			path = GlobalState.sysFilePath + ResourceStrings.dirNames[28];
			final byte[] temp2 = PubFileUtil.open(path, false);
			if (temp2 == null) {
				save = true;
			} else {
				final String qid = GlobalState.decodeId(new String(temp2).trim());
				if (!GlobalState.qid.equals(qid)) {
					save = true;
				}
			}
			if (save) {
				PubFileUtil.save(path, temp);
				data[2607] = 1;
			}
		}
	}

	// 缺省包目录中不存在该文件时，从资源中复制过去
	private final void copyDefaultPack(final Context context) {
		String path = GlobalState.sysFilePath + ResourceStrings.dirNames[98] + ResourceStrings.dirNames[104];

		boolean isExists = new File(path).exists();
		if (!isExists) { // 不曾复制到系统目录
			final byte[] temp = PubFileUtil.load(context, ResourceStrings.dirNames[104]);
			if (temp == null) {
				return;
			}
			int i;
			for (i = 0; i < 8 && temp[i] == 'f'; i++)
				;
			if (i == 8) { // 文件内容前8字节均为'f'
				return;
			}
			PubFileUtil.save(path, temp);
		}
	}

	/**
	 * 根据屏幕比例计算机型等级
	 * 
	 * @param ratio
	 *            屏幕比例
	 * @return 屏幕比例等级，比例越大等级越高
	 */
	public final byte getScreenClass(final float ratio) {
		// Example: a 1080x1920 portrait screen gives ratio 1.777, class 6, and the portrait rule
		// below lowers it to 5. Its inverse, 0.5625, is at most 0.625, so it gets class 2, which
		// the rule leaves alone. Ratios above 0.625 and below 1.58 keep 3.
		byte screenClass = 3;
		if (ratio >= 1.75) {
			screenClass = 6;
		} else if (ratio >= 1.64) {
			screenClass = 5;
		} else if (ratio >= 1.58) {
			screenClass = 4;
		} else if (ratio <= 0.625) {
			screenClass = 2;
		}
		if (GlobalState.isPortrait && GlobalState.screenW >= 720 && GlobalState.screenW <= 1080) {
			if (ratio < 1.778 && ratio >= 1.5) {
				screenClass--;
			}
		}
		return screenClass;
	}

	@Override
	public final void save(final boolean skipCheck) {
		// bufferSize counts changes to the array. Unless skipCheck is true, nothing is written
		// until it exceeds 128, and cacheSize works the same way for the cache.
		if (skipCheck || bufferSize > 128) {
			bufferSize = 0;
			PubFileUtil.save(filepath, data);
		}
		if (cache != null && (skipCheck || cacheSize > 128)) {
			cacheSize = 0;
			PubFileUtil.writeCfgEntry((byte) 2, cache);
		}
	}

	public final void recordEvent(final byte eid, final int extra) {
		// Only ids 1 to 14 are recorded. Each id owns an 88-byte block from offset 256, and extra,
		// masked to 16 bits, picks the byte: eid 3 with extra 5 targets 256 + 2 * 88 + 5 = 437.
		if (eid <= 0 || eid > 14) {
			return;
		}
		addByte(256 + (eid - 1) * 88 + (extra & 65535));
	}

	public final boolean consumeCount(final int i) {
		// Counters are signed bytes, so only values 1 to 127 can be consumed; each success counts
		// as one change for save.
		if (data[i] > 0) {
			data[i]--;
			bufferSize++;
			return true;
		}
		return false;
	}

	/**
	 * 统计使用次数累加1
	 * 
	 * @param keycode
	 *            存储使用次数的key
	 */
	public final void addCount(final short keycode) {
		writeShort(keycode, readShort(keycode) + 1);
	}

	/**
	 * 统计使用次数累加
	 * 
	 * @param keycode
	 *            存储使用次数的key
	 */
	public final void addToShort(final short keycode, final int addvalue) {
		writeShort(keycode, readShort(keycode) + addvalue);
	}

	/**
	 * @param keycode
	 *            : 二字节存储区的key
	 * @return : 该区域的short值
	 */
	public final int readShort(final short keycode) {
		return (cache[keycode + 0] & 0xFF) | ((cache[keycode + 1] & 0xFF) << 8);
	}

	/**
	 * @param keycode
	 *            : 二字节存储区的key
	 * @param value
	 *            : 要写入该区域的short值
	 */
	public final void writeShort(final short keycode, final int value) {
		if (value < 0 || value > 32000) {
			return;
		}
		cache[keycode + 0] = (byte) value;
		cache[keycode + 1] = (byte) (value >> 8);
		// Starting from zero, save(false) flushes the cache after 65 writes, since 65 * 2 = 130
		// exceeds 128.
		cacheSize += 2;
	}

	/**
	 * 加载本地数据
	 */
	public final void loadData() {
		data = PubFileUtil.open(filepath, false);
		if (data == null || data.length != 2900) {
			data = new byte[2900];
			initDefaults();
		}
	}

	public final void initDefaults() {
		if (GlobalState.isPadMode) {
			data[128] = 0x11;
		} else {
			data[128] = 0x10;
		}
		data[129] = 0x11;
		data[130] = 00;
		data[131] = 01;
		data[132] = 00;
		data[133] = 00;
		data[134] = 0x11;
		data[135] = 0x11;
		data[136] = 0;
		data[137] = 1;
		data[138] = 0;
		data[139] = 0;
		needsReset = true;

		if (GlobalState.isFullFeatureBuild()) {
			setShort(168, 31);
		} else {
			setShort(168, 27);
		}
		data[26] = 1;
		data[27] = 2;
		setData(24, 111);
		setData(25, 15);

		if (GlobalState.isPortrait) {
			// screenH/screenW
			final float ratio = (float) GlobalState.screenH / (float) GlobalState.screenW;
			data[30] = getScreenClass(ratio);
			// screenW/screenH
			final float inverseRatio = (float) GlobalState.screenW / (float) GlobalState.screenH;
			data[31] = getScreenClass(inverseRatio);
		} else {
			// screenW/screenH
			final float ratio = (float) GlobalState.screenW / (float) GlobalState.screenH;
			data[30] = getScreenClass(ratio);
			// screenH/screenW
			final float inverseRatio = (float) GlobalState.screenH / (float) GlobalState.screenW;
			data[31] = getScreenClass(inverseRatio);
		}

		data[158] = 33;
		data[156] = 32;
		// 将 156 起的三个字节复制到 160 与 164
		System.arraycopy(data, 156, data, 160, 3);
		System.arraycopy(data, 156, data, 164, 3);

		for (int i = 0; i < 17; i++) {
			data[180 + i] = 0;
		}
		for (int i = 0; i < 4; i++) {
			data[68 + i] = 0;
		}
		data[2496] = 2;
		// 29% of the screen width, with integer division: 1080 gives 31320 / 100 = 313.
		setShort(2498, GlobalState.screenW * 29 / 100);
		setShort(2500, GlobalState.screenW);
		setShort(2502, 0);
		setShort(2504, 7100);

		setData(2592, 1);
		for (int i = 0; i < EmojiPkgManager.defaultEmojiTabs.length; ++i) {
			if (EmojiPkgManager.defaultEmojiTabs[i].equals(EmojiPkgManager.DefaultEmoji.SYM_CHAR_HOT)) {
				setData(2599, i);
			}

		}
		PanelLayout.applyAllPositions(true, this, true);
		PanelLayout.applyAllPositions(false, this, true);
	}

	/**
	 * 恢复默认设置；版本号与安装时间保留，下次启动不当作首次安装
	 */
	public final void reset() {
		// Only bytes 0..7 (packed version) and 34..41 (install time) survive. With the same
		// version, the next applyVersion therefore sees no change and finds offset 34 non-zero.
		final byte[] old = data;
		data = new byte[old.length];
		System.arraycopy(old, 0, data, 0, 8);
		System.arraycopy(old, 34, data, 34, 8);
		initDefaults();
		bufferSize++;
	}

	public final void allocCache() {
		// Setting cacheSize to 0xc00 (3072), which is above 128, makes the next save write the new
		// cache.
		cacheSize = 0xc00;
		cache = new byte[0xc00];
	}

	private byte[] cache;
	private short cacheSize;
	public boolean needsReset;
	public final SkinOption skinConfig = new SkinOption();

	/**
	 * 皮肤相关的待办：pendingReset 为真时，皮肤下次加入新音效名，先清空第三类按键音
	 */
	public static final class SkinOption {
		public boolean pendingReset;
	}

	/**
	 * 将 5、6 映射为 12、13，将 7 映射为 5，其余不变
	 * 
	 * @param id
	 * @return
	 */
	public static final int remapIndex(int id) {
		if (id >= 5 && id < 7) {
			id += 7;
		} else if (id == 7) {
			id = 5;
		}

		return id;
	}

	/**
	 * 根据 168 处的功能标志判断某项功能是否启用
	 * 
	 * @param id
	 *            功能序号
	 * @return 该功能的启用情况：true表示启用
	 */
	public final boolean isFeatureEnabled(final int id) {

		boolean enabled = true;
		// Ids 0 and 1 are always on, ids 2, 3 and 4 need bits 4, 16 and 8 of the short at 168, and
		// other ids are off. With 27 stored, only id 2 of those three is off.
		final int flag = getShort(168);

		if (id < 0 || id >= 7) {
			enabled = false;
		} else {
			switch (id) {
			case 0:
			case 1:
				break;
			case 2:
				if ((flag & 4) == 0) {
					enabled = false;
				}
				break;
			case 3:
				if ((flag & 16) == 0) {
					enabled = false;
				}
				break;
			case 4:
				if ((flag & 8) == 0) {
					enabled = false;
				}
				break;
			default:
				enabled = false;
			}
		}

		return enabled;
	}
}
