package com.oblatro.meridian.runtime.message.pacs.adapter;

import com.oblatro.meridian.devtools.Text;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.AccountIdentification3Choice;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.BranchAndFinancialInstitutionIdentification3;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.CashAccount7;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.ChargesInformation1;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.CreditTransferTransactionInformation2;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.CurrencyAndAmount;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.FinancialInstitutionIdentification3;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.FinancialInstitutionIdentification5Choice;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.GenericIdentification3;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.GroupHeader2;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.PartyIdentification8;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.PaymentCategoryPurpose1Code;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.PaymentIdentification2;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.PaymentTypeInformation3;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.PersonIdentification3;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.PostalAddress1;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.Purpose1Choice;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.RegulatoryReporting2;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.ServiceLevel1Code;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.ServiceLevel2Choice;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.SettlementDateTimeIndication1;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.SettlementTimeRequest1;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.StructuredRegulatoryReporting2;

/**
 * Adapter over the MPM pacs credit transfer document. Group-header values are read from the group
 * header, and transaction values only from the first credit transfer transaction entry; any
 * further entries are neither read nor written here.
 */
public class MPMPaymentPacsDocumentAdapter extends AbstractPacsDocumentAdapter {

	/**
	 * Each step down the agent's CmbndId and postal address falls back to an empty string when
	 * missing. The final value is returned as the document holds it, so it may still be null.
	 */
	@Override
	public String getInstructingReimbursementAgentNameAndAddressPstlAdrPostCode() {
		String postCode = EMPTY_STRING;
		FinancialInstitutionIdentification5Choice finInstId = getInstructingReimbursementAgent();
		if (finInstId == null)
			return postCode;
		FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
		if (cmbndId == null)
			return postCode;
		PostalAddress1 postalAddress = cmbndId.getPstlAdr();
		if (postalAddress == null)
			return postCode;
		return postalAddress.getPstCd();
	}

	@Override
	public String getInstructingReimbursementAgentNameAndAddressPstlAdrTownName() {
		String townName = EMPTY_STRING;
		FinancialInstitutionIdentification5Choice finInstId = getInstructingReimbursementAgent();
		if (finInstId == null)
			return townName;
		FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
		if (cmbndId == null)
			return townName;
		PostalAddress1 postalAddress = cmbndId.getPstlAdr();
		if (postalAddress == null)
			return townName;
		return postalAddress.getTwnNm();
	}

	/**
	 * Reads the proprietary id held directly on the agent choice, not the one nested inside
	 * CmbndId. That one is read by getInstructingReimbursementAgentCmbndIdPrtryId.
	 */
	@Override
	public String getInstructingReimbursementAgentPrtryId() {
		String prtryId = EMPTY_STRING;
		FinancialInstitutionIdentification5Choice finInstId = getInstructingReimbursementAgent();
		if (finInstId == null)
			return prtryId;
		GenericIdentification3 genId = finInstId.getPrtryId();
		if (genId == null)
			return prtryId;
		return genId.getId();
	}

	@Override
	public String getInstructingReimbursementAgentPrtryIssr() {
		String prtryIssr = EMPTY_STRING;
		FinancialInstitutionIdentification5Choice finInstId = getInstructingReimbursementAgent();
		if (finInstId == null)
			return prtryIssr;
		GenericIdentification3 genId = finInstId.getPrtryId();
		if (genId == null)
			return prtryIssr;
		return genId.getIssr();
	}

	@Override
	public String getInstructingReimbursementAgentCmbndIdPrtryId() {
		String cmbndIdPrtryId = EMPTY_STRING;
		FinancialInstitutionIdentification5Choice finInstId = getInstructingReimbursementAgent();
		if (finInstId == null)
			return cmbndIdPrtryId;
		FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
		if (cmbndId == null)
			return cmbndIdPrtryId;
		GenericIdentification3 genId = cmbndId.getPrtryId();
		if (genId == null)
			return cmbndIdPrtryId;
		return genId.getId();
	}

