package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.runtime.business.MarketCentre;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.FilterException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * This filter validates SEPA payments. A SEPA payment is an MT103 with "SCT" in the Banking
 * Priority field in the header. To be a valid SEPA payment, the message must have the currency
 * code EUR, must include the account number of the ordering customer field and the account number
 * of the beneficiary customer field and must have Account With Institution A filled in. This
 * filter will not process any MT103 that is a result of a SEPAReturn.
 * 
 * The settlement date is verified to ensure that it is a valid SEPA date. If the message is not
 * valid it is set to a SEPAInvalid action.
 */
public class SEPASettlementDateValidationFilter extends MessageManagerFilter {
  
  /**
   * The logger.
   */
  private final Logger logger = Logger.getLogger(SEPASettlementDateValidationFilter.class);
  
  /**
   * This filter validates a SEPA payment message for the following:
   * 
   * <li>It must be an MT103.</li> <li>The banking priority value must equal "SCT"</li> <li>The
   * currency code must equal "EUR"</li> <li>The SEPA settlement date must be a valid SEPA date</li>
   * <li>The message must contain a reference value for the account number for the ordering customer
   * field and the account number for the beneficiary field.</li> <li>The Account With Institution A
   * field must be present</li>
   * 
   * SEPA valid means the settlement date is within the valid range of the SEPA market centre.
   * 
   * If the message has a value in the SenderToReceiverInfo field that contains "/RETN/",
   * indicating that it is a result of a SEPAReturn, the validation will not run.
   * 
   * @param msg the Message object passed into the Filter
   * @param context the FilterContext object passed into the Filter
   * @param sessionContext the SessionContext object passed into the Filter
   * @return FilterResult object indicating the success (or otherwise) of the Filter
   * 
   * @throws TransactionalException, FilterException.
   */
  public FilterResult execute(Message msg, FilterContext context,
    SessionContext sessionContext) throws TransactionalException {
    
    logger.debug("SEPASettlementDateValidationFilter.execute(): called... ");
    
    FilterResult fr = new FilterResult();
    fr.setMessage(msg);
    // The result stays 0 even for invalid messages; those are marked through the SEPAInvalid
    // action.
    fr.setResult(0);
    
    // Only MT103s with banking priority SCT are checked, and those carrying "/RETN/" are skipped.
    if (isMT103SepaMessage(msg) && notMT103Return(msg)) {
      
      // Every check runs even after one has failed, so the checks must not depend on one another.
      boolean isValidMessage = true;
      
      // Validate if the currency code is EUR
      String currencyCode = msg.getString("CurrencyCode");
      if (!"EUR".equals(currencyCode)) {
        isValidMessage = false;
      }
      
      // validate if settlement date is valid
      String settlementDateString = msg.getString("ValueDateCcyInterbankSettledAmt").substring(0,
        6);
      
      // The format is lenient by default, so an out-of-range value such as "241332" rolls over
      // into a later date rather than failing.
      SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
      Date settlementDate = null;
      try {
        settlementDate = sdf.parse(settlementDateString);
      }
      catch (ParseException e) {
        // When parsing fails the result becomes 2 and settlementDate stays null, which also marks
        // the message invalid below.
        fr.setResult(2);
      }
      if (settlementDate == null || !isValidSettlementDate(settlementDate)) {
        isValidMessage = false;
      }
      
      // Validate if the ordering customer field contains an account number reference
      if (!isAccountPresentInField(getOrderingCustomer(msg))) {
        isValidMessage = false;
      }
      
      // Validate accountWithInstitutionA exists
      if (msg.getField("AccountWithInstitutionA").isEmpty()) {
        isValidMessage = false;
      }
      
      // Validate if the beneficiary customer field contains an account number reference
      if (!isAccountPresentInField(getBeneficiaryCustomer(msg))) {
        isValidMessage = false;
      }
      
      if (!isValidMessage) {
        ((MessageImpl)msg).setAction("SEPAInvalid");
      }
    }
    return fr;
  }
  
  /**
   * Retrieves the value of BeneficiaryCustomer field from the message. If it has no value, the
   * value is retrieved from the BeneficiaryCustomerA field.
   * 
   * @param msg Message that will be validated
   * 
   * @return The value of BeneficiaryCustomer or BeneficiaryCustomerA field.
   * 
   * @throws DataTypeException, MessageException
   */
  private String getBeneficiaryCustomer(Message msg) throws DataTypeException, MessageException {
    String beneficiaryCustomer = msg.getString("BeneficiaryCustomer");
    if (beneficiaryCustomer == null) {
      beneficiaryCustomer = msg.getString("BeneficiaryCustomerA");
    }
    return beneficiaryCustomer;
  }
  
  /**
   * Checks if the value of the field starts with an '/' character
   * 
   * @param fieldValue the value of the field that will be checked
   * 
   * @return true if the field contains an account number, false otherwise
   * 
   */
  private boolean isAccountPresentInField(String fieldValue) {
    // An account reference is taken to be present only when the value starts with "/".
    if (fieldValue == null) {
      return false;
    }
    else if (fieldValue.startsWith("/")) {
      return true;
    }
    else {
      return false;
    }
  }
  
  /**
   * Retrieves the value of the ordering customer from the message, taken from the first of the
   * OrderingCustomerA, OrderingCustomerK and OrderingCustomerF fields that has a value.
   * 
   * @param msg Message that will be validated
   * @return the value of the ordering customer field.
   * @throws DataTypeException, MessageException
   */
  private String getOrderingCustomer(Message msg) throws DataTypeException, MessageException {
        
    // The options are checked in the order A, K, F; only a null value falls through to the next
    // field.
    String orderingCustomer = msg.getString("OrderingCustomerA");
    if (orderingCustomer == null) {
      orderingCustomer = msg.getString("OrderingCustomerK");
    }
    if (orderingCustomer == null) {
      orderingCustomer = msg.getString("OrderingCustomerF");
    }
    return orderingCustomer;
  }
  
