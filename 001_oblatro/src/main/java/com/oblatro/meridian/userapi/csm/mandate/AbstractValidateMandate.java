/*
 * Validates a mandate message against reference data and consistency rules, and records each
 * failure in two places. Each protected validate method wraps the message in a
 * MandateMessageAdapter, collects the field values it needs and hands them to a private helper.
 * That helper looks the values up in the currency, country or bank directory tables, or passes
 * them to CSMIBANValidatorHelper. A failing check adds a MandateErrorResult to the shared
 * errorList and passes its alert code to setErrorLineOnMessage, which appends the code to the
 * comma separated ERROR_DETAILS field unless it is already there. The ultimate-party guideline
 * checks flatten a party and its ultimate party into maps keyed by tag strings, and flag the
 * ultimate party when it repeats the other party field for field, ignoring case.
 */
package com.oblatro.meridian.userapi.csm.mandate;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.runtime.filter.csm.validation.accountNumber.CSMIBANValidatorHelper;
import com.oblatro.meridian.runtime.message.pain.adapter.BirthDateAndPlace;
import com.oblatro.meridian.runtime.message.pain.adapter.GenericId;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapter;
import com.oblatro.meridian.runtime.message.pain.adapter.message.MandateMessageAdapterFactory;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.BankDirectorySearchCriteria;
import com.oblatro.meridian.userapi.csm.BankDirectorySearchService;
import com.oblatro.meridian.userapi.csm.BankDirectorySearchServiceImpl;
import com.oblatro.meridian.userapi.dataaccess.payment.QBECountry;
import com.oblatro.meridian.userapi.dataaccess.payment.QBECurrencyByIsoCode;
import com.oblatro.meridian.userapi.dataaccess.swiftref.QBEBankDirectoryPlusByBic8;
import com.oblatro.meridian.userapi.domainobjects.payment.Country;
import com.oblatro.meridian.userapi.domainobjects.payment.Currency;
import com.oblatro.meridian.userapi.domainobjects.swiftref.BankDirectoryPlus;
import com.oblatro.meridian.util.MandateFields;
import com.oblatro.meridian.util.TimeZoneUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Abstract class that contains all of the common, generic validations executed
 * on an XmlMessage<br />
 */
public abstract class AbstractValidateMandate implements ValidateMandate {

	/** Constant which indicates the mandate is any BIC */
	private final String ANY_BIC = "ANYBIC";
	/** Constant which indicates the mandate is gonna check a bicfi field */
	private final String BIC_FI = "BICFI";
	/** Constant which indicates the mandate is gonna check a country field */
	private final String CTRY = "CTRY";
	/** Constant which indicates the mandate is gonna check a IBAN field */
	private final String IBAN = "IBAN";
	/** Constant which indicates the mandate is gonna check a creditor field */
	private final String CDTR = "CDTR";
	/** Constant which indicates the mandate is gonna check a debtor field */
	private final String DBTR = "DBTR";
	/** Constant which indicates the mandate field is empty */
	private final String EMPTY_STRING = "";

	/**
	 * List to store errors encountered during validation
	 */
	protected List<MandateErrorResult> errorList;

	/**
	 * Adds the error to the error details field of the message
	 * 
	 * @param alertType
	 *            the alert type of the error
	 * @param msg
	 *            the message to add the alert type to
	 * @throws MessageException
	 *             if there is a problem when setting the field on the message
	 */
	public void setErrorLineOnMessage(final MandateAlertType alertType, final Message msg) throws MessageException {
		// The code written to the message is the enum constant's toString value.
		// addErrorOnErrorList later matches entries against the same toString values, so the two
		// must stay in step for codes read back from ERROR_DETAILS to be recognised.
		final String alertError = alertType.toString();
		setErrorLineOnMessage(alertError, msg);
	}

	/**
	 * Adds the error to the error details field of the message
	 * 
	 * @param alertError
	 *            the alert error as a string to add
	 * @param msg
	 *            the message to add the alert to
	 * @throws MessageException
	 *             if there is a problem when setting the field on the message
	 */
	protected void setErrorLineOnMessage(String alertError, final Message msg) throws MessageException {
		// Reads the existing comma separated list from ERROR_DETAILS. When that field is null or
		// holds only whitespace, the new code is written on its own and replaces the blank value.
		String currentErrorDetails = msg.getString(MandateFields.ERROR_DETAILS.getName());
		if (currentErrorDetails != null && currentErrorDetails.trim().length() > 0) {
			// Each entry is examined as it stands, without trimming. Empty or whitespace-only
			// entries, such as those left between two consecutive commas, are skipped.
			final String[] errorCodeArray = currentErrorDetails.split(",");
			boolean alreadyContainsThisErrorCode = false;
			if (errorCodeArray != null && errorCodeArray.length > 0) {
				for (int i = 0; i < errorCodeArray.length; i++) {
					final String errorCode = errorCodeArray[i];
					if (errorCode != null && errorCode.trim().length() > 0) {
						// Presence is a substring test rather than equality: an entry that
						// contains the new code anywhere counts as a match, and then nothing is
						// appended. For example, with details "A1,B2", adding "B2" leaves "A1,B2",
						// while adding "C3" gives "A1,B2,C3".
						if (errorCode.indexOf(alertError) >= 0) {
							alreadyContainsThisErrorCode = true;
							break;
						}
					}
				}
			}
			// Appending keeps the earlier codes in their order and puts the new one last. When the
			// code is already present, the old text is written back unchanged, so repeated
			// failures of one check never make the field grow.
			if (!alreadyContainsThisErrorCode) {
				alertError = currentErrorDetails + "," + alertError;
			} else {
				alertError = currentErrorDetails;
			}
		}
		// The field is written on every call, even when its content does not change. After any
		// call, ERROR_DETAILS therefore holds at least the code just passed in.
		msg.setField(MandateFields.ERROR_DETAILS.getName(), alertError);
	}

	/**
	 * The currencies should all be active in Meridian provided they exist
	 * 
	 * @param msg
	 *            the message to validate
	 * @throws DataTypeException
	 *             if any field in the message is of an incorrect type
	 * @throws MessageException
	 */
	protected void validateActiveCurrency(final Message msg) throws DataTypeException, MessageException {
		// The cast requires msg to be an XmlMessage; any other Message implementation throws
		// ClassCastException here before any check runs. Every validate method builds its own
		// adapter, so each can be called alone; calling order only decides the order of codes in
		// ERROR_DETAILS and errorList.
		final MandateMessageAdapter mandateAdapter = MandateMessageAdapterFactory.getMandateMessageAdapter((XmlMessage) msg);
		final String collectionCurrency = mandateAdapter.getCollectionCurrency();
		final String maximumCurrency = mandateAdapter.getMaximumCollectionCurrency();
		final String debtorAccountCurrency = mandateAdapter.getDebtorAccountCurrency();
		final String creditorAccountCurrency = mandateAdapter.getCreditorAccountCurrency();
		// The four currencies are the collection, maximum collection, debtor account and creditor
		// account currencies. Any of them may be null or blank; checkCurrency skips those, so a
		// mandate that carries none of them raises no currency error.
		final List<String> list = Arrays.asList(collectionCurrency, maximumCurrency, debtorAccountCurrency, creditorAccountCurrency);
		checkCurrency(list, msg);
	}

	/**
	 * Loop through the list of currencies retrieved from the message and ensure
	 * they are active in Meridian
	 * 
	 * @param currencyList
	 *            list of currencies to check
	 * @param msg
	 *            the message to validate
	 * @throws MessageException
	 */
	private void checkCurrency(final List<String> currencyList, final Message msg) throws MessageException {
		for (String currency : currencyList) {
			// Blank codes are never looked up and never raise an error.
			if (!Text.isBlank(currency)) {
				final QBECurrencyByIsoCode qbeCurrency = new QBECurrencyByIsoCode();
				qbeCurrency.setIsoCode(currency);
				// Looks the currency table up by ISO code. A null or empty result raises
				// ActiveCurrency; any non-empty result passes without its rows being inspected.
				final List<Currency> objCurrency = (List<Currency>) Currency.find(qbeCurrency);
				final MandateErrorResult error = new MandateErrorResult();
				// Each unknown currency adds its own entry to errorList. Two unknown currencies
				// therefore give two list entries, while ERROR_DETAILS holds the ActiveCurrency
				// code only once.
				if (objCurrency == null || objCurrency.isEmpty()) {
					error.setMandateAlertType(MandateAlertType.ActiveCurrency);
					setErrorLineOnMessage(MandateAlertType.ActiveCurrency, msg);
					errorList.add(error);
				}
			}
		}
	}

