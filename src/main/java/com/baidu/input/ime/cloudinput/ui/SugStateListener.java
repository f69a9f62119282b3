/*
 * Forwards card refresh callbacks to the panel, whose scheduleRefresh debounces them by 50 ms.
 */
package com.baidu.input.ime.cloudinput.ui;

class SugStateListener implements CardRefreshListener
{
	final CloudCandidatePanel panel;

	SugStateListener(CloudCandidatePanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void refresh()
	{
		this.panel.scheduleRefresh();
	}
}
