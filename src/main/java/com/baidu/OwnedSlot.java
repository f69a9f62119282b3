/*
 * TimestampHolder subclass with three integer slot fields and a fixed UsageCache reference.
 */
package com.baidu;

class OwnedSlot extends TimestampHolder {
	int slotIndex;
	int slotOffset;
	int slotCount;
	final UsageCache owner;
	
	OwnedSlot(UsageCache owner) {
		this.owner = owner;
	}
}
