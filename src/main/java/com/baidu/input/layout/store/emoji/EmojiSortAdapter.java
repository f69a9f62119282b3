/*
 * Supplies the rows of the sortable package list; each row shows a name, a drag handle and a
 * delete button. Rows are inflated once and reused through a holder kept as the row's tag. getView
 * binds the item first and then applies the drag state. updateItemState reads the item back from
 * the info view's tag, so bindItem must run before it. The row position is written onto both
 * buttons, so the shared click listener (the sort view) can find the item that was tapped.
 */
package com.baidu.input.layout.store.emoji;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.DownloadItem;
import com.baidu.input_letv.R;

import java.util.ArrayList;
import java.util.List;

public class EmojiSortAdapter<T extends DownloadItem> extends BaseAdapter {
    private List<T> items;
    final EmojiSortView owner;
    private View.OnClickListener clickListener;

    public EmojiSortAdapter(EmojiSortView owner, Context context, List<T> items, View.OnClickListener listener) {
        this.owner = owner;
        // A null list becomes an empty one, so getCount and getView work before any data arrives.
        this.items = items != null ? items : new ArrayList<T>();
        this.clickListener = listener;
    }

    public Integer getItemPosition(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return getItemPosition(position);
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    public View createItemView() {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(owner.getContext()).inflate(
                R.layout.emoji_sort_item, null);
        EmojiSortViewHolder holder = new EmojiSortViewHolder(this);
        holder.pageView = layout.findViewById(R.id.page);
        holder.infoView = layout.findViewById(R.id.info);
        holder.sortButton = (ImageView) holder.infoView.findViewById(R.id.sort_button);
        holder.deleteButton = (ImageView) holder.infoView.findViewById(R.id.delete_button);
        // All delete buttons share one listener, which tells rows apart by the position tag set in
        // updateItemState.
        holder.deleteButton.setOnClickListener(clickListener);
        holder.nameView = (TextView) holder.infoView.findViewById(R.id.name);
        layout.setTag(holder);
        return layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createItemView();
        }
        bindItem(convertView, items.get(position));
        updateItemState(convertView, position);
        return convertView;
    }

    public void bindItem(View itemView, T item) {
        EmojiSortViewHolder holder = (EmojiSortViewHolder) itemView.getTag();
        holder.nameView.setText(item.name);
        holder.infoView.setTag(item);
        // A package whose id prints as two characters or fewer, such as 7 or 42, gets no delete
        // button. deleteEmoji in the sort view rejects the same ids.
        if (String.valueOf(item.id).length() <= 2)
            holder.deleteButton.setVisibility(View.GONE);
        else
            holder.deleteButton.setVisibility(View.VISIBLE);
        holder.sortButton.setVisibility(View.VISIBLE);
    }

    public void updateItemState(View itemView, int position) {
        EmojiSortViewHolder holder = (EmojiSortViewHolder) itemView.getTag();
        // The row under the dragged item is blanked with INVISIBLE, which keeps its height, so it
        // reads as the drop gap.
        holder.nameView.setVisibility(position == owner.dragPosition ? View.INVISIBLE
                : View.VISIBLE);
        DownloadItem item = (DownloadItem) holder.infoView.getTag();
        
        if (String.valueOf(item.id).length() <= 2)
            holder.deleteButton.setVisibility(View.GONE);
        else
            holder.deleteButton.setVisibility(position == owner.dragPosition ? View.INVISIBLE
                    : View.VISIBLE);
        
        holder.sortButton
                .setVisibility(position == owner.dragPosition ? View.INVISIBLE : View.VISIBLE);
        // While any drag is active, every handle is dimmed to alpha 0x33 out of 0xff.
        holder.sortButton.setAlpha(owner.dragPosition >= 0 ? 0x33 : 0xff);
        holder.sortButton.setTag(Integer.valueOf(position));
        holder.deleteButton.setTag(Integer.valueOf(position));
    }

    public void setItems(List<T> data, boolean append) {
        items = data;
        notifyDataSetChanged();
    }

}
