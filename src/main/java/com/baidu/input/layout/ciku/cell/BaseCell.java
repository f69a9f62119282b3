/*
 * Renders one list row from a reusable item view according to an integer mode, and attaches its
 * click handlers. bindView runs first: it sets the background, stores a new CellViewHolder under
 * R.id.tag_holder, and places one accessory in the cell_container layout (download button for
 * modes 1 and 4, arrow for 2, checkbox for 3 and 5, a "more" text for 6), while mode 0 hides the
 * container. bindEvents then reads that holder and the container's first child back, fills in the
 * texts and attaches the shared click listener, using the cell index as the view id. Pixel sizes
 * are fixed values multiplied by GlobalState.sysScale.
 */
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
import android.view.Gravity;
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

public class BaseCell implements Cell
{
  /**
   * Colour matrix in the 4x5 row order that ColorMatrix uses: red, green and blue pass through
   * unchanged and alpha is multiplied by 0.7, which gives the faded pressed-state arrow built in
   * getMoreArrowDrawable.
   */
  private static final float[] ARROW_MATRIX = new float[]
  {
    1.0F, 0.0F, 0.0F, 0.0F, 0.0F,

    0.0F, 1.0F, 0.0F, 0.0F, 0.0F,

    0.0F, 0.0F, 1.0F, 0.0F, 0.0F,

    0.0F, 0.0F, 0.0F, 0.7F, 0.0F
  };

  protected boolean selectable;
  /**
   * Download state handed to DownloadButton.setState in bindEvents for modes 1 and 4; setState
   * only stores it, so the button changes on the next bindEvents.
   */
  protected int state;
  /**
   * Applied to the checkbox in bindEvents for modes 3 and 5; setChecked only stores the value.
   */
  protected boolean checked;
  protected CharSequence title;
  /**
   * Shown in the size text only in mode 4; every other mode hides that text.
   */
  protected CharSequence sizeText;
  /**
   * When null, bindEvents hides the description text view.
   */
  protected CharSequence descText;
  protected Context context;
  /**
   * Chooses between getBackgroundRes and getBackgroundColor in bindView; mode 5 overrides both.
   */
  protected boolean useDrawableBackground;
  /**
   * Built on first use and then returned by every later call, so all "more" texts of this cell
   * share one selector.
   */
  private StateListDrawable moreArrowSelector;
  protected int type;
  protected View.OnClickListener mClickListener;
  /**
   * Attached only in mode 5, where the row is also made long-clickable.
   */
  protected View.OnLongClickListener longClickListener;
  /**
   * Accessory views: bindView either reuses the container's first child of the right type or
   * creates a new one, and bindEvents looks them up again before configuring them.
   */
  protected DownloadButton downloadButton;
  protected ImageView arrowButton;
  protected CheckBox checkBox;
  protected int paddingStart;
  protected int paddingEnd;
  /**
   * Compound drawables placed around the title, used only in mode 6.
   */
  protected Drawable drawableLeft;
  protected Drawable drawableTop;
  protected Drawable drawableRight;
  protected Drawable drawableBottom;

  /**
   * Only stores the arguments; no views exist until bindView runs.
   */
  public BaseCell(Context context, CharSequence title, CharSequence sizeText, CharSequence descText, boolean checked, int state, boolean selectable, View.OnClickListener clickListener, int type, boolean useDrawableBackground)
  {
    this.paddingStart = 0;
    this.paddingEnd = 0;

    this.context = context;
    this.title = title;
    this.sizeText = sizeText;
    this.descText = descText;
    this.checked = checked;
    this.mClickListener = clickListener;
    this.state = state;
    this.selectable = selectable;
    this.type = type;
    this.useDrawableBackground = useDrawableBackground;
  }

  private void createCheckBox()
  {
    this.checkBox = new CheckBox(this.context);
    this.checkBox.setButtonDrawable(R.drawable.cell_checkbox_style);

    // The checkbox is 61 by 30 scaled units; for example, a sysScale of 2.0 gives 122 by 60
    // pixels.
    int width = (int)(61.0F * GlobalState.sysScale);
    int height = (int)(30.0F * GlobalState.sysScale);

    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);

