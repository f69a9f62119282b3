/*
 * Confirm handler for HandwritingDownloader's install dialog: it dismisses GlobalState.dialog if
 * it is still showing, then switches the IME service to keymap option 2.
 */
package com.baidu;

import android.content.DialogInterface;

import com.baidu.input.pub.GlobalState;

class KeymapSwitchListener implements android.content.DialogInterface.OnClickListener{
    final HandwritingDownloader owner;
    
    KeymapSwitchListener(HandwritingDownloader owner)
    {
        this.owner = owner;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(GlobalState.dialog != null && GlobalState.dialog.isShowing())
        {
             GlobalState.dialog.dismiss();
        }
        GlobalState.imeService.switchKeymapByOptionId((byte)2);
    }
}
