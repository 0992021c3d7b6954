package com.oblatro.meridian.userapi;

import com.oblatro.meridian.shared.UserDrivenFatalException;

/**
 * An exception thrown by a filter capable of validating the syntax of a Meridian
 * Message.
 */
public class FilterValidationException extends UserDrivenFatalException {

    /**
     * CVS keyword string kept as a public constant. It has no effect on behaviour.
     */
    public static final String _revision = "$Id: FilterValidationException.java,v 1.2 2009-08-25 22:04:24 userB Exp $";

    /**
     * The original {@link Message} (includes error codes assigned on field
     * validation failure.
     */
    private Message meridianMessageWithErrorCodes;

    // -----------------------------------------------------------------------

    /**
     * Creates a new FilterValidationException.
     * 
     * @param meridianMessageWithErrorCodes
     *          the invalid {@link Message}
     * @param reason
     *          reason for the failure
     */
    public FilterValidationException(
        final Message meridianMessageWithErrorCodes, final String reason) {

        // Extends a fatal exception, unlike the send-to-error filter exceptions in this package.
        super(reason);

        // Stored through the setter, so any later rule added to the setter also applies here.
        setMeridianMessageWithErrorCodes(meridianMessageWithErrorCodes);
    }

    // -----------------------------------------------------------------------

    /**
     * Returns the incoming message boosted with Meridian error codes. This
     * allows the node that catches this exception to continue running the flow
     * (if set up this way) without aborting with a potentially useless raw data
     * message.
     * 
     * @return the {@link Message} with error codes representing the input
     *         message.
     */
    public Message getMeridianMessageWithErrorCodes() {
        // May be null if the constructor or the setter was given null.
        return meridianMessageWithErrorCodes;
    }

    // -----------------------------------------------------------------------

    /**
     * Sets the message with error codes.
     * 
     * @param meridianMessageWithErrorCodes
     *          the message with error codes.
     */
    public void setMeridianMessageWithErrorCodes(
        final Message meridianMessageWithErrorCodes) {

        // Stores the reference as passed, so later changes to the message show through this
        // exception.
        this.meridianMessageWithErrorCodes = meridianMessageWithErrorCodes;
    }
}
