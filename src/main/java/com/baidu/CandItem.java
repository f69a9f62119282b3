package com.baidu;

public class CandItem {
}
