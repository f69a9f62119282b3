/*
 * Holds one recognized span: half-open offsets, the extracted text, a type and the producing
 * matcher's priority. Its ShortcutSource methods forward to the type, so a symbol acts, looks and
 * offers options exactly as its type does, returning 0 or null when the type is null. The two
 * comparators order symbols by position or by the type's display rank. Equality and hashing depend
 * on the span alone.
 */
package com.baidu.input.ime.front.recognition;

import android.content.Context;

import java.util.Comparator;

public class SymbolData implements ShortcutSource{
    public static final Comparator<SymbolData> START_COMPARATOR = new StartComparator();
    public static final Comparator<SymbolData> VISIBILITY_COMPARATOR = new VisibilityComparator();
    /**
     * Package-visible so that StartComparator reads it without the getter.
     */
    final int start;
    private final int end;
    /**
     * Priority of the matcher that produced this symbol, which SymbolRecognizer compares while
     * merging results.
     */
    private final int priority;
    private final SymbolData$SymbolType type;
    private final String content;

    public SymbolData(int start, int end, String content, SymbolData$SymbolType type, int priority) {
        this.start = start;
        this.end = end;
        this.content = content;
        this.type = type;
        this.priority = priority;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public SymbolData$SymbolType getType() {
        return type;
    }

    public int getPriority() {
        return priority;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return content;
    }

    /**
     * Checks whether the ranges of the two data overlap.
     */
    public boolean overlaps(SymbolData data) {
        // Ranges are half-open, so [2,5) and [4,8) overlap because 4 < 5, while [2,5) and [5,8) do
        // not. True when this range's start or end falls inside data's range, or this range
        // encloses data's range.
        return (start >= data.start && start < data.end)
                || (end > data.start && end <= data.end)
                || (start <= data.start && end >= data.end);
    }

    /**
     * Hashes only end and start, consistent with equals.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + end;
        result = prime * result + start;
        return result;
    }

    /**
     * Two symbols with the same span are equal even when their type or content differs, and
     * SymbolRecognizer treats an equal symbol as already present.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        SymbolData other = (SymbolData) obj;
        if (end != other.end)
            return false;
        if (start != other.start)
            return false;
        return true;
    }

    /**
     * Acts on the data argument, not on this symbol's own content, through the type's execute.
     */
    @Override
    public boolean execute(Context context, SymbolData data) {
        if(type != null){
            return type.execute(context, data);
        }
        return false;
    }

    @Override
    public int getIconRes(Context context) {
        if(type != null){
            return type.getIconRes(context);
        }
        return 0;
    }

    @Override
    public int getTitleRes(Context context) {
        if(type != null){
            return type.getTitleRes(context);
        }
        return 0;
    }
    
    @Override
    public int getBannerRes(Context context) {

        if(type != null){
            return type.getBannerRes(context);
        }
        
        return 0;
    }

    @Override
    public ShortcutOption[] getShortcutOptions() {
        if(type != null){
            return type.getShortcutOptions();
        }
        return null;
    }
    
}
