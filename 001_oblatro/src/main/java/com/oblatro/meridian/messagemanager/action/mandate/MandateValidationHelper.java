/*
 * Checks a mandate entry form before it is saved and adds a localised message to the supplied
 * ErrorList for each rule the form breaks. validate is the entry point. It reads the user's entry
 * date format from the user configuration, then checks indicator and amount rules. After that it
 * runs the amount-ceiling, date and leniency checks. The date checks and their helpers share that
 * format through the dateFormat field, so validate must run before any of them. Most failed rules
 * add an error and validation carries on, so one call can report several problems.
 */
package com.oblatro.meridian.messagemanager.action.mandate;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.struts.ActionBase;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.messagemanager.webapp.UserConfig;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.domainobjects.mandate.CollectionAmountIndicator;
import com.oblatro.meridian.userapi.domainobjects.mandate.CollectionFrequency;
import com.oblatro.meridian.userapi.domainobjects.mandate.CollectionFrequencyIndicator;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * Holds no state between calls other than the date format stored by the most recent validate call.
 */
public class MandateValidationHelper {

	/**
	 * Set from the user configuration at the start of each validate call. Every helper that parses
	 * or formats a date reads this field, including the ones that work out today's date.
	 */
	private DateFormat dateFormat;

	private static final Logger logger = Logger
	.getLogger(MandateValidationHelper.class);

	/**
	 * Runs the checks in a fixed order: indicator and fixed-amount rules first, then
	 * validateAmount, validateDates and validateCollectionLeniency. It returns early only when the
	 * user configuration cannot be read. Amount and leniency strings are parsed without catching
	 * errors here, so a non-numeric value ends validation with an exception instead of an
	 * ErrorList entry.
	 */
	public void validate(final User user, final ErrorList errors,
			final MandateDetailBean codeForm) {

		// primaryKey stays null unless the form carries a positive mandate reference id. The
		// helpers treat a blank key as a new mandate and a filled key as an existing one.
		String primaryKey = null;
		if (codeForm.getMandateRefId() > 0) {
			primaryKey = Long.toString(codeForm.getMandateRefId());
		}

		// Message labels and descriptions come from the i18n.mandate bundle in the user's locale,
		// so every error text added below is localised.
		final ResourceBundle bundle = ResourceBundle.getBundle("i18n.mandate",
				user.getLocale());

		UserConfig userConfig = null;
		try {
			// Without the user configuration there is no date format to parse the date fields, so
			// a failure here records one error and skips all remaining checks.
			userConfig = ActionBase.getUserConfig(user);
		} catch (final Exception e) {
			logger
					.error(
							"Exception occured while trying obtain the User Config details for the user "
									+ user.getUsername(),
							e);
			errors
					.addError(
							"Error Reading User Prefrerence",
							"Error Reading User Prefrerence",
							"Error occured while trying to the user preferences for the user "
									+ user.getUsername());
			return;
		}

		// Must happen before validateDates, because the date helpers call parse and format on this
		// field.
		dateFormat = (DateFormat) userConfig.get("dateFormatEntryObject");

		String collectionFrequencyIndicator = codeForm
				.getCollectionFrequencyIndicator();
		final String collectionFrequency = codeForm.getCollectionFrequency();
		final String collection_amount_indicator = codeForm
				.getCollectionAmountIndicator();

		// A recurring mandate needs a collection frequency; a null, empty or all-whitespace value
		// is reported. The indicator itself is read without a null check, so the form is expected
		// to always supply it.
		if (collectionFrequencyIndicator
				.equalsIgnoreCase(CollectionFrequencyIndicator.RECURRING
						.getValue())
				&& (collectionFrequency == null || collectionFrequency.trim()
						.length() <= 0)) {
			final String shortText = bundle
					.getString("mandate.field.collection_frequency.label");
			final String longText = bundle
					.getString("mandate.field.collection_frequency.mandatory.description");

			errors.addError(shortText, shortText, longText);

		}
		// For a one-off collection, the next and last collection dates and the first and final
		// payment amounts must stay blank. Each of these four that is filled in adds its own
		// error.
		if (collectionFrequencyIndicator
				.equalsIgnoreCase(CollectionFrequencyIndicator.ONEOFF.getValue())) {
			final String nextCollectionDateStr = codeForm
					.getNextCollectionDate();
			if (!Text.isBlank(nextCollectionDateStr)) {
				final String shortText = bundle
						.getString("mandate.field.next_collection_date.label");
				final String longText = bundle
						.getString("mandate.field.next_collection_date.ignored_for_one_off_collection.description");
				errors.addError(shortText, shortText, longText);

			}

			final String lastCollectionDateStr = codeForm
					.getLastCollectionDate();
			if (!Text.isBlank(lastCollectionDateStr)) {
				final String shortText = bundle
						.getString("mandate.field.last_collection_date.label");
				final String longText = bundle
						.getString("mandate.field.last_collection_date.ignored_for_one_off_collection.description");
				errors.addError(shortText, shortText, longText);

			}

			final String firstCollectionAmount = codeForm
					.getFirstPaymentAmount();
			if (!Text.isBlank(firstCollectionAmount)) {
				final String shortText = bundle
						.getString("mandate.field.first_payment_amount.label");
				final String longText = bundle
						.getString("mandate.field.first_payment_amount.ignored_for_one_off_collection.description");
				errors.addError(shortText, shortText, longText);

			}

			final String finalCollectionAmount = codeForm
					.getFinalPaymentAmount();
			if (!Text.isBlank(finalCollectionAmount)) {
				final String shortText = bundle
						.getString("mandate.field.final_payment_amount.label");
				final String longText = bundle
						.getString("mandate.field.final_payment_amount.ignored_for_one_off_collection.description");
				errors.addError(shortText, shortText, longText);

			}

		}

		// The amount indicator is trimmed and compared ignoring case. A null indicator skips the
		// fixed-amount rule.
		if (collection_amount_indicator != null
				&& collection_amount_indicator.trim()
						.equalsIgnoreCase(
								CollectionAmountIndicator.FIXED.getValue())) {

			final String collectionAmountStr = codeForm.getCollectionAmount();
			// A fixed mandate needs a collection amount. A blank amount and a non-positive amount
			// both add the same mandatory message.
			if (collectionAmountStr == null
					|| collectionAmountStr.trim().length() == 0) {
				final String shortText = bundle
						.getString("mandate.field.collection_amount.label");
				final String longText = bundle
						.getString("mandate.field.collection_amount.mandatory_if_fixed.description");
				errors.addError(shortText, shortText, longText);
			} else {
				final BigDecimal collectionAmount = new BigDecimal(
						collectionAmountStr);
				// Zero counts as missing: "0.00" compares equal to BigDecimal.ZERO, gives 0, and
				// so is reported.
				if (collectionAmount.compareTo(BigDecimal.ZERO) <= 0) {
					final String shortText = bundle
							.getString("mandate.field.collection_amount.label");
					final String longText = bundle
							.getString("mandate.field.collection_amount.mandatory_if_fixed.description");
					errors.addError(shortText, shortText, longText);

				}
			}
		}

		// Amount
		validateAmount(user, primaryKey, errors, codeForm, bundle);

		// Dates
		validateDates(user, primaryKey, errors, codeForm, bundle);

		// Runs even when earlier checks have already added errors.
		validateCollectionLeniency(errors, codeForm, bundle);
	}

