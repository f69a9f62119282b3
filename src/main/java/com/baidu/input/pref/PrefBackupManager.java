/*
 * Builds and restores a cloud backup of keyboard preferences and phrase groups, kept as one lazily
 * created instance. For upload, buildUploadData compares per-file mtime/md5 records from the saved
 * backup file (backupData) with records added through recordLocalEntry (localEntries), gathers
 * local preferences into an android.conf object, copies twenty of them under PUB_ keys into a
 * pub.conf object, exports the phrase file, and returns each changed file's bytes together with an
 * encrypted 24-byte header. For restore, restoreSettings imports a downloaded phrase file, reads
 * android.conf and pub.conf from the cache directory, lets pub.conf values override android.conf,
 * and writes the result back through applySettings, which checks each value with isSettingValid
 * first. parseRemoteInfo and updateEntryChecksum keep the backup record current, and release
 * clears the state and deletes the cached files.
 */
package com.baidu.input.pref;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.baidu.KeyboardSettings;
import com.baidu.input.ime.front.floatwindow.FloatWindowManager;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.input.pub.PhraseGPInfo;
import com.baidu.input.pub.PreferenceKeys;
import com.baidu.input.pub.PrefsManager;
import com.baidu.input.pub.PubFileUtil;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input_letv.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云同步设置项管理类
 */
public class PrefBackupManager {
	/**
	 * 默认实例
	 */
	private static PrefBackupManager instance;
	
	/**
	 * 获取默认实例
	 * @return 默认实例
	 */
	public static PrefBackupManager getInstance() {
		// The instance is created on the first call and reused until release(); the constructor
		// also fills the static key tables, so they stay null until this runs once.
		if (instance == null) {
			instance = new PrefBackupManager();
		}
		return instance;
	}
	
	/**
	 * 释放默认实例
	 */
	public static void release() {
	    // Clearing drops the in-memory records and the listener and deletes the three cached
	    // config files; the next getInstance() builds a fresh instance, which reloads backupData
	    // from disk when it is needed.
	    if (instance != null) {
	        instance.clear();
	    }
        instance = null;
	}
	
	private PrefBackupManager() {
	    // ResourceStrings is loaded before the key tables are built, and only when an application
	    // context is already set.
	    if (GlobalState.appContext != null) {
	        ResourceStrings.loadResources(GlobalState.appContext, true);
	    }
	    // Remote key names. Each position pairs with the preference key at the same position in
	    // prefKeys, twenty in each, and both merge methods do nothing unless the two lengths
	    // match. Position 6 (PUB_EMOJIINPUT) pairs with key 156 and position 15 (PUB_KEYHANDMODE)
	    // with key 160; these are the two pairs that get special encoding.
	    pubKeys = new String[] {
                "PUB_MOHU",
                "PUB_MOHU_CONFIG",
                "PUB_CORRECTED",
                "PUB_MIXENCN",
                "PUB_YUNSHURU",
                "PUB_WORDASSCO",
                "PUB_EMOJIINPUT",
                "PUB_ZICIFREQ",
                "PUB_BHCUT",
                "PUB_BIG5",
                "PUB_WBPY",
                "PUB_ADDSPACE",
                "PUB_DRAGLINE",
                "PUB_SOFTINPUT",
                "PUB_HWCOLOR",
                "PUB_KEYHANDMODE",
                "PUB_CIKUAUTOIMPORT",
                "PUB_SHUANGPIN",
                "PUB_TYPETOUCHEFFECT",
                "PUB_SPACE2LX"
        };
	    
	    // Local preference keys, looked up by index in PreferenceKeys. Reordering this array
	    // without reordering pubKeys the same way shifts every later pair, on upload and on
	    // restore.
	    prefKeys = new String[] {
	            PreferenceKeys.getInstance().getString(17),
	            PreferenceKeys.getInstance().getString(155),
	            PreferenceKeys.getInstance().getString(31),
	            PreferenceKeys.getInstance().getString(33),
	            PreferenceKeys.getInstance().getString(36),
	            PreferenceKeys.getInstance().getString(13),
	            PreferenceKeys.getInstance().getString(156),
	            PreferenceKeys.getInstance().getString(11),
	            PreferenceKeys.getInstance().getString(12),
	            PreferenceKeys.getInstance().getString(30),
	            PreferenceKeys.getInstance().getString(35),
	            PreferenceKeys.getInstance().getString(51),
	            PreferenceKeys.getInstance().getString(61),
	            PreferenceKeys.getInstance().getString(63),
	            PreferenceKeys.getInstance().getString(41),
	            PreferenceKeys.getInstance().getString(160),
	            PreferenceKeys.getInstance().getString(78),	
	            PreferenceKeys.getInstance().getString(93),
	            PreferenceKeys.getInstance().getString(157),
	            PreferenceKeys.getInstance().getString(67)
            };
	}
	/**
	 * 同步设置项监听器
	 */
	private DataChangeListener listener;
	
	/**
	 * 设置监听器
	 * @param listener 要设置的监听器
	 */
	public void setListener(DataChangeListener listener) {
	    // saveBackupData and deleteBackupFile notify this listener; passing null stops the
	    // notifications.
	    this.listener = listener;
	}
	
	/**
	 * 同步设置项配对key
	 */
	private static String[] pubKeys = null;
	
	/**
	 * 本地设置项配对key
	 */
	private static String[] prefKeys = null;
	
	public static boolean enabled = true;
	
	/**
	 * 本地配置项数据
	 */
	private JSONObject localEntries = null;
	
	/**
	 * 保存的配置项数据
	 */
	private JSONObject backupData = null;
	
	/**
	 * 生成上传用的map，包括文件名与字节流
	 * @param context 上下文
	 * @param jsonObj 存放配置项的json对象
	 * @param pacJason pub.conf中信息的json对象
	 * @return 包含待上传文件字节流的map
	 */
	public final HashMap<String, byte[]> buildUploadData(
			final Context context, JSONObject jsonObj, JSONObject pacJason) {
		// Only the context is checked for null here. jsonObj must also be non-null:
		// fillLocalSettings fills the object it is given and cannot hand a new one back, so a null
		// jsonObj makes this method return null at the check that follows.
		if (context == null) {
			return null;
		}
		// Each flag comes from isEntryChanged. With no localEntries recorded, all three are true
		// and every file is rebuilt; a file missing only from the local records gives false and is
		// left out.
		final boolean needAndroid = isEntryChanged("android.conf");
		final boolean needPub = isEntryChanged("pub.conf");
		final boolean needPhrase = isEntryChanged("PUB_PHRASE.RES");
		//如果三个文件都没有变化，则不上传
		if (!needAndroid && !needPub && !needPhrase) {
			return null;
		}
		//如果pub.conf或者android.conf有变化，则需要生成这两个配置文件
		if (needAndroid || needPub) {
    		fillLocalSettings(context, jsonObj);
    		if (jsonObj == null) {
    			return null;
    		}
    		// The first argument receives the PUB_-keyed values and the second is the source, so
    		// here pacJason gains entries read from the freshly filled jsonObj.
    		mergePubEntries(pacJason, jsonObj);
    		if (pacJason == null) {
    			return null;
    		}
		}
		// Uploaded files are keyed "0", "1", "2" in the order android.conf, pub.conf,
		// PUB_PHRASE.RES, counting only the files that are included. For example, if only pub.conf
		// and the phrase file pass, pub.conf is "0" and the phrase file "1". An extra "key" entry
		// maps each of these numbers to the file's path and its encrypted header.
		final HashMap<String, byte[]> resultMap = new HashMap<String, byte[]>();
		try {
	        final JSONObject retJson = new JSONObject();	      
	        // fileNum is the map key for the next file, and after the three blocks it equals the
	        // number of files added.
	        int fileNum = 0;
	        byte[] jasonData = null;
	        byte[] encodeData = null;
			JSONObject tmpJasonObj = null;
			// Without an android.conf change no bytes are prepared here, so the first block below
			// is skipped even though jsonObj was filled.
			if (needAndroid) {
			    //获取android.conf文件的数组形式
			    jasonData = jsonObj.toString().getBytes("UTF-8");
			}
			//文件长度大于等于8
	        if (jasonData != null && jasonData.length >= 8) {
	            // Files shorter than 8 bytes are skipped because the header copies the first and
	            // last 8 bytes. A null result from encryption skips only this file; the others are
	            // still processed.
	            encodeData = encryptPayload(jasonData);
	            if (encodeData != null) {
	                //存放原始文件的字节流
	                resultMap.put(String.valueOf(fileNum), jsonObj.toString().getBytes("UTF-8"));
	                tmpJasonObj = new JSONObject();
	                tmpJasonObj.put("name", ConfigPaths.getAndroidConfPath());
	                //存放加密后的字节流做校验
	                tmpJasonObj.put("key", new String(encodeData,"UTF-8"));
	                retJson.put(String.valueOf(fileNum), tmpJasonObj);
	                fileNum++;
	            }
	        }
	        //如果需要上传pub.conf
	        if (needPub) {
	            //生成pub.conf的json数组字节流
	            jasonData = pacJason.toString().getBytes("UTF-8");
	        } else {
	            // Clearing jasonData stops the android.conf bytes from being processed a second
	            // time as pub.conf when pub.conf has not changed.
	            jasonData = null;
	        }
	        //文件长度大于等于8
	        if (jasonData != null && jasonData.length >= 8) {
	            //字节流加密	           
                encodeData = encryptPayload(jasonData);
                if (encodeData != null) {
                    //存放原始pub.conf字节流
                    resultMap.put(String.valueOf(fileNum),
                            pacJason.toString().getBytes("UTF-8"));
                    tmpJasonObj = new JSONObject();
                    // The index entry records which file this number holds, using the path from
                    // ConfigPaths.
                    tmpJasonObj.put("name", ConfigPaths.getPubConfPath());
                    //存放加密后的字节流做校验
                    tmpJasonObj.put("key", new String(encodeData,"UTF-8"));
                    retJson.put(String.valueOf(fileNum), tmpJasonObj);
                    fileNum++;
                }
	        }
	        //如果需要上传PUB_PHRASE.RES
	        if (needPhrase) {
	            //导出短语文件的字节流
	            jasonData = exportPhraseFile();
	        } else {
	            // The same reset, so the pub.conf bytes are not taken as phrase data.
	            jasonData = null;
	        }
            if (jasonData != null && jasonData.length >= 8) {                
                encodeData = encryptPayload(jasonData);
                if (encodeData != null) {
                    //保存原始PUB_PHRASE.RES字节流
                    resultMap.put(String.valueOf(fileNum), jasonData);
                    tmpJasonObj = new JSONObject();
                    tmpJasonObj.put("name", ConfigPaths.getPhraseResPath());
                    //保存加密后的字节流做校验
                    tmpJasonObj.put("key", new String(encodeData,"UTF-8"));
                    retJson.put(String.valueOf(fileNum), tmpJasonObj);
                    fileNum++;
                }
            }
	        //三个文件中如果至少有一个加密成功，则不返回null
	        if (resultMap.size() > 0 && tmpJasonObj != null) {
	            //存放校验的字节流
	            resultMap.put("key", retJson.toString().getBytes("UTF-8"));
	            return resultMap;
	        }
		} catch (UnsupportedEncodingException ex) {} 
		catch (JSONException ex) {}
		// Encoding or JSON errors fall through to here, so the caller gets null, just as when
		// nothing changed.
		return null;
	}
	
