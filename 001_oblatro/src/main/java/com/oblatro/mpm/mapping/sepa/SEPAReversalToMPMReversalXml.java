/*
 * Maps an incoming SEPA reversal to the MPM standard reversal, naming the XSL stylesheet for the
 * transformation and then adjusting the resulting target message. postProcessing reads the
 * target's pacs document through a reversal document adapter, copies its message id and reversal
 * id into the TRANSACTIONREFERENCE and TRNO header fields, and marks the external message type. It
 * then uses a pacs message adapter over the same target to write event user-defined fields from
 * the settlement date, settlement amount and charges.
 */
package com.oblatro.mpm.mapping.sepa;

import com.oblatro.meridian.runtime.message.pacs.adapter.MPMReversalPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMReversalPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.DefaultXSLTransformationMapping;
import com.oblatro.meridian.userapi.domainobjects.TransformationMapping;
import com.oblatro.meridian.util.Fields;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.xml.transform.TransformerConfigurationException;

import org.apache.log4j.Logger;

/**
 * SEPAReversalToMPMReversalXml class
 * This mapping SEPAReversalToMPMReversalXml is used to map Incoming SEPA reversal message to Incoming MPM standard reversal message
 *
 */
public class SEPAReversalToMPMReversalXml extends DefaultXSLTransformationMapping {
    
    private static final Logger logger = Logger.getLogger(SEPAReversalToMPMReversalXml.class);
    
    /**
     * @throws TransformerConfigurationException
     * @throws DataTypeException
     * @throws MessageException
     */
    public SEPAReversalToMPMReversalXml() throws TransformerConfigurationException, DataTypeException, MessageException {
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
        // The path is fixed, so the mapping argument does not change which stylesheet is used.
        return "xsl/sepa/ISO20022_SEPAReversal_To_ISO20022_MPMReversal.xsl";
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
            logger.debug("Post processing in SEPAReversalToMPMReversal...");
        }
        
        final XmlMessage xmlMessage = targetMsg.getXmlMessage();
        
        // The cast requires the factory to return a reversal adapter for this document; any other
        // adapter type raises ClassCastException here.
        MPMReversalPacsDocumentAdapter mpmReversal = (MPMReversalPacsDocumentAdapter) PacsDocumentAdapterFactory
                .getPacsDocumentAdapter(xmlMessage.getXmlDocument());
        
        // Unlike the status mappings, there is no group-header null check, so the message id is
        // copied unconditionally.
        targetMsg.setField(Fields.TRANSACTIONREFERENCE.getName(), mpmReversal.getMessageId());
        
        targetMsg.setField(Fields.TRNO.getName(), mpmReversal.getReversalId());
        
        targetMsg.setField(Fields.EXTERNALMESSAGETYPE.getName(), "MPMReversal");
        
        setUserDefinedFieldsForReversal(targetMsg);
        
        return targetMsg;
        
    }
    
    /**
     * @param targetMsg
     * @throws MessageException
     */
    private void setUserDefinedFieldsForReversal(final Message targetMsg) throws MessageException {
        
        // The target Message itself is cast to XmlMessage, so this step requires the target to be
        // an XmlMessage instance rather than only to hold one.
        PacsMessageAdapter adapterTarget = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) targetMsg);
        
        BigDecimal rvrsdIntrbnkSttlmntAmt = (((MPMReversalPacsMessageAdapter) adapterTarget)
                .getInterBankSettlementAmtValue());
        
        BigDecimal chargesAmount = (((MPMReversalPacsMessageAdapter) adapterTarget).getChargesAmount());
        
        // The date comes from the underlying document adapter, while the amounts above come from
        // the reversal message adapter.
        Calendar interbankSettlementDate = adapterTarget.getPacsDocumentAdapter().getInterBankSettlementDate();
        
        // Without a settlement date, no EventSettlementDate field is written; with one, it is
        // written as four-digit year, month and day joined by hyphens.
        if (interbankSettlementDate != null) {
            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            adapterTarget.setUserDefinedFields("EventSettlementDate", sdf.format(interbankSettlementDate.getTime()));
        }
        
        if (chargesAmount != null) {
            // Charge and settlement event fields are written only for a strictly positive charge,
            // so null, zero or negative charges leave all four fields unset; for example, charges
            // 2.50 with settlement 100.00 give EventChargeAmount "2.50" and EventSettlementAmount
            // "100.00".
            if (chargesAmount.compareTo(BigDecimal.ZERO) > 0) {
                // A missing settlement amount skips only the settlement amount and currency; the
                // charge fields below are still set.
                if (rvrsdIntrbnkSttlmntAmt != null) {
                    adapterTarget.setUserDefinedFields("EventSettlementAmount", rvrsdIntrbnkSttlmntAmt.toString());
                    String rvrsdIntrbnkSttlmntCcy = ((MPMReversalPacsMessageAdapter) adapterTarget)
                            .getInterBankSettlementCcy();
                    adapterTarget.setUserDefinedFields("EventSettlementCcy", rvrsdIntrbnkSttlmntCcy);
                }
                // The charge amount is written with BigDecimal.toString, keeping the scale it was
                // read with.
                adapterTarget.setUserDefinedFields("EventChargeAmount", chargesAmount.toString());
                String chargesCcy = ((MPMReversalPacsMessageAdapter) adapterTarget).getChargesCurrency();
                adapterTarget.setUserDefinedFields("EventChargeCcy", chargesCcy);
                
            }
            
        }
        
    }
    
}
