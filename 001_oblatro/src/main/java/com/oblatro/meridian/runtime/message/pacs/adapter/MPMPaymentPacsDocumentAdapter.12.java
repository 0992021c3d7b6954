package com.oblatro.meridian.runtime.message.pacs.adapter;

import com.oblatro.meridian.devtools.Text;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.BranchAndFinancialInstitutionIdentification3;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.ClearingSystemMemberIdentification3Choice;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.CreditTransferTransactionInformation2;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.CreditorReferenceInformation1;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.CurrencyAndAmount;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.FinancialInstitutionIdentification3;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.FinancialInstitutionIdentification5Choice;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.GroupHeader2;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.PersonIdentification3;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.PostalAddress1;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.ReferredDocumentAmount1Choice;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.ReferredDocumentInformation1;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.ReferredDocumentType1;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.RemittanceLocation1;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.SettlementInformation1;
import x01MPM.x001.x008.isoStdIso20022TechXsdPacs.StructuredRemittanceInformation6;

/**
 * Adapter for MPM payment PACS documents.
 */
public class MPMPaymentPacsDocumentAdapter extends AbstractPacsDocumentAdapter {

    /**
     * Reads from the first credit transfer of the document through getRmtInfStrd. A missing
     * structured remittance block or referred document gives the empty string, but a present
     * referred document with no number returns whatever getRfrdDocNb gives.
     */
    @Override
    public String getRmtInfStrdRfrdDocNb() {
        StructuredRemittanceInformation6 structuredRemittanceInformation6 = getRmtInfStrd();
        if (structuredRemittanceInformation6 == null) {
            return EMPTY_STRING;
        }
        final ReferredDocumentInformation1 rfrdDocInf = structuredRemittanceInformation6.getRfrdDocInf();
        if (rfrdDocInf == null) {
            return EMPTY_STRING;
        }
        return rfrdDocInf.getRfrdDocNb();
    }

    /**
     * Returns the coded referred document type as its string form. Both a missing path and a
     * proprietary type come back as the empty string, so callers cannot tell them apart.
     */
    @Override
    public String getRmtInfStrdRfrdDocTpCd() {
        StructuredRemittanceInformation6 structuredRemittanceInformation6 = getRmtInfStrd();
        if (structuredRemittanceInformation6 == null) {
            return EMPTY_STRING;
        }
        final ReferredDocumentInformation1 rfrdDocInf = structuredRemittanceInformation6.getRfrdDocInf();
        if (rfrdDocInf == null) {
            return EMPTY_STRING;
        }
        final ReferredDocumentType1 type = rfrdDocInf.getRfrdDocTp();
        // The document type is a choice: a proprietary type leaves the code unset
        if (type == null || type.getCd() == null) {
            return EMPTY_STRING;
        }
        return type.getCd().toString();
    }

    /**
     * Returns the proprietary referred document type. When the type is coded instead, the value
     * from getPrtry is passed through, so the empty string only stands for a missing path.
     */
    @Override
    public String getRmtInfStrdRfrdDocTpPrtry() {
        StructuredRemittanceInformation6 structuredRemittanceInformation6 = getRmtInfStrd();
        if (structuredRemittanceInformation6 == null) {
            return EMPTY_STRING;
        }
        final ReferredDocumentInformation1 rfrdDocInf = structuredRemittanceInformation6.getRfrdDocInf();
        if (rfrdDocInf == null) {
            return EMPTY_STRING;
        }
        final ReferredDocumentType1 type = rfrdDocInf.getRfrdDocTp();
        if (type == null) {
            return EMPTY_STRING;
        }
        return type.getPrtry();
    }

    /**
     * Unlike the string getters, a missing date comes back as null rather than as a placeholder,
     * so callers must check for null before using the Calendar.
     */
    @Override
    public Calendar getRmtInfStrdRfrdDocRltdDt() {
        StructuredRemittanceInformation6 structuredRemittanceInformation6 = getRmtInfStrd();
        if (structuredRemittanceInformation6 == null) {
            return null;
        }
        final Calendar rfrdDocRltDt = structuredRemittanceInformation6.getRfrdDocRltdDt();
        if (rfrdDocRltDt == null) {
            return null;
        }
        return rfrdDocRltDt;
    }

