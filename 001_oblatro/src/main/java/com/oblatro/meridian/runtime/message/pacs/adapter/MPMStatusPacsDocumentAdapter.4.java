package com.oblatro.meridian.runtime.message.pacs.adapter;

import com.oblatro.meridian.devtools.Text;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.AccountIdentification3Choice;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.BranchAndFinancialInstitutionIdentification3;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.CashAccount7;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.ClearingSystemMemberIdentification3Choice;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.CurrencyAndAmount;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.DocumentDocument;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.FinancialInstitutionIdentification3;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.FinancialInstitutionIdentification5Choice;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.GroupHeader5;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.OriginalTransactionReference1;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.PaymentTransactionInformation1;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.PostalAddress1;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.SimpleIdentificationInformation2;

public class MPMStatusPacsDocumentAdapter extends AbstractPacsDocumentAdapter {
    @Override
    public String getLocalInstrument() {
		PaymentTransactionInformation1 objPaymentTransactionInformation[] = ((DocumentDocument) pacsDocument)
                .getDocument().getPacs00200102().getTxInfAndStsArray();
		if ((objPaymentTransactionInformation != null)
				&& (objPaymentTransactionInformation.length > 0)) {
			PaymentTransactionInformation1 objInnrPaymentTransactionInformation = objPaymentTransactionInformation[0];
			if ((objInnrPaymentTransactionInformation.getOrgnlTxRef() != null)
					&& (objInnrPaymentTransactionInformation.getOrgnlTxRef()
							.getPmtTpInf() != null)
					&& (objInnrPaymentTransactionInformation.getOrgnlTxRef()
							.getPmtTpInf().getLclInstrm() != null)) {
				return objInnrPaymentTransactionInformation.getOrgnlTxRef()
						.getPmtTpInf().getLclInstrm().getCd();

			}
		}
		return EMPTY_STRING;

	}
    
    @Override
    public String getOriginalInstructorId() {
		String id = "";
		PaymentTransactionInformation1 objPaymentTransactionInformation[] = ((DocumentDocument) pacsDocument)
                .getDocument().getPacs00200102().getTxInfAndStsArray();
		if ((objPaymentTransactionInformation != null)
				&& (objPaymentTransactionInformation.length > 0)) {
			PaymentTransactionInformation1 objInnrPaymentTransactionInformation = objPaymentTransactionInformation[0];
			id = objInnrPaymentTransactionInformation.getOrgnlInstrId();
		}
		return id;

	}
    
    /**
     * Reads or builds CdtrAgt.FinInstnId.CmbndId. With isSetMethod false, a missing level gives
     * null and nothing is added. With true, the missing FinInstnId and CmbndId are added. It can
     * still return null if getCdtrAgt gives null.
     */
    private FinancialInstitutionIdentification3 getCmbndId(boolean isSetMethod) {
    	BranchAndFinancialInstitutionIdentification3 cdtrAgt = getCdtrAgt(isSetMethod);

    	if (cdtrAgt == null)
    		return null;
 
		FinancialInstitutionIdentification5Choice fiic3 = cdtrAgt.getFinInstnId();

    	if (fiic3 == null) {
    		if (!isSetMethod)
    			return null;
    		else
    			fiic3 = cdtrAgt.addNewFinInstnId();
    	}

    	if (fiic3.getCmbndId() == null) {
    		if (isSetMethod)
    			return fiic3.addNewCmbndId();
    		else
    			return null;
    	} else
    		return fiic3.getCmbndId();
    	
    }
    
