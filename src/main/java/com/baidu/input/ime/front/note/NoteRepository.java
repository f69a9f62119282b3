/*
 * Generic contract for a note store: limit and count queries, insert, edit, lookup by id,
 * trimming, clearing, batch delete and listing.
 */
package com.baidu.input.ime.front.note;

import java.util.List;

public interface NoteRepository<T> {
    int getLimit();
    int getCount();
    T insert(T note);
    T edit(T note);
    T get(String id);
    void limitRecords(int limit);
    int cleanRecords();
    int delete(T[] notes);
    List<T> getAll();
}
