package com.baidu;

public class StatisticsLogger {
}
