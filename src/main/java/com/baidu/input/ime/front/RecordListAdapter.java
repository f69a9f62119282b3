/*
 * Adapter that turns the clipboard panel's records into list rows. Each inflated view gets one
 * RecordViewHolder, which is stored as the view's tag and rebound to the current record when the
 * view is reused. Content text is normalized before display. When the panel's shared symbolMap
 * already holds that text, its symbols are marked as spans and a shortcut button may appear.
 * Otherwise the text is shown plain while a SymbolLoadRunnable recognizes it in the background and
 * later triggers a redraw.
 */
package com.baidu.input.ime.front;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.BaseUtils;
import com.baidu.DisabledStateDrawable;
import com.baidu.input.ime.front.clipboard.Record;
import com.baidu.input.ime.front.recognition.SymbolData;
import android.os.AsyncTask;
import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.R;

import java.util.ArrayList;
import java.util.List;

public class RecordListAdapter extends BaseAdapter {
    final ClipboardView panel;
    /**
     * The adapter's own list. setRecords copies the given elements into it, so later changes to
     * the caller's list don't reach the adapter.
     */
    private final ArrayList<Record> records = new ArrayList<>();
    /**
     * Inner padding of the content area in pixels: dpToPx(10) scaled by selfScale/appScale. For
     * example, 30 with a ratio of 0.8 gives 24.
     */
    int padding;

    @Override
    public Object getItem(int i) {
        // Returns the record itself, so the position must lie within 0 to getCount()-1 or the list
        // throws.
        return getRecord(i);
    }

    public RecordListAdapter(ClipboardView clipboardView, List list) {
        this.panel = clipboardView;
        setRecords(list);
        this.padding = (int) ((BaseUtils.dpToPx(10.0f) * GlobalState.selfScale) / GlobalState.appScale);
    }

    @Override
    public int getCount() {
        return this.records.size();
    }

    public Record getRecord(int i) {
        return this.records.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so an id follows the row position rather than the record.
        return i;
    }

