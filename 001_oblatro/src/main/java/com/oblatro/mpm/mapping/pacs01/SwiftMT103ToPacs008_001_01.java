/*
 * Converts a SWIFT MT103 customer credit transfer, read field by field from a source Message, into
 * an ISO 20022 pacs.008.001.01 document held in the target Message. doMapping reads each MT field
 * and its letter options (A, B, C, D, F, K) and passes them to a private setter that fills one
 * part of the group header or of the single credit transfer transaction. Those two nodes are held
 * in grpHdr and cdtTrfTxInf, which doMapping assigns before any setter runs. Several setters
 * return flags or values that later steps need: the SPRI flag and intermediary presence steer
 * instruction codes, and the SDVA and clearing-channel flags steer the account-with institution.
 * The charge count and the /INS/ text let setMandatoryDefaults name charge parties once all charge
 * entries exist. Multi-line MT fields are split on the two-character sequence backslash-n, and a
 * leading slash marks a first line holding an account or a party identifier.
 */
package com.oblatro.mpm.mapping.pacs01;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.mpm.userapi.Mapping;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;

import org.apache.log4j.Logger;

import x01.x001.x008.isoStdIso20022TechXsdPacs.ChargeBearerType1Code;
import x01.x001.x008.isoStdIso20022TechXsdPacs.ClearingChannel2Code;
import x01.x001.x008.isoStdIso20022TechXsdPacs.CurrencyAndAmount;
import x01.x001.x008.isoStdIso20022TechXsdPacs.DocumentDocument;
import x01.x001.x008.isoStdIso20022TechXsdPacs.GenericIdentification4;
import x01.x001.x008.isoStdIso20022TechXsdPacs.Instruction3Code;
import x01.x001.x008.isoStdIso20022TechXsdPacs.Instruction4Code;
import x01.x001.x008.isoStdIso20022TechXsdPacs.ServiceLevel1Code;

/**
 * Implements the Mapping entry point by overriding doMapping; the node helpers it calls (getPmtId,
 * getCdtrAgtFinInstnIdCmbndId and the like) and the conversion helpers (mtToMxClearingIdentifier,
 * isValidIBAN, setPostalAddress1) are reached through MTToMX01AbstractMapping.
 */
public class SwiftMT103ToPacs008_001_01 extends MTToMX01AbstractMapping implements Mapping {

  public static final String _revision =
    "$Id: SwiftMT103ToPacs008_001_01.java,v 1.5 2014-08-05 11:52:37 devuser Exp $";

  /**
   * The private helpers log their inputs at debug level without checking isDebugEnabled, while
   * doMapping guards each of its step messages with that check.
   */
  private static Logger logger = Logger.getLogger(SwiftMT103ToPacs008_001_01.class.getName());  

  @Override
  public void doMapping(Message mt103, Message mx, ScriptContext context)
  throws MessageException {

    // The target's iterator is passed with the source message to mapHeaderFields, which runs
    // before this method writes any of its own target fields.
    Iterator iter = mx.iterator();

    mapHeaderFields(mt103, mx, iter);

    mx.setField("ExternalMessageType", "Payment_01");

    // The target MessageID is set to zero, while the source's MessageID is kept below as
    // OriginalPaymentId.
    mx.setField("MessageID", (double)0);

    // set the OriginalPaymentId to the MessageID of the source message
    mx.setField("OriginalPaymentId", mt103.getDouble("MessageID"));
    
    // Get the pacs.008 from the target message
    DocumentDocument doc = getPacsMsg(mx);

    // Get the pacs.008 group header.
    grpHdr = doc.getDocument().getPacs00800101().getGrpHdr();
    // Only the first credit transfer entry, at index 0, is filled, which is why the number of
    // transactions is set to 1.
    cdtTrfTxInf = doc.getDocument().getPacs00800101().getCdtTrfTxInfArray(0);

    // Set the purpose code
    cdtTrfTxInf.addNewPurp();
    // addNewPurp creates the purpose element with code CTR; setTransactionType may later also put
    // a proprietary purpose in through getPurp.
    cdtTrfTxInf.getPurp().setCd("CTR");

    // The local instrument code 103 records the MT message type that the transaction came from.
    getPmtTpInfLclInstrm().setCd("103");

    grpHdr.setNbOfTxs("1");

    String orderingInstitutionA = mt103.getString("OrderingInstitutionA");
    String senderAddress = mt103.getString("SenderAddress");
    if(logger.isDebugEnabled()){
      logger.debug("Set the sender's address");
    }
    // OrderingInstitutionA is read once here and reused later by setOrderingInstitution and by
    // setMandatoryDefaults for the charge parties.
    setSendersAddress(orderingInstitutionA, senderAddress);

    String accountWithInstitutionA = mt103.getString("AccountWithInstitutionA");
    String destAddress = mt103.getString("DestinationAddress");
    if(logger.isDebugEnabled()){
      logger.debug("Set the receiver's address");
    }
    // setReceiversAddress puts a creditor agent BIC in place first; when 57A is present,
    // setAccountWithInstitution later writes the 57A BIC into that same element.
    setReceiversAddress(accountWithInstitutionA, destAddress);

    String sendersRef = mt103.getString("SendersRef");
    String remittanceInfo = mt103.getString("RemittanceInfo");
    if(logger.isDebugEnabled()){
      logger.debug("Set the sender's reference");
    }
    // Remittance information is passed along because a /ROC/ code inside it takes priority over
    // field 20 as the end-to-end id.
    setSendersReference(sendersRef, remittanceInfo);

    // Field 32A is read once and used twice, for the time indication and for
    // setValueDateCcyAmount.
    String valueDate = mt103.getString("ValueDateCcyInterbankSettledAmt");
    RepeatBlock rbTime = mt103.getRepeatBlock("Time");
    if(logger.isDebugEnabled()){
      logger.debug("Set the time indication");
    }
    setTimeIndication(valueDate, rbTime);

    String bankOperationCode = mt103.getString("BankOperationCode");
    if(logger.isDebugEnabled()){
      logger.debug("Set the bank operation code");
    }
    // Must run before setInstructionCode: an SDVA instruction sets the SDVA service level only
    // when this returns false, that is when field 23B is not SPRI.
    boolean bankOpCodeIsSPRI = setBankOperationCode(bankOperationCode);

    String intermediaryA = mt103.getString("IntermediaryInstitutionA");
    String intermediaryC = mt103.getString("IntermediaryInstitutionC");
    String intermediaryD = mt103.getString("IntermediaryInstitutionD");
    RepeatBlock rbInstruction = mt103.getRepeatBlock("Instruction");
    // True when any of 56A, 56C or 56D is non-empty; it decides whether PHON/TELE or PHOI/TELI
    // instructions become next-agent instructions.
    boolean intermediaryInstPresent = intermediaryInstitutionPresent(intermediaryA, intermediaryC, intermediaryD);
    if(logger.isDebugEnabled()){
      logger.debug("Set the instruction code");
    }
    // Runs before setSenderToReceiverInfo, so the entries it adds to the creditor-agent and
    // next-agent instruction lists sit at the positions that its own counters i and j index.
    boolean instructionSDVA = setInstructionCode(rbInstruction, bankOpCodeIsSPRI, intermediaryInstPresent);

    String transactionTypeCode = mt103.getString("TransactionTypeCode");
    if(logger.isDebugEnabled()){
      logger.debug("Set the transaction type");
    }
    setTransactionType(transactionTypeCode);

    if(logger.isDebugEnabled()){
      logger.debug("Set the value date, currency and settled amount");
    }
    setValueDateCcyAmount(valueDate);

    String instructedAmount = mt103.getString("CurrencyInstructedAmount");
    if(logger.isDebugEnabled()){
      logger.debug("Set the currency and instructed amount");
    }
    setCcyAmount(instructedAmount);

    String exchangeRate = mt103.getString("ExchangeRate");
    if(logger.isDebugEnabled()){
      logger.debug("Set the exchange rate");
    }
    setExchangeRate(exchangeRate);

    String orderingCustomerA = mt103.getString("OrderingCustomerA");
    String orderingCustomerF = mt103.getString("OrderingCustomerF");
    String orderingCustomerK = mt103.getString("OrderingCustomerK");
    if(logger.isDebugEnabled()){
      logger.debug("Set the ordering customer");
    }
    // The options are tried in the order A, F, K; only the first non-empty one is mapped.
    setOrderingCustomer(orderingCustomerA, orderingCustomerF, orderingCustomerK);

    String orderingInstitutionD = mt103.getString("OrderingInstitutionD");
    if(logger.isDebugEnabled()){
      logger.debug("Set ordering institution");
    }
    // Both 52A and 52D are passed; setOrderingInstitution decides between them.
    setOrderingInstitution(orderingInstitutionA, orderingInstitutionD);

    String sendersCorrespondentA = mt103.getString("SendersCorrespondentA");
    String sendersCorrespondentB = mt103.getString("SendersCorrespondentB");
    String sendersCorrespondentD = mt103.getString("SendersCorrespondentD");
    if(logger.isDebugEnabled()){
      logger.debug("Set Sender's Correspondent");
    }
    setSendersCorrespondent(sendersCorrespondentA, sendersCorrespondentB, sendersCorrespondentD);

    String receiversCorrespondentA = mt103.getString("ReceiversCorrespondentA");
    String receiversCorrespondentB = mt103.getString("ReceiversCorrespondentB");
    String receiversCorrespondentD = mt103.getString("ReceiversCorrespondentD");
    if(logger.isDebugEnabled()){
      logger.debug("Set Receiver's Correspondent");
    }
    setReceiversCorrespondent(receiversCorrespondentA, receiversCorrespondentB, receiversCorrespondentD);

    String thirdReimbA = mt103.getString("ThirdReimbursementInstitutionA");
    String thirdReimbB = mt103.getString("ThirdReimbursementInstitutionB");
    String thirdReimbD = mt103.getString("ThirdReimbursementInstitutionD");
    if(logger.isDebugEnabled()){
      logger.debug("Set Third Reimbursement Institution");
    }
    setThirdReimbursementInstitution(thirdReimbA, thirdReimbB, thirdReimbD);

    if(logger.isDebugEnabled()){
      logger.debug("Set Intermediary Institution");
    }
    // Returns true when the intermediary carried an //RT, //FW or //TA clearing code;
    // setAccountWithInstitution then leaves both the clearing channel and the intermediary
    // clearing id as they are.
    boolean clearingChannelSet = setIntermediaryInstitution(intermediaryA, intermediaryC, intermediaryD, instructionSDVA, bankOperationCode);

    String accountWithInstitutionB = mt103.getString("AccountWithInstitutionB");
    String accountWithInstitutionC = mt103.getString("AccountWithInstitutionC");
    String accountWithInstitutionD = mt103.getString("AccountWithInstitutionD");
    if(logger.isDebugEnabled()){
      logger.debug("Set Account With Institution");
    }
    // The SDVA flag, the bank operation code and clearingChannelSet together decide whether a 57a
    // clearing code sets the RTGS clearing channel.
    setAccountWithInstitution(accountWithInstitutionA, accountWithInstitutionB, 
        accountWithInstitutionC, accountWithInstitutionD, instructionSDVA,
        bankOperationCode, clearingChannelSet);

    String beneficiaryCustomer = mt103.getString("BeneficiaryCustomer");
    String beneficiaryCustomerA = mt103.getString("BeneficiaryCustomerA");
    if(logger.isDebugEnabled()){
      logger.debug("Set Beneficiary Customer");
    }
    // Option A is preferred; the no-letter field 59 is used only when 59A is empty.
    setBeneficiaryCustomer(beneficiaryCustomer, beneficiaryCustomerA);

    if(logger.isDebugEnabled()){
      logger.debug("Set Remittance Information");
    }
    setRemittanceInformation(remittanceInfo);

    String detailsOfCharges = mt103.getString("DetailsOfCharges");
    if(logger.isDebugEnabled()){
      logger.debug("Set details of charges");
    }
    setDetailsOfCharges(detailsOfCharges);

    RepeatBlock sendersCharges = mt103.getRepeatBlock("Charges");
    if(logger.isDebugEnabled()){
      logger.debug("Set Sender's Charges");
    }
    // Sender's charges are appended before the receiver's charge, so a receiver's charge entry,
    // when present, is the last ChrgsInf element; the returned count is used to assign charge
    // parties.
    int numberOfCharges = setSendersCharges(sendersCharges);
    
    String receiversCharges = mt103.getString("ReceiversCharges");
    if(logger.isDebugEnabled()){
      logger.debug("Set Receiver's Charges");
    }
    // Returns whether 71G added its own ChrgsInf entry, which matters only for OUR in
    // setMandatoryDefaults.
    boolean receiversChargesPresent = setReceiversCharges(receiversCharges);

    String senderToReceiverInfo = mt103.getString("SenderToReceiverInfo");
    if(logger.isDebugEnabled()){
      logger.debug("Set sender To receiver Info");
    }
    // Returns the /INS/ text from field 72, or null; setMandatoryDefaults uses it as a charge
    // party.
    String senderToReceiverInfoINS = setSenderToReceiverInfo(senderToReceiverInfo); 

    String regulatoryReporting = mt103.getString("RegulatoryReporting");
    if(logger.isDebugEnabled()){
      logger.debug("Set regulatory reporting information");
    }
    setRegulatoryReporting(regulatoryReporting);

    if(logger.isDebugEnabled()){
      logger.debug("Set mandatory default target elements");
    }
    // Runs last because it writes party BICs into ChrgsInf entries by position, so every charge
    // entry must already exist.
    setMandatoryDefaults(sendersCorrespondentB,
                         senderAddress,
                         destAddress,
                         detailsOfCharges,
                         numberOfCharges,
                         senderToReceiverInfoINS,
                         orderingInstitutionA,
                         orderingInstitutionD,
                         receiversChargesPresent);
  }

