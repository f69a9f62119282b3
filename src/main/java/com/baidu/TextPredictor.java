package com.baidu;

public class TextPredictor {
}
