/*
 * Serialises the message held by a GetMessage parent into text in a chosen format, after running
 * that parent in the same chain. setFormat must come before run, because each run copies the
 * format name into the transformer properties; the result is read through getMessageText and
 * getActualFormat.
 */
package com.oblatro.meridian.runtime.remote.tasks;

import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.util.MethodTimer;

/**
 * Abstract the details of formatting a message to so that it can be embedded in a runnable context
 * alongside others features together with transactionality of course.
 */
public class FormatMessage implements ChainedTask {
	/** Class revision. */
	public static final String _revision = "$Id: FormatMessage.java,v 1.8 2005-06-03 15:40:55 devuser2 Exp $";

	/** The previous task in the trip. */
	private GetMessage parent;
	/**
	 * Lives as long as the task and is reused on each run, with only its format name overwritten.
	 */
	private MessageTransformerProperties props = new MessageTransformerProperties();

	private String formatName;
	private boolean alwaysUseSelectedFormat;

	private String actualFormatName;
	private String messageText;

	public void setFormat(final String format, final boolean alwaysUse) {
		formatName = format;
		alwaysUseSelectedFormat = alwaysUse;
	}

	public void setParent(final ChainedTask par) {
		try {
			// A null parent passes the cast, so clearing the parent is allowed; any task that is
			// not a GetMessage is rejected here.
			parent = (GetMessage) par;
		} catch (ClassCastException e) {
			final IllegalArgumentException iae =
					new IllegalArgumentException("The parent of a FormatMessage must be a GetMessage: " + e.toString());
			throw iae;
		}
	}

	public ChainedTask getParent() {
		return parent;
	}

	public String getActualFormat() {
		return actualFormatName;
	}

	public String getMessageText() {
		return messageText;
	}

	public void run() throws TransactionalException {
		final MethodTimer timer = MethodTimer.getMethodTimer();
		// With no parent there is no message source, so run returns and leaves messageText and
		// actualFormatName as they were.
		if (parent == null) {
			return;
		}
		MethodTimer.startTiming(timer, "FormatMessage.run() - running parent");
		parent.run();
		MethodTimer.endTiming(timer, "FormatMessage.run() - running parent");
		final Message message = parent.getMessage();
		// Checked only after the parent has run, because the parent fills its message during its
		// own run.
		if (message == null) {
			return; // The parent got no message, so do nothing.
		}
		actualFormatName = formatName;
		props.setMessageFormatName(formatName);
		// Each run builds a new transformer from the shared properties, so a format changed
		// through setFormat between runs takes effect.
		final MessageTransformer msgTransformer = new MessageTransformerImpl(props);
		MethodTimer.startTiming(timer, "ThreadMessageTransformer.serialise()");
		messageText = msgTransformer.serialise(message);
		MethodTimer.endTiming(timer, "ThreadMessageTransformer.serialise()");
	}
}