	/**
	 * Compares the collection, first payment and final payment amounts with the maximum amount.
	 * Each amount is checked only if it was entered, and only when a maximum was entered.
	 */
	private void validateAmount(final User user, final String primaryKey,
			final ErrorList errors, final MandateDetailBean codeForm, final ResourceBundle bundle) {
		// Validate collection amount, first collection amount & final
		// collection
		// amount are not exceeding the value entered maximum collection amount

		final String maximumCollectionAmountStr = codeForm.getMaximumAmount();
		final String collectionAmountStr = codeForm.getCollectionAmount();

		// With no maximum entered, no amount in this method is checked or parsed.
		if (maximumCollectionAmountStr != null
				&& maximumCollectionAmountStr.trim().length() > 0) {

			final BigDecimal maximumCollectionAmount = new BigDecimal(
					maximumCollectionAmountStr);

			if (collectionAmountStr != null
					&& collectionAmountStr.trim().length() > 0) {
				final BigDecimal collectionAmount = new BigDecimal(
						collectionAmountStr);
				// BigDecimal.compareTo returns -1, 0 or 1 and ignores scale, so only a strictly
				// larger amount is reported. With a maximum of 100, an amount of "100.00" gives 0
				// and passes, while "100.01" gives 1 and is reported.
				if (collectionAmount.compareTo(maximumCollectionAmount) >= 1) {
					final String collectionAmountLabel = bundle
							.getString("mandate.field.collection_amount.label");
					final String collectionAmountExceedsMaximumDescription = bundle
							.getString("mandate.field.collection_amount.exceeds_maximum_amount.description");
					errors.addError(collectionAmountLabel,
							collectionAmountLabel,
							collectionAmountExceedsMaximumDescription);
				}
			}

			final String firstPaymentAmountStr = codeForm
					.getFirstPaymentAmount();
			if (firstPaymentAmountStr != null
					&& firstPaymentAmountStr.trim().length() > 0) {
				final BigDecimal firstPaymentAmount = new BigDecimal(
						firstPaymentAmountStr);
				// Same ceiling rule as above, applied to the first payment amount.
				if (firstPaymentAmount.compareTo(maximumCollectionAmount) >= 1) {
					final String firstPaymentAmountLabel = bundle
							.getString("mandate.field.first_payment_amount.label");
					final String firstPaymentAmountExceedsMaximumDescription = bundle
							.getString("mandate.field.first_payment_amount.exceeds_maximum_amount.description");
					errors.addError(firstPaymentAmountLabel,
							firstPaymentAmountLabel,
							firstPaymentAmountExceedsMaximumDescription);
				}
			}

			final String finalPaymentAmountStr = codeForm
					.getFinalPaymentAmount();
			if (finalPaymentAmountStr != null
					&& finalPaymentAmountStr.trim().length() > 0) {
				final BigDecimal finalPaymentAmount = new BigDecimal(
						finalPaymentAmountStr);
				// Same ceiling rule again, applied to the final payment amount.
				if (finalPaymentAmount.compareTo(maximumCollectionAmount) >= 1) {
					final String finalPaymentAmountLabel = bundle
							.getString("mandate.field.final_payment_amount.label");
					final String finalPaymentAmountExceedsMaximumDescription = bundle
							.getString("mandate.field.final_payment_amount.exceeds_maximum_amount.description");
					errors.addError(finalPaymentAmountLabel,
							finalPaymentAmountLabel,
							finalPaymentAmountExceedsMaximumDescription);
				}
			}

		}
	}

