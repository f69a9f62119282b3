/*
 * Runs on the handler: creates the owner's image-based update dialog and shows it. The dialog is
 * stored in owner.imageDialog so that the owner's release can dismiss it later.
 */
package com.baidu;

import com.baidu.input.ime.editor.update.ImageUpdateDialog;

class ImageUpdateRunnable implements Runnable {
    final UpdateDialog2 owner;
    final int dialogMode;
    final String imageUrl;
    
    ImageUpdateRunnable(UpdateDialog2 owner,int dialogMode,String imageUrl){
        this.owner=owner;
        this.dialogMode=dialogMode;
        this.imageUrl=imageUrl;
    }

    @Override
    public void run() {
        // Mode 1 comes from showUpdateDialog and mode 2 from promptUpdate. Only mode 1 sets the
        // editor flag.
        boolean isEditorUpdate= (dialogMode==1);
        owner.imageDialog = ImageUpdateDialog.getDialog(owner.context, imageUrl,false,isEditorUpdate);
        // getDialog may return null; then nothing is shown and imageDialog stays null.
        if (owner.imageDialog != null) {
            owner.imageDialog.setInstaller(owner, dialogMode);
            owner.imageDialog.show();
        }
    }

}
