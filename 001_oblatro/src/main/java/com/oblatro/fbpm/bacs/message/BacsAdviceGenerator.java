/*
 * Builds a BACS advice message from a pacs document as a template. createMessage gets a blank
 * advice from the repository cache, wraps it in a BACS document adapter and fills its sections in
 * a fixed order. Subclasses supply the message types, header values and any advice extras. The
 * pacs adapter, BACS adapter and message are held in instance fields that each createMessage call
 * overwrites, and the class is prototype scoped. Subclass getters read pacsAdapter, so they only
 * give meaningful values during createMessage.
 */
package com.oblatro.fbpm.bacs.message;

import com.oblatro.fbpm.bacs.BacsMessageType;
import com.oblatro.fbpm.bacs.userPromptable.batchfile.message.adapter.BacsDocumentAdapter;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.message.DocumentAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.apache.xmlbeans.XmlException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public abstract class BacsAdviceGenerator {

	@Autowired
	private DocumentAdapterFactory bacsDocumentAdapterFactoryImpl;

	protected BacsDocumentAdapter bacsAdapter;
	protected PacsDocumentAdapter pacsAdapter;

	/**
	 * Package-visible so that subclasses in this package can set the message type fields directly.
	 */
	Message adviceMessage;

	private static final String ADVICE_NODE = "BacsAdvice";
	private static final String XML_SCHEMA_NAME = "XMLSchemaName";

	static final int ADDACS_REPORT_TYPE = 7001;
	static final int AWACS_REPORT_TYPE = 7007;

	static final String ADDACS_ADVICE_TYPE = "ADDACS";
	static final String AWACS_ADVICE_TYPE = "AWACS";

	static final String ADDACS_RECORD_TYPE = "A";
	static final String AWACS_RECORD_TYPE = "W";

	static final String REASON_CODE_E = "E";
	static final String REASON_CODE_3 = "3";

	/**
	 * Written to every sequence number slot: both subject AOSNs, the envelope sequence number and
	 * the advice AOSN.
	 */
	private static final int SEQUENCE_NUMBER_PLACEHOLDER = 99999999;

	// Bacs advices need 6 leading spaces for name field
	private static final String SPACE_FILLER = "      ";

	private static final int ZERO = 0;

	public Message createMessage(final PacsDocumentAdapter pacsDocumentAdapter) {

		// Reset first, so that if fetching the message fails, null is returned instead of the
		// previous call's message. A failure after that point returns the partly filled message.
		adviceMessage = null;

		try {
			pacsAdapter = pacsDocumentAdapter;
			adviceMessage = getAdviceMessage(BacsMessageType.BACS_ADVICES);
			bacsAdapter = bacsDocumentAdapterFactoryImpl.getBacsDocumentAdapter((XmlMessage) adviceMessage);

			// The order is fixed: message types, header, addressee, advice, then error section.
			// Only repository, message and XML exceptions are caught and printed; runtime ones,
			// such as a NumberFormatException from getUserNumber, propagate to the caller.
			populateMessageTypes();
			populateMessagingHeader();
			populateAddresseeInformation();
			populateMessagingAdvice();
			populateMessagingError();

		} catch (RepositoryCacheException | MessageException | XmlException e) {
			e.printStackTrace();
		}
		return adviceMessage;
	}

	protected abstract void populateMessageTypes() throws MessageException;

	private void populateMessagingError() {
		bacsAdapter.getMessagingError();
	}

	protected void populateMessagingAdvice() {
		bacsAdapter.setMessagingAdviceUserNumber(getUserNumber());
		bacsAdapter.setMessagingAdviceRecordType(getRecordType());
		bacsAdapter.setMessagingAdviceReference(getReference());
		bacsAdapter.setMessagingAdviceEffectiveDate(getDate());
		bacsAdapter.setMessagingAdviceReasonCode(getReasonCode());
		bacsAdapter.setMessagingAdviceAosn(SEQUENCE_NUMBER_PLACEHOLDER);
	}

	private void populateAddresseeInformation() {
		bacsAdapter.setAddresseeInformationName(SPACE_FILLER);
	}

	private void populateMessagingHeader() {
		bacsAdapter.setMessagingHeaderDocumentNumber(ZERO);
		bacsAdapter.setMessagingHeaderAdviceType(getAdviceType());
		bacsAdapter.setMessagingHeaderSubjectFirstAosn(SEQUENCE_NUMBER_PLACEHOLDER);
		bacsAdapter.setMessagingHeaderSubjectLastAosn(SEQUENCE_NUMBER_PLACEHOLDER);
		bacsAdapter.setMessagingHeaderUserNumber(getUserNumber());
		bacsAdapter.setMessagingHeaderStreamIdentifier((long) ZERO);
		bacsAdapter.setMessagingHeaderEnvelopeSequenceNumber(SEQUENCE_NUMBER_PLACEHOLDER);
		bacsAdapter.setMessagingHeaderReportGenerationDate(getDate());
		bacsAdapter.setMessagingHeaderUserName(getUserName());
		bacsAdapter.setMessagingHeaderReportType(getReportType());
	}

	/**
	 * The advice shell is created for node BacsAdvice. Its XMLSchemaName metadata names the schema
	 * used to build an empty XML body from the message's system namespace, and that body is then
	 * attached under the same name.
	 */
	private Message getAdviceMessage(final BacsMessageType bacsMessageType) throws RepositoryCacheException, MessageException, XmlException {
		RepositoryCache repositoryCache = RepositoryCache.getInstance();
		Message bacsMessage = repositoryCache.getNewMessage(ADVICE_NODE, bacsMessageType.getMessageName());
		final String schemaName = bacsMessage.getMetaData(XML_SCHEMA_NAME);
		final XmlMessage bacsXmlMessage = repositoryCache.getNewXmlMessageBySystem(bacsMessage.getSystemNameWithNamespace(),
				schemaName);
		bacsMessage.setXmlMessage(schemaName, bacsXmlMessage);
		return bacsMessage;
	}

	/**
	 * get date and clear its zone offset, milliseconds, hour and minute
	 *
	 * @return the current date with the zone offset, milliseconds, hour and minute cleared
	 */
	public Calendar getDate() {
		// Starts from the current time in the default zone. Each call builds a fresh calendar, so
		// the effective date and the report generation date are taken separately.
		Calendar cal = new GregorianCalendar();
		// Set the date aspect only
		cal.clear(Calendar.ZONE_OFFSET);
		cal.clear(Calendar.MILLISECOND);
		cal.clear(Calendar.HOUR);
		cal.clear(Calendar.MINUTE);

		return cal;
	}

	/**
	 * Abstract get methods needed by the abstracted builder to populate the advice message
	 */

	protected abstract int getReportType();

	protected abstract String getUserName();

	protected abstract String getAdviceType();

	protected abstract String getReasonCode();

	protected abstract String getReference();

	protected abstract String getRecordType();

	protected abstract int getUserNumber();

}