	/**
	 * Date checks run only when a valid-from date is entered; a blank valid-from skips them all.
	 * With a valid-to date, each collection date must lie within from..to. Without one, each
	 * collection date only must not fall before valid-from.
	 */
	private void validateDates(final User user, final String primaryKey,
			final ErrorList errors, final MandateDetailBean codeForm, final ResourceBundle bundle) {

		final String validFromStr = codeForm.getValidFrom();
		final String validToStr = codeForm.getValidTo();

		AppConfig.getAppConfig(user);

		// Valid to should not be earlier than valid from
		if (validFromStr != null && validFromStr.trim().length() > 0) {
			// One try block covers every parse in both branches. An unparsable date adds a single
			// generic error and ends date validation, so checks after it are skipped, while errors
			// already added stay in the list.
			try {

				final Date dateFrom = dateFormat.parse(validFromStr);

				if (validToStr != null && validToStr.trim().length() > 0) {

					final Date dateTo = dateFormat.parse(validToStr);
					// Equal from and to dates are accepted; only a valid-to strictly earlier than
					// valid-from is reported.
					if (dateTo.before(dateFrom)) {
						final String dateToLabel = bundle
								.getString("mandate.field.valid_to.label");
						final String dateToBeforeDateFromDescription = bundle
								.getString("mandate.field.valid_to.before_date_from.description");
						errors.addError(dateToLabel, dateToLabel,
								dateToBeforeDateFromDescription);
					}

					// Runs even if valid-to was already reported for being before valid-from, so
					// one value can produce two errors.
					validateIfValidToDateIsBeforeToday(dateTo, bundle, errors);

					// Compare first collection date, final collection date and
					// collection date are between date from and date to
					final String firstCollectionDateStr = codeForm
							.getFirstCollectionDate();
					if (firstCollectionDateStr != null
							&& firstCollectionDateStr.trim().length() > 0) {
						final Date firstCollectionDate = dateFormat
								.parse(firstCollectionDateStr);
						// before and after are strict, so a first collection date equal to
						// valid-from or valid-to passes the range check.
						if (firstCollectionDate.before(dateFrom)
								|| firstCollectionDate.after(dateTo)) {
							final String firstCollectionDateLabel = bundle
									.getString("mandate.field.first_collection_date.label");
							final String firstCollectionDateWithInValidDateDescription = bundle
									.getString("mandate.field.first_collection_date.with_in_valid_date.description");
							errors.addError(firstCollectionDateLabel,
									firstCollectionDateLabel,
									firstCollectionDateWithInValidDateDescription);
						}

						validateIfFirstCollectionDateIsBeforeToday(
								firstCollectionDate, bundle, errors, primaryKey);

					}
					else {
						// A blank first collection date may still be required, depending on
						// frequency indicator and frequency.
						validateIfToBeMandatory(codeForm, bundle, errors);
					}

					final String finalCollectionDateStr = codeForm
							.getFinalCollectionDate();
					if (finalCollectionDateStr != null
							&& finalCollectionDateStr.trim().length() > 0) {
						final Date finalCollectionDate = dateFormat
								.parse(finalCollectionDateStr);
						if (finalCollectionDate.before(dateFrom)
								|| finalCollectionDate.after(dateTo)) {
							final String finalCollectionDateLabel = bundle
									.getString("mandate.field.final_collection_date.label");
							final String finalCollectionDateWithInValidDateDescription = bundle
									.getString("mandate.field.final_collection_date.with_in_valid_date.description");
							errors.addError(finalCollectionDateLabel,
									finalCollectionDateLabel,
									finalCollectionDateWithInValidDateDescription);
						}

						// The first collection date is parsed again here because the earlier Date
						// variable lives only inside the previous if block.
						if (firstCollectionDateStr != null
								&& firstCollectionDateStr.trim().length() > 0) {
							final Date firstCollectionDate = dateFormat
									.parse(firstCollectionDateStr);
							validateIfFinalCollectionIsBeforeFirstCollectionDate(
									firstCollectionDate, finalCollectionDate,
									bundle, errors);
						}

						validateIfFinalCollectionDateIsBeforeToday(
								finalCollectionDate, bundle, errors);

					}

					final String lastCollectionDateStr = codeForm
							.getLastCollectionDate();
					// A last collection date gets the range check and the new-mandate check. The
					// call to validateIfLastCollectionDateIsInFuture adds nothing.
					if (lastCollectionDateStr != null
							&& lastCollectionDateStr.trim().length() > 0) {
						final Date lastCollectionDate = dateFormat
								.parse(lastCollectionDateStr);
						if (lastCollectionDate.before(dateFrom)
								|| lastCollectionDate.after(dateTo)) {
							final String lastCollectionDateLabel = bundle
									.getString("mandate.field.last_collection_date.label");
							final String lastCollectionDateWithInValidDateDescription = bundle
									.getString("mandate.field.last_collection_date.with_in_valid_date.description");
							errors.addError(lastCollectionDateLabel,
									lastCollectionDateLabel,
									lastCollectionDateWithInValidDateDescription);
						}

						validateIfLastCollectionDateIsPresentForNewMandate(
								lastCollectionDate, bundle, errors, primaryKey);

						validateIfLastCollectionDateIsInFuture(
								lastCollectionDate, bundle, errors, primaryKey);

					}

					final String nextCollectionDateStr = codeForm
							.getNextCollectionDate();
					// The next collection date is checked against the range, the last collection
					// date, today and, for existing mandates, the date calculated by the
					// repository.
					if (nextCollectionDateStr != null
							&& nextCollectionDateStr.trim().length() > 0) {
						final Date nextCollectionDate = dateFormat
								.parse(nextCollectionDateStr);
						if (nextCollectionDate.before(dateFrom)
								|| nextCollectionDate.after(dateTo)) {
							final String nextCollectionDateLabel = bundle
									.getString("mandate.field.next_collection_date.label");
							final String nextCollectionDateWithInValidDateDescription = bundle
									.getString("mandate.field.next_collection_date.with_in_valid_date.description");
							errors.addError(nextCollectionDateLabel,
									nextCollectionDateLabel,
									nextCollectionDateWithInValidDateDescription);
						}

						// The last collection date is parsed again because the variable from the
						// block above is out of scope here.
						if (lastCollectionDateStr != null
								&& lastCollectionDateStr.trim().length() > 0) {
							final Date lastCollectionDate = dateFormat
									.parse(lastCollectionDateStr);
							validateIfNextCollectionDateIsBeforeLastCollectionDate(
									lastCollectionDate, nextCollectionDate,
									bundle, errors);
						}

						validateIfNextCollectionDateIsBeforeToday(
								nextCollectionDate, bundle, errors, primaryKey);

						// Only existing mandates reach the repository lookup; the helper returns
						// at once for a new one.
						validateIfNextCollectionDateIsBeforeNextCycle(user,
								nextCollectionDate, bundle, errors, primaryKey,
								codeForm);

					}

				}
				else {

					// Only the Valid from date is entered compare the
					// collection dates with it
					final String firstCollectionDateStr = codeForm
							.getFirstCollectionDate();
					// Branch without valid-to: each collection date is only compared with
					// valid-from, using the after_valid_from_date messages instead of the
					// with_in_valid_date ones.
					if (firstCollectionDateStr != null
							&& firstCollectionDateStr.trim().length() > 0) {
						final Date firstCollectionDate = dateFormat
								.parse(firstCollectionDateStr);
						if (firstCollectionDate.before(dateFrom)) {
							final String firstCollectionDateLabel = bundle
									.getString("mandate.field.first_collection_date.label");
							final String firstCollectionDateWithInValidDateDescription = bundle
									.getString("mandate.field.first_collection_date.after_valid_from_date.description");
							errors.addError(firstCollectionDateLabel,
									firstCollectionDateLabel,
									firstCollectionDateWithInValidDateDescription);
						}

						validateIfFirstCollectionDateIsBeforeToday(
								firstCollectionDate, bundle, errors, primaryKey);
					}
					else {
						// Same mandatory-first-date rule as in the branch with valid-to.
						validateIfToBeMandatory(codeForm, bundle, errors);
					}

					final String finalCollectionDateStr = codeForm
							.getFinalCollectionDate();
					if (finalCollectionDateStr != null
							&& finalCollectionDateStr.trim().length() > 0) {
						final Date finalCollectionDate = dateFormat
								.parse(finalCollectionDateStr);
						if (finalCollectionDate.before(dateFrom)) {
							final String finalCollectionDateLabel = bundle
									.getString("mandate.field.final_collection_date.label");
							final String finalCollectionDateWithInValidDateDescription = bundle
									.getString("mandate.field.final_collection_date.after_valid_from_date.description");
							errors.addError(finalCollectionDateLabel,
									finalCollectionDateLabel,
									finalCollectionDateWithInValidDateDescription);
						}

						if (firstCollectionDateStr != null
								&& firstCollectionDateStr.trim().length() > 0) {
							final Date firstCollectionDate = dateFormat
									.parse(firstCollectionDateStr);
							// Even without valid-to, the final collection date must not be before
							// the first collection date.
							validateIfFinalCollectionIsBeforeFirstCollectionDate(
									firstCollectionDate, finalCollectionDate,
									bundle, errors);
						}

						validateIfFinalCollectionDateIsBeforeToday(
								finalCollectionDate, bundle, errors);

					}

					final String lastCollectionDateStr = codeForm
							.getLastCollectionDate();
					if (lastCollectionDateStr != null
							&& lastCollectionDateStr.trim().length() > 0) {
						final Date lastCollectionDate = dateFormat
								.parse(lastCollectionDateStr);
						if (lastCollectionDate.before(dateFrom)) {
							final String lastCollectionDateLabel = bundle
									.getString("mandate.field.last_collection_date.label");
							final String lastCollectionDateWithInValidDateDescription = bundle
									.getString("mandate.field.last_collection_date.after_valid_from_date.description");
							errors
									.addError(
											lastCollectionDateLabel,
											lastCollectionDateLabel,
											lastCollectionDateWithInValidDateDescription);
						}

						// The same last-collection and next-collection rules follow as in the
						// branch above; only the lower bound check differs.
						validateIfLastCollectionDateIsPresentForNewMandate(
								lastCollectionDate, bundle, errors, primaryKey);

						validateIfLastCollectionDateIsInFuture(
								lastCollectionDate, bundle, errors, primaryKey);

					}

					final String nextCollectionDateStr = codeForm
							.getNextCollectionDate();
					if (nextCollectionDateStr != null
							&& nextCollectionDateStr.trim().length() > 0) {
						final Date nextCollectionDate = dateFormat
								.parse(nextCollectionDateStr);
						if (nextCollectionDate.before(dateFrom)) {
							final String nextCollectionDateLabel = bundle
									.getString("mandate.field.next_collection_date.label");
							final String nextCollectionDateWithInValidDateDescription = bundle
									.getString("mandate.field.next_collection_date.after_valid_from_date.description");
							errors.addError(nextCollectionDateLabel,
									nextCollectionDateLabel,
									nextCollectionDateWithInValidDateDescription);
						}

						if (lastCollectionDateStr != null
								&& lastCollectionDateStr.trim().length() > 0) {
							final Date lastCollectionDate = dateFormat
									.parse(lastCollectionDateStr);
							validateIfNextCollectionDateIsBeforeLastCollectionDate(
									lastCollectionDate, nextCollectionDate,
									bundle, errors);
						}

						validateIfNextCollectionDateIsBeforeToday(
								nextCollectionDate, bundle, errors, primaryKey);

						validateIfNextCollectionDateIsBeforeNextCycle(user,
								nextCollectionDate, bundle, errors, primaryKey,
								codeForm);

					}
				}
			} catch (final Exception e) {
				// The exception is logged with its stack trace, while the user sees only a generic
				// message that does not name the failing field.
				logger
						.error(
								"Exception occured while trying to validate the mandate details ",
								e);
				errors.addError("Error Validating Mandate Details",
						"Error Validating Mandate Details",
						"Error occured while trying to validate the mandate details entered");
				return;
			}
		}
	}

