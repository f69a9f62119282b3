package com.baidu;

public class PanelLayout {
}
