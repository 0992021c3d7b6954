/*
 * Builds the request and session attributes that the criteria page reads: fixed option lists,
 * currency and operator lookups, market centres, a grid of all saved criteria, and per-field
 * choice lists for the query resource named by the criteria. An instance holds only the request
 * and a locale-specific criteria bundle, and each populate method writes its own attributes, so
 * the methods do not depend on one another's results.
 * AbstractActionsManager.populateCriteriaAttributes creates one helper per request and calls every
 * populate method once. The only value placed in the session rather than the request is the
 * criteria data, which lets getCriteriaData find it on the next request.
 */
package com.oblatro.meridian.messagemanager.action.customer.criteria;

import com.oblatro.meridian.devtools.ClassInspector;
import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.devtools.DateUtils;
import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.management.bfi.NodeRegistry;
import com.oblatro.meridian.messagemanager.criteria.ConditionData;
import com.oblatro.meridian.messagemanager.criteria.CriteriaData;
import com.oblatro.meridian.messagemanager.criteria.QueryData;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.userapi.dataaccess.payment.QBEPaymentSubtype;
import com.oblatro.meridian.userapi.domainobjects.CodeTable;
import com.oblatro.meridian.userapi.domainobjects.Criteria;
import com.oblatro.meridian.userapi.domainobjects.payment.PaymentSubtype;
import com.oblatro.meridian.util.Fields;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

public class AttributesHelper {

    /** The request object. */
    private HttpServletRequest request;
    /** The criteria bundle. */
    private ResourceBundle resourceBundle;

    /** The generic search. */
    private static final String GENERIC_SEARCH = "Generic Search";

    /**
     * The bundle supplies the operator labels and the market-centre sentinel names;
     * ResourceBundle.getString throws MissingResourceException when a key is absent, so every key
     * looked up here must exist in the bundle for the user's locale.
     */
    AttributesHelper(final HttpServletRequest request,
                     final ResourceBundle resourceBundle) {
        this.request = request;
        this.resourceBundle = resourceBundle;
    }

    /**
     * Stores aggregate codes rather than display labels, in the order they were added; the page is
     * left to map each code to text.
     */
    void populateAggregates() {
        final List<String> aggregates = new ArrayList<>();
        aggregates.add("all");
        aggregates.add("anyTrue");
        aggregates.add("anyFalse");
        aggregates.add("none");

        this.request.setAttribute("aggregates", aggregates);
    }

    /**
     * Multipliers for byte-sized values: 1 for bytes, 1024 for kilobytes and 1048576, which is
     * 1024 × 1024, for megabytes.
     */
    void populateByteUnits() {
        final List<String> byteUnits = new ArrayList<>();
        byteUnits.add("1");
        byteUnits.add("1024");
        byteUnits.add("1048576");
        this.request.setAttribute("byteUnits", byteUnits);
    }

    /**
     * Builds one map per entry in the currency map, with value set to the code and description set
     * to "code - description", so a currency with code X and description Y becomes "X - Y". The
     * list is then passed to Codec.sortStructuredList keyed on "value".
     */
    void populateCurrencies() {
        final List<Map> currencies = new ArrayList<>();
        for (final Object o : CurrencyEx.getCurrencyMap().values()) {
            final CurrencyEx currencyEx = (CurrencyEx)o;
            final Map<String, String> currency = new HashMap<>();
            currency.put("value", currencyEx.getCurrencyCode());
            currency.put("description", currencyEx.getCurrencyCode() + " - " + currencyEx.getDescription());
            currencies.add(currency);
        }
        Codec.sortStructuredList(currencies, "value");
        this.request.setAttribute("currencies", currencies);
    }

    void populateOperators() {
        // The map returned by ConditionData is changed in place below, so any later reader of the
        // same map also sees the added empty entries.
        final Map operatorsForDataType = ConditionData.getOperatorsForDataType();
        final List operatorsList = ClassInspector.getConstants(ConditionData.class, "OP_");
        // Empty operator lists under "" and null mean a condition with no data type chosen yet
        // still finds an entry, so it is offered no operators.
        operatorsForDataType.put("", new ArrayList<String>());
        operatorsForDataType.put(null, new ArrayList<String>());
        final Map<String, String> operators = new HashMap<>();
        // Each constant whose name starts with OP_ is cast to String and labelled from the bundle
        // key "operator." plus that value; a non-String constant would throw ClassCastException
        // here.
        for (final Object anOperatorsList : operatorsList) {
            final String operatorString = (String)anOperatorsList;
            operators.put(operatorString, this.resourceBundle.getString("operator." + operatorString));
        }
        this.request.setAttribute("operatorsForDataType", operatorsForDataType);
        this.request.setAttribute("operators", operators);

    }

