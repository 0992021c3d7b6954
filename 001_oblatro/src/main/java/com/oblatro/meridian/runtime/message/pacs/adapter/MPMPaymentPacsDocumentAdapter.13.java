package com.oblatro.meridian.runtime.message.pacs.adapter;

import com.oblatro.meridian.devtools.Text;
import java.util.List;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.BranchAndFinancialInstitutionIdentification3;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.ClearingSystemMemberIdentification3Choice;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.CreditTransferTransactionInformation2;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.FinancialInstitutionIdentification3;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.FinancialInstitutionIdentification5Choice;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.GroupHeader2;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.PostalAddress1;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.SettlementInformation1;

/**
 * An adapter for the pacs payment message document.
 */
public class MPMPaymentPacsDocumentAdapter extends AbstractPacsDocumentAdapter
{
  /**
   * Gets the reference to settlement reimbursement agent Identification Clearing system member Id Id for the group header
   * of an ISO20022 message and updates the reference.
   * @param  clearingSystem	(in)	clearing system member id
   */
  @Override
  public void setInstdRmbrsmntAgtFinInstnIdCmbndIdClrSysMmbIdId(String clearingSystem)
  {
    // Every level of the path is fetched first and created only when missing, so repeated calls
    // reuse one instance of each element instead of adding siblings. Because the parents are
    // created before the value is written, even a null argument leaves the whole element chain in
    // the document.
    GroupHeader2 gh = getGroupHeader();
    SettlementInformation1 sttlmtInf = gh.getSttlmInf();
    if(sttlmtInf == null)
    {
        sttlmtInf = gh.addNewSttlmInf();
    }
    BranchAndFinancialInstitutionIdentification3 bfid = sttlmtInf.getInstdRmbrsmntAgt();
    if(bfid == null)
    {
        bfid = sttlmtInf.addNewInstdRmbrsmntAgt();
    }
    FinancialInstitutionIdentification5Choice finInst = bfid.getFinInstnId();
    if(finInst == null)
    {
        finInst = bfid.addNewFinInstnId();
    }
    // This path goes through the combined identification. The sibling setter for Prtry writes the
    // clearing system member directly under the institution identification instead, so the two
    // setters fill different elements.
    FinancialInstitutionIdentification3 cmbndId = finInst.getCmbndId();
    if(cmbndId == null)
    {
        cmbndId = finInst.addNewCmbndId();
    }
    ClearingSystemMemberIdentification3Choice clrSysMmbId = cmbndId.getClrSysMmbId();
    if(clrSysMmbId == null)
    {
        clrSysMmbId = cmbndId.addNewClrSysMmbId();
    }
    // Only Id is set here; any Prtry already present on the same element is not cleared.
    clrSysMmbId.setId(clearingSystem);    
  }

  /**
   * Gets the reference to group header settlement reimbursement agent Institution IdentificationClearing system member Id Prtry for the group
   * header of an ISO20022 message and updates the reference.
   * @param  clearingSystem	(in)	proprietary clearing system member id
   */
  @Override
  public void setInstdRmbrsmntAgtFinInstnIdClrSysMmbIdPrtry(String clearingSystem)
  {
    GroupHeader2 gh = getGroupHeader();
    SettlementInformation1 sttlmtInf = gh.getSttlmInf();
    if(sttlmtInf == null)
    {
        sttlmtInf = gh.addNewSttlmInf();
    }
    BranchAndFinancialInstitutionIdentification3 bfid = sttlmtInf.getInstdRmbrsmntAgt();
    if(bfid == null)
    {
        bfid = sttlmtInf.addNewInstdRmbrsmntAgt();
    }
    FinancialInstitutionIdentification5Choice finInst = bfid.getFinInstnId();
    if(finInst == null)
    {
        finInst = bfid.addNewFinInstnId();
    }
    // Unlike the combined-id variants, this writes the clearing system member directly under the
    // institution identification, not under CmbndId.
    ClearingSystemMemberIdentification3Choice clrSysMmbId = finInst.getClrSysMmbId();
    if(clrSysMmbId == null)
    {
        clrSysMmbId = finInst.addNewClrSysMmbId();
    }
    // Only Prtry is set; an Id already present on this element is left as it is.
    clrSysMmbId.setPrtry(clearingSystem);    
  }

