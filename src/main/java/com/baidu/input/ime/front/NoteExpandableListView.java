/*
 * Shows saved notes in the shared expandable list, filling in the Note-specific parts of the
 * generic base class. init sets the note layout, the note data manager and three shortcut actions.
 * The note2* methods map a Note onto the md5, content, source and id values the base class uses,
 * with the row id as the id. register and unRegister add and remove a local note broadcast
 * receiver and a launcher receiver as a pair, guarded by the inherited registered flag.
 */
package com.baidu.input.ime.front;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.baidu.LauncherBroadcast;
import com.baidu.LocalBroadcastHelper;
import com.baidu.input.ime.front.note.Note;
import com.baidu.input_letv.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 FrontEnd NoteExpandable ListView to hold all notes
 * */
public class NoteExpandableListView extends AbsExpandableListView<Note> {
    /**
     * Receives the five note broadcast actions that register subscribes to, and is built with a
     * reference back to this view.
     */
    private BroadcastReceiver noteReceiver = new NoteBroadcastReceiver(this);

    public NoteExpandableListView(Context context) {
        super(context, null);
    }

    public NoteExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoteExpandableListView(Context context, AttributeSet attrs,
                int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void init() {
        super.init();
        type = 2;
        LayoutInflater.from(mContext).inflate(R.layout.front_note_expandable_list, this);
        // Note data comes from the NoteManager singleton for this context.
        dataManager = com.baidu.input.ime.front.note.NoteManager.getInstance(mContext);
        shortcutTitles = new String[] {mContext.getString(R.string.bt_search), mContext.getString(R.string.bt_share),
                    mContext.getString(R.string.bt_delete)};
        shortcuts = new ArrayList<>();
        shortcuts.add(new NoteCopySourceAction(this));
        shortcuts.add(new NoteShareAction(this));
        shortcuts.add(new NoteDeleteAction(this));
        expandableViewHolder = new ExpandableViewHolder(this);
    }

    @Override
    public void setupViews() {
        super.setupViews();
        ((TextView)findViewById(R.id.err_hint)).setText(R.string.front_note_empty);
    }

    @Override
    protected CheckableListAdapter instantiateAdapter(List<Note> data) {
        return new NoteListAdapter(this, data);
    }

    @Override
    protected String note2Md5(Note note) {
        return note.getMd5();
    }

    @Override
    protected String note2Content(Note note) {
        return note.getContent();
    }

    @Override
    protected String note2Source(Note note) {
        return note.getSource();
    }
    
    @Override
    protected long note2ID(Note note) {
        // The note's database row id is the id the base class uses.
        return note.getRowId();
    }

    @Override
    protected void register() {
        // The flag stops a second registration; unRegister clears it, so the two calls must stay
        // paired.
        if (!registered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("INSERT_NOTE");
            filter.addAction("EDIT_NOTE");
            filter.addAction("DELETE_NOTES");
            filter.addAction("LIMIT_NOTES");
            filter.addAction("CLEAN_NOTES");
            LocalBroadcastHelper.getInstance(mContext).registerReceiver(noteReceiver, filter);
            LauncherBroadcast.registerLauncherReceiver(mContext, launcherReceiver);
            registered = true;
        }
    }

    @Override
    protected Note[] toArray(Collection<Note> data) {
        Note[] notes = null;
        // A null or empty collection gives null, not a zero-length array.
        if (data != null && data.size() != 0) {
            notes = new Note[data.size()];
            data.toArray(notes);
        }
        return notes;
    }

    @Override
    protected void unRegister() {
        // Nothing happens unless register ran first; otherwise both receivers are removed and the
        // flag is reset.
        if (registered) {
            LocalBroadcastHelper.getInstance(mContext).unregisterReceiver(noteReceiver);
            LauncherBroadcast.unregisterLauncherReceiver(mContext, launcherReceiver);
            registered = false;
        }
    }

}
