/*
 * Checks the format of fields in payment, cancellation, direct-debit and status messages and
 * records failures through a FieldFormatValidatorHelper built on the ErrorList passed to the
 * constructor. Each package method reads values from an adapter and hands them to the helper with
 * a PacsFieldFormat entry. Values come either from plain getters or from user-defined fields,
 * several of which are star-delimited strings split here into code, identifier, name and line
 * parts. One mutable UDFDetails holder is shared by every UDF check, so its value and name must be
 * set just before each helper call. The agent and party checks also rewrite the country pattern on
 * shared PacsFieldFormat entries right before validating the postal country, so the order of those
 * steps matters. Two further checks compare the business function code against the type and
 * subtype codes and add an error when the pair is not allowed.
 */
package com.oblatro.meridian.runtime.filter.csm.validation.fed.fieldformat;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FedSubtypes;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.mpm.framework.constant.impl.UserDefinedFields;
import com.oblatro.meridian.runtime.filter.csm.validation.FieldFormatValidatorHelper;
import com.oblatro.meridian.runtime.filter.csm.validation.fed.crossfields.NVRFieldDetails;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMCancellationPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMDirectDebitPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMPaymentPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMStatusPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.util.csm.OnUsUtil;
import com.oblatro.meridian.util.csm.PacsFieldFormat;
import com.oblatro.meridian.util.csm.fed.IdType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * One instance serves one ErrorList: the constructor builds the helper and the reusable UDFDetails
 * once, and every validate method below works through those two objects.
 */
class FedFieldFormatValidator {
    /**
     * Despite the name, this holds a country code, not a currency. It is wrapped in an anchored
     * pattern as the only postal country accepted when an agent or party has no BIC.
     */
    private static final String FED_CURRENCY = "US";
    /**
     * Upper bound on address lines passed to the helper's list checks, used for agent, party and
     * institution addresses alike.
     */
    private static int ADDRESS_MAX_OCCURRENCE = 3;
    /**
     * Upper bound on charge amounts passed to the helper's list check, used in both charge
     * validations.
     */
    private static int CHARGES_MAX_OCCURRENCE = 4;
    /**
     * Local instrument value that triggers the extra proprietary-code check in
     * validateLocalInstrument.
     */
    private static final String PROP_CODE = "PROP";
    /**
     * Every field check goes through this helper; it was created with the constructor's ErrorList,
     * so format failures are recorded there rather than returned.
     */
    private FieldFormatValidatorHelper helper;
    /**
     * Single holder reused by all UDF checks. Callers overwrite its value, and usually its name,
     * before each helper call. A name set earlier is still in place when only the value is
     * changed, as the institution and advice parsers rely on.
     */
    private FieldFormatValidatorHelper.UDFDetails udfDetails;

    /**
     * Creates a fresh UDFDetails per validator, so separate validators never share that holder.
     */
    FedFieldFormatValidator(ErrorList errorList) {
        helper = new FieldFormatValidatorHelper(errorList);
        udfDetails = new FieldFormatValidatorHelper.UDFDetails();
    }

    /**
     * Uses the helper overload that takes a raw value and a format, with no UDFDetails, for both
     * the type and the subtype.
     */
    void validateTypeSubtypeCode(PacsMessageAdapter adapter) {
        helper.validateField(adapter.getUserDefinedFields(UserDefinedFields.FED_1510_TYPE.getName()),
                PacsFieldFormat.UDF_TYPE);
        helper.validateField(adapter.getUserDefinedFields(UserDefinedFields.FED_1510_SUBTYPE.getName()),
                PacsFieldFormat.UDF_SUBTYPE);
    }

    /**
     * Type is checked with the generic type format and subtype with the cancellation-specific
     * format. The name is reset before the second check because the holder is shared.
     */
    void validateTypeSubtypeCode(MPMCancellationPacsMessageAdapter adapter) {
        udfDetails.setValue(adapter.getUserDefinedFields(UserDefinedFields.FED_1510_TYPE.getName()));
        udfDetails.setUdfName(UserDefinedFields.FED_1510_TYPE.getName());
        helper.validateField(PacsFieldFormat.UDF_TYPE, udfDetails);
        udfDetails.setValue(adapter.getUserDefinedFields(UserDefinedFields.FED_1510_SUBTYPE.getName()));
        udfDetails.setUdfName(UserDefinedFields.FED_1510_SUBTYPE.getName());
        helper.validateField(PacsFieldFormat.UDF_SUBTYPE_CANC, udfDetails);
    }

    /**
     * Both type and subtype use the direct-debit formats, so codes that pass for plain payments
     * may fail here.
     */
    void validateTypeSubtypeCode(MPMDirectDebitPacsMessageAdapter adapter) {
        udfDetails.setValue(adapter.getUserDefinedFields(UserDefinedFields.FED_1510_TYPE.getName()));
        udfDetails.setUdfName(UserDefinedFields.FED_1510_TYPE.getName());
        helper.validateField(PacsFieldFormat.UDF_TYPE_DD, udfDetails);
        udfDetails.setValue(adapter.getUserDefinedFields(UserDefinedFields.FED_1510_SUBTYPE.getName()));
        udfDetails.setUdfName(UserDefinedFields.FED_1510_SUBTYPE.getName());
        helper.validateField(PacsFieldFormat.UDF_SUBTYPE_DD, udfDetails);
    }

    /**
     * toString is called on the settlement amount without a guard, so the adapter must return a
     * non-null amount here. The currency is checked separately against the common currency-code
     * format.
     */
    void validateAmount(PacsMessageAdapter adapter) {
        helper.validateField(adapter.getInterBankSettlementAmtValue().toString(),
                PacsFieldFormat.INTERBANK_SETTLEMENT_AMOUNT);
        helper.validateField(adapter.getInterBankSettlementAmtCcy(), PacsFieldFormat.CURRENCY_CODE);
    }

    /**
     * Reads the same settlement amount getter as the payment variant, but checks it against the
     * original-amount format used for cancellations; a null amount is not guarded.
     */
    void validateAmount(MPMCancellationPacsMessageAdapter adapter) {
        helper.validateField(adapter.getInterBankSettlementAmtValue().toString(),
                PacsFieldFormat.ORIGINAL_INTERBANK_SETTLEMENT_AMOUNT);
        helper.validateField(adapter.getInterBankSettlementAmtCcy(), PacsFieldFormat.CURRENCY_CODE);
    }

    /**
     * Instructing agent taken from the group header: member id and combined id/name are checked
     * independently.
     */
    void validateSenderDI(PacsMessageAdapter adapter) {
        helper.validateField(adapter.getGrpHdrInstgAgtClrSysMemId(), PacsFieldFormat.CLEARING_SYSTEM_MEMBER_ID);
        helper.validateField(adapter.getGrpHdrInstgAgtClrSysMemNm(), PacsFieldFormat.COMBINED_ID_NAME);
    }

    /**
     * For cancellations the instructing agent comes from the financial-institution id fields
     * instead of the group header, checked with the same two formats.
     */
    void validateSenderDI(MPMCancellationPacsMessageAdapter adapter) {
        helper.validateField(adapter.getInstgAgtFinInstnIdClrSysMmbId(), PacsFieldFormat.CLEARING_SYSTEM_MEMBER_ID);
        helper.validateField(adapter.getInstgAgtFinInstnIdNmAndAdr(), PacsFieldFormat.COMBINED_ID_NAME);
    }

    /**
     * Instructed agent from the group header, checked with the same formats as the sender.
     */
    void validateReceiverDI(PacsMessageAdapter adapter) {
        helper.validateField(adapter.getGrpHdrInstdAgtClrSysMemId(), PacsFieldFormat.CLEARING_SYSTEM_MEMBER_ID);
        helper.validateField(adapter.getGrpHdrInstdAgtClrSysMemNm(), PacsFieldFormat.COMBINED_ID_NAME);
    }

    /**
     * Instructed agent for cancellations, read from financial-institution id fields.
     */
    void validateReceiverDI(MPMCancellationPacsMessageAdapter adapter) {
        helper.validateField(adapter.getInstdAgtFinInstnIdClrSysMmbId(), PacsFieldFormat.CLEARING_SYSTEM_MEMBER_ID);
        helper.validateField(adapter.getInstdAgtFinInstnIdNmAndAdr(), PacsFieldFormat.COMBINED_ID_NAME);
    }

    /**
     * Local instrument checked against the general format; the overloads below pick
     * message-specific formats.
     */
    void validateBusinessFunctionCode(PacsMessageAdapter adapter) {
        helper.validateField(adapter.getLocalInstrument(), PacsFieldFormat.LOCAL_INSTRUMENT);
    }

