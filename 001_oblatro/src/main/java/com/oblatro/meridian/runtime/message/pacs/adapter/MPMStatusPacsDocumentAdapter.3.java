package com.oblatro.meridian.runtime.message.pacs.adapter;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.PacsAdditionalReason;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.Fields;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Map;

import org.apache.log4j.Logger;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.AdditionalReason;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.BranchAndFinancialInstitutionIdentification3;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.CashAccount7;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.Document;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.DocumentDocument;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.FinancialInstitutionIdentification3;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.FinancialInstitutionIdentification5Choice;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.GroupHeader5;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.OriginalGroupInformation1;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.OriginalTransactionReference1;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.Pacs00200102;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.PartyIdentification8;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.PaymentTransactionInformation1;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.ServiceLevel1Code;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.SettlementMethod1Code;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.StatusReasonInformation1;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.UserDefinedField;

public class MPMStatusPacsDocumentAdapter extends AbstractPacsDocumentAdapter {

	private static final Logger logger = Logger
	.getLogger(MPMStatusPacsDocumentAdapter.class);

	/**
	 * Set MPM Event block with Additional Reason Code in FYSC. 
	 * This sets the <MPMEvent> information in the incoming FYSC.
	 * @param source - the source of the incoming Status PACS	
	 * @param pacsAddtlRsn - the reason code to be set
	 */
	public void setMpmEventBlockWithAddtlRsn(String name, String desc, String source,
			PacsAdditionalReason pacsAddtlRsn) {

		// The document is treated as a pacs.002 status report; every accessor in this class reads
		// through that same cast.
		Document document = ((DocumentDocument) pacsDocument).getDocument();

		Pacs00200102 pacs002 = document.getPacs00200102();

		// Get transaction status and validate
		PaymentTransactionInformation1[] txInfAndSts = pacs002.getTxInfAndStsArray();

		// If there are no transactions, add one empty one
		if( txInfAndSts.length == 0 || txInfAndSts == null) {
			// An empty status report gets one blank transaction so the MPM event below has a
			// transaction to attach to, and the array is then read again.
			pacs002.addNewTxInfAndSts();
			txInfAndSts = getPaymentTransactionInformation();
		}


		//Get Tx info
		PaymentTransactionInformation1 txInf = pacs002.getTxInfAndStsArray(0);		


		//	Create temp MPM Event add and set the values 
		txInf.addNewMPMEvnt();

		txInf.getMPMEvnt().setName(name);
		txInf.getMPMEvnt().setDescription(desc);

		txInf.getMPMEvnt().addNewAdtnlrsn();
		// The event was created just above, so index 0 is the reason that was added on the
		// previous line.
		AdditionalReason addtlRsn = txInf.getMPMEvnt().getAdtnlrsnArray(0);
		addtlRsn.setCode(pacsAddtlRsn.getCode());
		// An empty reason text leaves the reason element unset and stores only the code.
		if(!(pacsAddtlRsn.getReason().isEmpty())){
			addtlRsn.setReason(pacsAddtlRsn.getReason());	
		}
		// Set Source of incoming Status PACS 
		txInf.getMPMEvnt().setSource(source);

	}

	public void setHeaderFields(Message msg) throws DataTypeException, MessageException {
		// The base class fills the common header fields first; the original transaction id is
		// added after it, so that value wins if both write it.
		super.setHeaderFields(msg);
		setOriginalTransactionIdInHeader(msg);
	}

	/**
	 * Get the original transaction id of the first transaction, if any transaction is present.
	 * @return the orginal transaction id (empty string if not present).
	 */
	private String getOriginalTransactionId() {
		PaymentTransactionInformation1[] array = getTransactionInfoAndStatus();
		// Only the first transaction's id is used; a null or empty array gives EMPTY_STRING.
		if (array != null && array.length > 0) {
			PaymentTransactionInformation1 objPaymentTransactionInformation = (PaymentTransactionInformation1) array[0];
			return objPaymentTransactionInformation.getOrgnlTxId();
		}
		return EMPTY_STRING;
	}

