package com.oblatro.meridian.messagemanager.messageassembler;

import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.messageassembler.displaytypes.DisplayField;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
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

/**
 * The Class SwiftMessageLocaliser.
 */
public class SwiftMessageLocaliser implements MessageLocaliser
{
	/**
	 * Revision string.
	 *
	 */
	public static final String _revision = "$Id: SwiftMessageLocaliser.java,v 1.14 2014-08-05 11:41:19 developer1 Exp $";
	
	/**
	 * The Constant logger.
	 */
	public static final Logger logger = Logger.getLogger(SwiftMessageLocaliser.class);
	
	/**
	 * Map of field localisers, keyed on class name.
	 */
	static Map m_fieldLocalizers = new HashMap();
	
	/**
	 * Locale-dependent data.
	 */
	private ResourceBundle		m_locCurrencyBundle;
	
	/** The default currency. */
	private CurrencyEx			defaultCurrency;
	
	/**
	 * Locale-dependent data.
	 */
	private ResourceBundle		m_locFieldDescriptionBundle;
	
	/**
	 * Locale-dependent data.
	 */
	private ResourceBundle		m_locFieldNameBundle;
	
	/**
	 * Data Field Dictionary definition for message type.
	 */
	private Message				m_dfd;
	
	/**
	 * SCORE Data Field Dictionary definition, used when a field is not in the main one.
	 */
	private Message				score_dfd;
	
	/**
	 * User information and localisation/session data.
	 */
	private User				m_user;
	
	/**
	 * User locale dependent symbols required by display localizers.
	 */
	private DecimalFormatSymbols m_symbols;
	
	/**
	 * Date formatter for Swift date fields, initialised to "yyyyMMdd"
	 */
	private SimpleDateFormat	m_swiftDateFormat;
	
	/**
	 * Loads the user's field name and description bundles once per localiser; a missing bundle
	 * fails construction with MissingResourceException rather than at first use.
	 */
	public SwiftMessageLocaliser(User user, DecimalFormatSymbols symbols) throws RemoteException, MeridianException
	{
		AppConfig appConfig = AppConfig.getAppConfig(user);
		Locale locale = user.getLocale();
		m_user = user;
		m_dfd = appConfig.getDFDMessage();
		score_dfd = appConfig.getDFDMessageSCORE();
		m_symbols = symbols;
		m_locFieldDescriptionBundle = ResourceBundle.getBundle("i18n.swift.swiftFieldDescription", locale);
		m_locFieldNameBundle = ResourceBundle.getBundle("i18n.swift.swiftFieldName", locale);
		
		// Non-lenient, so a date that does not exist is rejected instead of rolling over; Swift
		// dates are always rendered in this fixed pattern whatever the user locale.
		m_swiftDateFormat = new SimpleDateFormat("yyyyMMdd");
		m_swiftDateFormat.setLenient(false);
	}
	
	/* (non-Javadoc)
	 * @see com.oblatro.meridian.messagemanager.messageassembler.MessageLocaliser#localiseMessage(com.oblatro.meridian.userapi.Message)
	 */
	public Message localiseMessage(Message renderMsg) throws MeridianException
	{
		
		// Walks the tree depth first, localising each field in place; the same message instance is
		// returned, not a copy.
		Iterator iterator = renderMsg.iterator();
		while (iterator.hasNext())
		{
			Object element = iterator.next();
			
			// Each repeat block item is itself a message and is localised recursively, so nested
			// blocks at any depth are covered.
			if (element instanceof RepeatBlock)
			{
				RepeatBlock rb = (RepeatBlock) element;
				Iterator rbIter = rb.iterator();
				while (rbIter.hasNext())
				{
					Message item = (Message) rbIter.next();
					localiseMessage(item);
				}
			}
			else if (element instanceof XmlMessage)
			{
				// XML messages are not localised
				continue;
			}
			else if (element instanceof Message)
			{
				localiseMessage((Message) element);
			}
			else if (element instanceof Field)
			{
				Field messageField = (Field) element;
				localiseField(messageField);
			}
		}
		
		return renderMsg;
	}
	
	/**
	 * Checks whether the given object is a header field, i.e. a field whose tag is blank.
	 * 
	 * @param object
	 *            the object being tested.
	 * 
	 * @return true if the object is a headerField, false otherwise.
	 */
	private boolean isHeaderField(Object object)
	{
		// A header field has a blank tag, so it gets no DFD lookup and takes its display type from
		// its own metadata instead.
		return object != null && !(object instanceof RepeatBlock) && !(object instanceof Message)
				&& object instanceof Field && Text.isBlank(((Field) object).getFieldAttributes().tag);
	}
	
