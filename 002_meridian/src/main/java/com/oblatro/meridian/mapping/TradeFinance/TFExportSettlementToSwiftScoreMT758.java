/*
 * Builds an outgoing MT758 SWIFT message in one doMapping call by copying and reformatting fields
 * from a source Message into a target Message. Header fields are fixed values plus the source
 * MasterRef. Bank addresses go through the inherited getSwiftAddressFromTIAddress, dates through
 * Swift_Date1, and amounts through formatSWIFTAmount prefixed with their currency; free text goes
 * through formatMultiLineField. Several bank fields are written, read back from the target, and
 * then decide whether a fallback party field is filled, so the order of the writes matters.
 * doMapping uses only local variables, and only the creation timestamp depends on the clock.
 */
package com.oblatro.meridian.mapping.TradeFinance;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mapping.Mapping;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.ScriptContext;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.springframework.stereotype.Component;

@Component
public class TFExportSettlementToSwiftScoreMT758 extends AbstractMapping implements Mapping{
	public TFExportSettlementToSwiftScoreMT758() {}
	public static final String _revision = "$Id: TFExportSettlementToSwiftScoreMT758.java,v 1.2.2.1 2013-11-26 15:37:40 devuser Exp $";
	/**
	 * Reads each source field by name and writes a target field. Most values are written without a
	 * null check; only the amount, account, indicator, rate and optional reference fields below
	 * are guarded.
	 */
	public void doMapping(Message sourceMsg, Message targetMsg, ScriptContext context) throws MessageException{
        // TRNO and BankReferenceNumber both take MasterRef.
        targetMsg.setField("ExternalMessageType", "MT758");
        targetMsg.setField("TRNO", sourceMsg.getString("MasterRef"));
        targetMsg.setField("Direction", "O");
        targetMsg.setField("Priority", "N");
        targetMsg.setField("Network", "SWIFT");
        targetMsg.setField("SenderAddress", getSwiftAddressFromTIAddress(sourceMsg.getString("SenderBIC"), context));
        targetMsg.setField("DestinationAddress", getSwiftAddressFromTIAddress(sourceMsg.getString("DestinationBIC"), context));
        targetMsg.setField("InternalReference", sourceMsg.getString("InternalReference"));
        targetMsg.setField("B2IDeliveryMonitoring", "0");
		targetMsg.setField("MessageIndexAndTotal", "1/1");
		targetMsg.setField("BankReferenceNumber", sourceMsg.getString("MasterRef"));
		targetMsg.setField("DocCreditNo", sourceMsg.getString("IssuingBankReference"));
		
		targetMsg.setField("DateOfIssue", Swift_Date1(sourceMsg.getString("IssueDate")));
		
		
		// A new SimpleDateFormat is made on each call because that class is not thread-safe. The
		// pattern gives 12 digits (year, month, day, 24-hour hour, minute) in the JVM's default
		// time zone.
		DateFormat df = new SimpleDateFormat("yyyyMMddHHmm");
		targetMsg.setField("CreationDateTime", df.format(new Date()));
		targetMsg.setField("IssuingBankA", getSwiftAddressFromTIAddress(sourceMsg.getString("IssuingBankBIC"), context));
		// The A option is read back from the target. If the address lookup gave null or only
		// whitespace, the D option takes the issuing party text instead; otherwise D stays unset.
		// The same pattern follows for the nominated bank.
		final String issuingBankA = targetMsg.getString("IssuingBankA");
		if (issuingBankA == null || issuingBankA.trim().length()==0 ){
			targetMsg.setField("IssuingBankD", sourceMsg.getString("IssuingBankParty"));
		}
		targetMsg.setField("NominatedConfirmingBankA", getSwiftAddressFromTIAddress(sourceMsg.getString("AvailableWithBankBIC"), context));
		final String nominatedConfirmingBank = targetMsg.getString("NominatedConfirmingBankA");
		if (nominatedConfirmingBank == null || nominatedConfirmingBank.trim().length() == 0 ){
			targetMsg.setField("NominatedConfirmingBankD", sourceMsg.getString("AvailableWithBankParty"));
		}

		final String availableWithBankContact = sourceMsg.getString("AvailableWithBankContact");
		// formatMultiLineField is called with the limits 4 and 35 here, and with 15 and 35 and
		// with 6 and 35 further down.
		targetMsg.setField("NominatedConfirmingBankContact", formatMultiLineField(context, availableWithBankContact, 4, 35));
		targetMsg.setField("ReasonForMessage", sourceMsg.getString("ReasonForMessage"));
		
		targetMsg.setField("DateOfTheCoverLetter", Swift_Date1(sourceMsg.getString("PresentationDate")));
		
		// An amount field is set only when the amount is non-null and non-empty. Its value is the
		// currency code followed by formatSWIFTAmount's result, and an empty amount leaves the
		// target field unset.
		final String masterAmount = sourceMsg.getString("MasterAmount");
		final String masterAmountCurrency = sourceMsg.getString("MasterAmountCurrency");
		if ((masterAmount != null) && (!masterAmount.equals(""))) {
	        targetMsg.setField("CreditAmount", masterAmountCurrency + formatSWIFTAmount(masterAmount, masterAmountCurrency));
		}

		final String principalAmountPaid = sourceMsg.getString("PrincipalAmountPaid");
		final String principalAmountPaidCurrency = sourceMsg.getString("PrincipalAmountPaidCurrency");
		if ((principalAmountPaid != null) && (!principalAmountPaid.equals(""))) {
		    targetMsg.setField("DrawingAmount", principalAmountPaidCurrency + formatSWIFTAmount(principalAmountPaid, principalAmountPaidCurrency));
		}
		
		final String totalOfChargesTaken = sourceMsg.getString("TotalOfChargesTaken");
		if ((totalOfChargesTaken != null) && (!totalOfChargesTaken.equals(""))) {
	        targetMsg.setField("AmountOfCommisionCharges", sourceMsg.getString("TotalOfChargesTakenCurrency") + formatSWIFTAmount(totalOfChargesTaken, sourceMsg.getString("TotalOfChargesTakenCurrency")));
		}

		// NetAmountA and NetAmountB exclude each other. With a non-empty value date, A carries
		// Swift_Date1(date), then the currency, then the amount. With a null or empty date, B
		// carries only the currency and amount. With no net amount, neither is set.
		final String netAmount = sourceMsg.getString("NetAmount");
		final String netAmountCurrency = sourceMsg.getString("NetAmountCurrency");
		final String netAmountValueDate = sourceMsg.getString("NetAmountValueDate");
		if ((netAmount != null) && (!netAmount.equals("")) && (netAmountValueDate != null) && (!netAmountValueDate.equals(""))) {
		    targetMsg.setField("NetAmountA", Swift_Date1(netAmountValueDate) + netAmountCurrency + formatSWIFTAmount(netAmount, netAmountCurrency));
		}

		if ((netAmount != null) && (!netAmount.equals(""))&& ((netAmountValueDate == null) || (netAmountValueDate.equals("")))) {  			
	        targetMsg.setField("NetAmountB", netAmountCurrency + formatSWIFTAmount(netAmount, netAmountCurrency));
		}
        
        String detailsOfCommissionAndCharges = sourceMsg.getString("DetailsOfCommissionAndCharges");
        targetMsg.setField("DetailsOfCommisionAndCharges", formatMultiLineField(context, detailsOfCommissionAndCharges, 15, 35));
        targetMsg.setField("AccountWithBankA", getSwiftAddressFromTIAddress(sourceMsg.getString("AccountWithBank"), context));

        // The account-with bank uses a three-step fallback: A (the resolved address), then B (the
        // branch) when A is blank, then D (the party) when both A and B are blank.
        String accountWithBank = targetMsg.getString("AccountWithBankA");
		if (accountWithBank == null || accountWithBank.trim().length() == 0 ){
	        targetMsg.setField("AccountWithBankB", sourceMsg.getString("AccountWithBankBranch"));
		}
        // A is unchanged since it was set, and B is read only after A proved blank. So D is
        // written only when both A and B are blank.
        accountWithBank = targetMsg.getString("AccountWithBankA");
		if (accountWithBank == null || accountWithBank.trim().length() == 0 ){
			accountWithBank = targetMsg.getString("AccountWithBankB");
			if (accountWithBank == null || accountWithBank.trim().length() == 0 ){
				targetMsg.setField("AccountWithBankD", sourceMsg.getString("AccountWithBankParty"));
			}
		}
        
        // A leading slash is added when missing: "12345" becomes "/12345", "/12345" is kept, an
        // empty string becomes "/", and null passes through unchanged.
        String settlementAccountNo = sourceMsg.getString("SettlementAccountNo");
		if ((settlementAccountNo != null) && (!settlementAccountNo.startsWith("/"))) {
		    settlementAccountNo = "/" + settlementAccountNo;
		}
        targetMsg.setField("SettlementAccountNo", settlementAccountNo);
        
        final String totalAmountForSettlementAccount = sourceMsg.getString("TotalAmountForSettlementAccount");
		final String totalAmountForSettlementAccountCurrency = sourceMsg.getString("TotalAmountForSettlementAccountCurrency");
		if ((totalAmountForSettlementAccount != null) && (!totalAmountForSettlementAccount.equals(""))) {
		    targetMsg.setField("TotalAmountForSettlementAccount", totalAmountForSettlementAccountCurrency + formatSWIFTAmount(totalAmountForSettlementAccount, totalAmountForSettlementAccountCurrency));
		}
		
        String alternativeChargesAccount = sourceMsg.getString("AlternativeChargesAccount");
		if ((alternativeChargesAccount != null) && (!alternativeChargesAccount.startsWith("/"))) {
		    alternativeChargesAccount = "/" + alternativeChargesAccount;
		}
        targetMsg.setField("AlternativeChargesAccount", alternativeChargesAccount);
        
		final String totalAmountForAlternativeChargesAccount = sourceMsg.getString("TotalAmountForAlternativeChargesAccount");
		final String totalAmountForAlternativeChargesAccountCurrency = sourceMsg.getString("TotalAmountForAlternativeChargesAccountCurrency");
		if ((totalAmountForAlternativeChargesAccount != null) && (!totalAmountForAlternativeChargesAccount.equals(""))) {
		    targetMsg.setField("TotalAmtForAlternativeChargesAcct", totalAmountForAlternativeChargesAccountCurrency + formatSWIFTAmount(totalAmountForAlternativeChargesAccount, totalAmountForAlternativeChargesAccountCurrency));
		}
				
		// "Y" maps to WCSR, and any other non-null value, including an empty string, maps to OCSR.
		// A null indicator leaves the field unset.
		final String recourseIndicator = sourceMsg.getString("RecourseIndicator");
		if (recourseIndicator != null) {
			if (recourseIndicator.equals("Y")) {
		        targetMsg.setField("RecourseIndicator", "WCSR");
			}
			else {
		        targetMsg.setField("RecourseIndicator", "OCSR");
			}
		}
		
		// A trailing comma is appended when absent, so "2" becomes "2,". A value already ending in
		// a comma is kept, and null passes through.
		String exchangeRate = sourceMsg.getString("ExchangeRate");
		if ((exchangeRate != null) && (!exchangeRate.endsWith(","))) {
			exchangeRate = exchangeRate + ",";
		}
		targetMsg.setField("ExchangeRate", exchangeRate);
		
		final String countervalueInLocalCurrency = sourceMsg.getString("CountervalueInLocalCurrency");
		final String countervalueInLocalCurrencyCcy = sourceMsg.getString("CountervalueInLocalCurrencyCcy");
		if ((countervalueInLocalCurrency != null) && (!countervalueInLocalCurrency.equals(""))) {
		    targetMsg.setField("CountervalueInLocalCurrency", countervalueInLocalCurrencyCcy + formatSWIFTAmount(countervalueInLocalCurrency, countervalueInLocalCurrencyCcy));
		}
		
		String bankToCorporateInfo = sourceMsg.getString("BankToCorporateInfo");
        targetMsg.setField("BankToCorporateInformation", formatMultiLineField(context, bankToCorporateInfo, 6, 35));

		targetMsg.setField("FileIdentification", sourceMsg.getString("FileIdentification"));
		targetMsg.setField("CustomerIdentifier", sourceMsg.getString("CustomerIdentifier"));
		targetMsg.setField("ProcessingBankIdentifier", sourceMsg.getString("ProcessingBankIdentifier"));
		targetMsg.setField("LeadBankIdentifier", sourceMsg.getString("LeadBankIdentifier"));
		
        // Optional references are copied only when Text.isBlank reports them as not blank, so
        // blank source values leave these target fields unset.
        String additionalBankReference = sourceMsg.getString("AdditionalBankReference");
        if (!Text.isBlank(additionalBankReference)) {
        	targetMsg.setField("AdditionalBankReference", additionalBankReference);
        }

        String customerReferenceNumber = sourceMsg.getString("CustomerReferenceNumber");
        if (!Text.isBlank(customerReferenceNumber)) {
        	targetMsg.setField("CustomerReferenceNumber", customerReferenceNumber);
        }

        String additionalCustomerReference = sourceMsg.getString("AdditionalCustomerReference");
        if (!Text.isBlank(additionalCustomerReference)) {
        	targetMsg.setField("AdditionalCustomerReference", additionalCustomerReference);
        }

        String presentationReferenceNumber = sourceMsg.getString("PresentationReferenceNumber");
        if (!Text.isBlank(presentationReferenceNumber)) {
        	targetMsg.setField("PresentationReferenceNumber", presentationReferenceNumber);
        }

	}
}
