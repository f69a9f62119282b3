/*
 * Turns the int preference constants declared here into SharedPreferences key strings at runtime,
 * through a lazily created singleton. The first getString or getKey call triggers loadStrings
 * under the class lock. It reads the properties asset and finds each property name as a static
 * field by reflection, using that field's Integer as the slot. It then looks up the property value
 * as a string resource name and stores the resource text in a SparseArray. The array is published
 * through a volatile field only once complete, and later lookups read it without locking; calls
 * made while Global.getContext() is null get an empty string and retry next time.
 */
package com.baidu.input.pub;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.SparseArray;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.Set;

/**
 * SharedPreferences are accessed via keys. Each key is identified here by an
 * int constant; the actual key string is resolved at runtime:
 * assets/preference_key.properties maps a constant's field name to the name
 * of a string resource, whose value is the key.
 */
public class PreferenceKeys {

	/**
	 * String-typed, so loadStrings skips it even if the properties asset names it; only Integer
	 * fields become slots.
	 */
	public static final String				TAG										= "zzx";

	public static final boolean				ENABLE_LOG								= false;

	// Properties
	private volatile SparseArray<String>	strings;

	/**
	 * Each value is a slot in the loaded SparseArray and each field name doubles as the property
	 * name looked up by reflection, so renaming a field drops its key unless the asset entry is
	 * renamed with it, and changing a value moves the key to another slot.
	 */
	public static final int					PREF_KEY_LOGIN_SETTING					= 0;
	public static final int					PREF_KEY_GENERAL_SETTING				= 1;
	public static final int					PREF_KEY_VIRTUAL						= 2;
	public static final int					PREF_KEY_HARD_KEYBOARD					= 3;
	public static final int					PREF_KEY_CIKU							= 4;
	public static final int					PREF_KEY_ADVANCED_SETTING				= 5;

	public static final int					PREF_KEY_CLOUD_BACKUP					= 6;
	public static final int					PREF_KEY_UPDATE							= 7;
	public static final int					PREF_KEY_HELP							= 8;

	public static final int					PREF_KEY_PORTINPUT						= 9;
	public static final int					PREF_KEY_LANDINPUT						= 10;
	public static final int					PREF_KEY_ZICIFREQ						= 11;
	public static final int					PREF_KEY_BHCUT							= 12;
	public static final int					PREF_KEY_WORDASSCO						= 13;
	public static final int					PREF_KEY_EMOJI_ON_INPUT					= 14;
	public static final int					PREF_KEY_EMOJI_ON_LX					= 15;
	public static final int					PREF_KEY_MMLX							= 16;
	public static final int					PREF_KEY_MOHU							= 17;
	public static final int					PREF_KEY_MH0							= 18;
	public static final int					PREF_KEY_MH1							= 19;
	public static final int					PREF_KEY_MH2							= 20;
	public static final int					PREF_KEY_MH3							= 21;
	public static final int					PREF_KEY_MH4							= 22;
	public static final int					PREF_KEY_MH5							= 23;
	public static final int					PREF_KEY_MH6							= 24;
	public static final int					PREF_KEY_MH7							= 25;
	public static final int					PREF_KEY_MH8							= 26;
	public static final int					PREF_KEY_MH9							= 27;
	public static final int					PREF_KEY_MH10							= 28;
	public static final int					PREF_KEY_MH11							= 29;
	// 字符显示
	public static final int					PREF_KEY_BIG5							= 30;
	public static final int					PREF_KEY_CORRECTED1						= 31;
	public static final int					PREF_KEY_KP_TIP_SHOW					= 32;
	// 联想设置
	public static final int					PREF_KEY_MIXENCH_SENTENCE				= 33;
	public static final int					PREF_KEY_JUZI							= 34;
	public static final int					PREF_KEY_WBPY							= 35;
	public static final int					PREF_KEY_YUNSHURU						= 36;
	// 输入设置
	public static final int					PREF_KEY_PY26LISTFILTER					= 37;

