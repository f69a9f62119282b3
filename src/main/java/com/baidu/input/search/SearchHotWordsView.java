/*
 * Lays out hot search words as rows of equal-height buttons. setData builds one HotWordButton per
 * word and marks the data changed; the next onMeasure gives each word a width weight, reorders
 * words so rows stay under a weight cap, groups them into rows of at most maxPerRow and sizes
 * buttons in proportion to their weights. onLayout then places the rows top to bottom inside the
 * padding. The caps depend on orientation (16 units and 4 per row in landscape, otherwise 12 and
 * 3) and are reset on a configuration change, which also forces a new grouping.
 */
package com.baidu.input.search;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.baidu.input_letv.R;

import java.util.ArrayList;
import java.util.List;

public class SearchHotWordsView extends ViewGroup {

    private Context mContext;
    private String[] hotWords;
    private HotWordButton[] buttons;
    private int itemHeight = 0;
    private int itemSpacing = 0;
    private int padding = 0;
    /**
     * Pixel width of the bt_yes string, measured on first use; it is the unit for word weights and
     * for the width of a short last row.
     */
    private int charWidthUnit = 0;
    /**
     * Row cap in weight units; a single word weighs between 2 and 8 (see computeWeight).
     */
    private int maxRowWidth = 12;
    private int maxPerRow = 3;
    /**
     * Set by setData and onConfigurationChanged; onMeasure regroups rows only while it is set,
     * then clears it.
     */
    private boolean dataChanged = false;
    /**
     * Buttons grouped per row, filled by layoutRows and read by onMeasure and onLayout; null until
     * the first grouping.
     */
    private List<List<HotWordButton>> rows;
    private Paint measurePaint;
    /**
     * Package-private so HotWordClickHandler can read it; while null, clicks are ignored.
     */
    HotWordClickListener listener;

