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
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.GenericIdentification3;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.GroupHeader2;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.OrganisationIdentification2;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.PostalAddress1;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.RemittanceInformation1;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.SettlementInformation1;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.SimpleIdentificationInformation2;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.StructuredRemittanceInformation6;

/**
 * Adapter over the pacs settlement and transaction objects: every String getter returns
 * EMPTY_STRING when any object on its path is absent, and every List getter returns an empty list,
 * so callers never see null from a missing node. A present leaf value is returned as the bound
 * object gives it.
 */
public class MPMPaymentPacsDocumentAdapter extends AbstractPacsDocumentAdapter {

	@Override
	public String getInstructedReimbursementAgentAccountIdIBAN()
	{
		// The account IBAN, BBAN, UPIC and proprietary getters each return only their own field;
		// there is no fallback between identification kinds.
		CashAccount7 acct = getInstructedReimbursementAgentAccount();
		if (acct == null)
		{
			return EMPTY_STRING;
		}
		AccountIdentification3Choice acctId = acct.getId();
		if (acctId == null)
		{
			return EMPTY_STRING;
		}
		return acctId.getIBAN();
	}

	@Override
	public String getInstructedReimbursementAgentAccountIdBBAN()
	{
		CashAccount7 acct = getInstructedReimbursementAgentAccount();
		if (acct == null)
		{
			return EMPTY_STRING;
		}
		AccountIdentification3Choice acctId = acct.getId();
		if (acctId == null)
		{
			return EMPTY_STRING;
		}
		return acctId.getBBAN();
	}

	@Override
	public String getInstructedReimbursementAgentAccountIdUPIC()
	{
		CashAccount7 acct = getInstructedReimbursementAgentAccount();
		if (acct == null)
		{
			return EMPTY_STRING;
		}
		AccountIdentification3Choice acctId = acct.getId();
		if (acctId == null)
		{
			return EMPTY_STRING;
		}
		return acctId.getUPIC();
	}

	@Override
	public String getInstructedReimbursementAgentAccountIdPrtryAcctId()
	{
		CashAccount7 acct = getInstructedReimbursementAgentAccount();
		if (acct == null)
		{
			return EMPTY_STRING;
		}
		AccountIdentification3Choice acctId = acct.getId();
		if (acctId == null)
		{
			return EMPTY_STRING;
		}
		SimpleIdentificationInformation2 prtryAcct = acctId.getPrtryAcct();
		if (prtryAcct == null)
		{
			return EMPTY_STRING;
		}
		return prtryAcct.getId();
	}

	/**
	 * Shared lookup for every instructed reimbursement agent getter below; returns null when
	 * settlement info, the agent, or its FinInstnId is absent, and each caller maps that null to
	 * its own empty result.
	 */
	private FinancialInstitutionIdentification5Choice getInstructedReimbursementAgent()
	{
		// Settlement info comes from getSettlementInfo(), not the group header path used by the
		// third reimbursement agent lookups.
		SettlementInformation1 settlementInformation = getSettlementInfo();
		if (settlementInformation == null)
		{
			return null;
		}
		BranchAndFinancialInstitutionIdentification3 instdRmbrsmntAgt = settlementInformation.getInstdRmbrsmntAgt();
		if (instdRmbrsmntAgt == null)
		{
			return null;
		}
		FinancialInstitutionIdentification5Choice finInstId = instdRmbrsmntAgt.getFinInstnId();
		if (finInstId == null)
		{
			return null;
		}
		return finInstId;
	}

	@Override
	public String getInstructedReimbursementAgentCombinedIdBIC()
	{
		FinancialInstitutionIdentification5Choice finInstId = getInstructedReimbursementAgent();
		if (finInstId == null)
		{
			return EMPTY_STRING;
		}
		// The direct BIC wins when it is non-blank. A blank one, as judged by Text.isBlank, is
		// replaced by the combined identification's BIC, even if that one is itself null or blank.
		String bic = finInstId.getBIC();
		// fall back to the BIC of the combined identification
		if (Text.isBlank(bic))
		{
			FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
			// A blank direct BIC with no combined identification yields EMPTY_STRING rather than
			// the blank value.
			if (cmbndId == null)
			{
				return EMPTY_STRING;
			}
			bic = cmbndId.getBIC();
		}
		return bic;
	}

