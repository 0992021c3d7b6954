package com.oblatro.meridian.runtime.message.pacs.adapter;

import com.oblatro.meridian.devtools.Text;

import java.math.BigDecimal;
import java.util.Calendar;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.BranchAndFinancialInstitutionIdentification3;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.CategoryPurpose1Choice;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.ChargesInformation1;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.ClearingSystemMemberIdentification3Choice;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.CurrencyAndAmount;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.Document;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.DocumentDocument;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.FinancialInstitutionIdentification5Choice;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.GenericOrganisationIdentification1;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.GroupHeader5;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.LocalInstrument1Choice;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.OriginalTransactionReference1;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.Pacs00200102;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.PaymentTransactionInformation1;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.PaymentTypeInformation6;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.Priority2Code;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.RemittanceInformation1;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.SettlementMethod1Code;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.StatusReason1Choice;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.StatusReasonInformation1;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.StructuredRemittanceInformation6;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.TransactionIndividualStatus1Code;

/**
 * Adapter over a pacs.002 status document held in pacsDocument. Getters read the first transaction
 * entry and the first element of repeated fields. Setters create missing intermediate elements
 * before writing.
 */
public class MPMStatusPacsDocumentAdapter extends AbstractPacsDocumentAdapter {

    @Override
	public BigDecimal getRtrdInstdAmt() {
		PaymentTransactionInformation1 txInfAndSts = getTxInfAndSts();
		if (txInfAndSts == null)
			return null;

		CurrencyAndAmount amt = txInfAndSts.getRtrdInstdAmt();
		if (amt == null)
			return null;

		return amt.getBigDecimalValue();
	}

	@Override
	public BigDecimal getOrgnlInterBankSttlmAmount() {
		// Returns zero instead of null when there is no transaction entry or no original amount,
		// unlike getRtrdInstdAmt, which returns null. Callers of this method can do arithmetic
		// without a null check.
		PaymentTransactionInformation1 txInfAndSts = getTxInfAndSts();
		if(txInfAndSts==null){
			// new BigDecimal(0.0) has scale 0, so it compares equal to BigDecimal.ZERO under
			// equals as well as under compareTo.
			return new BigDecimal(0.0);
		}
		
		CurrencyAndAmount amount = txInfAndSts.getOrgnlIntrBkSttlmAmt();
		
		if (amount == null)
			return new BigDecimal(0.0);
		
		return amount.getBigDecimalValue();
	}

	@Override
	public BigDecimal getChrgsAmt() {
		// Reads only the first transaction entry and its first charges entry. Any further charges
		// are ignored.
		PaymentTransactionInformation1[] array = getTransactionInfoAndStatus();
		
		if(array==null || array.length==0){
			return null;
		}
		ChargesInformation1[] chrgsArray = array[0].getChrgsInfArray();
		if(chrgsArray==null || chrgsArray.length==0){
			return null;
		}
		CurrencyAndAmount amount = chrgsArray[0].getChrgsAmt();
		
		if (amount == null)
			return null;
		
		return amount.getBigDecimalValue();
	}

	@Override
	public String getOrgnlPmtInfId() {
		PaymentTransactionInformation1[] array = getTransactionInfoAndStatus();
		
		if(array==null || array.length==0){
			return null;
		}
		
		return array[0].getOrgnlPmtInfId();
	}

	@Override
	public String getStsRsnPrtry() {
		// Reading has a side effect: when StsRsn is absent, an empty element is added so getPrtry
		// can be called. The method then returns null, but the document has gained a StsRsn node.
		StatusReasonInformation1 statusRsnInfo = getStatusReasonInformation();	   
		if (statusRsnInfo.getStsRsn() == null) {
			statusRsnInfo.addNewStsRsn();
		}			    		
		StatusReason1Choice statusReason = statusRsnInfo.getStsRsn();		
		return statusReason.getPrtry();
	}

