/*
 * A marker interface that declares no methods.
 */
package com.baidu.input.ime.cloudinput.ui;

public interface DismissListener {}
