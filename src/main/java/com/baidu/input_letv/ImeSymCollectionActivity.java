package com.baidu.input_letv;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.baidu.input.emojis.EmojiPkgCache;
import com.baidu.input.emojis.EmojiPkgManager;
import com.baidu.input.emojis.ExtendedEmojiPackage;
import com.baidu.input.layout.store.emoji.SymCollectionManageLayout;
import com.baidu.input.pub.GlobalState;

import java.util.ArrayList;

/**
 * Adds an entry to the symbol collection, or edits one: "key" is absent for a new entry, or the
 * entry's text and index joined by SymCollectionManageLayout.itemSeparator.
 */
public class ImeSymCollectionActivity extends Activity implements View.OnClickListener {
    private EditText symText;
    private int index = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String key = getIntent().getStringExtra("key");
        String text = null;
        if (key != null) {
            int sep = key.lastIndexOf(SymCollectionManageLayout.itemSeparator);
            if (sep >= 0) {
                text = key.substring(0, sep);
                try {
                    index = Integer.parseInt(key.substring(sep + SymCollectionManageLayout.itemSeparator.length()));
                } catch (NumberFormatException e) {
                    index = -1;
                }
            }
        }
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        symText = new EditText(this);
        if (text != null) {
            symText.setText(text);
        }
        page.addView(symText);
        Button save = new Button(this);
        save.setText(R.string.bt_confirm);
        save.setOnClickListener(this);
        page.addView(save);
        setContentView(page);
    }

    @Override
    public void onClick(View v) {
        String text = symText.getText().toString();
        if (text.trim().length() == 0) {
            finish();
            return;
        }
        ExtendedEmojiPackage info = EmojiPkgCache.loadPackage(this, "collection", false);
        ArrayList<String> names = new ArrayList<String>();
        if (info != null && info.items != null) {
            for (int i = 0; i < info.items.size(); i++) {
                names.add(info.items.get(i).text);
            }
        }
        if (info == null) {
            info = new ExtendedEmojiPackage();
            info.mName = "collection";
            info.author = info.mName;
            info.detailUrl = "0";
            info.coverUrl = "0";
            info.folderName = "" + EmojiPkgManager.DefaultEmoji.SYM_CHAR_COLLECTION.getId();
        }
        if (index >= 0 && index < names.size()) {
            names.set(index, text);
        } else {
            names.add(text);
        }
        EmojiPkgCache.savePackage(GlobalState.sysFilePath + "collection", names, 0, info);
        finish();
    }
}
