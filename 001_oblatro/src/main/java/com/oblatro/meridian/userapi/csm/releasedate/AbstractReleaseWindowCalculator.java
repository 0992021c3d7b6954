/*
 * Shared base for the release window calculators. It holds one ReleaseWindowCalculatorProperties
 * instance, set through the interface setter. It also supplies the error code and description
 * pairs that subclasses turn into ErrorResult entries, formats dates as day-month-year for log
 * text, and reads a PaymentRelease from a message through MessageHelper. A subclass that hands
 * work to another calculator passes it through getPopulatedDefaultCalculator first. The delegate
 * then has properties before use: its own if it already has some, otherwise this calculator's,
 * otherwise a new default instance.
 */
package com.oblatro.meridian.userapi.csm.releasedate;

import com.oblatro.meridian.runtime.userPromptable.helpers.MessageHelper;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.domainobjects.payment.PaymentRelease;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Base class for the Release Window calculators. The clearing network specific processing happens in their respective
 * Release window calculator implementations ex:CGS,STEP2
 *
 */

public abstract class AbstractReleaseWindowCalculator implements ReleaseWindowCalculator
{
	/**
	 * Each code is paired with the description that follows it to build one ErrorResult, and each
	 * code string equals its constant's name.
	 */
	protected static final String PRIOR_DATED_TRANSACTION = "PRIOR_DATED_TRANSACTION";
	protected static final String PRIOR_DATED_TRANSACTION_DESCRIPTION = "Cannot calculate Settlement Date for Prior Dated Transactions";
	protected static final String INSUFFICIENT_MINIMUM_NOTICE_DAYS = "INSUFFICIENT_MINIMUM_NOTICE_DAYS";
	protected static final String INSUFFICIENT_MINIMUM_NOTICE_DAYS_DESCRIPTION = "Cannot accomodate the minimum notice days as required by the clearing system";
	protected static final String INSUFFICIENT_NOTICE_DAYS = "INSUFFICIENT_NOTICE_DAYS";
	protected static final String INSUFFICIENT_NOTICE_DAYS_DESCRIPTION = "Cannot accomodate the notice days as required by the clearing system";
	protected static final String VALUE_DATE_HOLIDAY = "VALUE_DATE_HOLIDAY";
	protected static final String VALUE_DATE_HOLIDAY_DESCRIPTION = "Value Date of the transaction is a holiday or Non working day";

	/**
	 * This field stays null until the setter runs. Subclass code that reads it without a null
	 * check, such as the optimize flag lookup, needs it set first.
	 */
	private ReleaseWindowCalculatorProperties releaseWindowCalculationProperties;

	public ReleaseWindowCalculatorProperties getReleaseWindowCalculationProperties()
	{
		return releaseWindowCalculationProperties;
	}

	@Override
	public void setReleaseWindowCalculatorProperties(ReleaseWindowCalculatorProperties releaseWindowCalculationProperties)
	{
		this.releaseWindowCalculationProperties = releaseWindowCalculationProperties;
	}

	protected String format(Calendar date)
	{
		// A new formatter is built on each call because SimpleDateFormat keeps mutable state. It
		// formats in the JVM default time zone, not in the zone of the given Calendar.
		DateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
		return formatter.format(date.getTime());
	}

	protected PaymentRelease getPaymentRelease(Message message) throws MessageException
	{
		MessageHelper helper = new MessageHelper();
		PaymentRelease paymentRelease = helper.getPaymentRelease(message);
		return paymentRelease;
	}
	
	/**
	 * Populates the given calculator with this calculator's ReleaseWindowCalculatorProperties when it has none,
	 * falling back to new default properties when this calculator has none either.
	 * @param releaseWindowCalculator - Parent Calculator
	 * @return the given calculator
	 */
	protected AbstractReleaseWindowCalculator getPopulatedDefaultCalculator(AbstractReleaseWindowCalculator releaseWindowCalculator) {
		
		// Only missing properties are filled in, so once the delegate has properties, later calls
		// leave them unchanged.
		if(releaseWindowCalculator.getReleaseWindowCalculationProperties()==null)
		{
			ReleaseWindowCalculatorProperties currentProperties = getReleaseWindowCalculationProperties();
			// The same properties object is handed over, not a copy, so both calculators then read
			// the same instance.
			releaseWindowCalculator.setReleaseWindowCalculatorProperties(currentProperties==null?new ReleaseWindowCalculatorProperties():currentProperties);
		}
		return releaseWindowCalculator;
		
	}

}
