/*
 * printStackTrace forwards to the exception's own printStackTrace. The w and d overloads have
 * empty bodies and output nothing.
 */
package com.baidu.browser.explorer.utils;

/**
 * 日志打印工具
 * 
 */
public class BdLog {

    private static final String[] TAGS = {"BdLog"};

    public static void printStackTrace(Exception e) {
        e.printStackTrace();
    }

    public static void w(String msg){
    }

    public static void w(String msg, Throwable tr){
    }

    public static void d(String msg){
    }
}
