package com.oblatro.mpm.mapping.swift.util.rules.mxtomt;

/**
 * A Rule describes a specific transformation of a Pacs MX to an MT Field.
 *
 */
@FunctionalInterface
public interface Rule {

	/**
	 * Translate the MX to the given MT.
	 * This method reads the Pacs MX and places the values inside a string.
	 * The string is where the data is returned, any mapping or rules
	 * implemented on this data or on the string is present in this method.
	 * @return The pacs mx converted as appropriate into the MT Field (stored
	 * in a string).
	 */
	public String translate();
}
