/*
 * Tracks, in static state shared by all callers, which two slots a KeyboardState has selected and
 * which of them matches the current type, and turns presses on those slots into result codes.
 * setKeyboard must come first; refreshSlots then loads the slot pair, and updateActiveSlot
 * compares it with the keyboard's current slot. trySelectKey and selectSlot read that state, while
 * swapSlot and setupSlots write slot choices back to the keyboard and to GlobalState.settings.
 */
package com.baidu;

import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.ImeOptionData;

public final class KeyMapper {
   /**
    * Bit 2 enables role 1 and bit 1 enables role 2 in trySelectKey; 3 enables both.
    */
   public static byte slotMask;
   private static KeyboardState keyboard;
   /**
    * Set by trySelectKey: 0 when the role is masked out, 1 when the role is the live slot and the
    * keyboard can act, otherwise 118.
    */
   public static int resultCode;
   /**
    * 0 for none, or 1 or 2 when slots[0] or slots[1] matches the keyboard's current slot.
    */
   private static byte activeSlot;
   private static byte[] slots;
   private static byte lastSlot;
   /**
    * Role of the last trySelectKey call that produced a nonzero result; a repeat call with the
    * same role is ignored.
    */
   private static int lastKey;

   public static final void setKeyboard(KeyboardState kb) {
      keyboard = kb;
   }

   public static final void refreshSlots() {
      if (keyboard != null) {
         slots = keyboard.readSlots();
      }

   }

   /**
    * Types 49 and up leave every field as it was.
    */
   public static final void updateActiveSlot(byte currentType) {
      if (currentType < 49) {
         byte curSlot = keyboard.getCurrentSlot();
         if (curSlot == slots[0]) {
            activeSlot = 1;
         } else if (curSlot == slots[1]) {
            activeSlot = 2;
         } else {
            activeSlot = 0;
         }

         slotMask = 3;
         lastKey = 0;
         // With flag 37 set and the live slot's id equal to 2, only that role's bit stays and
         // activeSlot drops to 0. For example, activeSlot 1 gives mask 3 & 1 = 1: role 1 is then
         // disabled and role 2 yields 118.
         if (GlobalState.stateFlags[37] && activeSlot > 0 && slots[activeSlot - 1] == 2) {
            slotMask = (byte)(slotMask & activeSlot);
            activeSlot = 0;
         }

      }
   }

   /**
    * Role 1 is gated by mask bit 2 and role 2 by bit 1. An enabled role gives 1 only when it is
    * the active slot and the keyboard is outside group 48 and not busy, else 118. A masked-out
    * role leaves resultCode 0 and lastKey cleared.
    */
   public static final void trySelectKey(int keyRole) {
      if (keyRole != lastKey) {
         lastKey = 0;
         resultCode = 0;
         switch(keyRole) {
         case 1:
            if ((slotMask & 2) != 0) {
               if (keyRole == activeSlot) {
                  if (keyboard.typeGroup != 48 && !keyboard.isBusy()) {
                     resultCode = 1;
                  } else {
                     resultCode = 118;
                  }
               } else {
                  resultCode = 118;
               }
            }
            break;
         case 2:
            if ((slotMask & 1) != 0) {
               if (keyRole == activeSlot) {
                  if (keyboard.typeGroup != 48 && !keyboard.isBusy()) {
                     resultCode = 1;
                  } else {
                     resultCode = 118;
                  }
               } else {
                  resultCode = 118;
               }
            }
         }

         // Only a nonzero result blocks the next identical call.
         if (resultCode != 0) {
            lastKey = keyRole;
         }

      }
   }

   public static final boolean isActiveSlot(int slot) {
      return activeSlot == slot;
   }

   /**
    * slot is 1 or 2. A slot that is not the live one, or any slot while in group 48, switches the
    * keyboard to slots[slot - 1] and returns 118.
    */
   public static final int selectSlot(int slot) {
      if (keyboard.typeGroup != 48 && slot == activeSlot) {
         return 1;
      } else {
         keyboard.setTypeFromKey(slots[slot - 1]);
         return 118;
      }
   }

