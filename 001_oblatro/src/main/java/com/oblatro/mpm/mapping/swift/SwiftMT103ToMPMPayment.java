/*
 * Converts an MT103-style source message into a target message that carries an ISO 20022 pacs.008
 * credit transfer document. doMapping reads each source field by name and hands it to a private
 * setter, and every setter writes through the shared grpHdr and cdtTrfTxInf fields, so those two
 * must be assigned before any setter runs. Several setters return a flag, count or text (SPRI,
 * SDVA, clearing channel already set, number of charges, receiver's charges present, /INS/ text)
 * that a later step consumes, so the order of calls in doMapping matters. setMandatoryDefaults
 * runs last because it fills BICs into charges entries that the charges setters created.
 */
package com.oblatro.mpm.mapping.swift;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.mpm.userapi.Mapping;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;

import org.apache.log4j.Logger;

import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.ChargeBearerType1Code;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.ClearingChannel2Code;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.CurrencyAndAmount;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.DocumentDocument;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.GenericIdentification4;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.Instruction3Code;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.Instruction4Code;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.ServiceLevel1Code;

/**
 * Maps a SWIFT MT103 message to an MPM payment.
 */
public class SwiftMT103ToMPMPayment extends MTToMX01AbstractMapping implements Mapping
{
	private static Logger logger = Logger.getLogger(SwiftMT103ToMPMPayment.class.getName());
	// "REMIT" selects the envelope contents as remittance information
	private static String B3Validation = null;

	/* (non-Javadoc)
	 * @see com.oblatro.mpm.userapi.Mapping#doMapping(com.oblatro.meridian.userapi.Message, com.oblatro.meridian.userapi.Message, com.oblatro.meridian.userapi.ScriptContext)
	 */
	@Override
	public void doMapping(
		final Message srcMsg,
		final Message trgMsg,
		final ScriptContext context)
		throws MessageException
	{
		// The target iterator is only handed to the header mapping; nothing below uses it again.
		final Iterator iter = trgMsg.iterator();
		mapHeaderFields(srcMsg, trgMsg, iter);

		// The target is tagged as an MPMPayment and gets a zero MessageID, while the source's
		// MessageID is kept as OriginalPaymentId so the two messages stay linked.
		trgMsg.setField("ExternalMessageType", "MPMPayment");
		trgMsg.setField("MessageID", (double) 0);
		trgMsg.setField("OriginalPaymentId", srcMsg.getDouble("MessageID"));

		// grpHdr and cdtTrfTxInf are assigned here and then used by every setter below, so these
		// assignments must come before the first setter call.
		final DocumentDocument pacsMsg = getPacsMsg(trgMsg);
		grpHdr = pacsMsg.getDocument().getPacs00800101().getGrpHdr();
		// Only transaction index 0 is mapped; this matches the NbOfTxs value of "1" set just below
		// and again in setMandatoryDefaults.
		cdtTrfTxInf = pacsMsg.getDocument().getPacs00800101().getCdtTrfTxInfArray(0);
		// The purpose element is created with code CTR here; setTransactionType later adds a
		// proprietary value to the same element through getPurp.
		cdtTrfTxInf.addNewPurp();
		cdtTrfTxInf.getPurp().setCd("CTR");
		// The local instrument code is fixed to "103" for every message this class maps.
		getPmtTpInfLclInstrm().setCd("103");
		grpHdr.setNbOfTxs("1");

		// orderingInstitutionA is read once here and used three times: for the sender's address,
		// for the ordering institution, and for the charges parties in setMandatoryDefaults.
		String orderingInstitutionA = srcMsg.getString("OrderingInstitutionA");
		String sendersAddress = srcMsg.getString("SenderAddress");
		if (logger.isDebugEnabled())
		{
			logger.debug("Set the sender's address");
		}
		// The ordering institution is passed with the sender's address, so the address mapping can
		// take field A into account.
		setSendersAddress(orderingInstitutionA, sendersAddress);

		// accountWithInstitutionA is read early because setReceiversAddress needs it to decide the
		// creditor agent BIC; setAccountWithInstitution uses it again later.
		String accountWithInstitutionA = srcMsg.getString("AccountWithInstitutionA");
		String receiversAddress = srcMsg.getString("DestinationAddress");
		if (logger.isDebugEnabled())
		{
			logger.debug("Set the receiver's address");
		}
		setReceiversAddress(accountWithInstitutionA, receiversAddress);


		String sendersReference = srcMsg.getString("SendersRef");
		String remittanceInfo = null;
		// for REMIT messages, and when no validation flag is given, the remittance information is taken from the envelope contents
		B3Validation = srcMsg.getString("B3Validation");
		// A null flag or "REMIT" takes the remittance text from EnvelopeContents; any other flag
		// value takes it from RemittanceInfo. setRemittanceInformation reads the static flag again
		// to pick its splitting rule, so the flag must be stored before that call.
		if (B3Validation == null || B3Validation.equals("REMIT"))
		{
			remittanceInfo = srcMsg.getString("EnvelopeContents");
		}
		else
		{
			remittanceInfo = srcMsg.getString("RemittanceInfo");
		}
		if (logger.isDebugEnabled())
		{
			logger.debug("Set the sender's reference");
		}
		// The chosen remittance text is passed along with the reference because the end-to-end ID
		// can come from a /ROC/ code inside it.
		setSendersReference(sendersReference, remittanceInfo);

		// The value date / currency / amount string is read once and used twice: first for the
		// time indication and later for the settlement amount.
		String valueDateCcyInterbankSettledAmt = srcMsg.getString("ValueDateCcyInterbankSettledAmt");
		final RepeatBlock rbTime = srcMsg.getRepeatBlock("Time");
		if (logger.isDebugEnabled())
		{
			logger.debug("Set the time indication");
		}
		setTimeIndication(valueDateCcyInterbankSettledAmt, rbTime);

		String bankOperationCode = srcMsg.getString("BankOperationCode");
		if (logger.isDebugEnabled())
		{
			logger.debug("Set the bank operation code");
		}
		// The result is true only when the code is SPRI. setInstructionCode uses it so that an
		// SDVA instruction does not replace the SPRI service level.
		boolean bankOpCodeIsSPRI = setBankOperationCode(bankOperationCode);

		String intermediaryInstitutionA = srcMsg.getString("IntermediaryInstitutionA");
		String intermediaryInstitutionC = srcMsg.getString("IntermediaryInstitutionC");
		String intermediaryInstitutionD = srcMsg.getString("IntermediaryInstitutionD");
		final RepeatBlock rbInstruction = srcMsg.getRepeatBlock("Instruction");
		// Presence of any intermediary option decides whether PHON/TELE or PHOI/TELI instructions
		// become next-agent instructions.
		boolean intermediaryInstPresent = intermediaryInstitutionPresent(intermediaryInstitutionA, intermediaryInstitutionC, intermediaryInstitutionD);
		if (logger.isDebugEnabled())
		{
			logger.debug("Set the instruction code");
		}
		// setInstructionCode must run before setSenderToReceiverInfo. It counts the instruction
		// elements it adds from zero, and that count only lines up with the array indexes while no
		// earlier InstrForCdtrAgt or InstrForNxtAgt entries exist.
		boolean instructionSDVA = setInstructionCode(rbInstruction, bankOpCodeIsSPRI, intermediaryInstPresent);

		String transactionTypeCode = srcMsg.getString("TransactionTypeCode");
		if (logger.isDebugEnabled())
		{
			logger.debug("Set the transaction type");
		}
		// Only sets a proprietary purpose value when a transaction type code is present.
		setTransactionType(transactionTypeCode);

		if (logger.isDebugEnabled())
		{
			logger.debug("Set the value date, currency and settled amount");
		}
		// Reuses the combined value date / currency / amount string read above.
		setValueDateCcyAmount(valueDateCcyInterbankSettledAmt);

		String currencyInstructedAmount = srcMsg.getString("CurrencyInstructedAmount");
		if (logger.isDebugEnabled())
		{
			logger.debug("Set the currency and instructed amount");
		}
		// The instructed amount is optional; setCcyAmount writes nothing when the field is absent.
		setCcyAmount(currencyInstructedAmount);

		String exchangeRate = srcMsg.getString("ExchangeRate");
		if (logger.isDebugEnabled())
		{
			logger.debug("Set the exchange rate");
		}
		// setExchangeRate does nothing when the rate is absent.
		setExchangeRate(exchangeRate);

		String orderingCustomerA = srcMsg.getString("OrderingCustomerA");
		String orderingCustomerF = srcMsg.getString("OrderingCustomerF");
		String orderingCustomerK = srcMsg.getString("OrderingCustomerK");
		if (logger.isDebugEnabled())
		{
			logger.debug("Set the ordering customer");
		}
		// The three options are tried in the order A, then F, then K; only the first non-empty one
		// is mapped.
		setOrderingCustomer(orderingCustomerA, orderingCustomerF, orderingCustomerK);

		String orderingInstitutionD = srcMsg.getString("OrderingInstitutionD");
		if (logger.isDebugEnabled())
		{
			logger.debug("Set ordering institution");
		}
		// Both the A and D forms are passed; the choice between them is made inside the setter.
		setOrderingInstitution(orderingInstitutionA, orderingInstitutionD);

		String sendersCorrespondentA = srcMsg.getString("SendersCorrespondentA");
		String sendersCorrespondentB = srcMsg.getString("SendersCorrespondentB");
		String sendersCorrespondentD = srcMsg.getString("SendersCorrespondentD");
		if (logger.isDebugEnabled())
		{
			logger.debug("Set Sender's Correspondent");
		}
		// Correspondent option B is read here and also passed to setMandatoryDefaults for the
		// settlement information.
		setSendersCorrespondent(sendersCorrespondentA, sendersCorrespondentB, sendersCorrespondentD);

		String receiversCorrespondentA = srcMsg.getString("ReceiversCorrespondentA");
		String receiversCorrespondentB = srcMsg.getString("ReceiversCorrespondentB");
		String receiversCorrespondentD = srcMsg.getString("ReceiversCorrespondentD");
		if (logger.isDebugEnabled())
		{
			logger.debug("Set Receiver's Correspondent");
		}
		// Receiver's correspondent A, B and D are passed together, and the setter picks among
		// them.
		setReceiversCorrespondent(receiversCorrespondentA, receiversCorrespondentB, receiversCorrespondentD);

		String thirdReimbursementInstitutionA = srcMsg.getString("ThirdReimbursementInstitutionA");
		String thirdReimbursementInstitutionB = srcMsg.getString("ThirdReimbursementInstitutionB");
		String thirdReimbursementInstitutionD = srcMsg.getString("ThirdReimbursementInstitutionD");
		if (logger.isDebugEnabled())
		{
			logger.debug("Set Third Reimbursement Institution");
		}
		// Only options A and D produce output; a non-empty option B stops the fallback without
		// writing anything.
		setThirdReimbursementInstitution(thirdReimbursementInstitutionA, thirdReimbursementInstitutionB, thirdReimbursementInstitutionD);

		if (logger.isDebugEnabled())
		{
			logger.debug("Set Intermediary Institution");
		}
		// The returned flag is true when the intermediary already carried an RTGS-type clearing
		// code. setAccountWithInstitution then skips its own RTGS handling, so the clearing
		// channel and the intermediary clearing ID are written only once.
		boolean clearingChannelSet = setIntermediaryInstitution(intermediaryInstitutionA, intermediaryInstitutionC, intermediaryInstitutionD, instructionSDVA, bankOperationCode);

		String accountWithInstitutionB = srcMsg.getString("AccountWithInstitutionB");
		String accountWithInstitutionC = srcMsg.getString("AccountWithInstitutionC");
		String accountWithInstitutionD = srcMsg.getString("AccountWithInstitutionD");
		if (logger.isDebugEnabled())
		{
			logger.debug("Set Account With Institution");
		}
		// bankOperationCode is passed through and dereferenced inside on the RTGS paths, so those
		// paths need the field to be present.
		setAccountWithInstitution(accountWithInstitutionA, accountWithInstitutionB, accountWithInstitutionC, accountWithInstitutionD, instructionSDVA, bankOperationCode, clearingChannelSet);

		String beneficiaryCustomer = srcMsg.getString("BeneficiaryCustomer");
		String beneficiaryCustomerA = srcMsg.getString("BeneficiaryCustomerA");
		if (logger.isDebugEnabled())
		{
			logger.debug("Set Beneficiary Customer");
		}
		// Option A takes precedence; the unlettered beneficiary field is only used when A is null
		// or empty.
		setBeneficiaryCustomer(beneficiaryCustomer, beneficiaryCustomerA);

		if (logger.isDebugEnabled())
		{
			logger.debug("Set Remittance Information");
		}
		// The same remittance text that fed the end-to-end ID is now written as unstructured
		// remittance lines.
		setRemittanceInformation(remittanceInfo);

		String detailsOfCharges = srcMsg.getString("DetailsOfCharges");
		if (logger.isDebugEnabled())
		{
			logger.debug("Set details of charges");
		}
		// Sets the charge bearer from the three-letter code; unknown codes leave it unset.
		setDetailsOfCharges(detailsOfCharges);

		final RepeatBlock charges = srcMsg.getRepeatBlock("Charges");
		if (logger.isDebugEnabled())
		{
			logger.debug("Set Sender's Charges");
		}
		// Each sender's charge adds one ChrgsInf entry. The returned count decides how many
		// charges-party slots setMandatoryDefaults fills.
		int numberOfCharges = setSendersCharges(charges);

		String receiversCharges = srcMsg.getString("ReceiversCharges");
		if (logger.isDebugEnabled())
		{
			logger.debug("Set Receiver's Charges");
		}
		// The receiver's charge is added after all sender's charges, so when present it is the
		// last ChrgsInf entry.
		boolean receiversChargesPresent = setReceiversCharges(receiversCharges);

		String senderToReceiverInfo = srcMsg.getString("SenderToReceiverInfo");
		if (logger.isDebugEnabled())
		{
			logger.debug("Set sender To receiver Info");
		}
		// The returned /INS/ text, or null, is kept for use as a charges-party identifier in
		// setMandatoryDefaults.
		String senderToReceiverInfoINS = setSenderToReceiverInfo(senderToReceiverInfo);

		String regulatoryReporting = srcMsg.getString("RegulatoryReporting");
		if (logger.isDebugEnabled())
		{
			logger.debug("Set regulatory reporting information");
		}
		// Each literal \n-separated line becomes its own regulatory reporting entry.
		setRegulatoryReporting(regulatoryReporting);

		if (logger.isDebugEnabled())
		{
			logger.debug("Set mandatory default target elements");
		}
		// Set up mandatory MX elements that are not mapped from
		setMandatoryDefaults(sendersCorrespondentB, sendersAddress, receiversAddress, detailsOfCharges, numberOfCharges, senderToReceiverInfoINS, orderingInstitutionA, orderingInstitutionD, receiversChargesPresent);
	}