	/**
	 * Add all the fields containing a <i>AnyBIC</i> to a list and call the
	 * method to process them
	 * 
	 * @param msg
	 *            the message to validate
	 * @throws DataTypeException
	 *             if any field in the message is of an incorrect type
	 * @throws MessageException
	 */
	protected void validateAnyBIC(final Message msg) throws DataTypeException, MessageException {
		final MandateMessageAdapter mandateAdapter = MandateMessageAdapterFactory.getMandateMessageAdapter((XmlMessage) msg);
		final String initiatingPartyBIC = mandateAdapter.getInitiatingPartyOrganisationBIC();
		final String creditorSchemeIdBIC = mandateAdapter.getCreditorSchemeIdBIC();
		final String creditorBIC = mandateAdapter.getCreditorBIC();
		final String ultimateCreditorBIC = mandateAdapter.getUltimateCreditorBIC();
		final String debtorBIC = mandateAdapter.getDebtorBIC();
		final String ultimateDebtorBIC = mandateAdapter.getUltimateDebtorBIC();
		// Gathers six party BICs: initiating party, creditor scheme id, creditor, ultimate
		// creditor, debtor and ultimate debtor. All of them go through the same lookup, and any
		// failure is reported as AnyBIC.
		final List<String> list = Arrays.asList(initiatingPartyBIC, creditorSchemeIdBIC, creditorBIC, ultimateCreditorBIC, debtorBIC, ultimateDebtorBIC);
		checkAnyBICAndBICFI(list, ANY_BIC, msg);
	}

	/**
	 * Add all the fields containing a <i>BICFI</i> to a list and call the
	 * method to process them
	 * 
	 * @param msg
	 *            the message to validate
	 * @throws DataTypeException
	 *             if any field in the message is of an incorrect type
	 * @throws MessageException
	 */
	protected void validateBICFI(final Message msg) throws DataTypeException, MessageException {
		final MandateMessageAdapter mandateAdapter = MandateMessageAdapterFactory.getMandateMessageAdapter((XmlMessage) msg);
		final String instructingAgentBIC = mandateAdapter.getInstructingAgentBIC();
		final String instructedAgentBIC = mandateAdapter.getInstructedAgentBIC();
		final String creditorAgentBIC = mandateAdapter.getCreditorAgentBIC();
		final String debtorAgentBIC = mandateAdapter.getDebtorAgentBIC();
		final List<String> list = Arrays.asList(instructingAgentBIC, instructedAgentBIC, creditorAgentBIC, debtorAgentBIC);
		// Gathers the four agent BICs: instructing, instructed, creditor agent and debtor agent.
		// They share the lookup with validateAnyBIC and differ only in that failures are reported
		// as BICFI.
		checkAnyBICAndBICFI(list, BIC_FI, msg);
	}

	/**
	 * Process the list of fields containing either <i>AnyBIC</i> or
	 * <i>BICFI</i> and make sure they exist in the bank directory and are
	 * already in effect; 8 character BICs are padded with XXX
	 * 
	 * @param bicList
	 *            the list containing the AnyBIC or BICFIs to validate
	 * @param errorType
	 *            whether it is an AnyBIC or BICFI
	 * @param msg
	 *            the message to validate
	 * @throws MessageException
	 */
	private void checkAnyBICAndBICFI(final List<String> bicList, final String errorType, final Message msg) throws MessageException {

		// Only null entries are skipped here, so an empty string still goes through both directory
		// lookups.
		for (String bic : bicList) {
			if (bic != null) {
				// The scheme field is read again for every BIC. It becomes the network name in the
				// search criteria, so the same BIC is always searched under the mandate's own
				// scheme.
				final String network = msg.getString(MandateFields.DIRECT_DEBIT_SCHEME.getName());
				// An eight-character BIC is extended to eleven characters with the branch suffix
				// XXX before both lookups. For example, "AAAABBCC" becomes "AAAABBCCXXX"; BICs of
				// any other length, including eleven, are used unchanged.
				if (bic.length() == 8) {
					bic = bic.concat("XXX");
				}

				final BankDirectorySearchCriteria criteria = new BankDirectorySearchCriteria();
				criteria.setNetworkName(network);
				criteria.setBankIdentifier(bic);
				// The wildcard and reachable-only settings go to BankDirectorySearchServiceImpl. A
				// new service instance is created for each BIC in the list.
				criteria.setWildCardSearch(true);
				criteria.setReachableOnly(true);

				final BankDirectorySearchService bankDirectorySearchService = new BankDirectorySearchServiceImpl();
				final List<BankDirectoryPlus> objBankDirectoryPlusSearchService = bankDirectorySearchService.find(criteria);
				// When the directory search finds nothing, a second lookup through
				// QBEBankDirectoryPlusByBic8 decides the outcome. The error is raised only if both
				// lookups come back null or empty, and a hit in this second lookup skips the date
				// check below.
				if (objBankDirectoryPlusSearchService == null || objBankDirectoryPlusSearchService.isEmpty()) {

					final QBEBankDirectoryPlusByBic8 qbeBankDirectoryPlusCriteria = new QBEBankDirectoryPlusByBic8();
					qbeBankDirectoryPlusCriteria.setBic(bic);
					final List<BankDirectoryPlus> objBankDirectoryPlus = (List<BankDirectoryPlus>) BankDirectoryPlus.find(qbeBankDirectoryPlusCriteria);
					if (objBankDirectoryPlus == null || objBankDirectoryPlus.isEmpty()) {
						determineErrorType(errorType, msg);
					}
				} else {
					// Only the first search result is examined. Its getFielda value is parsed with
					// the yyyyMMdd pattern and compared with the current instant.
					final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
					final BankDirectoryPlus bank = objBankDirectoryPlusSearchService.get(0);
					if (bank != null && bank.getFielda() != null) {
						try {
							// An empty value is treated like a null one: there is no date to
							// compare, so no error is recorded.
							if (!bank.getFielda().isEmpty()) {
								final Date d = sdf.parse(bank.getFielda());
								final Date today = new Date();
								// A parsed value falls at midnight of its day. A value equal to
								// today's date is therefore not after now and passes, while any
								// later day raises the error for this BIC's type.
								if (d.after(today)) {
									determineErrorType(errorType, msg);
								}
							}
						} catch (ParseException e) {
							// A value that cannot be parsed leads to no error for this BIC; the
							// exception is neither rethrown nor recorded on the message.
							e.toString();
						}
					}
				}
			}
		}
	}

	/**
	 * Add all the fields containing <i>CtryOfRes</i> to a list and call the
	 * method to process them
	 * 
	 * @param msg
	 *            the message to validate
	 * @throws MessageException
	 */
	protected void validateCountryOfResidence(final Message msg) throws MessageException {
		final MandateMessageAdapter mandateAdapter = MandateMessageAdapterFactory.getMandateMessageAdapter((XmlMessage) msg);
		final String initiatingPartyCountryResidence = mandateAdapter.getInitiatingPartyCountryOfResidence();
		final String creditorSchemeIdCountryResidence = mandateAdapter.getCreditorSchemeIdCountryOfResidence();
		final String creditorCountryResidence = mandateAdapter.getCreditorCountryOfResidence();
		final String ultimateCreditorCountryResidence = mandateAdapter.getUltimateCreditorCountryOfResidence();
		final String debtorCountryResidence = mandateAdapter.getDebtorCountryOfResidence();
		final String ultimateDebtorCountryResidence = mandateAdapter.getUltimateDebtorCountryOfResidence();
		// Gathers six country-of-residence codes, one per party, in the same order as
		// validateAnyBIC. They are checked with the CTRY type, so unknown codes are reported as
		// Country errors.
		final List<String> list = Arrays.asList(initiatingPartyCountryResidence, creditorSchemeIdCountryResidence, creditorCountryResidence,
				ultimateCreditorCountryResidence, debtorCountryResidence, ultimateDebtorCountryResidence);
		checkCountry(list, CTRY, msg);
	}

