/*
 * Once the note list open animation ends, it marks the list as opened, shows it and starts the
 * note list activity with flags telling it that it comes from the float window, should skip its
 * entry animation and should send a broadcast.
 */
package com.baidu.input.ime.front.floatwindow;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;

import com.baidu.input_letv.ImeNoteListActivity;

class NoteListLaunchListener implements Animation.AnimationListener {

	final FloatContentView contentView;

	NoteListLaunchListener(FloatContentView contentView) {
		this.contentView = contentView;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// listOpened is what FloatContentReceiver checks before realigning to keyboard height
		// changes.
		contentView.listOpened = true;
		contentView.noteListView.setVisibility(View.VISIBLE);
		// The activity is started from the application context, which has no task of its own, so
		// FLAG_ACTIVITY_NEW_TASK is required.
		Intent intent = new Intent(contentView.mContext.getApplicationContext(),
				ImeNoteListActivity.class);
		intent.putExtra("entry_from_float", true);
		intent.putExtra("entry_play_animation", false);
		intent.putExtra("entry_send_broadcast", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		contentView.mContext.startActivity(intent);
	}
}
