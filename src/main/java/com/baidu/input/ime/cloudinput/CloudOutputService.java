/*
 * Models one cloud-input result and measures it, draws it on the candidate bar and dispatches its
 * click according to its type code. The setters decode server fields: base-64 URLs, a
 * little-endian id and a movie nine-patch rectangle. draw sizes its clip through
 * getDrawingAreaWidth, then truncates, scales or tints the text or the cached bitmap. Type must be
 * set before set_img_rect, and cachePath must point at a decodable image for movie and picture
 * entries to show a bitmap.
 */
package com.baidu.input.ime.cloudinput;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import com.baidu.CandSkin;
import com.baidu.CandidateBar;
import com.baidu.ClipHelper;
import com.baidu.CloudOutputHandler;
import com.baidu.HistoryCounter;
import com.baidu.StateProvider;
import com.baidu.SugActionHandler;
import com.baidu.UrlOpenAction;
import com.baidu.WordCommitAction;
import com.baidu.input.ime.cloudinput.manage.CloudAssociateMatcher;
import com.baidu.input.pub.GlobalState;
import com.baidu.util.Base64Encoder;
import com.baidu.input_letv.ImeService;

/*
 * 记录当前云输入返回的数据，
 * 如：词串，互联网链接等信息
 */
public class CloudOutputService
{
  public static final byte CLOUD_LINK_OPEN_TYPE_DEFAULT = 1;
  public static final byte CLOUD_LINK_OPEN_TYPE_WEBVIEW = 2;
  public static final byte CLOUD_LINK_OPEN_TYPE_BAIDU = 3;
  public static final byte CLOUD_LINK_OPEN_TYPE_BAIDUBROWSER = 4;
  public static final byte CLOUD_OUTPUT_SERVICE_TYPE_RESERVE = 1;
  public static final byte CLOUD_OUTPUT_SERVICE_TYPE_PLAIN = 2;
  public static final byte CLOUD_OUTPUT_SERVICE_TYPE_TEXT = 3;
  public static final byte CLOUD_OUTPUT_SERVICE_TYPE_MOVIE = 4;
  public static final byte CLOUD_OUTPUT_SERVICE_TYPE_EMOJI = 5;
  public static final byte CLOUD_OUTPUT_SERVICE_TYPE_EMOTION_ICON = 6;
  public static final byte CLOUD_OUTPUT_SERVICE_TYPE_PICTURE = 7;
  public static final byte CLOUD_OUTPUT_SERVICE_TYPE_MAGIC_TEXT = 8;
  public static final byte CLOUD_OUTPUT_SERVICE_TYPE_SUG = 9;
  public static final byte CLOUD_OUTPUT_SERVICE_TYPE_SUG_CUSTOM = 10;
  /**
   * Holds one of the CLOUD_OUTPUT_SERVICE_TYPE_ codes; isTypeValid accepts 2 to 10, so RESERVE and
   * unknown codes are invalid.
   */
  public int type;
  public int priority;
  public String word;
  public boolean isInAssociate;
  public byte showFlag;
  public String data;
  public String contentUrl;
  public String imageUrl;
  public String cachePath;
  public int id;
  /**
   * For movie entries, holds the nine-patch stretch bounds ordered left, right, top, bottom after
   * set_img_rect reorders them; null means no nine-patch background.
   */
  public int[] scaleRect;
  public static final int ID_SUG_INFO_BEGIN = 100;
  /**
   * Leaves red, green and blue unchanged and halves alpha, which fades images drawn in associate
   * mode.
   */
  private static final ColorMatrixColorFilter translucentFilter = new ColorMatrixColorFilter(new float[] { 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 
    1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.5F, 0.0F });

  private SugAction sugAction;
  private CardInfo cardInfo;

  /**
   * Two entries are equal when type and word match, whatever their URLs, id or images differ;
   * hashCode maps a null word and an empty word alike to 0.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if ((obj == null) || (getClass() != obj.getClass()))
      return false;
    CloudOutputService cloudOutputService = (CloudOutputService)obj;
    return (this.type == cloudOutputService.type) && (TextUtils.equals(this.word, cloudOutputService.word));
  }

  @Override
  public int hashCode() {
    int result = this.type;
    result = 31 * result + (TextUtils.isEmpty(this.word) ? 0 : this.word.hashCode());
    return result;
  }

  /**
   * A showFlag of 1 marks the entry as an associate result, and any other value clears
   * isInAssociate.
   */
  public void set_show_flag(byte show_flag) {
    this.showFlag = show_flag;
    this.isInAssociate = (this.showFlag == 1);
  }

