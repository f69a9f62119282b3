/*
 * Collects HTTP request parameters as single values per key plus lists of values per key. It
 * renders them three ways: a URL-encoded form entity, an encoded query string, or a raw key=value
 * string from toString. put fills only mParams; listParams is protected and is read by every
 * output method. Both renderers list single values first and list values second, and they drop
 * empty list values.
 */
package com.baidu;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class RequestParams {
    /**
     * One value per key; a repeated put overwrites the earlier value.
     */
    protected HashMap<String, String> mParams = new HashMap();
    /**
     * Each key may carry several values, and each value is emitted as its own key=value pair.
     */
    protected HashMap<String, ArrayList<String>> listParams = new HashMap();

    public RequestParams() {
    }

    /**
     * Copies entries through put, so entries with an empty key or value are dropped.
     */
    public RequestParams(Map<String, String> source) {
        this();
        if (source != null) {
            Iterator iterator = source.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry<String, String> entry = (Entry) iterator.next();
                put((String) entry.getKey(), (String) entry.getValue());
            }
        }
    }

    public void put(String key, String value) {
        // Null or empty keys and values are ignored rather than stored, so they never reach any
        // output.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            this.mParams.put(key, value);
        }
    }

    /**
     * Returns null if UTF-8 is reported unsupported; otherwise the pair list is encoded as a form
     * body.
     */
    public HttpEntity toEntity() {
        HttpEntity entity = null;
        try {
            entity = new UrlEncodedFormEntity(toPairList(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        return entity;
    }

    public final String toQueryString() {
        // Percent-encodes names and values, unlike toString.
        return URLEncodedUtils.format(toPairList(), "UTF-8");
    }

    /**
     * Keys and values appear unescaped, e.g. a=1 and b=x y give a=1&b=x y in some order.
     */
    public final String toString() {
        return buildQuery().toString();
    }

    /**
     * Iteration order within each map follows HashMap, so it is not stable between instances.
     */
    protected StringBuilder buildQuery() {
        StringBuilder sb = new StringBuilder();
        Iterator iterator = this.mParams.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<String, String> entry = (Entry) iterator.next();
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append((String) entry.getKey()).append("=").append((String) entry.getValue());
        }
        iterator = this.listParams.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<String, ArrayList<String>> entry = (Entry) iterator.next();
            // One separator goes before each list key once anything has been written; empty values
            // are skipped, so ids with [1, "", 3] gives ids=1&ids=3.
            if (sb.length() > 0) {
                sb.append("&");
            }
            String key = (String) entry.getKey();
            boolean isFirst = true;
            Iterator valueIterator = ((ArrayList) entry.getValue()).iterator();
            while (valueIterator.hasNext()) {
                String value = (String) valueIterator.next();
                if (!TextUtils.isEmpty(value)) {
                    if (!isFirst) {
                        sb.append("&");
                    }
                    isFirst = false;
                    sb.append(key).append("=").append(value);
                }
            }
        }
        return sb;
    }

    /**
     * Uses the same order and empty-value filtering as buildQuery, but builds name-value pairs for
     * the encoding helpers.
     */
    private List<BasicNameValuePair> toPairList() {
        List<BasicNameValuePair> resultList = new LinkedList();
        Iterator iterator = this.mParams.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<String, String> entry = (Entry) iterator.next();
            resultList.add(new BasicNameValuePair((String) entry.getKey(), (String) entry.getValue()));
        }
        iterator = this.listParams.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<String, ArrayList<String>> entry = (Entry) iterator.next();
            String key = (String) entry.getKey();
            Iterator valueIterator = ((ArrayList) entry.getValue()).iterator();
            while (valueIterator.hasNext()) {
                String value = (String) valueIterator.next();
                if (!TextUtils.isEmpty(value)) {
                    resultList.add(new BasicNameValuePair(key, value));
                }
            }
        }
        return resultList;
    }
}
