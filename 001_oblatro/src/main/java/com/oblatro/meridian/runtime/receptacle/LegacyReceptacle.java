/*
 * Adapts a JCA CCI resource adapter to the receptacle interface. open() looks up the
 * ConnectionFactory once, using the node's Connector and EndPoint properties. Every later
 * operation then runs the same three steps: getConnection() opens a LegacyConnection into the
 * shared myConnection field, a single call is made on it, and releaseConnection() closes it and
 * clears the field. Each get, put or browse builds its own MessageTransformer from
 * msgTransformerProps and hands it to the connection for conversion. open() must have set cf
 * before any of these operations can get a connection.
 */
package com.oblatro.meridian.runtime.receptacle;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.repository.loader.RepositoryLoaderException;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.runtime.message.NoMessageDefinitionException;
import com.oblatro.meridian.runtime.receptacle.legacy.LegacyConnection;
import com.oblatro.meridian.runtime.receptacle.legacy.LegacyConnectionException;
import com.oblatro.meridian.shared.CommunicationException;
import com.oblatro.meridian.shared.ContextException;
import com.oblatro.meridian.shared.FatalCommunicationException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.receptacle.Receptacle;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.resource.ResourceException;
import javax.resource.cci.ConnectionFactory;

import org.apache.log4j.Logger;

/**
 * Receptacle implementation for legacy connectors, based on the TimerReceptacle class.
 */