    /**
     * When the status answers a direct debit, the local instrument must match the direct-debit
     * status format; otherwise the general one.
     */
    void validateBusinessFunctionCode(MPMStatusPacsMessageAdapter adapter, boolean isStatusFromDirectDebit) {
        helper.validateField(adapter.getLocalInstrument(),
                isStatusFromDirectDebit ? PacsFieldFormat.LOCAL_INSTRUMENT_STATUS_DD : PacsFieldFormat.LOCAL_INSTRUMENT);
    }

    /**
     * Cancellations use their own local-instrument format.
     */
    void validateBusinessFunctionCode(MPMCancellationPacsMessageAdapter adapter) {
        helper.validateField(adapter.getLocalInstrument(), PacsFieldFormat.LOCAL_INSTRUMENT_CANC);
    }

    /**
     * Direct debits use their own local-instrument format.
     */
    void validateBusinessFunctionCode(MPMDirectDebitPacsMessageAdapter adapter) {
        helper.validateField(adapter.getLocalInstrument(), PacsFieldFormat.LOCAL_INSTRUMENT_DD);
    }

    /**
     * Payments check the payment instruction id with the common instruction-id format.
     */
    void validateSenderReference(MPMPaymentPacsMessageAdapter adapter) {
        helper.validateField(adapter.getPaymentInstructorId(), PacsFieldFormat.INSTRUCTOR_ID);
    }

    /**
     * Cancellations check the original instruction id rather than a new one.
     */
    void validateSenderReference(MPMCancellationPacsMessageAdapter adapter) {
        helper.validateField(adapter.getOriginalInstructorId(), PacsFieldFormat.ORIGINAL_INSTRUCTOR_ID);
    }

    /**
     * Direct debits read their own instruction id but share the payment format.
     */
    void validateSenderReference(MPMDirectDebitPacsMessageAdapter adapter) {
        helper.validateField(adapter.getInstructorId(), PacsFieldFormat.INSTRUCTOR_ID);
    }

    /**
     * Status messages check the original instruction id with a status-specific format.
     */
    void validateSenderReference(MPMStatusPacsMessageAdapter adapter) {
        helper.validateField(adapter.getOriginalInstructorId(), PacsFieldFormat.ORIGINAL_INSTRUCTOR_ID_STATUS);
    }

    /**
     * The local-instrument code is always checked. Only when it equals PROP exactly is the
     * proprietary code also checked, under its own UDF name.
     */
    void validateLocalInstrument(PacsMessageAdapter adapter) {
        String localInstrument = adapter.getUserDefinedFields(FedFields.LOCALINSTRUMENT_CODE.getName());
        udfDetails.setValue(localInstrument);
        udfDetails.setUdfName(FedFields.LOCALINSTRUMENT_CODE.getName());
        helper.validateField(PacsFieldFormat.UDF_LOCAL_INSTRUMENT, udfDetails);
        // The constant is on the left of equals, so a null local instrument skips the branch
        // instead of throwing.
        if (PROP_CODE.equals(localInstrument)) {
            udfDetails.setValue(adapter.getUserDefinedFields(UserDefinedFields.FED_3610_PROPRIETARYCODE.getName()));
            udfDetails.setUdfName(UserDefinedFields.FED_3610_PROPRIETARYCODE.getName());
            helper.validateField(PacsFieldFormat.UDF_PROPRIETARY_CODE, udfDetails);
        }
    }

    /**
     * Skipped entirely when OnUsUtil reports the message as on-us; otherwise the original message
     * id must match its format.
     */
    void validatePreviousMessageIdentifier(PacsMessageAdapter adapter) {
        if (!OnUsUtil.isOnUs(adapter.getPacsMessage())) {
            helper.validateField(adapter.getOriginalMessageId(), PacsFieldFormat.ORIGINAL_MESSAGE_ID);
        }
    }

    /**
     * Same on-us rule, but direct debits read the identifier from a user-defined field and report
     * it under that field's name.
     */
    void validatePreviousMessageIdentifier(MPMDirectDebitPacsMessageAdapter adapter) {
        if (!OnUsUtil.isOnUs(adapter.getPacsMessage())) {
            udfDetails.setValue(adapter.getUserDefinedFields(FtmSubMessages.PREVIOUS_MESSAGE_IDENTIFIER.getName()));
            udfDetails.setUdfName(FtmSubMessages.PREVIOUS_MESSAGE_IDENTIFIER.getName());
            helper.validateField(PacsFieldFormat.ORIGINAL_MESSAGE_ID, udfDetails);
        }
    }

    /**
     * The whole payment-notification field is checked as one value.
     */
    void validatePaymentNotification(PacsMessageAdapter adapter) {
        udfDetails.setValue(adapter.getUserDefinedFields(FtmSubMessages.PAYMENT_NOTIFICATION.getName()));
        udfDetails.setUdfName(FtmSubMessages.PAYMENT_NOTIFICATION.getName());
        helper.validateField(PacsFieldFormat.UDF_PAYMENT_NOTIFICATION, udfDetails);
    }

    /**
     * Each charge entry holds a three-letter currency followed by an amount. For example
     * "USD12.50" splits into "USD" and "12.50". The entries must be non-null and at least three
     * characters long, or substring throws.
     */
    void validateCharges(PacsMessageAdapter adapter) {
        String chargeBearer = adapter.getChargeBearer();
        List<String> ccyAndCharges = adapter.getCharges();
        helper.validateField(chargeBearer, PacsFieldFormat.CHARGE_BEARER);
        // No charge entries means only the charge bearer is checked.
        if (!ccyAndCharges.isEmpty()) {
            List<String> charges = new ArrayList<>();
            // Only the first entry's currency is checked. Currencies on later entries are cut off
            // and never validated.
            String ccy = ccyAndCharges.get(0).substring(0, 3);
            charges.addAll(ccyAndCharges.stream().map(charge -> charge.substring(3)).collect(Collectors.toList()));
            // All amounts are checked together, with at most four allowed.
            helper.validateField(charges, CHARGES_MAX_OCCURRENCE, PacsFieldFormat.CHARGES_AMOUNT);
            helper.validateField(ccy, PacsFieldFormat.CURRENCY_CODE);
        }
    }

    /**
     * The charges field is one character of charge details followed by star-separated sender
     * amounts. For example "S12.00*3.50" gives "S" and ["12.00", "3.50"].
     */
    void validateCharges(MPMCancellationPacsMessageAdapter adapter) {
        String charges = adapter.getUserDefinedFields(FtmSubMessages.CHARGES.getName());
        // A blank field means no charges, so nothing is checked and the holder is left untouched.
        if (Text.isBlank(charges)) {
            return;
        }
        String detailsOfCharges = charges.substring(0, 1);
        List<String> sendersCharges = new ArrayList<>();
        // split keeps a leading empty piece, so a star right after the details code (as in
        // "S*12.00") adds an empty first amount.
        String[] array = charges.substring(1).split("\\*");
        Collections.addAll(sendersCharges, array);
        udfDetails.setUdfName(FtmSubMessages.CHARGES.getName());
        udfDetails.setValue(detailsOfCharges);
        helper.validateField(PacsFieldFormat.UDF_DETAILS_OF_CHARGES, udfDetails);
        // This overload also passes the UDF name, so list failures are tied to the charges field.
        helper.validateField(sendersCharges, CHARGES_MAX_OCCURRENCE, PacsFieldFormat.UDF_SENDERS_CHARGES,
                FtmSubMessages.CHARGES.getName());
    }

    /**
     * A missing instructed amount is passed on as null rather than throwing, unlike
     * validateAmount.
     */
    void validateInstructedAmount(PacsMessageAdapter adapter) {
        BigDecimal amount = adapter.getInstructedAmount();
        String ccy = adapter.getInstructedAmountCcy();
        helper.validateField(amount != null ? amount.toString() : null, PacsFieldFormat.INSTRUCTED_AMOUNT);
        helper.validateField(ccy, PacsFieldFormat.CURRENCY_CODE);
    }

    /**
     * Cancellation variant: checks the original instructed amount and currency, passing null
     * through when absent.
     */
    void validateInstructedAmount(MPMCancellationPacsMessageAdapter adapter) {
        BigDecimal amount = adapter.getOrgnlInstdAmt();
        String ccy = adapter.getOrgnlInstdAmtCcy();
        helper.validateField(amount != null ? amount.toString() : null, PacsFieldFormat.ORIGINAL_INSTRUCTED_AMOUNT);
        helper.validateField(ccy, PacsFieldFormat.CURRENCY_CODE);
    }

