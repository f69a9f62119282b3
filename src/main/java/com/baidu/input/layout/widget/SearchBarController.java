/*
 * Drives a search bar made of an input field and a search button, both looked up in a given
 * layout. It keeps a two-value visual state, idle or typing, that only setState changes.
 * Separately, dispatchState reports one of four states to a SearchStateListener, and these reports
 * do not change the visual state. SearchInputListener feeds user events back into these two
 * methods. Text that the controller sets itself goes through setTextSilently, so it produces no
 * report.
 */
package com.baidu.input.layout.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.R;

public class SearchBarController {
    public static final int STATE_IDLE = 1;

    public static final int STATE_IME = 2;

    public static final int STATE_SEARCH = 3;

    public static final int STATE_SUGGESTION = 4;

    private static final int DEFAULT_ID = 0;

    /**
     * A 4x5 color matrix that keeps red, green and blue unchanged and multiplies alpha by 0.7, so
     * the pressed icon is the normal icon at 70% opacity.
     */
    private static final float[] dimColorMatrix = { 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0,
            0, 1, 0, 0, 0, 0, 0, 0.7F, 0 };

    private StateListDrawable stateDrawable;

    /**
     * Id of the button whose background is held in stateDrawable; starting at DEFAULT_ID (0) makes
     * the first createButtonBackground call build one.
     */
    private int currentButtonId = DEFAULT_ID;

    private ViewGroup rootView;

    private InputMethodManager inputMethodManager;

    private SearchStateListener stateListener;

    EditText searchInput;

    /**
     * Visual state set only by setState: 0 before the first call, then STATE_IDLE or STATE_IME.
     */
    int state;

    final SearchInputListener inputListener = new SearchInputListener(this);

    Context context;

    private ImageView searchButton;