public class LegacyReceptacle  
extends TimerReceptacle 
implements Referenceable,Receptacle.Browsable
{

	/** RCS Revision info */
	public static final String _revision = "$Id: LegacyReceptacle.java,v 1.26.32.1.2.1 2011-03-30 11:43:15 devuser1 Exp $";

	/** a connection to the legacy connection store */
        protected volatile LegacyConnection myConnection = null;
	protected String jndiNameOfResourceAdapter = null;
	private Logger logger = Logger.getLogger(LegacyReceptacle.class.getName());
	
	/** resource adaptor connection factory */
	protected ConnectionFactory cf = null;
    
	/**
	 * Constructor required for dynamic loading
	 */
	public LegacyReceptacle() {
	}


	/**
	 * Initialise the node.
	 *
	 * Looks up the connection factory for the configured connector and end point.
	 * Failures are logged and not rethrown.
	 *
	 * @exception ContextException
	 * @exception NoMessageDefinitionException
	 * @exception RepositoryCacheException
	 * @exception RepositoryLoaderException
	 * @exception FatalCommunicationException
	 */
	public void open() throws CommunicationException, ContextException,
   NoMessageDefinitionException, RepositoryCacheException, RepositoryLoaderException, FatalCommunicationException {
		// Every exception and Throwable is caught below and only logged, so a failed lookup never
		// reaches the caller; cf then keeps whatever value it had before.
		try
		{
			logger.debug("In open()");
			Context nc = new InitialContext();
			logger.debug("open() - got initial context: " + nc);
			// The entry dump only writes to the debug log; the lookup itself reads just the two
			// keys below.
			Set s = properties.getProperties().entrySet();
			logger.debug("open() - got properties entry set");
			Iterator iter = s.iterator();
			logger.debug("open() - about to iterate");
			while (iter.hasNext())
			{
				Map.Entry entry = (Map.Entry)iter.next();
				logger.debug("Entry: " + entry.getKey() + " value = " + entry.getValue());
			}
			
			String connectorName = properties.getProperty("Connector");
			String endPointName = properties.getProperty("EndPoint");
			// The factory is resolved through the receptacle context rather than through the
			// InitialContext built above, which this method does not use after logging it.
			cf = receptacleContext.getLegacyConnector(connectorName, endPointName);
			
			
			logger.debug("open() - got connection factory: " + cf + " for connectorName" + " "+ connectorName +" and endpoint name "+ endPointName);
			
		}
		catch (Exception e)
		{
			logger.error("Unable to open receptacles connector for node " + nodeName, e);
		}
		catch (Throwable t)
		{
			logger.error("Unable to open receptacles connector for node " + nodeName, t);
		}
		finally
		{
			logger.debug("open() - finally");
		}
	}

	/*
	** Obtains a connection from the factory, passes it the receptacle properties and opens it.
	*/
	protected void getConnection() throws ReceptacleException, LegacyConnectionException, FatalCommunicationException
	{
		try
		{
			// The cast assumes the resource adapter behind this factory hands out LegacyConnection
			// instances; a ResourceException is wrapped in a ReceptacleException and leaves
			// myConnection unchanged.
			myConnection = (LegacyConnection)cf.getConnection();
		}
		catch (ResourceException e)
		{
			logger.error("Error getting connection", e);
			throw new ReceptacleException(e);
		}
		logger.debug("getConnection() - myConnection = " + myConnection);
		// The connection receives this node's receptacle properties first, and only then are
		// initialiseMode() and open() called, in that order.
		myConnection.setReceptacleProperties(this.properties );
		logger.debug("getConnection() about to initialise node");
		myConnection.initialiseMode();
		myConnection.open();

		logger.debug("getConnection() - connection opened");
	}

	/**
	 * Accepts a raw string but sends nothing; it only logs an error.
	 */
	public void putMessage(String msg)
	{
		logger.error("Unimplemented method putMessage(string) called");
	}

	/**
	 * Both depth capability flags are fixed at false, whatever depth() below is able to do.
	 */
	public boolean getDepthAvailable()
	{
		return false;
	}

	public boolean canGetDepthQuickly()
	{
		return false;
	}

	/**
	 * The field is set to null only after close() succeeds; if close() fails, the
	 * ResourceException is wrapped in a LegacyConnectionException and the field keeps the old
	 * connection.
	 */
	protected void releaseConnection() throws LegacyConnectionException
  {
    try {
    	logger.debug("releaseConnection)");
    	myConnection.close();
    	myConnection = null;
    } catch (ResourceException re) {
    	throw new LegacyConnectionException("Error closing Legacy Resource", re);
    }
 	}

	/**
	 * Opens a fresh connection just to read the count, then closes it before returning.
	 */
	public int depth() throws ReceptacleException, CommunicationException, RepositoryCacheException, FatalCommunicationException
	{
		getConnection();
		int depth = myConnection.depth();
		releaseConnection();
		return(depth);
	}

	/**
	 * Returns whatever the connection yields, including null when no message is available; in
	 * either case the connection is released before returning.
	 */
	public Message getMessage() throws RepositoryCacheException, MessageException, ReceptacleException, CommunicationException, FatalCommunicationException
	{
		logger.debug("getMessage, getting connection");
		getConnection();
		
		// get the Meridian Message
		  Message meridianMessage = null;
		  // A new transformer is built for each call from the shared transformer properties, so
		  // calls do not share transformer state.
		  MessageTransformer messageTransformer = new MessageTransformerImpl(msgTransformerProps);
			meridianMessage = myConnection.getMessage( messageTransformer);
			if (meridianMessage != null)
			{
				logger.info("getMessage():  meridianMessage: " + meridianMessage.getMessageName());
			}
  	releaseConnection();
  	return meridianMessage;
  	
	}
	
  /**
   * Returns the same Message object that was passed in, not a reply from the connection.
   */
  public Message putMessage(Message msg) throws RepositoryCacheException, MessageException, ReceptacleException,CommunicationException,
  FatalCommunicationException
  {
  	logger.debug("putMessage()");
  	getConnection();
  	// put the Meridian Message
  	MessageTransformer messageTransformer = new MessageTransformerImpl(msgTransformerProps);
  	myConnection.putMessage(msg, messageTransformer);
  	releaseConnection();
  	return msg;
  }

  
  /**
   * Returns null, so this receptacle offers no JNDI Reference for binding.
   */
  public Reference getReference()
  throws NamingException
  {

  	logger.debug("getReference(): about to return null.");
  	return null;
  }


	/* Gets the message identified by the given key from the connection.
	 */
	public Message getMessage(String key)
	throws RepositoryCacheException, MessageException, ReceptacleException, CommunicationException, FatalCommunicationException
	{
		// Same open, call, close sequence as getMessage(), except the key is passed on to the
		// connection so a particular message is selected.
		getConnection();
		Message meridianMessage = null;

		MessageTransformer messageTransformer = new MessageTransformerImpl(msgTransformerProps);
		meridianMessage = myConnection.getMessage(messageTransformer, key);
		if (meridianMessage != null)
		{
			logger.info("getMessage():  meridianMessage: " + meridianMessage.getMessageName());
		}
			releaseConnection();
			return meridianMessage;
	}


	  /**
	   * Browse the connection for the message identified by the given key.
	   *
	   * @param key Selects which message the browsing method should return
	   * @return the Message found, or null
	   * @exception MessageException If an error occurs parsing the message.
	   **/
	  public Message browseMessage(String key)
		throws  RepositoryCacheException, MessageException, ReceptacleException,
		CommunicationException, FatalCommunicationException
	  {

	  	getConnection();
	  	Message meridianMessage = null;
	  	MessageTransformer messageTransformer = new MessageTransformerImpl(msgTransformerProps);
	  	// The connection's browse call is used here instead of its get call, with the key choosing
	  	// the message.
	  	meridianMessage = myConnection.browseMessage(messageTransformer, key);
		  if (meridianMessage != null)
		  {
		  	logger.info("getMessage():  meridianMessage: " + meridianMessage.getMessageName());
		  }
		  
			releaseConnection();
			return meridianMessage;
	  }
	  

	  /**
	   * Browse the connection for the message identified by the given key.
	   * The queue name is not used.
	   *
	   * @param key Selects which message the browsing method should return
	   * @return the Message found, or null
	   * @exception MessageException If an error occurs parsing the message.
	   **/
	  public Message browseMessage(String queueName, String key)
		throws  RepositoryCacheException, MessageException, ReceptacleException,
		CommunicationException, FatalCommunicationException
	  {

	  	getConnection();
	  	Message meridianMessage = null;
	  	MessageTransformer messageTransformer = new MessageTransformerImpl(msgTransformerProps);
	  	meridianMessage = myConnection.browseMessage(messageTransformer, key);
		  if (meridianMessage != null)
		  {
		  	logger.info("getMessage():  meridianMessage: " + meridianMessage.getMessageName());
		  }
		  
			releaseConnection();
			return meridianMessage;
	  }
	  
	  
		/* Not supported; always returns null.
		 */
		
		public List browseContents(int offset, int count)
		throws  RepositoryCacheException, MessageException, ReceptacleException, CommunicationException, FatalCommunicationException {
			return null;
		}
	  
  public List browseMessages(int offset, int count)
  	throws  RepositoryCacheException, MessageException, ReceptacleException, CommunicationException, FatalCommunicationException
  {
	    // The list comes straight from the connection, windowed by offset and count, and may be
	    // null if the connection returns null.
	    getConnection();
	    List meridianMessages = null;
	    MessageTransformer messageTransformer = new MessageTransformerImpl(msgTransformerProps);
	    meridianMessages = myConnection.browseMessages(messageTransformer, offset, count);

		releaseConnection();
		return meridianMessages;
  }
  
   /**
   * Deletes the message identified by the given key; errors are printed, not rethrown.
   * 
   * @see com.oblatro.meridian.runtime.receptacle.legacy.LegacyConnection#deleteMessage(java.lang.String)
   */
	public void deleteMessage(String key)
	{
  	// Only the five exception types listed below are caught here.
  	try {
			getConnection();
			myConnection.deleteMessage(key);
			releaseConnection();
		} catch (ReceptacleException e) {
			e.printStackTrace();
		} catch (LegacyConnectionException e) {
			e.printStackTrace();
		} catch (FatalCommunicationException e) {
			e.printStackTrace();
		} catch (RepositoryCacheException e) {
			e.printStackTrace();
		} catch (MessageException e) {
			e.printStackTrace();
		}
	}

    	/**
    	 * No endpoint string is exposed for this receptacle.
    	 */
    	public String getEndpoint()  {   return null;  }


	/**
	 * These lifecycle methods delegate unchanged to TimerReceptacle.
	 */
	public String resumeListening() {
		return super.resumeListening();
	}

	public String suspendListening() {
		return super.suspendListening();
	}

	public String suspendNodewithErrorNotification() {
		return super.suspendNodewithErrorNotification();
	}

	public String startListening() {
		return super.startListening();
	}

	public String stopListening() {
		return super.stopListening();
	}

    /**
     * Returns null without consuming anything for the given thread number.
     */
    public String listenAndConsume(int threadNumber) throws Exception {
        return null;
    }
	

	
	
}
