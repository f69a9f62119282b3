/*
 * Hands out one lazily built TouchFeedback for each type from 0 to 3, cached in a fixed array, and
 * one shared no-op feedback for any other type. getCurrentFeedback takes the type from
 * KeyboardSettings.keyboardHeightLevel.
 */
package com.baidu.input.ime.toucheffect;

import com.baidu.CandSkin;
import com.baidu.KeyboardSettings;

public class FeedbackFactory {
    private static final TouchFeedback[] feedbacks = new TouchFeedback[4];
    private static final TouchFeedback noOpFeedback = new NoOpFeedback();

    public static TouchFeedback getFeedback(int feedbackType) {
        TouchFeedback feedback;
        if (feedbackType >= 0 && feedbackType < 4) {
            if (feedbacks[feedbackType] == null) {
                // Type 1 builds KeyResourceFeedback, 2 KeySoundFeedback and 3 SoundPoolFeedback; 0
                // falls to the default and builds AudioVibrateFeedback.
                switch (feedbackType) {
                    case 1:
                        feedbacks[feedbackType] = new KeyResourceFeedback();
                        break;
                    case 2:
                        feedbacks[feedbackType] = new KeySoundFeedback();
                        break;
                    case 3:
                        feedbacks[feedbackType] = new SoundPoolFeedback();
                        break;
                    default:
                        feedbacks[feedbackType] = new AudioVibrateFeedback();
                        break;
                }
            }
            feedback = feedbacks[feedbackType];
        } else {
            feedback = noOpFeedback;
        }
        return feedback;
    }

    public static TouchFeedback getCurrentFeedback() {
        // Only type 3 with a non-built-in skin switches the skin to mode 1, and it does so on
        // every call before the lookup.
        if (CandSkin.resources != null && !CandSkin.resources.builtin && KeyboardSettings.keyboardHeightLevel == 3) {
            CandSkin.resources.setMode(1);
        }
        return getFeedback(KeyboardSettings.keyboardHeightLevel);
    }
}
