/*
 * Localises a rendered SEPA message tree for one user. localiseMessage walks the tree recursively,
 * renames populated repeat blocks from a field-name bundle, and passes every field to
 * localiseField. localiseField writes the localised name, description, value and error text as
 * attributes on the field itself. Fields with a blank tag count as header fields and go straight
 * to value formatting; tagged fields first get names from bundles, then a display type derived
 * from the tag. That type names a class in the displaytypes package, which is loaded reflectively,
 * cached across all instances, and formats the value.
 */
package com.oblatro.meridian.messagemanager.messageassembler;

import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.messageassembler.displaytypes.DisplayField;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.runtime.message.RepeatBlockImpl;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.format.FieldAttributes;

import java.rmi.RemoteException;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

public class SEPAMessageLocaliser implements MessageLocaliser {
    public static final String _revision = "$Id: SEPAMessageLocaliser.java,v 1.6 2014-08-05 11:41:20 devuser Exp $";

    public static final Logger logger = Logger.getLogger(SwiftMessageLocaliser.class);

    /**
     * Shared by every instance and keyed by fully qualified class name; a null value records a
     * class that could not be loaded, so that lookup is not retried.
     */
    static Map m_fieldLocalizers = new HashMap();

    private ResourceBundle m_locCurrencyBundle;

    /**
     * Set to EUR on the first localiseField call that finds it unset, then reused for every later
     * field of this instance.
     */
    private CurrencyEx defaultCurrency;

    private ResourceBundle m_locFieldDescriptionBundle;

    private ResourceBundle m_locFieldNameBundle;

    private Message m_dfd;

    private User m_user;

    private DecimalFormatSymbols m_symbols;

    private SimpleDateFormat m_swiftDateFormat;

    /**
     * ResourceBundle.getBundle throws MissingResourceException if either bundle base name cannot
     * be found for the user's locale or its fallbacks.
     */
    public SEPAMessageLocaliser(User user, DecimalFormatSymbols symbols)
        throws RemoteException, MeridianException {

        AppConfig appConfig = AppConfig.getAppConfig(user);
        Locale locale = user.getLocale();

        this.m_user = user;

        this.m_dfd = appConfig.getDFDMessage();
        this.m_symbols = symbols;

        // Load the field description and field name bundles for the user's locale
        m_locFieldDescriptionBundle = ResourceBundle.getBundle(
            "i18n.swift.swiftFieldDescription", locale);

        m_locFieldNameBundle = ResourceBundle.getBundle(
            "i18n.sepa.sepaFieldName", locale);

        // Date fields come out as eight digits with no separators, the form getFieldValue returns
        // for type 2 fields.
        m_swiftDateFormat = new SimpleDateFormat("yyyyMMdd");
        m_swiftDateFormat.setLenient(false);
    }

    /**
     * Mutates renderMsg in place and returns it. A repeat block is renamed before its items are
     * visited; empty blocks keep their name, and a missing bundle key also keeps the original
     * name.
     */
    @Override
    public Message localiseMessage(Message renderMsg) throws MeridianException {

        Iterator iterator = renderMsg.iterator();
        while (iterator.hasNext()) {
            Object element = iterator.next();

            if (element instanceof RepeatBlock) {
                RepeatBlock rb = (RepeatBlock) element;

                if (rb.size() > 0) {
                    String locRBName;
                    try {
                        locRBName = m_locFieldNameBundle.getString(rb.getRepeatBlockName());
                    } catch (MissingResourceException mre) {
                        // Field name not found, therefore field name must be same
                        locRBName = rb.getRepeatBlockName();
                    }

                    ((RepeatBlockImpl) rb).setRepeatBlockName(locRBName);
                }

                Iterator rbIter = rb.iterator();
                while (rbIter.hasNext()) {
                    Message item = (Message) rbIter.next();
                    localiseMessage(item);
                }
            } else if (element instanceof XmlMessage) {
                // XML messages are left as they are
            } else if (element instanceof Message) {
                localiseMessage((Message) element);
            } else if (element instanceof Field) {
                Field messageField = (Field) element;
                localiseField(messageField);
            }
        }

        return renderMsg;
    }

    /**
     * True only for a Field that is not a Message or RepeatBlock and whose tag attribute is blank;
     * such fields skip the name and description lookup in localiseField.
     */
    boolean isHeaderField(Object object) {
        return (object == null || object instanceof RepeatBlock || object instanceof Message || !(object instanceof Field)) ? false
            : Text.isBlank(((Field) object).getFieldAttributes().tag);
    }

