package com.baidu.megapp.proxy.activity.root;

import com.baidu.megapp.proxy.activity.RootActivity;

/**
 * Root activity slot 9: the loading screen of the plugin that PluginLoader allocated this slot
 * to.
 */
public class RootActivity9 extends RootActivity {
}
