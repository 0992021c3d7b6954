package com.oblatro.meridian.runtime.message.pacs.adapter;

import com.oblatro.meridian.devtools.Text;
import java.util.ArrayList;
import java.util.List;

import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.AccountIdentification3Choice;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.BranchAndFinancialInstitutionIdentification3;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.CashAccount7;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.ClearingSystemMemberIdentification3Choice;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.CreditTransferTransactionInformation2;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.FinancialInstitutionIdentification3;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.FinancialInstitutionIdentification5Choice;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.Instruction3Code;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.Instruction4Code;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.InstructionForCreditorAgent1;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.InstructionForNextAgent1;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.PartyIdentification8;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.PostalAddress1;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.RemittanceInformation1;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.SimpleIdentificationInformation2;

/**
 * Adapter that reads and writes payment document fields,
 * covering creditor, debtor and agent data.
 */
public class MPMPaymentPacsDocumentAdapter extends AbstractPacsDocumentAdapter {

	/**
	 * Reads the creditor agent's combined id from the first transaction only; later transactions
	 * are ignored. Returns null when the array is null or empty or when any level on the path is
	 * absent, and callers map that to EMPTY_STRING.
	 */
	private FinancialInstitutionIdentification3 getCdtrAgtCmbndId() {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();
		if (txInfArray == null || txInfArray.length == 0)
			return null;
		BranchAndFinancialInstitutionIdentification3 agent = txInfArray[0].getCdtrAgt();
		if(agent == null) return null;
		FinancialInstitutionIdentification5Choice fininstid = agent.getFinInstnId();
		if(fininstid == null) return null;
		return fininstid.getCmbndId();
	}

	/**
	 * Returns EMPTY_STRING only when the path is missing. A present combined id with no BIC
	 * returns whatever getBIC() gives, which may be null.
	 */
	@Override
	public String getCdtrAgtCmbndIdBic() {
		FinancialInstitutionIdentification3 cmbndId = getCdtrAgtCmbndId();
		if (cmbndId == null)
			return EMPTY_STRING;
		return cmbndId.getBIC();
	}

	@Override
	public String getCdtrAgtCmbndIdClrsysMmbId() {
		FinancialInstitutionIdentification3 cmbndId = getCdtrAgtCmbndId();
		if (cmbndId == null)
			return EMPTY_STRING;
		ClearingSystemMemberIdentification3Choice clrsysMmbId = cmbndId.getClrSysMmbId();
		if (clrsysMmbId == null)
			return EMPTY_STRING;
		return clrsysMmbId.getId();
	}

	@Override
	public String getCdtrAgtCmbndIdClrsysMmbPrtry() {
		FinancialInstitutionIdentification3 cmbndId = getCdtrAgtCmbndId();
		if (cmbndId == null)
			return EMPTY_STRING;
		ClearingSystemMemberIdentification3Choice clrsysMmbId = cmbndId.getClrSysMmbId();
		if (clrsysMmbId == null)
			return EMPTY_STRING;
		return clrsysMmbId.getPrtry();
	}

	/**
	 * Walks from the creditor agent account to the id choice and then the proprietary account of
	 * the first transaction. Any missing level gives EMPTY_STRING, but a missing leaf id is passed
	 * through unchanged.
	 */
	@Override
	public String getCdtrAgtAcctIdPrptyAcctId() {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();
		if (txInfArray == null || txInfArray.length == 0)
			return EMPTY_STRING;
		CashAccount7 acct =  txInfArray[0].getCdtrAgtAcct();
		if (acct == null)
			return EMPTY_STRING;
		AccountIdentification3Choice acctId = acct.getId();
		if (acctId == null)
			return EMPTY_STRING;
		SimpleIdentificationInformation2 prptyAcct = acctId.getPrtryAcct();
		if (prptyAcct == null)
			return EMPTY_STRING;
		return prptyAcct.getId();
	}

	@Override
	public String getCdtrAgtAcctIdIBAN() {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();
		if (txInfArray == null || txInfArray.length == 0)
			return EMPTY_STRING;
		CashAccount7 acct =  txInfArray[0].getCdtrAgtAcct();
		if (acct == null)
			return EMPTY_STRING;
		AccountIdentification3Choice acctId = acct.getId();
		if (acctId == null)
			return EMPTY_STRING;
		return acctId.getIBAN();
	}

