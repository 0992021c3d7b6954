package com.oblatro.mpm.mapping.swift;

import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.mpm.mapping.ReturnOptionAndValue;
import com.oblatro.mpm.userapi.Mapping;

import java.math.BigDecimal;
import java.util.Iterator;

import org.apache.log4j.Logger;

import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.CashAccount7;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.ChargeBearerType1Code;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.DocumentDocument;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.Instruction3Code;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.Instruction4Code;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.InstructionForCreditorAgent1;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.InstructionForNextAgent1;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.PartyIdentification8;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.PaymentTypeInformation3;

public class MPMPaymentToSwiftMT103 extends MX01ToMTAbstractMapping implements Mapping
{
	private static Logger logger = Logger.getLogger(MPMPaymentToSwiftMT103.class.getName());

	@SuppressWarnings("unused")
    @Override
	public void doMapping(Message sourceMsg, Message targetMsg, ScriptContext context)
		throws MessageException
	{
		// Retrieve field values from Message
		Iterator iter = sourceMsg.iterator();

		mapHeaderFields(sourceMsg, targetMsg, iter);

		// Set the MT 103 message
		targetMsg.setField("ExternalMessageType", "MT103");
		// The target gets a MessageID of zero, while the source MessageID is carried over as
		// CanonicalPaymentId so the MT103 can be linked back to the payment it came from.
		targetMsg.setField("MessageID", 0.0);
		targetMsg.setField("CanonicalPaymentId", sourceMsg.getDouble("MessageID"));

		DocumentDocument pacsMsg = getPacsMsg(sourceMsg);
		// grpHdr and cdtTrfTxInf must be set before any getter below runs, because every getter
		// reads these fields. Only the first credit transfer transaction (index 0) is mapped.
		grpHdr = pacsMsg.getDocument().getPacs00800101().getGrpHdr();
		cdtTrfTxInf = pacsMsg.getDocument().getPacs00800101().getCdtTrfTxInfArray(0);

		targetMsg.setField("SendersRef", getReference());

		if (logger.isDebugEnabled())
		{
			logger.debug("Set the value date, currency and settled amount");
		}
		// is settled amount in same currency as instructed amount?
		targetMsg.setField("ValueDateCcyInterbankSettledAmt", getValueDateCcyAmount());

		// set Senders Correspondent
		ReturnOptionAndValue returnOptVal = getSendersCorrespondent();

		String sendersCorrespondent = returnOptVal.value;
		String option = returnOptVal.option;

		if (logger.isDebugEnabled())
		{
			logger.debug("Setting Sender's Correspondent option = [" + option + "]");
		}
		// The target field name is the base name plus a one-letter option, for example
		// "SendersCorrespondentA". The value is written only when the option is exactly one
		// character.
		if (sendersCorrespondent != null && sendersCorrespondent.length() > 0 && option.length() == 1)
		{
			targetMsg.setField("SendersCorrespondent" + option, sendersCorrespondent);
		}
		// set Receiver's Correspondent
		returnOptVal = getReceiversCorrespondent();
		String receiversCorrespondent = returnOptVal.value;
		option = returnOptVal.option;

		if (logger.isDebugEnabled())
		{
			logger.debug("Setting Receiver's Correspondent option = [" + option + "]");
		}
		if (receiversCorrespondent != null && receiversCorrespondent.length() > 0 && option.length() == 1)
		{
			targetMsg.setField("ReceiversCorrespondent" + option, receiversCorrespondent);
		}
		// set Third Reimbursement Institution
		returnOptVal = getThirdReimbursementInstitution();
		String thirdReimbursementInstitution = returnOptVal.value;
		option = returnOptVal.option;

		if (logger.isDebugEnabled())
		{
			logger.debug("Set Third Reimbursement Institution option = [" + option + "]");
		}

		if (thirdReimbursementInstitution != null && thirdReimbursementInstitution.length() > 0
			&& option.length() == 1)
		{
			targetMsg.setField("ThirdReimbursementInstitution" + option, thirdReimbursementInstitution);
		}

		// Instruction code
		RepeatBlock rbInstruction = (RepeatBlock) targetMsg.getRepeatBlock("Instruction");
		setInstructionCode(rbInstruction);

		// Sender's address
		String sendersAddress = sourceMsg.getString("SenderAddress");
		// An address already present on the source is left as it is. Only a missing or empty
		// address is generated and written to the target.
		if (sendersAddress == null || sendersAddress.length() == 0)
		{
			if (logger.isDebugEnabled())
			{
				logger.debug("Set the sender's address");
			}
			sendersAddress = getSendersAddress();
			targetMsg.setField("SenderAddress", sendersAddress);
		}

		// Receivers's address
		String receiversAddress = sourceMsg.getString("DestinationAddress");
		if (receiversAddress == null || receiversAddress.length() == 0)
		{
			if (logger.isDebugEnabled())
			{
				logger.debug("Set the receiver's address");
			}
			receiversAddress = getReceiversAddress();
			targetMsg.setField("DestinationAddress", receiversAddress);
		}

		// Remmittance Info
		String remittanceInfo = getRemittanceInformation();
		if (remittanceInfo != null && remittanceInfo.length() > 0)
		{
			targetMsg.setField("RemittanceInfo", remittanceInfo);
		}

		// Curency instructed amount
		String ccyAmount = getCcyAmount(sendersAddress, receiversAddress);
		if (ccyAmount != null && ccyAmount.length() > 0)
		{
			targetMsg.setField("CurrencyInstructedAmount", ccyAmount);
		}

		// Time Indication
		RepeatBlock rbTime = (RepeatBlock) targetMsg.getRepeatBlock("Time");
		setTimeIndication(rbTime);

		// Exchange rate
		String exchangeRate = getExchangeRate();
		if (exchangeRate != null && exchangeRate.length() > 0)
		{
			targetMsg.setField("ExchangeRate", exchangeRate);
		}

		// Details of charges
		targetMsg.setField("DetailsOfCharges", getDetailsOfCharges());

		// Sender's Charges
		RepeatBlock rbCharges = (RepeatBlock) targetMsg.getRepeatBlock("Charges");
		setSendersCharges(rbCharges);

		// Receiver's Charges
		String receiversCharges = getReceiversCharges();
		if (receiversCharges != null && receiversCharges.length() > 0)
		{
			targetMsg.setField("ReceiversCharges", receiversCharges);
		}

		// Sender to Receiver Info
		String senderToReceiverInfo = getSenderToReceiverInfo();
		if (senderToReceiverInfo != null && senderToReceiverInfo.length() > 0)
		{
			targetMsg.setField("SenderToReceiverInfo", senderToReceiverInfo);
		}

		// IntermediaryInstitution
		returnOptVal = getIntermediaryInstitution();
		option = returnOptVal.option;
		String intermediaryInstitution = returnOptVal.value;

		if (logger.isDebugEnabled())
		{
			logger.debug("Setting Intermediary Institution");
		}
		if (intermediaryInstitution != null && intermediaryInstitution.length() > 0 && option.length() == 1)
		{
			targetMsg.setField("IntermediaryInstitution" + option, intermediaryInstitution);
		}

		// OrderingCustomer
		if (logger.isDebugEnabled())
		{
			logger.debug("Setting Ordering Customer");
		}
		returnOptVal = getOrderingCustomer();
		option = returnOptVal.option;
		String orderingCustomer = returnOptVal.value;

		if (orderingCustomer != null && orderingCustomer.length() > 0 && option.length() == 1)
		{
			targetMsg.setField("OrderingCustomer" + option, orderingCustomer);
		}

		// OrderingInstitution
		if (logger.isDebugEnabled())
		{
			logger.debug("Setting Ordering Institution");
		}
		returnOptVal = getOrderingInstitution();
		option = returnOptVal.option;
		String orderingInstitution = returnOptVal.value;

		if (orderingInstitution != null && orderingInstitution.length() > 0 && option.length() == 1)
		{
			targetMsg.setField("OrderingInstitution" + option, orderingInstitution);
		}

		// AccountWithInstitution
		if (logger.isDebugEnabled())
		{
			logger.debug("Setting Account With Institution");
		}
		returnOptVal = getAccountWithInstitution();
		option = returnOptVal.option;
		String accountWithInstitution = returnOptVal.value;

		if (accountWithInstitution != null && accountWithInstitution.length() > 0 && option.length() == 1)
		{
			targetMsg.setField("AccountWithInstitution" + option, accountWithInstitution);
		}

		// BeneficiaryCustomer
		if (logger.isDebugEnabled())
		{
			logger.debug("Setting Beneficiary Customer");
		}
		returnOptVal = getBeneficiaryCustomer();
		option = returnOptVal.option;
		String beneficiaryCustomer = returnOptVal.value;

		// Unlike the other parties, there is no check on option length here. An empty option
		// writes the plain "BeneficiaryCustomer" field, which is the no-letter form built when
		// there is no BIC.
		if (beneficiaryCustomer != null && beneficiaryCustomer.length() > 0)
		{
			targetMsg.setField("BeneficiaryCustomer" + option, beneficiaryCustomer);
		}
		// regulatory reporting
		String regulatoryReporting = getRegulatoryReporting();
		if (logger.isDebugEnabled())
		{
			logger.debug("Set regulatory reporting information");
		}
		if (regulatoryReporting != null && regulatoryReporting.length() > 0)
		{
			targetMsg.setField("RegulatoryReporting", regulatoryReporting);
		}

		// bank operation code
		String bankOperationCode = getBankOperationCode();
		if (logger.isDebugEnabled())
		{
			logger.debug("Set the bank operation code");
		}
		if (bankOperationCode != null && bankOperationCode.length() > 0)
		{
			targetMsg.setField("BankOperationCode", bankOperationCode);
		}

		// transaction type code
		String transactionTypeCode = getTransactionType();
		if (logger.isDebugEnabled())
		{
			logger.debug("Set the transaction type");
		}
		if (transactionTypeCode != null && transactionTypeCode.length() > 0)
		{
			targetMsg.setField("TransactionTypeCode", transactionTypeCode);
		}
	}

