package com.baidu.megapp.proxy.activity.root;

import com.baidu.megapp.proxy.activity.RootActivity;

/**
 * Root activity slot 10: the loading screen of the plugin that PluginLoader allocated this slot
 * to.
 */
public class RootActivity10 extends RootActivity {
}
