package com.baidu.input;

import android.widget.PopupWindow;

import com.baidu.input.layout.store.plugin.PluginDetailView;

/**
 * We'll need to finish our activity when we dismiss the window, and we should
 * do the "onDismiss" callback of the detail display view
 */
class DetailDismissListener implements PopupWindow.OnDismissListener {
	final ImeUserExperienceActivity activity;

	DetailDismissListener(ImeUserExperienceActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		if (activity.detailPopup != null) {
			PluginDetailView view = (PluginDetailView) activity.detailPopup
					.getContentView();
			view.onDismiss();
		}
		activity.finish();
	}

}
