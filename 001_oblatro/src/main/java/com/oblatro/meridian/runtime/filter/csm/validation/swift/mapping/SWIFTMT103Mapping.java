/*
 * Translates the SWIFT MT103 field tag named by a validation error into the pacs message element
 * that holds the data behind it, so the error can be reported against the XML source. The public
 * entry point uppercases the error's field tag and sends it to one private mapper per tag or tag
 * group; tags that share options, such as :50K: and :50F:, share a mapper. Each mapper reads
 * candidate values from the adapter and picks the first present one in a fixed priority order. It
 * records that value's element descriptor and text in two instance fields, then returns them with
 * the original ErrorDetails wrapped in a SWIFTFieldDetails. Those two fields are the only shared
 * state, and each mapper reads them right after writing them.
 */
package com.oblatro.meridian.runtime.filter.csm.validation.swift.mapping;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.filter.csm.validation.fed.SWIFTFieldDetails;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.library.ErrorDetails;
import com.oblatro.meridian.util.csm.XmlFieldsDetail;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope makes the Spring container create a new instance for each lookup or injection
 * point, so the two mutable fields below belong to whichever caller got that instance.
 */
@Component
@Scope("prototype")
public class SWIFTMT103Mapping implements SWIFTMapping {

    /**
     * Descriptor of the pacs element chosen by the most recent mapper call; null on a fresh
     * instance. Mappers assign it only when a candidate is present, so when none is found the
     * result carries whatever this field already held.
     */
    private XmlFieldsDetail xmlFieldDetail;
    /**
     * Text of the chosen candidate, always assigned together with xmlFieldDetail; BigDecimal and
     * Calendar candidates are stored through their toString.
     */
    private String fieldValue;

    /**
     * Returns the mapping for the error's field tag, colons included. Matching ignores case
     * because the tag is uppercased first, so ":32a:" reaches the :32A: mapper. Tags with no
     * source element, and any unknown tag, get a SWIFTFieldDetails whose descriptor and value are
     * null but which still carries errorDetails.
     */
    @Override
    public SWIFTFieldDetails convertToSwiftFieldDetails(PacsMessageAdapter pacsMessageAdapter, ErrorDetails errorDetails) throws MessageException {
        // StringUtils.upperCase returns null for a null tag, and a switch on a null String throws
        // NullPointerException, so the error field must be set before this call.
        switch (StringUtils.upperCase(errorDetails.getErrorField())) {
        case ":20:":
            return f20SendersReferenceMapper(pacsMessageAdapter, errorDetails);          
        case ":13C:":
            return f13CTimeIndicationMapper(pacsMessageAdapter, errorDetails); 
        // :23B:, :26T: and :51A: are handled like unknown tags: no adapter data is read, and the
        // instance fields are neither read nor changed.
        case ":23B:":
            return new SWIFTFieldDetails(null, errorDetails, null);
        case ":23E:":
            return  f23EInstructionCodeMapper(pacsMessageAdapter, errorDetails);
        case ":26T:":
            return new SWIFTFieldDetails(null, errorDetails, null);
        case ":32A:":
            return  f32AValueDateCcyInterbankSettledAmtMapper(pacsMessageAdapter, errorDetails);
        case ":33B:":
            return f33BCurrencyInstructedAmountMapper(pacsMessageAdapter, errorDetails);
        case ":36:":
            return  f36ExchangeRateMapper(pacsMessageAdapter, errorDetails);
        case ":50A:":
            return  f50aOrderingCustomerMapper(pacsMessageAdapter, errorDetails);
        // Both ordering-customer options share one mapper, which tries organisation identifiers,
        // then private identifiers, then the account.
        case ":50K:":
        case ":50F:":
            return  f50FOrderingCustomerMapper(pacsMessageAdapter, errorDetails);
        case ":51A:":
            return new SWIFTFieldDetails(null, errorDetails, null);
        case ":52A:":
            return  f52aOrderingInstitutionMapper(pacsMessageAdapter, errorDetails);
        case ":52D:":
            return  f52DOrderingInstitutionMapper(pacsMessageAdapter, errorDetails);
        case ":53A:":
            return  f53aSendersCorrespondentMapper(pacsMessageAdapter, errorDetails);
        // The B and D options of 53, 54 and 55 go to mappers that look at clearing-system member
        // and account identifiers instead of BICs; :56C:/:56D: and :57B:/:57C:/:57D: follow the
        // same pattern.
        case ":53B:":
        case ":53D:":
            return  f53DSendersCorrespondentMapper(pacsMessageAdapter, errorDetails);
        case ":54A:":
            return  f54aReceiversCorrespondentMapper(pacsMessageAdapter, errorDetails);
        case ":54B:":
        case ":54D:":
            return  f54DReceiversCorrespondentMapper(pacsMessageAdapter, errorDetails);
        case ":55A:":
            return  f55aThirdReimbursementInstitutionMapper(pacsMessageAdapter, errorDetails);
        case ":55B:":
        case ":55D:":
            return  f55DThirdReimbursementInstitutionMapper(pacsMessageAdapter, errorDetails);
        case ":56A:":
            return  f56aIntermediaryInstitutionMapper(pacsMessageAdapter, errorDetails);
        case ":56C:":
        case ":56D:":
            return  f56DIntermediaryInstitutionMapper(pacsMessageAdapter, errorDetails);
        case ":57A:":
            return  f57aAccountWithInstitutionMapper(pacsMessageAdapter, errorDetails);
        case ":57B:":
        case ":57C:":
        case ":57D:":
            return f57DAccountWithInstitutionMapper(pacsMessageAdapter, errorDetails);
        case ":59:":
            return f59BeneficiaryCustomerMapper(pacsMessageAdapter, errorDetails);
        // Options F and A of field 59 use the BIC-aware mapper, while plain :59: uses one that
        // looks for a CHIPS identifier instead.
        case ":59F:":
        case ":59A:":
            return f59aBeneficiaryCustomerMapper(pacsMessageAdapter, errorDetails);
        case ":70:":
            return f70RemittanceInformationMapper(pacsMessageAdapter, errorDetails);
        case ":71A:":
            return  f71ADetailsOfChargesMapper(pacsMessageAdapter, errorDetails);
        // Both charge tags map to the first charges entry, so the mapper does not tell the two
        // charge kinds apart.
        case ":71F:":
        case ":71G:":
            return f71FSenderReceiverChargesMapper(pacsMessageAdapter, errorDetails);
        case ":72:":
            return  f72SenderToReceiverInfoMapper(pacsMessageAdapter, errorDetails);
        case ":77B:":
            return  f77BRegulatoryReportingMapper(pacsMessageAdapter, errorDetails);
        default:
            return new SWIFTFieldDetails(null, errorDetails, null);
        }
    }
    
