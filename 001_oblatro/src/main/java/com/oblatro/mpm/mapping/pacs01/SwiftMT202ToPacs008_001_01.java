package com.oblatro.mpm.mapping.pacs01;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.mpm.userapi.Mapping;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;

import org.apache.log4j.Logger;

import x01.x001.x008.isoStdIso20022TechXsdPacs.ChargeBearerType1Code;
import x01.x001.x008.isoStdIso20022TechXsdPacs.ClearingChannel2Code;
import x01.x001.x008.isoStdIso20022TechXsdPacs.DocumentDocument;

/**
 * This class takes an MT202 and converts it to a pacs:008.
 * 
 */
public class SwiftMT202ToPacs008_001_01
    extends MTToMX01AbstractMapping
    implements Mapping {

    public static final String _revision = ""+"$Id: SwiftMT202ToPacs008_001_01.java,v 1.5 2014-08-05 11:52:38 "+""+"devuser Exp $";
    private static Logger logger = Logger.getLogger(SwiftMT202ToPacs008_001_01.class.getName());
    
    /**
     * Fills the pacs.008 target from an MT202 source. The steps run in a fixed order: the
     * intermediary institution is mapped first, and its result decides whether later parties may
     * set the RTGS clearing channel.
     */
    @Override
    public void doMapping(Message sourceMsg, Message targetMsg, ScriptContext context)
        throws MessageException {

        ///////////////////////////////////////////////
        // Map all fields for SwiftMT202ToPacs008_001_01
        ///////////////////////////////////////////////
        this.swiftToSwift = false;
        // The iterator is passed to mapHeaderFields, so it must be created before any other target
        // field is written.
        Iterator iter = targetMsg.iterator();
        mapHeaderFields(sourceMsg, targetMsg, iter);
        targetMsg.setField("ExternalMessageType", "Payment_01");
        targetMsg.setField("MessageID", 0.0);
        DocumentDocument pacsMsg = getPacsMsg(targetMsg);
        this.grpHdr = pacsMsg.getDocument().getPacs00800101().getGrpHdr();
        // Only the first transaction entry is used, because one MT maps to exactly one
        // transaction. The target document must already hold at least one entry.
        this.cdtTrfTxInf = pacsMsg.getDocument().getPacs00800101().getCdtTrfTxInfArray(0);
        cdtTrfTxInf.addNewPurp();
        cdtTrfTxInf.getPurp().setCd("BTR");

        // Set the creation date and time.  Always set this to the current time.
        Calendar nowCal = new GregorianCalendar();
        // Uses the default time zone of the running JVM.
        grpHdr.setCreDtTm(nowCal);
        
        // Set the Payment Type Info. LocalInstrument code to MT type.
        getPmtTpInfLclInstrm().setCd("202");
        
        // Set the sender's address
        String orderingInstitutionA = sourceMsg.getString("OrderingInstitutionA");
        String sendersAddress = sourceMsg.getString("SenderAddress");
        if (logger.isDebugEnabled()) logger.debug("Set the sender's address");
        // OrderingInstitutionA is read here and is reused further down by setOrderingInstitution.
        setSendersAddress(orderingInstitutionA, sendersAddress);
        
        // Set the receiver's address
        String accountWithInstitutionA = sourceMsg.getString("AccountWithInstitutionA");
        String receiversAddress = sourceMsg.getString("DestinationAddress");
        if (logger.isDebugEnabled()) logger.debug("Set the receiver's address");
        // This must run before setAccountWithInstitution. That method overwrites the creditor
        // agent BIC whenever AccountWithInstitutionA is present.
        setReceiversAddress(accountWithInstitutionA, receiversAddress);
        
        // Set the transaction reference
        String transactionRef = sourceMsg.getString("TRN");
        String relatedReference = sourceMsg.getString("RelatedReference");
        if (logger.isDebugEnabled()) logger.debug("Set the transaction reference number");
        setTransactionReference(transactionRef, relatedReference);
        
        // Set the number of transactions to 1 because we are meant to convert
        // one MT to one MX.
        grpHdr.setNbOfTxs("1");

        // Set the time indication from the value date and the Time repeat block.
        String valueDateCcyAmt = sourceMsg.getString("ValueDateCcyAmount");
        RepeatBlock rbTime = sourceMsg.getRepeatBlock("Time");
        if (logger.isDebugEnabled()) logger.debug("Set the time indication");
        // Both setTimeIndication and setValueDateCcyAmount read the same ValueDateCcyAmount
        // string.
        setTimeIndication(valueDateCcyAmt, rbTime);
        
        // Set the value date, currency and settled amount.
        if (logger.isDebugEnabled()) logger.debug("Set the value date, currency and settled amount");
        setValueDateCcyAmount(valueDateCcyAmt);
        
        // Charges always follow the service level.
        cdtTrfTxInf.setChrgBr(ChargeBearerType1Code.SLEV);

        // Set the ordering institution.
        String orderingInstitutionD = sourceMsg.getString("OrderingInstitutionD");
        if (logger.isDebugEnabled()) logger.debug("Set ordering institution");
        setOrderingInstitution(orderingInstitutionA, orderingInstitutionD);
        
        // Set the senders correspondent.
        String sendersCorrespondentA = sourceMsg.getString("SendersCorrespondentA");
        String sendersCorrespondentB = sourceMsg.getString("SendersCorrespondentB");
        String sendersCorrespondentD = sourceMsg.getString("SendersCorrespondentD");
        if (logger.isDebugEnabled()) logger.debug("Set Sender's Correspondent");
        setSendersCorrespondent(sendersCorrespondentA, sendersCorrespondentB, sendersCorrespondentD);

        // Set the receivers correspondent
        String receiversCorrespondentA = sourceMsg.getString("ReceiversCorrespondentA");
        String receiversCorrespondentB = sourceMsg.getString("ReceiversCorrespondentB");
        String receiversCorrespondentD = sourceMsg.getString("ReceiversCorrespondentD");
        if (logger.isDebugEnabled()) logger.debug("Set Receiver's Correspondent");
        setReceiversCorrespondent(receiversCorrespondentA, receiversCorrespondentB, receiversCorrespondentD);
        
        // Set the intermediary institution.  The Clearing Channel is set to RTGS if
        // the party identifier begins with //RT (but not //RT//), //FW or //TA.
        String intermediaryInstitutionA = sourceMsg.getString("IntermediaryInstitutionA");
        String intermediaryInstitutionD = sourceMsg.getString("IntermediaryInstitutionD");
        if (logger.isDebugEnabled()) logger.debug("Set Intermediary Institution");
        // If option A or D of the intermediary sets RTGS, the flag returned here stops the
        // account-with institution and the beneficiary from setting it again or overwriting the
        // intermediary clearing id.
        boolean clearingChannelSet = setIntermediaryInstitution(intermediaryInstitutionA, intermediaryInstitutionD);
        
        // Set the account with institution:
        //
        //   1. If the party identifier starts with //RT (but not //RT//), //FW or //TA
        //      and the clearing channel is not set yet, set Payment Type Info: Clearing
        //      Channel to RTGS.
        //   2. If the party identifier does not start with '//' then it is an account
        //      number, mapped as IBAN or proprietary account.  If SWIFT-to-SWIFT and it
        //      starts with '/C/' or '/D/' the Branch Identifier is also set.
        //   3. If the party identifier starts with '//' it is a clearing identifier
        //      mapped to the clearing system member id.
        //   4. The BIC of option A is mapped to Financial Institution Identification/BIC.
        //   5. For option D the name and address are mapped to Financial Institution
        //      Identification Name and Postal Address.
        accountWithInstitutionA = sourceMsg.getString("AccountWithInstitutionA");
        String accountWithInstitutionB = sourceMsg.getString("AccountWithInstitutionB");
        String accountWithInstitutionD = sourceMsg.getString("AccountWithInstitutionD");
        if (logger.isDebugEnabled()) logger.debug("Set Account With Institution");
        // The flag is threaded through, so whichever party first carries an RTGS-type identifier
        // wins. The intermediary comes first, then the account-with institution, then the
        // beneficiary.
        clearingChannelSet = setAccountWithInstitution(accountWithInstitutionA, 
                                                       accountWithInstitutionB, 
                                                       accountWithInstitutionD, 
                                                       clearingChannelSet);
        
        // Set the beneficiary:
        //
        //   1. If the party identifier begins with //RT (but not //RT//), or for option A
        //      with //FW or //TA, and the clearing channel is not set yet, set the
        //      payment type info clearing channel field to RTGS.
        //   2. Other identifiers starting with '//' are mapped to the proprietary id.
        //   3. Otherwise the identifier is an account, mapped as IBAN or proprietary
        //      account.
        //   4. The BIC of option A, or the name and postal address of option D, are
        //      mapped to the creditor.
        String beneficiaryA = sourceMsg.getString("BeneficiaryA");
        String beneficiaryD = sourceMsg.getString("BeneficiaryD");
        if (logger.isDebugEnabled()) logger.debug("Set Beneficiary");
        // The beneficiary's flag change is not returned, because no later step reads it.
        setBeneficiary(beneficiaryA, beneficiaryD, clearingChannelSet);
        
        // Set the sender to receiver information.
        String senderToReceiverInfo = sourceMsg.getString("SenderToReceiverInfo");
        if (logger.isDebugEnabled()) logger.debug("Set sender To receiver Info");
        setSenderToReceiverInfo(senderToReceiverInfo);
        
        // Set the settlement information from SendersCorrespondentB.
        setSettlementInformation(sendersCorrespondentB);
        
    } // doMapping


    /**
     * Splits field 72 at 140 characters. For example, 300 characters put 0..139 in InstrForCdtrAgt
     * and the remaining 160 in InstrForNxtAgt. A null or empty value adds neither element.
     */
    private void setSenderToReceiverInfo(String senderToReceiverInfo) {
        // Map the sender to receiver info to InstrForCdtrAgt/InstrInf.
        final int maxLength = 140;
        if (senderToReceiverInfo != null && senderToReceiverInfo.length() > 0) {
            // If field 72 is more than 140 characters then first 140 goes to 
            // Credit Transfer Transaction Information | Instruction for Creditor Agent 
            // | Instruction Information and second part is output to  
            // Credit Transfer Transaction Information | Instruction for Next Agent 
            // | Instruction Information
            if (senderToReceiverInfo.length() > maxLength) {
                // Only one split is made. Any remainder is written to the next-agent element in
                // full, whatever its length.
                String mxText = senderToReceiverInfo.substring(0, maxLength);
                cdtTrfTxInf.addNewInstrForCdtrAgt().setInstrInf(mxText);
                mxText = senderToReceiverInfo.substring(maxLength);
                cdtTrfTxInf.addNewInstrForNxtAgt().setInstrInf(mxText);
            } else {
                String mxText = senderToReceiverInfo;
                cdtTrfTxInf.addNewInstrForCdtrAgt().setInstrInf(mxText);
            }
        }
    } // setSenderToReceiverInfo


    /**
     * Option A takes precedence. Option D is used only when option A is null or empty.
     */
    private void setBeneficiary(String beneficiaryA, String beneficiaryD, boolean clearingChannelSet) {
        String beneficiary = beneficiaryA;
        if (beneficiary != null && beneficiary.length() > 0) {
            String identifierCode = beneficiary; 
            if (beneficiary.startsWith("/")) {
                // The regex "\\\\n" matches a literal backslash followed by 'n', not a newline.
                // Option A text that starts with "/" must contain this separator, or index [1]
                // below throws.
                String partyIdentifier = beneficiary.split("\\\\n")[0];
                identifierCode = beneficiary.split("\\\\n")[1];
                // "//RT//" is excluded explicitly, so only identifiers such as "//RTxx" count as
                // RTGS.
                if ((partyIdentifier.startsWith("//RT") && !partyIdentifier.startsWith("//RT//")) ||
                     partyIdentifier.startsWith("//FW") ||
                     partyIdentifier.startsWith("//TA")) {
                    if (! clearingChannelSet) {
                        getPmtTpInf().setClrChanl(ClearingChannel2Code.RTGS);
                        // In SWIFT-to-SWIFT mode the clearing identifier goes to the intermediary
                        // agent, not to the creditor.
                        if (this.swiftToSwift) getIntrmyAgt1FinInstnIdCmbndIdClrSysMmbId().setId(mtToMxClearingIdentifier(partyIdentifier));
                    }
                } else if (!partyIdentifier.startsWith("//")) {
                    partyIdentifier = mtToMxFinInstAccount(partyIdentifier);
                    boolean isIBAN = isValidIBAN("/" + partyIdentifier);
                    if  (isIBAN) {
                        getCdtrAcctId().setIBAN(partyIdentifier);
                    } else {
                        getCdtrAcctIdPrtryAcct().setId(partyIdentifier);
                    }
                } else if (partyIdentifier.startsWith("//")){
                    getCdtrIdOrgId().addNewPrtryId().setId(partyIdentifier);
                }
            } 
            // The BIC is always set from the text after the separator, or from the whole field
            // when there is no party identifier.
            getCdtrIdOrgId().setBIC(identifierCode);
        } else {
            beneficiary = beneficiaryD;
            if (beneficiary != null && beneficiary.length() > 0) {
                String nameAndAddress = beneficiary;
                if (beneficiary.startsWith("/")) {
                    String partyIdentifier = beneficiary.split("\\\\n")[0];
                    // The +2 skips the two-character "\n" separator. For example, in
                    // "/12345\nNAME…" the identifier "/12345" has length 6, so the name starts at
                    // index 8.
                    nameAndAddress = beneficiary.substring(partyIdentifier.length() + 2);
                    // Option D recognises only //RT as RTGS here. //FW and //TA fall through to
                    // the proprietary-id branch.
                    if ((partyIdentifier.startsWith("//RT") && !partyIdentifier.startsWith("//RT//"))) {
                        if (! clearingChannelSet) {
                            getPmtTpInf().setClrChanl(ClearingChannel2Code.RTGS);
                            if (this.swiftToSwift) getIntrmyAgt1FinInstnIdCmbndIdClrSysMmbId().setId(mtToMxClearingIdentifier(partyIdentifier));
                        }
                    } else if ((partyIdentifier.startsWith("//") && !partyIdentifier.startsWith("//CH"))) {
                        if (partyIdentifier.startsWith("//")) {
                            getCdtrIdOrgId().addNewPrtryId().setId(partyIdentifier);
                        }
                    } else {
                        partyIdentifier = mtToMxFinInstAccount(partyIdentifier);
                        boolean isIBAN = isValidIBAN("/" + partyIdentifier);
                        if (isIBAN) {
                            getCdtrAcctId().setIBAN(partyIdentifier);
                        } else {
                            getCdtrAcctIdPrtryAcct().setId(partyIdentifier);
                        }
                    }
                } 
                // The name returned by setPostalAddress1 is set as the creditor name, even when it
                // is empty.
                String name = setPostalAddress1(nameAndAddress, getCdtr());
                getCdtr().setNm(name);
            }
        }
    } // setBeneficiary


    /**
     * Returns the updated clearing-channel flag so that setBeneficiary sees whether RTGS was set
     * here. Option A wins over B. Option B only blocks D, and B itself maps nothing.
     */
    private boolean setAccountWithInstitution(String accountWithInstitutionA, 
                                              String accountWithInstitutionB, 
                                              String accountWithInstitutionD, 
                                              boolean clearingChannelSet) {
        String accountWithInstitution = accountWithInstitutionA;
        if (accountWithInstitution != null && accountWithInstitution.length() > 0) {
            String identifierCode = accountWithInstitution; 
            if (accountWithInstitution.startsWith("/")) {
                String partyIdentifier = accountWithInstitution.split("\\\\n")[0];
                // Like the beneficiary, option A text that starts with "/" must contain the
                // literal "\n" separator, or this index throws.
                identifierCode = accountWithInstitution.split("\\\\n")[1];
                if ((partyIdentifier.startsWith("//RT") && !partyIdentifier.startsWith("//RT//")) ||
                     partyIdentifier.startsWith("//FW") ||
                     partyIdentifier.startsWith("//TA")) {
                    if (! clearingChannelSet) {
                        getPmtTpInf().setClrChanl(ClearingChannel2Code.RTGS);
                        // Set only when RTGS was applied here, so an earlier intermediary setting
                        // is preserved.
                        clearingChannelSet = true;
                        if (this.swiftToSwift) getIntrmyAgt1FinInstnIdCmbndIdClrSysMmbId().setId(mtToMxClearingIdentifier(partyIdentifier));
                    }
                } else if (!partyIdentifier.startsWith("//")) {
                    if (this.swiftToSwift && (partyIdentifier.startsWith("/C/") || partyIdentifier.startsWith("/D/") )) {
                        // Takes the single letter between the slashes. For "/C/123" the branch id
                        // is "C", and for "/D/123" it is "D".
                        String branchId = partyIdentifier.substring(1, 2);
                        getCdtrAgtBrnchId().setId(branchId);
                    }
                    partyIdentifier = mtToMxFinInstAccount(partyIdentifier);
                    boolean isIBAN = isValidIBAN("/" + partyIdentifier);
                    if  (isIBAN) {
                        getCdtrAgtAcctId().setIBAN(partyIdentifier);
                    } else {
                        getCdtrAgtAcctIdPrtryAcct().setId(partyIdentifier);
                    }
                } else if (partyIdentifier.startsWith("//")){
                    getCdtrAgtFinInstnIdCmbndIdClrSysMmbId().setId(mtToMxClearingIdentifier(partyIdentifier));
                }
            } 
            // This overwrites the creditor agent BIC set earlier by setReceiversAddress.
            getCdtrAgtFinInstnId().setBIC(identifierCode);
        } else {
            accountWithInstitution = accountWithInstitutionB;
            // When option B is present, none of the creditor agent fields are mapped from B or D.
            if (accountWithInstitution == null || accountWithInstitution.length() <= 0) {
                accountWithInstitution = accountWithInstitutionD;
                if (accountWithInstitution != null && accountWithInstitution.length() > 0) {
                    String nameAndAddress = accountWithInstitution;
                    if (accountWithInstitution.startsWith("/")) {
                        String partyIdentifier = accountWithInstitution.split("\\\\n")[0];
                        // The +2 skips the literal "\n" separator that follows the party
                        // identifier.
                        nameAndAddress = accountWithInstitution.substring(partyIdentifier.length() + 2);
                        if ((partyIdentifier.startsWith("//RT") && !partyIdentifier.startsWith("//RT//"))) {
                            if (! clearingChannelSet) {
                                getPmtTpInf().setClrChanl(ClearingChannel2Code.RTGS);
                                clearingChannelSet = true;
                                if (this.swiftToSwift) getIntrmyAgt1FinInstnIdCmbndIdClrSysMmbId().setId(mtToMxClearingIdentifier(partyIdentifier));
                            }
                        } else if ((partyIdentifier.startsWith("//") && !partyIdentifier.startsWith("//CH"))) {
                            if (partyIdentifier.startsWith("//")) {
                                getCdtrAgtFinInstnIdCmbndIdClrSysMmbId().setId(mtToMxClearingIdentifier(partyIdentifier));
                            }
                        } else {
                            if (this.swiftToSwift && (partyIdentifier.startsWith("/C/") || partyIdentifier.startsWith("/D/") )) {
                                String branchId = partyIdentifier.substring(1, 2);
                                getCdtrAgtBrnchId().setId(branchId);
                            }
                            partyIdentifier = mtToMxFinInstAccount(partyIdentifier);
                            boolean isIBAN = isValidIBAN("/" + partyIdentifier);
                            if  (isIBAN) {
                                getCdtrAgtAcctId().setIBAN(partyIdentifier);
                            } else {
                                getCdtrAgtAcctIdPrtryAcct().setId(partyIdentifier);
                            }
                        }
                    } 
                    String name = null;
                    // The name and address are mapped only when non-blank, and an empty name is
                    // never written to Nm.
                    if (!isBlank(nameAndAddress)) {
                        name = setPostalAddress1(nameAndAddress, getCdtrAgtFinInstnIdCmbndId());
                    }
                    if (!isBlank(name)) getCdtrAgtFinInstnIdCmbndId().setNm(name);
                }
            }
        }
        return clearingChannelSet;
    } // setAccountWithInstitution


    /**
     * Maps option A, or otherwise option D, to IntermediaryAgent1. Returns true only when an
     * RTGS-type identifier was found, and this is the first place the flag can become true.
     */
    private boolean setIntermediaryInstitution(String intermediaryInstitutionA, String intermediaryInstitutionD) {
        String intermediaryInstitution = intermediaryInstitutionA;
        String partyIdentifier = "";
        boolean clearingChannelSet = false;
        if (intermediaryInstitution != null && intermediaryInstitution.length() > 0) {
            String identifierCode = intermediaryInstitution;
            if (intermediaryInstitution.startsWith("/")) {
                partyIdentifier = intermediaryInstitution.split("\\\\n")[0];
                // Option A text that starts with "/" must contain the literal "\n" separator, or
                // index [1] throws.
                identifierCode = intermediaryInstitution.split("\\\\n")[1];
                if ((partyIdentifier.startsWith("//RT") && !partyIdentifier.startsWith("//RT//")) ||
                     partyIdentifier.startsWith("//FW") ||
                     partyIdentifier.startsWith("//TA")) {
                    // Here RTGS is set unconditionally, because no earlier party could have set
                    // the clearing channel.
                    clearingChannelSet = true;
                    getPmtTpInf().setClrChanl(ClearingChannel2Code.RTGS);
                    if (this.swiftToSwift) getIntrmyAgt1FinInstnIdCmbndIdClrSysMmbId().setId(mtToMxClearingIdentifier(partyIdentifier));
                } else if (!partyIdentifier.startsWith("//")) {
                    if (this.swiftToSwift && (partyIdentifier.startsWith("/C/") || partyIdentifier.startsWith("/D/") )) {
                        String branchId = partyIdentifier.substring(1, 2);
                        getIntrmyAgt1BrnchId().setId(branchId);
                    }
                    partyIdentifier = mtToMxFinInstAccount(partyIdentifier);
                    boolean isIBAN = isValidIBAN("/" + partyIdentifier);
                    if  (isIBAN) {
                        getIntrmyAgt1AcctId().setIBAN(partyIdentifier);
                    } else {
                        getIntrmyAgt1AcctIdPrtryAcct().setId(partyIdentifier);
                    }
                } else if (partyIdentifier.startsWith("//")){
                    getIntrmyAgt1FinInstnIdCmbndIdClrSysMmbId().setId(mtToMxClearingIdentifier(partyIdentifier));
                }
            } 
            getIntrmyAgt1FinInstnId().setBIC(identifierCode);
        } else {
            intermediaryInstitution = intermediaryInstitutionD;
            if (intermediaryInstitution != null && intermediaryInstitution.length() > 0) {
                String nameAndAddress = intermediaryInstitution;
                if (intermediaryInstitution.startsWith("/")) {
                    partyIdentifier = intermediaryInstitution.split("\\\\n")[0];
                    // The +2 skips the two-character "\n" separator between the identifier and the
                    // name and address.
                    nameAndAddress = intermediaryInstitution.substring(partyIdentifier.length() + 2);
                    if ((partyIdentifier.startsWith("//RT") && !partyIdentifier.startsWith("//RT//"))) {
                        clearingChannelSet = true;
                        getPmtTpInf().setClrChanl(ClearingChannel2Code.RTGS);
                        if (this.swiftToSwift) getIntrmyAgt1FinInstnIdCmbndIdClrSysMmbId().setId(mtToMxClearingIdentifier(partyIdentifier));
                    } else if ((partyIdentifier.startsWith("//") && !partyIdentifier.startsWith("//CH"))) {
                        if (partyIdentifier.startsWith("//")) {
                            getIntrmyAgt1FinInstnIdCmbndIdClrSysMmbId().setId(mtToMxClearingIdentifier(partyIdentifier));
                        }
                    } else {
                        if (this.swiftToSwift && (partyIdentifier.startsWith("/C/") || partyIdentifier.startsWith("/D/") )) {
                            String branchId = partyIdentifier.substring(1, 2);
                            getIntrmyAgt1BrnchId().setId(branchId);
                        }
                        partyIdentifier = mtToMxFinInstAccount(partyIdentifier);
                        boolean isIBAN = isValidIBAN("/" + partyIdentifier);
                        if  (isIBAN) {
                            getIntrmyAgt1AcctId().setIBAN(partyIdentifier);
                        } else {
                            getIntrmyAgt1AcctIdPrtryAcct().setId(partyIdentifier);
                        }
                    }
                } 
                String name = null;
                if (!isBlank(nameAndAddress)) {
                    name = setPostalAddress1(nameAndAddress, getIntrmyAgt1FinInstnIdCmbndId());
                }
                if (!isBlank(name)) getIntrmyAgt1FinInstnIdCmbndId().setNm(name);
            }
        }
        return clearingChannelSet;
    } // setIntermediaryInstitution

    
    /**
     * The sender's reference (TRN) fills InstrId, MsgId and TxId alike. Only EndToEndId comes from
     * the related reference.
     */
    private void setTransactionReference(String sendersReference, String relatedReference) {
        // This is an arbitrary reference created by the sender
        getPmtId().setInstrId(sendersReference);
        // The message id is the sender's reference as well.
        grpHdr.setMsgId(sendersReference);
        // The transaction id is the sender's reference as well.
        getPmtId().setTxId(sendersReference);
        // The end to end id is taken from the related reference.
        getPmtId().setEndToEndId(relatedReference);
    } // setTransactionReference

    
    private void setReceiversAddress(String accountWithInstitutionA, String receiversAddress) {
        String accountWithInstitution = accountWithInstitutionA;
        // The converted BIC is used both for the instructed agents and as the fallback creditor
        // agent BIC.
        receiversAddress = mtSWIFTAddressToMxBIC(receiversAddress);
        // Only a null AccountWithInstitutionA triggers the fallback. An empty string is kept as
        // is.
        if (accountWithInstitution == null) {
            accountWithInstitution = receiversAddress;
        }
        getGrpHdrInstdAgtFinInstnIdCmbndId().setBIC(receiversAddress);
        getInstdAgtFinInstnIdCmbndId().setBIC(receiversAddress);
        // For a SWIFT-to-SWIFT message the creditor agent BIC is only set here
        // when AccountWithInstitutionA is present.
        if (!this.swiftToSwift || accountWithInstitutionA != null) {
            getCdtrAgtFinInstnIdCmbndId().setBIC(accountWithInstitution);
        }
    } // setReceiversAddress

} // class SwiftMT202ToPacs008_001_01
