/*
 * Builds a credit-transfer message tree on demand. Each method returns one element under either
 * the transaction record cdtTrfTxInf or the group header grpHdr, and adds that element with the
 * matching addNew call when it is still absent, so subclasses can write deep fields without null
 * checks. Deeper getters call the getter one level up inside their null test, which creates each
 * missing ancestor, outermost first, before the child is read or added. Both roots come from
 * AbstractMapping01 and must be set before any method here runs. Even a plain read creates the
 * element, so callers should use a getter only when they have a value to store.
 */
package com.oblatro.mpm.mapping.swift;

import org.apache.log4j.Logger;

import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.AccountIdentification3Choice;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.BranchAndFinancialInstitutionIdentification3;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.BranchData;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.CashAccount7;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.ClearingSystemMemberIdentification3Choice;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.CurrencyAndAmount;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.DateAndPlaceOfBirth;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.FinancialInstitutionIdentification3;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.FinancialInstitutionIdentification5Choice;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.InstructionForCreditorAgent1;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.LocalInstrument1Choice;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.OrganisationIdentification2;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.Party2Choice;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.PartyIdentification8;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.PaymentIdentification2;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.PaymentTypeInformation3;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.PersonIdentification3;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.PostalAddress1;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.Purpose1Choice;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.RemittanceInformation1;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.ServiceLevel2Choice;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.SettlementDateTimeIndication1;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.SettlementInformation1;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.SettlementTimeRequest1;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.SimpleIdentificationInformation2;

/**
 * Base for mappings that fill this message type. Apart from the logger it keeps no state of its
 * own; every method works on the inherited cdtTrfTxInf and grpHdr objects, which it dereferences
 * without a null check.
 */
public class AbstractMappingToPacs008_001_01 extends AbstractMapping01 {

	private static Logger logger = Logger.getLogger(AbstractMappingToPacs008_001_01.class.getName());
	
	/**
	 * Adds the payment identification block on the first call. Later calls return that same
	 * element, so writing a field twice overwrites it rather than adding a second block.
	 */
	protected PaymentIdentification2 getPmtId() {
		if (this.cdtTrfTxInf.getPmtId() == null) {
			return this.cdtTrfTxInf.addNewPmtId();
		}
		return this.cdtTrfTxInf.getPmtId();
	}
	/**
	 * Single-level getter on the transaction: a null cdtTrfTxInf fails here before any element can
	 * be created.
	 */
	protected SettlementDateTimeIndication1 getSttlmTmIndctn() {
		if (this.cdtTrfTxInf.getSttlmTmIndctn() == null) {
			return this.cdtTrfTxInf.addNewSttlmTmIndctn();
		}
		return this.cdtTrfTxInf.getSttlmTmIndctn();
	}
	/**
	 * Works like the settlement time indication getter, but for the separate time request element;
	 * filling one never fills the other.
	 */
	protected SettlementTimeRequest1 getSttlmTmReq() {
		if (this.cdtTrfTxInf.getSttlmTmReq() == null) {
			return this.cdtTrfTxInf.addNewSttlmTmReq();
		}
		return this.cdtTrfTxInf.getSttlmTmReq();
	}
	/**
	 * The purpose element is a choice, so whichever branch the caller sets on the returned object
	 * decides its content.
	 */
	protected Purpose1Choice getPurp() {
		if (this.cdtTrfTxInf.getPurp() == null) {
			return this.cdtTrfTxInf.addNewPurp();
		}
		return this.cdtTrfTxInf.getPurp();
	}

	/**
	 * Gives the settlement amount of this one transaction, as opposed to the header total that
	 * getGrpTtlIntrBkSttlmAmt returns.
	 */
	protected CurrencyAndAmount getIntrBkSttlmAmt() {
		if (this.cdtTrfTxInf.getIntrBkSttlmAmt() == null) {
			return this.cdtTrfTxInf.addNewIntrBkSttlmAmt();
		}
		return this.cdtTrfTxInf.getIntrBkSttlmAmt();
	}
	/**
	 * The total lives on grpHdr rather than the transaction. Nothing here adds up transaction
	 * amounts, so the caller must supply the summed value itself, for example 150 for two
	 * transactions of 100 and 50.
	 */
	protected CurrencyAndAmount getGrpTtlIntrBkSttlmAmt() {
		if (this.grpHdr.getTtlIntrBkSttlmAmt() == null) {
			return this.grpHdr.addNewTtlIntrBkSttlmAmt();
		}
		return this.grpHdr.getTtlIntrBkSttlmAmt();
	}
	/**
	 * The instructed amount is a separate element from the interbank settlement amount, and
	 * setting one leaves the other untouched.
	 */
	protected CurrencyAndAmount getInstdAmt() {
		if (this.cdtTrfTxInf.getInstdAmt() == null) {
			return this.cdtTrfTxInf.addNewInstdAmt();
		}
		return this.cdtTrfTxInf.getInstdAmt();
	}
	/**
	 * Only the charges party is created here; the charges entry at arrayCount is never added. The
	 * caller must have created that entry beforehand, so arrayCount 0 needs at least one existing
	 * charges entry.
	 */
	protected BranchAndFinancialInstitutionIdentification3 getChrgsInfArrayPty(int arrayCount) {
		if (this.cdtTrfTxInf.getChrgsInfArray(arrayCount).getChrgsPty() == null) {
			return this.cdtTrfTxInf.getChrgsInfArray(arrayCount).addNewChrgsPty();
		}
		return this.cdtTrfTxInf.getChrgsInfArray(arrayCount).getChrgsPty();
	}
	/**
	 * The null test goes through getChrgsInfArrayPty, which ensures the party exists before the
	 * raw getChrgsPty() chain below dereferences it. Without that call, an absent party would make
	 * the chain throw a NullPointerException.
	 */
	protected FinancialInstitutionIdentification5Choice getChrgsInfArrayPtyFinInstnId(int arrayCount) {
		if (this.getChrgsInfArrayPty(arrayCount).getFinInstnId() == null) {
			return this.cdtTrfTxInf.getChrgsInfArray(arrayCount).getChrgsPty().addNewFinInstnId();
		}
		return this.cdtTrfTxInf.getChrgsInfArray(arrayCount).getChrgsPty().getFinInstnId();
	}