	/**
	 * 对指定的字节流进行加密
	 * @param arrays 原始的字节流
	 * @return 加密后的字节流
	 */
	private final byte[] encryptPayload(byte[] arrays) {
	    // The header is 24 bytes, each field written low byte first: bytes 0-3 hold the payload
	    // length, 4-11 the first 8 payload bytes, 12-19 the last 8, and 20-23 the current time in
	    // seconds cut to an int. Only this summary goes to AESB64Encrypt, so its size does not
	    // grow with the payload. For an 8-byte payload the head and tail copies are the same
	    // bytes.
	    if (arrays == null || arrays.length < 8) {        
	        return null;
        }
	    //4字节明文长度+8字节明文首+8字节明文尾+4字节时间戳
	    byte[] cal = new byte[24];  
        // For example, a length of 300 (0x12C) is written as 0x2C, 0x01, 0x00, 0x00.
        final int length = arrays.length;
        //写入明文长度
        cal[0] = (byte) length;  
        cal[1] = (byte) (length >> 8);  
        cal[2] = (byte) (length >> 16);  
        cal[3] = (byte) (length >> 24);                 
        //写入明文首8个字节
        System.arraycopy(arrays, 0, cal, 4, 8);
        //写入明文尾8个字符
        System.arraycopy(arrays, length - 8, cal, 12, 8);
        //写入加密时间戳
        final int timeMillis = (int) (System.currentTimeMillis() / 1000);
        // The seconds are divided out before the int cast and fill bytes 20 to 23 in the same
        // low-byte-first order.
        cal[20] = (byte) timeMillis;  
        cal[21] = (byte) (timeMillis >> 8);  
        cal[22] = (byte) (timeMillis >> 16);
        cal[23] = (byte) (timeMillis >> 24);  
        //调用AES进行加密
        return GlobalState.chiperEncrypt.AESB64Encrypt(cal);
	}
	