	/**
	 * Set up mandatory MX elements that are not mapped from
	 */
	private void setMandatoryDefaults(
		final String sendersCorrespondentB,
		final String sendersAddress,
		final String receiversAddress,
		final String detailsOfCharges,
		final int numberOfCharges,
		final String senderToReceiverInfoINS,
		final String orderingInstitutionA,
		final String orderingInstitutionD,
		final boolean receiversChargesPresent)
	{
		// The creation date-time is the JVM's current local time when the mapping runs, not a
		// value taken from the source message.
		final Calendar nowCal = new GregorianCalendar();
		grpHdr.setCreDtTm(nowCal);

		grpHdr.setNbOfTxs("1");
		// Settlement information is derived from sender's correspondent option B only.
		setSettlementInformation(sendersCorrespondentB);

		// detailsOfCharges is dereferenced without a null check in this method, so this step needs
		// the field to be present. At most one of the three branches matches, because the code has
		// exactly one value.
		if (detailsOfCharges.equals("BEN"))
		{
			// charges parties are taken from the sender's address, the ordering institution and the /INS/ institution
			setChargesPartyBEN(sendersAddress, numberOfCharges, senderToReceiverInfoINS, orderingInstitutionA, orderingInstitutionD);
		}

		// For SHA, the first party comes from /INS/ rather than from the ordering institution as
		// it does for BEN.
		if (detailsOfCharges.equals("SHA"))
		{
			// charges parties are taken from the sender's address and the /INS/ institution
			setChargesPartySHA(sendersAddress, numberOfCharges, senderToReceiverInfoINS);
		}

		// OUR fills only slot 0, and only when a receiver's charge entry exists. With OUR there
		// may be no sender's charges, so the receiver's charge entry can be the only element to
		// hold that BIC.
		if (detailsOfCharges.equals("OUR") && receiversChargesPresent)
		{
			// "Our charges" target 1st charges party BIC = receiver's address = charges for next agent
			setChargesParty(receiversAddress, true, false, false);
		}
	}

	/**
	 * Fills charges-party BICs for SHA by the number of sender's charges n. For n≥1 the last slot
	 * is the sender; for n≥2 slot 0 is the /INS/ text or UNKNOWN; for n≥3 the last-but-one slot is
	 * UNKNOWN; for n≥4 the middle slots are UNKNOWN. Example with n=4 and no receiver's charge:
	 * slot 3 gets the sender, slot 0 gets /INS/, slot 2 gets UNKNOWN, and the loop fills slot 1.
	 */
	private void setChargesPartySHA(
		final String sendersAddress,
		final int numberOfCharges,
		final String senderToReceiverInfoINS)
	{
		logger.debug("numberOfCharges = " + numberOfCharges);
		logger.debug("sendersAddress = " + sendersAddress);
		logger.debug("senderToReceiverInfoINS = " + senderToReceiverInfoINS);
		// With no sender's charges, no party is written at all for SHA.
		if (numberOfCharges > 0)
		{
			setChargesParty(sendersAddress, false, true, false);
			if (numberOfCharges > 1)
			{
				// An empty /INS/ string is treated like an absent one and falls back to UNKNOWN.
				if (senderToReceiverInfoINS != null && senderToReceiverInfoINS.length() > 0)
				{
					setChargesParty(senderToReceiverInfoINS, true, false, false);
				}
				else
				{
					setChargesParty("UNKNOWN", true, false, false);
				}
			}
			if (numberOfCharges > 2)
			{
				setChargesParty("UNKNOWN", false, false, true);
			}
			if (numberOfCharges > 3)
			{
				setChargesParty("UNKNOWN", false, false, false);
			}
		}
	}

