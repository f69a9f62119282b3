/*
 * Reads the phone's contacts in one query over the contacts data table and groups the rows by
 * contact id into ContactInfo objects. The singleton keeps the resolver of the application
 * context, not the context that was passed in. Each loadContacts call builds a fresh map and keeps
 * it in a field until clear drops it.
 */
package com.baidu.input.pub;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;

import java.util.HashMap;

/**
 * 读取系统通讯录：每个联系人的姓名与电话、邮箱、地址、单位
 */
public final class ContactsLoader {
    /** 属性名，下标即 ContactInfo 属性集的下标，按此顺序交给内核 */
    public static final String[] attrNames = {"电话", "邮箱", "地址", "单位"};
    /**
     * Position i must match attrNames[i]: a row whose MIME type is mimeTypes[i] goes into
     * attribute set i, so an email row lands in set 1.
     */
    private static final String[] mimeTypes = {Phone.CONTENT_ITEM_TYPE, Email.CONTENT_ITEM_TYPE,
            StructuredPostal.CONTENT_ITEM_TYPE, Organization.CONTENT_ITEM_TYPE};

    private static ContactsLoader instance;

    private final ContentResolver resolver;
    private HashMap<String, ContactInfo> contacts;

    private ContactsLoader(Context context) {
        resolver = context.getApplicationContext().getContentResolver();
    }

    public static synchronized ContactsLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ContactsLoader(context);
        }
        return instance;
    }

    /**
     * Keyed by contact id. Rows of other kinds only give the contact its display name.
     */
    public HashMap<String, ContactInfo> loadContacts() {
        contacts = new HashMap<String, ContactInfo>();
        // Columns are read by position below: 0 contact id, 1 display name, 2 MIME type, 3 the
        // row's main data value.
        Cursor c = resolver.query(Data.CONTENT_URI, new String[]{Data.CONTACT_ID,
                ContactsContract.Contacts.DISPLAY_NAME, Data.MIMETYPE, Data.DATA1}, null, null, null);
        // A null cursor gives an empty map, not null.
        if (c == null) {
            return contacts;
        }
        try {
            while (c.moveToNext()) {
                String id = c.getString(0);
                ContactInfo info = contacts.get(id);
                // Only the first row seen for a contact sets its name.
                if (info == null) {
                    info = new ContactInfo();
                    info.setName(c.getString(1));
                    contacts.put(id, info);
                }
                String mime = c.getString(2);
                String value = c.getString(3);
                for (int i = 0; i < mimeTypes.length; i++) {
                    if (mimeTypes[i].equals(mime) && value != null) {
                        // Values are trimmed first, so two values that differ only in surrounding
                        // spaces are stored once in the set.
                        info.addAttribute(i, value.trim());
                        break;
                    }
                }
            }
        } finally {
            c.close();
        }
        return contacts;
    }

    public void clear() {
        if (contacts != null) {
            contacts.clear();
            contacts = null;
        }
    }
}
