package com.baidu;

public class CuidEncoder {
}
