/*
 * Parses a keyboard layout skin into a LayoutMetrics header and two arrays of CandidateEntry, keys
 * and altKeys. ContextHolder drives the parse through callbacks: onSectionStart creates the object
 * for each section, and onEntry routes each field to it. The arrays are sized from the counts in
 * the metrics section, so that section must come before the key sections. After parsing, init
 * initialises the keys and scale resizes them and the metrics. Lookups by id return null outside
 * the array.
 */
package com.baidu;

import com.baidu.input.ime.params.enumtype.KeymapNameMode;
import com.baidu.input.pub.ResourceStrings;

public final class KeyboardLayout extends ContextHolder
{
  private LayoutMetrics layout;
  private CandidateEntry[] keys;
  private CandidateEntry[] altKeys;
  public short extraBgStyleId;
  public short iconStyleId;
  public short slotStyleId;
  public short titleStyleId;
  public short rowHeight;
  public KeymapNameMode nameMode;
  
  /**
   * The name is resolved against the base path and loaded through CandSkin.loadSkin before
   * parsing; the entries still need init afterwards.
   */
  public static final KeyboardLayout parse(String name)
  {
    KeyboardLayout keyboardLayout = new KeyboardLayout();
    keyboardLayout.parse(CandSkin.loadSkin(ResourceStrings.prependBasePath(name, false), (byte)10), true);
    return keyboardLayout;
  }
  
  /**
   * Positions and sizes of keys are scaled per axis and truncated, so 45 at 1.5 becomes 67. The
   * metrics use layoutScale and scaleX, and entries of altKeys are left as parsed.
   */
  public final void scale(float scaleX, float scaleY, float layoutScale)
  {
    layout.resize(layoutScale, scaleX);
    if (keys != null)
    {
      CandidateEntry[] entries = keys;
      int i = 0;
      int count = entries.length;
      while (i < count)
      {
        CandidateEntry entry = entries[i];
        if (entry != null)
        {
          entry.position[0] = ((int)(entry.position[0] * scaleX));
          entry.position[1] = ((int)(entry.position[1] * scaleY));
          entry.size[0] = ((int)(entry.size[0] * scaleX));
          entry.size[1] = ((int)(entry.size[1] * scaleY));
        }
        i++;
      }
    }
    rowHeight = ((short)(rowHeight * scaleY));
  }
  
  public final LayoutMetrics getLayout()
  {
    return layout;
  }
  
  /**
   * Ids start at 1; id must also be within layout.keyCount and the array. keys is only allocated
   * when layout exists, so layout is never dereferenced as null here.
   */
  public final CandidateEntry getKey(int id)
  {
    if ((keys != null) && (id > 0) && (id <= layout.keyCount) && (id < keys.length)) {
      return keys[id];
    }
    return null;
  }
  
  public final CandidateEntry getAltKey(int id)
  {
    if ((altKeys != null) && (id > 0) && (id <= layout.altKeyCount) && (id < altKeys.length)) {
      return altKeys[id];
    }
    return null;
  }
  
  public final CandidateEntry getItem(int id)
  {
    return getKey(id);
  }
  
  public final CandidateEntry getEntry(int id)
  {
    return getKey(id);
  }
  
  public final CandidateEntry getAltItem(int id)
  {
    return getAltKey(id);
  }
  
  public final void init()
  {
    CandidateEntry[] entries = keys;
    if (entries != null)
    {
      int i = 0;
      int count = entries.length;
      while (i < count)
      {
        CandidateEntry entry = entries[i];
        if (entry != null) {
          entry.init();
        }
        i++;
      }
    }
  }
  
  @Override
  protected final void onSectionStart(int tag)
  {
    switch (tag)
    {
    case 4407630: 
      layout = new LayoutMetrics();
      return;
    case 4801359: 
      // The array is allocated on the first key section with one slot more than keyCount, so ids
      // 1..keyCount fit. If no metrics came first, keys stays null and key sections are dropped.
      if ((keys == null) && (layout != null) && (layout.keyCount >= 0)) {
        keys = new CandidateEntry[1 + layout.keyCount];
      }
      if (inRange(keys, this.sectionIndex)) {
        keys[this.sectionIndex] = new CandidateEntry();
      }
      return;
    case 5523792: 
      if ((altKeys == null) && (layout != null) && (layout.altKeyCount >= 0)) {
        altKeys = new CandidateEntry[1 + layout.altKeyCount];
      }
      if (inRange(altKeys, this.sectionIndex)) {
        altKeys[this.sectionIndex] = new CandidateEntry();
      }
      return;
    default: 
      return;
    }
  }
  
  @Override
  protected final void onEntry(int tag, int field, int length)
  {
    switch (tag)
    {
    case 4407630: 
      if (layout != null) {
        layout.readField(field, this.token, length);
      }
      return;
    case 4801359: 
      if (inRange(keys, this.sectionIndex) && (keys[this.sectionIndex] != null)) {
        keys[this.sectionIndex].readField(field, this.token, length);
      }
      return;
    case 5461833: 
      // This section holds only top-level decimal values, parsed from the current token.
      readIntField(field, length);
      return;
    case 5523792: 
      if (inRange(altKeys, this.sectionIndex) && (altKeys[this.sectionIndex] != null)) {
        altKeys[this.sectionIndex].readField(field, this.token, length);
      }
      return;
    default: 
      return;
    }
  }
  
  private static boolean inRange(CandidateEntry[] entries, int index)
  {
    return (entries != null) && (index >= 0) && (index < entries.length);
  }
  
  /**
   * Each value is parsed as a decimal from the token and narrowed, so numbers beyond the short
   * range wrap.
   */
  private final void readIntField(int field, int length)
  {
    switch (field)
    {
    case 42: 
      rowHeight = ((short)parseDecimal(length));
      return;
    case 70: 
      extraBgStyleId = ((short)parseDecimal(length));
      return;
    case 71: 
      iconStyleId = ((short)parseDecimal(length));
      return;
    case 72: 
      slotStyleId = ((short)parseDecimal(length));
      return;
    case 73: 
      titleStyleId = ((short)parseDecimal(length));
      return;
    case 94: 
      nameMode = KeymapNameMode.fromByte((byte)parseDecimal(length));
      return;
    default: 
      return;
    }
  }
}
