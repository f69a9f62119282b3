package com.baidu;

import com.baidu.input_letv.ImeService;

public final class HardKeyPinyinHandler extends HardKeyHandler {
    public HardKeyPinyinHandler(ImeService service) {
    }
}
