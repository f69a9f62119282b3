package com.baidu.megapp.proxy.service;

import com.baidu.megapp.proxy.ServiceProxy;

/**
 * Host service slot 10 for a plugin service; ServiceProxyAllocator hands the slots out by number.
 */
public class ServiceProxy10 extends ServiceProxy {
}