  /**
   * Gets the reference to group header settlement reimbursement agent Institution IdentificationCmbndId Clearing system member Id Prtry for the group
   * header of an ISO20022 message and updates the reference.
   * @param  clearingSystem	(in)	proprietary clearing system member id
   */
  @Override
  public void setInstdRmbrsmntAgtFinInstnIdCmbndIdClrSysMmbIdPrtry(String clearingSystem)
  {
    GroupHeader2 gh = getGroupHeader();
    SettlementInformation1 sttlmtInf = gh.getSttlmInf();
    if(sttlmtInf == null)
    {
        sttlmtInf = gh.addNewSttlmInf();
    }
    BranchAndFinancialInstitutionIdentification3 bfid = sttlmtInf.getInstdRmbrsmntAgt();
    if(bfid == null)
    {
        bfid = sttlmtInf.addNewInstdRmbrsmntAgt();
    }
    FinancialInstitutionIdentification5Choice finInst = bfid.getFinInstnId();
    if(finInst == null)
    {
        finInst = bfid.addNewFinInstnId();
    }
    FinancialInstitutionIdentification3 cmbndId = finInst.getCmbndId();
    if(cmbndId == null)
    {
        cmbndId = finInst.addNewCmbndId();
    }
    ClearingSystemMemberIdentification3Choice clrSysMmbId = cmbndId.getClrSysMmbId();
    if(clrSysMmbId == null)
    {
        clrSysMmbId = cmbndId.addNewClrSysMmbId();
    }
    // This writes under CmbndId, which is a different element from the one filled by
    // setInstdRmbrsmntAgtFinInstnIdClrSysMmbIdPrtry.
    clrSysMmbId.setPrtry(clearingSystem);    
  }

  /**
   * Gets the reference to group header settlement reimbursement agent Institution IdentificationCmbndId AddressLine for the group
   * header of an ISO20022 message and updates the reference. Blank lines are skipped.
   * @param addressLines  (in)	address
   */
  @Override
  public void setInstdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrAdrLine(List<String> addressLines)
  {
    GroupHeader2 gh = getGroupHeader();
    SettlementInformation1 sttlmtInf = gh.getSttlmInf();
    if(sttlmtInf == null)
    {
        sttlmtInf = gh.addNewSttlmInf();
    }
    BranchAndFinancialInstitutionIdentification3 bfid = sttlmtInf.getInstdRmbrsmntAgt();
    if(bfid == null)
    {
        bfid = sttlmtInf.addNewInstdRmbrsmntAgt();
    }
    FinancialInstitutionIdentification5Choice finInst = bfid.getFinInstnId();
    if(finInst == null)
    {
        finInst = bfid.addNewFinInstnId();
    }
    FinancialInstitutionIdentification3 cmbndId = finInst.getCmbndId();
    if(cmbndId == null)
    {
        cmbndId = finInst.addNewCmbndId();
    }
    // The postal address is shared with the country, town and post code setters, so all of them
    // write into one address element.
    PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
    if(pstlAdr == null)
    {
        pstlAdr = cmbndId.addNewPstlAdr();
    }
    // Each non-blank line is appended to the existing address lines, so calling this twice adds
    // the lines twice rather than replacing them. A null list throws a NullPointerException here,
    // after the parent elements above have already been created. An empty list leaves an empty
    // postal address in place.
    for (String addressLine : addressLines)
    {
       // Blank entries are dropped, so the stored line count can be lower than the list size. For
       // example, ["Main St", "", "Floor 2"] stores two lines.
       if (!Text.isBlank(addressLine))
          pstlAdr.addAdrLine(addressLine);
    }  
  }

