package com.oblatro.meridian.runtime.message.pacs.adapter;

import com.oblatro.meridian.devtools.Text;

import java.math.BigDecimal;

import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.AccountIdentification3Choice;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.BranchAndFinancialInstitutionIdentification3;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.CashAccount7;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.CategoryPurpose1Choice;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.ChargesInformation1;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.ClearingSystemMemberIdentification3Choice;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.CreditTransferTransactionInformation2;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.CreditorReferenceInformation1;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.CurrencyAndAmount;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.FinancialInstitutionIdentification3;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.FinancialInstitutionIdentification5Choice;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.GenericOrganisationIdentification1;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.GroupHeader2;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.LocalInstrument1Choice;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.OrganisationIdentification2;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.PaymentIdentification2;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.PaymentTypeInformation3;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.PostalAddress1;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.Purpose1Choice;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.RegulatoryReporting2;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.RemittanceInformation1;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.SettlementInformation1;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.SimpleIdentificationInformation2;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.StructuredRegulatoryReporting2;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.StructuredRemittanceInformation6;

/**
 * Adapter that maps payment PACS document fields to and from the ISO 20022 message model.
 */
public class MPMPaymentPacsDocumentAdapter extends AbstractPacsDocumentAdapter {

	@Override
	public void setDbtrAgtCmbndIdPstlTwnNm(String townName) {
		// Passing true to the transaction lookup is relied on to return at least one entry, since
		// index 0 is read with no length check; each missing level down to the postal address is
		// then created so the town name always has a place to land.
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
		BranchAndFinancialInstitutionIdentification3 dbtrAgt = txInfArray[0].getDbtrAgt();
		if (dbtrAgt == null) {
			dbtrAgt = txInfArray[0].addNewDbtrAgt();
		}
		FinancialInstitutionIdentification5Choice dbtrAgtFinInstnId = dbtrAgt.getFinInstnId();
		if (dbtrAgtFinInstnId == null) {
			dbtrAgtFinInstnId = dbtrAgt.addNewFinInstnId();
		}
		FinancialInstitutionIdentification3 cmbndId = dbtrAgtFinInstnId.getCmbndId();
		if (cmbndId == null) {
			cmbndId = dbtrAgtFinInstnId.addNewCmbndId();
		}
		PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
		if (pstlAdr == null) {
			pstlAdr = cmbndId.addNewPstlAdr();
		}
		pstlAdr.setTwnNm(townName);
	}

	@Override
	public void setDbtrAgtPstlAdrPstCd(String postCode) {
		// Same creation chain as the town-name setter; both write into the one postal address
		// under the combined identification, so setting one keeps the other.
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
		BranchAndFinancialInstitutionIdentification3 dbtrAgt = txInfArray[0].getDbtrAgt();
		if (dbtrAgt == null) {
			dbtrAgt = txInfArray[0].addNewDbtrAgt();
		}
		FinancialInstitutionIdentification5Choice dbtrAgtFinInstnId = dbtrAgt.getFinInstnId();
		if (dbtrAgtFinInstnId == null) {
			dbtrAgtFinInstnId = dbtrAgt.addNewFinInstnId();
		}
		FinancialInstitutionIdentification3 cmbndId = dbtrAgtFinInstnId.getCmbndId();
		if (cmbndId == null) {
			cmbndId = dbtrAgtFinInstnId.addNewCmbndId();
		}
		PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
		if (pstlAdr == null) {
			pstlAdr = cmbndId.addNewPstlAdr();
		}
		pstlAdr.setPstCd(postCode);
	}

	@Override
	public void setDbtrAgtCmbndIdClrSysMmIdPrtry(String prtry) {
		// Reuses the shared lookup for the debtor agent's combined identification, creating it
		// when absent, and only adds the clearing member choice if it is missing.
		FinancialInstitutionIdentification3 cmbndId = getDbtrAgentFinInstnIdCmbnId(true);
		ClearingSystemMemberIdentification3Choice clrSysMmbId = cmbndId.getClrSysMmbId();
		if (clrSysMmbId == null) {
			clrSysMmbId = cmbndId.addNewClrSysMmbId();
		}
		clrSysMmbId.setPrtry(prtry);
	}

