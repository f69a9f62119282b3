/*
 * Binds clipboard Record items to rows of the ClipExpandableListView. getView inflates a row only
 * when no recycled view is given, builds a ClipRowHolder that handles every button click, and
 * wires the long-press, touch and enable listeners. On every bind it refreshes the holder's
 * record, position and open state from the list. Symbol results come from the list's symbolCache,
 * and content not yet cached starts a background SymbolLookupTask. Selection mode and edit mode,
 * both held by the list view, decide which controls show and which rows are enabled.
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
import com.baidu.input.ime.front.clipboard.Record;
import com.baidu.input.ime.front.expandable.ExpandableLayoutItem;
import com.baidu.input.ime.front.recognition.MoreShortcut;
import com.baidu.input.ime.front.recognition.ShortcutSource;
import com.baidu.input.ime.front.recognition.SymbolData;
import com.baidu.input.ime.front.recognition.SymbolData$SymbolType;
import android.os.AsyncTask;
import com.baidu.input_letv.R;

import java.util.List;

class ClipRecordAdapter extends CheckableListAdapter {
  final ClipExpandableListView listView2;
  /**
   * Shared by all InputTouchListener instances of this adapter: set on ACTION_DOWN when
   * interception was disallowed, so the matching UP or CANCEL knows to allow it again.
   */
  boolean interceptDisallowed = false;
  
  public ClipRecordAdapter(ClipExpandableListView listView2, List photoList) {
    super(listView2, photoList);
    this.listView2 = listView2;
  }

  @Override
  public int getCursorPosition(int position) {
    // A null item gives cursor position 0 instead of failing the cast.
    return getItem(position) != null ? ((Record) getItem(position)).getCursorPosition()
        : 0;
  }

  @Override
  public String getTextAt(int position) {
    // A null item gives an empty string.
    return getItem(position) != null ? ((Record) getItem(position)).getSource() : "";
  }

  @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    final Record item = (Record) getItem(position);
    ClipRowHolder holder;
    // Views and listeners are set up only when a row is inflated; recycled rows take the holder
    // from the tag, so everything that depends on the item must be set again below on every call.
    if (convertView == null) {
      convertView = View.inflate(listView2.mContext, R.layout.view_row_clip, null);
      // One holder object serves as the click listener for the checkbox, the more button, the
      // symbol button and the four content buttons.
      holder = new ClipRowHolder(listView2);
      holder.view = convertView;
      holder.rowItem = (ExpandableLayoutItem) convertView.findViewById(R.id.row);
      holder.contentText = (ClickableSpanTextView) convertView.findViewById(R.id.contentText);
      holder.inputEdit = (EditText) convertView.findViewById(R.id.input);
      holder.moreButton = convertView.findViewById(R.id.btn_more);
      holder.timeText = (TextView) convertView.findViewById(R.id.timeText);
      holder.symbolButton = (TextView) convertView.findViewById(R.id.btn_symbol);
      holder.divider = convertView.findViewById(R.id.divider);
      holder.copyButton = convertView.findViewById(R.id.btn_content_copy);
      holder.finishButton = convertView.findViewById(R.id.btn_content_finish);
      holder.baiduButton = convertView.findViewById(R.id.btn_content_baidu);
      holder.shareButton = convertView.findViewById(R.id.btn_content_share);
      holder.currentMark = convertView.findViewById(R.id.mark_current);
      holder.copyButton.setOnClickListener(holder);
      holder.baiduButton.setOnClickListener(holder);
      holder.finishButton.setOnClickListener(holder);
      holder.shareButton.setOnClickListener(holder);
      holder.moreButton.setOnClickListener(holder);
      holder.symbolButton.setOnClickListener(holder);
      holder.checkbox = (ImageView) convertView.findViewById(R.id.checkbox);
      holder.checkbox.setOnClickListener(holder);
      holder.rowItem.setEnableListener(new RowEnableListener(this, holder));
      holder.contentText.setMovementMethod(LinkMovementMethod.getInstance());
      holder.contentText.setAllowLongPress(true);
      holder.contentText.setOnLongClickListener(new ContentLongClickListener(this, holder));
      holder.inputEdit.setOnTouchListener(new InputTouchListener(this));
      convertView.setTag(holder);
    } else {
      holder = (ClipRowHolder) convertView.getTag();
    }

    // Rebinds the reused holder to this position; the click handlers read record, id and position
    // from it.
    holder.record = item;
    holder.id = getItemId(position);
    holder.position = position;
    holder.rowItem.setStatus(getChildState(position));
    // Snaps the row open or closed without animation only when its shown state disagrees with the
    // stored state. For example, a recycled row left open that now shows a closed item gets
    // hideNow.
    if (holder.rowItem.isOpened() ^ holder.rowItem.isOpenedOfData()) {
      if (holder.rowItem.isOpenedOfData()) {        
        holder.rowItem.showNow();
      } else {
        holder.rowItem.hideNow();
      }
    }    
    // While editing, only the row at the list's current position stays enabled; editing row 3
    // disables rows 0 to 2 and 4 onward.
    if (!listView2.isEditing) {
      holder.rowItem.setEnabled(true);
    } else if (position != listView2.expandableListView.getPosition()) {
      holder.rowItem.setEnabled(false);
    } else {
      holder.rowItem.setEnabled(true);
    }    
    // The newline-filtered, display-trimmed text is both what is shown and the key used for
    // symbolCache and the symbol maps.
    String content = BaseUtils.trimForDisplay(listView2.filterNewline(item.getSource()));
    // Selection mode hides the symbol button, divider and current mark and skips symbol lookup.
    if (listView2.selectionController.isSelectionMode()) {
      holder.contentText.setText(content);
      holder.symbolButton.setVisibility(View.GONE);
      holder.divider.setVisibility(View.GONE);
      holder.currentMark.setVisibility(View.GONE);
    } else {
      if (listView2.symbolCache.containsKey(content)) {
        // The SPANNABLE buffer lets markSymbols add spans to the text afterwards.
        holder.contentText.setText(content, TextView.BufferType.SPANNABLE);
        List<SymbolData> markList = listView2.getSymbolDatasFromMap(content);
        if (markList != null && markList.size() != 0){
          // Without a stored shortcut, a MoreShortcut supplies the button's icon and title.
          ShortcutSource shortcut = listView2.getShortcutFromMap(content);
          if(shortcut == null){
            shortcut = new MoreShortcut();
          }
          holder.symbolButton.setVisibility(View.VISIBLE);
          holder.divider.setVisibility(View.VISIBLE);
          holder.symbolButton.setCompoundDrawablesWithIntrinsicBounds(shortcut.getIconRes(listView2.mContext), 0, 0, 0);
          // Phone-number symbols get a fixed label instead of the shortcut's own title.
          if (shortcut instanceof SymbolData && SymbolData$SymbolType.TELPHONE == ((SymbolData) shortcut).getType()) {
            holder.symbolButton.setText(R.string.front_shortcut_phone_or_save);
          } else {
            holder.symbolButton.setText(shortcut.getTitleRes(listView2.mContext));
          }
        } else{
          holder.symbolButton.setVisibility(View.GONE);
          holder.divider.setVisibility(View.GONE);
        }
        // Runs for any cached content, including when markList is null or empty.
        listView2.markSymbols(holder.contentText, markList);
      } else {
        holder.contentText.setText(content);
        holder.symbolButton.setVisibility(View.GONE);
        holder.divider.setVisibility(View.GONE);
        // Uncached content is shown plain, and the lookup is queued on AsyncTask's serial
        // executor.
        AsyncTask.execute(new SymbolLookupTask(this, content));
      }

      // The current mark appears only on the record flagged as the system clipboard entry.
      if (item.isSystemClipboard()) {
        holder.currentMark.setVisibility(View.VISIBLE);
      } else {
        holder.currentMark.setVisibility(View.GONE);
      }  
    }
    holder.contentText.setFocusable(false);    

    // Selection mode swaps the row layouts, and the checkbox image and selected state follow
    // whether selectedItems contains this record.
    if (listView2.selectionController.isSelectionMode()) {
      holder.rowItem.findViewById(R.id.lv_selected).setVisibility(View.VISIBLE);
      holder.rowItem.findViewById(R.id.lv_unselected).setVisibility(View.GONE);
      if (listView2.selectedItems.contains(item)) {
        holder.checkbox.setImageResource(R.drawable.front_list_item_checkbox_on);
        holder.contentText.setSelected(true);
      } else {
        holder.checkbox.setImageResource(R.drawable.front_list_item_checkbox_off);
        holder.contentText.setSelected(false);
      }
    } else {
      holder.rowItem.findViewById(R.id.lv_selected).setVisibility(View.GONE);
      holder.rowItem.findViewById(R.id.lv_unselected).setVisibility(View.VISIBLE);
      holder.contentText.setSelected(false);
    }
    // The time is formatted against the list's timeReference.
    holder.timeText.setText(BaseUtils.formatTime(listView2.mContext, item.getUpdatedTime(), listView2.timeReference));
    return convertView;  
  }  
}
