/*
 * Handles taps on the bar's toggle button. When the bar is expanded, it sets
 * CloudRequestManager.forceLocal and closes the bar; otherwise it opens the more view with the
 * current services and selection.
 */
package com.baidu.input.ime.cloudinput.ui;

import android.view.View;

import com.baidu.Statistics;
import com.baidu.input.ime.cloudinput.manage.CloudRequestManager;
import com.baidu.input.pub.GlobalState;

class ToggleClickListener implements View.OnClickListener
{
	final com.baidu.input.ime.cloudinput.ui.CloudCandidatePanel panel;

	ToggleClickListener(com.baidu.input.ime.cloudinput.ui.CloudCandidatePanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void onClick(View view)
	{
		// clickEnabled is cleared while the handler runs and set again at its end, so a nested
		// click during the call is ignored.
		if(this.panel.clickEnabled)
		{
			this.panel.clickEnabled = false;
			if(this.panel.expanded)
			{
				CloudRequestManager.forceLocal = true;
				this.panel.dismiss();
				Statistics.getInstance().addCount(264);
			} else
			{
				int overtopHeight = this.panel.getOvertopCandHeight();
				// -1 is passed when no candidate view exists.
				int selectedIndex = -1;
				if(this.panel.candView != null) {
					selectedIndex = this.panel.candView.getSelectedSugIdx();
				}

				if(GlobalState.miniMapMode > 0 && this.panel.imeService.inputView != null) {
					this.panel.imeService.inputView.postInvalidate();
				}

				// dismiss drops the more view, so it is created again on demand with the current
				// bar height.
				if(this.panel.moreView == null) {
					this.panel.moreView = new SugMoreView(this.panel.imeService, this.panel, this.panel.getBarHeight());
				}

				this.panel.moreView.show(this.panel.getAnchorY(), overtopHeight, this.panel.services, selectedIndex);
				Statistics.getInstance().addCount(260);
			}

			this.panel.clickEnabled = true;
		}
	}
}
