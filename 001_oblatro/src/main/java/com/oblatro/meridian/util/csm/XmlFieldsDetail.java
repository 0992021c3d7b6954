/*
 * Each constant pairs an ISO 20022 XML element name with the name of the element that encloses it,
 * so a field is located by the pair rather than by its tag alone. The pairs are not unique:
 * HEADER_AGENT_CLRSYSMEMBERID_NAME, CLEARING_SYSTEM_MEMBER_ID and FI_CLRSYSMMBID are all ("Id",
 * "ClrSysMmbId"), and NAME and CDTR_NAME are both ("Nm", "Cdtr"). So reversing a pair back to a
 * constant is ambiguous. Many tags, such as Id, Nm, Cd and Ccy, recur under different parents.
 */
package com.oblatro.meridian.util.csm;

public enum XmlFieldsDetail {
    /**
     * The first argument is the element's own tag and the second is its direct parent's tag.
     */
    HEADER_AGENT_CLRSYSMEMBERID_NAME("Id", "ClrSysMmbId"),
    INTERBANK_SETTLEMENT_AMOUNT("IntrBkSttlmAmt", "CdtTrfTxInf"),
    ORIGINAL_INTERBANK_SETTLEMENT_AMOUNT("IntrBkSttlmAmt", "OrgnlTxRef"),
    ORIGINAL_MESSAGE_ID("OrgnlMsgId", "OrgnlGrpInf"),
    ORIGINAL_MESSAGE_ID_STATUS("OrgnlMsgId", "OrgnlGrpInfAndSts"),
    CURRENCY("Ccy", "IntrBkSttlmAmt"),
    CLEARING_SYSTEM_MEMBER_ID("Id", "ClrSysMmbId"),
    COMBINED_ID_NAME("Nm", "CmbndId"),
    LOCAL_INSTRUMENT("Cd", "LclInstrm"),
    INSTRUCTOR_ID("InstrId", "PmtId"),
    ORIGINAL_INSTRUCTOR_ID("OrgnlInstrId", "TxInf"),
    ORIGINAL_INSTRUCTOR_ID_STATUS("OrgnlInstrId", "TxInfAndSts"),
    CXL_ID("CxlId", "TxInf"),
    CHARGE_BEARER("ChrgBr", "CdtTrfTxInf"),
    CHARGE_BEARER_STATUS("ChrgBr","TxInfAndSts"),
    CHARGES_AMOUNT("ChrgsAmt", "ChrgsInf"),
    CHARGES_AMOUNT_CURRENCY("Ccy","ChrgsAmt"),
    INSTRUCTED_AMOUNT("InstdAmt", "CdtTrfTxInf"),
    ORIGINAL_INSTRUCTED_AMOUNT("OrgnlInstdAmt", "TxInf"),
    /**
     * Unlike ORIGINAL_INSTRUCTED_AMOUNT, the tag here is InstdAmt, nested in Amt.
     */
    ORIGINAL_INSTRUCTED_AMOUNT_STATUS("InstdAmt", "Amt"),
    ORIGINAL_INSTRUCTED_AMOUNT_CURRENCY("Ccy", "OrgnlInstdAmt"),
    INSTRUCTED_AMOUNT_CURRENCY("Ccy", "InstdAmt"),
    EXCHANGE_RATE("XchgRate", "CdtTrfTxInf"),
    REMITTANCE_INFO_USTRD("Ustrd", "RmtInf"),
    NEXT_AGENT_INSTR_INFO("InstrInf", "InstrForNxtAgt"),
    NEXT_AGENT_INSTR_CODE("Cd", "InstrForNxtAgt"),
    CDTR_AGENT_INSTR_INFO("InstrInf", "InstrForCdtrAgt"),
    CDTR_AGENT_INSTR_CODE("Cd", "InstrForCdtrAgt"),
    FI_BIC("BIC", "CmbndId"),
    FI_CLRSYSMMBID("Id", "ClrSysMmbId"),
    FI_PRTRY_ACCT_ID("Id", "PrtryAcct"),

    FI_CMBNDID_NM("Nm", "CmbndId"),
    FI_PSTLADR_ADRLINE("AdrLine", "PstlAdr"),
    FI_PSTLADR_CTRY("Ctry", "PstlAdr"),

