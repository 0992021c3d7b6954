package com.oblatro.meridian.runtime.message.pacs.adapter;

import com.oblatro.meridian.devtools.Text;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.AccountIdentification3Choice;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.BranchAndFinancialInstitutionIdentification3;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.CashAccount7;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.ChargeBearerType1Code;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.ChargesInformation1;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.ClearingSystemMemberIdentification3Choice;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.CreditTransferTransactionInformation2;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.CurrencyAndAmount;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.DocumentDocument;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.FinancialInstitutionIdentification3;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.FinancialInstitutionIdentification5Choice;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.GenericIdentification3;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.PostalAddress1;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.SimpleIdentificationInformation2;

/**
 * Adapter over a pacs.008 DocumentDocument; every accessor reads or writes only the first
 * CdtTrfTxInf entry, and any later transactions are ignored.
 */
public class MPMPaymentPacsDocumentAdapter extends AbstractPacsDocumentAdapter {
	/**
	 * Returns the instructed agent's combined FinancialInstitutionIdentification3 for the first
	 * CreditTransferTransactionInformation2
	 * 
	 * @param addNew
	 *            True if any missing elements should be created
	 * @return The FinancialInstitutionIdentification3
	 */
	private FinancialInstitutionIdentification3 getInstdAgtFinancialInstitutionIdentification3(boolean addNew) {

		// The cast assumes pacsDocument is a pacs.008 DocumentDocument; any other document type
		// fails here with ClassCastException.
		CreditTransferTransactionInformation2[] creditTransferTransactionInformationArray = ((DocumentDocument) pacsDocument)
				.getDocument().getPacs00800101().getCdtTrfTxInfArray();
		if (creditTransferTransactionInformationArray != null && creditTransferTransactionInformationArray.length > 0) {
			BranchAndFinancialInstitutionIdentification3 instdAgt = creditTransferTransactionInformationArray[0].getInstdAgt();
			if (instdAgt == null) {
				if (!addNew)
					return null;
				instdAgt = creditTransferTransactionInformationArray[0].addNewInstdAgt();
			}
			FinancialInstitutionIdentification5Choice finInstnId = instdAgt.getFinInstnId();
			if (finInstnId == null) {
				if (!addNew)
					return null;
				finInstnId = instdAgt.addNewFinInstnId();
			}
			// Only when addNew is true is a missing CmbndId created; in read mode the result can
			// still be null even though InstdAgt and FinInstnId exist.
			if (addNew) {
				if (finInstnId.getCmbndId() == null) {
					return finInstnId.addNewCmbndId();
				} else
					return finInstnId.getCmbndId();
			} else
				return finInstnId.getCmbndId();
		}
		return null;
	}

	@Override
	public String getInstructedAgentClearingSystemMemberid() {
		FinancialInstitutionIdentification3 cmbndId = getInstdAgtFinancialInstitutionIdentification3(false);
		if (cmbndId == null)
			return EMPTY_STRING;
		ClearingSystemMemberIdentification3Choice clrSysMmbId = cmbndId.getClrSysMmbId();
		if (clrSysMmbId == null)
			return EMPTY_STRING;
		// May return null when the member choice exists but has no Id, unlike the EMPTY_STRING
		// returned for missing parents.
		return clrSysMmbId.getId();
	}

	@Override
	public void setInstructedAgentClearingSystemMemberid(String id) {
		// Passing true builds InstdAgt, FinInstnId and CmbndId as needed, so the result is treated
		// as non-null here, provided a first transaction exists.
		FinancialInstitutionIdentification3 cmbndId = getInstdAgtFinancialInstitutionIdentification3(true);
		ClearingSystemMemberIdentification3Choice clrSysMmbId = cmbndId.getClrSysMmbId();
		if (clrSysMmbId == null)
			clrSysMmbId = cmbndId.addNewClrSysMmbId();
		clrSysMmbId.setId(id);
	}

	@Override
	public String getInstructedAgentClearingSystemMemberName() {
		FinancialInstitutionIdentification3 finInst = getInstdAgtFinancialInstitutionIdentification3(false);
		if (finInst == null)
			return EMPTY_STRING;
		// Returns whatever Nm holds, which can be null, rather than EMPTY_STRING.
		return finInst.getNm();
	}

	@Override
	public void setInstructedAgentClearingSystemMemberName(String name) {
		FinancialInstitutionIdentification3 finInst = getInstdAgtFinancialInstitutionIdentification3(true);
		finInst.setNm(name);
	}