	/**
	 * Formatting now and parsing it back drops whatever the date format does not carry. With a
	 * day-month-year format, today at 14:35 becomes today at 00:00. So a valid-to of today is not
	 * before today and passes, while yesterday is reported.
	 */
	private void validateIfValidToDateIsBeforeToday(final Date dateTo,
			final ResourceBundle bundle, final ErrorList errors)
			throws Exception {
		final String todayDateStr = dateFormat.format(new Date());
		final Date today = dateFormat.parse(todayDateStr);

		if (dateTo.before(today)) {
			final String label = bundle
					.getString("mandate.field.valid_to.label");
			final String description = bundle
					.getString("mandate.field.valid_to.before_today.description");
			errors.addError(label, label, description);
		}
	}

	/**
	 * The final collection date may equal the first collection date; only an earlier one is
	 * reported.
	 */
	private void validateIfFinalCollectionIsBeforeFirstCollectionDate(
			final Date firstCollectionDate, final Date finalCollectionDate,
			final ResourceBundle bundle, final ErrorList errors) {
		if (finalCollectionDate.before(firstCollectionDate)) {
			final String label = bundle
					.getString("mandate.field.final_collection_date.label");
			final String description = bundle
					.getString("mandate.field.final_collection_date.after_first_collection_date.description");
			errors.addError(label, label, description);
		}
	}

