/*
 * Image-load callback for a detail view's preview image. When loading starts it shows the progress
 * bar, and when loading finishes it puts the decoded drawable into the image view. Both steps run
 * after the base class callbacks.
 */
package com.baidu.input.layout.store.boutique;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.baidu.input.layout.store.plugin.ProgressImageView;
import com.baidu.input.layout.widget.asyncimgload.ClearHandler;

import java.lang.ref.WeakReference;

class BoutiqueImageLoadListener extends ClearHandler {
  
  final BoutiqueDetailView view;

      private WeakReference<ProgressImageView> imageViewRef;

      public BoutiqueImageLoadListener(BoutiqueDetailView v, ProgressImageView imageView) {
        super();
        
        view = v;
        
        // Held weakly so a pending load does not keep a discarded image view alive; both callbacks
        // do nothing once it has been collected.
        imageViewRef = new WeakReference<ProgressImageView>(imageView);
      }

      @Override
      public void onLoadingStarted(String imageUrl, View view) {
        // The view parameter here shadows the field of the same name and is the view passed in by
        // the loader.
        super.onLoadingStarted(imageUrl, view);
        
        ProgressImageView imageView = imageViewRef.get();
        if (imageView != null) {
          imageView.showProgressBar();
        }

      }

      @Override
      public void onLoadingComplete(String imageUrl, View view, BitmapDrawable loadedImage) {
        super.onLoadingComplete(imageUrl, view, loadedImage);
        
        ProgressImageView imageView = imageViewRef.get();
        if (imageView != null) {
          imageView.setImageDrawable(loadedImage);
        }
      }

    }
