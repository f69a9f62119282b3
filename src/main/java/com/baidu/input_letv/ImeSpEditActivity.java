/*
 * Loads a shuangpin key table file from the system file path into an edit box and writes the
 * edited text back as UTF-8 when the confirm button is pressed. The "key" extra picks the file: 6
 * selects system file index 3, and anything else selects index 2. A successful save sets
 * GlobalState.configChanged and closes the screen, while a failed write shows a toast and keeps
 * the screen open.
 */
package com.baidu.input_letv;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.PubFileUtil;
import com.baidu.input.pub.ResourceStrings;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Edits a shuangpin key table as text: "key" 2 is the 26-key table (the first key code file),
 * 6 the ten-key one (the second, which the settings page checks for before opening this screen).
 */
public class ImeSpEditActivity extends Activity implements View.OnClickListener {
    private EditText tableText;
    private Button saveButton;
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResourceStrings.loadResources(this, false);
        // A missing extra means 2, the 26-key table.
        byte key = getIntent().getByteExtra("key", (byte) 2);
        // Only 6 maps to index 3; every other value, including unexpected ones such as 4, maps to
        // index 2.
        path = GlobalState.sysFilePath + ResourceStrings.sysFiles[key == 6 ? 3 : 2];
        // A null result leaves the box empty, and saving then creates the file from the typed
        // text.
        byte[] data = PubFileUtil.readBytes(path);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        tableText = new EditText(this);
        if (data != null) {
            try {
                // An unsupported encoding would throw UnsupportedEncodingException, an
                // IOException, which is caught and leaves the box empty.
                tableText.setText(new String(data, "UTF-8"));
            } catch (IOException e) {
            }
        }
        // Weight 1 with zero height lets the text take all the space above the button.
        page.addView(tableText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        saveButton = new Button(this);
        saveButton.setText(R.string.bt_confirm);
        saveButton.setOnClickListener(this);
        page.addView(saveButton);
        setContentView(page);
    }

    @Override
    public void onClick(View v) {
        FileOutputStream out = null;
        try {
            // Opening the stream truncates the existing file, so a write that fails part way can
            // leave it short.
            out = new FileOutputStream(path);
            out.write(tableText.getText().toString().getBytes("UTF-8"));
            // Set only after the write succeeded; on an exception the screen stays open with the
            // text kept.
            GlobalState.configChanged = true;
            finish();
        } catch (IOException e) {
            Toast.makeText(this, R.string.syn_failed, Toast.LENGTH_SHORT).show();
        } finally {
            // Closed in every case, and errors from closing are ignored.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
