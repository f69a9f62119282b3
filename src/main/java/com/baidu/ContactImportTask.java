/*
 * Loads the phone's contacts into the input core's contact table, then replays the deletions kept
 * by ContactDeleteStore. A static flag keeps imports from overlapping. The end of execute stores
 * the current time under settings key 1826, and StartupTask adds 30 days to that time when
 * deciding whether to import again. The callback receives the count of named contacts, or 0 when
 * another import is running or loading fails.
 */
package com.baidu;

import android.content.Context;

import com.baidu.input.pub.ContactInfo;
import com.baidu.input.pub.ContactsLoader;
import com.baidu.input.pub.GlobalState;
import com.baidu.input.pub.ResourceStrings;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public final class ContactImportTask extends BaseTask
{
    private ContactsLoader contactReader;
    private Context context;
    private boolean forceReset = false;
    private static boolean importing = false;
    
    
    public ContactImportTask(TaskCallback callback, byte taskId, Context context, boolean reset) {
        super(callback, taskId);
        this.context = context;
        contactReader = ContactsLoader.getInstance(context);
        forceReset = reset;
    }
    

    @Override
    protected final void execute()
    {
       // A second import started while one runs reports 0 at once and leaves the running one
       // alone.
       if (importing) {
            if (callback != null) {
                callback.onComplete(taskId, 0);
            }
            return;
        }
        
        int count = 0;
        // With reset set, stored deletions are dropped first, so none are replayed after this
        // import.
        if (forceReset) ContactDeleteStore.getInstance().reset();
        
        importing = true;
        HashMap<String, ContactInfo> contacts = null;
        try {
            contacts = contactReader.loadContacts();
        } catch (Exception e) {
            importing = false;
            e.printStackTrace();
            if (callback != null) {
                callback.onComplete(taskId, 0);
            }
            return;
        }
        
        KeyboardSettings.autoReturnEnabled = false;
        // The core is used from other threads, so each call on it here holds its monitor.
        synchronized (GlobalState.inputCore) {
            GlobalState.inputCore.PlCtClean();
            GlobalState.inputCore.PlCtAddAttris(ContactsLoader.attrNames);
        }
		Iterator<Map.Entry<String, ContactInfo>> it = contacts.entrySet().iterator();
		while (it.hasNext() && !cancelled) {
			Map.Entry<String, ContactInfo> entry = it.next();
			ContactInfo person = entry.getValue();
			String name = person.getName();
			if (name == null || name.length() <= 0) continue;
            
    		String[][] result = buildContactArrays(person.getAttributeSets(), name);
    		
    		if (result != null) {
    			synchronized (GlobalState.inputCore) {
    				GlobalState.inputCore.PlCtAddContact(name, result[0], result[1]);
    			}
    			
    			try {
    				Thread.sleep(511);
                } catch (Exception e) {}
            }
    		// Every contact with a name is counted, including those with no attribute values that
    		// were never added.
    		count++;
		}

		ContactDeleteStore contactDeleteStore = ContactDeleteStore.getInstance();
		ArrayList<String> pendingDel = contactDeleteStore.getPending();
		if (pendingDel != null) {
			for (int i = 0; i < pendingDel.size(); i++) {
    			synchronized (GlobalState.inputCore) {
    				GlobalState.inputCore.PlCtDeleteContact(pendingDel.get(i), 44);
    			}
			}
		}
		
		contactReader.clear();
		File f= new File(GlobalState.sysFilePath + ResourceStrings.iptFiles[9]);
		// An empty core file at this path makes the core close, the file be deleted and the core
		// reload, all under the core's lock.
		if (f.exists() && f.length() <= 0L) {
		    synchronized (GlobalState.inputCore) {
                GlobalState.inputCore.close();
                
		        f.delete();
		        GlobalState.reloadCore(context);
            }
		}
		GlobalState.contactsUpdated = true;
		GlobalState.userDataChanged = true;
		contacts.clear();
		
        if (count > 10) {
            GlobalState.settings.setFlag(1909, true);
        } else {
            GlobalState.settings.setFlag(1909, false);
        }
        GlobalState.settings.toBytes((short)1826, System.currentTimeMillis());
        
        // A cancelled import does not report, but its deletions and timestamp are already applied.
        if (!cancelled && callback != null) {
            callback.onComplete(taskId, count);
        }
        importing = false;
    }
    
    /**
     * Turns a contact's attribute sets into two parallel rows: row 0 holds the name from
     * ContactsLoader.attrNames at the set's index, and row 1 holds the value joined with the
     * contact name. For example, two numbers in set 0 give two columns both named attrNames[0], in
     * HashSet iteration order. Returns null when no set holds a non-empty value.
     */
    private final String[][] buildContactArrays(HashSet<String>[] input, String contact) {
		String[][] result = null;
		ArrayList<String> attriList = new ArrayList<String>();
		ArrayList<String> valueList = new ArrayList<String>();
		for (int i = 0; i < input.length; i++) {
			HashSet<String> item = input[i];
			if (item != null) {
				Iterator<String> iterator = item.iterator();
				while (iterator.hasNext()) {
					String value = iterator.next();
					if (value != null && !value.equals("")) {
					    attriList.add(ContactsLoader.attrNames[i]);
						valueList.add(combineNameAndAttr(value, contact));
					}
				}
			}
			
		}
		if (attriList.size() == 0 || valueList.size() == 0) {
			return null;
		}
		
		int resultLen = attriList.size();
		if (resultLen > 0) {
			result = new String[2][resultLen];
			for (int i = 0; i < resultLen; i ++) {
				result[0][i] = attriList.get(i);
				result[1][i] = valueList.get(i);
			}
		}
		
		return result;
	}
    
	/**
	 * Caps the name at 32 characters and cuts the value so the joined string is at most 100. For
	 * example, a 40-character name becomes 32, and an 80-character value is cut to 100 - 2 - 32 =
	 * 66, giving exactly 100.
	 */
	private String combineNameAndAttr(String codeAttri, String codeValue) {
		try {
			if (codeValue.length() > 32) {
				codeValue = codeValue.substring(0, 32);
			}
			final int dimiterLen = "``".length();
			if (codeAttri.length() + codeValue.length() + dimiterLen > 100) {
				codeAttri = codeAttri.substring(0,
						100 - dimiterLen - codeValue.length());
			}
		} catch (Exception e) {}
		
		return codeAttri + "``" + codeValue;
	}
}
