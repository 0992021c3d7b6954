package com.oblatro.meridian.runtime.filter.files;

/**
 * The codes are added to the parent message's error details; toString gives the bare code so that
 * it can be concatenated directly.
 */
public enum MimeErrorCodesEnum {
    
    // CAN BE USED FOR EXTRACTING OR EMBEDDING FILE (OBVIOUSLY NOT BOTH AT ONCE)
    FILE_NOT_FOUND ( "MMM_MIME_001"),
    
    // FILE IDENTIFICATION ERROR CODES
    FILE_NAME_NOT_SET ( "MMM_MIME_002"),
    FILE_TYPE_NOT_SET ( "MMM_MIME_003"),
    FILE_CONTENTS_NOT_SET ( "MMM_MIME_004"),
    FILE_TOO_LARGE ("MMM_MIME_005"),
    
    // PROPERTIES FILE ERRORS
    FILE_NAME_FIELD_NAME_NOT_SET ( "MMM_MIME_006"),
    FILE_NAME_FIELD_NOT_FOUND ( "MMM_MIME_007"),
    FILE_TYPE_FIELD_NAME_NOT_SET ( "MMM_MIME_008"),
    FILE_TYPE_FIELD_NOT_FOUND ( "MMM_MIME_009"),
    FILE_IDENTIFICATION_FIELD_NOT_FOUND ( "MMM_MIME_010"),
    FOLDER_NOT_FOUND ( "MMM_MIME_011"),
    FILEACT_PROFILE_NOT_IDENTIFIED ( "MMM_MIME_012"),
    DATA_STREAM_FIELD_NOT_FOUND ( "MMM_MIME_013"),
    DATA_STREAM_FIELD_NAME_NOT_SET ( "MMM_MIME_014"),
    
    // DELIVERY CHANNEL ERROR CODES
    UNSUPPORTED_DELIVERY_CHANNEL ( "MMM_MIME_015"),
    
    // ENCODING & DECODING ERROR CODES
    FAILED_TO_ENCODE_FILE ( "MMM_MIME_016"),
    FAILED_TO_DECODE_FILE ( "MMM_MIME_017"),
    
    // FILEACT PROFILE LOCATION ERROR CODES
    FILEACT_PROFILE_FILE_LOCATION_NOT_SET( "MMM_MIME_018"),
    FILEACT_PROFILE_ARCHIVE_LOCATION_NOT_SET ( "MMM_MIME_019");
        

    // the error code
    private String errorCode;
    
    /**
     * Usual enumeration constructor - here if can specify the error code
     */
    private MimeErrorCodesEnum (String errorCode){
        this.errorCode = errorCode;
    }
    
    public String getErrorCode(){
        return errorCode;
    }
    
    @Override
    public String toString(){
        return errorCode;
    }
}
