package com.baidu;

public class RecentWords {
}
