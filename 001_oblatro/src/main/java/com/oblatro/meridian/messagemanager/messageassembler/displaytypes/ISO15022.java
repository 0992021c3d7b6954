package com.oblatro.meridian.messagemanager.messageassembler.displaytypes;

import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.action.message.data.DisplayFormat;
import com.oblatro.meridian.messagemanager.action.message.data.MessageDefNode;
import com.oblatro.meridian.messagemanager.messageassembler.FieldLocaliser;
import com.oblatro.meridian.messagemanager.messageassembler.MessageLocaliser;
import com.oblatro.meridian.messagemanager.messageassembler.SwiftMessageLocaliser;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.userapi.Field;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * ISO15022 address field localiser
 */
public  class ISO15022 extends SwiftAddress implements FieldLocaliser,SubField  {

    static public final String _revision = "$Id: ISO15022.java,v 1.13 2014-08-05 11:41:39 jsmith Exp $";

    static public final Logger logger = Logger.getLogger(ISO15022.class);

    /**
     * Localise the field based on the ISO15022 spec As a first step. Break up
     * the field into raw value, format type As a second step localise the
     * masked field. i.e. fieldVal = "31.03"+", ----" value displays as 31
     * March, if day of month in ---- is numeric and month of year is in the
     * range 01 .. 12 value displays as 31 March 2003 if day of month and month
     * enumeration are valid, and year is numeric
     * 
     * @param field
     *            the field to localise
     * @param displayfield
     *            the display field information
     * @param sml
     *            the message localiser
     * @return the localised value of the field
     * @see com.oblatro.meridian.messagemanager.messageassembler.FieldLocaliser#localise(Field,
     *      DisplayField, MessageLocaliser)
     */
    public String localise (Field   field
              ,DisplayField   displayfield
              ,MessageLocaliser  sml ) {

        AppConfig appConfig = AppConfig.getAppConfig(sml.getUser());

        // Get the display format
        MessageDefNode defNode      = MessageDefNode.createFieldNode(appConfig, field, 0, null);
        DisplayFormat displayFormat = defNode.getDisplayFormat();
        String        value         = displayfield.getValue();

        logger.debug("Parsing displayFormat masked='"+displayFormat.getRegexString()+"', original='"+displayFormat.getOriginalRegexString()+"'");

        // Extract components,
        // if they all match input value then carry on,
        // else look for next 'OR' component and start again from there

        List components = displayFormat.getComponents();
        // Set once a whole OR-group regex matches the full value; stays false if no group matches,
        // and then the raw value is returned unchanged.
        boolean matches = false;
        Matcher matcher = null;
        // Index of the first component of the OR-group being tried; after a match it maps regex
        // group numbers back to components.
        int startIdx    = 0;
        int i=0;
        // Each pass tries one OR-separated group; an empty component list skips the loop and
        // leaves the value as it is.
        while (!matches && startIdx < components.size()) {

            logger.debug("startIdx = "+startIdx+", components.size() = "+components.size());
            i = startIdx;

            // Build up regex piece by piece
            String regex = "";
            // i is declared outside so that after the loop it points at the OR component (or past
            // the end) that ended this group.
            for (; i<components.size(); ++i) {
                DisplayFormat.Component component = (DisplayFormat.Component) components.get(i);

                // Move onto next 'Or' group
                if (component.getType().equals("OR")) {
                    break;
                }

                // Add this component to the regular expression
                regex += "(" + component.toRegex(defNode) + ")";
            }

            // Apply the whole regular expression
            matcher = Pattern.compile("^" + regex + "$").matcher(value);
            // matches() must cover the whole value, so a group that only matches a prefix is
            // rejected and the next group is tried.
            if (matcher.matches()) {

                // Matched
                logger.debug("== ** MATCHES (startIdx = "+startIdx+")");
                matches = true;

            }  // End if
            else {

                // Didn't match, skip to next 'Or' group and try again
                logger.debug("== ** FAILED MATCH (startIdx = "+startIdx+")");
                // Skip past the OR component that ended the group; if the group ran to the end,
                // startIdx passes the list size and the loop ends.
                startIdx = i+1;

            }  // End else

        }  // End while


        // Build up the localised value by localising each component
        String localisedText = "";
        if (matches) {

            // Each component adds exactly one outer capturing group, so group i maps to component
            // startIdx+i-1; a component whose regex has its own capturing groups would shift this
            // mapping.
            for (i=1; i <= matcher.groupCount(); ++i)  {
                DisplayFormat.Component component =
                            (DisplayFormat.Component) (components.get(i+startIdx-1));
                // The cast assumes callers pass a SwiftMessageLocaliser; any other localiser
                // throws ClassCastException here.
                localisedText += localiseComponent(component, matcher.group(i),(SwiftMessageLocaliser) sml, displayfield);
                if (i < matcher.groupCount()) {
                    // The separator depends on the current and next component types, so it is
                    // added only between groups, never after the last.
                    localisedText += getSeparator(component.getType(),((DisplayFormat.Component)
                            (components.get(i+startIdx))).getType());
                }
            }  // End for

        }  // End if
        else localisedText = value;

        return localisedText;

    }  // End localise


