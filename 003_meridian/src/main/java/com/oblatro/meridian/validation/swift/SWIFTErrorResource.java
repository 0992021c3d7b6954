package com.oblatro.meridian.validation.swift;

/**
 * Container class for field / SWIFT Trade / SWIFT MTN error codes.
 */
public final class SWIFTErrorResource
{

   /**
    * Revision.
    */
   public static final String _revision = "$Id: SWIFTErrorResource.java,v 1.11 2014-08-20 10:44:00 devuser2 Exp $";

   /**
    * Constant used to indicate that a BIC lookup failed.
    */
   public static final String BIC_LOOKUP_ERROR = "BIC_LOOKUP_ERROR";

   /**
    * Constant used to indicate that a field has more lines than the maximum number of lines allowed.
    */
   public static final String MAX_LINES = "MAX_LINES";

   /**
    * Constant used to indicate that one of the lines in a field exceeded the maximum number of allowed
    * characters.
    */

   public static final String MAX_CHARS = "MAX_CHARS";

   /**
    * Constant used to indicate that a field's characters do not match its expected format. E.g. Value
    * "ABC1234567890" will NOT match a field that can only contain 12 numerical characters.
    */

   public static final String FIELD_FORMAT_ERROR = "FIELD_FORMAT_ERROR";

   /**
    * Constant used to indicate that a date value does not match the date format parsed
    * 
    */
   public static final String DATE_FORMAT_ERROR = "DATE_FORMAT_ERROR";

   /**
    * Constant used to indicate that a SWIFT field has an invalid BIC code.
    */
   public static final String INVALID_BIC = "INVALID_BIC";

   /**
    * Constant used to indicate a successful validation.
    * 
    */
   public static final String SUCCESS = null;

   /**
    * Constant used to indicate that a SWIFT field contains an invalid code.
    */
   public static final String INVALID_CODE = "INVALID_CODE";

   /**
    * Constant used to indicate that no validation arguments (e.g. a regular expression) were given.
    */
   public static final String NO_VALIDATION_ARGS = "NO_VALIDATION_ARGS";

   /**
    * Constant used to indicate that a SWIFT field contains an invalid date.
    */
   public static final String INVALID_DATE = "INVALID_DATE";

   /**
    * Constant used to indicate that a SWIFT field contains an invalid time.
    */
   public static final String INVALID_TIME = "INVALID_TIME";

   /**
    * Constant used to indicate that a SWIFT field contains an invalid sign.
    */
   public static final String INVALID_SIGN = "INVALID_SIGN";

   /**
    * Constant used to indicate that a SWIFT field contains an invalid offset time.
    */
   public static final String INVALID_OFFSET_TIME = "INVALID_OFFSET_TIME";

   /**
    * Constant used to indicate that a SWIFT field contains an invalid currency code.
    */
   public static final String INVALID_CURRENCY_CODE = "INVALID_CURRENCY_CODE";

   /**
    * SQL lookup error: Unable to locate the element
    */
   public static final String SQL_LOOKUP_ERROR = "SQL_LOOKUP_ERROR";

   /**
    * Constant used to indicate that a SWIFT field contains an invalid Indicator.
    */
   public static final String INVALID_INDICATOR = "INVALID_INDICATOR";

   /**
    * Constant used to indicate that a SWIFT field contains an invalid block indicator.
    */
   public static final String INVALID_BLOCK_INDICATOR = "INVALID_BLOCK_INDICATOR";

   /**
    * Constant used to indicate that a SWIFT field contains an invalid amount field.
    */
   public static final String INVALID_AMOUNT = "INVALID_AMOUNT";

   /**
    * Constant used to indicate that a SWIFT field contains an invalid Country.
    */
   public static final String INVALID_COUNTRY_CODE = "INVALID_COUNTRY_CODE";

   /**
    * Constant used to indicate that a SWIFT field contains an invalid Number.
    */
   public static final String INVALID_NUMBER = "INVALID_NUMBER";

   /**
    * Constant used to indicate that a SWIFT field contains an invalid Rate.
    */
   public static final String INVALID_RATE = "INVALID_RATE";

   /**
    * Constant used to indicate that further validation is required.
    */
   public static final String REQUIRES_VALIDATION = "REQUIRES_VALIDATION";

   /**
    * Constant used to indicate an invalid day count value.
    */
   public static final String INVALID_DAY_COUNT = "INVALID_DAY_COUNT";

