package com.baidu;

public class ImeRuntimeState {
}
