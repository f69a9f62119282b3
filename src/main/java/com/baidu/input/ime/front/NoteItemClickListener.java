/*
 * Handles clicks inside one expanded note item of a NoteExpandableListView, dispatching on the
 * clicked view's id. The note, position, id and child views are package fields that must be filled
 * by whoever binds the item before a click arrives. Clicks toggle selection, copy the note, open
 * the shared more popup, pass the edit box text to search or share through IntentRouter, copy it
 * to the clipboard, or finish editing by saving or deleting the note and collapsing the item.
 */
package com.baidu.input.ime.front;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.ClipboardUtils;
import com.baidu.input.ime.front.expandable.ExpandableLayoutItem;
import com.baidu.input.ime.front.note.Note;
import com.baidu.input.ime.front.note.Note$OptType;
import com.baidu.input.pub.IntentRouter;
import com.baidu.input_letv.R;

/**
 * 笔记项点击事件监听器。
 *
 */
class NoteItemClickListener implements View.OnClickListener {

	final NoteExpandableListView listView;

	Note note;
	/**
	 * id and position, with view, are replayed to performItemClick when editing finishes.
	 */
	long id;
	int position;
	ExpandableLayoutItem itemLayout;
	View view;
	ImageView iconImageView;
	TextView titleTextView;
	ClickableSpanTextView contentTextView;
	View checkboxView;
	View moreView;
	View actionBarView;
	/** 笔记内容编辑框 **/
	EditText contentEditText;
	View copyView;
	View finishView;
	/** 更多弹窗的锚点视图 **/
	View anchorView;

	NoteItemClickListener(NoteExpandableListView listView) {
		this.listView = listView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.checkbox: // 选中状态的勾选框
			if (note != null) {
				// A second tap removes the note again; the list and the selection text are
				// refreshed after either change.
				if (listView.selectedItems.contains(note)) {
					listView.selectedItems.remove(note);
				} else {
					listView.selectedItems.add(note);
				}
				listView.notifyDataSetChanged();
				listView.updateSelectedText();
			}
			break;
		case R.id.btn_copy: // 右上角的复制按钮
			// note must be set here: unlike the checkbox case there is no null check.
			String text = note.getSource();
			listView.copyWithExtractVerification(text);
			break;
		case R.id.btn_more: // 右上角的更多按钮
			if (listView.morePopup != null && listView.morePopup.isShowing()) {
				listView.morePopup.dismiss();
			} else {
				// A second tap while the popup shows only closes it; otherwise the shared holder
				// gets the anchor and note so the chosen entry can read them.
				listView.expandableViewHolder.view = anchorView;
				listView.expandableViewHolder.tag = note;
				listView.showMoreListPopupWindow(listView.shortcuts, listView.shortcutTitles,
						listView.expandableViewHolder);
			}
			break;

		case R.id.btn_content_baidu: // “使用百度搜索”按钮
			String inputText = getInputText();
			// Uses the selected text if any, else the whole edit box text, else an empty query;
			// the list is finished in all three cases.
			if (!TextUtils.isEmpty(inputText)) {
				String selectedText = listView.getSelectedText(contentEditText);
				if (!TextUtils.isEmpty(selectedText)) {
					IntentRouter.launchByType(listView.mContext, (byte) 53,
							selectedText);
				} else {
					IntentRouter.launchByType(listView.mContext, (byte) 53,
							inputText);
				}
			} else {
				IntentRouter.launchByType(listView.mContext, (byte) 53, "");
			}
			listView.finish();
			break;
		case R.id.btn_content_share: // “分享”按钮
			String shareText = getInputText();
			// Same selection preference as search, but empty input shows a failure toast instead
			// of launching, and the list stays open.
			if (!TextUtils.isEmpty(shareText)) {
				String selectedText = listView.getSelectedText(contentEditText);
				if (!TextUtils.isEmpty(selectedText)) {
					IntentRouter.launchByType(listView.mContext,
							(byte) 57, selectedText);
				} else {
					IntentRouter.launchByType(listView.mContext,
							(byte) 57, shareText);
				}
			} else {
				// 输入为空，给出错提示
				Toast.makeText(listView.mContext,
						R.string.front_quickinput_share_fail, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_content_copy: // “复制”按钮
			String copyText = getInputText();
			// Empty or missing edit box text copies nothing and shows no toast.
			if (!TextUtils.isEmpty(copyText)) {
				ClipboardUtils.copyToClipboard(listView.mContext, copyText);
				Toast.makeText(listView.mContext.getApplicationContext(),
						R.string.float_quickinput_copy_content_suceesd, Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.btn_content_finish: // “完成” 按钮
			int cursorPos = listView.getCursorIndex(contentEditText);
			// A cursor index of -1 or no note skips saving, but the item is still collapsed and
			// focus cleared below.
			if (note != null && -1 != cursorPos) {
				String contentInputText = getInputText();
				// Emptied text deletes the note; text equal to the stored source writes nothing.
				if (TextUtils.isEmpty(contentInputText)) {
					note.setOptType(Note$OptType.OPT_DELETED);
					listView.dataManager.delete(new Note[] { note });
				} else if (!TextUtils
						.equals(contentInputText, note.getSource())) {
					// Only the source text is replaced: content and md5 are set to null and the
					// cursor position is stored before saving as OPT_UPDATED.
					note.setContent(null);
					note.setSource(contentInputText);
					note.setMd5(null);
					note.setCursorPosition(cursorPos);
					// 保存笔记
					note.setOptType(Note$OptType.OPT_UPDATED);
					listView.dataManager.edit(note);
				}
			}
			if (itemLayout != null) {
				// Re-sends the row click with the stored view, position and id, marks the item
				// closed by the user and leaves editing mode before redrawing.
				listView.expandableListView.performItemClick(view, position, id);
				itemLayout.setCloseByUserOfData(true);
				listView.isEditing = false;
				listView.notifyDataSetChanged();
			}
			clearInputFocus();
			break;
		}
	}

	private String getInputText() {
		// Returns null without an edit box, which TextUtils.isEmpty treats as empty.
		return contentEditText != null ? contentEditText.getText().toString()
				: null;
	}

	/**
	 * Drops focus and hides the soft keyboard for the edit box; does nothing without one.
	 */
	private void clearInputFocus() {
		if (contentEditText != null) {
			contentEditText.clearFocus();
			listView.hideSoftKeyboard(contentEditText);
		}
	}
}