    /**
     * Prefers the creditor's proprietary account id, then the creditor organisation id read
     * through getCdtrOrgIdUSCHU. Example: account blank and organisation id "X" gives USCHU with
     * value "X"; if both are blank, neither field is assigned.
     */
    private SWIFTFieldDetails f59BeneficiaryCustomerMapper(PacsMessageAdapter pacsMessageAdapter, ErrorDetails errorDetails) {
        String creditorId = pacsMessageAdapter.getCdtrAcctIdPrtryAcctId();
        String creditorChipsId = pacsMessageAdapter.getCdtrOrgIdUSCHU();
        if (!Text.isBlank(creditorId)) {
            xmlFieldDetail = XmlFieldsDetail.PRTRYACCTID;
            fieldValue = creditorId;
        }else if (!Text.isBlank(creditorChipsId)) {
            xmlFieldDetail = XmlFieldsDetail.USCHU;
            fieldValue = creditorChipsId;
        }
        SWIFTFieldDetails f59 = new SWIFTFieldDetails(xmlFieldDetail, errorDetails, fieldValue);
        return f59;
    }
    
    /**
     * The creditor agent's proprietary clearing-system member id is tried before the creditor
     * agent account. The 52D mapper uses the reverse order.
     */
    private SWIFTFieldDetails f57DAccountWithInstitutionMapper(PacsMessageAdapter pacsMessageAdapter, ErrorDetails errorDetails) {
        String cdtrAgtCmbndIdClrsysMmbPrtry = pacsMessageAdapter.getCdtrAgtCmbndIdClrsysMmbPrtry();
        String prtryId = pacsMessageAdapter.getCreditorAgentAcct();
        if (!Text.isBlank(cdtrAgtCmbndIdClrsysMmbPrtry)) {
            xmlFieldDetail = XmlFieldsDetail.PRTRY_CLR_SYS_MMB_ID;
            fieldValue = cdtrAgtCmbndIdClrsysMmbPrtry;
        }else if (!Text.isBlank(prtryId)) {
            xmlFieldDetail = XmlFieldsDetail.PRTRYACCTID;
            fieldValue = prtryId;
        }
        SWIFTFieldDetails f57D = new SWIFTFieldDetails(xmlFieldDetail, errorDetails, fieldValue);
        return f57D;
    }

    /**
     * Same two-step choice as the 57 mapper, applied to intermediary agent 1: proprietary clearing
     * member id first, then its account.
     */
    private SWIFTFieldDetails f56DIntermediaryInstitutionMapper(PacsMessageAdapter pacsMessageAdapter, ErrorDetails errorDetails) {
        String intermediaryAgent1ClearingSystemMemberPrtry = pacsMessageAdapter.getIntermediaryAgent1ClearingSystemMemberPrtry();
        String prtryId = pacsMessageAdapter.getIntermediaryAgent1Account();
        if (!Text.isBlank(intermediaryAgent1ClearingSystemMemberPrtry)) {
            xmlFieldDetail = XmlFieldsDetail.PRTRY_CLR_SYS_MMB_ID;
            fieldValue = intermediaryAgent1ClearingSystemMemberPrtry;
        }else if (!Text.isBlank(prtryId)) {
            xmlFieldDetail = XmlFieldsDetail.PRTRYACCTID;
            fieldValue = prtryId;
        }
        SWIFTFieldDetails f57D = new SWIFTFieldDetails(xmlFieldDetail, errorDetails, fieldValue);
        return f57D;
    }

    /**
     * Third reimbursement agent: proprietary clearing member id first, then its proprietary
     * account id.
     */
    private SWIFTFieldDetails f55DThirdReimbursementInstitutionMapper(PacsMessageAdapter pacsMessageAdapter, ErrorDetails errorDetails) {
        String thirdReimbursementAgentClearingSystemMemberPrtry = pacsMessageAdapter.getThirdReimbursementAgentClearingSystemMemberPrtry();
        String prtryId = pacsMessageAdapter.getThirdReimbursementAgentAccountIdPrtryAcctId();
        if (!Text.isBlank(thirdReimbursementAgentClearingSystemMemberPrtry)) {
            xmlFieldDetail = XmlFieldsDetail.PRTRY_CLR_SYS_MMB_ID;
            fieldValue = thirdReimbursementAgentClearingSystemMemberPrtry;
        }else if (!Text.isBlank(prtryId)) {
            xmlFieldDetail = XmlFieldsDetail.PRTRYACCTID;
            fieldValue = prtryId;
        }
        SWIFTFieldDetails f55D = new SWIFTFieldDetails(xmlFieldDetail, errorDetails, fieldValue);
        return f55D;
    }

