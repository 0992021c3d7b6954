/*
 * Extracts the FileAct reference from a dotted feedback file name: the third dot-separated part,
 * or null when the name has no such slot.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.command.directfileact;

public final class DirectFileActReference
{
    public static final String getReference(String fileName)
    {
        StatusFileType fileType = StatusFileType.getStatusFileType(fileName);
        if (fileType == StatusFileType.UNKNOWN)
        {
            return null;
        }
        String[] fileNameParts = fileName.split("\\.");
        switch (fileType)
        {
            case REAL_TIME:
            case REAL_TIME_TRANSFER_OK:
            case STORE_N_FORWARD_DL_OK:
            case STORE_N_FORWARD_DL_N_OK:
            case STORE_N_FORWARD:
                return fileNameParts[2];
            case REAL_TIME_TRANSFER_ERROR:
                // A three-part error name such as a.b.err has no reference slot, so only the
                // four-part form a.b.REF.err yields REF.
                if (fileNameParts.length == 4)
                {
                    return fileNameParts[2];
                }
                return null;
            default:
                return null;        
        }
    }
}
