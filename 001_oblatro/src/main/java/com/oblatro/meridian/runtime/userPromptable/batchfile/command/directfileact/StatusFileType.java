/*
 * Classifies a feedback file by how many dot-separated parts its name has and by its last part.
 * Each classification is paired with a description and the suffix it stands for.
 * StatusFileExtension matches suffixes case-insensitively. getStatusFileType uses it for four-part
 * names, while three-part names are checked for err directly.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.command.directfileact;

public enum StatusFileType
{
    REAL_TIME("Real Time", StatusFileExtension.NONE),
    REAL_TIME_TRANSFER_OK("Real Time OK", StatusFileExtension.OK),
    REAL_TIME_TRANSFER_ERROR("Real Time Error", StatusFileExtension.ERR),
    STORE_N_FORWARD_DL_OK("Store and Forward OK", StatusFileExtension.DLOK),
    STORE_N_FORWARD_DL_N_OK("Store and Forward Not OK", StatusFileExtension.DLNOK),
    STORE_N_FORWARD("Store and Forward", StatusFileExtension.NONE),
    UNKNOWN("Unknown", StatusFileExtension.NONE);
    
    /**
     * Suffix values are lower-case, and toString returns them so that the case-insensitive
     * comparisons below match the raw suffix text.
     */
    enum StatusFileExtension
    {
        ERR("err"),
        OK("ok"),
        DLOK("dlok"),
        DLNOK("dlnok"),
        NONE("None");
        private String value;
        private StatusFileExtension(String value)
        {
            this.value = value;
        }
        public String toString()
        {
            return this.value;
        }
        public String getValue()
        {
            return this.value;
        }
        /**
         * Blank, null or unrecognised suffixes all give NONE, so callers never receive null.
         */
        public static StatusFileExtension getStatusFileExtension(String value)
        {
            if (value != null && value.trim().length() > 0)
            {
                if (value.equalsIgnoreCase(ERR.toString()))
                {
                    return ERR;
                }
                else if (value.equalsIgnoreCase(OK.toString()))
                {
                    return OK;
                }
                else if (value.equalsIgnoreCase(DLOK.toString()))
                {
                    return DLOK;
                }
                else if (value.equalsIgnoreCase(DLNOK.toString()))
                {
                    return DLNOK;
                }
                return NONE;
            }
            return NONE;
        }
    };
    
    /**
     * Returned by toString as the readable label.
     */
    private String description;
    
    private StatusFileExtension fileStatusExtension;

    private StatusFileType(String description, StatusFileExtension fileStatusExtension)
    {
        this.description = description;
        this.fileStatusExtension = fileStatusExtension;
    }
    
    public static StatusFileType getStatusFileType(String fileName)
    {
        if (fileName == null || fileName.trim().length() <= 0)
        {
            return UNKNOWN;
        }
        // Splitting on literal dots drops trailing empty parts, so a name ending in a dot counts
        // fewer parts.
        String[] fileNameParts = fileName.split("\\.");
        
        if (fileNameParts.length < 3)
        {
            return UNKNOWN;
        }
        
        switch (fileNameParts.length)
        {
            // Three parts: name.ext.err is a real-time transfer error; any other third part, as in
            // name.ext.REF, is read as store-and-forward.
            case 3:
                String thirdPart = fileNameParts[2];
                if (thirdPart.equalsIgnoreCase(StatusFileType.StatusFileExtension.ERR.toString()))
                {
                    return REAL_TIME_TRANSFER_ERROR;
                }
                return STORE_N_FORWARD;
            case 4:
                String fourthPart = fileNameParts[3];
                // Four parts: the last part picks the type, so name.ext.REF.OK gives
                // REAL_TIME_TRANSFER_OK because matching ignores case; an unrecognised suffix
                // gives UNKNOWN.
                switch(StatusFileExtension.getStatusFileExtension(fourthPart))
                {
                    case OK:
                        return REAL_TIME_TRANSFER_OK;
                    case ERR:
                        return REAL_TIME_TRANSFER_ERROR;
                    case DLOK:
                        return STORE_N_FORWARD_DL_OK;
                    case DLNOK:
                        return STORE_N_FORWARD_DL_N_OK;
                    default:
                        return UNKNOWN;
                }
            
        }
        // Names with five or more parts end up here as UNKNOWN.
        return UNKNOWN;
    }
    
    public String toString()
    {
        return this.description;
    }

    public StatusFileExtension getFileStatusExtension()
    {
        return fileStatusExtension;
    }

    /**
     * Enum constants are single shared instances, so this changes the extension seen by every user
     * of that constant.
     */
    public void setFileStatusExtension(StatusFileExtension fileStatusExtension)
    {
        this.fileStatusExtension = fileStatusExtension;
    }
}
