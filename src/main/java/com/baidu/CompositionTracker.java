/*
 * Remembers where recognized segments were committed into the editor, so that moving the cursor
 * into one selects it and offers its candidates again. setCandidates records segments, and
 * scheduleUpdate posts run after 500 ms to set the ready flag and snapshot the editor text.
 * onSelectionChanged works in two ways. While the editor still contains the session, an unchanged
 * text length counts as a cursor move and is looked up by findCandidateAt. Other edits go to
 * handleTextChange, which edits the session and rechecks it against the editor. Any mismatch calls
 * clean, which ends the session.
 */
package com.baidu;

import android.os.Handler;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;

import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.ImeService;
import com.baidu.voicerecognition.android.Candidate;

import java.util.ArrayList;
import java.util.List;

public class CompositionTracker implements Runnable {
    /**
     * Shared by all instances. After applyCandidate it is the segment's own list, so clean empties
     * that list too.
     */
    public static List<Candidate> candidates = new ArrayList();
    private byte idleCounter;
    private int lastSpanIndex;
    /**
     * Only its length is compared, to tell a pure cursor move from an edit.
     */
    private CharSequence lastText;
    private boolean hasPopup;
    private boolean pendingFlag;
    public boolean composing;
    /**
     * Only indexes 2 and 3 are used: the latest selection start and end given to checkSelection.
     */
    private int[] selection;
    public CandidateBuffer session = new CandidateBuffer();
    /**
     * 0 is idle, 1 means an update was posted by scheduleUpdate, and 2 means run is steering the
     * editor selection onto a segment.
     */
    private byte state = (byte) 0;
    /**
     * Segment bounds relative to session.startOffset, or -1 when no segment is chosen.
     */
    private int composeStart = -1;
    private int composeEnd = -1;
    private int cursorPos = -1;
    private boolean ready = false;
    private boolean replacing = false;
    private ImeService service;
    private InputConnection connection;
    private Handler mHandler;

    public CompositionTracker(ImeService service, InputConnection connection) {
        this.service = service;
        this.connection = connection;
        this.mHandler = new Handler();
        init();
    }

    private void init() {
        this.selection = new int[4];
        this.pendingFlag = false;
        this.composing = false;
        this.lastSpanIndex = -1;
        this.idleCounter = (byte) 5;
    }

    /**
     * Publishes the segment's candidates through the shared list and the global candidate state,
     * then rebuilds the candidate pages and refreshes the controller.
     */
    private void applyCandidate(int index) {
        GlobalState.candOffset = (byte) 0;
        candidates = this.session.getSegment(index).candidates;
        GlobalState.stateFlags[9] = false;
        GlobalState.candType = (byte) 9;
        this.service.candView.initPages();
        GlobalState.candRefresh = (byte) 1;
        this.service.controller.update();
    }

    public void setCandidates(int start, int end, List<Candidate> list) {
        this.session.addSegment(start, end, list);
    }

    private void replaceText(String txt) {
        int p = this.cursorPos - this.session.startOffset;
        // A cursor at or before the start, or past the end, ends the session. With the cursor
        // exactly at the end, the text is ignored and the session is kept.
        if (p <= 0 || p >= this.session.composingLength()) {
            if (p != this.session.composingLength()) {
                clean();
            }
        } else if (txt != null && !"".equals(txt)) {
            // Typing outside the segment range (composeStart, composeEnd], or into a segment that
            // is not selected, is an insert. Only a segment selected by beginReplace is replaced
            // whole.
            if (p <= this.composeStart || p > this.composeEnd) {
                this.session.insertText(txt, p, false);
            } else if (!this.replacing) {
                this.session.insertText(txt, p, true);
            } else {
                this.session.replaceText(txt, this.lastSpanIndex, this.composeStart, this.composeEnd);
            }
            syncFromEditor();
        }
    }

    private void syncFromEditor() {
        ExtractedText et = this.connection.getExtractedText(new ExtractedTextRequest(), 0);
        if (et == null || et.text == null) {
            clean();
            return;
        }
        // Slices the editor text over the composed range; for example, offset 10 and length 6 read
        // characters 10 to 15.
        String str = (String) et.text.subSequence(this.session.startOffset, this.session.startOffset + this.session.composingLength());
        if (!this.session.composingEquals(str)) {
            clean();
        }
    }

    public void scheduleUpdate(boolean isReady) {
        this.pendingFlag = isReady;
        this.state = (byte) 1;
        this.mHandler.postDelayed(this, 500);
    }

