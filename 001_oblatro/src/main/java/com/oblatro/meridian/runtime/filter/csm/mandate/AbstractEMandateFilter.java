package com.oblatro.meridian.runtime.filter.csm.mandate;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.filter.csm.AbstractMandateFilter;
import com.oblatro.meridian.runtime.node.pojo.interfaces.Node;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.FilterContext;

/**
 * This abstract class is used as base class for mandate filters.
 */
public abstract class AbstractEMandateFilter extends AbstractMandateFilter {

    public static final String KYC_PASS = "PASS";
    public static final String KYC_FAIL = "FAIL";

    /**
     * Method to get the Mandate Message without removing it from its queue
     */
    protected Message browseMandateById(String mandateRefId, String queue, FilterContext fc)
            throws TransactionalException {
        // Browsing reads the mandate but leaves it on its queue, so a later getMandateById call
        // can still find it.
        final Message mandate = getMandateById(mandateRefId, queue, fc, true);
        return mandate;
    }
    /**
     * Method to get the Mandate Message from its queue
     */
    protected Message getMandateById(String mandateRefId, String queue, FilterContext fc)
            throws TransactionalException {
        // Unlike browseMandateById, this takes the mandate off its queue, so calling it twice for
        // the same id may return null the second time.
        final Message mandate = getMandateById(mandateRefId, queue, fc, false);
        return mandate;
    }
    
    /**
     * Method to get the Mandate Message Provided its ID
     */
    private Message getMandateById(String mandateRefId, String queue, FilterContext fc, boolean justBrowsing)
            throws TransactionalException {
        logger.debug("Getting mandate with id: '" + mandateRefId + "' from queue: '" + queue
                + "' with justBrowsing set to '" + justBrowsing + "'");
        // if no enqueue node specified use the node executing the filter
        if (Text.isBlank(queue)) {
            // A blank queue, whether null, empty or whitespace, falls back to the node running the
            // filter, so the queue name and the node looked up below are then the same.
            queue = fc.getNodeName();
            logger.debug("Value for queue not set, using current node '" + queue + "'");
        }
        final Node msgNode = getNode(queue);
        Message msgMandate = null;
        if(justBrowsing){
            msgMandate = msgNode.browseMessage(queue, mandateRefId);
        }else {
            // Returns null when no message with this id is on the queue; callers must handle that
            // case.
            msgMandate = msgNode.getMessage(queue, mandateRefId);
        }
        logger.debug("Mandate is " + (msgMandate == null ? "null" : "not null"));
        return msgMandate;
    }
    
    /**
     * Transmits the message through the parent filter.
     *
     * @param xmlMessage
     *            The XML message to transmit.
     * @param fc
     *            The current filter context.
     * @throws TransactionalException
     *             Thrown if transaction exceptions occur.
     */
    @Override
    protected void transmitMessage(Message xmlMessage, FilterContext fc) throws TransactionalException {

        // Only delegates to the parent; subclasses that override this should still call super to
        // keep the transmission.
        super.transmitMessage(xmlMessage, fc);

    }

}