	@Override
	public String getStsOrgtrIdOrgIdBIC() {
		// Like getStsRsnPrtry, this creates empty StsOrgtr, Id and OrgId elements as it walks the
		// path. A read can therefore change the serialised document.
		StatusReasonInformation1 sts = getStatusReasonInformation();

		if (sts.getStsOrgtr() == null) {
			sts.addNewStsOrgtr();
		}

		if (sts.getStsOrgtr().getId() == null) {
			sts.getStsOrgtr().addNewId();
		}

		if (sts.getStsOrgtr().getId().getOrgId() == null) {
			sts.getStsOrgtr().getId().addNewOrgId();
		}

		return sts.getStsOrgtr().getId().getOrgId().getBIC();
	}
	@Override
	public Calendar getOriginalCreationDateTime() {
		// The value is read through the full chain. It throws NullPointerException if
		// OrgnlGrpInfAndSts or any element above it is missing, rather than returning null.
		return ((DocumentDocument)pacsDocument).getDocument().getPacs00200102().getOrgnlGrpInfAndSts().getOrgnlCreDtTm();		
	}

	@Override
	public Calendar getAcceptanceDateTime() {
		PaymentTransactionInformation1[] array = getTransactionInfoAndStatus();
		
		if(array==null || array.length==0){
			return null;
		}
		
		return array[0].getAccptncDtTm();
		
	}
	
	@Override
	public void setDbtrAgtFinInstnIdClrSysMmbIdId(String id){
		
		// initialize the payment transaction information
		PaymentTransactionInformation1 txInfAndSts ;
		// Creates the first TxInfAndSts only when the array is empty. Otherwise it always writes
		// into element 0, so a document with several transactions updates only the first one.
		if(((DocumentDocument)pacsDocument).getDocument().getPacs00200102().getTxInfAndStsArray() == null ||
				((DocumentDocument)pacsDocument).getDocument().getPacs00200102().getTxInfAndStsArray().length<1){
			txInfAndSts = ((DocumentDocument)pacsDocument).getDocument().getPacs00200102().addNewTxInfAndSts();
		}
		else{
			txInfAndSts = ((DocumentDocument)pacsDocument).getDocument().getPacs00200102().getTxInfAndStsArray()[0];
		}
		// initialize the original transaction reference
		OriginalTransactionReference1 orgnlTxRef = txInfAndSts.getOrgnlTxRef();
		if(orgnlTxRef==null){
			orgnlTxRef = txInfAndSts.addNewOrgnlTxRef();			
		}
		// initialize the debitor agent
		BranchAndFinancialInstitutionIdentification3 dbtrAgt = orgnlTxRef.getDbtrAgt();
		if(dbtrAgt==null){
			dbtrAgt = orgnlTxRef.addNewDbtrAgt();
		}				
		// initialize FinancialInstitutionIdentification5Choice
		FinancialInstitutionIdentification5Choice finInstnId = dbtrAgt.getFinInstnId();
		if(finInstnId==null){
			finInstnId = dbtrAgt.addNewFinInstnId();
		}	
		ClearingSystemMemberIdentification3Choice clrSysMmbId = finInstnId.getClrSysMmbId();
		if(clrSysMmbId == null){
			clrSysMmbId = finInstnId.addNewClrSysMmbId();
		}
		// Unlike the instructed and instructing agent setters, this overwrites any existing Id.
		clrSysMmbId.setId(id);
	}
	
	@Override
	public void setCdtrAgtFinInstnIdClrSysMmbIdId(String id){
		
		// initialize the payment transaction information
		PaymentTransactionInformation1 txInfAndSts ;
		// Same creation rule as the debtor agent setter, applied to the creditor agent branch.
		if(((DocumentDocument)pacsDocument).getDocument().getPacs00200102().getTxInfAndStsArray() == null ||
				((DocumentDocument)pacsDocument).getDocument().getPacs00200102().getTxInfAndStsArray().length<1){
			txInfAndSts = ((DocumentDocument)pacsDocument).getDocument().getPacs00200102().addNewTxInfAndSts();
		}
		else{
			txInfAndSts = ((DocumentDocument)pacsDocument).getDocument().getPacs00200102().getTxInfAndStsArray()[0];
		}
		// initialize the original transaction reference
		OriginalTransactionReference1 orgnlTxRef = txInfAndSts.getOrgnlTxRef();
		if(orgnlTxRef==null){
			orgnlTxRef = txInfAndSts.addNewOrgnlTxRef();			
		}
		// initialize the creditor agent
		BranchAndFinancialInstitutionIdentification3 cdtrAgt = orgnlTxRef.getCdtrAgt();
		if(cdtrAgt==null){
			cdtrAgt = orgnlTxRef.addNewCdtrAgt();
		}				
		// initialize FinancialInstitutionIdentification5Choice
		FinancialInstitutionIdentification5Choice finInstnId = cdtrAgt.getFinInstnId();
		if(finInstnId==null){
			finInstnId = cdtrAgt.addNewFinInstnId();
		}	
		ClearingSystemMemberIdentification3Choice clrSysMmbId = finInstnId.getClrSysMmbId();
		if(clrSysMmbId == null){
			clrSysMmbId = finInstnId.addNewClrSysMmbId();
		}
		clrSysMmbId.setId(id);
	}
	
