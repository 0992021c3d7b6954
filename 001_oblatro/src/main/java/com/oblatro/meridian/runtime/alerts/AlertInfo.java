/*
 * Holds the data for one alert and derives display strings as setters run. Setting the alert or
 * cutoff time also stores a formatted string. Setting the message pulls out a formatted amount, a
 * message ID and the external message type. Setting the ID list builds a line-separated string.
 * The per-instance date format and decimal symbols are shared by these setters.
 * populateVelocityContextForAlertInfo maps title keys to the formatted values of matching message
 * fields.
 */
package com.oblatro.meridian.runtime.alerts;

import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.runtime.message.FieldImpl;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.shared.MeridianRuntimeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.domainobjects.payment.ShadowAccount;
import com.oblatro.meridian.util.format.FormatUtils;

import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Component;

/**
 * Class used to hold Alert data, so that the details can be passed to Alert
 * notification modules, which can comfortably get individual fields from this
 * data.
 */
@Component
public class AlertInfo
{
    public static final String _revision = "$Id: AlertInfo.java,v 1.2 2013-03-19 13:57:06 asmith Exp $";
    private Logger logger = Logger.getLogger( getClass());
    private String queryName;
    private int queryCount;
    private String strTimeZone;
    private TimeZone timeZone = TimeZone.getDefault();
    private Date alertTime;
    private Date cutoffTime;
    private String strAlertTime;
    private String strCutoffTime;
    private String timeRemaining;
    private boolean finalWarning;
    private String reminderText;
    private String queryCategory;
    private Message msg;
    private String formattedAmount;
    private long messageID;
    private String queryID;
    private String alertType;
    private String alertTitle;
    private String alertText;
    private String alertMethod;
    private User userVal;
    private List<Long> messageIdList;
    private String strMessageIdList;
    private ShadowAccount shadowAccount;
    private String externalMessageType;
    private String staticTable;
    private String staticUser;
    private String workflow;
    /**
     * Pattern gives weekday, month, day, 24-hour time and year. It uses the JVM default zone and
     * locale, and setTimeZone does not change the zone it formats in.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy");
    /**
     * Used only by setMsg when formatting currency amounts; its separators are fixed in the
     * constructor.
     */
    private DecimalFormatSymbols dfs = new DecimalFormatSymbols();

    public AlertInfo()
    {
        super();
        // Pinning '.' and ',' makes amounts read like 1,234.50 whatever the default locale's
        // symbols are.
        dfs.setDecimalSeparator('.');
        dfs.setGroupingSeparator(',');
    }

    public String getQueryCategory()
    {
        return queryCategory;
    }

    public void setQueryCategory(String queryCategory)
    {
        this.queryCategory = queryCategory;
    }

    public String getQueryName()
    {
        return queryName;
    }

    public void setQueryName(String queryName)
    {
        this.queryName = queryName;
    }

    public int getQueryCount()
    {
        return queryCount;
    }

    public void setQueryCount(int queryCount)
    {
        this.queryCount = queryCount;
    }

    public String getStrTimeZone()
    {
        return strTimeZone;
    }

    public void setStrTimeZone(String strTimeZone)
    {
        this.strTimeZone = strTimeZone;
        // The zone is derived from the ID here. TimeZone.getTimeZone returns GMT for an ID it does
        // not recognise, so a misspelt zone silently becomes GMT.
        this.setTimeZone(TimeZone.getTimeZone(strTimeZone));
    }

    public TimeZone getTimeZone()
    {
        return timeZone;
    }

    public void setTimeZone(TimeZone timeZone)
    {
        this.timeZone = timeZone;
    }

    public Date getAlertTime()
    {
        return alertTime;
    }

    public void setAlertTime(Date alertTime)
    {
        // The string form is derived at this point, so a later setStrAlertTime call replaces it
        // while the Date keeps its value; the date must not be null because it is passed straight
        // to the formatter.
        this.alertTime = alertTime;
        //set string representation of alertTime too
        this.setStrAlertTime(this.convertDateToString(alertTime));
    }

    public Date getCutoffTime()
    {
        return cutoffTime;
    }

    public void setCutoffTime(Date cutoffTime)
    {
        // Same pattern as setAlertTime: the stored string follows the Date only when this setter
        // is used.
        this.cutoffTime = cutoffTime;
        //set string representation of cutoffTime too
        this.setStrCutoffTime(this.convertDateToString(cutoffTime));
    }

    public String getStrAlertTime()
    {
        return strAlertTime;
    }

    public void setStrAlertTime(String alertTime)
    {
        this.strAlertTime = alertTime;
    }

