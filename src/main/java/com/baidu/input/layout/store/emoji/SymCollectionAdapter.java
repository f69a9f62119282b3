/*
 * Feeds a three-column grid of collected symbols. Each cell shows the symbol's text drawn into a
 * bitmap, plus a check mark whose look follows the item's selectState. The owner supplies the cell
 * size through setWidth and setHeight and the items through setItems. One shared click listener
 * receives every thumbnail and check click, and finds the item through the view's tag. Rendered
 * bitmaps are cached on the items themselves.
 */
package com.baidu.input.layout.store.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.R;

import java.util.ArrayList;

public class SymCollectionAdapter extends BaseAdapter {
    /**
     * The adapter's own list; setItems copies item references into it, so edits to those item
     * objects show on the next redraw.
     */
    private ArrayList<SymCollectionItem> items = new ArrayList<SymCollectionItem>();
    final SymCollectionManageLayout owner;
    private Drawable normalBackground = null;

    /**
     * The selected background is the unchecked circle tinted by
     * SymCollectionManageLayout.createCheckDrawable.
     */
    private Drawable selectedBackground = null;

    private LayoutInflater inflater;

    private View.OnClickListener clickListener;

    /**
     * Both sizes must be set before the first getView, because they size new cells and limit the
     * rendered text.
     */
    private int itemWidth;

    private int itemHeight;

    private float textSize;

    public SymCollectionAdapter(SymCollectionManageLayout parent, Context context,
            View.OnClickListener clickListener, LayoutInflater inflater) {
        owner = parent;
        this.clickListener = clickListener;
        this.inflater = inflater;
        // The base text size is 17 scaled by sysScale, so a scale of 2 gives 34.
        textSize = GlobalState.sysScale * 17;
        normalBackground = inflater.getContext().getResources()
                .getDrawable(R.drawable.circle_checkbox_false);
        selectedBackground = SymCollectionManageLayout.createCheckDrawable(inflater
                .getContext().getResources());
    }

    public void setWidth(int width) {
        itemWidth = width;
    }

    public void setHeight(int height) {
        itemHeight = height;
    }

    /**
     * @return the number of items after the update
     */
    public int setItems(ArrayList<SymCollectionItem> result, boolean append) {
        if (result == null) {
            return 0;
        }
        if (!append) {
            items.clear();
        }
        items.addAll(result);
        notifyDataSetChanged();
        return items.size();
    }

    public final SymCollectionItem getItemAt(int index) {
        if (index < 0 || index >= items.size()) {
            return null;
        }
        return items.get(index);
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        // Always returns null, so callers must use getItemAt to reach an item.
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        SymCollectionViewHolder holder;
        SymCollectionItem item;

        // Only newly inflated cells get the itemWidth by itemHeight size; recycled cells keep the
        // size they were inflated with.
        if (convertView == null) {
            convertView = (RelativeLayout) inflater.inflate(
                    R.layout.sym_collection_item, parent, false);
            ViewGroup.LayoutParams lp = convertView.getLayoutParams();
            lp.height = itemHeight;
            lp.width = itemWidth;
            holder = new SymCollectionViewHolder(this);
            holder.thumb = (ImageView) convertView.findViewById(R.id.thumb);
            holder.check = (ImageView) convertView.findViewById(R.id.check);
            convertView.setTag(holder);
        } else {
            holder = (SymCollectionViewHolder) convertView.getTag();
        }
        convertView.setId(position);

        // Cells in columns 0 and 1 get a 1 px right gap and every cell gets a 1 px bottom gap,
        // drawing lines in a three-column grid. For example, position 5 is column 2, so it has no
        // right gap.
        int m = position % 3;
        if (m == 0) {
            convertView.setPadding(0, 0, 1, 1);
        } else if (m == 1) {
            convertView.setPadding(0, 0, 1, 1);
        } else if (m == 2) {
            convertView.setPadding(0, 0, 0, 1);
        }

        item = getItemAt(position);
        // Text is rendered only when no bitmap is cached or the cached one has been recycled.
        if (item.bitmap == null || item.bitmap.isRecycled()) {
            item.bitmap = renderText(item.name, itemWidth, itemHeight);
        }
        // A bitmap larger than the cell is scaled down with FIT_CENTER; a smaller one is shown at
        // its natural size with CENTER.
        if (item.bitmap.getHeight() > itemHeight || item.bitmap.getWidth() > itemWidth) {
            holder.thumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            holder.thumb.setScaleType(ImageView.ScaleType.CENTER);
        }
        holder.thumb.setImageBitmap(item.bitmap);
        holder.check.setOnClickListener(clickListener);
        holder.thumb.setOnClickListener(clickListener);

        // State 1 shows the empty circle, 2 the tinted circle, and 0 no check background.
        if (item.selectState == 1) {
            holder.check.setBackgroundDrawable(normalBackground);
        } else if (item.selectState == 2) {
            holder.check.setBackgroundDrawable(selectedBackground);
        } else if (item.selectState == 0) {
            holder.check.setBackgroundDrawable(null);
        }

        // Tagging both views with the item lets the shared click listener find the tapped item.
        holder.check.setTag(item);
        holder.thumb.setTag(item);
        return convertView;
    }

