// Stand-in for the plugin framework's MAFragmentActivity: marks a plugin's fragment activity, which gets its own proxy.
package com.baidu.megapp.ma;

public class MAFragmentActivity extends MAActivity {
}
