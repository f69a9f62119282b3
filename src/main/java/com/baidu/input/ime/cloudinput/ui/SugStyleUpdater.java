/*
 * Resolves the suggestion panel's font size, text and background colors, gaps and background
 * nine-patch from the current skin. refresh runs in a fixed order: values from the panel's
 * candidate style, then a fresh default nine-patch and default frame colors, then overrides from
 * the keymap loader's item metrics, whose fields are used as skin style ids. Each override
 * replaces a value only when the skin supplies one, so later steps win and earlier values remain
 * as fallbacks.
 */
package com.baidu.input.ime.cloudinput.ui;

import com.baidu.CandidateStyle;
import com.baidu.CandStyle;
import com.baidu.ItemMetrics;
import com.baidu.SkinPatch;
import com.baidu.SkinResources;
import com.baidu.input.ime.editor.GearAdjustmentView;
import com.baidu.ThemeColors;
import com.baidu.input.pub.GlobalState;

class SugStyleUpdater extends SugStyle {
	final CloudCandidatePanel panel;
	PaddedNinePatch ninePatch;


	int borderColor;
	int borderFill;
	int frameColor;

	SugStyleUpdater(CloudCandidatePanel panel) {
		this.panel = panel;
	}

	/**
	 * 刷新背景图
	 */
	private void buildNinePatch() {
		ninePatch = new NinePatchBuilder(panel).build();
	}

	/**
	 * 应用皮肤的图片背景
	 *
	 * @param metrics 皮肤patch
	 */
	private void applyPatch(final ItemMetrics metrics) {
		// Uses metrics.offsetX as a style id. A fallbackImageId of 0 means no image, and the patch
		// from buildNinePatch is then kept.
		PaddedNinePatch rawPatch = null;
		if (metrics != null) {
			CandStyle style = SkinResources.resources.getCandStyle(metrics.offsetX);
			if (style != null && style.fallbackImageId != 0) {
				SkinPatch patch = SkinResources.resources.getSkinPatch(style.fallbackImageId);
				if (patch != null && patch.image != null) {
					rawPatch = new PaddedNinePatch(patch.image, metrics.padding);
				}
			}
		}
		if (rawPatch != null) {
			ninePatch = rawPatch;
		}
	}

	private void applyCandInfo(final CandidateStyle candInfo) {

		if (candInfo != null && candInfo.keyboard != null) {
			final short layoutId = candInfo.keyboard.getLayout().textStyleId;
			final CandStyle layout = SkinResources.resources.getCandStyle(layoutId);
			if (layout != null) {
				fontSize = layout.textSize;
				// When setting 26 is 0, the skin size shifts by one step for each level away from
				// the default. For example, size 30, step 2, level 5, default 3 and selfScale 1.5
				// give 30 + 2 × 2 × 1.5 = 36.
				if(GlobalState.settings.getData(26) == 0){
					fontSize = (short) (int) (fontSize + GearAdjustmentView.fontLevelStep *
							(GlobalState.settings.getData(27) - GearAdjustmentView.defaultFontLevel)
							* GlobalState.selfScale);
				}
			}

			if(candInfo.keyboard.getLayout() != null){
				firstGap = candInfo.keyboard.getLayout().itemPad;
			}
		}

		// Without a keyboard, the color fields keep their previous values.
		if (candInfo == null || candInfo.keyboard == null) {
			return;
		}
		final short styleIdHL = candInfo.keyboard.getLayout().textStyleId;
		final CandStyle layoutHL = SkinResources.resources.getCandStyle(styleIdHL);
		if (layoutHL == null) {
			candTextHL = 0;
			candTextNM = 0;
		} else {
			candTextHL = layoutHL.textColor;
			candTextNM = layoutHL.fillColor;
		}

		//backgroundHL
		final short styleIdBack = candInfo.keyboard.getLayout().boardStyleId;
		final CandStyle layoutBack = SkinResources.resources.getCandStyle(styleIdBack);
		if (layoutBack == null) {
			candBackHL = 0;
		} else {
			candBackHL = layoutBack.textColor;
		}

		final short styleIdFirst = candInfo.keyboard.getLayout().selectedTextStyleId;
		final CandStyle firstStyle = SkinResources.resources.getCandStyle(styleIdFirst);
		// The first item falls back to the ordinary text colors when the skin has no selected-text
		// style, and its background falls back to candBackHL in the same way.
		if (firstStyle == null) {
			candFirstTextHL = candTextHL;
			candFirstTextNM = candTextNM;
		} else {
			candFirstTextHL = firstStyle.textColor;
			candFirstTextNM = firstStyle.fillColor;
		}
		final short styleIdFirstHL = candInfo.keyboard.getLayout().selectedBgStyleId;
		final CandStyle firstHLStyle = SkinResources.resources.getCandStyle(styleIdFirstHL);
		if (firstHLStyle == null) {
			candFirstBackHL = candBackHL;
		} else {
			candFirstBackHL = firstHLStyle.textColor;
		}

		cellW = candInfo.keyboard.getLayout().spacing;
		spCandCell = SkinResources.resources.getCandStyle(candInfo.keyboard.getLayout().cellStyleId);

	}

	/**
	 * 应用皮肤的颜色
	 *
	 * @param metrics 皮肤patch
	 */
	private void applyColors(final ItemMetrics metrics) {
		// offsetY names the text style and width names the split-line style; each is applied only
		// if the skin has it.
		if (metrics != null) {

			CandStyle hlTextSet = SkinResources.resources.getCandStyle(metrics.offsetY);
			if (hlTextSet != null) {
				candTextHL = hlTextSet.textColor;
				candTextNM = hlTextSet.fillColor;
			}

			CandStyle splitLine = SkinResources.resources.getCandStyle(metrics.width);
			if (splitLine != null) {
				spCandCell = splitLine;
			}
		}
	}

	private void resetFrame() {
		borderColor = ThemeColors.defaultBorderColor();
		borderFill = 0;
		// Keeps the RGB of the default border and limits alpha to the bits of 0x32, so 0xff808080
		// becomes 0x32808080.
		frameColor = borderColor & 0x32ffffff;
	}

	private void applyFrame(final ItemMetrics metrics) {
		if (metrics != null) {
			// height names the frame style (its textColor sets frameColor and its fillColor sets
			// borderFill), and baseline names the stroke style.
			CandStyle frameRect = SkinResources.resources.getCandStyle(metrics.height);
			if (frameRect != null) {
				frameColor = frameRect.textColor;
				borderFill = frameRect.fillColor;
			}
			CandStyle frameStroke = SkinResources.resources.getCandStyle(metrics.baseline);
			if (frameStroke != null) {
				borderColor = frameStroke.fillColor;
			}
		}
	}

	/**
	 * 刷新背景（主皮肤）
	 */
	final void refresh() {
		if (panel.candParam != null) {
			applyCandInfo(panel.candParam.candStyle);
		}
		buildNinePatch();
		//重置默认颜色
		resetFrame();
		//取loader
		panel.keymapLoader = panel.getNowKeymapLoader();
		if (panel.keymapLoader != null) {
			//colors
			final ItemMetrics metrics = panel.keymapLoader.itemMetrics;
			applyColors(metrics);
			applyPatch(metrics);
			applyFrame(metrics);
		}
	}
}