	@Override
	public void setCdOrPrtry(String prtry) {
		//get the document
		Document document = ((DocumentDocument)pacsDocument).getDocument();
		 //get the main structures
		Pacs00200102 pacs002 = document.getPacs00200102();
		 //get the payment transaction information
		PaymentTransactionInformation1[] txInfAndSts = pacs002.getTxInfAndStsArray();
		 //create the payment transaction if only it is not set
	    if(txInfAndSts == null || txInfAndSts.length <= 0){
	    	// The array fetched before the add is stale: it has length 0, so indexing [0] would
	    	// fail. The array is refetched after the new entry is added.
	    	pacs002.addNewTxInfAndSts();
	    	txInfAndSts = getPaymentTransactionInformation();
	    }
	    //get the original transaction reference
	    OriginalTransactionReference1 orgTxRef = txInfAndSts[0].getOrgnlTxRef();
	    //create the original transaction reference if only it is not set
	    if(orgTxRef == null){
	    	orgTxRef = txInfAndSts[0].addNewOrgnlTxRef();
	    }
	    //get the payment type information
	    PaymentTypeInformation6 pmtTpInf = orgTxRef.getPmtTpInf();
	    //create the payment type information if only it is not set
	    if(pmtTpInf == null){
	    	pmtTpInf = orgTxRef.addNewPmtTpInf();
	    }
	    //get the category purpose
	    CategoryPurpose1Choice cdOrPrtry = pmtTpInf.getCdOrPrtry();
	    //create the category purpose if only it is not set
	    if(cdOrPrtry == null){
	    	cdOrPrtry = pmtTpInf.addNewCdOrPrtry();
	    }
	    //set the proprietary
		cdOrPrtry.setPrtry(prtry);
	}

	@Override
	public String getDbtrAgtFinInstnClrSysMmbIdMmId() {
		// getOrgnlTxRef() is used without a null check. These getters return null only for missing
		// elements below OrgnlTxRef.
		OriginalTransactionReference1 orgnlTxRef = getOrgnlTxRef();	
		BranchAndFinancialInstitutionIdentification3 dbtrAgt = orgnlTxRef.getDbtrAgt();
    	if(dbtrAgt==null){
    		return null;
    	}
    	
    	FinancialInstitutionIdentification5Choice finInstId = dbtrAgt.getFinInstnId();
    	
    	if(finInstId==null){
    		return null;
    	}
    	ClearingSystemMemberIdentification3Choice clrSysMmbId = finInstId.getClrSysMmbId();
    	if(clrSysMmbId== null){
    		return null;
    	}		    	
    	return clrSysMmbId.getId();
	}
	@Override
	public String getCrdtrAgtFinInstnClrSysMmbIdMmId() {
		OriginalTransactionReference1 orgnlTxRef = getOrgnlTxRef();	
		BranchAndFinancialInstitutionIdentification3 cdtrAgt = orgnlTxRef.getCdtrAgt();
    	if(cdtrAgt==null){
    		return null;
    	}
    	
    	FinancialInstitutionIdentification5Choice finInstnId = cdtrAgt.getFinInstnId();
    	
    	if(finInstnId==null){
    		return null;
    	}
    	ClearingSystemMemberIdentification3Choice clrSysMmbId = finInstnId.getClrSysMmbId();
    	if(clrSysMmbId== null){
    		return null;
    	}		    	
    	return clrSysMmbId.getId();
	}
	
	@Override
	public String getPmtTpInfCdOrPrtryPrtry() {
		OriginalTransactionReference1 orgnlTxRef = getOrgnlTxRef();	
		PaymentTypeInformation6 pmtTpInf = orgnlTxRef.getPmtTpInf();
    	if(pmtTpInf==null){
    		return null;
    	}
    	
    	CategoryPurpose1Choice cdOrPrtry = pmtTpInf.getCdOrPrtry();
    	
    	if(cdOrPrtry==null){
    		return null;
    	}
    	return cdOrPrtry.getPrtry();
	}
	
