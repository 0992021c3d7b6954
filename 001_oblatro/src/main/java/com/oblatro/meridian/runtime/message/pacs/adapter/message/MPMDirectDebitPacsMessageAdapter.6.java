package com.oblatro.meridian.runtime.message.pacs.adapter.message;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.message.pacs.adapter.MPMDirectDebitPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pain.adapter.BirthDateAndPlace;
import com.oblatro.meridian.runtime.message.pain.adapter.GenericId;
import java.util.Calendar;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlException;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.AmendmentInformationDetails1;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.BranchAndFinancialInstitutionIdentification3;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.DirectDebitTransaction1;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.DirectDebitTransactionInformation2;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.DocumentDocument;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.FinancialInstitutionIdentification5Choice;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.MandateRelatedInformation1;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.NameAndAddress7;
import x01MPM.x001.x003.isoStdIso20022TechXsdPacs.PartyIdentification8;

/**
 * Adapter over a direct debit pacs document whose getters and setters act only on the first
 * DrctDbtTxInf entry (index 0). Later transactions in the array are never read or changed.
 */
public class MPMDirectDebitPacsMessageAdapter extends AbstractPacsMessageAdapter {
    private static final Logger logger = Logger.getLogger(MPMDirectDebitPacsMessageAdapter.class);

    @Override
    public String getCreditorReferenceInformationTypeCode() {
        String type = EMPTY_STRING;

        // The cast needs getPacsDocument() to return a DocumentDocument; any other document type
        // throws ClassCastException here. The same cast is repeated in the getters below.
        DirectDebitTransactionInformation2[] array = ((DocumentDocument) pacsDocumentAdapter.getPacsDocument()).getDocument()
            .getPacs00300101().getDrctDbtTxInfArray();

        if (array != null && array.length > 0) {
            DirectDebitTransactionInformation2 objTx = array[0];
            // Each link is checked left to right so the chain stops at the first missing element.
            // Strd must have at least one entry because only entry 0 is read.
            if (objTx.getRmtInf() != null && objTx.getRmtInf().getStrdArray().length > 0
                    && objTx.getRmtInf().getStrdArray(0).getCdtrRefInf() != null
                    && objTx.getRmtInf().getStrdArray(0).getCdtrRefInf().getCdtrRefTp() != null
                    && objTx.getRmtInf().getStrdArray(0).getCdtrRefInf().getCdtrRefTp().getCd() != null) {
                // The code is turned into text with toString; type stays EMPTY_STRING if any level
                // above is missing.
                type = objTx.getRmtInf().getStrdArray(0).getCdtrRefInf().getCdtrRefTp().getCd().toString();
            }
        }
        return type;
    }

    @Override
    public String getCreditorReferenceInformationReference() {
        String reference = EMPTY_STRING;

        DirectDebitTransactionInformation2[] array = ((DocumentDocument) pacsDocumentAdapter.getPacsDocument()).getDocument()
            .getPacs00300101().getDrctDbtTxInfArray();

        if (array != null && array.length > 0) {
            DirectDebitTransactionInformation2 objTx = array[0];
            if (objTx.getRmtInf() != null && objTx.getRmtInf().getStrdArray().length > 0
                    && objTx.getRmtInf().getStrdArray(0).getCdtrRefInf() != null) {
                // EMPTY_STRING is only the fallback for a missing parent element. Otherwise the
                // value is whatever getCdtrRef returns.
                reference = objTx.getRmtInf().getStrdArray(0).getCdtrRefInf().getCdtrRef();
            }
        }
        return reference;
    }

    @Override
    public String getMandateRelatedInformationMandateId() {
        String id = EMPTY_STRING;
        DirectDebitTransactionInformation2[] array = ((DocumentDocument) pacsDocumentAdapter.getPacsDocument()).getDocument()
            .getPacs00300101().getDrctDbtTxInfArray();

        if (array != null && array.length > 0) {
            DirectDebitTransactionInformation2 objTx = array[0];
            // Both DrctDbtTx and MndtRltdInf must be present before MndtId is read; otherwise
            // EMPTY_STRING is returned.
            if (objTx.getDrctDbtTx() != null && objTx.getDrctDbtTx().getMndtRltdInf() != null) {
                id = objTx.getDrctDbtTx().getMndtRltdInf().getMndtId();
            }
        }
        return id;
    }