	private void setOriginalTransactionIdInHeader(Message msg) {
		try {
			logger.debug("Getting original transaction id (if available)");
			// Only a report with exactly one transaction sets this header field; with zero or
			// several, the field is left as it was.
			if (this.getTotalNumberOfTransactions() == 1) {
				String originalTxId = "";
				// A failed lookup is caught here so the header field is still written, with an
				// empty string.
				try {
					originalTxId = this.getOriginalTransactionId();
				} catch (Exception e) {
					logger.warn("Unable to get original transaction id, setting to empty string.");
				}
				logger.debug("Setting header field OriginalTransactionID to " + originalTxId);
				msg.setField(Fields.ORIGINALTRANSACTIONID.getName(),
						originalTxId);
			}
		} catch (Exception e) {
			// Any other failure is only logged, so building the header never fails because of this
			// field.
			logger.warn("Unable to set OriginalTransactionID header field.", e);
		}
	}

	/**
	 * Get the cancellation id.
	 * 
	 * @return always null, not available in this document.
	 */
	public String getCxlId() {
		// This document has no cancellation id, so callers always get null.
		return null;
	}
	/**
	 * Get the original message id.
	 * Original Group Information and Status, if the original group information element is present.
	 * @return the original message id.
	 */
	public String getorgnlMsgId() {
		OriginalGroupInformation1 originalGroupInfo = ((DocumentDocument) pacsDocument)
		.getDocument().getPacs00200102().getOrgnlGrpInfAndSts();	
		return originalGroupInfo.getOrgnlMsgId();
	}
	public String getorgnlEndToEndId() {
		// not available in this document
		return null;
	}
	public String getOrgnlTxId() {
		return getOriginalTransactionId();		
	}
	public String getOrgtrNm() {
		// doesn't exist in this document
		return null;
	}
	public String getOrgtrId() {
		// doesn't exist in this document
		return null;
	}
	public String getInstgAgtBIC() {
		return getInstructingAgentBIC();
	}

	public void setInstructingAgentBIC(String bicAddress) {
		// A null BIC leaves the group header untouched.
		if (bicAddress == null) {
			return;
		}
		GroupHeader5 grpHdr = this.getGroupHeader();

		// In case the BIC passed is more than 8 characters we 
		// take the left most 8 characters

		if(bicAddress.length() > 8)
			bicAddress = bicAddress.substring( 0 , 8 ) ;

		// Only the missing parts are created, so an existing instructing agent keeps its other
		// content. For example, "ABCDEFGHXXX" is stored as "ABCDEFGH".
		if(grpHdr.getInstgAgt() == null){
			grpHdr.addNewInstgAgt();
		}

		if(grpHdr.getInstgAgt().getFinInstnId() == null){				
			grpHdr.getInstgAgt().addNewFinInstnId();		
		}

		grpHdr.getInstgAgt().getFinInstnId().setBIC(bicAddress);
	}
	public String getInstdAgtBIC() {
		String bic = EMPTY_STRING;
		GroupHeader5 grpHdr = this.getGroupHeader();
		if (grpHdr.getInstdAgt() != null && grpHdr.getInstdAgt().getFinInstnId() != null){
			bic = grpHdr.getInstdAgt().getFinInstnId().getBIC();
		}
		// If the group header has no instructed agent BIC, or it is blank, the value from
		// getInstructedAgentBIC() is returned instead.
		if (Text.isBlank(bic)) {
			bic = getInstructedAgentBIC();
		}
		return bic;
	}
	public void setInstructedAgentBIC(String bicAddress) {
		// A null BIC leaves the group header untouched.
		if (bicAddress == null) {
			return;
		}
		GroupHeader5 grpHdr = this.getGroupHeader();

		// In case the BIC passed is more than 8 characters we 
		// take the left most 8 characters

		if(bicAddress.length() > 8)
			bicAddress = bicAddress.substring( 0 , 8 ) ;

		if(grpHdr.getInstdAgt() == null){
			grpHdr.addNewInstdAgt();		
		}			

		// A new financial institution identification is added on every call before the BIC is set
		// on it.
		grpHdr.getInstdAgt().addNewFinInstnId();
		grpHdr.getInstdAgt().getFinInstnId().setBIC(bicAddress);
	}

