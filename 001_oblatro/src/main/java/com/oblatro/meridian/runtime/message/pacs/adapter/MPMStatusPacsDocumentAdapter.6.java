package com.oblatro.meridian.runtime.message.pacs.adapter;

import java.math.BigDecimal;
import java.util.List;

import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.AccountIdentification3Choice;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.AmountType2Choice;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.BranchAndFinancialInstitutionIdentification3;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.CashAccount7;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.ClearingSystemMemberIdentification3Choice;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.CurrencyAndAmount;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.DocumentDocument;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.FinancialInstitutionIdentification3;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.FinancialInstitutionIdentification5Choice;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.GenericIdentification3;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.GenericOrganisationIdentification1;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.LocalInstrument1Choice;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.OrganisationIdentification2;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.OriginalGroupInformation1;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.OriginalTransactionReference1;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.Party2Choice;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.PartyIdentification8;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.PaymentTransactionInformation1;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.PaymentTypeInformation6;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.PersonIdentification3;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.PostalAddress1;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.SimpleIdentificationInformation2;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.StatusReason1Choice;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.StatusReasonInformation1;

public class MPMStatusPacsDocumentAdapter extends AbstractPacsDocumentAdapter {

	/**
	 * Only the first private identification is returned and any later ones are ignored. Returns
	 * null when the creditor has no Id or no private identifications.
	 */
	private PersonIdentification3 getCdtrPrvtId() {
		PersonIdentification3 personIdentification = null;
		Party2Choice id = getCdtr().getId();

		if (id == null)
			return null;

		if (id.getPrvtIdArray().length == 0)
			return null;

		personIdentification = id.getPrvtIdArray()[0];
		return personIdentification;
	}

	/**
	 * With isSetMethod false this only reads and returns null for any missing level, so getters
	 * never add elements to the document. With true it creates the creditor Id and OrgId as needed
	 * and never returns null.
	 */
	private OrganisationIdentification2 getOrganisationId(boolean isSetMethod) {
		PartyIdentification8 cdtr = getCdtr();

		Party2Choice id = cdtr.getId();

		if (id == null) {
			if (!isSetMethod)
				return null;

			id = cdtr.addNewId();
		}

		if (id.getOrgId() == null) {
			if (isSetMethod)
				return id.addNewOrgId();
			else
				return null;
		}

		return id.getOrgId();
	}

	@Override
	public String getCdtrIdOrgIdPrtryIdId() {
		OrganisationIdentification2 org = getOrganisationId(false);

		if (org == null)
			return EMPTY_STRING;

		GenericIdentification3 prtryId = org.getPrtryId();
		if (prtryId == null)
			return EMPTY_STRING;

		if (prtryId.getId() != null) {
			return prtryId.getId();
		} else {
			return EMPTY_STRING;
		}
	}

	@Override
	public String getDbtrIdOrgIdPrtryIdId() {
		OrganisationIdentification2 org = getDbtrOrgId(false);
		if (org == null)
			return EMPTY_STRING;
		GenericIdentification3 prtryId = org.getPrtryId();
		if (prtryId == null)
			return EMPTY_STRING;

		if (prtryId.getId() != null) {
			return prtryId.getId();
		} else {
			return EMPTY_STRING;
		}
	}

	@Override
	public void setDbtrIdOrgIdPrtryIdIssr(final String issr) {
		final OrganisationIdentification2 orgId = getDbtrOrgId(true);
		GenericIdentification3 prtryId = orgId.getPrtryId();
		if (prtryId == null)
			prtryId = orgId.addNewPrtryId();
		if (prtryId.getIssr() == null)
			prtryId.setIssr(issr);
	}

	@Override
	public void setDbtrOrgIdDuns(final String duns) {
		final OrganisationIdentification2 orgId = getDbtrOrgId(true);
		if (orgId.getDUNS() == null)
			orgId.setDUNS(duns);
	}

	@Override
	public void setDbtrOrgIdUSCHU(final String uschu) {
		final OrganisationIdentification2 orgId = getDbtrOrgId(true);
		if (orgId.getUSCHU() == null)
			orgId.setUSCHU(uschu);
	}

	@Override
	public void setDbtrIdOrgIdBIC(final String bic) {
		final OrganisationIdentification2 orgId = getDbtrOrgId(true);
		if (orgId.getBIC() == null)
			orgId.setBIC(bic);
	}

