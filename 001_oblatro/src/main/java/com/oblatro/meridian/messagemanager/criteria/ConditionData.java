/*
 * Holds one query-screen condition (a field, an operator, and one or two values with their
 * currency, relative-date, market-centre and byte-unit qualifiers) and converts it both to and
 * from a parsed expression tree. valueOf walks a parsed Expression: it removes an optional
 * prompt() wrapper and a leading '!', maps the operator token or function name to an OP_*
 * constant, checks it against the field's data type, and decodes each right-hand value through
 * decodeAstValue. toExpression goes the other way: it writes expression text from the fields
 * through encodeValue and reparses it. localise builds a readable sentence from resource bundles,
 * and setDateValue and setDateComponents convert between the ISO value strings and the separate
 * date, hour, minute and second entry fields. The operator tables are static and are built once
 * when the class loads; each instance shares its QueryData, whose resource name selects the field
 * metadata and the label bundles.
 */
package com.oblatro.meridian.messagemanager.criteria;

import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.jexl.MoneyValue;
import com.oblatro.meridian.jexl.NodeFinder;
import com.oblatro.meridian.jexl.ast.ArgumentList;
import com.oblatro.meridian.jexl.ast.EqualityExpression;
import com.oblatro.meridian.jexl.ast.Expression;
import com.oblatro.meridian.jexl.ast.FunctionCall;
import com.oblatro.meridian.jexl.ast.Literal;
import com.oblatro.meridian.jexl.ast.Name;
import com.oblatro.meridian.jexl.ast.Node;
import com.oblatro.meridian.jexl.ast.NodeChoice;
import com.oblatro.meridian.jexl.ast.NodeSequence;
import com.oblatro.meridian.jexl.ast.NodeToken;
import com.oblatro.meridian.jexl.ast.RelationalExpression;
import com.oblatro.meridian.jexl.ast.TopLevelExpression;
import com.oblatro.meridian.jexl.ast.UnaryExpression;
import com.oblatro.meridian.jexl.eval.DateSpan;
import com.oblatro.meridian.jexl.eval.EvalContext;
import com.oblatro.meridian.jexl.eval.EvalException;
import com.oblatro.meridian.jexl.eval.EvalFunction;
import com.oblatro.meridian.jexl.eval.Evaluator;
import com.oblatro.meridian.jexl.parser.ExpressionParser;
import com.oblatro.meridian.jexl.parser.ParseException;
import com.oblatro.meridian.jexl.parser.TokenMgrError;
import com.oblatro.meridian.messagemanager.ejb.EjbConfig;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.util.Fields;

import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * The data for a simple query condition (for use on a query screen)
 */
public class ConditionData {
  public static final String _revision = "$Id: ConditionData.java,v 1.43 2014-09-30 09:58:43 devuser Exp $";

  private static Logger logger = Logger.getLogger(ConditionData.class.getName());

  /**
   * These are the only values setOperator accepts, besides the empty string. Several of them are
   * also the function names that valueOf accepts and toExpression writes (like, between,
   * startsWith, endsWith, isIn, isNull, ever), so changing one of these strings changes the
   * expression syntax.
   */
  public static final String OP_EQUALS = "equals";
  public static final String OP_NOT_EQUALS = "notEquals";
  public static final String OP_LIKE = "like";
  public static final String OP_NOT_LIKE = "notLike";
  public static final String OP_STARTSWITH = "startsWith";
  public static final String OP_NOT_STARTSWITH = "notStartsWith";
  public static final String OP_ENDSWITH = "endsWith";
  public static final String OP_NOT_ENDSWITH = "notEndsWith";
  public static final String OP_IN = "isIn";
  public static final String OP_NOT_IN = "notIn";
  public static final String OP_LESS_THAN = "lessThan";
  public static final String OP_LESS_THAN_OR_EQUALS = "lessThanOrEquals";
  public static final String OP_GREATER_THAN = "greaterThan";
  public static final String OP_GREATER_THAN_OR_EQUALS = "greaterThanOrEquals";
  public static final String OP_BETWEEN = "between";
  public static final String OP_NOT_BETWEEN = "notBetween";
  public static final String OP_BEFORE = "before";
  public static final String OP_NOT_BEFORE = "notBefore";
  public static final String OP_AFTER = "after";
  public static final String OP_NOT_AFTER = "notAfter";
  public static final String OP_IS_NULL = "isNull";
  public static final String OP_IS_NOT_NULL = "isNotNull";
  public static final String OP_EVER = "ever";

  /**
   * decodeAstValue accepts the non-empty names here as function names, and encodeValue writes them
   * back as dateType(marketCentre). DATE_SUPPLIED, the empty string, means the value holds an
   * explicit ISO date and is not a relative day.
   */
  public static final String DATE_TOMORROW = "tomorrow";
  public static final String DATE_YESTERDAY = "yesterday";
  public static final String DATE_TODAY = "today";
  public static final String DATE_NEXT_WORKING_DAY = "nextWorkingDay";
  public static final String DATE_PREVIOUS_WORKING_DAY = "previousWorkingDay";
  public static final String DATE_SUPPLIED = "";

  /**
   * setFieldDataType accepts each of these except DATATYPE_CURRENCY, which appears here only as a
   * key of the operator table.
   */
  public static final String DATATYPE_MONEY = "money";
  public static final String DATATYPE_STRING = "string";
  public static final String DATATYPE_ENUM = "enum";
  public static final String DATATYPE_ENUMLONG = "enumLong";
  public static final String DATATYPE_ENUMLONGWITHHISTORY = "enumLongWithHistory";
  public static final String DATATYPE_CODE = "code";
  public static final String DATATYPE_DOUBLE = "double";
  public static final String DATATYPE_LONG = "long";
  public static final String DATATYPE_DATE = "date";
  public static final String DATATYPE_DATETIME = "dateTime";
  public static final String DATATYPE_FIXEDDATE = "fixedDate";
  public static final String DATATYPE_BYTECOUNT = "byteCount";
  public static final String DATATYPE_EXTERNALREFERENCE = "externalReference";
  public static final String DATATYPE_BLANKCHECK = "blankCheck";
  public static final String DATATYPE_CURRENCY = "currency";
  public static final String DATATYPE_STRINGAJAX = "stringAjax";

  /**
   * Unit multipliers are held as decimal strings: 1, 2^10 and 2^20. checkByteUnit compares text
   * exactly, so a unit only passes when written exactly like one of these.
   */
  public static final String BYTEUNIT_BYTE = "1";
  public static final String BYTEUNIT_KB = "1024";
  public static final String BYTEUNIT_MB = "1048576";

  /**
   * Maps a data type name to a fixed-size List of OP_* names. Alias types share the same List
   * instance as the type they copy.
   */
  private static Map operatorsForDataType;
  /**
   * Netting screens allow only equality, and only for string, code, fixedDate and stringAjax
   * fields.
   */
  private static Map operatorsForNettingDataType;

  static {
    // The entries are first filled with arrays and are then turned into lists in place by the loop
    // below.
    Map typeMap = new HashMap();
    typeMap.put(DATATYPE_DATE, new String[] { OP_EQUALS, OP_NOT_EQUALS, OP_BEFORE, OP_NOT_BEFORE, OP_AFTER,
        OP_NOT_AFTER, OP_BETWEEN, OP_NOT_BETWEEN, OP_IS_NULL, OP_IS_NOT_NULL });
    typeMap.put(DATATYPE_STRING, new String[] { OP_EQUALS, OP_NOT_EQUALS, OP_LIKE, OP_NOT_LIKE, OP_STARTSWITH,
        OP_NOT_STARTSWITH, OP_ENDSWITH, OP_NOT_ENDSWITH, OP_IN, OP_NOT_IN, OP_BETWEEN, OP_NOT_BETWEEN, OP_IS_NULL,
        OP_IS_NOT_NULL });
    typeMap.put(DATATYPE_CURRENCY, new String[] { OP_EQUALS, OP_NOT_EQUALS, OP_IN, OP_NOT_IN, OP_IS_NULL,
        OP_IS_NOT_NULL });
    typeMap.put(DATATYPE_EXTERNALREFERENCE, new String[] { OP_EQUALS, OP_NOT_EQUALS, OP_LIKE, OP_NOT_LIKE,
        OP_STARTSWITH, OP_NOT_STARTSWITH, OP_ENDSWITH, OP_NOT_ENDSWITH, OP_IN, OP_NOT_IN, OP_BETWEEN, OP_NOT_BETWEEN,
        OP_IS_NULL, OP_IS_NOT_NULL });
    typeMap.put(DATATYPE_ENUM, new String[] { OP_EQUALS, OP_NOT_EQUALS });
    typeMap.put(DATATYPE_BLANKCHECK, new String[] { OP_IS_NULL, OP_IS_NOT_NULL });
    typeMap.put(DATATYPE_DOUBLE, new String[] { OP_EQUALS, OP_NOT_EQUALS, OP_LESS_THAN, OP_LESS_THAN_OR_EQUALS,
        OP_GREATER_THAN, OP_GREATER_THAN_OR_EQUALS, OP_BETWEEN, OP_NOT_BETWEEN });
    typeMap.put(DATATYPE_ENUMLONGWITHHISTORY, new String[] { OP_EQUALS, OP_NOT_EQUALS, OP_LESS_THAN,
        OP_LESS_THAN_OR_EQUALS, OP_GREATER_THAN, OP_GREATER_THAN_OR_EQUALS, OP_BETWEEN, OP_NOT_BETWEEN, OP_EVER });
    typeMap.put(DATATYPE_STRINGAJAX, new String[] { OP_EQUALS });

    // turn arrays into lists (each dataType will have multiple accessors; this
    // allows them to be
    // aliased)
    for (Iterator it = typeMap.entrySet().iterator(); it.hasNext();) {
      Map.Entry entry = (Map.Entry) it.next();
      String key = (String) entry.getKey();
      // Replacing the value of a key that already exists does not change the structure of a
      // HashMap, so this put does not break the iteration over entrySet.
      typeMap.put(key, Arrays.asList((String[]) entry.getValue()));
    }

    // add dataType aliases
    typeMap.put(DATATYPE_CODE, typeMap.get(DATATYPE_STRING));
    // The aliases are added after the conversion loop, so they pick up the List objects and not
    // the raw arrays. For example, money gets exactly the double operators (comparisons and
    // between, with no null checks).
    typeMap.put(DATATYPE_LONG, typeMap.get(DATATYPE_DOUBLE));
    typeMap.put(DATATYPE_ENUMLONG, typeMap.get(DATATYPE_DOUBLE));
    typeMap.put(DATATYPE_BYTECOUNT, typeMap.get(DATATYPE_DOUBLE));
    typeMap.put(DATATYPE_MONEY, typeMap.get(DATATYPE_DOUBLE));
    typeMap.put(DATATYPE_DATETIME, typeMap.get(DATATYPE_DATE));
    typeMap.put(DATATYPE_FIXEDDATE, typeMap.get(DATATYPE_DATE));

    // Assigned only once the table is complete, so nothing reads a half-built map.
    operatorsForDataType = typeMap;

    // operators for the netting data types
    typeMap = new HashMap();

    // Each of these types allows only equals.
    typeMap.put(DATATYPE_STRING, new String[] { OP_EQUALS });
    typeMap.put(DATATYPE_FIXEDDATE, new String[] { OP_EQUALS });
    typeMap.put(DATATYPE_STRINGAJAX, new String[] { OP_EQUALS });

    for (Iterator it = typeMap.entrySet().iterator(); it.hasNext();) {
      Map.Entry entry = (Map.Entry) it.next();
      String key = (String) entry.getKey();
      typeMap.put(key, Arrays.asList((String[]) entry.getValue()));
    }
    // Code fields borrow the netting string list in the same way they do in the main table.
    typeMap.put(DATATYPE_CODE, typeMap.get(DATATYPE_STRING));
    operatorsForNettingDataType = typeMap;

    // Dumps the main table only, and only at debug level.
    if (logger.isDebugEnabled()) {
      logger.debug(Codec.structuredMapToString("ConditionData {static initialisation}: Operators for data type",
          operatorsForDataType));
    }
  }