    public SearchHotWordsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initSizes();
    }

    public SearchHotWordsView(Context context) {
        super(context);
        this.mContext = context;
        initSizes();
    }

    /**
     * 初始化尺寸信息
     */
    private void initSizes() {
        Configuration config = mContext.getResources().getConfiguration();
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            maxRowWidth = 16;
            maxPerRow = 4;
        } else {
            maxRowWidth = 12;
            maxPerRow = 3;
        }

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        float density = dm.density;

        // 边距
        itemSpacing = (int) (32.0 / 3.0 * density);
        // Sizes in dp are spacing 32/3, height 32 and padding 16, converted with the display
        // density and truncated. Example: density 2.0 gives spacing 21, height 64 and padding 32
        // px.
        itemHeight = (int) (32 * density);
        padding = (int) (16 * density);
    }

    /**
     * 设置数据，填充视图
     * 
     * @param data 数据
     */
    public void setData(String[] data) {
        // Old buttons and rows are dropped before new ones are made; data must be non-null, since
        // its length is read below and in setHotWords.
        clearData();
        removeAllViews();
        setHotWords(data);
        int length = data.length;
        for (int i = 0; i < length; i++) {
            addView(buttons[i]);
        }
        // Rows are not grouped here because the available width is known only in onMeasure; the
        // flag defers that work to the measure pass requested next.
        dataChanged = true;
        requestLayout();
    }

    /**
     * 清理掉原来的数据
     */
    private void clearData() {
        hotWords = null;
        buttons = null;
        if (rows != null) {
            rows.clear();
            rows = null;
        }
    }

    /**
     * 布局成多行，每行最多三列（横屏四列）
     * 
     * @param containerWidth
     */
    private void layoutRows(int containerWidth) {
        // Three steps: a weight per word, balanceRows reordering weights and button texts in
        // place, then a greedy pass that cuts the reordered words into rows.
        final int size = hotWords == null ? 0 : hotWords.length;
        if (size != 0) {

            int hotWordsLengthUnits[] = new int[size];
            for (int k = 0; k < size; k++) {
                String word = hotWords[k];
                hotWordsLengthUnits[k] = computeWeight(word);
            }

            balanceRows(hotWordsLengthUnits);
            // 最终结果存放在这里
            if (rows == null) {
                rows = new ArrayList<List<HotWordButton>>();
            } else {
                rows.clear();
            }

            int canvasWidth = containerWidth - padding * 2; // 去除左边和右边的padding
            int columns = 0;// 列数
            int unitsInRow = 0;// 行宽单位
            int column = 0;
            int rowWidthSum = 0;
            int rowCounter = 1;
            for (int i = 0; i < size; i++) {
                columns++;
                rowWidthSum += hotWordsLengthUnits[i];
                // A row closes when word i pushes the sum past the cap, when the row reaches
                // maxPerRow words, or at the last word.
                if (rowWidthSum > maxRowWidth || columns == maxPerRow || i == size - 1) {
                    // 先计算实际用到的宽度
                    if (rowWidthSum > maxRowWidth) {
                        // Word i overflowed: it is taken back out and i is stepped back so the
                        // loop's i++ revisits it as the first word of the next row.
                        rowWidthSum -= hotWordsLengthUnits[i];
                        i--;
                    }
                    List<HotWordButton> row = new ArrayList<HotWordButton>();
                    // Width left for buttons once the gaps are removed; a row spanning indexes
                    // column..i has i - column gaps. Example: canvas 600 px, three words, spacing
                    // 20 gives 560.
                    int width = canvasWidth - (i - column) * itemSpacing;
                    // A final row with fewer than maxPerRow words is not stretched: it gets its
                    // weights plus 2 units per word, times charWidthUnit, if that fits. Example:
                    // weights 2 and 3 with a 40 px unit give (5 + 4) * 40 = 360 px.
                    if (columns < maxPerRow && i == size - 1) {
                        unitsInRow = rowWidthSum + columns * 2;
                        int unitWidth = unitsInRow * charWidthUnit;
                        if (unitWidth <= width) {
                            width = unitWidth;
                        }
                    }
                    final int end = i;
                    for (int k = column; k <= end; k++) {
                        // Each button gets width * weight / row weight sum, with integer division,
                        // so a row can end a few pixels short. Example: width 560 and weights 4,
                        // 4, 4 give 186 px each.
                        int w = width * hotWordsLengthUnits[k] / rowWidthSum;
                        buttons[k].setWidth(w);
                        buttons[k].setHeight(itemHeight);
                        row.add(buttons[k]);
                    }
                    rows.add(row);
                    columns = 0;
                    rowWidthSum = 0;// 重置当前行宽度
                    // Next row starts after the last word placed; after an overflow, that is the
                    // word that did not fit.
                    column = i + 1;
                    rowCounter++;
                }
            }// End for
        }
    }

    public void setSearchHotWordsListener(HotWordClickListener l) {
        this.listener = l;
    }

    /**
     * Weight is how many charWidthUnit widths the text needs, rounded up and kept between 2 and 8:
     * up to 2 units gives 2, each further unit adds one up to 7, and wider than 7 units gives 8.
     * Example: unit 40 px and text 130 px give 4. A null word weighs 2.
     */
    private int computeWeight(String v) {
        // 声明布局，获取资源
        if (charWidthUnit == 0) {
            // The unit is measured once, from the bt_yes string, with the same paint the buttons
            // use.
            charWidthUnit = measureTextWidth(mContext.getResources().getString(R.string.bt_yes));
        }

        int valueWidth = v == null ? 0 : measureTextWidth(v);

        int weight = 8;
        if (valueWidth <= charWidthUnit * 2) {
            weight = 2;
        } else if (valueWidth > charWidthUnit * 2 && valueWidth <= charWidthUnit * 3) {
            weight = 3;
        } else if (valueWidth > charWidthUnit * 3 && valueWidth <= charWidthUnit * 4) {
            weight = 4;
        } else if (valueWidth > charWidthUnit * 4 && valueWidth <= charWidthUnit * 5) {
            weight = 5;
        } else if (valueWidth > charWidthUnit * 5 && valueWidth <= charWidthUnit * 6) {
            weight = 6;
        } else if (valueWidth > charWidthUnit * 6 && valueWidth <= charWidthUnit * 7) {
            weight = 7;
        }
        return weight;
    }

    /**
     * 调整搜索词顺序，使每行的宽度单位不超过上限
     * 
     * @param table
     */
    private void balanceRows(final int[] table) {
        // Walks the weights keeping a running row sum; when word j would push it over maxRowWidth,
        // the first later word that still fits is swapped into j, and the sum restarts at j.
        // Example with cap 12 and weights 6, 4, 5, 2: at the 5 the sum would be 15, 2 fits (10 + 2
        // = 12), so the order becomes 6, 4, 2, 5.
        int cols = 0, swapedWeightSum = 0, justifiedWeightSum = 0;
        int j = 0;
        while (j < table.length) {
            justifiedWeightSum += table[j];

            cols++;
            if (cols > maxPerRow) {
                // 超出每行列数，重置计数
                j++;
                cols = 0;
                justifiedWeightSum = 0;
                continue;
            }

            if (justifiedWeightSum > maxRowWidth) {
                int temp, k;
                justifiedWeightSum -= table[j];
                for (k = j + 1; k < table.length; k++) {
                    swapedWeightSum = justifiedWeightSum + table[k];
                    if (swapedWeightSum > maxRowWidth) {
                        continue;
                    }
                    temp = table[j];
                    table[j] = table[k];
                    table[k] = temp;
                    // Button texts move with their weights so the weight at each index still
                    // describes the text shown there; hotWords itself keeps the original order.
                    CharSequence text = buttons[j].getText();
                    buttons[j].setText(buttons[k].getText());
                    buttons[k].setText(text);
                    break;
                }
                // 当前位置重新计算，不前移
                justifiedWeightSum = 0;
                continue;
            }
            j++;
        }
    }

    /**
     * One new button per word, each with its own click handler; a null word leaves its button
     * without text.
     */
    private void setHotWords(String[] words) {
        this.hotWords = words;
        if (buttons == null) {
            buttons = new HotWordButton[words.length];
        }
        for (int i = 0; i < hotWords.length; i++) {
            HotWordButton btn = new HotWordButton(this, mContext);
            buttons[i] = btn;
            if (hotWords[i] != null) {
                btn.setText(hotWords[i]);
            }
            // 设置点击监听
            btn.setOnClickListener(new HotWordClickHandler(this, btn));
        }// end for
    }

    private int measureTextWidth(String text) {
        // Paint comes from a spare HotWordButton so measurements use the same text size as the
        // real buttons; it is created once and reused.
        if (measurePaint == null) {
            HotWordButton m = new HotWordButton(this, mContext);
            m.setText(mContext.getResources().getString(R.string.bt_yes));
            measurePaint = m.getPaint();
        }
        return (int) measurePaint.measureText(text);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Rows are regrouped only after new data or a configuration change, using the width
        // offered in this measure pass.
        if (dataChanged) {
            layoutRows(width);
            dataChanged = false;
        }
        if (rows != null && !rows.isEmpty()) {
            for (List<HotWordButton> rowButtonList : rows) {
                for (HotWordButton child : rowButtonList) {
                    child.measure(MeasureSpec.getSize(child.getWidth()),
                            MeasureSpec.getSize(child.getHeight()));
                }
            }
        }
        // The view takes the full size offered by the parent, whatever the rows need.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Buttons go left to right from the padding with itemSpacing between them; each next row
        // starts itemSpacing below the bottom of the previous row's first button, which the layout
        // call just made has already set.
        if (rows != null && !rows.isEmpty()) {
            int left = padding;
            int top = padding;
            for (List<HotWordButton> row : rows) {
                for (HotWordButton button : row) {
                    int cW = button.getMeasuredWidth();
                    button.layout(left, top, left + cW, top + itemHeight);
                    left = left + cW + itemSpacing;
                }
                left = padding;
                top = row.get(0).getBottom() + itemSpacing;
            }
        }
    }


    /**
     * orientation发生改变时，重新布局
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Same caps as initSizes; dataChanged makes the next measure regroup with the new width
        // and caps. Spacing, height and padding from initSizes are kept as they were.
        dataChanged = true;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            maxRowWidth = 16;
            maxPerRow = 4;
        } else {
            maxRowWidth = 12;
            maxPerRow = 3;
        }
        refreshTexts();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Puts each button back to its word from hotWords, undoing swaps made by balanceRows, so the
     * next balancing starts from the original order; buttons and hotWords have the same length
     * after setData.
     */
    private void refreshTexts() {
        if (buttons != null) {
            for (int i = 0; i < buttons.length; i++) {
                buttons[i].setText(hotWords[i]);
            }
        }
    }

}