    /**
     * Starts from BigDecimal.ZERO, so a missing amount reads the same as a due payable amount of
     * zero. Callers that need to tell them apart must also check the currency getter.
     */
    @Override
    public BigDecimal getRmtInfStrdRfrdDocAmtDuePyblAmt() {
        BigDecimal rfrdDocBigDecimal = BigDecimal.ZERO;
        StructuredRemittanceInformation6 structuredRemittanceInformation6 = getRmtInfStrd();
        if (structuredRemittanceInformation6 == null) {
            return rfrdDocBigDecimal;
        }
        // Only the first referred document amount is read; any further entries in the array are
        // ignored.
        final ReferredDocumentAmount1Choice[] array = structuredRemittanceInformation6.getRfrdDocAmtArray();
        if (array == null || array.length == 0) {
            return rfrdDocBigDecimal;
        }
        // The amount entry is a choice. If the first entry carries some other amount kind,
        // getDuePyblAmt is null and zero is returned, even when a later entry holds a due payable
        // amount.
        final CurrencyAndAmount duePayableAmt = array[0].getDuePyblAmt();
        if (duePayableAmt == null) {
            return rfrdDocBigDecimal;
        }
        return duePayableAmt.getBigDecimalValue();
    }

    /**
     * Follows the same path as the amount getter, so the currency and the amount always come from
     * the same first array entry.
     */
    @Override
    public String getRmtInfStrdRfrdDocAmtDuePyblCcy() {
        StructuredRemittanceInformation6 structuredRemittanceInformation6 = getRmtInfStrd();
        if (structuredRemittanceInformation6 == null) {
            return EMPTY_STRING;
        }
        final ReferredDocumentAmount1Choice[] array = structuredRemittanceInformation6.getRfrdDocAmtArray();
        if (array == null || array.length == 0) {
            return EMPTY_STRING;
        }
        final CurrencyAndAmount duePayableAmt = array[0].getDuePyblAmt();
        if (duePayableAmt == null) {
            return EMPTY_STRING;
        }
        return duePayableAmt.getCcy();
    }

    /**
     * A missing structured remittance block or creditor reference information gives the empty
     * string. Otherwise the creditor reference is returned as it stands.
     */
    @Override
    public String getRmtInfStrdCdtrRef() {
        StructuredRemittanceInformation6 structuredRemittanceInformation6 = getRmtInfStrd();
        if (structuredRemittanceInformation6 == null) {
            return EMPTY_STRING;
        }
        final CreditorReferenceInformation1 cdtrRefInf = structuredRemittanceInformation6.getCdtrRefInf();
        if (cdtrRefInf == null) {
            return EMPTY_STRING;
        }
        return cdtrRefInf.getCdtrRef();
    }

    /**
     * Returns null rather than an empty array when there is no transaction or no related
     * remittance location. Only the first credit transfer transaction is looked at.
     */
    private RemittanceLocation1[] getRelatedRemittanceInfoArray() {
        final CreditTransferTransactionInformation2[] txInfArray = getCreditTransferTransactionInformation();
        if (txInfArray == null || txInfArray.length == 0) {
            return null;
        }

        final RemittanceLocation1[] rmtInf = txInfArray[0].getRltdRmtInfArray();
        if (rmtInf == null || rmtInf.length == 0) {
            return null;
        }

        return rmtInf;
    }

    @Override
    public String getRltdRmtInfRmtId() {
        // The length check repeats the helper's rule, but it keeps this method correct if the
        // helper ever starts to return an empty array.
        final RemittanceLocation1[] rltdRmtInfArr = getRelatedRemittanceInfoArray();
        if (rltdRmtInfArr == null || rltdRmtInfArr.length == 0) {
            return EMPTY_STRING;
        }
        return rltdRmtInfArr[0].getRmtId();
    }

    /**
     * A missing debtor private identification gives the empty string. Otherwise the issuer is
     * returned as it stands.
     */
    @Override
    public String getDbtridPrvtIdIssr() {
        final PersonIdentification3 prvtId = getDbtrPrvtId();
        if (prvtId == null) {
            return EMPTY_STRING;
        }
        return prvtId.getIssr();
    }

