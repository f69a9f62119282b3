package com.baidu.input.layout.ciku.cell;

import com.baidu.input.StateCallback;

class CellRetryCallback
  implements StateCallback
{
  final CellActionHandler owner;

  CellRetryCallback(CellActionHandler paramCellActionHandler)
  {
    this.owner = paramCellActionHandler;
  }

  /**
   * The download starts only when the experience dialog reports a selection.
   */
  public void onSelected(byte paramByte)
  {
    this.owner.startDownload();
  }

  public void onDismissed(byte paramByte)
  {
  }
}