  /**
   * Checks the date against the valid SEPA settlement date range of the SEPA market centre.
   * 
   * @param settlementDate the settlement date of the message
   * @return <code>true</code> if the settlementDate is a valid SEPA date, <code>false</code> if
   * it is not.
   * @throws TransactionalException
   */
  private boolean isValidSettlementDate(Date settlementDate) throws TransactionalException {

    RepositoryCache repCache = RepositoryCache.getInstance();
    String marketCentreName = null;
    try {
        marketCentreName = repCache.getProperty("meridian.sepa.marketCentre.name");
        if (marketCentreName == null) {
          // "TARGET" is the default market centre name when the property is absent.
          marketCentreName = "TARGET";
          logger.debug("The property "
              + "meridian.sepa.marketCentre.name was not found in application.properties, "
              + "defaulting to " + marketCentreName);
        }
    } catch (Exception e) {
        throw new FilterException(
            "Unable to get SEPA Market Centre name from application.properties", e);
    }

    MarketCentre marketCentre = getMarketCentreByName(marketCentreName);

    // An unknown market centre makes every date invalid.
    if (marketCentre != null) {
      Map sepaSettlementDateValidRange = marketCentre.getValidSepaSettlementDateRange();
      
      if (logger.isDebugEnabled()) {
        logger.debug("SEPA Makert Centre name: " + marketCentreName);
        logger.debug("today: " + sepaSettlementDateValidRange.get("minDate"));
        logger.debug("three working days later: " + sepaSettlementDateValidRange.get("maxDate"));
        logger.debug("settlementDate: " + settlementDate);
      }
      
      // Both bounds are inclusive: a date equal to minDate or maxDate is valid.
      if (settlementDate.before((Date)sepaSettlementDateValidRange.get("minDate")) 
          || settlementDate.after((Date)sepaSettlementDateValidRange.get("maxDate"))) {
          return false;
      } else {
          return true;
      }
    } else {
        return false;
    }   
  }
  
  /**
   * Retrieves a Market Centre using the name.
   * @param marketCentreName the name of the market centre
   * @return a MarketCentre object, or null if it is not found.
   * @throws TransactionalException
   */
  public MarketCentre getMarketCentreByName(String marketCentreName) throws TransactionalException {

    MarketCentre marketCentre = null;

    Connection conn = null;
    PreparedStatement pstmt = null;
    ResultSet rs = null;

    try {
      conn = getConnection();
      String sql =
          "select centreId, customerId, centreName, isoCurrencyCode, workingDays, timezone "
              + "from marketcentre where centreName = ?";
      pstmt = conn.prepareStatement(sql);
      pstmt.setString(1, marketCentreName);
      rs = pstmt.executeQuery();

      // If several rows share the name, the last one wins.
      while (rs.next()) {
        MarketCentre mc =
            new MarketCentre(rs.getInt("centreId"), rs.getInt("customerId"), rs
                .getString("centreName"), rs.getString("isoCurrencyCode"), rs
                .getString("workingDays"), rs.getString("timezone"));
        marketCentre = mc;
      }

      // marketcentre found, lets get the holidays now
      if (marketCentre != null) {
        // The first statement and result set are closed before they are reused for the holiday
        // query; the finally block then closes only the second ones.
        rs.close();
        pstmt.close();
        sql = "select nonworkingday from marketCentreNonWorkingDay where centreid=?";
        pstmt = conn.prepareStatement(sql);
        pstmt.setInt(1, marketCentre.getCentreId());
        rs = pstmt.executeQuery();
        while (rs.next()) {
          marketCentre.addHoliday(rs.getString("nonworkingday"));
        }
      }
      else {
        logger.error("The market centre " + marketCentreName + " has not been set up in the database.");
      }
    }
    catch (SQLException se) {
      throw new FilterException("Error accessing database", se);
    }
    finally {
      if (rs != null) {
        try {
          rs.close();
        }
        catch (SQLException e) {}
      }
      if (pstmt != null) {
        try {
          pstmt.close();
        }
        catch (SQLException e) {}
      }
      // The connection is returned in every case, including when a database error is thrown.
      returnConnection(conn);
    }
    return marketCentre;
  }
  
  /**
   * Checks if the message is MT103 and contains monetary instructions for SEPA payment.
   * 
   * @param msg The message that will be validated
   * @return <code>true</code> if the message is MT103 and Banking Priority = SCT
   * @throws DataTypeException,MessageException
   */
  private boolean isMT103SepaMessage(Message msg) throws DataTypeException, MessageException {
    String messageType = msg.getBaseMessageName();
    // The base name is compared ignoring case, but the priority must be exactly "SCT".
    if (messageType.equalsIgnoreCase("SWIFT_MT103")
      && "SCT".equals(msg.getString("B3BankingPriority"))) {
      return true;
    }
    return false;
  }
  
  /**
   * Checks if the MT103 is a result of a SEPA Return
   * 
   * @param msg The message that will be validated
   * @return <code>false</code> if it is a SEPA return
   * @throws DataTypeException, MessageException
   */
  private boolean notMT103Return(Message msg) throws DataTypeException, MessageException {
    boolean notAReturn = true;
    
    // A missing or null SenderToReceiverInfo counts as not a return.
    if (msg.fieldExists("SenderToReceiverInfo")) {
      String senderToReceiverInfo = msg.getString("SenderToReceiverInfo");
      if (senderToReceiverInfo != null) {
        notAReturn = senderToReceiverInfo.indexOf(("/RETN/")) < 0;
      }
    }
    return notAReturn;
  }
}
