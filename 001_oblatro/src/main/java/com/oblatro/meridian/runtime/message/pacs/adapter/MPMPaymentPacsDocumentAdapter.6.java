package com.oblatro.meridian.runtime.message.pacs.adapter;

import com.oblatro.meridian.devtools.Text;
import java.util.List;

import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.AccountIdentification3Choice;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.BranchAndFinancialInstitutionIdentification3;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.CashAccount7;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.ClearingSystemMemberIdentification3Choice;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.CreditTransferTransactionInformation2;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.FinancialInstitutionIdentification3;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.FinancialInstitutionIdentification5Choice;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.GenericIdentification3;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.GenericIdentification4;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.Instruction3Code;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.Instruction4Code;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.InstructionForCreditorAgent1;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.InstructionForNextAgent1;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.LocalInstrument1Choice;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.OrganisationIdentification2;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.Party2Choice;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.PartyIdentification8;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.PaymentTypeInformation3;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.PersonIdentification3;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.PostalAddress1;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.RemittanceInformation1;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.SimpleIdentificationInformation2;

/**
 * Adapter that writes and reads fields of the first credit transfer transaction in an MPM pacs
 * document. Setters create each missing element on the path before writing; getters never create
 * anything and return EMPTY_STRING when any element on the path is absent.
 */
public class MPMPaymentPacsDocumentAdapter extends AbstractPacsDocumentAdapter {

    @Override
    public void setDbtrAgtCmbndIdPstlAdrLine(String addressLine) {
	FinancialInstitutionIdentification3 cmbndId = getDbtrAgentFinInstnIdCmbnId(true);

	PostalAddress1 pstlAdr = cmbndId.getPstlAdr();

	if (pstlAdr == null)
	    pstlAdr = cmbndId.addNewPstlAdr();

	// Appends the line, so each call adds one more address line instead of replacing the others.
	pstlAdr.addAdrLine(addressLine);
    }

    @Override
    public void setDbtrAgtCmbndIdPstlAdrCtry(String country) {
	FinancialInstitutionIdentification3 cmbndId = getDbtrAgentFinInstnIdCmbnId(true);

	PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
	if (pstlAdr == null)
	    pstlAdr = cmbndId.addNewPstlAdr();

	pstlAdr.setCtry(country);

    }

    @Override
    public void setRmtInfUstrd(String ustrd) {
	CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);

	// Only the first transaction is handled here, as in the other setters that index element 0.
	RemittanceInformation1 rmtInf = txInfArray[0].getRmtInf();
	if (rmtInf == null)
	    rmtInf = txInfArray[0].addNewRmtInf();

