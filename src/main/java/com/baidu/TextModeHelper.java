/*
 * Switches KeyboardSettings.debugEnabled from typed text and from the current editor, refreshing
 * the status through GlobalState.updateStatus each time it is set. A single @ or fullwidth @ turns
 * it on unless flag 40 or 28 is set. While it is on, text whose first character falls outside the
 * allowed set turns it off.
 */
package com.baidu;

import com.baidu.input.pub.GlobalState;

public class TextModeHelper {
   private static boolean isDebugEnabled() {
      return KeyboardSettings.debugEnabled;
   }

   public static void setDebugEnabled(boolean enabled) {
      // Without an IME service nothing changes, not even the flag.
      if (GlobalState.imeService != null) {
         KeyboardSettings.debugEnabled = enabled;
         if (GlobalState.imeService.imeConfig != null) {
            GlobalState.updateStatus(false, GlobalState.imeService.imeConfig.isSpecialLayout());
         } else {
            GlobalState.updateStatus(false, false);
         }

      }
   }

   public static void handleInputText(String text) {
      if (text != null && text.length() > 0) {
         if (isDebugEnabled()) {
            char ch = text.charAt(0);
            // Leaves the mode on anything but CJK, ASCII letters, digits or an at sign.
            if ((ch <= 12288 || ch >= '\u9fff') && (ch < '0' || ch > '9') && (ch < 'a' || ch > 'z') && (ch < 'A' || ch > 'Z') && ch != '@' && ch != '\uff20') {
               setDebugEnabled(false);
            }
         } else if (text.length() == 1 && !GlobalState.stateFlags[40] && !GlobalState.stateFlags[28]) {
            char ch = text.charAt(0);
            if (ch == '@' || ch == '\uff20') {
               setDebugEnabled(true);
            }
         }

      }
   }

   public static void refreshDebugState() {
      // Enabled only when a field filter exists and matches the current editor, and flags 40, 43
      // and 28 are all clear; otherwise it is forced off.
      if (GlobalState.fieldFilter != null && GlobalState.stateFlags != null && GlobalState.fieldFilter.matches(GlobalState.currentEditor) && !GlobalState.stateFlags[40] && !GlobalState.stateFlags[43] && !GlobalState.stateFlags[28]) {
         setDebugEnabled(true);
      } else {
         setDebugEnabled(false);
      }

   }
}
