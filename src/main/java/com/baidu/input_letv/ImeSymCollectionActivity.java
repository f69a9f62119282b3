package com.baidu.input_letv;

import android.app.Activity;
import android.os.Bundle;

/**
 * Adds an entry to the symbol collection, or edits one: "key" is absent for a new entry, or the
 * entry's text and index joined by SymCollectionManageLayout.itemSeparator. The form,
 * SymCollectionAddLayout, reads the intent and saves the entry itself.
 */
public class ImeSymCollectionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sym_collection_add);
    }
}