    /**
     * Walks TxInfAndSts[0].OrgnlTxRef.CdtrAgtAcct.Id.PrtryAcct. With isSetMethod false, it returns
     * null at the first missing level and changes nothing. With true, it creates each missing
     * level, so it never returns null and the document is changed even if the caller sets nothing.
     */
    private SimpleIdentificationInformation2 getPrtryAcct(boolean isSetMethod) {
        //Get the first instance of TxInfAndSts  
	    PaymentTransactionInformation1 []  ptxInfArray  = ((DocumentDocument) pacsDocument).getDocument().getPacs00200102().getTxInfAndStsArray();
	    
	    // When creating, a new TxInfAndSts is added and wrapped in a one-element array, so the
	    // code below can still read index 0.
	    if ((ptxInfArray == null) || (ptxInfArray.length == 0)) {
    		if (!isSetMethod)
    			return null;
    		else
    			ptxInfArray = new PaymentTransactionInformation1[] { ((DocumentDocument) pacsDocument).getDocument().getPacs00200102().addNewTxInfAndSts() };
			
		} 
    	
	    // get OrgnlTxRef
	    OriginalTransactionReference1 orgTxRefArray = ptxInfArray[0].getOrgnlTxRef();
	    
	    if(orgTxRefArray == null) {
    		if (!isSetMethod)
    			return null;
    		else
    			orgTxRefArray = ptxInfArray[0].addNewOrgnlTxRef();
	    }

	    CashAccount7 cdtrAgtAcct = orgTxRefArray.getCdtrAgtAcct();
	    
	    if(cdtrAgtAcct == null) {
    		if (!isSetMethod)
    			return null;
    		else
    			cdtrAgtAcct = orgTxRefArray.addNewCdtrAgtAcct();
	    }

	    AccountIdentification3Choice id = cdtrAgtAcct.getId();
	    
	    if(id == null) {
    		if (!isSetMethod)
    			return null;
    		else
    			 id = cdtrAgtAcct.addNewId();
	    }
	    
	    if(id.getPrtryAcct() == null) {
    		if (isSetMethod)
    			return id.addNewPrtryAcct();
    		else
    			return null;
	    }else 
	    return id.getPrtryAcct();
    }
    
    @Override
    public String getCdtrAgtFinInstnIdCmbndIdBic() {
    	
    	FinancialInstitutionIdentification3 cmbndId = getCmbndId(false);
    	
    	if (cmbndId == null)
    		return EMPTY_STRING;
 
		if (cmbndId.getBIC() == null)
			return EMPTY_STRING;
		else
			return cmbndId.getBIC();
	}

	@Override
	public String getCdtrAgtFinInstnIdCmbndIdClrSysMmbldId() {
		
		FinancialInstitutionIdentification3 cmbndId = getCmbndId(false);
		
		if (cmbndId == null)
			return EMPTY_STRING;

		ClearingSystemMemberIdentification3Choice clrSysMmbId = cmbndId.getClrSysMmbId();

		if (clrSysMmbId == null)
			return EMPTY_STRING;

		if (clrSysMmbId.getId() == null)
			return EMPTY_STRING;

		return clrSysMmbId.getId();
	}

	@Override
	public String getCdtrAgtAcctIdPrtryAcctId() {

	    boolean isSetMethod = false;
	    final SimpleIdentificationInformation2 prtryAcct = getPrtryAcct(isSetMethod);

	    if (prtryAcct == null)
			return EMPTY_STRING;

	    if (prtryAcct.getId() == null)
	    	return EMPTY_STRING;

		return prtryAcct.getId();
	}

	@Override
	public String getCdtrAgtCmbndIdName() {

		FinancialInstitutionIdentification3 cmbndId = getCmbndId(false);

		if (cmbndId == null)
			return EMPTY_STRING;

		if (cmbndId.getNm() == null)
			return EMPTY_STRING;

		return cmbndId.getNm();
	}

	/**
	 * Always returns a new list, which is empty when any level is missing, so callers never get
	 * null. Lines are copied in document order.
	 */
	@Override
	public List<String> getCdtrAgtCmbndIdPstlAdrAdrLine() {

		List<String> list = new ArrayList<String>();

		FinancialInstitutionIdentification3 cmbndId = getCmbndId(false);

		if (cmbndId == null)
			return list;

		PostalAddress1 pstlAdr = cmbndId.getPstlAdr();

		if (pstlAdr == null)
			return list;

		 String[] adrLineArray = pstlAdr.getAdrLineArray();

		 if (adrLineArray == null || adrLineArray.length == 0){
			 return list;
		 }else{
			 for (String adrLineStr : adrLineArray) {
				list.add(adrLineStr);
			}
			 return list;
		 }
	}

	/**
	 * Unlike the other getters, an absent Ctry is returned as the getter gives it and is not
	 * turned into an empty string.
	 */
	@Override
	public String getCdtrAgtFinInstnIdCmbndIdPstlAdrCtry() {
		
		FinancialInstitutionIdentification3 cmbndId = null;
		
		cmbndId = getCmbndId(false);
		
		if (cmbndId == null)
			return EMPTY_STRING;

		cmbndId = getCmbndId(false);

		if (cmbndId == null)
			return EMPTY_STRING;

		PostalAddress1 pstlAdr = cmbndId.getPstlAdr();

		if (pstlAdr == null)
			return EMPTY_STRING;

		return pstlAdr.getCtry();
	}