    /**
     * Exchange rate read from a user-defined field as text and checked as-is.
     */
    void validateExchangeRate(PacsMessageAdapter adapter) {
        udfDetails.setValue(adapter.getUserDefinedFields(FtmSubMessages.EXCHANGE_RATE.getName()));
        udfDetails.setUdfName(FtmSubMessages.EXCHANGE_RATE.getName());
        helper.validateField(PacsFieldFormat.UDF_EXCHANGE_RATE, udfDetails);
    }

    /**
     * Payment variant reads the rate as BigDecimal and turns it into text only when present, so a
     * missing rate reaches the helper as null.
     */
    void validateExchangeRate(MPMPaymentPacsMessageAdapter adapter) {
        BigDecimal exchangeRate = adapter.getExchangeRate();
        String exchangeRateStr = exchangeRate != null ? exchangeRate.toString() : null;
        helper.validateField(exchangeRateStr, PacsFieldFormat.EXCHANGE_RATE);
    }

    /**
     * Gathers intermediary-agent fields into a map keyed by each format entry's string form.
     * validateFI reads them back with the same keys, so the key set and casts must stay in step.
     */
    void validateIntermediaryFI(PacsMessageAdapter adapter) {
        Map < String, Object > intermediaryFIMap = new HashMap <> ();
        intermediaryFIMap.put(PacsFieldFormat.FI_BIC.toString(), adapter.getIntermediaryAgent1CmbndIdBic());
        intermediaryFIMap.put(PacsFieldFormat.FI_CLRSYSMMBID.toString(), adapter.getIntermediaryAgent1CmbndIdClrsysMmbId());
        intermediaryFIMap.put(PacsFieldFormat.FI_CMBNDID_PSTLADR_CTRY.toString(), adapter.getIntermediaryAgent1CmbndIdPstlAdrCtry());
        intermediaryFIMap.put(PacsFieldFormat.FI_PRTRYACCT_ID.toString(), adapter.getIntermediaryAgent1AcctIdPrptyAcctId());
        intermediaryFIMap.put(PacsFieldFormat.FI_CMBNDID_NAME.toString(), adapter.getIntermediaryAgent1CmbndIdName());
        intermediaryFIMap.put(PacsFieldFormat.FI_CMBNDID_PSTLADR_ADRLINE.toString(), adapter.getIntermediaryAgent1CmbndIdPstlAdrAdrLine());
        validateFI(intermediaryFIMap);
    }

    /**
     * Builds the creditor-agent map with the same keys and hands it to the shared agent check.
     */
    void validateBeneficiaryFI(PacsMessageAdapter adapter) {
        Map < String, Object > beneficiaryFIMap = new HashMap <> ();
        beneficiaryFIMap.put(PacsFieldFormat.FI_BIC.toString(), adapter.getCdtrAgtCmbndIdBic());
        beneficiaryFIMap.put(PacsFieldFormat.FI_CLRSYSMMBID.toString(), adapter.getCdtrAgtCmbndIdClrsysMmbId());
        beneficiaryFIMap.put(PacsFieldFormat.FI_CMBNDID_PSTLADR_CTRY.toString(), adapter.getCdtrAgtFinInstnIdCmbndIdPstlAdrCtry());
        beneficiaryFIMap.put(PacsFieldFormat.FI_PRTRYACCT_ID.toString(), adapter.getCdtrAgtAcctIdPrptyAcctId());
        beneficiaryFIMap.put(PacsFieldFormat.FI_CMBNDID_NAME.toString(), adapter.getCdtrAgtCmbndIdName());
        beneficiaryFIMap.put(PacsFieldFormat.FI_CMBNDID_PSTLADR_ADRLINE.toString(), adapter.getCdtrAgtCmbndIdPstlAdrAdrLine());
        validateFI(beneficiaryFIMap);
    }

    /**
     * Creditor identification fields go into the shared party map. Passing true makes the party
     * check use the creditor name key and format.
     */
    void validateBeneficiary(PacsMessageAdapter adapter) {
        Map < String, Object > beneficiaryMap = new HashMap <> ();
        beneficiaryMap.put(PacsFieldFormat.BIC.toString(), adapter.getCdtrOrgIdBic());
        beneficiaryMap.put(PacsFieldFormat.PRTRY_ID.toString(), adapter.getCdtrOrgIdPrtryId());
        beneficiaryMap.put(PacsFieldFormat.DUNS.toString(), adapter.getCdtrOrgIdDUNS());
        beneficiaryMap.put(PacsFieldFormat.USCHU.toString(), adapter.getCdtrOrgIdUSCHU());
        beneficiaryMap.put(PacsFieldFormat.PSSPTNB.toString(), adapter.getCdtridPrvtIdPssptNb());
        beneficiaryMap.put(PacsFieldFormat.TAXID.toString(), adapter.getCdtridPrvtIdTaxIdNb());
        beneficiaryMap.put(PacsFieldFormat.DRVRS_LIC_NB.toString(), adapter.getCdtrIdPrvtIdDrvrsLicNb());
        beneficiaryMap.put(PacsFieldFormat.ALNREGN.toString(), adapter.getCdtridPrvtIdAlinRegnNb());
        beneficiaryMap.put(PacsFieldFormat.MPLYRID.toString(), adapter.getCdtrIdPrvtIdMplyrId());
        beneficiaryMap.put(PacsFieldFormat.OTHRID.toString(), adapter.getCdtrIdPrvtIdOthrId());
        beneficiaryMap.put(PacsFieldFormat.PSTLADR_CTRY.toString(), adapter.getCdtrPstlAdrCtry());
        beneficiaryMap.put(PacsFieldFormat.PRTRYACCTID.toString(), adapter.getCdtrAcctIdPrtryAcctId());
        beneficiaryMap.put(PacsFieldFormat.CDTR_NAME.toString(), adapter.getCdtrNm());
        beneficiaryMap.put(PacsFieldFormat.PSTLADR_ADRLINE.toString(), adapter.getCdtrPstlAdrAdrLines());
        validateOriginatorOrBeneficiary(beneficiaryMap, true);
    }

    /**
     * The field is a one-character code, then star-separated identifier, name and address lines.
     * For example "DABC123*NAME*L1*L2" gives code "D", identifier "ABC123", name "NAME" and lines
     * ["L1", "L2"].
     */
    void validateAcctDebitedInDrawdown(PacsMessageAdapter adapter) {
        String institution = adapter.getUserDefinedFields(FtmSubMessages.ACCOUNT_DEBITED_IN_DRAWDOWN.getName());
        String udfName = FtmSubMessages.ACCOUNT_DEBITED_IN_DRAWDOWN.getName();
        // Blank means the field is absent, so no check runs.
        if (Text.isBlank(institution)) {
            return;
        }
        // Defaults stay empty when fewer pieces exist, and those empty strings are still sent to
        // the helper.
        String identifier = "";
        String name = "";
        List<String> addressLine = new ArrayList<>();
        // A non-blank value always has at least one character, so this substring cannot fail.
        String code = institution.substring(0, 1);
        // The name is set once here; the later value-only updates reuse it.
        udfDetails.setUdfName(udfName);
        udfDetails.setValue(code);
        helper.validateField(PacsFieldFormat.UDF_INSTITUTION_CODE_ACCTDEBITED, udfDetails);
        String [] array = institution.substring(1).split("\\*");
        // Piece 0 is the identifier, piece 1 the name, and every later piece an address line.
        for (int i = 0; i < array.length; i++) {
            if (i == 0) {
                identifier = array[i];
            }
            if (i == 1) {
                name = array[i];
            }
            if (i > 1) {
                addressLine.add(array[i]);
            }
        }
        udfDetails.setValue(identifier);
        // The identifier is always checked with the DDA-style format for this field, whatever the
        // leading code was.
        helper.validateField(PacsFieldFormat.UDF_IDCODE_D_DDA_ACCTDEBITED, udfDetails);
        udfDetails.setValue(name);
        helper.validateField(PacsFieldFormat.UDF_INSTITUTION_NAME, udfDetails);
        // Up to three address lines, reported under this field's name.
        helper.validateField(addressLine, ADDRESS_MAX_OCCURRENCE, PacsFieldFormat.UDF_INSTITUTION_PSTLADR_ADRLINE,
                udfName);
    }

    /**
     * End-to-end id is checked as the reference for the beneficiary.
     */
    void validateReferenceForBeneficiary(PacsMessageAdapter adapter) {
        helper.validateField(adapter.getEndToEndId(), PacsFieldFormat.REFERENCE_FOR_BENEFICIARY);
    }

