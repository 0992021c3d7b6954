package com.oblatro.meridian.messagemanager.webapp;

import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.messageassembler.SwiftMessageLocaliser;
import com.oblatro.meridian.runtime.message.FieldImpl;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.util.format.FormatUtils;

import java.math.BigDecimal;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/*<p>This class the representation of the Message nett data.
 * This includes details of which messages have been [des]selected for nett.
 * It provides accessor methods which return the appropriate calculated data.</p> 
 */
public class NettBean
{
  public static String _revision = "$Id: NettBean.java,v 1.8 2011-04-13 14:22:26 devuser1 Exp $";

  public static final String RECEIVABLE = "RECEIVABLE";
  public static final String PAYABLE = "PAYABLE";
  /**
   * Raw value date from the last message added or removed; all selected messages are assumed to
   * share it, along with counterparty and currency.
   */
  private String valueDate;
  //Formatted version of value date, use to display. valueDate is still used to hold 'raw' data 
  private String formattedValueDate;
  private String currencyCode;
  private String counterparty;
  private BigDecimal totalAmount = new BigDecimal(0);
  private String formattedAmount = "";
  private String nettType = "";
  private int noOfPayments = 0;
  private int noOfReceipts = 0;
  /**
   * Keyed by query ID (Long), then page number (String), holding the list of selected message ID
   * Strings.
   */
  private Map querySelectedKeys;
  /**
   * Not reset if addOrRemoveMessage throws, so it stays true after a failed update.
   */
  private boolean updateInProgress = false;
  private String hostId;
  private String hostType;
  private boolean commonHost = true;

  public NettBean()
  {
    querySelectedKeys = new HashMap();
  }

  /**
   * Removes messages from this NettBean
   * @param messageIds A List of Message Ids to remove from the netted transaction
   * @param queryId The Id of the Query that they belong to
   * @param pageNumber The Page Number that they are on
   * @param user The User
   * @param userConfig The Map of User configuration data
   * @throws Exception Something went wrong
   */
  public void removeMessages(List messageIds, String queryId, String pageNumber, User user, Map userConfig) throws Exception {

    //
    // Get the Message Manager Facade from the user's AppConfig object.
    //
    AppConfig appConfig = AppConfig.getAppConfig(user);
    MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();

    String messageId = null;
    Map message = null;
    Iterator i = messageIds.iterator();
    while (i.hasNext()) {
      messageId = (String) i.next();
      //
      // Get our Message object that we are interested in removing from the netting collection
      //
      message = mmFacade.getMessage(user, new Long(messageId), "N");
      //subtract the message amount from our total.
      subtractAmount(messageId, user, userConfig, message);
    }
    //
    // Indicate in our internal data structure that the messages of
    // this page have been removed
    //
    ((Map) querySelectedKeys.get(new Long(queryId))).remove(pageNumber);
  }

  /**
   * Adds a Message to this NettBean
   * @param message The Message data
   * @param queryId The query that the messages comes from
   * @param pageNumber The pageNumber that the message comes from
   * @param user The User
   * @param userConfig The Map of User config data
   * @param messageId The messageId to add
   * @throws Exception
   */
  public void addMessage(Map message, String queryId, String pageNumber, User user, Map userConfig, String messageId) throws Exception {
    //
    //Find existing messages from this queryId
    //
    Map queryMap = (Map) querySelectedKeys.get(new Long(queryId));
    if (queryMap == null) {
      //
      //There are no messages previously selected
      //from this queryId.  So create a queryId level
      //Map
      //
      Map pageMap = new HashMap();
      List messages = new ArrayList();
      messages.add(messageId);
      pageMap.put(pageNumber, messages);
      querySelectedKeys.put(new Long(queryId), pageMap);
      //
      //Add the value of this message into the calculations
      //of this NettBean.
      //
      addAmount(messageId, user, userConfig, message);
    }
    else {
      //
      //See if there are any other messages in this queryId, from this pageNumber.
      //
      List pageList = (List) queryMap.get(pageNumber);
      if (pageList != null) {
        //
        //Some messages from this pageNumber already exist.
        //An edge case: Just because there are some messages from the page,
        //this does not prove that this messageId is already selected.  They
        //could be selecting all records on page 4 for example, where the notional
        //is place, but not all messages are selected.
        if (!pageList.contains(messageId)) {
          //
          //This is not already selected, so add it into
          //the calcualations
          addAmount(messageId, user, userConfig, message);
          pageList.add(messageId);
        }
      }
      else {
        //
        //There are messages from this queryId, but not from this pageNumber
        //No other messages were recorded as being selected on this page, so
        //this message is definitely not already selected.
        pageList = new ArrayList();
        pageList.add(messageId);
        addAmount(messageId, user, userConfig, message);
      }
      // On the first branch above a message already on the page is skipped, so the total is not
      // counted twice.
      queryMap.put(pageNumber, pageList);
      //
      //Update the querySelectedKeys with the newly updated map.
      //
      querySelectedKeys.put(new Long(queryId), queryMap);
    }
  }