	/**
	 * Setters fill a field only when it is empty; a value already in the document is kept and the
	 * argument is ignored.
	 */
	@Override
	public void setCdtrAgtFinInstnIdCmbndIdBic(String bic) {

		FinancialInstitutionIdentification3	cmbndId = getCmbndId(true);
 
		if (cmbndId.getBIC() == null)
			cmbndId.setBIC(bic);
	}

	/**
	 * Builds ClrSysMmbId under the creditor agent's CmbndId if needed, then sets its Id only if no
	 * Id is there.
	 */
	@Override
	public void setCdtrAgtFinInstnIdCmbndIdClrSysMmbldId(String cmbndIdClrSysMmbldId) {

		FinancialInstitutionIdentification3 cmbndId = getCmbndId(true);

		ClearingSystemMemberIdentification3Choice clrSysMmbId = cmbndId.getClrSysMmbId();

		if (clrSysMmbId == null)
			clrSysMmbId = cmbndId.addNewClrSysMmbId();

		if (clrSysMmbId.getId() == null)
			clrSysMmbId.setId(cmbndIdClrSysMmbldId);
	}

	/**
	 * Creates the whole creditor-agent account path under the first TxInfAndSts if needed; an Id
	 * already present is left unchanged.
	 */
	@Override
	public void setCdtrAgtAcctIdPrtryAcctId(String prtryAcctId) {

	    boolean isSetMethod = true;
	    final SimpleIdentificationInformation2 prtryAcct = getPrtryAcct(isSetMethod);

	    if (prtryAcct.getId() == null)
	    	prtryAcct.setId(prtryAcctId);
	}

	@Override
	public void setCdtrAgtFinInstnIdCmbndIdNm(String cmbndIdNm) {
		final FinancialInstitutionIdentification3 cmbndId = getCmbndId(true);

		if (cmbndId.getNm() == null)
			cmbndId.setNm(cmbndIdNm);
	}

	/**
	 * Address lines are written only when the address has none yet. Existing lines are never
	 * merged or replaced. A null list throws, and an empty list leaves an empty array.
	 */
	@Override
	public void setCdtrAgtFinInstnIdCmbndIdPstlAdrAdrLine(List<String> cmbndIdPstlAdrAdrLine) {

		// getCmbndId(true) is called again when the address is created; it returns the CmbndId
		// built by the first call, so both calls work on the same element.
		PostalAddress1 pstlAdr  = getCmbndId(true).getPstlAdr();

		if (pstlAdr == null)
			pstlAdr = getCmbndId(true).addNewPstlAdr();

		 String[] adrLineArray = pstlAdr.getAdrLineArray();

	    if (adrLineArray == null || adrLineArray.length == 0){
	    	// The array has the list's size and is filled in iteration order, so the line order is
	    	// kept.
	    	String[] cmbndIdPstlAdrLineArray = new String[cmbndIdPstlAdrAdrLine.size() ];

	    	int i = 0;
			for (String cmbndIdPstlAdrStr : cmbndIdPstlAdrAdrLine) {
				cmbndIdPstlAdrLineArray[i] = cmbndIdPstlAdrStr;
				i++;
			}
			pstlAdr.setAdrLineArray(cmbndIdPstlAdrLineArray);
	    }
	}

	@Override
	public void setCdtrAgtFinInstnIdCmbndIdPstlAdrCtry(String cmbndIdPstlAdrCtry) {

		PostalAddress1 pstlAdr  = getCmbndId(true).getPstlAdr();

		if (pstlAdr == null)
			pstlAdr = getCmbndId(true).addNewPstlAdr();

		if (pstlAdr.getCtry() == null)
			pstlAdr.setCtry(cmbndIdPstlAdrCtry);
	}