    /**
     * Each setter in this class walks the group header down to the target element and creates
     * every missing level on the way with addNew. Calling a setter on a sparse document therefore
     * grows the tree instead of failing. The group header itself is not created, so it must
     * already exist.
     */
    @Override
    public void setInstgRmbrsmntAgtFinInstnIdCmbndIdBIC(String bic) {
        // getGroupHeader is used without a null check. A document without a group header fails
        // here with a NullPointerException.
        GroupHeader2 gh = getGroupHeader();

        SettlementInformation1 sttlmtInf = gh.getSttlmInf();
        if (sttlmtInf == null) {
            sttlmtInf = gh.addNewSttlmInf();
        }

        BranchAndFinancialInstitutionIdentification3 bfid = sttlmtInf.getInstgRmbrsmntAgt();
        if (bfid == null) {
            bfid = sttlmtInf.addNewInstgRmbrsmntAgt();
        }

        // The financial institution identification is a choice. Setting the combined
        // identification here next to a plain BIC or clearing member id from the sibling setters
        // can put several choice branches on the same element.
        FinancialInstitutionIdentification5Choice finInst = bfid.getFinInstnId();
        if (finInst == null) {
            finInst = bfid.addNewFinInstnId();
        }

        FinancialInstitutionIdentification3 cmbndId = finInst.getCmbndId();
        if (cmbndId == null) {
            cmbndId = finInst.addNewCmbndId();
        }
        cmbndId.setBIC(bic);
    }

    /**
     * Sets the BIC directly on the choice, which is a different branch from the combined
     * identification BIC.
     */
    @Override
    public void setInstgRmbrsmntAgtFinInstnIdBIC(String bic) {
        GroupHeader2 gh = getGroupHeader();

        SettlementInformation1 sttlmtInf = gh.getSttlmInf();
        if (sttlmtInf == null) {
            sttlmtInf = gh.addNewSttlmInf();
        }

        BranchAndFinancialInstitutionIdentification3 bfid = sttlmtInf.getInstgRmbrsmntAgt();
        if (bfid == null) {
            bfid = sttlmtInf.addNewInstgRmbrsmntAgt();
        }

        FinancialInstitutionIdentification5Choice finInst = bfid.getFinInstnId();
        if (finInst == null) {
            finInst = bfid.addNewFinInstnId();
        }

        finInst.setBIC(bic);
    }

    /**
     * Writes the Id branch of the clearing system member choice directly under the financial
     * institution identification.
     */
    @Override
    public void setInstgRmbrsmntAgtFinInstnIdClrSysMmbIdId(String clearingSystem) {
        GroupHeader2 gh = getGroupHeader();

        SettlementInformation1 sttlmtInf = gh.getSttlmInf();
        if (sttlmtInf == null) {
            sttlmtInf = gh.addNewSttlmInf();
        }

        BranchAndFinancialInstitutionIdentification3 bfid = sttlmtInf.getInstgRmbrsmntAgt();
        if (bfid == null) {
            bfid = sttlmtInf.addNewInstgRmbrsmntAgt();
        }

        FinancialInstitutionIdentification5Choice finInst = bfid.getFinInstnId();
        if (finInst == null) {
            finInst = bfid.addNewFinInstnId();
        }

        ClearingSystemMemberIdentification3Choice clrSysMmbId = finInst.getClrSysMmbId();
        if (clrSysMmbId == null) {
            clrSysMmbId = finInst.addNewClrSysMmbId();
        }
        // An existing clearing member element is reused. A proprietary value set earlier by the
        // Prtry setter stays in place beside this Id.
        clrSysMmbId.setId(clearingSystem);
    }

    /**
     * Same as the direct clearing member setter, but the element sits under the combined
     * identification.
     */
    @Override
    public void setInstgRmbrsmntAgtFinInstnIdCmbndIdClrSysMmbIdId(String clearingSystem) {
        GroupHeader2 gh = getGroupHeader();

        SettlementInformation1 sttlmtInf = gh.getSttlmInf();
        if (sttlmtInf == null) {
            sttlmtInf = gh.addNewSttlmInf();
        }

        BranchAndFinancialInstitutionIdentification3 bfid = sttlmtInf.getInstgRmbrsmntAgt();
        if (bfid == null) {
            bfid = sttlmtInf.addNewInstgRmbrsmntAgt();
        }

        FinancialInstitutionIdentification5Choice finInst = bfid.getFinInstnId();
        if (finInst == null) {
            finInst = bfid.addNewFinInstnId();
        }

        FinancialInstitutionIdentification3 cmbndId = finInst.getCmbndId();
        if (cmbndId == null) {
            cmbndId = finInst.addNewCmbndId();
        }

        ClearingSystemMemberIdentification3Choice clrSysMmbId = cmbndId.getClrSysMmbId();
        if (clrSysMmbId == null) {
            clrSysMmbId = cmbndId.addNewClrSysMmbId();
        }
        clrSysMmbId.setId(clearingSystem);
    }

