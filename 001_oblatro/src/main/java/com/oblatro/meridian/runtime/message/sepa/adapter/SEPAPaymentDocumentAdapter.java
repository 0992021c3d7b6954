/*
 * Wraps a SEPA pacs.008.001.02 XmlBeans document and reads or writes its group header and credit
 * transfer transactions through the pacs adapter interface. The constructor caches the
 * FIToFICstmrCdtTrf node in sepaPayment, and most accessors work through that node, so every
 * setter changes the wrapped document. Per-transaction getters return arrays in transaction order,
 * or null when there are no transactions. merge appends another SEPA adapter's transactions, and
 * split builds one single-transaction document per transaction. The no-argument header setters
 * recompute the count, total and date from the transaction list as it stands, so they must be
 * rerun after merge changes it.
 */
package com.oblatro.meridian.runtime.message.sepa.adapter;

import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.runtime.message.pacs.PacsDocumentFactory;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.AbstractPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapterFactory;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.Fields;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;

import x02.x001.x008.isoStdIso20022TechXsdPacs.CreditTransferTransactionInformation11;
import x02.x001.x008.isoStdIso20022TechXsdPacs.Document;
import x02.x001.x008.isoStdIso20022TechXsdPacs.DocumentDocument;
import x02.x001.x008.isoStdIso20022TechXsdPacs.FIToFICustomerCreditTransferV02;
import x02.x001.x008.isoStdIso20022TechXsdPacs.S2SCTBranchAndFinancialInstitutionIdentification4;
import x02.x001.x008.isoStdIso20022TechXsdPacs.S2SCTCurrencyAndAmount;
import x02.x001.x008.isoStdIso20022TechXsdPacs.S2SCTCurrencyCode;
import x02.x001.x008.isoStdIso20022TechXsdPacs.S2SCTFinancialInstitutionIdentification7;
import x02.x001.x008.isoStdIso20022TechXsdPacs.S2SCTGroupHeader33;
import x02.x001.x008.isoStdIso20022TechXsdPacs.S2SCTSettlementMethod1Code;
import x02.x001.x008.isoStdIso20022TechXsdPacs.impl.CreditTransferTransactionInformation11Impl;

/**
 * 
 * This represents the abstraction layer over SEPA Payment data(pacs.008.001.02.s2S).
 * 
 */
public class SEPAPaymentDocumentAdapter extends AbstractPacsDocumentAdapter implements SEPABulk{

	public final static String _revision = "$Id: SEPAPaymentDocumentAdapter.java,v 1.15 2014-10-09 09:34:27 devuser Exp $";

	private static final Logger logger = Logger.getLogger(SEPAPaymentDocumentAdapter.class);

	/**
	 * Cached at construction and shared by nearly every accessor; reads and writes through it go
	 * straight into the wrapped document.
	 */
	FIToFICustomerCreditTransferV02 sepaPayment;

	public SEPAPaymentDocumentAdapter(XmlObject sepaDocument) {

		super(sepaDocument);

		// The argument must be a DocumentDocument, or the cast throws ClassCastException; the node
		// is taken once, so this field is not refreshed if the document's elements are later
		// replaced.
		sepaPayment = ((DocumentDocument)sepaDocument).getDocument().getFIToFICstmrCdtTrf();

	}

	@Override
	public String getMessageId() {
		return sepaPayment.getGrpHdr().getMsgId();
	}

	@Override
	public Calendar getCreationDateTime() {
		return sepaPayment.getGrpHdr().getCreDtTm();
	}
	
	@Override
	public Calendar getInterBankSettlementDate(){
		
		// Any exception from the lookup is logged and swallowed, so callers never see it; they get
		// TODAY_CALENDAR instead. A null can still come back when neither the first transaction
		// nor the header holds a date.
		try {
			return findInterBankSettlementDate();	
		} catch (Exception e) {
			logger.error("Exception occured while getting the interbank settlement date for Reject Batch File with message id "+getMessageId(),e);
		}
		return TODAY_CALENDAR;

	}

	@Override
	public PacsUtil.MeridianExternalMessageName getMeridianExternalMessageName() {

		return PacsUtil.MeridianExternalMessageName.SEPAPAYMENT;
	}

	@Override
	public PacsUtil.MeridianPacsType getMeridianMessageName() {
		return PacsUtil.MeridianPacsType.ISO20022_SEPAPAYMENT;
	}

