/*
 * Shows clipboard records in the shared expandable list, filling in the Record-specific parts that
 * the generic base class leaves open. init picks the layout, the record data manager and four
 * shortcut actions. The note2* methods turn a Record into the md5, content, source and id values
 * the base class works with. register and unRegister add and remove a local broadcast receiver and
 * a launcher receiver as a pair, guarded by the inherited registered flag.
 * showSymbolMoreListPopupWindow opens a drop-down of recognized symbols, and saveRecord passes a
 * record to a listener that is created when first needed.
 */
package com.baidu.input.ime.front;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.LauncherBroadcast;
import com.baidu.LocalBroadcastHelper;
import com.baidu.input.ime.front.clipboard.Record;
import com.baidu.input.ime.front.note.Note;
import com.baidu.input.ime.front.recognition.SymbolData;
import com.baidu.input.ime.front.recognition.SymbolData$SymbolType;
import com.baidu.input_letv.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 FrontEnd ClipExpandable ListView to hold all records
 * */
public class ClipExpandableListView extends AbsExpandableListView<Record> {
    /**
     * Receives the local record and note broadcasts that register subscribes to, and is built with
     * a reference back to this view.
     */
    private BroadcastReceiver recordReceiver = new ClipBroadcastReceiver(this);
    private com.baidu.input.ime.front.clipboard.SourceClearListener clipStore;
    /**
     * Holds the most recent symbol popup; each call to showSymbolMoreListPopupWindow replaces it
     * with a new window.
     */
    PopupWindow symbolPopup;
    Note noteRef;

    public ClipExpandableListView(Context context) {
        super(context, null);
    }
    
    public ClipExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClipExpandableListView(Context context, AttributeSet attrs,
                int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void init() {
        super.init();
        type = 1;
        LayoutInflater.from(mContext).inflate(R.layout.front_clip_expandable_list, this);
        dataManager = com.baidu.input.ime.front.clipboard.RecordManager.getInstance(mContext);
        // The four titles are in the same order as the four actions added below (search, share,
        // copy, delete), so an index into one list matches the same index in the other.
        shortcutTitles = new String[] {mContext.getString(R.string.bt_search), mContext.getString(R.string.bt_share),
                    mContext.getString(R.string.bt_copy), mContext.getString(R.string.bt_delete)};
        shortcuts = new ArrayList<>();
        shortcuts.add(new SearchRecordAction(this));
        shortcuts.add(new ShareRecordAction(this));
        shortcuts.add(new CopyRecordAction(this));
        shortcuts.add(new DeleteRecordAction(this));
        expandableViewHolder = new ExpandableViewHolder(this);
    }

    @Override
    public void setupViews() {
        super.setupViews();
        ((TextView)findViewById(R.id.err_hint)).setText(R.string.front_clip_empty);
    }

    @Override
    protected CheckableListAdapter instantiateAdapter(List<Record> data) {
        return new ClipRecordAdapter(this, data);
    }

    @Override
    protected String note2Md5(Record note) {
        return note.getMd5();
    }

    @Override
    protected String note2Content(Record note) {
        return note.getContent();
    }

    @Override
    protected String note2Source(Record note) {
        return note.getSource();
    }
    
    @Override
    protected long note2ID(Record note) {
        return note.getId();
    }

    @Override
    protected void register() {
        // The flag stops a second registration of the same receivers; unRegister clears it, so the
        // two calls must stay paired.
        if (!registered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("INSERT_RECORD");
            filter.addAction("EDIT_RECORD");
            filter.addAction("DELETE_RECORDS");
            filter.addAction("CLEAN_RECORDS");
            filter.addAction("LIMIT_RECORDS");
            // Note insert and edit actions are included, so this record list also reacts to
            // changes in notes.
            filter.addAction("INSERT_NOTE");
            filter.addAction("EDIT_NOTE");
            LocalBroadcastHelper.getInstance(mContext).registerReceiver(recordReceiver, filter);
            LauncherBroadcast.registerLauncherReceiver(mContext, launcherReceiver);
            registered = true;
        }
    }

    protected void showSymbolMoreListPopupWindow(View parentView, List<SymbolData> data, int maxWidth) {
        // A null or empty list returns before any view is built, so no popup is created and
        // symbolPopup keeps its previous value.
        if (data == null || data.size() == 0) {
            return;
        }
        final ListView list = new ListView(mContext);
        list.setBackgroundResource(R.drawable.front_item_card);
        List<String> titles = new ArrayList<String>();
        final int size = data.size();
        String title;
        for (int i = 0; i < size; i++) {
            SymbolData item = data.get(i);
            // Phone numbers get a fixed phone-or-save label; every other type takes its label from
            // the item's own title resource.
            if (SymbolData$SymbolType.TELPHONE == item.getType()) {
                title = mContext.getString(R.string.front_shortcut_phone_or_save);
            } else {
                title = mContext.getString(item.getTitleRes(mContext));
            }
            // Each row is the label, a space, then the raw content, so a phone item shows the
            // phone-or-save text followed by the number.
            titles.add(title + " " + item.getContent());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.listitem_more, R.id.content, titles);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new SymbolItemClickListener(this, data));
        list.setDivider(new ColorDrawable(0xFFE5E5E5));
        // The divider is one density-independent pixel: at density 2.0 it is (int)2.0 = 2 px tall.
        list.setDividerHeight((int)(1.0F * density));
        // The popup is as wide as maxWidth and as tall as its rows, and the constructor's final
        // true makes it focusable.
        symbolPopup = new PopupWindow(list, maxWidth,
                LayoutParams.WRAP_CONTENT, true);
        symbolPopup.setFocusable(true);
        symbolPopup.setOutsideTouchable(true);
        // A background drawable is set so that the outside-touch setting above can dismiss the
        // popup.
        symbolPopup.setBackgroundDrawable(new BitmapDrawable());
        symbolPopup.setOnDismissListener(new SymbolDismissListener(this));
        symbolPopup.showAsDropDown(parentView, 0, 0);
    }

    @Override
    protected Record[] toArray(Collection<Record> data) {
        Record[] notes = null;
        // A null or empty collection yields null rather than an empty array, so callers must check
        // for null.
        if (data != null && data.size() != 0) {
            notes = new Record[data.size()];
            data.toArray(notes);
        }
        return notes;
    }

    @Override
    protected void unRegister() {
        if (registered) {
            LocalBroadcastHelper.getInstance(mContext).unregisterReceiver(recordReceiver);
            LauncherBroadcast.unregisterLauncherReceiver(mContext, launcherReceiver);
            registered = false;
        }
    }

    /**
     * The listener is created on the first save and reused for every later record.
     */
    final void saveRecord(Record record) {
        if (clipStore == null) {
            clipStore = new com.baidu.input.ime.front.clipboard.SourceClearListener();
        }
        // Every later save goes to the same listener instance, together with this view's context.
        clipStore.onChanged(mContext, record);
    }
}
