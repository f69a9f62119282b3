package com.baidu;

public abstract class BaseRenderer extends TouchKeyHandler {
}
