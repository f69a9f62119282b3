/*
 * Keeps one keyboard's type, variant, shift and mode flags in memory and moves them between
 * GlobalState and the settings bytes. setType is the core transition: it derives group and index
 * and clears flags that no longer apply. setState, setShiftState, setTypeFromKey and
 * saveAndSetType call it before adjusting variant and lastType. slotData stays null until
 * readSlots loads it, so the slot methods need readSlots first; slots are then edited by
 * setSlotFlag and written back by saveSettings. Type, slot and state codes convert through
 * slotForType, typeForSlot, stateForType and computeKeyCode.
 */
package com.baidu;

import android.content.Context;
import android.os.Build;

import com.baidu.input.ime.inputtype.InputTypeManager;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.ImeOptionData;
import com.baidu.input.pub.PreferenceKeys;
import com.baidu.input.pub.PrefsManager;

/**
 * Holds the current keyboard type, its variant and the per-slot choices, and writes them into
 * GlobalState.settings. A type's high nibble is its group: 17 is in group 16, 33 to 39 are in group
 * 32, and 49 and up are in group 48.
 */
public final class KeyboardState {
   public boolean reservedFlag = false;
   public byte lastType;
   public byte variant;
   public byte modeCode;
   public boolean shiftFlag;
   /**
    * Type to return to from group 48 or from type 50; saveAndSetType fills it.
    */
   public byte savedType;
   public byte typeIndex;
   public int typeGroup;
   public byte type;
   public byte spareFlagByte;
   public byte modeFlag;
   public boolean spareFlag;
   public byte pendingFlag;
   public byte voiceStartType;
   public byte savedVariant;
   public boolean variantSaved;
   // The keys are laid out for the split landscape keyboard.
   public boolean splitMode;
   // Per-slot bytes: bit 0x10 marks a selected slot, bit 1 holds its variant; index 7 stores the swap order.
   private byte[] slotData;
   private static final byte[] SLOT_ORDER = new byte[]{5, 6, 1, 4, 3, 2, 0};

   /**
    * typeGroup is the high nibble, e.g. 36 & 240 = 32. typeIndex is 2 for 36 and 1 for 37. Other
    * types get 0, or, outside group 48, 3 or 4 when hardkeyState is 0 or 1.
    */
   public final void setType(byte type) {
      this.typeGroup = type & 240;
      this.type = type;
      switch(type) {
      case 36:
         this.typeIndex = 2;
         break;
      case 37:
         this.typeIndex = 1;
         break;
      default:
         this.typeIndex = 0;
         if (this.typeGroup != 48) {
            if (KeyboardSettings.hardkeyState == 0) {
               this.typeIndex = 3;
            } else if (KeyboardSettings.hardkeyState == 1) {
               this.typeIndex = 4;
            }
         }
      }

      // Entering group 32 clears the two shift flags that setShiftState sets for type 17.
      if (this.typeGroup == 32) {
         GlobalState.stateFlags[2] = false;
         GlobalState.stateFlags[1] = false;
      }

      // In input mode 1 a set flag 14 is consumed by any type change, and shiftFlag is dropped
      // with it.
      if (GlobalState.inputMode == 1 && GlobalState.stateFlags[14]) {
         GlobalState.stateFlags[14] = false;
         this.shiftFlag = false;
      }

   }

   /**
    * Gives 2 when the low bit of slotData at that index is set, else 1. typeToSlot is an identity
    * cast, so the argument is used as the index as given.
    */
   public final byte resolveVariant(byte typeCode) {
      return isSlotActive(typeToSlot(typeCode)) ? (byte) 2 : (byte) 1;
   }

   /**
    * Inverse of stateForType for the codes it produces: state 11 gives type 33 with variant 2, and
    * stateForType(33, 2) gives 11. Group 32 states also record lastType and clear savedType.
    * States 4 and 6 switch to 17 without touching either, and 5, 7, 8, 9 or unknown codes do
    * nothing.
    */
   public final void setState(byte state) {
      switch(state) {
      case 1:
         this.setType((byte)34);
         this.variant = 1;
         this.syncLastType();
         this.savedType = 0;
         break;
      case 2:
         this.setType((byte)35);
         this.variant = 1;
         this.syncLastType();
         this.savedType = 0;
         break;
      case 3:
         this.setType((byte)35);
         this.variant = 2;
         this.syncLastType();
         this.savedType = 0;
         break;
      case 4:
         // Flag 3 mirrors modeFlag; state 6 zeroes modeFlag first, so it always clears the flag.
         GlobalState.stateFlags[3] = this.modeFlag == 1;
         this.variant = 1;
         this.setType((byte)17);
         break;
      case 5:
      case 7:
      case 8:
      case 9:
      default:
         break;
      case 6:
         this.modeFlag = 0;
         GlobalState.stateFlags[3] = this.modeFlag == 1;
         this.variant = 2;
         this.setType((byte)17);
         break;
      case 10:
         this.setType((byte)33);
         this.variant = 1;
         this.syncLastType();
         this.savedType = 0;
         break;
      case 11:
         this.setType((byte)33);
         this.variant = 2;
         this.syncLastType();
         this.savedType = 0;
         break;
      case 12:
         this.setType((byte)37);
         this.syncLastType();
         this.savedType = 0;
         this.variant = 1;
         break;
      case 13:
         this.setType((byte)36);
         this.syncLastType();
         this.savedType = 0;
         this.variant = 1;
      }

   }