	/**
	 * Top of the debtor account chain used by getDbtrAcctId and getDbtrAcctIdPrtryAcct.
	 */
	protected CashAccount7 getDbtrAcct() {
		if (this.cdtTrfTxInf.getDbtrAcct() == null) {
			return this.cdtTrfTxInf.addNewDbtrAcct();
		}
		return this.cdtTrfTxInf.getDbtrAcct();
	}
	/**
	 * Calling getDbtrAcct() in the condition guarantees that the raw getDbtrAcct() in both return
	 * paths is non-null.
	 */
	protected AccountIdentification3Choice getDbtrAcctId() {
		if (this.getDbtrAcct().getId() == null) {
			return this.cdtTrfTxInf.getDbtrAcct().addNewId();
		}
		return this.cdtTrfTxInf.getDbtrAcct().getId();
	}
	/**
	 * Three-level path: account, then the Id choice, then the proprietary account. On an empty
	 * transaction a single call creates all three nodes in that order and returns the innermost
	 * one.
	 */
	protected SimpleIdentificationInformation2 getDbtrAcctIdPrtryAcct() {
		if (this.getDbtrAcctId().getPrtryAcct() == null) {
			return this.cdtTrfTxInf.getDbtrAcct().getId().addNewPrtryAcct();
		}
		return this.cdtTrfTxInf.getDbtrAcct().getId().getPrtryAcct();
	}

	/**
	 * Creditor-side copy of the debtor account chain, rooted at a different element of the same
	 * transaction.
	 */
	protected CashAccount7 getCdtrAcct() {
		if (this.cdtTrfTxInf.getCdtrAcct() == null) {
			return this.cdtTrfTxInf.addNewCdtrAcct();
		}
		return this.cdtTrfTxInf.getCdtrAcct();
	}
	protected AccountIdentification3Choice getCdtrAcctId() {
		if (this.getCdtrAcct().getId() == null) {
			return this.cdtTrfTxInf.getCdtrAcct().addNewId();
		}
		return this.cdtTrfTxInf.getCdtrAcct().getId();
	}
	/**
	 * For account ids, this file offers only the proprietary branch of the Id choice, so filling
	 * it commits the creditor account id to that form.
	 */
	protected SimpleIdentificationInformation2 getCdtrAcctIdPrtryAcct() {
		if (this.getCdtrAcctId().getPrtryAcct() == null) {
			return this.cdtTrfTxInf.getCdtrAcct().getId().addNewPrtryAcct();
		}
		return this.cdtTrfTxInf.getCdtrAcct().getId().getPrtryAcct();
	}

	/**
	 * The account of the first intermediary agent is its own element, separate from the agent
	 * returned by getIntrmyAgt1, so creating one does not create the other.
	 */
	protected CashAccount7 getIntrmyAgt1Acct() {
		if (this.cdtTrfTxInf.getIntrmyAgt1Acct() == null) {
			return this.cdtTrfTxInf.addNewIntrmyAgt1Acct();
		}
		return this.cdtTrfTxInf.getIntrmyAgt1Acct();
	}
	protected AccountIdentification3Choice getIntrmyAgt1AcctId() {
		if (this.getIntrmyAgt1Acct().getId() == null) {
			return this.cdtTrfTxInf.getIntrmyAgt1Acct().addNewId();
		}
		return this.cdtTrfTxInf.getIntrmyAgt1Acct().getId();
	}
	/**
	 * Uses the same nesting as the debtor account chain; getIntrmyAgt1AcctId runs first so the raw
	 * chain below cannot meet a null account or Id.
	 */
	protected SimpleIdentificationInformation2 getIntrmyAgt1AcctIdPrtryAcct() {
		if (this.getIntrmyAgt1AcctId().getPrtryAcct() == null) {
			return this.cdtTrfTxInf.getIntrmyAgt1Acct().getId().addNewPrtryAcct();
		}
		return this.cdtTrfTxInf.getIntrmyAgt1Acct().getId().getPrtryAcct();
	}

	/**
	 * Debtor agent account, a sibling of getDbtrAgt rather than a child of it.
	 */
	protected CashAccount7 getDbtrAgtAcct() {
		if (this.cdtTrfTxInf.getDbtrAgtAcct() == null) {
			return this.cdtTrfTxInf.addNewDbtrAgtAcct();
		}
		return this.cdtTrfTxInf.getDbtrAgtAcct();
	}
	protected AccountIdentification3Choice getDbtrAgtAcctId() {
		if (this.getDbtrAgtAcct().getId() == null) {
			return this.cdtTrfTxInf.getDbtrAgtAcct().addNewId();
		}
		return this.cdtTrfTxInf.getDbtrAgtAcct().getId();
	}
	/**
	 * On an empty transaction one call adds the debtor agent account, its Id and the proprietary
	 * account, three nodes in all.
	 */
	protected SimpleIdentificationInformation2 getDbtrAgtAcctIdPrtryAcct() {
		if (this.getDbtrAgtAcctId().getPrtryAcct() == null) {
			return this.cdtTrfTxInf.getDbtrAgtAcct().getId().addNewPrtryAcct();
		}
		return this.cdtTrfTxInf.getDbtrAgtAcct().getId().getPrtryAcct();
	}

