/*
 * Converts a pacs.008 credit transfer into an MT202 target message, one field at a time. doMapping
 * first maps the header fields. It then parses the pacs document and stores its group header and
 * first credit transfer transaction in the inherited fields grpHdr and cdtTrfTxInf. The private
 * helpers getBeneficiary, getSenderToReceiverInfo and getRelatedReference read cdtTrfTxInf, so
 * they only work after those assignments. Each party field is written under its base name with the
 * option letter appended, and only when its value is non-empty.
 */
package com.oblatro.mpm.mapping.pacs01;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.mpm.mapping.ReturnOptionAndValue;
import com.oblatro.mpm.userapi.Mapping;

import java.util.Iterator;

import org.apache.log4j.Logger;

import x01.x001.x008.isoStdIso20022TechXsdPacs.CashAccount7;
import x01.x001.x008.isoStdIso20022TechXsdPacs.DocumentDocument;
import x01.x001.x008.isoStdIso20022TechXsdPacs.PartyIdentification8;

public class Pacs008_001_01ToSwiftMT202 extends MX01ToMTAbstractMapping implements Mapping
{	public static final String _revision = "$Id: Pacs008_001_01ToSwiftMT202.java,v 1.1 2011-08-23 22:29:55 devuser Exp $";
	
    private static Logger logger =
        Logger.getLogger(Pacs008_001_01ToSwiftMT202.class.getName());

