package com.baidu;

public class StoragePaths {
}
