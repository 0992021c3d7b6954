package com.oblatro.meridian.userapi.csm.accountposting;

import com.oblatro.meridian.userapi.Message;

/**
 * Implementations are picked per network and message type through the AccountPostingSetting
 * annotation.
 */
public interface AccountPostingHandler {

    /**
     * Action names returned to routing when a posting succeeds or fails; they match the same
     * constants in Posting.
     */
    public static final String POSTING_SUCCESS_ACTION = "PostingSuccess";
    public static final String POSTING_FAILED_ACTION = "PostingFailed";

    /**
     * Back office posting status codes; the legacy enum in Posting maps VALID and INVALID to these
     * same letters.
     */
    public enum BACK_OFFICE_POSTING_STATUS {
        V, I
    }

    /**
     * Called when posting an incoming message.
     *
     * @param message
     *            Message
     * @param accountPostingContext
     *            AccountPostingContext
     * @return AccountPostingResult
     */
    AccountPostingResult postIncoming(final Message message, AccountPostingContext accountPostingContext);

    /**
     * Called when posting an outgoing message.
     *
     * @param message
     *            Message
     * @param accountPostingContext
     *            AccountPostingContext
     * @return AccountPostingResult
     */
    AccountPostingResult postOutgoing(final Message message, AccountPostingContext accountPostingContext);

    /**
     * Called after an incoming or outgoing message has been posted.
     *
     * @param message Message
     * @param accountPostingContext
     *            AccountPostingContext
     * @return AccountPostingResult
     */
    AccountPostingResult afterPost(final Message message, AccountPostingContext accountPostingContext);

}