	/**
	 * The BEN variant follows the same slot layout as SHA, with two differences: slot 0 comes from
	 * the ordering institution, and the /INS/ text goes to the last-but-one slot.
	 */
	private void setChargesPartyBEN(final String sendersAddress, final int numberOfCharges, final String senderToReceiverInfoINS,
		final String orderingInstitutionA, final String orderingInstitutionD)
	{
		logger.debug("numberOfCharges = " + numberOfCharges);
		logger.debug("sendersAddress = " + sendersAddress);
		logger.debug("senderToReceiverInfoINS = " + senderToReceiverInfoINS);
		logger.debug("orderingInstitutionA = " + orderingInstitutionA);
		logger.debug("orderingInstitutionD = " + orderingInstitutionD);
		// the last charges party is the sender's address
		setChargesParty(sendersAddress, false, true, false);
		// for the first party, use the clearing code or BIC of the ordering institution, otherwise its name,
		// otherwise use UNKNOWN
		if (numberOfCharges > 1)
		{
			// The clearing-code form of the ordering institution is preferred. When it is null,
			// option A falls back to its BIC line and option D falls back to the first line of its
			// name block.
			final String partyIdentifier = getPartyIdentifier(orderingInstitutionA, orderingInstitutionD);
			if (orderingInstitutionA != null && orderingInstitutionA.length() > 0)
			{
				if (partyIdentifier != null)
				{
					setChargesParty(partyIdentifier, true, false, false);
				}
				else
				{
					// getIdentifierCode returns the second line when field A starts with "/" and
					// the whole field otherwise.
					final String identifierCode = getIdentifierCode(orderingInstitutionA);
					if (identifierCode != null)
					{
						setChargesParty(identifierCode, true, false, false);
					}
				}
			}
			else if (orderingInstitutionD != null && orderingInstitutionD.length() > 0)
			{
				if (partyIdentifier != null)
				{
					setChargesParty(partyIdentifier, true, false, false);
				}
				else
				{
					// getNameAndAddress returns the line after the account line when it exists;
					// getName then keeps only the first line of that text.
					final String nameAndAddress = getNameAndAddress(orderingInstitutionD);
					if (nameAndAddress != null)
					{
						setChargesParty(getName(nameAndAddress), true, false, false);
					}
				}
			}
			else
			{
				setChargesParty("UNKNOWN", true, false, false);
			}
		}
		// for the last but one charges party, use the /INS/ data from tag 72, if present, otherwise UNKNOWN
		if (numberOfCharges > 2)
		{
			// With three or more charges a distinct last-but-one slot exists, and it holds the
			// /INS/ institution.
			logger.debug("numberOfCharges>2 (" + numberOfCharges + ")");
			if (senderToReceiverInfoINS != null && senderToReceiverInfoINS.length() > 0)
			{
				setChargesParty(senderToReceiverInfoINS, false, false, true);
			}
			else
			{
				setChargesParty("UNKNOWN", false, false, true);
			}
		}
		// for the remaining charges parties, use UNKNOWN
		if (numberOfCharges > 3)
		{
			setChargesParty("UNKNOWN", false, false, false);
		}
	}

	/**
	 * Writes a BIC into ChrgsInf slots chosen by the flags, checked in this order: first (index
	 * 0), last (length-1), last-but-one (length-2), or else every slot from 1 to length-3. The
	 * length counts all charges entries, including a receiver's charge, so the receiver's charge
	 * entry can be the one that receives the "last" value.
	 */
	private void setChargesParty(final String address, final boolean isFirst, final boolean isLast, final boolean lastButOne)
	{
		logger.debug("address = " + address);
		String party = address;
		// A 12-character address loses the character at index 8. For example, "ABCDEFGHXIJK"
		// becomes "ABCDEFGH" + "IJK" = "ABCDEFGHIJK" (11 characters). Values of any other length
		// pass through unchanged.
		if (address != null && address.length() == 12)
		{
			party = address.substring(0, 8) + address.substring(9);
		}
		logger.debug("party = " + party);
		final int length = cdtTrfTxInf.getChrgsInfArray().length;
		if (isFirst)
		{
			(getChrgsInfArrayPtyFinInstnId(0)).setBIC(party);
		}
		else if (isLast)
		{
			(getChrgsInfArrayPtyFinInstnId(length - 1)).setBIC(party);
		}
		else if (lastButOne)
		{
			(getChrgsInfArrayPtyFinInstnId(length - 2)).setBIC(party);
		}
		else
		{
			// Middle fill. With 5 entries this sets indexes 1 and 2; with 4 entries only index 1;
			// with 3 or fewer entries the loop body never runs.
			for (int i = 1; i < length - 2; i++)
			{
				(getChrgsInfArrayPtyFinInstnId(i)).setBIC(party);
			}
		}
	}

	private void setRegulatoryReporting(final String regulatoryReporting)
	{
		if (regulatoryReporting != null && regulatoryReporting.length() > 0)
		{
			// The regex "\\\\n" matches the literal two characters backslash and n, not a real
			// newline. So "LINE1\nLINE2", written with a literal backslash-n, yields two entries.
			final String[] regulatoryReportingArray = regulatoryReporting.split("\\\\n");
			final int numberOfLines = regulatoryReportingArray.length;
			for (int i = 0; i < numberOfLines; i++)
			{
				final String inf = regulatoryReportingArray[i];
				// A new RgltryRptg element is created for every line instead of adding several
				// details to one element.
				cdtTrfTxInf.addNewRgltryRptg().addNewRgltryDtls().setInf(inf);
			}
		}
	}

	/**
	 * Maps field 72 text and returns the /INS/ part, limited to 70 characters, or null. In
	 * swift-to-swift mode the raw text is split by position; otherwise only the coded /ACC/ and
	 * /REC/ segments are extracted. The /INS/ extraction runs in both modes.
	 */
	private String setSenderToReceiverInfo(
		final String senderToReceiverInfo)
	{
		// The 140-character limit is used for /ACC/ and /REC/. It is lowered to 70 only afterwards
		// for /INS/, so the assignment below must stay after those two calls.
		int maxLength = 140;
		String senderToReceiverInfoINS = null;
		if (senderToReceiverInfo != null && senderToReceiverInfo.length() > 0)
		{
			if (swiftToSwift)
			{
				// Example: a 200-character text puts characters 0–139 into the creditor agent
				// instruction and the remaining 60 into the next agent instruction.
				if (senderToReceiverInfo.length() > 140)
				{
					String mxText = senderToReceiverInfo.substring(0, 140);
					(cdtTrfTxInf.addNewInstrForCdtrAgt()).setInstrInf(mxText);
					mxText = senderToReceiverInfo.substring(140);
					(cdtTrfTxInf.addNewInstrForNxtAgt()).setInstrInf(mxText);
				}
				else
				{
					String mxText = senderToReceiverInfo;
					(cdtTrfTxInf.addNewInstrForCdtrAgt()).setInstrInf(mxText);
				}
			}
			else
			{
				// /ACC/ and /REC/ are checked independently, so a text containing both produces
				// one element of each kind.
				if (senderToReceiverInfo.indexOf("/ACC/") >= 0)
				{
					// create the instructionForCreditorAgent element
					String mxText = mt72ToMxText(senderToReceiverInfo, "/ACC/", maxLength);
					(cdtTrfTxInf.addNewInstrForCdtrAgt()).setInstrInf(mxText);
				}
				if (senderToReceiverInfo.indexOf("/REC/") >= 0)
				{
					// create the instructionForNextAgent element
					String mxText = mt72ToMxText(senderToReceiverInfo, "/REC/", maxLength);
					(cdtTrfTxInf.addNewInstrForNxtAgt()).setInstrInf(mxText);
				}
			}
			if (senderToReceiverInfo.indexOf("/INS/") >= 0)
			{
				// create the PreviousInstructingAgent element
				maxLength = 70;
				String mxText = mt72ToMxText(senderToReceiverInfo, "/INS/", maxLength);
				senderToReceiverInfoINS = mxText;
				// A value that passes the BIC/BEI check becomes the previous instructing agent's
				// BIC; any other non-blank value becomes its name instead.
				if (isBICorBEI(mxText))
				{
					(getPrvsInstgAgtFinInstnIdCmbndId()).setBIC(mxText);
				}
				else if (!isBlank(mxText))
				{
					(getPrvsInstgAgtFinInstnIdCmbndId()).setNm(mxText);
				}
			}
		}
		return senderToReceiverInfoINS;
	}

	/**
	 * The first three characters are the currency and the rest is the amount in SWIFT format. For
	 * example, "EUR12,50" gives currency EUR and an amount converted from "12,50". The value must
	 * have at least three characters.
	 */
	private boolean setReceiversCharges(
		final String receiversCharges)
	{
		boolean receiversChargesPresent = false;
		if (receiversCharges != null && receiversCharges.length() > 0)
		{
			final String currency = receiversCharges.substring(0, 3);
			final String amount = receiversCharges.substring(3);
			// Each call adds a new ChrgsInf entry rather than reusing an existing one, which is
			// why the order against setSendersCharges fixes which slot this becomes.
			final CurrencyAndAmount ccyAmount = (cdtTrfTxInf.addNewChrgsInf()).addNewChrgsAmt();
			ccyAmount.setCcy(currency);
			ccyAmount.setBigDecimalValue(convertSwiftAmountToBigDecimal(amount));
			receiversChargesPresent = true;
		}
		return receiversChargesPresent;
	}

	/**
	 * Loops over the Charges repeat block and adds one ChrgsInf entry per repeat, parsed the same
	 * way as the receiver's charge. Every repeat's SendersCharges value must be non-null and at
	 * least three characters long.
	 */
	private int setSendersCharges(final RepeatBlock charges)
		throws MessageException
	{
		int numberOfRepeats = 0;
		// An empty repeat block returns 0, and then no SHA or BEN middle slots are filled.
		while (charges.next())
		{
			final String sendersCharges = charges.getString("SendersCharges");
			final String currency = sendersCharges.substring(0, 3);
			final String amount = sendersCharges.substring(3);
			final CurrencyAndAmount ccyAmount = (cdtTrfTxInf.addNewChrgsInf()).addNewChrgsAmt();
			ccyAmount.setCcy(currency);
			ccyAmount.setBigDecimalValue(convertSwiftAmountToBigDecimal(amount));
			numberOfRepeats++;
		}
		return numberOfRepeats;
	}

	private void setDetailsOfCharges(
		final String detailsOfCharges)
	{
		// Only the exact upper-case codes BEN, OUR and SHA map, to CRED, DEBT and SHAR; anything
		// else, including null, leaves the charge bearer unset.
		if (detailsOfCharges != null)
		{
			if (detailsOfCharges.equals("BEN"))
			{
				(cdtTrfTxInf).setChrgBr(ChargeBearerType1Code.CRED);
			}
			else if (detailsOfCharges.equals("OUR"))
			{
				(cdtTrfTxInf).setChrgBr(ChargeBearerType1Code.DEBT);
			}
			else if (detailsOfCharges.equals("SHA"))
			{
				(cdtTrfTxInf).setChrgBr(ChargeBearerType1Code.SHAR);
			}
		}
	}

