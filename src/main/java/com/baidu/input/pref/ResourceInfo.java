/*
 * Holds metadata for a downloadable resource and checks that every field is filled in.
 */
package com.baidu.input.pref;

import android.text.TextUtils;

/**
 * 资源数据
 * 
 * 
 */
public class ResourceInfo {
    /** 资源名称 */
    public String name;
    /** 资源路径 */
    public String path;
    /** 资源地址 */
    public String url;
    /** 资源大小 */
    public int size;
    /** 更新时间 */
    public int time;
    /** 资源校验和 */
    public String checksum;

    /**
     * 资源是否完整
     * 
     * @return 完整返回true，否则返回false
     */
    public final boolean isComplete() {
        // True only if all four strings are non-empty and size and time are positive. For example,
        // a size of 0 gives false.
        return !TextUtils.isEmpty(name) && !TextUtils.isEmpty(path)
                && !TextUtils.isEmpty(url) && (size > 0) && (time > 0) && 
					!TextUtils.isEmpty(checksum);
    }
}
