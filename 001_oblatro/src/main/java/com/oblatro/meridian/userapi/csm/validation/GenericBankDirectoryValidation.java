/*
 * Checks that a message's destination bank is listed, reachable and already active in the bank
 * directory, returning an alert type, or null when nothing is wrong. Both validate methods build a
 * BankDirectorySearchCriteria and pass it to validateBankDirectory, which queries the injected
 * search service and checks each hit's activation field through isActive. The message path also
 * turns the value date into an active-on date and, for debits, builds a scheme from the adapter's
 * local instrument. Because the class is prototype-scoped, each injection point gets its own
 * instance.
 */
package com.oblatro.meridian.userapi.csm.validation;

import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.csm.network.NetworkConfiguration;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.BankDirectorySearchCriteria;
import com.oblatro.meridian.userapi.csm.BankDirectorySearchService;
import com.oblatro.meridian.userapi.domainobjects.swiftref.BankDirectoryPlus;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.DependsOn;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * This class is responsible to execute the Generic BIC validation.
 */
@Component
@Scope("prototype")
@NetworkConfiguration(network = "DEFAULT")
@DependsOn({"bankDirectorySearchServiceImpl", "bankDirectorySearchCriteria", "pacsMessageAdapterFactoryImpl"})
public class GenericBankDirectoryValidation implements BankDirectoryValidation {
	/** LOGGER to log messages */
	private static final Logger LOGGER = LoggerFactory.getLogger(GenericBankDirectoryValidation.class);

	// Runs the directory query in validateBankDirectory, where an empty or null result becomes a
	// failure alert.
	@Autowired
	private BankDirectorySearchService bankDirectorySearchServiceImpl;
	// Used only by getScheme, so only debit messages reach it.
	@Autowired
	private MessageAdapterFactory pacsMessageAdapterFactoryImpl;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public AlertType validate(final Message message) throws CommonTransactionalException {
		// Any MessageException raised while reading fields is logged and rethrown wrapped in
		// CommonTransactionalException, so callers only see that one exception type.
		try {
			String csmName = message.getString(Fields.NETWORK.getName());
			long messageId = message.getMessageId();
			// A blank or missing network is an error, while a missing message type further down
			// just skips validation with a null result.
			if (csmName != null && csmName.trim().length() > 0) {
				String meridianMessageType = message.getString(Fields.MERIDIANMESSAGETYPE.getName());
				if (meridianMessageType != null) {
					// Only the MPM payment and MPM debit types are checked; every other type
					// returns null, meaning no alert.
					if (meridianMessageType.equalsIgnoreCase(PacsUtil.MeridianPacsType.ISO20022_MPMPAYMENT.getType())
														|| meridianMessageType.equalsIgnoreCase(PacsUtil.MeridianPacsType.ISO20022_MPMDEBIT.getType())) {
						String destinationAddress = message.getString(Fields.DESTINATIONADDRESS.getName());
						// The destination address becomes the bank identifier searched for, so it
						// must be non-blank.
						if (destinationAddress == null || destinationAddress.trim().length() <= 0) {
							throw new CommonTransactionalException("No Destination Address provided for the message " + messageId + " to perform bank directory validation");
						}
						
						/* Setup Search Criteria  */
						BankDirectorySearchCriteria bankDirectorySearchCriteria = new BankDirectorySearchCriteria();
						// The network name is normalised through CSMNetwork here, unlike the
						// two-argument validate, which passes csmName exactly as given.
						bankDirectorySearchCriteria.setNetworkName(CSMNetwork.stringValueOfIgnoreCase(csmName));
						bankDirectorySearchCriteria.setBankIdentifier(destinationAddress);
						bankDirectorySearchCriteria.setWildCardSearch(false);
						// A yyyyMMdd value date is reformatted as yyyy-MM-dd; a blank or
						// unparseable one becomes today's date.
						bankDirectorySearchCriteria.setActiveOnDate(getActiveOnDate(message.getString(Fields.VALUEDATE.getName())));
						// Debits search entries that support collections and add a scheme, while
						// payments search entries that support credit transfers and set no scheme.
						if(meridianMessageType.equalsIgnoreCase(PacsUtil.MeridianPacsType.ISO20022_MPMDEBIT.getType())) {
							bankDirectorySearchCriteria.setCreditTransfer(false);
							bankDirectorySearchCriteria.setCollection(true);
							String scheme = getScheme(message);
							bankDirectorySearchCriteria.setScheme(scheme);
						}
						else if (meridianMessageType.equalsIgnoreCase(PacsUtil.MeridianPacsType.ISO20022_MPMPAYMENT.getType())) {
							bankDirectorySearchCriteria.setCollection(false);
							bankDirectorySearchCriteria.setCreditTransfer(true);
						}
						// Only reachable entries are wanted on this path; the two-argument
						// validate leaves reachability unset.
						bankDirectorySearchCriteria.setReachableOnly(true);
						return validateBankDirectory(bankDirectorySearchCriteria);
						
					} else {
						/* Other meridian message types are not validated here */
						return null;
					}
					
				} else {
					
					/* No Meridian Message Type on the message - skipping this validation.*/
					return null;
					 
				}
			} else {
				throw new CommonTransactionalException("No CSM idenfieid for the message " + messageId);
			}
		} catch (MessageException e) {
			String errMsg = "Exception occured while trying to retrieve values from Message Object for Bank Directory Validation ";
			LOGGER.error(errMsg);
			throw new CommonTransactionalException(errMsg, e);
		}
	}
	