	/**
	 * Reads the service level from the group header. setServiceLevelCode writes to the first
	 * transaction instead, so a value set there is not returned here. Use
	 * getServiceLevelCodeFromCdtTrfTxInf to read it back.
	 */
	@Override
	public String getServiceLevelCode() {
		String cd = EMPTY_STRING;
		validateForHeader();
		GroupHeader2 groupHeader = getGroupHeader();
		PaymentTypeInformation3 paymentTypeInformation = groupHeader.getPmtTpInf();
		if (paymentTypeInformation == null)
			return cd;
		ServiceLevel2Choice serviceLevel = paymentTypeInformation.getSvcLvl();
		if (serviceLevel == null)
			return cd;
		ServiceLevel1Code.Enum code = serviceLevel.getCd();
		if (code == null)
			return cd;
		cd = code.toString();
		return cd;
	}

	/**
	 * Reads from the group header, while setServiceLevelPrtry writes to the first transaction.
	 */
	@Override
	public String getServiceLevelProprietary() {
		String prtry = EMPTY_STRING;
		validateForHeader();
		GroupHeader2 groupHeader = getGroupHeader();
		PaymentTypeInformation3 paymentTypeInformation = groupHeader.getPmtTpInf();
		if (paymentTypeInformation == null)
			return prtry;
		ServiceLevel2Choice serviceLevel = paymentTypeInformation.getSvcLvl();
		if (serviceLevel == null)
			return prtry;
		// An absent proprietary value is turned into an empty string, so callers never see null
		// from this getter.
		prtry = serviceLevel.getPrtry();
		if (prtry == null)
			return EMPTY_STRING;
		return prtry;
	}

	/**
	 * Creates PmtTpInf and SvcLvl on the first transaction when absent, so the write never meets a
	 * null parent.
	 */
	@Override
	public void setServiceLevelPrtry(String prtry) {
		CreditTransferTransactionInformation2[] ctTxInf = getCreditTransferTransactionInformation(true);
		PaymentTypeInformation3 pmtTpInf = ctTxInf[0].getPmtTpInf();
		if (pmtTpInf == null) {
			pmtTpInf = ctTxInf[0].addNewPmtTpInf();
		}
		if (pmtTpInf.getSvcLvl() == null) {
			pmtTpInf.addNewSvcLvl();
		}

		pmtTpInf.getSvcLvl().setPrtry(prtry);
	}

	@Override
	public void setServiceLevelCode(String code) {
		// The check tests the transaction again rather than the local variable. Both hold the same
		// value, so a missing PmtTpInf is created before SvcLvl is added.
		CreditTransferTransactionInformation2[] ctTxInf = getCreditTransferTransactionInformation(true);
		PaymentTypeInformation3 pmtTpInf = ctTxInf[0].getPmtTpInf();
		if (ctTxInf[0].getPmtTpInf() == null)
			pmtTpInf = ctTxInf[0].addNewPmtTpInf();
		if (pmtTpInf.getSvcLvl() == null) {
			pmtTpInf.addNewSvcLvl();
		}
		pmtTpInf.getSvcLvl().setCd(ServiceLevel1Code.Enum.forString(code));
	}

	/**
	 * Reads from the group header. setCategoryPurposeCodeFromCdtTrfTxInf writes to the first
	 * transaction, so the two do not round-trip.
	 */
	@Override
	public String getCategoryPurposeCode() {
		String cd = EMPTY_STRING;
		validateForHeader();
		GroupHeader2 groupHeader = getGroupHeader();
		PaymentTypeInformation3 paymentTypeInformation = groupHeader.getPmtTpInf();
		if (paymentTypeInformation == null)
			return cd;
		PaymentCategoryPurpose1Code.Enum categoryPurpose = paymentTypeInformation.getCtgyPurp();
		if (categoryPurpose == null)
			return cd;
		cd = categoryPurpose.toString();
		return cd;
	}