    public boolean canUpdate() {
        return true;
    }

    public boolean checkSelection(int selStart, int selEnd) {
        if (this.selection != null) {
            this.selection[2] = selStart;
            this.selection[3] = selEnd;
        }
        return selStart == selEnd;
    }

    public boolean isReady() {
        return this.ready;
    }

    public void clean() {
        // Collapses the segment selection to its end; connection failures are ignored.
        if (this.replacing) {
            try {
                this.connection.setSelection(this.composeEnd + this.session.startOffset, this.composeEnd + this.session.startOffset);
            } catch (Exception e) {
            }
        }
        this.lastText = null;
        this.session.clear();
        candidates.clear();
        this.ready = false;
        resetSpan();
        this.replacing = false;
    }

    /**
     * When the text still contains the session and its length is unchanged, shows candidates for
     * the segment under the selection start and returns true only in that case. Changed text ends
     * the session.
     */
    public boolean refreshFromEditor() {
        this.hasPopup = false;
        this.lastSpanIndex = -1;
        ExtractedText et = this.connection.getExtractedText(new ExtractedTextRequest(), 0);
        if (et != null && et.text != null) {
            String str = (String) et.text;
            if (str != null && this.session.composingContains(str)) {
                if (this.lastText != null && this.lastText.length() == str.length()) {
                    boolean ret;
                    int cid = findCandidateAt(et.selectionStart);
                    if (cid >= 0) {
                        applyCandidate(cid);
                        ret = true;
                    } else {
                        ret = false;
                    }
                    return ret;
                }
            }
        } else if (et == null || et.text == null) {
            clean();
            return false;
        }
        clean();
        return false;
    }

    /**
     * Matches the segment that contains the cursor, with its start excluded and its end included:
     * a segment with start 3 and length 4 matches local positions 4 to 7. It returns the index
     * only when the cursor enters a new segment whose surrounding editor text still equals the
     * first candidate word. Staying in the same segment returns -1.
     */
    private int findCandidateAt(int selectionStart) {
        this.cursorPos = selectionStart;
        this.replacing = false;
        int local = selectionStart - this.session.startOffset;
        int i = 0;
        while (i < this.session.getSegmentCount()) {
            CandidateSpan cs = this.session.getSegment(i);
            int lo = cs.start;
            int hi = cs.start + cs.length;
            if (local <= lo || local > hi) {
                i++;
            } else {
                setSpan(cs, lo, hi);
                if (this.lastSpanIndex != i) {
                    this.lastSpanIndex = i;
                    // Rebuilds the segment from the text after and before the cursor; for example,
                    // local 5 in segment 3..7 reads two characters each way.
                    CharSequence after = this.connection.getTextAfterCursor(hi - local, 0);
                    CharSequence before = this.connection.getTextBeforeCursor(local - lo, 0);
                    if (!cs.candidates.get(0).getWord().equals(((String) before) + ((String) after))) {
                        clean();
                        return -1;
                    } else if (this.hasPopup || beginReplace()) {
                        return i;
                    } else {
                        return -1;
                    }
                } else {
                    return -1;
                }
            }
        }
        if (this.lastSpanIndex >= 0) {
            resetSpan();
            this.connection.setSelection(selectionStart, selectionStart);
        }
        return -1;
    }

    /**
     * Moves the cursor to the segment start, then lets run extend the selection to the segment
     * end, retrying every 100 ms.
     */
    private boolean beginReplace() {
        // A pending state-1 update would be cancelled by removeCallbacks, so it is run at once
        // instead.
        this.mHandler.removeCallbacks(this);
        if (this.state == (byte) 1) {
            run();
        }
        this.idleCounter = (byte) 5;
        this.composing = true;
        this.connection.setSelection(this.composeStart + this.session.startOffset, this.composeStart + this.session.startOffset);
        this.state = (byte) 2;
        this.mHandler.postDelayed(this, 100);
        this.replacing = true;
        return true;
    }

    private void resetSpan() {
        this.composeStart = -1;
        this.composeEnd = -1;
        this.lastSpanIndex = -1;
    }

    private void setSpan(CandidateSpan cs, int lo, int hi) {
        this.composeStart = lo;
        this.composeEnd = hi;
    }

