package com.baidu;

public class InputTraceWriter {
}
