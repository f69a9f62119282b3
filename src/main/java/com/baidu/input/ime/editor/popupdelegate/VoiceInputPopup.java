/*
 * Drives the keyboard's voice-input popup. It lays out and paints a status line, a microphone icon
 * with animated rings, two language icons, one or two text buttons and an offline-recognition
 * prompt, and it turns taps on these into calls on the shared VoiceInputController. Recognition
 * progress arrives through changeState, which stores a small state code, picks the status text and
 * button labels, and asks the editor to redraw. Each onDraw runs layoutRects to compute the
 * layout, builds any rectangle that is still null, and paints from the current state. A press goes
 * through onDown to pressAt, which records the target, and a release goes through onUp to
 * handleClick, which acts on it; prepareLayout must run before the first draw so the paints,
 * nine-patches and rotation matrix exist.
 */
package com.baidu.input.ime.editor.popupdelegate;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.MotionEvent;

import com.baidu.ClipHelper;
import com.baidu.KeyboardSettings;
import com.baidu.LicenseState;
import com.baidu.VoiceInputController;
import com.baidu.input.ime.editor.EditorPopupView;
import com.baidu.input.ime.params.enumtype.BoardLayout;
import com.baidu.input.multimedia.MutiErrHandler;
import com.baidu.input.plugin.PluginInfo;
import com.baidu.input.plugin.PluginManager;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.IntentRouter;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.input.pub.PrefsManager;
import com.baidu.input.pub.PreferenceKeys;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input_letv.ImeService;
import com.baidu.input_letv.R;

import java.text.SimpleDateFormat;

public final class VoiceInputPopup extends PopupDelegate {

  /**
   * Holds the last code passed to mapErrorToType; it is static, so it outlives this popup
   * instance.
   */
  public static int lastErrorCode;
  static int animationSteps = 60;
  /**
   * Layout variant chosen by layoutRects: 1 in portrait, 2 in narrow landscape, 3 and 4 in wide
   * landscape without and with room for side buttons, and 0 until the first layout.
   */
  private byte layoutMode = 0;
  /**
   * Tracks a touch: 1 after pressAt hits a target, 2 once onUp has acted on it, and back to 0 at
   * the next onDraw.
   */
  private byte touchState;
  /**
   * Code last given to changeState. States 2 and 3 count as listening, 0 shows an error text, 5 a
   * finished text and 6 the offline prompt.
   */
  private byte currentState;
  /**
   * Decides whether the error button reads retry or confirm. Only code -17 in mapErrorToType
   * clears it, and nothing here sets it back.
   */
  private boolean canRetry = true;
  /**
   * Set while state 4 runs its RotateThread, so a repeated state-4 call does not start a second
   * thread; any other state clears it.
   */
  public boolean retryPending = false;
  private ClipHelper resourcePack;
  /**
   * Microphone level in the range 0 to 1, set by state 3 in changeState; drawRipple uses it to
   * scale the live ring's radius.
   */
  private static float soundLevel;
  /**
   * Set by releaseHandlers. From then on onDraw paints nothing, because the bitmaps it would use
   * have been recycled.
   */
  private boolean released = false;
  private String statusText;
  /**
   * Texts of the primary button (retryRect) and the secondary button (cancelRect). handleClick
   * picks its action by comparing primaryLabel with resource strings, so both sides must use the
   * same string ids.
   */
  private String primaryLabel, secondaryLabel;
  /**
   * Set when finish is tapped during input, so the next finished state dismisses the popup instead
   * of offering resume.
   */
  private boolean finishAfterSpeak = false;

  /**
   * Layout rectangles in canvas coordinates, filled lazily by layoutRects. The two hit rectangles
   * enlarge the language icons by a third of their size on each side.
   */
  private Rect clipRect, underlineRect, retryRect, pressedRect, cancelRect,
      mandarinRect, cantoneseRect, linkRect, offlineIconRect,
      offlineButtonRect, offlineHintRect, cantoneseHitRect, mandarinHitRect;
  Rect micRect;

  /**
   * bottomY is the top of the bottom button band, centerY the vertical centre of the mic, and
   * contentTop the popup top after offset is subtracted.
   */
  private int bottomY, centerY, contentTop;
  private Paint textPaint, helperPaint;
  /**
   * Nine-patches built in prepareLayout. dividerPatch draws the line above the full-width button
   * in layouts 1 and 3.
   */
  private NinePatch selectedFramePatch, unselectedFramePatch, dividerPatch;

  public VoiceInputController voiceEngine;
  private int textBaseline;

  /**
   * Eleven slots indexed by the *_ID constants below, filled by loadBitmaps.
   */
  Bitmap[] bitmaps;
  private int popupWidth, popupHeight;
  private float textSize;
  private int buttonHeight;
  /**
   * True when Cantonese is the active recognition language. It decides which icon is highlighted
   * and on which side of the mic the other language's icon sits.
   */
  boolean cantonese;

  /**
   * True while the language icon spins after a switch; drawRotatingIcon and drawLanguageLabels
   * read it together with rotateAngle.
   */
  boolean rotating = false;
  /**
   * Set once the user accepts an offline switch. While it is set, the language controls are hidden
   * and the redraw rate drops.
   */
  public boolean switchingOffline = false;

  /**
   * Selects the offline prompt: 0 offers a download, 1 and 2 offer a switch. It is set from the
   * argument of state 6.
   */
  private int offlineOption = 0;
  private Matrix rotateMatrix;
  /**
   * Rotation step; the drawing code multiplies it by 10 degrees.
   */
  int rotateAngle;

  Matrix maskMatrix;
  int ringStep = 0;
  /**
   * Alpha of the fading outer ring; drawRipple skips that ring while the value is negative.
   */
  int ringFadeAlpha = 0;
  private int ringBaseAlpha = 255;
  boolean ringAnimating = false;
  /**
   * Radii derived in layoutRects from half the pause icon's height plus fixed scaled margins.
   * startRingAnimation moves between micRadiusStart and micRadiusEnd in 20 equal steps.
   */
  private int micRadiusStart = 0;
  int micRadiusEnd = 0;
  int ringMaxRadius = 0;
  private int ringOuterRadius = 0;

  /**
   * The live ring runs from ringInnerRadius at silence to ringOuterRadius at full level;
   * ringRadius holds the last radius drawn.
   */
  private int ringInnerRadius = 0;
  private int ringRadius = 0;
  /**
   * Where the mic bitmap was drawn in this frame. drawMicIcon sets it, drawRipple needs it, and
   * drawMicIcon clears it at the end so each frame uses the current centerY.
   */
  private Rect micBounds = null;
  /**
   * Static, so every instance shares them. keepOfflineHeight makes measureHeight size the popup
   * from the key area instead of the offered height.
   */
  public static boolean listeningAnimating = false;
  public static boolean keepOfflineHeight = false;


  Handler mHandler = new PopupHandler(this);

  /**
   * Creates the shared error handler and the message array only while they are still null, so all
   * popups share one copy. soundLevel is static and is reset here for the new popup.
   */
  public VoiceInputPopup(EditorPopupView e) {
    super(e);
    if (GlobalState.errorHandler == null) {
      GlobalState.errorHandler = new MutiErrHandler((byte) 1);
      GlobalState.errorHandler.init();
    }
    if (ResourceStrings.textNames == null) {
      ResourceStrings.textNames = imeService.getResources()
          .getStringArray(R.array.VOICEMSG);
    }
    cantonese = KeyboardSettings.useCloudSkin;
    soundLevel = 0f;
  }

  /**
   * Text size is 18 scaled units, and the button band is 2.3 text sizes tall in portrait or 2.1 in
   * landscape. At scale 2 that gives 36 px text and an 82 px or 75 px band after truncation.
   */
  private void computeTextSize() {
    textSize = 18 * scale;

    if (GlobalState.isPortrait) {
      buttonHeight = (int) (textSize * 2.3F);
    } else {
      buttonHeight = (int) (textSize * 2.1F);
    }
  }

  public byte getState() {
    return currentState;
  }

