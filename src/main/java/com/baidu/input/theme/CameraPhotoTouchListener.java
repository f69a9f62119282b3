/*
 * Handles touches on the camera and photo entries of a custom-skin dialog. Pressing highlights the
 * touched entry. Releasing restores its normal look, starts the image crop activity for a result
 * and closes the dialog. Any view whose id is not the camera entry is handled as the photo entry.
 */
package com.baidu.input.theme;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.input.pub.ResourceStrings;
import com.baidu.input_letv.ImeCropImageActivity;
import com.baidu.input_letv.R;

class CameraPhotoTouchListener implements View.OnTouchListener {
  /**
   * Owning dialog; its views are restyled here and its context starts the crop activity.
   */
  final CustomSkinDialog dialog;

  CameraPhotoTouchListener(CustomSkinDialog outer) {
    dialog = outer;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    switch (event.getAction()) {
    case MotionEvent.ACTION_DOWN:
      if (v.getId() == R.id.rl_camera) {
        dialog.rl_camera
            .setBackgroundResource(R.drawable.round_lf_bg_selected);
        dialog.tv_camera.setBackgroundColor(0xffeeeeee);
        dialog.iv_camera.setBackgroundColor(0xffeeeeee);
        dialog.iv_camera.setImageResource(R.drawable.custom_camera_selected);
      } else {
        dialog.rl_photo
            .setBackgroundResource(R.drawable.round_rt_bg_selected);
        dialog.tv_photo.setBackgroundColor(0xffeeeeee);
        dialog.iv_photo.setImageResource(R.drawable.custom_pic_selected);
      }
      break;

    case MotionEvent.ACTION_UP:
      if (v.getId() == R.id.rl_camera) { // camera
        dialog.rl_camera.setBackgroundResource(R.drawable.round_bg);
        dialog.iv_camera.setBackgroundColor(0xffffffff);
        dialog.tv_camera.setBackgroundColor(0xffffffff);
        dialog.iv_camera.setImageResource(R.drawable.custom_camera);
      } else { // photo
        dialog.rl_photo.setBackgroundResource(R.drawable.round_bg);
        dialog.iv_photo.setBackgroundColor(0xffffffff);
        dialog.tv_photo.setBackgroundColor(0xffffffff);
        dialog.iv_photo.setImageResource(R.drawable.custom_pic);
      }
      // Output path given to the crop activity, joined from two entries of the shared
      // directory-name table.
      String path = ResourceStrings.dirNames[8]
          + ResourceStrings.dirNames[29];
      try {
        Intent intent = new Intent();
        intent.setClass(dialog.mContext, ImeCropImageActivity.class);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, path);
        intent.putExtra("transfer", true);
        intent.putExtra("key", 48424);
        // Tells the crop activity which entry was released: 0 for the camera entry, 1 for any
        // other view; the result comes back to the activity under request code 5.
        intent.putExtra("type",
            (v.getId() == R.id.rl_camera) ? 0
                : 1);
        ((Activity) dialog.mContext).startActivityForResult(intent,
            5);
      } catch (Exception e) {
        // intent don't match
      }
      // Runs even when starting the activity threw, so the dialog closes on every release.
      dialog.dismiss();
      break;
    }
    // Consuming every event, including the down event, is what makes the view receive the matching
    // up event.
    return true;
  }
}
