/*
 * Single-method callback that receives a screen index when notified.
 */
package com.baidu.input.layout.store.boutique;

public interface ScreenChangeListener {
  
  void onScreenChanged(int index);
  
}
