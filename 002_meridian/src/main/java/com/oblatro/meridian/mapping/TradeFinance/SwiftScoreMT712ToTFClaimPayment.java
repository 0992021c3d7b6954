/*
 * Builds a single service request for a claim payment from an MT 712 message. First it picks a
 * trade code and operation code from the product type looked up for GuaranteeAndCreditNumber. Next
 * it fills a RequestHeader with fixed settings and credentials. It then switches target to the
 * ClaimPaymentBody and fills its Context, Applicant and top-level fields. Optional source fields
 * are written only when non-null, and an OTHR-prefixed CustomerIdentifier also yields the
 * applicant's customer id.
 */
package com.oblatro.meridian.mapping.TradeFinance;

import com.oblatro.meridian.mapping.Mapping;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.ScriptContext;

import org.springframework.stereotype.Component;

/**
 * Mapping from a SWIFTScore MT 712 message to a TI claim payment
 * service request.
 */

@Component
public class SwiftScoreMT712ToTFClaimPayment extends AbstractMapping
        implements Mapping
{
	/**
	 *   Code version
	 */
	public static final String _revision = "$Id: SwiftScoreMT712ToTFClaimPayment.java,v 1.2.2.1 2013/11/26 15:37:40 devuser2 Exp $";
 
    /**
     * Mapping for MT 712
     */
    public void doMapping(Message source, Message target, ScriptContext ctx)
            throws MessageException
    {
    	//Setting defaults
    	//The Trade Code is looked up from the master reference of the trade.
    	//By default the Trade Code will be used for Guarantees.
    	String tradeCode = "EGT"; 
    	// This default operation code goes with the default trade code EGT, and stays unless the
    	// lookup below returns ESB.
    	String msOperation = "TFEGTDPR"; 

    	String tradeRef = source.getString("GuaranteeAndCreditNumber");
    	
    	// The lookup only runs when a reference is present; a null reference keeps both defaults.
    	if (tradeRef != null)
    	{
    		tradeCode = getProductTypeFromMasterRef(tradeRef);
    		// ESB is the only lookup result kept. For example, a result of ESB gives TradeCode ESB
    		// and operation TFESBDPR, while ELC or null gives EGT and TFEGTDPR.
    		if (tradeCode != null && tradeCode.equals("ESB"))
    		{
    			//If the Trade Code is indeed a SBLC we have to set the message service operation code.
    			msOperation = "TFESBDPR";
    		}
    		else
    		{
    			// Any result other than ESB, including null, is reset here, so only EGT or ESB can
    			// reach TradeCode.
    			tradeCode = "EGT"; 
    		}
    	}
		
    	// These fields go on the outer target message, before target is reassigned further down.
    	target.setField("LineOfBusiness","MT712");
    	target.setField("SenderAddress", source.getString("SenderAddress"));
		target.setField("DestinationAddress", source.getString("DestinationAddress"));
		target.setField("MessageSequence", source.getString("MessageIndexAndTotal"));

		
		// Exactly one ServiceRequest element is added. Later getMessage calls on swsRB read the
		// parts of that element, so addElement must come first.
		RepeatBlock swsRB = target.getRepeatBlock("ServiceRequest");
		swsRB.addElement();
		
		
		Message reqHdr = swsRB.getMessage("RequestHeader");
		reqHdr.setField("Service", "TI");
		reqHdr.setField("Operation", msOperation);
		
		// One Credentials element is added to the header before its fields are set.
		RepeatBlock credentialsRB = reqHdr.getRepeatBlock("Credentials");
		credentialsRB.addElement();

		credentialsRB.setField("Name", GetEnvVariableGWUser());
		credentialsRB.setField("Password", GetEnvVariableGWUser());
		credentialsRB.setField("Certificate", "XXX");
		credentialsRB.setField("Digest", "XXX");
		

		// The remaining header settings are fixed strings that do not depend on the source.
		reqHdr.setField("ReplyFormat", "NONE");
		reqHdr.setField("NoRepair", "N");
		reqHdr.setField("NoOverride", "N");
		reqHdr.setField("CorrelationId", "NONE");
		reqHdr.setField("TransactionControl", "NONE");

		// From here on, target refers to the ClaimPaymentBody, so every later setField on target
		// writes into the body, not the outer message.
		target = swsRB.getMessage("ClaimPaymentBody");	
		
		Message context = target.getMessage("Context");

		// GuaranteeAndCreditNumber is read again; OurReference is written only when it is
		// non-null.
		String format = source.getString("GuaranteeAndCreditNumber");
		if (format != null)
		{
			context.setField("OurReference",format);
		}
		// The branch address comes from the destination and the customer address from the sender,
		// each passed through formatSWIFTBIC.
		context.setField("BehalfOfBranchSwiftAddress", formatSWIFTBIC( source.getString( "DestinationAddress" ) ) );
		context.setField("CustomerSwiftAddress", formatSWIFTBIC( source.getString( "SenderAddress" ) ) );
		
		String customerOtherId = null;
		
		// For an OTHR value, the id runs from index 5 up to the next space at or after index 5, or
		// to the end. For example, "OTHR/ABC123 XYZ" gives a space at index 11 and an id of
		// "ABC123". The value "OTHR/" gives an empty id. The value needs at least five characters
		// for substring(5, ...) to be valid.
		format = source.getString("CustomerIdentifier");
		if (format != null)
		{
			target.setField("CustomerIdentifier",format);
			if (format.startsWith("OTHR"))
			{
				int spacePos = format.indexOf(" ", 5);
				if (spacePos < 0)
				{
					spacePos = format.length();
				}
				customerOtherId = format.substring(5,spacePos);
			}
		}
		Message applicant = target.getMessage("Applicant");
		
		// Reference is optional and set only when present.
		format = source.getString("CustomerReferenceNumber");
		if (format != null)
		{
			applicant.setField("Reference", format);
		}

		// Contact, unlike Reference, is set without a null check.
		format = source.getString("CustomerContact");
		applicant.setField("Contact", format);
		
		// Customer is set only when an OTHR identifier was parsed above.
		if (customerOtherId != null)
		{
			applicant.setField("Customer",customerOtherId);
		}

		// TradeCode is either ESB or EGT, as settled by the lookup at the top.
		target.setField("TradeCode", tradeCode);
		
		format = source.getString("CorporateToBankInformation");
		if (format != null)
		{
			// Bank instructions go through formatNewline and are written only when present.
			target.setField("ApplicantInstructions", formatNewline(format));
		}
		
		// The following fields are copied directly, some under new names: MessageCreationDateTime
		// becomes CreationDateTime, SettlementAccountNo becomes SettlementAccount, and DateOfIssue
		// becomes IssueDate.
		target.setField("AmountClaimed", source.getString("AmountClaimed"));
		target.setField("CreationDateTime", source.getString("MessageCreationDateTime"));
		target.setField("IssuingGuarantorBankA", source.getString("IssuingAndGuarantorBankA"));
		target.setField("IssuingGuarantorBankD", source.getString("IssuingAndGuarantorBankD"));
		target.setField("AccountWithBankA", source.getString("AccountWithBankA"));
		target.setField("AccountWithBankB", source.getString("AccountWithBankB"));
		target.setField("AccountWithBankD", source.getString("AccountWithBankD"));
		target.setField("AlternativeChargesAccount", source.getString("AlternativeChargesAccount"));
		target.setField("SettlementAccount", source.getString("SettlementAccountNo"));
		target.setField("GuaranteeAndCreditAmount", source.getString("GuaranteeAndCreditAmount"));
		target.setField("PresentationChannel", source.getString("PresentationChannel"));
		target.setField("IssueDate", source.getString("DateOfIssue"));
		target.setField("GuaranteeAndCreditNumber", source.getString("GuaranteeAndCreditNumber"));
		target.setField("BeneficiaryStatement", source.getString("BeneficiaryStatement"));
		
		// The two bank identifiers are optional and written only when the source has them.
		format = source.getString("ProcessingBankIdentifier");
		if (format != null)
		{
			target.setField("ProcessingBankIdentifier", format);
		}
		format = source.getString("LeadBankIdentifier");
		if (format != null)
		{
			target.setField("LeadBankIdentifier", format);
		}	
		
    }
}