    /**
     * Missing bundle keys and failed value formatting become LocalizedErrorDescription instead of
     * exceptions. A header field whose value cannot be read returns early with no attributes set.
     */
    @Override
    public void localiseField(Field field) throws MeridianException, MessageException {
        boolean canLocalize = false;
        DisplayField displayField;

        if (isHeaderField(field)) {
            try {
                displayField = new DisplayField();
                displayField.setLocale(m_user.getLocale());

                // Header fields take their display type and validation arguments straight from
                // metadata, or empty strings when absent, instead of deriving a type from the tag.
                displayField
                    .setDisplayType(field.containsMetaData("DisplayType") ? field
                        .getMetaData("DisplayType") : "");
                displayField
                    .setValidationArgs(field
                        .containsMetaData("ValidationArguments") ? field
                        .getMetaData("ValidationArguments") : "");

                String fieldValue = getFieldValue(field, displayField);
                displayField.setValue(fieldValue);
                // getFieldValue gives null for unreadable values, null money fields, null dates
                // and unknown types, so such a field gets no attributes at all.
                if (displayField.getValue() == null) {
                    return;
                }
                canLocalize = true;
            } catch (MessageException me) {
                return;
            }

        } else {
            String locFieldName = null, locFieldDescription = null;
            displayField = createDisplayField(field);
            displayField.setLocale(m_user.getLocale());

            // The bundle key is the description, which createDisplayField fills from metadata or
            // the field name. A missing key falls back to the key itself and records "No help text
            // available" as the error.
            try {
                if (displayField.getDescription() != null) {
                    locFieldName = m_locFieldNameBundle.getString(displayField
                        .getDescription());
                }
            } catch (MissingResourceException mre) {
                locFieldName = displayField.getDescription();
                displayField.setErrorDescription("No help text available");
            }

            try {
                if (displayField.getExtendedDescription() != null) {
                    locFieldDescription = m_locFieldDescriptionBundle
                        .getString(displayField.getExtendedDescription());
                }
            } catch (MissingResourceException mre) {
                locFieldDescription = locFieldName;
            }

            // Example: key "Dbtr" missing from the bundle and no ExtendedDescription metadata give
            // name "Dbtr", description "Dbtr" and error text "No help text available".
            if (Text.isBlank(locFieldName)) {
                locFieldName = "No help text available";
            }

            if (Text.isBlank(locFieldDescription)) {
                locFieldDescription = locFieldName;
            }

            field.setAttribute("LocalizedFieldName", locFieldName);
            field.setAttribute("LocalizedFieldDescription", locFieldDescription);

            displayField.setValue(field);

            // Only tags naming an item that ends in Amt, Dt or DtTm, or that equals BIC, enable
            // value localisation; other tagged fields keep just their names and descriptions.
            try {
                if (getDFDMetaData(displayField)) {
                    canLocalize = true;
                }
            } catch (MessageException mle) {
                displayField
                .setErrorDescription("Localization error occurred: Message Exception occurred getting DFD metadata");
            }
        }

        if (defaultCurrency != null) {
            displayField.setDefaultMsgCurrency(defaultCurrency);
        } else {
            defaultCurrency = CurrencyEx.getInstance("EUR");
            displayField.setDefaultMsgCurrency(defaultCurrency);
        }

        // The display type's localiser overwrites the display value. If no localiser is found or
        // the raw value is blank, LocalizedFieldValue receives the value set earlier.
        if (canLocalize) {
            try {
                localizeSwiftFieldValue(field, displayField);
                field.setAttribute("LocalizedFieldValue", displayField.getValue());
            } catch (MessageException mre) {
                displayField
                .setErrorDescription("Localization error occurred: Message Exception occured when localizing field value");
            } catch (ClassNotFoundException cnfe) {
                displayField
                .setErrorDescription("Localization error occurred: "
                    + displayField.getDisplayType()
                    + " field localizer class not found ");
            } catch (Exception e) {
                e.printStackTrace();
                displayField
                .setErrorDescription("Localization error occurred: Error occurred localizing field value");
            }
        }

        // Only non-empty error text is written, so fields with no recorded error carry no error
        // attribute.
        if (displayField.getErrorDescription() != null
            && displayField.getErrorDescription().length() > 0) {
            field.setAttribute("LocalizedErrorDescription", displayField.getErrorDescription());
        }
    }

    /**
     * Strings are returned as they are, money is truncated to a whole number (12.75 becomes "12")
     * and dates use yyyyMMdd. The result is null for other types, a null displayfield or a
     * DataTypeException.
     */
    private String getFieldValue(Field unrenderedField, DisplayField displayfield) {
        boolean isLocalizable = false;
        String returnValue = null;
        try {
            if (displayfield != null) {
                // Get Unrendered field definition
                FieldAttributes fa = unrenderedField.getFieldAttributes();
                // 0 = string, 1 = money, 2 = date/time
                if (fa.type == 0) {
                    returnValue = unrenderedField.getString();
                } else if (fa.type == 1) {
                    if (!unrenderedField.isNull())
                        returnValue = String.valueOf((long) unrenderedField.getDouble());
                } else if (fa.type == 2) {
                    Date dteValue = unrenderedField.getDate();
                    if (dteValue != null) {
                        returnValue = m_swiftDateFormat.format(dteValue);
                    }
                }
            }

        } catch (DataTypeException e) {
            logger.debug("getting date");
        }

        return returnValue;
    }

