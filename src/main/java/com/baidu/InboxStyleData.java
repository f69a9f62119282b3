/*
 * Holds the lines an inbox-style notification lists, starting with an empty list.
 */
package com.baidu;

import java.util.ArrayList;

public class InboxStyleData extends NotificationStyle {
    
    ArrayList<CharSequence> lines = new ArrayList<CharSequence>();
}
