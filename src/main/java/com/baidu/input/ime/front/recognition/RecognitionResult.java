/*
 * Pairs the symbols the recognizer kept with the one chosen for display, which is null when
 * pickBest finds no suitable candidate.
 */
package com.baidu.input.ime.front.recognition;

import java.util.List;

public class RecognitionResult {
    final List<SymbolData> symbols;
    final SymbolData bestSymbol;
    
    public RecognitionResult(List<SymbolData> symbols, SymbolData bestSymbol) {
        super();
        this.symbols = symbols;
        this.bestSymbol = bestSymbol;
    }

    public List<SymbolData> getSymbols() {
        return symbols;
    }

    public SymbolData getBestSymbol() {
        return bestSymbol;
    }
}
