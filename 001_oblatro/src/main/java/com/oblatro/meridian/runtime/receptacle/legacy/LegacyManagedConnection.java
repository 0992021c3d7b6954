package com.oblatro.meridian.runtime.receptacle.legacy;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.receptacle.legacy.flatfile.HasThreads;
import com.oblatro.meridian.shared.FatalCommunicationException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.receptacle.ReceptacleProperties;
import com.oblatro.meridian.util.event.GenericEventMulticaster;
import com.oblatro.meridian.util.event.ListenerAdapter;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EventListener;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.resource.NotSupportedException;
import javax.resource.ResourceException;
import javax.resource.cci.Interaction;
import javax.resource.cci.ResultSetInfo;
import javax.resource.spi.ConnectionEvent;
import javax.resource.spi.ConnectionEventListener;
import javax.resource.spi.ConnectionRequestInfo;
import javax.resource.spi.LocalTransaction;
import javax.resource.spi.ManagedConnection;
import javax.resource.spi.ManagedConnectionMetaData;
import javax.security.auth.Subject;
import javax.transaction.xa.XAResource;

import org.apache.log4j.Logger;

/**
 * The following helper class describes a physical connection to a legacy
 * resource, reached through a LegacyWorker delegate. Several connection
 * handles may be handed out on it.
 * 
 */