	/**
	 * Sums the original interbank settlement amount of every TxInfAndSts entry; entries that are
	 * null, or lack OrgnlTxRef or IntrBkSttlmAmt, add nothing. With no entries the result is zero.
	 * Currency is not checked, so amounts of 100.00 EUR and 50.00 USD would add up to 150.00.
	 */
	private BigDecimal calculateOrgnlIntrBkSttlmAmtStatus() {
		PaymentTransactionInformation1[] paymentTxInfoArray = this.getTransactionInfoAndStatus();
		// new BigDecimal(0.0) gives exactly zero, so the start value adds no error to the sum.
		BigDecimal pacsTotalTxAmount = new BigDecimal(0.0);
		if (paymentTxInfoArray != null && paymentTxInfoArray.length > 0) {
			for (int i = 0; i < paymentTxInfoArray.length; i++) {
				PaymentTransactionInformation1 paymentTxInfo = paymentTxInfoArray[i];
				if (paymentTxInfo != null) {
					OriginalTransactionReference1  objOriginalTransactionReference1= paymentTxInfo.getOrgnlTxRef();
					if (objOriginalTransactionReference1 != null) {
						CurrencyAndAmount intrBkSttlmAmt = objOriginalTransactionReference1.getIntrBkSttlmAmt();
						if (intrBkSttlmAmt != null) {
							BigDecimal amount = intrBkSttlmAmt.getBigDecimalValue();
							pacsTotalTxAmount = pacsTotalTxAmount.add(amount);
						}
					}
				}
			}
		}
		return pacsTotalTxAmount;
	}
	@Override
	public BigDecimal getOrgnlIntrBkSttlmAmtStatus() {
		return calculateOrgnlIntrBkSttlmAmtStatus();
	}

	/**
	 * This returns the Original Interbank Settlement amount Currency value.
	 */
	@Override
	public String getOrgnlIntrBkSttlmAmtCcy() {
		PaymentTransactionInformation1[] paymentTxInfoArray = getTransactionInfoAndStatus();
		if (paymentTxInfoArray != null && paymentTxInfoArray.length != 0) {

			final OriginalTransactionReference1 originalTransactionReference1 = paymentTxInfoArray[0].getOrgnlTxRef();
			if(originalTransactionReference1 == null)
				return EMPTY_STRING;
			final CurrencyAndAmount currencyAndAmount = originalTransactionReference1.getIntrBkSttlmAmt();
			if(currencyAndAmount == null)
				return EMPTY_STRING;
			return currencyAndAmount.getCcy();
		}
		return EMPTY_STRING;
	}

	/**
	 * Returns an empty string for any missing level and also for a blank Id, so whitespace-only
	 * values come back as empty.
	 */
	@Override
	public String getInstdAgtFinInstnIdClrSysMmbId(){
		final GroupHeader5 newGroupHeader = ((DocumentDocument) pacsDocument).getDocument().getPacs00200102().getGrpHdr();
		if(newGroupHeader == null)
			return EMPTY_STRING;
		if (newGroupHeader.getInstdAgt() == null)
			return EMPTY_STRING;
		if (newGroupHeader.getInstdAgt().getFinInstnId() == null)
			return EMPTY_STRING;
		if (newGroupHeader.getInstdAgt().getFinInstnId()
				.getCmbndId() == null)
			return EMPTY_STRING;
		if (newGroupHeader.getInstdAgt().getFinInstnId()
				.getCmbndId().getClrSysMmbId() == null)
			return EMPTY_STRING;
		if (Text.isBlank(newGroupHeader.getInstdAgt().getFinInstnId()
				.getCmbndId().getClrSysMmbId().getId()))
			return EMPTY_STRING;
		return newGroupHeader.getInstdAgt().getFinInstnId()
		.getCmbndId().getClrSysMmbId().getId();
	}

	/**
	 * Despite the name, only CmbndId.Nm is returned; the postal address is not read.
	 */
	@Override
	public String getInstdAgtFinInstnIdNmAndAdr(){
		final GroupHeader5 newGroupHeader = ((DocumentDocument) pacsDocument).getDocument().getPacs00200102().getGrpHdr();
		if(newGroupHeader == null)
			return EMPTY_STRING;
		if (newGroupHeader.getInstdAgt() == null)
			return EMPTY_STRING;
		if (newGroupHeader.getInstdAgt().getFinInstnId() == null)
			return EMPTY_STRING;
		if (newGroupHeader.getInstdAgt().getFinInstnId()
				.getCmbndId() == null)
			return EMPTY_STRING;
		if (newGroupHeader.getInstdAgt().getFinInstnId()
				.getCmbndId().getNm() == null)
			return EMPTY_STRING;
		return newGroupHeader.getInstdAgt().getFinInstnId()
		.getCmbndId().getNm();
	}
	@Override
	public String getInstgAgtFinInstnIdClrSysMmbId(){
		final GroupHeader5 newGroupHeader = ((DocumentDocument) pacsDocument).getDocument().getPacs00200102().getGrpHdr();
		if(newGroupHeader == null)
			return EMPTY_STRING;
		if (newGroupHeader.getInstgAgt() == null)
			return EMPTY_STRING;
		if (newGroupHeader.getInstgAgt().getFinInstnId() == null)
			return EMPTY_STRING;
		if (newGroupHeader.getInstgAgt().getFinInstnId()
				.getCmbndId() == null)
			return EMPTY_STRING;
		if (newGroupHeader.getInstgAgt().getFinInstnId()
				.getCmbndId().getClrSysMmbId() == null)
			return EMPTY_STRING;
		if (Text.isBlank(newGroupHeader.getInstgAgt().getFinInstnId()
				.getCmbndId().getClrSysMmbId().getId()))
			return EMPTY_STRING;

		return newGroupHeader.getInstgAgt().getFinInstnId()
		.getCmbndId().getClrSysMmbId().getId();
	}