	/**
	 * Add all the fields containing <i>CtryOfBirth</i> to a list and call the
	 * method to process them
	 * 
	 * @param msg
	 *            the message to validate
	 * @throws MessageException
	 */
	protected void validateCountryOfBirth(final Message msg) throws MessageException {
		final MandateMessageAdapter mandateAdapter = MandateMessageAdapterFactory.getMandateMessageAdapter((XmlMessage) msg);
		final String initiatingPartyCountryBirth = mandateAdapter.getInitiatingPartyCountryOfBirth();
		final String creditorSchemeIdCountryBirth = mandateAdapter.getCreditorSchemeIdCountryOfBirth();
		final String creditorCountryBirth = mandateAdapter.getCreditorCountryOfBirth();
		final String ultimateCreditorCountryBirth = mandateAdapter.getUltimateCreditorCountryOfBirth();
		final String debtorCountryBirth = mandateAdapter.getCreditorCountryOfBirth();
		final String ultimateDebtorCountryBirth = mandateAdapter.getUltimateDebtorCountryOfBirth();
		// Country-of-birth codes are checked with the CTRY type as well. Failures here and in
		// validateCountryOfResidence share the one Country code in ERROR_DETAILS, although each
		// failure still adds its own errorList entry.
		final List<String> list = Arrays.asList(initiatingPartyCountryBirth, creditorSchemeIdCountryBirth, creditorCountryBirth, ultimateCreditorCountryBirth,
				debtorCountryBirth, ultimateDebtorCountryBirth);
		checkCountry(list, CTRY, msg);
	}

	/**
	 * Add all the fields containing an <i>IBAN</i> to a list and call the
	 * method to process them
	 * 
	 * @param msg
	 *            the message to validate
	 * @throws MessageException
	 */
	protected void validateIBAN(final Message msg) throws MessageException {
		final MandateMessageAdapter mandateAdapter = MandateMessageAdapterFactory.getMandateMessageAdapter((XmlMessage) msg);
		final String creditorIBAN = mandateAdapter.getCreditorAccountIBAN();
		// The two IBANs are checked independently. A blank IBAN is skipped inside checkIBAN, so a
		// mandate that carries only one account IBAN raises nothing for the other.
		final String debtorIBAN = mandateAdapter.getDebtorAccountIBAN();
		// Flag as 1 is a creditor
		checkIBAN(creditorIBAN, 1, msg);
		// Flag as 0 is a debtor
		checkIBAN(debtorIBAN, 0, msg);
	}

	/**
	 * Process a field containing an <i>IBAN</i>: check its country code, check
	 * digits and BBAN length, then validate it with the
	 * <code>CSMIBANValidatorHelper</code>
	 * 
	 * @param iban
	 *            the IBAN to validate
	 * @param flag
	 *            is a field useful to flag if you are checking a creditor IBAN
	 *            or a debtor IBAN
	 * @param msg
	 *            the message to validate
	 * @throws MessageException
	 */
	private void checkIBAN(final String iban, final int flag, final Message msg) throws MessageException {
		// A blank value means there is no account IBAN to check, so nothing is recorded. Any
		// non-blank value has to be at least four characters long, because the substrings below
		// throw StringIndexOutOfBoundsException on shorter input.
		if (Text.isBlank(iban)) {
			return;

		}
		// The IBAN is split into a two-character country prefix, two check characters and the
		// remaining BBAN. For example, "XX12" followed by 20 characters gives the country "XX",
		// the check string "12" and a 20-character BBAN.
		final String countryCode = iban.substring(0, 2);
		final String digitString = iban.substring(2, 4);
		final String bBAN = iban.substring(4);
		final List<String> list = Arrays.asList(countryCode);
		// The prefix is checked against the country table with the IBAN type, so an unknown prefix
		// is reported as an IBAN error rather than a Country error.
		checkCountry(list, IBAN, msg);

		// The two check characters only need to parse as an int; their value is not verified here.
		// Integer.parseInt accepts a leading sign, so "+1" and "-1" also pass this test.
		if (!isDigit(digitString)) {
			final MandateErrorResult error = new MandateErrorResult();
			error.setMandateAlertType(MandateAlertType.IBAN);
			setErrorLineOnMessage(MandateAlertType.IBAN, msg);
			this.errorList.add(error);
		}
		// A BBAN of 30 characters passes and one of 31 fails. This check and the two above each
		// add their own entry, so one IBAN can put several IBAN entries into errorList.
		if (bBAN.length() > 30) {
			final MandateErrorResult error = new MandateErrorResult();
			error.setMandateAlertType(MandateAlertType.IBAN);
			setErrorLineOnMessage(MandateAlertType.IBAN, msg);
			this.errorList.add(error);
		}
		// Validation by the CSM IBAN helper for the mandate's scheme
		final List<AlertType> alertTypeList = new ArrayList<AlertType>();
		// The helper receives the IBAN, the creditor or debtor flag and the scheme, and fills
		// alertTypeList with its reasons for rejecting the IBAN. That list is only read when the
		// helper returns false.
		final CSMIBANValidatorHelper csmIbanValidatorHelper = new CSMIBANValidatorHelper();
		final String network = msg.getString(MandateFields.DIRECT_DEBIT_SCHEME.getName());
		final boolean valid = csmIbanValidatorHelper.validateIBAN(iban, flag, network, alertTypeList);
		if (!valid) {
			for (AlertType a : alertTypeList) {
				// Each AlertType is mapped to a mandate alert through
				// MandateAlertType.forAlertType and becomes its own errorList entry.
				// setErrorLineOnMessage still keeps just one copy of each code in ERROR_DETAILS.
				final MandateAlertType alerts = MandateAlertType.forAlertType(a);
				final MandateErrorResult error = new MandateErrorResult();
				error.setMandateAlertType(alerts);
				setErrorLineOnMessage(alerts, msg);
				this.errorList.add(error);
			}
		}
	}

	/**
	 * Loop through the list containing the countries and make sure the ISO
	 * code is correct
	 * 
	 * @param countryList
	 *            the list containing the countries to validate
	 * @param errorType
	 *            whether it is a CTRY or an IBAN that is being checked
	 * @param msg
	 *            the message to validate
	 * @throws MessageException
	 */
	private void checkCountry(final List<String> countryList, final String errorType, final Message msg) throws MessageException {
		// Null entries are skipped, so parties without a country add nothing. Every other value,
		// even an empty one, is read from the country table.
		for (String country : countryList) {
			if (country != null) {
				final QBECountry qbeCountry = new QBECountry();
				qbeCountry.setIsoCode(country);
				// A null read result counts as an unknown country.
				final Country countryObject = (Country) Country.read(qbeCountry);
				final MandateErrorResult error = new MandateErrorResult();
				if (countryObject == null || countryObject.equals(EMPTY_STRING)) {
					// The error type is compared ignoring case and selects the alert: Country for
					// CTRY and IBAN for IBAN. Any other type string records nothing.
					if (errorType.equalsIgnoreCase(CTRY)) {
						error.setMandateAlertType(MandateAlertType.Country);
						setErrorLineOnMessage(MandateAlertType.Country, msg);
						this.errorList.add(error);
					} else if (errorType.equalsIgnoreCase(IBAN)) {
						error.setMandateAlertType(MandateAlertType.IBAN);
						setErrorLineOnMessage(MandateAlertType.IBAN, msg);
						this.errorList.add(error);
					}
				}
			}
		}
	}

	/**
	 * Determine if the string passed through is a digit
	 * 
	 * @param input
	 *            the string to check
	 * @return true if the string is a digit, false if it is any other character
	 */
	public boolean isDigit(final String input) {
		// Parses the whole string with Integer.parseInt. Empty input, letters, spaces, values
		// outside the int range and null all make it throw, and the caught exception gives false.
		try {
			Integer.parseInt(input);
			return true;
		} catch (final Exception ex) {
			return false;
		}
	}

	/**
	 * 
	 * Compare values in fields shown below to their UltimateCreditor counterpart
	 * <ul>
	 * <li>PostalAddress</li>
	 * <li>Id</li>
	 * <li>Country</li>
	 * <li>ContactDetails</li>
	 * <li>{@link BirthDateAndPlace}</li>
	 * </ul>
	 * 
	 * @param msg
	 *            the message to validate
	 * @throws MessageException
	 */
	protected void validateUltimateCreditorGuideline(final Message msg) throws MessageException {
		// Builds the tag-keyed maps for the creditor and the ultimate creditor and compares them
		// with the CDTR type. UltimateCreditorGuideline is raised only when the ultimate creditor
		// repeats the creditor's data.
		final MandateMessageAdapter mandateAdapter = MandateMessageAdapterFactory.getMandateMessageAdapter((XmlMessage) msg);
		final HashMap<String, String> creditorFields = getCreditor(mandateAdapter);
		final HashMap<String, String> ultimateCreditorFields = getUltimateCreditor(mandateAdapter);
		compareUltimateAndNonUltimateFields(ultimateCreditorFields, creditorFields, msg, CDTR);
	}

