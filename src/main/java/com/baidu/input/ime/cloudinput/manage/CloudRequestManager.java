/*
 * Decides when to ask the cloud for a word or suggestions, sends the request, and turns the reply
 * into shared state and UI updates. request falls back to mode 1 under local-only rules. doRequest
 * filters out repeats, prepares the settings, and then either starts mode 2 at once or posts a 250
 * ms delayed message that CloudMessageHandler turns into startRequest. Replies come back through
 * toUI, are checked against checkId, and finishResult then shows popup suggestions in mode 2 or
 * posts a panel refresh in mode 1. GlobalState.cloudStatus holds the state: 1 while a delayed
 * request waits, 2 on success, -1 on failure, 0 after a reset.
 */
package com.baidu.input.ime.cloudinput.manage;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.inputmethod.InputConnection;

import com.baidu.KeyboardSettings;
import com.baidu.InputHandler;
import com.baidu.Statistics;
import com.baidu.SugWhitelist;
import com.baidu.WhitelistUpdater;
import com.baidu.input.ime.cloudinput.CloudInfo;
import com.baidu.input.ime.cloudinput.CloudLog;
import com.baidu.input.ime.cloudinput.CloudOutputService;
import com.baidu.input.ime.cloudinput.CloudSetting;
import com.baidu.input.network.INetListener;
import com.baidu.input.pub.CoreString;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.NetworkUtil;
import com.baidu.input_letv.ImeService;
import com.baidu.util.ArrayUtil;

public final class CloudRequestManager implements INetListener {
    /**
     * 都用本地
     */
    public static boolean forceLocal = false;
    private WhitelistUpdater statistics;
    private SugWhitelist extraData;
    private String[] inputStrings;
    InputHandler imeController;
    private CloudLinkHandler linkHandler;
    private String lastInput;
    /**
     * Increases once for each request that gets past the repeat check; after Integer.MAX_VALUE it
     * starts again at 1.
     */
    private int checkId;
    private Handler handler;
    private CloudInfo cloudInfo;
    private CloudSetting cloudSetting;
    /**
     * These are the message codes that CloudMessageHandler dispatches on.
     */
    int msgRequest = 1;
    /**
     * 命令显示数据
     */
    int msgShow = 2;

    public CloudRequestManager(Context context, InputHandler imeController) {
        handler = new CloudMessageHandler(this);
        this.imeController = imeController;
        linkHandler = new CloudLinkHandler(this);
    }

    /**
     * With no prepared request data the request fails at once: status goes to -1 through
     * finishResult, then back to 0.
     */
    final void startRequest(int mode) {
        if (CloudDataManager.getInstance().getRequestData() != null) {
            linkHandler.startLink(mode);
        } else
        {
            finishResult(false);
            setStatus((byte) 0);
        }
    }

    /**
     * Clears the handler's pending flag. With refresh, it also resets the status to 0, which
     * clears the shared result value.
     */
    public final void cancel(boolean refresh) {
        if (refresh) {
            setStatus((byte) 0);
        }
        if (linkHandler != null) {
            linkHandler.setPending(false);
        }
    }

    /**
     * 网络状况是否允许联想请求
     */
    public static final boolean isNetworkUsable(Context context, int netCode) {
        // Only netCode values from 1 to 40 are accepted.
        if (netCode == 0 || netCode > 40) {
            return false;
        }
        // 是否有网络
        if (netCode == 1) {
            NetworkUtil.isOnline(context);
        }
        // Rejects a netStat of 0. With sharpMode 3, any netStat other than 3 is rejected. With
        // sharpMode 1, netStat 2 or a 2G connection is rejected. Other sharpModes add no limit.
        if (GlobalState.netStat == 0
                || (KeyboardSettings.sharpMode == 3 ? (GlobalState.netStat != 3)
                : (KeyboardSettings.sharpMode == 1) ? (GlobalState.netStat == 2 || GlobalState.is2G)
                : false)) {
            return false;
        }
        if (netCode == 1) {
            NetworkUtil.changeAP(context);
        }
        return true;
    }

    public final void request(String[] inputStrings, byte mode, byte type) {
        // In local-only mode only type 0 requests are switched to mode 1; other types keep their
        // mode.
        if (isLocalOnly() && type == 0) {
            // request on local mode if defined.
            doRequest(inputStrings, (byte) 1, type);
        } else {
            // default action.
            doRequest(inputStrings, mode, type);
        }
    }

    /**
     * These are some conditions that can set the local only mode.
     *
     * @return local only mode.
     */
    private final boolean isLocalOnly() {
        return (forceLocal
                || GlobalState.isCloudDisabled()
                || !KeyboardSettings.emojiEnabled
                || imeController.keyboardState.typeGroup == 48);
    }

    /**
     * Whether key input may ask for mode 2 (suggestion) results: doRequest lets mode 2 through
     * only with cloudEnabled off, and request keeps it only outside local-only mode.
     */
    public final boolean isActive() {
        return !isLocalOnly() && !KeyboardSettings.cloudEnabled;
    }

