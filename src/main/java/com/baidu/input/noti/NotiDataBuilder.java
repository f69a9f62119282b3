/*
 * Collects NotiData fields. setKey, setTitle and setClickAction return the builder for chaining;
 * setCancelable and setCategory return nothing. build hands this builder to NotiData, which copies
 * the current values.
 */
package com.baidu.input.noti;

public final class NotiDataBuilder {
  AbsNotiClick clickAction;
  int category;
  int key;
  String title;
  boolean cancelable;

  public NotiDataBuilder() {
    // Category and key stay -1 unless their setters are called.
    category = -1;
    key = -1;
  }

  public void setCancelable(boolean value) {
    cancelable = value;
  }

  public void setCategory(int value) {
    category = value;
  }

  public final NotiDataBuilder setKey(int value) {
    key = value;
    return this;
  }

  public final NotiDataBuilder setTitle(String value) {
    title = value;
    return this;
  }

  public final NotiDataBuilder setClickAction(AbsNotiClick value) {
    clickAction = value;
    return this;
  }

  public final NotiData build() {
    return new NotiData(this);
  }
}