	@Override
	public Calendar getTransactionInterBankSettlementDate()
	{
		// Reads only the first transaction and ignores the header; with no transactions the
		// indexed getter throws.
		return sepaPayment.getCdtTrfTxInfArray(0).getIntrBkSttlmDt();
	}
	/**
	 * Obtains the array of Transaction Ids from a SEPAPAYMENT message.
	 */
	@Override
	public String[] getTransactionId(){

		// The result is parallel to the transaction list: index i holds the TxId of transaction i.
		CreditTransferTransactionInformation11[] array = getCreditTransferTransactionInformation();

		// Stays null, rather than becoming an empty array, when there are no transactions.
		String[] paymentTransactionId = null;

		if((array!=null) && (array.length > 0))
		{
			paymentTransactionId = new String[array.length];
			
			for(int i = 0; i < array.length; i++)
			{
				CreditTransferTransactionInformation11 crdTransferTx = array[i];
				
				paymentTransactionId[i] = crdTransferTx.getPmtId().getTxId(); 
			}

		} // if((array!=null) && (array.length > 0))

		return paymentTransactionId;

	}

	/**
	 * Obtains the SWIFT BIC identifier of the 
	 * instructing bank that issued the payment message.
	 */
	@Override
	public String getInstructingAgentBIC() {
		// Reads the group header's instructing agent and expects InstgAgt and FinInstnId to be
		// present.
		return sepaPayment.getGrpHdr().getInstgAgt().getFinInstnId().getBIC();
	}

	/**
	 * Obtains the SWIFT BIC identifier of the 
	 * instructed bank of the payment message.
	 */
	@Override
	public String getInstructedAgentBIC() {
		return sepaPayment.getGrpHdr().getInstdAgt().getFinInstnId().getBIC();
	}

	/**
	 * Returns the array of Transaction level creditor agents, 
	 * that is to say, the bank responsible for managing the 
	 * latter party of the payment 
	 * 
	 */
	@Override
	public String[] getCreditorAgent() {

		CreditTransferTransactionInformation11[] array = getCreditTransferTransactionInformation();

		String[] txCreditorAgent =  null;

		// Same null-or-parallel-array contract as getTransactionId.
		if(!(array == null) && (array.length > 0))
		{
			txCreditorAgent = new String[array.length];

			for(int i = 0; i < array.length; i++)
			{

				CreditTransferTransactionInformation11 crdTransferTx = (CreditTransferTransactionInformation11Impl) array[i];
				
				S2SCTBranchAndFinancialInstitutionIdentification4 cdtrAgt = crdTransferTx.getCdtrAgt();

				// A slot stays null when its transaction has no creditor agent or no FinInstnId,
				// so callers must check each entry.
				if(cdtrAgt!=null)
				{

					S2SCTFinancialInstitutionIdentification7 finInstnId = cdtrAgt.getFinInstnId();

					if(finInstnId!=null)
					{
						txCreditorAgent[i] = finInstnId.getBIC();
					}
				}
			}

		}// if((array!=null) && (array.length > 0))

		return txCreditorAgent;

	}

	/**
	 * Returns the array of Transaction level debtor agents, 
	 * that is to say, the bank responsible for managing the 
	 * payment of the issuer of the message. 
	 * 
	 */
	@Override
	public String[] getDebtorAgent() {

		CreditTransferTransactionInformation11[] array = getCreditTransferTransactionInformation();

		String[] txDebtorAgent =  null; 
		
		if(!(array == null) && (array.length > 0))
		{
			txDebtorAgent = new String[array.length];
			
			for(int i = 0; i < array.length; i++)
			{
					CreditTransferTransactionInformation11 crdTransferTx = array[i];
					// A missing debtor agent or FinInstnId leaves that slot null, as in
					// getCreditorAgent.
					if(crdTransferTx.getDbtrAgt()!=null && crdTransferTx.getDbtrAgt().getFinInstnId() !=null ){
					txDebtorAgent[i] = crdTransferTx.getDbtrAgt().getFinInstnId().getBIC(); }
			}
			
			
		}// if((array!=null) && (array.length > 0))
		
		return txDebtorAgent;

	}