  /**
   * Set mandatory elements that are not in the Swift MT message
   * but which are required in the MX version
   *
   * @param sendersCorrespondentB
   * @param senderAddress
   * @param destAddress
   * @param detailsOfCharges
   * @param numberOfCharges
   * @param senderToReceiverInfo
   */
  private void setMandatoryDefaults(String sendersCorrespondentB,
                                    String senderAddress,
                                    String destAddress,
                                    String detailsOfCharges,
                                    int numberOfCharges,
                                    String senderToReceiverInfo,
                                    String orderingInstA,
                                    String orderingInstD,
                                    boolean receiversChargesPresent) {
    // Create a new Calendar using the default zone and locale.
    Calendar nowCal = new GregorianCalendar();
    // The creation time is the moment of mapping, in the JVM default time zone; nothing from the
    // MT103 is used.
    grpHdr.setCreDtTm(nowCal);
    // Set again to 1 to match the single transaction entry that doMapping fills.
    grpHdr.setNbOfTxs("1");

    // Set the settlement information
    setSettlementInformation(sendersCorrespondentB);

    // Only the values BEN, SHA and OUR get charge parties; any other 71A value leaves the party
    // BICs unset.
    if(detailsOfCharges.equals("BEN")){
      setChargesPartyBEN(senderAddress,numberOfCharges,senderToReceiverInfo, orderingInstA,orderingInstD);
    }

    if(detailsOfCharges.equals("SHA")){
      setChargesPartySHA(senderAddress,numberOfCharges,senderToReceiverInfo);    
    }

    // For OUR, only a receiver's charge gets a party, and the destination address goes to the
    // first ChrgsInf entry (setChargesParty with first set).
    if(detailsOfCharges.equals("OUR")) {
      if(receiversChargesPresent){
        setChargesParty(destAddress, true, false, false);
      }
    }

  }

  /**
   * For SHA with n sender's charges, the sender's address goes to the last entry, the /INS/
   * institution or UNKNOWN to the first when n>1, UNKNOWN to the last-but-one when n>2, and
   * UNKNOWN to the middle entries when n>3. For n=3 and no receiver's charge, entries 0, 1 and 2
   * get the /INS/ value, UNKNOWN and the sender's address.
   */
  private void setChargesPartySHA(String senderAddress, int numberOfCharges, String senderToReceiverInfo) {

    logger.debug("numberOfCharges = "+numberOfCharges);
    logger.debug("sendersAddress = "+senderAddress);
    logger.debug("senderToReceiverInfoINS = "+senderToReceiverInfo);
    
    // With no sender's charges, no party is set at all.
    if(numberOfCharges>0){
      setChargesParty(senderAddress, false, true, false);

      if(numberOfCharges>1){
        if(senderToReceiverInfo != null && senderToReceiverInfo.length()>0){
          setChargesParty(senderToReceiverInfo, true,false, false);
        }else{
          setChargesParty("UNKNOWN", true,false, false);
        }
      }

      if(numberOfCharges>2){
        setChargesParty("UNKNOWN", false,false, true);
      }
      if(numberOfCharges>3){
        setChargesParty("UNKNOWN", false,false, false);
      }
    }

  }

