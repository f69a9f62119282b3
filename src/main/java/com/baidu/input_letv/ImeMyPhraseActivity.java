/*
 * Switches one screen between two modes held in groupId. With -1 it shows the group list view;
 * with a group id it shows that group's phrases, read from the shared input core. The add button,
 * item taps and back all branch on that mode. Every phrase add, edit or delete goes through
 * inputCore.editPhrase with a byte mode (1 change, 2 delete, 3 add) and is followed by a full
 * reload of the list. Button titles and dialog texts are taken by index from the strings table
 * loaded in onCreate.
 */
package com.baidu.input_letv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.PhraseGroupListView;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.PhraseGPInfo;
import com.baidu.input.pub.PhraseInfo;
import com.baidu.input.pub.PubFileUtil;

import java.util.ArrayList;

/**
 * The personal phrase editor: the list of phrase groups, and the phrases of the group that is
 * opened, each with add, edit and delete.
 */
public class ImeMyPhraseActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /** Texts of this screen, read from the "phrase" text table. */
    public static String[] strings;
    /** The groups in the order that the group list shows them. */
    public ArrayList<PhraseGPInfo> phraseGroups;

    private PhraseGroupListView groupList;
    private Button addButton;
    private ListView phraseList;
    /**
     * Runs parallel to the shown rows: position i in the list view is phrases.get(i). loadPhrases
     * keeps this true by adding to both lists or to neither.
     */
    private final ArrayList<PhraseInfo> phrases = new ArrayList<PhraseInfo>();
    /**
     * -1 means the group list is showing; any value from 0 up is the open group.
     */
    private int groupId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        strings = PubFileUtil.read(this, "phrase");
        // The core is set up before either mode can use GlobalState.inputCore.
        GlobalState.initImeCore(this);
        groupList = new PhraseGroupListView(this);
        showGroups();
    }

    private void showGroups() {
        groupId = -1;
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        // A fresh button and layout are built on each switch, while the same groupList view is
        // reused.
        addButton = new Button(this);
        addButton.setText(strings[9]);
        addButton.setOnClickListener(this);
        page.addView(addButton);
        page.addView(groupList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(page);
        groupList.init();
    }

    /**
     * Opens the phrases of one group in place of the group list; back returns to the groups.
     */
    public final void initPhraseList(int gpId) {
        groupId = gpId;
        // Android lets a view have only one parent, so groupList is detached here so that
        // showGroups can add it to a new layout later.
        if (groupList.getParent() != null) {
            ((LinearLayout) groupList.getParent()).removeView(groupList);
        }
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        addButton = new Button(this);
        addButton.setText(strings[3]);
        addButton.setOnClickListener(this);
        page.addView(addButton);
        phraseList = new ListView(this);
        phraseList.setOnItemClickListener(this);
        phraseList.setOnItemLongClickListener(this);
        page.addView(phraseList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(page);
        loadPhrases();
    }

    private void loadPhrases() {
        phrases.clear();
        ArrayList<String> rows = new ArrayList<String>();
        // The count and the per-index reads are held together under the core's monitor, so other
        // code synchronizing on the core cannot run between them.
        synchronized (GlobalState.inputCore) {
            int count = GlobalState.inputCore.getPhraseCount(groupId);
            for (int i = 0; i < count; i++) {
                PhraseInfo phrase = new PhraseInfo();
                // A negative result drops that index. For example, a count of 5 with one failed
                // read shows 4 rows, and positions still match phrases.
                if (GlobalState.inputCore.PlPhraseGetInfo(phrase, i) >= 0) {
                    phrases.add(phrase);
                    rows.add(phrase.code + "  " + phrase.word);
                }
            }
        }
        phraseList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
    }

    @Override
    public void onClick(View v) {
        // In group mode the button adds a group through the group list; in phrase mode it opens an
        // empty phrase dialog.
        if (groupId < 0) {
            groupList.showPhraseEditDialog(true);
        } else {
            showPhraseDialog(null);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        showPhraseDialog(phrases.get(position));
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        new AlertDialog.Builder(this)
                .setItems(new CharSequence[] { strings[2], strings[1] }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            showPhraseDialog(phrases.get(position));
                        } else {
                            GlobalState.inputCore.editPhrase(phrases.get(position), (byte) 2);
                            loadPhrases();
                        }
                    }
                }).show();
        // Returning true consumes the long press, so onItemClick does not also open the edit
        // dialog.
        return true;
    }

    /**
     * Adds a phrase to the open group when phrase is null, else changes the given one.
     */
    private void showPhraseDialog(final PhraseInfo phrase) {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView codeLabel = new TextView(this);
        codeLabel.setText(strings[4]);
        final EditText code = new EditText(this);
        TextView wordLabel = new TextView(this);
        wordLabel.setText(strings[5]);
        final EditText word = new EditText(this);
        if (phrase != null) {
            code.setText(phrase.code);
            word.setText(phrase.word);
        }
        layout.addView(codeLabel);
        layout.addView(code);
        layout.addView(wordLabel);
        layout.addView(word);
        new AlertDialog.Builder(this)
                .setTitle(phrase == null ? strings[3] : strings[2])
                .setView(layout)
                .setPositiveButton(R.string.bt_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String codeText = code.getText().toString().trim();
                        String wordText = word.getText().toString().trim();
                        // An empty code or word closes the dialog with nothing saved and no
                        // message.
                        if (codeText.length() == 0 || wordText.length() == 0) {
                            return;
                        }
                        // An existing phrase is changed in place, so its fields hold the new text
                        // even when the core rejects the change. The reload below replaces the
                        // list either way.
                        PhraseInfo target = phrase != null ? phrase : new PhraseInfo();
                        target.group_id = groupId;
                        target.code = codeText;
                        target.word = wordText;
                        // Mode 1 changes the given phrase and 3 adds a new one. A negative result
                        // shows message 25 for a change or 33 for an add.
                        if (GlobalState.inputCore.editPhrase(target, (byte) (phrase != null ? 1 : 3)) < 0) {
                            new AlertDialog.Builder(ImeMyPhraseActivity.this)
                                    .setMessage(strings[phrase != null ? 25 : 33])
                                    .setNeutralButton(R.string.bt_confirm, null).show();
                        }
                        loadPhrases();
                    }
                })
                .setNegativeButton(R.string.bt_cancel, null)
                .show();
    }

    @Override
    public void onBackPressed() {
        // From a group's phrases, back returns to the group list instead of leaving.
        if (groupId >= 0) {
            showGroups();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        groupList.clean();
        super.onDestroy();
    }
}
