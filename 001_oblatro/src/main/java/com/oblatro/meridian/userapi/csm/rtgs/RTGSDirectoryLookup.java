package com.oblatro.meridian.userapi.csm.rtgs;

/**
 * The Interface RTGSDirectoryLookup is used to lookup information from the RTGS directory for additional information
 * to be inserted in the generated RTGS formatted message.
 */
public interface RTGSDirectoryLookup {
    /**
     * Gets the directory entry.
     * 
     * @param target2DirectoryLookUpCriteria
     *            the criteria
     * @return the directory entry
     */
    RTGSDirectoryEntry getDirectoryEntry(RTGSDirectoryLookUpCriteria target2DirectoryLookUpCriteria);
}
