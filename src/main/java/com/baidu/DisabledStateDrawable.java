/*
 * Wraps a single drawable in a one-layer LayerDrawable whose look follows the view state: pressed
 * while enabled applies a darkening color filter, disabled removes the filter and sets alpha to
 * 100, and any other state removes the filter at full alpha.
 */
package com.baidu;

import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

public class DisabledStateDrawable extends LayerDrawable {

  protected ColorFilter pressedColorFilter;
  protected int disabledAlpha;
  protected int enabledAlpha;

  public DisabledStateDrawable(Drawable drawable) {
    super(new Drawable[]{drawable});
    // Multiplies red, green and blue by 0xCC/255 (about 0.8) and adds 1 to blue, so the pressed
    // image is slightly darker.
    this.pressedColorFilter = new LightingColorFilter(0xFFCCCCCC, 0x00000001);
    this.disabledAlpha = 100;
    this.enabledAlpha = 0xFF;
  }

  @Override
  protected boolean onStateChange(int[] states) {
    boolean enabled = false;
    boolean pressed = false;

    for (int state : states) {
      if (state == android.R.attr.state_enabled)
        enabled = true;
      else if (state == android.R.attr.state_pressed)
        pressed = true;
    }

    // Mutates first so the filter and alpha changes do not reach other drawables sharing the same
    // constant state.
    mutate();
    if (enabled && pressed) {
      setColorFilter(pressedColorFilter);
    } else if (!enabled) {
      setColorFilter(null);
      setAlpha(disabledAlpha);
    } else {
      setColorFilter(null);
      setAlpha(enabledAlpha);
    }

    invalidateSelf();

    return super.onStateChange(states);
  }

  @Override
  public boolean isStateful() {
    return true;
  }
}