	/**
	 * Get transaction Type from CdtTrfTxInf for building 23E200.
	 * 
	 * @return the transaction type
	 */
	private String getTransactionType()
	{
		String transactionTypeCode = "";
		if (cdtTrfTxInf.getPurp() != null)
		{

			transactionTypeCode = cdtTrfTxInf.getPurp().getPrtry();
		}
		return transactionTypeCode;
	}

	/**
	 * Get bank Operation Code from CdtTrfTxInf for building 23B.
	 * 
	 * @return the bankOperationCode
	 */
	private String getBankOperationCode()
	{

		String bankOperationCode = "";
		// Transaction-level payment type information takes precedence. The group header is
		// consulted only when the transaction has none.
		if (cdtTrfTxInf.getPmtTpInf() != null)
		{
			bankOperationCode = getBankOperationCode(cdtTrfTxInf.getPmtTpInf());
		}
		else if (grpHdr.getPmtTpInf() != null)
		{
			bankOperationCode = getBankOperationCode(grpHdr.getPmtTpInf());
		}
		if (bankOperationCode == null || bankOperationCode.length() == 0)
		{

			// When neither the transaction nor the group header gives a service level proprietary
			// code, 23B defaults to CRED.
			bankOperationCode = "CRED";
		}

		return bankOperationCode;
	}