    /**
     * Description falls back to the field name when its metadata is missing or empty. Extended
     * description stays unset when its metadata is missing, and becomes the name only when the
     * metadata is present but empty.
     */
    private DisplayField createDisplayField(Field field) {
        DisplayField displayfield = new DisplayField();

        // Set tag
        String metaData = field.getFieldAttributes().tag;
        if (metaData != null && metaData.length() > 0) {
            displayfield.setTag(metaData);
        }

        // Set description
        metaData = getMetaData(field, "Description");
        if (metaData != null) {
            if (metaData.length() > 0) {
                displayfield.setDescription(metaData);
            } else {
                displayfield.setDescription(field.getFieldAttributes().name);
            }
        } else {
            displayfield.setDescription(field.getFieldAttributes().name);
        }

        // Set extended Description
        metaData = getMetaData(field, "ExtendedDescription");
        if (metaData != null) {
            if (metaData.length() > 0) {
                displayfield.setExtendedDescription(metaData);
            } else {
                displayfield.setExtendedDescription(field.getFieldAttributes().name);
            }
        }

        return displayfield;
    }

    /**
     * Any exception while reading metadata is treated as absence and yields null.
     */
    private String getMetaData(Field field, String name) {
        try {
            if (!field.containsMetaData(name)) {
                return null;
            }
            return field.getMetaData(name);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Drops the tag's first and last characters to get the item name, e.g. "<IntrBkSttlmAmt>"
     * gives IntrBkSttlmAmt and type SEPAAmount. A null tag or a bare "@" returns false without
     * setting a type; otherwise true only when a type was chosen.
     */
    private boolean getDFDMetaData(DisplayField displayField) throws MessageException {
        String itemName = null;

        // Check tag exists
        if (displayField.getTag() == null) {
            return false;
        } else if (displayField.getTag().trim().equals("@")) {
            return false;
        }
        int tagLen = displayField.getTag().trim().length();
        itemName = displayField.getTag().substring(1, tagLen - 1);

        String displayType = "";
        if (itemName.endsWith("Amt")) {
            displayType = "SEPAAmount";
        } else if (itemName.endsWith("Dt") || itemName.endsWith("DtTm")) {
            displayType = "SEPADateTime";
        } else if (itemName.equals("BIC")) {
            displayType = "SwiftAddress";
        }
        displayField.setDisplayType(displayType);

        return !Text.isBlank(displayField.getDisplayType());

    }

    /**
     * Lets the resolved displaytypes class rewrite the display value; the raw value is read again
     * here only to skip localisation when it is null or blank.
     */
    private void localizeSwiftFieldValue(Field field, DisplayField displayField)
        throws Exception, ClassNotFoundException, MissingResourceException {
        String className = "com.oblatro.meridian.messagemanager.messageassembler.displaytypes."
            + displayField.getDisplayType();
        FieldLocaliser fl = getFieldLocalizer(className);
        String value = getFieldValue(field, displayField);

        if (fl != null && value != null && value.trim().length() != 0) {
            logger.debug("Localising field '" + field.getFieldName()
                + "', with value '" + displayField.getValue() + "'");
            String fieldValue = fl.localise(field, displayField, this);
            logger.debug("Localised value = '" + fieldValue + "'");
            displayField.setValue(fieldValue);
        }
    }

    /**
     * The class needs an accessible no-argument constructor and must implement FieldLocaliser; any
     * failure, including a failed cast, is swallowed and cached as null.
     */
    private FieldLocaliser getFieldLocalizer(String className) throws Exception,
        ClassNotFoundException {

        // Localisers are cached per class name, including failed lookups (null)
        if (m_fieldLocalizers != null && m_fieldLocalizers.containsKey(className))
        {
            return ((FieldLocaliser) m_fieldLocalizers.get(className));
        }

        FieldLocaliser fl = null;
        try {
            fl = (FieldLocaliser) Class.forName(className).newInstance();
        } catch (Exception e) {
        }
        m_fieldLocalizers.put(className, fl);
        return fl;
    }

    @Override
    public User getUser() {
        return m_user;
    }

    @Override
    public DecimalFormatSymbols getSymbols() {
        return m_symbols;
    }
}
