/*
 * Reads and writes the fields of a pacs.008.001.01 credit transfer message through two views. One
 * is the generic pacsMessage, walked with RepeatBlock cursors under the "pacs008_001_01"
 * sub-message. The other is the typed DocumentDocument returned by pacsDocumentAdapter; both
 * fields are inherited from the superclass. Transaction-level getters and setters read or write
 * only the first CdtTrfTxInf entry, and header-level ones read the first GrpHdr. Failure handling
 * differs by method: some wrap the error in a RuntimeException, while others log it and return
 * EMPTY_STRING or 0. The cancellation and status setters always throw
 * UnsupportedOperationException.
 */
package com.oblatro.meridian.runtime.message.pacs.adapter.message;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.XmlMessage;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Map;

import org.apache.log4j.Logger;

import x01.x001.x008.isoStdIso20022TechXsdPacs.AccountIdentification3Choice;
import x01.x001.x008.isoStdIso20022TechXsdPacs.CreditTransferTransactionInformation2;
import x01.x001.x008.isoStdIso20022TechXsdPacs.DocumentDocument;
import x01.x001.x008.isoStdIso20022TechXsdPacs.PaymentIdentification2;

/***
 * 
 * This class is used as the basic wrapper class for the pacs.008.001.01 XML message document. This adapter
 * encapsulates common functionality required to obtain relevant data elements from the message document.
 *  
 * Refer to {@link AbstractPacsMessageAdapter AbstractPacsMessageAdapter} for
 * more details on intent for this Class.
 */
public class Payment01PacsMessageAdapter  extends MPMPaymentPacsMessageAdapter  
{
	private static final Logger logger = Logger.getLogger(Payment01PacsMessageAdapter.class);
	/**
	 * Every RepeatBlock lookup, including the static isCreditorAccountPresent, first selects this
	 * sub-message, so renaming it breaks each of those methods at once.
	 */
	private static final String PACS008_001_01_SUB_MESSAGE = "pacs008_001_01";
	
	/**
	 * The superclass receives the message; the pacsMessage and pacsDocumentAdapter fields used
	 * below are inherited from it.
	 */
	public Payment01PacsMessageAdapter(XmlMessage pacsMessage)	
	{		
		super(pacsMessage);			
	}     
      
	@Override
	public String getInterBankSettlementAmtCcy() {
	    // The cast assumes the typed document is the pacs.008.001.01 form. Index 0 is read with no
	    // guard and no try, so an empty transaction array or an absent amount element throws
	    // straight to the caller.
	    DocumentDocument document = (DocumentDocument) pacsDocumentAdapter.getPacsDocument();
	    return document.getDocument().getPacs00800101().getCdtTrfTxInfArray(0).getIntrBkSttlmAmt().getCcy();
    }

	@Override
	public BigDecimal getInterBankSettlementAmtValue() {
	    DocumentDocument document = (DocumentDocument) pacsDocumentAdapter.getPacsDocument();
	    // Same path as the currency getter, but returns the amount as a BigDecimal, so it keeps
	    // the decimal digits that getInterBankSettlementAmount turns into a double.
	    return document.getDocument().getPacs00800101().getCdtTrfTxInfArray(0).getIntrBkSttlmAmt().getBigDecimalValue();
    }

	@Override
	public String getBankOperationType() {
		try 
		{ 
			// Derived from isCreditorAccountPresent: an IBAN or proprietary creditor account id on
			// the first transaction gives "GRP1", otherwise "GRP2". A MessageException is logged
			// and rethrown unchecked.
			return isCreditorAccountPresent(pacsMessage) ? "GRP1" : "GRP2";
		}
		catch (MessageException e)
		{
			
			String msg = "Exception occured while trying to obtain the BankOperationType value from the PACS message object";
			logger.error(msg,e);
			throw new RuntimeException(msg,e);
		}
	}

