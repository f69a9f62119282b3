package com.baidu.input.ime.handwriting;

public class HandWritingTraceOpt {
}
