/*
 * Wraps a candidate style for passing to CloudCandidatePanel.setCandParam.
 */
package com.baidu.input.ime.cloudinput.ui;

import com.baidu.CandidateStyle;

public class CandParamHolder
{
	final CandidateStyle candStyle;

	public CandParamHolder(CandidateStyle candStyle)
	{
		this.candStyle = candStyle;
	}
}