    @Override
    @SuppressLint({"NewApi"})
    @TargetApi(11)
    public View getView(int i, View view, ViewGroup viewGroup) {
        Record record = getRecord(i);
        RecordViewHolder recordViewHolder;
        // Views and listeners are set up only for a freshly inflated row. A recycled view reuses
        // the holder from its tag, so everything after this branch must reset all per-record
        // state.
        if (view == null) {
            view = View.inflate(this.panel.mContext, R.layout.clipborad_control_item, null);
            recordViewHolder = new RecordViewHolder(this.panel);
            recordViewHolder.itemView = (ViewGroup) view.findViewById(R.id.item);
            recordViewHolder.symbolButton = (ViewGroup) view.findViewById(R.id.btn_symbol);
            recordViewHolder.symbolText = (TextView) view.findViewById(R.id.tv_symbol);
            recordViewHolder.contentButton = (ViewGroup) view.findViewById(R.id.btn_content);
            recordViewHolder.contentText = (ClickableSpanTextView) view.findViewById(R.id.contentText);
            DisabledStateDrawable itemBackground = new DisabledStateDrawable(this.panel.mContext.getResources().getDrawable(R.drawable.front_control_item_bg));
            DisabledStateDrawable symbolBackground = new DisabledStateDrawable(this.panel.mContext.getResources().getDrawable(R.drawable.front_control_item_bottom_bg));
            // setBackground exists only from Jelly Bean on; older versions fall back to
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                recordViewHolder.itemView.setBackground(itemBackground);
                recordViewHolder.symbolButton.setBackground(symbolBackground);
            } else {
                recordViewHolder.itemView.setBackgroundDrawable(itemBackground);
                recordViewHolder.symbolButton.setBackgroundDrawable(symbolBackground);
            }
            // Text shrinks only when the ratio is below 0.95. getTextSize is in pixels and is
            // divided by sysScale before setTextSize. For example, 40 px with ratio 0.8 and
            // sysScale 2 gives 16.
            float ratio = GlobalState.selfScale / GlobalState.appScale;
            if (ratio < 0.95f) {
                recordViewHolder.contentText.setTextSize((recordViewHolder.contentText.getTextSize() * ratio) / GlobalState.sysScale);
                recordViewHolder.symbolText.setTextSize((ratio * recordViewHolder.symbolText.getTextSize()) / GlobalState.sysScale);
            }
            // The holder handles clicks for both the item area and the shortcut button and tells
            // them apart by view id.
            recordViewHolder.symbolButton.setOnClickListener(recordViewHolder);
            recordViewHolder.itemView.setOnClickListener(recordViewHolder);
            ItemLongClickListener itemLongClickListener = new ItemLongClickListener(this, recordViewHolder);
            recordViewHolder.symbolButton.setOnLongClickListener(itemLongClickListener);
            recordViewHolder.itemView.setOnLongClickListener(itemLongClickListener);
            // LinkMovementMethod makes the symbol spans clickable. Allowing long press with the
            // shared listener lets the text open the same record menu.
            recordViewHolder.contentText.setMovementMethod(LinkMovementMethod.getInstance());
            recordViewHolder.contentText.setAllowLongPress(true);
            recordViewHolder.contentText.setOnLongClickListener(itemLongClickListener);
            view.setTag(recordViewHolder);
        } else {
            recordViewHolder = (RecordViewHolder) view.getTag();
        }
        // Rebinding on every call keeps clicks and long presses on a recycled row pointed at the
        // right record.
        recordViewHolder.record = record;
        // This normalized string is also the symbolMap key, and it is the same string handed to
        // SymbolLoadRunnable so that its result is found.
        String content = BaseUtils.normalizeText(this.panel.filterNewline(record.getSource()));
        // The key is present once recognition has run, even when the stored result is null or
        // empty.
        if (this.panel.symbolMap.containsKey(content)) {
            // The SPANNABLE buffer type lets the text carry the spans added for its symbols.
            recordViewHolder.contentText.setText(content, TextView.BufferType.SPANNABLE);
            SymbolData shortcutFromMap = this.panel.getShortcutFromMap(content);
            if (shortcutFromMap != null) {
                // The shortcut button shows only when a shortcut exists; otherwise it is GONE.
                recordViewHolder.symbolButton.setVisibility(View.VISIBLE);
                recordViewHolder.symbolText.setText(this.panel.mContext.getString(R.string.input) + this.panel.mContext.getString(shortcutFromMap.getType().getTypeNameRes()));
            } else {
                recordViewHolder.symbolButton.setVisibility(View.GONE);
            }
            List<SymbolData> symbolDatasFromMap = this.panel.getSymbolDatasFromMap(content);
            ClipboardView clipboardView = this.panel;
            ClickableSpanTextView clickableSpanTextView = recordViewHolder.contentText;
            clipboardView.markSymbols(clickableSpanTextView, symbolDatasFromMap);
        } else {
            // Until recognition finishes, the row shows plain text with no shortcut button. Each
            // bind of an unmapped text starts another load, which SymbolLoadRunnable skips once
            // the key exists.
            recordViewHolder.contentText.setText(content);
            recordViewHolder.symbolButton.setVisibility(View.GONE);
            // Recognize symbols in the background; the list refreshes when done.
            AsyncTask.execute(new SymbolLoadRunnable(this, content));
        }
        // Padding is reapplied on every bind, recycled rows included.
        recordViewHolder.contentButton.setPadding(this.padding, this.padding, this.padding, this.padding);
        recordViewHolder.contentText.setFocusable(false);
        return view;
    }

    /**
     * Returns the adapter's own list, not a copy; RecordBroadcastReceiver clones it before
     * editing.
     */
    protected ArrayList<Record> getRecords() {
        return this.records;
    }

    /**
     * The list is cleared first, so passing the list returned by getRecords would leave it empty;
     * a null list throws at addAll.
     */
    protected void setRecords(List<Record> list) {
        this.records.clear();
        this.records.addAll(list);
    }
}
