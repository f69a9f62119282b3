/*
 * Singleton that keeps one emoji name table and maps emoji indices to table entries and to asset
 * pictures. The table is read once at construction and split into sections of emojiCount entries.
 * Section 0 holds the single characters, section 1 holds the values that applyEmoji, fillStrings
 * and indexOfPath use, and getEmojiValue reaches further sections through a flag. Bitmaps are
 * decoded from assets, rescaled for the screen density and kept in the shared BitmapLruCache.
 * Scale code 8, chosen by setScale, turns on a clipboard paste path, and the history methods
 * persist recently used emoji indices in a file.
 */
package com.baidu.input.emojis;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.text.ClipboardManager;
import android.view.inputmethod.InputConnection;

import com.baidu.input.pub.CoreString;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.PubFileUtil;
import com.baidu.input.pub.ResourceStrings;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class EmojiManager {

	private static EmojiManager instance;

	protected Context mContext;

	protected byte scale;
	private int itemWidth;
	private int itemHeight;
	private Rect bounds;
	private String[] emojiNames;
	protected int emojiCount;

	/**
	 * Not synchronized; the first call builds the instance from the application context, and any
	 * call throws if no application is set.
	 */
	public static EmojiManager getInstance() {
		if (GlobalState.getApp() == null) {
			throw new RuntimeException("app cannot be null!");
		}
		if (instance != null) {
			return instance;
		}
		// Code 1 falls through to setScale's default, so the scale stays 1, as the constructor
		// left it.
		byte originScale = (byte) 1;
		instance = new EmojiManager(GlobalState.getApp());
		instance.setScale(originScale);
		return instance;
	}

	protected EmojiManager(Context context) {
		this.mContext = context;
		this.scale = (byte) 1;
		init();
	}

	/**
	 * Order matters: reset measures the bitmap at index 1 through getBitmap, which rejects every
	 * index while emojiCount is still 0.
	 */
	private void init() {
		bounds = new Rect();
		emojiNames = loadNames();
		emojiCount = getEmojiCount();
		reset();
	}

	protected String[] loadNames() {
		return PubFileUtil.read(mContext, "emoji");
	}

	/**
	 * Overridable size of each name-table section; every index bound in this class derives from
	 * it.
	 */
	protected int getEmojiCount() {
		return 471;
	}

	/**
	 * Maps a screen code to a scale byte, and unlisted codes get 1; for example setScale(33) gives
	 * 3. Only scale 8 enables the clipboard methods, and getEmojiValue's flag 1 reads section
	 * scale + 2.
	 */
	public final void setScale(int screen_height) {
		switch (screen_height) {
		case 5:
			scale = (byte) 8;
			break;
		case 2:
		case 31:
		case 32:
			scale = (byte) 0;
			break;
		case 3:
		case 33:
			scale = (byte) 3;
			break;
		case 4:
		case 34:
			scale = (byte) 2;
			break;
		case 6:
			scale = (byte) 6;
			break;
		case 7:
			scale = (byte) 7;
			break;
		case 78:
		case 79:
			scale = (byte) 4;
			break;
		case 80:
			scale = (byte) 5;
			break;
		default:
			scale = (byte) 1;
			break;
		}
	}

	/**
	 * Returns one list of indices per CRLF-separated line of the history file. Row 0 comes from a
	 * separate file when that file exists; otherwise row 0 of the history file is used and copied
	 * into it. Empty, non-numeric and negative items are dropped, so "3,abc,-1,7" yields [3, 7].
	 */
	public ArrayList<ArrayList<Integer>> loadHistory() {
		ArrayList<ArrayList<Integer>> arrayList = new ArrayList<ArrayList<Integer>>();
		byte[] lines = PubFileUtil.load(mContext, ResourceStrings.dirNames[123]);
		String[] result = new String(lines).split("\r\n");
		String[] line;
		for (int i = 0; i < result.length; i++) {
			ArrayList<Integer> historyList = new ArrayList<Integer>();
			if (i == 0) {
				byte[] folder = PubFileUtil
						.open(GlobalState.sysFilePath
								+ ResourceStrings.dirNames[122],
								false);
				if (folder != null) {
					line = new String(folder).split(",");// read from file
				} else {
					line = result[i].split(",");
					PubFileUtil.save(GlobalState.sysFilePath + ResourceStrings.dirNames[122],
							result[i].getBytes());
				}
			} else {
				line = result[i].split(",");
			}
			for (int j = 0; j < line.length; j++) {
				try {
					if (line[j] != null && !line[j].equals("")
							&& Integer.valueOf(line[j]) >= 0)
						historyList.add(Integer.valueOf(line[j]));
				} catch (Exception e) {
					continue;
				}
			}
			arrayList.add(historyList);
		}
		return arrayList;
	}

	/**
	 * Moves emojiIndex to the front of row 0, dropping any earlier copy. It then writes at most
	 * the first 46 entries, comma-separated, to the file that loadHistory reads row 0 from.
	 * Negative indices are ignored, and the outer list must have a row 0.
	 */
	public void addToHistory(ArrayList<ArrayList<Integer>> arrayList,
			int emojiIndex) {
		if (emojiIndex >= 0) {
			if (arrayList.get(0).contains(emojiIndex)) {
				arrayList.get(0).remove((Integer) emojiIndex);
			}
			StringBuilder builder = new StringBuilder();
			arrayList.get(0).add(0, emojiIndex);
			for (int i = 0; i < arrayList.get(0).size(); i++) {
				if (i > 45) {
					arrayList.get(0).remove(i);
				} else {
					builder.append(arrayList.get(0).get(i));
					builder.append(',');
				}
			}
			builder.deleteCharAt(builder.length() - 1);
			byte[] historyStarToEnd = builder.toString().getBytes();
			PubFileUtil.save(GlobalState.sysFilePath + ResourceStrings.dirNames[122],
					historyStarToEnd);// save history
		}
	}

	public final byte getScale() {
		return scale;
	}

	/**
	 * Fills a page of candidates with section-1 values, starting at currentIndex. With 471
	 * entries, currentIndex 468 and five slots, slots 0 to 2 get indices 468 to 470 and slots 3
	 * and 4 become null. The array is left untouched when the names are missing or currentIndex is
	 * past the table.
	 */
	public final void fillStrings(CoreString[] strings, int currentIndex) {
		if (emojiNames == null || currentIndex >= emojiNames.length) {
			return;
		}
		int length = strings.length;
		int restSize = emojiCount - currentIndex;
		for (int i = 0; i < length; i++) {
			if (i < restSize) {
				strings[i] = new CoreString();
				strings[i].value = emojiNames[emojiCount + currentIndex + i];
				strings[i].index = currentIndex + i;
				strings[i].setFlag((short) 4);
			} else {
				strings[i] = null;
			}
		}
	}

	/**
	 * Reports 0 when the name table failed to load.
	 */
	public int getAvailableCount() {
		return emojiNames == null ? 0 : emojiCount;
	}

	public int getItemWidth() {
		return itemWidth;
	}

	public final char firstChar(String preedit) {
		return preedit.charAt(0);
	}

	public final boolean isSingleChar(String value) {
		return value != null && value.length() == 1;
	}

	/**
	 * Turns an emoji index into a table offset by flag: 4 keeps it, 3 adds one section, 2 adds ten
	 * sections, and 1 adds scale + 2 sections. With 471 entries, index 5, flag 1 and scale 1 it
	 * reads entry 1418. Unknown flags and out-of-range offsets return null.
	 */
	public final String getEmojiValue(int index, byte flag) {
		if (index <= -1 || index >= emojiCount) {
			return null;
		}
		switch (flag) {
		case 1:
			index += emojiCount * (scale + 2);
			break;
		case 2:
			index += emojiCount * 10;
			break;
		case 3:
			index += emojiCount;
			break;
		case 4:
			break;
		default:
			index = -1;
			break;
		}
		if (emojiNames != null && index > -1 && index < emojiNames.length) {
			return emojiNames[index];
		}
		return null;
	}

	/**
	 * Searches only values that start with '/', linearly through section 1; the result is the
	 * emoji index, not the table offset.
	 */
	public final int indexOfPath(String path) {
		if (path == null || !path.startsWith("/")) {
			return -1;
		}
		for (int i = 0; i < emojiCount; i++) {
			if (emojiNames[emojiCount + i].equals(path)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Converts a single-character emoji string in place to its section-1 value and index, with
	 * flag 4. It returns false and leaves cs unchanged when cs is unusable, when cs is not flagged
	 * as emoji and isCsEmoji is false, or when the value is not found.
	 */
	public final boolean applyEmoji(CoreString cs, boolean isCsEmoji) {
		if (cs == null || !cs.isAvailable()
				|| (!isCsEmoji && !cs.isCsEmoji() && !cs.isCsEmojiLX())) {
			return false;
		}
		int emojiIndex = getIndex(cs.value);
		if (emojiIndex <= -1) {
			return false;
		}
		cs.index = emojiIndex;
		cs.value = emojiNames[emojiIndex + emojiCount];
		cs.setFlag((short) 4);
		return true;
	}

	/**
	 * Draws at the size measured by reset, centred in rect; a 100-wide rect at left 10 with items
	 * 60 wide gives ox = 20 + 10 = 30.
	 */
	public void drawEmoji(int index, Canvas canvas,
			Paint paint, Rect rect) {
		if (mContext == null || bounds == null) {
			return;
		}
		Bitmap bitmap = getBitmap(index);
		if (bitmap == null) {
			return;
		}
		int bw = itemWidth;
		int bh = itemHeight;
		int ox = ((rect.width() - bw) >> 1) + rect.left;
		int oy = ((rect.height() - bh) >> 1) + rect.top;
		bounds.set(ox, oy, ox + bw, oy + bh);
		canvas.drawBitmap(bitmap, null, bounds, paint);
	}

	/**
	 * Takes the item size from the bitmap at index 1 and uses zero when that bitmap cannot be
	 * loaded.
	 */
	public final void reset() {
		Bitmap bitmap = getBitmap(1);
		if (bitmap != null) {
			itemWidth = bitmap.getWidth();
			itemHeight = bitmap.getHeight();
		} else {
			itemWidth = 0;
			itemHeight = 0;
		}
	}

	/**
	 * Linear search of section 0; any value that is not exactly one char returns -1.
	 */
	public int getIndex(String value) {
		if (emojiNames == null || value == null || value.length() != 1) {
			return -1;
		}
		for (int i = 0; i < emojiCount; i++) {
			if (emojiNames[i].equals(value)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Index emojiCount is allowed only when supportsLastItem returns true. The cache key joins the
	 * index and GlobalState.selfScale as text. The shared cache recycles the bitmaps it evicts
	 * once it passes its 75 entries, so callers should not hold on to a returned bitmap.
	 */
	public final Bitmap getBitmap(int index) {
		Bitmap result = null;
		if ((mContext == null || index < 0 || index >= emojiCount)
				&& (index != emojiCount || !supportsLastItem())) {
			return result;
		}
		BitmapLruCache cache = BitmapLruCache.getInstance();
		if (cache == null) {
			return result;
		}
		String key = String.valueOf(index) + String.valueOf(GlobalState.selfScale);
		result = cache.get(key);
		if (result == null) {
			result = loadBitmap(index, GlobalState.selfScale);
			if (result != null) {
				cache.put(key, result);
			}
		}
		return result;
	}

	/**
	 * Accepts indices 0 to emojiCount inclusive and a positive scale. Decode or IO failures yield
	 * null, and the stream is closed in every case.
	 */
	public final Bitmap loadBitmap(int index, float dpiScale) {
		Bitmap result = null;
		if (mContext == null || index < 0 || index > emojiCount
				|| !(dpiScale > 0.0F)) {
			return result;
		}
		InputStream inputStream = null;
		try {
			inputStream = openAsset(index);
			if (inputStream == null) {
				return result;
			}
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
			if (bitmap != null) {
				result = scaleBitmap(bitmap, dpiScale);
			}
		} catch (IOException ie) {
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException ignored) {
				}
			}
		}
		return result;
	}

	/**
	 * The reference density starts at 2.0, and a scale whose ratio 2.0 / scale lies in (0.88,
	 * 1.05) keeps the bitmap as it is. Below that range the reference becomes 2.25, so scale 3.0
	 * gives ratio 0.75 and a 72-pixel bitmap grows to 96. Scale 1.5 gives ratio 1.33 and shrinks
	 * the bitmap to 75%. The source is recycled when a new bitmap is made.
	 */
	protected final Bitmap scaleBitmap(Bitmap bitmap, float scale) {
		if (bitmap == null) {
			return null;
		}
		float res = 2.0F;
		float ratio = res / scale;
		if (ratio > 0.88F && ratio < 1.05F) {
			return bitmap;
		}
		if (ratio <= 0.88F) {
			res = 2.25F;
		}
		ratio = res / scale;
		int targetWidth = (int) (bitmap.getWidth() / ratio);
		if (bitmap.getWidth() == targetWidth) {
			return bitmap;
		}
		Matrix mat = new Matrix();
		mat.postScale(1 / ratio, 1 / ratio);
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, width, height, mat,
				true);
		if (result != bitmap) {
			bitmap.recycle();
		}
		return result;
	}

	/**
	 * Asset numbering starts at 1, so index 0 opens file 1; the name is built from a folder prefix
	 * and an extension in ResourceStrings.
	 */
	protected InputStream openAsset(int index) throws IOException {
		return mContext == null || index < 0 || index > emojiCount ? null
				: mContext.getAssets().open((new StringBuilder())
						.append(ResourceStrings.dirNames[68])
						.append(String.valueOf(index + 1))
						.append(ResourceStrings.extNames[4]).toString());
	}

	/**
	 * Only with scale 8, replaces the clipboard text with a single space; any error is ignored.
	 */
	@SuppressLint("NewApi")
	public final void clearClipboard() {
		try {
			if (scale == 8) {
				ClipboardManager cm = 
						(ClipboardManager) mContext
								.getSystemService(Context.CLIPBOARD_SERVICE);
				cm.setText(" ");
			}
		} catch (Exception ignored) {
		}
	}

	/**
	 * Clears the clipboard, then 200 ms later commits value and triggers a paste through
	 * EmojiPasteTask. new Handler() binds to the calling thread's Looper, so this must run on a
	 * thread that has one; otherwise the failure is swallowed.
	 */
	public final void commitWithPaste(String value, InputConnection ic) {
		if (scale != 8 || value == null || value.length() <= 0 || ic == null) {
			return;
		}
		try {
			clearClipboard();
			Handler handler = new Handler();
			handler.postDelayed(new EmojiPasteTask(value, ic), 200L);
		} catch (Exception e) {
		}
	}

	/**
	 * Overridable switch that lets getBitmap accept index emojiCount.
	 */
	public boolean supportsLastItem() {
		return false;
	}
}
