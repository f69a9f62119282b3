package com.baidu.input.ime.cloudinput.ui;

/**
 * Given to the candidate view in addCandView, and holds only the owning panel.
 */
class DismissListener3 implements DismissListener
{
	final com.baidu.input.ime.cloudinput.ui.CloudCandidatePanel panel;

	DismissListener3(com.baidu.input.ime.cloudinput.ui.CloudCandidatePanel panel)
	{
		this.panel = panel;
	}
}