  /**
   * Result holder for decodeAstValue. That method sets every field to "" first, so callers never
   * see null here.
   */
  static private class DecodedValue {
    public String currency;
    public String value;
    public String dateType;
    public String marketCentreId;
    public String byteUnit;
  }

  /**
   * Set to true by valueOf when prompt() wraps either the whole condition or the second value.
   * toExpression then wraps its output in prompt(...).
   */
  private boolean promptable; // will this condition be able to be prompted at
                              // runtime?
  private String fieldName = ""; // the name of the field (i.e. column) to be
                                 // queried
  private String fieldDataType = ""; // the data type of the field (to select
                                     // supported operators)
  private String operator = ""; // see OP_* constants above
  /**
   * For money fields this is the currency code of the amount. For a field named currencyCode,
   * valueOf stores the value itself here. encodeValueOne and encodeValueTwo both pass this single
   * currency.
   */
  private String currency = ""; // the currency of a money value
  private String valueOne = ""; // first/only value of the condition
  private String valueTwo = ""; // second value of the condition (for
                                // between/not-between operators)
  private transient QueryData queryData;

  /**
   * One of the DATE_* constants. "" means valueOne holds an explicit ISO date; any other value
   * means valueOne only holds the computed day, and encodeValue ignores it.
   */
  private String dateTypeOne;
  private String dateTypeTwo;
  /**
   * Always one of the BYTEUNIT_* strings once set through its setter, because a blank unit is
   * replaced by the megabyte multiplier.
   */
  private String byteUnitOne;
  private String byteUnitTwo;
  /**
   * Set by valueOf only for stringAjax fields, where it repeats valueOne.
   */
  private String ajaxValueOne;
  /**
   * Entry-form pieces. dateOne uses the user's dateFormatEntrySdfPattern, and the hour, minute and
   * second fields are unpadded integers as text. setDateValue and setDateComponents keep these in
   * step with valueOne and valueTwo.
   */
  private String dateOne;
  private String hourOne;
  private String minuteOne;
  private String secondOne;
  private String dateTwo;
  private String hourTwo;
  private String minuteTwo;
  private String secondTwo;
  /**
   * Market-centre id as numeric text. -1 means the user's timezone and -2 the host group's;
   * encodeMarketCentreId and localiseValue rely on this.
   */
  private String marketCentreIdOne;
  private String marketCentreIdTwo;

  // marks a condition that results from an implied query rather than one
  // requested directly by the user
  private boolean impliedCondition = false;

  /**
   * queryData is needed by setFieldName and by localise, because its resource name selects the
   * configuration and bundle keys.
   */
  public ConditionData(QueryData queryData) {
    this.queryData = queryData;
  }

  /**
   * Shallow copy. The strings are immutable, and the QueryData reference is shared with the
   * source, not duplicated.
   */
  public ConditionData(ConditionData conditionData) {
    this.byteUnitOne = conditionData.getByteUnitOne();
    this.byteUnitTwo = conditionData.getByteUnitTwo();
    this.currency = conditionData.getCurrency();
    this.dateOne = conditionData.getDateOne();
    this.dateTwo = conditionData.getDateTwo();
    this.dateTypeOne = conditionData.getDateTypeOne();
    this.dateTypeTwo = conditionData.getDateTypeTwo();
    this.fieldDataType = conditionData.getFieldDataType();
    this.fieldName = conditionData.getFieldName();
    this.hourOne = conditionData.getHourOne();
    this.hourTwo = conditionData.getHourTwo();
    this.impliedCondition = conditionData.getImpliedCondition();
    this.marketCentreIdOne = conditionData.getMarketCentreIdOne();
    this.marketCentreIdTwo = conditionData.getMarketCentreIdTwo();
    this.minuteOne = conditionData.getMinuteOne();
    this.minuteTwo = conditionData.getMinuteTwo();
    this.operator = conditionData.getOperator();
    this.promptable = conditionData.getPromptable();
    this.queryData = conditionData.getQueryData();
    this.secondOne = conditionData.getSecondOne();
    this.secondTwo = conditionData.getSecondTwo();
    this.valueOne = conditionData.getValueOne();
    this.valueTwo = conditionData.getValueTwo();
  }

  /**
   * currency and valueTwo are appended only when they are not empty. For example, field amount,
   * operator greaterThan, value 12.50 in EUR with market centre "" gives "amount greaterThan
   * 12.50; currency:'EUR'; datatype:'money'; mc1:''".
   */
  public String toString() {
    String out = fieldName + " " + operator + " " + valueOne;

    if (!currency.equals("")) {
      out = out + "; currency:'" + currency + "'";
    }
    if (!valueTwo.equals("")) {
      out = out + "; valueTwo:'" + valueTwo + "'";
    }
    if (promptable)
      out = out + "; promptable";
    out = out + "; datatype:'" + fieldDataType + "'";
    out = out + "; mc1:'" + marketCentreIdOne + "'";

    return out;
  }

  /**
   * Checks only that the name is a known operator or "". It does not check whether the operator
   * suits fieldDataType; valueOf does that separately against operatorsForDataType. Calling equals
   * on a null argument throws NullPointerException.
   */
  public void setOperator(String operator) {
    if (!(operator.equals(OP_EQUALS) || operator.equals(OP_NOT_EQUALS) || operator.equals(OP_LIKE)
        || operator.equals(OP_NOT_LIKE) || operator.equals(OP_STARTSWITH) || operator.equals(OP_NOT_STARTSWITH)
        || operator.equals(OP_ENDSWITH) || operator.equals(OP_NOT_ENDSWITH) || operator.equals(OP_IN)
        || operator.equals(OP_NOT_IN) || operator.equals(OP_LESS_THAN) || operator.equals(OP_LESS_THAN_OR_EQUALS)
        || operator.equals(OP_GREATER_THAN) || operator.equals(OP_GREATER_THAN_OR_EQUALS) || operator.equals(OP_BETWEEN)
        || operator.equals(OP_NOT_BETWEEN) || operator.equals(OP_BEFORE) || operator.equals(OP_NOT_BEFORE)
        || operator.equals(OP_AFTER) || operator.equals(OP_NOT_AFTER) || operator.equals(OP_IS_NULL)
        || operator.equals(OP_IS_NOT_NULL) || operator.equals(OP_EVER) || operator.equals(""))) {
      throw new IllegalArgumentException("Invalid operator '" + operator + "'");
    }
    this.operator = operator;
  }

  /**
   * Rejects any name outside the listed types with IllegalArgumentException. valueOf assigns the
   * field directly and so does not go through this check.
   */
  public void setFieldDataType(String fieldDataType) {
    if (!(fieldDataType.equals(DATATYPE_STRING) || fieldDataType.equals(DATATYPE_ENUM)
        || fieldDataType.equals(DATATYPE_CODE) || fieldDataType.equals(DATATYPE_DOUBLE)
        || fieldDataType.equals(DATATYPE_LONG) || fieldDataType.equals(DATATYPE_ENUMLONG)
        || fieldDataType.equals(DATATYPE_ENUMLONGWITHHISTORY) || fieldDataType.equals(DATATYPE_DATE)
        || fieldDataType.equals(DATATYPE_DATETIME) || fieldDataType.equals(DATATYPE_MONEY)
        || fieldDataType.equals(DATATYPE_FIXEDDATE) || fieldDataType.equals(DATATYPE_BYTECOUNT)
        || fieldDataType.equals(DATATYPE_STRINGAJAX) || fieldDataType.equals(DATATYPE_EXTERNALREFERENCE)
        || fieldDataType.equals(DATATYPE_BLANKCHECK))) {
      throw new IllegalArgumentException("Invalid fieldDataType '" + fieldDataType + "'");
    }
    this.fieldDataType = fieldDataType;
  }

  /**
   * These are the three types that use DATE_* relative days, market-centre timezones and ISO value
   * strings.
   */
  static public boolean isDateDataType(String fieldDataType) {
    return (fieldDataType.equals(DATATYPE_DATE) || fieldDataType.equals(DATATYPE_DATETIME) || fieldDataType
        .equals(DATATYPE_FIXEDDATE));
  }

