/*
 * A single shared NoteStore whose writes are sent to NoteService as intents and whose reads go
 * straight to a NoteDatabase. Each write method puts an action name and its data into an intent
 * and starts the service, then returns null or 0 at once instead of a stored result. Reads run on
 * the caller's thread.
 */
package com.baidu.input.ime.front.note;

import android.content.Context;
import android.content.Intent;

import java.util.List;

public class NoteManager implements NoteStore {
    private final Context mContext;    
    private final NoteStore repository;    
    private static volatile NoteManager instance = null;
    
    /**
     * Get instance of {@link #NoteManager}
     */
    public static NoteManager getInstance(Context context) {
        // Double-checked locking on the volatile field; only the first caller's context is used.
        if(instance == null) {
            synchronized(NoteManager.class) {
                if(instance == null) {
                    instance = new NoteManager(context);
                }
            }
        }
        return instance;
    }
    
    /**
     * Instantiates a new note manager.
     *
     * @param context the context
     */
    private NoteManager(Context context) {
        // The application context sends the service intents, so the caller's own context is not
        // kept for them.
        mContext = context.getApplicationContext();        
        repository = new NoteDatabase(context);
    }    
    
    @Override
    public Note insert(Note note) {
        Intent intent = new Intent(mContext, NoteService.class);
        intent.setAction("INSERT_NOTE");
        // The note travels as a Parcelable extra and is rebuilt in the service through
        // NoteCreator.
        intent.putExtra("extra_note", note);
        mContext.startService(intent);
        return null;
    }

    @Override
    public Note edit(Note note) {
        Intent intent = new Intent(mContext, NoteService.class);
        intent.setAction("EDIT_NOTE");
        intent.putExtra("extra_note", note);
        mContext.startService(intent);
        return null;
    }

    @Override
    public int delete(Note[] notes) {
        Intent intent = new Intent(mContext, NoteService.class);
        intent.setAction("DELETE_NOTES");
        intent.putExtra("extra_notes", notes);
        mContext.startService(intent);
        return 0;
    }
    
    @Override
    public void limitRecords(int size) {
        Intent intent = new Intent(mContext, NoteService.class);
        intent.setAction("LIMIT_NOTES");
        intent.putExtra("extra_max_count", size);
        mContext.startService(intent);
    }

    @Override
    public int cleanRecords() {
        Intent intent = new Intent(mContext, NoteService.class);
        intent.setAction("CLEAN_NOTES");
        mContext.startService(intent);
        return 0;
    }

    @Override
    public List<Note> getAll() {
        // startService returns before the service runs, so a read right after a write may not yet
        // see it.
        return repository.getAll();
    }

    @Override
    public int getCount() {
        return repository.getCount();
    }

    @Override
    public int getLimit() {
        return repository.getLimit();
    }

    @Override
    public Note get(String id) {
        return repository.get(id);
    }
}
