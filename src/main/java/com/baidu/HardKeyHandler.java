package com.baidu;

public abstract class HardKeyHandler {
}
