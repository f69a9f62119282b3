package com.baidu;

public class ThemeColors {
}
