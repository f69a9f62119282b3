/*
 * Drives one voice-input session for the keyboard. showRecognitionPopup opens the popup and calls
 * startRecognition, which picks a recognition mode from network state, the offline plugin and CPU
 * features, fills Intent extras and starts the platform SpeechRecognizer with a
 * VoiceRecognitionListener. That listener feeds partial and final result bundles into
 * handleResultBundle, which writes them as composing text and into ime.voiceInput's session. On
 * final results, commitComposingText, resetSession and reportUsageStats run in turn. The popup
 * delegate, wake lock, isListening and segmentOffset are shared with the listener and
 * VoiceHandler.
 */
package com.baidu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.speech.SpeechRecognizer;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;

import com.baidu.input.ime.editor.EditorPopupView;
import com.baidu.input.ime.editor.popupdelegate.VoiceInputPopup;
import com.baidu.input.plugin.PluginManager;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.input.pub.ResourceStrings;
import com.baidu.input_letv.ImeService;
import com.baidu.input_letv.R;
import com.baidu.speech.VoiceRecognitionService;
import com.baidu.util.FileUtil;
import com.baidu.util.IoUtils;
import com.baidu.voicerecognition.android.Candidate;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class VoiceInputController {
	private static DetectThread sInstance = null;

    public EditorPopupView popupWindow;
    public SpeechRecognizer speechRecognizer;
    /**
     * Set just before startListening and cleared by stopRecognition, cancelRecognition,
     * resetSession and onError; onPartialResults drops bundles while it is false, and
     * startRecognition stops the recognizer first while it is true.
     */
    public boolean isListening = false;
    InputHandler ime;
    /**
     * When false, selectRecognitionMode returns 2 whatever the network, and onError for error 2
     * shows the -12 state instead of offering state 6.
     */
    public static boolean voiceEnabled = true;
    /**
     * Recomputed by init; it sets the disable-punctuation extra, decides whether full-width commas
     * and question marks are stripped from session text, and gates the comma-to-period swap in
     * commitComposingText.
     */
    private boolean punctuationEnabled = true;
    /**
     * Decided in init from the CPU max frequency and GlobalState.selfScale; read only when
     * basic.decoder is 0, to pick 16000 over 8000 while netStat is 3.
     */
    private boolean highSampleRate;
    private ExtractedText extractedText;
    /**
     * Cursor position captured by init; commitComposingText stores it as the session's
     * startOffset.
     */
    private int selectionStart;
    /**
     * Value from selectRecognitionMode (0, 1 or 2); it selects the Intent extras, the usage
     * counters, how final bundles are parsed and the high byte of buildImeFlags.
     */
    private int recognitionMode = 0;
    private StringBuffer composingBuffer;
    VoiceInputPopup popupDelegate;
    private Context mContext;
    /**
     * Built with no Looper argument, so VoiceHandler's messages run on the Looper of the thread
     * that constructs this controller.
     */
    private final Handler handler = new VoiceHandler(this);
    private long recognitionStartTime;
    PowerManager.WakeLock wakeLock;
    /**
     * Running character offset of the next segment within the session, used as the start for
     * setCandidates; only resetSession sets it back to 0.
     */
    private int segmentOffset = 0;
    FileWriter logWriter;
    StringBuilder logBuilder;
    private VoiceRecognitionListener listener = new VoiceRecognitionListener(this);
    long startTime;
    String pendingResult = null;

    /**
     * The recognizer is bound to VoiceRecognitionService inside GlobalState.imeService. mContext
     * must be an ImeService because resolvePunctuationEnabled casts it. popupWindow is read once
     * here, and a null popup makes showRecognitionPopup do nothing.
     */
    public VoiceInputController(InputHandler ime) {
        segmentOffset = 0;
        this.ime = ime;
        mContext = this.ime.service;
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(GlobalState.imeService, new ComponentName(
        		GlobalState.imeService,
                VoiceRecognitionService.class));
        popupWindow = GlobalState.editorPopup;
    }

    /**
     * Per-session preparation, called only for mode 1 and for mode 2 when netStat is above 0:
     * clears skipVoiceCommit, snapshots the cursor, recomputes punctuation and decides
     * highSampleRate.
     */
    private void init() {
        GlobalState.skipVoiceCommit = false;
        if (ime != null && ime.inputConnection != null) {
            extractedText = ime.inputConnection.getExtractedText(new
                    ExtractedTextRequest(), 0);
        }
        // If no text could be extracted, the extractedText and selectionStart from an earlier init
        // are kept.
        if (extractedText != null) {
            selectionStart = extractedText.selectionStart;
        }
        resolvePunctuationEnabled();
        String freq = readCpuMaxFreq();
        try {
            // Example: 700000 gives true with selfScale 1.0 and false with 2.0; 900000 gives true
            // at any scale; below 600000 the earlier value is left as it is.
            if (Integer.valueOf(freq).intValue() >= 600000) {
                if (Integer.valueOf(freq).intValue() >= 800000 || GlobalState
                        .selfScale < 1.5D)
                    highSampleRate = true;
                else
                    highSampleRate = false;
            }
        } catch (NumberFormatException e) {
            // A non-numeric reading, such as the "N/A" readCpuMaxFreq returns on a read failure,
            // sets the flag only when selfScale is 1.5 or more; otherwise it is left unchanged.
            if (GlobalState.selfScale >= 1.5D)
                highSampleRate = true;
        }
    }

    /**
     * Punctuation stays on only when all three hold: the sentence option is enabled, the current
     * mode is in ModeTable.voiceModeIds, and the field is not excluded below.
     */
    private void resolvePunctuationEnabled() {
        // The variation bits of inputType and the action bits of imeOptions are isolated so each
        // can be compared against a single constant below.
        int mask = InputType.TYPE_MASK_VARIATION;
        int inputClass = ((ImeService) mContext).inputType & mask;
        mask = EditorInfo.IME_MASK_ACTION;
        int imeOpts = ((ImeService) mContext).imeOptions & mask;
        if (!ConfigFlags.sentenceEnabled) {
            punctuationEnabled = false;
        } else {
            int modeId = GlobalState.modeTable.getCurrentModeId();
            punctuationEnabled = false;
            // A mode id of 0 or below never matches, which leaves punctuation off.
            if (modeId > 0) {
                for (int m = 0; m < ModeTable.voiceModeIds.length; m++) {
                    if (ModeTable.voiceModeIds[m] == modeId) {
                        punctuationEnabled = true;
                    }
                }
            }
            if (punctuationEnabled) {
                // URI, e-mail, name, address, password and web edit fields, and go/search actions, get no punctuation
                if (inputClass != InputType.TYPE_TEXT_VARIATION_URI
                        && inputClass != InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT
                        && inputClass != InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                        && inputClass != InputType.TYPE_TEXT_VARIATION_PASSWORD
                        && inputClass != InputType.TYPE_TEXT_VARIATION_PERSON_NAME
                        && inputClass != InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS
                        && inputClass != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        && imeOpts != EditorInfo.IME_ACTION_SEARCH && imeOpts != EditorInfo.IME_ACTION_GO) {
                    punctuationEnabled = true;
                } else {
                    punctuationEnabled = false;
                }
            }
        }
    }

    /**
     * Returns the first line of cpu0's scaling_max_freq, trimmed; sysfs reports this value in kHz.
     * A missing or unreadable file leaves "N/A".
     */
    private final String readCpuMaxFreq() {
        String freq = "N/A";
        BufferedReader br = null;
        try {
            FileReader fr = new FileReader(
                    "/sys/devices/system/cpu/cpu0/cpufreq/scaling_max_freq");
            br = new BufferedReader(fr);
            String line = br.readLine();
            freq = line.trim();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
        }
        return freq;
    }

    /**
     * Tears down the visible session: stops listening, releases the wake lock, hides the popup,
     * resets the candidate bar and requests a reflow and redraw, clears stateFlags[9] and clears
     * the IME composition. VoiceHandler message 12 and a repeat showRecognitionPopup both lead
     * here.
     */
    public final void dismissRecognitionUi() {
        stopRecognition();
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (ime.service.candView != null && ime.service.candView.candidates != null) {
            ime.service.candView.candidates.resetState(false, false);
            CandidateBar.needsReflow = true;
            ime.service.candView.postInvalidate();
        }
        GlobalState.stateFlags[9] = false;
        ime.clearComposition();
    }

    /**
     * Acts as a toggle. A showing popup is torn down; a hidden one is switched to handler type 6,
     * bound to this controller and set to the waiting state, then shown after recognition has
     * started.
     */
    public void showRecognitionPopup() {
        if (popupWindow == null) {
            return;
        }

        if (popupWindow.isShowing()) {
            dismissRecognitionUi();
        } else {
            popupWindow.setPopupHandler((byte) 6);

            // The cast requires handler type 6 to install a VoiceInputPopup; popupDelegate is the
            // object the listener callbacks update.
            popupDelegate = (VoiceInputPopup) GlobalState.editorPopup.getPopupHandler();
            popupDelegate.voiceEngine = this;
            popupDelegate.changeState((byte) 1, R.string.waiting);
            startRecognition();
            try {
                // Blocks the calling thread for 35 ms between starting the recognizer and showing
                // the popup.
                Thread.sleep(35L);
            } catch (InterruptedException ex) {
            }

            // The popup is anchored to the candidate view when inputMode is 2, otherwise to the
            // keyboard view.
            if (GlobalState.inputMode == 2) {
                popupWindow.show(ime.service.candView);
            } else {
                popupWindow.show(ime.service.inputView);
            }
        }
    }

    /**
     * Mode 2 is the default, and it also covers voiceEnabled false and netStat 3. netStat 1 gives
     * 1 only when flag 2481 is set, the offline plugin is installed or no PluginManager exists,
     * and the CPU reports neon. netStat 0 gives 1 when the plugin test and the neon test pass;
     * otherwise it gives 0, unless useCloudSkin keeps it at 2. Any other netStat gives 1.
     */
    private int selectRecognitionMode() {
        int mode = 2;
        if (voiceEnabled && GlobalState.netStat != 3) {
            if (GlobalState.netStat == 1) {
                if (GlobalState.settings.getFlag(2481)
                        && (PluginManager.getInstance() == null || PluginManager.getInstance()
                        .isPluginInstalled("com.baidu.input.plugin.kit.offlinevoicerec"))
                        && (readCpuFeatures() & 0x2) != 0) {
                    mode = 1;
                }
            } else if (GlobalState.netStat == 0) {
                // && binds tighter than ||, so the test reads: (manager present and plugin
                // missing) or no neon. Example: no PluginManager with neon present makes it false,
                // so the mode becomes 1.
                if (PluginManager.getInstance() != null && !PluginManager.getInstance().isPluginInstalled("com.baidu.input.plugin.kit.offlinevoicerec")
                        || (readCpuFeatures() & 0x2) == 0) {
                    if (!ConfigFlags.useCloudSkin) {
                        mode = 0;
                    }
                } else {
                    mode = 1;
                }
            } else {
                mode = 1;
            }
        }
        return mode;
    }

    /**
     * Scans /proc/cpuinfo into a bitmask: 0x1 for a line containing both Processor and ARM, 0x2
     * for a line containing both Features and neon. Example: "Processor : ARMv7" plus "Features :
     * vfp neon" gives 3. selectRecognitionMode and applyRecognizerExtras test only 0x2. On a read
     * error, the bits gathered so far are returned.
     */
    protected static int readCpuFeatures() {
        File file = new File("/proc/cpuinfo");
        int features = 0;
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(file));
            while (true) {
                String line = br.readLine();
                if (line != null) {
                    // A line that contains Processor is never tested for neon, because the
                    // Features check sits only in the else branch.
                    if (line.contains("Processor")) {
                        if (line.contains("ARM")) {
                            features |= 0x1;
                        }
                    } else {
                        if (!line.contains("Features") || !line.contains("neon")) {
                            continue;
                        }
                        features |= 0x2;
                    }
                } else {
                    br.close();
                    try {
                        br.close();
                    } catch (IOException ex) {
                    }
                    return features;
                }
            }
        } catch (IOException ex) {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ex2) {
                }
            }
            return features;
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ex) {
                }
            }
        }
    }

    /**
     * Copies the license asset into GlobalState.sysFilePath. An existing file is never
     * overwritten, and I/O errors are swallowed, so the caller carries on either way.
     */
    private void copyLicenseFile() {
        File dstLicensePath = new File(GlobalState.sysFilePath + "license-android-easr-ime.dat");
        if (dstLicensePath.exists()) {
            return;
        }

        InputStream is = null;
        OutputStream os = null;
        try {
            is = FileUtil.openAsset(mContext, "license-android-easr-ime.dat");
            int len = is.available();
            os = FileUtil.openOutputStream(GlobalState.sysFilePath + "license-android-easr-ime.dat", false);
            IoUtils.copyToStream(is, os, 0, len, 50);
        } catch (IOException ex) {
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException ex) {
            }
        }
    }

    /**
     * Fills the Intent that startListening hands to the recognizer service. Mode 1 sets
     * basic.decoder 1 with the license file and model base path. Otherwise basic.decoder is 2 when
     * the offline plugin and neon are both present, else 0, followed by the shared server,
     * punctuation, proportion and vad extras. disable-punctuation is always the negation of
     * punctuationEnabled.
     */
    private void applyRecognizerExtras(Intent intent) {
        // Base folder of the offline plugin under ResourceStrings.dirNames[89]; the model path
        // appends s_1 to it.
        String folderName = 
                ResourceStrings.dirNames[89] + "com.baidu.input.plugin.kit.offlinevoicerec" + "/";

        if (recognitionMode == 1) {
            copyLicenseFile();
            intent.putExtra("basic.decoder", 1);
            intent.putExtra("decoder-server.url", ResourceStrings.uriFormats[89]);
            intent.putExtra("sample", 16000);
            intent.putExtra("decoder-server.pdt", 592);
            intent.putExtra("prop", 20000);
            intent.putExtra("license-file-path", GlobalState.sysFilePath + "license-android-easr-ime.dat");
            intent.putExtra("asr-base-file-path", folderName + "s_1");
            intent.putExtra("disable-punctuation", punctuationEnabled ? false : true);
            intent.putExtra("vad", "input");
        } else {
            if (PluginManager.getInstance() != null && PluginManager.getInstance().isPluginInstalled("com.baidu.input.plugin.kit.offlinevoicerec") && (readCpuFeatures() & 0x2) != 0) {
                copyLicenseFile();
                intent.putExtra("basic.decoder", 2);
                intent.putExtra("sample", 16000);
                intent.putExtra("license-file-path", GlobalState.sysFilePath + "license-android-easr-ime.dat");
                intent.putExtra("asr-base-file-path", folderName + "s_1");
            } else {
                intent.putExtra("basic.decoder", 0);
                // Example: netStat 3 with highSampleRate true sends 16000; every other combination
                // sends 8000.
                intent.putExtra("sample", GlobalState.netStat == 3 && highSampleRate ? 16000 : 8000);
            }
            intent.putExtra("decoder-server.url", ResourceStrings.uriFormats[89]);
            intent.putExtra("decoder-server.pdt", ConfigFlags.useCloudSkin ? 593 : 592);
            intent.putExtra("decoder-server.auth", false);
            intent.putExtra("disable-punctuation", !punctuationEnabled ? true : false);
            intent.putExtra("decoder-offline.disable-pv", true);
            intent.putExtra("prop", 20000);
            intent.putExtra("vad", "input");
        }
    }

    /**
     * Stops any active session, picks the mode and bumps the per-mode counters. For modes 1 and 2
     * it then builds the Intent and calls startListening. isListening is set before startListening
     * so that partial results arriving at once are accepted.
     */
    public final void startRecognition() {
        if (isListening) {
            stopRecognition();
        }
        NetworkUtil.isOnline(ime.service);
        recognitionMode = selectRecognitionMode();
        
        switch (recognitionMode) {
        // Mode 0 only puts the popup into state 6 and returns without listening or calling init.
        case 0:
        	((VoiceInputPopup) popupWindow.getPopupHandler()).changeState((byte) 6, 0);
        	return;
        case 1:
        	if (GlobalState.settings != null) {
                if (VoiceInputPopup.keepOfflineHeight) {
                    GlobalState.settings.addCount((short) 410);
                } else {
                    GlobalState.settings.addCount((short) 378);
                }
            }
            init();
            ime.keyboardState.voiceStartType = 1;
            ((VoiceInputPopup) popupWindow.getPopupHandler()).switchingOffline = true;
        	break;
        case 2:
        	if (GlobalState.settings != null) {
                if (VoiceInputPopup.keepOfflineHeight) {
                    if (ConfigFlags.useCloudSkin) {
                        GlobalState.settings.addCount((short) 408);
                    } else {
                        GlobalState.settings.addCount((short) 406);
                    }
                } else {
                    if (ConfigFlags.useCloudSkin) {
                        GlobalState.settings.addCount((short) 396);
                    } else {
                        GlobalState.settings.addCount((short) 376);
                    }
                }
            }
            // With netStat 0 or below, init is skipped and the popup shows error -17. Execution
            // still continues below, so listening starts with punctuationEnabled, highSampleRate
            // and selectionStart from the previous init.
            if (GlobalState.netStat > 0) {
                init();
                ime.keyboardState.voiceStartType = 1;
                ((VoiceInputPopup) popupWindow.getPopupHandler()).switchingOffline = false;
            } else {
                ((VoiceInputPopup) popupWindow.getPopupHandler()).changeState((byte) 0, -17);
            }
            break;
        }
        GlobalState.settings.setFlag(2494, true);
        recognitionStartTime = System.currentTimeMillis();
        // The listener is attached again before every startListening so that callbacks reach this
        // controller.
        speechRecognizer.setRecognitionListener(listener);
        Intent intent = new Intent();
        applyRecognizerExtras(intent);
        isListening = true;
        speechRecognizer.startListening(intent);
    }


    /**
     * stopListening ends audio capture, but the recognizer still delivers results or an error to
     * the listener afterwards. Nothing happens when not listening.
     */
    public void stopRecognition() {
        if (speechRecognizer == null || !isListening) {
            return;
        } else {
            speechRecognizer.stopListening();
            isListening = false;
            return;
        }
    }

    /**
     * cancel discards the utterance rather than finishing it, so resetSession runs here directly
     * to finish the composing text, zero the offset and release the wake lock.
     */
    public void cancelRecognition() {
        if (speechRecognizer != null) {
            speechRecognizer.cancel();
            isListening = false;
            resetSession();
        }
    }

    /**
     * The recognizer is destroyed but the field keeps its reference. finishComposingText leaves
     * any partial result in the field as plain text. The wake lock is released even when no
     * recognizer exists.
     */
    public void destroyRecognizer() {
        if (speechRecognizer != null) {
            stopRecognition();
            speechRecognizer.destroy();
            if (ime != null && ime.inputConnection != null) {
                ime.inputConnection.finishComposingText();
            }
        }
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * Waits 100 ms on the calling thread, then calls startRecognition, which itself stops a
     * session that is still listening.
     */
    public void restartRecognition(boolean offline) {
        try {
            Thread.sleep(100L);
        } catch (InterruptedException ex) {
        }
        startRecognition();
    }

    /**
     * Called from onResults after the final composition is set. With punctuation on, a pending
     * skipVoiceCommit is consumed and the method returns early, which also skips the session
     * update. A trailing full-width comma becomes an ideographic full stop: composing "你好，" is
     * resent as "你好。", and the session mirrors this through replaceLastWithPeriod. Finally the
     * session is anchored at the cursor captured by init and an update is scheduled.
     */
    final void commitComposingText() {
        if (punctuationEnabled && ime.inputConnection != null) {
            if (GlobalState.skipVoiceCommit) {
                GlobalState.skipVoiceCommit = false;
                return;
            }
            if (composingBuffer != null && composingBuffer.length() > 0) {
                int lastComma = composingBuffer.lastIndexOf("\uff0c");
                // Because the buffer is non-empty, length minus 1 is at least 0, so a missing
                // comma (-1) never matches; only a comma in the last position does.
                if (lastComma == composingBuffer.length() - 1) {
                    composingBuffer.deleteCharAt(lastComma);
                    composingBuffer.append("\u3002");
                    ime.inputConnection.setComposingText(composingBuffer, 1);
                    if (ime.voiceInput != null) {
                        ime.voiceInput.session.replaceLastWithPeriod();
                    }
                }
            }
        }
        if (ime.voiceInput != null) {
            ime.voiceInput.session.startOffset = selectionStart;
            ime.voiceInput.scheduleUpdate(true);
        }
    }

    /**
     * Turns a recognizer bundle into composing text and remembers it in composingBuffer. Final
     * results outside mode 1 are parsed from origin_result into segments, and each segment
     * contributes its top candidate. Partial results and mode 1 final results use the first entry
     * of results_recognition. A null bundle only clears composingBuffer.
     */
    final void handleResultBundle(Bundle bundle, boolean isFinal) {
        if (bundle != null) {
            StringBuffer sb = new StringBuffer();
            if (isFinal && recognitionMode != 1) {
                ArrayList<ArrayList<Candidate>> results =
                    parseCandidates(bundle.getString("origin_result"));
                for (ArrayList<Candidate> candidates : results) {
                    if (candidates == null || candidates.size() <= 0) {
                        continue;
                    }
                    sb.append(((Candidate) candidates.get(0)).getWord());
                    // For each segment, the session gets the top word, converted when
                    // autoReturnEnabled and stripped of full-width commas and question marks when
                    // punctuation is off; alternatives are registered at segmentOffset. Example:
                    // segments of 2 and 3 chars, where only the first has alternatives, give
                    // setCandidates(0, 2, …) and leave segmentOffset at 5.
                    if (isFinal && ime.voiceInput != null && candidates != null) {
                        if (ConfigFlags.autoReturnEnabled) {
                            for (Candidate candidate : candidates) {
                                candidate.setWord(convertVariantChars(candidate.getWord()));
                            }
                        }
                        String text = (candidates.get(0)).getWord();
                        if (!punctuationEnabled) {
                            text = text.replace("\uff0c", "").replace("\uff1f", "");
                        }
                        ime.voiceInput.session.appendText(text);
                        if (candidates.size() > 1) {
                        	ime.voiceInput.setCandidates(segmentOffset, text.length(), candidates);
                        }
                        segmentOffset += text.length();
                    }
                }
            }
            else {
                ArrayList<String> results = bundle.getStringArrayList("results_recognition");
                if (results != null && results.size() > 0) {
                    sb.append(results.get(0));
                }
            }
            if (ConfigFlags.autoReturnEnabled) {
                ime.inputConnection.setComposingText(convertVariantChars(sb.toString()), 1);
                composingBuffer = sb;
            } else {
                ime.inputConnection.setComposingText(sb.toString(), 1);
                composingBuffer = sb;
            }
            // With flag 1813 set, final text is also sent to ImeService.periodicTask, with a
            // context value built by buildImeFlags.
            if (GlobalState.settings.getFlag(1813) && isFinal) {
                int mode = GlobalState.modeTable.getModeCode(GlobalState.currentMode);
                if (ImeService.periodicTask != null) {
                    ImeService.periodicTask.requestContext(1, mode,
                            	buildImeFlags());
                    ImeService.periodicTask.sendText(sb.toString(), false);
                }
            }
        }
        else {
        	composingBuffer = null;
        }
    }

    /**
     * Packs the recognition type above bit 8 over the periodic task's input-type code. Mode 0
     * gives 0 and mode 1 gives 3; mode 2 gives 2 with useCloudSkin or 1 without. Example: mode 2
     * with cloud skin and code 5 yields (2 << 8) | 5 = 517.
     */
    private int buildImeFlags() {
        int recognitionType = 0;
        switch (recognitionMode) {
        case 0:
            recognitionType = 0;
            break;
        case 1:
            recognitionType = 3;
            break;
        case 2:
            recognitionType = ConfigFlags.useCloudSkin ? 2 : 1;
            break;
        }
        return recognitionType << 8 |
            ImeService.periodicTask.getInputTypeCode(GlobalState.imeService.inputType);
    }
    
    /**
     * Expects {"idxs":[{"content":[[{word: prob}, …], …]}]} and reads only the first idxs entry.
     * Each inner array becomes one segment's candidate list. A missing or empty idxs, or a missing
     * content, yields an empty list. On a JSONException, the segments already built are returned.
     */
    public ArrayList<ArrayList<Candidate>> parseCandidates(String json) {
        ArrayList<ArrayList<Candidate>> list =
            new ArrayList<ArrayList<Candidate>>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.optJSONArray("idxs") != null && jsonObject.optJSONArray("idxs").length() > 0) {
                JSONArray contents = jsonObject.optJSONArray("idxs").optJSONObject(0).optJSONArray("content");
                if (contents != null) {
                    int length = contents.length();
                    for (int i = 0; i < length; i++) {
                        JSONArray content = contents.optJSONArray(i);
                        ArrayList<Candidate> candidates = new ArrayList<Candidate>();
                        for (int j = 0; j < content.length(); j++) {
                            JSONObject jsonCand = content.getJSONObject(j);
                            Iterator<String> keys = jsonCand.keys();
                            // The first key from keys() is taken as the word and its value as the
                            // probability, so each candidate object is expected to hold exactly
                            // one key.
                            String word = keys.next().toString();
                            double prob = jsonCand.getDouble(word);
                            candidates.add(new Candidate(word, prob));
                        }
                        list.add(candidates);
                    }
                }
            }
        } catch (JSONException e) {
        }

        return list;
    }

    /**
     * Ends a session's bookkeeping: the offset goes back to 0, the retry flag and isListening are
     * cleared, the composing text is finished in place and the wake lock is released. It runs
     * after results, on cancel and on every error (twice for error 2).
     */
    final void resetSession() {
        segmentOffset = 0;
        if (popupDelegate != null) {
            popupDelegate.retryPending = false;
        }
        isListening = false;
        if (ime != null && ime.inputConnection != null) {
            ime.inputConnection.finishComposingText();
        }
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * Keeps chars 1 to 127 unchanged and replaces every other char with the string that
     * GlobalState.inputCore.PlFindFT returns for it. An empty string is returned as is.
     */
    private final String convertVariantChars(String word) {
        char[] chars = word.toCharArray();
        int length = chars.length;
        if (length > 0) {
            StringBuilder sb = new StringBuilder();
            for (int j = 0; j < length; j++) {
                char ch = chars[j];
                if (ch > 0 && ch < 128) {
                    sb.append(chars[j]);
                } else {
                    String converted = GlobalState.inputCore.PlFindFT(String.valueOf(chars[j]));
                    sb.append(converted);
                }
            }
            word = sb.toString();
        }
        return word;
    }

    /**
     * Bumps one mode-specific counter, chosen by the same flags as in startRecognition (mode 0 has
     * none), then the counter, byte and event that every call records.
     */
    final void reportUsageStats() {
        switch (recognitionMode) {
        case 0:
            break;
        case 1:
            if (GlobalState.settings != null) {
                if (VoiceInputPopup.keepOfflineHeight) {
                    GlobalState.settings.addCount((short) 416);
                } else {
                    GlobalState.settings.addCount((short) 382);
                }
            }
            break;
        case 2:
            if (GlobalState.settings != null) {
                if (VoiceInputPopup.keepOfflineHeight) {
                    if (ConfigFlags.useCloudSkin) {
                        GlobalState.settings.addCount((short) 414);
                    } else {
                        GlobalState.settings.addCount((short) 412);
                    }
                } else {
                    if (ConfigFlags.useCloudSkin) {
                        GlobalState.settings.addCount((short) 398);
                    } else {
                        GlobalState.settings.addCount((short) 380);
                    }
                }
            }
            break;
        }
        GlobalState.settings.addCount((short) 230);
        GlobalState.settings.addByte(1908);
        NetworkUtil.recordEvent((byte) 2, (short) 1856);
    }

}
