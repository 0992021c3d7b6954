package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.switchablefeatures.SwitchableFeatures;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The filter will be called for each DLPayment message being received. TO find
 * out whether the DLPayment message needs to be released or moved to the
 * AwaitingMatch queue.
 */
public class AwaitingMatchFilter extends TreasurySTPFilter
{
    /** The Constant _revision. */
    public static final String _revision =
        "$Id: AwaitingMatchFilter.java,v 1.1 2012-04-24 13:07:31 devuser Exp $";

    /** The logger. */
    private static Logger logger = Logger.getLogger(TreasurySTPFilter.class.getName());

    /**
     * This method is that used to filter the message types for whom processing
     * needs to be done.
     * 
     * @param msg MeridianMessage which has the ExternalMessageType
     * @param paramStr Comma seperated list of message types
     * @param includePayments whether payment messages are included
     * @return true If the message needs processing
     */
    public static boolean checkMessageType(final Message msg, final String paramStr, boolean includePayments)
    {

        String InternalMessageType = null;

        String ExternalMessageType = null;

        try
        {
            InternalMessageType = msg.getString("InternalMessageType");
            
            ExternalMessageType = msg.getString("ExternalMessageType");
            
            // A failure reading the fields returns false, so the message counts as not selected
            // instead of failing the filter.
            return checkMessageType(InternalMessageType, ExternalMessageType, paramStr, includePayments);

            
        }
        catch (final Exception e)
        {
                
		logger.warn(
		    "AwaitingMatchFilter.checkMessageType:  Error while processing Message (" + InternalMessageType + ", " +ExternalMessageType + ") : " + e);

		return false;
        }
    }
    
    /**
     * This method is that used to filter the message types for whom processing
     * needs to be done.
     * 
     * @param InternalMessageType the internal message type
     * @param ExternalMessageType the external message type
     * @param option2Feature Comma seperated list of message types
     * @param includePayments whether payment messages are included
     * @return true If the message needs processing
     */
    public static boolean checkMessageType(String InternalMessageType, String ExternalMessageType, String option2Feature, boolean includePayments)
    {
        if(logger.isDebugEnabled())
        {
            logger.debug("AwaitingMatchFilter.checkMessageType: InternalMessageType = " + InternalMessageType
                + " ExternalMessageType = " + ExternalMessageType + "option2Feature = " + option2Feature
                + "includePayments = " + includePayments);
        }

        // Payment messages pass whenever payments are included, whatever their external type.
        if ("P".equalsIgnoreCase(InternalMessageType) && includePayments)
        {
            return true;
        }
        // This is a substring test, so a type such as "MT10" also matches inside "MT103" in the
        // list; a null external type would throw.
        if (option2Feature != null && option2Feature.indexOf(ExternalMessageType) != -1)
        {
            return true;
        }

        return false;
    }
    
    /**
     * This method is that used to filter the message types for whom processing
     * needs to be done.
     * 
     * @param msg MeridianMessage which has the ExternalMessageType
     * @param param1Str Comma seperated list
     * @param param2Str Comma seperated list
     * @return true If the message needs processing
     */
    public static boolean checkLineOfBusiness(final Message msg,
        final String param1Str, final String param2Str)
    {
        String lineOfBusiness = null;
        String dealType = null;
        String subType = null;

        try
        {
            lineOfBusiness = msg.getString("LineOfBusiness");
            dealType = msg.getString("TransactionType");
            subType = msg.getString("TransactionSubType");

            // Only payment messages can pass; all other internal types return false before the
            // line of business is checked.
            if (!msg.getString("InternalMessageType").equals("P"))
                return false;
            if (logger.isDebugEnabled())
                logger.debug("AwaitingMatchFilter.checkLineOfBuisiness: lineOfBusiness = " + lineOfBusiness
                    + ",  dealType = " + dealType + ", subType = " + subType);
            return AwaitingMatchFilter.checkLineOfBusiness(lineOfBusiness, 
                dealType, subType, param1Str, param2Str);

        }
        catch (MeridianException me)
        {
            logger.warn(
                "AwaitingMatchFilter.checkLineOfBusiness:  Error while processing Message (" + dealType + ", " 
                    + subType + ", " + lineOfBusiness + ", " + param1Str + ", " + param2Str + ") : " + me);

            return false;
        }
        
    }
    
    /**
     * This method is that used to filter the message types for whom processing
     * needs to be done.
     * 
     * @param lineOfBusiness the line of business
     * @param dealType the transaction type
     * @param subType the transaction sub type
     * @param param1Str Comma seperated list
     * @param param2Str Comma seperated list
     * @return true If the message needs processing
     */
    public static boolean checkLineOfBusiness(String lineOfBusiness, 
        String dealType, String subType,
        String param1Str, String param2Str)
    {
        // This is a substring test against the list; a null line of business throws
        // NullPointerException, which the Message overload does not catch.
        if (param1Str != null && param1Str.indexOf(lineOfBusiness) != -1)
        {
            // if loB is DL special check is selected then we have to match
            // the transnType - subType as well.
            if ("DL".equalsIgnoreCase(lineOfBusiness))
            {
                // For DL, the "dealType-subType" pair must appear in the second list, e.g.
                // "FX-SPOT".
                if (param2Str != null && param2Str.indexOf(dealType + "-" + subType) != -1)
                    return true;
                return false;
            }
            else
            {
                // loB but not in the DL then return true
                return true;
            }
        }
        else
            return false;
    }

