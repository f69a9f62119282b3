/*
 * Supplies PluginListPanel with installed plugins from PluginManager, keyed by package name, which
 * is stored in each item's url field. checkedUrls persists across loadData calls on the same
 * instance and decides which items load checked and placed first. setSelected keeps checkedUrls in
 * step with the list.
 */
package com.baidu;

import com.baidu.input.plugin.PluginDescription;
import com.baidu.input.plugin.PluginManager;

import java.util.ArrayList;
import java.util.List;

class PluginDataSource implements DragCallback {
	
	final PluginListPanel owner;
	private final com.baidu.input.ime.front.floatwindow.FloatWindowConfig manager;
	private final List<String> loadedUrls;
	private final List<String> checkedUrls;
	
	PluginDataSource(PluginListPanel owner) {
		this.owner = owner;
		manager = com.baidu.input.ime.front.floatwindow.FloatWindowConfig.getInstance(owner.getContext());
		loadedUrls = new ArrayList<String>();
		checkedUrls = new ArrayList<String>();
	}

	@Override
	public void setSelected(int selectedIndex, boolean isChecked) {
		int i;
		// Stores the inverse of isChecked, then resyncs checkedUrls: newly checked URLs go to its
		// end, and unchecked ones are removed.
		owner.items.get(selectedIndex).checked = !isChecked;
		for (i = 0; i < owner.items.size(); i++) {
			if (owner.items.get(i).checked) {
				if (!checkedUrls.contains(owner.items.get(i).url)) {
					checkedUrls.add(owner.items.get(i).url);
				}
			} else {
				if (checkedUrls.contains(owner.items.get(i).url)) {
					checkedUrls.remove(owner.items.get(i).url);
				}
			}
		}
	}

	@Override
	public void loadData() {
		owner.items = new ArrayList<DownloadItem>();
		int i, j;
		
		// A null manager or a null plugin array leaves items empty, which the panel shows as its
		// no-data view.
		if (PluginManager.getInstance() != null) {
			PluginDescription[] plugins = PluginManager.getInstance().getAllPlugins();
			if (plugins != null) {
				for (i = 0; i < plugins.length; i++) {
					DownloadItem item = new DownloadItem();
					item.url = plugins[i].packageName;
					item.path = plugins[i].storeIconPath;
					item.name = plugins[i].name;
					item.des = plugins[i].summary;
					item.checked = false;
					if (checkedUrls.contains(item.url)) {
						item.checked = true;
					}
					owner.items.add(item);
				}
			}
		}
		if (null != checkedUrls && null != owner.items) {
			// Walking checkedUrls backward and moving each match to index 0 leaves the checked
			// items first, in checkedUrls order: [a, b] moves b, then a, giving a, b, then the
			// rest.
			for (i = checkedUrls.size() - 1; i >= 0; i--) {
				for (j = 0; j < owner.items.size(); j++) {
					if (checkedUrls.get(i).equals(owner.items.get(j).url)) {
						DownloadItem item = owner.items.get(j);
						owner.items.remove(j);
						owner.items.add(0, item);
						break;
					}
				}
			}
		}
		for (i = 0; i < checkedUrls.size(); i++) {
			loadedUrls.add(checkedUrls.get(i));
		}
	}

	@Override
	public void reset() {
		// ignored
	}

	@Override
	public boolean isMovable(int position) {
		return true;
	}
	
	@Override
	public void onRelease() {
		// ignored
	}
}
