/*
 * Resumes CellActionHandler.startDownload once the experience screen reports a selection;
 * dismissal does nothing.
 */
package com.baidu.input.layout.ciku.cell;

import com.baidu.input.StateCallback;

class CellRetryCallback
  implements StateCallback
{
  final CellActionHandler owner;

  CellRetryCallback(CellActionHandler owner)
  {
    this.owner = owner;
  }

  public void onSelected(byte selection)
  {
    this.owner.startDownload();
  }

  public void onDismissed(byte selection)
  {
  }
}
