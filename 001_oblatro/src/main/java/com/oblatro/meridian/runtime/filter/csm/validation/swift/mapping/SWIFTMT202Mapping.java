/*
 * Maps a validation error on a SWIFT MT202 field back to the pacs XML element that feeds that
 * field, and to that element's value. The entry method switches on the error's field tag and hands
 * off to one helper for each tag. Each helper reads a fixed list of candidate values from the
 * adapter and keeps the first non-blank one, in the helper's own priority order. Helpers report
 * their pick through the two instance fields, which the entry method clears first. The result
 * wraps the chosen element, the original error and the value; both stay null when no candidate is
 * present.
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

import org.springframework.stereotype.Component;

@Component
public class SWIFTMT202Mapping implements SWIFTMapping {
    /**
     * Element picked by the helper that just ran, or null when none of its candidates had a value.
     * It is only assigned inside a winning branch, so it relies on the reset at the start of each
     * call.
     */
    private XmlFieldsDetail xmlFieldDetail;
    /**
     * Text of the picked element, assigned in the same branch as xmlFieldDetail. Date and amount
     * helpers fill it from toString() of a Calendar or BigDecimal.
     */
    private String fieldValue;

    @Override
    public SWIFTFieldDetails convertToSwiftFieldDetails(final PacsMessageAdapter pacsMessageAdapter,
            final ErrorDetails errorDetails) throws MessageException {
        // Clear values left over from a previous call
        xmlFieldDetail = null;
        fieldValue = null;
        // The tag must be non-null, because a switch on a null String throws NullPointerException.
        // Tags are matched with their colons, e.g. ":32A:". 52A and 52D share one helper, and 58,
        // 58A and 58D share another.
        switch (errorDetails.getErrorField()) {
        case ":20:":
            return f20TransactionReferenceNumberMapper(pacsMessageAdapter, errorDetails);
        case ":21:":
            return f21RelatedReferenceMapper(pacsMessageAdapter, errorDetails);
        case ":13C:":
            return f13CTimeIndicationMapper(pacsMessageAdapter, errorDetails);
        case ":32A:":
            return f32AValueDateCcyInterbankSettledAmtMapper(pacsMessageAdapter, errorDetails);
        case ":52A:":
        case ":52D:":
            return f52aOrderingInstitutionMapper(pacsMessageAdapter, errorDetails);
        case ":53A:":
            return f53ASendersCorrespondentMapper(pacsMessageAdapter, errorDetails);
        case ":53B:":
            return f53BSendersCorrespondentMapper(pacsMessageAdapter, errorDetails);
        case ":53D:":
            return f53DSendersCorrespondentMapper(pacsMessageAdapter, errorDetails);
        case ":54A:":
            return f54AReceiversCorrespondentMapper(pacsMessageAdapter, errorDetails);
        case ":54D:":
            return f54DReceiversCorrespondentMapper(pacsMessageAdapter, errorDetails);
        case ":56A:":
            return f56AIntermediaryInstitutionMapper(pacsMessageAdapter, errorDetails);
        case ":56D:":
            return f56DIntermediaryInstitutionMapper(pacsMessageAdapter, errorDetails);
        case ":57A:":
            return f57AAccountWithInstitutionMapper(pacsMessageAdapter, errorDetails);
        case ":57D:":
            return f57DAccountWithInstitutionMapper(pacsMessageAdapter, errorDetails);
        case ":58:":
        case ":58A:":
        case ":58D:":
            return f58AAccountWithInstitutionMapper(pacsMessageAdapter, errorDetails);
        case ":72:":
            return f72SenderToReceiverInformationMapper(pacsMessageAdapter, errorDetails);
        default:
            // Unknown tags, e.g. ":33B:", return only the error details, with a null element and a
            // null value.
            return new SWIFTFieldDetails(null, errorDetails, null);
        }
    }

    /**
     * Field 21 has one source, the end-to-end id. If that id is blank, the result carries nulls.
     */
    private SWIFTFieldDetails f21RelatedReferenceMapper(final PacsMessageAdapter pacsMessageAdapter, final ErrorDetails errorDetails) {
        final String endToEndId = pacsMessageAdapter.getEndToEndId();
        if (!Text.isBlank(endToEndId)) {
            xmlFieldDetail = XmlFieldsDetail.REFERENCE_FOR_BENEFICIARY;
            fieldValue = endToEndId;
        }
        return new SWIFTFieldDetails(xmlFieldDetail, errorDetails, fieldValue);
    }

    /**
     * Six candidates are tried in this order: previous instructing agent BIC, combined-id BIC,
     * combined-id clearing member id, proprietary clearing member id, creditor-agent instruction,
     * next-agent instruction. Example: if the first four are blank and the creditor-agent
     * instruction is "ABC", the result is CDTR_AGENT_INSTR_INFO with "ABC", even when a next-agent
     * instruction is also present.
     */
    private SWIFTFieldDetails f72SenderToReceiverInformationMapper(final PacsMessageAdapter pacsMessageAdapter,
            final ErrorDetails errorDetails) {
        final String prvsInstgAgtBic = pacsMessageAdapter.getPrvsInstgAgtBic();
        final String prvsInstgCmbndIdBic = pacsMessageAdapter.getPrvsInstgCmbndIdBic();
        final String prvsInstgAgtClrsysMmbId = pacsMessageAdapter.getPrvsInstgCmbndIdClrsysMmbId();
        final String prvsInstgCmbndIdClrsysMmbIdPrtry = pacsMessageAdapter.getPrvsInstgCmbndIdClrsysMmbIdPrtry();
        final String instrForCdtrAgtInstrInf = pacsMessageAdapter.getInstrForCdtrAgtInstrInf();
        final String instrForNxtAgtInstrInf = pacsMessageAdapter.getInstrForNxtAgtInstrInf();

        if (!Text.isBlank(prvsInstgAgtBic)) {
            xmlFieldDetail = XmlFieldsDetail.BIC_FIN_INSTN_ID;
            fieldValue = prvsInstgAgtBic;
        } else if (!Text.isBlank(prvsInstgCmbndIdBic)) {
            xmlFieldDetail = XmlFieldsDetail.FI_BIC;
            fieldValue = prvsInstgCmbndIdBic;
        } else if (!Text.isBlank(prvsInstgAgtClrsysMmbId)) {
            xmlFieldDetail = XmlFieldsDetail.FI_CLRSYSMMBID;
            fieldValue = prvsInstgAgtClrsysMmbId;
        } else if (!Text.isBlank(prvsInstgCmbndIdClrsysMmbIdPrtry)) {
            xmlFieldDetail = XmlFieldsDetail.PRTRY_CLR_SYS_MMB_ID;
            fieldValue = prvsInstgCmbndIdClrsysMmbIdPrtry;
        } else if (!Text.isBlank(instrForCdtrAgtInstrInf)) {
            xmlFieldDetail = XmlFieldsDetail.CDTR_AGENT_INSTR_INFO;
            fieldValue = instrForCdtrAgtInstrInf;
        } else if (!Text.isBlank(instrForNxtAgtInstrInf)) {
            xmlFieldDetail = XmlFieldsDetail.NEXT_AGENT_INSTR_INFO;
            fieldValue = instrForNxtAgtInstrInf;
        }
        return new SWIFTFieldDetails(xmlFieldDetail, errorDetails, fieldValue);
    }

    /**
     * Here the creditor name comes before the creditor's organisation BIC, proprietary account id
     * and the two user-defined clearing fields. Both user-defined branches report the same
     * element, UDF. A caller therefore sees only the value and cannot tell whether the
     * "Cdtr.ClrSysMmbId" key or the "Cdtr.ClrSysMmbPrtry" key supplied it.
     */
    private SWIFTFieldDetails f58AAccountWithInstitutionMapper(final PacsMessageAdapter pacsMessageAdapter,
            final ErrorDetails errorDetails) {
        final String cdtrOrgIdBic = pacsMessageAdapter.getCdtrOrgIdBic();
        final String cdtrAcctIdPrtryAcctId = pacsMessageAdapter.getCdtrAcctIdPrtryAcctId();
        // User-defined values are looked up by key string. The id key is tried before the
        // proprietary key further down.
        final String userDefinedFieldsCdtrClrSysMmbId = pacsMessageAdapter.getUserDefinedFields("Cdtr.ClrSysMmbId");
        final String userDefinedFieldsCdtrClrSysMmbPrtry = pacsMessageAdapter.getUserDefinedFields("Cdtr.ClrSysMmbPrtry");
        final String cdtrNm = pacsMessageAdapter.getCdtrNm();

        if (!Text.isBlank(cdtrNm)) {
            xmlFieldDetail = XmlFieldsDetail.CDTR_NAME;
            fieldValue = cdtrNm;
        } else if (!Text.isBlank(cdtrOrgIdBic)) {
            xmlFieldDetail = XmlFieldsDetail.BIC;
            fieldValue = cdtrOrgIdBic;
        } else if (!Text.isBlank(cdtrAcctIdPrtryAcctId)) {
            xmlFieldDetail = XmlFieldsDetail.PRTRYACCTID;
            fieldValue = cdtrAcctIdPrtryAcctId;
        } else if (!Text.isBlank(userDefinedFieldsCdtrClrSysMmbId)) {
            xmlFieldDetail = XmlFieldsDetail.UDF;
            fieldValue = userDefinedFieldsCdtrClrSysMmbId;
        } else if (!Text.isBlank(userDefinedFieldsCdtrClrSysMmbPrtry)) {
            xmlFieldDetail = XmlFieldsDetail.UDF;
            fieldValue = userDefinedFieldsCdtrClrSysMmbPrtry;
        }
        return new SWIFTFieldDetails(xmlFieldDetail, errorDetails, fieldValue);
    }

    /**
     * Option D of field 57 prefers the creditor agent's proprietary clearing member id over its
     * proprietary account id.
     */
    private SWIFTFieldDetails f57DAccountWithInstitutionMapper(final PacsMessageAdapter pacsMessageAdapter,
            final ErrorDetails errorDetails) {
        final String cdtrAgtCmbndIdClrsysMmbPrtry = pacsMessageAdapter.getCdtrAgtCmbndIdClrsysMmbPrtry();
        final String prtryId = pacsMessageAdapter.getCdtrAgtAcctIdPrptyAcctId();

        if (!Text.isBlank(cdtrAgtCmbndIdClrsysMmbPrtry)) {
            xmlFieldDetail = XmlFieldsDetail.PRTRY_CLR_SYS_MMB_ID;
            fieldValue = cdtrAgtCmbndIdClrsysMmbPrtry;
        } else if (!Text.isBlank(prtryId)) {
            xmlFieldDetail = XmlFieldsDetail.PRTRYACCTID;
            fieldValue = prtryId;
        }
        return new SWIFTFieldDetails(xmlFieldDetail, errorDetails, fieldValue);
    }

    /**
     * The account id is checked before the BIC here, the reverse of 53A and 54A. Example: with a
     * BIC and an account id both present, the result is PRTRYACCTID with the account id, and the
     * BIC is ignored.
     */
    private SWIFTFieldDetails f57AAccountWithInstitutionMapper(final PacsMessageAdapter pacsMessageAdapter,
            final ErrorDetails errorDetails) {
        final String cmbndBic = pacsMessageAdapter.getCdtrAgtBIC();
        final String prtryId = pacsMessageAdapter.getCdtrAgtAcctIdPrptyAcctId();
        if (!Text.isBlank(prtryId)) {
            xmlFieldDetail = XmlFieldsDetail.PRTRYACCTID;
            fieldValue = prtryId;
        } else if (!Text.isBlank(cmbndBic)) {
            xmlFieldDetail = XmlFieldsDetail.FI_BIC;
            fieldValue = cmbndBic;
        }
        return new SWIFTFieldDetails(xmlFieldDetail, errorDetails, fieldValue);
    }

    /**
     * Same shape as the 57D helper, applied to intermediary agent 1: proprietary clearing member
     * id first, then proprietary account id.
     */
    private SWIFTFieldDetails f56DIntermediaryInstitutionMapper(final PacsMessageAdapter pacsMessageAdapter,
            final ErrorDetails errorDetails) {
        final String intermediaryAgent1ClearingSystemMemberPrtry = pacsMessageAdapter.getIntermediaryAgent1ClearingSystemMemberPrtry();
        final String intermediaryAgent1AcctIdPrptyAcctId = pacsMessageAdapter.getIntermediaryAgent1AcctIdPrptyAcctId();

        if (!Text.isBlank(intermediaryAgent1ClearingSystemMemberPrtry)) {
            xmlFieldDetail = XmlFieldsDetail.PRTRY_CLR_SYS_MMB_ID;
            fieldValue = intermediaryAgent1ClearingSystemMemberPrtry;
        } else if (!Text.isBlank(intermediaryAgent1AcctIdPrptyAcctId)) {
            xmlFieldDetail = XmlFieldsDetail.PRTRYACCTID;
            fieldValue = intermediaryAgent1AcctIdPrptyAcctId;
        }
        return new SWIFTFieldDetails(xmlFieldDetail, errorDetails, fieldValue);
    }

    /**
     * Like 57A, the account id wins over the BIC for intermediary agent 1. FI_BIC is reported only
     * when the account id is blank.
     */
    private SWIFTFieldDetails f56AIntermediaryInstitutionMapper(final PacsMessageAdapter pacsMessageAdapter,
            final ErrorDetails errorDetails) {
        final String intrmyAgt1Bic = pacsMessageAdapter.getIntrmyAgt1Bic();
        final String intermediaryAgent1AcctIdPrptyAcctId = pacsMessageAdapter.getIntermediaryAgent1AcctIdPrptyAcctId();

        if (!Text.isBlank(intermediaryAgent1AcctIdPrptyAcctId)) {
            xmlFieldDetail = XmlFieldsDetail.PRTRYACCTID;
            fieldValue = intermediaryAgent1AcctIdPrptyAcctId;
        } else if (!Text.isBlank(intrmyAgt1Bic)) {
            xmlFieldDetail = XmlFieldsDetail.FI_BIC;
            fieldValue = intrmyAgt1Bic;
        }

        return new SWIFTFieldDetails(xmlFieldDetail, errorDetails, fieldValue);
    }

    /**
     * Reads the instructed reimbursement agent. The proprietary clearing member id comes before
     * the proprietary account id.
     */
    private SWIFTFieldDetails f54DReceiversCorrespondentMapper(final PacsMessageAdapter pacsMessageAdapter,
            final ErrorDetails errorDetails) {
        final String instructedReimbursementAgentClearingSystemMemberPrtry = pacsMessageAdapter
                .getInstructedReimbursementAgentClearingSystemMemberPrtry();
        final String instructedReimbursementAgentAccountIdPrtryAcctId = pacsMessageAdapter
                .getInstructedReimbursementAgentAccountIdPrtryAcctId();

        if (!Text.isBlank(instructedReimbursementAgentClearingSystemMemberPrtry)) {
            xmlFieldDetail = XmlFieldsDetail.PRTRY_CLR_SYS_MMB_ID;
            fieldValue = instructedReimbursementAgentClearingSystemMemberPrtry;
        } else if (!Text.isBlank(instructedReimbursementAgentAccountIdPrtryAcctId)) {
            xmlFieldDetail = XmlFieldsDetail.PRTRYACCTID;
            fieldValue = instructedReimbursementAgentAccountIdPrtryAcctId;
        }
        return new SWIFTFieldDetails(xmlFieldDetail, errorDetails, fieldValue);
    }

    /**
     * For the instructed reimbursement agent the combined-id BIC wins. The proprietary account id
     * is only a fallback.
     */
    private SWIFTFieldDetails f54AReceiversCorrespondentMapper(final PacsMessageAdapter pacsMessageAdapter,
            final ErrorDetails errorDetails) {
        final String instructedReimbursementAgentCombinedIdBIC = pacsMessageAdapter
                .getInstructedReimbursementAgentCombinedIdBIC();
        final String instructedReimbursementAgentAccountIdPrtryAcctId = pacsMessageAdapter
                .getInstructedReimbursementAgentAccountIdPrtryAcctId();

        if (!Text.isBlank(instructedReimbursementAgentCombinedIdBIC)) {
            xmlFieldDetail = XmlFieldsDetail.FI_BIC;
            fieldValue = instructedReimbursementAgentCombinedIdBIC;
        } else if (!Text.isBlank(instructedReimbursementAgentAccountIdPrtryAcctId)) {
            xmlFieldDetail = XmlFieldsDetail.PRTRYACCTID;
            fieldValue = instructedReimbursementAgentAccountIdPrtryAcctId;
        }
        return new SWIFTFieldDetails(xmlFieldDetail, errorDetails, fieldValue);
    }

    /**
     * Reads the instructing reimbursement agent. The proprietary clearing member id comes before
     * the proprietary account id.
     */
    private SWIFTFieldDetails f53DSendersCorrespondentMapper(final PacsMessageAdapter pacsMessageAdapter,
            final ErrorDetails errorDetails) {
        final String instructingReimbursementAgentClearingSystemMemberPrtry = pacsMessageAdapter
                .getInstructingReimbursementAgentClearingSystemMemberPrtry();
        final String prtryId = pacsMessageAdapter.getInstructingReimbursementAgentAccountIdPrtryAcctId();

        if (!Text.isBlank(instructingReimbursementAgentClearingSystemMemberPrtry)) {
            xmlFieldDetail = XmlFieldsDetail.PRTRY_CLR_SYS_MMB_ID;
            fieldValue = instructingReimbursementAgentClearingSystemMemberPrtry;
        } else if (!Text.isBlank(prtryId)) {
            xmlFieldDetail = XmlFieldsDetail.PRTRYACCTID;
            fieldValue = prtryId;
        }
        return new SWIFTFieldDetails(xmlFieldDetail, errorDetails, fieldValue);
    }

    /**
     * Both candidates come from the settlement account: the IBAN first, then the proprietary
     * account id when the IBAN is blank.
     */
    private SWIFTFieldDetails f53BSendersCorrespondentMapper(final PacsMessageAdapter pacsMessageAdapter,
            final ErrorDetails errorDetails) {
        final String instructingReimbursementAgentAccountIdIBAN = pacsMessageAdapter.getSettlementAccountIBAN();
        final String settlementAccountPrtryAcctId = pacsMessageAdapter.getSettlementAccountPrtryAcctId();

        if (!Text.isBlank(instructingReimbursementAgentAccountIdIBAN)) {
            xmlFieldDetail = XmlFieldsDetail.IBAN;
            fieldValue = instructingReimbursementAgentAccountIdIBAN;
        } else if (!Text.isBlank(settlementAccountPrtryAcctId)) {
            xmlFieldDetail = XmlFieldsDetail.PRTRYACCTID;
            fieldValue = settlementAccountPrtryAcctId;
        }
        return new SWIFTFieldDetails(xmlFieldDetail, errorDetails, fieldValue);
    }

    /**
     * The instructing reimbursement agent's combined-id BIC comes before its proprietary account
     * id, matching the 54A order.
     */
    private SWIFTFieldDetails f53ASendersCorrespondentMapper(final PacsMessageAdapter pacsMessageAdapter,
            final ErrorDetails errorDetails) {
        final String cmbndBic = pacsMessageAdapter.getInstructingReimbursementAgentCombinedIdBIC();
        final String prtryId = pacsMessageAdapter.getInstructingReimbursementAgentAccountIdPrtryAcctId();

        if (!Text.isBlank(cmbndBic)) {
            xmlFieldDetail = XmlFieldsDetail.FI_BIC;
            fieldValue = cmbndBic;
        } else if (!Text.isBlank(prtryId)) {
            xmlFieldDetail = XmlFieldsDetail.PRTRYACCTID;
            fieldValue = prtryId;
        }
        return new SWIFTFieldDetails(xmlFieldDetail, errorDetails, fieldValue);
    }

    /**
     * Serves both 52A and 52D through nine candidates, in this order: debtor organisation BIC,
     * proprietary account id, the "Dbtr.ClrSysMmbId" and "Dbtr.ClrSysMmbPrtry" user-defined
     * fields, debtor name, then the postal address parts. Identifiers therefore outrank the name
     * here, while the 58 helper puts the name first.
     */
    private SWIFTFieldDetails f52aOrderingInstitutionMapper(final PacsMessageAdapter pacsMessageAdapter,
            final ErrorDetails errorDetails) {
        final String dbtrOrgIdBic = pacsMessageAdapter.getDbtrOrgIdBic();
        final String dbtrAcctIdPrtryAcctId = pacsMessageAdapter.getDbtrAcctIdPrtryAcctId();
        final String userDefinedFieldsDbtrClrSysMmbId = pacsMessageAdapter.getUserDefinedFields("Dbtr.ClrSysMmbId");
        final String userDefinedFieldsDbtrClrSysMmbPrtry = pacsMessageAdapter.getUserDefinedFields("Dbtr.ClrSysMmbPrtry");
        final String dbtrNm = pacsMessageAdapter.getDbtrNm();
        final List<String> dbtrPstlAdrAdrLines = pacsMessageAdapter.getDbtrPstlAdrAdrLines();
        final String dbtrPstlAdrCtry = pacsMessageAdapter.getDbtrPstlAdrCtry();
        final String dbtrPstlAdrTwnNm = pacsMessageAdapter.getDbtrPstlAdrTwnNm();
        final String dbtrPstlAdrPstCd = pacsMessageAdapter.getDbtrPstlAdrPstCd();

        if (!Text.isBlank(dbtrOrgIdBic)) {
            xmlFieldDetail = XmlFieldsDetail.BIC;
            fieldValue = dbtrOrgIdBic;
        } else if (!Text.isBlank(dbtrAcctIdPrtryAcctId)) {
            xmlFieldDetail = XmlFieldsDetail.PRTRYACCTID;
            fieldValue = dbtrAcctIdPrtryAcctId;
        } else if (!Text.isBlank(userDefinedFieldsDbtrClrSysMmbId)) {
            xmlFieldDetail = XmlFieldsDetail.UDF;
            fieldValue = userDefinedFieldsDbtrClrSysMmbId;
        } else if (!Text.isBlank(userDefinedFieldsDbtrClrSysMmbPrtry)) {
            xmlFieldDetail = XmlFieldsDetail.UDF;
            fieldValue = userDefinedFieldsDbtrClrSysMmbPrtry;
        } else if (!Text.isBlank(dbtrNm)) {
            xmlFieldDetail = XmlFieldsDetail.DBTR_NAME;
            fieldValue = dbtrNm;
        } else if (!dbtrPstlAdrAdrLines.isEmpty()) {
            xmlFieldDetail = XmlFieldsDetail.PSTLADR_ADRLINE;
            fieldValue = dbtrPstlAdrAdrLines.get(0);
        } else if (!Text.isBlank(dbtrPstlAdrCtry)) {
            xmlFieldDetail = XmlFieldsDetail.PSTLADR_CTRY;
            fieldValue = dbtrPstlAdrCtry;
        } else if (!Text.isBlank(dbtrPstlAdrTwnNm)) {
            xmlFieldDetail = XmlFieldsDetail.PSTLADR_TWNNM;
            fieldValue = dbtrPstlAdrTwnNm;
        } else if (!Text.isBlank(dbtrPstlAdrPstCd)) {
            xmlFieldDetail = XmlFieldsDetail.PSTLADR_PSTCD;
            fieldValue = dbtrPstlAdrPstCd;
        }
        return new SWIFTFieldDetails(xmlFieldDetail, errorDetails, fieldValue);
    }

    /**
     * The first non-null of interbank settlement date, credit-transfer settlement date and
     * settlement amount is used. A date is rendered with Calendar.toString(), which produces the
     * calendar's field dump rather than a formatted date. An amount of 1500.00 is rendered as
     * "1500.00".
     */
    private SWIFTFieldDetails f32AValueDateCcyInterbankSettledAmtMapper(final PacsMessageAdapter pacsMessageAdapter,
            final ErrorDetails errorDetails) {

        final Calendar interBankSettlementDate = pacsMessageAdapter.getInterBankSettlementDate();
        final Calendar creditTransferInterBankSettlementDate = pacsMessageAdapter.getCreditTransferInterBankSettlementDate();
        final BigDecimal amount = pacsMessageAdapter.getInterBankSettlementAmtValue();
        if (interBankSettlementDate != null) {
            xmlFieldDetail = XmlFieldsDetail.TTL_INTR_NK_STTLM_AMT;
            fieldValue = interBankSettlementDate.toString();
        } else if (creditTransferInterBankSettlementDate != null) {
            xmlFieldDetail = XmlFieldsDetail.INTR_BK_STTLMT_DT;
            fieldValue = creditTransferInterBankSettlementDate.toString();
        } else if (amount != null) {
            xmlFieldDetail = XmlFieldsDetail.INTERBANK_SETTLEMENT_AMOUNT;
            fieldValue = amount.toString();
        }

        return new SWIFTFieldDetails(xmlFieldDetail, errorDetails, fieldValue);
    }

    /**
     * The first non-null of debit time, credit time and CLS time is chosen. The value is the
     * Calendar's toString() text.
     */
    private SWIFTFieldDetails f13CTimeIndicationMapper(final PacsMessageAdapter pacsMessageAdapter,
            final ErrorDetails errorDetails) {

        final Calendar settlementTimeIndicationDbtDtTm = pacsMessageAdapter.getSettlementTimeIndicationDbtDtTm();
        final Calendar settlementTimeIndicationCdtDtTm = pacsMessageAdapter.getSettlementTimeIndicationCdtDtTm();
        final Calendar settlementTimeRequestCLSTm = pacsMessageAdapter.getSettlementTimeRequestCLSTm();

        if (settlementTimeIndicationDbtDtTm != null) {
            xmlFieldDetail = XmlFieldsDetail.DBT_DT_TM;
            fieldValue = settlementTimeIndicationDbtDtTm.toString();
        } else if (settlementTimeIndicationCdtDtTm != null) {
            xmlFieldDetail = XmlFieldsDetail.CDT_DT_TM;
            fieldValue = settlementTimeIndicationCdtDtTm.toString();
        } else if (settlementTimeRequestCLSTm != null) {
            xmlFieldDetail = XmlFieldsDetail.CLST_M;
            fieldValue = settlementTimeRequestCLSTm.toString();
        }
        return new SWIFTFieldDetails(xmlFieldDetail, errorDetails, fieldValue);
    }

    /**
     * The payment instruction id is used when it is non-blank; otherwise the helper falls back to
     * the message id without checking it. MSG_ID is then reported even if the message id is null,
     * so this is the only helper that never returns a null element.
     */
    private SWIFTFieldDetails f20TransactionReferenceNumberMapper(final PacsMessageAdapter pacsMessageAdapter,
            final ErrorDetails errorDetails) {

        final String messageId = pacsMessageAdapter.getMessageId();
        final String instructionId = pacsMessageAdapter.getPaymentInstructorId();

        if (!Text.isBlank(instructionId)) {
            xmlFieldDetail = XmlFieldsDetail.INSTRUCTOR_ID;
            fieldValue = instructionId;
        } else {
            xmlFieldDetail = XmlFieldsDetail.MSG_ID;
            fieldValue = messageId;
        }

        return new SWIFTFieldDetails(xmlFieldDetail, errorDetails, fieldValue);
    }
}
