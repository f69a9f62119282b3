package com.baidu.input.layout.widget;

import android.annotation.TargetApi;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.baidu.util.SdkVersion;

/**
 * Wrappers that choose a platform call according to the running SDK level.
 */
public class ViewUtils {

    /**
     * From API 16 the redraw waits for the next animation frame. Earlier versions call invalidate
     * directly, which must then run on the UI thread.
     */
    @TargetApi(16)
    public static void postInvalidate(View view) {
        if (SdkVersion.hasJellyBean())
            view.postInvalidateOnAnimation();
        else
            view.invalidate();
    }

    /**
     * Returns the minimum distance to travel before motion events can be considered to be paging.
     *
     * @param config the ViewConfiguration to get offset
     * @return the scaled paging touch slop
     */
    public static int getScaledSlop(ViewConfiguration config) {
        return config.getScaledPagingTouchSlop();
    }

    /**
     * @param v view
     * @param r runnable
     */
    @TargetApi(16)
    public static void postOnAnimationCompat(View v, Runnable r) {
        if (SdkVersion.hasJellyBean()) {
            v.postOnAnimation(r);
        } else {
            v.postDelayed(r, 10);
        }
    }

    /**
     * Provides a backport of View.canScrollHorizontally,
     * always false before API level 14.
     *
     * @param v         view
     * @param direction direction
     * @return a value indicating whether this view can be scroll horizontally using the
     * specified direction.
     */
    @TargetApi(14)
    public static boolean canScrollHorizontallyCompat(View v, int direction) {
        boolean result = false;
        if (SdkVersion.hasIceCreamSandwich()) {
            result = v.canScrollHorizontally(direction);
        }
        return result;
    }

    /**
     * Returns the X velocity of the given pointer, or of the whole tracker before API level 11.
     *
     * @param ev           the tracker to extract velocity with
     * @param pointerIndex pointer id
     * @return the velocity along the X axis, in pixels per second.
     */
    @TargetApi(11)
    public static float getXVelocityCompat(VelocityTracker ev, int pointerIndex) {
        // Before API 11 the tracker's overall X velocity is returned and pointerIndex is ignored.
        return SdkVersion.hasHoneycomb() ?
                ev.getXVelocity(pointerIndex) :
                ev.getXVelocity();
    }

    /**
     * Extracts the action index from the event's action.
     *
     * @param event the event to extract action index from
     * @return the action index of this event. this idx will always refer to the pointer that changed
     * state in a multitouch stream.
     */
    public static int getActionIndex(MotionEvent event) {
        // The pointer index sits in the mask bits above the action code: ACTION_POINTER_DOWN for
        // the second pointer is 0x0105, and (0x0105 & 0xff00) >> 8 gives index 1.
        return (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }
}
