package com.oblatro.meridian.userapi.csm.accountposting;

/**
 * Marker interface for posting of status messages.
 */

public interface StatusPosting extends Posting {

}