   public final byte getSavedType() {
      return this.savedType;
   }

   /**
    * lastType is set here directly because setType never touches it.
    */
   public KeyboardState() {
      this.setType((byte)33);
      this.lastType = 33;
      this.variant = 2;
      InputTypeManager.getInstance().init();
   }

   /**
    * The result is a setState code, not a slot index. Type 49 gives 9 only when pinyin is off and
    * variant is not 1, and unknown types fall back to 11, the code for 33 with variant 2.
    */
   public static byte stateForType(int type, byte variant) {
      byte slot;
      switch(type) {
      case 17:
         if (variant == 2) {
            slot = 6;
         } else {
            slot = 4;
         }
         break;
      case 33:
         if (variant == 2) {
            slot = 11;
         } else {
            slot = 10;
         }
         break;
      case 34:
         slot = 1;
         break;
      case 35:
         if (variant == 2) {
            slot = 3;
         } else {
            slot = 2;
         }
         break;
      case 36:
         slot = 13;
         break;
      case 37:
         slot = 12;
         break;
      case 49:
         if (!KeyboardSettings.pinyinEnabled && variant != 1) {
            slot = 9;
         } else {
            slot = 8;
         }
         break;
      default:
         slot = 11;
      }

      return slot;
   }

   /**
    * savedType is overwritten only when leaving a group other than 48. Moving between group 48
    * types therefore keeps the type that was active before group 48 was entered.
    */
   public final void saveAndSetType(byte newType) {
      if (this.typeGroup != 48) {
         this.savedType = this.type;
      }

      this.pendingFlag = 0;
      this.setType(newType);
   }

   /**
    * True for 33, 36 and 37, but only while pendingFlag is not 1 and flag 4 is off.
    */
   public final boolean isPrimaryType() {
      if (this.pendingFlag != 1 && !GlobalState.stateFlags[4]) {
         switch(this.type) {
         case 33:
         case 36:
         case 37:
            return true;
         default:
            return false;
         }
      } else {
         return false;
      }
   }

   public final boolean isIdle() {
      return this.pendingFlag == 0 && !GlobalState.stateFlags[4] && this.typeGroup != 48;
   }

   /**
    * Only types 33 to 39 are recorded, so switching to 17 or to a group 48 type leaves lastType at
    * the last group 32 type.
    */
   public final void syncLastType() {
      if (this.type >= 33 && this.type <= 39) {
         this.lastType = this.type;
      }

   }

