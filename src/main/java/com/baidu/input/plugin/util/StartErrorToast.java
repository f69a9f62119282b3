/*
 * Runnable that shows a short toast with the plugin start error string, built from the application
 * context rather than from an Activity.
 */
package com.baidu.input.plugin.util;

import android.widget.Toast;

import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.R;

class StartErrorToast  implements Runnable {
	
	final PluginUtil pluginUtil;
	
	StartErrorToast(PluginUtil pluginUtil) {
		
		this.pluginUtil = pluginUtil;
	}

	@Override
	public void run() {
		
		Toast.makeText(GlobalState.getAppContext(), GlobalState.getAppContext().getString(R.string.plugin_start_error), Toast.LENGTH_SHORT).show();
    }
		
}