	/**
	 * Localises the give field.
	 * 
	 * @param field
	 *            The field to be localised.
	 * 
	 * @throws MeridianException
	 * @throws MessageException
	 */
	public void localiseField(Field field) throws MeridianException, MessageException
	{
		boolean canLocalize = false;
		DisplayField displayField;
		
		// Header fields build their display metadata from the field itself; tagged fields take
		// names from the resource bundles and display types from the DFD.
		if (isHeaderField(field))
		{
			try
			{
				displayField = new DisplayField();
				displayField.setLocale(m_user.getLocale());
				
				displayField
						.setDisplayType(field.containsMetaData("DisplayType") ? field.getMetaData("DisplayType") : "");
				displayField.setValidationArgs(field.containsMetaData("ValidationArguments") ? field
						.getMetaData("ValidationArguments") : "");
				
				String fieldValue = getFieldValue(field, displayField);
				
				displayField.setValue(fieldValue);
				// A header field with no readable value, or an unreadable one, is left untouched:
				// no localised attributes and no error are set.
				if (displayField.getValue() == null)
				{
					return;
				}
				else
				{
					canLocalize = true;
				}
			}
			catch (MessageException me)
			{
				return;
			}
		}
		else
		{
			displayField = createDisplayField(field);
			displayField.setLocale(m_user.getLocale());
			String locFieldName = null;
			String locFieldDescription = null;
			
			// Look up the localized field name; fall back to the description itself
			try
			{
				if (displayField.getDescription() != null)
				{
					// The description doubles as the bundle key; a missing key falls back to the
					// raw description and records an error text.
					locFieldName = m_locFieldNameBundle.getString(displayField.getDescription());
					
				}
			}
			catch (MissingResourceException mre)
			{
				locFieldName = displayField.getDescription();
				displayField.setErrorDescription("No help text available");
			}
			
			// Look up the localized field description; fall back to the field name
			try
			{
				if (displayField.getExtendedDescription() != null)
				{
					locFieldDescription = m_locFieldDescriptionBundle
							.getString(displayField.getExtendedDescription());
				}
			}
			catch (MissingResourceException mre)
			{
				// Without a bundle entry the description repeats the localised name, so both
				// attributes are always set to something non-blank.
				locFieldDescription = locFieldName;
			}
			
			if (Text.isBlank(locFieldName))
			{
				locFieldName = "No help text available";
			}
			if (Text.isBlank(locFieldDescription))
			{
				locFieldDescription = locFieldName;
			}
			
			field.setAttribute("LocalizedFieldName", locFieldName);
			field.setAttribute("LocalizedFieldDescription", locFieldDescription);
			
			//Get DisplayType and ValidationArgs from DFD
			displayField.setValue(field);
			try
			{
				if (getDFDMetaData(displayField))
				{
					canLocalize = true;
				}
			}
			catch (MessageException mle)
			{
				displayField
						.setErrorDescription("Localization error occurred: Message Exception occurred getting DFD metadata");
			}
		}
		
		//Set defaultCurrency on displayField
		if (field.getFieldName().equals("CurrencyCode"))
		{
			String currencyCode = field.getString();
			if (currencyCode.length() > 0)
			{
				defaultCurrency = CurrencyEx.getInstance(currencyCode);
				displayField.setDefaultMsgCurrency(defaultCurrency);
			}
		}
		else if (defaultCurrency != null)
		{
			displayField.setDefaultMsgCurrency(defaultCurrency);
		}
		
		if (canLocalize)
		{
			try
			{
				// Any failure only records an error description; LocalizedFieldValue is then not
				// set and the walk carries on with the next field.
				localizeSwiftFieldValue(field, displayField);
				field.setAttribute("LocalizedFieldValue", displayField.getValue());
			}
			catch (MessageException mre)
			{
				displayField
						.setErrorDescription("Localization error occurred: Message Exception occured when localizing field value");
			}
			catch (ClassNotFoundException cnfe)
			{
				displayField.setErrorDescription("Localization error occurred: " + displayField.getDisplayType()
						+ " field localizer class not found ");
			}
			catch (Exception ae)
			{
				ae.printStackTrace();
				displayField
						.setErrorDescription("Localization error occurred: Error occurred localizing field value");
			}
		}

		// The error attribute is only written when some step recorded a non-empty error text.
		if (displayField.getErrorDescription() != null && displayField.getErrorDescription().length() > 0)
		{
			field.setAttribute("LocalizedErrorDescription", displayField.getErrorDescription());
		}
		
	}
	