	// 手写识别引擎
	public static final int					PREF_KEY_PORTHWRECMODE					= 38;
	public static final int					PREF_KEY_LANDHWRECMODE					= 39;
	public static final int					PREF_KEY_HWSPEED						= 40;
	public static final int					PREF_KEY_HWCOLORIDX						= 41;
	public static final int					PREF_KEY_HWBRUSH						= 42;
	public static final int					PREF_KEY_TRACEOPT1						= 43;
	public static final int					PREF_KEY_TRACEOPT2						= 44;
	public static final int					PREF_KEY_HASDASH						= 45;
	public static final int					PREF_KEY_RNG2							= 46;
	public static final int					PREF_KEY_HKCHOOSER						= 47;
	public static final int					PREF_KEY_ARROWCTRL						= 48;
	public static final int					PREF_KEY_HWLIAN							= 49;

	public static final int					PREF_KEY_T9								= 50;
	public static final int					PREF_KEY_ADDSPACE						= 51;
	public static final int					PREF_KEY_CAP_FIRST_WORD					= 52;
	public static final int					PREF_KEY_ENSORT							= 53;
	public static final int					PREF_KEY_AUTO_ADD_PUNC					= 54;
	public static final int					PREF_KEY_SPACEVOICE						= 55;
	public static final int					PREF_KEY_91SYN							= 56;

	public static final int					PREF_KEY_POPICON						= 57;
	public static final int					PREF_KEY_SLIDINGSETTING					= 58;
	public static final int					PREF_KEY_MINIMODE						= 59;
	public static final int					PREF_KEY_SHOWPRESS						= 60;
	public static final int					PREF_KEY_SHOWDRAGLINE					= 61;
	public static final int					PREF_KEY_SHOWHINT						= 62;
	public static final int					PREF_KEY_SOFTINPUT						= 63;
	public static final int					PREF_KEY_CANDWORDSIZE					= 64;
	public static final int					PREF_KEY_VIBRATE						= 65;
	public static final int					PREF_KEY_KEYWAV							= 66;
	public static final int					PREF_KEY_SPACE2LX						= 67;
	public static final int					PREF_KEY_KEYMASK						= 68;
	public static final int					PREF_KEY_FORCE9D						= 69;
	public static final int					PREF_KEY_EXVIEW							= 70;
	public static final int					PREF_KEY_HASHARD						= 71;
	public static final int					PREF_KEY_BDT4							= 72;
	public static final int					PREF_KEY_CANDSIZE						= 73;
	public static final int					PREF_KEY_HARDINPUT						= 74;