    /**
     * The leading empty string gives the page a blank first choice ahead of the relative date
     * keywords.
     */
    void populateDataTypes() {
        final List<String> dateTypes = new ArrayList<>();
        dateTypes.add("");
        dateTypes.add("today");
        dateTypes.add("yesterday");
        dateTypes.add("tomorrow");
        dateTypes.add("previousWorkingDay");
        dateTypes.add("nextWorkingDay");
        this.request.setAttribute("dateTypes", dateTypes);
    }

    void populateMarketCentres(final long hostGrouoId, final AppConfig appConfig) {
        final List<Map> marketCentres = new ArrayList<>();

        Map marketCentre = new HashMap<>();
        // The first row is a sentinel chosen by host group: an id of 0 yields value -1 with the
        // user label, and any other id, negative ones included, yields -2 with the host group
        // label.
        if (hostGrouoId == 0) {
            marketCentre.put("name", this.resourceBundle.getString("marketCentreId.user"));
            marketCentre.put("value", -1L);
         } else {
            marketCentre.put("name", this.resourceBundle.getString("marketCentreId.hostGroup"));
            marketCentre.put("value", -2L);
         }

         marketCentres.add(marketCentre);
         // get the list of market centres from cached data
        final List allMarketCentres = (List) appConfig
            .getCachedData("marketCentres");
        // Each cached row is mapped from its centreName and centreId keys to name and value; the
        // cached "marketCentres" list must be present, since a null list throws
        // NullPointerException at this loop.
        for (final Object o : allMarketCentres) {
            final Map row = (Map)o;
            marketCentre = new HashMap();
            marketCentre.put("name", row.get("centreName"));
            marketCentre.put("value", row.get("centreId"));
            marketCentres.add(marketCentre);
        }
        this.request.setAttribute("marketCentres", marketCentres);
    }

    void populateJsDateFormat(final Map userConfig) {
        // userConfig must be non-null and should hold a Java date pattern under
        // dateFormatEntrySdfPattern; DateUtils converts it to the form the page's script expects.
        final String dateFormat = (String)userConfig
            .get("dateFormatEntrySdfPattern");
        this.request.setAttribute("jsDateFormat", DateUtils
                                  .javaDateFormatToJsDateFormat(dateFormat));
    }

    void populateConditions(final CriteriaData criteriaData, final AppConfig appConfig,
                                     final Map userConfig, final User user) {
        // The conditions shown on the page are the localised form produced by CriteriaData, not
        // the raw condition objects.
        this.request.setAttribute("conditions", criteriaData.localise(user, userConfig, appConfig));
    }

    void populateCriteriaData(final CriteriaData criteriaData) {
        // Stored in the session, not the request, so AbstractActionsManager.getCriteriaData can
        // read it back on the next submission; without this, actions other than getCriteria and
        // newCriteria fail with a RuntimeException.
        this.request.getSession().setAttribute("criteriaData", criteriaData);
    }

    void populateConditionData(final ConditionData conditionData) {
        // set the condition data in request.
        this.request.setAttribute("conditionData", conditionData);
    }

    void populateGenericSearch() {
        this.request.setAttribute("genericSearchFieldValue", GENERIC_SEARCH);
    }

    void populateCriteriaGrid() {
        this.request.setAttribute("criteriaList", createCriteriaList());
        this.request.setAttribute("columnList", createColumnList());
    }

    /**
     * Loads every criteria through selectAll on a fresh Criteria and flattens each to a map of
     * strings, converting the numeric id with Integer.toString.
     */
    private List<Map> createCriteriaList() {
        final List<Map> criteriaList = new ArrayList<>();
        final Criteria criteria = new Criteria();
        for (final Criteria criteria2 : criteria.selectAll()) {
            final Map<String, String> criteriaMap = new HashMap<>();
            criteriaMap.put("criteriaId",
                            Integer.toString(criteria2.getCriteriaId()));
            criteriaMap.put("criteriaName", criteria2.getCriteriaName());
            criteriaMap.put("criteriaDescription", criteria2
                            .getCriteriaDescription());
            criteriaList.add(criteriaMap);
        }

        return criteriaList;
    }

    private List<Map> createColumnList() {
        // The id column has width 0 and is hidden, so rows still carry their id; name and
        // description are visible at widths 300 and 600.
        final List<Map> columnList = new ArrayList<>();
        columnList.add(createColumn("criteriaId", 0L, false));
        columnList.add(createColumn("criteriaName", 300L, true));
        columnList.add(createColumn("criteriaDescription", 600L, true));

        return columnList;
    }