  /**
   * Gets the reference to group header settlement reimbursement agent Institution IdentificationCmbndId Ctry for the group
   * header of an ISO20022 message and updates the reference.
   * @param  countryCode	(in)	country code
   */
  @Override
  public void setInstdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrCtry(String countryCode)
  {
    GroupHeader2 gh = getGroupHeader();
    SettlementInformation1 sttlmtInf = gh.getSttlmInf();
    if(sttlmtInf == null)
    {
        sttlmtInf = gh.addNewSttlmInf();
    }
    BranchAndFinancialInstitutionIdentification3 bfid = sttlmtInf.getInstdRmbrsmntAgt();
    if(bfid == null)
    {
        bfid = sttlmtInf.addNewInstdRmbrsmntAgt();
    }
    FinancialInstitutionIdentification5Choice finInst = bfid.getFinInstnId();
    if(finInst == null)
    {
        finInst = bfid.addNewFinInstnId();
    }
    FinancialInstitutionIdentification3 cmbndId = finInst.getCmbndId();
    if(cmbndId == null)
    {
        cmbndId = finInst.addNewCmbndId();
    }
    PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
    if(pstlAdr == null)
    {
        pstlAdr = cmbndId.addNewPstlAdr();
    }
    // This replaces any country already set and does not touch the lines, town or post code.
    pstlAdr.setCtry(countryCode);
  }

  /**
   * Gets the reference to group header settlement reimbursement agent Institution IdentificationCmbndId Twn Name for the group
   * header of an ISO20022 message and updates the reference.
   * @param  townName		(in)	town name
   */
  @Override
  public void setInstdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrTwnNm(String townName)
  {
    GroupHeader2 gh = getGroupHeader();
    SettlementInformation1 sttlmtInf = gh.getSttlmInf();
    if(sttlmtInf == null)
    {
        sttlmtInf = gh.addNewSttlmInf();
    }
    BranchAndFinancialInstitutionIdentification3 bfid = sttlmtInf.getInstdRmbrsmntAgt();
    if(bfid == null)
    {
        bfid = sttlmtInf.addNewInstdRmbrsmntAgt();
    }
    FinancialInstitutionIdentification5Choice finInst = bfid.getFinInstnId();
    if(finInst == null)
    {
        finInst = bfid.addNewFinInstnId();
    }
    FinancialInstitutionIdentification3 cmbndId = finInst.getCmbndId();
    if(cmbndId == null)
    {
        cmbndId = finInst.addNewCmbndId();
    }
    PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
    if(pstlAdr == null)
    {
        pstlAdr = cmbndId.addNewPstlAdr();
    }
    pstlAdr.setTwnNm(townName);
  }

  /**
   * Gets the reference to group header settlement reimbursement agent Institution IdentificationCmbndId Post Code for the group
   * header of an ISO20022 message and updates the reference.
   * @param  postCode	(in)	post code
   */
  @Override
  public void setInstdRmbrsmntAgtFinInstnIdCmbndIdPstlAdrPstCd(String postCode)
  {
    GroupHeader2 gh = getGroupHeader();
    SettlementInformation1 sttlmtInf = gh.getSttlmInf();
    if(sttlmtInf == null)
    {
        sttlmtInf = gh.addNewSttlmInf();
    }
    BranchAndFinancialInstitutionIdentification3 bfid = sttlmtInf.getInstdRmbrsmntAgt();
    if(bfid == null)
    {
        bfid = sttlmtInf.addNewInstdRmbrsmntAgt();
    }
    FinancialInstitutionIdentification5Choice finInst = bfid.getFinInstnId();
    if(finInst == null)
    {
        finInst = bfid.addNewFinInstnId();
    }
    FinancialInstitutionIdentification3 cmbndId = finInst.getCmbndId();
    if(cmbndId == null)
    {
        cmbndId = finInst.addNewCmbndId();
    }
    PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
    if(pstlAdr == null)
    {
        pstlAdr = cmbndId.addNewPstlAdr();
    }
    pstlAdr.setPstCd(postCode);
  }