	/**
	 * The check against "REMIT" must match the one in doMapping, because here it decides whether
	 * the text is chunked or split into lines.
	 */
	private void setRemittanceInformation(final String remittanceInfo)
	{
		// REMIT contents are split into fixed-size blocks, otherwise into lines
		if (B3Validation != null && B3Validation.equals("REMIT"))
		{
			if (remittanceInfo != null && remittanceInfo.length() > 0)
			{
				// With REMIT, envelope contents are cut into 140-character blocks regardless of
				// where lines break.
				setRmtInfUstrd(remittanceInfo);
			}
		}
		else if (remittanceInfo != null && remittanceInfo.length() > 0)
		{
			// For other messages each literal \n-separated line becomes one Ustrd entry, replacing
			// any existing Ustrd array.
			getRmtInf().setUstrdArray(remittanceInfo.split("\\\\n"));
		}
	}

	/**
	 * Recursively adds 140-character blocks. For example, a 300-character text adds blocks of 140,
	 * 140 and 20, with a recursion depth of about length/140. An empty input adds one empty block.
	 */
	private void setRmtInfUstrd(final String remitInfo)
	{
		int blockEnd = Math.min(140, remitInfo.length());
		String block = remitInfo.substring(0, blockEnd);
		addRmtInfUnstrd(block);
		String remaining = remitInfo.substring(blockEnd);
		if (remitInfo != null && remaining.length() > 0)
		{
			setRmtInfUstrd(remaining);
		}
	}

	/**
	 * Option A takes precedence over the unlettered field. An account line starting "//CH" is
	 * stored without its two leading slashes as a proprietary account. Any other account line is
	 * tested as an IBAN while it still has its leading slash, and stored without it.
	 */
	private void setBeneficiaryCustomer(final String pBeneficiaryCustomer, final String pBeneficiaryCustomerA)
	{
		String beneficiaryCustomer = pBeneficiaryCustomerA;
		if (beneficiaryCustomer != null && beneficiaryCustomer.length() > 0)
		{
			String identifierCode = beneficiaryCustomer;
			// The first line is the account candidate and is only treated as one when the field
			// starts with "/". In that case the BIC is taken from the second line, so option A
			// with an account must have two lines.
			String account = beneficiaryCustomer.split("\\\\n")[0];
			if (beneficiaryCustomer.startsWith("/"))
			{
				identifierCode = beneficiaryCustomer.split("\\\\n")[1];
				if (!account.startsWith("//CH"))
				{
					boolean isIBAN = isValidIBAN(account);
					account = account.substring(1);
					if (isIBAN)
					{
						getCdtrAcctId().setIBAN(account);
					}
					else    // not IBAN
					{
						getCdtrAcctIdPrtryAcct().setId(account);
					}
				}
				else    // account starts with //CH
				{
					account = account.substring(2);
					getCdtrAcctIdPrtryAcct().setId(account);
				}
			}
			(getCdtrIdOrgId()).setBIC(identifierCode);
			(getCdtr()).setNm(account);
		}
		else    // BeneficiaryCustomerA not present
		{
			// Reached only when option A is null or empty.
			beneficiaryCustomer = pBeneficiaryCustomer;
			if (beneficiaryCustomer != null && beneficiaryCustomer.length() > 0)
			{
				String nameAndAddress = beneficiaryCustomer;
				if (beneficiaryCustomer.startsWith("/"))
				{
					final String account = beneficiaryCustomer.split("\\\\n")[0];
					// Skips the account line plus the two-character literal \n. For example,
					// "/123\nJOHN" (with a literal backslash-n) gives account "/123" of length 4
					// and name-and-address "JOHN" from index 6.
					nameAndAddress = beneficiaryCustomer.substring(account.length() + 2);
					if (!account.startsWith("//CH"))
					{
						boolean isIBAN = isValidIBAN(account);
						String accountaccount = account.substring(1);
						if (isIBAN)
						{
							getCdtrAcctId().setIBAN(accountaccount);
						}
						else    // not IBAN
						{
							getCdtrAcctIdPrtryAcct().setId(accountaccount);
						}
					}
					else    // account starts with //CH
					{
						String accountaccount = account.substring(2);
						getCdtrAcctIdPrtryAcct().setId(accountaccount);
					}
				}
				// setPostalAddress1 returns the name part, which is then set as the creditor name,
				// after writing address lines onto the creditor.
				final String name = setPostalAddress1(nameAndAddress, getCdtr());
				(getCdtr()).setNm(name);
			}
		}
	}

	/**
	 * Sets the creditor agent from option A, C or D. A non-empty option B stops the fallback and
	 * writes nothing. RTGS-type codes (//RT but not //RT//, plus //FW and //TA for option A) are
	 * skipped entirely when the intermediary already set a clearing channel.
	 */
	private void setAccountWithInstitution(
		final String accountWithInstitutionA,
		final String accountWithInstitutionB,
		final String accountWithInstitutionC,
		final String accountWithInstitutionD,
		final boolean instructionSDVA,
		final String bankOperationCode,
		boolean clearingChannelSet)
	{
		String accountWithInstitution = accountWithInstitutionA;
		if (accountWithInstitution != null && accountWithInstitution.length() > 0)
		{
			String identifierCode = accountWithInstitution;
			if (accountWithInstitution.startsWith("/"))
			{
				String partyIdentifier = accountWithInstitution.split("\\\\n")[0];
				identifierCode = accountWithInstitution.split("\\\\n")[1];
				if ((partyIdentifier.startsWith("//RT") && !partyIdentifier.startsWith("//RT//")) ||
					partyIdentifier.startsWith("//FW") || partyIdentifier.startsWith("//TA"))
				{
					// When the intermediary already handled an RTGS code, neither the clearing
					// channel nor the intermediary clearing ID is touched again.
					if (!clearingChannelSet)
					{
						// RTGS clearing channel - set unless SDVA is given in field 23E or a service level is set by the bank operation code
						if (!instructionSDVA && !bankOperationCode.equals("SPAY") && !bankOperationCode.equals("SPRI") && !bankOperationCode.equals("SSTD"))
						{
							// RTGS is written only when SDVA was not set and the bank operation
							// code is none of SPAY, SPRI or SSTD.
							getPmtTpInf().setClrChanl(ClearingChannel2Code.RTGS);	// set to RTGS
						}
						if (swiftToSwift)
						{
							// In swift-to-swift mode the RTGS clearing ID is stored on
							// intermediary agent 1, not on the creditor agent.
							getIntrmyAgt1FinInstnIdCmbndIdClrSysMmbId().setId(mtToMxClearingIdentifier(partyIdentifier));
						}
					}
				}
				else if (partyIdentifier.startsWith("//"))    // some other type of clearing channel
				{
					if (partyIdentifier.startsWith("//"))
					{
						// Any other "//" code becomes the creditor agent's clearing system member
						// ID.
						getCdtrAgtFinInstnIdCmbndIdClrSysMmbId().setId(mtToMxClearingIdentifier(partyIdentifier));
					}
				}
				else    // partyIdentifier does not start with "//" so is *probably* an account number, except with /C/ or /D/ instructions
				{
					if (swiftToSwift && (partyIdentifier.startsWith("/C/") || partyIdentifier.startsWith("/D/")))
					{
						// put it into the branch identifier field the origianl code
						String branchId = partyIdentifier.substring(1, 2);
						// substring(1, 2) keeps the single letter after the slash. For example,
						// "/C/12345" gives branch ID "C".
						getCdtrAgtBrnchId().setId(branchId);
					}
					// remove any preceding instruction codes
					partyIdentifier = mtToMxFinInstAccount(partyIdentifier);
					// mtToMxFinInstAccount removes any leading codes; a "/" is put back in front
					// only for the IBAN test, and the stored value has no slash.
					boolean isIBAN = isValidIBAN("/" + partyIdentifier);
					if (isIBAN)
					{
						getCdtrAgtAcctId().setIBAN(partyIdentifier);
					}
					else    // not IBAN
					{
						getCdtrAgtAcctIdPrtryAcct().setId(partyIdentifier);
					}
				}
			}
			(getCdtrAgtFinInstnIdCmbndId()).setBIC(identifierCode);
		}
		else    // accountWithInstitutionA not present
		{
			// When option B is non-empty, the condition below is false and no creditor agent data
			// is written from B, C or D.
			accountWithInstitution = accountWithInstitutionB;
			if (accountWithInstitution == null || accountWithInstitution.length() <= 0)
			{
				accountWithInstitution = accountWithInstitutionC;
				if (accountWithInstitution != null && accountWithInstitution.length() > 0)
				{
					final String partyIdentifier = accountWithInstitution;
					// Option C holds only a clearing code, so there is no account branch. //FW and
					// //TA are not treated as RTGS here and fall to the generic clearing-code
					// branch.
					if ((partyIdentifier.startsWith("//RT") && !partyIdentifier.startsWith("//RT//")))
					{
						if (!clearingChannelSet)
						{
							// RTGS clearing channel - set unless SDVA is given in field 23E or a service level is set by the bank operation code
							if (!instructionSDVA && !bankOperationCode.equals("SPAY") && !bankOperationCode.equals("SPRI") && !bankOperationCode.equals("SSTD"))
							{
								getPmtTpInf().setClrChanl(ClearingChannel2Code.RTGS);	// set to RTGS
							}
							if (swiftToSwift)
							{
								getIntrmyAgt1FinInstnIdCmbndIdClrSysMmbId().setId(mtToMxClearingIdentifier(partyIdentifier));
							}
						}
					}
					else if (partyIdentifier.startsWith("//"))    // some other type of clearing channel
					{
						getCdtrAgtFinInstnIdCmbndIdClrSysMmbId().setId(mtToMxClearingIdentifier(partyIdentifier));
					}
				}
				else    // accountWithInstitutionC absent so check option D
				{
					// Option D is used only when A, B and C are all null or empty.
					accountWithInstitution = accountWithInstitutionD;
					if (accountWithInstitution != null && accountWithInstitution.length() > 0)
					{
						String nameAndAddress = accountWithInstitution;
						if (accountWithInstitution.startsWith("/"))
						{
							String partyIdentifier = accountWithInstitution.split("\\\\n")[0];
							// The name-and-address block starts after the party line and the
							// two-character literal \n.
							nameAndAddress = accountWithInstitution.substring(partyIdentifier.length() + 2);
							if ((partyIdentifier.startsWith("//RT") && !partyIdentifier.startsWith("//RT//")))
							{
								if (!clearingChannelSet)
								{
									// RTGS clearing channel - set unless SDVA is given in field 23E or a service level is set by the bank operation code
									if (!instructionSDVA && !bankOperationCode.equals("SPAY") && !bankOperationCode.equals("SPRI") && !bankOperationCode.equals("SSTD"))
									{
										getPmtTpInf().setClrChanl(ClearingChannel2Code.RTGS);	// set to RTGS
									}
									if (swiftToSwift)
									{
										getIntrmyAgt1FinInstnIdCmbndIdClrSysMmbId().setId(mtToMxClearingIdentifier(partyIdentifier));
									}
								}
							}
							else if (partyIdentifier.startsWith("//") && !partyIdentifier.startsWith("//CH"))    // some other type of clearing channel
							{
								if (partyIdentifier.startsWith("//"))
								{
									getCdtrAgtFinInstnIdCmbndIdClrSysMmbId().setId(mtToMxClearingIdentifier(partyIdentifier));
								}
							}
							else    // partyIdentifier does not start with "//" so is *probably* an account number, except with /C/ or /D/ instructions
							{
								if (swiftToSwift && (partyIdentifier.startsWith("/C/") || partyIdentifier.startsWith("/D/")))
								{
									// put it into the branch identifier field the original code
									String branchId = partyIdentifier.substring(1, 2);
									getCdtrAgtBrnchId().setId(branchId);
								}
								// remove any preceding instruction codes
								partyIdentifier = mtToMxFinInstAccount(partyIdentifier);
								boolean isIBAN = isValidIBAN("/" + partyIdentifier);
								if (isIBAN)
								{
									getCdtrAgtAcctId().setIBAN(partyIdentifier);
								}
								else    // not IBAN
								{
									getCdtrAgtAcctIdPrtryAcct().setId(partyIdentifier);
								}
							}
						}
						// set name and address
						String name = null;
						// The postal address is written only for non-blank text, and the name only
						// when setPostalAddress1 returned a non-blank value.
						if (!isBlank(nameAndAddress))
						{
							name = setPostalAddress1(nameAndAddress, getCdtrAgtFinInstnIdCmbndId());
						}
						if (!isBlank(name))
						{
							(getCdtrAgtFinInstnIdCmbndId()).setNm(name);
						}
					}
				}
			}
		}
	}

