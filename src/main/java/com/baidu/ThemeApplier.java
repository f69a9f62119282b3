/*
 * Applies a theme or skin package on a background task, chosen by ThemeInfo.packageType, then
 * saves that choice into preferences, option data and token files and asks the running input
 * service to reload. execute blocks overlapping runs through a static flag and calls applyTheme.
 * applyTheme picks a reset, local-file, theme-archive or skin-archive path. The callback hears of
 * success when the result is 0 or 8. Skin archives are extracted by unzipTheme into two system
 * directories: for each orientation, files come from the numbered directory nearest the screen
 * width when it has them. Result codes combine as bits: 4 missing file, 16 unreadable archive, 32
 * missing default.css, 64 exception, and 8 is a warning that still counts as success.
 */
package com.baidu;

import android.content.Context;

import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.input.pub.PreferenceKeys;
import com.baidu.input.pub.PrefsManager;
import com.baidu.input.pub.PubFileUtil;
import com.baidu.input.pub.ImeOptionData;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input.pub.ZipLoader;
import com.baidu.input.theme.ThemeInfo;
import com.baidu.input.theme.ThemeInfo.SkinType;
import com.baidu.input.theme.ThemeManager;
import com.baidu.input_letv.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

// 应用皮肤或主题。
public final class ThemeApplier extends BaseTask {
	/**
	 * Static, so all instances share it; a run that finds it set returns 1 at once instead of
	 * waiting.
	 */
	private static boolean executing = false;	// 是否正在执行皮肤修改。

    /**
     * Holds the last code from execute and reads 0 until execute finishes; getResult exposes it.
     */
    private int result = 0;
	private ThemeInfo themeInfo;	// 皮肤或主题信息
	private Context mContext;	// 关联的上下文

	// 除标志位8 以外没有其他标志时视为“成功”
	public static final boolean isSuccess(final int ret) {
		// Only 0 and 8 pass: 24 (16|8) leaves 16 after the mask and fails.
		return (ret & ~8) == 0;
	}

    /** 构造函数。
     *
     * @param callback 异步任务回调函数
     * @param themeInfo 皮肤或者主题信息
     * @param context 关联的Context
     */
    public ThemeApplier(final TaskCallback callback, final ThemeInfo themeInfo, final Context context) {
        super(callback, 101);
        this.themeInfo = themeInfo;
        this.mContext = context;
    }

    public int getResult() {
        return result;
    }

	/**
	 * 处理皮肤或主题设置。
	 */
    @Override
	protected final void execute() {
		int ret;

		if (themeInfo != null && mContext != null) {
			if (executing) {
				ret = 1;
			} else {
				// busyCount brackets the apply, and the refresh flags below are raised whether the
				// apply succeeded or failed.
				GlobalState.busyCount++;
				executing = true;
				try {
					ret = applyTheme();
				} catch (final Exception e) {
					// Any exception, including IOException from the archive paths, becomes 64 and
					// counts as failure.
					ret = 64;
				}
				executing = false;

				GlobalState.refreshFlags |= 4;
				GlobalState.refreshPending = true;
				GlobalState.skinReloadPending = true;
				GlobalState.busyCount--;
			}
		} else {
			// A missing ThemeInfo or Context gives 2 without touching any settings; only
			// skinChanged is still set below.
			ret = 2;
		}

        final boolean success = isSuccess(ret);
        if (success && GlobalState.imeService != null) {
            final ImeRuntimeState pd = GlobalState.imeService.imeState;
            if (pd != null) {
                pd.transit(true, null);       // 换肤成功后强制转场
                pd.transit(false, null);
            }
        }
        result = ret;
        if (callback != null) {
            // The callback gets only 1 or 0; callers that need the detailed code read getResult,
            // which is set just before.
            callback.onComplete(taskId, success ? 1 : 0);
        }
		GlobalState.skinChanged = true;  // 标记皮肤已修改
    }

