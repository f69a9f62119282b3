/*
 * Pairs a nine-patch with its four border paddings, unpacked from an array ordered left, top,
 * right, bottom, as NinePatchBuilder.build fills it.
 */
package com.baidu.input.ime.cloudinput.ui;

import android.graphics.NinePatch;

class PaddedNinePatch
{
	NinePatch ninePatch;
	int paddingLeft;
	int paddingTop;
	int paddingRight;
	int paddingBottom;

	public PaddedNinePatch(NinePatch patch, int[] paddings)
	{
		this.ninePatch = patch;
		this.paddingLeft = paddings[0];
		this.paddingTop = paddings[1];
		this.paddingRight = paddings[2];
		this.paddingBottom = paddings[3];
	}
}