    /**
     * Cancellations check the original end-to-end id with their own format.
     */
    void validateReferenceForBeneficiary(MPMCancellationPacsMessageAdapter adapter) {
        helper.validateField(adapter.getorgnlEndToEndId(), PacsFieldFormat.ORIGINAL_REFERENCE_FOR_BENEFICIARY);
    }

    /**
     * Debtor identification fields go into the shared party map. Passing false selects the debtor
     * name key and format.
     */
    void validateOriginator(PacsMessageAdapter adapter) {
        Map < String, Object > originatorMap = new HashMap <> ();
        originatorMap.put(PacsFieldFormat.BIC.toString(), adapter.getDbtrOrgIdBic());
        originatorMap.put(PacsFieldFormat.PRTRY_ID.toString(), adapter.getDbtrOrgIdPrtryId());
        originatorMap.put(PacsFieldFormat.DUNS.toString(), adapter.getDbtrOrgIdDUNS());
        originatorMap.put(PacsFieldFormat.USCHU.toString(), adapter.getDbtrOrgIdUSCHU());
        originatorMap.put(PacsFieldFormat.PSSPTNB.toString(), adapter.getDbtridPrvtIdPssptNb());
        originatorMap.put(PacsFieldFormat.TAXID.toString(), adapter.getDbtridPrvtIdTaxIdNb());
        originatorMap.put(PacsFieldFormat.DRVRS_LIC_NB.toString(), adapter.getDbtridPrvtIdDrvrsLicNb());
        originatorMap.put(PacsFieldFormat.ALNREGN.toString(), adapter.getDbtridPrvtIdAlinRegnNb());
        originatorMap.put(PacsFieldFormat.MPLYRID.toString(), adapter.getDbtrIdPrvtIdMplyrId());
        originatorMap.put(PacsFieldFormat.OTHRID.toString(), adapter.getDbtridPrvtIdOthrId());
        originatorMap.put(PacsFieldFormat.PSTLADR_CTRY.toString(), adapter.getDbtrPstlAdrCtry());
        originatorMap.put(PacsFieldFormat.PRTRYACCTID.toString(), adapter.getDbtrAcctIdPrtryAcctId());
        originatorMap.put(PacsFieldFormat.DBTR_NAME.toString(), adapter.getDbtrNm());
        originatorMap.put(PacsFieldFormat.PSTLADR_ADRLINE.toString(), adapter.getDbtrPstlAdrAdrLines());
        validateOriginatorOrBeneficiary(originatorMap, false);
    }

    /**
     * Debtor-agent fields go through the same agent check as the other agents.
     */
    void validateOriginatorFI(PacsMessageAdapter adapter) {
        Map < String, Object > originatorFIMap = new HashMap <> ();
        originatorFIMap.put(PacsFieldFormat.FI_BIC.toString(), adapter.getDbtrAgtCmbndIdBic());
        originatorFIMap.put(PacsFieldFormat.FI_CLRSYSMMBID.toString(), adapter.getDbtrAgtCmbndIdClrsysMmbId());
        originatorFIMap.put(PacsFieldFormat.FI_CMBNDID_PSTLADR_CTRY.toString(), adapter.getDbtrAgtFinInstnIdCmbndIdPstlAdrCtry());
        originatorFIMap.put(PacsFieldFormat.FI_PRTRYACCT_ID.toString(), adapter.getDbtrAgtAcctIdPrptyAcctId());
        originatorFIMap.put(PacsFieldFormat.FI_CMBNDID_NAME.toString(), adapter.getDbtrAgtCmbndIdName());
        originatorFIMap.put(PacsFieldFormat.FI_CMBNDID_PSTLADR_ADRLINE.toString(), adapter.getDbtrAgtCmbndIdPstlAdrAdrLine());
        validateFI(originatorFIMap);
    }

    /**
     * Values come from the previous-instructing-agent getters and go through the shared agent
     * check.
     */
    void validateInstructingFI(PacsMessageAdapter adapter) {
        Map < String, Object > instructingFIMap = new HashMap <> ();
        instructingFIMap.put(PacsFieldFormat.FI_BIC.toString(), adapter.getPrvsInstgCmbndIdBic());
        instructingFIMap.put(PacsFieldFormat.FI_CLRSYSMMBID.toString(), adapter.getPrvsInstgCmbndIdClrsysMmbId());
        instructingFIMap.put(PacsFieldFormat.FI_CMBNDID_PSTLADR_CTRY.toString(), adapter.getPrvsInstgAgtCmbndIdPstlAdrCtry());
        instructingFIMap.put(PacsFieldFormat.FI_PRTRYACCT_ID.toString(), adapter.getPrvsInstgAcctIdPrptyAcctId());
        instructingFIMap.put(PacsFieldFormat.FI_CMBNDID_NAME.toString(), adapter.getPrvsInstgCmbndIdName());
        instructingFIMap.put(PacsFieldFormat.FI_CMBNDID_PSTLADR_ADRLINE.toString(), adapter.getPrvsInstgCmbndIdPstlAdrAdrLine());
        validateFI(instructingFIMap);
    }

    /**
     * The whole field is checked as one value, with no star splitting.
     */
    void validateAcctCreditedInDrawdown(PacsMessageAdapter adapter) {
        udfDetails.setUdfName(FtmSubMessages.ACCOUNT_CREDITED_IN_DRAWDOWN.getName());
        udfDetails.setValue(adapter.getUserDefinedFields(FtmSubMessages.ACCOUNT_CREDITED_IN_DRAWDOWN.getName()));
        helper.validateField(PacsFieldFormat.UDF_ACCOUNT_CREDITED_IN_DRAWDOWN, udfDetails);
    }

    /**
     * Unstructured remittance lines are checked together, with at most four allowed.
     */
    void validateOriginatorToBenefInfo(PacsMessageAdapter adapter) {
        final int ORIG_TO_BENEF_MAX_OCCURRENCE = 4;
        helper.validateField(adapter.getRmtInfUstrd(), ORIG_TO_BENEF_MAX_OCCURRENCE,
            PacsFieldFormat.REMITTANCE_INFO_USTRD);
    }

    /**
     * Star-separated text: the first line uses the 30-character line format and further lines the
     * 33-character format.
     */
    void validateReceiverFiInfo(PacsMessageAdapter adapter) {
        validationUDFInformation(adapter.getUserDefinedFields(FtmSubMessages.RECEIVER_INFORMATION.getName()),
                PacsFieldFormat.UDF_LINE1_MAX30, PacsFieldFormat.UDF_ADDITIONAL_INFO_MAX33,
                FtmSubMessages.RECEIVER_INFORMATION.getName());
    }

    /**
     * Payment variant checks the next-agent instruction text and code as separate fields.
     */
    void validateReceiverFiInfo(MPMPaymentPacsMessageAdapter adapter) {
        helper.validateField(adapter.getInstrForNxtAgtInstrInf(), PacsFieldFormat.NEXT_AGENT_INSTR_INFO);
        helper.validateField(adapter.getInstrForNxtAgtCd(), PacsFieldFormat.NEXT_AGENT_INSTR_CODE);
    }

    /**
     * Advice layout: a three-character code and then lines; the standard advice-code format
     * applies.
     */
    void validateBeneficiaryFiAdviceInfo(PacsMessageAdapter adapter) {
        validateUDFAdviceInformation(adapter.getUserDefinedFields(FtmSubMessages.BENEFICIARY_BANK_ADVICE_INFORMATION.getName()),
                PacsFieldFormat.UDF_ADVICE_CODE, FtmSubMessages.BENEFICIARY_BANK_ADVICE_INFORMATION.
                getName());
    }

    /**
     * Payment variant checks the creditor-agent instruction text and code separately.
     */
    void validateBeneficiaryFiAdviceInfo(MPMPaymentPacsMessageAdapter adapter) {
        helper.validateField(adapter.getInstrForCdtrAgtInstrInf(), PacsFieldFormat.CDTR_AGENT_INSTR_INFO);
        helper.validateField(adapter.getInstrForCdtrAgtCd(), PacsFieldFormat.CDTR_AGENT_INSTR_CODE);
    }

    /**
     * Same advice layout and code format as the other advice fields.
     */
    void validateDrwDebitAcctAdviceInfo(PacsMessageAdapter adapter) {
        validateUDFAdviceInformation(adapter.getUserDefinedFields(FtmSubMessages.DRAWDOWN_DEBIT_ACCOUNT_ADVICE_INFORMATION.getName()),
                PacsFieldFormat.UDF_ADVICE_CODE, FtmSubMessages.DRAWDOWN_DEBIT_ACCOUNT_ADVICE_INFORMATION.
                getName());
    }