	/***
	 * 从本地填充同步配置项数据
	 * @param ct 上下文
	 * @param jsonObj 要填充的同步配置项
	 */
	private final void fillLocalSettings(final Context ct, JSONObject jsonObj) {
	    // Writes each tracked preference into jsonObj under its own key, using the default given
	    // in each call when the preference is unset, so the output has a value for every key
	    // whether or not the user changed it. Only JSONException is caught; it stops filling at
	    // that key and keeps what was written so far.
	    if (ct == null) {
	        return;    
	    }
	    PrefsManager preferences = PrefsManager.getInstance();
	    if (preferences == null) {
	        return;
	    }
		try {
		    if (jsonObj == null) {
		        // An object created here is local to this method, so in this case the gathered
		        // values are discarded when it returns.
		        jsonObj = new JSONObject();
		    }
		    
		    // Boolean preferences are copied as JSON booleans; the string-valued preferences below
		    // are reduced to the numeric value of their first character.
		    String key = PreferenceKeys.getInstance().getString(17);
			jsonObj.put(key, preferences.getBoolean(key, false));

			key = PreferenceKeys.getInstance().getString(155);
			// The module flags are packed into one digit string by buildLayoutFlags. A null result
			// removes the key from jsonObj, since org.json's put drops a key whose value is null.
			jsonObj.put(key, buildLayoutFlags(preferences));
			
			key = PreferenceKeys.getInstance().getString(31);
	        jsonObj.put(key, preferences.getBoolean(key, false));
	        
	        key = PreferenceKeys.getInstance().getString(32);
	        jsonObj.put(key, preferences.getBoolean(key, false));
	        
	        key = PreferenceKeys.getInstance().getString(33);
	        jsonObj.put(key, preferences.getBoolean(key, false));
	        
	        key = PreferenceKeys.getInstance().getString(34);
	        jsonObj.put(key, preferences.getBoolean(key, false));
	        
	        key = PreferenceKeys.getInstance().getString(36);
	        String tmpPar = preferences.getString(key, String.valueOf(1));
            // The stored string must be non-empty and start with a digit. Its first character
            // minus '0' gives the value, so "2" is stored as the number 2 and any further
            // characters are ignored.
            jsonObj.put(key, (byte)(tmpPar.charAt(0) - '0'));
            
            key = PreferenceKeys.getInstance().getString(37);
            tmpPar = preferences.getString(key, "1");
            jsonObj.put(key, (byte)(tmpPar.charAt(0) - '0'));
                    
            key = PreferenceKeys.getInstance().getString(190);
            tmpPar = preferences.getString(key, "2");
            jsonObj.put(key, (byte)(tmpPar.charAt(0) - '0'));
		
            key = PreferenceKeys.getInstance().getString(13);
            tmpPar = preferences.getString(key, "1");
            jsonObj.put(key, (byte)(tmpPar.charAt(0) - '0'));
            
            // Three booleans are packed into a three-character string in the order 14, 15, 16; for
            // example false, true, false gives "010". applySettings unpacks it in the same order,
            // and the merge methods handle the first two characters apart from the third.
            String thIme = 
                preferences.getBoolean(
                    PreferenceKeys.getInstance().getString(14), false) ? "1" : "0";
            thIme += preferences.getBoolean(
                    PreferenceKeys.getInstance().getString(15), true) ? "1" : "0";
            thIme += preferences.getBoolean(
                    PreferenceKeys.getInstance().getString(16), false) ? "1" : "0";
            
            key = PreferenceKeys.getInstance().getString(156);
            jsonObj.put(key, thIme);
            
            key = PreferenceKeys.getInstance().getString(11);
            jsonObj.put(key, preferences.getBoolean(key, false));
            
            key = PreferenceKeys.getInstance().getString(12);
            jsonObj.put(key, preferences.getBoolean(key, false));
            
            key = PreferenceKeys.getInstance().getString(30);
            jsonObj.put(key, preferences.getBoolean(key, false));
            
            key = PreferenceKeys.getInstance().getString(35);
            jsonObj.put(key, preferences.getBoolean(key, false));
            
            
            key = PreferenceKeys.getInstance().getString(50);
            jsonObj.put(key, preferences.getBoolean(key, true));
            
            key = PreferenceKeys.getInstance().getString(51);
            jsonObj.put(key, preferences.getBoolean(key, false));
            
            key = PreferenceKeys.getInstance().getString(53);
            String inputKeyboardHeightIndex = 
                    preferences.getString(key, String.valueOf(0));
            // Unlike the single-character reads above, this value is parsed whole with
            // Byte.parseByte, so it must be a complete decimal number from -128 to 127.
            jsonObj.put(key, Byte.parseByte(inputKeyboardHeightIndex));
            
            key = PreferenceKeys.getInstance().getString(57);
            jsonObj.put(key, preferences.getBoolean(key, true));
            
            key = PreferenceKeys.getInstance().getString(58);
            tmpPar = 
                preferences.getString(key, "1");
            jsonObj.put(key, (byte)(tmpPar.charAt(0) - '0'));
            
            key = PreferenceKeys.getInstance().getString(60);
            jsonObj.put(key, preferences.getBoolean(key, true));
            
            key = PreferenceKeys.getInstance().getString(61);
            jsonObj.put(key, preferences.getBoolean(key, true));
            
            key = PreferenceKeys.getInstance().getString(62);
            jsonObj.put(key, preferences.getBoolean(key, true));
            
            key = PreferenceKeys.getInstance().getString(63);
            jsonObj.put(key, preferences.getBoolean(key, true));
            
            key = PreferenceKeys.getInstance().getString(65);
            jsonObj.put(key, preferences.getInt(key, 0));
            
            key = PreferenceKeys.getInstance().getString(157);
            jsonObj.put(key, preferences.getInt(key, 0));
            
            key = PreferenceKeys.getInstance().getString(67);
            jsonObj.put(key, preferences.getBoolean(key, false));
            
            key = PreferenceKeys.getInstance().getString(68);
            jsonObj.put(key, preferences.getBoolean(key, false));
            
            key = PreferenceKeys.getInstance().getString(69);
            jsonObj.put(key, preferences.getBoolean(key, true));
                        
            key = PreferenceKeys.getInstance().getString(70);
            jsonObj.put(key, preferences.getBoolean(key, true));
            
            key = PreferenceKeys.getInstance().getString(38);
            tmpPar = preferences.getString(key, "2");
            // Values outside 0 to 2 become 0; for example a stored "5" becomes 0, while the
            // default "2" is kept. The value is then stored as an int.
            byte index = (byte) (tmpPar.charAt(0) - '0');
            if (index < 0 || index > 2) {
                index = 0;
            }
            jsonObj.put(key, (int) index);
            
            key = PreferenceKeys.getInstance().getString(39);
            tmpPar = preferences.getString(key, "0");
            index = (byte) (tmpPar.charAt(0) - '0');
            if (index < 0 || index > 2) {
                index = 0;
            }
            jsonObj.put(key, (int) index);
            
            key = PreferenceKeys.getInstance().getString(40);
            jsonObj.put(key, preferences.getInt(key, 0));
            
            key = PreferenceKeys.getInstance().getString(41);
            tmpPar = preferences.getString(key, "0");
            // Here the upper bound is the length of GlobalState.skinNames; an index equal to or
            // above it falls back to 0.
            index = (byte) (tmpPar.charAt(0) - '0');
            // Index 41 is bounded by the number of handwriting colours (their names, CLRINDEX).
            if (index < 0 || index >= GlobalState.skinNames.length) {
                index = 0;
            }
            jsonObj.put(key, (int) index);
            
            key = PreferenceKeys.getInstance().getString(42);
            jsonObj.put(key, preferences.getInt(key, 0));
            
            key = PreferenceKeys.getInstance().getString(158);
            // Key 158 has no preference of its own. Its value comes from key 43 (default true)
            // when WiFi is connected and from key 44 (default false) otherwise, so the uploaded
            // value depends on the network at upload time.
            if (NetworkUtil.isWifiConnected()) {
                jsonObj.put(key, 
                        preferences.getBoolean(PreferenceKeys.getInstance().getString(43), true));
            } else {
                jsonObj.put(key, 
                	preferences.getBoolean(PreferenceKeys.getInstance().getString(44), false));
            }
            
            key = PreferenceKeys.getInstance().getString(45);
            jsonObj.put(key, preferences.getBoolean(key, false));

            key = PreferenceKeys.getInstance().getString(159);
            jsonObj.put(key, preferences.getInt(key, 8184));
            
            key = PreferenceKeys.getInstance().getString(160);
            jsonObj.put(key, preferences.getInt(key, 2));
            
            key = PreferenceKeys.getInstance().getString(48);
            jsonObj.put(key, preferences.getBoolean(key, false));
            
            key = PreferenceKeys.getInstance().getString(49);
            tmpPar = preferences.getString(key, "2");
            jsonObj.put(key, (byte)(tmpPar.charAt(0) - '0'));
            
            key = PreferenceKeys.getInstance().getString(78);
            jsonObj.put(key, preferences.getBoolean(key, true));
            
            key = PreferenceKeys.getInstance().getString(111);
            jsonObj.put(key, preferences.getBoolean(key, true));
            
            key = PreferenceKeys.getInstance().getString(117);
            jsonObj.put(key, preferences.getBoolean(key, true));
            
            key = PreferenceKeys.getInstance().getString(90);
            String skinColorId = preferences.getString(key, String.valueOf(0));
            byte itmpskinColorId = 0;
            // Integer.parseInt is wrapped, so a non-numeric value leaves 0. The cast to byte keeps
            // only the low 8 bits; for example "300" becomes 44.
            try {
                itmpskinColorId = (byte)Integer.parseInt(skinColorId);
            } catch (Exception e) {}
            jsonObj.put(key, itmpskinColorId);
            
            key = PreferenceKeys.getInstance().getString(125);
            jsonObj.put(key, preferences.getBoolean(key, true));
            
            key = PreferenceKeys.getInstance().getString(163);
            // The open state of each phrase group is stored as a JSON string. With no groups the
            // value is null, and the key is removed.
            String phrasestates = collectPhraseStates();
            jsonObj.put(key, phrasestates);
            
            key = PreferenceKeys.getInstance().getString(129);
            tmpPar = preferences.getString(key, "3");
            jsonObj.put(key, (byte)(tmpPar.charAt(0) - '0'));
            
            key = PreferenceKeys.getInstance().getString(93);
            jsonObj.put(key, preferences.getBoolean(key, false));
            
            key = PreferenceKeys.getInstance().getString(161);
            jsonObj.put(key, preferences.getInt(key, -1));
            
            key = PreferenceKeys.getInstance().getString(162);
            jsonObj.put(key, preferences.getInt(key, -1));
            
            key = PreferenceKeys.getInstance().getString(191);
            jsonObj.put(key, preferences.getBoolean(key, false));
            
            key = PreferenceKeys.getInstance().getString(52);
            jsonObj.put(key, preferences.getBoolean(key, false));
            
            key = PreferenceKeys.getInstance().getString(54);
    		jsonObj.put(key, preferences.getBoolean(key, true));
    		
    		key = PreferenceKeys.getInstance().getString(55);
    		jsonObj.put(key, preferences.getBoolean(key, true));
    		
    		key = PreferenceKeys.getInstance().getString(118);
    		jsonObj.put(key, preferences.getBoolean(key, true));
    		
    		key = PreferenceKeys.getInstance().getString(101);
    		jsonObj.put(key, preferences.getInt(key, 0));
    		
    		key = PreferenceKeys.getInstance().getString(131);
    		jsonObj.put(key, preferences.getBoolean(key, true));
    		
    		key = PreferenceKeys.getInstance().getString(135);
    		jsonObj.put(key, preferences.getBoolean(key, true));
            
    		key = PreferenceKeys.getInstance().getString(132);
    		jsonObj.put(key, preferences.getBoolean(key, true));
    		
    		key = PreferenceKeys.getInstance().getString(133);
    		// This value is kept as a string, defaulting to the text of false, and applySettings
    		// writes it back as a string.
    		jsonObj.put(key, preferences.getString(key, String.valueOf(false)));
    		
            key = PreferenceKeys.getInstance().getString(210);
            jsonObj.put(key, preferences.getBoolean(key, false));
            
            key = PreferenceKeys.getInstance().getString(211);
            jsonObj.put(key, preferences.getInt(key, 204));
            
            key = PreferenceKeys.getInstance().getString(212);
            jsonObj.put(key, preferences.getBoolean(key, true));
          
            key = PreferenceKeys.getInstance().getString(219);
            jsonObj.put(key, preferences.getBoolean(key, true));

            key = PreferenceKeys.getInstance().getString(202);
            jsonObj.put(key, preferences.getBoolean(key, true));
            
            key = PreferenceKeys.getInstance().getString(228);
            tmpPar = preferences.getString(key, "1");
            jsonObj.put(key, (byte) (tmpPar.charAt(0) - '0'));
		} catch (JSONException ex) {}
	}
	