	public S2SCTGroupHeader33 getGroupHeader() {
		
		// Reads through the inherited pacsDocument rather than the cached sepaPayment.
		S2SCTGroupHeader33 grpHdr = ((DocumentDocument)pacsDocument).getDocument().getFIToFICstmrCdtTrf().getGrpHdr();
		
		// A missing header is created as a side effect, so this method never returns null, but it
		// may add an empty GrpHdr element to the document.
		if (grpHdr == null) {
			grpHdr = ((DocumentDocument)pacsDocument).getDocument().getFIToFICstmrCdtTrf().addNewGrpHdr(); 
		}
		
		return grpHdr;
	}



	/**
	 * Returns the (transaction level) charge bearer - that is to say who 
	 * should bear all charges for this transaction: CRED, DEBT, SHAR or SLEV.
	 */
	@Override
	public String getChargeBearer() {

		// Reports only the first transaction's charge bearer.
		return getChargeBearer(0);
	}

	public String getChargeBearer(int tnxNum) {

		// Expects a transaction at tnxNum with ChrgBr set; the enum's string form is the code
		// stored in the XML.
		return sepaPayment.getCdtTrfTxInfArray(tnxNum).getChrgBr().toString();


	}
	
	@Override
	public void merge(PacsDocumentAdapter sourceAdapter) {
		// Non-SEPA sources and sources without transactions are ignored without error.
		addCreditTransferTransactionInformation(sourceAdapter);
	}


	/**
	 * Extracts the total interbank settled amount of the payment message.
	 */
	@Override
	public BigDecimal getTotalInterBankSettlementAmount() {
		// The header total as stored; it is not recomputed from the transactions here.
		return sepaPayment.getGrpHdr().getTtlIntrBkSttlmAmt().getBigDecimalValue();
	}

	/**
	 * Obtains the currency used in the anticipated interbank settlement related 
	 * to the payment message.
	 */
	@Override
	public String getTotalInterBankSettlementCcy() {
		return sepaPayment.getGrpHdr().getTtlIntrBkSttlmAmt().getCcy().toString();
	}

	/**
	 * Obtains the number of transactions contained in the payment message.
	 */
	@Override
	public int getTotalNumberOfTransactions() {

		// NbOfTxs is stored as text, so a non-numeric value makes Integer.valueOf throw
		// NumberFormatException.
		return Integer.valueOf(sepaPayment.getGrpHdr().getNbOfTxs());
	}

	/**
	 * Returns the method used to move money between debtor and creditor, 
	 * by means of banks - INDA, INGA, COVE, COBY, CLRG
	 */
	@Override
	public String getServiceLevel() {
		// Returns the group header's settlement method code, not a separate service level element.
		return sepaPayment.getGrpHdr().getSttlmInf().getSttlmMtd().toString();
	}

	/**
	 * Returns a string which uniquely identifies the bank operation 
	 */
	@Override
	public String getBankOperationType() {
		logger.warn("getBankOperationType not implemented on " + this.getClass().getName() + " adapter class. Returning EMPTY STRING.");
		// Always returns EMPTY_STRING after logging a warning.
		return EMPTY_STRING;
	}

	/**
	 * Returns a string which uniquely identifies this file among files of the same BankOperationType
	 */
	@Override
	public String getFileId() {
		logger.warn("getFileId not found on " + this.getClass().getName() + " adapter class. Returning messageId.");
        // Falls back to the group header message id.
        return getMessageId();
	}

	@Override
	public PacsUtil.PacsType getMessageName() {
		return PacsUtil.PacsType.PACS_008_001_02S2;
	}
	
	@Override
	public String getCxlId() {
		// All methods that throw this exception belong to cancellation or status messages and have
		// no counterpart in this credit transfer.
		throw new UnsupportedOperationException("This operation is not valid on a Request For Pacs008 Message ");
	}

	@Override
	public String getorgnlMsgId() {
		throw new UnsupportedOperationException("This operation is not valid on a Request For Pacs008 Message ");
	}

	@Override
	public String getorgnlEndToEndId() {
		throw new UnsupportedOperationException("This operation is not valid on a Request For Pacs008 Message ");
	}

	@Override
	public String getOrgnlTxId() {
		throw new UnsupportedOperationException("This operation is not valid on a Request For Pacs008 Message ");
	}

	@Override
	public String getOrgtrNm() {
		throw new UnsupportedOperationException("This operation is not valid on a Request For Pacs008 Message ");
	}