	@Override
	public void setDbtrIdOrgIdOthrId(final String id) {
		final OrganisationIdentification2 orgId = getDbtrOrgId(true);

		final GenericOrganisationIdentification1[] otherIds = orgId.getOthrArray();
		if (otherIds == null || otherIds.length == 0) {
			orgId.addNewOthr();
		}

		final GenericOrganisationIdentification1 otherId = orgId.getOthrArray(0);
		otherId.setId(id);

	}

	@Override
	public void setCdtrIdOrgIdOthrId(final String id) {
		final OrganisationIdentification2 orgId = getCdtrOrgId(true);
		final GenericOrganisationIdentification1[] otherIds = orgId.getOthrArray();
		if (otherIds == null || otherIds.length == 0) {
			orgId.addNewOthr();
		}
		final GenericOrganisationIdentification1 otherId = orgId.getOthrArray(0);
		otherId.setId(id);
	}

	@Override
	public void setDbtrIdOrgIdPrtryIdId(final String id) {
		final OrganisationIdentification2 orgId = getDbtrOrgId(true);
		GenericIdentification3 prtryId = orgId.getPrtryId();
		if (prtryId == null)
			prtryId = orgId.addNewPrtryId();
		if (prtryId.getId() == null)
			prtryId.setId(id);
	}

	@Override
	public void setDbtrNm(final String name) {
		final PartyIdentification8 dbtr = getDbtr();

		if (dbtr.getNm() == null)
			dbtr.setNm(name);
	}

	@Override
	public void setDbtrPstlAdrAdrLine(final List<String> adrLine) {
		final PartyIdentification8 dbtr = getDbtr();
		PostalAddress1 pstlAdr = dbtr.getPstlAdr();
		if (pstlAdr == null)
			pstlAdr = dbtr.addNewPstlAdr();
		final String[] adrLineArray = pstlAdr.getAdrLineArray();
		if (adrLineArray == null || adrLineArray.length == 0) {
			final String[] adrLineArrayIn = new String[adrLine.size()];
			int i = 0;
			for (final String cmbndIdPstlAdrStr : adrLine) {
				adrLineArrayIn[i] = cmbndIdPstlAdrStr;
				i++;
			}
			pstlAdr.setAdrLineArray(adrLineArrayIn);
		}
	}

	@Override
	public void setDbtrPstlAdrCtry(final String ctry) {
		final PartyIdentification8 dbtr = getDbtr();
		PostalAddress1 pstlAdr = dbtr.getPstlAdr();
		if (pstlAdr == null)
			pstlAdr = dbtr.addNewPstlAdr();
		if (pstlAdr.getCtry() == null)
			pstlAdr.setCtry(ctry);
	}

	@Override
	public void setDbtrAcctIdPrtryAcctId(final String acctId) {
		final boolean isSetMethod = true;
		final CashAccount7 dbtrAcct = getDbtrAcct(isSetMethod);

		AccountIdentification3Choice id = dbtrAcct.getId();
		if (id == null)
			id = dbtrAcct.addNewId();
		SimpleIdentificationInformation2 prtryAcct = id.getPrtryAcct();
		if (prtryAcct == null)
			prtryAcct = id.addNewPrtryAcct();
		if (prtryAcct.getId() == null)
			prtryAcct.setId(acctId);
	}

	// Sums the original instructed amounts over all transactions.
	private BigDecimal calculateOrgnlInstdAmt() {
		PaymentTransactionInformation1[] paymentTxInfoArray = getTransactionInfoAndStatus();

		BigDecimal pacsTotalTxAmount = new BigDecimal(0);

		if (paymentTxInfoArray != null && paymentTxInfoArray.length > 0) {
			for (int i = 0; i < paymentTxInfoArray.length; i++) {
				PaymentTransactionInformation1 paymentTxInfo = paymentTxInfoArray[i];
				if (paymentTxInfo != null) {
					OriginalTransactionReference1 objOriginalTransactionReference1 = paymentTxInfo.getOrgnlTxRef();
					if (objOriginalTransactionReference1 != null)
					{
						AmountType2Choice objAmountType2Choice = objOriginalTransactionReference1.getAmt();
						if (objAmountType2Choice != null)
						{
							BigDecimal amount = objAmountType2Choice.getInstdAmt().getBigDecimalValue();
							pacsTotalTxAmount = pacsTotalTxAmount.add(amount);
						}	
					}
				}
			}
		}
		return (pacsTotalTxAmount);
	}

	@Override
	public BigDecimal getOrgnlInstdAmt() {
		return calculateOrgnlInstdAmt();
	}

