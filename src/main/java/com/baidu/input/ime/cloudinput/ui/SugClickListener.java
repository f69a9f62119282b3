/*
 * Receives a tapped suggestion, its index and whether its card opened.
 */
package com.baidu.input.ime.cloudinput.ui;

import com.baidu.input.ime.cloudinput.CloudOutputService;

/**
 * 联想词点击监听
 */
public interface SugClickListener {

    void onSugClick(CloudOutputService info, int index, boolean open);

}