  /**
   * Stores the name first and only then looks up its type, so an unknown field keeps the new name
   * with the old data type, and a warning is logged. The configuration lists are split on commas
   * and matched by position.
   */
  public void setFieldName(String fieldName) {
    String resource = queryData.getResource();
    this.fieldName = fieldName;

    // Retrieve fieldDataType automatically (based on field metadata for the
    // current resource)
    List fieldNames = Arrays.asList(((String) EjbConfig.getGlobal(resource + ".field.names")).split(","));
    List fieldTypes = Arrays.asList(((String) EjbConfig.getGlobal(resource + ".field.types")).split(","));
    // The names and types are parallel lists. For example, names "ref,size,created" with types
    // "string,byteCount,date" and field "size" give pos 1 and type byteCount.
    int pos = fieldNames.indexOf(fieldName);
    if (pos != -1) {
      setFieldDataType((String) fieldTypes.get(pos));
    } else {
      logger.warn("setFieldName: could not find field " + fieldName + " in resource " + resource);
    }
  }

  /**
   * The empty string (DATE_SUPPLIED) is valid. Any other value outside the five relative days
   * throws.
   */
  private static void checkDateType(String dateType) {
    if (!(dateType.equals(DATE_TOMORROW) || dateType.equals(DATE_YESTERDAY) || dateType.equals(DATE_NEXT_WORKING_DAY)
        || dateType.equals(DATE_PREVIOUS_WORKING_DAY) || dateType.equals(DATE_SUPPLIED) || dateType.equals(DATE_TODAY)))
      throw new IllegalArgumentException("Invalid dateType '" + dateType + "'");
  }

  /**
   * The only accepted strings are "1", "1024" and "1048576"; anything else throws
   * IllegalArgumentException.
   */
  private static void checkByteUnit(String byteUnit) {
    if (!(byteUnit.equals(BYTEUNIT_BYTE) || byteUnit.equals(BYTEUNIT_KB) || byteUnit.equals(BYTEUNIT_MB)))
      throw new IllegalArgumentException("Invalid byteUnit '" + byteUnit + "'");
  }

  /**
   * Throws for a type with no table entry, so callers may assume the returned list is not null.
   */
  public static List getOperatorsForDataType(String dataType) {
    List list = (List) operatorsForDataType.get(dataType);
    if (list == null)
      throw new IllegalArgumentException("Unknown dataType '" + dataType + "'");
    return list;
  }

  /**
   * Returns the shared static map itself, so a caller that changes it changes the operator table
   * for every condition.
   */
  public static Map getOperatorsForDataType() {
    return operatorsForDataType;
  }

  /**
   * Returns the shared static netting map itself, with no copy.
   */
  public static Map getOperartosForNettingDataType() {
    return operatorsForNettingDataType;
  }

  public QueryData getQueryData() {
    return queryData;
  }

  public void setPromptable(boolean promptable) {
    this.promptable = promptable;
  }

  public void setCurrency(String currency) {
    this.currency = currency;
  }

  public void setValueOne(String valueOne) {
    this.valueOne = valueOne;
  }

  public void setValueTwo(String valueTwo) {
    this.valueTwo = valueTwo;
  }

  /**
   * Validates through checkDateType, so a name outside the DATE_* set throws here before any state
   * changes.
   */
  public void setDateTypeOne(String dateType) {
    checkDateType(dateType);
    dateTypeOne = dateType;
  }

  public void setDateTypeTwo(String dateType) {
    checkDateType(dateType);
    dateTypeTwo = dateType;
  }

  public void setDateOne(String dateOne) {
    this.dateOne = dateOne;
  }

  public void setHourOne(String hourOne) {
    this.hourOne = hourOne;
  }

  public void setMinuteOne(String minuteOne) {
    this.minuteOne = minuteOne;
  }

  public void setSecondOne(String secondOne) {
    this.secondOne = secondOne;
  }

  public void setDateTwo(String dateTwo) {
    this.dateTwo = dateTwo;
  }

  public void setHourTwo(String hourTwo) {
    this.hourTwo = hourTwo;
  }

  public void setMinuteTwo(String minuteTwo) {
    this.minuteTwo = minuteTwo;
  }

  public void setSecondTwo(String secondTwo) {
    this.secondTwo = secondTwo;
  }

  public void setMarketCentreIdOne(String marketCentreIdOne) {
    this.marketCentreIdOne = marketCentreIdOne;
  }

  public void setMarketCentreIdTwo(String marketCentreIdTwo) {
    this.marketCentreIdTwo = marketCentreIdTwo;
  }

  /**
   * A blank unit becomes megabytes. As a result, valueOf, which passes "" for a value that is not
   * a byte count, still leaves a megabyte unit here.
   */
  public void setByteUnitOne(String byteUnitOne) {
    if (Text.isBlank(byteUnitOne))
      byteUnitOne = BYTEUNIT_MB;
    checkByteUnit(byteUnitOne);
    this.byteUnitOne = byteUnitOne;
  }

  public void setByteUnitTwo(String byteUnitTwo) {
    if (Text.isBlank(byteUnitTwo))
      byteUnitTwo = BYTEUNIT_MB;
    checkByteUnit(byteUnitTwo);
    this.byteUnitTwo = byteUnitTwo;
  }

  public void setAjaxValueOne(String ajaxValueOne) {
    this.ajaxValueOne = ajaxValueOne;
  }

  public boolean getPromptable() {
    return promptable;
  }

  /**
   * Same value as getPromptable; both accessor spellings return promptable.
   */
  public boolean isPromptable() {
    return promptable;
  }

  public String getFieldName() {
    return fieldName;
  }

  public String getCurrency() {
    return currency;
  }

  public String getValueOne() {
    return valueOne;
  }

  public String getValueTwo() {
    return valueTwo;
  }

  public String getDateTypeOne() {
    return dateTypeOne;
  }

  public String getDateTypeTwo() {
    return dateTypeTwo;
  }

  public String getByteUnitOne() {
    return byteUnitOne;
  }

  public String getByteUnitTwo() {
    return byteUnitTwo;
  }

  public String getDateOne() {
    return dateOne;
  }

  public String getHourOne() {
    return hourOne;
  }

  public String getMinuteOne() {
    return minuteOne;
  }

  public String getSecondOne() {
    return secondOne;
  }

  public String getDateTwo() {
    return dateTwo;
  }

  public String getHourTwo() {
    return hourTwo;
  }

  public String getMinuteTwo() {
    return minuteTwo;
  }

  public String getSecondTwo() {
    return secondTwo;
  }

  public String getMarketCentreIdOne() {
    return marketCentreIdOne;
  }

  public String getMarketCentreIdTwo() {
    return marketCentreIdTwo;
  }

  public String getOperator() {
    return operator;
  }

  public String getFieldDataType() {
    return fieldDataType;
  }

  public String getAjaxValueOne() {
    return ajaxValueOne;
  }

