/*
 * BaseShareHandler variant that keeps the base share config list and the base Intent handling.
 */
package com.baidu;

import android.content.Context;

@Deprecated
final class DefaultShareHandler extends BaseShareHandler {
	DefaultShareHandler(Context context,int from){
		super(context, from);
	}

	@Override
	protected String getConfigKey(){
		return "share";
	}
}