  /**
   * State switch called as recognition progresses. arg is an error code for state 0, a string id
   * for states 1 and 4, a volume for state 3 and an offline option for state 6. Each call hides
   * the offline prompt unless the new state turns it back on.
   */
  public void changeState(byte state, int arg) {
    currentState = state;
    // Only state 4 keeps retryPending, so after any other state the next state 4 can start a new
    // RotateThread.
    if (state != 4) {
      retryPending = false;
    }
    showOfflineChoice = false;
    switch (state) {
      case 0:
        listeningAnimating = false;
        if (GlobalState.errorHandler != null) {
          GlobalState.errorHandler.addCode(arg);
        }

        // Picks the error text by its category in the shared message array. mapErrorToType may
        // clear canRetry, which the following lines read, so this call must come first.
        statusText = ResourceStrings.textNames[mapErrorToType(arg)];
        secondaryLabel = imeService.getString(R.string.bt_cancel);
        if (canRetry) {
          primaryLabel = imeService.getString(R.string.bt_retry);
        } else {
          primaryLabel = imeService.getString(R.string.bt_confirm);
        }
        // A language switch sets suppressStatus, so the first error after it skips the offline
        // prompt. Otherwise the prompt appears when the daily limit allows it, and a counter
        // chosen by the network state is incremented.
        if (suppressStatus) {
          suppressStatus = false;
        } else if (getPromptFlag() != 0) {
          showOfflineChoice = true;

          if (GlobalState.netStat == 1) {
            GlobalState.settings.addCount((short) 626);
          } else if (GlobalState.netStat == 3) {
            GlobalState.settings.addCount((short) 636);
          }
          // Records that the prompt came from an error; openOfflinePlugin uses this to choose its
          // counter.
          fromNetwork = true;
        }
        break;
      case 1:
        statusText = imeService.getString(arg);
        break;
      case 2:
        listeningAnimating = false;
        soundLevel = 0f;
        if (cantonese) {
          statusText = imeService
              .getString(R.string.multimedia_cantonese_ready);
        } else {
          statusText = imeService
              .getString(R.string.multimedia_mandarin_ready);
        }
        startRingAnimation();
        break;
      case 3:
        statusText = imeService.getString(R.string.multimedia_inputting);
        // Maps volume on a log scale. arg 20 gives ln 20 / 4 ≈ 0.75, arg 100 gives 1.15, which is
        // clamped to 1, and any arg up to 1 gives 0.
        if (arg > 1) {
          soundLevel = (float) Math.log(arg);
        } else {
          soundLevel = 0f;
        }
        soundLevel /= 4f;
        if (soundLevel > 1) {
          soundLevel = 1f;
        }
        // Returns early, so the labels stay as they are. A redraw is requested only on the first
        // volume report; after that, onDraw re-posts itself every 15 ms while listening.
        if (!listeningAnimating) {
          listeningAnimating = true;
          editor.invalidate();
        }
        return;
      case 4:
        statusText = imeService.getString(arg);
        if (!retryPending) {
          retryPending = true;
          new RotateThread(this).start();
        }
        break;
      case 5:
        listeningAnimating = false;
        // Finish was tapped during input, so the popup closes as soon as recognition reports it is
        // done.
        if (finishAfterSpeak) {
          finishAfterSpeak = false;
          editor.dismiss();
          return;
        }
        primaryLabel = imeService.getString(R.string.bt_speak_resume);

        statusText = imeService.getString(R.string.multimedia_finished);

        if (suppressStatus) {
          suppressStatus = false;
        } else if (getPromptFlag() != 0) {
          showOfflineChoice = true;

          if (GlobalState.netStat == 1) {
            GlobalState.settings.addCount((short) 622);
          } else if (GlobalState.netStat == 3) {
            GlobalState.settings.addCount((short) 632);
          }
          fromNetwork = false;
        }
        break;
      case 6:
        // State 6 uses the text for code -17, and that code also clears canRetry.
        statusText = ResourceStrings.textNames[mapErrorToType(-17)];
        primaryLabel = imeService.getString(R.string.bt_confirm);
        showOfflineChoice = true;
        offlineOption = arg;
        break;
      case 7:
        listeningAnimating = false;
        break;
      default:
        break;
    }

    // Every state except error, finished and offline prompt shows the finish and close buttons.
    if (state != 0 && state != 5 && state != 6) {
      primaryLabel = imeService.getString(R.string.bt_speak_finish);

      secondaryLabel = imeService.getString(R.string.bt_close);
    }
    editor.invalidate();
  }

  /**
   * Clears keepOfflineHeight, then posts ClearFlagTask after 2 s and CloseTask at once on Handlers
   * bound to the calling thread's looper. It returns true except when it hands over to a one-time
   * guide popup (handler 18) for the voice key. That guide is recorded through settings flag 1939,
   * so it appears only once.
   */
  @Override
  public boolean isBlocking() {
    keepOfflineHeight = false;
    (new Handler()).postDelayed(new ClearFlagTask(this), 2000);
    (new Handler()).post(new CloseTask(this));
    if (KeyboardSettings.spellHintEnabled) {
      int index;
      // index stays -1 when no screen is present, which skips the guide.
      if (imeService.inputView.currentScreen != null) {
        index = imeService.inputView.currentScreen.findKeyIndex((byte) 2, 983078);
      } else {
        index = -1;
      }
      if (GlobalState.guideEnabled
          && GlobalState.settings != null
          && !GlobalState.settings.getFlag(1939)
          && index != -1) {
        // Any exception while checking or showing the guide returns true without setting the flag,
        // so the guide is tried again next time.
        try {
          if (!imeService.inputView
              .isVoiceKey(imeService.inputView.currentScreen.keys[index])) {
            return true;
          }
          GlobalState.editorPopup
              .setPopupHandler((byte) 18);
          GlobalState.editorPopup
              .show(imeService.inputView);
        } catch (Exception e) {
          return true;
        }

        GlobalState.settings
            .setFlag(1939, true);
        return false;
      }
    }
    return true;
  }

  /**
   * Maps a recognition error code to an index into ResourceStrings.textNames and records the code
   * in lastErrorCode. Codes -2, -3, -5, -13, -14, -15 and -19 give 2; -20 gives 3; -21 and -22
   * give 4. Codes -4, -6, -11, -16, -18, 1 and 2 give 1 only when netStat is 3, and any unlisted
   * code of -99 or below gives 1. -17 gives 0 and clears canRetry; everything else gives 0. For
   * example, -6 yields 1 with netStat 3 and 0 otherwise.
   */
  private int mapErrorToType(int arg) {
    int result = 0;
    lastErrorCode = arg;
    switch (arg) {
      case -2:
        result = 2;
        break;
      case -3:
        result = 2;
        break;
      case -4:
        if (GlobalState.netStat == 3) {
          result = 1;
        }
        break;
      case -13:
        result = 2;
        break;
      case -14:
        result = 2;
        break;
      case -5:
        result = 2;
        break;
      case -6:
        if (GlobalState.netStat == 3) {
          result = 1;
        }
        break;
      case -11:
        if (GlobalState.netStat == 3) {
          result = 1;
        }
        break;
      case -12:
        break;
      case -15:
        result = 2;
        break;
      case -16:
        if (GlobalState.netStat == 3) {
          result = 1;
        }
        break;
      case -17:
        canRetry = false;
        break;
      case -18:
        if (GlobalState.netStat == 3) {
          result = 1;
        }
        break;
      case -20:
        result = 3;
        break;
      case -19:
        result = 2;
        break;
      case -21:
        result = 4;
        break;
      case -22:
        result = 4;
        break;
      case -1:
        break;
      case 1:
        if (GlobalState.netStat == 3) {
          result = 1;
        }
        break;
      case 2:
        if (GlobalState.netStat == 3) {
          result = 1;
        }
        break;
      default:
        if (arg <= -99) {
          result = 1;
        }
    }
    return result;
  }

  /**
   * Draws the button row for the current layout. line is a baseline that centres text vertically
   * on retryRect, at (bottom - top) / 2 - bottom below its centre. In layouts 2 and 4 the cancel
   * button shares that row, because both buttons are centred on the language icons' centre line.
   */
  private void drawButtons(Canvas canvas) {
    textPaint.setTextSize(textSize);
    Paint.FontMetrics fmc = textPaint.getFontMetrics();
    int line = (int) ((fmc.bottom - fmc.top) / 2 - fmc.bottom) + retryRect.centerY();
    switch (layoutMode) {
      case 2:
      case 4:
        textPaint.setAlpha(255);
        // While a press is held, the pressed button uses the pressed patch and colour and the
        // other button the normal ones.
        if (touchState == 1 && pressedRect != null) {
          if (retryRect != null) {
            if (pressedRect.equals(retryRect)) {
              btnPressedPatch.draw(canvas, retryRect);
              textPaint.setColor(pressedColor);
            } else {
              btnNormalPatch.draw(canvas, retryRect);
              textPaint.setColor(normalBtnColor);
            }
            canvas.drawText(primaryLabel, retryRect.centerX(), line, textPaint);
          }

          if (cancelRect != null) {
            if (pressedRect.equals(cancelRect)) {
              btnPressedPatch.draw(canvas, cancelRect);
              textPaint.setColor(pressedColor);
            } else {
              btnNormalPatch.draw(canvas, cancelRect);
              textPaint.setColor(normalBtnColor);
            }
            canvas.drawText(secondaryLabel, cancelRect.centerX(), line,
                textPaint);
          }
        } else {
          // With no press, both frames are drawn through helperPaint in the normal colour.
          if (retryRect != null) {
            helperPaint.setColor(normalBtnColor);
            btnNormalPatch.draw(canvas, retryRect, helperPaint);
            textPaint.setColor(normalBtnColor);
            canvas.drawText(primaryLabel, retryRect.centerX(), line, textPaint);
          }

          if (cancelRect != null) {
            helperPaint.setColor(normalBtnColor);
            btnNormalPatch.draw(canvas, cancelRect, helperPaint);
            textPaint.setColor(normalBtnColor);
            canvas.drawText(secondaryLabel, cancelRect.centerX(), line,
                textPaint);
          }
        }
        break;
      // Full-width layouts draw a divider over the single button, and its label drops to half
      // alpha while it is pressed.
      case 1:
      case 3:
        helperPaint.setColor(normalBtnColor);
        dividerPatch.setPaint(helperPaint);
        dividerPatch.draw(canvas, underlineRect);
        if (touchState == 1 && pressedRect != null
            && pressedRect.equals(retryRect)) {
          textPaint.setAlpha(128);
        }
        canvas.drawText(primaryLabel, retryRect.centerX(), line, textPaint);
        break;
      default:
    }
  }

