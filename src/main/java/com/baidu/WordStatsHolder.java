package com.baidu;

public class WordStatsHolder {
}
