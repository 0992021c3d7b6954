/*
 * Maps a SEPA direct debit reject into an MPM status with one fixed stylesheet, then adjusts the
 * result in postProcessing. There the transformed document is read through a status adapter. The
 * message id and first status id are copied into routing fields. The document is tagged with a
 * PseudoMessageType user-defined field: DNFPART when the original instructor id denotes PART,
 * otherwise REFUSAL or REJECT from the first reason code.
 */
package com.oblatro.mpm.mapping.sepa;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.message.pacs.adapter.MPMStatusPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapterFactory;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.DefaultXSLTransformationMapping;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.userapi.domainobjects.TransformationMapping;
import com.oblatro.meridian.util.Fields;

import java.util.Arrays;
import java.util.List;

import javax.xml.transform.TransformerConfigurationException;

import org.apache.log4j.Logger;

import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.PaymentTransactionInformation1;

public class SEPADDRejectToMPMStatusXml extends DefaultXSLTransformationMapping {
  private static final Logger logger = Logger.getLogger(SEPADDRejectToMPMStatusXml.class);
  /**
   * PseudoMessageType value written for rejects whose original instructor is PART.
   */
  private static final String DNFPART="DNFPART";
  
  public SEPADDRejectToMPMStatusXml() throws TransformerConfigurationException,
      DataTypeException, MessageException {
    super();
  }
  
  @Override
  public String getXSLFileName(TransformationMapping mapping) {
    if (logger.isDebugEnabled()) {
      logger.debug("Retrieving xsl file...");
    }
    return "xsl/sepa/ISO20022_SEPADDReject_To_ISO20022_MPMStatus.xsl";
  }
  
  @Override
  public Message postProcessing(Message targetMsg, Message sourceMsg) throws DataTypeException,
      MessageException {
    if(logger.isDebugEnabled()) {
      logger.debug("Post processing in SEPADDRejectToMPMStatus...");
    }
    
    XmlMessage xmlMessage = targetMsg.getXmlMessage();
	MPMStatusPacsDocumentAdapter mpmStatus = (MPMStatusPacsDocumentAdapter) PacsDocumentAdapterFactory
    	.getPacsDocumentAdapter(xmlMessage.getXmlDocument());

	if(mpmStatus.getGroupHeader() != null) {
	  targetMsg.setField(Fields.TRANSACTIONREFERENCE.getName(), mpmStatus.getMessageId());
	}

	// Only the first transaction's status id goes into TRNO.
	List<PaymentTransactionInformation1> list_TxInf =Arrays.asList(mpmStatus.getPaymentTransactionInformation());
	if(!list_TxInf.isEmpty()){
		targetMsg.setField(Fields.TRNO.getName(), list_TxInf.get(0).getStsId());
	}

	// "PART" matches in any case, while the "-PART" suffix is case-sensitive. For example,
	// "x-PART" matches but "x-part" and "PARTX" do not.
	if (!Text.isBlank(mpmStatus.getOriginalInstructorId()) && (mpmStatus.getOriginalInstructorId().equalsIgnoreCase("PART") || mpmStatus.getOriginalInstructorId().endsWith("-PART"))) {
		mpmStatus.setUserDefinedFields("PseudoMessageType", DNFPART);
		
	} else {
		// Group status is forced to RJCT only outside the PART case.
		mpmStatus.setGroupStatus("RJCT");
		String[] statusReasonInfo = mpmStatus.getStatusInfoReasonCode();
		// Only the first reason code decides: MS02 in any case gives REFUSAL, anything else
		// REJECT; the array must have at least one element.
		if (statusReasonInfo[0].equalsIgnoreCase("MS02")) {
			mpmStatus.setUserDefinedFields("PseudoMessageType", StatusType.REFUSAL.getType());
		}
		else {			 
			mpmStatus.setUserDefinedFields("PseudoMessageType", StatusType.REJECT.getType());
		}
	}
		
	// Marks the output as MPMStatus regardless of which pseudo type was chosen.
	targetMsg.setField(Fields.EXTERNALMESSAGETYPE.getName(), "MPMStatus");
	return targetMsg;
  }
}