	@Override
	public String getDbtrOrgIdOthrId() {
		// getDbtrOrgId(false) is reached only after the Id check. It is not checked for null here.
		if (getDbtr().getId() == null) {
			return null;
		}
		GenericOrganisationIdentification1[] othr = getDbtrOrgId(false).getOthrArray();
		if (othr == null || othr.length < 1) {
			return null;
		}
		return othr[0].getId();
	}
	
	@Override
	public String getCdtrOrgIdOthrId() {
		// Each level of Cdtr/Id/OrgId is checked so that an absent identification returns null
		// instead of throwing.
		if (getCdtr().getId() == null) {
			return null;
		}
		if (getCdtr().getId().getOrgId() == null) {
			return null;
		}
		GenericOrganisationIdentification1[] othr = getCdtr().getId().getOrgId().getOthrArray();
		if (othr == null || othr.length < 1) {
			return null;
		}
		return othr[0].getId();
	}
	
	@Override
	public void setAddtlRmtInfo(String addtlRmtInfo){
		//check if the given string is null
		if(addtlRmtInfo==null) return;
		//get remittance information else create if does not exist.
		RemittanceInformation1 rmtInf = getRmtInf(true);
		//get the structured remittance information
		StructuredRemittanceInformation6[] strdArray = rmtInf.getStrdArray();
		//struct remittance array must contain at least one OR set
		StructuredRemittanceInformation6 strd;
		// Reuses the first Strd entry if one exists, so repeated calls overwrite one AddtlRmtInf
		// instead of appending new entries.
		if(strdArray==null || strdArray.length==0){			
			strd = rmtInf.addNewStrd();
		}else{
			strd = strdArray[0];
		}
		// A second creation guard covers a null element inside a non-empty array.
		if (strd == null) {
			strd = rmtInf.addNewStrd();
		}
		//set the additional remittance information
		strd.setAddtlRmtInf(addtlRmtInfo);
	}

	@Override
	public void setTransactionStatus(String txStatus) {
		// The same status is applied to every transaction entry, not only the first. A null
		// txStatus throws here only when the array is non-empty.
		PaymentTransactionInformation1[] array = getTransactionInfoAndStatus();
		
		if(array ==null || array.length<=0){
			return;
		}else{
			for (int i = 0; i < array.length; i++) {
				
				PaymentTransactionInformation1 pti = array[i];
				
				// Any value other than RJCT, ACSP or ACSC, including an unknown or misspelt code,
				// is written as RTN.
				if (txStatus.equals("RJCT")){
					pti.setTxSts(TransactionIndividualStatus1Code.RJCT);
				}
				else if (txStatus.equals("ACSP")){
					pti.setTxSts(TransactionIndividualStatus1Code.ACSP);
				}
				else if (txStatus.equals("ACSC")){
					pti.setTxSts(TransactionIndividualStatus1Code.ACSC);
				}
				else {
					pti.setTxSts(TransactionIndividualStatus1Code.RTN);
				}
				
				
			}
		}
	}
	

	@Override
	public void setInstdAgtFinInstnIdClrSysMmbIdMmbId(String id) {
		// getTxInfAndSts() is assumed to return an entry. Unlike the agent setters above, this one
		// does not create TxInfAndSts.
		PaymentTransactionInformation1 txInfo = getTxInfAndSts();
		BranchAndFinancialInstitutionIdentification3 instdAgt = txInfo.getInstdAgt();
		if(instdAgt == null){
			instdAgt = txInfo.addNewInstdAgt();
		}
		FinancialInstitutionIdentification5Choice finInstnId = instdAgt.getFinInstnId();
		if(finInstnId==null){
			finInstnId = instdAgt.addNewFinInstnId();
		}
		ClearingSystemMemberIdentification3Choice clrSysMmbIdObj = 
				finInstnId.getClrSysMmbId();
		if(clrSysMmbIdObj==null){
			clrSysMmbIdObj =
					finInstnId.addNewClrSysMmbId();
		}
		// Write-once: an Id that is already present is kept and the argument is ignored.
		if(clrSysMmbIdObj.getId() == null)
			clrSysMmbIdObj.setId(id);
		return;
		
	}