	/**
	 * Creates Purp when absent and stores the value as its proprietary choice.
	 */
	@Override
	public void setPurposeProprietary(String prtry) {
		CreditTransferTransactionInformation2[] ctTxInf = getCreditTransferTransactionInformation(true);
		Purpose1Choice purpChoice = ctTxInf[0].getPurp();
		if (ctTxInf[0].getPurp() == null) {
			purpChoice = ctTxInf[0].addNewPurp();
		}
		purpChoice.setPrtry(prtry);
	}

	/**
	 * Creates PmtId when absent before setting the end-to-end id on the first transaction.
	 */
	public void setEndToEndId(String endToEndId) {
		CreditTransferTransactionInformation2[] ctTxInf = getCreditTransferTransactionInformation(true);
		if (ctTxInf[0].getPmtId() == null) {
			ctTxInf[0].addNewPmtId();
		}
		ctTxInf[0].getPmtId().setEndToEndId(endToEndId);
	}

	/**
	 * Returns the Debtor Agent of the first transaction, adding one if it is
	 * missing.
	 * 
	 * @return Branch and Financial Identification 3.
	 */
	public BranchAndFinancialInstitutionIdentification3 getDbtrAgt() {
		CreditTransferTransactionInformation2[] creditTransferTxArray = getCreditTransferTransactionInformation(true);
		if (creditTransferTxArray[0].getDbtrAgt() == null) {
			creditTransferTxArray[0].addNewDbtrAgt();
		}
		return creditTransferTxArray[0].getDbtrAgt();
	}

	/**
	 * Creates PmtId on the first transaction when missing, so callers always get a non-null
	 * identification to fill.
	 */
	public PaymentIdentification2 getPaymentId() {
		CreditTransferTransactionInformation2[] creditTransferTxArray = getCreditTransferTransactionInformation(true);
		if (creditTransferTxArray[0].getPmtId() == null) {
			creditTransferTxArray[0].addNewPmtId();
		}
		return creditTransferTxArray[0].getPmtId();
	}

	/**
	 * Returns null, not an empty list, when the transaction array is missing or has no reporting
	 * array.
	 */
	@Override
	public List<String> getRegulatoryReportingDetailsInformation() {
		List<String> regReportingList = new ArrayList<String>();

		CreditTransferTransactionInformation2[] cdtrTx = getCreditTransferTransactionInformation();
		if (cdtrTx == null)
			return null;

		RegulatoryReporting2[] regulatoryRep = cdtrTx[0].getRgltryRptgArray();
		if (regulatoryRep == null)
			return null;

		// If any reporting entry lacks RgltryDtls, null is returned and entries collected so far
		// are dropped. A blank Inf is only skipped.
		for (int i = 0; i < regulatoryRep.length; i++) {
			StructuredRegulatoryReporting2 structuredRegRep = regulatoryRep[i].getRgltryDtls();
			if (structuredRegRep == null)
				return null;
			if (!Text.isBlank(structuredRegRep.getInf())) {
				regReportingList.add(structuredRegRep.getInf());
			}
		}

		return regReportingList;
	}

	/**
	 * Returns null when the settlement time indication is absent. The getter does not add one.
	 */
	@Override
	public Calendar getSettlementTimeIndicationDbtDtTm() {
		CreditTransferTransactionInformation2[] creditTransferTxArray = getCreditTransferTransactionInformation(true);
		if (creditTransferTxArray[0].getSttlmTmIndctn() == null)
			return null;

		return creditTransferTxArray[0].getSttlmTmIndctn().getDbtDtTm();
	}