	/**
	 * The creditor agent account is likewise separate from the creditor agent element.
	 */
	protected CashAccount7 getCdtrAgtAcct() {
		if (this.cdtTrfTxInf.getCdtrAgtAcct() == null) {
			return this.cdtTrfTxInf.addNewCdtrAgtAcct();
		}
		return this.cdtTrfTxInf.getCdtrAgtAcct();
	}
	protected AccountIdentification3Choice getCdtrAgtAcctId() {
		if (this.getCdtrAgtAcct().getId() == null) {
			return this.cdtTrfTxInf.getCdtrAgtAcct().addNewId();
		}
		return this.cdtTrfTxInf.getCdtrAgtAcct().getId();
	}
	/**
	 * Same three-level creation as the other proprietary account getters, here on the creditor
	 * agent account.
	 */
	protected SimpleIdentificationInformation2 getCdtrAgtAcctIdPrtryAcct() {
		if (this.getCdtrAgtAcctId().getPrtryAcct() == null) {
			return this.cdtTrfTxInf.getCdtrAgtAcct().getId().addNewPrtryAcct();
		}
		return this.cdtTrfTxInf.getCdtrAgtAcct().getId().getPrtryAcct();
	}

	/**
	 * Root of the debtor party; the Id, postal address and private id getters below all start from
	 * it.
	 */
	protected PartyIdentification8 getDbtr() {
		if (this.cdtTrfTxInf.getDbtr() == null) {
			return this.cdtTrfTxInf.addNewDbtr();
		}
		return this.cdtTrfTxInf.getDbtr();
	}
	/**
	 * The null test calls getDbtr(), so the party exists before its Id choice is read or added.
	 */
	protected Party2Choice getDbtrId() {
		if (this.getDbtr().getId() == null) {
			return this.cdtTrfTxInf.getDbtr().addNewId();
		}
		return this.cdtTrfTxInf.getDbtr().getId();
	}
	/**
	 * OrgId shares the Id choice with PrvtId. This method adds only OrgId, so the caller decides
	 * which of the two branches the debtor id uses.
	 */
	protected OrganisationIdentification2 getDbtrIdOrgId() {
		if (this.getDbtrId().getOrgId() == null) {
			return this.cdtTrfTxInf.getDbtr().getId().addNewOrgId();
		}
		return this.cdtTrfTxInf.getDbtr().getId().getOrgId();
	}
	/**
	 * The postal address hangs directly off the debtor, not off the Id, so filling it creates no
	 * Id element.
	 */
	protected PostalAddress1 getDbtrPstlAdr() {
		if (this.getDbtr().getPstlAdr() == null) {
			return this.cdtTrfTxInf.getDbtr().addNewPstlAdr();
		}
		return this.cdtTrfTxInf.getDbtr().getPstlAdr();
	}
	/**
	 * The private id is a repeating element, and only entry 0 is looked up and returned.
	 * addNewPrvtId runs when that lookup gives null.
	 */
	protected PersonIdentification3 getDbtrIdPrvtId() {
		if (this.getDbtrId().getPrvtIdArray(0) == null) {
			return this.cdtTrfTxInf.getDbtr().getId().addNewPrvtId();
		}
		return this.cdtTrfTxInf.getDbtr().getId().getPrvtIdArray(0);
	}
	/**
	 * Both branches read entry 0 again through the raw chain, relying on the getDbtrIdPrvtId call
	 * in the condition to have made it.
	 */
	protected DateAndPlaceOfBirth getDbtrIdPrvtIdDtAndPlcOfBirth() {
		if (this.getDbtrIdPrvtId().getDtAndPlcOfBirth() == null) {
			return this.cdtTrfTxInf.getDbtr().getId().getPrvtIdArray(0).addNewDtAndPlcOfBirth();
		}
		return this.cdtTrfTxInf.getDbtr().getId().getPrvtIdArray(0).getDtAndPlcOfBirth();
	}

	/**
	 * Root of the creditor party; it mirrors getDbtr on a different element of the same
	 * transaction.
	 */
	protected PartyIdentification8 getCdtr() {
		if (this.cdtTrfTxInf.getCdtr() == null) {
			return this.cdtTrfTxInf.addNewCdtr();
		}
		return this.cdtTrfTxInf.getCdtr();
	}
	protected Party2Choice getCdtrId() {
		if (this.getCdtr().getId() == null) {
			return this.cdtTrfTxInf.getCdtr().addNewId();
		}
		return this.cdtTrfTxInf.getCdtr().getId();
	}
	/**
	 * As on the debtor side, only the OrgId branch of the creditor Id choice is added here.
	 */
	protected OrganisationIdentification2 getCdtrIdOrgId() {
		if (this.getCdtrId().getOrgId() == null) {
			return this.cdtTrfTxInf.getCdtr().getId().addNewOrgId();
		}
		return this.cdtTrfTxInf.getCdtr().getId().getOrgId();
	}
	/**
	 * Address under the creditor party itself, independent of its Id.
	 */
	protected PostalAddress1 getCdtrPstlAdr() {
		if (this.getCdtr().getPstlAdr() == null) {
			return this.cdtTrfTxInf.getCdtr().addNewPstlAdr();
		}
		return this.cdtTrfTxInf.getCdtr().getPstlAdr();
	}
	/**
	 * Like the debtor version, this reads and returns only the first private id entry.
	 */
	protected PersonIdentification3 getCdtrIdPrvtId() {
		if (this.getCdtrId().getPrvtIdArray(0) == null) {
			return this.cdtTrfTxInf.getCdtr().getId().addNewPrvtId();
		}
		return this.cdtTrfTxInf.getCdtr().getId().getPrvtIdArray(0);
	}
	/**
	 * Creates the creditor, its Id, the first private id and the birth data when each is missing,
	 * then returns the birth data.
	 */
	protected DateAndPlaceOfBirth getCdtrIdPrvtIdDtAndPlcOfBirth() {
		if (this.getCdtrIdPrvtId().getDtAndPlcOfBirth() == null) {
			return this.cdtTrfTxInf.getCdtr().getId().getPrvtIdArray(0).addNewDtAndPlcOfBirth();
		}
		return this.cdtTrfTxInf.getCdtr().getId().getPrvtIdArray(0).getDtAndPlcOfBirth();
	}

