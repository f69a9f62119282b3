/*
 * Contract for a page shown by CellContainerView, which attaches, updates, shows and cleans it,
 * caching it by its CellItem url.
 */
package com.baidu.input.layout.ciku.cell;

import android.view.View;

public interface CellView {

	public void attach(CellContainerView parent);

	public void update();

	public void onVisible();

	public View getView();

	public CellItem getCellItem();

	public void clean();
}