  /**
   * Gets the reference to Intermediary Agent 1 Financial Institution Identification BIC in the
   * transaction of an ISO20022 message and updates the reference.
   * @param  bic	(in)	BIC
   */
  @Override
  public void setIntrmyAgt1FinInstnIdBIC(String bic)
  {
    // Only the first credit transfer transaction is updated, and any further ones are left
    // untouched. If the lookup gives null or an empty array, the method returns without writing
    // anything and without creating a transaction.
    CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
    if(txInfArray == null || txInfArray.length==0)
          return;    
    // A missing intermediary agent is created on the first transaction, so calling this setter
    // alone is enough to introduce the element.
    BranchAndFinancialInstitutionIdentification3 intrmyAgt1 =  txInfArray[0].getIntrmyAgt1();
    if (intrmyAgt1==null)
        intrmyAgt1 = txInfArray[0].addNewIntrmyAgt1();
    FinancialInstitutionIdentification5Choice finInstnId = intrmyAgt1.getFinInstnId();
    if(finInstnId == null )
    {
          finInstnId = intrmyAgt1.addNewFinInstnId();
    }
    // The BIC is set directly on the institution identification. The combined-id BIC setter below
    // writes a different element.
    finInstnId.setBIC(bic);
  }
  
  /**
   * Gets the reference to Intermediary Agent 1 Financial Institution Identification Combined Id BIC in the
   * transaction of an ISO20022 message and updates the reference.
   * @param  bic	(in)	BIC
   */
  @Override
  public void setIntrmyAgt1FinInstnIdCmbndIdBIC(String bic)
  {
    CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
    if(txInfArray == null || txInfArray.length==0)
          return;    
    BranchAndFinancialInstitutionIdentification3 intrmyAgt1 =  txInfArray[0].getIntrmyAgt1();
    if (intrmyAgt1==null)
        intrmyAgt1 = txInfArray[0].addNewIntrmyAgt1();
    FinancialInstitutionIdentification5Choice finInstnId = intrmyAgt1.getFinInstnId();
    if(finInstnId == null )
    {
          finInstnId = intrmyAgt1.addNewFinInstnId();
    }
    // The combined identification is created under the same institution identification that
    // setIntrmyAgt1FinInstnIdBIC writes to. Both setters can therefore leave content side by side
    // there.
    FinancialInstitutionIdentification3 cmbndId = finInstnId.getCmbndId();
    if(cmbndId == null )
    {
          cmbndId = finInstnId.addNewCmbndId();
    }
    cmbndId.setBIC(bic);
  }

  /**
   * Gets the reference to Intermediary Agent 1 Financial Institution Identification Clearing system member Id Id in the
   * transaction of an ISO20022 message and updates the reference.
   * @param  clearingSystem	(in)	clearing system member id
   */
  @Override
  public void setIntrmyAgt1FinInstnIdClrSysMmbIdId(String clearingSystem)
  {
    CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
    if(txInfArray == null || txInfArray.length==0)
          return;    
    BranchAndFinancialInstitutionIdentification3 intrmyAgt1 =  txInfArray[0].getIntrmyAgt1();
    if (intrmyAgt1==null)
        intrmyAgt1 = txInfArray[0].addNewIntrmyAgt1();
    FinancialInstitutionIdentification5Choice finInstn = intrmyAgt1.getFinInstnId();
    if(finInstn == null )
    {
          finInstn = intrmyAgt1.addNewFinInstnId();
    }
    // This is the direct clearing system member path. The combined-id Prtry setter below uses the
    // one nested under CmbndId.
    ClearingSystemMemberIdentification3Choice clrSysMmbId = finInstn.getClrSysMmbId();
    if(clrSysMmbId == null )
    {
          clrSysMmbId = finInstn.addNewClrSysMmbId();
    }
    clrSysMmbId.setId(clearingSystem);
  }

