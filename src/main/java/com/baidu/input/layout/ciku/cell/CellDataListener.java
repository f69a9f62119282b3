package com.baidu.input.layout.ciku.cell;

public abstract interface CellDataListener
{
  /**
   * Receives a flag, two item arrays and one item when cells change.
   */
  public abstract void onDataLoaded(boolean paramBoolean, CellItem[] paramArrayOfCellItem1, CellItem[] paramArrayOfCellItem2, CellItem paramCellItem);
}
