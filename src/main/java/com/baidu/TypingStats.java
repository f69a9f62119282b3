package com.baidu;

public class TypingStats {
}
