package com.baidu;

public class CandidateOffsetHelper {
}