	@Override
	public void setInstgAgtFinInstnIdClrSysMmbIdMmbId(String id) {
		// The instructing agent lives in the group header, whereas the instructed agent setter
		// above writes under the transaction entry.
		GroupHeader5 grpHdr = getObjGroupHeader();
		
		BranchAndFinancialInstitutionIdentification3 instgAgt = grpHdr.getInstgAgt();
		if(instgAgt == null){
			instgAgt = grpHdr.addNewInstgAgt();
		}
		FinancialInstitutionIdentification5Choice finInstnId = instgAgt.getFinInstnId();
		if(finInstnId==null){
			finInstnId = instgAgt.addNewFinInstnId();
		}
	ClearingSystemMemberIdentification3Choice clrSysMmbIdObj = 
			finInstnId.getClrSysMmbId();
	if(clrSysMmbIdObj==null){
		clrSysMmbIdObj =
				finInstnId.addNewClrSysMmbId();
	}		
	// Write-once, as in the instructed agent setter.
	if(clrSysMmbIdObj.getId() == null)
		clrSysMmbIdObj.setId(id);
		return;		
	}

	@Override
	public String getInstdAgtFinInstnIdClrSysMmbIdMmbId() {
		// Reads the instructed agent from the group header, not from the transaction entry that
		// setInstdAgtFinInstnIdClrSysMmbIdMmbId writes to. A value set by that method is not
		// returned here.
		GroupHeader5 newGroupHeader = ((DocumentDocument)pacsDocument).getDocument().getPacs00200102().getGrpHdr();
		// Every missing level, and a blank Id, yields EMPTY_STRING rather than null.
		if (newGroupHeader == null)
			return EMPTY_STRING;
		else
			if (newGroupHeader.getInstdAgt() == null)
				return EMPTY_STRING;
			else 
				if (newGroupHeader.getInstdAgt().getFinInstnId() == null) 
					return EMPTY_STRING;
				else 
					if (newGroupHeader.getInstdAgt().getFinInstnId().getClrSysMmbId() == null)
						return EMPTY_STRING;
					else 
						if (Text.isBlank(newGroupHeader.getInstdAgt().getFinInstnId().getClrSysMmbId().getId()))
							return EMPTY_STRING;
						else
							return newGroupHeader.getInstdAgt().getFinInstnId().getClrSysMmbId().getId();
	}

	@Override
	public void setOrgnlTxRefPmtTpInfInstrPrty(String instrPrty) {
		// Initialize the payment transaction information
		PaymentTransactionInformation1 txInfo = getTxInfAndSts();
		// Initialize the original transaction reference
		OriginalTransactionReference1 orgnlTxRef = txInfo.getOrgnlTxRef();
		if(orgnlTxRef == null){
			orgnlTxRef = txInfo.addNewOrgnlTxRef();			
		}
		
		PaymentTypeInformation6 pmtTpInf = orgnlTxRef.getPmtTpInf();
		if(pmtTpInf == null){
			pmtTpInf = orgnlTxRef.addNewPmtTpInf();
		}
		
		// Only HIGH is written. Any other priority leaves InstrPrty unchanged, although PmtTpInf
		// may still have been created.
		if(instrPrty.equals(Priority2Code.HIGH.toString())){
			pmtTpInf.setInstrPrty(Priority2Code.HIGH);
		}
		
		
	}

	@Override
	public void setOrgnlTxRefPmtTpInfLclInstrmPrtry(String prtry) {
		// Initialize the payment transaction information
		PaymentTransactionInformation1 txInfo = getTxInfAndSts();
		// Initialize the original transaction reference
		OriginalTransactionReference1 orgnlTxRef = txInfo.getOrgnlTxRef();
		if(orgnlTxRef == null){
			orgnlTxRef = txInfo.addNewOrgnlTxRef();			
		}
		
		PaymentTypeInformation6 pmtTpInf = orgnlTxRef.getPmtTpInf();
		if(pmtTpInf == null){
			pmtTpInf = orgnlTxRef.addNewPmtTpInf();
		}
		
		LocalInstrument1Choice lclInstrm = pmtTpInf.getLclInstrm();
		if(lclInstrm == null){
			lclInstrm = pmtTpInf.addNewLclInstrm();
		}
		
		// Write-once: an existing proprietary local instrument is kept.
		if(lclInstrm.getPrtry() == null){
			lclInstrm.setPrtry(prtry);
		}
	
	}

