package com.baidu.input;

import android.content.pm.PackageInfo;

import com.baidu.input.ime.cloudinput.CloudInfo;
import com.baidu.input.ime.cloudinput.CloudLog;
import com.baidu.input.ime.cloudinput.CloudOutputService;
import com.baidu.input.ime.cloudinput.CloudSetting;
import com.baidu.input.ime.cloudinput.manage.CloudDataManager;
import com.baidu.input.pub.CellInfo;
import com.baidu.input.pub.CoreString;
import com.baidu.input.pub.IdmapCellInfo;
import com.baidu.input.pub.KeywordInfo;
import com.baidu.input.pub.PhraseGPInfo;
import com.baidu.input.pub.PhraseInfo;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;

/**
 * Stand-in for the native input engine (the "Pl" interface that InputCore extends). The engine
 * is not rebuilt: this plain Java class lets the input method run. The letters typed come back
 * as a candidate, after the kept words of that code; no dictionary or handwriting data is held,
 * so those counts and versions are zeros. Kept in memory: the cell dictionaries that the program
 * installs, the phrase groups and phrases, the contacts imported and the words committed or
 * imported (PlImportWords), written to the user words file as they are kept, and by
 * PlExportWords, and read back from it at PlInit in place of those kept before; PlPhraseExport
 * and PlPhraseImport write and read the groups and phrases as text. After letters are
 * committed, the association list holds the phrases whose code they are, as idmap entries (see
 * PlGetStr). Cloud requests and replies are plain name=value lines (see PlCloudGetReqData). The
 * engine library that InputCore loads (inputcore.c beside this file) is empty; all work is done
 * here.
 */
public class PlumCore {

	private String		input		= "";
	private int			cikuSize;
	private int			cikuFilled;

	/** The engine's files, as InputCore hands them; entry 2 is the user words file. */
	private String[]	paths;
	/** The words kept, in order, each once: { word, code }; a word committed is its own code. */
	private final ArrayList<String[]> words = new ArrayList<String[]>();
	/** The candidates of the input: the kept words of its code, then the letters typed. */
	private final ArrayList<String> offered = new ArrayList<String>();

	public void PlInit(String[] paths, PackageInfo pkgInfo, boolean verified) {
		input = "";
		this.paths = paths;
		words.clear();
		if (paths != null && paths.length > 2) {
			readWords(paths[2]);
		}
	}

	/** Writes the words kept to the user words file, as an export writes them. */
	public void PlFlush() {
		if (paths != null && paths.length > 2 && paths[2] != null && !words.isEmpty()) {
			PlExportWords(paths[2], (byte) 0);
		}
	}

	/**
	 * Keeps the word under its code, once; the caller then writes the user words file anew.
	 * Returns whether the word was new.
	 */
	private boolean keepWord(String word, String code) {
		for (String[] w : words) {
			if (w[0].equals(word) && w[1].equals(code)) {
				return false;
			}
		}
		return words.add(new String[] { word, code });
	}

	public void PlClose() {
		input = "";
	}

	public void PlClean() {
		input = "";
	}

	// 输入与候选

	/**
	 * Takes the typed codes up to the first 0 as the input. Returns the candidate count.
	 */
	public int PlFind(byte[] codes, int selected, int type, int sessionId) {
		int len = 0;
		while (codes != null && len < codes.length && codes[len] != 0) {
			len++;
		}
		input = len > 0 ? new String(codes, 0, len) : "";
		found.clear();
		offered.clear();
		for (String[] w : words) {
			if (w[1].equals(input) && !w[0].equals(input)) {
				offered.add(w[0]);
			}
		}
		offered.add(input);
		return PlCount(0);
	}

	/**
	 * List 0 holds the kept words whose code is the typed letters and then the letters, or with
	 * no input the association that PlQueryCmd made; other lists are empty.
	 */
	public int PlCount(int listType) {
		return listType != 0 ? 0 : input.length() > 0 ? offered.size() : found.size();
	}

