/*
 * Maps an MPM status message into one of several SEPA status formats, choosing target type and XSL
 * in preProcessing. getXSLFileName then returns that choice from the transformationFile field.
 * Non-pacs.003 originals are split by group status and the first status reason. pacs.003 originals
 * are split by the status type that StatusTypeIdentifier derives from the source message. After
 * the transformation, postProcessing fills a blank instructing agent BIC in direct debit return,
 * reject and refusal outputs from the source sender address.
 */
package com.oblatro.mpm.mapping.sepa;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.message.pacs.adapter.MPMStatusPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.DefaultXSLTransformationMapping;
import com.oblatro.meridian.userapi.csm.StatusTypeIdentifier;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.userapi.domainobjects.TransformationMapping;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.util.Arrays;
import java.util.List;

import javax.xml.transform.TransformerConfigurationException;

import org.apache.log4j.Logger;

import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.StatusReasonInformation1;

public class MPMStatusToSEPADocumentXml extends DefaultXSLTransformationMapping {
  private static final Logger logger = Logger.getLogger(MPMStatusToSEPADocumentXml.class);
  /**
   * XSL path set by preProcessing; when no branch there matches, it keeps the value from an
   * earlier call on this instance, or null.
   */
  private String transformationFile;


	  
  public MPMStatusToSEPADocumentXml() throws TransformerConfigurationException,
      DataTypeException, MessageException {
    super();
  }
  
  
  @Override
  public String getXSLFileName(TransformationMapping mapping) {
    if(logger.isDebugEnabled()) {
      logger.debug("Retrieving xsl file: "+transformationFile);
    }
    return transformationFile;
  }
  
  
  @Override
  public TransformationMapping preProcessing(Message sourceMsg, TransformationMapping mapInfo)
      throws DataTypeException, MessageException, CommonTransactionalException {
    
    if(logger.isDebugEnabled()) {
      logger.debug("Pre processing in MPMStatusToSEPADocumentXml.java...");
    }
    
    XmlMessage xmlMessage = sourceMsg.getXmlMessage();
	MPMStatusPacsDocumentAdapter mpmStatus = (MPMStatusPacsDocumentAdapter) PacsDocumentAdapterFactory
		.getPacsDocumentAdapter(xmlMessage.getXmlDocument());
	
	// Non-pacs.003 branch: any non-blank group status selects SEPAStatus before status reasons are
	// examined.
	if(!isForDD(mpmStatus)) {
		if(!Text.isBlank(mpmStatus.getGroupStatus())) {
			mapInfo.setTargetMessageType("ISO20022_SEPAStatus");
			setTransformationFile("xsl/sepa/ISO20022_MPMStatus_To_ISO20022_SEPAStatus.xsl");
		} else {
			// Only the first status reason entry is consulted below; with no entries, or no StsRsn
			// in the first, neither target type nor XSL path is set.
			List<StatusReasonInformation1> list_StsRsnInf = Arrays.asList(mpmStatus.getTxInfAndSts().getStsRsnInfArray());
			if(!list_StsRsnInf.isEmpty() && mpmStatus.getTxInfAndSts().getStsRsnInfArray(0).getStsRsn() != null) {
				
				// A non-null proprietary reason takes precedence, so Cd is ignored then. For
				// example, Prtry "focr" gives PositiveAnswer, while Prtry "AC01" gives Return
				// whatever Cd holds.
				if(mpmStatus.getTxInfAndSts().getStsRsnInfArray(0).getStsRsn().getPrtry() != null) {
					if(mpmStatus.getTxInfAndSts().getStsRsnInfArray(0).getStsRsn().getPrtry().equalsIgnoreCase("FOCR")){
						setTransformationFile("xsl/sepa/ISO20022_MPMStatus_To_ISO20022_SEPAPositiveAnswer.xsl");
						mapInfo.setTargetMessageType("ISO20022_SEPAPositiveAnswer");
					} else{
						setTransformationFile("xsl/sepa/ISO20022_MPMStatus_To_ISO20022_SEPAReturn.xsl");
						mapInfo.setTargetMessageType("ISO20022_SEPAReturn");
					}
				} else if(mpmStatus.getTxInfAndSts().getStsRsnInfArray(0).getStsRsn().getCd() != null) {
					// The coded reason is compared through its string form, case-insensitively,
					// with the same FOCR split as the proprietary reason.
					if(mpmStatus.getTxInfAndSts().getStsRsnInfArray(0).getStsRsn().getCd().toString().equalsIgnoreCase("FOCR")) {
						setTransformationFile("xsl/sepa/ISO20022_MPMStatus_To_ISO20022_SEPAPositiveAnswer.xsl");
						mapInfo.setTargetMessageType("ISO20022_SEPAPositiveAnswer");
					} else{
						setTransformationFile("xsl/sepa/ISO20022_MPMStatus_To_ISO20022_SEPAReturn.xsl");
						mapInfo.setTargetMessageType("ISO20022_SEPAReturn");
					}
				}
			}		
		}
	} else {
		// A CommonTransactionalException from the status classification propagates out of
		// preProcessing, unlike in postProcessing where it is caught.
		StatusType statusType = StatusTypeIdentifier.getStatusType(sourceMsg);
		if(StatusType.RETURN.equals(statusType)){
				setTransformationFile("xsl/sepa/ISO20022_MPMStatus_To_ISO20022_SEPADDReturn.xsl");
				mapInfo.setTargetMessageType("ISO20022_SEPADDReturn");
		} else if(StatusType.REJECT.equals(statusType) || StatusType.REFUSAL.equals(statusType)) {
				setTransformationFile("xsl/sepa/ISO20022_MPMStatus_To_ISO20022_SEPADDReject.xsl");
				mapInfo.setTargetMessageType("ISO20022_SEPADDReject");
		} else if(StatusType.ACCEPT.equals(statusType) || StatusType.SETTLEMENT_CONFIRMED.equals(statusType) || StatusType.SETTLEMENT_REJECTED.equals(statusType)){
				mapInfo.setTargetMessageType("ISO20022_SEPADDStatus");
				setTransformationFile("xsl/sepa/ISO20022_MPMStatus_To_ISO20022_SEPADDStatus.xsl"); 					
		} else if(StatusType.PARTIAL.equals(statusType)) {
			// A partial status is resolved from the transaction status: only "RJCT" in any case
			// maps to DDReject. Any other value, or a null adapter, is logged and leaves the
			// mapping unset.
			PacsMessageAdapter messageAdaptor =  PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) sourceMsg);
			if(messageAdaptor!=null){
				String transactionStatus = messageAdaptor.getTransactionStatus();
				if(transactionStatus!=null && transactionStatus.equalsIgnoreCase("RJCT")){	
					setTransformationFile("xsl/sepa/ISO20022_MPMStatus_To_ISO20022_SEPADDReject.xsl");
					mapInfo.setTargetMessageType("ISO20022_SEPADDReject");
				} else {
					String msgId = sourceMsg.getString(Fields.MESSAGEID.getName());
					logger.error("Unable to resolve the underlying status type of partial MPMStatus message with message id: "+msgId);
				}
			}	else {
				String msgId = sourceMsg.getString(Fields.MESSAGEID.getName());
				logger.error("Unable to resolve the underlying status type of partial MPMStatus message with message id: "+msgId);
			}	
		} else {
			String msgId = sourceMsg.getString(Fields.MESSAGEID.getName());
			logger.error("Unable to resolve the status type of MPMStatus message with message id: "+msgId);
		}
	}
	
	return mapInfo;
  }
  
 private void setTransformationFile(String transformationFile) {
		this.transformationFile = transformationFile;
}
 
 /**
  * Same pacs.003 prefix test as for cancellations: a null original name id counts as not direct
  * debit.
  */
 private boolean isForDD(MPMStatusPacsDocumentAdapter mpmStatus) {
	 
	String orgMsgName = mpmStatus.getOriginalMessageNameId();
	if(orgMsgName != null && orgMsgName.startsWith("pacs.003")){
		return true;
	}
	
	return false;
}
  
 /**
  * Reads the source document again to repeat the direct debit check, then works on the transformed
  * target. A classification failure is logged, and the target is returned without the BIC fill.
  */
 @Override
 public Message postProcessing(Message targetMsg, Message sourceMsg) throws DataTypeException,
	  MessageException {
	if (logger.isDebugEnabled()) {
	  logger.debug("Post processing in MPMStatusToSEPADocumentXml...");
	}
  
	XmlMessage xmlMessage = sourceMsg.getXmlMessage();
	MPMStatusPacsDocumentAdapter mpmStatusAdapter = (MPMStatusPacsDocumentAdapter) PacsDocumentAdapterFactory
		.getPacsDocumentAdapter(xmlMessage.getXmlDocument());
  
	XmlMessage xmlTargetMessage = targetMsg.getXmlMessage();
  
	try {
	  if (isForDD(mpmStatusAdapter)) {
		StatusType statusType = StatusTypeIdentifier.getStatusType(sourceMsg);
		if (StatusType.RETURN.equals(statusType) || StatusType.REJECT.equals(statusType) || StatusType.REFUSAL.equals(statusType)) {
		  
		  // The generic adapter is enough here, since only instructing agent BIC access is needed.
		  PacsDocumentAdapter sepaReturnAdapter = PacsDocumentAdapterFactory
			  .getPacsDocumentAdapter(xmlTargetMessage
				  .getXmlDocument());
		  // Only a blank BIC is overwritten, so a value produced by the stylesheet is kept.
		  if (Text.isBlank(sepaReturnAdapter.getInstructingAgentBIC())) {
			sepaReturnAdapter.setInstructingAgentBIC(sourceMsg
				.getString(Fields.SENDERADDRESS.getName()));
			
		  }
		  
		}
	  }
	} catch (CommonTransactionalException ex) {
	  String msgId = sourceMsg.getString(Fields.MESSAGEID.getName());
	  logger.error("Unable to resolve the status type of MPMStatus message with message id: "+msgId, ex);
	}
	return targetMsg;
  }
     
}
