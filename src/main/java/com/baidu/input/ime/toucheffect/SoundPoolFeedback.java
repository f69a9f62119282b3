/*
 * Skin-driven feedback: sound paths come from the current skin's sound list and load into the
 * shared pool from assets or files, one slot per path. getCurrentSoundIndex picks the slot for the
 * current touch by the type set in setSoundType. It looks up a key theme from the pressed key, the
 * hovered candidate or the screen layout and takes one of its slots. setVolume previews a volume
 * by preparing the pool and playing slot 0.
 */
package com.baidu.input.ime.toucheffect;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.baidu.CandidateBar;
import com.baidu.CandidateEntry;
import com.baidu.CandSkin;
import com.baidu.FrameStyle;
import com.baidu.KeyboardSettings;
import com.baidu.CandStyle;
import com.baidu.LayoutElement;
import com.baidu.LayoutMetrics;
import com.baidu.StringIndex;
import com.baidu.TouchKeyHandler;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.PreferenceKeys;
import com.baidu.input.pub.PrefsManager;
import com.baidu.input.pub.ResourceStrings;

import java.io.IOException;
import java.util.Arrays;

public class SoundPoolFeedback extends AbstractTouchFeedback implements TouchFeedback {
	
	// 默认允许播放
	public static boolean defaultSoundAllowed = true; 

	@Override
	public void setVolume(Context context, float vol){
		float realVolume = 1f;
		feedbackVolume = vol;
		// When the headset state is unchecked, this marks it checked and forces a reload before
		// preparing for preview.
		if (!HeadsetPlugReceiver.headsetStateChecked) {
			HeadsetPlugReceiver.headsetStateChecked = true;
			loadedType = -1;
		}
		prepare(context, true);
		
		// The same ring-volume scaling as play, applied to the preview volume.
		if (!HeadsetPlugReceiver.headsetConnected) {
			int current = audioManager.getStreamVolume(AudioManager.STREAM_RING);
			if (current >= max * volumeThreshold) {
				realVolume = (float) (vol * volumeScale);
			} else if (current == 0) {
				realVolume = 0f;
			}
		} else {
			realVolume = vol;
		}
		try {
			if(soundIds!=null && soundIds.length>0){
				// Plays slot 0 now; a pool built by this call also plays slot 0 from
				// SoundLoadListener when it finishes loading.
				soundPool.play(soundIds[0], realVolume, realVolume, 0, 0, 1f);
			}
		} catch (Exception e) {
		}
	}
	
	@Override
	public void loadSounds(Context context, boolean play){
		StringIndex soundNames = CandSkin.resources.sounds;
		if (soundNames == null) {
			return;
		}
		int count = soundNames.getCount();
		// Slots start at −1, which play and release treat as not loaded; the array lives until
		// release.
		if (soundIds == null && count > 0) {
			soundIds = new int[count];
			Arrays.fill(soundIds, -1);
		}
		if (soundIds != null && soundPool == null) {
			// Caps retries by SoundLoadListener at 20 for this pool.
			pendingLoads = 20;
			// Headset audio goes to the music stream, otherwise to the ring stream; streamType
			// lets setSoundType check for playing music.
			if (HeadsetPlugReceiver.headsetConnected) {
				soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
				streamType = AudioManager.STREAM_MUSIC;
			} else {
				soundPool = new SoundPool(2, AudioManager.STREAM_RING, 0);
				streamType = AudioManager.STREAM_RING;
			}
			String[] paths = soundNames.getItems();
			// Below API 8 no listener is set, so failed loads are not retried and nothing plays on
			// load.
			if (GlobalState.sdkVersion >= Build.VERSION_CODES.FROYO) {
				soundPool.setOnLoadCompleteListener(new SoundLoadListener(this, paths, context, play));
			}
			// Loads only when there are at least count paths; slot i takes path i.
			if (paths != null && count <= paths.length) {
				for (int i = 0; i < count; ++i) {
					String p = ResourceStrings.prependBasePath(paths[i], true);
					loadSound(context, p, i);
				}
			}
		}
	}
	
	final void loadSound(Context context, String path, int index){
		if (GlobalState.loadFromAssets) {
			loadSoundFromAssets(context, path, index);
		} else {
			loadSoundFromPath(path, index);
		}
	}
	
	private void loadSoundFromPath(String path, int index) {
		soundIds[index] = soundPool.load(path, 0);
	}
	
	private void loadSoundFromAssets(Context context, String path, int index){
		AssetFileDescriptor afd;
		try {
			// If the asset cannot be opened, the slot keeps its earlier value, −1 on a first load.
			afd = context.getAssets().openFd(path);
			soundIds[index] = soundPool.load(afd, 0);
			afd.close();
		} catch (IOException e) {
		}
	}
	
	@Override
	public int getKeyIndex(int action) {
		// Uses the action itself as the slot index, unlike the base class's bit test.
		return action;
	}
	
