package com.baidu;

public final class MultiTouchTracker extends TouchTracker {
}