    /**
     * Writes the Prtry branch of the same clearing member choice that the Id setter uses, so one
     * element can end up with both branches.
     */
    @Override
    public void setInstgRmbrsmntAgtFinInstnIdClrSysMmbIdPrtry(String clearingSystem) {
        GroupHeader2 gh = getGroupHeader();

        SettlementInformation1 sttlmtInf = gh.getSttlmInf();
        if (sttlmtInf == null) {
            sttlmtInf = gh.addNewSttlmInf();
        }

        BranchAndFinancialInstitutionIdentification3 bfid = sttlmtInf.getInstgRmbrsmntAgt();
        if (bfid == null) {
            bfid = sttlmtInf.addNewInstgRmbrsmntAgt();
        }

        FinancialInstitutionIdentification5Choice finInst = bfid.getFinInstnId();
        if (finInst == null) {
            finInst = bfid.addNewFinInstnId();
        }

        ClearingSystemMemberIdentification3Choice clrSysMmbId = finInst.getClrSysMmbId();
        if (clrSysMmbId == null) {
            clrSysMmbId = finInst.addNewClrSysMmbId();
        }
        clrSysMmbId.setPrtry(clearingSystem);
    }

    @Override
    public void setInstgRmbrsmntAgtFinInstnIdCmbndIdClrSysMmbIdPrtry(String clearingSystem) {
        GroupHeader2 gh = getGroupHeader();

        SettlementInformation1 sttlmtInf = gh.getSttlmInf();
        if (sttlmtInf == null) {
            sttlmtInf = gh.addNewSttlmInf();
        }

        BranchAndFinancialInstitutionIdentification3 bfid = sttlmtInf.getInstgRmbrsmntAgt();
        if (bfid == null) {
            bfid = sttlmtInf.addNewInstgRmbrsmntAgt();
        }

        FinancialInstitutionIdentification5Choice finInst = bfid.getFinInstnId();
        if (finInst == null) {
            finInst = bfid.addNewFinInstnId();
        }

        FinancialInstitutionIdentification3 cmbndId = finInst.getCmbndId();
        if (cmbndId == null) {
            cmbndId = finInst.addNewCmbndId();
        }

        ClearingSystemMemberIdentification3Choice clrSysMmbId = cmbndId.getClrSysMmbId();
        if (clrSysMmbId == null) {
            clrSysMmbId = cmbndId.addNewClrSysMmbId();
        }
        clrSysMmbId.setPrtry(clearingSystem);
    }

    /**
     * Appends lines; it never replaces them. Calling it twice, or after the address already holds
     * lines, adds the new ones after the old.
     */
    @Override
    public void setInstgRmbrsmntAgtFinInstnIdCmbndIdPstlAdrAdrLine(List<String> addressLines) {
        GroupHeader2 gh = getGroupHeader();

        SettlementInformation1 sttlmtInf = gh.getSttlmInf();
        if (sttlmtInf == null) {
            sttlmtInf = gh.addNewSttlmInf();
        }

        BranchAndFinancialInstitutionIdentification3 bfid = sttlmtInf.getInstgRmbrsmntAgt();
        if (bfid == null) {
            bfid = sttlmtInf.addNewInstgRmbrsmntAgt();
        }

        FinancialInstitutionIdentification5Choice finInst = bfid.getFinInstnId();
        if (finInst == null) {
            finInst = bfid.addNewFinInstnId();
        }

        FinancialInstitutionIdentification3 cmbndId = finInst.getCmbndId();
        if (cmbndId == null) {
            cmbndId = finInst.addNewCmbndId();
        }

        PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
        if (pstlAdr == null) {
            pstlAdr = cmbndId.addNewPstlAdr();
        }

        // Blank entries are skipped, so the order of the kept lines follows the input. For example
        // ["A", " ", "B"] adds two lines, A and B. A null list throws a NullPointerException, but
        // only after the missing levels above it have already been created.
        for (final String addressLine : addressLines) {
            if (!Text.isBlank(addressLine)) {
                pstlAdr.addAdrLine(addressLine);
            }
        }
    }