    @Override
    public Calendar getMandateRelatedInformationDateOfSignature() {
        // Unlike the String getters, the fallback here is null rather than an empty value, so
        // callers must check for null.
        Calendar date = null;

        DirectDebitTransactionInformation2[] array = ((DocumentDocument) pacsDocumentAdapter.getPacsDocument()).getDocument()
            .getPacs00300101().getDrctDbtTxInfArray();

        if (array != null && array.length > 0) {
            DirectDebitTransactionInformation2 objTx = array[0];
            if (objTx.getDrctDbtTx() != null && objTx.getDrctDbtTx().getMndtRltdInf() != null) {
                date = objTx.getDrctDbtTx().getMndtRltdInf().getDtOfSgntr();
            }
        }
        return date;
    }

    @Override
    public Boolean getMandateRelatedInformationAmendmentIndicator() {
        // Defaults to false when the mandate block is missing. The primitive is boxed on return,
        // so this method never returns null.
        boolean indicator = false;

        DirectDebitTransactionInformation2[] array = ((DocumentDocument) pacsDocumentAdapter.getPacsDocument()).getDocument()
            .getPacs00300101().getDrctDbtTxInfArray();

        if (array != null && array.length > 0) {
            DirectDebitTransactionInformation2 objTx = array[0];
            if (objTx.getDrctDbtTx() != null && objTx.getDrctDbtTx().getMndtRltdInf() != null) {
                indicator = objTx.getDrctDbtTx().getMndtRltdInf().getAmdmntInd();
            }
        }
        return indicator;
    }

    @Override
    public String getMandateRelatedInformationOriginalMandateId() {
        String id = EMPTY_STRING;

        DirectDebitTransactionInformation2[] array = ((DocumentDocument) pacsDocumentAdapter.getPacsDocument()).getDocument()
            .getPacs00300101().getDrctDbtTxInfArray();

        if (array != null && array.length > 0) {
            DirectDebitTransactionInformation2 objTx = array[0];
            if (objTx.getDrctDbtTx() != null && objTx.getDrctDbtTx().getMndtRltdInf() != null
                    && objTx.getDrctDbtTx().getMndtRltdInf().getAmdmntInfDtls() != null) {
                id = objTx.getDrctDbtTx().getMndtRltdInf().getAmdmntInfDtls().getOrgnlMndtId();
            }
        }
        return id;
    }

    @Override
    public String getMandateRelatedInformationOriginalCreditorName() {
        String name = EMPTY_STRING;

        DirectDebitTransactionInformation2[] array = ((DocumentDocument) pacsDocumentAdapter.getPacsDocument()).getDocument()
            .getPacs00300101().getDrctDbtTxInfArray();

        if (array != null && array.length > 0) {
            DirectDebitTransactionInformation2 objTx = array[0];
            // The name comes from the original creditor scheme id inside the amendment details,
            // not from a creditor party element.
            if (objTx.getDrctDbtTx() != null && objTx.getDrctDbtTx().getMndtRltdInf() != null
                    && objTx.getDrctDbtTx().getMndtRltdInf().getAmdmntInfDtls() != null
                    && objTx.getDrctDbtTx().getMndtRltdInf().getAmdmntInfDtls().getOrgnlCdtrSchmeId() != null) {

                name = objTx.getDrctDbtTx().getMndtRltdInf().getAmdmntInfDtls().getOrgnlCdtrSchmeId().getNm();

            }
        }
        return name;
    }

    @Override
    public String getMandateRelatedInformationOriginalDebtorIBANAccount() {
        String IBAN = EMPTY_STRING;

        DirectDebitTransactionInformation2[] array = ((DocumentDocument) pacsDocumentAdapter.getPacsDocument()).getDocument()
            .getPacs00300101().getDrctDbtTxInfArray();

        if (array != null && array.length > 0) {
            DirectDebitTransactionInformation2 objTx = array[0];
            if (objTx.getDrctDbtTx() != null && objTx.getDrctDbtTx().getMndtRltdInf() != null
                    && objTx.getDrctDbtTx().getMndtRltdInf().getAmdmntInfDtls() != null
                    && objTx.getDrctDbtTx().getMndtRltdInf().getAmdmntInfDtls().getOrgnlDbtrAcct() != null
                    && objTx.getDrctDbtTx().getMndtRltdInf().getAmdmntInfDtls().getOrgnlDbtrAcct().getId() != null) {

                // Only the IBAN branch of the original debtor account id is read. A proprietary
                // account id is read by getMandateRelatedInformationOriginalDebtorAccountId
                // instead.
                IBAN = objTx.getDrctDbtTx().getMndtRltdInf().getAmdmntInfDtls().getOrgnlDbtrAcct().getId().getIBAN();

            }
        }
        return IBAN;
    }

