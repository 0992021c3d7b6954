/*
 * Gives out connections of the legacy resource adapter through the standard connection factory
 * interface. With a connection manager, allocation goes through that manager, handing it the
 * managed connection factory and no request info. Without one, each call creates a new managed
 * connection and returns its handle. Records and metadata are refused with NotSupportedException,
 * and the naming reference is only held for lookup.
 */
package com.oblatro.meridian.runtime.receptacle.legacy;

import javax.naming.Reference;
import javax.resource.NotSupportedException;
import javax.resource.ResourceException;
import javax.resource.cci.Connection;
import javax.resource.cci.ConnectionFactory;
import javax.resource.cci.ConnectionSpec;
import javax.resource.cci.RecordFactory;
import javax.resource.cci.ResourceAdapterMetaData;
import javax.resource.spi.ConnectionManager;

import org.apache.log4j.Logger;

/**
 * The connection factory of the legacy resource adapter. Connections come from the connection
 * manager when one is given; without one, each connection gets its own managed connection made
 * by the managed connection factory.
 */
public class LegacyConnectionFactory implements ConnectionFactory {

	private static final long serialVersionUID = 1L;

	static Logger logger = Logger.getLogger(LegacyConnectionFactory.class.getName());

	private final LegacyManagedConnectionFactory managedConnectionFactory;

	private final ConnectionManager connectionManager;

	/**
	 * Null until setReference is called; getReference returns whatever was last set.
	 */
	private Reference reference;

	public LegacyConnectionFactory(LegacyManagedConnectionFactory managedConnectionFactory,
			ConnectionManager connectionManager) {
		this.managedConnectionFactory = managedConnectionFactory;
		this.connectionManager = connectionManager;
	}

	public Connection getConnection() throws ResourceException {
		logger.debug("getConnection()");
		if (connectionManager != null) {
			// No connection request info is passed, so the manager has only the managed connection
			// factory to match or create a connection with; the handle it returns is cast to the
			// connection type.
			return (Connection) connectionManager.allocateConnection(managedConnectionFactory, null);
		}
		// Nothing is pooled on this path: every call creates a separate managed connection with no
		// subject and no request info, then takes a handle from it.
		return (Connection) managedConnectionFactory.createManagedConnection(null, null).getConnection(null, null);
	}

	public Connection getConnection(ConnectionSpec spec) throws ResourceException {
		// The spec is ignored, so every caller gets a connection exactly as the no-argument form
		// gives it.
		return getConnection();
	}

	public RecordFactory getRecordFactory() throws ResourceException {
		throw new NotSupportedException("The Legacy JCA Resource Adapter does not support records");
	}

	public ResourceAdapterMetaData getMetaData() throws ResourceException {
		throw new NotSupportedException("The Legacy JCA Resource Adapter does not supply meta data");
	}

	public void setReference(Reference reference) {
		this.reference = reference;
	}

	public Reference getReference() {
		return reference;
	}
}