  /*
   * take an Expression and return a ConditionData object
   */
  static public ConditionData valueOf(QueryData queryData, Expression expression, EvalContext evalContext)
      throws EvalException {
    // Applied only when the condition is a function call, where negateConditionOp turns a name
    // such as like into notLike.
    boolean negated = false; // negation in expression means invert operator
                             // (i.e. not-equals)
    String resource = queryData.getResource();
    boolean staticData = resource.equals("fileAct");

    NodeFinder finder = new NodeFinder();

    Node conditionNode = (Node) expression.accept(finder, null); // ensures we
                                                                 // start with
                                                                 // (roughly)
                                                                 // the
                                                                 // condition
                                                                 // we want,
                                                                 // not the base
                                                                 // node.

    ConditionData condition = new ConditionData(queryData);

    // Holds the OP_* name once the raw operator token or function name has been translated.
    String exprOp = null;

    Node fieldNode = null;
    Node valueOneNode = null;
    Node valueTwoNode = null;

    // field metadata supplied by the caller
    List fieldNames = (List) evalContext.getVariable("fieldNames");
    // Both lists come from the caller and must be parallel: the type of fieldNames[i] is
    // fieldTypes[i].
    List fieldTypes = (List) evalContext.getVariable("fieldTypes");

    // Checked before any parsing, so a context without field metadata fails with
    // IllegalArgumentException and not a later NullPointerException.
    if (fieldNames == null || fieldTypes == null) {
      throw new IllegalArgumentException("Field names and/or types missing from evalContext");
    }

    // check if there's a prompt() function around the top level node
    if (conditionNode instanceof FunctionCall) {
      // prompt() is only recognised outermost, before any '!'. For example, prompt(!like(f, "x"))
      // parses, while !prompt(like(f, "x")) reaches the function branch as 'prompt' and fails as
      // an unexpected function.
      FunctionCall function = (FunctionCall) conditionNode;
      List argumentList = NodeFinder.listArguments((ArgumentList) function.arguments.nodeOptional.node);

      // Functions with other names are left as they are and handled by the operator branch below.
      if (function.nodeToken.tokenImage.equals("prompt")) {
        if (argumentList.size() != 1) {
          throw new EvalException("Expected one argument for function 'prompt'");
        }

        // The argument is then unwrapped so that the code below sees the real condition.
        condition.promptable = true;
        conditionNode = (Node) finder.visit((Expression) argumentList.get(0), null);
      }
    }

    // check if there's a leading ! operator on the expression
    if (conditionNode instanceof UnaryExpression) {
      // The only unary form accepted is a leading '!'. Any other unary token raises EvalException.
      UnaryExpression unaryExpression = (UnaryExpression) conditionNode;
      NodeSequence seq = (NodeSequence) unaryExpression.nodeChoice.choice;
      NodeToken token = (NodeToken) ((NodeChoice) seq.elementAt(0)).choice;
      if (!token.tokenImage.equals("!")) {
        throw new EvalException("Unexpected UnaryExpression (expected '!', found '" + token.tokenImage + "'");
      }
      // The operand after '!' becomes the node examined next.
      negated = true;
      conditionNode = (Node) seq.elementAt(1).accept(finder, null);
    }

    // we're either looking at a RelationalExpression, an EqualityExpression, or
    // a FunctionCall
    Node arg0;
    // Exactly one == or != is allowed. For example, status == "OK" gives exprOp equals, arg0 the
    // left side and valueOneNode the literal.
    if (conditionNode instanceof EqualityExpression) {
      EqualityExpression equalityExpression = (EqualityExpression) conditionNode;
      // More than one entry means a chain such as a == b == c, which cannot be mapped to a single
      // condition.
      if (equalityExpression.nodeListOptional.size() > 1) {
        throw new EvalException("Only one equality expression allowed in condition");
      }
      NodeSequence seq = (NodeSequence) equalityExpression.nodeListOptional.elementAt(0);
      NodeToken token = (NodeToken) ((NodeChoice) seq.elementAt(0)).choice;
      exprOp = token.tokenImage;
      exprOp = translateExpressionOpToConditionOp(exprOp);
      arg0 = (Node) equalityExpression.relationalExpression.accept(finder, null);
      valueOneNode = (Node) seq.elementAt(1).accept(finder, null);
    } else if (conditionNode instanceof RelationalExpression) {
      // Handles <, <=, > and >= in the same way as equality, with the left side taken from
      // additiveExpression.
      RelationalExpression relationalExpression = (RelationalExpression) conditionNode;
      if (relationalExpression.nodeListOptional.size() > 1) {
        throw new EvalException("Only one relational expression allowed in condition");
      }
      NodeSequence seq = (NodeSequence) relationalExpression.nodeListOptional.elementAt(0);
      NodeToken token = (NodeToken) ((NodeChoice) seq.elementAt(0)).choice;
      exprOp = token.tokenImage;
      exprOp = translateExpressionOpToConditionOp(exprOp);
      arg0 = (Node) relationalExpression.additiveExpression.accept(finder, null);
      valueOneNode = (Node) seq.elementAt(1).accept(finder, null);
    } else if (conditionNode instanceof FunctionCall) {
      FunctionCall function = (FunctionCall) conditionNode;
      List argumentList = NodeFinder.listArguments((ArgumentList) function.arguments.nodeOptional.node);

      exprOp = function.nodeToken.tokenImage;
      // The function name itself is the operator name, so it must match one of the OP_* strings
      // that this form uses.
      if (!(exprOp.equals(OP_LIKE) || exprOp.equals(OP_BETWEEN) || exprOp.equals(OP_STARTSWITH)
          || exprOp.equals(OP_ENDSWITH) || exprOp.equals(OP_IS_NULL) || exprOp.equals(OP_IS_NOT_NULL)
          || exprOp.equals(OP_IN) || exprOp.equals(OP_NOT_IN) || exprOp.equals(OP_EVER)))
        throw new EvalException("Unexpected function '" + exprOp + "'");

      // between needs the field and two bounds, and isNull needs only the field; every other
      // accepted name needs exactly two arguments.
      if (exprOp.equals(OP_BETWEEN)) {
        if (argumentList.size() != 3) {
          throw new EvalException("Expected three arguments for function 'between'");
        }
      } else if (exprOp.equals(OP_IS_NULL)) {
        if (argumentList.size() != 1) {
          throw new EvalException("Expected one argument for function 'isNull'");
        }
      } else {
        if (argumentList.size() != 2)
          throw new EvalException("Expected two arguments for function '" + exprOp + "'");
      }

      // For example, !like(ref, "A%") becomes notLike and !isNull(f) becomes isNotNull. ever has
      // no negated form, so !ever(...) raises EvalException inside negateConditionOp.
      if (negated) {
        exprOp = negateConditionOp(exprOp);
      }

      // The first argument is the field, the second becomes value one, and the third (only present
      // for between) becomes value two.
      arg0 = (Node) ((Node) argumentList.get(0)).accept(finder, null);
      if (argumentList.size() > 1) {
        valueOneNode = (Node) ((Node) argumentList.get(1)).accept(finder, null);
      }
      if (argumentList.size() > 2) {
        valueTwoNode = (Node) ((Node) argumentList.get(2)).accept(finder, null);
      }
    } else {
      throw new EvalException("Untranslatable expression: expected EqualityExpression, RelationalExpress or FunctionCall; found '"
              + conditionNode.getClass().getName() + "'");
    }

    // In every branch the left-hand side or first argument must be a bare field name, which the
    // check below enforces.
    fieldNode = arg0;

    // ensure top level field exists & recover fieldDataType
    if (!(fieldNode instanceof Name)) {
      throw new EvalException("Untranslatable expression: lhs of condition must be a field identifier");
    }
    // The field name is the token text of the Name node.
    String fieldName = ((Name) fieldNode).nodeToken.tokenImage;

    // The field is checked against the caller's list here; setFieldName then also consults the
    // resource's configuration lists.
    int pos = fieldNames.indexOf(fieldName);
    if (pos == -1) {
      throw new EvalException("Unknown fieldname '" + fieldName + "'");
    }

    condition.setFieldName(fieldName);
    // Assigned directly after setFieldName, so the type from evalContext replaces the one read
    // from configuration. getOperatorsForDataType below still rejects any type that has no table
    // entry.
    condition.fieldDataType = (String) fieldTypes.get(pos);

    // remap <,>,<=,>= operators to before,notAfter etc if applicable
    if (condition.fieldDataType.equals(DATATYPE_DATE) || condition.fieldDataType.equals(DATATYPE_DATETIME)
        || condition.fieldDataType.equals(DATATYPE_FIXEDDATE))
      exprOp = getDateOp(exprOp);

    // Checked in two steps: setOperator rejects unknown names, then the per-type list rejects
    // mismatches. For example, on a date field a < b becomes lessThan, then before, which the date
    // list allows; like on a long field fails at the next check.
    condition.setOperator(exprOp);

    List validOps = getOperatorsForDataType(condition.fieldDataType);
    if (validOps.indexOf(exprOp) == -1)
      throw new EvalException("Operator '" + exprOp + "' not valid for data type '" + condition.fieldDataType + "'");

    // The currency and value-one fields are filled only when a value exists. isNull has none and
    // takes the else branch.
    if (valueOneNode != null) {
      DecodedValue dvalue = decodeAstValue(valueOneNode, evalContext);

      // in the specific case of "currencyCode" fields, recover the value as the
      // currency.
      if (fieldName.equals("currencyCode")) {
        // For example, currencyCode == "EUR" stores "EUR" as both currency and valueOne.
        condition.setCurrency(dvalue.value);
      } else {
        condition.setCurrency(dvalue.currency);
      }

      condition.setValueOne(dvalue.value);
      condition.setDateTypeOne(dvalue.dateType);
      // For stringAjax fields, ajaxValueOne carries the same decoded value.
      if (condition.fieldDataType.equals(DATATYPE_STRINGAJAX)) {
        condition.setAjaxValueOne(dvalue.value);
      }

      condition.setMarketCentreIdOne(dvalue.marketCentreId);
      condition.setByteUnitOne(dvalue.byteUnit);
    } else {
      // Resets value one for isNull conditions. setByteUnitOne turns the "" below into the
      // megabyte unit.
      condition.setCurrency("");
      condition.setValueOne("");
      condition.setDateTypeOne("");
      condition.setMarketCentreIdOne("");
      condition.setByteUnitOne("");
    }

    // Value two only comes from the third argument of between, and may itself be wrapped in
    // prompt(), as in between(d, dateValue(...), prompt(today(1))).
    if (valueTwoNode != null) {
      // see if there's a secondary prompt() for condition value two
      if (valueTwoNode instanceof FunctionCall) {
        // The same single-argument rule as the outer prompt() applies, and promptable is set for
        // the whole condition.
        FunctionCall function = (FunctionCall) valueTwoNode;
        List argumentList = NodeFinder.listArguments((ArgumentList) function.arguments.nodeOptional.node);

        if (function.nodeToken.tokenImage.equals("prompt")) {
          if (argumentList.size() != 1) {
            throw new EvalException("Expected one argument for function 'prompt'");
          }

          condition.promptable = true;
          valueTwoNode = (Node) finder.visit((Expression) argumentList.get(0), null);
        }
      }

      // The currency decoded for value two is not stored, because the condition keeps the currency
      // from value one.
      DecodedValue dvalue = decodeAstValue(valueTwoNode, evalContext);

      // The setters validate the date type and the byte unit, so a bad value here throws
      // IllegalArgumentException.
      condition.setValueTwo(dvalue.value);
      condition.setDateTypeTwo(dvalue.dateType);
      condition.setMarketCentreIdTwo(dvalue.marketCentreId);
      condition.setByteUnitTwo(dvalue.byteUnit);
    }

    return condition;
  }