    BIC("BIC", "OrgId"),
    PRTRY_ID("Id", "PrtryId"),
    DUNS("DUNS", "OrgId"),
    USCHU("USCHU", "OrgId"),
    PSSPTNB("PsptNb", "PrvtId"),
    TAXID("TaxIdNb", "PrvtId"),
    DRVRS_LIC_NB("DrvrsLicNb", "PrvtId"),
    ALNREGN("AlnRegnNb", "PrvtId"),
    MPLYRID("MplyrIdNb", "PrvtId"),
    OTHRID("Id", "OthrId"),
    PRTRYACCTID("Id", "PrtryAcct"),
    NAME("Nm", "Cdtr"),
    CDTR_NAME("Nm", "Cdtr"),
    DBTR_NAME("Nm", "Dbtr"),
    PSTLADR_ADRLINE("AdrLine", "PstlAdr"),
    PSTLADR_CTRY("Ctry", "PstlAdr"),
    PSTLADR_TWNNM("TwnNm", "PstlAdr"),
    PSTLADR_PSTCD("PstCd", "PstlAdr"),
    CREDITOR_ID("Id", "Cdtr"),
    DEBTOR_ID("Id", "Dbtr"),
    REFERENCE_FOR_BENEFICIARY("EndToEndId", "PmtId"),
    ORIGINAL_REFERENCE_FOR_BENEFICIARY("OrgnlEndToEndId", "TxInf"),
    ORIGINAL_REFERENCE_FOR_BENEFICIARY_STATUS("OrgnlEndToEndId", "TxInfAndSts"),
    /**
     * The element name is the lowercase "name", looked up inside UsrDfndFld.
     */
    UDF("name", "UsrDfndFld"),

    MSG_ID("MsgId", "GrpHdr"),
    DBT_DT_TM("DbtDtTm", "SttlmTmIndctn"),
    CDT_DT_TM("CdtDtTm", "SttlmTmIndctn"),
    CLST_M("CLSTm", "SttlmTmReq"),
    CD_SVCLVL("Cd", "SvcLvl"),
    CTGY_PURP("CtgyPurp", "PmtTpInf"),

    TTL_INTR_NK_STTLM_AMT("TtlIntrBkSttlmAmt", "GrpHdr"),
    INTR_BK_STTLMT_DT("IntrBkSttlmDt", "GrpHdr"),
    INTR_BK_STTLM_DT_CDT_TRF_TX_INF("IntrBkSttlmDt", "CdtTrfTxInf"),
    RMT_ID("RmtId", "RltdRmtInf"),

    CD_RFRD_DOC_TP("Cd", "RfrdDocTp"),
    RFRD_DOC_NB("RfrdDocNb", "RfrdDocInf"),
    RFRD_DOC_RLTD_DT("RfrdDocRltdDt", "Strd"),
    DUE_PYBL_AMT("DuePyblAmt", "RfrdDocAmt"),

    BIC_FIN_INSTN_ID("BIC", "FinInstnId"),
    PRTRY_CLR_SYS_MMB_ID("Prtry", "ClrSysMmbId"),
    INF_RGLTRY_DTLS("Inf", "RgltryDtls"),

    IBEI("IBEI", "OrgId"),
    EANGLN("EANGLN", "OrgId"),
    TAX_ID_ND("TaxIdNb", "OrgId"),

    CSTMR_NB("CstmrNb", "PrvtId"),
    SCL_SCTY_NB("SclSctyNb", "PrvtId"),
    IDNTY_CARD_NB("IdntyCardNb", "PrvtId"),
    /**
     * The parent is Id, so this is the IBAN held inside an account's Id element.
     */
    IBAN("IBAN", "Id"),
    PURP("Prtry", "Purp"),

    INF_RGLTRY_DTLS_CD("Cd", "RgltryDtls"),

    INTERBANK_SETTLEMENT_AMOUNT_FOR_DBTR("IntrBkSttlmAmt", "DrctDbtTxInf"),

    TRANSACTION_ID("TxId", "PmtId"),
    REMITTANCE_INFORMATION_CREDITOR_REF("CdtrRef", "CdtrRefInf"),
    /**
     * The parent here is the message identifier pacs.008.001.01, not an element tag like the other
     * constants use.
     */
    CREDIT_TRANSFER_TRANSACTION_INFO("CdtTrfTxInf", "pacs.008.001.01"),
    CATEGORY_PURPOSE_CHOICE_PRTRY("Prtry", "CdOrPrtry"),
    SEQUENCE_TYPE("SeqTp", "PmtTpInf");

    /**
     * Set once by the constructor and never changed, since the enum exposes only getters.
     */
    private String fieldName;
    private String parentFieldName;

    public String getXmlFieldName() {
        return fieldName;
    }

    public String getXmlParentFieldName() {
        return parentFieldName;
    }

    /**
     * Only the first two arguments are read and every constant passes exactly two. A constant
     * given fewer would throw ArrayIndexOutOfBoundsException when the enum class initialises, and
     * any extra arguments would be silently ignored.
     */
    XmlFieldsDetail(String... name) {
        fieldName = name[0];
        parentFieldName = name[1];
    }
}