	@Override
	public int getCurrentSoundIndex(){
		int result = -1;
        FrameStyle cc = null;
        LayoutElement le = null;
        int flags = 0;
        boolean isFlagFound = false;
        // Without a current screen the result stays −1, meaning no sound.
        if (GlobalState.imeService.inputView.currentScreen != null) {
            switch (this.currentType) {
                case 1:
                    // Type 1 is a key press: the key state's code indexes the screen's keys, and
                    // the key's flags later choose a theme.
                    short code = TouchKeyHandler.keyState.code;
                    if (GlobalState.inputMode != 2) {
                        LayoutElement[] les = GlobalState.imeService.inputView.currentScreen.keys;
                        if (les != null && code < les.length) {
                            le = les[code];
                            if (le != null && le.skipWhenEmpty) {
                                short first = le.getFirstLeadCode();
                                if (first == 21 || first == 23
                                        || first == 27 || first == 17) {
                                	// Outside input mode 2, a skip-when-empty key led by 17, 21,
                                	// 23 or 27 clears this. While it is false, types 4 and 5 give
                                	// −1, and the next type-4 query sets it back.
                                	defaultSoundAllowed = false;
                                }
                            }
                        }
                    } else if (GlobalState.imeService.inputView.currentScreen != null
                            && GlobalState.imeService.inputView.currentScreen.keys != null) {
                        LayoutElement[] les = GlobalState.imeService.inputView.currentScreen.keys;
                        if (les != null && code < les.length) {
                            le = les[code];
                        }
                    }
                    if (le != null) {
                        flags = le.flagsValue;
                    }
                    break;
                // Types 2 and 3 use the candidate bar. For type 3, a hover on index 0 sets −1 and
                // otherwise the hovered entry's theme supplies the slot. When neither applies, the
                // layout's cell style serves as flags.
                case 2:
                case 3:
                    byte slotId = -1;
                    CandidateBar candidateBar = GlobalState.imeService.candView.candidates;
                    if (candidateBar != null && candidateBar.candInfo != null
                            && candidateBar.candInfo.keyboard != null) {
                        if (this.currentType == 3) {
                            short index = candidateBar.hoverIndex;
                            CandidateEntry item = null;
                            if (index == 0) {
                                isFlagFound = true;
                                slotId = -1;
                            } else if ((item = candidateBar.candInfo.keyboard.getEntry(index)) != null) {
                                CandStyle kt = CandSkin.resources.getKeyTheme(item.flagsValue);
                                if (kt != null) {
                                    isFlagFound = true;
                                    slotId = kt.slotA;
                                }
                            }
                        }
                        if (!isFlagFound) {
                            LayoutMetrics lm = candidateBar.candInfo.keyboard.getLayout();
                            if (lm != null) {
                                flags = lm.cellStyleId;
                            }
                        } else {
                            result = slotId;
                        }
                    }
                    break;
                case 4:
                	if (!defaultSoundAllowed) {
                		defaultSoundAllowed = true;
                		return result;
                	}
                	// 继续按 case 5 处理
                case 5:
                	// Types 4 and 5 use the screen layout's theme, slotB for 4 and slotC for 5,
                	// and return here without the fallback below.
                	if (defaultSoundAllowed) {
	                    cc = GlobalState.imeService.inputView.currentScreen.layout;
	                    if (cc != null) {
	                        CandStyle kt = CandSkin.resources.getKeyTheme(cc.flagsValue);
	                        if (kt != null) {
	                            if (this.currentType == 4) {
	                                result = kt.slotB;
	                            } else {
	                                result = kt.slotC;
	                            }
	                        }
	                    }
				}
                    return result;
            }
            // Types 1 to 3 reach here; a theme found for flags replaces any earlier result with
            // its slotA.
            CandStyle kt = CandSkin.resources.getKeyTheme(flags);
            if (kt != null) {
                result = kt.slotA;
                isFlagFound = true;
            }
            // With no theme found yet, the screen layout's theme slotA is the fallback.
            if (!isFlagFound) {
                if (cc == null) {
                    cc = GlobalState.imeService.inputView.currentScreen.layout;
                }
                if (cc != null) {
                    result = getSoundIndexForKey(cc.flagsValue);
                }
            }
        }
        return result;
	}
	
	private int getSoundIndexForKey(int slot){
		int index = -1;
		CandStyle keyTheme = CandSkin.resources.getKeyTheme(slot);
		if (keyTheme != null) {
			index = keyTheme.slotA;
		}
		return index;
	}

	@Override
	public int getTypeId() {
		return 3;
	}
	
	@Override
	public void loadSettings() {
		// Always reads key 203 with default 5, whatever the skin setting.
		PrefsManager prefs = PrefsManager.getInstance();
		if (prefs != null) {
				KeyboardSettings.maxCandidates = (byte) prefs.getInt(
						PreferenceKeys.getInstance().getString(203), 5);
		}
	}

	@Override
	public int getFallbackIndex(int action) {
		// Ignores the action and takes the screen layout's theme slotA, or −1.
		FrameStyle cc = GlobalState.imeService.inputView.currentScreen.layout;
		return cc != null ? getSoundIndexForKey(cc.flagsValue) : -1;
	}

}