	/**
	 * Assignment id has no place in this document, so the value is ignored.
	 */
	public void setAssignmentId(String id) {
	}
	public Map<String,String> getTransactionsReasonCodes() {
		// This document has no reason-code map, so callers get null.
		return null;
	}
	public void setOrgnlEndToEndId(String id) {
		this.validateForHeader();
		PaymentTransactionInformation1 txInfAndSts = this.getTxInfAndSts();
		txInfAndSts.setOrgnlEndToEndId(id);
	}

	public void setOrgnlIntrBkSttlmAmt(BigDecimal amount) {
		this.validateForHeader();
		PaymentTransactionInformation1 txInfAndSts = this.getTxInfAndSts();
		// Amount and currency share one element, and either setter creates it, so they can be
		// called in any order.
		if (txInfAndSts.getOrgnlIntrBkSttlmAmt() == null){
			txInfAndSts.addNewOrgnlIntrBkSttlmAmt();
		}
		txInfAndSts.getOrgnlIntrBkSttlmAmt().setBigDecimalValue(amount);
	}

	public void setOrgnlIntrBkSttlmAmtCcy(String ccy) {
		this.validateForHeader();
		PaymentTransactionInformation1 txInfAndSts = this.getTxInfAndSts();
		if (txInfAndSts.getOrgnlIntrBkSttlmAmt() == null){
			txInfAndSts.addNewOrgnlIntrBkSttlmAmt();
		}
		txInfAndSts.getOrgnlIntrBkSttlmAmt().setCcy(ccy);
	}

	public void setRtrdIntrBkSttlmAmt(BigDecimal amount) {
		this.validateForHeader();
		PaymentTransactionInformation1 txInfAndSts = this.getTxInfAndSts();
		// The returned amount and its currency share one element; whichever setter runs first
		// creates it.
		if (txInfAndSts.getRtrdIntrBkSttlmAmt() == null){
			txInfAndSts.addNewRtrdIntrBkSttlmAmt();
		}		
		txInfAndSts.getRtrdIntrBkSttlmAmt().setBigDecimalValue(amount);
	}
	/**
	 * Get the Returned interbank settlement amount of the BigDecimal.
	 * @return 
	 *            the Returned interbank settlement amount of the BigDecimal.
	 */ 		
	public BigDecimal getRtrdIntrBkSttlmAmt() {

		this.validateForHeader();
		PaymentTransactionInformation1 txInfAndSts = this.getTxInfAndSts();

		// Returns null, not zero, when no returned amount is present.
		if (txInfAndSts.getRtrdIntrBkSttlmAmt() != null){

			return txInfAndSts.getRtrdIntrBkSttlmAmt().getBigDecimalValue();

		}

		return null;
	}	
	public void setRtrdIntrBkSttlmAmtCcy(String ccy) {
		this.validateForHeader();
		PaymentTransactionInformation1 txInfAndSts = this.getTxInfAndSts();
		if (txInfAndSts.getRtrdIntrBkSttlmAmt() == null){
			txInfAndSts.addNewRtrdIntrBkSttlmAmt();
		}		
		txInfAndSts.getRtrdIntrBkSttlmAmt().setCcy(ccy);
	}

