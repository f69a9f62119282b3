/*
 * Handler that runs FloatWindowManager's deferred work, holding the manager through WeakHandler.
 * FloatWindowManager.postCheck and onSystemBroadcast remove pending copies of a message and post
 * it with a delay, so each what code arrives here once and turns into one manager action: release,
 * recheck, hide or updateFloatViews. The only state kept here is whether a call is in progress,
 * which links the three call-state codes.
 */
package com.baidu.input.ime.front.floatwindow;

import android.os.Message;

import com.baidu.BaseUtils;
import com.baidu.input.pub.WeakHandler;

class FloatWindowHandler extends WeakHandler<FloatWindowManager> {
    public static final int DESTROY_MSG = 1;
    public static final int SCREENON_MSG = 2;
    public static final int LAUNCHER_MSG = 3;
    public static final int BROADCAST_MSG = 4;
    public static final int CALLSTATE_MSG = 5;
    public static final int CONTENT_CLOSE_MSG = 6;
    public static final int BANNER_MSG = 7;

    /**
     * Set when arg1 1 arrives and cleared on arg1 0; arg1 2 only acts while it is set.
     */
    private boolean callState;

    public FloatWindowHandler(FloatWindowManager manager) {
        super(manager);
    }

    @Override
    protected void onHandleMessage(Message msg, FloatWindowManager owner) {
        switch (msg.what) {
            case DESTROY_MSG:
                owner.release();
                break;
            case SCREENON_MSG:
                owner.recheck();
                owner.hideContent();
                break;
            case CALLSTATE_MSG:
                // arg1 1 hides the content panel and marks a call as active.
                if (1 == msg.arg1) {
                    owner.hideContent();
                    callState = true;
                } else if (msg.arg1 == 0) {
                    if (callState) {
                        // When the call ends, the settings are unlocked and the views
                        // re-evaluated, but only while the clipboard is enabled and available.
                        if (owner.settings.isClipboardEnabled() && owner.settings.isAvailable()) {
                            owner.settings.setLocked(false);
                            owner.recheck();
                        }
                        callState = false;
                    }
                } else if (2 == msg.arg1) {
                    if (callState && owner.settings.isClipboardEnabled()
                            && owner.settings.isAvailable()) {
                        // Locking makes updateFloatViews treat every event as background with no
                        // text until the call ends.
                        owner.settings.setLocked(true);
                        owner.recheck();
                    }
                }
                break;
            case BROADCAST_MSG:
                // A background event (arg1 1) always updates; a foreground event is dropped while
                // the content panel is up.
                if (msg.arg1 == 1 || !owner.isContentShown()) {
                    owner.updateFloatViews(msg.arg1 == 1, (String) msg.obj);
                }
                break;
            case LAUNCHER_MSG:
                if (owner.isContentShown()) {
                    owner.getHelper().markFloatPending();
                    owner.hideContent();
                    BaseUtils.closeFloatInput();
                }
                // The banner is hidden and the views refreshed as a background event, whether or
                // not a panel was showing.
                owner.hideBanner();
                owner.updateFloatViews(true, null);
                break;
            case CONTENT_CLOSE_MSG:
                if (owner.isContentShown()) {
                    owner.hideContent();
                    BaseUtils.closeFloatInput();
                }
                break;
            case BANNER_MSG:
                if (owner.isBannerShown()) {
                    // Posted 5 s after showBanner; it starts the banner's hide animation rather
                    // than removing the view at once.
                    owner.bannerView.startAnimationHide();
                }
                break;
            default:
                break;
        }
    }
}