	@Override
	public String getCdtrAgtAcctIdBBAN() {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();
		if (txInfArray == null || txInfArray.length == 0)
			return EMPTY_STRING;
		CashAccount7 acct =  txInfArray[0].getCdtrAgtAcct();
		if (acct == null)
			return EMPTY_STRING;
		AccountIdentification3Choice acctId = acct.getId();
		if (acctId == null)
			return EMPTY_STRING;
		return acctId.getBBAN();
	}

	@Override
	public String getCdtrAgtAcctIdUPIC() {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();
		if (txInfArray == null || txInfArray.length == 0)
			return EMPTY_STRING;
		CashAccount7 acct =  txInfArray[0].getCdtrAgtAcct();
		if (acct == null)
			return EMPTY_STRING;
		AccountIdentification3Choice acctId = acct.getId();
		if (acctId == null)
			return EMPTY_STRING;
		return acctId.getUPIC();
	}

	@Override
	public String getCdtrAgtCmbndIdName() {
		FinancialInstitutionIdentification3 cmbndId = getCdtrAgtCmbndId();
		if (cmbndId == null)
			return EMPTY_STRING;
		return cmbndId.getNm();
	}

	/**
	 * Always returns a new mutable list and never null. It is empty whenever any level is absent,
	 * and otherwise holds the address lines in document order.
	 */
	@Override
	public List<String> getCdtrAgtCmbndIdPstlAdrAdrLine() {
		List<String> list = new ArrayList<>();
		FinancialInstitutionIdentification3 cmbndId = getCdtrAgtCmbndId();
		if (cmbndId == null)
			return list;
		PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
		if (pstlAdr == null)
			return list;
		String[] adrLineArray = pstlAdr.getAdrLineArray();
		if(adrLineArray == null || adrLineArray.length == 0) return list;
		for (int i = 0; i < adrLineArray.length; i++) {
			list.add(adrLineArray[i]);
		}
		return list;
	}

	/**
	 * Only the first transaction is checked, so a creditor on a later transaction is not seen.
	 */
	@Override
	public boolean hasCdtr() {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();
		if (txInfArray == null || txInfArray.length == 0)
			return false;
		PartyIdentification8 cdtr = txInfArray[0].getCdtr();
		return (cdtr != null) ? true : false;
	}

	@Override
	public boolean hasDbtrAgt() {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();
		if (txInfArray == null || txInfArray.length == 0)
			return false;
		BranchAndFinancialInstitutionIdentification3 agent = txInfArray[0].getDbtrAgt();
		return (agent != null) ? true : false;
	}

	/**
	 * This mirrors getCdtrAgtCmbndId for the debtor agent, using the first transaction only and
	 * returning null on any missing level.
	 */
	private FinancialInstitutionIdentification3 getDbtrAgtCmbndId() {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();
		if (txInfArray == null || txInfArray.length == 0)
			return null;
		BranchAndFinancialInstitutionIdentification3 agent = txInfArray[0].getDbtrAgt();
		if(agent == null) return null;
		FinancialInstitutionIdentification5Choice fininstid = agent.getFinInstnId();
		if(fininstid == null) return null;
		return fininstid.getCmbndId();
	}

	@Override
	public String getDbtrAgtCmbndIdBic() {
		FinancialInstitutionIdentification3 cmbndId = getDbtrAgtCmbndId();
		if (cmbndId == null)
			return EMPTY_STRING;
		return cmbndId.getBIC();
	}

	@Override
	public String getDbtrAgtCmbndIdClrsysMmbId() {
		FinancialInstitutionIdentification3 cmbndId = getDbtrAgtCmbndId();
		if (cmbndId == null)
			return EMPTY_STRING;
		ClearingSystemMemberIdentification3Choice clrsysMmbId = cmbndId.getClrSysMmbId();
		if (clrsysMmbId == null)
			return EMPTY_STRING;
		return clrsysMmbId.getId();
	}

	@Override
	public String getDbtrAgtAcctIdPrptyAcctId() {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();
		if (txInfArray == null || txInfArray.length == 0)
			return EMPTY_STRING;
		CashAccount7 acct =  txInfArray[0].getDbtrAgtAcct();
		if (acct == null)
			return EMPTY_STRING;
		AccountIdentification3Choice acctId = acct.getId();
		if (acctId == null)
			return EMPTY_STRING;
		SimpleIdentificationInformation2 prptyAcct = acctId.getPrtryAcct();
		if (prptyAcct == null)
			return EMPTY_STRING;
		return prptyAcct.getId();
	}