	/**
	 * Get the Returned interbank settlement amount currency of the BigDecimal.
	 * @return 
	 *            the Returned interbank settlement amount currency of the BigDecimal.
	 */ 
	public String getRtrdIntrBkSttlmAmtCcy() {

		this.validateForHeader();

		// The transaction count is checked first, so a report with no transactions gives
		// EMPTY_STRING.
		if(	((DocumentDocument) pacsDocument).getDocument().getPacs00200102().getTxInfAndStsArray().length > 0){

			PaymentTransactionInformation1 txInfAndSts = this.getTxInfAndSts();

			if (txInfAndSts.getRtrdIntrBkSttlmAmt() != null){

				return txInfAndSts.getRtrdIntrBkSttlmAmt().getCcy();

			}	
		}
		return EMPTY_STRING;
	}	

	public void setTxInfIntrBkSttlmDt(Calendar date) {
		this.validateForHeader();
		PaymentTransactionInformation1 txInfAndSts = this.getTxInfAndSts();
		if (txInfAndSts.getOrgnlTxRef() == null){
			txInfAndSts.addNewOrgnlTxRef();
		}	
		txInfAndSts.getOrgnlTxRef().setIntrBkSttlmDt(date);
	}
	public void setTxInfSttlmInf(String code) {
		this.validateForHeader();
		PaymentTransactionInformation1 txInfAndSts = this.getTxInfAndSts();
		if(txInfAndSts.getOrgnlTxRef() == null) {
			txInfAndSts.addNewOrgnlTxRef();
		}
		if(txInfAndSts.getOrgnlTxRef().getSttlmInf() == null)
		{
			txInfAndSts.getOrgnlTxRef().addNewSttlmInf();
		}
		// Only CLRG is recognised. Any other code still creates the settlement information element
		// but leaves its method unset.
		if (code.equals(SettlementMethod1Code.CLRG.toString())){
			txInfAndSts.getOrgnlTxRef().getSttlmInf().setSttlmMtd(SettlementMethod1Code.CLRG);
		}
	}
	public void setTxInfPmtTpInfSvcLvl(String code) {
		this.validateForHeader(); 
		PaymentTransactionInformation1 txInfAndSts = this.getTxInfAndSts();
		if(txInfAndSts.getOrgnlTxRef() == null) {
			txInfAndSts.addNewOrgnlTxRef();
		}
		if (txInfAndSts.getOrgnlTxRef().getPmtTpInf() == null){
			txInfAndSts.getOrgnlTxRef().addNewPmtTpInf();
		}
		if (txInfAndSts.getOrgnlTxRef().getPmtTpInf().getSvcLvl()==null){
			txInfAndSts.getOrgnlTxRef().getPmtTpInf().addNewSvcLvl();
		}
		// Only SEPA and URNS are mapped. For any other code the service level element is created
		// without a code.
		if (code.equals(ServiceLevel1Code.SEPA.toString())){
			txInfAndSts.getOrgnlTxRef().getPmtTpInf().getSvcLvl().setCd(ServiceLevel1Code.SEPA);

		} else if (code.equals(ServiceLevel1Code.URNS.toString())){
			txInfAndSts.getOrgnlTxRef().getPmtTpInf().getSvcLvl().setCd(ServiceLevel1Code.URNS);
		}

	}
	public void setRtrdInstdAmtandCcy(BigDecimal amount, String ccy) {
		this.validateForHeader();
		PaymentTransactionInformation1 txInfAndSts = this.getTxInfAndSts();
		if (txInfAndSts.getRtrdInstdAmt() == null) {
			txInfAndSts.addNewRtrdInstdAmt();
		}
		// Currency and amount are written together on the same element, so one call fully replaces
		// both.
		txInfAndSts.getRtrdInstdAmt().setCcy(ccy);
		txInfAndSts.getRtrdInstdAmt().setBigDecimalValue(amount);
	}

	public PartyIdentification8 getDbtr() {
		// The debtor is created if absent, so this getter never returns null and changes the
		// document when it reads.
		PartyIdentification8 dbtr = this.getOrgnlTxRef().getDbtr();
		if(dbtr == null){
			dbtr = this.getOrgnlTxRef().addNewDbtr();
		}
		return dbtr;
	}
	public CashAccount7 getDbtrAcct(boolean isSetMethod) {
		CashAccount7 dbtrAcct = this.getOrgnlTxRef().getDbtrAcct();
		// With isSetMethod false, nothing is created and null comes back if the account is absent.
		if(dbtrAcct == null && isSetMethod){
			dbtrAcct = this.getOrgnlTxRef().addNewDbtrAcct();
		}		
		return dbtrAcct;
	}

