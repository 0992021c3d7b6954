package com.oblatro.meridian.mpm.framework.service.impl;

import com.oblatro.meridian.mpm.framework.constant.impl.Format;
import com.oblatro.meridian.mpm.framework.service.MessageAuditService;
import com.oblatro.meridian.mpm.framework.service.MessageFactoryService;
import com.oblatro.meridian.runtime.receptacle.mmda.MmdaReaderWriter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.Fields;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 * Generate an Audit against an MMDA Message Header.
 * 
 */
public class MessageAuditServiceImpl implements MessageAuditService {

	private DataSource ds;
	private MmdaReaderWriter readerWriter;
	private MessageFactoryService messageFactory;
	private static final Logger LOGGER = Logger.getLogger(MessageAuditServiceImpl.class);

	/**
	 * Sets the datasource.
	 * 
	 * @param ds
	 *            A reference to a <code>javax.sql.DataSource</code>.
	 */
	public void setDataSource(DataSource ds) {
		this.ds = ds;
	}

	/**
	 * Sets the message factory.
	 * 
	 * @param messageFactory
	 *            A reference to a <code>com.oblatro.meridian.mpm.framework.service.MessageFactoryService</code>.
	 */
	public void setMessageFactoryService(MessageFactoryService messageFactory) {
		this.messageFactory = messageFactory;
	}

	/**
	 * Sets the MMDA reader/writer.
	 * 
	 * @param readerWriter
	 *            A reference to a <code>com.oblatro.meridian.runtime.receptacle.mmda.MmdaReaderWriter</code>.
	 */
	public void setReaderWriter(MmdaReaderWriter readerWriter) {
		this.readerWriter = readerWriter;
	}

	/**
	 * Generates an Audit record in the database (on behalf of upstream systems).
	 * 
	 * @param msgToAudit
	 *            The <code>com.oblatro.meridian.userapi.Message</code> we want to audit against.
	 * @param auditText
	 *            The text of the audit 'event' to generate.
	 */
	@Override
	public void generateAudit(Message msgToAudit, String auditText) {
		try {
			// Two separate connections are taken from the data source, one to open for audit
			// writing and one for the write itself, so the reader/writer has to accept the write
			// on a connection other than the one it was opened on.
			readerWriter.openForAuditWriting(ds.getConnection());
			// The message image is serialised twice and passed for both image arguments. The
			// message and customer IDs are read as Double and truncated to long, and a missing
			// field makes the cast or unboxing throw.
			readerWriter.writeAudit(ds.getConnection(), ((Double) msgToAudit.getDouble(Fields.MESSAGEID.getName()))
					.longValue(), getMessageImage(msgToAudit), getMessageImage(msgToAudit),
					((Double) msgToAudit.getDouble(Fields.CUSTOMERID.getName())).longValue(), msgToAudit
							.getString(Fields.MERIDIANMESSAGETYPE.getName()), auditText, true,
					msgToAudit.getString(Fields.QUEUE.getName()));
		} catch (Exception e1) {
			// Every failure, including a null serialised image, is logged and swallowed, so
			// callers never learn that the audit was not written.
			LOGGER.error("Unable to insert audit <" + auditText + "> : ", e1);
		}
	}

	/**
	 * Generate a string representation of the message.
	 * 
	 * @param msgToAudit
	 * @return String XML
	 */
	private String getMessageImage(Message msgToAudit) {
		// This returns null when serialisation fails, and that null is passed on into the audit
		// write.
		return this.messageFactory.serialiseMessage(msgToAudit, Format.XML);
	}
}
