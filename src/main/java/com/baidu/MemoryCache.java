package com.baidu;

public class MemoryCache {
}
