/*
 * Click handler for the sort page's title bar. A click on the view with the banner_back id
 * finishes the hosting activity, and any other id is ignored.
 */
package com.baidu.input.layout.store.emoji;

import android.view.View;

import com.baidu.input_letv.R;

class BannerBackListener implements View.OnClickListener {
    final EmojiSortPage owner;

    BannerBackListener(EmojiSortPage owner) {
        this.owner = owner;
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.banner_back:
                owner.getActivity().finish();
                break;
            default:
                break;
        }
    }
}
