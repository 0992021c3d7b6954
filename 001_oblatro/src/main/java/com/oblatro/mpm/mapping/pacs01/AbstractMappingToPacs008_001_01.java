/*
 * Builds a credit transfer message tree on demand: each protected getter walks from one of two
 * inherited roots, cdtTrfTxInf for the transaction or grpHdr for the group header, down to one
 * element and returns it, adding any missing element on the way. Nested getters first call the
 * getter for their parent, so one call to a deep accessor creates the whole chain above its leaf.
 * Since each step is a null test on the existing child, repeated calls return the same node rather
 * than adding siblings. Both roots are dereferenced without checks, so they must be set before any
 * getter runs. The two indexed getters instead depend on the current array contents.
 */
package com.oblatro.mpm.mapping.pacs01;

import org.apache.log4j.Logger;

import x01.x001.x008.isoStdIso20022TechXsdPacs.AccountIdentification3Choice;
import x01.x001.x008.isoStdIso20022TechXsdPacs.BranchAndFinancialInstitutionIdentification3;
import x01.x001.x008.isoStdIso20022TechXsdPacs.BranchData;
import x01.x001.x008.isoStdIso20022TechXsdPacs.CashAccount7;
import x01.x001.x008.isoStdIso20022TechXsdPacs.ClearingSystemMemberIdentification3Choice;
import x01.x001.x008.isoStdIso20022TechXsdPacs.CurrencyAndAmount;
import x01.x001.x008.isoStdIso20022TechXsdPacs.DateAndPlaceOfBirth;
import x01.x001.x008.isoStdIso20022TechXsdPacs.FinancialInstitutionIdentification3;
import x01.x001.x008.isoStdIso20022TechXsdPacs.FinancialInstitutionIdentification5Choice;
import x01.x001.x008.isoStdIso20022TechXsdPacs.InstructionForCreditorAgent1;
import x01.x001.x008.isoStdIso20022TechXsdPacs.LocalInstrument1Choice;
import x01.x001.x008.isoStdIso20022TechXsdPacs.OrganisationIdentification2;
import x01.x001.x008.isoStdIso20022TechXsdPacs.Party2Choice;
import x01.x001.x008.isoStdIso20022TechXsdPacs.PartyIdentification8;
import x01.x001.x008.isoStdIso20022TechXsdPacs.PaymentIdentification2;
import x01.x001.x008.isoStdIso20022TechXsdPacs.PaymentTypeInformation3;
import x01.x001.x008.isoStdIso20022TechXsdPacs.PersonIdentification3;
import x01.x001.x008.isoStdIso20022TechXsdPacs.PostalAddress1;
import x01.x001.x008.isoStdIso20022TechXsdPacs.Purpose1Choice;
import x01.x001.x008.isoStdIso20022TechXsdPacs.RemittanceInformation1;
import x01.x001.x008.isoStdIso20022TechXsdPacs.ServiceLevel2Choice;
import x01.x001.x008.isoStdIso20022TechXsdPacs.SettlementDateTimeIndication1;
import x01.x001.x008.isoStdIso20022TechXsdPacs.SettlementInformation1;
import x01.x001.x008.isoStdIso20022TechXsdPacs.SettlementTimeRequest1;
import x01.x001.x008.isoStdIso20022TechXsdPacs.SimpleIdentificationInformation2;

public class AbstractMappingToPacs008_001_01 extends AbstractMapping01
{
	static final public String _revision = "$Id: AbstractMappingToPacs008_001_01.java,v 1.2 2012-11-12 21:04:35 devuser Exp $";

	private static Logger logger = Logger.getLogger(AbstractMappingToPacs008_001_01.class.getName());

	// --------- //
	// ELEMENTS. //
	// --------- //

