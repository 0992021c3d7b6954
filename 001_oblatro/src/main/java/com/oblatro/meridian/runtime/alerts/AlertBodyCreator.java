package com.oblatro.meridian.runtime.alerts;

import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.message.FieldImpl;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.VelocityEngineProvider;
import com.oblatro.meridian.util.format.FormatUtils;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.WeakHashMap;

import org.apache.log4j.Logger;
import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;

/**
 * Utility class to create an alert body for a notification module, based on
 * Velocity template Resources.
 *
 * Attempts to locate the template file using the alertType as the template
 * name, i.e. CreateTradeLodgementFloodAlert uses templates/alert/
 * CreateTradeLodgementFloodAlert.vm.
 *
 * Extracts arguments from AlertInfo and builds a VelocityContext exposing the
 * alertHeading, alertType, titles, content and info objects. Loads the
 * Template from the default VelocityEngine, then merges the Template and
 * Context and uses a StringWriter to return as a String the body for the
 * {@link Alert}.
 */
public class AlertBodyCreator
{
    public static final String _revision = "$Id: AlertBodyCreator.java,v 1.2 2014-10-28 15:49:48 jdoe Exp $";

    private Logger logger = Logger.getLogger(getClass());
    private static final String ALERT_HEADING = "alertHeading";
    private static final String PERCENT = "%";
    private String alertType;
    private VelocityEngine engine;
    private VelocityContext context;
    private ResourceBundle alertStrings;
    private FormatUtils formatUtils = new FormatUtils();
    private Map<String, String> titles = new Hashtable<String, String>();

    /**
     * Caches templates based on file name, i.e. DDAMissingFCACalendarAlert.vm.
     */
    private static Map<String, Template> templateCache = Collections.synchronizedMap(new WeakHashMap<String, Template>());

    public AlertBodyCreator(String alertType)
    {
        this.alertType = alertType;
        this.engine = VelocityEngineProvider.getDefaultEngine();
        alertStrings = ResourceBundle.getBundle("i18n.alerts",
                Locale.getDefault());
        Enumeration<String> bundleKeys = alertStrings.getKeys();

        // we only want those keys starting alertType
        for (; bundleKeys.hasMoreElements();)
        {
            String key = bundleKeys.nextElement();
            // Titles are filled once per creator, so later template merges reuse them;
            // populateVelocityContextForAlertInfo reads their keys as message field names.
            if (key.startsWith(alertType))
            {
                // A key equal to alertType plus one separator character, e.g. "FooAlert.amount"
                // for type "FooAlert", gives shortKey "amount". A key that only starts with
                // alertType, such as "FooAlertX.y" for type "FooAlert", also passes the test and
                // loses its first character after the prefix. A key exactly equal to alertType
                // throws StringIndexOutOfBoundsException.
                String shortKey = key.substring(alertType.length() + 1);
                titles.put(shortKey, alertStrings.getString(key));
            }
        }
    }

    /**
     * Creates the email body from the alert type, and alert details.
     *
     * @param info
     * @return the email body from the alert type, and alert details.
     * @throws com.oblatro.meridian.shared.TransactionalException
     */
    public String createBody(AlertInfo info) throws TransactionalException
    {
        // create data for the correct sub-type
        if (info instanceof EMIAlertInfo)
        {
            this.populateVelocityContextForEMIAlertInfo((EMIAlertInfo) info);
        }
        else if (info instanceof BatchFileRejectAlertInfo)
        {
            this.populateVelocityContextForBatchFileRejectAlertInfo((BatchFileRejectAlertInfo) info);
        }
        else if (info instanceof BatchFileChunkAlertInfo)
        {
            this.populateVelocityContextForBatchFileChunkAlertInfo((BatchFileChunkAlertInfo) info);
        }
        else if (info instanceof TechnicalExceptionAlertInfo)
        {
            this.populateVelocityContextForTechnicalExceptionAlertInfo((TechnicalExceptionAlertInfo) info);
        }
        else if (info instanceof UnpairedMessageAlertInfo)
        {
            this.populateVelocityContextForUnpairedMessageAlertInfo((UnpairedMessageAlertInfo) info);
        }
        else
        {
            this.populateVelocityContextForAlertInfo(info);
        }

        StringWriter writer = new StringWriter();

        String body;
        Template template;

        try
        {
            String templateName = alertType + ".vm";

            // The check and the put are separate calls on the synchronized map, so two threads may
            // both load the same template; the later put simply replaces the earlier one.
            if (!templateCache.containsKey(templateName))
            {
                template = engine.getTemplate("templates/alert/" + templateName,
                                              "UTF-8");
                templateCache.put(templateName, template);
            }
            else
            {
                template = templateCache.get(templateName);
            }

            // context is built by the populate call above for this info. Sharing one creator
            // between threads would let one merge read another thread's context.
            template.merge(context, writer);
            body = writer.toString();
        }
        catch (Exception e)
        {
            String errorText;
            // This message is built inside the catch, so getQueryName is used whenever no message
            // is attached.
            if (info.getMsg() != null) {
                errorText = "Message type " + info.getMsg().getMessageName();
            } else {
                errorText = "Query Name " + info.getQueryName();
            }
            throw new PromptableFatalException("Error merging Velocity template for Alert Type " + alertType +
                    " and " + errorText, e);
        }
        finally
        {
            // Closing a StringWriter has no effect on the text already taken from it, so body is
            // still valid here.
            writer.flush();
            try
            {
                writer.close();
            }
            catch (IOException e)
            {
                logger.error("Exception occured while trying to close the StringWriter used for generating the Alert Body ", e);
            }
        }

        this.debug(".createBody(AlertInfo info): returning the following body: \n\t" + body);
        return body;
    }