	@Override
	public String getDbtrAgtCmbndIdName() {
		FinancialInstitutionIdentification3 cmbndId = getDbtrAgtCmbndId();
		if (cmbndId == null)
			return EMPTY_STRING;
		return cmbndId.getNm();
	}

	@Override
	public List<String> getDbtrAgtCmbndIdPstlAdrAdrLine() {
		List<String> list = new ArrayList<>();
		FinancialInstitutionIdentification3 cmbndId = getDbtrAgtCmbndId();
		if (cmbndId == null)
			return list;
		PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
		if (pstlAdr == null)
			return list;
		String[] adrLineArray = pstlAdr.getAdrLineArray();
		if(adrLineArray == null || adrLineArray.length == 0) return list;
		for (int i = 0; i < adrLineArray.length; i++) {
			list.add(adrLineArray[i]);
		}
		return list;
	}

	/**
	 * This is true only when the first transaction carries a previous instructing agent.
	 */
	@Override
	public boolean hasPrvsInstgAgt() {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();
		if (txInfArray == null || txInfArray.length == 0)
			return false;
		return (txInfArray[0].getPrvsInstgAgt() != null)? true:false;
	}

	@Override
	public String getPrvsInstgAgtBic() {
		if(getPrvsInstgAgt() == null) return EMPTY_STRING;
		FinancialInstitutionIdentification5Choice finInstnId = getPrvsInstgAgt().getFinInstnId();
		if(finInstnId == null) return EMPTY_STRING;
		// A blank BIC, not just a null one, is turned into EMPTY_STRING here. The combined id
		// getters below return getBIC() as is and may pass null through.
		return Text.isBlank(finInstnId.getBIC()) ? EMPTY_STRING : finInstnId.getBIC();
	}

	/**
	 * Unlike getPrvsInstgAgtBic, this reads the BIC nested in the combined id, not the one
	 * directly on the financial institution id.
	 */
	@Override
	public String getPrvsInstgCmbndIdBic() {
		FinancialInstitutionIdentification3 cmbndId = getPrvsInstgAgtCmbndId();
		if (cmbndId == null)
			return EMPTY_STRING;
		return cmbndId.getBIC();
	}

	@Override
	public String getPrvsInstgAgtClrsysMmbId() {
		if(getPrvsInstgAgt() == null) return EMPTY_STRING;
		FinancialInstitutionIdentification5Choice finInstnId = getPrvsInstgAgt().getFinInstnId();
		if(finInstnId == null) return EMPTY_STRING;
		ClearingSystemMemberIdentification3Choice clrSysMmbId = finInstnId.getClrSysMmbId();
		if(clrSysMmbId == null) return EMPTY_STRING;
		return clrSysMmbId.getId();
	}

	@Override
	public String getPrvsInstgAgtClrsysMmbIdPrtry() {
		if(getPrvsInstgAgt() == null) return EMPTY_STRING;
		FinancialInstitutionIdentification5Choice finInstnId = getPrvsInstgAgt().getFinInstnId();
		if(finInstnId == null) return EMPTY_STRING;
		ClearingSystemMemberIdentification3Choice clrSysMmbId = finInstnId.getClrSysMmbId();
		if(clrSysMmbId == null) return EMPTY_STRING;
		// Blank proprietary values become EMPTY_STRING, unlike getPrvsInstgAgtClrsysMmbId above,
		// which returns getId() unchanged.
		return (Text.isBlank(clrSysMmbId.getPrtry()) ? EMPTY_STRING: clrSysMmbId.getPrtry());
	}

	@Override
	public String getPrvsInstgCmbndIdClrsysMmbId() {
		FinancialInstitutionIdentification3 cmbndId = getPrvsInstgAgtCmbndId();
		if (cmbndId == null)
			return EMPTY_STRING;
		ClearingSystemMemberIdentification3Choice clrsysMmbId = cmbndId.getClrSysMmbId();
		if (clrsysMmbId == null)
			return EMPTY_STRING;
		return clrsysMmbId.getId();
	}

	@Override
	public String getPrvsInstgCmbndIdClrsysMmbIdPrtry() {
		FinancialInstitutionIdentification3 cmbndId = getPrvsInstgAgtCmbndId();
		if (cmbndId == null)
			return EMPTY_STRING;
		ClearingSystemMemberIdentification3Choice clrsysMmbId = cmbndId.getClrSysMmbId();
		if (clrsysMmbId == null)
			return EMPTY_STRING;
		return (Text.isBlank(clrsysMmbId.getPrtry()) ? EMPTY_STRING: clrsysMmbId.getPrtry());
	}

