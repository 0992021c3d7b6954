package com.oblatro.mpm.emi;

import java.util.Date;

public interface LicenseCalculator {

	/**
	 * These values equal the EMILicenseType descriptions and can be passed to getEnum.
	 */
	String HIGH_CARE = "High Care";
	String HIGH_VOLUME = "High Volume";
	
	/**
	 * Unit is minutes, as the name states; the value is 30.
	 */
	int COUNT_COVERAGE_CUTOFF_IN_MINS = 30;

	/**
	 * Calculates the number of High Care transactions.
	 * @return the number of High Care transactions
	 */
	VolumeQueryResult getCalculatedHighCare(Date date);

	/**
	 * Calculates the number of High Volume transactions (Sent and Received).
	 * @return the number of High Volume transactions (Sent and Received)
	 */
	VolumeQueryResult getCalculatedHighVolume(Date date);
}