	@Override
	public String getPaymentEndToEndId()
	{
		try 
		{
			
			// Each call fetches a fresh RepeatBlock, and next() must succeed before any field is
			// read, so only the first occurrence is examined.
			RepeatBlock creditTransferTxInfoBlock = pacsMessage.getMessage( PACS008_001_01_SUB_MESSAGE).getRepeatBlock("CdtTrfTxInf");

			if ((creditTransferTxInfoBlock.next() ))
			{
				RepeatBlock paymentId = creditTransferTxInfoBlock.getRepeatBlock("PmtId");
				if (paymentId.next()) 
				{
					// If either CdtTrfTxInf or PmtId is absent, control falls through to
					// EMPTY_STRING; any exception while reading is logged and rethrown as a
					// RuntimeException.
					return paymentId.getField("EndToEndId").getString();
				}
			}
		} 
		catch (Exception e) 
		{
			String msg = "Exception occured while trying to obtain the EndToEndId Field value from the PACS message object";
			logger.error(msg, e);
			throw new RuntimeException(msg, e);
		}
		return EMPTY_STRING;
	}
    
	@Override
	public String getPaymentInstructorId()
	{
		try
		{
			// This getter reads the typed document instead of the RepeatBlock view. Unlike the
			// sibling id getters, it logs a failure with the message object and returns
			// EMPTY_STRING rather than throwing.
			DocumentDocument document = (DocumentDocument) pacsDocumentAdapter.getPacsDocument(); 
			CreditTransferTransactionInformation2[] crdTransferTxInfoArray = document.getDocument().getPacs00800101().getCdtTrfTxInfArray();
			// Guards both a null and an empty transaction array before index 0 is read.
			if (crdTransferTxInfoArray != null && crdTransferTxInfoArray.length > 0)
			{
				CreditTransferTransactionInformation2 crdTransferTx = crdTransferTxInfoArray[0];
				PaymentIdentification2 objPaymentIdentification = crdTransferTx.getPmtId();
				if (objPaymentIdentification != null) 
				{
					return objPaymentIdentification.getInstrId();
				}
				
			}
		}
		catch(Exception e)
		{
			logger.error(pacsMessage, e);
		}
		return EMPTY_STRING;	
	}

	@Override
	public String getPaymentTransactionId()
	{
		try 
		{
			// Same walk as getPaymentEndToEndId (first CdtTrfTxInf, then first PmtId), but reads
			// TxId.
			RepeatBlock creditTransferTxInfoBlock = pacsMessage
					.getMessage(PACS008_001_01_SUB_MESSAGE).getRepeatBlock("CdtTrfTxInf");

			if ((creditTransferTxInfoBlock.next())) 
			{

				RepeatBlock paymentId = creditTransferTxInfoBlock
						.getRepeatBlock("PmtId");

				if (paymentId.next()) 
				{

					return paymentId.getField("TxId").getString();
				}

			}
		} 
		catch (Exception e) 
		{
			String msg = "Exception occured while trying to obtain the TxId Field value from the PACS message object";
			logger.error(msg, e);
			throw new RuntimeException(msg, e);
		}
		return EMPTY_STRING;
	}


	@Override
	public double getInterBankSettlementAmount() 
	{
		try
		{
			RepeatBlock creditTransferTxInf = pacsMessage
					.getMessage(PACS008_001_01_SUB_MESSAGE).getRepeatBlock("CdtTrfTxInf");
			
			if (creditTransferTxInf.next())
			{
					// The amount is read as text and parsed. For example, "1500.25" gives 1500.25.
					// A parse failure or a missing block is only logged, and the method returns 0,
					// so callers see the same result for a zero amount and for a failure.
					return Double.parseDouble(creditTransferTxInf
						.getString("IntrBkSttlmAmt"));
	
			}
		}
		catch (Exception e) 
		{
			String msg = "Exception occured while trying to obtain the TxId Field value from the PACS message object";
			logger.error(msg, e);
		}
		return 0;
	}



