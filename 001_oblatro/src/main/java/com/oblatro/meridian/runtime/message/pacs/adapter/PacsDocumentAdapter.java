/*
 * Declares the operations a caller uses on one PACS XML document: typed getters and setters for
 * individual fields (String, Calendar, BigDecimal, lists, arrays and maps), lookups that return
 * raw XmlBeans elements, and whole-document operations that split one adapter into a list of
 * adapters or combine several adapters into one. The interface extends XmlAdapter and adds three
 * shared constant values plus the nested TwoStepMerger, whose collect calls feed a later merge
 * call. Values go in as Java objects through setters and come out either as typed values through
 * getters or as XmlObject trees through getElement and getPacsDocument. Every method is abstract,
 * so how absent elements, null arguments and repeated elements are treated is decided by each
 * implementing class.
 */
package com.oblatro.meridian.runtime.message.pacs.adapter;

import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.xml.adapter.XmlAdapter;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;

/**
 * Adapter for a PACS XML document as a whole.
 */
public interface PacsDocumentAdapter extends XmlAdapter
{
  /**
   * Created with new String(), so it is a separate object from the interned literal "":
   * EMPTY_STRING.equals("") is true, but EMPTY_STRING == "" is false, so test it with equals() or
   * isEmpty(). Every field of an interface is implicitly public, static and final, so the
   * modifiers here only restate that, and all implementing classes share this one instance.
   */
  static final String EMPTY_STRING = new String();
  /**
   * Calendar.getInstance() runs once, when the interface is initialized, so the value is the
   * moment of that initialization in the default time zone and locale, and it does not advance
   * while the process keeps running. Calendar is mutable and this single instance is shared by
   * every implementing class and caller, so a set() or add() on it is seen by every later reader;
   * a caller that needs a changed date works on a clone().
   */
  static final Calendar TODAY_CALENDAR = Calendar.getInstance();
  /**
   * new BigDecimal(0) has unscaled value 0 and scale 0. BigDecimal.equals() compares scale as well
   * as value, so new BigDecimal("0.00").equals(ZERO_BIG_DECIMAL) is false, while new
   * BigDecimal("0.00").compareTo(ZERO_BIG_DECIMAL) returns 0. Compare amounts against this
   * constant with compareTo() or signum() rather than equals().
   */
  static final BigDecimal ZERO_BIG_DECIMAL = new BigDecimal(0);
  
  String getMessageId();
    
  /**
   * Creation time is reached through several separate members: setCreationDateTime,
   * setGroupHeaderCreationDateTime, setNotificationCreationDateTime and
   * getOriginalCreationDateTime are all declared independently, so a maintainer matching this
   * getter to a setter checks which element each implementation touches rather than relying on the
   * name.
   */
  Calendar getCreationDateTime();

  /**
   * Three settlement-date getters are declared side by side (this one and the CreditTransfer and
   * Transaction variants below it), while the write side offers setInterBankSettlementDate and
   * setOriginalTxRefInterbankSettlementDate. Each returns a Calendar, a mutable object, and the
   * interface does not say whether changing a returned value changes the document.
   */
  Calendar getInterBankSettlementDate();
  
  Calendar getCreditTransferInterBankSettlementDate();

  Calendar getTransactionInterBankSettlementDate();

  /**
   * The total amount and its currency come back through two calls, this one and
   * getTotalInterBankSettlementCcy; on the write side the pair is
   * setTotalInterBankSettlementAmount and setTotalInterBankSettlementCurrency, whose name spells
   * out Currency. A caller copying a total copies both halves, since neither the BigDecimal nor
   * the String carries the other.
   */
  BigDecimal getTotalInterBankSettlementAmount();
    
  String getTotalInterBankSettlementCcy();

  String getCreditDebitIndicator();
  
  /**
   * Returns an int while setNoOfTransactions takes a long, so the getter's range ends at
   * Integer.MAX_VALUE, 2147483647: a count of 3000000000 fits the setter's parameter but not this
   * return type. getCreditTransferTransactionNumberOfInstances is a separate count that also
   * returns int.
   */
  int getTotalNumberOfTransactions();
  
  /**
   * Service level appears in several shapes: this getter, getServiceLevelCode,
   * getServiceLevelProprietary and getServiceLevelCodeFromCdtTrfTxInf, with setters
   * setServiceLevelCode, setServiceLevelPrtry and setTxInfPmtTpInfSvcLvl. Read and write names
   * differ (Proprietary against Prtry), so search by both spellings when tracing one field.
   */
  String getServiceLevel();
    
  String getServiceLevelCode();
  
  String getServiceLevelProprietary();

  String getBankOperationType();
  
  String getFileId();
  
  /**
   * The three name getters return three different types: PacsUtil.MeridianPacsType here,
   * PacsUtil.MeridianExternalMessageName next, and PacsUtil.PacsType from getMessageName, the same
   * type getPacsType returns further down. A caller that switches on message kind uses the getter
   * whose type its cases are written against.
   */
  PacsUtil.MeridianPacsType getMeridianMessageName();

  PacsUtil.MeridianExternalMessageName getMeridianExternalMessageName();
  
  PacsUtil.PacsType getMessageName();
  
  /**
   * Instructing and instructed agent BICs have two getter pairs, getInstructingAgentBIC and
   * getInstructedAgentBIC here, and getInstgAgtBIC and getInstdAgtBIC below; the interface
   * declares them as independent methods and does not tie their results together.
   */
  String getInstructingAgentBIC();
  
  String getInstructedAgentBIC();
  
  String getCxlId();

  String getorgnlMsgId();
  
  String getorgnlEndToEndId();
  
  String getOrgnlTxId();
  
  String getOrgtrNm();
  
  String getOrgtrId();
  
  String getOrgtrRsnPrtry();
  
  String getOrgtrRsnCd();
  
  String getInstgAgtBIC();
  
  /**
   * Plain BIC and combined-id BIC are written through different setters, setInstructingAgentBIC
   * and setInstructingAgentCombinedIdBIC, with the same split for the instructed agent, so a
   * caller picks the target element by picking the method rather than by passing an argument.
   */
  void setInstructingAgentBIC(String Value);
  
  void setInstructingAgentCombinedIdBIC(String value);

  void setInstructedAgentBIC(String Value);
  
  void setInstructedAgentCombinedIdBIC(String Value);

  String getInstdAgtBIC();

  /**
   * Sets the Assignment Id.
   */
  void setAssignmentId(String assignmentId);
  
  /**
   * Get the PACS type of the adapter.
   * @return the PACS type of the adapter.
   */
  PacsUtil.PacsType getPacsType();

  /**
   * Pairs with setOriginalMessageId; getorgnlMsgId above is a separately declared getter with a
   * lower-case prefix, and getOriginalMessageNameId with setOriginalMessageNameId forms a further
   * pair.
   */
  String getOriginalMessageId();
    
  /**
   * Returns an array of XmlBeans objects rather than one value, so a single field name can yield
   * several elements, one per occurrence. Indexing element 0 of a zero-length result throws
   * ArrayIndexOutOfBoundsException, so callers check the length first. The accepted form of
   * fieldName is fixed by the implementing class.
   */
  XmlObject[] getElement(String fieldName);

  /**
   * Gives the document as an XmlBeans XmlObject, the root to which the XmlBeans API, such as
   * xmlText(), selectPath() or save(), can be applied directly, outside the typed getters and
   * setters of this interface.
   */
  XmlObject getPacsDocument();
  
  void setMessageId(String messageId);

  void setCreationDateTime(Calendar creationDate);

  /**
   * Takes a long although getTotalNumberOfTransactions returns an int, and
   * setOriginalNumberOfTransactions takes a String, so the three count members use three different
   * Java types.
   */
  void setNoOfTransactions(long noOfTransactions);
  
  /**
   * Takes a boxed Boolean, so a caller can pass null as well as true and false; the interface
   * gives null no meaning, and unboxing null inside an implementation throws NullPointerException.
   * setGroupReversal has the same shape, while setBatchBooking takes a primitive boolean that
   * cannot be null.
   */
  void setGroupCancellation(Boolean isCancellation);
  
  void setGroupReversal(Boolean isReversal);

  void setTotalInterBankSettlementAmount(BigDecimal amount);

  void setTotalInterBankSettlementCurrency(String currency);

  void setInterBankSettlementDate(Calendar date);

  void setSettlementMethod(String settlementmethod);

