package com.baidu.input.emojis;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Pair;

import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.input.pub.PubFileUtil;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input.pub.SymbolStore;
import com.baidu.input_letv.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The tabs of the emoji board, one id list per type: 0 the emoji categories, 1 the symbol
 * packages and 2 the picture (tietu) packages. Ids of one or two characters are DefaultEmoji
 * ordinals; longer ids are the folder names of downloaded packages on the SD card. tabIds and
 * tabBitmaps are the lists the load tasks fill while holding the lock of lists; for types 0 and 2
 * each id has its preview at the same index.
 */
public class EmojiPkgManager {

	/**
	 * The built-in tabs. getId() is the ordinal: it is the tab id (as a string) and, for the EMOJI_
	 * values, the line of the emoji history file.
	 */
	public enum DefaultEmoji {
		EMOJI_RECENT, EMOJI_HAPPY, EMOJI_FLOWER, EMOJI_BELL, EMOJI_AUTO, EMOJI_SYMBOL,
		SYM_RECENT, SYM_CHAR_COLLECTION, SYM_CHAR_HOT, SYM_CHAR_KAIXIN, SYM_CHAR_XIHUAN,
		SYM_CHAR_HAIXIU, SYM_CHAR_JINGYA, SYM_CHAR_DAZHAOHU, SYM_CHAR_GAOGUAI, SYM_CHAR_KUNJUAN,
		SYM_CHAR_NANSHOU, SYM_CHAR_SHENGQI, SYM_CHAR_WUYU, SYM_CHAR_DONGWUYUAN,
		SYM_CHAR_XIONGDONGDONG, SYM_GROUPCHAR, SYM_WHALE, SYM_DOWNLOAD,
		TIETU_DIY, TIETU_DOWNLOAD, TIETU_RECOMMENT_TYPE;

		public int getId() {
			return ordinal();
		}
	}

	/** Tabs of type 0, drawn from EmojiManager. */
	public static final DefaultEmoji[] emojiCategories = { DefaultEmoji.EMOJI_RECENT,
			DefaultEmoji.EMOJI_HAPPY, DefaultEmoji.EMOJI_FLOWER, DefaultEmoji.EMOJI_BELL,
			DefaultEmoji.EMOJI_AUTO, DefaultEmoji.EMOJI_SYMBOL };

	/**
	 * Built-in tabs of type 1. The first three stay at the head of the list: downloaded symbol
	 * packages are inserted after them.
	 */
	public static final DefaultEmoji[] defaultEmojiTabs = { DefaultEmoji.SYM_RECENT,
			DefaultEmoji.SYM_CHAR_COLLECTION, DefaultEmoji.SYM_CHAR_HOT, DefaultEmoji.SYM_CHAR_KAIXIN,
			DefaultEmoji.SYM_CHAR_XIHUAN, DefaultEmoji.SYM_CHAR_HAIXIU, DefaultEmoji.SYM_CHAR_JINGYA,
			DefaultEmoji.SYM_CHAR_DAZHAOHU, DefaultEmoji.SYM_CHAR_GAOGUAI,
			DefaultEmoji.SYM_CHAR_KUNJUAN, DefaultEmoji.SYM_CHAR_NANSHOU,
			DefaultEmoji.SYM_CHAR_SHENGQI, DefaultEmoji.SYM_CHAR_WUYU,
			DefaultEmoji.SYM_CHAR_DONGWUYUAN, DefaultEmoji.SYM_CHAR_XIONGDONGDONG,
			DefaultEmoji.SYM_GROUPCHAR, DefaultEmoji.SYM_WHALE };

	/** Built-in tabs of type 2. */
	private static final DefaultEmoji[] defaultTietuTabs = { DefaultEmoji.TIETU_DIY };

	/**
	 * Asset of each built-in symbol tab, as an index into ResourceStrings.dirNames, in the order
	 * of defaultEmojiTabs; -1 has no asset. The collection is read from sysFilePath.
	 */
	private static final int[] symbolAssets = { 120, -1, -2, 114, 119, 112, 113, 109, 111, 115,
			116, 117, 118, 110, 126, 59, 58 };

	/** Folder of the DIY pictures among the type 2 folders; NumericNonDefaultDirFilter skips it. */
	static final String DIY_FOLDER = "1000";

	/**
	 * Keyword cell of the built-in symbols, set when DataImportTask installs it or read back from
	 * the file it saves.
	 */
	public static int symCellId;