	public static final int					PREF_KEY_DEL_BIWORDS					= 75;
	// 词库管理
	// 本地词库
	public static final int					PREF_KEY_CIKULIST						= 76;
	public static final int					PREF_KEY_IMPT_CONTACT					= 77;
	public static final int					PREF_KEY_CIKUAUTOIMPORT					= 78;
	public static final int					PREF_KEY_CIKULISTPREF2					= 79;
	public static final int					PREF_KEY_CIKULISTPREF3					= 80;
	public static final int					PREF_KEY_CIKULISTPREF4					= 81;
	public static final int					PREF_KEY_CIKULISTPREF5					= 82;
	public static final int					PREF_KEY_CIKULISTPREF6					= 83;
	public static final int					PREF_KEY_CIKULISTPREF7					= 84;
	public static final int					PREF_KEY_CIKULISTPREF8					= 85;
	public static final int					PREF_KEY_CIKULISTPREF20					= 86;
	public static final int					PREF_KEY_CIKULISTCLEAN					= 87;
	public static final int					PREF_KEY_CIKUBACKUPRECOVER				= 88;
	public static final int					PREF_KEY_CLOUDOPTIMIZATION				= 89;
	public static final int					PREF_KEY_UPFREQ_5_2						= 90;
	public static final int					PREF_KEY_RESET1							= 91;
	public static final int					PREF_KEY_FLOATWINDOW					= 92;
	public static final int					PREF_KEY_SHUANGPIN						= 93;
	public static final int					PREF_KEY_SPDIY							= 94;
	public static final int					PREF_KEY_SP10DIY						= 95;
	public static final int					PREF_KEY_SPEDIT2						= 96;
	public static final int					PREF_KEY_SPEDIT6						= 97;
	public static final int					PREF_KEY_EXPT2							= 98;
	public static final int					PREF_KEY_IMPT2							= 99;
	public static final int					PREF_KEY_RESET2							= 100;
	public static final int					PREF_KEY_WBMODE							= 101;
	public static final int					PREF_KEY_PHRASE							= 102;
	public static final int					PREF_KEY_EXPT3							= 103;
	public static final int					PREF_KEY_IMPT3							= 104;
	public static final int					PREF_KEY_RESET3							= 105;
	public static final int					PREF_KEY_EXPT4							= 106;
	public static final int					PREF_KEY_IMPT4							= 107;
	public static final int					PREF_KEY_RESET4							= 108;
	public static final int					PREF_KEY_DEFAULT_SETTING				= 109;
	public static final int					PREF_KEY_CIKUNETWORKSYN					= 110;
	public static final int					PREF_KEY_CIKUPCIMPORT					= 111;
	public static final int					PREF_KEY_CIKUNETWORKCLEAN				= 112;
	public static final int					PREF_KEY_BACKUPSETTINGS5_2				= 113;
	public static final int					PREF_KEY_RECOVERYSETTINGS5_2			= 114;
	public static final int					PREF_KEY_CLEARSETTINGS5_2				= 115;
	// 其它设置
	public static final int					PREF_KEY_IMEUPDATE						= 116;
	public static final int					PREF_KEY_AUTOUP							= 117;
	public static final int					PREF_KEY_WIFI_AUTO_DOWN					= 118;
	public static final int					PREF_KEY_FEEDBACK						= 119;
	public static final int					PREF_KEY_COMMD							= 120;

	public static final int					PREF_KEY_HELP_4_HELPPREF				= 121;
	public static final int					PREF_KEY_USEREXP						= 122;
	public static final int					PREF_KEY_SERVICE_AGREEMENT				= 123;
	public static final int					PREF_KEY_ABOUT							= 124;
	public static final int					PREF_KEY_PHRASE_4_SWITCH				= 125;
	public static final int					PREF_KEY_CI_EDIT						= 126;

	public static final int					PREF_KEY_EXPT5							= 127;
	public static final int					PREF_KEY_IMPT5							= 128;
	public static final int					PREF_KEY_CPIDX							= 129;

	public static final int					PREF_KEY_FRONT_QUICK_NOTE_ROOT			= 130;
	public static final int					PREF_KEY_FLOAT_ALLOW_ICON				= 131;
	public static final int					PREF_KEY_FLOAT_ALLOW_FLING				= 132;
	public static final int					PREF_KEY_FLOAT_STICK_LEFT				= 133;
	public static final int					PREF_KEY_FRONT_QUICK_NOTE				= 134;
	public static final int					PREF_KEY_FLOAT_ALLOW_NOTIFICATION		= 135;

	public static final int					PREF_KEY_PHONEDN						= 136;
	public static final int					PREF_KEY_IMPT1							= 137;
	public static final int					PREF_KEY_BDPHONE						= 138;
	public static final int					PREF_KEY_CANTONESE_VOICE_INPUT			= 139;
	public static final int					PREF_KEY_STATUS_NET_SEL_INPUT_TYPE		= 140;

	public static final int					PREF_KEY_ZHUYIN							= 141;
	public static final int					PREF_KEY_CANGJIE						= 142;
	public static final int					PREF_KEY_SKT1							= 143;
	public static final int					PREF_KEY_SKT1_TIME						= 144;
	public static final int					PREF_KEY_SKT1_NAME						= 145;
	public static final int					PREF_KEY_SKT1_TYPE						= 146;
	public static final int					PREF_KEY_IS_MM_PRIVATE					= 147;
	public static final int					PREF_KEY_SKT_RECORD						= 148;
	public static final int					PREF_KEY_OEM_HOTWORD_UPDATE				= 149;

