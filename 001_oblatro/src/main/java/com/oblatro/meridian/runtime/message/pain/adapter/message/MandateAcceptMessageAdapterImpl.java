/*
 * Maps Meridian mandate values to and from an ISO 20022 pain.012 mandate acceptance report reached
 * through the inherited mandateDocumentAdapter. Every access starts at getMandateAcceptanceReport.
 * Apart from the user-defined field methods, which visit every UndrlygAccptncDtls entry, the
 * methods work only on the first entry and its OrgnlMndt choice. Setters return early on null or
 * blank input and create missing child elements on demand, so later calls reuse what earlier calls
 * built. Several setters simply forward to mandateDocumentAdapter, and many interface members with
 * no counterpart in this message are empty or return null.
 */
package com.oblatro.meridian.runtime.message.pain.adapter.message;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.PacsEvent;
import com.oblatro.meridian.runtime.message.pain.adapter.ClearingSystemMemberId;
import com.oblatro.meridian.runtime.message.pain.adapter.GenericId;
import com.oblatro.meridian.runtime.message.pain.adapter.ReferredDocumentation;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.domainobjects.mandate.CollectionFrequency;
import com.oblatro.meridian.userapi.domainobjects.mandate.CollectionFrequencyIndicator;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Map;
import java.util.Objects;

import static java.util.Objects.isNull;
import static java.util.Objects.nonNull;

import x04MPM.x001.x012.isoStdIso20022TechXsdPain.AcceptanceResult6;
import x04MPM.x001.x012.isoStdIso20022TechXsdPain.ActiveOrHistoricCurrencyAndAmount;
import x04MPM.x001.x012.isoStdIso20022TechXsdPain.BranchAndFinancialInstitutionIdentification5;
import x04MPM.x001.x012.isoStdIso20022TechXsdPain.CashAccount24;
import x04MPM.x001.x012.isoStdIso20022TechXsdPain.ClearingSystemMemberIdentification2;
import x04MPM.x001.x012.isoStdIso20022TechXsdPain.DocumentDocument;
import x04MPM.x001.x012.isoStdIso20022TechXsdPain.FinancialInstitutionIdentification8;
import x04MPM.x001.x012.isoStdIso20022TechXsdPain.Frequency21Choice;
import x04MPM.x001.x012.isoStdIso20022TechXsdPain.Frequency6Code;
import x04MPM.x001.x012.isoStdIso20022TechXsdPain.Mandate5;
import x04MPM.x001.x012.isoStdIso20022TechXsdPain.MandateAcceptance4;
import x04MPM.x001.x012.isoStdIso20022TechXsdPain.MandateAcceptanceReportV04;
import x04MPM.x001.x012.isoStdIso20022TechXsdPain.MandateOccurrences3;
import x04MPM.x001.x012.isoStdIso20022TechXsdPain.MandateReason1Choice;
import x04MPM.x001.x012.isoStdIso20022TechXsdPain.OriginalMandate3Choice;
import x04MPM.x001.x012.isoStdIso20022TechXsdPain.SequenceType2Code;
import x04MPM.x001.x012.isoStdIso20022TechXsdPain.UserDefinedField;
import x04MPM.x001.x012.isoStdIso20022TechXsdPain.UserDefinedFields;

/**
 * This implementation allows the mapping of fields between the Meridian internal Object and the PAIN 012 XML Schema
 */
public class MandateAcceptMessageAdapterImpl extends AbstractMandateMessageAdapter implements MandateAcceptMessageAdapter {

    /**
     * Non-null fallback that getCreditorSchemeId returns when no scheme ID entry exists, so
     * callers of that method get a string rather than null.
     */
    private static final String EMPTY_STRING = "";

    /**
     * The XmlMessage goes to the superclass, which supplies the mandateDocumentAdapter field that
     * every method here reads or writes through.
     */
    public MandateAcceptMessageAdapterImpl(XmlMessage painMessage) {
        super(painMessage);
    }

