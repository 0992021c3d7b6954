/*
 * Decides whether a payment message may be grouped with others into one multiple message, and
 * records the decision in its MultipleMessageStatus and MultipleMessageMatchKey fields. The
 * execute method first marks the message "I", then returns early, still "I", whenever a switchable
 * feature, the On-Us field, the priority, the message type or the currency cutoff amount rules it
 * out. Cutoff amounts are read from the currency table through one static MRUCache, which
 * CurrencyCutoffCallback fills on a miss. A message that passes every gate gets status "P" plus a
 * '@'-joined match key, unless a type-specific rule sets it back to "I".
 */
package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.devtools.MRUCache;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.shared.ContextException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.FilterException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.switchablefeatures.SwitchableFeatures;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * This filter is responsible for checking whether a message satisfies the
 * criteria for multiple messages processing.  If the message does then
 * the multipleMessage fields are set up so as the messages can be grouped
 * together and sent.
 */
public class MultipleMessageCheckFilter extends Filter
{
	public static final String _revision
			= "$Id: MultipleMessageCheckFilter.java,v 1.1 2012-04-24 13:07:31 jdoe Exp $";

	//--------------------------------------
	private static Logger logger = LoggerFactory
			.getLogger(MultipleMessageCheckFilter.class);

	//--------------------------------------
	private static MRUCache cutoffCache = null;
	/**
	 * Passed to the MRUCache constructor as its size, together with CACHE_EXPIRY as its expiry
	 * setting.
	 */
	private static final int CACHE_SIZE   = 100;
	private static final int CACHE_EXPIRY = 30000;
	
	/**
	 * Callback for getting the cutoff amount for a currency 
	 */
	static class CurrencyCutoffCallback implements MRUCache.RetrievalCallback
	{
		/**
		 * Source of the currency rows; set once in the constructor and used for each cache miss.
		 */
		JdbcTemplate jdbcTemplate;

		public CurrencyCutoffCallback(JdbcTemplate jdbcTemplate)
		{
			this.jdbcTemplate = jdbcTemplate;
		}
		
		/*
		 * @see com.oblatro.meridian.devtools.MRUCache.RetrievalCallback#get(java.lang.Object)
		 */
		public Object get(Object currency)
		{
			// The cache key must be a non-null String ISO currency code, because it is bound
			// directly into the query below.
			if (currency == null)
			{
				throw new NullPointerException("null currency");
			}
			
			if (!(currency instanceof String))
			{
				throw new IllegalArgumentException(
						"expected string; found " + currency.getClass().getName());
			}
			
			// Reads the row for the given currency code with the customer ID fixed at 1, whatever
			// customer the message belongs to.
			List<Map<String, Object>> result = jdbcTemplate.queryForList(
					"SELECT cutOffAmount, numDecimal FROM currency WHERE isoCode = ? AND customerID = 1", 
					new Object[] { currency });
			
			// No matching row yields null, which execute treats as "no cutoff", so the amount
			// check is skipped.
			if (result.size() == 0)
			{
				return null;
			}
			
			// Only the first row is read; the upper-case keys match the column labels returned in
			// each row map.
			String amount          = (String) result.get(0).get("CUTOFFAMOUNT");
			Number numDecimal      = (Number) result.get(0).get("NUMDECIMAL");

            // A blank cutoff is also returned as null, so that currency has no amount limit.
            if (Text.isBlank(amount)) 
            {
                return null;
            }

			// cutoff amount expressed in the currency's minor units
			double amountDbl = Double.parseDouble(amount);
			// Scales the decimal cutoff to whole minor units; for example "1000.50" with
			// numDecimal 2 becomes 100050.0.
			amountDbl *= Math.pow(10, numDecimal.longValue());

			// The cast truncates any fraction left after scaling, so the cache holds a
			// whole-number Long.
			return new Long((long) amountDbl);
		}
	}

	/**
	 *   This checks against appropriate switchable features to determine whether
     *  multiple messaging should be turned on or off.
	 */
	public FilterResult execute(Message message, FilterContext context, SessionContext sessionContext) 
				throws DataTypeException,
					   MessageException,
					   ContextException,
					   FilterException

