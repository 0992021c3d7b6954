/*
 * Catalogue of fixed-width record fields, each pairing a field name with a width, a padding rule
 * and a format pattern, and rendering raw values to that layout. formatValue first cuts a value to
 * the width, then applies the pattern, then pads it with PaddingType. Right-justified kinds fill
 * on the left and left-justified kinds on the right, with zeros for numeric kinds and spaces for
 * alpha kinds. Several constants share one name, such as Reserved or OwnerIdentification, and
 * differ only in width or pattern, so getName does not single out one constant.
 */
package com.oblatro.fbpm.bacs;

import com.google.common.base.Strings;

public enum BACSFields {
    /**
     * Entries given only a name keep width 0, so formatValue turns any value into an empty string
     * for them.
     */
    RECORDTYPE("RecordType"),
    BACSSUBMISSIONNUMBER("BACSSubmissionNumber"),
    PASSWORD1("Password1"),
    PASSWORD2("Password2"),
    PASSWORD3("Password3"),
    BACSUSERNUMBER("BACSUserNumber"),
    HEADERRECORDCOUNTER("HeaderRecordCounter"),
    TRAILERRECORDCOUNTER("TrailerRecordCounter"),
    BACSFIELD("BACSField"),
    TEXT("Text"),
    TEXT1("Text1"),
    TEXT2("Text2"),
    TEXT3("Text3"),
    TEXT4("Text4"),
    TEXT5("Text5"),
    RESERVED1("Reserved1"),

    REFERENCE("Reference"),
    DESTINATIONSORTCODE("DestinationSortCode"),
    DESTINATIONACCOUNTNUMBER("DestinationAccountNumber"),
    DESTINATIONACCOUNTTYPE("DestinationAccountType"),
    DESTINATIONACCOUNTNAME("DestinationAccountName"),
    TRANSACTIONCODE("TransactionCode"),
    ORIGINATORSORTCODE("OriginatorSortCode"),
    ORIGINATORACCOUNTNUMBER("OriginatorAccountNumber"),
    ORIGINATORNAME("OriginatorName"),
    CONTRAID("ContraId"),

    BACSFILEID("BACSFileId"),
    FILECREATIONDATE("FileCreationDate"),
    FILEEXPIRYDATE("FileExpiryDate"),
    BACSPROCESSINGDATE("BACSProcessingDate"),
    RECEIVINGPARTYID("ReceivingPartyId"),
    DEBITRECORDSMONETARYTOTAL("DebitRecordsMonetaryTotal"),
    CREDITRECORDSMONETARYTOTAL("CreditRecordsMonetaryTotal"),
    DEBITRECORDCOUNT("DebitRecordCount"),
    CREDITRECORDCOUNT("CreditRecordCount"),

    FILETYPE("FileType"),
    RESERVED_FOR_USE_BY_RECORDING_PARTY("ReservedForUseByRecordingParty"),
    DD_ITEM_COUNT("DDIItemCount"),

    LABEL_IDENTIFIER("LabelIdentifier", 3),
    LABEL_NUMBER("LabelNumber", 1),
    ACCESSIBILITY("Accessibility", 1),
    SERIALNUMBER("SerialNumber", 6, PaddingType.RIGHT_JUSTIFIED_NUMERIC),
    RESERVED("Reserved", 20),
    RESERVED2("Reserved2", 6),
    /**
     * A six-character value such as 999999 becomes four spaces plus the value (10 characters),
     * then gains four trailing spaces to reach 14. The cleared variant's pattern adds those
     * trailing spaces itself and needs no padding.
     */
    OWNER_IDENTIFICATION("OwnerIdentification", 14, PaddingType.LEFT_JUSTIFIED_ALPHA, "    %s"),
    OWNER_IDENTIFICATION_CLEARED("OwnerIdentification", 14, PaddingType.LEFT_JUSTIFIED_ALPHA, "    %s    "),
    RESERVED3("Reserved3", 28),

