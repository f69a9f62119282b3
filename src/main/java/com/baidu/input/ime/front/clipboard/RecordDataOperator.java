package com.baidu.input.ime.front.clipboard;

import com.baidu.input.ime.front.note.NoteRepository;

/**
 * Fixes the element type to Record so callers need no type argument.
 */
public interface RecordDataOperator extends NoteRepository<Record> {
}