    /**
     * Same line layout as receiver information, with 30- and 33-character formats.
     */
    void validateIntermediaryFIInfo(PacsMessageAdapter adapter) {
        validationUDFInformation(adapter.getUserDefinedFields(FtmSubMessages.INTERMEDIARY_BANK_INFORMATION.getName()),
                PacsFieldFormat.UDF_LINE1_MAX30, PacsFieldFormat.UDF_ADDITIONAL_INFO_MAX33,
                FtmSubMessages.INTERMEDIARY_BANK_INFORMATION.getName());
    }

    /**
     * Advice layout with the standard advice-code format.
     */
    void validateIntermediaryFIAdviceInfo(PacsMessageAdapter adapter) {
        validateUDFAdviceInformation(adapter.getUserDefinedFields(FtmSubMessages.INTERMEDIARY_BANK_ADVICE_INFORMATION.getName()),
                PacsFieldFormat.UDF_ADVICE_CODE, FtmSubMessages.INTERMEDIARY_BANK_ADVICE_INFORMATION.
                getName());
    }

    /**
     * Line layout with 30- and 33-character formats.
     */
    void validateBeneficiaryFIInfo(PacsMessageAdapter adapter) {
        validationUDFInformation(adapter.getUserDefinedFields(FtmSubMessages.BENEFICIARY_BANK_INFORMATION.getName()),
                PacsFieldFormat.UDF_LINE1_MAX30, PacsFieldFormat.UDF_ADDITIONAL_INFO_MAX33,
                FtmSubMessages.BENEFICIARY_BANK_INFORMATION.getName());
    }

    /**
     * Line layout with 30- and 33-character formats.
     */
    void validateBeneficiaryInfo(PacsMessageAdapter adapter) {
        validationUDFInformation(adapter.getUserDefinedFields(FtmSubMessages.BENEFICIARY_INFORMATION.getName()),
                PacsFieldFormat.UDF_LINE1_MAX30, PacsFieldFormat.UDF_ADDITIONAL_INFO_MAX33,
                FtmSubMessages.BENEFICIARY_INFORMATION.getName());
    }

    /**
     * Unlike the other advice checks, the code here is matched against the HLD advice-code format.
     */
    void validateBeneficiaryAdviceInfo(PacsMessageAdapter adapter) {
        validateUDFAdviceInformation(adapter.getUserDefinedFields(FtmSubMessages.BENEFICIARY_ADVICE_INFORMATION.getName()),
                PacsFieldFormat.UDF_ADVICE_CODE_HLD, FtmSubMessages.BENEFICIARY_ADVICE_INFORMATION.
                getName());
    }

    /**
     * The first five characters are the method code. Any text after them, minus its final
     * character, is checked as additional information. A non-blank value under five characters
     * makes substring throw.
     */
    void validateBeneficiaryMethodOfPayment(PacsMessageAdapter adapter) {
        String beneficiaryAdviceInfo = adapter.getUserDefinedFields(FtmSubMessages.METHOD_OF_PAYMENT.getName());
        if (Text.isBlank(beneficiaryAdviceInfo)) {
            return;
        }
        udfDetails.setValue(beneficiaryAdviceInfo.substring(0,5));
        udfDetails.setUdfName(FtmSubMessages.METHOD_OF_PAYMENT.getName());
        helper.validateField(PacsFieldFormat.UDF_METHOD_OF_PAYMENT, udfDetails);
        if (beneficiaryAdviceInfo.length() > 5) {
            // The end index drops the last character. For example "CHECK12" gives code "CHECK" and
            // additional info "1", and a six-character value gives an empty string.
            udfDetails.setValue(beneficiaryAdviceInfo.substring(5, beneficiaryAdviceInfo.length() - 1));
            udfDetails.setUdfName(FtmSubMessages.METHOD_OF_PAYMENT.getName());
            helper.validateField(PacsFieldFormat.UDF_ADDITIONAL_INFORMATION, udfDetails);
        }

    }

    /**
     * Line layout again, but every line here uses the 35-character formats.
     */
    void validateFIToFIInformation(PacsMessageAdapter adapter) {
        validationUDFInformation(adapter.getUserDefinedFields(FtmSubMessages.BANK_TO_BANK_INFORMATION.getName()),
                PacsFieldFormat.UDF_LINE1_MAX35, PacsFieldFormat.UDF_ADDITIONAL_INFO_MAX35,
                FtmSubMessages.BANK_TO_BANK_INFORMATION.getName());
    }

    /**
     * Shared agent check. The map must hold Strings, plus a List for the address lines, under the
     * keys used by the builders above, or the casts throw.
     */
    private void validateFI(Map map) {
        final String bic = (String) map.get(PacsFieldFormat.FI_BIC.toString());
        final String clrsysMmbId = (String) map.get(PacsFieldFormat.FI_CLRSYSMMBID.toString());
        final String country = (String) map.get(PacsFieldFormat.FI_CMBNDID_PSTLADR_CTRY.toString());
        final String prptyAcctId = (String) map.get(PacsFieldFormat.FI_PRTRYACCT_ID.toString());
        final String cmndIdName = (String) map.get(PacsFieldFormat.FI_CMBNDID_NAME.toString());
        final List < String > adrLine = (List < String > ) map.get(PacsFieldFormat.FI_CMBNDID_PSTLADR_ADRLINE.toString());
        // the postal country must match the BIC's country code, or US when there is no BIC
        if (Text.isBlank(bic)) {
            helper.validateField(clrsysMmbId, PacsFieldFormat.FI_CLRSYSMMBID);
            // These calls change a shared PacsFieldFormat entry, not a local copy, so its country
            // stays set until the next agent check replaces it.
            PacsFieldFormat.FI_CMBNDID_PSTLADR_CTRY.setRegex("^(" + FED_CURRENCY + ")$");
            PacsFieldFormat.FI_CMBNDID_PSTLADR_CTRY.setCountry(FED_CURRENCY);
        } else {
            helper.validateField(bic, PacsFieldFormat.FI_BIC);
            // The BIC is validated first, then its country letters are derived. A BIC shorter than
            // six characters gives an empty country, and the pattern then matches only an empty
            // string.
            String bicCountry = countryOfBic(bic);
            // Pattern.quote keeps any characters taken from the BIC from acting as regex syntax.
            PacsFieldFormat.FI_CMBNDID_PSTLADR_CTRY.setRegex("^(" + Pattern.quote(bicCountry) + ")$");
            PacsFieldFormat.FI_CMBNDID_PSTLADR_CTRY.setCountry(bicCountry);
        }

        // This must come after the pattern is set above. Run earlier, it would test the country
        // against whatever agent was validated last.
        helper.validateField(country, PacsFieldFormat.FI_CMBNDID_PSTLADR_CTRY);
        helper.validateField(prptyAcctId, PacsFieldFormat.FI_PRTRYACCT_ID);
        helper.validateField(cmndIdName, PacsFieldFormat.FI_CMBNDID_NAME);
        // Up to three address lines for the agent's combined id.
        helper.validateField(adrLine, ADDRESS_MAX_OCCURRENCE, PacsFieldFormat.FI_CMBNDID_PSTLADR_ADRLINE);
    }