  /**
   * Turns a right-hand node into plain strings. A literal becomes its text; moneyValue, dateValue,
   * the relative-day functions and byteCount are evaluated and split into value, currency,
   * dateType, marketCentreId and byteUnit. Any other node raises EvalException.
   */
  private static DecodedValue decodeAstValue(Node valueNode, EvalContext evalContext) throws EvalException {
    Evaluator evaluator = new Evaluator();
    DecodedValue result = new DecodedValue();
    NodeFinder finder = new NodeFinder();

    result.currency = ""; // note: currency is *not* equivalent to moneyValue:
                          // it can represent an ENUM type (e.g. a currencyCode)
    result.value = "";
    result.dateType = "";
    result.marketCentreId = "";
    result.byteUnit = "";

    // Literals are not checked against the field type here; encodeValue and localiseValue rely on
    // the text fitting the type.
    if (valueNode instanceof Literal) {
      // note we don't do typing tests at this point, but assume input is valid
      // against desired field type.
      Literal literal = (Literal) valueNode;
      Object value = literal.accept(evaluator, null);

      // Only string and numeric literals pass.
      if (!(value instanceof String) && !(value instanceof Number)) {
        throw new EvalException("Expected string or numeric literal; found " + value.getClass().getName());
      }

      // A numeric literal is stored through its toString, so 42 becomes "42" and 1.5 becomes
      // "1.5".
      value = Text.unescapeJavaStrings(value.toString());
      result.value = value.toString();
    } else if (valueNode instanceof FunctionCall) {
      FunctionCall function = (FunctionCall) valueNode;
      List argumentList = NodeFinder.listArguments((ArgumentList) function.arguments.nodeOptional.node);
      String functionName = function.nodeToken.tokenImage;

      // evaluate each argument in a simple context (only the timezone
      // indicators are defined) to obtain its value
      List literalArguments = new ArrayList(argumentList.size());
      // Each argument is evaluated in its own fresh context where only TZ_USER (-1) and
      // TZ_HOSTGROUP (-2) are defined. This gives the same numbers that encodeMarketCentreId turns
      // back into those names.
      for (Iterator argIterator = argumentList.iterator(); argIterator.hasNext();) {
        Node arg = (Node) argIterator.next();
        arg = (Node) arg.accept(finder, null);

        // A new context is created for each argument, so one argument's evaluation cannot leave
        // variables behind for the next.
        EvalContext simpleContext = new EvalContext();
        simpleContext.setVariable("TZ_USER", new Long(-1));
        simpleContext.setVariable("TZ_HOSTGROUP", new Long(-2));

        literalArguments.add(arg.accept(evaluator, simpleContext));
      }

      // The amount arrives in minor units and is divided by 10 to the power of the currency's
      // fraction digits. For example, moneyValue("EUR", 1250) with 2 digits gives 1250 / 100 =
      // 12.5, formatted as "12.50".
      if (functionName.equals("moneyValue")) {
        EvalFunction evalFunction = new EvalFunction.MoneyValueFunction();
        MoneyValue moneyValue = (MoneyValue) evalFunction.evaluate(functionName, evalContext, literalArguments);
        double doubleValue = moneyValue.getAmount();
        double minorToMajor = 0;
        // For a currency with 0 fraction digits this is 10^0 = 1, so the amount passes through
        // unchanged.
        minorToMajor = java.lang.Math.pow(10, moneyValue.getCurrency().getDefaultFractionDigits());

        doubleValue = doubleValue / minorToMajor;

        // A DecimalFormat built without a pattern uses the JVM default locale's symbols, so the
        // decimal separator follows that locale. Grouping is turned off so that encodeValue's
        // BigDecimal parse can read the text back.
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.setDecimalSeparatorAlwaysShown(false);
        decimalFormat.setGroupingUsed(false);
        decimalFormat.setMinimumFractionDigits(moneyValue.getCurrency().getDefaultFractionDigits());

        // Money values also set currency, which valueOf stores unless the field is currencyCode.
        result.currency = moneyValue.getCurrency().getCurrencyCode();
        result.value = decimalFormat.format(doubleValue);
      } else if (functionName.equals("dateValue")) {
        // dateValue is evaluated with the caller's evalContext, not the simple one, and must
        // reduce to a fixed date. Its second argument is kept as the market centre.
        EvalFunction evalFunction = new EvalFunction.MarketCentreDateValueFunction();
        DateSpan dateSpan = (DateSpan) evalFunction.evaluate(functionName, evalContext, literalArguments);
        if (!dateSpan.isFixed()) {
          throw new EvalException("Expected fixed dateValue");
        }
        result.value = dateSpan.getFixed();
        result.dateType = "";
        // The second argument's string form is stored, so TZ_USER is stored as "-1".
        result.marketCentreId = literalArguments.get(1).toString();
      } else if (functionName.equals("nextWorkingDay") || functionName.equals("previousWorkingDay")
          || functionName.equals("tomorrow") || functionName.equals("yesterday") || functionName.equals("today")) {
        // A relative day keeps its function name as dateType, and its first argument (the market
        // centre, or -1 or -2 from the timezone names) must be numeric.
        if (!(literalArguments.get(0) instanceof Number)) {
          throw new EvalException("First argument of function '" + functionName + "' must be numeric (marketCentre)");
        }

        result.dateType = functionName;
        result.marketCentreId = literalArguments.get(0).toString();

        EvalFunction evalFunction;
        if (functionName.equals("today")) {
          evalFunction = new EvalFunction.CalculatedDayFunction(DATE_TODAY);
        } else if (functionName.equals("nextWorkingDay")) {
          evalFunction = new EvalFunction.CalculatedDayFunction(DATE_NEXT_WORKING_DAY);
        } else if (functionName.equals("previousWorkingDay")) {
          evalFunction = new EvalFunction.CalculatedDayFunction(DATE_PREVIOUS_WORKING_DAY);
        } else if (functionName.equals("tomorrow")) {
          evalFunction = new EvalFunction.CalculatedDayFunction(DATE_TOMORROW);
        } else if (functionName.equals("yesterday")) {
          evalFunction = new EvalFunction.CalculatedDayFunction(DATE_YESTERDAY);
        } else {
          throw new IllegalStateException("Unexpected functionName '" + functionName + "'");
        }

        // The computed start date is stored as a yyyy-MM-dd string. encodeValue ignores it because
        // dateType is not empty, so toExpression writes the function call again.
        DateSpan dateSpan = (DateSpan) evalFunction.evaluate(functionName, evalContext, literalArguments);
        // SimpleDateFormat formats in the JVM default timezone.
        DateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        result.value = isoDateFormat.format(dateSpan.getStartAsDate());
      } else if (functionName.equals("byteCount")) {
        // Both arguments must be numeric. For example, byteCount(5, 1048576) gives value "5" and
        // unit "1048576"; the count is not multiplied.
        if (!(literalArguments.get(0) instanceof Number)) {
          throw new EvalException("First argument of function '" + functionName + "' must be numeric (byte count)");
        }
        if (!(literalArguments.get(1) instanceof Number)) {
          throw new EvalException("Second argument of function '" + functionName + "' must be a numeric (byte unit)");
        }
        // checkByteUnit below then limits the unit to the three BYTEUNIT_* strings.
        result.value = literalArguments.get(0).toString();
        result.byteUnit = literalArguments.get(1).toString();
        checkByteUnit(result.byteUnit);
      } else {
        throw new EvalException("Unexpected function '" + functionName + "'");
      }
    } else {
      // system calls e.g. @marketDate
      throw new EvalException("rhs of condition must be a literal, a system date or a currency amount (found "
          + valueNode.getClass().getName() + ")");
    }

    return result;
  }

  /**
   * The method has no throws clause yet throws EvalException, so that exception is unchecked. Only
   * the six comparison symbols map to an operator.
   */
  private static String translateExpressionOpToConditionOp(String exprOp) {
    if (exprOp.equals("=="))
      return OP_EQUALS;
    if (exprOp.equals("!="))
      return OP_NOT_EQUALS;
    if (exprOp.equals("<"))
      return ConditionData.OP_LESS_THAN;
    if (exprOp.equals("<="))
      return ConditionData.OP_LESS_THAN_OR_EQUALS;
    if (exprOp.equals(">"))
      return ConditionData.OP_GREATER_THAN;
    if (exprOp.equals(">="))
      return ConditionData.OP_GREATER_THAN_OR_EQUALS;
    throw new EvalException("Internal error (unknown operator '" + exprOp + "')");
  }

  /**
   * The inverse of the method above, extended with the date names. before maps to <, notBefore to
   * >=, after to >, and notAfter to <=, so a date condition parsed through getDateOp writes the
   * same symbol back.
   */
  private static String translateConditionOpToExpressionOp(String conditionOp) {
    if (conditionOp.equals(OP_EQUALS))
      return "==";
    if (conditionOp.equals(OP_NOT_EQUALS))
      return "!=";
    if (conditionOp.equals(ConditionData.OP_LESS_THAN))
      return "<";
    if (conditionOp.equals(ConditionData.OP_LESS_THAN_OR_EQUALS))
      return "<=";
    if (conditionOp.equals(ConditionData.OP_GREATER_THAN))
      return ">";
    if (conditionOp.equals(ConditionData.OP_GREATER_THAN_OR_EQUALS))
      return ">=";
    // The date operators exist only on this side because getDateOp produces them after
    // translation.
    if (conditionOp.equals(OP_BEFORE))
      return "<";
    if (conditionOp.equals(OP_NOT_BEFORE))
      return ">=";
    if (conditionOp.equals(OP_AFTER))
      return ">";
    if (conditionOp.equals(OP_NOT_AFTER))
      return "<=";

    throw new EvalException("Internal error (unknown operator '" + conditionOp + "')");
  }

  /**
   * Swaps each function-style operator with its negated partner in both directions. equals, the
   * comparisons and ever have no entry and throw here.
   */
  private static String negateConditionOp(String conditionOp) {
    if (conditionOp.equals(OP_BETWEEN))
      return OP_NOT_BETWEEN;
    else if (conditionOp.equals(OP_LIKE))
      return OP_NOT_LIKE;
    else if (conditionOp.equals(OP_STARTSWITH))
      return OP_NOT_STARTSWITH;
    else if (conditionOp.equals(OP_ENDSWITH))
      return OP_NOT_ENDSWITH;
    else if (conditionOp.equals(OP_IN))
      return OP_NOT_IN;
    else if (conditionOp.equals(OP_IS_NULL))
      return OP_IS_NOT_NULL;
    else if (conditionOp.equals(OP_NOT_BETWEEN))
      return OP_BETWEEN;
    else if (conditionOp.equals(OP_NOT_LIKE))
      return OP_LIKE;
    else if (conditionOp.equals(OP_NOT_STARTSWITH))
      return OP_STARTSWITH;
    else if (conditionOp.equals(OP_NOT_ENDSWITH))
      return OP_ENDSWITH;
    else if (conditionOp.equals(OP_NOT_IN))
      return OP_IN;
    else if (conditionOp.equals(OP_IS_NOT_NULL))
      return OP_IS_NULL;

    throw new EvalException("Internal error (cannot negate operator '" + conditionOp + "')");
  }

  /**
   * Maps comparisons to the date vocabulary (< to before, > to after, <= to notAfter, >= to
   * notBefore) and passes every other name through unchanged, so equals stays equals.
   */
  private static String getDateOp(String dateConditionOp) {
    if (dateConditionOp.equals(ConditionData.OP_LESS_THAN))
      return OP_BEFORE;
    else if (dateConditionOp.equals(ConditionData.OP_GREATER_THAN))
      return OP_AFTER;
    else if (dateConditionOp.equals(ConditionData.OP_LESS_THAN_OR_EQUALS))
      return OP_NOT_AFTER;
    else if (dateConditionOp.equals(ConditionData.OP_GREATER_THAN_OR_EQUALS))
      return OP_NOT_BEFORE;
    else
      return dateConditionOp;
  }

