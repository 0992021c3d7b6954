/*
 * Builds a StatusPosting for a message, reporting failure through the checked
 * AccountPostingException.
 */
package com.oblatro.meridian.userapi.csm.accountposting;

import com.oblatro.meridian.userapi.Message;

public interface StatusPostingFactory {

    StatusPosting create(Message message) throws AccountPostingException;

}
