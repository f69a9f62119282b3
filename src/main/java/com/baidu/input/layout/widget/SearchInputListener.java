/*
 * Turns the search bar's user events into calls on its SearchBarController. Text changes toggle a
 * clear icon and report IME or idle, while the search key and the button report search or
 * suggestion. A release over the clear icon empties the field. Everything it changes belongs to
 * the owner: its state field, its input field and its context.
 */
package com.baidu.input.layout.widget;

import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.input.pub.GlobalState;
import com.baidu.input_letv.R;

/**
 * A listener used in search bar to handle all user interactions such as text
 * change, click, touch and editor action.
 */
class SearchInputListener implements TextWatcher, View.OnClickListener,
        View.OnTouchListener, TextView.OnEditorActionListener {

    final SearchBarController owner;

    SearchInputListener(SearchBarController owner) {
        this.owner = owner;
    }

    public void afterTextChanged(Editable editable) {
    }

    public void beforeTextChanged(CharSequence text, int start,
            int count, int after) {
    }

    /**
     * Any non-empty text shows close_tag as the right-hand drawable and reports STATE_IME, while
     * empty text removes the drawable and reports STATE_IDLE. Text set through setTextSilently
     * never reaches this method.
     */
    public void onTextChanged(CharSequence text, int start,
            int before, int count) {
        if (!TextUtils.isEmpty(text)) {
            owner.searchInput.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    owner.context.getResources().getDrawable(R.drawable.close_tag),
                    null);
            owner.dispatchState(SearchBarController.STATE_IME);
        } else {
            owner.searchInput.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    null, null);
            owner.dispatchState(SearchBarController.STATE_IDLE);
        }
    }

    /**
     * Only the search action is consumed. Blank text, such as "  " after trimming, is consumed
     * without any report, so the keyboard stays up.
     */
    public boolean onEditorAction(TextView textView, int actionId,
            KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String content = textView.getText().toString().trim();
            if (!TextUtils.isEmpty(content)) {
                owner.dispatchState(SearchBarController.STATE_SEARCH);
                owner.hideSoftKeyboard();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * From idle, a click enters IME but still reports idle. From IME, an empty field drops back to
     * idle and reports STATE_SUGGESTION, while a field with text stays in IME and reports
     * STATE_SEARCH.
     */
    public void onClick(View view) {
        switch (owner.state) {
        case SearchBarController.STATE_IDLE:
            owner.setState(SearchBarController.STATE_IME);
            owner.dispatchState(SearchBarController.STATE_IDLE);
            break;
        case SearchBarController.STATE_IME:
            String searchText = owner.getInputText();
            owner.setState((searchText == null) ? SearchBarController.STATE_IDLE
                    : SearchBarController.STATE_IME);
            owner.dispatchState((searchText == null) ? SearchBarController.STATE_SUGGESTION
                    : SearchBarController.STATE_SEARCH);
            break;
        }
    }

    /**
     * Any touch on the field shows the cursor. On release with text present, x is compared with
     * the width minus the scaled icon width plus 5: a width of 400, an icon of 20 and a scale of
     * 1.5 give 362.5, so a release at 370 clears the field. The release is then forwarded while
     * the input type is TYPE_NULL, and the saved type is restored afterwards. Returning false lets
     * the field handle all other touches itself.
     */
    public boolean onTouch(View view, MotionEvent event) {
        if (view instanceof EditText) {
            owner.searchInput.setCursorVisible(true);
            switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (owner.searchInput == null
                        || TextUtils.isEmpty(owner.searchInput.getText()))
                    break;
                int touchX = (int) event.getX();
                int deletePicWidth = owner.context.getResources()
                        .getDrawable(R.drawable.close_tag).getIntrinsicWidth();
                // A release over the clear icon at the right edge empties the input.
                if (touchX > view.getWidth()
                        - (deletePicWidth + 5) * GlobalState.sysScale) {
                    owner.searchInput.setText("");
                    int inputTypeBak = owner.searchInput.getInputType();
                    owner.searchInput.setInputType(InputType.TYPE_NULL);
                    owner.searchInput.onTouchEvent(event);
                    owner.searchInput.setInputType(inputTypeBak);
                    owner.dispatchState(SearchBarController.STATE_SUGGESTION);

                    return true;
                }
            default:
                break;
            }
        }
        return false;
    }
}