	@Override
	public String getChargeBearer() {
		CreditTransferTransactionInformation2[] txtInfArray = getCreditTransferTransactionInformation(true);
		if (txtInfArray != null && txtInfArray.length > 0) {
			// The check uses the array fetched with true, but the read goes through the
			// no-argument overload, so both calls have to see the same transaction list.
			ChargeBearerType1Code.Enum chrgBr = getCreditTransferTransactionInformation()[0].getChrgBr();
			if (chrgBr != null)
				return chrgBr.toString();
		}
		return EMPTY_STRING;
	}

	@Override
	public void setChargeBearer(String chargeBearer) {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
		if (txInfArray != null && txInfArray.length > 0) {
			// forString returns null for a code that is not one of the ChargeBearerType1Code
			// values, so an unknown string clears ChrgBr instead of setting it.
			getCreditTransferTransactionInformation()[0].setChrgBr(ChargeBearerType1Code.Enum.forString(chargeBearer));
		}
	}

	@Override
	public List<String> getCharges() {
		List<String> list = new ArrayList<String>();
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(false);
		if (txInfArray != null && txInfArray.length > 0) {

			ChargesInformation1[] chargesAr = txInfArray[0].getChrgsInfArray();
			if (chargesAr != null && chargesAr.length > 0) {
				for (int i = 0; i < chargesAr.length; i++) {
					ChargesInformation1 charge = chargesAr[i];
					CurrencyAndAmount curAmt = charge.getChrgsAmt();
					if (curAmt != null)
						list.add(curAmt.getCcy() + curAmt.getBigDecimalValue());
				}
			}

		}
		return list;
	}

	@Override
	public void setCharges(List<String> charges) {
		if (charges == null)
			return;
		// The array is indexed at [0] below without a length check, so this relies on the true
		// argument leaving at least one transaction in place.
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
		for (String charge : charges) {
			if (Text.isBlank(charge))
				continue;
			// The first three characters are taken as the currency and the rest as the amount, so
			// "USD100" gives "USD" and 100; a string of three characters or fewer has no amount
			// and is skipped.
			String cur = null;
			if (charge.length() >= 3)
				cur = charge.substring(0, 3);
			String amt = null;
			if (charge.length() > 3)
				amt = charge.substring(3);
			if (!Text.isBlank(cur) && !Text.isBlank(amt)) {
				// Charges are appended, never replaced, so calling this twice with the same list
				// adds each charge twice.
				ChargesInformation1 chargesInfo = txInfArray[0].addNewChrgsInf();
				CurrencyAndAmount chrgsAmt = chargesInfo.addNewChrgsAmt();
				chrgsAmt.setCcy(cur);
				// A non-numeric remainder such as "USDabc" makes the BigDecimal constructor throw
				// NumberFormatException, and charges already added earlier in the loop stay in the
				// document.
				chrgsAmt.setBigDecimalValue(new BigDecimal(amt));
			}
		}
	}

	@Override
	public String getInstructedAmountCcy() {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(false);
		if (txInfArray != null && txInfArray.length > 0) {

			CurrencyAndAmount curAmt = txInfArray[0].getInstdAmt();
			if (curAmt != null)
				return curAmt.getCcy();
		}
		return EMPTY_STRING;
	}

	@Override
	public void setInstructedAmountCcy(String settlementCcy) {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
		CurrencyAndAmount curAmt = txInfArray[0].getInstdAmt();

		if (curAmt == null) {
			curAmt = txInfArray[0].addNewInstdAmt();
		}

		curAmt.setCcy(settlementCcy);

	}

	@Override
	public BigDecimal getInstructedAmount() {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(false);
		if (txInfArray != null && txInfArray.length > 0) {
			CurrencyAndAmount curAmt = txInfArray[0].getInstdAmt();
			if (curAmt != null)
				return curAmt.getBigDecimalValue();
		}
		// A missing amount is reported as zero, so callers cannot tell an absent InstdAmt from an
		// amount of 0.
		return new BigDecimal(0);

	}

	@Override
	public void setInstructedAmount(BigDecimal instructedAmt) {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
		CurrencyAndAmount curAmt = txInfArray[0].getInstdAmt();

		if (curAmt == null) {
			curAmt = txInfArray[0].addNewInstdAmt();
		}

		curAmt.setBigDecimalValue(instructedAmt);

	}