  /**
   * Gets the reference to Intermediary Agent 1 Financial Institution Identification Clearing system member Id Prtry in the
   * transaction of an ISO20022 message and updates the reference.
   * @param  clearingSystem  (in) proprietary clearing system member id
   */
  @Override
  public void setIntrmyAgt1FinInstnIdClrSysMmbIdPrtry(String clearingSystem)
  {
    CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
    if(txInfArray == null || txInfArray.length==0)
          return;    
    BranchAndFinancialInstitutionIdentification3 intrmyAgt1 =  txInfArray[0].getIntrmyAgt1();
    if (intrmyAgt1==null)
        intrmyAgt1 = txInfArray[0].addNewIntrmyAgt1();
    FinancialInstitutionIdentification5Choice finInstn = intrmyAgt1.getFinInstnId();
    if(finInstn == null )
    {
          finInstn = intrmyAgt1.addNewFinInstnId();
    }
    ClearingSystemMemberIdentification3Choice clrSysMmbId = finInstn.getClrSysMmbId();
    if(clrSysMmbId == null )
    {
          clrSysMmbId = finInstn.addNewClrSysMmbId();
    }
    clrSysMmbId.setPrtry(clearingSystem);
  }  

  /**
   * Gets the reference to Intermediary Agent 1 Financial Institution Identification Combined Identification Clearing system member Id Prtry in the
   * transaction of an ISO20022 message and updates the reference.
   * @param  clearingSystem  (in) proprietary clearing system member id
   */
  @Override
  public void setIntrmyAgt1FinInstnIdCmbndIdClrSysMmbIdPrtry(String clearingSystem)
  {
    CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
    if(txInfArray == null || txInfArray.length==0)
          return;    
    BranchAndFinancialInstitutionIdentification3 intrmyAgt1 =  txInfArray[0].getIntrmyAgt1();
    if (intrmyAgt1==null)
        intrmyAgt1 = txInfArray[0].addNewIntrmyAgt1();
    FinancialInstitutionIdentification5Choice finInstn = intrmyAgt1.getFinInstnId();
    if(finInstn == null )
    {
          finInstn = intrmyAgt1.addNewFinInstnId();
    }
    FinancialInstitutionIdentification3 cmbndId = finInstn.getCmbndId();
    if(cmbndId == null )
    {
          cmbndId = finInstn.addNewCmbndId();
    }
    ClearingSystemMemberIdentification3Choice clrSysMmbId = cmbndId.getClrSysMmbId();
    if(clrSysMmbId == null)
    {
        clrSysMmbId = cmbndId.addNewClrSysMmbId();
    }
    clrSysMmbId.setPrtry(clearingSystem);
  }
  
  /**
   * Sets Intermediary Agent 1 Financial Identification Combined Identification Postal Address Town Name in the transaction of an ISO20022 message and updates
   * the reference.
   * @param  townName  (in) town name
   */
  @Override
  public void setIntrmyAgt1FinInstnIdCmbndIdPstlAdrTwnNm(String townName)
  {
    CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
    if(txInfArray == null || txInfArray.length==0)
          return;    
    BranchAndFinancialInstitutionIdentification3 intrmyAgt1 =  txInfArray[0].getIntrmyAgt1();
    if (intrmyAgt1==null)
        intrmyAgt1 = txInfArray[0].addNewIntrmyAgt1();
    // The braces are omitted in this method, but the get-or-create order is the same as in the
    // other setters.
    FinancialInstitutionIdentification5Choice finInstn = intrmyAgt1.getFinInstnId();
    if(finInstn == null )
      finInstn = intrmyAgt1.addNewFinInstnId();
    FinancialInstitutionIdentification3 cmbndId = finInstn.getCmbndId();
    if(cmbndId == null )
      cmbndId = finInstn.addNewCmbndId();
    // The town name and post code setters share this address element, so setting one keeps the
    // other.
    PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
    if(pstlAdr == null )
      pstlAdr = cmbndId.addNewPstlAdr();
    pstlAdr.setTwnNm(townName);
  }
  
