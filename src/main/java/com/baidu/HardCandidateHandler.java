package com.baidu;

public final class HardCandidateHandler extends CandidateHandlerBase {
}
