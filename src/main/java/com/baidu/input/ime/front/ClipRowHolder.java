/*
 * Holds the views of one clip row and is their shared click listener, branching on the clicked
 * view's id. ClipRecordAdapter.getView rewrites record, id and position on every bind, so a click
 * acts on the record currently shown. Actions use either the stored record source or the text in
 * inputEdit. They launch IntentRouter targets, copy to the clipboard, or change the record through
 * the list's dataManager, and most end with listView.saveRecord(record). The finish action also
 * closes the expanded row and leaves edit mode.
 */
package com.baidu.input.ime.front;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.ClipboardMonitor;
import com.baidu.ClipboardUtils;
import com.baidu.Statistics;
import com.baidu.input.ime.front.clipboard.Record;
import com.baidu.input.ime.front.clipboard.Record.OptType;
import com.baidu.input.ime.front.expandable.ExpandableLayoutItem;
import com.baidu.input.ime.front.recognition.SymbolData;
import com.baidu.input.pub.IntentRouter;
import com.baidu.input_letv.R;

import java.util.List;

class ClipRowHolder implements View.OnClickListener {
  ExpandableLayoutItem rowItem;
  ClickableSpanTextView contentText;
  TextView             timeText;
  long                          id;
  View view;
  int  position;
  Record record;
  EditText              inputEdit;

  View                  copyButton;
  View                  baiduButton;
  View                  shareButton;
  View                  finishButton;

  View                  moreButton;
  ImageView             checkbox;
  TextView symbolButton;
  View divider;
  View currentMark;
  final ClipExpandableListView listView;
  
