/*
 * Contract for list rows: bindView prepares a view for a mode, and bindEvents then attaches data
 * and listeners.
 */
package com.baidu.input.layout.ciku.cell;

import android.view.View;

public abstract interface Cell
{
  public abstract void  bindView(View view, int cellIndex, int position, int mode);

  public abstract int  getType();

  public abstract void  bindEvents(View view, int cellIndex, int mode);
}
