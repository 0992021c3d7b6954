/*
 * Base for settlement date calculators that provides one helper rendering a Calendar as a
 * day-month-year string.
 */
package com.oblatro.meridian.userapi.csm;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.log4j.Logger;

public abstract class AbstractSettlementDateCalculator implements SettlementDateCalculatorService {

  private static final Logger logger = Logger.getLogger(AbstractSettlementDateCalculator.class);
  
  protected String format(Calendar date) {
     // The formatter uses the JVM default time zone rather than the Calendar's own zone.
     DateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
     return formatter.format(date.getTime());
  }
  
 
  
  
}