	/**
	 * 应用皮肤或主题包。
	 *
	 * @return 应用主题包的结果。
	 * @throws IOException 文件IO 异常
	 */
    public final int applyTheme() throws IOException {
		int ret;

		// Cases 2 to 4 reset first, so earlier settings are cleared before the new package is
		// written; an unknown packageType gives 2.
		switch (themeInfo.packageType) {
		case 0:
			ret = resetToDefault();
			break;

		case 1:
			resetIfHeterType();
			ret = applyLocalTheme();
			break;

		case 2:
			resetIfHeterType();
			resetToDefault();
			ret = unpackTheme();
			break;

		case 3:
			resetToDefault();
			ret = resetSkin();
			break;

		case 4:
			resetToDefault();
			resetSkin();
			ret = installSkin();
			// Runs only after a skin install; flag 42 records whether the installed token matches
			// the current skin token.
			updateCurrentFlag(ret);
			break;

		default:
			ret = 2;
			break;
		}

		if (isSuccess(ret)) {
			// Only successful results register the ThemeInfo with ThemeManager.
			ThemeManager.getInstance().addTheme(themeInfo);
		}

		return ret;
	}

	private void resetIfHeterType() {
		// Reads the skin type that saveSkinSettings stores under key 146 and falls back to
		// SKIN_NORMAL without prefs; a SKIN_HETERTYPE_CAND skin is reset before a theme is
		// applied.
		SkinType skinType = SkinType.SKIN_NORMAL;
		final PrefsManager pref = PrefsManager.getInstance();
		if (pref != null) {
			skinType = SkinType.fromOrdinal((byte)pref.getInt(PreferenceKeys.getInstance()
					.getString(146), SkinType.SKIN_NORMAL.ordinal()));
		}
		if (skinType == SkinType.SKIN_HETERTYPE_CAND) {
			resetSkin();
		}
	}

	private void updateCurrentFlag(final int ret) {
		// A null token or a failed install always clears flag 42.
		final boolean isCurrent = isSuccess(ret) &&
				themeInfo.token != null && themeInfo.token.equals(GlobalState.currentSkinToken);
		GlobalState.settings.setFlag(42, isCurrent);
	}

	/**
	 * 保存皮肤的相关资料和设置到配置文件。
	 *
	 * @param path 当前自定义皮肤在配置文件对应的条目名称。
	 * @param type 新皮肤的包类型。
	 * @param token 皮肤的版权标识信息。
	 */
	private final void saveThemeSettings(final String path, final byte type, final String token) {
		final PrefsManager prefs = PrefsManager.getInstance();
		if (prefs != null) {
			prefs.putString2(PreferenceKeys.getInstance().getString(150), path);
			prefs.putLong(PreferenceKeys.getInstance().getString(151),
					System.currentTimeMillis());
			prefs.apply();
		}
		// Creates the option data when absent, so setData and save below run even before settings
		// were loaded.
		if (GlobalState.settings == null) {
			GlobalState.settings = new ImeOptionData(false);
		}
		GlobalState.settings.setData(33, type);
		GlobalState.settings.save(true);

		// theme.token mirrors the given token; resetToDefault passes null and so deletes it.
		if (token == null) {
			PubFileUtil.delete(GlobalState.sysFilePath + "theme.token");
		} else {
			PubFileUtil.save(GlobalState.sysFilePath + "theme.token", token.getBytes());
		}

		// 皮肤修改后强制刷新
		if (path != null) {
			// resetToDefault passes a null path, so the reset that cases 2 to 4 run first saves
			// without refreshing.
			refreshAfterThemeChange(themeInfo);
		}
	}

	/** 皮肤或主题修改后需要刷新。
	 *
	 */
	public static final void refreshAfterThemeChange(final ThemeInfo themeInfo) {
		if (GlobalState.imeService == null) {
			return;
		}

		// The skin is switched off, system parameters are reloaded from resources, and the skin is
		// switched on again, all inside one busyCount bracket.
		GlobalState.busyCount++;
		GlobalState.imeService.cleanKeyMaps(true);
		CandSkin.setSkinActive((byte)0, false);
		NetworkUtil.getSysParam(GlobalState.imeService.getResources());
		CandSkin.setSkinActive((byte)0, true);
		if (themeInfo != null) {
			CandSkin.styleMode = themeInfo.packageType;
		}
		// With option 70 at zero, bit 4 is added to refreshFlags; any other value, or null
		// settings, replaces all flags with 3.
		if (GlobalState.settings != null && GlobalState.settings.getData(70) == 0) {
			GlobalState.refreshFlags |= 4;
		} else {
			GlobalState.refreshFlags = 3;
		}
		GlobalState.refreshPending = true;
		GlobalState.skinReloadPending = true;
		GlobalState.busyCount--;
	}

	private byte resetToDefault() {
		saveThemeSettings(null, (byte) 0, null);

		// The dirNames[31] directory created here is the one unpackTheme extracts theme archives
		// into.
		PubFileUtil.createSysDir(false, ResourceStrings.dirNames[31]);

		return 0;
	}

