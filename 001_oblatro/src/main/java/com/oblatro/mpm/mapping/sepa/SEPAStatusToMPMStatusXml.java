package com.oblatro.mpm.mapping.sepa;

import com.oblatro.meridian.mpm.framework.constant.impl.PseudoMessageTypes;
import com.oblatro.meridian.mpm.framework.constant.impl.UserDefinedFields;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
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
 * SEPAStatusToMPMStatusXml class
 * This mapping SEPAStatusToMPMStatusXml is used to map Incoming SEPA status message to Incoming MPM standard status message
 */
public class SEPAStatusToMPMStatusXml extends DefaultXSLTransformationMapping {
    
    private static final Logger logger = Logger.getLogger(SEPAStatusToMPMStatusXml.class);
    
    /**
     * @throws TransformerConfigurationException
     * @throws DataTypeException
     * @throws MessageException
     */
    public SEPAStatusToMPMStatusXml() throws TransformerConfigurationException, DataTypeException, MessageException {
    }
    
    @Override
    /**
     *  Get the XSL file for this incoming transformation mapping
     *  @param mapping: Mapping object
     * 	@return String - xslFileName
     */
    public String getXSLFileName(TransformationMapping mapping) {
        
        if (logger.isDebugEnabled()) {
            logger.debug("Retrieving xsl file...");
        }
        return "xsl/sepa/ISO20022_SEPAStatus_To_ISO20022_MPMStatus.xsl";
    }
    
    @Override
    /**
     *  Post-Processing on incoming message
     *  @param targetMsg
     *  @param sourceMsg
     *  @return targetMsg
     */
    public Message postProcessing(final Message targetMsg, final Message sourceMsg)
            throws DataTypeException, MessageException {
        
        if (logger.isDebugEnabled()) {
            logger.debug("Post processing in SEPAStatusToMPMStatus...");
        }
        
        final XmlMessage xmlMessage = targetMsg.getXmlMessage();
        
        MPMStatusPacsDocumentAdapter mpmStatus = (MPMStatusPacsDocumentAdapter) PacsDocumentAdapterFactory
                .getPacsDocumentAdapter(xmlMessage.getXmlDocument());
        
        // Only the exact, case-sensitive group status "RJCT" marks the message as reject feedback;
        // any other status, or none, leaves the pseudo message type unset.
        final String groupStatus = mpmStatus.getGroupStatus();
        
        if (groupStatus != null && groupStatus.equals("RJCT")) {
            // This is written into the XML document itself through the document adapter, not onto
            // the message header.
            mpmStatus.setUserDefinedFields(UserDefinedFields.PSEUDOMESSAGETYPE.getName(),
                    PseudoMessageTypes.REJECTFEEDBACK.getName());
        }
        // Identify message as status, as the feedback filters read it
        targetMsg.setField(Fields.EXTERNALMESSAGETYPE.getName(), PacsUtil.MeridianExternalMessageName.MPMSTATUS.getType());
        // To set transactionReference in the header
        if (mpmStatus.getGroupHeader() != null) {
            targetMsg.setField(Fields.TRANSACTIONREFERENCE.getName(), mpmStatus.getMessageId());
        }
        
        // The header's transaction count decides the branch, not the actual array length. A count
        // above zero with a null array would make Arrays.asList throw.
        if (mpmStatus.getTotalNumberOfTransactions() > 0) {
            List<PaymentTransactionInformation1> list_TxInfAndSts = Arrays.asList(mpmStatus.getPaymentTransactionInformation());
            // Each pass overwrites TRNO, so the last transaction's status id wins. For example,
            // with status ids A, B, C the result is C.
            for (PaymentTransactionInformation1 source_TxInfAndSts : list_TxInfAndSts) {
                // To set TRNO on target message
                targetMsg.setField(Fields.TRNO.getName(), source_TxInfAndSts.getStsId());
            }
        }
        // For Group Status Mapping - no transaction status id is available,
        // hence TRNO is set with the transaction reference
        else {
            // This depends on the transaction reference set above. Without a group header it
            // copies whatever value the field already held, which may be empty.
            targetMsg.setField(Fields.TRNO.getName(), targetMsg.getString(Fields.TRANSACTIONREFERENCE.getName()));
        }
        return targetMsg;
    }
}