    /**
     * Instructed reimbursement agent: proprietary clearing member id first, then its proprietary
     * account id.
     */
    private SWIFTFieldDetails f54DReceiversCorrespondentMapper(PacsMessageAdapter pacsMessageAdapter, ErrorDetails errorDetails) {
        String instructedReimbursementAgentClearingSystemMemberPrtry = pacsMessageAdapter.getInstructedReimbursementAgentClearingSystemMemberPrtry();
        String prtryId = pacsMessageAdapter.getInstructedReimbursementAgentAccountIdPrtryAcctId();
        if (!Text.isBlank(instructedReimbursementAgentClearingSystemMemberPrtry)) {
            xmlFieldDetail = XmlFieldsDetail.PRTRY_CLR_SYS_MMB_ID;
            fieldValue = instructedReimbursementAgentClearingSystemMemberPrtry;
        }else if (!Text.isBlank(prtryId)) {
            xmlFieldDetail = XmlFieldsDetail.PRTRYACCTID;
            fieldValue = prtryId;
        }
        SWIFTFieldDetails f54D = new SWIFTFieldDetails(xmlFieldDetail, errorDetails, fieldValue);
        return f54D;
    }

    /**
     * Instructing reimbursement agent, with a third fallback: the settlement account IBAN, used
     * only when both agent identifiers are blank. Example: member id blank, account "A1" and IBAN
     * set gives PRTRYACCTID with "A1"; the IBAN is reported only when neither agent id is present.
     */
    private SWIFTFieldDetails f53DSendersCorrespondentMapper(PacsMessageAdapter pacsMessageAdapter, ErrorDetails errorDetails) {
        String instructingReimbursementAgentClearingSystemMemberPrtry = pacsMessageAdapter.getInstructingReimbursementAgentClearingSystemMemberPrtry();
        String prtryId = pacsMessageAdapter.getInstructingReimbursementAgentAccountIdPrtryAcctId();
        String iban = pacsMessageAdapter.getSettlementAccountIBAN();
        if (!Text.isBlank(instructingReimbursementAgentClearingSystemMemberPrtry)) {
            xmlFieldDetail = XmlFieldsDetail.PRTRY_CLR_SYS_MMB_ID;
            fieldValue = instructingReimbursementAgentClearingSystemMemberPrtry;
        }else if (!Text.isBlank(prtryId)) {
            xmlFieldDetail = XmlFieldsDetail.PRTRYACCTID;
            fieldValue = prtryId;
        }else if (!Text.isBlank(iban)) {
            xmlFieldDetail = XmlFieldsDetail.IBAN;
            fieldValue = iban;
        }
        SWIFTFieldDetails f53D = new SWIFTFieldDetails(xmlFieldDetail, errorDetails, fieldValue);
        return f53D;
    }

    /**
     * Unlike the other D-option mappers, this one lets the debtor agent's proprietary account id
     * win over its clearing-system member id when both are present.
     */
    private SWIFTFieldDetails f52DOrderingInstitutionMapper(PacsMessageAdapter pacsMessageAdapter, ErrorDetails errorDetails) {
        String dbtrAgtCmbndIdClrsysMmbPrtry = pacsMessageAdapter.getDbtrAgtCmbndIdClrsysMmbPrtry();
        String prtryId = pacsMessageAdapter.getDbtrAgtAcctIdPrptyAcctId();
        if (!Text.isBlank(prtryId)) {
            xmlFieldDetail = XmlFieldsDetail.PRTRYACCTID;
            fieldValue = prtryId;
        }
        else if (!Text.isBlank(dbtrAgtCmbndIdClrsysMmbPrtry)) {
            xmlFieldDetail = XmlFieldsDetail.PRTRY_CLR_SYS_MMB_ID;
            fieldValue = dbtrAgtCmbndIdClrsysMmbPrtry;
        }
        SWIFTFieldDetails f52D = new SWIFTFieldDetails(xmlFieldDetail, errorDetails, fieldValue);
        return f52D;
    }

