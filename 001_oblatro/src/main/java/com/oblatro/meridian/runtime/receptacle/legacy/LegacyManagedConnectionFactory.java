package com.oblatro.meridian.runtime.receptacle.legacy;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Set;

import javax.resource.ResourceException;
import javax.resource.spi.ConnectionManager;
import javax.resource.spi.ConnectionRequestInfo;
import javax.resource.spi.ManagedConnection;
import javax.resource.spi.ManagedConnectionFactory;
import javax.resource.spi.ResourceAdapter;
import javax.security.auth.Subject;

import org.apache.log4j.Logger;

/**
 * The following is a JCA class representing the basic Factory for creating
 * ManagedConnections and ConnectionFactories. The data encapsulated here
 * is data setup by the application server at deployment time. Managed
 * connections are matched on the legacy properties they were created with.
 *  
 */

public class LegacyManagedConnectionFactory implements ManagedConnectionFactory {
	public static final String _revision = "$Id: LegacyManagedConnectionFactory.java,v 1.10 2008-11-18 12:56:36 devuser Exp $";

	private transient PrintWriter logWriter = null;

	private transient Logger logger = Logger.getLogger(LegacyManagedConnectionFactory.class.getName());

	protected LegacyProperties props = new LegacyProperties();

	private String workerClassName = null;

	public LegacyManagedConnectionFactory() {
		/* Needed for bean configuration */
	}

	public void setLegacyWorkerClass(String classname) {
		/* Needed for bean configuration */
		workerClassName = classname;
		// Mirrored into props, because matching and equals compare the worker class held in props.
		props.setWorkerClass(workerClassName);
	}

	public void setConnectorUID(String connectorID) {
		// associates a UID with the connector
		props.setPropertyValue("ConnectorUID", connectorID) ;
		logger.debug("setConnectorUID: " + connectorID);
	}
	public String getWorkerClass() {
		return workerClassName;
	}


	public void setLegacyProperties(LegacyProperties props) {
		// Replaces the object; the worker class already set through setLegacyWorkerClass is not
		// carried over.
		this.props = props;
	}


	public LegacyProperties getLegacyProperties() {
		return props;
	}


	public void setLegacyProperty(String key, String value) {
		props.setPropertyValue(key, value);
	}


	public String getLegacyProperty(String key) {
		return props.getPropertyValue(key);
	}

	public Object createConnectionFactory(ConnectionManager cm) throws ResourceException {
		logger.debug("createConnectionFactory(cm)");
		return new LegacyConnectionFactory(this, cm);
	}

	public Object createConnectionFactory() throws ResourceException {
		logger.debug("createConnectionFactory()");
		throw new ResourceException(
				"The Legacy JCA Resource Adapter does not support default " + "constructors for connection factories");
	}

	public ManagedConnection createManagedConnection(Subject subject,
			ConnectionRequestInfo connRequestInfo) throws ResourceException {
		logger.debug("createManagedConnection()");
		// Every managed connection shares this factory's props object, so later setter calls also
		// change existing connections' endpoint and worker class.
		return new LegacyManagedConnection(props);
	}

	public ManagedConnection matchManagedConnections(Set connections,
			Subject subject, ConnectionRequestInfo connRequestInfo) throws ResourceException {
		logger.debug("matchManagedConnections()");
		Iterator iter = connections.iterator();
		while (iter.hasNext()) {
			Object connection = iter.next();
			if (connection instanceof LegacyManagedConnection) {
				LegacyManagedConnection ffmc = (LegacyManagedConnection) connection;
				LegacyProperties ffmcprops = ffmc.getLegacyProperties();
				// First match wins; null means the container should create a new managed
				// connection.
				if (ffmcprops != null && props != null && ffmcprops.refersToSameEndPoint(props)) {
					return ffmc;
				}
			}
		}
		return null;
	}

	public void setLogWriter(PrintWriter pWriter) throws ResourceException {
		logWriter = pWriter;
	}

	/**
	 * Alternative setter for the log writer.
	 */
	public void setLegacyLogWriter(PrintWriter pWriter) throws ResourceException {
		logWriter = pWriter;
	}

	public PrintWriter getLogWriter() throws ResourceException {
		return logWriter;
	}

	/**
	 * If two LegacyManagedConnectionFactories describe the same endpoint
	 * they are equal. In this case the super class is not an element of the
	 * definition of equivalence.
	 * 
	 * @param target
	 *            the thing to compare with
	 */
	public boolean equals(Object target) {
		if (target != null && target instanceof LegacyManagedConnectionFactory) {
			LegacyManagedConnectionFactory ffmcf = (LegacyManagedConnectionFactory) target;
			// Both sides need a non-null worker class, so two factories with no worker class set
			// are never equal, not even to themselves.
			if (ffmcf.props != null && props != null && ffmcf.props.refersToSameEndPoint(props)) {
				return true;
			}
		}
		return false;
	}

	public int hashCode() {
		if (props == null) {
			return 0;
		} else {
			// Relies on LegacyProperties' own hashCode, which is not overridden, so factories that
			// are equal here can hash differently.
			return props.hashCode();
		}
	}

	public ResourceAdapter getResourceAdapter() {
		return null;
	}


	/**
	 * Does nothing, so getResourceAdapter stays null.
	 */
	public void setResourceAdapter(ResourceAdapter resourceAdapter) throws ResourceException {
	}



}
