/*
 * Per-view cache from attribute name to its binding, backed by a small HashMap; putting under an
 * existing name replaces the earlier binding, and get returns null for unknown names.
 */
package unnamed;

import java.util.HashMap;

/**
 * Maintains a mapping of named attributes to their respective bindings.
 */
public class AttributeMap {
	private HashMap<String, AttributeBinding<?, ?>> entries;
	
	public AttributeMap() {
		entries = new HashMap<String, AttributeBinding<?, ?>>(5);
	}
	
	public boolean contains(String name) {
		return entries.containsKey(name);
	}
	
	public void put(String name, AttributeBinding<?, ?> binding) {
		entries.put(name, binding);
	}
	
	public AttributeBinding<?, ?> get(String name) {
		return entries.containsKey(name) ?  entries.get(name) : null;
	}
}