    /**
     * Fourteen candidates in strict order: the five debtor organisation ids (IBEI, EAN/GLN, CHIPS,
     * DUNS, tax id), then the eight private ids (driver's licence through employer id), then the
     * debtor's proprietary account. Every getter is called up front, whichever branch wins.
     * Example: if only the passport and account are set, the result is PSSPTNB with the passport
     * number, because passport comes before account.
     */
    private SWIFTFieldDetails f50FOrderingCustomerMapper(PacsMessageAdapter pacsMessageAdapter, ErrorDetails errorDetails) {
        String IBEI = pacsMessageAdapter.getDbtrOrgIdIBEI();
        String EANGLNId = pacsMessageAdapter.getDbtrOrgIdEANGLN();
        String CHIPSId = pacsMessageAdapter.getDbtrOrgIdUSCHU();
        String DUNSId = pacsMessageAdapter.getDbtrOrgIdDUNS();
        String taxId = pacsMessageAdapter.getDbtrOrgIdTaxIdNb();
        String driversLicenceNum = pacsMessageAdapter.getDbtridPrvtIdDrvrsLicNb();
        String customerNum = pacsMessageAdapter.getDbtridPrvtIdCstmrNb();
        String socialSecurityNum = pacsMessageAdapter.getDbtridPrvtIdSclSctyNb();
        String alienRegistrationNum = pacsMessageAdapter.getDbtridPrvtIdAlinRegnNb();
        String passportNum = pacsMessageAdapter.getDbtridPrvtIdPssptNb();
        String taxIdNum = pacsMessageAdapter.getDbtridPrvtIdTaxIdNb();
        String idCardNum = pacsMessageAdapter.getDbtridPrvtIdIdntyCardNb();
        String employerIdNum = pacsMessageAdapter.getDbtrIdPrvtIdMplyrId();
        String prtryId = pacsMessageAdapter.getDbtrAcctIdPrtryAcctId();
        if (!Text.isBlank(IBEI)) {
            xmlFieldDetail = XmlFieldsDetail.IBEI;
            fieldValue = IBEI;
        }
        else if (!Text.isBlank(EANGLNId)) {
            xmlFieldDetail = XmlFieldsDetail.EANGLN;
            fieldValue = EANGLNId;
        }
        else if (!Text.isBlank(CHIPSId)) {
            xmlFieldDetail = XmlFieldsDetail.USCHU;
            fieldValue = CHIPSId;
        }
        else if (!Text.isBlank(DUNSId)) {
            xmlFieldDetail = XmlFieldsDetail.DUNS;
            fieldValue = DUNSId;
        }
        else if (!Text.isBlank(taxId)) {
            xmlFieldDetail = XmlFieldsDetail.TAX_ID_ND;
            fieldValue = taxId;
        }
        else if (!Text.isBlank(driversLicenceNum)) {
            xmlFieldDetail = XmlFieldsDetail.DRVRS_LIC_NB;
            fieldValue = driversLicenceNum;
        }
        else if (!Text.isBlank(customerNum)) {
            xmlFieldDetail = XmlFieldsDetail.CSTMR_NB;
            fieldValue = customerNum;
        }
        else if (!Text.isBlank(socialSecurityNum)) {
            xmlFieldDetail = XmlFieldsDetail.SCL_SCTY_NB;
            fieldValue = socialSecurityNum;
        }
        else if (!Text.isBlank(alienRegistrationNum)) {
            xmlFieldDetail = XmlFieldsDetail.ALNREGN;
            fieldValue = alienRegistrationNum;
        }
        else if (!Text.isBlank(passportNum)) {
            xmlFieldDetail = XmlFieldsDetail.PSSPTNB;
            fieldValue = passportNum;
        }
        else if (!Text.isBlank(taxIdNum)) {
            xmlFieldDetail = XmlFieldsDetail.TAXID;
            fieldValue = taxIdNum;
        }
        else if (!Text.isBlank(idCardNum)) {
            xmlFieldDetail = XmlFieldsDetail.IDNTY_CARD_NB;
            fieldValue = idCardNum;
        }
        else if (!Text.isBlank(employerIdNum)) {
            xmlFieldDetail = XmlFieldsDetail.MPLYRID;
            fieldValue = employerIdNum;
        }
        else if (!Text.isBlank(prtryId)) {
            xmlFieldDetail = XmlFieldsDetail.PRTRYACCTID;
            fieldValue = prtryId;
        }
        SWIFTFieldDetails f50F = new SWIFTFieldDetails(xmlFieldDetail, errorDetails, fieldValue);
        return f50F;
    }

    /**
     * Reports only the first regulatory-reporting string, and later entries are ignored. The
     * adapter must return a list rather than null, because isEmpty is called on it directly.
     */
    private SWIFTFieldDetails f77BRegulatoryReportingMapper(PacsMessageAdapter pacsMessageAdapter, ErrorDetails errorDetails) {
        List<String> regulatoryReportingDetails = pacsMessageAdapter.getRegulatoryReportingDetailsInformation();
        if (!regulatoryReportingDetails.isEmpty()) {
            xmlFieldDetail = XmlFieldsDetail.INF_RGLTRY_DTLS;
            fieldValue = regulatoryReportingDetails.get(0);
        }
        SWIFTFieldDetails f77B = new SWIFTFieldDetails(xmlFieldDetail, errorDetails, fieldValue);
        return f77B;
    }