    LABELSTANDARDLEVEL("LabelStandardLevel", 1),
    VOLUME_SERIAL_NUMBER("VolumeSerialNumber", 17),
    SET_IDENTIFICATION("SetIdentification", 6),
    FILE_SECTION_NUMBER("FileSectionNumber", 4),
    FILE_SEQUENCE_NUMBER("FileSequenceNumber", 4),
    /**
     * Left-justified numeric pads zeros after the value, so 7 becomes 7000 here; the cleared
     * variant pads with spaces instead.
     */
    GENERATION_NUMBER("GenerationNumber", 4, PaddingType.LEFT_JUSTIFIED_NUMERIC),
    GENERATION_NUMBER_CLEARED("GenerationNumber", 4, PaddingType.LEFT_JUSTIFIED_ALPHA),
    GENERATION_VERSION_NUMBER("GenerationVersionNumber", 2, PaddingType.LEFT_JUSTIFIED_NUMERIC),
    GENERATION_VERSION_NUMBER_CLEARED("GenerationVersionNumber", 2, PaddingType.LEFT_JUSTIFIED_ALPHA),
    CREATION_DATE("CreationDate", 6, PaddingType.RIGHT_JUSTIFIED_ALPHA),
    EXPIRATION_DATE("ExpirationDate", 6, PaddingType.RIGHT_JUSTIFIED_ALPHA),
    BLOCK_COUNT("BlockCount", 6),
    SYSTEM_CODE("SystemCode", 13),
    RESERVED_HDR1("Reserved", 7),

    RECORDFORMAT("RecordFormat", 1),
    BLOCKLENGTH("BlockLength", 5, PaddingType.LEFT_JUSTIFIED_NUMERIC),
    RECORDLENGTH("RecordLength", 5),
    RESERVED_HDR2("Reserved", 35),
    RESERVED_HDR2_CLEARED("Reserved", 1),
    VOLUME_INDICATOR("VolumeIndicator", 1),
    RESERVED2_HDR2_CLEARED("Reserved2", 33),
    BUFFEROFFSET("BufferOffset", 2),
    RESERVED2_HDR2("Reserved2", 28),
    RESERVED3_HDR2_CLEARED("Reserved3", 28),

    PROCESSING_DATE("ProcessingDate", 6, PaddingType.RIGHT_JUSTIFIED_ALPHA),
    IDENTIFYING_NO_OF_RECEIVING_PARTY("IdentifyingNoOfReceivingParty", 10),
    CURRENCYCODE("CurrencyCode", 2),
    COUNTRYCODE("CountryCode", 6),
    WORKCODE("WorkCode", 9),
    FILENUMBER("FileNumber", 3, PaddingType.LEFT_JUSTIFIED_NUMERIC),
    RESERVED_UHL1("Reserved", 7),
    RESERVED_UHL1_CLEARED("Reserved", 14),
    AUDIT_PRINT_ID("AuditPrintId", 7),
    RESERVED2_UHL1("Reserved2" ,26),
    RESERVED_FOR_RECORDING_PARTY("ReservedForUseByRecordingParty", 26),

    DEST_SORTING_CODE("DestSortingCode", 6),
    DEST_ACC_NUMBER("DestAccNumber" ,8),
    DEST_ACC_TYPE("DestAccType",1),
    TRANSACTION_CODE("TransactionCode",2),
    ORIGIN_SORTING_CODE("OriginSortingCode",6),
    ORIGIN_ACC_NUMBER("OriginAccNumber",8),
    NUM_REFERENCE("NumReference",4),
    NUM_REFERENCE_CLEARED("NumReference",4, PaddingType.RIGHT_JUSTIFIED_ALPHA),
    /**
     * Right-justified numeric: 1234 becomes 00000001234. A value longer than 11 characters is cut
     * to its first 11, which drops the rightmost digits.
     */
    AMOUNT("Amount",11,PaddingType.RIGHT_JUSTIFIED_NUMERIC),
    SERVICE_USER_NAME("ServiceUsersName",18),
    SERVICE_USER_REF("ServiceUserRef",18),
    DEST_ACC_NAME("DestAccName",18),
    ERROR_CODE("ErrorCode",1),
    SPARE("Spare",4),