	/**
	 * An associated phrase comes as an idmap entry: one char, its id, typed CS_YAN_LX, which the
	 * program looks up with PlIdmapCellGetinfoById and offers with the other phrases of the code.
	 */
	public int PlGetStr(CoreString cs, int index, int listType) {
		// Mode 4 (wubi with punctuation, InputCore.getStrWithMode) reads the candidates of list 0.
		if (listType == 4) {
			listType = 0;
		}
		if (index >= 0 && index < PlCount(listType)) {
			boolean phrase = input.length() == 0;
			cs.value = phrase ? String.valueOf((char) (PHRASE_ID + phrases.indexOf(found.get(index)))) : offered.get(index);
			cs.type = phrase ? CoreString.CS_YAN_LX : 0;
			cs.index = index;
			return cs.value.length();
		}
		cs.value = null;
		return 0;
	}

	/** The text shown for the input, one width unit per letter. */
	public String PlGetShow(int start, byte[] widths) {
		if (widths != null) {
			for (int i = 0; i < widths.length && i < input.length(); i++) {
				widths[i] = 1;
			}
		}
		return input;
	}

	/**
	 * Selecting a candidate (command 1) commits it and empties the input; it is kept as a word of
	 * the letters typed. Association (command 41) after the letters are committed lists the phrases
	 * of open groups whose code they are.
	 */
	public int PlQueryCmd(int index, int cmd) {
		if (cmd == 41) {
			found.clear();
			for (PhraseInfo p : phrases) {
				PhraseGPInfo g = findGroup(p.group_id);
				if (p.code.equals(committed) && g != null && g.is_open) {
					found.add(p);
				}
			}
		}
		if (cmd == 1) {
			committed = input;
			if (input.length() > 0 && keepWord(index >= 0 && index < offered.size() ? offered.get(index) : input, input)) {
				PlFlush();
			}
			found.clear();
			input = "";
		}
		return 0;
	}

	/** Every typed letter matches: { matched length, input length }. */
	public int[] PlMatchInfo(int code) {
		return new int[] { input.length(), input.length() };
	}

	public int PlGetMatchLen() {
		return input.length();
	}

	public int PlGetExFlag(int index) {
		return 0;
	}

	public int PlIsLongJP() {
		return 0;
	}

	public String PlFindFT(String s) {
		return s;
	}

	public int PlFindUsWord(String prefix, int max) {
		return 0;
	}

	public int PlAdjustEnWord(String word, int mode) {
		return 0;
	}

	public int PlAdjustCnWordbyUni(String word, String context, int mode) {
		return 0;
	}

	public void PlSetEncase(byte[] flags) {
	}

	public void PlSetKeyMap(int code, char value) {
	}

	public void PlCleanKeyMap() {
	}

	public void PlSetSP(String name) {
	}

	public int PlGetSPMapSheng(byte key, byte[] out) {
		return 0;
	}

	public int PlGetSPMapYun(byte key, byte[] out) {
		return 0;
	}

	public int PlGetHotLetter(byte[] out) {
		return 0;
	}

	public byte[] PlGetHWPinyin(char c, int mode) {
		return null;
	}

	public int PlConfig(byte[] config, int type) {
		return 0;
	}

	// 按键纠错

	public int PlKpAppendPoint(int x, int y, short dot, short dmb, int flags, byte flg, int sessionId) {
		return 0;
	}

	public int PlKpDeletePoint(int x, int y, int type, int sessionId) {
		return 0;
	}

	public String PlKpFindChCor(int index) {
		return null;
	}

	public int PlKpQueryIecTip(int index, byte[] chars, byte[] flags) {
		return 0;
	}

	// 手写

	public int PlHandWritingRecognizeAppand(short[] points, int mode) {
		return 0;
	}

	/** No handwriting data is loaded; null unloads, which always succeeds. */
	public int PlHandWritingRefresh(String path) {
		return path == null ? 0 : -1;
	}

