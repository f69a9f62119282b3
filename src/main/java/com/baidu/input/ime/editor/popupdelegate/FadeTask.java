/*
 * Background loop that draws a ring around the voice popup's microphone, growing and fading while
 * the popup listens. Each pass advances ringStep, derives alpha and radius from it, requests a
 * redraw and sleeps. The loop ends when ringAnimating clears, listening stops or rotation starts,
 * and the ring state is then reset.
 */
package com.baidu.input.ime.editor.popupdelegate;

class FadeTask implements Runnable {
	FadeTask(VoiceInputPopup voicePopup, float fadeStep) {
		popup = voicePopup;
		step = fadeStep;
	}

	@Override
	public void run() {
		boolean interrupted = false;
		if (popup.micRect != null) {
			do {
				if (!popup.ringAnimating)
					break;
				if (!popup.isListening())
					break;
				if (popup.rotating)
					break;
				// ringStep cycles from 0 to 21: past 20 it is set to -1, so the increment brings
				// it back to 0.
				if (popup.ringStep > 20)
					popup.ringStep = -1;
				popup.ringStep++;
				// Alpha changes only for steps 0 to 20; for example, step 10 gives 255 - 120 =
				// 135, and step 20 gives 15.
				if (popup.ringStep <= 20 && popup.ringStep >= 0)
					popup.ringFadeAlpha = 255 - popup.ringStep
							* 12;
				popup.ringMaxRadius = (int) (popup.micRadiusEnd + (float) popup.ringStep
						* step);
				if (popup.editor != null)
					popup.editor.postInvalidate();
				try {
					Thread.sleep(VoiceInputPopup.animationSteps);
				} catch (InterruptedException e) {
					interrupted = true;
					e.printStackTrace();
				}
			} while (true);
			// An interrupted sleep does not stop the loop; it is acted on only after the loop
			// exits, by moving the popup to state 0 with code -18.
			if (interrupted)
				popup.changeState((byte) 0, -18);
			popup.ringStep = 0;
			popup.ringFadeAlpha = 0;
			popup.ringAnimating = false;
		}
	}

	final VoiceInputPopup popup;
	final float step;
}
