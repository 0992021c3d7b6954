/*
 * Acts as a thin handle for a legacy resource connection. Each message operation looks up the
 * managed connection, fails if it is gone, and forwards the call together with the receptacle
 * properties set on this handle. The handle's only state is the managed connection and those
 * properties. Calling invalidate leaves the handle unusable, and close passes the handle to the
 * managed connection. Local transactions and metadata are not supported.
 */
package com.oblatro.meridian.runtime.receptacle.legacy;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.shared.FatalCommunicationException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.receptacle.ReceptacleProperties;

import java.util.List;

import javax.resource.NotSupportedException;
import javax.resource.ResourceException;
import javax.resource.cci.Connection;
import javax.resource.cci.ConnectionMetaData;
import javax.resource.cci.Interaction;
import javax.resource.cci.LocalTransaction;
import javax.resource.cci.ResultSetInfo;

import org.apache.log4j.Logger;

/**
 * A connection handle on a LegacyManagedConnection. It carries the receptacle properties of the
 * node using it and passes every call, with those properties, to the managed connection. Once
 * closed or invalidated by its managed connection the handle can no longer be used.
 */
public class LegacyConnection implements Connection {

	static Logger logger = Logger.getLogger(LegacyConnection.class.getName());

	/**
	 * Becomes null after invalidate. That null is the only sign of a detached handle, and both
	 * getManagedConnection and the CCI methods check it.
	 */
	private LegacyManagedConnection managedConnection;

	/**
	 * The constructor does not set this, so until setReceptacleProperties is called every
	 * forwarded operation passes null properties to the managed connection.
	 */
	private ReceptacleProperties receptacleProperties;

	public LegacyConnection(LegacyManagedConnection managedConnection) {
		this.managedConnection = managedConnection;
	}

	public void setReceptacleProperties(ReceptacleProperties receptacleProperties) {
		this.receptacleProperties = receptacleProperties;
	}

	/**
	 * Detaches the handle from its managed connection.
	 */
	public void invalidate() {
		logger.debug("invalidate(), connection " + this);
		// Only the reference is dropped; the managed connection is neither closed nor notified, so
		// nothing is released here.
		managedConnection = null;
	}

	/**
	 * Shared guard for the message operations: it throws LegacyConnectionException instead of
	 * letting a NullPointerException occur once the handle is detached.
	 */
	private LegacyManagedConnection getManagedConnection() throws LegacyConnectionException {
		if (managedConnection == null) {
			throw new LegacyConnectionException("Legacy connection has been closed or invalidated");
		}
		return managedConnection;
	}

	public void initialiseMode() throws LegacyConnectionException, FatalCommunicationException {
		getManagedConnection().initialiseMode(receptacleProperties);
	}

	public void open() throws LegacyConnectionException {
		getManagedConnection().open();
	}

	/**
	 * Returns the handle to its managed connection, which closes the legacy resource when its
	 * last handle is closed.
	 */
	public void close() throws ResourceException {
		// Checks the field directly instead of calling getManagedConnection, so closing an already
		// detached handle does nothing rather than throwing.
		if (managedConnection != null) {
			managedConnection.closeConnection(this);
		}
	}

	/**
	 * Like every forwarding method below, this runs the guard and then calls the managed
	 * connection with this handle's properties; any exception from that call propagates unchanged.
	 */
	public int depth() throws LegacyConnectionException, RepositoryCacheException, FatalCommunicationException {
		return getManagedConnection().depth(receptacleProperties);
	}

	public Message getMessage(MessageTransformer transformer) throws LegacyConnectionException,
			RepositoryCacheException, MessageException, FatalCommunicationException {
		return getManagedConnection().getMessage(receptacleProperties, transformer);
	}

	public Message getMessage(MessageTransformer transformer, String key) throws LegacyConnectionException,
			RepositoryCacheException, MessageException, FatalCommunicationException {
		return getManagedConnection().getMessage(receptacleProperties, transformer, key);
	}

	public void putMessage(Message message, MessageTransformer transformer) throws LegacyConnectionException,
			RepositoryCacheException, MessageException, FatalCommunicationException {
		getManagedConnection().putMessage(message, receptacleProperties, transformer);
	}

	public Message browseMessage(MessageTransformer transformer, String key) throws LegacyConnectionException,
			RepositoryCacheException, MessageException, FatalCommunicationException {
		return getManagedConnection().browseMessage(receptacleProperties, transformer, key);
	}

	/**
	 * Offset and count are not checked here, so negative or zero values reach the managed
	 * connection as given.
	 */
	public List browseMessages(MessageTransformer transformer, int offset, int count)
			throws LegacyConnectionException, RepositoryCacheException, MessageException, FatalCommunicationException {
		return getManagedConnection().browseMessages(receptacleProperties, transformer, offset, count);
	}

	public List browseContents(MessageTransformer transformer, int offset, int count)
			throws LegacyConnectionException, RepositoryCacheException, MessageException, FatalCommunicationException {
		return getManagedConnection().browseContents(receptacleProperties, transformer, offset, count);
	}

	public void deleteMessage(String key) throws LegacyConnectionException, RepositoryCacheException,
			MessageException, FatalCommunicationException {
		getManagedConnection().deleteMessage(receptacleProperties, key);
	}

	/**
	 * Repeats the null check inline and throws a plain ResourceException, the exception type these
	 * Connection interface methods declare.
	 */
	public Interaction createInteraction() throws ResourceException {
		if (managedConnection == null) {
			throw new ResourceException("Legacy connection has been closed or invalidated");
		}
		return managedConnection.createInteraction();
	}

	public ResultSetInfo getResultSetInfo() throws ResourceException {
		if (managedConnection == null) {
			throw new ResourceException("Legacy connection has been closed or invalidated");
		}
		return managedConnection.getResultSetInfo();
	}

	/**
	 * Always throws, so no transaction can be driven through a CCI local transaction on this
	 * handle.
	 */
	public LocalTransaction getLocalTransaction() throws ResourceException {
		throw new NotSupportedException("LegacyConnection does not support CCI local transactions");
	}

	public ConnectionMetaData getMetaData() throws ResourceException {
		throw new NotSupportedException("LegacyConnection does not support connection meta data");
	}
}
