/*
 * Pager adapter that draws the symbols of an EmojiPageData into bitmaps, one per page, instead of
 * loading images. The constructor re-splits the symbols into PageRanges with
 * EmojiDetailDialog.sort using 8, and each instantiated page renders its range onto a two-column,
 * four-row grid. Short symbols fill cells left to right, symbols longer than 10 characters span a
 * full row, and symbols containing a newline take a full-height column.
 */
package com.baidu.input.layout.store.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.R;

class EmojiRenderPagerAdapter extends EmojiItemPagerAdapter {
    
    /**
     * All sizes scale by GlobalState.sysScale; at scale 2 a page bitmap is 440 by 352 with
     * 16-pixel gaps and margins.
     */
    public int cellGap = (int) (8 * GlobalState.sysScale);
    public int cellMargin = (int) (8 * GlobalState.sysScale);
    public int cellWidth = (int) (220 * GlobalState.sysScale);
    public int cellHeight = (int) (176 * GlobalState.sysScale);

    public EmojiPageData data;
    private NinePatch cellBackground;
	private Paint textPaint;

	/**
	 * Shadows the superclass field of the same name; the constructor gives both the same dialog.
	 */
	final EmojiDetailDialog dialog;
	
	public EmojiRenderPagerAdapter(EmojiDetailDialog dialog, ZipEmojiPkg item, EmojiPageData data) {
		super(dialog, item);
		this.dialog =  dialog;
		Bitmap b = BitmapFactory.decodeResource(dialog.mContext.getResources(), R.drawable.emoji_cell_bkg);
		// A nine-patch lets one background stretch to each cell's rectangle.
		cellBackground = new NinePatch(b, b.getNinePatchChunk(), null);
		textPaint = new Paint();
		textPaint.setTextAlign(Align.CENTER);
		textPaint.setTextSize(15.0f * GlobalState.sysScale);
		textPaint.setColor(Color.BLACK);
		this.data = data;
		if (this.data != null) {
			// Any pages the data arrived with are replaced; since EmojiDetailHandler caches this
			// same object, the cached page data carries these ranges too.
			this.data.pages = EmojiDetailDialog.sort(this.data.symbols, 8);
		}		
	}
	
	@Override
	public int getCount() {
		return data == null || data.pages == null || data.pages.size() <= 0 ? 0 : data.pages.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LayoutInflater inflater = (LayoutInflater)dialog.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	RelativeLayout v = (RelativeLayout) inflater.inflate(R.layout.sym_detial_page_item, null);
    	ImageView img = (ImageView) v.findViewById(R.id.load_img);
    	img.setTag(position);
    	if (data != null && data.pages != null && data.pages.size() > 0) {
    		// Every call renders a fresh bitmap; nothing is kept between instantiateItem calls.
    		img.setImageBitmap(renderPage(data.pages.get(position), cellWidth, cellHeight));
    	}
    	container.addView(v);
    	return v;
	}

	 @Override
	    public boolean isViewFromObject(View view, Object object) {
	        return view == object;
	    }
	 
	 @Override 
	 public void destroyItem(ViewGroup container, int position, Object object) {
	    	View v = (View) object;
	   		container.removeView(v);
	    }

    private void drawCenteredText(Canvas canvas, String text, Rect rect,
    		Paint textPaint, boolean keepFontSize)
    {
    	float textWidth = textPaint.measureText(text);
		// Text wider than the rect is scaled by the width ratio, and the smaller size stays on the
		// shared paint until renderPage resets it for the next symbol.
		if ( textWidth > rect.width())
		{
			float size = textPaint.getTextSize();
			textPaint.setTextSize(rect.width()/textWidth*size);
		}
    	
        FontMetricsInt fm = textPaint.getFontMetricsInt();
        // Both callers in this class pass true, so text is always centered on rect.centerX().
        if (keepFontSize) {
        	textPaint.setTextAlign(Align.CENTER);
        }
        else {
        	textPaint.setTextAlign(Align.LEFT);
        }
        
        // The baseline centers the font's top-to-bottom box: rect 0 to 100 with fm.top -20 and
        // fm.bottom 5 gives (100 - 5 - 20) / 2 + 20 = 57.
        int textY = rect.top + (rect.bottom - rect.top - fm.bottom + fm.top)/2
        		- fm.top;
        canvas.drawText(text, rect.centerX(), textY, textPaint);
    }
    
    private final void shrinkTextToFit(int width, int height, float textW,  Paint textPaint, int lines, String text)
    {
    	if ( textW > width)
    	{
			float size = textPaint.getTextSize();
			// The size is scaled by the width ratio, reduced by one and truncated: width 100,
			// textW 200 and size 30 give 14.
			textPaint.setTextSize((int)( (width/textW )* size -1));
    	}    	
    }
    
