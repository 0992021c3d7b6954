package com.oblatro.meridian.mpm.framework.dao;

import com.oblatro.meridian.mpm.framework.domain.MarketCentreHoliday;

import java.util.Date;
import java.util.List;

/**
 * Interface for DAO class to retrieve market centre holiday information.
 * 
 */
public interface MarketCentreHolidayDAO {


	/**
	 * Get a list of holidays for a market centre.
	 * 
	 * @param marketCentreId the market centre ID
	 * @return list of holidays for market centre (empty list if none)
	 */
	List<MarketCentreHoliday> getHolidaysForCentre(final int marketCentreId);

	/**
	 * Is the specified date a working date for the market centre specified.
	 * 
	 * @param date the date to check. (only the day, month and year are considered)
	 * @param marketCentreId the market centre ID
	 * @return true if the date is a working date false other wise
	 */
	boolean isWorkingDay(final int marketCentreId, final Date date);

}
