/*
 * Loads the skin definition asset into CandStyle items and ClipHelper tables of patches. init
 * reads the raw bytes into source, parses them through onSectionStart and onEntry, then walks the
 * length-prefixed table names that internString wrote at the start of that buffer and loads one
 * ClipHelper per name. Patch references pack a table index into the upper 16 bits and an entry
 * number into the lower 16; getRecord decodes them. Sound texts are pooled in a StringIndex and
 * stored on styles as slot indices, and setMode decides useSkinSound from that pool. Several
 * getters are aliases of getItem, getRecord and getImage.
 */
package com.baidu;

import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.PreferenceKeys;
import com.baidu.input.pub.PrefsManager;
import com.baidu.input.pub.ResourceStrings;

public final class SkinData extends ContextHolder
{
  public short version;
  public CandStyle[] items;
  private ClipHelper[] tables;
  public StringIndex sounds;
  private int tableCount;
  public boolean poolDirty;
  private int itemCount = 0;
  public boolean hasCustomLayout;
  public boolean builtin;
  public boolean hasSkin;
  public boolean enabled;
  public boolean useSkinSound;
  private SkinImage[] images;
  private int mode;
  
  @Override
  protected final void onSectionStart(int tag)
  {
    switch (tag)
    {
    // Styles go in at their section index, and indices above itemCount are skipped; items has
    // itemCount + 1 slots.
    case 5461081: 
      if (this.sectionIndex <= this.itemCount) {
        items[this.sectionIndex] = new CandStyle();
      }
      break;
    default: 
      break;
    }
  }
  
  @Override
  protected final void onEntry(int tag, int field, int length)
  {
    switch (tag)
    {
    case 4672591: 
      switch (field)
      {
      // itemCount is read from the data only for the system skin; otherwise init has already found
      // it with findMaxCount. items is allocated here, so this header field must come before any
      // style section.
      case 28: 
        if (GlobalState.useSystemSkin) {
          this.itemCount = parseDecimal(length);
        }
        this.items = new CandStyle[1 + this.itemCount];
        return;
      case 55: 
        this.version = ((short)parseDecimal(length));
        return;
      default: 
        return;
      }
    case 5461081: 
      if (this.sectionIndex <= this.itemCount)
      {
        switch (field)
        {
        case 1: 
          this.items[this.sectionIndex].patchRef = internString(length);
          break;
        case 2: 
          this.items[this.sectionIndex].altPatchRef = internString(length);
          break;
        case 97: 
        case 100: 
        case 101: 
          // The text is decoded as UTF-8, added to the sounds pool once, and its index stored in
          // the slot named by the field. Fields 97, 100 and 101 are the roles resetCategory
          // clears.
          try
          {
            String text = new String(this.token, 0, length, "UTF-8");
            if (text != null)
            {
              if (sounds == null) {
                sounds = new StringIndex();
              }
              this.items[this.sectionIndex].setSlot(field, sounds.indexOfOrAdd(text));
              this.poolDirty |= true;
            }
          }
          catch (Exception e)
          {
            this.items[this.sectionIndex].textId = -1;
          }
          break;
        default: 
          this.items[this.sectionIndex].readField(field, this.token, length);
          break;
        }
      }
      break;
    default: 
      break;
    }
  }
  
  public final void init()
  {
    // If the asset cannot be opened, preference key 143 is removed and nothing is loaded.
    this.source = openAsset(ResourceStrings.prependBasePath(ResourceStrings.dirNames[22], !GlobalState.useSystemSkin), (byte)0);
    if (this.source == null)
    {
      PrefsManager.getInstance().remove2(PreferenceKeys.getInstance().getString(143)).apply();
      return;
    }
    // Reset before parse because internString counts and appends table names from zero.
    this.tableCount = 0;
    CandStyle.initFont(false, null);
    this.poolDirty = false;
    if (!GlobalState.useSystemSkin) {
      this.itemCount = findMaxCount(this.source, 5461081);
    }
    parse(this.source, false);
    if (this.tableCount > 0)
    {
      this.tables = new ClipHelper[this.tableCount];
      int pos = 0;
      // table names are stored length-prefixed at the start of data by internString
      for (byte i = 0; i < this.tableCount; i++)
      {
        // Each name is one length byte followed by that many bytes. A name that fails to decode
        // leaves its table null, which getRecord checks for.
        byte nameLength = this.source[pos];
        int start = pos + 1;
        String name = null;
        try
        {
          name = new String(this.source, start, nameLength, "UTF-8");
        }
        catch (Exception e) {}
        pos = start + nameLength;
        if (name != null)
        {
          this.tables[i] = new ClipHelper();
          this.tables[i].load(name);
        }
      }
      if (KeyboardSettings.supportsFlag32) {
        ClipHelper.sharedCache = null;
      }
    }
    if (CandStyle.fontLoaded) {
      CandStyle.initFont(true, sContext);
    }
    // Dropping source ends the table area, so internString can only run during this parse.
    this.source = null;
    GlobalState.imeService.imeState.skinState.needsReload = false;
  }
  
  public final void clean()
  {
    // Drops styles and tables. The sound pool is cleaned but kept as an object.
    this.items = null;
    if (this.tables != null)
    {
      int i = 0;
      while (i < this.tableCount)
      {
        if (this.tables[i] != null)
        {
          this.tables[i].clean();
          this.tables[i] = null;
        }
        i++;
      }
      this.tables = null;
    }
    this.version = 0;
    this.loaded = false;
    if (this.sounds != null) {
      this.sounds.clean();
    }
  }
  