   /**
    * Picks a settings base per mode: 164 in input mode 2, 156 in portrait, 160 in landscape. base
    * + 0 holds the type group and base + 2 holds lastType. modeFlag also goes to the matching
    * preference key.
    */
   public final void saveSettings(boolean saveType, Context context) {
      int startIdx;
      String settingKey;
      if (GlobalState.inputMode == 2) {
         startIdx = 164;
         KeyboardSettings.doublePinyinEnabled = this.modeFlag == 1;
         settingKey = PreferenceKeys.getInstance().getKey(172);
      } else if (GlobalState.isPortrait) {
         startIdx = 156;
         KeyboardSettings.toneEnabled = this.modeFlag == 1;
         settingKey = PreferenceKeys.getInstance().getKey(170);
      } else {
         startIdx = 160;
         KeyboardSettings.fuzzyEnabled = this.modeFlag == 1;
         settingKey = PreferenceKeys.getInstance().getKey(171);
      }

      // The preference write is skipped when flag 28 is set, or when flag 40 is set on the brand
      // checked. Any exception from it is swallowed, and the settings bytes below are still
      // written.
      if (!GlobalState.stateFlags[28] && (!Build.BRAND.equals("Meizu") || !GlobalState.stateFlags[40])) {
         try {
            PrefsManager.getInstance().putBoolean(settingKey, this.modeFlag == 1).apply();
         } catch (Exception ignored) {
            ;
         }
      }

      // A zero lastType is not stored, so the previous byte stays.
      if (this.lastType != 0) {
         GlobalState.settings.setData(startIdx + 2, this.lastType);
      }

      if (saveType) {
         // Group 48 is never stored; the group of savedType is written instead, e.g. savedType 35
         // gives 32.
         if (this.typeGroup == 48) {
            GlobalState.settings.setData(startIdx + 0, this.savedType & 240);
         } else {
            GlobalState.settings.setData(startIdx + 0, this.typeGroup);
         }
      }

      // Only input mode 1 outside group 48 persists slot bytes. The current slot keeps bit 16 and
      // gets a new low bit: 1 for type 36, 0 for 37, otherwise 0 for variant 1 and 1 for variant
      // 2. For example, type 35 with variant 2 turns slotData[3] from 0x10 into 0x11.
      if (GlobalState.inputMode == 1 && this.typeGroup != 48) {
         byte curSlot = this.getCurrentSlot();
         int slotFlags;
         switch(this.type) {
         case 36:
            slotFlags = this.slotData[curSlot] & 16 | 1;
            break;
         case 37:
            slotFlags = this.slotData[curSlot] & 16 | 0;
            break;
         default:
            if (this.variant == 1) {
               slotFlags = this.slotData[curSlot] & 16 | 0;
            } else {
               slotFlags = this.slotData[curSlot] & 16 | 1;
            }
         }

         this.slotData[curSlot] = (byte)slotFlags;
         int slotBase = GlobalState.isPortrait ? 128 : 134;

         // Writes all eight bytes, including the order flag at index 7, back at remapped offsets
         // from the portrait or landscape base, mirroring readSlots.
         for(int i = 0; i <= 7; i++) {
            int orderedIdx = ImeOptionData.remapIndex(i);
            GlobalState.settings.setData(orderedIdx + slotBase, this.slotData[typeToSlot(i)]);
         }
      }

   }

   public final boolean isSpecialLayout() {
      // True only for type 33, except in input mode 2 when hardkeyMode is not 2.
      if (this.typeGroup != 32 || this.type != 33 || (GlobalState.inputMode == 2 && GlobalState.hardkeyMode != 2)) {
         return false;
      }
      return true;
   }

   /**
    * 33 is always allowed, 35 only outside limited mode, and no other type is.
    */
   public final boolean isAllowedType() {
      switch(this.type) {
      case 33:
         return true;
      case 35:
         if (GlobalState.limitedMode) {
            return false;
         }
         return true;
      default:
         return false;
      }
   }

   public final void applyModeChange(InputHandler inputHandler) {
      // Flag 2 takes precedence over flag 1, giving shiftState 2, 1 or 0.
      if (GlobalState.stateFlags[2]) {
         GlobalState.shiftState = 2;
      } else if (GlobalState.stateFlags[1]) {
         GlobalState.shiftState = 1;
      } else {
         GlobalState.shiftState = 0;
      }

      GlobalState.updateStatus(false, this.isSpecialLayout());
      if (GlobalState.inputMode == 2) {
         inputHandler.updateStatusIcon();
      }

   }

   /**
    * Direct results open a web page, so they are left out of the candidates in URI, email and
    * password fields (flags 46, 40 and 28) and in limited mode.
    */
   public final boolean hideDirectResults() {
      return GlobalState.limitedMode || GlobalState.stateFlags[28] || GlobalState.stateFlags[40] || GlobalState.stateFlags[46];
   }

   public final boolean isBusy() {
      return this.pendingFlag != 0;
   }

   /**
    * Group 16 gives 3 when modeFlag is 1, 4 when shifted in input mode 1, else 2. Group 32 gives 1
    * unless flag 14 is on and flag 4 is off, then 4 or 2 by shiftFlag. Any other group gives 0.
    */
   public final void updateMode() {
      switch(this.typeGroup) {
      case 16:
         if (this.modeFlag == 1) {
            this.modeCode = 3;
         } else if (GlobalState.inputMode == 1 && this.shiftFlag) {
            this.modeCode = 4;
         } else {
            this.modeCode = 2;
         }
         break;
      case 32:
         if (!GlobalState.stateFlags[4] && GlobalState.stateFlags[14]) {
            this.modeCode = (byte)(!this.shiftFlag ? 2 : 4);
         } else {
            this.modeCode = 1;
         }
         break;
      default:
         this.modeCode = 0;
      }

   }

