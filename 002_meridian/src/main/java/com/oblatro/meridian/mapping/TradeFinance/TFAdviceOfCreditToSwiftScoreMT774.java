/*
 * Builds an outgoing SWIFT MT774 message from a trade finance advice of credit. doMapping sets
 * fixed routing fields and turns TI addresses into SWIFT addresses through
 * getSwiftAddressFromTIAddress. Party fields take the A option first and fall back to the D option
 * only when the resolved A value is blank. Multi-line texts go through formatMultiLineField and
 * the confirmation flag is translated; other fields are copied straight across.
 */
package com.oblatro.meridian.mapping.TradeFinance;

import com.oblatro.meridian.mapping.Mapping;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.ScriptContext;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.springframework.stereotype.Component;

@Component
public class TFAdviceOfCreditToSwiftScoreMT774 extends AbstractMapping implements Mapping {
	public static final String _revision = "$Id: TFAdviceOfCreditToSwiftScoreMT774.java,v 1.2.2.1 2013-11-26 15:37:40 devuser1 Exp $";

	public TFAdviceOfCreditToSwiftScoreMT774() {

	}

	public void doMapping(Message sourceMsg, Message targetMsg,
			ScriptContext context) throws MessageException {

		targetMsg.setField("ExternalMessageType", "MT774");
		// TRNO takes MasterRef as it is, while BankReferenceNumber below falls back to NONREF when
		// MasterRef is null or blank.
		targetMsg.setField("TRNO", sourceMsg.getString("MasterRef"));
		targetMsg.setField("Direction", "O");
		targetMsg.setField("Priority", "N");
		targetMsg.setField("Network", "SWIFT");
		targetMsg.setField("SenderAddress", getSwiftAddressFromTIAddress(sourceMsg.getString("SenderBIC"), context));
		targetMsg.setField("DestinationAddress", getSwiftAddressFromTIAddress(sourceMsg.getString("DestinationBIC"), context));
		String source_ProductType = sourceMsg.getString("ProductType");
		targetMsg.setField("LineOfBusiness", source_ProductType);
		targetMsg.setField("InternalReference", sourceMsg.getString("InternalReference"));
		targetMsg.setField("B2IDeliveryMonitoring", "0");
		String masterRef = sourceMsg.getString("MasterRef");
		if (masterRef == null || masterRef.trim().equals("")) {
			masterRef = "NONREF";
		}
		
		targetMsg.setField("BankReferenceNumber", masterRef);
		targetMsg.setField("AdditionalBankReference", sourceMsg.getString("AdditionalBankReference"));
		targetMsg.setField("DocCreditNo", sourceMsg.getString("IssuingBankRef"));
		
		// Stamps the current time in the default time zone as twelve digits (year, month, day,
		// hour, minute) on a 24-hour clock.
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
		targetMsg.setField("CreationDateTime", dateFormat.format(new Date()));
		targetMsg.setField("DateOfIssue", Swift_Date1(sourceMsg.getString("IssueDate")));
		targetMsg.setField("IssuingBankA", getSwiftAddressFromTIAddress(sourceMsg.getString("IssuingBankBIC"), context));
		
		// Complete the issuing bank D if issuing bank A is blank
		
		String issuingBank = targetMsg.getString("IssuingBankA");
		// Reads back the value just written, so the D option depends on the resolved SWIFT address
		// rather than on the raw IssuingBankBIC. Null or whitespace-only counts as blank.
		if ((issuingBank == null) || (issuingBank.trim().length() == 0)) {
			targetMsg.setField("IssuingBankD", sourceMsg.getString("IssuingBankParty"));
		}
		
		targetMsg.setField("AdvisingBankA", getSwiftAddressFromTIAddress(sourceMsg.getString("AdvisingBankBIC"), context));
		
		// If Advising bank A is blank pick up advising bank D
		String advisingBank = targetMsg.getString("AdvisingBankA");
		// Same A-then-D rule as for the issuing bank, with the advising bank's name and address as
		// the D option.
		if ((advisingBank == null) || (advisingBank.trim().length() == 0)) {
			targetMsg.setField("AdvisingBankD", sourceMsg.getString("AdvisingBankNameAddress"));
		}
		
		targetMsg.setField("AdvisingBankContact", sourceMsg.getString("BankContact"));
		targetMsg.setField("CustomerReferenceNumber", sourceMsg.getString("CustomerReferenceNumber"));
		targetMsg.setField("AdditionalCustomerReference", sourceMsg.getString("AdditionalCustomerReference"));
		
		//Converting confirmation indicator from Y to Confirm and from N to Without
		String source_Confirmation = sourceMsg.getString("Confirmation");
		// Null and any value other than Y or N leave ConfirmationIndicator unset.
		if (source_Confirmation != null) {
			if (source_Confirmation.equals("Y")) {
				targetMsg.setField("ConfirmationIndicator", "CONFIRM");
			} else if (source_Confirmation.equals("N")) {
				targetMsg.setField("ConfirmationIndicator", "WITHOUT");
			}
		}
				
		String confirmationInfo = sourceMsg.getString("ConfirmationInformation");
		// The numeric arguments are passed straight to formatMultiLineField; the bank comment
		// below uses 100 where these two use 50.
		targetMsg.setField("ConfirmationInformation", formatMultiLineField(context, confirmationInfo, 50, 65));
		String chargeText = sourceMsg.getString("ChargeText");
		targetMsg.setField("ChargesInformation", formatMultiLineField(context, chargeText, 50, 65));
		
		String source_BankComment = sourceMsg.getString("BankComment");
		targetMsg.setField("AdvisingBankInformation", formatMultiLineField(context, source_BankComment, 100, 65));
		targetMsg.setField("FileIdentification", sourceMsg.getString("FileIdentification"));
		targetMsg.setField("CustomerIdentifier", sourceMsg.getString("CustomerIdentifier"));
		targetMsg.setField("ProcessingBankIdentifier", sourceMsg.getString("ProcessingBankIdentifier"));
		targetMsg.setField("LeadBankIdentifier", sourceMsg.getString("LeadBankIdentifier"));
	}

}
