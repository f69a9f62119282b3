// Stand-in for the speech SDK's Candidate: one recognized word with its probability.
package com.baidu.voicerecognition.android;

public class Candidate {

    private String word;
    private final double prob;

    public Candidate(String word, double prob) {
        this.word = word;
        this.prob = prob;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