	/**
	 * API gets and returns Scheme
	 * @param message
	 * @return String representing scheme
	 * @throws MessageException
	 */
	private String getScheme(Message message) throws MessageException {
		String scheme = null;
        // The cast requires the message to be an XmlMessage; any other Message implementation
        // throws ClassCastException.
        PacsMessageAdapter pacsMessageAdapter = pacsMessageAdapterFactoryImpl
                .getPacsMessageAdapter((XmlMessage) message);
        String localInstrument = pacsMessageAdapter.getLocalInstrument();
        // A blank local instrument leaves the scheme null; otherwise it gets the SDD prefix, so a
        // local instrument of B2B yields "SDD B2B".
        if(localInstrument!=null && localInstrument.trim().length()>0) {
        	scheme = "SDD" + " " + localInstrument;
        }
        LOGGER.debug("Returning scheme " + scheme);
        return scheme;
	}
	
	/**
	 * This API returns the active On Date
	 * @param valueDate
	 * @return String as Active On Date
	 */
	private String getActiveOnDate(final String valueDate) {
		final SimpleDateFormat valueDateFormat = new SimpleDateFormat("yyyyMMdd");
		final SimpleDateFormat activeDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		final Calendar cal = new GregorianCalendar();
		Date activeOnDate;

		// Blank and unparseable value dates both fall back to the current date, so this method
		// never throws on bad input.
		if (valueDate == null || valueDate.trim().length() == 0) {
			LOGGER.warn("ValueDate not supplied - using current date instead.");
			cal.setTime(new Date());
		} else {
			try {
				activeOnDate = valueDateFormat.parse(valueDate);
			} catch (final ParseException e) {
				LOGGER.error("Failed to parse supplied ValueDate - using current date instead.");
				activeOnDate = new Date();
			}
			cal.setTime(activeOnDate);
		}

		// The Calendar only carries the chosen Date through to formatting, so a yyyyMMdd input
		// comes back as the same day in yyyy-MM-dd form.
		return activeDateFormat.format(cal.getTime());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public AlertType validate(final String csmName, final String bankIdentifier) throws CommonTransactionalException {
		// Both arguments must be non-blank. Only the network, the identifier and exact matching
		// are set, so date, direction, scheme and reachability stay as the new criteria object has
		// them.
		if (csmName != null && csmName.trim().length() > 0) {
			if (bankIdentifier != null && bankIdentifier.trim().length() > 0) {
				/* Setup Search Criteria  */
				BankDirectorySearchCriteria bankDirectorySearchCriteria = new BankDirectorySearchCriteria();
				bankDirectorySearchCriteria.setNetworkName(csmName);
				bankDirectorySearchCriteria.setBankIdentifier(bankIdentifier);
				bankDirectorySearchCriteria.setWildCardSearch(false);
				return validateBankDirectory(bankDirectorySearchCriteria);
			} else {
				throw new CommonTransactionalException("The bank identifier for Bank Directory validation cannot be null or empty ");
			}
		} else {
			throw new CommonTransactionalException("The CSM Named identifier for Bank Directory validation cannot be null or empty ");
		}
	}

	/**
	 * This method is to decide if the record in BankDirectory & BicPass is active
	 * @param activeDate the activeDate field
	 * @return true if currentDate is not before 'activeDate else false.
	 */
	private boolean isActive(final String activeDate) {
		boolean isActive = false;
		// A blank activation field counts as already active.
		if (Text.isBlank(activeDate)) {
			return true;
		}

		final DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		final Calendar cal = Calendar.getInstance();
		final String currentDate = dateFormat.format(cal.getTime());

		// Both values are yyyyMMdd digit strings, so integer order matches date order, and the
		// entry is active when its date is today or earlier. A non-numeric field makes parseInt
		// throw NumberFormatException.
		if (activeDate != null && activeDate.length() > 0 && Integer.parseInt(activeDate) <= Integer.parseInt(currentDate)) {
			isActive = true;
		}

        LOGGER.debug("GenericBankDirectoryValidation: currentDate: " + currentDate + ", fieldA: " + activeDate + ", isActive: " + isActive);
		return isActive;
	}

	/**
	 * API to validate bank directory based on the search criteria provided as input
	 * @param criteria 
	 * @return AlertType
	 */
	private AlertType validateBankDirectory(final BankDirectorySearchCriteria criteria) {
		AlertType alertType = null;
		LOGGER.debug("About to search BankDirectoryPlus table with criteria "
				+ criteria.toString());
		List<BankDirectoryPlus> bankDirectoryPlusList = bankDirectorySearchServiceImpl.find(criteria);
		LOGGER.debug("Searched BankDirectoryPlus table; got "
				+ (bankDirectoryPlusList == null ? "null list" : Codec.structuredListToString("Bank Directory List", bankDirectoryPlusList)));
		// A null result is iterated as an empty list, so the loop is skipped.
		for (final BankDirectoryPlus currentBankDirectoryPlus : bankDirectoryPlusList == null ? Collections
				.<BankDirectoryPlus> emptyList() : bankDirectoryPlusList) {
			final boolean isActive = isActive(currentBankDirectoryPlus.getFielda());
			// The first inactive entry ends the check with InactiveBIC, even if other matches are
			// active.
			if (!isActive) {
				return AlertType.InactiveBIC;
			}
		}
		// No match yields BankDirectoryValidationFailure, while one or more matches that are all
		// active yield null, meaning the bank passed.
		if (bankDirectoryPlusList == null || bankDirectoryPlusList.isEmpty()) {
			alertType = AlertType.BankDirectoryValidationFailure;
		} else {
			alertType = null;
		}
		return alertType;
	}
}