	@Override
	public String getOrgtrId() {
		throw new UnsupportedOperationException("This operation is not valid on a Request For Pacs008 Message ");
	}

	@Override
	public String getInstgAgtBIC() {
		// Reads the first transaction's own instructing agent, unlike getInstructingAgentBIC,
		// which reads the group header.
		return sepaPayment.getCdtTrfTxInfArray(0).getInstgAgt().getFinInstnId().getBIC();
	}

	@Override
	public String getInstdAgtBIC() {
		throw new UnsupportedOperationException("This operation is not valid on a Request For Pacs008 Message ");
	}

	@Override
	public void setAssignmentId(String id) {
		throw new UnsupportedOperationException("This operation is not valid on a Request For Pacs008 Message ");
	}

	/**
	 * Returns the kind of PACS this document represents
	 */
	@Override
	public PacsUtil.PacsType getPacsType() {
		return PacsUtil.PacsType.PACS_008_001_02S2;
	}

	@Override
	public String getOriginalMessageId() {
		throw new UnsupportedOperationException("This operation is not valid on a Request For Pacs008 Message ");
	}

	@Override
	public void setMessageId(String messageId) {
		// Writes straight into the existing group header; nothing here creates it.
		sepaPayment.getGrpHdr().setMsgId(messageId);
	}

	@Override
	public void setCreationDateTime(Calendar creationDateTime) {
		sepaPayment.getGrpHdr().setCreDtTm(creationDateTime);
	}

	@Override
	public void setNoOfTransactions(long numberOfTx) {
		// Stored as a decimal string, for example 3 becomes "3".
		sepaPayment.getGrpHdr().setNbOfTxs(Long.toString(numberOfTx));
	}

	/**
	 * Sets the number of transactions in the PACS Group header based
	 * on current transaction list
	 */
	public void setNoOfTransactions() {

		// Counts the transactions currently present; a null array gives 0.
		CreditTransferTransactionInformation11[] txArray = sepaPayment.getCdtTrfTxInfArray();
		long numberOfTx = 0;

		if (txArray != null) {
			numberOfTx = txArray.length;
		}

		setNoOfTransactions(numberOfTx);
	}

	@Override
	public void setTotalInterBankSettlementAmount(BigDecimal amount) {
		// Assumes TtlIntrBkSttlmAmt already exists, unlike the no-argument overload, which creates
		// it.
		sepaPayment.getGrpHdr().getTtlIntrBkSttlmAmt().setBigDecimalValue(amount);
	}

	/**
	 * Sets the total settlement amount in the PACS Group header based
	 * on current transaction list
	 */
	public void setTotalInterBankSettlementAmount() {

		// Sums every transaction's IntrBkSttlmAmt; for example 10.50 plus 4.25 gives 14.75. Each
		// transaction must carry an amount, and currencies are not checked or set here.
		CreditTransferTransactionInformation11[] txArray = sepaPayment.getCdtTrfTxInfArray();
		BigDecimal totalAmount = new BigDecimal(0);

		if (txArray != null) {
			for (int i = 0; i < txArray.length; i++) {
				CreditTransferTransactionInformation11 tx = txArray[i];
				S2SCTCurrencyAndAmount ccyAmt = tx.getIntrBkSttlmAmt();
				totalAmount = totalAmount.add(ccyAmt.getBigDecimalValue());
			}
		}

		// Creates the total element if missing so the value can be written; its currency is set
		// separately through setTotalInterBankSettlementCurrency.
		if(sepaPayment.getGrpHdr().getTtlIntrBkSttlmAmt()==null){
			sepaPayment.getGrpHdr().addNewTtlIntrBkSttlmAmt();
		}
		sepaPayment.getGrpHdr().getTtlIntrBkSttlmAmt().setBigDecimalValue(totalAmount);
	}



	@Override
	public void setTotalInterBankSettlementCurrency(String ccy) {

		if(sepaPayment.getGrpHdr().getTtlIntrBkSttlmAmt()==null){
			sepaPayment.getGrpHdr().addNewTtlIntrBkSttlmAmt();
		}
		// ccy must be a code known to the S2SCTCurrencyCode enumeration.
		sepaPayment.getGrpHdr().getTtlIntrBkSttlmAmt().setCcy(S2SCTCurrencyCode.Enum.forString(ccy));
	}

