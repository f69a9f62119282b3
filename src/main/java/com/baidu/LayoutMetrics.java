package com.baidu;

public final class LayoutMetrics extends FieldParser
{
  public short style;
  public short extraFlags;
  public short hintMode;
  public short keyId;
  public short flags;
  public short padding;
  public int keyWidth;
  public int keyHeight;
  public int timeout;
  public int keyCount;
  public int altKeyCount;
  public boolean hasPattern;
  public int[] margins = new int[4];
  
  public final void resize(float layoutScale, float scaleX)
  {
    margins[0] = ((int)(margins[0] * scaleX));
    margins[1] = ((int)(margins[1] * layoutScale));
    margins[2] = ((int)(margins[2] * scaleX));
    margins[3] = ((int)(margins[3] * layoutScale));
    keyWidth = ((int)(layoutScale * keyWidth));
    keyHeight = ((int)(scaleX * keyHeight));
    padding = ((short)(int)(scaleX * padding));
  }
  
  public final void readField(int field, byte[] bytes, int length)
  {
    switch (field)
    {
    case 6: 
      keyId = ((short)readInt(bytes, length));
      hasPattern = false;
      CandStyle theme = CandSkin.resources.getItem(keyId);
      if (theme != null)
      {
        SkinPatch patch = CandSkin.resources.getRecord(theme.altPatchRef);
        if ((patch != null) && (patch.insets != null)) {
          hasPattern = true;
        }
      }
      return;
    case 7: 
      extraFlags = ((short)readInt(bytes, length));
      return;
    case 31: 
      keyCount = readInt(bytes, length);
      return;
    case 37: 
      padding = ((short)readInt(bytes, length));
      return;
    case 38: 
      keyHeight = readInt(bytes, length);
      return;
    case 42: 
      margins = readInts(bytes, length, 4);
      return;
    case 44: 
      altKeyCount = readInt(bytes, length);
      return;
    case 52: 
      style = ((short)readInt(bytes, length));
      return;
    case 58: 
      hintMode = ((short)readInt(bytes, length));
      return;
    case 59: 
      keyWidth = readInt(bytes, length);
      return;
    case 63: 
      flags = ((short)readInt(bytes, length));
      return;
    case 96: 
      timeout = readInt(bytes, length);
      return;
    default: 
      return;
    }
  }
}
