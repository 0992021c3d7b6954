/*
 * Resolves and caches the account number validator configured for a CSM network. Callers pass
 * either a message, whose network field is read, or a network name. The CSM record for that name
 * selects either a RegExpValidator fed with the CSM's regular expressions or a custom class. A
 * custom class is taken from the Spring context when a bean of the derived name exists, and is
 * otherwise instantiated by reflection. Validators are cached per network name in a static map
 * shared by all callers, unless the SYSTEMCONTROL table marks the application as in test mode.
 * That flag is read once at class load and can be changed by setTestMode.
 */
package com.oblatro.meridian.runtime.filter.csm.validation.accountNumber;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.devtools.spring.StringRowMapper;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.dataaccess.payment.QBECSM;
import com.oblatro.meridian.userapi.domainobjects.payment.CSM;
import com.oblatro.meridian.util.Fields;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapperResultSetExtractor;

/**
 * AccountNumberValidatorFactory
 * 
 */
public class AccountNumberValidatorFactory {
  /**
   * logger
   */
  private static Logger logger = Logger.getLogger (AccountNumberValidatorFactory.class.getName ());

  public static final String _revision = "$Id: AccountNumberValidatorFactory.java,v 1.2 2014-08-05 12:36:37 jdoe Exp $";
  /**
   * Keyed by the network name exactly as passed in, so names that differ only in case get separate
   * entries; only non-null validators are ever stored.
   */
  private static ConcurrentHashMap<String, AccountNumberValidator> accountNumberValidatorCache = new ConcurrentHashMap<String, AccountNumberValidator> ();
  /**
   * Computed once when the class is initialised. The logger declared above is initialised first,
   * so warnings from the query can be logged. Later database changes are not seen unless
   * setTestMode is called.
   */
  private static Boolean                                           appInTestMode                = isApplicationInTestMode ();

  /**
   * instance of receiving account validator
   */
  public static AccountNumberValidator getAccountNumberValidator (final Message msg) {
    // A null message gives no validator rather than an exception.
    if (msg == null) {
      return null;
    }

    final String network;
    // Reading the network can fail with either of two checked exceptions. Both are logged with the
    // message id and end the lookup with null.
    try {
      network = msg.getString (Fields.NETWORK.getName ());
    }
    catch (final DataTypeException dte) {
      logger.error ("AccountNumberValidatorFactory constructor: unable to retrieve network field ' for message with id " + msg.getMessageId (), dte);
      return null;
    }
    catch (final MessageException me) {
      logger.error ("AccountNumberValidatorFactory constructor: unable to retrieve network field ' for message with id " + msg.getMessageId (), me);
      return null;
    }

    return getAccountNumberValidator (network);
  }

