// Stand-in for the plugin framework's MAPreferenceActivity: marks a plugin's preference activity, which gets its own proxy.
package com.baidu.megapp.ma;

public class MAPreferenceActivity extends MAListActivity {
}
