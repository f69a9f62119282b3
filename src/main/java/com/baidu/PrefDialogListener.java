/*
 * Confirm handler for HandwritingDownloader's enable dialog: it opens KeyhandChooser with the IME
 * service's application context and input view, without dismissing the dialog itself.
 */
package com.baidu;

import android.content.DialogInterface;

import com.baidu.input.pref.KeyhandChooser;
import com.baidu.input.pub.GlobalState;

class PrefDialogListener implements android.content.DialogInterface.OnClickListener{
    final HandwritingDownloader owner;
    
    PrefDialogListener(HandwritingDownloader owner)
    {
        this.owner = owner;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        KeyhandChooser.show(GlobalState.imeService.getApplicationContext(), GlobalState.imeService.inputView);        
    }
}