    @Override
    public void setMandateId(String mandateId) {
        // Blank IDs are ignored, so an earlier MndtId is not overwritten by this call.
        if (Text.isBlank(mandateId)) {
            return;
        }
        // Requires at least one UndrlygAccptncDtls entry, since the indexed getter on entry 0
        // throws on an empty list. If the OrgnlMndt choice is absent, nothing is written, because
        // this setter creates only the inner mandate and not the choice.
        OriginalMandate3Choice originalMandate3Choice = getMandateAcceptanceReport().getUndrlygAccptncDtlsArray(0).getOrgnlMndt();
        if (nonNull(originalMandate3Choice)) {
            Mandate5 mandate5 = originalMandate3Choice.getOrgnlMndt();
            if (isNull(mandate5)) {
                // The inner mandate is created only when absent, so an existing embedded mandate
                // keeps the fields other setters put there.
                mandate5 = originalMandate3Choice.addNewOrgnlMndt();
            }
            mandate5.setMndtId(mandateId);
        }
    }

    @Override
    public String getMandateId() {
        // Returns null at the first missing level (choice, embedded mandate or MndtId); otherwise
        // returns MndtId as a string.
        OriginalMandate3Choice mandate = getMandateAcceptanceReport().getUndrlygAccptncDtlsArray(0).getOrgnlMndt();
        if (nonNull(mandate)) {
            Mandate5 mandate5 = mandate.getOrgnlMndt();
            if (nonNull(mandate5)) {
                if (mandate5.getMndtId() != null) {
                    return mandate5.getMndtId().toString();
                }
            }
        }
        return null;
    }


    @Override
    public void setMandateRequisitionId(String mandateRequisitionId) {
        if (Text.isBlank(mandateRequisitionId)) {
            return;
        }
        // Same rules as setMandateId: blank input is skipped, the OrgnlMndt choice must already
        // exist, and only the inner mandate is created on demand.
        OriginalMandate3Choice mandate = getMandateAcceptanceReport().getUndrlygAccptncDtlsArray(0).getOrgnlMndt();
        if (nonNull(mandate)) {
            Mandate5 mandate5 = mandate.getOrgnlMndt();
            if (isNull(mandate5)) {
                mandate5 = mandate.addNewOrgnlMndt();
            }
            mandate5.setMndtReqId(mandateRequisitionId);
        }
    }

    @Override
    public String getMandateRequisitionId() {
        return null;
    }

    @Override
    public void setSequenceTypeIndicator(CollectionFrequencyIndicator collectionFrequencyIndicator) {
        if (isNull(collectionFrequencyIndicator)) {
            return;
        }
        OriginalMandate3Choice mandate = getMandateAcceptanceReport().getUndrlygAccptncDtlsArray(0).getOrgnlMndt();
        if (nonNull(mandate)) {
            Mandate5 mandate5 = mandate.getOrgnlMndt();
            if (isNull(mandate5)) {
                mandate5 = mandate.addNewOrgnlMndt();
            }
            // Ocrncs is created on first use and shared with setCollectionFrequency, so calling
            // both fills a single Ocrncs element.
            MandateOccurrences3 occurrences = mandate5.getOcrncs();
            if (isNull(occurrences)) {
                occurrences = mandate5.addNewOcrncs();
            }
            // The indicator's getValue() string is looked up among the SequenceType2Code literals,
            // so it has to match one of them exactly.
            occurrences.setSeqTp(SequenceType2Code.Enum.forString(collectionFrequencyIndicator.getValue()));
        }
    }

    @Override
    public CollectionFrequencyIndicator getSequenceTypeIndicator() {
        return null;
    }

