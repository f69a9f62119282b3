/*
 * Feeds the list of cloud output services to a ListView, one row per service. Rows are inflated
 * from a layout and styled once, and reused rows are recognised by a SugMoreItemHolder tag. Which
 * row is highlighted is kept in the static selectedPosition. SugMoreItemHolder writes that field
 * directly when a row is clicked, and SugMoreView writes it through setSelectedPosition. Each
 * getView call compares it with the row's position. setServices and clear replace the contents and
 * notify the list, so visible rows are rebuilt from the new data.
 */
package com.baidu.input.ime.cloudinput.ui;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.ThemeColors;
import com.baidu.input.ime.cloudinput.CloudOutputService;
import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.R;
import com.baidu.util.ArrayUtil;

import java.util.ArrayList;
import java.util.List;

public class SugMoreAdapter extends BaseAdapter {
    /**
     * Row height comes from the panel's bar height without its border. It is applied to each newly
     * inflated item view.
     */
    private int itemHeight;
    private CloudCandidatePanel barView;
    private List<CloudOutputService> services = new ArrayList<CloudOutputService>();
    private ThemeColors themeColors = new ThemeColors();
	/**
	 * Static, so it is shared by every adapter instance. -1 means that no row is highlighted.
	 */
	static int selectedPosition = -1;
    public SugMoreAdapter(CloudCandidatePanel barView) {
        this.barView = barView;
        this.itemHeight = barView.getBarHeightWithoutBorder();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A convertView is reused only when its tag is a SugMoreItemHolder. Otherwise a new row is
        // inflated and configured once with colours, font size, height, background and click
        // listener.
        View rc = convertView;
        SugMoreItemHolder holder = null;
        CloudOutputService service = getService(position);

        if (convertView != null && convertView.getTag() != null
                && convertView.getTag() instanceof SugMoreItemHolder) {
            holder = (SugMoreItemHolder) convertView.getTag();
        } else {
            holder = new SugMoreItemHolder();
            rc = LayoutInflater.from(GlobalState.getAppContext()).inflate(R.layout.sug_more_item_view,
                    null, false);
            holder.itemView = (SugMoreItemView) rc.findViewById(R.id.sug_more_item);
            holder.itemView.setCandTextNM(barView.getCandTextNM());
            holder.itemView.setCandTextHL(barView.getCandFirstTextNM());
            holder.itemView.setFontSize(barView.getFontSize());
            holder.divider = rc.findViewById(R.id.sug_more_divider);
            holder.divider.setBackgroundColor(themeColors.getDimmedColor());
            holder.itemView.getLayoutParams().height = itemHeight;
            holder.itemView.setBackgroundDrawable(createItemBackground());
            holder.itemView.setOnClickListener(holder);
            // The holder forwards row clicks to the panel, which acts as the SugClickListener.
            holder.listener = this.barView;
            rc.setTag(holder);
        }
        // 设置item的内容
        holder.itemView.setContent(service);
        holder.service = service;
        holder.position = position;
        // The flag is set in both branches, because a recycled view may still carry an old
        // highlight. For example, with selectedPosition 2, only the row at position 2 gets true
        // and every other row gets false.
        if(selectedPosition==position)
        	holder.itemView.highlighted = true;
        else
        	holder.itemView.highlighted = false;

        return rc;
    }

    /**
     * A StateListDrawable uses the first entry whose states match. The empty state set matches
     * every state, so it must be added after the pressed entry, or the indicator colour would
     * never show.
     */
    public StateListDrawable createItemBackground() {
        StateListDrawable drawable = new StateListDrawable();

        ColorDrawable cd = new ColorDrawable(android.graphics.Color.TRANSPARENT);
        ColorDrawable pressedColor = new ColorDrawable(themeColors.getIndicatorColor());
        drawable.addState(new int[] {
            android.R.attr.state_pressed
        }, pressedColor);
        drawable.addState(new int[] { }, cd);
        return drawable;

    }

    @Override
    public int getCount() {
        // Returns 0 when there is no list, so the ListView shows no rows.
        return services == null ? 0 : services.size();
    }

    @Override
    public Object getItem(int position) {
        return getService(position);
    }

    /**
     * ArrayList.get throws IndexOutOfBoundsException for a position outside 0..size-1.
     */
    public CloudOutputService getService(int position) {
        return services == null ? null : services.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Each row's id is simply its position.
        return position;
    }
    public void setSelectedPosition(int currentTag){
    	// This writes the static field, so the change is seen by every adapter and holder.
    	this.selectedPosition = currentTag;
    }
    public int getSelectedPosition(){
    	return selectedPosition;
    }
    public void clear() {
        services.clear();
        // Notifying the list makes it redraw with zero rows.
        this.notifyDataSetChanged();
    }

    /**
     * Copies the array's element references in order into the existing list. When
     * ArrayUtil.isEmpty reports the array as empty, the list stays empty. The list is notified in
     * either case.
     */
    public void setServices(CloudOutputService[] ss) {

        services.clear();
        if (!ArrayUtil.isEmpty(ss)) {
            for (int i = 0; i < ss.length; i++) {
                services.add(ss[i]);
            }
        }

        this.notifyDataSetChanged();
    }
}
