package com.baidu;

public class FloatModeRunnable {
}
