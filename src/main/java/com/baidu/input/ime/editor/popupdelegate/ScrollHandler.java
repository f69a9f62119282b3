/*
 * On message 0, moves the shared popup state's scroll rectangle vertically by its scrollOffset and
 * redraws the editor. Other messages are ignored, and a null rectangle makes message 0 do nothing.
 */
package com.baidu.input.ime.editor.popupdelegate;

import android.os.Handler;
import android.os.Message;

class ScrollHandler
  extends Handler
{
  final PopupState popup;
  
  ScrollHandler(PopupState popup)
  {
    this.popup = popup;
  }
  
  @Override
  public void handleMessage(Message msg)
  {
    super.handleMessage(msg);
    switch (msg.what)
    {
    case 0:
      if (this.popup.scrollRect != null)
      {
        this.popup.scrollRect.top += this.popup.scrollOffset;
        this.popup.scrollRect.bottom += this.popup.scrollOffset;
        this.popup.editor.invalidate();
      }
      break;
    default:
      break;
    }
  }
}
