/*
 * Holds the layout-wide sizes, counts and style ids of a keyboard layout, filled by readField and
 * rescaled by resize. Padding entries 0 and 2, spacing and itemPad scale with scaleX, while
 * padding entries 1 and 3 and rightWidth scale with layoutScale, all truncated. keyCount and
 * altKeyCount size the entry arrays in KeyboardLayout.
 */
package com.baidu;

public final class LayoutMetrics extends FieldParser
{
  public short textStyleId;
  public short selectedBgStyleId;
  public short selectedTextStyleId;
  public short boardStyleId;
  public short cellStyleId;
  public short itemPad;
  public int rightWidth;
  public short spacing;
  public int timeout;
  public int keyCount;
  public int altKeyCount;
  public boolean hasPattern;
  public int[] padding = new int[4];
  
  public final void resize(float layoutScale, float scaleX)
  {
    padding[0] = ((int)(padding[0] * scaleX));
    padding[1] = ((int)(padding[1] * layoutScale));
    padding[2] = ((int)(padding[2] * scaleX));
    padding[3] = ((int)(padding[3] * layoutScale));
    rightWidth = ((int)(layoutScale * rightWidth));
    spacing = ((short)(scaleX * spacing));
    itemPad = ((short)(scaleX * itemPad));
  }
  
  public final void readField(int field, byte[] bytes, int length)
  {
    switch (field)
    {
    // hasPattern is true only if the board style's altPatchRef resolves to a patch with insets, so
    // CandSkin.resources must already be loaded when this field is read.
    case 6: 
      boardStyleId = ((short)readInt(bytes, length));
      hasPattern = false;
      CandStyle theme = CandSkin.resources.getItem(boardStyleId);
      if (theme != null)
      {
        SkinPatch patch = CandSkin.resources.getRecord(theme.altPatchRef);
        if ((patch != null) && (patch.insets != null)) {
          hasPattern = true;
        }
      }
      return;
    case 7: 
      selectedBgStyleId = ((short)readInt(bytes, length));
      return;
    case 31: 
      keyCount = readInt(bytes, length);
      return;
    case 37: 
      itemPad = ((short)readInt(bytes, length));
      return;
    case 38: 
      spacing = ((short)readInt(bytes, length));
      return;
    case 42: 
      // Replaces the padding array with the one readInts returns, rather than filling the existing
      // one.
      padding = readInts(bytes, length, 4);
      return;
    case 44: 
      altKeyCount = readInt(bytes, length);
      return;
    case 52: 
      textStyleId = ((short)readInt(bytes, length));
      return;
    case 58: 
      selectedTextStyleId = ((short)readInt(bytes, length));
      return;
    case 59: 
      rightWidth = readInt(bytes, length);
      return;
    case 63: 
      cellStyleId = ((short)readInt(bytes, length));
      return;
    case 96: 
      timeout = readInt(bytes, length);
      return;
    default: 
      return;
    }
  }
}