  void setClearingSystemProprietary(String clearingSystemProprietary);

  @Deprecated
  void merge(final PacsDocumentAdapter adapter);
  
  /**
   * Each call returns a TwoStepMerger; the interface does not say whether repeated calls return
   * the same merger or a new one, so a caller keeps the instance it collects into and calls
   * merge() on that same instance.
   */
  TwoStepMerger twoStepMerger();
  
  /**
   * merge() takes no arguments, so the adapters it combines reach it only through earlier
   * collect() calls on the same merger; callers therefore call collect() for each source adapter
   * before calling merge().
   */
  public interface TwoStepMerger {
    /**
     * The final modifier on a parameter of an abstract method has no effect on callers or on
     * implementations, which may declare the parameter without it.
     */
    void collect(final PacsDocumentAdapter adapter);
    void merge();
  }
  
  /**
   * Split the document into a set of documents.
   *  
   * @return Collection of PacsDocumentAdapters.
   * @throws XmlException
   */
  List<PacsDocumentAdapter> split() throws XmlException;
    
  String getOriginalMessageNameId();

  /**
   * Host id and host type form two plain getter and setter pairs, each carrying a single String.
   */
  void setHostId(String hostId);
  
  void setHostType(String hostType);
  
  String getHostId();

  String getHostType();

  String getLocalInstrument();
  
  String getLocalInstrumentCode();
  
  String getClearingChannel();

  void setClearingChannel(String clearingChannel);
  
  void setSequenceType(String sequenceType);
  
  String getSequenceType();
  
  String getGroupStatus();

  String getWindowId();  
  
  String[] getGroupStatusReasonInfo();

  /**
   * Overloads the no-argument getGroupStatusReasonInfo above; both return String[], and the
   * boolean lets the caller select between two results defined by the implementation.
   * getGroupCancellationReasonInfo is a separate array getter with no such switch.
   */
  String[] getGroupStatusReasonInfo(final boolean isIdentified);

  String[] getGroupCancellationReasonInfo();

  /**
   * These getters return String arrays, so one call yields every value for the field; indexing
   * element 0 of an empty array throws ArrayIndexOutOfBoundsException, so callers check length
   * first.
   */
  String[] getCreditorAgent();
  
  String[] getDebtorAgent();
  
  String[] getTransactionId();
  
  String getOriginalDebtorAgentFromAmendmentInformation();
  
  String getCreditorSchemeName();
  
  void setAcceptanceDateTime(Calendar acceptanceDate);
  
  /**
   * Takes two arrays in one call; the interface does not state how their lengths must relate, so
   * callers passing arrays of different lengths depend on how the implementation walks them.
   */
  void setTransactionId(String[] transId, String[] messageId);
  
  /**
   * Overloaded with setTransactionStatus(String) near the end of the interface. A call written as
   * setTransactionStatus(null) does not compile, because null fits both String and String[] and
   * neither type is more specific; a cast such as setTransactionStatus((String) null) picks one.
   */
  void setTransactionStatus(String[] groupStatus);
  
  /**
   * A Map keeps one value per key, so two entries with the same key leave only one behind, and
   * iteration order depends on which Map class the implementation returns.
   */
  Map<String, String> getOldNewTransactionIdMap();
  
  void setOriginalMessageId(String MessageId);
  
  void setOriginalMessageNameId(String originalmessagenameid);
  
  void setOriginalMessageCreationDateTime(Calendar messageCreationDateTime);
  
  void setCancellationId(String cancellationid);
  
  void setStatusId(String statusId);
  
  String getAdditionalStatusReasonInfo();
  
  List<String> getAdditionalStatusReasonInfos();
  
  Calendar getAcceptanceDateTime();
  
  String getStatusId();
  
  void setReversalId(String reversalId);
  
  String getReversalId();
  
  void setOriginalTransactionIds(String[] originalTransactionIds);

  /**
   * Reason codes are passed as a String-to-String Map here, with an overload that adds a path
   * string, and as a Map of Maps in setReasonCodesNested. Because a Map holds one value per key,
   * duplicate keys have already collapsed to a single value before any of these setters runs.
   */
  void setReasonCodes(Map<String, String> reasonCodes);

  void setReasonCodes(Map<String, String> reasonCodes, String reasonCodesInfoPath);

  void setReasonCodesNested(Map<String, Map<String, String>> reasonCodes);
  
  String[] getOriginalTransactionIds();
    
  /**
   * Fills header fields from a userapi Message rather than from separate values, and can fail with
   * the checked DataTypeException or MessageException, which every caller must catch or declare.
   */
  void setHeaderFields(Message message) throws DataTypeException, MessageException;
  
  /**
   * Three setters write original end-to-end ids: this array form, setOriginalEndToEndId taking one
   * String, and setOrgnlEndToEndId further down; getorgnlEndToEndId above is the matching getter
   * name.
   */
  void setOriginalEndToEndIds(String[] originalEndToEndIds);
  
  void setOriginalEndToEndId(String OriginalEndToEndId);
  
  void setReturnId(String ReturnId);

  void setSettlementAccount(String SettlementAccount);
  
  void setLocalInstrument(String localInstrument);

  void setRequestedCollectionDate(Calendar requestedCollectionDate);
  
  void setOriginalTransactionReferenceCreditorSchemeId(String creditorSchemeId);

  void setOriginalTransactionReferenceCreditorSchemeName(String originalTransactionReferenceCreditorSchemeName);
  
  void setMandateRelatedInformationMandateId(String mandateId);
  
  void setMandateRelatedInformationDateOfSignature(Calendar dateOfSignature);
  
  void setOriginatorName(String originatorName);
  
  void setOriginatorBIC(String originatorBIC);
  
  void setOrgnlEndToEndId(String orgnlEndToEndId);
  
  /**
   * Instructing and instructed agent clearing-system ids and names can be reached through several
   * independent sets of methods: these, the GrpHdr forms such as getGrpHdrInstgAgtClrSysMemId, the
   * InstdAgtFinInstnIdClrSysMmbId and InstgAgtFinInstnIdClrSysMmbId forms, and the
   * ClrSysMmbIdMmbId forms. The interface does not link them, so writing through one set says
   * nothing about what another set returns.
   */
  String getInstructingAgentClearingSystemMemberid();
  
  void setInstructingAgentClearingSystemMemberid(String Value);

  String getInstructingAgentClearingSystemMemberName();

  void setInstructingAgentClearingSystemMemberName(String Value);

  String getInstructedAgentClearingSystemMemberid();

  void setInstructedAgentClearingSystemMemberid(String Value);

  String getInstructedAgentClearingSystemMemberName();

  void setInstructedAgentClearingSystemMemberName(String Value);
  
  String getChargeBearer();
  
  void setChargeBearer(String chargeBearer);
  
  void setStatusReasonProprietary(final String reasonproprietary);
  
  void setAdditionalStatusReasonInfo(final String additionalinfo);

  /**
   * Takes the count as a String, unlike setNoOfTransactions, which takes a long, so a caller
   * holding a number converts it first, for example String.valueOf(12) gives "12".
   */
  void setOriginalNumberOfTransactions(String originalNumberOfTransactions);

  /**
   * Two setters accept an original control sum, this one and setOrgnlCtrlSum, which pairs with
   * getOrgnlCtrlSum; getControlSum and setControlSum cover the current sum instead.
   */
  void setOriginalControlSum(BigDecimal originalControlSum);
  
  BigDecimal getControlSum();
  
  String getStatusReasonProprietary();
  
  Calendar getOriginalCreationDateTime();
  
  String getCrdtrAgtFinInstnClrSysMmbIdMmId();
  
  String getDbtrAgtFinInstnClrSysMmbIdMmId();
  
  String getRegulatoryReportingDetailsCodes();
  
  String getPaymentInstructorId();
  
  /**
   * Charges are read and written as a List of String; getChargesInformationMap and getChrgsAmt
   * give other views of charge data, and hasChargesInformation gives only a presence test.
   */
  List<String> getCharges();
  
  void setCharges(final List<String> charges);
  
  /**
   * Instructed amount, its currency and the exchange rate each have a getter and a setter; the
   * currency is kept apart from the BigDecimal, so describing one amount takes two setter calls.
   */
  void setInstructedAmountCcy(String ccy);
  
  String getInstructedAmountCcy();
  
  void setInstructedAmount(BigDecimal amount); 
  