	{

            // Returns a FilterResult that carries the same message; the outcome is written into
            // message fields, not chosen through the result code.
            logger.info("Executing filter MultipleMessageCheckFilter");

            FilterResult fr = new FilterResult();
            fr.setMessage(message);

            try
            {
               // get the cutoff amount cache ready
               DatasourceContext datasourceContext = AppContextManager.getBean(DatasourceContext.class);

               JdbcTemplate jt = datasourceContext.getJdbcTemplate();

               // The cache is built lazily here instead of at class load, because the JdbcTemplate
               // comes from the application context at run time.
               if (cutoffCache == null)
               {
                  cutoffCache = new MRUCache(
                        CACHE_SIZE, CACHE_EXPIRY,
                        new CurrencyCutoffCallback(jt));
               }
               
               if (message == null)
               {
                  logger.error("Null message");
                  // A null message gets result 2 and no fields are set; every other path below
                  // sets 0.
                  fr.setResult(2);
                  return fr;
               }
               
               // Get the multiple messaging on state and other switchable features
               message.setField("MultipleMessageStatus", "I");
               // Status "I" is written before any check, so each early return below leaves the
               // message marked as not to be bundled.
               fr.setResult(0);
               
               String hostId = message.getString(Fields.HOSTID.getName());
               long customerId = (long) message.getDouble(
                     Fields.CUSTOMERID.getName());
               
               // A zero or negative customer ID, for example 0, is replaced by 1 before the
               // feature lookups.
               if (customerId <= 0)
               {
                  customerId = 1;
               }
               
               boolean externalMultiples = false;
               boolean enableMultiple = false;
               boolean enableMultipleUrgent = false;
               
               Calendar cal = new GregorianCalendar();
               cal.setTime(new Date());
               
               // All three features are looked up for the same host and customer before any of
               // them is acted on.
               externalMultiples = SwitchableFeatures.isOn("CSW050", hostId, new Long(customerId));
               enableMultiple = SwitchableFeatures.isOn("CORE000019", hostId, new Long(customerId));
               enableMultipleUrgent = SwitchableFeatures.isOn("CORE000027", hostId, new Long(customerId));
               
               // When this feature is on, the filter stops here and leaves status "I".
               if (externalMultiples)
               {
	               logger.debug("External Multiple message switchable feature enabled for HostId '" + hostId + "'");
	               return fr;
               }
               
               // check if the the processing is disabled for On-Us messages
               if (!Text.isBlank(message.getString(Fields.ONUS.getName())))
               {
	               logger.debug("Packing of multiple message is disabled due to processing of On-Us messages");
	               return fr;
               }
               
               if (!enableMultiple)
               {
	               logger.debug("Multiple message switchable feature disabled for HostId '" + hostId + "'");
	               return fr;
               }
               
               // We need to check the BIC switchable feature for the sender and destination address.
               // This is for MT102 only
               boolean foundDestination = false;
               boolean foundSender = false;
               boolean requiresMT102s  = false;
               String senderBic = null;
               String destinationBic = null;
               
               String externalMessageType = message.getString(Fields.EXTERNALMESSAGETYPE.getName());
               
               // Only MT103 messages go through the per-BIC check; for other types both flags stay
               // false and requiresMT102s stays false.
               if (externalMessageType.equals("MT103"))
               {
                  requiresMT102s = true;
                  // Both addresses are cut down to the form that removeLTCode returns before they
                  // are compared with the BIC column.
                  senderBic = removeLTCode(message.getString(Fields.SENDERADDRESS.getName()));
                  destinationBic = removeLTCode(message.getString(Fields.DESTINATIONADDRESS.getName()));
                  
                  // Fetches only rows for feature CSW031 that are currently on for this customer
                  // and match either BIC, so at most these two BICs come back.
                  List result = jt.queryForList(
                        "SELECT FEATUREREFERENCE, BIC FROM bicSwitchableFeatures "
                        + "WHERE customerId = ? "
                        + "  AND (bic = ? OR bic = ? ) "
                        + "  AND currentlyOn = 'Y'  "
                        + "  AND featureReference = 'CSW031'", new Object[] {customerId, senderBic, destinationBic });
                              
                  for (Iterator i = result.iterator(); i.hasNext(); )
                  {
                     Map row    = (Map) i.next();
                     String bic = (String) row.get("BIC");               
                     
                     // The two tests are independent, so a row whose BIC equals both the sender
                     // and the destination sets both flags.
                     if (bic.equals(senderBic))
                     {
                        foundSender = true;
                     }
                     
                     if (bic.equals(destinationBic))
                     {
                        foundDestination = true;
                     }
                  }
               }
               
               // The outcome of the BIC check is only written to the debug log; the flow goes on
               // to the priority check either way.
               if (requiresMT102s)
               {
                  if (!foundDestination)
                  {
                     logger.debug("Multiple message disabled for MT102 with destination '"
                           + destinationBic + "'");
                  }
                  else if (!foundSender)
                  {
                     logger.debug("Multiple message disabled for MT102 with sender '"
                           + senderBic + "'");
                  }
               }
            
               
               // Check if multiple messages is disabled for urgent messages
               String priority = message.getString(Fields.PRIORITY.getName());
               
               // An urgent ("U") message is bundled only when the urgent-multiple feature is on
               // for this host and customer.
               if (priority.equals("U") && !enableMultipleUrgent)
               {
                  logger.debug("Multiple messages disabled for urgent messages");
                  
                  return fr;
               }		
               
               // check if it is a MT103, MT202 or MT210
               if (!externalMessageType.equals("MT103")
                  && !externalMessageType.equals("MT202")
                  && !externalMessageType.equals("MT210"))
               {
                  logger.debug("Multiple messages disabled for non-MT103, 202"
                        + " and 210 messages");
                  return fr;
               }
               
               // check if the currency and amount are populated to get the
               // cutoff amount and
               // check if the message amount is lower
               
               String currencyCode = message.getString(Fields.CURRENCYCODE.getName());
               
               // The cutoff is compared only when a currency code and a non-null amount are both
               // present; otherwise the amount is not limited.
               if (currencyCode != null
                     & !message.getField(Fields.AMOUNT.getName()).isNull())
               {
                  // The message amount is truncated to a whole number before the comparison, for
                  // example 99.9 becomes 99.
                  long amount        = (long) message.getDouble(Fields.AMOUNT.getName());
                  Long cutoffLong      = (Long) cutoffCache.get(currencyCode); 
                      
                  logger.debug("Checking cutoff amount for message currency="
                                 + currencyCode + ", amount=" + amount
                                 + ", cache cutoff=" + cutoffLong);
                      
                  // With no cutoff row for the currency, or a blank cutoff, any amount may be
                  // bundled.
                  if (cutoffLong != null)
                  {
                     long cutoff = cutoffLong.longValue();
                      
                     // The comparison is strict: an amount equal to the cutoff, for example 100050
                     // against 100050, still passes.
                     if (amount > cutoff)
                     {
                        logger.debug("Multiple messages disabled for amounts"
                              + " greater than " + cutoff + " for currency '" 
                              + currencyCode + "' (amount found=" + amount + ")");
                        return fr;
                     }
                  }
               }
            
               // The message is a candidate for bundling (status P) unless one of
               // the message type specific checks below sets the status to I
               String multipleMessageStatus = "P";
               // Stays empty whenever a type-specific rule below sets status "I", so non-bundled
               // messages get an empty match key.
               String multipleMessageMatchKey = "";
               
               // The MT103 rules are checked in order and the first one that matches sets "I";
               // only a message that passes them all gets a key.
               if (externalMessageType.equals("MT103"))
               {	
                  //Check first if the service id is populated then don't bundle
                  if (!Text.isBlank(message.getString("B3ServiceId")))
                  {
                     logger.debug("MT103.multStatus=I due to B3ServiceId");
                     multipleMessageStatus = "I";
                  }
                  else if(message.getString("BankOperationCode").equals("SPRI") 
                        || message.getString("BankOperationCode").equals("SSTD"))
                  {
                     logger.debug("MT103.multStatus=I due to BankOperationCode");
                     multipleMessageStatus = "I";
                  }
                  else if (message.getRepeatBlock("Charges").size() > 30)
                  {
                     logger.debug("MT103.multStatus=I due to Charges block size");
                     multipleMessageStatus = "I";
                  }
                  else if (message.getRepeatBlock("Time").size() > 0)
                  {
                     logger.debug("MT103.multStatus=I due to Time block size");
                     multipleMessageStatus = "I";
                  }
                  else if (message.getRepeatBlock("Instruction").size() > 0)
                  {
                     logger.debug("MT103.multStatus=I due to Instruction block size");
                     multipleMessageStatus = "I";
                  }
                  else if (!Text.isBlank(message.getString("OrderingInstitutionD"))
                        || !Text.isBlank(message.getString("SendersCorrespondentB"))
                        || !Text.isBlank(message.getString("SendersCorrespondentD"))
                        || !Text.isBlank(message.getString("ReceiversCorrespondentB"))
                        || !Text.isBlank(message.getString("ReceiversCorrespondentD"))
                        || !Text.isBlank(message.getString("ThirdReimbursementInstitutionA"))
                        || !Text.isBlank(message.getString("ThirdReimbursementInstitutionB"))
                        || !Text.isBlank(message.getString("ThirdReimbursementInstitutionD"))
                        || !Text.isBlank(message.getString("IntermediaryInstitutionA"))
                        || !Text.isBlank(message.getString("IntermediaryInstitutionC"))
                        || !Text.isBlank(message.getString("IntermediaryInstitutionD"))
                        || !Text.isBlank(message.getString("AccountWithInstitutionB"))
                        || !Text.isBlank(message.getString("AccountWithInstitutionD"))
                        || !Text.isBlank(message.getString("EnvelopeContents")))
                  {
                     logger.debug("MT103.multStatus=I due to field not present in MT102");
                     multipleMessageStatus = "I";
                  }
                  else
                  {
                     // Messages get the same key, and so may be grouped, only when every listed
                     // field matches. The "MT102" prefix has no '@' after it, so the first field
                     // value follows the prefix directly.
                     multipleMessageMatchKey = "MT102"
                        + message.getString("B3Validation") + "@"
                        + message.getString("B3MUR") + "@" 
                        + message.getString("B3BankingPriority") + "@"
                        + message.getString("B3AddresseeInfo") + "@"
                        + message.getString("CurrencyCode") + "@"
                        + message.getString("SenderAddress") + "@"
                        + message.getString("HostID") + "@"
                        + message.getString("DestinationAddress") + "@"
                        + message.getString("ValueDate") + "@"
                        + message.getString("BankOperationCode") + "@"
                        + message.getString("SendingInstitution") + "@"
                        + message.getString("SendersCorrespondentA") + "@"
                        + message.getString("ReceiversCorrespondentA") + "@"
                        + message.getString("DetailsOfCharges") + "@"
                        + message.getString("SenderToReceiverInfo");
                  }
               }
               else if (externalMessageType.equals("MT202"))
               {
               	
                  //Check first if the service id is populated then don't bundle
                  if (!Text.isBlank(message.getString("B3ServiceId")))
                  {
                     logger.debug("MT202.multStatus=I due to B3ServiceId");
                     multipleMessageStatus = "I";
                  }
                  else if (message.getRepeatBlock("Time").size() > 0)
                  {
                     logger.debug("MT202.multStatus=I due to Time block size");
                     multipleMessageStatus = "I";
                  }
                  else if (!Text.isBlank(message.getString("B3Validation"))
                        && message.getString("B3Validation").equals("COV"))
                  {
                     logger.debug("MT202.multiStatus=I due to B3Validation : "
                              + "This is a cover message");
                     multipleMessageStatus = "I";
                  }
                  else
                  {
                     // These hold field names, not values; each is set below to whichever spelling
                     // the message carries.
                     String strReceiverCorrespondentA = "";
                     String strReceiverCorrespondentB = "";
                     String strReceiverCorrespondentD = "";
                     
                     String strSenderCorrespondentA = "";
                     String strSenderCorrespondentB = "";
                     String strSenderCorrespondentD = "";
                     
                     // Uses the "Sender..." spelling when that field exists and the "Senders..."
                     // spelling otherwise, so the key reads a field that is present under either
                     // name.
                     if (message.fieldExists("SenderCorrespondentA"))
                     {
                        strSenderCorrespondentA = "SenderCorrespondentA";
                     }
                     else
                     {
                        strSenderCorrespondentA = "SendersCorrespondentA";
                     }
                     
                     if (message.fieldExists("SenderCorrespondentB"))
                     {
                        strSenderCorrespondentB = "SenderCorrespondentB";
                     }
                     else
                     {
                        strSenderCorrespondentB = "SendersCorrespondentB";
                     }
                     
                     if (message.fieldExists("SenderCorrespondentD"))
                     {
                        strSenderCorrespondentD = "SenderCorrespondentD";
                     }
                     else
                     {
                        strSenderCorrespondentD = "SendersCorrespondentD";
                     }
                     
                     if (message.fieldExists("ReceiverCorrespondentA"))
                     {
                        strReceiverCorrespondentA = "ReceiverCorrespondentA";
                     }
                     else
                     {
                        strReceiverCorrespondentA = "ReceiversCorrespondentA";
                     }
                     
                     if (message.fieldExists("ReceiverCorrespondentB"))
                     {
                        strReceiverCorrespondentB = "ReceiverCorrespondentB";
                     }
                     else
                     {
                        strReceiverCorrespondentB = "ReceiversCorrespondentB";
                     }
                     
                     if (message.fieldExists("ReceiverCorrespondentD"))
                     {
                        strReceiverCorrespondentD = "ReceiverCorrespondentD";
                     }
                     else
                     {
                        strReceiverCorrespondentD = "ReceiversCorrespondentD";
                     }
                     
                     // MT202 keys start with "MT203", which keeps them apart from MT103 and MT210
                     // keys that could otherwise share field values.
                     multipleMessageMatchKey = "MT203"
                        + message.getString("B3MUR") + "@" 
                        + message.getString("B3BankingPriority") + "@"
                        + message.getString("B3AddresseeInfo") + "@" 
                        + message.getString("CurrencyCode") + "@"
                        + message.getString("SenderAddress") + "@"
                        + message.getString("HostID") + "@"
                        + message.getString("DestinationAddress") + "@"
                        + message.getString("ValueDate") + "@"
                        + message.getString(strSenderCorrespondentA) + "@"
                        + message.getString(strSenderCorrespondentB) + "@"
                        + message.getString(strSenderCorrespondentD) + "@"
                        + message.getString(strReceiverCorrespondentA) + "@"
                        + message.getString(strReceiverCorrespondentB) + "@"
                        + message.getString(strReceiverCorrespondentD) + "@"
                        + message.getString("OrderingInstitutionA") + "@"
                        + message.getString("OrderingInstitutionD");
                  }
               }
               // Handling of MT210
               else if (externalMessageType.equals("MT210"))
               {
               	
                  //Check first if the service id is populated then don't bundle
                  if (!Text.isBlank(message.getString("B3ServiceId")))
                  {
                     logger.debug("MT210.multStatus=I due to B3ServiceId");
                     multipleMessageStatus = "I";
                  }
                  else if (message.getRepeatBlock("MessageDetails").size() != 1)
                  {
                     logger.debug("MT210.multStatus=I due to MessageDetails block size");
                     multipleMessageStatus = "I";
                  }
                  else
                  {
                     // The MT210 key ends with AccountId, so only messages for the same account
                     // are grouped.
                     multipleMessageMatchKey = "MT210"
                        + message.getString("B3MUR") + "@"
                        + message.getString("B3BankingPriority") + "@"
                        + message.getString("B3AddresseeInfo") + "@"
                        + message.getString("CurrencyCode") + "@"
                        + message.getString("SenderAddress") + "@"
                        + message.getString("HostID") + "@"
                        + message.getString("DestinationAddress") + "@"
                        + message.getString("ValueDate") + "@"
                        + message.getString("AccountId");
                  }
               }
               
               // Status and key are written together only on this path; the early returns above
               // keep the initial "I" and do not write a key here.
               message.setField("MultipleMessageStatus", multipleMessageStatus);
               message.setField("MultipleMessageMatchKey",
                     multipleMessageMatchKey);
               
               } catch (Exception e)
               {
                  logger.error("Got an error in MultipleMessageCheckFilter", e);
               
               }

            return fr;
	}

	//-------------------------------------------------------------------------
	// PRIVATE METHODS
	
	/**
     * Method removeLTCode
     * The method removes the LT code (character in position 9) from the address (BIC)
     * 
     * @param fullAddress
     * @return the address without the LT code
     */
    private String removeLTCode(String fullAddress)
    {
       String address = fullAddress;
		
		// Only a 12-character address is changed; any other length is returned as it is.
		if (fullAddress.length() == 12)
		{
			// For example "ABCDEFGHXIJK" becomes the 11-character "ABCDEFGHIJK", which is the form
			// compared with the BIC column in execute.
			address = fullAddress.substring(0, 8) + fullAddress.substring(9);	// the character at index 8 is dropped
		}
		return address;
    }		
	
} // End MultipleMessageCheckFilter