   /**
    * Replaces slots[lastSlot] with targetSlot in this array and in the keyboard's selected bits.
    * It then stores at index 7 whether the pair is now descending, the flag readSlots later uses
    * to swap the pair.
    */
   public static final void swapSlot(byte targetSlot) {
      keyboard.setSlotFlag(slots[lastSlot], false);
      keyboard.setSlotFlag(targetSlot, true);
      slots[lastSlot] = targetSlot;
      keyboard.setSlotFlag((byte)7, slots[0] > slots[1]);
      if (targetSlot == 1) {
         // The other entry's index is (lastSlot + 1) & 1, because + binds tighter than &. Its type
         // becomes the keyboard's lastType.
         byte otherSlot = slots[lastSlot + 1 & 1];
         byte lastTypeVal = KeyboardState.typeForSlot(otherSlot, keyboard.isSlotActive(otherSlot));
         keyboard.lastType = lastTypeVal;
      }

   }

   /**
    * Both return -1 before refreshSlots has run or while no slot is active.
    */
   public static final byte getActiveKey() {
      return slots != null && activeSlot > 0 ? slots[activeSlot % 2] : -1;
   }

   public static final byte getOtherKey() {
      return slots != null && activeSlot > 0 ? slots[(activeSlot + 1) % 2] : -1;
   }

   // Marks the item as selected in both the portrait (128) and landscape (134) slot tables,
   // clearing one other selected slot, and stores the matching default type.
   public static void setupSlots(int itemIdx) {
      // Bit 16 marks a selected slot. Only when it was clear are the other entries scanned, and
      // the first other selected one loses the bit through & -17.
      int basePtr = itemIdx + 128;
      byte existing;
      if ((GlobalState.settings.getData(basePtr) & 16) == 0) {
         GlobalState.settings.setData(basePtr, GlobalState.settings.getData(basePtr) | 16);

         for(existing = 0; existing < 7; existing = (byte)(existing + 1)) {
            if (existing != itemIdx && (GlobalState.settings.getData(ImeOptionData.remapIndex(existing) + 128) & 16) != 0) {
               GlobalState.settings.setData(ImeOptionData.remapIndex(existing) + 128, GlobalState.settings.getData(ImeOptionData.remapIndex(existing) + 128) & -17);
               GlobalState.settings.setData(133, 1);
               break;
            }
         }
      }

      // 156 and 158 are the offsets saveSettings uses for the portrait block's type group and last
      // type; 160 and 162 below are the landscape ones.
      GlobalState.settings.setData(156, 32);
      // The slot's low bit picks the variant passed to typeForSlot, which only changes the result
      // for slot 2 (36 versus 37).
      GlobalState.settings.setData(158, KeyboardState.typeForSlot(itemIdx, (GlobalState.settings.getData(basePtr) & 1) == 1));
      basePtr = itemIdx + 134;
      if ((GlobalState.settings.getData(basePtr) & 16) == 0) {
         GlobalState.settings.setData(basePtr, GlobalState.settings.getData(basePtr) | 16);

         for(existing = 0; existing < 7; existing = (byte)(existing + 1)) {
            if (existing != itemIdx && (GlobalState.settings.getData(ImeOptionData.remapIndex(existing) + 134) & 16) != 0) {
               GlobalState.settings.setData(ImeOptionData.remapIndex(existing) + 134, GlobalState.settings.getData(ImeOptionData.remapIndex(existing) + 134) & -17);
               GlobalState.settings.setData(139, 1);
               break;
            }
         }
      }

      GlobalState.settings.setData(160, 32);
      GlobalState.settings.setData(162, KeyboardState.typeForSlot(itemIdx, (GlobalState.settings.getData(basePtr) & 1) == 1));
   }

   /**
    * slotRole indexes slots directly as 0 or 1, unlike the 1-based selectSlot.
    */
   public static final byte keyForSlot(int slotRole) {
      return typeCodeOf(slots[slotRole]);
   }

   public static final byte getDefaultKey() {
      return typeCodeOf(keyboard.slotForType(keyboard.lastType));
   }

   /**
    * Maps a slot id and its low bit to the codes computeKeyCode returns. For example, slot 0 (type
    * 33) with its bit set gives 11, as does type 33 with variant 2.
    */
   private static final byte typeCodeOf(byte slotId) {
      boolean activeFlag = keyboard.isSlotActive(slotId);
      switch(slotId) {
      case 0:
         return (byte)(activeFlag ? 11 : 10);
      case 2:
         return (byte)(activeFlag ? 13 : 12);
      case 3:
         return (byte)(activeFlag ? 3 : 2);
      case 4:
         return 1;
      case 5:
         return 16;
      case 6:
         return 17;
      default:
         return (byte)(activeFlag ? 6 : 4);
      }
   }
}