    @Override
    public void setCollectionFrequency(CollectionFrequency collectionFrequency) {
        if (isNull(collectionFrequency)) {
            return;
        }
        OriginalMandate3Choice mandate = getMandateAcceptanceReport().getUndrlygAccptncDtlsArray(0).getOrgnlMndt();
        if (nonNull(mandate)) {
            Mandate5 mandate5 = mandate.getOrgnlMndt();
            if (isNull(mandate5)) {
                mandate5 = mandate.addNewOrgnlMndt();
            }
            MandateOccurrences3 occurrences = mandate5.getOcrncs();
            if (isNull(occurrences)) {
                occurrences = mandate5.addNewOcrncs();
            }
            Frequency21Choice frequencyChoice = occurrences.getFrqcy();
            if (isNull(frequencyChoice)) {
                frequencyChoice = occurrences.addNewFrqcy();
            }
            // Frqcy/Tp is filled from collectionFrequency.getValue(), which has to match a
            // Frequency6Code literal; the Frqcy choice is added only when Ocrncs lacks one.
            frequencyChoice.setTp(Frequency6Code.Enum.forString(collectionFrequency.getValue()));
        }
    }

    @Override
    public CollectionFrequency getCollectionFrequency() {
        return null;
    }

    @Override
    public void setCollectionAmount(BigDecimal collectionAmount) {
        if (collectionAmount == null) {
            return;
        }
        // Unlike the ID setters, this path builds every missing level from the OrgnlMndt choice
        // down to ColltnAmt. A non-null amount is therefore stored whenever entry 0 exists.
        MandateAcceptance4 undrlygAccptncDtls = getMandateAcceptanceReport().getUndrlygAccptncDtlsArray(0);
        OriginalMandate3Choice mandate = undrlygAccptncDtls.getOrgnlMndt();
        if (isNull(mandate)) {
            mandate = undrlygAccptncDtls.addNewOrgnlMndt();
        }
        Mandate5 mandate5 = mandate.getOrgnlMndt();
        if (mandate5 == null) {
            mandate5 = mandate.addNewOrgnlMndt();
        }
        ActiveOrHistoricCurrencyAndAmount collectionAmount2 = mandate5.getColltnAmt();
        if (collectionAmount2 == null) {
            collectionAmount2 = mandate5.addNewColltnAmt();
        }
        // Only the numeric value is set here. The Ccy attribute on the same ColltnAmt element is
        // written by setCollectionCurrency, and either call order ends with one element carrying
        // both.
        collectionAmount2.setBigDecimalValue(collectionAmount);
    }

    @Override
    public BigDecimal getCollectionAmount() {
        return null;
    }

    @Override
    public void setMaximumCollectionAmount(BigDecimal maximumCollectionAmount) {
        // No business logic
    }

    @Override
    public BigDecimal getMaximumCollectionAmount() {
        return null;
    }

    @Override
    public void setFirstCollectionAmount(BigDecimal firstCollectionAmount) {
        // No business logic
    }

    @Override
    public BigDecimal getFirstCollectionAmount() {
        return null;
    }

    @Override
    public void setFinalCollectionAmount(BigDecimal finalCollectionAmount) {
        // No business logic
    }

    @Override
    public BigDecimal getFinalCollectionAmount() {
        return null;
    }

    @Override
    public void setValidFrom(Calendar validFrom) {
        // No business logic
    }

    @Override
    public Calendar getValidFrom() {
        return null;
    }

    @Override
    public void setValidTo(Calendar validTo) {
        // No business logic
    }

    @Override
    public Calendar getValidTo() {
        return null;
    }

    @Override
    public void setFirstCollectionDate(Calendar firstCollectionDate) {
        // No business logic
    }

    @Override
    public Calendar getFirstCollectionDate() {
        return null;
    }

    @Override
    public void setFinalCollectionDate(Calendar finalCollectionDate) {
        // No business logic
    }

    @Override
    public Calendar getFinalCollectionDate() {
        return null;
    }

