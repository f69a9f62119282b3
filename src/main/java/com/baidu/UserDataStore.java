package com.baidu;

public class UserDataStore {
}
