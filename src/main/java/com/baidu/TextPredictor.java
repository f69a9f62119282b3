package com.baidu;

import android.view.inputmethod.EditorInfo;

import com.baidu.input_letv.ImeService;

import java.util.HashMap;
import java.util.Map;

/**
 * Remembers, per editor (app and field), the text last sent from it and where the candidate
 * selection stood, so that the next visit can offer them again.
 */
public final class TextPredictor {
    private static final int MAX_LENGTH = 32;
    private final ImeService service;
    private final Map<String, String> lastTexts = new HashMap<String, String>();
    private final Map<String, Integer> selections = new HashMap<String, Integer>();
    private final StringBuilder typed = new StringBuilder();
    private String editorKey;
    private int selectedIndex;

    public TextPredictor(ImeService service) {
        this.service = service;
    }

    /** A new editor gets focus; returns the selection remembered for it, 0 for none. */
    public int recordInfo(EditorInfo info) {
        typed.setLength(0);
        editorKey = info == null ? null : info.packageName + "#" + info.fieldId;
        Integer index = editorKey == null ? null : selections.get(editorKey);
        selectedIndex = index == null ? 0 : index;
        return selectedIndex;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /** The text last sent from this editor, or "" when there is none. */
    public String getHintText() {
        String text = editorKey == null ? null : lastTexts.get(editorKey);
        return text == null ? "" : text;
    }

    /**
     * Records a key: event 1 adds a typed character (group 0; event 5 comes with it and adds
     * none), event 0 is an edit key; the enter key (code 36) keeps what was typed as this
     * editor's text, a delete (code 1) takes back the last character.
     */
    public void record(byte event, int group, int code) {
        switch (event) {
            case 0:
                if (code == 36) {
                    if (editorKey != null && typed.length() > 0) {
                        lastTexts.put(editorKey, typed.toString());
                        selections.put(editorKey, selectedIndex);
                    }
                    typed.setLength(0);
                } else if (code == 1 && typed.length() > 0) {
                    typed.setLength(typed.length() - 1);
                }
                break;
            case 1:
                if (group == 0 && code > 0x20 && code < 0xFFFF && typed.length() < MAX_LENGTH) {
                    typed.append((char) code);
                }
                break;
            default:
                break;
        }
    }

    public void reset() {
        typed.setLength(0);
    }
}
