/*
 * Binds notes to expandable list rows. A new row is inflated once and gets a NoteItemClickListener
 * that acts as both view holder and click target, stored as the view's tag; recycled rows reuse
 * it. Each bind refreshes the holder's note and position, syncs the expanded state with the data,
 * enables or disables the row for edit mode, fills the text with symbol highlighting from the list
 * view's cache or schedules a lookup, and switches between checkbox and action buttons for
 * selection mode.
 */
package com.baidu.input.ime.front;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaseUtils;
import com.baidu.input.ime.front.expandable.ExpandableLayoutItem;
import com.baidu.input.ime.front.note.Note;
import android.os.AsyncTask;
import com.baidu.input_letv.R;

import java.util.List;

class NoteListAdapter extends CheckableListAdapter {
    final NoteExpandableListView listView;
    /**
     * Set by NoteItemTouchListener on each DOWN and read on UP or CANCEL; it is shared by all
     * rows.
     */
    boolean disallowIntercept = false;

    public NoteListAdapter(final NoteExpandableListView listView, List<?> list) {
        super(listView, list);
        this.listView = listView;
    }

    @Override
    public int getCursorPosition(int itemPosition) {
        // A missing item gives cursor position 0.
        return getItem(itemPosition) != null ? ((Note) getItem(
                itemPosition)).getCursorPosition() : 0;
    }

    @Override
    public String getTextAt(int position) {
        // A missing item gives an empty string.
        return getItem(position) != null ? ((Note) getItem(
                position)).getSource() : "";
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public View getView(final int position, final View convertView,
                        final ViewGroup parent) {
        // 获取条目数据
        final Note note = (Note) getItem(position);
        NoteItemClickListener clickListener;
        View view = convertView;
        // First inflation wires every listener exactly once; later binds only refresh data on the
        // stored holder.
        if (view == null) {
            view = View.inflate(listView.mContext, R.layout.view_row_note, null);
            clickListener = new NoteItemClickListener(listView);
            // 仅作为辅助填充和点击使用
            clickListener.view = view;
            clickListener.itemLayout = (ExpandableLayoutItem) view
                    .findViewById(R.id.row);
            clickListener.contentTextView = (ClickableSpanTextView) view
                    .findViewById(R.id.contentText);
            clickListener.contentEditText = (EditText) view.findViewById(R.id.input);
            clickListener.titleTextView = (TextView) view.findViewById(R.id.timeText);

            clickListener.actionBarView = view.findViewById(R.id.btn_copy);
            clickListener.anchorView = view.findViewById(R.id.btn_more);

            clickListener.checkboxView = view.findViewById(R.id.btn_content_copy);
            clickListener.finishView = view.findViewById(R.id.btn_content_finish);
            clickListener.copyView = view.findViewById(R.id.btn_content_baidu);
            clickListener.moreView = view.findViewById(R.id.btn_content_share);

            clickListener.checkboxView.setOnClickListener(clickListener);
            clickListener.copyView.setOnClickListener(clickListener);
            clickListener.finishView.setOnClickListener(clickListener);
            clickListener.moreView.setOnClickListener(clickListener);
            clickListener.actionBarView.setOnClickListener(clickListener);
            clickListener.anchorView.setOnClickListener(clickListener);

            clickListener.iconImageView = (ImageView) view
                    .findViewById(R.id.checkbox);
            clickListener.iconImageView.setOnClickListener(clickListener);
            clickListener.itemLayout
                    .setEnableListener(new NoteItemEnableListener(this, clickListener));
            clickListener.contentTextView
                    .setMovementMethod(LinkMovementMethod.getInstance());
            clickListener.contentTextView.setAllowLongPress(true);
            clickListener.contentTextView
                    .setOnLongClickListener(new NoteItemLongClickListener(this, clickListener));

            clickListener.contentEditText.setOnTouchListener(new NoteItemTouchListener(this));

            view.setTag(clickListener);
        } else {
            clickListener = (NoteItemClickListener) view.getTag();
        }

        // Note, position and id are rewritten on every bind because a recycled row's holder still
        // holds the previous position's values.
        clickListener.note = note;
        clickListener.position = position;
        clickListener.id = getItemId(position);
        clickListener.itemLayout.setStatus(getChildState(position));

        // The XOR is true only when the shown open state differs from the data's; then the row
        // snaps open or closed at once instead of animating.
        if (clickListener.itemLayout.isOpened() ^ clickListener.itemLayout
                .isOpenedOfData()) {
            if (clickListener.itemLayout.isOpenedOfData()) {
                clickListener.itemLayout.showNow();
            } else {
                clickListener.itemLayout.hideNow();
            }
        }

        // While editing, only the row at the list's current position stays enabled; every other
        // row is disabled until editing ends.
        if (!listView.isEditing) {
            clickListener.itemLayout.setEnabled(true);
        } else {
            // 当处于修改模式中时，除当前position以外的其他position均失效
            if (position != listView.expandableListView.getPosition()) {
                clickListener.itemLayout.setEnabled(false);
            } else {
                clickListener.itemLayout.setEnabled(true);
            }
        }

        final String noteContent = BaseUtils.formatDisplayText(listView.filterNewline(note
                .getSource()));
        // 勾选时，不显示高亮部分
        if (listView.selectionController.isSelectionMode()) {
            clickListener.contentTextView.setText(noteContent);
        } else if (listView.symbolCache.containsKey(noteContent)) {
            clickListener.contentTextView.setText(noteContent,
                    TextView.BufferType.SPANNABLE);
            listView.markSymbols(clickListener.contentTextView,
                    listView.getSymbolDatasFromMap(noteContent));
        } else {
            // Cache miss: plain text is shown now and SymbolLookupTask runs on AsyncTask's default
            // executor to fill the cache for a later bind.
            clickListener.contentTextView.setText(noteContent);
            AsyncTask.execute(new SymbolLookupTask(this, noteContent));
        }

        clickListener.contentTextView.setFocusable(false);

        // Time is formatted relative to the list view's timeReference, so all rows share one
        // reference point.
        clickListener.titleTextView.setText(BaseUtils.formatTime(
                listView.mContext, note.getUpdatedTime(),
                listView.timeReference));
        // In selection mode the checkbox replaces the action buttons. Its image and the selected
        // state follow selectedItems.
        if (listView.selectionController.isSelectionMode()) {
            clickListener.iconImageView.setVisibility(View.VISIBLE);
            clickListener.actionBarView.setVisibility(View.GONE);
            clickListener.anchorView.setVisibility(View.GONE);
            if (listView.selectedItems
                    .contains(note)) {
                clickListener.iconImageView
                        .setImageResource(R.drawable.front_list_item_checkbox_on);
                clickListener.contentTextView.setSelected(true);
            } else {
                clickListener.iconImageView
                        .setImageResource(R.drawable.front_list_item_checkbox_off);
                clickListener.contentTextView.setSelected(false);
            }
        } else {
            // Outside selection mode the checkbox is hidden, the action and anchor buttons return,
            // and the selected look is cleared for recycled rows.
            clickListener.iconImageView.setVisibility(View.GONE);
            clickListener.actionBarView.setVisibility(View.VISIBLE);
            clickListener.anchorView.setVisibility(View.VISIBLE);
            clickListener.contentTextView.setSelected(false);
        }
        return view;
    }
}