	/**
	 * 
	 * Compare values in fields shown below to their UltimateDebtor counterpart
	 * <ul>
	 * <li>PostalAddress</li>
	 * <li>Id</li>
	 * <li>Country</li>
	 * <li>ContactDetails</li>
	 * <li>{@link BirthDateAndPlace}</li>
	 * </ul>
	 * 
	 * @param msg
	 *            the message to validate
	 * @throws MessageException
	 */
	protected void validateUltimateDebtorGuideline(final Message msg) throws MessageException {
		// Debtor counterpart of validateUltimateCreditorGuideline. The comparison selects
		// UltimateDebtorGuideline for any type other than CDTR.
		final MandateMessageAdapter mandateAdapter = MandateMessageAdapterFactory.getMandateMessageAdapter((XmlMessage) msg);
		final HashMap<String, String> debtorFields = getDebtor(mandateAdapter);
		final HashMap<String, String> ultimateDebtorFields = getUltimateDebtor(mandateAdapter);
		compareUltimateAndNonUltimateFields(ultimateDebtorFields, debtorFields, msg, DBTR);
	}

	/**
	 * Collects the creditor's populated fields, keyed by their tag name
	 */
	public HashMap<String, String> getCreditor(final MandateMessageAdapter mandateAdapter) {
		// Flattens the creditor into a map of non-null values under short tag keys. All four get
		// methods use the same keys, which lets compareUltimateAndNonUltimateFields pair the
		// values of two parties by key.
		final HashMap<String, String> creditorFields = new HashMap<String, String>();
		final GenericId[] creditorOrgIdOthrArray = mandateAdapter.getCreditorOrgIdOthrArray();
		final GenericId[] creditorPrvtIdOthrArray = mandateAdapter.getCreditorPrvtIdOthrArray();

		// Name and country of residence are stored first. A party with no populated fields yields
		// an empty map.
		if (null != mandateAdapter.getCreditorName()) {
			creditorFields.put("Nm", mandateAdapter.getCreditorName());
		}
		if (null != mandateAdapter.getCreditorCountryOfResidence()) {
			creditorFields.put("CtryOfRes", mandateAdapter.getCreditorCountryOfResidence());
		}
		// Each postal address part is stored under its own key when present. The address accessor
		// is called again for every part.
		if (mandateAdapter.getCreditorPostalAddress() != null) {
			if (mandateAdapter.getCreditorPostalAddress().getAddressType() != null) {
				creditorFields.put("AdrTp", mandateAdapter.getCreditorPostalAddress().getAddressType());
			}
			if (mandateAdapter.getCreditorPostalAddress().getDepartment() != null) {
				creditorFields.put("Dept", mandateAdapter.getCreditorPostalAddress().getDepartment());
			}
			if (mandateAdapter.getCreditorPostalAddress().getSubDepartment() != null) {
				creditorFields.put("SubDept", mandateAdapter.getCreditorPostalAddress().getSubDepartment());
			}
			if (mandateAdapter.getCreditorPostalAddress().getStreetName() != null) {
				creditorFields.put("StrtNm", mandateAdapter.getCreditorPostalAddress().getStreetName());
			}
			if (mandateAdapter.getCreditorPostalAddress().getBuildingNumber() != null) {
				creditorFields.put("BldgNb", mandateAdapter.getCreditorPostalAddress().getBuildingNumber());
			}
			if (mandateAdapter.getCreditorPostalAddress().getPostalCode() != null) {
				creditorFields.put("PstCd", mandateAdapter.getCreditorPostalAddress().getPostalCode());
			}
			if (mandateAdapter.getCreditorPostalAddress().getTownName() != null) {
				creditorFields.put("TwnNm", mandateAdapter.getCreditorPostalAddress().getTownName());
			}
			if (mandateAdapter.getCreditorPostalAddress().getCountrySubDivision() != null) {
				creditorFields.put("CtrySubDvsn", mandateAdapter.getCreditorPostalAddress().getCountrySubDivision());
			}
			if (mandateAdapter.getCreditorPostalAddress().getCountry() != null) {
				creditorFields.put("Ctry", mandateAdapter.getCreditorPostalAddress().getCountry());
			}
			if (mandateAdapter.getCreditorPostalAddress().getAddressLineArray() != null) {
				// Address lines are keyed by their position, as AdrLine0, AdrLine1 and so on. Null
				// or empty lines are skipped without renumbering, so the lines "a", "" and "c"
				// give AdrLine0 and AdrLine2.
				final String[] addressLine = mandateAdapter.getCreditorPostalAddress().getAddressLineArray();
				for (int i = 0; i < addressLine.length; i++) {
					if (addressLine[i] != null && !addressLine[i].isEmpty()) {
						creditorFields.put("AdrLine" + i, addressLine[i]);
					}
				}
			}
		}

		// Id
		if (creditorOrgIdOthrArray != null) {
			// The organisation id branch wins whenever its array is non-null, and private ids and
			// birth data are then ignored even when present. The BIC is stored under AnyBIC only
			// in this branch.
			if (null != mandateAdapter.getCreditorBIC()) {
				creditorFields.put("AnyBIC", mandateAdapter.getCreditorBIC());
			}
			for (int i = 0; i < creditorOrgIdOthrArray.length; i++) {
				// Each id entry uses its index as the key suffix, so two entries give OrgId0 and
				// OrgId1. The id is stored even when it is null, the scheme code is preferred over
				// the proprietary scheme name, and the issuer is optional.
				creditorFields.put("OrgId" + i, creditorOrgIdOthrArray[i].getId());
				if (creditorOrgIdOthrArray[i].getSchemeNameCode() != null) {
					creditorFields.put("SchemeNameCode" + i, creditorOrgIdOthrArray[i].getSchemeNameCode());
				} else if (creditorOrgIdOthrArray[i].getSchemeNameProprietary() != null) {
					creditorFields.put("SchemeNameProprietary" + i, creditorOrgIdOthrArray[i].getSchemeNameProprietary());
				}
				if (creditorOrgIdOthrArray[i].getIssr() != null) {
					creditorFields.put("Issuer" + i, creditorOrgIdOthrArray[i].getIssr());
				}
			}
		} else if (creditorPrvtIdOthrArray != null) {
			// Birth data is read only for a private id. The date is formatted as yyyy-MM-dd so
			// that it compares as text. City and country of birth are stored even when null,
			// unlike the province.
			if (mandateAdapter.getCreditorPrvtIdDtAndPlcOfBirth() != null) {
				final BirthDateAndPlace birthDateAndPlace = mandateAdapter.getCreditorPrvtIdDtAndPlcOfBirth();
				final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				creditorFields.put("BirthDt", formatter.format(birthDateAndPlace.getBirthDate().getTime()));
				if (birthDateAndPlace.getProvinceOfBirth() != null) {
					creditorFields.put("PrvcOfBirth", birthDateAndPlace.getProvinceOfBirth());
				}
				creditorFields.put("CityOfBirth", birthDateAndPlace.getCityOfBirth());
				creditorFields.put("CtryOfBirth", birthDateAndPlace.getCountryOfBirth());
			}
			for (int i = 0; i < creditorPrvtIdOthrArray.length; i++) {
				// Private ids use PrvtId plus the index but share the SchemeNameCode,
				// SchemeNameProprietary and Issuer keys with organisation ids. These keys never
				// collide, because only one of the two branches runs for a party.
				creditorFields.put("PrvtId" + i, creditorPrvtIdOthrArray[i].getId());
				if (creditorPrvtIdOthrArray[i].getSchemeNameCode() != null) {
					creditorFields.put("SchemeNameCode" + i, creditorPrvtIdOthrArray[i].getSchemeNameCode());
				} else if (creditorPrvtIdOthrArray[i].getSchemeNameProprietary() != null) {
					creditorFields.put("SchemeNameProprietary" + i, creditorPrvtIdOthrArray[i].getSchemeNameProprietary());
				}
				if (creditorPrvtIdOthrArray[i].getIssr() != null) {
					creditorFields.put("Issuer" + i, creditorPrvtIdOthrArray[i].getIssr());
				}
			}
		}

		// Contact details are added under their own keys when they are non-null. When
		// ContactDetails is absent, none of these keys exist, which changes the map size seen by
		// the comparison.
		if (mandateAdapter.getCreditorContactDetails() != null) {
			if (null != mandateAdapter.getCreditorContactDetails().getNamePrefix()) {
				creditorFields.put("NmPrfx", mandateAdapter.getCreditorContactDetails().getNamePrefix());
			}
			if (null != mandateAdapter.getCreditorContactDetails().getName()) {
				creditorFields.put("CtctNm", mandateAdapter.getCreditorContactDetails().getName());
			}
			if (null != mandateAdapter.getCreditorContactDetails().getPhoneNumber()) {
				creditorFields.put("PhneNb", mandateAdapter.getCreditorContactDetails().getPhoneNumber());
			}
			if (null != mandateAdapter.getCreditorContactDetails().getMobileNumber()) {
				creditorFields.put("MobNb", mandateAdapter.getCreditorContactDetails().getMobileNumber());
			}
			if (null != mandateAdapter.getCreditorContactDetails().getFaxNumber()) {
				creditorFields.put("FaxNb", mandateAdapter.getCreditorContactDetails().getFaxNumber());
			}
			if (null != mandateAdapter.getCreditorContactDetails().getEmailAddress()) {
				creditorFields.put("EmailAdr", mandateAdapter.getCreditorContactDetails().getEmailAddress());
			}
			if (null != mandateAdapter.getCreditorContactDetails().getOther()) {
				creditorFields.put("Othr", mandateAdapter.getCreditorContactDetails().getOther());
			}
		}
		// A new map is created on every call, so callers can change it without affecting later
		// calls.
		return creditorFields;
	}

