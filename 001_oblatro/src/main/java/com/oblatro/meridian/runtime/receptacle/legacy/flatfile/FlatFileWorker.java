/*
 * Routes each receptacle operation (get, put, browse, depth, delete) to a per-endpoint
 * ConnectionState held in a static ConnectionStateCache that every instance shares, by calling
 * that state's initialiseMode with a mode code. open must run first. It reads the connector ID,
 * strips the repository package prefix and loads the connector's property sets from
 * RepositoryCache. It then creates or refreshes one state per endpoint, and each endpoint needs a
 * temporary directory. The get and browse methods return null after switching mode, depth returns
 * 0, and killThreads uninitialises every cached state.
 */
package com.oblatro.meridian.runtime.receptacle.legacy.flatfile;

import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.message.UnparsableMessageException;
import com.oblatro.meridian.runtime.receptacle.legacy.LegacyConnectionException;
import com.oblatro.meridian.runtime.receptacle.legacy.LegacyHelper;
import com.oblatro.meridian.runtime.receptacle.legacy.LegacyProperties;
import com.oblatro.meridian.runtime.receptacle.legacy.LegacyWorker;
import com.oblatro.meridian.shared.FatalCommunicationException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.receptacle.ConnectorInfo;
import com.oblatro.meridian.userapi.receptacle.PropertySet;
import com.oblatro.meridian.userapi.receptacle.ReceptacleProperties;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.resource.ResourceException;

import org.apache.log4j.Logger;

public class FlatFileWorker implements LegacyWorker,LegacyWorker.Browsable,HasThreads {
  
  public static final String _revision = "$Id: FlatFileWorker.java,v 1.47 2008/11/18 12:56:37 devuser Exp $";
  
  /**
   * Mode codes passed to ConnectionState.initialiseMode to say which operation an endpoint is
   * about to serve; modeAsString turns them back into names for logging.
   */
  public static final int UNINITIALISED = 100;
  public static final int GET_MESSAGE = 501;
  public static final int PUT_MESSAGE = 502;
  public static final int BROWSE_MESSAGE = 503;
  public static final int GET_DEPTH = 504;
  public static final int DELETE_MESSAGE = 505;
  
  private static final int DELIMITED = 1;
  private static final int FIXED_BLOCK = 2;
  private static final int EMBEDDED_LENGTH = 3;
  private static final int EXTERNAL = 4;
  
  
  private RepositoryCache repCache = null;
  
  /**
   * Static, so states created by one worker are seen by every other; entries are registered by
   * setupState under the key connector + "." + endpoint.
   */
  private static ConnectionStateCache stateCache = new ConnectionStateCache();
  
  public static transient Logger logger = Logger.getLogger(FlatFileWorker.class.getName());
  
  private static final char hexCharArray[] = {
    '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd',
    'e', 'f'};
  
  private LegacyProperties myProps = null;
  
  /**
   * Guarded by openedLock so the endpoint setup in open runs at most once per worker instance,
   * even when open is called again or from several threads.
   */
  private boolean opened = false;
  private Object openedLock = new Object();
  
  /**
   * Holds the full ConnectorUID only briefly during open, then the name with the repository
   * package prefix removed; that shorter form names new states and temp directories.
   */
  private String connectorName;
  
  /**
   * Returns null for any code not listed above, so modeAsString(999) gives null and callers that
   * log the result will print "null".
   */
  public static String modeAsString(int mode)  {
    String rc = null;
    switch (mode) {
      case UNINITIALISED :
        rc = "UNINTIALISED";
        break;
      case GET_MESSAGE:
        rc = "GET_MESSAGE";
        break;
      case PUT_MESSAGE:
        rc = "PUT_MESSAGE";
        break;
      case BROWSE_MESSAGE:
        rc = "BROWSE_MESSAGE";
        break;
      case GET_DEPTH:
        rc = "GET_DEPTH";
        break;
      case DELETE_MESSAGE:
        rc = "DELETE_MESSAGE";
        break;
      default:
        break;
    }
    return rc;
  }
  
  public boolean canGetDepthQuickly(){
    return false;
  }
  
 	public boolean getDepthAvailable(){
  	return true;
 	}
  
  @Override
  public void killThreads() {
    // Because stateCache is static, this uninitialises the states of every connector in the
    // process, not only those this worker set up.
    logger.debug("killThreads(): about to stop joiner threads for all connectors ");
    stateCache.uninitConnectionStates();
  }
  
  @Override
  public void close() throws ResourceException {
    // Only logs; the states registered in the static cache stay there after close.
    logger.debug("close(): this = "+this.toString());
  }
  
  
  public void initialiseMode(ReceptacleProperties props, int mode) throws LegacyConnectionException, FatalCommunicationException {
    // Passing a null state makes the other overload look the state up by connector and endpoint.
    initialiseMode(props, null, mode);
  }
  