  /**
   * For BEN, the sender's address goes to the last ChrgsInf entry. With more than one charge, the
   * ordering institution from 52A or 52D (or UNKNOWN) goes to the first entry; with more than two,
   * the /INS/ value or UNKNOWN goes to the last-but-one; with more than three, UNKNOWN fills the
   * middle entries.
   */
  private void setChargesPartyBEN(String senderAddress, int numberOfCharges, String senderToReceiverInfo, String orderingInstA, String orderingInstD) {

    logger.debug("numberOfCharges = "+numberOfCharges);
    logger.debug("sendersAddress = "+senderAddress);
    logger.debug("senderToReceiverInfoINS = "+senderToReceiverInfo);
    logger.debug("orderingInstitutionA = "+orderingInstA);
    logger.debug("orderingInstitutionD = "+orderingInstD);
    
    // sender's charges
    setChargesParty(senderAddress, false, true, false);

    // intermediary
    if(numberOfCharges>1){
      // Non-null only when the first line of 52A or 52D carries a // clearing code that is not
      // //FW (52A) or //CH (52D); it then wins over the BIC or the name.
      String partyIdent = getPartyIdentifier(orderingInstA, orderingInstD);
      /* The field 52A (Ordering Institution) identifies the financial institution
       * that account-serviced the ordering customer.
       */
      if((orderingInstA != null) && (orderingInstA.length()>0) ){
        // A clearing code on the first line of 52A is used as the party in place of the BIC on its
        // second line.
        if(partyIdent != null){ // field starts with "//"
          setChargesParty(partyIdent, true, false, false);
        }else{
          // if both 52A and 52D have been supplied, the 52A takes precedence and the
          // BIC from the 52A will be used; this may be incomplete
          String bic = getIdentifierCode(orderingInstA);
          if(bic != null){
            setChargesParty(bic, true, false, false);
          }
        }
      }else if((orderingInstD != null) && (orderingInstD.length()>0) ){
        if(partyIdent != null){ // field starts with "//"
          setChargesParty(partyIdent, true, false, false);
        }else{
          // getNameAndAddress and getName reduce 52D to a single line, and that line is used as
          // the party even though it is a name, not a BIC.
          String nameAddr = getNameAndAddress(orderingInstD);
          if(nameAddr != null){
            String name = getName(nameAddr);
            setChargesParty(name, true, false, false);
          }
        }
      }
      // there is neither option A nor option D tag but still need to map the intermediary
      // put the UNKNOWN as is required
      else{
        // Field 71F was repeated, so a party is still needed for the first entry; UNKNOWN fills
        // it.
        setChargesParty("UNKNOWN", true,false, false);
      }
    }

    // send to receiver info
    if(numberOfCharges>2){
      // The last-but-one entry belongs to the instructing institution named by /INS/ in field 72,
      // or UNKNOWN when there is none.
      logger.debug("numberOfCharges>2 ("+numberOfCharges+")");
      if(senderToReceiverInfo != null && senderToReceiverInfo.length()>0){
        setChargesParty(senderToReceiverInfo, false, false, true);
      }else{
        setChargesParty("UNKNOWN", false, false, true);
      }
    }

    // receiver's charges
    if(numberOfCharges>3){
      setChargesParty("UNKNOWN", false,false, false);
    }
  }

  /**
   * Writes one BIC into the party of ChrgsInf entries chosen by position: first is index 0, last
   * is len-1, lastButOne is len-2, and otherwise every index from 1 to len-3. With five entries
   * the fallback fills indices 1 and 2, and with three or fewer it fills none.
   */
  private void setChargesParty(String address, boolean first, boolean last, boolean lastButOne) {
    logger.debug("address = "+address);
    String bic = address;

    // A 12-character address has its ninth character removed, turning "ABCDEFGHXYYY" into the
    // 11-character "ABCDEFGHYYY"; addresses of any other length, including UNKNOWN, pass through
    // unchanged.
    if(address != null && address.length() == 12){
      // Drop the ninth character of a 12 character address
      bic = address.substring(0, 8) + address.substring(9);
    }
    logger.debug("party = "+bic);
    // len counts every entry added by setSendersCharges and setReceiversCharges, so the indices
    // below depend on both having run.
    int len = cdtTrfTxInf.getChrgsInfArray().length;

    if(first){
      getChrgsInfArrayPtyFinInstnId(0).setBIC(bic);
    }else if(last){
      getChrgsInfArrayPtyFinInstnId(len-1).setBIC(bic);
    }else if(lastButOne){
      getChrgsInfArrayPtyFinInstnId(len-2).setBIC(bic);
    }else{
      for(int i=1; i< len-2; i++){
        getChrgsInfArrayPtyFinInstnId(i).setBIC(bic);
      }
    }
  }

  /**
   * Each line of field 77B becomes its own regulatory reporting entry; a null or empty field adds
   * none.
   */
  private void setRegulatoryReporting(String regulatoryReporting) {
    if((regulatoryReporting != null) && (regulatoryReporting.length()>0)){
      // The regex matches a literal backslash followed by n, the line separator used in these MT
      // field strings.
      String[] lines = regulatoryReporting.split("\\\\n");
      int size=lines.length;
      for(int i=0; i<size;i++){
        String reportLine = lines[i];
        cdtTrfTxInf.addNewRgltryRptg().getRgltryDtls().setInf(reportLine);
      }
    }
  }

  /**
   * Maps field 72 into creditor-agent and next-agent instruction text and the previous instructing
   * agent. It returns the /INS/ text, or null when the field is empty or has no /INS/ code.
   */
  private String setSenderToReceiverInfo(String senderToReceiverInfo) {

    int maxLength = 140;
    String senderToReceiverInfoINS = null;

    if((senderToReceiverInfo != null) && (senderToReceiverInfo.length()>0)){
      // For SWIFT-to-SWIFT traffic the whole field is copied as free text and only split by
      // length; otherwise only /ACC/ and /REC/ content is extracted.
      if(swiftToSwift){
        // The text is cut at 140 characters: a 200-character field puts characters 0 to 139 in the
        // creditor-agent instruction and the remaining 60 in the next-agent instruction.
        if(senderToReceiverInfo.length()>maxLength){
          String supp = senderToReceiverInfo.substring(0, maxLength);
          cdtTrfTxInf.addNewInstrForCdtrAgt().setInstrInf(supp);
          supp = senderToReceiverInfo.substring(maxLength);
          cdtTrfTxInf.addNewInstrForNxtAgt().setInstrInf(supp);
        }else{
          // there is just one block ... put it into the Creditor_Agent
          String supp = senderToReceiverInfo;
          cdtTrfTxInf.addNewInstrForCdtrAgt().setInstrInf(supp);
        }
      }else{
        // "/ACC/" indicates the information contains specific details concerning reimbursement
        // options between financial institutions
        if(senderToReceiverInfo.indexOf("/ACC/")>=0){
          // /ACC/ content goes to the creditor agent, limited by mtToMxText to maxLength (140).
          String supp = mt72ToMxText(senderToReceiverInfo, "/ACC/", maxLength);
          cdtTrfTxInf.addNewInstrForCdtrAgt().setInstrInf(supp);
        }
        // "/REC/" indicates that information follows concerning reimbursement
        // between the specific financial institutions
        if(senderToReceiverInfo.indexOf("/REC/")>=0){
          // /REC/ content goes to the next agent; a field holding both /ACC/ and /REC/ fills both
          // instructions.
          String supp = mt72ToMxText(senderToReceiverInfo, "/REC/", maxLength);
          cdtTrfTxInf.addNewInstrForNxtAgt().setInstrInf(supp);
        }
      }
      // "/INS/" Provides the BIC or the name and country of the financial institution
      // that acted as instructor in the transaction
      if(senderToReceiverInfo.indexOf("/INS/")>=0){
        // The /INS/ value is limited to 70 characters, not 140.
        maxLength = 70;
        String supp = mt72ToMxText(senderToReceiverInfo, "/INS/", maxLength);
        senderToReceiverInfoINS = supp; // to be used later
        // A value that isBICorBEI accepts becomes the previous instructing agent's BIC; any other
        // non-blank value becomes its name.
        if(isBICorBEI(supp)){
          getPrvsInstgAgtFinInstnIdCmbndId().setBIC(supp);
        }else if(!isBlank(supp)){
          getPrvsInstgAgtFinInstnIdCmbndId().setNm(supp);
        }
      }
    }
    return senderToReceiverInfoINS;
  }

  /**
   * Field 71G adds a ChrgsInf entry after all sender's charges. The first three characters are the
   * currency and the rest the amount, so "EUR12,50" gives "EUR" and "12,50" before
   * convertSwiftAmountToBigDecimal.
   */
  private boolean setReceiversCharges(String receiversCharges) {
    boolean receiversChargesPresent=false;
    if((receiversCharges != null) && (receiversCharges.length()>0)){
      String ccy = receiversCharges.substring(0, 3);
      String amt = receiversCharges.substring(3);
      CurrencyAndAmount ccyAmt = cdtTrfTxInf.addNewChrgsInf().addNewChrgsAmt();
      ccyAmt.setCcy(ccy);
      BigDecimal bdAmt = convertSwiftAmountToBigDecimal(amt);
      ccyAmt.setBigDecimalValue(bdAmt);
      receiversChargesPresent=true;
    }
    return receiversChargesPresent;
  }

  /**
   * Adds one ChrgsInf entry for each repetition of 71F, in order, and returns how many were added;
   * an empty repeat block returns 0.
   */
  private int setSendersCharges(RepeatBlock sendersCharges) throws MessageException {
    int i=0;
    while (sendersCharges.next()) {
      String charges = sendersCharges.getString("SendersCharges");
      // As with 71G, the first three characters are the currency code and the rest is the amount
      // text.
      String ccy = charges.substring(0, 3);
      String amt = charges.substring(3);
      CurrencyAndAmount ccyAmt = cdtTrfTxInf.addNewChrgsInf().addNewChrgsAmt();
      ccyAmt.setCcy(ccy);
      BigDecimal bdAmt = convertSwiftAmountToBigDecimal(amt);
      ccyAmt.setBigDecimalValue(bdAmt);
      i++;
    }
    return i;
  }
  
  /**
   * Maps 71A to the charge bearer: BEN to CRED, OUR to DEBT, SHA to SHAR; any other value or null
   * sets nothing.
   */
  private void setDetailsOfCharges(String detailsOfCharges) {
    if(detailsOfCharges != null){
      if(detailsOfCharges.equals("BEN")){
        cdtTrfTxInf.setChrgBr(ChargeBearerType1Code.CRED);
      }else if(detailsOfCharges.equals("OUR")){
        cdtTrfTxInf.setChrgBr(ChargeBearerType1Code.DEBT);
      }else if(detailsOfCharges.equals("SHA")){
        cdtTrfTxInf.setChrgBr(ChargeBearerType1Code.SHAR);
      }
    }
  }