	@Override
	public void setDbtrAgtFinInstnIdCmbndIdBic(String bic) {
		// Builds the debtor agent path down to the combined identification, so the BIC sits beside
		// any postal address or clearing member set by the other setters.
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
		BranchAndFinancialInstitutionIdentification3 dbtrAgt = txInfArray[0].getDbtrAgt();
		if (dbtrAgt == null) {
			dbtrAgt = txInfArray[0].addNewDbtrAgt();
		}
		FinancialInstitutionIdentification5Choice dbtrAgtFinInstnId = dbtrAgt.getFinInstnId();
		if (dbtrAgtFinInstnId == null) {
			dbtrAgtFinInstnId = dbtrAgt.addNewFinInstnId();
		}
		FinancialInstitutionIdentification3 cmbndId = dbtrAgtFinInstnId.getCmbndId();
		if (cmbndId == null) {
			cmbndId = dbtrAgtFinInstnId.addNewCmbndId();
		}
		cmbndId.setBIC(bic);
	}

	@Override
	public String getPurposeProprietaryCode() {
		// Unlike the other getters this passes true, so reading the purpose may create a
		// transaction entry; with no purpose it returns the empty string, not null.
		CreditTransferTransactionInformation2[] ctTxInf = getCreditTransferTransactionInformation(true);
		Purpose1Choice purpChoice = ctTxInf[0].getPurp();
		if (purpChoice == null) {
			return EMPTY_STRING;
		}
		return purpChoice.getPrtry();
	}

	@Override
	public void setDbtrIdOrgIdOthrId(String id) {
		// Updates the first "other" identification in place when one exists, so repeated calls
		// overwrite rather than append; only an empty array gets a new entry.
		OrganisationIdentification2 orgId = getDbtrOrgId(true);
		GenericOrganisationIdentification1[] othrId = orgId.getOthrArray();
		if (othrId.length == 0) {
			orgId.addNewOthr().setId(id);
		} else {
			othrId[0].setId(id);
		}
	}

	@Override
	public String getCrdtrAgtFinInstnClrSysMmbIdMmId() {
		// Callers get null, not the empty string, when any level from transaction to clearing
		// member is absent.
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();
		if (txInfArray != null && txInfArray.length != 0) {
			BranchAndFinancialInstitutionIdentification3 agent = txInfArray[0].getCdtrAgt();
			if (agent == null) {
				return null;
			}
			FinancialInstitutionIdentification5Choice fininstid = agent.getFinInstnId();
			if (fininstid == null) {
				return null;
			}

			ClearingSystemMemberIdentification3Choice clrSysMmbId = fininstid.getClrSysMmbId();

			if (clrSysMmbId == null) {
				return null;
			} else {
				return clrSysMmbId.getId();
			}
		} else {
			return null;
		}
	}

	@Override
	public String getDbtrAgtFinInstnClrSysMmbIdMmId() {
		// Mirrors the creditor agent getter but on the debtor agent; null means the path is
		// incomplete at some level.
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();
		if (txInfArray != null && txInfArray.length != 0) {
			BranchAndFinancialInstitutionIdentification3 agent = txInfArray[0].getDbtrAgt();
			if (agent == null) {
				return null;
			}
			FinancialInstitutionIdentification5Choice fininstid = agent.getFinInstnId();
			if (fininstid == null) {
				return null;
			}

			ClearingSystemMemberIdentification3Choice clrSysMmbId = fininstid.getClrSysMmbId();

			if (clrSysMmbId == null) {
				return null;
			} else {
				return clrSysMmbId.getId();
			}
		} else {
			return null;
		}
	}

	@Override
	public String getRegulatoryReportingDetailsCodes() {
		CreditTransferTransactionInformation2[] cdtrTx = getCreditTransferTransactionInformation();
		if (cdtrTx == null) {
			return null;
		}
		// Only the first transaction is consulted; an empty transaction array fails here since
		// only null is checked.
		RegulatoryReporting2[] regulatoryRep = cdtrTx[0].getRgltryRptgArray();
		if (regulatoryRep == null) {
			return null;
		}
		// Only the first regulatory reporting entry is read
		for (int i = 0; i < regulatoryRep.length; i++) {
			StructuredRegulatoryReporting2 structuredRegRep = regulatoryRep[i].getRgltryDtls();
			if (structuredRegRep == null) {
				return null;
			}
			if (structuredRegRep.getCd() == null) {
				return null;
			} else {
				return structuredRegRep.getCd();
			}
		}
		return null;
	}