	/**
	 * Maps intermediary agent 1 from option A, C or D and returns true when an RTGS-type clearing
	 * code was found. The RTGS check here excludes only SPAY and SSTD for options A and C, and
	 * only SDVA for option D, unlike the account-with-institution check.
	 */
	private boolean setIntermediaryInstitution(
		final String intermediaryInstitutionA,
		final String intermediaryInstitutionC,
		final String intermediaryInstitutionD,
		final boolean instructionSDVA,
		final String bankOperationCode)
	{
		String intermediaryInstitution = intermediaryInstitutionA;
		// partyIdentifier starts empty and is filled only by the branch that applies.
		String partyIdentifier = "";
		boolean clearingChannelSet = false;
		if (intermediaryInstitution != null && intermediaryInstitution.length() > 0)
		{
			String identifierCode = intermediaryInstitution;
			if (intermediaryInstitution.startsWith("/"))
			{
				partyIdentifier = intermediaryInstitution.split("\\\\n")[0];
				identifierCode = intermediaryInstitution.split("\\\\n")[1];
				if ((partyIdentifier.startsWith("//RT") && !partyIdentifier.startsWith("//RT//")) ||
					partyIdentifier.startsWith("//FW") || partyIdentifier.startsWith("//TA"))
				{
					// Set before the RTGS condition, so the flag is true even when SDVA or the
					// bank operation code stops RTGS from being written.
					clearingChannelSet = true;
					// RTGS clearing channel - set unless SDVA is given in field 23E or the bank operation code is SPAY or SSTD
					if (!instructionSDVA && !bankOperationCode.equals("SPAY") && !bankOperationCode.equals("SSTD"))
					{
						(getPmtTpInf()).setClrChanl(ClearingChannel2Code.RTGS);	// set to RTGS
					}
					if (swiftToSwift)
					{
						getIntrmyAgt1FinInstnIdCmbndIdClrSysMmbId().setId(mtToMxClearingIdentifier(partyIdentifier));
					}
				}
				else if (partyIdentifier.startsWith("//"))    // some other type of clearing channel
				{
					// Clearing codes that are not RTGS-type still go to intermediary agent 1's
					// clearing member ID, whatever the mode.
					getIntrmyAgt1FinInstnIdCmbndIdClrSysMmbId().setId(mtToMxClearingIdentifier(partyIdentifier));
				}
				else    // partyIdentifier does not start with "//" so is *probably* an account number, except with /C/ or /D/ instructions
				{
					if (swiftToSwift && (partyIdentifier.startsWith("/C/") || partyIdentifier.startsWith("/D/")))
					{
						// put it into the branch identifier field the origianl code
						String branchId = partyIdentifier.substring(1, 2);
						// The branch ID is the single letter taken from a "/C/" or "/D/" prefix,
						// and it is set only in swift-to-swift mode.
						getIntrmyAgt1BrnchId().setId(branchId);
					}
					// remove any preceding instruction codes
					partyIdentifier = mtToMxFinInstAccount(partyIdentifier);
					boolean isIBAN = isValidIBAN("/" + partyIdentifier);
					if (isIBAN)
					{
						getIntrmyAgt1AcctId().setIBAN(partyIdentifier);
					}
					else    // not IBAN
					{
						getIntrmyAgt1AcctIdPrtryAcct().setId(partyIdentifier);
					}
				}
			}
			(getIntrmyAgt1FinInstnIdCmbndId()).setBIC(identifierCode);
		}
		else    // intermediaryInstitutionA not present
		{
			// Reached only when option A is null or empty; like option C of the account-with
			// institution, it has no account branch.
			intermediaryInstitution = intermediaryInstitutionC;
			if (intermediaryInstitution != null && intermediaryInstitution.length() > 0)
			{
				partyIdentifier = intermediaryInstitution;
				if ((partyIdentifier.startsWith("//RT") && !partyIdentifier.startsWith("//RT//")))
				{
					clearingChannelSet = true;
					// RTGS clearing channel - set unless SDVA is given in field 23E or the bank operation code is SPAY or SSTD
					if (!instructionSDVA && !bankOperationCode.equals("SPAY") && !bankOperationCode.equals("SSTD"))
					{
						getPmtTpInf().setClrChanl(ClearingChannel2Code.RTGS);	// set to RTGS
					}
					if (swiftToSwift)
					{
						getIntrmyAgt1FinInstnIdCmbndIdClrSysMmbId().setId(mtToMxClearingIdentifier(partyIdentifier));
					}
				}
				else if (partyIdentifier.startsWith("//"))    // some other type of clearing channel
				{
					getIntrmyAgt1FinInstnIdCmbndIdClrSysMmbId().setId(mtToMxClearingIdentifier(partyIdentifier));
				}
			}
			else    // intermediaryInstitutionC absent so check option D
			{
				intermediaryInstitution = intermediaryInstitutionD;
				if (intermediaryInstitution != null && intermediaryInstitution.length() > 0)
				{
					String nameAndAddress = intermediaryInstitution;
					if (intermediaryInstitution.startsWith("/"))
					{
						partyIdentifier = intermediaryInstitution.split("\\\\n")[0];
						// Same offset arithmetic as the other D options: the party line length
						// plus two for the literal \n.
						nameAndAddress = intermediaryInstitution.substring(partyIdentifier.length() + 2);
						if ((partyIdentifier.startsWith("//RT") && !partyIdentifier.startsWith("//RT//")))
						{
							clearingChannelSet = true;
							// RTGS clearing channel - set unless SDVA is given in field 23E
							if (!instructionSDVA)
							{
								getPmtTpInf().setClrChanl(ClearingChannel2Code.RTGS);	// set to RTGS
							}
							if (swiftToSwift)
							{
								getIntrmyAgt1FinInstnIdCmbndIdClrSysMmbId().setId(mtToMxClearingIdentifier(partyIdentifier));
							}
						}
						else if (partyIdentifier.startsWith("//") && !partyIdentifier.startsWith("//CH"))    // some other type of clearing channel
						{
							if (partyIdentifier.startsWith("//"))
							{
								getIntrmyAgt1FinInstnIdCmbndIdClrSysMmbId().setId(mtToMxClearingIdentifier(partyIdentifier));
							}
						}
						else    // partyIdentifier does not start with "//" so is *probably* an account number, except with /C/ or /D/ instructions
						{
							if (swiftToSwift && (partyIdentifier.startsWith("/C/") || partyIdentifier.startsWith("/D/")))
							{
								// put it into the branch identifier field the original code
								String branchId = partyIdentifier.substring(1, 2);
								getIntrmyAgt1BrnchId().setId(branchId);
							}
							// remove any preceding instruction codes
							partyIdentifier = mtToMxFinInstAccount(partyIdentifier);
							boolean isIBAN = isValidIBAN("/" + partyIdentifier);
							if (isIBAN)
							{
								getIntrmyAgt1AcctId().setIBAN(partyIdentifier);
							}
							else    // not IBAN
							{
								getIntrmyAgt1AcctIdPrtryAcct().setId(partyIdentifier);
							}
						}
					}
					// set name and address
					String name = null;
					// The name is set only when the postal-address mapping produced a non-blank
					// name.
					if (!isBlank(nameAndAddress))
					{
						name = setPostalAddress1(nameAndAddress, getIntrmyAgt1FinInstnIdCmbndId());
					}
					if (!isBlank(name))
					{
						(getIntrmyAgt1FinInstnIdCmbndId()).setNm(name);
					}
				}
			}
		}
		return clearingChannelSet;
	}