    /**
     * Shared party check for debtor and creditor. Every identifier kind is checked on its own, and
     * none is required by this method; whether an empty value passes is up to the helper.
     */
    private void validateOriginatorOrBeneficiary(Map map, boolean isCdtr) {
        final String bic = (String) map.get(PacsFieldFormat.BIC.toString());
        final String prtryId = (String) map.get(PacsFieldFormat.PRTRY_ID.toString());
        final String duns = (String) map.get(PacsFieldFormat.DUNS.toString());
        final String uschu = (String) map.get(PacsFieldFormat.USCHU.toString());
        final String pssptNb = (String) map.get(PacsFieldFormat.PSSPTNB.toString());
        final String taxId = (String) map.get(PacsFieldFormat.TAXID.toString());
        final String drvrsLicNb = (String) map.get(PacsFieldFormat.DRVRS_LIC_NB.toString());
        final String alnRegn = (String) map.get(PacsFieldFormat.ALNREGN.toString());
        final String mplyrId = (String) map.get(PacsFieldFormat.MPLYRID.toString());
        final String otherId = (String) map.get(PacsFieldFormat.OTHRID.toString());
        final String country = (String) map.get(PacsFieldFormat.PSTLADR_CTRY.toString());
        final String prptyAcctId = (String) map.get(PacsFieldFormat.PRTRYACCTID.toString());
        // isCdtr picks the name key here and the matching name format below. The builders must use
        // the same choice, or the name reads as null.
        final String cmndIdName = (String) map.get(isCdtr ? PacsFieldFormat.CDTR_NAME.toString() :
                PacsFieldFormat.DBTR_NAME.toString());
        final List < String > addressLine = (List < String > ) map.get(PacsFieldFormat.PSTLADR_ADRLINE.toString());

        // Unlike validateFI, the BIC is checked even when blank; the blank case is left to the
        // helper and the format.
        helper.validateField(bic, PacsFieldFormat.BIC);
        helper.validateField(prtryId, PacsFieldFormat.PRTRY_ID);
        helper.validateField(duns, PacsFieldFormat.DUNS);
        helper.validateField(uschu, PacsFieldFormat.USCHU);
        helper.validateField(pssptNb, PacsFieldFormat.PSSPTNB);
        helper.validateField(taxId, PacsFieldFormat.TAXID);
        helper.validateField(drvrsLicNb, PacsFieldFormat.DRVRS_LIC_NB);
        helper.validateField(alnRegn, PacsFieldFormat.ALNREGN);
        helper.validateField(mplyrId, PacsFieldFormat.MPLYRID);

        helper.validateField(otherId, PacsFieldFormat.OTHRID);

        // Same country rule as the agent check, but applied to the party postal-country entry,
        // which is also shared and rewritten on every call.
        if (Text.isBlank(bic)) {
            PacsFieldFormat.PSTLADR_CTRY.setRegex("^(" + FED_CURRENCY + ")$");
            PacsFieldFormat.PSTLADR_CTRY.setCountry(FED_CURRENCY);
        } else {
            String bicCountry = countryOfBic(bic);
            PacsFieldFormat.PSTLADR_CTRY.setRegex("^(" + Pattern.quote(bicCountry) + ")$");
            PacsFieldFormat.PSTLADR_CTRY.setCountry(bicCountry);
        }

        // Must follow the pattern update, for the same ordering reason as in validateFI.
        helper.validateField(country, PacsFieldFormat.PSTLADR_CTRY);

        helper.validateField(prptyAcctId, PacsFieldFormat.PRTRYACCTID);

        helper.validateField(cmndIdName, isCdtr ? PacsFieldFormat.CDTR_NAME : PacsFieldFormat.DBTR_NAME);

        // Party address lines, with at most three allowed.
        helper.validateField(addressLine, ADDRESS_MAX_OCCURRENCE, PacsFieldFormat.PSTLADR_ADRLINE);
    }

    /**
     * Takes the two characters at index 4 and 5. For example "ABCDFRPP" gives "FR", and anything
     * shorter than six characters gives an empty string.
     */
    private static String countryOfBic(String bic) {
        return bic.length() >= 6 ? bic.substring(4, 6) : "";
    }

    /**
     * Parses an institution field: a one-character id code, then star-separated identifier, name
     * and address lines. For example "F123456789*NAME*L1" gives code "F", identifier "123456789",
     * name "NAME" and lines ["L1"].
     */
    private void validateUDFInstitution(String institution, String udfName) {
        if (Text.isBlank(institution)) {
            return;
        }
        String identifier = "";
        String name = "";
        List<String> addressLine = new ArrayList<>();
        udfDetails.setUdfName(udfName);
        // Stripping a star and trimming means a field that starts with "*" or a space yields an
        // empty code, and the code check below is skipped.
        String code = institution.substring(0, 1);
        code = code.replace("*", "");
        code = code.trim();
        // Only a non-blank code is validated against the institution-code format.
        if (!Text.isBlank(code)) {
            udfDetails.setValue(code);
            helper.validateField(PacsFieldFormat.UDF_INSTITUTION_CODE, udfDetails);
        }
        // The first character is always dropped, even when it was a star. For example "*123*NAME"
        // gives identifier "123" and name "NAME".
        String [] array = institution.substring(1).split("\\*");

        for (int i = 0; i < array.length; i++) {
            if (i == 0) {
                identifier = array[i];
            }
            if (i == 1) {
                name = array[i];
            }
            if (i > 1) {
                addressLine.add(array[i]);
            }
        }

        // A blank identifier ends the check early, so the name and address lines are then never
        // validated.
        if (Text.isBlank(identifier)) {
            return;
        }

        // The stripped code, possibly empty, selects which identifier format applies.
        IdType idType = IdType.forCode(code);
        udfDetails.setValue(identifier);
        // Each recognised id type has its own identifier format. The holder keeps the name set
        // earlier, so only the value changes.
        switch (idType) {
            case B_SWIFT_BANK_IDENTIFIER:
                helper.validateField(PacsFieldFormat.UDF_IDCODE_B_SWIFTBIC, udfDetails);
                break;
            case C_CHIPS_PARTICIPANT:
                helper.validateField(PacsFieldFormat.UDF_IDCODE_C_CHIPS, udfDetails);
                break;
            case D_DDA_ACCOUNT_NUMBER:
                helper.validateField(PacsFieldFormat.UDF_IDCODE_D_DDA, udfDetails);
                break;
            case F_FED_ROUTING_NUMBER:
                helper.validateField(PacsFieldFormat.UDF_IDCODE_F_FEDROUTING, udfDetails);
                break;
            case U_CHIPS_IDENTIFIER:
                helper.validateField(PacsFieldFormat.UDF_IDCODE_U_CHIPS, udfDetails);
                break;
            // Other id types get no identifier check, though the name and address lines below are
            // still checked.
            default:
                break;
        }
        udfDetails.setValue(name);
        helper.validateField(PacsFieldFormat.UDF_INSTITUTION_NAME, udfDetails);
        // Up to three address lines, reported under the institution field's name.
        helper.validateField(addressLine, ADDRESS_MAX_OCCURRENCE, PacsFieldFormat.UDF_INSTITUTION_PSTLADR_ADRLINE,
                udfName);
    }

    /**
     * Splits the whole value on stars with no leading code. For example "A*B*C" gives first line
     * "A" and further lines ["B", "C"]. Trailing empty pieces are dropped by split, but "A**B"
     * keeps an empty middle line.
     */
    private void validationUDFInformation(String information, PacsFieldFormat lineFormat, PacsFieldFormat
        adtnlInfoFormat, String udfName) {
        // A blank value means the field is absent, so nothing is checked.
        if (Text.isBlank(information)) {
             return;
        }
        String line1 = "";
        List<String> additionalInfo = new ArrayList<>();
        String [] array = information.split("\\*");

        for (int i = 0; i < array.length; i++) {
            if (i == 0) {
                line1 = array[i];
            } else if (i > 0) {
                additionalInfo.add(array[i]);
            }
        }
        udfDetails.setValue(line1);
        udfDetails.setUdfName(udfName);
        helper.validateField(lineFormat, udfDetails);
        // At most five further lines are allowed after the first.
        int maxOccurrence = 5;
        helper.validateField(additionalInfo, maxOccurrence, adtnlInfoFormat, udfName);
    }

    /**
     * Advice layout: the first three characters are the code, and the rest is split on stars. For
     * example "ABCTEXT*MORE" gives code "ABC", line "TEXT" and further lines ["MORE"]. A non-blank
     * value under three characters makes substring throw.
     */
    private void validateUDFAdviceInformation(String information, PacsFieldFormat adviceCodeFormat, String udfName) {
        if (Text.isBlank(information)) {
            return;
        }
        String line1 = "";
        List<String> additionalInfo = new ArrayList<>();

        String adviceCode = information.substring(0,3);
        String [] array = information.substring(3).split("\\*");

        for (int i = 0; i < array.length; i++) {
            if (i == 0) {
                line1 = array[i];
            } else if (i > 0) {
                additionalInfo.add(array[i]);
            }
        }
        // The name is set once and reused for the code and first-line checks, which only change
        // the value.
        udfDetails.setUdfName(udfName);
        udfDetails.setValue(adviceCode);
        helper.validateField(adviceCodeFormat, udfDetails);
        udfDetails.setValue(line1);
        // The first line always uses the 26-character format, whatever advice field is being
        // checked.
        helper.validateField(PacsFieldFormat.UDF_LINE1_MAX26, udfDetails);
        // Up to five further lines in the 33-character format, under this field's name.
        helper.validateField(additionalInfo, 5, PacsFieldFormat.UDF_ADDITIONAL_INFO_MAX33, udfName);
    }

    /**
     * Cancellations carry the instructing bank as a user-defined institution field rather than
     * structured agent data.
     */
    void validateInstructingFI(MPMCancellationPacsMessageAdapter adapter) {
        validateUDFInstitution(adapter.getUserDefinedFields(FtmSubMessages.INSTRUCTINGBANK.getName()),
                FtmSubMessages.INSTRUCTINGBANK.getName());
    }