    private final void drawMultilineText(Canvas c, String str, Rect r, Paint p) {
    	if (str == null)
    		return;

		// The widest line is found so every line shares one left padding and the block stays
		// left-aligned.
		String[] segments = str.split("\n");
		float textW = 0.0f;
		String mostLongSegment = "";
		for(String s : segments) {
			float w = p.measureText(s);
			if (w > textW) {
				textW = w;
				mostLongSegment = s;
			}
		}
	
    	Paint paint = p;
    	int w = r.width();
    	int h = r.height();
    	int lines = segments.length;
    	
    	shrinkTextToFit(w, h, textW, paint, lines, str);
    	
    	// split drops trailing empty strings, so a string of only newlines yields no segments and
    	// is drawn as one centered string.
    	if (lines <= 0) {
    		drawCenteredText(c, str, r, p, true);
    	} else {
			FontMetricsInt fm = paint.getFontMetricsInt();
			int textH = fm.bottom - fm.top;
			// Each line gets h / lines; a taller font shrinks to fit, otherwise lines stack at
			// font height and the block is centered, e.g. h 200, 3 lines, textH 20 gives top_pad
			// 70.
			int lh = h / lines; 
			int top_pad = 0;
			if (textH > lh) {		
				float size = paint.getTextSize();
				paint.setTextSize((int)(size * lh / textH - 1));
			} else {
				top_pad = (h - textH * lines) >> 1;
				lh = textH;
			}
			Rect tr = new Rect(r.left, r.top, r.right, r.top + lh);
			int left_pad = (w - (int)paint.measureText(mostLongSegment)) >> 1;
			
			paint.setTextAlign(Align.LEFT);
        
			for (String seg: segments) {
				int textY = tr.top + (tr.bottom - tr.top - fm.bottom + fm.top)/2
        			- fm.top;
				c.drawText(seg, tr.left + left_pad, textY + top_pad, paint);
            	tr.left += 0;
            	tr.right += 0;
            	// The line rectangle moves down by lh for the next segment.
            	tr.top = tr.bottom + 0;
            	tr.bottom += lh;
			}
    	}
    }

    
    
    public Bitmap renderPage(PageRange range, int w, int h)
    {
    	// Each call allocates a new ARGB bitmap of w by h pixels.
    	Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    	Canvas c = new Canvas(b);
    	
    	final int CELL_COL = 2;
    	// At scale 1 with w 220 and h 176, cells are (220 - 24) / 2 = 98 wide and (176 - 40) / 4 =
    	// 34 high.
    	int CELL_WIDTH = (w - cellMargin * (CELL_COL + 1)) / CELL_COL;
    	final int CELL_ROW = 4;
    	int CELL_HEIGHT = (h - cellGap * (CELL_ROW + 1)) / CELL_ROW;
    	// rect.bottom starts at 0, so the first new row's top lands at cellGap.
    	Rect rect = new Rect(cellMargin, cellGap, 0, 0);

    	int count = 0;
    	// Range bounds are inclusive and are clipped to the number of symbols.
    	for (int i=range.startIndex; i<=range.endIndex && i< data.symbols.length; i++)
    	{
    		// The size is reset per symbol because the drawing helpers shrink the shared paint.
    		textPaint.setTextSize(15.0f * GlobalState.sysScale);
    		boolean multiline;
    		if (data.symbols[i].indexOf("\n") != -1) {
    			// A multi-line symbol takes a full-height column chosen by its index's parity,
    			// even left and odd right, and advances count by four cells.
    			if (i % 2 == 0) {
    				rect.left = cellMargin;
    				rect.right = rect.left + CELL_WIDTH;
    				rect.top = cellGap;
    				rect.bottom = rect.top + CELL_HEIGHT * CELL_ROW + cellGap * (CELL_ROW - 1);
    			} else {
    				rect.left = cellMargin * 2 + CELL_WIDTH;
    				rect.right = rect.left + CELL_WIDTH;
    				rect.top = cellGap;
    				rect.bottom = rect.top + CELL_HEIGHT * CELL_ROW + cellGap * (CELL_ROW - 1);
    			}
    			count += CELL_ROW;
    			multiline = true;
    		} else if (data.symbols[i].length() > 10) {
    			rect.left = cellMargin;
				rect.right = w - cellMargin;
				rect.top = rect.bottom + cellGap;
				rect.bottom = rect.top + CELL_HEIGHT;
				
    			count += 2;
    			multiline = false;
    		} else {
    			// count's parity decides whether a short symbol opens a new row at the left or
    			// sits right of the previous cell; after three cells the fourth goes right.
    			if (count % CELL_COL == 0) {
    				rect.left = cellMargin;
    				rect.right = rect.left + CELL_WIDTH;
    				rect.top = rect.bottom + cellGap;
    				rect.bottom = rect.top + CELL_HEIGHT;
    			} else {
    				rect.left = rect.right + (cellMargin);
    				rect.right = rect.left + CELL_WIDTH;
    			}
    			count++;
    			multiline = false;
    		}
            cellBackground.draw(c, rect);
    		if (multiline) {
    			drawMultilineText(c, data.symbols[i], rect, textPaint);
    		} else {
    			drawCenteredText(c, data.symbols[i], rect, textPaint, true);
    		}
    	}
    	c.save(31);
    	c.restore();
    	
    	return b;
    }
}
