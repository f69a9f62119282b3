/*
 * Stores a timestamp set by the caller and returns it through Timestamped for ResponseCache's age
 * checks.
 */
package com.baidu;

public class TimestampHolder implements Timestamped 
{
    protected long timestamp;
    
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
    
    @Override
    public long getTimestamp() {
        return timestamp;
    }
}
