/*
 * Stores, reads, browses and deletes messages in a database by delegating to a reader/writer class
 * that is chosen at open time from the datasource and connector type and loaded by reflection.
 * init keeps the namespace; open hands doOpen to a TxAwareTemplate, and doOpen checks the
 * Connector and Status properties, looks up the datasource, then creates, initialises and opens
 * the reader/writer on one connection. Each later operation takes a fresh connection from
 * dataSource, calls the matching reader/writer method and returns the connection in a finally
 * block. So open must succeed before any other call, since readerWriter and dataSource stay null
 * until then.
 */
package com.oblatro.meridian.runtime.receptacle.mmda;

import com.oblatro.meridian.devtools.timer.Benchmark;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.tx.TxAwareTemplate;
import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.message.MessageNotFoundException;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.runtime.message.NoMessageDefinitionException;
import com.oblatro.meridian.runtime.node.NodeConfig;
import com.oblatro.meridian.runtime.receptacle.ReceptacleException;
import com.oblatro.meridian.runtime.receptacle.database.DatabaseReceptacleException;
import com.oblatro.meridian.shared.CommunicationException;
import com.oblatro.meridian.shared.ContextException;
import com.oblatro.meridian.shared.FatalCommunicationException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.mmda.MmdaReaderWriterUtil;
import com.oblatro.meridian.userapi.receptacle.ConnectorInfo;
import com.oblatro.meridian.userapi.receptacle.Receptacle;
import com.oblatro.meridian.userapi.receptacle.ReceptacleProperties;
import com.oblatro.meridian.util.performance.MeridianBenchmark;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 * Receptacle that reads and writes messages through a database-specific
 * MmdaReaderWriter.
 * 
 */
public class MmdaReceptacle extends Receptacle implements Receptacle.Browsable, Receptacle.ErrorHandler {

    public static final String _revision = "$Id: MmdaReceptacle.java,v 1.16 2014-12-16 17:25:18 devuser2 Exp $";

    /**
     * Set only by doOpen; every data operation below delegates to it.
     */
    private MmdaReaderWriter readerWriter;

    private DataSource dataSource;

    private DataSource dataSourceNoXA;

    private Logger logger = Logger.getLogger(MmdaReceptacle.class.getName());

    private NamespaceBean myNameSpace;

    /**
     * Set true when the reader/writer class name contains "oracle" in any letter case; nothing
     * here resets it to false.
     */
    private boolean usingOracle;

    @Override
    public void init(NamespaceBean namespaceBean, NodeConfig nodeConfig) throws CommunicationException, FatalCommunicationException,
            RepositoryCacheException {
        super.init(namespaceBean, nodeConfig);
        // Kept for reader/writer init and for the benchmark lookup in putMessage.
        myNameSpace = namespaceBean;
    }

    @Override
    public void open() throws ContextException, CommunicationException, RepositoryCacheException, FatalCommunicationException {
        TxAwareTemplate template = AppContextManager.getBean(TxAwareTemplate.class);
        // The open work is not run directly but passed as a callback to the TxAwareTemplate bean
        // from AppContextManager.
        template.execute(() -> {
            doOpen();
        });
    }

    private void doOpen() throws ContextException, CommunicationException, RepositoryCacheException, FatalCommunicationException {
        logger.debug("Opening MMDA receptacle. IntegrationFacadeImpl: " + nodeName);

        ReceptacleProperties receptacleProps = getProperties();

        String connector = receptacleProps.getProperty("Connector");

        // The Connector property is required; its value is used for the connector info lookup and
        // for logging.
        if (connector == null) {
            throw new ReceptacleException(
                    "Cannot open MMDA receptacle for node: " + nodeName + " - Connector property not defined");
        }

        String nodeStatus = receptacleProps.getProperty("Status");

        // Map the configured status to its status code
        nodeStatus = StatusMapper.mapStatus(nodeStatus);

        // mapStatus returns null only when no Status is configured, so this default applies
        // exactly in that case.
        if (nodeStatus == null) {
            logger.warn("Message Status not configured for MMDA node " + nodeName + " - defaulting to 'U' (Unsent)");
            nodeStatus = "U";
        }

        // The datasource name is fixed here and does not depend on the Connector property.
        dataSource = receptacleContext.getManagedDataSourceConnector("jdbc/MessageManagerDB");
        logger.debug("open(), got datasource " + dataSource + " for name " + connector);

        if (dataSource == null) {
            throw new ReceptacleException("Could not lookup datasource in JNDI for node: " + nodeName);
        }

        // Get connectorInfo for this receptacle
        ConnectorInfo connectorInfo = receptacleContext.getConnectorInfo(connector);
        String connectorType = connectorInfo.getConnectorType();

        logger.debug("<<<<<===== MmdaReceptacle.open : ConnectorType = '" + connectorType + "'");

        String readerWriterClassName = MmdaReaderWriterUtil.getReaderWriterClassName(dataSource, connectorType);
        logger.debug("<<<<<===== MmdaReceptacle.open : readerWriterClassName = '" + readerWriterClassName + "'");
        // This check has its own null guard because it runs before the null or empty validation
        // just below.
        if (readerWriterClassName != null && readerWriterClassName.toLowerCase().indexOf("oracle") >= 0) {
            usingOracle = true;
        }

        // An empty class name is rejected as well as a missing one, before any reflection is
        // tried.
        if (readerWriterClassName == null || readerWriterClassName.length() == 0) {
            throw new ReceptacleException("MmdaReaderWriter class not defined for DB Vendor ");
        }

        readerWriter = getDynamicReaderWriter(readerWriterClassName);
        // One connection serves both init and open and is returned in the finally block even if
        // either call fails.
        Connection cnn = getConnection();
        logger.debug("MMDAReceptacle connectorName is: " + connectorInfo.getName());

        try {
            // The default format name is set before readerWriter.init, which receives this
            // receptacle.
            if (msgTransformerProps.getMessageFormatName() == null) {
                msgTransformerProps.setMessageFormatName("StandardXML");
            }
            readerWriter.init(cnn, this, nodeName, nodeStatus, myNameSpace);
            readerWriter.open(cnn);
        } catch (NoMessageDefinitionException e) {
            throw new DatabaseReceptacleException("Unable to open database receptacle", e);
        } finally {
            returnConnection(cnn);
        }

    }

