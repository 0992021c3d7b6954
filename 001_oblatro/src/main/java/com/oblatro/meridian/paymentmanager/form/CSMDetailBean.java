/*
 * Struts form bean for creating or editing a CSM record; nearly every property getter and setter
 * reads or writes the single wrapped CSM object, so the bean and that object always hold the same
 * state. Comma-separated list setters split their input and store it on the CSM, ignoring blank
 * input. validate() first reloads the country, currency, extended-property and chargeable-event
 * lists straight from request parameters, then checks each field against the class patterns. It
 * collects localized messages in an ErrorList that is exposed as a request attribute for the page
 * to show.
 */
package com.oblatro.meridian.paymentmanager.form;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.csm.CanonicalMessageType;
import com.oblatro.meridian.userapi.domainobjects.payment.CSM;
import com.oblatro.meridian.userapi.domainobjects.payment.CSMExtendedProperties;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class CSMDetailBean extends ActionForm 
{
	/**
	 * Backing domain object for nearly all bean properties; setCSM swaps it wholesale, so any
	 * later setter call writes into the newly supplied object.
	 */
	private CSM objCSM = new CSM();	
	private String mode;
	/**
	 * Pattern.matches needs the whole string to match, so names are 1 to 30 letters, digits or
	 * hyphens with nothing else around them.
	 */
	private static final String CSM_NAME_REG_EX = "[A-Za-z0-9-]{1,30}";
	/**
	 * Descriptions allow letters, digits, whitespace, hyphens and underscores, 1 to 200 characters
	 * in total.
	 */
	private static final String CSM_DESCRIPTION_REG_EX = "[A-Za-z0-9\\s\\-_]{1,200}";
	private static final String CUSTOM_JAVA_REG_EX = "[[A-Za-z0-9\\._]*\\.(class)$]{1,500}";
	/**
	 * Used for both the property name and the assign property name of every extended property.
	 */
	private static final String CSM_EXT_PROP_NAME_REG_EX = "[A-Za-z0-9_]{1,100}";
	/**
	 * Shared by the property value and the assign property value of every extended property.
	 */
	private static final String CSM_EXT_PROP_VALUE_REG_EX = "[A-Za-z0-9\\s.,-_]{1,200}";	
	private static final Logger logger = Logger.getLogger(CSMDetailBean.class);
	
	public String getCsmName() 
	{
		return objCSM.getNetworkName();
	}
	/**
	 * @param csmName the csmName to set
	 */
	public void setCsmName(String csmName) {
		objCSM.setNetworkName(csmName);
	}
	
	/**
	 * @return the csmDescription
	 */
	public String getCsmDescription() {
		return objCSM.getDescription();
	}
	/**
	 * @param csmDescription the csmDescription to set
	 */
	public void setCsmDescription(String csmDescription) {
		objCSM.setDescription(csmDescription);
	}
	/**
	 * @return the marketCentreId
	 */
	public int getMarketCentreId() {
		return objCSM.getMarketCentreId();
	}
	/**
	 * @param marketCentreId the marketCentreId to set
	 */
	public void setMarketCentreId(int marketCentreId) {
		objCSM.setMarketCentreId(marketCentreId);
	}
	/**
	 * @return the supportsBatching
	 */
	public boolean isSupportsBatching() {
		return objCSM.isSupportsBatching();
	}
	/**
	 * @param supportsBatching the supportsBatching to set
	 */
	public void setSupportsBatching(boolean supportsBatching) {
		objCSM.setSupportsBatching(supportsBatching);
	}
	/**
	 * @return the settlementChannel
	 */
	public String getSettlementChannel() {
		return objCSM.getSettlementChannel();
	}
	/**
	 * @param settlementChannel the settlementChannel to set
	 */
	public void setSettlementChannel(String settlementChannel) {
		objCSM.setSettlementChannel(settlementChannel);
	}
	/**
	 * @return the countryList
	 */
	public List<String> getCountryList() 
	{
		return objCSM.getCountryAsStringList();
	}
	
	/**
	 * @param countryStr comma separated countries to set
	 */
	public void setCountryList(String countryStr) 
	{
		// Null or blank input leaves the current country list untouched. Entries are not trimmed,
		// so "GB, FR" stores "GB" and " FR".
		if(null != countryStr && countryStr.trim().length() > 0)
        {
			String[] countryArray = countryStr.split(",");
			// Arrays.asList gives a fixed-size list backed by the split array; the CSM receives
			// that list as it is.
			List<String> countryList = Arrays.asList(countryArray);
			objCSM.setCountryAsStringList(countryList);
        }
	}
	
	/**
	 * @return the currencyList
	 */
	public List<String> getCurrencyList() 
	{
		return objCSM.getCurrencyAsStringList();
	}
	
	/**
	 * @param currencyStr comma separated currencies to set
	 */
	public void setCurrencyList(String currencyStr) 
	{
		// Same rule as the country setter: blank input keeps the previous list, and entries keep
		// any spaces around the commas.
		if(null != currencyStr && currencyStr.trim().length() > 0)
        {
			String[] currencyArray = currencyStr.split(",");
			List<String> currencyList = Arrays.asList(currencyArray);
			objCSM.setCurrencyAsStringList(currencyList);
        }
	}
	
	/**
	 * Mode is held only on the bean and is never copied into the CSM.
	 */
	public String getMode() {
		return mode;
	}
	/**
	 * @param mode the mode to set
	 */
	public void setMode(String mode) {
		this.mode = mode;
	}
	public String[] getAccountNumberRegEx() 
	{
		List<String> regExList = objCSM.getAccountNumberRegExAsStringList();
		String[] regExArray = null;
		// Returns null, not an empty array, when the CSM has no patterns, so callers must check
		// for null before iterating.
		if(null != regExList && !regExList.isEmpty())
		{
			regExArray = regExList.toArray(new String[0]);
		}      
		return regExArray;
	}

	public String getCustomJavaAccountNumberValidator() 
	{
		return objCSM.getCustomJavaAccountNumberValidator();
	}
	public void setCustomJavaAccountNumberValidator(
			String customJavaAccountNumberValidator) 
	{
		objCSM.setCustomJavaAccountNumberValidator(customJavaAccountNumberValidator);
	}
	
	public String getAccountNumberPatternMatchMode() 
	{
		// Exposes the enum by its constant name, which validate() compares against REGEX and
		// CUSTOM_JAVA.
		return null != objCSM.getAccountNumberPatternMatchMode() ? objCSM.getAccountNumberPatternMatchMode().toString() : null;
	}
	public void setAccountNumberPatternMatchMode(
			String accountNumberPatternMatchMode) 
	{
		// Enum.valueOf needs the exact constant name; any other string makes it throw
		// IllegalArgumentException rather than leave the mode unset.
		objCSM.setAccountNumberPatternMatchMode(CSM.AC_NUMBER_PATTERN_MATCH_MODE.valueOf(accountNumberPatternMatchMode));
	}	
	
	public CSM getCSM()
	{
		return objCSM;		
	}
	public void setCSM(CSM csm)
	{
		this.objCSM = csm;
	}
	
	public List<CSMExtendedProperties> getExtendedPropertyList()
	{
		return objCSM.getCSMExtendedPropertiesList();
	}
	
	public List<String> getChargeableEventsList()
	{
		return objCSM.getCurrencyAsStringList();
	}
	
	public void setSupportedLocalInstrumentsList(String supportedLocalInstrumentsStr) 
	{
		// Blank input is ignored, so a previously stored instrument list survives an empty form
		// field.
		if(null != supportedLocalInstrumentsStr && supportedLocalInstrumentsStr.trim().length() > 0)
        {        	        	
        	String[] supportedLocalInstrumentsArray = supportedLocalInstrumentsStr.split(",");
        	List<String> supportedLocalInstrumentsList = Arrays.asList(supportedLocalInstrumentsArray);
        	objCSM.setSupportedLocalInstrumentsAsStringList(supportedLocalInstrumentsList);
        }
	}	
	
	public void setChargeableEventsList(String chargeableEventsStr) 
	{
		if(null != chargeableEventsStr && chargeableEventsStr.trim().length() > 0)
        {        	        	
        	String[] chargeableEventsArray = chargeableEventsStr.split(",");
        	List<String> chargeableEventsList = Arrays.asList(chargeableEventsArray);
        	objCSM.setChargeableEventsAsStringList(chargeableEventsList);
        }
	}	
	
	/**
	 * Each comma-separated entry is copied as given, except "Resolution" in any letter case, which
	 * becomes two canonical types. For example, "Payment,resolution" is stored as Payment, the
	 * POSITIVEANSWER type and then the MPMRESOLUTION type.
	 */
	public void setSupportedMessageTypesList(String supportedMsgTypeStr) 
	{
		if(null != supportedMsgTypeStr && supportedMsgTypeStr.trim().length() > 0)
        {        	        	
        	String[] supportedMsgTypeArray = supportedMsgTypeStr.split(",");
        	List<String> supportedMsgTypeList = Arrays.asList(supportedMsgTypeArray);
        	Iterator<String> iter = supportedMsgTypeList.iterator();
        	List<String> convertedSupportedMsgTypeList = new ArrayList<String>();
        	while(iter.hasNext())
        	{
        		String suppMsgType = iter.next();
        		if(suppMsgType.equalsIgnoreCase("Resolution"))
        		{
        			convertedSupportedMsgTypeList.add(CanonicalMessageType.POSITIVEANSWER.getType());
        			convertedSupportedMsgTypeList.add(CanonicalMessageType.MPMRESOLUTION.getType());
        		}
        		else
        		{
        			convertedSupportedMsgTypeList.add(suppMsgType);
        		}
        		
        	}
        	objCSM.setSupportedMsgTypesAsStringList(convertedSupportedMsgTypeList);
        }
	}	
		
	/**
	 * Runs every check and keeps going after each failure, so one submission can report many
	 * errors. An empty ActionErrors means the input passed; otherwise a single global message
	 * marks the failure, and the detailed messages travel in the "errors" request attribute.
	 */
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request)
	{
		HttpSession session = request.getSession(false);
		User user = (User) session.getAttribute("user");
		// Messages come from the i18n.csm bundle in the locale of the user stored in the session.
		ResourceBundle bundle = ResourceBundle.getBundle("i18n.csm", user.getLocale());
		ErrorList errorList = new ErrorList();
		if(getCsmName() != null && getCsmName().trim().length() > 0)
		{
			// Only the non-blank test trims; the pattern sees the raw value, so " ABC" passes that
			// test but fails the pattern and gets the invalid error.
			boolean valid = Pattern.matches(CSM_NAME_REG_EX, getCsmName());
			if(!valid)
			{
				populateErrorList(bundle,errorList, "csm.name.invalid.error", "csm.name.invalid.description");
			}
		}
		else
		{
			populateErrorList(bundle,errorList, "csm.name.mandatory.error", "csm.name.mandatory.description");
		}
		
		if(getCsmDescription() != null && getCsmDescription().trim().length() > 0)
		{
			boolean valid = Pattern.matches(CSM_DESCRIPTION_REG_EX, getCsmDescription());
			if(!valid)
			{
				populateErrorList(bundle,errorList, "csm.description.invalid.error", "csm.description.invalid.description");
			}
		}
		else
		{
			populateErrorList(bundle,errorList, "csm.description.mandatory.error", "csm.description.mandatory.description");
		}
		
		// These calls must run before the empty-list checks below, because those checks read the
		// lists these calls have just rebuilt from the request.
		populateCountryList(request);
		populateCurrencyList(request);
		populateExtendedProperyList(request);
		populateChargeableEventsList(request);
		
		if(this.getCountryList().isEmpty())
		{
			populateErrorList(bundle,errorList, "csm.country.mandatory.error", "csm.country.mandatory.description");
		}
		if(this.getCurrencyList().isEmpty())
		{
			populateErrorList(bundle,errorList, "csm.currencycodename.mandatory.error", "csm.currencycodename.mandatory.description");
		}					
		// Zero also counts as missing, so only a positive market centre id passes.
		if(getMarketCentreId() <= 0)
		{
			populateErrorList(bundle,errorList, "csm.marketcentre.mandatory.error", "csm.marketcentre.mandatory.description");
		}
		
		// Account number patterns are checked only in REGEX mode, and they are read directly from
		// the request parameters rather than from the CSM.
		if(null != getAccountNumberPatternMatchMode() && getAccountNumberPatternMatchMode().equals(CSM.AC_NUMBER_PATTERN_MATCH_MODE.REGEX.name()))
		{
			String[] accountNumberRegExArray = request.getParameterValues("accountNumberRegEx");
			if(accountNumberRegExArray != null && accountNumberRegExArray.length > 0)
			{
			for(int i = 0; i < accountNumberRegExArray.length; i++)
			{
				String regEx = accountNumberRegExArray[i];
			
				if(regEx != null && regEx.trim().length() > 0 )
				{
					// The space check does not stop the compile attempt, so one entry such as "a
					// b(" can produce both the space error and the invalid error.
					boolean containsSpace = regEx.contains(" ");
					if(containsSpace)
					{
						populateErrorList(bundle, errorList, "csm.regex.nospace.error", "csm.regex.nospace.description");					
					}
					try
					{
						Pattern.compile(regEx);
					}
					catch(PatternSyntaxException e)
					{								
						logger.error("Invalid Regular Expression " + regEx + " for the CSM " + getCsmName());
						// The overload that takes message arguments passes the bad pattern so the
						// description text can include it.
						populateErrorList(bundle, errorList, "csm.regex.invalid.error", "csm.regex.invalid.description", new Object[]{regEx});					
					}		
				}
				else
				{
					populateErrorList(bundle,errorList, "csm.regex.blank.error", "csm.regex.blank.description");					
				}
			}
			} 
			else 
			{
		    // A REGEX mode without any accountNumberRegEx parameter gets this single mandatory
		    // error.
		    populateErrorList(bundle,errorList, "csm.regex.mandatory.error", "csm.regex.mandatory.description");
		    }
		}
		
		// The bank directory search class is optional; it is checked against the custom Java
		// pattern only when it is present.
		if(getBankDirectorySearchClass() != null && getBankDirectorySearchClass().trim().length() > 0)
		{
			boolean valid = Pattern.matches(CUSTOM_JAVA_REG_EX, getBankDirectorySearchClass());
			if(!valid)
			{
				populateErrorList(bundle,errorList, "csm.bank.directory.invalid.error", "csm.bank.directory.invalid.description");
			}
		}
		
		// A custom Java validator class is required only in CUSTOM_JAVA mode, and then it must
		// match the same pattern as the bank directory class.
		if(null != getAccountNumberPatternMatchMode() && getAccountNumberPatternMatchMode().equals(CSM.AC_NUMBER_PATTERN_MATCH_MODE.CUSTOM_JAVA.name()))
		{
			if(getCustomJavaAccountNumberValidator() != null && getCustomJavaAccountNumberValidator().trim().length() > 0)
			{
				boolean valid = Pattern.matches(CUSTOM_JAVA_REG_EX, getCustomJavaAccountNumberValidator());
				if(!valid)
				{
					populateErrorList(bundle,errorList, "csm.customjavalcass.invalid.error", "csm.customjavalcass.invalid.description");
				}
			}
			else
			{
				populateErrorList(bundle,errorList, "csm.customjavalcass.mandatory.error", "csm.customjavalcass.mandatory.description");
			}
		}
		
		validateExtendedProperties(bundle, errorList);
		
		// Struts reads a non-empty ActionErrors as a failed validation; the bean itself is also
		// put on the request so the form can be shown again with its values.
		ActionErrors actionErrors = new ActionErrors(); 
		boolean hasErrors = errorList != null && !errorList.isEmpty(); 
		if (hasErrors) 
		{
			request.setAttribute("errors", errorList);
			request.setAttribute("csmDetailBean", this);
			actionErrors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("csm.create.failed.validation"));
		}
		return actionErrors;
	}
	
	private void validateExtendedProperties(ResourceBundle bundle, ErrorList errorList) 
	{
		// Does nothing when the list is null or empty; otherwise it trims first, so the format and
		// duplicate checks both see trimmed values.
		if (getExtendedPropertyList() != null && getExtendedPropertyList().size() > 0)
		{
			trimTrailingWhiteSpace();
			validateExtendedPropertiesMandatoryAndFormat(bundle, errorList);
			validateExtendedPropertiesDuplicate(bundle, errorList);
		}
	}
	/**
	 * Trims surrounding white space from all fields of each extended property.
	 */
	private void trimTrailingWhiteSpace()
	{
		for (CSMExtendedProperties extendedProperty : getExtendedPropertyList())
		{
			extendedProperty.setPropertyName(extendedProperty.getPropertyName().trim());
			extendedProperty.setPropertyValue(extendedProperty.getPropertyValue().trim());
			extendedProperty.setAssignPropertyName(extendedProperty.getAssignPropertyName().trim());
			extendedProperty.setAssignPropertyValue(extendedProperty.getAssignPropertyValue().trim());
		}
	}
	/**
	 * This method is to ensure that all fields are mandatory and also confirm that user input values adhering to pattern
	 * @param bundle 
	 * @param errorList
	 */
	private void validateExtendedPropertiesMandatoryAndFormat(ResourceBundle bundle, ErrorList errorList)
	{
		// Each flag records whether any row has that problem, so each error is reported at most
		// once. For example, two rows with blank property names give one mandatory error, not two.
		boolean propertyNameMissing = false;
		boolean propertyNameInvalid = false;
		boolean propertyValueMissing = false;
		boolean propertyValueInvalid = false;
		boolean assignPropertyNameMissing = false;
		boolean assignPropertyNameInvalid = false;
		boolean assignPropertyValueMissing = false;
		boolean assignPropertyValueInvalid = false;
		for (CSMExtendedProperties extendedProperty : getExtendedPropertyList())
		{
			// Blank and badly formatted are exclusive for a field: the pattern is tested only when
			// the field is not blank.
			if (Text.isBlank(extendedProperty.getPropertyName()))
			{
				propertyNameMissing = true;
			}
			else if (!Pattern.matches(CSM_EXT_PROP_NAME_REG_EX,extendedProperty.getPropertyName()))
			{
				propertyNameInvalid = true;
			}
			if (Text.isBlank(extendedProperty.getPropertyValue()))
			{
				propertyValueMissing = true;
			}
			else if (!Pattern.matches(CSM_EXT_PROP_VALUE_REG_EX,extendedProperty.getPropertyValue()))
			{
				propertyValueInvalid = true;
			}
			if (Text.isBlank(extendedProperty.getAssignPropertyName()))
			{
				assignPropertyNameMissing = true;
			}
			else if (!Pattern.matches(CSM_EXT_PROP_NAME_REG_EX,extendedProperty.getAssignPropertyName()))
			{
				assignPropertyNameInvalid = true;
			}
			if (Text.isBlank(extendedProperty.getAssignPropertyValue()))
			{
				assignPropertyValueMissing = true;
			}
			else if (!Pattern.matches(CSM_EXT_PROP_VALUE_REG_EX,extendedProperty.getAssignPropertyValue()))
			{
				assignPropertyValueInvalid = true;
			}
		}
		// Messages are added in a fixed order: property name, property value, assign name, assign
		// value, with missing before invalid for each.
		if (propertyNameMissing)
		{
			populateErrorList(bundle, errorList, "csm.extendedProperties.property.name.mandatory.error", "csm.extendedProperties.property.name.mandatory.description");
		}
		if (propertyNameInvalid)
		{
			populateErrorList(bundle, errorList, "csm.extendedProperties.property.name.invalid.error", "csm.extendedProperties.property.name.invalid.description");
		}
		if (propertyValueMissing)
		{
			populateErrorList(bundle, errorList, "csm.extendedProperties.property.value.mandatory.error", "csm.extendedProperties.property.value.mandatory.description");
		}
		if (propertyValueInvalid)
		{
			populateErrorList(bundle, errorList, "csm.extendedProperties.property.value.invalid.error", "csm.extendedProperties.property.value.invalid.description");
		}
		if (assignPropertyNameMissing)
		{
			populateErrorList(bundle, errorList, "csm.extendedProperties.assign.property.name.mandatory.error", "csm.extendedProperties.assign.property.name.mandatory.description");
		}
		if (assignPropertyNameInvalid)
		{
			populateErrorList(bundle, errorList, "csm.extendedProperties.assign.property.name.invalid.error", "csm.extendedProperties.assign.property.name.invalid.description");
		}
		if (assignPropertyValueMissing)
		{
			populateErrorList(bundle, errorList, "csm.extendedProperties.assign.property.value.mandatory.error", "csm.extendedProperties.assign.property.value.mandatory.description");
		}
		if (assignPropertyValueInvalid)
		{
			populateErrorList(bundle, errorList, "csm.extendedProperties.assign.property.value.invalid.error", "csm.extendedProperties.assign.property.value.invalid.description");
		}
	}
	
	private void validateExtendedPropertiesDuplicate(ResourceBundle bundle, ErrorList errorList) 
	{
		// Rows with any blank field are skipped, because the mandatory check already reports them.
		List<String> uniquePropNameValueKeyList = new ArrayList<String>();
		for (CSMExtendedProperties extendedProperty : getExtendedPropertyList())
		{
			// Some field are mandatory and irrespective of which field is empty, message will be shown, so length comparison is skipped after removing those blanks 
			if ((!Text.isBlank(extendedProperty.getPropertyName()) && !Text.isBlank(extendedProperty.getPropertyValue())
					&& !Text.isBlank(extendedProperty.getAssignPropertyName()) && !Text.isBlank(extendedProperty.getAssignPropertyValue())))
			{
				// The key joins the property name, property value and assign property name; the
				// assign value is left out, so two rows that differ only in assign value count as
				// duplicates.
				uniquePropNameValueKeyList.add(extendedProperty.getPropertyName() + extendedProperty.getPropertyValue() +
						extendedProperty.getAssignPropertyName());
			}
		}
		Set<String> concatNameValueSet = new HashSet<String>();
		concatNameValueSet.addAll(uniquePropNameValueKeyList);
		// A set drops repeated keys, so a size difference means a duplicate. For example, keys A,
		// B, A give a list of 3 and a set of 2, which adds one duplicate error.
		if (uniquePropNameValueKeyList.size() != concatNameValueSet.size())
		{
			populateErrorList(bundle, errorList, "csm.extendedProperties.property.duplicate.error", "csm.extendedProperties.property.duplicate.description");
		}
	}
	
	private void populateCurrencyList(HttpServletRequest request) {
    	String currencyListString = request.getParameter("currencyList");
    	setCurrencyList(currencyListString);
	}
	    
	private void populateCountryList(HttpServletRequest request) {
    	String countryListString = request.getParameter("countryList");
    	setCountryList(countryListString);
	}
	
	/**
	 * The extendedPropertyList parameter carries four values per property, in the order name,
	 * value, assign name, assign value; the loop moves through them by advancing i inside the
	 * body. For example, eight values build two properties.
	 */
	private void populateExtendedProperyList(HttpServletRequest request)
	{
		// The local variable hides the field, but getCSM returns that same object.
		CSM objCSM = getCSM();
		List<CSMExtendedProperties> extendedPropertyList = new ArrayList<CSMExtendedProperties>();
		String []extendedPropertyArray = request.getParameterValues("extendedPropertyList");
		if (null != extendedPropertyArray) {
			for (int i = 0; i < extendedPropertyArray.length; i++) {
				CSMExtendedProperties extendedProperty = new CSMExtendedProperties();
				// Every property is tagged with the CSM's current network name, so the name must
				// already be set on the bean when validate() runs.
				extendedProperty.setClearingSystem(objCSM.getNetworkName());
				extendedProperty.setPropertyName(extendedPropertyArray[i]);
				i++;
				extendedProperty.setPropertyValue(extendedPropertyArray[i]);
				i++;
				extendedProperty.setAssignPropertyName(extendedPropertyArray[i]);
				i++;
				extendedProperty.setAssignPropertyValue(extendedPropertyArray[i]);
				extendedPropertyList.add(extendedProperty);
			}
		}
		// The list is always replaced, so a request without this parameter clears any extended
		// properties held before.
		objCSM.setCSMExtendedProperties(extendedPropertyList);
	}
	
	private void populateChargeableEventsList(HttpServletRequest request) {
    	String chargeableEventsListString = request.getParameter("chargeableEventsList");
    	setChargeableEventsList(chargeableEventsListString);
	}
	/**
	 * Looks up both texts in the bundle; a missing key makes ResourceBundle.getString throw
	 * MissingResourceException instead of adding an error.
	 */
	private void populateErrorList( ResourceBundle bundle, ErrorList errorList, String shortTextKey, String longTextKey)
	{
		String shortText = bundle.getString(shortTextKey);	        	
    	String longText = bundle.getString(longTextKey);
    	errorList.addError(shortText, longText);
	}
	
	private void populateErrorList( ResourceBundle bundle, ErrorList errorList, String shortTextKey, String longTextKey, Object[] msgData)
	{
		String shortText = bundle.getString(shortTextKey);	        	
    	String longText = bundle.getString(longTextKey);
    	// MessageFormat fills placeholders such as {0} in the description with msgData, in order.
    	longText = MessageFormat.format(longText, msgData);
		errorList.addError(shortText, longText);
	}
	
	public boolean isEnabled() 
	{
		return objCSM.isEnabled();
	}
	
	public void setEnabled(boolean enabled) 
	{
		objCSM.setEnabled(enabled);
	}
	
	public String getMessageSystem() {
		return objCSM.getMessageSystem();
	}

	public void setMessageSystem(String messageSystem) {
		objCSM.setMessageSystem(messageSystem);
	}

	public String getBankDirectorySearchClass() {
		return objCSM.getBankDirectorySearchClass();
	}

	public void setBankDirectorySearchClass(String bankDirectorySearchClass) {
		objCSM.setBankDirectorySearchClass(bankDirectorySearchClass);
	}

	public boolean isBankDirectoryValidationEnabled() {
		return objCSM.isBankDirectoryValidationEnabled();
	}

	public void setBankDirectoryValidationEnabled(
			boolean bankDirectoryValidationEnabled) {
		objCSM.setBankDirectoryValidationEnabled(bankDirectoryValidationEnabled);
	}
}
