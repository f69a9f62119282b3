/*
 * Animation that grows a view's height linearly from startHeight toward endHeight, then hands the
 * height over to its content.
 */
package com.baidu.input.ime.front.expandable;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

class ItemExpandAnimation extends Animation {
	final ExpandableLayoutItem item;
	final View view;
	final int startHeight;
	final int endHeight;

		ItemExpandAnimation(ExpandableLayoutItem ExpandableLayoutItem, View view,int startHeight,int endHeight) {
			this.item = ExpandableLayoutItem;
			this.view = view;
			this.startHeight = startHeight;
			this.endHeight=endHeight;
		}

		@Override
		protected void applyTransformation(float f, Transformation transformation) {
			// For example, startHeight 50 and endHeight 200 at f 0.5 give 50 + 150 * 0.5 = 125. On
			// the last frame the height becomes WRAP_CONTENT, so endHeight itself is never set.
			view.getLayoutParams().height = f == 1.0f ? ViewGroup.LayoutParams.WRAP_CONTENT : (int)(this.startHeight+(this.endHeight - this.startHeight)*f);
			view.requestLayout();
		}

		@Override
		public boolean willChangeBounds() {
			return true;
		}
	}
