package com.baidu;

public class CandidateEntry {
}