  BigDecimal getInstructedAmount();

  BigDecimal getExchangeRate();

  void setExchangeRate(BigDecimal amount);
      
  /**
   * The has methods return a boolean presence test for a whole block (IntrmyAgt1, CdtrAgt, Cdtr,
   * DbtrAgt, PrvsInstgAgt, RmtInfStrd, the reimbursement agents, Dbtr) instead of a field value,
   * letting a caller test for a block without reading each of its getters.
   */
  boolean hasIntrmyAgt1();
  
  boolean hasInstrForNxtAgt();
  
  String getIntrmyAgt1Bic();

  String getIntermediaryAgent1CmbndIdBic();

  String getIntermediaryAgent1CmbndIdClrsysMmbId();
 
  String getIntermediaryAgent1AcctIdPrptyAcctId();
  
  String getIntermediaryAgent1AcctIdIBAN();

  String getIntermediaryAgent1AcctIdBBAN();

  String getIntermediaryAgent1AcctIdUPIC();

  String getIntermediaryAgent1Account();
  
  String getIntermediaryAgent1ClearingSystemMemberPrtry();	

  String getIntermediaryAgent1CmbndIdName();	

  String getIntermediaryAgent1CmbndIdPrtryId();	
 
  /**
   * Address lines come back as a List of String, one element per line. On the write side some
   * blocks take a List, such as setIntermediaryAgent1CmbndIdPstlAdrAdrLine, while others take a
   * single String, such as setDbtrAgtCmbndIdPstlAdrLine, so multi-line writes depend on which
   * setter is used.
   */
  List<String> getIntermediaryAgent1CmbndIdPstlAdrAdrLine();	
 
  String getIntermediaryAgent1NameAndAddressPstlAdrCountry();

  String getIntermediaryAgent1NameAndAddressPstlAdrPostCode();	

  String getIntermediaryAgent1NameAndAddressPstlAdrTownName();
  
  String getIntermediaryAgent1NameAndAddressPstlAdrBuildingNumber();
  
  String getIntermediaryAgent1NameAndAddressPstlAdrStreetName();
  
  void setIntermediaryAgent1CmbndIdBic(String value);
  
  void setIntermediaryAgent1CmbndIdClrsysMmbId(String value);
  
  void setIntermediaryAgent1AcctIdPrptyAcctId(String value);

  void setIntermediaryAgent1CmbndIdName(String value);

  void setIntermediaryAgent1CmbndIdPstlAdrAdrLine(List<String> addressLines);

  void setIntermediaryAgent1CmbndIdPstlAdrCtry(String country);

  void setIntermediaryAgent1AcctId(String value);
  
  String getIntermediaryAgent1CmbndIdPstlAdrCtry();
  
  boolean hasCdtrAgt();

  boolean hasCdtrAgtAcct();

  /**
   * getCdtrAgtCmbndIdBic, getCdtrAgtFinInstnIdCmbndIdBic and getCreditorAgentFinInstnIdBIC are
   * three separately declared BIC getters for the CdtrAgt block; the interface does not tie them
   * together, so a maintainer changing one checks which element each implementation reads.
   */
  String getCdtrAgtCmbndIdBic();
  
  String getCdtrAgtCmbndIdClrsysMmbId();
  
  String getCdtrAgtCmbndIdClrsysMmbPrtry();
  
  String getCdtrAgtAcctIdPrptyAcctId();
  
  String getCdtrAgtCmbndIdName();
  
  List<String> getCdtrAgtCmbndIdPstlAdrAdrLine();
  
  void setCdtrAgtCmbndIdBic(String value);
  
  void setCdtrAgtCmbndIdClrsysMmbId(String value);
 
  void setCdtrAgtAcctIdPrptyAcctId(String value);
  
  void setCdtrAgtCmbndIdName(String value);
    
  void setCdtrAgtCmbndIdPstlAdrAdrLine(List<String> addressLines);

  void setCdtrAgtCmbndIdPstlAdrCtry(String country);
  
  boolean hasCdtr();

  boolean hasDbtrAgt();

  boolean hasDbtrAgtAcct();

  String getDbtrAgtCmbndIdBic();
  
  String getDbtrAgtCmbndIdClrsysMmbId();
 
  String getDbtrAgtAcctIdPrptyAcctId();
  
  String getDbtrAgtCmbndIdName();
  
  List<String> getDbtrAgtCmbndIdPstlAdrAdrLine();
  
  boolean hasPrvsInstgAgt();

  String getPrvsInstgAgtBic();

  String getPrvsInstgCmbndIdBic();

  String getPrvsInstgAgtClrsysMmbId();
  
  String getPrvsInstgAgtClrsysMmbIdPrtry();

  String getPrvsInstgCmbndIdClrsysMmbId();
  
  String getPrvsInstgCmbndIdClrsysMmbIdPrtry();
 
  String getPrvsInstgAcctIdPrptyAcctId();

  String getPrvsInstgCmbndIdName();
  
  String getPrvsInstgAgtCmbndIdPstlAdrCtry();
  
  List<String> getPrvsInstgCmbndIdPstlAdrAdrLine();
  
  String getInstrForNxtAgtInstrInf();
  
  /**
   * Read as a List, but setRmtInfUstrd takes one String and setOrgnlRmtInfUstrd takes a String
   * with an int index, so writing several lines takes repeated or indexed calls.
   */
  List<String> getRmtInfUstrd();
  
  boolean hasRmtInfStrd();
  
  String getRmtInfStrdRfrdDocNb();
  
  String getRmtInfStrdRfrdDocTpCd();
  
  String getRmtInfStrdRfrdDocTpPrtry();
    
  Calendar getRmtInfStrdRfrdDocRltdDt();
  
  BigDecimal getRmtInfStrdRfrdDocAmtDuePyblAmt();
  
  String getRmtInfStrdRfrdDocAmtDuePyblCcy();
  
  String getRmtInfStrdCdtrRef();
  
  String getRltdRmtInfRmtId();
  
  String getInstrForNxtAgtCd();
  
  String getInstrForCdtrAgtInstrInf();
  
  /**
   * The String parameter lets the returned code depend on an instruction text supplied by the
   * caller, whereas the no-argument overload just below takes none; getInstrForCdtrAgtMap returns
   * the entries all at once.
   */
  String getInstrForCdtrAgtCd(String instrInf);
  
  String getInstrForCdtrAgtCd();
  
  String getCdtrAgtFinInstnIdCmbndIdBic();
  
  String getCdtrAgtFinInstnIdCmbndIdClrSysMmbldId();
  
  String getCdtrAgtAcctIdPrtryAcctId();

  String getCdtrAgtAcctIdIBAN();
  
  String getCdtrAgtAcctIdBBAN();

  String getCdtrAgtAcctIdUPIC();
  
  String getCdtrAgtFinInstnIdCmbndIdNm();
  
  String getCdtrAgtFinInstnIdCmbndIdPstlAdrCtry();
  
  String getCdtrAgtFinInstnIdCmbndIdPstlAdrTwnNm();

  String getCdtrAgtFinInstnIdCmbndIdPstlAdrBldgNb();
  
  String getCdtrAgtFinInstnIdCmbndIdPstlAdrStrtNm();
  
  String getCdtrAgtFinInstnIdCmbndIdPstlAdrPstCd();
  
  List<String> getCdtrAgtFinInstnIdCmbndIdPstlAdrAdrLine();
  
  void setCdtrAgtFinInstnIdCmbndIdBic(String value);
  
  void setCdtrAgtFinInstnIdCmbndIdClrSysMmbldId(String value);
  
  void setCdtrAgtAcctIdPrtryAcctId(String value);
  
  /**
   * setCdtrAgtAcct and setCdtrAgtAcctIdPrtryAcctId are separate setters taking one String each, so
   * the caller's choice of method selects the account element written.
   */
  void setCdtrAgtAcct(String value);
  
  void setCdtrAgtFinInstnIdCmbndIdNm(String value);
  
  void setCdtrAgtFinInstnIdCmbndIdPstlAdrCtry(String pstlAdrCtry);
  
  void setCdtrAgtFinInstnIdCmbndIdPstlAdrAdrLine(List<String> pstlAdrAdrLine);

  void setCdtrAcctIdIBAN(String Value);

  void setDbtrPrtryIdIssr(String value);

  void setDbtrOrgIdBic(String value);

  void setDbtrOrgIdDuns(String value);