	@Override
	public String getOrgnlInstdAmtCcy() {
		String currency = EMPTY_STRING;
		PaymentTransactionInformation1[] paymentTxInfoArray = getTransactionInfoAndStatus();

		if (paymentTxInfoArray != null && paymentTxInfoArray.length > 0) {
			PaymentTransactionInformation1 paymentTxInfo = paymentTxInfoArray[0];
			if (paymentTxInfo != null) {
				OriginalTransactionReference1 objOriginalTransactionReference1 = paymentTxInfo.getOrgnlTxRef();
				if (objOriginalTransactionReference1 != null)
				{
					AmountType2Choice objAmountType2Choice = objOriginalTransactionReference1.getAmt();
					if (objAmountType2Choice != null)
					{
						currency = objAmountType2Choice.getInstdAmt().getCcy();
					}	
				}
			}
		}
		
		return currency;
	}

	@Override
	public void setOrgnlInstdAmtCcy(final String ccy) {
		PaymentTransactionInformation1 paymentTxInfo = getTxInfAndSts();
		OriginalTransactionReference1 orgnlTxRef = paymentTxInfo.getOrgnlTxRef();
		if (orgnlTxRef == null) {
			orgnlTxRef = paymentTxInfo.addNewOrgnlTxRef();
		}
		AmountType2Choice amt = orgnlTxRef.getAmt();
		if (amt == null) {
			amt = orgnlTxRef.addNewAmt();
		}
		CurrencyAndAmount ccyAndAmount = amt.getInstdAmt();
		if (ccyAndAmount == null) {
			ccyAndAmount = amt.addNewInstdAmt();
		}
		if (ccyAndAmount.getCcy() == null) {
			ccyAndAmount.setCcy(ccy);
		}
	}

	@Override
	public void setOrgnlInstdAmt(BigDecimal amt) {
		PaymentTransactionInformation1 paymentTxInfo = getTxInfAndSts();
		OriginalTransactionReference1 orgnlTxRef = paymentTxInfo.getOrgnlTxRef();
		if (orgnlTxRef == null) {
			orgnlTxRef = paymentTxInfo.addNewOrgnlTxRef();
		}
		AmountType2Choice amtChoice = orgnlTxRef.getAmt();
		if (amtChoice == null) {
			amtChoice = orgnlTxRef.addNewAmt();
		}
		CurrencyAndAmount ccyAndAmount = amtChoice.getInstdAmt();
		if (ccyAndAmount == null) {
			ccyAndAmount = amtChoice.addNewInstdAmt();
		}
		ccyAndAmount.setBigDecimalValue(amt);
	}

	@Override
	public void setDbtrAgtFinInstnIdCmbndIdClrsysMmbId(final String mmbId) {
		FinancialInstitutionIdentification3 cmbndIdDbtr = getCmbndIdDbtr();
		ClearingSystemMemberIdentification3Choice clrSysMmbId = cmbndIdDbtr.getClrSysMmbId();
		if (clrSysMmbId == null) {
			clrSysMmbId = cmbndIdDbtr.addNewClrSysMmbId();
		}
		if (clrSysMmbId.getId() == null) {
			clrSysMmbId.setId(mmbId);
		}
	}

	/**
	 * Creates the debtor agent, its FinInstnId and its CmbndId on demand, so all debtor agent
	 * setters below share one combined identification.
	 */
	private FinancialInstitutionIdentification3 getCmbndIdDbtr() {
		BranchAndFinancialInstitutionIdentification3 dbtrAgt = getDbtrAgt(true);
		FinancialInstitutionIdentification5Choice finInstnId = dbtrAgt.getFinInstnId();
		if (finInstnId == null) {
			finInstnId = dbtrAgt.addNewFinInstnId();
		}

		FinancialInstitutionIdentification3 cmbndId = finInstnId.getCmbndId();
		if (cmbndId == null) {
			cmbndId = finInstnId.addNewCmbndId();
		}
		return cmbndId;
	}

	@Override
	public void setDbtrAgtFinInstnIdCmbndIdBic(final String bic) {
		final FinancialInstitutionIdentification3 cmbndIdDbtr = getCmbndIdDbtr();

		if (cmbndIdDbtr.getBIC() == null)
			cmbndIdDbtr.setBIC(bic);
	}