	@Override
	public String getInstructedReimbursementAgentClearingSystemMemberId()
	{
		FinancialInstitutionIdentification5Choice finInstId = getInstructedReimbursementAgent();
		if (finInstId == null)
		{
			return EMPTY_STRING;
		}
		FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
		if (cmbndId == null)
		{
			return EMPTY_STRING;
		}
		ClearingSystemMemberIdentification3Choice clrSysMmb = cmbndId.getClrSysMmbId();
		if (clrSysMmb == null)
		{
			return EMPTY_STRING;
		}
		return clrSysMmb.getId();
	}

	@Override
	public String getInstructedReimbursementAgentClearingSystemMemberPrtry()
	{
		FinancialInstitutionIdentification5Choice finInstId = getInstructedReimbursementAgent();
		if (finInstId == null)
		{
			return EMPTY_STRING;
		}
		FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
		if (cmbndId == null)
		{
			return EMPTY_STRING;
		}
		ClearingSystemMemberIdentification3Choice clrSysMmb = cmbndId.getClrSysMmbId();
		if (clrSysMmb == null)
		{
			return EMPTY_STRING;
		}
		return clrSysMmb.getPrtry();
	}

	@Override
	public String getInstructedReimbursementAgentCombinedIdNm()
	{
		FinancialInstitutionIdentification5Choice finInstId = getInstructedReimbursementAgent();
		if (finInstId == null)
		{
			return EMPTY_STRING;
		}
		FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
		if (cmbndId == null)
		{
			return EMPTY_STRING;
		}
		return cmbndId.getNm();
	}

	@Override
	public List<String> getInstructedReimbursementAgentNameAndAddressPstlAdrAddressLine()
	{
		// Created up front so every early exit returns an empty, mutable list rather than null.
		List<String> address = new ArrayList<String>();

		FinancialInstitutionIdentification5Choice finInstId = getInstructedReimbursementAgent();
		if (finInstId == null)
		{
			return address;
		}
		FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
		if (cmbndId == null)
		{
			return address;
		}
		PostalAddress1 postalAddress = cmbndId.getPstlAdr();
		if (postalAddress == null)
		{
			return address;
		}
		// Null entries in the address-line array are skipped, so the returned list can be shorter
		// than the array, and the order of the remaining lines is kept.
		if (postalAddress.getAdrLineArray() != null)
		{
			for (int i=0;i<postalAddress.getAdrLineArray().length;i++)
			{
				if (postalAddress.getAdrLineArray(i) != null)
				{
					address.add(postalAddress.getAdrLineArray(i));
				}
			}
		}
		return address;
	}

	@Override
	public String getInstructedReimbursementAgentNameAndAddressPstlAdrCountry()
	{
		FinancialInstitutionIdentification5Choice finInstId = getInstructedReimbursementAgent();
		if (finInstId == null)
		{
			return EMPTY_STRING;
		}
		FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
		if (cmbndId == null)
		{
			return EMPTY_STRING;
		}
		PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
		if (pstlAdr == null)
		{
			return EMPTY_STRING;
		}
		return pstlAdr.getCtry();
	}

	@Override
	public String getInstructedReimbursementAgentNameAndAddressPstlAdrPostCode()
	{
		FinancialInstitutionIdentification5Choice finInstId = getInstructedReimbursementAgent();
		if (finInstId == null)
		{
			return EMPTY_STRING;
		}
		FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
		if (cmbndId == null)
		{
			return EMPTY_STRING;
		}
		PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
		if (pstlAdr == null)
		{
			return EMPTY_STRING;
		}
		return pstlAdr.getPstCd();
	}

	@Override
	public String getInstructedReimbursementAgentNameAndAddressPstlAdrTownName()
	{
		FinancialInstitutionIdentification5Choice finInstId = getInstructedReimbursementAgent();
		if (finInstId == null)
		{
			return EMPTY_STRING;
		}
		FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
		if (cmbndId == null)
		{
			return EMPTY_STRING;
		}
		PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
		if (pstlAdr == null)
		{
			return EMPTY_STRING;
		}
		return pstlAdr.getTwnNm();
	}

	@Override
	public String getInstructedReimbursementAgentNameAndAddressPstlAdrBuildingNumber()
	{
		FinancialInstitutionIdentification5Choice finInstId = getInstructedReimbursementAgent();
		if (finInstId == null)
		{
			return EMPTY_STRING;
		}
		FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
		if (cmbndId == null)
		{
			return EMPTY_STRING;
		}
		PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
		if (pstlAdr == null)
		{
			return EMPTY_STRING;
		}
		return pstlAdr.getBldgNb();
	}

