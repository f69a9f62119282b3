/*
 * Shows the keyboard's input and candidate views inside one PopupWindow that floats over the
 * screen, with a move button that drags the panel and an edit button that opens a settings menu. A
 * single shared view (getInstance) and a static popup window hold the state, while PanelLayout
 * holds the panel bounds that every layout pass reads. show() creates the window once, reparents
 * the views through layoutViews and places the window from PanelLayout; dragging rewrites
 * PanelLayout and refreshLayout moves the window to match. Releasing the move button schedules
 * HideButtonTask, which hides the edit button through FloatModeHandler, and closing the popup runs
 * onDismiss to drop the menu and bitmaps.
 */
package com.baidu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.baidu.input.pub.Global;
import com.baidu.input_letv.ImeService;
import com.baidu.input_letv.R;

import java.util.Timer;

public class FloatModeView extends RelativeLayout implements View.OnTouchListener, PopupWindow.OnDismissListener {

  /**
   * Single view shared by all callers, created lazily in getInstance and kept even after
   * destroy().
   */
  static private FloatModeView sInstance;
  /**
   * Static so it outlives calls to show(); created once there and reused, and its dismissal always
   * routes through onDismiss.
   */
  private static PopupWindow popupWindow;
  /**
   * Empty strip at the top (id 1) whose height leaves room for the move and edit buttons above the
   * candidate view.
   */
  private View placeholderView;
  private LayoutParams placeholderParams;
  private View primaryView;
  private LayoutParams primaryParams;
  private View secondaryView;
  private LayoutParams secondaryParams;
  public ImageView moveButton;
  private LayoutParams moveButtonParams;
  ImageView editButton;
  private LayoutParams editButtonParams;
  /**
   * Screen coordinates of the finger at ACTION_DOWN and at the latest move; the drag offset is
   * last minus down.
   */
  private float lastRawX, lastRawY;
  private float downRawX, downRawY;
  /**
   * Panel left and negated panel top captured at touch down; each move sets the panel from these
   * plus the drag offset rather than adding up increments.
   */
  private int startX;
  private int startY;
  /**
   * Makes the edge action in ACTION_MOVE fire once per drag; reset on each ACTION_DOWN.
   */
  private boolean edgeReached = false;
  public SettingsMenu settingsMenu;
  private Bitmap moveNormalBitmap, movePressedBitmap;
  Bitmap editNormalBitmap;
  private Bitmap editPressedBitmap;
  private Timer hideTimer;
  /**
   * Read by HideButtonTask on the timer thread to decide whether the edit button should still be
   * hidden.
   */
  long lastTouchTime;
  /**
   * A no-argument Handler binds to the looper of the thread that constructs this view, so the hide
   * message is handled there rather than on the timer thread.
   */
  Handler handler = new FloatModeHandler(this);
  /**
   * Set in show() from the popup's limit for the anchor; bounds vertical dragging and sets the
   * settings menu's minimum Y, so show() must run before either.
   */
  private int maxAvailableHeight;

  /**
   * Double-checked creation under the class lock; the context is used only on the first call and
   * ignored afterwards.
   */
  public static FloatModeView getInstance(Context context) {
    if (sInstance == null) synchronized (FloatModeView.class) {
      if (sInstance == null) sInstance = new FloatModeView(context);
    }
    return sInstance;
  }

