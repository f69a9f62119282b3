package com.baidu;

public final class StandardTouchTracker extends TouchTracker {
}
