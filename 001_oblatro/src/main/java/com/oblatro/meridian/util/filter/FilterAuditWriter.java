/*
 * Writes audit records for messages through an MmdaReaderWriter chosen by the payment manager
 * database vendor. init must run first: it loads the reader writer class by name, opens it for
 * audit writing and keeps it in readerWriter. Every writeAudit call throws
 * PromptableFatalException while that field is null. The Message-based overloads read message id,
 * customer id and type from the message and pass them to the id-based overloads, with or without a
 * nextNode. Each write borrows a connection from the message manager data source and closes it in
 * a finally block, and JDBC, communication and reflection failures are wrapped in
 * PromptableFatalException.
 */
package com.oblatro.meridian.util.filter;

import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.runtime.receptacle.mmda.MmdaReaderWriter;
import com.oblatro.meridian.shared.CommunicationException;
import com.oblatro.meridian.shared.FatalCommunicationException;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Component;

/**
 * Utility class for assisting filters to write an audit message.
 */

@Component
public class FilterAuditWriter {

    private final Logger logger = Logger.getLogger(FilterAuditWriter.class);
    /**
     * Set once by init and shared by every later write; null means the writer is not initialised.
     */
    private MmdaReaderWriter readerWriter;

    /**
     * Does nothing when readerWriter is already set, so repeated calls neither reload the class
     * nor reopen it. The connection used for opening is returned right after opening, whether or
     * not opening succeeded.
     */
    public void init() throws TransactionalException {
        logger.info("FilterAuditWriter.init() called");
        if (readerWriter == null) {
            logger.debug("Initialising audit writer...");
            Connection cnn = getConnection();
            String readerWriterClassName = DatasourceContext.getPaymentManagerDatabaseVendor().getReaderWriter();
            this.readerWriter = getDynamicReaderWriter(readerWriterClassName);
            try {
                logger.debug("opening readerWriter...");
                readerWriter.openForAuditWriting(cnn);
                logger.debug("readerWriter open");
            } catch (CommunicationException ce) {
                logger.debug("CommunicationException.  Unable to open reader writer");
                throw new PromptableFatalException("Unable to open reader writer", ce);
            } catch (FatalCommunicationException fce) {
                logger.debug("FatalCommunicationException.  Unable to open reader writer");
                throw new PromptableFatalException("Unable to open reader writer", fce);
            } finally {
                returnConnection(cnn);
            }
            logger.debug("Audit writer initialised");
        }
    }

    /**
     * Short form for a plain audit: auditToNotes is false, with no user id and no message object.
     */
    public void writeAudit(long messageId, String auditText, long custId,
            String msgType, String msgImage, boolean hasChanged)
            throws TransactionalException {

        writeAudit(messageId, auditText, custId, msgType, msgImage, hasChanged,
                false, null, null);
    }

    /**
     * With auditToNotes true, only the message id, audit text and user id reach the reader writer,
     * and the other arguments are ignored. Otherwise every argument except userId goes to
     * writeAudit, with a null fourth argument. A CommunicationException becomes
     * PromptableFatalException, and a SQLException from closing the connection in finally replaces
     * any exception thrown by the write.
     */
    public void writeAudit(long messageId, String auditText, long custId,
            String msgType, String msgImage, boolean hasChanged,
            boolean auditToNotes, String userId, Message msg)
            throws TransactionalException {

        if (this.readerWriter != null) {
            Connection cnn = getConnection();
            try {
                if (auditToNotes) {
                    readerWriter.writeAuditToNotes(cnn, new Long(messageId),
                            auditText, userId);
                } else {
                    readerWriter.writeAudit(cnn, messageId, msgImage, null,
                            custId, msgType, auditText, hasChanged, msg);
                }
            } catch (CommunicationException ce) {
                throw new PromptableFatalException(
                        "FilterAuditWriter failed to write audit", ce);
            } finally {
                returnConnection(cnn);
            }
        } else {
            throw new PromptableFatalException(
                    "FilterAuditWriter not initialised correctly");
        }
    }
    
    
    /**
     * Writes an audit, passing the nextNode value through to the reader
     * writer.
     * 
     * @param messageId
     * @param auditText
     * @param custId
     * @param msgType
     * @param msgImage
     * @param hasChanged
     * @param auditToNotes
     * @param userId
     * @param msg
     * @param nextNode
     * @throws TransactionalException
     */
    public void writeAudit(long messageId, String auditText, long custId,
            String msgType, String msgImage, boolean hasChanged,
            boolean auditToNotes, String userId, Message msg,
            String nextNode)
            throws TransactionalException {

        // Same flow as the overload without nextNode, except that the non-notes path calls the
        // reader writer variant that also takes nextNode; the notes path drops nextNode.
        if (this.readerWriter != null) {
            Connection cnn = getConnection();
            try {
                if (auditToNotes) {
                    readerWriter.writeAuditToNotes(cnn, new Long(messageId),
                            auditText, userId);
                } else {
                    readerWriter.writeAudit(cnn, messageId, msgImage, null,
                            custId, msgType, auditText, hasChanged, msg, nextNode);
                }
            } catch (CommunicationException ce) {
                throw new PromptableFatalException(
                        "FilterAuditWriter failed to write audit", ce);
            } finally {
                returnConnection(cnn);
            }
        } else {
            throw new PromptableFatalException(
                    "FilterAuditWriter not initialised correctly");
        }
    }