    /**
     * Previous instructing agent identifiers come first, in this order: agent BIC, combined-id
     * BIC, clearing member id, proprietary clearing member id. Free-text instructions for the
     * creditor agent come next, then those for the next agent. Example: no previous-agent data
     * with both instruction texts present gives CDTR_AGENT_INSTR_INFO.
     */
    private SWIFTFieldDetails f72SenderToReceiverInfoMapper(PacsMessageAdapter pacsMessageAdapter, ErrorDetails errorDetails) {
        String prvsInstgAgtBic = pacsMessageAdapter.getPrvsInstgAgtBic();
        String prvsInstgCmbndIdBic = pacsMessageAdapter.getPrvsInstgCmbndIdBic();
        String prvsInstgAgtClrsysMmbId = pacsMessageAdapter.getPrvsInstgCmbndIdClrsysMmbId();
        String prvsInstgAgtClrsysMmbIdPrtry = pacsMessageAdapter.getPrvsInstgAgtClrsysMmbIdPrtry();
        String instrForCdtrAgtInstrInf = pacsMessageAdapter.getInstrForCdtrAgtInstrInf();
        String instrForNxtAgtInstrInf = pacsMessageAdapter.getInstrForNxtAgtInstrInf();
        if (!Text.isBlank(prvsInstgAgtBic)) {
            xmlFieldDetail = XmlFieldsDetail.BIC_FIN_INSTN_ID;
            fieldValue = prvsInstgAgtBic;
        }
        else if (!Text.isBlank(prvsInstgCmbndIdBic)) {
            xmlFieldDetail = XmlFieldsDetail.FI_BIC;
            fieldValue = prvsInstgCmbndIdBic;
        }
        else if (!Text.isBlank(prvsInstgAgtClrsysMmbId)) {
            xmlFieldDetail = XmlFieldsDetail.FI_CLRSYSMMBID;
            fieldValue = prvsInstgAgtClrsysMmbId;
        }
        else if (!Text.isBlank(prvsInstgAgtClrsysMmbIdPrtry)) {
            xmlFieldDetail = XmlFieldsDetail.PRTRY_CLR_SYS_MMB_ID;
            fieldValue = prvsInstgAgtClrsysMmbIdPrtry;
        }
        else if (!Text.isBlank(instrForCdtrAgtInstrInf)) {
            xmlFieldDetail = XmlFieldsDetail.CDTR_AGENT_INSTR_INFO;
            fieldValue = instrForCdtrAgtInstrInf;
        }
        else if (!Text.isBlank(instrForNxtAgtInstrInf)) {
            xmlFieldDetail = XmlFieldsDetail.NEXT_AGENT_INSTR_INFO;
            fieldValue = instrForNxtAgtInstrInf;
        }
        SWIFTFieldDetails f72 = new SWIFTFieldDetails(xmlFieldDetail, errorDetails, fieldValue);
        return f72;
    }

    /**
     * The adapter's list is read without an element type, and its first element becomes text
     * through its own toString. The list must not be null, since isEmpty is called on it.
     */
    private SWIFTFieldDetails f71FSenderReceiverChargesMapper(PacsMessageAdapter pacsMessageAdapter, ErrorDetails errorDetails) {
        List chargeInfoList = pacsMessageAdapter.getChargesInformationMap();
        if (!chargeInfoList.isEmpty()) {
            xmlFieldDetail = XmlFieldsDetail.CHARGES_AMOUNT;
            fieldValue = chargeInfoList.get(0).toString();
        }
        SWIFTFieldDetails f71F = new SWIFTFieldDetails(xmlFieldDetail, errorDetails, fieldValue);
        return f71F;
    }

    /**
     * Single source: the charge bearer is reported when it is non-blank.
     */
    private SWIFTFieldDetails f71ADetailsOfChargesMapper(PacsMessageAdapter pacsMessageAdapter, ErrorDetails errorDetails) {
        String chargeBearer = pacsMessageAdapter.getChargeBearer();
        if (!Text.isBlank(chargeBearer)) {
            xmlFieldDetail = XmlFieldsDetail.CHARGE_BEARER;
            fieldValue = chargeBearer;
        }
        SWIFTFieldDetails f71A = new SWIFTFieldDetails(xmlFieldDetail, errorDetails, fieldValue);
        return f71A;
    }

    /**
     * Six candidates in order: related remittance id, first unstructured line, referred document
     * type code, document number, related date, due payable amount. The unstructured list must be
     * non-null, since isEmpty is called on it.
     */
    private SWIFTFieldDetails f70RemittanceInformationMapper(PacsMessageAdapter pacsMessageAdapter, ErrorDetails errorDetails) {
        String remittanceId = pacsMessageAdapter.getRltdRmtInfRmtId();
        List<String> rmtInfUstrd = pacsMessageAdapter.getRmtInfUstrd();
        String code = pacsMessageAdapter.getRmtInfStrdRfrdDocTpCd();
        String referredDocNum = pacsMessageAdapter.getRmtInfStrdRfrdDocNb();
        Calendar remittanceDate = pacsMessageAdapter.getRmtInfStrdRfrdDocRltdDt();
        BigDecimal duePayableAmt = pacsMessageAdapter.getRmtInfStrdRfrdDocAmtDuePyblAmt();
        if (!Text.isBlank(remittanceId)) {
            xmlFieldDetail = XmlFieldsDetail.RMT_ID;
            fieldValue = remittanceId;
        }
        else if (!rmtInfUstrd.isEmpty()) {
            xmlFieldDetail = XmlFieldsDetail.REMITTANCE_INFO_USTRD;
            fieldValue = rmtInfUstrd.get(0);
        }
        else if (!Text.isBlank(code)) {
            xmlFieldDetail = XmlFieldsDetail.CD_RFRD_DOC_TP;
            fieldValue = code;
        }
        else if (!Text.isBlank(referredDocNum)) {
            xmlFieldDetail = XmlFieldsDetail.RFRD_DOC_NB;
            fieldValue = referredDocNum;
        }
        else if (remittanceDate != null) {
            xmlFieldDetail = XmlFieldsDetail.RFRD_DOC_RLTD_DT;
            fieldValue = remittanceDate.toString();
        }
        else if (duePayableAmt != null) {
            xmlFieldDetail = XmlFieldsDetail.DUE_PYBL_AMT;
            fieldValue = duePayableAmt.toString();
        }
        SWIFTFieldDetails f70 = new SWIFTFieldDetails(xmlFieldDetail, errorDetails, fieldValue);
        return f70;
    }