    /**
     * Intermediary bank for cancellations, parsed with the same institution layout.
     */
    void validateIntermediaryFI(MPMCancellationPacsMessageAdapter adapter) {
        validateUDFInstitution(adapter.getUserDefinedFields(FtmSubMessages.INTERMEDIARYBANK.getName()),
                FtmSubMessages.INTERMEDIARYBANK.getName());
    }

    /**
     * Direct debits use the same institution layout for the instructing bank.
     */
    void validateInstructingFI(MPMDirectDebitPacsMessageAdapter adapter) {
        validateUDFInstitution(adapter.getUserDefinedFields(FtmSubMessages.INSTRUCTINGBANK.getName()),
                FtmSubMessages.INSTRUCTINGBANK.getName());
    }

    /**
     * Status messages use the same institution layout for the instructing bank.
     */
    void validateInstructingFI(MPMStatusPacsMessageAdapter adapter) {
        validateUDFInstitution(adapter.getUserDefinedFields(FtmSubMessages.INSTRUCTINGBANK.getName()),
                FtmSubMessages.INSTRUCTINGBANK.getName());
    }

    /**
     * Status messages use the same institution layout for the intermediary bank.
     */
    void validateIntermediaryFI(MPMStatusPacsMessageAdapter adapter) {
        validateUDFInstitution(adapter.getUserDefinedFields(FtmSubMessages.INTERMEDIARYBANK.getName()),
                FtmSubMessages.INTERMEDIARYBANK.getName());
    }

    /**
     * Status instructing agent, read from financial-institution id fields with the common formats.
     */
    void validateSenderDI(MPMStatusPacsMessageAdapter adapter) {
        helper.validateField(adapter.getInstgAgtFinInstnIdClrSysMmbId(), PacsFieldFormat.CLEARING_SYSTEM_MEMBER_ID);
        helper.validateField(adapter.getInstgAgtFinInstnIdNmAndAdr(), PacsFieldFormat.COMBINED_ID_NAME);
    }

    /**
     * Status instructed agent, read with the same formats as the sender.
     */
    void validateReceiverDI(MPMStatusPacsMessageAdapter adapter) {
        helper.validateField(adapter.getInstdAgtFinInstnIdClrSysMmbId(), PacsFieldFormat.CLEARING_SYSTEM_MEMBER_ID);
        helper.validateField(adapter.getInstdAgtFinInstnIdNmAndAdr(), PacsFieldFormat.COMBINED_ID_NAME);
    }

    /**
     * The flag swaps both checks to direct-debit formats: the type uses the direct-debit type
     * format, and the subtype uses the direct-debit status format.
     */
    void validateTypeSubtypeCode(MPMStatusPacsMessageAdapter adapter, boolean isFromDirectDebit) {
        udfDetails.setValue(adapter.getUserDefinedFields(UserDefinedFields.FED_1510_TYPE.getName()));
        udfDetails.setUdfName(UserDefinedFields.FED_1510_TYPE.getName());
        helper.validateField(isFromDirectDebit ? PacsFieldFormat.UDF_TYPE_DD : PacsFieldFormat.UDF_TYPE, udfDetails);
        udfDetails.setValue(adapter.getUserDefinedFields(UserDefinedFields.FED_1510_SUBTYPE.getName()));
        udfDetails.setUdfName(UserDefinedFields.FED_1510_SUBTYPE.getName());
        helper.validateField(isFromDirectDebit
                ? PacsFieldFormat.UDF_SUBTYPE_STATUS_DD
                : PacsFieldFormat.UDF_SUBTYPE_STATUS, udfDetails);
    }

    /**
     * Original settlement amount for status messages; toString is called unguarded, so the amount
     * must be present.
     */
    void validateAmount(MPMStatusPacsMessageAdapter adapter) {
        helper.validateField(adapter.getOrgnlIntrBkSttlmAmtStatus().toString(), PacsFieldFormat.ORIGINAL_INTERBANK_SETTLEMENT_AMOUNT);
        helper.validateField(adapter.getOrgnlIntrBkSttlmAmtCcy(), PacsFieldFormat.CURRENCY_CODE);
    }

    /**
     * The status variant maps a missing original instructed amount to null and uses its own status
     * format.
     */
    void validateInstructedAmount(MPMStatusPacsMessageAdapter adapter) {
        BigDecimal amount = adapter.getOrgnlInstdAmt();
        String ccy = adapter.getOrgnlInstdAmtCcy();
        helper.validateField(amount != null ? amount.toString() : null, PacsFieldFormat.ORIGINAL_INSTRUCTED_AMOUNT_STATUS);
        helper.validateField(ccy, PacsFieldFormat.CURRENCY_CODE);
    }

    /**
     * Status messages check the original end-to-end id with a status-specific format.
     */
    void validateReferenceForBeneficiary(MPMStatusPacsMessageAdapter adapter) {
        helper.validateField(adapter.getorgnlEndToEndId(), PacsFieldFormat.ORIGINAL_REFERENCE_FOR_BENEFICIARY_STATUS);
    }

    /**
     * Status creditor-agent fields go through the shared agent check, including its BIC-based
     * country rule.
     */
    void validateBeneficiaryFI(MPMStatusPacsMessageAdapter adapter) {
        Map < String, Object > beneficiaryFIMap = new HashMap < > ();
        beneficiaryFIMap.put(PacsFieldFormat.FI_BIC.toString(), adapter.getCdtrAgtFinInstnIdCmbndIdBic());
        beneficiaryFIMap.put(PacsFieldFormat.FI_CLRSYSMMBID.toString(), adapter.getCdtrAgtFinInstnIdCmbndIdClrSysMmbldId());
        beneficiaryFIMap.put(PacsFieldFormat.FI_CMBNDID_PSTLADR_CTRY.toString(), adapter.getCdtrAgtFinInstnIdCmbndIdPstlAdrCtry());
        beneficiaryFIMap.put(PacsFieldFormat.FI_PRTRYACCT_ID.toString(), adapter.getCdtrAgtAcctIdPrtryAcctId());
        beneficiaryFIMap.put(PacsFieldFormat.FI_CMBNDID_NAME.toString(), adapter.getCdtrAgtCmbndIdName());
        beneficiaryFIMap.put(PacsFieldFormat.FI_CMBNDID_PSTLADR_ADRLINE.toString(), adapter.getCdtrAgtCmbndIdPstlAdrAdrLine());
        validateFI(beneficiaryFIMap);
    }

    /**
     * Status debtor-agent fields go through the shared agent check.
     */
    void validateOriginatorFI(MPMStatusPacsMessageAdapter adapter) {
        Map < String, Object > originatorFIMap = new HashMap < > ();
        originatorFIMap.put(PacsFieldFormat.FI_BIC.toString(), adapter.getDbtrAgtFinInstnIdCmbndIdBic());
        originatorFIMap.put(PacsFieldFormat.FI_CLRSYSMMBID.toString(), adapter.getDbtrAgtFinInstnIdCmbndIdClrSysMmbldId());
        originatorFIMap.put(PacsFieldFormat.FI_CMBNDID_PSTLADR_CTRY.toString(), adapter.getDbtrAgtFinInstnIdCmbndIdPstlAdrCtry());
        originatorFIMap.put(PacsFieldFormat.FI_PRTRYACCT_ID.toString(), adapter.getDbtrAgtAcctIdPrtryAcctId());
        originatorFIMap.put(PacsFieldFormat.FI_CMBNDID_NAME.toString(), adapter.getDbtrAgtFinInstnIdCmbndIdNm());
        originatorFIMap.put(PacsFieldFormat.FI_CMBNDID_PSTLADR_ADRLINE.toString(), adapter.getDbtrAgtFinInstnIdCmbndIdPstlAdrAdrLine());
        validateFI(originatorFIMap);
    }