  public boolean updateInProgress()
  {
    return updateInProgress;
  }

  /**
   * Toggles a message: if already selected on this page it is unlocked and removed, otherwise it
   * is locked and added. Returns null on success or the lock holder reported by the lock call.
   */
  public String addOrRemoveMessage(
                                   String messageId,
                                   String queryIdString,
                                   String pageNumber,
                                   User user,
                                   Map userConfig,
                                   String sessionId)
    throws Exception
  {
    updateInProgress = true;
    String rtn = null;
    Long queryId = new Long(queryIdString);
    AppConfig appConfig = AppConfig.getAppConfig(user);
    MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();
    // The message is loaded before the toggle so its amount can be added or subtracted whichever
    // way it goes.
    Map message = mmFacade.getMessage(user, new Long(messageId), "N");
    //
    //Check if there are any messages currently stored for this query and page
    //
    if (querySelectedKeys.get(queryId) != null) {
      // There are existing message ids for this query
      Map pagesMap = (Map) querySelectedKeys.get(queryId);
      if (pagesMap.get(pageNumber) != null) {
        List selectedKeys = (List) pagesMap.get(pageNumber);
        boolean messageIdFound = false;

        for (Iterator i = selectedKeys.iterator(); i.hasNext();) {
          String tempId = (String) i.next();
          if (messageId.equals(tempId)) {
            //
            //This message needs removing
            //But we should ask the NetMessageLock first.
            //WE can request unlock, regardless of whether we already own the lock
            //if anything goes wrong, an exception will be thrown back to us.
            //
            if (NetMessageLock.unlockNetMessage(messageId,  sessionId, user)) {
              // Removing through the iterator avoids a ConcurrentModificationException while
              // scanning the page list.
              i.remove();
              messageIdFound = true;
              subtractAmount(messageId, user, userConfig, message);
            }
          }
        }
        // Only the current page is searched, so an ID selected under another page number is added
        // again here.
        if (!messageIdFound) {
          //
          //Messages already exist for this query and page ID
          //But this particular message has not been found
          //So lock it.
          //
          rtn = NetMessageLock.lockNetMessage(messageId,  sessionId, user);

          if (rtn == null) {
            //
            //No errors lock was achieved ok
            //
            selectedKeys.add(messageId);
            addAmount(messageId, user, userConfig, message);
          }
        }
      }
      else {
        //
        //There are existing lists for this query, but the current page contains no selectd
        //messages.  Lock it and add, the new list return and the updated amounts
        //Delegate the lock calling to the NetMessageLock
        //
        rtn = NetMessageLock.lockNetMessage(messageId,  sessionId, user);

        if (rtn == null) {
          //
          //No errors lock was achieved ok
          //
          List newList = new ArrayList();
          newList.add(messageId);
          pagesMap.put(pageNumber, newList);
          addAmount(messageId, user, userConfig, message);
        }
      }
    }
    else {
      //
      //There is no map for this queryId, enter new bits to the map, create the
      //new list return and the updated amounts
      //Delegate the lock calling to the NetMessageLock
      //
      rtn = NetMessageLock.lockNetMessage(messageId,  sessionId, user);

      if (rtn == null) {
        //
        //No errors lock was achieved ok
        //
        List newList = new ArrayList();
        newList.add(messageId);
        Map pagesMap = new HashMap();
        pagesMap.put(pageNumber, newList);
        querySelectedKeys.put(queryId, pagesMap);
        addAmount(messageId, user, userConfig, message);
      }
    }
    updateInProgress = false;
    return rtn;
  }

