/*
 * Scrolling list of phrase groups kept in GlobalState.inputCore for ImeMyPhraseActivity. init
 * rebuilds both activity.phraseGroups and one row view per group from the core. A click opens a
 * group's phrases, the toggle flips is_open, and a long press offers edit or delete. One onClick
 * handles the menu choice and the positive buttons of the edit and delete dialogs, told apart by
 * confirmingDelete and isNewPhrase, which are set before each dialog opens. The core's
 * editPhraseGroup is called with 3 to add, 1 to update and 2 to delete a group.
 */
package com.baidu;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.input.pref.PhraseItemListener;
import com.baidu.input.pref.PhraseItemView;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.PhraseGPInfo;
import com.baidu.input_letv.ImeMyPhraseActivity;
import com.baidu.input_letv.R;

import java.util.ArrayList;

public final class PhraseGroupListView extends ScrollView implements DialogInterface.OnClickListener, PhraseItemListener {
	private ImeMyPhraseActivity activity;

	private EditText phraseEditText;
	private AlertDialog dialog;

	private boolean isNewPhrase;
	private boolean confirmingDelete;
	private int selectedIndex;

	public PhraseGroupListView(Context context) {
		super(context);
		// The context must be an ImeMyPhraseActivity, otherwise the cast throws.
		this.activity = (ImeMyPhraseActivity) context;
		this.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	}

	@Override
	public final void onItemClick(final int position) {
		final PhraseGPInfo gpInfo = activity.phraseGroups.get(position);
		activity.initPhraseList(gpInfo.getGroup_id());
	}

	@Override
	public final void onToggleClick(final int position) {
		final PhraseGPInfo gpInfo = activity.phraseGroups.get(position);
		// The flipped open state is saved through the core as an update, then the list is rebuilt
		// to show it.
		gpInfo.is_open = !gpInfo.is_open;
		GlobalState.inputCore.editPhraseGroup(gpInfo, (byte) 1);
		init();
	}

	@Override
	public final void onItemLongClick(final int index) {
		// Kept for the dialog callbacks, which run after this method returns.
		selectedIndex = index;
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// The item order sets the which values seen in onClick: 0 edits and 1 deletes.
		builder.setItems(new CharSequence[] { ImeMyPhraseActivity.strings[2], ImeMyPhraseActivity.strings[1] }, this);
		dialog = builder.create();
		dialog.show();
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		int err = -1;
		Builder errDialog = null;
		// 0 and 1 come from the long-press menu; BUTTON_POSITIVE comes from the delete
		// confirmation or the edit dialog, since both register this listener.
		switch (which) {
		case 0:
			showPhraseEditDialog(false);
			break;
		case 1:
			// Makes the next positive press delete; showPhraseEditDialog resets it to false.
			confirmingDelete = true;
			errDialog = new Builder(activity);
			errDialog.setMessage(ImeMyPhraseActivity.strings[14]);
			errDialog.setPositiveButton(R.string.bt_yes, this);
			errDialog.setNegativeButton(R.string.bt_no, null);
			break;
		case DialogInterface.BUTTON_POSITIVE:
			if (confirmingDelete) {
				final PhraseGPInfo gpInfo = activity.phraseGroups.get(selectedIndex);
				GlobalState.inputCore.editPhraseGroup(gpInfo, (byte) 2);
				init();
			} else {
				// err indexes ImeMyPhraseActivity.strings: 23 for empty input, 22 for more than 10
				// characters, 24 for a newline; for example "  abc " trims to "abc" and passes.
				final String word = phraseEditText.getText().toString().trim();
				// 校验输入：为空、超过10个字符或含换行时报错
				if (word == null) {
					err = 23;
				} else {
					int len = word.length();
					if (len == 0) {
						err = 23;
					} else if (len > 10) {
						err = 22;
					} else {
						for (int i = 0; i < len; ++i) {
							if (word.charAt(i) == '\n') {
								err = 24;
								break;
							}
						}
					}
				}
				if (err < 0) {
					int type = 3;
					PhraseGPInfo gpInfo = null;
					if (isNewPhrase) {
						gpInfo = new PhraseGPInfo();
						gpInfo.word = word;
						gpInfo.is_open = true;
					} else {
						type = 1;
						gpInfo = activity.phraseGroups.get(selectedIndex);
						gpInfo.word = word;
					}
					// A negative result from the core shows message 33 for an add or 25 for an
					// edit.
					if (GlobalState.inputCore.editPhraseGroup(gpInfo, (byte) type) >= 0) {
						init();
					} else {
						err = (type == 3) ? 33 : 25;
					}
				}

				if (err >= 0) {
					errDialog = new Builder(activity);
					errDialog.setMessage(ImeMyPhraseActivity.strings[err]);
					errDialog.setNeutralButton(R.string.bt_confirm, null);
				}
			}
			break;
		}

		// Only the latest dialog is kept in the field, so clean dismisses that one alone.
		if (errDialog != null) {
			this.dialog = errDialog.create();
			this.dialog.show();
		}
	}