	/**
	 * Root of the debtor agent; both the branch and institution getters below build on it.
	 */
	protected BranchAndFinancialInstitutionIdentification3 getDbtrAgt() {
		if (this.cdtTrfTxInf.getDbtrAgt() == null) {
			return this.cdtTrfTxInf.addNewDbtrAgt();
		}
		return this.cdtTrfTxInf.getDbtrAgt();
	}
	/**
	 * Branch data is a sibling of FinInstnId under the agent, so filling it never creates an
	 * institution id.
	 */
	protected BranchData getDbtrAgtBrnchId() {
		if (this.getDbtrAgt().getBrnchId() == null) {
			return this.cdtTrfTxInf.getDbtrAgt().addNewBrnchId();
		}
		return this.cdtTrfTxInf.getDbtrAgt().getBrnchId();
	}
	/**
	 * Adds the institution id choice under the debtor agent, creating the agent first when needed.
	 */
	protected FinancialInstitutionIdentification5Choice getDbtrAgtFinInstnId() {
		if (this.getDbtrAgt().getFinInstnId() == null) {
			return this.cdtTrfTxInf.getDbtrAgt().addNewFinInstnId();
		}
		return this.cdtTrfTxInf.getDbtrAgt().getFinInstnId();
	}
	/**
	 * Combined id is one branch of the institution id choice; the address and clearing member
	 * getters below both live inside it.
	 */
	protected FinancialInstitutionIdentification3 getDbtrAgtFinInstnIdCmbndId() {
		if (this.getDbtrAgtFinInstnId().getCmbndId() == null) {
			return this.cdtTrfTxInf.getDbtrAgt().getFinInstnId().addNewCmbndId();
		}
		return this.cdtTrfTxInf.getDbtrAgt().getFinInstnId().getCmbndId();
	}
	/**
	 * This address sits inside the combined id, unlike a party address. From an empty transaction,
	 * a call creates DbtrAgt, FinInstnId, CmbndId and PstlAdr, four nodes, in that order.
	 */
	protected PostalAddress1 getDbtrAgtFinInstnIdPstlAdr() {
		if (this.getDbtrAgtFinInstnIdCmbndId().getPstlAdr() == null) {
			return this.cdtTrfTxInf.getDbtrAgt().getFinInstnId().getCmbndId().addNewPstlAdr();
		}
		return this.cdtTrfTxInf.getDbtrAgt().getFinInstnId().getCmbndId().getPstlAdr();
	}
	/**
	 * Shares the same CmbndId with the address getter, so both write into one combined id rather
	 * than two.
	 */
	protected ClearingSystemMemberIdentification3Choice getDbtrAgtFinInstnIdCmbndIdClrSysMmbId() {
		if (this.getDbtrAgtFinInstnIdCmbndId().getClrSysMmbId() == null) {
			return this.cdtTrfTxInf.getDbtrAgt().getFinInstnId().getCmbndId().addNewClrSysMmbId();
		}
		return this.cdtTrfTxInf.getDbtrAgt().getFinInstnId().getCmbndId().getClrSysMmbId();
	}

	/**
	 * Creditor agent root; its sub-getters mirror the debtor agent ones.
	 */
	protected BranchAndFinancialInstitutionIdentification3 getCdtrAgt() {
		if (this.cdtTrfTxInf.getCdtrAgt() == null) {
			return this.cdtTrfTxInf.addNewCdtrAgt();
		}
		return this.cdtTrfTxInf.getCdtrAgt();
	}
	protected BranchData getCdtrAgtBrnchId() {
		if (this.getCdtrAgt().getBrnchId() == null) {
			return this.cdtTrfTxInf.getCdtrAgt().addNewBrnchId();
		}
		return this.cdtTrfTxInf.getCdtrAgt().getBrnchId();
	}
	protected FinancialInstitutionIdentification5Choice getCdtrAgtFinInstnId() {
		if (this.getCdtrAgt().getFinInstnId() == null) {
			return this.cdtTrfTxInf.getCdtrAgt().addNewFinInstnId();
		}
		return this.cdtTrfTxInf.getCdtrAgt().getFinInstnId();
	}
	/**
	 * Combined id branch for the creditor agent, which the address and clearing member getters
	 * reuse.
	 */
	protected FinancialInstitutionIdentification3 getCdtrAgtFinInstnIdCmbndId() {
		if (this.getCdtrAgtFinInstnId().getCmbndId() == null) {
			return this.cdtTrfTxInf.getCdtrAgt().getFinInstnId().addNewCmbndId();
		}
		return this.cdtTrfTxInf.getCdtrAgt().getFinInstnId().getCmbndId();
	}
	protected PostalAddress1 getCdtrAgtFinInstnIdPstlAdr() {
		if (this.getCdtrAgtFinInstnIdCmbndId().getPstlAdr() == null) {
			return this.cdtTrfTxInf.getCdtrAgt().getFinInstnId().getCmbndId().addNewPstlAdr();
		}
		return this.cdtTrfTxInf.getCdtrAgt().getFinInstnId().getCmbndId().getPstlAdr();
	}
	/**
	 * Four-level get-or-create ending at the creditor agent's clearing system member id.
	 */
	protected ClearingSystemMemberIdentification3Choice getCdtrAgtFinInstnIdCmbndIdClrSysMmbId() {
		if (this.getCdtrAgtFinInstnIdCmbndId().getClrSysMmbId() == null) {
			return this.cdtTrfTxInf.getCdtrAgt().getFinInstnId().getCmbndId().addNewClrSysMmbId();
		}
		return this.cdtTrfTxInf.getCdtrAgt().getFinInstnId().getCmbndId().getClrSysMmbId();
	}

