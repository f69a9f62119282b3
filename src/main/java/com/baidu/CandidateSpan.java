/*
 * Holds one composed segment: its start offset, its length and its candidate list.
 */
package com.baidu;

import com.baidu.voicerecognition.android.Candidate;

import java.util.List;

class CandidateSpan {
    int length;
    List<Candidate> candidates;
    int start;
}
