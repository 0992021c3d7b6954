/*
 * Decides whether an outgoing MT message built from a pacs message qualifies as STP by running a
 * chain of per-field checks over the MT target message and the pacs adapter. isStp combines nine
 * checks with a logical AND, and the message qualifies only when all nine pass. Most checks only
 * read MT option fields. The 53a, 59a and 72 checks also rebuild values from the adapter through
 * translation rules, to see whether a party identifier, account or BIC would be available. The
 * class holds no state, so its methods need no call order; subclasses can replace the 53a account
 * rule and the account lookup through the protected hooks.
 */
package com.oblatro.mpm.mapping.swift.outgoing;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFieldCodes;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.mpm.mapping.swift.util.SWIFTTranslationRulesUtil;
import com.oblatro.mpm.mapping.swift.util.rules.mxtomt.account.AbstractMXToMTAccountRule;
import com.oblatro.mpm.mapping.swift.util.rules.mxtomt.account.F53aMXToMTAccountRule;
import com.oblatro.mpm.mapping.swift.util.rules.mxtomt.account.F59aMXToMTAccountRule;

import java.util.Iterator;

public class SwiftStpIdentifier  {

	public boolean isStp(final Message targetMessage, final PacsMessageAdapter pacsMessageAdapter)
			throws MessageException {

		// The && chain short-circuits, so the first failing check returns false without running
		// the later ones; the adapter-based 53a, 59a and 72 translations run only when every check
		// before them has passed.
		if (this.isF23E_qualified(targetMessage) && this.isF52a_qualified(targetMessage)
				&& this.isF53a_qualified(pacsMessageAdapter, targetMessage) && this.isF54a_qualified(targetMessage)
				&& this.isF55a_qualified(targetMessage) && this.isF56a_qualified(targetMessage)
				&& this.isF57a_qualified(targetMessage) && this.isF59a_qualified(pacsMessageAdapter)
				&& this.isF72_qualified(pacsMessageAdapter, targetMessage)) {

			return true;
		}

		return false;
	}

	/**
	 * Checks that every F23E value in the "Instruction" repeat block is one of
	 * the codes below.
	 *
	 * 1. CORT 2. INTC 3. SDVA
	 *
	 * @param targetMessage
	 * @return true if all F23E values are in the code list
	 * @throws MessageException
	 */
	private boolean isF23E_qualified(final Message targetMessage) throws MessageException {

		// A single value outside the three codes makes the result false, but the loop keeps going
		// without breaking; an empty Instruction block leaves the result true.
		boolean isvalid = true;
		final RepeatBlock rbInstruction = targetMessage.getRepeatBlock("Instruction");
		final Iterator rbIter = rbInstruction.iterator();

		while (rbIter.hasNext()) {
			final Message rbMsg = (Message) rbIter.next();

			// MT Field 23 Value
			final String f23E = rbMsg.getField(SWIFTFields.F23E.getName()).getString();

			if (!(f23E.equals(SWIFTFieldCodes.CORT.getName()) || f23E.equals(SWIFTFieldCodes.INTC.getName())
					|| f23E.equals(SWIFTFieldCodes.SDVA.getName()))) {
				isvalid = false;
			}
		}

		return isvalid;
	}

	/**
	 * Fails only when 52A is blank and 52D is filled; both blank passes, and a filled 52A passes
	 * whatever 52D holds.
	 */
	private boolean isF52a_qualified(final Message targetMessage) throws MessageException {

		boolean isValid = true;

		// MT Field 52a Values
		final String f52A = targetMessage.getField(SWIFTFields.F52A.getName()).getString();
		final String f52D = targetMessage.getField(SWIFTFields.F52D.getName()).getString();

		if (Text.isBlank(f52A) && Text.isBlank(f52D)) {
			isValid = true;

		} else if (Text.isBlank(f52A) && (!Text.isBlank(f52D))) {
			isValid = false;
		}

		return isValid;

	}

	/**
	 * Fails when 53D is the only 53a option filled, or when 53B is filled and the derived party
	 * identifier is blank; every other combination passes, including all three options blank.
	 */
	private boolean isF53a_qualified(final PacsMessageAdapter pacsMessageAdapter, final Message targetMessage)
			throws MessageException {

		boolean isValid = true;

		final String f53A = targetMessage.getField(SWIFTFields.F53A.getName()).getString();
		final String f53B = targetMessage.getField(SWIFTFields.F53B.getName()).getString();
		final String f53D = targetMessage.getField(SWIFTFields.F53D.getName()).getString();

		// The identifier is derived on every call, even though only the 53B case uses it, so its
		// translation rules run for every message reaching this check.
		final String partyIdentifier = this.getF53a_partyIdentifier(pacsMessageAdapter, targetMessage);

		if (Text.isBlank(f53A) && Text.isBlank(f53B) && Text.isBlank(f53D)) {
			isValid = true;

		} else if (Text.isBlank(f53A) && Text.isBlank(f53B) && (!Text.isBlank(f53D))) {
			isValid = false;
		}

		if ((!Text.isBlank(f53B)) && Text.isBlank(partyIdentifier)) {
			isValid = false;
		}

		return isValid;
	}