    public String getStrCutoffTime()
    {
        return strCutoffTime;
    }

    public void setStrCutoffTime(String cutoffTime)
    {
        this.strCutoffTime = cutoffTime;
    }

    /**
     * Convert the input date to a string representation
     * @param date
     * @return
     */
    private String convertDateToString(Date date)
    {
        // The empty initial value is replaced by the formatter's output on every call.
        String dateString = "";
        dateString = sdf.format(date);
        return dateString;
    }

    public String getTimeRemaining()
    {
        return timeRemaining;
    }

    public void setTimeRemaining(String timeRemaining)
    {
        this.timeRemaining = timeRemaining;
    }

    public boolean isFinalWarning()
    {
        return finalWarning;
    }

    public void setFinalWarning(boolean finalWarning)
    {
        this.finalWarning = finalWarning;
    }

    public String getReminderText()
    {
        return reminderText;
    }

    public void setReminderText(String reminderText)
    {
        this.reminderText = reminderText;
    }

    private void debug(String s)
    {
        if (logger.isDebugEnabled())
        {
            logger.debug(this.getClass().getName() + s);
        }
    }

    public Message getMsg()
    {
        return msg;
    }

    public void setMsg(Message msg)
    {
        // msg is stored before any field is read, so hasMessage returns true even if the
        // extraction below throws.
        this.msg = msg;
        // These start values appear in the exception text if a lookup fails before they are
        // reassigned.
        String ccy = null;
        double amount = 0D;
        try
        {
            // The returned value is discarded; any MessageException from this lookup is turned
            // into the runtime exception below.
            msg.getString("MeridianMessageType");
            // CurrencyCode is preferred; Currency is read only when CurrencyCode is absent.
            if (msg.fieldExists("CurrencyCode"))
            {
                ccy = msg.getString("CurrencyCode");
            }
            else
            {
                ccy = msg.getString("Currency");
            }

            // Without an Amount field the amount stays 0.0, so a message with a currency but no
            // amount still formats zero in that currency.
            if (msg.fieldExists("Amount"))
            {
                amount = msg.getDouble("Amount");
            }

            // A null or blank currency falls back to Double.toString, so 12.5 becomes "12.5" with
            // no currency formatting.
            if (ccy != null && ccy.trim().length() > 0)
            {
            	formattedAmount = CurrencyEx.formatAmount(ccy, amount, dfs);
            }
            else
            {
                formattedAmount = Double.toString(amount);
            }

            // MessageID is preferred, else MandateRefID. The double read is truncated to long, so
            // 1234.0 becomes 1234.
            if (msg.fieldExists("MessageID"))
            {
                messageID = (long) msg.getDouble("MessageID");
            }
            else
            {
                messageID = (long) msg.getDouble("MandateRefID");
            }
            externalMessageType = msg.getString("ExternalMessageType");
        }
        catch (MessageException e)
        {
            // Wrapping the checked MessageException lets setMsg declare no exception. Fields
            // assigned before the failure keep their new values.
            throw new MeridianRuntimeException("Failed to format amount " + amount + " in currency " + ccy + "; or failed to get Message ID for message " + msg.getMessageName(), e);
        }
    }

    /**
     * Test if this alert is related to a particular {@link Message}
     *
     * @return {@code true} if this alert is related to a particular {@link Message}
     */
    public boolean hasMessage() {
        return msg != null;
    }

    public String getFormattedAmount()
    {
        return formattedAmount;
    }

    public long getMessageID()
    {
        return messageID;
    }

    /**
     * Takes an int although the field is a long; the value is widened.
     */
    public void setMessageID(int messageID)
    {
        this.messageID = messageID;
    }

    public String getQueryID()
    {
        return queryID;
    }

    public void setQueryID(String queryID)
    {
        this.queryID = queryID;
    }

    public String getAlertType()
    {
        return alertType;
    }

    public void setAlertType(String alertType)
    {
        this.alertType = alertType;
    }

    /**
     * Does this {@link AlertInfo} have an associated alert type ?
     *
     * @return does this {@link AlertInfo} have an associated alert type ?
     */
    public boolean hasAlertType()
    {
        return alertType != null;
    }


    public String getAlertText()
    {
        return alertText;
    }

    public void setAlertText(String alertText)
    {
        this.alertText = alertText;
    }

    public String getAlertMethod()
    {
        // Returns "N" when no method has been set, so callers never receive null.
        return alertMethod != null ? alertMethod : "N";
    }

    public void setAlertMethod(String alertMethod)
    {
        this.alertMethod = alertMethod;
    }