  private void setRemittanceInformation(String remittanceInfo) {
    if((remittanceInfo != null) && (remittanceInfo.length()>0)){
      // Each line of field 70 becomes one unstructured remittance element, in order.
      getRmtInf().setUstrdArray(remittanceInfo.split("\\\\n"));
    }
  }

  /**
   * Maps 59A in preference to the no-letter 59. A leading slash means the first line is the
   * creditor account; 59A then takes the creditor's BIC from the second line, while 59 passes the
   * remaining lines to setPostalAddress1 for the postal address and name.
   */
  private void setBeneficiaryCustomer(String pBeneficiaryCustomer, String pBeneficiaryCustomerA) {
    String beneficiaryCustomer = pBeneficiaryCustomerA;

    if((beneficiaryCustomer != null) && (beneficiaryCustomer.length()>0)){
      /* The field 59a (Beneficiary Customer) identifies the customer the sending 
       * institution is instructing an Account With institution to credit with 
       * the amount of the transaction.
       */
      String beneficiaryCustomerBIC = beneficiaryCustomer;
      if(beneficiaryCustomer.startsWith("/")){
        String beneAcc = beneficiaryCustomer.split("\\\\n")[0];
        beneficiaryCustomerBIC = beneficiaryCustomer.split("\\\\n")[1];
        // Accounts without the //CH prefix are checked as IBANs with the slash still on, and then
        // the slash is dropped, so "/DE44..." is stored as "DE44...".
        if(!beneAcc.startsWith("//CH")){
          boolean iban = isValidIBAN(beneAcc);
          beneAcc = beneAcc.substring(1);
          if(iban){
            getCdtrAcctId().setIBAN(beneAcc);
          }else{
            getCdtrAcctIdPrtryAcct().setId(beneAcc);
          }
        }else{
          // A //CH account keeps its CH prefix and is stored as proprietary, e.g. "//CH123456"
          // becomes "CH123456".
          beneAcc = beneAcc.substring(2);
          getCdtrAcctIdPrtryAcct().setId(beneAcc);
        }
      }
      // For 59A the BIC is always set, either the whole field or its second line after an account
      // line.
      getCdtrIdOrgId().setBIC(beneficiaryCustomerBIC);
    }else{
      beneficiaryCustomer = pBeneficiaryCustomer;
      if((beneficiaryCustomer != null) && (beneficiaryCustomer.length()>0)){
        /* The field 59 (Beneficiary Customer) contains the customer the sending 
         * institution is instructing an Account With institution to credit with the 
         * amount of the transaction.
         */
        String beneficiaryCustomerNameAddress = beneficiaryCustomer;
        if(beneficiaryCustomer.startsWith("/")){
          String beneAcc = beneficiaryCustomer.split("\\\\n")[0];
          // Skips the account line and the two-character separator after it, so only the name and
          // address lines remain.
          beneficiaryCustomerNameAddress = beneficiaryCustomer.substring(beneAcc.length()+2);
          if(!beneAcc.startsWith("//CH")){
            boolean iban = isValidIBAN(beneAcc);
            beneAcc = beneAcc.substring(1);
            if(iban){
              getCdtrAcctId().setIBAN(beneAcc);
            }else{
              getCdtrAcctIdPrtryAcct().setId(beneAcc);
            }
          }else{
            beneAcc = beneAcc.substring(2);
            getCdtrAcctIdPrtryAcct().setId(beneAcc);
          }
        }
        // setPostalAddress1 fills the creditor's postal address and returns the value used as the
        // creditor's name.
        String nameOrId = setPostalAddress1(beneficiaryCustomerNameAddress, getCdtr());
        getCdtr().setNm(nameOrId);
      }
    }
  }

  /**
   * Maps 57A, 57B, 57C or 57D, taking the first non-empty one, into the creditor agent. An //RT
   * (but not //RT//), //FW or //TA code may set the RTGS clearing channel, but only when the
   * intermediary did not already do so.
   */
  private void setAccountWithInstitution(
                                         String pAccountWithInstitutionA,
                                         String pAccountWithInstitutionB,
                                         String pAccountWithInstitutionC,
                                         String pAccountWithInstitutionD,
                                         boolean instructionSDVA,
                                         String bankOperationCode,
                                         boolean clearingChannelSet) {
    String accountWithInstitution = pAccountWithInstitutionA;

    if((accountWithInstitution != null) && (accountWithInstitution.length()>0)){
      String identifierCode = accountWithInstitution;
      String partyIdent = "";
      if(accountWithInstitution.startsWith("/")){
        partyIdent = accountWithInstitution.split("\\\\n")[0];
        identifierCode = accountWithInstitution.split("\\\\n")[1];
        // //RT// is excluded, so only a plain //RT code, or //FW or //TA, counts as a real-time
        // gross settlement clearing code here.
        if(((partyIdent.startsWith("//RT")) && (!partyIdent.startsWith("//RT//"))) || (partyIdent.startsWith("//FW")) || (partyIdent.startsWith("//TA"))){
          // If the intermediary already set the channel, the 57A clearing code is neither applied
          // to the channel nor written as the intermediary clearing id.
          if(!clearingChannelSet){
            // RTGS is not set when an SDVA service level was chosen or the bank operation code is
            // SPAY, SPRI or SSTD.
            if(!instructionSDVA && !bankOperationCode.equals("SPAY") && !bankOperationCode.equals("SPRI") && !bankOperationCode.equals("SSTD")){
              getPmtTpInf().setClrChanl(ClearingChannel2Code.RTGS);
            }
            // In SWIFT-to-SWIFT mode the clearing code is written onto intermediary agent 1, not
            // onto the creditor agent.
            if (swiftToSwift) {
              getIntrmyAgt1FinInstnIdCmbndIdClrSysMmbId().
              setId(mtToMxClearingIdentifier(partyIdent));
            }
          }
        }else if(!partyIdent.startsWith("//")){
          // this is an account at a bank
          if(swiftToSwift && (partyIdent.startsWith("/C/") || partyIdent.startsWith("/D/"))){
            // For "/C/..." or "/D/..." the branch id is the single letter C or D.
            String branch = partyIdent.substring(1, 2);
            getCdtrAgtBrnchId().setId(branch);
          }
          partyIdent = mtToMxFinInstAccount(partyIdent);
          // mtToMxFinInstAccount strips the account text, so a slash is added back because
          // isValidIBAN is always given the slash-prefixed form.
          boolean iban = isValidIBAN("/" + partyIdent);
          if(iban){
            getCdtrAgtAcctId().setIBAN(partyIdent);
          }else{
            getCdtrAgtAcctIdPrtryAcct().setId(partyIdent);
          }
        }else if(partyIdent.startsWith("//")){
          // Any other // code is taken as a clearing system member id of the creditor agent.
          getCdtrAgtFinInstnIdCmbndIdClrSysMmbId().
          setId(mtToMxClearingIdentifier(partyIdent));
        }
      }
      // The creditor agent BIC always comes from 57A, either the whole field or its second line,
      // and replaces the BIC set by setReceiversAddress.
      getCdtrAgtFinInstnIdCmbndId().setBIC(identifierCode);
    }else{
      accountWithInstitution = pAccountWithInstitutionB;

      // Option B holds only an account, so nothing is mapped and options C and D are not
      // consulted.
      if((accountWithInstitution != null) && (accountWithInstitution.length()>0)){
        // Option B field contains only an account number: we need a unique identifier
        // for the Creditor Agent even though we have no BIC here. Therefore we will
        // do nothing and leave it blank.
      }else{
        accountWithInstitution = pAccountWithInstitutionC;

        if((accountWithInstitution != null) && (accountWithInstitution.length()>0)){
          // Option C is a single party identifier with no BIC or name.
          String partyIdent = accountWithInstitution;
          // Unlike option A, only //RT counts as a channel code here; //FW and //TA fall through
          // to the clearing member id branch.
          if(partyIdent.startsWith("//RT") && (!partyIdent.startsWith("//RT//"))){
            if(!clearingChannelSet){
              if(!instructionSDVA && !bankOperationCode.equals("SPAY") && !bankOperationCode.equals("SPRI") && !bankOperationCode.equals("SSTD")){
                getPmtTpInf().setClrChanl(ClearingChannel2Code.RTGS);
              }
              if (swiftToSwift) {
                getIntrmyAgt1FinInstnIdCmbndIdClrSysMmbId().
                setId(mtToMxClearingIdentifier(partyIdent));
              }
            }
          }else if(partyIdent.startsWith("//")){
            // Any other // code becomes the creditor agent's clearing system member id.
            getCdtrAgtFinInstnIdCmbndIdClrSysMmbId().
            setId(mtToMxClearingIdentifier(partyIdent));
          }
        }else{
          accountWithInstitution = pAccountWithInstitutionD;
          if((accountWithInstitution != null) && (accountWithInstitution.length()>0)){
            String accountWitinstNameAddress = accountWithInstitution;
            if(accountWithInstitution.startsWith("/")){
              String partyIdent = accountWithInstitution.split("\\\\n")[0];
              // Removes the first line and its two-character separator, leaving the name and
              // address.
              accountWitinstNameAddress = accountWithInstitution.substring(partyIdent.length()+2);
              if(partyIdent.startsWith("//RT") && (!partyIdent.startsWith("//RT//"))){
                if(!clearingChannelSet){
                  if(!instructionSDVA && !bankOperationCode.equals("SPAY") && !bankOperationCode.equals("SPRI") && !bankOperationCode.equals("SSTD")){
                    getPmtTpInf().setClrChanl(ClearingChannel2Code.RTGS);
                  }
                  if (swiftToSwift) {
                    getIntrmyAgt1FinInstnIdCmbndIdClrSysMmbId().
                    setId(mtToMxClearingIdentifier(partyIdent));
                  }
                }
              }else if(partyIdent.startsWith("//") && (!partyIdent.startsWith("//CH"))){
                // //CH codes are excluded from this branch and fall into the account branch below.
                if(partyIdent.startsWith("//")){
                  getCdtrAgtFinInstnIdCmbndIdClrSysMmbId().
                  setId(mtToMxClearingIdentifier(partyIdent));
                }
              }else{
                // this is an account at a bank
                if(swiftToSwift && (partyIdent.startsWith("/C/") || partyIdent.startsWith("/D/"))){
                  String branch = partyIdent.substring(1, 2);
                  getCdtrAgtBrnchId().setId(branch);
                }
                partyIdent = mtToMxFinInstAccount(partyIdent);
                boolean iban = isValidIBAN("/" + partyIdent);
                if(iban){
                  getCdtrAgtAcctId().setIBAN(partyIdent);
                }else{
                  getCdtrAgtAcctIdPrtryAcct().setId(partyIdent);
                }
              }
            }
            String nameOrId = null;
            // A blank name and address leaves nameOrId null, so no name is set.
            if(!isBlank(accountWitinstNameAddress)){
              nameOrId = setPostalAddress1(accountWitinstNameAddress, getCdtrAgtFinInstnIdCmbndId());
            }
            if(!isBlank(nameOrId)){
              getCdtrAgtFinInstnIdCmbndId().setNm(nameOrId);
            }
          }
        }
      }
    }
  }