	@Override
	public void setDbtrAgtFinInstnIdCmbndIdName(final String name) {
		final FinancialInstitutionIdentification3 cmbndIdDbtr = getCmbndIdDbtr();

		if (cmbndIdDbtr.getNm() == null)
			cmbndIdDbtr.setNm(name);
	}

	@Override
	public void setDbtrAgtFinInstnIdCmbndIdPstlAdrAdrLine(final List<String> addressLine) {
		// A second call to getCmbndIdDbtr reaches the same combined identification, because the
		// first call has already created any missing level.
		PostalAddress1 pstlAdr = getCmbndIdDbtr().getPstlAdr();
		if (pstlAdr == null) {
			pstlAdr = getCmbndIdDbtr().addNewPstlAdr();
		}
		final String[] adrLineArray = pstlAdr.getAdrLineArray();
		if (adrLineArray == null || adrLineArray.length == 0) {
			final String[] cmbndIdPstlAdrLineArray = new String[addressLine.size()];
			for (int i = 0; addressLine.size() > i; i++) {
				cmbndIdPstlAdrLineArray[i] = addressLine.get(i);
			}
			pstlAdr.setAdrLineArray(cmbndIdPstlAdrLineArray);
		}
	}

	@Override
	public void setDbtrAgtFinInstnIdCmbndIdPstlAdrCtry(final String country) {
		PostalAddress1 pstlAdr = getCmbndIdDbtr().getPstlAdr();
		if (pstlAdr == null) {
			pstlAdr = getCmbndIdDbtr().addNewPstlAdr();
		}
		if (pstlAdr.getCtry() == null) {
			pstlAdr.setCtry(country);
		}
	}

	@Override
	public void setDbtrAgtAcctIdPrtryAcctId(final String identifier) {
		final boolean isSetMethod = true;
		final CashAccount7 dbtrAgtAcct = getDbtrAgtAcct(isSetMethod);
		AccountIdentification3Choice id = dbtrAgtAcct.getId();
		if (id == null) {
			id = dbtrAgtAcct.addNewId();
		}
		SimpleIdentificationInformation2 prtryAcct = id.getPrtryAcct();
		if (prtryAcct == null) {
			prtryAcct = id.addNewPrtryAcct();
		}
		prtryAcct.setId(identifier);
	}

	@Override
	public void setOriginalInstructorId(final String id) {
		PaymentTransactionInformation1 txInfo = getTxInfAndSts();
		if (txInfo.getOrgnlInstrId() == null) {
			txInfo.setOrgnlInstrId(id);
		}
	}

	@Override
	public void setOriginalNumberOfTransactions(final String numberOfTransactions) {
		OriginalGroupInformation1 originalGroupInfo = ((DocumentDocument) pacsDocument).getDocument().getPacs00200102().getOrgnlGrpInfAndSts();
		originalGroupInfo.setOrgnlNbOfTxs(numberOfTransactions);
	}

	@Override
	public void setOriginalControlSum(final BigDecimal controlSum) {
		OriginalGroupInformation1 originalGroupInfo = ((DocumentDocument) pacsDocument).getDocument().getPacs00200102().getOrgnlGrpInfAndSts();
		originalGroupInfo.setOrgnlCtrlSum(controlSum);
	}

	@Override
	public void setStatusReasonProprietary(final String reasonPrtry) {
		StatusReasonInformation1 statusRsnInfo = getStatusReasonInformation();
		if (statusRsnInfo.getStsRsn() == null) {
			statusRsnInfo.addNewStsRsn();
		}
		StatusReason1Choice statusReason = statusRsnInfo.getStsRsn();
		statusReason.setPrtry(reasonPrtry);
	}

	@Override
	public void setAdditionalStatusReasonInfo(final String errorDescription) {
		StatusReasonInformation1 statusRsnInfo = getStatusReasonInformation();
		statusRsnInfo.addAddtlStsRsnInf(errorDescription);
	}

	/**
	 * Always returns the first status reason entry and creates it when the list is empty. All
	 * status reason setters therefore share this one entry.
	 */
	private StatusReasonInformation1 getStatusReasonInformation() {
		OriginalGroupInformation1 originalGroupInfo = ((DocumentDocument) pacsDocument).getDocument().getPacs00200102().getOrgnlGrpInfAndSts();
		StatusReasonInformation1[] statusRsnInfoArray = originalGroupInfo.getStsRsnInfArray();
		if (statusRsnInfoArray == null || statusRsnInfoArray.length < 1) {
			originalGroupInfo.addNewStsRsnInf();
		}
		StatusReasonInformation1 statusRsnInfo = originalGroupInfo.getStsRsnInfArray()[0];
		return statusRsnInfo;
	}