	@Override
	public void setRgltryRptgRgltryDtlsCd(String cd) {
		CreditTransferTransactionInformation2[] cdtrTx = getCreditTransferTransactionInformation(true);
		// Each call appends a new regulatory reporting entry rather than updating one, so calling
		// it twice leaves two entries and the getter above reads only the first.
		RegulatoryReporting2 regulatoryRep = cdtrTx[0].addNewRgltryRptg();
		StructuredRegulatoryReporting2 rgltryDtls = regulatoryRep.addNewRgltryDtls();
		rgltryDtls.setCd(cd);
	}

	@Override
	public void setDbtrAgtFinInstnIdClrSysMmbIdId(String id) {
		// The clearing member is placed directly under the financial institution identification,
		// not under the combined identification used by the proprietary setter.
		CreditTransferTransactionInformation2[] cdtrTx = getCreditTransferTransactionInformation(true);
		BranchAndFinancialInstitutionIdentification3 dbtrAgt = cdtrTx[0].getDbtrAgt();
		if (dbtrAgt == null) {
			dbtrAgt = cdtrTx[0].addNewDbtrAgt();
		}
		FinancialInstitutionIdentification5Choice finInstnId = dbtrAgt.getFinInstnId();
		if (finInstnId == null) {
			finInstnId = dbtrAgt.addNewFinInstnId();
		}

		ClearingSystemMemberIdentification3Choice clrSysMmbId = finInstnId.getClrSysMmbId();
		if (clrSysMmbId == null) {
			clrSysMmbId = finInstnId.addNewClrSysMmbId();
		}
		clrSysMmbId.setId(id);
	}

	@Override
	public void setControlSum(BigDecimal controlSum) {
		getGroupHeader().setCtrlSum(controlSum);
	}

	@Override
	public BigDecimal getControlSum() {
		return getGroupHeader().getCtrlSum();
	}

	@Override
	public String getDbtrOrgIdOthrId() {
		// Null is returned both when no organisation identification exists and when it has no
		// "other" entries.
		OrganisationIdentification2 orgId = getDbtrOrgId();
		if (orgId == null) {
			return null;
		}
		GenericOrganisationIdentification1[] othrArray = orgId.getOthrArray();
		if (othrArray != null && othrArray.length >= 1) {
			return othrArray[0].getId();
		} else {
			return null;
		}
	}

	@Override
	public String getCdtrOrgIdOthrId() {
		// False is passed so a read never creates the creditor organisation identification.
		OrganisationIdentification2 orgId = getCdtrOrgId(false);
		if (orgId == null) {
			return null;
		}
		GenericOrganisationIdentification1[] othrArray = orgId.getOthrArray();
		if (othrArray != null && othrArray.length >= 1) {
			return othrArray[0].getId();
		} else {
			return null;
		}
	}

	@Override
	public int getRegulatoryReportingDetailsSize() {
		// Counts entries of the first transaction only; zero when there are no transactions.
		CreditTransferTransactionInformation2[] cdtrTx = getCreditTransferTransactionInformation();
		if (cdtrTx == null) {
			return 0;
		}
		RegulatoryReporting2[] regulatoryRep = cdtrTx[0].getRgltryRptgArray();
		if (regulatoryRep == null) {
			return 0;
		} else {
			return regulatoryRep.length;
		}
	}

	@Override
	public String getPaymentInstructorId() {
		// Falls back to the empty string when there is no transaction or payment identification.
		CreditTransferTransactionInformation2[] crdTransferTxInfoArray = getCreditTransferTransactionInformation();
		if (crdTransferTxInfoArray != null && crdTransferTxInfoArray.length > 0) {
			CreditTransferTransactionInformation2 crdTransferTx = crdTransferTxInfoArray[0];
			PaymentIdentification2 objPaymentIdentification = crdTransferTx.getPmtId();
			if (objPaymentIdentification != null) {
				return objPaymentIdentification.getInstrId();
			}
		}
		return EMPTY_STRING;
	}

