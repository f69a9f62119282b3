package com.baidu.input.ime.editor.popupdelegate;

import android.graphics.Rect;

import com.baidu.input.ime.editor.EditorPopupView;
import com.baidu.input.pub.GlobalState;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The emoticon menu: the emoticons of the bundled "syms/emoticon" package, one a row. A row is
 * committed to the editor and closes the menu.
 */
public class MenuPopupDelegate extends PopupState {
    private static final String EMOTICONS = "syms/emoticon";

    public MenuPopupDelegate(EditorPopupView editor) {
        super(editor);
        items = loadEmoticons();
    }

    /** Points the menu at rect, the hint area of the candidate bar; null keeps the current key. */
    public void setAnchor(Rect rect) {
        if (rect != null) {
            GlobalState.keyRect = new Rect(rect);
        }
    }

    /** The "Name" of each entry of the package's "List"; none when it cannot be read. */
    private String[] loadEmoticons() {
        try {
            InputStream in = imeService.getAssets().open(EMOTICONS);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            JSONArray list = new JSONObject(out.toString("UTF-8")).getJSONArray("List");
            String[] names = new String[list.length()];
            for (int i = 0; i < names.length; i++) {
                names[i] = list.getJSONObject(i).optString("Name");
            }
            return names;
        } catch (IOException e) {
            return new String[0];
        } catch (JSONException e) {
            return new String[0];
        }
    }

    @Override
    protected void onItemClick(int index) {
        editor.dismiss();
        inputState.commitText(items[index]);
    }
}