   /**
   * Sets Intermediary Agent 1 Financial Identification Combined Identification Postal Address Post Code in the transaction of an ISO20022 message 
   * and updates the reference.
   * @param  postCode    (in) postal code
   */
  @Override
  public void setIntrmyAgt1FinInstnIdCmbndIdPstlAdrPstCd(String postCode)
  {
    CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation(true);
    if(txInfArray == null || txInfArray.length==0)
          return;    
    BranchAndFinancialInstitutionIdentification3 intrmyAgt1 =  txInfArray[0].getIntrmyAgt1();
    if (intrmyAgt1==null)
        intrmyAgt1 = txInfArray[0].addNewIntrmyAgt1();
    FinancialInstitutionIdentification5Choice finInstn = intrmyAgt1.getFinInstnId();
    if(finInstn == null )
    {
          finInstn = intrmyAgt1.addNewFinInstnId();
    }
    FinancialInstitutionIdentification3 cmbndId = finInstn.getCmbndId();
    if(cmbndId == null )
    {
          cmbndId = finInstn.addNewCmbndId();
    }
    PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
    if(pstlAdr == null )
    {
          pstlAdr = cmbndId.addNewPstlAdr();
    }
    pstlAdr.setPstCd(postCode);
  }

  /**
   * Gets the Creditor Agent Financial Institution Id Clearing system member Id Id in the transaction of
   * an ISO20022 message and updates the reference.
   * @param clearingSystem  (in) clearing system member id
   */
  @Override
  public void setCdtrAgtFinInstnIdClrSysMmbIdId(String clearingSystem)
  {
    // Creditor agent setters use the no-argument lookup, while the intermediary agent setters
    // above pass true. Keep each family on its own overload when copying code between them.
    CreditTransferTransactionInformation2[] ctTrfTxInf = getCreditTransferTransactionInformation();
    if(ctTrfTxInf == null || ctTrfTxInf.length==0) return;
    // The creditor agent is created on the first transaction if it is missing, just as the
    // intermediary agent is.
    BranchAndFinancialInstitutionIdentification3 bfid = ctTrfTxInf[0].getCdtrAgt();
    if(bfid == null)
    {
      bfid = ctTrfTxInf[0].addNewCdtrAgt();
    }
    FinancialInstitutionIdentification5Choice finInstn = bfid.getFinInstnId();
    if(finInstn == null)
    {
        finInstn = bfid.addNewFinInstnId();
    }
    // This direct path is shared with setCdtrAgtFinInstnIdClrSysMmbIdPrtry, so Id and Prtry end up
    // on the same element.
    ClearingSystemMemberIdentification3Choice clrSysMmbId = finInstn.getClrSysMmbId();
    if(clrSysMmbId == null)
    {
        clrSysMmbId = finInstn.addNewClrSysMmbId();
    }
    clrSysMmbId.setId(clearingSystem);
  }
  
   /**
   * Gets the reference to Creditor Agent Financial Identification Clearing system member Id prtry in the
   * transaction of an ISO20022 message and updates the reference.
   * @param  clearingSystem  (in) proprietary clearing system member id
   */
  @Override
  public void setCdtrAgtFinInstnIdClrSysMmbIdPrtry(String clearingSystem)
  {
    CreditTransferTransactionInformation2[] ctTrfTxInf = getCreditTransferTransactionInformation();
    if(ctTrfTxInf == null || ctTrfTxInf.length==0) return;
    BranchAndFinancialInstitutionIdentification3 bfid = ctTrfTxInf[0].getCdtrAgt();
    if(bfid == null)
    {
      bfid = ctTrfTxInf[0].addNewCdtrAgt();
    }
    FinancialInstitutionIdentification5Choice finInstn = bfid.getFinInstnId();
    if(finInstn == null)
    {
        finInstn = bfid.addNewFinInstnId();
    }
    ClearingSystemMemberIdentification3Choice clrSysMmbId = finInstn.getClrSysMmbId();
    if(clrSysMmbId == null)
    {
        clrSysMmbId = finInstn.addNewClrSysMmbId();
    }
    clrSysMmbId.setPrtry(clearingSystem);
  }
  