    @Override
    public void setCollectionCurrency(String currency) {
        if (currency == null) {
            return;
        }
        // Walks and creates the same chain as setCollectionAmount, reusing a ColltnAmt that call
        // may already have added. Example: setCollectionAmount(100) followed by
        // setCollectionCurrency("EUR") leaves one ColltnAmt holding 100 with Ccy EUR.
        final MandateAcceptance4 undrlygAccptncDtls = getMandateAcceptanceReport().getUndrlygAccptncDtlsArray(0);
        OriginalMandate3Choice originalMandate = undrlygAccptncDtls.getOrgnlMndt();
        if (isNull(originalMandate)) {
            originalMandate = undrlygAccptncDtls.addNewOrgnlMndt();
        }
        Mandate5 mandate5 = originalMandate.getOrgnlMndt();
        if (mandate5 == null) {
            mandate5 = originalMandate.addNewOrgnlMndt();
        }
        ActiveOrHistoricCurrencyAndAmount collectionAmount2 = mandate5.getColltnAmt();
        if (collectionAmount2 == null) {
            collectionAmount2 = mandate5.addNewColltnAmt();
        }
        collectionAmount2.setCcy(currency);
    }

    @Override
    public String getCollectionCurrency() {
        // Reads Ccy from the embedded mandate's ColltnAmt, or returns null when the mandate or the
        // amount is missing.
        Mandate5 originalMandate = getOriginalMandate();
        if (originalMandate != null && originalMandate.getColltnAmt() != null) {
            return originalMandate.getColltnAmt().getCcy();
        }
        return null;
    }

    @Override
    public void setReason(String reason) {
        // No business logic
    }

    @Override
    public String getReason() {
        // Requires entry 0 to carry AccptncRslt.
        final MandateAcceptanceReportV04 acceptance = getMandateAcceptanceReport();
        final MandateAcceptance4[] underlyingAccertance = acceptance.getUndrlygAccptncDtlsArray();
        final AcceptanceResult6 acceptanceResult = underlyingAccertance[0].getAccptncRslt();
        // A rejection reason holds either a code or a proprietary value. The code wins when
        // present; otherwise getReasonPrtry re-reads the same RjctRsn and returns its Prtry, which
        // may itself be null. A result without RjctRsn gives null.
        if (acceptanceResult.getRjctRsn() != null) {
            final MandateReason1Choice rejectionReason = acceptanceResult.getRjctRsn();
            if (rejectionReason.getCd() != null) {
                return rejectionReason.getCd();
            } else {
                return getReasonPrtry();
            }
        }
        return null;
    }

    @Override
    public void setMaximumCollectionCurrency(String currency) {
        // No business logic
    }

    @Override
    public String getMaximumCollectionCurrency() {
        return null;
    }

    @Override
    public void setServiceLevel(String code) {
        // No business logic
    }

    @Override
    public String getServiceLevel() {
        return null;
    }

    @Override
    public void setLocalInstrument(String localInstrument) {
        // No business logic
    }

    @Override
    public String getLocalInstrument() {
        return null;
    }

    @Override
    public void setMpmEvent(PacsEvent pacsEvent) {
        // No business logic
    }

    @Override
    public PacsEvent getMpmEvent() {
        return null;
    }

    @Override
    public void setValidationErrors(Map<String, String> validationErrorsMap) {
        // No business logic
    }

    @Override
    public Map<String, String> getValidationErrors() {
        return null;
    }


    @Override
    public String getUserDefinedFields(String name) {
        // A null name matches nothing, so null is returned before the document is read.
        if (name == null) {
            return null;
        }
        final MandateAcceptanceReportV04 acceptanceReport = getMandateAcceptanceReport();
        final MandateAcceptance4[] acceptArray = acceptanceReport.getUndrlygAccptncDtlsArray();

        // Entries are scanned in order, and the fields within each entry in order. The first field
        // whose name equals the argument wins, so the same name in a later entry is never reached.
        // Entries without a UsrDfndFlds block are skipped.
        for (int x = 0; x < acceptArray.length; x++) {
            final UserDefinedFields userDefinedFieldsBlock = acceptArray[x].getUsrDfndFlds();
            if (userDefinedFieldsBlock == null) {
                continue;
            }
            final UserDefinedField[] userDefinedFieldArray = userDefinedFieldsBlock.getUsrDfndFldArray();
            for (int y = 0; y < userDefinedFieldArray.length; y++) {
                if (userDefinedFieldArray[y].getName().equals(name)) {
                    return userDefinedFieldArray[y].getValue();
                }
            }
        }
        return null;
    }


