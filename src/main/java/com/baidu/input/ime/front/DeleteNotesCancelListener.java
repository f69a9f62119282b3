package com.baidu.input.ime.front;

import android.content.DialogInterface;

/**
 * 点击后关闭对话框的监听器.
 */
class DeleteNotesCancelListener implements DialogInterface.OnClickListener {
    /**
     * 所属的列表.
     */
    final AbsExpandableListView listView;

    /**
     * 构造.
     *
     * @param outer 所属的列表.
     */
    DeleteNotesCancelListener(AbsExpandableListView outer) {
        listView = outer;
    }

    /**
     * 关闭对话框
     *
     * @param dialog 接口参数
     * @param which  无作用
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Ignores which button was pressed; any click simply closes the dialog.
        dialog.dismiss();
    }
}