	public CashAccount7 getDbtrAgtAcct(boolean isSetMethod) {
		CashAccount7 dbtrAcct = this.getOrgnlTxRef().getDbtrAgtAcct();
		if(dbtrAcct == null && isSetMethod){
			dbtrAcct = this.getOrgnlTxRef().addNewDbtrAgtAcct();
		}		
		return dbtrAcct;
	}

	public BranchAndFinancialInstitutionIdentification3 getDbtrAgt(boolean isSetMethod) {
		BranchAndFinancialInstitutionIdentification3 dbtrAgt = this.getOrgnlTxRef().getDbtrAgt();
		if(dbtrAgt == null && isSetMethod){
			dbtrAgt = this.getOrgnlTxRef().addNewDbtrAgt();
		}
		return dbtrAgt;
	}

	private FinancialInstitutionIdentification3 getDbtrAgtFinInstnIdCmbndId(boolean isSetMethod) {

		// The agent is looked up with false, so it is never created here. Even with isSetMethod
		// true, the result is null when no debtor agent exists.
		BranchAndFinancialInstitutionIdentification3 dbtrAgt = this.getDbtrAgt(false);

		if(dbtrAgt == null ) {

			return null;

		}

		FinancialInstitutionIdentification5Choice finInstnId = dbtrAgt.getFinInstnId();

		if( finInstnId == null ){

			if( !isSetMethod ){

				return null;

			}

			finInstnId = dbtrAgt.addNewFinInstnId();

		}

		FinancialInstitutionIdentification3 cmbndId = finInstnId.getCmbndId();

		// The combined id is created only in set mode; in read mode it may be null.
		if( cmbndId == null && isSetMethod ){

			cmbndId = finInstnId.addNewCmbndId();

		}

		return cmbndId;

	}
	private FinancialInstitutionIdentification5Choice getDbtrAgtFinInstnId(boolean isSetMethod) {

		// Unlike the combined-id lookup, set mode here also creates the debtor agent itself.
		BranchAndFinancialInstitutionIdentification3 dbtrAgt = this.getDbtrAgt(isSetMethod);

		if(dbtrAgt == null ) {

			return null;

		}

		FinancialInstitutionIdentification5Choice finInstnId = dbtrAgt.getFinInstnId();

		if( finInstnId == null ){

			if( !isSetMethod )
				return null;

			finInstnId = dbtrAgt.addNewFinInstnId();

		}

		return finInstnId;

	}

	private FinancialInstitutionIdentification5Choice getCdtrAgtFinInstnId(boolean isSetMethod) {

		BranchAndFinancialInstitutionIdentification3 cdtrAgt = this.getCdtrAgt(isSetMethod);

		if(cdtrAgt == null ) {

			return null;

		}

		FinancialInstitutionIdentification5Choice finInstnId = cdtrAgt.getFinInstnId();

		if( finInstnId == null ){

			if( !isSetMethod )

				return null;

			finInstnId = cdtrAgt.addNewFinInstnId();

		}

		return finInstnId;

	}

