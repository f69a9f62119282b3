/*
 * Does start-up work on a background task. It measures, for the fullwidth comma and each character
 * in GlobalState.glyphChars, the horizontal offset between the bitmap's centre and the centre of
 * its drawn ink. It then creates the FastInputHelper if missing, bumps settings counter 1888, and
 * may restore plugins, set the emoji scale and start a handwriting download. The measurements draw
 * each character on one reused 32×32 bitmap and scan its pixels in measureGlyphWidth.
 */
package com.baidu;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.graphics.Paint;
import android.graphics.PorterDuff;

import com.baidu.input.emojis.EmojiManager;
import com.baidu.input.plugin.util.PluginUtil;
import com.baidu.input.pub.GlobalState;

public final class GlyphWidthTask extends BaseTask
{
    Context context;

    public GlyphWidthTask(Context context) {
        super(null, 0);
        this.context = context.getApplicationContext();
    }
    
    @Override
    protected final void execute() {
    	cacheGlyphWidths();
    	
		if (GlobalState.fastInputHelper == null)
			GlobalState.fastInputHelper = new FastInputHelper(context);
 
		// Counter 1888 is incremented only while below 3.
		if (GlobalState.sdkVersion >= Build.VERSION_CODES.FROYO 
				&& GlobalState.settings.getData(1888) < 3
				&& (context.getApplicationInfo().flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
		    GlobalState.settings.addByte(1888);
		}
		
		// Flag 2607 is cleared before the restore, so later runs skip it unless the flag is set
		// again; it also needs an SD card.
		if (GlobalState.settings.getFlag(2607) && GlobalState.hasSDcard) {
			GlobalState.settings.setFlag(2607, false);
			PluginUtil.getInstance().restorePlugins(context);
		}

		if (GlobalState.screenMetrics != null && GlobalState.scaleHelper != null) {
	        int scale = GlobalState.scaleHelper.getScale(GlobalState.screenMetrics);
	        if (EmojiManager.getInstance() != null) {
	        	EmojiManager.getInstance().setScale(scale);
	        }
		}
		
		// The download runs on a separate thread only when netStat is 3, auto-download is allowed
		// and handwriting is not installed.
		if (GlobalState.netStat == 3 && GlobalState.canAutoDownloadHw(context)) {
			 if (!GlobalState.isHwInstalled()) {
		        Thread t = new Thread(new DelayedNetStart(this));
		        t.start();
			 }
		}
    }
    
    private final void cacheGlyphWidths() {
        int glyphCount = GlobalState.glyphChars.length;
        short[] widths = new short[glyphCount];
        int size = 32;
        Bitmap bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_4444);
        int[] pixels = new int[size * size];
        Canvas canvas = new Canvas();
        canvas.setBitmap(bmp);
        
        Paint paint = new Paint();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(size);
        
        //fullwidth comma
        GlobalState.commaOffset = measureGlyphWidth('，', canvas, bmp, paint, 
                size, pixels);
        for (int i = 0; i < glyphCount; i ++) {
            widths[i] = measureGlyphWidth((char)GlobalState.glyphChars[i], canvas, bmp, paint, 
                    size, pixels);
        }
        // The array is assigned only after every character is measured.
        GlobalState.glyphOffsets = widths;
    }
    

    /**
     * Clears the bitmap, draws the character centred on column 16 with its baseline on the bottom
     * edge, and finds the leftmost and rightmost columns holding any pixel. The result is half of
     * size minus both, floored by the shift. For example, ink in columns 10 to 25 gives (32 - 25 -
     * 10) >> 1 = -2. A blank glyph or one-column ink gives 0.
     */
    private final short measureGlyphWidth(char c, Canvas canvas, Bitmap bmp, 
            Paint paint, int size, int[] pixels) {
        short result = 0;
        int start = size;
        int end = 0;
        
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        canvas.drawText(String.valueOf(c), size >> 1, size, paint);
        bmp.getPixels(pixels, 0, size, 0, 0, size, size);
        
        for (int i = 0; i < size * size; i ++) {
            if (pixels[i] != 0x00000000) {
                int x = i % size;
                if (x < start) start = x;
                if (x > end) end = x;
            }
        }
        
        if (end > start) {
            result = (short) ((size - end - start) >> 1);
        }
        
        return result;
    }
}
