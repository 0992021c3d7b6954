/*
 * Converts a SEPA positive answer into an MPM status message, using the stylesheet path returned
 * by getXSLFileName. postProcessing reads the target through a status adapter. It copies the
 * message id and the first status id into target fields and labels the external message type
 * PositiveAnswer. Unlike the direct debit return mapping, it leaves the transaction status and
 * pseudo message type as the stylesheet produced them.
 */
package com.oblatro.mpm.mapping.sepa;

import com.oblatro.meridian.runtime.message.pacs.adapter.MPMStatusPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapterFactory;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.DefaultXSLTransformationMapping;
import com.oblatro.meridian.userapi.domainobjects.TransformationMapping;
import com.oblatro.meridian.util.Fields;

import java.util.Arrays;
import java.util.List;

import javax.xml.transform.TransformerConfigurationException;

import org.apache.log4j.Logger;

import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.PaymentTransactionInformation1;

/**
 * Mapping class for MPM
 * conversion of sepa Positive Answer to mpm 
 * status message.
 */

public class SEPAPositiveAnswerToMPMStatusXml extends DefaultXSLTransformationMapping {

    /** log4j logger object. */
    private static final Logger logger = Logger.getLogger(SEPAPositiveAnswerToMPMStatusXml.class);
    /**
     * Creates an instance of <code>SEPAPositiveAnswerToMPMStatusXml</code>
     * 
     * @throws TransformerConfigurationException -
     * @throws DataTypeException -
     * @throws MessageException -
     */
    public SEPAPositiveAnswerToMPMStatusXml() throws TransformerConfigurationException, DataTypeException, MessageException {
        super();
    }

    @Override
    public String getXSLFileName(final TransformationMapping mapping) {
        if (logger.isDebugEnabled()) {
            logger.debug("Retrieving xsl file...");
        }
        return "xsl/sepa/ISO20022_SEPAReturn_To_ISO20022_MPMStatus.xsl";
    }

    @Override
    public Message postProcessing(final Message targetMsg, final Message sourceMsg) throws DataTypeException,
            MessageException {
        if (logger.isDebugEnabled()) {
            logger.debug("Post processing in SEPAPositiveAnswerToMPMStatus...");
        }
        
        final XmlMessage xmlMessage = targetMsg.getXmlMessage();
        // The cast requires a status adapter from the factory; any other document type fails with
        // ClassCastException.
        final MPMStatusPacsDocumentAdapter mpmStatus = (MPMStatusPacsDocumentAdapter) PacsDocumentAdapterFactory
                .getPacsDocumentAdapter(xmlMessage.getXmlDocument());
        // TRANSACTIONREFERENCE is set only when a group header exists.
        if (mpmStatus.getGroupHeader() != null) {
            targetMsg.setField(Fields.TRANSACTIONREFERENCE.getName(), mpmStatus.getMessageId());
        }

        // Only the first status id reaches TRNO; an empty array leaves it unset.
        final List<PaymentTransactionInformation1> txInfList = Arrays.asList(mpmStatus.getPaymentTransactionInformation());
        if (!txInfList.isEmpty()) {
            targetMsg.setField(Fields.TRNO.getName(), txInfList.get(0).getStsId());
        }
        // A fixed label, written whether or not the fields above were filled.
        targetMsg.setField(Fields.EXTERNALMESSAGETYPE.getName(), "PositiveAnswer");
        
        return targetMsg;
    }

}