  public void initialiseMode(ReceptacleProperties props, ConnectionState state, int mode) throws FatalCommunicationException, LegacyConnectionException {
    String endpoint = props.getProperty("EndPoint");
    String connectorname = props.getProperty("Connector");
    // Key format matches setupState, e.g. Connector "Orders" and EndPoint "In" give "Orders.In".
    String key = connectorname+"."+endpoint;
    logger.debug("initialiseMode(), connector = "+connectorname+" endpoint = "+endpoint+" state = "+state+ " for this object "+this);  
    // A caller that already holds a state skips the lookup; otherwise the state must have been
    // registered by open for this key before any mode can be set.
    if (state == null) {                   
      logger.debug("initialiseMode(), stateCache is "+stateCache+" looking for state with key "+key);
      ConnectionState currentState = stateCache.getState(key);
      logger.debug("initialiseMode(), currentState is "+currentState+" and this is "+this+" and state cache is "+stateCache);
      currentState.initialiseMode(props, mode);
    } else {
      state.initialiseMode(props, mode);
    }
  }  
        
  @Override
  public void open (LegacyProperties connectionProperties) throws LegacyConnectionException {
    // Runs before the lock, so myProps is replaced on every call even when the endpoints were
    // already set up by an earlier open.
    setProperties(connectionProperties);
    logger.debug("open(): this = "+this.toString());
    synchronized (openedLock) {
      if (!opened) {
        opened = true;
        
        connectorName = myProps.getPropertyValue("ConnectorUID");
        
        logger.debug("open(), connectorName = "+connectorName);
                // Get a list of all the endpoints, and check that the
                // each one has a valid temporary directory attribute.
                // If the directory doesn't exist, create it.
        Collection propertySets = null;
        try {
          repCache = RepositoryCache.getInstance();
          String packageName = repCache.getPackageName();
          // Drops the package name plus one separator character, e.g. package "pkg" and UID
          // "pkg.Orders" give "Orders"; the UID must be longer than the package name, otherwise
          // substring throws.
          String connectorNameNoRepository = connectorName.substring(packageName.length()+1);
          connectorName = connectorNameNoRepository;
          logger.debug("open(), short connector name = "+connectorNameNoRepository);
          ConnectorInfo info = repCache.getConnectorInfo(connectorNameNoRepository);
          propertySets = info.getPropertySets();
        } catch (RepositoryCacheException e) {
          // Repository failures are wrapped so callers only deal with LegacyConnectionException.
          throw new LegacyConnectionException(e);
        }
        Iterator iter = propertySets.iterator();
        logger.debug("open(), about to setup endpoints");  
        // Each property set describes one endpoint; its parameters are only logged here, and
        // setupState does the real work.
        while (iter.hasNext()) {
          Object obj = iter.next();
          PropertySet propSet = (PropertySet) obj;         
          HashMap map = propSet.getParams();
          Iterator entryIter = map.entrySet().iterator();
          logger.debug("open(), have new prop set");
          while (entryIter.hasNext()) {
            Object entryObj = entryIter.next();
            Map.Entry entry = (Map.Entry)entryObj;         
            logger.debug("open(), property set property key "+entry.getKey()+" value "+entry.getValue());
          }
          String name = propSet.getName();
          logger.debug("open() for connector "+connectorName+", about to setup endpoint "+name+ " and this object is "+this+" and state cache is "+stateCache);
          setupState(name,propSet);
        }                  
        logger.debug("open(), created endpoints");
      }
    }
  }
  
  /**
   * Reuses the state already cached under the property set's connector and the endpoint name,
   * creating and registering one only when none exists. Names and legacy properties are set only
   * on creation, while the property set and temp directory are refreshed on every call.
   */
  private void setupState(String endpoint, PropertySet propSet) throws LegacyConnectionException {                
    String connector = propSet.getConnector();
        String key = connector+"."+endpoint;                
    ConnectionState state = stateCache.getState(key);
    if (state == null) {
      logger.debug("setupState(): creating new state with key "+key);
      state = new ConnectionState();
      state.setConnectorName(connectorName);
      state.setEndPointName(endpoint);
      stateCache.addState(key,state);
      state.setLegacyProperties(myProps);
    }                    
    state.setPropertySet(propSet);
    // The directory comes from the endpoint's "TempDir" parameter; setupTempDir is given
    // connectorName_endpoint as its label.
    state.setTempDirName(propSet.getParam("TempDir"));
    state.setupTempDir(connectorName+"_"+endpoint);
    logger.debug( "open(): tempDirName = "+ state.getTempDirName());
    // The check comes after setupTempDir and after the state was cached, so a missing or empty
    // TempDir fails open but leaves that state registered.
    if (state.getTempDirName() == null || state.getTempDirName().length() == 0) {
      throw new  LegacyConnectionException("No temporary directory specified for persisting data files for flat file endpoint "+connectorName+"_"+endpoint);
    }               
  }
  