	@Override
	public void setOrgnlTxRefSettlementMethod(String settlementMethod) {
		
		// Initialize the payment transaction information
		PaymentTransactionInformation1 txInfo = getTxInfAndSts();
		// Initialize the original transaction reference
		OriginalTransactionReference1 orgnlTxRef = txInfo.getOrgnlTxRef();
		
		// OrgnlTxRef is not created here, so this throws if no earlier setter has added it.
		if(orgnlTxRef.getSttlmInf() == null)
			orgnlTxRef.addNewSttlmInf();
		
		// Codes outside CLRG, INDA and INGA leave SttlmMtd unset, though SttlmInf has already been
		// created.
		if(settlementMethod.equals(SettlementMethod1Code.CLRG.toString())){
			orgnlTxRef.getSttlmInf().setSttlmMtd(SettlementMethod1Code.CLRG);
		}else if(settlementMethod.equals(SettlementMethod1Code.INDA.toString())){
			orgnlTxRef.getSttlmInf().setSttlmMtd(SettlementMethod1Code.INDA);
		}else if(settlementMethod.equals(SettlementMethod1Code.INGA.toString())){
			orgnlTxRef.getSttlmInf().setSttlmMtd(SettlementMethod1Code.INGA);
		}

		
	}

	@Override
	public void setOrgnlTxRefSettlementAccount(String settlementAccount) {
		// Initialize the payment transaction information
		PaymentTransactionInformation1 txInfo = getTxInfAndSts();
		// Initialize the original transaction reference
		OriginalTransactionReference1 orgnlTxRef = txInfo.getOrgnlTxRef();
		
		if(orgnlTxRef.getSttlmInf() == null) {
			orgnlTxRef.addNewSttlmInf();
		}
		
		if(orgnlTxRef.getSttlmInf().getSttlmAcct() == null) {
			orgnlTxRef.getSttlmInf().addNewSttlmAcct();
		}
		
		if(orgnlTxRef.getSttlmInf().getSttlmAcct().getId() == null){
			orgnlTxRef.getSttlmInf().getSttlmAcct().addNewId();
		}
		
		// This second identical check never fires, because the preceding block has already ensured
		// Id exists.
		if(orgnlTxRef.getSttlmInf().getSttlmAcct().getId() == null){
			orgnlTxRef.getSttlmInf().getSttlmAcct().addNewId();
		}
		
		// Write-once: an existing IBAN is kept.
		if(orgnlTxRef.getSttlmInf().getSttlmAcct().getId().getIBAN() == null){
			orgnlTxRef.getSttlmInf().getSttlmAcct().getId().setIBAN(settlementAccount);
		}	
	}
	
	@Override
	public void setOrgnlTxRefSettlementAccountPrtry(String settlementAccount) {
		// Initialize the payment transaction information
		PaymentTransactionInformation1 txInfo = getTxInfAndSts();
		// Initialize the original transaction reference
		OriginalTransactionReference1 orgnlTxRef = txInfo.getOrgnlTxRef();
		
		if(orgnlTxRef.getSttlmInf() == null){
			orgnlTxRef.addNewSttlmInf();
		}
		
		if(orgnlTxRef.getSttlmInf().getSttlmAcct() == null){
			orgnlTxRef.getSttlmInf().addNewSttlmAcct();
		}
		
		if(orgnlTxRef.getSttlmInf().getSttlmAcct().getId() == null){
			orgnlTxRef.getSttlmInf().getSttlmAcct().addNewId();
		}
		
		if(orgnlTxRef.getSttlmInf().getSttlmAcct().getId() == null){
			orgnlTxRef.getSttlmInf().getSttlmAcct().addNewId();
		}
		
		// PrtryAcct and IBAN are alternatives under the same Id element. This method fills the
		// proprietary branch, and setOrgnlTxRefSettlementAccount fills the IBAN branch.
		if(orgnlTxRef.getSttlmInf().getSttlmAcct().getId().getPrtryAcct()==null)	{
			orgnlTxRef.getSttlmInf().getSttlmAcct().getId().addNewPrtryAcct();
		}

		// Write-once: an existing proprietary account Id is kept.
		if(orgnlTxRef.getSttlmInf().getSttlmAcct().getId().getPrtryAcct().getId()==null){						
			orgnlTxRef.getSttlmInf().getSttlmAcct().getId().getPrtryAcct().setId(settlementAccount);
		}
	}

	@Override
	public String getGrpHdrMsgId() {
		// There is no null guard, so a missing group header throws.
		return (getGroupHeader().getMsgId());
	}

	

}