	public PartyIdentification8 getCdtr() {
		PartyIdentification8 cdtr = this.getOrgnlTxRef().getCdtr();
		if(cdtr == null){
			cdtr = this.getOrgnlTxRef().addNewCdtr();
		}
		return cdtr;
	}
	public CashAccount7 getCdtrAcct(boolean isSetMethod) {
		CashAccount7 cdtrAcct = this.getOrgnlTxRef().getCdtrAcct();
		if(cdtrAcct == null && isSetMethod){
			cdtrAcct = this.getOrgnlTxRef().addNewCdtrAcct();
		}
		return cdtrAcct;
	}
	public BranchAndFinancialInstitutionIdentification3 getCdtrAgt(boolean isSetMethod) {
		BranchAndFinancialInstitutionIdentification3 cdtrAgt = this.getOrgnlTxRef().getCdtrAgt();
		// In read mode a missing creditor agent gives null; in set mode it is created.
		if(cdtrAgt == null){
			if(!isSetMethod){
				return null;
			}
			cdtrAgt = this.getOrgnlTxRef().addNewCdtrAgt();
		}		
		return cdtrAgt;
	}
	public OriginalTransactionReference1 getOrgnlTxRef() {
		OriginalTransactionReference1 orgnlTxRef = this.getTxInfAndSts().getOrgnlTxRef();
		// The original transaction reference is created if missing, so every party accessor above
		// can use it without a null check.
		if(orgnlTxRef == null) {
			orgnlTxRef = this.getTxInfAndSts().addNewOrgnlTxRef();
		}
		return orgnlTxRef;
	}
	public StatusReasonInformation1 getStsRsnInf() {
		StatusReasonInformation1 sts = null;
		// Indexed access fails when no status reason exists yet
		if (this.getTxInfAndSts().getStsRsnInfArray().length > 0) {
			sts = (StatusReasonInformation1)this.getTxInfAndSts().getStsRsnInfArray(0);
		}
		// This covers the empty case; the new status reason becomes the one at index 0.
		if(sts == null) {
			sts = this.getTxInfAndSts().addNewStsRsnInf();
		}
		return sts;
	}


	/**
	 * Set the Debtor of the String.
	 * @param 
	 *            name of the String.
	 */ 	
	public void setDbtr(String name) {
		this.validateForHeader();

		PartyIdentification8 dbtr = this.getDbtr();

		dbtr.setNm(name);
	}	

	/**
	 * Set the Debtor account of the String.
	 * @param 
	 *            ibanId of the String.
	 */ 
	public void setDbtrAcct(String ibanId){
		this.validateForHeader();	
		CashAccount7 dbtrAcct = this.getDbtrAcct(true);
		if(dbtrAcct.getId() == null) {
			dbtrAcct.addNewId();
		}
		dbtrAcct.getId().setIBAN(ibanId);
	}


	/**
	 * Set the Debtor agent BIC address of the String.
	 * @param 
	 *            BIC address of the String.
	 */ 
	public void setDbtrAgtBIC(String BIC) {
		this.validateForHeader();
		BranchAndFinancialInstitutionIdentification3 dbtrAgt = this.getDbtrAgt(true);
		if(dbtrAgt.getFinInstnId() == null) {
			dbtrAgt.addNewFinInstnId();
		}
		dbtrAgt.getFinInstnId().setBIC(BIC);

	}
	/**
	 * Set the Creditor of the String.
	 * @param 
	 *            Creditor of the String.
	 */ 
	public void setCdtr(String name){

		this.validateForHeader();
		PartyIdentification8 cdtr = this.getCdtr();		

		cdtr.setNm(name);
	}

	/**
	 * Set the Creditor account of the String.
	 * @param 
	 *            ibanId of the String.
	 */ 
	public void setCdtrAcct(String ibanId){
		this.validateForHeader();	
		CashAccount7 cdtrAcct = this.getCdtrAcct(true);
		if(cdtrAcct.getId() == null) {
			cdtrAcct.addNewId();
		}
		cdtrAcct.getId().setIBAN(ibanId);
	}

