package com.oblatro.meridian.runtime.message.pacs.adapter;

import com.oblatro.meridian.devtools.Text;

import java.math.BigDecimal;

import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.AccountIdentification3Choice;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.CashAccount7;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.CurrencyAndAmount;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.DocumentDocument;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.GenericIdentification3;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.GenericIdentification4;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.GenericOrganisationIdentification1;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.OrganisationIdentification2;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.OriginalGroupInformation1;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.OriginalTransactionReference1;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.Pacs00200102;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.Party2Choice;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.PartyIdentification8;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.PaymentTransactionInformation1;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.PersonIdentification3;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.PostalAddress1;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.SimpleIdentificationInformation2;
import x02MPM.x001.x002.isoStdIso20022TechXsdPacs.StatusReasonInformation1;

/**
 * This is the pacs.002 status-report adapter. Every status-originator setter builds the path
 * OrgnlGrpInfAndSts / StsRsnInf[0] / StsOrgtr on demand and writes only into the first entry of
 * each repeating element. Later entries are never touched. The cast to DocumentDocument assumes
 * pacsDocument holds that type, and the getDocument().getPacs00200102().getOrgnlGrpInfAndSts()
 * chain must already exist, because nothing here creates it.
 */
public class MPMStatusPacsDocumentAdapter extends AbstractPacsDocumentAdapter {

  /**
   * Fills Othr[0] under the organisation id. An existing first entry is overwritten, not added to,
   * so repeated calls keep a single Othr element.
   */
  @Override
  public void setStatusOriginatorOrgIdOthrId(final String othrId) {
    final OriginalGroupInformation1 originalGroupInfo =
        ((DocumentDocument) this.pacsDocument).getDocument().getPacs00200102().getOrgnlGrpInfAndSts();
    StatusReasonInformation1[] statusRsnInfoArr = originalGroupInfo.getStsRsnInfArray();
    // The array is re-read after adding, so index 0 is guaranteed to exist on the next access
    // whether it was created here or already present.
    if ((statusRsnInfoArr == null) || (statusRsnInfoArr.length < 1)) {
      originalGroupInfo.addNewStsRsnInf();
    }
    // Only the first status reason is ever used. Additional reasons present in the document keep
    // their status originator untouched.
    final StatusReasonInformation1 statusRsnInfo = originalGroupInfo.getStsRsnInfArray()[0];
    if (statusRsnInfo.getStsOrgtr() == null) {
      statusRsnInfo.addNewStsOrgtr();
    }
    final PartyIdentification8 statusOriginator = statusRsnInfo.getStsOrgtr();
    if (statusOriginator.getId() == null) {
      statusOriginator.addNewId();
    }
    final Party2Choice id = statusOriginator.getId();
    if (id.getOrgId() == null) {
      id.addNewOrgId();
    }
    final OrganisationIdentification2 orgId = id.getOrgId();
    GenericOrganisationIdentification1[] othrArray = orgId.getOthrArray();
    if ((othrArray == null) || (othrArray.length == 0)) {
      orgId.addNewOthr();
    }
    GenericOrganisationIdentification1 othrArray1 = orgId.getOthrArray(0);
    othrArray1.setId(othrId);
  }

  // Prefixes a non-blank CHIPS identifier with "CH" unless it already starts with it.
  private String appendWithChipsId(final String uschu) {
    final String chipsFormat = "CH";
    if (!Text.isBlank(uschu)) {
      return uschu.startsWith("CH") ? uschu : chipsFormat.concat(uschu);
    } else {
      return uschu;
    }
  }

  /**
   * Writes the BIC into the same OrgId element that the Othr and proprietary-id setters use, so
   * these calls combine on one organisation identification.
   */
  @Override
  public void setStatusOriginatorOrgIdBIC(final String bic) {
    final OriginalGroupInformation1 originalGroupInfo =
        ((DocumentDocument) this.pacsDocument).getDocument().getPacs00200102().getOrgnlGrpInfAndSts();
    StatusReasonInformation1[] statusRsnInfoArr = originalGroupInfo.getStsRsnInfArray();
    if ((statusRsnInfoArr == null) || (statusRsnInfoArr.length < 1)) {
      originalGroupInfo.addNewStsRsnInf();
    }
    final StatusReasonInformation1 statusRsnInfo = originalGroupInfo.getStsRsnInfArray()[0];
    if (statusRsnInfo.getStsOrgtr() == null) {
      statusRsnInfo.addNewStsOrgtr();
    }
    final PartyIdentification8 statusOriginator = statusRsnInfo.getStsOrgtr();
    if (statusOriginator.getId() == null) {
      statusOriginator.addNewId();
    }
    final Party2Choice id = statusOriginator.getId();
    if (id.getOrgId() == null) {
      id.addNewOrgId();
    }
    final OrganisationIdentification2 orgId = id.getOrgId();
    orgId.setBIC(bic);
  }