	public static final int					PREF_KEY_SELECTSAVEPATH					= 150;
	public static final int					PREF_KEY_SELECTSAVEPATH_TIME			= 151;
	// 自定义主题
	public static final int					PREF_KEY_CUSTTHEME						= 152;
	// 自定义主题收到配置
	public static final int					PREF_KEY_CUSTTHEME_RECEIVE				= 153;
	// 自定义主题收到配置应用
	public static final int					PREF_KEY_CUSTTHEME_APPLIED				= 154;
	public static final int					PREF_KEY_MOHU_CONFIG					= 155;
	public static final int					PREF_KEY_EMOJI							= 156;
	public static final int					PREF_KEY_TYPETOUCHEFFECT				= 157;

	public static final int					PREF_KEY_TRACEOPT						= 158;
	public static final int					PREF_KEY_HWDASHRANGE4_3					= 159;
	public static final int					PREF_KEY_KEYHANDMODE					= 160;
	public static final int					PREF_KEY_SPPREFINDEX					= 161;
	public static final int					PREF_KEY_SP10PREFINDEX					= 162;
	public static final int					PREF_KEY_PHRASE_CONFIG					= 163;

	// 剪贴板
	public static final int					PREF_KEY_FRONT_CLIP_CHANGED_TIMES		= 164;
	public static final int					PREF_KEY_FRONT_CLIP_NEW					= 165;
	// 信息中 转入 快捷输入
	public static final int					PREF_KEY_QUICKINPUT_EXIT				= 166;
	public static final int					PREF_KEY_QUICKINPUT_MOREPANEL_CLOSED	= 167;
	public static final int					PREF_KEY_QUICKINPUT_ENTRY				= 168;
	public static final int					PREF_KEY_QUICKINPUT_NOTE				= 169;

	public static final int					PREF_KEY_EN_FIND_PORT					= 170;
	public static final int					PREF_KEY_EN_FIND_LAND					= 171;
	public static final int					PREF_KEY_EN_FIND_HARD					= 172;

	public static final int					PREF_KEY_ALLOW_CONTENT					= 173;

	public static final int					PREF_KEY_TOP_OFFSET						= 174;
	public static final int					PREF_KEY_NOT_SHOW_DOWNLOADBAR			= 175;

	public static final int					PREF_KEY_LAST_INPUT_HEIGHT				= 176;

	public static final int					PREF_KEY_SEARCH_KEYWORD					= 177;
	public static final int					PREF_KEY_SEARCH_UC_BROWSER				= 178;
	public static final int					PREF_KEY_SEARCH_URL						= 179;

	public static final int					PREF_KEY_FORCE_UPDATE_FLAG				= 180;
	public static final int					PREF_KEY_FORCE_UPDATE_EXPIRATION_DAYS	= 181;
	public static final int					PREF_KEY_FORCE_UPDATE_FIRST_CLIENT_REQUEST_NOTI
																					= 182;
	public static final int					PREF_KEY_FORCE_UPDATE_FIRST_SERVER_REQUEST_NOTI
																					= 183;
	public static final int					PREF_KEY_FORCE_UPDATE_SPECIFIED_VERSION	= 184;
	public static final int					PREF_KEY_FORCE_UPDATE_LESSTHAN_VERSION	= 185;

	public static final int					PREF_KEY_IGNORE_VERSION_FOR_SILENT_DOWNLOAD
																					= 186;
	public static final int					PREF_KEY_IGNORE_VERSION_FOR_AUTO_CHECK	= 187;
	public static final int					PREF_KEY_SILENT_DOWNLOAD_FILE_SIZE		= 188;
	public static final int					PREF_KEY_SILENT_DOWNLOAD_NETLEVEL		= 189;

	public static final int					PREF_KEY_GBK							= 190;
	public static final int					PREF_KEY_ZISHIYING						= 191;
	public static final int					PREF_KEY_KEYWRIATE						= 192;
	public static final int					PREF_KEY_CIKULISTPREF					= 193;
	public static final int					PREF_KEY_HANDWRITING					= 194;
	public static final int					PREF_KEY_SOFTH							= 195;
	public static final int					PREF_KEY_FLOATWINDOW_CUSTOM				= 196;

