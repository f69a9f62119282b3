/*
 * Runs HandwritingDownloader's messages on the given looper: 1 shows the install dialog, 3 shows
 * the enable dialog and 2 refreshes the handwriting state. Other codes are ignored.
 */
package com.baidu;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.input.pub.GlobalState;

class HandwritingDownloadHandler extends Handler{
    final HandwritingDownloader owner;
    
    HandwritingDownloadHandler(HandwritingDownloader owner, Looper looper)
    {
        super(looper);
        this.owner = owner;
    }
    
    @Override
    public void handleMessage(Message msg) {
        switch(msg.what){
        case 1://show install dialog
            
            owner.showInstallDialog();
            
            break;
        case 3://show enable dialog
            owner.showEnableDialog();
            break;
        case 2:
            // The refresh is skipped while the input view has no handwriting view.
            if(GlobalState.imeService.inputView.handwritingView != null)
            {
                GlobalState.imeService.inputView.updateHandwritingState();
            }
            break;
        }
    }
}
