/*
 * Carries a reference to the suggestion bar for the candidate view's dismiss callback.
 */
package com.baidu.input.ime.cloudinput.ui;

class CandidatePanelDismissListener implements DismissListener
{
	final com.baidu.input.ime.cloudinput.ui.CloudCandidatePanel panel;

	CandidatePanelDismissListener(com.baidu.input.ime.cloudinput.ui.CloudCandidatePanel panel)
	{
		this.panel = panel;
	}
}
