package com.baidu;

public class Statistics {
}