	/**
	 * Sets interbank settlement date in the header.
	 * @param interBankSettlementDate
	 */
	@Override
	public void setInterBankSettlementDate(Calendar interBankSettlementDate) {
		// Overwrites any header date already present, unlike the no-argument overload.
		sepaPayment.getGrpHdr().setIntrBkSttlmDt(interBankSettlementDate);
	}

	/**
	 * Sets interbank settlement date based on current transactions.
	 */
	public void setInterBankSettlementDate() {
		//set the header settlement date if not present already from the first transaction

			if((sepaPayment.getCdtTrfTxInfArray() != null ) & (sepaPayment.getCdtTrfTxInfArray().length > 0) && 
					sepaPayment.getGrpHdr().getIntrBkSttlmDt() == null ){

				// Runs only when the header has no date yet and at least one transaction exists;
				// it copies the first transaction's date, and an existing header date is kept.
				CreditTransferTransactionInformation11 trn1 = sepaPayment.getCdtTrfTxInfArray(0);		
				sepaPayment.getGrpHdr().setIntrBkSttlmDt(trn1.getIntrBkSttlmDt());
			}
		
	}

	@Override
	public void setSettlementMethod(String settlementMethod) {
		// Expects SttlmInf to exist, and settlementMethod must match an S2SCTSettlementMethod1Code
		// value.
		sepaPayment.getGrpHdr().getSttlmInf().setSttlmMtd(S2SCTSettlementMethod1Code.Enum.forString(settlementMethod));
	}

	@Override
	public void setClearingSystemProprietary(String clearingSystemProprietary) {
		// Expects both SttlmInf and ClrSys to exist already.
		sepaPayment.getGrpHdr().getSttlmInf().getClrSys().setPrtry(clearingSystemProprietary);

	}

	@Override
	public List<PacsDocumentAdapter> split() throws XmlException
	{

		// Comes back empty, not null, when there is nothing to split.
		List<PacsDocumentAdapter> newPacsDocumentAdapterList = new ArrayList<PacsDocumentAdapter>();

		CreditTransferTransactionInformation11[] array = getCreditTransferTransactionInformation();

		if((array!=null) && (array.length > 0))
		{
			// here loop through all the Payment Transaction Information of this pacs document
			// and create a new pacs, with that single transaction information and append to newPacsDocumentAdapterList 

			S2SCTGroupHeader33 groupHeader = sepaPayment.getGrpHdr();

			// Builds one new pacs.008 document per transaction, in transaction order.
			for(int i = 0;i < array.length; i++)
			{
				
				CreditTransferTransactionInformation11 pmtTxInf = array[i];

				DocumentDocument pacs8DocumentDocument = PacsDocumentFactory.newPacs008_001_02();

				Document pacs8Document = pacs8DocumentDocument.getDocument();

				// Creates the credit transfer element in case the factory's new document lacks it.
				if(pacs8Document.getFIToFICstmrCdtTrf()==null){
					pacs8Document.addNewFIToFICstmrCdtTrf(); 
				}
				FIToFICustomerCreditTransferV02 pmtTx = pacs8Document.getFIToFICstmrCdtTrf();


				// setting the transaction info into pmtTx
				pmtTx.setCdtTrfTxInfArray(new CreditTransferTransactionInformation11[]{pmtTxInf});

				// set the group header and other relevant values for each split pmtTx

				S2SCTGroupHeader33 newGroupHeader = pmtTx.getGrpHdr();

				// Copies the whole source header, including message id, dates and totals, into the
				// new document before the count and total are overwritten below.
				newGroupHeader.set(groupHeader);

				// For example, a header with NbOfTxs "3" and total 30.00 becomes, for a split
				// transaction of 12.00, NbOfTxs "1" and total 12.00.
				newGroupHeader.setNbOfTxs("1");

				// The transaction's amount element carries its currency, so the new header total
				// takes that currency too.
				newGroupHeader.setTtlIntrBkSttlmAmt(pmtTxInf.getIntrBkSttlmAmt());

				// The factory chooses the adapter class for the new document.
				PacsDocumentAdapter newAdapter = PacsDocumentAdapterFactory.getPacsDocumentAdapter(pacs8DocumentDocument);

				newPacsDocumentAdapterList.add(newAdapter);    

			} // for
			return newPacsDocumentAdapterList;

		}else{
			logger.error("Invalid Pacs008 document. This document doesn't have any TransactionInformation to split ");
		}

		return newPacsDocumentAdapterList;
	}

