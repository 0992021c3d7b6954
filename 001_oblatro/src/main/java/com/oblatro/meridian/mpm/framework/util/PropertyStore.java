package com.oblatro.meridian.mpm.framework.util;

import java.util.Properties;

/**
 * A property store created via Spring
 * 
 */
public class PropertyStore {

	/** the properties for this store */
	private Properties props;
	
	/**
	 * @param props the props to set
	 */
	public void setProperties (Properties props) {
		this.props = props;
	}
	
	/**
	 * Get the property with the specified name
	 * @param propertyName the name of the property to get
	 * @return the property with the specified name
	 */
	public String getProperty(String propertyName) {
		// Throws NullPointerException if no properties were injected; an unknown name returns
		// null.
		return props.getProperty(propertyName);
	}
}
