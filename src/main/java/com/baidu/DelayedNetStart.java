/*
 * Runs on its own thread, started by GlyphWidthTask, to start a HandwritingDownloader with that
 * task's application context; any exception is dropped.
 */
package com.baidu;

class DelayedNetStart implements Runnable 
{
    final GlyphWidthTask owner;
    
    DelayedNetStart(GlyphWidthTask owner) {
        this.owner = owner;
    }
    
    @Override
    public void run() {
        try {
            HandwritingDownloader downloader = new HandwritingDownloader(owner.context);
            downloader.start();
        } catch (Exception e) {}
    }
}