  /**
   * instance of receiving account validator
   */
  public static AccountNumberValidator getAccountNumberValidator (final String network) {

    // A null or empty network yields null without touching the cache or the database.
    if ((network == null) || (network.isEmpty ())) {
      return null;
    }

    // On a cache hit every caller of that network gets the same shared instance, possibly from
    // several threads at once.
    if (accountNumberValidatorCache.containsKey (network)) {
      return accountNumberValidatorCache.get (network);
    }

    AccountNumberValidator accNumberValidator = null;

    final QBECSM qbe = new QBECSM ();
    qbe.setNetworkName (network);

    // Reads the CSM definition matched by network name. When none is found or it has no pattern
    // match mode, the validator stays null.
    final CSM objCSM = (CSM) CSM.read (qbe);

    if ((objCSM != null) && (objCSM.getAccountNumberPatternMatchMode () != null)) {

      if (objCSM.getAccountNumberPatternMatchMode () == CSM.AC_NUMBER_PATTERN_MATCH_MODE.REGEX) {
        accNumberValidator = new RegExpValidator ();
        ((RegExpValidator) accNumberValidator).setRegExpressions (objCSM.getAccountNumberRegExAsStringList ());
      }
      else if (objCSM.getAccountNumberPatternMatchMode () == CSM.AC_NUMBER_PATTERN_MATCH_MODE.CUSTOM_JAVA) {
        final String accNoValidatorClassName = objCSM.getCustomJavaAccountNumberValidator ();
        if ((accNoValidatorClassName != null) && (accNoValidatorClassName.trim ().length () > 0)) {
          try {
            // Example: 'a.b.MyValidator' gives index 4 and the simple name 'MyValidator'; a name
            // without a dot gives index 0 and keeps the whole string.
            final int firstCharIndex = accNoValidatorClassName.lastIndexOf ('.') + 1;
            final String beanName = Text.initialCharToLowerCase (accNoValidatorClassName.substring (firstCharIndex));
            final AppContextManager ctx = AppContextManager.getBean (AppContextManager.class);
            // A Spring bean of the derived name is preferred, so its injected dependencies are
            // set. Otherwise the class is loaded by name and built with its no-argument
            // constructor, which leaves injected fields unset.
            accNumberValidator = (AccountNumberValidator) (ctx.containsBean (beanName) ? (AccountNumberValidator) AppContextManager.getBean (beanName) : Class
                .forName (accNoValidatorClassName)
                .newInstance ());
          }
          catch (final ClassNotFoundException e) {
            // Load and instantiation failures are only logged. Null is returned and nothing is
            // cached, so the next call for this network reads the CSM again and retries.
            logger.error ("AccountNumberValidatorFactory constructor: unable to load class '" + accNoValidatorClassName + "' for CSM '" + network + "'");
          }
          catch (final InstantiationException e) {
            logger.error ("AccountNumberValidatorFactory constructor: unable to instantiate class '" + accNoValidatorClassName + "' for CSM '" + network + "'");
          }
          catch (final IllegalAccessException e) {
            logger.error ("AccountNumberValidatorFactory constructor: unable to instantiate class '" + accNoValidatorClassName + "' for CSM '" + network + "'");
          }
        }
      }

    }

    // Cache the created receiving account number validator. But in test mode, don't do the caching
    if (!appInTestMode && (accNumberValidator != null)) {
      // Null results are not cached, so a network without a validator rereads its CSM on every
      // call.
      accountNumberValidatorCache.put (network, accNumberValidator);
    }
    return accNumberValidator;
  }

  /**
   * Drops all cached validators; later lookups rebuild them from the CSM records.
   */
  public static void clearAccountNumberValidatorCache () {
    accountNumberValidatorCache.clear ();
  }

  /**
   * Return whether application is in test mode or not
   */
  private static boolean isApplicationInTestMode () {
    // Defaults to false, which also holds when the query returns no row.
    boolean inTestMode = false;
    try {
      final DatasourceContext datasourceContext = AppContextManager.getBean (DatasourceContext.class);
      final JdbcTemplate jt = datasourceContext.getJdbcTemplate ();
      final String strQuery = "SELECT CONTROLVALUE FROM SYSTEMCONTROL WHERE CONTROLNAME = ?";
      @SuppressWarnings ("unchecked")
      final List results = (List) jt.query (strQuery, new Object[] { "Test Mode" }, (ResultSetExtractor) new RowMapperResultSetExtractor (new StringRowMapper ()));

      // Only the first row counts. Its value must equal 'Test' ignoring case, so 'TEST' turns test
      // mode on and any other value leaves it off.
      if (results.size () != 0) {
        final String testMode = (String) results.get (0);
        if (testMode.equalsIgnoreCase ("Test")) {
          inTestMode = true;
        }
        else {
          inTestMode = false;
        }
      }
    }
    catch (final Exception e) {
      // Any failure, such as a missing datasource bean, a query error or a null value in the first
      // row, is logged as a warning and treated as not in test mode.
      logger.warn ("QueryAlertDA : Retrieving Application Mode : " + e.toString ());
      inTestMode = false;
    }
    return inTestMode;
  }

  /*
   * Set Test mode
   */
  protected static void setTestMode (final boolean value) {
    // Switching test mode on empties the cache so no validator built earlier is served. Switching
    // it off keeps the cache as it is, and caching resumes with the next lookup.
    appInTestMode = value;
    if (appInTestMode) {
      clearAccountNumberValidatorCache ();
    }
  }
}