  /**
   * Reuses an existing proprietary id if there is one, so only its Id changes and other fields
   * already on it are kept.
   */
  @Override
  public void setStatusOriginatorOrgIdPrtryIdId(final String idString) {
    final OriginalGroupInformation1 originalGroupInfo =
        ((DocumentDocument) this.pacsDocument).getDocument().getPacs00200102().getOrgnlGrpInfAndSts();
    StatusReasonInformation1[] statusRsnInfoArr = originalGroupInfo.getStsRsnInfArray();
    if ((statusRsnInfoArr == null) || (statusRsnInfoArr.length < 1)) {
      originalGroupInfo.addNewStsRsnInf();
    }
    final StatusReasonInformation1 statusRsnInfo = originalGroupInfo.getStsRsnInfArray()[0];
    if (statusRsnInfo.getStsOrgtr() == null) {
      statusRsnInfo.addNewStsOrgtr();
    }
    final PartyIdentification8 statusOriginator = statusRsnInfo.getStsOrgtr();
    if (statusOriginator.getId() == null) {
      statusOriginator.addNewId();
    }
    final Party2Choice id = statusOriginator.getId();
    if (id.getOrgId() == null) {
      id.addNewOrgId();
    }
    final OrganisationIdentification2 orgId = id.getOrgId();

    GenericIdentification3 prtryId = orgId.getPrtryId();
    if (prtryId == null) {
      prtryId = orgId.addNewPrtryId();
    }
    prtryId.setId(idString);
  }

  /**
   * The private-id setters all write into PrvtId[0], so passport, licence, tax, alien
   * registration, employer and other ids set in sequence end up on the same person identification.
   */
  @Override
  public void setStatusOriginatorPrvtIdPsptNb(final String psptNb) {
    final OriginalGroupInformation1 originalGroupInfo =
        ((DocumentDocument) this.pacsDocument).getDocument().getPacs00200102().getOrgnlGrpInfAndSts();
    StatusReasonInformation1[] statusRsnInfoArr = originalGroupInfo.getStsRsnInfArray();
    if ((statusRsnInfoArr == null) || (statusRsnInfoArr.length < 1)) {
      originalGroupInfo.addNewStsRsnInf();
    }
    final StatusReasonInformation1 statusRsnInfo = originalGroupInfo.getStsRsnInfArray()[0];
    if (statusRsnInfo.getStsOrgtr() == null) {
      statusRsnInfo.addNewStsOrgtr();
    }
    final PartyIdentification8 statusOriginator = statusRsnInfo.getStsOrgtr();
    if (statusOriginator.getId() == null) {
      statusOriginator.addNewId();
    }
    final Party2Choice id = statusOriginator.getId();
    if ((id.getPrvtIdArray() == null) || (id.getPrvtIdArray().length < 1)) {
      id.addNewPrvtId();
    }
    final PersonIdentification3 prvtId = id.getPrvtIdArray()[0];
    prvtId.setPsptNb(psptNb);
  }

  @Override
  public void setStatusOriginatorPrvtIdDrvrsLicNb(final String drvrsLicNb) {
    final OriginalGroupInformation1 originalGroupInfo =
        ((DocumentDocument) this.pacsDocument).getDocument().getPacs00200102().getOrgnlGrpInfAndSts();
    StatusReasonInformation1[] statusRsnInfoArr = originalGroupInfo.getStsRsnInfArray();
    if ((statusRsnInfoArr == null) || (statusRsnInfoArr.length < 1)) {
      originalGroupInfo.addNewStsRsnInf();
    }
    final StatusReasonInformation1 statusRsnInfo = originalGroupInfo.getStsRsnInfArray()[0];
    if (statusRsnInfo.getStsOrgtr() == null) {
      statusRsnInfo.addNewStsOrgtr();
    }
    final PartyIdentification8 statusOriginator = statusRsnInfo.getStsOrgtr();
    if (statusOriginator.getId() == null) {
      statusOriginator.addNewId();
    }
    final Party2Choice id = statusOriginator.getId();
    if ((id.getPrvtIdArray() == null) || (id.getPrvtIdArray().length < 1)) {
      id.addNewPrvtId();
    }
    final PersonIdentification3 prvtId = id.getPrvtIdArray()[0];
    prvtId.setDrvrsLicNb(drvrsLicNb);
  }