  /**
   * Chooses the mic bitmap by state: the active icon for errors, the background for states 1 and
   * 7, the pause icon otherwise. It centres the bitmap on centerY, then adds the ripple rings
   * while listening or finished, the spinning mask during a pending retry, and the language labels
   * while listening or in states 1 and 7.
   */
  private void drawMicIcon(Canvas canvas) {
    Bitmap b;

    switch (currentState) {
      case 0:
        b = bitmaps[VOICE_ACTIVE_ICON_ID];
        break;
      case 1:
      case 7:
        b = bitmaps[VOICE_BACKGROUND_ID];
        break;

      default:
        b = bitmaps[VOICE_PAUSE_ICON_ID];
    }

    if (b != null) {
      helperPaint.setColor(pressedColor);
      helperPaint.setAlpha(255);
      if (micBounds == null) {
        micBounds = new Rect(
            (popupWidth - b.getWidth()) / 2 + GlobalState.candL + leftOffset,
            centerY - b.getHeight() / 2, (popupWidth + b.getWidth()) / 2
            + GlobalState.candL + leftOffset,
            centerY + b.getHeight() / 2);
      }
      canvas.drawBitmap(b, null, micBounds, helperPaint);
    }


    textPaint.setAlpha(255);
    if (currentState == 5
        || currentState == 2
        || currentState == 3) {
      // drawRipple draws only if the bitmap above was drawn, because it needs micBounds.
      drawRipple(canvas);
    } else if (currentState == 4 && retryPending
        && maskMatrix != null && bitmaps[VOICE_MASK_ID] != null) {
      // maskMatrix works in the mask's own coordinates, so the canvas is moved to the mask's
      // top-left first. extractAlpha lets helperPaint's colour fill the shape.
      int left = (popupWidth - bitmaps[VOICE_MASK_ID].getWidth()) / 2
          + GlobalState.candL + leftOffset;
      int top = centerY - bitmaps[VOICE_MASK_ID].getHeight() / 2;
      canvas.save();
      canvas.translate(left, top);

      helperPaint.setAntiAlias(true);
      canvas.drawBitmap(bitmaps[VOICE_MASK_ID].extractAlpha(), maskMatrix,
          helperPaint);
      canvas.restore();
    }

    if (!switchingOffline && (isListening()
        || currentState == 7
        || currentState == 1)) {
      drawLanguageLabels(canvas);
    }

    // Cleared so the next frame recomputes the bounds from the current centerY.
    micBounds = null;
  }

  /**
   * Computes the geometry from scale, popupHeight, contentTop and the bitmap sizes. It runs on
   * every draw, but each rectangle is built only while it is null, so only bottomY, textBaseline,
   * centerY, the radii and layoutMode follow later changes.
   */
  private void layoutRects() {
    int knobRadius = (int) (8 * scale);
    int linkWidth = (int) (124 * scale);
    int gap = (int) (14.2 * scale);

    bottomY = contentTop + popupHeight - buttonHeight;

    if (clipRect == null) {
      clipRect = new Rect(0, contentTop + 10, GlobalState.screenW,
          GlobalState.screenH - offset);
    }
    // At scale 2 with 36 px text, the baseline sits 40 + 18 = 58 px below contentTop.
    textBaseline = (int) (20 * scale + textSize / 2 + contentTop);
    if (bitmaps == null) {
      // The first layout loads the bitmaps; the argument is the space between the status line and
      // the button band.
      loadBitmaps(bottomY - textBaseline);
    }
    // The radii grow from half the pause icon's height. At scale 2 with a 100 px icon,
    // micRadiusStart is 50 + 62 = 112 and micRadiusEnd is 50 + 26 = 76.
    micRadiusStart = (bitmaps[1].getHeight() >> 1) + (int) (31.11 * scale);
    micRadiusEnd = (bitmaps[1].getHeight() >> 1) + (int) (13.33 * scale);

    ringOuterRadius = (bitmaps[1].getHeight() >> 1) + (int) (13.33 * scale);
    ringInnerRadius = (bitmaps[1].getHeight() >> 1) + (int) (8.89 * scale);

    // Wide landscape picks layout 4 only when the gap between anchorBounds.left and the future
    // Cantonese icon's left edge exceeds two gaps plus one button width; otherwise it uses the
    // single-button layout 3.
    if (!GlobalState.isPortrait && GlobalState.isWideScreen()) {
      if ((popupWidth >> 1) - micRadiusStart + GlobalState.candL + leftOffset
          - gap
          - bitmaps[5].getWidth() - anchorBounds.left > (gap * 2 + linkWidth)) {
        layoutMode = 4;
      } else {
        layoutMode = 3;
      }
    } else if (GlobalState.isPortrait) {
      layoutMode = 1;
    } else {
      layoutMode = 2;
    }
    // Side-button layouts centre the mic between the status line and the popup bottom. Full-width
    // layouts centre it between the status line and the button band.
    switch (layoutMode) {
      case 2:
      case 4:
        centerY = (popupHeight + contentTop + textBaseline) / 2;
        break;
      case 3:
      case 1:
        centerY = (bottomY + textBaseline) / 2;
        break;
      default:
    }
    if (micRect == null) {
      int left = (popupWidth >> 1) - micRadiusStart
          + GlobalState.candL + leftOffset;
      int right = left + 2 * micRadiusStart;
      int top = centerY - micRadiusStart;
      int bottom = centerY + micRadiusStart;
      micRect = new Rect(left, top, right, bottom);
    }
    // The language icons sit one gap outside the mic circle, Cantonese on the left and Mandarin on
    // the right. Their hit rectangles add w / 3 and h / 3 on every side, so a 60 px icon becomes a
    // 100 px target.
    if (bitmaps[5] != null) {
      int w = bitmaps[5].getWidth(), h = bitmaps[5].getHeight();
      if (cantoneseRect == null) {
        int left = micRect.left - gap - w;
        int top = centerY - h / 2;
        int right = left + w;
        int bottom = top + h;
        cantoneseRect = new Rect(left, top, right, bottom);
        cantoneseHitRect = new Rect(
            left - w / 3,
            top - h / 3,
            right + w / 3,
            bottom + h / 3
        );
      }

      if (mandarinRect == null) {
        int left = micRect.right + gap;
        int top = centerY - h / 2;
        int right = left + w;
        int bottom = top + h;
        mandarinRect = new Rect(left, top, right, bottom);
        mandarinHitRect = new Rect(
            left - w / 3,
            top - h / 3,
            right + w / 3,
            bottom + h / 3
        );
      }
    }

    // The offline badge is placed at a fixed fraction of the popup width: 71 % below centerY in
    // portrait, and 83 % near the top in landscape.
    if (offlineIconRect == null) {
      if (GlobalState.isPortrait) {

        int left = (int) (GlobalState.candL + leftOffset + popupWidth * 0.71);
        int top = centerY + (int) (GlobalState.selfScale * 60.9 / 2);
        int right = bitmaps[10].getWidth() + left;
        int bottom = bitmaps[10].getHeight() + top;
        offlineIconRect = new Rect(left, top, right, bottom);

      } else {
        int left = (int) (GlobalState.candL + leftOffset + popupWidth * 0.83);
        int top = (int) (contentTop + 10 * scale * 0.2
            + bitmaps[10].getHeight());
        int right = left + bitmaps[10].getWidth();
        int bottom = top + bitmaps[10].getHeight();
        offlineIconRect = new Rect(left, top, right, bottom);
      }
    }
    // The offline button's bottom edge sits on centerY.
    if (offlineButtonRect == null) {
      int left = (popupWidth - bitmaps[9].getWidth()) / 2 + GlobalState.candL + leftOffset;
      int right = (popupWidth + bitmaps[9].getWidth()) / 2 + GlobalState.candL + leftOffset;
      int bottom = centerY;
      int top = centerY - bitmaps[9].getHeight();

      offlineButtonRect = new Rect(left, top, right, bottom);
    }
    // The hint image starts one and a half hint widths left of the button's left edge, and sits
    // three quarters above centerY and one quarter below it.
    if (offlineHintRect == null) {
      int left = (popupWidth - bitmaps[9].getWidth()) / 2 + GlobalState.candL + leftOffset -3 *
              (bitmaps[8].getWidth()) / 2;
      int right = left + bitmaps[8].getWidth();
      int bottom = centerY + bitmaps[8].getHeight()/4;
      int top = centerY - bitmaps[8].getHeight() * 3/4;
      offlineHintRect = new Rect(left, top, right, bottom);
    }
    // Layouts 1 and 3 stretch the primary button across anchorBounds above the bottom padding,
    // raised by knobRadius more in layout 3, with a 2 px divider along its top edge.
    if (retryRect == null) {
      retryRect = new Rect();
      if (layoutMode == 1 || layoutMode == 3) {
        retryRect.left = anchorBounds.left;
        retryRect.right = anchorBounds.right;

        if (layoutMode == 1) {
          retryRect.bottom = contentTop
              + popupHeight - patchPadding[3];
        } else {
          retryRect.bottom = contentTop
              + popupHeight - patchPadding[3]
              - knobRadius;
        }
        retryRect.top = retryRect.bottom - buttonHeight;
        if (underlineRect == null) {
          underlineRect = new Rect();
          underlineRect.left = retryRect.left + patchPadding[0];
          underlineRect.right = retryRect.right - patchPadding[2];
          underlineRect.top = retryRect.top;
          underlineRect.bottom = retryRect.top + 2;
        }
      } else {
        // Side layouts centre a linkWidth-wide button in the gap between anchorBounds.left and the
        // Cantonese icon. With a 400 px gap and a 248 px button, minus is 76, so the button spans
        // 76 to 324 from the anchor's left edge.
        int minus = (cantoneseRect.left - anchorBounds.left - linkWidth) >> 1;
        retryRect.left = anchorBounds.left + minus;
        retryRect.right = retryRect.left + linkWidth;
        retryRect.top = cantoneseRect.centerY() - (buttonHeight >> 1);
        retryRect.bottom = retryRect.top + buttonHeight;
      }
    }

    // The cancel button mirrors this on the right, in the gap between the Mandarin icon and
    // anchorBounds.right.
    if (cancelRect == null) {
      if (layoutMode == 2 || layoutMode == 4) {
        cancelRect = new Rect();
        int minus = (anchorBounds.right - mandarinRect.right - linkWidth) >> 1;
        cancelRect.left = mandarinRect.right + minus;
        cancelRect.right = cancelRect.left + linkWidth;
        cancelRect.top = mandarinRect.centerY() - (buttonHeight >> 1);
        cancelRect.bottom = cancelRect.top + buttonHeight;
      } else if ((layoutMode == 1 || layoutMode == 3)
          && statusText.equals(ResourceStrings.textNames[4])) {
        // Full-width layouts get a cancel target only while the status is textNames[4], and they
        // keep checking until it appears. The two length terms cancel: with length 4 and 36 px
        // text, 144 is added and then taken off, so the left edge lands at the popup centre and
        // the target is two text sizes wide.
        cancelRect = new Rect();
        cancelRect.left = (int) ((ResourceStrings.textNames[5].length()
            + ResourceStrings.textNames[5].length()) * textSize) / 2
            + (GlobalState.candL + leftOffset + (popupWidth >> 1));

        cancelRect.left -= ResourceStrings.textNames[5].length() * textSize;

        cancelRect.right = cancelRect.left + 2 * (int) textSize;
        cancelRect.top = textBaseline - (int) textSize;
        cancelRect.bottom = (int) (cancelRect.top + 2.0f * textSize);
      }
    }

    updateAnchorRect();
  }