  public void set_service_type(int service_type) {
    this.type = service_type;
  }

  public void set_uni(String uni) {
    this.word = uni;
  }

  /**
   * A null image leaves the previous data untouched, whereas the URL setters clear their field on
   * null.
   */
  public void set_img(String img)
  {
    if (img != null) {
      this.data = img;
    }
  }

  /**
   * A null input clears imageUrl. Otherwise the bytes are decoded from base-64 as UTF-8 text.
   */
  public void set_img_url(byte[] img_url_base64)
  {
    if (img_url_base64 == null) {
      this.imageUrl = null;
    } else {
      this.imageUrl = Base64Encoder.B64Decode(new String(img_url_base64), "UTF-8");
    }
  }

  /**
   * Decodes by the same rule as set_img_url; contentUrl then decides underlining in draw and the
   * URL action in click.
   */
  public void set_goto_url(byte[] goto_url_base64)
  {
    if (goto_url_base64 == null) {
      this.contentUrl = null;
    } else {
      this.contentUrl = Base64Encoder.B64Decode(new String(goto_url_base64), "UTF-8");
    }
  }

  public void set_uid(byte[] id_bytes)
  {
    // byte[4] 按小端序转为 int
    if ((id_bytes == null) || (id_bytes.length != 4)) {
      return;
    }
    // Example: bytes {0x01, 0x02, 0x00, 0x00} give 0x0201 = 513; input that is not exactly four
    // bytes keeps the previous id.
    this.id = (id_bytes[0] & 0xFF | (id_bytes[1] & 0xFF) << 8 | (id_bytes[2] & 0xFF) << 16 | (id_bytes[3] & 0xFF) << 24);
  }

  /**
   * Only movie entries accept a rectangle, so set_service_type must run first. The array is stored
   * by reference and reordered in place, so the caller's array changes too.
   */
  public void set_img_rect(int[] rect)
  {
    if (this.type != CLOUD_OUTPUT_SERVICE_TYPE_MOVIE) {
      return;
    }
    if ((rect == null) || (rect.length != 4)) {
      return;
    }
    this.scaleRect = rect;

    // 交换第 1、2 项：左 上 右 下 -> 左 右 上 下
    int temp = this.scaleRect[2];
    this.scaleRect[2] = this.scaleRect[1];
    this.scaleRect[1] = temp;

    // Example: {2,3,10,8} becomes {2,10,3,8} and is kept, because 10 >= 2 and 8 >= 3; a negative
    // entry, reversed bounds or all zeros leave scaleRect null.
    for (int i = 0; i < this.scaleRect.length; i++) {
      if (this.scaleRect[i] < 0) {
        this.scaleRect = null;
        break;
      }
    }

    if (this.scaleRect != null)
      if ((this.scaleRect[1] < this.scaleRect[0]) || (this.scaleRect[3] < this.scaleRect[2]) || (
        (this.scaleRect[1] == 0) && (this.scaleRect[0] == 0) && (this.scaleRect[2] == 0) && (this.scaleRect[3] == 0)))
        this.scaleRect = null;
  }