    /**
     * Localises the Field based on the type of component
     * 
     * @param component
     *            DisplayFormat.Component
     * @param value
     *            String
     * @param sml
     *            SwiftMessageLocaliser
     * @return String
     */
    public String localiseComponent (DisplayFormat.Component component
                                    ,String value
                                    ,SwiftMessageLocaliser sml
                                    ,DisplayField displayfield) {

        // Parse and missing-resource failures fall through to the catches below, which return the
        // value as it was before the failing step.
        try {
            String componentType = component.getType();
            logger.debug("localising component '"+componentType+"' with value '"+value+"'");

            /*
             * PLAIN COMPONENTS
             */
            if (  componentType.equals("fixedText")
                || componentType.equals("Q1")
                || componentType.equals("Q2")
                || componentType.equals("Q3")
                || componentType.equals("NEG_COUNT")
                || componentType.equals("ACHARACTERSET")
                || componentType.equals("SACHARACTERSET")
                || componentType.equals("CCHARACTERSET")
                || componentType.equals("SCCHARACTERSET")
                || componentType.equals("XCHARACTERSET")
                || componentType.equals("ZCHARACTERSET")
                || componentType.equals("IBEICHARACTERSET")
                || componentType.equals("BEICHARACTERSET1")
                || componentType.equals("BEICHARACTERSET2")
                || componentType.equals("UPPER")
                || componentType.equals("NUMERIC")
                || componentType.equals("FREETEXT")) {
                return value;
            }

            /*
             * CURRENCY COMPONENT
             */
            else if (componentType.equals("CURRENCYCODE")) {
                // The currency is stored on the display field so that a later AMOUNT or NEG_AMOUNT
                // component in the same field can use its decimal places.
                CurrencyEx currencyEx = CurrencyEx.getInstance(value);
                displayfield.setDefaultMsgCurrency(currencyEx);
                // A blank description keeps the raw currency code on display.
                if (!Text.isBlank(currencyEx.getDescription())) {
                    value = currencyEx.getDescription();
                }
            }

            /*
             * DROPDOWN COMPONENT
             */
            else if (componentType.equals("DROPDOWN")) {
                String extra = component.getExtra();
                logger.debug("dropdown component="+extra+", value='"+value+"'");
                // A dropdown currency, like CURRENCYCODE, sets the field currency so following
                // amounts are formatted with it.
                if (extra.equals("CURRENCYCODE")){
                    CurrencyEx currencyEx = CurrencyEx.getInstance(value);
                    displayfield.setDefaultMsgCurrency(currencyEx);
                    if (!Text.isBlank(currencyEx.getDescription())) {
                        value = currencyEx.getDescription();
                    }
                }
                // localise other components

                else if(extra.equals("COUNTRYCODE")) {
                    // getBundle throws MissingResourceException if the countries bundle is absent;
                    // the outer catch then returns the raw code.
                    ResourceBundle countryBundle = ResourceBundle.getBundle("countries");
                    try {
                        value = countryBundle.getString(value);
                    } catch(MissingResourceException mre) {
                    	// Unknown country code: keep the raw value
                    }
                }
            }

            /*
             * BIC COMPONENT
             */
            else if (componentType.equals("BICCODE")) {
                value = getFullBicAddressFromDB(value, sml.getUser(), displayfield);
            }

            /*
             * AMOUNT COMPONENTS
             */
            else if(componentType.equals("AMOUNT")) {

                // Get Currency Type from the CurrencyDropDown
                CurrencyEx currency = displayfield.getDefaultMsgCurrency();
                // An amount is formatted only when a currency component came earlier in this field
                // or the field currency was set beforehand; otherwise the raw amount is shown.
                if (currency != null){
                    String currencyCode = displayfield.getDefaultMsgCurrency().getCurrencyCode();
                    long lAmount = CurrencyEx.convertSwiftAmountToMinorUnits(
                                                                currencyCode
                                                               ,value );
                    value = CurrencyEx.formatAmount(
                                            currencyCode
                                           ,lAmount
                                           ,sml.getSymbols() );
                }
                else {
                    logger.debug("localisation error: displayfield.getDefaultMsgCurrency() returned null for DFC_AMOUNT");
                }
            }

            else if(componentType.equals("NEG_AMOUNT")) {

                // A leading "N" marks a negative amount; it is stripped before conversion and the
                // sign is applied to the minor units, e.g. "N12,5" in a two-decimal currency
                // becomes -1250.
                boolean negative = value.startsWith("N");
                if (negative) {
                    value = value.substring(1);
                }

                CurrencyEx currency = displayfield.getDefaultMsgCurrency();
                if (currency != null){
                    String currencyCode = displayfield.getDefaultMsgCurrency().getCurrencyCode();
                    long lAmount = CurrencyEx.convertSwiftAmountToMinorUnits(
                                                                currencyCode
                                                               ,value );
                    if (negative) {
                        lAmount = -lAmount ;
                    }
                    value = CurrencyEx.formatAmount(
                                            currencyCode
                                           ,lAmount
                                           ,sml.getSymbols() );
                }
                else {
                    logger.debug("localisation error: displayfield.getDefaultMsgCurrency() returned null for DFC_NEG_AMOUNT");
                }
            }
            else if(componentType.equals("NEG_CUR_AMOUNT")) {
                // Left as the raw value
            }

            /*
             * DATE COMPONENTS
             */
            else if(componentType.equals("DATE1"))            { // MMdd
                // MMdd carries no year, so only day and month are shown, e.g. "0331" becomes "31
                // March".
                value = new SimpleDateFormat("d MMMM").format(new SimpleDateFormat("MMdd").parse(value));
            }
            else if(componentType.equals("DATE2"))            { // yyMMdd
                // Two-digit years are resolved by SimpleDateFormat's default century window, e.g.
                // "030331" becomes "31 March 2003".
                value = new SimpleDateFormat("d MMMM yyyy").format(new SimpleDateFormat("yyMMdd").parse(value));
            }
            else if(componentType.equals("DATE3"))            { // yyMM
                value = new SimpleDateFormat("MMMM yyyy").format(new SimpleDateFormat("yyMM").parse(value));
            }
            else if(componentType.equals("DATE4"))            { // yyyyMMdd
                value = new SimpleDateFormat("d MMMM yyyy").format(new SimpleDateFormat("yyyyMMdd").parse(value));
            }
            else if(componentType.equals("HHMM"))             {
                // Assumes at least four digits; a shorter value throws
                // StringIndexOutOfBoundsException, which is not caught here. For example "1430"
                // becomes "14:30".
                value = value.substring(0,2) + ":" + value.substring(2,4);
            }
            else if(componentType.equals("HHMMSS"))             {
                // Needs at least six digits, e.g. "143005" becomes "14:30:05".
                value = value.substring(0,2) + ":" + value.substring(2,4) + ":" + value.substring(4,6);
            }


        } catch (ParseException pe) {
            // Unparseable value: keep it as it is
        } catch (MissingResourceException pe) {
            // Missing resource: keep the value as it is
        }

        return value;
    }