    /**
     * The proprietary account beats the creditor organisation BIC here. The BIC is reported with
     * the BIC descriptor, not the FI_BIC used by the agent mappers.
     */
    private SWIFTFieldDetails f59aBeneficiaryCustomerMapper(PacsMessageAdapter pacsMessageAdapter, ErrorDetails errorDetails) {
        String cmbndBic = pacsMessageAdapter.getCdtrOrgIdBic();
        String prtryId = pacsMessageAdapter.getCdtrAcctIdPrtryAcctId();
        if (!Text.isBlank(prtryId)) {
            xmlFieldDetail = XmlFieldsDetail.PRTRYACCTID;
            fieldValue = prtryId;
        }
        else if (!Text.isBlank(cmbndBic)) {
            xmlFieldDetail = XmlFieldsDetail.BIC;
            fieldValue = cmbndBic;
        }
        SWIFTFieldDetails f59a = new SWIFTFieldDetails(xmlFieldDetail, errorDetails, fieldValue);
        return f59a;
    }

    /**
     * The creditor agent BIC comes before its account, as in the 53A and 54A mappers; the 52A, 55A
     * and 56A mappers use the opposite order.
     */
    private SWIFTFieldDetails f57aAccountWithInstitutionMapper(PacsMessageAdapter pacsMessageAdapter, ErrorDetails errorDetails) {
        String cmbndBic = pacsMessageAdapter.getCdtrAgtBIC();
        String prtryId = pacsMessageAdapter.getCreditorAgentAcct();
        if (!Text.isBlank(cmbndBic)) {
            xmlFieldDetail = XmlFieldsDetail.FI_BIC;
            fieldValue = cmbndBic;
        }else if (!Text.isBlank(prtryId)) {
            xmlFieldDetail = XmlFieldsDetail.PRTRYACCTID;
            fieldValue = prtryId;
        }
        SWIFTFieldDetails f57a = new SWIFTFieldDetails(xmlFieldDetail, errorDetails, fieldValue);
        return f57a;
    }

    /**
     * Intermediary agent 1: the account is preferred over the BIC.
     */
    private SWIFTFieldDetails f56aIntermediaryInstitutionMapper(PacsMessageAdapter pacsMessageAdapter, ErrorDetails errorDetails) {
        String cmbndBic = pacsMessageAdapter.getIntrmyAgt1Bic();
        String prtryId = pacsMessageAdapter.getIntermediaryAgent1Account();
        if (!Text.isBlank(prtryId)) {
            xmlFieldDetail = XmlFieldsDetail.PRTRYACCTID;
            fieldValue = prtryId;
        }else if (!Text.isBlank(cmbndBic)) {
            xmlFieldDetail = XmlFieldsDetail.FI_BIC;
            fieldValue = cmbndBic;
        }
        SWIFTFieldDetails f56a = new SWIFTFieldDetails(xmlFieldDetail, errorDetails, fieldValue);
        return f56a;
    }

    /**
     * Third reimbursement agent: the proprietary account is preferred over the BIC.
     */
    private SWIFTFieldDetails f55aThirdReimbursementInstitutionMapper(PacsMessageAdapter pacsMessageAdapter, ErrorDetails errorDetails) {
        String cmbndBic = pacsMessageAdapter.getThirdReimbursementAgentBIC();
        String prtryId = pacsMessageAdapter.getThirdReimbursementAgentAccountIdPrtryAcctId();
        if (!Text.isBlank(prtryId)) {
            xmlFieldDetail = XmlFieldsDetail.PRTRYACCTID;
            fieldValue = prtryId;
        } else if (!Text.isBlank(cmbndBic)) {
            xmlFieldDetail = XmlFieldsDetail.FI_BIC;
            fieldValue = cmbndBic;
        }
        SWIFTFieldDetails f55a = new SWIFTFieldDetails(xmlFieldDetail, errorDetails, fieldValue);
        return f55a;
    }

    /**
     * Instructed reimbursement agent: the combined-id BIC is preferred over the proprietary
     * account.
     */
    private SWIFTFieldDetails f54aReceiversCorrespondentMapper(PacsMessageAdapter pacsMessageAdapter, ErrorDetails errorDetails) {
        String cmbndBic = pacsMessageAdapter.getInstructedReimbursementAgentCombinedIdBIC();
        String prtryId = pacsMessageAdapter.getInstructedReimbursementAgentAccountIdPrtryAcctId();
        if (!Text.isBlank(cmbndBic)) {
            xmlFieldDetail = XmlFieldsDetail.FI_BIC;
            fieldValue = cmbndBic;
        } else if (!Text.isBlank(prtryId)) {
            xmlFieldDetail = XmlFieldsDetail.PRTRYACCTID;
            fieldValue = prtryId;
        }
        SWIFTFieldDetails f54a = new SWIFTFieldDetails(xmlFieldDetail, errorDetails, fieldValue);
        return f54a;
    }

