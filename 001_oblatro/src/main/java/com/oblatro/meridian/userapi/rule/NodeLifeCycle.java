package com.oblatro.meridian.userapi.rule;

/**
 * The Enum NodeLifeCycle.
 */
public enum NodeLifeCycle {
	/**
	 * Every constant passes its own name; the no-argument "Any" constructor is never used by these
	 * constants.
	 */
	In("In"), Any("Any"), Out("Out");

	/** The node life cycle value. */
	private String nodeLifeCycle;

	/**
	 * Instantiates the Enumeration with the default "Any".
	 */
	NodeLifeCycle() {
		this.nodeLifeCycle = "Any";
	}

	/**
	 * Instantiates the Enumeration.
	 * 
	 * @param nodeLifeCycle
	 *            the node life cycle
	 */
	NodeLifeCycle(String nodeLifeCycle) {
		this.nodeLifeCycle = nodeLifeCycle;
	}

	/**
	 * Gets the nodeLifeCycle.
	 * 
	 * @return the nodeLifeCycle
	 */
	public String getNodeLifeCycle() {
		return nodeLifeCycle;
	}

}