	/**
	 * Collects the ultimate creditor's populated fields, keyed by their tag name
	 */
	public HashMap<String, String> getUltimateCreditor(final MandateMessageAdapter mandateAdapter) {
		// Mirrors getCreditor for the ultimate creditor with the same keys, so a field present on
		// both parties lands under the same key in each map.
		final HashMap<String, String> ultimateCreditorFields = new HashMap<String, String>();
		final GenericId[] ultimateCreditorOrgIdOthrArray = mandateAdapter.getUltimateCreditorOrgIdOthrArray();
		final GenericId[] ultimateCreditorPrvtIdOthrArray = mandateAdapter.getUltimateCreditorPrvtIdOthrArray();

		if (null != mandateAdapter.getUltimateCreditorName()) {
			ultimateCreditorFields.put("Nm", mandateAdapter.getUltimateCreditorName());
		}
		if (null != mandateAdapter.getUltimateCreditorCountryOfResidence()) {
			ultimateCreditorFields.put("CtryOfRes", mandateAdapter.getUltimateCreditorCountryOfResidence());
		}
		if (mandateAdapter.getUltimateCreditorPostalAddress() != null) {
			if (mandateAdapter.getUltimateCreditorPostalAddress().getAddressType() != null) {
				ultimateCreditorFields.put("AdrTp", mandateAdapter.getUltimateCreditorPostalAddress().getAddressType());
			}
			if (mandateAdapter.getUltimateCreditorPostalAddress().getDepartment() != null) {
				ultimateCreditorFields.put("Dept", mandateAdapter.getUltimateCreditorPostalAddress().getDepartment());
			}
			if (mandateAdapter.getUltimateCreditorPostalAddress().getSubDepartment() != null) {
				ultimateCreditorFields.put("SubDept", mandateAdapter.getUltimateCreditorPostalAddress().getSubDepartment());
			}
			if (mandateAdapter.getUltimateCreditorPostalAddress().getStreetName() != null) {
				ultimateCreditorFields.put("StrtNm", mandateAdapter.getUltimateCreditorPostalAddress().getStreetName());
			}
			if (mandateAdapter.getUltimateCreditorPostalAddress().getBuildingNumber() != null) {
				ultimateCreditorFields.put("BldgNb", mandateAdapter.getUltimateCreditorPostalAddress().getBuildingNumber());
			}
			if (mandateAdapter.getUltimateCreditorPostalAddress().getPostalCode() != null) {
				ultimateCreditorFields.put("PstCd", mandateAdapter.getUltimateCreditorPostalAddress().getPostalCode());
			}
			if (mandateAdapter.getUltimateCreditorPostalAddress().getTownName() != null) {
				ultimateCreditorFields.put("TwnNm", mandateAdapter.getUltimateCreditorPostalAddress().getTownName());
			}
			if (mandateAdapter.getUltimateCreditorPostalAddress().getCountrySubDivision() != null) {
				ultimateCreditorFields.put("CtrySubDvsn", mandateAdapter.getUltimateCreditorPostalAddress().getCountrySubDivision());
			}
			if (mandateAdapter.getUltimateCreditorPostalAddress().getCountry() != null) {
				ultimateCreditorFields.put("Ctry", mandateAdapter.getUltimateCreditorPostalAddress().getCountry());
			}
			if (mandateAdapter.getUltimateCreditorPostalAddress().getAddressLineArray() != null) {
				final String[] addressLine = mandateAdapter.getUltimateCreditorPostalAddress().getAddressLineArray();
				for (int i = 0; i < addressLine.length; i++) {
					if (addressLine[i] != null && !addressLine[i].isEmpty()) {
						ultimateCreditorFields.put("AdrLine" + i, addressLine[i]);
					}
				}
			}
		}

		// Id
		if (ultimateCreditorOrgIdOthrArray != null) {
			// As for the creditor, AnyBIC appears only alongside an organisation id array. A BIC
			// without such an array takes no part in the comparison.
			if (null != mandateAdapter.getUltimateCreditorBIC()) {
				ultimateCreditorFields.put("AnyBIC", mandateAdapter.getUltimateCreditorBIC());
			}
			for (int i = 0; i < ultimateCreditorOrgIdOthrArray.length; i++) {
				// Ids are keyed by index, so a creditor and an ultimate creditor match only when
				// their ids sit at the same positions.
				ultimateCreditorFields.put("OrgId" + i, ultimateCreditorOrgIdOthrArray[i].getId());
				if (ultimateCreditorOrgIdOthrArray[i].getSchemeNameCode() != null) {
					ultimateCreditorFields.put("SchemeNameCode" + i, ultimateCreditorOrgIdOthrArray[i].getSchemeNameCode());
				} else if (ultimateCreditorOrgIdOthrArray[i].getSchemeNameProprietary() != null) {
					ultimateCreditorFields.put("SchemeNameProprietary" + i, ultimateCreditorOrgIdOthrArray[i].getSchemeNameProprietary());
				}
				if (ultimateCreditorOrgIdOthrArray[i].getIssr() != null) {
					ultimateCreditorFields.put("Issuer" + i, ultimateCreditorOrgIdOthrArray[i].getIssr());
				}
			}
		} else if (ultimateCreditorPrvtIdOthrArray != null) {
			if (mandateAdapter.getUltimateCreditorPrvtIdDtAndPlcOfBirth() != null) {
				final BirthDateAndPlace birthDateAndPlace = mandateAdapter.getUltimateCreditorPrvtIdDtAndPlcOfBirth();
				final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				// Uses the same date pattern as getCreditor, so equal birth dates produce equal
				// strings.
				ultimateCreditorFields.put("BirthDt", formatter.format(birthDateAndPlace.getBirthDate().getTime()));
				if (birthDateAndPlace.getProvinceOfBirth() != null) {
					ultimateCreditorFields.put("PrvcOfBirth", birthDateAndPlace.getProvinceOfBirth());
				}
				ultimateCreditorFields.put("CityOfBirth", birthDateAndPlace.getCityOfBirth());
				ultimateCreditorFields.put("CtryOfBirth", birthDateAndPlace.getCountryOfBirth());
			}
			for (int i = 0; i < ultimateCreditorPrvtIdOthrArray.length; i++) {
				ultimateCreditorFields.put("PrvtId" + i, ultimateCreditorPrvtIdOthrArray[i].getId());
				if (ultimateCreditorPrvtIdOthrArray[i].getSchemeNameCode() != null) {
					ultimateCreditorFields.put("SchemeNameCode" + i, ultimateCreditorPrvtIdOthrArray[i].getSchemeNameCode());
				} else if (ultimateCreditorPrvtIdOthrArray[i].getSchemeNameProprietary() != null) {
					ultimateCreditorFields.put("SchemeNameProprietary" + i, ultimateCreditorPrvtIdOthrArray[i].getSchemeNameProprietary());
				}
				if (ultimateCreditorPrvtIdOthrArray[i].getIssr() != null) {
					ultimateCreditorFields.put("Issuer" + i, ultimateCreditorPrvtIdOthrArray[i].getIssr());
				}
			}
		}

		// ContactDetails
		if (mandateAdapter.getUltimateCreditorContactDetails() != null) {
			// Ultimate creditor contact fields, stored under the same keys as the creditor's.
			if (null != mandateAdapter.getUltimateCreditorContactDetails().getNamePrefix()) {
				ultimateCreditorFields.put("NmPrfx", mandateAdapter.getUltimateCreditorContactDetails().getNamePrefix());
			}
			if (null != mandateAdapter.getUltimateCreditorContactDetails().getName()) {
				ultimateCreditorFields.put("CtctNm", mandateAdapter.getUltimateCreditorContactDetails().getName());
			}
			if (null != mandateAdapter.getUltimateCreditorContactDetails().getPhoneNumber()) {
				ultimateCreditorFields.put("PhneNb", mandateAdapter.getUltimateCreditorContactDetails().getPhoneNumber());
			}
			if (null != mandateAdapter.getUltimateCreditorContactDetails().getMobileNumber()) {
				ultimateCreditorFields.put("MobNb", mandateAdapter.getUltimateCreditorContactDetails().getMobileNumber());
			}
			if (null != mandateAdapter.getUltimateCreditorContactDetails().getFaxNumber()) {
				ultimateCreditorFields.put("FaxNb", mandateAdapter.getUltimateCreditorContactDetails().getFaxNumber());
			}
			if (null != mandateAdapter.getUltimateCreditorContactDetails().getEmailAddress()) {
				ultimateCreditorFields.put("EmailAdr", mandateAdapter.getUltimateCreditorContactDetails().getEmailAddress());
			}
			if (null != mandateAdapter.getUltimateCreditorContactDetails().getOther()) {
				ultimateCreditorFields.put("Othr", mandateAdapter.getUltimateCreditorContactDetails().getOther());
			}
		}
		// The map is compared with the creditor map without further changes.
		return ultimateCreditorFields;
	}

