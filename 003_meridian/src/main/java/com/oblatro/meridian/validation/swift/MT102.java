/*
 * Checks an MT102 message against cross-field rules and adds each failure to the caller's errors
 * list, through ErrorCode.set or a plain ErrorDetails. validate is the entry point and branches on
 * the B3Validation field: the "STP" path adds the STP format checks (validate102plus) and the
 * country-based IBAN check (validateC11plus), while the other path adds the :23:/:59a: check
 * (validateC7). Both paths run the shared rule methods and a BIC-plus-IBAN pass. Most rules read
 * sequence A and C values from the message and walk the "MessageDetails" repeat block with
 * rb.next() for sequence B. init must run before validate, because it fills countryCodes, and the
 * instance also carries isBICPlusIBANValidated between calls.
 */
package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.properties.MeridianProperty;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.library.ErrorDetails;
import com.oblatro.meridian.util.properties.MeridianInstallationProperties;
import com.oblatro.meridian.util.properties.PropertiesException;
import com.oblatro.meridian.util.swift.SwiftUtils;
import com.oblatro.meridian.util.swift.SwitchableFeatures;
import com.oblatro.meridian.util.validation.ErrorCode;
import com.oblatro.meridian.validation.bicplusiban.BicPlusIbanValidator;
import com.oblatro.meridian.validation.swift.staticdata.StaticDataCache;
import com.oblatro.meridian.validation.swift.staticdata.StaticDataCacheImpl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * These rules validate MT102.
 */
public class MT102 extends SwiftAddress implements RuleValidator, InitialiseValidator {
    public static final String _revision = "$Id: MT102.java,v 1.25 2014-01-09 05:48:40 devuser Exp $";

    /**
     * Static so that the static property lookup below can log through the same logger.
     */
    protected static Logger logger = Logger.getLogger(MT102.class);

    /**
     * Two-letter country codes that init copies into countryCodes; validateC8 and validateC11plus
     * apply their rules only when the sender and destination codes are all among them.
     */
    private final String[] countryCodeData = { "AD", "AT", "BE", "BV", "CH", "CY", "CZ", "DE", "DK", "EE", "ES", "FI",
            "FR", "GB", "GF", "GI", "GP", "GR", "HU", "IE", "IS", "IT", "LI", "LT", "LU", "LV", "MC", "MQ", "MT", "NL",
            "NO", "PL", "PM", "PT", "RE", "SE", "SI", "SJ", "SK", "SM", "TF", "VA", "BG", "RO", "IL", "HR" };

    /**
     * Four currency codes that validateCurrTransAmount and validateValueDateCcyAmount reject with
     * C08; a linear contains over four entries is enough.
     */
    private List codes = Arrays.asList(new String[] { "XAU", "XAG", "XPD", "XPT" });

    /**
     * Empty until init runs; before that, containsAll fails for any non-empty set of address
     * codes, so the country-based rules are skipped.
     */
    private Set countryCodes = new HashSet();

    /**
     * Error code that validate102plus reports for values an STP message may not carry.
     */
    private final String STP_INVALID = "STP_INVALID";

    /**
     * Set by validateIBAN and read by validate on the STP path; nothing in this class sets it back
     * to false, so it stays true for later calls on the same instance.
     */
    private boolean isBICPlusIBANValidated = false;

    /**
     * Fills countryCodes after the parent's initialisation; the set ignores duplicates, so a
     * second call leaves it unchanged.
     */
    @Override
    public void init(StaticDataCache staticDataCache) {
        super.init(staticDataCache);

        for (int i = 0; i < countryCodeData.length; i++) {
            countryCodes.add(countryCodeData[i]);
        }
    }

    /**
     * Tries to attach the error to the named field of the current repetition; if the lookup or
     * ErrorCode.set throws any Exception, a plain ErrorDetails keyed by the field name is added
     * instead, so the error is still reported.
     */
    private void setError(RepeatBlock rb, String strFieldName, String strErrorCode, List errors, Message msg)
            throws MeridianException {
        try {
            Field fld = rb.getField(strFieldName);
            ErrorCode.set(fld, strErrorCode, errors, msg);

        } catch (Exception e) {

            errors.add(new ErrorDetails(strErrorCode, strFieldName));
        }
    }

    /**
     * Hands the whole message to BicPlusIbanValidator in "STP" mode, with no per-field pre-checks.
     */
    private void validateSTPBICPlusIBAN(Message msg, List errors) throws MeridianException {

        BicPlusIbanValidator bicplusibanValidator = new BicPlusIbanValidator();
        bicplusibanValidator.validateMT102(msg, errors, "STP");
    }

