/*
 * Collects candidate strings from cloud output objects and tests whether a given core string is
 * among them. Callers add candidates, test with matchAssociateCoreString, read the first candidate
 * or the match flag, and call clear to reset. The matched word is held in a static field, so it is
 * shared by all instances and is not reset by clear.
 */
package com.baidu.input.ime.cloudinput.manage;

import com.baidu.input.ime.cloudinput.CloudOutputService;

import java.util.ArrayList;

public class CloudAssociateMatcher {
    private ArrayList<String> candidates;
    private CloudOutputService candidateFirst;
    public static String matchedWord;
    private boolean matched;

    /**
     * 添加候选词
     */
    protected void addCandidate(CloudOutputService co) {
        // The list is created lazily, so after clear it is rebuilt on the next add.
        if (candidates == null) {
            candidates = new ArrayList<String>();
        }
        if (candidates != null && co != null && co.data != null) {
            candidates.add(co.data);
        }
        // The first call sets candidateFirst even when co or its data is null. Later calls leave
        // it unchanged until clear.
        if (candidateFirst == null) {
            candidateFirst = co;
        }
    }

    boolean isMatched() {
        return matched;
    }

    /**
     * contains and equals test
     */
    boolean matchAssociateCoreString(String coreString) {
        boolean result = false;
        // Returns false and leaves all state unchanged when there is no first candidate or
        // coreString is null.
        if (candidateFirst != null && coreString != null) {
            if (candidateFirst != null && candidates != null && candidates.size() > 0) {
                // The match flag only ever turns on here. Once true it stays true until clear, so
                // a later string that does not match still returns true.
                if (candidates.contains(coreString) || coreString.equals(candidateFirst.data)) {
                    this.matched = true;
                    matchedWord = coreString;
                }
            }
            result = this.matched;
        }
        return result;
    }

    protected void clear() {
        if (candidates != null) {
            candidates.clear();
            candidates = null;
        }
        candidateFirst = null;
        matched = false;
    }

    CloudOutputService getFirstCandidate() {
        return candidateFirst;
    }
}