	@Override
	public BigDecimal getExchangeRate() {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(false);
		if (txInfArray != null && txInfArray.length > 0) {
			// As with the instructed amount, an absent exchange rate is reported as 0.
			return txInfArray[0].getXchgRate() == null ? new BigDecimal(0) : txInfArray[0].getXchgRate();
		}
		return new BigDecimal(0);
	}

	@Override
	public void setExchangeRate(BigDecimal exchangeRate) {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
		txInfArray[0].setXchgRate(exchangeRate);
	}

	@Override
	public boolean hasIntrmyAgt1() {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(false);
		if (txInfArray != null && txInfArray.length > 0) {
			return txInfArray[0].getIntrmyAgt1() != null;
		}
		return false;

	}

	@Override
	public boolean hasInstrForNxtAgt() {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(false);
		if (txInfArray != null && txInfArray.length > 0) {
			// Unlike the other has-methods this counts entries, so an empty InstrForNxtAgt array
			// counts as absent.
			return txInfArray[0].getInstrForNxtAgtArray().length > 0;
		}
		return false;

	}

	@Override
	public String getIntrmyAgt1Bic() {
		String data = null;
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(false);
		if (txInfArray == null || txInfArray.length == 0)
			return EMPTY_STRING;

		BranchAndFinancialInstitutionIdentification3 intrmyAgt1 = txInfArray[0].getIntrmyAgt1();
		if (intrmyAgt1 == null)
			return EMPTY_STRING;
		FinancialInstitutionIdentification5Choice finInstId = intrmyAgt1.getFinInstnId();
		if (finInstId == null)
			return EMPTY_STRING;
		// The direct BIC is preferred; the CmbndId BIC is used only when it is blank, and the
		// result may still be null.
		data = finInstId.getBIC();
		if (Text.isBlank(data))
			data = getIntermediaryAgent1CmbndIdBic();
		return data;
	}

	@Override
	public String getIntermediaryAgent1CmbndIdBic() {
		FinancialInstitutionIdentification3 cmbndId = getIntermediaryAgent1CmbndId();
		if (cmbndId == null)
			return EMPTY_STRING;
		else
			return cmbndId.getBIC();
	}

	@Override
	public String getIntermediaryAgent1CmbndIdClrsysMmbId() {
		FinancialInstitutionIdentification3 cmbndId = getIntermediaryAgent1CmbndId();
		if (cmbndId == null)
			return EMPTY_STRING;
		else {
			ClearingSystemMemberIdentification3Choice clrsysMmbId = cmbndId.getClrSysMmbId();
			if (clrsysMmbId == null)
				return EMPTY_STRING;
			else
				return clrsysMmbId.getId();
		}
	}

	@Override
	public String getIntermediaryAgent1AcctIdPrptyAcctId() {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(false);
		if (txInfArray == null || txInfArray.length == 0)
			return EMPTY_STRING;

		CashAccount7 agent1Acct = txInfArray[0].getIntrmyAgt1Acct();
		if (agent1Acct == null)
			return EMPTY_STRING;
		else {

			AccountIdentification3Choice agent1AcctId = agent1Acct.getId();
			if (agent1AcctId == null)
				return EMPTY_STRING;
			else {
				SimpleIdentificationInformation2 prptyAcct = agent1AcctId.getPrtryAcct();
				if (prptyAcct == null)
					return EMPTY_STRING;
				else
					return prptyAcct.getId();
			}
		}

	}

	@Override
	public String getIntermediaryAgent1AcctIdIBAN() {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(false);
		if (txInfArray == null || txInfArray.length == 0)
			return EMPTY_STRING;
		CashAccount7 agent1Acct = txInfArray[0].getIntrmyAgt1Acct();
		if (agent1Acct == null)
			return EMPTY_STRING;
		else {
			AccountIdentification3Choice agent1AcctId = agent1Acct.getId();
			if (agent1AcctId == null)
				return EMPTY_STRING;
			else {
				String iban = agent1AcctId.getIBAN();
				if (iban == null)
					return EMPTY_STRING;
				else
					return iban;
			}
		}

	}