	@Override
	public String getPrvsInstgAcctIdPrptyAcctId() {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();
		if (txInfArray == null || txInfArray.length == 0)
			return EMPTY_STRING;
		CashAccount7 acct =  txInfArray[0].getPrvsInstgAgtAcct();
		if (acct == null)
			return EMPTY_STRING;
		AccountIdentification3Choice acctId = acct.getId();
		if (acctId == null)
			return EMPTY_STRING;
		SimpleIdentificationInformation2 prptyAcct = acctId.getPrtryAcct();
		if (prptyAcct == null)
			return EMPTY_STRING;
		return prptyAcct.getId();
	}

	@Override
	public String getPrvsInstgCmbndIdName() {
		FinancialInstitutionIdentification3 cmbndId = getPrvsInstgAgtCmbndId();
		if (cmbndId == null)
			return EMPTY_STRING;
		return cmbndId.getNm();
	}

	@Override
	public List<String> getPrvsInstgCmbndIdPstlAdrAdrLine() {
		List<String> list = new ArrayList<>();
		FinancialInstitutionIdentification3 cmbndId = getPrvsInstgAgtCmbndId();
		if (cmbndId == null)
			return list;
		PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
		if (pstlAdr == null)
			return list;
		String[] adrLineArray = pstlAdr.getAdrLineArray();
		if(adrLineArray == null || adrLineArray.length == 0) return list;
		for (int i = 0; i < adrLineArray.length; i++) {
			list.add(adrLineArray[i]);
		}
		return list;
	}

	/**
	 * Returns the first transaction's previous instructing agent, or null if there is none.
	 * Callers invoke this twice, so the array is looked up twice.
	 */
	private BranchAndFinancialInstitutionIdentification3 getPrvsInstgAgt() {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();
		if (txInfArray == null || txInfArray.length == 0)
			return null;
		BranchAndFinancialInstitutionIdentification3 agent = txInfArray[0].getPrvsInstgAgt();
		if(agent == null) return null;
		return agent;
	}

	private FinancialInstitutionIdentification3 getPrvsInstgAgtCmbndId() {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();
		if (txInfArray == null || txInfArray.length == 0)
			return null;
		BranchAndFinancialInstitutionIdentification3 agent = txInfArray[0].getPrvsInstgAgt();
		if(agent == null) return null;
		FinancialInstitutionIdentification5Choice fininstid = agent.getFinInstnId();
		if(fininstid == null) return null;
		return fininstid.getCmbndId();
	}

	/**
	 * Only the first instruction of the first transaction is returned; any others are ignored.
	 */
	@Override
	public String getInstrForNxtAgtInstrInf() {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();
		if (txInfArray == null || txInfArray.length == 0)
			return EMPTY_STRING;
		InstructionForNextAgent1[] agtArray = txInfArray[0].getInstrForNxtAgtArray();
		if (agtArray == null || agtArray.length == 0)
			return EMPTY_STRING;
		return agtArray[0].getInstrInf();
	}

	/**
	 * Always returns a new list and never null. It holds the unstructured remittance lines of the
	 * first transaction in order.
	 */
	@Override
	public List<String> getRmtInfUstrd() {
		List<String> list = new ArrayList<>();
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();
		if (txInfArray == null || txInfArray.length == 0) return list;
		RemittanceInformation1 rmtInf = txInfArray[0].getRmtInf();
		if(rmtInf == null) return list;
		String[] ustrdArray = rmtInf.getUstrdArray();
		if(ustrdArray == null || ustrdArray.length == 0) return list;
		// The length is read from a second call to getUstrdArray, and each element is fetched by
		// index. This relies on the array not changing between the null check and the loop.
		for (int i=0; i<rmtInf.getUstrdArray().length;i++) {
			String ustrd = rmtInf.getUstrdArray(i);
			list.add(ustrd);
		}
		return list;
	}

	@Override
	public String getInstrForNxtAgtCd() {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();
		if (txInfArray == null || txInfArray.length == 0)
			return EMPTY_STRING;
		InstructionForNextAgent1[] agtArray = txInfArray[0].getInstrForNxtAgtArray();
		if (agtArray == null || agtArray.length == 0)
			return EMPTY_STRING;
		// A missing code gives EMPTY_STRING; otherwise the result is the enum's string form.
		Instruction4Code.Enum nextAgentEnum = agtArray[0].getCd();
		if (nextAgentEnum == null)
			return EMPTY_STRING;
		return nextAgentEnum.toString();
	}

