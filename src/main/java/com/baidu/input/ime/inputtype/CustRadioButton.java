package com.baidu.input.ime.inputtype;

public class CustRadioButton {
}
