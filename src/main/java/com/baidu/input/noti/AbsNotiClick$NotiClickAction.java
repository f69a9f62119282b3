package com.baidu.input.noti;

import android.text.TextUtils;

public enum AbsNotiClick$NotiClickAction {
   DEFAULT("noti_detail"),
   BROWSE("browse"),
   DETAIL("detail"),
   VIEW("view");

   public final String action;

   private AbsNotiClick$NotiClickAction(String action) {
      this.action = action;
   }

   public static AbsNotiClick$NotiClickAction fromAction(String action) {
      AbsNotiClick$NotiClickAction clickAction = DEFAULT;
      if(!TextUtils.isEmpty(action)) {
         AbsNotiClick$NotiClickAction[] actions;
         int length = (actions = values()).length;

         for(int i = 0; i < length; ++i) {
            AbsNotiClick$NotiClickAction item = actions[i];
            if(action.equals(item.action)) {
               clickAction = item;
               break;
            }
         }
      }

      return clickAction;
   }

   public static AbsNotiClick$NotiClickAction fromOrdinal(int ordinal) {
      AbsNotiClick$NotiClickAction[] clickActions = values();
      AbsNotiClick$NotiClickAction action = DEFAULT;
      if(ordinal >= 0 && ordinal < clickActions.length) {
         action = clickActions[ordinal];
      }

      return action;
   }
}