  /**
   * Records what a press landed on, in this order: the primary button (not in state 7), the cancel
   * button, a language switch while listening, the link beside the status text, then the offline
   * button. Only the first three set pressedRect; handleClick finds the offline button again by
   * coordinates.
   */
  private void pressAt(int x, int y) {
    if (retryRect != null && retryRect.contains(x, y) && (currentState != 7)) {
      touchState = 1;

      pressedRect = retryRect;

      if (editor != null) {
        editor.invalidate();
      }
    }

    else if (cancelRect != null && cancelRect.contains(x, y)) {
      touchState = 1;

      pressedRect = cancelRect;

      if (editor != null) {
        editor.invalidate();
      }
    }

    else if (!rotating && isListening()) {
      // Only the other language's enlarged icon counts, so tapping the active one does nothing.
      // suppressStatus keeps the next state 0 from raising the offline prompt.
      if (!switchingOffline
          && (!cantonese && cantoneseHitRect != null && cantoneseHitRect.contains(x, y)
          || cantonese && mandarinHitRect != null && mandarinHitRect.contains(x, y))) {
        touchState = 1;
        pressedRect = micRect;
        if (editor != null) {
          editor.invalidate();
        }
        suppressStatus = true;
      }
    }

    else if (statusText != null && statusText.equals(ResourceStrings.textNames[4])
        && linkRect != null && linkRect.contains(x, y)) {
      touchState = 1;

      if (editor != null) {
        editor.invalidate();
      }
    }

    else if (showOfflineChoice && offlineButtonRect != null
        && offlineButtonRect.contains(x, y)) {
      touchState = 1;

      if (editor != null) {
        editor.invalidate();
      }
    }

    else if (suspended) {
    }
  }

  /**
   * Acts on a completed press. While the offline prompt shows, the offline button is checked first
   * by coordinates; otherwise the action depends on the rectangle pressAt stored.
   */
  private void handleClick(int x, int y) {
    if (showOfflineChoice && offlineButtonRect.contains(x, y)) {

      // Option 0 opens the plugin popup. Options 1 and 2 differ only in the status text: both set
      // switchingOffline, stop recognition and restart it with true.
      switch (offlineOption) {
        case 0:
          openOfflinePlugin();
          break;

        case 1:
          showOfflineChoice = false;
          switchingOffline = true;
          changeState((byte) 1,
              R.string.switching_to_offline);

          voiceEngine.stopRecognition();
          voiceEngine.isListening = false;
          voiceEngine.restartRecognition(true);
          break;
        case 2:
          showOfflineChoice = false;
          switchingOffline = true;
          changeState((byte) 1,
              R.string.waiting);

          voiceEngine.stopRecognition();
          voiceEngine.isListening = false;
          voiceEngine.restartRecognition(true);
          break;
        default:
          break;
      }

    } else if (retryRect != null && retryRect.equals(pressedRect)) {
      finishAfterSpeak = false;
      // The primary action is chosen by the label's text, so the label changeState picked decides
      // what a tap does. Retry restarts from an error, resume restarts after finishing, confirm
      // closes and finish stops recognition.
      if (primaryLabel.equals(imeService.getString(R.string.bt_retry))) {
        if (currentState == 0) {
          imeService.controller.inputConnection.finishComposingText();
          voiceEngine.restartRecognition(false);
        }
      } else if (primaryLabel.equals(imeService
          .getString(R.string.bt_speak_resume))) {
        if (VoiceInputController.voiceEnabled) {
          NetworkUtil.isOnline(imeService);
          // NetworkUtil.isOnline runs before netStat is read. With netStat 0, no offline switch
          // yet and useCloudSkin off, resume restarts only if the plugin manager returns an entry
          // for the plugin; otherwise state 6 with option 0 offers the download.
          if (GlobalState.netStat == 0 && !switchingOffline
              && !KeyboardSettings.useCloudSkin) {

            if (PluginManager.getInstance() != null
                && PluginManager.getInstance()
                .getPlugin("com.baidu.input.plugin.kit.offlinevoicerec") != null) {
              imeService.controller.inputConnection.finishComposingText();
              voiceEngine.restartRecognition(false);
            } else {
              changeState((byte) 6, 0);
            }
          } else if (currentState == 5) {
            imeService.controller.inputConnection.finishComposingText();
            voiceEngine.restartRecognition(false);
          }
        } else if (currentState == 5) {
          imeService.controller.inputConnection.finishComposingText();
          voiceEngine.restartRecognition(false);
        }
      } else if (primaryLabel.equals(imeService
          .getString(R.string.bt_confirm))) {
        editor.dismiss();
      } else if (primaryLabel.equals(imeService
          .getString(R.string.bt_speak_finish))) {
        if (currentState == 3) {
          // Schedules a close for the finished state, but only when input is under way.
          finishAfterSpeak = true;
        }
        voiceEngine.stopRecognition();
      }
      editor.invalidate();

    } else if (cancelRect != null && cancelRect.equals(pressedRect)) {
      // In landscape, cancel closes the popup. A tap that also lies on the link while textNames[4]
      // is shown hides the keyboard and launches intent type 46.
      if (!GlobalState.isPortrait) {
        editor.dismiss();
      }
      if (!(linkRect == null || !linkRect.contains(x, y) || !statusText
          .equals(ResourceStrings.textNames[4]))) {
        if (GlobalState.imeService != null) {
          GlobalState.imeService.hideSoft(true);
          GlobalState.imeService.registerDiyRec();
        }
        IntentRouter.launchByType(imeService, (byte) 46,
            null);
      }
    } else if (micRect != null && micRect.equals(pressedRect)
        && isListening() && !switchingOffline) {
      // Language switch: cancels the current session, keeps the listening look through state 3 and
      // starts the icon spin.
      voiceEngine.cancelRecognition();
      changeState((byte) 3, 0);
      startRotation();
    }
  }