  void setDbtrOrgIdUSCHU(String value);
  
  void setDbtrPassptNb(String value);
  
  void setDbtrTaxIdNb(String value);
  
  void setDbtrDrvrsLicNb(String value);
  
  void setDbtrAlnRegnNb(String value);
  
  void setDbtrOthrId(String value);
  
  void setDbtrPstlAdrCtry(String value);
  
  void setDbtrAcctId(String value);
  
  void setDebtorName(String value);
  
  void setDbtrPstlAdrLine(String value);
  
  void setDbtrAgtCmbndIdBIC(String value);
  
  void setDbtrAgtAcctPrtryAcctId(String value);
  
  void setDbtrAgtClrSysMmId(String value);
  
  void setDbtrAgtCmbndIdName(String value);
  
  void setDbtrAgtCmbndIdPstlAdrLine(String value);
  
  void setDbtrAgtCmbndIdPstlAdrCtry(String value);
  
  void setPrvsInstgAgtCmbndIdBIC(String value);
  
  void setPrvsInstgAgtAcctPrtryAcctId(String value);
  
  void setPrvsInstgAgtClrSysMmId(String value);
  
  void setPrvsInstgAgtCmbndIdName(String value);
  
  void setPrvsInstgAgtCmbndIdPstlAdrLine(String value);
  
  void setPrvsInstgAgtCmbndIdPstlAdrCtry(String value);
  
  void setInstrForNxtAgtInstrInf(String value);
  
  void setInstrForNxtAgtCd(String value);
  
  void setRmtInfUstrd(String value);
  
  void setCdtrPrtryIdIssr(String value);

  void setCdtrOrgIdBic(String value);

  void setCdtrOrgIdDuns(String value);
  
  void setCdtrOrgIdUSCHU(String value);
  
  void setCdtrPassptNb(String value);
  
  void setCdtrTaxIdNb(String value);
  
  void setCdtrDrvrsLicNb(String value);

  void setCdtrAlnRegnNb(String value);
  
  void setCdtrOthrId(String value);
  
  void setCdtrPrtryIdId(String value);
  
  void setCdtrPstlAdrCtry(String value);
  
  /**
   * CdtrPstlAdr lines can be written as one String here, as a List through setCdtrPstlAdrAdrLine,
   * or as a List through setCdtrPstlAdrAdrLines; the getters getCdtrPstlAdrAdrLine and
   * getCdtrPstlAdrAdrLines both return lists.
   */
  void setCdtrPstlAdrLine(String value);
  
  void setCreditorName(String cdtrname);
  
  BigDecimal getOrgnlIntrBkSttlmAmtStatus();
  
  String getOrgnlIntrBkSttlmAmtCcy();

  String getInstdAgtFinInstnIdClrSysMmbId();

  String getInstdAgtFinInstnIdNmAndAdr();

  String getInstgAgtFinInstnIdClrSysMmbId();

  String getInstgAgtFinInstnIdNmAndAdr();

  String getOriginalInstructorId();

  void setInstdAgtFinInstnIdClrSysMmbId(String instdagtIdClrSysMmbId);

  void setInstdAgtFinInstnIdNmAndAdrNm(String instdagtfininstnidnmandadrnm);

  void setInstgAgtFinInstnIdClrSysMmbId(String instgagtIdClrSysMmbId);

  void setInstgAgtFinInstnIdNmAndAdrNm(String instgagtfininstnidnmandadrnm);

  String getDbtrAgtFinInstnIdCmbndIdBic();
  
  String getDbtrAgtFinInstnIdCmbndIdClrSysMmbldId();
  
  String getDbtrAgtAcctIdPrtryAcctId();
  
  String getDbtrAgtFinInstnIdCmbndIdNm();
  
  List<String> getDbtrAgtFinInstnIdCmbndIdPstlAdrAdrLine();
  
  void setCdtrIdOrgIdPrtryIdIssr(String value);

  void setCdtrIdPrvtIdPssptNb(String value);

  void setCdtrIdPrvtIdTaxIdNb(String value);

  void setCdtrIdPrvtIdDrvrsLicNb(String value);

  void setCdtrIdPrvtIdAlnRegnNb(String value);
  
  void setCdtrIdPrvtIdMplyrIdNb(String value);
  
  void setCdtrIdPrvtIdOthrId(String value);

  void setCdtrIdOrgIdBIC(String value);

  void setCdtrIdOrgIdPrtryIdId(String value);
  
  void setCdtrNm(String value);
  
  void setCdtrPstlAdrAdrLine(List<String> lines);
  
  void setCdtrAcctIdPrtryAcctId(String cdtraccidprtryacctid);
  
  void setDbtrIdOrgIdPrtryIdIssr(String value);

  void setDbtrIdPrvtIdPssptNb(String value);

  void setDbtrIdPrvtIdTaxIdNb(String value);

  void setDbtrIdPrvtIdDrvrsLicNb(String value);

  void setDbtrIdPrvtIdAlnRegnNb(String value);

  void setDbtrIdPrvtIdOthrId(String value);

  void setDbtrIdOrgIdBIC(String value);
  
  void setDbtrIdOrgIdPrtryIdId(String value);

  void setDbtrNm(String value);

  void setDbtrPstlAdrAdrLine(List<String> lines);
  
  void setDbtrAcctIdPrtryAcctId(String value);
  
  /**
   * getDbtrIdOrgIdPrtryIdIssr and getDbtrOrgIdPrtryIdIssr further down are two independently
   * declared getters whose names differ only by Id.
   */
  String getDbtrIdOrgIdPrtryIdIssr();
  
  String getDbtrIdPrvtIdMplyrId();
  
  String getDbtrNm();

  String getDbtrDUNS();

  String getDbtrBIC();

  String getDbtrUSCHU();

  String getCdtrDUNS();

  String getCdtrBIC();

  String getCdtrUSCHU();

  String getCdtrIdOrgIdPrtryIdIssr();

  String getCdtrIdPrvtIdPssptNb();

  String getCdtrIdPrvtIdTaxIdNb();

  String getCdtrIdPrvtIdDrvrsLicNb();

  String getCdtrIdPrvtIdAlnRegnNb();

  String getCdtrIdPrvtIdOthrId();

  String getCdtrIdPrvtIdMplyrId();
  
  String getCdtrNm();

  List<String> getCdtrPstlAdrAdrLine();

  String getCdtrIdOrgIdPrtryIdId();

  String getDbtrIdOrgIdPrtryIdId();

  String getDbtrAgtFinInstnIdCmbndIdPstlAdrCtry();

  BigDecimal getOrgnlInstdAmt();

  String getOrgnlInstdAmtCcy();

  /**
   * Takes the code and the instruction text together, code first; setInstrForNxtAgtInstrInf offers
   * both a one-argument and a two-argument overload, while setInstrForNxtAgtCd writes a code
   * alone.
   */
  void setInstrForCdtrAgtInstrInf(String cd, String instrforcdtragtinstrinf);

  void setInstrForNxtAgtInstrInf(String cd, String instr);
  
  void setDbtrAgtFinInstnIdCmbndIdBic(String bic);
  
  void setDbtrAgtFinInstnIdCmbndIdName(String name);
  
  void setDbtrAgtFinInstnIdCmbndIdPstlAdrAdrLine(List<String> addressLines);
  
  void setDbtrAgtFinInstnIdCmbndIdPstlAdrCtry(String country);
  
  void setDbtrAgtAcctIdPrtryAcctId(String id);
  
  void setOrgnlInstdAmtCcy(String ccy);
  
  void setOrgnlInstdAmt(BigDecimal amt);

  void setDbtrAgtFinInstnIdCmbndIdClrsysMmbId(String value);
  
  void setOriginalInstructorId(String id);
  
  String getCdtrOrgIdBic();
  
  String getCdtrOrgIdBei();
  
  String getCdtrOrgIdUSCHU();
  
  String getCdtrOrgIdDUNS();
  
  String getCdtrOrgIdPrtryId();
  
  String getCdtridPrvtIdPssptNb();
  
  String getCdtridPrvtIdTaxIdNb();
  
  String getCdtridPrvtIdDrvrsLicNb();
  
  String getCdtridPrvtIdAlinRegnNb();
  
  String getCdtridPrvtIdOthrId();
  
  String getCdtridPrvtIdOthr();
  
  List<String> getCdtrPstlAdrAdrLines();
  
  String getCdtrAcctIdPrtryAcctId();
  
