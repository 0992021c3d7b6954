/*
 * Converts an inbound MT778 message into a trade-finance correspondence service request. The
 * single doMapping method first picks the service operation and trade code from the product type
 * looked up for the guarantee number. It then writes routing fields on the outer target message
 * and appends one ServiceRequest entry with its header and credentials. From then on it writes
 * into that entry's CorrespondenceBody: context references, the sender party, a narrative built
 * from the claim fields, and the remaining identifiers copied one to one. Most source fields that
 * are null are skipped rather than written.
 */
package com.oblatro.meridian.mapping.TradeFinance;

import com.oblatro.meridian.mapping.Mapping;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.ScriptContext;

/**
 * Relies on AbstractMapping for the product-type lookup, the BIC formatter and the gateway user
 * value used in the credentials.
 */
public class SwiftScoreMT778ToTFCorrespondence extends AbstractMapping implements Mapping
{
  public static final String _revision = "$Id: SwiftScoreMT778ToTFCorrespondence.java,v 1.2.2.1 2013/11/26 15:37:40 devuser1 Exp $";

// -------------------------------------------------------------
/**
* This method performs the mapping
*
* @param sourceMsg  the message containing the source data
* @param targetMsg  the mpa where target data should go
* @param context    a ScriptContext in which to run the script
* @exception MessageException the method can throw any message exception that occurs
*/
// -------------------------------------------------------------
	public void doMapping(Message sourceMsg, Message targetMsg, ScriptContext context)
	throws MessageException
	{
		// The guarantee/credit number drives the product lookup; when it is null the lookup is
		// skipped and the IGT defaults stand.
		final String source_TRNO = sourceMsg.getString("GuaranteeAndCreditNumber");

	      String tradeCode = "IGT"; // default
	      String serviceOperation = "TFIGTCOR"; // default
	      
	      if (source_TRNO != null) {
        	// Only a lookup result equal to ISB changes anything: the operation becomes TFISBCOR
        	// and the trade code ISB. Any other result, null included, keeps TFIGTCOR and IGT.
        	String productType = getProductTypeFromMasterRef(source_TRNO);
        	if (productType != null && productType.equals("ISB")) {
                	serviceOperation = "TFISBCOR";
                	tradeCode = productType;
        	} 
         }

	      // These routing fields belong on the outer message, so they must be written before
	      // targetMsg is reassigned to the body below.
	      targetMsg.setField("LineOfBusiness", "MT778");

	      targetMsg.setField("SenderAddress", sourceMsg.getString("SenderAddress"));
	      targetMsg.setField("DestinationAddress", sourceMsg.getString("DestinationAddress"));
	      targetMsg.setField("MessageSequence", sourceMsg.getString("MessageIndexAndTotal"));

	      RepeatBlock target_ServiceRequest = targetMsg.getRepeatBlock("ServiceRequest");
	      // addElement creates the request entry that the following getMessage calls fill in.
	      target_ServiceRequest.addElement();
	      Message target_ServiceRequest_RequestHeader = target_ServiceRequest.getMessage("RequestHeader");
	      target_ServiceRequest_RequestHeader.setField("Service", "TI");
	      target_ServiceRequest_RequestHeader.setField("Operation", serviceOperation);

	      RepeatBlock target_Credentials = target_ServiceRequest_RequestHeader.getRepeatBlock("Credentials");
	      // The credentials block needs its own element before its fields are set; Name and
	      // Password both take the value of the gateway user helper.
	      target_Credentials.addElement();
	      target_Credentials.setField("Name", GetEnvVariableGWUser());
	      target_Credentials.setField("Password", GetEnvVariableGWUser());
	      target_Credentials.setField("Certificate", "XXX");
	      target_Credentials.setField("Digest", "XXX");
	      target_ServiceRequest_RequestHeader.setField("ReplyFormat", "NONE");
	      target_ServiceRequest_RequestHeader.setField("NoRepair","N");
  	      target_ServiceRequest_RequestHeader.setField("NoOverride","N");
	      target_ServiceRequest_RequestHeader.setField("CorrelationId","NONE");
	      target_ServiceRequest_RequestHeader.setField("TransactionControl","NONE");

          // From here targetMsg refers to the CorrespondenceBody inside the new request entry, so
          // every later setField lands in the body, not the outer message.
          targetMsg = target_ServiceRequest.getMessage("CorrespondenceBody");
	      Message target_Context = targetMsg.getMessage("Context");
	      
	      final String source_Credit = sourceMsg.getString("GuaranteeAndCreditNumber");
	      if (source_Credit != null)
	      {
	        target_Context.setField("OurReference", source_Credit);
	      }
	      
	      // The destination address becomes the branch address and the sender the customer
	      // address, each passed through the inherited BIC formatter.
	      target_Context.setField("BehalfOfBranchSwiftAddress", formatSWIFTBIC(sourceMsg.getString("DestinationAddress")));
	      target_Context.setField("CustomerSwiftAddress", formatSWIFTBIC(sourceMsg.getString("SenderAddress")));
	      
	      final String source_CustomerIdentifier = sourceMsg.getString("CustomerIdentifier");
	      
	      String ourRef = null;
	      String customer = null;
	      
	      if (source_CustomerIdentifier != null)
	      {
	    	targetMsg.setField("CustomerIdentifier", source_CustomerIdentifier);
	           
	        // An identifier starting with OTHR is split at the first space at or after index 5.
	        // For OTHR/ACME 12345 the space is at 9, so customer is ACME and ourRef is 12345.
	        // Without such a space indexOf returns -1 and substring(5, -1) throws
	        // StringIndexOutOfBoundsException.
	        if (source_CustomerIdentifier.startsWith("OTHR"))
	        {
	          // there is a reference
	          int spacePos = source_CustomerIdentifier.indexOf(" ", 5);
	          ourRef = source_CustomerIdentifier.substring(spacePos + 1);
	          customer = source_CustomerIdentifier.substring(5, spacePos);
	        }
	      }
	      
	      Message target_Sender = targetMsg.getMessage("Sender");
	      
	      String source_SenderAddress = sourceMsg.getString("SenderAddress");
	      // Keeps the first eight and the last three characters of the sender address and drops
	      // anything between: AAAABBCCXDDD becomes AAAABBCCDDD. A null address throws
	      // NullPointerException, and one shorter than eight characters throws
	      // StringIndexOutOfBoundsException.
	      String bicSuffix = source_SenderAddress.substring(source_SenderAddress.length()-3, source_SenderAddress.length());
	      String bicPrefix = source_SenderAddress.substring(0, 8);
	      source_SenderAddress = bicPrefix + bicSuffix;
	      
	      if (source_SenderAddress != null)
	      {
	        target_Sender.setField("Customer", source_SenderAddress);
	      }
	      
	      final String source_CustomerReferenceNumber = sourceMsg.getString("CustomerReferenceNumber");
	      if (source_CustomerReferenceNumber != null)
	      {
	        target_Sender.setField("Reference", source_CustomerReferenceNumber);
	      }
	      final String source_CustomerContact = sourceMsg.getString("CustomerContact");
	      if (source_CustomerContact != null)
	      {
	        target_Sender.setField("Contact", source_CustomerContact);
	      }
	      // Written after the sender address, so a customer parsed from an OTHR identifier
	      // replaces the shortened BIC in the Customer field.
	      if (customer != null)
	      {
	        target_Sender.setField("Customer", customer);
	      }
	      
	      targetMsg.setField("CorresType", "G");
	      String messageText = "";
	      
	      final String source_MsgIndex = sourceMsg.getString("MessageIndexAndTotal");
	      final String source_ExtendDate = sourceMsg.getString("DateOfExtendOrPayRequest");
	      final String source_AmountClm = sourceMsg.getString("AmountClaimed");
	      final String source_ExtendInstructions = sourceMsg.getString("ExtendOrPayInstructions");
	      final String source_SettleAccount = sourceMsg.getString("SettlementAccountNo");
	      final String source_AltChargeAccount = sourceMsg.getString("AlternativeChargesAccount");
	      final String source_MsgText = sourceMsg.getString("CorporateToBankInformation");
	      
	      // The narrative is built only if at least one of the seven claim fields is present;
	      // otherwise MessageText is not set at all.
	      if (source_MsgIndex != null || source_ExtendDate != null || source_AmountClm != null || source_ExtendInstructions != null ||
	           source_SettleAccount != null || source_AltChargeAccount != null || source_MsgText != null){
	        // Each present field adds one labelled line in fixed order, and the last entry has no
	        // trailing newline. With only AmountClaimed set to USD500, the text is this header
	        // line followed by 39D Amount Claimed  USD500 and a newline.
	        messageText = "12 Sub-Message Type 778 \n";
	        if (source_MsgIndex != null)
	          messageText += "27A Message Index/Total" + source_MsgIndex + "\n";
	        if (source_ExtendDate != null)
	          messageText += "31C Date of Extend or Pay Request " + source_ExtendDate + "\n";
	        if (source_AmountClm != null )
	          messageText += "39D Amount Claimed  " + source_AmountClm + "\n";
	        if (source_ExtendInstructions != null)
	          messageText += "22M Extend or Pay Instructions " + source_ExtendInstructions + "\n";
	        if (source_SettleAccount != null)
	          messageText += "53C Settlement Account " + source_SettleAccount + "\n";
	        if (source_AltChargeAccount != null)
	          messageText += "25A Alternative Charges Account " + source_AltChargeAccount + "\n";
	        if (source_MsgText != null)
	          messageText += "72C Corporate to Bank Information " + source_MsgText;
	          if (messageText != null){
	                   targetMsg.setField("MessageText", messageText);
	          }
	      }
	      // The master reference is read from the separate TRNO source field, not from the
	      // guarantee number held in source_TRNO.
	      targetMsg.setField("eBankMasterRef", sourceMsg.getString("TRNO"));
	      targetMsg.setField("eBankEventRef", "778");
	      targetMsg.setField("TradeCode", tradeCode);
	      
	     
	      
	      final String source_CreationDateTime = sourceMsg.getString("CreationDateTime");
	      if (source_CreationDateTime != null)
	      {
	        targetMsg.setField("CreationDateTime", source_CreationDateTime);
	      }
	      
	      final String source_NewValidityExpiryDate = sourceMsg.getString("NewValidityExpiryDate");
	      if (source_NewValidityExpiryDate != null)
	      {
	        targetMsg.setField("NewValidityExpiryDate", source_NewValidityExpiryDate);
	      }
	      final String source_FileIdentification = sourceMsg.getString("FileIdentification");
	      if (source_FileIdentification != null)
	      {
	        targetMsg.setField("FileIdentification", source_FileIdentification);
	      }

	      if (source_CustomerIdentifier != null)
	      {
	    	targetMsg.setField("CustomerIdentifier", source_CustomerIdentifier);
	           
	      }

	      // The processing and lead bank identifiers are passed through only when present.
	      final String source_ProcessingBankIdentifier = sourceMsg.getString("ProcessingBankIdentifier");
	      if (source_ProcessingBankIdentifier != null)
	      {
	        targetMsg.setField("ProcessingBankIdentifier", source_ProcessingBankIdentifier);
	      }
	      
	      final String source_LeadBankIdentifier = sourceMsg.getString("LeadBankIdentifier");
	      if (source_LeadBankIdentifier != null)
	      {
	        targetMsg.setField("LeadBankIdentifier", source_LeadBankIdentifier);
	      }
	      
	      
	}
}