  /**
   * Maps 56A, 56C or 56D, taking the first non-empty one, into intermediary agent 1. It returns
   * true when an //RT (and for 56A also //FW or //TA) clearing code was found, which tells
   * setAccountWithInstitution not to set the channel again.
   */
  private boolean setIntermediaryInstitution(String pIntermediaryA,
                                                  String pIntermediaryC,
                                                  String pIntermediaryD,
                                                  boolean instructionSDVA,
                                                  String bankOperationCode) {
    String intermediaryInstitution = pIntermediaryA;
    String partyIdent = "";
    boolean clearingChannelSet = false;

    if((intermediaryInstitution != null) && (intermediaryInstitution.length()>0)){
      String identifierCode = intermediaryInstitution;
      if(intermediaryInstitution.startsWith("/")){
        partyIdent = intermediaryInstitution.split("\\\\n")[0];
        identifierCode = intermediaryInstitution.split("\\\\n")[1];
        // The flag is set whenever such a code is found, even when the RTGS channel itself is
        // suppressed below.
        if(((partyIdent.startsWith("//RT")) && (!partyIdent.startsWith("//RT//"))) || (partyIdent.startsWith("//FW")) || (partyIdent.startsWith("//TA"))){
          clearingChannelSet = true;
          // Here RTGS is suppressed only for SDVA and for the bank operation codes SPAY and SSTD.
          if(!instructionSDVA && !bankOperationCode.equals("SPAY")  && !bankOperationCode.equals("SSTD")){
            getPmtTpInf().setClrChanl(ClearingChannel2Code.RTGS);
          }
          if (swiftToSwift) {
            getIntrmyAgt1FinInstnIdCmbndIdClrSysMmbId().
            setId(mtToMxClearingIdentifier(partyIdent));
          }
        }else if(!partyIdent.startsWith("//")){
          // this is an account at a bank
          if(swiftToSwift && (partyIdent.startsWith("/C/") || partyIdent.startsWith("/D/"))){
            String branch = partyIdent.substring(1, 2);
            getIntrmyAgt1BrnchId().setId(branch);
          }
          partyIdent = mtToMxFinInstAccount(partyIdent);
          boolean iban = isValidIBAN("/" + partyIdent);
          if(iban){
            getIntrmyAgt1AcctId().setIBAN(partyIdent);
          }else{
            getIntrmyAgt1AcctIdPrtryAcct().setId(partyIdent);
          }
        }else if(partyIdent.startsWith("//")){
          getIntrmyAgt1FinInstnIdCmbndIdClrSysMmbId().
          setId(mtToMxClearingIdentifier(partyIdent));
        }
      }
      // The intermediary's BIC is set from 56A whether or not an identifier line was present.
      getIntrmyAgt1FinInstnIdCmbndId().setBIC(identifierCode);
    }else{
      intermediaryInstitution = pIntermediaryC;
      if((intermediaryInstitution != null) && (intermediaryInstitution.length()>0)){
        // 56C holds only a party identifier; a value that starts with neither //RT nor // maps
        // nothing.
        partyIdent = intermediaryInstitution;
        if((partyIdent.startsWith("//RT")) && (!partyIdent.startsWith("//RT//"))){
          clearingChannelSet = true;
          if(!instructionSDVA && !bankOperationCode.equals("SPAY")  && !bankOperationCode.equals("SSTD")){
            getPmtTpInf().setClrChanl(ClearingChannel2Code.RTGS);
          }
          if (swiftToSwift) {
            getIntrmyAgt1FinInstnIdCmbndIdClrSysMmbId().
            setId(mtToMxClearingIdentifier(partyIdent));
          }
        }else if(partyIdent.startsWith("//")){
          getIntrmyAgt1FinInstnIdCmbndIdClrSysMmbId().
          setId(mtToMxClearingIdentifier(partyIdent));
        }
      }else{
        intermediaryInstitution = pIntermediaryD;
        if((intermediaryInstitution != null) && (intermediaryInstitution.length()>0)){
          /* The field 56D (Intermediary) contains the name and address of the financial institution
           * through which the transaction must pass.
           */
          String intermediaryNameAddress = intermediaryInstitution;
          if(intermediaryInstitution.startsWith("/")){
            partyIdent = intermediaryInstitution.split("\\\\n")[0];
            // Skips the identifier line and the two-character separator so that only name and
            // address lines remain.
            intermediaryNameAddress = intermediaryInstitution.substring(partyIdent.length()+2);
            if((partyIdent.startsWith("//RT")) && (!partyIdent.startsWith("//RT//"))){
              clearingChannelSet = true;
              // For 56D the RTGS channel depends only on the SDVA flag, not on the bank operation
              // code.
              if(!instructionSDVA){
                getPmtTpInf().setClrChanl(ClearingChannel2Code.RTGS);
              }
              if (swiftToSwift) {
                getIntrmyAgt1FinInstnIdCmbndIdClrSysMmbId().
                setId(mtToMxClearingIdentifier(partyIdent));
              }
            }else if(partyIdent.startsWith("//") && (!partyIdent.startsWith("//CH"))){
              // a clearing system id is present
              if(partyIdent.startsWith("//")){
                getIntrmyAgt1FinInstnIdCmbndIdClrSysMmbId().
                setId(mtToMxClearingIdentifier(partyIdent));
              }
            }else{
              // this is an account at a bank
              if(swiftToSwift && (partyIdent.startsWith("/C/") || partyIdent.startsWith("/D/"))){
                String branch = partyIdent.substring(1, 2);
                getIntrmyAgt1BrnchId().setId(branch);
              }
              partyIdent = mtToMxFinInstAccount(partyIdent);
              boolean iban = isValidIBAN("/"+partyIdent);
              if(iban){
                getIntrmyAgt1AcctId().setIBAN(partyIdent);
              }else{
                getIntrmyAgt1AcctIdPrtryAcct().setId(partyIdent);
              }
            }
          }
          String nameOrId=null;
          if(!isBlank(intermediaryNameAddress)){
            nameOrId = setPostalAddress1(intermediaryNameAddress, getIntrmyAgt1FinInstnIdCmbndId());
          }
          if(!isBlank(nameOrId)){
            // setPostalAddress1 returns the name, and it is set only when non-blank.
            getIntrmyAgt1FinInstnIdCmbndId().setNm(nameOrId);
          }
        }
      }
    }
    return clearingChannelSet;
  }