    @Override
    public void setCreditorSchemeIdCountryOfBirth(String birth) {
        // no implementation
    }

    @Override
    public String getCreditorSchemeIdCountryOfBirth() {
        return null;
    }

    @Override
    public void setCreditorCountryOfBirth(String birth) {
        // no implementation
    }

    @Override
    public String getCreditorCountryOfBirth() {
        return null;
    }

    @Override
    public void setUltimateCreditorCountryOfBirth(String birth) {
        // no implementation
    }

    @Override
    public String getUltimateCreditorCountryOfBirth() {
        return null;
    }

    @Override
    public void setDebtorCountryOfBirth(String birth) {
        // no implementation
    }

    @Override
    public String getDebtorCountryOfBirth() {
        return null;
    }

    @Override
    public void setUltimateDebtorCountryOfBirth(String birth) {
        // no implementation
    }

    @Override
    public String getUltimateDebtorCountryOfBirth() {
        return null;
    }

    /**
     * Stub Method not mapped in Accept,Cancellation and Amend Message.
     */
    @Override
    public String getServiceLevelPrtry() {
        return null;
    }

    /**
     * Stub Method not mapped in Accept,Cancellation and Amend Message.
     */
    @Override
    public String getLocalInstrumentPrtry() {
        return null;
    }

    @Override
    public String getReasonPrtry() {
        // Returns only the proprietary part of RjctRsn and ignores any code. Like getReason, it
        // requires AccptncRslt on entry 0 and gives null when no rejection reason exists.
        final MandateAcceptanceReportV04 acceptance = getMandateAcceptanceReport();
        final MandateAcceptance4[] underlyingAccertance = acceptance.getUndrlygAccptncDtlsArray();
        final AcceptanceResult6 acceptanceResult = underlyingAccertance[0].getAccptncRslt();
        if (acceptanceResult.getRjctRsn() != null) {
            return acceptanceResult.getRjctRsn().getPrtry();
        }
        return null;
    }

    /**
     * Stub Method not mapped in Accept,Cancellation and Amend Message.
     */
    @Override
    public String getCreditorBlockAsString() {
        return null;
    }

    /**
     * Stub Method not mapped in Accept,Cancellation and Amend Message.
     */
    @Override
    public String getCreditorAccountTypePrtry() {
        return null;
    }

    /**
     * Stub Method not mapped in Accept,Cancellation and Amend Message.
     */
    @Override
    public ClearingSystemMemberId getCreditorAgentClearingSystemMemberIdPrtry() {
        return null;
    }

    /**
     * Stub Method not mapped in Accept,Cancellation and Amend Message.
     */
    @Override
    public String getUltimateCreditorBlockAsString() {
        return null;
    }

    /**
     * Stub Method not mapped in Accept,Cancellation and Amend Message.
     */
    @Override
    public String getDebtorBlockAsString() {
        return null;
    }

    /**
     * Stub Method not mapped in Accept,Cancellation and Amend Message.
     */
    @Override
    public String getDebtorAccountTypePrtry() {
        return null;
    }

    /**
     * Stub Method not mapped in Accept,Cancellation and Amend Message.
     */
    @Override
    public ClearingSystemMemberId getDebtorAgentClearingSystemMemberIdPrtry() {
        return null;
    }

    /**
     * Stub Method not mapped in Accept,Cancellation and Amend Message.
     */
    @Override
    public String getUltimateDebtorBlockAsString() {
        return null;
    }

