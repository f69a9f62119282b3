package com.baidu;

public class KeyInfo {
}