	Context mContext;
	final EmojiPackageLists lists = new EmojiPackageLists();
	public final ArrayList<ArrayList<String>> tabIds = lists.names;
	public final ArrayList<ArrayList<Bitmap>> tabBitmaps = lists.previews;

	/** What the lists held before a reload; EmojiReloadTask puts the built-in ids back first. */
	ArrayList<ArrayList<String>> pendingNames;
	ArrayList<ArrayList<Bitmap>> pendingPreviews;
	/** Types a reload reads again; null means all three. */
	int[] reloadTypes;
	/** 0 idle, 1 a reload is starting, 2 reloading, 3 reloaded. */
	public volatile int loadState = 0;
	/** Set when the last load found no SD card and read only the built-in tabs. */
	volatile boolean loadFailed;
	private boolean loaded;
	private final HashMap<String, String> defaultNames = new HashMap<String, String>();
	/** The emoji lists per category, read once for the category icons. */
	private ArrayList<ArrayList<Integer>> emojiHistory;

	public EmojiPkgManager(Context context) {
		mContext = context;
		// What the pictures of the picture packages commit, filled as the packages are read.
		if (GlobalState.symbolStore == null) {
			GlobalState.symbolStore = new SymbolStore();
		}
		// DataImportTask saves the cell id when it installs the cell, which happens only once.
		byte[] cellId = symCellId == 0 ? PubFileUtil.open(GlobalState.sysFilePath + "sym_cell_id", false)
				: null;
		if (cellId != null) {
			try {
				symCellId = Integer.parseInt(new String(cellId).trim());
			} catch (NumberFormatException e) {
			}
		}
		loadPackages(true);
	}

	public static boolean isSdcardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Folder of a downloaded package: type 1 symbol packages under ".sym/", type 2 picture
	 * packages under the emoji folder, both in the app's SD card folder.
	 */
	public static String pathFor(String folderName, int type) {
		String root = ResourceStrings.dirNames[8];
		return (type == 1 ? root + ".sym/" : root + ResourceStrings.dirNames[60]) + folderName;
	}

	/**
	 * The package folders of a type; null for type 0, which has none, or a missing folder.
	 */
	File[] listDirs(int type) {
		if (type == 1) {
			return new File(pathFor("", 1)).listFiles(new NonEmptyNumericDirFilter(this));
		} else if (type == 2) {
			return new File(pathFor("", 2)).listFiles(new NumericNonDefaultDirFilter(this));
		}
		return null;
	}

	/**
	 * A picture package is a folder of "icon*.png" pictures, each with its "demo*.gif"; the first
	 * icon is the tab's preview, and the pictures' texts go to the symbol store. An optional file named after the folder gives the name, in the
	 * JSON form of the symbol packages. Returns null for a folder without pictures.
	 */
	static EmojiPackage createPackage(EmojiPkgManager manager, Context context, String folderName) {
		ArrayList<Pair<File, File>> pairs = listPictures(new File(pathFor(folderName, 2)), manager);
		if (pairs.isEmpty()) {
			return null;
		}
		// A picture commits its demo's name in brackets, as a DIY picture does.
		String[] texts = new String[pairs.size()];
		for (int i = 0; i < texts.length; i++) {
			String demo = pairs.get(i).second.getName();
			texts[i] = "(" + demo.substring(0, demo.lastIndexOf('.')) + ")";
		}
		GlobalState.symbolStore.put(folderName, texts);
		EmojiPackage pkg = new EmojiPackage();
		pkg.folderName = folderName;
		pkg.iconFile = pairs.get(0).first.getName();
		ExtendedEmojiPackage info = EmojiPkgCache.readPackage(context,
				pathFor(folderName, 2) + File.separator + folderName, false);
		pkg.mName = info != null && info.mName != null && info.mName.length() > 0 ? info.mName
				: folderName;
		return pkg;
	}

	/**
	 * Icon and demo pairs of a folder, sorted by icon name.
	 */
	private static ArrayList<Pair<File, File>> listPictures(File dir, EmojiPkgManager manager) {
		ArrayList<Pair<File, File>> pairs = new ArrayList<Pair<File, File>>();
		dir.list(new IconDemoFilter(manager, pairs));
		Collections.sort(pairs, (a, b) -> a.first.getName().compareTo(b.first.getName()));
		return pairs;
	}

