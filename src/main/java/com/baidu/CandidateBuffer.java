/*
 * Keeps a composing string plus spans (start, length) within it that carry alternative recognition
 * candidates, and keeps the span offsets in step as the text is edited. Edits shift the spans
 * after the edit point and drop the span the edit lands in. Span starts are relative to the
 * composing text, while matchesRanges takes editor positions and subtracts startOffset.
 */
package com.baidu;

import com.baidu.voicerecognition.android.Candidate;

import java.util.ArrayList;
import java.util.List;

public class CandidateBuffer {

	/**
	 * Set once any segment arrives with more than one candidate, even if filtering then rejects
	 * it; only clear resets it.
	 */
	private boolean hasCandidates = false;
	private List<CandidateSpan> segments = new ArrayList<CandidateSpan>();
	private StringBuilder composing = new StringBuilder();
	public int startOffset;
	
	public void addSegment(int start, int length, List<Candidate> candidates) {
		CandidateSpan segment = new CandidateSpan();
		
		segment.start = start;
		segment.length = length;
		segment.candidates = candidates;
		if (candidates != null && candidates.size() > 1) {
			hasCandidates = true;
			for(int i=0; i<candidates.size(); ++i) {
				// Empty words are removed from the caller's list in place, and i-- rechecks the
				// element that shifted down. ["a", "", "b"] becomes ["a", "b"] and is stored;
				// ["a", ""] shrinks to one word and is dropped.
				if(candidates.get(i) != null && "".equals(candidates.get(i).getWord())) {
					segment.candidates.remove(i--);
				}
			}
			if (segment.candidates.size() > 1) {
				segments.add(segment);
			}
		}
	}

	public CandidateSpan getSegment(int segmentIndex) {
		return segments.get(segmentIndex);
	}

	public int getSegmentCount() {
		return segments.size();
	}

	public boolean isActive() {
		return hasCandidates;
	}

	public void appendText(String text) {
		composing.append(text);
	}

	public int composingLength() {
		return composing.length();
	}

	/**
	 * True when the given text contains the composing text, not the reverse.
	 */
	public boolean composingContains(String text) {
		return text.contains(composing);
	}

	public boolean composingEquals(String text) {
		return text.equals(composing.toString().trim());
	}

	/**
	 * The span containing offsetInSpan is dropped (the last one if several match), and spans
	 * starting after it move left; deleting 3 at offset 2 moves a span at 10 to 7.
	 */
	public void deleteText(int length, int offsetInSpan) {
		int suspect = -1;
		for (int i = 0; i < segments.size(); i++) {
			CandidateSpan segment = segments.get(i);
			if (offsetInSpan >= segment.start
					&& offsetInSpan < (segment.start + segment.length)) {
				suspect = i;
			} else if (offsetInSpan < segment.start) {
				segment.start -= length;
			}
			
		}
		if(suspect>=0){
			segments.remove(suspect);
		}
		composing.delete(offsetInSpan, offsetInSpan + length);
	}

	/**
	 * Spans at or after the offset move right by the text length. With clear, a span whose
	 * interior or end the offset hits is dropped, so inserting at 5 removes a span covering 3–5.
	 */
	public void insertText(String text, int offsetInSpan, boolean clear) {
		int suspect = -1;
		for (int i = 0; i < segments.size(); i++) {
			CandidateSpan segment = segments.get(i);
			if (segment.start >= offsetInSpan) {
				segment.start += text.length();
			} else if (clear && offsetInSpan > segment.start && offsetInSpan <= (segment.start + segment.length)) {
				suspect = i;
			}
		}
		if(suspect>-1){
			segments.remove(suspect);
		}
		composing.insert(offsetInSpan, text);
	}

	/**
	 * offset is the length change, e.g. replacing 2 chars with 4 gives +2, and it applies only to
	 * spans after segIdx. If text is not among the span's candidates, the span is removed.
	 */
	public void replaceText(String text, int segIdx, int begin, int end) {
		int offset = text.length() - (end - begin);

		int suspect = -1;
		for (int i = segIdx; i < segments.size(); i++) {
			CandidateSpan segment = segments.get(i);
			
			if (i == segIdx) {
				segment.length = text.length();
				Candidate first = segment.candidates.get(0);
				Candidate cand = null;
				int candIdx = -1;
				for (int j = 0; j < segment.candidates.size(); j++) {
					if (segment.candidates.get(j).getWord().equals(text)) {
						candIdx = j;
						cand = segment.candidates.get(j);
						break;
					}
				}
				if (candIdx == -1) {
					suspect = i;
					continue;
				}
				// swap the chosen candidate to the front
				segment.candidates.set(0, cand);
				segment.candidates.set(candIdx, first);
				
			} else {
				segment.start += offset;
			}
		}
		
		if(suspect>-1){
			segments.remove(suspect);
		}
		
		composing.replace(begin, end, text);
	}

	/**
	 * An empty range counts as matching; a non-empty one must equal a span exactly, e.g. with
	 * startOffset 100 a span at 4 of length 3 matches 104–107.
	 */
	public boolean matchesRanges(int begin, int end, int selStart, int selEnd) {
		boolean spanOK = true;
		boolean selOK = true;
		if (begin != end) {
			spanOK = matchesRange(begin, end);
		}
		if (selStart != selEnd) {
			selOK = matchesRange(selStart, selEnd);
		}
		return spanOK && selOK;
	}

	private boolean matchesRange(int begin, int end) {
		for (int i = 0; i < segments.size(); i++) {
			CandidateSpan segment = segments.get(i);
			if (begin - startOffset == segment.start
					&& end - startOffset == segment.start + segment.length) {
				return true;
			}
		}
		return false;
	}

	public void clear() {
		if (segments != null) {
			segments.clear();
		}
		startOffset = 0;
		composing = new StringBuilder();
		hasCandidates = false;
	}

	/**
	 * Replaces the final character, whatever it is, with the ideographic full stop.
	 */
	public void replaceLastWithPeriod() {
		if(composing.length()>0){
			composing.deleteCharAt(composing.length()-1);
			composing.append("。");
		}
	}

	@Override
	public String toString(){
		return "[" + startOffset + ","+composing + "]" ;
	}
}