  private FloatModeView(final Context context) {
    super(context);
    setLayoutParams(new LayoutParams(
        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    initLayout();
  }

  /**
   * Removing the children frees the input and candidate views to be attached elsewhere; dismissing
   * the popup triggers onDismiss.
   */
  public static void destroy() {
    if (sInstance != null)
      sInstance.removeAllViews();
    if (popupWindow != null)
      popupWindow.dismiss();
  }

  /**
   * Runs however the popup closes. Bitmap fields are nulled so that the next initLayout decodes
   * them again, and the editor popup is closed only if it carries the type the move button gave
   * it.
   */
  @Override
  public void onDismiss() {
    if (settingsMenu != null) {
      settingsMenu.dismiss();
      settingsMenu = null;
    }
    if (moveNormalBitmap != null) {
      moveNormalBitmap = null;
    }
    if (movePressedBitmap != null) {
      movePressedBitmap = null;
    }
    if (editNormalBitmap != null) {
      editNormalBitmap = null;
    }
    if (editPressedBitmap != null) {
      editPressedBitmap = null;
    }
    if (Global.editorPopup.getType() == 19) {
      Global.editorPopup.dismiss();
    }
    FadePaint.stopFade();
  }

  /**
   * Builds things only when missing, so it is cheap to call on every refresh, but it always
   * recomputes sizes, rules and margins from the current globals.
   */
  private void initLayout() {
    // FIXME magic number
    int moveButtonOffset = (int) (10 * Global.appScale);

    if (moveNormalBitmap == null) {
      moveNormalBitmap = BitmapFactory.decodeResource(
          getResources(), R.drawable.float_mode_move_button_normal);
    }
    if (movePressedBitmap == null) {
      movePressedBitmap = BitmapFactory.decodeResource(
          getResources(), R.drawable.float_mode_move_button_pressed);
    }
    if (editNormalBitmap == null) {
      editNormalBitmap = BitmapFactory.decodeResource(
          getResources(), R.drawable.float_mode_edit_button_normal);
    }
    if (editPressedBitmap == null) {
      editPressedBitmap = BitmapFactory.decodeResource(
          getResources(), R.drawable.float_mode_edit_button_pressed);
    }
    if (moveButton == null) {
      moveButton = new ImageView(Global.imeService);
      moveButton.setImageBitmap(moveNormalBitmap);
    }
    if (editButton == null) {
      editButton = new ImageView(Global.imeService);
      editButton.setImageBitmap(editNormalBitmap);
    }

    // Width follows the panel's current horizontal extent, so a refresh after a drag resizes the
    // strip. Height example: a 60 px edit bitmap with appScale 1.5 gives 60 + 15 = 75.
    int width = PanelLayout.getRight() - PanelLayout.getLeft();
    int height = editNormalBitmap.getHeight() + moveButtonOffset;
    if (placeholderParams == null) placeholderParams = new LayoutParams(width, height);
    else {
      placeholderParams.width = width;
      placeholderParams.height = height;
    }
    if (secondaryParams == null)
      secondaryParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
          LayoutParams.WRAP_CONTENT);
    secondaryParams.addRule(RelativeLayout.BELOW, 1);
    // Offsets the candidate view below the strip by candBackH minus candViewH.
    secondaryParams.topMargin = Global.candBackH - Global.candViewH;
    if (primaryParams == null) primaryParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
        LayoutParams.WRAP_CONTENT);
    primaryParams.addRule(RelativeLayout.BELOW, 2);
    if (moveButtonParams == null) moveButtonParams = new LayoutParams(
        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    moveButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    moveButtonParams.addRule(RelativeLayout.ABOVE, 2);
    if (editButtonParams == null) editButtonParams = new LayoutParams(
        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    editButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    // position of the edit button
    editButtonParams.rightMargin = (Global.boardW/4) - (editButton.getWidth() / 2);
  }

  /**
   * Clears the container, then adds the strip, the candidate view, the input view and the two
   * buttons in turn; the ids set here are the ones the RelativeLayout rules in initLayout refer
   * to.
   */
  public void layoutViews(View primary, View secondary) {
    removeAllViews();
    initLayout();
    if (placeholderView == null) {
      placeholderView = new View(Global.imeService);
    }
    // Id 1 is the anchor of the candidate view's BELOW rule.
    placeholderView.setId(1);
    if (placeholderView != null)
      addView(placeholderView, placeholderParams);

    // the input view is placed below the candidate view

    secondaryView = secondary;
    // Id 2 anchors the input view's BELOW rule and the move button's ABOVE rule.
    secondaryView.setId(2);
    if (secondaryView != null) {
      // A view can have only one parent and addView throws if it already has one, so it is first
      // detached from its current container.
      if (secondaryView.getParent() != null) {
        ((ViewGroup) secondaryView.getParent()).removeView(secondaryView);
      }
      addView(secondaryView, secondaryParams);
    }

    primaryView = primary;
    primaryView.setId(3);
    if (primaryView != null) {
      if (primaryView.getParent() != null) {
        ((ViewGroup) primaryView.getParent()).removeView(primaryView);
      }
      addView(primaryView, primaryParams);
    }

    moveButton.setId(4);
    moveButton.setOnTouchListener(this);
    moveButton.setImageBitmap(moveNormalBitmap);

    if (moveButton != null)
      addView(moveButton, moveButtonParams);

    editButton.setId(5);
    editButton.setOnTouchListener(this);
    editButton.setImageBitmap(editNormalBitmap);

    if (editButton != null) {
      addView(editButton, editButtonParams);
      // hidden until the move button is touched
      editButton.setVisibility(View.GONE);
    }
  }

  /**
   * Order matters: layoutViews must run before the window is placed because the placeholder height
   * is used in the y offset. Example: panel top 500 and strip height 75 give y = -575, the same
   * value refreshLayout later passes to update().
   */
  public void show(View anchor) {

    if (Global.isFadeEnabled()) {
      FadePaint.markTouch();
    }

    if (Global.imeService.candView != null) {
      Global.imeService.candView.postInvalidate();
    }

    if (Global.imeService.inputView != null) {
      Global.imeService.inputView.postInvalidate();
    }

    // Created only on the first show; later calls reuse the window and only lay it out and move it
    // again.
    if (popupWindow == null) {
      popupWindow = new PopupWindow(this, LayoutParams.WRAP_CONTENT,
          LayoutParams.WRAP_CONTENT);
      popupWindow.setTouchable(true);
      popupWindow.setOutsideTouchable(false);
      popupWindow.setOnDismissListener(this);
      // Turns off attachment to the parent's decor frame on API 22+, so the popup is not confined
      // by screen decorations.
      if (Global.sdkVersion >= 22 && Global.targetSdkVersion >= 22) {
     	  popupWindow.setAttachedInDecor(false);
      }
		}

    // The candidate view goes in the secondary slot, so it sits above the input view.
    layoutViews(Global.imeService.inputView, Global.imeService.candView);

    startX = PanelLayout.getLeft();
    startY = -PanelLayout.getTop();
    // max height available to the popup
    maxAvailableHeight = popupWindow.getMaxAvailableHeight(anchor);

    // An already visible window is not shown again; refreshLayout below moves it instead.
    if (!popupWindow.isShowing()) popupWindow.showAtLocation(anchor,
        0, startX, startY - placeholderParams.height);

    updateHeightSetting();
    refreshLayout(true);
    FadePaint.startFade();
  }

  /**
   * Saves the combined height of the two views under a separate setting key for portrait and
   * landscape, using the heights from the most recent layout pass.
   */
  private void updateHeightSetting() {
    if (Global.isPortrait)
      Global.settings.setShort(2604, primaryView.getHeight() + secondaryView.getHeight());
    else
      Global.settings.setShort(2605, primaryView.getHeight() + secondaryView.getHeight());
  }

  public void dismiss() {
    if (popupWindow != null) popupWindow.dismiss();
    if (settingsMenu != null) {
      settingsMenu.dismiss();
    }
  }

  public boolean isShowing() {
    return popupWindow != null ? popupWindow.isShowing() : false;
  }

  /**
   * Tells the buttons apart by id (4 move, 5 edit) and returns true for every event, so both
   * buttons consume all their touches.
   */
  @Override
  public boolean onTouch(View v, MotionEvent event) {

    if (Global.isFadeEnabled()) {
      FadePaint.markTouch();
    }

    if (v.getId() == 4) {
      lastTouchTime = System.currentTimeMillis();

      switch (event.getAction()) {
        // Records the drag origin, shows the edit button, clears any busy input state and opens
        // the editor popup with the move-button type over the input view.
        case MotionEvent.ACTION_DOWN:
          downRawX = lastRawX = event.getRawX();
          downRawY = lastRawY = event.getRawY();
          startX = PanelLayout.getLeft();
          startY = -PanelLayout.getTop();
          moveButton.setImageBitmap(movePressedBitmap);
          editButton.setVisibility(View.VISIBLE);
          edgeReached = false;

          if (Global.imeService.imeConfig.isBusy()) {
            ImeService.keyStateManager.reset();
            Global.imeService.controller.hidePanels();
            Global.imeService.resetSysState();
          }

          Global.imeService.controller.dispatchKeyCode(40);

          if (Global.editorPopup != null
              && Global.editorPopup.isShowing()) {
            Global.editorPopup.dismiss();
          }
          Global.editorPopup.setPopupHandler((byte) 19);
          Global.editorPopup.show(Global.imeService.inputView);

          break;
        // A drag is counted only if the finger moved; for a plain tap the last coordinates still
        // equal the down coordinates. The hide timer then starts for the edit button.
        case MotionEvent.ACTION_UP:
          if (Global.settings != null
              && (lastRawX != downRawX || lastRawY != downRawY)) {
            if (Global.isPortrait) {
              Global.settings.addCount((short) 548);
              Statistics.getInstance().addEvent(66);
            } else {
              Global.settings.addCount((short) 564);
            }
          }
          downRawX = 0;
          downRawY = 0;
          lastRawX = 0;
          lastRawY = 0;
          startX = PanelLayout.getLeft();
          startY = -PanelLayout.getTop();
          moveButton.setImageBitmap(moveNormalBitmap);
          showMoveButtonTimed();

          editButton.setImageBitmap(editNormalBitmap);
          if (Global.editorPopup.getType() == 19) {
            Global.editorPopup.dismiss();
          }

          break;
        // Horizontal example: screenW 1080, boardW 800, startX 200, dx 150 gives 350, beyond the
        // limit 280, so left is clamped to 280 and right to 1080. Right is always left plus
        // boardW.
        case MotionEvent.ACTION_MOVE:
          lastRawX = event.getRawX();
          lastRawY = event.getRawY();
          float dx = lastRawX - downRawX;
          float dy = lastRawY - downRawY;
          if ((int) (startX + dx) >= 0 && (int) (startX + dx) <= Global.screenW
              - Global.boardW) {
            PanelLayout.setLeft((int) (startX + dx));
            PanelLayout.setRight((int) (dx + (startX + Global.boardW)));
          } else if (startX + dx < 0) {
            PanelLayout.setLeft(0);
            PanelLayout.setRight(Global.boardW);
          } else if (startX + dx > Global.screenW - Global.boardW) {
            PanelLayout.setLeft(Global.screenW - Global.boardW);
            PanelLayout.setRight(Global.screenW);
          }
          // Vertical moves are ignored outside the range, not clamped. Example: top 600, lastSoftH
          // 400, candBackH 100, maxAvailableHeight 1800, strip 75 allow startY + dy between -1725
          // and -500; dy -50 sets top to 650, while dy +150 gives -450 and is ignored.
          if (startY + dy < -Global.lastSoftH - Global.candBackH &&
              startY + dy > -maxAvailableHeight + placeholderView.getHeight()) {
            PanelLayout.setTop(-startY - dy);
          }
          refreshLayout(true);

          if (Global.editorPopup.isShowing()
              && Global.editorPopup.getType() == 19) {
            Global.editorPopup.update();
          }

          // Fires once per drag when the finger goes more than 50 * appScale px below the top of
          // the keyboard area (screenH - lastSoftH - candBackH).
          if (
              event.getRawY() > Global.screenH - Global.lastSoftH - Global.candBackH + 50 * Global.appScale
                  && !edgeReached) {
            edgeReached = true;
            if (Global.settings != null) {
              if (Global.isPortrait) {
                Global.settings.addCount((short) 544);
                Statistics.getInstance().addEvent(64);
              } else {
                Global.settings.addCount((short) 560);
              }
            }
            Global.imeService.controller.dispatchKeyCode(109);
          }
          break;
      }
    } else if (v.getId() == 5) {
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          editButton.setImageBitmap(editPressedBitmap);
          break;
        // Releasing the edit button always opens the settings menu on the non-logo path.
        case MotionEvent.ACTION_UP:
          if (Global.settings != null) {
            if (Global.isPortrait) {
              Global.settings.addCount((short) 546);
              Statistics.getInstance().addEvent(68);
            } else {
              Global.settings.addCount((short) 562);
            }
          }
          showSettingsMenu(false);
          editButton.setImageBitmap(editNormalBitmap);
          break;
      }
    }
    return true;
  }

  /**
   * Requires show() to have run, since it reads maxAvailableHeight and the strip view. Minimum Y
   * example: screenH 1920, maxAvailableHeight 1800, strip 75 gives 1920 - 1725 = 195. An existing
   * menu is reused and only its minimum Y is updated.
   */
  public void showSettingsMenu(boolean fromLogoMenu) {
    if (Global.imeService.imeConfig.isBusy()) {
      ImeService.keyStateManager.reset();
      Global.imeService.controller.hidePanels();
      Global.imeService.resetSysState();
    }
    if (Global.lastSoftH > 0) {
      Global.imeService.controller.update();
    }
    Global.imeService.controller.dispatchKeyCode(40);

    if (settingsMenu == null)
      settingsMenu = new SettingsMenu(getContext(), Global.screenH - (maxAvailableHeight - placeholderView.getHeight()));
    else
      settingsMenu.setMinY(Global.screenH - (maxAvailableHeight - placeholderView.getHeight()));
    settingsMenu.setIsFromLogoMenu(fromLogoMenu);
    if (settingsMenu != null && !settingsMenu.isShowing())
      settingsMenu.show();
  }

  /**
   * Each call schedules another HideButtonTask on the same Timer after 2000 ms. The task hides the
   * button only if no move-button touch happened in the last 1800 ms, so a touch during the wait
   * keeps the button visible.
   */
  public void showMoveButtonTimed() {
    if (hideTimer == null) hideTimer = new Timer();
    if (editButton.getVisibility() != View.VISIBLE)
      editButton.setVisibility(View.VISIBLE);
    lastTouchTime = System.currentTimeMillis();
    hideTimer.schedule(new HideButtonTask(FloatModeView.this), 2000);
  }

  /**
   * Places the window at PanelLayout's left and negated top-plus-strip, with width right minus
   * left; the -1 height leaves the height unchanged. The prediction overlay is created once and
   * then only repositioned when the hint count is positive.
   */
  public void refreshLayout(boolean keyboard) {
    initLayout();
    if (settingsMenu != null && settingsMenu.isShowing() && keyboard) {
      settingsMenu.update();
    }
    if (popupWindow != null && popupWindow.isShowing())
      popupWindow.update(PanelLayout.getLeft(), -(PanelLayout.getTop() + placeholderParams.height),
          PanelLayout.getRight() - PanelLayout.getLeft(),
          -1);

    if (Global.imeService.inputView.isKeyEnabledForType(false)) {
      int count = Global.imeService.candView.hintRenderer.computeOffset(true);
      if (count > 0
          && KeyboardSettings.prelearnEnabled
          && (Global.inputMode == 2 ||
              Global.imeService.controller.service.isInputViewShown())
          ) {
        if (Global.imeService.controller.popupMenu == null)
          Global.imeService.controller.popupMenu = new PopupOverlayView(FloatModeView.this, count);
        Global.imeService.controller.popupMenu.showAt(Global.imeService.candView, count);
      }
    }
  }
}
