/*
 * Callback that receives loaded cell items and category items together with a success flag.
 */
package com.baidu.input.layout.ciku.cell;

public abstract interface CellDataListener
{
  public abstract void onDataLoaded(boolean success, CellItem[] cellItems, CellItem[] categoryItems, CellItem category);
}