    /**
     * Get the appropriate separator between field values.
     * 
     * @param type1
     *            String.
     * @param type2
     *            String.
     * @return String
     */
    public String getSeparator(String type1, String type2) {
    	String separator = "";
    	// Dates are followed by ", ", which gives "31 March 2003, ..." as in the class example.
    	if (type1.equals("DATE1") || type1.equals("DATE2") || type1.equals("DATE3") || type1.equals("DATE4")) separator = ", ";
    	else if (type1.equals("fixedText")
    			|| type1.equals("Q1")
    			|| type1.equals("Q2")
    			|| type1.equals("Q3")
    			|| type1.equals("NEG_COUNT")
    			|| type1.equals("ACHARACTERSET")
    			|| type1.equals("SACHARACTERSET")
    			|| type1.equals("CCHARACTERSET")
    			|| type1.equals("SCCHARACTERSET")
    			|| type1.equals("XCHARACTERSET")
    			|| type1.equals("ZCHARACTERSET")
    			|| type1.equals("IBEICHARACTERSET")
    			|| type1.equals("BEICHARACTERSET1")
    			|| type1.equals("BEICHARACTERSET2")
    			|| type1.equals("UPPER")
    			|| type1.equals("NUMERIC")
    			|| type1.equals("FREETEXT")
    			|| type1.equals("AMOUNT")
    			|| type1.equals("NEG_AMOUNT")) {
    		// Plain text and amount components are joined with no space, because their raw layout
    		// already carries any delimiters.
    		separator = "";
    	}
    	else {
    		// Every other type, such as currency descriptions, BIC addresses and times, is
    		// followed by a single space.
    		separator = " ";
    	}
    	return separator;
    }
}
