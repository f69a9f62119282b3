/*
 * A quick-note editor view built around one EditText. handleIntent picks the note to show: one
 * passed in the intent, the note saved at the last exit (found by the md5 stored in prefs), or a
 * new empty note. save writes the text and cursor back through NoteManager as an insert, edit or
 * delete, depending on opt. onExit saves, then stores entryType and the note md5 so the next
 * handleIntent can reopen the same note. Button clicks route to share, search, copy, confirmed
 * delete, settings, the list listeners and the finish listener, and each adds stat counts when
 * stats are enabled.
 */
package com.baidu.input.ime.front;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.BaseUtils;
import com.baidu.ClipboardUtils;
import com.baidu.KeyboardSettings;
import com.baidu.KeyboardState;
import com.baidu.LocalBroadcastHelper;
import com.baidu.input.ime.front.floatwindow.FloatWindowManager;
import com.baidu.input.ime.front.note.Note;
import com.baidu.input.ime.front.note.Note$OptType;
import com.baidu.input.ime.front.note.NoteFactory;
import com.baidu.input.ime.front.note.NoteManager;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.IntentRouter;
import com.baidu.input.pub.PreferenceKeys;
import com.baidu.input.pub.PrefsManager;
import com.baidu.input.pub.TextFilter;
import com.baidu.input.search.CSrc;
import com.baidu.input.search.SearchLauncher;
import com.baidu.input_letv.R;
import com.baidu.util.ArrayUtil;

public class QuickInputView extends RelativeLayout implements View.OnClickListener, FrontDataSource {

    private final NoteManager noteManager;
    private PopupWindow popupWindow;
    private HintOverlayView hintView;
    private PrefsManager prefs;
    private Context mContext;
    
    private EditText inputEdit;
    ImageView listButton;
    ImageView rightButton;
    RelativeLayout inputContainer;
    private Animation enterAnimation;
    Animation exitAnimation;
    /**
     * Set by playExitAnimation and cleared by handleIntent when the entry has bit 1. While it is
     * set, a second exit animation and the finish listener are blocked.
     */
    boolean exiting = false;
    
    private OnClickListener finishListener;
    private OnClickListener clipListListener;
    private OnClickListener noteListener;
    
    private DelegatingAnimationListener animationEndListener;
    /**
     * Stored under preference key 166 on exit. With 3, the next entry starts a new note; with 2,
     * it reopens the note whose md5 is stored under key 169.
     */
    private int entryType = 3;
    /**
     * 1 while the current note is not yet in NoteManager, so save inserts it. 3 once it is stored,
     * so save edits or deletes it.
     */
    int opt = 1;
    Note note;
    private boolean pendingSetting;
    /**
     * Set on each handleIntent and cleared by a saved change or by any handled button except
     * btn_right. If it is still set at onExit, counter 534 is added.
     */
    boolean logPending;
    
    private boolean registered = false;
    /**
     * Field initializers run before the constructor body, so receiver and textWatcher already
     * exist when setupViews and register use them.
     */
    private BroadcastReceiver receiver = new NoteActionReceiver(this);

    public QuickInputView(Context context) {
        this(context, null);
    }
    