	@Override
	public String getOriginalMessageNameId() {
		throw new UnsupportedOperationException("This operation is not valid on a Request For Pacs008 Message ");
	}

	@Override
	public void setTransactionId(String[] oldTransactionIdArray, String[] newTransactionIdArray) {

		// Pairs each old id with the new id at the same index through the inherited converToMap;
		// for example old {"A","B"} and new {"X","Y"} turn TxId "B" into "Y".
		Map<String, String> oldNewTxMap = converToMap(oldTransactionIdArray, newTransactionIdArray);

		CreditTransferTransactionInformation11[] array = getCreditTransferTransactionInformation();


		if((array!=null) && (array.length > 0))
		{

			for(int i = 0;i < array.length; i++)
			{
				CreditTransferTransactionInformation11 crdTransferTx = array[i];
				String currentTxId = crdTransferTx.getPmtId().getTxId();
				String newTxId = oldNewTxMap.get(currentTxId);

				// Transactions whose TxId is not an old id keep their current id.
				if (newTxId != null) {
					crdTransferTx.getPmtId().setTxId(newTxId);
				}
			}

		} // if
	}

	public void setTransactionId(String transactionId) {

		CreditTransferTransactionInformation11[] array = getCreditTransferTransactionInformation();

		if((array!=null) && (array.length > 0))
		{
			// Only the first transaction is renamed, and nothing happens when there are no
			// transactions.
			array[0].getPmtId().setTxId(transactionId);
		} // if
	}

	@Override
	public void setTransactionStatus(String[] txStatusArray) {
		throw new UnsupportedOperationException("This operation is not valid on a Request For Pacs008 Message ");
	}

	@Override
	public void setOriginalMessageNameId(String originalMessageNameId) {
		throw new UnsupportedOperationException("This operation is not valid on a Request For Pacs008 Message ");
	}

	@Override
	public void setOriginalMessageCreationDateTime(
			Calendar originalMessageCreDateTime) {
		throw new UnsupportedOperationException("This operation is not valid on a Request For Pacs008 Message ");
	}

	@Override
	public void setCancellationId(String cancellationId) {
		throw new UnsupportedOperationException("This operation is not valid on a Request For Pacs008 Message ");		
	}

	@Override
	public void setStatusId(String statusId) {
		throw new UnsupportedOperationException("This operation is not valid on a Request For Pacs008 Message ");
		
	}

	@Override
	public void setOriginalTransactionIds(String[] originalTxIds) {
		throw new UnsupportedOperationException("This operation is not valid on a Request For Pacs008 Message ");		
	}

	@Override
	public void setReasonCodes(Map<String, String> cancellationReasonCodes) {
		throw new UnsupportedOperationException("This operation is not valid on a Request For Pacs008 Message ");
		
	}

	@Override
	public void setOriginalEndToEndIds(String[] originalEndToEndIds) {
		throw new UnsupportedOperationException("This operation is not valid on a Request For Pacs008 Message ");
		
	}

	@Override
	public void setHeaderFields(Message msg) throws DataTypeException, MessageException {
		// Order matters: setAmount reads back the currency code that setCurrency has just written
		// into msg.
		setCurrency(msg);
		setAmount(msg);
		setValueDate(msg);
	}

	private void setCurrency(Message msg) {
		try {
			logger.debug("Getting settlement currency (if available)");
			// "EUR" is kept when the header currency can't be read.
			String ccy = "EUR";
			try {
				ccy = getTotalInterBankSettlementCcy();
			}
			catch (Exception ex) {
				logger.warn("Unable to get settlement currency, setting to empty string.");
			}
			logger.debug("Setting header field currency to " + ccy);
			// Failures while setting the field are logged and not rethrown, so the other header
			// fields are still set.
			msg.setField(Fields.CURRENCYCODE.getName(), ccy);
		}
		catch (Exception ce) {
			logger.warn("Unable to set Currency header field.", ce);
		}

	}
	
