package com.baidu;

public interface DragCallback {
}
