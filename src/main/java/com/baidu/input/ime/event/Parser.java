/*
 * Generic contract for turning JSON text into a list of items, implemented by OperatingBeanParser.
 */
package com.baidu.input.ime.event;

import java.util.List;

public interface Parser<T> {
    public List<T> parse(String jsonArray);
}
