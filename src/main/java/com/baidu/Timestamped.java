/*
 * Supplies the millisecond time that ResponseCache compares with the clock to age entries.
 */
package com.baidu;

public interface Timestamped 
{
    public long getTimestamp();
}
