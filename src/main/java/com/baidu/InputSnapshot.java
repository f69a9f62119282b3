/*
 * Holds one mutable snapshot of input fields that callers fill directly, reset to defaults, or
 * copy from another snapshot.
 */
package com.baidu;

public final class InputSnapshot {
   public boolean locked;
   public int posX;
   public byte kind;
   public boolean pending;
   public short code;
   public String textA;
   public boolean flagA;
   public int count;
   public byte mode;
   public int mask;
   public int posY;
   public boolean flagB;
   public String textB;

   /**
    * Restores defaults with mode 2 rather than 0; pending is left as it was.
    */
   public final void reset() {
      this.code = 0;
      this.mask = 0;
      this.locked = false;
      this.mode = 2;
      this.flagA = false;
      this.flagB = false;
      this.count = 0;
      this.textA = null;
      this.textB = null;
      this.kind = 0;
      this.posX = 0;
      this.posY = 0;
   }

   /**
    * Copies every field except pending, which is cleared instead; the two strings are shared by
    * reference.
    */
   public final void copyFrom(InputSnapshot other) {
      this.code = other.code;
      this.mask = other.mask;
      this.locked = other.locked;
      this.pending = false;
      this.mode = other.mode;
      this.count = other.count;
      this.textA = other.textA;
      this.textB = other.textB;
      this.kind = other.kind;
      this.posX = other.posX;
      this.posY = other.posY;
      this.flagA = other.flagA;
      this.flagB = other.flagB;
   }

   /**
    * 983040 is 0xF0000, so bits 16 to 19 are always set on top of value, and locked is cleared.
    */
   public final void setMaskCode(int value) {
      this.mask = 983040 | value;
      this.locked = false;
   }
}
