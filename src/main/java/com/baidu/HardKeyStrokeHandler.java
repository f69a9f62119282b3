package com.baidu;

import com.baidu.input_letv.ImeService;

public final class HardKeyStrokeHandler extends HardKeyHandler {
    public HardKeyStrokeHandler(ImeService service) {
    }
}
