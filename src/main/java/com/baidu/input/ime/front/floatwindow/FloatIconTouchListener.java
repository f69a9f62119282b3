/*
 * Interprets touches on the floating icon, keeping all gesture state in fields of the owning
 * FloatIconView so it carries across events. ACTION_DOWN records the touch point and decides
 * whether the gesture may slide the content out (a touch in edgeRect) or tap or move the icon (a
 * touch in halfRect, which also arms a delayed vibrateRunnable). ACTION_MOVE either repositions
 * the icon through imeController or slides the content panel in. ACTION_UP snaps a moved icon to
 * the nearer screen side and stores its position, or opens, keeps or hides the content and counts
 * the action. The gesture flags are reset on each ACTION_DOWN, so every gesture starts from a
 * clean state.
 */
package com.baidu.input.ime.front.floatwindow;

import android.view.MotionEvent;
import android.view.View;

import com.baidu.BaseUtils;
import com.baidu.Statistics;
import com.baidu.input.pub.GlobalState;

/**
 * 悬浮时的点击事件
 * 
 */
class FloatIconTouchListener implements View.OnTouchListener {
    final FloatIconView iconView;

    FloatIconTouchListener(FloatIconView iconView) {
        this.iconView = iconView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Y is taken below the status bar (raw Y minus its height), and every stored Y value uses
        // this same base, so comparisons between them stay consistent.
        int x = (int) event.getRawX();
        int y = (int) event.getRawY() - BaseUtils.getStatusBarHeight(iconView.mContext);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // By what is actually stored: touchSlop gets the X inside the icon, touchDownX the
                // Y inside the icon, touchDownY the raw X, lastX and moveDistance the Y below the
                // status bar, and lastY the raw X. Every later branch relies on these exact
                // assignments.
                iconView.touchSlop = (int) event.getX();
                iconView.touchDownX = (int) event.getY();
                iconView.touchDownY = (int) event.getRawX();
                iconView.lastX = (int) event.getRawY() - BaseUtils.getStatusBarHeight(iconView.mContext);
                iconView.lastY  = (int) event.getRawX();

                iconView.moveDistance = (int) event.getRawY() - BaseUtils.getStatusBarHeight(iconView.mContext);

                iconView.isDragging = false;
                // A touch in edgeRect (tested in icon-local coordinates) may slide content out:
                // always on a non-home icon, and on the home icon only while
                // floatConfig.isFloatEnabled() is true.
                if (iconView.edgeRect.contains(iconView.touchSlop, iconView.touchDownX)) {
                    if (!iconView.isHome) {
                        iconView.isDragging = true;
                    } else {
                        if (iconView.floatConfig.isFloatEnabled()) {
                            iconView.isDragging = true;
                        }
                    }
                }
                // Any pending vibrateRunnable is removed before a new one is posted 500 ms out, so
                // only one is ever queued; isMoved marks the gesture as a tap-or-move candidate on
                // the icon.
                if (iconView.halfRect.contains(iconView.touchSlop, iconView.touchDownX)) {
                    iconView.imeController.getHandler().removeCallbacks(iconView.vibrateRunnable);
                    iconView.imeController.getHandler().postDelayed(iconView.vibrateRunnable, 500);
                    iconView.isMoved = true;
                } else {
                    iconView.isMoved = false;
                }
                // The icon animation and any pending slideRunnable are stopped so they do not move
                // the icon while the finger controls it.
                if (iconView.isDragging || iconView.isMoved) {
                    iconView.iconView.clearAnimation();
                    iconView.imeController.getHandler().removeCallbacks(iconView.slideRunnable);
                }

                iconView.isHidden = false;
                iconView.hasVibrated = false;
                iconView.isShowing = false;
                iconView.isGuide = false;
                break;

            case MotionEvent.ACTION_MOVE:
                if (iconView.isMoved) {
                    if (!iconView.hasVibrated) {
                        // Offsets are measured in icon-local coordinates; once either exceeds 20
                        // px, the gesture stops being a tap candidate.
                        int touchSlop = Math.abs((int) event.getX() - iconView.touchSlop);
                        int touchDistance = Math.abs((int) event.getY() - iconView.touchDownX);
                        if (touchSlop > 20 || touchDistance > 20) {
                            iconView.imeController.getHandler().removeCallbacks(iconView.vibrateRunnable);
                            iconView.isMoved = false;
                            // A mostly vertical drag starts moving the icon at once. moveIcon is
                            // given the raw X minus the grab X inside the icon, for example 500 -
                            // 30 = 470, so the finger keeps its grab point. Setting hasVibrated
                            // and clearing isMoved sends later moves to the branch further down.
                            if (touchSlop < 20 && touchDistance > 20) {
                                iconView.isDragging = false;
                                iconView.hasVibrated = true;
                                iconView.isShowing = true;
                                iconView.imeController.moveIcon(iconView.lastY - iconView.touchSlop,
                                        iconView.moveDistance - iconView.touchDownX);
                                iconView.moveDistance = y;
                            }
                        }
                    } else {
                        // Once hasVibrated is set, the icon is repositioned only after the finger
                        // has moved at least 20 px on an axis since the last reposition. moveIcon
                        // uses the previous lastY and moveDistance, and these are updated only
                        // afterwards.
                        int xMove = Math.abs(x - iconView.lastY);
                        int yMove = Math.abs(y - iconView.moveDistance);
                        if (xMove >= 20
                                || yMove >= 20) {
                            iconView.isShowing = true;
                            iconView.imeController.moveIcon(iconView.lastY - iconView.touchSlop,
                                    iconView.moveDistance - iconView.touchDownX);
                            iconView.lastY  = x;
                            iconView.moveDistance = y;

                            // isHidden latches once the horizontal distance from the down point
                            // exceeds half of mWidth; after that, the distance passed on is never
                            // below half. With mWidth 120, a distance of 70 sets isHidden, and a
                            // later 40 becomes 60.
                            int distance = Math.abs(x - iconView.touchDownY);
                            if (!iconView.isHidden && distance > iconView.mWidth / 2) {
                                iconView.isHidden = true;
                            }
                            if (iconView.isHidden && distance < iconView.mWidth / 2) {
                                distance = iconView.mWidth / 2;
                            }

                            iconView.setStatus(FloatIconView.Status.MOVABLE);
                            iconView.updateMovingPosition(distance);
                        }
                    }
                } else {
                    if (iconView.isDragging) {
                        // The distance is absolute, so a drag in either direction counts. Content
                        // starts sliding once it passes screenType, and after the first crossing
                        // (isGuide set) it keeps following even below that. With screenType 30 and
                        // distance 80, moveHorizontal receives 50.
                        int distance = Math.abs(x - iconView.touchDownY);
                        if (distance > iconView.screenType
                                || iconView.isGuide) {
                            // showContent and the MOVABLE status are applied only on the first
                            // crossing in each gesture, because isGuide is reset on down.
                            if (!iconView.isGuide) {
                                iconView.imeController.showContent(false, false, false);
                                iconView.isGuide = true;
                                iconView.setStatus(FloatIconView.Status.MOVABLE);
                            }
                            iconView.imeController.moveContent(distance);
                            iconView.moveHorizontal(distance - iconView.screenType, true);
                        }
                    } else {
                        // This branch is reached after a vertical drag has started: the icon
                        // follows every move, with no 20 px step.
                        if (iconView.hasVibrated) {
                            iconView.isShowing = true;
                            iconView.imeController.moveIcon(iconView.lastY - iconView.touchSlop,
                                    iconView.moveDistance - iconView.touchDownX);
                            iconView.moveDistance = y;
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                // isShowing is set whenever the icon was moved during this gesture.
                if (iconView.isShowing) {
                    // The icon snaps to the side its last raw X is on. With a controller width of
                    // 1080 and lastY 700, it goes right, so desPx is 1080. desPy snaps to the icon
                    // centre Y when it is within 10 px of it.
                    boolean isLeft = iconView.lastY < iconView.imeController.getWidth() / 2;
                    int desPx = isLeft ? 0 : iconView.imeController.getWidth();
                    int desPy = (Math.abs(iconView.moveDistance - iconView.imeController.getIconCenterY()) < 10) ? iconView.imeController
                            .getIconCenterY() : iconView.moveDistance;
                    // The chosen side is stored through setFloatEnabled, and the screen
                    // orientation decides which config field receives the vertical position.
                    iconView.floatConfig.setFloatEnabled(isLeft);
                    if (GlobalState.isPortrait) {
                        iconView.floatConfig.setPositionX(desPy - BaseUtils.getStatusBarHeight(iconView.mContext));
                    } else {
                        iconView.floatConfig.setPositionY(desPy - BaseUtils.getStatusBarHeight(iconView.mContext));
                    }
                    iconView.imeController.moveIcon(desPx - iconView.touchSlop, desPy - iconView.touchDownX);

                    // A visible hotspot is hidden and rebuilt so that it matches the icon's new
                    // place.
                    if (iconView.imeController.isHotspotShown()) {
                        iconView.imeController.hideHotspot();
                        iconView.imeController.updateHotspot();
                    }
                    // The show animation starts 100 ms later through AnimationShowRunnable.
                    iconView.imeController.getHandler().postDelayed(new AnimationShowRunnable(this), 100);
                } else {
                    // isMoved still true on release means the finger stayed within 20 px after
                    // touching halfRect, so the tap opens the content. Counters are added only
                    // when settings exist, while record(44) runs on both paths.
                    if (iconView.isMoved) {
                        if (GlobalState.settings != null) {
                            if (iconView.isHome) {
                                GlobalState.settings.addCount((short) 434);
                                GlobalState.settings.addCount((short) 526);
                                Statistics.getCollector().record(142);
                            } else {
                                GlobalState.settings.addCount((short) 438);
                                GlobalState.settings.addCount((short) 526);
                                Statistics.getCollector().record(146);
                            }
                        }

                        if (iconView.isHome) {
                            Statistics.getCollector().record(44);
                        } else {
                            Statistics.getCollector().record(44);
                        }

                        iconView.imeController.getHandler().removeCallbacks(iconView.vibrateRunnable);
                        iconView.imeController.hideIcon();
                        iconView.imeController.hideHotspot();
                        iconView.imeController.showContent(true, true, false);
                        if (!iconView.isHome) {
                            iconView.floatConfig.setAutoHide(false);
                        }
                    } else if (iconView.isGuide) {
                        // A guide slide is accepted only if the finger travelled at least half the
                        // content width; a shorter slide hides the icon and content and calls
                        // recheck.
                        if (Math.abs(x - iconView.touchDownY) < iconView.imeController.getContentHalfWidth()) {
                            iconView.imeController.hideIcon();
                            iconView.imeController.recheck();
                            iconView.imeController.hideContent();
                        } else {
                            iconView.imeController.hideIcon();
                            iconView.imeController.hideHotspot();
                            iconView.imeController.showContent(true, false, false);
                            iconView.imeController.getHelper().showFloatWindowIfNeeded();
                            if (GlobalState.settings != null) {
                                if (iconView.isHome) {
                                    GlobalState.settings.addCount((short) 436);
                                    GlobalState.settings.addCount((short) 526);
                                    Statistics.getCollector().record(144);
                                } else {
                                    GlobalState.settings.addCount((short) 440);
                                    GlobalState.settings.addCount((short) 526);
                                    Statistics.getCollector().record(98);
                                }
                            }
                        }

                        if (!iconView.isHome) {
                            iconView.floatConfig.setAutoHide(false);
                        }
                        // The icon animation and any pending bounceRunnable are stopped after a
                        // guide slide, whatever its outcome.
                        iconView.iconView.clearAnimation();
                        iconView.imeController.getHandler().removeCallbacks(iconView.bounceRunnable);
                    } else if (!iconView.isHome) {
                            // pX is the signed horizontal move from the down point, and pY is the
                            // vertical move measured against lastX, which holds the down Y. On the
                            // left side, the icon and content hide when pX < -5, or when pX < 20
                            // and pY > screenType (for example pX -10 hides). The right side
                            // mirrors these tests.
                            int pX = x - iconView.touchDownY;
                            int pY = Math.abs(y - iconView.lastX);
                            if (iconView.isLeftSide
                                    && ((pX < -5) || (pX < 20 && pY > iconView.screenType))) {
                                iconView.imeController.getHandler().removeCallbacks(iconView.slideRunnable);
                                iconView.imeController.hideIcon();
                                iconView.imeController.hideContent();
                            } else if (!iconView.isLeftSide
                                    && ((pX > 5) || (pX > -20 && pY > iconView.screenType))) {
                                iconView.imeController.getHandler().removeCallbacks(iconView.slideRunnable);
                                iconView.imeController.hideIcon();
                                iconView.imeController.hideContent();
                            }
                        }
                    break;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture drops the pending vibrate, calls recheck and hides the
                // content.
                iconView.imeController.getHandler().removeCallbacks(iconView.vibrateRunnable);
                iconView.imeController.recheck();
                iconView.imeController.hideContent();
                break;
            default:
                break;
        }
        // Returning false lets the view's own onTouchEvent also receive every event.
        return false;
    }
}