	/**
	 * Get Bank operation code from PaymentTypeInformation3.
	 * 
	 * @param pmtTpInf a
	 *            {@link PaymentTypeInformation3}.
	 * @return the bank operation code
	 */
	private String getBankOperationCode(PaymentTypeInformation3 pmtTpInf)
	{
		String bankOperationCode = "";

		if (pmtTpInf.getSvcLvl() != null)
		{
			bankOperationCode = pmtTpInf.getSvcLvl().getPrtry();
		}
		return bankOperationCode;
	}

	/**
	 * Get Regulatory reporting information from CdtTrfTxInf for building 77B.
	 * 
	 * @return the regulatoryReporting field
	 */

	private String getRegulatoryReporting()
	{
		StringBuilder regulatoryReporting = new StringBuilder();
		String regulatoryDetails = "";

		for (int i = 0; i < cdtTrfTxInf.getRgltryRptgArray().length; i++)
		{

			// At most the first three regulatory reporting entries (indexes 0 to 2) are used.
			// Later entries are ignored.
			if (i > 2)
			{
				break;
			}
			regulatoryDetails = "";
			if (null != cdtTrfTxInf.getRgltryRptgArray(i).getRgltryDtls())
			{
				regulatoryDetails = cdtTrfTxInf.getRgltryRptgArray(i).getRgltryDtls().getInf();
				// The separator is the two characters backslash and n, not a newline. It is added
				// only between non-empty parts, so an empty first entry produces no leading
				// separator.
				if (0 != regulatoryDetails.length() && 0 != regulatoryReporting.length())
				{
					regulatoryReporting.append("\\n");
				}

				regulatoryReporting.append(regulatoryDetails);
			}
		}

		return regulatoryReporting.toString();
	}

	/**
	 * Get Beneficiary Customer from PacsMsg for building 59.
	 * 
	 * @return the customer
	 */
	private ReturnOptionAndValue getBeneficiaryCustomer()
	{
		return getBeneficiaryCustomer(cdtTrfTxInf.getCdtr(), cdtTrfTxInf.getCdtrAcct());
	}

	/**
	 * Get Beneficiary Customer from PartyIdentification8 and CashAccount7.
	 * 
	 * @param partyId a {@link PartyIdentification8}.
	 * @param cashAccount a {@link CashAccount7}.
	 * @return the Beneficiary Customer
	 */
	private ReturnOptionAndValue getBeneficiaryCustomer(PartyIdentification8 partyId, CashAccount7 cashAccount)
	{
		String beneficiaryCustomer = "";
		String option = "";

		if (partyId != null)
		{
			String identifierCode = "";
			String account = "";
			String postalAddress = "";

			String name = partyId.getNm();
			if (partyId.getId() != null && partyId.getId().getOrgId() != null)
			{
				identifierCode = partyId.getId().getOrgId().getBIC();
			}
			if (cashAccount != null && cashAccount.getId() != null)
			{
				account = cashAccount.getId().getIBAN();
				// The IBAN is preferred, and the proprietary account ID is used only when the IBAN
				// is missing or empty. The line separator is appended only when an account was
				// found.
				if ((account == null || account.length() == 0) && cashAccount.getId().getPrtryAcct() != null)
				{
					account = cashAccount.getId().getPrtryAcct().getId();
				}
				if (account != null && account.length() > 0)
				{
					account = mxToMtAccount(account) + "\\n";
				}
			}
			if (identifierCode != null && identifierCode.length() > 0)
			{
				// A BIC gives option A with the account line before the BIC. Without a BIC the
				// option stays empty and the value is account, name and postal address. For
				// example, IBAN account X, name N and address P give X + "\n" + N + P.
				option = "A";
				beneficiaryCustomer = account + identifierCode;
			}
			else
			{
				if (partyId.getPstlAdr() != null)
				{
					postalAddress = getPostalAddress(partyId.getPstlAdr());
				}

				beneficiaryCustomer = account + name + postalAddress;
			}
		}
		return getReturnOptionAndValue(beneficiaryCustomer, option);
	}

	/**
	 * Get Ordering customer from PacsMsg for building 50F|G.
	 * 
	 * @return the customer
	 */
	private ReturnOptionAndValue getOrderingCustomer()
	{
		return getCustomer(cdtTrfTxInf.getDbtr(), cdtTrfTxInf.getDbtrAcct());
	}