	/**
	 * For the previous instructing agent, this file's chain stops at the combined id; it has no
	 * branch, address or clearing member helpers.
	 */
	protected BranchAndFinancialInstitutionIdentification3 getPrvsInstgAgt() {
		if (this.cdtTrfTxInf.getPrvsInstgAgt() == null) {
			return this.cdtTrfTxInf.addNewPrvsInstgAgt();
		}
		return this.cdtTrfTxInf.getPrvsInstgAgt();
	}
	protected FinancialInstitutionIdentification5Choice getPrvsInstgAgtFinInstnId() {
		if (this.getPrvsInstgAgt().getFinInstnId() == null) {
			return this.cdtTrfTxInf.getPrvsInstgAgt().addNewFinInstnId();
		}
		return this.cdtTrfTxInf.getPrvsInstgAgt().getFinInstnId();
	}
	/**
	 * Creates the agent and its institution id along the way when they are absent.
	 */
	protected FinancialInstitutionIdentification3 getPrvsInstgAgtFinInstnIdCmbndId() {
		if (this.getPrvsInstgAgtFinInstnId().getCmbndId() == null) {
			return this.cdtTrfTxInf.getPrvsInstgAgt().getFinInstnId().addNewCmbndId();
		}
		return this.cdtTrfTxInf.getPrvsInstgAgt().getFinInstnId().getCmbndId();
	}

	/**
	 * The first intermediary agent has the full set of sub-getters: branch, institution id,
	 * combined id, address and clearing member.
	 */
	protected BranchAndFinancialInstitutionIdentification3 getIntrmyAgt1() {
		if (this.cdtTrfTxInf.getIntrmyAgt1() == null) {
			return this.cdtTrfTxInf.addNewIntrmyAgt1();
		}
		return this.cdtTrfTxInf.getIntrmyAgt1();
	}
	protected BranchData getIntrmyAgt1BrnchId() {
		if (this.getIntrmyAgt1().getBrnchId() == null) {
			return this.cdtTrfTxInf.getIntrmyAgt1().addNewBrnchId();
		}
		return this.cdtTrfTxInf.getIntrmyAgt1().getBrnchId();
	}
	protected FinancialInstitutionIdentification5Choice getIntrmyAgt1FinInstnId() {
		if (this.getIntrmyAgt1().getFinInstnId() == null) {
			return this.cdtTrfTxInf.getIntrmyAgt1().addNewFinInstnId();
		}
		return this.cdtTrfTxInf.getIntrmyAgt1().getFinInstnId();
	}
	/**
	 * Parent of the address and clearing member getters for this agent.
	 */
	protected FinancialInstitutionIdentification3 getIntrmyAgt1FinInstnIdCmbndId() {
		if (this.getIntrmyAgt1FinInstnId().getCmbndId() == null) {
			return this.cdtTrfTxInf.getIntrmyAgt1().getFinInstnId().addNewCmbndId();
		}
		return this.cdtTrfTxInf.getIntrmyAgt1().getFinInstnId().getCmbndId();
	}
	protected PostalAddress1 getIntrmyAgt1FinInstnIdPstlAdr() {
		if (this.getIntrmyAgt1FinInstnIdCmbndId().getPstlAdr() == null) {
			return this.cdtTrfTxInf.getIntrmyAgt1().getFinInstnId().getCmbndId().addNewPstlAdr();
		}
		return this.cdtTrfTxInf.getIntrmyAgt1().getFinInstnId().getCmbndId().getPstlAdr();
	}
	/**
	 * Deepest intermediary agent path; each level is added only when the level above returns null
	 * for it.
	 */
	protected ClearingSystemMemberIdentification3Choice getIntrmyAgt1FinInstnIdCmbndIdClrSysMmbId() {
		if (this.getIntrmyAgt1FinInstnIdCmbndId().getClrSysMmbId() == null) {
			return this.cdtTrfTxInf.getIntrmyAgt1().getFinInstnId().getCmbndId().addNewClrSysMmbId();
		}
		return this.cdtTrfTxInf.getIntrmyAgt1().getFinInstnId().getCmbndId().getClrSysMmbId();
	}
	/**
	 * Payment type information is created once and then shared by the service level and local
	 * instrument getters.
	 */
	protected PaymentTypeInformation3 getPmtTpInf() {
		if (this.cdtTrfTxInf.getPmtTpInf() == null) {
			return this.cdtTrfTxInf.addNewPmtTpInf();
		}
		return this.cdtTrfTxInf.getPmtTpInf();
	}
	/**
	 * Service level and local instrument are children of the same PmtTpInf, so filling both yields
	 * one PmtTpInf holding two children.
	 */
	protected ServiceLevel2Choice getPmtTpInfSvcLvl() {
		if (this.getPmtTpInf().getSvcLvl() == null) {
			return this.cdtTrfTxInf.getPmtTpInf().addNewSvcLvl();
		}
		return this.cdtTrfTxInf.getPmtTpInf().getSvcLvl();
	}
	/**
	 * Creates PmtTpInf first when it is absent, then the local instrument choice.
	 */
	protected LocalInstrument1Choice getPmtTpInfLclInstrm() {
		if (this.getPmtTpInf().getLclInstrm() == null) {
			return this.cdtTrfTxInf.getPmtTpInf().addNewLclInstrm();
		}
		return this.cdtTrfTxInf.getPmtTpInf().getLclInstrm();
	}
	/**
	 * Remittance block under the transaction; addRmtInfUnstrd is the main writer of this block
	 * shown here.
	 */
	protected RemittanceInformation1 getRmtInf() {
		if (this.cdtTrfTxInf.getRmtInf() == null) {
			return this.cdtTrfTxInf.addNewRmtInf();
		}
		return this.cdtTrfTxInf.getRmtInf();
	}
	/**
	 * Each call with non-blank text appends one more unstructured line, so calls with "A" and then
	 * "B" leave two entries in that order. When isBlank accepts the text, getRmtInf is never
	 * reached, so no empty remittance block is created either.
	 */
	protected void addRmtInfUnstrd(String info) {
		if (!isBlank(info)) {
			this.getRmtInf().addUstrd(info);
		}
	}
	/**
	 * A request for any index at or past the current length appends exactly one entry at the end.
	 * With two entries, index 2 adds the entry at position 2; index 5 also adds it at position 2,
	 * not 5, and asking for 5 again appends once more each time until six entries exist. Callers
	 * should therefore ask for indexes in order 0, 1, 2, and so on.
	 */
	protected InstructionForCreditorAgent1 getInstrForCdtrAgtArray(int instrCrdtAgt) {
		// index not present yet: append a new entry
		if (cdtTrfTxInf.getInstrForCdtrAgtArray().length <= instrCrdtAgt) {
			return this.cdtTrfTxInf.addNewInstrForCdtrAgt();
		}
		// An index inside the current range returns the existing entry unchanged.
		return this.cdtTrfTxInf.getInstrForCdtrAgtArray(instrCrdtAgt);
	}