	/**
	 * 将本地与云同步配置项合并
	 * @param jsonObj 存放配置项的json对象
	 * @param pacJason pub.conf中信息的json对象
	 */
	private final void mergePubEntries(JSONObject jsonObj, JSONObject pacJason) {
		// Copies the twenty paired settings from the second argument, read under prefKeys, into
		// the first argument under pubKeys. When prefKey is the very String returned for key 160
		// (compared with ==), the int is turned into the boolean "not 2"; when it is the one for
		// key 156, only the first two characters of a three-character value are kept. A missing
		// source key throws JSONException, which ends the loop and leaves the remaining pairs
		// uncopied.
		if (jsonObj == null) {
		    jsonObj = new JSONObject();
		}
		if (pacJason == null) {
		    return;
		}
		final int pubKeyLength = pubKeys.length;
		final int prefKeyLength = prefKeys.length;
		try {
		    // If the two tables ever differ in length, nothing is copied and no error is reported.
		    if (pubKeyLength == prefKeyLength) {		    
		        for (int i = 0; i < pubKeyLength; i++) {
		            final String pubKey = pubKeys[i];
		            final String prefKey = prefKeys[i];
		            if (prefKey == PreferenceKeys.getInstance().getString(160)) {
		                int jsonInt = pacJason.getInt(prefKey);
		                // For example, a stored 2 gives false and a stored 1 gives true;
		                // mergeRemoteSettings turns false back into 2.
		                jsonObj.put(pubKey, jsonInt != 2);
		            } else if (prefKey == PreferenceKeys.getInstance().getString(156)) {  
		                String tmpPar = pacJason.getString(prefKey);
		                if (tmpPar != null && tmpPar.length() == 3) {
		                    // A value of any other length is skipped, so this pub key is missing
		                    // from the output; for example "011" gives "01".
		                    jsonObj.put(pubKey, tmpPar.substring(0, 2));
		                }
		            } else {
		                jsonObj.put(pubKey, pacJason.get(prefKey));
		            }
		        }
		    }
			
		} catch (JSONException ex) {}
	}
	
	/**
	 * 构造各个模块的开启信息
	 * @param preferences 偏好设置对象
	 * @return 编码后的开启信息字符串
	 */
	private final String buildLayoutFlags(final PrefsManager preferences) {
	    // Produces one '1' or '0' for each entry of KeyboardSettings.layoutFlags, read from the
	    // preferences "MH0", "MH1" and so on, with positions 0, 1, 2, 7 and 8 defaulting to on.
	    // With ten entries and nothing set, the result is "1110000110". Returns null when
	    // layoutFlags is null.
	    String layoutFlags = null;
		if (KeyboardSettings.layoutFlags != null) {
			final StringBuilder builder = new StringBuilder();
			for (byte t =0; t <KeyboardSettings.layoutFlags.length; ++t) {
			    boolean flag = (t == 0 || t == 1 || t == 2 || t == 7 || t == 8);
				builder.append(preferences.getBoolean("MH" + t, flag) ? 1 : 0);
			}
			layoutFlags = builder.toString();
		}
		return layoutFlags;
	}
	
	/**
	 * 解码各个模块的开启信息
	 * @param layoutFlags 待解码的偏好设置
	 * @param preferences 存放到的偏好设置对象
	 * @return 始终返回false
	 */
	private final boolean decodeModuleFlags(
	        final String layoutFlags, final PrefsManager preferences) {
		// Reverses buildLayoutFlags: character i sets "MHi" to true when it is above '0' and to
		// false otherwise, so "101" sets MH0 true, MH1 false and MH2 true. Characters beyond the
		// length of KeyboardSettings.layoutFlags are ignored, and a shorter string leaves the
		// remaining flags untouched. The return value is always false, and applySettings ignores
		// it.
		if (layoutFlags != null) {
		    final char[] cbs = layoutFlags.toCharArray();
			int length = cbs.length;
			if (length > KeyboardSettings.layoutFlags.length) {				
			    length = KeyboardSettings.layoutFlags.length;			
			}
			for (int i = 0; i < length; i++) {
			    if (cbs[i] - '0' > 0) {
			        preferences.putBoolean("MH" + i, true);
				} else {
				    preferences.putBoolean("MH" + i, false);
				}
			}
		}
		return false;
	}
	
	/**
	 * 输出短语文件的字节流
	 * @return 短语文件的字节流
	 */
	private final byte[] exportPhraseFile() {		
		// Exports the phrase groups through the input core into a temporary cache file, reads it
		// and deletes it. A stale file is removed first, so a failed export cannot return old
		// data.
		final String exportName = 
		    GlobalState.sysCachePath + ResourceStrings.dirNames[19];
		File file = new File(exportName);
        if (file.exists()) {
            file.delete();
        }
        // The export runs while holding the lock on GlobalState.inputCore, the same object the
        // other phrase calls here lock on.
        synchronized (GlobalState.inputCore) {
            GlobalState.inputCore.PlPhraseExport(exportName,0);
        }
        file = new File(exportName);            
        // A missing file after the export means it failed; null tells callers to leave the phrase
        // file out.
        if (!file.exists()) {
            return null;
        }
        byte[] arrays = null;
        try {
        	FileInputStream inputStream = new FileInputStream(file);
        	arrays = new byte[inputStream.available()];
        	inputStream.read(arrays);
        	inputStream.close();
        } catch (Exception ex) {
            return null;
        } finally {
            // The temporary file is deleted on both success and failure, so only the returned
            // bytes remain.
            if (file != null) {
                file.delete();
            }
        }
        return arrays;
	}
	
	/***
	 * 构造短语开启状态
	 * @return 短语分组开启状态的json字符串，没有分组时返回null
	 */
	private final String collectPhraseStates() {
		// Builds a JSON object that maps each phrase group's word to its is_open flag, e.g.
		// {"work":true,"home":false}; when two groups share a word, the later one's flag wins.
		// Returns null when there are no groups or a JSON error occurs.
		ArrayList<PhraseGPInfo> arrayList = loadPhraseInfos();
		String jsonStr = null;
		if (arrayList != null) {
		    int size = arrayList.size();
	        try {
	            if (size > 0) {
	                JSONObject jsonObj = new JSONObject();
	                PhraseGPInfo phraseGPInfo = null;
	                for (int i = 0; i < size; i++) {
	                	phraseGPInfo = arrayList.get(i);
	                	if (phraseGPInfo != null) {
	                	    jsonObj.put(phraseGPInfo.word, phraseGPInfo.is_open);
	                	}
	                }
	                jsonStr = jsonObj.toString();
	            }
	        } catch (JSONException ex) {}
		}
		return jsonStr;
	}
	
	/**
	 * 恢复配置信息
	 * @param context 上下文
	 * @return 恢复成功返回true
	 */
	public final boolean restoreSettings(final Context context) {
	    // Restores from files already placed in the cache directory. The phrase file is imported
	    // first, and the settings are merged and applied only if that import succeeds or the file
	    // is absent. Returns false when localEntries has not been recorded, since
	    // ensureBackupLoaded always leaves backupData non-null.
	    boolean retVal = false;
	    ensureBackupLoaded();
	    //前置条件检查 
	    if (backupData == null || localEntries == null) {	        
	        return false;
	    }
	    
	    try {
	        final String phraseZip = GlobalState.sysCachePath + "PUB_PHRASE.RES";
	        //导入配置短语文件
	        boolean flag = importPhraseFile(phraseZip);
	        if (flag) {//恢复成功
	            JSONObject android = readJsonFile("android.conf");
	            JSONObject pub = readJsonFile("pub.conf");
	            // Without a downloaded android.conf, the current local settings serve as the base,
	            // so only the pub.conf values can change anything.
	            if (android == null) {
	                android = new JSONObject();
	                fillLocalSettings(GlobalState.appContext, android);
	            }
	             // pub.conf values overwrite the matching android.conf values before anything is
	             // written to preferences.
	             mergeRemoteSettings(android, pub);
	             applySettings(android, context);
	             retVal = true;
	        }
	    } catch (Exception ex) {
	    }
	    // Any exception during import, merge or apply leaves the result false.
	    return retVal;
	}
	
