/*
 * Builds an outgoing MT757 SWIFT message from an import settlement record in one doMapping call,
 * copying, trimming and reformatting fields from sourceMsg into targetMsg. Header values come
 * first, then references and dates, parties, amounts, accounts and free text, using the inherited
 * helpers for addresses, dates, amounts and multi-line text. Several party fields are written,
 * read back from targetMsg and, if empty, replaced by a fallback option, so each write must come
 * before its check. Most amount fields are written only when their source amount is non-empty, as
 * a currency code followed by the formatted amount.
 */
package com.oblatro.meridian.mapping.TradeFinance;

import com.oblatro.meridian.mapping.Mapping;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.ScriptContext;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TFImportSettlementToSwiftScoreMT757 extends AbstractMapping implements Mapping {	
	public static final String _revision = "$Id: TFImportSettlementToSwiftScoreMT757.java,v 1.2.2.1 2013-11-26 15:37:40 devuser1 Exp $";

	/**
	 * Fields without a guard are set even when the source value is missing, so targetMsg receives
	 * whatever getString returned for them.
	 */
	public void doMapping(Message sourceMsg, Message targetMsg, ScriptContext context) throws MessageException {
	
		targetMsg.setField("ExternalMessageType", "MT757");
		targetMsg.setField("TRNO", sourceMsg.getString("MasterRef"));
		targetMsg.setField("Direction", "O");
		targetMsg.setField("Priority", "N");
		targetMsg.setField("Network", "SWIFT");
		targetMsg.setField("SenderAddress", getSwiftAddressFromTIAddress(sourceMsg.getString("SenderBIC"), context));
		targetMsg.setField("DestinationAddress", getSwiftAddressFromTIAddress(sourceMsg.getString("DestinationBIC"), context));
		targetMsg.setField("InternalReference", sourceMsg.getString("InternalReference"));
		targetMsg.setField("B2IDeliveryMonitoring", "0");
		targetMsg.setField("MessageIndexAndTotal", "1/1");
	
		// fields for MT757 in SCORE side
		String source_MasterRef = sourceMsg.getString("MasterRef");
		// Only the bank reference is cut to its first 16 characters: an 18-character MasterRef
		// keeps characters 1 to 16, while a null or shorter value passes unchanged.
		if (source_MasterRef != null && source_MasterRef.length() > 16)
			source_MasterRef = source_MasterRef.substring(0, 16);
		targetMsg.setField("BankReferenceNumber", source_MasterRef);		
		// DocCreditNo and TRNO get the full MasterRef, so they can differ from the 16-character
		// BankReferenceNumber.
		targetMsg.setField("DocCreditNo", sourceMsg.getString("MasterRef"));		

		String source_ApplicantRef = sourceMsg.getString("ApplicantRef");
		// Same 16-character cut as for MasterRef, applied to the customer reference.
		if (source_ApplicantRef != null && source_ApplicantRef.length() > 16)
			source_ApplicantRef = source_ApplicantRef.substring(0, 16);
		targetMsg.setField("CustomerReferenceNumber", source_ApplicantRef);
		targetMsg.setField("DateOfIssue", Swift_Date1(sourceMsg.getString("IssueDate")) );		
		
		// A new formatter is made on each call and uses the default time zone; the result is
		// always 12 digits, with a 24-hour clock, so 14:05 ends in "1405".
		DateFormat dateFormat = new SimpleDateFormat( "yyyyMMddHHmm" );
		targetMsg.setField("CreationDateTime", dateFormat.format( new Date() ));

		// fields for MT757
		targetMsg.setField("IssuingBankA", getSwiftAddressFromTIAddress(sourceMsg.getString("IssuingBankBIC"), context));
		
		// The value is read back from targetMsg rather than from the helper's return, so the D
		// option is filled only when the converted address came out null or blank; otherwise
		// IssuingBankD is never set.
		String issuingBankA = targetMsg.getString("IssuingBankA");
		if (issuingBankA == null || issuingBankA.trim().length() == 0)
			targetMsg.setField("IssuingBankD", sourceMsg.getString("IssuingBankParty") );
		
		String source_IssuingBankContact = sourceMsg.getString("IssuingBankContact");
		targetMsg.setField("IssuingBankContact",formatMultiLineField(context, source_IssuingBankContact, 4,35));
		
		targetMsg.setField("NominatedConfirmingBankA", getSwiftAddressFromTIAddress(sourceMsg.getString("AvailableWithBankBIC"), context));
		
		// Same A-or-D fallback, but the source fields are the AvailableWithBank ones while the
		// target fields are named NominatedConfirmingBank.
		String nominatedConfirmingBank = targetMsg.getString("NominatedConfirmingBankA");
		if (nominatedConfirmingBank == null || nominatedConfirmingBank.trim().length() == 0)
			targetMsg.setField("NominatedConfirmingBankD", sourceMsg.getString("AvailableWithBankParty"));

		targetMsg.setField("ReasonForMessage", sourceMsg.getString("ReasonForMessage"));
		targetMsg.setField("DateOfPresentation", Swift_Date1(sourceMsg.getString("PresentationDate")));

		String source_MasterAmount = sourceMsg.getString("MasterAmount");
		// An empty or null amount leaves CreditAmount unset; a present amount is prefixed with its
		// currency code, and the currency is also passed to formatSWIFTAmount.
		if( source_MasterAmount != null && !source_MasterAmount.equals("") )
			targetMsg.setField("CreditAmount", sourceMsg.getString("MasterAmountCurrency") + formatSWIFTAmount(source_MasterAmount, sourceMsg.getString("MasterAmountCurrency")));

		String source_PrincipalAmountPaid = sourceMsg.getString("PrincipalAmountPaid");
		if( source_PrincipalAmountPaid != null && !source_PrincipalAmountPaid.equals("") )
			targetMsg.setField("DrawingAmount", sourceMsg.getString("PrincipalAmountPaidCurrency") + formatSWIFTAmount(source_PrincipalAmountPaid, sourceMsg.getString("PrincipalAmountPaidCurrency")));

		String source_TotalOfChargesTaken = sourceMsg.getString("TotalOfChargesTaken");
		if( source_TotalOfChargesTaken != null && !source_TotalOfChargesTaken.equals("") )
			targetMsg.setField("AmountOfCommisionCharges", sourceMsg.getString("TotalOfChargesTakenCurrency") + formatSWIFTAmount(source_TotalOfChargesTaken, sourceMsg.getString("TotalOfChargesTakenCurrency")));

		String netAmount = sourceMsg.getString("NetAmount");
		String netAmountCurrency = sourceMsg.getString("NetAmountCurrency");
		String netAmountValueDate = sourceMsg.getString("NetAmountValueDate");
		
		// NetAmountA and NetAmountB are mutually exclusive: with a net amount, a non-empty value
		// date selects A (date, then currency and amount) and an empty one selects B (currency and
		// amount only); with no net amount neither is set.
		if(netAmount != null && !netAmount.equals("") && netAmountValueDate != null && !netAmountValueDate.equals(""))
			targetMsg.setField("NetAmountA", Swift_Date1(netAmountValueDate) + netAmountCurrency + formatSWIFTAmount(netAmount, netAmountCurrency));

		if(netAmount != null && !netAmount.equals("") && (netAmountValueDate == null || netAmountValueDate.equals("")))
			targetMsg.setField("NetAmountB", netAmountCurrency + formatSWIFTAmount(netAmount, netAmountCurrency));
		
		String source_DetailsOfCommissionAndCharges  = sourceMsg.getString("DetailsOfCommissionAndCharges");
		targetMsg.setField("DetailsOfCommisionAndCharges", formatMultiLineField(context, source_DetailsOfCommissionAndCharges, 15,35));

		targetMsg.setField("AccountWithBankA", getSwiftAddressFromTIAddress(sourceMsg.getString("AccountWithBankBIC"), context));
		
		// Three-level fallback for the account-with bank: the converted address (A), else the
		// branch (B), else the party text (D); D is written only when both A and B are still blank
		// after being set.
		String accountWithBank = targetMsg.getString("AccountWithBankA");
		if (accountWithBank == null || accountWithBank.trim().length() == 0)
			targetMsg.setField("AccountWithBankB", sourceMsg.getString("AccountWithBankBranch"));
		
		accountWithBank = targetMsg.getString("AccountWithBankA");
		if (accountWithBank == null || accountWithBank.trim().length() == 0) {
			accountWithBank = targetMsg.getString("AccountWithBankB");			
			if (accountWithBank == null || accountWithBank.trim().length() == 0)
				targetMsg.setField("AccountWithBankD", sourceMsg.getString("AccountWithBankParty"));
		}
		
		String source_SettlementAccount = sourceMsg.getString("SettlementAccountNo");
		// A leading slash is added when missing, so "12345" becomes "/12345" and "/12345" stays as
		// it is; an empty string becomes "/", and null passes through unchanged.
		if(source_SettlementAccount != null && !source_SettlementAccount.startsWith("/"))
			source_SettlementAccount = "/" + source_SettlementAccount;
		targetMsg.setField("SettlementAccountNo",  source_SettlementAccount);
		
		String source_TotalAmountForSettlementAccount = sourceMsg.getString("TotalAmountForSettlementAccount");
		if(source_TotalAmountForSettlementAccount != null && !source_TotalAmountForSettlementAccount.equals(""))
			targetMsg.setField("TotalAmountForSettlementAccount", sourceMsg.getString("TotalAmountForSettlementAccountCurrency") + formatSWIFTAmount(source_TotalAmountForSettlementAccount, sourceMsg.getString("TotalAmountForSettlementAccountCurrency")));

		targetMsg.setField("AlternativeChargesAccount", sourceMsg.getString("AlternativeChargesAccount"));		 

		String source_TotalAmtForAlternativeChargesAcct = sourceMsg.getString("TotalAmountForAlternativeChargesAccount");
		if(source_TotalAmtForAlternativeChargesAcct != null && !source_TotalAmtForAlternativeChargesAcct.equals(""))
			targetMsg.setField("TotalAmtForAlternativeChargesAcct", sourceMsg.getString("TotalAmountForAlternativeChargesAccountCurrency") + formatSWIFTAmount(source_TotalAmtForAlternativeChargesAcct, sourceMsg.getString("TotalAmountForAlternativeChargesAccountCurrency")));
		 
		targetMsg.setField("ExchangeRate", sourceMsg.getString("ExchangeRate"));		
		
		String source_CountervalueInLocalCurrency = sourceMsg.getString("CountervalueInLocalCurrency");
		if(source_CountervalueInLocalCurrency != null && !source_CountervalueInLocalCurrency.equals(""))
			targetMsg.setField("CountervalueInLocalCurrency", sourceMsg.getString("CountervalueInLocalCurrencyCcy") + formatSWIFTAmount(source_CountervalueInLocalCurrency, sourceMsg.getString("CountervalueInLocalCurrencyCcy")));

		String source_BankToCorporateInfo = sourceMsg.getString("BankToCorporateInfo");
		targetMsg.setField("BankToCorporateInformation", formatMultiLineField(context, source_BankToCorporateInfo, 6,35));

		targetMsg.setField("FileIdentification", sourceMsg.getString("FileIdentification"));		
		targetMsg.setField("CustomerIdentifier", sourceMsg.getString("CustomerIdentifier"));		
		// Unlike the MT762 and MT771 mappings, which copy ProcessingBankIdentifier and
		// LeadBankIdentifier as they are, this mapping runs both through the address conversion.
		targetMsg.setField("ProcessingBankIdentifier", getSwiftAddressFromTIAddress(
                sourceMsg.getString("ProcessingBankIdentifier"), context));		
		targetMsg.setField("LeadBankIdentifier", getSwiftAddressFromTIAddress(
                sourceMsg.getString("LeadBankIdentifier"), context));
		targetMsg.setField("AdditionalBankReference", sourceMsg.getString("AdditionalBankReference"));		
		targetMsg.setField("AdditionalCustomerReference", sourceMsg.getString("AdditionalCustomerReference"));		
		targetMsg.setField("PresentationReferenceNumber", sourceMsg.getString("PresentationReferenceNumber"));		
	}


}
