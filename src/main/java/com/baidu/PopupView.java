package com.baidu;

public class PopupView {
}
