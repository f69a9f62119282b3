/*
 * Provides an edit screen for the user's saved symbol-text collection. When attached to a window,
 * it builds the package info and reads an optional "key" extra from the hosting Activity's intent
 * to choose between adding and editing. It then sets the length filter and wires the OK and cancel
 * buttons. validateCollectionText checks the text and shows a toast on each rejection, and
 * savaSymCollection rewrites the whole "collection" package with the new or edited entry. run
 * shows the soft keyboard for the edit field and needs onAttachedToWindow to have set that field
 * first.
 */
package com.baidu.input.layout.store.emoji;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.input.emojis.EmojiPkgManager;
import com.baidu.input.emojis.EmojiPkgCache;
import com.baidu.input.emojis.ExtendedEmojiPackage;
import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.R;
import com.baidu.util.ToastUtil;

import java.util.Arrays;
import java.util.List;

public class SymCollectionAddLayout extends LinearLayout implements Runnable {
	EditText collectionEditText;
	private TextView lengthTextView = null;
	private String lengthHint = null;
	/**
	 * Position of the entry being edited, parsed from the key extra; stays -1 when adding.
	 */
	private int index = -1;
	/**
	 * Text of the entry being edited, with its index suffix removed; null means a new entry is
	 * being added.
	 */
	String editingText = null;
	private ExtendedEmojiPackage emojiPkgInfo;

	public SymCollectionAddLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SymCollectionAddLayout(Context context) {
		super(context);
	}

	@Override
	public final void run() {
		InputMethodManager imm = (InputMethodManager) ((InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE));
		imm.showSoftInput(collectionEditText, 0);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		intiCollectionInfo();
		// The context must be an Activity, since the key extra comes from its intent.
		Activity main = (Activity) getContext();
		editingText = main.getIntent().getStringExtra("key");
		lengthHint = getResources().getString(R.string.sym_collection_lenght);
		collectionEditText = (EditText) findViewById(R.id.sym_collection);
		collectionEditText.showContextMenu();
		lengthTextView = (TextView) findViewById(R.id.sym_collection_lenght);
		lengthTextView.setVisibility(View.GONE);
		// Input is capped at 300 characters, the same upper bound that validateCollectionText
		// checks.
		collectionEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(300) });
		if (editingText != null) {
			// The key is entry text, then itemSeparator, then the entry's index. For "abc"
			// followed by the separator and "4", indexStr is the separator plus "4", editingText
			// becomes "abc" and index becomes 4. A key without the separator makes substring
			// throw, and a non-numeric index throws NumberFormatException.
			String indexStr = editingText.substring(editingText.lastIndexOf(SymCollectionManageLayout.itemSeparator));
			editingText = editingText.substring(0, editingText.length() - indexStr.length());
			index = Integer.valueOf(indexStr.replace(SymCollectionManageLayout.itemSeparator, "").trim());
			collectionEditText.setText(editingText);
			collectionEditText.setSelection(editingText.length());
		}
		Button b = (Button) findViewById(R.id.ok);
		// One colour state list is applied to both buttons when the resource resolves.
		ColorStateList csl = getResources().getColorStateList(R.drawable.sym_collection_btncolor_selector);
		if (csl != null) {
			b.setTextColor(csl);
		}
		b.setOnClickListener(new SaveClickListener(this));
		b = (Button) findViewById(R.id.cancel);
		if (csl != null) {
			b.setTextColor(csl);
		}
		b.setOnClickListener(new CancelClickListener(this));
	}

	/**
	 * Shows a toast and returns false for null or blank text, single-line text over 50 characters,
	 * text with more than 50 line breaks, or any text over 300 characters; otherwise returns true.
	 */
	final boolean validateCollectionText(String text) {
		boolean validated = false;
		if (text == null) {
			showToast(R.string.sym_collection_noll_tip);
			return validated;
		}
		if (text.trim().length() == 0) {
			showToast(R.string.sym_collection_noll_tip);
			return validated;
		}
		int length = text.length();
		boolean isChangeLine = (text.indexOf("\n") == -1) ? false : true;
		if (!isChangeLine) {
			if (length > 50) { // 超过50个字未换行
				showToast(R.string.sym_collection_too_long_tip);
				return validated;
			}
		} else {
			String[] texts = text.split("\n");
			if (texts == null || texts.length == 0) {
				showToast(R.string.sym_collection_noll_tip);
				return validated;
			}
			// Total length minus the length without newlines gives the number of line breaks:
			// "a\nb\nc" is 5 long and 3 without newlines, so 2.
			int charLength = length - text.replaceAll("\n", "").length();
			if (charLength > 50) {
				showToast(R.string.sym_collection_too_long_tip);
				return validated;
			}
		}
		// Only multi-line text can reach this check, since single-line text over 50 characters was
		// already rejected.
		if (length > 300) {
			showToast(R.string.sym_collection_too_long_tip);
			return validated;
		}
		validated = true;
		return validated;
	}

	/**
	 * 显示提示信息
	 * 
	 * @param resId
	 */
	private void showToast(int resId) {
		ToastUtil.show(getContext(), resId, 0);
	}

	/**
	 * Rewrites the whole collection. With no stored entries the list becomes just the text, even
	 * when editing. When adding, the text goes first, e.g. stored ["a", "b"] plus "c" becomes
	 * ["c", "a", "b"]. When editing, the entry at index is replaced in place, so index must fall
	 * within the stored list.
	 */
	public void savaSymCollection(String text) {
		ExtendedEmojiPackage pkg = EmojiPkgCache.loadPackage(getContext(), "collection", false);
		String[] datas = null;
		if (pkg != null && pkg.items != null) {
			int length = pkg.items.size();
			datas = new String[pkg.items.size()];
			for (int i = 0; i < length; ++i) {
				datas[i] = pkg.items.get(i).text;
			}
		}
		if (datas == null || datas.length == 0) {
			datas = new String[] { text };
		} else if (editingText == null) {
			String[] newDatas = new String[datas.length + 1];
			System.arraycopy(datas, 0, newDatas, 1, datas.length);
			newDatas[0] = text;
			datas = newDatas;
		} else {
			datas[index] = text;
		}
		List<String> c = Arrays.asList(datas);
		// emojiPkgInfo is set in onAttachedToWindow, so saving before attachment passes null
		// package info.
		EmojiPkgCache.savePackage(GlobalState.sysFilePath + "collection", c, 0, emojiPkgInfo);
		if (editingText == null) {
			showToast(R.string.sym_collection_add_succ_tip);
		} else {
			showToast(R.string.sym_collection_edit_succ_tip);
		}
	}

	/**
	 * Describes the collection package by name, with the author equal to the name and a folder
	 * name built from the SYM_CHAR_COLLECTION id.
	 */
	public void intiCollectionInfo() {
		emojiPkgInfo = new ExtendedEmojiPackage();
		emojiPkgInfo = new ExtendedEmojiPackage();
		emojiPkgInfo.mName = "collection";
		emojiPkgInfo.author = emojiPkgInfo.mName;
		emojiPkgInfo.detailUrl = "0";
		emojiPkgInfo.coverUrl = "0";
		emojiPkgInfo.folderName = "" + EmojiPkgManager.DefaultEmoji.SYM_CHAR_COLLECTION.getId();
	}
}
