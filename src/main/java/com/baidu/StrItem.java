/*
 * Stores a position, length, symbol and kind for the owning composer. toString joins them after a
 * fixed prefix; for example, index 3, length 2, symbol 'a' and kind 1 give
 * "@KpMohuStrItem:3#2#a#1".
 */
package com.baidu;

class StrItem {
    final ImeComposer owner;
    public byte kind;
    public int index;
    public int length;
    public char symbol;

    StrItem(ImeComposer composer, int index, int length, char symbol, byte kind) {
        this.owner = composer;
        this.index = index;
        this.length = length;
        this.symbol = symbol;
        this.kind = kind;
    }

    @Override
    public String toString() {
        return new StringBuilder("@KpMohuStrItem:").append(this.index).append("#").append(this.length).append("#").append(this.symbol).append("#").append(this.kind).toString();
    }
}