  /**
   * Set by a language switch and cleared by the next state 0 or 5, which then skips the offline
   * prompt.
   */
  private boolean suppressStatus = false;

  /**
   * Slots of bitmaps, in the order loadBitmaps fills them; slot 7 takes no entry of its own from
   * the resource pack.
   */
  private static final int VOICE_BACKGROUND_ID = 0;
  private static final int VOICE_PAUSE_ICON_ID = 1;
  private static final int VOICE_ACTIVE_ICON_ID = 2;
  private static final int VOICE_MASK_ID = 3;
  private static final int CHINESE_ICON_ID = 4;
  private static final int CANTONESE_ICON_ID = 5;
  private static final int CANTONESE_ROTATING_ICON_ID = 6;
  private static final int MANDARIN_ROTATING_ICON_ID = 7;
  private static final int VOICE_HINT1_ICON_ID = 8;
  private static final int VOICE_HINT2_ICON_ID = 9;
  private static final int VOICE_CHINESE_BUTTON_ID = 10;
  /**
   * Returns the popup height for an offered height and sets arrowUp and popupWidth. Portrait caps
   * the height at 184 scaled units plus bottom padding and raises it to at least 161.22 units plus
   * both paddings. At scale 2 with 10 px paddings, an offer of 360 gives 360, 200 gives the 342
   * floor and 500 gives the 378 cap. arrowUp is false only when a floor was applied. Landscape has
   * only a floor of 140 units.
   */
  @Override
  protected int measureHeight(int height) {
    int min;
    boolean behaviorMoved;

    // In portrait mini-map mode, with settings flag 70 set and an IME type other than 0x24 or
    // 0x25, the board's bottom height is subtracted first.
    if (GlobalState.isPortrait && GlobalState.miniMapMode > 0 && GlobalState.settings.getFlag(70)
        && GlobalState.imeService.imeConfig.type != 0x25
        && GlobalState.imeService.imeConfig.type != 0x24) {
      height -= BoardLayout.getBottom();
    }

    if (GlobalState.isPortrait) {
      int maxHeight = (int) (184 * scale) + patchPadding[3];
      behaviorMoved = (height < maxHeight);
      min = patchPadding[3] + (int) (161.22 * scale) + patchPadding[1];
      if (behaviorMoved) {
        if (height < min) {
          popupHeight = min;
          arrowUp = false;
        } else {
          popupHeight = height;
          arrowUp = true;
        }
      } else {
        popupHeight = maxHeight;
        arrowUp = true;
      }
    } else {
      min = (int) (140 * scale);
      if (height < min) {
        popupHeight = min;
        arrowUp = false;
      } else {
        popupHeight = height;
        arrowUp = true;
      }
    }

    // keepOfflineHeight overrides the result above: the height becomes getTop4BottomKey plus
    // bottom padding, but not below min, and the arrow is hidden.
    if (keepOfflineHeight) {
      arrowUp = false;

      int keyBottom = imeService.inputView.getTop4BottomKey() + patchPadding[3];

      if (keyBottom < min) {
        popupHeight = min;
      } else {
        popupHeight = keyBottom;
      }
    }

    // The width is the candidate span minus leftOffset on both sides.
    popupWidth = GlobalState.candR - GlobalState.candL - leftOffset * 2;

    return popupHeight;
  }

  /**
   * The popup body spans the candidate area, inset by leftOffset on the left and rightOffset on
   * the right.
   */
  @Override
  protected void setupResources() {
    anchorBounds.left = GlobalState.candL + leftOffset;
    anchorBounds.right = GlobalState.candR - rightOffset;
  }

  /**
   * Left empty; the geometry is computed on each draw by layoutRects.
   */
  @Override
  protected void layoutPopup() {

  }

  /**
   * Builds the paints and nine-patches that onDraw and drawButtons use, plus the matrix
   * loadBitmaps mirrors with, so it must run before the first draw. Portrait uses the frame images
   * unchanged. Landscape frames and the divider are rebuilt from each image's alpha, with every
   * four-byte group of the chunk from offset 48 rewritten, so the patch's Paint colour sets how it
   * looks.
   */
  @Override
  protected void prepareLayout() {
    primaryLabel = imeService.getString(R.string.bt_speak_finish);

    rotateMatrix = new Matrix();

    Bitmap bmp = BitmapFactory.decodeResource(imeService.getResources(),
        GlobalState.isPortrait ? R.drawable.voice_bottom_back_press : R.drawable.seleted_frame);
    byte[] chunk = bmp.getNinePatchChunk();
    if (GlobalState.isPortrait) {
      selectedFramePatch = new NinePatch(bmp, chunk, null);
    } else {
      for (int i = 48; i < chunk.length; ++i) {
        chunk[i++] = 1;
        chunk[i++] = 0;
        chunk[i++] = 0;
        chunk[i] = 0;
      }
      selectedFramePatch = new NinePatch(bmp.extractAlpha(), chunk, null);
    }
    Paint selectedPaint = new Paint();
    selectedPaint.setColor(pressedColor);
    selectedFramePatch.setPaint(selectedPaint);

    bmp = BitmapFactory.decodeResource(imeService.getResources(),
        GlobalState.isPortrait ? R.drawable.voice_bottom_back : R.drawable.unseleted_frame);
    chunk = bmp.getNinePatchChunk();
    if (GlobalState.isPortrait) {
      unselectedFramePatch = new NinePatch(bmp, chunk, null);
    } else {
      for (int i = 48; i < chunk.length; ++i) {
        chunk[i++] = 1;
        chunk[i++] = 0;
        chunk[i++] = 0;
        chunk[i] = 0;
      }
      unselectedFramePatch = new NinePatch(bmp.extractAlpha(), chunk, null);
    }
    Paint unselectedPaint = new Paint();
    unselectedPaint.setColor(normalBtnColor);
    unselectedFramePatch.setPaint(unselectedPaint);

    bmp = BitmapFactory.decodeResource(imeService.getResources(), R.drawable.voice_btn_devider);
    chunk = bmp.getNinePatchChunk();
    for (int i = 48; i < chunk.length; ++i) {
      chunk[i++] = 1;
      chunk[i++] = 0;
      chunk[i++] = 0;
      chunk[i] = 0;
    }
    dividerPatch = new NinePatch(bmp.extractAlpha(), chunk, null);

    // Must come before textPaint takes the size.
    computeTextSize();

    textPaint = new Paint();
    textPaint.setColor(Color.WHITE);
    textPaint.setTypeface(Typeface.SANS_SERIF);
    textPaint.setAntiAlias(true);
    textPaint.setTextSize(textSize);
    textPaint.setTextAlign(Paint.Align.CENTER);

    helperPaint = new Paint();
  }

  /**
   * Fills the eleven slots from the "voice" resource pack, whose entities start at index 1. Up to
   * slot 6 the entity index is the slot plus 1. Slot 7 is mirrored from slot 6 instead of read, so
   * from slot 8 on the entity index equals the slot. Slots 0 to 3 are resized by getScale(), and
   * slots left without an entity stay null.
   */
  private final void loadBitmaps(int maxHeight) {
    resourcePack = new ClipHelper();

    // The pack loads with the field scale; the local scale declared below affects only the resize
    // of slots 0 to 3.
    resourcePack.load("voice", scale);

    bitmaps = new Bitmap[11];

    float scale = getScale();

    int i = 0;
    int j = 1;
    while (i < bitmaps.length && j <= resourcePack.entitieCount) {
      Bitmap b;
      // the Mandarin rotating icon is a mirrored copy of the Cantonese one
      if (i == MANDARIN_ROTATING_ICON_ID && bitmaps[CANTONESE_ROTATING_ICON_ID] != null) {
        // Mirroring uses rotateMatrix, so prepareLayout must have created it.
        rotateMatrix.preScale(-1.0F, 1.0F);
        b = Bitmap.createBitmap(bitmaps[CANTONESE_ROTATING_ICON_ID], 0, 0,
            bitmaps[CANTONESE_ROTATING_ICON_ID].getWidth(),
            bitmaps[CANTONESE_ROTATING_ICON_ID].getHeight(), rotateMatrix, false);
      } else {
        b = resourcePack.entities[j].bitmap;
        j++;
      }
      if ((i >= 0 && i <= 3) && b != null) {
        bitmaps[i] = Bitmap.createScaledBitmap(b, (int) (b.getWidth() * scale),
            (int) (b.getHeight() * scale), true);
      } else {
        bitmaps[i] = b;
      }
      i++;
    }

    // Unless LicenseState.isKeyboardVisible() returns true, the icons are replaced by
    // single-colour copies in the theme colours.
    if (!LicenseState.isKeyboardVisible()) {
      tintBitmaps();
    }
  }