	/**
	 * 将pub.conf与android.conf合并
	 * @param local android.conf中配置项
	 * @param remote pub.conf中配置项保存
	 */
	private final void mergeRemoteSettings(final JSONObject local,
			final JSONObject remote) {
		// Copies each pub.conf value into the android.conf object under its paired preference key.
		// A key missing from pub.conf throws JSONException inside the loop, so only that pair is
		// skipped and the rest still merge. Key 160 is set to 2 only when the remote boolean is
		// false and is otherwise left as it was; key 156 becomes the remote two characters plus
		// the local third, so remote "10" and local "011" give "101".
		if (remote == null) {
			return;
		}
		final int pubKeyLength = pubKeys.length;
		final int prefKeyLength = prefKeys.length;
		if (pubKeyLength == prefKeyLength) {
		    String key = null;
		    String prefKey = null;
			for (int i = 0; i < pubKeyLength; i++) {
			    key = pubKeys[i];
				try {
				    Object remoteValue = remote.get(key);				    
				    prefKey = prefKeys[i];
				    if (prefKey.equals(PreferenceKeys.getInstance().getString(160))) {
	                    if (!remote.getBoolean(key))
	                        local.put(prefKey, 2);
	                }
				    else if (prefKey.equals(PreferenceKeys.getInstance().getString(156))) {
				        // Both parts must have the expected lengths, two and three characters;
				        // otherwise the local value stays as it was.
				        String remoteText = remoteValue.toString();
				        if (remoteText != null && remoteText.length() == 2) {
			                final String localText = local.getString(prefKey);
			                if (localText != null && localText.length() == 3) {
                                local.put(prefKey, remoteText + localText.charAt(2));
                            }
	                    }
	                }
	                else {
	                    local.put(prefKey, remoteValue);
	                }
				} catch (JSONException ex) {}
			}
		}
	}
	
	/**
	 * 检查配置项是否符号要求
	 * @param target 目标配置项
	 * @param index 类型索引
	 * @return 符号条件返回true，否则返回false
	 */
	public final boolean isSettingValid(
	        final JSONObject target, final int index) {
	    // Returns false for an index outside PreferenceKeys, a null target, or a key absent from
	    // target; an index with no case below is accepted as long as its key is present. The digit
	    // keys are read as strings, so a stored number 2 reads as "2" and passes a bound of 3,
	    // while "3", "12" or "a" fail. Any exception inside a case, such as a wrong type, ends in
	    // false.
	    boolean flag = true;
	    if (index < 0 || index >= PreferenceKeys.getInstance().length() || target == null) {
	        return false;
	    }
	    final String prefKey = PreferenceKeys.getInstance().getString(index);
        if (TextUtils.isEmpty(prefKey) || !target.has(prefKey)) {            
            return false;
        }       
        switch (index) {
	        case 13:
	        case 38: 
	        case 39: 
	        case 49: 
	        case 53:
	        case 58:
	        case 190:
	        case 36:
            try {
                return isDigitBelow(target.getString(prefKey), 3);
            } catch (Exception ex) {
            }
            break;
	        case 37:
	            try {
	                return isDigitBelow(target.getString(prefKey), 2);
	            } catch (Exception ex) {
	            }
	            break;
	        // Key 157 allows a single character whose integer value is below 4; one character
	        // leaves no room for a minus sign, so only 0 to 3 pass.
	        case 157:
	            try {
	            	String tmpStr = target.getString(prefKey);
	            	if(!TextUtils.isEmpty(tmpStr)&&tmpStr.length() == 1)
	                    return Integer.parseInt(tmpStr) < 4;
	            } catch (Exception ex) {
	            }
	            break;
	        case 129:
	            //requires contains
	            try {
	                // Valid when the stored int is a position inside the string-array resource
	                // CPIDXVALUE; for an array of 4 entries, 2 is valid and 4 is not.
	                return hasArrayEntry(R.array.CPIDXVALUE, target.getInt(prefKey));
	            } catch (Exception e) {
	            }
	            break;
          case 41:
              //requires contains
              try {
                  return hasArrayEntry(R.array.CLRINDEX, target.getInt(prefKey));
              } catch (Exception ex) {
              }
              break;
          // With a bound of 2, only "0" and "1" pass for key 228.
          case 228:
              try {
                  return isDigitBelow(target.getString(prefKey), 2);
              } catch (Exception ex) {
              }
              break;
          default:
              return flag;
	    }
        return false;
	}
	
	/**
	 * 检查字符串表示的数字是否小于参数
	 * @param toCheck 要检查的字符串
	 * @param num 小于等于9的自然数
	 * @return 符合要求返回true，否则返回false
	 */
	private final boolean isDigitBelow(final String toCheck, final int num) {
	    // Only a single character is accepted. Integer.parseInt throws for a non-digit, and the
	    // calling case catches it; num is meant to be at most 9, since one digit cannot reach 10.
	    if (toCheck != null && toCheck.length() == 1) {
	        final int index = Integer.parseInt(toCheck);
	        return index >= 0 && index < num;
	    }
	    return false;
	}
	
    /**
     * 检查下标是否落在指定字符串数组资源的范围内
     * @param arrayId 字符串数组资源id
     * @param index 要检查的下标
     * @return 在范围内返回true，否则返回false
     */
    private final boolean hasArrayEntry(int arrayId, int index) {
        // The array size comes from the application's resources; when no application context is
        // set, every index is rejected.
        if (GlobalState.appContext != null) {
            final Resources res = GlobalState.appContext.getResources();
            final String[] strArray = res.getStringArray(arrayId);
            return (strArray != null && index >= 0 && index < strArray.length);
        }
        return false;
    }
	