    /**
     * Delegates with auditToNotes false and no user id.
     */
    public void writeAudit(Message msg, String auditText)
            throws TransactionalException {
        writeAudit(msg, auditText, false, null);
    }
    /**
     * Delegates with auditToNotes false and no user id, keeping nextNode.
     */
    public void writeAudit(Message msg, String auditText, String nextNode)
            throws TransactionalException {
        writeAudit(msg, auditText, nextNode, false, null);
    }

    public void writeAudit(Message msg, String auditText,
            boolean auditToNotes, String userId) throws TransactionalException {
        String msgImage = null; // the message image is not stored with the audit
        // CustomerID and MessageID are read as doubles and truncated to long; a CustomerID of
        // 1234.0 becomes 1234.
        long customerId = convertToLong(msg.getDouble("CustomerID"));
        String msgType = msg.getString("MeridianMessageType");
        // A missing type is replaced with fixed text so the audit always carries a type.
        if (msgType == null) {
            msgType = "Meridian Message Type not set.";
        }
        long msgId = convertToLong(msg.getDouble("MessageID"));

        // hasChanged is always false for audits written from a Message.
        writeAudit(msgId, auditText, customerId, msgType, msgImage, false,
                auditToNotes, userId, msg);
    }
    
    /**
     * Writes an audit for the message, passing the nextNode value through to
     * the reader writer.
     * 
     * @param msg
     * @param auditText
     * @param nextNode
     * @param auditToNotes
     * @param userId
     * @throws TransactionalException
     */
    public void writeAudit(Message msg, String auditText, String nextNode,
            boolean auditToNotes, String userId)
            throws TransactionalException {
        String msgImage = null; // the message image is not stored with the audit
        long customerId = convertToLong(msg.getDouble("CustomerID"));
        String msgType = msg.getString("MeridianMessageType");
        if (msgType == null) {
            msgType = "Meridian Message Type not set.";
        }
        long msgId = convertToLong(msg.getDouble("MessageID"));

        // Same as the overload without nextNode, except that nextNode is passed on to the
        // nextNode-aware write.
        writeAudit(msgId, auditText, customerId, msgType, msgImage, false,
                auditToNotes, userId, msg, nextNode);
    }

    /**
     * Truncates toward zero as a long cast does: 12.9 gives 12 and -3.7 gives -3.
     */
    private long convertToLong(double fromDouble) {
        Double dbl = new Double(fromDouble);
        return dbl.longValue();
    }

    /**
     * Looks up the data source on every call instead of caching it; a SQLException is rethrown as
     * PromptableFatalException.
     */
    private Connection getConnection() throws TransactionalException {
        Connection cnn;
        try {
            DataSource dataSource = DatasourceContext.getMessageManagerDataSource();
            logger.debug("About to get connection. ");
            cnn = dataSource.getConnection();
            logger.debug("getConnection(), got connection");
        } catch (SQLException sqle) {
            throw new PromptableFatalException(
                    "SQL exception encountered obtaining connection", sqle);
        }
        return cnn;
    }

    /**
     * A null connection is skipped; a failure on close is rethrown as PromptableFatalException.
     */
    private void returnConnection(Connection cnn)
            throws TransactionalException {
        try {
            logger.debug("returnConnection() About to close connection.");
            if (cnn != null) {
                cnn.close();
            }
        } catch (SQLException sqle) {
            throw new PromptableFatalException(
                    "SQL exception encountered closing connection", sqle);
        }
    }

    /**
     * Instantiates through the class's no-argument constructor. Each of the three reflection
     * failures is rethrown as PromptableFatalException naming the class.
     */
    private MmdaReaderWriter getDynamicReaderWriter(
            String readerWriterClassName) throws TransactionalException {
        try {
            Class clazz = Class.forName(readerWriterClassName);
            MmdaReaderWriter readerWriter = (MmdaReaderWriter) clazz
                    .newInstance();
            return readerWriter;
        } catch (ClassNotFoundException cnfe) {
            throw new PromptableFatalException(
                    "Unable to instantiate MmdaReaderWriter with classname "
                            + readerWriterClassName, cnfe);
        } catch (IllegalAccessException iae) {
            throw new PromptableFatalException(
                    "Unable to instantiate MmdaReaderWriter with classname "
                            + readerWriterClassName, iae);
        } catch (InstantiationException ie) {
            throw new PromptableFatalException(
                    "Unable to instantiate MmdaReaderWriter with classname "
                            + readerWriterClassName, ie);
        }
    }
}
