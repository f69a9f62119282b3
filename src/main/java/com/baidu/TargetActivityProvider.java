package com.baidu;

import com.baidu.megapp.ma.MAActivity;

/**
 * A host activity that runs a plugin's activity and hands it out.
 */
public interface TargetActivityProvider {

	MAActivity getTarget();
}