  @Override
  public void setStatusOriginatorPrvtIdTaxIdNb(final String taxIdNb) {
    final OriginalGroupInformation1 originalGroupInfo =
        ((DocumentDocument) this.pacsDocument).getDocument().getPacs00200102().getOrgnlGrpInfAndSts();
    StatusReasonInformation1[] statusRsnInfoArr = originalGroupInfo.getStsRsnInfArray();
    if ((statusRsnInfoArr == null) || (statusRsnInfoArr.length < 1)) {
      originalGroupInfo.addNewStsRsnInf();
    }
    final StatusReasonInformation1 statusRsnInfo = originalGroupInfo.getStsRsnInfArray()[0];
    if (statusRsnInfo.getStsOrgtr() == null) {
      statusRsnInfo.addNewStsOrgtr();
    }
    final PartyIdentification8 statusOriginator = statusRsnInfo.getStsOrgtr();
    if (statusOriginator.getId() == null) {
      statusOriginator.addNewId();
    }
    final Party2Choice id = statusOriginator.getId();
    if ((id.getPrvtIdArray() == null) || (id.getPrvtIdArray().length < 1)) {
      id.addNewPrvtId();
    }
    final PersonIdentification3 prvtId = id.getPrvtIdArray()[0];
    prvtId.setTaxIdNb(taxIdNb);
  }

  @Override
  public void setStatusOriginatorPrvtIdAlnRegnNb(final String regNum) {
    final OriginalGroupInformation1 originalGroupInfo =
        ((DocumentDocument) this.pacsDocument).getDocument().getPacs00200102().getOrgnlGrpInfAndSts();
    StatusReasonInformation1[] statusRsnInfoArr = originalGroupInfo.getStsRsnInfArray();
    if ((statusRsnInfoArr == null) || (statusRsnInfoArr.length < 1)) {
      originalGroupInfo.addNewStsRsnInf();
    }
    final StatusReasonInformation1 statusRsnInfo = originalGroupInfo.getStsRsnInfArray()[0];
    if (statusRsnInfo.getStsOrgtr() == null) {
      statusRsnInfo.addNewStsOrgtr();
    }
    final PartyIdentification8 statusOriginator = statusRsnInfo.getStsOrgtr();
    if (statusOriginator.getId() == null) {
      statusOriginator.addNewId();
    }
    final Party2Choice id = statusOriginator.getId();
    if ((id.getPrvtIdArray() == null) || (id.getPrvtIdArray().length < 1)) {
      id.addNewPrvtId();
    }
    final PersonIdentification3 prvtId = id.getPrvtIdArray()[0];
    prvtId.setAlnRegnNb(regNum);
  }

  @Override
  public void setStatusOriginatorPrvtIdMplyrIdNb(final String mplyrIdNb) {
    final OriginalGroupInformation1 originalGroupInfo =
        ((DocumentDocument) this.pacsDocument).getDocument().getPacs00200102().getOrgnlGrpInfAndSts();
    StatusReasonInformation1[] statusRsnInfoArr = originalGroupInfo.getStsRsnInfArray();
    if ((statusRsnInfoArr == null) || (statusRsnInfoArr.length < 1)) {
      originalGroupInfo.addNewStsRsnInf();
    }
    final StatusReasonInformation1 statusRsnInfo = originalGroupInfo.getStsRsnInfArray()[0];
    if (statusRsnInfo.getStsOrgtr() == null) {
      statusRsnInfo.addNewStsOrgtr();
    }
    final PartyIdentification8 statusOriginator = statusRsnInfo.getStsOrgtr();
    if (statusOriginator.getId() == null) {
      statusOriginator.addNewId();
    }
    final Party2Choice id = statusOriginator.getId();
    if (id.getPrvtIdArray() == null) {
      id.addNewPrvtId();
    }

    if ((id.getPrvtIdArray() == null) || (id.getPrvtIdArray().length < 1)) {
      id.addNewPrvtId();
    }
    final PersonIdentification3 prvtId = id.getPrvtIdArray()[0];
    prvtId.setMplyrIdNb(mplyrIdNb);
  }