  /**
   * Maps 55A, 55B or 55D, taking the first non-empty one, into the settlement third reimbursement
   * agent. These fields have no clearing-channel handling; a // line is always taken as a clearing
   * member id.
   */
  private void setThirdReimbursementInstitution(String pThirdReimbA,
                                                String pThirdReimbB,
                                                String pThirdReimbD) {
    String thirdReimbursementInstitution = pThirdReimbA;

    if((thirdReimbursementInstitution != null) && (thirdReimbursementInstitution.length()>0)){

      String identifierCode = thirdReimbursementInstitution;
      String partyIdent;
      if(thirdReimbursementInstitution.startsWith("/")){
        partyIdent = thirdReimbursementInstitution.split("\\\\n")[0];
        identifierCode = thirdReimbursementInstitution.split("\\\\n")[1];
        // A single-slash first line is an account; any // first line is a clearing code.
        if(!partyIdent.startsWith("//")){
          // this is an account at a bank
          if(swiftToSwift && (partyIdent.startsWith("/C/") || partyIdent.startsWith("/D/"))){
            String branch = partyIdent.substring(1, 2);
            getSttlmInfThrdRmbrsmntAgtBrnchId().setId(branch);
          }
          partyIdent = mtToMxFinInstAccount(partyIdent);
          boolean iban = isValidIBAN("/" + partyIdent);
          if(iban){
            getSttlmInfThrdRmbrsmntAgtAcctId().setIBAN(partyIdent);
          }else{
            getSttlmInfThrdRmbrsmntAgtAcctIdPrtryAcct().setId(partyIdent);
          }
        }else{
          getSttlmInfThrdRmbrsmntAgtFinInstnIdCmbndIdClrSysMmbId().
          setId(mtToMxClearingIdentifier(partyIdent));
        }
      }
      // As with 57A and 56A, the BIC comes from the second line when the first line holds an
      // identifier, or else from the whole field.
      getSttlmInfThrdRmbrsmntAgtFinInstnIdCmbndId().
      setBIC(identifierCode);
    }else{
      thirdReimbursementInstitution = pThirdReimbB;
      // Option B holds only an account, so nothing is mapped and option D is not consulted.
      if((thirdReimbursementInstitution != null) && (thirdReimbursementInstitution.length()>0)){

        // Option B contains only the account number; nothing is mapped from it.

      }else{
        thirdReimbursementInstitution = pThirdReimbD;
        if((thirdReimbursementInstitution != null) && (thirdReimbursementInstitution.length()>0)){
          String partyIdent;
          String reimbursementInstitutionNameAddress = thirdReimbursementInstitution;
          if(thirdReimbursementInstitution.startsWith("/")){
            partyIdent = thirdReimbursementInstitution.split("\\\\n")[0];
            // Removes the identifier line and its two-character separator, leaving the name and
            // address for setPostalAddress1.
            reimbursementInstitutionNameAddress = thirdReimbursementInstitution.substring(partyIdent.length()+2);
            if(!partyIdent.startsWith("//")){
              // this is an account at a bank
              if(swiftToSwift && (partyIdent.startsWith("/C/") || partyIdent.startsWith("/D/"))){
                String branch = partyIdent.substring(1, 2);
                getSttlmInfThrdRmbrsmntAgtBrnchId().setId(branch);
              }
              partyIdent = mtToMxFinInstAccount(partyIdent);
              boolean iban = isValidIBAN("/" + partyIdent);
              if(iban){
                getSttlmInfThrdRmbrsmntAgtAcctId().setIBAN(partyIdent);
              }else{
                getSttlmInfThrdRmbrsmntAgtAcctIdPrtryAcct().setId(partyIdent);
              }
            }else{
              getSttlmInfThrdRmbrsmntAgtFinInstnIdCmbndIdClrSysMmbId().
              setId(mtToMxClearingIdentifier(partyIdent));
            }
          }
          String nameOrId=null;
          if(!isBlank(reimbursementInstitutionNameAddress)){
            nameOrId = setPostalAddress1(reimbursementInstitutionNameAddress, 
                                         getSttlmInfThrdRmbrsmntAgtFinInstnIdCmbndId());
          }
          if(!isBlank(nameOrId)){
            getSttlmInfThrdRmbrsmntAgtFinInstnIdCmbndId().setNm(nameOrId);
          }
        }
      }
    }
  }

  /**
   * Returns a converted clearing code from the first line of 52A or 52D, or null. When 52A is
   * non-empty, 52D is not looked at even if 52A yields nothing.
   */
  private String getPartyIdentifier(String pOrderingInstA, String pOrderingInstD) {
    String orderingInstitution = pOrderingInstA;
    if((orderingInstitution != null) && (orderingInstitution.length()>0)){
      String partyIdent;
      if(orderingInstitution.startsWith("/")){
        partyIdent = orderingInstitution.split("\\\\n")[0];
        // //FW codes in 52A are not treated as party identifiers.
        if(partyIdent.startsWith("//") && (!partyIdent.startsWith("//FW"))){
          return mtToMxClearingIdentifier(partyIdent);
        }
      }
    }else{
      orderingInstitution = pOrderingInstD;
      if((orderingInstitution != null) && (orderingInstitution.length()>0)){
        String partyIdent;
        if(orderingInstitution.startsWith("/")){
          partyIdent = orderingInstitution.split("\\\\n")[0];
          // //CH codes in 52D are accounts, not clearing codes, so they return null.
          if(partyIdent.startsWith("//") && (!partyIdent.startsWith("//CH"))){
            return mtToMxClearingIdentifier(partyIdent);
          }
        }
      }
    }
    return null;
  }
   

  private String getIdentifierCode(String pOrderingInstA) {
    String orderingInstitution = pOrderingInstA;
    if((orderingInstitution != null) && (orderingInstitution.length()>0)){
      String identifierCode = orderingInstitution;

      if(orderingInstitution.startsWith("/")){
        identifierCode = orderingInstitution.split("\\\\n")[1];
      }
      return identifierCode;
    }
    return null;
  }
  
  private String getNameAndAddress(String pOrderingInstD) {
    String orderingInstitution = pOrderingInstD;
    if((orderingInstitution != null) && (orderingInstitution.length()>0)){
      String nameAddress = orderingInstitution;
      if(orderingInstitution.startsWith("/")){
        nameAddress = orderingInstitution.split("\\\\n")[1];
      }
      logger.debug("nameAndAddress = "+nameAddress);
      return nameAddress;
    }
    return null;
  }

  /**
   * Keeps only the first line: "BANK NAME\nCITY" with a literal backslash-n gives "BANK NAME", and
   * a single-line value is returned unchanged.
   */
  private String getName(String orderingInstitutionNameAddress) {
    int lines = orderingInstitutionNameAddress.split("\\\\n").length;
    String name = orderingInstitutionNameAddress;
    if(lines > 1){ // Optional - only use the portion before the \n
      name = orderingInstitutionNameAddress.split("\\\\n")[0];
    }
    logger.debug("name = "+name);
    return name;
  }