    /**
     * Instructing reimbursement agent: the combined-id BIC is preferred over the proprietary
     * account.
     */
    private SWIFTFieldDetails f53aSendersCorrespondentMapper(PacsMessageAdapter pacsMessageAdapter, ErrorDetails errorDetails) {
        String cmbndBic = pacsMessageAdapter.getInstructingReimbursementAgentCombinedIdBIC();
        String prtryId = pacsMessageAdapter.getInstructingReimbursementAgentAccountIdPrtryAcctId();
        if (!Text.isBlank(cmbndBic)) {
            xmlFieldDetail = XmlFieldsDetail.FI_BIC;
            fieldValue = cmbndBic;
        } else if (!Text.isBlank(prtryId)) {
            xmlFieldDetail = XmlFieldsDetail.PRTRYACCTID;
            fieldValue = prtryId;
        }
        SWIFTFieldDetails f53a = new SWIFTFieldDetails(xmlFieldDetail, errorDetails, fieldValue);
        return f53a;
    }

    /**
     * Debtor agent: the proprietary account is preferred over the BIC.
     */
    private SWIFTFieldDetails f52aOrderingInstitutionMapper(PacsMessageAdapter pacsMessageAdapter, ErrorDetails errorDetails) {
        String bic = pacsMessageAdapter.getDbtrAgtBIC();
        String prtryId = pacsMessageAdapter.getDbtrAgtAcctIdPrptyAcctId();
        if (!Text.isBlank(prtryId)) {
            xmlFieldDetail = XmlFieldsDetail.PRTRYACCTID;
            fieldValue = prtryId;
        }
        else if (!Text.isBlank(bic)) {
            xmlFieldDetail = XmlFieldsDetail.FI_BIC;
            fieldValue = bic;
        }
        SWIFTFieldDetails f52a = new SWIFTFieldDetails(xmlFieldDetail, errorDetails, fieldValue);
        return f52a;
    }

    /**
     * Tries the debtor organisation BIC, then the debtor account. Presence here is a null and
     * length test rather than Text.isBlank, so any non-empty string, including one made only of
     * spaces, counts as present and is reported.
     */
    private SWIFTFieldDetails f50aOrderingCustomerMapper(PacsMessageAdapter pacsMessageAdapter, ErrorDetails errorDetails) {
        String bic = pacsMessageAdapter.getDbtrOrgIdBic();
        String prtryId = pacsMessageAdapter.getDbtrAcctIdPrtryAcctId();
        if (bic != null && bic.length() > 0) {
            xmlFieldDetail = XmlFieldsDetail.BIC;
            fieldValue = bic;
        }
        else if (prtryId != null && prtryId.length() > 0) {
            xmlFieldDetail = XmlFieldsDetail.PRTRYACCTID;
            fieldValue = prtryId;
        }
        SWIFTFieldDetails f50a = new SWIFTFieldDetails(xmlFieldDetail, errorDetails, fieldValue);
        return f50a;
    }

    /**
     * Reports the exchange rate through BigDecimal.toString, which can use exponent notation; for
     * example, new BigDecimal("1E+3") prints as 1E+3 rather than 1000.
     */
    private SWIFTFieldDetails f36ExchangeRateMapper(PacsMessageAdapter pacsMessageAdapter, ErrorDetails errorDetails) {
        BigDecimal exchangeRate = pacsMessageAdapter.getExchangeRate();
        if (exchangeRate != null) {
            xmlFieldDetail = XmlFieldsDetail.EXCHANGE_RATE;
            fieldValue = exchangeRate.toString();
        }
        SWIFTFieldDetails f36 = new SWIFTFieldDetails(xmlFieldDetail, errorDetails, fieldValue);
        return f36;
    }

    /**
     * The interbank settlement amount is checked first and reported under
     * INTR_BK_STTLM_DT_CDT_TRF_TX_INF. The instructed amount is reported only when the settlement
     * amount is null.
     */
    private SWIFTFieldDetails f33BCurrencyInstructedAmountMapper(PacsMessageAdapter pacsMessageAdapter, ErrorDetails errorDetails) {
        BigDecimal interBankSettlementAmtValue = pacsMessageAdapter.getInterBankSettlementAmtValue();
        BigDecimal amount = pacsMessageAdapter.getInstructedAmount();
        if (interBankSettlementAmtValue != null) {
            xmlFieldDetail = XmlFieldsDetail.INTR_BK_STTLM_DT_CDT_TRF_TX_INF;
            fieldValue = interBankSettlementAmtValue.toString();
        }
        else if (amount != null) {
            xmlFieldDetail = XmlFieldsDetail.INSTRUCTED_AMOUNT;
            fieldValue = amount.toString();
        }
        SWIFTFieldDetails f33B = new SWIFTFieldDetails(xmlFieldDetail, errorDetails, fieldValue);
        return f33B;
    }

    /**
     * Tries two settlement dates and then the settlement amount. Example: both dates null and
     * amount 100.50 gives INTERBANK_SETTLEMENT_AMOUNT with "100.50".
     */
    private SWIFTFieldDetails f32AValueDateCcyInterbankSettledAmtMapper(PacsMessageAdapter pacsMessageAdapter, ErrorDetails errorDetails) {
        Calendar interBankSettlementDate = pacsMessageAdapter.getInterBankSettlementDate();
        Calendar creditTransferInterBankSettlementDate = pacsMessageAdapter.getCreditTransferInterBankSettlementDate();
        BigDecimal amount = pacsMessageAdapter.getInterBankSettlementAmtValue();
        if (interBankSettlementDate != null) {
            xmlFieldDetail = XmlFieldsDetail.TTL_INTR_NK_STTLM_AMT;
            fieldValue = interBankSettlementDate.toString();
        }
        else if (creditTransferInterBankSettlementDate != null) {
            xmlFieldDetail = XmlFieldsDetail.INTR_BK_STTLMT_DT;
            fieldValue = creditTransferInterBankSettlementDate.toString();
        }
        else if (amount != null) {
            xmlFieldDetail = XmlFieldsDetail.INTERBANK_SETTLEMENT_AMOUNT;
            fieldValue = amount.toString();
        }
        SWIFTFieldDetails f32A = new SWIFTFieldDetails(xmlFieldDetail, errorDetails, fieldValue);
        return f32A;
    }

