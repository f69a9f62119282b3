package com.baidu;

/**
 * The owner is fixed at construction. The three int fields start at 0.
 */
class OwnedSlot extends TimestampHolder {
	int slotIndex;
	int slotOffset;
	int slotCount;
	final WordStatsHolder owner;
	
	OwnedSlot(WordStatsHolder owner) {
		this.owner = owner;
	}
}