	/**
	 * Reads the built-in tabs and the packages on the SD card, once; a load that found no SD card
	 * is tried again. With reorder the saved tab order is applied after.
	 */
	public void loadPackages(boolean reorder) {
		if (!loaded || loadFailed) {
			synchronized (lists) {
				for (int type = 0; type < 3; type++) {
					lists.names.get(type).clear();
					lists.previews.get(type).clear();
					lists.packages.get(type).clear();
				}
				addDefaults();
			}
			loadFailed = false;
			new EmojiLoadTask(this).run();
			loaded = true;
		}
		if (reorder) {
			applySavedOrder();
		}
	}

	private void addDefaults() {
		for (DefaultEmoji d : emojiCategories) {
			lists.names.get(0).add("" + d.getId());
			lists.previews.get(0).add(loadPreview(0, "" + d.getId()));
		}
		for (DefaultEmoji d : defaultEmojiTabs) {
			lists.names.get(1).add("" + d.getId());
		}
		for (DefaultEmoji d : defaultTietuTabs) {
			lists.names.get(2).add("" + d.getId());
			lists.previews.get(2).add(loadPreview(2, "" + d.getId()));
		}
	}

	/**
	 * True once the packages were read from the SD card; with includeFailed also when the card was
	 * missing and only the built-in tabs were read.
	 */
	public boolean isLoaded(boolean includeFailed) {
		return loaded && (includeFailed || !loadFailed);
	}

	/**
	 * Reads every type again, keeping the built-in tabs and their previews, then applies the saved
	 * order. Runs on the calling thread, or on a new one when async is set; nothing starts while a
	 * reload is under way.
	 */
	public void syncPackages(boolean async) {
		synchronized (lists) {
			if (loadState == 1 || loadState == 2) {
				return;
			}
			loadState = 1;
			pendingNames = new ArrayList<ArrayList<String>>();
			pendingPreviews = new ArrayList<ArrayList<Bitmap>>();
			for (int type = 0; type < 3; type++) {
				pendingNames.add(new ArrayList<String>(lists.names.get(type)));
				pendingPreviews.add(new ArrayList<Bitmap>(lists.previews.get(type)));
				lists.names.get(type).clear();
				lists.previews.get(type).clear();
				lists.packages.get(type).clear();
			}
			reloadTypes = null;
		}
		Runnable task = new EmojiReloadTask(this);
		if (async) {
			new Thread(task, "emojiReload").start();
		} else {
			task.run();
			refresh(false);
		}
	}

	/**
	 * With reload, reads the packages again first. A finished reload gets the saved order and the
	 * state goes back to idle.
	 */
	public void refresh(boolean reload) {
		if (reload) {
			syncPackages(false);
		}
		if (loadState == 3) {
			applySavedOrder();
			loadState = 0;
		}
	}

	/**
	 * Adds an unpacked package to its tab list; type 1 reads the package file, type 2 the picture
	 * folder and its preview. A package already listed is left as it is unless update is set, which
	 * replaces it. The two flags before type are passed as false by every installer and change
	 * nothing here.
	 */
	public boolean installEmojiPkg(Context context, String uid, boolean unused, boolean unused2,
			int type, boolean update) {
		EmojiPackage pkg = readPackage(context, uid, type);
		Bitmap preview = null;
		if (pkg != null && type == 2) {
			preview = BitmapFactory.decodeFile(pathFor(uid, 2) + "/" + pkg.iconFile);
		}
		if (pkg == null || (type == 2 && preview == null)) {
			return false;
		}
		synchronized (lists) {
			ArrayList<String> names = lists.names.get(type);
			int at = names.indexOf(uid);
			if (at >= 0 && !update) {
				return true;
			}
			removePackage(uid, type);
			if (at < 0) {
				names.add(uid);
				if (type != 1) {
					lists.previews.get(type).add(preview);
				}
			} else if (type != 1) {
				lists.previews.get(type).set(at, preview);
			}
			lists.packages.get(type).add(pkg);
		}
		return true;
	}

	private EmojiPackage readPackage(Context context, String uid, int type) {
		if (type == 1) {
			EmojiPackage pkg = EmojiPkgCache.readPackage(context,
					pathFor(uid, 1) + File.separator + uid, false);
			if (pkg != null) {
				pkg.folderName = uid;
			}
			return pkg;
		}
		return type == 2 ? createPackage(this, context, uid) : null;
	}

