/*
 * Maps each plugin service class to one of ten numbered proxy service classes, with separate pools
 * for intent services and plain services. The singleton remembers each mapping, so repeat requests
 * for a class return the same proxy.
 */
package com.baidu;

import com.baidu.megapp.ma.MAIntentService;
import com.baidu.megapp.ma.MAService;

import java.util.HashMap;

public class ServiceProxyAllocator {
	private static ServiceProxyAllocator instance;
	private HashMap<Class<?>, Class<?>> proxyMap;
	private int serviceProxyCount;
	private int intentServiceProxyCount;

	private ServiceProxyAllocator() {
		proxyMap = new HashMap();
		serviceProxyCount = 0;
		intentServiceProxyCount = 0;
	}

	public static synchronized ServiceProxyAllocator getInstance() {
		if (instance == null) {
			instance = new ServiceProxyAllocator();
		}
		return instance;
	}

	/**
	 * Numbers are never given back, so the eleventh distinct class of one kind throws. Intent
	 * services are tested first; a class of neither kind leaves the name empty and Class.forName
	 * fails.
	 */
	public Class<?> getProxyClass(Class<?> targetClass) throws Exception {
		Class proxyClass = (Class) proxyMap.get(targetClass);
		if (proxyClass == null) {
			String proxyClassName = "";
			if (MAIntentService.class.isAssignableFrom(targetClass)) {
				if (intentServiceProxyCount == 10) {
					throw new Exception("can not find service,Has started 10 Intentservice");
				}

				intentServiceProxyCount += 1;
				proxyClassName = "com.baidu.megapp.proxy.service.IntentServiceProxy"+ intentServiceProxyCount;
			} else if (MAService.class.isAssignableFrom(targetClass)) {
				if (serviceProxyCount == 10) {
					throw new Exception("can not find service,Has started 10 service");
				}

				serviceProxyCount += 1;
				proxyClassName = "com.baidu.megapp.proxy.service.ServiceProxy"+ serviceProxyCount;
			}
			proxyClass = Class.forName(proxyClassName);
			proxyMap.put(targetClass, proxyClass);
		}
		return proxyClass;
	}
}