	/**
	 * Declared before 197, which does not matter: slots come from values, not declaration order,
	 * so only names and values have to match the asset.
	 */
	public static final int					PREF_KEY_CELLMAN						= 198;
	public static final int					PREF_KEY_NOTI							= 197;

	public static final int					PREF_KEY_APP_RECOMMAND					= 199;

	public static final int					PREF_KEY_WORDUPDATE						= 200;
	public static final int					PREF_KEY_UPLOAD_INFO					= 201;

	public static final int					PREF_KEY_FLOAT_INPUT_STATUS_ICON		= 202;
	public static final int					PREF_KEY_KEYWAV_SKIN					= 203;

	public static final int					PREF_KEY_FLOAT_TOP_OFFSET_LANDSCAPE		= 204;

	public static final int					PREF_KEY_FLOAT_GUIDE_COUNT				= 205;
	public static final int					PREF_KEY_FLOAT_GUIDE_CAN_SHOWN			= 206;
	public static final int					PREF_KEY_FLOAT_OPEN_MIUI				= 207;

	public static final int					PREF_KEY_FRONT_QUICK_NOTIFICATION		= 208;
	public static final int					PREF_KEY_FLOAT_MODE						= 209;
	public static final int					PREF_KEY_FLOAT_MODE_IS_ALPHA_AUTO		= 210;
	public static final int					PREF_KEY_FLOAT_MODE_ALPHA_VALUE			= 211;
	public static final int					PREF_KEY_WB_CODE_HINT					= 212;

	public static final int					PREF_KEY_SKT1_VERSION					= 213;

	public static final int					PREF_KEY_SCENE_DATA_VERSION				= 214;

	public static final int					PREF_KEY_OFFLINE_VOICE_TIP_TIMESTAMP	= 215;

	public static final int					PREF_KEY_OFFLINE_VOICE_TIP_TIME			= 216;

	/** offline down need wifi */
	public static final int					PREF_KEY_OFFLINE_NEED_WIFI_DOWN			= 217;

	/** new version introduction */
	public static final int					PREF_KEY_NEW_VERSION_INTRODUCTION		= 218;

	/** auto sync user ciku in wifi */
	public static final int					PREF_KEY_AUTO_SYN_USERCIKU_IN_WIFI		= 219;

	/** 搜索框云输入 和 输入匹配 联想 支持的版本号*/
	public static final int					PREF_KEY_SEARCHBOX_SUPPORT_VERSIONCODE	= 220;

	/** 震动皮肤 */
	public static final int					PREF_KEY_VIBRATE_SKIN					= 221;

	public static final int					PREF_KEY_SILENT_LAST_CHECK_TIME			= 222;

	/** 剪切板信息相关 **/
	public static final int					PREF_KEY_FRONT_CLIP_CONTENT				= 223;

	public static final int					PREF_KEY_FRONT_CLIP_ADDITIONAL_CHANGED_TIMES
																					= 224;

	public static final int					PREF_KEY_FRONT_CLIP_ADDITIONAL_CONTENT	= 225;

	/** 云同步 */
	public static final int					PREF_KEY_CIKUSYNC						= 226;

	/** 登陆接口配置开关 */
	public static final int					PREF_KEY_LOGIN							= 227;
	public static final int					PREF_KEY_LOGIN_ACCOUNT_TYPE				= 228;

	// 联想词 -- 本地联想开关 key 229
	public static final int					PREF_KEY_SUG_LOCAL_SWITCH				= 229;

	/** 联网联想提示开关 **/
	public static final int					PREF_KEY_SUG_CARD_HINT					= 230;

	/** 所有字符串单例 */
	private static volatile PreferenceKeys	instance								= null;

	/**
	 * Double-checked locking on the class object: the unlocked null test keeps the common path
	 * lock-free, the second test inside the lock stops two threads that both saw null from each
	 * creating an instance, and the volatile field makes the built object visible to other
	 * threads.
	 */
	public static PreferenceKeys getInstance() {
		if (instance == null) {
			synchronized (PreferenceKeys.class) {
				if (instance == null) instance = new PreferenceKeys();
			}
		}
		return instance;
	}