	/**
	 * Collects the debtor's populated fields, keyed by their tag name
	 */
	public HashMap<String, String> getDebtor(final MandateMessageAdapter mandateAdapter) {
		// Debtor version with the same key set. Debtor maps are only ever compared with ultimate
		// debtor maps, never with creditor maps.
		final HashMap<String, String> debtorFields = new HashMap<String, String>();
		final GenericId[] debtorOrgIdOthrArray = mandateAdapter.getDebtorOrgIdOthrArray();
		final GenericId[] debtorPrvtIdOthrArray = mandateAdapter.getDebtorPrvtIdOthrArray();

		if (null != mandateAdapter.getDebtorName()) {
			debtorFields.put("Nm", mandateAdapter.getDebtorName());
		}
		if (null != mandateAdapter.getDebtorCountryOfResidence()) {
			debtorFields.put("CtryOfRes", mandateAdapter.getDebtorCountryOfResidence());
		}
		if (mandateAdapter.getDebtorPostalAddress() != null) {
			if (mandateAdapter.getDebtorPostalAddress().getAddressType() != null) {
				debtorFields.put("AdrTp", mandateAdapter.getDebtorPostalAddress().getAddressType());
			}
			if (mandateAdapter.getDebtorPostalAddress().getDepartment() != null) {
				debtorFields.put("Dept", mandateAdapter.getDebtorPostalAddress().getDepartment());
			}
			if (mandateAdapter.getDebtorPostalAddress().getSubDepartment() != null) {
				debtorFields.put("SubDept", mandateAdapter.getDebtorPostalAddress().getSubDepartment());
			}
			if (mandateAdapter.getDebtorPostalAddress().getStreetName() != null) {
				debtorFields.put("StrtNm", mandateAdapter.getDebtorPostalAddress().getStreetName());
			}
			if (mandateAdapter.getDebtorPostalAddress().getBuildingNumber() != null) {
				debtorFields.put("BldgNb", mandateAdapter.getDebtorPostalAddress().getBuildingNumber());
			}
			if (mandateAdapter.getDebtorPostalAddress().getPostalCode() != null) {
				debtorFields.put("PstCd", mandateAdapter.getDebtorPostalAddress().getPostalCode());
			}
			if (mandateAdapter.getDebtorPostalAddress().getTownName() != null) {
				debtorFields.put("TwnNm", mandateAdapter.getDebtorPostalAddress().getTownName());
			}
			if (mandateAdapter.getDebtorPostalAddress().getCountrySubDivision() != null) {
				debtorFields.put("CtrySubDvsn", mandateAdapter.getDebtorPostalAddress().getCountrySubDivision());
			}
			if (mandateAdapter.getDebtorPostalAddress().getCountry() != null) {
				debtorFields.put("Ctry", mandateAdapter.getDebtorPostalAddress().getCountry());
			}
			if (mandateAdapter.getDebtorPostalAddress().getAddressLineArray() != null) {
				final String[] addressLine = mandateAdapter.getDebtorPostalAddress().getAddressLineArray();
				// As in getCreditor, the index suffix follows the position in the source array, so
				// address lines match across two maps only when they sit at the same positions.
				for (int i = 0; i < addressLine.length; i++) {
					if (addressLine[i] != null && !addressLine[i].isEmpty()) {
						debtorFields.put("AdrLine" + i, addressLine[i]);
					}
				}
			}
		}
		// Id
		if (debtorOrgIdOthrArray != null) {
			// The debtor BIC enters the map only in the organisation id branch.
			if (null != mandateAdapter.getDebtorBIC()) {
				debtorFields.put("AnyBIC", mandateAdapter.getDebtorBIC());
			}
			for (int i = 0; i < debtorOrgIdOthrArray.length; i++) {
				// Organisation ids are keyed OrgId plus index, private ids PrvtId plus index. A
				// debtor with an organisation id and an ultimate debtor with a private id
				// therefore end up with different keys and count as different.
				debtorFields.put("OrgId" + i, debtorOrgIdOthrArray[i].getId());
				if (debtorOrgIdOthrArray[i].getSchemeNameCode() != null) {
					debtorFields.put("SchemeNameCode" + i, debtorOrgIdOthrArray[i].getSchemeNameCode());
				} else if (debtorOrgIdOthrArray[i].getSchemeNameProprietary() != null) {
					debtorFields.put("SchemeNameProprietary" + i, debtorOrgIdOthrArray[i].getSchemeNameProprietary());
				}
				if (debtorOrgIdOthrArray[i].getIssr() != null) {
					debtorFields.put("Issuer" + i, debtorOrgIdOthrArray[i].getIssr());
				}
			}
		} else if (debtorPrvtIdOthrArray != null) {
			if (mandateAdapter.getDebtorPrvtIdDtAndPlcOfBirth() != null) {
				final BirthDateAndPlace birthDateAndPlace = mandateAdapter.getDebtorPrvtIdDtAndPlcOfBirth();
				final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				// The birth date is formatted with the same yyyy-MM-dd pattern as in the other
				// three get methods.
				debtorFields.put("BirthDt", formatter.format(birthDateAndPlace.getBirthDate().getTime()));
				if (birthDateAndPlace.getProvinceOfBirth() != null) {
					debtorFields.put("PrvcOfBirth", birthDateAndPlace.getProvinceOfBirth());
				}
				debtorFields.put("CityOfBirth", birthDateAndPlace.getCityOfBirth());
				debtorFields.put("CtryOfBirth", birthDateAndPlace.getCountryOfBirth());
			}
			for (int i = 0; i < debtorPrvtIdOthrArray.length; i++) {
				debtorFields.put("PrvtId" + i, debtorPrvtIdOthrArray[i].getId());
				if (debtorPrvtIdOthrArray[i].getSchemeNameCode() != null) {
					debtorFields.put("SchemeNameCode" + i, debtorPrvtIdOthrArray[i].getSchemeNameCode());
				} else if (debtorPrvtIdOthrArray[i].getSchemeNameProprietary() != null) {
					debtorFields.put("SchemeNameProprietary" + i, debtorPrvtIdOthrArray[i].getSchemeNameProprietary());
				}
				if (debtorPrvtIdOthrArray[i].getIssr() != null) {
					debtorFields.put("Issuer" + i, debtorPrvtIdOthrArray[i].getIssr());
				}
			}
		}

		// ContactDetails
		if (mandateAdapter.getDebtorContactDetails() != null) {
			// Debtor contact fields are added only when the ContactDetails block exists and the
			// individual value is non-null.
			if (null != mandateAdapter.getDebtorContactDetails().getNamePrefix()) {
				debtorFields.put("NmPrfx", mandateAdapter.getDebtorContactDetails().getNamePrefix());
			}
			if (null != mandateAdapter.getDebtorContactDetails().getName()) {
				debtorFields.put("CtctNm", mandateAdapter.getDebtorContactDetails().getName());
			}
			if (null != mandateAdapter.getDebtorContactDetails().getPhoneNumber()) {
				debtorFields.put("PhneNb", mandateAdapter.getDebtorContactDetails().getPhoneNumber());
			}
			if (null != mandateAdapter.getDebtorContactDetails().getMobileNumber()) {
				debtorFields.put("MobNb", mandateAdapter.getDebtorContactDetails().getMobileNumber());
			}
			if (null != mandateAdapter.getDebtorContactDetails().getFaxNumber()) {
				debtorFields.put("FaxNb", mandateAdapter.getDebtorContactDetails().getFaxNumber());
			}
			if (null != mandateAdapter.getDebtorContactDetails().getEmailAddress()) {
				debtorFields.put("EmailAdr", mandateAdapter.getDebtorContactDetails().getEmailAddress());
			}
			if (null != mandateAdapter.getDebtorContactDetails().getOther()) {
				debtorFields.put("Othr", mandateAdapter.getDebtorContactDetails().getOther());
			}
		}
		// A new map is returned on every call.
		return debtorFields;
	}

