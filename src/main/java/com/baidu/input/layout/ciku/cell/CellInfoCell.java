/*
 * List row backed by a CellInfo model, so that CellActionHandler can get the model back from a
 * clicked view.
 */
package com.baidu.input.layout.ciku.cell;

import android.content.Context;
import android.view.View;

import com.baidu.input.pub.CellInfo;
import com.baidu.input_letv.R;

public class CellInfoCell extends BaseCell
{
  private CellInfo cellInfo;

  public CellInfoCell(Context context, CharSequence title, CharSequence sizeText, CharSequence descText, boolean checked, int state, boolean selectable, View.OnClickListener clickListener, int type, boolean useDrawableBackground, CellInfo cellInfo)
  {
    super(context, title, sizeText, descText, checked, state, selectable, clickListener, type, useDrawableBackground);

    this.cellInfo = cellInfo;
  }

  public CellInfo getCellInfo()
  {
    return this.cellInfo; }

  public void bindEvents(View view, int cellIndex, int mode) {
    super.bindEvents(view, cellIndex, mode);
    // Also tags the checkbox, because CellActionHandler reads R.id.tag_info from the clicked view;
    // this relies on checkBox having been set by a checkbox-mode bind.
    this.checkBox.setTag(R.id.tag_info, this);
  }
}