	// With addNew, missing elements are created and a new combined id is always added.
	private FinancialInstitutionIdentification3 getIntermediaryAgent1CmbndIdSetter(boolean addNew) {
		// The addNew flag is passed to the transaction lookup, so in write mode the transaction
		// array may be created here. In read mode an absent or empty array yields null.
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(addNew);
		if (txInfArray == null)
			return null;
		if (txInfArray != null && txInfArray.length > 0) {
			BranchAndFinancialInstitutionIdentification3 intermediaryAgent1 = txInfArray[0].getIntrmyAgt1();
			if (intermediaryAgent1 == null){
				if (!addNew) return null;
				intermediaryAgent1 = txInfArray[0].addNewIntrmyAgt1();
			}
			FinancialInstitutionIdentification5Choice fininstid = intermediaryAgent1.getFinInstnId();
			if(fininstid == null) {
				if (!addNew) return null;
				fininstid = intermediaryAgent1.addNewFinInstnId();
			}
			// With addNew, a fresh combined id is added even when one already exists, so each
			// setter call builds its own new element. The BIC setter and the member id setter
			// therefore write to different combined ids rather than sharing one.
			if (addNew)
				return fininstid.addNewCmbndId();
			return fininstid.getCmbndId();
		}
		return null;
	}

	/**
	 * Only the first creditor agent instruction is read, regardless of its code.
	 */
	@Override
	public String getInstrForCdtrAgtInstrInf() {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();
		if (txInfArray == null || txInfArray.length == 0)
			return EMPTY_STRING;
		InstructionForCreditorAgent1[] agtArray = txInfArray[0].getInstrForCdtrAgtArray();
		if (agtArray == null || agtArray.length == 0)
			return EMPTY_STRING;
		return agtArray[0].getInstrInf();
	}

	@Override
	public String getInstrForCdtrAgtCd(String code) {
		String instrInf = "";
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();
		if (txInfArray == null || txInfArray.length == 0)
			return EMPTY_STRING;
		InstructionForCreditorAgent1[] agtArray = txInfArray[0].getInstrForCdtrAgtArray();
		if (agtArray == null || agtArray.length == 0)
			return EMPTY_STRING;
		for (InstructionForCreditorAgent1 agt : agtArray) {
			// The code is parsed again on every pass, so the result is the same for each element.
			// A null or unknown code yields null, so only entries with no code match it. If
			// several entries match, the last one wins; if none match, the result is the empty
			// literal rather than EMPTY_STRING.
			Instruction3Code.Enum s = Instruction3Code.Enum.forString(code);
			if (s == agt.getCd()) {
				instrInf = agt.getInstrInf();
			}
		}
		return instrInf;

	}

	@Override
	public String getInstrForCdtrAgtCd() {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();
		if (txInfArray == null || txInfArray.length == 0)
			return EMPTY_STRING;
		InstructionForCreditorAgent1[] agtArray = txInfArray[0].getInstrForCdtrAgtArray();
		if (agtArray == null || agtArray.length == 0)
			return EMPTY_STRING;
		Instruction3Code.Enum nextAgentEnum = agtArray[0].getCd();
		if (nextAgentEnum == null)
			return EMPTY_STRING;
		return nextAgentEnum.toString();
	}

	@Override
	public void setIntermediaryAgent1CmbndIdBic(String bic) {
		FinancialInstitutionIdentification3 cmbndId = getIntermediaryAgent1CmbndIdSetter(true);
		// This never gets null here, because the helper runs in addNew mode and creates each
		// missing level before returning.
		cmbndId.setBIC(bic);
	}

	@Override
	public void setIntermediaryAgent1CmbndIdClrsysMmbId(String mmbId) {
		FinancialInstitutionIdentification3 cmbndId = getIntermediaryAgent1CmbndIdSetter(true);
		// The member id object is reused if one exists. Because the combined id above is always
		// new, this check only matters if the schema type adds a default.
		ClearingSystemMemberIdentification3Choice clrSysMmbId = cmbndId.getClrSysMmbId();
		if (clrSysMmbId == null) {
			clrSysMmbId = cmbndId.addNewClrSysMmbId();
		}
		clrSysMmbId.setId(mmbId);
	}
}
