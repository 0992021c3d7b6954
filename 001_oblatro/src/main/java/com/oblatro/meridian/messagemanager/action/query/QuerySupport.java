/*
 * Validates query definitions and their conditions, and prepares the option lists that a query
 * editing page needs. validateQueryData points the shared ErrorList first at the QueryData and
 * then at the ConditionData with setValidatedObject. The inherited valid* helpers take the
 * ErrorList and a field name but no object, so they check whichever object was bound last, and the
 * order of those calls decides what each check reads. setQueryAttributes reads field definitions,
 * enum values and cached tables from AppConfig and stores every list on the request as attributes,
 * using sortfieldNames and sortLabels to order fields and order-by options by their visible
 * labels. validateMandatoryConditions adds a rule that netting queries must filter on currency and
 * on counterparty short name.
 */
package com.oblatro.meridian.messagemanager.action.query;

import com.oblatro.meridian.devtools.ClassInspector;
import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.management.bfi.NodeRegistry;
import com.oblatro.meridian.messagemanager.criteria.ConditionData;
import com.oblatro.meridian.messagemanager.criteria.QueryData;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.struts.ActionBase;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.messagemanager.webapp.UserConfig;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.dataaccess.payment.QBEPaymentSubtype;
import com.oblatro.meridian.userapi.domainobjects.CodeTable;
import com.oblatro.meridian.userapi.domainobjects.payment.PaymentSubtype;
import com.oblatro.meridian.util.Fields;

import java.rmi.RemoteException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

/**
 * The validMandatory, validLength, validLong, validDouble, validDateFormat, validInclusive and
 * validRange calls below are not declared in this class, so they come from ActionBase or its
 * supertypes. No instance fields are declared here, and each method works only on its arguments,
 * the session and the request.
 */
