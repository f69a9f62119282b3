package com.baidu;

public class StatisticsHelper {
}
