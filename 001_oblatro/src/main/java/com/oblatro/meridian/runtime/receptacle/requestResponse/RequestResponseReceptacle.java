package com.oblatro.meridian.runtime.receptacle.requestResponse;

import com.oblatro.meridian.runtime.node.NodeException;
import com.oblatro.meridian.runtime.node.pojo.interfaces.Node;
import com.oblatro.meridian.runtime.receptacle.camel.SummitSession;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.receptacle.TransactionContext;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Delegate used by the request/response receptacles to put return messages onto the response node.
 */
public class RequestResponseReceptacle {


    /** The log4j logger instance. */
    private static Logger logger = Logger.getLogger(RequestResponseReceptacle.class.getName());

    /** the name of the node to put response messages onto for synchronous processing */
    private String responseNodeName;

    /**
     * Null until setFolderPath is called; while it is null (a JMS request) no Summit session file is written.
     */
    private String folderPath;

    /**
     * Sets the folder in which the Summit session confirmation file is written. A trailing "input" is replaced by
     * "output".
     */
    public void setFolderPath(String folderPath) {
        // Only a trailing "input" is replaced, e.g. "/data/input" becomes "/data/output", while
        // "/input/data" is kept as is. A null argument throws a NullPointerException.
        if (folderPath.endsWith("input")) {
            int endPos = folderPath.lastIndexOf("input");
            folderPath = folderPath.substring(0, endPos) + "output";
        }
        this.folderPath = folderPath;
    }

    /**
     * Create the default request/response receptacle.
     */
    public RequestResponseReceptacle() {
    }

    public String getResponseNodeName() {
        return responseNodeName;
    }

    public void setResponseNodeName(String responseNodeName) {
        this.responseNodeName = responseNodeName;
    }

    /**
     * Puts the return message held by the transaction context, if any, onto the response node.
     * 
     * @param transactionContext
     *            the transaction context which has been used to call into the
     *            node.
     * @param node
     *            the node which receives the return message.
     */
    public void doPostProcessing(TransactionContext transactionContext, Node node) throws TransactionalException {

        String threadID = String.valueOf(Thread.currentThread().getId());

        logger.debug("Start post processing for threadID " + threadID + "...");

        if (transactionContext != null) {

            // Read on the same thread as threadID, so the two values are always equal and the
            // error branch below is never reached.
            String originalThreadID = String.valueOf(Thread.currentThread().getId());
            logger.debug("TransactionContext received with threadID " + originalThreadID);
            // Push the return message on to the response node, presuming that
            // the thread ID has not changed.
            final Message returnMsg = transactionContext.getReturnMessage();

            // The return message goes to the response node before the Summit session file is
            // written, so a file write failure surfaces only after the message has been delivered.
            if (returnMsg != null && threadID.equals(originalThreadID)) {
                logger.debug("Putting the return message " + returnMsg.getMessageName() + " onto node "
                        + getResponseNodeName());
                node.messageIn(getResponseNodeName(), returnMsg);
                checkForSummitSession(transactionContext);
            } else if (returnMsg == null) {
                logger.warn("There is no return message available");
            } else {
                logger.error("Current threadID is different from transaction context threadID");
            }

        }

        logger.debug("Post processing complete");
    }

    /**
     * Writes a fixed confirmation text, overwriting any existing file. An IOException is rethrown
     * as a NodeException; if write fails, the writer is not closed.
     */
    private void checkForSummitSession(TransactionContext transactionContext) throws NodeException {
        try {
            SummitSession summitSession = transactionContext.getSummitSession();
            if (summitSession != null && folderPath != null) {
                String fileName = folderPath + "/SummitSession.txt";
                File summitFile = new File(fileName);
                logger.debug("Creating file with path " + summitFile.getAbsolutePath());
                BufferedWriter out = new BufferedWriter(new FileWriter(summitFile.getAbsolutePath(), false));
                out.write("Summit Session passed to listener successfully");
                out.flush();
                out.close();
                logger.debug("Summit Session creation confirmed");
            }
        }
        catch (IOException ioe) {
            logger.error("", ioe);
            throw new NodeException("System error", ioe);
        }
    }
}
