package com.oblatro.meridian.runtime.common;

import com.oblatro.meridian.userapi.MetaDataException;
import com.oblatro.meridian.userapi.MetaDataMap;
import com.oblatro.meridian.util.io.Dumper;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Metadata (style parameters) of a message, field or node: names mapped to string values, kept in
 * the order they were set.
 */
public class MetaDataMapImpl implements MetaDataMap, Serializable {

	private static final long serialVersionUID = 1L;

	private final Map<String, String> metaData = new LinkedHashMap<String, String>();

	/**
	 * Sets (or replaces) the value of the named metadata.
	 */
	public void setMetaData(String name, String value) {
		metaData.put(name, value);
	}

	/**
	 * Throws MetaDataException when no metadata of that name is set.
	 */
	public String getMetaData(final String name) throws MetaDataException {
		if (!metaData.containsKey(name)) {
			throw new MetaDataException("Metadata " + name + " not found");
		}
		return metaData.get(name);
	}

	/**
	 * Null when no metadata of that name is set.
	 */
	public String getOptionalMetaData(final String name) {
		return metaData.get(name);
	}

	public Iterator getMetaDataNameIterator() {
		return metaData.keySet().iterator();
	}

	public boolean containsMetaData(final String name) {
		return metaData.containsKey(name);
	}

	/**
	 * Adds every entry of the other map, replacing values of names already set; a null map is
	 * ignored.
	 */
	public void copyFrom(MetaDataMapImpl other) {
		if (other != null) {
			metaData.putAll(other.metaData);
		}
	}

	public void dump(Dumper dumper) {
		dumper.indent();
		for (Map.Entry<String, String> entry : metaData.entrySet()) {
			dumper.println(entry.getKey() + " = '" + entry.getValue() + "'");
		}
		dumper.unindent();
	}
}
