package com.baidu;

public final class CandidateHandlerBasic extends CandidateBar {
}
