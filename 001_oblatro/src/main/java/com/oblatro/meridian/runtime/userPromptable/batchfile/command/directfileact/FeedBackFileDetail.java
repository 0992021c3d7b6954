/*
 * Parses a feedback file name once, at construction, into the original file's base name and
 * extension, the FileAct reference and a StatusFileType. It also maps that type to a
 * DirectFileActStatus. Instances come only from getFeedBackFileDetail, and a null or blank name is
 * rejected with a RuntimeException.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.command.directfileact;

import com.oblatro.meridian.runtime.userapi.batchfile.DirectFileActStatus;

public class FeedBackFileDetail
{
    private String fileName;
    
    private String extension;
    
    private String reference;
    
    private StatusFileType statusFileType;
    
    private String feedbackFileName;
    
    private static final String EMPTY_STRING = new String();
    
    /**
     * Private, so parsing always happens through the factory and every instance is fully parsed.
     */
    private FeedBackFileDetail(String feedbackFileName)
    {
        if (feedbackFileName == null || feedbackFileName.trim().length() <=0 )
        {
            throw new RuntimeException("FeedBackFileDetails constructor cannot be invoked with null or emtpy feedbackFileName");
        }
        this.feedbackFileName = feedbackFileName;
        parse();
    }
    
    public static FeedBackFileDetail getFeedBackFileDetail(String feedbackFileName)
    {
        return new FeedBackFileDetail(feedbackFileName);
    }

    public String getFileName()
    {
        return fileName;
    }

    public String getExtension()
    {
        return extension;
    }

    public String getReference()
    {
        return reference;
    }

    public StatusFileType.StatusFileExtension getStatusFileExtension()
    {
        if (getStatusFileType() != null)
        {
            return getStatusFileType().getFileStatusExtension();
        }
        return StatusFileType.StatusFileExtension.NONE;
    }

    public StatusFileType getStatusFileType()
    {
        return statusFileType;
    }
    
    public DirectFileActStatus getDirectFileActStatus()
    {
        // statusFileType is never null here, since getStatusFileType returns UNKNOWN rather than
        // null; REAL_TIME and UNKNOWN fall through to the UNKNOWN result below.
        switch(statusFileType)
        {
            case REAL_TIME_TRANSFER_ERROR:
                return DirectFileActStatus.NOTACKNOWLEDGED;
            case REAL_TIME_TRANSFER_OK:
                return DirectFileActStatus.ACKNOWLEDGED;
            case STORE_N_FORWARD_DL_N_OK:
                return DirectFileActStatus.NOTDELIVERED;
            case STORE_N_FORWARD_DL_OK:
                return DirectFileActStatus.DELIVERED;
            case STORE_N_FORWARD:
                return DirectFileActStatus.UNKNOWN;
        }
        return DirectFileActStatus.UNKNOWN;
    }
    
    protected void parse()
    {
        // The reference is null for unknown names and for three-part error names.
        reference = DirectFileActReference.getReference(feedbackFileName);
        statusFileType = StatusFileType.getStatusFileType(feedbackFileName);
        switch(statusFileType)
        {
            case REAL_TIME_TRANSFER_ERROR:
            case REAL_TIME_TRANSFER_OK:
            case STORE_N_FORWARD_DL_N_OK:
            case STORE_N_FORWARD_DL_OK:
            case STORE_N_FORWARD:
            case REAL_TIME:
                // For report.xml.REF.dlok, part 0 report becomes fileName and part 1 xml the
                // extension; any type that getStatusFileType returns here comes from a name with
                // at least three parts, so both indexes exist.
                String[] fileNameParts = feedbackFileName.split("\\.");
                fileName = fileNameParts[0];
                extension = fileNameParts[1];
                break;
            default:
                // Unknown names get empty strings rather than null for both parts.
                fileName = EMPTY_STRING;
                extension = EMPTY_STRING;
        
        }
    }
}
