/*
 * Builds and reads the fixed-format envelope that precedes a SWIFTNet message. add loads a
 * RequestEnvelope or ResponseEnvelope definition from the repository cache, fills it from this
 * object's fields, serialises it with the StandardFixed format and prefixes it to the message
 * text. read copies the context id, format and application status from a received envelope into
 * the same fields. Because of this, values read into an instance are written into the next
 * envelope that instance creates.
 */
package com.oblatro.meridian.runtime.userPromptable.fileAct;

import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;

import org.apache.log4j.Logger;

public class SagEnvelope {

	public final static String _revision = "$Id: SagEnvelope.java,v 1.2 2012-05-31 16:55:31 devuser Exp $";

	private Logger logger = Logger.getLogger(SagEnvelope.class.getName());

	/**
	 * Only version has a non-empty default. applicationId and msgFormat are public so callers can
	 * set them before calling add.
	 */
	private String version = "01";
	private String isStatus = "";
	public String applicationId = "";
	private String contextId = "";
	public String msgFormat = "";
	private String sendersName = "";
	private String sendersAuthentication = "";
	private String receiversName = "";
	private String localAuthentication = "";
	private String applicationStatus = "";
	private String mqCorrelationId = "";

	/**
	 * The result is the envelope text followed directly by the message text, with no separator.
	 * The envelope's LetterLength field gives the message length so that a reader can split the
	 * two.
	 */
	public String add(String msgText, String messageName, boolean isResponse) throws PromptableFatalException {
		String envelopeText = create(msgText, messageName, isResponse);
		logger.debug("Envelope is ...\n" + envelopeText);
		return envelopeText + msgText;
	}

	/**
	 * Converts the envelope for the supplied message to string format.
	 */

	private String create(String msgText, String msgName, boolean isResponse) throws PromptableFatalException {

		try {

			String envelopeName = "RequestEnvelope";

			// isStatus is refreshed only for responses, and the field keeps that value for later
			// calls on this instance.
			if (isResponse) {
				envelopeName = "ResponseEnvelope";
				isStatus = isStatus(msgName);
			}

			RepositoryCache repCache = RepositoryCache.getInstance();
			Message msg = repCache.getNewMessageSlashDelim("SWIFTNet", envelopeName);

			msg.setField("Version", version);

			if (isResponse) {
				msg.setField("IsStatus", isStatus);
			}

			msg.setField("ApplicationId", applicationId);
			msg.setField("ContextId", contextId);
			msg.setField("MsgFormat", msgFormat);
			msg.setField("SendersName", sendersName);
			msg.setField("SendersAuthentication", sendersAuthentication);
			msg.setField("ReceiversName", receiversName);
			msg.setField("LocalAuthentication", localAuthentication);
			msg.setField("ApplicationStatus", applicationStatus);
			msg.setField("MQCorrelationId", mqCorrelationId);
			// LetterLength is the character count of msgText; for example, "ABC" gives "3".
			msg.setField("LetterLength", Integer.toString(msgText.length()));

			MessageTransformerProperties outputTransProps = new MessageTransformerProperties();
			outputTransProps.setMessageFormatName("StandardFixed");
			MessageTransformer outputTransformer = new MessageTransformerImpl(outputTransProps);
			String envelopeAsText = outputTransformer.serialise(msg);

			return envelopeAsText;

		} catch (Exception e) {
			throw new PromptableFatalException("Failed to create envelope for message " + msgName, e);
		}
	}

	public void read(Message msg, boolean storeContext) throws PromptableFatalException {

		try {
			// When storeContext is false the existing contextId is kept. msgFormat and
			// applicationStatus are overwritten on every call.
			if (storeContext) {
				this.contextId = msg.getString("ContextId");
			}
			this.msgFormat = msg.getString("MsgFormat");
			this.applicationStatus = msg.getString("ApplicationStatus");
			logger.debug("ContextId received " + contextId);
			logger.debug("Application status  " + applicationStatus);
		} catch (Exception e) {
			throw new PromptableFatalException("Failed to read envelope", e);
		}
	}

	/**
	 * Returns the IsStatus value for the envelope of the given message;
	 * currently always "F".
	 */
	public static String isStatus(String msgName) {
		return "F";
	}

	public String getApplicationStatus() {
		return this.applicationStatus;
	}
}
