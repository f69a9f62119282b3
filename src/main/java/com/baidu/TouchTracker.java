package com.baidu;

import android.graphics.Point;
import android.view.MotionEvent;

/**
 * Follows the pointers of a touch. Pointers take slots 1 to maxPointers in the order they went
 * down; a pointer beyond maxPointers is not followed. For each event, the start point of a slot
 * is where its pointer is now and the end point where it was last accepted (by onTouchMove, or
 * where it went down). This one follows a single pointer.
 */
public class TouchTracker {
    public final int maxPointers;
    /** The masked action of the event. */
    public int action;
    /** The slot of the pointer the event is about, 0 for one not followed. */
    public int pointerCount;
    /** How many pointers are followed. */
    public int activeCount;
    /** Set once a second pointer joined the touch, until the next first down. */
    public boolean consumed;
    private final int[] ids;
    private final Point[] points;
    private final Point[] lastPoints;

    public TouchTracker() {
        this(1);
    }

    protected TouchTracker(int maxPointers) {
        this.maxPointers = maxPointers;
        ids = new int[maxPointers + 1];
        points = new Point[maxPointers + 1];
        lastPoints = new Point[maxPointers + 1];
        for (int i = 0; i <= maxPointers; i++) {
            ids[i] = -1;
            points[i] = new Point();
            lastPoints[i] = new Point();
        }
    }

    private int slotOf(int id) {
        for (int i = 1; i <= activeCount; i++) {
            if (ids[i] == id) {
                return i;
            }
        }
        return 0;
    }

    public void onTouchStart(MotionEvent event) {
        action = event.getActionMasked();
        int index = event.getActionIndex();
        int id = event.getPointerId(index);
        if (action == MotionEvent.ACTION_DOWN) {
            activeCount = 0;
            consumed = false;
        }
        int slot = slotOf(id);
        boolean down = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN;
        if (slot == 0 && down && activeCount < maxPointers) {
            slot = ++activeCount;
            ids[slot] = id;
        }
        for (int i = 0; i < event.getPointerCount(); i++) {
            int pointerSlot = slotOf(event.getPointerId(i));
            if (pointerSlot > 0) {
                points[pointerSlot].set((int) event.getX(i), (int) event.getY(i));
                if (down && pointerSlot == slot) {
                    lastPoints[pointerSlot].set(points[pointerSlot].x, points[pointerSlot].y);
                }
            }
        }
        if (activeCount > 1) {
            consumed = true;
        }
        pointerCount = slot;
    }

    /** The event was handled: its point is accepted, and a lifted pointer gives up its slot. */
    public void onTouchMove(MotionEvent event) {
        int slot = pointerCount;
        if (slot < 1 || slot > activeCount) {
            return;
        }
        lastPoints[slot].set(points[slot].x, points[slot].y);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP
                || action == MotionEvent.ACTION_CANCEL) {
            if (action != MotionEvent.ACTION_POINTER_UP) {
                activeCount = 0;
                return;
            }
            for (int i = slot; i < activeCount; i++) {
                ids[i] = ids[i + 1];
                points[i].set(points[i + 1].x, points[i + 1].y);
                lastPoints[i].set(lastPoints[i + 1].x, lastPoints[i + 1].y);
            }
            ids[activeCount--] = -1;
        }
    }

    /** Whether the pointer of this event moved more than slop from its accepted point. */
    public boolean isSwipe(int slop) {
        int slot = pointerCount;
        if (slot < 1 || slot > maxPointers) {
            return false;
        }
        return Math.abs(points[slot].x - lastPoints[slot].x) > slop
                || Math.abs(points[slot].y - lastPoints[slot].y) > slop;
    }

    public boolean isInvalidPointer(int slot) {
        return slot < 1 || slot > activeCount;
    }

    public boolean isActive() {
        return activeCount > 0;
    }

    public Point getStartPoint(int slot) {
        return slot >= 0 && slot <= maxPointers ? points[slot] : null;
    }

    public Point getEndPoint(int slot) {
        return slot >= 0 && slot <= maxPointers ? lastPoints[slot] : null;
    }
}