	private void removePackage(String uid, int type) {
		ArrayList<EmojiPackage> pkgs = lists.packages.get(type);
		for (int i = pkgs.size() - 1; i >= 0; i--) {
			if (uid.equals(pkgs.get(i).folderName)) {
				pkgs.remove(i);
			}
		}
	}

	/**
	 * Deletes a downloaded package's folder and its tab, and saves the order. Built-in ids (one or
	 * two characters) are never deleted. Returns whether the folder is gone.
	 */
	public boolean deletePackage(String id, int type) {
		if (id == null || id.length() <= 2 || type < 1 || type > 2) {
			return false;
		}
		PubFileUtil.deleteDir(pathFor(id, type));
		synchronized (lists) {
			int at = lists.names.get(type).indexOf(id);
			if (at >= 0) {
				lists.names.get(type).remove(at);
				if (type != 1) {
					lists.previews.get(type).remove(at);
				}
			}
			removePackage(id, type);
		}
		save();
		return !new File(pathFor(id, type)).exists();
	}

	public String getDeleteMessage(String id, int type) {
		String name = getName(id, type);
		String ask = mContext.getString(type == 1 ? R.string.sym_delete_confirm
				: R.string.emoji_delete_confirm);
		return name == null ? ask : name + "\n" + ask;
	}

	/**
	 * The label of a tab: a built-in symbol tab takes the name in its asset, a downloaded package
	 * its own name; otherwise the id itself.
	 */
	public String getName(String id, int type) {
		if (id == null) {
			return null;
		}
		if (id.length() <= 2) {
			return defaultName(id);
		}
		synchronized (lists) {
			for (EmojiPackage pkg : lists.packages.get(type)) {
				if (id.equals(pkg.folderName) && pkg.mName != null) {
					return pkg.mName;
				}
			}
		}
		return id;
	}

	private String defaultName(String id) {
		String name = defaultNames.get(id);
		if (name != null) {
			return name;
		}
		name = id;
		if (id.equals("" + DefaultEmoji.TIETU_DIY.getId())) {
			name = mContext.getString(R.string.diy_emoji);
		}
		int ordinal = Integer.parseInt(id);
		int at = ordinal < DefaultEmoji.values().length
				? Arrays.asList(defaultEmojiTabs).indexOf(DefaultEmoji.values()[ordinal]) : -1;
		if (at >= 0) {
			String asset = symbolAssets[at] >= 0 ? ResourceStrings.dirNames[symbolAssets[at]]
					: symbolAssets[at] == -2 ? "syms/hot_sym" : null;
			byte[] data = asset != null ? PubFileUtil.load(mContext, asset) : null;
			ExtendedEmojiPackage pkg = data != null ? EmojiPkgCache.parseJson(new String(data))
					: symbolAssets[at] == -1
							? EmojiPkgCache.readPackage(mContext, "collection", false)
							: null;
			if (pkg != null && pkg.mName != null && pkg.mName.length() > 0) {
				name = pkg.mName;
			}
		}
		defaultNames.put(id, name);
		return name;
	}

	/**
	 * Loads the preview of a tab again after its bitmap was recycled. Returns whether one was set.
	 */
	public boolean reloadBitmap(int type, int index) {
		synchronized (lists) {
			if (type < 0 || type > 2 || index < 0 || index >= lists.previews.get(type).size()) {
				return false;
			}
			Bitmap bitmap = loadPreview(type, lists.names.get(type).get(index));
			if (bitmap == null) {
				return false;
			}
			lists.previews.get(type).set(index, bitmap);
			return true;
		}
	}

	/**
	 * An emoji category shows its first emoji, or the emoji tab icon when it has none; the DIY tab
	 * shows the camera; a picture package its first icon.
	 */
	private Bitmap loadPreview(int type, String id) {
		if (type == 0) {
			Bitmap bitmap = null;
			if (GlobalState.getApp() != null) {
				EmojiManager emojis = EmojiManager.getInstance();
				if (emojiHistory == null) {
					emojiHistory = emojis.loadHistory();
				}
				int line = Integer.parseInt(id);
				if (line < emojiHistory.size() && !emojiHistory.get(line).isEmpty()) {
					bitmap = emojis.getBitmap(emojiHistory.get(line).get(0));
				}
			}
			return bitmap != null ? bitmap
					: BitmapFactory.decodeResource(mContext.getResources(), R.drawable.emoji_pic);
		}
		if (type == 2 && id.length() <= 2) {
			return BitmapFactory.decodeResource(mContext.getResources(), R.drawable.emoji_diy_camera);
		}
		ArrayList<Pair<File, File>> pairs = listPictures(new File(pathFor(id, type)), this);
		return pairs.isEmpty() ? null : BitmapFactory.decodeFile(pairs.get(0).first.getPath());
	}