	/**
	 * Private to get Tag:53a party identifier field value.
	 */
	private String getF53a_partyIdentifier(final PacsMessageAdapter pacsMessageAdapter, final Message targetMessage)
			throws MessageException {
		final String cmndIdBIC = pacsMessageAdapter.getInstructingReimbursementAgentCombinedIdBIC();
		final String clrSysMmbId = pacsMessageAdapter.getInstructingReimbursementAgentClearingSystemMemberId();
		final String clrSysMmbPrtry = pacsMessageAdapter.getInstructingReimbursementAgentClearingSystemMemberPrtry();

		// For example, a blank BIC with member id X set makes both flags false, so the
		// clearing-identifier rule below is chosen; a BIC together with an account makes
		// areAccountsPresent true and selects the account rule.
		final boolean areAccountsPresent = !Text.isBlank(cmndIdBIC)
				&& !Text.isBlank(this.getF53aAccount(pacsMessageAdapter));
		final boolean areClrSysMembersNotPresent = Text.isBlank(cmndIdBIC) && Text.isBlank(clrSysMmbId)
				&& Text.isBlank(clrSysMmbPrtry);
		String partyIdentifier;
		String swiftField;
		// MT Field 53a Values
		final String f53A = targetMessage.getField(SWIFTFields.F53A.getName()).getString();
		final String f53B = targetMessage.getField(SWIFTFields.F53B.getName()).getString();
		final String f53D = targetMessage.getField(SWIFTFields.F53D.getName()).getString();

		// Option precedence is A, then B, then D; D takes the same settlement-account path as B,
		// and with no option set the field stays empty, so the BIC and clearing-member flags
		// decide the rule.
		if (!Text.isBlank(f53A)) {
			swiftField = SWIFTFields.F53A.getName();
		} else if (!Text.isBlank(f53B)) {
			swiftField = SWIFTFields.F53B.getName();
		} else if (!Text.isBlank(f53D)) {
			// A value in F53D is treated as F53B.
			swiftField = SWIFTFields.F53B.getName();
		} else {
			swiftField = "";
		}

		// F53B will have settlement Account rule
		if (!Text.isBlank(swiftField) && swiftField.equalsIgnoreCase(SWIFTFields.F53B.getName())) {

			partyIdentifier = SWIFTTranslationRulesUtil.translateToMTSettlementAccount(pacsMessageAdapter);

		} else if (areAccountsPresent || areClrSysMembersNotPresent) {
			// F53A will have Account rule

			partyIdentifier = this.getF53aAccountRule(pacsMessageAdapter).translate();

		} else {
			// Otherwise the clearing system member identifier rule applies

			partyIdentifier = SWIFTTranslationRulesUtil.translateToMTClearingIdentifier(clrSysMmbId, clrSysMmbPrtry);

		}
		return partyIdentifier;
	}

	/**
	 * Protected hook so a subclass can supply a different 53a account rule.
	 */
	protected AbstractMXToMTAccountRule getF53aAccountRule(final PacsMessageAdapter pacsMessageAdapter) {
		return new F53aMXToMTAccountRule(pacsMessageAdapter);

	}

	/**
	 * Returns the first non-blank instructing reimbursement agent account, in the order
	 * proprietary id, IBAN, BBAN, UPIC, or an empty string when none is set; here it only feeds
	 * the areAccountsPresent decision.
	 */
	protected String getF53aAccount(final PacsMessageAdapter pacsMessageAdapter) {

		if (!Text.isBlank(pacsMessageAdapter.getInstructingReimbursementAgentAccountIdPrtryAcctId())) {
			return pacsMessageAdapter.getInstructingReimbursementAgentAccountIdPrtryAcctId();
		} else if (!Text.isBlank(pacsMessageAdapter.getInstructingReimbursementAgentAccountIdIBAN())) {
			return pacsMessageAdapter.getInstructingReimbursementAgentAccountIdIBAN();
		} else if (!Text.isBlank(pacsMessageAdapter.getInstructingReimbursementAgentAccountIdBBAN())) {
			return pacsMessageAdapter.getInstructingReimbursementAgentAccountIdBBAN();
		} else if (!Text.isBlank(pacsMessageAdapter.getInstructingReimbursementAgentAccountIdUPIC())) {
			return pacsMessageAdapter.getInstructingReimbursementAgentAccountIdUPIC();
		} else {
			return "";
		}
	}

	/**
	 * Same rule as 52a: fails only when 54A is blank but 54D is filled.
	 */
	private boolean isF54a_qualified(final Message targetMessage) throws MessageException {

		boolean isValid = true;

		final String f54A = targetMessage.getField(SWIFTFields.F54A.getName()).getString();
		final String f54D = targetMessage.getField(SWIFTFields.F54D.getName()).getString();

		if (Text.isBlank(f54A) && Text.isBlank(f54D)) {
			isValid = true;

		} else if (Text.isBlank(f54A) && (!Text.isBlank(f54D))) {
			isValid = false;
		}

		return isValid;
	}

