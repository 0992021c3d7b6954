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
 * SEPAReturnToMPMStatusXml class
 * This mapping SEPAReturnToMPMStatusXml is used to map Incoming SEPA return message to Incoming MPM standard status message
 *
 */
public class SEPAReturnToMPMStatusXml extends DefaultXSLTransformationMapping {
    
    private static final Logger logger = Logger.getLogger(SEPAReturnToMPMStatusXml.class);
    
    /**
     * @throws TransformerConfigurationException
     * @throws DataTypeException
     * @throws MessageException
     */
    public SEPAReturnToMPMStatusXml() throws TransformerConfigurationException, DataTypeException, MessageException {
        super();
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
        return "xsl/sepa/ISO20022_SEPAReturn_To_ISO20022_MPMStatus.xsl";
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
            logger.debug("Post processing in SEPAReturnToMPMStatus...");
        }
        
        final XmlMessage xmlMessage = targetMsg.getXmlMessage();
        // The cast assumes the factory returns a status adapter for the document the XSL produced;
        // any other document type fails here with a ClassCastException.
        MPMStatusPacsDocumentAdapter mpmStatus = (MPMStatusPacsDocumentAdapter) PacsDocumentAdapterFactory
                .getPacsDocumentAdapter(xmlMessage.getXmlDocument());
        
        //To set transactionReference in the header
        if (mpmStatus.getGroupHeader() != null) {
            // The message id is only read when a group header exists; without one the transaction
            // reference is left as it was.
            targetMsg.setField(Fields.TRANSACTIONREFERENCE.getName(), mpmStatus.getMessageId());
        }
        
        // Arrays.asList throws NullPointerException if the adapter returns a null array rather
        // than an empty one, so only an empty array skips the TRNO step.
        List<PaymentTransactionInformation1> list_TxInf = Arrays.asList(mpmStatus.getPaymentTransactionInformation());
        if (!list_TxInf.isEmpty()) {
            //To set TRNO on target message
            targetMsg.setField(Fields.TRNO.getName(), list_TxInf.get(0)
                    .getStsId());
        }
        
        // Identify message as return
        targetMsg.setField(Fields.EXTERNALMESSAGETYPE.getName(), "Return");
        
        //Set RTN response id into TxSts field for incoming return
        mpmStatus.setTxSts("RTN");
        
        return targetMsg;
        
    }
    
}
