/*
 * Holds string keys for e-mandate back-office validation outcomes, MPM creditor and debtor
 * validation error codes, manual mandate actions and MPM user details.
 */
package com.oblatro.meridian.runtime.userapi.mandate;

/**
 * Constants used in e-mandate processing.
 */
public class EMandateConstants {

    public static final String BACK_OFFICE_VALIDATION_REQUIRED = "BackOfficeValidationRequired";

    public static final String BACK_OFFICE_VALIDATION_BYPASSED = "BackOfficeValidationBypassed";

    public static final String BACK_OFFICE_MANDATE_VALIDATION_SUCCESSFUL = "BackOfficeValidationSuccessful";

    public static final String BACK_OFFICE_MANDATE_VALIDATION_FAILED = "BackOfficeValidationFailed";

    public static final String OUTDATED_POSITIVE_MANDATE_VALIDATION_RECEIVED = "OutdatedPositiveValidationReceived";

    public static final String OUTDATED_NEGATIVE_MANDATE_VALIDATION_RECEIVED = "OutdatedNegativeValidationReceived";

    public static final String BACK_OFFICE_VALIDATION_HOLD = "BackOfficeValidationHold";

    public static final String MPM_BACK_OFFICE_MANDATE_VALIDATION_CREDITOR_ERROR = "MPM_MNDT_CDT_001";

    public static final String MPM_BACK_OFFICE_MANDATE_VALIDATION_DEBTOR_ERROR = "MPM_MNDT_DBT_001";

    /**
     * Prefix shared by the creditor error codes. The _001 creditor code above is this prefix
     * followed by "001", so a prefix check also matches it.
     */
    public static final String MPM_BACK_OFFICE_MANDATE_VALIDATION_CREDITOR_ERRORS = "MPM_MNDT_CDT_";

    /**
     * Debtor counterpart of the creditor prefix; "MPM_MNDT_DBT_001" begins with it.
     */
    public static final String MPM_BACK_OFFICE_MANDATE_VALIDATION_DEBTOR_ERRORS = "MPM_MNDT_DBT_";
    
    public static final String MPM_MANDATE_MANUAL_CREATION = "ManualCreation";
    
    public static final String MPM_MANDATE_MANUAL_AMENDMENT = "ManualAmendment";
    
    public static final String MPM_MANDATE_MANUAL_CANCELLATION = "ManualCancellation";
    
    public static final String MPM_USER_NAME = "MPMUserName";
    
    public static final String MPM_USER_ACTION = "MPMUserAction";

}