  String getCdtrAcctIdIBAN();
  
  String getCdtrAcctIdBBAN();
  
  String getCdtrAcctIdUPIC();

  String getCreditorAcct();

  String getCreditorAgentAcct();
  
  String getDbtrOrgIdBic();
  
  String getDbtrOrgIdUSCHU();
  
  String getDbtrOrgIdDUNS();
  
  String getDbtrOrgIdPrtryId();
  
  String getDbtrOrgIdIBEI();
  
  String getDbtrOrgIdBEI();
  
  String getDbtrOrgIdEANGLN();
  
  String getDbtrOrgIdBkPtyId();
  
  String getDbtrOrgIdTaxIdNb();
  
  String getDbtrOrgIdPrtryIdIssr();
  
  String getDbtridPrvtIdPssptNb();
  
  String getDbtridPrvtIdTaxIdNb();
  
  String getDbtridPrvtIdDrvrsLicNb();
  
  String getDbtridPrvtIdAlinRegnNb();
  
  String getDbtridPrvtIdOthrId();
  
  String getDbtridPrvtIdOthr();
  
  String getDbtridPrvtIdCstmrNb();
  
  String getDbtridPrvtIdSclSctyNb();

  String getDbtridPrvtIdIdntyCardNb();
  
  String getDbtridPrvtIdIssr();
  
  String getDbtridPrvtIdDtAndPlcOfBirthCityOfBirth();
  
  String getDbtridPrvtIdDtAndPlcOfBirthCountryOfBirth();
  
  Calendar getDbtridPrvtIdDtAndPlcOfBirthBirthDate();
  
  List<String> getDbtrPstlAdrAdrLines();
  
  String getDbtrPstlAdrAdrTp();
  
  String getDbtrPstlAdrStrtNm();
  
  String getDbtrPstlAdrBldgNb();
  
  String getDbtrPstlAdrPstCd();
  
  String getDbtrPstlAdrTwnNm();
  
  String getDbtrPstlAdrCtrySubDvsn();
  
  String getDbtrPstlAdrCtry();
  
  String getDbtrAcctIdIBAN();
  
  String getDbtrAcctIdBBAN();
  
  String getDbtrAcctIdUPIC();
    
  boolean hasDbtr();
  
  void setOrgnlInstdAmtValue(BigDecimal amt);
  
  /**
   * From here to setOriginalCreditorOrDebtorName each setter takes a second String, path, naming
   * the element to write, so one method serves either party in its name depending on the path
   * passed; an unrecognised or null path is handled however the implementation decides.
   */
  void setOrgnlCdtrOrDbtrAgtFinInstnIdCmbndIdBic(String value, String path);
  
  void setOrgnlCdtrOrDbtrAgtAcctPrtryAcctId(String value, String path);
  
  void setOrgnlCdtrOrDbtrAcctIdPrtryAcctId(String value, String path);
  
  void setOrgnlCdtrOrDbtrAgtFinInstnIdCmbndIdClrSysMmbldId(String value, String path);
  
  void setOrgnlCdtrOrDbtrAgtFinInstnCmbndIdNm(String value, String path);
  
  void setOrgnlCdtrOrDbtrAgtCmbndIdPstlAdrCtry(String value, String path);
  
  void setOrgnlCdtrOrDbtrAgtCmbndIdPstlAdrLine(String value, String path);
  
  void setOrgnlCdtrOrDbtrOrgIdBic(String value, String path);
  
  void setOrgnlCdtrOrDbtrOrgIdDuns(String value, String path);
  
  void setOrgnlCdtrOrDbtrOrgIdUSCHU(String value, String path);

  void setOrgnlCdtrOrDbtrPrvtIdPssptNb(String value, String path);
  
  void setOrgnlCdtrOrDbtrPrvtIdTaxIdNb(String value, String path);
  
  void setOrgnlCdtrOrDbtrPrvtIdDrvrsLicNb(String value, String path);
  
  void setOrgnlCdtrOrDbtrPrvtIdAlnRegnNb(String value, String path);
  
  void setOrgnlCdtrOrDbtrPrvtIdMplyrIdNb(String value, String path);
  
  void setOrgnlCdtrOrDbtrPrvtIdOthrId(String value, String path);
  
  void setOrgnlCdtrOrDbtrPrtryIdId(String value, String path);
  
  void setOrgnlCdtrOrDbtrPstlAdrCtry(String value, String path);
  
  void setOrgnlCdtrOrDbtrPstlAdrLine(String value, String path);
  
  void setOriginalCreditorOrDebtorName(String value, String path);
  
  /**
   * The int index picks which occurrence of a repeated element receives the value; the interface
   * does not say whether counting starts at 0 or 1 or what happens past the current number of
   * occurrences. setChargesPtyClrSysMmbId takes an index in the same way.
   */
  void setOrgnlRmtInfUstrd(String value, int index);
  
  BigDecimal getOrgnlCtrlSum();
  
  void setOrgnlCtrlSum(BigDecimal orgnlCtrlSum);

  void setStatusOriginatorIdDUNS(String id);

  void setStatusOriginatorName(String originatorName);

  void setStatusOriginatorAddressLine(String[] addressLines);

  void setStatusOriginatorCountry(String country);

  void setStatusOriginatorOrgIdBIC(String value);

  void setStatusOriginatorOrgIdUSCHU(String value);

  void setStatusOriginatorOrgIdOthrId(String value);

  void setStatusOriginatorPrvtIdPsptNb(String value);
  
  void setStatusOriginatorPrvtIdTaxIdNb(String value);
  
  void setStatusOriginatorPrvtIdDrvrsLicNb(String value);
  
  void setStatusOriginatorPrvtIdAlnRegnNb(String value);
  
  void setStatusOriginatorPrvtIdOthrId(String value);

  void setOriginalTxRefPrtryAcct(String value);
  
  String getDbtrIdPrvtIdMplyrIdNb();
  
  String getCdtrIdPrvtIdMplyrIdNb();
  
  void setOrgnlIntrBnkSttlmAmt(BigDecimal orgnlintrbnksttlmamt);
  
  void setOrgnlIntrBnkSttlmAmtCcy(String orgnlintrbnksttlmamtccy);
  
  void setInstructedId(String instructedId);
  
  void setDbtrIdPrvtIdMplyrIdNb(String dbtridMplyrIdNb);
  
  void setDbtrPrtryIdId(String dbtridPrtryIdid);
  
  void setStatusOriginatorPrvtIdMplyrIdNb(String statusoriginatorprvtidmplyridnb);
  
  void setStatusOriginatorOrgIdPrtryIdId(String statusoriginatorOrgIdPrtryIdId);

  void setStatusOriginatorPrvtIdOthrIdIdType(String statusoriginatorprvtidothridtype);
  
  String getGrpHdrInstgAgtClrSysMemId();
  
  String getGrpHdrInstgAgtClrSysMemNm();
  
  String getGrpHdrInstdAgtClrSysMemId();
  
  String getGrpHdrInstdAgtClrSysMemNm();
  
  void setGrpHdrInstgAgtClrSysMemId(String grpHdrInstgAgtClrSysMemId);
  
  void setGrpHdrInstgAgtClrSysMemNm(String grpHdrInstgAgtClrSysMemNm);
  
  void setGrpHdrInstdAgtClrSysMemId(String grpHdrInstdAgtClrSysMemId);
  
  void setGrpHdrInstdAgtClrSysMemNm(String grpHdrInstdAgtClrSysMemNm);
  
  void setDbtrMplyrIdNb(String dbtrMplyrIdNb);
  
  void setCdtrMplyrIdNb(String cdtrMplyrIdNb);
  
  void setChargesPtyClrSysMmbId(String chrgsPtyClrSysMmbId, int index); 
  
  /**
   * A List of Maps, so repeated entries each get their own String-to-String Map instead of being
   * folded into one map where equal keys would overwrite each other.
   */
  List<Map<String, String>> getInstrForCdtrAgtMap(); 
  
  void setBatchBooking(boolean batchBooking);
  
  String getCdtrPstlAdrCtry();

  String getCdtrPstlAdrTwnNm();

  String getCdtrPstlAdrPstCd();
  
  String getCdtrPstlAdrBldgNb();

  String getCdtrPstlAdrStrtNm();
  
  void setStatusReasonInformation(String statusReasonInformation);

  String getSettlementMethod();

  String getSettlementAccountIBAN();

