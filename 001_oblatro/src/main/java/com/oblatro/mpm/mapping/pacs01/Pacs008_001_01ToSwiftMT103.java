/*
 * Maps the first credit transfer transaction of a pacs.008.001.01 source message onto the fields
 * of an MT103 target message. doMapping first maps header fields, then stores the group header and
 * that transaction in the fields grpHdr and cdtTrfTxInf, which nearly every private getter and
 * setter here reads. Each getter builds the text for one MT field; doMapping writes it only when
 * it is non-empty. For party and institution fields, the getter also returns an option letter that
 * doMapping appends to the field name. Instruction codes and charges are added to the Instruction
 * and Charges repeat blocks, one element per value, and the swiftToSwift flag switches several
 * rules between two variants.
 */
package com.oblatro.mpm.mapping.pacs01;

import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.mpm.mapping.ReturnOptionAndValue;
import com.oblatro.mpm.userapi.Mapping;

import java.math.BigDecimal;
import java.util.Iterator;

import org.apache.log4j.Logger;

import x01.x001.x008.isoStdIso20022TechXsdPacs.CashAccount7;
import x01.x001.x008.isoStdIso20022TechXsdPacs.ChargeBearerType1Code;
import x01.x001.x008.isoStdIso20022TechXsdPacs.DocumentDocument;
import x01.x001.x008.isoStdIso20022TechXsdPacs.Instruction3Code;
import x01.x001.x008.isoStdIso20022TechXsdPacs.Instruction4Code;
import x01.x001.x008.isoStdIso20022TechXsdPacs.InstructionForCreditorAgent1;
import x01.x001.x008.isoStdIso20022TechXsdPacs.InstructionForNextAgent1;
import x01.x001.x008.isoStdIso20022TechXsdPacs.PartyIdentification8;
import x01.x001.x008.isoStdIso20022TechXsdPacs.PaymentTypeInformation3;

/**
 *
 * This class is for mapping MX types (pacs.008.001.01) to MT103.
 *
 * @see MX01ToMTAbstractMapping
 */