	@Override
	public String getInterBankSettlementCcy() 
	{
		
		try
		{
			RepeatBlock creditTransferTxInf = pacsMessage
					.getMessage(PACS008_001_01_SUB_MESSAGE).getRepeatBlock("CdtTrfTxInf");
			
			if (creditTransferTxInf.next())
			{
				
					// The currency comes from the Ccy attribute of the IntrBkSttlmAmt field. For
					// example, an amount tagged Ccy="EUR" returns "EUR". Exceptions are logged and
					// EMPTY_STRING is returned.
					return creditTransferTxInf.getField("IntrBkSttlmAmt").getAttribute("Ccy");
			
					
				
			}
		}
		catch (Exception e) 
		{
			String msg = "Exception occured while trying to obtain the TxId Field value from the PACS message object";
			logger.error(msg, e);
		}
		return EMPTY_STRING;
	}






	/**
	 * Static and takes any Message, so it works without an adapter instance. It walks the first
	 * CdtTrfTxInf, then CdtrAcct, then Id. The result is false whenever any of these levels is
	 * missing; a MessageException propagates to the caller.
	 */
	public static boolean isCreditorAccountPresent(Message message) throws MessageException 
	{
		Message pacsMessage =  message.getMessage(PACS008_001_01_SUB_MESSAGE);
		
		RepeatBlock creditTransferTxInfoBlock = pacsMessage
				.getRepeatBlock("CdtTrfTxInf");

		if ((creditTransferTxInfoBlock.next())) 
		{				
			RepeatBlock creditorAccountBlock = creditTransferTxInfoBlock
					.getRepeatBlock("CdtrAcct");

			
			if((creditorAccountBlock.next()))
			{				
				RepeatBlock idRepeatBlock = creditorAccountBlock
						.getRepeatBlock("Id");	
				
				if(idRepeatBlock.next())
				{				
					String iban = null;
					Field ibanField = idRepeatBlock.getField("IBAN");
					iban = ibanField.getString();
					// Starts empty so that, when no PrtryAcct block exists, the IBAN alone decides
					// the result.
					String prtryAccountId = "";
					RepeatBlock prtryAcctBlock = idRepeatBlock.getRepeatBlock("PrtryAcct");
					if (prtryAcctBlock.next()) 
					{
						Field prtryAccountIdField = prtryAcctBlock.getField("Id");
						prtryAccountId = prtryAccountIdField.getString();
						

					}				
					// Both values must be blank for false. For example, a blank IBAN with
					// PrtryAcct Id "12345" returns true, while a blank IBAN with no PrtryAcct
					// returns false.
					if (Text.isBlank(iban) && Text.isBlank(prtryAccountId)) 
					{
						return false;
					}
					else
					{
						return true;
					}
				}
				
			}
		}
		return false;
	}

		@Override
		public String getServiceLevel() 
		{
			try
			{
				// Path is GrpHdr, then PmtTpInf, then SvcLvl, and the Prtry value is returned. A
				// missing level yields EMPTY_STRING, and an exception is rethrown unchecked.
				RepeatBlock groupHeader = pacsMessage
						.getMessage(PACS008_001_01_SUB_MESSAGE).getRepeatBlock("GrpHdr");
				
				if (groupHeader.next())
				{
					RepeatBlock pamentTypeInfoBlock = groupHeader
							.getRepeatBlock("PmtTpInf");
					if (pamentTypeInfoBlock.next())
					{
						RepeatBlock serviceLevelBlock = pamentTypeInfoBlock
								.getRepeatBlock("SvcLvl");
						if (serviceLevelBlock.next())
						{
							return serviceLevelBlock.getField("Prtry").getString();
						}
					}
					
				}
			}
			catch (Exception e) 
			{
				String msg = "Exception occured while trying to obtain the field SvcLvl from the PACS message object";
				logger.error(msg, e);
				throw new RuntimeException(msg, e);
			}
			return EMPTY_STRING;
		}


