package com.baidu;

public class BaseUtils {
}
