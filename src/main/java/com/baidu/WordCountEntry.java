package com.baidu;

public class WordCountEntry {
}
