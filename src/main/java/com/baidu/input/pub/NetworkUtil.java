package com.baidu.input.pub;

public class NetworkUtil {
}
