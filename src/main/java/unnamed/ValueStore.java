/*
 * Stores string values by name, each with a handled flag that hides it from normal reads;
 * toHashtable exports every value regardless of that flag.
 */
package unnamed;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * A string based store of typeless values.
 */
public class ValueStore {
	
	class Entry {
		public String value;
		public boolean handled = false;
		
		public Entry(String value) {
			this.value = value;
		}
		
		@Override
		public String toString() {
			return value + "_handled=" + handled;
		}
	}
	
	private HashMap<String, Entry> entries;
	
	public ValueStore() {
		entries = new HashMap<String, Entry>();
	}
	
	/**
	 * Replacing a name creates a fresh entry, so its handled flag resets to false; the return
	 * value is always null.
	 */
	public String put(String name, String value) {
		entries.put(name, new Entry(value));
		return null;
	}
	
	public String get(String name) {
		return getIfUnhandled(name, false);
	}
	
	public String getIfUnhandled(String name, boolean ignoreHandledState) {
		Entry entry = entries.get(name);
		String value = null;
		
		if (entry != null) {
			// A handled entry reads as null unless ignoreHandledState is true; an unknown name
			// also gives null.
			value = entry.handled && !ignoreHandledState ? null : entry.value;
		}
		
		return value;
	}
	
	public boolean isEmpty() {
		return entries.isEmpty();
	}
	
	public Hashtable<String, String> toHashtable() {
		Hashtable<String, String> table = new Hashtable<String, String>();
		
		for (Map.Entry<String, Entry> data : entries.entrySet()) {
			// Hashtable rejects null values, so an entry stored with a null value makes this throw
			// NullPointerException.
			table.put(data.getKey(), data.getValue().value);
		}
		
		return table;
	}
}