    /**
     * Six code sources: service level and category purpose from getServiceLevelCode and
     * getCategoryPurposeCode, then their FromCdtTrfTxInf counterparts under the same descriptors,
     * then the instruction codes for the creditor agent and the next agent. Example: if only the
     * transaction-level category purpose is set, the result is CTGY_PURP with that code.
     */
    private SWIFTFieldDetails f23EInstructionCodeMapper(PacsMessageAdapter pacsMessageAdapter, ErrorDetails errorDetails) {
        String serviceLevelCode = pacsMessageAdapter.getServiceLevelCode();
        String categoryPurpose = pacsMessageAdapter.getCategoryPurposeCode();
        String serviceLevelCodeFromBody = pacsMessageAdapter.getServiceLevelCodeFromCdtTrfTxInf();
        String categoryPurposeCodeFromBody = pacsMessageAdapter.getCategoryPurposeCodeFromCdtTrfTxInf();
        String instructionForCreditorAgentCode = pacsMessageAdapter.getInstrForCdtrAgtCd();
        String instructionForNextAgentCode = pacsMessageAdapter.getInstrForNxtAgtCd();
        if (!Text.isBlank(serviceLevelCode)) {
            xmlFieldDetail = XmlFieldsDetail.CD_SVCLVL;
            fieldValue = serviceLevelCode;
        }
        else if (!Text.isBlank(categoryPurpose)) {
            xmlFieldDetail = XmlFieldsDetail.CTGY_PURP;
            fieldValue = categoryPurpose;
        }
        else if (!Text.isBlank(serviceLevelCodeFromBody)) {
            xmlFieldDetail = XmlFieldsDetail.CD_SVCLVL;
            fieldValue = serviceLevelCodeFromBody;
        }
        else if (!Text.isBlank(categoryPurposeCodeFromBody)) {
            xmlFieldDetail = XmlFieldsDetail.CTGY_PURP;
            fieldValue = categoryPurposeCodeFromBody;
        }
        else if (!Text.isBlank(instructionForCreditorAgentCode)) {
            xmlFieldDetail = XmlFieldsDetail.CDTR_AGENT_INSTR_CODE;
            fieldValue = instructionForCreditorAgentCode;
        }
        else if (!Text.isBlank(instructionForNextAgentCode)) {
            xmlFieldDetail = XmlFieldsDetail.NEXT_AGENT_INSTR_CODE;
            fieldValue = instructionForNextAgentCode;
        }
        SWIFTFieldDetails f23E = new SWIFTFieldDetails(xmlFieldDetail, errorDetails, fieldValue);
        return f23E;
    }

    /**
     * Tries the debit time, then the credit time, then the CLS time; the winning Calendar becomes
     * text through toString.
     */
    private SWIFTFieldDetails f13CTimeIndicationMapper(PacsMessageAdapter pacsMessageAdapter, ErrorDetails errorDetails) {
        Calendar settlementTimeIndicationDbtDtTm = pacsMessageAdapter.getSettlementTimeIndicationDbtDtTm();
        Calendar settlementTimeIndicationCdtDtTm = pacsMessageAdapter.getSettlementTimeIndicationCdtDtTm();
        Calendar settlementTimeRequestCLSTm = pacsMessageAdapter.getSettlementTimeRequestCLSTm();
        if (settlementTimeIndicationDbtDtTm != null) {
            xmlFieldDetail = XmlFieldsDetail.DBT_DT_TM;
            fieldValue = settlementTimeIndicationDbtDtTm.toString();
        }
        else if (settlementTimeIndicationCdtDtTm != null) {
            xmlFieldDetail = XmlFieldsDetail.CDT_DT_TM;
            fieldValue = settlementTimeIndicationCdtDtTm.toString();
        }
        else if (settlementTimeRequestCLSTm != null) {
            xmlFieldDetail = XmlFieldsDetail.CLST_M;
            fieldValue = settlementTimeRequestCLSTm.toString();
        }
        SWIFTFieldDetails f13C = new SWIFTFieldDetails(xmlFieldDetail, errorDetails, fieldValue);
        return f13C;
    }
    
    /**
     * Unlike the other mappers, this one always assigns both fields: the message id when it is
     * non-blank, otherwise the instruction id. So this tag never returns a value left over from an
     * earlier call.
     */
    private SWIFTFieldDetails f20SendersReferenceMapper(PacsMessageAdapter pacsMessageAdapter, ErrorDetails errorDetails) {
        String messageId = pacsMessageAdapter.getMessageId();
        String instructionId = pacsMessageAdapter.getPaymentInstructorId();
        if(!Text.isBlank(messageId)){
            xmlFieldDetail = XmlFieldsDetail.MSG_ID;
            fieldValue = messageId;
        }
        else {
            xmlFieldDetail = XmlFieldsDetail.INSTRUCTOR_ID;
            fieldValue = instructionId;
        }
        SWIFTFieldDetails f20 = new SWIFTFieldDetails(xmlFieldDetail, errorDetails, fieldValue);
        return f20;
    }

}