    /**
     * These four reuse the names and widths of the data-record fields NumReference,
     * ServiceUsersName, ServiceUserRef and DestAccName under other constant names.
     */
    FREE_FORMAT("NumReference",4),
    NARRATIVE("ServiceUsersName", 18),
    CONTRA_IDENTIFICATION("ServiceUserRef", 18),
    ABBR_ORIGIN_ACC_NAME("DestAccName", 18),

    HDR1("HDR1",50),
    BLOCK_COUNT_EOF1_Sub("BlockCount",6),
    SYSTEM_CODE_EOF1_Sub("SystemCode",20),

    SYSTEM_CODE_EOF1_CLEARED("SystemCode", 13),
    RESERVED_EOF1_CLEARED("Reserved", 7),
    HDR2("HDR2",76),

    DEBIT_VALUE_TOTAL("DebitValueTotal",13, PaddingType.RIGHT_JUSTIFIED_NUMERIC),
    CREDIT_VALUE_TOTAL("CreditValueTotal",13, PaddingType.RIGHT_JUSTIFIED_NUMERIC),
    DEBIT_ITEM_COUNT("DebitItemCount",7, PaddingType.RIGHT_JUSTIFIED_NUMERIC),
    CREDIT_ITEM_COUNT("CreditItemCount",7, PaddingType.RIGHT_JUSTIFIED_NUMERIC),
    RESERVED_UTL1("Reserved",8),
    RESERVED_UTL1_CLEARED("Reserved",29),
    DDICOUNT("DDICount",7, PaddingType.RIGHT_JUSTIFIED_NUMERIC),
    DDI_ITEM_COUNT_CLEARED("DDIItemCount",15),
    SERVICE_USER("ServiceUser",21),
    SERVICE_USER_NUMBER("OriginatorId",6),
    BACS_OUTPUT_REF_NUMBER("BacsOutputRefNum",8),
    ORIGINATOR_STATUS("OriginatorStatus",1),
    /**
     * These two have no width and format any value to an empty string, unlike the 7-wide and
     * 13-wide fields that share their names.
     */
    UTL1_CREDIT_ITEM_COUNT("CreditItemCount"),
    UTL1_CREDIT_VALUE_TOTAL("CreditValueTotal");

    private String name;
    /**
     * Stays 0 unless the constructor receives a width; formatValue also uses it as the cap when
     * cutting values.
     */
    private Integer length = 0;
    private PaddingType paddingType = PaddingType.LEFT_JUSTIFIED_ALPHA;
    private String format = "%s";

    // args: name, then optional length, padding type and format
    private BACSFields(Object... args) {
        name = (String) args[0];
        if (args.length > 1) {
            // Arguments are cast by position, so a value of the wrong type throws while the enum
            // class initialises, and then no constant can be used.
            length = (Integer) args[1];
        }
        if (args.length > 2) {
            paddingType = (PaddingType) args[2];
        }
        if (args.length > 3) {
            format = (String) args[3];
        }
    }

    public String getName() {
        return name;
    }

    /**
     * fieldValue must not be null, since length() is called on it. Padding never shortens, so the
     * result has max(pattern output length, length) characters and exceeds length only when the
     * pattern adds characters to a value already at full width.
     */
    public String formatValue(String fieldValue) {
        String trimmed = fieldValue
                .length() > length ? fieldValue.substring(0, length) : fieldValue;
        String formatted = String.format(format, trimmed);
        return paddingType.addPadding(formatted, length);
    }

    public enum PaddingType {
        RIGHT_JUSTIFIED_NUMERIC('0'),
        RIGHT_JUSTIFIED_ALPHA(' '),
        LEFT_JUSTIFIED_ALPHA(' '),
        LEFT_JUSTIFIED_NUMERIC('0');

        private Character padding;

        PaddingType(Character padding) {
            this.padding = padding;
        }

        /**
         * Guava's padStart and padEnd return the value as it is once it is length long or longer,
         * so truncation happens only in formatValue.
         */
        public String addPadding(String value, Integer length) {
            switch (this) {
            case RIGHT_JUSTIFIED_ALPHA:
            case RIGHT_JUSTIFIED_NUMERIC: {
                return Strings.padStart(value, length, padding);
            }
            // Both left-justified kinds land here and pad after the value.
            default:
                return Strings.padEnd(value, length, padding);
            }

        }
    }
}
