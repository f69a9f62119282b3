/*
 * Shows a grid popup of candidate strings next to the candidate bar and commits the one under the
 * finger when it lifts. The constructor keeps at most 7 cells' worth of candidates through
 * buildItems. prepareLayout then sets up the paint, the colours, the focus nine-patch and the
 * bounds rectangle, and it must run before setupResources, which dereferences both. setupResources
 * appends a symbol-panel entry and lays the cells out in rows of up to four. Touch callbacks set
 * focusIndex through pickCellAt, onDraw highlights that cell, and onUp commits through
 * commitSelection and dismisses. releaseHandlers nulls the cells, bounds and paint, so layout must
 * run again before the popup is reused.
 */
package com.baidu.input.ime.editor.popupdelegate;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.baidu.CandSkin;
import com.baidu.CandidateBar;
import com.baidu.KeyboardSettings;
import com.baidu.PanelLayout;
import com.baidu.input.ime.editor.EditorPopupView;
import com.baidu.input.emojis.EmojiPkgManager;
import com.baidu.input.pub.CoreString;
import com.baidu.input.pub.GlobalState;
import com.baidu.ThemeColors;
import com.baidu.input_letv.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class EmojiCellPopup
  extends PopupDelegate
{
  public static boolean sReady = false;
  public static float sDimRatio = 0.6F;
  public static boolean sVisible = false;
  /**
   * Rectangle of the candidate that the arrow is centred under; onDraw reads it, so it must be set
   * before the popup draws.
   */
  public static Rect sCandBounds = null;
  private List<CoreString> strings;
  private List<CellItem> cells;
  private NinePatch focusPatch;
  private int textColor;
  private int borderColor;
  private int patchColor;
  private Paint textPaint;
  private Rect bounds;
  private boolean dragging;
  /**
   * True only for the stock skin (default skin, style mode 0, not customised), which uses the
   * unmodified focus bitmap and black text.
   */
  private boolean isDefault;
  /**
   * Index into cells of the highlighted cell, or -1 when the finger is over no cell.
   */
  private int focusIndex;
  private int row;
  private int column;
  /**
   * Counts occupied cells, not entries: an entry over 10 characters counts as 2.
   */
  private int itemCount;
  private int cellWidth;
  private int cellHeight;
  private int gridHeight;
  /**
   * Position of the appended symbol-panel entry in strings and cells; commitSelection matches
   * focusIndex against it.
   */
  private int extraIndex;
  private int textSize;
  private int popupWidth;
  private int popupHeight;
  
  public EmojiCellPopup(EditorPopupView editor, CoreString[] candidates)
  {
    super(editor);
    this.focusIndex = -1;
    this.column = 0;
    this.row = 0;
    this.dragging = false;
    this.textColor = -8615011;
    this.borderColor = -14184981;
    this.patchColor = -1;
    this.extraIndex = 0;
    this.arrowUp = false;
    editor.removeAllViews();
    this.strings = buildItems(candidates);
  }
  
  /**
   * Returns null for null or empty input; otherwise sets itemCount to the cells used. Example with
   * lengths 12, 3, 12, 12, 5: usedCells becomes 2, 3, 5 and 7, and the 5-character entry stops the
   * loop. A long entry that would pass 7 is skipped, but a later short one can still fit.
   */
  public List<CoreString> buildItems(CoreString[] candidates)
  {
    int usedCells = 0;
    if ((candidates == null) || (candidates.length == 0)) {
      return null;
    }
    List<CoreString> items = new ArrayList<CoreString>();
    // Entries longer than 10 characters take two cells; at most 7 cells are filled
    for (CoreString candidate : candidates)
    {
      if (candidate.value == null) {
        continue;
      }
      if (candidate.value.length() > 10)
      {
        if (usedCells + 2 > 7) {
          continue;
        }
        usedCells += 2;
      }
      else
      {
        if (usedCells >= 7) {
          break;
        }
        usedCells++;
      }
      if (usedCells > 7) {
        break;
      }
      items.add(candidate);
    }
    this.itemCount = usedCells;
    // The stable sort puts entries over 10 characters first, then those of exactly 10, then
    // shorter ones, keeping input order within each group.
    Collections.sort(items, new LengthComparator(this));
    return items;
  }
  
  @Override
  protected final void setupResources()
  {
    this.arrowUp = false;
    this.focusIndex = -1;
    this.bounds.setEmpty();
    this.cellWidth = ((int)(50.0F * this.scale));
    this.cellHeight = ((int)(31.2D * this.scale));
    this.gridHeight = (2 * this.cellHeight);
    // Taken before the append, so the symbol entry always sits at the last index.
    this.extraIndex = this.strings.size();
    // Trailing entry that opens the symbol panel
    CoreString symbolEntry = new CoreString();
    symbolEntry.index = -1;
    symbolEntry.value = GlobalState.imeService.getString(R.string.into_sym);
    this.strings.add(symbolEntry);
    // The symbol entry takes one cell.
    this.itemCount = (1 + this.itemCount);
    // Up to 4 columns and ceil(itemCount / 4) rows: itemCount 3 gives 3 columns and 1 row; 6 gives
    // 4 columns and 2 rows; the maximum of 8 gives 2 full rows.
    this.column = this.itemCount > 4 ? 4 : this.itemCount;
    this.row = ((4 + this.itemCount - 1) / 4);
    this.popupWidth = (GlobalState.candR - GlobalState.candL);
    // The inner width, without horizontal padding entries 0 and 2, is split evenly between the
    // columns.
    this.cellWidth = ((this.popupWidth - this.patchPadding[0] - this.patchPadding[2]) / this.column);
    this.gridHeight = (this.cellHeight * this.row);
    this.popupHeight = (this.gridHeight + this.patchPadding[1] + this.patchPadding[3]);
    if (GlobalState.needsSpaceCheck())
    {
      int availableHeight = GlobalState.editorPopup.getParentPopupWindow().getMaxAvailableHeight(GlobalState.imeService.inputView);
      int hiddenHeight = GlobalState.screenH - availableHeight;
      // Not enough room above the panel: the popup is placed with its arrow pointing up
      if (GlobalState.screenH - PanelLayout.getTop() - hiddenHeight <= this.popupHeight + 5.0F * GlobalState.sysScale) {
        this.arrowUp = true;
      } else {
        this.arrowUp = false;
      }
    }
    else
    {
      this.arrowUp = false;
    }
    int frameTop;
    // With the arrow up and the bottom padding larger than the top padding, the frame moves down
    // by the difference. Example: top 10 and bottom 24 give frameTop 14, and popupHeight grows by
    // 14.
    if (this.arrowUp)
    {
      if (this.patchPadding[1] >= this.patchPadding[3]) {
        frameTop = 0;
      } else {
        frameTop = this.patchPadding[3] - this.patchPadding[1];
      }
    }
    else
    {
      frameTop = 0;
    }
    this.popupHeight += frameTop;
    this.bounds.set(0, frameTop, this.popupWidth, this.popupHeight);
    // Shift binds looser than minus, so this halves the spare height per row; because gridHeight
    // equals cellHeight times row, it comes to 0.
    int cellInset = this.gridHeight / this.row - this.cellHeight >> 1;
    // Centres the grid inside the padded bounds, then starts one cellWidth to the left, because
    // the loop shifts each rectangle right before using it.
    int startLeft = (this.bounds.right - this.bounds.left - this.patchPadding[0] - this.patchPadding[2] - this.cellWidth * this.column >> 1) + this.bounds.left + this.patchPadding[0] - this.cellWidth;
    int startRight = startLeft + this.cellWidth;
    Rect cellRect = new Rect(startLeft, this.bounds.top + this.patchPadding[1] + cellInset, startRight, cellInset + (this.bounds.top + this.patchPadding[1]) + this.cellHeight);
    this.textPaint.setTextSize(this.textSize);
    this.cells = new ArrayList<CellItem>();
    // Cells filled in the current row; once it reaches column, the rectangle wraps back to the
    // start position one row lower.
    int rowCells = 0;
    for (int i = 0; i < this.strings.size(); i++)
    {
      CellItem cell = new CellItem(this);
      cell.item = this.strings.get(i);
      int span;
      if (cell.item.value.length() > 10) {
        span = 2;
      } else {
        span = 1;
      }
      if (rowCells >= this.column)
      {
        cellRect.top += this.cellHeight;
        cellRect.bottom += this.cellHeight;
        cellRect.left = startLeft;
        cellRect.right = startRight;
        rowCells = 0;
      }
      rowCells += span;
      // Moves left past the previous rectangle and extends right by this entry's span. Example
      // with cellWidth 100 starting at [L-100, L]: a single entry gets [L, L+100], then a long one
      // [L+100, L+300], then a single one [L+300, L+400].
      cellRect.left += cellRect.width();
      cellRect.right = (span * this.cellWidth + cellRect.right);
      cell.bounds = new Rect(cellRect);
      this.cells.add(cell);
    }
  }
  
  @Override
  protected final void layoutPopup() {}
  
  @Override
  protected final void prepareLayout()
  {
    this.textPaint = new Paint();
    this.textPaint.setAntiAlias(true);
    this.textPaint.setTextAlign(Paint.Align.CENTER);
    this.textPaint.setAntiAlias(true);
    this.textPaint.setColor(Color.BLACK);
    // Any non-stock skin gets the themed patch colour; style modes above 0 take text and border
    // colours from the theme config, with 0 falling back to the defaults.
    if ((!GlobalState.useDefaultSkin) || (CandSkin.styleMode != 0) || (!GlobalState.skinCustomized))
    {
      this.patchColor = 822083583;
      if (CandSkin.styleMode > 0)
      {
        this.textColor = CandSkin.themeConfig.textColor;
        if (this.textColor == 0) {
          this.textColor = ThemeColors.defaultTextColor();
        }
        this.borderColor = CandSkin.themeConfig.borderColor;
        if (this.borderColor == 0) {
          this.borderColor = ThemeColors.defaultBorderColor();
        }
      }
      else
      {
        this.textColor = ThemeColors.defaultTextColor();
        this.borderColor = ThemeColors.defaultBorderColor();
      }
    }
    this.isDefault = ((GlobalState.useDefaultSkin) && (CandSkin.styleMode == 0) && (!GlobalState.skinCustomized));
    if (!this.isDefault) {
      // The AND keeps RGB and lowers an opaque alpha of 0xFF to 0xCC, about 80 percent.
      this.textPaint.setColor(this.textColor & 0xCCFFFFFF);
    }
    this.textSize = ((int)(14.0F * this.scale));
    this.textPaint.setTextSize(this.textSize);
    GlobalState.updateMetrics();
    // bounds exists only from here until releaseHandlers; setupResources, pickCellAt and onDraw
    // all use it.
    this.bounds = new Rect();
    Bitmap focusBitmap = BitmapFactory.decodeResource(this.imeService.getResources(), R.drawable.emoji_cell_focus_bkg);
    if (focusBitmap != null)
    {
      if (!this.isDefault)
      {
        // Overwrite the chunk's colour entries so the alpha mask is drawn with the paint colour
        byte[] chunk = focusBitmap.getNinePatchChunk();
        int pos = 48;
        while (pos < chunk.length)
        {
          chunk[pos] = 1;
          chunk[(pos + 1)] = 0;
          chunk[(pos + 2)] = 0;
          chunk[(pos + 3)] = 0;
          pos += 4;
        }
        this.focusPatch = new NinePatch(focusBitmap.extractAlpha(), chunk, null);
        Paint patchPaint = new Paint();
        patchPaint.setColor(this.patchColor);
        this.focusPatch.setPaint(patchPaint);
      }
      else
      {
        this.focusPatch = new NinePatch(focusBitmap, focusBitmap.getNinePatchChunk(), null);
      }
      // Replaces any paint set above with one at alpha 51 (20 percent), including the paint that
      // carried patchColor.
      if (KeyboardSettings.supportsFlag32)
      {
        Paint alphaPaint = new Paint();
        alphaPaint.setAlpha(51);
        this.focusPatch.setPaint(alphaPaint);
      }
    }
  }
  
  @Override
  protected final int measureHeight(int offset)
  {
    // Returns the height computed in setupResources; the offset has no effect.
    return this.popupHeight;
  }
  
  @Override
  protected final void releaseHandlers()
  {
    // dragging is set only by onDown, so a popup closed without any touch resets and redraws the
    // candidate bar here. A touched popup ends in commitSelection instead.
    if (!this.dragging)
    {
      CandidateBar.needsInvalidate = true;
      GlobalState.editorPopup.getIMEService().candView.candidates.resetState(false, true);
      GlobalState.editorPopup.getIMEService().candView.invalidate();
    }
    this.focusIndex = -1;
    this.textPaint = null;
    this.cells.clear();
    this.cells = null;
    this.bounds = null;
    CandidateBar.extraFlag = false;
  }
  
  @Override
  protected final void onDown(int x, int y)
  {
    // Marks that a touch happened, so releaseHandlers skips its candidate-bar reset.
    this.dragging = true;
    pickCellAt(x, y);
    this.editor.invalidate();
  }
  
  @Override
  protected final void onMove(int x, int y)
  {
    pickCellAt(x, y);
    this.editor.invalidate();
  }
  
  @Override
  protected final void onUp(int x, int y)
  {
    // Picks at the release point, so the cell under the lift wins, not the last one hovered.
    pickCellAt(x, y);
    commitSelection();
    GlobalState.editorPopup.dismiss();
  }
  
  @Override
  protected void onSecondaryDown(MotionEvent me) {}
  
  @Override
  protected void onMultiMove(MotionEvent me) {}
  
  @Override
  protected void onSecondaryUp(MotionEvent me) {}
  
  private final void pickCellAt(int x, int y)
  {
    // Cleared first, so a point outside every cell, padding included, leaves no highlight; the
    // first cell containing the point wins.
    this.focusIndex = -1;
    if (this.bounds.contains(x, y))
    {
      for (int j = 0; j < this.cells.size(); j++) {
        if (this.cells.get(j).bounds.contains(x, y))
        {
          this.focusIndex = j;
          return;
        }
      }
    }
  }
  
  @Override
  protected final void onDraw(Canvas canvas)
  {
    this.bgPatch.draw(canvas, this.bounds);
    this.borderPatch.draw(canvas, this.bounds);
    // By default the arrow's top sits just above the bottom padding. With the arrow up it moves
    // into the top band: bottom padding 30 and arrow height 20 give 11.
    int arrowTop = this.bounds.bottom - this.patchPadding[3] - 1;
    if (this.arrowUp)
    {
      if (this.patchPadding[3] > this.arrowBitmap.getHeight()) {
        arrowTop = this.patchPadding[3] - this.arrowBitmap.getHeight();
      } else {
        arrowTop = 0;
      }
      arrowTop++;
    }
    // The alpha mask is drawn in the background paint's colour, then the border bitmap on top at
    // the same x, centred on sCandBounds.
    canvas.drawBitmap(this.arrowBitmap.extractAlpha(), sCandBounds.left + sCandBounds.width() / 2 - this.arrowBitmap.getWidth() / 2, arrowTop, this.bgPaint);
    canvas.drawBitmap(this.arrowBorderBitmap, sCandBounds.left + sCandBounds.width() / 2 - this.arrowBitmap.getWidth() / 2, arrowTop, null);
    // usedCells counts the cells used so far, including the current entry.
    int usedCells = 0;
    for (int i = 0; i < this.cells.size(); i++)
    {
      // Reset for every cell because drawCell may have shrunk the size for the previous text.
      this.textPaint.setTextSize(this.textSize);
      usedCells += this.cells.get(i).item.value.length() > 10 ? 2 : 1;
      // Thin stroke for the separators; drawCell switches to 3 for the text.
      this.textPaint.setStrokeWidth(0.1F);
      // Draws a separator on the right edge unless the entry ends a row. Example with 4 columns
      // and widths 2, 1, 1: usedCells is 2, 3, 4, so only the first two entries get one.
      if (usedCells % this.column != 0)
      {
        canvas.drawLine(this.cells.get(i).bounds.left + this.cells.get(i).bounds.width(), this.cells.get(i).bounds.top, this.cells.get(i).bounds.right, this.cells.get(i).bounds.bottom, this.textPaint);
      }
      // The bottom-edge line is drawn only for entries ending in the first row, so it separates
      // the two rows; in a one-row popup every cell gets it.
      if (usedCells <= this.column)
      {
        canvas.drawLine(this.cells.get(i).bounds.left, this.cells.get(i).bounds.top + this.cells.get(i).bounds.height(), this.cells.get(i).bounds.right, this.cells.get(i).bounds.bottom, this.textPaint);
      }
      drawCell(canvas, this.cells.get(i).item.value, this.cells.get(i).bounds, this.focusIndex == i);
    }
  }
  
  private void drawCell(Canvas canvas, String text, Rect rect, boolean focused)
  {
    // The focus patch is drawn before the text so the text stays on top.
    if (focused) {
      this.focusPatch.draw(canvas, rect);
    }
    // setFlags clears every other flag.
    this.textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    this.textPaint.setStrokeWidth(3.0F);
    // Measured width plus a margin of 2 scaled pixels.
    int textWidth = (int)(this.textPaint.measureText(text) + GlobalState.selfScale * 2.0F);
    // Shrink the text so it fits the cell
    if (textWidth > rect.width()) {
      // Scales the size by cell width over text width: text 150 wide in a 100-wide cell is drawn
      // at two thirds of the size.
      this.textPaint.setTextSize(this.textPaint.getTextSize() * rect.width() / textWidth);
    }
    Paint.FontMetricsInt fontMetrics = this.textPaint.getFontMetricsInt();
    // Centres the font box vertically. Example: top 0, height 40, metrics top -15 and bottom 5
    // give (40 - 20) / 2 + 15 = 25.
    int baseline = rect.top + (rect.bottom - rect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
    this.textPaint.setTextAlign(Paint.Align.CENTER);
    canvas.drawText(text, rect.centerX(), baseline, this.textPaint);
  }
  
  public void commitSelection()
  {
    // No cell under the finger: nothing is committed and the candidate bar is reset and redrawn
    // instead.
    if ((this.focusIndex >= 0) && (this.focusIndex < this.cells.size()))
    {
      if (this.focusIndex == this.extraIndex)
      {
        // On the first use, sets settings key 2592 to 1 and stores in key 2599 the position of the
        // recent-symbols tab in tab list 1; later uses only dispatch key code 7.
        if (GlobalState.settings.getData(2592) != 1)
        {
          GlobalState.settings.setData(2592, 1);
          int tabCount = GlobalState.emojiManager.tabIds.get(1).size();
          for (int j = 0; j < tabCount; j++) {
            // Tab ids are stored as strings, so the enum id is concatenated to a string before
            // comparing.
            if (GlobalState.emojiManager.tabIds.get(1).get(j).equals("" + EmojiPkgManager.DefaultEmoji.SYM_RECENT.getId()))
            {
              GlobalState.settings.setData(2599, j);
              break;
            }
          }
        }
        GlobalState.editorPopup.getIMEService().controller.dispatchKeyCode(7);
      }
      else
      {
        CoreString selected = this.cells.get(this.focusIndex).item;
        // Candidates with a non-negative index go through candidate selection; others are
        // committed as plain text and composing is finished.
        if (selected.index >= 0)
        {
          GlobalState.imeService.controller.selectCand(selected);
        }
        else
        {
          GlobalState.imeService.controller.commitText(selected.value);
          GlobalState.imeService.controller.finishComposing();
        }
      }
    }
    else
    {
      CandidateBar.needsInvalidate = true;
      GlobalState.imeService.candView.candidates.resetState(false, true);
      GlobalState.imeService.candView.invalidate();
    }
  }
  
  @Override
  public boolean isBlocking()
  {
    return true;
  }
  
  @Override
  protected boolean usesCustomColors()
  {
    return true;
  }
  
  @Override
  protected int getViewWidth()
  {
    return this.popupWidth;
  }
  
  @Override
  protected int getViewHeight()
  {
    return this.popupHeight;
  }
  
  @Override
  public int getExtraHeight()
  {
    return GlobalState.candL;
  }
  
  @Override
  public int getBottomOffset()
  {
    // Both branches shift by the bottom padding less the arrow height, plus or minus 1, the same
    // amounts onDraw uses to place the arrow.
    if (this.arrowUp) {
      return GlobalState.candViewH - (this.patchPadding[3] - this.arrowBitmap.getHeight()) - 1;
    }
    return -getViewHeight() + (this.patchPadding[3] - this.arrowBitmap.getHeight()) + 1;
  }
  
  public static boolean isShowing()
  {
    // Checks for null first, so it can be called when no editor popup exists.
    return (GlobalState.editorPopup != null) && (GlobalState.editorPopup.isShowing()) && ((GlobalState.editorPopup.getPopupHandler() instanceof EmojiCellPopup));
  }
  
  public static void dismissIfShowing()
  {
    if ((GlobalState.editorPopup != null) && (GlobalState.editorPopup.isShowing()) && ((GlobalState.editorPopup.getPopupHandler() instanceof EmojiCellPopup))) {
      GlobalState.editorPopup.dismiss();
    }
  }
}
