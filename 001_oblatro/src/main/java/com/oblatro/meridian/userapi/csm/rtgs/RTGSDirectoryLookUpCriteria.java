package com.oblatro.meridian.userapi.csm.rtgs;

/**
 * The Interface RTGSDirectoryLookUpCriteria.
 */
public interface RTGSDirectoryLookUpCriteria {
}