	/**
	 * Gets the string value of a field rendered in a user message.
	 * The return value is not necessarily the same as the original 
	 * Swift message field value.
	 *<br>
	 * Date fields are formatted as yyyyMMdd, regardless of the 
	 * display pattern set in DFD attributes.
	 * 
	 *  
	 * @param unrenderedField the user message field
	 * @param displayfield additional localisation metadata; no value 
	 * is returned when it is null
	 * 
	 * @return the string value for the field.
	 */
	private String getFieldValue(Field unrenderedField, DisplayField displayfield)
	{
		boolean isLocalizable = false;
		String returnValue = null;
		try
		{
			if (displayfield != null)
			{
				FieldAttributes fa = unrenderedField.getFieldAttributes();
				// Types 0, 1 and 2 are read as string, number and date; any other type yields
				// null, which stops header localisation.
				if (fa.type == 0)
				{
					returnValue = unrenderedField.getString();
				}
				else if (fa.type == 1)
				{
					// numeric values are truncated to a whole number
					if (!unrenderedField.isNull())
					{
						// Casting truncates toward zero, e.g. 12.9 becomes "12" and -12.9 becomes
						// "-12".
						returnValue = String.valueOf((long) unrenderedField.getDouble());
					}
				}
				else if (fa.type == 2)
				{
					Date dteValue = unrenderedField.getDate();
					if (dteValue != null)
					{
						returnValue = m_swiftDateFormat.format(dteValue);
					}
				}
			}
		}
		catch (DataTypeException e)
		{
			// A data type error is swallowed and null is returned, treated as "no value".
			logger.debug("getting date");
		}
		return returnValue;
	}
	
	/**
	 * Creates a new DisplayField object.
	 * 
	 * @param field
	 *            the meridian field.
	 * @return a new DisplayField object.
	 */
	private DisplayField createDisplayField(Field field)
	{
		DisplayField displayfield = new DisplayField();
		String metaData = field.getFieldAttributes().tag;
		// A tag is only set when non-empty, so getDFDMetaData sees null for untagged fields and
		// skips the DFD.
		if (metaData != null && metaData.length() > 0)
		{
			displayfield.setTag(metaData);
		}
		metaData = getMetaData(field, "Description");
		if (metaData != null)
		{
			// Present but empty metadata falls back to the attribute name; absent metadata leaves
			// the description null, which skips the bundle lookup.
			if (metaData.length() > 0)
			{
				displayfield.setDescription(metaData);
			}
			else
			{
				displayfield.setDescription(field.getFieldAttributes().name);
			}
		}
		metaData = getMetaData(field, "ExtendedDescription");
		if (metaData != null)
		{
			if (metaData.length() > 0)
			{
				displayfield.setExtendedDescription(metaData);
			}
			else
			{
				displayfield.setExtendedDescription(field.getFieldAttributes().name);
			}
		}
		return displayfield;
	}
	