    /**
     * Overwrites the country. The missing levels are created first, so a null argument still
     * leaves an empty postal address behind.
     */
    @Override
    public void setInstgRmbrsmntAgtFinInstnIdCmbndIdPstlAdrCtry(String countryCode) {
        GroupHeader2 gh = getGroupHeader();

        SettlementInformation1 sttlmtInf = gh.getSttlmInf();
        if (sttlmtInf == null) {
            sttlmtInf = gh.addNewSttlmInf();
        }

        BranchAndFinancialInstitutionIdentification3 bfid = sttlmtInf.getInstgRmbrsmntAgt();
        if (bfid == null) {
            bfid = sttlmtInf.addNewInstgRmbrsmntAgt();
        }

        FinancialInstitutionIdentification5Choice finInst = bfid.getFinInstnId();
        if (finInst == null) {
            finInst = bfid.addNewFinInstnId();
        }

        FinancialInstitutionIdentification3 cmbndId = finInst.getCmbndId();
        if (cmbndId == null) {
            cmbndId = finInst.addNewCmbndId();
        }

        PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
        if (pstlAdr == null) {
            pstlAdr = cmbndId.addNewPstlAdr();
        }

        pstlAdr.setCtry(countryCode);
    }

    /**
     * Overwrites the town name on the shared postal address. The address lines and other fields
     * stay as they are.
     */
    @Override
    public void setInstgRmbrsmntAgtFinInstnIdCmbndIdPstlAdrTwnNm(String townName) {
        GroupHeader2 gh = getGroupHeader();

        SettlementInformation1 sttlmtInf = gh.getSttlmInf();
        if (sttlmtInf == null) {
            sttlmtInf = gh.addNewSttlmInf();
        }

        BranchAndFinancialInstitutionIdentification3 bfid = sttlmtInf.getInstgRmbrsmntAgt();
        if (bfid == null) {
            bfid = sttlmtInf.addNewInstgRmbrsmntAgt();
        }

        FinancialInstitutionIdentification5Choice finInst = bfid.getFinInstnId();
        if (finInst == null) {
            finInst = bfid.addNewFinInstnId();
        }

        FinancialInstitutionIdentification3 cmbndId = finInst.getCmbndId();
        if (cmbndId == null) {
            cmbndId = finInst.addNewCmbndId();
        }

        PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
        if (pstlAdr == null) {
            pstlAdr = cmbndId.addNewPstlAdr();
        }

        pstlAdr.setTwnNm(townName);
    }

    /**
     * Overwrites the post code on the same postal address used by the other address setters.
     */
    @Override
    public void setInstgRmbrsmntAgtFinInstnIdCmbndIdPstlAdrPstCd(String postCode) {
        GroupHeader2 gh = getGroupHeader();

        SettlementInformation1 sttlmtInf = gh.getSttlmInf();
        if (sttlmtInf == null) {
            sttlmtInf = gh.addNewSttlmInf();
        }

        BranchAndFinancialInstitutionIdentification3 bfid = sttlmtInf.getInstgRmbrsmntAgt();
        if (bfid == null) {
            bfid = sttlmtInf.addNewInstgRmbrsmntAgt();
        }

        FinancialInstitutionIdentification5Choice finInst = bfid.getFinInstnId();
        if (finInst == null) {
            finInst = bfid.addNewFinInstnId();
        }

        FinancialInstitutionIdentification3 cmbndId = finInst.getCmbndId();
        if (cmbndId == null) {
            cmbndId = finInst.addNewCmbndId();
        }

        PostalAddress1 pstlAdr = cmbndId.getPstlAdr();
        if (pstlAdr == null) {
            pstlAdr = cmbndId.addNewPstlAdr();
        }

        pstlAdr.setPstCd(postCode);
    }

    /**
     * Sets the name on the instructing agent's combined identification, the same element that
     * holds its BIC and postal address.
     */
    @Override
    public void setInstgRmbrsmntAgtFinInstnIdCmbndIdNm(String name) {
        GroupHeader2 gh = getGroupHeader();

        SettlementInformation1 sttlmtInf = gh.getSttlmInf();
        if (sttlmtInf == null) {
            sttlmtInf = gh.addNewSttlmInf();
        }

        BranchAndFinancialInstitutionIdentification3 bfid = sttlmtInf.getInstgRmbrsmntAgt();
        if (bfid == null) {
            bfid = sttlmtInf.addNewInstgRmbrsmntAgt();
        }

        FinancialInstitutionIdentification5Choice finInst = bfid.getFinInstnId();
        if (finInst == null) {
            finInst = bfid.addNewFinInstnId();
        }

        FinancialInstitutionIdentification3 cmbndId = finInst.getCmbndId();
        if (cmbndId == null) {
            cmbndId = finInst.addNewCmbndId();
        }

        cmbndId.setNm(name);
    }