    /**
     * Sets the action 'AwaitMatch' on each selected payment message. If a message
     * with INTERNALMESSAGETYPE=C and the same TransactionReference exists (and is not
     * deleted), its match status fields are copied to the payment and the match status
     * is checked; when it matches, the action is set to 'AutoRelease'.
     * 
     * @param message the message
     * @param context the filter context
     * @param sc the session context
     * @return the filter result
     */
    @Override
    @SuppressWarnings("unchecked")
    public FilterResult execute(final Message message, final FilterContext context, final SessionContext sc)
            throws TransactionalException 
            {
        FilterResult fr = null;
        fr = new FilterResult();
        fr.setMessage(message);
        String internalMessageType = null;

        try
        {
            DataSource internalDataSource = getDataSource();

            JdbcTemplate jt = new JdbcTemplate(internalDataSource);


            // This null check comes after the data source lookup, so a lookup failure is still
            // raised even for a null message.
            if (message == null)
            {
                return fr;
            }
            
            String hostid = message.getString("HostID");
            // The feature lookup below always uses customer 1, whatever customer the message
            // belongs to.
            Long customerId = new Long(1);
            
            internalMessageType = message.getString("InternalMessageType");
            boolean includePayments = true;
            String lobList = "";
            String dtstList = "";

            //For Option 2, we need to check if line of Business also to included
            boolean lbbwIsOn = SwitchableFeatures.isOn("MIDCORE001", hostid, customerId);
            if (lbbwIsOn)
            {
                    final Map optionParamMapLBBW = SwitchableFeatures.getOptionalParam("MIDCORE001", hostid,
                            customerId);

                    lobList = (String) optionParamMapLBBW.get("OPTIONALPARAMETER1");
                    dtstList = (String) optionParamMapLBBW.get("OPTIONALPARAMETER2");
            }

            // When the feature is on, payments outside the configured lines of business are not
            // held.
            if (lbbwIsOn  && !checkLineOfBusiness(message, lobList, dtstList))
                includePayments = false;

            // The AwaitMatch action is set before the lookup, so a payment with no type-C
            // counterpart stays in AwaitMatch.
            if (internalMessageType.equalsIgnoreCase("P") && includePayments)
            {
                ((MessageImpl) message).setAction("AwaitMatch");

                StringBuffer querybuf = new StringBuffer();

                querybuf.append("SELECT TransactionReference, ").append("MESSAGESTATUS, INTERNALMESSAGETYPE, "
                    +"ELECTRONICBROKERID, BROKERSTATUS, COUNTERPARTYSTATUS ")
                    .append("FROM Messages ").append("WHERE  TransactionReference = ? ")
                    .append("AND MESSAGESTATUS <> 'D' ").append("order by transactionreference");

                List queryList = jt.queryForList(querybuf.toString(), 
                        new Object[] { message.getString("TransactionReference") });

                String queryInternalMT = null;
                String broker = null;
                String counterparty = null;
                String electronicBroker = null;
                boolean found = false;

                // loop through
                final Iterator i = queryList.iterator();
                while (i.hasNext())
                {
                    final Map queryResult = (Map) i.next();
                    queryInternalMT = (String) queryResult.get("INTERNALMESSAGETYPE");
                    broker = (String) queryResult.get("BROKERSTATUS");
                    counterparty = (String) queryResult.get("COUNTERPARTYSTATUS");
                    electronicBroker = (String) queryResult.get("ELECTRONICBROKERID");
                    // Only the first non-deleted row with internal type "C" and the same reference
                    // is used; the status fields are taken from the row where the loop stops.
                    if (queryInternalMT != null && queryInternalMT.equals("C"))
                    {
                        found = true;
                        break;
                    }
                }

                // No matching message with INTERNALMESSAGETYPE=C
                if (!found)
                {
                    // The message keeps AwaitMatch here, so it waits until a counterpart arrives.
                    return fr;
                }

                // Copy the match status fields of the found message onto this one
                if (electronicBroker != null)
                {
                    message.setField("ElectronicBrokerID", electronicBroker);
                }

                if (counterparty != null)
                {
                    message.setField("CounterpartyStatus", counterparty);
                }

                if (broker != null) // Match Status for broker of SWIFT msg
                {
                    message.setField("BrokerStatus", broker);
                }

                final long messageID = new Double(message.getDouble("MessageID"))
                .longValue();

                // now run the matching algorithm and see the match scheme
                final boolean release = checkMatchStatus(context, messageID, fr);

                if (logger.isDebugEnabled())
                {
                    logger.debug("AwaitingMatchFilter : execute : release :" + release);
                }
                // release the message when it matches
                if (release)
                {
                    ((MessageImpl) message).setAction("AutoRelease");
                }
                fr.setMessage(message);

            }
            return fr;
        }
        catch (MeridianException me)
        {
            me.printStackTrace();

            // Only MeridianException is turned into a fatal error; other runtime exceptions, such
            // as a null internal type, pass through unwrapped.
            throw new PromptableFatalException(
                "AwaitingMatchFilter encountered an error while retrieving Switchable Features", me);
        }
            }

}
