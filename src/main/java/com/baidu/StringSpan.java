/*
 * Records a mode, a start and end index and a count for the owning composer. The constructor
 * stores them without any checks.
 */
package com.baidu;

class StringSpan {
    final ImeComposer owner;
    byte mode;
    int startIndex;
    int endIndex;
    int count;

    public StringSpan(ImeComposer composer, byte mode, int startIndex, int endIndex, int count) {
        super();
        this.owner = composer;
        this.mode = mode;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.count = count;
    }

}
