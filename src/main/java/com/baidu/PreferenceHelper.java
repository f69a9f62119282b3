package com.baidu;

public class PreferenceHelper {
}