  String getSettlementAccountBBAN();

  String getSettlementAccountUPIC();

  String getSettlementAccountPrtryAcctId();
  
  String getInstructingReimbursementAgentCombinedIdBIC();
  
  String getInstructingReimbursementAgentClearingSystemMemberId();

  String getInstructingReimbursementAgentClearingSystemMemberPrtry();
  
  String getInstructingReimbursementAgentCombinedIdNm();
  
  List<String> getInstructingReimbursementAgentNameAndAddressPstlAdrAddressLine();

  String getInstructingReimbursementAgentNameAndAddressPstlAdrCountry();

  String getInstructingReimbursementAgentNameAndAddressPstlAdrPostCode();

  String getInstructingReimbursementAgentNameAndAddressPstlAdrTownName();
  
  String getInstructingReimbursementAgentNameAndAddressPstlAdrBuildingNumber();
  
  String getInstructingReimbursementAgentNameAndAddressPstlAdrStreetName();
  
  String getInstructingReimbursementAgentPrtryId();
  
  String getInstructingReimbursementAgentPrtryIssr();
  
  String getInstructingReimbursementAgentCmbndIdPrtryId();
  
  String getCategoryPurposeCode();
  
  List<String> getRegulatoryReportingDetailsInformation();
  
  Calendar getSettlementTimeIndicationDbtDtTm();
  
  Calendar getSettlementTimeIndicationCdtDtTm();
  
  Calendar getSettlementTimeRequestCLSTm();
  
  /**
   * Returns a raw List of raw Map, so keys and values are typed as Object; a caller that needs
   * Strings casts each one, and assigning the result to a parameterized type draws an unchecked
   * warning.
   */
  List<Map> getChargesInformationMap();

  String getServiceLevelCodeFromCdtTrfTxInf();
  
  String getCategoryPurposeCodeFromCdtTrfTxInf();
  
  void setCategoryPurposeCodeFromCdtTrfTxInf(String categoryPurposeCode);
  
  /**
   * The setter name ends in CLSTime while the matching getter, getSettlementTimeRequestCLSTm, ends
   * in CLSTm, so a search by one spelling misses the other.
   */
  void setSettlementTimeRequestCLSTime(Calendar settlementtimerequestclstm);
  
  String getDbtrAcctIdPrtryAcctId();
  
  String getDbtrAcctNm();
  
  void setDbtrAcctIdIBAN(String dbtracctidiban);
  
  void setDbtrCstmrNb(String dbtrcstmrNb);
  
  void setDbtrIdntyCardNb(String dbtrCardNb);
  
  void setDbtrSclSctyNb(String dbtrsclsctynb);
  
  void setRtrdIntrBkSttlmAmt(BigDecimal rtrdintrbksttlmamt);
  
  void setRtrdIntrBkSttlmAmtCcy(String rtrdintrbksttlmamtccy);
  
  void setTransactionStatusReasonProprietary(String transactionstatusreasonprtry);
  
  void setTransactionStatusOriginatorOrgIdBIC(String orgidbic);
  
  void setTransactionStatusOriginatorOrgIdOthrId(String orgidothrid);
  
  void setTransactionStatusInstructingAgentBIC(String instructingagentbic);
  
  void setTransactionStatusInstructedAgentBIC(String instructedagentbic);
  
  void setTransactionStatusInstructingAgentClrSysMmbId(String instructingagentclrsysmmid);
  
  void setTransactionStatusInstructedAgentClrSysMmbId(String instructedagentclrsysmmid);

  String getCreditorAgentFinInstnIdBIC();
  
  String getDebtorAgentFinInstnIdBIC();
  
  void setOriginalTxRefInterbankSettlementAmount(BigDecimal interbankSettlementamount);
  
  void setOriginalTxRefInterbankSettlementCcy(String interbankSettlementccy);
  
  void setOriginalTxRefInterbankSettlementDate(Calendar interbankSettlementDt);
  
  void setInstdRmbrsmtAgt(String instrdRmbrsmtAgt);
  
  void setInstdRmbrsmtAgtAcct(String instrdRmbrsmtAgtAcct);
  
  void setInstdRmbrsmtAgtAcctIdPrtryId(String instrdRmbrsmtAgtAcctIdPrtryId);
  
  void setServiceLevelPrtry(String servicelevel);
  
  void setServiceLevelCode(String servicelevelcd);
  
  void setPurposeProprietary(String purpose);

  void setSettlementTimeIndicationDbtDtTm(Calendar settlementtIindicationDbtDtTm);
  
  void setSettlementTimeIndicationCdtDtTm(Calendar settlementIndicationCdtDtTm);
  
  void setRegulatoryReportingDetailsInformation(String regulatoryReportingDetailsInformation);

  void setTxPreviousInstructingAgent(String TxPreviousInstructingAgent);
  
  void setThirdReimbursementAgentAccount(String thirdReimbursementAgentAccount);
  
  void setThirdReimbursementAgentBIC(String thirdReimbursementAgentBIC);
  
  void setSttlmtInfSttlmtMtd(String sttlmtInfSttlmtMtd);
  
  void setDbtrAgtFinInstnIdBic(String dbtrAgtFinInstnIdBic);
  
  void setCdtrAgtFinInstnIdBic(String cdtrAgtFinInstnIdBic);
  
  void setCdtrAgtBrnchId(String cdtrAgtBrnchId);
  
  /**
   * Takes the branch id and name in one call, id first, whereas setCdtrAgtBrnchId above writes the
   * id alone.
   */
  void setCdtrAgtBrnchIdIdNm(String id, String name);
  
  void setInstructingReimbursementAgentAccount(String id);

  void setInstructingReimbursementAgentAccountIdProprietaryId(String id);
  
  boolean hasInstructingReimbursementAgent();
  
  boolean hasInstructingReimbursementAgentAccount();
  
  String getInstructingReimbursementAgentAccountIdIBAN();
  
  String getInstructingReimbursementAgentAccountIdBBAN();
  
  String getInstructingReimbursementAgentAccountIdUPIC();

  String getInstructingReimbursementAgentAccountIdPrtryAcctId();
  
  boolean hasInstructedReimbursementAgent();
  
  boolean hasInstructedReimbursementAgentAccount();
  
  String getInstructedReimbursementAgentAccountIdIBAN();
  
  String getInstructedReimbursementAgentAccountIdBBAN();
  
  String getInstructedReimbursementAgentAccountIdUPIC();

  String getInstructedReimbursementAgentAccountIdPrtryAcctId();
  
  String getInstructedReimbursementAgentCombinedIdBIC();

  String getInstructedReimbursementAgentClearingSystemMemberId();

  String getInstructedReimbursementAgentClearingSystemMemberPrtry();

  String getInstructedReimbursementAgentCombinedIdNm();

  List<String> getInstructedReimbursementAgentNameAndAddressPstlAdrAddressLine();

  String getInstructedReimbursementAgentNameAndAddressPstlAdrCountry();

  String getInstructedReimbursementAgentNameAndAddressPstlAdrPostCode();

  String getInstructedReimbursementAgentNameAndAddressPstlAdrTownName();
  
  String getInstructedReimbursementAgentNameAndAddressPstlAdrBuildingNumber();
  
  String getInstructedReimbursementAgentNameAndAddressPstlAdrStreetName();
  
  String getInstructedReimbursementAgentPrtryId();
  
  String getInstructedReimbursementAgentCmbndIdPrtryId();

  String getDbtrAgtCmbndIdClrsysMmbPrtry();
  
  String getDbtrAgtCmbndIdPrtryId();
  
  String getDbtrAgtFinInstnIdCmbndIdPstlAdrPostCode();

  String getDbtrAgtFinInstnIdCmbndIdPstlAdrTownName();

  String getDbtrAgtFinInstnIdCmbndIdPstlAdrBuildingNumber();

  String getDbtrAgtFinInstnIdCmbndIdPstlAdrStreetName();

  String getDbtrAgtAcctIdIBAN();

  String getDbtrAgtAcctIdBBAN();

  String getDbtrAgtAcctIdUPIC();
  
  List<String> getThirdReimbursementAgentPstlAdrAddressLine();
  
  String getThirdReimbursementAgentClearingSystemMemberId();
  
  String getThirdReimbursementAgentClearingSystemMemberPrtry();
  
  String getThirdReimbursementAgentCombinedIdNm();
  
  String getThirdReimbursementAgentCmbndIdPrtryId();
  
