package com.oblatro.meridian.util.csm;

import com.oblatro.meridian.runtime.filter.payment.SettlementCutOffTimeHelper;
import com.oblatro.meridian.userapi.dataaccess.payment.QBECurrency;
import com.oblatro.meridian.userapi.domainobjects.payment.Currency;
import com.oblatro.meridian.userapi.domainobjects.payment.PaymentRelease;
import com.oblatro.meridian.util.payment.WorkingDayInformation;

import java.util.Calendar;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Abstract base class for network specific window checkers.
 *
 */
public abstract class AbstractWindowChecker implements WindowChecker {

  /**
   * Logger named after the concrete subclass.
   */
  protected Logger logger = LoggerFactory.getLogger(this.getClass().getName());

  private static final int CANCELLATION_WINDOW_END_HOUR = 12;

  private static final int RETURN_WINDOW_END_HOUR = 5;

  /**
   * This is the default implementation of the cancellation window.
   * 
   * It will get the current date and time, then get tomorrow's date and the previous business date from the marketCenter
   * of the currency passed in.
   * 
   * @param currencyIsoCode iso code of the currency of the payment.
   * @param date date to be checked against today.
   * @return true if the cancellation window is open. 
   */
  @Override
  public boolean cancellationWindowIsOpen(Date date, String currencyIsoCode) {
    // Open when the date is today or tomorrow, or the previous working day before the end hour.
    // With the end hour at 12, a previous-working-day date passes at 11:59 and fails from 12:00.
    Calendar dateOfInterest = getCalendarForDate(date);
    Calendar today = Calendar.getInstance();
    Calendar tomorrow = getTomorrowsCalendar(today);
    String centreId = getMarketCentreId(currencyIsoCode);
    Calendar previousBusinessDay = getPreviousWorkingDay(centreId, today);
    // && binds tighter than ||, so the hour limit applies only to the previous-working-day case.
    return sameDay(dateOfInterest, today) || sameDay(dateOfInterest, tomorrow)
      || sameDay(dateOfInterest, previousBusinessDay) && today.get(Calendar.HOUR_OF_DAY) < CANCELLATION_WINDOW_END_HOUR;
  }

  /**
   * As for cancellationWindowIsOpen but for returns, with the return window's end hour.
   * 
   * @param currencyIsoCode iso code of the currency of the payment.
   * @param date date to be checked against today.
   * @return true if the return window is open. 
   */
  public boolean returnWindowIsOpen(Date date, String currencyIsoCode) {
    Calendar dateOfInterest = getCalendarForDate(date);
    Calendar today = Calendar.getInstance();
    Calendar tomorrow = getTomorrowsCalendar(today);
    String centreId = getMarketCentreId(currencyIsoCode);
    Calendar previousBusinessDay = getPreviousWorkingDay(centreId, today);
    return sameDay(dateOfInterest, today) || sameDay(dateOfInterest, tomorrow)
            || sameDay(dateOfInterest, previousBusinessDay) && today.get(Calendar.HOUR_OF_DAY) < RETURN_WINDOW_END_HOUR;
  }

  /**
   * If paymentRelease is null, the window check is skipped and the window is reported as open.
   * @param paymentRelease the payment release to check
   * @param dateOfInterest the value date
   * @return true if the window is open, false otherwise.
   */
  @Override
  public boolean isWindowOpen(PaymentRelease paymentRelease, Date dateOfInterest) {
    // A null release makes the window report as open.
    if (paymentRelease == null) {
      logger.debug("The payment release object passed for "
              + getNetworkName()
              + " Window checking is null. Won't perform the window check. Returning that "
              + getNetworkName() + " window is open");
      return true;
    }
    SettlementCutOffTimeHelper helper = new SettlementCutOffTimeHelper(paymentRelease, dateOfInterest);
    return !helper.hasCutOffTimeExpired();
  }
  
  protected String getMarketCentreId(String ccy) {
    QBECurrency qbe = new QBECurrency();
    qbe.setIsoCode(ccy);
    // An unknown ISO code would make the read return nothing and the next line fail.
    Currency objCurrency = (Currency) Currency.read(qbe);
    String centreId = Long.toString(objCurrency.getMarketCenterId());
    return centreId;
  }

  protected Calendar getTomorrowsCalendar(Calendar today) {
    Calendar tomorrow = (Calendar) today.clone();
    tomorrow.add(Calendar.DAY_OF_YEAR, 1);
    return tomorrow;
  }

  protected Calendar getCalendarForDate(Date date) {
    Calendar c = Calendar.getInstance();
    // Clears every field before setting the time so none carry over from the current instant.
    c.clear();
    c.setTime(date);
    return c;
  }

  protected void debug(String s) {
    if (logger.isDebugEnabled()) {
      logger.debug(getClass().getName() + ": " + s);
    }
  }

  /**
   * Compares calendar date only; time of day is ignored.
   */
  protected boolean sameDay(Calendar cal1, Calendar cal2) {
    return cal2.get(Calendar.YEAR) == cal1.get(Calendar.YEAR) && cal2.get(Calendar.MONTH) == cal1.get(Calendar.MONTH)
            && cal2.get(Calendar.DAY_OF_MONTH) == cal1.get(Calendar.DAY_OF_MONTH);
  }

  /**
   * Steps back a day at a time until a working day is found; recursion does not end if the centre
   * has no working day in that direction. getNextWorkingDay below works the same way forward.
   */
  protected Calendar getPreviousWorkingDay(String centreId, Calendar day) {
    Calendar yesterday = (Calendar) day.clone();
    yesterday.add(Calendar.DAY_OF_YEAR, -1);
    if (WorkingDayInformation.isWorkingDay(centreId, yesterday)) {
      return yesterday;
    }
    return getPreviousWorkingDay(centreId, yesterday);
  }
  
  protected Calendar getNextWorkingDay(String centreId, Calendar day) {
    Calendar tomorrow = (Calendar) day.clone();
    tomorrow.add(Calendar.DAY_OF_YEAR, 1);
    if (WorkingDayInformation.isWorkingDay(centreId, tomorrow)) {
      return tomorrow;
    }
    return getNextWorkingDay(centreId, tomorrow);
  }
  
  public abstract String getNetworkName();
}
