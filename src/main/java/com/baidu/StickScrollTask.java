/*
 * Queued task that clears the owning view's sticky scroll bar flag and redraws it unless its state
 * is paused.
 */
package com.baidu;

class StickScrollTask implements Runnable
{
	final AbstractKeyView view;

	StickScrollTask(AbstractKeyView view)
	{
		this.view = view;
	}

	@Override
	public final void run()
	{
		this.view.setNeedStickScrollBar(false);
		if (!this.view.keyboardState.paused)
		{
			this.view.postInvalidate();
		}
	}
}