   /**
    * Always switches to type 17 first. Then 1 sets only flag 1, 2 sets only flag 2, and any other
    * value clears both.
    */
   public final void setShiftState(byte shiftState) {
      this.setType((byte)17);
      switch(shiftState) {
      case 1:
         GlobalState.stateFlags[2] = false;
         GlobalState.stateFlags[1] = true;
         break;
      case 2:
         GlobalState.stateFlags[2] = true;
         GlobalState.stateFlags[1] = false;
         break;
      default:
         GlobalState.stateFlags[2] = false;
         GlobalState.stateFlags[1] = false;
      }

   }

   /**
    * For the types stateForType handles, the codes match it, except that 49 also gives 8 when
    * savedType is 36. flags is 0 only when a shift flag is set and testFlag is false. Only type 17
    * reads it, adding 1: variant 2 with flag 1 set and testFlag false gives 6 + 1 = 7.
    */
   public final byte computeKeyCode(boolean testFlag) {
      byte flags = (byte)(!GlobalState.stateFlags[1] && !GlobalState.stateFlags[2] ? 1 : 0);
      flags = (byte)(flags | (testFlag ? 1 : 0));
      switch(this.type) {
      case 33:
         return (byte)(this.variant == 1 ? 10 : 11);
      case 34:
         return 1;
      case 35:
         return (byte)(this.variant == 1 ? 2 : 3);
      case 36:
         return 13;
      case 37:
         return 12;
      case 38:
         return 16;
      case 39:
         return 17;
      case 49:
         return (byte)((KeyboardSettings.pinyinEnabled || this.variant == 1 || this.savedType == 36) ? 8 : 9);
      case 50:
         return 18;
      default:
         switch(this.type) {
         case 17:
            byte typeCode = (byte)(this.variant == 1 ? 4 : 6);
            typeCode = (byte)(flags == 0 ? typeCode + 1 : typeCode);
            return typeCode;
         case 52:
            return 0;
         default:
            return 11;
         }
      }
   }

   public final byte getCurrentSlot() {
      return this.slotForType(this.type);
   }

   /**
    * Inverse of typeForSlot: 33 to 0, 34 to 4, 35 to 3, 36 and 37 share slot 2, 38 to 5, 39 to 6,
    * and 17 or any other type falls to slot 1.
    */
   public final byte slotForType(byte type) {
      switch(type) {
      case 33:
         return typeToSlot(0);
      case 34:
         return typeToSlot(4);
      case 35:
         return typeToSlot(3);
      case 36:
      case 37:
         return typeToSlot(2);
      case 38:
         return typeToSlot(5);
      case 39:
         return typeToSlot(6);
      default:
         return typeToSlot(1);
      }
   }

   // Loads the slot bytes and returns the two selected slots, falling back to slots 1 and 0.
   public final byte[] readSlots() {
      byte[] slotIndices = new byte[2];
      if (this.slotData == null) {
         this.slotData = new byte[8];
      }

      int slotBase = GlobalState.isPortrait ? 128 : 134;
      boolean hasConflict = false;
      int activeCount = 0;

      // Reads all eight bytes, index 7 being the order flag, and keeps the first two slots whose
      // bit 16 is set.
      for(byte i = 0; i <= 7; i = (byte)(i + 1)) {
         int orderedIdx = ImeOptionData.remapIndex(i);
         // In landscape, while busy and with needsReset set, the bytes at 134 and 137 are cut down
         // to their selected bit. needsReset is then cleared, so this happens once per request.
         if (!GlobalState.isPortrait && GlobalState.settings.needsReset && this.isBusy()) {
            if (slotBase + orderedIdx == 134 || slotBase + orderedIdx == 137) {
               GlobalState.settings.setData(slotBase + orderedIdx, 0 | GlobalState.settings.getData(slotBase + orderedIdx) & 16);
               hasConflict = true;
            }
         }

         this.slotData[typeToSlot(i)] = GlobalState.settings.getData(slotBase + orderedIdx);
         if (activeCount < 2 && (this.slotData[typeToSlot(i)] & 16) == 16) {
            slotIndices[activeCount] = typeToSlot(i);
            ++activeCount;
         }
      }

      if (GlobalState.settings.needsReset && hasConflict) {
         GlobalState.settings.needsReset = false;
      }

      // The fallbacks set bit 16 only in slotData; the settings keep the old bytes until
      // saveSettings writes slotData back.
      if (activeCount == 0) {
         this.slotData[typeToSlot(1)] = (byte)(this.slotData[typeToSlot(1)] | 16);
         this.slotData[typeToSlot(0)] = (byte)(this.slotData[typeToSlot(0)] | 16);
         slotIndices[0] = typeToSlot(1);
         slotIndices[1] = typeToSlot(0);
      } else if (activeCount == 1) {
         byte remainingSlot;
         // With one slot found, its partner is slot 1, or slot 0 when the found one is already
         // slot 1.
         if (slotIndices[0] == typeToSlot(1)) {
            remainingSlot = typeToSlot(0);
         } else {
            remainingSlot = typeToSlot(1);
         }

         slotIndices[1] = remainingSlot;
         this.slotData[remainingSlot] = (byte)(this.slotData[remainingSlot] | 16);
      }

      // An order flag of 1 swaps the pair; swapSlot sets this flag when slots[0] > slots[1].
      if (this.slotData[7] == 1) {
         byte tmpSlot = slotIndices[1];
         slotIndices[1] = slotIndices[0];
         slotIndices[0] = tmpSlot;
      }

      return slotIndices;
   }