  /**
   * Returns the width this entry needs on the candidate bar. As a side effect it adds one
   * HistoryCounter count whenever id is positive, so every call, each draw included, counts once.
   */
  public final int getDrawingAreaWidth(Paint paint, Rect rect)
  {
    int width = 0;
    Bitmap bm = null;
    Rect clipRect = new Rect();
    if (rect != null) {
      clipRect.set(rect);
    }
    if (this.word != null) {
      width = (int)paint.measureText(this.word);
    }
    if (this.id > 0) {
      String recordInfo = String.valueOf(this.id);
      // Associate entries append the currently matched word, so they are counted under a separate
      // key.
      if (this.isInAssociate)
        recordInfo = recordInfo + "|" + CloudAssociateMatcher.matchedWord;
      HistoryCounter.getInstance().increment(50051, recordInfo);
    }
    switch (this.type) {
    case CLOUD_OUTPUT_SERVICE_TYPE_PLAIN:
      width += CandSkin.getScaledBitmap((byte)0).getWidth();
      break;
    case CLOUD_OUTPUT_SERVICE_TYPE_TEXT:
    case CLOUD_OUTPUT_SERVICE_TYPE_SUG:
    case CLOUD_OUTPUT_SERVICE_TYPE_SUG_CUSTOM:
      break;
    // Movie width adds the bitmap's non-stretch width, so a 60-pixel bitmap with bounds 10 and 50
    // adds 20. A missing bitmap or a rectangle larger than the bitmap clears scaleRect, and draw
    // then skips the nine-patch.
    case CLOUD_OUTPUT_SERVICE_TYPE_MOVIE:
      if (this.cachePath != null) {
        bm = BitmapFactory.decodeFile(this.cachePath);
      }
      if ((bm == null) || (this.scaleRect == null) || (this.scaleRect[1] > bm.getWidth()) || (this.scaleRect[3] > bm.getHeight())) {
        this.scaleRect = null;
      }
      else {
        width += bm.getWidth() - (this.scaleRect[1] - this.scaleRect[0]);
      }
      break;
    // Ignores the text width and reserves a width equal to the font's top-to-bottom height.
    case CLOUD_OUTPUT_SERVICE_TYPE_EMOJI:
      Paint.FontMetrics fm = paint.getFontMetrics();
      width = (int)(fm.bottom - fm.top);
      break;
    // Measured at 70% of the text size, as draw uses, and the size is restored afterwards so the
    // caller's paint is left unchanged.
    case CLOUD_OUTPUT_SERVICE_TYPE_EMOTION_ICON:
      float savedTextSize = paint.getTextSize();
      paint.setTextSize(0.7F * savedTextSize);
      width = (int)paint.measureText(this.word);
      paint.setTextSize(savedTextSize);
      break;
    // Replaces the text width rather than adding to it. clipRect is a local copy here, so
    // computeImageScale's trimming does not reach the caller's rect.
    case CLOUD_OUTPUT_SERVICE_TYPE_PICTURE:
      if (this.cachePath != null) {
        bm = BitmapFactory.decodeFile(this.cachePath);
      }
      if (bm == null) {
        width = 0;
      }
      else {
        width = (int)(bm.getWidth() * computeImageScale(bm.getHeight(), clipRect, paint.getTextSize()));
      }
      break;
    default:
      width = 0;
      break;
    }

    return width;
  }

