package com.baidu;

public class BackgroundTask {
}