	public int PlHandWritingVersion() {
		return 0;
	}

	// 词库与细胞词库

	/**
	 * The bundled dictionary is streamed in parts; the stand-in keeps no words, only checks that
	 * the parts fill the announced length.
	 */
	public boolean PlCiKuAlloc(int length, int eid) {
		cikuSize = length;
		cikuFilled = 0;
		return length > 0;
	}

	public boolean PlCiKuAppend(byte[] data, int start, int len, int eid) {
		if (start < 0 || len < 0 || start + len > cikuSize || len > data.length) {
			return false;
		}
		cikuFilled = Math.max(cikuFilled, start + len);
		return true;
	}

	public boolean PlCiKuCheck(int total, int eid) {
		return total == cikuSize && cikuFilled == total;
	}

	public int PlGetGramVersion() {
		return 0;
	}

	public int PlGramRefresh(String path) {
		return -1;
	}

	public int PlGetCangjieVer() {
		return 0;
	}

	public int PlGetZhuyinCzVer() {
		return 0;
	}

	public int PlGetZhuyinHzVer() {
		return 0;
	}

	public int PlGetZhiDaHaoVer() {
		return 0;
	}

	/** Installed cells, in install order; client_guid is the id that the members take. */
	private final ArrayList<CellInfo> plCells = new ArrayList<>();
	private int plCellNextId;

	private CellInfo plCellFind(int id) {
		for (CellInfo c : plCells) {
			if (c.getID() == id) {
				return c;
			}
		}
		return null;
	}

	public int PlCellCount() {
		return plCells.size();
	}

	/** Fills the given array with copies of the installed cells; returns how many were filled. */
	public int PlCellGetinfo(CellInfo[] out) {
		int n = Math.min(out.length, plCells.size());
		for (int i = 0; i < n; i++) {
			out[i] = plCells.get(i).copy();
		}
		return n;
	}

	public int PlCellGetinfoById(CellInfo out, int id) {
		CellInfo c = plCellFind(id);
		if (c == null) {
			return -1;
		}
		out.client_guid = c.client_guid;
		out.server_guid = c.server_guid;
		out.inner_ver = c.inner_ver;
		out.ci_count = c.ci_count;
		out.enabled = c.enabled;
		out.name = c.name;
		return 0;
	}

	public int PlCellGetVer(int type) {
		return 0;
	}

	public int PlCellGetSysVER() {
		return 0;
	}

	public int PlCellGetCloudWhiteVer() {
		return 0;
	}

	/**
	 * Reads the cell file's header: the four-byte type the program checks ("bipt" or "bdsw"),
	 * then the stand-in's own layout of little-endian ints server id, version and word count,
	 * and the UTF-8 name up to a 0 byte or the end. A cell of the same server id is replaced and
	 * keeps its id. Returns the id, or -1 for a file that is no cell.
	 */
	public int PlCellInstall(String path) {
		byte[] b;
		try (InputStream in = new FileInputStream(path)) {
			b = in.readAllBytes();
		} catch (Exception e) {
			return -1;
		}
		java.nio.ByteBuffer buf = java.nio.ByteBuffer.wrap(b).order(java.nio.ByteOrder.LITTLE_ENDIAN);
		if (b.length < 17 || (buf.getInt(0) != 0x74706962 && buf.getInt(0) != 0x77736462)) {
			return -1;
		}
		int end = 16;
		while (end < b.length && b[end] != 0) {
			end++;
		}
		CellInfo c = new CellInfo();
		c.server_guid = buf.getInt(4);
		c.inner_ver = buf.getInt(8);
		c.ci_count = buf.getInt(12);
		c.name = new String(b, 16, end - 16, StandardCharsets.UTF_8);
		c.enabled = true;
		c.client_guid = plCellNextId++;
		for (int i = 0; i < plCells.size(); i++) {
			if (plCells.get(i).server_guid == c.server_guid) {
				c.client_guid = plCells.get(i).client_guid;
				c.enabled = plCells.get(i).enabled;
				plCells.set(i, c);
				return c.client_guid;
			}
		}
		plCells.add(c);
		return c.client_guid;
	}