  /**
   * The reverse of addAmount: payments ("CASHFLOWP") were added, so they are subtracted here;
   * everything else was subtracted, so it is added back.
   */
  private void subtractAmount(String messageId, User user, Map userConfig, Map message) throws Exception
  {

    //amount will be a long object, so we may need to convert it to a BigDecimal.
    //
    BigDecimal tempAmount = new BigDecimal(0);
    Object tempAmountObj = null;
    tempAmountObj = message.get("amount");
    //
    //Messages should have amount fields of type BigDecimal,
    //If they do not, then convert them from a long object to
    //a big decimal
    //
    if (tempAmountObj instanceof Long) {
      // Going through double can lose precision for longs above 2^53.
      tempAmount = new BigDecimal(((Long) tempAmountObj).doubleValue());
    }
    else {
      tempAmount = (BigDecimal) tempAmountObj;
    }


    //
    //Update the total amount, depending on whether the message is a
    //CASHFLOWP or a Cashflow R
    //
    if (message.get("externalMessageType").equals("CASHFLOWP")) {
      //
      //If the message is a payment - subtract the amount from the total amount
      totalAmount = totalAmount.subtract(tempAmount);
      noOfPayments--;
    }
    else {
      // add the amount to the total
      totalAmount = totalAmount.add(tempAmount);
      noOfReceipts--;
    }
    // Counterparty, currency and date are taken from the removed message, not recomputed from what
    // remains.
    counterparty = (String) message.get("counterpartyShortName");
    currencyCode = (String) message.get("currencyCode");
    //
    //the valueDate String receives another minute reformatting.
    //
    valueDate = (String) message.get("valueDate");
    String tempHostId = (String) message.get("hostId");
    String tempHostType = (String) message.get("hostType");
    if (tempHostId != null) {
      if (hostId == null) {
        hostId = tempHostId;
      }
      else {
        if (!hostId.equalsIgnoreCase(tempHostId)) {
          // Once false, commonHost only comes back when the selection is emptied below, even if
          // the differing message is removed.
          commonHost = false;
        }
      }
    }
    if (tempHostType != null) {
      if (hostType == null) {
        hostType = tempHostType;
      }
      else {
        if (!hostType.equalsIgnoreCase(tempHostType)) {
          commonHost = false;
        }
      }
    }
    // With nothing selected the host tracking is reset, so the next message starts a fresh
    // comparison.
    if (noOfPayments == 0 && noOfReceipts == 0) {
      // if no message is selected, make commonHost = true
      commonHost = true;
      hostId = null;
      hostType = null;
    }
    // to format the valuedate.
    FieldImpl field = new FieldImpl();
    field.getFieldAttributes().name = "amount";
    field.setMetaData("DisplayType", "SwiftDate");
    field.setMetaData("ValidationArguments", "DATE4");
    FormatUtils formatUtils = new FormatUtils();
    // The field is named "amount" but holds the value date, formatted as a SWIFT date for the
    // user's locale.
    formatUtils.parseAndSet(valueDate, field);

    DecimalFormatSymbols symbols = (DecimalFormatSymbols) userConfig.get("amountSeparatorSymbols");
    SwiftMessageLocaliser sml = new SwiftMessageLocaliser(user, symbols);
    sml.localiseField(field);
    formattedValueDate = field.getAttribute("LocalizedFieldValue");

    //determine whether this is to to a payable or a receivable
    //if the totalAmount is negative, it is always a receivable
    if (totalAmount.signum() < 0) {
      nettType = RECEIVABLE;
    }
    else {
      //Otherwise, if the totalAmount is non negative, then it is a payable,
      //as long as there is at least one transaction.
      if (totalAmount.signum() >= 0 && (noOfPayments + noOfReceipts) > 0) {
        nettType = PAYABLE;
      }
    }
    //@todo - is this correct?  Should it be taking out all numbers of minor units?
    formattedAmount = CurrencyEx.formatAmount(currencyCode, totalAmount.abs().longValue(), symbols);
  }