    @Override
    public String getMandateRelatedInformationOriginalDebtorAgentId() {
        String id = EMPTY_STRING;

        DirectDebitTransactionInformation2[] array = ((DocumentDocument) pacsDocumentAdapter.getPacsDocument()).getDocument()
            .getPacs00300101().getDrctDbtTxInfArray();

        if (array != null && array.length > 0) {
            DirectDebitTransactionInformation2 objTx = array[0];
            if (objTx.getDrctDbtTx() != null && objTx.getDrctDbtTx().getMndtRltdInf() != null
                    && objTx.getDrctDbtTx().getMndtRltdInf().getAmdmntInfDtls() != null
                    && objTx.getDrctDbtTx().getMndtRltdInf().getAmdmntInfDtls().getOrgnlDbtrAgt() != null
                    && objTx.getDrctDbtTx().getMndtRltdInf().getAmdmntInfDtls().getOrgnlDbtrAgt().getFinInstnId() != null
                    && objTx.getDrctDbtTx().getMndtRltdInf().getAmdmntInfDtls().getOrgnlDbtrAgt().getFinInstnId().getPrtryId() != null) {

                // Reads only the proprietary id of the original debtor agent. Its BIC is read by
                // getOriginalDebtorBIC and its name by getOriginalDebtorAgentName.
                id = objTx.getDrctDbtTx().getMndtRltdInf().getAmdmntInfDtls()
                    .getOrgnlDbtrAgt().getFinInstnId().getPrtryId().getId();

            }
        }
        return id;
    }

    @Override
    public String getMandateRelatedInformationOriginalDebtorAccountId() {
        String id = EMPTY_STRING;

        DirectDebitTransactionInformation2[] array = ((DocumentDocument) pacsDocumentAdapter.getPacsDocument()).getDocument()
            .getPacs00300101().getDrctDbtTxInfArray();

        if (array != null && array.length > 0) {
            DirectDebitTransactionInformation2 objTx = array[0];
            // Every level down to PrtryAcct.Id is checked, so the final getId() never runs on a
            // missing element.
            if (objTx.getDrctDbtTx() != null && objTx.getDrctDbtTx().getMndtRltdInf() != null
                    && objTx.getDrctDbtTx().getMndtRltdInf().getAmdmntInfDtls() != null
                    && objTx.getDrctDbtTx().getMndtRltdInf().getAmdmntInfDtls().getOrgnlDbtrAcct() != null
                    && objTx.getDrctDbtTx().getMndtRltdInf().getAmdmntInfDtls().getOrgnlDbtrAcct().getId() != null
                    && objTx.getDrctDbtTx().getMndtRltdInf().getAmdmntInfDtls()
                            .getOrgnlDbtrAcct().getId().getPrtryAcct() != null
                    && objTx.getDrctDbtTx().getMndtRltdInf().getAmdmntInfDtls()
                            .getOrgnlDbtrAcct().getId().getPrtryAcct().getId() != null) {

                id = objTx.getDrctDbtTx().getMndtRltdInf().getAmdmntInfDtls()
                    .getOrgnlDbtrAcct().getId().getPrtryAcct().getId();

            }
        }
        return id;
    }

    @Override
    public String getMandateRelatedInformationElectronicSignature() {
        String signature = EMPTY_STRING;

        DirectDebitTransactionInformation2[] array = ((DocumentDocument) pacsDocumentAdapter.getPacsDocument()).getDocument()
            .getPacs00300101().getDrctDbtTxInfArray();

        if (array != null && array.length > 0) {
            DirectDebitTransactionInformation2 objTx = array[0];
            if (objTx.getDrctDbtTx() != null && objTx.getDrctDbtTx().getMndtRltdInf() != null) {

                // Only DrctDbtTx and MndtRltdInf are checked; the signature is returned as it is
                // stored.
                signature = objTx.getDrctDbtTx().getMndtRltdInf().getElctrncSgntr();

            }
        }
        return signature;
    }

    @Override
    public String getOriginalTxServiceLevel() {
        String serviceLevel = EMPTY_STRING;

        // This path goes through the document adapter's own accessor, so pacsDocumentAdapter must
        // be an MPMDirectDebitPacsDocumentAdapter or the cast throws ClassCastException.
        DirectDebitTransactionInformation2[] ddTxInfoArray = ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();
        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
            serviceLevel = directDebitTransactionInformation.getPmtTpInf().getSvcLvl().getCd().toString();
        }

