/*
 * Binds NoteRepository's type parameter to Note for the note classes.
 */
package com.baidu.input.ime.front.note;

public interface NoteStore extends NoteRepository<Note> {
}
