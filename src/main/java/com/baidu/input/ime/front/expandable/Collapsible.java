/*
 * Callback interface with one hook, onCollapse, for implementers that react to collapsing.
 */
package com.baidu.input.ime.front.expandable;

public abstract interface Collapsible {
  void onCollapse();
}