	/**
	 * Get Customer from PartyIdentification8 and CashAccount7.
	 * 
	 * @param partyId a {@link PartyIdentification8}.
	 * @param cashAccount a {@link CashAccount7}.
	 * @return the customer
	 */
	private ReturnOptionAndValue getCustomer(PartyIdentification8 partyId, CashAccount7 cashAccount)
	{
		boolean containsBIC;
		boolean accountPresent;
		boolean containsName;
		boolean containsPostalAddress;
		boolean containsBirthDetails;

		String option = "";
		String customer = "";

		if (partyId != null)
		{
			String identifierCode = "";
			String account = "";
			String postalAddress = "";
			String birthDetails = "";

			String name = partyId.getNm();

			if (partyId.getId() != null && partyId.getId().getOrgId() != null)
			{
				identifierCode = partyId.getId().getOrgId().getBIC();
			}
			if (cashAccount != null && cashAccount.getId() != null)
			{
				account = mxToMtAccount(cashAccount.getId().getIBAN()) + "\\n";
			}

			containsBIC = isBICorBEI(identifierCode);
			// The appended separator means accountPresent is true whenever a cash account ID
			// exists.
			accountPresent = account != null && account.length() > 0;
			containsPostalAddress = partyId.getPstlAdr() != null;
			containsBirthDetails = partyId.getId() != null && partyId.getId().sizeOfPrvtIdArray() != 0
				&& partyId.getId().getPrvtIdArray(0) != null
				&& partyId.getId().getPrvtIdArray(0).getDtAndPlcOfBirth() != null;

			// Without a name and without a BIC, the customer stays empty and nothing is written
			// for 50.
			containsName = name != null;

			// Option A is chosen when the identifier is a BIC or BEI. Otherwise, with a name, 50F
			// is built as "1/" + name + address + birth details. 50K is used instead when there is
			// no F identifier and the postal address cannot meet the 50F layout.
			if (containsBIC)
			{
				option = "A";
				customer = account + identifierCode;
			}
			else if (containsName)
			{
				if (accountPresent)
				{
					customer = account;
				}
				else if (identifierCode != null && identifierCode.length() > 0)
				{
					customer = identifierCode + "\\n";
					option = "F";
				}
				if (containsPostalAddress)
				{
					postalAddress = getFatPostalAddress(partyId.getPstlAdr());
					// If postal address doesn't contain all the elements required by 50F then have
					// to use 50K
					if (!option.equals("F") && (postalAddress == null || postalAddress.length() == 0))
					{
						option = "K";
						// have to build account + name + address
						postalAddress = getPostalAddress(partyId.getPstlAdr());
						customer = account + name + postalAddress;
					}
				}

				if (!option.equals("K"))
				{
					if (containsBirthDetails)
					{
						birthDetails = getDateAndPlaceOfBirth(partyId.getId().getPrvtIdArray(0).getDtAndPlcOfBirth());
					}

					option = "F";
					customer = customer + "1/" + name + postalAddress + birthDetails;

				}
			}
		}

		return getReturnOptionAndValue(customer, option);
	}