   /**
    * 34 and 37 force variant 1 and 36 forces 2. Other types read their slot's low bit (17 uses
    * slot 1, 35 slot 3, 38 slot 5, 39 slot 6, anything else slot 0) and get 2 when it is set.
    */
   public final void setVariantForType(int typeField) {
      byte slot;
      switch(typeField) {
      case 17:
         slot = 1;
         break;
      case 34:
         this.variant = 1;
         return;
      case 35:
         slot = 3;
         break;
      case 36:
         this.variant = 2;
         return;
      case 37:
         this.variant = 1;
         return;
      case 38:
         slot = 5;
         break;
      case 39:
         slot = 6;
         break;
      default:
         slot = 0;
      }

      this.variant = (byte)(this.isSlotActive(typeToSlot(slot)) ? 2 : 1);
   }

   /**
    * key is a slot index, and slots with no type (typeForSlot gives 0) are ignored. Slot 1 goes
    * through setShiftState(0), so the shift flags are cleared along with the switch to 17.
    */
   public final void setTypeFromKey(byte key) {
      boolean activeFlag = this.isSlotActive(key);
      byte newType = typeForSlot(key, activeFlag);
      if (newType > 0) {
         if (17 == newType) {
            this.setShiftState((byte)0);
         } else {
            this.setType(newType);
         }

         this.variant = (byte)(activeFlag ? 2 : 1);
      }

   }

   /**
    * Index 7 holds only the 0 or 1 order flag. Other slots keep their low variant bit and have bit
    * 16 set or cleared.
    */
   public final void setSlotFlag(byte slotIdx, boolean activate) {
      if (slotIdx == 7) {
         this.slotData[slotIdx] = (byte)(activate ? 1 : 0);
      } else {
         int flags = this.slotData[slotIdx] & 1;
         if (activate) {
            flags |= 16;
         }

         this.slotData[slotIdx] = (byte)flags;
      }

   }

   /**
    * Slot 4 (type 34) has no variant, so it always reports false.
    */
   public final boolean isSlotActive(byte slotIdx) {
      return toByteValue(slotIdx) != 4 ? (this.slotData[slotIdx] & 1) == 1 : false;
   }

   /**
    * Types 36 and 37, and 17 with variant 2, are left alone and return false. Type 50 returns to
    * savedType with variant 1. Otherwise keepLastType stashes the variant and forces 1; a later
    * call without it restores the stash, or sets 1 if nothing was saved.
    */
   public final boolean updateVariant(boolean keepLastType) {
      if (this.type != 36 && this.type != 37 && (this.type != 17 || this.variant != 2)) {
         if (this.type == 50) {
            this.setType(this.savedType);
            this.variant = 1;
         } else if (keepLastType) {
            this.savedVariant = this.variant;
            this.variant = 1;
            this.variantSaved = true;
         } else if (this.savedVariant != 0) {
            this.variant = this.savedVariant;
         } else {
            this.variant = 1;
         }

         return true;
      } else {
         return false;
      }
   }

   /**
    * Any value outside 0 to 6 gives 0, which setTypeFromKey treats as no type.
    */
   public static final byte typeForSlot(int slotIdx, boolean variant) {
      switch(toByteValue(slotIdx)) {
      case 0:
         return 33;
      case 1:
         return 17;
      case 2:
         return (byte)(variant ? 36 : 37);
      case 3:
         return 35;
      case 4:
         return 34;
      case 5:
         return 38;
      case 6:
         return 39;
      default:
         return 0;
      }
   }

   /**
    * Both this and typeToSlot are plain narrowing casts: values wrap modulo 256 into -128..127, so
    * 130 becomes -126.
    */
   public static final byte toByteValue(int value) {
      return (byte)value;
   }

   public static final byte typeToSlot(int typeByte) {
      return (byte)typeByte;
   }

   public final void setSplitMode(boolean split) {
      this.splitMode = split;
   }
}