    /**
     * Status creditor fields use the creditor name key and format in the shared party check.
     */
    void validateBeneficiary(MPMStatusPacsMessageAdapter adapter) {
        Map < String, Object > beneficiaryMap = new HashMap < > ();
        beneficiaryMap.put(PacsFieldFormat.BIC.toString(), adapter.getCdtrBIC());
        beneficiaryMap.put(PacsFieldFormat.PRTRY_ID.toString(), adapter.getCdtrIdOrgIdPrtryIdId());
        beneficiaryMap.put(PacsFieldFormat.DUNS.toString(), adapter.getCdtrDUNS());
        beneficiaryMap.put(PacsFieldFormat.USCHU.toString(), adapter.getCdtrUSCHU());
        beneficiaryMap.put(PacsFieldFormat.PSSPTNB.toString(), adapter.getCdtrIdPrvtIdPssptNb());
        beneficiaryMap.put(PacsFieldFormat.TAXID.toString(), adapter.getCdtrIdPrvtIdTaxIdNb());
        beneficiaryMap.put(PacsFieldFormat.DRVRS_LIC_NB.toString(), adapter.getCdtrIdPrvtIdDrvrsLicNb());
        beneficiaryMap.put(PacsFieldFormat.ALNREGN.toString(), adapter.getCdtrIdPrvtIdAlnRegnNb());
        beneficiaryMap.put(PacsFieldFormat.MPLYRID.toString(), adapter.getCdtrIdPrvtIdMplyrIdNb());
        beneficiaryMap.put(PacsFieldFormat.OTHRID.toString(), adapter.getCdtrIdPrvtIdOthrId());
        beneficiaryMap.put(PacsFieldFormat.PSTLADR_CTRY.toString(), adapter.getCdtrPstlAdrCtry());
        beneficiaryMap.put(PacsFieldFormat.PRTRYACCTID.toString(), adapter.getCdtrAcctIdPrtryAcctId());
        beneficiaryMap.put(PacsFieldFormat.CDTR_NAME.toString(), adapter.getCdtrNm());
        beneficiaryMap.put(PacsFieldFormat.PSTLADR_ADRLINE.toString(), adapter.getCdtrPstlAdrAdrLine());
        validateOriginatorOrBeneficiary(beneficiaryMap, true);
    }

    /**
     * Status debtor fields use the debtor name key and format in the shared party check.
     */
    void validateOriginator(MPMStatusPacsMessageAdapter adapter) {
        Map < String, Object > originatorMap = new HashMap < > ();
        originatorMap.put(PacsFieldFormat.BIC.toString(), adapter.getDbtrBIC());
        originatorMap.put(PacsFieldFormat.PRTRY_ID.toString(), adapter.getDbtrOrgIdPrtryId());
        originatorMap.put(PacsFieldFormat.DUNS.toString(), adapter.getDbtrDUNS());
        originatorMap.put(PacsFieldFormat.USCHU.toString(), adapter.getDbtrUSCHU());
        originatorMap.put(PacsFieldFormat.PSSPTNB.toString(), adapter.getDbtridPrvtIdPssptNb());
        originatorMap.put(PacsFieldFormat.TAXID.toString(), adapter.getDbtridPrvtIdTaxIdNb());
        originatorMap.put(PacsFieldFormat.DRVRS_LIC_NB.toString(), adapter.getDbtridPrvtIdDrvrsLicNb());
        originatorMap.put(PacsFieldFormat.ALNREGN.toString(), adapter.getDbtridPrvtIdAlinRegnNb());
        originatorMap.put(PacsFieldFormat.MPLYRID.toString(), adapter.getDbtrIdPrvtIdMplyrId());
        originatorMap.put(PacsFieldFormat.OTHRID.toString(), adapter.getDbtridPrvtIdOthrId());
        originatorMap.put(PacsFieldFormat.PSTLADR_CTRY.toString(), adapter.getDbtrPstlAdrCtry());
        originatorMap.put(PacsFieldFormat.PRTRYACCTID.toString(), adapter.getDbtrAcctIdPrtryAcctId());
        originatorMap.put(PacsFieldFormat.DBTR_NAME.toString(), adapter.getDbtrNm());
        originatorMap.put(PacsFieldFormat.PSTLADR_ADRLINE.toString(), adapter.getDbtrPstlAdrAdrLines());
        validateOriginatorOrBeneficiary(originatorMap, false);
    }

    /**
     * Allows a type code only for listed business function codes. For example "CTR" with type "15"
     * passes, while "DRW" with "15" or any unlisted function code adds one error.
     */
    void checkIfBusinessFunctionPermitsType(PacsMessageAdapter adapter) {
        String typeCode = adapter.getUserDefinedFields(FedFields.TYPE.getName());
        String businessFunctionCode = adapter.getLocalInstrument();
        boolean isPermitted = false;

        // A switch on a null String throws NullPointerException, so a local instrument must be
        // present. Within a matched case the type code must also be non-null, or equals throws.
        switch (businessFunctionCode) {
        case "BTR":
        case "CTR":
        case "CTP":
        case "SVC":
            if (typeCode.equals("10")
                || typeCode.equals("15")
                || typeCode.equals("16")) {
                isPermitted = true;
            }
            break;
        case "DRW":
            if (typeCode.equals("10")
                    || typeCode.equals("16")) {
                isPermitted = true;
            }
            break;
        case "CKS":
        case "DEP":
        case "FFR":
        case "FFS":
        case "DRB":
            if (typeCode.equals("16")) {
                isPermitted = true;
            }
            break;
        case "DRC":
            if (typeCode.equals("10")) {
                isPermitted = true;
            }
            break;
        // Unknown function codes fall through with isPermitted still false, so they always produce
        // the error.
        default:
            break;
        }

        // At most one error per call, carrying the type and function codes for the message.
        if (!isPermitted) {
            helper.addError(NVRFieldDetails.BUSINESS_FUNCTION_TYPE, typeCode, businessFunctionCode);
        }
    }

    /**
     * Allowed subtype sets per business function, built from FedSubtypes codes on every call. For
     * example "CTP" accepts funds-transfer and reversal-request subtypes, while "DRW" accepts only
     * the drawdown-transfer subtype.
     */
    void checkIfBusinessFunctionPermitsSubtype(PacsMessageAdapter adapter) {
        List < String > FUNDS_TRANSFER_CODES = Arrays.asList(FedSubtypes.BASIC_FUNDS_TRANSFER.getCode(),
            FedSubtypes.REVERSAL_OF_TRANSFER.getCode(), FedSubtypes.REVERSAL_OF_TRANSFER_PRIOR.getCode());
        List < String > REQUEST_FOR_REVERSAL_CODES = Arrays.asList(FedSubtypes.REQUEST_FOR_REVERSAL.getCode(),
            FedSubtypes.REQUEST_FOR_REVERSAL_PRIOR.getCode());
        List < String > DRAWDOWN_REQUEST_REFUSAL_CODES = Arrays.asList(FedSubtypes.REQUEST_FOR_TRANSFER.getCode(),
            FedSubtypes.REFUSAL_FOR_REQUEST.getCode());
        String DRAWDOWN_TRANSFER_CODES = FedSubtypes.FUNDS_TRANSFER_FOR_REQUEST.getCode();
        String subtypeCode = adapter.getUserDefinedFields(FedFields.SUBTYPE.getName());
        String businessFunctionCode = adapter.getLocalInstrument();
        boolean isPermitted = false;
        // As in the type check, a null local instrument throws here because of the switch on a
        // String.
        switch (businessFunctionCode) {
        case "BTR":
        case "CTR":
        case "CKS":
        case "DEP":
        case "FFR":
        case "FFS": {
            if (FUNDS_TRANSFER_CODES.contains(subtypeCode)) {
                isPermitted = true;
            }
            break;
        }
        case "CTP": {
            if (FUNDS_TRANSFER_CODES.contains(subtypeCode)
                || REQUEST_FOR_REVERSAL_CODES.contains(subtypeCode)) {
                isPermitted = true;
            }
            break;
        }
        case "DRW": {
            // Comparing from the constant side means a null subtype simply fails this case.
            if (DRAWDOWN_TRANSFER_CODES.equals(subtypeCode)) {
                isPermitted = true;
            }
            break;
        }
        case "DRC":
        case "DRB": {
            if (DRAWDOWN_REQUEST_REFUSAL_CODES.contains(subtypeCode)) {
                isPermitted = true;
            }
            break;
        }
        case "SVC": {
            // Besides the reversal-request codes, SVC also accepts refusal and service-message
            // subtypes. Here subtypeCode.equals is called directly, so the subtype must be
            // non-null for this case.
            if (REQUEST_FOR_REVERSAL_CODES.contains(subtypeCode)
                || subtypeCode.equals(FedSubtypes.REFUSAL_FOR_REQUEST.getCode())
                || subtypeCode.equals(FedSubtypes.SERVICE_MESSAGE.getCode())) {
                isPermitted = true;
            }
            break;
        }
        default:
            break;
        }
        // Unknown function codes or unmatched subtypes add one error with the subtype and function
        // codes.
        if (!isPermitted) {
            helper.addError(NVRFieldDetails.BUSINESS_FUNCTION_SUBTYPE, subtypeCode, businessFunctionCode);
        }
    }

    /**
     * Returns the same helper that every check above used, so callers reach the ErrorList-backed
     * helper after validation.
     */
    public FieldFormatValidatorHelper getHelper() {
        return helper;
    }
}