	/**
	 * Settlement information lives on grpHdr, so every settlement getter below works on the header
	 * rather than on the transaction.
	 */
	protected SettlementInformation1 getSttlmInf() {
		if (this.grpHdr.getSttlmInf() == null) {
			return this.grpHdr.addNewSttlmInf();
		}
		return this.grpHdr.getSttlmInf();
	}
	/**
	 * Instructing reimbursement agent account: account, Id and proprietary account follow the same
	 * nesting as the transaction accounts.
	 */
	protected CashAccount7 getSttlmInfInstgRmbrsmntAgtAcct() {
		if (this.getSttlmInf().getInstgRmbrsmntAgtAcct() == null) {
			return this.grpHdr.getSttlmInf().addNewInstgRmbrsmntAgtAcct();
		}
		return this.grpHdr.getSttlmInf().getInstgRmbrsmntAgtAcct();
	}
	protected AccountIdentification3Choice getSttlmInfInstgRmbrsmntAgtAcctId() {
		if (this.getSttlmInfInstgRmbrsmntAgtAcct().getId() == null) {
			return this.grpHdr.getSttlmInf().getInstgRmbrsmntAgtAcct().addNewId();
		}
		return this.grpHdr.getSttlmInf().getInstgRmbrsmntAgtAcct().getId();
	}
	/**
	 * A call on an empty header adds SttlmInf, the account, its Id and the proprietary account,
	 * four nodes in all.
	 */
	protected SimpleIdentificationInformation2 getSttlmInfInstgRmbrsmntAgtAcctIdPrtryAcct() {
		if (this.getSttlmInfInstgRmbrsmntAgtAcctId().getPrtryAcct() == null) {
			return this.grpHdr.getSttlmInf().getInstgRmbrsmntAgtAcct().getId().addNewPrtryAcct();
		}
		return this.grpHdr.getSttlmInf().getInstgRmbrsmntAgtAcct().getId().getPrtryAcct();
	}
	/**
	 * Instructed reimbursement agent account, a separate element from the instructing one.
	 */
	protected CashAccount7 getSttlmInfInstdRmbrsmntAgtAcct() {
		if (this.getSttlmInf().getInstdRmbrsmntAgtAcct() == null) {
			return this.grpHdr.getSttlmInf().addNewInstdRmbrsmntAgtAcct();
		}
		return this.grpHdr.getSttlmInf().getInstdRmbrsmntAgtAcct();
	}
	protected AccountIdentification3Choice getSttlmInfInstdRmbrsmntAgtAcctId() {
		if (this.getSttlmInfInstdRmbrsmntAgtAcct().getId() == null) {
			return this.grpHdr.getSttlmInf().getInstdRmbrsmntAgtAcct().addNewId();
		}
		return this.grpHdr.getSttlmInf().getInstdRmbrsmntAgtAcct().getId();
	}
	protected SimpleIdentificationInformation2 getSttlmInfInstdRmbrsmntAgtAcctIdPrtryAcct() {
		if (this.getSttlmInfInstdRmbrsmntAgtAcctId().getPrtryAcct() == null) {
			return this.grpHdr.getSttlmInf().getInstdRmbrsmntAgtAcct().getId().addNewPrtryAcct();
		}
		return this.grpHdr.getSttlmInf().getInstdRmbrsmntAgtAcct().getId().getPrtryAcct();
	}
	/**
	 * Third reimbursement agent account, the third of these parallel account chains under
	 * SttlmInf.
	 */
	protected CashAccount7 getSttlmInfThrdRmbrsmntAgtAcct() {
		if (this.getSttlmInf().getThrdRmbrsmntAgtAcct() == null) {
			return this.grpHdr.getSttlmInf().addNewThrdRmbrsmntAgtAcct();
		}
		return this.grpHdr.getSttlmInf().getThrdRmbrsmntAgtAcct();
	}
	protected AccountIdentification3Choice getSttlmInfThrdRmbrsmntAgtAcctId() {
		if (this.getSttlmInfThrdRmbrsmntAgtAcct().getId() == null) {
			return this.grpHdr.getSttlmInf().getThrdRmbrsmntAgtAcct().addNewId();
		}
		return this.grpHdr.getSttlmInf().getThrdRmbrsmntAgtAcct().getId();
	}
	protected SimpleIdentificationInformation2 getSttlmInfThrdRmbrsmntAgtAcctIdPrtryAcct() {
		if (this.getSttlmInfThrdRmbrsmntAgtAcctId().getPrtryAcct() == null) {
			return this.grpHdr.getSttlmInf().getThrdRmbrsmntAgtAcct().getId().addNewPrtryAcct();
		}
		return this.grpHdr.getSttlmInf().getThrdRmbrsmntAgtAcct().getId().getPrtryAcct();
	}
	/**
	 * The settlement account is also under SttlmInf, alongside the three reimbursement agent
	 * accounts.
	 */
	protected CashAccount7 getSttlmInfSttlmAcct() {
		if (this.getSttlmInf().getSttlmAcct() == null) {
			return this.grpHdr.getSttlmInf().addNewSttlmAcct();
		}
		return this.grpHdr.getSttlmInf().getSttlmAcct();
	}
	protected AccountIdentification3Choice getSttlmInfSttlmAcctId() {
		if (this.getSttlmInfSttlmAcct().getId() == null) {
			return this.grpHdr.getSttlmInf().getSttlmAcct().addNewId();
		}
		return this.grpHdr.getSttlmInf().getSttlmAcct().getId();
	}
	protected SimpleIdentificationInformation2 getSttlmInfSttlmAcctIdPrtryAcct() {
		if (this.getSttlmInfSttlmAcctId().getPrtryAcct() == null) {
			return this.grpHdr.getSttlmInf().getSttlmAcct().getId().addNewPrtryAcct();
		}
		return this.grpHdr.getSttlmInf().getSttlmAcct().getId().getPrtryAcct();
	}
	/**
	 * Instructing reimbursement agent itself, distinct from its account element above.
	 */
	protected BranchAndFinancialInstitutionIdentification3 getSttlmInfInstgRmbrsmntAgt() {
		if (this.getSttlmInf().getInstgRmbrsmntAgt() == null) {
			return this.grpHdr.getSttlmInf().addNewInstgRmbrsmntAgt();
		}
		return this.grpHdr.getSttlmInf().getInstgRmbrsmntAgt();
	}
	protected BranchData getSttlmInfInstgRmbrsmntAgtBrnchId() {
		if (this.getSttlmInfInstgRmbrsmntAgt().getBrnchId() == null) {
			return this.grpHdr.getSttlmInf().getInstgRmbrsmntAgt().addNewBrnchId();
		}
		return this.grpHdr.getSttlmInf().getInstgRmbrsmntAgt().getBrnchId();
	}
	protected FinancialInstitutionIdentification5Choice getSttlmInfInstgRmbrsmntAgtFinInstnId() {
		if (this.getSttlmInfInstgRmbrsmntAgt().getFinInstnId() == null) {
			return this.grpHdr.getSttlmInf().getInstgRmbrsmntAgt().addNewFinInstnId();
		}
		return this.grpHdr.getSttlmInf().getInstgRmbrsmntAgt().getFinInstnId();
	}
	/**
	 * The combined id branch of this agent's institution id is shared by its address and clearing
	 * member getters.
	 */
	protected FinancialInstitutionIdentification3 getSttlmInfInstgRmbrsmntAgtFinInstnIdCmbndId() {
		if (this.getSttlmInfInstgRmbrsmntAgtFinInstnId().getCmbndId() == null) {
			return this.grpHdr.getSttlmInf().getInstgRmbrsmntAgt().getFinInstnId().addNewCmbndId();
		}
		return this.grpHdr.getSttlmInf().getInstgRmbrsmntAgt().getFinInstnId().getCmbndId();
	}
	protected PostalAddress1 getSttlmInfInstgRmbrsmntAgtFinInstnIdPstlAdr() {
		if (this.getSttlmInfInstgRmbrsmntAgtFinInstnIdCmbndId().getPstlAdr() == null) {
			return this.grpHdr.getSttlmInf().getInstgRmbrsmntAgt().getFinInstnId().getCmbndId().addNewPstlAdr();
		}
		return this.grpHdr.getSttlmInf().getInstgRmbrsmntAgt().getFinInstnId().getCmbndId().getPstlAdr();
	}
	protected ClearingSystemMemberIdentification3Choice getSttlmInfInstgRmbrsmntAgtFinInstnIdCmbndIdClrSysMmbId() {
		if (this.getSttlmInfInstgRmbrsmntAgtFinInstnIdCmbndId().getClrSysMmbId() == null) {
			return this.grpHdr.getSttlmInf().getInstgRmbrsmntAgt().getFinInstnId().getCmbndId().addNewClrSysMmbId();
		}
		return this.grpHdr.getSttlmInf().getInstgRmbrsmntAgt().getFinInstnId().getCmbndId().getClrSysMmbId();
	}
	/**
	 * Instructed reimbursement agent, built the same way as the instructing one.
	 */
	protected BranchAndFinancialInstitutionIdentification3 getSttlmInfInstdRmbrsmntAgt() {
		if (this.getSttlmInf().getInstdRmbrsmntAgt() == null) {
			return this.grpHdr.getSttlmInf().addNewInstdRmbrsmntAgt();
		}
		return this.grpHdr.getSttlmInf().getInstdRmbrsmntAgt();
	}
	protected BranchData getSttlmInfInstdRmbrsmntAgtBrnchId() {
		if (this.getSttlmInfInstdRmbrsmntAgt().getBrnchId() == null) {
			return this.grpHdr.getSttlmInf().getInstdRmbrsmntAgt().addNewBrnchId();
		}
		return this.grpHdr.getSttlmInf().getInstdRmbrsmntAgt().getBrnchId();
	}
	protected FinancialInstitutionIdentification5Choice getSttlmInfInstdRmbrsmntAgtFinInstnId() {
		if (this.getSttlmInfInstdRmbrsmntAgt().getFinInstnId() == null) {
			return this.grpHdr.getSttlmInf().getInstdRmbrsmntAgt().addNewFinInstnId();
		}
		return this.grpHdr.getSttlmInf().getInstdRmbrsmntAgt().getFinInstnId();
	}
	protected FinancialInstitutionIdentification3 getSttlmInfInstdRmbrsmntAgtFinInstnIdCmbndId() {
		if (this.getSttlmInfInstdRmbrsmntAgtFinInstnId().getCmbndId() == null) {
			return this.grpHdr.getSttlmInf().getInstdRmbrsmntAgt().getFinInstnId().addNewCmbndId();
		}
		return this.grpHdr.getSttlmInf().getInstdRmbrsmntAgt().getFinInstnId().getCmbndId();
	}
	protected PostalAddress1 getSttlmInfInstdRmbrsmntAgtFinInstnIdPstlAdr() {
		if (this.getSttlmInfInstdRmbrsmntAgtFinInstnIdCmbndId().getPstlAdr() == null) {
			return this.grpHdr.getSttlmInf().getInstdRmbrsmntAgt().getFinInstnId().getCmbndId().addNewPstlAdr();
		}
		return this.grpHdr.getSttlmInf().getInstdRmbrsmntAgt().getFinInstnId().getCmbndId().getPstlAdr();
	}
	/**
	 * Five levels below the header: SttlmInf, agent, FinInstnId, CmbndId, then the clearing member
	 * id, each created when absent.
	 */
	protected ClearingSystemMemberIdentification3Choice getSttlmInfInstdRmbrsmntAgtFinInstnIdCmbndIdClrSysMmbId() {
		if (this.getSttlmInfInstdRmbrsmntAgtFinInstnIdCmbndId().getClrSysMmbId() == null) {
			return this.grpHdr.getSttlmInf().getInstdRmbrsmntAgt().getFinInstnId().getCmbndId().addNewClrSysMmbId();
		}
		return this.grpHdr.getSttlmInf().getInstdRmbrsmntAgt().getFinInstnId().getCmbndId().getClrSysMmbId();
	}
	/**
	 * Third reimbursement agent, the third parallel agent chain under SttlmInf.
	 */
	protected BranchAndFinancialInstitutionIdentification3 getSttlmInfThrdRmbrsmntAgt() {
		if (this.getSttlmInf().getThrdRmbrsmntAgt() == null) {
			return this.grpHdr.getSttlmInf().addNewThrdRmbrsmntAgt();
		}
		return this.grpHdr.getSttlmInf().getThrdRmbrsmntAgt();
	}
	protected BranchData getSttlmInfThrdRmbrsmntAgtBrnchId() {
		if (this.getSttlmInfThrdRmbrsmntAgt().getBrnchId() == null) {
			return this.grpHdr.getSttlmInf().getThrdRmbrsmntAgt().addNewBrnchId();
		}
		return this.grpHdr.getSttlmInf().getThrdRmbrsmntAgt().getBrnchId();
	}
	protected FinancialInstitutionIdentification5Choice getSttlmInfThrdRmbrsmntAgtFinInstnId() {
		if (this.getSttlmInfThrdRmbrsmntAgt().getFinInstnId() == null) {
			return this.grpHdr.getSttlmInf().getThrdRmbrsmntAgt().addNewFinInstnId();
		}
		return this.grpHdr.getSttlmInf().getThrdRmbrsmntAgt().getFinInstnId();
	}
	protected FinancialInstitutionIdentification3 getSttlmInfThrdRmbrsmntAgtFinInstnIdCmbndId() {
		if (this.getSttlmInfThrdRmbrsmntAgtFinInstnId().getCmbndId() == null) {
			return this.grpHdr.getSttlmInf().getThrdRmbrsmntAgt().getFinInstnId().addNewCmbndId();
		}
		return this.grpHdr.getSttlmInf().getThrdRmbrsmntAgt().getFinInstnId().getCmbndId();
	}
	protected PostalAddress1 getSttlmInfThrdRmbrsmntAgtFinInstnIdPstlAdr() {
		if (this.getSttlmInfThrdRmbrsmntAgtFinInstnIdCmbndId().getPstlAdr() == null) {
			return this.grpHdr.getSttlmInf().getThrdRmbrsmntAgt().getFinInstnId().getCmbndId().addNewPstlAdr();
		}
		return this.grpHdr.getSttlmInf().getThrdRmbrsmntAgt().getFinInstnId().getCmbndId().getPstlAdr();
	}
	/**
	 * Ends the third agent chain at its clearing system member id.
	 */
	protected ClearingSystemMemberIdentification3Choice getSttlmInfThrdRmbrsmntAgtFinInstnIdCmbndIdClrSysMmbId() {
		if (this.getSttlmInfThrdRmbrsmntAgtFinInstnIdCmbndId().getClrSysMmbId() == null) {
			return this.grpHdr.getSttlmInf().getThrdRmbrsmntAgt().getFinInstnId().getCmbndId().addNewClrSysMmbId();
		}
		return this.grpHdr.getSttlmInf().getThrdRmbrsmntAgt().getFinInstnId().getCmbndId().getClrSysMmbId();
	}

