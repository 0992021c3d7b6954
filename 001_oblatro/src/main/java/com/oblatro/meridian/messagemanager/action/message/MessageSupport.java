/*
 * Turns a message's error details into entries on an ErrorList, each with a short text and a
 * narrative. addErrorDetails joins the message-level error details and the ErrorDetails field,
 * parses them as CSV, and splits each item into an error code and an optional field name. The
 * narrative is looked up first in the error-code definitions cached in the app config, then in
 * resource bundles. SWIFT and cash-flow messages take a three-tier SWIFT path, and all other
 * messages take a database-scan-then-SEPA path. The private helpers pick a cached definition by
 * network or SYSTEM and filter definitions for mandate initiation messages.
 */
package com.oblatro.meridian.messagemanager.action.message;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.mpm.framework.constant.impl.TransactionType;
import com.oblatro.meridian.runtime.message.pain.PainUtil;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.domainobjects.ErrorCodeDefinition;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateStatus;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.MandateFields;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * Message support methods for adding common functionality to action classes.
 */
public class MessageSupport {

    /**
     * Revision number
     */
    public static final String _revision = "$Id: MessageSupport.java,v 1.10 2011-04-13 14:22:23 devuser Exp $";

    /**
     * Log4j logger for this class
     */
    public static Logger logger = Logger.getLogger(MessageSupport.class);

    /**
     * Used when no better information is available for the error text
     */
    public static final String UNKNOWN_ERROR_TEXT = "An unknown error has occurred on this message";

    /**
     * Prefix to use with the error code when no short text is available
     */
    public static final String ERROR_SHORT_TEXT_PREFIX = "Error ";

    /**
     * Base name of the bundle that holds the SWIFT texts, read in the first two tiers and keyed
     * "swift.<code>.<type>" or "swift.<code>".
     */
    private static final String SWIFT_VAL_ERROR_BUNDLE = "resources/i18n/swift/swiftValidationErrorCodes";

