/*
 * Tracks a selection in which candidates whose first character falls in a fixed range are replaced
 * by data looked up from the input core's idmap cells. commitString stores the committed string
 * under key -28. selectCandidate then looks up each candidate, records the first matches in
 * commitIndex, secondIndex or firstIndex, and flags them. getOtherCandidates lists the stored
 * derived candidates other than the committed one, sorted by index. All of this state lives in one
 * shared instance until reset.
 */
package com.baidu.input.emojis;

import android.text.TextUtils;
import android.util.SparseArray;

import com.baidu.input.pub.CoreString;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.IdmapCellInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SymbolSelection {
	/**
	 * Each role holds a candidate index, or -1 when unset; commitIndex becomes -28 once
	 * commitString has run.
	 */
	private int commitIndex, firstIndex, secondIndex;
	private SparseArray<CoreString> candidateMap = new SparseArray<CoreString>();
	private String committedValue;
	private static SymbolSelection instance;
	
	public static final SymbolSelection getInstance() {
		if( instance == null ) {
			synchronized(SymbolSelection.class) {
				if( instance == null )
					instance = new SymbolSelection();
			}
		}
		return instance;
	}
	
	private SymbolSelection() {
		reset();
	}
	
	public void reset() {
		commitIndex = -1;
		firstIndex = -1;
		candidateMap.clear();
		committedValue = null;
		secondIndex = -1;
	}
	
	public final void commitString(CoreString commitString) {
		if( commitString != null ) {
			candidateMap.put(-28, commitString);
			committedValue = commitString.value;
			commitIndex = -28;
		}
	}
	
	public boolean selectCandidate(CoreString candidateString, boolean fromContainer) {
		String idmapValue  = null;
		// Container candidates only get their value replaced and leave the tracked state
		// untouched.
		if( fromContainer ) {
			idmapValue = lookupIdmap(candidateString);
			if( idmapValue != null )
				candidateString.value = idmapValue;
		}
		else {
			boolean isSecondary = false;
			// A candidate already in the map reuses its stored value instead of repeating the
			// lookup.
			CoreString preSelected = candidateMap.get(candidateString.index);
			if( preSelected != null ) {
				idmapValue = preSelected.value;
				isSecondary = secondIndex == candidateString.index;
			} else {
				idmapValue = lookupIdmap(candidateString);
				if( idmapValue != null ) {
					// With nothing committed, the first match becomes commitIndex. After
					// commitString, the first match becomes the secondary and is shown with the
					// committed text. Later matches fill firstIndex once.
					if( commitIndex < 0 && commitIndex != -28 )
						commitIndex = candidateString.index;
					else if( commitIndex == -28 && secondIndex == -1 ) {
						isSecondary = true;
						secondIndex = candidateString.index;
					} else if( firstIndex < 0 )
						firstIndex = candidateString.index;
					// Values equal to the committed text are not stored, so getOtherCandidates
					// omits them.
					if( !idmapValue.equals(committedValue) ) {
						CoreString deriveStr = new CoreString();
						deriveStr.copy(candidateString);
						deriveStr.value = idmapValue;
						candidateMap.put(candidateString.index, deriveStr);
					}
				}
			}
			if( idmapValue != null ) {
				if( isSecondary )
					candidateString.value = committedValue;
				else {
					candidateString.value = idmapValue;
					if( candidateString.index == firstIndex )
						candidateString.setFlag((short) 128);
					else if( candidateString.index != commitIndex )
						candidateString.setFlag((short) 256);
				}
			}
		}
			
		return idmapValue != null;
	}
	
	/**
	 * Returns null unless the map holds at least two entries; keys -28, 3 and 7 with commitIndex
	 * -28 give the entries for 3 and 7.
	 */
	public CoreString[] getOtherCandidates() {
		CoreString[] others = null;
		if( candidateMap.size() > 1 ) {
			List<Integer> order = new ArrayList<Integer>();
			for( int i = 0 ; i < candidateMap.size() ; i++ ) {
				int key = candidateMap.keyAt(i);
				if( key != commitIndex )
					order.add(key);
			}
			Collections.sort(order);
			others = new CoreString[order.size()];
			for( int i = 0 ; i < others.length ; i++ )
				others[i] = candidateMap.get(order.get(i));
		}
		return others;
	}
	
	/**
	 * Only available candidates that pass isYanLX are looked up, and the cell's data is returned
	 * as the input core filled it.
	 */
	private static String lookupIdmap(CoreString candidate) {
		if( candidate != null && candidate.isAvailable() && candidate.isYanLX() ) {
			int idmapIndex = getIndex(candidate.value);
			// First char encodes an idmap cell id in this private-use range
			if( idmapIndex >= 0xa001 && idmapIndex < 0xcfff ) {
				IdmapCellInfo idmapCellInfo = new IdmapCellInfo();
				GlobalState.inputCore.PlIdmapCellGetinfoById(idmapCellInfo, idmapIndex);
				return idmapCellInfo.data;
			}
		}
		return null;
	}
	
	private static int getIndex(String value) {
		// Reads the first character as an unsigned value; null or empty gives -1, which is outside
		// the idmap range.
		return TextUtils.isEmpty(value)?-1:(value.charAt(0)&0xffff);
	}

	/**
	 * True once commitString has run and a later match has taken the secondary slot.
	 */
	public final boolean hasSecondary() {
		return commitIndex == -28 && secondIndex != -1;
	}
	
}