    /**
     * Creates and populates a VelocityContext for a {@link BatchFileChunkAlertInfo}.
     *
     * @param info the alert info that was used to create this body.
     */
    private void populateVelocityContextForBatchFileChunkAlertInfo(BatchFileChunkAlertInfo info)
    {
        Map<String, String> content = new Hashtable<String, String>();
        // Each value must be non-null because Hashtable rejects null values.
        content.put("batchFileId", info.getBatchFileId());
        content.put("chunkIdKey", info.getChunkIdKey());
        content.put("ErrorReason", info.getErrorReason());

        this.setContextDetails(content, info);
    }

    /**
     * Creates and populates a VelocityContext for a {@link BatchFileRejectAlertInfo}.
     *
     * @param info the alert info that was used to create this body.
     */
    private void populateVelocityContextForBatchFileRejectAlertInfo(BatchFileRejectAlertInfo info)
    {
        Map<String, String> content = new Hashtable<String, String>();
        // Each value must be non-null because Hashtable rejects null values.
        content.put("batchFileId", info.getBatchFileId());
        content.put("profileId", info.getProfileId());
        content.put("fileBatchProcessingStage", info.getBatchFileStatus());
        content.put("ErrorReason", info.getErrorReason());
        content.put("ErrorCode", info.getErrorCode());

        this.setContextDetails(content, info);
    }

    /**
     * Creates and populates a VelocityContext for a general {@link AlertInfo}
     * callback method.
     *
     * @param info the alert info that was used to create this body.
     * @throws com.oblatro.meridian.shared.TransactionalException
     */
    private void populateVelocityContextForAlertInfo(AlertInfo info) throws TransactionalException
    {
        Map<String, String> content = new Hashtable<String, String>();

        if (info.hasMessage())
        {
            Message msg = info.getMsg();

            // populate only those keys corresponding to this message
            for (Iterator<String> keyIter = titles.keySet().iterator(); keyIter.hasNext();)
            {
                String shortKey = keyIter.next();
                if (msg.fieldExists(shortKey))
                {
                    FieldImpl value = (FieldImpl) msg.getField(shortKey);
                    String strValue = formatUtils.format(value);
                    this.debug ("Putting key " + shortKey + " with value " + strValue);
                    // A null formatted value is stored as "" because Hashtable rejects null
                    // values.
                    content.put(shortKey, strValue != null ? strValue : "");
                }
            }
        }

        this.setContextDetails(content, info);
    }