	/**
	 * Collects the ultimate debtor's populated fields, keyed by their tag name
	 */
	public HashMap<String, String> getUltimateDebtor(final MandateMessageAdapter mandateAdapter) {
		// Mirrors getDebtor for the ultimate debtor so the two maps share keys.
		final HashMap<String, String> ultimateDebtorFields = new HashMap<String, String>();
		final GenericId[] ultimateDebtorOrgIdOthrArray = mandateAdapter.getUltimateDebtorOrgIdOthrArray();
		final GenericId[] ultimateDebtorPrvtIdOthrArray = mandateAdapter.getUltimateDebtorPrvtIdOthrArray();

		if (null != mandateAdapter.getUltimateDebtorName()) {
			ultimateDebtorFields.put("Nm", mandateAdapter.getUltimateDebtorName());
		}
		if (null != mandateAdapter.getUltimateDebtorCountryOfResidence()) {
			ultimateDebtorFields.put("CtryOfRes", mandateAdapter.getUltimateDebtorCountryOfResidence());
		}
		if (mandateAdapter.getUltimateDebtorPostalAddress() != null) {
			if (mandateAdapter.getUltimateDebtorPostalAddress().getAddressType() != null) {
				ultimateDebtorFields.put("AdrTp", mandateAdapter.getUltimateDebtorPostalAddress().getAddressType());
			}
			if (mandateAdapter.getUltimateDebtorPostalAddress().getDepartment() != null) {
				ultimateDebtorFields.put("Dept", mandateAdapter.getUltimateDebtorPostalAddress().getDepartment());
			}
			if (mandateAdapter.getUltimateDebtorPostalAddress().getSubDepartment() != null) {
				ultimateDebtorFields.put("SubDept", mandateAdapter.getUltimateDebtorPostalAddress().getSubDepartment());
			}
			if (mandateAdapter.getUltimateDebtorPostalAddress().getStreetName() != null) {
				ultimateDebtorFields.put("StrtNm", mandateAdapter.getUltimateDebtorPostalAddress().getStreetName());
			}
			if (mandateAdapter.getUltimateDebtorPostalAddress().getBuildingNumber() != null) {
				ultimateDebtorFields.put("BldgNb", mandateAdapter.getUltimateDebtorPostalAddress().getBuildingNumber());
			}
			if (mandateAdapter.getUltimateDebtorPostalAddress().getPostalCode() != null) {
				ultimateDebtorFields.put("PstCd", mandateAdapter.getUltimateDebtorPostalAddress().getPostalCode());
			}
			if (mandateAdapter.getUltimateDebtorPostalAddress().getTownName() != null) {
				ultimateDebtorFields.put("TwnNm", mandateAdapter.getUltimateDebtorPostalAddress().getTownName());
			}
			if (mandateAdapter.getUltimateDebtorPostalAddress().getCountrySubDivision() != null) {
				ultimateDebtorFields.put("CtrySubDvsn", mandateAdapter.getUltimateDebtorPostalAddress().getCountrySubDivision());
			}
			if (mandateAdapter.getUltimateDebtorPostalAddress().getCountry() != null) {
				ultimateDebtorFields.put("Ctry", mandateAdapter.getUltimateDebtorPostalAddress().getCountry());
			}
			if (mandateAdapter.getUltimateDebtorPostalAddress().getAddressLineArray() != null) {
				final String[] addressLine = mandateAdapter.getUltimateDebtorPostalAddress().getAddressLineArray();
				for (int i = 0; i < addressLine.length; i++) {
					if (addressLine[i] != null && !addressLine[i].isEmpty()) {
						ultimateDebtorFields.put("AdrLine" + i, addressLine[i]);
					}
				}
			}
		}
		// Id
		if (ultimateDebtorOrgIdOthrArray != null) {
			// AnyBIC only appears together with an organisation id array, as in the other three
			// get methods.
			if (null != mandateAdapter.getUltimateDebtorBIC()) {
				ultimateDebtorFields.put("AnyBIC", mandateAdapter.getUltimateDebtorBIC());
			}
			for (int i = 0; i < ultimateDebtorOrgIdOthrArray.length; i++) {
				ultimateDebtorFields.put("OrgId" + i, ultimateDebtorOrgIdOthrArray[i].getId());
				if (ultimateDebtorOrgIdOthrArray[i].getSchemeNameCode() != null) {
					ultimateDebtorFields.put("SchemeNameCode" + i, ultimateDebtorOrgIdOthrArray[i].getSchemeNameCode());
				} else if (ultimateDebtorOrgIdOthrArray[i].getSchemeNameProprietary() != null) {
					ultimateDebtorFields.put("SchemeNameProprietary" + i, ultimateDebtorOrgIdOthrArray[i].getSchemeNameProprietary());
				}
				if (ultimateDebtorOrgIdOthrArray[i].getIssr() != null) {
					ultimateDebtorFields.put("Issuer" + i, ultimateDebtorOrgIdOthrArray[i].getIssr());
				}
			}
		} else if (ultimateDebtorPrvtIdOthrArray != null) {
			if (mandateAdapter.getUltimateDebtorPrvtIdDtAndPlcOfBirth() != null) {
				final BirthDateAndPlace birthDateAndPlace = mandateAdapter.getUltimateDebtorPrvtIdDtAndPlcOfBirth();
				final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				// City and country of birth are stored even when null, and a null value makes the
				// comparison stop without raising an error.
				ultimateDebtorFields.put("BirthDt", formatter.format(birthDateAndPlace.getBirthDate().getTime()));
				if (birthDateAndPlace.getProvinceOfBirth() != null) {
					ultimateDebtorFields.put("PrvcOfBirth", birthDateAndPlace.getProvinceOfBirth());
				}
				ultimateDebtorFields.put("CityOfBirth", birthDateAndPlace.getCityOfBirth());
				ultimateDebtorFields.put("CtryOfBirth", birthDateAndPlace.getCountryOfBirth());
			}
			for (int i = 0; i < ultimateDebtorPrvtIdOthrArray.length; i++) {
				ultimateDebtorFields.put("PrvtId" + i, ultimateDebtorPrvtIdOthrArray[i].getId());
				if (ultimateDebtorPrvtIdOthrArray[i].getSchemeNameCode() != null) {
					ultimateDebtorFields.put("SchemeNameCode" + i, ultimateDebtorPrvtIdOthrArray[i].getSchemeNameCode());
				} else if (ultimateDebtorPrvtIdOthrArray[i].getSchemeNameProprietary() != null) {
					ultimateDebtorFields.put("SchemeNameProprietary" + i, ultimateDebtorPrvtIdOthrArray[i].getSchemeNameProprietary());
				}
				if (ultimateDebtorPrvtIdOthrArray[i].getIssr() != null) {
					ultimateDebtorFields.put("Issuer" + i, ultimateDebtorPrvtIdOthrArray[i].getIssr());
				}
			}
		}

		// ContactDetails
		if (mandateAdapter.getUltimateDebtorContactDetails() != null) {
			// Ultimate debtor contact fields, stored under the same keys as the debtor's.
			if (null != mandateAdapter.getUltimateDebtorContactDetails().getNamePrefix()) {
				ultimateDebtorFields.put("NmPrfx", mandateAdapter.getUltimateDebtorContactDetails().getNamePrefix());
			}
			if (null != mandateAdapter.getUltimateDebtorContactDetails().getName()) {
				ultimateDebtorFields.put("CtctNm", mandateAdapter.getUltimateDebtorContactDetails().getName());
			}
			if (null != mandateAdapter.getUltimateDebtorContactDetails().getPhoneNumber()) {
				ultimateDebtorFields.put("PhneNb", mandateAdapter.getUltimateDebtorContactDetails().getPhoneNumber());
			}
			if (null != mandateAdapter.getUltimateDebtorContactDetails().getMobileNumber()) {
				ultimateDebtorFields.put("MobNb", mandateAdapter.getUltimateDebtorContactDetails().getMobileNumber());
			}
			if (null != mandateAdapter.getUltimateDebtorContactDetails().getFaxNumber()) {
				ultimateDebtorFields.put("FaxNb", mandateAdapter.getUltimateDebtorContactDetails().getFaxNumber());
			}
			if (null != mandateAdapter.getUltimateDebtorContactDetails().getEmailAddress()) {
				ultimateDebtorFields.put("EmailAdr", mandateAdapter.getUltimateDebtorContactDetails().getEmailAddress());
			}
			if (null != mandateAdapter.getUltimateDebtorContactDetails().getOther()) {
				ultimateDebtorFields.put("Othr", mandateAdapter.getUltimateDebtorContactDetails().getOther());
			}
		}
		// A new map is returned on every call.
		return ultimateDebtorFields;
	}

