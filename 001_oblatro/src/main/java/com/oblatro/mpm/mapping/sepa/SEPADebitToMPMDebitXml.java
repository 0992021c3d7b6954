/*
 * Converts a SEPA debit into an MPM debit by naming its own stylesheet. All field population is
 * left to the shared postProcessing of SEPAPaymentDebitToMPMPaymentDebitXml; this class adds only
 * debug logging.
 */
package com.oblatro.mpm.mapping.sepa;

import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.domainobjects.TransformationMapping;

import javax.xml.transform.TransformerConfigurationException;

import org.apache.log4j.Logger;

/**
 * Mapping class for MPM
 * conversion of SEPADebit to MPM Debit message.
 */

public class SEPADebitToMPMDebitXml extends SEPAPaymentDebitToMPMPaymentDebitXml {

    /** log4j logger object. */
    private static final Logger logger = Logger.getLogger(SEPADebitToMPMDebitXml.class);

    /**
     * Creates an instance of <code>SEPADebitToMPMDebitXml</code>
     * 
     * @throws TransformerConfigurationException -
     * @throws DataTypeException -
     * @throws MessageException -
     */
    public SEPADebitToMPMDebitXml() throws TransformerConfigurationException, DataTypeException, MessageException {
        // Holds no state of its own; all setup and the declared exceptions come from the parent
        // constructor.
        super();
    }

    @Override
    public String getXSLFileName(final TransformationMapping mapping) {
        if (logger.isDebugEnabled()) {
            logger.debug("Retrieving xsl file...");
        }
        return "xsl/sepa/ISO20022_SEPADebit_To_ISO20022_MPMDebit.xsl";
    }

    @Override
    public Message postProcessing(final Message targetMsg, final Message sourceMsg) throws DataTypeException,
            MessageException {
        if (logger.isDebugEnabled()) {
            logger.debug("Post processing in SEPADebitToMPMDebit...");
        }

        // Reference, value date, amount, currency, transaction ids and addresses are all set by
        // the parent; this override adds only the log line before it.
        return super.postProcessing(targetMsg, sourceMsg);

    }

}