    @Override
    public void doMapping(Message sourceMsg, Message targetMsg,
        ScriptContext context) throws MessageException
    {
        swiftToSwift = true;
        // Iterator to iterate over all fields
        Iterator iter = sourceMsg.iterator();
        // Map header fields
        mapHeaderFields(sourceMsg, targetMsg, iter);
        targetMsg.setField("ExternalMessageType", "MT202");
        targetMsg.setField("MessageID", 0.0);
        DocumentDocument pacsMsg = getPacsMsg(sourceMsg);
        grpHdr = pacsMsg.getDocument().getPacs00800101().getGrpHdr();
        // Only the transaction at index 0 is mapped, and any further transactions in the array are
        // ignored.
        cdtTrfTxInf = pacsMsg.getDocument().getPacs00800101().getCdtTrfTxInfArray(0);

        // Reference
        String trn = getReference();
        if (logger.isDebugEnabled()) logger.debug("Set the transaction reference number to " + trn);
        targetMsg.setField("TRN", trn);

        // Related Reference
        String relatedRef = getRelatedReference();
        if (logger.isDebugEnabled()) logger.debug("Set the related reference to " + relatedRef);
        targetMsg.setField("RelatedReference", relatedRef);

        // Time Indication
        RepeatBlock rbTime = (RepeatBlock)targetMsg.getRepeatBlock("Time");
        setTimeIndication(rbTime);

        // ValueDateCcyAmount
        String valDateCcyAmt = getValueDateCcyAmount();
        if (logger.isDebugEnabled()) logger.debug("Set the value date, currency and settled amount " + valDateCcyAmt);
        targetMsg.setField("ValueDateCcyAmount", valDateCcyAmt);

        // OrderingInstitution
        if (logger.isDebugEnabled())
            logger.debug("Setting Ordering Institution");
        ReturnOptionAndValue  returnOptVal = getOrderingInstitution();
        String option = returnOptVal.option;
        String orderingInstitution = returnOptVal.value;
        if (orderingInstitution != null && orderingInstitution.length() > 0)
        {
        	// The option must be exactly one character, so an empty or longer option leaves the
        	// field unset. For example, option "A" writes the field "OrderingInstitutionA".
        	if (option.length() == 1)
        		targetMsg.setField("OrderingInstitution" + option, orderingInstitution);
        }

        // SenderCorrespondent
        returnOptVal = getSendersCorrespondent();
        String sendersCorrespondent = returnOptVal.value;
        option = returnOptVal.option;
        if (logger.isDebugEnabled())
            logger.debug("Setting Sender's Correspondent option = [" + option  + "]");

        if (sendersCorrespondent != null && sendersCorrespondent.length() > 0)
        {
        	if (option.length() == 1)
        		targetMsg.setField("SendersCorrespondent" + option, sendersCorrespondent);
        }

        // ReceiversCorrespondent
        returnOptVal = getReceiversCorrespondent();
        String receiversCorrespondent = returnOptVal.value;
        option = returnOptVal.option;
        if (logger.isDebugEnabled())
            logger.debug("Setting Receiver's Correspondent option = [" + option  + "]");

        if (receiversCorrespondent != null && receiversCorrespondent.length() > 0)
        {
            if (option.length() == 1)
        	    targetMsg.setField("ReceiversCorrespondent" + option, receiversCorrespondent);
        }

        // Now set the sender's address
        if (logger.isDebugEnabled())
            logger.debug("Set the sender's address");
        String sendersAddress = getSendersAddress();
        targetMsg.setField("SenderAddress", sendersAddress);

        // Now set the receiver's address
        if (logger.isDebugEnabled())
            logger.debug("Set the receiver's address");
        String receiversAddress = getReceiversAddress();
        targetMsg.setField("DestinationAddress", receiversAddress);
     
        // Now set the Intermediary Institution
        returnOptVal = getIntermediaryInstitution();
        option = returnOptVal.option;
        String intermediaryInstitution = returnOptVal.value;
        if (logger.isDebugEnabled())
        	logger.debug("Setting Intermediary Institution");
        if (intermediaryInstitution != null && intermediaryInstitution.length() > 0)
        {
        	if (option.length() == 1)
        		targetMsg.setField("IntermediaryInstitution" + option, intermediaryInstitution );
        }
        
       //NOw set the Account with Institution
        if (logger.isDebugEnabled())
			logger.debug("Setting Account With Institution");
		returnOptVal = getAccountWithInstitution();
		option = returnOptVal.option;
		String accountWithInstitution = returnOptVal.value;
       if (accountWithInstitution != null && accountWithInstitution.length() > 0)
       {
           if (option.length() == 1)
			targetMsg.setField("AccountWithInstitution" + option, accountWithInstitution );
       }
       
       if (logger.isDebugEnabled())
			logger.debug("Setting Beneficiary Institution");
		returnOptVal = getBeneficiary();
		option = returnOptVal.option;
		String beneficiary = returnOptVal.value;
       if (beneficiary != null && beneficiary.length() > 0)
       {
			// Unlike the other party fields, the option length is not checked here. The option
			// comes from getBeneficiary below, which picks "A" or "D" whenever a creditor is
			// present.
			targetMsg.setField("Beneficiary" + option, beneficiary );
       }
       
       String senderToReceiverInfo = getSenderToReceiverInfo();
       // The field is written only when at least one untyped instruction text was found.
       if(senderToReceiverInfo != null && senderToReceiverInfo.length() > 0){
    	   	targetMsg.setField("SenderToReceiverInfo", senderToReceiverInfo );
       }

    }// doMapping

	/**
	 * Reads the creditor and the creditor account from the stored transaction.
	 */
	private ReturnOptionAndValue getBeneficiary()
	{
		return getBeneficiary(cdtTrfTxInf.getCdtr(), cdtTrfTxInf.getCdtrAcct());
	}

	/**
	 * Builds the Beneficiary field: option A with the BIC when one is present,
	 * otherwise option D with name and postal address.
	 */
	private ReturnOptionAndValue getBeneficiary(
			PartyIdentification8 partyId, CashAccount7 cashAccount)
	{
		// If partyId is null, both the value and the option stay empty and are handed to
		// getReturnOptionAndValue as they are.
		String beneficiary = "";
		String option = "";
		
    	if (partyId != null )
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
				 // The IBAN is preferred, and the proprietary account id is used only when the
				 // IBAN is null or empty.
				 account = cashAccount.getId().getIBAN();
				 
				 if (account == null || account.length() == 0)
				 {
		              if (cashAccount.getId().getPrtryAcct() != null)
		                account = cashAccount.getId().getPrtryAcct().getId();
				 }
				 
				 // A found account is converted by mxToMtAccount and followed by the two
				 // characters backslash and n, because the Java literal "\\n" is not a newline.
				 // With no account the prefix is empty.
				 if (account != null && account.length() > 0)
					 account = mxToMtAccount(account) + "\\n";
				 else
					 account = "";
		    }
				 
