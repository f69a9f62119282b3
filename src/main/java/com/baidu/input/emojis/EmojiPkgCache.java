/*
 * Caches emoji packages read from JSON, either from app assets or from the system file directory,
 * and keeps one static package of recently used items shared by every caller. getCount loads one
 * of three packages on first use, and fillStrings later copies a window of that package's item
 * texts into CoreString slots, so getCount must run for a type before fillStrings sees any items.
 * readPackage chooses a source by path. The recents file gets a one-time conversion from the
 * legacy binary format, the "collection" file must already exist, and the "hot_sym" file can be
 * replaced by a staged cache. parseJson turns the bytes into a package, and addRecent moves an
 * item to the front of the recents and writes them back through savePackage and toJson.
 */
package com.baidu.input.emojis;

import android.content.Context;

import com.baidu.input.pub.CoreString;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.PubFileUtil;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.util.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EmojiPkgCache {

	private Context mContext;
	/**
	 * getCount loads these three on first use, and reset clears them so the next getCount reloads
	 * them.
	 */
	private ExtendedEmojiPackage typeOnePkg, typeTwoPkg, typeThreePkg;
	/**
	 * Static, so the recent list is shared by the instance and the static helpers; initRecent
	 * replaces it with an empty one, and loadPackage replaces it when the recents file yields
	 * items.
	 */
	private static ExtendedEmojiPackage recentPkg;
	private static EmojiPkgCache instance;
	private HashMap<String, Integer> indexMap;

	/**
	 * Double-checked locking creates a single instance; the Context from the first call is kept
	 * and any later Context is ignored.
	 */
	public static final EmojiPkgCache getInstance(Context context) {
		if( instance == null ) {
			synchronized(EmojiPkgCache.class) {
				if( instance == null )
					instance = new EmojiPkgCache(context);
			}
		}
		return instance;
	}

	private EmojiPkgCache(Context context) {
		mContext = context;
		reset();
	}

	/**
	 * Returns 0 for a type other than 1, 2 or 3, for a null context, or when loading fails; a
	 * failed load leaves the field null, so the next call tries again.
	 */
	public final int getCount(byte type) {
		ArrayList<EmojiItem> emojis = null;
		if( mContext != null )
			switch( type ) {
			case 1:
				if (typeOnePkg == null) {
					typeOnePkg = loadPackage(mContext, ResourceStrings.dirNames[59], true);
				}
				if (typeOnePkg != null && typeOnePkg.items != null) {
					emojis = typeOnePkg.items;
				}
				if( emojis != null )
					return emojis.size();				
				break;
			case 2:
				if (typeTwoPkg == null) {
					typeTwoPkg = loadPackage(mContext, ResourceStrings.dirNames[57], true);
				}
				if (typeTwoPkg != null && typeTwoPkg.items != null) {
					emojis = typeTwoPkg.items;
				}
				if( emojis != null )
					return emojis.size();				
				break;
			case 3:
				if (typeThreePkg == null) {
					typeThreePkg = loadPackage(mContext, ResourceStrings.dirNames[67], true);
				}
				if (typeThreePkg != null && typeThreePkg.items != null) {
					emojis = typeThreePkg.items;
				}
				if( emojis != null )
					return emojis.size();		
				break;
			}
		return 0;
	}
	
	public final void reset() {
		typeOnePkg = typeTwoPkg = typeThreePkg = null;
		if( indexMap != null ) {
			indexMap.clear();
			indexMap = null;
		}
	}
	
	/**
	 * Only reads packages that getCount has already loaded. If the package is not loaded, strs is
	 * left untouched and 0 is returned. The return value is the package's total item count, not
	 * the number of slots filled.
	 */
	public final int fillStrings(byte type, CoreString[] strs, int fromIndex) {
		ArrayList<EmojiItem> emojis = null;
		int mtype = 0;
		switch( type ) {
		case 1:
			emojis = typeOnePkg != null ? typeOnePkg.items : null;
			mtype = -22;
			break;
		case 2:
			emojis = typeTwoPkg != null ? typeTwoPkg.items : null;
			mtype = -21;
			break;
		case 3:
			emojis = typeThreePkg != null ? typeThreePkg.items : null;
			mtype = -25;
			break;
		}
		if( emojis != null ) {
			// Example: with 10 items, fromIndex 8 and 4 slots, drawCount is 2, so slots 0 and 1
			// get items 8 and 9 and slots 2 and 3 become null; a fromIndex past the end makes
			// drawCount negative and nulls every slot.
			int drawCount = emojis.size() - fromIndex, strCount = strs != null? strs.length : 0;
			for( int i = 0 ; i < strCount ; i++ )
				if( i < drawCount ){
					strs[i] = new CoreString();
					strs[i].value = emojis.get(fromIndex + i).text;
					strs[i].index = mtype;
				}	
				else
					strs[i] = null;
		}
		return emojis != null ? emojis.size() : 0;
	}

	// Legacy binary format: little-endian item count, then little-endian length-prefixed UTF-16LE strings
	private static final ExtendedEmojiPackage loadSymbolFile(Context context, String pkgDir, boolean addItems) {
		InputStream in = null;
		byte[] buffer = null;
		int read = 0;
		// Each path below returns the shared recentPkg, so it must exist first.
		if( recentPkg == null )
			initRecent();
		try {
			File pkgFile = new File(GlobalState.sysFilePath+pkgDir);
			if( !pkgFile.exists() )
				return recentPkg;
			in = new FileInputStream(pkgFile);
			if( in != null ){
				// available() is taken as the whole file length and read in one call; files of 4
				// bytes or fewer return recentPkg unchanged.
				if( in.available() > 4 ) {
					buffer = new byte[in.available()];
					read = in.read(buffer);
				}
				else
					return recentPkg;
			}
		} catch (Exception e) {
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (Exception oe) {
				}
		}
		String[] recents = null;
		if( read > 4 ) {
			int count = (buffer[0]&0xff) |
			((buffer[1]&0xff)<<8) |
			((buffer[2]&0xff)<<16) |
			((buffer[3]&0xff)<<24);
			// More than 32 entries is rejected outright, leaving recentPkg as it was.
			if( count > 32 )
				return recentPkg;
			else if( count > 0 ) {
				recents = new String[count];
				int pos = 4;
				// Stops once fewer than 4 bytes remain for a length prefix. If a length is out of
				// range, new String throws and that entry stays null, while finally still advances
				// pos. The pos >= 0 check ends the loop if a huge length wraps pos negative.
				for( int i = 0 ; pos >= 0 && pos <= read - 4 && i < count ; i++ ) {
					int len = (buffer[pos + 0]&0xff) |
					((buffer[pos + 1]&0xff)<<8) |
					((buffer[pos + 2]&0xff)<<16) |
					((buffer[pos + 3]&0xff)<<24);
					pos += 4;
					try {
						recents[i] = new String(buffer, pos, len, "UTF-16LE" );
					}catch (Exception e) {
					}finally{
						pos += len;
					}
				}
			}
		}
		// The parsed entries replace any existing items, and an entry that failed to decode is
		// added with null text.
		if( addItems && recents != null && recents.length > 0 ) {
			if( recentPkg.items == null )
				recentPkg.items = new ArrayList<EmojiItem>();
			else
				recentPkg.items.clear();
			for( int i = 0 ; i < recents.length ; i++ ) {
				EmojiItem item = new EmojiItem();
				item.text = recents[i];
				recentPkg.items.add(item);
			}
		}
		return recentPkg;
	}
	
	/**
	 * Returns null when reading or parsing fails; a non-empty result read from the recents path
	 * also becomes the shared recentPkg.
	 */
	public static final ExtendedEmojiPackage loadPackage(Context context,
			String dirPath, boolean fromAsset) {
		ExtendedEmojiPackage pkg = readPackage(context, dirPath, fromAsset);
		if (pkg == null) {
			return null;
		} else {
			if (dirPath.equals(ResourceStrings.dirNames[121])
					&& pkg.items != null && pkg.items.size() > 0)
				recentPkg = pkg;
		}
		return pkg;
	}

	/**
	 * Returns null on any exception while opening or reading, or when the "collection" file is
	 * missing; the bytes are decoded with the platform default charset before parsing.
	 */
	public static ExtendedEmojiPackage readPackage(Context context,
			String dirPath, boolean fromAsset) {
		InputStream in = null;
		byte[] buf = null;
		try {
			boolean copied = false;
			if (dirPath.equals(ResourceStrings.dirNames[121])) {
				File f = new File(GlobalState.sysFilePath + dirPath);
				if (f.exists()) {
					// While settings value 2613 is 0, the file is parsed as JSON. If that yields
					// no items, the legacy reader is tried and any result is rewritten as JSON.
					// Setting the value to 1 afterwards stops this from running again.
					if(GlobalState.settings.getData(2613) == 0) {
						if( recentPkg == null )
							initRecent();
						FileInputStream globalFis = null;
						ExtendedEmojiPackage ret = null;
						try {
							globalFis = new FileInputStream(f);
							byte[] globalBuf = new byte[globalFis.available()];
							globalFis.read(globalBuf);
							ret = parseJson(new String(globalBuf));
						}catch (Exception e){
						}finally{
							if(globalFis != null){
								globalFis.close();
							}
						}
						// Fall back to the legacy binary format when the JSON file holds nothing
						if(ret == null || ret.items == null || ret.items.size() == 0) {
							recentPkg = loadSymbolFile(context, dirPath, true);
							if( recentPkg.items != null && recentPkg.items.size() > 0 ) {
								savePackage(GlobalState.sysFilePath+dirPath, null, 32, recentPkg);
							}
							else {	
								PubFileUtil.copyAssetIfMissing(context, ResourceStrings.dirNames[120], ResourceStrings.dirNames[121]);
							}
						}
						GlobalState.settings.setData(2613, 1);
						GlobalState.settings.save(true);
					}
					in = new FileInputStream(f);
				} else {
					// The recents file is created from asset dirNames[120]; when
					// copyAssetIfMissing reports false, the asset is streamed into the file
					// directly.
					copied = PubFileUtil.copyAssetIfMissing(context, ResourceStrings.dirNames[120], ResourceStrings.dirNames[121]);
					if(!copied){
						in = context.getAssets().open(ResourceStrings.dirNames[120]);
						FileOutputStream out = new FileOutputStream(f);
						try {
							IoUtils.copyToStream(in , out, 0,
									in.available(), in.available());
						} finally {
							out.close();
							in.close();
						}
					}
					GlobalState.settings.setData(2613, 1);
					GlobalState.settings.save(true);
					in = new FileInputStream(f);
				}
			} else if (dirPath.equals("collection")) {
				File f = new File(GlobalState.sysFilePath + "collection");
				if (f.exists()) {
					in = new FileInputStream(f);
				} else {
					return null;
				}
			} else if (dirPath.equals("syms/hot_sym")) {
				File f = new File(GlobalState.sysFilePath + "hot_sym");
				// While flag 2627 is set, an existing hot_sym_cache replaces hot_sym by rename, or
				// by copy and delete if the rename fails; the flag is cleared only when the cache
				// existed.
				if(GlobalState.settings.getFlag(2627)){
					File cache = new File(GlobalState.sysFilePath + "hot_sym_cache");
					if( cache.exists() ) {
						if (!cache.renameTo(f)) {
							InputStream fi = new FileInputStream(cache);
							IoUtils.copyToStream(fi , new FileOutputStream(f), 0,
									fi.available(), fi.available());
							cache.delete();
						}
						GlobalState.settings.setFlag(2627, false);
					}
				}
				if (f.exists()) {
					in = new FileInputStream(f);
				} else {
					copied = PubFileUtil.copyAssetIfMissing(context, "syms/hot_sym", "hot_sym");
					if(copied)
						in = new FileInputStream(f);
					else
						return null;
				}
			} else {
				// Other paths are opened from assets or from the file system depending on
				// fromAsset.
				if (fromAsset)
					in = context.getAssets().open(dirPath);
				else
					in = new FileInputStream(dirPath);
			}
			if (in != null) {
				buf = new byte[in.available()];
				in.read(buf);
			}
		} catch (Exception e) {
			buf = null;
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (Exception oe) {
				}
		}
		if (buf == null)
			return null;
		return parseJson(new String(buf));
	}

	/**
	 * Maps keys onto fields as they stand: Uid, Name, Cate, Version and MinImeCode, with Cate
	 * falling back to Name when blank. Each List entry's Name and id become an item. Returns null
	 * only when the text is not a JSON object, and a missing List leaves items null.
	 */
	public static ExtendedEmojiPackage parseJson(String str) {
		ExtendedEmojiPackage pkg = new ExtendedEmojiPackage();
		try {
			JSONObject json = new JSONObject(str);
			pkg.folderName = json.optString("Uid");
			pkg.mName = json.optString("Name");
			pkg.author = json.optString("Cate");
			if (pkg.author == null || pkg.author.trim().length() == 0)
				pkg.author = pkg.mName;
			pkg.coverUrl = json.optString("Version");
			pkg.detailUrl = json.optString("MinImeCode");
			JSONArray array = json.optJSONArray("List");
			if (array != null) {
				pkg.items = new ArrayList<EmojiItem>();
				for (int i = 0; i < array.length(); i++) {
					EmojiItem item = new EmojiItem();
					JSONObject joItem = array.optJSONObject(i);
					item.text = joItem.optString("Name");
					item.id = joItem.optInt("id");
					pkg.items.add(item);
				}
			}
		} catch (JSONException e) {
			pkg = null;
		}
		return pkg;
	}

	/**
	 * Example: recents [a, b, c] plus b becomes [b, a, c]; only the first match is removed. With
	 * khsContent null the limit of 32 does not apply, so the full list is saved.
	 */
	public static void addRecent(Context context, EmojiItem item) {
		if( recentPkg == null )
			initRecent();
		if (recentPkg.items == null ||
				recentPkg.items.size() == 0)
			loadPackage(context,
					ResourceStrings.dirNames[121], false);
		int sz = recentPkg.items.size();
		for (int i = 0; i < sz; i++) {
			if (recentPkg.items.get(i).text.equals(item.text)) {
				recentPkg.items.remove(i);
				break;
			}
		}
		recentPkg.items.add(0, item);
		savePackage(GlobalState.sysFilePath + ResourceStrings.dirNames[121],
				null, 32, recentPkg);
	}

	/**
	 * Replaces any previous recentPkg with an empty package named "recent" whose folderName is the
	 * SYM_RECENT id.
	 */
	public static void initRecent() {
		recentPkg = new ExtendedEmojiPackage();
		recentPkg.mName = "recent";
		recentPkg.author = recentPkg.mName;
		recentPkg.detailUrl = "0";
		recentPkg.coverUrl = "0";
		recentPkg.folderName = "" + EmojiPkgManager.DefaultEmoji.SYM_RECENT.getId();
		recentPkg.items = new ArrayList<EmojiItem>();
	}
	
	/**
	 * With khsContent, writes those strings as the List under pkg's header fields, cut off at a
	 * weighted budget; otherwise writes toJson(pkg). A JSONException skips the write.
	 */
	public static void savePackage(String path, List<String> khsContent,int maxLength, ExtendedEmojiPackage pkg) {
		try{
			if(khsContent != null){
				JSONObject json = new JSONObject();
				json.accumulate("Uid", pkg.folderName);
				json.accumulate("Name",  pkg.mName );
				json.accumulate("Cate", pkg.author );
				json.accumulate("Version", pkg.coverUrl );
				json.accumulate("MinImeCode", pkg.detailUrl );
				JSONArray jsArray = new JSONArray();
				int count = 0;
				for(int j = 0; j < khsContent.size(); j ++) {
					JSONObject obj = new JSONObject();
					obj.accumulate("Name", khsContent.get(j));
					jsArray.put(obj);
					// Multi-line entries weigh 4, long ones 2, the rest 1
					if (maxLength > 0) {
						// indexOf > 0 means a newline in the first position does not add weight.
						if (khsContent.get(j).indexOf("\n") > 0) {
                            count += 4;
                        }
						else if (khsContent.get(j).length() > 10) {
                            count += 2;
                        }
						else {
                            count ++;
                        }
						// The entry is already in jsArray, so the one that crosses the budget is
						// kept. Example: with maxLength 5, entries "a", a 15-char line and "x\ny"
						// give counts 1, 3 and 7, so all three are written and the loop stops.
						if (count > maxLength) {
                            break;
                        }
					}
				}
				json.accumulate("List", jsArray );
				PubFileUtil.save(path ,  json.toString().getBytes());
			}
			else {
				PubFileUtil.save(path ,toJson(pkg).getBytes()); 
			}
		}catch (JSONException e) {
			return;
		}
	}

	/**
	 * pkg.items must be non-null, since the for-each loop dereferences it; a JSONException returns
	 * whatever fields were added so far.
	 */
	public static String toJson(ExtendedEmojiPackage pkg) {
		JSONObject json = new JSONObject();
		try{
			json.accumulate("Uid", pkg.folderName);
			json.accumulate("Name",  pkg.mName );
			json.accumulate("Cate", pkg.author );
			json.accumulate("Version", pkg.coverUrl );
			json.accumulate("MinImeCode", pkg.detailUrl );
			JSONArray array = new JSONArray();
			for (EmojiItem item : pkg.items) {
				JSONObject jsItem = new JSONObject();
				jsItem.accumulate("Name", item.text );
				jsItem.accumulate("id", item.id);
				array.put(jsItem);
			}
			json.put("List", array);
		}catch(JSONException e){
			
		}
		return json.toString();
	}
}