    this.checkBox.setLayoutParams(params);
  }

  private void createDownloadButton()
  {
    this.downloadButton = new DownloadButton(this.context, 10.0F, (byte)0);
    this.downloadButton.setBackgroundResource(R.drawable.circle_download);

    // Square button of 32 scaled units, so a sysScale of 1.5 gives 48 by 48 pixels.
    int width = (int)(32.0F * GlobalState.sysScale);
    int height = (int)(32.0F * GlobalState.sysScale);

    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);

    this.downloadButton.setLayoutParams(params);
  }

  public void setState(int state)
  {
    this.state = state;
  }

  public void setChecked(boolean checked)
  {
    this.checked = checked;
  }

  private View createArrowButton()
  {
    ImageButton button = new ImageButton(this.context);
    // Makes the default button background fully transparent so that only the arrow image shows.
    button.getBackground().setAlpha(0);
    button.setImageResource(R.drawable.noti_item_arrow);
    return button;
  }

  private View createMoreText()
  {
    TextView moreText = new TextView(this.context);

    // RelativeLayout parameters because the text is added to cell_container, which is a
    // RelativeLayout.
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

    params.addRule(RelativeLayout.CENTER_VERTICAL);

    moreText.setLayoutParams(params);

    moreText.setText(R.string.zy_cj_more);

    moreText.setTextColor(this.context.getResources().getColorStateList(R.drawable.more_text_color));

    moreText.setTextSize(15.0F);

    // Puts the state-dependent arrow to the right of the text.
    moreText.setCompoundDrawablesWithIntrinsicBounds(null, null, getMoreArrowDrawable(this.context), null);

    moreText.setCompoundDrawablePadding((int)(7.5D * GlobalState.sysScale));

    return moreText;
  }

  private Drawable getMoreArrowDrawable(Context ctx)
  {
    if (this.moreArrowSelector == null)
    {
      this.moreArrowSelector = new StateListDrawable();
      Drawable arrow = ctx.getResources().getDrawable(R.drawable.more_arrow);
      // If the resource resolves to null, the selector stays empty but is still cached, so later
      // calls also return the empty selector.
      if (arrow != null)
      {
        Paint paint = new Paint();
        // The more_arrow resource must be a BitmapDrawable for this cast to succeed.
        Bitmap arrowBitmap = ((BitmapDrawable)arrow).getBitmap();
        // Draws the arrow through the alpha-scaling filter into a new ARGB bitmap, which produces
        // the same image at 70% opacity.
        Bitmap fadedBitmap = Bitmap.createBitmap(arrowBitmap.getWidth(), arrowBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        paint.setColorFilter(new ColorMatrixColorFilter(ARROW_MATRIX));
        Canvas canvas = new Canvas(fadedBitmap);
        canvas.drawBitmap(arrowBitmap, 0.0F, 0.0F, paint);
        BitmapDrawable faded = new BitmapDrawable(ctx.getResources(), fadedBitmap);
        // The pressed state is added first because StateListDrawable uses the first matching state
        // set, and the empty set matches every state, so it must come last.
        this.moreArrowSelector.addState(new int[] { android.R.attr.state_pressed }, faded);
        this.moreArrowSelector.addState(new int[0], arrow);
      }
    }
    return this.moreArrowSelector;
  }

  /**
   * Default background resource, the same for every position; a subclass can override this to vary
   * it by position.
   */
  public int getBackgroundRes(int position)
  {
    return R.drawable.list_bkg;
  }

  public int getBackgroundColor(int position)
  {
    // Default background colour, white for every position; used when useDrawableBackground is
    // false.
    return Color.parseColor("#FFFFFF");
  }

  /**
   * A null view is ignored. Each call creates and stores a new holder, replacing any holder from
   * an earlier bind of the same view.
   */
  public void bindView(View view, int cellIndex, int position, int mode)
  {
    if (view != null)
    {
      // Mode 5 uses the platform list selector, which gives pressed and focused feedback and takes
      // precedence over useDrawableBackground.
      if (mode == 5)
      {
        view.setBackgroundResource(android.R.drawable.list_selector_background);

        view.setFocusable(true);
      }
      else if (this.useDrawableBackground) {
        view.setBackgroundResource(getBackgroundRes(position));
      }
      else {
        view.setBackgroundColor(getBackgroundColor(position));
      }

      CellViewHolder holder = new CellViewHolder();
      holder.titleText = ((TextView)view.findViewById(R.id.name));
      holder.subtitleText = ((TextView)view.findViewById(R.id.size));
      holder.statusText = ((TextView)view.findViewById(R.id.desc));
      holder.rootLayout = ((RelativeLayout)view.findViewById(R.id.cell_container));

      // Title colour and size are reset on every bind because mode 6 changes them and the view may
      // be reused from a mode-6 row.
      holder.titleText.setTextColor(Color.parseColor("#3d3d3d"));
      holder.titleText.setTextSize(18.0F);

      view.setTag(R.id.tag_holder, holder);
      // Visibility is reset for the same reason, since mode 0 hides the container.
      holder.rootLayout.setVisibility(View.VISIBLE);

      switch (mode) { case 0:
        holder.rootLayout.setVisibility(View.GONE); break;
      case 1:
      case 4:
        // Shared reuse pattern for modes 1 to 6: an empty container gets a new accessory;
        // otherwise the first child is kept if it has the right type or replaced if not. The
        // container is cleared before the view is added again, because addView rejects a child
        // that still has a parent.
        if (holder.rootLayout.getChildCount() == 0) {
          createDownloadButton();
        }
        else {
          View child = holder.rootLayout.getChildAt(0);
          if ((child instanceof DownloadButton)) {
            this.downloadButton = ((DownloadButton)child);
          }
          else {
            createDownloadButton();
          }
          holder.rootLayout.removeAllViews();
        }
        holder.rootLayout.addView(this.downloadButton); break;
      case 2:
        if (holder.rootLayout.getChildCount() == 0) {
          this.arrowButton = ((ImageView)createArrowButton());
        }
        else {
          View child = holder.rootLayout.getChildAt(0);
          // An ImageButton child is reused as the arrow; ImageButton extends ImageView, so the
          // cast holds.
          if ((child instanceof ImageButton)) {
            this.arrowButton = ((ImageView)child);
          }
          else {
            this.arrowButton = ((ImageView)createArrowButton());
          }
          holder.rootLayout.removeAllViews();
        }
        holder.rootLayout.addView(this.arrowButton); break;
      case 3:
      case 5:
        if (holder.rootLayout.getChildCount() == 0) {
          createCheckBox();
        }
        else {
          View child = holder.rootLayout.getChildAt(0);
          if ((child instanceof CheckBox)) {
            this.checkBox = ((CheckBox)child);
          }
          else {
            createCheckBox();
          }
          holder.rootLayout.removeAllViews();
        }
        holder.rootLayout.addView(this.checkBox); break;
      case 6:
        // Mode 6 restyles the title as a smaller blue heading with optional compound drawables.
        holder.titleText.setTextColor(Color.parseColor("#2181D9"));

        holder.titleText.setTextSize(15.0F);

        holder.titleText.setCompoundDrawablesWithIntrinsicBounds(this.drawableLeft, this.drawableTop, this.drawableRight, this.drawableBottom);

        holder.titleText.setCompoundDrawablePadding((int)(5.0F * GlobalState.sysScale));

        TextView moreText = null;
        if (holder.rootLayout.getChildCount() == 0)
          moreText = (TextView)createMoreText();
        else {
          View child = holder.rootLayout.getChildAt(0);
          // Exact class match rather than instanceof, because CheckBox is a TextView subclass;
          // with instanceof, a checkbox left by a mode 3 or 5 bind would be reused as the "more"
          // text.
          if (child.getClass() == TextView.class) {
            moreText = (TextView)child;
          }
          else {
            moreText = (TextView)createMoreText();
          }
          holder.rootLayout.removeAllViews();
        }
        holder.rootLayout.addView(moreText);
      }

      View bottom = view.findViewById(R.id.bottom);

      LinearLayout.LayoutParams bottomParams = (LinearLayout.LayoutParams)bottom.getLayoutParams();
      // Mode 6 leaves the right margin at 0, while all other modes use 15 scaled units on both
      // sides.
      if (mode == 6)
        bottomParams.setMargins((int)(15.0F * GlobalState.sysScale), 0, 0, 0);
      else {
        bottomParams.setMargins((int)(15.0F * GlobalState.sysScale), 0, (int)(15.0F * GlobalState.sysScale), 0);
      }
      bottom.setLayoutParams(bottomParams);

      LinearLayout top = (LinearLayout)view.findViewById(R.id.top);

      // Mode 6 gets a 40-unit top bar aligned to the bottom. Other modes get a 72-unit bar
      // centered vertically.
      if (mode == 6) {
        LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(40.0F * GlobalState.sysScale));

        topParams.setMargins((int)(15.0F * GlobalState.sysScale), 0, (int)(15.0F * GlobalState.sysScale), (int)(10.0F * GlobalState.sysScale));

        top.setLayoutParams(topParams);
        top.setGravity(Gravity.BOTTOM);
      } else {
        LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(72.0F * GlobalState.sysScale));

        topParams.setMargins((int)(15.0F * GlobalState.sysScale), 0, (int)(15.0F * GlobalState.sysScale), 0);

        top.setLayoutParams(topParams);
        top.setGravity(Gravity.CENTER_VERTICAL);
      }
    }
  }

  public int getType()
  {
    return this.type;
  }

  /**
   * Requires an earlier bindView on the same view, because it reads the holder stored under
   * R.id.tag_holder.
   */
  public void bindEvents(View view, int cellIndex, int mode)
  {
    CellViewHolder holder = (CellViewHolder)view.getTag(R.id.tag_holder);

    // In modes 1 and 4 the row itself gets no click listener; only the download button responds.
    if ((mode != 1) && (mode != 4)) {
      view.setOnClickListener(this.mClickListener);
    }
    if (mode == 5) {
      view.setLongClickable(true);

      view.setOnLongClickListener(this.longClickListener);
    }

    // Stores the cell on the row so that a shared listener can recover it from the clicked view.
    view.setTag(R.id.tag_info, this);

    // The row and its accessory both take cellIndex as their id, which lets one listener tell rows
    // apart.
    view.setId(cellIndex);

    holder.titleText.setText(this.title);

    holder.statusText.setText(this.descText);

    if (this.descText == null) holder.statusText.setVisibility(View.GONE); else {
      holder.statusText.setVisibility(View.VISIBLE);
    }
    if (mode == 4) {
      holder.subtitleText.setVisibility(View.VISIBLE);

      holder.subtitleText.setText(this.sizeText);
    } else {
      holder.subtitleText.setVisibility(View.GONE);
    }
    View arrowChild;
    View buttonChild;
    View boxChild;
    // Each branch reads the container's first child again, so the accessory placed by bindView
    // receives the current state, id and listener; if the child has a different type, nothing is
    // attached.
    switch (mode) { case 2:
      arrowChild = holder.rootLayout.getChildAt(0);
      if ((arrowChild instanceof ImageButton)) {
        this.arrowButton = ((ImageView)arrowChild);
        this.arrowButton.setId(cellIndex);

        this.arrowButton.setOnClickListener(this.mClickListener);
      } break;
    case 1:
    case 4:
      buttonChild = holder.rootLayout.getChildAt(0);
      if ((buttonChild instanceof DownloadButton)) {
        this.downloadButton = ((DownloadButton)buttonChild);

        this.downloadButton.setState(this.state);
        this.downloadButton.setId(cellIndex);
        this.downloadButton.setOnClickListener(this.mClickListener);
      } break;
    case 3:
    case 5:
      boxChild = holder.rootLayout.getChildAt(0);
      if ((boxChild instanceof CheckBox)) {
        this.checkBox = ((CheckBox)boxChild);
        this.checkBox.setChecked(this.checked);
        this.checkBox.setId(cellIndex);
        this.checkBox.setOnClickListener(this.mClickListener);
      } break;
    case 6:
      View moreChild = holder.rootLayout.getChildAt(0);
      if ((moreChild instanceof TextView)) {
        TextView moreText = (TextView)moreChild;
        moreText.setOnClickListener(this.mClickListener);
        moreText.setId(cellIndex);
      }
      break;
    case 0:
    }
  }
}