	/**
	 * 使用离线的皮肤包。
	 *
	 * @return 结果代码，0: 正常，4: 文件不存在。
	 */
	private byte applyLocalTheme() {
		byte ret = 0;

		// A missing file falls back to the default theme and returns 4, so a path to a missing
		// file is never saved.
		if (new File(themeInfo.localPath).exists()) {
			saveThemeSettings(themeInfo.localPath, (byte) 1, null);
		} else {
			resetToDefault();
			ret = 4;
		}

		return ret;
	}

	/** 安装主题包并设置该主题。
	 *
	 * @return 结果代码。
	 */
	private byte unpackTheme() {
		byte ret;

		// The old token is deleted first, so a failed unpack (4 or 16) leaves no token behind;
		// success writes the new one.
		PubFileUtil.delete(GlobalState.sysFilePath + "theme.token");
		String fname = ThemeManager.normalizeThemePath(themeInfo.path);
		if (fname == null) {
			ret = 4;
		} else {
			themeInfo.setPath(fname, true);
			fname = PubFileUtil.createSysDir(true, ResourceStrings.dirNames[31]);
			if (ZipLoader.unzipPackage(themeInfo.path, fname)) {
				saveThemeSettings(themeInfo.localPath, themeInfo.packageType, themeInfo.token);
				ret = 0;
			} else {
				// The theme settings were already reset by case 2, so a failed unzip leaves the
				// default theme in place.
				ret = 16;
			}
		}

		return ret;
	}

	// 保存新皮肤的相关资料和设置到配置文件。
	private final void saveSkinSettings(final String alias, final String path,
			final String showInfo, final String token, final SkinType type) {
		final PrefsManager prefs = PrefsManager.getInstance();
		// Everything below, including the resource reload, key map cleanup and skin.token update,
		// runs only when PrefsManager is available.
		if (prefs != null) {
			prefs.putString2(PreferenceKeys.getInstance().getString(143), path);
			prefs.putString2(PreferenceKeys.getInstance().getString(145), showInfo);
			prefs.putString2(PreferenceKeys.getInstance().getString(213), alias);
			prefs.putInt(PreferenceKeys.getInstance().getString(146), type.ordinal());
			prefs.putLong(PreferenceKeys.getInstance().getString(144),
					System.currentTimeMillis());
			prefs.putInt(PreferenceKeys.getInstance().getString(221), -1);

			prefs.apply();
			if (token != null) {
				// Only skins carrying a token are counted under 50013, so resets with a null token
				// are not counted.
				HistoryCounter.getInstance().increment(50013, token);
			}

			NetworkUtil.getSysParam(mContext.getResources());
			KeyboardSettings.loadSettings(mContext, true);

			if (GlobalState.imeService != null) {
				GlobalState.imeService.cleanKeyMaps(true);
			}
			CandSkin.setSkinActive((byte)0, true);

			// 保存皮肤的token
			if (token == null) {
				PubFileUtil.delete(GlobalState.sysFilePath + "skin.token");
			} else {
				PubFileUtil.save(GlobalState.sysFilePath + "skin.token", token.getBytes());
			}

			if (GlobalState.imeService != null) {
				GlobalState.imeService.inputView.resetLayout();
			}
		}
	}

	/**
	 * 重置皮肤，使用默认的常规皮肤。
	 * <p>
	 * 该函数设置配置文件，并重建皮肤目录。
	 *
	 * @return 结果代码，通常为0.
	 */
	private final byte resetSkin() {
		final String ori = mContext.getString(R.string.label_def);
		// The default label fills alias, path and shown name alike, with no token, so skin.token
		// is deleted.
		saveSkinSettings(ori, ori, ori, null, SkinType.SKIN_NORMAL);

		// These are the two directories that unzipTheme fills with port and land files.
		PubFileUtil.createSysDir(false, ResourceStrings.dirNames[9]);
		PubFileUtil.createSysDir(false, ResourceStrings.dirNames[10]);

		return 0;
	}