    /**
     * Only the reader/writer is closed, since no connection is held between calls.
     */
    public void close() throws CommunicationException, FatalCommunicationException {
        readerWriter.close();
    }

    @Override
    public boolean getDepthAvailable() {
        return true;
    }

    @Override
    public boolean canGetDepthQuickly() {
        // Depth is available but not cheap: each call borrows a connection and queries through the
        // reader/writer.
        return false;
    }

    @Override
    public int depth() throws CommunicationException, RepositoryCacheException, FatalCommunicationException {
        Connection cnn = getConnection();
        try {
            int depth = readerWriter.depth(cnn);
            return depth;
        } finally {
            returnConnection(cnn);
        }
    }

    @Override
    public Message getMessage() throws CommunicationException, RepositoryCacheException, MessageException, FatalCommunicationException,
            MessageNotFoundException {

        logger.debug("getMessage() start");

        Connection cnn = getConnection();
        try {
            Message msg = readerWriter.getMessage(cnn);
            logger.debug("getMessage() end");
            return msg;
        } catch (MessageNotFoundException e) {
            // The not-found exception is rethrown as a new MessageNotFoundException wrapping the
            // original, after the finally block has returned the connection.
            throw new MessageNotFoundException(e);
        } finally {
            returnConnection(cnn);
        }
    }

    /**
     * Fetches by key from a named queue; unlike most methods here it overrides nothing.
     */
    public Message getMessageFromNode(String key, String queueName) throws CommunicationException, RepositoryCacheException,
            MessageException, FatalCommunicationException, MessageNotFoundException {

        logger.debug("getMessageFromNode() start");

        Connection cnn = getConnection();
        try {
            Message msg = readerWriter.getMessageFromNode(cnn, key, queueName);
            logger.debug("getMessageFromNode() end");
            return msg;
        } catch (MessageNotFoundException e) {
            throw new MessageNotFoundException(e);
        } finally {
            returnConnection(cnn);
        }
    }

    @Override
    public Message putMessage(Message message) throws CommunicationException, RepositoryCacheException, FatalCommunicationException,
            MessageException {

        logger.debug("putMessage() start");
        Benchmark benchmark = MeridianBenchmark.getBenchmark(myNameSpace);
        // Checkpoints are recorded only when the namespace has a benchmark configured.
        if (benchmark != null) {
            benchmark.checkpoint("MmdaReceptacle.putMessage");
        }
        Connection cnn = getConnection();
        try {
            // A new transformer is built from msgTransformerProps on each put, so changes to those
            // properties apply to later puts.
            MessageTransformer messageTransformer = new MessageTransformerImpl(msgTransformerProps);
            readerWriter.putMessage(cnn, message, messageTransformer);
            if (benchmark != null) {
                benchmark.checkpoint("MmdaReceptacle.putMessage done");
            }

            logger.debug("putMessage() end");
            // The same Message object that was passed in is returned.
            return message;
        } finally {
            returnConnection(cnn);
        }
    }

    @Override
    public Message browseMessage(String key) throws CommunicationException, RepositoryCacheException, MessageException,
            FatalCommunicationException {
        Connection cnn = getConnection();
        try {
            Message msg = readerWriter.browseMessage(cnn, key);
            return msg;
        } finally {
            returnConnection(cnn);
        }
    }

    @Override
    public List browseContents(int offset, int count) throws CommunicationException, RepositoryCacheException, FatalCommunicationException,
            MessageException {

        Connection cnn = getConnection();
        try {
            List list = readerWriter.browseContents(cnn, offset, count);
            return list;
        } finally {
            returnConnection(cnn);
        }
    }