	/**
	 * Get senders to receivers information from PacsMsg for building 72.
	 * 
	 * @return the sender to receiver information
	 */
	private String getSenderToReceiverInfo()
	{
		String senderToReceiverInfo = "";

		// For swift-to-swift traffic, only the first uncoded creditor-agent text and the first
		// uncoded next-agent text are used, without prefixes. For other traffic, /INS/, /ACC/ and
		// /REC/ lines are built and each is wrapped to 35-character lines.
		if (swiftToSwift)
		{
			if (cdtTrfTxInf.getInstrForCdtrAgtArray().length > 0)
			{
				for (int i = 0; i < cdtTrfTxInf.getInstrForCdtrAgtArray().length; i++)
				{
					if (cdtTrfTxInf.getInstrForCdtrAgtArray(i).getCd() == null)
					{
						String cdtInstrInf = cdtTrfTxInf.getInstrForCdtrAgtArray(i).getInstrInf();
						if (cdtInstrInf != null && cdtInstrInf.length() > 0
							&& cdtTrfTxInf.getInstrForCdtrAgtArray(i).getCd() == null)
						{
							senderToReceiverInfo = cdtInstrInf;
							break;
						}
					}
				}
			}
			if (cdtTrfTxInf.getInstrForNxtAgtArray().length > 0)
			{
				// This is put at end field 72
				for (int i = 0; i < cdtTrfTxInf.getInstrForNxtAgtArray().length; i++)
				{
					if (cdtTrfTxInf.getInstrForNxtAgtArray(i).getCd() == null)
					{
						String nxtInstrInf = cdtTrfTxInf.getInstrForNxtAgtArray(i).getInstrInf();

						// This is put at end field 72
						if (nxtInstrInf != null && nxtInstrInf.length() > 0)
						{
							if (senderToReceiverInfo.length() > 0)
							{
								senderToReceiverInfo += nxtInstrInf;
								break;
							}
							else
							{
								senderToReceiverInfo = nxtInstrInf;
							}
							break;
						}
					}
				}
			}
		}
		else
		{
			if (cdtTrfTxInf.getPrvsInstgAgt() != null && cdtTrfTxInf.getPrvsInstgAgt().getFinInstnId() != null
				&& cdtTrfTxInf.getPrvsInstgAgt().getFinInstnId().getCmbndId() != null)
			{
				// The previous agent's BIC is preferred, and the combined ID name is used when
				// there is no BIC. This is only reached when a combined ID is present.
				String prevAgentInfo = cdtTrfTxInf.getPrvsInstgAgt().getFinInstnId().getBIC();
				if (prevAgentInfo == null || prevAgentInfo.length() == 0)
				{
					prevAgentInfo = cdtTrfTxInf.getPrvsInstgAgt().getFinInstnId().getCmbndId().getNm();
				}

				if (prevAgentInfo != null && prevAgentInfo.length() > 0)
				{
					prevAgentInfo = "/INS/" + prevAgentInfo;

					senderToReceiverInfo = formatStringToLineLength(prevAgentInfo, 35);
				}
			}
			if (cdtTrfTxInf.getInstrForCdtrAgtArray().length > 0)
			{
				for (int i = 0; i < cdtTrfTxInf.getInstrForCdtrAgtArray().length; i++)
				{
					String cdtInstrInf = cdtTrfTxInf.getInstrForCdtrAgtArray(i).getInstrInf();

					if (cdtInstrInf != null && cdtInstrInf.length() > 0
						&& cdtTrfTxInf.getInstrForCdtrAgtArray(i).getCd() == null)
					{
						cdtInstrInf = "/ACC/" + cdtInstrInf;

						if (senderToReceiverInfo.length() > 0)
						{
							senderToReceiverInfo += "\\n" + formatStringToLineLength(cdtInstrInf, 35);
							break;
						}
						else
						{
							senderToReceiverInfo = formatStringToLineLength(cdtInstrInf, 35);
						}
						break;
					}
				}
			}
			if (cdtTrfTxInf.getInstrForNxtAgtArray().length > 0)
			{
				// This is put at end field 72
				for (int i = 0; i < cdtTrfTxInf.getInstrForNxtAgtArray().length; i++)
				{
					// In the non-swift path every non-empty next-agent instruction is added as its
					// own /REC/ line, whether or not it has a code.
					String nxtInstrInf = cdtTrfTxInf.getInstrForNxtAgtArray(i).getInstrInf();

					// This is put at end field 72
					if (nxtInstrInf != null && nxtInstrInf.length() > 0)
					{
						nxtInstrInf = "/REC/" + nxtInstrInf;
						if (senderToReceiverInfo.length() > 0)
						{
							senderToReceiverInfo += "\\n" + formatStringToLineLength(nxtInstrInf, 35);
						}
						else
						{
							senderToReceiverInfo = formatStringToLineLength(nxtInstrInf, 35);
						}
					}
				}
			}
		}

		if (logger.isDebugEnabled())
		{
			logger.debug("Sender To receiver Info " + senderToReceiverInfo);
		}

		return senderToReceiverInfo;
	}

	/**
	 * Get Receiver's Charges from PacsMsg for build 71G.
	 * 
	 * @return the receiver's charges
	 */
	private String getReceiversCharges()
	{
		String receiversCharges = "";

		// There should be only one currency in ChargesInformation.
		// If there is more than one the other currencies are ignored.
		if ((cdtTrfTxInf.getChrgBr()).equals(ChargeBearerType1Code.DEBT))
		{
			String currencyCode = "";
			BigDecimal amount = BigDecimal.valueOf(0.0);

			int numberOfCharges = cdtTrfTxInf.getChrgsInfArray().length;

			for (int i = 0; i < numberOfCharges; i++)
			{
				String ccyCode = cdtTrfTxInf.getChrgsInfArray(i).getChrgsAmt().getCcy();
				if (currencyCode.equals(ccyCode) || currencyCode.length() == 0)
				{
					currencyCode = ccyCode;
					amount = amount.add(cdtTrfTxInf.getChrgsInfArray(i).getChrgsAmt().getBigDecimalValue());
				}
			}

			if (currencyCode.length() > 0)
			{
				String swiftAmount = convertBigDecimalToSwiftAmount(amount, currencyCode);
				receiversCharges = currencyCode + swiftAmount;

				if (logger.isDebugEnabled())
				{
					logger.debug("Receiver's Charges " + receiversCharges);
				}
			}
			else
			{
				if (logger.isDebugEnabled())
				{
					logger.debug("No receiver's Charges");
				}
			}
		}

		return receiversCharges;
	}

