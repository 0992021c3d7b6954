/*
 * Moves messages over a MeridianSocket whose implementation class is named in the connector
 * properties. open must run first: it reads the host, port, server flag and class name from the
 * LegacyProperties, creates the class by reflection and opens it. getMessage, putMessage and depth
 * then pass through to that socket, with a MessageTransformer converting between text buffers and
 * Message objects. The worker reports itself as not concurrent, not XA and never in error.
 */
package com.oblatro.meridian.runtime.receptacle.legacy.socket;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.receptacle.legacy.LegacyConnectionException;
import com.oblatro.meridian.runtime.receptacle.legacy.LegacyProperties;
import com.oblatro.meridian.runtime.receptacle.legacy.LegacyWorker;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.receptacle.MeridianSocket;
import com.oblatro.meridian.userapi.receptacle.ReceptacleProperties;

import javax.resource.ResourceException;

import org.apache.log4j.Logger;

public class SocketWorker implements LegacyWorker{
    public static final String _revision = "$Id: SocketWorker.java,v 1.12.42.1 2011-02-18 15:13:01 userthree Exp $";
    private static Logger logger = Logger.getLogger(SocketWorker.class.getName());
    /**
     * Property keys that match the names SocketLegacyManagedConnectionFactory uses when it stores
     * its settings.
     */
    public static final String CON_PORT = "Port";

    public static final String CON_HOST = "Host";

    public static final String IS_SERVER = "IsServer";

    public static final String MER_SOCK_IMPL_CLASS = "MeridianSocketImplClass";

    private String host = null;
    private int port;
    private boolean isServer = false;
    private MeridianSocket meridianSocket = null;
    private String merSockImplClass = null;
    private String misc = null;
    private String msgFormat;
    private int msgHeader;
    private String msgType;

    private LegacyProperties connnectorProps;

    private void setProperties(LegacyProperties connectorProperties) throws LegacyConnectionException {

        logger.debug("setProperties(): connectionProperties passed in to SocketWorker");

        connnectorProps = connectorProperties;
    }

    public void open(LegacyProperties connectionProperties) throws LegacyConnectionException {
        setProperties(connectionProperties);
        logger.info("Entering SocketWorker.open()");

        host = connnectorProps.getPropertyValue(CON_HOST);
        logger.debug("Host is: " + host);
        // The port is required. For example, "5000" becomes 5000, while a non-numeric value makes
        // parseInt throw NumberFormatException, which is not wrapped.
        String portVal = connnectorProps.getPropertyValue(CON_PORT);
        logger.debug("Port is: " + portVal);
        if (portVal == null) {
            throw new LegacyConnectionException("SocketWorker.open: No port specified");
        }
        port = Integer.parseInt(portVal);

        // The IsServer property must be present, because equals is called on the returned value.
        // Only "True", with that exact case, selects server mode.
        isServer = connnectorProps.getPropertyValue(IS_SERVER).equals("True");

        merSockImplClass = connnectorProps.getPropertyValue(MER_SOCK_IMPL_CLASS);
        logger.debug("MeridianSocketImpl class is: "+ merSockImplClass);
        if (merSockImplClass == null) {
            throw new LegacyConnectionException("SocketWorker.open: Did not find MeridianSocketImpl class from properties");
        }

        try {
            // The class needs a public no-argument constructor and must implement MeridianSocket.
            // A failing constructor, cast or open call falls into the general catch below.
            meridianSocket = (MeridianSocket)Class.forName(merSockImplClass).newInstance();
            meridianSocket.open(host, port, isServer, "");
        } catch (ClassNotFoundException cfe) {
            throw new LegacyConnectionException("SocketAdaptor.open: Class " + merSockImplClass + " not found in classpath",cfe);
        } catch (Exception e) {
            String nodeName = "TestNode";
            throw new LegacyConnectionException("SocketAdaptor.open: IntegrationFacadeImpl: " + nodeName +  ". An error occurred " +
                    "trying to create instance " +
                    "of class: " + merSockImplClass, e);
        }
    }

    public boolean allowsConcurrentAccess() {
        return false;
    }

    public void close() throws ResourceException {
    }

    /**
     * A null or empty buffer from the socket means there is no message, so null is returned
     * instead of a deserialised Message.
     */
    public Message getMessage(ReceptacleProperties props, MessageTransformer transformer) throws LegacyConnectionException, MessageException, RepositoryCacheException {

        Message msg = null;

        logger.info("getMessage(): Entering.");

        String buffer = meridianSocket.getMessage();

        if(buffer != null && !buffer.equals("")) {
            msg = transformer.deserialise(buffer);
            logger.info("getMessage(): Exiting");
            return msg;
        } else {
            return null;
        }
    }

    /**
     * Serialises the message to text and writes it to the socket; the full buffer is logged at
     * info level.
     */
    public void putMessage(Message message, ReceptacleProperties props, MessageTransformer transformer) throws LegacyConnectionException, DataTypeException, RepositoryCacheException, MessageException {
        logger.info("Entering putMessage()");
        String messageBuffer = transformer.serialise(message);
        logger.info("putMessage(): Have serialised message. Buffer = " + messageBuffer);
        meridianSocket.putMessage(messageBuffer);
        logger.info("Entering putMessage()");
    }

    public int depth(ReceptacleProperties props) throws LegacyConnectionException, RepositoryCacheException {
        int depth = 0;
        depth = meridianSocket.depth();
        return depth;
    }

    public boolean isXAResource()
    {
      return false;
    }

    public boolean canGetDepth() {
        return false;
    }

    public void initialiseMode(ReceptacleProperties receptacleProperties)
    {
    }

    public boolean isInError()
    {
        return false;
    }


}