	/**
	 * The next collection date must be strictly after the last collection date. Equal dates are
	 * reported as well as earlier ones.
	 */
	private void validateIfNextCollectionDateIsBeforeLastCollectionDate(
			final Date lastCollectionDate, final Date nextCollectionDate,
			final ResourceBundle bundle, final ErrorList errors) {
		if (nextCollectionDate.before(lastCollectionDate)
				|| nextCollectionDate.equals(lastCollectionDate)) {
			final String label = bundle
					.getString("mandate.field.next_collection_date.label");
			final String description = bundle
					.getString("mandate.field.next_collection_date.before_last_collection_date.description");
			errors.addError(label, label, description);
		}
	}

	/**
	 * Applies only to new mandates. An existing mandate may keep a first collection date in the
	 * past. Today is truncated to the date format in the same way as for valid-to.
	 */
	private void validateIfFirstCollectionDateIsBeforeToday(
			final Date firstCollectionDate, final ResourceBundle bundle,
			final ErrorList errors, final String primaryKey) throws Exception {

		// Not required for existing mandate
		if (!Text.isBlank(primaryKey)) {
			return;
		}

		final String todayDateStr = dateFormat.format(new Date());
		final Date today = dateFormat.parse(todayDateStr);

		if (firstCollectionDate.before(today)) {
			final String label = bundle
					.getString("mandate.field.first_collection_date.label");
			final String description = bundle
					.getString("mandate.field.first_collection_date.before_today.description");
			errors.addError(label, label, description);
		}
	}

