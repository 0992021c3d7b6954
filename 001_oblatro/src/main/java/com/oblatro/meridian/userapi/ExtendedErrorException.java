package com.oblatro.meridian.userapi;

import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.shared.UserDrivenSendToErrorException;

/**
 * This is a UserDrivenSendToErrorException with additional data.
 */
public class ExtendedErrorException extends UserDrivenSendToErrorException {
	/**
	 * CVS keyword string kept as a public constant. It has no effect on behaviour.
	 */
	public static final String _revision = "$Id: ExtendedErrorException.java,v 1.2.8.1 2011-03-16 11:20:02 userB Exp $";

	/**
	 * extended message to write to the error queue (includes additional data). If this is null, the original Meridian
	 * message (sent in on user {@link #addMessage(Message)} call, if any) is written instead.
	 */
	protected MessageImpl protmsgImpl = null;
	/**
	 * These three fields stay null unless a constructor that takes them is used.
	 */
	protected String meridianProcess = null;
	protected String previousNode = null;
	/**
	 * A separate copy of the reason, so getReason returns what was passed in here.
	 */
	protected String reason = null;

	/**
	 * Constructor. Create an extended exception
	 * 
	 * @param reason
	 *          reason for the exception
	 */
	public ExtendedErrorException(final String reason) {
		super(reason);
		// Keeps the reason so getReason can return it without going through the superclass.
		this.reason = reason;

	}

	/**
	 * Constructor. Create an extended exception
	 * @param reason
	 *            Reason for the exception.
	 * @param nested
	 *            nested throwable (can be null).
	 * @param previousNode
	 *          previous node which is a string
	 * @param meridianProcess
	 *          which is a string
	 */

	public ExtendedErrorException(final String reason, final Throwable nested, final String previousNode, final String meridianProcess) {
		// previousNode and meridianProcess are only recorded; they reach a message when
		// makeMessage is called.
		super(reason, nested);
		this.meridianProcess = meridianProcess;
		this.previousNode = previousNode;
		this.reason = reason;
	}

	public ExtendedErrorException(final Throwable nested, final String previousNode, final String meridianProcess) {
		super(nested);
		this.meridianProcess = meridianProcess;
		this.previousNode = previousNode;
		// The reason is taken from the nested throwable. A null nested makes this line throw a
		// NullPointerException, and a cause with no message leaves the reason null.
		this.reason = nested.getMessage();
	}
	/**
	 * Sets previousNode and meridianProcess on the given Meridian Message, which is then written to
	 * the error queue
	 * @param msg
	 *          Meridian Message.
	 * @return the Meridian message with previousNode and meridianProcess set
	 */
	public MessageImpl makeMessage(final Message msg) {

		// This new instance is discarded at once when the next line overwrites it.
		MessageImpl msgImpl = new MessageImpl();

		// The cast throws ClassCastException if msg is not a MessageImpl. The caller's object is
		// changed in place, not copied.
		msgImpl = (MessageImpl) msg;

		// Record the process and previous node on the message
		// These will be written to the error queue and used for further investigation
		msgImpl.setMeridianProcess(meridianProcess);
		// Both values may be null if the single-argument constructor was used.
		msgImpl.setPreviousNode(previousNode);

		// Kept so getExtendedMessage returns the message that was actually marked.
		protmsgImpl = msgImpl;

		return msgImpl;
	}

	/**
	 * {@inheritDoc}
	 * @param msg
	 */
	@Override
	public void addMessage(Message msg) {
		// Replaces the inherited behaviour: the message sent to error carries the process and
		// previous node.
		messageToSendToError = makeMessage(msg);
	}

	/**
	 * @return protmsgImpl
	 */
	public MessageImpl getExtendedMessage() {
		// Stays null until addMessage or makeMessage has been called.
		return protmsgImpl;
	}

	/**
	 * @return reason
	 */
	public String getReason() {
		// Returns the value captured at construction, which may differ from getMessage() in the
		// superclass.
		return reason;
	}
}
