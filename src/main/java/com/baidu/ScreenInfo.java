package com.baidu;

public class ScreenInfo {
}