  /**
   * Frees drawing resources. released stops onDraw, the animation flags drop, the pack is cleaned,
   * and each bitmap is recycled and nulled while holding the array's lock. The layout rectangles
   * are kept.
   */
  @Override
  protected final void releaseHandlers() {
    released = true;
    rotating = false;

    ringAnimating = false;

    if (resourcePack != null) {
      resourcePack.clean();
      resourcePack = null;
    }
    if (bitmaps != null) {
      synchronized (bitmaps) {
        if (bitmaps != null) {
          for (int i = 0; i < 11; ++i) {
            if (bitmaps[i] != null) {
              bitmaps[i].recycle();
              bitmaps[i] = null;
            }
          }
        }
      }
    }
    unselectedFramePatch = null;
    dividerPatch = null;
    selectedFramePatch = null;


    // Only a hint to the VM to collect the released bitmaps.
    System.gc();

  }
  /**
   * True while the offline prompt replaces the mic. fromNetwork records whether that prompt came
   * from an error (true) or a finish (false).
   */
  private boolean showOfflineChoice = false;
  private boolean fromNetwork = false;

  /**
   * Paints one frame: layout, background, status line, then either the offline prompt or the mic
   * with its animations, then the buttons, the offline badge and the other language's icon. In
   * states 2 and 3 it schedules the next frame, after 15 ms normally and 150 ms during an offline
   * switch, which keeps the ring animation running.
   */
  @Override
  protected final void onDraw(Canvas canvas) {
    // Derived before layoutRects so every rectangle uses the offset-adjusted top.
    contentTop = anchorBounds.top - offset;
    if (!released) {
      layoutRects();
      // UNION widens the current clip by clipRect, which reaches from just below contentTop down
      // to screenH - offset.
      canvas.clipRect(clipRect, Region.Op.UNION);

      // Without the arrow, only the background and border patches are drawn, over anchorBounds
      // shifted up by offset.
      if (arrowUp) {
        drawPopup(canvas);
      } else {

        Rect r = new Rect();
        r.set(anchorBounds);
        r.top -= offset;
        r.bottom -= offset;
        bgPatch.draw(canvas, r);
        borderPatch.draw(canvas, r);
      }

      // A click handled in onUp leaves touchState at 2, so the frame drawn after the click returns
      // to idle and loses the pressed look.
      if (touchState == 2) {
        touchState = 0;
      }
      textPaint.setTextSize(textSize);
      textPaint.setColor(normalBtnColor);

      // When the status is textNames[4], it is shifted left by one text size and followed by
      // textNames[5], underlined in the pressed colour. linkRect is rebuilt each frame as the tap
      // area, two text sizes wide and centred on that link text. Widths are estimated as textSize
      // per character, not measured.
      if (statusText.equals(ResourceStrings.textNames[4])) {
        linkRect = new Rect();
        int left = (popupWidth >> 1) + GlobalState.candL + leftOffset
            + (int) textSize * statusText.length() / 2
            - (int) textSize;
        int top = textBaseline - (int) textSize;
        int right = (int) textSize * 2 + left;
        int bottom = textBaseline + (int) textSize * 2;
        linkRect.set(left, top, right, bottom);

        float textX = (popupWidth >> 1) + GlobalState.candL + leftOffset
            - textSize;
        canvas.drawText(statusText, textX, textBaseline, textPaint);
        textPaint.setUnderlineText(true);
        textPaint.setColor(pressedColor);

        textX += (int) textSize * statusText.length() / 2
            + (int) textSize;
        canvas.drawText(ResourceStrings.textNames[5], textX, textBaseline,
            textPaint);
        textPaint.setUnderlineText(false);
        textPaint.setColor(normalBtnColor);
      } else {
        canvas.drawText(statusText, (popupWidth >> 1)
            + GlobalState.candL + leftOffset, textBaseline, textPaint);
      }

      if (showOfflineChoice) {

        drawOfflineHint(canvas);
      } else {
        drawMicIcon(canvas);
      }

      drawButtons(canvas);

      if (switchingOffline) {
        drawOfflineIcon(canvas);
      }
      if (currentState == 3 || currentState == 2) {
        if (switchingOffline) {
          editor.postInvalidateDelayed(150);
        } else {
          editor.postInvalidateDelayed(15);
        }
      }

      if (!switchingOffline) {
        drawRotatingIcon(canvas);
      }
    }
  }

  /**
   * Draws the offline button and hint images in their layout rectangles. It also draws the prompt
   * text for offlineOption at two thirds of the text size, 1.5 text sizes below the hint; other
   * option values draw no text. The text size is restored afterwards.
   */
  private void drawOfflineHint(Canvas canvas) {
    canvas.drawBitmap(bitmaps[VOICE_HINT2_ICON_ID], null, offlineButtonRect, null);
    canvas.drawBitmap(bitmaps[VOICE_HINT1_ICON_ID], null, offlineHintRect, null);

    textPaint.setTextSize(textSize * 2.0F / 3);
    switch (offlineOption) {
      case 0:
        canvas.drawText(
            imeService.getString(R.string.download_offline_voice),
            (popupWidth >> 1) + GlobalState.candL + leftOffset,
            offlineHintRect.bottom + (int) (textSize * 1.5), textPaint);
        break;
      case 1:
        canvas.drawText(
            imeService.getString(R.string.switch_to_offline_voice),
            (popupWidth >> 1) + GlobalState.candL + leftOffset,
            offlineHintRect.bottom + (int) (textSize * 1.5), textPaint);
        break;
      case 2:
        canvas.drawText(
            imeService.getString(R.string.switch_to_offline_voice2),
            (popupWidth >> 1) + GlobalState.candL + leftOffset,
            offlineHintRect.bottom + (int) (textSize * 1.5), textPaint);
        break;
    }
    textPaint.setTextSize(textSize);
  }


  /**
   * Moves the badge up when it would overlap the button, so it ends at the button's top edge. The
   * shift is stored in offlineIconRect, so later frames shift it by zero.
   */
  private void drawOfflineIcon(Canvas canvas) {
    if (bitmaps[VOICE_CHINESE_BUTTON_ID] != null) {
      Bitmap b = bitmaps[VOICE_CHINESE_BUTTON_ID];
      if (retryRect != null && offlineIconRect.bottom >= retryRect.top) {
        offlineIconRect.offset(0, retryRect.top - offlineIconRect.bottom);
      }

      canvas.drawBitmap(b, null, offlineIconRect, null);

    }
  }

  /**
   * Draws the icon of the language not in use, vertically centred on micRect: right of the mic
   * when Mandarin is active, left of it when Cantonese is.
   */
  private void drawRotatingIcon(Canvas canvas) {
    if (micRect != null && bitmaps[MANDARIN_ROTATING_ICON_ID] != null
        && bitmaps[CANTONESE_ROTATING_ICON_ID] != null) {
      boolean isListening =
          currentState == 7 || isListening();
      if (!isListening) {
        return;
      }
      int w = bitmaps[MANDARIN_ROTATING_ICON_ID].getWidth();
      int h = bitmaps[MANDARIN_ROTATING_ICON_ID].getHeight();
      float top = micRect.top + micRect.height() / 2f - h / 2;
      int bitmapId;
      // While rotating, the icon is drawn through rotateMatrix, turned rotateAngle * 10 degrees
      // about the mic centre in the translated coordinates. rotateAngle 9 swings it 90 degrees
      // round the mic.
      if (rotating) {
        if (rotateMatrix != null) {
          new Paint().setAntiAlias(true);

          canvas.save();

          if (cantonese == false) {
            canvas.translate(micRect.right, top);
            rotateMatrix.setRotate(
                rotateAngle * 10,
                micRect.centerX() - micRect.right,
                micRect.centerY() - top);

            bitmapId = VoiceInputPopup.CANTONESE_ROTATING_ICON_ID;
            canvas.drawBitmap(bitmaps[bitmapId], rotateMatrix, null);
          } else {
            canvas.translate(micRect.left - w, top);
            rotateMatrix.setRotate(
                rotateAngle * 10,
                w + (micRect.centerX() - micRect.left),
                micRect.centerY() - top);
            bitmapId = VoiceInputPopup.MANDARIN_ROTATING_ICON_ID;
            canvas.drawBitmap(bitmaps[bitmapId], rotateMatrix, null);
          }

          canvas.restore();
        }
      } else {
        if (cantonese) {
          bitmapId = VoiceInputPopup.MANDARIN_ROTATING_ICON_ID;
          float left = micRect.left - w;
          canvas.drawBitmap(bitmaps[bitmapId], left, top, null);
        } else {
          bitmapId = VoiceInputPopup.CANTONESE_ROTATING_ICON_ID;
          canvas.drawBitmap(bitmaps[bitmapId], micRect.right, top, null);
        }
      }
    }
  }

