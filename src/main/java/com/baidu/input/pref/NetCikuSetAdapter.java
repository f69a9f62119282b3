package com.baidu.input.pref;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.input.pub.PrefsManager;
import com.baidu.input.pub.PreferenceKeys;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input_letv.R;

/**
 * 网络同步开关数据适配器
 * 
 * 
 */
public class NetCikuSetAdapter extends BaseAdapter {
    private String[] items;
    private Context context;
    /**
     * -1 means nothing chosen yet; getView then checks row 0.
     */
    private int selectedIndex = -1;

    /**
     * 向adapter中填充数据
     * 
     * @param context
     *            上下文
     */
    public NetCikuSetAdapter(Context context) {
        items = context.getResources().getStringArray(R.array.networksyn);
        this.context = context;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public int getCount() {
        return items.length;
    }

    public Object getItem(int position) {
        if (position < items.length)
            return items[position];
        else
            return null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        RelativeLayout layout = null;

        // Views are built only when none is recycled. A recycled view is reused and its text and
        // radio state are set again for this position.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = (RelativeLayout) inflater.inflate(
                    R.layout.net_ciku_set_item, null);
        } else {
            layout = (RelativeLayout) convertView;
        }
        TextView txt = (TextView) layout.findViewById(R.id.labelTxt);
        txt.setText(items[position]);

        // Only the first row gets the hint text.
        ((TextView) layout.findViewById(R.id.hintTxt))
                .setText(position == 0 ? ResourceStrings.infoNames[92] : "");

        PrefsManager pref = PrefsManager.getInstance();
        if (null != pref && selectedIndex == -1) {
            // The stored switch (default on) sets selectedIndex when the first row is bound: on
            // selects row 0, off selects row 1. A row tapped later stays selected when rows are
            // bound again.
            boolean isOn = pref.getBoolean(
                    PreferenceKeys.getInstance().getString(111), true);
            selectedIndex = isOn ? 0 : 1;
        }
        ((RadioButton) layout.findViewById(R.id.radioBtn)).setChecked((position == selectedIndex)
                || (selectedIndex == -1 && position == 0));
        return layout;
    }
}
