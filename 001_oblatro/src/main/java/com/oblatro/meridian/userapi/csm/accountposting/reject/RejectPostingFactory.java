/*
 * Picks the PostingService for a rejection from its original message; both factories in this
 * package implement it.
 */
package com.oblatro.meridian.userapi.csm.accountposting.reject;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingException;
import com.oblatro.meridian.userapi.csm.accountposting.PostingService;

public interface RejectPostingFactory {

    PostingService getPostingService(Message originalMessage) throws AccountPostingException;

}
