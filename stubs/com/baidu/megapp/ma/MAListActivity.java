// Stand-in for the plugin framework's MAListActivity: marks a plugin's list activity, which gets its own proxy.
package com.baidu.megapp.ma;

public class MAListActivity extends MAActivity {
}