    private final void doRequest(String[] inputStrings, byte mode, byte type) {
        // Drops the call with no state change when cloudEnabled is on and mode is not 1, or when
        // mode 1 runs on typeGroup 16. For example, cloudEnabled with mode 2 returns here.
        if ((KeyboardSettings.cloudEnabled && mode != 1)
                || (mode == 1 && imeController.keyboardState.typeGroup == 16)) {
            return;
        }
        if (GlobalState.cloudResult == null) {
            GlobalState.cloudResult = new CoreString();
        }

        // Fresh settings are built on every call, even one that returns early. setStatus and
        // finishResult read the mode and type from these latest settings.
        cloudInfo = new CloudInfo();
        cloudSetting = new CloudSetting();
        cloudSetting.setCloudMode(mode);
        cloudSetting.requsetType = type;
        this.inputStrings = inputStrings;

        // A mode 2 request is dropped when prepareUnicode rejects the editor text.
        if (mode == 2 && !prepareUnicode()) {
            return;
        }
        // 相同点击不触发请求
        if (cloudSetting.requsetType == 0) {
            // For key-driven type 0 requests, a missing last key text cancels and resets the
            // status.
            if (imeController.lastKeyText == null) {
                cancel(true);
                return;
            }
            // For the same key text as last time: if the last request succeeded and left a value,
            // it is delivered again without a network call. If a request is still waiting (status
            // 1), the call is dropped. Any other status makes a new request.
            if (lastInput != null
                    && lastInput.length() == imeController.lastKeyText.length()
                    && imeController.lastKeyText.equals(lastInput)) {
                if (getStatus() == 2 && GlobalState.cloudResult != null) {
                    if (!TextUtils.isEmpty(GlobalState.cloudResult.value)) {
                        finishResult(true);
                    }
                    return;
                } else if (getStatus() == 1) {
                    return;
                }
            }
        }

        if (checkId == Integer.MAX_VALUE) {
            checkId = 0;
        }
        checkId++;
        cloudSetting.setCheckId(checkId);
        // If the data manager cannot prepare the request, the call cancels and the status resets
        // to 0.
        if (!CloudDataManager.getInstance().prepareRequest(cloudSetting, cloudInfo))
        {
            cancel(true);
            return;
        }

        // Resetting to 0 clears the previous result value before the new request. lastInput is
        // recorded only for requests that get this far.
        setStatus((byte) 0);
        lastInput = imeController.lastKeyText;
        // Mode 2 is sent at once. Other modes wait 250 ms with status 1, so a repeat of the same
        // key during the wait is dropped by the check above.
        if (mode == 2) {
            startRequest(mode);
        } else {
            setStatus((byte) 1);
            Message msg = Message.obtain();
            msg.what = msgRequest;
            msg.arg1 = mode;
            handler.sendMessageDelayed(msg, 250);
        }
    }

    /**
     * Builds the text sent with a suggestion request from up to 15 characters before the cursor.
     * It returns false, which drops the request, for type 1 with empty editor text, or when the
     * text reaches 15 characters (the popup is also hidden). For type 0 on typeGroup 32, it
     * appends the pending key text on keyboard type 33, and otherwise appends the first input
     * string. The exception is keyboard type 34 or 35 with hints off, where that string replaces
     * the text. With no IME service it returns true and sets nothing.
     */
    private final boolean prepareUnicode() {
        if (GlobalState.imeService != null) {
            String editorText = getTextBeforeCursor();
            String unicode = editorText;
            if (cloudSetting.requsetType == 1
                    && (unicode == null || TextUtils.isEmpty(unicode))) {
                return false;
            }
            // getTextBeforeCursor asks for at most 15 characters, so a length of 15 means the
            // editor text may be longer.
            if (unicode != null && unicode.length() >= 15) {
                imeController.hideCloudPopup();
                return false;
            }
            if (cloudSetting.requsetType == 0
                    && imeController.keyboardState.typeGroup == 32) {
                byte keyboardType = GlobalState.imeService.imeConfig.type;
                if (keyboardType == 33) {
                    if (ImeService.keyStateManager.pendingText != null) {
                        unicode = (unicode == null ? "" : unicode)
                                + ImeService.keyStateManager.pendingText;
                    }
                } else if (KeyboardSettings.inputHintEnabled
                        || (keyboardType != 34
                        && keyboardType != 35)) {
                    if (inputStrings != null) {
                        unicode = (unicode == null ? "" : unicode) + inputStrings[0];
                    }
                } else {
                    if (inputStrings != null) {
                        unicode = inputStrings[0];
                    }
                }
            }

            cloudSetting.setUnicode(unicode);
            CloudLog.setEditorString(editorText);
        }
        return true;
    }

    private String getTextBeforeCursor() {
        String unicode = null;
        InputConnection connection = GlobalState.imeService.getCurrentInputConnection();
        if (connection != null) {
            CharSequence tmp = connection.getTextBeforeCursor(15, 0);
            // Only a plain String is used; any other CharSequence, such as a Spanned, gives null.
            if (tmp instanceof String) {
                unicode = (String) tmp;
            }
        }
        return unicode;
    }