	@Override
	public String getIntermediaryAgent1AcctIdBBAN() {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(false);
		if (txInfArray == null || txInfArray.length == 0)
			return EMPTY_STRING;
		CashAccount7 agent1Acct = txInfArray[0].getIntrmyAgt1Acct();
		if (agent1Acct == null)
			return EMPTY_STRING;
		else {
			AccountIdentification3Choice agent1AcctId = agent1Acct.getId();
			if (agent1AcctId == null)
				return EMPTY_STRING;
			else {
				String bban = agent1AcctId.getBBAN();
				if (bban == null)
					return EMPTY_STRING;
				else
					return bban;
			}
		}

	}

	@Override
	public String getIntermediaryAgent1AcctIdUPIC() {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(false);
		if (txInfArray == null || txInfArray.length == 0)
			return EMPTY_STRING;
		CashAccount7 agent1Acct = txInfArray[0].getIntrmyAgt1Acct();
		if (agent1Acct == null)
			return EMPTY_STRING;
		else {
			AccountIdentification3Choice agent1AcctId = agent1Acct.getId();
			if (agent1AcctId == null)
				return EMPTY_STRING;
			else {
				String upic = agent1AcctId.getUPIC();
				if (upic == null)
					return EMPTY_STRING;
				else
					return upic;
			}
		}

	}

	private BranchAndFinancialInstitutionIdentification3 getIntermediaryAgent1() {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(false);
		if (txInfArray == null || txInfArray.length == 0)
			return null;
		BranchAndFinancialInstitutionIdentification3 intrmyAgt1 = txInfArray[0].getIntrmyAgt1();
		if (intrmyAgt1 == null)
			return null;
		else
			return intrmyAgt1;
	}

	@Override
	public String getIntermediaryAgent1Account() {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(false);
		if (txInfArray == null || txInfArray.length == 0)
			return EMPTY_STRING;
		CashAccount7 agent1Acct = txInfArray[0].getIntrmyAgt1Acct();
		if (agent1Acct == null)
			return EMPTY_STRING;
		else {
			AccountIdentification3Choice agent1AcctId = agent1Acct.getId();
			if (agent1AcctId == null)
				return EMPTY_STRING;
			else {
				// Account identifiers are tried in a fixed order: IBAN, then BBAN, then UPIC, then
				// the proprietary Id, and the first non-null one wins even if it is empty.
				String iban = agent1AcctId.getIBAN();
				if (iban != null)
					return iban;
				else {
					String bban = agent1AcctId.getBBAN();
					if (bban != null)
						return bban;
					else {
						String upic = agent1AcctId.getUPIC();
						if (upic != null)
							return upic;
						else {
							SimpleIdentificationInformation2 prptyAcct = agent1AcctId.getPrtryAcct();
							if (prptyAcct != null)
								return prptyAcct.getId();
							else
								return EMPTY_STRING;
						}
					}
				}
			}
		}

	}

	private FinancialInstitutionIdentification3 getIntermediaryAgent1CmbndId() {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(false);
		if (txInfArray == null || txInfArray.length == 0)
			return null;
		BranchAndFinancialInstitutionIdentification3 intermediaryAgent1 = txInfArray[0].getIntrmyAgt1();
		if (intermediaryAgent1 == null)
			return null;
		else {
			FinancialInstitutionIdentification5Choice fininstid = intermediaryAgent1.getFinInstnId();
			if (fininstid == null)
				return null;
			else
				return fininstid.getCmbndId();
		}
	}

	@Override
	public String getIntermediaryAgent1ClearingSystemMemberPrtry() {
		BranchAndFinancialInstitutionIdentification3 intermediaryAgent1 = getIntermediaryAgent1();
		if (intermediaryAgent1 == null)
			return EMPTY_STRING;
		FinancialInstitutionIdentification5Choice finInstId = intermediaryAgent1.getFinInstnId();
		if (finInstId == null)
			return EMPTY_STRING;
		FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
		if (cmbndId == null)
			return EMPTY_STRING;
		ClearingSystemMemberIdentification3Choice choice = cmbndId.getClrSysMmbId();
		if (choice == null)
			return EMPTY_STRING;
		// May return null when the choice carries an Id rather than Prtry.
		return choice.getPrtry();
	}

	@Override
	public String getIntermediaryAgent1CmbndIdName() {
		FinancialInstitutionIdentification3 cmbndId = getIntermediaryAgent1CmbndId();
		if (cmbndId == null)
			return EMPTY_STRING;
		return cmbndId.getNm();
	}

