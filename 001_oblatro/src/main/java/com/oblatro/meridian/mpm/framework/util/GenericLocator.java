package com.oblatro.meridian.mpm.framework.util;

import com.oblatro.meridian.mpm.framework.application.AbstractLocator;

/**
 * This class acts as a generic locator for retrieving objects from Spring
 */
public class GenericLocator extends AbstractLocator {

	/** the static instance of this class */
	private static GenericLocator locator;

	/**
	 * Gets the static instance of this class
	 * 
	 * @return locator
	 */
	public static GenericLocator getGenericLocator() {
		// Lazy creation without synchronisation, so concurrent first calls may each build an
		// instance.
		if (locator == null) {
			locator = new GenericLocator();
		}
		return locator;
	}

	/**
	 * Private constructor so it cannot be instantiated
	 */
	private  GenericLocator() {
	}
	
	/**
	 * This method gets an object from Spring's application context
	 * 
	 * @param beanName the name of the Spring bean to get
	 * 
	 * @return the object with the specified name
	 */
	@Override
	public Object getObject(String beanName) {
		// Overridden only to make the lookup reachable through this class; behaviour is the
		// superclass's.
		return super.getObject(beanName);
	}

}