  ClipRowHolder(
      ClipExpandableListView listView) {
    super();
    this.listView = listView;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.checkbox:
        {
          // Toggles the record in selectedItems, then redraws the list and the selection count.
          if (record != null) {
            if (listView.selectedItems.contains(record)) {
              listView.selectedItems.remove(record);
            } else {
              listView.selectedItems.add(record);
            }
            listView.notifyDataSetChanged();
            listView.updateSelectedText();
          }
        }
        break;
      // Looks symbols up by the record source with newlines filtered and trimmed. A stored
      // shortcut wins; a single symbol is acted on directly; two or more toggle a popup list.
      case R.id.btn_symbol:
        {
            Statistics.getInstance().addCount(180);
            SymbolData s = listView.getShortcutFromMap(listView.filterNewline(record.getSource()).trim());
            if ( s != null) {
              listView.shortcutOpt(listView.mContext, s, s);
            } else {
              List<SymbolData> symbols = listView.getSymbolDatasFromMap(listView.filterNewline(record.getSource()).trim());
              if (symbols == null || symbols.size() == 0) {
              } else if (1 == symbols.size()) {
                listView.shortcutOpt(listView.mContext, symbols.get(0), symbols.get(0));
              } else {
                if (listView.symbolPopup != null && listView.symbolPopup.isShowing()) {
                  listView.symbolPopup.dismiss();
                } else {
                  // The popup width is the row width minus 24 scaled by listView.density.
                  listView.showSymbolMoreListPopupWindow(symbolButton, symbols, (int) (view.getWidth() - 24.0f * listView.density));
                }
              }
            }          
        }
        break;
      // Shares the stored source; an empty source shows the failure toast and the record is not
      // saved.
      case R.id.btn_share:
        {
          String contentString = record.getSource();
          if (!TextUtils.isEmpty(contentString)) {
            IntentRouter.launchByType(listView.mContext, (byte) 57,
                  contentString);
            listView.saveRecord(record);
          } else {
            Toast.makeText(listView.mContext,
                R.string.front_quickinput_share_fail,
                Toast.LENGTH_SHORT).show();
          }
        }
        break;
      // Always launches, using an empty string when the source is empty, and always saves the
      // record.
      case R.id.btn_search:
        {
          String contentString = record.getSource();
          if (!TextUtils.isEmpty(contentString)) {
            IntentRouter.launchByType(listView.mContext, (byte) 53,
              contentString);
          } else {
            IntentRouter.launchByType(listView.mContext, (byte) 53, "");
          }
          listView.saveRecord(record);          
        }
        break;
      // Copies only a non-empty source and saves nothing.
      case R.id.btn_copy:
        {
          String contentString = record.getSource();
          if (!TextUtils.isEmpty(contentString)) {
            ClipboardUtils.copyToClipboard(listView.mContext, contentString);
            Toast.makeText(listView.mContext.getApplicationContext(),
                R.string.float_quickinput_copy_content_suceesd, Toast.LENGTH_SHORT).show();
          }
        }
        break;
      // Toggles the more popup; before showing it, the list's shared expandableViewHolder is
      // filled with this row's button and record and passed to showMoreListPopupWindow.
      case R.id.btn_more:
        Statistics.getInstance().addCount(184);
        if (listView.morePopup != null && listView.morePopup.isShowing()) {
          listView.morePopup.dismiss();
        } else {      
          listView.expandableViewHolder.view = moreButton;
          listView.expandableViewHolder.tag = record;
          listView.showMoreListPopupWindow(listView.shortcuts, listView.shortcutTitles, listView.expandableViewHolder);
        }
        break;
      // The content buttons use the edited text in inputEdit, and prefer its selected part when
      // something is selected.
      case R.id.btn_content_baidu:
      {
        String contentString = getInputText();
        if (!TextUtils.isEmpty(contentString)) {
          String selection = listView.getSelectedText(inputEdit);
          if (!TextUtils.isEmpty(selection)) {
            IntentRouter.launchByType(listView.mContext, (byte) 53,
                selection);
          } else {
            IntentRouter.launchByType(listView.mContext, (byte) 53,
                contentString);
          }
        } else {
          IntentRouter.launchByType(listView.mContext, (byte) 53, "");
        }
        listView.saveRecord(record); 
      }
      break;
      // Same text choice as the search button, but an empty field shows the failure toast and
      // saves nothing.
      case R.id.btn_content_share:
      {
        String contentString = getInputText();
        if (!TextUtils.isEmpty(contentString)) {
          String selection = listView.getSelectedText(inputEdit);
          if (!TextUtils.isEmpty(selection)) {
            IntentRouter.launchByType(listView.mContext, (byte) 57,
                selection);
          } else {
            IntentRouter.launchByType(listView.mContext, (byte) 57,
                contentString);
          }
          listView.saveRecord(record);
        } else {
          Toast.makeText(listView.mContext,
              R.string.front_quickinput_share_fail,
              Toast.LENGTH_SHORT).show();
        }
      }
      break;
      case R.id.btn_content_copy:
      {
        String contentString = getInputText();
        if (!TextUtils.isEmpty(contentString)) {
          ClipboardUtils.copyToClipboard(listView.mContext, contentString);
          Toast.makeText(listView.mContext.getApplicationContext(),
              R.string.float_quickinput_copy_content_suceesd, Toast.LENGTH_SHORT).show();
        }
      }
      break;
      // Commits only when the cursor index is not -1. Empty text marks the record deleted and
      // removes it; changed text replaces the source, clears content and md5, stores the cursor
      // and updates the record; unchanged text writes nothing.
      case R.id.btn_content_finish:
      {
        int index = listView.getCursorIndex(inputEdit);
        if(record != null && -1 != index){
          String contentString = getInputText();
          if (TextUtils.isEmpty(contentString)) {
            record.setOptType(OptType.OPT_DELETED);
            listView.dataManager.delete(new Record[] { record });
            listView.saveRecord(record);
          } else if(!TextUtils.equals(contentString, record.getSource())){
            record.setSource(contentString);
            record.setContent(null);
            record.setMd5(null);
            record.setCursorPosition(index);
            record.setOptType(OptType.OPT_UPDATED);
            listView.dataManager.edit(record);
            // When this record is the system clipboard entry, the new text is copied back to the
            // clipboard after setPendingNoteSave(false).
            if (record.isSystemClipboard()) {
              ClipboardMonitor.setPendingNoteSave(false);
              ClipboardUtils.copyToClipboard(listView.mContext, contentString);
            }
            listView.saveRecord(record);
          }
        }
        // Whether or not anything was saved, the row gets an item click, is flagged as closed by
        // the user, and edit mode ends before the list redraws.
        if (rowItem != null){
          listView.expandableListView.performItemClick(view, position, id);
          rowItem.setCloseByUserOfData(true);
          listView.isEditing = false;
          listView.notifyDataSetChanged();
        }
        clearInputFocus();
      }
      break;
    }
  }

  /**
   * Returns null when there is no EditText; TextUtils.isEmpty treats null as empty, so callers
   * take their empty branch.
   */
  private String getInputText() {
    if (inputEdit != null) {
      return inputEdit.getText().toString();
    }
    return null;
  }

  /**
   * Clears focus first, then hides the soft keyboard for the same field.
   */
  private void clearInputFocus(){
    if(inputEdit != null){
      inputEdit.clearFocus();
      listView.hideSoftKeyboard(inputEdit);
    }
  }
}
