/*
 * Tracks two optional input types, ids 5 and 6, whose data comes as separate files. init creates
 * their holders, sets each state from file presence and a value saved in preferences, and rebuilds
 * the enabled-id list that isIdEnabled reads. updateState records a finished download as state 2
 * or 1 and notifies the registered panel. saveItemValue and loadItemValue keep one value per type
 * under two preference keys. The single instance fills ZhuyinTable.keyMap when it is first
 * created.
 */
package com.baidu.input.ime.inputtype;

import android.util.SparseIntArray;

import com.baidu.WordStatsHolder;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.PreferenceKeys;
import com.baidu.input.pub.PrefsManager;
import com.baidu.input.pub.ResourceStrings;

import java.io.File;
import java.util.ArrayList;

/**
 * 输入法管理器
 */
public class InputTypeManager {
    private static InputTypeManager instance;
    /**
     * Panel told to refresh through inform(1) after each updateState.
     */
    private EmojiScrollPanel listener;
    // 仓颉与注音
    private WordStatsHolder[] items = new WordStatsHolder[2];
    /**
     * Holds 5 and/or 6 for items whose state is 3 or 4. Only init rebuilds it; updateState does
     * not.
     */
    private ArrayList<Byte> enabledIds = new ArrayList<Byte>();
    // 按键与注音符号的对应表
    private final static int[][] keyCodeTable = {
            {'1', 12549}, {'q', 12550}, {'a', 12551}, {'z', 12552},
            {'2', 12553}, {'w', 12554}, {'s', 12555}, {'x', 12556},
            {'e', 12557}, {'d', 12558}, {'c', 12559}, {'r', 12560},
            {'f', 12561}, {'v', 12562}, {'5', 12563}, {'t', 12564},
            {'g', 12565}, {'b', 12566}, {'y', 12567}, {'h', 12568},
            {'n', 12569}, {'8', 12570}, {'i', 12571}, {'k', 12572},
            {',', 12573}, {'9', 12574}, {'o', 12575}, {'l', 12576},
            {'.', 12577}, {'0', 12578}, {'p', 12579}, {';', 12580},
            {'/', 12581}, {'-', 12582}, {'u', 12583}, {'j', 12584},
            {'m', 12585}, {'6', 714}, {'3', 711}, {'4', 715},
            {'7', 729}
    };

    private InputTypeManager() {
        // 保存注音按键对应关系
        ZhuyinTable.keyMap = new SparseIntArray(keyCodeTable.length);
        for (int i = 0; i < keyCodeTable.length; i++) {
            ZhuyinTable.keyMap.put(keyCodeTable[i][0], keyCodeTable[i][1]);
        }
    }

    /**
     * 获取输入法管理器
     */
    public static InputTypeManager getInstance() {
        // Created on the first call; later calls return the same instance and do not rebuild
        // keyMap.
        if (instance == null) {
            instance = new InputTypeManager();
        }
        return instance;
    }

    /**
     * 设置监听器
     */
    public void setListener(EmojiScrollPanel listener) {
        this.listener = listener;
    }

    /**
     * 更新输入方式状态
     */
    public void updateState(int type, boolean success) {
        // Success gives state 2 and failure gives 1. Any other type changes no item but still
        // triggers the refresh.
        if (type == 6) {
            items[1].setState(success ? 2
                    : 1);
        } else if (type == 5) {
            items[0].setState(success ? 2
                    : 1);
        }
        // 刷新面板
        if (listener != null) {
            listener.inform((byte) 1);
        }
    }

    /**
     * 保存状态到 SharedPreferences
     */
    public void saveItemValue(int type, int val) {
        // Nothing is written while GlobalState.settings is null; for types other than 5 and 6 only
        // apply runs.
        if (GlobalState.settings != null) {
            PrefsManager prefs = PrefsManager.getInstance();
            if (type == 6) {
                prefs.putInt(PreferenceKeys.getInstance().getString(142), val);
            } else if (type == 5) {
                prefs.putInt(PreferenceKeys.getInstance().getString(141), val);
            }
            prefs.apply();
        }
    }