	/**
	 * 应用具体的同步配置信息
	 * @param jsonObj 配置项信息存放在其中
	 * @param context 当前上下文中
	 * @return 成功返回true，否则返回false
	 */
	public final boolean applySettings(
	        final JSONObject jsonObj, final Context context) {
		// Writes each key from jsonObj back into PrefsManager when isSettingValid accepts it,
		// undoing the conversions fillLocalSettings made, and then applies the preferences once.
		// Digit keys are written as strings with String.valueOf(getInt), so 2 becomes "2". A
		// JSONException, such as a value of the wrong type, skips all remaining keys, and the
		// method returns false without reaching preferences.apply().
		if (jsonObj == null) {
			return false;
		}
		final PrefsManager preferences = PrefsManager.getInstance();
		if (preferences == null) {
		    return false;
		}
		try {
		    String key = PreferenceKeys.getInstance().getString(17);
            if (isSettingValid(jsonObj, 17)) {
                preferences.putBoolean(key, jsonObj.getBoolean(key));
            }
            
            key = PreferenceKeys.getInstance().getString(155);
            if (isSettingValid(jsonObj, 155)) {
                // The module flags go to the separate "MH" preferences rather than to key 155.
                decodeModuleFlags(jsonObj.getString(key), preferences);
            }
            
            key = PreferenceKeys.getInstance().getString(31);
            if (isSettingValid(jsonObj, 31)) {
                preferences.putBoolean(key, jsonObj.getBoolean(key));
            }
            
            key = PreferenceKeys.getInstance().getString(32);
            if (isSettingValid(jsonObj, 32)) {
                preferences.putBoolean(key, jsonObj.getBoolean(key));
            }
            
            key = PreferenceKeys.getInstance().getString(33);
            if (isSettingValid(jsonObj, 33)) {
                preferences.putBoolean(key, jsonObj.getBoolean(key));
            }
            
            key = PreferenceKeys.getInstance().getString(34);
            if (isSettingValid(jsonObj, 34)) {
                preferences.putBoolean(key, jsonObj.getBoolean(key));
            }
            
            key = PreferenceKeys.getInstance().getString(36);
            if (isSettingValid(jsonObj, 36)) {
                preferences.putString2(key, String.valueOf(jsonObj.getInt(key)));
            }

            key = PreferenceKeys.getInstance().getString(37);
            if (isSettingValid(jsonObj, 37)) {
                preferences.putString2(key, String.valueOf(jsonObj.getInt(key)));
            }
            
            key = PreferenceKeys.getInstance().getString(190);
            if (isSettingValid(jsonObj, 190)) {
                preferences.putString2(key, String.valueOf(jsonObj.getInt(key)));
            }
            
            key = PreferenceKeys.getInstance().getString(13);
            if (isSettingValid(jsonObj, 13)) {
                preferences.putString2(key, String.valueOf(jsonObj.getInt(key)));
            }
            
            key = PreferenceKeys.getInstance().getString(156);
            // The three-character string is split back into keys 14, 15 and 16, so "101" sets
            // true, false, true; any other length is ignored.
            if (isSettingValid(jsonObj, 156)) {
            	final String thInput = jsonObj.getString(key);
                if (thInput != null && thInput.length() == 3) {
                    final char[] cbs = thInput.toCharArray();
                    preferences.putBoolean(
                            PreferenceKeys.getInstance().getString(14), cbs[0] - '0' > 0);
                    preferences.putBoolean(
                            PreferenceKeys.getInstance().getString(15), cbs[1] - '0' > 0);
                    preferences.putBoolean(
                            PreferenceKeys.getInstance().getString(16), cbs[2] - '0' > 0);
                }
            }
            
            key = PreferenceKeys.getInstance().getString(11);
            if (isSettingValid(jsonObj, 11)) {
                preferences.putBoolean(key, jsonObj.getBoolean(key));
            }
            
            key = PreferenceKeys.getInstance().getString(12);
            if (isSettingValid(jsonObj, 12)) {
                preferences.putBoolean(key, jsonObj.getBoolean(key));
            }
            
            key = PreferenceKeys.getInstance().getString(30);
            if (isSettingValid(jsonObj, 30)) {
                preferences.putBoolean(key, jsonObj.getBoolean(key));
            }
            
            key = PreferenceKeys.getInstance().getString(35);
            if (isSettingValid(jsonObj, 35)) {
                preferences.putBoolean(key, jsonObj.getBoolean(key));
            }
            
            key = PreferenceKeys.getInstance().getString(50);
            if (isSettingValid(jsonObj, 50)) {
                preferences.putBoolean(key, jsonObj.getBoolean(key));
            }
            
            key = PreferenceKeys.getInstance().getString(51);
            if (isSettingValid(jsonObj, 51)) {
                preferences.putBoolean(key, jsonObj.getBoolean(key));
            }
            
            key = PreferenceKeys.getInstance().getString(53);
            if (isSettingValid(jsonObj, 53)) {
                preferences.putString2(key, String.valueOf(jsonObj.getInt(key)));
            }
                          
            key = PreferenceKeys.getInstance().getString(57);
            if (isSettingValid(jsonObj, 57)) {
                preferences.putBoolean(key, jsonObj.getBoolean(key));
            }
            
            key = PreferenceKeys.getInstance().getString(58);
            if (isSettingValid(jsonObj, 58)) {
                preferences.putString2(key, String.valueOf(jsonObj.getInt(key)));
            }
           
            key = PreferenceKeys.getInstance().getString(60);
            if (isSettingValid(jsonObj, 60)) {
                preferences.putBoolean(key, jsonObj.getBoolean(key));
            }
            
            key = PreferenceKeys.getInstance().getString(61);
            if (isSettingValid(jsonObj, 61)) {
                preferences.putBoolean(key, jsonObj.getBoolean(key));
            }
            
            key = PreferenceKeys.getInstance().getString(62);
            if (isSettingValid(jsonObj, 62)) {
                preferences.putBoolean(key, jsonObj.getBoolean(key));
            }
            
            key = PreferenceKeys.getInstance().getString(63);
            if (isSettingValid(jsonObj, 63)) {
                preferences.putBoolean(key, jsonObj.getBoolean(key));
            }
            
            key = PreferenceKeys.getInstance().getString(65);
            if (isSettingValid(jsonObj, 65)) {
                preferences.putInt(key, jsonObj.getInt(key));
            }
            
            key = PreferenceKeys.getInstance().getString(157);
            if (isSettingValid(jsonObj, 157)) {
                preferences.putInt(key, jsonObj.getInt(key));
            }
            
            key = PreferenceKeys.getInstance().getString(67);
            if (isSettingValid(jsonObj, 67)) {
                preferences.putBoolean(key, jsonObj.getBoolean(key));
            }
                     
            key = PreferenceKeys.getInstance().getString(68);
            if (isSettingValid(jsonObj, 68)) {
                preferences.putBoolean(key, jsonObj.getBoolean(key));
            }
             
            key = PreferenceKeys.getInstance().getString(69);
            if (isSettingValid(jsonObj, 69)) {
                preferences.putBoolean(key, jsonObj.getBoolean(key));
            }
            
            key = PreferenceKeys.getInstance().getString(70);
            if (isSettingValid(jsonObj, 70)) {
                preferences.putBoolean(key, jsonObj.getBoolean(key));
            }
                          
            key = PreferenceKeys.getInstance().getString(38);
            if (isSettingValid(jsonObj, 38)) {
                preferences.putString2(key, String.valueOf(jsonObj.getInt(key)));
            }
            
            key = PreferenceKeys.getInstance().getString(39);
            if (isSettingValid(jsonObj, 39)) {
                preferences.putString2(key, String.valueOf(jsonObj.getInt(key)));
            }
            
            key = PreferenceKeys.getInstance().getString(40);
            if (isSettingValid(jsonObj, 40)) {
                preferences.putInt(key, jsonObj.getInt(key));
            }
            
            key = PreferenceKeys.getInstance().getString(41);
            if (isSettingValid(jsonObj, 41)) {
                preferences.putString2(key, String.valueOf(jsonObj.getInt(key)));
            }
            
            key = PreferenceKeys.getInstance().getString(42);
            if (isSettingValid(jsonObj, 42)) {
                preferences.putInt(key, jsonObj.getInt(key));
            }
            
            key = PreferenceKeys.getInstance().getString(158);
            // As on upload, the target depends on the current network: key 43 when WiFi is
            // connected, key 44 otherwise.
            if (isSettingValid(jsonObj, 158)) {
                if (NetworkUtil.isWifiConnected()) {
                    preferences.putBoolean(
                            PreferenceKeys.getInstance().getString(43), jsonObj.getBoolean(key));
                } else {
                    preferences.putBoolean(PreferenceKeys.getInstance().getString(44), jsonObj.getBoolean(key));                
                }
            }
            
            key = PreferenceKeys.getInstance().getString(45);
            if (isSettingValid(jsonObj, 45)) {
                preferences.putBoolean(key, jsonObj.getBoolean(key));
            }

            key = PreferenceKeys.getInstance().getString(159);
            if (isSettingValid(jsonObj, 159)) {
                preferences.putInt(key, jsonObj.getInt(key));
            }
            
            key = PreferenceKeys.getInstance().getString(160);
            if (isSettingValid(jsonObj, 160)) {
                preferences.putInt(key, jsonObj.getInt(key));
            }
           
            key = PreferenceKeys.getInstance().getString(48);
            if (isSettingValid(jsonObj, 48)) {
                preferences.putBoolean(key, jsonObj.getBoolean(key));
            }
            
            key = PreferenceKeys.getInstance().getString(49);
            if (isSettingValid(jsonObj, 49)) {
                preferences.putString2(key, String.valueOf(jsonObj.getInt(key)));
            }
                          
            key = PreferenceKeys.getInstance().getString(78);
            if (isSettingValid(jsonObj, 78)) {
                preferences.putBoolean(key, jsonObj.getBoolean(key));
            }
                 
            key = PreferenceKeys.getInstance().getString(111);
            if (isSettingValid(jsonObj, 111)) {
                preferences.putBoolean(key, jsonObj.getBoolean(key));
            }
            
            key = PreferenceKeys.getInstance().getString(117);
            if (isSettingValid(jsonObj, 117)) {
            	preferences.putBoolean(key, jsonObj.getBoolean(key));
            }
            
            key = PreferenceKeys.getInstance().getString(90);
            if (isSettingValid(jsonObj, 90)) {
                preferences.putString2(key, String.valueOf(jsonObj.getInt(key)));
            }
            
            key = PreferenceKeys.getInstance().getString(125);
            if (isSettingValid(jsonObj, 125)) {
                preferences.putBoolean(key, jsonObj.getBoolean(key));
            }
      
            key = PreferenceKeys.getInstance().getString(129);
            if (isSettingValid(jsonObj, 129)) {
                preferences.putString2(key, String.valueOf(jsonObj.getInt(key)));
            }
            
            key = PreferenceKeys.getInstance().getString(93);
            if (isSettingValid(jsonObj, 93)) {
                preferences.putBoolean(key, jsonObj.getBoolean(key));
            }
            
            key = PreferenceKeys.getInstance().getString(161);
            if (isSettingValid(jsonObj, 161)) {
                preferences.putInt(key, jsonObj.getInt(key));
            }
            
            key = PreferenceKeys.getInstance().getString(162);
            if (isSettingValid(jsonObj, 162)) {
                preferences.putInt(key, jsonObj.getInt(key));
            }
            
            key = PreferenceKeys.getInstance().getString(191);
            if (isSettingValid(jsonObj, 191)) {
                preferences.putBoolean(key, jsonObj.getBoolean(key));
            }
            
            
            key = PreferenceKeys.getInstance().getString(163);
            if (isSettingValid(jsonObj, 163)) {
                // Phrase states go straight to the input core rather than to a preference, and can
                // only close groups.
                applyPhraseStates(jsonObj.getString(key));
            }
                    
            key = PreferenceKeys.getInstance().getString(52);
            if (isSettingValid(jsonObj, 52)) {
                preferences.putBoolean(key, jsonObj.getBoolean(key));
            }
           
            key = PreferenceKeys.getInstance().getString(54);
            if (isSettingValid(jsonObj, 54)) {
                preferences.putBoolean(key, jsonObj.getBoolean(key));
            }
            
            key = PreferenceKeys.getInstance().getString(55);
            if (isSettingValid(jsonObj, 55)) {
                preferences.putBoolean(key, jsonObj.getBoolean(key));
            }
            
            key = PreferenceKeys.getInstance().getString(118);
            if (isSettingValid(jsonObj, 118)) {
                preferences.putBoolean(key, jsonObj.getBoolean(key));
            }
            
            key = PreferenceKeys.getInstance().getString(101);
            if (isSettingValid(jsonObj, 101)) {
                preferences.putInt(key, jsonObj.getInt(key));
            }
            
            key = PreferenceKeys.getInstance().getString(131);
    		if (isSettingValid(jsonObj, 131)) {
    			preferences.putBoolean(key, jsonObj.getBoolean(key));
    		}
    		
    		key = PreferenceKeys.getInstance().getString(132);
            if (isSettingValid(jsonObj, 132)) {
    			preferences.putBoolean(key, jsonObj.getBoolean(key));
    		}
    		
    		key = PreferenceKeys.getInstance().getString(133);
            if (isSettingValid(jsonObj, 133)) {
    			// Written back as a string, to match the string read in fillLocalSettings.
    			preferences.putString2(key, jsonObj.getString(key));
    		}
            
            key = PreferenceKeys.getInstance().getString(135);
            if (isSettingValid(jsonObj, 135)) {
                preferences.putBoolean(key, jsonObj.getBoolean(key));
            }
            
            key = PreferenceKeys.getInstance().getString(210);
            if (isSettingValid(jsonObj, 210)) {
                preferences.putBoolean(key, jsonObj.getBoolean(key));
            }
            
            key = PreferenceKeys.getInstance().getString(211);
            if (isSettingValid(jsonObj, 211)) {
                preferences.putInt(key, jsonObj.getInt(key));
            }
                     
            key = PreferenceKeys.getInstance().getString(212);
            if (isSettingValid(jsonObj, 212)) {
                preferences.putBoolean(key, jsonObj.getBoolean(key));
            }
                  
            key = PreferenceKeys.getInstance().getString(219);
            if (isSettingValid(jsonObj, 219)) {
                preferences.putBoolean(key, jsonObj.getBoolean(key));
            }

            key = PreferenceKeys.getInstance().getString(202);
            if (isSettingValid(jsonObj, 202)) {
                preferences.putBoolean(key, jsonObj.getBoolean(key));
            }
         
            key = PreferenceKeys.getInstance().getString(228);
            if (isSettingValid(jsonObj, 228)) {
                preferences.putString2(key, String.valueOf(jsonObj.getInt(key)));
            }
            
	        // apply() runs once, after all the writes. Then GlobalState.settingsChanged is raised
	        // and FloatWindowManager refreshes all of its windows.
	        preferences.apply();
	        GlobalState.settingsChanged = true;
	        //刷新悬浮窗口
	        FloatWindowManager.getInstance(context).refreshAll();	
	        return true;
		} catch (JSONException ex) {}
		return false;
	}
	
