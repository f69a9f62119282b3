package com.baidu;

public class DeviceInfoLinkHandler {
}
