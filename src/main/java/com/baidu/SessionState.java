package com.baidu;

public class SessionState {
}
