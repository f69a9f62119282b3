// Stand-in for the plugin framework's MATabActivity: marks a plugin's tab activity, which gets its own proxy.
package com.baidu.megapp.ma;

public class MATabActivity extends MAActivity {
}