	// Each call adds another unstructured remittance entry.
	rmtInf.addUstrd(ustrd);
    }

    /**
     * set Previous Instructing Agent BIC. Only the first transaction is
     * handled.
     */
    @Override
    public void setPrvsInstgAgtCmbndIdBIC(String bic) {
	// Uses the no-argument lookup and only writes when a transaction exists. No transaction is
	// created here, so on an empty document this call does nothing.
	CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();

	if (txInfArray != null && txInfArray.length > 0) {
	    BranchAndFinancialInstitutionIdentification3 prvsInstgAgt = txInfArray[0].getPrvsInstgAgt();

	    if (prvsInstgAgt == null)
		prvsInstgAgt = txInfArray[0].addNewPrvsInstgAgt();

	    FinancialInstitutionIdentification5Choice finInstnId = prvsInstgAgt.getFinInstnId();
	    if (finInstnId == null)
		finInstnId = prvsInstgAgt.addNewFinInstnId();

	    FinancialInstitutionIdentification3 cmbndId = finInstnId.getCmbndId();
	    if (cmbndId == null)
		cmbndId = finInstnId.addNewCmbndId();

	    cmbndId.setBIC(bic);
	}

    }

    @Override
    public void setPrvsInstgAgtAcctPrtryAcctId(String id) {
	CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);

	// Creates the account, its identification and its proprietary account whenever missing, then
	// sets the id on the first transaction.
	CashAccount7 prvsInstgAgtAcct = txInfArray[0].getPrvsInstgAgtAcct();
	if (prvsInstgAgtAcct == null)
	    prvsInstgAgtAcct = txInfArray[0].addNewPrvsInstgAgtAcct();

	AccountIdentification3Choice prvsInstgAgtAcctId = prvsInstgAgtAcct.getId();
	if (prvsInstgAgtAcctId == null)
	    prvsInstgAgtAcctId = prvsInstgAgtAcct.addNewId();

	SimpleIdentificationInformation2 prtryAcct = prvsInstgAgtAcctId.getPrtryAcct();
	if (prtryAcct == null)
	    prtryAcct = prvsInstgAgtAcctId.addNewPrtryAcct();

	prtryAcct.setId(id);

    }

    /**
     * Returns the combined identification of the previous instructing agent of the first
     * transaction. With addNew false, returns null at the first absent element; with addNew true,
     * creates every missing level.
     */
    private FinancialInstitutionIdentification3 getPrvsInstAgtFinInstnIdCmbndId(boolean addNew) {
	CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(addNew);
	if (txInfArray == null || txInfArray.length == 0)
	    return null;

	BranchAndFinancialInstitutionIdentification3 prvsInstgAgt = txInfArray[0].getPrvsInstgAgt();
	if (prvsInstgAgt == null) {
	    if (!addNew)
		return null;
	    prvsInstgAgt = txInfArray[0].addNewPrvsInstgAgt();
	}

	FinancialInstitutionIdentification5Choice finInstnId = prvsInstgAgt.getFinInstnId();
	if (finInstnId == null) {
	    if (!addNew)
		return null;
	    finInstnId = prvsInstgAgt.addNewFinInstnId();
	}

	FinancialInstitutionIdentification3 cmbndId = finInstnId.getCmbndId();
	// When addNew is false a missing combined identification is returned as null.
	if (cmbndId == null && addNew)
	    cmbndId = finInstnId.addNewCmbndId();

	return cmbndId;
    }

    @Override
    public void setPrvsInstgAgtClrSysMmId(String id) {
	FinancialInstitutionIdentification3 cmbndId = getPrvsInstAgtFinInstnIdCmbndId(true);

	ClearingSystemMemberIdentification3Choice clrSysMmbId = cmbndId.getClrSysMmbId();
	if (clrSysMmbId == null)
	    clrSysMmbId = cmbndId.addNewClrSysMmbId();
	clrSysMmbId.setId(id);

    }

    @Override
    public void setInstrForNxtAgtInstrInf(String inf) {
	CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
	
	InstructionForNextAgent1[] instrForNxtAgtArray = txInfArray[0].getInstrForNxtAgtArray();
	InstructionForNextAgent1 nextAgent = null;
	// Reuses the first next-agent instruction when there is one, so repeated calls overwrite its
	// text instead of adding entries.
	if (instrForNxtAgtArray == null || instrForNxtAgtArray.length == 0) {
	    nextAgent = txInfArray[0].addNewInstrForNxtAgt();
	} else {
	    nextAgent = instrForNxtAgtArray[0];
	}

	nextAgent.setInstrInf(inf);	
    }

    @Override
    public void setInstrForNxtAgtCd(String cd) {
	// A blank code is skipped, so it never creates a next-agent instruction.
	if (Text.isBlank(cd))
	    return;
	CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
	InstructionForNextAgent1[] instrForNxtAgtArray = txInfArray[0].getInstrForNxtAgtArray();
	InstructionForNextAgent1 nextAgent = null;
	if (instrForNxtAgtArray == null || instrForNxtAgtArray.length == 0) {
	    nextAgent = txInfArray[0].addNewInstrForNxtAgt();
	} else {
	    nextAgent = instrForNxtAgtArray[0];	
	}	
	// Any failure from mapping the code to Instruction4Code is rethrown as
	// IllegalArgumentException with the bad code in the message, and the original error kept as
	// the cause.
	try
	{
	    nextAgent.setCd(Instruction4Code.Enum.forString(cd));	
	}
	catch(Exception e)
	{
	    throw new IllegalArgumentException("Code " + cd + " is not compatible for Instruction4Code", e);
	}
    }

    @Override
    public void setPrvsInstgAgtCmbndIdName(String name) {
	FinancialInstitutionIdentification3 cmbndId = getPrvsInstAgtFinInstnIdCmbndId(true);
	cmbndId.setNm(name);

    }

    @Override
    public void setPrvsInstgAgtCmbndIdPstlAdrLine(String addressLine) {
	FinancialInstitutionIdentification3 cmbndId = getPrvsInstAgtFinInstnIdCmbndId(true);
	PostalAddress1 pstlAdr = cmbndId.getPstlAdr();

	if (pstlAdr == null)
	    pstlAdr = cmbndId.addNewPstlAdr();

	// Appends another address line on each call.
	pstlAdr.addAdrLine(addressLine);

    }

    @Override
    public void setPrvsInstgAgtCmbndIdPstlAdrCtry(String country) {
	FinancialInstitutionIdentification3 cmbndId = getPrvsInstAgtFinInstnIdCmbndId(true);
	PostalAddress1 pstlAdr = cmbndId.getPstlAdr();

	if (pstlAdr == null)
	    pstlAdr = cmbndId.addNewPstlAdr();

	pstlAdr.setCtry(country);

    }

    @Override
    public void setCdtrPrtryIdIssr(String issr) {
	OrganisationIdentification2 orgId = getCdtrOrgId(true);

	GenericIdentification3 prtryId = orgId.getPrtryId();
	if (prtryId == null)
	    prtryId = orgId.addNewPrtryId();

	prtryId.setIssr(issr);

    }

    @Override
    public void setCdtrOrgIdBic(String bic) {
	OrganisationIdentification2 orgId = getCdtrOrgId(true);

	orgId.setBIC(bic);

    }

    @Override
    public void setCdtrOrgIdDuns(String duns) {
	OrganisationIdentification2 orgId = getCdtrOrgId(true);

	orgId.setDUNS(duns);
    }

    @Override
    public void setCdtrOrgIdUSCHU(String uschu) {
	OrganisationIdentification2 orgId = getCdtrOrgId(true);

	orgId.setUSCHU(uschu);

    }

    /**
     * Returns the creditor's private identifications, adding one when the list is empty and addNew
     * is true, so callers with addNew true can index element 0. The array is read again after the
     * add so that it includes the new entry.
     */
    private PersonIdentification3[] getCdtrIdPrvtIdArray(boolean addNew) {
	CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(addNew);
	if (txInfArray == null || txInfArray.length == 0)
	    return null;

	PartyIdentification8 creditor = txInfArray[0].getCdtr();
	if (creditor == null) {
	    if (!addNew)
		return null;
	    creditor = txInfArray[0].addNewCdtr();
	}

	Party2Choice cdtrId = creditor.getId();
	if (cdtrId == null) {
	    if (!addNew)
		return null;
	    cdtrId = creditor.addNewId();
	}

	PersonIdentification3[] prvtIdArray = cdtrId.getPrvtIdArray();
	if ((prvtIdArray == null || prvtIdArray.length == 0) && addNew)
	    cdtrId.addNewPrvtId();

	return cdtrId.getPrvtIdArray();
    }

    @Override
    public void setCdtrPassptNb(String passptNb) {
	PersonIdentification3[] prvtIdArray = getCdtrIdPrvtIdArray(true);
	// Index 0 is present because the lookup with addNew true adds an identification when the list
	// is empty.
	prvtIdArray[0].setPsptNb(passptNb);

    }

    @Override
    public void setCdtrTaxIdNb(String taxIdNb) {
	PersonIdentification3[] prvtIdArray = getCdtrIdPrvtIdArray(true);
	prvtIdArray[0].setTaxIdNb(taxIdNb);

    }

    @Override
    public void setCdtrDrvrsLicNb(String drvrsLicNb) {
	PersonIdentification3[] prvtIdArray = getCdtrIdPrvtIdArray(true);
	prvtIdArray[0].setDrvrsLicNb(drvrsLicNb);
    }

    @Override
    public void setCdtrAlnRegnNb(String alnRegnNb) {
	PersonIdentification3[] prvtIdArray = getCdtrIdPrvtIdArray(true);
	prvtIdArray[0].setAlnRegnNb(alnRegnNb);
    }

    @Override
    public void setCdtrMplyrIdNb(String mplyrIdNb) {
	PersonIdentification3[] prvtIdArray = getCdtrIdPrvtIdArray(true);
	prvtIdArray[0].setMplyrIdNb(mplyrIdNb);
    }

    @Override
    public void setCdtrOthrId(String othrId) {
	PersonIdentification3[] prvtIdArray = getCdtrIdPrvtIdArray(true);
	GenericIdentification4 otherId = prvtIdArray[0].getOthrId();
	if (otherId == null)
	    otherId = prvtIdArray[0].addNewOthrId();

	otherId.setId(othrId);
	// The identification type is always set to this fixed text, overwriting any earlier type.
	otherId.setIdTp("Other identification");

    }
    
    @Override
    public void setCdtrPrtryIdId(String id) {
	OrganisationIdentification2 orgId = getCdtrOrgId(true);

	GenericIdentification3 prtryId = orgId.getPrtryId();
	if (prtryId == null)
	    prtryId = orgId.addNewPrtryId();

	prtryId.setId(id);

    }

    @Override
    public void setDbtrPrtryIdId(String id) {
	// The debtor organisation identification comes from getNewDbtrOrgId rather than an addNew
	// lookup, unlike the creditor path.
	OrganisationIdentification2 orgId = getNewDbtrOrgId();

	GenericIdentification3 prtryId = orgId.getPrtryId();
	if (prtryId == null)
	    prtryId = orgId.addNewPrtryId();

	prtryId.setId(id);
    }
    
    @Override
    public void setCdtrNm(String name) {
	CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
	PartyIdentification8 cdtr = txInfArray[0].getCdtr();
	if (cdtr == null)
	    cdtr = txInfArray[0].addNewCdtr();

	cdtr.setNm(name);

    }

    @Override
    public void setCdtrPstlAdrCtry(String country) {
	CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
	PartyIdentification8 cdtr = txInfArray[0].getCdtr();
	if (cdtr == null)
	    cdtr = txInfArray[0].addNewCdtr();

	PostalAddress1 pstlAdr = cdtr.getPstlAdr();

	if (pstlAdr == null)
	    pstlAdr = cdtr.addNewPstlAdr();

	pstlAdr.setCtry(country);

    }

    @Override
    public void setLocalInstrument(String cd) {
	CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);

	PaymentTypeInformation3 pmtTpInf = txInfArray[0].getPmtTpInf();
	if (pmtTpInf == null)
	    pmtTpInf = txInfArray[0].addNewPmtTpInf();
	LocalInstrument1Choice lclInstrm = pmtTpInf.getLclInstrm();
	if (lclInstrm == null)
	    lclInstrm = pmtTpInf.addNewLclInstrm();
	lclInstrm.setCd(cd);

    }

    @Override
    public void setCdtrPstlAdrLine(String addressLine) {
	CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
	PartyIdentification8 cdtr = txInfArray[0].getCdtr();
	if (cdtr == null)
	    cdtr = txInfArray[0].addNewCdtr();

	PostalAddress1 pstlAdr = cdtr.getPstlAdr();
	if (pstlAdr == null)
	    pstlAdr = cdtr.addNewPstlAdr();

	pstlAdr.addAdrLine(addressLine);

    }
    
    @Override
    public void setDbtrPstlAdrAdrLines(List<String> addressLines){
	CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
	PartyIdentification8 dbtr = txInfArray[0].getDbtr();
	if (dbtr == null)
	    dbtr = txInfArray[0].addNewDbtr();

	PostalAddress1 pstlAdr = dbtr.getPstlAdr();
	if (pstlAdr == null)
	    pstlAdr = dbtr.addNewPstlAdr();

	// Lines are appended after any address lines already present, in list order; an empty list
	// still creates the address element.
	for(String addressLine : addressLines)
	    pstlAdr.addAdrLine(addressLine);
    }

    
    @Override
    public void setCdtrPstlAdrAdrLines(List<String> addressLines) {
	CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
	PartyIdentification8 cdtr = txInfArray[0].getCdtr();
	if (cdtr == null)
	    cdtr = txInfArray[0].addNewCdtr();

	PostalAddress1 pstlAdr = cdtr.getPstlAdr();
	if (pstlAdr == null)
	    pstlAdr = cdtr.addNewPstlAdr();

	// Lines are appended after any address lines already present, in list order; an empty list
	// still creates the postal address.
	for (String addressLine : addressLines)
	    pstlAdr.addAdrLine(addressLine);

    }

    @Override
    public void setCreditorName(String name) {

	CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
	PartyIdentification8 creditor = txInfArray[0].getCdtr();
	if (creditor == null)
	    creditor = txInfArray[0].addNewCdtr();

	creditor.setNm(name);
	
    }
    
    
    @Override
    public void setInstrForCdtrAgtInstrInf(String instrInf, String code) {
        // Returns when both values are blank so that no empty instruction element is added.
        if(Text.isBlank(code) && Text.isBlank(instrInf))
            return;
        CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
        // This always appends a new creditor agent instruction, unlike the setters that reuse the
        // first one, so each call with a non-blank code or text adds another entry.
        InstructionForCreditorAgent1 crdtrAgent = txInfArray[0].addNewInstrForCdtrAgt();
  
        // Unlike setInstrForNxtAgtCd, this does not wrap failures from forString, so an unknown
        // code surfaces as whatever the generated enum does.
        if (!Text.isBlank(code))
            crdtrAgent.setCd(Instruction3Code.Enum.forString(code));
        if (!Text.isBlank(instrInf))
            crdtrAgent.setInstrInf(instrInf);
    }

    @Override
    public void setInstrForNxtAgtInstrInf(String instrInf, String code) {
        if(Text.isBlank(code) && Text.isBlank(instrInf))
            return;
        CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
        // This always appends a new next-agent instruction, while
        // setInstrForNxtAgtInstrInf(String) and setInstrForNxtAgtCd reuse the first one. Mixing
        // the two styles can leave the code and the text in separate entries.
        InstructionForNextAgent1 dbtrAgent = txInfArray[0].addNewInstrForNxtAgt();
  
        if (!Text.isBlank(code))
            dbtrAgent.setCd(Instruction4Code.Enum.forString(code));
        if (!Text.isBlank(instrInf))
            dbtrAgent.setInstrInf(instrInf);
    }
    
    @Override
    public String getCdtrOrgIdBic()
    {
	OrganisationIdentification2 orgId = getCdtrOrgId(false);
	// An absent organisation identification reads as EMPTY_STRING, but a present one with no BIC
	// returns the result of getBIC as is.
	if (orgId == null)
	    return EMPTY_STRING;

	return orgId.getBIC();
    }

    /**
     * Walks transaction, creditor, identification and organisation identification of the first
     * transaction. Read callers pass false so that a lookup never adds elements to the document.
     */
    private OrganisationIdentification2 getCdtrOrgId(boolean addNew) {
	CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(addNew);
	if (txInfArray == null || txInfArray.length == 0)
	    return null;

	PartyIdentification8 cdtr = txInfArray[0].getCdtr();
	if (cdtr == null) {
	    if (!addNew)
		return null;

	    cdtr = txInfArray[0].addNewCdtr();
	}

	Party2Choice cdtrId = cdtr.getId();
	if (cdtrId == null) {
	    if (!addNew)
		return null;
	    cdtrId = cdtr.addNewId();
	}

	OrganisationIdentification2 orgId = cdtrId.getOrgId();
	// When addNew is false a missing organisation identification is returned as null.
	if (orgId == null && addNew)
	    orgId = cdtrId.addNewOrgId();

	return orgId;

    }

    @Override
    public String getCdtrOrgIdUSCHU() {
	OrganisationIdentification2 orgId = getCdtrOrgId(false);
	if (orgId == null)
	    return EMPTY_STRING;

	return orgId.getUSCHU();
    }

    @Override
    public String getCdtrOrgIdDUNS() {
	OrganisationIdentification2 orgId = getCdtrOrgId(false);
	if (orgId == null)
	    return EMPTY_STRING;

	return orgId.getDUNS();

    }

    @Override
    public String getCdtrOrgIdPrtryId() {
	OrganisationIdentification2 orgId = getCdtrOrgId(false);
	if (orgId == null)
	    return EMPTY_STRING;

	GenericIdentification3 prtryId = orgId.getPrtryId();
	// Both a missing organisation identification and a missing proprietary identification read as
	// EMPTY_STRING.
	if (prtryId == null)
	    return EMPTY_STRING;

	return prtryId.getId();

    }

    /**
     * Read-only path to the first private identification of the creditor; null at any missing
     * level, including an empty list.
     */
    private PersonIdentification3 getCdtrPrvtId() {
	CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();
	if (txInfArray == null || txInfArray.length == 0)
	    return null;

	PartyIdentification8 cdtr = txInfArray[0].getCdtr();
	if (cdtr == null)
	    return null;

	Party2Choice cdtrId = cdtr.getId();
	if (cdtrId == null)
	    return null;

	PersonIdentification3[] prvtIdArray = cdtrId.getPrvtIdArray();
	if (prvtIdArray == null || prvtIdArray.length == 0)
	    return null;

	return prvtIdArray[0];

    }

    @Override
    public String getCdtridPrvtIdPssptNb() {
	PersonIdentification3 prvtId = getCdtrPrvtId();
	if (prvtId == null)
	    return EMPTY_STRING;
	return prvtId.getPsptNb();
    }

    @Override
    public String getCdtridPrvtIdTaxIdNb() {
	PersonIdentification3 prvtId = getCdtrPrvtId();
	if (prvtId == null)
	    return EMPTY_STRING;
	return prvtId.getTaxIdNb();
    }

    @Override
    public String getCdtridPrvtIdDrvrsLicNb() {
	PersonIdentification3 prvtId = getCdtrPrvtId();
	if (prvtId == null)
	    return EMPTY_STRING;
	return prvtId.getDrvrsLicNb();
    }

    @Override
    public String getCdtridPrvtIdAlinRegnNb() {
	PersonIdentification3 prvtId = getCdtrPrvtId();
	if (prvtId == null)
	    return EMPTY_STRING;
	return prvtId.getAlnRegnNb();
    }


}
