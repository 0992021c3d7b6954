package com.oblatro.meridian.runtime.message;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageFormatException;

/**
 * An exception that denotes the received message couldn't be parsed.
 *
 */
public class UnparsableMessageException extends MessageFormatException {
	/**
	 * Version-control keyword string with no runtime effect.
	 */
	public static final String _revision = "$Id: UnparsableMessageException.java,v 1.6 2005-06-03 15:40:50 builder Exp $";
	/**
	 * Set only through setUnparsedMessage; null until a caller attaches the message that failed to
	 * parse.
	 */
	private Message message;

    /**
     * @param string
     */
    public UnparsableMessageException(String string) {
        // The constructors do not take a Message, so a caller wanting getUnparsedMessage to return
        // one must call the setter after construction.
        super(string);
    }
    /**
     * @return the unparsed message
     */
    public Message getUnparsedMessage() {
        return message;
    }

    /**
     * @param message
     */
    public void setUnparsedMessage(Message message) {
        this.message = message;
    }

    /**
     * @param message
     * @param theMessageBuffer
     */
    public UnparsableMessageException(String message, String theMessageBuffer) {
        // The overloads taking theMessageBuffer pass the raw buffer text to MessageFormatException
        // alongside the description or cause.
        super(message, theMessageBuffer);
    }

    /**
     * @param cause
     * @param theMessageBuffer
     */
    public UnparsableMessageException(Throwable cause, String theMessageBuffer) {
        super(cause, theMessageBuffer);
    }

    /**
     * @param message
     * @param cause
     * @param theMessageBuffer
     */
    public UnparsableMessageException(String message, Throwable cause, String theMessageBuffer) {
        super(message, cause, theMessageBuffer);
    }

}