	/**
	 * The instructed agent sits on the header; its chain stops at the combined id.
	 */
	protected BranchAndFinancialInstitutionIdentification3 getInstdAgt() {
		if (this.grpHdr.getInstdAgt() == null) {
			return this.grpHdr.addNewInstdAgt();
		}
		return this.grpHdr.getInstdAgt();
	}
	protected FinancialInstitutionIdentification5Choice getInstdAgtFinInstnId() {
		if (this.getInstdAgt().getFinInstnId() == null) {
			return this.grpHdr.getInstdAgt().addNewFinInstnId();
		}
		return this.grpHdr.getInstdAgt().getFinInstnId();
	}
	/**
	 * Creates the instructed agent and its institution id along the way when they are missing.
	 */
	protected FinancialInstitutionIdentification3 getInstdAgtFinInstnIdCmbndId() {
		if (this.getInstdAgtFinInstnId().getCmbndId() == null) {
			return this.grpHdr.getInstdAgt().getFinInstnId().addNewCmbndId();
		}
		return this.grpHdr.getInstdAgt().getFinInstnId().getCmbndId();
	}
	
	/**
	 * The instructing agent sits on the header too, with the same three-level chain as the
	 * instructed agent.
	 */
	protected BranchAndFinancialInstitutionIdentification3 getInstgAgt() {
		if (this.grpHdr.getInstgAgt() == null) {
			return this.grpHdr.addNewInstgAgt();
		}
		return this.grpHdr.getInstgAgt();
	}
	protected FinancialInstitutionIdentification5Choice getInstgAgtFinInstnId() {
		if (this.getInstgAgt().getFinInstnId() == null) {
			return this.grpHdr.getInstgAgt().addNewFinInstnId();
		}
		return this.grpHdr.getInstgAgt().getFinInstnId();
	}
	/**
	 * Returns the combined id of the instructing agent, adding the agent and its institution id
	 * first when absent.
	 */
	protected FinancialInstitutionIdentification3 getInstgAgtFinInstnIdCmbndId() {
		if (this.getInstgAgtFinInstnId().getCmbndId() == null) {
			return this.grpHdr.getInstgAgt().getFinInstnId().addNewCmbndId();
		}
		return this.grpHdr.getInstgAgt().getFinInstnId().getCmbndId();
	}
}