	/** 
	 * 导入短语配置文件
	 * @param phrase 短语文件名
	 * @return 文件不存在或导入成功返回true，导入失败返回false
	 */
	private final boolean importPhraseFile(final String phrase) {
		// A missing phrase file counts as success, so settings can still be restored. An import
		// result of zero or less fails the whole restore.
		File file = new File(phrase);
		if (file.exists()) {
		    synchronized (GlobalState.inputCore) {
                if (GlobalState.inputCore.PlPhraseImport(phrase, true) <= 0) {
                    return false;
                }
            }
		}
		return true;
	}
	
	/**
	 * 加载短语信息，（全部）
	 * @return 短语信息对象的链表，没有分组时返回null
	 */
	private final static ArrayList<PhraseGPInfo> loadPhraseInfos() {
		// The group count is read first, and zero or a negative count returns null rather than an
		// empty list. The input core fills each group's info while its lock is held, and each info
		// is tagged with its position.
		final ArrayList<PhraseGPInfo> datas = new ArrayList<PhraseGPInfo>();
		final int groups = GlobalState.inputCore.getPhraseGroupCount();
		if (groups > 0) {
		    synchronized (GlobalState.inputCore) {
		    	PhraseGPInfo gpInfo = null;
			    for (int i = 0; i < groups; i++) {
			        gpInfo = new PhraseGPInfo();
	                GlobalState.inputCore.PlPhraseGPGetInfo(gpInfo, i);
	                gpInfo.index = i;
	                datas.add(gpInfo);
	            }
		    }
		} else {
		    return null;
		}
		return datas;
	}
	
	/**
	 * 将原有的短语设置覆盖
	 * @param phraseStates 原先的短语设置
	 * @return 成功返回true，否则返回false
	 */
	private final boolean applyPhraseStates(String phraseStates) {
		// Can only close groups. A group is switched off when the saved JSON lists its word with
		// false; groups marked true or not listed keep their current state. With saved
		// {"a":false,"b":true}, an open group "a" is closed and "b" is left alone. Returns false
		// for an empty string, no groups, or a JSON error.
		if (TextUtils.isEmpty(phraseStates)) {
			return false;
		}
		final ArrayList<PhraseGPInfo> arrayList = loadPhraseInfos();
		if (arrayList == null) {
			return false;
		}
		try {
		    JSONObject jsonObj = new JSONObject(phraseStates);
		    PhraseGPInfo phraseGPInfo = null;
		    for (final Iterator<PhraseGPInfo> iterator = arrayList.iterator(); iterator.hasNext();) {
            	phraseGPInfo = iterator.next();
            	if (phraseGPInfo != null && jsonObj.has(phraseGPInfo.word)
            	        && !jsonObj.getBoolean(phraseGPInfo.word)) {
            	    phraseGPInfo.is_open = false;
            	    GlobalState.inputCore.editPhraseGroupAndNotify(phraseGPInfo,(byte)1,false);
            	}
            }
		    return true;
		} catch (JSONException ex) {}		
		return false;
	}
	
	/**
	 * 读取备份配置文件
	 * @return 备份配置文件内容
	 */
	private final String readBackupFile() {
	    // Reads the saved backup record from "settingsbackup" in the app's file directory; returns
	    // null when the file is absent or cannot be read.
	    final String path = GlobalState.sysFilePath + "settingsbackup";
		if (path != null) {
		    try {
		        final File file = new File(path);
		        if (!file.exists()) {
		            return null;
		        }
		        final FileInputStream inputStream = new FileInputStream(file);
		        final byte[] arrays = new byte[inputStream.available()];
		        inputStream.read(arrays);
		        inputStream.close();
		        return new String(arrays, "UTF-8");
		    } catch (IOException ex) {}
		}
		return null;
	}
	
	/**
	 * 解析从服务器端返回的备份信息并保存
	 * @param getcontent 包含备份信息的json字符串
	 */
	public final void parseRemoteInfo(final String getcontent) {
		// Keeps only what later comparisons need: the backup time "ctime" and, when a "pub" object
		// exists, the phrase file's mtime and md5. A missing ctime, or a "pub" object without a
		// complete PUB_PHRASE.RES entry, throws JSONException and nothing is saved.
		if (getcontent == null) {
			return;
		}
		try {
	        final JSONObject jsonObj = new JSONObject(getcontent);
	        final JSONObject backupJsonObject = new JSONObject();
	        //记录备份时间戳
	        backupJsonObject.put("ctime", jsonObj.getInt("ctime"));
	        //处理短语文件信息
	        final JSONObject pubSettingsJsonObject = jsonObj.optJSONObject("pub");
	        if (pubSettingsJsonObject != null) {  
                final JSONObject phraseFileJsonObject = 
                    pubSettingsJsonObject.getJSONObject("PUB_PHRASE.RES");
                final JSONObject fileJsonObject = new JSONObject();
                //保存内容mtime
                fileJsonObject.put("mtime", phraseFileJsonObject.getInt("mtime"));
                //保存内容md5
                fileJsonObject.put("md5", phraseFileJsonObject.getString("md5"));
                backupJsonObject.put("PUB_PHRASE.RES", fileJsonObject);
            }
	        // Replaces the whole stored record, so older entries are dropped; for example, a
	        // phrase entry disappears when "pub" is absent from the new content.
	        saveBackupData(backupJsonObject);
	    } catch (JSONException e) {}	    
	}
	
	/**
	 * 保存备份信息到配置文件
	 * @param backupJsonObject 备份信息封装在其中
	 */
	public final void saveBackupData(final JSONObject backupJsonObject) {
		// The in-memory copy is replaced before the file is written; the record is then saved to
		// "settingsbackup", and only after that is the listener told.
		if (backupJsonObject == null) {
			return;
		}
		backupData = backupJsonObject;
		try {
		    final String path = GlobalState.sysFilePath + "settingsbackup";
		    //将备份信息保存
    		PubFileUtil.save(path, backupJsonObject.toString().getBytes("UTF-8"));
    		if (listener != null) {
    		    listener.onDataChanged();
    		}
    	} catch (UnsupportedEncodingException ex) {
    	}
	}
	
