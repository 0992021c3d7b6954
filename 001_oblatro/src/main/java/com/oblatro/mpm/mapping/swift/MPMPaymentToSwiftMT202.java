/*
 * Maps a payment carried as an x01MPM pacs.008 document to an MT202 target message. doMapping
 * copies matching header fields, sets the message type, then caches the group header and first
 * credit transfer transaction in inherited fields; the reference, party and instruction getters
 * read those fields, so the caching must come first. Each party getter returns an option letter
 * and a value, and the field named by the base name plus that letter is set only when the value is
 * non-empty. The sender-to-receiver text joins instructions from the creditor-agent and next-agent
 * lists.
 */
package com.oblatro.mpm.mapping.swift;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.mpm.mapping.ReturnOptionAndValue;
import com.oblatro.mpm.userapi.Mapping;

import java.util.Iterator;

import org.apache.log4j.Logger;

import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.CashAccount7;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.DocumentDocument;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.PartyIdentification8;

public class MPMPaymentToSwiftMT202 extends MX01ToMTAbstractMapping implements Mapping
{

    private static Logger logger = Logger
            .getLogger(MPMPaymentToSwiftMT202.class.getName());

    @Override
    public void doMapping(Message sourceMsg, Message targetMsg,
            ScriptContext context) throws MessageException
    {
        // Set before the header copy so later inherited steps see this as a SWIFT-to-SWIFT
        // mapping.
        swiftToSwift = true;
        Iterator iter = sourceMsg.iterator();
        mapHeaderFields(sourceMsg, targetMsg, iter);
        
        //Initialise 202 specific fields
        targetMsg.setField("ExternalMessageType", "MT202");
        // A double is passed here, so the numeric setField overload is used.
        targetMsg.setField("MessageID",  0.0);   

        DocumentDocument pacsMsg = getPacsMsg(sourceMsg);
        this.grpHdr = pacsMsg.getDocument().getPacs00800101().getGrpHdr();
        // Only the first transaction is mapped; any further transactions in the document are
        // ignored.
        this.cdtTrfTxInf = pacsMsg.getDocument().getPacs00800101().getCdtTrfTxInfArray(0);

        String trn = getReference();        
        if(logger.isDebugEnabled()) {
            logger.debug("Set the transaction reference number to "
                    + trn);
        }
        targetMsg.setField("TRN", trn);
        
        String relatedRef = getRelatedReference();        
        if(logger.isDebugEnabled()) {
            logger.debug("Set the related reference to "
                    + relatedRef);
        }
        targetMsg.setField("RelatedReference", relatedRef);

        RepeatBlock rbTime = targetMsg.getRepeatBlock("Time");
        setTimeIndication(rbTime);
        String valDateCcyAmt = getValueDateCcyAmount();
        if(logger.isDebugEnabled()) {
            logger.debug("Set the value date, currency and settled amount " + valDateCcyAmt);
        }
        
        targetMsg.setField("ValueDateCcyAmount", valDateCcyAmt);

        if(logger.isDebugEnabled()) {
            logger.debug("Setting Ordering Institution");
        }
        ReturnOptionAndValue returnOptVal = getOrderingInstitution();
        String option=returnOptVal.option; 
        String orderingInstitution = returnOptVal.value;
        // The single-letter check keeps malformed options from producing field names such as
        // "OrderingInstitution" alone or with two letters appended.
        if (orderingInstitution != null && orderingInstitution.length() > 0 && option.length() == 1) 
        {
            targetMsg.setField("OrderingInstitution" + option, orderingInstitution);
        }
        
        returnOptVal = getSendersCorrespondent();
        String sendersCorrespondent = returnOptVal.value;
        option = returnOptVal.option;
        if(logger.isDebugEnabled()) {
            logger.debug("Setting Sender's Correspondent option = [" + option + "]");
        }
        if (sendersCorrespondent != null && sendersCorrespondent.length() > 0
                && option.length() == 1) 
        {
            targetMsg.setField("SendersCorrespondent" + option, sendersCorrespondent);
        }

        returnOptVal = getReceiversCorrespondent();
        String receiversCorrespondent = returnOptVal.value;
        option=returnOptVal.option;
        if(logger.isDebugEnabled()) {
            logger.debug("Setting Receiver's Correspondent option = [" + option + "]");
        }
        if (receiversCorrespondent != null && receiversCorrespondent.length() > 0
                && option.length() == 1) 
        {
            targetMsg.setField("ReceiversCorrespondent" + option, receiversCorrespondent);
        }        
        
        if(logger.isDebugEnabled()) {
            logger.debug("Set the sender's address");
        }
        String sendersAddress = getSendersAddress();
        targetMsg.setField("SenderAddress", sendersAddress);
        
        if(logger.isDebugEnabled()) {
            logger.debug("Set the receiver's address");
        }
        String receiversAddress = getReceiversAddress();
        targetMsg.setField("DestinationAddress", receiversAddress);

        returnOptVal = getIntermediaryInstitution();
        option=returnOptVal.option;
        String intermediaryInstitution = returnOptVal.value;
        if(logger.isDebugEnabled()) {
            logger.debug("Setting Intermediary Institution");
        }
        if (intermediaryInstitution != null && intermediaryInstitution.length() > 0 && option.length() == 1) 
        {
            targetMsg.setField("IntermediaryInstitution" + option, intermediaryInstitution);
        }

        if(logger.isDebugEnabled()) {
            logger.debug("Setting Account With Institution");
        }
        returnOptVal = getAccountWithInstitution();
        option=returnOptVal.option;
        String accountWithInstitution = returnOptVal.value;
        if (accountWithInstitution != null && accountWithInstitution.length() > 0 && option.length() == 1) 
        {
            targetMsg.setField("AccountWithInstitution" + option, accountWithInstitution);
        }

        if(logger.isDebugEnabled()) {
            logger.debug("Setting Beneficiary Institution");
        }
        // Unlike the other party fields, the option length is not checked here, only that the
        // value is non-empty.
        returnOptVal = getBeneficiary();
        option=returnOptVal.option;
        String beneficiary = returnOptVal.value;
        if (beneficiary != null && beneficiary.length() > 0)
        {
            targetMsg.setField("Beneficiary" + option, beneficiary);
        }

        String senderToReceiverInfo = getSenderToReceiverInfo();              
        if (senderToReceiverInfo != null && senderToReceiverInfo.length() > 0)
        {            
            targetMsg.setField("SenderToReceiverInfo", senderToReceiverInfo);
        }        
        

    }
      