	/**
	 * Creates the indication when absent, leaving any credit time already set in place.
	 */
	@Override
	public void setSettlementTimeIndicationDbtDtTm(Calendar dbtDtTm) {
		CreditTransferTransactionInformation2[] creditTransferTxArray = getCreditTransferTransactionInformation(true);
		SettlementDateTimeIndication1 sttlmTmIndctn = creditTransferTxArray[0].getSttlmTmIndctn();
		if (sttlmTmIndctn == null)
			sttlmTmIndctn = creditTransferTxArray[0].addNewSttlmTmIndctn();

		sttlmTmIndctn.setDbtDtTm(dbtDtTm);
	}

	@Override
	public Calendar getSettlementTimeIndicationCdtDtTm() {
		CreditTransferTransactionInformation2[] creditTransferTxArray = getCreditTransferTransactionInformation(true);
		if (creditTransferTxArray[0].getSttlmTmIndctn() == null)
			return null;

		return creditTransferTxArray[0].getSttlmTmIndctn().getCdtDtTm();
	}

	/**
	 * Creates the indication when absent, leaving any debit time already set in place.
	 */
	@Override
	public void setSettlementTimeIndicationCdtDtTm(Calendar cdtDtTm) {
		CreditTransferTransactionInformation2[] creditTransferTxArray = getCreditTransferTransactionInformation(true);
		SettlementDateTimeIndication1 sttlmTmIndctn = creditTransferTxArray[0].getSttlmTmIndctn();
		if (sttlmTmIndctn == null)
			sttlmTmIndctn = creditTransferTxArray[0].addNewSttlmTmIndctn();

		sttlmTmIndctn.setCdtDtTm(cdtDtTm);
	}

	/**
	 * Returns null when no settlement time request exists.
	 */
	@Override
	public Calendar getSettlementTimeRequestCLSTm() {
		CreditTransferTransactionInformation2[] creditTransferTxArray = getCreditTransferTransactionInformation(true);
		if (creditTransferTxArray[0].getSttlmTmReq() == null)
			return null;

		return creditTransferTxArray[0].getSttlmTmReq().getCLSTm();
	}

	/**
	 * Adds SttlmTmReq when absent, then sets only its CLS time.
	 */
	@Override
	public void setSettlementTimeRequestCLSTime(Calendar clsTime) {
		CreditTransferTransactionInformation2[] creditTransferTxArray = getCreditTransferTransactionInformation(true);
		SettlementTimeRequest1 sttlmTmReq = creditTransferTxArray[0].getSttlmTmReq();
		if (sttlmTmReq == null)
			sttlmTmReq = creditTransferTxArray[0].addNewSttlmTmReq();

		sttlmTmReq.setCLSTm(clsTime);
	}

	/**
	 * Never returns null. An absent or empty transaction or charges array gives an empty list.
	 */
	@Override
	public List<Map> getChargesInformationMap() {
		List<Map> chargesInformation = new ArrayList<Map>();
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(false);
		if (txInfArray == null || txInfArray.length <= 0)
			return chargesInformation;
		ChargesInformation1[] chargesAr = txInfArray[0].getChrgsInfArray();
		if (chargesAr == null || chargesAr.length <= 0)
			return chargesInformation;
		for (int i = 0; i < chargesAr.length; i++) {
			ChargesInformation1 charge = chargesAr[i];
			CurrencyAndAmount curAmt = charge.getChrgsAmt();
			// A charge without ChrgsAmt adds no map, so the list can be shorter than the charges
			// array.
			if (curAmt != null) {
				Map map = new HashMap();
				// Each map holds exactly two keys, "CurrencyCode" and "Amount", with the amount as
				// a BigDecimal. Consumers look values up by these literal keys.
				map.put("CurrencyCode", curAmt.getCcy());
				map.put("Amount", curAmt.getBigDecimalValue());
				chargesInformation.add(map);
			}
		}
		return chargesInformation;
	}

