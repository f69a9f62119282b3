package com.baidu.input.pub;

import java.util.ArrayList;
import java.util.List;

/**
 * 个性短语：从内核读入的短语分组与各组短语的文字，供候选与表情判断使用。
 */
public final class UserPhrase {

	public final List<PhraseGPInfo>	groups	= new ArrayList<PhraseGPInfo>();
	private final List<String>		words	= new ArrayList<String>();

	/** 为真时清空已读入的内容 */
	public final void prepare(boolean clear) {
		if (clear) {
			groups.clear();
			words.clear();
		}
	}

	/** Reads the groups from the engine, and with withWords each group's phrases too. */
	public final void load(boolean withWords) {
		InputCore core = GlobalState.inputCore;
		synchronized (core) {
			int count = core.getPhraseGroupCount();
			for (int i = 0; i < count; i++) {
				PhraseGPInfo group = new PhraseGPInfo();
				if (core.PlPhraseGPGetInfo(group, i) < 0) {
					continue;
				}
				groups.add(group);
				if (withWords) {
					PhraseInfo phrase = new PhraseInfo();
					phrase.group_id = group.group_id;
					int n = core.getPhraseCount(group.group_id);
					for (int j = 0; j < n; j++) {
						if (core.PlPhraseGetInfo(phrase, j) >= 0 && phrase.word != null) {
							words.add(phrase.word);
						}
					}
				}
			}
		}
	}

	public final boolean isUsable(CoreString cs) {
		return cs != null && cs.value != null && !words.isEmpty();
	}

	public final boolean hasWord(String word) {
		return words.contains(word);
	}

	/**
	 * Fills the slots with the phrases from start on, in the groups' order; the other slots get
	 * null. Returns how many phrases there are.
	 */
	public final int fillCandidates(CoreString[] array, int start, int group, int page) {
		for (int i = 0; i < array.length; i++) {
			int index = start + i;
			if (index < words.size()) {
				array[i] = new CoreString();
				array[i].value = words.get(index);
				array[i].index = index;
			} else {
				array[i] = null;
			}
		}
		return words.size();
	}
}
