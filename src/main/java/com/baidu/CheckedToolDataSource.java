/*
 * Supplies PluginListPanel with the quick-tool list. loadData builds owner.items from the
 * configured tool IDs, then appends the default IDs that are not yet configured. setSelected flips
 * one item and writes the checked IDs back to GlobalState.toolConfig in list order. The panel's
 * shared popupWindow field holds a usage tip, shown on reset and dismissed on release or on a
 * touch the panel handles.
 */
package com.baidu;

import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.input.pub.PubFileUtil;
import com.baidu.input.pub.IconTable;
import com.baidu.input_letv.R;

import java.util.ArrayList;

/**
 * 自定义栏数据源
 */
class CheckedToolDataSource implements DragCallback {
	
	final PluginListPanel owner;
	/**
	 * IDs of checked items; loadData appends the configured IDs, and setSelected rebuilds the list
	 * from owner.items.
	 */
	private ArrayList<Short> checkedIds;
	
	CheckedToolDataSource(PluginListPanel owner) {
		this.owner = owner;
		checkedIds = new ArrayList<Short>();
	}
	
	@Override
	public void loadData() {
        // Each default's low byte is its table index: 3845 & 0xff gives 5, because 3845 = 15 * 256
        // + 5.
        short[] nDefaultCAND = {3845, 3848, 3849, 3843, 3846};
        String[] words = PubFileUtil.read(owner.getContext(), "fl_selector");
        short[] checked = GlobalState.toolConfig.getTools();

        byte[] sizes = IconTable.funcIcons;
        int i, id;
        owner.items = new ArrayList<DownloadItem>();
        for (i = 0; i < checked.length; i++) {
            // Only the low byte indexes sizes and words; item.id keeps the full short.
            id = checked[i] & 0xff;
            if (id >= 0 && id < sizes.length) {
                DownloadItem item = new DownloadItem();
                item.size = sizes[id];
                // words holds three entries per ID starting at ID 3, with the name at offset 4 and
                // the description at offset 5; for example, ID 5 reads words[10] and words[11].
                item.name = words[(id - 3) * 3 + 4];
                item.des = words[(id - 3) * 3 + 5];
                item.checked = true;
                item.id = checked[i];
                checkedIds.add(checked[i]);

                owner.items.add(item);
            }
        }
        for (i = 0; i < nDefaultCAND.length; i++) {
            id = nDefaultCAND[i] & 0xff;
            // Full short values are compared, so a configured tool is not listed again as an
            // unchecked default.
            if (checkedIds.contains(nDefaultCAND[i])) {
                continue;
            }
            if (id >= 0 && id < sizes.length) {
                DownloadItem item = new DownloadItem();
                item.size = sizes[id];
                item.name = words[(id - 3) * 3 + 4];
                item.des = words[(id - 3) * 3 + 5];
                item.checked = false;
                item.id = nDefaultCAND[i];
                owner.items.add(item);
            }
        }
	}

	@Override
	public void setSelected(int selectedIndex, boolean isChecked) {
		// Stores the inverse of isChecked, the box state that onTouch passes in.
		owner.items.get(selectedIndex).checked = !isChecked;
		
		checkedIds = new ArrayList<Short>();
		for (int i = 0; i < owner.items.size(); i++) {
			if (owner.items.get(i).checked) {
				checkedIds.add((short) owner.items.get(i).id);
			}
		}
		
		// The confirm button is enabled only while at least one tool is checked.
		owner.updateOwnerButton(checkedIds.size() == 0 ? false : true);
		
		short[] oldCAND = new short[checkedIds.size()];
		for (int i = 0; i < oldCAND.length; i++) {
			oldCAND[i] = checkedIds.get(i);
		}
		// Tool order in the configuration follows the list order of the checked items.
		GlobalState.toolConfig.setTools(oldCAND);
	}

	/**
	 * 弹出快捷工具栏使用说明
	 */
	public void showTip() {
		if (owner.popupWindow == null || !owner.popupWindow.isShowing()) {
			LinearLayout linearLayout = new LinearLayout(owner.getContext());
			linearLayout.setPadding(NetworkUtil.dip2px(owner.getContext(), 51), 0, 
					NetworkUtil.dip2px(owner.getContext(), 51), 0);
			TextView textView = new TextView(owner.getContext());
			textView.setBackgroundResource(R.drawable.flaunch_manager_use_not_bg);
			textView.setText(R.string.flaunch_use_noti);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
			textView.setGravity(Gravity.CENTER_HORIZONTAL);
			textView.setTextColor(0xcc434343);
			textView.setPadding(NetworkUtil.dip2px(owner.getContext(), 8), 
					NetworkUtil.dip2px(owner.getContext(), 44),
					NetworkUtil.dip2px(owner.getContext(), 8), 0);
			linearLayout.addView(textView, new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					NetworkUtil.dip2px(owner.getContext(), 89)));
			// Touches on the overlay go to the panel, so PluginListPanel.onTouch dismisses the tip
			// on the first tap.
			linearLayout.setOnTouchListener(owner);
			owner.popupWindow = new PopupWindow(linearLayout, 
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			owner.popupWindow.setOutsideTouchable(true);
			owner.popupWindow.setTouchInterceptor(owner);
			// The y offset dip2px(360) - screenH shifts the popup upward from the panel whenever
			// the screen height exceeds 360 dp in pixels.
			owner.popupWindow.showAsDropDown(owner, 0, NetworkUtil.dip2px(owner.getContext(), 360) - GlobalState.screenH);
			owner.popupWindow.setTouchable(true);
			// Sets the flag that reset checks, so the tip appears only until it has been shown
			// once.
			GlobalState.settings.setFlag(2478, true);
		}
	}

	@Override
	public void reset() {
		if (!GlobalState.settings.getFlag(2478)) {
			showTip();
		}
		owner.updateOwnerButton(checkedIds.size() == 0 ? false : true);
	}

	@Override
	public boolean isMovable(int position) {
		return true;
	}
	
	@Override
	public void onRelease() {
		if (owner.popupWindow != null && owner.popupWindow.isShowing()) {
			owner.popupWindow.dismiss();
			owner.popupWindow = null;
		}
	}
}