	@Override
	public String getInstructedAgentBIC()
	{
		try
		{
			// Follows the instructed agent's path: GrpHdr, InstdAgt, FinInstnId, then CmbndId,
			// returning its BIC. A missing level yields EMPTY_STRING.
			RepeatBlock groupHeader = pacsMessage
					.getMessage(PACS008_001_01_SUB_MESSAGE).getRepeatBlock("GrpHdr");
			
			if (groupHeader.next())
			{
				RepeatBlock instdAgt = groupHeader
						.getRepeatBlock("InstdAgt");
				if (instdAgt.next())
				{
					RepeatBlock finInstnId = instdAgt
							.getRepeatBlock("FinInstnId");
					if (finInstnId.next())
					{
						RepeatBlock cmbndId = finInstnId
								.getRepeatBlock("CmbndId");
						if (cmbndId.next()) 
						{
							return cmbndId.getField("BIC").getString();
							
						}
					}
					
				}
			}
		}
		catch (Exception e) 
		{
			String msg = "Exception occured while trying to obtain the field MsgId from the PACS message object";
			logger.error(msg, e);
			throw new RuntimeException(msg, e);
		}
		return EMPTY_STRING;
	}

	@Override
	public String getInstructingAgentBIC()
	{
		try
		{
			RepeatBlock groupHeader = pacsMessage
					.getMessage(PACS008_001_01_SUB_MESSAGE).getRepeatBlock("GrpHdr");
			
			if (groupHeader.next())
			{
				// Identical walk to getInstructedAgentBIC except that the agent block read is
				// InstgAgt.
				RepeatBlock instdAgt = groupHeader
						.getRepeatBlock("InstgAgt");
				if (instdAgt.next())
				{
					RepeatBlock finInstnId = instdAgt
							.getRepeatBlock("FinInstnId");
					if (finInstnId.next())
					{
						RepeatBlock cmbndId = finInstnId
								.getRepeatBlock("CmbndId");
						if (cmbndId.next()) 
						{
							return cmbndId.getField("BIC").getString();
							
						}
					}
					
				}
			}
		}
		catch (Exception e) 
		{
			String msg = "Exception occured while trying to obtain the field MsgId from the PACS message object";
			logger.error(msg, e);
			throw new RuntimeException(msg, e);
		}
		return EMPTY_STRING;
	}
    @Override
    public void setSettlementMethod(String settlementMethod)
    {
	     // The settlement method is written through the typed document adapter, not through the
	     // RepeatBlock view.
	     pacsDocumentAdapter.setSettlementMethod(settlementMethod);	
    }
    
	@Override
	public void setClearingSystemProprietary(String clearingSystemProprietary) 
	{
	     pacsDocumentAdapter.setClearingSystemProprietary(clearingSystemProprietary);			
	}

	@Override
	public String getClearingChannel()
	{
		try
		{		
			RepeatBlock groupHeader = pacsMessage
					.getMessage(PACS008_001_01_SUB_MESSAGE).getRepeatBlock("GrpHdr");
			
			if(groupHeader.next())
			{
				RepeatBlock pmtInf = groupHeader
						.getRepeatBlock("PmtTpInf");
				
				// Checks for a null block as well as calling next(), unlike the other RepeatBlock
				// walks in this class.
				if (pmtInf != null && pmtInf.next())
				{
					return pmtInf.getField("ClrChan").getString();
					
				}
			}
		}
		catch (Exception e) 
		{
			String msg = "Exception occured while trying to set the field ClrChan from the PACS message object";
			logger.error(msg, e);
			throw new RuntimeException(msg, e);
		}
		return EMPTY_STRING;
	}

	@Override
	public void setClearingChannel(String clearingChannel)
	{
		try
		{		
			RepeatBlock groupHeader = pacsMessage
					.getMessage(PACS008_001_01_SUB_MESSAGE).getRepeatBlock("GrpHdr");
			
			
			if(groupHeader.next())
			{
				RepeatBlock pmtInf = groupHeader
						.getRepeatBlock("PmtTpInf");
				
				if (pmtInf != null && pmtInf.next())
				{
					// Writes ClrChan only when GrpHdr and PmtTpInf already exist. Otherwise
					// nothing is written and no error is raised, so a caller cannot tell whether
					// the value was set.
					pmtInf.setField("ClrChan", clearingChannel);
					
				}
			}
		}
		catch (Exception e) 
		{
			String msg = "Exception occured while trying to set the field ClrChan from the PACS message object";
			logger.error(msg, e);
			throw new RuntimeException(msg, e);
		}
	}