    private Map<String, Object> createColumn(final String name, final Long width,
		final Boolean visible) {
        final Map<String, Object> column = new HashMap<>();
        column.put("name", name);
        column.put("width", width);
        column.put("visible", visible);

        return column;
    }

    void populateErrors(final ErrorList errors) {
        this.request.setAttribute("errors", errors);
    }

    void populateOtherAttributes(final CriteriaData criteriaData, final AppConfig appConfig,
                               			final User user) {

        // The resource names the query resource; it prefixes the property keys for field names,
        // field types and enum lists, and selects the special cases below.
        final String resource = criteriaData.getResource();
        final ResourceBundle codeTableBundle =
        		ResourceBundle.getBundle("i18n.codeTable", user.getLocale());
        final ResourceBundle systemControlDataBundle = ResourceBundle
                .getBundle("i18n.systemControlData", user.getLocale());
        final Map codeTables = (Map)appConfig.getCachedData("codeTables");
        final Map systemControlDataTables = (Map)appConfig.getCachedData("systemControlData");
        final Map authorisableStaticData = (Map)appConfig.getCachedData("cacheStaticDataTables");

        final boolean staticDataAuthorizationEnabled = appConfig.isStaticDataAuthorizationEnabled();
        final String currentPermission =
        		this.request.getParameter("currentPermission");

        String currentActivity = "";

        // The activity is the text before the first dot, so "authorise.systemTables" gives
        // "authorise". A non-blank permission without a dot makes indexOf return -1 and substring
        // throw StringIndexOutOfBoundsException.
        if (!Text.isBlank(currentPermission)) {
            // take out substring till first '.' to get current activity
            currentActivity =
            		currentPermission.substring(0, currentPermission.indexOf("."));
        }


        final String fieldString =
        		appConfig.getProperty(resource + ".field.names");
        // Names and types are parallel arrays matched by index; the types property must have at
        // least as many comma-separated entries as the names property, or the loop throws
        // ArrayIndexOutOfBoundsException.
        final String[] fieldArray = fieldString.split(",");

        final String dataTypeString =
        		appConfig.getProperty(resource + ".field.types");
        final String[] dataTypeArray =
        		dataTypeString.split(",");

        final Map enumValueMap = new HashMap();
        final Map paymentSubtypeMap = new HashMap();
        List<String> fieldNames = new ArrayList<>();
        final List<String> fieldNamesList = new ArrayList<>();

        // Collects "f_" plus the field name for every field whose type is one of the four
        // list-valued types handled below.
        final List enumAndCodeNames = new ArrayList();
        for (int i = 0; i < fieldArray.length; i++) {
            // Each field is kept as "name,type" so sortfieldNames can split the pair again after
            // ordering by label.
            final String strValue= fieldArray[i] + "," + dataTypeArray[i];
            fieldNamesList.add(strValue);
            fieldNames.add(fieldArray[i]);
            if (dataTypeArray[i].equals("enum") || dataTypeArray[i].equals("code") || dataTypeArray[i].equals("enumLong") || dataTypeArray[i].equals("enumLongWithHistory")) {
                List enumValues = new ArrayList();
                List enumTemp = new ArrayList();

                // The payment subtype field is filled from the facade instead of configuration. If
                // the remote call fails, the stack trace is printed and the list stays empty, so
                // the field is stored with no choices rather than failing the page.
                if (fieldArray[i].equalsIgnoreCase(Fields.PAYMENTSUBTYPE.getName())) {
                    enumAndCodeNames.add("f_"+fieldArray[i]);
                    List<PaymentSubtype> paymentSubtypes= new ArrayList<>();
                    try {
                        final MessageManagerFacade mmFacade = appConfig.getMessageManagerFacade();
                        final QBEPaymentSubtype qbe = new QBEPaymentSubtype();
                        paymentSubtypes = mmFacade.getPaymentSubtypes(user, qbe);

                    } catch (final RemoteException e) {e.printStackTrace();
                    }
                    for (final PaymentSubtype paymentSubtype : paymentSubtypes) {
                        final String enumValue = paymentSubtype.getPaymentSubtypeCode();
                        final String enumDescription = enumValue + " - " + paymentSubtype.getDescription();
                        final Map enumRow = new HashMap();
                        enumRow.put("value", enumValue);
                        enumRow.put("description", enumDescription);
                        enumValues.add(enumRow);
                    }

                    Codec.sortStructuredList(enumValues, "value");
                    paymentSubtypeMap.put(fieldArray[i], enumValues);
                }else {
                    // The queue field lists registered node names; every other field reads its
                    // values from the configuration entry "<resource>.enum.<field>".
                    if (!fieldArray[i].equals("queue")) {
                        enumTemp = (List)appConfig.get(resource + ".enum."
                                        + fieldArray[i]);
                        enumAndCodeNames.add("f_"+fieldArray[i]);

                    }

                    else {
                        final NodeRegistry nodeRegistry = NodeRegistry.getInstance();
                        enumTemp = nodeRegistry.getNodeNames();
                        enumAndCodeNames.add("f_"+fieldArray[i]);
                    }
                    final boolean allowCommonGroupInputRepair = "true".equals(appConfig.getProperty(
                                    "development.allowCommonGroupInputRepair"));
                    // When the value list is empty this loop never runs, so nothing for the field
                    // is put into enumValueMap.
                    for (int j = 0; j < enumTemp.size(); j++) {

                        // For externalMessageType with the repair flag on, a type starting with
                        // MTn90, 91, 92, 95, 96, 98 or 99 expands into nine concrete types built
                        // from its last character: "MTn95" gives MT195, MT295, and so on up to
                        // MT995. Other types are copied as one row each.
                        if ("externalMessageType".equals(fieldArray[i])
                            && allowCommonGroupInputRepair) {
                            final String type = (String)enumTemp.get(j);

                            if (type.startsWith("MTn90")
                                || type.startsWith("MTn91")
                                || type.startsWith("MTn92")
                                || type.startsWith("MTn95")
                                || type.startsWith("MTn96")
                                || type.startsWith("MTn98")
                                || type.startsWith("MTn99")) {
                                for (int p = 1; p <= 9; p++) {
                                    final String val = "MT" + p + "9"
                                        + type.charAt(type.length() - 1);
                                    final Map enumRow = new HashMap();
                                    enumRow.put("value", val);

                                    // Only the enum, enumLong and enumLongWithHistory types get a
                                    // description; code-typed rows carry only a value.
                                    if (dataTypeArray[i].equals("enum")
                                        || dataTypeArray[i].equals("enumLong")
                            			|| dataTypeArray[i].equals("enumLongWithHistory")) {
                                        enumRow.put("description", val);
                                    }
                                    enumValues.add(enumRow);
                                }
                            } else {
                                final Map enumRow = new HashMap();
                                enumRow.put("value", enumTemp.get(j));

                                if (dataTypeArray[i].equals("enum")
                                    || dataTypeArray[i].equals("enumLong")
                        			|| dataTypeArray[i].equals("enumLongWithHistory")) {
                                    // The description here is the bundle key text itself, such as
                                    // "res.enum.field[2].label"; it is not resolved against a
                                    // bundle in this method.
                                    enumRow.put("description", resource
                                                + ".enum." + fieldArray[i] + "["
                                                + j + "].label");
                                }
                                enumValues.add(enumRow);
                            }
                            enumValueMap.put(fieldArray[i], enumValues);
                        } else { // all other fields, or allowCommonGroupInputRepair == false
                            boolean toInclude = true;
                            final Map enumRow = new HashMap();
                            enumRow.put("value", enumTemp.get(j));
                            if (dataTypeArray[i].equals("enum")
                                || dataTypeArray[i].equals("enumLong")
                    			|| dataTypeArray[i].equals("enumLongWithHistory")) {
                                // For the hostID resource the value serves as its own description.
                                if (resource.equals("hostID")) {
                                    enumRow.put("description", enumTemp.get(j));
                                } else if (resource.equals("systemTables") && staticDataAuthorizationEnabled) {

                                    // With static data authorisation enabled, two tables get fixed
                                    // English labels, and while the activity is authorise,
                                    // batchFileProfile is dropped from the list.
                                    if (enumTemp.get(j).equals("batchFileProfile")) {
                                        if (currentActivity.equals("authorise")) {
                                            toInclude = false;
                                        }
                                        enumRow.put("description", "Batch File Profile");
                                    } else if (enumTemp.get(j).equals("assignQueueAction")) {
                                        enumRow.put("description", "Assign Queue Action");
                                    } else {
                                        // While authorising, four named tables are excluded. The
                                        // others take their label from the code table cache, and a
                                        // value missing from that cache makes codeTable null, so
                                        // getResourceKey throws NullPointerException.
                                        final String tmpValue = (String)enumTemp.get(j);
                                    	if (currentActivity.equals("authorise")) {
                                            if (tmpValue.equals("fileActService") ||
                                                tmpValue.equals("sagDefinition") ||
                                                tmpValue.equals("swiftNetDn") ||
                                                tmpValue.equals("fileActTransferProfile")) {
                                                    toInclude = false;
                                            }
                                        }
                                        final CodeTable codeTable = (CodeTable) codeTables
                                                .get(enumTemp.get(j).toString());
                                        enumRow.put("description", codeTableBundle
                                                    .getString("codeTables["+ codeTable.getResourceKey() +"].name"));
                                    }
                                } else if (resource.equals("systemControlData") && staticDataAuthorizationEnabled) {
                                    // Like the system tables branch, the label comes from the
                                    // cached entry's resource key looked up in the system control
                                    // data bundle; a value absent from the cache throws
                                    // NullPointerException.
                                    final CodeTable systemControlData = (CodeTable) systemControlDataTables
                                            .get(enumTemp.get(j).toString());
                                    enumRow.put("description", systemControlDataBundle
                                                .getString("systemControlData["+ systemControlData.getResourceKey() +"].name"));
                                }
                                else {
                                    // For any other resource the description is the bundle key
                                    // text, left unresolved here.
                                    enumRow.put("description", resource + ".enum."
                                                + fieldArray[i] + "[" + j
                                                + "].label");
                                }
                            }
                            if (toInclude) {
                                // While authorising system tables or system control data, a row is
                                // kept only if its value is a key of the cached authorisable
                                // static data map, which must therefore be non-null.
                                if (currentActivity.equals("authorise") && (resource.equals("systemControlData") || resource.equals("systemTables"))) {
                                    if (authorisableStaticData.containsKey(enumRow.get("value").toString())) {
                                        enumValues.add(enumRow);
                                    }
                                }
                                else {
                                    enumValues.add(enumRow);
                                }
                            }
                        }

                        // Sorting and storing run after every element, so the map holds the same
                        // list, sorted by description when the descriptions are resolved labels
                        // for the two static-data resources, and by value otherwise.
                        if ((resource.equals("systemTables") || resource.equals("systemControlData")) && staticDataAuthorizationEnabled) {
                            Codec.sortStructuredList(enumValues, "description");
                        }
                        else {
                            Codec.sortStructuredList(enumValues, "value");
                        }
                        enumValueMap.put(fieldArray[i], enumValues);
                    }
                }
            }
        }
        // The result holds the field names at index 0 and the matching types at index 1, both
        // ordered by display label.
        final List sortedfieldNames = sortfieldNames(fieldNamesList, criteriaData);
        fieldNames = (List) sortedfieldNames.get(0);
        final List<String> fieldTypes = (List) sortedfieldNames.get(1);
        this.request.setAttribute("enumValueMap", enumValueMap);
        this.request.setAttribute("paymentSubtypeMap", paymentSubtypeMap);
        this.request.setAttribute("enumAndCodeNames",enumAndCodeNames);
        this.request.setAttribute("fieldNames", fieldNames);
        this.request.setAttribute("fieldTypes", fieldTypes);
    }
    