	/**
	 * Maps the third reimbursement agent from option A or D. There is no RTGS handling here: any
	 * "//" code becomes a clearing member ID, and anything else is treated as an account. A
	 * non-empty option B ends the fallback without writing anything.
	 */
	private void setThirdReimbursementInstitution(
		final String thirdReimbursementInstitutionA,
		final String thirdReimbursementInstitutionB,
		final String thirdReimbursementInstitutionD)
	{
		String thirdReimbursementInstitution = thirdReimbursementInstitutionA;
		if (thirdReimbursementInstitution != null && thirdReimbursementInstitution.length() > 0)
		{
			String identifierCode = thirdReimbursementInstitution;
			if (thirdReimbursementInstitution.startsWith("/"))
			{
				String partyIdentifier = thirdReimbursementInstitution.split("\\\\n")[0];
				identifierCode = thirdReimbursementInstitution.split("\\\\n")[1];
				// Unlike the intermediary and account-with mappings, no clearing code is excluded
				// here; every "//" code takes the clearing path.
				if (!partyIdentifier.startsWith("//"))
				{
					if (swiftToSwift && (partyIdentifier.startsWith("/C/") || partyIdentifier.startsWith("/D/")))
					{
						// put it into the branch identifier field the origianl code
						String branchId = partyIdentifier.substring(1, 2);
						getSttlmInfThrdRmbrsmntAgtBrnchId().setId(branchId);
					}
					// remove any preceding instruction codes
					partyIdentifier = mtToMxFinInstAccount(partyIdentifier);
					boolean isIBAN = isValidIBAN("/" + partyIdentifier);
					if (isIBAN)
					{
						getSttlmInfThrdRmbrsmntAgtAcctId().setIBAN(partyIdentifier);
					}
					else    // not IBAN
					{
						getSttlmInfThrdRmbrsmntAgtAcctIdPrtryAcct().setId(partyIdentifier);
					}
				}
				else    // partyIdentifier starts with //
				{
					getSttlmInfThrdRmbrsmntAgtFinInstnIdCmbndIdClrSysMmbId().setId(mtToMxClearingIdentifier(partyIdentifier));
				}
			}
			(getSttlmInfThrdRmbrsmntAgtFinInstnIdCmbndId()).setBIC(identifierCode);
		}
		else    // thirdReimbursementInstitutionA not present
		{
			thirdReimbursementInstitution = thirdReimbursementInstitutionB;
			if (thirdReimbursementInstitution == null || thirdReimbursementInstitution.length() <= 0)
			{
				thirdReimbursementInstitution = thirdReimbursementInstitutionD;
				if (thirdReimbursementInstitution != null && thirdReimbursementInstitution.length() > 0)
				{
					String nameAndAddress = thirdReimbursementInstitution;
					if (thirdReimbursementInstitution.startsWith("/"))
					{
						String partyIdentifier = thirdReimbursementInstitution.split("\\\\n")[0];
						// For option D the name and address follow the party line and the
						// two-character literal \n.
						nameAndAddress = thirdReimbursementInstitution.substring(partyIdentifier.length() + 2);
						if (!partyIdentifier.startsWith("//"))
						{
							if (swiftToSwift && (partyIdentifier.startsWith("/C/") || partyIdentifier.startsWith("/D/")))
							{
								// put it into the branch identifier field the origianl code
								String branchId = partyIdentifier.substring(1, 2);
								getSttlmInfThrdRmbrsmntAgtBrnchId().setId(branchId);
							}
							// remove any preceding instruction codes
							partyIdentifier = mtToMxFinInstAccount(partyIdentifier);
							boolean isIBAN = isValidIBAN("/" + partyIdentifier);
							// Holds the cleaned account so that the IBAN and proprietary branches
							// store the same value.
							String partyIdentifieraccount = partyIdentifier;
							if (isIBAN)
							{
								(getSttlmInfThrdRmbrsmntAgtAcctId()).setIBAN(partyIdentifieraccount);
							}
							else    // not IBAN
							{
								(getSttlmInfThrdRmbrsmntAgtAcctIdPrtryAcct()).setId(partyIdentifieraccount);
							}
						}
						else    // partyIdentifier starts with //
						{
							(getSttlmInfThrdRmbrsmntAgtFinInstnIdCmbndIdClrSysMmbId()).setId(mtToMxClearingIdentifier(partyIdentifier));
						}
					}
					// set name and address
					String name = null;
					if (!isBlank(nameAndAddress))
					{
						// The address is written onto the agent's combined identifier, and the
						// returned name is then set on that same identifier.
						name = setPostalAddress1(nameAndAddress, getSttlmInfThrdRmbrsmntAgtFinInstnIdCmbndId());
					}
					if (!isBlank(name))
					{
						getSttlmInfThrdRmbrsmntAgtFinInstnIdCmbndId().setNm(name);
					}
				}
			}
		}
	}

	/**
	 * Returns the ordering institution's clearing identifier, or null. Option A qualifies with a
	 * "//" code other than //FW; option D qualifies with a "//" code other than //CH. Option D is
	 * looked at only when option A is null or empty.
	 */
	private String getPartyIdentifier(final String orderingInstitutionA, final String orderingInstitutionD)
	{
		String orderingInstitution = orderingInstitutionA;
		if (orderingInstitution != null && orderingInstitution.length() > 0)
		{
			if (orderingInstitution.startsWith("/"))
			{
				final String partyIdentifier = orderingInstitution.split("\\\\n")[0];
				if (partyIdentifier.startsWith("//") && !partyIdentifier.startsWith("//FW"))
				{
					return mtToMxClearingIdentifier(partyIdentifier);
				}
			}
		}
		else    // orderingInstitutionA not present
		{
			orderingInstitution = orderingInstitutionD;
			if (orderingInstitution != null && orderingInstitution.length() > 0)
			{
				if (orderingInstitution.startsWith("/"))
				{
					final String partyIdentifier = orderingInstitution.split("\\\\n")[0];
					if (partyIdentifier.startsWith("//") && !partyIdentifier.startsWith("//CH"))
					{
						return mtToMxClearingIdentifier(partyIdentifier);
					}
				}
			}
		}
		return null;
	}

	/**
	 * Returns the second line when the field starts with "/" (so an account line comes first),
	 * otherwise the whole field; returns null for null or empty input.
	 */
	private String getIdentifierCode(final String orderingInstitutionA)
	{
		final String orderingInstitution = orderingInstitutionA;
		if (orderingInstitution != null && orderingInstitution.length() > 0)
		{
			String identifierCode = orderingInstitution;
			if (orderingInstitution.startsWith("/"))
			{
				identifierCode = orderingInstitution.split("\\\\n")[1];
			}
			return (identifierCode);
		}
		return (null);
	}

	/**
	 * Returns only the single line after the account line, not the rest of the block, or the whole
	 * field when there is no account line; returns null for empty input.
	 */
	private String getNameAndAddress(final String orderingInstitutionD)
	{
		String orderingInstitution = orderingInstitutionD;
		if (orderingInstitution != null && orderingInstitution.length() > 0)
		{
			String nameAndAddress = orderingInstitution;
			if (orderingInstitution.startsWith("/"))
			{
				nameAndAddress = orderingInstitution.split("\\\\n")[1];
			}
			logger.debug("nameAndAddress = " + nameAndAddress);
			return nameAndAddress;
		}
		return null;
	}

	private String getName(final String nameAndAddress)
	{
		// lines are separated by the literal two-character sequence \n
		final int numberOfLines = nameAndAddress.split("\\\\n").length;
		String name = nameAndAddress;

		if (numberOfLines > 1)
		{
			name = nameAndAddress.split("\\\\n")[0];
		}
		logger.debug("name = " + name);
		return name;
	}