	@Override
	public String getInstructedReimbursementAgentNameAndAddressPstlAdrStreetName()
	{
		FinancialInstitutionIdentification5Choice finInstId = getInstructedReimbursementAgent();
		if (finInstId == null)
		{
			return EMPTY_STRING;
		}
		FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
		if (cmbndId == null)
		{
			return EMPTY_STRING;
		}
		PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
		if (pstlAdr == null)
		{
			return EMPTY_STRING;
		}
		return pstlAdr.getStrtNm();
	}

	@Override
	public String getInstructedReimbursementAgentPrtryId()
	{
		FinancialInstitutionIdentification5Choice finInstId = getInstructedReimbursementAgent();
		if (finInstId == null)
		{
			return EMPTY_STRING;
		}
		// This is the proprietary id held directly on the choice, not the one inside the combined
		// identification read by getInstructedReimbursementAgentCmbndIdPrtryId.
		GenericIdentification3 prtryId = finInstId.getPrtryId();
		if (prtryId == null)
		{
			return EMPTY_STRING;
		}
		return prtryId.getId();
	}

	@Override
	public String getInstructedReimbursementAgentCmbndIdPrtryId()
	{
		FinancialInstitutionIdentification5Choice finInstId = getInstructedReimbursementAgent();
		if (finInstId == null)
		{
			return EMPTY_STRING;
		}
		FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
		if (cmbndId == null)
		{
			return EMPTY_STRING;
		}
		GenericIdentification3 prtryId = cmbndId.getPrtryId();
		if (prtryId == null)
		{
			return EMPTY_STRING;
		}
		return prtryId.getId();
	}

	/**
	 * Unlike getInstructedReimbursementAgent, this reads settlement info straight from the group
	 * header after validateForHeader(). getGroupHeader() is dereferenced without a null check, so
	 * validateForHeader() must run first and must not be reordered after it.
	 */
	private FinancialInstitutionIdentification5Choice getThirdReimbursementAgent() {
		validateForHeader();
		GroupHeader2 groupHeader = getGroupHeader();
		SettlementInformation1 settlementInformation = groupHeader.getSttlmInf();
		if (settlementInformation == null)
		{
			return null;
		}
		BranchAndFinancialInstitutionIdentification3 thrdRmbrsmntAgt = settlementInformation.getThrdRmbrsmntAgt();
		if (thrdRmbrsmntAgt == null)
		{
			return null;
		}
		FinancialInstitutionIdentification5Choice finInstId = thrdRmbrsmntAgt.getFinInstnId();
		if (finInstId == null)
		{
			return null;
		}
		return finInstId;
	}

	@Override
	public List<String> getThirdReimbursementAgentPstlAdrAddressLine()
	{
		List<String> address = new ArrayList<String>();

		FinancialInstitutionIdentification5Choice finInstId = getThirdReimbursementAgent();
		if (finInstId == null)
		{
			return address;
		}
		FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
		if (cmbndId == null)
		{
			return address;
		}
		PostalAddress1 postalAddress = cmbndId.getPstlAdr();
		if (postalAddress == null)
		{
			return address;
		}
		// Null address lines are dropped and order is kept, the same as for the instructed
		// reimbursement agent address.
		if (postalAddress.getAdrLineArray() != null)
		{
			for (int i=0;i<postalAddress.getAdrLineArray().length;i++)
			{
				if (postalAddress.getAdrLineArray(i) != null)
				{
					address.add(postalAddress.getAdrLineArray(i));
				}
			}
		}
		return address;
	}

	@Override
	public String getThirdReimbursementAgentClearingSystemMemberId()
	{
		FinancialInstitutionIdentification5Choice finInstId = getThirdReimbursementAgent();
		if (finInstId == null)
		{
			return EMPTY_STRING;
		}
		FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
		if (cmbndId == null)
		{
			return EMPTY_STRING;
		}
		ClearingSystemMemberIdentification3Choice clrSysMmb = cmbndId.getClrSysMmbId();
		if (clrSysMmb == null)
		{
			return EMPTY_STRING;
		}
		return clrSysMmb.getId();
	}

	@Override
	public String getThirdReimbursementAgentClearingSystemMemberPrtry()
	{
		FinancialInstitutionIdentification5Choice finInstId = getThirdReimbursementAgent();
		if (finInstId == null)
		{
			return EMPTY_STRING;
		}
		FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
		if (cmbndId == null)
		{
			return EMPTY_STRING;
		}
		ClearingSystemMemberIdentification3Choice clrSysMmb = cmbndId.getClrSysMmbId();
		if (clrSysMmb == null)
		{
			return EMPTY_STRING;
		}
		return clrSysMmb.getPrtry();
	}

