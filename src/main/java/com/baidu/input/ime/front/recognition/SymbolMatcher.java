/*
 * Contract for a recognizer: a whole-input test, a span search and a priority used to order
 * matchers.
 */
package com.baidu.input.ime.front.recognition;

public interface SymbolMatcher extends Comparable<SymbolMatcher> {
    public boolean match(String input);

    public SymbolData[] findSymbols(String input);

    public int getPriority();
}