	@Override
	public void setLocalInstrument(final String localInstrument) {
		PaymentTransactionInformation1 txInfo = getTxInfAndSts();
		OriginalTransactionReference1 orgnlTxRef = txInfo.getOrgnlTxRef();
		if (orgnlTxRef == null) {
			orgnlTxRef = txInfo.addNewOrgnlTxRef();
		}
		PaymentTypeInformation6 pmtTpInf = orgnlTxRef.getPmtTpInf();
		if (pmtTpInf == null) {
			pmtTpInf = orgnlTxRef.addNewPmtTpInf();
		}
		LocalInstrument1Choice lclInstrm = pmtTpInf.getLclInstrm();
		if (lclInstrm == null) {
			lclInstrm = pmtTpInf.addNewLclInstrm();
		}
		if (lclInstrm.getCd() == null) {
			lclInstrm.setCd(localInstrument);
		}
	}

	@Override
	public void setStatusOriginatorIdDUNS(final String duns) {
		OriginalGroupInformation1 originalGroupInfo = ((DocumentDocument) pacsDocument).getDocument().getPacs00200102().getOrgnlGrpInfAndSts();
		StatusReasonInformation1[] statusRsnInfoArr = originalGroupInfo.getStsRsnInfArray();
		if (statusRsnInfoArr == null || statusRsnInfoArr.length < 1) {
			originalGroupInfo.addNewStsRsnInf();
			}
		
		StatusReasonInformation1 statusRsnInfo = originalGroupInfo.getStsRsnInfArray()[0];
		if (statusRsnInfo.getStsOrgtr() == null) {
			statusRsnInfo.addNewStsOrgtr();
		}
		PartyIdentification8 statusOriginator = statusRsnInfo.getStsOrgtr();
		if (statusOriginator.getId() == null) {
			statusOriginator.addNewId();
		}
		Party2Choice id = statusOriginator.getId();
		if (id.getOrgId() == null) {
			id.addNewOrgId();
		}
		OrganisationIdentification2 orgId = id.getOrgId();
		orgId.setDUNS(duns);
	}

	@Override
	public void setStatusOriginatorCountry(final String country) {
		OriginalGroupInformation1 originalGroupInfo = ((DocumentDocument) pacsDocument).getDocument().getPacs00200102().getOrgnlGrpInfAndSts();
		StatusReasonInformation1[] statusRsnInfoArr = originalGroupInfo.getStsRsnInfArray();
		if (statusRsnInfoArr == null || statusRsnInfoArr.length < 1) {
			originalGroupInfo.addNewStsRsnInf();
			}
		
		StatusReasonInformation1 statusRsnInfo = originalGroupInfo.getStsRsnInfArray()[0];
		if (statusRsnInfo.getStsOrgtr() == null) {
			statusRsnInfo.addNewStsOrgtr();
		}
		PartyIdentification8 statusOriginator = statusRsnInfo.getStsOrgtr();
		if (statusOriginator.getPstlAdr() == null) {
			statusOriginator.addNewPstlAdr();
		}
		PostalAddress1 postalAddress = statusOriginator.getPstlAdr();
		postalAddress.setCtry(country);
	}

	@Override
	public void setStatusOriginatorOrgIdUSCHU(final String uschu) {
		OriginalGroupInformation1 originalGroupInfo = ((DocumentDocument) pacsDocument).getDocument().getPacs00200102().getOrgnlGrpInfAndSts();
		StatusReasonInformation1[] statusRsnInfoArr = originalGroupInfo.getStsRsnInfArray();
		if (statusRsnInfoArr == null || statusRsnInfoArr.length < 1) {
			originalGroupInfo.addNewStsRsnInf();
			}
		
		StatusReasonInformation1 statusRsnInfo = originalGroupInfo.getStsRsnInfArray()[0];
		if (statusRsnInfo.getStsOrgtr() == null) {
			statusRsnInfo.addNewStsOrgtr();
		}
		PartyIdentification8 statusOriginator = statusRsnInfo.getStsOrgtr();
		if (statusOriginator.getId() == null) {
			statusOriginator.addNewId();
		}
		Party2Choice id = statusOriginator.getId();
		if (id.getOrgId() == null) {
			id.addNewOrgId();
		}
		OrganisationIdentification2 orgId = id.getOrgId();
		orgId.setUSCHU(appendWithChipsId(uschu));
	}
}