    @Override
    public List browseMessages(int offset, int count) throws CommunicationException, RepositoryCacheException, FatalCommunicationException,
            MessageException {

        Connection cnn = getConnection();
        try {
            List list = readerWriter.browseMessages(cnn, offset, count);
            return list;
        } finally {
            returnConnection(cnn);
        }
    }

    @Override
    public void deleteMessage(String key) throws CommunicationException, RepositoryCacheException, FatalCommunicationException {

        Connection cnn = getConnection();
        try {
            readerWriter.deleteMessage(cnn, key);
        } finally {
            returnConnection(cnn);
        }
    }

    @Override
    public Message getMessage(String key) throws CommunicationException, RepositoryCacheException, MessageException,
            FatalCommunicationException, MessageNotFoundException {
        logger.debug("getMessage(key) start");
        Connection cnn = getConnection();
        try {
            Message msg = readerWriter.getMessage(cnn, key);
            logger.debug("getMessage(key) end");
            return msg;
        } catch (MessageNotFoundException e) {
            throw new MessageNotFoundException(e);
        } finally {
            returnConnection(cnn);
        }
    }

    /**
     * A message has encountered an error. We need to log the reason, and
     * possibly send the message to error receptacle.
     * 
     * @param msg
     *            the message in error
     * @param reason
     *            the error reason
     * @param exception
     *            the exception that has occurred
     * 
     * @throws CommunicationException
     *             a communication or network error.
     * @throws ContextException
     *             a Receptacle context error occurred.
     * @throws FatalCommunicationException
     */
    @Override
    public void handleError(Message msg, String reason, Exception exception) throws CommunicationException, ContextException,
            FatalCommunicationException {

        Connection cnn = null;
        cnn = getConnection();
        try {

            // The receptacle context is passed so the reader/writer can act on the failed message
            // with it.
            readerWriter.handleError(cnn, receptacleContext, msg, reason, exception);
        } finally {
            returnConnection(cnn);
        }

    }

    /**
     * Every call asks the datasource for a new connection, and an SQLException is rewrapped as
     * DatabaseReceptacleException.
     */
    protected Connection getConnection() throws CommunicationException {
        Connection cnn = null;

        try {
            logger.debug("About to get connection. IntegrationFacadeImpl: " + nodeName);
            cnn = dataSource.getConnection();
            logger.debug("getConnection(), got connection");
        } catch (SQLException sqle) {
            throw new DatabaseReceptacleException("SQL exception encountered obtaining connection", sqle);
        }

        return cnn;
    }

    protected void returnConnection(Connection cnn) throws CommunicationException {
        try {
            // A null or already-closed connection is skipped, so a reader/writer that closes the
            // connection itself does not cause a second close.
            if (cnn == null || cnn.isClosed()) {
                return;
            }
            logger.debug("returnConnection() About to close connection.  IntegrationFacadeImpl: " + nodeName);
            cnn.close();
        } catch (SQLException sqle) {
            throw new DatabaseReceptacleException("SQL exception encountered closing connection", sqle);
        }

    }

    /**
     * Instantiates the database-specific MmdaReaderWriter class
     * 
     * @return the reader/writer to use to read and write from the database.
     */
    private MmdaReaderWriter getDynamicReaderWriter(String className) throws CommunicationException {

        MmdaReaderWriter readerWriter = null;

        try {
            // Needs an accessible no-argument constructor; a class that does not implement
            // MmdaReaderWriter fails with an uncaught ClassCastException on the cast.
            Class readerWriterClass = Class.forName(className);
            readerWriter = (MmdaReaderWriter) readerWriterClass.newInstance();
        } catch (ClassNotFoundException cnfe) {
            throw new ReceptacleException("Unable to instantiate MmdaReaderWriter with classname " + className, cnfe);
        } catch (IllegalAccessException iae) {
            throw new ReceptacleException("Unable to instantiate MmdaReaderWriter with classname " + className, iae);
        } catch (InstantiationException ie) {
            throw new ReceptacleException("Unable to instantiate MmdaReaderWriter with classname " + className, ie);
        }

        return readerWriter;
    }

    /**
     * Returns null until open has run.
     */
    protected MmdaReaderWriter getReaderWriter() {
        return readerWriter;
    }

    @Override
    public String getEndpoint() {
        // No endpoint is provided for audit purposes
        return null;
    }

    /**
     * Turns a status label into the one-letter code stored by doOpen.
     */
    static class StatusMapper {
        static String mapStatus(String statusFromGui) {
            // Null passes through so that doOpen can apply its 'U' default.
            if (statusFromGui == null) {
                return null;
            }
            return statusFromGui.substring(0, 1); // return first char only, e.g
                                                  // "New" maps to "N"
                                                  // "Processed" maps to "P"
                                                  // etc
        }
    } // end class statusMapper

}
