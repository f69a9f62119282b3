package com.baidu.input.layout.ciku.cell;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.input.layout.widget.DownloadButton;
import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.R;

/**
 * Base list row. bindView builds the row for a mode and must run before bindEvents on the same
 * view, because bindEvents reads the holder that bindView stores under tag_holder.
 */
public class BaseCell implements Cell
{
  /**
   * Color matrix that keeps RGB and scales alpha by 0.7, so an opaque pixel (alpha 255) is drawn
   * at about 178.
   */
  private static final float[] ARROW_MATRIX = new float[]
  {
    1.0F, 0.0F, 0.0F, 0.0F, 0.0F,

    0.0F, 1.0F, 0.0F, 0.0F, 0.0F,

    0.0F, 0.0F, 1.0F, 0.0F, 0.0F,

    0.0F, 0.0F, 0.0F, 0.7F, 0.0F
  };

  protected boolean selectable;
  protected int state;
  protected boolean checked;
  protected CharSequence title;
  protected CharSequence sizeText;
  protected CharSequence descText;
  protected Context context;
  protected boolean useDrawableBackground;
  private StateListDrawable moreArrowSelector;
  protected int type;
  protected View.OnClickListener mClickListener;
  protected View.OnLongClickListener longClickListener;
  protected DownloadButton downloadButton;
  protected ImageView arrowButton;
  protected CheckBox checkBox;
  protected int paddingStart;
  protected int paddingEnd;
  protected Drawable drawableLeft;
  protected Drawable drawableTop;
  protected Drawable drawableRight;
  protected Drawable drawableBottom;

  /**
   * Argument order: context, title, size text, description, checked, state, selectable, click
   * listener, type, and whether bindView uses a background drawable instead of a color.
   */
  public BaseCell(Context paramContext, CharSequence paramCharSequence1, CharSequence paramCharSequence2, CharSequence paramCharSequence3, boolean paramBoolean1, int paramInt1, boolean paramBoolean2, View.OnClickListener paramOnClickListener, int paramInt2, boolean paramBoolean3)
  {
    this.paddingStart = 0;
    this.paddingEnd = 0;

    this.context = paramContext;
    this.title = paramCharSequence1;
    this.sizeText = paramCharSequence2;
    this.descText = paramCharSequence3;
    this.checked = paramBoolean1;
    this.mClickListener = paramOnClickListener;
    this.state = paramInt1;
    this.selectable = paramBoolean2;
    this.type = paramInt2;
    this.useDrawableBackground = paramBoolean3;
  }

  /**
   * Checkbox of 61 by 30 scaled units; at sysScale 1.5 that is 91 by 45 pixels after truncation.
   */
  private void createCheckBox()
  {
    this.checkBox = new CheckBox(this.context);
    this.checkBox.setButtonDrawable(R.drawable.cell_checkbox_style);

    int i = (int)(61.0F * GlobalState.sysScale);
    int j = (int)(30.0F * GlobalState.sysScale);

    LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(i, j);

    this.checkBox.setLayoutParams(localLayoutParams);
  }

  /**
   * Square download button, 32 scaled units per side, e.g. 64 pixels at sysScale 2.0.
   */
  private void createDownloadButton()
  {
    this.downloadButton = new DownloadButton(this.context, 10.0F, (byte)0);
    this.downloadButton.setBackgroundResource(R.drawable.circle_download);

    int i = (int)(32.0F * GlobalState.sysScale);
    int j = (int)(32.0F * GlobalState.sysScale);

    LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(i, j);

    this.downloadButton.setLayoutParams(localLayoutParams);
  }

  public void setState(int paramInt)
  {
    this.state = paramInt;
  }

  public void setChecked(boolean paramBoolean)
  {
    this.checked = paramBoolean;
  }

  private View createArrowButton()
  {
    ImageButton localImageButton = new ImageButton(this.context);
    // Hides the button's default background; the arrow image keeps full alpha.
    localImageButton.getBackground().setAlpha(0);
    localImageButton.setImageResource(R.drawable.noti_item_arrow);
    return localImageButton;
  }

