package com.baidu;

public class DeviceInfoCollector {
}