  public final void updateItems(float scale)
  {
    int i = 0;
    CandStyle[] themes = this.items;
    int count = themes.length;
    while (i < count)
    {
      if (themes[i] != null) {
        themes[i].applyScale(scale);
      }
      i++;
    }
  }
  
  public final SkinPatch getRecord(int ref)
  {
    SkinPatch patch = null;
    // A ref of 0 means no patch. Example: 0x00020005 reads table 2, entry 5, returned only when 5
    // is at most that table's entitieCount.
    if ((ref != 0) && (this.itemCount > 0))
    {
      int table = ref >> 16;
      if ((this.tables[table] != null) && (this.tables[table].entities != null))
      {
        int entry = 0xFFFF & ref;
        if (entry <= this.tables[table].entitieCount) {
          patch = this.tables[table].entities[entry];
        }
      }
    }
    return patch;
  }
  
  public final CandStyle getItem(int id)
  {
    if ((this.items != null) && (id > 0) && (id < this.items.length)) {
      return this.items[id];
    }
    return null;
  }
  
  // Splits "name,number" from the buffer, stores the name once in the table area of data
  // and returns the number with the table index in the upper 16 bits.
  private final int internString(int length)
  {
    // Scans back from the end for a comma and builds the digits after it into a number. Example:
    // "frame,12" gives 12 and name length 5; without a comma the length stays whole.
    int multiplier = 1;
    int number = 0;
    for (int i = length - 1; i > 0; i--)
    {
      byte b = this.token[i];
      if (b == 44)
      {
        length = i;
        break;
      }
      if ((b >= 48) && (b <= 57))
      {
        number += (b & 0xF) * multiplier;
        multiplier *= 10;
      }
    }
    int dataLength = this.source.length;
    int tableIndex = 0;
    int pos;
    // Walks the stored entries by their length prefix and stops at the first entry whose bytes
    // equal the name, so tableIndex becomes that entry's index.
    for (pos = 0; (pos < dataLength) && (tableIndex < this.tableCount); pos++)
    {
      if (length == this.source[pos])
      {
        pos++;
        int matched;
        for (matched = 0; (matched < length) && (this.token[matched] == this.source[pos]); matched++, pos++) {}
        if (matched >= length) {
          break;
        }
        pos = length - matched - 1 + pos;
        tableIndex++;
      }
      else
      {
        pos = this.source[pos] + pos;
        tableIndex++;
      }
    }
    // When no entry matches, the name is appended after the last entry and becomes a new table.
    if (tableIndex >= this.tableCount)
    {
      this.source[pos] = ((byte)length);
      pos++;
      System.arraycopy(this.token, 0, this.source, pos, length);
      this.tableCount += 1;
    }
    return number | tableIndex << 16;
  }
  
  /**
   * Stores the value under key 157, then reads it back into KeyboardSettings.keyboardHeightLevel,
   * defaulting to 1.
   */
  public void saveIntPref(int value)
  {
    PrefsManager prefs = PrefsManager.getInstance();
    prefs.putInt(PreferenceKeys.getInstance().getString(157), value).apply();
    KeyboardSettings.keyboardHeightLevel = prefs.getInt(PreferenceKeys.getInstance().getString(157), 1);
  }

  public final CandStyle getStyle(int id)
  {
    return getItem(id);
  }

  public final CandStyle getCandStyle(int id)
  {
    return getItem(id);
  }

  public final CandStyle getKeyTheme(int id)
  {
    return getItem(id);
  }

  public final CandStyle getTheme(int id)
  {
    return getItem(id);
  }

  public final CandStyle findStyle(int id)
  {
    return getItem(id);
  }

  public final SkinPatch getPatch(int ref)
  {
    return getRecord(ref);
  }

  public final SkinPatch getSkinPatch(int ref)
  {
    return getRecord(ref);
  }

  // Images are kept by id; an id outside the table, or one never loaded, gives null.
  public final SkinImage getImage(int id)
  {
    if ((this.images != null) && (id > 0) && (id < this.images.length)) {
      return this.images[id];
    }
    return null;
  }

  public final SkinImage getSkinImage(int id)
  {
    return getImage(id);
  }

  public final SkinImage findPatch(int id)
  {
    return getImage(id);
  }

  public final void putImage(int id, SkinImage image)
  {
    // Ids of 0 or less are ignored. An id beyond the table grows it to id + 16, so id 5 on an
    // empty table gives 21 slots.
    if (id <= 0) {
      return;
    }
    if ((this.images == null) || (id >= this.images.length)) {
      SkinImage[] grown = new SkinImage[id + 16];
      if (this.images != null) {
        System.arraycopy(this.images, 0, grown, 0, this.images.length);
      }
      this.images = grown;
    }
    this.images[id] = image;
  }

  // Sound slots of one category (0x61, 0x64 or 0x65 for 1, 2 and 3) are cleared on every style.
  public final void resetCategory(int category)
  {
    if (this.items == null) {
      return;
    }
    // Any category other than 1 or 2 maps to 0x65; the slot is set to -1 rather than removed.
    int role = category == 1 ? 0x61 : (category == 2 ? 0x64 : 0x65);
    for (CandStyle item : this.items) {
      if (item != null) {
        item.setSlot(role, (byte) -1);
      }
    }
  }

  // Mode 1 plays the skin's own sounds.
  public final void setMode(int mode)
  {
    this.mode = mode;
    // mode is stored as given, but useSkinSound also needs a non-empty sound pool.
    this.useSkinSound = (mode == 1) && (this.sounds != null) && (this.sounds.getCount() > 0);
  }
}