public
class
LegacyManagedConnection
	implements
		ManagedConnection,
		LocalTransaction

	{
	public static final String	_revision	=
		"$Id: LegacyManagedConnection.java,v 1.17 2008-11-18 12:56:36 devuser Exp $";
	static Logger	logger	=
		Logger.getLogger( LegacyManagedConnection.class.getName());

	/**
	 * Guards creation, use and closing of the delegate; every delegate call made while
	 * needsSynchronization is true runs under this lock.
	 */
	private Object	myUnderlyingDataLock	=	new Object	();
	
	/**
	 * Starts true so that calls before the first open are serialised; doOpen sets it from the
	 * delegate's allowsConcurrentAccess.
	 */
	private boolean	needsSynchronization	=	true;

	/**
	 * Created lazily by doOpen from the configured worker class and set back to null when the last
	 * handle closes, so later calls reopen it.
	 */
	private LegacyWorker	myDelegate	=	null;

	/**
	 * Guards only connectionCount; the connections collection itself is not guarded by it.
	 */
	private Object	connectionCounterLock	=	new Object	();

	private int	connectionCount;

	private Collection	connections	=	new ArrayList	();

	private String	myConnectorName;

	private PrintWriter	logWriter	=	null;

	private LegacyProperties	myProps	=	null;

	private GenericEventMulticaster	multicaster	=	new GenericEventMulticaster	();
	
	private Map		nodeProperties;

	public LegacyManagedConnection
		(
		LegacyProperties props
		)
		{
		this.myProps	=	props;
		}

	/**
	 * instructs the associate myUnderlying delegate to handle the correct aspects of message handling based on the node mode.
	 * 
	 * @param props the properties of this part of the MDP application
	 * @throws LegacyConnectionException
	 * @throws FatalCommunicationException
	**/	
	public
	void
	initialiseMode
		(
		ReceptacleProperties props
		)

		throws
			LegacyConnectionException,
			FatalCommunicationException

		{
		// needsSynchronization is read without the lock, so a call racing the first open may take
		// either branch; both branches open the delegate under the lock.
		if (needsSynchronization)
			{
			synchronized (myUnderlyingDataLock)
				{
				if (myDelegate == null)
					{
					doOpen ();
					}

				// doOpen either sets the delegate or throws, so this check only guards against the
				// delegate being cleared by another thread.
				if (myDelegate == null)
					{
					throw new LegacyConnectionException
						(
						"Unable to open underlying resource"
						);
					}

				myDelegate.initialiseMode(props);
				}
			}
		else
			{
			//  Either the underlying delegate does not care to protect
			//  itself from concurrent access
			//  or the connection has not yet been opened.  In either case,
			//  if we synchronize to deal with the latter, we *must* set
			//  needsSynchronization correctly
			synchronized (myUnderlyingDataLock)
				{
				if (myDelegate == null)
					{
					doOpen ();
					}
				}
			// Outside the lock, so a concurrent closeConnection can null the delegate between the
			// open and this check.
			if (myDelegate == null)
				{
				throw new LegacyConnectionException
					(
					"Unable to open underlying resource"
					);
				}

			myDelegate.initialiseMode(props);
			}
		}


	/**
	 * Creates a new LegacyConnection handle on this managed connection and
	 * counts it as open.
	 * 
	 * @param subject the security context to use
	 * @param connectionReqInfo a set of connection credentials
	 * @exception ResourceException if any systemic problems arise
	**/
	public
	Object
	getConnection
		(Subject subject,ConnectionRequestInfo connectionReqInfo)

		throws ResourceException

		{
		//	Assume we're not connection pooling for now
		//	and just create a new conn.
		logger.debug("getConnection()");
		// Counted before the handle is built; closeConnection's decrement is what later lets the
		// delegate close at zero.
		incrementConnectionCount	();
		
		LegacyConnection	connection	=	new LegacyConnection(this);
		// An ArrayList with no lock, so concurrent getConnection and closeConnection calls on one
		// managed connection are not coordinated.
		connections.add(connection);
		Object	conn	=	connection;

		logger.debug("getConnection(), created connection " + connection);

		return conn;
		}

	private
	void
	incrementConnectionCount
		(
		)
		{
		synchronized (connectionCounterLock)
			{
			connectionCount++;
			}
		}

	private
	void
	decrementConnectionCount
		(
		)
		{
		synchronized (connectionCounterLock)
			{
			connectionCount--;
			}
		}

	private
	boolean
	checkConnectionCountIsZero
		(
		)
		{
		synchronized (connectionCounterLock)
			{
			if (connectionCount == 0)
				{
				return true;
				}
			return false;
			}
		}

	public
	void
	destroy
		(
		) throws ResourceException

		{
		logger.debug("destroy()");
		// Same teardown as cleanup; the delegate is closed but not set to null here.
		cleanup	();
		}


	public
	void
	cleanup
		(
		)

		throws
			ResourceException

		{
		logger.debug("cleanup()");
		if (myDelegate != null)
			{
			logger.debug("cleanup - about to close delegate");
			// The delegate reference is kept after close, so a later call uses the closed delegate
			// instead of reopening it.
			myDelegate.close	();
			}

		logger.debug("About to reset connection counter");
		// Reset before handles are invalidated, so closeConnection calls made afterwards drive the
		// count below zero, and it then never reaches zero again.
		resetConnectionCounter	();

		Iterator iter = connections.iterator();
		logger.debug("About to invalidate LegacyConnections");
		while (iter.hasNext ())
			{
			((LegacyConnection)iter.next()).invalidate();
			}
		logger.debug("About to clear connections");
		connections.clear();

		}

	private
	void
	resetConnectionCounter
		(
		)
		{
		synchronized (connectionCounterLock)
			{
			connectionCount = 0;
			}
		}

	public
	void
	associateConnection
		(
		Object connection
		)

		throws ResourceException

		{
		logger.debug("associateConnection");
		// Nothing is associated here; the call is only logged.
		}

	public
		void
	addConnectionEventListener
		(
		ConnectionEventListener listener
		)
		{
		multicaster.addListener (listener);
		}

	public
	void
	removeConnectionEventListener
		(
		ConnectionEventListener listener
		)
		{
		multicaster.removeListener (listener);
		}

	//	If the delegate is not an XAResource this method will return null
	//	which is prescribed in JCA
	public
	XAResource
	getXAResource
		(
		)

		throws ResourceException

		{
		logger.info("About to getXAresource. My delegate = " + myDelegate);
		// Opens the delegate on demand because the container may ask for the XAResource before any
		// message call.
		if (myDelegate == null)
			{
			try
				{
				doOpen	();
				}
			catch
				(LegacyConnectionException e)
				{
				logger.error("Unable to get LegacyWorker", e);
				throw new ResourceException("Unable to get XAResource");
				}
			}
		// Returns null when the worker is not an XAResource, so the container falls back to local
		// or no transactions.
		if (myDelegate instanceof XAResource)
			{
			return (XAResource) myDelegate;
			}
		return null;
		}

	public
	void
	setLogWriter
		(
		PrintWriter logWriter
		) throws ResourceException
		{
		this.logWriter = logWriter;
		}

	public
	PrintWriter
	getLogWriter
		(
		) throws ResourceException

		{
		return logWriter;
		}

	public
	void
	open
		(
		)

		throws LegacyConnectionException

		{
		logger.debug("open()");
		// Public entry point; takes the lock that every other opener holds around doOpen.
		synchronized (myUnderlyingDataLock)
			{
			doOpen	();
			}
		}

	/**
	 * Caller must hold myUnderlyingDataLock; does nothing when a delegate already exists.
	 */
	private
	void
	doOpen
		(
		)

		throws LegacyConnectionException

		{
		logger.info("doOpen(), myDelegate == " + myDelegate);
		if (myDelegate == null)
			{
			try
				{
				String delegateClassName = myProps.getWorkerClass ();
				logger.debug("The legacy class name is: " + delegateClassName);
				Class	delegateClass	=	Class.forName(delegateClassName);
				logger.debug("LegacyManagedConnection.open(), position 1");
				// The worker class needs a public no-argument constructor, or the newInstance call
				// here throws.
				myDelegate	=	(LegacyWorker	)	delegateClass.newInstance	();
				logger.debug("LegacyManagedConnection.open(), position 2");
				// If open throws, myDelegate is already set to the unopened worker, so later calls
				// skip doOpen and use it as is.
				myDelegate.open	(myProps);

				logger.debug("LegacyManagedConnection.open(), position 4");
				/*
				 * If the underlying resource does not say it supports
				 * concurrency synchronize client access, otherwise not.
				 */
				needsSynchronization	=	!myDelegate.allowsConcurrentAccess	();
				}
			catch
				(Exception e)
				{
				// Every failure, including class loading and instantiation errors, surfaces as
				// this one exception with the cause attached.
				throw new LegacyConnectionException("Unable to open underlying resource", e);
				}
			}
		}

	public
	Message
	getMessage
		(
		ReceptacleProperties myReceptacleProperties, 
		MessageTransformer transformer
		)

		throws
			LegacyConnectionException,
			RepositoryCacheException,
			MessageException,
		    FatalCommunicationException

		{
		logger.debug("getMessage()");
		String			strMsg 		=	null;


		if (needsSynchronization)
			{
			synchronized (myUnderlyingDataLock)
				{
				if (myDelegate == null)
					{
					doOpen ();
					}

				if (myDelegate == null)
					{
					throw new LegacyConnectionException
						(
						"Unable to open underlying resource"
						);
					}

				return myDelegate.getMessage (myReceptacleProperties, transformer);
				}
			}
		else
			{
			//  Either the underlying delegate does not care to protect
			//  itself from concurrent access
			//  or the connection has not yet been opened.  In either case,
			//  if we synchronize to deal with the latter, we *must* set
			//  needsSynchronization correctly
			synchronized (myUnderlyingDataLock)
				{
				if (myDelegate == null)
					{
					doOpen ();
					}
				}
			if (myDelegate == null)
				{
				throw new LegacyConnectionException
					(
					"Unable to open underlying resource"
					);
				}

			return myDelegate.getMessage (myReceptacleProperties, transformer);
			}
		}

	public void
	shutdownAnyThreads
		(
		)
		throws InstantiationException, IllegalAccessException, ClassNotFoundException
		{
		logger.debug("shutdownAnyThreads(), myDelegate is " + myDelegate);
		// A worker is instantiated but never opened here, only so that any threads it reports can
		// be stopped.
		if( myDelegate == null )
			{
			myDelegate = (LegacyWorker) Class.forName(myProps.getWorkerClass()).newInstance();
			}
		if (myDelegate != null && myDelegate instanceof HasThreads)
			{
			logger.debug("shutdownAnyThreads, about to kill threads");
			((HasThreads)myDelegate).killThreads();
			}
		}

	/**
	 * Get the message with the given key from the browsable delegate.
	 *
	 * @return a Message
	 * @param myReceptacleProperties our (current) receptacle properties
	 */
	public Message getMessage( ReceptacleProperties myReceptacleProperties, MessageTransformer transformer, String key )
													throws 	LegacyConnectionException,
                                                            RepositoryCacheException,
                                                            MessageException,
                                                            FatalCommunicationException	{
        logger.debug("getMessage(key)");
        // Checked before any open, so on a connection not yet opened this throws even for a
        // browsable worker.
        if( !( myDelegate instanceof LegacyWorker.Browsable)) {
        	throw new LegacyConnectionException("Unable to call a browsable getMessage with a non browsable LegacyWorker");
        }

	    String			strMsg 		=	null;


	    if (needsSynchronization)
		    {
		    synchronized (myUnderlyingDataLock)
			    {
			    if (myDelegate == null)
				    {
				    doOpen ();
				    }

			    if (myDelegate == null)
				    {
				    throw new LegacyConnectionException
					    (
					    "Unable to open underlying resource"
					    );
				    }

                return ((LegacyWorker.Browsable)myDelegate).getMessage (myReceptacleProperties, transformer, key);
			    }
		    }
	    else
		    {
		    //  Either the underlying delegate does not care to protect
		    //  itself from concurrent access
		    //  or the connection has not yet been opened.  In either case,
		    //  if we synchronize to deal with the latter, we *must* set
		    //  needsSynchronization correctly
		    synchronized (myUnderlyingDataLock) {
			    if (myDelegate == null) {
				    doOpen ();
			    }
		    }
		    if (myDelegate == null) {
			    throw new LegacyConnectionException
				    (
				    "Unable to open underlying resource"
				    );
		    }

            return ((LegacyWorker.Browsable)myDelegate).getMessage (myReceptacleProperties, transformer, key);
		    }
	    }

	public
	void
	putMessage
		(
		Message message,
		ReceptacleProperties receptacleProperties, 
		MessageTransformer transformer
		)

		throws
			LegacyConnectionException,
			RepositoryCacheException,
			MessageException,
			FatalCommunicationException
		{
		logger.debug("At start of putMessage");
		if (needsSynchronization)
			{
			synchronized (myUnderlyingDataLock)
				{
				if (myDelegate == null)
					{
					doOpen ();
					}

				if (myDelegate == null)
					{
					throw new LegacyConnectionException
						(
						"Unable to open underlying resource"
						);
					}

				//	Move this outside synchronization block?
				//	Should jms mod start a transaction that
				//	joins the one here
				// A failed put is only printed so processing continues
				try
				{
					logger.debug("putMessage, About to delegate put(0)");
					// Only LegacyConnectionException is caught; other exception types still reach
					// the caller.
					myDelegate.putMessage (message, receptacleProperties, transformer);
				}
				catch (LegacyConnectionException lce)
				{
					// A failed put is printed to standard error, not the logger, and the caller
					// sees success.
					lce.printStackTrace();
				}
				}
			}
		else
			{
			//  Either the underlying delegate does not care to protect
			//  itself from concurrent access
			//  or the connection has not yet been opened.  In either case,
			//  if we synchronize to deal with the latter, we *must* set
			//  needsSynchronization correctly
			synchronized (myUnderlyingDataLock)
				{
				if (myDelegate == null)
					{
					doOpen ();
					}
				}

			if (myDelegate == null)
				{
				throw new LegacyConnectionException
					(
					"Unable to open underlying resource"
					);
				}

			try
			{
				logger.debug("putMessage, about to delegate put(1)");
				myDelegate.putMessage(message, receptacleProperties, transformer);
			}
			catch (LegacyConnectionException lce)
			{
				// A failed put is only printed so processing continues
				lce.printStackTrace();
			}
			}
		}

	public
	Interaction
	createInteraction
		(
		)

		throws ResourceException

		{
		throw new NotSupportedException
			(
			"LegacyManagedConnection.createInteration not yet supported"
			);
		}


	public
	ResultSetInfo
	getResultSetInfo
		(
		)
		throws ResourceException

		{
		throw new NotSupportedException
			(
			"LegacyManagedConnection.createInteration not yet supported"
			);
		}

	public
	void
	close
		(
		)

		throws ResourceException

		{
		logger.debug("close");
		}

	public
	boolean
	canGetDepth
		(
		)
		{
        // No open is attempted, so this throws NullPointerException before the first open or after
        // the last handle closes.
        return myDelegate.canGetDepth();
		}

	public
	void
	closeConnection
		(
		LegacyConnection	oldConnection
		)

		throws ResourceException

		{
		logger.debug("closeConnection(), connection is " + oldConnection);
		// Not checked against the handle list, so closing the same handle twice decrements twice.
		decrementConnectionCount	();

		oldConnection.invalidate	();
		connections.remove(oldConnection);

		logger.debug("closeConnection, this = " + this.toString () + " connection count = " + connectionCount);

		// Fired before the delegate may be closed, so listeners see the close while the delegate
		// is still open.
		ConnectionEvent event = new ConnectionEvent(this, ConnectionEvent.CONNECTION_CLOSED);
		event.setConnectionHandle (oldConnection);
		multicaster.fireEvent
			(
			event,
			new ListenerAdapter()
				{
				public
				void
				fireEvent
					(
					EventObject		event,
					EventListener	listener
					)
					{
					logger.debug("closeConnection(), firing event at listener " + listener);
					((ConnectionEventListener)listener).connectionClosed((ConnectionEvent)event);
					}
				}
			);

		// The count is read in a separate lock from the close, so a getConnection arriving in
		// between may get a handle whose delegate is then closed; it reopens on its next call.
		if (checkConnectionCountIsZero ())
			{
			synchronized (myUnderlyingDataLock)
				{
				logger.debug("About to close delegate");
				if (myDelegate != null)
					{
					myDelegate.close ();
					// Cleared so that the next message call opens a new delegate through doOpen.
					myDelegate	=	null;
					}
				else
					{
					logger.info("closeConnection(), delegate is null");
					}
				logger.debug("Closed connection this = " + this.toString () + " myDelegate= " + this.myDelegate + " about to inform listeners");
				}
			}
		}

//	TODO consider asking for depth immediately
//	when a put message is performed to prevent
//	depth specific methods failing on multiple messages
//	put before a depth request.
	public
	int
	depth
		(
		ReceptacleProperties	myReceptacleProperties //	TODO removes this in favour of storing values internally on open()
		)

		throws
			LegacyConnectionException,
			RepositoryCacheException,
			FatalCommunicationException

		{
		logger.debug("depth()");
		if (needsSynchronization)
			{
			synchronized (myUnderlyingDataLock)
				{
				int depth;
				if (myDelegate == null)
					{
					logger.debug("depth(), doing open");
					doOpen ();
					}

				if (myDelegate == null)
					{
					throw new LegacyConnectionException
						(
						"Unable to open underlying resource"
						);
					}

				depth = myDelegate.depth(myReceptacleProperties);
				return depth;
				}
			}
		else
			{
			//  Either the underlying delegate does not care to protect
			//  itself from concurrent access
			//  or the connection has not yet been opened.  In either case,
			//  if we synchronize to deal with the latter, we *must* set
			//  needsSynchronization correctly
			synchronized (myUnderlyingDataLock)
				{
				if (myDelegate == null)
					{
					doOpen ();
					}
				}

			if (myDelegate == null)
				{
				throw new LegacyConnectionException
					(
					"Unable to open underlying resource"
					);
				}

			return myDelegate.depth(myReceptacleProperties);
			}
		}

	public
	ManagedConnectionMetaData
	getMetaData
		(
		)

		throws ResourceException

		{
		logger.debug("getMetaData()");
		throw new ResourceException
			(
			"The FlatFile Resource Adapter does not currently support " +
			"getMetaData "
			);
		}

	/*
	 * Convenience accessor for the properties this managed connection
	 * was created with.
	 */
	public LegacyProperties getLegacyProperties() {
		return myProps;
	}

	public LocalTransaction getLocalTransaction() throws ResourceException {
		logger.debug("getLocalTransaction()");
		// Transactions are no-ops: begin, commit and rollback only log, so puts are not undone on
		// rollback.
		return this;
	}

	public void begin() throws ResourceException {
		logger.debug("LocalTransaction.begin()");
		return;
	}

	public void commit() throws ResourceException {
		logger.debug("LocalTransaction.commit()");
		return;
	}

	public void rollback() throws ResourceException {
		logger.debug("LocalTransaction.rollback()");
		return;
	}
	
	public boolean allowsBrowsing() throws LegacyConnectionException
		{
		// False until the delegate has been opened by some earlier call.
		return (myDelegate instanceof LegacyWorker.Browsable);
		}
	
	public Message browseMessage
		(
		ReceptacleProperties myReceptacleProperties,
		MessageTransformer transformer,
		String key
		)
		throws LegacyConnectionException,
			RepositoryCacheException,
			MessageException,
		    FatalCommunicationException

		{
		logger.debug("browseMessage(key)");
		if( !( myDelegate instanceof LegacyWorker.Browsable)) 
			{
			throw new LegacyConnectionException("Unable to call a browsable brwoseMessage with a non browsable LegacyWorker");
			}

		String			strMsg 		=	null;

	    if (needsSynchronization)
		    {
		    synchronized (myUnderlyingDataLock)
			    {
			    if (myDelegate == null)
				    {
				    doOpen ();
				    }

			    if (myDelegate == null)
				    {
				    throw new LegacyConnectionException
					    (
					    "Unable to open underlying resource"
					    );
				    }

                return ((LegacyWorker.Browsable)myDelegate).browseMessage (myReceptacleProperties, transformer, key);
			    }
		    }
	    else
		    {
		    //  Either the underlying delegate does not care to protect
		    //  itself from concurrent access
		    //  or the connection has not yet been opened.  In either case,
		    //  if we synchronize to deal with the latter, we *must* set
		    //  needsSynchronization correctly
		    synchronized (myUnderlyingDataLock) {
			    if (myDelegate == null) {
				    doOpen ();
			    }
		    }
		    if (myDelegate == null) {
			    throw new LegacyConnectionException
				    (
				    "Unable to open underlying resource"
				    );
		    }

            return ((LegacyWorker.Browsable)myDelegate).browseMessage (myReceptacleProperties, transformer, key);
		    }
	    }

	public List browseMessages
		(
		ReceptacleProperties myReceptacleProperties,
		MessageTransformer transformer,
		int offset,
		int count
		)
		throws LegacyConnectionException,
			RepositoryCacheException,
			MessageException,
		    FatalCommunicationException

		{
		logger.debug("browseMessages(offset, count)");
		if( !( myDelegate instanceof LegacyWorker.Browsable)) 
			{
			throw new LegacyConnectionException("Unable to call a browsable brwoseMessages with a non browsable LegacyWorker");
			}

		String			strMsg 		=	null;

	    if (needsSynchronization)
		    {
		    synchronized (myUnderlyingDataLock)
			    {
			    if (myDelegate == null)
				    {
				    doOpen ();
				    }

			    if (myDelegate == null)
				    {
				    throw new LegacyConnectionException
					    (
					    "Unable to open underlying resource"
					    );
				    }

                return ((LegacyWorker.Browsable)myDelegate).browseMessages (myReceptacleProperties, transformer, offset, count);
			    }
		    }
	    else
		    {
		    //  Either the underlying delegate does not care to protect
		    //  itself from concurrent access
		    //  or the connection has not yet been opened.  In either case,
		    //  if we synchronize to deal with the latter, we *must* set
		    //  needsSynchronization correctly
		    synchronized (myUnderlyingDataLock) {
			    if (myDelegate == null) {
				    doOpen ();
			    }
		    }
		    if (myDelegate == null) {
			    throw new LegacyConnectionException
				    (
				    "Unable to open underlying resource"
				    );
		    }

            return ((LegacyWorker.Browsable)myDelegate).browseMessages (myReceptacleProperties, transformer, offset, count);
		    }
	    }

	public List browseContents
		(
		ReceptacleProperties myReceptacleProperties,
		MessageTransformer transformer,
		int start,
		int count
		)
		throws LegacyConnectionException,
			RepositoryCacheException,
			MessageException,
		    FatalCommunicationException

		{
		logger.debug("browseContents(offset, count)");
		if( !( myDelegate instanceof LegacyWorker.Browsable))
			{
			throw new LegacyConnectionException("Unable to call a browsable browseContents with a non browsable LegacyWorker");
			}

		String			strMsg 		=	null;

	    if (needsSynchronization)
		    {
		    synchronized (myUnderlyingDataLock)
			    {
			    if (myDelegate == null)
				    {
				    doOpen ();
				    }

			    if (myDelegate == null)
				    {
				    throw new LegacyConnectionException
					    (
					    "Unable to open underlying resource"
					    );
				    }

                return ((LegacyWorker.Browsable)myDelegate).browseContents (myReceptacleProperties, transformer, start, count);
			    }
		    }
	    else
		    {
		    //  Either the underlying delegate does not care to protect
		    //  itself from concurrent access
		    //  or the connection has not yet been opened.  In either case,
		    //  if we synchronize to deal with the latter, we *must* set
		    //  needsSynchronization correctly
		    synchronized (myUnderlyingDataLock) {
			    if (myDelegate == null) {
				    doOpen ();
			    }
		    }
		    if (myDelegate == null) {
			    throw new LegacyConnectionException
				    (
				    "Unable to open underlying resource"
				    );
		    }

            return ((LegacyWorker.Browsable)myDelegate).browseContents (myReceptacleProperties, transformer, start, count);
		    }
	    }

	public void deleteMessage
		(
		ReceptacleProperties myReceptacleProperties,
		String key
		)
		throws LegacyConnectionException,
			RepositoryCacheException,
			MessageException,
		    FatalCommunicationException

		{
		logger.debug("deleteMessage(key)");
		if( !( myDelegate instanceof LegacyWorker.Browsable)) 
			{
			throw new LegacyConnectionException("Unable to call a browsable deleteMessage with a non browsable LegacyWorker");
			}

	    if (needsSynchronization)
		    {
		    synchronized (myUnderlyingDataLock)
			    {
			    if (myDelegate == null)
				    {
				    doOpen ();
				    }

			    if (myDelegate == null)
				    {
				    throw new LegacyConnectionException
					    (
					    "Unable to open underlying resource"
					    );
				    }

                ((LegacyWorker.Browsable)myDelegate).deleteMessage (key, myReceptacleProperties);
			    }
		    }
	    else
		    {
		    //  Either the underlying delegate does not care to protect
		    //  itself from concurrent access
		    //  or the connection has not yet been opened.  In either case,
		    //  if we synchronize to deal with the latter, we *must* set
		    //  needsSynchronization correctly
		    synchronized (myUnderlyingDataLock) {
			    if (myDelegate == null) {
				    doOpen ();
			    }
		    }
		    if (myDelegate == null) {
			    throw new LegacyConnectionException
				    (
				    "Unable to open underlying resource"
				    );
		    }

            ((LegacyWorker.Browsable)myDelegate).deleteMessage (key, myReceptacleProperties);
		    }
	    }

	public
	boolean
	isInError
		(
		)
		{
		// Like canGetDepth, throws NullPointerException when no delegate is open.
		return myDelegate.isInError();
		}
	}
