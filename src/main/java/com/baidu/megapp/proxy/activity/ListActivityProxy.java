package com.baidu.megapp.proxy.activity;

/**
 * The host activity of plugin list activities (MAListActivity).
 */
public class ListActivityProxy extends ActivityProxy {
}
