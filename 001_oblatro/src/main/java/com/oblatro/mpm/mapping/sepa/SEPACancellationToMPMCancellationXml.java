/*
 * Maps a SEPA credit transfer or direct debit cancellation into an MPM cancellation.
 * getXSLFileName picks the stylesheet from the mapping's source message type. postProcessing then
 * reads the transformed MPM document through a cancellation adapter. It copies the message id,
 * agent BICs and values of the first transaction into routing fields of the target message.
 */
package com.oblatro.mpm.mapping.sepa;

import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.MPMCancellationPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapterFactory;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.DefaultXSLTransformationMapping;
import com.oblatro.meridian.userapi.domainobjects.TransformationMapping;
import com.oblatro.meridian.util.Fields;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.xml.transform.TransformerConfigurationException;

import org.apache.log4j.Logger;

import x01MPM.x001.x006.isoStdIso20022TechXsdPacs.BranchAndFinancialInstitutionIdentification3;
import x01MPM.x001.x006.isoStdIso20022TechXsdPacs.PaymentTransactionInformation3;

public class SEPACancellationToMPMCancellationXml extends DefaultXSLTransformationMapping {
  private static final Logger logger = Logger.getLogger(SEPACancellationToMPMCancellationXml.class);
  public SEPACancellationToMPMCancellationXml() throws TransformerConfigurationException,
      DataTypeException, MessageException {
    super();
  }
  
  @Override
  public String getXSLFileName(TransformationMapping mapping) {
    if (logger.isDebugEnabled()) {
      logger.debug("Retrieving xsl file...");
    }
    // The source message type must be non-null; any type other than the DD cancellation falls back
    // to the credit transfer stylesheet.
    if(mapping.getSourceMessageType().equals(
		PacsUtil.MeridianExternalMessageName.SEPADDCANCELLATION.getType())) {
        return "xsl/sepa/ISO20022_SEPADDCancellation_To_ISO20022_MPMCancellation.xsl";
    } else {
      return "xsl/sepa/ISO20022_SEPACancellation_To_ISO20022_MPMCancellation.xsl";
    }

  }

  @Override
  public Message postProcessing(Message targetMsg, Message sourceMsg) throws DataTypeException,
      MessageException {
    if (logger.isDebugEnabled()) {
      logger.debug("Post processing in SEPACancellationToMPMCancellation.java...");
    }
    
    XmlMessage xmlMessage = targetMsg.getXmlMessage();
    MPMCancellationPacsDocumentAdapter mpmCancellation = (MPMCancellationPacsDocumentAdapter) PacsDocumentAdapterFactory
        .getPacsDocumentAdapter(xmlMessage.getXmlDocument());
    
    // Without a group header no reference or address fields are set, though transaction fields
    // below are still filled.
    if (mpmCancellation.getGroupHeader() != null) {
      targetMsg.setField(Fields.TRANSACTIONREFERENCE.getName(), mpmCancellation.getMessageId());
      BranchAndFinancialInstitutionIdentification3 instgAgt = mpmCancellation.getGroupHeader()
          .getInstgAgt();
      if (instgAgt != null && instgAgt.getFinInstnId() != null) {
        // Instructing agent BIC becomes the sender address and instructed agent BIC the
        // destination address; each is skipped when its agent or institution id is absent.
        targetMsg.setField(Fields.SENDERADDRESS.getName(), instgAgt.getFinInstnId().getBIC());
        if (logger.isDebugEnabled()) {
          logger.debug("Sender Address  is " + instgAgt.getFinInstnId().getBIC());
        }
      }
      BranchAndFinancialInstitutionIdentification3 InstdAgt = mpmCancellation.getGroupHeader()
          .getInstdAgt();
      if (InstdAgt != null && InstdAgt.getFinInstnId() != null) {
        targetMsg.setField(Fields.DESTINATIONADDRESS.getName(), InstdAgt.getFinInstnId().getBIC());
        if (logger.isDebugEnabled()) {
          logger.debug("Destination Address  is " + InstdAgt.getFinInstnId().getBIC());
        }
      }
    }
    
    if (mpmCancellation.getPaymentTransactionInformation() != null) {
      // Only the first transaction's data is copied, even when the document holds several.
      List<PaymentTransactionInformation3> list_TxInf = Arrays.asList(mpmCancellation.getPaymentTransactionInformation());
      if (!list_TxInf.isEmpty()) {
        
        targetMsg.setField(Fields.TRNO.getName(), list_TxInf.get(0).getCxlId());
        Calendar originalInterBankSettlementDate=list_TxInf.get(0).getOrgnlIntrBkSttlmDt();
        if(originalInterBankSettlementDate!=null){
        	// SimpleDateFormat renders the instant in the JVM default time zone as an eight-digit
        	// year, month, day string; a missing settlement date leaves VALUEDATE unset.
        	DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        	String valueDate=dateFormat.format(originalInterBankSettlementDate.getTime());
        	targetMsg.setField(Fields.VALUEDATE.getName(), valueDate);
        }
		// The original settlement amount element is assumed present; only its currency may be
		// null.
		String ccy = list_TxInf.get(0).getOrgnlIntrBkSttlmAmt().getCcy();
		if(ccy != null){
			targetMsg.setField(Fields.CURRENCYCODE.getName(), ccy);
		}
		if(list_TxInf.get(0).getOrgnlIntrBkSttlmAmt().getBigDecimalValue() != null){
			// For example, 12.5 in a currency with 2 fraction digits gives 12.5 × 10^2 = 1250.0;
			// the value stays a double and is not rounded.
			double pacsAmount =  list_TxInf.get(0).getOrgnlIntrBkSttlmAmt().getBigDecimalValue().doubleValue();
			int fractionUnits = CurrencyEx.getDefaultFractionDigits(ccy);					
			// amount expressed in the currency's minor units
			pacsAmount = pacsAmount * Math.pow(10, fractionUnits);
			targetMsg.setField(Fields.AMOUNT.getName(),pacsAmount);
		}		
        if (logger.isDebugEnabled()) {
          logger.debug("TRNO is " + list_TxInf.get(0).getCxlId());
        }
      }
      
    }
    
    return targetMsg;
  }
  
}