	// Each getter returns the existing element, creating it first when it is absent.
	protected PaymentIdentification2 getPmtId()
	{
		// Top-level transaction getters test cdtTrfTxInf directly, so a null cdtTrfTxInf ends in a
		// NullPointerException here. Any call, even one made only to read, leaves the element in
		// the tree, so an empty PmtId stays in the message once this runs.
		if (cdtTrfTxInf.getPmtId() == null)
			return cdtTrfTxInf.addNewPmtId();
		else
			return cdtTrfTxInf.getPmtId();
	}
	protected SettlementDateTimeIndication1 getSttlmTmIndctn()
	{
		if (cdtTrfTxInf.getSttlmTmIndctn() == null)
			return cdtTrfTxInf.addNewSttlmTmIndctn();
		else
			return cdtTrfTxInf.getSttlmTmIndctn();
	}
	protected SettlementTimeRequest1 getSttlmTmReq()
	{
		if (cdtTrfTxInf.getSttlmTmReq() == null)
			return cdtTrfTxInf.addNewSttlmTmReq();
		else
			return cdtTrfTxInf.getSttlmTmReq();
	}
	protected Purpose1Choice getPurp()
	{
		if (cdtTrfTxInf.getPurp() == null)
			return cdtTrfTxInf.addNewPurp();
		else
			return cdtTrfTxInf.getPurp();
	}
	/**
	 * IntrBkSttlmAmt and InstdAmt are both CurrencyAndAmount but separate children of cdtTrfTxInf;
	 * getting one never creates or touches the other.
	 */
	protected CurrencyAndAmount getIntrBkSttlmAmt()
	{
		if (cdtTrfTxInf.getIntrBkSttlmAmt() == null)
			return cdtTrfTxInf.addNewIntrBkSttlmAmt();
		else
			return cdtTrfTxInf.getIntrBkSttlmAmt();
	}
	protected CurrencyAndAmount getInstdAmt()
	{
		if (cdtTrfTxInf.getInstdAmt() == null)
			return cdtTrfTxInf.addNewInstdAmt();
		else
			return cdtTrfTxInf.getInstdAmt();
	}
	/**
	 * Unlike the other getters, this one never adds a ChrgsInf entry: the entry at arrayCount must
	 * already exist, and only its ChrgsPty child is created when missing. With two entries
	 * present, arrayCount 0 or 1 reaches an entry; a larger index passes getChrgsInfArray an index
	 * with no entry behind it.
	 */
	protected BranchAndFinancialInstitutionIdentification3 getChrgsInfArrayPty(int arrayCount)
	{
		BranchAndFinancialInstitutionIdentification3 chrgsInfArrayPty;

		// The same indexed entry is fetched again on the add branch, so the null read here and the
		// add below act on one ChrgsInf element.
		chrgsInfArrayPty = cdtTrfTxInf.getChrgsInfArray(arrayCount).getChrgsPty();
		if (chrgsInfArrayPty == null)
		{
			chrgsInfArrayPty = cdtTrfTxInf.getChrgsInfArray(arrayCount).addNewChrgsPty();
		}

		return chrgsInfArrayPty;

	}
	protected FinancialInstitutionIdentification5Choice getChrgsInfArrayPtyFinInstnId(int arrayCount)
	{
		FinancialInstitutionIdentification5Choice finInstn;

		// Going through getChrgsInfArrayPty first guarantees ChrgsPty exists, which the direct
		// getChrgsPty() chain on the add branch relies on; without it that chain could return null
		// before addNewFinInstnId is reached.
		finInstn = getChrgsInfArrayPty(arrayCount).getFinInstnId();
		if(finInstn == null)
		{
			finInstn = cdtTrfTxInf.getChrgsInfArray(arrayCount).getChrgsPty().addNewFinInstnId();
		}

		return finInstn;
	}
	protected CashAccount7 getDbtrAcct()
	{
		if (cdtTrfTxInf.getDbtrAcct() == null)
			return cdtTrfTxInf.addNewDbtrAcct();
		else
			return cdtTrfTxInf.getDbtrAcct();
	}
	/**
	 * Two levels: DbtrAcct and its Id are created as needed, in that order.
	 */
	protected AccountIdentification3Choice getDbtrAcctId()
	{
		// The condition calls getDbtrAcct() for its side effect as well as its value: it makes
		// sure DbtrAcct exists, so the cdtTrfTxInf.getDbtrAcct() chains on both branches cannot
		// return null. The nested getters below follow this same pattern, each leaning on its
		// parent getter before re-navigating from the root.
		if (getDbtrAcct().getId() == null)
			return cdtTrfTxInf.getDbtrAcct().addNewId();
		else
			return cdtTrfTxInf.getDbtrAcct().getId();
	}
	/**
	 * Three levels: getDbtrAcctId in turn calls getDbtrAcct, so on a transaction with no debtor
	 * account one call adds DbtrAcct, Id and PrtryAcct, in that order, and returns the new
	 * PrtryAcct.
	 */
	protected SimpleIdentificationInformation2 getDbtrAcctIdPrtryAcct()
	{
		if (getDbtrAcctId().getPrtryAcct() == null)
			return cdtTrfTxInf.getDbtrAcct().getId().addNewPrtryAcct();
		else
			return cdtTrfTxInf.getDbtrAcct().getId().getPrtryAcct();
	}
	/**
	 * Same three-level pattern as the debtor account, rooted at CdtrAcct; it shares no node with
	 * the debtor side, so filling one leaves the other absent.
	 */
	protected CashAccount7 getCdtrAcct()
	{
		if (cdtTrfTxInf.getCdtrAcct() == null)
			return cdtTrfTxInf.addNewCdtrAcct();
		else
			return cdtTrfTxInf.getCdtrAcct();
	}
	protected AccountIdentification3Choice getCdtrAcctId()
	{
		if (getCdtrAcct().getId() == null)
			return cdtTrfTxInf.getCdtrAcct().addNewId();
		else
			return cdtTrfTxInf.getCdtrAcct().getId();
	}
	protected SimpleIdentificationInformation2 getCdtrAcctIdPrtryAcct()
	{
		if (getCdtrAcctId().getPrtryAcct() == null)
			return cdtTrfTxInf.getCdtrAcct().getId().addNewPrtryAcct();
		else
			return cdtTrfTxInf.getCdtrAcct().getId().getPrtryAcct();
	}
	/**
	 * Account of the first intermediary agent; it is a direct child of cdtTrfTxInf, separate from
	 * the IntrmyAgt1 party node built by getIntrmyAgt1 further down.
	 */
	protected CashAccount7 getIntrmyAgt1Acct()
	{
		if (cdtTrfTxInf.getIntrmyAgt1Acct() == null)
			return cdtTrfTxInf.addNewIntrmyAgt1Acct();
		else
			return cdtTrfTxInf.getIntrmyAgt1Acct();
	}
	protected AccountIdentification3Choice getIntrmyAgt1AcctId()
	{
		if (getIntrmyAgt1Acct().getId() == null)
			return cdtTrfTxInf.getIntrmyAgt1Acct().addNewId();
		else
			return cdtTrfTxInf.getIntrmyAgt1Acct().getId();
	}
	protected SimpleIdentificationInformation2 getIntrmyAgt1AcctIdPrtryAcct()
	{
		if (getIntrmyAgt1AcctId().getPrtryAcct() == null)
			return cdtTrfTxInf.getIntrmyAgt1Acct().getId().addNewPrtryAcct();
		else
			return cdtTrfTxInf.getIntrmyAgt1Acct().getId().getPrtryAcct();
	}
	/**
	 * The debtor agent's account is its own CashAccount7 child of cdtTrfTxInf, distinct from the
	 * DbtrAgt identification node returned by getDbtrAgt.
	 */
	protected CashAccount7 getDbtrAgtAcct()
	{
		if (cdtTrfTxInf.getDbtrAgtAcct() == null)
			return cdtTrfTxInf.addNewDbtrAgtAcct();
		else
			return cdtTrfTxInf.getDbtrAgtAcct();
	}
	protected AccountIdentification3Choice getDbtrAgtAcctId()
	{
		if (getDbtrAgtAcct().getId() == null)
			return cdtTrfTxInf.getDbtrAgtAcct().addNewId();
		else
			return cdtTrfTxInf.getDbtrAgtAcct().getId();
	}
	protected SimpleIdentificationInformation2 getDbtrAgtAcctIdPrtryAcct()
	{
		if (getDbtrAgtAcctId().getPrtryAcct() == null)
			return cdtTrfTxInf.getDbtrAgtAcct().getId().addNewPrtryAcct();
		else
			return cdtTrfTxInf.getDbtrAgtAcct().getId().getPrtryAcct();
	}
	/**
	 * Creditor agent account, mirroring getDbtrAgtAcct on the creditor side.
	 */
	protected CashAccount7 getCdtrAgtAcct()
	{
		if (cdtTrfTxInf.getCdtrAgtAcct() == null)
			return cdtTrfTxInf.addNewCdtrAgtAcct();
		else
			return cdtTrfTxInf.getCdtrAgtAcct();
	}
	protected AccountIdentification3Choice getCdtrAgtAcctId()
	{
		if (getCdtrAgtAcct().getId() == null)
			return cdtTrfTxInf.getCdtrAgtAcct().addNewId();
		else
			return cdtTrfTxInf.getCdtrAgtAcct().getId();
	}
	protected SimpleIdentificationInformation2 getCdtrAgtAcctIdPrtryAcct()
	{
		if (getCdtrAgtAcctId().getPrtryAcct() == null)
			return cdtTrfTxInf.getCdtrAgtAcct().getId().addNewPrtryAcct();
		else
			return cdtTrfTxInf.getCdtrAgtAcct().getId().getPrtryAcct();
	}
	// Start of Dbtr_
	protected PartyIdentification8 getDbtr()
	{
		// Debtor party; getDbtrId, getDbtrPstlAdr and the identification getters below all hang
		// from the node returned here.
		if (cdtTrfTxInf.getDbtr() == null)
			return cdtTrfTxInf.addNewDbtr();
		else
			return cdtTrfTxInf.getDbtr();
	}
	protected Party2Choice getDbtrId()
	{
		if (getDbtr().getId() == null)
			return cdtTrfTxInf.getDbtr().addNewId();
		else
			return cdtTrfTxInf.getDbtr().getId();
	}
	/**
	 * OrgId and PrvtId are siblings under the same Id node; getDbtrIdOrgId and getDbtrIdPrvtId
	 * each create only their own branch, so calling both leaves both children in Id.
	 */
	protected OrganisationIdentification2 getDbtrIdOrgId()
	{
		if (getDbtrId().getOrgId() == null)
			return cdtTrfTxInf.getDbtr().getId().addNewOrgId();
		else
			return cdtTrfTxInf.getDbtr().getId().getOrgId();
	}
	/**
	 * The postal address hangs directly on Dbtr, not on its Id, so this only needs getDbtr to have
	 * run.
	 */
	protected PostalAddress1 getDbtrPstlAdr()
	{
		if (getDbtr().getPstlAdr() == null)
			return cdtTrfTxInf.getDbtr().addNewPstlAdr();
		else
			return cdtTrfTxInf.getDbtr().getPstlAdr();
	}
	protected PersonIdentification3 getDbtrIdPrvtId()
	{
		// PrvtId is held as an array, so the test is on its size rather than on null. With no
		// entries one is added and returned; otherwise entry 0 is returned, and any later entries
		// are never reached through this getter.
		if (getDbtrId().sizeOfPrvtIdArray() == 0)
		{
			PersonIdentification3 dbtrId = cdtTrfTxInf.getDbtr().getId().addNewPrvtId();
			return dbtrId;
		}
		else
		{
			return cdtTrfTxInf.getDbtr().getId().getPrvtIdArray(0);
		}
	}
	protected DateAndPlaceOfBirth getDbtrIdPrvtIdDtAndPlcOfBirth()
	{
		// getDbtrIdPrvtId guarantees at least one PrvtId, so the fixed index 0 on both branches is
		// in range; the birth details are therefore attached to the first private identification.
		if (getDbtrIdPrvtId().getDtAndPlcOfBirth() == null)
			return cdtTrfTxInf.getDbtr().getId().getPrvtIdArray(0).addNewDtAndPlcOfBirth();
		else
			return cdtTrfTxInf.getDbtr().getId().getPrvtIdArray(0).getDtAndPlcOfBirth();
	}
	// Start of Cdtr_
	protected PartyIdentification8 getCdtr()
	{
		// Creditor party, built the same way as the debtor party but under its own Cdtr node.
		if (cdtTrfTxInf.getCdtr() == null)
			return cdtTrfTxInf.addNewCdtr();
		else
			return cdtTrfTxInf.getCdtr();
	}
	protected Party2Choice getCdtrId()
	{
		if (getCdtr().getId() == null)
			return cdtTrfTxInf.getCdtr().addNewId();
		else
			return cdtTrfTxInf.getCdtr().getId();
	}
	protected OrganisationIdentification2 getCdtrIdOrgId()
	{
		if (getCdtrId().getOrgId() == null)
			return cdtTrfTxInf.getCdtr().getId().addNewOrgId();
		else
			return cdtTrfTxInf.getCdtr().getId().getOrgId();
	}
	protected PostalAddress1 getCdtrPstlAdr()
	{
		if (getCdtr().getPstlAdr() == null)
			return cdtTrfTxInf.getCdtr().addNewPstlAdr();
		else
			return cdtTrfTxInf.getCdtr().getPstlAdr();
	}
	protected PersonIdentification3 getCdtrIdPrvtId()
	{
		// Same size-based test as getDbtrIdPrvtId: an empty PrvtId array gets one entry, otherwise
		// entry 0 is used.
		if (getCdtrId().sizeOfPrvtIdArray() == 0)
		{
			PersonIdentification3 cdtrId = cdtTrfTxInf.getCdtr().getId().addNewPrvtId();
			return cdtrId;
		}
		else
		{
			return cdtTrfTxInf.getCdtr().getId().getPrvtIdArray(0);
		}
	}
	protected DateAndPlaceOfBirth getCdtrIdPrvtIdDtAndPlcOfBirth()
	{
		// Index 0 is in range because getCdtrIdPrvtId has just ensured the array is non-empty.
		if (getCdtrIdPrvtId().getDtAndPlcOfBirth() == null)
			return cdtTrfTxInf.getCdtr().getId().getPrvtIdArray(0).addNewDtAndPlcOfBirth();
		else
			return cdtTrfTxInf.getCdtr().getId().getPrvtIdArray(0).getDtAndPlcOfBirth();
	}
	// --- DbtrAgt --------------------------------------------------------- //
	protected BranchAndFinancialInstitutionIdentification3 getDbtrAgt()
	{
		// Debtor agent; BrnchId and FinInstnId are sibling children under this node.
		if (cdtTrfTxInf.getDbtrAgt() == null)
			return cdtTrfTxInf.addNewDbtrAgt();
		else
			return cdtTrfTxInf.getDbtrAgt();
	}
	/**
	 * Creating BrnchId does not create FinInstnId, and the reverse also holds.
	 */
	protected BranchData getDbtrAgtBrnchId()
	{
		if (getDbtrAgt().getBrnchId() == null)
			return cdtTrfTxInf.getDbtrAgt().addNewBrnchId();
		else
			return cdtTrfTxInf.getDbtrAgt().getBrnchId();
	}
	protected FinancialInstitutionIdentification5Choice getDbtrAgtFinInstnId()
	{
		if (getDbtrAgt().getFinInstnId() == null)
			return cdtTrfTxInf.getDbtrAgt().addNewFinInstnId();
		else
			return cdtTrfTxInf.getDbtrAgt().getFinInstnId();
	}
	/**
	 * CmbndId is placed under the FinInstnId choice node; the address and clearing-member getters
	 * below both go through it.
	 */
	protected FinancialInstitutionIdentification3 getDbtrAgtFinInstnIdCmbndId()
	{
		if (getDbtrAgtFinInstnId().getCmbndId() == null)
			return cdtTrfTxInf.getDbtrAgt().getFinInstnId().addNewCmbndId();
		else
			return cdtTrfTxInf.getDbtrAgt().getFinInstnId().getCmbndId();
	}
	/**
	 * The name leaves out CmbndId, but the address sits under it: one call on an empty transaction
	 * creates DbtrAgt, FinInstnId, CmbndId and PstlAdr.
	 */
	protected PostalAddress1 getDbtrAgtFinInstnIdPstlAdr()
	{
		if (getDbtrAgtFinInstnIdCmbndId().getPstlAdr() == null)
			return cdtTrfTxInf.getDbtrAgt().getFinInstnId().getCmbndId().addNewPstlAdr();
		else
			return cdtTrfTxInf.getDbtrAgt().getFinInstnId().getCmbndId().getPstlAdr();
	}
	/**
	 * ClrSysMmbId is a sibling of PstlAdr under the same CmbndId, so filling both adds two
	 * children to one CmbndId rather than two CmbndId nodes.
	 */
	protected ClearingSystemMemberIdentification3Choice getDbtrAgtFinInstnIdCmbndIdClrSysMmbId()
	{
		// This condition sets off three nested getters, giving four null tests per call, one per
		// level from DbtrAgt down to ClrSysMmbId.
		if (getDbtrAgtFinInstnIdCmbndId().getClrSysMmbId() == null)
			return cdtTrfTxInf.getDbtrAgt().getFinInstnId().getCmbndId().addNewClrSysMmbId();
		else
			return cdtTrfTxInf.getDbtrAgt().getFinInstnId().getCmbndId().getClrSysMmbId();
	}
	// --- CdtrAgt --------------------------------------------------------- //
	protected BranchAndFinancialInstitutionIdentification3 getCdtrAgt()
	{
		// Creditor agent, mirroring the DbtrAgt getters above level by level.
		if (cdtTrfTxInf.getCdtrAgt() == null)
			return cdtTrfTxInf.addNewCdtrAgt();
		else
			return cdtTrfTxInf.getCdtrAgt();
	}
	protected BranchData getCdtrAgtBrnchId()
	{
		if (getCdtrAgt().getBrnchId() == null)
			return cdtTrfTxInf.getCdtrAgt().addNewBrnchId();
		else
			return cdtTrfTxInf.getCdtrAgt().getBrnchId();
	}
	protected FinancialInstitutionIdentification5Choice getCdtrAgtFinInstnId()
	{
		if (getCdtrAgt().getFinInstnId() == null)
			return cdtTrfTxInf.getCdtrAgt().addNewFinInstnId();
		else
			return cdtTrfTxInf.getCdtrAgt().getFinInstnId();
	}
	protected FinancialInstitutionIdentification3 getCdtrAgtFinInstnIdCmbndId()
	{
		if (getCdtrAgtFinInstnId().getCmbndId() == null)
			return cdtTrfTxInf.getCdtrAgt().getFinInstnId().addNewCmbndId();
		else
			return cdtTrfTxInf.getCdtrAgt().getFinInstnId().getCmbndId();
	}
	protected PostalAddress1 getCdtrAgtFinInstnIdPstlAdr()
	{
		// As on the debtor side, the address is reached through FinInstnId and CmbndId, so both
		// are created first when missing.
		if (getCdtrAgtFinInstnIdCmbndId().getPstlAdr() == null)
			return cdtTrfTxInf.getCdtrAgt().getFinInstnId().getCmbndId().addNewPstlAdr();
		else
			return cdtTrfTxInf.getCdtrAgt().getFinInstnId().getCmbndId().getPstlAdr();
	}
	protected ClearingSystemMemberIdentification3Choice getCdtrAgtFinInstnIdCmbndIdClrSysMmbId()
	{
		if (getCdtrAgtFinInstnIdCmbndId().getClrSysMmbId() == null)
			return cdtTrfTxInf.getCdtrAgt().getFinInstnId().getCmbndId().addNewClrSysMmbId();
		else
			return cdtTrfTxInf.getCdtrAgt().getFinInstnId().getCmbndId().getClrSysMmbId();
	}
	// --- PrvsInstgAgt ---------------------------------------------------- //
	protected BranchAndFinancialInstitutionIdentification3 getPrvsInstgAgt()
	{
		// In this class only the FinInstnId and CmbndId levels have getters for the previous
		// instructing agent; it has no branch, address or clearing-member accessor here.
		if (cdtTrfTxInf.getPrvsInstgAgt() == null)
			return cdtTrfTxInf.addNewPrvsInstgAgt();
		else
			return cdtTrfTxInf.getPrvsInstgAgt();
	}
	protected FinancialInstitutionIdentification5Choice getPrvsInstgAgtFinInstnId()
	{
		if (getPrvsInstgAgt().getFinInstnId() == null)
			return cdtTrfTxInf.getPrvsInstgAgt().addNewFinInstnId();
		else
			return cdtTrfTxInf.getPrvsInstgAgt().getFinInstnId();
	}
	protected FinancialInstitutionIdentification3 getPrvsInstgAgtFinInstnIdCmbndId()
	{
		if (getPrvsInstgAgtFinInstnId().getCmbndId() == null)
			return cdtTrfTxInf.getPrvsInstgAgt().getFinInstnId().addNewCmbndId();
		else
			return cdtTrfTxInf.getPrvsInstgAgt().getFinInstnId().getCmbndId();
	}
	// --- IntrmyAgt1 ---------------------------------------------------- //
	protected BranchAndFinancialInstitutionIdentification3 getIntrmyAgt1()
	{
		// First intermediary agent; its BrnchId, FinInstnId, CmbndId, address and clearing-member
		// getters follow the same layout as DbtrAgt.
		if (cdtTrfTxInf.getIntrmyAgt1() == null)
			return cdtTrfTxInf.addNewIntrmyAgt1();
		else
			return cdtTrfTxInf.getIntrmyAgt1();
	}
	protected BranchData getIntrmyAgt1BrnchId()
	{
		if (getIntrmyAgt1().getBrnchId() == null)
			return cdtTrfTxInf.getIntrmyAgt1().addNewBrnchId();
		else
			return cdtTrfTxInf.getIntrmyAgt1().getBrnchId();
	}
	protected FinancialInstitutionIdentification5Choice getIntrmyAgt1FinInstnId()
	{
		if (getIntrmyAgt1().getFinInstnId() == null)
			return cdtTrfTxInf.getIntrmyAgt1().addNewFinInstnId();
		else
			return cdtTrfTxInf.getIntrmyAgt1().getFinInstnId();
	}
	protected FinancialInstitutionIdentification3 getIntrmyAgt1FinInstnIdCmbndId()
	{
		if (getIntrmyAgt1FinInstnId().getCmbndId() == null)
			return cdtTrfTxInf.getIntrmyAgt1().getFinInstnId().addNewCmbndId();
		else
			return cdtTrfTxInf.getIntrmyAgt1().getFinInstnId().getCmbndId();
	}
	protected PostalAddress1 getIntrmyAgt1FinInstnIdPstlAdr()
	{
		// Address under IntrmyAgt1, FinInstnId and CmbndId; every missing level is added in that
		// order before the address.
		if (getIntrmyAgt1FinInstnIdCmbndId().getPstlAdr() == null)
			return cdtTrfTxInf.getIntrmyAgt1().getFinInstnId().getCmbndId().addNewPstlAdr();
		else
			return cdtTrfTxInf.getIntrmyAgt1().getFinInstnId().getCmbndId().getPstlAdr();
	}
	protected ClearingSystemMemberIdentification3Choice getIntrmyAgt1FinInstnIdCmbndIdClrSysMmbId()
	{
		if (getIntrmyAgt1FinInstnIdCmbndId().getClrSysMmbId() == null)
			return cdtTrfTxInf.getIntrmyAgt1().getFinInstnId().getCmbndId().addNewClrSysMmbId();
		else
			return cdtTrfTxInf.getIntrmyAgt1().getFinInstnId().getCmbndId().getClrSysMmbId();
	}
	// --- PmtTpInf -------------------------------------------------- //
	protected PaymentTypeInformation3 getPmtTpInf()
	{
		// Payment type information; SvcLvl and LclInstrm below are independent siblings under it.
		if (cdtTrfTxInf.getPmtTpInf() == null)
			return cdtTrfTxInf.addNewPmtTpInf();
		else
			return cdtTrfTxInf.getPmtTpInf();
	}
	protected ServiceLevel2Choice getPmtTpInfSvcLvl()
	{
		if (getPmtTpInf().getSvcLvl() == null)
			return cdtTrfTxInf.getPmtTpInf().addNewSvcLvl();
		else
			return cdtTrfTxInf.getPmtTpInf().getSvcLvl();
	}
	protected LocalInstrument1Choice getPmtTpInfLclInstrm()
	{
		if (getPmtTpInf().getLclInstrm() == null)
			return cdtTrfTxInf.getPmtTpInf().addNewLclInstrm();
		else
			return cdtTrfTxInf.getPmtTpInf().getLclInstrm();
	}
	// --- RmtInf ---------------------------------------------------- //
	protected RemittanceInformation1 getRmtInf()
	{
		// Remittance information has a single level here; the caller fills its content directly.
		if (cdtTrfTxInf.getRmtInf() == null)
			return cdtTrfTxInf.addNewRmtInf();
		else
			return cdtTrfTxInf.getRmtInf();
	}
	/**
	 * Appends at most one entry per call when instrCrdtAgt is past the end, and the new entry
	 * lands at the current length, not at the requested index. With two entries, index 2 appends
	 * the third entry; index 5 also appends just one entry, at position 2. Calling with 0, 1, 2 in
	 * turn builds the array in order, and an index below the length returns the existing entry.
	 */
	protected InstructionForCreditorAgent1 getInstrForCdtrAgtArray(int instrCrdtAgt)
	{
		if (cdtTrfTxInf.getInstrForCdtrAgtArray().length <= instrCrdtAgt)
			return cdtTrfTxInf.addNewInstrForCdtrAgt();
		else
			return cdtTrfTxInf.getInstrForCdtrAgtArray(instrCrdtAgt);
	}	
	// --- SttlmInf -------------------------------------------------- //
	protected SettlementInformation1 getSttlmInf()
	{
		// Settlement getters start from grpHdr rather than cdtTrfTxInf, so grpHdr must be non-null
		// before any of them runs, and they never touch the transaction node.
		if (grpHdr.getSttlmInf() == null)
			return grpHdr.addNewSttlmInf();
		else
			return grpHdr.getSttlmInf();
	}
	/**
	 * SttlmInf holds four sibling accounts: instructing, instructed and third reimbursement agent
	 * accounts, plus the settlement account; each getter creates only its own.
	 */
	protected CashAccount7 getSttlmInfInstgRmbrsmntAgtAcct()
	{
		if (getSttlmInf().getInstgRmbrsmntAgtAcct() == null)
			return grpHdr.getSttlmInf().addNewInstgRmbrsmntAgtAcct();
		else
			return grpHdr.getSttlmInf().getInstgRmbrsmntAgtAcct();
	}
	protected AccountIdentification3Choice getSttlmInfInstgRmbrsmntAgtAcctId()
	{
		if (getSttlmInfInstgRmbrsmntAgtAcct().getId() == null)
			return grpHdr.getSttlmInf().getInstgRmbrsmntAgtAcct().addNewId();
		else
			return grpHdr.getSttlmInf().getInstgRmbrsmntAgtAcct().getId();
	}
	/**
	 * Four levels deep: on a header with no SttlmInf, one call adds SttlmInf,
	 * InstgRmbrsmntAgtAcct, Id and PrtryAcct and returns the last.
	 */
	protected SimpleIdentificationInformation2 getSttlmInfInstgRmbrsmntAgtAcctIdPrtryAcct()
	{
		if (getSttlmInfInstgRmbrsmntAgtAcctId().getPrtryAcct() == null)
			return grpHdr.getSttlmInf().getInstgRmbrsmntAgtAcct().getId().addNewPrtryAcct();
		else
			return grpHdr.getSttlmInf().getInstgRmbrsmntAgtAcct().getId().getPrtryAcct();
	}
	protected CashAccount7 getSttlmInfInstdRmbrsmntAgtAcct()
	{
		if (getSttlmInf().getInstdRmbrsmntAgtAcct() == null)
			return grpHdr.getSttlmInf().addNewInstdRmbrsmntAgtAcct();
		else
			return grpHdr.getSttlmInf().getInstdRmbrsmntAgtAcct();
	}
	protected AccountIdentification3Choice getSttlmInfInstdRmbrsmntAgtAcctId()
	{
		if (getSttlmInfInstdRmbrsmntAgtAcct().getId() == null)
			return grpHdr.getSttlmInf().getInstdRmbrsmntAgtAcct().addNewId();
		else
			return grpHdr.getSttlmInf().getInstdRmbrsmntAgtAcct().getId();
	}
	/**
	 * Same four-level chain as the instructing side, through InstdRmbrsmntAgtAcct instead.
	 */
	protected SimpleIdentificationInformation2 getSttlmInfInstdRmbrsmntAgtAcctIdPrtryAcct()
	{
		if (getSttlmInfInstdRmbrsmntAgtAcctId().getPrtryAcct() == null)
			return grpHdr.getSttlmInf().getInstdRmbrsmntAgtAcct().getId().addNewPrtryAcct();
		else
			return grpHdr.getSttlmInf().getInstdRmbrsmntAgtAcct().getId().getPrtryAcct();
	}
	protected CashAccount7 getSttlmInfThrdRmbrsmntAgtAcct()
	{
		if (getSttlmInf().getThrdRmbrsmntAgtAcct() == null)
			return grpHdr.getSttlmInf().addNewThrdRmbrsmntAgtAcct();
		else
			return grpHdr.getSttlmInf().getThrdRmbrsmntAgtAcct();
	}
	protected AccountIdentification3Choice getSttlmInfThrdRmbrsmntAgtAcctId()
	{
		if (getSttlmInfThrdRmbrsmntAgtAcct().getId() == null)
			return grpHdr.getSttlmInf().getThrdRmbrsmntAgtAcct().addNewId();
		else
			return grpHdr.getSttlmInf().getThrdRmbrsmntAgtAcct().getId();
	}
	/**
	 * Third reimbursement agent account chain; a separate node from the instructing and instructed
	 * ones.
	 */
	protected SimpleIdentificationInformation2 getSttlmInfThrdRmbrsmntAgtAcctIdPrtryAcct()
	{
		if (getSttlmInfThrdRmbrsmntAgtAcctId().getPrtryAcct() == null)
			return grpHdr.getSttlmInf().getThrdRmbrsmntAgtAcct().getId().addNewPrtryAcct();
		else
			return grpHdr.getSttlmInf().getThrdRmbrsmntAgtAcct().getId().getPrtryAcct();
	}
	protected CashAccount7 getSttlmInfSttlmAcct()
	{
		if (getSttlmInf().getSttlmAcct() == null)
			return grpHdr.getSttlmInf().addNewSttlmAcct();
		else
			return grpHdr.getSttlmInf().getSttlmAcct();
	}
	protected AccountIdentification3Choice getSttlmInfSttlmAcctId()
	{
		if (getSttlmInfSttlmAcct().getId() == null)
			return grpHdr.getSttlmInf().getSttlmAcct().addNewId();
		else
			return grpHdr.getSttlmInf().getSttlmAcct().getId();
	}
	/**
	 * Settlement account chain: SttlmInf, SttlmAcct, Id, PrtryAcct.
	 */
	protected SimpleIdentificationInformation2 getSttlmInfSttlmAcctIdPrtryAcct()
	{
		if (getSttlmInfSttlmAcctId().getPrtryAcct() == null)
			return grpHdr.getSttlmInf().getSttlmAcct().getId().addNewPrtryAcct();
		else
			return grpHdr.getSttlmInf().getSttlmAcct().getId().getPrtryAcct();
	}	
	// --- SttlmInfInstgRmbrsmntAgt ---------------------------------------------------- //
	protected BranchAndFinancialInstitutionIdentification3 getSttlmInfInstgRmbrsmntAgt()
	{
		// The reimbursement agent itself is a different SttlmInf child from its account above, so
		// building one leaves the other absent.
		if (getSttlmInf().getInstgRmbrsmntAgt() == null)
			return grpHdr.getSttlmInf().addNewInstgRmbrsmntAgt();
		else
			return grpHdr.getSttlmInf().getInstgRmbrsmntAgt();
	}
	protected BranchData getSttlmInfInstgRmbrsmntAgtBrnchId()
	{
		// BrnchId and FinInstnId sit side by side under the agent; this getter creates only
		// BrnchId.
		if (getSttlmInfInstgRmbrsmntAgt().getBrnchId() == null)
			return grpHdr.getSttlmInf().getInstgRmbrsmntAgt().addNewBrnchId();
		else
			return grpHdr.getSttlmInf().getInstgRmbrsmntAgt().getBrnchId();
	}
	protected FinancialInstitutionIdentification5Choice getSttlmInfInstgRmbrsmntAgtFinInstnId()
	{
		if (getSttlmInfInstgRmbrsmntAgt().getFinInstnId() == null)
			return grpHdr.getSttlmInf().getInstgRmbrsmntAgt().addNewFinInstnId();
		else
			return grpHdr.getSttlmInf().getInstgRmbrsmntAgt().getFinInstnId();
	}
	protected FinancialInstitutionIdentification3 getSttlmInfInstgRmbrsmntAgtFinInstnIdCmbndId()
	{
		if (getSttlmInfInstgRmbrsmntAgtFinInstnId().getCmbndId() == null)
			return grpHdr.getSttlmInf().getInstgRmbrsmntAgt().getFinInstnId().addNewCmbndId();
		else
			return grpHdr.getSttlmInf().getInstgRmbrsmntAgt().getFinInstnId().getCmbndId();
	}
	protected PostalAddress1 getSttlmInfInstgRmbrsmntAgtFinInstnIdPstlAdr()
	{
		if (getSttlmInfInstgRmbrsmntAgtFinInstnIdCmbndId().getPstlAdr() == null)
			return grpHdr.getSttlmInf().getInstgRmbrsmntAgt().getFinInstnId().getCmbndId().addNewPstlAdr();
		else
			return grpHdr.getSttlmInf().getInstgRmbrsmntAgt().getFinInstnId().getCmbndId().getPstlAdr();
	}
	/**
	 * Five levels: SttlmInf, InstgRmbrsmntAgt, FinInstnId, CmbndId, ClrSysMmbId, each created in
	 * that order when missing.
	 */
	protected ClearingSystemMemberIdentification3Choice getSttlmInfInstgRmbrsmntAgtFinInstnIdCmbndIdClrSysMmbId()
	{
		if (getSttlmInfInstgRmbrsmntAgtFinInstnIdCmbndId().getClrSysMmbId() == null)
			return grpHdr.getSttlmInf().getInstgRmbrsmntAgt().getFinInstnId().getCmbndId().addNewClrSysMmbId();
		else
			return grpHdr.getSttlmInf().getInstgRmbrsmntAgt().getFinInstnId().getCmbndId().getClrSysMmbId();
	}
	// --- SttlmInfInstdRmbrsmntAgt ---------------------------------------------------- //
	protected BranchAndFinancialInstitutionIdentification3 getSttlmInfInstdRmbrsmntAgt()
	{
		// Instructed reimbursement agent, with the same sub-getters as the instructing one.
		if (getSttlmInf().getInstdRmbrsmntAgt() == null)
			return grpHdr.getSttlmInf().addNewInstdRmbrsmntAgt();
		else
			return grpHdr.getSttlmInf().getInstdRmbrsmntAgt();
	}
	protected BranchData getSttlmInfInstdRmbrsmntAgtBrnchId()
	{
		if (getSttlmInfInstdRmbrsmntAgt().getBrnchId() == null)
			return grpHdr.getSttlmInf().getInstdRmbrsmntAgt().addNewBrnchId();
		else
			return grpHdr.getSttlmInf().getInstdRmbrsmntAgt().getBrnchId();
	}
	protected FinancialInstitutionIdentification5Choice getSttlmInfInstdRmbrsmntAgtFinInstnId()
	{
		if (getSttlmInfInstdRmbrsmntAgt().getFinInstnId() == null)
			return grpHdr.getSttlmInf().getInstdRmbrsmntAgt().addNewFinInstnId();
		else
			return grpHdr.getSttlmInf().getInstdRmbrsmntAgt().getFinInstnId();
	}
	protected FinancialInstitutionIdentification3 getSttlmInfInstdRmbrsmntAgtFinInstnIdCmbndId()
	{
		if (getSttlmInfInstdRmbrsmntAgtFinInstnId().getCmbndId() == null)
			return grpHdr.getSttlmInf().getInstdRmbrsmntAgt().getFinInstnId().addNewCmbndId();
		else
			return grpHdr.getSttlmInf().getInstdRmbrsmntAgt().getFinInstnId().getCmbndId();
	}
	protected PostalAddress1 getSttlmInfInstdRmbrsmntAgtFinInstnIdPstlAdr()
	{
		if (getSttlmInfInstdRmbrsmntAgtFinInstnIdCmbndId().getPstlAdr() == null)
			return grpHdr.getSttlmInf().getInstdRmbrsmntAgt().getFinInstnId().getCmbndId().addNewPstlAdr();
		else
			return grpHdr.getSttlmInf().getInstdRmbrsmntAgt().getFinInstnId().getCmbndId().getPstlAdr();
	}
	protected ClearingSystemMemberIdentification3Choice getSttlmInfInstdRmbrsmntAgtFinInstnIdCmbndIdClrSysMmbId()
	{
		if (getSttlmInfInstdRmbrsmntAgtFinInstnIdCmbndId().getClrSysMmbId() == null)
			return grpHdr.getSttlmInf().getInstdRmbrsmntAgt().getFinInstnId().getCmbndId().addNewClrSysMmbId();
		else
			return grpHdr.getSttlmInf().getInstdRmbrsmntAgt().getFinInstnId().getCmbndId().getClrSysMmbId();
	}
	// --- SttlmInfThrdRmbrsmntAgt ---------------------------------------------------- //
	protected BranchAndFinancialInstitutionIdentification3 getSttlmInfThrdRmbrsmntAgt()
	{
		// Third reimbursement agent, again with branch, institution, combined identification,
		// address and clearing-member levels.
		if (getSttlmInf().getThrdRmbrsmntAgt() == null)
			return grpHdr.getSttlmInf().addNewThrdRmbrsmntAgt();
		else
			return grpHdr.getSttlmInf().getThrdRmbrsmntAgt();
	}
	protected BranchData getSttlmInfThrdRmbrsmntAgtBrnchId()
	{
		if (getSttlmInfThrdRmbrsmntAgt().getBrnchId() == null)
			return grpHdr.getSttlmInf().getThrdRmbrsmntAgt().addNewBrnchId();
		else
			return grpHdr.getSttlmInf().getThrdRmbrsmntAgt().getBrnchId();
	}
	protected FinancialInstitutionIdentification5Choice getSttlmInfThrdRmbrsmntAgtFinInstnId()
	{
		if (getSttlmInfThrdRmbrsmntAgt().getFinInstnId() == null)
			return grpHdr.getSttlmInf().getThrdRmbrsmntAgt().addNewFinInstnId();
		else
			return grpHdr.getSttlmInf().getThrdRmbrsmntAgt().getFinInstnId();
	}
	protected FinancialInstitutionIdentification3 getSttlmInfThrdRmbrsmntAgtFinInstnIdCmbndId()
	{
		if (getSttlmInfThrdRmbrsmntAgtFinInstnId().getCmbndId() == null)
			return grpHdr.getSttlmInf().getThrdRmbrsmntAgt().getFinInstnId().addNewCmbndId();
		else
			return grpHdr.getSttlmInf().getThrdRmbrsmntAgt().getFinInstnId().getCmbndId();
	}
	protected PostalAddress1 getSttlmInfThrdRmbrsmntAgtFinInstnIdPstlAdr()
	{
		if (getSttlmInfThrdRmbrsmntAgtFinInstnIdCmbndId().getPstlAdr() == null)
			return grpHdr.getSttlmInf().getThrdRmbrsmntAgt().getFinInstnId().getCmbndId().addNewPstlAdr();
		else
			return grpHdr.getSttlmInf().getThrdRmbrsmntAgt().getFinInstnId().getCmbndId().getPstlAdr();
	}
	protected ClearingSystemMemberIdentification3Choice getSttlmInfThrdRmbrsmntAgtFinInstnIdCmbndIdClrSysMmbId()
	{
		if (getSttlmInfThrdRmbrsmntAgtFinInstnIdCmbndId().getClrSysMmbId() == null)
			return grpHdr.getSttlmInf().getThrdRmbrsmntAgt().getFinInstnId().getCmbndId().addNewClrSysMmbId();
		else
			return grpHdr.getSttlmInf().getThrdRmbrsmntAgt().getFinInstnId().getCmbndId().getClrSysMmbId();
	}
	// --- GrpHdrInstdAgt -------------------------------------------------------------- //
	protected BranchAndFinancialInstitutionIdentification3 getGrpHdrInstdAgt()
	{
		// Instructed agent at group-header level; a separate node from the transaction-level
		// InstdAgt returned by getInstdAgt, so filling one never fills the other.
		if (grpHdr.getInstdAgt() == null)
			return grpHdr.addNewInstdAgt();
		else
			return grpHdr.getInstdAgt();
	}
	protected FinancialInstitutionIdentification5Choice getGrpHdrInstdAgtFinInstnId()
	{
		if (getGrpHdrInstdAgt().getFinInstnId() == null)
			return grpHdr.getInstdAgt().addNewFinInstnId();
		else
			return grpHdr.getInstdAgt().getFinInstnId();
	}
	protected FinancialInstitutionIdentification3 getGrpHdrInstdAgtFinInstnIdCmbndId()
	{
		// Chain GrpHdr InstdAgt, FinInstnId, CmbndId, created top-down as needed.
		if (getGrpHdrInstdAgtFinInstnId().getCmbndId() == null)
			return grpHdr.getInstdAgt().getFinInstnId().addNewCmbndId();
		else
			return grpHdr.getInstdAgt().getFinInstnId().getCmbndId();
	}
	// --- InstdAgt -------------------------------------------------------------- //
	protected BranchAndFinancialInstitutionIdentification3 getInstdAgt()
	{
		// Instructed agent on cdtTrfTxInf, the transaction-level counterpart of getGrpHdrInstdAgt.
		if (cdtTrfTxInf.getInstdAgt() == null)
			return cdtTrfTxInf.addNewInstdAgt();
		else
			return cdtTrfTxInf.getInstdAgt();
	}
	protected FinancialInstitutionIdentification5Choice getInstdAgtFinInstnId()
	{
		if (getInstdAgt().getFinInstnId() == null)
			return cdtTrfTxInf.getInstdAgt().addNewFinInstnId();
		else
			return cdtTrfTxInf.getInstdAgt().getFinInstnId();
	}
	protected FinancialInstitutionIdentification3 getInstdAgtFinInstnIdCmbndId()
	{
		if (getInstdAgtFinInstnId().getCmbndId() == null)
			return cdtTrfTxInf.getInstdAgt().getFinInstnId().addNewCmbndId();
		else
			return cdtTrfTxInf.getInstdAgt().getFinInstnId().getCmbndId();
	}
	/**
	 * Instructing agent on grpHdr; the transaction-level instructing agent is built by getInstgAgt
	 * instead.
	 */
	protected BranchAndFinancialInstitutionIdentification3 getGprHdrInstgAgt()
	{
		if (grpHdr.getInstgAgt() == null)
			return grpHdr.addNewInstgAgt();
		else
			return grpHdr.getInstgAgt();
	}
	protected FinancialInstitutionIdentification5Choice getGprHdrInstgAgtFinInstnId()
	{
		if (getGprHdrInstgAgt().getFinInstnId() == null)
			return grpHdr.getInstgAgt().addNewFinInstnId();
		else
			return grpHdr.getInstgAgt().getFinInstnId();
	}
	protected FinancialInstitutionIdentification3 getGprHdrInstgAgtFinInstnIdCmbndId()
	{
		// The parent call in this condition ensures InstgAgt and FinInstnId exist under grpHdr
		// before CmbndId is looked up.
		if (getGprHdrInstgAgtFinInstnId().getCmbndId() == null)
			return grpHdr.getInstgAgt().getFinInstnId().addNewCmbndId();
		else
			return grpHdr.getInstgAgt().getFinInstnId().getCmbndId();
	}
	// --- InstgAgt -------------------------------------------------------------- //
	protected BranchAndFinancialInstitutionIdentification3 getInstgAgt()
	{
		// Instructing agent on cdtTrfTxInf, independent of the group-header node from
		// getGprHdrInstgAgt.
		if (cdtTrfTxInf.getInstgAgt() == null)
			return cdtTrfTxInf.addNewInstgAgt();
		else
			return cdtTrfTxInf.getInstgAgt();
	}
	protected FinancialInstitutionIdentification5Choice getInstgAgtFinInstnId()
	{
		if (getInstgAgt().getFinInstnId() == null)
			return cdtTrfTxInf.getInstgAgt().addNewFinInstnId();
		else
			return cdtTrfTxInf.getInstgAgt().getFinInstnId();
	}
	protected FinancialInstitutionIdentification3 getInstgAgtFinInstnIdCmbndId()
	{
		// Three-level chain InstgAgt, FinInstnId, CmbndId under the transaction, each added when
		// absent.
		if (getInstgAgtFinInstnId().getCmbndId() == null)
			return cdtTrfTxInf.getInstgAgt().getFinInstnId().addNewCmbndId();
		else
			return cdtTrfTxInf.getInstgAgt().getFinInstnId().getCmbndId();
	}
}