  /**
   * Creates the private-id OthrId only when absent, so a second call replaces the Id rather than
   * adding another element.
   */
  @Override
  public void setStatusOriginatorPrvtIdOthrId(final String id) {
    final OriginalGroupInformation1 originalGroupInfo =
        ((DocumentDocument) this.pacsDocument).getDocument().getPacs00200102().getOrgnlGrpInfAndSts();
    StatusReasonInformation1[] statusRsnInfoArr = originalGroupInfo.getStsRsnInfArray();
    if ((statusRsnInfoArr == null) || (statusRsnInfoArr.length < 1)) {
      originalGroupInfo.addNewStsRsnInf();
    }
    final StatusReasonInformation1 statusRsnInfo = originalGroupInfo.getStsRsnInfArray()[0];
    if (statusRsnInfo.getStsOrgtr() == null) {
      statusRsnInfo.addNewStsOrgtr();
    }
    final PartyIdentification8 statusOriginator = statusRsnInfo.getStsOrgtr();
    if (statusOriginator.getId() == null) {
      statusOriginator.addNewId();
    }
    final Party2Choice origId = statusOriginator.getId();
    if ((origId.getPrvtIdArray() == null) || (origId.getPrvtIdArray().length < 1)) {
      origId.addNewPrvtId();
    }
    final PersonIdentification3 prvtId = origId.getPrvtIdArray()[0];
    if (prvtId.getOthrId() == null) {
      prvtId.addNewOthrId();
    }

    GenericIdentification4 otherId = prvtId.getOthrId();
    if (otherId == null) {
      otherId = prvtId.addNewOthrId();
    }

    otherId.setId(id);

    // The identification type is always written as this fixed text whenever an
    // other-identification id is set, overwriting any earlier type.
    otherId.setIdTp("Other identification");
  }

  /**
   * Only the originator itself is created here. No Id or address is added, so the name can be set
   * independently of the identification setters.
   */
  @Override
  public void setStatusOriginatorName(final String originatorName) {
    final OriginalGroupInformation1 originalGroupInfo =
        ((DocumentDocument) this.pacsDocument).getDocument().getPacs00200102().getOrgnlGrpInfAndSts();
    StatusReasonInformation1[] statusRsnInfoArr = originalGroupInfo.getStsRsnInfArray();
    if ((statusRsnInfoArr == null) || (statusRsnInfoArr.length < 1)) {
      originalGroupInfo.addNewStsRsnInf();
    }
    final StatusReasonInformation1 statusRsnInfo = originalGroupInfo.getStsRsnInfArray()[0];
    if (statusRsnInfo.getStsOrgtr() == null) {
      statusRsnInfo.addNewStsOrgtr();
    }
    final PartyIdentification8 statusOriginator = statusRsnInfo.getStsOrgtr();
    statusOriginator.setNm(originatorName);
  }

  /**
   * Address lines are appended to whatever lines the postal address already holds, never replaced,
   * so calling this twice accumulates lines. Null or blank entries are skipped. For example, {"1
   * Main St", "", null, "Town"} adds two lines.
   */
  @Override
  public void setStatusOriginatorAddressLine(final String[] addressLine) {
    final OriginalGroupInformation1 originalGroupInfo =
        ((DocumentDocument) this.pacsDocument).getDocument().getPacs00200102().getOrgnlGrpInfAndSts();
    StatusReasonInformation1[] statusRsnInfoArr = originalGroupInfo.getStsRsnInfArray();
    if ((statusRsnInfoArr == null) || (statusRsnInfoArr.length < 1)) {
      originalGroupInfo.addNewStsRsnInf();
    }
    final StatusReasonInformation1 statusRsnInfo = originalGroupInfo.getStsRsnInfArray()[0];
    if (statusRsnInfo.getStsOrgtr() == null) {
      statusRsnInfo.addNewStsOrgtr();
    }
    final PartyIdentification8 statusOriginator = statusRsnInfo.getStsOrgtr();
    if (statusOriginator.getPstlAdr() == null) {
      statusOriginator.addNewPstlAdr();
    }
    final PostalAddress1 postalAddress = statusOriginator.getPstlAdr();
    // A null or empty array adds no lines, but the postal address element has still been created
    // above, so an empty PstlAdr can result.
    if ((addressLine != null) && (addressLine.length > 0)) {
      for (int i = 0; i < addressLine.length; i++) {
        if (!Text.isBlank(addressLine[i])) {
          postalAddress.addAdrLine(addressLine[i]);
        }
      }
    }
  }

