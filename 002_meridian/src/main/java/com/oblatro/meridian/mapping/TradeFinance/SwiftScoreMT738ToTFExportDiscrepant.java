/*
 * Converts an incoming MT738 score message into an export discrepant request for the TI service.
 * doMapping fills the routing fields on the outer target and adds one ServiceRequest element with
 * a RequestHeader. It then switches the target variable to the ExportDiscrepantBody, so the helper
 * methods all write into the body. setContext and setSender build the two sub-messages from
 * references split out of the customer identifier, and setAmount splits the presentation amount.
 * setFieldForTFMessage handles the many one-to-one copies, each skipped when the source value is
 * null.
 */
package com.oblatro.meridian.mapping.TradeFinance;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mapping.Mapping;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.ScriptContext;

/**
 * Score MT738 to TF export discrepant conversion
 */
public class SwiftScoreMT738ToTFExportDiscrepant extends AbstractMapping // NOPMD
                                                                         // String
                                                                         // concatenation
        implements Mapping
{

 public static final String _revision = "$Id: SwiftScoreMT735ToTFExportDiscrepant.java,v 1.2.2.1 2018/07/13 15:17:00 devuser2 Exp $";

 @Override
 public void doMapping(final Message srcMessage, 
                       Message targetMessage,
                       final ScriptContext context) throws MessageException
 {
     // This runs against the outer target message, before the variable is redirected to the body;
     // setRequestHeaderFields then fills the header of the newly added request element.
     setGenericHeaderFields(targetMessage, srcMessage);

     RepeatBlock crb = targetMessage.getRepeatBlock("ServiceRequest");
     crb.addElement();

     Message reqHead = crb.getMessage("RequestHeader");

     setRequestHeaderFields(reqHead);
     
     // From here targetMessage is the body of the single service request, so every later helper
     // call writes into it rather than into the outer message.
     targetMessage = crb.getMessage("ExportDiscrepantBody");
     
     // Customer and our reference follow the 5-character qualifier, separated by a space
     String customerID = srcMessage.getString("CustomerIdentifier");
     String ourReference = null;
     String customer = null;    
     
     // Identifiers starting with OTHR or BICC are split at the first space at or after index 5,
     // which must exist: "BICC/ABCDEFGH REF1" gives customer "ABCDEFGH" and ourReference "REF1".
     // Any other identifier is still copied but leaves both values null, so Context gets no
     // OurReference and Sender no Customer.
     if (customerID != null)
     {
         targetMessage.setField("CustomerIdentifier", customerID);
         if (customerID.startsWith("OTHR")||customerID.startsWith("BICC"))
         {
             int spacePos = customerID.indexOf(" ", 5);
             ourReference = customerID.substring(spacePos + 1);
             customer = customerID.substring(5, spacePos);
         }
     }
     
     setContext(targetMessage, srcMessage, ourReference);
     
     setSender(targetMessage, srcMessage, customer);
     
     String amount = srcMessage.getString("PresentationAmount");
     // setAmount is skipped when the amount is null or blank; otherwise it needs at least three
     // characters for the currency.
     if(!Text.isBlank(amount)) setAmount(targetMessage, amount);
     
     targetMessage.setField("TradeCode", "ELC");
     
     // setting all the straight mapping fields
     setFieldForTFMessage(targetMessage, srcMessage, "BankReferenceNumber",
                          "MasterRef");
     // These are straight copies: each target field is written only when its source field is
     // non-null, so absent data leaves the body field unset.
     setFieldForTFMessage(targetMessage, srcMessage, "AddtlBankReference",
                          "AdditionalBankReference");
     setFieldForTFMessage(targetMessage, srcMessage, "MsgCreationDateTime",
                          "CreationDateTime");
     setFieldForTFMessage(targetMessage, srcMessage, "DateOfIssue",
                          "IssueDate");
     setFieldForTFMessage(targetMessage, srcMessage,
                          "PresentationReferenceNumber",
                          "PresentationReferenceNumber");
     setFieldForTFMessage(targetMessage, srcMessage,
                          "DateDiscrepancyAdviceReceipt",
                          "DateOfDiscrepancyAdviceReceipt");
     // BeneficiaryInstructions is copied unchanged into ResponseType, with no translation of its
     // codes.
     setFieldForTFMessage(targetMessage, srcMessage,
                          "BeneficiaryInstructions", "ResponseType");
     
     String corporateInfo = srcMessage.getString("CorporateBankInformation");
     if (corporateInfo != null)
 	{
 	targetMessage.setField("CorporateToBankInformation",
 			               formatNewline(corporateInfo));
 	}
     
     setFieldForTFMessage(targetMessage, srcMessage,"FileIdentification", "FileIdentification");
     setFieldForTFMessage(targetMessage, srcMessage,"CustomerIdentifier", "CustomerIdentifier");
     setFieldForTFMessage(targetMessage, srcMessage,"ProcessingBankIdentifier", "ProcessingBankIdentifier");
     setFieldForTFMessage(targetMessage, srcMessage,"LeadBankIdentifier", "LeadBankIdentifier");
 }
 
	/**
	 * Splits a currency-prefixed amount: for "USD1250,00" the currency is "USD" and the amount
	 * "1250,00". Both go into the Amount sub-message of the body, and the amount text is not
	 * parsed.
	 */
	private void setAmount(final Message targetMessage, String amount) throws MessageException
	{
		// First 3 characters are the currency, the rest is the amount
		String currency = amount.substring(0, 3);
		amount = amount.substring(3);

		Message amountMsg = targetMessage.getMessage("Amount");

		amountMsg.setField("Amount", amount);
		amountMsg.setField("Currency", currency);
	}
  
    /**
     * Fills the Sender sub-message. SenderAddress must be non-null with at least 8 characters: the
     * first 8 and the last 3 are joined, so a 12-character address loses its ninth character and
     * an 11-character one is unchanged. Customer, reference and additional reference are set only
     * when non-null.
     */
    private void setSender(final Message targetMessage, final Message srcMessage,
                           final String customer) throws MessageException
    {
	    Message sen = targetMessage.getMessage("Sender");
	
	    String SWIFTAddress = srcMessage.getString("SenderAddress");
	    String ref = srcMessage.getString("CustomerReferenceNumber");
	    String addtlRef = srcMessage.getString("AddtlCustomerReference");
	    
	    // Keep the first 8 characters and the last 3 of the sender address
	    String lastPortion = SWIFTAddress.substring(SWIFTAddress.length()-3, SWIFTAddress.length());
	    String first7Charac = SWIFTAddress.substring(0, 8);    
	    SWIFTAddress = first7Charac+lastPortion;
	    
	    if (SWIFTAddress != null)
	        sen.setField("SwiftAddress", SWIFTAddress);
	    if (customer != null)
	        sen.setField("Customer", customer);
	    if (ref != null)
	        sen.setField("Reference", ref);
	    if (addtlRef != null)
	        sen.setField("AdditionalCustomerReference", addtlRef);
    }
  
  
  /**
   * Sets the value of the source field on the new field if it is not null
   * 
   * @param targetMessage
   *            target message
   * @param srcMessage
   *            source message
   * @param srcField
   *            source field
   * @param newField
   *            the field to which the source is getting set
   * @throws MessageException
   *             exception
   */
  private void setFieldForTFMessage(final Message targetMessage,
                                    final Message srcMessage,
                                    final String srcField,
				                                    final String newField)
          throws MessageException
  {
      String value = srcMessage.getString(srcField);
      if (value != null)
      {
          targetMessage.setField(newField,value);
      }
  }
  
  /**
   * Fills Context with OurReference from the split customer identifier and TheirReference from
   * DocCreditNumber, each only when present. The destination and sender addresses always go
   * through formatSWIFTBIC, as the branch and customer addresses.
   */
  private void setContext(final Message targetMessage, final Message srcMessage,
		                          final String ourReference) throws MessageException
  {
      Message con = targetMessage.getMessage("Context");
      
      String theirReference = srcMessage.getString("DocCreditNumber");
      
      if (ourReference != null)
          con.setField("OurReference", ourReference);
      if (theirReference != null)
          con.setField("TheirReference", theirReference);
      
      con.setField("BehalfOfBranchSwiftAddress", formatSWIFTBIC(srcMessage
            .getString("DestinationAddress")));
      con.setField("CustomerSwiftAddress", formatSWIFTBIC(srcMessage
            .getString("SenderAddress")));
  }
  
  /**
   * Writes the routing fields on the message it is given; doMapping calls it with the outer target
   * before switching to the body, and MessageSequence is read from the source's
   * MessageIndexAndTotal.
   */
  private void setGenericHeaderFields(final Message genericHeader,
                                      final Message srcMessage) throws MessageException
  {
      genericHeader.setField("LineOfBusiness", "MT738");
      genericHeader.setField("SenderAddress", srcMessage
        .getString("SenderAddress"));
      genericHeader.setField("DestinationAddress", srcMessage
        .getString("DestinationAddress"));
      genericHeader.setField("MessageSequence", srcMessage
        .getString("MessageIndexAndTotal"));
  }
  
  /**
   * Fills the fixed header of the request: operation TFELCADD on service TI, fixed reply and
   * control flags, and one Credentials element whose Name and Password both come from
   * GetEnvVariableGWUser.
   */
  private void setRequestHeaderFields(final Message requesthead)
          throws MessageException
  {
      requesthead.setField("Service", "TI");
      requesthead.setField("Operation", "TFELCADD");
      requesthead.setField("ReplyFormat", "NONE");
      requesthead.setField("NoRepair", "N");
      requesthead.setField("NoOverride", "N");
      requesthead.setField("CorrelationId", "NONE");
      requesthead.setField("TransactionControl","NONE");

      RepeatBlock credentials = requesthead.getRepeatBlock("Credentials");
      credentials.addElement();
      credentials.setField("Name", GetEnvVariableGWUser());
      credentials.setField("Password", GetEnvVariableGWUser());
      credentials.setField("Certificate", "XXX");
      credentials.setField("Digest", "XXX");
   }
}