	/**
	 * Same rule as 52a: fails only when 55A is blank but 55D is filled.
	 */
	private boolean isF55a_qualified(final Message targetMessage) throws MessageException {

		boolean isValid = true;

		// MT Field 55a Values
		final String f55A = targetMessage.getField(SWIFTFields.F55A.getName()).getString();
		final String f55D = targetMessage.getField(SWIFTFields.F55D.getName()).getString();

		if (Text.isBlank(f55A) && Text.isBlank(f55D)) {
			isValid = true;

		} else if (Text.isBlank(f55A) && (!Text.isBlank(f55D))) {
			isValid = false;
		}

		return isValid;

	}

	/**
	 * Same rule as 52a: fails only when 56A is blank but 56D is filled.
	 */
	private boolean isF56a_qualified(final Message targetMessage) throws MessageException {

		boolean isValid = true;
		// MT Field 56a Values
		final String f56A = targetMessage.getField(SWIFTFields.F56A.getName()).getString();
		final String f56D = targetMessage.getField(SWIFTFields.F56D.getName()).getString();

		if (Text.isBlank(f56A) && Text.isBlank(f56D)) {
			isValid = true;

		} else if (Text.isBlank(f56A) && (!Text.isBlank(f56D))) {
			isValid = false;
		}

		return isValid;
	}

	/**
	 * Same rule as 52a: fails only when 57A is blank but 57D is filled.
	 */
	private boolean isF57a_qualified(final Message targetMessage) throws MessageException {

		boolean isValid = true;

		// MT Field 57a Values
		final String f57A = targetMessage.getField(SWIFTFields.F57A.getName()).getString();
		final String f57D = targetMessage.getField(SWIFTFields.F57D.getName()).getString();

		if (Text.isBlank(f57A) && Text.isBlank(f57D)) {
			isValid = true;

		} else if (Text.isBlank(f57A) && (!Text.isBlank(f57D))) {
			isValid = false;
		}

		return isValid;

	}

	/**
	 * Passes only when a non-blank 59a account value can be derived from the adapter.
	 */
	private boolean isF59a_qualified(final PacsMessageAdapter pacsMessageAdapter) throws MessageException {
		boolean isValid = true;

		final String account = this.setF59aAccount(pacsMessageAdapter);
		if (Text.isBlank(account)) {
			isValid = false;
		}

		return isValid;
	}

	private String setF59aAccount(final PacsMessageAdapter pacsMessageAdapter) {
		String f59A;
		final String creditorChipsId = pacsMessageAdapter.getCdtrOrgIdUSCHU();
		final String instructionForCreditorAgentCode = pacsMessageAdapter.getInstrForCdtrAgtCd();
		final boolean isChqb = "CHQB".equalsIgnoreCase(instructionForCreditorAgentCode);
		// A non-blank creditor USCHU id is used directly. Without it, a CHQB instruction code,
		// matched in any case, yields an empty value and so fails the 59a check, while any other
		// code falls to the F59a account rule.
		if (Text.isBlank(creditorChipsId) && !isChqb) {
			f59A = new F59aMXToMTAccountRule(pacsMessageAdapter).translate();
		} else if (!Text.isBlank(creditorChipsId)) {
			f59A = creditorChipsId;
		} else {
			f59A = "";
		}
		return f59A;
	}

	/**
	 * Fails only when F72 carries text but no previous instructing agent BIC can be derived; a
	 * blank F72 always passes.
	 */
	private boolean isF72_qualified(final PacsMessageAdapter pacsMessageAdapter, final Message targetMessage)
			throws MessageException {

		boolean isValid = true;

		final String prvsInstgAgtBic = this.getF72PreviousInstructingAgentBic(pacsMessageAdapter);
		final String f72 = targetMessage.getField(SWIFTFields.F72.getName()).getString();

		if (!Text.isBlank(f72) && Text.isBlank(prvsInstgAgtBic)) {
			isValid = false;
		}

		return isValid;
	}

	private String getF72PreviousInstructingAgentBic(final PacsMessageAdapter pacsMessageAdapter) {
		final String prvsInstgCmbndIdBic = pacsMessageAdapter.getPrvsInstgCmbndIdBic();
		final String prvsInstgAgtBic = pacsMessageAdapter.getPrvsInstgAgtBic();
		// The combined-id BIC is preferred, and the plain agent BIC is used only when that one is
		// blank. A found BIC gets the INS code prefixed, so bic B becomes the INS code followed by
		// B; a blank result is returned unchanged.
		String bic = Text.isBlank(prvsInstgCmbndIdBic) ? prvsInstgAgtBic : prvsInstgCmbndIdBic;
		if (!Text.isBlank(bic)) {
			bic = SWIFTFieldCodes.INS.getCode() + bic;
		}
		return bic;
	}
}
