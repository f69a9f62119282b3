package com.baidu.megapp.proxy.activity;

/**
 * The host activity of plugin preference activities (MAPreferenceActivity).
 */
public class PreferenceActivityProxy extends ActivityProxy {
}