  /**
   * Gets the reference to Creditor Agent Financial Identification Combined Identification Clearing system member Id id in the
   * transaction of an ISO20022 message and updates the reference.
   * @param  clearingSystem  (in) clearing system member id
   */
  @Override
  public void setCdtrAgtFinInstnIdCmbndIdClrSysMmbIdId(String clearingSystem)
  {
    CreditTransferTransactionInformation2[] ctTrfTxInf = getCreditTransferTransactionInformation();
    if(ctTrfTxInf == null || ctTrfTxInf.length==0) return;
    BranchAndFinancialInstitutionIdentification3 bfid = ctTrfTxInf[0].getCdtrAgt();
    if(bfid == null)
    {
      bfid = ctTrfTxInf[0].addNewCdtrAgt();
    }
    FinancialInstitutionIdentification5Choice finInstn = bfid.getFinInstnId();
    if(finInstn == null)
    {
        finInstn = bfid.addNewFinInstnId();
    }
    // This creditor agent path goes through CmbndId and does not affect the direct clearing system
    // member written by the two setters above.
    FinancialInstitutionIdentification3 cmbndId = finInstn.getCmbndId();
    if(cmbndId == null)
    {
        cmbndId = finInstn.addNewCmbndId();
    }
    ClearingSystemMemberIdentification3Choice clrSysMmbId = cmbndId.getClrSysMmbId();
    if(clrSysMmbId == null)
    {
        clrSysMmbId = cmbndId.addNewClrSysMmbId();
    }
    clrSysMmbId.setId(clearingSystem);
  }

  /**
   * Sets Creditor Agent Financial Identification Combined Identification Postal Address Town Name in the transaction of an ISO20022 message and updates
   * the reference.
   * @param  townName  (in) town name
   */
  @Override
  public void setCdtrAgtFinInstnIdCmbndIdPstlAdrTwnNm(String townName)
  {
    CreditTransferTransactionInformation2[] ctTrfTxInf = getCreditTransferTransactionInformation();
    if(ctTrfTxInf == null || ctTrfTxInf.length==0) return;
    BranchAndFinancialInstitutionIdentification3 bfid = ctTrfTxInf[0].getCdtrAgt();
    if(bfid == null)
    {
      bfid = ctTrfTxInf[0].addNewCdtrAgt();
    }
    FinancialInstitutionIdentification5Choice finInstn = bfid.getFinInstnId();
    if(finInstn == null)
    {
        finInstn = bfid.addNewFinInstnId();
    }
    FinancialInstitutionIdentification3 cmbndId = finInstn.getCmbndId();
    if(cmbndId == null)
    {
        cmbndId = finInstn.addNewCmbndId();
    }
    // The town name and post code setters for the creditor agent share this address element.
    PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
    if(pstlAdr == null )
    {
        pstlAdr = cmbndId.addNewPstlAdr();
    }
    pstlAdr.setTwnNm(townName);
  }
  
   /**
   * Sets Creditor Agent Financial Identification Combined Identification Postal Address Post Code in the transaction of an ISO20022 message 
   * and updates the reference.
   * @param  postCode    (in) postal code
   */
  @Override
  public void setCdtrAgtFinInstnIdCmbndIdPstlAdrPstCd(String postCode)
  {
    CreditTransferTransactionInformation2[] ctTrfTxInf = getCreditTransferTransactionInformation();
    if(ctTrfTxInf == null || ctTrfTxInf.length==0) return;
    BranchAndFinancialInstitutionIdentification3 bfid = ctTrfTxInf[0].getCdtrAgt();
    if(bfid == null)
    {
      bfid = ctTrfTxInf[0].addNewCdtrAgt();
    }
    FinancialInstitutionIdentification5Choice finInstn = bfid.getFinInstnId();
    if(finInstn == null)
    {
        finInstn = bfid.addNewFinInstnId();
    }
    FinancialInstitutionIdentification3 cmbndId = finInstn.getCmbndId();
    if(cmbndId == null)
    {
        cmbndId = finInstn.addNewCmbndId();
    }
    PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
    if(pstlAdr == null)
    {
        pstlAdr = cmbndId.addNewPstlAdr();
    }
    pstlAdr.setPstCd(postCode);
  }
 }