	private SparseArray<String> getStrings() {
		// Same double-checked pattern and same class lock as getInstance. If loadStrings returns
		// without assigning, because no context exists yet or the asset could not be read, strings
		// stays null, this returns null, and the next call tries again instead of caching the
		// failure.
		if (strings == null) {
			synchronized (PreferenceKeys.class) {
				if (strings == null) loadStrings();
			}
		}
		return strings;
	}

	private PreferenceKeys() {
	}

	private void loadStrings() {
		// The strings check repeats the guard for callers already inside the lock; with no global
		// context there is nothing to read the asset or resources from, so strings is left null
		// for a later retry.
		if (strings != null || Global.getContext() == null) return;
		final Context context = Global.getContext().getApplicationContext();
		InputStream is = null;
		try {
			final AssetManager am = context.getAssets();
			is = am.open("preference_key.properties");
			final Properties prop = new Properties();
			// Properties.load parses the asset as ISO-8859-1 key=value lines; the keys are field
			// names and the values are string resource names.
			prop.load(is);
			final Set<Object> keys = prop.keySet();
			final SparseArray<String> map = new SparseArray<String>();
			// Property iteration order is unspecified; it only affects the result when two
			// property names yield the same int, where whichever comes first wins through the
			// map.get check below.
			for (Object key : keys) {
				// String.valueOf turns each Properties key object into the field name text used
				// both for reflection and for getProperty.
				final String k = String.valueOf(key);
				// Each entry has its own try, so a name with no matching field, or any other
				// failure on one entry, is printed and skipped while the remaining entries still
				// load.
				try {
					// the property name is the name of one of the int constants above
					final Object tmp = ReflectUtils.getStaticFieldValue(PreferenceKeys.class, k);
					// Only Integer-valued fields are slots; a property that names a field of any
					// other type, such as TAG or the instance field, is ignored.
					if (tmp != null && tmp instanceof Integer) {
						final int sk = (Integer) tmp;
						// Keeps the first string stored for a slot, so a later property resolving
						// to the same int cannot overwrite it.
						if (map.get(sk) == null) {
							// Properties.load drops whitespace before a value but keeps trailing
							// spaces, which would make getIdentifier miss the resource; trim
							// removes them.
							final String val = prop.getProperty(k).trim();
							final String packageName = context.getPackageName();
							// getIdentifier resolves the name to a string resource id in this
							// app's package and returns 0 when no such resource exists; such
							// entries are left out, so getString later returns null for that slot.
							final int id = context.getResources().getIdentifier(val, "string",
									packageName);
							if (id != 0) {
								// The resource text, not the resource name, becomes the preference
								// key, and it is read under the current resource configuration.
								final String name = context.getString(id);
								map.put(sk, name);
							}

						}
					}
				} catch (Exception e) {
					// Prints and continues; nothing else is recorded, so a skipped entry shows up
					// only as a missing slot.
					e.printStackTrace();
				}
			}
			// Assigned only after every entry is processed, so through the volatile write other
			// threads see either null or the full map, never a half-filled one; an IOException
			// from open or load skips this line and leaves strings null.
			strings = map;
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			// Closes the asset stream on every path, including a failed load; a null stream means
			// open itself failed.
			if (is != null) {
				try {
					is.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * 获取某一个key对应的string
	 */
	public String getString(int key) {
		final SparseArray<String> ss = getStrings();
		// There are two kinds of miss: if the map never loaded this returns an empty string, but
		// if it loaded without the requested slot, SparseArray.get returns null. That happens for
		// a key with no property or no resource, or a number with no constant; for example
		// getString(231) on a loaded map gives null.
		return ss != null ? ss.get(key) : "";
	}

	/**
	 * Same lookup as getString, under the name the settings and task code use.
	 */
	public String getKey(int key) {
		return getString(key);
	}

	/**
	 * 获得编号的数量
	 */
	public int length() {
		// A fixed count equal to the largest constant, PREF_KEY_SUG_CARD_HINT at 230, plus one; it
		// is not derived from the fields or from the loaded map, so it does not change when a
		// constant is added or a key fails to load.
		return 231;
	}

}