    /**
     * 取得选项值用于更新
     */
    private int loadItemValue(int type) {
        // Returns 0 when settings are absent, when the type is neither 5 nor 6, or when nothing is
        // saved.
        int val = 0;
        if (GlobalState.settings != null) {
            PrefsManager prefs = PrefsManager.getInstance();
            if (type == 6) {
                val = prefs.getInt(PreferenceKeys.getInstance().getString(142), 0);
            } else if (type == 5) {
                val = prefs.getInt(PreferenceKeys.getInstance().getString(141), 0);
            }
        }
        return val;
    }

    /**
     * 获取输入方式项目
     */
    public WordStatsHolder[] getItems() {
        return items;
    }

    /**
     * 初始化输入法项目
     */
    public void init() {
        // Holders are created once and reused; later init calls only recompute their states and
        // the enabled list.
        if (items[1] == null) {
            items[1] = new WordStatsHolder(6,
                    ResourceStrings.keymapNames[6]);
        }
        if (items[0] == null) {
            items[0] = new WordStatsHolder(5,
                    ResourceStrings.keymapNames[5]);
        }
        updateItemState(items[1]);
        updateItemState(items[0]);
        refreshEnabledIds();
    }

    /**
     * 刷新生效 Ids
     */
    private void refreshEnabledIds() {
        enabledIds.clear();
        // Only states 3 and 4, which are set when data files exist, count as enabled.
        if (items[1].getState() == 4
                || items[1].getState() == 3) {
            enabledIds.add((byte) 6);
        }
        if (items[0].getState() == 4
                || items[0].getState() == 3) {
            enabledIds.add((byte) 5);
        }
    }

    /**
     * 判断 id 是否有效
     */
    public boolean isIdEnabled(byte id) {
        // Ids below 5 are always enabled. 5 and 6 depend on the list, and larger ids return false
        // because the list only ever holds 5 or 6. For example, id 6 with its item in state 1
        // returns false.
        return id < 5 || enabledIds == null
                || enabledIds.contains(id);
    }

    /**
     * 更新选项
     */
    private void updateItemState(WordStatsHolder item) {
        // Items whose low four bits equal 2, as after a successful updateState, keep their state.
        if ((item.getState() & 0xf) != 2) {
            // With data present, a saved value above the data version gives 4 and anything else
            // gives 3. Without data, a positive saved value gives 1 and anything else gives 0. For
            // example, data present with saved 0 gives 3.
            if (getDataVersion(item.getId()) > 0) {
                if (loadItemValue(item.getId()) > getDataVersion(item.getId())) {
                    item.setState(4);
                } else {
                    item.setState(3);
                }
            } else if (loadItemValue(item.getId()) > 0) {
                item.setState(1);
            } else {
                item.setState(0);
            }
        }
    }

    /**
     * 取得数据版本号
     *
     * @param type 数据类型
     */
    public int getDataVersion(int type) {
        int state = 0;
        if (type == 5) {
            // 注音需要两个文件都存在
            String fnv = ResourceStrings.iptFiles[21];
            state = new File(GlobalState.sysFilePath + fnv).exists() ? 1 : 0;
            String fn = ResourceStrings.iptFiles[20];
            state &= new File(GlobalState.sysFilePath + fn).exists() ? 1 : 0;
            // Once the files exist the result is 20130821, whether or not inputCore is set.
            if (state != 0) {
                if (GlobalState.inputCore != null) {
                    GlobalState.inputCore.PlGetZhuyinCzVer();
                    GlobalState.inputCore.PlGetZhuyinHzVer();
                    return 20130821;
                }
            } else {
                return state;
            }
        } else {// 仓颉
            // Any type other than 5 is checked against this single file.
            String fn = ResourceStrings.iptFiles[19];
            state |= new File(GlobalState.sysFilePath + fn).exists() ? 1 : 0;
            if (state != 0) {
                if (GlobalState.inputCore != null) {
                    GlobalState.inputCore.PlGetCangjieVer();
                    return 20130821;
                }
            } else {
                return state;
            }
        }
        return 20130821;
    }
}
