/*
 * Reads one file from a Camel endpoint and merges it into the message being put. `putMessage` asks
 * `consumeFile` for the file's text and uses a fresh transformer to deserialise it into a message.
 * That message becomes `msg`'s transaction context. Then `attachFiles` adds the file named by the
 * `AttachmentFile` property. `uri`, `localConsumer`, `camelEndpoint` and `msgTransformerProps`
 * come from the parent class. When no file is read, `msg` is returned unchanged.
 */
package com.oblatro.meridian.runtime.receptacle.camel;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.shared.CommunicationException;
import com.oblatro.meridian.shared.FatalCommunicationException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;

import org.apache.camel.Exchange;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConsumerFileReceptacle extends CamelReceptacle {

	private static Logger LOGGER = LoggerFactory
			.getLogger(ConsumerFileReceptacle.class);

	@Override
	public Message putMessage(Message msg) throws MessageException,
			RepositoryCacheException, CommunicationException,
			FatalCommunicationException {

		LOGGER.debug("---- Bfi Camel Receptacle putMessage() using endpoint: {}", uri);

		// A new transformer is built from the inherited transformer properties on every call, so
		// calls do not share a transformer instance.
		MessageTransformer messageTransformerClone = new MessageTransformerImpl(
				this.msgTransformerProps);

		String messageBody = consumeFile();
		// `consumeFile` returns null both when no exchange arrived and when reading failed, and in
		// either case neither the context nor the attachments are touched.
		if (messageBody != null) {

			Message message = messageTransformerClone.deserialise(messageBody);

			// Use the consumed file content as the transaction context of msg.
			setTransactionContext(msg, message, 1L);

			// Attachments are added only after a file was actually consumed.
			attachFiles(msg);
		}

		return msg;
	}

	/**
	 * Builds a one-entry map keyed by the file's bare name, so /data/in/a.pdf is stored under
	 * "a.pdf", and passes it to the context. `msg` must be a `MessageImpl` for the cast.
	 */
	private void attachFiles(Message msg) {
		String attachment = getProperty("AttachmentFile");
		File attachmentFile = new File(attachment);

		if (attachmentFile.exists()) {
			Map<String, DataHandler> attachments = new HashMap<String, DataHandler>();
			String fileName = attachmentFile.getName();
			DataHandler dh = new DataHandler(new FileDataSource(attachmentFile));
			attachments.put(fileName, dh);
			((MessageImpl) msg).getTransactionContext().setAttachments(
					attachments);
		} else {
			// A missing attachment is only logged, so `putMessage` still returns normally.
			LOGGER.error("Requested attachment file does not exist at location {}", attachment);
		}
	}

	private String consumeFile() {
		try {
			// The consumer runs only around this single receive.
			localConsumer.start();
			Exchange exchange = localConsumer.receive(camelEndpoint);
			localConsumer.stop();

			if (exchange == null) {
				return null;
			}
			LOGGER.debug("Consumed file in {}", this.getClass()
					.getName());

			String msgText = exchange.getIn().getBody(String.class);
			return msgText;
		} catch (Exception e) {
			LOGGER.error("Error while consuming file", e);
		}
		return null;
	}

}