  String getThirdReimbursementAgentPstlAdrCountry();

  String getThirdReimbursementAgentPstlAdrTownName();

  String getThirdReimbursementAgentPstlAdrPostCode();
    
  String getThirdReimbursementAgentPstlAdrBuildingNumber();

  String getThirdReimbursementAgentPstlAdrStreetName();
  
  String getThirdReimbursementAgentBIC();
  
  /*
   * Whether any third reimbursement agent field is non-blank, i.e. whether
   * the element needs to be populated.
   */
  boolean hasThirdReimbursementAgent();
  
  /**
   * Reports presence of the account block separately from hasThirdReimbursementAgent, so an agent
   * can be tested for independently of its account.
   */
  boolean hasThirdReimbursementAgentAccount();
  
  String getThirdReimbursementAgentAccountIdPrtryAcctId();

  String getThirdReimbursementAgentAccountIdIBAN();

  String getThirdReimbursementAgentAccountIdBBAN();

  String getThirdReimbursementAgentAccountIdUPIC();
  
  String getOrgnlDbtrAcctPrtryAcctId();
  
  void setOrgnlDbtrAcctPrtryAcctId(String orgnlDbtrAcctPrtryAcctId);
  
  String getOrgnlDbtrAgtFinInstnIdBIC();
  
  String getOrgnlDbtrAgtFinInstnIdCmbdIdClrSysMmbId();
  
  void setOrgnlDbtrAgtFinInstnIdBIC(String orgnlDbtrAgtFinInstnIdBIC);

  BigDecimal getRtrdInstdAmt();
  
  BigDecimal getReversedInterBankSettlementAmount();
  
  BigDecimal getReversedInstructedAmount();
  
  BigDecimal getOrgnlInterBankSttlmAmount();
  
  BigDecimal getRtrdIntrBkSttlmAmt();
    
  BigDecimal getChrgsAmt();
  
  /**
   * For each reimbursement agent, plain and combined-id forms of BIC, clearing-system id and
   * proprietary code are separate setters, so a caller writing both forms makes both calls.
   */
  void setInstgRmbrsmntAgtFinInstnIdCmbndIdBIC(String instgRmbrsmntAgtFinInstnIdCmbndIdBIC);
  
  void setInstgRmbrsmntAgtFinInstnIdBIC(String instgRmbrsmntAgtFinInstnIdBIC);
  
  void setInstgRmbrsmntAgtFinInstnIdClrSysMmbIdId(String instgRmbrsmntAgtFinInstnIdClrSysMmbIdId);
  
  void setInstgRmbrsmntAgtFinInstnIdCmbndIdClrSysMmbIdId(String instgRmbrsmntAgtFinInstnIdCmbndIdClrSysMmbIdId);
  
  void setInstgRmbrsmntAgtFinInstnIdClrSysMmbIdPrtry(String instgRmbrsmntAgtFinInstnIdClrSysMmbIdPrtry);
  
  void setInstgRmbrsmntAgtFinInstnIdCmbndIdClrSysMmbIdPrtry(String instgRmbrsmntAgtFinInstnIdCmbndIdClrSysMmbIdPrtry);
  
  void setInstgRmbrsmntAgtFinInstnIdCmbndIdPstlAdrAdrLine(List<String> instgRmbrsmntAgtFinInstnIdCmbndIdPstlAdrAdrLine);
  
  void setInstgRmbrsmntAgtFinInstnIdCmbndIdPstlAdrCtry(String instgRmbrsmntAgtFinInstnIdCmbndIdPstlAdrCtry);
  
  void setInstgRmbrsmntAgtFinInstnIdCmbndIdPstlAdrTwnNm(String instgRmbrsmntAgtFinInstnIdCmbndIdPstlAdrTwnNm);
  
  void setInstgRmbrsmntAgtFinInstnIdCmbndIdPstlAdrPstCd(String instgRmbrsmntAgtFinInstnIdCmbndIdPstlAdrPstCd);
  
  void setInstgRmbrsmntAgtFinInstnIdCmbndIdNm(String instgRmbrsmntAgtFinInstnIdCmbndIdNm);

  void setInstdRmbrsmntAgtFinInstnIdCmbndIdNm(String instdRmbrsmntAgtFinInstnIdCmbndIdNm);
  
  void setInstdRmbrsmntAgtFinInstnIdCmbndIdBIC(String instdRmbrsmntAgtFinInstnIdBIC);
  
  void setInstdRmbrsmntAgtFinInstnIdBIC(String instdRmbrsmntAgtFinInstnIdBIC);
  
  void setInstdRmbrsmntAgtFinInstnIdClrSysMmbIdId(String instdRmbrsmntAgtFinInstnIdClrSysMmbIdId);
    
  void setInstdRmbrsmntAgtFinInstnIdCmbndIdClrSysMmbIdId(String instdRmbrsmntAgtFinInstnIdCmbndIdClrSysMmbIdId);
  
  void setInstdRmbrsmntAgtFinInstnIdClrSysMmbIdPrtry(String instdRmbrsmntAgtFinInstnIdClrSysMmbIdPrtry);
  
  void setInstdRmbrsmntAgtFinInstnIdCmbndIdClrSysMmbIdPrtry(String instdRmbrsmntAgtFinInstnIdCmbndIdClrSysMmbIdPrtry);
  
  void setInstdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrAdrLine(List<String> instdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrAdrLine);
  
  void setInstdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrCtry(String string);
  
  void setInstdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrTwnNm(String instdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrTwnNm);
  
  void setInstdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrPstCd(String instdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrPstCd);

  void setIntrmyAgt1FinInstnIdBIC(String intrmyAgt1FinInstnIdBIC);
  
  void setIntrmyAgt1FinInstnIdCmbndIdBIC(String intrmyAgt1FinInstnIdCmbndIdBIC);
  
  void setIntrmyAgt1FinInstnIdClrSysMmbIdId(String intrmyAgt1FinInstnIdClrSysMmbIdId);
  
  void setIntrmyAgt1FinInstnIdClrSysMmbIdPrtry(String intrmyAgt1FinInstnIdClrSysMmbIdPrtry);
  
  void setIntrmyAgt1FinInstnIdCmbndIdClrSysMmbIdPrtry(String intrmyAgt1FinInstnIdCmbndIdClrSysMmbIdPrtry);
  
  void setIntrmyAgt1FinInstnIdCmbndIdPstlAdrTwnNm(String intrmyAgt1FinInstnIdCmbndIdPstlAdrTwnNm);
  
  void setIntrmyAgt1FinInstnIdCmbndIdPstlAdrPstCd(String intrmyAgt1FinInstnIdCmbndIdPstlAdrPstCd);
  
  void setCdtrAgtFinInstnIdClrSysMmbIdId(String cdtrAgtFinInstnIdClrSysMmbIdId);
  
  void setCdtrAgtFinInstnIdClrSysMmbIdPrtry(String cdtrAgtFinInstnIdClrSysMmbIdPrtry);
  
  void setCdtrAgtFinInstnIdCmbndIdClrSysMmbIdId(String cdtrAgtFinInstnIdCmbndIdClrSysMmbIdId);
  
  void setCdtrAgtFinInstnIdCmbndIdPstlAdrTwnNm(String cdtrAgtFinInstnIdCmbndIdPstlAdrTwnNm);

  void setCdtrAgtFinInstnIdCmbndIdPstlAdrPstCd(String cdtrAgtFinInstnIdCmbndIdPstlAdrPstCd);
  
  void setDbtrPstlAdrAdrLines(List<String> dbtrPstlAdrAdrLines);
  
  void setDbtrPstlAdrTwnNm(String dbtrPstlAdrTwnNm);
  
  void setDbtrPstlAdrPstCd(String dbtrPstlAdrPstCd);
 
  void setCdtrPstlAdrAdrLines(List<String> cdtrPstlAdrAdrLines);

  void setCdtrPstlAdrTwnNm(String cdtrPstlAdrTwnNm);

  void setCdtrPstlAdrPstCd(String cdtrPstlAdrPstCd);
  
  void setOrgnlPmtInfId(String orgnlPmtInfId);
  
  String getOrgnlPmtInfId();
  
  String getStsRsnPrtry();
  
  String getStsOrgtrIdOrgIdBIC();
  