  /**
   * Maps 50A, 50F or 50K, taking the first non-empty one, into the debtor: an account from a
   * leading /account line, then a BIC (50A), structured name, address and identifiers (50F) or a
   * postal address and name (50K).
   */
  private void setOrderingCustomer(String pOrderingCustomerA, String pOrderingCustomerF, String pOrderingCustomerK) {
    String orderingCustomer = pOrderingCustomerA;

    if((orderingCustomer != null) && (orderingCustomer.length()>0)){
      /* The field 50a (Ordering Customer) identifies the sender of the funds 
       * (ultimate instructor). 
       */
      logger.debug("orderingCustomerA "+orderingCustomer);
      String orderingCustomerBIC = orderingCustomer;
      if(orderingCustomer.startsWith("/")){
        // The account is the first line without its leading slash, and a slash is put back for the
        // IBAN check.
        String orderingAcc = orderingCustomer.split("\\\\n")[0].substring(1);
        orderingCustomerBIC = orderingCustomer.split("\\\\n")[1];
        boolean iban = isValidIBAN("/"+orderingAcc);
        if(iban){
          getDbtrAcctId().setIBAN(orderingAcc);
        }else{
          getDbtrAcctIdPrtryAcct().setId(orderingAcc);
        }
      }
      getDbtrIdOrgId().setBIC(orderingCustomerBIC);
    }else{
      orderingCustomer = pOrderingCustomerF;
      if((orderingCustomer != null) && (orderingCustomer.length()>0)) {
        /* The field 50F (Ordering Customer) identifies the sender of the funds 
         * (ultimate instructor).
         */
        boolean iso20022Identifier=false;
        logger.debug("orderingCustomerF "+orderingCustomer);
        if(orderingCustomer.startsWith("/")){
          String orderingAcc = orderingCustomer.split("\\\\n")[0].substring(1);
          boolean iban = isValidIBAN("/"+orderingAcc);
          if(iban){
            getDbtrAcctId().setIBAN(orderingAcc);
          }else{
            getDbtrAcctIdPrtryAcct().setId(orderingAcc);
          }
        }else{
          /* The sub-field B means AddrLine; the sub-field 1 means type of id, followed by an id;
           * if the id contains a slash an issuer follows the id, separated by another slash.
           * If a BIC is present push it to the id tag.
           */
          if(orderingCustomer.substring(4, 5).equals("/")){
            /* This indicates the use of an ISO 20022 compliant identifier.
             * This also indicates Private ID.
             * We will push the first 4 characters into ID type, the next chars
             * up to next slash as the country (issuer), half-way through line one
             * and the rest should be the id.
             */
            iso20022Identifier=true;
          }else{
            String orderingCustomerAIdentifierCode = orderingCustomer.split("\\\\n")[0];
            getDbtrIdOrgId().setBIC(orderingCustomerAIdentifierCode);
          }
        }

        String nameAddr = orderingCustomer.split("\\\\n")[1].substring(2);
        getDbtr().setNm(nameAddr);

        if(orderingCustomer.indexOf("2/") >= 0){
          String orderingAddress = orderingCustomer;
          // Each "2/" occurrence adds one address line; the loop ends when no "2/" remains in the
          // rest of the field.
          while(orderingAddress.indexOf("2/") >= 0){
            logger.debug("Address lines "+orderingAddress);
            // pos2 is the separator following the current "2/", and the text between them is one
            // address line, so "2/MAIN STREET 1" gives "MAIN STREET 1"; cutting at pos2 lets the
            // next pass find the following "2/".
            int pos2 = orderingAddress.indexOf("\\n", orderingAddress.indexOf("2/"));
            String supp = orderingAddress.substring((orderingAddress.indexOf("2/")+2),(pos2));
            getDbtrPstlAdr().addAdrLine(supp);
            orderingAddress = orderingAddress.substring(pos2);
          }
          // Country and town are read only when at least one "2/" address line exists.
          int posCountry = orderingCustomer.indexOf("3/");
          if(posCountry>=0){
            String supp = orderingCustomer.substring(posCountry);
            if(supp.indexOf("\\n") > -1){
              // there are further fields
              supp = supp.substring(0,supp.indexOf("\\n"));
            }
            // Characters 2 to 3 after the "3/" tag are the country and the text from index 5 the
            // town: "3/US/NEW YORK" gives "US" and "NEW YORK".
            String ctry = supp.substring(2, 4);
            getDbtrPstlAdr().setCtry(ctry);
            // A value of five characters or fewer, such as "3/US/", sets no town.
            if(supp.length()>5){
              String party = supp.substring(5);
              getDbtrPstlAdr().setTwnNm(party);
            }
          }
        }

        /* Other sub-fields ... place these into DtAndPlcOfBirth as we cannot otherwise handle
         * them (as the presence of this indicates a Private)
         * 4 - 1-16  Birth date
         * 5 - 1-16  City and country of birth
         * 
         * Sub-fields 5 and 6: Any of these will indicate usage of Private ID. 
         */
        int posBirthDate = orderingCustomer.indexOf("4/");
        if(posBirthDate>=0){
          // The birth date is the text after "4/" up to the next separator, converted by
          // mtToMxDate.
          String supp = orderingCustomer.substring(posBirthDate+2);
          if(supp.indexOf("\\n") != -1){
            supp = supp.substring(0, supp.indexOf("\\n"));
          }
          getDbtrIdPrvtIdDtAndPlcOfBirth().setBirthDt(mtToMxDate(supp));
          // The place of birth from "5/" is read only when a birth date was found.
          int cityAndCountryOfBirth = orderingCustomer.indexOf("5/");
          if(cityAndCountryOfBirth != -1){
            String cityAndCountryFollowingTag5 = orderingCustomer.substring(cityAndCountryOfBirth+2);
            if(cityAndCountryFollowingTag5.indexOf("\\n") != -1){
              cityAndCountryFollowingTag5 = cityAndCountryFollowingTag5.substring(0, cityAndCountryFollowingTag5.indexOf("\\n"));
            }
            // After "5/", the first two characters are the country and the text from index 3 the
            // city: "DE/BERLIN" gives "DE" and "BERLIN".
            String city = cityAndCountryFollowingTag5.substring(3);
            getDbtrIdPrvtIdDtAndPlcOfBirth().setCityOfBirth(city);
            String ctry = cityAndCountryFollowingTag5.substring(0, 2);
            getDbtrIdPrvtIdDtAndPlcOfBirth().setCtryOfBirth(ctry);
          }
        }

        // Sub-field 8: details appended to the identifiers below
        int posDateAndPlaceOfBirth = orderingCustomer.indexOf("8/");
        String dateAndPlaceOfBirth = "";
        // Sub-field 8 text, truncated at the next separator, is appended to every identifier built
        // below; it stays empty when "8/" is absent.
        if(posDateAndPlaceOfBirth>=0){
          dateAndPlaceOfBirth = orderingCustomer.substring(posDateAndPlaceOfBirth+2);
          int posLF = dateAndPlaceOfBirth.indexOf("\\n");
          if(posLF>-1){ // there are further fields
            dateAndPlaceOfBirth = dateAndPlaceOfBirth.substring(0, posLF-1);
          }
        }

        if(iso20022Identifier){
          String tagId = orderingCustomer.split("\\\\n")[0];
          String idType = tagId.substring(0, 4);
          String idCode = "";
          String issuer = "";
          int posSlash2 = 5;
          // A two-letter country code is recognised only when slashes sit at both index 4 and
          // index 7.
          if (tagId.substring(4, 5).equals("/") &&
              tagId.substring(7, 8).equals("/")) {
            idCode = tagId.substring(5, 7);
            posSlash2 = 8;
          }
          issuer = idCode;
          // A further slash after the country means an issuer precedes the id, and the id then
          // starts after that slash.
          int posSlash3 = tagId.indexOf("/", posSlash2);
          if(posSlash3 > posSlash2){
            issuer = tagId.substring(posSlash2, posSlash3);
            if(issuer.length() > 0)
              if (idCode.length() > 0) {
                issuer = idCode + "/" + issuer;
              }
            posSlash2 = posSlash3 + 1;
          }
          String id = tagId.substring(posSlash2);
          GenericIdentification4 othr = getDbtrIdPrvtId().addNewOthrId();
          othr.setIdTp(idType);
          othr.setId(id + dateAndPlaceOfBirth);
          getDbtrIdPrvtId().setIssr(issuer);
        }

        int posIdnum = orderingCustomer.indexOf("6/");
        if((posIdnum>=0) && (!orderingCustomer.startsWith("CUST/")) || swiftToSwift){
          // The two characters after "6/" are the country code, the text between the next two
          // slashes the issuer, and the rest the id: "6/DE/ABC/12345" gives "DE", "ABC" and
          // "12345", stored as type CUST.
          String idCode = orderingCustomer.substring(posIdnum+2, posIdnum+4);
          int posSlash, posSlash2;
          posSlash = orderingCustomer.indexOf("/", (posIdnum+2));
          posSlash2 = orderingCustomer.indexOf("/", posSlash+1);
          String issuer = orderingCustomer.substring(posSlash+1, posSlash2);
          String id = orderingCustomer.substring(posSlash2+1);
          int posLF = id.indexOf("\\n");
          if(posLF>-1){
            id = id.substring(0, posLF-1);
          }
          GenericIdentification4 gi = getDbtrIdPrvtId().addNewOthrId();
          gi.setIdTp("CUST");
          gi.setId(id + dateAndPlaceOfBirth);
          // add idCode as pre-fix
          if(swiftToSwift)
            issuer =  idCode + "/" + issuer;
          // In SWIFT-to-SWIFT mode the issuer becomes "DE/ABC" for that example.
          getDbtrIdPrvtId().setIssr(issuer);
        }

        int posCorporateAlternativeId = orderingCustomer.indexOf("7/");
        if ((posCorporateAlternativeId >= 0) && (!orderingCustomer.startsWith("NIDN/"))
            || swiftToSwift) {
          // The two characters after "7/" become the issuer and the text from five characters
          // after the tag the id: "7/DE/12345" gives issuer "DE" and id "12345", stored as type
          // NIDN.
          String idCode = orderingCustomer.substring(posCorporateAlternativeId + 2,
              posCorporateAlternativeId + 4);
          String id = orderingCustomer.substring(posCorporateAlternativeId + 5);
          int posLF = id.indexOf("\\n");
          if (posLF > -1) {
            id = id.substring(0, posLF - 1);
          }
          GenericIdentification4 gi = getDbtrIdPrvtId().addNewOthrId();
          gi.setIdTp("NIDN");
          gi.setId(id + dateAndPlaceOfBirth);
          getDbtrIdPrvtId().setIssr(idCode);
        }
          
      }else{
        orderingCustomer = pOrderingCustomerK;
        if((orderingCustomer != null) && (orderingCustomer.length()>0)){
          /* The field 50K (Ordering Customer) identifies the sender of the funds 
           *  (ultimate instructor). 
           */
          logger.debug("orderingCustomerK "+orderingCustomer);
          String orderingCustomerK = orderingCustomer;
          if(orderingCustomer.startsWith("/")){
            // The first line, without its leading slash, is the debtor account.
            String orderingAcc = orderingCustomer.split("\\\\n")[0].substring(1);
            int pos2 = orderingCustomer.indexOf("\\n");
            // The rest of the field starts after the first separator, which is two characters
            // long, and holds the name and address.
            orderingCustomerK = orderingCustomer.substring(pos2+2);
            boolean iban = isValidIBAN("/"+orderingAcc);
            if(iban){
              getDbtrAcctId().setIBAN(orderingAcc);
            }else{
              getDbtrAcctIdPrtryAcct().setId(orderingAcc);
            }
          }
          // setPostalAddress1 fills the debtor postal address and returns the value used as the
          // debtor's name.
          String name = setPostalAddress1(orderingCustomerK, getDbtr());
          getDbtr().setNm(name);
        }
      }
    }
  }
  
  /**
   * Field 36 is converted by convertSwiftAmountToBigDecimal; a null field leaves the exchange rate
   * unset.
   */
  private void setExchangeRate(String pExchangeRate) {
    if(pExchangeRate != null){
      // The exchange rate to be applied
      cdtTrfTxInf.setXchgRate(convertSwiftAmountToBigDecimal(pExchangeRate));
    }
  }

