package com.baidu;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.input.layout.widget.dslv.DragListener;
import com.baidu.input.layout.widget.dslv.DragSortController;
import com.baidu.input.layout.widget.dslv.DragSortListView;
import com.baidu.input.layout.widget.dslv.DropListener;
import com.baidu.input.plugin.PluginDescription;
import com.baidu.input.plugin.PluginManager;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.IconTable;
import com.baidu.input.pub.PubFileUtil;
import com.baidu.input_letv.R;

import java.util.ArrayList;

/**
 * 排序页：拖动条目右侧的按钮调整顺序。
 * The built-in list holds the checked candidate tools and saves their order in the tool config;
 * the plugin list holds the installed plugins and saves their order under PLUGIN_ORDER.
 */
public final class DragSortView extends RelativeLayout implements DropListener, DragListener {
	private static final String PLUGIN_ORDER = "plugin_order";

	private final boolean builtin;
	final ArrayList<DownloadItem> items = new ArrayList<DownloadItem>();
	final CandidateSortAdapter adapter;
	private final GridPageAdapter<DownloadItem> listAdapter;
	/** The copy of a row that follows the finger while dragging. */
	final View floatView;

	public static DragSortView createBuiltin(LayoutPage owner) {
		return new DragSortView(owner, true);
	}

	public static DragSortView createPlugin(LayoutPage owner) {
		return new DragSortView(owner, false);
	}

	private DragSortView(LayoutPage owner, boolean builtin) {
		super(owner.getActivity());
		this.builtin = builtin;
		if (builtin) {
			loadTools();
		} else {
			loadPlugins();
		}
		// Built-in icons are drawn at their own size; plugin icons are stretched to the slot.
		adapter = new CandidateSortAdapter(getContext(), null, builtin);
		listAdapter = new GridPageAdapter<DownloadItem>(getContext(), adapter, items);
		DragSortListView listView = (DragSortListView) LayoutInflater.from(getContext()).inflate(
				R.layout.emoji_sort_dslv, this, false);
		listView.setFocusable(false);
		listView.setVerticalScrollBarEnabled(false);
		listView.setAdapter(listAdapter);
		listView.setBackgroundColor(0xfff7f7f7);
		listView.setCacheColorHint(0xffebebed);
		listView.setDividerHeight(0);
		floatView = adapter.createItemView();
		DragSortController controller = new FloatRowController(this, listView);
		controller.setDragHandleId(R.id.button);
		controller.setDragInitMode(DragSortController.DRAG_ON_MOVE);
		listView.setFloatViewManager(controller);
		listView.setOnTouchListener(controller);
		listView.setDropListener(this);
		listView.setDragStateListener(this);
		listView.setDragEnabled(items.size() > 1);
		addView(listView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		setGravity(Gravity.TOP);
	}

	/** The checked tools in saved order, named and drawn as on the manage page. */
	private void loadTools() {
		String[] words = PubFileUtil.read(getContext(), "fl_selector");
		byte[] sizes = IconTable.funcIcons;
		for (short tool : GlobalState.toolConfig.getTools()) {
			int id = tool & 0xff;
			if (id < sizes.length) {
				DownloadItem item = new DownloadItem();
				item.id = tool;
				item.size = sizes[id];
				item.name = words[(id - 3) * 3 + 4];
				item.des = words[(id - 3) * 3 + 5];
				items.add(item);
			}
		}
	}

	/** The installed plugins, those in the saved order first, then the rest as installed. */
	private void loadPlugins() {
		PluginDescription[] plugins = PluginManager.getInstance() == null ? null
				: PluginManager.getInstance().getAllPlugins();
		if (plugins == null) {
			return;
		}
		for (PluginDescription plugin : plugins) {
			DownloadItem item = new DownloadItem();
			item.url = plugin.packageName;
			item.path = plugin.storeIconPath;
			item.name = plugin.name;
			item.des = plugin.summary;
			items.add(item);
		}
		String saved = GlobalState.getConfig(PLUGIN_ORDER);
		if (saved != null && saved.length() > 0) {
			String[] order = saved.split(",");
			int next = 0;
			for (String name : order) {
				for (int i = next; i < items.size(); i++) {
					if (name.equals(items.get(i).url)) {
						items.add(next++, items.remove(i));
						break;
					}
				}
			}
		}
	}

	/** Moves the dropped row and saves the new order; a drop in place changes nothing. */
	@Override
	public void drop(int from, int to) {
		if (from == to) {
			return;
		}
		items.add(to, items.remove(from));
		listAdapter.notifyDataSetChanged();
		if (builtin) {
			short[] tools = new short[items.size()];
			for (int i = 0; i < tools.length; i++) {
				tools[i] = (short) items.get(i).id;
			}
			GlobalState.toolConfig.setTools(tools);
		} else {
			StringBuilder order = new StringBuilder();
			for (int i = 0; i < items.size(); i++) {
				if (i > 0) {
					order.append(',');
				}
				order.append(items.get(i).url);
			}
			GlobalState.setConfig(PLUGIN_ORDER, order.toString());
		}
	}

	/** Hides the row under the drag, so the gap shows where the row will land. */
	@Override
	public void onDragOver(int position) {
		adapter.setHiddenIndex(position);
		listAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDragEnd(int from, int to) {
		adapter.setHiddenIndex(-1);
		listAdapter.notifyDataSetChanged();
	}

	/** Floats a copy of the dragged row, bound to its item, instead of the row itself. */
	private static final class FloatRowController extends DragSortController {
		private final DragSortView owner;

		FloatRowController(DragSortView owner, DragSortListView listView) {
			super(listView);
			this.owner = owner;
		}

		@Override
		public View onCreateFloatView(int position) {
			owner.adapter.bindItem(owner.floatView, owner.items.get(position));
			owner.adapter.decorateView(owner.floatView, position);
			return owner.floatView;
		}
	}
}
