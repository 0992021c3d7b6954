package com.oblatro.meridian.runtime.message.pacs.adapter;

import com.oblatro.meridian.devtools.Text;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.AccountIdentification3Choice;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.BranchAndFinancialInstitutionIdentification3;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.CashAccount7;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.ChargesInformation1;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.ClearingSystemMemberIdentification3Choice;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.CreditTransferTransactionInformation2;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.FinancialInstitutionIdentification3;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.FinancialInstitutionIdentification5Choice;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.GroupHeader2;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.Instruction3Code;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.InstructionForCreditorAgent1;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.Party2Choice;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.PartyIdentification8;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.PaymentIdentification2;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.PersonIdentification3;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.PostalAddress1;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.SettlementInformation1;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.SettlementMethod1Code;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.SimpleIdentificationInformation2;

/**
 * Adapter over the first credit transfer transaction and the group header of a pacs document.
 * Getters walk the element chain and return EMPTY_STRING (or an empty list) as soon as a link is
 * absent; setters create each missing link with addNew* so the chain exists before the leaf is
 * written.
 */
public class MPMPaymentPacsDocumentAdapter
    extends AbstractPacsDocumentAdapter {

  /**
   * Returns the first private identification of the debtor in the first transaction, or null when
   * the transaction array, debtor, its id or the private id array is absent or empty.
   */
  private PersonIdentification3 getDbtrPrvtId() {

    CreditTransferTransactionInformation2[] txInfArray =
        getCreditTransferTransactionInformation();

    if ((null == txInfArray) || txInfArray.length == 0) {
      return null;
    }

    Party2Choice dbtrId = null;
    PartyIdentification8 dbtr = txInfArray[0].getDbtr();
    if (null == dbtr) {
      return null;
    }
    dbtrId = dbtr.getId();
    if (null == dbtrId) {
      return null;
    }
    PersonIdentification3[] prvtIdArray = dbtrId.getPrvtIdArray();
    if ((null == prvtIdArray) || prvtIdArray.length == 0) {
      return null;
    }

    return prvtIdArray[0];

  }

  @Override
  public boolean hasDbtr() {

    CreditTransferTransactionInformation2[] txInfArray =
        getCreditTransferTransactionInformation();

    if ((null == txInfArray) || txInfArray.length == 0) {
      return false;
    }

    PartyIdentification8 dbtr = txInfArray[0].getDbtr();
    return null != dbtr;

  }

  @Override
  public void setInstructedId(final String instructedId) {

    CreditTransferTransactionInformation2[] txInfArray =
        getCreditTransferTransactionInformation(true);
    PaymentIdentification2 pmtId = null;
    pmtId = txInfArray[0].getPmtId();
    if (null == pmtId) {
      pmtId = txInfArray[0].addNewPmtId();
    }
    pmtId.setInstrId(instructedId);

  }

  @Override
  public String getCdtrIdPrvtIdMplyrId() {

    PersonIdentification3 prvtId = getCdtrPrvtId();
    if (null == prvtId) {
      return EMPTY_STRING;
    }
    // The employer number is returned unmapped, so it may be null even though a missing private id
    // yields EMPTY_STRING.
    return prvtId.getMplyrIdNb();
  }

  @Override
  public String getDbtrIdPrvtIdMplyrId() {

    PersonIdentification3 prvtId = getDbtrPrvtId();
    if (null == prvtId) {
      return EMPTY_STRING;
    }
    return prvtId.getMplyrIdNb();
  }

  @Override
  public String getCdtrAcctIdPrtryAcctId() {

    CreditTransferTransactionInformation2[] txInfArray =
        getCreditTransferTransactionInformation();

    if ((null == txInfArray) || txInfArray.length == 0) {
      return EMPTY_STRING;
    }

    CashAccount7 cdtrAcct = null;
    cdtrAcct = txInfArray[0].getCdtrAcct();
    if (null == cdtrAcct) {
      return EMPTY_STRING;
    }
    AccountIdentification3Choice cdtrAcctId = null;
    cdtrAcctId = cdtrAcct.getId();
    if (null == cdtrAcctId) {
      return EMPTY_STRING;
    }
    SimpleIdentificationInformation2 prtryAcct = null;
    prtryAcct = cdtrAcctId.getPrtryAcct();
    if (null == prtryAcct) {
      return EMPTY_STRING;
    }

    return prtryAcct.getId();

  }

  @Override
  public String getDbtrAcctIdPrtryAcctId() {

    CreditTransferTransactionInformation2[] txInfArray =
        getCreditTransferTransactionInformation();

    if ((null == txInfArray) || txInfArray.length == 0) {
      return EMPTY_STRING;
    }

    CashAccount7 dbtrAcct = null;
    dbtrAcct = txInfArray[0].getDbtrAcct();
    if (null == dbtrAcct) {
      return EMPTY_STRING;
    }
    AccountIdentification3Choice dbtrAcctId = null;
    dbtrAcctId = dbtrAcct.getId();
    if (null == dbtrAcctId) {
      return EMPTY_STRING;
    }
    SimpleIdentificationInformation2 prtryAcct = null;
    prtryAcct = dbtrAcctId.getPrtryAcct();
    if (null == prtryAcct) {
      return EMPTY_STRING;
    }

    return prtryAcct.getId();

  }

  @Override
  public String getGrpHdrInstgAgtClrSysMemId() {

    GroupHeader2 groupHeader = getGroupHeader();
    if (null == groupHeader) {
      return EMPTY_STRING;
    }

    BranchAndFinancialInstitutionIdentification3 instructingAgent =
        groupHeader.getInstgAgt();
    if (null == instructingAgent) {
      return EMPTY_STRING;
    }

    FinancialInstitutionIdentification5Choice finInstnId =
        instructingAgent.getFinInstnId();
    if (null == finInstnId) {
      return EMPTY_STRING;
    }

    FinancialInstitutionIdentification3 cmbndId =
        finInstnId.getCmbndId();
    if (null == cmbndId) {
      return EMPTY_STRING;
    }

    ClearingSystemMemberIdentification3Choice clrSysMmbId =
        cmbndId.getClrSysMmbId();
    if (null == clrSysMmbId) {
      return EMPTY_STRING;
    }

    // A present member-id block without an id still maps to EMPTY_STRING, so this getter never
    // returns null.
    return (null == clrSysMmbId.getId()) ? EMPTY_STRING
        : clrSysMmbId.getId();

  }

  @Override
  public String getGrpHdrInstgAgtClrSysMemNm() {
    GroupHeader2 groupHeader = getGroupHeader();
    if (null == groupHeader) {
      return EMPTY_STRING;
    }

    BranchAndFinancialInstitutionIdentification3 instructingAgent =
        groupHeader.getInstgAgt();
    if (null == instructingAgent) {
      // Unlike the other agent getters, a missing instructing agent, financial institution id or
      // combined id yields null here rather than EMPTY_STRING, while a missing group header or
      // name still yields EMPTY_STRING. Callers must handle both.
      return null;
    }

    FinancialInstitutionIdentification5Choice finInstnId =
        instructingAgent.getFinInstnId();
    if (null == finInstnId) {
      return null;
    }

    FinancialInstitutionIdentification3 cmbndId =
        finInstnId.getCmbndId();
    if (null == cmbndId) {
      return null;
    }
    return (null == cmbndId.getNm()) ? EMPTY_STRING
        : cmbndId.getNm();

  }

  @Override
  public String getGrpHdrInstdAgtClrSysMemId() {
    GroupHeader2 groupHeader = getGroupHeader();
    if (null == groupHeader) {
      return EMPTY_STRING;
    }

    BranchAndFinancialInstitutionIdentification3 instructedAgent =
        groupHeader.getInstdAgt();
    if (null == instructedAgent) {
      return EMPTY_STRING;
    }

    FinancialInstitutionIdentification5Choice finInstnId =
        instructedAgent.getFinInstnId();
    if (null == finInstnId) {
      return EMPTY_STRING;
    }

    FinancialInstitutionIdentification3 cmbndId =
        finInstnId.getCmbndId();
    if (null == cmbndId) {
      return EMPTY_STRING;
    }

    ClearingSystemMemberIdentification3Choice clrSysMmbId =
        cmbndId.getClrSysMmbId();
    if (null == clrSysMmbId) {
      return EMPTY_STRING;
    }
    return (null == clrSysMmbId.getId()) ? EMPTY_STRING
        : clrSysMmbId.getId();

  }

  @Override
  public String getGrpHdrInstdAgtClrSysMemNm() {

    GroupHeader2 groupHeader = getGroupHeader();
    if (null == groupHeader) {
      return EMPTY_STRING;
    }

    BranchAndFinancialInstitutionIdentification3 instructedAgent =
        groupHeader.getInstdAgt();
    if (null == instructedAgent) {
      return EMPTY_STRING;
    }

    FinancialInstitutionIdentification5Choice finInstnId =
        instructedAgent.getFinInstnId();
    if (null == finInstnId) {
      return EMPTY_STRING;
    }

    FinancialInstitutionIdentification3 cmbndId =
        finInstnId.getCmbndId();
    if (null == cmbndId) {
      return EMPTY_STRING;
    }
    return (null == cmbndId.getNm()) ? EMPTY_STRING
        : cmbndId.getNm();

  }

  @Override
  public void setGrpHdrInstgAgtClrSysMemId(final String id) {

    // The group header is assumed to exist; it is dereferenced without a null check, so a document
    // without one throws here. The same holds for the other three header setters.
    GroupHeader2 groupHeader = getGroupHeader();
    BranchAndFinancialInstitutionIdentification3 instructingAgent =
        groupHeader.getInstgAgt();
    if (null == instructingAgent) {
      instructingAgent = groupHeader.addNewInstgAgt();
    }
    FinancialInstitutionIdentification5Choice finInstnId =
        instructingAgent.getFinInstnId();
    if (null == finInstnId) {
      finInstnId = instructingAgent.addNewFinInstnId();
    }
    FinancialInstitutionIdentification3 cmbndId =
        finInstnId.getCmbndId();
    if (null == cmbndId) {
      cmbndId = finInstnId.addNewCmbndId();
    }
    ClearingSystemMemberIdentification3Choice clrSysMmbId =
        cmbndId.getClrSysMmbId();
    if (null == clrSysMmbId) {
      clrSysMmbId = cmbndId.addNewClrSysMmbId();
    }
    clrSysMmbId.setId(id);

  }

  @Override
  public void setGrpHdrInstgAgtClrSysMemNm(final String name) {
    GroupHeader2 groupHeader = getGroupHeader();
    BranchAndFinancialInstitutionIdentification3 instructingAgent =
        groupHeader.getInstgAgt();
    if (null == instructingAgent) {
      instructingAgent = groupHeader.addNewInstgAgt();
    }
    FinancialInstitutionIdentification5Choice finInstnId =
        instructingAgent.getFinInstnId();
    if (null == finInstnId) {
      finInstnId = instructingAgent.addNewFinInstnId();
    }
    FinancialInstitutionIdentification3 cmbndId =
        finInstnId.getCmbndId();
    if (null == cmbndId) {
      cmbndId = finInstnId.addNewCmbndId();
    }
    cmbndId.setNm(name);
  }

  @Override
  public void setGrpHdrInstdAgtClrSysMemId(final String id) {

    GroupHeader2 groupHeader = getGroupHeader();
    BranchAndFinancialInstitutionIdentification3 instructedAgent =
        groupHeader.getInstdAgt();
    if (null == instructedAgent) {
      instructedAgent = groupHeader.addNewInstdAgt();
    }
    FinancialInstitutionIdentification5Choice finInstnId =
        instructedAgent.getFinInstnId();
    if (null == finInstnId) {
      finInstnId = instructedAgent.addNewFinInstnId();
    }
    FinancialInstitutionIdentification3 cmbndId =
        finInstnId.getCmbndId();
    if (null == cmbndId) {
      cmbndId = finInstnId.addNewCmbndId();
    }
    ClearingSystemMemberIdentification3Choice clrSysMmbId =
        cmbndId.getClrSysMmbId();
    if (null == clrSysMmbId) {
      clrSysMmbId = cmbndId.addNewClrSysMmbId();
    }
    clrSysMmbId.setId(id);

  }

  @Override
  public void setGrpHdrInstdAgtClrSysMemNm(final String name) {
    GroupHeader2 groupHeader = getGroupHeader();
    BranchAndFinancialInstitutionIdentification3 instructedAgent =
        groupHeader.getInstdAgt();
    if (null == instructedAgent) {
      instructedAgent = groupHeader.addNewInstdAgt();
    }
    FinancialInstitutionIdentification5Choice finInstnId =
        instructedAgent.getFinInstnId();
    if (null == finInstnId) {
      finInstnId = instructedAgent.addNewFinInstnId();
    }
    FinancialInstitutionIdentification3 cmbndId =
        finInstnId.getCmbndId();
    if (null == cmbndId) {
      cmbndId = finInstnId.addNewCmbndId();
    }
    cmbndId.setNm(name);
  }

  @Override
  public List<Map<String, String>> getInstrForCdtrAgtMap() {
    List<Map<String, String>> list = new ArrayList<>();

    CreditTransferTransactionInformation2[] txInfArray =
        getCreditTransferTransactionInformation();

    if ((null == txInfArray) || txInfArray.length == 0) {
      return list;
    }

    InstructionForCreditorAgent1[] agtArray =
        txInfArray[0].getInstrForCdtrAgtArray();

    if ((null == agtArray) || agtArray.length == 0) {
      return list;
    }

    for (int i = 0; i < agtArray.length; i++) {
      Map<String, String> map = new HashMap<>();
      Instruction3Code.Enum aggentEnum = agtArray[i].getCd();
      String inf = agtArray[i].getInstrInf();
      // A missing code is stored as the literal text "NULL" rather than a null value, so callers
      // can tell an absent code apart from an absent "INF" entry, which may hold null.
      map.put("CD", (null == aggentEnum) ? "NULL" : aggentEnum.toString());
      map.put("INF", inf);
      list.add(map);

    }

    return list;

  }

  @Override
  public void setChargesPtyClrSysMmbId(final String id, final int position) {

    CreditTransferTransactionInformation2[] txInfArray =
        getCreditTransferTransactionInformation(true);
    ChargesInformation1[] chargesInfoArray = null;
    ChargesInformation1 chargeInfoBlock = null;
    chargesInfoArray = txInfArray[0].getChrgsInfArray();
    if ((chargesInfoArray == null) || (chargesInfoArray.length < 1)) {
      chargeInfoBlock = txInfArray[0].addNewChrgsInf();
    } else {
      // The position index is used only when charges blocks already exist; it is not checked
      // against the array length, so a position past the end throws. When no block exists a new
      // one is added and position is ignored, so only the first call per document can write
      // through to a new block.
      chargeInfoBlock = chargesInfoArray[position];
    }

    BranchAndFinancialInstitutionIdentification3 chrgsPty = null;
    chrgsPty = chargeInfoBlock.getChrgsPty();
    if (null == chrgsPty) {
      chrgsPty = chargeInfoBlock.addNewChrgsPty();
    }

    FinancialInstitutionIdentification5Choice finInstnIdBlock = null;
    finInstnIdBlock = chrgsPty.getFinInstnId();
    if (null == finInstnIdBlock) {
      finInstnIdBlock = chrgsPty.addNewFinInstnId();
    }

    ClearingSystemMemberIdentification3Choice clrSysMmbIdBlock = null;
    // The charges party uses the clearing member id directly on the financial institution choice,
    // not inside a combined id as the group header agents do.
    clrSysMmbIdBlock = finInstnIdBlock.getClrSysMmbId();
    if (null == clrSysMmbIdBlock) {
      clrSysMmbIdBlock = finInstnIdBlock.addNewClrSysMmbId();
    }
    clrSysMmbIdBlock.setId(id);

  }

  @Override
  public String getSettlementMethod() {

    // CHECKSTYLE:OFF
    validateForHeader();

    GroupHeader2 groupHeader = getGroupHeader();
    SettlementInformation1 settlementInformation = groupHeader.getSttlmInf();
    if (settlementInformation != null) {
      SettlementMethod1Code.Enum code = settlementInformation.getSttlmMtd();

      // If settlement information exists but carries no method, code is null and this line throws
      // NullPointerException rather than returning EMPTY_STRING.
      return code.toString();
    } else {
      return EMPTY_STRING;
    }
    // CHECKSTYLE:ON
  }

  @Override
  public String getSettlementAccountIBAN() {

    // CHECKSTYLE:OFF
    validateForHeader();

    GroupHeader2 groupHeader = getGroupHeader();
    SettlementInformation1 settlementInformation = groupHeader.getSttlmInf();
    if (settlementInformation != null) {
      CashAccount7 account = settlementInformation.getSttlmAcct();
      if (account == null) {
        return EMPTY_STRING;
      } else {
        AccountIdentification3Choice id = account.getId();
        if (id == null) {
          return EMPTY_STRING;
        } else {
          return (null == id.getIBAN()) ? EMPTY_STRING
              : id.getIBAN();
        }
      }
    } else {
      return EMPTY_STRING;
    }
  }

  @Override
  public String getSettlementAccountBBAN() {
    // CHECKSTYLE:OFF
    validateForHeader();

    GroupHeader2 groupHeader = getGroupHeader();
    SettlementInformation1 settlementInformation = groupHeader.getSttlmInf();
    if (settlementInformation != null) {
      CashAccount7 account = settlementInformation.getSttlmAcct();
      if (account == null) {
        return EMPTY_STRING;
      } else {
        AccountIdentification3Choice id = account.getId();
        if (id == null) {
          return EMPTY_STRING;
        } else {
          // This returns whatever the BBAN getter gives, which can be null, unlike the IBAN getter
          // above that maps null to EMPTY_STRING.
          return id.getBBAN();
        }
      }
    } else {
      return EMPTY_STRING;
    }
  }

  @Override
  public String getSettlementAccountUPIC() {
    // CHECKSTYLE:OFF
    validateForHeader();

    GroupHeader2 groupHeader = getGroupHeader();
    SettlementInformation1 settlementInformation = groupHeader.getSttlmInf();
    if (settlementInformation != null) {
      CashAccount7 account = settlementInformation.getSttlmAcct();
      if (account == null) {
        return EMPTY_STRING;
      } else {
        AccountIdentification3Choice id = account.getId();
        if (id == null) {
          return EMPTY_STRING;
        } else {
          // As with BBAN, a missing UPIC may be returned as null rather than EMPTY_STRING.
          return id.getUPIC();
        }
      }
    } else {
      return EMPTY_STRING;
    }
  }

  @Override
  public String getSettlementAccountPrtryAcctId() {
    // CHECKSTYLE:OFF
    validateForHeader();

    GroupHeader2 groupHeader = getGroupHeader();
    SettlementInformation1 settlementInformation = groupHeader.getSttlmInf();
    if (settlementInformation != null) {
      CashAccount7 account = settlementInformation.getSttlmAcct();
      if (account == null) {
        return EMPTY_STRING;
      } else {
        AccountIdentification3Choice id = account.getId();
        if (id == null) {
          return EMPTY_STRING;
        } else {
          SimpleIdentificationInformation2 prtryAcct = id.getPrtryAcct();
          if (prtryAcct == null) {
            return EMPTY_STRING;
          } else {
            return prtryAcct.getId();
          }

        }
      }
    } else {
      return EMPTY_STRING;
    }
  }

  /**
   * Returns the settlement information of the group header, or null when it is absent, after the
   * same header validation as the public settlement getters.
   */
  private SettlementInformation1 getSettlementInfo() {

    validateForHeader();

    GroupHeader2 groupHeader = getGroupHeader();

    SettlementInformation1 settlementInformation = groupHeader.getSttlmInf();

    if (null == settlementInformation) {
      return null;
    }

    return settlementInformation;

  }

  /**
   * Resolves the financial institution id of the instructing reimbursement agent, or null when any
   * link from settlement information down is missing. All reimbursement agent getters start from
   * here and turn null into an empty result.
   */
  private FinancialInstitutionIdentification5Choice getInstructingReimbursementAgent() {

    SettlementInformation1 settlementInformation = getSettlementInfo();
    if (null == settlementInformation) {
      return null;
    }

    BranchAndFinancialInstitutionIdentification3 instgRmbrsmntAgt =
        settlementInformation.getInstgRmbrsmntAgt();
    if (null == instgRmbrsmntAgt) {
      return null;
    }

    FinancialInstitutionIdentification5Choice finInstId =
        instgRmbrsmntAgt.getFinInstnId();

    if (null == finInstId) {
      return null;
    }

    return finInstId;
  }

  @Override
  public String getInstructingReimbursementAgentCombinedIdBIC() {

    FinancialInstitutionIdentification5Choice finInstId =
        getInstructingReimbursementAgent();
    if (null == finInstId) {
      return EMPTY_STRING;
    }

    String bic = finInstId.getBIC();
    // Without a direct BIC, fall back to the one in the combined identification.
    if (Text.isBlank(bic)) {
      FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
      if (null == cmbndId) {
        return EMPTY_STRING;
      }

      bic = cmbndId.getBIC();
    }

    return bic;
  }

  @Override
  public String getInstructingReimbursementAgentClearingSystemMemberId() {

    FinancialInstitutionIdentification5Choice finInstId =
        getInstructingReimbursementAgent();
    if (null == finInstId) {
      return EMPTY_STRING;
    }

    FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
    if (null == cmbndId) {
      return EMPTY_STRING;
    }

    ClearingSystemMemberIdentification3Choice choice =
        cmbndId.getClrSysMmbId();
    if (null == choice) {
      return EMPTY_STRING;
    }

    // The leaf value is returned unmapped, so a present member-id block without an id yields null,
    // not EMPTY_STRING.
    return choice.getId();
  }

  @Override
  public String getInstructingReimbursementAgentClearingSystemMemberPrtry() {

    FinancialInstitutionIdentification5Choice finInstId =
        getInstructingReimbursementAgent();
    if (null == finInstId) {
      return EMPTY_STRING;
    }

    FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
    if (null == cmbndId) {
      return EMPTY_STRING;
    }

    ClearingSystemMemberIdentification3Choice choice =
        cmbndId.getClrSysMmbId();
    if (null == choice) {
      return EMPTY_STRING;
    }

    // Same as the id getter: a missing proprietary value comes back as null.
    return choice.getPrtry();
  }

  @Override
  public String getInstructingReimbursementAgentCombinedIdNm() {
    FinancialInstitutionIdentification5Choice finInstId =
        getInstructingReimbursementAgent();
    if (null == finInstId) {
      return EMPTY_STRING;
    }

    FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
    if (null == cmbndId) {
      return EMPTY_STRING;
    }

    // The name is returned unmapped and can be null even when the combined id exists.
    return cmbndId.getNm();
  }

  @Override
  public List<String> getInstructingReimbursementAgentNameAndAddressPstlAdrAddressLine() {

    List<String> address = new ArrayList<String>();

    FinancialInstitutionIdentification5Choice finInstId =
        getInstructingReimbursementAgent();
    if (null == finInstId) {
      return address;
    }

    FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
    if (null == cmbndId) {
      return address;
    }

    PostalAddress1 postalAddress = cmbndId.getPstlAdr();
    if (null == postalAddress) {
      return address;
    }

    if (postalAddress.getAdrLineArray() != null) {
      // Entries that are null are skipped, so the returned list can be shorter than the address
      // line array; the order of the remaining lines is kept.
      for (int i = 0; i < postalAddress.getAdrLineArray().length; i++) {
        if (postalAddress.getAdrLineArray(i) != null) {
          address.add(postalAddress.getAdrLineArray(i));
        }
      }
    }
    return address;
  }

  @Override
  public String getInstructingReimbursementAgentNameAndAddressPstlAdrCountry() {
    FinancialInstitutionIdentification5Choice finInstId =
        getInstructingReimbursementAgent();
    if (null == finInstId) {
      return EMPTY_STRING;
    }

    FinancialInstitutionIdentification3 cmbndId = finInstId.getCmbndId();
    if (null == cmbndId) {
      return EMPTY_STRING;
    }

    PostalAddress1 postalAddress = cmbndId.getPstlAdr();
    if (null == postalAddress) {
      return EMPTY_STRING;
    }

    // The country may be null when the postal address exists without one.
    return postalAddress.getCtry();
  }

}
