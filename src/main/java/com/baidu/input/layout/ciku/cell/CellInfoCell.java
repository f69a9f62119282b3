package com.baidu.input.layout.ciku.cell;

import android.content.Context;
import android.view.View;

import com.baidu.input.pub.CellInfo;
import com.baidu.input_letv.R;

public class CellInfoCell extends BaseCell
{
  private CellInfo cellInfo;

  public CellInfoCell(Context paramContext, CharSequence paramCharSequence1, CharSequence paramCharSequence2, CharSequence paramCharSequence3, boolean paramBoolean1, int paramInt1, boolean paramBoolean2, View.OnClickListener paramOnClickListener, int paramInt2, boolean paramBoolean3, CellInfo paramCellInfo)
  {
    super(paramContext, paramCharSequence1, paramCharSequence2, paramCharSequence3, paramBoolean1, paramInt1, paramBoolean2, paramOnClickListener, paramInt2, paramBoolean3);

    this.cellInfo = paramCellInfo;
  }

  public CellInfo getCellInfo()
  {
    return this.cellInfo; }

  /**
   * super.bindEvents must run first because it assigns checkBox. Tagging the checkbox lets
   * CellActionHandler find this cell when the box itself is clicked.
   */
  public void bindEvents(View paramView, int paramInt1, int paramInt2) {
    super.bindEvents(paramView, paramInt1, paramInt2);
    this.checkBox.setTag(R.id.tag_info, this);
  }
}
