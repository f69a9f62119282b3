package com.baidu;

public class DeviceInfo {
}