	/**
	 * An absent or empty transaction array, PmtTpInf or category purpose all give an empty string.
	 */
	@Override
	public String getCategoryPurposeCodeFromCdtTrfTxInf() {
		String cd = EMPTY_STRING;
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();
		if (txInfArray == null || txInfArray.length == 0)
			return EMPTY_STRING;
		PaymentTypeInformation3 paymentTypeInformation = txInfArray[0].getPmtTpInf();
		if (paymentTypeInformation == null)
			return cd;
		PaymentCategoryPurpose1Code.Enum categoryPurpose = paymentTypeInformation.getCtgyPurp();
		if (categoryPurpose == null)
			return cd;
		cd = categoryPurpose.toString();
		return cd;
	}

	@Override
	public String getServiceLevelCodeFromCdtTrfTxInf() {
		String cd = EMPTY_STRING;
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();
		if (txInfArray == null || txInfArray.length == 0)
			return EMPTY_STRING;
		PaymentTypeInformation3 paymentTypeInformation = txInfArray[0].getPmtTpInf();
		if (paymentTypeInformation == null)
			return cd;
		ServiceLevel2Choice serviceLevel = paymentTypeInformation.getSvcLvl();
		if (serviceLevel == null)
			return cd;
		ServiceLevel1Code.Enum code = serviceLevel.getCd();
		if (code == null)
			return cd;
		cd = code.toString();
		return cd;
	}

	/**
	 * Written on the group header, so it applies to the whole message, not to one transaction.
	 */
	@Override
	public void setBatchBooking(boolean batchBooking) {
		getGroupHeader().setBtchBookg(batchBooking);
	}

	/**
	 * Empty when the debtor agent has no CmbndId or postal address.
	 */
	@Override
	public String getDbtrAgtFinInstnIdCmbndIdPstlAdrCtry() {
		FinancialInstitutionIdentification3 cmbndId = getDbtrAgtCmbndId();
		if (cmbndId == null)
			return EMPTY_STRING;
		PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
		if (pstlAdr == null)
			return EMPTY_STRING;
		return pstlAdr.getCtry();
	}

	@Override
	public String getCdtrAgtFinInstnIdCmbndIdPstlAdrCtry() {
		FinancialInstitutionIdentification3 cmbndId = getCdtrAgtCmbndId();
		if (cmbndId == null)
			return EMPTY_STRING;
		PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
		if (pstlAdr == null)
			return EMPTY_STRING;
		return pstlAdr.getCtry();
	}

	@Override
	public String getCdtrAgtFinInstnIdCmbndIdPstlAdrTwnNm() {
		FinancialInstitutionIdentification3 cmbndId = getCdtrAgtCmbndId();
		if (cmbndId == null)
			return EMPTY_STRING;
		PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
		if (pstlAdr == null)
			return EMPTY_STRING;
		return pstlAdr.getTwnNm();
	}

	@Override
	public String getCdtrAgtFinInstnIdCmbndIdPstlAdrBldgNb() {
		FinancialInstitutionIdentification3 cmbndId = getCdtrAgtCmbndId();
		if (cmbndId == null)
			return EMPTY_STRING;
		PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
		if (pstlAdr == null)
			return EMPTY_STRING;
		return pstlAdr.getBldgNb();
	}

	@Override
	public String getCdtrAgtFinInstnIdCmbndIdPstlAdrStrtNm() {
		FinancialInstitutionIdentification3 cmbndId = getCdtrAgtCmbndId();
		if (cmbndId == null)
			return EMPTY_STRING;
		PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
		if (pstlAdr == null)
			return EMPTY_STRING;
		return pstlAdr.getStrtNm();
	}

	@Override
	public String getCdtrAgtFinInstnIdCmbndIdPstlAdrPstCd() {
		FinancialInstitutionIdentification3 cmbndId = getCdtrAgtCmbndId();
		if (cmbndId == null)
			return EMPTY_STRING;
		PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
		if (pstlAdr == null)
			return EMPTY_STRING;
		return pstlAdr.getPstCd();
	}