	public void setCdtrAgtBIC(String BIC) {
		this.validateForHeader();
		BranchAndFinancialInstitutionIdentification3 cdtrAgt = this.getCdtrAgt(true);
		if(cdtrAgt.getFinInstnId() == null) {
			cdtrAgt.addNewFinInstnId();
		}
		cdtrAgt.getFinInstnId().setBIC(BIC);
	}
	/**
	 * This method allows to set BIC as an Status Originator of the specified String.
	 * @param 
	 *            BIC of the String.
	 */ 	
	public void setStsRsnInfStsOrgtrBIC(String BIC){
		// A null BIC returns before validation and leaves the document unchanged.
		if (BIC == null) {
			return;
		}
		this.validateForHeader();
		StatusReasonInformation1 sts = this.getStsRsnInf();
		if(sts.getStsOrgtr() == null){
			sts.addNewStsOrgtr();
		}		
		if(sts.getStsOrgtr().getId() == null){
			sts.getStsOrgtr().addNewId();
		}			
		// Each level of the status originator is created only if missing, so other content already
		// under it is kept.
		if(sts.getStsOrgtr().getId().getOrgId() == null){
			sts.getStsOrgtr().getId().addNewOrgId();
		}			
		sts.getStsOrgtr().getId().getOrgId().setBIC(BIC);
	}
	/**
	 * This method allows to set specified Status Code as Transaction Status of the String. 
	 * @param 
	 *            Status Code of the String.
	 */ 		
	public void setTxSts (String stsRsn){

		// The single status is wrapped in a one-element array so it goes through the shared
		// multi-transaction setter.
		String[] txStsArray = {stsRsn};	

		this.setTransactionStatus(txStsArray);	

	}


	public String getUserDefinedFields(String name){
		String value = EMPTY_STRING;

		PaymentTransactionInformation1[] statusTxInfoArray = getTransactionInfoAndStatus();
		// No transactions means EMPTY_STRING, not null.
		if (statusTxInfoArray == null || (statusTxInfoArray != null && statusTxInfoArray.length == 0)){
			return value;
		}

		// Look through the user defined fields of every transaction
		for(int i=0; i<statusTxInfoArray.length; i++){
			PaymentTransactionInformation1 statusTx =statusTxInfoArray[i];

			if(statusTx.getUsrDfndFlds() != null){
				UserDefinedField[] userDefinedFieldArray = statusTx.getUsrDfndFlds().getUsrDfndFldArray();
				for(int j=0; j<userDefinedFieldArray.length; j++){
					if (userDefinedFieldArray[j].getName().equals(name)){
						value = userDefinedFieldArray[j].getValue();
					}	
				}
			}
		}

		return value; 
	}			
	/**
	 * Set user defined fields data to pacs.
	 *
	 * @param name the name
	 * @param value the value
	 */
	public void setUserDefinedFields(String name, String value){

		PaymentTransactionInformation1[] statusTxInfoArray = getTransactionInfoAndStatus();
		// With no transactions, one is added so the field has somewhere to be stored.
		if (statusTxInfoArray.length == 0){
			// If there is no PaymentTransactionInformationArray available

			((DocumentDocument) pacsDocument).getDocument().getPacs00200102().addNewTxInfAndSts();				
			statusTxInfoArray = getTransactionInfoAndStatus();

		}

		// Set the field on every transaction
		for(int i=0; i<statusTxInfoArray.length; i++){
			PaymentTransactionInformation1 statusTx =statusTxInfoArray[i];

			if(statusTx.getUsrDfndFlds() == null){
				statusTx.addNewUsrDfndFlds();
			}

			UserDefinedField[] userDefinedFieldArray = statusTx.getUsrDfndFlds().getUsrDfndFldArray();

			boolean isDuplicateName = false;

			// Every existing field with this name is updated; none are removed.
			for(int j=0; j<userDefinedFieldArray.length; j++){

				if (userDefinedFieldArray[j].getName().equals(name)){
					userDefinedFieldArray[j].setValue(value);
					isDuplicateName = true;
				}	
			}

			// A new field is appended only when the name was not found, so repeated calls do not
			// add duplicates.
			if (isDuplicateName == false){

				UserDefinedField userDefinedField = statusTx.getUsrDfndFlds().addNewUsrDfndFld();

				userDefinedField.setName(name);
				userDefinedField.setValue(value);

			}

		}
	}



}
