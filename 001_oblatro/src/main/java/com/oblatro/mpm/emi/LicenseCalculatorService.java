package com.oblatro.mpm.emi;

import com.oblatro.meridian.userapi.Message;

import java.util.Date;
import java.util.List;

/**
 * This interface manages counting the number of messages that qualify as High Care transactions
 * and High Volume transactions.
 */
public interface LicenseCalculatorService {

	/**
	 * Gets the start date of the coverage range for an EMI license.
	 * @return the start date of the coverage range for an EMI license.
	 * @param emiLicenseType
	 */
	Date getStartOfCoverage(LicenseParameter emiLicenseType);

	/**
	 * Gets the end date of the coverage range for an EMI license.
	 * @return the end date of the coverage range for an EMI license.
	 */
	Date getEndOfCoverage(Date date);

	/**
	 * This method counts the the total number of relevant statuses received and sent.
	 * @param messages - List of messages from which we want to get relevant status msgs.
	 * @param emiLicenseType
	 * @return the total number of received and sent messages.
	 */
	VolumeQueryResult countRelevantStatusMsgs(List<Message> messages, LicenseParameter emiLicenseType);

	/**
	 * Calculates High Volume messages.
	 * @param date
	 * @return VolumeQueryResult having database rows for High Volume transactions.
	 */
	VolumeQueryResult calculateHighVolume(Date date);

	/**
	 * Calculates High Care messages.
	 * @param date
	 * @return VolumeQueryResult having database rows for High Care transactions.
	 */
	VolumeQueryResult calculateHighCare(Date date);
	
	/**
	 * Calculates the messages for the given license parameter.
	 * @param emiLicenseType
	 * @param date
	 * @return VolumeQueryResult having database rows for High care and High Volume transaction 
	 */
	VolumeQueryResult calculateMessages(LicenseParameter emiLicenseType, Date date);

	/**
	 * Get the last system arrival time of all the incoming messages.
	 * @param messages - List of messages from which we want to get the system arrival time.
	 * @return the last system arrival time of all the incoming messages.
	 */
	Date getLastSystemArrivalTime(List<Message> messages);

	
}