  @Override
  public synchronized int depth(ReceptacleProperties props) throws LegacyConnectionException, FatalCommunicationException {
    logger.info("depth(), this  = "+this.toString());
    // The key here is built endpoint first, then connector. Whatever state is found, possibly
    // null, is passed on, and a null one makes initialiseMode look up connector.endpoint instead.
    // The result is always 0.
    String key = (String)props.getEndPoint()+"."+props.getConnector();
    ConnectionState currentState = stateCache.getState(key);
    initialiseMode(props,currentState,GET_DEPTH);
    return 0;
  }
  
  @Override
  public boolean isInError() {
    logger.debug("isInError(), connectorName = "+connectorName);                                                                                                         
    // Reports whether any cached state of any connector is in error, not just this worker's
    // connector.
    return stateCache.anyInError();
  }
  
  /**
   * Picks the temp file extension from the message's receptacle directives, tested in the order
   * close-after, close-before, discard; the first match wins. A message carrying both close-before
   * and discard gets ".bef". When directives are off, or none match, the result is ".ffa".
   */
  private String getTempFileSuffix(Message msg, ConnectionState state) {
    String suffix;
    if (state.getUseDirectives()) {
      Map directives = msg.getReceptacleDirectiveMap();
      logger.debug("getTempFileSuffix(): directives map contains "+directives.size()+" directives");  
      if (directives.containsKey("FlatFileCloseAfterMessage")) { 
        logger.debug ("putMessage(): Found directive close After in map");
        suffix = ".aft";
      } else if (directives.containsKey("FlatFileCloseBeforeMessage")) {
        logger.debug ("putMessage(): Found directive close Before in map");
        suffix = ".bef";
      } else if (directives.containsKey("FlatFileCloseAndDiscard")) {
        logger.debug ("putMessage(): Found directive Close and Discard in map");
        suffix = ".dis";
      } else {
        suffix = ".ffa";
      }
    } else {
      suffix = ".ffa";
    } 
    return suffix;
  }         
    
    
  public String browseMessage(String key, ReceptacleProperties props) throws LegacyConnectionException, FatalCommunicationException {
    // The key argument is not used; the call only switches the endpoint to browse mode and returns
    // null.
    String statekey = (String)props.getEndPoint()+"."+props.getConnector();  
    ConnectionState currentState = stateCache.getState(statekey);                  
    initialiseMode(props, currentState, BROWSE_MESSAGE);
    return null;
  }
  
  // This method is exposed through the receptacle view but should
  // never be called (although it can be if a really badly written
  // user application is written). If called, nothing will happen.
  @Override
  public synchronized void deleteMessage(String key, ReceptacleProperties props) throws LegacyConnectionException, FatalCommunicationException {
    String statekey = props.getConnector()+"."+(String)props.getEndPoint();
    ConnectionState currentState = stateCache.getState(statekey);
    initialiseMode(props, currentState, DELETE_MESSAGE);                      
  }
  
  private void setProperties(LegacyProperties connectionProperties) throws LegacyConnectionException {
    logger.info("setProperties: " + connectionProperties);
    // Only stores the reference; open reads ConnectorUID from it, and setupState hands it to each
    // newly created state.
    this.myProps = connectionProperties;
  }
   
  @Override
  public boolean allowsConcurrentAccess() {
    // False tells callers not to share this worker across concurrent operations, which matters
    // because the connection states are shared and mutable.
    return false;
  }
  
  @Override
  public Message getMessage(ReceptacleProperties props, MessageTransformer transformer) throws UnparsableMessageException, RepositoryCacheException, LegacyConnectionException, FatalCommunicationException {
    logger.debug ("getMessage Props = "+props);
    logger.info( "getMessage(props, transformer)");
    String statekey = props.getConnector()+"."+(String)props.getEndPoint();  
    ConnectionState currentState = stateCache.getState(statekey);                  
    // Only switches the endpoint's state to GET_MESSAGE; no message is read, and null is returned.
    initialiseMode(props, currentState, GET_MESSAGE);            
    logger.debug( "getMessage(), initialisedMode");
    return null;
  }
  
  @Override
  public void putMessage(Message message, ReceptacleProperties props, MessageTransformer transformer) 
    throws RepositoryCacheException, MessageException, LegacyConnectionException, FatalCommunicationException {
    logger.debug( "At start of putMessage and end point for node "+props.getNodeName()+" is "+props.getEndPoint());    
    String statekey = props.getConnector()+"."+(String)props.getEndPoint();      
    ConnectionState currentState = stateCache.getState(statekey);          
    // Unlike the other operations, the state is used directly here before initialiseMode, so one
    // must already be cached under connector.endpoint. A state opened for input rejects puts.
    if (currentState.getOpenForInput()) {
      throw new LegacyConnectionException("Can't put message because flat-file receptacle on node "+props.getNodeName()+" was opened for input");  
    }                
    initialiseMode(props, currentState, PUT_MESSAGE);
  }
  
