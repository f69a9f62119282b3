/*
 * Builds a table that turns each IMenuIcon.MenuFunction constant into a fixed small integer, found
 * by the constant's ordinal(). The static block fills the table once, when the class is first
 * initialized. Each of the 31 listed constants gets its own value from 1 to 31. Any constant the
 * block does not list keeps the array's default of 0. Code that reads the table can therefore tell
 * listed functions apart with plain int comparisons and treat 0 as "no mapping".
 */
package com.baidu.input.ime.editor.popupdelegate.logomenu;

// Lookup table from menu functions to switch case indices.
class MenuFunctionSwitchMap {
  /**
   * Sized from values().length, so every constant of the enum as loaded at runtime has a slot, and
   * any ordinal() result is a valid index. Slots start at 0 and are written only by the static
   * block below.
   */
  static final int[] $SwitchMap$com$baidu$input$ime$editor$popupdelegate$logomenu$IMenuIcon$MenuFunction = new int[IMenuIcon.MenuFunction.values().length];

  static {
    // Each assignment has its own try so that a constant missing from the runtime enum only leaves
    // its own slot at 0. Referencing an absent enum constant raises NoSuchFieldError when the line
    // links. Without the per-line catch, that error would abort class initialization and leave the
    // later entries unset.
    try {
      // For example, if CLICK_INDEX_THEME has ordinal 4, then table[4] becomes 1. A lookup of
      // table[CLICK_INDEX_THEME.ordinal()] then yields 1, whatever position the constant holds in
      // the enum.
      $SwitchMap$com$baidu$input$ime$editor$popupdelegate$logomenu$IMenuIcon$MenuFunction[IMenuIcon.MenuFunction.CLICK_INDEX_THEME.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$baidu$input$ime$editor$popupdelegate$logomenu$IMenuIcon$MenuFunction[IMenuIcon.MenuFunction.CLICK_INDEX_IM.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$baidu$input$ime$editor$popupdelegate$logomenu$IMenuIcon$MenuFunction[IMenuIcon.MenuFunction.CLICK_INDEX_CK.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$baidu$input$ime$editor$popupdelegate$logomenu$IMenuIcon$MenuFunction[IMenuIcon.MenuFunction.CLICK_INDEX_NIGHTMODE.ordinal()] = 4;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$baidu$input$ime$editor$popupdelegate$logomenu$IMenuIcon$MenuFunction[IMenuIcon.MenuFunction.CLICK_INDEX_DAYMODE.ordinal()] = 5;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$baidu$input$ime$editor$popupdelegate$logomenu$IMenuIcon$MenuFunction[IMenuIcon.MenuFunction.CLICK_INDEX_ADJUSTHEIGHT.ordinal()] = 6;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$baidu$input$ime$editor$popupdelegate$logomenu$IMenuIcon$MenuFunction[IMenuIcon.MenuFunction.CLICK_INDEX_SETTING.ordinal()] = 7;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$baidu$input$ime$editor$popupdelegate$logomenu$IMenuIcon$MenuFunction[IMenuIcon.MenuFunction.CLICK_INDEX_SINGLE.ordinal()] = 8;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$baidu$input$ime$editor$popupdelegate$logomenu$IMenuIcon$MenuFunction[IMenuIcon.MenuFunction.CLICK_INDEX_DOUBLE.ordinal()] = 9;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$baidu$input$ime$editor$popupdelegate$logomenu$IMenuIcon$MenuFunction[IMenuIcon.MenuFunction.CLICK_INDEX_TRADITIONAL.ordinal()] = 10;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$baidu$input$ime$editor$popupdelegate$logomenu$IMenuIcon$MenuFunction[IMenuIcon.MenuFunction.CLICK_INDEX_SIMPLIFIED.ordinal()] = 11;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$baidu$input$ime$editor$popupdelegate$logomenu$IMenuIcon$MenuFunction[IMenuIcon.MenuFunction.CLICK_INDEX_SOUND.ordinal()] = 12;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$baidu$input$ime$editor$popupdelegate$logomenu$IMenuIcon$MenuFunction[IMenuIcon.MenuFunction.CLICK_INDEX_FONTSIZE.ordinal()] = 13;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$baidu$input$ime$editor$popupdelegate$logomenu$IMenuIcon$MenuFunction[IMenuIcon.MenuFunction.CLICK_INDEX_VIBRATE.ordinal()] = 14;
    } catch (NoSuchFieldError e) {}
    try {
      // The stored value is this entry's position in the block, not the constant's ordinal.
      // Reordering the enum keeps these values, but reordering or inserting lines here shifts
      // every value after the change.
      $SwitchMap$com$baidu$input$ime$editor$popupdelegate$logomenu$IMenuIcon$MenuFunction[IMenuIcon.MenuFunction.CLICK_INDEX_KEYWRITE.ordinal()] = 15;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$baidu$input$ime$editor$popupdelegate$logomenu$IMenuIcon$MenuFunction[IMenuIcon.MenuFunction.CLICK_INDEX_NO_KEYWRITE.ordinal()] = 16;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$baidu$input$ime$editor$popupdelegate$logomenu$IMenuIcon$MenuFunction[IMenuIcon.MenuFunction.CLICK_INDEX_TOOL.ordinal()] = 17;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$baidu$input$ime$editor$popupdelegate$logomenu$IMenuIcon$MenuFunction[IMenuIcon.MenuFunction.CLICK_INDEX_HANDWRITE_MODE.ordinal()] = 18;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$baidu$input$ime$editor$popupdelegate$logomenu$IMenuIcon$MenuFunction[IMenuIcon.MenuFunction.CLICK_INDEX_FEEDBACK.ordinal()] = 19;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$baidu$input$ime$editor$popupdelegate$logomenu$IMenuIcon$MenuFunction[IMenuIcon.MenuFunction.CLICK_INDEX_KEYFEEDBACK.ordinal()] = 20;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$baidu$input$ime$editor$popupdelegate$logomenu$IMenuIcon$MenuFunction[IMenuIcon.MenuFunction.CLICK_INDEX_HANDWRITE_TRACE.ordinal()] = 21;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$baidu$input$ime$editor$popupdelegate$logomenu$IMenuIcon$MenuFunction[IMenuIcon.MenuFunction.CLICK_INDEX_AUTOSPACE.ordinal()] = 22;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$baidu$input$ime$editor$popupdelegate$logomenu$IMenuIcon$MenuFunction[IMenuIcon.MenuFunction.CLICK_INDEX_NOSPACE.ordinal()] = 23;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$baidu$input$ime$editor$popupdelegate$logomenu$IMenuIcon$MenuFunction[IMenuIcon.MenuFunction.CLICK_INDEX_WBPY.ordinal()] = 24;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$baidu$input$ime$editor$popupdelegate$logomenu$IMenuIcon$MenuFunction[IMenuIcon.MenuFunction.CLICK_INDEX_NOWBPY.ordinal()] = 25;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$baidu$input$ime$editor$popupdelegate$logomenu$IMenuIcon$MenuFunction[IMenuIcon.MenuFunction.CLICK_INDEX_YUNINPUT.ordinal()] = 26;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$baidu$input$ime$editor$popupdelegate$logomenu$IMenuIcon$MenuFunction[IMenuIcon.MenuFunction.CLICK_INDEX_PADMODE.ordinal()] = 27;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$baidu$input$ime$editor$popupdelegate$logomenu$IMenuIcon$MenuFunction[IMenuIcon.MenuFunction.CLICK_INDEX_NON_PADMOD.ordinal()] = 28;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$baidu$input$ime$editor$popupdelegate$logomenu$IMenuIcon$MenuFunction[IMenuIcon.MenuFunction.CLICK_INDEX_DEVELOPER_MODE.ordinal()] = 29;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$baidu$input$ime$editor$popupdelegate$logomenu$IMenuIcon$MenuFunction[IMenuIcon.MenuFunction.CLICK_INDEX_NOT_FLOAT_MODE.ordinal()] = 30;
    } catch (NoSuchFieldError e) {}
    try {
      // 31 is the highest value assigned. CLICK_INDEX_OTHER, which PluginMenuIcon returns from
      // getFunction, has no line here, so its slot stays 0 and a lookup for it gives 0.
      $SwitchMap$com$baidu$input$ime$editor$popupdelegate$logomenu$IMenuIcon$MenuFunction[IMenuIcon.MenuFunction.CLICK_INDEX_FLOAT_MODE.ordinal()] = 31;
    } catch (NoSuchFieldError e) {}
  }
}