	/**
	 * Unlike the first collection date, this applies to new and existing mandates alike.
	 */
	private void validateIfFinalCollectionDateIsBeforeToday(
			final Date finalCollectionDate, final ResourceBundle bundle,
			final ErrorList errors) throws Exception {

		final String todayDateStr = dateFormat.format(new Date());
		final Date today = dateFormat.parse(todayDateStr);

		if (finalCollectionDate.before(today)) {
			final String label = bundle
					.getString("mandate.field.final_collection_date.label");
			final String description = bundle
					.getString("mandate.field.final_collection_date.before_today.description");
			errors.addError(label, label, description);
		}
	}

	/**
	 * Applies to new and existing mandates. Today is truncated through the date format, so a next
	 * collection date of today passes.
	 */
	private void validateIfNextCollectionDateIsBeforeToday(
			final Date nextCollectionDate, final ResourceBundle bundle,
			final ErrorList errors, final String primaryKey) throws Exception {

		final String todayDateStr = dateFormat.format(new Date());
		final Date today = dateFormat.parse(todayDateStr);

		if (nextCollectionDate.before(today)) {
			final String label = bundle
					.getString("mandate.field.next_collection_date.label");
			final String description = bundle
					.getString("mandate.field.next_collection_date.before_today.description");
			errors.addError(label, label, description);
		}
	}

