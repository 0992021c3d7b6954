package com.oblatro.meridian.mpm.framework.service;

import com.oblatro.meridian.runtime.userapi.chain.CommandException;
import com.oblatro.meridian.userapi.Message;

import java.util.Date;

/**
 * WorkingDayService.
 *
 */
public interface WorkingDayService {

    /**
     * Checks to see if the destination account does not have a scheduled value date.
     * 
     * @param msg the Message for the payment
     * @return true if destination does not have a schedule
     */
    boolean isDestinationNonWorkingDay(Message msg);

    /**
     * Checks to see if the originator account does not have a scheduled value date.
     * 
     * @param msg the Message for the payment
     * @return true if originator does not have a schedule
     * @throws CommandException execution error on de-normalising account ID
     */
    boolean isOriginatorNonWorkingDay(Message msg) throws CommandException;

    /**
     * Verifies if a date is prior to another date.
     * 
     * @param checkedDate date to be checked if prior to comparison date.
     * @param comparingDate date to be compared.
     * @return true if checkedDate is prior to comparingDate
     */
    boolean isPriorValue(final String checkedDate, final String comparingDate);

	/**
	 * Checks whether a date is a working day in the given calendar.
	 */
	boolean isStandardWorkingDay( Date checkDate, String calendarCode );
}