public class QuerySupport
    extends ActionBase
{
    static public final String _revision = "$Id: QuerySupport.java,v 1.33 2014-09-30 09:59:14 devuser Exp $";

    /**
     * Validate aspects of the supplied QueryData and ConditionData objects, adding any
     * errors encountered to the supplied ErrorList object and generating a boolean true
     * if the data is entirely correct and contains no errors.
     * @param queryData - the supplied QueryData object (may be null)
     * @param conditionData - the supplied ConditionData object (may be null)
     * @param request - the current HTTP request
     * @param errors - the supplied ErrorList to which errors should be added
     * @return boolean - true if no errors generated
     */
    public boolean validateQueryData(QueryData queryData,
                                     ConditionData conditionData,
                                     HttpServletRequest request,
                                     ErrorList errors)
    {
        // The session must hold both "user" and "userConfig". The user supplies the locale for
        // labels, and userConfig supplies the date entry pattern used for dateOne and dateTwo.
        // alertMinTime is checked against the fixed HH:mm pattern instead.
        User user = (User)request.getSession().getAttribute("user");
        UserConfig userConfig = (UserConfig)request.getSession().getAttribute("userConfig");
        ResourceBundle queryBundle = ResourceBundle.getBundle("i18n.query",user.getLocale());
        String dateFormat = (String)userConfig.get("dateFormatEntrySdfPattern");
        String minTimeFormat = "HH:mm";

        if (queryData != null)
        {
            // From here the valid* calls read fields of queryData, and error labels are looked up
            // through the "query.{0}" pattern in the i18n.query bundle.
            errors.setValidatedObject(queryData,"{0}",queryBundle,"query.{0}",user.getLocale());
            // Queries in the SECURITY category skip the mandatory and 50-character checks on
            // queryName, so they may be saved without a name.
            if (!queryData.getQueryCategory().equals("SECURITY")) //system query
            {
                validMandatory(errors,"queryName");
                validLength(errors,"queryName",50);
            }
            // alertCount becomes required only once a minimum time is entered, but it is passed to
            // validLong in every case.
            if (!Text.isBlank(errors.getFieldValue("alertMinTime")))//alertCount is only maintainable if alertMinTime is set
                validMandatory(errors,"alertCount");
            validMandatory(errors,"queryCategory");
            validLong(errors,"alertCount");
            validDateFormat(errors,"alertMinTime",minTimeFormat);
        }
        // A null condition, or one whose field name and operator are both empty, counts as no
        // condition at all, so only the query errors gathered so far decide the result.
        if (isBlankCondition(conditionData))
            return !errors.hasErrors();

        // Rebinding the ErrorList switches every later check to conditionData, with labels from
        // the "condition.{0}" keys.
        errors.setValidatedObject(conditionData,"{0}",queryBundle,"condition.{0}",user.getLocale());
        validMandatory(errors,"fieldName");
        validMandatory(errors,"operator");
        if (isBlankCondition(conditionData))
            return !errors.hasErrors();

        String dataType = conditionData.getFieldDataType();
        String operator = conditionData.getOperator();
        // isBetween decides whether the second date, second market centre and second value are
        // checked. Every other operator uses only the "One" fields.
        boolean isBetween = operator.equals("between") ||
                        operator.equals("notBetween");
        // A market centre id of -1 is the option that setQueryAttributes labels with
        // "marketCentreId.user". As the error text says, working-day functions cannot be combined
        // with it, so such a date condition gets an error on marketCentreIdOne.
        if (ConditionData.isDateDataType(dataType))
            if (conditionData.getMarketCentreIdOne().equals(String.valueOf(-1L)))
                if (conditionData.getDateTypeOne().equals("nextWorkingDay") ||
                    conditionData.getDateTypeOne().equals("previousWorkingDay"))
                    errors.addError("marketCentreIdOne", "Invalid field","You cannot select a working day function for the user's timezone");

        // The same rule is applied to the second date, but only for between and notBetween,
        // because other operators never use it.
        if ((isBetween) && (ConditionData.isDateDataType(dataType)))
            if (conditionData.getMarketCentreIdTwo().equals(String.valueOf(-1L)))
                if (conditionData.getDateTypeTwo().equals("nextWorkingDay") ||
                    conditionData.getDateTypeTwo().equals("previousWorkingDay"))
                    errors.addError("marketCentreIdTwo", "Invalid field","You cannot select a working day function for the user's timezone");

        // Between operators need two values, and the error text tells the user to split them into
        // two conditions, so a between condition cannot be promptable.
        if ((isBetween) && (conditionData.isPromptable()))
            errors.addError("promptable", "Unpromptable operator","You cannot prompt the user for two values in a between operator; break the condition into two separate conditions");

        // isNull and isNotNull carry no values. After the cross-field rules above, the method
        // returns without any per-type value checks for them.
        if (operator.equals("isNull") || operator.equals("isNotNull"))
            return !errors.hasErrors();
        // A blank date type means the date is typed in by hand, which is the blank entry of
        // dateTypes in setQueryAttributes. With a named type such as "today", no date text is
        // required or checked. This chain covers every supported data type. An unknown type
        // reaches the final else and throws a RuntimeException, so any type added to the
        // ".field.types" configuration must also be handled here.
        if (dataType.equals("date") || dataType.equals("fixedDate"))
        {
            if (conditionData.getDateTypeOne().equals(""))
            {
                validMandatory(errors,"dateOne");
                validDateFormat(errors,"dateOne",dateFormat);
            }
            if ((isBetween) && (conditionData.getDateTypeTwo().equals("")))
            {
                validMandatory(errors,"dateTwo");
                validDateFormat(errors,"dateTwo",dateFormat);
            }
        }
        else if (dataType.equals("dateTime"))
        {
            // dateTime conditions add a time part. validInclusive receives the three time fields
            // as one comma-separated name list, and then each part is range-checked on its own.
            if (conditionData.getDateTypeOne().equals(""))
            {
                validMandatory(errors,"dateOne");
                validDateFormat(errors,"dateOne",dateFormat);
                validInclusive(errors,"hourOne,minuteOne,secondOne");
                validRange(errors,"hourOne",0,24);
                validRange(errors,"minuteOne",0,59);
                validRange(errors,"secondOne",0,59);
            }
            if ((isBetween) && (conditionData.getDateTypeTwo().equals("")))
            {
                validMandatory(errors,"dateTwo");
                validDateFormat(errors,"dateTwo",dateFormat);
                validInclusive(errors,"hourTwo,minuteTwo,secondTwo");
                validRange(errors,"hourTwo",0,24);
                validRange(errors,"minuteTwo",0,59);
                validRange(errors,"secondTwo",0,59);
            }
        }
        else if (dataType.equals("money"))
        {
            // Money conditions check only the currency and the first value, whatever the operator,
            // so a between operator on a money field gets no check of valueTwo here.
            validMandatory(errors,"currency");
            validMandatory(errors,"valueOne");
            validDouble(errors,"valueOne");
        }
        else if (dataType.equals("code"))
        {
            // The code type and the three enum types share the same rule: the first value is
            // required, and so is the second for between operators. The values are not compared
            // with the option lists built in setQueryAttributes.
            validMandatory(errors,"valueOne");
            if (isBetween)
                validMandatory(errors,"valueTwo");
        }
        else if (dataType.equals("enum"))
        {
            validMandatory(errors,"valueOne");
            if (isBetween)
                validMandatory(errors,"valueTwo");
        }
        else if (dataType.equals("enumLong"))
        {
            validMandatory(errors,"valueOne");
            if (isBetween)
                validMandatory(errors,"valueTwo");
        }
        else if (dataType.equals("enumLongWithHistory"))
        {
                validMandatory(errors,"valueOne");
                if (isBetween)
                    validMandatory(errors,"valueTwo");
        }
        else if (dataType.equals("long"))
        {
            // long and byteCount values must parse as longs. Between operators repeat both checks
            // for valueTwo.
            validMandatory(errors,"valueOne");
            validLong(errors,"valueOne");
            if (isBetween)
            {
                validMandatory(errors,"valueTwo");
                validLong(errors,"valueTwo");
            }
        }
        else if (dataType.equals("byteCount"))
        {
            validMandatory(errors,"valueOne");
            validLong(errors,"valueOne");
            if (isBetween)
            {
                validMandatory(errors,"valueTwo");
                validLong(errors,"valueTwo");
            }
        }
        else if (dataType.equals("string")
                 || dataType.equals("externalReference")
                 || dataType.equals("stringAjax")
                 || dataType.equals("blankCheck"))
        {
            // no text validation necessary (yet)
        }
        else
            throw new RuntimeException("Cannot validate - unexpected datatype '" + dataType + "'");

        // The list syntax of isIn and notIn is parsed only when every other check has passed.
        // Text.parseCsv is called only for its ParseException, and its result is discarded. For
        // example, a valueOne of GBP,"USD with an unclosed quote gets the valueOne error.
        if (!errors.hasErrors())
        {
            if (operator.equals("isIn") || operator.equals("notIn"))
            {
                try
                {
                    Text.parseCsv(conditionData.getValueOne(),false);
                }
                catch (ParseException pe)
                {
                    errors.addError("valueOne","Invalid data","Unclosed quotation mark in supplied list of values");
                }
            }
        }
        return !errors.hasErrors();
    }


    /**
     * A condition counts as blank only when it is null, or when both its field name and operator
     * are empty strings. If just one of them is filled in, the condition is not blank, so
     * validateQueryData goes on and its mandatory checks report the missing one.
     */
    public boolean isBlankCondition(ConditionData conditionData)
    {
        if (conditionData == null)
            return true;
        if (conditionData.getFieldName().equals("") &&
            conditionData.getOperator().equals(""))
            return true;
            return false;
    }

    /**Sort the list of values and labels based upon the sorted label values
     *
     * @param unsortedText List of unsorted text labels
     * @param unsortedValues List of unsorted values
     * @return List of sorted values and text labels
     */
    public List sortLabels (List unsortedText, List unsortedValues)
    {
        //Copy the unsorted list of labels and sort the copy
        ArrayList sortedText = (ArrayList)((ArrayList)unsortedText).clone();
        // Sorting the clone leaves unsortedText in its original order, which the indexOf lookup
        // below relies on. The cast means unsortedText must be an ArrayList. Labels sort in
        // natural String order, so upper-case letters come before lower-case.
        Collections.sort(sortedText);

        //create a list of sorted values
        List sortedValues = new ArrayList();
        Iterator iter = sortedText.iterator();

        while(iter.hasNext())
        {
          String currentValue = (String) iter.next();
          // Each sorted label is found at its first position in the original list, and the value
          // at that position follows it. For example, labels [Beta, Alpha] with values [b, a]
          // yield [[Alpha, Beta], [a, b]]. Two identical labels both resolve to the first one's
          // value, so that value appears twice and the other value is dropped.
          int index = unsortedText.indexOf(currentValue);
          sortedValues.add(unsortedValues.get(index));
        }
        // The result is a two-element list: sorted labels at index 0 and matching values at index
        // 1. setQueryAttributes unpacks these into orderByText and orderByValues.
        List returnList = new ArrayList();
        returnList.add(sortedText);
        returnList.add(sortedValues);
        return returnList;
    }

    /**This Method sorts the Fields in the Query
     * by their Labels and keeps the fields and fieldDataType
     * mapped together
     * @param fieldNamesList
     * @param queryData
     * @return List of sorted fieldName and their types
     */
    public List sortfieldNames(List fieldNamesList, QueryData queryData)
    {
        List sortedText = new ArrayList();
        List sortedFields = new ArrayList();
        //HashMap to map each label to its fieldname and type combination
        HashMap unsortedTextMap = new HashMap();

        // The bundle is named after queryData.getResource() and is loaded without a locale
        // argument, so it uses the default locale.
        ResourceBundle qBundle = ResourceBundle.getBundle("i18n."+queryData.getResource());

        Iterator iter = fieldNamesList.iterator();
        while(iter.hasNext())
        {
            // Each entry has the form "fieldName,dataType", as built in setQueryAttributes. The
            // part before the first comma selects the label key; for example, "amount,money" under
            // resource message reads "message.field.amount.label". An entry without a comma makes
            // indexOf return -1, and substring then throws.
            String temp = (String)iter.next().toString();
            String strLabel = qBundle.getString(queryData.getResource() + ".field." +
                temp.substring(0,temp.indexOf(","))+".label");
            sortedText.add(strLabel);
            // The map is keyed by label, so two fields with the same label keep only the entry
            // stored last, and both sorted positions then yield that one field.
            unsortedTextMap.put(strLabel,temp);
        }
        //Sort the list
        Collections.sort(sortedText);
        List fieldNames = new ArrayList();
        List dataTypes = new ArrayList();

        //Map fieldName and Type in a Sorted order based on the ascending order of labels
        Iterator iter1 = sortedText.iterator();
        while(iter1.hasNext())
        {
            // After sorting, the stored "name,type" string for each label is split again. Index 0
            // goes to fieldNames and index 1 to dataTypes, which keeps the two lists aligned.
            String temp1 = unsortedTextMap.get(iter1.next()).toString();
            String[] temp2 = temp1.split(",");
            fieldNames.add(temp2[0]);
            dataTypes.add(temp2[1]);
        }
        // As in sortLabels, the result holds names at index 0 and types at index 1.
        sortedFields.add(fieldNames);
        sortedFields.add(dataTypes);
        return sortedFields;
    }

    /**
     * Builds every option list the query page shows and stores each one as a request attribute. It
     * reads queryData's resource, category, orderBy and hostGroupId but changes nothing in it.
     */
    public void setQueryAttributes(HttpServletRequest request, User user, QueryData queryData)
    {
        AppConfig appConfig = AppConfig.getAppConfig(user);

        String resource = queryData.getResource();
        String queryCategory = queryData.getQueryCategory();
        // Alert queries use the message resource for bundles, configuration keys and label
        // lookups. Later tests that call queryData.getResource() directly still see "alert".
        if (queryData.getResource().equals("alert"))
            resource = "message";

        ResourceBundle mrb = ResourceBundle.getBundle("i18n."+resource,user.getLocale());
        ResourceBundle qrb = ResourceBundle.getBundle("i18n.query",user.getLocale());
        ResourceBundle codeTableBundle = ResourceBundle.getBundle("i18n.codeTable",user.getLocale());
        ResourceBundle systemControlDataBundle = ResourceBundle.getBundle("i18n.systemControlData",user.getLocale());
        Map codeTables = (Map)appConfig.getCachedData("codeTables");
        Map systemControlDataTables = (Map)appConfig.getCachedData("systemControlData");
        Map authorisableStaticData = (Map)appConfig.getCachedData("cacheStaticDataTables");
        boolean staticDataAuthorizationEnabled = appConfig.isStaticDataAuthorizationEnabled();
        String currentActivity = "";
        // currentPermission is read as an activity followed by a dot; for example, "authorise.x"
        // gives the activity "authorise". A non-blank value without a dot makes substring throw.
        // The activity affects only the static data filtering below.
        String currentPermission = request.getParameter("currentPermission");
        if (!Text.isBlank(currentPermission)){
            currentActivity = currentPermission.substring(0,currentPermission.indexOf("."));
        }

        //get names and types from appConfig
        String fieldString = appConfig.getProperty(resource+".field.names");
        String[] fieldArray = fieldString.split(",");

        String dataTypeString = appConfig.getProperty(resource+".field.types");
        String[] dataTypeArray = dataTypeString.split(",");

        //prepare the output lists...
        List categories = new ArrayList();
        if (!queryCategory.equals("SECURITY"))//system query
        {
            if (QueryData.isCategoryNormalArchive(queryCategory))
            {
                categories.add("OR");
                categories.add("IR");
                categories.add("GR");
            }
            else if (QueryData.isCategoryEndOfDay(queryCategory))
            {
                categories.add("OE");
                categories.add("IE");
                categories.add("GE");
            }
            else if (QueryData.isCategoryFileAct(queryCategory) && !QueryData.isCategoryFileActArchive(queryCategory))
            {
                categories.add("OF");
                categories.add("IF");
                categories.add("GF");
            }
            else if (QueryData.isCategoryBatchFileArchive(queryCategory))
            {
                categories.add("GBR");
            }
            else if (QueryData.isCategoryBatchFile(queryCategory))
            {
                categories.add("GB");
            }
            else if (QueryData.isCategoryFileActArchive(queryCategory))
            {
                categories.add("OFR");
                categories.add("IFR");
                categories.add("GFR");
            }
            else if (QueryData.isCategoryMandateArchive(queryCategory))
            {
                categories.add("CMR");
                categories.add("DMR");
                categories.add("GMR");
            }
            else if (QueryData.isCategoryMandate(queryCategory))
            {
                categories.add("CM");
                categories.add("DM");
                categories.add("GM");
            }
            else if (QueryData.isCategoryTechnicalException(queryCategory))
            {
                categories.add("GTE");
            }
            else
            {
                categories.add("O");
                categories.add("I");
                categories.add("G");
                if ("true".equals(appConfig.get("development.enableNetting")))
                    categories.add("N");
            }
        }

        // A netting query (category N) offers only the "all" aggregate. Every other category also
        // gets anyTrue, anyFalse and none.
        List aggregates = new ArrayList();
        aggregates.add("all");
        if(!queryCategory.equals("N"))
        {
            aggregates.add("anyTrue");
            aggregates.add("anyFalse");
            aggregates.add("none");
        }

        List byteUnits = new ArrayList();
        byteUnits.add("1");
        byteUnits.add("1024");
        byteUnits.add("1048576");

        // Both maps link a field name to a list of rows with "value" and "description" keys.
        // Payment subtypes are kept apart in their own map.
        Map enumValueMap = new HashMap();

        Map paymentSubtypeMap = new HashMap();

        List fieldNames = new ArrayList();

        // fieldTypes starts as a fixed-size view of the configured types. For netting it is
        // replaced by nettingFieldTypes, and for the four label-sorted resources by the sorted
        // types.
        List fieldTypes = Arrays.asList(dataTypeArray);

        List orderByValues = new ArrayList();
        List orderByText = new ArrayList();
        String orderByDefault = queryData.getOrderBy();

        //List of Sorted Labels
        List fieldNamesList = new ArrayList();
        List enumAndCodeNames = new ArrayList();
        List nettingFieldTypes = new ArrayList();

        // Each configured field adds its name, a "name,type" entry for sortfieldNames and two
        // order-by choices. Enum and code fields also add their option list.
        for (int i=0;i<fieldArray.length;i++)
        {
            // filters out the fields not used in Netting

            if(queryCategory.equals("N") && !(fieldArray[i].equals("currencyCode") ||
                    fieldArray[i].equals("counterparty") || fieldArray[i].equals("counterpartyShortName") ||
                    fieldArray[i].equals("valueDate") || fieldArray[i].equals("paymentBeneficiary") ||
                    fieldArray[i].equals("externalMessageType") || fieldArray[i].equals("lineOfBusiness") ||
                    fieldArray[i].equals("businessEntity")))
                continue;
            // For netting, only the eight listed fields survive. Their types are collected in the
            // same order, so fieldTypes lines up with fieldNames.
            if(queryCategory.equals("N"))
            {
                //create fieldTypes for query conditions section
                nettingFieldTypes.add(fieldTypes.get(i));
            }

            String strValue = fieldArray[i]+","+dataTypeArray[i];

            fieldNamesList.add(strValue);

            fieldNames.add(fieldArray[i]);
            // The label key is "<resource>.field.<name>.label". For genericSearchField, a
            // non-blank message.field.genericSearchField.label property replaces the label,
            // whatever the resource.
            String label = mrb.getString(resource+".field."+fieldArray[i]+".label");
            if (fieldArray[i].equals("genericSearchField") &&
                    !Text.isBlank(appConfig.getProperty("message.field.genericSearchField.label")))
                label = appConfig.getProperty("message.field.genericSearchField.label");
            // Every field gives two order-by choices. For example, a field amount labelled
            // "Amount" adds "Amount" with "A_amount" and "Amount (descending)" with "D_amount".
            // sortLabels later orders all choices by their text.
            orderByText.add(label);
            orderByText.add(label+" (descending)");
            orderByValues.add("A_"+fieldArray[i]);
            orderByValues.add("D_"+fieldArray[i]);

            // Option lists are built only for enum, code, enumLong and enumLongWithHistory fields.
            // Each such field is also listed in enumAndCodeNames with an "f_" prefix, whatever the
            // source of its values.
            if (dataTypeArray[i].equals("enum") || dataTypeArray[i].equals("code")|| dataTypeArray[i].equals("enumLong")|| dataTypeArray[i].equals("enumLongWithHistory"))
            {
                List enumValues = new ArrayList();
                List enumTemp = new ArrayList();
                // The payment subtype field is matched against Fields.PAYMENTSUBTYPE's name
                // ignoring case, and its options come from the facade rather than from
                // configuration.
                if(fieldArray[i].equalsIgnoreCase(Fields.PAYMENTSUBTYPE.getName()))
                {
                    enumAndCodeNames.add("f_"+fieldArray[i]);
                    List<PaymentSubtype> paymentSubtypes = new ArrayList<PaymentSubtype>();
                    try
                    {
                        MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();
                        QBEPaymentSubtype qbe = new QBEPaymentSubtype();
                        paymentSubtypes = (List<PaymentSubtype>)mmFacade.getPaymentSubtypes(user, qbe);
                    }
                    catch (RemoteException e)
                    {
                        // A RemoteException is only printed, so the field is left with an empty
                        // option list and the method carries on.
                        e.printStackTrace();
                    }
                    for(PaymentSubtype paymentSubtype : paymentSubtypes)
                    {
                        String enumValue = paymentSubtype.getPaymentSubtypeCode();
                        // Each subtype becomes a row whose value is its code and whose description
                        // reads "<code> - <description>". The list is sorted by value and stored
                        // under the field name in paymentSubtypeMap.
                        String enumDescription = enumValue + " - " + paymentSubtype.getDescription();
                        Map enumRow = new HashMap();
                        enumRow.put("value",enumValue);
                        enumRow.put("description",enumDescription);
                        enumValues.add(enumRow);
                    }
                    Codec.sortStructuredList(enumValues,"value");
                    paymentSubtypeMap.put(fieldArray[i],enumValues);
                }
                else
                {
                    if(!fieldArray[i].equals("queue"))
                    {
                        // Other fields read their values from the configuration entry
                        // "<resource>.enum.<field>". The queue field reads them from the node
                        // registry instead. Position j in this list is also used in the label keys
                        // built below, so the configured order fixes which label each value gets.
                        enumTemp = (List)appConfig.get(resource+".enum."+fieldArray[i]);
                        enumAndCodeNames.add("f_"+fieldArray[i]);
                    }
                    else
                    {
                        //queue names come from the node registry
                        NodeRegistry nodeRegistry = NodeRegistry.getInstance();
                        enumTemp = nodeRegistry.getNodeNames();
                        enumAndCodeNames.add("f_"+fieldArray[i]);
                    }
                    // When development.allowCommonGroupInputRepair is "true", externalMessageType
                    // values with the listed prefixes are expanded into nine types, each built
                    // from "MT", a digit p from 1 to 9, a 9 and the value's last character. For
                    // example, "MTn95" gives MT195, MT295 and so on up to MT995.
                    boolean allowCommonGroupInputRepair = "true".equals(appConfig.getProperty("development.allowCommonGroupInputRepair"));
                    for (int j=0;j<enumTemp.size();j++)
                    {
                        if ("externalMessageType".equals(fieldArray[i]) && allowCommonGroupInputRepair)
                        {
                            String type = (String)enumTemp.get(j);
                            if(type.startsWith("MTn90") || type.startsWith("MTn91") || type.startsWith("MTn92") || type.startsWith("MTn95") || type.startsWith("MTn96") || type.startsWith("MTn98") || type.startsWith("MTn99"))
                            {
                                for(int p=1;p<=9;p++)
                                {
                                    String val = "MT"+p+"9"+type.charAt(type.length()-1);
                                    Map enumRow = new HashMap();
                                    enumRow.put("value", val);
                                    // Expanded rows use their own value as description, except for
                                    // code fields, which get no description.
                                    if (dataTypeArray[i].equals("enum") || dataTypeArray[i].equals("enumLong")|| dataTypeArray[i].equals("enumLongWithHistory"))
                                        enumRow.put("description",val);
                                    enumValues.add(enumRow);
                                }
                            }
                            else
                            {
                                Map enumRow = new HashMap();
                                enumRow.put("value",enumTemp.get(j));
                                // Unexpanded rows carry the bundle key
                                // "<resource>.enum.<field>[j].label" as description, not resolved
                                // text.
                                if (dataTypeArray[i].equals("enum") || dataTypeArray[i].equals("enumLong")|| dataTypeArray[i].equals("enumLongWithHistory"))
                                    enumRow.put("description",resource+".enum."+fieldArray[i]+"["+j+"].label");
                                enumValues.add(enumRow);
                            }
                            enumValueMap.put(fieldArray[i],enumValues);
                        }
                        else
                        {
                            // toInclude starts true and is cleared only for static data entries
                            // hidden during authorisation.
                            boolean toInclude = true;
                            Map enumRow = new HashMap();
                            enumRow.put("value",enumTemp.get(j));
                            if (dataTypeArray[i].equals("enum") || dataTypeArray[i].equals("enumLong")|| dataTypeArray[i].equals("enumLongWithHistory"))
                            {
                                //hostID values are shown as their own description
                                if(resource.equals("hostID"))
                                {
                                    enumRow.put("description",enumTemp.get(j));
                                }
                                else if(resource.equals("systemTables") && staticDataAuthorizationEnabled)
                                {
                                    if(enumTemp.get(j).equals("batchFileProfile"))
                                    {
                                        if (currentActivity.equals("authorise"))
                                            toInclude = false;
                                        enumRow.put("description","Batch File Profile");
                                    }
                                    else if (enumTemp.get(j).equals("assignQueueAction"))
                                    {
                                        enumRow.put("description", "Assign Queue Action");
                                    }
                                    else
                                    {
                                        String tmpValue = (String)enumTemp.get(j);
                                        if (currentActivity.equals("authorise") && (tmpValue.equals("fileActService") || tmpValue.equals("sagDefinition") || tmpValue.equals("swiftNetDn")  || tmpValue.equals("fileActTransferProfile")))
                                            toInclude=false;
                                        CodeTable codeTable = (CodeTable)codeTables.get(enumTemp.get(j).toString());
                                        enumRow.put("description",codeTableBundle.getString("codeTables["+codeTable.getResourceKey()+"].name"));
                                    }
                                }
                                else if(resource.equals("systemControlData") && staticDataAuthorizationEnabled)
                                {
                                    // systemControlData values likewise take their names from the
                                    // systemControlData cache and bundle, so each value must be
                                    // present in that cache.
                                    CodeTable systemControlData = (CodeTable)systemControlDataTables.get(enumTemp.get(j).toString());
                                    enumRow.put("description",systemControlDataBundle.getString("systemControlData["+systemControlData.getResourceKey()+"].name"));
                                }
                                else
                                {
                                    // Otherwise the description is the label key, as for the
                                    // unexpanded rows above.
                                    enumRow.put("description",resource+".enum."+fieldArray[i]+"["+j+"].label");
                                }
                            }
                            if (toInclude)
                            {
                                // While authorising system tables or control data, a row is kept
                                // only if its value is a key in the cached authorisable static
                                // data. This filter applies on top of the exclusions above.
                                if (currentActivity.equals("authorise") && (resource.equals("systemControlData") || resource.equals("systemTables")))
                                {
                                    if (authorisableStaticData.containsKey(enumRow.get("value").toString()))
                                    {
                                        enumValues.add(enumRow);
                                    }
                                }
                                else
                                {
                                    enumValues.add(enumRow);
                                }
                            }
                        }
                        // Static data lists under authorisation are sorted by description, and all
                        // other lists by value. The sort and store run after each value is added,
                        // so the map ends up holding the full sorted list.
                        if(!(resource.equals("systemTables") || resource.equals("systemControlData"))  || !staticDataAuthorizationEnabled)
                            Codec.sortStructuredList(enumValues,"value");
                        else
                            Codec.sortStructuredList(enumValues,"description");
                        enumValueMap.put(fieldArray[i],enumValues);
                    }
                }
            }
        }
        //Update fieldTypes for Netting query conditions
        if(queryCategory.equals("N"))
            fieldTypes=nettingFieldTypes;

        // Currency options are built from every value in CurrencyEx's map as "<code> -
        // <description>" rows, sorted by code.
        List currencies = new ArrayList();
        Iterator i = CurrencyEx.getCurrencyMap().values().iterator();
        while(i.hasNext())
        {
            CurrencyEx currencyEx = (CurrencyEx)i.next();
            Map currency = new HashMap();
            currency.put("value",currencyEx.getCurrencyCode());
            currency.put("description",currencyEx.getCurrencyCode()+" - "+currencyEx.getDescription());
            currencies.add(currency);
        }
        Codec.sortStructuredList(currencies,"value");

        List operatorsList;
        Map operatorsForDataType;
        // Netting queries get the constants that ClassInspector returns for "OP_EQUALS" and the
        // netting operator map. Other queries get those returned for "OP_" and the general map.
        if(queryCategory.equals("N"))
        {
            operatorsList = ClassInspector.getConstants(ConditionData.class,"OP_EQUALS");
            operatorsForDataType = ConditionData.getOperartosForNettingDataType();
        }
        else
        {
            operatorsList = ClassInspector.getConstants(ConditionData.class,"OP_");
            operatorsForDataType = ConditionData.getOperatorsForDataType();
        }
        // Adding empty lists under "" and null gives a condition with no field type an empty
        // operator list instead of no entry. This changes the map that ConditionData returned.
        operatorsForDataType.put("",new ArrayList());
        operatorsForDataType.put(null,new ArrayList());
        Map operators = new HashMap();
        i= operatorsList.iterator();

        // Each operator gets its display text from "operator.<name>" in the query bundle. A
        // missing key throws MissingResourceException.
        while(i.hasNext())
        {
                String operatorString = (String)i.next();
                operators.put(operatorString,qrb.getString("operator."+operatorString));
        }
        // dateTypes are offered in this order. validateQueryData requires a typed date only for
        // the blank entry, and it rejects the two working-day entries when the market centre is
        // -1.
        List dateTypes = new ArrayList();
        dateTypes.add("");//blank is used where date is entered manually
        dateTypes.add("today");
        dateTypes.add("yesterday");
        dateTypes.add("tomorrow");
        dateTypes.add("previousWorkingDay");
        dateTypes.add("nextWorkingDay");

        List marketCentres = new ArrayList();
        Map marketCentre;
        
        // Market centre choices start with pseudo entries: -2 only when the query has a host
        // group, then -1, which validateQueryData treats as the user's timezone. The cached market
        // centres follow, with their centreName as name and centreId as value.
        if (queryData.getHostGroupId() != 0)
        {
        	marketCentre = new HashMap();
        	marketCentre.put("name",qrb.getString("marketCentreId.hostGroup"));
        	marketCentre.put("value",new Long(-2L));
        	marketCentres.add(marketCentre);
        }

        marketCentre = new HashMap();
        marketCentre.put("name",qrb.getString("marketCentreId.user"));
        marketCentre.put("value",new Long(-1L));
        marketCentres.add(marketCentre);
        i = ((java.util.List)appConfig.getCachedData("marketCentres")).iterator();
        while (i.hasNext())
        {
            Map row = (Map)i.next();
            marketCentre = new HashMap();
            marketCentre.put("name",row.get("centreName"));
            marketCentre.put("value",row.get("centreId"));
            marketCentres.add(marketCentre);
        }
        // For the message, fileAct, batchFile and mandate resources, fields are re-ordered by
        // their labels. The test uses queryData's own resource, so alert queries keep the
        // configured order.
        if(queryData.getResource().equals("message") || queryData.getResource().equals("fileAct")
            || queryData.getResource().equals("batchFile") || queryData.getResource().equals("mandate"))
        {
            List sortedfieldNames = sortfieldNames(fieldNamesList, queryData);
            fieldNames = (List) sortedfieldNames.get(0);
            fieldTypes = (List) sortedfieldNames.get(1);
        }

        request.setAttribute("marketCentres",marketCentres);
        request.setAttribute("enumValueMap",enumValueMap);
        request.setAttribute("paymentSubtypeMap",paymentSubtypeMap);
        request.setAttribute("enumAndCodeNames",enumAndCodeNames);
        request.setAttribute("operatorsForDataType",operatorsForDataType);
        request.setAttribute("operators",operators);
        request.setAttribute("currencies",currencies);
        request.setAttribute("dateTypes",dateTypes);
        request.setAttribute("fieldNames",fieldNames);
        request.setAttribute("fieldTypes",fieldTypes);
        // Order-by choices are sorted by their visible text before they are stored, and each value
        // moves with its text.
        List sortedLabels = sortLabels(orderByText,orderByValues);
        orderByText = (List)sortedLabels.get(0);
        orderByValues = (List)sortedLabels.get(1);
        request.setAttribute("categories",categories);
        request.setAttribute("aggregates",aggregates);
        request.setAttribute("orderByValues",orderByValues);
        request.setAttribute("orderByText",orderByText);
        request.setAttribute("orderByDefault",orderByDefault);
        request.setAttribute("byteUnits",byteUnits);
    }

    /**Validation of mandatory conditions only in Netting
     * If any mandatory conditions(currency, counterparty) are missing
     * they are added to the error list.
     *
     * @param queryData - The supplied QueryData object (should not be null)
     * @param errors - the supplied ErrorList to which errors should be added
     * @param user - the user object
     */

    public boolean validateMandatoryConditions(QueryData queryData, ErrorList errors, User user)
    {
        ResourceBundle queryBundle = ResourceBundle.getBundle("i18n.query",user.getLocale());

        boolean rtn = true;

        // Only netting queries (category N) are checked; every other category returns true without
        // touching errors. A condition on currencyCode and one on counterpartyShortName are both
        // needed, and a condition on counterparty does not count. Each missing one adds its own
        // error, so both can be reported together.
        if(queryData.getQueryCategory().equals("N"))
        {
            boolean currencyPresent = false;
            boolean counterpartyPresent = false;
            ConditionData tempCondition;

            List conditions = queryData.getConditions();
            Iterator i = conditions.iterator();

            while(i.hasNext())
            {
                tempCondition = (ConditionData)i.next();
                if(tempCondition.getFieldName().equals("currencyCode"))
                    currencyPresent = true;

                else if(tempCondition.getFieldName().equals("counterpartyShortName"))
                    counterpartyPresent = true;
            }
            if(!currencyPresent)
            {
                // The message joins the "netting.missingCondition" text with the query bundle's
                // label for the missing condition.
                errors.addError("Invalid query", queryBundle.getString("netting.missingCondition")+
                " "+queryBundle.getString("condition.currency"));
                rtn = false;
            }
            if(!counterpartyPresent)
            {
                errors.addError("Invalid query",queryBundle.getString("netting.missingCondition")+
                " "+queryBundle.getString("condition.counterpartyShortName"));
                rtn = false;
            }
        }
        return rtn;
    }
}
