package com.oblatro.meridian.userapi.csm.rtgs;

/**
 * The Interface RTGSDirectoryEntry is a super-type, to be implemented by the client application.
 */
public interface RTGSDirectoryEntry {
}