	/**
	 * Only the instructing agent's CmbndId.Nm is returned; the address is not included.
	 */
	@Override
	public String getInstgAgtFinInstnIdNmAndAdr(){
		final GroupHeader5 newGroupHeader = ((DocumentDocument) pacsDocument).getDocument().getPacs00200102().getGrpHdr();
		if(newGroupHeader == null)
			return EMPTY_STRING;
		if (newGroupHeader.getInstgAgt() == null)
			return EMPTY_STRING;
		if (newGroupHeader.getInstgAgt().getFinInstnId() == null)
			return EMPTY_STRING;
		if (newGroupHeader.getInstgAgt().getFinInstnId()
				.getCmbndId() == null)
			return EMPTY_STRING;
		if (newGroupHeader.getInstgAgt ().getFinInstnId()
				.getCmbndId().getNm() == null)
			return EMPTY_STRING;
		return newGroupHeader.getInstgAgt().getFinInstnId()
		.getCmbndId().getNm();
	}

	@Override
	public String getDbtrAgtFinInstnIdCmbndIdBic(){
		FinancialInstitutionIdentification3	cmbndId = getDbtrAgtFinInstnIdCmbndId(false);

		if (cmbndId == null)
			return EMPTY_STRING;
 
		if(cmbndId.getBIC() == null)
			return EMPTY_STRING;

		return cmbndId.getBIC();
	}

	/**
	 * When ClrSysMmbId exists but has no Id, the getter's result is returned as is and not
	 * replaced by an empty string.
	 */
	@Override
	public String getDbtrAgtFinInstnIdCmbndIdClrSysMmbldId(){

		FinancialInstitutionIdentification3 cmbndId = getDbtrAgtFinInstnIdCmbndId(false);

		if (cmbndId == null)
			return EMPTY_STRING;

		ClearingSystemMemberIdentification3Choice clrSysMmbId = cmbndId.getClrSysMmbId();

		if (clrSysMmbId == null)
			return EMPTY_STRING;

		return clrSysMmbId.getId();
	}

	/**
	 * An absent Ctry is passed through unchanged rather than turned into an empty string.
	 */
	@Override
	public String getDbtrAgtFinInstnIdCmbndIdPstlAdrCtry(){

		FinancialInstitutionIdentification3 financialInstitutionIdentification3	= getDbtrAgtFinInstnIdCmbndId(false);

		if (financialInstitutionIdentification3 == null)
			return EMPTY_STRING;

		PostalAddress1 postalAddress1 = financialInstitutionIdentification3.getPstlAdr();

		if (postalAddress1 == null)
			return EMPTY_STRING;

		return postalAddress1.getCtry();
	}

	@Override
	public String getDbtrAgtAcctIdPrtryAcctId(){

		CashAccount7 dbtrAgtAcct = getDbtrAgtAcct(false);

		if (dbtrAgtAcct == null)
		    return EMPTY_STRING;

	    AccountIdentification3Choice accountId = dbtrAgtAcct.getId();

	    if (accountId == null)
			return EMPTY_STRING;

	    SimpleIdentificationInformation2 prtryAcct = accountId.getPrtryAcct();
	    
	    if(prtryAcct == null){
	    	return EMPTY_STRING;
	    }
	    if(prtryAcct.getId() == null)
	    	return EMPTY_STRING;
	    
	    return prtryAcct.getId();
	}

