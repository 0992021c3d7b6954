/*
 * Fixed values for building and classifying fixed-width payment file records: literal field
 * contents for label, header and trailer records, placeholders to be replaced later, groups of
 * transaction codes for debit and credit, and the date and number formats used to render fields.
 * Several literals already have the exact width of the same-named BACSFields entry, such as
 * RECORDLENGTH "00100" (width 5) and BLOCK_COUNT "000000" (width 6), so padding them to that width
 * leaves them unchanged.
 */
package com.oblatro.fbpm.bacs;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

public class BACSConstants {

    /**
     * Three-letter identifiers match the width 3 of LABEL_IDENTIFIER, and LABEL_NUMBER_1 and
     * LABEL_NUMBER_2 match the width 1 of LABEL_NUMBER.
     */
    public static final String LABEL_IDENTIFIER_VOL                        = "VOL";
    public static final String LABEL_IDENTIFIER_HDR                        = "HDR";
    public static final String LABEL_IDENTIFIER_EOF                        = "EOF";
    public static final String LABEL_IDENTIFIER_UTL                        = "UTL";
    public static final String LABEL_IDENTIFIER_UHL                        = "UHL";
    public static final String LABEL_NUMBER_1                              = "1";
    public static final String LABEL_NUMBER_2                              = "2";
    public static final String LABELSTANDARDLEVEL                          = "1";
    public static final String FILE_SECTION_NUMBER                         = "0001";
    public static final String FILE_SEQUENCE_NUMBER                        = "0001";
    public static final String BLOCK_COUNT                                 = "000000";
    public static final String RECORDFORMAT                                = "F";
    public static final String RECORDLENGTH                                = "00100";
    public static final String BUFFEROFFSET                                = "00";
    /**
     * Six characters against the ten-wide, left-justified alpha IDENTIFYING_NO_OF_RECEIVING_PARTY
     * field, so formatting it there appends four spaces.
     */
    public static final String IDENTIFYING_NO_OF_RECEIVING_PARTY           = "999999";
    public static final String OWNER_IDENTIFICATION                        = "999999";
    public static final String CURRENCYCODE                                = "00";
    public static final String COUNTRYCODE                                 = "000000";
    /**
     * Placeholder widths match their fields: six characters for SERIALNUMBER and three for
     * FILENUMBER, the same width FILENO_FORMAT produces for numbers below 1000.
     */
    public static final String PLACEHOLDER_SERIAL_NUMBER                   = "XXXXXX";
    public static final String PLACEHOLDER_FILENO                          = "%$#";
    /**
     * Seven characters in the nine-wide WORKCODE field, which pads it with two trailing spaces.
     */
    public static final String WORKCODE                                    = "1 DAILY";
    public static final String DEST_ACC_TYPE                               = "0";
    public static final String FILE_IDENTIFIER_PREFIX                      = "A";
    public static final String FILE_IDENTIFIER_SUFFIX                      = "S";
    /**
     * Multiplying a two-decimal amount by 100 gives a whole-unit count: 12.34 becomes 1234.00,
     * because the product keeps the scale of the amount and toString still shows the decimals.
     */
    public static final BigDecimal PENCE_MULTIPLIER                        = new BigDecimal(100);
    // calendar year with day of year; week-based year would be wrong at year end
    public static final DateFormat JULIAN_DATE_FORMAT                      = new SimpleDateFormat("yyDDD");
    /**
     * Day of the year alone, zero-padded to three digits: the 5th day prints 005.
     */
    public static final DateFormat JULIAN_DAY_FORMAT                       = new SimpleDateFormat("DDD");
    public static final DateFormat SIMPLE_DATE_FORMAT                      = new SimpleDateFormat("YYYYMMdd");
    /**
     * Four-digit calendar year, month and day, eight digits in all.
     */
    public static final DateFormat SIMPLE_DATE_FORMAT_YEAR                 = new SimpleDateFormat("yyyyMMdd");
    /**
     * Pads to at least three digits: 7 becomes 007, while 1234 stays four digits because
     * String.format never truncates.
     */
    public static final String FILENO_FORMAT                               = "%03d";
    public static final String CONTRA                                      = "CONTRA";
    public static final String FIELD_BLANK                                 = "";
    public static final String DEFAULT_COUNT_ONE                           = "1";
    public static final String DEFAULT_COUNT_TWO                           = "2";
    /**
     * Seven zeros, the width of the DEBIT_ITEM_COUNT, CREDIT_ITEM_COUNT and DDICOUNT fields.
     */
    public static final String DEFAULT_COUNT_ZERO                          = "0000000";
    public static final int FILE_NUMBER_INDEX_MSGID                        = 18;
    public static final int FILE_NUMBER_INDEX_VOL                          = 3;
    public static final String COUNT_ZERO                                  = "0";
    public static final String AMOUNT_ZERO                                 = "0";
    public static final String TXN_CODE_17                                 = "17";
    public static final String TXN_CODE_99                                 = "99";
    /**
     * Arrays.asList gives a fixed-size list, so add or remove throws
     * UnsupportedOperationException. contains matches by String.equals, so a code must match
     * exactly, with no padding and the same case.
     */
    public static final List<String> DEBIT_INDICATOR                       = Arrays.asList(TXN_CODE_17, "U1", "U7", "U8", "U9");
    /**
     * No code appears in both groups, so at most one group matches a given code.
     */
    public static final List<String> CREDIT_INDICATOR                      = Arrays.asList(TXN_CODE_99, "RA");
    public static final String CREDIT                                      = "CRDT";
    public static final String DEBIT                                       = "DBIT";
    public static final String FAMILY_CODE_CONTRA                          = "ICDT";
    public static final String FAMILY_CODE_RETURN                          = "RCDT";
    public static final String SUB_FAMILY_CODE                             = "ADJT";
    public static final String ENTRY_STATUS_BOOKED                         = "BOOK";
    public static final String REPORTING_SOURCE_CODE_ACCOUNT               = "ACCT";
    public static final String DOMAIN_CODE_PAYMENT                         = "PMNT";
    public static final String GBP                                         = "GBP";
    /**
     * The leading spaces push the text to the right end of the value.
     */
    public static final String CONTRA_IDENTIFIER                           = "              BACS";
    public static final String TRANSACTION_CODE_0C                         = "0C";
    public static final String TRANSACTION_CODE_0N                         = "0N";
    public static final String TRANSACTION_CODE_01                         = "01";
    public static final String TRANSACTION_CODE_17                         = "17";
    public static final String TRANSACTION_CODE_18                         = "18";
    public static final String TRANSACTION_CODE_19                         = "19";
    public static final String SEQ_FRST                                    = "FRST";
    public static final String SEQ_RCUR                                    = "RCUR";
    public static final String SEQ_FNAL                                    = "FNAL";
    public static final String SEQ_OOFF                                    = "OOFF";
}