    /**
     * Creates and populates a VelocityContext for a {@link EMIAlertInfo}
     *
     * @param info the alert info that was used to create this body.
     */
    private void populateVelocityContextForEMIAlertInfo(EMIAlertInfo info)
    {
        Map<String, String> content = new Hashtable<String, String>();

        // The info message and date/time are always put. Hashtable throws NullPointerException on
        // a null value, so getInfoMessage must not return null.
        content.put(BreachNotifierFields.INFO_MESSAGE.getName(), info.getInfoMessage());

        String licenseType = info.getLicenseType();

        if (!Text.isBlank(licenseType))
        {
            content.put(BreachNotifierFields.LICENSE.getName(), licenseType);
        }
        else
        {
            // LICENSE is always present, as an empty string when blank, while LEVEL and PERCENTAGE
            // are omitted instead. Templates must allow for those two being absent.
            content.put(BreachNotifierFields.LICENSE.getName(), "");
        }

        String levelOfBreach = info.getLevelOfBreach();

        if(!Text.isBlank(levelOfBreach))
        {
        	content.put(BreachNotifierFields.LEVEL.getName(), levelOfBreach);
        }

        //We only want to add the percentage breached if there is a percentage!
        if(info.getPercentage() > 0)
        {
        	// With a percentage of 12.5 this gives "12.5%".
        	content.put(BreachNotifierFields.PERCENTAGE.getName(), String
        			.valueOf(info.getPercentage()) + PERCENT);
        }

        content.put(BreachNotifierFields.DATE_TIME.getName(), String
				.valueOf(info.getDateTime()));

        this.setContextDetails(content, info);
    }

    /**
     * Creates and populates a VelocityContext for a {@link TechnicalExceptionAlertInfo}
     *
     * @param info the alert info that was used to create this body.
     */
    private void populateVelocityContextForTechnicalExceptionAlertInfo(TechnicalExceptionAlertInfo info)
    {
        Map<String, String> content = new Hashtable<String, String>();

        String alertMessage = info.getAlertMessage();

        // Blank values are skipped, which also keeps nulls out of the Hashtable.
        if (!Text.isBlank(alertMessage))
        {
            content.put(TechnicalExceptionNotifierFields.ALERTMESSAGE.getName(), alertMessage);
        }

        String nodeName = info.getNodeName();

        if (!Text.isBlank(nodeName))
        {
            content.put(TechnicalExceptionNotifierFields.NODENAME.getName(), nodeName);
        }

        String exception = info.getException();

        if (!Text.isBlank(exception))
        {
            content.put(TechnicalExceptionNotifierFields.EXCEPTION.getName(), exception);
        }

        this.setContextDetails(content, info);
    }

    /**
     * Creates and populates a VelocityContext for a {@link UnpairedMessageAlertInfo}
     *
     * @param info the alert info that was used to create this body.
     */
    private void populateVelocityContextForUnpairedMessageAlertInfo(UnpairedMessageAlertInfo info) throws MessageException{
    	Map<String, String> content = new Hashtable<String, String>();

    	Message message = info.getMsg();

    	if (message != null) {
			// MESSAGEID is read as text and parsed as a double, then truncated to int, so "42.0"
			// becomes "42". A non-numeric value throws NumberFormatException.
			int messageId = (int) Double.valueOf(message.getString(Fields.MESSAGEID.getName())).doubleValue();

			content.put(Fields.MESSAGEID.getName(), String.valueOf(messageId));
    	}

		// These values go straight into a Hashtable, so a null from any getter throws
		// NullPointerException.
		content.put(Fields.EXTERNALMESSAGETYPE.getName(), info.getExternalMessageType());
		content.put(Fields.TRNO.getName(), info.getTrno());
		content.put(Fields.HOSTID.getName(), info.getHostId());
		content.put(Fields.ORIGINALTRANSACTIONID.getName(), info.getOriginalTransactionId());

        this.setContextDetails(content, info);
    }


    /**
     * Helper method to populate common info
     * @param content
     * @param info
     */
    private void setContextDetails(Map<String, String> content, AlertInfo info)
    {
        // A fresh context is made on every call, so no content from an earlier alert carries over.
        context = new VelocityContext();
        // The heading comes from the bundle, so i18n.alerts must define alertHeading or getString
        // throws MissingResourceException.
        context.put(ALERT_HEADING, alertStrings.getString(ALERT_HEADING));
        context.put("alertType", alertType);
        if (logger.isDebugEnabled())
        {
            this.debug(Codec.structuredMapToString("Titles", titles));
            this.debug(Codec.structuredMapToString("Content", content));
        }
        context.put("titles", titles);
        context.put("content", content);
        context.put("info", info);
    }

    private void debug(String s)
    {
        if (logger.isDebugEnabled())
        {
            logger.debug(this.getClass().getName() + s);
        }
    }
}