	@Override
	public String getDbtrAcctIdPrtryAcctId(){

		CashAccount7 dbtrAcct = getDbtrAcct(false);

	    if (dbtrAcct == null)
		    return EMPTY_STRING;

	    AccountIdentification3Choice accountId = dbtrAcct.getId();

	    if (accountId == null)
			return EMPTY_STRING;

	    SimpleIdentificationInformation2 prtryAcct = accountId.getPrtryAcct();

	    if(prtryAcct == null){
	    	return EMPTY_STRING;
	    }

	    if(prtryAcct.getId() == null)
	    	return EMPTY_STRING;

	    return prtryAcct.getId();
	}

	/**
	 * getCdtrAcct(false) is called twice; the second call returns the same account that the first
	 * one found present.
	 */
	@Override
	public String getCdtrAcctIdPrtryAcctId(){

		if (getCdtrAcct(false) == null)
		    return EMPTY_STRING;

	    AccountIdentification3Choice accountId = getCdtrAcct(false).getId();

	    if (accountId == null)
			return EMPTY_STRING;

	    SimpleIdentificationInformation2 prtryAcct = accountId.getPrtryAcct();

	    if(prtryAcct == null){
	    	return EMPTY_STRING;
	    }

	    if(prtryAcct.getId() == null)
	    	return EMPTY_STRING;

	    return prtryAcct.getId();
	}

	@Override
	public String getDbtrAgtFinInstnIdCmbndIdNm(){
		
		FinancialInstitutionIdentification3 cmbndId = getDbtrAgtFinInstnIdCmbndId(false);

		if (cmbndId == null)
			return EMPTY_STRING;

		if (cmbndId.getNm() == null)
			return EMPTY_STRING;

		return cmbndId.getNm();
	}

	/**
	 * Returns a new list, which is empty when the debtor agent's CmbndId, its address or its
	 * address lines are missing.
	 */
	@Override
	public List<String> getDbtrAgtFinInstnIdCmbndIdPstlAdrAdrLine(){
		List<String> list = new ArrayList<String>();

		if (getDbtrAgtFinInstnIdCmbndId(false) == null)
			return list;

		PostalAddress1 pstlAdr = getDbtrAgtFinInstnIdCmbndId(false).getPstlAdr();

		if (pstlAdr == null)
			return list;

		 String[] adrLineArray = pstlAdr.getAdrLineArray();

		 if (adrLineArray == null || adrLineArray.length == 0){
			 return list;
		 }else{
			 for (String adrLineStr : adrLineArray) {
				list.add(adrLineStr);
			}
			 return list;
		}
	}

	/**
	 * validateForHeader runs before GrpHdr is read or created. A missing GrpHdr is added, so
	 * callers always get a header they can write to.
	 */
	private GroupHeader5 getObjGroupHeader(){
	    validateForHeader();
	    GroupHeader5 grpHdr = ((DocumentDocument) pacsDocument)
		                                .getDocument().getPacs00200102().getGrpHdr();
	    	
	    if(grpHdr == null)
	    	grpHdr = ((DocumentDocument) pacsDocument).getDocument().getPacs00200102().addNewGrpHdr();
    	
	    return grpHdr;
	}

	/**
	 * Creates each missing level from InstdAgt down to ClrSysMmbId, then sets the Id only when it
	 * is empty.
	 */
	@Override
	public void setInstdAgtFinInstnIdClrSysMmbId(String clrSysMmbId){

		GroupHeader5 grpHdr = getObjGroupHeader();

		BranchAndFinancialInstitutionIdentification3 instdAgt = grpHdr.getInstdAgt();

		if(instdAgt == null)
			instdAgt = grpHdr.addNewInstdAgt();

		FinancialInstitutionIdentification5Choice finInstnId = instdAgt.getFinInstnId();

		if(finInstnId == null)
			finInstnId = instdAgt.addNewFinInstnId();

		FinancialInstitutionIdentification3 cmbndId = finInstnId.getCmbndId();

		if(cmbndId == null)
			cmbndId = finInstnId.addNewCmbndId();

		ClearingSystemMemberIdentification3Choice clrSysMmbIdObj = cmbndId.getClrSysMmbId();

		if(clrSysMmbIdObj == null)
			clrSysMmbIdObj = cmbndId.addNewClrSysMmbId();

		if(clrSysMmbIdObj.getId() == null)
			clrSysMmbIdObj.setId(clrSysMmbId);
	}

}