	@Override
	public void setTransactionId(String transactionId) 
	{
		// Writes TxId into the first transaction of the typed document. There is no try block, so
		// an absent PmtId throws straight to the caller.
		DocumentDocument document = (DocumentDocument) pacsDocumentAdapter.getPacsDocument(); 
		CreditTransferTransactionInformation2[] crdTransferTxInfoArray = document.getDocument().getPacs00800101().getCdtTrfTxInfArray();
		if (crdTransferTxInfoArray != null && crdTransferTxInfoArray.length > 0)
		{
			CreditTransferTransactionInformation2 crdTransferTx = crdTransferTxInfoArray[0];
			crdTransferTx.getPmtId().setTxId(transactionId);
		}
	}

	
	/**
	 * This setter and the others down to setOriginalEndToEndIds apply to other message kinds; on
	 * this payment message each one throws UnsupportedOperationException.
	 */
	public void setGroupCancellation(Boolean groupCancellation)
	{
		throw new UnsupportedOperationException("This operation is not valid on a Direct Payment Message ");
	}
	public void setOriginalMessageCreationDateTime(Calendar originalMessageCreDateTime)
	{
		throw new UnsupportedOperationException("This operation is not valid on a Direct Payment Message ");
	}
	public void setOriginalMessageNameId(String originalMessageNameId)
	{
		throw new UnsupportedOperationException("This operation is not valid on a Direct Payment Message ");
	}
	public void setCancellationId(String cancellationId)
	{
		throw new UnsupportedOperationException("This operation is not valid on a Direct Payment Message ");
	}
	
	public void setReasonCodes(Map<String, String> cancellationReasonCodes)
	{
		throw new UnsupportedOperationException("This operation is not valid on a Direct Payment Message ");
	}
	public void setReasonCodesNested(Map<String, Map<String, String>> cancellationReasonCodes)
	{
		throw new UnsupportedOperationException("This operation is not valid on a Direct Payment Message ");
	}
	public void setStatusId(String  statusId)
	{
		throw new UnsupportedOperationException("This operation is not valid on a Direct Payment Message ");		
	}
	public void setOriginalTransactionIds(String[] originalTxIds)
	{
		throw new UnsupportedOperationException("This operation is not valid on a Direct Payment Message ");
	}
	
	public void setTransactionStatus(String[] txStatusArray)
	{
		throw new UnsupportedOperationException("This operation is not valid on a Direct Payment Message ");
	}
	
	public void setOriginalEndToEndIds(String[] originalEndToEndIds)
	{
		throw new UnsupportedOperationException("This operation is not valid on a Direct Payment Message ");
	}
	
	
	@Override
	public void setCreditorAccount(String creditorAcct)
	{
		DocumentDocument document = (DocumentDocument) pacsDocumentAdapter.getPacsDocument(); 
		CreditTransferTransactionInformation2[] crdTransferTxInfoArray = document.getDocument().getPacs00800101().getCdtTrfTxInfArray();
		if (crdTransferTxInfoArray != null && crdTransferTxInfoArray.length > 0){
			CreditTransferTransactionInformation2 crdTransferTx = crdTransferTxInfoArray[0];
			// Writes into CdtrAcct, then Id, then PrtryAcct, then Id. Each of these elements must
			// already exist; this setter never touches the IBAN, which getCreditorAccount reads
			// only when PrtryAcct is absent.
			crdTransferTx.getCdtrAcct().getId().getPrtryAcct().setId(creditorAcct);
		}
	}