  private void addAmount(
                         String messageId,
                         User user,
                         Map userConfig,
                         Map message) throws Exception
  {
    //amount will be a long object, so we may need to convert it to a BigDecimal.
    //
    BigDecimal tempAmount = new BigDecimal(0);
    Object tempAmountObj = null;
    tempAmountObj = message.get("amount");
    //
    //Messages should have amount fields of type BigDecimal,
    //If they do not, then convert them from a long object to
    //a big decimal
    //
    if (tempAmountObj instanceof Long) {
      // Same conversion as subtractAmount; the add/subtract sign rules of the two methods must
      // stay mirrored or totals drift.
      tempAmount = new BigDecimal(((Long) tempAmountObj).doubleValue());
    }
    else {
      tempAmount = (BigDecimal) tempAmountObj;
    }


    //
    //Update the total amount, depending on whether the message is a
    //CASHFLOWP or a Cashflow R
    //
    if (message.get("externalMessageType").equals("CASHFLOWP")) {
      //
      //If the message is a payment - add the value of the message
      //to the total.
      //
      totalAmount = totalAmount.add(tempAmount);
      // A payment raises the total; a receipt below lowers it.
      noOfPayments++;
    } else {
      //
      //The message is not a payment, but is receipt, so subtract the value
      //of this message.
      //
      totalAmount = totalAmount.subtract(tempAmount);
      noOfReceipts++;
    }
    counterparty = (String) message.get("counterpartyShortName");
    currencyCode = (String) message.get("currencyCode");
    //
    //the valueDate String receives another minute reformatting.
    //
    valueDate = (String) message.get("valueDate");
    String tempHostId = (String) message.get("hostId");
    String tempHostType = (String) message.get("hostType");
    if (tempHostId != null) {
      if (hostId == null) {
        hostId = tempHostId;
      }
      else {
        if (!hostId.equalsIgnoreCase(tempHostId)) {
          commonHost = false;
        }
      }
    }
    if (tempHostType != null) {
      if (hostType == null) {
        hostType = tempHostType;
      }
      else {
        if (!hostType.equalsIgnoreCase(tempHostType)) {
          commonHost = false;
        }
      }

    }


    // to format the valuedate.
    FieldImpl field = new FieldImpl();
    field.getFieldAttributes().name = "amount";
    field.setMetaData("DisplayType", "SwiftDate");
    field.setMetaData("ValidationArguments", "DATE4");
    FormatUtils formatUtils = new FormatUtils();
    formatUtils.parseAndSet(valueDate, field);

    DecimalFormatSymbols symbols = (DecimalFormatSymbols) userConfig.get("amountSeparatorSymbols");
    SwiftMessageLocaliser sml = new SwiftMessageLocaliser(user, symbols);
    sml.localiseField(field);
    formattedValueDate = field.getAttribute("LocalizedFieldValue");

    //determine whether this is to to a payable or a receivable
    //if the totalAmount is negative, it is always a receivable
    if (totalAmount.signum() < 0) {
      nettType = RECEIVABLE;
    }
    else {
      //Otherwise, if the totalAmount is non negative, then it is a payable,
      //as long as there is at least one transaction.
      if (totalAmount.signum() >= 0 && (noOfPayments + noOfReceipts) > 0) {
        nettType = PAYABLE;
      }
    }
    //@todo - is this correct?  Should it be taking out all numbers of minor units?
    formattedAmount = CurrencyEx.formatAmount(currencyCode, totalAmount.abs().longValue(), symbols);
  }


  /**
   * Returns the live map, so callers can change the selection without the totals being updated.
   */
  public Map getQuerySelectedKeys()
  {
    return querySelectedKeys;
  }

  public String toString()
  {
    return querySelectedKeys.toString();
  }

  /**
   * Returns null when the query or page has no selection, and the live list otherwise.
   */
  public List getList(Long queryId, String pageNumber)
  {
    List newList = null;
    final Map map = (Map) querySelectedKeys.get(queryId);
    if (map != null) {
      newList = (List) map.get(pageNumber);
    }
    return newList;
  }
  /**
   * @return Returns the counterparty.
   */
  public String getCounterparty()
  {
    return counterparty;
  }
  /**
   * @return Returns the currencyCode.
   */
  public String getCurrencyCode()
  {
    return currencyCode;
  }
  /**
   * @return Returns the formattedAmount.
   */
  public String getFormattedAmount()
  {
    return formattedAmount;
  }

  public String getNettType()
  {
    return nettType;
  }

  public int getNoOfPayments()
  {
    return noOfPayments;
  }
  public int getNoOfReceipts()
  {
    return noOfReceipts;
  }
  /**
   * @return Returns the valueDate.
   */
  public String getValueDate()
  {
    return valueDate;
  }

  /**
   * @return Returns the formattedValueDate
   */
  public String getFormattedValueDate()
  {
    return formattedValueDate;
  }
  /**
   * @return The number of payments + the number of receipts
   */
  public int getNoMsgSelected()
  {
    return noOfPayments + noOfReceipts;
  }

  /**
   * @return Returns the totalAmount
   */
  
  public BigDecimal getTotalAmount() {
    return totalAmount;
  }

  /**
   * @return Returns the commonHost.
   */

   public boolean isCommonHost()
   {
       return commonHost;
   }

  /**
   * @return Returns the hostId.
   */
  public String getHostId()
  {
      return hostId;
  }

  /**
   * @return Returns the hostType.
   */
  public String getHostType()
  {
      return hostType;
  }


}