	/**
	 * A new mandate may not carry a last collection date. Callers pass only a date parsed from a
	 * non-blank field, so for a new mandate any entered value is reported.
	 */
	private void validateIfLastCollectionDateIsPresentForNewMandate(
			final Date lastCollectionDate, final ResourceBundle bundle,
			final ErrorList errors, final String primaryKey) {
		// Not required for existing mandate
		if (!Text.isBlank(primaryKey)) {
			return;
		}

		if (lastCollectionDate != null) {
			final String label = bundle
					.getString("mandate.field.last_collection_date.label");
			final String description = bundle
					.getString("mandate.field.last_collection_date.present_for_new_mandate.description");
			errors.addError(label, label, description);
		}
	}

	/**
	 * Compares the user's next collection date with the date the repository calculates for the
	 * saved mandate. It adds an error when the entered date is earlier than the calculated one.
	 */
	private void validateIfNextCollectionDateIsBeforeNextCycle(
			final User user, final Date nextCollectionDate,
			final ResourceBundle bundle, final ErrorList errors,
			final String primaryKey, final MandateDetailBean codeForm) {

		// A new mandate has no saved record to calculate from, so there is nothing to compare.
		if (Text.isBlank(primaryKey)) {
			return;
		}

		final AppConfig appConfig = AppConfig.getAppConfig(user);
		final RepositoryInstanceFacade facade = appConfig
				.getRepositoryInstanceFacade(user);

		final String collectionFrequencyIndicator = codeForm
				.getCollectionFrequencyIndicator();
		final String collectionFrequency = codeForm.getCollectionFrequency();

		// Recurring ad hoc mandates have no calculated cycle, so the comparison is skipped for
		// them.
		if (collectionFrequencyIndicator
				.equalsIgnoreCase(CollectionFrequencyIndicator.RECURRING
						.getValue())
				&& collectionFrequency != null
				&& collectionFrequency.trim().equalsIgnoreCase(
						CollectionFrequency.ADHOC.getValue())) {
			return;
		}

		// Cannot fail here: primaryKey was built by Long.toString from a positive id and is not
		// blank at this point.
		final long mandateRefId = Long.parseLong(primaryKey);
		final String label = bundle
				.getString("mandate.field.next_collection_date.label");
		try {
			final Calendar newNextCollectionDate = facade
					.getNextMandateCollectionDate(mandateRefId);

			// A null calculated date means no further collection is scheduled, so any entered date
			// is accepted.
			if (newNextCollectionDate == null) {
				// At the end of Mandate, no validation required
				return;
			}

			// The entered date is placed in a Calendar with the same time zone as the calculated
			// one, so before compares the two in one zone.
			final Calendar userEnteredNextCollectionDate = Calendar
					.getInstance(newNextCollectionDate.getTimeZone());

			userEnteredNextCollectionDate.setTime(nextCollectionDate);

			// Only an earlier entered date is reported; a date equal to or later than the
			// calculated one passes.
			if (userEnteredNextCollectionDate.before(newNextCollectionDate)) {

				String description = bundle
						.getString("mandate.field.next_collection_date.before_calculated_mandate_collection_date.description");

				final String newNextCollectionDateStr = dateFormat
						.format(newNextCollectionDate.getTime());

				// The message gets the field label as argument 0 and the calculated date,
				// formatted with the user's date format, as argument 1.
				description = MessageFormat.format(description, label,
						newNextCollectionDateStr);
				errors.addError(label, label, description);
			}

		} catch (final RemoteException e) {
			// A remote failure does not stop validation. It logs the error and adds a field error
			// whose message gets the label as argument 0.
			logger
					.error(
							"Exception occured while trying to validate the "
									+ label
									+ " with the system calculated "
									+ label,
							e);
			String description = bundle
					.getString("mandate.field.next_collection_date.error_validating.description");
			description = MessageFormat.format(description, label);
			errors.addError(label, label, description);
		}
	}

	private void validateIfLastCollectionDateIsInFuture(
			final Date lastCollectionDate, final ResourceBundle bundle,
			final ErrorList errors, final String primaryKey)
			throws Exception {
		// Performs no check
	}

	/**
	 * Collection frequency is recurring
	 * 
	 * If Collection Frequency is Adhoc: no first collection date is required
	 * 
	 * If Collection Frequency anything other than Adhoc: first collection date
	 * is required
	 */