	@Override
	public void setCreditorBICt(String creditorBIC)
	{
		DocumentDocument document = (DocumentDocument) pacsDocumentAdapter.getPacsDocument(); 
		CreditTransferTransactionInformation2[] crdTransferTxInfoArray = document.getDocument().getPacs00800101().getCdtTrfTxInfArray();
		if (crdTransferTxInfoArray != null && crdTransferTxInfoArray.length > 0){
			CreditTransferTransactionInformation2 crdTransferTx = crdTransferTxInfoArray[0];
			// Writes the creditor agent BIC of the first transaction; an absent CdtrAgt or
			// FinInstnId throws to the caller.
			crdTransferTx.getCdtrAgt().getFinInstnId().setBIC(creditorBIC);
		}
	}

	@Override
	public String getPurposeCode()
	{
		try 
		{
		    DocumentDocument document = (DocumentDocument) pacsDocumentAdapter.getPacsDocument(); 
		    CreditTransferTransactionInformation2[] crdTransferTxInfoArray = document.getDocument().getPacs00800101().getCdtTrfTxInfArray();
		    if (crdTransferTxInfoArray != null && crdTransferTxInfoArray.length > 0){
		    	CreditTransferTransactionInformation2 crdTransferTx = crdTransferTxInfoArray[0];
		    	// Purp must be present, or the resulting exception is rethrown as a
		    	// RuntimeException. A blank Prtry falls through to EMPTY_STRING.
		    	String prtry = crdTransferTx.getPurp().getPrtry();
		    	if (!Text.isBlank(prtry)) {
					return prtry;
				}
		    }
		} 
		catch (Exception e) 
		{
			String msg = "Exception occured while trying to obtain the Prtry Field value from the PACS message object";
			logger.error(msg, e);
			throw new RuntimeException(msg, e);
		}
		return EMPTY_STRING;
	}

