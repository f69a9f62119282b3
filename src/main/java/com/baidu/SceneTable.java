package com.baidu;

public class SceneTable {
}