	/**
	 * Compare values in fields from an UltimateCreditor/Debtor and the
	 * Creditor/Debtor equivalent
	 * 
	 * @param ultimateFields
	 *            the fields from the UltimateCreditor/Debtor type
	 * @param nonUltimateFields
	 *            the fields from the Creditor/Debtor type
	 * @param msg
	 *            the message to validate
	 * @param type
	 *            use for determining whether it is a creditor or debtor being
	 *            checked
	 * @throws MessageException
	 */
	private void compareUltimateAndNonUltimateFields(final HashMap<String, String> ultimateFields, final HashMap<String, String> nonUltimateFields,
			final Message msg, final String type) throws MessageException {
		// A null map ends the check without an error. The four get methods above always return a
		// non-null map.
		if (ultimateFields == null) {
			return;
		}
		// The sizes must be equal for the parties to count as duplicates. Any extra or missing
		// field ends the check with no error, for example an ultimate party with only a name
		// against a creditor with a name and a country.
		final int ultimateSize = ultimateFields.size();
		final int nonUltimateSize = nonUltimateFields.size();
		final MandateErrorResult error = new MandateErrorResult();
		if (ultimateSize != nonUltimateSize) {
			return;
		} else {
			// passedValidation becomes true as soon as any key's values differ, ignoring case. A
			// key absent from the other map gives null there, which equalsIgnoreCase treats as
			// different. The error is raised only when no difference is found, so two empty maps
			// also record it.
			boolean passedValidation = false;
			try {
				for (String keys : ultimateFields.keySet()) {
					// A null value in the ultimate map, such as an id or a city of birth stored as
					// null, throws NullPointerException here.
					if (!ultimateFields.get(keys).equalsIgnoreCase(nonUltimateFields.get(keys))) {
						passedValidation = true;
						break;
					}
				}
			} catch (NullPointerException np) {
				// Returning here leaves the mandate without a guideline error, whatever the other
				// fields hold.
				return;
			}

			// Example: a creditor with Nm "Alpha" and CtryOfRes "XX" and an ultimate creditor with
			// Nm "ALPHA" and CtryOfRes "xx" have equal sizes and equal values ignoring case, so
			// UltimateCreditorGuideline is recorded. If the ultimate name were "Beta", nothing
			// would be recorded.
			if (!passedValidation) {
				// The type is compared with exact equals. Only CDTR selects the creditor alert;
				// every other value selects the debtor alert.
				if (type.equals(CDTR)) {
					error.setMandateAlertType(MandateAlertType.UltimateCreditorGuideline);
					setErrorLineOnMessage(MandateAlertType.UltimateCreditorGuideline, msg);
					this.errorList.add(error);
				} else {
					error.setMandateAlertType(MandateAlertType.UltimateDebtorGuideline);
					setErrorLineOnMessage(MandateAlertType.UltimateDebtorGuideline, msg);
					this.errorList.add(error);
				}
			}
		}
	}

	/**
	 * Returns the errorList field itself rather than a copy, so callers see errors added later,
	 * and their own changes affect this object. This class never assigns errorList, so a list must
	 * be in place before any validator runs, because every failing check calls add on it.
	 */
	public List<MandateErrorResult> getMandateErrorList() {
		return errorList;
	}

	/**
	 * If the valid-to date is past it should cause an error
	 * 
	 * @param msg
	 *            the mandate message
	 * @throws MessageException
	 *             if there is a problem when trying to setting the field on the
	 *             message
	 */
	protected void validateValidTo(final Message msg) throws MessageException {
		// The check runs only when a valid-to value is present; a mandate without one passes.
		final MandateMessageAdapter messageAdapter = MandateMessageAdapterFactory.getMandateMessageAdapter((XmlMessage) msg);
		if (messageAdapter.getValidTo() != null) {
			// TimeZoneUtil.getDateWithoutTime supplies the Calendar for the current date that the
			// valid-to is compared with.
			final Calendar todayCalendar = TimeZoneUtil.getDateWithoutTime(new Date());
			// The mandate fails only when its valid-to is strictly before that Calendar, so a
			// valid-to equal to it passes.
			if (messageAdapter.getValidTo().before(todayCalendar)) {
				final MandateErrorResult error = new MandateErrorResult();
				error.setMandateAlertType(MandateAlertType.ValidToIsPastDated);
				setErrorLineOnMessage(MandateAlertType.ValidToIsPastDated, msg);
				this.errorList.add(error);
			}
		}
	}

	/**
	 * Records an AnyBIC or BICFI error depending on the type being checked
	 */
	private void determineErrorType(final String errorType, final Message msg) throws MessageException {
		// errorType is compared ignoring case with ANY_BIC and BIC_FI, and any other string
		// records nothing. Both branches write the code to the message and add exactly one list
		// entry.
		final MandateErrorResult error = new MandateErrorResult();
		if (errorType.equalsIgnoreCase(ANY_BIC)) {
			error.setMandateAlertType(MandateAlertType.AnyBIC);
			setErrorLineOnMessage(MandateAlertType.AnyBIC, msg);
			this.errorList.add(error);
		} else if (errorType.equalsIgnoreCase(BIC_FI)) {
			error.setMandateAlertType(MandateAlertType.BICFI);
			setErrorLineOnMessage(MandateAlertType.BICFI, msg);
			this.errorList.add(error);
		}
	}

	/**
	 * Adds unpaired-mandate and missing-request-type errors found in the
	 * comma separated error details to the error list
	 */
	protected void addErrorOnErrorList(final String errorDetails, final Message message) throws MessageException {
		// Turns codes already present in an error details string into errorList entries. Only the
		// UnpairedMandate and MissingRequestType codes are converted, and nothing is written to
		// the message.
		final MandateAlertType unpaired = MandateAlertType.UnpairedMandate;
		final MandateAlertType missingRequest = MandateAlertType.MissingRequestType;
		if (errorDetails != null && errorDetails.trim().length() > 0) {
			// Unlike setErrorLineOnMessage, matching is on whole entries, ignoring case and
			// without trimming, so an entry with surrounding spaces matches neither code. Other
			// codes are ignored.
			final String[] errorCodeArray = errorDetails.split(",");
			if (errorCodeArray != null && errorCodeArray.length > 0) {
				for (int i = 0; i < errorCodeArray.length; i++) {
					// An entry must equal the alert's toString value. A code listed twice
					// therefore adds two entries, because nothing here checks for duplicates.
					if (errorCodeArray[i].equalsIgnoreCase(unpaired.toString())) {
						final MandateErrorResult error = new MandateErrorResult();
						error.setMandateAlertType(unpaired);
						this.errorList.add(error);
					} else if (errorCodeArray[i].equalsIgnoreCase(missingRequest.toString())) {
						final MandateErrorResult error = new MandateErrorResult();
						error.setMandateAlertType(missingRequest);
						this.errorList.add(error);
					}
				}
			}
		}
	}
}