    /**
     * Orders the "name,type" pairs by the label read from bundle "i18n.<resource>" under key
     * "<resource>.field.<name>.label". This getBundle call passes no locale, so the default locale
     * is used rather than the user's.
     */
    private List sortfieldNames(final List fieldNamesList, final QueryData queryData) {
        final List sortedText = new ArrayList();
        final List sortedFields = new ArrayList();
        final Map unsortedTextMap = new HashMap();
        final ResourceBundle qBundle = ResourceBundle.getBundle("i18n."+ queryData.getResource());
        String temp;

        for (final Object aFieldNamesList : fieldNamesList) {
            temp = aFieldNamesList.toString();
            final String strLabel = qBundle.getString(queryData.getResource()+".field." + temp.substring(0,temp.indexOf(","))+ ".label");
            sortedText.add(strLabel);
            // Labels act as map keys, so if two fields share a label, the later pair replaces the
            // earlier one: that field then appears twice and the earlier field not at all.
            unsortedTextMap.put(strLabel, temp);
        }
        // Natural String ordering is case-sensitive, so a label starting with "Z" sorts before one
        // starting with "a".
        Collections.sort(sortedText);
        final List fieldNames = new ArrayList();

        final List dataTypes = new ArrayList();
        for (final Object aSortedText : sortedText) {
            final String temp1 = unsortedTextMap.get(aSortedText).toString();
            // Splitting "amount,decimal" gives the name "amount" at index 0 and the type "decimal"
            // at index 1, which fill the two parallel result lists.
            final String[] temp2 = temp1.split(",");
            fieldNames.add(temp2[0]);
            dataTypes.add(temp2[1]);
        }
        sortedFields.add(fieldNames);
        sortedFields.add(dataTypes);
        return sortedFields;
    }
}
