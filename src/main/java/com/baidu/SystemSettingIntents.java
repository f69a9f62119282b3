package com.baidu;

public class SystemSettingIntents {
}