   /**
    * Constant used to indicate that qualifiers are in an invalid order.
    */
   public static final String INVALID_QUALIFIER_ORDER = "INVALID_QUALIFIER_ORDER";

   /**
    * Constant used to indicate that the qualifier used is invalid.
    */
   public static final String INVALID_QUALIFIER = "INVALID_QUALIFIER";
   
   /**
    * Constant used to indicate that no qualifiers were found.
    */
   public static final String QUALIFIERS_NOT_FOUND = "QUALIFIERS_NOT_FOUND";
   
   
   /**
    * Constant used to indicate that a SWIFT IBAN value has a check digit error
    */
   public static final String INVALID_IBAN_CHECK_DIGIT = "INVALID_IBAN_CHECK_DIGIT";
   
      
   /**
    * Constant used to indicate that a SWIFT IBAN value does not match the IBAN registry format
    */
   public static final String INVALID_IBAN_REGISTRY_FORMAT = "INVALID_IBAN_REGISTRY_FORMAT";
   
   /**
    * Constant used to indicate that the BIC does not exist in the BIC reference table
    */
   public static final String BIC_CHECK_INVALID = "BIC_CHECK_INVALID";
   
   /**
    * Constant used to indicate that the optional field is not allowed in a non-cover payment
    */
   public static final String FIELD_NOT_ALLOWED_NON_COV = "FIELD_NOT_ALLOWED_NON_COV";
   
   /**
    * Constant used to indicate that the LBC value is invalid
    */
   public static final String INVALID_LBC = "INVALID_LBC";
   
   /**
    * Constant used to indicate that the combination of the IBAN and BIC are invalid
    */
   public static final String INVALID_BIC_IBAN_COMBO = "INVALID_BIC_IBAN_COMBINATION";

   /**
    * Constant used to indicate that the BIC country code is different to the IBAN country code
    */
   public static final String INVALID_BIC_IBAN_COUNTRY = "MISMATCHED_BIC_IBAN_COUNTRY";

   /**
    * Constant used to indicate that the LAU Signature on a field is invalid
    */
   public static final String INVALID_LAU_SIGNATURE = "INVALID_LAU_SIGNATURE";

   /**
    * Constant used to indicate that the LAU Signature on a field has valid syntax but the computation has failed
    */
   public static final String FAILED_LAU_SIGNATURE = "FAILED_LAU_SIGNATURE";

   /**
    * Constant used to indicate that the LAU Signature on a dataPDU is invalid
    */
   public static final String DATAPDU_INVALID_LAU_SIGNATURE = "DATAPDU_INVALID_LAU_SIGNATURE";

   /**
    * Constant used to indicate that a BIC is marked as inactive
    */
   public static final String INACTIVE_BIC = "INACTIVE_BIC";

   /**
    * Constant used to indicate that a T50 field has invalid date
    */
   public static final String T50_INVALID_DATE = "T50_INVALID_DATE";
   
   /**
    * Constant used to indicate that a mandatory field is missing from the optional sequence
    */
   public static final String MANDATORY_FIELD_MISSING_FROM_OPT_SEQ = "MANDATORY_FIELD_MISSING_FROM_OPT_SEQ";

   /**
    * Constant used to indicate that a GPI message header is missing on an incoming message
    */
   public static final String MISSING_HEADER = "MISSING_HEADER";

   /**
    * Constant used to indicate that a MT followup has not received the UETR field in the block 3
    */
   public static final String MISSING_UETR = "MISSING_UETR";

   /**
    * Constant used to indicate that the UETR field is included in the message when it shouldn't be
    */
   public static final String UETR_NOT_ALLOWED = "UETR_NOT_ALLOWED";

   // SWIFT Trade field error codes
   ///////////////////////////////////////////////////////////////////////////

   public static final String C89                   = "C89";

   /**
    * Trade codes below are plain string constants equal to their names; callers compare or report
    * them as error identifiers.
    */
   public static final String T06                   = "T06";

   public static final String T14                   = "T14";

   public static final String T40                   = "T40";

   public static final String T43                   = "T43";

   public static final String T49                   = "T49";

   public static final String T70                   = "T70";

   public static final String T17                   = "T17";

   public static final String T26                   = "T26";

   public static final String T27                   = "T27";

   public static final String E57                   = "E57";

   public static final String C05                   = "C05";
}
