package com.oblatro.meridian.runtime.receptacle.requestResponse;

import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.node.NodeConfig;
import com.oblatro.meridian.runtime.node.NodeException;
import com.oblatro.meridian.runtime.receptacle.JMSReceptacle;
import com.oblatro.meridian.runtime.receptacle.ReceptacleException;
import com.oblatro.meridian.shared.CommunicationException;
import com.oblatro.meridian.shared.FatalCommunicationException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.receptacle.PropertySet;
import com.oblatro.meridian.userapi.receptacle.RequestResponse;
import com.oblatro.meridian.userapi.receptacle.TransactionContext;

import org.apache.camel.Exchange;
import org.apache.log4j.Logger;

/**
 * This receptacle is a wrapper around the standard
 * {@link com.oblatro.meridian.runtime.receptacle.JMSReceptacle} to facilitate the request/response processing.
 */
public class RequestResponseJMSReceptacle extends JMSReceptacle implements RequestResponse {

    /** The log4j logger instance. */
    private static Logger logger = Logger.getLogger(RequestResponseJMSReceptacle.class.getName());

    /** A delegate for performing the request/response processing. */
    private RequestResponseReceptacle requestResponse;

    /**
     * Create a new {@link RequestResponseJMSReceptacle}.
     * 
     * @throws Exception
     *             indicates standard problem with super class constructor.
     */
    public RequestResponseJMSReceptacle() throws Exception {
        super();
    }

    @Override
    public void init(NamespaceBean nsBean, NodeConfig nodeConfig) throws CommunicationException,
            FatalCommunicationException, RepositoryCacheException {

        // The delegate is created before super.init so that any callback into this class during
        // initialisation finds it non-null; open() later relies on it too.
        requestResponse = new RequestResponseReceptacle();

        // Call to the super class to perform the rest of the initialisation.
        // This is also mandatory before calling anything on the delegate
        // request/response receptacle
        super.init(nsBean, nodeConfig);

        // Marks this receptacle as doing its own post processing, so doPostProcessing is called to
        // hand the return message to the response node.
        setPostProcessingPerformed(true);

    }

    /**
     * Resolves the hosting node if necessary, then hands the transaction context off to the delegate
     * {@link RequestResponseReceptacle} for further processing.
     * 
     * @param nativeExchange
     *            the exchange being processed.
     * @param transactionContext
     *            the transaction context which has been used to call into the
     *            node.
     */
    @Override
    public void doPostProcessing(Exchange nativeExchange, TransactionContext transactionContext)
            throws TransactionalException {
        // The hosting node is looked up lazily on first use and then cached in nodeImpl; any
        // lookup failure is logged and rethrown as a NodeException. No folder path is set here, so
        // the delegate writes no Summit session file.
        if (nodeImpl == null) {
            try {
                nodeImpl = managedService.getNode(nodeName);
            } catch (Exception e) {
                logger.error("Unable to retrieve node " + nodeName + " from node cache:", e);
                throw new NodeException(e);
            }

        }

        // Call delegate to perform actual request/response processing
        requestResponse.doPostProcessing(transactionContext, nodeImpl);
    }

    @Override
    protected void setProperties(PropertySet pSet) {
        super.setProperties(pSet);
    }

    /**
     * The delegate exists only after init, so init must run before open. "ResponseNode" is read
     * after super.open, once the receptacle properties have been loaded.
     */
    @Override
    public void open() throws RepositoryCacheException, ReceptacleException {
        // Call the receptacle "open" so that the common configuration/properties
        // are read and stored
        super.open();

        // Set required values in the delegate Request/Response Receptacle from
        // the properties
        requestResponse.setResponseNodeName(getProperty("ResponseNode"));
    }
}
