package com.baidu;

public abstract class CandidateHandlerBase extends CandidateBar {
}