    @Override
    public String getCreditorSchemeId() {
        // getCreditorSchemeIdPrvtIdOthrArray is not defined in this class. Only the first
        // element's ID is used, and a null or empty array yields EMPTY_STRING instead of null.
        GenericId[] g = getCreditorSchemeIdPrvtIdOthrArray();
        if (g != null && g.length > 0) {
            return g[0].getId();
        }
        return EMPTY_STRING;
    }

    /**
     * Stub Method not mapped in Accept,Cancellation and Amend Message.
     */
    @Override
    public String getReferredDocumentationTypePrtry() {
        return null;
    }

    @Override
    public String getOriginalMandateId() {
        // Requires an OrgnlMndt choice on entry 0. The choice's own OrgnlMndtId is preferred; only
        // when it is null does the method fall back to the embedded mandate's MndtId, and that
        // mandate must then be present.
        final MandateAcceptanceReportV04 acceptance = getMandateAcceptanceReport();
        final MandateAcceptance4[] undrlyingAcceptanceArray = acceptance.getUndrlygAccptncDtlsArray();
        final OriginalMandate3Choice originalMandate = undrlyingAcceptanceArray[0].getOrgnlMndt();
        if (originalMandate.getOrgnlMndtId() != null) {
            return originalMandate.getOrgnlMndtId();
        }
        final Mandate5 mandate = originalMandate.getOrgnlMndt();
        return mandate.getMndtId();
    }


    @Override
    public boolean getAcceptanceResult() {
        // Returns a primitive boolean read from AccptncRslt/Accptd of entry 0, so the result
        // element has to exist.
        final MandateAcceptanceReportV04 acceptance = getMandateAcceptanceReport();
        final MandateAcceptance4[] mandateAcceptArray = acceptance.getUndrlygAccptncDtlsArray();
        return mandateAcceptArray[0].getAccptncRslt().getAccptd();
    }

    private MandateAcceptanceReportV04 getMandateAcceptanceReport() {
        // Casts the wrapped mandate document to the pain.012 DocumentDocument type and descends to
        // MndtAccptncRpt; any other document type fails the cast. Nothing is cached in a field, so
        // each call sees the document as it currently stands.
        return ((DocumentDocument) mandateDocumentAdapter.getMandateDocument()).getDocument().getMndtAccptncRpt();
    }

    private Mandate5 getOriginalMandate() {
        final MandateAcceptanceReportV04 acceptance = getMandateAcceptanceReport();
        final MandateAcceptance4[] underlyingAcceptArray = acceptance.getUndrlygAccptncDtlsArray();
        // Requires the OrgnlMndt choice on entry 0. Returns null when the choice holds no embedded
        // mandate, which is the case the public getters below check for.
        return underlyingAcceptArray[0].getOrgnlMndt().getOrgnlMndt();
    }

    @Override
    public BigDecimal getOriginalCollectionAmount() {
        // Null when the embedded mandate or its ColltnAmt is missing; otherwise the same number
        // that setCollectionAmount stores.
        Mandate5 originalMandate = getOriginalMandate();
        if (originalMandate != null && originalMandate.getColltnAmt() != null) {
            return originalMandate.getColltnAmt().getBigDecimalValue();
        }
        return null;
    }

    @Override
    public String getOriginalDebtorAccountIBAN() {
        Mandate5 originalMandate = getOriginalMandate();
        // Only the account is null-checked, so its Id must exist. The result is null when that Id
        // holds no IBAN element.
        if (originalMandate != null && originalMandate.getDbtrAcct() != null) {
            CashAccount24 debtorAccount = originalMandate.getDbtrAcct();
            return debtorAccount.getId().getIBAN();
        }
        return null;
    }

    @Override
    public String getOriginalCreditorAccountIBAN() {
        Mandate5 originalMandate = getOriginalMandate();
        // Mirrors getOriginalDebtorAccountIBAN for the creditor account, with the same requirement
        // that the account carry an Id.
        if (originalMandate != null && originalMandate.getCdtrAcct() != null) {
            CashAccount24 creditorAccount = originalMandate.getCdtrAcct();
            return creditorAccount.getId().getIBAN();
        }
        return null;
    }

