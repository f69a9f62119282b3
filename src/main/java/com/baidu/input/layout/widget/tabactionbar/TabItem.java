/*
 * Data and views for one tab button; select and deselect swap its icon and label colour between
 * the selected and normal values.
 */
package com.baidu.input.layout.widget.tabactionbar;

import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.input_letv.R;

public class TabItem {
	int index;
	String label;
	int normalIconRes;
	int selectedIconRes;
	int normalTextColor;
	int selectedTextColor;
	int textSize;
	View view;
	ImageView iconView;
	TextView labelView;

	public final void initViews() {
		if (view != null) {
			iconView = (ImageView) view.findViewById(R.id.tabitem_icon);
			labelView = (TextView) view.findViewById(R.id.tabitem_label);
		}

		// Starts in the normal look; views missing from the layout are skipped.
		deselect();
	}

	public final void select() {
		if (iconView != null) {
			iconView.setImageResource(selectedIconRes);
		}

		if (labelView != null) {
			// The size is applied in pixels, matching the pixel value TabActionBar read with
			// getDimension.
			labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			labelView.setText(label);
			labelView.setTextColor(selectedTextColor);
		}
	}

	public final void deselect() {
		if (iconView != null) {
			iconView.setImageResource(normalIconRes);
		}

		if (labelView != null) {
			labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			labelView.setText(label);
			labelView.setTextColor(normalTextColor);
		}
	}
}