    public QuickInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        noteManager = NoteManager.getInstance(mContext);
        init();
        setupViews();
    }
    
    /**
     * The registered flag makes repeated calls harmless, so each handleIntent can call this
     * without adding the receiver twice. unRegister undoes it once on exit.
     */
    private void register() {
        if (!registered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("INSERT_NOTE");
            filter.addAction("EDIT_NOTE");
            filter.addAction("DELETE_NOTES");
            LocalBroadcastHelper.getInstance(mContext).registerReceiver(receiver, filter);
            registered = true;
        }
    }
    
    private void unRegister() {
        if (registered) {
            LocalBroadcastHelper.getInstance(mContext).unregisterReceiver(receiver);
            registered = false;
        }
    }
    
    public final void init() {
        prefs = PrefsManager.getInstance();
    }
    
    public final void setupViews() {
        LayoutInflater.from(mContext).inflate(R.layout.front_quick_input, this);
        ViewGroup content = (ViewGroup) findViewById(R.id.root);
        inputContainer = (RelativeLayout) findViewById(R.id.input_container);
        
        content.setOnTouchListener(new TouchConsumeListener(this));

        listButton = (ImageView) findViewById(R.id.btn_list);
        rightButton = (ImageView) findViewById(R.id.btn_right);
        // setActivated, used by setInputText, only exists from Honeycomb on, so older versions get
        // a plain selector background.
        if (ArrayUtil.hasHoneycomb()) {
            rightButton.setBackgroundResource(R.drawable.front_quickinput_finish_activater);
        } else {
            rightButton.setBackgroundResource(R.drawable.front_quickinput_finish_selector);
        }

        listButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        findViewById(R.id.text_left).setOnClickListener(this);
        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.btn_delete).setOnClickListener(this);
        findViewById(R.id.btn_setting).setOnClickListener(this);
        findViewById(R.id.btn_baidu).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
        findViewById(R.id.btn_copy).setOnClickListener(this);
        
        inputEdit = (EditText) findViewById(R.id.input);
        inputEdit.addTextChangedListener(textWatcher);
        // Limits the note text to 1000 characters.
        inputEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(1000) });
    }
    
    @Override
    public final void handleIntent(Intent intent) {
        register();
        
        logPending = true;
        int entry = 1;
        if (intent == null) {
            note = null;
        } else {
            // With no extra, entry defaults to 1, which restores the previous session below.
            entry = intent.getIntExtra("front_entry_entry", 1);
            // Entries 4 and 2 replace the note being shown, so the current text is saved first and
            // its edits are kept.
            if (4 == entry || 2 == entry) {
                save();
            }
            note = intent.getParcelableExtra("extra_note");
        }
        
        // Tests bit 1: entry 1 or 3 takes this branch, while 2 and 4 do not. The stored entryType
        // then decides between a new note and the remembered one.
        if ((entry & 1) != 0){
            entryType = prefs.getInt(PreferenceKeys.getInstance().getKey(166), 3);
            if (entryType == 3) {
                opt = 1;
            } else if (entryType == 2) {
                String id = prefs.getString(PreferenceKeys.getInstance().getKey(169),
                        null);
                // If no id is stored or the note is not found, note keeps whatever the intent gave
                // and opt is left unchanged.
                if (!TextUtils.isEmpty(id)) {
                    note = noteManager.get(id);
                    if (note != null) {
                        opt = 3;
                    }
                }
            }
            // Undoes the exiting guard from playExitAnimation so the view can be finished again.
            inputContainer.setVisibility(View.VISIBLE);
            exiting = false;
        } else if (4 == entry) {
            opt = 1;
        } else if (2 == entry) {
            opt = 3;
        }
        
        // Any path that leaves no note falls back to an empty one treated as not yet stored.
        if (note == null) {
            note = NoteFactory.createEmpty();
            opt = 1;
        }
        
        String source = note.getSource();
        int cursorPosition = note.getCursorPosition();
        // A negative cursor means the end of the text; for example, source "abc" with cursor -1
        // puts the caret at 3.
        cursorPosition = cursorPosition < 0 ? source.length() : cursorPosition;
        setInputText(source);
        setInputCursor(cursorPosition);
        
        // The next entry goes back to the stored note unless onExit resets it.
        entryType = 2;
    }
    
    /**
     * Builds an intent with the same extra keys that handleIntent reads.
     */
    public static Intent createEntryIntent(int entry, Note note) {
        Intent intent = new Intent();
        intent.putExtra("front_entry_entry", entry);
        intent.putExtra("extra_note", note);
        return intent;
    }
    
    /**
     * Closes the popup and the hint overlay, since both belong to the old configuration.
     */
    public final void onConfigureChaned(Configuration config) {
        if(popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        removeHint();
    }

    @Override
    public final void onExit() {
        // Saving first brings opt up to date, so the check below sees whether the note was stored.
        save();

        String content = getInputText();
        // Example: on a new note the user types nothing, so opt is still 1. entryType falls back
        // to 3 and the next entry does not try to reopen an unsaved note.
        if (entryType != 3 && TextUtils.isEmpty(content)
                && opt == 1) {
            entryType = 3;
        }
        prefs.putInt(PreferenceKeys.getInstance().getKey(166),
                entryType).apply();
        // handleIntent reads this md5 back from key 169 and passes it to noteManager.get.
        if (2 == entryType) {
            prefs.putString2(PreferenceKeys.getInstance().getKey(169),
                    note.getMd5()).apply();
        }
        if(popupWindow != null) {
            popupWindow.dismiss();
        }
        removeHint();
        unRegister();

        if (logPending && isStatEnabled()) {
            GlobalState.settings.addCount((short) 534);
        }
        pendingSetting = false;
    }
    
    private boolean isStatEnabled() {
        return GlobalState.isStatEnabled();
    }
    
    /**
     * Stores text and cursor only when either differs from the note. Content and md5 are cleared
     * before each store.
     */
    private void save() {
        String text = getInputText();
        int cursorPosition = getCursorIndex();
        boolean changed = false;
        if (note != null && (!TextUtils.equals(text, note.getSource())
                || cursorPosition != note.getCursorPosition())) {
            // An empty new note is never inserted. After an insert, opt becomes 3 so later saves
            // edit that same note.
            if (1 == opt) {
                if (!TextUtils.isEmpty(text)) {
                    note.setContent(null);
                    note.setMd5(null);
                    note.setSource(text);
                    note.setCursorPosition(cursorPosition);
                    noteManager.insert(note);
                    opt = 3;
                    changed = true;
                }
            } else if (3 == opt) {
                // Clearing all text of a stored note deletes it, marked OPT_DELETED.
                if (TextUtils.isEmpty(text)) {
                    note.setContent(null);
                    note.setMd5(null);
                    note.setSource(text);
                    note.setCursorPosition(cursorPosition);
                    note.setOptType(Note$OptType.OPT_DELETED);
                    noteManager.delete(new Note[] { note });
                    changed = true;
                } else if (TextUtils.equals(text, note.getSource())
                        && cursorPosition == note.getCursorPosition()) {
                    // do nothing
                } else {
                    note.setContent(null);
                    note.setMd5(null);
                    note.setSource(text);
                    note.setCursorPosition(cursorPosition);
                    note.setOptType(Note$OptType.OPT_UPDATED);
                    noteManager.edit(note);
                    changed = true;
                }
            }
            // A stored change counts as activity, so the end-of-session count 534 is not added.
            if (changed) {
                logPending = false;
            }
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_left:
        case R.id.text_left:
            if (isStatEnabled()) {
                GlobalState.settings.addCount((short) 496);
            }
            if (clipListListener != null) {
                clipListListener.onClick(v);
                // The current text is saved after the list listener is called, and only when a
                // listener is set.
                save();
            }
            logPending = false;
            break;
        case R.id.btn_setting:
            if (isStatEnabled()) {
                GlobalState.settings.addCount((short) 466);
            }
            
            // Passes "1" when pendingSetting is true and null otherwise; onExit resets the flag.
            IntentRouter.launchByType(mContext, (byte) 55,
                    pendingSetting ? "1" : null);
            logPending = false;
            break;
        case R.id.btn_list:
            if (isStatEnabled()) {
                GlobalState.settings.addCount((short) 496);
            }
            if (noteListener != null) {
                noteListener.onClick(v);
                save();
            }
            logPending = false;
            break;
        case R.id.btn_right:
            String content = getInputText();
            if (isStatEnabled()) {
                if (!TextUtils.isEmpty(content)) {
                    GlobalState.settings.addCount((short) 442);
                } else {
                    GlobalState.settings.addCount((short) 446);
                }
            }
            // Finishing stores entryType 3 at once, so the next entry starts a new note. onExit
            // leaves 3 unchanged.
            entryType = 3;
            prefs.putInt(PreferenceKeys.getInstance().getKey(166),
                    entryType).apply();
            // Ignored while exiting, so the finish listener fires once per session.
            if (finishListener != null && !exiting) {
                finishListener.onClick(v);
            }
            break;
        case R.id.btn_delete:
            content = getInputText();
            if (!TextUtils.isEmpty(content)) {
                if (isStatEnabled()) {
                    GlobalState.settings.addCount((short) 444);
                }
                int start = inputEdit.getSelectionStart();
                int end = inputEdit.getSelectionEnd();
                // The selection ends can come in either order, so they are sorted before the range
                // check.
                int selectionStart = Math.min(start, end);
                int selectionEnd = Math.max(start, end);
                // Example: text "hello" with a selection from 3 to 1 becomes 1..3 and asks to
                // delete that range. A bare caret (start == end) asks to clear all the text.
                if (selectionStart >= 0 && selectionEnd > selectionStart
                        && selectionEnd <= content.length()) {
                    showConfirmDialog(mContext,
                            R.drawable.icon,
                            -1,
                            R.string.front_quickinput_delete_warning,
                            null,
                            R.string.bt_confirm,
                            new DeleteTextDialogListener(this,
                                    selectionStart, selectionEnd),
                            R.string.bt_cancel,
                            new DeleteTextCancelListener(this));
                } else {
                    showConfirmDialog(mContext,
                            R.drawable.icon,
                            -1,
                            R.string.front_quickinput_delete_all_warning,
                            null,
                            R.string.bt_confirm,
                            new ClearTextDialogListener(this),
                            R.string.bt_cancel,
                            new CancelDialogListener(this));
                }
            } else {
                showToast(R.string.front_quickinput_delete_fail);
            }
            logPending = false;
            break;
        case R.id.btn_share:
            content = getInputText();
            if (!TextUtils.isEmpty(content)) {
                if (isStatEnabled()) {
                    GlobalState.settings.addCount((short) 458);
                    GlobalState.settings.addCount((short) 536);
                }
                // A non-empty selection is shared instead of the whole text.
                String selectedText = getSelectedText();
                if (!TextUtils.isEmpty(selectedText)) {
                    IntentRouter.launchByType(mContext, (byte) 57, selectedText);
                } else {
                    IntentRouter.launchByType(mContext, (byte) 57, content);
                }
            } else {
                showToast(R.string.front_quickinput_share_fail);
            }
            logPending = false;
            break;
        case R.id.btn_baidu:
            if (isStatEnabled()) {
                GlobalState.settings.addCount((short) 460);
            }
            // The search source is set before launch, even when the text is empty.
            CSrc csrc = new CSrc(CSrc.SubdivisionSource.FRONT_NOTE, CSrc.InputType.TEXT);
            SearchLauncher.setSource(csrc);
            content = getInputText();
            if (!TextUtils.isEmpty(content)) {
                if (isStatEnabled()) {
                    GlobalState.settings.addCount((short) 522);
                    GlobalState.settings.addCount((short) 536);
                }
                String selectedText = getSelectedText();
                if (!TextUtils.isEmpty(selectedText)) {
                    // Only printable characters are sent to the search.
                    selectedText = TextFilter.filterPrintable(selectedText);
                    IntentRouter.launchByType(mContext, (byte) 53, selectedText);
                } else {
                    content = TextFilter.filterPrintable(content);
                    IntentRouter.launchByType(mContext, (byte) 53, content);
                }
            } else {
                // With no text, the search still opens with an empty query.
                IntentRouter.launchByType(mContext, (byte) 53, "");
            }
            logPending = false;
            break;
        case R.id.btn_copy:
            content = getInputText();
            if (!TextUtils.isEmpty(content)) {
                if (isStatEnabled()) {
                    GlobalState.settings.addCount((short) 456);
                    GlobalState.settings.addCount((short) 536);
                }
                String selectedText = getSelectedText();
                if (!TextUtils.isEmpty(selectedText)) {
                    copyToClipboard(selectedText);
                    showToast(R.string.float_quickinput_copy_selected_content_suceesd);
                } else {
                    copyToClipboard(content);
                    showToast(R.string.float_quickinput_copy_content_suceesd);
                }
            } else {
                showToast(R.string.front_quickinput_copy_fail);
            }
            logPending = false;
            break;
        }
    }
    
    private void showToast(int resId) {
        // Ids of 0 or less are skipped. Toasts are centred on screen.
        if (resId > 0) {
            Toast toast = Toast.makeText(mContext, resId, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    public String getInputText() {
        return inputEdit.getText().toString();
    }

    /**
     * Returns the caret when there is no range selection, and the text length otherwise. Example:
     * "hello" with caret at 2 gives 2; with 1..3 selected it gives 5. save stores this value.
     */
    private int getCursorIndex() {
        String content = inputEdit.getText().toString();
        int cursor = content.length();
        if (inputEdit.getSelectionStart() == inputEdit.getSelectionEnd()) {
            cursor = inputEdit.getSelectionStart();
        }
        return cursor;
    }

    final void setInputText(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            text = "";
        }
        // The watcher is removed during setText so text set by code does not fire it.
        inputEdit.removeTextChangedListener(textWatcher);
        inputEdit.setText(text);
        // The finish button shows as activated only while there is text.
        if (TextUtils.isEmpty(text)) {
            if (ArrayUtil.hasHoneycomb()) {
                rightButton.setActivated(false);
            }
        } else {
            if (ArrayUtil.hasHoneycomb()) {
                rightButton.setActivated(true);
            }
        }
        inputEdit.addTextChangedListener(textWatcher);
        triggerGuide();
    }

    /**
     * Clamps positions past the end; for example, 10 on a 4-character text becomes 4. Negative
     * values must be mapped by the caller, as handleIntent does.
     */
    final void setInputCursor(int pos) {
        int length = inputEdit.getText().toString().length();
        pos = pos > length ? length : pos;
        inputEdit.setSelection(pos);
    }

    /**
     * Acts only when lowercase is enabled, the IME service and its config exist, guideStates[2] is
     * false and typeGroup is 16 or 48. It then sets shift state 1 and sets guideStates[1].
     */
    private void triggerGuide() {
        if (KeyboardSettings.lowercaseEnabled) {
            if (GlobalState.imeService != null) {
                KeyboardState ks = GlobalState.imeService.imeConfig;
                if (ks != null && GlobalState.guideStates != null && !GlobalState.guideStates[2]
                        && (ks.typeGroup == 16 ||
                        ks.typeGroup == 48) ) {
                    ks.setShiftState((byte) 1);
                    GlobalState.guideStates[2] = false;
                    GlobalState.guideStates[1] = true;
                }
            }
        }
    }

    public void setFinishOnClickListener(OnClickListener listener) {
        finishListener = listener;
    }
    
    /**
     * The soft keyboard is requested only if the view actually takes focus.
     */
    private void showSoftInputFor(View input) {
        if (input.requestFocus()) {
            Context context = mContext;
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
        }
    }
    
    public void showSoftKeyboard() {
        showSoftInputFor(inputEdit);
    }
    
    public void setClipListOnClickListener(OnClickListener l) {
        clipListListener = l;
    }
    
    public void setNoteOnClickListener(View.OnClickListener l) {
        noteListener = l;
    }
    
    /**
     * Clearing hintView makes later calls do nothing.
     */
    public final void removeHint() {
        if (hintView != null) {
            inputContainer.removeView(hintView);
            hintView.recycleResources();
            hintView = null;
        }
    }
    
    /**
     * Both animations are built on the first call and reused; exiting makes later calls return
     * until handleIntent clears it.
     */
    public final void playExitAnimation(Animation.AnimationListener listener) {
        if (exiting) {
            return;
        }
        exiting = true;
        if (exitAnimation == null) {
            // Exit set: grow to 1.5x for 99 ms around the centre, then shrink to zero over 299 -
            // 99 = 200 ms starting at 99 ms.
            long delay = 299;
            long duration = 99;
            ScaleAnimation growAnimation = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            growAnimation.setDuration(duration);
            ScaleAnimation shrinkAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            shrinkAnimation.setDuration(delay - duration);
            shrinkAnimation.setStartOffset(duration);
            
            AnimationSet outAnimationSet = new AnimationSet(true);
            outAnimationSet.addAnimation(growAnimation);
            outAnimationSet.addAnimation(shrinkAnimation);
            outAnimationSet.setDuration(delay);
            exitAnimation = outAnimationSet;
            
            // The delegating listener is created once; each call sets the caller's listener on it
            // at the end of this method.
            animationEndListener = new DelegatingAnimationListener(this);
            exitAnimation.setAnimationListener(animationEndListener);
        }
        
        if (enterAnimation == null) {
            long delay = 450;
            long duration = 81;
            // The pivot is the list button's centre in inputContainer coordinates. x is left
            // padding + button left + half its width; y is container height - 15dp - half the
            // button height. It is computed on the first call only.
            int pivotX = inputContainer.getPaddingLeft()
                    + listButton.getLeft() + listButton.getWidth() / 2;
            int pivotY = inputContainer.getHeight() - BaseUtils.dipToPx(15.0f)
                    - listButton.getHeight() / 2;
            // Enter set: widen to 1.1x for 81 ms, then shrink to zero over 450 - 81 = 369 ms.
            ScaleAnimation growAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.0f,
                    pivotX, pivotY);
            growAnimation.setDuration(duration);
            ScaleAnimation shrinkAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
                    pivotX, pivotY);
            shrinkAnimation.setDuration(delay - duration);
            shrinkAnimation.setStartOffset(duration);
            
            AnimationSet inAnimationSet = new AnimationSet(true);
            inAnimationSet.addAnimation(growAnimation);
            inAnimationSet.addAnimation(shrinkAnimation);
            inAnimationSet.setDuration(delay);
            enterAnimation = inAnimationSet;
            enterAnimation.setAnimationListener(new QuickInputAnimationListener(this));
        }
        
        // Clears any running animation before the one started here. The animation started here is
        // enterAnimation; exitAnimation only carries the delegating listener.
        inputContainer.clearAnimation();
        animationEndListener.setAnimationListener(listener);
        inputContainer.startAnimation(enterAnimation);
    }
    
    private void copyToClipboard(String content) {
        if (!TextUtils.isEmpty(content)) {
            ClipboardUtils.copyToClipboard(mContext, content);
        }
    }
    
    /**
     * Returns null when the text is empty or no non-empty in-bounds range is selected; the
     * selection ends are sorted as in btn_delete.
     */
    private String getSelectedText() {
        String content = inputEdit.getText().toString();
        String selectedText = null;
        if (!TextUtils.isEmpty(content)) {
            int cursorOrSelectionStartIndex = inputEdit.getSelectionStart();
            int cursorOrSelectionEndIndex = inputEdit.getSelectionEnd();

            int startIndex = Math.min(cursorOrSelectionStartIndex, cursorOrSelectionEndIndex);
            int endIndex = Math.max(cursorOrSelectionStartIndex, cursorOrSelectionEndIndex);

            if (startIndex >= 0 && endIndex > startIndex && endIndex <= content.length()) {
                selectedText = content.substring(startIndex, endIndex);
            }
        }
        return selectedText;
    }
    
    private void showConfirmDialog(Context context,
            int icon,
            int title,
            int text,
            View customView,
            int positiveResId,
            final DialogInterface.OnClickListener positiveListener,
            int negativeResId,
            final DialogInterface.OnClickListener negativeListener) {
        
        // The dialog uses this view's window token. It is shown only while FloatWindowManager
        // reports its content as shown.
        AlertDialog dialog = BaseUtils.createDialog(context,
                getWindowToken(),
                icon, title, text, customView, positiveResId, positiveListener, negativeResId, negativeListener);
        
        if(FloatWindowManager.getInstance(context).isContentShown())
            dialog.show();
    }

    private TextWatcher textWatcher = new QuickInputTextWatcher(this);
}
