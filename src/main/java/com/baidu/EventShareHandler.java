/*
 * BaseShareHandler variant that differs only in reading the event_share config list.
 */
package com.baidu;

import android.content.Context;

@Deprecated
final class EventShareHandler extends BaseShareHandler {
	EventShareHandler(Context context,int from){
		super(context, from);
	}
	
	@Override
	protected String getConfigKey(){
		return "event_share";
	}
}
