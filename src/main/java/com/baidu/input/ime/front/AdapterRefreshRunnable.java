/*
 * Posted through the panel once a symbol load finishes, so the list adapter redraws its rows.
 */
package com.baidu.input.ime.front;

class AdapterRefreshRunnable implements Runnable {
    final SymbolLoadRunnable loader;

    AdapterRefreshRunnable(SymbolLoadRunnable symbolLoadRunnable) {
        this.loader = symbolLoadRunnable;
    }

    @Override
    public void run() {
        this.loader.adapter.notifyDataSetChanged();
    }
}