    public void onSelectionChanged(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd) {
        if (!this.session.matchesRanges(oldSelStart, oldSelEnd, newSelStart, newSelEnd)) {
            clean();
            return;
        }
        this.hasPopup = false;
        // While the editor popup of type 2 is showing, candidates are not applied again and no new
        // selection is started.
        if (!(GlobalState.editorPopup == null || !GlobalState.editorPopup.isShowing() || GlobalState.editorPopup.getType() != 2)) {
            this.hasPopup = true;
        }
        ExtractedText et = this.connection.getExtractedText(new ExtractedTextRequest(), 0);
        if (et == null || et.text == null) {
            clean();
            return;
        }
        String str = (String) et.text;
        if (str == null) {
        } else if (this.session.composingContains(str)) {
            if (this.lastText == null || this.lastText.length() != str.length()) {
                clean();
                return;
            }
            int cid = findCandidateAt(newSelStart);
            if (cid >= 0) {
                if (!this.hasPopup) {
                    this.service.controller.clearComposition();
                    applyCandidate(cid);
                }
            } else {
                this.service.controller.clearComposition();
            }
        } else {
            handleTextChange(str, oldSelStart, oldSelEnd, newSelStart, newSelEnd);
        }
        this.lastText = str;
    }

    /**
     * When both selections are collapsed and the text did not grow, the edit is a deletion from
     * oldSelEnd back to newSelStart. Otherwise str from oldSelStart to newSelStart was typed; for
     * example, a cursor move from 5 to 7 inserts two characters. A replaced selection inserts str
     * from oldSelStart to newSelEnd; if the new cursor is collapsed and that text is empty, it
     * deletes instead. A cursor that becomes a selection is ignored.
     */
    private void handleTextChange(String str, int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd) {
        int i = 1;
        boolean oldSelected = oldSelStart != oldSelEnd;
        if (newSelStart == newSelEnd) {
            i = 0;
        }
        if (oldSelected || i != 0) {
            if (!oldSelected) {
                return;
            }
            if (i != 0) {
                replaceText(str.substring(oldSelStart, newSelEnd));
                return;
            } else {
                String toInsert = str.substring(oldSelStart, newSelEnd);
                if (toInsert != null && toInsert.equals("")) {
                    deleteText(oldSelEnd, newSelStart);
                } else {
                    replaceText(toInsert);
                }
            }
        } else if (this.lastText == null || this.lastText.length() >= str.length()) {
            deleteText(oldSelEnd, newSelStart);
        } else {
            replaceText(str.substring(oldSelStart, newSelStart));
        }
        resetSpan();
        this.replacing = false;
        // Set only after replaceText, which measures from the cursor as it was before this change.
        this.cursorPos = newSelStart;
    }

    /**
     * Deletes oldEnd minus newStart characters at the new cursor; a backspace from 8 to 7 with
     * startOffset 5 removes one character at position 2.
     */
    private void deleteText(int oldEnd, int newStart) {
        this.session.deleteText(oldEnd - newStart, newStart - this.session.startOffset);
        syncFromEditor();
    }

    /**
     * State 1 finishes a scheduled update; state 2 polls the selection reported through
     * checkSelection.
     */
    public void run() {
        if (this.state == (byte) 1) {
            this.state = (byte) 0;
            if (this.session.isActive()) {
                if (canUpdate()) {
                    this.ready = this.pendingFlag;
                } else {
                    clean();
                }
                ExtractedText et = this.connection.getExtractedText(new ExtractedTextRequest(), 0);
                if (et == null || et.text == null) {
                    clean();
                } else {
                    this.lastText = et.text;
                }
            }
        } else if (this.state == (byte) 2) {
            if (this.idleCounter > (byte) 0) {
                if (this.selection[2] != this.composeStart + this.session.startOffset) {
                    this.idleCounter = (byte) (this.idleCounter - 1);
                    this.connection.setSelection(this.composeStart + this.session.startOffset, this.composeStart + this.session.startOffset);
                    this.mHandler.postDelayed(this, 100);
                } else if (this.selection[2] == this.composeStart + this.session.startOffset && this.selection[3] == this.composeEnd + this.session.startOffset) {
                    this.idleCounter = (byte) 5;
                    this.composing = false;
                } else {
                    this.idleCounter = (byte) (this.idleCounter - 1);
                    this.connection.setSelection(this.composeStart + this.session.startOffset, this.composeEnd + this.session.startOffset);
                    this.mHandler.postDelayed(this, 100);
                }
            } else {
                // After five unanswered tries, the composition is cleared and the session ends.
                this.service.controller.clearComposition();
                clean();
            }
        }
    }

    public boolean hasSelection() {
        return this.selection != null && this.selection[2] != this.selection[3];
    }

    public void restart() {
        clean();
        init();
    }
}