	@Override
	public void setLocalInstrumentPrtry(String prtry) {
		// Creates payment type and local instrument nodes when absent before writing the
		// proprietary value.
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
		PaymentTypeInformation3 pmtTpInf = txInfArray[0].getPmtTpInf();
		if (pmtTpInf == null) {
			pmtTpInf = txInfArray[0].addNewPmtTpInf();
		}
		LocalInstrument1Choice lclInstrm = pmtTpInf.getLclInstrm();
		if (lclInstrm == null) {
			lclInstrm = pmtTpInf.addNewLclInstrm();
		}
		lclInstrm.setPrtry(prtry);
	}

	@Override
	public void setSettlementAccountIdIBAN(String iban) {
		// The header check runs first so the group header exists before settlement information is
		// created under it.
		validateForHeader();
		GroupHeader2 grpHdr = getGroupHeader();
		SettlementInformation1 settlementInformation = grpHdr.getSttlmInf();
		if (settlementInformation == null) {
			settlementInformation = grpHdr.addNewSttlmInf();
		}
		CashAccount7 settlementAccount = settlementInformation.getSttlmAcct();
		if (settlementAccount == null) {
			settlementAccount = settlementInformation.addNewSttlmAcct();
		}
		AccountIdentification3Choice id = settlementAccount.getId();
		if (id == null) {
			id = settlementAccount.addNewId();
		}
		id.setIBAN(iban);
	}

	@Override
	public void setSettlementAccountIdPrtryId(String id) {
		// Same creation chain as the IBAN setter; the account identification ends up holding the
		// proprietary account beside any IBAN already set.
		validateForHeader();
		GroupHeader2 grpHdr = getGroupHeader();
		SettlementInformation1 settlementInformation = grpHdr.getSttlmInf();
		if (settlementInformation == null) {
			settlementInformation = grpHdr.addNewSttlmInf();
		}
		CashAccount7 settlementAccount = settlementInformation.getSttlmAcct();
		if (settlementAccount == null) {
			settlementAccount = settlementInformation.addNewSttlmAcct();
		}
		AccountIdentification3Choice settlementAccountid = settlementAccount.getId();
		if (settlementAccountid == null) {
			settlementAccountid = settlementAccount.addNewId();
		}
		SimpleIdentificationInformation2 prtryAcct = settlementAccountid.getPrtryAcct();
		if (prtryAcct == null) {
			prtryAcct = settlementAccountid.addNewPrtryAcct();
		}
		prtryAcct.setId(id);
	}

