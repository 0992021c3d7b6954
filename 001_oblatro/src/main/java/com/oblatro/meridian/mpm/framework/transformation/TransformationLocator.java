package com.oblatro.meridian.mpm.framework.transformation;

import com.oblatro.meridian.mpm.framework.application.AbstractLocator;

/**
 * This class locates Transformer objects describing transformations.
 */
public final class TransformationLocator extends AbstractLocator {

	/** the static instance of this class */
	private static TransformationLocator locator;

	/**
	 * Gets the static instance of this class
	 * 
	 * @return locator
	 */
	public static TransformationLocator getTransformationLocator() {
		// Lazy creation without synchronisation, so concurrent first calls may each build an
		// instance.
		if (locator == null) {
			locator = new TransformationLocator();
		}
		return locator;
	}

	/**
	 * Private constructor so it cannot be instantiated
	 */
	private  TransformationLocator() {
	}
	
	/**
	 * Gets the transformer object with the specified name
	 * 
	 * @param transformerName the name of the transformer object to get
	 *
	 * @return the transformer object with the specified name
	 */
	public Transformer getTransformer(String transformerName) {
		// Throws ClassCastException if the named object is not a Transformer.
		return (Transformer) super.getObject(transformerName);
	}

}