    /**
     * Splits the text on newlines and finds the widest row at the base size. The font shrinks
     * until that row fits the given width, and the bitmap is sized to the shrunk row width and the
     * line height. Null text returns null, as does an empty bound.
     */
    public final Bitmap renderText(String text, int width, int height) {
        if (text == null) {
            return null;
        }
        String[] rows = text.split("\n", 0);
        Paint textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setAntiAlias(true);
        textPaint.setColor(0xFF000000);
        textPaint.setTypeface(Typeface.DEFAULT);

        float maxTextWidth = 0;
        String maxRow = "";

        for (String row : rows) {
            float rowWidth = textPaint.measureText(row);
            if (rowWidth > maxTextWidth) {
                maxTextWidth = rowWidth;
                maxRow = row;
            }
        }
        shrinkTextSize(width, maxTextWidth, textPaint);
        int maxRowWidth = (int) textPaint.measureText(maxRow);
        // Switches to bold when shrinking more than halved the widest row. For example, a row
        // measuring 300 px that shrinks to 140 px is drawn bold.
        if (maxTextWidth > maxRowWidth << 1) {
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        }
        width = maxRowWidth;
        // Each row is 16/15 of the text size high. For example, 2 rows at size 21 give (int) 44.8
        // = 44, and the bitmap is 45 px high.
        height = (int) (textPaint.getTextSize() * rows.length * 16 / 15);
        Rect textBound = new Rect(0, 0, (int) width + 1, (int) height + 1);
        if (textBound.width() <= 0 || textBound.height() <= 0) {
            return null;
        }
        Bitmap image = Bitmap.createBitmap(textBound.width(), textBound.height(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);

        // The first baseline sits at 9/10 of the text size, which leaves room for ascenders above
        // it.
        int start = (int) (textPaint.getTextSize() * 9 / 10);
        // width * textSize / textSize equals width, and the bound is one pixel wider, so (1 / 2)
        // truncates to 0 and every row starts at the left edge.
        int marginLeft = (int) ((textBound.width() - width * textSize / textSize) / 2);

        for (String row : rows) {
            canvas.drawText(row, marginLeft, start, textPaint);
            start += (int) (textPaint.getTextSize() * 16 / 15);
        }
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();

        return image;
    }

    /**
     * Scales the size by the ratio of the allowed width to the measured width, minus 1, then
     * truncates. For example, size 34, width 300 and limit 200 gives (int)(22.67 - 1) = 21. Text
     * that already fits is left unchanged.
     */
    public final void shrinkTextSize(int maxWidth, float totalTextWidth, Paint textPaint) {
        if (totalTextWidth > maxWidth) {
            textPaint.setTextSize((int) (maxWidth * textPaint.getTextSize() / totalTextWidth - 1));
        }
    }

}