	@Override
	public boolean hasChargesInformation() {
		// Passing true can create a transaction just to answer the question; true means at least
		// one charges entry.
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
		ChargesInformation1[] chrgsInf = txInfArray[0].getChrgsInfArray();
		if (chrgsInf.length < 1) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public String getEndToEndId() {
		// Missing transaction or payment identification yields the empty string rather than null.
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();
		if (txInfArray != null && txInfArray.length != 0) {

			PaymentIdentification2 paymentId = txInfArray[0].getPmtId();
			if (paymentId == null) {
				return EMPTY_STRING;
			}
			return paymentId.getEndToEndId();
		} else {
			return EMPTY_STRING;
		}
	}

	@Override
	public String getCategoryPurposePrtry() {
		// Reads the proprietary category purpose of the first transaction; each missing level
		// gives the empty string.
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();
		if (txInfArray != null && txInfArray.length != 0) {
			PaymentTypeInformation3 paymentInformation = txInfArray[0].getPmtTpInf();
			if (paymentInformation == null) {
				return EMPTY_STRING;
			}
			CategoryPurpose1Choice categoryPurposeChoice = paymentInformation.getCdOrPrtry();
			if (categoryPurposeChoice == null) {
				return EMPTY_STRING;
			}
			return categoryPurposeChoice.getPrtry();
		} else {
			return EMPTY_STRING;
		}
	}

	@Override
	public String getInterbankSettlementCurrency() {
		// Returns the currency of the first transaction's interbank amount, or the empty string
		// when the amount is absent.
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();
		if (txInfArray != null && txInfArray.length != 0) {
			CurrencyAndAmount interbankSettlementAmount = txInfArray[0].getIntrBkSttlmAmt();
			if (interbankSettlementAmount == null) {
				return EMPTY_STRING;
			}
			return interbankSettlementAmount.getCcy();
		} else {
			return EMPTY_STRING;
		}
	}

	@Override
	public String getCreditorReferenceInformationReference() {
		// Only the first structured remittance block is read; each missing level gives the empty
		// string.
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();
		if (txInfArray != null && txInfArray.length != 0) {
			RemittanceInformation1 remittanceInformation = txInfArray[0].getRmtInf();
			if (remittanceInformation == null) {
				return EMPTY_STRING;
			}
			StructuredRemittanceInformation6[] structuredRemittanceInformation = remittanceInformation.getStrdArray();
			if (structuredRemittanceInformation == null || structuredRemittanceInformation.length == 0) {
				return EMPTY_STRING;
			}
			CreditorReferenceInformation1 creditorReferenceInformation = structuredRemittanceInformation[0]
					.getCdtrRefInf();
			if (creditorReferenceInformation == null) {
				return EMPTY_STRING;
			}
			return creditorReferenceInformation.getCdtrRef();
		} else {
			return EMPTY_STRING;
		}
	}

	@Override
	public int getCreditTransferTransactionNumberOfInstances() {
		// The array is dereferenced directly, so this relies on the lookup never returning null
		// here.
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();
		return txInfArray.length;
	}

	@Override
	public String getInstgAgtFinInstnIdClrSysMmbId() {
		// The group header is fetched again at every step; each absent level up to the clearing
		// member yields the empty string, and a blank identifier is reported as empty too.
		if (this.getGroupHeader() == null) {
			return EMPTY_STRING;
		}

		if (this.getGroupHeader().getInstgAgt() == null) {
			return EMPTY_STRING;
		}

		// The financial institution identification is not checked for null before use.
		if (this.getGroupHeader().getInstgAgt().getFinInstnId().getClrSysMmbId() == null) {
			return EMPTY_STRING;
		}
		if (Text.isBlank(this.getGroupHeader().getInstgAgt().getFinInstnId().getClrSysMmbId().getId())) {
			return EMPTY_STRING;
		}
		return this.getGroupHeader().getInstgAgt().getFinInstnId().getClrSysMmbId().getId();
	}

	@Override
	public String getInstdAgtFinInstnIdClrSysMmbId() {
		// Same rules as the instructing agent getter, applied to the instructed agent.
		if (this.getGroupHeader() == null) {
			return EMPTY_STRING;
		}
		if (this.getGroupHeader().getInstdAgt() == null) {
			return EMPTY_STRING;
		}
		if (this.getGroupHeader().getInstdAgt().getFinInstnId().getClrSysMmbId() == null) {
			return EMPTY_STRING;
		}
		if (Text.isBlank(this.getGroupHeader().getInstdAgt().getFinInstnId().getClrSysMmbId().getId())) {
			return EMPTY_STRING;
		}
		return this.getGroupHeader().getInstdAgt().getFinInstnId().getClrSysMmbId().getId();
	}

	@Override
	public String getAddtlRmtInfo() {
		// Only the first transaction and its first structured remittance block are read.
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();

		RemittanceInformation1 rmtInfo = (txInfArray[0]).getRmtInf();

		if (rmtInfo == null) {
			return EMPTY_STRING;
		}

		StructuredRemittanceInformation6[] strdArray = rmtInfo.getStrdArray();

		if (strdArray == null || strdArray.length == 0) {
			return EMPTY_STRING;
		}

		return strdArray[0].getAddtlRmtInf();
	}

	@Override
	public String getCdtInstgAgtFinInstnIdClrSysMmbId() {
		// Uses the transaction-level instructing agent rather than the group header one; a blank
		// identifier is reported as empty.
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();
		if (txInfArray[0] == null) {
			return EMPTY_STRING;
		}

		if (txInfArray[0].getInstgAgt() == null) {
			return EMPTY_STRING;
		}

		if (txInfArray[0].getInstgAgt().getFinInstnId().getClrSysMmbId() == null) {
			return EMPTY_STRING;
		}
		if (Text.isBlank(txInfArray[0].getInstgAgt().getFinInstnId().getClrSysMmbId().getId())) {
			return EMPTY_STRING;
		}
		return txInfArray[0].getInstgAgt().getFinInstnId().getClrSysMmbId().getId();
	}

}
