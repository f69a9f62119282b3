package com.baidu.input.layout.ciku.cell;

import android.view.View;

/**
 * Row contract. In BaseCell, bindView must run before bindEvents on the same view.
 */
public abstract interface Cell
{
  public abstract void  bindView(View paramView, int paramInt1, int paramInt2, int paramInt3);

  public abstract int  getType();

  public abstract void  bindEvents(View paramView, int paramInt1, int paramInt2);
}
