/*
 * Shows the saved side-list words of one keyboard type group in a multi-line text box. On confirm
 * it writes them back as UTF-8 text, or deletes the file when the box is empty. Both buttons end
 * by finishing, but only confirm writes. configChanged is set only after a delete or a successful
 * write, so a failed write leaves the screen open and the flag untouched.
 */
package com.baidu.input_letv;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.input.ime.editor.Editor;
import com.baidu.input.pub.GlobalState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Edits the side-list words of one keyboard type group ("langtype"), one word a line. They are
 * kept in the text file that Editor.loadWords reads; "label" gives the words shown now.
 */
public class ImeListEditorActivity extends Activity implements View.OnClickListener {
    private EditText wordsText;
    private Button saveButton;
    private Button resetButton;
    private int typeGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        typeGroup = getIntent().getIntExtra("langtype", 0);
        // The group is cast to a byte here and again when the file name is built, so both use the
        // same value: a "langtype" of 200 becomes -56 in each.
        String[] words = Editor.loadWords((byte) typeGroup);
        // With no saved words, the labels passed by the caller are shown; if both are null, the
        // box starts empty.
        if (words == null) {
            words = getIntent().getStringArrayExtra("label");
        }
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        wordsText = new EditText(this);
        wordsText.setMinLines(6);
        if (words != null) {
            wordsText.setText(TextUtils.join("\n", words));
        }
        // Zero height with weight 1 lets the text box take whatever height the button row leaves.
        page.addView(wordsText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout buttons = new LinearLayout(this);
        saveButton = new Button(this);
        saveButton.setText(R.string.bt_confirm);
        saveButton.setOnClickListener(this);
        resetButton = new Button(this);
        resetButton.setText(R.string.bt_cancel);
        resetButton.setOnClickListener(this);
        buttons.addView(saveButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(resetButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        page.addView(buttons);
        setContentView(page);
    }

    @Override
    public void onClick(View v) {
        if (v == saveButton) {
            // Trim removes only leading and trailing whitespace, so blank lines between words are
            // kept in the file.
            String text = wordsText.getText().toString().trim();
            File file = new File(GlobalState.sysFilePath + "list_" + (byte) typeGroup + ".txt");
            if (text.length() == 0) {
                // No words: the layout's own labels come back.
                file.delete();
            } else {
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(file);
                    out.write(text.getBytes("UTF-8"));
                } catch (IOException e) {
                    Toast.makeText(this, R.string.syn_failed, Toast.LENGTH_SHORT).show();
                    // Returning here skips both the config flag and finish, so the user can try
                    // again.
                    return;
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
            GlobalState.configChanged = true;
        }
        finish();
    }
}