	/**
	 * Set Sender's Charges from PacsMsg for build 71F in MessageBuidlerInput.
	 * 
	 * @param rb a {@link RepeatBlock}
	 * @throws DataTypeException if data type for {@link RepeatBlock} input parameter field is
	 *             incorrect
	 * @throws MessageException if <code>addElement()</code> fails when called on
	 *             {@link RepeatBlock}
	 */
	private void setSendersCharges(RepeatBlock rb) throws DataTypeException, MessageException
	{
		// Sender's charges (71F) are used for every bearer except DEBT, so 71F and 71G are never
		// both produced. Each charge adds its own repeat element.
		if (!(cdtTrfTxInf.getChrgBr()).equals(ChargeBearerType1Code.DEBT))
		{
			String currencyCode;
			String amount;
			String sendersCharges;

			// One 71F entry is added per ChargesInformation element
			int numberOfCharges = cdtTrfTxInf.getChrgsInfArray().length;

			for (int i = 0; i < numberOfCharges; i++)
			{
				currencyCode = cdtTrfTxInf.getChrgsInfArray(i).getChrgsAmt().getCcy();

				amount =
					convertBigDecimalToSwiftAmount(cdtTrfTxInf.getChrgsInfArray(i).getChrgsAmt()
						.getBigDecimalValue(), currencyCode);
				sendersCharges = currencyCode + amount;
				rb.addElement();
				rb.setField("SendersCharges", sendersCharges);

				if (logger.isDebugEnabled())
				{
					logger.debug("Sender's Charges " + sendersCharges);
				}
			}
		}
	}

	/**
	 * Get Details of charges from PacsMsg for build 71A.
	 * 
	 * @return the details of charges
	 */
	private String getDetailsOfCharges()
	{
		// CRED maps to BEN, SHAR and SLEV map to SHA, and DEBT or any other code gives OUR.
		String detailsOfCharges = "OUR";
		if ((cdtTrfTxInf.getChrgBr()).equals(ChargeBearerType1Code.CRED))
		{
			detailsOfCharges = "BEN";
		}
		else if ((cdtTrfTxInf.getChrgBr()).equals(ChargeBearerType1Code.DEBT))
		{
			detailsOfCharges = "OUR";
		}
		else if ((cdtTrfTxInf.getChrgBr()).equals(ChargeBearerType1Code.SHAR))
		{
			detailsOfCharges = "SHA";
		}
		else if ((cdtTrfTxInf.getChrgBr()).equals(ChargeBearerType1Code.SLEV))
		{
			detailsOfCharges = "SHA";
		}
		if (logger.isDebugEnabled())
		{
			logger.debug("Set details of charges");
		}
		return detailsOfCharges;
	}

	/**
	 * Get Exchange rate from PacsMsg for building 36.
	 * 
	 * @return the exchange rate
	 */
	private String getExchangeRate()
	{
		String exchangeRate = "";
		if (cdtTrfTxInf.getXchgRate() != null)
		{
			// A null currency is passed, so the rate is formatted without currency-specific
			// decimals.
			exchangeRate = convertBigDecimalToSwiftAmount(cdtTrfTxInf.getXchgRate(), null);
		}
		if (logger.isDebugEnabled())
		{
			logger.debug("Exchange rate = " + exchangeRate);
		}
		return exchangeRate;
	}

	/**
	 * Get currency CcyAmount from CreditTransferTransactionInformation. If instructed amount exists
	 * and is not null then get instructed amount and currency for building 33B in MT103.
	 * 
	 * If instruction amount does not exist or is null then get settlement amount and currency if
	 * the sender's and receiver's countries are both in the country code list
	 * 
	 * @param sendersAddress the sender's address
	 * @param receiversAddress the recevier's address
	 * @return the currency instructed amount (with 33B)
	 */
	private String getCcyAmount(String sendersAddress, String receiversAddress)
	{
		String ccyAmount = "";

		// get amount
		if (cdtTrfTxInf.getInstdAmt() != null)
		{
			String currency = cdtTrfTxInf.getInstdAmt().getCcy();
			BigDecimal amount = cdtTrfTxInf.getInstdAmt().getBigDecimalValue();

			String strAmount = convertBigDecimalToSwiftAmount(amount, currency);

			ccyAmount = currency + strAmount;

		}
		// else only one amount so set ordered amount to IntrBkSettlementAmount
		else if (checkCountryCode(sendersAddress, receiversAddress) && cdtTrfTxInf.getIntrBkSttlmAmt() != null)
		{
			String currency = cdtTrfTxInf.getIntrBkSttlmAmt().getCcy();
			BigDecimal amount = cdtTrfTxInf.getIntrBkSttlmAmt().getBigDecimalValue();

			String strAmount = convertBigDecimalToSwiftAmount(amount, currency);

			ccyAmount = currency + strAmount;
		}

		if (logger.isDebugEnabled())
		{
			logger.debug("currency and instructed amount = " + ccyAmount);
		}
		return ccyAmount;
	}

	/**
	 * check the country code by comparing it with the country codes.
	 * 
	 * @param sendersAddress sendersaddress
	 * @param receiversAddress receiversaddress
	 * @return the check result
	 */
	protected boolean checkCountryCode(String sendersAddress, String receiversAddress)
	{
		// Both addresses must be at least 6 characters long, or substring throws. Characters 5 and
		// 6 are read as the country code, so for an address "ABCDGBXX" the code is "GB".
		String senderCtryCode = sendersAddress.substring(4, 6).toUpperCase();
		String receiverCtryCode = receiversAddress.substring(4, 6).toUpperCase();

		// The settlement amount is only used as a fallback for 33B when both parties' country
		// codes are in countryCodes.
		return (countryCodes.contains(senderCtryCode) && countryCodes.contains(receiverCtryCode));
	}