	public int PlCellUninstall(int id) {
		return plCells.remove(plCellFind(id)) ? 0 : -1;
	}

	public int PlCellEnable(int id, boolean enable) {
		CellInfo c = plCellFind(id);
		if (c == null) {
			return -1;
		}
		c.enabled = enable;
		return 0;
	}

	public int PlIdmapCellInstall(String path) {
		return -1;
	}

	/** The ids from PHRASE_ID on are the kept phrases, in order; out gets the phrase. */
	public int PlIdmapCellGetinfoById(IdmapCellInfo out, int id) {
		int k = id - PHRASE_ID;
		if (k < 0 || k >= phrases.size()) {
			return -1;
		}
		out.data = phrases.get(k).word;
		return 0;
	}

	public int PlKeywordCellCount() {
		return 0;
	}

	public int PlKeywordCellInfoByIndex(KeywordInfo out, int index) {
		return -1;
	}

	public int PlKeywordCellInstall(String path, byte[] data, int type) {
		return -1;
	}

	public int PlKeywordCellUninstall(int id) {
		return -1;
	}

	public int PlKeywordFindLian(String text, int len) {
		return 0;
	}

	public int PlKeywordGetSentenceKeyword(CoreString out) {
		return 0;
	}

	/**
	 * Writes the words kept, one UTF-8 line each: the word, and its code after a space when it is
	 * not its own code. Returns how many, or -1 when it can't write.
	 */
	public int PlExportWords(String path, byte cellId) {
		StringBuilder sb = new StringBuilder();
		for (String[] w : words) {
			sb.append(w[0]).append(w[0].equals(w[1]) ? "" : " " + w[1]).append('\n');
		}
		return write(path, sb) ? words.size() : -1;
	}

	/**
	 * Keeps the words of a file in the export's form (a word alone is its own code; a UTF-8 byte
	 * order mark is skipped). Returns how many lines held a word, or -1 when it can't be read.
	 */
	public int PlImportWords(String path, int cellId) {
		int n = readWords(path);
		if (n >= 0) {
			PlFlush();
		}
		return n;
	}

	/** Keeps the words of a file in the export's form, as PlImportWords, without writing. */
	private int readWords(String path) {
		String[] lines = read(path);
		if (lines == null) {
			return -1;
		}
		int n = 0;
		for (String line : lines) {
			String[] w = line.trim().split("\\s+");
			if (w[0].length() > 0) {
				keepWord(w[0], w.length > 1 ? w[1] : w[0]);
				n++;
			}
		}
		return n;
	}

	/** The file's UTF-8 lines, or null when it can't be read. */
	private static String[] read(String path) {
		try (InputStream in = new FileInputStream(path)) {
			String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			return (text.startsWith("\uFEFF") ? text.substring(1) : text).split("\r?\n");
		} catch (Exception e) {
			return null;
		}
	}