  /**
   * The getter does not read the stored control sum. It returns the total interbank settlement
   * amount, so a value passed to setOrgnlCtrlSum is not what this returns.
   */
  @Override
  public BigDecimal getOrgnlCtrlSum() {
    return getTotalInterBankSettlementAmount();
  }

  /**
   * The control sum is only overwritten when the original group information already carries one.
   * If it is absent, nothing is added, so calling this on a document without that element leaves
   * the document unchanged.
   */
  @Override
  public void setOrgnlCtrlSum(final BigDecimal ctrlSum) {
    final OriginalGroupInformation1 originalGroupInfo =
        ((DocumentDocument) this.pacsDocument).getDocument().getPacs00200102().getOrgnlGrpInfAndSts();
    BigDecimal amount = originalGroupInfo.getOrgnlCtrlSum();
    if ((amount != null)) {
      originalGroupInfo.setOrgnlCtrlSum(ctrlSum);
    }
  }

  /**
   * Builds TxInfAndSts[0] / OrgnlTxRef / DbtrAcct / Id / PrtryAcct as needed and overwrites its
   * Id. Only the first transaction is affected, even when the message holds several.
   */
  @Override
  public void setOriginalTxRefPrtryAcct(final String id) {
    final Pacs00200102 pacs002 = ((DocumentDocument) this.pacsDocument).getDocument().getPacs00200102();
    if ((pacs002.getTxInfAndStsArray() == null) || (pacs002.getTxInfAndStsArray().length < 1)) {
      pacs002.addNewTxInfAndSts();
    }
    final PaymentTransactionInformation1[] txInfAndStsArr = pacs002.getTxInfAndStsArray();
    if (txInfAndStsArr[0].getOrgnlTxRef() == null) {
      txInfAndStsArr[0].addNewOrgnlTxRef();
    }

    final OriginalTransactionReference1 orgnlTxRef = txInfAndStsArr[0].getOrgnlTxRef();
    if (orgnlTxRef.getDbtrAcct() == null) {
      orgnlTxRef.addNewDbtrAcct();
    }

    final CashAccount7 dbtrAcct = orgnlTxRef.getDbtrAcct();
    if (dbtrAcct.getId() == null) {
      dbtrAcct.addNewId();
    }

    final AccountIdentification3Choice acctId = dbtrAcct.getId();
    if (acctId.getPrtryAcct() == null) {
      acctId.addNewPrtryAcct();
    }
    SimpleIdentificationInformation2 prtryAcct = acctId.getPrtryAcct();
    if (prtryAcct == null) {
      prtryAcct = acctId.addNewPrtryAcct();
    }
    prtryAcct.setId(id);
  }

  /**
   * Assumes getIntrBkSttlmAmt returns a non-null element. The amount and currency setters write to
   * that same element independently.
   */
  @Override
  public void setOrgnlIntrBnkSttlmAmt(final BigDecimal amount) {
    final CurrencyAndAmount intrBkSttlmAmt = getIntrBkSttlmAmt();
    intrBkSttlmAmt.setBigDecimalValue(amount);
  }

  @Override
  public void setOrgnlIntrBnkSttlmAmtCcy(final String currency) {
    final CurrencyAndAmount intrBkSttlmAmt = getIntrBkSttlmAmt();
    intrBkSttlmAmt.setCcy(currency);
  }