	private void setAmount(Message msg) throws DataTypeException, MessageException {

		String ccy = msg.getString(Fields.CURRENCYCODE.getName());
		// Defaults to two minor-unit digits when msg holds no currency code.
		int fractionUnits = 2;
		if (ccy != null && ccy.trim().length() > 0) {
			fractionUnits = CurrencyEx.getDefaultFractionDigits(ccy);
		}

		// Starts at zero, so a missing or unreadable total gives a zero amount.
		double pacsAmount = 0;
		try {
			logger.debug("Getting settlement amount (if available)");
			try {
				BigDecimal bigDecimalAmount = getTotalInterBankSettlementAmount();
				if (bigDecimalAmount != null) {
					pacsAmount = bigDecimalAmount.doubleValue();
				}
			}
			catch (Exception ex) {
				logger.warn("Unable to get settlement amount, setting to zero.");
			}

			// Convert PACS amount to Meridian amount
			pacsAmount = pacsAmount * Math.pow(10.0, fractionUnits);

			logger.debug("Setting header field amount to " + pacsAmount);
			msg.setField(Fields.AMOUNT.getName(), pacsAmount);
		}
		catch (Exception ae) {
			logger.warn("Unable to set Amount header field.", ae);
		}

	}

	private void setValueDate(Message msg) throws DataTypeException, MessageException {

		try {
			logger.debug("Getting settlement date (if available)");
			
			// Taken from the first transaction only, with no fallback to the header date used by
			// getInterBankSettlementDate.
			Calendar interBankSettlementDate = getTransactionInterBankSettlementDate();
			 logger.debug("Got date " + interBankSettlementDate);
			
			String valueDate = "";
			if (interBankSettlementDate != null) {
				// Formats as eight digits: year, then month, then day. A null date leaves
				// valueDate empty.
				DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
				valueDate = dateFormat.format(interBankSettlementDate.getTime());
			}
			logger.debug("Setting header field value date to " + valueDate);
			msg.setField(Fields.VALUEDATE.getName(), valueDate);
		}
		catch (Exception vde) {
			logger.warn("Unable to get and set ValueDate header field.", vde);
		}
	}

	protected CreditTransferTransactionInformation11[] getCreditTransferTransactionInformation(){

		// Every per-transaction method in this class gets its list through this accessor.
		return sepaPayment.getCdtTrfTxInfArray();

	}
	
	protected void addCreditTransferTransactionInformation(PacsDocumentAdapter sourcePaymentDocumentAdapter)
	{
		// Only SEPA payment adapters can supply CreditTransferTransactionInformation11 elements;
		// others are skipped.
		if(!(sourcePaymentDocumentAdapter instanceof SEPAPaymentDocumentAdapter)){
			return;
		}
		
		CreditTransferTransactionInformation11[] array = ((SEPAPaymentDocumentAdapter)sourcePaymentDocumentAdapter).getCreditTransferTransactionInformation();

		// Empty sources leave the target unchanged, including its settlement date.
		if((array==null) || (array.length==0)){
			return;
		}
		
		// Reads through pacsDocument and creates Document and FIToFICstmrCdtTrf if they are
		// missing.
		Document document = ((DocumentDocument)pacsDocument).getDocument(); 
		
		if(document==null){
			document = ((DocumentDocument)pacsDocument).addNewDocument();
		}

		FIToFICustomerCreditTransferV02 pacs00800102 = document.getFIToFICstmrCdtTrf();

		if(pacs00800102 == null)
		{
			pacs00800102 = document.addNewFIToFICstmrCdtTrf();
		}

		// warn if documents being merged have different interbank settlement dates, then append the transactions
		if(((pacs00800102.getCdtTrfTxInfArray()!=null) ) && (pacs00800102.getCdtTrfTxInfArray().length > 0) )
		{
			Calendar newIntrBkSttlmDt = sourcePaymentDocumentAdapter.getInterBankSettlementDate();
			// A date mismatch is only logged, and the merge still proceeds.
			if(!(getInterBankSettlementDate().equals(newIntrBkSttlmDt)))
			{
				logger.warn("Interbank settlement date of the PACS 008.001.02 being merged doesn't match current (target) interbank settlement date of the PACS 008.001.02 ");
			}

			CreditTransferTransactionInformation11[] oldCreditTransferInfoArray = sepaPayment.getCdtTrfTxInfArray();
			// Arrays.asList is fixed-size, so it is copied into an ArrayList before addAll; the
			// result lists target transactions first, then source transactions.
			List<CreditTransferTransactionInformation11> creditTransferInfoList = Arrays.asList(oldCreditTransferInfoArray);
			creditTransferInfoList = new ArrayList<CreditTransferTransactionInformation11>(creditTransferInfoList);
			List<CreditTransferTransactionInformation11> newCreditTransferInfoList = Arrays.asList(array);

			creditTransferInfoList.addAll(newCreditTransferInfoList);
			// Only the transaction list changes; the header count and total keep their old values
			// until setNoOfTransactions() and setTotalInterBankSettlementAmount() are called.
			sepaPayment.setCdtTrfTxInfArray(creditTransferInfoList.toArray(new CreditTransferTransactionInformation11[0]));
		}
		else
		{

			// The source transactions become the whole list.
			pacs00800102.setCdtTrfTxInfArray(array);

			// The interbank settlement date is taken from the input message.

			Calendar intrBkSttlmDt = sourcePaymentDocumentAdapter.getInterBankSettlementDate();

			// The header date comes from the source's getInterBankSettlementDate, which may itself
			// be the TODAY_CALENDAR fallback.
			setInterBankSettlementDate(intrBkSttlmDt);

		}


	}

