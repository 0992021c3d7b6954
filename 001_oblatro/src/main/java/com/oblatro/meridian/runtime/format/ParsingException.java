package com.oblatro.meridian.runtime.format;

import com.oblatro.meridian.shared.NonTransactionalException;

/**
 * Exception thrown by <code>Parser</code> implementations when a parsing error cannot be recovered.
 */
public class ParsingException extends NonTransactionalException {
    /**
     * Revision String.
     */
    public static final String _revision = "$Id: ParsingException.java,v 1.7 2005-06-03 15:40:56 pmoe Exp $";

    /**
     * Set only by the five-argument constructor; null otherwise.
     */
    private String serialisedMessage;
    private String system;
    private String messageType;

    /**
     * ParsingException constructor
     *
     * @param message Details of the exception
     */
    public ParsingException(String message) {
        // Leaves serialised message, system and message type null.
        super(message);
    }

    /**
     * Constructor with nested exception.
     *
     * @param nested
     */
    public ParsingException(Throwable nested) {
        super(nested);
    }

    /**
     * Constructor with detail and nested exception.
     *
     * @param cause  Details of the exception
     * @param nested
     */
    public ParsingException(String cause, Throwable nested) {
        super(cause, nested);
    }

    /**
     * ParsingException constructor with additional info
     *
     * @param msg     Serialised Message
     * @param system  System Name
     * @param type    Message Type
     * @param details Details of the exception
     * @param e       Incoming exception
     */
    public ParsingException(String msg, String system, String type, String details, Exception e) {
        // The details become the exception text; the other arguments are kept for the getters.
        super(details, e);

        this.serialisedMessage = msg;
        this.system = system;
        this.messageType = type;
    }

    /**
     * This method allows access to the serialised message that
     * is the result of an attempt to create a message using the
     * parser.  This may not be available to all callers.
     *
     * @return String
     */
    public String getSerialisedMessage() {
        // Null unless the five-argument constructor was used.
        return serialisedMessage;
    }

    /**
     * Gets the system that is associated with the message
     * which this exception is occurred parsing.
     *
     * @return String
     */
    public String getSystem() {
        return system;
    }

    /**
     * Gets the message type that is associated with the message
     * which this exception is occurred parsing.
     *
     * @return String
     */
    public String getMessageType() {
        // Null unless the five-argument constructor was used.
        return messageType;
    }
}