    /**
     * For each MessageDetails repetition, uses the first non-blank of the three 59 options and
     * remembers which field it came from. Only an account line starting with one slash goes
     * further, and only when validate.bicplusiban is "TRUE". A country code found in the IBAN
     * registry leads either to a full NONSTP BicPlusIban pass when the format is valid, or to
     * INVALID_IBAN_REGISTRY_FORMAT when the format is invalid and the CORE000058 switch is on.
     */
    private void validateNonSTPBICPlusIBAN(Message msg, List errors) throws MeridianException {

        RepeatBlock rb = msg.getRepeatBlock("MessageDetails");
        String fieldName = "";

        while (rb.next()) {
            String F59 = rb.getString("BeneficiaryCustomer");
            // fieldName follows whichever option supplied F59, so setError below marks the field
            // that was actually read.
            fieldName = "BeneficiaryCustomer";
            if (Text.isBlank(F59)) {
                F59 = rb.getString("BeneficiaryCustomerA");
                fieldName = "BeneficiaryCustomerA";

                if (Text.isBlank(F59)) {
                    F59 = rb.getString("BeneficiaryCustomerF");
                    fieldName = "BeneficiaryCustomerF";
                }
            }
            logger.debug("F59ASeqB: " + F59);
            // If the 59a is an IBAN
            if (!F59.startsWith("//") && F59.startsWith("/")) {

                // Reached only for a single leading slash; a value starting with "//" is not
                // treated as an IBAN line.
                String validate = null;
                // Read again for each qualifying repetition; a null result, which means the
                // properties could not be loaded, disables the check.
                validate = (String) getValidateBicplusibanProperty("validate.bicplusiban");
                logger.debug("validateNonSTPBICPlusIBAN: validate.bicplusiban -> " + validate);

                if (validate != null && validate.equalsIgnoreCase("TRUE")) {
                    if (!Text.isBlank(F59)) {
                        String countryCode = null;

                        // The country code is taken from the two characters after the slash, so
                        // "/GB29..." gives "GB"; with fewer than four characters countryCode stays
                        // null and is passed to the registry lookup as null.
                        if (F59.length() >= 4) {
                            countryCode = F59.substring(1, 3);
                            logger.debug("countryCode: " + countryCode);
                        }

                        // Gets the "code" column of the IBAN registry table from the static data
                        // cache and builds the list anew for each qualifying repetition.
                        List codeList = Codec.getStructuredListColumn(StaticDataCacheImpl.getInstance()
                                .getCodeFromIBANRegistry(), "code");

                        if (codeList.contains(countryCode)) {
                            logger
                                    .debug("CountryCode '"
                                            + countryCode
                                            + "' is present in IBANREGISTRY table. "
                                            + "Field 59a will be validated against IBAN format");

                            BicPlusIbanValidator bicplusibanValidator = new BicPlusIbanValidator();
                            // Only the first line of the field is checked, with the slash removed
                            // (see extractIbanFromField59A). A valid format triggers the NONSTP
                            // pass over the whole message, once for each repetition that gets this
                            // far.
                            if (bicplusibanValidator.validateIbanFormat(extractIbanFromField59A(F59))) {
                                bicplusibanValidator.validateMT102(msg, errors, "NONSTP");
                            } else {
                                String hostId = "SYSTEM";
                                boolean isCORE000058Enabled = false;

                                // Checks the switch for the "SYSTEM" host first. A null status
                                // counts as off, and "Y" in any letter case counts as on.
                                isCORE000058Enabled = (SwitchableFeatures.getSwitchStatus("CORE000058", "N", hostId) == null) ? false
                                        : (SwitchableFeatures.getSwitchStatus("CORE000058", "N", hostId)
                                                .equalsIgnoreCase("Y")) ? true : false;

                                // Asks for the message's own HostID only when the system-wide
                                // switch is off, so either one can enable the error.
                                if (!isCORE000058Enabled) {
                                    isCORE000058Enabled = (SwitchableFeatures.getSwitchStatus("CORE000058", "N", msg
                                            .getString("HostID")) == null) ? false
                                            : (SwitchableFeatures
                                                    .getSwitchStatus("CORE000058", "N", msg.getString("HostID"))
                                                    .equalsIgnoreCase("Y")) ? true : false;

                                }

                                logger.debug("isCORE000058Enabled: " + isCORE000058Enabled);

                                if (isCORE000058Enabled) {
                                    // Without the switch, an IBAN with an invalid format for a
                                    // registry country produces no error here.
                                    setError(rb, fieldName, "INVALID_IBAN_REGISTRY_FORMAT", errors, msg);
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Returns the named installation property, or null when the installation properties cannot be
     * loaded; the PropertiesException is only logged at debug level, so callers must treat null as
     * "not enabled".
     */
    private static String getValidateBicplusibanProperty(String propertyName) {
        String validate = null;
        MeridianInstallationProperties appProps = null;
        try {
            appProps = MeridianInstallationProperties.getInstance();
        } catch (PropertiesException pe) {
            logger.debug(pe.getMessage());
        }
        if (appProps != null) {
            validate = appProps.getProperty(propertyName);
        }
        return validate;
    }

    /**
     * Core validate method
     */
    public void validate(Message msg, List errors) throws MeridianException {
        // isBICPlusIBANValidated -- will be updated with true if NON-STP BICPlusIBAN validation is invoked
        String b3Validation = msg.getString("B3Validation");
        // Only the exact, case-sensitive value "STP" selects the STP path; a blank or any other
        // value runs the non-STP rule set.
        if (!Text.isBlank(b3Validation) && b3Validation.equals("STP")) {

            validate102plus(msg, errors);
            validateC1(msg, errors);
            validateC2(msg, errors);
            validateC3C4C5(msg, errors);
            validateC6(msg, errors);
            validateC8(msg, errors);
            validateC9C10C11(msg, errors);
            // validateC11plus can run the non-STP BIC-plus-IBAN pass through validateIBAN and set
            // isBICPlusIBANValidated, so it has to run before the flag is read below, or the pass
            // would run twice.
            validateC11plus(msg, errors);
            validateCurrTransAmount(msg, errors);
            validateValueDateCcyAmount(msg, errors);

            boolean validateBICPlusIBAN = false;

            // Any exception from the property read is swallowed and leaves validateBICPlusIBAN
            // false, so the pass is skipped.
            try {
                String bicPlusIBAN = getValidateBicplusibanProperty("validate.bicplusiban");
                if (bicPlusIBAN != null && bicPlusIBAN.equalsIgnoreCase("TRUE") && !isBICPlusIBANValidated) {
                    validateBICPlusIBAN = true;
                }
            } catch (Exception ex) {
                // Do nothing
            }

            // run the NONSTP BICPlusIBAN validation unless it has already been invoked
            if (validateBICPlusIBAN) {
                validateNonSTPBICPlusIBAN(msg, errors);
            }
        } else {

            // This path runs validateC7, which the STP path does not, and omits validate102plus
            // and validateC11plus.
            validateC1(msg, errors);
            validateC2(msg, errors);
            validateC3C4C5(msg, errors);
            validateC6(msg, errors);
            validateC7(msg, errors);
            validateC8(msg, errors);
            // The call below runs unconditionally, because validateNonSTPBICPlusIBAN checks
            // validate.bicplusiban on its own.
            validateC9C10C11(msg, errors);
            // Check NONSTP Validateflag, on its validation
            validateNonSTPBICPlusIBAN(msg, errors);
            validateCurrTransAmount(msg, errors);
            validateValueDateCcyAmount(msg, errors);
        }
    }

    /**
     * Adds the STP-only restrictions: the B and C options of 52a in sequences A and B, option C of
     * 57a, the 59a account format, 51A, the allowed :23: prefixes and the :72: codes.
     * validateRegExp returns null when the value matches, so a non-null result means the format
     * check failed.
     */
    private void validate102plus(Message msg, List errors) throws MeridianException {
        SWIFTFieldFormatter formatter = new SWIFTFieldFormatter();

        // Each present 52B or 52C value is reported with the ":52a:" tag and its text, so every
        // occurrence in sequence A and in each repetition adds its own error.
        String fieldA = msg.getString("OrderingInstitutionB");
        if (!Text.isBlank(fieldA)) {
            ErrorCode.set(":52a:", STP_INVALID, errors, msg, fieldA);
        }
        fieldA = msg.getString("OrderingInstitutionC");
        if (!Text.isBlank(fieldA)) {
            ErrorCode.set(":52a:", STP_INVALID, errors, msg, fieldA);
        }

        RepeatBlock rb = msg.getRepeatBlock("MessageDetails");
        while (rb.next()) {
            fieldA = rb.getString("OrderingInstitutionB");
            if (!Text.isBlank(fieldA)) {
                ErrorCode.set(":52a:", STP_INVALID, errors, msg, fieldA);
            }
            fieldA = rb.getString("OrderingInstitutionC");
            if (!Text.isBlank(fieldA)) {
                ErrorCode.set(":52a:", STP_INVALID, errors, msg, fieldA);
            }

            fieldA = rb.getString("AccountWithInstitutionC");
            if (!Text.isBlank(fieldA)) {
                ErrorCode.set(":57a:", STP_INVALID, errors, msg, fieldA);
            }

            // getSequenceBField59a walks MessageDetails on its own and returns the 59a field of
            // the last repetition it visits, not necessarily the one rb is currently on.
            Field field59a = getSequenceBField59a(msg);
            // The pattern needs a slash followed by 1 to 34 characters from the listed set, so
            // "/12345678" passes and "12345678" without the slash gets E10.
            if (!Text.isBlank(field59a.getString())
                    && formatter.validateRegExp(field59a.getString(), "^/[ a-zA-Z0-9/?:().,'+-]{1,34}.*$") != null) {
                // the format does not match
                ErrorCode.set(field59a, "E10", errors, msg);
            }
        }

        // sequence A
        String F51A = msg.getString("SendingInstitution");
        if (!Text.isBlank(F51A)) {
            ErrorCode.set(":51A:", STP_INVALID, errors, msg, F51A);
        }

        String F23 = msg.getString("BankOperationCode");
        // Prefix tests, so "CREDIT" and "SPAYXX" pass while "CRED" or "CHQB" are reported as
        // STP_INVALID.
        if (!F23.startsWith("CREDIT") && !F23.startsWith("SPAY") && !F23.startsWith("CRTST")) {
            ErrorCode.set(":23:", STP_INVALID, errors, msg, F23);
        }

        // field 72
        String F72 = msg.getString("SenderToReceiverInfo");
        if (F72 != null) {
            // Entered when "/INS/" occurs anywhere in :72:; everything after the first "/INS/" is
            // taken as the BIC.
            if (formatter.validateRegExp(F72, "^.*/INS/.*$") == null) {
                System.out.println("F72: " + F72);
                System.out.println("F72 indexOf  " + F72.indexOf("/INS/"));
                String INS = F72.substring(F72.indexOf("/INS/"));

                String BIC = INS.substring("/INS/".length());
                // The tail must be exactly 8 or 11 characters, so "/INS/AAAABBCC" passes this
                // test; any trailing text, such as a second line, changes the length and is
                // reported.
                if (BIC.length() != 8 && BIC.length() != 11) {
                    ErrorCode.set(":72:", STP_INVALID, errors, msg, F72);
                } else {
                    // discover if this is a real BIC
                    if (validateBIC(BIC) != null) {
                        ErrorCode.set(":72:", STP_INVALID, errors, msg, F72);
                    }
                }
            }
            // A "/REJT/" or "/RETN/" code anywhere in :72: gives T81; this does not depend on the
            // /INS/ result above.
            if (formatter.validateRegExp(F72, "^.*/(REJT|RETN)/.*$") == null) {
                ErrorCode.set(":72:", "T81", errors, msg, F72);
            }
            // Any occurrence of "ERI", even inside a longer word, is reported as STP_INVALID.
            if (formatter.validateRegExp(F72, "^.*ERI.*$") == null) {
                // possibility to prefix ERI
                ErrorCode.set(":72:", STP_INVALID, errors, msg, F72);
            }
        }

    }

    /**
     * SUMOFAMOUNTS should equal the sum of the TRANSACTIONAMOUNT values in each repetition of MESSAGEDETAILS.
     * 
     * @param msg
     * @throws MeridianException
     */
    private void validateC1(Message msg, List errors) throws MeridianException {

        // The check runs only when :19: is present; without it, sequence B amounts are not summed.
        String F19SeqC = msg.getString("SumOfAmounts");
        // summed as decimals so that amounts such as 10,1 + 20,2 equal 30,3
        BigDecimal sumOfAmounts = BigDecimal.ZERO;

        if (!Text.isBlank(F19SeqC)) {

            RepeatBlock rb = msg.getRepeatBlock("MessageDetails");

            while (rb.next()) {
                // Each :32B: holds a three-letter currency followed by the amount, so substring(3)
                // below leaves only the amount.
                String F32BSeqB = rb.getString("TransactionAmount").trim();
                if (!Text.isBlank(F32BSeqB)) {
                    String amt = F32BSeqB.substring(3, F32BSeqB.length());
                    sumOfAmounts = sumOfAmounts.add(BigDecimal.valueOf(SwiftUtils.convertSwiftAmountToDouble(amt)));
                }
            }

            // BigDecimal.valueOf uses the double's shortest decimal form and compareTo ignores
            // scale, so amounts converting to 100.5 and 0.25 give 100.75, which matches a :19:
            // converting to 100.75.
            if (BigDecimal.valueOf(SwiftUtils.convertSwiftAmountToDouble(F19SeqC)).compareTo(sumOfAmounts) != 0) {
                Field FF19SeqC = msg.getField("SumOfAmounts");
                ErrorCode.set(FF19SeqC, "C01", errors, msg);
            }
        }

    }

    /**
     * If :71G: is present in sequence C, it should specify the same currency as the ValueDateCcyAmount.
     * <p>
     * If :71G: is present in sequence B, it should specify the same currency as the 32B in the same block. Also, each
     * :32B: currency should be the same as ValueDateCcyAmount.
     * 
     * @param msg
     * @throws MeridianException
     */
    private void validateC2(Message msg, List errors) throws MeridianException {

        String F32ASeqC = msg.getString("ValueDateCcyAmount");
        // In :32A: the first six characters come before the currency, so characters 6 to 8 give
        // the currency code.
        String cur32ASeqC = F32ASeqC.trim().substring(6, 9);

        // validate field 71G with 32A.
        String F71GSeqC = msg.getString("SumOfReceiversCharges");
        // :71G: starts with its currency, so its first three characters are compared with the
        // :32A: currency, and on a mismatch C02 is set on both fields.
        if (!Text.isBlank(F71GSeqC)) {
            String cur71GSeqC = F71GSeqC.trim().substring(0, 3);

            if (!cur32ASeqC.equals(cur71GSeqC)) {
                List fields = new ArrayList();
                fields.add(msg.getField("ValueDateCcyAmount"));
                fields.add(msg.getField("SumOfReceiversCharges"));
                ErrorCode.set(fields, "C02", errors, msg);
            }
        }

        RepeatBlock rb = msg.getRepeatBlock("MessageDetails");

        // Each block loop through .
        while (rb.next()) {
            {
                String F32BSeqB = rb.getString("TransactionAmount");

                // The first three characters of :32B: are its currency; a value shorter than three
                // characters makes substring throw.
                String cur32BSeqB = F32BSeqB.trim().substring(0, 3);

                String F71GSeqB = rb.getString("ReceiversCharges");
                if (!Text.isBlank(F71GSeqB)) {
                    String cur71GSeqB = F71GSeqB.trim().substring(0, 3);

                    // A mismatch between this repetition's :71G: and :32B: currencies reports C02
                    // and ends the loop, so the :32B:/:32A: comparison for this repetition and all
                    // later repetitions is not checked.
                    if (!cur32BSeqB.equals(cur71GSeqB)) {

                        List fields = new ArrayList();
                        fields.add(rb.getField("TransactionAmount"));
                        fields.add(rb.getField("ReceiversCharges"));
                        ErrorCode.set(fields, "C02", errors, msg);
                        break;
                    }
                }
                // No break here, so each repetition whose :32B: currency differs from :32A: gets
                // its own C02.
                if (!cur32ASeqC.equals(cur32BSeqB)) {
                    List fields = new ArrayList();
                    fields.add(msg.getField("ValueDateCcyAmount"));
                    fields.add(rb.getField("TransactionAmount"));
                    ErrorCode.set(fields, "C02", errors, msg);
                }
            }
        }
    }

    /**
     * If :50a: is present in sequence A, the :50a: should not be present in any instance of sequence B.
     * <p>
     * If :50a: is not present in sequence A, then each instance of sequence B should have :50a:.
     * <p>
     * If :71A: is present in sequence A, the :71A: should not be present in any instance of sequence B.
     * <p>
     * If :71A: is not present in sequence A, then each instance of sequence B should have :71A:.
     * <p>
     * If :52a:, :26T: or :77B: is present in sequence A, it should not be present in sequence B.
     * 
     * @param errors
     * @param msg
     */
    private void validateC3C4C5(Message msg, List errors) throws MeridianException {

        // Sequence A
        String F50aSeqA = msg.getString("OrderingCustomerA");
        // The option letter of 50a is recorded but not used below; only the value decides whether
        // sequence A has 50a.
        String F50aSeqAType = "A";

        if (Text.isBlank(F50aSeqA)) {
            F50aSeqA = msg.getString("OrderingCustomerK");
            F50aSeqAType = "K";
        }
        if (Text.isBlank(F50aSeqA)) {
            F50aSeqA = msg.getString("OrderingCustomerF");
            F50aSeqAType = "F";
        }

        String F71ASeqA = msg.getString("DetailsOfCharges");

        // Sequence A
        String F52aSeqA = msg.getString("OrderingInstitutionA");
        // The option letter of 52a in sequence A decides which 52a option is looked up in sequence
        // B.
        String F52aSeqAType = "A";
        if (Text.isBlank(F52aSeqA)) {
            F52aSeqA = msg.getString("OrderingInstitutionB");
            F52aSeqAType = "B";
        }
        if (Text.isBlank(F52aSeqA)) {
            F52aSeqA = msg.getString("OrderingInstitutionC");
            F52aSeqAType = "C";
        }

        String F26TSeqA = msg.getString("TransactionTypeCode");
        String F77BSeqA = msg.getString("RegulatoryReporting");

        // Every error in this loop is followed by break, so this method reports at most one error,
        // and the first failing rule in the first failing repetition wins.
        RepeatBlock rb = msg.getRepeatBlock("MessageDetails");
        while (rb.next()) {

            // Field in sequence B
            Field FF50aSeqB = (Field) rb.getField("OrderingCustomerA");
            Field FF71ASeqB = (Field) rb.getField("DetailsOfCharges");

            // The A, K and F options are tried in order, so FF50aSeqB holds the first option that
            // is not empty, or option F when all are empty.
            if (FF50aSeqB == null || FF50aSeqB.isEmpty()) {
                FF50aSeqB = (Field) rb.getField("OrderingCustomerK");
            }
            if (FF50aSeqB == null || FF50aSeqB.isEmpty()) {
                FF50aSeqB = (Field) rb.getField("OrderingCustomerF");
            }

            if (!Text.isBlank(F50aSeqA)) {
                // With 50a in sequence A, D17 is raised unless the sequence B field is both null
                // and empty.
                if (!FF50aSeqB.isNull() || !FF50aSeqB.isEmpty()) {
                    ErrorCode.set(FF50aSeqB, "D17", errors, msg);
                    break;
                }
            } else {
                // Without 50a in sequence A, a null or empty 50a in the repetition raises D17.
                if (FF50aSeqB.isNull() || FF50aSeqB.isEmpty()) {
                    ErrorCode.set(FF50aSeqB, "D17", errors, msg);
                    break;
                }
            }

            if (!Text.isBlank(F71ASeqA)) {
                // With 71A in sequence A, a non-empty 71A in the repetition raises D20; without
                // it, an empty one does.
                if (!FF71ASeqB.isEmpty() || !FF71ASeqB.isEmpty()) {
                    ErrorCode.set(FF71ASeqB, "D20", errors, msg);
                    break;
                }
            } else {
                if (FF71ASeqB.isEmpty() || FF71ASeqB.isEmpty()) {
                    ErrorCode.set(FF71ASeqB, "D20", errors, msg);
                    break;
                }
            }

            if (!Text.isBlank(F52aSeqA)) {

                Field FF52aSeqB = null;
                // Only the same option is compared, so 52A in sequence A and 52B in sequence B do
                // not raise D18 here.
                if (F52aSeqAType.equals("A")) {
                    FF52aSeqB = (Field) rb.getField("OrderingInstitutionA");
                } else if (F52aSeqAType.equals("B")) {
                    FF52aSeqB = (Field) rb.getField("OrderingInstitutionB");
                } else if (F52aSeqAType.equals("C")) {
                    FF52aSeqB = (Field) rb.getField("OrderingInstitutionC");
                }

                if (!FF52aSeqB.isEmpty()) {
                    ErrorCode.set(FF52aSeqB, "D18", errors, msg);
                    break;
                }
            }

            // :26T: and :77B: follow the same rule as 52a, and both report D18.
            if (!Text.isBlank(F26TSeqA)) {

                Field FF26TSeqB = rb.getField("TransactionTypeCode");

                if (!FF26TSeqB.isNull() || !FF26TSeqB.isEmpty()) {
                    ErrorCode.set(FF26TSeqB, "D18", errors, msg);
                    break;
                }
            }

            if (!Text.isBlank(F77BSeqA)) {

                Field FF77BSeqB = rb.getField("RegulatoryReporting");

                if (!FF77BSeqB.isNull() || !FF77BSeqB.isEmpty()) {
                    ErrorCode.set(FF77BSeqB, "D18", errors, msg);
                    break;
                }

            }

        }

    }

    /**
     * If :36: is present in sequence A, it should not be present in sequence B, and at least one :33B: in sequence B
     * should specify a currency different from its :32B:.
     * <p>
     * If :33B: in sequence B, and its currency is the same as that of :32B:, then :36: should not be present. Otherwise
     * :36: should be present.
     * <p>
     * If :32B: in sequence B, and there is no :33B: field, then :36: should not be present. Otherwise :36: should be
     * present.
     */
    private void validateC6(Message msg, List errors) throws MeridianException {

        String F36SeqB, F33BSeqB, cur33BSeqB, F32BSeqB, cur32BSeqB;

        // The :36: field of sequence A is kept as a Field, so errors from every branch are
        // attached to it, even those caused by sequence B.
        Field FF36SeqA = msg.getField("ExchangeRate");

        RepeatBlock rb = msg.getRepeatBlock("MessageDetails");
        cur33BSeqB = null;
        cur32BSeqB = null;
        // Counts repetitions whose :33B: currency differs from their :32B:; the final check after
        // the loop needs at least one when :36: is present in sequence A.
        int numberOfTimes32BIsDifferentFrom33B = 0;

        while (rb.next()) {
            F36SeqB = rb.getString("ExchangeRate");
            F33BSeqB = rb.getString("CurrencyInstructedAmount");
            F32BSeqB = rb.getString("TransactionAmount");
            cur32BSeqB = F32BSeqB.trim().substring(0, 3);

            if (!Text.isBlank(F33BSeqB)) {
                // Sequence B contains currency instructed amount

                cur33BSeqB = F33BSeqB.trim().substring(0, 3);
                if (!cur33BSeqB.equals(cur32BSeqB)) {
                    numberOfTimes32BIsDifferentFrom33B++;
                }

            }

            // Each D22 below ends the loop, so repetitions after it are neither checked nor
            // counted for the final test.
            if (!FF36SeqA.isEmpty()) {
                if (!Text.isBlank(F36SeqB)) {
                    ErrorCode.set(FF36SeqA, "D22", errors, msg);
                    break;
                }
            } else {
                if (!Text.isBlank(F33BSeqB)) {

                    // For example, :32B: in USD with :33B: in EUR needs :36:, while :33B: in USD
                    // must not have :36:.
                    if (cur33BSeqB.equals(cur32BSeqB)) {
                        if (!Text.isBlank(F36SeqB)) {
                            ErrorCode.set(FF36SeqA, "D22", errors, msg);
                            break;
                        }
                    } else if (Text.isBlank(F36SeqB)) {
                        ErrorCode.set(FF36SeqA, "D22", errors, msg);
                        break;
                    }
                } else {
                    if (!Text.isBlank(F36SeqB)) {
                        ErrorCode.set(FF36SeqA, "D22", errors, msg);
                        break;
                    }
                }
            }
        }

        // For example, :36: in sequence A with each :33B: in the same currency as its :32B: leaves
        // the count at 0, so D22 is reported for ":32B:, :33B:".
        if (!FF36SeqA.isEmpty() && (numberOfTimes32BIsDifferentFrom33B == 0)) {
            ErrorCode.set(":32B:, :33B:", "D22", errors, msg, "");
        }
    }

    /**
     * If :23: in sequence A contains CHQB then :59a:, if present, should not start with /. Otherwise :59a:, if present,
     * should start with /.
     * 
     * @param msg
     * @throws MeridianException
     */
    private void validateC7(Message msg, List errors) throws MeridianException {
        // field 23 in sequence A
        String F23SeqA = msg.getString("BankOperationCode");

        // The 59a options are tried in the order A, plain, F, which differs from the order used
        // elsewhere in this class.
        String F59aSeqB;

        RepeatBlock rb = msg.getRepeatBlock("MessageDetails");

        while (rb.next()) {

            Field FF23SeqA = msg.getField("BankOperationCode");
            F59aSeqB = rb.getString("BeneficiaryCustomerA");
            if (Text.isBlank(F59aSeqB)) {
                F59aSeqB = rb.getString("BeneficiaryCustomer");
                if (Text.isBlank(F59aSeqB)) {
                    F59aSeqB = rb.getString("BeneficiaryCustomerF");
                }
            }

            // Prefix test, so any :23: starting with "CHQB" requires a 59a that does not begin
            // with "/", and every other code requires one that does. The first failing repetition
            // sets D93 on :23: and ends the loop.
            if (F23SeqA.startsWith("CHQB")) {

                if (F59aSeqB.startsWith("/")) {
                    ErrorCode.set(FF23SeqA, "D93", errors, msg);
                    break;
                }

            } else {

                // Now consider :59a: present
                if (!F59aSeqB.startsWith("/")) {
                    ErrorCode.set(FF23SeqA, "D93", errors, msg);
                    break;
                }
            }

        }

    }

    /**
     * When the country codes of the sender's and the destination's addresses are all among the country codes given in
     * D49, :33B: is required in every block of sequence B.
     * 
     * @param msg
     * @throws MeridianException
     */
    private void validateC8(Message msg, List errors) throws MeridianException {

        // Collects the country codes of the sender and destination addresses; at most two distinct
        // codes, and one when both share a country.
        Set sndDstSet = new HashSet();
        String sender = msg.getString("SenderAddress");
        // Characters 4 and 5 are taken, so "AAAAGB22XXX" gives "GB"; a blank address, or one of
        // six characters or fewer, adds nothing.
        if (!Text.isBlank(sender) && sender.length() > 6) {
            sndDstSet.add(sender.substring(4, 6));
        }

        String destination = msg.getString("DestinationAddress");
        if (!Text.isBlank(destination) && destination.length() > 6) {
            sndDstSet.add(destination.substring(4, 6));
        }

        // An empty set is contained in any set, so the rule also applies when neither address
        // gives a country code.
        if (countryCodes.containsAll(sndDstSet)) {

            RepeatBlock rb = msg.getRepeatBlock("MessageDetails");
            while (rb.next()) {

                Field FF33BSeqB = rb.getField("CurrencyInstructedAmount");

                // There is no break, so each repetition missing :33B: gets its own D49.
                if (FF33BSeqB.isNull() || FF33BSeqB.isEmpty()) {
                    ErrorCode.set(FF33BSeqB, "D49", errors, msg);
                }
            }
        }

    }

    /*
     * :71A: of sequence A is checked, or :71A: of sequence B when sequence A has none. If it is OUR, sequence B should
     * not contain :71F:. If it is SHA, sequence B should not contain :71G:. If it is BEN, sequence B requires :71F: and
     * should not contain :71G:. If sequence B contains :71F:, then :71G: or :33B: is required; if it has :71G: without
     * :71F:, then :33B: is required. If sequence B contains :71G:, then SUMOFRECEIVERSCHARGES is required in sequence
     * C.
     */
    private void validateC9C10C11(Message msg, List errors) throws MeridianException {

        // Every error in this loop is followed by break, so at most one error is reported. The
        // :71A: of sequence A takes precedence, and sequence B's own :71A: is consulted only when
        // sequence A has none.
        String F71ASeqA = msg.getString("DetailsOfCharges");
        String F71ASeqB;

        List LF71FSeqB = null;

        Field FF71GSeqB, FF33BSeqB, FF71GSeqC;

        RepeatBlock rb = msg.getRepeatBlock("MessageDetails");

        while (rb.next()) {

            F71ASeqB = rb.getString("DetailsOfCharges");
            // Collects the non-blank SendersCharges values of the Charges block nested in the
            // current repetition, so an empty list means no :71F: there.
            LF71FSeqB = validateBlockList(rb, "Charges", "SendersCharges");
            FF71GSeqB = (Field) rb.getField("ReceiversCharges");
            FF33BSeqB = (Field) rb.getField("CurrencyInstructedAmount");

            // OUR forbids :71F:, SHA forbids :71G:, and BEN requires :71F: and forbids :71G:; the
            // E13 and E15 errors for :71F: are reported by tag, because a list has no single field
            // to mark.
            if (!Text.isBlank(F71ASeqA)) {
                if (F71ASeqA.equals("OUR")) {

                    if (!LF71FSeqB.isEmpty()) {
                        ErrorCode.set(":71F", "E13", errors, msg, "");
                        break;

                    }
                } else if (F71ASeqA.equals("SHA")) {

                    if (!FF71GSeqB.isEmpty()) {
                        ErrorCode.set(FF71GSeqB, "D50", errors, msg);
                        break;
                    }
                } else if (F71ASeqA.equals("BEN")) {

                    if (LF71FSeqB.isEmpty()) {
                        ErrorCode.set(":71F", "E15", errors, msg, "");
                        break;
                    } else if (!FF71GSeqB.isNull() || !FF71GSeqB.isEmpty()) {
                        ErrorCode.set(FF71GSeqB, "E15", errors, msg);
                        break;
                    }
                }
            } else if (!Text.isBlank(F71ASeqB)) {

                // Same OUR/SHA/BEN rules as above, but applied to the repetition's own :71A:.
                if (F71ASeqB.equals("OUR")) {
                    if (!LF71FSeqB.isEmpty()) {
                        ErrorCode.set(":71F", "E13", errors, msg, "");
                        break;
                    }
                } else if (F71ASeqB.equals("SHA")) {
                    if (!FF71GSeqB.isNull() || !FF71GSeqB.isEmpty()) {
                        ErrorCode.set(FF71GSeqB, "D50", errors, msg);
                        break;
                    }
                } else if (F71ASeqB.equals("BEN")) {
                    if (LF71FSeqB.isEmpty()) {
                        ErrorCode.set(":71F", "E15", errors, msg, "");
                        break;
                    } else if (!FF71GSeqB.isNull() || !FF71GSeqB.isEmpty()) {
                        ErrorCode.set(FF71GSeqB, "E15", errors, msg);
                        break;
                    }

                }
            }

            // Checked even when :71A: is absent: with :71F:, either :71G: or :33B: is required,
            // and with :71G: but no :71F:, :33B: is required.
            if (!LF71FSeqB.isEmpty()) {

                if (FF71GSeqB.isEmpty() && FF33BSeqB.isEmpty()) {
                    ErrorCode.set(FF33BSeqB, "D51", errors, msg);
                    break;
                }
            } else {
                if (!FF71GSeqB.isEmpty() && FF33BSeqB.isEmpty()) {
                    ErrorCode.set(FF33BSeqB, "D51", errors, msg);
                    break;
                }

            }

            // Any :71G: in sequence B requires SumOfReceiversCharges in sequence C, which
            // otherwise gets D79.
            if (!FF71GSeqB.isEmpty()) {

                FF71GSeqC = msg.getField("SumOfReceiversCharges");
                if (FF71GSeqC.isEmpty()) {
                    ErrorCode.set(FF71GSeqC, "D79", errors, msg);
                    break;
                }
            }

        }

    }

    /*
     * When the country codes of the sender's and the destination's addresses are all in the list, :59a: is checked
     * for an IBAN unless :57A: is present in sequence B with a country code outside the list.
     */
    private void validateC11plus(Message msg, List errors) throws MeridianException {

        // The country codes are collected the same way as in validateC8.
        Set sndDstSet = new HashSet();

        String sender = msg.getString("SenderAddress");
        if (!Text.isBlank(sender) && sender.length() > 6) {
                sndDstSet.add(sender.substring(4, 6));
        }

        String destination = msg.getString("DestinationAddress");
        if (!Text.isBlank(destination) && destination.length() > 6) {
            sndDstSet.add(destination.substring(4, 6));
        }

        if (countryCodes.containsAll(sndDstSet)) {

            RepeatBlock rb = msg.getRepeatBlock("MessageDetails");
            while (rb.next()) {

                // field59 comes from getSequenceBField59a, so in every repetition it is the 59a of
                // the last repetition.
                String F57ASeqB = rb.getString("AccountWithInstitutionA");
                Field field59 = getSequenceBField59a(msg);

                // Without 57A, the 59a is always checked for an IBAN.
                if (Text.isBlank(F57ASeqB)) {
                    validateIBAN(field59, errors, msg);
                    continue;
                }

                String countryCode = "";
                if (F57ASeqB.startsWith("/")) {
                    // The split looks for the two characters backslash and "n", not a line feed;
                    // when they are absent, indexOf gives -1 and only the first character is
                    // dropped.
                    F57ASeqB = F57ASeqB.substring(F57ASeqB.indexOf("\\n") + 2);
                }
                // Characters 4 and 5 of the BIC part, so "AAAAGB22" gives "GB"; a value shorter
                // than six characters makes substring throw.
                countryCode = F57ASeqB.substring("XXXX".length(), "XXXXXX".length());
                logger.debug("MT102: F57ASeqB: countryCode: " + countryCode);

                if ((countryCode != null || countryCode.equals(""))) {
                    // A 57A country outside the list skips the IBAN check for this repetition.
                    if (countryCodes.contains(countryCode)) {

                        validateIBAN(field59, errors, msg);
                    }
                }

            }
        }

    }

    /**
     * We should not use the following set of currencies in TRANSACTIONAMOUNT of sequence B, or CURRVALDATEAMOUNT of
     * sequence C.
     * 
     * @throws MeridianException
     */
    private void validateCurrTransAmount(Message msg, List errors) throws MeridianException {

        RepeatBlock rbMessageDetails = msg.getRepeatBlock("MessageDetails");

        while (rbMessageDetails.next()) {

            String field32B = rbMessageDetails.getString("TransactionAmount");
            // The first three characters of :32B: are compared with codes; there is no break, so
            // each matching repetition gets its own C08.
            if (!Text.isBlank(field32B) && codes.contains(field32B.substring(0, 3))) {
                Field fld = rbMessageDetails.getField("TransactionAmount");
                ErrorCode.set(fld, "C08", errors, msg);
            }
        }

    }

    /**
     * Applies the same currency restriction to :32A:, taking the currency from characters 6 to 8
     * as in validateC2.
     */
    private void validateValueDateCcyAmount(Message msg, List errors) throws MeridianException {
        String F32ASeqC = msg.getString("ValueDateCcyAmount");

        String cur32ASeqC = F32ASeqC.trim().substring(6, 9);

        if (cur32ASeqC != null) {
            if (codes.contains(cur32ASeqC)) {

                List fields = new ArrayList();

                Field fld = msg.getField("ValueDateCcyAmount");

                ErrorCode.set(fld, "C08", errors, msg);
            }
        }

    }

    /**
     * Returns the first line of 59a, cut at the first backslash and stripped of one leading slash,
     * so "/GB12AAAA\nNAME" gives "GB12AAAA". Cuts happen only when the line feed or backslash is
     * past index 0, and a blank value is returned unchanged.
     */
    private String extractIbanFromField59A(String F59ASeqB) {

        if (!Text.isBlank(F59ASeqB)) {
            logger.debug("F59 -> " + F59ASeqB);

            // Ignore characters beyond the EOL characters
            if (F59ASeqB.indexOf("\n") > 0)
                F59ASeqB = F59ASeqB.substring(0, F59ASeqB.indexOf("\n"));

            // Ignore characters from a "\" (backslash) onwards
            if (F59ASeqB.indexOf("\\") > 0)
                F59ASeqB = F59ASeqB.substring(0, F59ASeqB.indexOf("\\"));

            if (F59ASeqB.startsWith("/"))
                F59ASeqB = F59ASeqB.substring(1, F59ASeqB.length());
        }

        return F59ASeqB;

    }

    /**
     * Utility method that collects the non-blank values of a field across the repetitions of a repeat block.
     * 
     * @throws MeridianException
     */
    private List validateBlockList(Message msg, String rbName, String fieldName) throws MeridianException {

        // Collects the non-blank values of the named field across the repetitions of a top-level
        // block, in order; a block with no repetitions gives an empty list.
        List messageDetList = new ArrayList();
        RepeatBlock rbMessageDet = msg.getRepeatBlock(rbName);

        while (rbMessageDet.next()) {
            String field = rbMessageDet.getString(fieldName);
            if (!Text.isBlank(field)) {
                messageDetList.add(field);
            }
        }

        return messageDetList;

    }

    /**
     * Utility method that collects the non-blank values of a field across the repetitions of a nested repeat block.
     * 
     * @throws MeridianException
     */
    private List validateBlockList(RepeatBlock rbMessageDet, String rbName, String fieldName)
            throws MeridianException {

        // Same as the overload above, but the block is taken from the current repetition of
        // rbMessageDet, so it must be called while that cursor is on a repetition.
        List chargesDetList = new ArrayList();
        RepeatBlock rbChargesDet = rbMessageDet.getRepeatBlock(rbName);

        while (rbChargesDet.next()) {
            String field = rbChargesDet.getString(fieldName);
            if (!Text.isBlank(field)) {
                chargesDetList.add(field);
            }
        }

        return chargesDetList;

    }

    /**
     * Gets the 59a field from the MessageDetails repeating group
     * 
     * @param message
     * @return
     * 
     */
    private Field getSequenceBField59a(Message message) throws MessageException {

        // Keeps overwriting its result on each repetition, using the first non-blank of the plain,
        // A and F options, so it returns the last repetition's 59a, or null when the block has no
        // repetitions.
        RepeatBlock rb = message.getRepeatBlock("MessageDetails");

        Field field59aSeqB = null;
        while (rb.next()) {
            field59aSeqB = (Field) rb.getField("BeneficiaryCustomer");
            if (Text.isBlank(field59aSeqB.getString())) {
                field59aSeqB = (Field) rb.getField("BeneficiaryCustomerA");
            }
            if (Text.isBlank(field59aSeqB.getString())) {
                field59aSeqB = (Field) rb.getField("BeneficiaryCustomerF");
            }

        }

        return field59aSeqB;
    }

    /**
     * For a 59a that starts with one slash, this may run the non-STP BIC-plus-IBAN pass and then
     * checks the IBAN check digit. A blank value, or one starting with "//" or without a slash,
     * gets D19 straight away.
     */
    private void validateIBAN(Field field59, List errors, Message msg) throws DataTypeException, MeridianException {

        // If 59( A/F) contains IBAN
        if ((!Text.isBlank(field59.getString())) && (!field59.getString().startsWith("//"))
                && field59.getString().startsWith("/")) {
            // In library mode, an IBAN-style 59a returns without any property lookup or
            // check-digit test, so it produces no D19.
            if (MeridianProperty.isLibraryMode())
                return;
            String validate = getValidateBicplusibanProperty("validate.bicplusiban");
            logger.debug("validate.bicplusiban ->" + validate);

            // Setting the flag here stops validate from running the non-STP pass again on the STP
            // path.
            if (validate != null && validate.equalsIgnoreCase("TRUE")) {
                validateNonSTPBICPlusIBAN(msg, errors);
                isBICPlusIBANValidated = true;
            }

            // Extract IBAN from Field 59A
            BicPlusIbanValidator bicplusibanValidator = new BicPlusIbanValidator();
            // The check digit is tested on the extracted first-line IBAN; a failure gives D19 and
            // also sets the flag, even when the non-STP pass above was not run.
            if (!bicplusibanValidator.validateIbanCheckDigit(extractIbanFromField59A(field59.getString()))) {

                ErrorCode.set(field59, "D19", errors, msg);
                isBICPlusIBANValidated = true;
            }
        } else {
            // Not a valid IBAN
            ErrorCode.set(field59, "D19", errors, msg);
        }
    }

}