    public User getUser()
    {
        return userVal;
    }

    public void setUser(User userVal)
    {
        this.userVal = userVal;
    }

    public List<Long> getMessageIdList()
    {
        return messageIdList;
    }

    public void setMessageIdList(List<Long> messageIdList)
    {
        this.messageIdList = messageIdList;
        // Derives the string form too, so the list passed in must not be null.
        this.setStrMessageIdList(messageIdList);
    }

    /**
     * Does this {@link AlertInfo} have a list of associated message IDs ?
     *
     * @return does this {@link AlertInfo} have a list of associated message IDs ?
     */
    public boolean hasMessageIdList()
    {
        return messageIdList != null && !messageIdList.isEmpty();
    }


    public String getStrMessageIdList()
    {
        return strMessageIdList;
    }

    public void setStrMessageIdList(List<Long> messageIdList)
    {
        // Each ID is appended to whatever string is already held. For IDs 5 and 7 on a fresh
        // instance the result is "\r\n\r\n5\r\n7". A second call extends that string rather than
        // replacing it.
        Number msgId = null;
        // form a line-separated string representation
        for (Iterator<Long> iter = messageIdList.iterator(); iter.hasNext();)
        {
            msgId = iter.next();
            // Only the first ID gets the leading pair of blank lines; later IDs are separated by a
            // single CRLF.
            if (this.strMessageIdList == null || this.strMessageIdList.length() == 0)
            {
                this.strMessageIdList = "\r\n\r\n" + msgId;
            }
            else
            {
                this.strMessageIdList = this.strMessageIdList + "\r\n" + msgId;
            }
        }
    }

    public String getAlertTitle()
    {
        return alertTitle;
    }

    public void setAlertTitle(String alextTitle)
    {
        this.alertTitle =  alextTitle;
    }

    public ShadowAccount getShadowAccount()
    {
        return shadowAccount;
    }

    public void setShadowAccount(ShadowAccount shadowAccount)
    {
        this.shadowAccount = shadowAccount;
    }

    public String getExternalMessageType()
    {
        return externalMessageType;
    }

    public void setExternalMessageType(String type)
    {
        this.externalMessageType = type;
    }

    /**
     * @return  "staticTable"
     */
    public String getStaticTable()
    {
        return staticTable;
    }

    /**
     * staticTableName
     */
    public void setStaticTable(String staticTab)
    {
        this.staticTable = staticTab;
    }

    /**
     * get user Name
     * @return 
     */
    public String getStaticUser()
    {
        return staticUser;
    }

     /**
     * set user name
     */
    public void setStaticUser(String staticUsr)
    {
        this.staticUser = staticUsr;
    }

    /**
     * Get workflow
     * @return 
     */
    public String getWorkFlow()
    {
       return this.workflow;
    }

    /**
     * set workFlow
     */
    public void setMessageWorkflow(String msgWorkFlow)
    {
        this.workflow = msgWorkFlow;
    }

    /**
     * Populates the current alert's context details
     *
     * @param titles -  alert type mapping details
     * @throws MessageException
     */
    public Map<String, String> populateVelocityContextForAlertInfo(Map<String, String> titles) throws MessageException
    {
        // Applies the same key filtering as AlertBodyCreator's generic path but returns the map to
        // the caller instead of building a template context.
        Map<String, String> content = new Hashtable<String, String>();

        if (this.hasMessage())
        {
            Message msg = this.getMsg();

            // populate only those keys corresponding to this message
            for (Iterator<String> keyIter = titles.keySet().iterator(); keyIter.hasNext();)
            {
                // Title keys with no matching field in the message are skipped, so the map holds
                // only keys present in both.
                String shortKey = keyIter.next();
                if (msg.fieldExists(shortKey))
                {
                    FieldImpl value = (FieldImpl) msg.getField(shortKey);
                    // A fresh FormatUtils is created for each matched field.
                    FormatUtils formatUtils = new FormatUtils();
                    String strValue = formatUtils.format(value);
                    this.debug ("Putting key " + shortKey + " with value " + strValue);
                    // A null formatted value is stored as "" because a Hashtable rejects null
                    // values.
                    content.put(shortKey, strValue != null ? strValue : "");
                }
            }
        }
        // With no message attached, the map comes back empty rather than null.
        return content;
    }

    /**
     * This method refers to if the data object type should have a non-empty
     * list of messages to be processed for it to be considered valid.
     *
     * @return Whether or not the data object type must contain a list of messages.
     */
    public boolean mustContainMessages()
    {
        // Returns true unconditionally for this class.
        return true;
    }
}
