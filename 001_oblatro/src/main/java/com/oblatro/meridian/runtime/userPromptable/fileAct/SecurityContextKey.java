/*
 * Map key that pairs a sender DN with a destination DN. Both fields are set only in the
 * constructor, which rejects nulls, so equals and hashCode can dereference them without checks.
 */
package com.oblatro.meridian.runtime.userPromptable.fileAct;

public class SecurityContextKey {
	
	private String senderDn;
	private String destinationDn;

	public SecurityContextKey(String senderDn, String destinationDn) {
		if (senderDn == null) {
			throw new NullPointerException("null senderDn");
		}
		if (destinationDn == null) {
			throw new NullPointerException("null destinationDn");
		}
		this.senderDn = senderDn;
		this.destinationDn = destinationDn;
	}
	
	public boolean equals(Object other) {
		if (other == null || !(other instanceof SecurityContextKey)) {
			return false;
		}
		SecurityContextKey otherKey = (SecurityContextKey) other;
		return senderDn.equals(otherKey.senderDn) && destinationDn.equals(otherKey.destinationDn);
	}

	// consistent with equals, so equal keys find each other in hash maps
	public int hashCode() {
		// Multiplying by 31 makes the hash depend on order, so swapping sender and destination
		// usually gives a different hash.
		return senderDn.hashCode() * 31 + destinationDn.hashCode();
	}

}
