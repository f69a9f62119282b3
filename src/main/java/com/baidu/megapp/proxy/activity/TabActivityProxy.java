package com.baidu.megapp.proxy.activity;

/**
 * The host activity of plugin tab activities (MATabActivity).
 */
public class TabActivityProxy extends ActivityProxy {
}