  /**
   * Starts one ToggleTask thread unless a rotation is already running. The thread object is
   * created either way, but it is started only when rotating was false.
   */
  private void startRotation() {
    Thread thread = new Thread(new ToggleTask(this));
    if (rotating == false) {
      rotating = true;
      thread.start();
    }
  }

  /**
   * Draws the two language icons with captions. The icon images swap slots so the
   * CANTONESE_ICON_ID image, tinted with the pressed colour by tintBitmaps, marks the active
   * language, whose caption also uses the pressed colour. The caption baseline, kept in x, centres
   * the text on the icons' vertical centre.
   */
  private void drawLanguageLabels(Canvas canvas) {
    if (bitmaps[CHINESE_ICON_ID] != null
        && bitmaps[CANTONESE_ICON_ID] != null) {
      Paint c2_textPaint = new Paint();

      c2_textPaint.setAntiAlias(true);
      c2_textPaint.setTextAlign(Paint.Align.CENTER);
      c2_textPaint.setColor(Color.WHITE);
      c2_textPaint.setTextSize(12 * scale);
      c2_textPaint.setAlpha(255);

      Paint.FontMetrics fmc = c2_textPaint.getFontMetrics();
      float x = (fmc.descent - fmc.ascent) / 2 - fmc.descent + mandarinRect.exactCenterY();

      Paint helperPaint = new Paint();

      // During rotation, with |rotateAngle| from 1 to 18, the labels cross-fade. alpha is
      // |rotateAngle| * 2550 / 180, so step 9 gives 127 and step 18 gives 255.
      float angle = Math.abs(rotateAngle);
      int alpha = (int) (angle * 255 * 10 / 180);

      helperPaint.setColor(pressedColor);

      if (cantonese) {
        if (angle > 0 && angle <= 18 && rotating) {
          helperPaint.setColor(pressedColor);
          helperPaint.setAlpha(alpha);
          canvas.drawBitmap(bitmaps[CANTONESE_ICON_ID], null, mandarinRect,
              helperPaint);
          helperPaint.setColor(normalBtnColor);
          helperPaint.setAlpha(255 - alpha);
          canvas.drawBitmap(bitmaps[CANTONESE_ICON_ID], null,
              cantoneseRect, helperPaint);

          c2_textPaint.setColor(pressedColor);
          c2_textPaint.setAlpha(alpha);
          canvas.drawText(
              imeService.getString(R.string.multimedia_mandarin),
              mandarinRect.exactCenterX(), x, c2_textPaint);
          c2_textPaint.setColor(normalBtnColor);
          c2_textPaint.setAlpha(255 - alpha);
          canvas.drawText(
              imeService.getString(R.string.multimedia_cantonese),
              cantoneseRect.exactCenterX(), x, c2_textPaint);

        } else {
          canvas.drawBitmap(bitmaps[CHINESE_ICON_ID], null, mandarinRect,
              helperPaint);
          helperPaint.setColor(pressedColor);
          canvas.drawBitmap(bitmaps[CANTONESE_ICON_ID], null,
              cantoneseRect, helperPaint);

          c2_textPaint.setColor(normalBtnColor);
          canvas.drawText(
              imeService.getString(R.string.multimedia_mandarin),
              mandarinRect.exactCenterX(), x, c2_textPaint);
          c2_textPaint.setColor(pressedColor);
          canvas.drawText(
              imeService.getString(R.string.multimedia_cantonese),
              cantoneseRect.exactCenterX(), x, c2_textPaint);

        }

      } else {

        if (angle > 0 && angle <= 18 && rotating) {
          helperPaint.setColor(pressedColor);
          helperPaint.setAlpha((255 - alpha));
          canvas.drawBitmap(bitmaps[CANTONESE_ICON_ID], null, mandarinRect,
              helperPaint);
          helperPaint.setColor(normalBtnColor);
          helperPaint.setAlpha(alpha);
          canvas.drawBitmap(bitmaps[CANTONESE_ICON_ID], null,
              cantoneseRect, helperPaint);

          c2_textPaint.setColor(pressedColor);
          c2_textPaint.setAlpha(alpha);
          canvas.drawText(
              imeService.getString(R.string.multimedia_mandarin),
              mandarinRect.exactCenterX(), x, c2_textPaint);
          c2_textPaint.setAlpha(255 - alpha);
          canvas.drawText(
              imeService.getString(R.string.multimedia_cantonese),
              cantoneseRect.exactCenterX(), x, c2_textPaint);
        } else {
          helperPaint.setColor(pressedColor);
          canvas.drawBitmap(bitmaps[CANTONESE_ICON_ID], null, mandarinRect,
              helperPaint);
          helperPaint.setColor(normalBtnColor);
          canvas.drawBitmap(bitmaps[CHINESE_ICON_ID], null,
              cantoneseRect, helperPaint);

          c2_textPaint.setColor(pressedColor);
          canvas.drawText(
              imeService.getString(R.string.multimedia_mandarin),
              mandarinRect.exactCenterX(), x, c2_textPaint);
          c2_textPaint.setColor(normalBtnColor);
          canvas.drawText(
              imeService.getString(R.string.multimedia_cantonese),
              cantoneseRect.exactCenterX(), x, c2_textPaint);
        }
      }
    }
  }

  @Override
  protected final void onMove(int x, int y) {
  }

  /**
   * A press inside anchorRect closes the popup at once; any other press goes to pressAt.
   */
  @Override
  protected final void onDown(int x, int y) {
    if (anchorRect != null && anchorRect.contains(x, y)) {
      editor.dismiss();
    } else {
      pressAt(x, y);
    }
  }

  /**
   * A release outside the popup body closes it. A release after a recorded press marks touchState
   * 2 and then runs handleClick.
   */
  @Override
  protected final void onUp(int x, int y) {
    boolean contains;

    if (anchorRect != null && anchorRect.contains(x, y)) {
      editor.dismiss();
    } else {
      // Adds offset to y, matching the offset subtracted from anchorBounds.top when drawing.
      contains = anchorBounds.contains(x, offset + y);
      if (!contains) {
        editor.dismiss();
      } else if (touchState == 1) {
        touchState = 2;
        handleClick(x, y);
      }
    }
  }

  final boolean isListening() {
    return currentState == 3
        || currentState == 2;
  }

  /**
   * In mini-map mode the scale is capped at appScale times the board's height percentage: appScale
   * 2 at 80 % caps it at 1.6. checkScale then normalises the result.
   */
  public float getScale() {
    if (GlobalState.miniMapMode > 0) {
      return checkScale(Math.min(scale,
          GlobalState.appScale * BoardLayout.getHeightPercent()
              / 100f));
    } else
    return checkScale(scale);
  }

  /**
   * Picks a density folder by scale: 3 and up gives 1080, from 2 gives 720, from 1.5 gives 480,
   * from 1 gives 320, and anything lower gives 240. For example, 1.8 gives 480/.
   */
  public static String getResPath(float scale) {
    String resPath = "240/";
    if (scale >= 3) {
      resPath = "1080/";
    } else if (scale >= 2) {
      resPath = "720/";
    } else if (scale >= 1.5f) {
      resPath = "480/";
    } else if (scale >= 1) {
      resPath = "320/";
    }
    return resPath;
  }

  /**
   * Divides the scale by the base of its band (3, 2.25, 1.5, 1 or 0.75) and snaps ratios strictly
   * between 0.9 and 1.25 to 1. Scale 3.3 gives 1.1, snapped to 1; scale 2 gives 0.889, kept; scale
   * 0.6 gives 0.8.
   */
  public final float checkScale(float scale) {
    float ratio = 0;
    if (scale >= 3) {
      ratio = (scale / 3);
    } else if (scale >= 2) {
      ratio = (scale / 2.25f);
    } else if (scale >= 1.5f) {
      ratio = (scale / 1.5f);
    } else if (scale >= 1) {
      ratio = (scale / 1.0f);
    } else {
      ratio = (scale / 0.75f);
    }
    if (ratio > 0.9f && ratio < 1.25f) {
      ratio = 1;
    }
    return ratio;
  }

