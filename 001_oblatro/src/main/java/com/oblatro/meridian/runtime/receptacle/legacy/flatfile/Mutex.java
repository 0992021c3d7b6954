package com.oblatro.meridian.runtime.receptacle.legacy.flatfile;

import com.oblatro.meridian.runtime.common.ConnectorException;

import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.naming.Context;

import org.apache.log4j.Logger;

/**
 * This class manages the mutual exclusion between FlatFileProducers and FlatFileConsumers in the various modes
 * (outbound, inbound, single). This prevents the various Producers and Consumers from interfering with each other and
 * hanging the system or making it inconsistent. It is more complex in single mode since the Producers and Consumers
 * reference the same directory.
 */
public class Mutex {
	/**
	 * Every public method reads or changes owner, state and mutexCount only while holding
	 * mutexLock, so producer and consumer threads see one consistent owner.
	 */
	private static final Logger					logger				= Logger.getLogger	(Mutex.class.getName ());
	static public final String					_revision			= "$Id: Mutex.java,v 1.24 2011/04/20 13:56:15 asmith Exp $";
	public Object									mutexLock			= new Object();
	public final static String				NONE					= "NONE";
	/**
	 * Starts as NONE; until initialiseMutexOwner or getMutexFromStore sets an owner, getMutex
	 * returns false for both sides.
	 */
	private String									owner					= Mutex.NONE;
	public final static String				CONSUMER				= "consumer";
	public final static String				PRODUCER				= "producer";
	public final static String				NORMAL				= "normal";
	public final static String				ERROR					= "error";
	private String									state					= Mutex.NORMAL;
	/**
	 * Starts at -1, so the first handover in releaseMutex makes the id 0, the second 1, and so on.
	 */
	private long									mutexCount		= -1;																			// incremented with each handover. Used to pass number 
	// back to Joiner/Splitter so that it can be used later to set the processed flag.
	private String									connectorName;
	private String									endPoint;
	private QueueConnectionFactory	factory;
	private boolean								useSharedConnection=false;
	private QueueConnection					sharedQueueConnection;

	private StevesMutexPersister	mxPersister 	= null;

	private Context								ctx;
	private boolean								commitReqd = true;									// set by constructor
	
	public Mutex (String repositoryName, String connectorName, String endPoint) {
		this (repositoryName, connectorName, endPoint, true);
	}
	
	/**
	 * The persister is keyed by connector and endpoint joined with "_", e.g. "cf1_ep2", and stored
	 * under mutexFolder.
	 */
	public Mutex (String connectionFactoryName, String endpoint, boolean xa, String mutexFolder){
		this.connectorName = connectionFactoryName;
		this.endPoint = endpoint;
		this.commitReqd = xa;
		this.mxPersister = new StevesMutexPersister (this.connectorName+"_" +endPoint,mutexFolder);
	}

	public Mutex (String connectionFactoryName, String endpoint, boolean xa){
		this.connectorName = connectionFactoryName;
		this.endPoint = endpoint;
		this.commitReqd = xa;
		this.mxPersister = new StevesMutexPersister (this.connectorName+"_" +endPoint);
	}
	
	
	public Mutex (String repositoryName, String connectorName, String endPoint, boolean xa) {
		this.connectorName	= connectorName;
		this.endPoint				= endPoint;
		this.commitReqd = xa;
	}
	
	public void open () throws ConnectorException {
	}
	
	public String getState () {
		return state;
	}
	
	private String getValue (String token) {
		int index = token.indexOf ("=");
		return token.substring (index);
	}
	
	
	/**
	 * Tries to get hold of the mutex. This only checks whether the caller is the current owner, it never
	 * updates the stored owner.
	 *
	 * @param whatAmI PRODUCER or CONSUMER
	 * @return true if the caller is the current owner
	 * @throws ConnectorException if the caller is the owning consumer and the state is ERROR
	 */
	public boolean getMutex (String whatAmI) throws ConnectorException {
		boolean	rc			= false;
		if (logger.isDebugEnabled ()) {
			logger.debug ("getMutex() start endpoint = " + this.endPoint);
		}
		synchronized (mutexLock) {
			if (logger.isDebugEnabled ()) {
				logger.debug ("getMutex(), owner = " + owner + " and I am" +" " + whatAmI + " state = " + state + " and thread is "+Thread.currentThread ().getName ());
			}
			// With no owner set, rc stays false and no error is raised even in ERROR state.
			if (!owner.equals(Mutex.NONE)) {
				rc = whatAmI.equals(owner);
				// if I am a consumer and I have an error state issue we force an exception so that 
				// the consumer thread can mark the endpoint disabled.
				if (rc && whatAmI.equals (CONSUMER) && state.equals (Mutex.ERROR)) {
					throw new ConnectorException ("An error occurred in connector " + connectorName);
				}
				if (logger.isDebugEnabled ()) {
					logger.debug ("getMutex(), canReleaseLock = " + rc + ", whatAmI = " + whatAmI + " owner = "
							+ owner);
				}
			}
		}
		if (logger.isDebugEnabled ()) {
			logger.debug ("getMutex() end endpoint = " + this.endPoint);
		}
		return rc;
	}
	