    private ReturnOptionAndValue getBeneficiary()
    {
        return getBeneficiary(this.cdtTrfTxInf.getCdtr(), this.cdtTrfTxInf.getCdtrAcct());
    }

    /**
     * Chooses option A when the creditor has a BIC and option D otherwise; with a null party both
     * value and option stay empty and pass through getReturnOptionAndValue.
     */
    private ReturnOptionAndValue getBeneficiary(PartyIdentification8 partyId, CashAccount7 cashAccount)
    {
        String beneficiary = "";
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
                // The IBAN is preferred; only when it is null or empty is the proprietary account
                // id used instead.
                account = cashAccount.getId().getIBAN();
                if(account == null || account.length() == 0)
                {
                    account = "";
                    if(cashAccount.getId().getPrtryAcct() != null)
                    {
                        account = cashAccount.getId().getPrtryAcct().getId();
                    }
                }
                if (account != null && account.length() > 0)
                {
                    // "\\n" in Java source is a backslash followed by n, two characters rather
                    // than a line break, so account "12345" with BIC "ABCDEFGH" gives the
                    // converted account, then those two characters, then "ABCDEFGH".
                    account = mxToMtAccount(account) + "\\n";
                }
            }
                            
            if (identifierCode != null && identifierCode.length() > 0)
            {
                option = "A";
                beneficiary = account + identifierCode;
            } else 
            {
                option = "D";
                if (partyId.getPstlAdr() != null)
                {
                    postalAddress = getPostalAddress(partyId.getPstlAdr());
                }
                // Without a BIC the value becomes the account, then the name, then the postal
                // address text.
                beneficiary = account + name + postalAddress;                
            }
        }

        return getReturnOptionAndValue(beneficiary, option);        
    }

    /**
     * Takes the first non-empty instruction text with no code from the creditor-agent list, then
     * appends the first such text from the next-agent list; texts "ABC" and "DEF" give "ABCDEF",
     * and either list alone gives its own text.
     */
    private String getSenderToReceiverInfo() {
        String senderToReceiverInfo = "";
        
        // Entries that carry a code are skipped, so only free-text instructions reach the result.
        if(cdtTrfTxInf.getInstrForCdtrAgtArray().length > 0)
        {
            for(int i=0; i<cdtTrfTxInf.getInstrForCdtrAgtArray().length; i++)
            {
                if (cdtTrfTxInf.getInstrForCdtrAgtArray(i).getCd() == null)
                {
                    String cdtInstrInf = cdtTrfTxInf.getInstrForCdtrAgtArray(i).getInstrInf();
                    if( cdtInstrInf != null && cdtInstrInf.length() > 0)
                    {
                        if (cdtTrfTxInf.getInstrForCdtrAgtArray(i).getCd() == null)
                        {
                            senderToReceiverInfo = cdtInstrInf;
                            break;
                        }
                    }                                    
                }
            }
        }
        
        if(cdtTrfTxInf.getInstrForNxtAgtArray().length > 0)
        {
            for(int i=0; i<cdtTrfTxInf.getInstrForNxtAgtArray().length; i++)
            {
                if (cdtTrfTxInf.getInstrForNxtAgtArray(i).getCd() == null)
                {
                    String nxtInstrInf = cdtTrfTxInf.getInstrForNxtAgtArray(i).getInstrInf();
                    if( nxtInstrInf != null && nxtInstrInf.length() > 0)
                    {
                        // Both branches break, so at most one next-agent instruction is used.
                        if(senderToReceiverInfo.length() > 0)
                        {
                            senderToReceiverInfo = senderToReceiverInfo + nxtInstrInf;
                            break;
                        }    
                        senderToReceiverInfo = nxtInstrInf;
                        break;
                    }    
                }
            }
        }
        if(logger.isDebugEnabled()) {
            logger.debug("Sender To receiver Info " + senderToReceiverInfo);
        }
        
        return senderToReceiverInfo;
    }

    /**
     * Compares the fifth and sixth characters of each address, which hold the country in a BIC;
     * for "ABCDDEFF" that is "DE", and either address shorter than six characters throws
     * StringIndexOutOfBoundsException.
     */
    protected boolean checkCountryCode(String sendersAddress, String receiversAddress)
    {
    	String senderCtryCode = sendersAddress.substring(4,6).toUpperCase();
    	String receiverCtryCode = receiversAddress.substring(4,6).toUpperCase();
    	return countryCodes.contains(senderCtryCode) && countryCodes.contains(receiverCtryCode);
    }
   
    private String getRelatedReference() {
        // The end-to-end id of the cached first transaction becomes the related reference.
        return cdtTrfTxInf.getPmtId().getEndToEndId();
    }


}
