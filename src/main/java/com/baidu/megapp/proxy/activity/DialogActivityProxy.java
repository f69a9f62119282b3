package com.baidu.megapp.proxy.activity;

/**
 * The host activity of plugin activities that show as dialogs (MADialogActivity).
 */
public class DialogActivityProxy extends ActivityProxy {
}