	@Override
	public String getCreditorAccount() 
	{
		String prtryAccountId = EMPTY_STRING;
		try
		{	
			DocumentDocument document = (DocumentDocument) pacsDocumentAdapter.getPacsDocument(); 
			CreditTransferTransactionInformation2[] crdTransferTxInfoArray = document.getDocument().getPacs00800101().getCdtTrfTxInfArray();
			if (crdTransferTxInfoArray != null && crdTransferTxInfoArray.length > 0){
				CreditTransferTransactionInformation2 crdTransferTx = crdTransferTxInfoArray[0];
				if (crdTransferTx.getCdtrAcct() != null) {
					
					// Prefers the proprietary account id and uses the IBAN only when PrtryAcct is
					// absent. For example, an account holding only an IBAN returns that IBAN.
					AccountIdentification3Choice crdTransferTxId = crdTransferTx.getCdtrAcct().getId();

					if (crdTransferTxId.getPrtryAcct() != null) {
						prtryAccountId = crdTransferTxId.getPrtryAcct().getId();
					}
					else {
						prtryAccountId = crdTransferTxId.getIBAN();
					}
				}
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			logger.error(pacsMessage,e);
		}
		return prtryAccountId;
	}
	
	@Override
	public String getDebtorAccount()
	{
		String prtryAccountId = EMPTY_STRING;
		try
		{			
			DocumentDocument document = (DocumentDocument) pacsDocumentAdapter.getPacsDocument(); 
			CreditTransferTransactionInformation2[] crdTransferTxInfoArray = document.getDocument().getPacs00800101().getCdtTrfTxInfArray();
			if (crdTransferTxInfoArray != null && crdTransferTxInfoArray.length > 0){
				CreditTransferTransactionInformation2 crdTransferTx = crdTransferTxInfoArray[0];
				// Reads only the proprietary debtor account id. If any element on the path is
				// absent, the exception is logged and the initial EMPTY_STRING is returned.
				prtryAccountId = crdTransferTx.getDbtrAcct().getId().getPrtryAcct().getId();
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			logger.error(pacsMessage,e);
		}
		return prtryAccountId;
	}
	
	@Override
	public String getCreditorBIC() 
	{
		String creditorBIC = EMPTY_STRING;
		try
		{	
			DocumentDocument document = (DocumentDocument) pacsDocumentAdapter.getPacsDocument(); 
			CreditTransferTransactionInformation2[] crdTransferTxInfoArray = document.getDocument().getPacs00800101().getCdtTrfTxInfArray();
			if (crdTransferTxInfoArray != null && crdTransferTxInfoArray.length > 0){
				CreditTransferTransactionInformation2 crdTransferTx = crdTransferTxInfoArray[0];
				// Reads the BIC of the first transaction's creditor agent. Any failure is logged
				// and EMPTY_STRING is returned.
				creditorBIC = crdTransferTx.getCdtrAgt().getFinInstnId().getBIC();
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			logger.error(pacsMessage,e);
		}
		return creditorBIC;
	}
	
	@Override
	public String getDebtorBIC() 
	{
		String debtorBIC = EMPTY_STRING;
		try
		{			
			
			DocumentDocument document = (DocumentDocument) pacsDocumentAdapter.getPacsDocument(); 
			CreditTransferTransactionInformation2[] crdTransferTxInfoArray = document.getDocument().getPacs00800101().getCdtTrfTxInfArray();
			if (crdTransferTxInfoArray != null && crdTransferTxInfoArray.length > 0){
				CreditTransferTransactionInformation2 crdTransferTx = crdTransferTxInfoArray[0];
				debtorBIC = crdTransferTx.getDbtrAgt().getFinInstnId().getBIC();
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			logger.error(pacsMessage,e);
		}
		return debtorBIC;
	}
	
	@Override
	public String getCreditorAgentBIC() 
	{
		String creditorAgent = EMPTY_STRING;
		try
		{			
			
			DocumentDocument document = (DocumentDocument) pacsDocumentAdapter.getPacsDocument(); 
			CreditTransferTransactionInformation2[] crdTransferTxInfoArray = document.getDocument().getPacs00800101().getCdtTrfTxInfArray();
			if (crdTransferTxInfoArray != null && crdTransferTxInfoArray.length > 0){
				CreditTransferTransactionInformation2 crdTransferTx = crdTransferTxInfoArray[0];
				// Falls back to the clearing system member id when the BIC is blank. For example,
				// a null BIC with ClrSysMmbId Id "ABC01" returns "ABC01". If neither element
				// exists, the failure is logged and the value already assigned is returned.
				creditorAgent = crdTransferTx.getCdtrAgt().getFinInstnId().getBIC();
				if(Text.isBlank(creditorAgent)){
					creditorAgent = crdTransferTx.getCdtrAgt().getFinInstnId().getClrSysMmbId().getId();
				}
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			logger.error(pacsMessage,e);
		}
		return creditorAgent;
	}
	
	public String getDebtorAgentBIC()
	{
		String debtorAgent = EMPTY_STRING;
		try
		{			
			DocumentDocument document = (DocumentDocument) pacsDocumentAdapter.getPacsDocument(); 
			CreditTransferTransactionInformation2[] crdTransferTxInfoArray = document.getDocument().getPacs00800101().getCdtTrfTxInfArray();
			if (crdTransferTxInfoArray != null && crdTransferTxInfoArray.length > 0){
				CreditTransferTransactionInformation2 crdTransferTx = crdTransferTxInfoArray[0];
				// Same BIC-then-clearing-member fallback as getCreditorAgentBIC, applied to
				// DbtrAgt.
				debtorAgent = crdTransferTx.getDbtrAgt().getFinInstnId().getBIC();
				if(Text.isBlank(debtorAgent)){
					debtorAgent = crdTransferTx.getDbtrAgt().getFinInstnId().getClrSysMmbId().getId();
				}
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			logger.error(pacsMessage,e);
		}
		return debtorAgent;
	}
	@Override
	public String getCreditorAgentAddress()
	{
		// The agent address getters return exactly what the matching agent BIC getters return,
		// including the clearing member fallback.
		return getCreditorAgentBIC();
	}
	public String getDebtorAgentAddress()
	{
		return getDebtorAgentBIC();
	}
    public Calendar getInterBankSettlementDate()
    {
	   // The settlement date comes from the typed document adapter, not from the RepeatBlock view.
	   return pacsDocumentAdapter.getInterBankSettlementDate();
    }  
}