  /**
   * generates an Expression representation of this condition.
   */
  public Expression toExpression() {
    // Builds expression text and parses it instead of assembling nodes. For example, a promptable
    // notLike on string field ref with value A% gives prompt(!like(ref, "A%")), which valueOf
    // reads back into the same operator.
    String expr = promptable ? "prompt(" : "";

    // An operator still at its initial "" passes this check and reaches the final else, where
    // translateConditionOpToExpressionOp throws.
    if (operator == null)
      throw new IllegalStateException("Cannot convert incomplete Condition to Expression (operator not set)");

    // ever uses this function form too, as ever(field, value).
    if (operator.equals(OP_LIKE) || operator.equals(OP_STARTSWITH) || operator.equals(OP_ENDSWITH)
        || operator.equals(OP_IN) || operator.equals(OP_EVER))
      expr = expr + operator + "(" + fieldName + ", " + encodeValueOne() + ")";
    else if (operator.equals(OP_NOT_LIKE) || operator.equals(OP_NOT_STARTSWITH) || operator.equals(OP_NOT_ENDSWITH)
        || operator.equals(OP_NOT_IN))
      expr = expr + "!" + negateConditionOp(operator) + "(" + fieldName + ", " + encodeValueOne() + ")";
    else if (operator.equals(OP_BETWEEN))
      expr = expr + "between(" + fieldName + ", " + encodeValueOne() + ", " + encodeValueTwo() + ")";
    else if (operator.equals(OP_NOT_BETWEEN))
      expr = expr + "!between(" + fieldName + ", " + encodeValueOne() + ", " + encodeValueTwo() + ")";
    else if (operator.equals(OP_IS_NULL))
      expr = expr + "isNull(" + fieldName + ")";
    else if (operator.equals(OP_IS_NOT_NULL))
      expr = expr + "!isNull(" + fieldName + ")";
    else
      expr = expr + fieldName + " " + translateConditionOpToExpressionOp(operator) + " " + encodeValueOne();

    // Closes the prompt( opened above.
    expr = expr + (promptable ? ")" : "");

    // A parse failure here means the generated text is invalid, and it is rethrown as an unchecked
    // RuntimeException that includes the text.
    ExpressionParser parser = new ExpressionParser(new StringReader(expr));
    TopLevelExpression tle;

    try {
      tle = parser.TopLevelExpression();
    } catch (ParseException pe) {
      throw new RuntimeException("Could not parse generated expression '" + expr + "'", pe);
    } catch (TokenMgrError e) {
      throw new RuntimeException("Could not parse generated expression '" + expr + "'", e);
    }

    return tle.expression;
  }

  /**
   * Value one also passes ajaxValueOne; encodeValue accepts it as a parameter.
   */
  private String encodeValueOne() {
    return encodeValue(promptable, currency, valueOne, dateTypeOne, marketCentreIdOne, byteUnitOne, ajaxValueOne);
  }

  /**
   * Value two reuses the single currency field, and its ajax argument is null.
   */
  private String encodeValueTwo() {
    return encodeValue(promptable, currency, valueTwo, dateTypeTwo, marketCentreIdTwo, byteUnitTwo, null);
  }

  /**
   * -2 becomes TZ_HOSTGROUP, -1 becomes TZ_USER, and other numbers pass through (for example "7"
   * stays "7"). Text that does not parse as a long, including null, gives "".
   */
  private String encodeMarketCentreId(String marketCentreIdString) {
    long marketCentreId;
    try {
      marketCentreId = Long.parseLong(marketCentreIdString);
      // -2 and -1 stand for the host group and user timezones
      if (marketCentreId == -2L) {
        return "TZ_HOSTGROUP";
      } else if (marketCentreId == -1L) {
        return "TZ_USER";
      }
      return marketCentreIdString;
    } catch (NumberFormatException nfe) {
      return "";
    }
  }

  /**
   * Writes one value in expression syntax according to fieldDataType. Types with no branch, such
   * as currency, throw IllegalStateException.
   */
  private String encodeValue(boolean promptable, String currency, String value, String dateType,
      String marketCentreId, String byteUnit, String ajaxValue) {
    String encodedMarketCentreId = encodeMarketCentreId(marketCentreId);
    String encodedValue = "";

    // A filePathName value goes through Text.replaceSlash before it is encoded.
    if (!Text.isBlank(fieldName) && fieldName.equals("filePathName")) {
      value = Text.replaceSlash(value);
    }

    // Reverses decodeAstValue's division. For example, "12.50" in a currency with 2 digits becomes
    // 12.50 × 100 = 1250, written as moneyValue("EUR", 1250).
    if (fieldDataType.equals(DATATYPE_MONEY)) {
      BigDecimal bigDecimalValue = new BigDecimal(value);
      BigDecimal minorToMajorBigDecimal = new BigDecimal(10);
      minorToMajorBigDecimal = minorToMajorBigDecimal.pow(CurrencyEx.getInstance(currency).getDefaultFractionDigits());
      // longValue drops any fraction, so 12.505 becomes 1250.5 and then 1250.
      bigDecimalValue = bigDecimalValue.multiply(minorToMajorBigDecimal);
      encodedValue = encodedValue + "moneyValue(\"" + currency + "\", " + bigDecimalValue.longValue() + ")";
    } else if (fieldDataType.equals(DATATYPE_DATE)) {
      // An explicit date gives dateValue("iso", mc); a relative day gives its function name, as in
      // today(TZ_USER).
      if (dateType.equals(DATE_SUPPLIED))
        encodedValue = encodedValue + "dateValue(\"" + value + "\", " + encodedMarketCentreId + ")";
      else
        encodedValue = encodedValue + dateType + "(" + encodedMarketCentreId + ")";
    } else if (fieldDataType.equals(DATATYPE_DATETIME)) {
      if (dateType.equals(DATE_SUPPLIED))
        encodedValue = encodedValue + "dateValue(\"" + value + "\", " + encodedMarketCentreId + ")";
      else
        encodedValue = encodedValue + dateType + "(" + encodedMarketCentreId + ")";
    } else if (fieldDataType.equals(DATATYPE_FIXEDDATE)) {
      if (dateType.equals(DATE_SUPPLIED))
        encodedValue = encodedValue + "dateValue(\"" + value + "\", " + encodedMarketCentreId + ")";
      else
        encodedValue = encodedValue + dateType + "(" + encodedMarketCentreId + ")";
    } else if (fieldDataType.equals(DATATYPE_BYTECOUNT)) {
      // A blank unit here means bytes, although the setters default a blank unit to megabytes.
      if (Text.isBlank(byteUnit))
        byteUnit = BYTEUNIT_BYTE;
      encodedValue = encodedValue + "byteCount(" + value + ", " + byteUnit + ")";
    } else if (fieldDataType.equals(DATATYPE_LONG) || fieldDataType.equals(DATATYPE_DOUBLE)
        || fieldDataType.equals(DATATYPE_ENUMLONG) || fieldDataType.equals(DATATYPE_ENUMLONGWITHHISTORY)) {
      // Numeric types are written as bare text, so value must already be a valid number literal.
      encodedValue = encodedValue + value;
    } else if (fieldDataType.equals(DATATYPE_STRING) || fieldDataType.equals(DATATYPE_EXTERNALREFERENCE)
        || fieldDataType.equals(DATATYPE_ENUM) || fieldDataType.equals(DATATYPE_CODE)
        || fieldDataType.equals(DATATYPE_BLANKCHECK)) {
      // String-like types are escaped and quoted so that quotes and backslashes inside the value
      // survive the parse.
      encodedValue = encodedValue + "\"" + Text.escapeJava(value) + "\"";
    } else if (fieldDataType.equals(DATATYPE_STRINGAJAX)) {
      encodedValue = encodedValue + "\"" + Text.escapeJava(value) + "\"";
    } else
      throw new IllegalStateException("Invalid fieldDataType '" + fieldDataType + "'");
    return encodedValue;
  }