    /**
     * Adds error details to the ErrorList object.  These represent errors from an external
     * source that are added to the message, typically a reject or exception message.
     *
     * @param message the message whose error details are read
     * @param user    the current user
     * @param errors  the list the errors are added to
     * @throws com.oblatro.meridian.userapi.MessageException
     *
     */
    public static void addErrorDetails(Message message, User user, ErrorList errors) throws MessageException {

        AppConfig appConfig = AppConfig.getAppConfig(user);
        // Stays "unknown" when the field is absent, so the SWIFT path is then chosen only by the
        // message name.
        String externalMessageType = "unknown";
        //Set the value coming from ExternalMessageType if exists
        if (message.fieldExists("ExternalMessageType")) {
            externalMessageType = message.getString("ExternalMessageType");
        }

        // MT103 and MT102 messages with B3Validation "STP" get a "+" suffix, so their first-tier
        // key becomes e.g. "swift.E01.MT103+" and can select separate texts.
        if (("MT103".equals(externalMessageType) || "MT102".equals(externalMessageType))
                && message.fieldExists("B3Validation") && "STP".equals(message.getString("B3Validation"))) {
            externalMessageType += "+";
        }

        // Message-level details come first and the ErrorDetails field second, joined by a comma:
        // "E01" and "E02 Amount" give "E01,E02 Amount".
        String combinedErrorDetails = "";

        if (!Text.isBlank(message.getErrorDetails())) {
            combinedErrorDetails = message.getErrorDetails();
        }

        if (message.fieldExists("ErrorDetails") && !Text.isBlank(message.getString("ErrorDetails"))) {
            if (!Text.isBlank(combinedErrorDetails)) {
                combinedErrorDetails += ",";
            }
            combinedErrorDetails += message.getString("ErrorDetails");
        }

        // When both sources are blank, nothing is added to the list.
        if (!Text.isBlank(combinedErrorDetails)) {
            logger.debug("ErrorDetails are '" + combinedErrorDetails + "'");

            // Bundles and the cache are fetched once per call, before the loop, and shared by
            // every error item.
            ResourceBundle swiftErrorCodes = getSwiftErrorCodes(user, appConfig);
            ResourceBundle meridianErrorCodes = AppConfig.getBundle("error", user);
            ResourceBundle meridianErrorCodesLong = ResourceBundle.getBundle("validationErrorText");

            // The cache maps "<key>|<network>" and "<key>|SYSTEM" to definitions.
            Map<String, ErrorCodeDefinition> databaseErrorDefinition = (Map<String, ErrorCodeDefinition>) AppConfig
                    .getAppConfig(user).get("cacheErrorCodeDefinition");

            // An empty map stands in for a missing cache, so the lookups below need no null checks
            // and fall through to the bundles.
            if (databaseErrorDefinition == null) {
                databaseErrorDefinition = new HashMap<String, ErrorCodeDefinition>();
            }

            ResourceBundle sepaErrorCodes = AppConfig.getBundle("sepa.sepaErrorCodes", user);

            try {
                // The whole string is parsed before the loop, so a ParseException means no item is
                // added and only the single "Invalid errorDetails" entry is recorded.
                List errorDetails = Text.parseCsv(combinedErrorDetails);
                for (Iterator i = errorDetails.iterator(); i.hasNext(); ) {
                    String errorDetail = (String) i.next();
                    String errorCode = null;
                    String errorShort = null;
                    String errorText = null;
                    String errorField = null;
                    boolean acceptedReject = false;

                    // errorDetail has at least a error code, maybe followed by a field
                    // name, and possibly not be present in the
                    // validationErrorText.properties file so default to the
                    // error code if not
                    if (errorDetail.indexOf(' ') == -1) {
                        // An item without a space is a bare code: "E01" gives the short text
                        // "Error 'E01'" and no field.
                        errorCode = errorDetail;
                        errorShort = ERROR_SHORT_TEXT_PREFIX + "'" + errorCode + "'";
                    } else {
                        // The code is the text before the first space and the field is the rest:
                        // "E02 Amount" gives code "E02" and field "Amount".
                        errorCode = errorDetail.substring(0, errorDetail.indexOf(' ')).trim();
                        errorShort = ERROR_SHORT_TEXT_PREFIX + "'" + errorCode + "'";
                        errorField = errorDetail.substring(errorDetail.indexOf(' ') + 1).trim();
                    }
                    // The Network field takes precedence over the direct debit scheme. With
                    // neither present the network is empty, so only "|SYSTEM" keys and keys ending
                    // in "|" can match.
                    String msgNetwork = "";
                    if (message.fieldExists(Fields.NETWORK.getName())) {
                        msgNetwork = message.getString(Fields.NETWORK.getName());
                    } else if (message.fieldExists(MandateFields.DIRECT_DEBIT_SCHEME.getName())) {
                        msgNetwork = message.getString(MandateFields.DIRECT_DEBIT_SCHEME.getName());
                    }
                    // "B00", in any case, marks the item as an accepted reject and replaces the
                    // "Error" prefix with "Information".
                    if (!Text.isBlank(errorCode) && errorCode.equalsIgnoreCase("B00")) {
                        acceptedReject = true;
                        errorShort = "Information '" + errorCode + "'";
                    }

                    // first figure out if it is a SWIFT message, and get a
                    // error message from swift bundle
                    // if not all attempt to get message from validation error
                    // codes bundle. If this fails then
                    // should default to the unknown error text
                    if (message.getMessageName().startsWith("SWIFT_MT") || externalMessageType.startsWith("SWIFT_MT")
                            || message.getMessageName().startsWith("CASHFLOW")) {
                        // check for message + errorcode
                        try {
                            // In the first tier a cached definition wins over the bundle, and
                            // getErrorCodeDefinition prefers the network entry to SYSTEM. If
                            // neither has the key, getString throws MissingResourceException,
                            // which moves on to the next tier.
                            String key = "swift." + errorCode + "." + externalMessageType;
                            if (databaseErrorDefinition.containsKey(key + "|" + msgNetwork)
                                    || databaseErrorDefinition.containsKey(key + "|SYSTEM")) {
                                ErrorCodeDefinition obj = getErrorCodeDefinition(databaseErrorDefinition, key,
                                        msgNetwork);
                                errorText = obj.getNarrative();
                                String errorShortDescription = obj.getShortName();
                                // A blank or null short name from the definition leaves the
                                // default "Error '<code>'" text in place.
                                if (errorShortDescription != null && errorShortDescription.trim().length() > 0) {
                                    errorShort = errorShortDescription;
                                }
                            } else {
                                errorText = swiftErrorCodes.getString(key);
                            }

                        } catch (MissingResourceException me) {
                            // next attempt error code only
                            try {
                                // The second tier drops the message type, e.g. "swift.E01".
                                String key = "swift." + errorCode;
                                if (databaseErrorDefinition.containsKey(key + "|" + msgNetwork)
                                        || databaseErrorDefinition.containsKey(key + "|SYSTEM")) {
                                    ErrorCodeDefinition obj = getErrorCodeDefinition(databaseErrorDefinition, key,
                                            msgNetwork);
                                    errorText = obj.getNarrative();
                                    String errorShortDescription = obj.getShortName();
                                    if (errorShortDescription != null && errorShortDescription.trim().length() > 0) {
                                        errorShort = errorShortDescription;
                                    }
                                } else {
                                    errorText = swiftErrorCodes.getString(key);

                                }
                            } catch (MissingResourceException me2) {

                                // next attempt generic errorCode
                                try {
                                    // The third tier uses the bare code with no "swift." prefix.
                                    if (databaseErrorDefinition.containsKey(errorCode + "|" + msgNetwork)
                                            || databaseErrorDefinition.containsKey(errorCode + "|SYSTEM")) {
                                        ErrorCodeDefinition obj = getErrorCodeDefinition(databaseErrorDefinition,
                                                errorCode, msgNetwork);
                                        errorText = obj.getNarrative();
                                        String errorShortDescription = obj.getShortName();
                                        if (errorShortDescription != null && errorShortDescription.trim().length() > 0) {
                                            errorShort = errorShortDescription;
                                        }
                                    } else {
                                        // A missing long text throws to the last catch, so the
                                        // short-text lookup below is skipped in that case.
                                        errorText = meridianErrorCodesLong.getString(errorCode);

                                        String errorShortKey = "error.meridian." + errorCode;
                                        try {
                                            // A missing short text is only logged, so the default
                                            // "Error '<code>'" text stays.
                                            errorShort = meridianErrorCodes.getString(errorShortKey);
                                        } catch (MissingResourceException e) {
                                            logger.warn("Unable to find the short descript for the error code " + "key "
                                                    + errorShortKey);
                                        }
                                    }
                                } catch (MissingResourceException me3) {
                                    //emergency use only
                                    errorText = "An unknown error has occurred on this message"
                                            + " -- refer to the SWIFT documentation";

                                }
                            }
                        }

                    } else {
                        // The non-SWIFT path only ever sets the narrative, so the short text stays
                        // as "Error '<code>'" or "Information '<code>'".
                        try {
                            // look for a database definition of the error code for the network or SYSTEM
                            Iterator<Map.Entry<String, ErrorCodeDefinition>> errorMap = databaseErrorDefinition
                                    .entrySet().iterator();
                            boolean errorTextSet = false;
                            // The scan stops at the first entry that matches. If several match,
                            // the one reached first in the map's iteration order supplies the
                            // text.
                            while (errorMap != null && errorMap.hasNext() && !errorTextSet) {
                                Map.Entry<String, ErrorCodeDefinition> errorDef = errorMap.next();
                                // This is a prefix match, so "E01|SEPA" also accepts any key that
                                // begins with that text.
                                if ((errorDef.getKey().startsWith(errorCode + "|" + msgNetwork)
                                        || errorDef.getKey().startsWith(errorCode + "|SYSTEM"))
                                        && isMatchingErrorCodeDefinition(message, errorDef)) {
                                    errorText = errorDef.getValue().getNarrative();
                                    errorTextSet = true;
                                }
                            }
                            // The fallback key is "sepa.<code>", checked for the network before
                            // SYSTEM and then in the SEPA bundle. If all three miss,
                            // UNKNOWN_ERROR_TEXT is used.
                            if (!errorTextSet) {
                                // Payment or 202 message
                                String key = "sepa." + errorCode;

                                if (databaseErrorDefinition.containsKey(key + "|" + msgNetwork)
                                        || databaseErrorDefinition.containsKey(key + "|SYSTEM")) {
                                    if (databaseErrorDefinition.containsKey(key + "|" + msgNetwork)) {
                                        errorText = databaseErrorDefinition.get(key + "|" + msgNetwork)
                                                .getNarrative();
                                    } else {
                                        errorText = databaseErrorDefinition.get(key + "|SYSTEM").getNarrative();
                                    }
                                } else {
                                    errorText = sepaErrorCodes.getString(key);
                                }
                            }

                        } catch (MissingResourceException me1) {
                            //emergency use only
                            errorText = UNKNOWN_ERROR_TEXT;
                        }
                    }

                    // The accepted-reject variant with the extra 0 argument applies only to items
                    // without a field. Items with a field get a suffix, e.g. "Error 'E02' (Field
                    // Amount)".
                    if (Text.isBlank(errorField)) {
                        if (acceptedReject)
                            errors.addError(errorShort, errorText, 0);
                        else
                            errors.addError(errorShort, errorText);
                    } else
                        errors.addError(errorShort + " (Field " + errorField + ")", errorText);
                }
            } catch (ParseException pe) {
                // Logs the message-level details only, not the combined string that failed to
                // parse.
                logger.error("Could not parse error details '" + message.getErrorDetails() + "' for " + "message");
                errors.addError("Invalid errorDetails", "Could not parse error details '"
                        + message.getErrorDetails() + "' for message");
            }
        }
    }