	/**
	 * Unlike the agent address getters, which give an empty string, missing parts here give null.
	 */
	@Override
	public String getCdtrPstlAdrCtry() {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();
		if (txInfArray == null || txInfArray.length == 0)
			return null;
		PartyIdentification8 cdtr = txInfArray[0].getCdtr();
		if (cdtr == null)
			return null;
		PostalAddress1 pstlAdr = cdtr.getPstlAdr();
		if (pstlAdr == null)
			return null;
		return pstlAdr.getCtry();
	}

	/**
	 * Missing parts give null, the same as getCdtrPstlAdrCtry.
	 */
	@Override
	public String getDbtrPstlAdrCtry() {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();
		if (txInfArray == null || txInfArray.length == 0)
			return null;
		PartyIdentification8 dbtr = txInfArray[0].getDbtr();
		if (dbtr == null)
			return null;
		PostalAddress1 pstlAdr = dbtr.getPstlAdr();
		if (pstlAdr == null)
			return null;
		return pstlAdr.getCtry();
	}

	/**
	 * Passes false, so the previous instructing agent's CmbndId is only looked up, not built. Any
	 * missing part gives null.
	 */
	@Override
	public String getPrvsInstgAgtCmbndIdPstlAdrCtry() {
		FinancialInstitutionIdentification3 cmbndId = getPrvsInstAgtFinInstnIdCmbndId(false);
		if (cmbndId == null)
			return null;
		PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
		if (pstlAdr == null)
			return null;
		return pstlAdr.getCtry();
	}

	/**
	 * Delegates to the inherited getter of the differently cased name.
	 */
	@Override
	public String getCdtrIdPrvtIdOthrId() {
		return getCdtridPrvtIdOthrId();
	}

	@Override
	public String getCdtrIdPrvtIdDrvrsLicNb() {
		return getCdtridPrvtIdDrvrsLicNb();
	}

	/**
	 * Writes into the first private identification of the debtor. The sibling setters share that
	 * same entry, so together they fill one PersonIdentification3.
	 */
	@Override
	public void setDbtrCstmrNb(String customerNb) {
		PersonIdentification3[] prvtIdArray = getDbtrIdPrvtIdArray(true);
		prvtIdArray[0].setCstmrNb(customerNb);
	}

	@Override
	public void setDbtrIdntyCardNb(String idntyCardNb) {
		PersonIdentification3[] prvtIdArray = getDbtrIdPrvtIdArray(true);
		prvtIdArray[0].setIdntyCardNb(idntyCardNb);
	}

	@Override
	public void setDbtrSclSctyNb(String sclSctyNb) {
		PersonIdentification3[] prvtIdArray = getDbtrIdPrvtIdArray(true);
		prvtIdArray[0].setSclSctyNb(sclSctyNb);
	}

	/**
	 * Creates PmtTpInf on the first transaction when absent. The category purpose is stored as the
	 * enum resolved from the code string.
	 */
	@Override
	public void setCategoryPurposeCodeFromCdtTrfTxInf(String code) {
		CreditTransferTransactionInformation2[] ctTxInf = getCreditTransferTransactionInformation(true);
		PaymentTypeInformation3 pmtTpInf = ctTxInf[0].getPmtTpInf();
		if (pmtTpInf == null) {
			pmtTpInf = ctTxInf[0].addNewPmtTpInf();
		}

		pmtTpInf.setCtgyPurp(PaymentCategoryPurpose1Code.Enum.forString(code));
	}

	/**
	 * Builds DbtrAcct and its Id when missing, then stores the IBAN in the account identification
	 * choice.
	 */
	@Override
	public void setDbtrAcctIdIBAN(String iban) {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
		CashAccount7 dbtrAcct = txInfArray[0].getDbtrAcct();
		if (dbtrAcct == null)
			dbtrAcct = txInfArray[0].addNewDbtrAcct();
		AccountIdentification3Choice dbtrAcctId = dbtrAcct.getId();
		if (dbtrAcctId == null)
			dbtrAcctId = dbtrAcct.addNewId();
		dbtrAcctId.setIBAN(iban);
	}
}
