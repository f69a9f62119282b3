package com.baidu;

public class ClipHelper {
}