	/**
	 * Maps the debtor from option A, F or K, in that order of preference. Option F is parsed by
	 * searching the whole text for numbered markers such as "1/", "2/" and so on; each search
	 * looks at the entire field, not only at line starts.
	 */
	private void setOrderingCustomer(
		final String orderingCustomerA,
		final String orderingCustomerF,
		final String orderingCustomerK)
	{
		String orderingCustomer = orderingCustomerA;
		if (orderingCustomer != null && orderingCustomer.length() > 0)
		{
			logger.debug("orderingCustomerA " + orderingCustomer);
			String identifierCode = orderingCustomer;
			if (orderingCustomer.startsWith("/"))
			{
				// The account is the first line without its slash; "/" is added back only for the
				// IBAN test.
				final String account = orderingCustomer.split("\\\\n")[0].substring(1);
				identifierCode = orderingCustomer.split("\\\\n")[1];
				boolean isIBAN = isValidIBAN("/" + account);
				if (isIBAN)
				{
					getDbtrAcctId().setIBAN(account);
				}
				else    // not IBAN
				{
					getDbtrAcctIdPrtryAcct().setId(account);
				}
			}
			(getDbtrIdOrgId()).setBIC(identifierCode);
			(getDbtr()).setNm(identifierCode);
		}
		else
		{
			// Option F. Its first line is an account, an identifier with a four-character scheme
			// code (a "/" at index 4), or otherwise a BIC.
			orderingCustomer = orderingCustomerF;
			if (orderingCustomer != null && orderingCustomer.length() > 0)
			{
				boolean identifierIncludesCode = false;
				logger.debug("orderingCustomerF " + orderingCustomer);
				if (orderingCustomer.startsWith("/"))
				{
					final String account = orderingCustomer.split("\\\\n")[0].substring(1);
					boolean isIBAN = isValidIBAN("/" + account);
					if (isIBAN)
					{
						getDbtrAcctId().setIBAN(account);
					}
					else    // not IBAN
					{
						getDbtrAcctIdPrtryAcct().setId(account);
					}
				}
				else if (orderingCustomer.substring(4, 5).equals("/"))    // for this check, avoid splitting first in case there is only one line present
				{
					// first line starts with an identifier code
					identifierIncludesCode = true;
				}
				else    // first line is neither an account nor a coded identifier
				{
					// Only when the first line is neither an account nor a coded identifier is it
					// treated as a BIC.
					String identifierCode = orderingCustomer.split("\\\\n")[0];
					(getDbtrIdOrgId()).setBIC(identifierCode);
				}

				String name = orderingCustomer.split("\\\\n")[1].substring(2);
				(getDbtr()).setNm(name);

				// parse address lines
				if (orderingCustomer.indexOf("2/") >= 0)
				{
					// Each pass takes the text from "2/" up to the next literal \n and then
					// continues from that \n. For example, "2/MAIN ST\n3/US/TOWN" adds "MAIN ST".
					// Every "2/" line must be followed by a literal \n.
					String addressLines = orderingCustomer;
					while (addressLines.indexOf("2/") >= 0)
					{
						logger.debug("Address lines " + addressLines);
						final int crlfPos = addressLines.indexOf("\\n", addressLines.indexOf("2/"));
						String addressLine = addressLines.substring(addressLines.indexOf("2/") + 2, crlfPos);
						getDbtrPstlAdr().addAdrLine(addressLine);
						addressLines = addressLines.substring(crlfPos);
					}
					int startOfLine3 = orderingCustomer.indexOf("3/");
					if (startOfLine3 >= 0)
					{
						String line3 = orderingCustomer.substring(startOfLine3);
						if (line3.indexOf("\\n") > -1)
						{
							line3 = line3.substring(0, line3.indexOf("\\n"));
						}
						String countryCode = line3.substring(2, 4);
						getDbtrPstlAdr().setCtry(countryCode);
						if (line3.length() > 5)
						{
							String town = line3.substring(5);
							getDbtrPstlAdr().setTwnNm(town);
						}
					}
				}
				// parse birth date, city and country
				final int startOfLine4 = orderingCustomer.indexOf("4/");
				if (startOfLine4 >= 0)
				{
					String birthDate = orderingCustomer.substring(startOfLine4 + 2);
					if (birthDate.indexOf("\\n") != -1)
					{
						birthDate = birthDate.substring(0, birthDate.indexOf("\\n"));
					}
					getDbtrIdPrvtIdDtAndPlcOfBirth().setBirthDt(mtToMxDate(birthDate));

					int startOfLine5 = orderingCustomer.indexOf("5/");
					if (startOfLine5 != -1)
					{
						String cityAndCountryOfBirth = orderingCustomer.substring(startOfLine5 + 2);
						if (cityAndCountryOfBirth.indexOf("\\n") != -1)
						{
							cityAndCountryOfBirth = cityAndCountryOfBirth.substring(0, cityAndCountryOfBirth.indexOf("\\n"));
						}
						getDbtrIdPrvtIdDtAndPlcOfBirth().setCityOfBirth(cityAndCountryOfBirth.substring(3));
						getDbtrIdPrvtIdDtAndPlcOfBirth().setCtryOfBirth(cityAndCountryOfBirth.substring(0, 2));
					}
				}
				// additionalInfo defaults to "" so that appending it to identifiers below changes
				// nothing when no "8/" line exists.
				final int startOfLine8 = orderingCustomer.indexOf("8/");
				String additionalInfo = "";
				if (startOfLine8 >= 0)
				{
					additionalInfo = orderingCustomer.substring(startOfLine8 + 2);
					final int crlfPos = additionalInfo.indexOf("\\n");
					if (crlfPos > -1)
					{
						additionalInfo = additionalInfo.substring(0, crlfPos - 1);
					}
				}
				// Example: "DRLC/DE/BERLIN/12345" gives code "DRLC" and country "DE" (nextPos 8).
				// The slash at 14 gives issuer "DE/BERLIN" and identifier "12345". Without a
				// country segment, the issuer is the text between the first two slashes, if any.
				if (identifierIncludesCode)
				{
					// this is the 4! data in which we have the identifier scheme and also possibly an issuer code in the form XXXX[/YY]/
					String partyIdentifier = orderingCustomer.split("\\\\n")[0];
					String code = partyIdentifier.substring(0, 4);
					String isoCountryCode = "";
					String issuer = "";
					int nextPos = 5;
					// The check at index 7 requires the first line to be at least eight characters
					// long.
					if (partyIdentifier.substring(4, 5).equals("/") && partyIdentifier.substring(7, 8).equals("/"))
					{
						isoCountryCode = partyIdentifier.substring(5, 7);
						nextPos = 8;
					}
					issuer = isoCountryCode;
					final int slashPos = partyIdentifier.indexOf("/", nextPos);
					if (slashPos > nextPos)
					{
						issuer = partyIdentifier.substring(nextPos, slashPos);
						if (issuer.length() > 0 && isoCountryCode.length() > 0)
						{
							issuer = isoCountryCode + "/" + issuer;
						}
						nextPos = slashPos + 1;
					}
					String identifier = partyIdentifier.substring(nextPos);
					GenericIdentification4 otherId = getDbtrIdPrvtId().addNewOthrId();
					otherId.setIdTp(code);
					otherId.setId(identifier + additionalInfo);
					getDbtrIdPrvtId().setIssr(issuer);
				}
				// parse customer identification number
				final int startOfLine6 = orderingCustomer.indexOf("6/");
				// "6/US/ISS/123" gives country "US", issuer "ISS" and ID "123". In swift-to-swift
				// mode the issuer becomes "US/ISS". The swift-to-swift test makes this block run
				// regardless of the marker.
				if ((startOfLine6 >= 0 && !orderingCustomer.startsWith("CUST/")) || swiftToSwift)
				{
					String isoCountryCode = orderingCustomer.substring(startOfLine6 + 2, startOfLine6 + 4);
					final int firstSlashPos = orderingCustomer.indexOf("/", startOfLine6 + 2);
					final int nextSlashPos = orderingCustomer.indexOf("/", firstSlashPos + 1);
					String issuer = orderingCustomer.substring(firstSlashPos + 1, nextSlashPos);
					String idNumber = orderingCustomer.substring(nextSlashPos + 1);
					final int crlfPos = idNumber.indexOf("\\n");
					if (crlfPos > -1)
					{
						idNumber = idNumber.substring(0, crlfPos - 1);
					}
					GenericIdentification4 otherId = getDbtrIdPrvtId().addNewOthrId();
					otherId.setIdTp("CUST");
					otherId.setId(idNumber + additionalInfo);
					if (swiftToSwift)
					{
						issuer = isoCountryCode + "/" + issuer;
					}
					getDbtrIdPrvtId().setIssr(issuer);
				}
				// "7/US/12345" gives issuer country "US" from indexes 2–3 and ID "12345" from
				// index 5, typed as NIDN.
				final int startOfLine7 = orderingCustomer.indexOf("7/");
				if ((startOfLine7 >= 0 && !orderingCustomer.startsWith("NIDN/")) || swiftToSwift)
				{
					String isoCountryCode = orderingCustomer.substring(startOfLine7 + 2, startOfLine7 + 4);
					String idNumber = orderingCustomer.substring(startOfLine7 + 5);
					final int crlfPos = idNumber.indexOf("\\n");
					if (crlfPos > -1)
					{
						idNumber = idNumber.substring(0, crlfPos - 1);
					}
					GenericIdentification4 otherId = getDbtrIdPrvtId().addNewOthrId();
					otherId.setIdTp("NIDN");
					otherId.setId(idNumber + additionalInfo);
					getDbtrIdPrvtId().setIssr(isoCountryCode);
				}
			}
			else
			{
				// Option K is the last fallback; its account line is followed by a free-form
				// name-and-address block.
				orderingCustomer = orderingCustomerK;
				if (orderingCustomer != null && orderingCustomer.length() > 0)
				{
					logger.debug("orderingCustomerK " + orderingCustomer);
					String nameAndAddress = orderingCustomer;
					if (orderingCustomer.startsWith("/"))
					{
						final String account = orderingCustomer.split("\\\\n")[0].substring(1);
						final int crlfPos = orderingCustomer.indexOf("\\n");
						// Skips past the first literal \n (two characters) to reach the
						// name-and-address block.
						nameAndAddress = orderingCustomer.substring(crlfPos + 2);
						boolean isIBAN = isValidIBAN("/" + account);
						if (isIBAN)
						{
							getDbtrAcctId().setIBAN(account);
						}
						else    // not IBAN
						{
							getDbtrAcctIdPrtryAcct().setId(account);
						}
					}
					// set name and address
					final String name = setPostalAddress1(nameAndAddress, getDbtr());
					(getDbtr()).setNm(name);
				}
			}
		}
	}

	private void setExchangeRate(final String exchangeRate)
	{
		// Only null is checked; an empty rate string is passed to the converter as it is.
		if (exchangeRate != null)
		{
			cdtTrfTxInf.setXchgRate(convertSwiftAmountToBigDecimal(exchangeRate));
		}
	}