	/**
	 * Get Remittance information from RemittanceInformation for 70.
	 * 
	 * @return the remittance information
	 */
	private String getRemittanceInformation()
	{
		String remittanceInfo = "";

		if (cdtTrfTxInf.getRmtInf() != null)
		{
			String[] rmtInfo = cdtTrfTxInf.getRmtInf().getUstrdArray();

			for (int i = 0; i < rmtInfo.length; i++)
			{
				// Unstructured remittance lines are joined with the two-character backslash-n
				// separator.
				if (i > 0)
				{
					remittanceInfo += "\\n" + rmtInfo[i];
				}
				else
				{
					remittanceInfo = rmtInfo[i];
				}
			}
		}

		// Both operands are evaluated because this is a non-short-circuit &. When nothing is found
		// and the traffic is not swift-to-swift, the EndToEndId is used for field 70.
		if ((remittanceInfo == null || remittanceInfo.length() == 0) & !swiftToSwift)
		{
			remittanceInfo = cdtTrfTxInf.getPmtId().getEndToEndId();
		}

		if (logger.isDebugEnabled())
		{
			logger.debug("Remittance Information " + remittanceInfo);
		}

		return remittanceInfo;
	}

	/**
	 * Get additional Instruction Code from PacsMsg for 23E.
	 * 
	 * @param rb a {@link RepeatBlock}
	 * @throws DataTypeException if data type for {@link RepeatBlock} input parameter field is
	 *             incorrect
	 * @throws MessageException if <code>addElement()</code> fails when called on
	 *             {@link RepeatBlock}
	 */
	private void setInstructionCode(RepeatBlock rb) throws DataTypeException, MessageException
	{
		boolean codeSet = false;
		// Same precedence as for 23B: transaction-level payment type information first, then the
		// group header. The returned flag then controls how HOLD and CHQB are treated in the
		// instruction arrays.
		if (cdtTrfTxInf.getPmtTpInf() != null)
		{
			codeSet = setInstructionCode(rb, cdtTrfTxInf.getPmtTpInf());
		}
		else if (grpHdr.getPmtTpInf() != null)
		{
			codeSet = setInstructionCode(rb, grpHdr.getPmtTpInf());
		}
		setInstructionCode(rb, codeSet, cdtTrfTxInf.getInstrForCdtrAgtArray(), cdtTrfTxInf
			.getInstrForNxtAgtArray(), cdtTrfTxInf.getIntrmyAgt1() != null);
	}

	/**
	 * set the instruction code with the Payment Type Infomations.
	 * 
	 * @param rb the repeatBlock
	 * @param pmtTpInf paymenttypeinformation
	 * @return the result of the setting
	 * @throws DataTypeException if data type for {@link RepeatBlock} input parameter field is
	 *             incorrect
	 * @throws MessageException if <code>addElement()</code> fails when called on
	 *             {@link RepeatBlock}
	 */
	private boolean setInstructionCode(RepeatBlock rb, PaymentTypeInformation3 pmtTpInf)
		throws DataTypeException, MessageException
	{
		String instructionCode;
		boolean codeSet = false;
		if (pmtTpInf.getSvcLvl() != null && pmtTpInf.getSvcLvl().getCd() != null)
		{
			instructionCode = pmtTpInf.getSvcLvl().getCd().toString();
			if (logger.isDebugEnabled())
			{
				logger.debug("SvcLvl instruction code = " + instructionCode);
			}
			// Only SDVA from the service level, and INTC or CORT from the category purpose, become
			// 23E codes. Each one found adds a new repeat element.
			if (instructionCode != null && instructionCode.equals("SDVA"))
			{

				rb.addElement();
				rb.setField("InstructionCode", instructionCode);
				codeSet = true;
			}
		}
		if (pmtTpInf.getCtgyPurp() != null)
		{
			instructionCode = pmtTpInf.getCtgyPurp().toString();
			if (logger.isDebugEnabled())
			{
				logger.debug("CtgyPurp instruction code = " + instructionCode);
			}
			if (instructionCode != null && (instructionCode.equals("INTC") || instructionCode.equals("CORT")))
			{

				rb.addElement();
				rb.setField("InstructionCode", instructionCode);
				codeSet = true;
			}
		}
		return codeSet;
	}

