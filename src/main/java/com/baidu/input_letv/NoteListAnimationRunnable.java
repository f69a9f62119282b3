/*
 * Calls the note list activity's playAnimation when run, so the animation can be posted to run
 * later.
 */
package com.baidu.input_letv;

class NoteListAnimationRunnable implements Runnable {
    NoteListAnimationRunnable(ImeNoteListActivity activity) {
        noteListActivity = activity;
    }

    public void run() {
        noteListActivity.playAnimation();
    }
    
    final ImeNoteListActivity noteListActivity;
}