    /**
     * A view missing from the layout surfaces as a NullPointerException, which is rethrown with
     * the layout named. The single inputListener receives clicks, editor actions, touches and text
     * changes. The cursor stays hidden until a touch, and reset puts the bar into its starting
     * state.
     */
    public SearchBarController(Context context, ViewGroup group) {
        super();

        try {
            this.context = context;
            rootView = group;
            searchButton = (ImageView) rootView
                    .findViewById(R.id.search_button);
            searchButton
                    .setBackgroundDrawable(createButtonBackground(R.id.search_button,
                            context));
            searchButton.setImageDrawable(createSearchIcon(R.id.search_button,
                    context));
            searchButton.setScaleType(ImageView.ScaleType.CENTER);

            searchInput = (EditText) rootView
                    .findViewById(R.id.search_input);

            searchButton.setOnClickListener(inputListener);
            searchInput.setOnEditorActionListener(inputListener);
            searchInput.setOnTouchListener(inputListener);
            searchInput.addTextChangedListener(inputListener);
            searchInput.setCursorVisible(false);
            inputMethodManager = (InputMethodManager) rootView.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);

            reset();
        } catch (NullPointerException ex) {
            throw new RuntimeException("Input layout is not properly formatted: "
                    + group, ex);
        }
    }

    /**
     * Returns the cached drawable when asked again for the same id, and for any id other than
     * search_button the new StateListDrawable stays empty. The pressed state is added before the
     * empty set because the first matching entry wins, and the empty set matches every state.
     */
    private Drawable createButtonBackground(int viewId, Context context) {
        if (currentButtonId != viewId) {
            currentButtonId = viewId;
            stateDrawable = new StateListDrawable();
            Drawable normal, pressed;
            normal = pressed = null;
            switch (viewId) {
            case R.id.search_button:
                normal = context.getResources().getDrawable(
                        R.drawable.button_background);
                pressed = context.getResources().getDrawable(
                        R.drawable.button_background_pressed);
                break;
            }
            if (normal != null && pressed != null) {
                stateDrawable
                        .addState(new int[] { android.R.attr.state_pressed }, pressed);
                stateDrawable.addState(new int[] {}, normal);
            }
        }

        return stateDrawable;
    }

    /**
     * Builds a fresh drawable on each call. The normal resource must be a BitmapDrawable, since
     * its bitmap is copied through the dimming filter to make the pressed image.
     */
    private Drawable createSearchIcon(int viewId, Context context) {
        StateListDrawable stateDrawable = new StateListDrawable();
        Drawable normal = null;
        switch (viewId) {
        case R.id.search_button:
            normal = context.getResources().getDrawable(
                    R.drawable.search_button);
            break;
        }
        if (normal != null) {
            Bitmap bitmapPressed, srcPressed;
            Paint paint = new Paint();
            Canvas canvas;
            Drawable pressed;
            srcPressed = ((BitmapDrawable) normal).getBitmap();
            bitmapPressed = Bitmap.createBitmap(srcPressed.getWidth(), srcPressed
                    .getHeight(), Bitmap.Config.ARGB_8888);
            paint.setColorFilter(new ColorMatrixColorFilter(dimColorMatrix));
            canvas = new Canvas(bitmapPressed);
            canvas.drawBitmap(srcPressed, 0, 0, paint);
            pressed = new BitmapDrawable(context.getResources(), bitmapPressed);

            stateDrawable.addState(new int[] { android.R.attr.state_pressed }, pressed);
            stateDrawable.addState(new int[] {}, normal);
        }
        return stateDrawable;
    }

    /**
     * Leaves the bar ready for typing but reports idle to the listener, since no text has been
     * entered.
     */
    public void reset() {
        setState(STATE_IME);
        dispatchState(STATE_IDLE);
    }

    /**
     * Unlike setTextSilently, this setText goes through the attached watcher, which reports a
     * state of its own before reset reports idle.
     */
    public void goBack() {
        searchInput.setText("");
        searchInput.setCursorVisible(false);
        reset();
    }

    public void showCursor() {
        searchInput.setCursorVisible(true);
    }

    public void setStateListener(SearchStateListener listener) {
        stateListener = listener;
    }

    public ViewGroup getRootView() {
        return rootView;
    }

    /**
     * An empty field yields null rather than an empty string, and click handling branches on that.
     */
    public String getInputText() {
        Editable text = searchInput.getText();
        return (text == null || text.length() == 0) ? null : text.toString();
    }

    /**
     * The hint is written as real field text, silently, with the cursor placed after it.
     */
    public void setHint(String hint) {
        setState(STATE_IME);
        setTextSilently(hint);
    }

    public void showSoftKeyboard() {
        inputMethodManager.showSoftInput(searchInput,
                InputMethodManager.SHOW_FORCED);
    }

    /**
     * Hides the keyboard through the shared IME service, and only while its input view is shown.
     */
    public void hideSoftKeyboard() {
        if (GlobalState.imeService != null
                && GlobalState.imeService.isInputViewShown()) {
            GlobalState.imeService.hideSoft(true);
        }
    }

    /**
     * Values other than STATE_IDLE and STATE_IME are ignored, and repeating the current state does
     * nothing, so focus is not requested again. Idle empties the field silently and clears focus,
     * while IME requests focus.
     */
    final void setState(int state) {
        if (state < STATE_IDLE || state > STATE_IME) {
            return;
        } else if (this.state == state) {
            return;
        }
        this.state = state;
        switch (state) {
        case STATE_IDLE:
            searchInput.setVisibility(View.VISIBLE);
            setTextSilently(null);
            searchInput.clearFocus();
            searchButton.setVisibility(View.VISIBLE);
            break;
        case STATE_IME:
            searchInput.setVisibility(View.VISIBLE);
            searchInput.requestFocus();
            searchButton.setVisibility(View.VISIBLE);
            break;
        }
    }

    /**
     * The watcher is detached around setText so that text set by code does not make onTextChanged
     * dispatch a state. The selection goes to the end of the text: 3 for "abc", 0 for null.
     */
    private void setTextSilently(String text) {
        searchInput.removeTextChangedListener(inputListener);
        searchInput.setText(text);
        searchInput.setSelection((text == null) ? 0 : text.length());
        searchInput.addTextChangedListener(inputListener);
    }

    /**
     * Reports any of the four states without storing it; values outside 1 to 4 are skipped, and so
     * is the report when no listener is set.
     */
    final void dispatchState(int state) {
        if (state < STATE_IDLE || state > STATE_SUGGESTION) {
            return;
        }

        if (stateListener != null) {
            stateListener.onStateChanged(this, state);
        }
    }
}