  /**
   * Replaces this popup with a plugin popup for the package named in the PluginInfo.
   * NetworkUtil.isOnline runs before netStat is read. A counter picked by netStat and fromNetwork
   * is incremented, and a settings listener is attached only when netStat is 1. If the editor
   * popup is showing, its handler is cleared and it is dismissed before the new handler is set and
   * shown.
   */
  private final void openOfflinePlugin() {

    PluginPopupHandler ph = new PluginPopupHandler(
        GlobalState.editorPopup,
        new PluginInfo("com.baidu.input.plugin.kit.offlinevoicerec"));

    ImeService activity = GlobalState.imeService;
    if (activity != null) {
      NetworkUtil.isOnline(activity);
    }
    if (GlobalState.netStat == 1) {
      ph.setListener(new SettingsPluginListener(this));
      if (fromNetwork == true) {
        GlobalState.settings.addCount((short) 628);
      } else {
        GlobalState.settings.addCount((short) 624);
      }
    } else if (GlobalState.netStat == 3) {
      if (fromNetwork == true) {
        GlobalState.settings.addCount((short) 638);
      } else {
        GlobalState.settings.addCount((short) 634);
      }
    }

    if (GlobalState.editorPopup.isShowing()) {
      GlobalState.editorPopup.setPopupHandler(null);
      GlobalState.editorPopup.dismiss();
    }
    GlobalState.editorPopup.setPopupHandler(ph);
    GlobalState.editorPopup.show(imeService.inputView);
    keepOfflineHeight = false;
  }

  /**
   * Returns 1 when checkDailyPromptLimit allows a prompt and 0 otherwise. A call that returns 1
   * has already counted the prompt.
   */
  public int getPromptFlag() {
    return checkDailyPromptLimit() ? 1 : 0;

  }

  /**
   * Allows the offline prompt once per calendar day, up to three times. It returns false with no
   * plugin manager, with the plugin installed or with no prefs. Otherwise it returns true when the
   * stored count is not 3 and the stored time is 0 or falls on another day. Each true result
   * increments the count and stores the current time, so prompts on three different days raise the
   * count to 3 and later days get none.
   */
  private boolean checkDailyPromptLimit() {

    if (PluginManager.getInstance() == null) {
      return false;
    } else if (PluginManager.getInstance().isPluginInstalled(
        "com.baidu.input.plugin.kit.offlinevoicerec")) {
      return false;
    }

    ImeService activity = GlobalState.imeService;

    PrefsManager pm = PrefsManager.getInstance();
    if (pm == null) {
      return false;
    }
    int promptNum = pm.getInt(PreferenceKeys.getInstance().getString(216), 0);

    long lastPromptDate = pm.getLong(PreferenceKeys.getInstance().getString(215), 0);
    long date = System.currentTimeMillis();

    // Days are compared as yyyy-MM-dd strings in the default time zone, so a prompt at 23:59 and
    // another at 00:01 count as different days.
    SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
    String lastPromptDay = dayFormat.format(lastPromptDate);
    String today = dayFormat.format(date);

    boolean show = false;
    // Once the count reaches 3, show stays false, so the reset to 1 below is not reached.
    if (promptNum == 3) {
      show = false;
    } else if (lastPromptDate == 0 || !lastPromptDay.equals(today)) {
      show = true;
    }

    if (show) {
      if (promptNum == 3) {
        promptNum = 1;
      } else {
        promptNum++;
      }
      pm.putInt(PreferenceKeys.getInstance().getString(216), promptNum)
          .putLong(PreferenceKeys.getInstance().getString(215), date)
          .apply();

    }
    return show;
  }

  @Override
  protected boolean usesCustomColors() {
    return true;
  }

  @Override
  protected void onSecondaryDown(MotionEvent event) {
  }

  @Override
  protected void onSecondaryUp(MotionEvent event) {
  }

  @Override
  protected void onMultiMove(MotionEvent event) {
  }

  /**
   * While listening, draws the fading outer ring at ringMaxRadius and a live ring whose radius
   * follows soundLevel. With inner 67, outer 76 and level 0.5, the radius is (int) 71.5 = 71. In
   * the finished state it draws one ring of half the mask's height. Rings with a negative alpha
   * are skipped, and nothing is drawn when micBounds is unset.
   */
  private void drawRipple(Canvas canvas) {
    if (micBounds != null) {
      helperPaint.setAntiAlias(true);
      helperPaint.setStyle(Paint.Style.STROKE);
      helperPaint.setStrokeWidth(2.0f);
      helperPaint.setColor(pressedColor);

      switch (currentState) {
        case 2:
        case 3:

          if (ringFadeAlpha >= 0) {
            helperPaint.setAlpha(ringFadeAlpha);
            canvas.drawCircle(micBounds.centerX(), micBounds.centerY(),
                ringMaxRadius, helperPaint);
          }

          if (ringBaseAlpha >= 0) {
            float frac = soundLevel;
            ringRadius = (int) (ringInnerRadius + (ringOuterRadius - ringInnerRadius) * frac);
            helperPaint.setAlpha(ringBaseAlpha);
            canvas.drawCircle(micBounds.centerX(), micBounds.centerY(),
                ringRadius, helperPaint);
          }

          break;

        case 5:
          if (ringBaseAlpha >= 0) {
            ringRadius = bitmaps[VOICE_MASK_ID].getHeight() >> 1;
            helperPaint.setAlpha(ringBaseAlpha);
            canvas.drawCircle(micBounds.centerX(), micBounds.centerY(),
                ringRadius, helperPaint);
          }

          break;

        default:
          break;
      }
    }
  }

  /**
   * Resets the fade and starts one FadeTask thread with a per-step radius change of
   * (micRadiusStart - micRadiusEnd) / 20, for example (112 - 76) / 20 = 1.8 px. A call while
   * ringAnimating only resets ringStep and ringFadeAlpha.
   */
  private void startRingAnimation() {
    ringStep = -1;
    ringFadeAlpha = 255;
    float step = (micRadiusStart - micRadiusEnd) * 1.0f / 20.0f;
    Thread thread = new Thread(new FadeTask(this, step));
    if (ringAnimating == false) {
      ringAnimating = true;
      thread.start();
    }
  }

  /**
   * Replaces the listed slots with single-colour copies; the slot 9 image is left as loaded.
   * tintBitmap recycles each original, so only the returned copies can be drawn.
   */
  private void tintBitmaps() {
    if (bitmaps != null) {
      bitmaps[CHINESE_ICON_ID] =
          tintBitmap(bitmaps[CHINESE_ICON_ID], normalBtnColor);
      bitmaps[CANTONESE_ICON_ID] =
          tintBitmap(bitmaps[CANTONESE_ICON_ID], pressedColor);
      bitmaps[VOICE_BACKGROUND_ID] =
          tintBitmap(bitmaps[VOICE_BACKGROUND_ID], pressedColor);
      bitmaps[VOICE_PAUSE_ICON_ID] =
          tintBitmap(bitmaps[VOICE_PAUSE_ICON_ID], pressedColor);
      bitmaps[VOICE_ACTIVE_ICON_ID] =
          tintBitmap(bitmaps[VOICE_ACTIVE_ICON_ID], pressedColor);
      bitmaps[CANTONESE_ROTATING_ICON_ID] =
          tintBitmap(bitmaps[CANTONESE_ROTATING_ICON_ID], pressedColor);
      bitmaps[MANDARIN_ROTATING_ICON_ID] =
          tintBitmap(bitmaps[MANDARIN_ROTATING_ICON_ID], pressedColor);
      bitmaps[VOICE_MASK_ID] =
          tintBitmap(bitmaps[VOICE_MASK_ID], pressedColor);
      bitmaps[VOICE_HINT1_ICON_ID] =
          tintBitmap(bitmaps[VOICE_HINT1_ICON_ID], normalBtnColor);
      bitmaps[VOICE_CHINESE_BUTTON_ID] =
          tintBitmap(bitmaps[VOICE_CHINESE_BUTTON_ID], normalBtnColor);
    }
  }

  /**
   * Returns a new ARGB_8888 bitmap of the same size, filled with color wherever the source has
   * alpha and scaled by that alpha. The source is recycled, so callers must not use it afterwards.
   */
  public static Bitmap tintBitmap(Bitmap bitmap, int color) {
    Bitmap bb = Bitmap.createBitmap(bitmap.getWidth(),
        bitmap.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas ca = new Canvas(bb);
    Paint p = new Paint();
    p.setColor(color);
    ca.drawBitmap(bitmap.extractAlpha(), 0, 0, p);
    bitmap.recycle();
    return bb;
  }

}
