package com.baidu;

public class TouchTracker {
}
