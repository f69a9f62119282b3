package com.baidu.input.ime.front.floatwindow;

import android.content.Context;

/**
 * The Class FloatViewFactory, Creating different parts of the
 * float window.
 */
public class FloatViewFactory {
  /**
   * Creates the icon view.
   * @param context the context
   * @return the float icon view
   */
  public FloatIconView createIconView(Context context) {
    // Every call builds a new, uncached view bound to the given context; the caller owns the
    // returned instance.
    FloatIconView iconView = new FloatIconView(context);
    return iconView;
  }

  /**
   * Creates the hotspot view.
   * @param context the context
   * @return the float hotspot view
   */
  public FloatHotspotView createHotspotView(Context context) {
    FloatHotspotView hotspotView = new FloatHotspotView(context);
    return hotspotView;
  }

  /**
   * Creates the banner view.
   * @param context the context
   * @return the float banner view
   */
  public FloatBannerView createBannerView(Context context) {
    FloatBannerView bannerView = new FloatBannerView(context);
    return bannerView;
  }

  /**
   * Creates the content view.
   * @param context the context
   * @return the view
   */
  public FloatContentView createContentView(Context context) {
    FloatContentView contentView = new FloatContentView(context);
    return contentView;
  }

  /**
   * Creates the slip hint view.
   * @param context the context
   * @return the view
   */
  public SlipHintView createFloatMenuView(Context context) {
    // Despite the method name, this returns a SlipHintView, created fresh on each call like the
    // other views.
    SlipHintView menuView = new SlipHintView(context);
    return menuView;
  }
}