  /** return localised strings representing this condition for preview etc. */
  private String localiseValue(User user, Map userConfig, Map appConfig, String currency, String value,
      String dateType, String marketCentreIdString, String byteUnit, String ajaxValue,
      boolean staticDataAuthorizationEnabled) {
    // Formats one value for display by its data type, using the user's locale and entry patterns.
    // For the date types it then adds a timezone phrase based on the market centre.
    logger.debug("ConditionData.localiseValue(): Localising value '" + value + "' with dateType '" + dateType
        + "', and fieldDataType '" + fieldDataType + "'");

    String formattedString = null;

    // userConfig must provide both entry patterns, because both formatters are built before the
    // data type is checked.
    String dateFormatString = (String) userConfig.get("dateFormatEntrySdfPattern");
    String dateTimeFormatString = (String) userConfig.get("dateTimeEntryFormatSdfPattern");

    DateFormat dateFormat = new SimpleDateFormat(dateFormatString);
    DateFormat dateTimeFormat = new SimpleDateFormat(dateTimeFormatString);
    DateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    DateFormat isoDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    NumberFormat doubleFormat = NumberFormat.getNumberInstance(user.getLocale());
    NumberFormat longFormat = NumberFormat.getIntegerInstance(user.getLocale());
    NumberFormat currencyFormat = null;

    // Labels come from i18n.query and from a bundle named after the resource; the alert resource
    // reads the message bundle.
    ResourceBundle queryBundle = ResourceBundle.getBundle("i18n.query", user.getLocale());
    // the "alert" resource uses the "message" labels
    String resource = getQueryData().getResource();
    if (resource.equals("alert")) {
      resource = "message";
    }
    ResourceBundle tableBundle = ResourceBundle.getBundle("i18n." + resource, user.getLocale());
    boolean timezoneText = false; // if set, add warning about timezone dependence of date values

    // Parse and format use the JVM default locale, not the user's. For example, "12.50" in EUR
    // gives "EUR 12.50" under an English default locale.
    if (fieldDataType.equals(DATATYPE_MONEY)) {
      NumberFormat numFormat = java.text.NumberFormat.getInstance();
      numFormat.setGroupingUsed(true);
      numFormat.setMinimumFractionDigits(CurrencyEx.getDefaultFractionDigits(currency));
      try {
        formattedString = currency + " " + numFormat.format(numFormat.parse(value).doubleValue());
      } catch (java.text.ParseException pe) {
        throw new IllegalArgumentException("Invalid value '" + value + "': " + pe.getMessage());
      }
    } else if (fieldDataType.equals(DATATYPE_DOUBLE)) {
      double doubleValue = Double.valueOf(value).doubleValue();
    } else if (fieldDataType.equals(DATATYPE_BYTECOUNT)) {
      // For example, "5" with unit 1048576 gives "5 " followed by the text of
      // sentence.byteUnit.1048576.
      double doubleValue = Double.valueOf(value).doubleValue();
      formattedString = doubleFormat.format(doubleValue);
      if (Text.isBlank(byteUnit))
        byteUnit = BYTEUNIT_BYTE;
      formattedString = formattedString + " " + queryBundle.getString("sentence.byteUnit." + byteUnit);
    } else if (fieldDataType.equals(DATATYPE_LONG)) {
      // Long.valueOf throws NumberFormatException for text that is not an integer, such as "1.5".
      long longValue = Long.valueOf(value).longValue();
      formattedString = longFormat.format(longValue);
    } else if (fieldDataType.equals(DATATYPE_DATETIME)) {
      // The relative-day label is used when this value's dateType is not blank and a slot date
      // type is set. Otherwise the value is parsed as an ISO date-time first and then as a date,
      // and formatted with the matching user pattern.
      timezoneText = true;
      if (!dateTypeOne.equals("") && !Text.isBlank(dateType)) {
        formattedString = queryBundle.getString("sentence.dateType." + dateType);
      } else if (!Text.isBlank(dateTypeTwo) && !dateTypeTwo.equals("") && !Text.isBlank(dateType)) {
        formattedString = queryBundle.getString("sentence.dateType." + dateType);
      } else {
        // A 10-character ISO date fails the date-time parse and falls through to the date-only
        // parse and pattern.
        try {
          Date date = isoDateTimeFormat.parse(value);
          formattedString = dateTimeFormat.format(date);
        } catch (java.text.ParseException pe) {
          try {
            Date date = isoDateFormat.parse(value);
            formattedString = dateFormat.format(date);
          } catch (java.text.ParseException pe2) {
            throw new IllegalArgumentException("Invalid date '" + value + "': " + pe.getMessage());
          }
        }
      }
    } else if (fieldDataType.equals(DATATYPE_DATE)) {
      timezoneText = true;
      if (!dateTypeOne.equals("") && !Text.isBlank(dateType)) {
        formattedString = queryBundle.getString("sentence.dateType." + dateType);
      } else if (!Text.isBlank(dateTypeTwo) && !dateTypeTwo.equals("") && !Text.isBlank(dateType)) {
        formattedString = queryBundle.getString("sentence.dateType." + dateType);
      } else {
        try {
          Date date = isoDateTimeFormat.parse(value);
          formattedString = dateTimeFormat.format(date);
        } catch (java.text.ParseException pe) {
          try {
            Date date = isoDateFormat.parse(value);
            formattedString = dateFormat.format(date);
          } catch (java.text.ParseException pe2) {
            throw new IllegalArgumentException("Invalid date '" + value + "': " + pe.getMessage());
          }
        }
      }
    } else if (fieldDataType.equals(DATATYPE_FIXEDDATE)) {
      // Fixed dates accept only the ISO date form, with no time part.
      timezoneText = true;
      if (!dateTypeOne.equals("") && !Text.isBlank(dateType)) {
        formattedString = queryBundle.getString("sentence.dateType." + dateType);
      } else if (!Text.isBlank(dateTypeTwo) && !dateTypeTwo.equals("") && !Text.isBlank(dateType)) {
        formattedString = queryBundle.getString("sentence.dateType." + dateType);
      } else {
        // Fixed dates are always shown with the date-only pattern.
        Date date;
        try {
          date = isoDateFormat.parse(value);
        } catch (java.text.ParseException pe) {
          throw new IllegalArgumentException("Invalid date '" + value + "': " + pe.getMessage());
        }
        formattedString = dateFormat.format(date);
      }
    } else if (fieldDataType.equals(DATATYPE_STRING) || fieldDataType.equals(DATATYPE_CODE)
        || fieldDataType.equals(DATATYPE_EXTERNALREFERENCE) || fieldDataType.equals(DATATYPE_BLANKCHECK)) {
      formattedString = value;
    } else if (fieldDataType.equals(DATATYPE_STRINGAJAX)) {
      formattedString = value;
    } else if (fieldDataType.equals(DATATYPE_ENUM) || fieldDataType.equals(DATATYPE_ENUMLONG)
        || fieldDataType.equals(DATATYPE_ENUMLONGWITHHISTORY)) {
      // Payment subtype values are shown as they are, without an enum lookup.
      if (getFieldName().equalsIgnoreCase(Fields.PAYMENTSUBTYPE.getName())) {
        formattedString = value;
      } else {
        Map dynamicLabels = (Map) appConfig.get("cacheDynamicLabels");
        // The enum list and the bundle key use the query's own resource name, while tableBundle
        // and the hostID and system checks below use the remapped name. For example, list [A, B,
        // C] and value B give index 1 and key <resource>.enum.<field>[1].label.
        List enumValues = (List) appConfig.get(getQueryData().getResource() + ".enum." + getFieldName());
        int enumIndex = enumValues.indexOf(value);
        if (enumIndex == -1) {
          throw new IllegalStateException("Cannot localise unknown " + getFieldName() + " enum '" + value + "'");
        } else {
          // systemTables and systemControlData look up labels by value in the dynamic-label cache,
          // and only when the authorisation flag is set; otherwise the bundle label is found by
          // index.
          if (resource.equals("hostID")) {
            // Dynamic labels not used for this, so return the caller-specified value
            formattedString = value;
          } else if (resource.equals("systemTables") && staticDataAuthorizationEnabled) {
            formattedString = (String) dynamicLabels.get("systemTables.enum." + getFieldName() + "[" + value
                + "].label");
          } else if (resource.equals("systemControlData") && staticDataAuthorizationEnabled) {
            formattedString = (String) dynamicLabels.get("systemControlData.enum." + getFieldName() + "[" + value
                + "].label");
          } else {
            formattedString = tableBundle.getString(getQueryData().getResource() + ".enum." + getFieldName() + "["
                + enumIndex + "].label");
          }
          logger.debug("Localising an enum; formattedString is '" + formattedString + "'; enumIndex is " + enumIndex);
        }
      }
    } else {
      throw new IllegalArgumentException("Invalid dataType '" + fieldDataType + "'");
    }

    // The market centre string must parse as a long here. -2 and -1 select fixed phrases; other
    // ids must appear in appConfig's marketCentres list, and the centre's name is inserted.
    if (timezoneText) {
      long marketCentreId = Long.parseLong(marketCentreIdString);
      // -2 and -1 stand for the host group and user timezones
      if (marketCentreId == -2L) {
        formattedString = MessageFormat.format(queryBundle.getString("sentence.date.hostgroupTimezone"),
            formattedString);
      } else if (marketCentreId == -1L) {
        formattedString = MessageFormat.format(queryBundle.getString("sentence.date.userTimezone"), formattedString);
      } else {
        // A missing centre raises IllegalStateException and is not shown as a raw id.
        Map marketCentreRow = Codec.getStructuredListItem((List) appConfig.get("marketCentres"), "centreId", marketCentreId);
        if (marketCentreRow == null) {
          throw new IllegalStateException("Cannot localise unknown marketCentreId " + marketCentreId);
        }
        formattedString = MessageFormat.format(queryBundle.getString("sentence.date.marketCentreTimezone"),
            formattedString, marketCentreRow.get("centreName"));
      }
    }
    return formattedString;
  }

  /**
   * Uses reflection only when appConfig's runtime class name matches the web AppConfig exactly, so
   * subclasses do not match. Reflection failures are printed and give null, as does any other map
   * type.
   */
  private RepositoryInstanceFacade getRepositoryInstanceFacade(Map appConfig, User user) {
    RepositoryInstanceFacade repFacade = null;
    if (appConfig.getClass().getName().equals("com.oblatro.meridian.messagemanager.webapp.AppConfig")) {
      Class facadeClass = appConfig.getClass();
      try {
        Method facadeMethod = facadeClass.getMethod("getRepositoryInstanceFacade", new Class[] { User.class });
        repFacade = (RepositoryInstanceFacade) facadeMethod.invoke(appConfig, new Object[] { user });
      } catch (SecurityException e) {
        e.printStackTrace();
      } catch (NoSuchMethodException e) {
        e.printStackTrace();
      } catch (IllegalArgumentException e) {
        e.printStackTrace();
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      } catch (InvocationTargetException e) {
        e.printStackTrace();
      }
    }
    return repFacade;
  }

  /**
   * Calls the full overload with static-data authorisation turned off.
   */
  public String localise(User user, Map userConfig, Map appConfig) {
    return localise(user, userConfig, appConfig, false);
  }