	/**
	 * 主动删除云同步备份文件
	 */
	public final void deleteBackupFile() {
	    // The in-memory record and the listener are touched only when the file existed; otherwise
	    // any loaded backupData stays in memory.
	    final File file = new File(GlobalState.sysFilePath + "settingsbackup");
	    if (file.exists()) {
	        file.delete();
	        backupData = null;  
	        if (listener != null) {
                listener.onDataChanged();
            }
	    }
	}
	
	/**
	 * 获取本地云备份日期
	 * @return 云备份日期，如2012-10-11
	 */
	public final String getLocalBackupDate() {
		// Loads the record from disk when needed. A ctime that is absent or 0 gives null;
		// otherwise the date comes back as year-month-day.
		ensureBackupLoaded();
        //判断日期是否存在
		if (backupData != null) {
        	int date = backupData.optInt("ctime");
            if (date > 0) {
                return formatDate(date);
            }
        }
        return null;
	}
	
	/**
	 * 获取云端云备份日期
	 * @return 云备份日期
	 */
	public final String getRemoteBackupDate() {
		// Uses the same ctime as getLocalBackupDate, but does not load from disk and also needs
		// localEntries to be recorded; otherwise it returns null.
		String date = null;
		if (localEntries != null && backupData != null) {
			int time = backupData.optInt("ctime");
			if (time > 0) {
			    date = formatDate(time);
			}
		}
		return date;
	}
	
	/**
	 * Recomputes the md5 of a fresh phrase export and stores it in the backup record, so a later
	 * isEntryChanged reports the phrase file unchanged when the locally recorded md5 is the same.
	 * Nothing happens if the export fails.
	 */
	public final void updatePhraseChecksum() {
		//导出短语文件的字节流
		byte[] buffer = exportPhraseFile();
		if (buffer != null) {
		    char[] arrays = NetworkUtil.md5Chars(buffer);
			updateEntryChecksum("PUB_PHRASE.RES", new String(arrays));
		}
	}
	
	/**
	 * 更新配置项校验码
	 * @param path 配置文件名（相对路径）
	 * @param newChk 新校验码
	 */
	public final void updateEntryChecksum(
	        final String path, final String newChk) {
		// Updates only a file already listed in the backup record; no entry is created for a
		// missing one. Setting mtime to 0 makes isEntryChanged compare md5 values whenever the
		// local mtime is not 0: local mtime 1500 against 0 differ, so equal md5 values then report
		// no change.
		ensureBackupLoaded();
		if (backupData != null) {
			final JSONObject target = backupData;
            JSONObject fileObject = target.optJSONObject(path);
			if (fileObject != null) {
				try {
					fileObject.put("md5", newChk);
					fileObject.put("mtime", 0);
					target.put(path, fileObject);
					saveBackupData(target);
				} catch (JSONException ex) {}
			}
		}
	}
	
	/**
	 * 将同步资源列表保存到localEntries中
	 * @param info 云同步资源信息对象
	 */
	public final void recordLocalEntry(final ResourceInfo info) {
		// Each call adds the entry for info.name, or replaces it, with its time and checksum;
		// isEntryChanged compares these with backupData. Records must be added before an upload is
		// built or a restore runs, since both read localEntries.
		if (localEntries == null) {
			localEntries = new JSONObject();
		}
		try {
		    final JSONObject fileObject = new JSONObject();
			fileObject.put("mtime", info.time);
			fileObject.put("md5", info.checksum);
			localEntries.put(info.name, fileObject);
		} catch (JSONException ex) {}
	}
	
	/**
	 * 释放localEntries对象对于资源的占用
	 */
	public final void clearLocalEntries() {
		// After this call, isEntryChanged reports every file as changed and restoreSettings
		// returns false until new entries are recorded.
		localEntries = null;
	}
	
	/**
	 * 载入备份信息存放对象
	 */
	private final void ensureBackupLoaded() {
		// Loads the record only once. A missing or unparsable file gives an empty object, so
		// backupData is never null after this call and later lookups just find no entries.
		if (backupData == null) {
		    String backupInfo = readBackupFile();
		    if (backupInfo != null) {
		        try {
		            backupData = new JSONObject(backupInfo);			        
		        } catch (JSONException ex) {}
		    }
		    if (backupData == null) {
		        backupData = new JSONObject();
		    }
		}
	}
	
	/**
	 * 封装日期格式
	 * @param seconds 系统秒数
	 * @return 封装好的日期字符串，如2012-10-11
	 */
	public final static String formatDate(int seconds) {
		// Turns seconds since the epoch into year-month-day in the default time zone, padding
		// month and day to two digits; month 3 and day 7 give "-03-07". The 1000L makes the
		// multiplication use long, since an int product would overflow for any time beyond about
		// 24 days.
		final Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(seconds * 1000L);
		final int year = calendar.get(Calendar.YEAR);
		final int month = calendar.get(Calendar.MONTH) + 1;
		final int day = calendar.get(Calendar.DAY_OF_MONTH);
		final StringBuilder builder = new StringBuilder();
		builder.append(year).append('-');
		if (month < 10) { 
		    builder.append('0');
		}
		builder.append(month).append('-');
		if (day < 10) {
		    builder.append('0');
		}
		builder.append(day);
		return builder.toString();
	}
	
	/**
	 * 从文件中读取json对象
	 * @param filename 包含json对象的filename文件
	 * @return json对象，如果出现异常返回null
	 */
	public final static JSONObject readJsonFile(final String filename) {
		// Reads a JSON file from the cache directory; any failure, including a missing file or
		// invalid JSON, returns null.
		final String fullPath = GlobalState.sysCachePath + filename;
		final File file = new File(fullPath);
		JSONObject jsonObject = null;
		try {
		    final FileInputStream fileInputStream = new FileInputStream(file);
		    byte[] arrays = new byte[fileInputStream.available()];
		    fileInputStream.read(arrays);
		    fileInputStream.close();
		    String jsonStr = new String(arrays, "UTF-8");
		    jsonObject = new JSONObject(jsonStr);
		} catch (Exception ex) {}
		return jsonObject;
	}
	
	/**
	 * 判断指定的配置文件是否有变化
	 * @param filename 指定的配置文件名
	 * @return mtime或md5一致、或本地没有该项时返回false，否则返回true
	 */
	public final boolean isEntryChanged(final String filename) {
		// Decides whether a file must be uploaded. With no local records it returns true. A file
		// absent from the backup record counts as changed, and one absent from the local records
		// counts as unchanged. When both exist, equal mtimes mean unchanged, and different mtimes
		// mean changed only if the md5 values also differ. For example, backup {mtime 0, md5 "x"}
		// against local {mtime 1500, md5 "x"} gives false; with local md5 "y" it gives true.
		ensureBackupLoaded();
		if (backupData != null && localEntries != null) {
		    JSONObject remoteFileObject = null;
		    JSONObject localFileObject = null;
		    try {
		        remoteFileObject = backupData.getJSONObject(filename);
		    } catch (JSONException ex) {
		        return true;
		    }
		    try {
                localFileObject = localEntries.getJSONObject(filename);
            } catch (JSONException ex) {
                return false;
            }
            
            final int remoteFileTime = remoteFileObject.optInt("mtime");
            final int localFileTime = localFileObject.optInt("mtime");
            if (remoteFileTime != localFileTime) {
                final String remoteFileChecksum = remoteFileObject.optString("md5");
                final String localFileChecksum = localFileObject.optString("md5");
                return !remoteFileChecksum.equals(localFileChecksum);
            }
            return false;
		}
		// Reached only when localEntries is null, because ensureBackupLoaded always leaves
		// backupData set.
		return true;
	}
	
	/**
     * 删除json配置文件
     */
    public final void deleteConfigFiles() {
        // Deletes the three files used during upload and restore from the cache directory,
        // skipping any that are absent.
        final String sysPath = GlobalState.sysCachePath;
        final File androidFile = new File(sysPath + "android.conf");
        if (androidFile.exists()) {
            androidFile.delete();
        }
        final File pubFile = new File(sysPath + "pub.conf");
        if (pubFile.exists()) {
            pubFile.delete();
        }
        final File phraseFile = new File(sysPath + "PUB_PHRASE.RES");
        if (phraseFile.exists()) {
            phraseFile.delete();
        }
    }
	
	/**
	 * 资源占用清理
	 */
	private final void clear() {
		// Called from release(); after this, backupData is reloaded from disk the next time it is
		// used.
		localEntries = null;
		backupData = null;
		listener = null;
		deleteConfigFiles();
	}	
}