	/** 安装皮肤并设置该皮肤。
	 *
	 * @return 结果代码。
	 */
	private int installSkin() throws IOException {
		int ret;

		String fname = ThemeManager.normalizeThemePath(themeInfo.path);
		if (fname == null) {
			ret = 4;
		} else {
			if (GlobalState.imeService != null) {
				GlobalState.imeService.inputView.skinApplying = true;
			}
			themeInfo.setPath(fname, true);
			// A result of 8 still counts as success; any other bit rolls back to the default skin.
			ret = unzipTheme(themeInfo);
			if (isSuccess(ret)) {
				saveSkinSettings(themeInfo.alias, themeInfo.path, themeInfo.name,
						themeInfo.token, themeInfo.skinType);
			} else {
				resetSkin();
			}
		}

		return ret;
	}

	/**
	 * 解压缩和使用皮肤或主题zip 包。
	 *
	 * @param info 皮肤/主题包的相关信息。
	 * @return 状态值。
	 * @throws IOException 文件IO 异常
	 */
	private static int unzipTheme(final ThemeInfo info)
			throws IOException {
		int ret = 0;

		// The whole archive is read into memory; null data gives 4 before any directory is
		// created.
		final byte[] data = PubFileUtil.open(info.path, false);
		if (data == null) {
			return 4;
		}

		final String dirPart = PubFileUtil.createSysDir(true, ResourceStrings.dirNames[9]);
		final String imgPart = PubFileUtil.createSysDir(true, ResourceStrings.dirNames[10]);
		final ZipLoader zp = new ZipLoader();

		zp.filestream = new ByteArrayInputStream(data);
		if (!zp.ready()) {
			zp.clean();
			return 16;
		}

		String paraname;
		final String resName = ResourceStrings.appendExtension(ResourceStrings.dirNames[23], (byte) 6);
		final String[] resinfo = new String[5];
		byte[] image;

		zp.getByName(resName);
		PubFileUtil.readInfo(zp.filedata, resinfo);
		// Bit 8 is set when field 4 lacks the letter a, or has it and field 3 parses above 1: "a"
		// with "2" sets 8, while "a" with "1" or an unparseable value leaves it clear.
		if (resinfo[4] != null && resinfo[4].toLowerCase(Locale.US).contains("a")) {
			Integer version = 0;
			try {
				version = Integer.parseInt(resinfo[3]);
			} catch (final NumberFormatException e) {
			}
			if (version > 1) {
				ret |= 8;
			}
		} else {
			ret |= 8;
		}

		if (zp.ready()) {
			final ArrayList<String> entries = new ArrayList<String>();
			final ArrayList<Integer> dirs = new ArrayList<Integer>();
			Integer bestScaled = 10000;
			int sameDir = 0;
			// This pass reads names only. Directories named wholly in digits become numbers:
			// "1080/" gives 1080, while "res/" and "720/port/" give 0 and are dropped. Files get a
			// leading separator, as "/1080/port/a.png".
			while ((paraname = zp.getNextEntryName()) != null) {
				if (paraname.endsWith(File.separator)) {
					final char[] dirChar = paraname.toCharArray();
					final int dirLen = dirChar.length - 1;
					Integer tint = 0;
					for (int i = 0; i < dirLen; i++) {
						if (dirChar[i] >= '0' && dirChar[i] <= '9') {
							tint = tint * 10 + (dirChar[i] - '0');
						} else {
							tint = 0;
							break;
						}
					}
					if (tint > 0) {
						dirs.add(tint);
					}
				} else {
					entries.add(File.separator + paraname);
				}
			}

			if (resinfo[4] != null && resinfo[4].toLowerCase(Locale.US).contains("a")) {
				Integer version = 0;
				try {
					version = Integer.parseInt(resinfo[3]);
				} catch (final NumberFormatException e) {
				}
				if (version > 1) {
					ret |= 8;
				}
			} else {
				ret |= 8;
			}

			// 选择与屏幕宽度最接近的数字目录
			for (int i = dirs.size() - 1; i >= 0; i--) {
				final int diff = Math.abs(GlobalState.screenW - dirs.get(i));
				if (diff < bestScaled) {
					sameDir = dirs.get(i);
					bestScaled = diff;
				}
			}
			paraname = File.separator + sameDir + File.separator;

			// Priority for the forportrait lists is /N/port/, /N/, /port/, /; the second array
			// uses land/ in the same order and feeds the forlandscape lists, and the res/ arrays
			// keep the same order.
			final String[] landscapes = new String[] { paraname + "port/", paraname, File.separator + "port/",
					File.separator };
			final String[] portraits = new String[] { paraname + "land/", paraname, File.separator + "land/",
					File.separator };
			final String[] paths = new String[] { landscapes[0] + "res/", landscapes[1] + "res/", landscapes[2] + "res/",
					landscapes[3] + "res/" };
			final String[] pathr = new String[] { portraits[0] + "res/", portraits[1] + "res/", portraits[2] + "res/",
					portraits[3] + "res/" };

			final ArrayList<String> forportraitName = new ArrayList<String>();
			final ArrayList<String> forportraitEntry = new ArrayList<String>();
			final ArrayList<String> forlandscapeName = new ArrayList<String>();
			final ArrayList<String> forlandscapeEntry = new ArrayList<String>();

			final ArrayList<String> forportraitRes = new ArrayList<String>();
			final ArrayList<String> forportraitResEntry = new ArrayList<String>();
			final ArrayList<String> forlandscapeRes = new ArrayList<String>();
			final ArrayList<String> forlandscapeResEntry = new ArrayList<String>();

			// 按目录优先级收集各文件名对应的第一个条目
			for (final String a : landscapes) {
				for (final String b : entries) {
					if (b.startsWith(a) && b.lastIndexOf(File.separator) == a.length() - 1) {
						if (!forportraitName.contains(paraname = b.substring(b.lastIndexOf(File.separator) + 1))) {
							forportraitName.add(paraname);
							forportraitEntry.add(b);
						}
					}
				}
			}
			for (final String a : portraits) {
				for (final String b : entries) {
					if (b.startsWith(a) && b.lastIndexOf(File.separator) == a.length() - 1) {
						if (!forlandscapeName.contains(paraname = b.substring(b.lastIndexOf(File.separator) + 1))) {
							forlandscapeName.add(paraname);
							forlandscapeEntry.add(b);
						}
					}
				}
			}
			for (final String a : paths) {
				for (final String b : entries) {
					if (b.startsWith(a) && b.lastIndexOf(File.separator) == a.length() - 1) {
						if (!forportraitRes.contains(paraname = b.substring(b.lastIndexOf(File.separator) + 1))) {
							forportraitRes.add(paraname);
							forportraitResEntry.add(b);
						}
					}
				}
			}
			for (final String a : pathr) {
				for (final String b : entries) {
					if (b.startsWith(a) && b.lastIndexOf(File.separator) == a.length() - 1) {
						if (!forlandscapeRes.contains(paraname = b.substring(b.lastIndexOf(File.separator) + 1))) {
							forlandscapeRes.add(paraname);
							forlandscapeResEntry.add(b);
						}
					}
				}
			}

			// The land res list is not checked. Without default.css in the other three lists, the
			// method returns bit 32 and extracts nothing.
			if (!forlandscapeName.contains("default.css") && !forportraitName.contains("default.css")
					&& !forportraitRes.contains("default.css")) {
				zp.clean();
				ret |= 0x20;
				return ret;
			}

			// The second pass reads entry data, so the loader must report ready again; otherwise
			// the result gets bit 16.
			if (!zp.ready()) {
				zp.clean();
				ret |= 0x10;
				return ret;
			}

			boolean pinichg = false;
			while ((paraname = zp.getNextEntry()) != null) {
				image = zp.filedata;
				final String p = File.separator + paraname;
				final String filename = p.substring(p.lastIndexOf(File.separator) + 1);
				if (filename.equals("gen.ini")) {
					pinichg = true;
				}
				// One entry can match several lists: "/1080/a.png" with no port or land copy is
				// written to both directories. Removing it after saving writes it at most once per
				// list.
				if (forportraitEntry.contains(p)) {
					forportraitEntry.remove(p);
					PubFileUtil.save(dirPart + filename, image);
				}
				if (forlandscapeEntry.contains(p)) {
					forlandscapeEntry.remove(p);
					PubFileUtil.save(imgPart + filename, image);
				}
				if (forportraitResEntry.contains(p)) {
					forportraitResEntry.remove(p);
					// res files go under the dirNames[24] subfolder of the same target directory.
					PubFileUtil.save(dirPart + ResourceStrings.dirNames[24] + filename, image);
				}
				if (forlandscapeResEntry.contains(p)) {
					forlandscapeResEntry.remove(p);
					PubFileUtil.save(imgPart + ResourceStrings.dirNames[24] + filename, image);
				}
			}

			// An archive without gen.ini anywhere only gets warning bit 8, which still counts as
			// success.
			if (!pinichg) {
				ret |= 8;
			}
		} else {
			zp.clean();
			return ret | 0x10;
		}
		zp.clean();
		return ret;
	}
}
