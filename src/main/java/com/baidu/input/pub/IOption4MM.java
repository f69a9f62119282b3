/*
 * Declares an empty interface with no methods, constants or supertypes.
 */
package com.baidu.input.pub;

public interface IOption4MM {
}
