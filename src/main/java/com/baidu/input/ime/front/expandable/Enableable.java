/*
 * Interface with one method for switching an implementer's enabled state on or off.
 */
package com.baidu.input.ime.front.expandable;

public abstract interface Enableable {
  public abstract void setEnabled(boolean flag);
}