	private static boolean write(String path, StringBuilder text) {
		try (java.io.OutputStream out = new java.io.FileOutputStream(path)) {
			out.write(text.toString().getBytes(StandardCharsets.UTF_8));
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public int PlImportOldUzFile(String uzPath, String oldPath) {
		return -1;
	}

	public int PlSymImport(String path, boolean overwrite) {
		return 0;
	}

	public int PlSymExport(String path) {
		return 0;
	}

	// 个性短语

	/**
	 * Reads a file in the export's form into groups (an open group is added for a name that no
	 * group has) and phrases. With overwrite a group's phrases are those of the file; without,
	 * the file's phrases join those that the group has, each phrase once. Returns the number of
	 * phrases added, or -1 when the file can't be read.
	 */
	public int PlPhraseImport(String path, boolean overwrite) {
		String[] lines = read(path);
		if (lines == null) {
			return -1;
		}
		PhraseGPInfo group = null;
		int n = 0;
		for (String line : lines) {
			int eq = line.indexOf('=');
			if (line.startsWith("[") && line.endsWith("]") && line.length() > 2) {
				String name = line.substring(1, line.length() - 1);
				group = null;
				for (PhraseGPInfo g : groups) {
					if (g.word.equals(name)) {
						group = g;
					}
				}
				if (group == null) {
					group = new PhraseGPInfo();
					group.word = name;
					group.is_open = true;
					PlPhraseGPEdit(group, (byte) 3);
				} else if (overwrite) {
					removePhrases(group.group_id);
				}
			} else if (group != null && eq > 0) {
				PhraseInfo p = new PhraseInfo();
				p.group_id = group.group_id;
				p.code = line.substring(0, eq);
				p.word = line.substring(eq + 1);
				boolean kept = false;
				for (PhraseInfo q : phrases) {
					kept |= q.group_id == p.group_id && q.code.equals(p.code) && q.word.equals(p.word);
				}
				if (!kept && PlPhraseEdit(p, (byte) 3) == 0) {
					n++;
				}
			}
		}
		return n;
	}

	/**
	 * Writes the groups (0: all of them) in UTF-8 lines: each group's name in brackets, then its
	 * phrases as code=word. Returns the number of phrases written, or -1 when it can't write.
	 */
	public int PlPhraseExport(String path, int groupId) {
		StringBuilder sb = new StringBuilder();
		int n = 0;
		for (PhraseGPInfo g : groups) {
			if (groupId == 0 || g.group_id == groupId) {
				sb.append('[').append(g.word).append("]\n");
				for (PhraseInfo p : phrases) {
					if (p.group_id == g.group_id) {
						sb.append(p.code).append('=').append(p.word).append('\n');
						n++;
					}
				}
			}
		}
		return write(path, sb) ? n : -1;
	}

	/** Groups and phrases kept, in the order added; listed is what PlPhraseGetCount chose. */
	private final ArrayList<PhraseGPInfo> groups = new ArrayList<PhraseGPInfo>();
	private final ArrayList<PhraseInfo> phrases = new ArrayList<PhraseInfo>();
	private ArrayList<PhraseInfo> listed = new ArrayList<PhraseInfo>();
	/** The kept phrase that each PhraseInfo filled by PlPhraseGetInfo stands for. */
	private final java.util.IdentityHashMap<PhraseInfo, PhraseInfo> handedOut = new java.util.IdentityHashMap<PhraseInfo, PhraseInfo>();
	private int nextGroupId = 1;
	/** The phrases whose code is the letters last committed, listed by association. */
	private final ArrayList<PhraseInfo> found = new ArrayList<PhraseInfo>();
	/** The letters last committed; empty when a phrase was. */
	private String committed = "";
	/** The idmap id of the first kept phrase; SymbolSelection reads ids from 0xa001 on. */
	private static final int PHRASE_ID = 0xa001;

	private PhraseGPInfo findGroup(int id) {
		for (PhraseGPInfo g : groups) {
			if (g.group_id == id) {
				return g;
			}
		}
		return null;
	}

	/** Lists the phrases of the group (0: all groups), those of the code only when it is given. */
	public int PlPhraseGetCount(int groupId, String code) {
		listed = new ArrayList<PhraseInfo>();
		for (PhraseInfo p : phrases) {
			if ((groupId == 0 || p.group_id == groupId) && (code == null || code.equals(p.code))) {
				listed.add(p);
			}
		}
		return listed.size();
	}

	public int PlPhraseGetInfo(PhraseInfo out, int index) {
		if (index < 0 || index >= listed.size()) {
			return -1;
		}
		PhraseInfo p = listed.get(index);
		out.group_id = p.group_id;
		out.code = p.code;
		out.word = p.word;
		handedOut.put(out, p);
		return 0;
	}

	/**
	 * Action 3 adds the phrase to its group; 1 changes and 2 deletes the phrase that
	 * PlPhraseGetInfo filled into the given object. Returns 0, or -1 when there is no such phrase
	 * or group, or code or word is empty.
	 */
	public int PlPhraseEdit(PhraseInfo phrase, byte action) {
		PhraseInfo kept = handedOut.get(phrase);
		if (action == 2) {
			handedOut.remove(phrase);
			return phrases.remove(kept) ? 0 : -1;
		}
		if ((action != 1 && action != 3) || findGroup(phrase.group_id) == null || phrase.code == null
				|| phrase.code.length() == 0 || phrase.word == null || phrase.word.length() == 0) {
			return -1;
		}
		if (action == 3) {
			kept = new PhraseInfo();
			phrases.add(kept);
		} else if (kept == null || !phrases.contains(kept)) {
			return -1;
		}
		kept.group_id = phrase.group_id;
		kept.code = phrase.code;
		kept.word = phrase.word;
		return 0;
	}

	/** The number of groups, or of the groups of that name when a name is given. */
	public int PlPhraseGPGetCount(String name, int type) {
		int n = 0;
		for (PhraseGPInfo g : groups) {
			if (name == null || name.equals(g.word)) {
				n++;
			}
		}
		return n;
	}

	public int PlPhraseGPGetInfo(PhraseGPInfo out, int index) {
		if (index < 0 || index >= groups.size()) {
			return -1;
		}
		PhraseGPInfo g = groups.get(index);
		out.group_id = g.group_id;
		out.word = g.word;
		out.is_open = g.is_open;
		out.phrase_cnt = 0;
		for (PhraseInfo p : phrases) {
			if (p.group_id == g.group_id) {
				out.phrase_cnt++;
			}
		}
		return 0;
	}

	/** Drops the phrases of the group. */
	private void removePhrases(int groupId) {
		for (int i = phrases.size() - 1; i >= 0; i--) {
			if (phrases.get(i).group_id == groupId) {
				phrases.remove(i);
			}
		}
	}

	/**
	 * Command 3 adds a group under a name no group has and gives it its id; 1 renames and opens
	 * or closes the group of the id; 2 deletes it with its phrases. Returns 0, or -1.
	 */
	public int PlPhraseGPEdit(PhraseGPInfo group, byte cmd) {
		PhraseGPInfo kept = findGroup(group.group_id);
		if (cmd == 2) {
			if (kept == null) {
				return -1;
			}
			groups.remove(kept);
			removePhrases(kept.group_id);
			return 0;
		}
		if ((cmd != 1 && cmd != 3) || group.word == null || group.word.length() == 0) {
			return -1;
		}
		for (PhraseGPInfo g : groups) {
			if (g.word.equals(group.word) && (cmd == 3 || g != kept)) {
				return -1;
			}
		}
		if (cmd == 3) {
			kept = new PhraseGPInfo();
			kept.group_id = nextGroupId++;
			group.group_id = kept.group_id;
			groups.add(kept);
		} else if (kept == null) {
			return -1;
		}
		kept.word = group.word;
		kept.is_open = group.is_open;
		return 0;
	}

	// 通讯录

	/** Each contact's attribute values by name, in the order added. */
	private final java.util.LinkedHashMap<String, ArrayList<String>> contacts = new java.util.LinkedHashMap<String, ArrayList<String>>();

	public int PlCtAddAttris(String[] names) {
		return 0;
	}

	/** Keeps the contact's values (null ones left out) under its name, in place of any before. */
	public int PlCtAddContact(String name, String[] attrs, String[] values) {
		if (name == null || name.length() == 0) {
			return -1;
		}
		ArrayList<String> kept = new ArrayList<String>();
		for (int i = 0; values != null && i < values.length; i++) {
			if (values[i] != null) {
				kept.add(values[i]);
			}
		}
		contacts.put(name, kept);
		return 0;
	}

	public int PlCtDeleteContact(String name, int attr) {
		return contacts.remove(name) != null ? 0 : -1;
	}

	public void PlCtClean() {
		contacts.clear();
	}

	/** Without a name the number of contacts; else that contact's number of values, 0 for none. */
	public int PlCtGetCount(String name) {
		if (name == null) {
			return contacts.size();
		}
		ArrayList<String> values = contacts.get(name);
		return values == null ? 0 : values.size();
	}

	public void PlEmojiAdjustEmojiRelation(String first, int len, char second, int type) {
	}

	// 云输入：请求和回复都是 UTF-8 的 name=value 行

	private CloudOutputService[] cloudOutput = new CloudOutputService[0];

	/**
	 * The request carries the setting (mode, check id, request and input type, the text before
	 * the cursor), the typed input, the client's info and one log line per log.
	 */
	public byte[] PlCloudGetReqData(CloudSetting setting, CloudInfo info, CloudLog[] logs) {
		StringBuilder sb = new StringBuilder();
		sb.append("mode=").append(setting.getCloudMode());
		sb.append("\ncheck=").append(setting.get_check_id());
		sb.append("\nreq=").append(setting.requsetType);
		sb.append("\ninput_type=").append((int) setting.get_input_type());
		sb.append("\ninput_id=").append((int) setting.get_input_id());
		sb.append("\nuni=").append(setting.get_lian_uni());
		sb.append("\ninput=").append(input);
		sb.append("\nver=").append(info.get_input_ver());
		sb.append("\napp=").append(info.get_app_name());
		sb.append("\nnet=").append(info.get_net_type());
		sb.append("\ncuid=").append(info.get_cuid());
		sb.append("\nchannel=").append(info.get_channel());
		sb.append("\nscreen=").append((int) info.get_screen_width()).append('x')
				.append((int) info.get_screen_height());
		if (logs != null) {
			for (CloudLog log : logs) {
				sb.append("\nlog=").append(log.get_sug_log_type()).append(',')
						.append(log.get_input_id()).append(',').append(log.get_click_type())
						.append(',').append(log.get_sug_source_id()).append(',')
						.append(log.get_pkg_name()).append(',').append(log.get_sug_word())
						.append(',').append(log.get_input_inline());
			}
		}
		return sb.append('\n').toString().getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * Reads a reply of check=id and cand=type,word lines: the check id goes to the manager and
	 * each cand line becomes one output. Returns the number of outputs.
	 */
	public int PlCloudInputBuf(byte[] data, int len, int type, CloudDataManager manager) {
		ArrayList<CloudOutputService> out = new ArrayList<CloudOutputService>();
		for (String line : new String(data, 0, len, StandardCharsets.UTF_8).split("\n")) {
			int comma = line.indexOf(',');
			if (line.startsWith("check=")) {
				manager.set_check_id(Integer.parseInt(line.substring(6).trim()));
			} else if (line.startsWith("cand=") && comma > 0) {
				CloudOutputService service = new CloudOutputService();
				service.set_service_type(Integer.parseInt(line.substring(5, comma).trim()));
				service.set_uni(line.substring(comma + 1));
				out.add(service);
			}
		}
		cloudOutput = out.toArray(new CloudOutputService[out.size()]);
		return cloudOutput.length;
	}

	public CloudOutputService[] PlCloudOutput() {
		return cloudOutput;
	}

	public Object PlSugOutput(int type) {
		return null;
	}

	/**
	 * Writes the file's MD5 into out as 32 nibbles, high first, as the callers compare it with a
	 * hex string. Returns -1 when the file can't be read.
	 */
	public int PlCheckFileMD5(String path, byte[] out) {
		InputStream in = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			in = new FileInputStream(path);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				md.update(buf, 0, n);
			}
			byte[] digest = md.digest();
			for (int i = 0; i < digest.length && 2 * i + 1 < out.length; i++) {
				out[2 * i] = (byte) ((digest[i] >> 4) & 0xF);
				out[2 * i + 1] = (byte) (digest[i] & 0xF);
			}
			return 0;
		} catch (Exception e) {
			return -1;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