  /**
   * Writes the whole text to the file, replacing any existing content because the streams are
   * opened without append. The text is encoded with the "CharacterSet" property, and an
   * IOException is rethrown as LegacyConnectionException.
   */
  private void writeMessage(String text, File file, ReceptacleProperties props) throws LegacyConnectionException {
    
    FileOutputStream outStream = null;
    try {
      logger.debug("About to write to "+file.getCanonicalPath());
      outStream = new FileOutputStream(file);
                /* if properties are null use default character set
                 */
      String charset=props.getProperty("CharacterSet");
      // A missing or empty CharacterSet falls back to UTF-8, so plain properties still produce a
      // readable file.
      if(charset==null || charset.length()==0)
        charset="UTF-8";
      FileOutputStream fos = new FileOutputStream(file); 
      java.io.BufferedWriter   fileWriter = new java.io.BufferedWriter(new java.io.OutputStreamWriter(fos,charset)); 
      fileWriter.write(text);
      fileWriter.flush();
      fileWriter.close();
    } catch (java.io.IOException e) {
      throw new LegacyConnectionException("Unable to write message",e);
    } finally {
      // Close failures are ignored so they cannot hide the write's own outcome.
      if (outStream != null) { try { outStream.close() ; } catch (java.io.IOException e ) { } }
    }
  }
  
  /**
   * Accepts every entry that is not a directory, without FreeFileFilter's read, write and
   * non-empty checks.
   */
  private class TransFileFilter implements FileFilter {
    
    @Override
    public boolean accept(File file) {
      return !file.isDirectory();
    }
  }
  
  @Override
  public boolean isXAResource() {
    return false;
  }
  
  @Override
  public boolean canGetDepth() {
    return true;
  }
  
  public LegacyHelper getLegacyHelper() throws LegacyConnectionException {
    // No helper is provided; callers get null.
    return null;
  }
  
  
  @Override
  public Message getMessage(ReceptacleProperties props, MessageTransformer transformer, String key) throws UnparsableMessageException, RepositoryCacheException, LegacyConnectionException, FatalCommunicationException {
    logger.debug( "getMessage Props = "+props);
    logger.debug( "getMessage(props, transformer, key)");
    String statekey = props.getConnector()+"."+(String)props.getEndPoint();  
    ConnectionState currentState = stateCache.getState(statekey);                  
    initialiseMode(props, currentState, GET_MESSAGE);            
    logger.debug( "getMessage(), initialised mode");
    return null;
  }
    
  @Override
  public Message browseMessage(ReceptacleProperties props, MessageTransformer transformer, String key) throws UnparsableMessageException, RepositoryCacheException, LegacyConnectionException, FatalCommunicationException {
    logger.debug( "browseMessage(): Props = "+props);
    logger.debug( "browseMessage): props, transformer, key");
    String statekey = props.getConnector()+"."+(String)props.getEndPoint();  
    ConnectionState currentState = stateCache.getState(statekey);                  
    initialiseMode(props, currentState, BROWSE_MESSAGE);            
    return null;
  }
    
  @Override
  public List browseMessages(ReceptacleProperties props, MessageTransformer transformer, int offset, int count) throws UnparsableMessageException, RepositoryCacheException, LegacyConnectionException, FatalCommunicationException {
    logger.debug( "browseMessages Props = "+props);
    logger.info( "browseMessages(props, transformer, offset,count)");
    String statekey = props.getConnector()+"."+(String)props.getEndPoint();  
    ConnectionState currentState = stateCache.getState(statekey);                  
    initialiseMode(props, currentState, BROWSE_MESSAGE);            
    return null;
  }
    
  @Override
  public List browseContents(ReceptacleProperties props, MessageTransformer transformer, int offset, int count) throws UnparsableMessageException, RepositoryCacheException, LegacyConnectionException, FatalCommunicationException {
    logger.debug( "browseContents Props = "+props);
    logger.info( "browseContents(props, transformer, offset,count)");
    String statekey = props.getConnector()+"."+(String)props.getEndPoint();  
    ConnectionState currentState = stateCache.getState(statekey);                  
    initialiseMode(props, currentState, BROWSE_MESSAGE);            
    return null;
  }
  
	/**
	 * Does nothing; modes only change through the overloads that take a mode code.
	 */
	@Override
		public void initialiseMode(ReceptacleProperties receptacleProperties)
			throws LegacyConnectionException, FatalCommunicationException {
	}
}