  /**
   * DbtrAgt BIC has several independent setters: setGrpHdrDbtrAgtBIC, setDbtrAgtFinInstnIdBic,
   * setDbtrAgtCmbndIdBIC and setDbtrAgtFinInstnIdCmbndIdBic; setGrpHdrCdtrAgtBIC has matching
   * CdtrAgt relatives.
   */
  void setGrpHdrDbtrAgtBIC(String grphdrdbtragtbic);
  
  void setGrpHdrCdtrAgtBIC(String grphdrcdtragtbic);
  
  void setDbtrOrgIdIBEI(String dbtrOrgIdIBEI);
  
  void setDbtrIssr(String dbtrIssr);
  
  void setDbtrDateAndPlaceOfBirthBirthDt(Calendar dbtrSPlcOfBirthBirthDt);
  
  void setDbtrDateAndPlaceOfBirthCityOfBirth(String dbtrSPlcOfBirthCityOfBirth);
  
  void setDbtrDateAndPlaceOfBirthCtryOfBirth(String dbtrSPlcOfBirthCtryOfBirth);
  
  /**
   * The third reimbursement agent setters switch name prefix between ThirdReimbursementAgent and
   * ThrdRmbrsmntAgt, so searching for one element needs both spellings.
   */
  void setThirdReimbursementAgentAccountIdPrtryAcctId(String thrdRmbrsmntAgtAcctIdPrtryAcctId);
  
  void setThirdReimbursementAgentAccountIdIBAN(String thrdRmbrsmntAgtAcctIdIBAN);
  
  void setThirdReimbursementAgentFinInstnIdCmbndIdBIC(String thrdRmbrsmntAgtFinInstnIdCmbndIdBIC);
  
  void setThirdReimbursementAgentFinInstnIdBIC(String thrdRmbrsmntAgtFinInstnIdBIC);
  
  void setThirdReimbursementAgentFinInstnIdClrSysMmbIdId(String thrdRmbrsmntAgtFinInstnIdCmbndClrSysMmbIdId);
 
  void setThirdReimbursementAgentCmbndIdClrsysMmbId(String thrdRmbrsmntAgtCmbndIdClrSysMmbId);
  
  void setThirdReimbursementAgentFinInstnIdClrSysMmbIdPrtry(String thrdRmbrsmntAgtFinInstnIdClrSysMmbIdPrtry);
  
  void setThirdReimbursementAgentFinInstnIdCmbndIdClrSysMmbIdPrtry(String thrdRmbrsmntAgtFinInstnIdCmbndIdClrSysMmbIdPrtry);
  
  void setThirdReimbursementAgentFinInstnIdCmbndIdName(String thrdRmbrsmntAgtFinInstnIdCmbis);
 
  void setThrdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrAdrLine(List<String> thrdRmbrsmntAgtFinInstnIdCmbis);
  
  void setThrdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrCtry(String thrdRmbrsmntAgtFinInstnIdCmbis);
  
  void setThrdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrTwnNm(String thrdRmbrsmntAgtFinInstnIdCmbis);
  
  void setThrdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrPstCd(String thrdRmbrsmntAgtFinInstnIdCmbis);
  
  void setDbtrAgtAcctIdIBAN(String dbtrAgtAcctIdIBAN);
  
  void setDbtrAgtCmbndIdPstlTwnNm(String dbtrAgtCmbndIdPstlTwnNm);
  
  void setDbtrAgtPstlAdrPstCd(String dbtrAgtPstlAdrPstCd);
  
  void setDbtrAgtCmbndIdClrSysMmIdPrtry(String dbtrAgtCmbndIdClrSysMmIdPrtry);
  
  String getPurposeProprietaryCode();
  
  void setDbtrIdOrgIdOthrId(String dbtrIdOrgIdOthrId);
  
  void setCdtrIdOrgIdOthrId(String cdtrIdOrgIdOthrId);
  
  void setCdtrAgtFinInstIdClrSysMmbIdId(String cdtrAgtFinInstIdClrSysMmbIdId);
  
  void setRgltryRptgRgltryDtlsCd(String rgltryRptgRgltryDtlsCd);
  
  void setPmtIdInstrId(String pmtidinstrid);
  
  void setPmtIdTxId(String pmtidtxid);

  void setDbtrAgtFinInstnIdClrSysMmbIdId(String dbtragtfininstnidclrsysmmbidid);
  
  void setControlSum(BigDecimal controlSum);
  
  String getDbtrOrgIdOthrId();

  String getCdtrOrgIdOthrId();

  /**
   * Returns a count as an int, while getRegulatoryReportingDetailsInformation returns the details
   * as a List and setRegulatoryReportingDetailsInformation writes one String per call.
   */
  int getRegulatoryReportingDetailsSize();

  String getPmtTpInfCdOrPrtryPrtry();
  
  void setCdOrPrtry(String cdOrPrtry);
  
  void setLocalInstrumentPrtry(String localInstrumentPrtry);
  
  void setSettlementAccountIdIBAN(String iban);
  
  void setSettlementAccountIdPrtryId(String prtryId);
  
  boolean hasChargesInformation();
  
  String getEndToEndId();
  
  String getCategoryPurposePrtry();
  
  String getInterbankSettlementCurrency();
  
  String getCreditorReferenceInformationReference();
  
  int getCreditTransferTransactionNumberOfInstances();
  
  void setAddtlRmtInfo(final String addtlRmtInfo);
  
  String getAddtlRmtInfo();
  
  void setGroupHeaderCreationDateTime(final Calendar creationDateTime);
  
  void setNotificationCreationDateTime(final Calendar creationDateTime);

  void setNotificationId(final String id);
  
  void setNotificationReportingSourceCode(final String code);
  
  void setNotificationAccount(final String account);
  
  /**
   * Takes the amount, its currency and a userapi Message in one call, unlike the neighbouring
   * notification setters that take a single value; getNotificationEntryAmount reads back only the
   * BigDecimal.
   */
  void setNotificationEntryAmount(final BigDecimal amount, final String ccy, final Message msg);
  
  void setNotificationEntryCreditDebitIndicator(final String creDebIndicator);
  
  void setNotificationEntryAdditionalEntryInformation(final String additionalEntryInfo);
  
  void setNotificationEntryStatus(final String status);
  
  void setNotificationEntryValueDate(final Calendar valueDt);
  
  void setNotificationEntryBankTransactionCodeDomainCode(final String domainCode);
  
  void setNotificationEntryBankTransactionCodeFamilyCode(final String familyCode);
  
  void setNotificationEntryBankTransactionCodeFamilySubFamilyCode(final String subFamilyCode);
  
  /**
   * Overloads setTransactionStatus(String[]) above, so a bare null argument does not compile and
   * needs a cast to choose between them.
   */
  void setTransactionStatus(final String transactionStatus);
  
  void setInstdAgtFinInstnIdClrSysMmbIdMmbId(final String instdAgtFinInstnIdClrSysMmbIdMmbId);
  
  void setInstgAgtFinInstnIdClrSysMmbIdMmbId(final String instgAgtFinInstnIdClrSysMmbIdMmbId);
  
  String getInstdAgtFinInstnIdClrSysMmbIdMmbId();

  void setOrgnlTxRefPmtTpInfInstrPrty(final String originalTransactionReferencePaymentTypeInformationInstructionPriority);
  
  void setOrgnlTxRefPmtTpInfLclInstrmPrtry(final String originalTransactionReferencePaymentTypeInformationLocalInstrumentPrtry);
  
  void setTxInfPmtTpInfSvcLvl(final String transactionInformationPaymentTypeInformationServiceLevel);
  
  void setOrgnlTxRefSettlementMethod(final String originalTransactionReferenceSettlementMethod);
  
  void setOrgnlTxRefSettlementAccount(final String originalTransactionReferenceSettlementAccount);

  String getCdtInstgAgtFinInstnIdClrSysMmbId();
  
  void setOrgnlTxRefSettlementAccountPrtry(final String originalTransactionReferenceSettlementAccountPrtry);
  
  String getNotificationId();
  
  Calendar getNotificationEntryValueDate();

  BigDecimal getNotificationEntryAmount();

  /**
   * getGrpHdrMsgId and getMessageId are declared independently; the interface does not state that
   * they return the same value.
   */
  String getGrpHdrMsgId();
  
  String getNotificationEntryBankTransactionCodeFamilyCode();
  
  String getNotificationEntryCreditDebitIndicator();

  String getTransactionStatus();
  
  String getStsReqId();
	
}