    /**
     * From here on the setters target the instructed reimbursement agent, a separate subtree from
     * the instructing agent, even though they sit under the same settlement information.
     */
    @Override
    public void setInstdRmbrsmntAgtFinInstnIdCmbndIdNm(String name) {
        GroupHeader2 gh = getGroupHeader();

        SettlementInformation1 sttlmtInf = gh.getSttlmInf();
        if (sttlmtInf == null) {
            sttlmtInf = gh.addNewSttlmInf();
        }

        BranchAndFinancialInstitutionIdentification3 bfid = sttlmtInf.getInstdRmbrsmntAgt();
        if (bfid == null) {
            bfid = sttlmtInf.addNewInstdRmbrsmntAgt();
        }

        FinancialInstitutionIdentification5Choice finInst = bfid.getFinInstnId();
        if (finInst == null) {
            finInst = bfid.addNewFinInstnId();
        }

        FinancialInstitutionIdentification3 cmbndId = finInst.getCmbndId();
        if (cmbndId == null) {
            cmbndId = finInst.addNewCmbndId();
        }

        cmbndId.setNm(name);
    }

    /**
     * Same as the instructing agent's combined BIC setter, but it writes into the instructed
     * agent's subtree.
     */
    @Override
    public void setInstdRmbrsmntAgtFinInstnIdCmbndIdBIC(String bic) {
        GroupHeader2 gh = getGroupHeader();

        SettlementInformation1 sttlmtInf = gh.getSttlmInf();
        if (sttlmtInf == null) {
            sttlmtInf = gh.addNewSttlmInf();
        }

        BranchAndFinancialInstitutionIdentification3 bfid = sttlmtInf.getInstdRmbrsmntAgt();
        if (bfid == null) {
            bfid = sttlmtInf.addNewInstdRmbrsmntAgt();
        }

        FinancialInstitutionIdentification5Choice finInst = bfid.getFinInstnId();
        if (finInst == null) {
            finInst = bfid.addNewFinInstnId();
        }

        FinancialInstitutionIdentification3 cmbndId = finInst.getCmbndId();
        if (cmbndId == null) {
            cmbndId = finInst.addNewCmbndId();
        }

        cmbndId.setBIC(bic);
    }

    /**
     * Sets the plain BIC branch of the instructed agent's identification choice.
     */
    @Override
    public void setInstdRmbrsmntAgtFinInstnIdBIC(String bic) {
        GroupHeader2 gh = getGroupHeader();

        SettlementInformation1 sttlmtInf = gh.getSttlmInf();
        if (sttlmtInf == null) {
            sttlmtInf = gh.addNewSttlmInf();
        }

        BranchAndFinancialInstitutionIdentification3 bfid = sttlmtInf.getInstdRmbrsmntAgt();
        if (bfid == null) {
            bfid = sttlmtInf.addNewInstdRmbrsmntAgt();
        }

        FinancialInstitutionIdentification5Choice finInst = bfid.getFinInstnId();
        if (finInst == null) {
            finInst = bfid.addNewFinInstnId();
        }

        finInst.setBIC(bic);
    }

    /**
     * Sets the clearing member Id under the instructed agent's identification. The element is
     * created if missing and reused if present.
     */
    @Override
    public void setInstdRmbrsmntAgtFinInstnIdClrSysMmbIdId(String clearingSystem) {
        GroupHeader2 gh = getGroupHeader();

        SettlementInformation1 sttlmtInf = gh.getSttlmInf();
        if (sttlmtInf == null) {
            sttlmtInf = gh.addNewSttlmInf();
        }

        BranchAndFinancialInstitutionIdentification3 bfid = sttlmtInf.getInstdRmbrsmntAgt();
        if (bfid == null) {
            bfid = sttlmtInf.addNewInstdRmbrsmntAgt();
        }

        FinancialInstitutionIdentification5Choice finInst = bfid.getFinInstnId();
        if (finInst == null) {
            finInst = bfid.addNewFinInstnId();
        }

        ClearingSystemMemberIdentification3Choice clrSysMmbId = finInst.getClrSysMmbId();
        if (clrSysMmbId == null) {
            clrSysMmbId = finInst.addNewClrSysMmbId();
        }
        clrSysMmbId.setId(clearingSystem);
    }

}