  /**
   * The "more" label is vertically centered in its RelativeLayout parent, with the cached arrow
   * selector on its right.
   */
  private View createMoreText()
  {
    TextView localTextView = new TextView(this.context);

    RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(-2, -2);

    localLayoutParams.addRule(15);

    localTextView.setLayoutParams(localLayoutParams);

    localTextView.setText(R.string.zy_cj_more);

    localTextView.setTextColor(this.context.getResources().getColorStateList(R.drawable.more_text_color));

    localTextView.setTextSize(15.0F);

    localTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, getMoreArrowDrawable(this.context), null);

    localTextView.setCompoundDrawablePadding((int)(7.5D * GlobalState.sysScale));

    return localTextView;
  }

  /**
   * Built once per cell and cached, so later calls return the same selector. If the arrow drawable
   * is null, the selector stays empty.
   */
  private Drawable getMoreArrowDrawable(Context paramContext)
  {
    if (this.moreArrowSelector == null)
    {
      this.moreArrowSelector = new StateListDrawable();
      Drawable localDrawable = paramContext.getResources().getDrawable(R.drawable.more_arrow);
      if (localDrawable != null)
      {
        Paint localPaint = new Paint();
        // This cast requires more_arrow to resolve to a BitmapDrawable.
        Bitmap localBitmap1 = ((BitmapDrawable)localDrawable).getBitmap();
        Bitmap localBitmap2 = Bitmap.createBitmap(localBitmap1.getWidth(), localBitmap1.getHeight(), Bitmap.Config.ARGB_8888);
        localPaint.setColorFilter(new ColorMatrixColorFilter(ARROW_MATRIX));
        Canvas localCanvas = new Canvas(localBitmap2);
        localCanvas.drawBitmap(localBitmap1, 0.0F, 0.0F, localPaint);
        BitmapDrawable localBitmapDrawable = new BitmapDrawable(paramContext.getResources(), localBitmap2);
        // StateListDrawable uses the first state set that matches. The faded copy must therefore
        // come before the empty set, which matches every state.
        this.moreArrowSelector.addState(new int[] { 16842919 }, localBitmapDrawable);
        this.moreArrowSelector.addState(new int[0], localDrawable);
      }
    }
    return this.moreArrowSelector;
  }

  /**
   * Hook for subclasses. It receives bindView's second int argument, which is ignored here.
   */
  public int getBackgroundRes(int paramInt)
  {
    return R.drawable.list_bkg;
  }

  public int getBackgroundColor(int paramInt)
  {
    return Color.parseColor("#FFFFFF");
  }

  /**
   * The last argument picks the trailing widget: 0 hides the container, 1 and 4 add a download
   * button, 2 an arrow, 3 and 5 a checkbox, 6 a "more" label. Other values add nothing.
   */
  public void bindView(View paramView, int paramInt1, int paramInt2, int paramInt3)
  {
    if (paramView != null)
    {
      // Mode 5 uses the platform list selector and focus instead of the cell's own background.
      if (paramInt3 == 5)
      {
        paramView.setBackgroundResource(android.R.drawable.list_selector_background);

        paramView.setFocusable(true);
      }
      else if (this.useDrawableBackground) {
        paramView.setBackgroundResource(getBackgroundRes(paramInt2));
      }
      else {
        paramView.setBackgroundColor(getBackgroundColor(paramInt2));
      }

      // A fresh holder is made on every bind, so the views are looked up each time.
      CellViewHolder localCellViewHolder = new CellViewHolder();
      localCellViewHolder.titleText = ((TextView)paramView.findViewById(R.id.name));
      localCellViewHolder.subtitleText = ((TextView)paramView.findViewById(R.id.size));
      localCellViewHolder.statusText = ((TextView)paramView.findViewById(R.id.desc));
      localCellViewHolder.rootLayout = ((RelativeLayout)paramView.findViewById(R.id.cell_container));

      // Reset on every bind because mode 6 changes the title color and size on a reused view.
      localCellViewHolder.titleText.setTextColor(Color.parseColor("#3d3d3d"));
      localCellViewHolder.titleText.setTextSize(18.0F);

      paramView.setTag(R.id.tag_holder, localCellViewHolder);
      localCellViewHolder.rootLayout.setVisibility(0);

      switch (paramInt3) { case 0:
        localCellViewHolder.rootLayout.setVisibility(8); break;
      case 1:
      case 4:
        // For a recycled container, the first child is reused if its type matches, otherwise a new
        // one is made. Clearing before adding leaves exactly one child.
        if (localCellViewHolder.rootLayout.getChildCount() == 0) {
          createDownloadButton();
        }
        else {
          View localView2 = localCellViewHolder.rootLayout.getChildAt(0);
          if ((localView2 instanceof DownloadButton)) {
            this.downloadButton = ((DownloadButton)localView2);
          }
          else {
            createDownloadButton();
          }
          // This also detaches the reused child; addView below would throw if the child still had
          // a parent.
          localCellViewHolder.rootLayout.removeAllViews();
        }
        localCellViewHolder.rootLayout.addView(this.downloadButton); break;
      case 2:
        if (localCellViewHolder.rootLayout.getChildCount() == 0) {
          this.arrowButton = ((ImageView)createArrowButton());
        }
        else {
          View localView3 = localCellViewHolder.rootLayout.getChildAt(0);
          if ((localView3 instanceof ImageButton)) {
            this.arrowButton = ((ImageView)localView3);
          }
          else {
            this.arrowButton = ((ImageView)createArrowButton());
          }
          localCellViewHolder.rootLayout.removeAllViews();
        }
        localCellViewHolder.rootLayout.addView(this.arrowButton); break;
      case 3:
      case 5:
        if (localCellViewHolder.rootLayout.getChildCount() == 0) {
          createCheckBox();
        }
        else {
          View localView1 = localCellViewHolder.rootLayout.getChildAt(0);
          if ((localView1 instanceof CheckBox)) {
            this.checkBox = ((CheckBox)localView1);
          }
          else {
            createCheckBox();
          }
          localCellViewHolder.rootLayout.removeAllViews();
        }
        localCellViewHolder.rootLayout.addView(this.checkBox); break;
      case 6:
        localCellViewHolder.titleText.setTextColor(Color.parseColor("#2181D9"));

        localCellViewHolder.titleText.setTextSize(15.0F);

        localCellViewHolder.titleText.setCompoundDrawablesWithIntrinsicBounds(this.drawableLeft, this.drawableTop, this.drawableRight, this.drawableBottom);

        localCellViewHolder.titleText.setCompoundDrawablePadding((int)(5.0F * GlobalState.sysScale));

        TextView localTextView = null;
        if (localCellViewHolder.rootLayout.getChildCount() == 0)
          localTextView = (TextView)createMoreText();
        else {
          View localView4 = localCellViewHolder.rootLayout.getChildAt(0);
          if (localView4.getClass() == TextView.class) {
            localTextView = (TextView)localView4;
          }
          else {
            localTextView = (TextView)createMoreText();
          }
          localCellViewHolder.rootLayout.removeAllViews();
        }
        localCellViewHolder.rootLayout.addView(localTextView);
      }

      View localView5 = paramView.findViewById(R.id.bottom);

      LinearLayout.LayoutParams localLayoutParams1 = (LinearLayout.LayoutParams)localView5.getLayoutParams();
      // Mode 6 drops the right margin of the bottom area. Other modes use 15 scaled units on both
      // sides.
      if (paramInt3 == 6)
        localLayoutParams1.setMargins((int)(15.0F * GlobalState.sysScale), 0, 0, 0);
      else {
        localLayoutParams1.setMargins((int)(15.0F * GlobalState.sysScale), 0, (int)(15.0F * GlobalState.sysScale), 0);
      }
      localView5.setLayoutParams(localLayoutParams1);

      LinearLayout localLinearLayout = (LinearLayout)paramView.findViewById(R.id.top);

      // Mode 6 gets a 40-unit top bar aligned to the bottom (gravity 80). Other modes get a
      // 72-unit bar centered vertically (gravity 16).
      if (paramInt3 == 6) {
        LinearLayout.LayoutParams localLayoutParams2 = new LinearLayout.LayoutParams(-1, (int)(40.0F * GlobalState.sysScale));

        localLayoutParams2.setMargins((int)(15.0F * GlobalState.sysScale), 0, (int)(15.0F * GlobalState.sysScale), (int)(10.0F * GlobalState.sysScale));

        localLinearLayout.setLayoutParams(localLayoutParams2);
        localLinearLayout.setGravity(80);
      } else {
        LinearLayout.LayoutParams localLayoutParams3 = new LinearLayout.LayoutParams(-1, (int)(72.0F * GlobalState.sysScale));

        localLayoutParams3.setMargins((int)(15.0F * GlobalState.sysScale), 0, (int)(15.0F * GlobalState.sysScale), 0);

        localLinearLayout.setLayoutParams(localLayoutParams3);
        localLinearLayout.setGravity(16);
      }
    }
  }

  public int getType()
  {
    return this.type;
  }

  /**
   * Needs the holder stored by bindView, and the third argument is the mode. The row id is set to
   * the second argument, and clickable widgets get the same id so the listener can tell rows
   * apart.
   */
  public void bindEvents(View paramView, int paramInt1, int paramInt2)
  {
    CellViewHolder localCellViewHolder = (CellViewHolder)paramView.getTag(R.id.tag_holder);

    // In modes 1 and 4 the row itself gets no click listener; clicks come through the download
    // button.
    if ((paramInt2 != 1) && (paramInt2 != 4)) {
      paramView.setOnClickListener(this.mClickListener);
    }
    if (paramInt2 == 5) {
      paramView.setLongClickable(true);

      paramView.setOnLongClickListener(this.longClickListener);
    }

    // Listeners read the cell back from tag_info.
    paramView.setTag(R.id.tag_info, this);

    paramView.setId(paramInt1);

    localCellViewHolder.titleText.setText(this.title);

    localCellViewHolder.statusText.setText(this.descText);

    // A null description hides the status line; any non-null value, even an empty one, shows it.
    if (this.descText == null) localCellViewHolder.statusText.setVisibility(8); else {
      localCellViewHolder.statusText.setVisibility(0);
    }
    if (paramInt2 == 4) {
      localCellViewHolder.subtitleText.setVisibility(0);

      localCellViewHolder.subtitleText.setText(this.sizeText);
    } else {
      localCellViewHolder.subtitleText.setVisibility(8);
    }
    View localView1;
    View localView2;
    View localView3;
    // Only a child of the expected type gets wired. If bindView ran with a different mode, nothing
    // is wired.
    switch (paramInt2) { case 2:
      localView1 = localCellViewHolder.rootLayout.getChildAt(0);
      if ((localView1 instanceof ImageButton)) {
        this.arrowButton = ((ImageView)localView1);
        this.arrowButton.setId(paramInt1);

        this.arrowButton.setOnClickListener(this.mClickListener);
      } break;
    case 1:
    case 4:
      localView2 = localCellViewHolder.rootLayout.getChildAt(0);
      if ((localView2 instanceof DownloadButton)) {
        this.downloadButton = ((DownloadButton)localView2);

        this.downloadButton.setState(this.state);
        this.downloadButton.setId(paramInt1);
        this.downloadButton.setOnClickListener(this.mClickListener);
      } break;
    case 3:
    case 5:
      localView3 = localCellViewHolder.rootLayout.getChildAt(0);
      if ((localView3 instanceof CheckBox)) {
        this.checkBox = ((CheckBox)localView3);
        this.checkBox.setChecked(this.checked);
        this.checkBox.setId(paramInt1);
        this.checkBox.setOnClickListener(this.mClickListener);
      } break;
    case 6:
      View localView4 = localCellViewHolder.rootLayout.getChildAt(0);
      if ((localView4 instanceof TextView)) {
        TextView localTextView = (TextView)localView4;
        localTextView.setOnClickListener(this.mClickListener);
        localTextView.setId(paramInt1);
      }
      break;
    case 0:
    }
  }
}