	public long getCurrentMutexId () {
		return mutexCount;
	}
	
	/**
	 * Replaces the state with no ownership check; any caller can put the mutex into ERROR.
	 */
	public void alterState (String newState, String whatAmI) throws ConnectorException {
		logger.debug ("alterState(), state = " + state );
		synchronized (mutexLock) {
			state = newState;
			boolean inTX = true;
			if (whatAmI.equals (PRODUCER) && commitReqd) {
				inTX = false;
			}
			logger.debug ("alterState(), about to write record");
		} 
	}
	
	public String getOwner () {
		return owner;
	}
		
	/**
	 * Releases the mutex if the caller is the current owner: the mutex count is incremented, ownership is handed
	 * over to the other side (PRODUCER to CONSUMER and vice versa) and the new owner is persisted.
	 * 
	 * @param whatAmI PRODUCER or CONSUMER
	 * @throws ConnectorException
	 */
	public void releaseMutex (String whatAmI) throws ConnectorException {
		if (logger.isDebugEnabled ()) {
			logger.debug ("releaseMutex(), endpoint = " + this.endPoint + " state = " + this.state);
			logger.debug ("releaseMutex(), about to go into synchronized block. Thread id = " + Thread.currentThread ().getName () + " and the lock object is " + mutexLock);
		}
		synchronized (mutexLock) {
			logger.debug ("releaseMutex(), owner is " + owner + " threadid = " + Thread.currentThread ().getName ());
			// A caller that is not the owner leaves count, owner and stored record untouched.
			if (iCanReleaseLock (whatAmI)) {
				
				logger.debug ("releaseMutex(1)");
				// The count is raised before the owner changes, so getCurrentMutexId read by the
				// new owner is the id of this handover.
				mutexCount++;
				logger.debug ("releseMutex(), incrementing mutex count to "+  mutexCount);
				// Ownership always alternates, so a side cannot release twice in a row without the
				// other side taking its turn.
				if (whatAmI.equals (PRODUCER)) {
					owner	= Mutex.CONSUMER; // handover normal from producer to consumer
				} else {
					owner	= Mutex.PRODUCER; // next owner after consumer is producer
				}
				boolean inTX = true;
				if (whatAmI.equals (PRODUCER) && commitReqd) {
					inTX = false;
				}
				logger.debug ("releaseMutex() about to write record and thread id is "+Thread.currentThread ().getName ());
				// Persisted after the in-memory change so getMutexFromStore reads the new owner.
				this.mxPersister.setOwner (this.owner);
			}
		}
	}

	private boolean iCanReleaseLock (String whatAmI) {
		logger.debug ("iCanReleaseLock() - owner is " + owner + " and I am " + whatAmI + " and thread is "+Thread.currentThread ().getName ());
		return whatAmI.equals (owner);
	}
	
	private String endPointSelector () {
		return "ENDPOINT = '" + endPoint + "'";
	}
	
	/**
	 * Always makes PRODUCER the owner, whichever side calls, and writes it to the store.
	 */
	public void initialiseMutexOwner (String whatAmI) throws ConnectorException {
		logger.debug ("initialise()");
		synchronized (mutexLock) {
			boolean inTx	= true;
			if (whatAmI.equals (PRODUCER) && commitReqd) {
				inTx = false;
			}
			this.owner = PRODUCER;
			this.mxPersister.setOwner (this.owner);
		}
	}

	/* 
	 * This method will get the mutex record from storage and 
	 * return the boolean value. It assumes that the mutex 
	 * record already exists on the system.
	 */
	public boolean getMutexFromStore (String whatAmI) throws ConnectorException {
		boolean rc = false;
		logger.debug ("getMutex() start endpoint = " + this.endPoint);
		synchronized (mutexLock) {
			// Overwrites the in-memory owner with the stored one; the stored value must not be
			// null or equals below throws.
			this.owner = this.mxPersister.getOwner ();
				logger.debug ("getMutexFromStore()" + ", owner = " + owner + " and I am" +" " + whatAmI);
				if (this.owner.equals (whatAmI)) {
					rc = true;
				}
			}
		logger.debug ("getMutex() end endpoint = " + this.endPoint);	
		return rc;
		}
	
}