	/**
	 * "USD1000,00" gives currency "USD" and amount "1000,00", converted from SWIFT format. The
	 * value needs at least three characters.
	 */
	private void setCcyAmount(
		final String currencyInstructedAmount)
	{
		if (currencyInstructedAmount != null)
		{
			final String currency = currencyInstructedAmount.substring(0, 3);
			final String instructedAmount = currencyInstructedAmount.substring(3);
			(getInstdAmt()).setCcy(currency);
			(getInstdAmt()).setBigDecimalValue(convertSwiftAmountToBigDecimal(instructedAmount));
		}
	}

	private void setTransactionType(
		final String transactionTypeCode)
	{
		// The transaction type goes into the proprietary purpose field, next to the CTR code set
		// in doMapping.
		if (transactionTypeCode != null)
		{
			(getPurp()).setPrtry(transactionTypeCode);
		}
	}

	/**
	 * Turns each 23E instruction into MX data and returns true when SDVA set the service level.
	 * The per-kind counters index the element just added, which relies on these being the first
	 * instruction elements of each kind.
	 */
	private boolean setInstructionCode(
		final RepeatBlock rbInstruction,
		final boolean bankOpCodeIsSPRI,
		final boolean intermediaryInstPresent)
		throws MessageException
	{
		boolean sdvaCodeSet = false;
		int instrCrdtAgt = 0;
		int instrNextAgt = 0;
		while (rbInstruction.next())
		{
			final String inst = rbInstruction.getString("InstructionCode");
			if (inst != null)
			{
				// The first four characters are the code and the text after the first "/" is extra
				// information. For example, "HOLD/CALL FIRST" gives "HOLD" and "CALL FIRST". Every
				// instruction must have at least four characters.
				final String instructionCode = inst.substring(0, 4);
				String additionalInfo = null;
				final int slashPos = inst.indexOf("/");
				if (slashPos > 0)
				{
					additionalInfo = inst.substring(slashPos + 1);
				}
				// When SPRI came from the bank operation code, SDVA is ignored and the flag stays
				// false, so RTGS can still be set later.
				if (instructionCode.equals("SDVA") && !bankOpCodeIsSPRI)
				{
					// set payment type to SDVA if not already set by SPRI in field 23E
					getPmtTpInfSvcLvl().setCd(ServiceLevel1Code.SDVA);
					sdvaCodeSet = true;
				}
				else if (instructionCode.equals("CHQB") || instructionCode.equals("HOLD") || instructionCode.equals("PHOB") || instructionCode.equals("TELB"))
				{
					if (instructionCode.equals("CHQB"))
					{
						cdtTrfTxInf.addNewInstrForCdtrAgt().setCd(Instruction3Code.CHQB);
					}
					else if (instructionCode.equals("HOLD"))
					{
						cdtTrfTxInf.addNewInstrForCdtrAgt().setCd(Instruction3Code.HOLD);
						if (additionalInfo != null)
						{
							cdtTrfTxInf.getInstrForCdtrAgtArray(instrCrdtAgt).setInstrInf(additionalInfo);
						}
					}
					else if (instructionCode.equals("PHOB"))
					{
						cdtTrfTxInf.addNewInstrForCdtrAgt().setCd(Instruction3Code.PHOB);
						if (additionalInfo != null)
						{
							cdtTrfTxInf.getInstrForCdtrAgtArray(instrCrdtAgt).setInstrInf(additionalInfo);
						}
					}
					else if (instructionCode.equals("TELB"))
					{
						cdtTrfTxInf.addNewInstrForCdtrAgt().setCd(Instruction3Code.TELB);
						if (additionalInfo != null)
						{
							cdtTrfTxInf.getInstrForCdtrAgtArray(instrCrdtAgt).setInstrInf(additionalInfo);
						}
					}
					// Incremented for all four creditor-agent codes, including CHQB which has no
					// extra text, so the index keeps matching the next element to be added.
					instrCrdtAgt++;
				}
				else if (instructionCode.equals("PHON") || instructionCode.equals("TELE"))
				{
					// PHON and TELE go to the next agent only when there is no intermediary, or
					// always in swift-to-swift mode. Either way they map to PHOA or TELA.
					if (!intermediaryInstPresent || swiftToSwift)
					{
						if (instructionCode.equals("PHON"))
						{
							cdtTrfTxInf.addNewInstrForNxtAgt().setCd(Instruction4Code.PHOA);
						}
						else if (instructionCode.equals("TELE"))
						{
							cdtTrfTxInf.addNewInstrForNxtAgt().setCd(Instruction4Code.TELA);
						}
						if (additionalInfo != null)
						{
							cdtTrfTxInf.getInstrForNxtAgtArray(instrNextAgt).setInstrInf(additionalInfo);
						}
						instrNextAgt++;
					}
				}
				else if (instructionCode.equals("PHOI") || instructionCode.equals("TELI"))
				{
					// PHOI and TELI are mapped the opposite way: only when an intermediary exists,
					// or always in swift-to-swift mode.
					if (intermediaryInstPresent || swiftToSwift)
					{
						if (instructionCode.equals("PHOI"))
						{
							cdtTrfTxInf.addNewInstrForNxtAgt().setCd(Instruction4Code.PHOA);
						}
						else if (instructionCode.equals("TELI"))
						{
							cdtTrfTxInf.addNewInstrForNxtAgt().setCd(Instruction4Code.TELA);
						}
						if (additionalInfo != null)
						{
							cdtTrfTxInf.getInstrForNxtAgtArray(instrNextAgt).setInstrInf(additionalInfo);
						}
						instrNextAgt++;
					}
				}
			}
		}
		return sdvaCodeSet;
	}

	/**
	 * True when any of the three intermediary options is non-null and non-empty.
	 */
	private boolean intermediaryInstitutionPresent(final String intermediaryInstitutionA, final String intermediaryInstitutionC, final String intermediaryInstitutionD)
	{
		return ((intermediaryInstitutionA != null && intermediaryInstitutionA.length() > 0) ||
			(intermediaryInstitutionC != null && intermediaryInstitutionC.length() > 0) ||
			(intermediaryInstitutionD != null && intermediaryInstitutionD.length() > 0));
	}

	/**
	 * SPAY, SPRI and SSTD are copied as a proprietary service level. Any other code, or null,
	 * writes nothing and returns false.
	 */
	private boolean setBankOperationCode(final String bankOperationCode)
	{
		if (bankOperationCode != null)
		{
			if (bankOperationCode.equals("SPAY") || bankOperationCode.equals("SPRI") || bankOperationCode.equals("SSTD"))
			{
				getPmtTpInfSvcLvl().setPrtry(bankOperationCode);
				return bankOperationCode.equals("SPRI");
			}
		}
		return false;
	}

	/**
	 * The sender's reference is used for the instruction ID, the group message ID and the
	 * transaction ID. The end-to-end ID may instead come from /ROC/.
	 */
	private void setSendersReference(
		final String sendersReference,
		final String pRemittanceInfo)
	{
		getPmtId().setInstrId(sendersReference);
		grpHdr.setMsgId(sendersReference);
		getPmtId().setTxId(sendersReference);
		getPmtId().setEndToEndId(getEndToEndId(sendersReference, pRemittanceInfo));
	}

	/**
	 * Get EndToEndID from the /ROC/ remittance code, or else from SendersReference
	 * @param sendersReference reference to use if /ROC/ tag not present
	 * @param pRemittanceInfo tag 70 or tag 72 containing /ROC/ as a remittance code
	 * @return /ROC/ value (at most 35 characters) if present, otherwise the sender's reference
	 */
	protected String getEndToEndId(
		final String sendersReference,
		final String pRemittanceInfo)
	{
		// /ROC/ is detected in the raw text, but it is located again after the text is converted
		// to MX format. The value ends at the next remittance code found by getNextCodePos, or at
		// the end of the text, and is cut to 35 characters. For example, a 50-character ROC value
		// keeps its first 35.
		String remittanceInfo = pRemittanceInfo;
		String endToEndId;
		if (remittanceInfo != null && remittanceInfo.indexOf("/ROC/") >= 0)
		{
			// element has to be converted from SWIFT tag 70/72 format to the MX text format
			remittanceInfo = mtToMxRemittanceInformation(remittanceInfo);
			int rocPos = remittanceInfo.indexOf("/ROC/");
			int nextCodePos = getNextCodePos(remittanceInfo, rocPos, remittanceCodes);
			if (nextCodePos >= 0)
			{
				// The offset of 5 skips the five characters of "/ROC/" itself.
				remittanceInfo = remittanceInfo.substring(rocPos + 5, nextCodePos);
			}
			else
			{
				remittanceInfo = remittanceInfo.substring(rocPos + 5);
			}
			if (remittanceInfo.length() > 35)
			{
				remittanceInfo = remittanceInfo.substring(0, 35);
			}
			endToEndId = remittanceInfo;
		}
		else
		{
			// Without a /ROC/ code the sender's reference, which may be null, becomes the
			// end-to-end ID.
			endToEndId = sendersReference;
		}
		return endToEndId;
	}

	/**
	 * The receiver's SWIFT address is converted to a BIC and set as the instructed agent. The
	 * creditor agent BIC is set from the raw option A text, or from the receiver's BIC when option
	 * A is null; in swift-to-swift mode it is set only when option A exists. When option A is
	 * non-empty, setAccountWithInstitution writes the creditor agent BIC again later.
	 */
	private void setReceiversAddress(
		final String accountWithInstitutionA,
		String receiversAddress)
	{
		String accountWithInstitution = accountWithInstitutionA;
		receiversAddress = mtSWIFTAddressToMxBIC(receiversAddress);
		// Only null triggers the fallback; an empty option A string is kept and written as it is.
		if (accountWithInstitution == null)
		{
			accountWithInstitution = receiversAddress;
		}
		getInstdAgtFinInstnIdCmbndId().setBIC(receiversAddress);
		if (!swiftToSwift || accountWithInstitutionA != null)
		{
			getCdtrAgtFinInstnIdCmbndId().setBIC(accountWithInstitution);
		}
	}
}