	/**
	 * The tab opened when nothing else is chosen: the frequently used symbols, as {tab, item}.
	 */
	public int[] getDefaultSelection() {
		int item = tabIds.get(1).indexOf("" + DefaultEmoji.SYM_CHAR_HOT.getId());
		return new int[] { 1, item < 0 ? 0 : item };
	}

	/**
	 * The downloaded symbol package of that id, or null.
	 */
	public ExtendedEmojiPackage getSymbolPackage(String id) {
		synchronized (lists) {
			for (EmojiPackage pkg : lists.packages.get(1)) {
				if (pkg instanceof ExtendedEmojiPackage && pkg.folderName.equals(id)) {
					return (ExtendedEmojiPackage) pkg;
				}
			}
		}
		return (ExtendedEmojiPackage) readPackage(mContext, id, 1);
	}

	/**
	 * The pictures of a downloaded picture package: each pair holds the picture's index and the
	 * path of its icon. Null when the folder has none.
	 */
	public Pair<Integer, String>[] getTietuItems(String id) {
		ArrayList<Pair<File, File>> pairs = listPictures(new File(pathFor(id, 2)), this);
		if (pairs.isEmpty()) {
			return null;
		}
		@SuppressWarnings("unchecked")
		Pair<Integer, String>[] items = new Pair[pairs.size()];
		for (int i = 0; i < items.length; i++) {
			items[i] = new Pair<Integer, String>(i, pairs.get(i).first.getPath());
		}
		return items;
	}

	/**
	 * The DIY pictures, as icon and demo pairs; empty when there are none.
	 */
	public ArrayList<Pair<File, File>> getDiyFiles() {
		return listPictures(new File(pathFor(DIY_FOLDER, 2)), this);
	}

	/**
	 * The name a DIY picture is committed under: its demo file's name without the extension. Null
	 * without an SD card or for an index out of range.
	 */
	public String getDiyImageName(ArrayList<Pair<File, File>> files, int index, Context context) {
		NetworkUtil.checkSdcard(context);
		if (!GlobalState.hasSDcard || files == null || index < 0 || index >= files.size()) {
			return null;
		}
		String name = files.get(index).second.getName();
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}

	/**
	 * Writes the tab order, one line of comma-separated ids per type.
	 */
	public void save() {
		StringBuilder sb = new StringBuilder();
		synchronized (lists) {
			for (int type = 0; type < 3; type++) {
				sb.append(android.text.TextUtils.join(",", lists.names.get(type))).append('\n');
			}
		}
		PubFileUtil.save(GlobalState.sysFilePath + "emoji_tabs", sb.toString().getBytes());
	}

	/**
	 * Sorts each list by the saved order; ids that were not saved keep their order after the saved
	 * ones, and previews move with their ids.
	 */
	private void applySavedOrder() {
		byte[] data = PubFileUtil.open(GlobalState.sysFilePath + "emoji_tabs", false);
		if (data == null) {
			return;
		}
		String[] lines = new String(data).split("\n");
		synchronized (lists) {
			for (int type = 0; type < 3 && type < lines.length; type++) {
				final List<String> saved = Arrays.asList(lines[type].split(","));
				ArrayList<String> names = lists.names.get(type);
				boolean withPreviews = lists.previews.get(type).size() == names.size();
				ArrayList<Integer> order = new ArrayList<Integer>();
				for (int i = 0; i < names.size(); i++) {
					order.add(i);
				}
				final ArrayList<String> ids = new ArrayList<String>(names);
				Collections.sort(order, (a, b) -> rank(saved, ids.get(a), a) - rank(saved, ids.get(b), b));
				ArrayList<Bitmap> previews = new ArrayList<Bitmap>(lists.previews.get(type));
				for (int i = 0; i < order.size(); i++) {
					names.set(i, ids.get(order.get(i)));
					if (withPreviews) {
						lists.previews.get(type).set(i, previews.get(order.get(i)));
					}
				}
			}
		}
	}

	private static int rank(List<String> saved, String id, int index) {
		int at = saved.indexOf(id);
		return at >= 0 ? at : saved.size() + index;
	}
}
