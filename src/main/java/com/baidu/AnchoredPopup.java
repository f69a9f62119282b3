/*
 * In float mode, each show or update call anchored to an AbstractKeyView is moved onto
 * Global.imeService.fullInputView instead. Most such calls also shift their offsets so the popup
 * still lands over the key after that change of anchor. The shift comes from getOffsetX and
 * getOffsetY. With useLeftAnchor set, they read the stored float position from InputSettings;
 * otherwise they use the candidate bar and soft keyboard heights. Outside float mode arguments
 * pass through, except that the absolute-position calls still add Global.getFloatOffsetY().
 */
package com.baidu;

import android.view.View;

import com.baidu.input.ime.editor.BasePopupWindow;
import com.baidu.input.pub.Global;

public class AnchoredPopup extends BasePopupWindow {
    private boolean useLeftAnchor = true;

    public AnchoredPopup(View contentView) {
        super(contentView);
    }

    public AnchoredPopup(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public void setUseLeftAnchor(boolean useLeft) {
        this.useLeftAnchor = useLeft;
    }

    /**
     * Depends only on the stored float top, not on the anchor: with a top of 960 the result is
     * -958, which lifts the popup from the full input view up to the floating keyboard.
     */
    public static int getCandidateOffsetY(View anchor) {
        return -InputSettings.getTop() + 2;
    }

    private final int getOffsetX(View anchor) {
        return this.useLeftAnchor ? InputSettings.getLeft() : 0;
    }

    private final int getOffsetY(View anchor) {
        // Without the left anchor, x stays put and y moves up by the candidate background height
        // plus the last soft keyboard height.
        return this.useLeftAnchor ? getCandidateOffsetY(anchor) : (-Global.candBackH) - Global.lastSoftH;
    }

    public void showAsDropDown(View anchor) {
        // This overload and update(View, int, int) only change the anchor and add no offset.
        if (Global.isFloatMode() && (anchor instanceof AbstractKeyView)) {
            anchor = Global.imeService.fullInputView;
        }
        super.showAsDropDown(anchor);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (Global.isFloatMode() && (parent instanceof AbstractKeyView)) {
            x += getOffsetX(parent);
            y += getOffsetY(parent);
            parent = Global.imeService.fullInputView;
        }
        // The float Y offset is added even outside float mode, unlike the drop-down calls.
        super.showAtLocation(parent, gravity, x, y + Global.getFloatOffsetY());
    }

    public void showAsDropDown(View anchor, int xoff, int yoff) {
        if (Global.isFloatMode() && (anchor instanceof AbstractKeyView)) {
            xoff += getOffsetX(anchor);
            yoff += getOffsetY(anchor);
            anchor = Global.imeService.fullInputView;
        }
        super.showAsDropDown(anchor, xoff, yoff);
    }

    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        if (Global.isFloatMode() && (anchor instanceof AbstractKeyView)) {
            xoff += getOffsetX(anchor);
            yoff += getOffsetY(anchor);
            anchor = Global.imeService.fullInputView;
        }
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }

    public void update(int x, int y, int width, int height) {
        if (Global.isFloatMode()) {
            // This overload shifts the coordinates in float mode whatever the anchor, since it
            // takes none.
            x += getOffsetX(null);
            y += getOffsetY(null);
        }
        super.update(x, y + Global.getFloatOffsetY(), width, height);
    }

    public void update(View anchor, int xoff, int yoff) {
        if (Global.isFloatMode() && (anchor instanceof AbstractKeyView)) {
            anchor = Global.imeService.fullInputView;
        }
        super.update(anchor, xoff, yoff);
    }

    public void update(View anchor, int xoff, int yoff, int width, int height) {
        if (Global.isFloatMode() && (anchor instanceof AbstractKeyView)) {
            xoff += getOffsetX(anchor);
            yoff += getOffsetY(anchor);
            anchor = Global.imeService.fullInputView;
        }
        super.update(anchor, xoff, yoff, width, height);
    }

    public void update(int x, int y, int width, int height, boolean force) {
        if (Global.isFloatMode()) {
            // This overload ignores the stored position and only moves y up 2 pixels in float mode
            // with the left anchor.
            y += this.useLeftAnchor ? -2 : 0;
        }
        super.update(x, y, width, height, force);
    }

    public void update() {
        super.update();
    }

    public void update(int width, int height) {
        super.update(width, height);
    }
}
