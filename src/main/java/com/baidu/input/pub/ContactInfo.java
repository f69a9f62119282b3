package com.baidu.input.pub;

import java.util.HashSet;

/**
 * 一个联系人：姓名及其各项属性值，属性下标对应 ContactsLoader.attrNames
 */
public class ContactInfo {
    private String name;
    private final HashSet<String>[] attributeSets;

    @SuppressWarnings("unchecked")
    ContactInfo() {
        attributeSets = new HashSet[ContactsLoader.attrNames.length];
    }

    public String getName() {
        return name;
    }

    final void setName(String name) {
        this.name = name;
    }

    /**
     * Slot i holds the values of attribute i, or null when the contact has none.
     */
    public HashSet<String>[] getAttributeSets() {
        return attributeSets;
    }

    final void addAttribute(int attr, String value) {
        if (attributeSets[attr] == null) {
            attributeSets[attr] = new HashSet<String>();
        }
        attributeSets[attr].add(value);
    }
}
