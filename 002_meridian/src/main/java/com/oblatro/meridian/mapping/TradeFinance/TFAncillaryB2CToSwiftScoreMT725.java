/*
 * Builds an outbound SWIFT MT725 message from a source message in a single doMapping call,
 * registered as a Spring component. Fixed header values come first. Sender, destination,
 * processing-bank and lead-bank identifiers are all resolved through getSwiftAddressFromTIAddress.
 * The remaining fields are copied over, and the customer reference falls back to NONREF when
 * blank.
 */
package com.oblatro.meridian.mapping.TradeFinance;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mapping.Mapping;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.ScriptContext;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.springframework.stereotype.Component;

@Component
public class TFAncillaryB2CToSwiftScoreMT725 extends AbstractMapping implements Mapping
{
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.oblatro.meridian.mapping.Mapping#doMapping(com.oblatro.meridian.userapi.Message,
	 * com.oblatro.meridian.userapi.Message, com.oblatro.meridian.userapi.ScriptContext)
	 */
	@Override
	public void doMapping(Message sourceMsg, Message targetMsg, ScriptContext context)
			throws MeridianException
	{
		targetMsg.setField("ExternalMessageType", "MT725");
		targetMsg.setField("TRNO", sourceMsg.getString("MasterRef"));
		targetMsg.setField("Direction", "O");
		targetMsg.setField("Priority", "N");
		targetMsg.setField("Network", "SWIFT");
		targetMsg.setField("SenderAddress",
						getSwiftAddressFromTIAddress(sourceMsg.getString("SenderBIC"), context));
		targetMsg.setField("DestinationAddress", getSwiftAddressFromTIAddress(
						sourceMsg.getString("DestinationBIC"), context));
		targetMsg.setField("InternalReference", sourceMsg.getString("InternalReference"));
		targetMsg.setField("B2IDeliveryMonitoring", "0");
		// The index is a fixed 1/1, so the output is always a single-part message.
		targetMsg.setField("MessageIndexAndTotal", "1/1");
		String customerReferenceNumber = sourceMsg.getString("ApplicantRef");
		// Text.isBlank decides the fallback; only when it reports blank is NONREF stored.
		if (Text.isBlank(customerReferenceNumber))
		{
			customerReferenceNumber = "NONREF";
		}
		targetMsg.setField("CustomerReferenceNumber", customerReferenceNumber);
		targetMsg.setField("AdditionalCustomerReference",
						sourceMsg.getString("AdditionalCustomerReference"));
		targetMsg.setField("BankReferenceNumber", sourceMsg.getString("MasterRef"));
		targetMsg.setField("AdditionalBankReference",
						sourceMsg.getString("AdditionalBankReference"));
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
		String creationDate = dateFormat.format(new Date());
		// The timestamp uses the same 12-digit, year-to-minute pattern in the default time zone,
		// but it is stored under MessageCreationDateTime.
		targetMsg.setField("MessageCreationDateTime", creationDate);
		targetMsg.setField("BankContact", sourceMsg.getString("BankContact"));
		// The source's BankToCorporateInformation text is copied unformatted into
		// SenderToReceiverInformation.
		targetMsg.setField("SenderToReceiverInformation",
						sourceMsg.getString("BankToCorporateInformation"));
		targetMsg.setField("FileIdentification", sourceMsg.getString("FileIdentification"));
		targetMsg.setField("CustomerIdentifier", sourceMsg.getString("CustomerIdentifier"));
		// Both bank identifiers are resolved through getSwiftAddressFromTIAddress rather than
		// copied raw.
		targetMsg.setField(
						"ProcessingBankIdentifier",
						getSwiftAddressFromTIAddress(sourceMsg.getString("ProcessingBankIdentifier"), context));
		targetMsg.setField("LeadBankIdentifier",
						getSwiftAddressFromTIAddress(sourceMsg.getString("LeadBankIdentifier"), context));
	}
}
