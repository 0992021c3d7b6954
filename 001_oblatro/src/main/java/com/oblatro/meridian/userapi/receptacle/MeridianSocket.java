package com.oblatro.meridian.userapi.receptacle;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.receptacle.ReceptacleException;
import com.oblatro.meridian.runtime.receptacle.legacy.LegacyConnectionException;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.MessageException;

/**
 * All comms protocol implementations must implement this interface.
 */
public interface MeridianSocket
{
  /**
   * Sets encoding to be used, which may be platform-dependant
   * @param encoding Name of Java encoding scheme
   */
  public void setEncoding( String encoding );

  /**
   * Gets a Message from the input queue for processing.
   * @throws MessageException
   * @throws RepositoryCacheException
   * @throws LegacyConnectionException 
   */
  public String getMessage() throws MessageException,RepositoryCacheException, LegacyConnectionException;

  /**
   * Puts a Message on the output queue resulting from the processing of some input message.
   * @param message
   * @throws MessageException 
   * @throws RepositoryCacheException 
   */
  public void putMessage( String message ) throws MessageException, RepositoryCacheException;

  /**
   * @return Approximate number of messages waiting
   * @throws RepositoryCacheException 
   */
  public int depth() throws RepositoryCacheException;

  /**
   * Opens a connection to the specified IP address and port.
   * @param address IP network address for a remote host or network mask for a server
   * @param port Port number (probably between 0 and 65535)
   * @param blocking True for blocking mode (any other value assumed false). Not all protocols are guaranteed to block
   * @param encoding Name of Java encoding scheme
   * @throws MeridianException 
   */
  public void open( String address, int port, boolean blocking, String encoding ) throws MeridianException;

  /**
   * Closes connection.
   * @throws MessageException 
   * @throws RepositoryCacheException 
   * @throws ReceptacleException 
   * @throws LegacyConnectionException 
   */
  public void close() throws MessageException, RepositoryCacheException, ReceptacleException, LegacyConnectionException;

  /**
   * All comms protocol implementations must have the following interface.
   */
  public interface CommsProtocol
  {
	  /**
	   * Called at the server, beginning with the raw input as read from Socket
	   * @param serverInput String as read from Socket that should be processed. Never <B>null</B>.
	   * @return String result of filter operation. May be <B>null</B>.
	   */
	  public String processServerInput( String serverInput );

	  /**
	   * Called at the client, beginning with a file name received from server
	   * @param clientInput String nominally from server, as read from Socket that should be processed. Never <B>null</B>.
	   * @return String result of filter operation. May be <B>null</B>.
	   */
	  public String processClientInput( String clientInput );
  }
}