    @Override
    public String getOriginalDebtorBankIdentifier() {
        // Walks DbtrAgt, FinInstnId and ClrSysMmbId and returns null at the first missing level. A
        // debtor agent without a clearing system member ID therefore yields null rather than an
        // error.
        Mandate5 originalMandate = getOriginalMandate();
        if (nonNull(originalMandate)) {
            final BranchAndFinancialInstitutionIdentification5 dbtrAgt = originalMandate.getDbtrAgt();
            if (nonNull(dbtrAgt)) {
                final FinancialInstitutionIdentification8 finInstitution = dbtrAgt.getFinInstnId();
                if (nonNull(finInstitution)) {
                    final ClearingSystemMemberIdentification2 clearingSystemMemberIdentification2 = finInstitution.getClrSysMmbId();
                    if (nonNull(clearingSystemMemberIdentification2)) {
                        return clearingSystemMemberIdentification2.getMmbId();
                    }
                }
            }
        }
        return null;
    }


    @Override
    public String getOriginalCreditorBankIdentifier() {
        // Same walk as the debtor case, over CdtrAgt, returning the clearing system member ID or
        // null.
        Mandate5 originalMandate = getOriginalMandate();
        if (nonNull(originalMandate)) {
            final BranchAndFinancialInstitutionIdentification5 cdtrAgt = originalMandate.getCdtrAgt();
            if (nonNull(cdtrAgt)) {
                final FinancialInstitutionIdentification8 finInstitution = cdtrAgt.getFinInstnId();
                if (nonNull(finInstitution)) {
                    final ClearingSystemMemberIdentification2 clearingSystemMemberIdentification2 = finInstitution.getClrSysMmbId();
                    if (nonNull(clearingSystemMemberIdentification2)) {
                        return clearingSystemMemberIdentification2.getMmbId();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Stub Method not mapped in Accept,Cancellation and Amend Message.
     */
    @Override
    public ReferredDocumentation[] getReferredDocumentationArray() {
        return null;
    }

    /**
     * Stub Method not mapped in Accept,Cancellation and Amend Message.
     */
    @Override
    public void setReferredDocumentationArray(final ReferredDocumentation[] rfrdDocArray) {
        //No implementation
    }

    /**
     * Stub Method not mapped in Accept,Cancellation and Amend Message.
     */
    @Override
    public String getReferredDocumentationTypeIssuer() {
        return null;
    }

    /**
     * Stub Method not mapped in Accept,Cancellation and Amend Message.
     */
    @Override
    public void setReferredDocumentationTypeIssuer(final String issuer) {
        //No implementation
    }

    /**
     * This and the following setters write through mandateDocumentAdapter instead of navigating
     * the report here, so that adapter decides where the values land and how null is handled.
     */
    @Override
    public void setCdtrNm(String name) {
        mandateDocumentAdapter.setCdtrNm(name);
    }

    @Override
    public void setCrdtrAcctIdOthrId(String id) {
        mandateDocumentAdapter.setCrdtrAcctIdOthrId(id);
    }

    @Override
    public void setDbtrAcctIdOthrId(String id) {
        mandateDocumentAdapter.setDbtrAcctIdOthrId(id);
    }

    @Override
    public void setCdtrAgtFinInstnIdClrSysMmbIdMmbId(String mmbId) {
        mandateDocumentAdapter.setCdtrAgtFinInstnIdClrSysMmbIdMmbId(mmbId);
    }

    @Override
    public void setDbtrAgtFinInstnIdClrSysMmbIdMmbId(String mmbId) {
        mandateDocumentAdapter.setDbtrAgtFinInstnIdClrSysMmbIdMmbId(mmbId);
    }

    @Override
    public void setDbtrNm(String name) {
        mandateDocumentAdapter.setDbtrNm(name);
    }

    @Override
    public void setInstgAgtFinInstnIdClrSysMmbIdMmbId(String mmbId) {
        mandateDocumentAdapter.setInstgAgtFinInstnIdClrSysMmbIdMmbId(mmbId);
    }

    @Override
    public String getOrgnlMsgInfMsgId() {
        // Requires entry 0 to carry OrgnlMsgInf, whose MsgId is returned as is.
        final MandateAcceptanceReportV04 acceptance = getMandateAcceptanceReport();
        final MandateAcceptance4[] underlyingAcceptArray = acceptance.getUndrlygAccptncDtlsArray();
        return underlyingAcceptArray[0].getOrgnlMsgInf().getMsgId();
    }

    @Override
    public void setAccptncRsltvAccptd(boolean accptd) {
        // The outcome written here is read back by getAcceptanceResult, which looks at AccptncRslt
        // of entry 0.
        mandateDocumentAdapter.setAccptncRsltvAccptd(accptd);
    }

    @Override
    public void setRjctRsnPrtry(String prtry) {
        mandateDocumentAdapter.setRjctRsnPrtry(prtry);
    }

    @Override
    public void setAddtlRjctRsnInf(String addtlRjctRsnInf) {
        mandateDocumentAdapter.setAddtlRjctRsnInf(addtlRjctRsnInf);
    }


    @Override
    public void setOrgnlMndtId(String messageId) {
        // Blank IDs are skipped. Unlike setMandateId, this setter creates the OrgnlMndt choice
        // when it is missing. The value goes into the choice's own OrgnlMndtId, which
        // getOriginalMandateId prefers over the embedded MndtId.
        if (Text.isBlank(messageId)) {
            return;
        }
        OriginalMandate3Choice originalMandate = getMandateAcceptanceReport().getUndrlygAccptncDtlsArray(0).getOrgnlMndt();
        if (isNull(originalMandate)) {
            originalMandate = getMandateAcceptanceReport().getUndrlygAccptncDtlsArray(0).addNewOrgnlMndt();
        }
        originalMandate.setOrgnlMndtId(messageId);
    }

    @Override
    public void setUserDefinedFields(String name, String value) {
        // Writes the pair into every UndrlygAccptncDtls entry, not just entry 0; a null or empty
        // array leaves the document unchanged.
        final MandateAcceptance4[] mandateCancellation4 = getMandateAcceptanceReport().getUndrlygAccptncDtlsArray();
        if (isNull(mandateCancellation4) || mandateCancellation4.length <= 0) {
            return;
        } else {
            for (int i = 0; i < mandateCancellation4.length; i++) {
                final MandateAcceptance4 paymentObject = mandateCancellation4[i];
                // A missing UsrDfndFlds block is added first, so the lookup below always has a
                // block to read.
                if (Objects.isNull(paymentObject.getUsrDfndFlds())) {
                    paymentObject.addNewUsrDfndFlds();
                }
                final UserDefinedField[] userDefinedFieldArray = paymentObject.getUsrDfndFlds().getUsrDfndFldArray();
                boolean isDuplicateName = false;
                // Every existing field with a matching name gets the new value, so duplicates
                // already in the block all change together. Example: an entry holding ref=A and
                // ref=B ends with both set to the new value, and no field is appended.
                for (int j = 0; j < userDefinedFieldArray.length; j++) {
                    if (userDefinedFieldArray[j].getName().equals(name)) {
                        userDefinedFieldArray[j].setValue(value);
                        isDuplicateName = true;
                    }
                }
                // A new name/value field is appended only when no field matched, so repeated calls
                // with the same name update in place instead of growing the block.
                if (!isDuplicateName) {
                    UserDefinedField userDefinedField = paymentObject.getUsrDfndFlds().addNewUsrDfndFld();
                    userDefinedField.setName(name);
                    userDefinedField.setValue(value);
                }
            }
        }
    }
}