    /**
     * Sets the status first, then acts according to the mode last given to the link handler.
     */
    private final void finishResult(boolean finish) {
        if (finish) {
            setStatus((byte) 2);
        } else {
            setStatus((byte) -1);
        }

        if (linkHandler.getMode() == 2) {
            if (imeController.cloudPopup != null && !isLocalOnly()) {
                boolean check = true;
                // Nothing is shown for a type 0 request when both the key text and the prepared
                // text are empty, or for type 4 when the editor has no text before the cursor.
                if (TextUtils.isEmpty(imeController.lastKeyText)
                        && TextUtils.isEmpty(cloudSetting.getUnicode())
                        && cloudSetting.requsetType == 0) {
                    check = false;
                }
                if (check
                        && cloudSetting.requsetType == 4
                        && TextUtils.isEmpty(getTextBeforeCursor())) {
                    check = false;
                }
                if (check) {
                    CloudOutputService[] result = CloudDataManager.getInstance().getSugResults();
                    if (!ArrayUtil.isEmpty(result)) {
                        // The second argument is true only for type 1 requests.
                        imeController.cloudPopup.requestShow(result,
                                cloudSetting.requsetType == 1);
                    }
                }
            }
        } else if (linkHandler.getMode() == 1) {
            // On typeIndex 2 the request is cancelled instead of shown. Otherwise a success counts
            // as a cloud hit.
            if (imeController.keyboardState.typeIndex == 2) {
                cancel(true);
            } else {
                if (getStatus() == 2) {
                    ImeService.keyStateManager.cloudHitCount++;
                }
                if (imeController.keyboardState.typeIndex == 1) {
                    // Keeps only the low 24 bits of the current time in milliseconds, so the value
                    // always fits a positive int.
                    GlobalState.imeService.composingPopup.lastTapTime =
                            (int) (System.currentTimeMillis() & 0xFFFFFFL);
                }
                // The refresh goes through the handler rather than being called directly.
                Message msg = Message.obtain();
                msg.what = msgShow;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * 设置当前的状态,并作相应的处理
     */
    public void setStatus(byte newStatus) {
        // Only mode 1 requests publish their status; in any other mode cloudStatus is forced to 0.
        // So getStatus, the repeat check in doRequest and the status checks in toUI see real
        // states only in mode 1.
        if (cloudSetting != null
                && cloudSetting.getCloudMode() == 1) {
            GlobalState.cloudStatus = newStatus;
        } else {
            GlobalState.cloudStatus = 0;
        }
        switch (newStatus) {
            case -1:
            case 0:
                // Statuses -1 and 0 clear the result value, status 1 marks the result index as
                // -17, and status 2 leaves the result unchanged.
                if (GlobalState.cloudResult != null) {
                    GlobalState.cloudResult.value = null;
                }
                break;
            case 1:
                if (GlobalState.cloudResult != null) {
                    GlobalState.cloudResult.index = -17;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 当前联想功能的状态
     *
     * @return 状态码
     */
    public byte getStatus() {
        return GlobalState.cloudStatus;
    }

    public String[] getInputStrings() {
        return inputStrings;
    }

    @Override
    public void toUI(int netCode, String[] bsResult) {
        // A null result array while netStat is not 0 is counted as statistic 222.
        if (bsResult == null && GlobalState.netStat != 0) {
            Statistics.getInstance().addCount(222);
        }
        // A failed status is moved to 1 before the reply is judged.
        if (getStatus() == -1) {
            setStatus((byte) 1);
        }
        linkHandler.setPending(false);

        // A reply is accepted only when the parser left a result and the handler's result code
        // equals the current checkId, so replies to older requests fail. On success the word goes
        // into the shared result with index -18, and then finishResult(true) runs.
        if (CloudDataManager.getInstance().getResult() == null) {
            finishResult(false);
        } else if (checkId != linkHandler.getResultCode()) {
            finishResult(false);
        } else {
            CloudOutputService result = CloudDataManager.getInstance().getResult();
            if (result != null && GlobalState.cloudResult != null) {
                GlobalState.cloudResult.value = result.word;
                GlobalState.cloudResult.index = -18;
                finishResult(true);
                NetworkUtil.recordEvent((byte) 1, (short) 1848);
            } else {
                // With no shared result object the status becomes -1 without calling finishResult.
                setStatus((byte) -1);
            }
        }
    }

    /**
     * Created lazily on first use, like the whitelist in getExtraData.
     */
    public WhitelistUpdater getStatistics() {
        if (statistics == null) {
            statistics = new WhitelistUpdater();
        }
        return statistics;
    }

    public SugWhitelist getExtraData() {
        if (extraData == null) {
            extraData = new SugWhitelist();
        }
        return extraData;
    }

    /**
     * 检查额外的数据是否匹配，可以进行下一步的处理
     *
     * @return true 进行下一步处理
     */
    public boolean isExtraReady() {
        // Returns false until getExtraData has created the whitelist.
        return extraData == null ? false : extraData.isEditorMatched();
    }
}
