/*
 * Declares an empty interface, so implementing it requires no methods.
 */
package com.baidu.input.pub;

public interface IOption4Search {
}