  /**
   * The debtor setters use the party returned by getDbtr. Each creates Id and PrvtId[0] only when
   * missing, so successive calls fill one shared person identification.
   */
  @Override
  public void setDbtrIdPrvtIdPssptNb(final String pssptNb) {
    final PartyIdentification8 cdtr = getDbtr();
    Party2Choice idChoice = cdtr.getId();
    if (idChoice == null) {
      idChoice = cdtr.addNewId();
    }
    PersonIdentification3[] prvtIdArray = idChoice.getPrvtIdArray();
    PersonIdentification3 prvtId = null;
    if ((prvtIdArray == null) || (prvtIdArray.length == 0)) {
      prvtId = idChoice.addNewPrvtId();
    } else {
      prvtId = prvtIdArray[0];
    }
    prvtId.setPsptNb(pssptNb);
  }

  @Override
  public void setDbtrIdPrvtIdTaxIdNb(final String taxIdNb) {
    final PartyIdentification8 cdtr = getDbtr();
    Party2Choice idChoice = cdtr.getId();
    if (idChoice == null) {
      idChoice = cdtr.addNewId();
    }
    PersonIdentification3[] prvtIdArray = idChoice.getPrvtIdArray();
    PersonIdentification3 prvtId = null;
    if ((prvtIdArray == null) || (prvtIdArray.length == 0)) {
      prvtId = idChoice.addNewPrvtId();
    } else {
      prvtId = prvtIdArray[0];
    }
    prvtId.setTaxIdNb(taxIdNb);
  }

  @Override
  public void setDbtrIdPrvtIdDrvrsLicNb(final String drvrsLicNb) {
    final PartyIdentification8 cdtr = getDbtr();
    Party2Choice idChoice = cdtr.getId();
    if (idChoice == null) {
      idChoice = cdtr.addNewId();
    }
    PersonIdentification3[] prvtIdArray = idChoice.getPrvtIdArray();
    PersonIdentification3 prvtId = null;
    if ((prvtIdArray == null) || (prvtIdArray.length == 0)) {
      prvtId = idChoice.addNewPrvtId();
    } else {
      prvtId = prvtIdArray[0];
    }
    prvtId.setDrvrsLicNb(drvrsLicNb);
  }

  @Override
  public void setDbtrIdPrvtIdAlnRegnNb(final String alnRegnNb) {
    final PartyIdentification8 cdtr = getDbtr();
    Party2Choice idChoice = cdtr.getId();
    if (idChoice == null) {
      idChoice = cdtr.addNewId();
    }
    PersonIdentification3[] prvtIdArray = idChoice.getPrvtIdArray();
    PersonIdentification3 prvtId = null;
    if ((prvtIdArray == null) || (prvtIdArray.length == 0)) {
      prvtId = idChoice.addNewPrvtId();
    } else {
      prvtId = prvtIdArray[0];
    }
    prvtId.setAlnRegnNb(alnRegnNb);
  }

  @Override
  public void setDbtrIdPrvtIdMplyrIdNb(final String mplyrIdNb) {
    final PartyIdentification8 cdtr = getDbtr();
    Party2Choice idChoice = cdtr.getId();
    if (idChoice == null) {
      idChoice = cdtr.addNewId();
    }
    PersonIdentification3[] prvtIdArray = idChoice.getPrvtIdArray();
    PersonIdentification3 prvtId = null;
    if ((prvtIdArray == null) || (prvtIdArray.length == 0)) {
      prvtId = idChoice.addNewPrvtId();
    } else {
      prvtId = prvtIdArray[0];
    }
    prvtId.setMplyrIdNb(mplyrIdNb);
  }

  /**
   * Unlike the status-originator variant, this creates OthrId in a single step, then sets the id
   * and type together.
   */
  @Override
  public void setDbtrIdPrvtIdOthrId(final String othrId) {
    final PartyIdentification8 cdtr = getDbtr();
    Party2Choice idChoice = cdtr.getId();
    if (idChoice == null) {
      idChoice = cdtr.addNewId();
    }
    PersonIdentification3[] prvtIdArray = idChoice.getPrvtIdArray();
    PersonIdentification3 prvtId = null;
    if ((prvtIdArray == null) || (prvtIdArray.length == 0)) {
      prvtId = idChoice.addNewPrvtId();
    } else {
      prvtId = prvtIdArray[0];
    }
    GenericIdentification4 otherIdenti = prvtId.getOthrId();
    if (otherIdenti == null) {
      otherIdenti = prvtId.addNewOthrId();
    }
    otherIdenti.setId(othrId);
    // As with the status originator, the identification type is always set to this fixed text
    // alongside the id.
    otherIdenti.setIdTp("Other identification");
  }

}