	private void validateIfToBeMandatory(final MandateDetailBean codeForm,
			final ResourceBundle bundle, final ErrorList errors) {

		final String collectionFrequencyIndicator = codeForm
				.getCollectionFrequencyIndicator();
		final String collectionFrequency = codeForm.getCollectionFrequency();

		// The rule needs both a recurring indicator and a non-null frequency other than ad hoc. A
		// null frequency skips it here; validate already reports a missing frequency for recurring
		// mandates.
		if (collectionFrequencyIndicator
				.equalsIgnoreCase(CollectionFrequencyIndicator.RECURRING
						.getValue())
				&& collectionFrequency != null
				&& !collectionFrequency.trim().equalsIgnoreCase(
						CollectionFrequency.ADHOC.getValue())) {

			final String label = bundle
					.getString("mandate.field.first_collection_date.label");
			String description = bundle
					.getString("mandate.field.first_collection_date.mandatory_if_recurring_and_not_adhoc.description");
			final String collectionFrequencyIndicatorLabel = bundle
					.getString("mandate.collectionFreqIndicator");
			final String collectionFrequencyLabel = bundle
					.getString("mandate.collectionFrequency");

			// The description is filled with three arguments in this order: the first collection
			// date label, the indicator label and the frequency label.
			description = MessageFormat.format(description, label,
					collectionFrequencyIndicatorLabel, collectionFrequencyLabel);

			errors.addError(label, label, description);
		}
	}

	/**
	 * Caps the leniency, in days, by collection frequency. It is checked only when both leniency
	 * and frequency are entered and the frequency maps to a known value.
	 */
	private void validateCollectionLeniency(final ErrorList errors,
			final MandateDetailBean codeForm, final ResourceBundle bundle) {
		final String collectionFrequencyStr = codeForm
				.getCollectionFrequency();
		final String collectionLeniencyStr = codeForm
				.getCollectionLeniency();

		if (collectionLeniencyStr != null
				&& collectionLeniencyStr.trim().length() > 0) {
			// parseInt is not guarded: a non-numeric leniency ends validation with
			// NumberFormatException instead of adding an error.
			final int collectionLeniency = Integer
					.parseInt(collectionLeniencyStr);

			if (collectionFrequencyStr != null
					&& collectionFrequencyStr.trim().length() > 0) {
				// An unrecognised frequency string gives null here and skips the leniency check.
				final CollectionFrequency collectionFrequency = CollectionFrequency
						.getCollectionFrequency(collectionFrequencyStr);

				if (collectionFrequency != null) {
					// Each limit is inclusive. For a weekly frequency, a leniency of 4 passes and
					// 5 is reported; the caps are 25 monthly, 75 quarterly, 150 half-yearly and
					// 300 yearly.
					switch (collectionFrequency) {
					case WEEKLY:
						if (collectionLeniency > 4) {
							final String label = bundle
									.getString("mandate.field.collection_leniency.label");
							final String description = bundle
									.getString("mandate.field.collection_leniency.weekly_cannot_exceed_4_days.description");
							errors.addError(label, label, description);
						}
						break;
					case MONTHLY:
						if (collectionLeniency > 25) {
							final String label = bundle
									.getString("mandate.field.collection_leniency.label");
							final String description = bundle
									.getString("mandate.field.collection_leniency.monthly_cannot_exceed_25_days.description");
							errors.addError(label, label, description);

						}
						break;
					case QUARTERLY:
						if (collectionLeniency > 75) {
							final String label = bundle
									.getString("mandate.field.collection_leniency.label");
							final String description = bundle
									.getString("mandate.field.collection_leniency.quarterly_cannot_exceed_75_days.description");
							errors.addError(label, label, description);

						}
						break;
					case SEMI_ANNULLY:
						if (collectionLeniency > 150) {
							final String label = bundle
									.getString("mandate.field.collection_leniency.label");
							final String description = bundle
									.getString("mandate.field.collection_leniency.halfyearly_cannot_exceed_150_days.description");
							errors.addError(label, label, description);

						}
						break;
					case ANNUALLY:
						if (collectionLeniency > 300) {
							final String label = bundle
									.getString("mandate.field.collection_leniency.label");
							final String description = bundle
									.getString("mandate.field.collection_leniency.yearly_cannot_exceed_300_days.description");
							errors.addError(label, label, description);

						}
						break;
					// Other frequencies, such as ad hoc, have no leniency limit.
					default:
						break;
					}
				}
			}
		}
	}
}