    		// A non-empty BIC selects option A, giving the account prefix followed by the BIC.
    		// Without a BIC, option D concatenates the account, the name and the postal address,
    		// with the address filled in only when one is present.
    		if (identifierCode != null && identifierCode.length() > 0)
    		{
    			option = "A";
    			beneficiary = account + identifierCode ;
    		} else
    		{
    			option = "D";
    			if (partyId.getPstlAdr() != null)
    				postalAddress = getPostalAddress(partyId.getPstlAdr());    			
    			
    			beneficiary = account + name + postalAddress;
    		}
    			
    	}
			
		return getReturnOptionAndValue(beneficiary, option);
	}

	/**
	 * Takes the text of the first creditor-agent instruction that has no code and non-empty text,
	 * then adds the first such next-agent instruction. For example, "PAY ASAP" and "CALL" give
	 * "PAY ASAPCALL". The result is "" when no instruction qualifies.
	 */
	private String getSenderToReceiverInfo(){
		String senderToReceiverInfo = "";
		
		if(cdtTrfTxInf.getInstrForCdtrAgtArray().length > 0){
			for(int i = 0;i<cdtTrfTxInf.getInstrForCdtrAgtArray().length; i++){
				if(cdtTrfTxInf.getInstrForCdtrAgtArray(i).getCd()== null){
					String cdtInstrInf = cdtTrfTxInf.getInstrForCdtrAgtArray(i).getInstrInf();
					if(cdtInstrInf != null && cdtInstrInf.length() > 0 && cdtTrfTxInf.getInstrForCdtrAgtArray(i).getCd() == null){
						senderToReceiverInfo = cdtInstrInf;
						break;
					}
				}
			}
		}
		
		// Each loop stops at its first match, so at most one text comes from each list. The
		// next-agent text is appended with no separator.
		if(cdtTrfTxInf.getInstrForNxtAgtArray().length > 0){
			for(int i = 0;i<cdtTrfTxInf.getInstrForNxtAgtArray().length; i++){
				if(cdtTrfTxInf.getInstrForNxtAgtArray(i).getCd() == null){
					String nxtInstrInf = cdtTrfTxInf.getInstrForNxtAgtArray(i).getInstrInf(); 
					if(nxtInstrInf != null && nxtInstrInf.length() > 0){
						if(senderToReceiverInfo.length() > 0){
							senderToReceiverInfo += nxtInstrInf;
							break;
						}else{
							senderToReceiverInfo = nxtInstrInf;
							break;
						}
					}
				}
			}
		}
		
		if(logger.isDebugEnabled()){
			logger.debug("Sender To receiver Info " + senderToReceiverInfo);
		}
		
		return senderToReceiverInfo;
	}
	
    /**
     * Check if the country codes of the senders and receivers addresses are both
     * among the known country codes
     */
    protected boolean checkCountryCode(String sendersAddress, String receiversAddress)
    {
    	// Takes the fifth and sixth characters of each address as the country code, so "ABCDGBXX"
    	// yields "GB". An address shorter than six characters makes substring throw
    	// StringIndexOutOfBoundsException.
    	String senderCtryCode = sendersAddress.substring(4, 6).toUpperCase();
    	String receiverCtryCode = receiversAddress.substring(4, 6).toUpperCase();
    	// Both codes must be in the inherited countryCodes collection for the result to be true.
    	return(countryCodes.contains(senderCtryCode) && countryCodes.contains(receiverCtryCode));
		
    }

	private String getRelatedReference() {
		
		// The related reference is the transaction's end-to-end id.
		return cdtTrfTxInf.getPmtId().getEndToEndId();
	}

}// class
