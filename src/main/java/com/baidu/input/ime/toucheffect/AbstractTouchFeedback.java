/*
 * Base key-press feedback that plays a sound from a SoundPool and vibrates. All the pool state is
 * static, so every instance shares it. prepare loads settings and calls the subclass's loadSounds,
 * then records getTypeId in loadedType, so a different subclass forces a release and reload.
 * setSoundType then arms one sound and one vibration, and play consumes them.
 */
package com.baidu.input.ime.toucheffect;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Vibrator;

import com.baidu.CandSkin;
import com.baidu.KeyboardSettings;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.PreferenceKeys;
import com.baidu.input.pub.PrefsManager;

public abstract class AbstractTouchFeedback implements TouchFeedback {
	
	protected static SoundPool soundPool;
	/**
	 * Type id whose sounds are loaded; −1 forces the next prepare to release and reload.
	 */
	protected static int loadedType;
	/**
	 * One-shot flags: setSoundType sets them and play clears them, so each press gives at most one
	 * sound and one vibration.
	 */
	protected static boolean soundReady;
	protected static int[] soundIds;
	protected int pendingLoads = 0;
	protected static float feedbackVolume;
	protected static boolean vibrateReady;
	protected static Vibrator vibrator;
	protected static int vibrateDuration;
	protected static float soundVolume;
	protected AudioManager audioManager;
	protected int currentType;
	protected int streamType;
	protected int max;
	protected double volumeThreshold;
	protected double volumeScale;

	public AbstractTouchFeedback(){
		audioManager = (AudioManager) GlobalState.imeService.getSystemService(Context.AUDIO_SERVICE);
		max = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
		volumeThreshold = 0.1;
		volumeScale = 1.0;
	}
	
	@Override
	public void play(Context context, int index) {
		float vol = 1f;
		if (index >= 0) {
			// The first play after a headset broadcast rebuilds the pool, so its stream matches
			// the current headset state.
			if (!HeadsetPlugReceiver.headsetStateChecked) {
				loadedType = -1;
				prepare(context, false);
				HeadsetPlugReceiver.headsetStateChecked = true;
			}
			// 发出声音
			if (soundReady) {
				soundReady = false;
				try {
					// An index outside soundIds throws and is swallowed by the catch below.
					if (soundIds != null && soundIds[index] != -1) {
						if (!HeadsetPlugReceiver.headsetConnected) {
							int current = audioManager.getStreamVolume(AudioManager.STREAM_RING);
							// Without a headset, ring volume of at least 10% of max uses the
							// scaled skin volume and ring 0 mutes. In between, the volume stays 1,
							// as with max 15 and ring 1.
							if (current >= max * volumeThreshold) {
								vol = (float) (soundVolume * volumeScale);
							} else if (current == 0) {
								vol = 0f;
							}
						} else {
							vol = soundVolume;
						}
						if (this.currentType == 4 || this.currentType == 5) {
							soundPool.autoPause();
						}
						soundPool.play(soundIds[index], vol, vol, 0, 0, 1f);
					}
				} catch (Exception e) {
				}
			}

			// 发出振动
			if (vibrateReady) {
				vibrateReady = false;
				vibrator.vibrate(vibrateDuration);
			}
		}
	}
	
	
	@Override
	public void setSoundType(int type) {
		currentType = type;
		// Vibration is armed except for types 4 and 5, and only with a level above 0 and a
		// vibrator.
		vibrateReady = ((type != 4)
				&& (type != 5)
				&& (KeyboardSettings.screenMode > 0)
				&& (vibrator != null));
		boolean isPlaying = false;
		// On the ring stream, sound is withheld while music is playing.
		if ((streamType == AudioManager.STREAM_RING && audioManager != null)) {
			isPlaying = audioManager.isMusicActive();
		}
		soundReady = (KeyboardSettings.maxCandidates > 0)
				&& (soundPool != null) && (soundIds != null) && !isPlaying;
	}
	
	@Override
	public void release() {
		// Unloads each loaded slot, then releases the pool; nulling both makes the next loadSounds
		// build them anew.
		if (soundPool != null) {
			if (soundIds != null) {
				for (int soundId : soundIds) {
					if (soundId != -1) {
						soundPool.unload(soundId);
					}
				}
			}
			soundPool.release();
		}
		soundPool = null;
		soundIds = null;
	}
	
	@Override
	public int getKeyIndex(int action) {
		// Returns 1 when bits 16 to 23 of the action are 0x0f, so 0x000f0012 gives 1 and
		// 0x00010012 gives 0.
		return ((0x00ff0000 & action) == 0x000f0000) ? 1 : 0;
	}
	
	protected void prepareVolume(Context context) {
		// Used for volume preview: it loads with play-on-load set, and only for a positive preview
		// volume.
		if (loadedType != getTypeId()) {
			release();
		}
		if (feedbackVolume > 0f) {
			loadSounds(context, true);
			loadedType = getTypeId();
		}
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	protected void prepareFeedback(Context context){
        // A level of 0 or less also releases, so turning sound off frees the pool.
        if (loadedType != getTypeId() || KeyboardSettings.maxCandidates <= 0)
            release();
        loadSettings();
        if (KeyboardSettings.maxCandidates > 0) {
            // Bluetooth is queried again only while considered disconnected. Only a state other
            // than disconnected marks it connected. It stays disconnected if the query throws or
            // the API is older than 14.
            if (!HeadsetPlugReceiver.headsetConnected) {
                try {
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    if (GlobalState.sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && adapter != null) {
                        int headsetState = adapter.getProfileConnectionState(BluetoothProfile.HEADSET);
                        if (headsetState != BluetoothProfile.STATE_DISCONNECTED) {
                            HeadsetPlugReceiver.headsetConnected = true;
                        }
                    }
                } catch (Throwable e) {
                }
            }
            loadSounds(context, false);
            loadedType = getTypeId();
            // Level 5 gives volume 0.5.
            soundVolume = KeyboardSettings.maxCandidates * 0.10f;
        }

        if (KeyboardSettings.screenMode > 0) {
            if (vibrator == null) {
                vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
            }
            if (KeyboardSettings.screenMode == 0) {
                vibrateDuration = 0;
            } else {
                // Vibration lasts level × 10 ms, so 3 gives 30 ms; a level of 0 or less drops the
                // vibrator.
                vibrateDuration = KeyboardSettings.screenMode * 10;
            }
        } else {
            vibrator = null;
            vibrateDuration = 0;
        }
	}
	
	@Override
	public void prepare(Context context, boolean loadVolume){
		context = context.getApplicationContext();

		if (loadVolume) {
			prepareVolume(context);
		} else {
			prepareFeedback(context);
		}
	}

	@Override
	public int getFallbackIndex(int action) {
		return 1;
	}

	/**
	 * 从配置中读取按键音量
	 */
	public void loadSettings(){
		PrefsManager prefs = PrefsManager.getInstance();
		if (prefs != null) {
			// With skin sounds, key 203 holds the level with default 5; otherwise key 66 holds it
			// with default 0.
			if (CandSkin.resources != null && CandSkin.resources.useSkinSound) {
				KeyboardSettings.maxCandidates = (byte) prefs.getInt(
						PreferenceKeys.getInstance().getString(203), 5);
			} else {
				KeyboardSettings.maxCandidates = (byte) prefs.getInt(
						PreferenceKeys.getInstance().getString(66), 0);
			}
		}
	}
	
	public abstract int getTypeId();

	
	public abstract void loadSounds(Context context, boolean play);

}