    /**
     * Accepts every definition unless the message is a mandate initiation. In that case the
     * definition must match the direct debit scheme, the external message type derived from the
     * mandate status, and the debit transaction type.
     */
    private static boolean isMatchingErrorCodeDefinition(Message message, Map.Entry<String, ErrorCodeDefinition> errorDef)
            throws DataTypeException, MessageException {
        if (!message.getMessageName().equals(PainUtil.MeridianMandateType.ISO20022_MPMMandateInitiation.getType())) {
            return true;
        }
        ErrorCodeDefinition errorCodeDef = errorDef.getValue();
        String network = message.getString(MandateFields.DIRECT_DEBIT_SCHEME.getName());
        boolean isNetworkMatch = errorCodeDef.getNetwork().equals(network);

        String status = message.getString(MandateFields.MANDATE_STATUS.getName());
        String messageType;
        // A RETURNED mandate is matched against acceptance definitions, and any other status
        // against initiation definitions.
        if (status.equals(MandateStatus.RETURNED.getValue())) {
            messageType = PainUtil.MeridianExternalMessageName.MPMMandateAcceptance.getType();
        } else {
            messageType = PainUtil.MeridianExternalMessageName.MPMMandateInitiation.getType();
        }
        // A definition with a blank message type never matches, and neither does one with a blank
        // transaction type below.
        boolean isMessageTypeMatch = !Text.isBlank(errorCodeDef.getMessageType()) && errorCodeDef.getMessageType()
                .equals(messageType);

        String transactionType = TransactionType.ISO20022_MPMDebit.getType();
        boolean isTransactionTypeMatch = !Text.isBlank(errorCodeDef.getTransactionType()) && errorCodeDef
                .getTransactionType().equals(transactionType);

        // All three conditions must hold, so a definition for another scheme is rejected even when
        // its type fields match.
        return (isNetworkMatch && isMessageTypeMatch && isTransactionTypeMatch);
    }

    /**
     * Returns the network-specific entry, else the SYSTEM entry, else null. Callers check
     * containsKey first, so they never receive null.
     */
    private static ErrorCodeDefinition getErrorCodeDefinition(
            Map<String, ErrorCodeDefinition> databaseErrorDefinition, String key, String msgNetwork) {
        if (databaseErrorDefinition.containsKey(key + "|" + msgNetwork)) {
            return databaseErrorDefinition.get(key + "|" + msgNetwork);
        }

        if (databaseErrorDefinition.containsKey(key + "|SYSTEM")) {
            return databaseErrorDefinition.get(key + "|SYSTEM");
        }
        return null;
    }

    private static ResourceBundle getSwiftErrorCodes(User user, AppConfig appConfig) {
        // The bundle is looked up by its fixed base name with the default locale.
        ResourceBundle swiftErrorCodes = ResourceBundle.getBundle(SWIFT_VAL_ERROR_BUNDLE);
        return swiftErrorCodes;
    }

}