	/**
	 * set the instruction code with the InstructionCodeArray.
	 * 
	 * @param rb the repeatBlock
	 * @param codeSet boolean
	 * @param cdtrAgtArray InstructionForCreditorAgent1Array
	 * @param nxtAgtArray InstructionForNextAgent1Array
	 * @param intAgtPresent boolean
	 * @throws DataTypeException if data type for {@link RepeatBlock} input parameter field is
	 *             incorrect
	 * @throws MessageException if <code>addElement()</code> fails when called on
	 *             {@link RepeatBlock}
	 */
	private void setInstructionCode(RepeatBlock rb, boolean codeSet,
		InstructionForCreditorAgent1[] cdtrAgtArray, InstructionForNextAgent1[] nxtAgtArray, boolean intAgtPresent)
		throws DataTypeException, MessageException
	{
		Instruction3Code.Enum creditorCode;
		Instruction4Code.Enum nextCode;

		boolean codeHOLDSet = false;
		boolean codePHOBSet = false;

		String instructionCode;
		String additionalInfo;
		// Codes are matched by substring search in this comma-separated list, not by exact
		// comparison.
		String additionalInfoCodes = "PHON, PHOB, PHOI, TELE, TELB, TELI, HOLD, REPA";

		// now try InstructionForCreditoirAgent array
		for (int i = 0; i < cdtrAgtArray.length; i++)
		{
			creditorCode = cdtrAgtArray[i].getCd();
			if (creditorCode != null)
			{
				additionalInfo = cdtrAgtArray[i].getInstrInf();
				instructionCode = creditorCode.toString();

				if (logger.isDebugEnabled())
				{
					logger.debug("Creditor Agt instruction code = " + instructionCode);
				}
				// if HOLD or CHQB have already been set then don't reset
				if (!((instructionCode.equals("HOLD") || instructionCode.equals("CHQB")) && codeSet)
					&& !(instructionCode.equals("CHQB") && codeHOLDSet)
					&& !(instructionCode.equals("TELB") && codePHOBSet))
				{
					if (instructionCode.equals("HOLD"))
					{
						codeHOLDSet = true;
					}
					if (instructionCode.equals("PHOB"))
					{
						codePHOBSet = true;
					}
					// In this loop a match at position 0 of the list does not count, so only codes
					// found after the start get the "/info" suffix.
					if (additionalInfo != null && additionalInfo.length() > 0
						&& additionalInfoCodes.indexOf(instructionCode) > 0)
					{
						instructionCode = instructionCode + "/" + additionalInfo;
					}
					if (logger.isDebugEnabled())
					{
						logger.debug("Setting Creditor Agt instruction code = " + instructionCode);
					}
					rb.addElement();
					rb.setField("InstructionCode", instructionCode);
				}
			}
		}

		// Now process InstructionForNextAgent array

		boolean codePHOASet = false;
		for (int i = 0; i < nxtAgtArray.length; i++)
		{
			nextCode = nxtAgtArray[i].getCd();
			if (nextCode != null)
			{
				additionalInfo = nxtAgtArray[i].getInstrInf();
				instructionCode = nextCode.toString();
				if (logger.isDebugEnabled())
				{
					logger.debug("Next Agt instruction code = " + instructionCode);
				}
				// After a PHOA has been mapped, any later TELA entries are dropped.
				if (instructionCode.equals("TELA") && codePHOASet)
				{
					continue;
				}
				if (instructionCode.equals("PHOA"))
				{
					// PHOI when not repeated and an intermediary agent is present, otherwise PHON
					if (!fieldIsRepeated(nxtAgtArray, i, nextCode) && intAgtPresent)
					{
						instructionCode = "PHOI";
					}
					else
					{
						instructionCode = "PHON";
					}
					codePHOASet = true;
				}
				if (instructionCode.equals("TELA"))
				{
					// TELI when not repeated and an intermediary agent is present, otherwise TELE
					if (!fieldIsRepeated(nxtAgtArray, i, nextCode) && intAgtPresent)
					{
						instructionCode = "TELI";
					}
					else
					{
						instructionCode = "TELE";
					}
				}
				// Here any match in the list, including position 0, adds the suffix. For example,
				// PHON with info "123" becomes "PHON/123".
				if (additionalInfo != null && additionalInfo.length() > 0
					&& additionalInfoCodes.indexOf(instructionCode) > -1)
				{
					instructionCode = instructionCode + "/" + additionalInfo;
				}
				if (logger.isDebugEnabled())
				{
					logger.debug("Setting Next Agt instruction code = " + instructionCode);
				}
				rb.addElement();
				rb.setField("InstructionCode", instructionCode);
			}
		}
	}

	/**
	 * Check to see whether duplicate code has been found.
	 * 
	 * @param nxtAgtArray InstructionForNextAgent1Array
	 * @param start starts int
	 * @param currentCode the current code
	 * @return true if the field is repeatable
	 */
	private boolean fieldIsRepeated(InstructionForNextAgent1[] nxtAgtArray, int start, Instruction4Code.Enum currentCode)
	{
		Instruction4Code.Enum code;
		boolean duplicateFound = false;
		int length = nxtAgtArray.length;

		// A start at the last index (or beyond it) returns false without scanning.
		if (length > (start + 1))
		{
			for (int i = start + 1; i < length; i++)
			{
				code = nxtAgtArray[i].getCd();
				if (i > start)
				{
					if (code != null && code.equals(currentCode))
					{
						duplicateFound = true;
						break;
					}
				}
				else
				{
					if (code != null && (code.equals(currentCode)))
					{
						break;
					}
				}
			}
		}
		// A duplicate only counts when swiftToSwift is set.
		return (duplicateFound && swiftToSwift);
	}

	/**
	 * get the third reimbursement institution.
	 * 
	 * @return the third reimbursement institution
	 */
	private ReturnOptionAndValue getThirdReimbursementInstitution()
	{
		ReturnOptionAndValue returnOptVal = new ReturnOptionAndValue();

		// Without settlement information the result is a fresh ReturnOptionAndValue, so doMapping
		// depends on its value and option defaults.
		if (grpHdr.getSttlmInf() != null)
		{
			returnOptVal =
				getCorrespondent(grpHdr.getSttlmInf().getThrdRmbrsmntAgt(), grpHdr.getSttlmInf()
					.getThrdRmbrsmntAgtAcct());

		}

		return returnOptVal;
	}
}
