/*
 * A BaseCell row that remembers the cell its download button installs and a related cell.
 * bindEvents tags both buttons with this object, which CellClickListener and CellHandler read
 * back, and points installCell.boundView at the download button so download messages reach the row
 * now shown.
 */
package com.baidu.input.layout.ciku.cell;

import android.content.Context;
import android.view.View;

import com.baidu.input_letv.R;

public class CellItemView extends BaseCell {

	private CellItem installCell;
	private CellItem relatedCell;

	public CellItemView(Context context, CharSequence titleText,
			CharSequence subtitleText, CharSequence statusText,
			boolean showButton, int buttonState, boolean showArrow,
			View.OnClickListener arrowClickListener, int arrowDrawable,
			boolean enabled, CellItem installCell, CellItem relatedCell) {
		super(context, titleText, subtitleText, statusText, showButton,
				buttonState, showArrow, arrowClickListener, arrowDrawable,
				enabled);
		this.installCell = installCell;
		this.relatedCell = relatedCell;
	}

	@Override
	public void bindEvents(View view, int gIndex, int index) {
		super.bindEvents(view, gIndex, index);
		if (downloadButton != null) {
			downloadButton.setTag(R.id.tag_info, this);
			// Each rebind moves boundView to the newest button, so a recycled row takes over the
			// cell's updates.
			installCell.boundView = downloadButton;
		}
		if (arrowButton != null) {
			arrowButton.setTag(R.id.tag_info, this);
		}
	}

	public CellItem getInstallCell() {
		return installCell;
	}

	public CellItem getRelatedCell() {
		return relatedCell;
	}
}
