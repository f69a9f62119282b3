package com.baidu.megapp.proxy.service;

import com.baidu.megapp.proxy.ServiceProxy;

/**
 * Host service slot 9 for a plugin intent service; ServiceProxyAllocator hands the slots out by
 * number.
 */
public class IntentServiceProxy9 extends ServiceProxy {
}