	/**
	 * Gets the interbank settlement date of the pacs document from the first
	 * transaction. If that date is null, the group header date is used instead.
	 */
	protected Calendar findInterBankSettlementDate() {

		CreditTransferTransactionInformation11[] array = getCreditTransferTransactionInformation();

		Calendar pacsTxInterBankSettlementDate = null;

		if((array!=null) && (array.length > 0))
		{
			// Only the first transaction decides the result. If it has a date, that date is kept
			// and later iterations change nothing; if it has none, the loop breaks. Later
			// transactions' dates are never checked.
			for(int i = 0; i < array.length; i++)
			{
				CreditTransferTransactionInformation11 paymentTxInfo = array[i];

				// PACS 008.001.02S2 is a bulk message. When multiple (and reverse) transactions are merged together
				// their respective individual InterBankSettlementDates are to be the same.

				if(pacsTxInterBankSettlementDate == null)
				{
					Calendar originalTransactionReference = paymentTxInfo.getIntrBkSttlmDt();

					if(originalTransactionReference!=null)
					{
						pacsTxInterBankSettlementDate = originalTransactionReference;
					} else {
						break;
					}

				} // if
			} // for
		} // if
		// Reached with null when there are no transactions or the first has no date.
		if(pacsTxInterBankSettlementDate == null) {
			// getGroupHeader creates an empty header if none exists, so the result may still be
			// null.
			pacsTxInterBankSettlementDate = getGroupHeader().getIntrBkSttlmDt();
		}

		return pacsTxInterBankSettlementDate;

	} // findInterBankSettlementDate

	/**
	 * Index i holds transaction i's debtor IBAN. A slot stays null when the account is absent or
	 * has no IBAN, and a present account must carry an Id.
	 */
	public String[] getDebtorAccount(){

		CreditTransferTransactionInformation11[] array = getCreditTransferTransactionInformation();

		String[] txDebtorAccount = null;

		if((array!=null) && (array.length > 0))
		{
			txDebtorAccount = new String[array.length];
			
			for(int i = 0; i < array.length; i++)
			{
				CreditTransferTransactionInformation11 crdTransferTx = array[i];
				if(crdTransferTx.getDbtrAcct()!=null && crdTransferTx.getDbtrAcct().getId().getIBAN() !=null) {
					txDebtorAccount[i] = crdTransferTx.getDbtrAcct().getId().getIBAN();
			 }
			}

		}
		return txDebtorAccount;
	}
	
	/**
	 * Same contract as getDebtorAccount, but for creditor accounts.
	 */
	public String[] getCreditorAccount()
	{
		CreditTransferTransactionInformation11[] array = getCreditTransferTransactionInformation();
		String[] txCreditorAccnt = null;

		if((array!=null) && (array.length > 0))
		{
			txCreditorAccnt = new String[array.length];
	            
			for(int i = 0; i < array.length; i++)
			{

				CreditTransferTransactionInformation11 crdTransferTx = array[i];
				if(crdTransferTx.getCdtrAcct()!=null && crdTransferTx.getCdtrAcct().getId().getIBAN() !=null)
				{
					txCreditorAccnt[i] = crdTransferTx.getCdtrAcct().getId().getIBAN();
				}
			}
		}
		return txCreditorAccnt;
	}

	@Override
	public Object getBulk() {
		// Returns the cached node itself, so changes made through it alter this adapter's
		// document.
		return sepaPayment;
	}

}