	@Override
	public String getIntermediaryAgent1CmbndIdPrtryId() {
		BranchAndFinancialInstitutionIdentification3 intermediaryAgent1 = getIntermediaryAgent1();
		if (intermediaryAgent1 == null)
			return EMPTY_STRING;
		FinancialInstitutionIdentification5Choice finInstId = intermediaryAgent1.getFinInstnId();
		if (finInstId == null)
			return EMPTY_STRING;
		FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
		if (cmbndId == null)
			return EMPTY_STRING;
		GenericIdentification3 prtryId = cmbndId.getPrtryId();
		if (prtryId == null)
			return EMPTY_STRING;
		return prtryId.getId();
	}

	@Override
	public List<String> getIntermediaryAgent1CmbndIdPstlAdrAdrLine() {
		List<String> list = new ArrayList<String>();
		FinancialInstitutionIdentification3 cmbndId = getIntermediaryAgent1CmbndId();
		if (cmbndId == null)
			return list;
		PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
		if (pstlAdr == null)
			return list;
		String[] adrLineArray = pstlAdr.getAdrLineArray();
		if (adrLineArray == null || adrLineArray.length == 0)
			return list;
		else {
			for (int i = 0; i < adrLineArray.length; i++) {
				list.add(adrLineArray[i]);
			}
			return list;
		}
	}

	@Override
	public String getIntermediaryAgent1NameAndAddressPstlAdrCountry() {
		// The false argument keeps this read-only, so no elements are created in the document; the
		// same holds for the other postal address getters.
		FinancialInstitutionIdentification3 cmbndId = getIntermediaryAgent1FinInstnIdCmbndId(false);
		if (cmbndId == null)
			return EMPTY_STRING;
		PostalAddress1 postalAddress = cmbndId.getPstlAdr();
		if (postalAddress == null)
			return EMPTY_STRING;
		String country = postalAddress.getCtry();
		if (country == null)
			return EMPTY_STRING;
		else
			return country;
	}

	@Override
	public String getIntermediaryAgent1NameAndAddressPstlAdrPostCode() {
		FinancialInstitutionIdentification3 cmbndId = getIntermediaryAgent1FinInstnIdCmbndId(false);
		if (cmbndId == null)
			return EMPTY_STRING;
		PostalAddress1 postalAddress = cmbndId.getPstlAdr();
		if (postalAddress == null)
			return EMPTY_STRING;
		String postCode = postalAddress.getPstCd();
		if (postCode == null)
			return EMPTY_STRING;
		else
			return postCode;
	}

	@Override
	public String getIntermediaryAgent1NameAndAddressPstlAdrTownName() {
		FinancialInstitutionIdentification3 cmbndId = getIntermediaryAgent1FinInstnIdCmbndId(false);
		if (cmbndId == null)
			return EMPTY_STRING;
		PostalAddress1 postalAddress = cmbndId.getPstlAdr();
		if (postalAddress == null)
			return EMPTY_STRING;
		String townName = postalAddress.getTwnNm();
		if (townName == null)
			return EMPTY_STRING;
		else
			return townName;
	}

	@Override
	public String getIntermediaryAgent1NameAndAddressPstlAdrBuildingNumber() {
		FinancialInstitutionIdentification3 cmbndId = getIntermediaryAgent1FinInstnIdCmbndId(false);
		if (cmbndId == null)
			return EMPTY_STRING;
		PostalAddress1 postalAddress = cmbndId.getPstlAdr();
		if (postalAddress == null)
			return EMPTY_STRING;
		String buildingNumber = postalAddress.getBldgNb();
		if (buildingNumber == null)
			return EMPTY_STRING;
		else
			return buildingNumber;
	}

	@Override
	public String getIntermediaryAgent1NameAndAddressPstlAdrStreetName() {
		FinancialInstitutionIdentification3 cmbndId = getIntermediaryAgent1FinInstnIdCmbndId(false);
		if (cmbndId == null)
			return EMPTY_STRING;
		PostalAddress1 postalAddress = cmbndId.getPstlAdr();
		if (postalAddress == null)
			return EMPTY_STRING;
		String streetName = postalAddress.getStrtNm();
		if (streetName == null)
			return EMPTY_STRING;
		else
			return streetName;
	}

	@Override
	public boolean hasCdtrAgt() {
		// Uses the no-argument overload, unlike the other readers, which pass false explicitly.
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();
		if (txInfArray == null || txInfArray.length == 0)
			return false;
		else {
			BranchAndFinancialInstitutionIdentification3 agent = txInfArray[0].getCdtrAgt();
			return agent != null;
		}
	}

}
