package com.oblatro.meridian.mapping.TradeFinance;

import com.oblatro.meridian.mapping.Mapping;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.ScriptContext;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Mapping TF -> Swift Score MT 755.
 */
public class TFImportNotificationToSwiftScoreMT755  extends AbstractMapping implements Mapping {
	public static final String _revision = "$Id: TFImportNotificationToSwiftScoreMT755.java,v 1.2.2.1 2013-11-26 15:37:40 jsmith Exp $";

	/* (non-Javadoc)
	 * @see com.oblatro.meridian.mapping.Mapping#doMapping(com.oblatro.meridian.userapi.Message,
	 *      com.oblatro.meridian.userapi.Message, com.oblatro.meridian.userapi.ScriptContext)
	 */
	public void doMapping(Message sourceMsg, Message targetMsg, ScriptContext context) throws MessageException {
		// The target type is fixed here; the sibling mappings differ mainly in this value and in
		// which body fields they fill.
		targetMsg.setField("ExternalMessageType", "MT755");
		
		// Msg specific related field
		targetMsg.setField("TRNO", sourceMsg.getString("MasterRef"));
		// Direction, priority and the transport fields below are constants for every MT755 this
		// mapping builds; only addresses and the internal reference come from the source.
		targetMsg.setField("Direction", "O");
		targetMsg.setField("Priority", "N");

		// Transport
		targetMsg.setField("Network", "SWIFT");
		// Sender and destination go through the same address conversion as the bank fields, so a
		// BIC from the source is not copied as it stands.
		targetMsg.setField("SenderAddress", getSwiftAddressFromTIAddress(sourceMsg.getString("SenderBIC"), context));
		targetMsg.setField("DestinationAddress", getSwiftAddressFromTIAddress(sourceMsg.getString("DestinationBIC"), context));
		targetMsg.setField("InternalReference", sourceMsg.getString("InternalReference"));
		// Monitoring is set to "0" and the index to "1/1", so the output is always treated as a
		// single, unsplit message.
		targetMsg.setField("B2IDeliveryMonitoring", "0");
		targetMsg.setField("MessageIndexAndTotal", "1/1");
		
		// Body
		//Field Name: BankReferenceNumber 
		//Mandatory: yes 
		//Score tag: 20
		//TI path: MasterRef
		targetMsg.setField("BankReferenceNumber", sourceMsg.getString("MasterRef"));
		
		//Score tag: 31C
		targetMsg.setField("DocCreditNo", sourceMsg.getString("MasterRef"));
		
		// Field Name: CustomerReferenceNumber
		// Mandatory: yes
		// TI path: ApplicantRef 
		//Score tag: 21
		targetMsg.setField("CustomerReferenceNumber", sourceMsg.getString("ApplicantRef"));
		
		// Field Name: DateOfIssue 
		//Mandatory: no
		// TI path: IssueDate
		String DateOfIssue = sourceMsg.getString("IssueDate");
		// The issue date is converted to the Swift date layout even when absent; an empty source
		// date is passed to Swift_Date1 unchecked.
		targetMsg.setField("DateOfIssue", Swift_Date1(DateOfIssue));
		
		// Score tag: N/A
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
		// The creation stamp uses the JVM default time zone and yields 12 digits (year, month,
		// day, hour, minute) with no seconds. The formatter is built per call because
		// SimpleDateFormat keeps mutable state.
		String creationDate = dateFormat.format(new Date());
		targetMsg.setField("CreationDateTime", creationDate);
		
		
		// Field Name: IssuingBankA
		// Mandatory: yes
		// TI path: IssuingBankBIC 
		//Score tag:51A or 51D
		targetMsg.setField("IssuingBankA", getSwiftAddressFromTIAddress(sourceMsg.getString("IssuingBankBIC"), context));
		// Fall back to option D when no BIC address is available
		String IssuingBankA = targetMsg.getString("IssuingBankA");
		// The converted address is read back from the target, so option D is chosen only when the
		// conversion yields null or blank. A value of only spaces counts as missing. IssuingBankA
		// is always written, even when empty.
		if (IssuingBankA == null || IssuingBankA.trim().length() == 0) {
			// Field Name: IssuingBankD
			// Mandatory: no
			// TI path: IssuingBankParty
			targetMsg.setField("IssuingBankD", sourceMsg.getString("IssuingBankParty"));
		}
		
		// Field Name: IssuingBankContact
		// Mandatory: no
		// TI path: IssuingBankContact
		// This is a free format multiline text, needs to be broken down into separated line of 35 characters.
		String IssuingBankContact = sourceMsg.getString("IssuingBankContact");
		// The contact text is limited to 4 lines of 35 characters, per the call arguments. The
		// same limits apply to the nominated bank contact below.
		targetMsg.setField("IssuingBankContact", formatMultiLineField(context, IssuingBankContact, 4, 35));
				
		// Field Name: NominatedConfirmingBankA
		// Mandatory: yes
		// TI path: AvailableWithBankBIC
		//Score tag: 53A or 53B
		targetMsg.setField("NominatedConfirmingBankA", getSwiftAddressFromTIAddress(sourceMsg.getString("AvailableWithBankBIC"), context));
		// Fall back to option D when no BIC address is available
		String NominatedConfirmingBankA = targetMsg.getString("NominatedConfirmingBankA");
		// The same A-then-D rule applies as for the issuing bank. When a BIC resolves, the party
		// text is not written at all, so both options never appear together.
		if (NominatedConfirmingBankA == null || NominatedConfirmingBankA.trim().length() == 0) {
			// Field Name: NominatedConfirmingBankD
			// Mandatory: no
			// TI path: AvailableWithBankParty
			targetMsg.setField("NominatedConfirmingBankD", sourceMsg.getString("AvailableWithBankParty"));
		}
		
		// Field Name: NominatedConfirmingBankContact
		// Mandatory: no
		// TI path: AvailableWithBankContact
		// This is a free format multiline text, needs to be broken down into separated line of 35 characters.
		String AvailableWithBankContact = sourceMsg.getString("AvailableWithBankContact");
		targetMsg.setField("NominatedConfirmingBankContact", formatMultiLineField(context, AvailableWithBankContact, 4, 35));
		
		// Field Name: CreditAmount
		// Mandatory: yes
		// TI path: PrincipalAmountPaid
		//Score tag: 32B 
		String PrincipalAmountPaid = sourceMsg.getString("PrincipalAmountPaid");
		// Each amount is sent as currency code followed by the formatted amount. The currency is
		// also passed to formatSWIFTAmount, so the two must belong to the same source pair.
		String PrincipalAmountPaidCurrency = sourceMsg.getString("PrincipalAmountPaidCurrency");
		// CreditAmount is left unset when the paid amount is null or empty; a blank of only spaces
		// is not caught by this check.
		if (PrincipalAmountPaid != null && !PrincipalAmountPaid.equals("")) {
			targetMsg.setField("CreditAmount", PrincipalAmountPaidCurrency + formatSWIFTAmount(PrincipalAmountPaid, PrincipalAmountPaidCurrency));
		}
		
		// Field Name: BankToCorporateInformation
		// Mandatory: no
		// TI path: BankToCorporateInfo
		// This is a free format multiline text, needs to be broken down into separated line of 35 characters.
		//Score tag: 72Z
		String BankToCorporateInformation = sourceMsg.getString("BankToCorporateInfo");
		// Bank-to-corporate text allows 6 lines of 35 characters, more than the 4-line contact
		// fields.
		targetMsg.setField("BankToCorporateInformation",formatMultiLineField(context, BankToCorporateInformation, 6, 35));
		
		// Field Name: FileIdentification 
		//Mandatory: yes 
		//Score tag: 28E 
		// TI path: FileIdentification
		targetMsg.setField("FileIdentification", sourceMsg.getString("FileIdentification"));
		
		// Field Name: CustomerIdentifier 
		//Mandatory: No 
		//Score tag: FIDN
		// TI path: CustomerIdentifier
		targetMsg.setField("CustomerIdentifier", sourceMsg.getString("CustomerIdentifier"));
		
		// Field Name: ProcessingBankIdentifier
		//Mandatory: Yes
		//Score tag: PRBK 
		//TI path: ProcessingBankIdentifier
		targetMsg.setField("ProcessingBankIdentifier", getSwiftAddressFromTIAddress(sourceMsg.getString("ProcessingBankIdentifier"), context));
		
		// Field Name: LeadBankIdentifier
		//Mandatory: No
		//Score tag: WHOM 
		//TI path: LeadBankIdentifier
		targetMsg.setField("LeadBankIdentifier", getSwiftAddressFromTIAddress(sourceMsg.getString("LeadBankIdentifier"), context));
		
		// Field Name: AdditionalBankReference
		//Mandatory: Yes
		//Score tag: ADDBR
		//TI path: AdditionalBankReference
		targetMsg.setField("AdditionalBankReference", sourceMsg.getString("AdditionalBankReference"));
		
		// Field Name: AdditionalCustomerReference
		//Mandatory: Yes
		//Score tag: ADDCR
		//TI path: AdditionalCustomerReference
		targetMsg.setField("AdditionalCustomerReference", sourceMsg.getString("AdditionalCustomerReference"));
		
		// Field Name: PresentationReferenceNumber
		//Mandatory: Yes
		//Score tag: Pres1 - PRES1
		//TI path: PresentationReferenceNumber
		targetMsg.setField("PresentationReferenceNumber", sourceMsg.getString("PresentationReferenceNumber"));
		
		// Field Name: PrincipalAmount
		//Mandatory: Yes
		//Score tag: 33A
		//TI path: PrincipalAmount
		String PrincipalAmount = sourceMsg.getString("PrincipalAmount");
		// This follows the same currency-plus-amount rule as CreditAmount, reading its own
		// currency field.
		String PrincipalAmountCurrency = sourceMsg.getString("PrincipalAmountCurrency");
		if (PrincipalAmount != null && !PrincipalAmount.equals("")) {
			// PrincipalAmount stays unset on null or empty input, even though it is marked
			// mandatory.
			targetMsg.setField("PrincipalAmount", PrincipalAmountCurrency + formatSWIFTAmount(PrincipalAmount, PrincipalAmountCurrency));
		}
		
		// Field Name: AdditionalAmount
		//Mandatory: Yes
		//Score tag: 34
		//TI path: AdditionalAmount
		String AdditionalAmount = sourceMsg.getString("AdditionalAmount");
		// AdditionalAmount is only written when a value is present, despite the mandatory note.
		String AdditionalAmountCurrency = sourceMsg.getString("AdditionalAmountCurrency");
		if (AdditionalAmount != null && !AdditionalAmount.equals("")) {
			targetMsg.setField("AdditionalAmount", AdditionalAmountCurrency + formatSWIFTAmount(AdditionalAmount, AdditionalAmountCurrency));
		}
		
		// Field Name: AmountCommissionAndCharges
		//Mandatory: Yes
		//Score tag: 71B <AmntCommissionCharges>
		//TI path: TotalOfChargesTaken
		String TotalOfChargesTaken = sourceMsg.getString("TotalOfChargesTaken");
		// Charges use their own currency field, which may differ from the principal currency.
		String TotalOfChargesTakenCurrency = sourceMsg.getString("TotalOfChargesTakenCurrency");
		if (TotalOfChargesTaken != null && !TotalOfChargesTaken.equals("")) {
			targetMsg.setField("AmountCommissionAndCharges", TotalOfChargesTakenCurrency + formatSWIFTAmount(TotalOfChargesTaken, TotalOfChargesTakenCurrency));
		}
		
		// Field Name: NetAmount
		//Mandatory: Yes
		//Score tag: 33B - <Net Amount>
		//TI path: NetAmount + NetAmountValueDate
		String NetAmount = sourceMsg.getString("NetAmount");
		// The value date is read separately and placed before the currency. The field is emitted
		// only when NetAmount itself is present, whether or not a date exists.
		String NetAmountCurrency = sourceMsg.getString("NetAmountCurrency");
		String NetAmountValueDate = Swift_Date1(sourceMsg.getString("NetAmountValueDate"));
		if (NetAmount != null && !NetAmount.equals("")) {
			targetMsg.setField("NetAmount", Swift_Date1(NetAmountValueDate) + NetAmountCurrency + formatSWIFTAmount(NetAmount, NetAmountCurrency));
		}
		// Field Name: DetailsCommissionAndCharges
		//Mandatory: Yes
		//Score tag: 77A <DetailsCommissionCharges>
		//TI path: DetailsOfCommissionAndCharges
		String DetailsCommissionCharges = sourceMsg.getString("DetailsOfCommissionAndCharges");
		// Charge details allow up to 100 lines of 35 characters, far more than the other free-text
		// fields.
		targetMsg.setField("DetailsCommissionAndCharges", formatMultiLineField(context, DetailsCommissionCharges, 100, 35));

	}
}