  /**
   * Builds the sentence in three steps: format the operator phrase with the localised values, put
   * it with the field label into sentence.structure, then wrap it in the prompt phrase if the
   * condition is promptable.
   */
  public String localise(User user, Map userConfig, Map appConfig, boolean staticDataAuthorizationEnabled) {
    ResourceBundle queryBundle = ResourceBundle.getBundle("i18n.query", user.getLocale());

    logger.debug("\n\nConditionData.localise() has the following values:\n\tvalueOne:\t\t" + valueOne
        + "\n\tvalueTwo:\t\t" + valueTwo);

    // The argument count follows the operator: none for the null checks, two for between and
    // notBetween, and one otherwise, matching the {0} and {1} slots in the operator phrases.
    List argsList = new ArrayList();
    if (!operator.equals(OP_IS_NULL) && !operator.equals(OP_IS_NOT_NULL))
      argsList.add(localiseValue(user, userConfig, appConfig, currency, valueOne, dateTypeOne, marketCentreIdOne,
          byteUnitOne, ajaxValueOne, staticDataAuthorizationEnabled));

    // Only between and notBetween localise value two.
    if (operator.equals(OP_BETWEEN) || operator.equals(OP_NOT_BETWEEN))
      argsList.add(localiseValue(user, userConfig, appConfig, currency, valueTwo, dateTypeTwo, marketCentreIdTwo,
          byteUnitTwo, null, staticDataAuthorizationEnabled));

    // Field textualisation etc.
    String sentenceStructure = queryBundle.getString("sentence.structure");
    // The bundle key is read before the genericSearchField override, so the bundle must contain it
    // even when appConfig supplies the label.
    String sentenceField = queryBundle.getString("sentence.field." + fieldName);
    // A non-blank appConfig label replaces the bundle label only for genericSearchField.
    if (fieldName.equals("genericSearchField") && !Text.isBlank((String) appConfig.get("sentence.field.genericSearchField"))) {
      sentenceField = (String) appConfig.get("sentence.field.genericSearchField");
    }

    // getString throws MissingResourceException when an operator has no phrase in the bundle.
    String sentenceOperator = queryBundle.getString("sentence.operator." + operator);

    logger.debug("ConditionData.localise(): sentenceOperator is '" + sentenceOperator + "'; sentenceField is '"
        + sentenceField + "'");
    logger.debug("ConditionDate.localise(); argsList is " + Codec.structuredListToString("argsList", argsList));

    // The formatted values are passed as arguments, not patterns, so quotes or braces inside them
    // are not read as format syntax.
    sentenceOperator = MessageFormat.format(sentenceOperator, argsList.toArray());

    logger.debug("ConditionData.localise(): updated sentenceOperator is '" + sentenceOperator + "'");

    // sentence.structure receives the field label as {0} and the operator phrase as {1}.
    String sentence = MessageFormat.format(sentenceStructure, sentenceField, sentenceOperator);

    logger.debug("ConditionData.localise(): sentence is " + sentence);

    // The whole sentence becomes the single argument of the promptable phrase.
    if (promptable) {
      String promptableSentence = queryBundle.getString("sentence.promptableSentence");
      sentence = MessageFormat.format(promptableSentence, sentence);
    }

    return sentence;
  }

  /**
   * Joins the entry pieces into valueOne and valueTwo. Non-date types and the null checks are left
   * unchanged, relative days get "" values, and a parse failure means the entry was not validated
   * first.
   */
  public void setDateValue(User user, Map userConfig) {
    // take date, hour, minute, second elements & create an value representation
    String dateFormatString = (String) userConfig.get("dateFormatEntrySdfPattern");
    logger.info("Parsing as " + dateFormatString);
    DateFormat dateFormat = new SimpleDateFormat(dateFormatString);

    Calendar cal = new GregorianCalendar();
    DateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    DateFormat isoDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    DateFormat valueFormat = null;

    // The formatters above are built even when this returns early, so userConfig still needs the
    // date pattern.
    if (!ConditionData.isDateDataType(fieldDataType))
      return;

    if (!operator.equals(ConditionData.OP_IS_NULL) && !operator.equals(ConditionData.OP_IS_NOT_NULL)) {
      // For date and fixedDate types the time pieces are cleared, so only date-time fields can
      // produce the ISO date-time form.
      if (fieldDataType.equals(ConditionData.DATATYPE_FIXEDDATE) || fieldDataType.equals(ConditionData.DATATYPE_DATE))
        hourOne = minuteOne = secondOne = hourTwo = minuteTwo = secondTwo = "";

      try {
        // Only an explicit date is turned into a value; a relative day keeps "" in valueOne.
        if (dateTypeOne.equals(ConditionData.DATE_SUPPLIED)) {
          cal = new GregorianCalendar();
          cal.setTime(dateFormat.parse(dateOne));

          // A blank hour gives the date-only ISO form. When the hour is set, the minute and second
          // must be integers too, or Integer.parseInt throws. For example, hour 9, minute 5 and
          // second 0 give the time part T09:05:00.
          if (fieldDataType.equals(ConditionData.DATATYPE_DATETIME) && !Text.isBlank(hourOne)) {
            valueFormat = isoDateTimeFormat;
            cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourOne));
            cal.set(Calendar.MINUTE, Integer.parseInt(minuteOne));
            cal.set(Calendar.SECOND, Integer.parseInt(secondOne));
          } else {
            valueFormat = isoDateFormat;
          }

          // The selected formatter decides between the yyyy-MM-dd and yyyy-MM-dd'T'HH:mm:ss forms.
          valueOne = valueFormat.format(cal.getTime());
        } else {
          valueOne = "";
        }

        // Value two is rebuilt only for between and notBetween and cleared for every other
        // operator.
        if (operator.equals(ConditionData.OP_BETWEEN) || operator.equals(ConditionData.OP_NOT_BETWEEN)) {
          if (dateTypeTwo.equals(ConditionData.DATE_SUPPLIED)) {
            // setTime replaces the calendar's whole state, so the reused calendar carries nothing
            // over from value one.
            cal.setTime(dateFormat.parse(dateTwo));

            if (fieldDataType.equals(ConditionData.DATATYPE_DATETIME) && !Text.isBlank(hourTwo)) {
              valueFormat = isoDateTimeFormat;
              cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourTwo));
              cal.set(Calendar.MINUTE, Integer.parseInt(minuteTwo));
              cal.set(Calendar.SECOND, Integer.parseInt(secondTwo));
            } else {
              valueFormat = isoDateFormat;
            }

            valueTwo = valueFormat.format(cal.getTime());
          } else {
            valueTwo = "";
          }
        } else {
          valueTwo = "";
        }
      } catch (java.text.ParseException pe) {
        // A date that does not parse becomes an unchecked IllegalStateException with the parse
        // error as its cause.
        throw (IllegalStateException) new IllegalStateException(
            "setDateValue() should only be invoked on valid ConditionData").initCause(pe);
      }
    }
  }

  /**
   * The reverse of setDateValue: splits the ISO values into the entry pieces. Non-date types and
   * the null checks are left unchanged.
   */
  public void setDateComponents(User user, Map userConfig) {
    // take valueXxxx representation and create date, hour, minute, second
    // elements
    String dateFormatString = (String) userConfig.get("dateFormatEntrySdfPattern");
    DateFormat dateFormat = new SimpleDateFormat(dateFormatString);

    Date date;
    Calendar cal = new GregorianCalendar();
    DateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    DateFormat isoDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    if (!ConditionData.isDateDataType(fieldDataType))
      return;

    if (!operator.equals(ConditionData.OP_IS_NULL) && !operator.equals(ConditionData.OP_IS_NOT_NULL)) {
      try {
        // Only explicit dates are split; a relative day clears valueOne and leaves dateOne as it
        // was.
        if (dateTypeOne.equals(ConditionData.DATE_SUPPLIED)) {
          // Length 10 means the yyyy-MM-dd form with no time. Any other length is parsed as a
          // date-time and fills the hour, minute and second as unpadded numbers, so 09 becomes
          // "9".
          if (valueOne.length() == 10) {
            date = isoDateFormat.parse(valueOne);
            cal.setTime(date);
          } else {
            date = isoDateTimeFormat.parse(valueOne);
            cal.setTime(date);
            hourOne = String.valueOf(cal.get(Calendar.HOUR_OF_DAY));
            minuteOne = String.valueOf(cal.get(Calendar.MINUTE));
            secondOne = String.valueOf(cal.get(Calendar.SECOND));
          }

          // dateOne is always written in the user's entry pattern, whichever ISO form was read.
          dateOne = dateFormat.format(cal.getTime());
        } else {
          valueOne = "";
        }

        // Value two is split only for between and notBetween; for other operators it is left as it
        // is.
        if (operator.equals(ConditionData.OP_BETWEEN) || operator.equals(ConditionData.OP_NOT_BETWEEN)) {
          if (dateTypeTwo.equals(ConditionData.DATE_SUPPLIED)) {
            if (valueTwo.length() == 10) {
              date = isoDateFormat.parse(valueTwo);
              cal.setTime(date);
            } else {
              date = isoDateTimeFormat.parse(valueTwo);
              cal.setTime(date);
              hourTwo = String.valueOf(cal.get(Calendar.HOUR_OF_DAY));
              minuteTwo = String.valueOf(cal.get(Calendar.MINUTE));
              secondTwo = String.valueOf(cal.get(Calendar.SECOND));
            }

            dateTwo = dateFormat.format(cal.getTime());
          } else {
            valueTwo = "";
          }
        }
      } catch (java.text.ParseException pe) {
        // A value that is neither ISO form raises IllegalStateException with the parse error
        // attached.
        throw (IllegalStateException) new IllegalStateException("Unexpected date format").initCause(pe);
      }
    }
  }

  public boolean getImpliedCondition() {
    return impliedCondition;
  }

  public void setImpliedCondition(boolean b) {
    impliedCondition = b;
  }

  /**
   * Its parameter is ConditionData, so this overloads equals(Object) and does not override it;
   * collections that call equals(Object) do not use it. It compares only fieldName, fieldDataType,
   * operator, valueOne and dateTypeOne, treating two nulls as equal.
   */
  public boolean equals(ConditionData conditionData) {
    String tempString;

    tempString = getFieldName();
    if (tempString != null)
      if (!tempString.equals(conditionData.getFieldName()))
        return false;
    if (tempString == null)
      if (conditionData.getFieldName() != null)
        return false;

    tempString = getFieldDataType();
    if (tempString != null)
      if (!tempString.equals(conditionData.getFieldDataType()))
        return false;
    if (tempString == null)
      if (conditionData.getFieldDataType() != null)
        return false;

    tempString = getOperator();
    if (tempString != null)
      if (!tempString.equals(conditionData.getOperator()))
        return false;
    if (tempString == null)
      if (conditionData.getOperator() != null)
        return false;

    tempString = getValueOne();
    if (tempString != null)
      if (!tempString.equals(conditionData.getValueOne()))
        return false;
    if (tempString == null)
      if (conditionData.getValueOne() != null)
        return false;

    tempString = getDateTypeOne();
    if (tempString != null)
      if (!tempString.equals(conditionData.getDateTypeOne()))
        return false;
    if (tempString == null)
      if (conditionData.getDateTypeOne() != null)
        return false;

    // Reached only when all five compared fields match, so conditions that differ only in
    // valueTwo, currency or promptable still compare equal.
    return true;
  }
}
