package com.baidu;

public class ModeTable {
}
