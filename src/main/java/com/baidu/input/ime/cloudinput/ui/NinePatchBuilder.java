/*
 * Draws the suggestion bar's background as a small bitmap with a 2-pixel border on every side and
 * wraps it as a nine-patch whose stretchable center lies inside the border. build runs the steps
 * in a fixed order: colours, then padding, which sets the bitmap size, then drawing, which reads
 * both. It returns the patch together with its paddings so callers can inset content by the border
 * width.
 */
package com.baidu.input.ime.cloudinput.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;

import com.baidu.BaseUtils;
import com.baidu.ClipHelper;
import com.baidu.ThemeColors;

class NinePatchBuilder
{
	int width;
	int height;
	NinePatch ninePatch;
	final CloudCandidatePanel panel;
	int fillColor;
	int topColor;
	int bottomColor;
	int leftColor;
	int rightColor;
	int paddingLeft;
	int paddingTop;
	int paddingRight;
	int paddingBottom;

	NinePatchBuilder(CloudCandidatePanel panel)
	{
		this.panel = panel;
	}

	final PaddedNinePatch build()
	{
		this.initColors();
		this.initPadding();
		this.drawPatch();
		return new PaddedNinePatch(this.ninePatch, new int[]{this.paddingLeft, this.paddingTop, this.paddingRight, this.paddingBottom});
	}

	private void initColors()
	{
		// Legacy style uses fixed colours with a distinct top and bottom; otherwise the fill comes
		// from the theme and all four edges use the panel's candidate text colour. Left and right
		// copy the top colour before the same alpha is applied to all four edges.
		if(CloudCandidatePanel.isLegacyStyle()) {
			this.fillColor = -525830;
			this.topColor = -3683633;
			this.bottomColor = -1973017;
		} else {
			this.fillColor = ThemeColors.getCandBackgroundColor();
			this.topColor = this.panel.getCandTextNM();
			this.bottomColor = this.topColor;
		}

		this.leftColor = this.topColor;
		this.rightColor = this.topColor;
		this.topColor = BaseUtils.withAlpha(this.topColor, 204);
		this.bottomColor = BaseUtils.withAlpha(this.bottomColor, 204);
		this.leftColor = BaseUtils.withAlpha(this.leftColor, 204);
		this.rightColor = BaseUtils.withAlpha(this.rightColor, 204);
	}

	private void initPadding()
	{
		this.paddingLeft = 2;
		this.paddingTop = 2;
		this.paddingRight = 2;
		this.paddingBottom = 2;
		// With 2 on each side, the bitmap is 8 by 8 and its center is 4 by 4.
		this.width = this.paddingLeft + this.paddingRight + 4;
		this.height = this.paddingTop + this.paddingBottom + 4;
	}

	private void drawPatch()
	{
		Bitmap bitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setColor(this.fillColor);
		canvas.drawColor(this.fillColor);
		paint.setColor(this.topColor);
		canvas.drawRect(0.0F, 0.0F, (float)this.width, (float)this.paddingTop, paint);
		paint.setColor(this.bottomColor);
		canvas.drawRect(0.0F, (float)(this.height - this.paddingBottom), (float)this.width, (float)this.height, paint);
		paint.setColor(this.leftColor);
		canvas.drawRect(0.0F, (float)this.paddingTop, (float)this.paddingLeft, (float)(this.height - this.paddingBottom), paint);
		paint.setColor(this.rightColor);
		canvas.drawRect((float)(this.width - this.paddingRight), (float)this.paddingTop, (float)this.width, (float)(this.height - this.paddingBottom), paint);
		// The stretch bounds passed are 2 to 6 on both axes, and the NinePatch reads
		// ClipHelper.chunk right after this call.
		ClipHelper.buildChunk(this.paddingLeft, this.width - this.paddingRight, this.paddingTop, this.height - this.paddingBottom, this.width, this.height);
		this.ninePatch = new NinePatch(bitmap, ClipHelper.chunk, null);
	}
}