	/**
	 * Gets the specified metadata from the field.
	 * 
	 * @param field
	 *            the field
	 * @param name
	 *            the metadata name to retrieve
	 * 
	 * @return the metadata string if present, null otherwise.
	 */
	private String getMetaData(Field field, String name)
	{
		// Any failure reading metadata is reported the same as absent metadata.
		try
		{
			if (!field.containsMetaData(name))
			{
				return null;
			}
			
			return field.getMetaData(name);
		}
		catch (Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Gets the metadata for the display localiser from a Swift DFD: the DisplayType and the validation arguments.
	 * 
	 * @param displayField
	 *            the display field into which the results should be written.
	 * @throws MessageException
	 * @return true if a non-blank DisplayType was retrieved, false otherwise
	 */
	private boolean getDFDMetaData(DisplayField displayField) throws MessageException
	{
		String itemName = null;
		if (displayField.getTag() == null)
		{
			return false;
		}
		
		// A tag of "@" has no DFD entry and is never localised by display type.
		if (displayField.getTag().trim().equals("@"))
		{
			return false;
		}
		
		/**
		 * Swift tags are strings such as ':20:', which are 
		 * turned into DFD field names such as F20.
		 */
		else if (displayField.getTag().trim().startsWith(":") && displayField.getTag().trim().endsWith(":"))
		{
			int tagLen = displayField.getTag().trim().length();
			// Strips the surrounding colons, e.g. ":32A:" gives "F32A". The substring uses the
			// untrimmed tag, so surrounding spaces would shift the cut.
			itemName = "F" + displayField.getTag().substring(1, tagLen - 1);
			
			Field dfdField = getFieldFromDFD(itemName);
			displayField.setDisplayType(dfdField.getMetaData("DisplayType"));
			displayField.setValidationArgs(dfdField.getMetaData("ValidationArguments"));
			return !Text.isBlank(displayField.getDisplayType());
		}
		
		return false;
	}

	/**
	 * Gets the field from the dfd. The field is identified by the given item name.
	 * 
	 * @param itemName
	 *            the unique identifier for the field.
	 * @return the dfd field from the dfd message.
	 * @throws MessageException
	 *             any exception accessing data from the dfd.
	 */
	private Field getFieldFromDFD(String itemName) throws MessageException
	{
		// The main DFD wins; the SCORE DFD is only consulted when the name is missing from the
		// main one and the SCORE one has it.
		if (!m_dfd.fieldExists(itemName) && this.score_dfd != null && this.score_dfd.fieldExists(itemName))
		{
			return score_dfd.getField(itemName);
		}
		else
		{
			return m_dfd.getField(itemName);
		}
	}

	/**
	 * Obtains the field localizer class for the display type and invokes it. The resulting localized value is
	 * intended to be used in place of the value originally read from the message being localized.
	 * 
	 * @param field
	 *            the field to be localized.
	 * @param displayField
	 *            the metadata obtained previously, including DisplayType and ValidationArgs.
	 * @throws Exception
	 * @throws ClassNotFoundException
	 * @throws MissingResourceException
	 */
	private void localizeSwiftFieldValue(Field field, DisplayField displayField) throws Exception,
			ClassNotFoundException, MissingResourceException
	{
		// The display type is the simple class name of a localiser in the displaytypes package,
		// e.g. "DealPrice".
		String className = "com.oblatro.meridian.messagemanager.messageassembler.displaytypes."
				+ displayField.getDisplayType();
		FieldLocaliser fl = getFieldLocalizer(className);
		String value = getFieldValue(field, displayField);
		// Localisation is skipped, and the raw string kept, when no localiser exists or the value
		// is blank.
		if (fl != null && value != null && value.trim().length() != 0)
		{
			if (logger.isDebugEnabled())
			{
				logger.debug("Localising field '" + field.getFieldName() + "', with value '" + displayField.getValue()
						+ "'");
			}
			String fieldValue = fl.localise(field, displayField, this);
			if (logger.isDebugEnabled())
			{
				logger.debug("Localised value = '" + fieldValue + "'");
			}
			displayField.setValue(fieldValue);
		}
	}
	
	/**
	 * Gets a reference to the appropriate field localizer.
	 * 
	 * @param className
	 *            the name of the class for which a reference is required.
	 * @return an instance of FieldLocaliser class, that can thereafter be invoked, or null if it cannot be created.
	 * @throws Exception
	 * @throws ClassNotFoundException
	 */
	private FieldLocaliser getFieldLocalizer(String className) throws Exception, ClassNotFoundException
	{
		// Instances are cached per class name and shared by every localiser, so field localisers
		// must hold no per-call state. A failed load caches null, so the class is never retried.
		if (m_fieldLocalizers != null && m_fieldLocalizers.containsKey(className))
		{
			return (FieldLocaliser) m_fieldLocalizers.get(className);
		}
		else
		{
			FieldLocaliser fl = null;
			try
			{
				// Any load or instantiation failure yields null; ClassNotFoundException does not
				// reach the caller from here.
				fl = (FieldLocaliser) Class.forName(className).newInstance();
			}
			catch (Exception ae)
			{
				// leave null when the class cannot be instantiated
			}
			m_fieldLocalizers.put(className, fl);
			return fl;
		}
	}
	
	/* (non-Javadoc)
	 * @see com.oblatro.meridian.messagemanager.messageassembler.MessageLocaliser#getUser()
	 */
	public User getUser()
	{
		return m_user;
	}
	
	/* (non-Javadoc)
	 * @see com.oblatro.meridian.messagemanager.messageassembler.MessageLocaliser#getSymbols()
	 */
	public DecimalFormatSymbols getSymbols()
	{
		return m_symbols;
	}
}