  /**
   * getDrawingAreaWidth runs first, so drawing also logs a display count and may clear scaleRect
   * for movie entries.
   */
  public final void draw(Canvas canvas, int x, int y, Rect rect, Paint paint, boolean inAssociate, int color){
    Paint drawPaint = new Paint();
    drawPaint.set(paint);
    int xSpace = x - rect.left;
    Rect clipRect = new Rect();
    clipRect.set(rect);
    clipRect.left = x;
    // Example: rect from 0 to 200, x of 50 and width 300 give a right edge of 350, which is cut to
    // 200 - 50 = 150.
    clipRect.right = (this.getDrawingAreaWidth(paint, rect) + clipRect.left);
    if (clipRect.right > rect.right) {
      clipRect.right = (rect.right - xSpace);
    }
    Bitmap bm = null;
    String tempWord = this.word;
    // Emoji and picture entries are never truncated. Other entries are shortened until their
    // measured width, including any movie or redirect bitmap, fits clipRect.
    if ((this.word != null) && (this.type != CLOUD_OUTPUT_SERVICE_TYPE_EMOJI) && (this.type != CLOUD_OUTPUT_SERVICE_TYPE_PICTURE)) {
      try {
        float fontSize = drawPaint.getTextSize();
        if (this.type == CLOUD_OUTPUT_SERVICE_TYPE_EMOTION_ICON) {
          drawPaint.setTextSize(0.7F * fontSize);
        }
        char mm = '田';
        float oneCharWidth = drawPaint.measureText(String.valueOf(mm));
        float fTextLen = measureContentWidth(drawPaint, tempWord);
        boolean modified = false;
        while (fTextLen > clipRect.width())
        {
          // Estimates how many characters to drop from a wide reference glyph: an overflow of 60
          // with a 20-pixel glyph drops 3 and then remeasures. The loop stops when the estimate is
          // 0 or would empty the word, so the result can still overflow slightly.
          int numOfCharLeft = (int)((fTextLen - clipRect.width()) / oneCharWidth);
          if ((numOfCharLeft <= 0) || (tempWord.length() <= numOfCharLeft)) {
            break;
          }
          tempWord = tempWord.substring(0, tempWord.length() - numOfCharLeft);
          modified = true;
          fTextLen = measureContentWidth(drawPaint, tempWord);
        }
        // After truncating a word longer than two characters, the last character is replaced by
        // ... if it is wider than the ellipsis; otherwise the last two characters are replaced.
        if ((modified) && (tempWord.length() > 2)) {
          String lastTwo = tempWord.substring(tempWord.length() - 1, tempWord.length());
          if (drawPaint.measureText(lastTwo) > drawPaint.measureText("...")) {
            tempWord = tempWord.substring(0, tempWord.length() - 1) + "...";
          }
          else {
            tempWord = tempWord.substring(0, tempWord.length() - 2) + "...";
          }
        }
      }
      catch (Exception e)
      {
      }
    }
    switch (this.type) {
    // Text with a URL is underlined, then falls through to the plain text drawing it shares with
    // the suggestion types.
    case CLOUD_OUTPUT_SERVICE_TYPE_TEXT:
      if (!TextUtils.isEmpty(this.contentUrl)) {
        drawPaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.UNDERLINE_TEXT_FLAG);
      }
    case CLOUD_OUTPUT_SERVICE_TYPE_SUG:
    case CLOUD_OUTPUT_SERVICE_TYPE_SUG_CUSTOM:
      if (tempWord != null) {
        canvas.drawText(tempWord, clipRect.left, y, drawPaint);
      }
      break;
    // computeImageScale is called here only to narrow clipRect to the text row. The tinted
    // nine-patch then fills that band, and the word starts after the left stretch bound so it sits
    // inside the background.
    case CLOUD_OUTPUT_SERVICE_TYPE_MOVIE:
      if (this.cachePath != null) {
        bm = BitmapFactory.decodeFile(this.cachePath);
      }
      if (bm != null) {
        if (inAssociate) {
          drawPaint.setColorFilter(translucentFilter);
        }
        computeImageScale(bm.getHeight(), clipRect, drawPaint.getTextSize());
        if (this.scaleRect != null) {
          ClipHelper.buildChunk(this.scaleRect[0], this.scaleRect[1], this.scaleRect[2], this.scaleRect[3], bm.getWidth(), bm.getHeight());
          createTintedNinePatch(bm, ClipHelper.chunk, color).draw(canvas, clipRect, drawPaint);
        }
      }
      if (tempWord != null) {
        int xSpacingLeft = this.scaleRect != null ? this.scaleRect[0] : 0;

        drawPaint.setColor(color);
        canvas.drawText(tempWord, clipRect.left + xSpacingLeft, y, drawPaint);
      }
      break;
    case CLOUD_OUTPUT_SERVICE_TYPE_EMOJI:
      if (tempWord != null) {
        canvas.drawText(tempWord, clipRect.left, y, drawPaint);
      }
      break;
    // A scale below 1 draws the bitmap shrunk and centred in clipRect; at scale 1 it is drawn at
    // natural size, left-aligned and centred vertically.
    case CLOUD_OUTPUT_SERVICE_TYPE_PICTURE:
      if (this.cachePath != null) {
        bm = BitmapFactory.decodeFile(this.cachePath);
      }
      if (bm != null) {
        if (inAssociate) {
          drawPaint.setColorFilter(translucentFilter);
        }
        float scale = computeImageScale(bm.getHeight(), clipRect, drawPaint.getTextSize());
        if (scale != 1.0F) {
          Rect bmRect = new Rect();
          bmRect.left = (int)(clipRect.centerX() - bm.getWidth() * scale / 2.0F);
          bmRect.top = (int)(clipRect.centerY() - bm.getHeight() * scale / 2.0F);
          bmRect.right = (int)(bmRect.left + bm.getWidth() * scale);
          bmRect.bottom = (int)(bmRect.top + bm.getHeight() * scale);
          canvas.drawBitmap(bm, null, bmRect, drawPaint);
        } else {
          canvas.drawBitmap(bm, clipRect.left, clipRect.centerY() - bm.getHeight() / 2, drawPaint);
        }
      }
      break;
    case CLOUD_OUTPUT_SERVICE_TYPE_EMOTION_ICON:
      if (tempWord != null) {
        // Emotion icons are centred in the full rect, not clipRect, at the 70% text size set
        // earlier.
        CandidateBar.drawTextInRect(canvas, tempWord, rect, drawPaint, true);
      }
      break;
    // Draws the word, then the redirect icon right after the word's measured width, at the clip
    // top.
    case CLOUD_OUTPUT_SERVICE_TYPE_PLAIN:
      if (tempWord != null) {
        canvas.drawText(tempWord, clipRect.left, y, drawPaint);
        float xSpacing = drawPaint.measureText(tempWord);
        Bitmap redirect = CandSkin.getScaledBitmap((byte)0);
        canvas.drawBitmap(redirect, clipRect.left + xSpacing, clipRect.top, drawPaint);
      }
      break;
    }
  }

  /**
   * Adds the same extras that getDrawingAreaWidth counts for movie and plain types, but decodes
   * the bitmap on every call and never clears scaleRect.
   */
  private float measureContentWidth(Paint paint, String word)
  {
    float oriMeasureWidth = paint.measureText(word);
    Bitmap bitmap=null;
    if (this.type == CLOUD_OUTPUT_SERVICE_TYPE_MOVIE) {
      if (this.cachePath != null) {
        bitmap = BitmapFactory.decodeFile(this.cachePath);
      }
      if ((this.scaleRect != null) && (bitmap != null))
        oriMeasureWidth += bitmap.getWidth() - (this.scaleRect[1] - this.scaleRect[0]);
    }
    else if (this.type == CLOUD_OUTPUT_SERVICE_TYPE_PLAIN) {
      Bitmap redirect = CandSkin.getScaledBitmap((byte)0);
      if (redirect != null) {
        oriMeasureWidth += redirect.getWidth();
      }
    }
    return oriMeasureWidth;
  }

  /**
   * Narrows clipRect in place to a band of half the text size plus 5 scaled pixels on each side of
   * its centre, clamped to the original bounds. It then returns how much an image of height
   * dVSpaceLeft must shrink to fit. Example: textSize 30 and selfScale 1 give 20, so a 0-to-100
   * clip becomes 30 to 70; an 80-pixel image gets 40/80 = 0.5 and a 30-pixel image gets 1.
   */
  private float computeImageScale(int dVSpaceLeft, Rect clipRect, float textSize)
  {
    int gap = 0;
    float dYspaceLeft = textSize / 2.0F + 5.0F * GlobalState.selfScale;
    int center = clipRect.centerY();
    int topBoundary = clipRect.top;
    int downBoundary = clipRect.bottom;
    clipRect.top = (int)(center - dYspaceLeft);
    if (clipRect.top < topBoundary) {
      clipRect.top = topBoundary;
    }
    clipRect.bottom = (int)(center + dYspaceLeft);
    if (clipRect.bottom > downBoundary) {
      clipRect.bottom = downBoundary;
    }
    float scale = 1.0F;
    if (dVSpaceLeft >= clipRect.height() + gap) {
      scale = (float)(clipRect.height() + gap) / dVSpaceLeft;
    }
    return scale;
  }
  /**
   * Draws the bitmap's alpha mask in color at alpha 204 onto a new ARGB bitmap of the same size,
   * then wraps that copy with the same chunk.
   */
  private NinePatch createTintedNinePatch(Bitmap bitmap, byte[] chunk, int color) {
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();

    Paint paint = new Paint();
    paint.setColor(color);
    paint.setAlpha(204);

    Bitmap bmp = bitmap.extractAlpha();
    NinePatch patch = new NinePatch(bmp, chunk, null);
    patch.setPaint(paint);

    bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    Canvas tmpCanvas = new Canvas(bmp);
    patch.draw(tmpCanvas, new RectF(0.0F, 0.0F, width, height));

    return new NinePatch(bmp, chunk, null);
  }

  public boolean isTypeValid() {
    return (this.type >= CLOUD_OUTPUT_SERVICE_TYPE_PLAIN) && (this.type <= CLOUD_OUTPUT_SERVICE_TYPE_SUG_CUSTOM);
  }

  /**
   * Chooses one handler by type and triggers it through isEnabled, ignoring the result; unknown
   * types only hide the cloud popup.
   */
  public void click() {
    StateProvider handler=null;
    switch(this.type)
    {
    case CLOUD_OUTPUT_SERVICE_TYPE_PLAIN:
      // Commits the already committed string plus the word. A joined string of 1 to 8 characters
      // is first passed to the input core along with the remaining input buffer.
      String temp = "";
      if (ImeService.keyStateManager.getCommittedString() != null) {
        temp = temp + ImeService.keyStateManager.getCommittedString();
      }
      if (this.word != null) {
        temp = temp + this.word;
      }
      if ((temp.length() > 0) && (temp.length() <= 8)) {
        String leftBuffer = ImeService.keyStateManager.getInputString();
        GlobalState.inputCore.PlAdjustCnWordbyUni(temp, leftBuffer, 0);
      }
      handler = new WordCommitAction(temp, this.type, false);
      break;
    // Opens the URL when one is set; otherwise commits the word.
    case CLOUD_OUTPUT_SERVICE_TYPE_TEXT:
      if (this.contentUrl != null)
        handler = new UrlOpenAction(this);
      else
        handler = new WordCommitAction(this.word, this.type, false);
      break;
    case CLOUD_OUTPUT_SERVICE_TYPE_MOVIE:
      handler = new UrlOpenAction(this);
      break;
    case CLOUD_OUTPUT_SERVICE_TYPE_SUG:
    case CLOUD_OUTPUT_SERVICE_TYPE_SUG_CUSTOM:
      handler = new SugActionHandler(this);
      break;
    case CLOUD_OUTPUT_SERVICE_TYPE_EMOJI:
    case CLOUD_OUTPUT_SERVICE_TYPE_EMOTION_ICON:
      handler = new WordCommitAction(this.word, this.type, false);
      break;
    case CLOUD_OUTPUT_SERVICE_TYPE_PICTURE:
      handler = new CloudOutputHandler(this);
      break;
    default:
      GlobalState.imeService.controller.hideCloudPopup();
    }
    if (handler != null)
      handler.isEnabled();
  }

  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("type=").append(this.type).append(",");
    sb.append("priority=").append(this.priority).append(",");
    sb.append("word=").append(this.word).append(",");
    sb.append("isInAssociate=").append(this.isInAssociate).append(",");
    sb.append("showFlag=").append(this.showFlag).append(",");
    sb.append("data=").append(this.data).append(",");
    sb.append("imageUrl=").append(this.imageUrl).append(",");
    sb.append("contentUrl=").append(this.contentUrl).append("\n");
    return sb.toString();
  }

  /**
   * Returns false for plain entries and for text entries without a URL, and true for every other
   * type, valid or not.
   */
  public boolean isNeedInsert2MinorCand()
  {
    return (this.type != CLOUD_OUTPUT_SERVICE_TYPE_PLAIN) && ((this.type != CLOUD_OUTPUT_SERVICE_TYPE_TEXT) || (!TextUtils.isEmpty(this.contentUrl)));
  }

  public boolean isCard2Click()
  {
    return (this.sugAction != null) && (this.sugAction.openCard) && (this.type == CLOUD_OUTPUT_SERVICE_TYPE_SUG);
  }
  public void setSugAction(SugAction sugAction){
    this.sugAction=sugAction;
  }

  /**
   * When no action is set, each call returns a new default SugAction, so changes made to it are
   * not kept.
   */
  public SugAction getSugAction(){
    return sugAction==null?new SugAction():sugAction;
  }

  public void setCardInfo(CardInfo cardInfo){
    this.cardInfo=cardInfo;
  }

  public CardInfo getCardInfo(){
    return cardInfo;
  }
}