	public final void init() {
		// The list is replaced even when there are no groups; in that case the view stays empty
		// because no layout is added.
		removeAllViews();
		final LinearLayout layout = new LinearLayout(this.getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		activity.phraseGroups = new ArrayList<PhraseGPInfo>();

		final int gpCount = GlobalState.inputCore.getPhraseGroupCount();
		if (gpCount > 0) {
			// Holds the core's lock while each group is read by index, so the count and the reads
			// stay together.
			synchronized (GlobalState.inputCore) {
				for (short i = 0; i < gpCount; ++i) {
					PhraseGPInfo gpInfo = new PhraseGPInfo();
					GlobalState.inputCore.PlPhraseGPGetInfo(gpInfo, i);
					gpInfo.index = i;
					// Summary is strings[20] followed by the group's phrase count.
					gpInfo.summary = new StringBuilder().append(ImeMyPhraseActivity.strings[20]).append(gpInfo.phrase_cnt)
							.toString();
					activity.phraseGroups.add(gpInfo);
					PhraseItemView itemView = new PhraseItemView(activity, gpInfo);
					itemView.listener = this;
					itemView.enableLongClick();
					layout.addView(itemView);
				}
			}
			addView(layout);
		}
	}

	/**
	 * Dismisses any open dialog and drops references; the activity is null afterwards, so other
	 * methods must not be called after this.
	 */
	public final void clean() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		phraseEditText = null;
		activity = null;
	}
	
	/**
	 * isNew true starts an empty add dialog; false prefills the word at selectedIndex, which must
	 * already point at a loaded group.
	 */
	public final void showPhraseEditDialog(final boolean isNew) {
		isNewPhrase = isNew;
		confirmingDelete = false;
		final TextView labelTextView = new TextView(activity);
		labelTextView.setTextSize(GlobalState.dialogFont);
		labelTextView.setText(ImeMyPhraseActivity.strings[11]);
		phraseEditText = new EditText(activity);
		phraseEditText.setTextSize(GlobalState.dialogFont);
		if (!isNew) {
			phraseEditText.setText(activity.phraseGroups.get(selectedIndex).word);
		}
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Vertical padding is fontOS multiplied by 4 through the shift.
		layout.setPadding(GlobalState.dialogPadding, GlobalState.fontOS << 2, GlobalState.dialogPadding, GlobalState.fontOS << 2);
		layout.addView(labelTextView);
		layout.addView(phraseEditText);

		Builder inputDialog = new Builder(activity);
		inputDialog.setTitle(ImeMyPhraseActivity.strings[isNew ? 9 : 7]);
		inputDialog.setView(layout);
		inputDialog.setPositiveButton(R.string.bt_confirm, this);
		inputDialog.setNegativeButton(R.string.bt_cancel, null);
		dialog = inputDialog.create();
		dialog.show();
	}
}