	@Override
	public String getThirdReimbursementAgentCombinedIdNm()
	{
		FinancialInstitutionIdentification5Choice finInstId = getThirdReimbursementAgent();
		if (finInstId == null)
		{
			return EMPTY_STRING;
		}
		FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
		if (cmbndId == null)
		{
			return EMPTY_STRING;
		}
		return cmbndId.getNm();
	}

	@Override
	public String getThirdReimbursementAgentCmbndIdPrtryId()
	{
		FinancialInstitutionIdentification5Choice finInstId = getThirdReimbursementAgent();
		if (finInstId == null)
		{
			return EMPTY_STRING;
		}
		FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
		if (cmbndId == null)
		{
			return EMPTY_STRING;
		}
		GenericIdentification3 prtryId = cmbndId.getPrtryId();
		if (prtryId == null)
		{
			return EMPTY_STRING;
		}
		return prtryId.getId();
	}

	@Override
	public String getThirdReimbursementAgentPstlAdrCountry()
	{
		FinancialInstitutionIdentification5Choice finInstId = getThirdReimbursementAgent();
		if (finInstId == null)
		{
			return EMPTY_STRING;
		}
		FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
		if (cmbndId == null)
		{
			return EMPTY_STRING;
		}
		PostalAddress1 postalAddress = cmbndId.getPstlAdr();
		if (postalAddress == null)
		{
			return EMPTY_STRING;
		}
		return postalAddress.getCtry();
	}

	@Override
	public String getThirdReimbursementAgentPstlAdrTownName()
	{
		FinancialInstitutionIdentification5Choice finInstId = getThirdReimbursementAgent();
		if (finInstId == null)
		{
			return EMPTY_STRING;
		}
		FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
		if (cmbndId == null)
		{
			return EMPTY_STRING;
		}
		PostalAddress1 postalAddress = cmbndId.getPstlAdr();
		if (postalAddress == null)
		{
			return EMPTY_STRING;
		}
		return postalAddress.getTwnNm();
	}

	@Override
	public String getThirdReimbursementAgentPstlAdrPostCode()
	{
		FinancialInstitutionIdentification5Choice finInstId = getThirdReimbursementAgent();
		if (finInstId == null)
		{
			return EMPTY_STRING;
		}
		FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
		if (cmbndId == null)
		{
			return EMPTY_STRING;
		}
		PostalAddress1 postalAddress = cmbndId.getPstlAdr();
		if (postalAddress == null)
		{
			return EMPTY_STRING;
		}
		return postalAddress.getPstCd();
	}

	@Override
	public String getThirdReimbursementAgentPstlAdrBuildingNumber()
	{
		FinancialInstitutionIdentification5Choice finInstId = getThirdReimbursementAgent();
		if (finInstId == null)
		{
			return EMPTY_STRING;
		}
		FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
		if (cmbndId == null)
		{
			return EMPTY_STRING;
		}
		PostalAddress1 postalAddress = cmbndId.getPstlAdr();
		if (postalAddress == null)
		{
			return EMPTY_STRING;
		}
		return postalAddress.getBldgNb();
	}

	@Override
	public String getThirdReimbursementAgentPstlAdrStreetName()
	{
		FinancialInstitutionIdentification5Choice finInstId = getThirdReimbursementAgent();
		if (finInstId == null)
		{
			return EMPTY_STRING;
		}
		FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
		if (cmbndId == null)
		{
			return EMPTY_STRING;
		}
		PostalAddress1 postalAddress = cmbndId.getPstlAdr();
		if (postalAddress == null)
		{
			return EMPTY_STRING;
		}
		return postalAddress.getStrtNm();
	}

	/**
	 * Same header path as getThirdReimbursementAgent: validateForHeader() must precede the
	 * unchecked getGroupHeader() dereference.
	 */
	private CashAccount7 getThirdReimbursementAgentAccount() {
		validateForHeader();
		GroupHeader2 groupHeader = getGroupHeader();
		SettlementInformation1 settlementInformation = groupHeader.getSttlmInf();
		if (settlementInformation == null)
		{
			return null;
		}
		CashAccount7 thrdRmbrsmntAgtAcct = settlementInformation.getThrdRmbrsmntAgtAcct();
		if (thrdRmbrsmntAgtAcct == null)
		{
			return null;
		}
		return thrdRmbrsmntAgtAcct;
	}

