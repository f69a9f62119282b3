/*
 * Keeps a list of strings in the CONTACT_DEL file under the system path, one per line, each
 * encrypted and Base64-encoded through GlobalState.chiperEncrypt. The single instance loads the
 * file when first requested. addPending grows the list in memory, save rewrites the whole file
 * from it, and ContactImportTask reads it with getPending after an import to delete each entry
 * from the input core.
 */
package com.baidu;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

import com.baidu.input.pub.GlobalState;

public class ContactDeleteStore 
{
	private static ContactDeleteStore instance;
	private ArrayList<String> pending;
	
	private String filePath = GlobalState.sysFilePath + "CONTACT_DEL";
	private boolean dirty = false;
	
	public static ContactDeleteStore getInstance() 
	{
		if (instance == null) {
			instance = new ContactDeleteStore();
		}
		return instance;
	}
	
	private ContactDeleteStore() 
	{
		loadFromFile();
	}
	
	private final void loadFromFile() {
		BufferedReader reader = null;
		File file = new File(filePath);
		pending = new ArrayList<String>();
		
		if (file.exists()) {
			try {
				reader = new BufferedReader(new FileReader(file));
				String line = "";
				while ((line = reader.readLine()) != null) {
					String str = GlobalState.chiperEncrypt.AESB64Decrypt(line, "UTF-8");
					pending.add(str);
				}
			} catch (Exception e) {
				// A line that fails to read or decrypt drops the whole list, including lines
				// already read; addPending recreates it.
				pending = null;
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {}
				}
			}
		}
	}
	
	public final void addPending(String item) {
		if (item != null && item.trim().length() > 0) {
			dirty = true;
			
			if (pending == null) pending = new ArrayList<String>();
			pending.add(item);
		}
	}
	
	public final void save() {
		// Nothing is written until addPending has stored an item, and an empty list leaves the
		// file untouched.
		if (dirty && pending != null && pending.size() > 0 ) {
			File file = new File(filePath);
			PrintWriter writer = null;
			try {
				if (!file.exists()) file.createNewFile();
				writer = new PrintWriter(file);
				for (int i = 0; i < pending.size(); i++) {
					String str = GlobalState.chiperEncrypt.AESB64Encrypt(pending.get(i), "UTF-8");
					writer.println(str);
	    		}

	    		writer.flush();
			} catch (Exception e) {
			} finally {
				if (writer != null) writer.close();
			}
		}
	}
	
	public final ArrayList<String> getPending() 
	{
		// Returns the live list, not a copy, or null when nothing is pending.
		if (pending != null && pending.size() > 0) {
			return pending;
		}
		return null;
	}
	
	public final void reset() {
		if (pending != null) pending.clear();
		File file = new File(filePath);
		if (file.exists()) file.delete();
	}
}
