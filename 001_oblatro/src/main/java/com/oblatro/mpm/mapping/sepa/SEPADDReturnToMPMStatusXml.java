/*
 * Converts a SEPA direct debit return into an MPM status message. getXSLFileName names the
 * stylesheet for the conversion. postProcessing then reads the target document through a status
 * adapter and copies its message id and first status id into target fields. It also sets the
 * transaction status to RTN and picks a refund or return pseudo message type from the first status
 * reason code. The source message is not read in postProcessing, so every value comes from the
 * target document.
 */
package com.oblatro.mpm.mapping.sepa;

import com.oblatro.meridian.mpm.framework.constant.impl.PseudoMessageTypes;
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
 * conversion of sepa return to mpm 
 * status message.
 */

public class SEPADDReturnToMPMStatusXml extends DefaultXSLTransformationMapping {

    /** log4j logger object. */
    private static final Logger logger = Logger.getLogger(SEPADDReturnToMPMStatusXml.class);
    /**
     * Creates an instance of <code>SEPADDReturnToMPMStatusXml</code>
     * 
     * @throws TransformerConfigurationException -
     * @throws DataTypeException -
     * @throws MessageException -
     */
    public SEPADDReturnToMPMStatusXml() throws TransformerConfigurationException, DataTypeException, MessageException {
        super();
    }

    @Override
    public String getXSLFileName(final TransformationMapping mapping) {
        if (logger.isDebugEnabled()) {
            logger.debug("Retrieving xsl file...");
        }
        return "xsl/sepa/ISO20022_SEPADDReturn_To_ISO20022_MPMStatus.xsl";
    }

    @Override
    public Message postProcessing(final Message targetMsg, final Message sourceMsg) throws DataTypeException,
            MessageException {
        if (logger.isDebugEnabled()) {
            logger.debug("Post processing in SEPADDReturnToMPMStatus...");
        }
        final XmlMessage xmlMessage = targetMsg.getXmlMessage();
        // The cast requires the factory to return a status adapter for this document; any other
        // adapter type fails here with a ClassCastException.
        final MPMStatusPacsDocumentAdapter mpmStatus = (MPMStatusPacsDocumentAdapter) PacsDocumentAdapterFactory
                .getPacsDocumentAdapter(xmlMessage.getXmlDocument());
        // TRANSACTIONREFERENCE is written only when a group header exists; otherwise the field
        // keeps whatever the target already held.
        if (mpmStatus.getGroupHeader() != null) {
            targetMsg.setField(Fields.TRANSACTIONREFERENCE.getName(), mpmStatus.getMessageId());
        }

        // Only the first transaction's status id reaches TRNO; later entries are ignored, and an
        // empty array leaves TRNO untouched.
        final List<PaymentTransactionInformation1> txInfList = Arrays.asList(mpmStatus.getPaymentTransactionInformation());
        if (!txInfList.isEmpty()) {
            targetMsg.setField(Fields.TRNO.getName(), txInfList.get(0).getStsId());
        }

        targetMsg.setField(Fields.EXTERNALMESSAGETYPE.getName(), "Return");

        // Sets the status to RTN whatever the stylesheet produced for it.
        mpmStatus.setTxSts("RTN");

        // Only the first reason code decides, compared ignoring case: MD01 or md06 gives REFUND,
        // while any other code, such as AC04, gives RETURN.
        final String[] statusReasonInfo = mpmStatus.getStatusInfoReasonCode();
        if (statusReasonInfo[0].equalsIgnoreCase("MD01") || statusReasonInfo[0].equalsIgnoreCase("MD06")) {
            mpmStatus.setUserDefinedFields("PseudoMessageType", PseudoMessageTypes.REFUND.getName());
        } else {
            mpmStatus.setUserDefinedFields("PseudoMessageType", PseudoMessageTypes.RETURN.getName());
        }

        return targetMsg;
    }

}