	@Override
	public boolean hasThirdReimbursementAgent()
	{
		// Must run before getGroupHeader() is dereferenced below, since the header is not
		// null-checked here.
		validateForHeader();
		GroupHeader2 groupHeader = getGroupHeader();
		SettlementInformation1 settlementInformation = groupHeader.getSttlmInf();
		if (settlementInformation == null)
		{
			return false;
		}
		// Only the presence of the agent element counts; a third agent with no FinInstnId still
		// yields true, while getThirdReimbursementAgent() would return null for it.
		BranchAndFinancialInstitutionIdentification3 thrdRmbrsmntAgt = settlementInformation.getThrdRmbrsmntAgt();
		if (thrdRmbrsmntAgt == null)
		{
			return false;
		}
		return true;
	}

	@Override
	public boolean hasThirdReimbursementAgentAccount()
	{
		CashAccount7 acct = getThirdReimbursementAgentAccount();
		if (acct == null)
		{
			return false;
		}
		return true;
	}

	@Override
	public String getThirdReimbursementAgentAccountIdPrtryAcctId()
	{
		CashAccount7 acct = getThirdReimbursementAgentAccount();
		if (acct == null)
		{
			return EMPTY_STRING;
		}
		AccountIdentification3Choice acctId = acct.getId();
		if (acctId == null)
		{
			return EMPTY_STRING;
		}
		SimpleIdentificationInformation2 prtryAcct = acctId.getPrtryAcct();
		if (prtryAcct == null)
		{
			return EMPTY_STRING;
		}
		return prtryAcct.getId();
	}

	@Override
	public String getThirdReimbursementAgentAccountIdIBAN()
	{
		CashAccount7 acct = getThirdReimbursementAgentAccount();
		if (acct == null)
		{
			return EMPTY_STRING;
		}
		AccountIdentification3Choice acctId = acct.getId();
		if (acctId == null)
		{
			return EMPTY_STRING;
		}
		return acctId.getIBAN();
	}

	@Override
	public String getThirdReimbursementAgentAccountIdBBAN()
	{
		CashAccount7 acct = getThirdReimbursementAgentAccount();
		if (acct == null)
		{
			return EMPTY_STRING;
		}
		AccountIdentification3Choice acctId = acct.getId();
		if (acctId == null)
		{
			return EMPTY_STRING;
		}
		return acctId.getBBAN();
	}

	@Override
	public String getThirdReimbursementAgentAccountIdUPIC()
	{
		CashAccount7 acct = getThirdReimbursementAgentAccount();
		if (acct == null)
		{
			return EMPTY_STRING;
		}
		AccountIdentification3Choice acctId = acct.getId();
		if (acctId == null)
		{
			return EMPTY_STRING;
		}
		return acctId.getUPIC();
	}

	/**
	 * Reads the BIC only from the combined identification; unlike
	 * getInstructedReimbursementAgentCombinedIdBIC there is no direct-BIC lookup, so a BIC given
	 * only at the top level of the choice yields EMPTY_STRING.
	 */
	@Override
	public String getThirdReimbursementAgentBIC()
	{
		FinancialInstitutionIdentification5Choice acct = getThirdReimbursementAgent();
		if (acct == null)
		{
			return EMPTY_STRING;
		}
		FinancialInstitutionIdentification3 cmbndId = acct.getCmbndId();
		if (cmbndId == null)
		{
			return EMPTY_STRING;
		}
		return cmbndId.getBIC();
	}

	@Override
	public String getCdtrOrgIdBei()
	{
		// The false argument is passed through to getCdtrOrgId as is; a null organisation id
		// yields EMPTY_STRING.
		OrganisationIdentification2 orgId = getCdtrOrgId(false);
		if (orgId == null)
		{
			return EMPTY_STRING;
		}
		return orgId.getBEI();
	}

	@Override
	public boolean hasRmtInfStrd()
	{
		// True only when the first transaction's remittance info holds at least one structured
		// entry; structured entries on later transactions are not considered.
		StructuredRemittanceInformation6 structuredRemittanceInformation6 = getRmtInfStrd();
		if (structuredRemittanceInformation6 != null)
		{
			return true;
		}
		return false;
	}
	
	// first structured remittance entry of the first transaction, or null
	private StructuredRemittanceInformation6 getRmtInfStrd() {
		CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();
		if ( txInfArray == null || txInfArray.length == 0)
		{
			return null;
		}
		// Only the first transaction is inspected; index 0 is safe because the empty array was
		// rejected above.
		RemittanceInformation1 rmtInf = txInfArray[0].getRmtInf();
		if (rmtInf == null)
		{
			return null;
		}
		StructuredRemittanceInformation6[] rmtInfArray = rmtInf.getStrdArray();
		if ( rmtInfArray == null || rmtInfArray.length == 0)
		{
			return null;
		}
		// Only the first structured entry is returned; later entries are ignored by every caller
		// in this class.
		return rmtInfArray[0];
	}
	

}