  private void setCcyAmount(String pInstructedAmount) {
    if(pInstructedAmount != null){

      // Field 33B splits like 71G: "USD1000,00" gives currency "USD" and amount text "1000,00".
      String ccy = pInstructedAmount.substring(0, 3); // 3 letter currency code
      String amt = pInstructedAmount.substring(3);
      // Currency of the instructed amount
      getInstdAmt().setCcy(ccy);

      // Instructed amount specified in the MT 103
      getInstdAmt().setBigDecimalValue(convertSwiftAmountToBigDecimal(amt));
    }
  }

  private void setTransactionType(String transactionTypeCode) {
    if(transactionTypeCode != null){
      // Field 26T is stored as the proprietary purpose, next to the CTR purpose code set in
      // doMapping.
      getPurp().setPrtry(transactionTypeCode);
    }
  }

  /**
   * Maps each 23E repetition: SDVA to a service level, CHQB/HOLD/PHOB/TELB to creditor-agent
   * instructions and PHON/TELE/PHOI/TELI to next-agent instructions. It returns true when the SDVA
   * service level was set.
   */
  private boolean setInstructionCode(RepeatBlock rbInstruction, boolean bankOpCodeIsSPRI, boolean intermediaryInstPresent)
                                                                          throws MessageException {

    boolean sdvaCodeSet=false;
    int i=0;
    int j=0;
    while (rbInstruction.next()) {
      String instruction = rbInstruction.getString("InstructionCode");
      if(instruction != null){
        // The code is the first four characters, and any text after the first slash is its
        // additional information: "HOLD/ID CARD" gives "HOLD" and "ID CARD".
        String instrCode = instruction.substring(0, 4);
        String instrInf=null;
        int slashPos=instruction.indexOf("/");
        if(slashPos>0) instrInf = instruction.substring(slashPos+1);

        // When field 23B is SPRI, an SDVA instruction is dropped and the SPRI proprietary service
        // level stays.
        if(instrCode.equals("SDVA") && !bankOpCodeIsSPRI){
          getPmtTpInfSvcLvl().setCd(ServiceLevel1Code.SDVA);
          sdvaCodeSet=true;
        }else if(instrCode.equals("CHQB") || instrCode.equals("HOLD") 
                 || instrCode.equals("PHOB") || instrCode.equals("TELB")){
          if(instrCode.equals("CHQB")){
            cdtTrfTxInf.addNewInstrForCdtrAgt().setCd(Instruction3Code.CHQB);
          }else if(instrCode.equals("HOLD")){
            cdtTrfTxInf.addNewInstrForCdtrAgt().setCd(Instruction3Code.HOLD);
            if(instrInf != null){
              // i counts only the creditor-agent instructions added in this loop, so it points at
              // the entry just added as long as nothing was in that list before.
              cdtTrfTxInf.getInstrForCdtrAgtArray(i).setInstrInf(instrInf);
            }
          }else if(instrCode.equals("PHOB")){
            cdtTrfTxInf.addNewInstrForCdtrAgt().setCd(Instruction3Code.PHOB);
            if(instrInf != null){
              cdtTrfTxInf.getInstrForCdtrAgtArray(i).setInstrInf(instrInf);
            }
          }else if(instrCode.equals("TELB")){
            cdtTrfTxInf.addNewInstrForCdtrAgt().setCd(Instruction3Code.TELB);
            if(instrInf != null){
              cdtTrfTxInf.getInstrForCdtrAgtArray(i).setInstrInf(instrInf);
            }
          }
          // CHQB adds no text, but it still advances i because it occupies a list position.
          i++;
        }else if(instrCode.equals("PHON") || instrCode.equals("TELE")){
          // PHON and TELE target the next agent only when there is no intermediary, or always in
          // SWIFT-to-SWIFT mode; they map to PHOA and TELA.
          if(!intermediaryInstPresent || swiftToSwift){
            if(instrCode.equals("PHON")){
              cdtTrfTxInf.addNewInstrForNxtAgt().setCd(Instruction4Code.PHOA);
            }else if(instrCode.equals("TELE")){
              cdtTrfTxInf.addNewInstrForNxtAgt().setCd(Instruction4Code.TELA);
            }
            if(instrInf != null){
              cdtTrfTxInf.getInstrForNxtAgtArray(j).setInstrInf(instrInf);
            }
            j++;
          }
        }else if(instrCode.equals("PHOI") || instrCode.equals("TELI")){
          // PHOI and TELI target the next agent only when an intermediary exists, or always in
          // SWIFT-to-SWIFT mode, and share the same j counter with PHON and TELE.
          if(intermediaryInstPresent || swiftToSwift){
            if(instrCode.equals("PHOI")){
              cdtTrfTxInf.addNewInstrForNxtAgt().setCd(Instruction4Code.PHOA);
            }else if(instrCode.equals("TELI")){
              cdtTrfTxInf.addNewInstrForNxtAgt().setCd(Instruction4Code.TELA);
            }
            if(instrInf != null){
              cdtTrfTxInf.getInstrForNxtAgtArray(j).setInstrInf(instrInf);
            }
            j++;
          }
        }
      }
    }
    return sdvaCodeSet;
  }

  /**
   * Checks if any intermediaryInstitution is present
   *
   * @param intermediaryA
   * @param intermediaryC
   * @param intermediaryD
   * @return true if any of the options is non-empty
   */
  private boolean intermediaryInstitutionPresent(String intermediaryA,
                                                      String intermediaryC,
                                                      String intermediaryD) {
    return ((intermediaryA != null) && (intermediaryA.length()>0)) ||
    ((intermediaryC != null) && (intermediaryC.length()>0)) || 
    ((intermediaryD != null) && (intermediaryD.length()>0));
  }

  /**
   * Sets the proprietary service level for the bank operation codes SPAY, SPRI and SSTD.
   *
   * @return true if the bank operation code is SPRI
   */
  private boolean setBankOperationCode(String bankOperationCode){
    // Any other code, including CRED, and null set nothing and return false.
    if((bankOperationCode != null) && (bankOperationCode.equals("SPAY") || bankOperationCode.equals("SPRI") || bankOperationCode.equals("SSTD"))){
      getPmtTpInfSvcLvl().setPrtry(bankOperationCode);
      return bankOperationCode.equals("SPRI");
    }
    return false;
  }

  /**
   * Field 20 fills the instruction id, the group header message id and the transaction id; the
   * end-to-end id comes from it or from a /ROC/ code in field 70.
   */
  private void setSendersReference(String pSendersReference, String pRemittanceInfo) {
    String sendersReference = pSendersReference;
    // Unique reference_id assigned by the instructing/Sending party to unambiguously
    //  identify the transaction
    getPmtId().setInstrId(sendersReference);

    // Unique identifier assigned by the first instructing agent to unambiguously identify the message
    grpHdr.setMsgId(sendersReference);

    getPmtId().setTxId(sendersReference);

    // Unique identifier assigned by the initiating party to unambiguously identify the transaction
    String endToEndId = getEndToEndId(sendersReference, pRemittanceInfo);
    getPmtId().setEndToEndId(endToEndId);
  }

  /**
   * Returns the /ROC/ text from the remittance information when present, or else the sender's
   * reference.
   */
  protected String getEndToEndId(String sendersReference, String pRemittanceInfo) {
    String remittanceInfo = pRemittanceInfo;
    String endToEndId;
    if((remittanceInfo != null) && remittanceInfo.indexOf("/ROC/") >= 0){
      // The /ROC/ position is searched again after mtToMxRemittanceInformation because that
      // conversion can change the text.
      remittanceInfo = mtToMxRemittanceInformation(remittanceInfo);
      int posStart = remittanceInfo.indexOf("/ROC/");
      // The /ROC/ value ends at the next code from remittanceCodes, or runs to the end of the text
      // when getNextCodePos returns a negative value.
      int posEnd = getNextCodePos(remittanceInfo, posStart,remittanceCodes);
      if(posEnd >= 0){
        remittanceInfo = remittanceInfo.substring(posStart+5, posEnd);
      }else{
        remittanceInfo = remittanceInfo.substring(posStart+5);
      }
      // The result is cut to 35 characters, so a 50-character /ROC/ value keeps its first 35.
      if(remittanceInfo.length()>35)
        remittanceInfo = remittanceInfo.substring(0,35);
      endToEndId = remittanceInfo;
    }else{
      endToEndId = sendersReference;
    }
    return endToEndId;
  }

  /**
   * The converted destination BIC becomes the instructed agent in both the group header and the
   * transaction, and also the creditor agent when 57A is absent outside SWIFT-to-SWIFT mode.
   */
  private void setReceiversAddress(String pAccountWithInstitutionA, String pReceiversAddress) {
    String accountWithInstitution = pAccountWithInstitutionA;
    String receiversAddress = pReceiversAddress;
    // BIC code of the party to receive the instruction followed by
    // an optional BIC branch code
    receiversAddress = mtSWIFTAddressToMxBIC(receiversAddress);
    // When 57A is null, the receiver's BIC stands in for the account-with institution.
    if(accountWithInstitution == null)
      accountWithInstitution = receiversAddress;
    getGrpHdrInstdAgtFinInstnIdCmbndId().setBIC(receiversAddress);
    getInstdAgtFinInstnIdCmbndId().setBIC(receiversAddress);
    // In SWIFT-to-SWIFT mode without 57A the creditor agent BIC is left unset here.
    if(!swiftToSwift || pAccountWithInstitutionA != null)
    getCdtrAgtFinInstnIdCmbndId().setBIC(accountWithInstitution);
  }
}
