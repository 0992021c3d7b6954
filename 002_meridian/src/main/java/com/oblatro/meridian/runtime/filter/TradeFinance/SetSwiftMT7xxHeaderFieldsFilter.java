package com.oblatro.meridian.runtime.filter.TradeFinance;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;

import org.apache.log4j.Logger;

/**
 * This filter is used to set the internal reference of a SWIFT message
 * based on the message type and 20-type field (or equivalent field).
 *
 * Configuration of this filter requires the following entries in the Filter table:
 *
 * Name:         SETINTERNALREFERENCE_SWIFT_MESSAGES
 * ClassName:    com.oblatro.meridian.runtime.filter.TradeFinance.SetSwiftMT7xxHeaderFieldsFilter
 * Alias:        SETINTERNALREFERENCE_SWIFT_MESSAGES
 * InputQueue:   ReceivedSWIFTMT7xx
 * InEvent:      MESSAGERECEIVED
 * OutEvent:     IN_FILTERRERUNEVENTERROR
 * Name1:        (not used)
 * Value1:       (not used)
 * Name2:        (not used)
 * Value2:       (not used)
 * Name3:        (not used)
 * Value3:       (not used)
 * Name4:        (not used)
 * Value4:       (not used)
 * Name5:        (not used)
 * Value5:       (not used)
 *
 *
 */

public class SetSwiftMT7xxHeaderFieldsFilter extends ProcessTradeFinanceMessagesFilter
	{
	public static final String _revision = "$Id: SetSwiftMT7xxHeaderFieldsFilter.java,v 1.1 2013-06-25 12:09:20 jdoe Exp $";

	//get logger
	private static Logger logger = Logger.getLogger(SetSwiftMT7xxHeaderFieldsFilter.class.getName());

	/**
	 * Constructor.
	 */
	public SetSwiftMT7xxHeaderFieldsFilter()
		{
		super();
		}


	/**
	 *
	 * Event Filter Generic method.
	 *
	 * @see com.oblatro.meridian.userapi.filter.EventFilter#execute(com.oblatro.meridian.userapi.Message, com.oblatro.meridian.userapi.filter.FilterContext, com.oblatro.meridian.runtime.common.SessionContext)
	 */
	@Override
	public FilterResult execute(Message msg, FilterContext context, SessionContext sessionContext) throws TransactionalException
		{
		FilterResult fr = new FilterResult();
		fr.setMessage(msg);
		fr.setResult(0);

		String msgType = msg.getMessageName();

		
		
		//check that this is a SWIFT message; MTn message names are converted to MT7 form
		if (msgType.startsWith("SWIFT_"))
			{
			// For example, "SWIFT_MTn98" becomes "MTn98" and then "MT798", so index detection
			// works on the MT7 form.
			msgType = msgType.substring("SWIFT_".length());
			msgType = msgType.replaceAll("MTn", "MT7");

			logger.debug("SWIFT Message is: " + msgType);
		   // only non-index messages get the internal reference set
		   if (!this.swiftScoreMessageTypes.isIndexMessageType(msgType)) 
		      {
		      //This is a sub-message part of an MT7xx/MT7nn message. So set the header.
		   	  //The internal reference is used for correlation and Trade Finance.
		      String ref = "";		      
		      
		      // The field holding the reference differs by MT type. A type not listed here gets an
		      // empty reference, which then overwrites any earlier value.
		      if (msgType.equals("MT700") || msgType.equals("MT701"))
		    	  {
		    	  ref = msg.getString("DocCreditNo");
		    	  }
		      else if (msgType.equals("MT707") || msgType.equals("MT754"))
		        {
		    	  ref = msg.getString("SenderRef");
		        }
		      else if (msgType.equals("MT710") || msgType.equals("MT711"))
			    {
		    	  ref = msg.getString("SenderReference");
			    }
		      else if (msgType.equals("MT720") || msgType.equals("MT721"))
			    {
		    	  ref = msg.getString("TransferringBanksReference");
			    }
		      else if (msgType.equals("MT732") || msgType.equals("MT756"))
			    {
		    	  ref = msg.getString("SenderTRN");
			    }
		      else if (msgType.equals("MT750"))
			    {
		    	  ref = msg.getString("PresentBankRef");
			    }
		      else if (msgType.equals("MT752"))
			    {
		    	  ref = msg.getString("DocumentaryCreditNumber");
			    }
		      else if (msgType.equals("MT734") ||
		    	       msgType.equals("MT760") ||
		    	       msgType.equals("MT767") ||
		    	       msgType.equals("MT769") ||
		    	       msgType.equals("MT790") ||
		    	       msgType.equals("MT791") ||
		    	       msgType.equals("MT799"))
			    {
			    ref = msg.getString("TRN");
			    }		      
		      
			logger.debug("Setting " + ref + " to InternalReference in " + msg.getString("ExternalMessageType"));
			
		    // Later filters match messages through this reference, so an empty value groups all
		    // unlisted types together.
		    msg.setField("InternalReference",ref);
		      }
			}

		return fr;
		}
	}