        return serviceLevel;
    }

    @Override
    public Map<String, String> getReversalReasonInfo() {
        // This message type has no reversal reason. The method logs a warning and returns null, so
        // callers must handle null.
        logger.warn("getReversalReasonInfo is not supported on " + this.getClass().getName() + " adapter class");

        return null;
    }

    /**
     * Parses the string as a mandate block and replaces MndtRltdInf of the first transaction.
     * Nothing changes when there is no transaction or no DrctDbtTx.
     */
    @Override
    public void setMandateRelatedInformation(String mandateRelatedInfo) {
        // A parse failure is logged and not rethrown. The caller sees no error, and the existing
        // mandate block stays in place.
        try {
            DirectDebitTransactionInformation2[] ddTxInfoArray =
                ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();
            if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
                DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
                DirectDebitTransaction1 directDebitTx = directDebitTransactionInformation.getDrctDbtTx();
                if (directDebitTx != null) {
                    MandateRelatedInformation1 objMandateRelatedInfo =
                        MandateRelatedInformation1.Factory.parse(mandateRelatedInfo);
                    directDebitTx.setMndtRltdInf(objMandateRelatedInfo);
                }
            }
        } catch (XmlException e) {
            logger.error("Unable to parse mandate related information string: /n + mandateRelatedInfo", e);
        }
    }

    /**
     * Returns the mandate block as XML text, the form setMandateRelatedInformation parses back.
     * Returns EMPTY_STRING when any level is missing.
     */
    @Override
    public String getMandateRelatedInformation() {
        String mandateInfoStr = EMPTY_STRING;

        DirectDebitTransactionInformation2[] ddTxInfoArray =
            ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();

        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
            DirectDebitTransaction1 directDebitTx = directDebitTransactionInformation.getDrctDbtTx();

            if(directDebitTx != null) {
                MandateRelatedInformation1 mandateRelatedInformation = directDebitTx.getMndtRltdInf();
                if (mandateRelatedInformation != null) {
                    mandateInfoStr = mandateRelatedInformation.toString();
                }
            }
        }
        return mandateInfoStr;
    }

    /**
     * Walks DrctDbtTx, MndtRltdInf, AmdmntInfDtls and OrgnlDbtr in turn. Returns the name from the
     * innermost level, or EMPTY_STRING as soon as a level is absent.
     */
    public String getOriginalDebtorName() {
        DirectDebitTransactionInformation2[] ddTxInfoArray =
            ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();

        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
            DirectDebitTransaction1 directDebitTx = directDebitTransactionInformation.getDrctDbtTx();

            if(directDebitTx != null) {
                MandateRelatedInformation1 mandateRelatedInformation = directDebitTx.getMndtRltdInf();
                if (mandateRelatedInformation != null) {

                    AmendmentInformationDetails1 amendmentInfo = mandateRelatedInformation.getAmdmntInfDtls();
                    if (amendmentInfo != null) {
                        PartyIdentification8 originalDebtor = amendmentInfo.getOrgnlDbtr();
                        if (originalDebtor != null) {
                            return originalDebtor.getNm();
                        }
                    }
                }
            }
        }
        return EMPTY_STRING;
    }

    public String getOriginalDebtorBIC() {
        String debtorBIC = EMPTY_STRING;
        DirectDebitTransactionInformation2[] ddTxInfoArray =
            ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();

        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
            DirectDebitTransaction1 directDebitTx = directDebitTransactionInformation.getDrctDbtTx();
            if(directDebitTx != null) {
                MandateRelatedInformation1 mandateRelatedInformation = directDebitTx.getMndtRltdInf();
                if (mandateRelatedInformation != null) {

                    AmendmentInformationDetails1 amendmentInfo = mandateRelatedInformation.getAmdmntInfDtls();
                    if (amendmentInfo != null) {
                        BranchAndFinancialInstitutionIdentification3 originalDebtorAgent = amendmentInfo.getOrgnlDbtrAgt();
                        // FinInstnId must be present before the BIC is read. When it is absent,
                        // debtorBIC keeps its EMPTY_STRING default.
                        if (originalDebtorAgent != null && originalDebtorAgent.getFinInstnId() != null) {
                            debtorBIC = originalDebtorAgent.getFinInstnId().getBIC();
                            // A blank or null BIC is not replaced by EMPTY_STRING. It falls
                            // through and the final return gives back the same value.
                            if (!Text.isBlank(debtorBIC)) {
                                return debtorBIC;
                            }
                        }
                    }
                }
            }
        }

        return debtorBIC;
    }

    public BirthDateAndPlace getOriginalDebtorDtAndPlcOfBirth() {
        // Stays null when any level or the original debtor is missing; otherwise the helper builds
        // the value from OrgnlDbtr.
        BirthDateAndPlace birth = null;
        DirectDebitTransactionInformation2[] ddTxInfoArray =
            ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();

        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
            DirectDebitTransaction1 directDebitTx = directDebitTransactionInformation.getDrctDbtTx();
            if(directDebitTx != null) {
                MandateRelatedInformation1 mandateRelatedInformation = directDebitTx.getMndtRltdInf();
                if (mandateRelatedInformation != null) {

                    AmendmentInformationDetails1 amendmentInfo = mandateRelatedInformation.getAmdmntInfDtls();
                    if (amendmentInfo != null) {
                        PartyIdentification8 originalDebtor = amendmentInfo.getOrgnlDbtr();
                        if (originalDebtor != null) {
                            birth = getPartyIdDtAndPlcOfBirth(originalDebtor);
                        }
                    }
                }
            }
        }

        return birth;
    }

    public GenericId[] getOriginalDebtorOrgIdOthrArray() {
        // Stays null, not an empty array, when the mandate or amendment details are missing.
        GenericId[] othrArray = null;
        DirectDebitTransactionInformation2[] ddTxInfoArray =
            ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();

        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
            DirectDebitTransaction1 directDebitTx = directDebitTransactionInformation.getDrctDbtTx();
            if(directDebitTx != null) {
                MandateRelatedInformation1 mandateRelatedInformation = directDebitTx.getMndtRltdInf();
                if (mandateRelatedInformation != null) {

                    AmendmentInformationDetails1 amendmentInfo = mandateRelatedInformation.getAmdmntInfDtls();
                    if (amendmentInfo != null) {
                        PartyIdentification8 originalDebtor = amendmentInfo.getOrgnlDbtr();
                        // OrgnlDbtr is passed on without a null check here, so the helper receives
                        // null when the amendment details name no original debtor.
                        othrArray = getOrganisationIdOthrArray(originalDebtor);
                    }
                }
            }
        }
        return othrArray;
    }

    public GenericId[] getOriginalDebtorPrvtIdOthrArray() {
        // Same path and null fallback as getOriginalDebtorOrgIdOthrArray, but the private id
        // branch of the original debtor is read.
        GenericId[] othrArray = null;
        DirectDebitTransactionInformation2[] ddTxInfoArray =
            ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();

        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
            DirectDebitTransaction1 directDebitTx = directDebitTransactionInformation.getDrctDbtTx();
            if(directDebitTx != null) {
                MandateRelatedInformation1 mandateRelatedInformation = directDebitTx.getMndtRltdInf();
                if (mandateRelatedInformation != null) {

                    AmendmentInformationDetails1 amendmentInfo = mandateRelatedInformation.getAmdmntInfDtls();
                    if (amendmentInfo != null) {
                        PartyIdentification8 originalDebtor = amendmentInfo.getOrgnlDbtr();
                        // As in the organisation id getter, originalDebtor may be null when passed
                        // to the helper.
                        othrArray = getPrivateIdOthrArray(originalDebtor);
                    }
                }
            }
        }
        return othrArray;
    }

    /**
     * Returns EMPTY_STRING as soon as any level from DrctDbtTx down to NmAndAdr is absent.
     */
    public String getOriginalDebtorAgentName() {
        DirectDebitTransactionInformation2[] ddTxInfoArray =
            ((MPMDirectDebitPacsDocumentAdapter) pacsDocumentAdapter).getDirectDebitTransactionInformation();

        if (ddTxInfoArray != null && ddTxInfoArray.length > 0) {
            DirectDebitTransactionInformation2 directDebitTransactionInformation = ddTxInfoArray[0];
            DirectDebitTransaction1 directDebitTx = directDebitTransactionInformation.getDrctDbtTx();
            if(directDebitTx != null) {
                MandateRelatedInformation1 mandateRelatedInformation = directDebitTx.getMndtRltdInf();
                if (mandateRelatedInformation != null) {

                    AmendmentInformationDetails1 amendmentInfo = mandateRelatedInformation.getAmdmntInfDtls();
                    if (amendmentInfo != null) {
                        BranchAndFinancialInstitutionIdentification3 originalDebtorAgent = amendmentInfo.getOrgnlDbtrAgt();
                        if (originalDebtorAgent != null) {
                            FinancialInstitutionIdentification5Choice finInstnId = originalDebtorAgent.getFinInstnId();
                            if (finInstnId != null) {
                                // Only the name under NmAndAdr is read. An agent identified only
                                // by BIC or proprietary id yields EMPTY_STRING.
                                NameAndAddress7 nameAndAddress = finInstnId.getNmAndAdr();
                                if(nameAndAddress != null) {
                                    return nameAndAddress.getNm();
                                }
                            }
                        }
                    }
                }
            }
        }
        return EMPTY_STRING;
    }
}