public class Pacs008_001_01ToSwiftMT103 extends MX01ToMTAbstractMapping
        implements Mapping {
    public static final String _revision ="$Id: Pacs008_001_01ToSwiftMT103.java,v 1.1 2011-08-23 22:29:55 devuser Exp $";
    /**
     * Every debug call below is wrapped in isDebugEnabled so that its message string is only
     * concatenated when debug logging is on.
     */
    private static Logger logger = Logger.getLogger(Pacs008_001_01ToSwiftMT103.class.getName());

    /**
     * doMapping method.
     * @see com.oblatro.mpm.userapi.Mapping
     */
    @Override
    public void doMapping(Message sourceMsg, Message targetMsg,
            ScriptContext context)throws MessageException {
        // The iterator is created only to be passed to mapHeaderFields, which runs before the pacs
        // payload is read.
        Iterator iter = sourceMsg.iterator();

        mapHeaderFields(sourceMsg, targetMsg, iter);
        // Fill network map reference
        targetMsg.setField("ExternalMessageType", "MT103");
        // ??? MessageId may need to mapped
        targetMsg.setField("MessageID", 0.0);
        // The target's own MessageID is set to zero, while the source MessageID is carried over as
        // CanonicalPaymentId and so links the MT103 to its source message.
        targetMsg.setField("CanonicalPaymentId", sourceMsg.getDouble("MessageID"));

        // Only the transaction at index 0 is read; no other element of the credit transfer array
        // is looked at in this class.
        DocumentDocument pacsMsg = getPacsMsg(sourceMsg);
        // grpHdr and cdtTrfTxInf must be assigned before any helper below is called, because the
        // helpers read these fields directly and would otherwise work on stale or null data.
        grpHdr = pacsMsg.getDocument().getPacs00800101().getGrpHdr();
        cdtTrfTxInf = pacsMsg.getDocument().getPacs00800101().getCdtTrfTxInfArray(0);

        targetMsg.setField("SendersRef", getReference());
        if (logger.isDebugEnabled()){logger.debug("Set the value date, currency and settled amount");}
        targetMsg.setField("ValueDateCcyInterbankSettledAmt", getValueDateCcyAmount());

        ReturnOptionAndValue returnOptVal = getSendersCorrespondent();
        String sendersCorrespondent = returnOptVal.value;
        String option = returnOptVal.option;
        if (logger.isDebugEnabled()){logger.debug("Setting Sender's Correspondent option = [" + option + "]");}
        // The option must be exactly one letter because it is appended to the field name; for
        // example, option "A" with a non-empty value writes SendersCorrespondentA, and an empty or
        // longer option writes nothing.
        if (sendersCorrespondent != null &&
        sendersCorrespondent.length() > 0 &&
        option.length() == 1) {
            targetMsg.setField("SendersCorrespondent" + option, sendersCorrespondent);
        }

        returnOptVal = getReceiversCorrespondent();
        String receiversCorrespondent = returnOptVal.value;
        option = returnOptVal.option;
        if (logger.isDebugEnabled()){logger.debug("Setting Receiver's Correspondent option = [" + option + "]");}
        if (receiversCorrespondent != null &&
        receiversCorrespondent.length() > 0 &&
        option.length() == 1) {
            targetMsg.setField("ReceiversCorrespondent" + option, receiversCorrespondent);
        }

        returnOptVal = getThirdReimbursementInstitution();
        String thirdReimbursementInstitution = returnOptVal.value;
        option = returnOptVal.option;
        if (logger.isDebugEnabled()){logger.debug("Set Third Reimbursement Institution option = [" + option + "]");}
        if (thirdReimbursementInstitution != null &&
        thirdReimbursementInstitution.length() > 0 &&
        option.length() == 1) {
            targetMsg.setField("ThirdReimbursementInstitution" + option, thirdReimbursementInstitution);
        }

        // Field 23E can hold several codes, so setInstructionCode adds one repeat block element
        // per code rather than setting a single field.
        RepeatBlock rbInstruction = targetMsg.getRepeatBlock("Instruction");
        setInstructionCode(rbInstruction);

        // The address from the source message wins; a computed address is only written to the
        // target when the source has none. Either way, the resolved value is kept for getCcyAmount
        // below.
        String sendersAddress = sourceMsg.getString("SenderAddress");
        if (sendersAddress == null || sendersAddress.length() == 0) {
            if (logger.isDebugEnabled()){logger.debug("Set the sender's address");}
            sendersAddress = getSendersAddress();
            targetMsg.setField("SenderAddress", sendersAddress);
        }

        String receiversAddress = sourceMsg.getString("DestinationAddress");
        if (receiversAddress == null || receiversAddress.length() == 0) {
            if (logger.isDebugEnabled()){logger.debug("Set the receiver's address");}
            receiversAddress = getReceiversAddress();
            targetMsg.setField("DestinationAddress", receiversAddress);
        }

        String remittanceInfo = getRemittanceInformation();
        if (remittanceInfo != null && remittanceInfo.length() > 0)
        {
            targetMsg.setField("RemittanceInfo", remittanceInfo);
        }

        // getCcyAmount can reach checkCountryCode, which reads characters 4 and 5 of both
        // addresses, so each resolved address must be at least six characters long there.
        String ccyAmount = getCcyAmount(sendersAddress, receiversAddress);
        if (ccyAmount != null && ccyAmount.length() > 0)
        {
            targetMsg.setField("CurrencyInstructedAmount", ccyAmount);
        }

        RepeatBlock rbTime = targetMsg.getRepeatBlock("Time");
        setTimeIndication(rbTime);

        String exchangeRate = getExchangeRate();
        if (exchangeRate != null && exchangeRate.length() > 0)
        {
            targetMsg.setField("ExchangeRate", exchangeRate);
        }

        // Written without an emptiness check because getDetailsOfCharges returns one of three
        // non-empty codes.
        targetMsg.setField("DetailsOfCharges", getDetailsOfCharges());

        // Sender's charges (71F) and receiver's charges (71G) depend on opposite tests of the
        // charge bearer being DEBT, so at most one of them is filled for a given message.
        RepeatBlock rbCharges = targetMsg.getRepeatBlock("Charges");
        setSendersCharges(rbCharges);

        String receiversCharges = getReceiversCharges();
        if (receiversCharges != null && receiversCharges.length() > 0)
        {
            targetMsg.setField("ReceiversCharges", receiversCharges);
        }

        String senderToReceiverInfo = getSenderToReceiverInfo();
        if (senderToReceiverInfo != null && senderToReceiverInfo.length() > 0)
        {
            targetMsg.setField("SenderToReceiverInfo", senderToReceiverInfo);
        }

        returnOptVal = getIntermediaryInstitution();
        option = returnOptVal.option;
        String intermediaryInstitution = returnOptVal.value;
        if (logger.isDebugEnabled()){logger.debug("Setting Intermediary Institution");}
        if (intermediaryInstitution != null &&
        intermediaryInstitution.length() > 0 &&
        option.length() == 1) {
            targetMsg.setField("IntermediaryInstitution" + option, intermediaryInstitution);
        }

        if (logger.isDebugEnabled()){logger.debug("Setting Ordering Customer");}
        returnOptVal = getOrderingCustomer();
        option = returnOptVal.option;
        String orderingCustomer = returnOptVal.value;
        if (orderingCustomer != null &&
        orderingCustomer.length() > 0 &&
        option.length() == 1) {
            targetMsg.setField("OrderingCustomer" + option, orderingCustomer);
        }

        if (logger.isDebugEnabled()){logger.debug("Setting Ordering Institution");}
        returnOptVal = getOrderingInstitution();
        option = returnOptVal.option;
        String orderingInstitution = returnOptVal.value;
        if (orderingInstitution != null &&
        orderingInstitution.length() > 0 &&
        option.length() == 1) {
            targetMsg.setField("OrderingInstitution" + option, orderingInstitution);
        }

        if (logger.isDebugEnabled()){logger.debug("Setting Account With Institution");}
        returnOptVal = getAccountWithInstitution();
        option = returnOptVal.option;
        String accountWithInstitution = returnOptVal.value;
        if (accountWithInstitution != null &&
        accountWithInstitution.length() > 0 &&
        option.length() == 1) {
            targetMsg.setField("AccountWithInstitution" + option, accountWithInstitution);
        }

        if (logger.isDebugEnabled()){logger.debug("Setting Beneficiary Customer");}
        returnOptVal = getBeneficiaryCustomer();
        option = returnOptVal.option;
        String beneficiaryCustomer = returnOptVal.value;
        // Unlike the other party fields, the option is not required to be one letter here: with no
        // BIC the option is empty and the plain field name BeneficiaryCustomer is written.
        if (beneficiaryCustomer != null &&
        beneficiaryCustomer.length() > 0) {
            targetMsg.setField("BeneficiaryCustomer" + option, beneficiaryCustomer);
        }

        String regulatoryReporting = getRegulatoryReporting();
        if (logger.isDebugEnabled()){logger.debug("Set regulatory reporting information");}
        if (regulatoryReporting != null &&
            regulatoryReporting.length() > 0)
        {
            targetMsg.setField("RegulatoryReporting", regulatoryReporting);
        }

        String bankOperationCode = getBankOperationCode();
        if (logger.isDebugEnabled()){logger.debug("Set the bank operation code");}
        if (bankOperationCode != null &&
            bankOperationCode.length() > 0)
        {
            targetMsg.setField("BankOperationCode", bankOperationCode);
        }

        String transactionTypeCode = getTransactionType();
        if (logger.isDebugEnabled()){logger.debug("Set the transaction type");}
        if (transactionTypeCode!= null &&
            transactionTypeCode.length() > 0)
        {
            targetMsg.setField("TransactionTypeCode", transactionTypeCode);
        }
    }

    /**
     * Method to get the transaction type (MT field 26T) from the
     * proprietary purpose of the transaction.
     *
     * @return the <code>Prtry</code> value of the purpose, or an empty string
     */
    private String getTransactionType() {
        // The Prtry value can itself be null; doMapping checks for null before writing
        // TransactionTypeCode.
        String transactionTypeCode = "";
         if (cdtTrfTxInf.getPurp() != null)
         {
             transactionTypeCode = cdtTrfTxInf.getPurp().getPrtry();
         }
         return transactionTypeCode;
    }

    /**
     * Bank operation code (MT field 23B), taken from the payment type information
     * of the transaction or, failing that, of the group header.
     *
     * @return the proprietary service level, or 'CRED' when none is found
     */
    private String getBankOperationCode() {
        // The transaction's payment type information takes precedence over the group header's. If
        // the transaction has one without a service level, the group header is not consulted and
        // the result falls back to CRED.
        String bankOperationCode = "";
        if (cdtTrfTxInf.getPmtTpInf() != null) {
            bankOperationCode = getBankOperationCode( cdtTrfTxInf.getPmtTpInf() );
        }
        else if (grpHdr.getPmtTpInf() != null) {
            bankOperationCode = getBankOperationCode( grpHdr.getPmtTpInf() );
        }
        if (bankOperationCode == null || bankOperationCode.length() == 0) {
            bankOperationCode = "CRED";
        }
        return bankOperationCode;
    }

    /**
     * Returns the proprietary service level text, which may be null or empty; the caller turns
     * both into CRED.
     */
    private String getBankOperationCode(PaymentTypeInformation3 pmtTpInf) {
        String bankOperationCode = "";
        if (pmtTpInf.getSvcLvl() != null) {
            bankOperationCode = pmtTpInf.getSvcLvl().getPrtry();
        }
        return bankOperationCode;
    }

    /**
     * Regulatory reporting (MT field 77B).
     *
     * @return the information of at most the first three regulatory details,
     *         separated by line breaks
     */
    private String getRegulatoryReporting() {
        // A StringBuilder collects up to three detail texts separated by line breaks.
        StringBuilder regulatoryReporting = new StringBuilder();

         // The i < 3 bound caps the output at three details. For example, five regulatory
         // reporting entries yield text from the first three only.
         for (int i=0; i < cdtTrfTxInf.getRgltryRptgArray().length && i < 3; i++)
         {
             String regulatoryDetails = "";
             if (null != cdtTrfTxInf.getRgltryRptgArray(i).getRgltryDtls() )
             {
                 /*
                 This element can occur many times in MX while it is limited to three lines in MT.
                 */
                 regulatoryDetails = cdtTrfTxInf.getRgltryRptgArray(i).getRgltryDtls().getInf();
                 // A separator is added only when both the new detail and the text gathered so far
                 // are non-empty. So details "X", "" and "Y" give X, separator, Y, with no doubled
                 // separator. The separator written is the two-character sequence backslash and n,
                 // not a newline character.
                 if (0 != regulatoryDetails.length() && 0 != regulatoryReporting.length()) {regulatoryReporting.append("\\n");}
                 regulatoryReporting.append(regulatoryDetails);
             }
         }
        return regulatoryReporting.toString();
    }

    /**
     * Beneficiary customer (MT field 59), built from the creditor and the creditor account.
     *
     * @return option "A" when the creditor has a BIC, otherwise no option
     */
    private ReturnOptionAndValue getBeneficiaryCustomer() {
        return getBeneficiaryCustomer(cdtTrfTxInf.getCdtr(), cdtTrfTxInf.getCdtrAcct());
    }

    /**
     * A null creditor leaves both value and option empty, so doMapping writes no field 59 at all.
     */
    private ReturnOptionAndValue getBeneficiaryCustomer(PartyIdentification8 partyId, CashAccount7 cashAccount) {
        String beneficiaryCustomer = "";
        String option = "";

        if (partyId != null) {
            String identifierCode = "";
            String account = "";
            String postalAddress = "";

            String name = partyId.getNm();
            if (partyId.getId() != null &&
               partyId.getId().getOrgId() != null) {
                identifierCode = partyId.getId().getOrgId().getBIC();
            }

            // The IBAN is preferred; the proprietary account id is used only when the IBAN is null
            // or empty.
            if (cashAccount != null && cashAccount.getId() != null) {
                account = cashAccount.getId().getIBAN();
                if ((account == null || account.length() == 0) && cashAccount.getId().getPrtryAcct() != null) {
                    account = cashAccount.getId().getPrtryAcct().getId();
                }
                if (account != null && account.length() > 0){
                    // The converted account is followed by a line separator, so it sits on its own
                    // line above the BIC or the name and address lines.
                    account = mxToMtAccount(account) +"\\n";
                }
            }

            // A non-empty BIC selects option A (account and BIC). Otherwise the value is account,
            // name and postal address with no option letter.
            if (identifierCode != null && identifierCode.length() > 0){
                //MT
                //59A
                option="A";
                beneficiaryCustomer= account + identifierCode;
            }
            else {
                if (partyId.getPstlAdr() != null){
                    postalAddress = getPostalAddress(partyId.getPstlAdr());
                }
                beneficiaryCustomer = account + name + postalAddress;
            }
        }
        return getReturnOptionAndValue(beneficiaryCustomer, option);
    }

    /**
     * Ordering customer (MT field 50), built from the debtor and the debtor account.
     *
     * @return option "A", "F" or "K"
     */
    private ReturnOptionAndValue getOrderingCustomer() {
        return getCustomer(cdtTrfTxInf.getDbtr(), cdtTrfTxInf.getDbtrAcct());
    }

    /**
     * The option is chosen in this order: A when the identifier passes isBICorBEI; otherwise, if a
     * name exists, F or K. With neither a valid BIC nor a name, the value and option stay empty
     * and doMapping skips field 50.
     */
    private ReturnOptionAndValue getCustomer(PartyIdentification8 partyId, CashAccount7 cashAccount) {
        String option = "";
        String customer = "";

        if (partyId != null) {
            String identifierCode = "";
            String account = "";
            String postalAddress = "";
            String birthDetails = "";

            String name = partyId.getNm();
            if (partyId.getId() != null &&
               partyId.getId().getOrgId() != null) {
                identifierCode = partyId.getId().getOrgId().getBIC();
            }

            // Unlike the beneficiary, only the IBAN is used here, and the separator is appended
            // whenever the account id element exists.
            if (cashAccount != null && cashAccount.getId() != null) {
                account = mxToMtAccount(cashAccount.getId().getIBAN()) +"\\n";
            }

            boolean containsBIC=isBICorBEI(identifierCode);
            // Because the separator is always appended, accountPresent is true whenever a debtor
            // account id exists.
            boolean accountPresent = account!=null && account.length()>0;
            boolean containsPostalAddress=partyId.getPstlAdr()!=null;
            boolean containsBirthDetails=partyId.getId()!=null&&partyId.getId().getPrvtIdArray(0)!=null&&partyId.getId().getPrvtIdArray(0).getDtAndPlcOfBirth()!=null;
            boolean containsName=name!=null;

            // Option A places the account line above the identifier code and ignores name, address
            // and birth details.
            if (containsBIC){
                //MT
                //50A
                option = "A";
                customer = account + identifierCode;
            }
            else if (containsName){
                //MT
                //50F
                if (accountPresent) {
                    customer = account;
                }else if (identifierCode != null && identifierCode.length() > 0){
                    customer = identifierCode + "\\n";
                    option="F";

                }
                if (containsPostalAddress) {
                    // getFatPostalAddress supplies the structured address used by option F.
                    postalAddress=getFatPostalAddress(partyId.getPstlAdr());

                    // Option K is chosen only when F was not already forced by an identifier and
                    // the structured address came back empty. For example, an account, name "X"
                    // and an address whose structured form is empty give account + "X" + plain
                    // postal address under 50K.
                    if (!option.equals("F") && (postalAddress == null || postalAddress.length()==0)){
                        //MT
                        //50K
                        option="K";
                        postalAddress=getPostalAddress(partyId.getPstlAdr());
                        customer = account + name + postalAddress;
                    }
                }

                // Every remaining case becomes 50F. For example, an account, name "X" and a
                // non-empty structured address give account + "1/X" + structured address + birth
                // details. The birth details come from the first private id only.
                if (!option.equals("K")){
                    if (containsBirthDetails){
                        birthDetails = getDateAndPlaceOfBirth(partyId.getId().getPrvtIdArray(0).getDtAndPlcOfBirth());
                    }
                    //50F
                    //1/name, postal address and birth details
                    option = "F";
                    customer =  customer+"1/" + name + postalAddress + birthDetails;
                }

            }
        }
        return getReturnOptionAndValue(customer, option);
    }

    /**
     * Sender to receiver information (MT field 72).
     * <br />
     * For swift to swift conversions, the first instruction text without a code
     * for the creditor agent followed by the first one for the next agent.
     * <br />
     * Otherwise, '/INS/' + previous instructing agent, '/ACC/' + the first
     * creditor agent instruction text without a code and '/REC/' + every next
     * agent instruction text, each formatted to lines of 35 characters.
     *
     * @return the sender to receiver information, or an empty string
     */
    private String getSenderToReceiverInfo() {
        String senderToReceiverInfo = "";

        // The swift-to-swift variant copies raw instruction text without prefixes or line
        // wrapping; the other variant builds coded lines.
        if (swiftToSwift) {
            // Get the first InstrForCdtrAgt element in order
            // priority that does not have a code
            if (cdtTrfTxInf.getInstrForCdtrAgtArray().length > 0) {
                for (int i=0; i<cdtTrfTxInf.getInstrForCdtrAgtArray().length; i++) {
                    if (cdtTrfTxInf.getInstrForCdtrAgtArray(i).getCd() == null) {
                        String cdtInstrInf = cdtTrfTxInf.getInstrForCdtrAgtArray(i).getInstrInf();
                        if (cdtInstrInf != null && cdtInstrInf.length()>0 &&
                            cdtTrfTxInf.getInstrForCdtrAgtArray(i).getCd() == null) {
                            senderToReceiverInfo = cdtInstrInf;
                            break;
                        }
                    }
                 }
            }

            // Get the first InstrForNxtAgt element in order
            // priority that does not have a code and concatenate it to the senderToReceiverInfo field
            if (cdtTrfTxInf.getInstrForNxtAgtArray().length > 0) {
                for (int i=0; i<cdtTrfTxInf.getInstrForNxtAgtArray().length; i++) {
                    if (cdtTrfTxInf.getInstrForNxtAgtArray(i).getCd() == null) {
                       String nxtInstrInf = cdtTrfTxInf.getInstrForNxtAgtArray(i).getInstrInf();
                       if (nxtInstrInf != null && nxtInstrInf.length() > 0){
                           if (senderToReceiverInfo.length() > 0) {
                               // The next agent text is appended directly after the creditor agent
                               // text with no separator between them.
                               senderToReceiverInfo += nxtInstrInf;
                           } else {
                               senderToReceiverInfo = nxtInstrInf;
                           }
                           break;
                       }
                    }
                }
            }
        }
        else{
            //Now include PrvsInstgAgt
            //Field 72 Sender to Receiver
            //:72:/INS/ followed by the BIC or name of the previous instructing agent
            if (cdtTrfTxInf.getPrvsInstgAgt() != null &&
                cdtTrfTxInf.getPrvsInstgAgt().getFinInstnId() != null && cdtTrfTxInf.getPrvsInstgAgt().getFinInstnId().getCmbndId() != null) {
                String prevAgentInfo = cdtTrfTxInf.getPrvsInstgAgt().getFinInstnId().getBIC();
                if (prevAgentInfo == null || prevAgentInfo.length() == 0)
                {
                    prevAgentInfo = cdtTrfTxInf.getPrvsInstgAgt().getFinInstnId().getCmbndId().getNm();
                }
                if (prevAgentInfo != null && prevAgentInfo.length() > 0)
                {
                    prevAgentInfo = "/INS/" + prevAgentInfo;
                    senderToReceiverInfo = formatStringToLineLength(prevAgentInfo, 35);
                }
            }

            // From InstrForCdtrAgt, get the first element in order that
            // does not have a code
            if (cdtTrfTxInf.getInstrForCdtrAgtArray().length > 0) {
                for (int i=0; i<cdtTrfTxInf.getInstrForCdtrAgtArray().length; i++) {
                    // Only the first creditor agent entry with non-empty text and no code is used,
                    // prefixed /ACC/. Each later line is joined to earlier ones with a separator.
                    String cdtInstrInf = cdtTrfTxInf.getInstrForCdtrAgtArray(i).getInstrInf();
                    if (cdtInstrInf != null && cdtInstrInf.length() > 0 &&
                        cdtTrfTxInf.getInstrForCdtrAgtArray(i).getCd() == null) {
                        cdtInstrInf = "/ACC/" + cdtInstrInf;
                        if (senderToReceiverInfo.length() > 0) {
                            senderToReceiverInfo += "\\n"+formatStringToLineLength(cdtInstrInf, 35);
                        } else {
                            senderToReceiverInfo = formatStringToLineLength(cdtInstrInf, 35);
                        }
                        break; // Only expect one
                    }
                }
            }
            // From InstrForNxtAgt, get all elements in order that have instruction
            // text and append it to the senderToReceiverInfo field
            if (cdtTrfTxInf.getInstrForNxtAgtArray().length > 0) {
                // Every next agent entry with text is appended as its own /REC/ line. Unlike the
                // swift-to-swift branch, entries with a code are included too.
                for (int i=0; i<cdtTrfTxInf.getInstrForNxtAgtArray().length; i++) {
                    String nxtInstrInf = cdtTrfTxInf.getInstrForNxtAgtArray(i).getInstrInf();
                    if (nxtInstrInf != null && nxtInstrInf.length() > 0){
                        nxtInstrInf = "/REC/" + nxtInstrInf;
                        if (senderToReceiverInfo.length() > 0) {
                            senderToReceiverInfo += "\\n"+formatStringToLineLength(nxtInstrInf, 35);
                        } else {
                            senderToReceiverInfo = formatStringToLineLength(nxtInstrInf, 35);
                        }
                    }
                }
            }


        }

        if (logger.isDebugEnabled()){logger.debug("Sender To receiver Info " + senderToReceiverInfo);}
        return senderToReceiverInfo;
    }

    /**
     * Receiver's charges (MT field 71G), only when the charge bearer is DEBT.
     * Charges are summed as long as they share the currency of the first charge.
     *
     * @return currency code + swift amount, or an empty string
     */
    private String getReceiversCharges() {
        String receiversCharges = "";
        // Field 71G is filled only when the debtor bears the charges; otherwise the charges go to
        // 71F through setSendersCharges.
        if (cdtTrfTxInf.getChrgBr().equals(ChargeBearerType1Code.DEBT)){
            String currencyCode = "";
            BigDecimal amount = BigDecimal.valueOf(0.00);
            int numberOfCharges = cdtTrfTxInf.getChrgsInfArray().length;

            for(int i = 0; i < numberOfCharges; ++i) {
                String ccyCode = cdtTrfTxInf.getChrgsInfArray(i).getChrgsAmt().getCcy();
                // The first charge fixes the currency, and later charges in another currency are
                // skipped. For example, EUR 5, USD 3 and EUR 2.50 sum to EUR 7.50, giving "EUR"
                // followed by the swift form of 7.50.
                if (currencyCode.equals(ccyCode) || currencyCode.length() == 0) {
                    currencyCode = ccyCode;
                    amount = amount.add(cdtTrfTxInf.getChrgsInfArray(i).getChrgsAmt().getBigDecimalValue());
                }
            }
            // An empty currency means there were no charges, so nothing is written and an empty
            // string is returned.
            if (currencyCode.length() > 0)
            {
                String swiftAmount = convertBigDecimalToSwiftAmount(amount, currencyCode);
                receiversCharges = currencyCode + swiftAmount;
                if (logger.isDebugEnabled()){logger.debug("Receiver's Charges " + receiversCharges);}
            }
            else
            {
                if (logger.isDebugEnabled()){logger.debug("No receiver's Charges");}

            }

        }
        return receiversCharges;
    }

    /**
     * Sender's charges (MT field 71F), one repeat block element per charge,
     * unless the charge bearer is DEBT.
     */

    private void setSendersCharges(RepeatBlock rb) throws DataTypeException, MessageException{
        // Each charge adds its own repeat block element, keeping the charge's currency, so charges
        // in several currencies each get their own 71F line.
        if ( !cdtTrfTxInf.getChrgBr().equals(ChargeBearerType1Code.DEBT)) {

            int numberOfCharges = cdtTrfTxInf.getChrgsInfArray().length;

            for(int i = 0; i < numberOfCharges; i++) {
                String currencyCode = cdtTrfTxInf.getChrgsInfArray(i).getChrgsAmt().getCcy();
                String amount = convertBigDecimalToSwiftAmount(cdtTrfTxInf.getChrgsInfArray(i).getChrgsAmt().getBigDecimalValue(), currencyCode);
                String sendersCharges = currencyCode + amount;
                rb.addElement();
                rb.setField("SendersCharges", sendersCharges);
                if (logger.isDebugEnabled()){logger.debug("Sender's Charges " + sendersCharges);}
            }
        }
    }

    /**
     * Details of charges (MT field 71A), derived from the charge bearer.
     *
     * @return 'BEN', 'OUR' or 'SHA'
     */
    private String getDetailsOfCharges() {
        // OUR is the default for any charge bearer code not tested below. DEBT also maps to OUR,
        // while both SHAR and SLEV map to SHA.
        String detailsOfCharges = "OUR";
        if (cdtTrfTxInf.getChrgBr().equals(ChargeBearerType1Code.CRED))
        {
            detailsOfCharges = "BEN";
        }
        else if (cdtTrfTxInf.getChrgBr().equals(ChargeBearerType1Code.DEBT))
        {
            detailsOfCharges = "OUR";
        }
        else if (cdtTrfTxInf.getChrgBr().equals(ChargeBearerType1Code.SHAR))
        {
            detailsOfCharges = "SHA";
        }
        else if (cdtTrfTxInf.getChrgBr().equals(ChargeBearerType1Code.SLEV))
        {
            detailsOfCharges = "SHA";
        }

        if (logger.isDebugEnabled()){logger.debug("Set details of charges");}
        return detailsOfCharges;
    }

    /**
     * Exchange rate (MT field 36).
     *
     * @return the exchange rate in swift amount format, or an empty string
     */
    private String getExchangeRate() {
        String exchangeRate = "";
        if (cdtTrfTxInf.getXchgRate() != null)
        {
            // An exchange rate has no currency, so null is passed as the currency argument.
            exchangeRate = convertBigDecimalToSwiftAmount(cdtTrfTxInf.getXchgRate(), null);
        }
        if (logger.isDebugEnabled()){logger.debug("Exchange rate = " + exchangeRate);}
        return exchangeRate;
    }

    /**
     * Currency and instructed amount (MT field 33B).
     * <br />
     * Taken from the instructed amount or, when absent and both country codes
     * are listed, from the interbank settlement amount.
     *
     * @return currency code + swift amount, or an empty string
     */
    private String getCcyAmount(String sendersAddress, String receiversAddress) {
        String ccyAmount = "";
        // The instructed amount is always preferred when present; the settlement amount is only a
        // fallback, and only under the country check.
        if (cdtTrfTxInf.getInstdAmt() != null)
        {
            //Swift amt
            // use pacs instruct amount. no ccy conversion
            String currency = cdtTrfTxInf.getInstdAmt().getCcy();
            BigDecimal amount = cdtTrfTxInf.getInstdAmt().getBigDecimalValue();
            String strAmount = convertBigDecimalToSwiftAmount(amount, currency);
            ccyAmount = currency +strAmount;
        } else
        {
            // If no instructed value in the payload (and if both country codes are listed)
            // then pick the interbank settled value if it exists.
            if (checkCountryCode(sendersAddress, receiversAddress))
            {
                if (cdtTrfTxInf.getIntrBkSttlmAmt() != null)
                {
                    String currency = cdtTrfTxInf.getIntrBkSttlmAmt().getCcy();
                    BigDecimal amount = cdtTrfTxInf.getIntrBkSttlmAmt().getBigDecimalValue();
                    String strAmount = convertBigDecimalToSwiftAmount(amount, currency);
                    ccyAmount = currency +strAmount;
                }
            }
        }
        if (logger.isDebugEnabled()){logger.debug("currency and instructed amount = " + ccyAmount);}
        return ccyAmount;
    }

    /**
     * protected to provide for testing
     *
     * @param sendersAddress
     * @param receiversAddress
     * @return true when the country codes of both addresses are listed
     */
    protected boolean checkCountryCode(String sendersAddress,
            String receiversAddress) {
        // Both addresses must be non-null and at least six characters long, or substring throws.
        // Characters 4 and 5 are taken as the country code; for an address "BANKDEFFXXX" that is
        // "DE", which must appear in countryCodes for both sides.
        String senderCtryCode = sendersAddress.substring(4,6).toUpperCase();
        String receiverCtryCode = receiversAddress.substring(4,6).toUpperCase();
        return
        countryCodes.contains(senderCtryCode)
        &&
        countryCodes.contains(receiverCtryCode);
    }

    /**
     * Remittance information (MT field 70).
     * <br />
     * The unstructured remittance information lines, or the end to end id
     * when there are none and the conversion is not swift to swift.
     */
    private String getRemittanceInformation() {
        String remittanceInfo = "";
        if (cdtTrfTxInf.getRmtInf() != null)
        {
            // The unstructured lines are joined in order with a separator between them, and no
            // separator after the last.
            String[] rmtInfo = cdtTrfTxInf.getRmtInf().getUstrdArray();
            for (int i=0;i < rmtInfo.length;i++) {
                if (i > 0) {
                   remittanceInfo += "\\n" + rmtInfo[i];
                }
                else {
                   remittanceInfo = rmtInfo[i];
                }
            }
        }
        // When there are no unstructured lines and the mapping is not swift-to-swift, the
        // end-to-end id is used, so field 70 is not left empty in that variant.
        if ((remittanceInfo == null || remittanceInfo.length() == 0)
        & !swiftToSwift ) {
            remittanceInfo = cdtTrfTxInf.getPmtId().getEndToEndId();
        }
        if (logger.isDebugEnabled()){logger.debug("Remittance Information " + remittanceInfo);}
        return remittanceInfo;
    }


    /**
     * Instruction codes (MT field 23E).
     *
     * @param rb RepeatBlock
     *
     * @throws MessageException
     * @throws DataTypeException
     */
    private void setInstructionCode(RepeatBlock rb) throws DataTypeException, MessageException {
        // codeSet records whether SDVA, INTC or CORT was already added from payment type
        // information. The transaction's payment type information takes precedence over the group
        // header's, as in getBankOperationCode.
        boolean codeSet = false;
        if (cdtTrfTxInf.getPmtTpInf() != null){
            codeSet = setInstructionCode(rb, cdtTrfTxInf.getPmtTpInf());
        }
        else if (grpHdr.getPmtTpInf() != null){
            codeSet = setInstructionCode(rb, grpHdr.getPmtTpInf() );
        }

        // Agent instruction codes are always added after the payment type codes, so their repeat
        // block elements follow any SDVA, INTC or CORT element.
        setInstructionCode(
                        rb,
                        codeSet,
                        cdtTrfTxInf.getInstrForCdtrAgtArray(),
                        cdtTrfTxInf.getInstrForNxtAgtArray(),
                        (cdtTrfTxInf.getIntrmyAgt1() != null)
                    );
    }

    /**
     * Both checks run independently, so one payment type can add two elements, for example SDVA
     * and INTC. Only these three codes are taken over; other service level or category purpose
     * values add nothing.
     */
    private boolean setInstructionCode(RepeatBlock rb, PaymentTypeInformation3 pmtTpInf) throws DataTypeException, MessageException {
        boolean codeSet = false;
        if (pmtTpInf.getSvcLvl() != null) {
            String instructionCode = pmtTpInf.getSvcLvl().getCd().toString();
            if (logger.isDebugEnabled()){logger.debug("SvcLvl instruction code = " + instructionCode);}
            if (instructionCode!= null && instructionCode.equals("SDVA")) {
                rb.addElement();
                rb.setField("InstructionCode", instructionCode);
                codeSet = true;
            }
        }
        if (pmtTpInf.getCtgyPurp() != null) {
            String instructionCode = pmtTpInf.getCtgyPurp().toString();
            if (logger.isDebugEnabled()){logger.debug("CtgyPurp instruction code = " + instructionCode);}
            if (instructionCode!= null && (instructionCode.equals("INTC") || instructionCode.equals("CORT")))
            {
                rb.addElement();
                rb.setField("InstructionCode", instructionCode);
                codeSet = true;
            }
        }
        return codeSet;
    }

    private void setInstructionCode(RepeatBlock rb, boolean codeSet, InstructionForCreditorAgent1[] cdtrAgtArray,
            InstructionForNextAgent1[] nxtAgtArray, boolean intAgtPresent) throws DataTypeException, MessageException {
        boolean codeHOLDSet = false;
        boolean codePHOBSet = false;

        // Codes whose instruction text is appended as "/text" are recognised by a substring search
        // in this list.
        String additionalInfoCodes = "PHON, PHOB, PHOI, TELE, TELB, TELI, HOLD, REPA";
        // Only creditor agent entries with a code are considered; text without a code goes to
        // field 72 instead.
        for (int i=0; i<cdtrAgtArray.length; i++) {
            Instruction3Code.Enum code = cdtrAgtArray[i].getCd();
            if (code != null)
            {
                String additionalInfo = cdtrAgtArray[i].getInstrInf();
                String instructionCode = code.toString();
                if (logger.isDebugEnabled()){logger.debug("Creditor Agt instruction code = " + instructionCode);}
                // HOLD and CHQB are skipped when a code is already set, CHQB also after HOLD.
                // PHOB and TELB are mutually exclusive.
                if ( (!instructionCode.equals("HOLD") && !instructionCode.equals("CHQB")) || !codeSet) {
                    if ( (!instructionCode.equals("CHQB")) || !codeHOLDSet) {
                        if ( (!instructionCode.equals("TELB")) || !codePHOBSet) {
                            // The HOLD and PHOB flags are set only when the code is actually
                            // written. Array order matters: CHQB is dropped only if HOLD came
                            // earlier, and TELB only if PHOB came earlier, so CHQB placed before
                            // HOLD is kept.
                            if (instructionCode.equals("HOLD")){codeHOLDSet = true;}
                            if (instructionCode.equals("PHOB")){codePHOBSet = true;}
                            // For example, PHOB with text "1234" becomes "PHOB/1234", while a code
                            // outside the list keeps no text.
                            if (additionalInfo != null &&
                            additionalInfo.length() > 0 &&
                            additionalInfoCodes.indexOf(instructionCode) > 0)
                            {
                                instructionCode += "/" + additionalInfo;
                            }
                            if (logger.isDebugEnabled()){logger.debug("Setting Creditor Agt instruction code = " + instructionCode);}
                            rb.addElement();
                            rb.setField("InstructionCode", instructionCode);
                        }
                    }
                }
            }
        }
        boolean codePHOASet = false;
        for (int i=0; i<nxtAgtArray.length; i++) {
            Instruction4Code.Enum code = nxtAgtArray[i].getCd();
            if (code != null) {
                String additionalInfo = nxtAgtArray[i].getInstrInf();
                String instructionCode = code.toString();
                if (logger.isDebugEnabled()){logger.debug("Next Agt instruction code = " + instructionCode);}
                // Once a PHOA entry has been written, any later TELA is skipped.
                if ( (instructionCode.equals("TELA")) && codePHOASet) {
                    continue;
                }

                // Only one of PHOA or TELA should be encoded.
                // PHOA and TELA become PHOI and TELI when an intermediary
                // agent is present and the code is not repeated.
                if (instructionCode.equals("PHOA")) {
                    if (fieldIsRepeated(nxtAgtArray, i, code) || !intAgtPresent) {
                        instructionCode = "PHON";
                    }
                    else {
                        instructionCode = "PHOI";
                    }
                    codePHOASet = true;
                }
                if (instructionCode.equals("TELA")) {
                    if (fieldIsRepeated(nxtAgtArray, i, code) || !intAgtPresent) {
                        instructionCode = "TELE";
                    }
                    else {
                        instructionCode = "TELI";
                    }
                }
                // The list check uses the rewritten code, so PHOA and TELA entries, once turned
                // into PHON, PHOI, TELE or TELI, carry their instruction text. For example, a
                // single PHOA with text "X" and an intermediary present gives "PHOI/X".
                if ( additionalInfo != null &&
                     additionalInfo.length() > 0 &&
                     additionalInfoCodes.indexOf(instructionCode) > -1)
                {
                    instructionCode += "/" + additionalInfo;
                }
                if (logger.isDebugEnabled()){logger.debug("Setting Next Agt instruction code = " + instructionCode);}
                rb.addElement();
                rb.setField("InstructionCode", instructionCode);
            }
        }
    }

    /**
     * Looks for the same code in the entries after position start and reports a repeat only when
     * the swiftToSwift flag is set. Outside swift-to-swift it always returns false, so PHOA and
     * TELA then depend only on whether an intermediary agent exists.
     */
    private boolean fieldIsRepeated(InstructionForNextAgent1[] nxtAgtArray, int start, Instruction4Code.Enum currentCode) {
        boolean duplicateFound = false;
        int length = nxtAgtArray.length;
        // The last entry has nothing after it, so the scan is skipped and the result is false.
        if (length > start + 1){
            for (int i = start + 1; i<length; i++){
                // Compare each field after the current field
                Instruction4Code.Enum code = nxtAgtArray[i].getCd();
                if (i > start) {
                    if (code!= null && code.equals(currentCode)) {
                        duplicateFound = true;
                        break;
                    }
                }
                else {
                    if (code!= null && code.equals(currentCode)) {
                        break;
                    }
                }
            }
        }
        return duplicateFound && swiftToSwift;
    }

    private ReturnOptionAndValue getThirdReimbursementInstitution() {
        ReturnOptionAndValue returnOptVal = new ReturnOptionAndValue();
        // Without settlement information, the freshly created ReturnOptionAndValue is returned
        // unchanged, and doMapping writes ThirdReimbursementInstitution only when its value is
        // non-empty and its option is one character.
        if (grpHdr.getSttlmInf() != null)
        {
            returnOptVal = getCorrespondent(
                    grpHdr.getSttlmInf().getThrdRmbrsmntAgt(),
                    grpHdr.getSttlmInf().getThrdRmbrsmntAgtAcct());
        }
        return returnOptVal;
    }
}
