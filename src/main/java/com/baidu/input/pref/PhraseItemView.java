/*
 * Builds a list row for one phrase group from a PhraseGPInfo: a name, an optional summary and, on
 * the right, an accessory that is a toggle when unthemed or an arrow when themed. Taps on the row
 * go to listener.onItemClick and taps on the accessory go to onToggleClick, both with the group
 * index. Long taps go to onItemLongClick only after enableLongClick is called. Unthemed rows draw
 * a divider line along their top edge.
 */
package com.baidu.input.pref;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.PhraseGPInfo;
import com.baidu.input_letv.R;

/**
 * 短语列表项
 */
public final class PhraseItemView extends LinearLayout
        implements View.OnClickListener, View.OnLongClickListener {
    /**
     * The ToggleButton when unthemed, or the arrow ImageView when themed with showArrow. Its
     * clicks reach onClick as the non-row view.
     */
    private View accessory;                // 配件
    private String mName;                  // 名称
    private String summary;                // 简介
    /**
     * Index of the group in PhraseGPInfo, narrowed to short. It is reported to the listener and
     * picks the even or odd background when themed.
     */
    private short index;                  // 索引
    private boolean showArrow;             // 显示箭头
    /**
     * Selects the themed look: alternating backgrounds, set text colours, an arrow accessory and
     * no divider line.
     */
    private boolean themed;            // 主题化显示
    private boolean checked;               // 选中状态
    private boolean noAccessory;           // 无配件
    private boolean toggleEnabled;         // 切换按钮可用
    /** 点击监听器 */
    public PhraseItemListener listener;

	/**
	 * The fields are filled before buildViews because it reads name, summary, index and checked to
	 * build the children.
	 */
	public PhraseItemView(Context context, PhraseGPInfo info) {
        super(context);
        mName = info.word;
        summary = info.summary;
        index = (short) info.index;
        toggleEnabled = true;
        checked = info.is_open;
        buildViews();
    }

    /**
     * Children are drawn first, so the divider line lies over them. It is drawn across the full
     * width at y = 0 only for unthemed rows.
     */
    protected final void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!themed) {
            Paint paint = new Paint();
            paint.setColor(0x7f808080);
            canvas.drawLine(0, 0, getWidth(), 0, paint);
        }
    }

    /**
     * Does nothing without a listener. view == this is a tap on the row; anything else is the
     * accessory.
     */
    public final void onClick(View view) {
        if (listener != null) {
            if (view == this) {
                listener.onItemClick(index);
            } else {
                listener.onToggleClick(index);
                // Only the themed accessory is flipped here, between states 1 and 0. The unthemed
                // ToggleButton changes its own checked state when clicked.
                if (themed && toggleEnabled) {
                    checked = !checked;
                    ((ToggleStateView) accessory)
                            .setState(checked ? 1 : 0);
                }
            }
        }
    }

    /**
     * Only a long press on the row itself is reported. Returning true consumes the event, so no
     * click follows it.
     */
    public final boolean onLongClick(View view) {
        if ((listener != null) && (view == this))
            listener.onItemLongClick(index);
        clearFocus();
        return true;
    }

    /**
     * 允许长点击
     */
    public final void enableLongClick() {
        // Rows are not long-clickable until this is called.
        setLongClickable(true);
        setOnLongClickListener(this);
    }

    /**
     * 创建视图
     */
    private final void buildViews() {
        setBackgroundResource(android.R.drawable.list_selector_background);
        setOnClickListener(this);
        setFocusable(true);
        // The row height scales with sysScale: 66 × 1.5 gives 99 pixels.
        setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
                (int) (66.0F * GlobalState.sysScale)));
        setGravity(Gravity.CENTER_VERTICAL);
        // When themed, the even/odd background replaces the selector set above. For example, index
        // 3 gets list_bkg_odd.
        if (themed) {
            if ((index % 2) == 0)
                setBackgroundResource(R.drawable.list_bkg_even);
            else
                setBackgroundResource(R.drawable.list_bkg_odd);
        }

        setOrientation(HORIZONTAL);
        LinearLayout layout = new LinearLayout(getContext());
        // A weight of 1 lets the text column take the width the accessory column leaves free.
        layout.setLayoutParams(new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT, 1));
        layout.setPadding((int) (18.0F * GlobalState.sysScale),
                0, 0, 4);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setOrientation(VERTICAL);

		/** 名字****/
		TextView label = new TextView(getContext());
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0F);
        label.setText(mName);
        if (themed) label.setTextColor(0xff434343);
        layout.addView(label);

        /** 简介内容****/
        if ((summary != null) && !summary.equals("")) {
            // The summary line is added only when the summary is non-null and non-empty; otherwise
            // the name is the only line.
            label = new TextView(getContext());
            label.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                    14.0F);
            label.setText(summary);
            if (themed) label.setTextColor(0xff9e9e9e);
            layout.addView(label);
        }

        addView(layout);

        /** 配件/配件布局****/
        if (!noAccessory) {
            // A second column holds the accessory, right-aligned, with weight 0 and 18 × sysScale
            // padding on each side.
            layout = new LinearLayout(getContext());
            layout.setPadding((int) (18.0F * GlobalState.sysScale),
                    0, (int) (18.0F * GlobalState.sysScale), 0);
            layout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            layout.setLayoutParams(new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT, 0));

            if (themed) {
                if (showArrow) {
                    accessory = new ImageView(getContext());
                    ((ImageView) accessory)
                            .setImageResource(R.drawable.noti_item_arrow);
                }
            } else {
                // An unthemed row gets a ToggleButton that starts in the group's open state.
                accessory = new ToggleButton(getContext());
                ((ToggleButton) accessory).setChecked(checked);
                accessory.setLayoutParams(new LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            // The accessory uses this same listener, which tells it apart from the row by view
            // identity.
            accessory.setOnClickListener(this);
            layout.addView(accessory);

            addView(layout);
        }
    }
}
