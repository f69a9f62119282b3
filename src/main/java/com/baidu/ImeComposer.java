/*
 * Turns typed keys into composed text and candidate pages by working with the shared input core,
 * mostly while holding a lock on GlobalState.inputCore. Keys enter through addInputChar and are
 * kept in inputChars. prepareCodes turns the uncommitted keys into codeBuf and encaseFlags.
 * getDisplayText runs the core query, reloads the list strip and reads the per-key display widths
 * into charWidths. buildActionCodes and fillCandidates then merge core results with special
 * entries into page slots. commitSegment, applySelection, undoSegment and deleteBackward move
 * startIndex and endIndex across inputChars, while committedText, commitLengths and segmentLengths
 * record each committed part until reset clears them.
 */
package com.baidu;

import android.content.Context;
import android.widget.Toast;

import com.baidu.input.ImeUserExperienceActivity;
import com.baidu.input.emojis.EmojiManager;
import com.baidu.input.emojis.SymbolSelection;
import com.baidu.input.ime.cloudinput.CloudOutputService;
import com.baidu.input.ime.cloudinput.manage.CloudDataManager;
import com.baidu.input.ime.editor.popupdelegate.EmojiCellPopup;
import com.baidu.input.ime.editor.popupdelegate.PluginPopupHandler;
import com.baidu.input.ime.event.OperatingBeanBitmaps;
import com.baidu.input.plugin.PluginManager;
import com.baidu.input.plugin.util.PluginUtil;
import com.baidu.input.pub.CoreString;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.IntentRouter;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.input.pub.PubFileUtil;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input_letv.ImeService;
import com.baidu.input_letv.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ImeComposer
{
    private ImeService ime;
    /**
     * Filled from the CANDURL string array the first time fillCandidates is asked for source 10 or
     * 11, then reused.
     */
    private java.lang.String[] candUrls;
    public int cursorPos;
    public int totalCount;
    public int candidateCount;
    /**
     * Number of positions stored in actionCodes; fillCandidates computes any later position from
     * nextCode instead of reading the table.
     */
    private byte actionCount;
    public int actionEnd;
    private byte nextCode;
    /**
     * Allocated with 16 entries on the first buildActionCodes call and reused afterwards, so a
     * single build can store at most 16 positions.
     */
    private byte[] actionCodes;
    public boolean needRedraw;
    public boolean hidden;
    /**
     * One flag per uncommitted key, handed to the core by PlSetEncase. Bit 1 comes from bit 1 of
     * the key's kind. Bit 4 is added for keyboards 33 and 17 when the key is neither locked nor of
     * mode 2. Slots past the keys are filled from state flags 1 and 2.
     */
    public byte[] encaseFlags;
    /**
     * Key codes of the uncommitted keys, ended by a 0 byte; codeLen holds their count. Case 7 of
     * fillCandidates uppercases letters in this buffer in place.
     */
    public byte[] codeBuf;
    public byte codeLen;
    /**
     * The uncommitted keys as text, rebuilt by prepareCodes. prepareCommit uses it when state flag
     * 11 is on, or as a fallback when getSegmentText gives nothing.
     */
    private java.lang.StringBuilder composingText;
    /**
     * Text appended by commitSegment. It is set back to null by reset, by undoSegment when
     * startIndex reaches 0, and by deleteBackward when its last char is removed, so readers test
     * for null rather than for empty.
     */
    private java.lang.StringBuilder committedText;
    /**
     * Spans in the order they were added: mode 0 for a committed segment from commitSegment, and
     * mode 1 for a selection recorded in applySelection. undoSegment always takes the newest span,
     * so this list works as a stack.
     */
    private List<StringSpan> segments;
    /**
     * Queue of edit kinds for queryByMode, which removes the oldest one per query: 1 after a key
     * is inserted and 2 after a key is deleted. It is only filled while isCloudMode holds, and the
     * list object also serves as the lock for those edits.
     */
    private List<Byte> pendingOps;
    /**
     * Every typed key in order. Indexes below startIndex are committed, the range from startIndex
     * to endIndex is selected, and the rest are still free. reset sets it to null, and
     * addInputChar allocates it again.
     */
    private List<InputSnapshot> inputChars;
    /**
     * For committed segment i, the number of keys it consumed. Indexed by segmentCount, with room
     * for 64 segments.
     */
    private byte[] commitLengths;
    /**
     * For committed segment i, the number of chars it appended to committedText. Its sum is what
     * toInputIndex subtracts.
     */
    private byte[] segmentLengths;
    /**
     * Display width of each uncommitted key, filled by PlGetShow. Index 0 is the key at
     * startIndex, so callers subtract startIndex before indexing.
     */
    private byte[] charWidths;
    /**
     * Tip chars and flags filled by PlKpQueryIecTip, one pair per key position. countIecTips may
     * zero entries in both arrays.
     */
    private byte[] iecChars;
    private byte[] iecFlags;
    private int iecCount;
    /**
     * Number of keys reported through flushPending since the last flush. flushIfNeeded flushes and
     * cleans the core once it reaches 512.
     */
    private short keyCount;
    /**
     * Length of the word that flushPending reports to the core. For a non-English word, its chars
     * are held in pinyinBuf.
     */
    private int pendingLen;
    private boolean hasPrefix;
    private char[] pinyinBuf;
    private boolean isEnglish;
    /**
     * Index of the first key that is not committed; commitSegment advances it and undoSegment
     * rewinds it.
     */
    private int startIndex;
    /**
     * Index just past the selected keys. It is never below startIndex after commitSegment.
     */
    private int endIndex;
    /**
     * Number of fixed pieces recorded. In the inline branch of deleteBackward,
     * fixedLengths[fixedCount - 1] gives how many keys the newest piece covers.
     */
    private int fixedCount;
    private int segmentCount;
    /**
     * When set, the next deleteBackward outside inline mode undoes the newest span instead of
     * deleting a key. applySelection and setFixedLengths set it; addInputChar clears it.
     */
    private boolean dirty;
    /**
     * Recomputed by updateInlineMode. When true, insertions and deletions act at cursorPos rather
     * than at the end of inputChars.
     */
    public boolean inlineMode;
    /**
     * Key counts of the fixed pieces, filled by setFixedLengths or commitSegment, with 63 entries.
     */
    private int[] fixedLengths;
    public java.lang.String[] candidates;
    public byte inputType;
    public byte opMode;
    public byte maxInput;
    public java.lang.String pendingText;
    public boolean changed;
    /**
     * Extra separator chars read from the "mmseg" file by loadSegmentChars; isSeparator checks
     * them after the two space chars.
     */
    public char[] separators;
    /**
     * Packed spelling codes read by loadCodeTable. A match at table index i is turned into a
     * number by mapSpellCode.
     */
    public int[] codeTable;
    public com.baidu.input.pub.CoreString multimediaResult;
    public int popupType;
    public java.lang.String pendingPopup;
    public java.lang.String lastText;
    public int cloudHitCount;
    private android.text.InputFilter filter;
    
    /**
     * Allocates the 64-entry code and flag buffers and the 63-char pinyinBuf, which the rest of
     * the class indexes without further size checks.
     */
    public ImeComposer(final ImeService ime) {
        this.needRedraw = false;
        this.hidden = false;
        this.pinyinBuf = new char[63];
        this.encaseFlags = new byte[64];
        this.codeBuf = new byte[64];
        this.codeLen = 0;
        this.keyCount = 0;
        this.pendingLen = 0;
        this.totalCount = 0;
        this.ime = ime;
        // recentWords lives in GlobalState, so only the first composer built creates it and
        // initialises it with this service; later composers share it.
        if (GlobalState.recentWords == null) {
            GlobalState.recentWords = new RecentWords();
            GlobalState.recentWords.init(ime);
        }
    }
    
    public final void setFilter(final android.text.InputFilter filter) {
        this.filter = filter;
    }
    
    /**
     * True when no list item is selected, so refreshCandidateMode has nothing to load.
     */
    public final boolean isHintEmpty() {
        return this.candidates == null || GlobalState.candIdx < 0 || GlobalState.candIdx >= this.candidates.length;
    }
    
    /**
     * Queries the core for the typed input and keeps its display text in pendingText. With nothing
     * left to compose, pendingText is cleared.
     */
    public final void updateState() {
        if (this.getCurrentChar() != null) {
            this.pendingText = this.getDisplayText();
        }
        else {
            this.pendingText = null;
        }
    }
    
    /**
     * Putting 0 at index 0 makes the zero-terminated buffer empty. The bytes after it are left as
     * they were and are overwritten by the next prepareCodes.
     */
    public final void resetCodeBuf() {
        this.codeBuf[0] = 0;
        this.codeLen = 0;
    }
    
    /**
     * The array is kept by reference. A null array empties the list and sets candidateCount to 0,
     * which hasCandidates then reports as no candidates.
     */
    public final void setCandidates(final java.lang.String[] candidates) {
        if (candidates == null) {
            this.candidates = null;
            this.candidateCount = 0;
        }
        else {
            this.candidates = candidates;
            this.candidateCount = this.candidates.length;
        }
    }
    
    public final boolean hasCandidates() {
        return this.candidates != null && this.candidateCount > 0;
    }
    
    /**
     * pendingLen is lowered by one but never goes below 0. When no keys are held, state flag 9 is
     * off and the pending word is English, the core is also sent command 1,5.
     */
    public final void decPending() {
        if (this.pendingLen > 0) {
            --this.pendingLen;
        }
        else {
            this.pendingLen = 0;
        }
        // getInputCount gives 0 both after reset and before the first key, so this command goes
        // out whenever composition is empty.
        if (this.getInputCount() == 0 && !GlobalState.stateFlags[9] && this.isEnglish) {
            synchronized (GlobalState.inputCore) {
                GlobalState.inputCore.PlQueryCmd(1, 5);
            }
        }
    }
    
    /**
     * Does nothing unless a word is pending. Otherwise it adds the word's length to keyCount and
     * tells the core about the word: a non-English word with a prefix goes through PlAdjustEnWord,
     * and an English word sends command 3 only when the core reports candidate chars. In every
     * case it ends with resetPending.
     */
    public final void flushPending() {
        if (this.pendingLen > 0) {
            synchronized (GlobalState.inputCore) {
                this.keyCount += (short)this.pendingLen;
                if (!this.isEnglish) {
                    if (this.hasPrefix) {
                        GlobalState.inputCore.PlAdjustEnWord(new String(this.pinyinBuf, 0, this.pendingLen), 0);
                    }
                }
                else if (this.countCandidateChars() > 0) {
                    // With state flag 9 on, command 42 follows, and totalCount is read again from
                    // list 0 of the core.
                    GlobalState.inputCore.PlQueryCmd(0, 3);
                    if (GlobalState.stateFlags[9]) {
                        GlobalState.inputCore.PlQueryCmd(0, 42);
                        this.totalCount = GlobalState.inputCore.PlCount(0);
                        // Each extra unit matches a special entry that buildActionCodes places in
                        // front of the core entries: -27 when an operating bitmap is current, and
                        // -10 when multimedia is on.
                        if (OperatingBeanBitmaps.hasCurrent()) {
                            ++this.totalCount;
                        }
                        if (GlobalState.multimediaOn) {
                            ++this.totalCount;
                        }
                    }
                }
            }
            this.resetPending();
        }
    }
    
    /**
     * flushPending calls resetPending only when a word was pending. The explicit resetPending that
     * follows makes sure pendingLen is 0 and command 2 is sent in either case before endSession.
     */
    public final void flushAll() {
        this.flushPending();
        this.resetPending();
        this.endSession();
    }
    
    /**
     * Always clears pendingLen first and then sends command 2 under the core lock.
     */
    public final void resetPending() {
        this.pendingLen = 0;
        synchronized (GlobalState.inputCore) {
            GlobalState.inputCore.PlQueryCmd(0, 2);
        }
    }
    
    /**
     * Any earlier pending word is flushed first, because the fields below overwrite it. Text
     * shorter than two chars sets nothing, so pendingLen stays 0 after that flush.
     */
    public final void startComposing(final java.lang.String text, final boolean isEnglish) {
        this.flushPending();
        if (text != null && text.length() > 1) {
            this.hasPrefix = true;
            this.pendingLen = text.length();
            this.isEnglish = isEnglish;
            if (!this.isEnglish) {
                // pinyinBuf holds 63 chars, so this copy needs text of at most 63 chars.
                System.arraycopy(text.toCharArray(), 0, this.pinyinBuf, 0, this.pendingLen);
            }
        }
    }
    
    /**
     * Flushes the old word, then keeps a new English length only when it is in the range 1 to 15.
     * For example, 20 or -1 leaves pendingLen at 0.
     */
    public final void setPendingLen(final int pendingLen) {
        this.flushPending();
        this.pendingLen = pendingLen;
        if (this.pendingLen > 0 && this.pendingLen <= 15) {
            this.hasPrefix = false;
            this.isEnglish = true;
        }
        else {
            this.pendingLen = 0;
        }
    }
    
    /**
     * Command 8 gives the number of entries, and command 9 with an index gives that entry's char
     * count; zero and negative counts are left out of the sum. The result is 0 when the core
     * reports no entries.
     */
    public final int countCandidateChars() {
        int total = 0;
        synchronized (GlobalState.inputCore) {
            final int count = GlobalState.inputCore.PlQueryCmd(0, 8);
            if (count > 0) {
                for (int i = 0; i < count; ++i) {
                    final int chars = GlobalState.inputCore.PlQueryCmd(i, 9);
                    if (chars > 0) {
                        total += chars;
                    }
                }
            }
            return total;
        }
    }
    
    /**
     * Sends command 6 under the lock, then lets GlobalState run its end-of-session handling
     * outside the lock.
     */
    public final void endSession() {
        synchronized (GlobalState.inputCore) {
            GlobalState.inputCore.PlQueryCmd(0, 6);
        }
        GlobalState.onSessionEnd();
    }
    
    public final void cancelSession() {
        synchronized (GlobalState.inputCore) {
            GlobalState.inputCore.PlQueryCmd(0, 50);
        }
    }
    
    /**
     * Builds the table that maps each visible candidate position to a code. Negative codes are
     * special entries such as -20, -27, -28, -10 and -18. Non-negative codes are indexes into the
     * core's candidate list. Positions at or beyond actionCount are not stored; fillCandidates
     * computes them as nextCode + (position - actionCount). With no special entries and a cloud
     * status (GlobalState.cloudStatus) other than 2, the table ends up as [0, 1], with actionEnd
     * 1, actionCount 2 and nextCode 2.
     * With -27 and -10 present it becomes [-27, -10, 0, 1], with actionCount 4 and nextCode 2.
     * Position 5 then maps to core index 2 + (5 - 4) = 3.
     */
    public final void buildActionCodes() {
        if (this.actionCodes == null) {
            this.actionCodes = new byte[16];
        }
        this.actionCount = 0;
        // A list of only this entry means every key is committed (inputChars.size() is not above
        // startIndex) and some committed text exists. totalCount is set to 1 here, and later steps
        // add to it.
        if (this.inputChars != null && this.inputChars.size() > 0 && this.inputChars.size() <= this.startIndex && this.committedText != null && this.committedText.length() > 0) {
            this.actionCodes[this.actionCount] = -20;
            ++this.actionCount;
            this.totalCount = 1;
        }
        // The -27 slot is shown as a blank placeholder on the primary page; see case -27 of
        // fillCandidates.
        if (OperatingBeanBitmaps.hasCurrent()) {
            this.actionCodes[this.actionCount] = -27;
            ++this.actionCount;
        }
        // When the cloud manager matches the last submitted words, the -28 entry is added. An
        // emoji cell popup that is open is dismissed and its visible flag cleared, and the
        // candidate view state is reset.
        if (GlobalState.stateFlags[9] && CloudDataManager.getInstance().matchAssociateCoreString(CloudDataManager.lastSubmitWords)) {
            this.actionCodes[this.actionCount] = -28;
            ++this.actionCount;
            ++this.totalCount;
            if (EmojiCellPopup.isShowing()) {
                EmojiCellPopup.dismissIfShowing();
                EmojiCellPopup.sVisible = false;
                this.ime.candView.candidates.resetState(false, false);
            }
        }
        if (GlobalState.multimediaOn) {
            this.actionCodes[this.actionCount] = -10;
            ++this.actionCount;
        }
        // By default exactly one core entry is placed before actionEnd. Once the cloud result is in
        // (cloud status 2) the previous actionEnd is kept, so the number of leading core entries
        // carries over from the last build.
        int limit = this.actionCount + 1;
        if (GlobalState.cloudStatus == 2 && this.actionEnd > 0) {
            limit = this.actionEnd;
        }
        // Writes consecutive core indexes 0, 1, 2 … until limit is reached. nextCode ends as the
        // first core index not yet placed.
        for (this.nextCode = 0; this.actionCount < limit; ++this.actionCount) {
            this.actionCodes[this.actionCount] = this.nextCode;
            ++this.nextCode;
        }
        this.actionEnd = this.actionCount;
        if (GlobalState.cloudStatus == 2) {
            // When nextCode is above 0 and the core entry at index nextCode is a direct result
            // (isCsZhiDa or isCsHNY), it is pulled in before actionEnd. For example, [0] with
            // nextCode 1 becomes [0, 1] with nextCode 2 and actionEnd 2.
            if (this.nextCode > 0) {
                final CoreString coreString = new CoreString();
                synchronized (GlobalState.inputCore) {
                    GlobalState.inputCore.getStr(coreString, this.nextCode);
                }
                if (coreString.isCsZhiDa() || coreString.isCsHNY()) {
                    this.actionCodes[this.actionCount] = this.nextCode++;
                    ++this.actionCount;
                    ++this.actionEnd;
                }
            }
            // -18 is placed after the leading core entries, so it sits between them and the core
            // entry written last. Like -28 it adds one entry to the list, else the cloud word
            // falls past the end of a list of one core candidate.
            if (!GlobalState.stateFlags[9] && !GlobalState.stateFlags[5]) {
                this.actionCodes[this.actionCount] = -18;
                ++this.actionCount;
                ++this.totalCount;
            }
        }
        // The stored table always ends with a core index. fillCandidates continues the count from
        // the nextCode left after this line.
        this.actionCodes[this.actionCount] = this.nextCode++;
        ++this.actionCount;
    }
    
    /**
     * Fills one page of slots, starting at list position start, from the source chosen by source.
     * Sources 1, 3, 4, 9, 10, 11, 12, 13, 14 and 15 also recompute or adjust totalCount, and every
     * source ends by copying slot 0 into GlobalState.curEntry. A slot left null marks the end of
     * the list on that page.
     */
    public final void fillCandidates(final CoreString[] slots, final byte source, int start, final boolean secondary) {
        final int length = slots.length;
        switch (source) {
            default: {
                // Any source value not listed below empties the page and reports no entries.
                this.totalCount = 0;
                for (byte slot = 0; slot < length; ++slot) {
                    slots[slot] = null;
                }
                break;
            }
            case 7: {
                // Lowercase letters a to z (codes 97 to 122) whose encase flag is exactly 1 are
                // shifted by 32 to uppercase. The change is made in codeBuf itself, so it remains
                // after this call.
                for (byte i = 0; i < this.codeLen; ++i) {
                    if (this.codeBuf[i] >= 97 && this.codeBuf[i] <= 122 && this.encaseFlags[i] == 1) {
                        this.codeBuf[i] -= 32;
                    }
                }
                // Shows the raw code as a single entry with index -15. Slot 1 is set to null to
                // end the page; any slots after it are not touched.
                slots[0] = new CoreString();
                slots[0].value = new String(this.codeBuf, 0, this.codeLen);
                slots[0].index = -15;
                slots[1] = null;
                break;
            }
            case 1: {
                final CoreString coreString = new CoreString();
                int skipped = 0;
                for (byte slot = 0; slot < length; ++slot) {
                    // a skipped candidate leaves the slot free for the next one
                    fill: {
                        if (start < this.totalCount) {
                            int code;
                            if (start < this.actionCount) {
                                code = this.actionCodes[start];
                            }
                            else {
                                code = this.nextCode + (start - this.actionCount);
                            }
                            switch (code) {
                                default: {
                                    synchronized (GlobalState.inputCore) {
                                        GlobalState.inputCore.getStr(coreString, code);
                                        // An unavailable string means the core has no entry at
                                        // this code, so totalCount is cut to the current position
                                        // and this slot ends the page.
                                        if (coreString.isAvailable()) {
                                            coreString.index = code;
                                            if (coreString.isCsFastInput() && GlobalState.fastInputHelper != null) {
                                                GlobalState.fastInputHelper.expandSpecialString(coreString);
                                            }
                                            // An emoji entry is kept only if EmojiManager applies
                                            // it, or failing that if the user phrase store accepts
                                            // it and has the word. Otherwise it is skipped and
                                            // counted in skipped.
                                            if (coreString.isCsEmoji() || coreString.isCsEmojiLX()) {
                                                boolean shown = false;
                                                if (EmojiManager.getInstance() != null) {
                                                    shown = EmojiManager.getInstance().applyEmoji(coreString, false);
                                                }
                                                if (!shown && GlobalState.userPhrase != null && GlobalState.userPhrase.isUsable(coreString)) {
                                                    shown = GlobalState.userPhrase.hasWord(coreString.value);
                                                }
                                                if (!shown) {
                                                    --slot;
                                                    ++start;
                                                    ++skipped;
                                                    break fill;
                                                }
                                            }
                                            else if (coreString.isYanLX()) {
                                                if (!SymbolSelection.getInstance().selectCandidate(coreString, secondary)) {
                                                    --slot;
                                                    ++start;
                                                    ++skipped;
                                                    break fill;
                                                }
                                            }
                                            else if (this.inputType != 6 && !coreString.isLX() && coreString.isAvailable() && coreString.isContact()) {
                                                coreString.setFlag((short)1);
                                            }
                                            // The newest multimedia entry on the page is kept in
                                            // its own copy in multimediaResult, which checkKeyword
                                            // also sets and onMenuAction clears.
                                            if (coreString.isMultimedia()) {
                                                this.multimediaResult = new CoreString();
                                                this.multimediaResult.copy(coreString);
                                            }
                                            // When the config hides direct results, isCsZhiDa and
                                            // isCsHNY entries are skipped here. They are checked
                                            // after the multimedia copy above, so a skipped entry
                                            // can still be recorded there.
                                            if (GlobalState.imeService != null && GlobalState.imeService.imeConfig.hideDirectResults() && (coreString.isCsZhiDa() || coreString.isCsHNY())) {
                                                --slot;
                                                ++start;
                                                ++skipped;
                                                break fill;
                                            }
                                            // A correction string from PlKpFindChCor is parsed
                                            // into coreString.chcor by parseChCor.
                                            String chCor = null;
                                            if (GlobalState.inputCore != null) {
                                                synchronized (GlobalState.inputCore) {
                                                    chCor = GlobalState.inputCore.PlKpFindChCor(coreString.index);
                                                }
                                            }
                                            if (chCor != null) {
                                                coreString.chcor = this.parseChCor(chCor);
                                            }
                                            else if (this.ime.imeConfig.type == 34 && start == 0 && coreString.value != null && coreString.value.length() == 1) {
                                                final char first = coreString.value.charAt(0);
                                                coreString.setPinyin(GlobalState.inputCore.PlGetHWPinyin(first, 0));
                                            }
                                            // coreString is reused for every pass, so each slot
                                            // gets its own copy.
                                            slots[slot] = new CoreString();
                                            slots[slot].copy(coreString);
                                        }
                                        else {
                                            // Cutting totalCount here means later pages stop at
                                            // the last available core entry.
                                            this.totalCount = start;
                                            slots[slot] = null;
                                        }
                                        break;
                                    }
                                }
                                // With state flag 9 set, nothing is written to this slot, so it
                                // keeps whatever it already held.
                                case -18: {
                                    if (!GlobalState.stateFlags[9]) {
                                        slots[slot] = new CoreString();
                                        slots[slot].copy(GlobalState.cloudResult);
                                    }
                                    break;
                                }
                                case -10: {
                                    // The -10 slot shows GlobalState.manInfo as its text.
                                    coreString.value = GlobalState.manInfo;
                                    coreString.index = -10;
                                    slots[slot] = new CoreString();
                                    slots[slot].copy(coreString);
                                    break;
                                }
                                // Shows the committed text as an entry, using an empty string when
                                // there is none. It gets flag 1 when the core already counts the
                                // word (getWordCount above 0).
                                case -20: {
                                    if (this.committedText != null && this.committedText.length() > 0) {
                                        coreString.value = this.committedText.toString();
                                    }
                                    else {
                                        coreString.value = "";
                                    }
                                    if (GlobalState.inputCore.getWordCount(coreString) > 0) {
                                        coreString.setFlag((short)1);
                                    }
                                    coreString.index = -20;
                                    slots[slot] = new CoreString();
                                    slots[slot].copy(coreString);
                                    break;
                                }
                                // The blank -27 placeholder appears only on the primary page. On a
                                // secondary page it is skipped like a hidden entry.
                                case -27: {
                                    if (!secondary) {
                                        coreString.value = " ";
                                        coreString.index = -27;
                                        slots[slot] = new CoreString();
                                        slots[slot].copy(coreString);
                                        break;
                                    }
                                    --slot;
                                    ++start;
                                    ++skipped;
                                    break fill;
                                }
                                // Starts from a copy of cloudResult and, when the cloud manager
                                // has a result, replaces the text with its word and sets index
                                // -28. The same text and index are written back to
                                // GlobalState.cloudResult, which a -18 entry copies.
                                case -28: {
                                    slots[slot] = new CoreString();
                                    slots[slot].copy(GlobalState.cloudResult);
                                    final CloudOutputService result = CloudDataManager.getInstance().getResult();
                                    if (result != null) {
                                        slots[slot].value = result.word;
                                        slots[slot].index = -28;
                                        if (GlobalState.cloudResult == null) {
                                            GlobalState.cloudResult = new CoreString();
                                        }
                                        GlobalState.cloudResult.value = slots[slot].value;
                                        GlobalState.cloudResult.index = slots[slot].index;
                                        // A type 6 result with a word is also passed to
                                        // SymbolSelection.commitString.
                                        if (result.type == 6 && result.word != null) {
                                            SymbolSelection.getInstance().commitString(slots[slot]);
                                        }
                                    }
                                    break;
                                }
                            }
                            // start advances for each filled position, special or core, so the
                            // next slot reads the next position.
                            ++start;
                        }
                        else {
                            slots[slot] = null;
                        }
                    }
                }
                // Skipped entries were counted in totalCount but never shown, so they are
                // subtracted. For example, totalCount 10 with two hidden emoji on this page
                // becomes 8. Only this page's skips are subtracted.
                this.totalCount -= skipped;
                break;
            }
            case 9: {
                // The tracker's first element is not listed: totalCount is size − 1, and position
                // p reads element p + 1. For example, 4 tracked words give 3 entries, and position
                // 0 shows element 1.
                GlobalState.pendingSelect = true;
                this.totalCount = CompositionTracker.candidates.size() - 1;
                for (byte slot = 0; slot < length; ++slot) {
                    if (start < this.totalCount) {
                        slots[slot] = new CoreString();
                        slots[slot].value = CompositionTracker.candidates.get(start + 1).getWord();
                        slots[slot].index = -13;
                        ++start;
                    }
                    else {
                        slots[slot] = null;
                    }
                }
                break;
            }
            case 3: {
                // The shared word list is shown in order, and each entry's index is its position.
                final String[] wordList = GlobalState.wordList;
                this.totalCount = wordList.length;
                for (byte slot = 0; slot < length; ++slot) {
                    if (start < this.totalCount) {
                        slots[slot] = new CoreString();
                        slots[slot].value = wordList[start];
                        slots[slot].index = start;
                        ++start;
                    }
                    else {
                        slots[slot] = null;
                    }
                }
                break;
            }
            case 4: {
                // Entries come from GlobalState.curEntryList, and totalCount is its length, or 0
                // when it is null.
                int skipped = 0;
                this.totalCount = ((GlobalState.curEntryList == null) ? 0 : GlobalState.curEntryList.length);
                for (byte slot = 0; slot < length; ++slot) {
                    // Heart entries are stepped over before each slot. Unlike later skips they are
                    // not added to skipped, so totalCount keeps counting them.
                    while (this.isHeartCandidate(start)) {
                        ++start;
                    }
                    fill: {
                        if (start < this.totalCount) {
                            // A null element ends the list at this position, in the same way as an
                            // unavailable core entry in source 1.
                            if (GlobalState.curEntryList[start] != null) {
                                slots[slot] = new CoreString();
                                slots[slot].copy(GlobalState.curEntryList[start]);
                                slots[slot].index = start;
                                if (slots[slot].isContact()) {
                                    slots[slot].setFlag((short)1);
                                }
                                if (slots[slot].isCsFastInput() && GlobalState.fastInputHelper != null) {
                                    GlobalState.fastInputHelper.expandSpecialString(slots[slot]);
                                }
                                // Hidden direct results and emoji that neither EmojiManager nor
                                // the user phrase store accepts are skipped. Their slot is reused
                                // and they are counted in skipped.
                                if (GlobalState.imeService != null && GlobalState.imeService.imeConfig.hideDirectResults() && (slots[slot].isCsZhiDa() || slots[slot].isCsHNY())) {
                                    ++start;
                                    ++skipped;
                                    --slot;
                                    break fill;
                                }
                                if (slots[slot].isCsEmoji() || slots[slot].isCsEmojiLX()) {
                                    boolean shown = false;
                                    if (EmojiManager.getInstance() != null) {
                                        shown = EmojiManager.getInstance().applyEmoji(slots[slot], false);
                                    }
                                    if (!shown && GlobalState.userPhrase != null && GlobalState.userPhrase.isUsable(slots[slot])) {
                                        shown = GlobalState.userPhrase.hasWord(slots[slot].value);
                                    }
                                    if (!shown) {
                                        ++start;
                                        ++skipped;
                                        --slot;
                                        break fill;
                                    }
                                }
                                else if (slots[slot].value != null && slots[slot].value.length() == 1 && EmojiManager.getInstance() != null) {
                                    EmojiManager.getInstance().applyEmoji(slots[slot], true);
                                }
                                // Only the first entry of the list gets a pinyin. It uses mode 1
                                // for most config types and mode 0 for types 36 and 37.
                                if (start == 0 && slots[slot].value != null && slots[slot].value.length() == 1) {
                                    final char first = slots[slot].value.charAt(0);
                                    byte[] pinyin;
                                    if (this.ime.imeConfig.type != 36 && this.ime.imeConfig.type != 37) {
                                        pinyin = GlobalState.inputCore.PlGetHWPinyin(first, 1);
                                    }
                                    else {
                                        pinyin = GlobalState.inputCore.PlGetHWPinyin(first, 0);
                                    }
                                    slots[slot].setPinyin(pinyin);
                                }
                                ++start;
                            }
                            else {
                                // A null entry ends the list here: totalCount is cut to the
                                // current position and the slot ends the page.
                                this.totalCount = start;
                                slots[slot] = null;
                            }
                        }
                        else {
                            slots[slot] = null;
                        }
                    }
                }
                // Subtracts this page's skipped entries, as in source 1.
                this.totalCount -= skipped;
                break;
            }
            case 6: {
                // Sources 6 and 8 delegate to their stores and leave totalCount as it was before.
                GlobalState.recentWords.fillCandidates(slots, start);
                break;
            }
            case 8: {
                if (EmojiManager.getInstance() != null) {
                    EmojiManager.getInstance().fillStrings(slots, start);
                }
                break;
            }
            case 14: {
                // For sources 14, 12, 13 and 15, the fill helper returns the total, which becomes
                // totalCount. It stays 0 when the store is missing.
                this.totalCount = 0;
                if (GlobalState.userPhrase != null) {
                    this.totalCount = GlobalState.userPhrase.fillCandidates(slots, start, GlobalState.pageIndexA, GlobalState.pageIndexB);
                }
                break;
            }
            case 12: {
                this.totalCount = 0;
                if (GlobalState.emojiCache != null) {
                    this.totalCount = GlobalState.emojiCache.fillStrings((byte)2, slots, start);
                }
                break;
            }
            case 13: {
                this.totalCount = 0;
                if (GlobalState.emojiCache != null) {
                    this.totalCount = GlobalState.emojiCache.fillStrings((byte)1, slots, start);
                }
                break;
            }
            case 15: {
                this.totalCount = 0;
                if (GlobalState.emojiCache != null) {
                    this.totalCount = GlobalState.emojiCache.fillStrings((byte)3, slots, start);
                }
                break;
            }
            case 10:
            case 11: {
                // URL strings are shown with index -19 for both sources 10 and 11.
                if (this.candUrls == null) {
                    this.candUrls = this.ime.getResources().getStringArray(R.array.CANDURL);
                }
                this.totalCount = this.candUrls.length;
                for (byte slot = 0; slot < length; ++slot) {
                    if (start < this.totalCount) {
                        slots[slot] = new CoreString();
                        slots[slot].value = this.candUrls[start];
                        slots[slot].index = -19;
                        ++start;
                    }
                    else {
                        slots[slot] = null;
                    }
                }
                break;
            }
        }
        // curEntry always mirrors slot 0 of the page, which can be null when the page is empty.
        GlobalState.curEntry.copy(slots[0]);
    }
    
    /**
     * Sets totalCount and candSource for the list item at candIdx. Item 0 uses recent words
     * (source 6), item 3 emoji (source 8), item 4 the emoji cache group 3 (source 15), and every
     * other item runs a core query (source 1). Whenever the index is in range, it then always
     * rebuilds the action table.
     */
    public final void refreshCandidateMode() {
        if (this.candidates != null && GlobalState.candIdx >= 0 && GlobalState.candIdx < this.candidates.length) {
            switch (GlobalState.candIdx) {
                case 0: {
                    this.totalCount = GlobalState.recentWords.getCount();
                    GlobalState.candSource = 6;
                    break;
                }
                case 3: {
                    this.totalCount = 0;
                    if (EmojiManager.getInstance() != null) {
                        this.totalCount = EmojiManager.getInstance().getAvailableCount();
                    }
                    GlobalState.candSource = 8;
                    break;
                }
                case 4: {
                    GlobalState.candSource = 15;
                    this.totalCount = 0;
                    if (GlobalState.emojiCache != null) {
                        this.totalCount = GlobalState.emojiCache.getCount((byte)3);
                    }
                    break;
                }
                default: {
                    synchronized (GlobalState.inputCore) {
                        // The query mode is 1 for item 1, 2 for item 2, and candIdx − 2 from item
                        // 5 up. For example, item 5 uses mode 3 and item 6 uses mode 4.
                        int mode = 1;
                        switch (GlobalState.candIdx) {
                            case 1: {
                                break;
                            }
                            case 2: {
                                mode = 2;
                                break;
                            }
                            default: {
                                mode = GlobalState.candIdx - 2;
                                break;
                            }
                        }
                        GlobalState.debugTrace[27] = 6;
                        // The value find returns is replaced at once by the core's count of list
                        // 0.
                        this.totalCount = GlobalState.inputCore.find(this.codeBuf, mode, 6);
                        this.totalCount = GlobalState.inputCore.PlCount(0);
                        GlobalState.candSource = 1;
                    }
                    break;
                }
            }
            this.buildActionCodes();
        }
    }
    
    /**
     * Chooses a core list, reads its entries into candidates and their lock flags into
     * GlobalState.listLocks, and sets opMode. applySelection later uses opMode to choose between
     * command 31 and command 33. When the chosen list is empty or skipped, both arrays become
     * null.
     */
    public final void loadCandidateList() {
        int listType = 0;
        if (this.inputType == 1) {
            // With engine type 2, the choice follows the last input mode: mode 1 gives list 6 with
            // opMode 2, and any other mode gives list 5 with opMode 1.
            if (this.ime != null && this.ime.imeConfig != null && GlobalState.engineType == 2) {
                if (KeyboardSettings.lastInputMode == 1) {
                    listType = 6;
                    this.opMode = 2;
                }
                else {
                    listType = 5;
                    this.opMode = 1;
                }
            }
            else if (this.isDigitsOnly()) {
                listType = -1;
                this.opMode = 0;
            }
            else if (this.hasPendingSegment()) {
                listType = 5;
                this.opMode = 1;
            }
            else {
                listType = 6;
                this.opMode = 2;
            }
        }
        else {
            // Every other input type loads list 1 with opMode 0.
            this.opMode = 0;
            listType = 1;
        }
        int count = 0;
        if (listType != -1) {
            synchronized (GlobalState.inputCore) {
                count = GlobalState.inputCore.PlCount(listType);
            }
        }
        if (count > 0) {
            final CoreString coreString = new CoreString();
            // For input type 6, three fixed symbol entries are placed at positions 0, 3 and 4, and
            // core entries fill the other positions in order. For example, 2 core entries give 5
            // items: symbol 0, core 0, core 1, symbol 1, symbol 2.
            if (this.inputType == 6) {
                this.candidates = new String[count += 3];
                GlobalState.listLocks = new boolean[count];
                this.candidates[0] = ResourceStrings.symbolList[0];
                this.candidates[3] = ResourceStrings.symbolList[1];
                this.candidates[4] = ResourceStrings.symbolList[2];
                GlobalState.listLocks[0] = false;
                GlobalState.listLocks[3] = false;
                GlobalState.listLocks[4] = false;
                synchronized (GlobalState.inputCore) {
                    int sourceIndex = 0;
                    for (int i = 0; i < count; ++i) {
                        if (i != 0 && i != 3 && i != 4) {
                            GlobalState.inputCore.PlGetStr(coreString, sourceIndex++, listType);
                            this.candidates[i] = coreString.value;
                            GlobalState.listLocks[i] = coreString.isListItemLock();
                        }
                    }
                }
            }
            else {
                this.candidates = new String[count];
                GlobalState.listLocks = new boolean[count];
                synchronized (GlobalState.inputCore) {
                    for (int j = 0; j < count; ++j) {
                        GlobalState.inputCore.PlGetStr(coreString, j, listType);
                        this.candidates[j] = coreString.value;
                        GlobalState.listLocks[j] = coreString.isListItemLock();
                    }
                }
            }
            // candidateCount includes the three fixed entries for input type 6.
            this.candidateCount = count;
        }
        else {
            this.candidates = null;
            GlobalState.listLocks = null;
        }
    }
    
    /**
     * Returns true when candIdx is at most 0 and the core has no results, or exactly one result
     * whose value is empty or made only of 0 to 9. For example, "123" returns true and "12a"
     * returns false. As a side effect it sets totalCount from list 0.
     */
    private final boolean isDigitsOnly() {
        boolean digits = true;
        if (GlobalState.candIdx <= 0) {
            this.totalCount = GlobalState.inputCore.PlCount(0);
            switch (this.totalCount) {
                case 1: {
                    final CoreString coreString = new CoreString();
                    GlobalState.inputCore.getStr(coreString, 0);
                    if (coreString.value != null && coreString.value.length() > 0) {
                        digits = true;
                        for (int i = 0; i < coreString.value.length(); ++i) {
                            final char c = coreString.value.charAt(i);
                            if (c < '0' || c > '9') {
                                digits = false;
                            }
                        }
                        break;
                    }
                    break;
                }
                case 0: {
                    break;
                }
                default: {
                    digits = false;
                    break;
                }
            }
        }
        else {
            digits = false;
        }
        return digits;
    }
    
    /**
     * Makes one item per user phrase group plus a final "+" item. Only the "+" is filled in, and
     * the group items stay null.
     */
    public final void addPlusCandidate() {
        GlobalState.userPhrase.prepare(true);
        GlobalState.userPhrase.load(true);
        this.candidateCount = GlobalState.userPhrase.groups.size() + 1;
        this.candidates = new String[this.candidateCount];
        this.candidates[this.candidateCount - 1] = "+";
    }
    
    /**
     * Returns the index passed to the core query. For input type 1, command 34 is sent first. A
     * selected item above 0 is then turned into a core value with command 31 (opMode 1) or command
     * 33 for item candIdx − 1; with item 0 the index stays 0.
     */
    private final int applySelection() {
        int selectedIndex = 0;
        switch (this.inputType) {
            default: {
                selectedIndex = GlobalState.candIdx;
                break;
            }
            case 1: {
                selectedIndex = GlobalState.candIdx;
                GlobalState.inputCore.PlQueryCmd(0, 34);
                if (GlobalState.candIdx > 0) {
                    selectedIndex = GlobalState.inputCore.PlQueryCmd(GlobalState.candIdx - 1, (this.opMode == 1) ? 31 : 33);
                    // In opMode 1, a result from 1 to 63 is a number of keys. A mode-1 span is
                    // recorded from the old endIndex, and endIndex moves past it. For example,
                    // endIndex 2 and result 3 cover keys 2 to 4, and endIndex becomes 5.
                    if (this.opMode == 1 && selectedIndex > 0 && selectedIndex < 64) {
                        this.segments.add(new StringSpan(this, (byte)1, GlobalState.candIdx - 1, this.endIndex, selectedIndex));
                        this.endIndex += selectedIndex;
                        // The first selection of a session records an event once. State flag 45
                        // marks this, and it also changes how getComposedText and queryByMode
                        // behave.
                        if (this.ime.controller.sessionState != null && !GlobalState.stateFlags[45]) {
                            GlobalState.recordEvent((byte)18, (byte)9, (byte)3);
                            GlobalState.stateFlags[45] = true;
                        }
                        // In inline mode the cursor moves to the end of the composed text, counted
                        // without spaces and mapped to key units by mapCharToInput.
                        if (this.inlineMode) {
                            final String composedText = this.getComposedText(true);
                            this.cursorPos = this.countNonSpace(composedText, composedText.length());
                            this.cursorPos = this.mapCharToInput(this.cursorPos);
                        }
                        // Resetting candIdx stops the same selection from being applied again on
                        // the next query. Setting dirty makes the next backspace undo this span.
                        GlobalState.candIdx = 0;
                        this.dirty = true;
                    }
                }
                break;
            }
            // For input type 2, command 61 is sent for the selected item and candIdx is reset. The
            // returned index stays 0 for this type.
            case 2: {
                if (GlobalState.candIdx > 0) {
                    if (GlobalState.inputCore != null) {
                        GlobalState.inputCore.PlQueryCmd(GlobalState.candIdx - 1, 61);
                    }
                    GlobalState.candIdx = 0;
                }
                break;
            }
        }
        return selectedIndex;
    }
    
    /**
     * True only for input type 2 when the core's command 63 count equals the number of keys typed.
     */
    public final boolean isAllSegmentsSelected() {
        return this.inputType == 2 && this.inputChars != null && this.inputChars.size() > 0 && this.countCandidateSegments() == this.inputChars.size();
    }
    
    /**
     * Returns -1 when the count is not available. For input type 1, the mode-1 spans are counted
     * only when English is enabled, the hint (input mode 1) or gesture (input mode 2) setting is
     * off, a selection range exists and segments is not null.
     */
    public final int countCandidateSegments() {
        int count = 0;
        switch (this.inputType) {
            case 1: {
                // When this test fails, control falls into the default case below.
                if (KeyboardSettings.englishEnabled && ((GlobalState.inputMode == 1 && !KeyboardSettings.inputHintEnabled) || (GlobalState.inputMode == 2 && !KeyboardSettings.gestureEnabled)) && this.startIndex < this.endIndex && this.segments != null) {
                    count = 0;
                    for (final StringSpan span : this.segments) {
                        if (span != null && span.mode == 1) {
                            ++count;
                        }
                    }
                    break;
                }
            }
            // otherwise falls through to "not available"
            default: {
                count = -1;
                break;
            }
            case 2: {
                if (GlobalState.inputCore != null) {
                    synchronized (GlobalState.inputCore) {
                        count = GlobalState.inputCore.PlQueryCmd(0, 63);
                    }
                }
                break;
            }
        }
        return count;
    }
    
    /**
     * Runs the full query for the current keys while holding the core lock. The steps are: apply
     * the selection, run the query, load the list strip, set the candidate count, and read the
     * display text and key widths. Holding the lock for all of it keeps other locked callers from
     * changing the core between the query and the reads. debugTrace[17] records the last step
     * reached and is set back to 0 on return.
     */
    public final String getDisplayText() {
        String displayText;
        GlobalState.debugTrace[17] = 1;
        synchronized (GlobalState.inputCore) {
            // applySelection must come first, because it can move endIndex and reset candIdx
            // before the query reads them.
            final int selectedIndex = this.applySelection();
            GlobalState.debugTrace[17] = 3;
            GlobalState.debugTrace[27] = this.inputType;
            // The cloud and handwriting paths go through queryByMode. All other paths search
            // codeBuf directly with the selection and the input type.
            if (!this.isCloudMode() && !this.isHwMode()) {
                this.totalCount = GlobalState.inputCore.find(this.codeBuf, selectedIndex, this.inputType);
            }
            else {
                this.totalCount = this.queryByMode(selectedIndex);
            }
            GlobalState.debugTrace[17] = 4;
            this.loadCandidateList();
            GlobalState.debugTrace[17] = 5;
            GlobalState.candSource = 1;
            // The final totalCount is always the core's count of list 0, whatever the query
            // returned.
            this.totalCount = GlobalState.inputCore.PlCount(0);
            GlobalState.debugTrace[17] = 6;
            // charWidths is allocated on the first call and zeroed on later ones, so keys the core
            // does not report read as width 0.
            if (this.charWidths == null) {
                this.charWidths = new byte[64];
            }
            else {
                Arrays.fill(this.charWidths, (byte)0);
            }
            // PlGetShow returns the display text and writes one width per uncommitted key into
            // charWidths.
            displayText = GlobalState.inputCore.PlGetShow(0, this.charWidths);
            GlobalState.debugTrace[17] = 7;
            this.updateIecTips();
        }
        GlobalState.debugTrace[17] = 0;
        return displayText;
    }
    
    /**
     * Returns true when there are no keys past endIndex (or inputChars is null), or when any key
     * from endIndex on is locked or is an apostrophe (mask 39).
     */
    private final boolean hasPendingSegment() {
        if (this.inputChars != null && this.inputChars.size() > this.endIndex) {
            for (int i = this.endIndex; i >= 0 && i < this.inputChars.size(); ++i) {
                if (this.inputChars.get(i).locked || this.inputChars.get(i).mask == 39) {
                    return true;
                }
            }
        }
        else {
            return true;
        }
        return false;
    }
    
    /**
     * Rebuilds codeBuf, codeLen, composingText and encaseFlags from the keys after startIndex,
     * then hands the flags to the core. With no uncommitted keys, only the buffer reset takes
     * place.
     */
    public final void prepareCodes(final byte keyboard) {
        this.resetCodeBuf();
        if (this.inputChars != null) {
            final int count = this.inputChars.size() - this.startIndex;
            if (count > 0) {
                boolean useMask;
                check: {
                    // For keyboard 34 in input mode 2, masks are used instead of counts when any
                    // key's count is 0, or when a count of 39 comes first or directly after
                    // another 39. Otherwise each key's count is used.
                    if (keyboard == 34 && GlobalState.inputMode == 2) {
                        int previous = 0;
                        for (int i = 0; i < count; ++i) {
                            final int code = this.inputChars.get(this.startIndex + i).count;
                            if (code == 0) {
                                useMask = true;
                                break check;
                            }
                            if (code == 39 && (i == 0 || previous == 39)) {
                                useMask = true;
                                break check;
                            }
                            previous = code;
                        }
                    }
                    useMask = false;
                }
                this.composingText = new StringBuilder();
                int pos;
                for (pos = 0; pos < count; ++pos) {
                    final InputSnapshot inputSnapshot = this.inputChars.get(this.startIndex + pos);
                    int code;
                    // A locked key always contributes its mask, whatever the keyboard.
                    if (inputSnapshot.locked) {
                        code = inputSnapshot.mask;
                    }
                    else if (keyboard == 34) {
                        if (useMask) {
                            code = inputSnapshot.mask;
                        }
                        else {
                            code = inputSnapshot.count;
                        }
                    }
                    else {
                        code = inputSnapshot.mask;
                    }
                    // encaseFlags uses the same bit value, 1, as bit 1 of the key's kind.
                    if ((inputSnapshot.kind & 0x1) != 0x0) {
                        this.encaseFlags[pos] = 1;
                    }
                    else {
                        this.encaseFlags[pos] = 0;
                    }
                    // Keyboards 33 and 17 mark each unlocked key that is not of mode 2 with bit 4.
                    if ((keyboard == 33 || keyboard == 17) && inputSnapshot.mode != 2 && !inputSnapshot.locked) {
                        this.encaseFlags[pos] |= 0x4;
                    }
                    // Only a flag of exactly 1 shifts the char by 32 to uppercase. A key that also
                    // has bit 4 has flag 5, so its text keeps the raw code.
                    this.composingText.append((char)((this.encaseFlags[pos] == 1) ? (code - 32) : code));
                    // codeBuf needs room for the terminator at index count, so at most 63 keys
                    // fit.
                    this.codeBuf[pos] = (byte)code;
                    ++this.codeLen;
                }
                // After the keys, state flag 1 sets the first free flag to 1. State flag 2 then
                // sets every later free flag to 1, otherwise to 0. For example, with 3 keys, flag
                // 1 on and flag 2 off, index 3 is 1 and indexes 4 to 63 are 0.
                this.codeBuf[pos] = 0;
                if (pos >= 0 && pos < this.encaseFlags.length) {
                    if (GlobalState.stateFlags[1] && pos < this.encaseFlags.length) {
                        this.encaseFlags[pos++] = 1;
                    }
                    for (; pos < this.encaseFlags.length; ++pos) {
                        if (GlobalState.stateFlags[2]) {
                            this.encaseFlags[pos] = 1;
                        }
                        else {
                            this.encaseFlags[pos] = 0;
                        }
                    }
                }
                GlobalState.inputCore.PlSetEncase(this.encaseFlags);
            }
        }
    }
    
    /**
     * Sends command 10 and clears all composition state. The code buffers, the tip arrays and
     * pendingOps are kept, and addInputChar reallocates the per-session arrays on the next key
     * because inputChars is null.
     */
    public final void reset() {
        synchronized (GlobalState.inputCore) {
            GlobalState.inputCore.PlQueryCmd(0, 10);
        }
        this.opMode = 0;
        this.composingText = null;
        this.committedText = null;
        this.inputChars = null;
        this.segments = null;
        this.pendingText = null;
        this.startIndex = 0;
        this.endIndex = 0;
        this.cursorPos = 0;
        this.fixedCount = 0;
        this.fixedLengths = null;
        this.segmentCount = 0;
        this.segmentLengths = null;
        this.commitLengths = null;
        this.changed = false;
        this.charWidths = null;
        this.dirty = false;
        // The controller's candidate counters are cleared along with the composition.
        this.ime.controller.clearCandCounters();
    }
    
    /**
     * Inline editing applies only to config types 33, 34 and 35, and only while the hint setting
     * (input mode 1) or gesture setting (input mode 2) is on.
     */
    public final void updateInlineMode() {
        if (this.ime.imeConfig != null) {
            this.inlineMode = ((this.ime.imeConfig.type == 33 || this.ime.imeConfig.type == 34 || this.ime.imeConfig.type == 35) && ((GlobalState.inputMode == 1 && KeyboardSettings.inputHintEnabled) || (GlobalState.inputMode == 2 && KeyboardSettings.gestureEnabled)));
        }
        else {
            this.inlineMode = false;
        }
    }
    
    public final int getInputCount() {
        return (this.inputChars != null) ? this.inputChars.size() : 0;
    }
    
    /**
     * Builds the keys' masks as chars, stopping at the first mask of 0, and returns an empty
     * string when there are no keys.
     */
    public final String getInputString() {
        if (this.inputChars != null && this.inputChars.size() > 0) {
            final StringBuffer sb = new StringBuffer();
            for (int i = 0; i < this.inputChars.size(); ++i) {
                final int mask = this.inputChars.get(i).mask;
                // A zero mask ends the string even if more keys follow.
                if (mask == 0) {
                    break;
                }
                sb.append((char)mask);
            }
            return sb.toString();
        }
        return "";
    }
    
    /**
     * Stores a copy of the key and returns false when it is refused. The key is refused when
     * inputChars already holds maxInput keys, or when it would put an apostrophe next to another
     * apostrophe. A successful add clears pendingText, so the display text must be fetched again.
     */
    public final boolean addInputChar(final InputSnapshot inputSnapshot) {
        // The first key after reset, or the very first key, allocates every per-session list and
        // array.
        if (this.inputChars == null) {
            this.inputChars = new ArrayList<InputSnapshot>();
            this.segments = new ArrayList<StringSpan>();
            this.pendingOps = new ArrayList<Byte>();
            this.segmentCount = 0;
            this.commitLengths = new byte[64];
            this.segmentLengths = new byte[64];
            this.iecChars = new byte[64];
            this.iecFlags = new byte[64];
            this.iecCount = 0;
        }
        final int size = this.inputChars.size();
        if (size < this.maxInput) {
            separatorCheck: {
                // The apostrophe check is left out for input type 3, and for input type 1 with
                // engine type 1.
                if (inputSnapshot.mask == 39 && size > 0) {
                    switch (this.inputType) {
                        case 1: {
                            if (this.ime != null && this.ime.imeConfig != null && GlobalState.engineType == 1) {
                                break separatorCheck;
                            }
                            break;
                        }
                        case 3: {
                            break separatorCheck;
                        }
                        default: {
                            break;
                        }
                    }
                    // The key compared against is normally the last one. In inline mode it is the
                    // key before the cursor, except for input type 1 with cloud input enabled.
                    int before = size - 1;
                    if (this.inlineMode && (this.inputType != 1 || !KeyboardSettings.cloudEnabled)) {
                        before = this.toInputIndex(this.cursorPos) - 1;
                    }
                    final int after = before + 1;
                    // The apostrophe is refused when the key before its insert position, or the
                    // key at that position, is already an apostrophe. For example, "ab'" with a
                    // new apostrophe at the end compares index 2, finds 39 and refuses it.
                    if ((before >= 0 && before < size && this.inputChars.get(before).mask == 39) || (after >= 0 && after < size && this.inputChars.get(after).mask == 39)) {
                        return false;
                    }
                }
            }
            final InputSnapshot copy = new InputSnapshot();
            copy.copyFrom(inputSnapshot);
            // Inline insertion happens at the cursor's key index. Selection spans that reach that
            // index are dropped first, since the keys after it shift.
            if (this.inlineMode) {
                final int inputIndex = this.toInputIndex(this.cursorPos);
                this.removeSegmentsFrom(inputIndex, false);
                this.inputChars.add(inputIndex, copy);
                ++this.cursorPos;
            }
            else {
                this.inputChars.add(copy);
            }
            // Queues op 1 so that the next queryByMode sends this key to the core as a key point.
            if (this.isCloudMode() && this.pendingOps != null) {
                synchronized (this.pendingOps) {
                    this.pendingOps.add(Byte.valueOf((byte)1));
                }
            }
            // Clearing dirty makes the next backspace delete a key rather than undo a span.
            this.pendingText = null;
            this.changed = true;
            this.dirty = false;
            return true;
        }
        return false;
    }
    
    /**
     * Returns the first uncommitted key, or null when every key is committed or none exist.
     * updateState uses this to tell whether anything is left to compose.
     */
    public final InputSnapshot getCurrentChar() {
        return (this.inputChars != null && this.inputChars.size() > this.startIndex) ? this.inputChars.get(this.startIndex) : null;
    }
    
    /**
     * lengths[0] holds the piece count n. For type group 32 with config type 33, and an array of
     * exactly 2n + 2 entries, fixedLengths is allocated once and piece i is read from lengths[n +
     * 2 + i]. For example, n = 2 reads lengths[4] and lengths[5].
     */
    public final void setFixedLengths(final int[] lengths) {
        final int count = lengths[0];
        if (this.ime.imeConfig.typeGroup == 32 && this.ime.imeConfig.type == 33 && lengths.length == count * 2 + 2 && this.fixedLengths == null) {
            this.fixedLengths = new int[63];
        }
        // fixedCount grows once per piece, up to 63, even when no lengths are stored.
        for (int i = 0; i < count; ++i) {
            if (this.fixedCount < 63) {
                if (this.ime.imeConfig.typeGroup == 32 && this.ime.imeConfig.type == 33 && this.fixedLengths != null) {
                    this.fixedLengths[this.fixedCount] = lengths[i + 2 + count];
                }
                ++this.fixedCount;
            }
        }
        // Setting dirty makes the next backspace outside inline mode undo a span.
        this.dirty = true;
    }
    
    public final int getFixedCount() {
        return this.fixedCount;
    }
    
    /**
     * Returns the committed text followed by the pending display text. In inline mode after a
     * selection (state flag 45), the pending text is split after the selected keys' width, and a
     * space can separate the two parts when withSpace is true.
     */
    public final String getComposedText(final boolean withSpace) {
        boolean needSpace = true;
        final StringBuilder sb = new StringBuilder();
        boolean hasCommitted;
        if (this.committedText != null && this.committedText.length() != 0) {
            sb.append(this.committedText);
            hasCommitted = true;
        }
        else {
            hasCommitted = false;
        }
        // Example: no committed text, endIndex − startIndex = 2 with widths 1 and 1, and
        // pendingText "abcd". The result is "ab cd" with withSpace, or "abcd" without it.
        if (this.inlineMode && GlobalState.stateFlags[45]) {
            String rest = this.pendingText;
            // A width of 0, or one longer than pendingText, keeps the whole pendingText as the
            // remainder.
            if (this.endIndex > this.startIndex) {
                int width = 0;
                for (int i = this.startIndex; i < this.endIndex; ++i) {
                    width += this.charWidths[i - this.startIndex];
                }
                if (width > 0 && width <= this.pendingText.length()) {
                    sb.append(this.pendingText.substring(0, width));
                    rest = this.pendingText.substring(width);
                }
            }
            else {
                // With nothing selected, the space is only added when committed text comes before.
                needSpace = hasCommitted;
            }
            if (rest != null && rest.length() > 0) {
                if (withSpace && needSpace) {
                    sb.append(' ');
                }
                sb.append(rest);
            }
        }
        else if (this.pendingText != null && this.pendingText.length() > 0) {
            sb.append(this.pendingText);
        }
        return sb.toString();
    }
    
    /**
     * Returns whether the composition can be committed. When commit is true on the paths that
     * finish, the text to commit is put in GlobalState.curEntry.value.
     */
    public final boolean prepareCommit(final boolean commit) {
        if (this.inputChars != null && !this.inputChars.isEmpty()) {
            final int size = this.inputChars.size();
            // A startIndex beyond the key count is refused.
            if (size < this.startIndex) {
                return false;
            }
            // When every key is committed, only the committed text and any remaining pending text
            // are used. For type group 32, the committed text is also reported as a pending word
            // when the core has candidate chars.
            if (size == this.startIndex) {
                if (commit) {
                    if (this.committedText != null && this.ime.imeConfig.typeGroup == 32 && this.countCandidateChars() > 0) {
                        this.setPendingLen(this.committedText.length());
                    }
                    GlobalState.curEntry.value = this.getComposedText(false);
                }
                return true;
            }
            // When only checking, or for config type 34, commit is refused if any key after
            // endIndex is locked.
            if (!commit || this.ime.imeConfig.type == 34) {
                for (int i = this.endIndex; i < size; ++i) {
                    if (this.inputChars.get(i).locked) {
                        return false;
                    }
                }
                return true;
            }
            // Builds the commit text as the committed part followed by the uncommitted part.
            final StringBuilder sb = new StringBuilder();
            if (this.committedText != null) {
                sb.append(this.committedText);
                // For type group 32, the committed text is reported as a pending English word
                // through setPendingLen, which keeps only lengths 1 to 15. The session is then
                // flushed and ended.
                if (this.ime.imeConfig.typeGroup == 32) {
                    if (this.countCandidateChars() > 0) {
                        this.setPendingLen(this.committedText.length());
                    }
                    this.flushAll();
                }
            }
            // State flag 11 prefers the raw composingText, but a locked key among the selected
            // keys switches to the display text. Whichever text is used is also given to
            // PlAdjustEnWord.
            boolean useComposing = GlobalState.stateFlags[11];
            if (useComposing && this.endIndex > this.startIndex) {
                for (int i = this.startIndex; i < this.endIndex; ++i) {
                    if (this.inputChars.get(i).locked) {
                        useComposing = false;
                        break;
                    }
                }
            }
            if (useComposing) {
                if (this.composingText != null) {
                    sb.append(this.composingText);
                    GlobalState.inputCore.PlAdjustEnWord(this.composingText.toString(), 0);
                }
            }
            else {
                // If the display text cannot be sliced, composingText is used instead.
                final String segmentText = this.getSegmentText();
                if (segmentText != null) {
                    sb.append(segmentText);
                    GlobalState.inputCore.PlAdjustEnWord(segmentText, 0);
                }
                else if (this.composingText != null) {
                    sb.append(this.composingText);
                    GlobalState.inputCore.PlAdjustEnWord(this.composingText.toString(), 0);
                }
            }
            GlobalState.curEntry.value = sb.toString();
            return true;
        }
        return false;
    }
    
    /**
     * Rebuilds the uncommitted text from pendingText by cutting one slice per key using
     * charWidths. A leading apostrophe is removed from any slice longer than one char. For
     * example, "ni'hao" with widths 2 and 4 gives "ni" + "hao".
     */
    private final String getSegmentText() {
        if (this.charWidths == null || this.inputChars == null || this.inputChars.isEmpty()) {
            return null;
        }
        final String pendingText = this.pendingText;
        if (pendingText == null) {
            return null;
        }
        final int size = this.inputChars.size();
        final StringBuffer sb = new StringBuffer();
        try {
            int offset = 0;
            for (int i = this.startIndex; i < size; ++i) {
                final byte width = this.charWidths[i - this.startIndex];
                // A slice that runs past pendingText throws, which the catch below turns into
                // null.
                String part = pendingText.substring(offset, offset + width);
                if (part.length() > 1 && part.charAt(0) == '\'') {
                    part = part.substring(1);
                }
                sb.append(part);
                offset += width;
            }
            return sb.toString();
        }
        catch (Exception e) {
            // null makes prepareCommit fall back to composingText.
            return null;
        }
    }
    
    public final boolean isAtEnd(final int offset) {
        return this.inputChars == null || this.startIndex + offset >= this.inputChars.size();
    }
    
    /**
     * Commits text for the next inputLength keys. The text is appended to committedText, a mode-0
     * span is recorded, startIndex moves forward, and the key and output lengths are stored for
     * undo. When inputChars exists, text must not be null, because its length is read.
     */
    public final void commitSegment(final String text, final int inputLength) {
        // cursorBase is taken from the composed text before the new text is appended, mapped to
        // key units.
        int cursorBase = 0;
        if (this.inlineMode && this.inputChars != null) {
            final String composedText = this.getComposedText(true);
            cursorBase = this.mapCharToInput(this.countNonSpace(composedText, composedText.length()));
        }
        if (text != null) {
            if (this.committedText == null) {
                this.committedText = new StringBuilder();
            }
            GlobalState.recordText((byte)18, text);
            this.committedText.append(text);
        }
        if (this.inputChars != null) {
            if (this.inlineMode) {
                // For type group 32 with config type 34, each apostrophe in the committed keys
                // stores the number of keys since the previous one, starting at index fixedCount.
                // For example, keys "ab'c'" store 3 and 2. fixedCount itself is not advanced here.
                if (this.ime.imeConfig.typeGroup == 32 && this.ime.imeConfig.type == 34) {
                    if (this.fixedLengths == null) {
                        this.fixedLengths = new int[63];
                    }
                    int fixedCount = this.fixedCount;
                    int run = 0;
                    for (int i = 0; i < inputLength; ++i) {
                        ++run;
                        if (this.inputChars.get(this.startIndex + i).mask == 39) {
                            this.fixedLengths[fixedCount++] = run;
                            run = 0;
                        }
                    }
                }
                if (this.ime.controller.sessionState != null && !GlobalState.stateFlags[45]) {
                    GlobalState.recordEvent((byte)18, (byte)9, (byte)3);
                    GlobalState.stateFlags[45] = true;
                }
                // The cursor becomes the previous position plus the chars added, minus the keys
                // they replace.
                this.cursorPos = text.length() + cursorBase - inputLength;
            }
            // The mode-0 span covers the keys from the old startIndex, and undoSegment reads it
            // back.
            this.segments.add(new StringSpan(this, (byte)0, inputLength, this.startIndex, inputLength));
            this.startIndex += inputLength;
            // Keeps the rule that endIndex never falls below startIndex.
            if (this.endIndex < this.startIndex) {
                this.endIndex = this.startIndex;
            }
            // Both arrays hold 64 entries, so at most 64 segments can be committed before reset.
            this.commitLengths[this.segmentCount] = (byte)inputLength;
            this.segmentLengths[this.segmentCount] = (byte)text.length();
            ++this.segmentCount;
        }
        this.pendingText = null;
        this.changed = true;
    }
    
    public final boolean isSegmentsEmpty() {
        return this.segments == null || this.segments.size() == 0;
    }
    
    /**
     * Total keys consumed by every committed segment, or 0 when there are none.
     */
    private final int sumCommitLengths() {
        int total = 0;
        if (this.segmentCount > 0) {
            int sum = 0;
            for (int i = 0; i < this.segmentCount; ++i) {
                sum += this.commitLengths[i];
            }
            total = sum;
        }
        return total;
    }
    
    private final int sumOutLengths() {
        int total = 0;
        if (this.segmentCount > 0) {
            int sum = 0;
            for (int i = 0; i < this.segmentCount; ++i) {
                sum += this.segmentLengths[i];
            }
            total = sum;
        }
        return total;
    }
    
    /**
     * Counts the non-space chars within the first committedLength chars of the composed text.
     * mapCharToInput returns that count unchanged, because it does not exceed the committed
     * length.
     */
    public final int getSelectedLength() {
        final int committedLength = this.getCommittedLength();
        int result = committedLength;
        if (committedLength > 0) {
            result = this.mapCharToInput(this.countNonSpace(this.getComposedText(true), committedLength));
        }
        return result;
    }
    
    /**
     * Output length of every committed segment. While a selection is active, it also adds the
     * widths of the keys from startIndex to the end of the newest mode-1 span.
     */
    public final int getLastWordLength() {
        int length = 0;
        if (this.startIndex < this.endIndex) {
            for (int i = 0; i < this.segmentCount; ++i) {
                length += this.segmentLengths[i];
            }
            // Only the newest mode-1 span is used; the loop stops at the first one found from the
            // end.
            for (int j = this.segments.size() - 1; j >= 0; --j) {
                final StringSpan stringSpan = this.segments.get(j);
                if (stringSpan.mode == 1) {
                    for (int k = this.startIndex; k < stringSpan.endIndex + stringSpan.count; ++k) {
                        length += this.charWidths[k - this.startIndex];
                    }
                    break;
                }
            }
        }
        else {
            for (int l = 0; l < this.segmentCount; ++l) {
                length += this.segmentLengths[l];
            }
        }
        return length;
    }
    
    /**
     * Output length before the newest span. For a mode-1 span this is every committed segment plus
     * the key widths up to the span's start. For a mode-0 span it is every committed segment
     * except the last.
     */
    public final int getPrevLength() {
        int length = 0;
        if (this.segments != null && this.segments.size() > 0) {
            final StringSpan stringSpan = this.segments.get(this.segments.size() - 1);
            if (stringSpan.mode == 1) {
                int sum = 0;
                for (int i = 0; i < this.segmentCount; ++i) {
                    sum += this.segmentLengths[i];
                }
                for (int j = this.startIndex; j < stringSpan.endIndex; ++j) {
                    sum += this.charWidths[j - this.startIndex];
                }
                length = sum;
            }
            else {
                int sum = 0;
                for (int k = 0; k < this.segmentCount - 1; ++k) {
                    sum += this.segmentLengths[k];
                }
                length = sum;
            }
        }
        return length;
    }
    
    /**
     * Output length of the newest span: the widths of its keys for mode 1, or the recorded length
     * of the last committed segment for mode 0.
     */
    public final int getLastSegmentLength() {
        int length = 0;
        if (this.segments != null && this.segments.size() > 0) {
            final StringSpan stringSpan = this.segments.get(this.segments.size() - 1);
            if (stringSpan.mode == 1) {
                for (int i = stringSpan.endIndex; i < stringSpan.endIndex + stringSpan.count; ++i) {
                    length += this.charWidths[i - this.startIndex];
                }
            }
            else {
                length = this.segmentLengths[this.segmentCount - 1];
            }
        }
        return length;
    }
    
    /**
     * Only the ASCII space counts as a space here; the ideographic space U+3000 is counted as a
     * char.
     */
    public final int countNonSpace(final String s, final int end) {
        int count = 0;
        for (int i = 0; i < end; ++i) {
            if (s.charAt(i) != ' ') {
                ++count;
            }
        }
        return count;
    }
    
    /**
     * Converts a count of visible chars into a position where each committed char counts one and
     * each uncommitted key counts one. For example, committed "ab", widths 2 and 1, and charCount
     * 5 walk 2 → 4 → 5 and return 4. It returns 0 when there are no keys.
     */
    public final int mapCharToInput(final int charCount) {
        int index = 0;
        int result;
        if (this.inputChars != null && !this.inputChars.isEmpty()) {
            // A position inside the committed text maps to itself.
            if (this.committedText != null && charCount <= this.committedText.length()) {
                result = charCount;
            }
            else {
                int width;
                if (this.committedText == null) {
                    width = 0;
                }
                else {
                    width = this.committedText.length();
                }
                result = width;
                // Walks the uncommitted keys, adding each key's width, until the count is reached
                // or the keys run out.
                for (; this.startIndex + index < this.inputChars.size() && width < charCount; ++index) {
                    width += this.getOutLength(index);
                    ++result;
                }
            }
        }
        else {
            result = 0;
        }
        return result;
    }
    
    /**
     * An index outside charWidths reads as width 0, so callers may pass -1 or indexes past the
     * end.
     */
    private final int getOutLength(final int index) {
        return (index >= 0 && index < this.charWidths.length) ? this.charWidths[index] : 0;
    }
    
    /**
     * Returns the prefix of the composed text that covers count units, where a committed char is
     * one unit and an uncommitted key is its display width. Spaces are passed over without using a
     * unit, and a count of 0 or less gives an empty string.
     */
    public final String truncateText(final int count) {
        String text;
        if (count <= 0) {
            text = "";
        }
        else {
            text = this.getComposedText(true);
            // When count reaches the last key, the whole composed text is returned.
            if (this.toInputIndex(count) != this.inputChars.size()) {
                int remaining = count;
                int charIndex = 0;
                int pos = 0;
                while (remaining > 0 && pos < text.length()) {
                    final char c = text.charAt(pos);
                    // Example: text "ab cd", committed "ab", and key 0 of width 2 with count 3.
                    // Step 1 moves to 1, step 2 to 3 (skipping the space), step 3 to 3 + 2 = 5,
                    // giving "ab cd".
                    if (c != ' ' && (this.committedText == null || this.committedText.length() <= charIndex)) {
                        pos = this.getOutLength(charIndex - ((this.committedText == null) ? 0 : this.committedText.length())) + pos;
                    }
                    else {
                        ++pos;
                        if (c == ' ') {
                            continue;
                        }
                        if (pos < text.length() && text.charAt(pos) == ' ') {
                            ++pos;
                        }
                    }
                    --remaining;
                    ++charIndex;
                }
                text = text.substring(0, pos);
            }
        }
        return text;
    }
    
    /**
     * Removes the newest span and returns true if one was undone. A mode-1 selection only restores
     * endIndex. A mode-0 commit gives its keys back to the uncommitted part and removes its chars
     * from committedText. It returns false when there are no spans, or a mode-0 span but
     * segmentCount is 0.
     */
    public final boolean undoSegment() {
        if (this.segments != null && this.segments.size() > 0) {
            final StringSpan stringSpan = this.segments.remove(this.segments.size() - 1);
            if (this.segments.isEmpty()) {
                this.dirty = false;
            }
            // Undoing a selection moves endIndex back to the span's start and sends command 1,32.
            if (stringSpan.mode != 0) {
                this.endIndex = stringSpan.endIndex;
                synchronized (GlobalState.inputCore) {
                    GlobalState.inputCore.PlQueryCmd(1, 32);
                }
                this.changed = true;
                return true;
            }
            if (this.segmentCount > 0) {
                final int last = this.segmentCount - 1;
                final byte inputLength = this.commitLengths[last];
                this.startIndex -= inputLength;
                final byte outLength = this.segmentLengths[last];
                --this.segmentCount;
                if (this.inlineMode) {
                    // The committed chars turn back into keys. For example, cursor 2 with 2 chars
                    // made from 3 keys moves to 3.
                    this.cursorPos = this.cursorPos - outLength + inputLength;
                }
                // Reaching the first key drops all committed text and the fixed pieces.
                if (this.startIndex <= 0) {
                    this.committedText = null;
                    this.fixedCount = 0;
                }
                else {
                    // Removes the segment's chars from the end of committedText, lowering
                    // fixedCount once per char.
                    int pos = this.committedText.length() - 1;
                    for (int i = 0; i < outLength; ++i) {
                        --this.fixedCount;
                        this.committedText.deleteCharAt(pos);
                        --pos;
                    }
                }
                // Command 1,2 is sent after a commit is undone. It differs from command 1,32,
                // which is sent when a selection is undone.
                synchronized (GlobalState.inputCore) {
                    GlobalState.inputCore.PlQueryCmd(1, 2);
                }
                // endIndex is rebuilt from the newest remaining mode-1 span, and only if that span
                // starts at or after the restored startIndex.
                this.endIndex = this.startIndex;
                for (int j = this.segments.size() - 1; j >= 0; --j) {
                    final StringSpan span = this.segments.get(j);
                    if (span.mode == 1) {
                        if (span.endIndex >= this.startIndex) {
                            this.endIndex = span.endIndex + span.count;
                        }
                        break;
                    }
                }
                this.changed = true;
                return true;
            }
        }
        return false;
    }
    
    /**
     * Converts an output position into a key index: keys consumed by commits, plus chars past the
     * committed output. For example, one commit of 3 keys into 2 chars with position 5 gives 3 + 5
     * − 2 = 6.
     */
    private final int toInputIndex(final int charIndex) {
        return this.sumCommitLengths() + charIndex - this.sumOutLengths();
    }
    
    /**
     * Drops mode-1 spans at or after startIndex that start after index or contain it. When
     * exclusive is false, a span ending exactly at index is dropped too. Each removal sets
     * endIndex to the span's start and sends command 1,32. Nothing happens when index is not below
     * endIndex.
     */
    public final void removeSegmentsFrom(final int index, final boolean exclusive) {
        if (index < this.endIndex) {
            for (int i = this.segments.size() - 1; i >= 0; --i) {
                final StringSpan stringSpan = this.segments.get(i);
                // Example: a span starting at 2 with count 3 covers keys 2 to 4. Index 4 removes
                // it. Index 5 removes it only when exclusive is false.
                if (stringSpan.mode == 1 && stringSpan.endIndex >= this.startIndex && stringSpan.count > 0 && (stringSpan.endIndex > index || (stringSpan.endIndex <= index && stringSpan.endIndex + stringSpan.count > index) || (!exclusive && stringSpan.endIndex <= index && stringSpan.endIndex + stringSpan.count >= index))) {
                    this.endIndex = stringSpan.endIndex;
                    this.segments.remove(i);
                    synchronized (GlobalState.inputCore) {
                        GlobalState.inputCore.PlQueryCmd(1, 32);
                    }
                }
            }
        }
    }
    
    /**
     * Deletes one unit and returns false when nothing is left to compose. debugTrace[12] records
     * the branch taken and is back at 0 on the paths that finish normally.
     */
    public final boolean deleteBackward() {
        boolean result = true;
        GlobalState.debugTrace[12] = 0;
        if (this.inputChars != null && this.inputChars.size() != 0) {
            GlobalState.debugTrace[12] = 1;
            if (!this.inlineMode) {
                GlobalState.debugTrace[12] = 2;
                // After a selection or fixed lengths, a backspace undoes the newest span instead
                // of deleting a key.
                if (this.dirty) {
                    GlobalState.debugTrace[12] = 0;
                    result = this.undoSegment();
                }
                else {
                    GlobalState.debugTrace[12] = 21;
                    int size = this.inputChars.size();
                    if (size > 1) {
                        GlobalState.debugTrace[12] = 22;
                        // When every key is committed, the key count stays the same. startIndex
                        // and endIndex drop by one, and the committed char at the new startIndex
                        // is removed.
                        if (this.startIndex >= size) {
                            --this.startIndex;
                            --this.endIndex;
                            this.committedText.deleteCharAt(this.startIndex);
                            GlobalState.debugTrace[12] = 23;
                        }
                        else {
                            // Removes the last key. If the count no longer exceeds endIndex, a
                            // recursive call with dirty set undoes the newest span, and dirty is
                            // cleared afterwards.
                            this.inputChars.remove(--size);
                            if (size <= this.endIndex) {
                                this.dirty = true;
                                this.deleteBackward();
                                this.dirty = false;
                            }
                            if (this.isCloudMode() && this.pendingOps != null) {
                                synchronized (this.pendingOps) {
                                    this.pendingOps.add(Byte.valueOf((byte)2));
                                }
                            }
                            GlobalState.debugTrace[12] = 24;
                        }
                        this.changed = true;
                        GlobalState.debugTrace[12] = 0;
                    }
                    else {
                        // Deleting the only key clears the whole composition.
                        GlobalState.debugTrace[12] = 25;
                        this.reset();
                        GlobalState.debugTrace[12] = 0;
                        result = false;
                    }
                }
            }
            else {
                GlobalState.debugTrace[12] = 3;
                // Inline case with the cursor in or before the committed region: the committed
                // part is edited instead of a key.
                if (this.segmentCount > 0 && this.toInputIndex(this.cursorPos) <= this.startIndex) {
                    GlobalState.debugTrace[12] = 31;
                    // With the cursor at 0 and keys present, nothing is changed and true is
                    // returned.
                    if (this.cursorPos != 0 || this.inputChars == null || this.inputChars.isEmpty()) {
                        GlobalState.debugTrace[12] = 32;
                        StringSpan lastCommit = null;
                        for (int i = this.segments.size() - 1; i >= 0; --i) {
                            if (this.segments.get(i).mode == 0) {
                                lastCommit = this.segments.get(i);
                                break;
                            }
                        }
                        // With fixed pieces, only the newest piece's keys are removed from the end
                        // of the last committed segment. Without them, the whole newest span is
                        // undone. For example, a segment of keys "ab'c'" with fixedLengths 3 and 2
                        // loses keys 3 and 4.
                        if (lastCommit != null && this.fixedLengths != null) {
                            GlobalState.debugTrace[12] = 33;
                            final int last = this.segmentCount - 1;
                            final int removed = this.fixedLengths[this.fixedCount - 1];
                            int offset = 0;
                            for (int i = 0; i < last; ++i) {
                                offset += this.commitLengths[i];
                            }
                            // The removed keys are at offset (the keys of earlier segments) plus
                            // the last positions of this segment.
                            for (int i = this.commitLengths[last] - 1; i >= this.commitLengths[last] - removed; --i) {
                                this.inputChars.remove(offset + i);
                            }
                            GlobalState.debugTrace[12] = 34;
                            int spanEnd;
                            // A segment whose output has more than one char loses one char and the
                            // removed keys. A single-char segment is dropped completely.
                            if (this.segmentLengths[last] > 1) {
                                --this.segmentLengths[last];
                                this.commitLengths[last] -= removed;
                                lastCommit.count -= removed;
                                spanEnd = lastCommit.endIndex + lastCommit.count;
                            }
                            else {
                                spanEnd = lastCommit.endIndex;
                                this.segments.remove(lastCommit);
                                --this.segmentCount;
                            }
                            GlobalState.debugTrace[12] = 35;
                            // Selections lying wholly inside the removed range are dropped, and
                            // those after it shift left by the removed count.
                            for (int i = this.segments.size() - 1; i >= 0; --i) {
                                final StringSpan span = this.segments.get(i);
                                if (span.mode == 1 && span.endIndex >= spanEnd && span.count > 0) {
                                    if (span.endIndex + span.count <= spanEnd + removed) {
                                        this.segments.remove(i);
                                    }
                                    else if (span.endIndex >= spanEnd + removed) {
                                        span.endIndex -= removed;
                                    }
                                }
                            }
                            GlobalState.debugTrace[12] = 36;
                            // Removes the committed char before the cursor. committedText becomes
                            // null when it is empty, following the class-wide rule.
                            this.committedText.deleteCharAt(--this.cursorPos);
                            if (this.committedText.length() == 0) {
                                this.committedText = null;
                            }
                            // Both indexes move back by the removed key count so they keep
                            // pointing at the same keys.
                            this.startIndex -= removed;
                            this.endIndex -= removed;
                            --this.fixedCount;
                            GlobalState.debugTrace[12] = 37;
                            synchronized (GlobalState.inputCore) {
                                GlobalState.inputCore.PlQueryCmd(1, 5);
                            }
                            this.changed = true;
                            GlobalState.debugTrace[12] = 0;
                            // Returns whether any keys remain.
                            return this.inputChars != null && !this.inputChars.isEmpty();
                        }
                        GlobalState.debugTrace[12] = 0;
                        // Without a commit span or fixed lengths, a plain undo is used.
                        return this.undoSegment();
                    }
                    GlobalState.debugTrace[12] = 0;
                }
                else {
                    GlobalState.debugTrace[12] = 51;
                    // With the cursor after the committed region, the key just before the cursor
                    // is deleted. Overlapping selections are dropped first, and op 2 is queued for
                    // queryByMode.
                    if (this.cursorPos >= 1) {
                        GlobalState.debugTrace[12] = 52;
                        final int index = this.toInputIndex(this.cursorPos) - 1;
                        // The exclusive removal keeps a span that ends exactly at the deleted key.
                        if (index < this.endIndex) {
                            this.removeSegmentsFrom(index, true);
                        }
                        GlobalState.debugTrace[12] = 53;
                        this.inputChars.remove(index);
                        --this.cursorPos;
                        if (this.isCloudMode() && this.pendingOps != null) {
                            synchronized (this.pendingOps) {
                                this.pendingOps.add(Byte.valueOf((byte)2));
                            }
                        }
                        this.changed = true;
                        if (this.inputChars != null && !this.inputChars.isEmpty()) {
                            GlobalState.debugTrace[12] = 54;
                        }
                        else {
                            GlobalState.debugTrace[12] = 55;
                            this.reset();
                            GlobalState.debugTrace[12] = 0;
                            result = false;
                        }
                    }
                    else if (this.cursorPos == 0 && this.inputChars != null && !this.inputChars.isEmpty()) {
                        // With the cursor at 0 and keys present, nothing is deleted and true is
                        // returned.
                        GlobalState.debugTrace[12] = 0;
                    }
                    else {
                        GlobalState.debugTrace[12] = 56;
                        this.reset();
                        GlobalState.debugTrace[12] = 0;
                        result = false;
                    }
                }
            }
        }
        else {
            result = false;
        }
        return result;
    }
    
    public final int getCommittedLength() {
        return (this.committedText != null) ? this.committedText.length() : 0;
    }
    
    public final String getCommittedString() {
        return (this.committedText == null) ? null : this.committedText.toString();
    }
    
    /**
     * Builds '|'-separated spelling codes for one key, or for each of the five values of a layout
     * element. In numeric mode only digit values (48 to 57) are used, joined without '|'.
     * Otherwise letters a to z and apostrophes are used, joined with '|'.
     */
    public String getKeyLetters(final boolean allValues, final LayoutElement layoutElement, final int key) {
        final StringBuilder sb = new StringBuilder();
        if (allValues && layoutElement != null) {
            for (int i = 0; i < 5; ++i) {
                final int value = layoutElement.getValueByType((byte)i);
                // The codes are appended as decimal numbers, because mapSpellCode returns an int.
                if (GlobalState.numericMode) {
                    if (value >= 48 && value <= 57) {
                        sb.append(this.getSpellCodes(value));
                    }
                }
                else if ((value >= 97 && value <= 122) || value == 39) {
                    if (sb.length() > 0) {
                        sb.append('|');
                    }
                    sb.append(this.getSpellCodes(value));
                }
            }
        }
        else {
            sb.append(this.getSpellCodes(key));
        }
        return sb.toString();
    }
    
    /**
     * Reads comma-separated byte groups, first from PlGetSPMapSheng and then from PlGetSPMapYun,
     * into a 128-byte buffer. Each group is packed and looked up in codeTable, and the result is
     * written followed by '|'. The final yun group gets no trailing '|'.
     */
    private String getSpellCodes(final int key) {
        final StringBuilder sb = new StringBuilder();
        final byte[] buffer = new byte[128];
        final int shengLength = GlobalState.inputCore.PlGetSPMapSheng((byte)key, buffer);
        int code = 0;
        for (int i = 0; i < shengLength; ++i) {
            if (',' == buffer[i]) {
                sb.append(this.mapSpellCode(code));
                sb.append('|');
                code = 0;
            }
            else {
                // Packs bytes big-endian into one int. For example, bytes 1 then 2 give 258.
                code = (code << 8 | (buffer[i] & 0xFF));
            }
        }
        if (code != 0) {
            sb.append(this.mapSpellCode(code));
            sb.append('|');
            code = 0;
        }
        // code is 0 here because the final sheng group clears it, so the yun groups start from an
        // empty value.
        final int yunLength = GlobalState.inputCore.PlGetSPMapYun((byte)key, buffer);
        for (int j = 0; j < yunLength; ++j) {
            if (',' == buffer[j]) {
                sb.append(this.mapSpellCode(code));
                sb.append('|');
                code = 0;
            }
            else {
                code = (code << 8 | (buffer[j] & 0xFF));
            }
        }
        if (code != 0) {
            sb.append(this.mapSpellCode(code));
        }
        return sb.toString();
    }
    
    /**
     * Turns a code into a number by its table index: 129 + i for the first 24 entries and 153 + i
     * after that. For example, index 3 gives 132 and index 30 gives 183. A code not found gives
     * -1.
     */
    private int mapSpellCode(final int code) {
        if (this.codeTable != null) {
            for (int i = 0; i < this.codeTable.length; ++i) {
                if (this.codeTable[i] == code) {
                    if (i < 24) {
                        return i + 129;
                    }
                    return i + 153;
                }
            }
        }
        return -1;
    }
    
    /**
     * Flushes when forced or once 512 keys have built up. The counter is reset even when nothing
     * is sent.
     */
    public final void flushIfNeeded(final boolean force, final boolean clean) {
        if (force || this.keyCount >= 512) {
            synchronized (GlobalState.inputCore) {
                // With no counted keys and clean false, the core is left alone.
                if (this.keyCount > 0 || clean) {
                    GlobalState.inputCore.PlFlush();
                    GlobalState.inputCore.PlClean();
                }
            }
            this.keyCount = 0;
        }
    }
    
    /**
     * When refresh is true, command 42 is sent. Otherwise the popup type is recorded, the popup is
     * marked ready and command type,41 is sent. In both cases totalCount is read again from list
     * 0.
     */
    public final void updateCandidatesFor(final String text, final int type, final boolean refresh) {
        if (refresh) {
            synchronized (GlobalState.inputCore) {
                GlobalState.inputCore.PlQueryCmd(0, 42);
                this.totalCount = GlobalState.inputCore.PlCount(0);
            }
        }
        else {
            this.popupType = type;
            this.pendingPopup = null;
            synchronized (GlobalState.inputCore) {
                EmojiCellPopup.sReady = true;
                GlobalState.inputCore.PlQueryCmd(type, 41);
                this.totalCount = GlobalState.inputCore.PlCount(0);
            }
        }
    }
    
    /**
     * Reads data as lines. Bytes are packed big-endian into one code, a 13 stores the code at the
     * next index, and a 10 starts a new code. For example, bytes 1, 2, 13, 10 store 258. The table
     * has 62 entries, so data may hold at most 62 such lines.
     */
    public void loadCodeTable(final byte[] data) {
        this.codeTable = new int[62];
        int code = 0;
        int index = 0;
        for (int i = 0; i < data.length; ++i) {
            // code is not cleared at 13, only at 10, so a line must end in 13 followed by 10 to
            // start fresh.
            if (data[i] == 13) {
                this.codeTable[index] = code;
                ++index;
            }
            else if (data[i] == 10) {
                code = 0;
            }
            else {
                code = (code << 8 | (data[i] & 0xFF));
            }
        }
    }
    
    /**
     * The file's first byte is the char count, followed by that many two-byte big-endian chars.
     * Separators are loaded only once, and when the data is short, the remaining chars stay '\0'.
     */
    public final void loadSegmentChars(final Context context) {
        final byte[] data = PubFileUtil.load(this.ime, "mmseg");
        if (this.separators == null && data != null && 0 < data.length) {
            final int count = data[0];
            this.separators = new char[count];
            // The offset + 1 check stops before reading a lone trailing byte.
            for (int i = 0, offset = 1; i < count && offset + 1 < data.length; ++i) {
                final char c = (char)((data[offset] & 0xFF) << 8 | (data[offset + 1] & 0xFF));
                offset += 2;
                this.separators[i] = c;
            }
        }
    }
    
    /**
     * The plain space and the ideographic space U+3000 always count as separators, whether or not
     * a table is loaded.
     */
    private boolean isSeparator(final char c) {
        if (c == '\u3000' || c == ' ') {
            return true;
        }
        if (this.separators != null && this.separators.length != 0) {
            for (int i = 0; i < this.separators.length; ++i) {
                if (c == this.separators[i]) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }
    
    /**
     * In sentence mode the session is ended and cancelled, the text is searched for a sentence
     * keyword, and a multimedia result is kept in multimediaResult. Otherwise text of one or two
     * chars ending in a separator counts as found. Found text sets the redraw flags and
     * invalidates the candidate view.
     */
    public final void checkKeyword(final String text, final boolean sentence) {
        boolean found = false;
        if (sentence) {
            this.endSession();
            this.cancelSession();
            CoreString coreString;
            synchronized (GlobalState.inputCore) {
                GlobalState.inputCore.PlKeywordFindLian(text, text.length());
                coreString = new CoreString();
                GlobalState.inputCore.PlKeywordGetSentenceKeyword(coreString);
            }
            if (coreString != null && coreString.isMultimedia()) {
                this.multimediaResult = new CoreString();
                this.multimediaResult.copy(coreString);
                found = true;
            }
        }
        else if (text != null && text.length() > 0 && text.length() <= 2 && this.isSeparator(text.charAt(text.length() - 1))) {
            // Texts longer than two chars never match in this branch.
            found = true;
        }
        // needsReflow is a static flag on CandidateBar, so it affects the bar as a whole.
        if (found) {
            this.needRedraw = true;
            this.ime.candView.invalidate();
            CandidateBar.needsReflow = true;
        }
    }
    
    /**
     * Dismisses the editor popup before running the menu action for the entry's multimedia type
     * and value.
     */
    public final void onMultimediaSelected(final CoreString coreString) {
        final byte multimediaType = coreString.getMultimediaType();
        final String value = coreString.value;
        GlobalState.editorPopup.dismiss();
        this.onMenuAction(multimediaType, value);
    }
    
    /**
     * Shows the install popup only for a named plugin that the plugin manager reports as not
     * installed. It is anchored to the candidate view in input mode 2 and to the input view
     * otherwise. Returns true when the popup is shown.
     */
    private boolean showPluginPopup(final String plugin) {
        if (plugin != null && PluginManager.getInstance() != null && !PluginManager.getInstance().isPluginInstalled(plugin)) {
            GlobalState.editorPopup.setPopupHandler(new PluginPopupHandler(GlobalState.editorPopup, plugin));
            GlobalState.editorPopup.show((GlobalState.inputMode == 2) ? GlobalState.imeService.candView : GlobalState.imeService.inputView);
            return true;
        }
        return false;
    }
    
    /**
     * Clears the pending multimedia state, then checks what the action needs. Every type except 4
     * needs an SD card, and type 1 also needs a network. When a check fails, a toast is shown and
     * the method stops.
     */
    public final void onMenuAction(final byte type, final String value) {
        this.needRedraw = false;
        this.multimediaResult = null;
        // A non-zero message means a check failed; 0 means all checks passed.
        if (type != 4) {
            NetworkUtil.checkSdcard(this.ime);
            int message;
            if (!GlobalState.hasSDcard) {
                message = R.string.mm_nosd;
            }
            else {
                message = 0;
            }
            if (message == 0 && type == 1) {
                NetworkUtil.isOnline(this.ime);
                if (GlobalState.netStat == 0) {
                    message = R.string.mm_nonet;
                }
            }
            if (message > 0) {
                Toast.makeText(this.ime, message, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // When consent is needed, the experience page is opened and a DeferredAction holding the
        // arguments is stored in ImeUserExperienceActivity.updateCallback. Otherwise the plugin is
        // started at once.
        final String plugin = PluginUtil.getInstance().getHelper().getPluginName(type);
        if (GlobalState.needsUserConsent()) {
            IntentRouter.launchByType(this.ime, (byte)37, "2");
            ImeUserExperienceActivity.updateCallback = new DeferredAction(this, type, value, plugin);
        }
        else {
            this.launchPlugin(type, value, plugin);
        }
    }
    
    /**
     * If the install popup is not shown, the plugin is started when it is ready; otherwise a toast
     * explains the menu click.
     */
    void launchPlugin(final byte type, final String value, final String plugin) {
        if (!this.showPluginPopup(plugin)) {
            if (!PluginUtil.isPluginReady(GlobalState.imeService, plugin)) {
                Toast.makeText(GlobalState.imeService, GlobalState.imeService.getString(R.string.plugin_multimedia_menu_click), Toast.LENGTH_SHORT).show();
            }
            else {
                PluginUtil.getInstance().getHelper().start(plugin, value, PluginUtil.StartType.START_FROM_SOFTVIEW, true);
            }
        }
    }
    
    /**
     * Adds the widths of the icons that exist for the type. With withSecond, the second icon also
     * adds a gap of 4 scaled pixels. A type without icons gives 0.
     */
    public final int getButtonWidth(final boolean withSecond, final byte type) {
        int width = 0;
        if (this.getButtonCode(type, false) != -1) {
            width += CandSkin.getIcon(this.getButtonCode(type, false)).getWidth();
        }
        if (withSecond && this.getButtonCode(type, true) != -1) {
            width += CandSkin.getIcon(this.getButtonCode(type, true)).getWidth() + (int)(4.0f * GlobalState.sysScale);
        }
        return width;
    }
    
    /**
     * Each type has a pair of codes, an odd one for the second icon and the even one after it for
     * the first. Type 4 and every type not listed give -1.
     */
    public final byte getButtonCode(final byte type, final boolean second) {
        switch (type) {
            case 1: {
                return (byte)(second ? 9 : 10);
            }
            case 2: {
                return (byte)(second ? 11 : 12);
            }
            case 3: {
                return (byte)(second ? 13 : 14);
            }
            case 5: {
                return (byte)(second ? 15 : 16);
            }
            case 6: {
                return (byte)(second ? 17 : 18);
            }
            default: {
                return -1;
            }
        }
    }
    
    /**
     * True only in key states 2 and 3, for an entry that is exactly the one char U+2665. Case 4 of
     * fillCandidates steps over such entries.
     */
    public final boolean isHeartCandidate(final int index) {
        if (index >= 0 && GlobalState.curEntryList != null && GlobalState.curEntryList.length > index && GlobalState.curEntryList[index] != null && GlobalState.curEntryList[index].value != null && GlobalState.keyState != null) {
            switch (GlobalState.keyState.getState()) {
                case 2:
                case 3: {
                    if (GlobalState.curEntryList[index].value.length() == 1 && GlobalState.curEntryList[index].value.charAt(0) == '\u2665') {
                        return true;
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }
        return false;
    }
    
    /**
     * pendingOps is created by the first addInputChar and reset does not clear it, so this is true
     * only before the first key.
     */
    public boolean isSegmentListNull() {
        return this.pendingOps == null;
    }
    
    public final boolean isCloudMode() {
        return this.ime.imeConfig.type == 33 && GlobalState.engineType == 2;
    }
    
    public final boolean isHwMode() {
        return this.ime.imeConfig.variant == 1 && this.ime.imeConfig.type == 33 && GlobalState.stateFlags[36];
    }
    
    /**
     * On the engine 2 path, the oldest queued edit is sent to the core as a key point: op 1
     * appends one, op 2 deletes one, and an empty queue (op 0) sends a general delete call. Any
     * other engine searches codeBuf instead. Returns the new totalCount.
     */
    public final int queryByMode(final int selected) {
        if (GlobalState.engineType == 2 && this.pendingOps != null) {
            synchronized (this.pendingOps) {
                // An empty queue reads as op 0 and goes to the default branch.
                final byte op = (this.pendingOps.size() > 0) ? this.pendingOps.remove(0).byteValue() : (byte)0;
                final byte savedType = this.inputType;
                // While state flag 45 is on, the core is called with input type 12, and the saved
                // type is put back after the switch.
                if (GlobalState.stateFlags[45]) {
                    this.inputType = 12;
                }
                switch (op) {
                    default: {
                        this.totalCount = GlobalState.inputCore.deleteKeyPoint(this.inputType, (selected == 127) ? 127 : 0, 0);
                        break;
                    }
                    case 1: {
                        int position;
                        int index;
                        // The position is counted within the uncommitted part. In inline mode it
                        // is cursor − 1 minus the committed length; for example, cursor 5 with 2
                        // committed chars gives 2. Otherwise it is the last uncommitted key.
                        if (this.inlineMode) {
                            position = this.cursorPos - 1;
                            if (this.committedText != null) {
                                position -= this.committedText.length();
                            }
                            index = this.toInputIndex(this.cursorPos) - 1;
                        }
                        else {
                            position = this.inputChars.size() - this.startIndex - 1;
                            index = this.inputChars.size() - 1;
                        }
                        final InputSnapshot inputSnapshot = this.inputChars.get(index);
                        // The encase value follows the same rule as prepareCodes: bit 1 from the
                        // key's kind, plus 4 for a key that is unlocked and not of mode 2.
                        final int caseFlag = ((inputSnapshot.kind & 0x1) != 0x0) ? 1 : 0;
                        int encase;
                        if (inputSnapshot.mode != 2 && !inputSnapshot.locked) {
                            encase = (caseFlag | 0x4);
                        }
                        else {
                            encase = caseFlag;
                        }
                        this.totalCount = GlobalState.inputCore.appendKeyPoint(this.inputType, position, (short)inputSnapshot.posX, (short)inputSnapshot.posY, encase, (byte)this.inputChars.get(index).mask);
                        break;
                    }
                    case 2: {
                        int position;
                        if (this.inlineMode) {
                            position = this.cursorPos;
                            if (this.committedText != null) {
                                position -= this.committedText.length();
                            }
                        }
                        else {
                            position = this.inputChars.size() - this.startIndex;
                        }
                        this.totalCount = GlobalState.inputCore.deleteKeyPoint(this.inputType, position, 1);
                        break;
                    }
                }
                // Restores the input type that was changed to 12 above.
                this.inputType = savedType;
            }
        }
        else {
            // Search type 12 is used after a selection (state flag 45), and search type 1
            // otherwise.
            int findType;
            if (GlobalState.stateFlags[45]) {
                findType = 12;
            }
            else {
                findType = 1;
            }
            this.totalCount = GlobalState.inputCore.find(this.codeBuf, selected, findType);
        }
        return this.totalCount;
    }
    
    /**
     * Clears the tip arrays and the count. It queries tips only with state flag 36 on, cloud input
     * off and input type 1, so any other state leaves no tips.
     */
    private final void updateIecTips() {
        this.iecCount = 0;
        if (this.iecChars != null && this.iecFlags != null) {
            Arrays.fill(this.iecChars, (byte)0);
            Arrays.fill(this.iecFlags, (byte)0);
            // debugTrace[17] is set to 7 and then 8 around this query, inside getDisplayText's
            // trace.
            if (GlobalState.stateFlags[36] && !KeyboardSettings.cloudEnabled && this.inputType == 1) {
                GlobalState.debugTrace[17] = 7;
                GlobalState.inputCore.PlKpQueryIecTip(0, this.iecChars, this.iecFlags);
                GlobalState.debugTrace[17] = 8;
                this.iecCount = this.countIecTips();
            }
        }
    }
    
    /**
     * Counts tips. Two flags of 8 next to each other count as one tip, and the second is cleared.
     * A lone 8 is cleared and not counted. Every other non-zero flag counts once. For example,
     * flags 8, 8, 0, 1 give 2 and become 8, 0, 0, 1.
     */
    private final int countIecTips() {
        int count = 0;
        if (this.iecFlags != null) {
            for (int i = 0; i < this.iecFlags.length; ++i) {
                if (this.iecFlags[i] == 8) {
                    if (i + 1 < this.iecFlags.length && this.iecFlags[i + 1] == 8) {
                        this.iecFlags[i + 1] = 0;
                        this.iecChars[i + 1] = 0;
                        ++count;
                        ++i;
                    }
                    else {
                        this.iecFlags[i] = 0;
                        this.iecChars[i] = 0;
                    }
                }
                else if (this.iecFlags[i] != 0) {
                    ++count;
                }
            }
        }
        return count;
    }
    
    /**
     * Builds one item per tip with its start offset and length in the composed text. It returns
     * null when emoticons are off or there are no tips.
     */
    public final StrItem[] getIecCandidates() {
        StrItem[] items = null;
        if (KeyboardSettings.emoticonEnabled && this.iecChars != null && this.iecFlags != null && this.iecCount > 0) {
            items = new StrItem[this.iecCount];
            int count = 0;
            for (int i = 0; i < this.iecChars.length && count < this.iecCount; ++i) {
                if (this.iecFlags[i] != 0) {
                    int committedLength;
                    if (this.committedText != null) {
                        committedLength = this.committedText.length();
                    }
                    else {
                        committedLength = 0;
                    }
                    // The start offset is the committed length plus the widths of the earlier
                    // keys. Flags 2 and 18 start one key earlier, because they cover the previous
                    // key as well.
                    if (this.iecFlags[i] == 2 || this.iecFlags[i] == 18) {
                        for (int j = 0; j <= i - 2; ++j) {
                            committedLength += this.getOutLength(j);
                        }
                    }
                    else {
                        for (int j = 0; j <= i - 1; ++j) {
                            committedLength += this.getOutLength(j);
                        }
                    }
                    int outLength = 0;
                    // Flags 2 and 18 cover the previous and current keys, flag 8 covers the
                    // current and next keys, and flags 1 and 4 cover the current key only. Any
                    // other flag gets length 0. For example, committed length 1, widths 2, 1, 3
                    // and flag 2 at index 2 give start 3 and length 4.
                    switch (this.iecFlags[i]) {
                        case 2:
                        case 18:
                            outLength = this.getOutLength(i - 1) + this.getOutLength(i);
                            break;
                        case 8:
                            outLength = this.getOutLength(i) + this.getOutLength(i + 1);
                            break;
                        case 1:
                        case 4:
                            outLength = this.getOutLength(i);
                            break;
                    }
                    items[count++] = new StrItem(this, committedLength, outLength, (char)this.iecChars[i], this.iecFlags[i]);
                    if (this.iecFlags[i] == 8 && i + 1 < this.iecFlags.length && this.iecFlags[i + 1] == 8) {
                        ++i;
                    }
                }
            }
        }
        return items;
    }
    
    /**
     * Splits the correction string on ')' into parts of the form "title(suffix". Every part gets a
     * title. Only the first part, when it has text after '(', gets a url, an idx from a final '0'
     * to '6' and a fallbackIndex from a second-to-last '1' to '4'. All other fields are set to -1
     * or null.
     */
    private final StrInfo[] parseChCor(final String s) {
        if (s == null || s.length() <= 0 || !s.contains(")")) {
            return null;
        }
        // split drops trailing empty strings, so a string that ends in ')' gives no empty last
        // part.
        final String[] split = s.split("\\)");
        if (split == null || split.length <= 0) {
            return null;
        }
        final StrInfo[] chcor = new StrInfo[split.length];
        for (int i = 0; i < split.length; ++i) {
            chcor[i] = new StrInfo(this);
            final String part = split[i];
            final int index = part.indexOf("(");
            if (index < 0 || index >= part.length()) {
                chcor[i].title = part;
                chcor[i].url = null;
                chcor[i].idx = -1;
                chcor[i].fallbackIndex = -1;
            }
            else {
                chcor[i].title = part.substring(0, index);
                // A '(' at the end of the part, or any part after the first, gets no url and both
                // indexes are -1.
                if (index == part.length() - 1 || i >= 1) {
                    chcor[i].url = null;
                    chcor[i].idx = -1;
                    chcor[i].fallbackIndex = -1;
                }
                else {
                    final String substring = part.substring(index + 1);
                    int suffixLength = 0;
                    // Example: "word(abc21" gives idx 1 from the final '1', fallbackIndex 2 from
                    // the '2' before it, and url "abc".
                    if (substring.length() > 1) {
                        ++suffixLength;
                        final char lastChar = substring.charAt(substring.length() - 1);
                        if (lastChar < '0' || lastChar > '6') {
                            chcor[i].idx = -1;
                        }
                        else {
                            try {
                                chcor[i].idx = Integer.parseInt(String.valueOf(lastChar));
                            }
                            catch (NumberFormatException e) {
                                chcor[i].idx = -1;
                            }
                        }
                    }
                    else {
                        chcor[i].idx = -1;
                    }
                    // A second-to-last char outside '1' to '4' also resets idx to -1, even when
                    // the final char was a valid digit.
                    if (substring.length() > 2) {
                        ++suffixLength;
                        final char secondLast = substring.charAt(substring.length() - 2);
                        if (secondLast < '1' || secondLast > '4') {
                            chcor[i].fallbackIndex = -1;
                            chcor[i].idx = -1;
                        }
                        else {
                            try {
                                chcor[i].fallbackIndex = Integer.parseInt(String.valueOf(secondLast));
                            }
                            catch (NumberFormatException e) {
                                chcor[i].fallbackIndex = -1;
                            }
                        }
                    }
                    else {
                        chcor[i].fallbackIndex = -1;
                    }
                    // The url is the suffix without the one or two trailing chars that were
                    // checked. When nothing remains, the url is null.
                    if (substring.length() > suffixLength) {
                        chcor[i].url = substring.substring(0, substring.length() - suffixLength);
                    }
                    else {
                        chcor[i].url = null;
                    }
                }
            }
        }
        return chcor;
    }
}
