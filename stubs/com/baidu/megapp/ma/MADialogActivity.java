// Stand-in for the plugin framework's MADialogActivity: marks a plugin's dialog activity, which gets its own proxy.
package com.baidu.megapp.ma;

public class MADialogActivity extends MAActivity {
}
