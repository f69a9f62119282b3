/*
 * Animation that shrinks a view's height linearly from startHeight toward endHeight and hides the
 * view on the last frame.
 */
package com.baidu.input.ime.front.expandable;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

class ItemCollapseAnimation extends Animation {
	final ExpandableLayoutItem item;
	final View view;
	final int startHeight;
	final int endHeight;//结束高度

		ItemCollapseAnimation(ExpandableLayoutItem ExpandableLayoutItem, View view,int startHeight,int endHeight) {
			this.item = ExpandableLayoutItem;
			this.view = view;
			this.startHeight = startHeight;
			this.endHeight=endHeight;
		}

		@Override
		protected void applyTransformation(float f, Transformation transformation) {
			// The final frame sets View.GONE instead of applying endHeight, so the view is hidden
			// rather than left at the end height.
			if(f == 1.0f) {
				view.setVisibility(View.GONE);
			}else {
				// For example, startHeight 200 and endHeight 50 at f 0.5 give 200 - (int)(150 *
				// 0.5) = 125.
				view.getLayoutParams().height =this.startHeight -(int)((this.startHeight-this.endHeight)*f);
				view.requestLayout();
			}
		}

		@Override
		public boolean willChangeBounds() {
			return true;
		}
	}
