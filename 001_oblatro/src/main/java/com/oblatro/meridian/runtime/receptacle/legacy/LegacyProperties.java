package com.oblatro.meridian.runtime.receptacle.legacy;

import java.io.Serializable;
import java.util.Properties;

/*
 * The following is a JavaBean containing the configuration information needed
 * to attach the Resource Adapter to a particular Legacy endpoint. Legacy is a
 * "catch all" term for protocols on JNI and sockets, FlatFile, ActiveX, etc.
 */
public class LegacyProperties implements Serializable {
	public static final String _revision = "$Id: LegacyProperties.java,v 1.6 2005-06-03 15:40:57 builder Exp $";

	/**
	 * Set only through setWorkerClass; compared by refersToSameEndPoint together with props.
	 */
	private String workerClassName = null;
	
	private Properties props = new Properties();

	public LegacyProperties() {
		/* Needed for bean configuration */
	}

	public void setWorkerClass(String classname) {
		workerClassName = classname;
	}


	public String getWorkerClass() {
		return workerClassName;
	}
	
	public void setPropertyValue(String property, String value) {
		// java.util.Properties rejects null keys and values, so setting a null value throws
		// NullPointerException.
		props.setProperty(property, value);
	}

	public String getPropertyValue(String property) {
		return props.getProperty(property);
	}
	/**
	 * Comparison in based on the classname (delegate) and the value of the
	 * props field. All other fields are not considered part of a
	 * EndPoint definition.
	 */
	public boolean refersToSameEndPoint(LegacyProperties target) {
		boolean bRc = false;
		if (target != null) {
			String targetDelegate = target.getWorkerClass();
			// A missing worker class on either side never matches, so a null class never equals
			// another null class.
			if (targetDelegate != null && workerClassName != null) {
				if (targetDelegate.equals(workerClassName)) {
					Properties targetProps = target.props;
					// Properties equality compares every key and value, so one extra property,
					// such as a different ConnectorUID, means a different endpoint.
					if (targetProps != null && props != null && targetProps.equals(props)) {
						bRc = true;
					}
				}
			}
		}

		return bRc;
	}
}
