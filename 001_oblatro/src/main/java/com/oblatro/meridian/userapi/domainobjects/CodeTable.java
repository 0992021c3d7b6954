/*
 * Builds the description of one editable code table from a nested configuration map, and generates
 * the SQL text used to read and change its rows. The constructor checks the required keys and
 * splits the comma-separated column names and column types. It then turns each editable column
 * into a CodeTableColumn, which holds that column's parsed type, size, mandatory flag, combo
 * settings, enum settings and regex settings. The SQL builders read that column list and the key
 * settings. They insert the customer id as a literal and leave "?" placeholders for the page-by
 * value and the keys. A caller binds those placeholders in the order the builder emitted them,
 * typically with values converted by CodeTableColumn.getSqlValue.
 */
package com.oblatro.meridian.userapi.domainobjects;

import com.oblatro.meridian.devtools.CamelCaser;
import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.security.User;

import java.math.BigDecimal;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Holds the information required to build a page that
 * edits a specific code table. If appropriate,
 * <code>CodeTableColumn</code> objects can be obtained containing information about
 * the columns of the underlying code table.
 *
 */
public class CodeTable
{
    // REVISIONS
    // -----------------------------------------------------------------------------------------------------------------
    public static final String _revision = "$Id: CodeTable.java,v 1.47 2014-08-05 11:43:38 jdoe Exp $";


    // ATTRIBUTES
    // -----------------------------------------------------------------------------------------------------------------
    private String startMenuGroup;
    private String name;
    private String table;
    private String deploymentMode;
    /**
     * Optional select statement from config. When it is set, getSelectAllSql returns it with only
     * {customerId} replaced, instead of building one from the columns.
     */
    private String selectAllSql;
    /**
     * Optional count template. getCountByPrimaryKeySql(long) prefers it over the generated count,
     * and the no-argument getter returns it without substitution.
     */
    private String countByPrimaryKeySql;
    private String countByPrimaryKeySqlUpdates;
    private String insertSql;
    /**
     * List of SQL strings from the "checkDeletionSql" config entry. Each one gets {customerId}
     * substituted by getCheckDeletionSql, and it stays null when that entry is absent.
     */
    private List checkDeletionSql;
    /**
     * Optional list of delete statements. When present, getDeleteSql returns all of them instead
     * of generating a single DELETE.
     */
    private List deleteSql;
    /**
     * Single column name that is matched with "= ?" in the generated count, update and delete
     * statements. It is mandatory unless noDefinition is set.
     */
    private String primaryKey;
    private String duplicateCheckKeys;
    /**
     * Either a sequence name, whose NEXTVAL supplies the key in generated inserts, or "identity"
     * (any case), which leaves the key column out of the insert entirely.
     */
    private String primaryKeySequence;
    private String orderBySql;
    /**
     * Raw comma-separated list of every configured column, including hidden and grid-only ones. It
     * is also used to build the CamelCaser.
     */
    private String columnNames;
    /**
     * Comma-joined names of the columns shown in the grid. The constructor builds it, starting
     * from an empty string.
     */
    private String gridViewColumnNames;
    /**
     * Comma-joined names of the editable columns. These are the same columns that become
     * CodeTableColumn objects.
     */
    private String editableColumnNames;
    /**
     * Editable columns only, in the order they appear in columnNames. Every generated SELECT,
     * INSERT and UPDATE walks this list, so it fixes the placeholder order.
     */
    private List codeTableColumns;
    /**
     * Same CodeTableColumn objects as codeTableColumns, keyed by column name. If two columns share
     * a name, the later one wins here but both stay in the list.
     */
    private Map codeTableColumnMap;
    /**
     * Column that partitions the table into pages. When set, the generated statements add "pageBy
     * = ?", and the constructor then requires pageByType, pageBySql, pageByTextColumn and
     * pageByValueColumn.
     */
    private String pageBy;
    /**
     * Optional comma-separated extra key columns. Each one adds " AND name = ?" after the primary
     * key in count, update and delete. The names are split without trimming.
     */
    private String secondaryKey;
    /**
     * When this equals the ajaxFilter data type, the page-by column is left out of generated
     * insert, update and delete, but not out of select and count.
     */
    private String pageByType;
    private String pageBySql;
    private String pageByValueColumn;
    private String pageByTextColumn;
    private String pageBymanageLinkName;
    private String pageBymanageLinkDesc;

    /**
     * Set only when the config value is "true" in any case. It makes generated SQL filter or
     * insert customerId as a numeric literal.
     */
    private boolean hasCustomerId;
    
    /**
     * @return the pageBymanageLinkName
     */
    public String getPageBymanageLinkName() {
        return pageBymanageLinkName;
    }

    /**
     * @param pageBymanageLinkName the pageBymanageLinkName to set
     */
    public void setPageBymanageLinkName(String pageBymanageLinkName) {
        this.pageBymanageLinkName = pageBymanageLinkName;
    }

    /**
     * @return the pageBymanageLinkDesc
     */
    public String getPageBymanageLinkDesc() {
        return pageBymanageLinkDesc;
    }

    /**
     * @param pageBymanageLinkDesc the pageBymanageLinkDesc to set
     */
    public void setPageBymanageLinkDesc(String pageBymanageLinkDesc) {
        this.pageBymanageLinkDesc = pageBymanageLinkDesc;
    }

    // INNER CLASSES
    // -----------------------------------------------------------------------------------------------------------------

    public static class CodeTableType {
        public static final String CODE_TABLE_TYPE_RULES = "rules"; 
    }
    
    // INNER CLASS: CodeTableColumn
    // -----------------------------------------------------------------------------------------------------------------

    /**
     * Class to hold details of a code table column.
     */
    public static class CodeTableColumn
    {
        // ATTRIBUTES
        // -------------------------------------------------------------------------------------------------------------

        public static final String DATATYPE_STRING = "string";
        public static final String DATATYPE_LONG = "long";
        public static final String DATATYPE_DOUBLE = "double";
        public static final String DATATYPE_FIXEDDATE = "fixedDate";
        public static final String DATATYPE_MONEY = "money";
        
        public static final String DATATYPE_COMBOBOX = "combobox";
        public static final String DATATYPE_COMBOBOXLONG = "comboboxLong";
        public static final String DATATYPE_BOOLEAN = "boolean";
        public static final String DATATYPE_YESNO = "yesno";
        public static final String DATATYPE_ENUM = "enum";
        public static final String DATATYPE_ENUMLONG = "enumLong";
        public static final String DATATYPE_HIDDENKEY = "hiddenKey";
        public static final String DATATYPE_TEXTAREA = "textarea";
        public static final String DATATYPE_STRINGAJAX = "ajaxDropDown";
        public static final String DATATYPE_DROPDOWNCOMBO = "dropDownCombo";
        public static final String DATATYPE_DISPLAYONLYSTRING = "displayOnlyString";
        public static final String DATATYPE_AJAXFILTER = "ajaxFilter";
        public static final String DATATYPE_BICPICKER = "bicPicker";
        public static final String DATATYPE_BIGDECIMAL = "bigdecimal";
        public static final String DATATYPE_NSTRING = "nString";

        public static final String ENUM_SPECIFIED = "specified";
        public static final String ENUM_TIMEZONE = "timezoneEnum";

        /**
         * Matches a whole type string: group 1 is the letters of the type name, group 2 is an
         * optional size in parentheses (digits, or height "x" width), and group 3 is an optional
         * "*". For example, "string(40)*" gives string, "40" and "*", and "textarea(5x60)" gives
         * textarea and "5x60".
         */
        private static Pattern typePattern = Pattern.compile("([a-zA-Z]+)(?:\\(([0-9x]+)\\))?(\\*)?");

        /**
         * Owning table. It is used for error messages and for the resource key when enum texts are
         * looked up.
         */
        private CodeTable codeTable;
        private String name;
        private String dataType;
        private Pattern regexPattern;
        private Pattern regexInvalidChars;

        /**
         * Stays -1 unless the type string gives a height, as in "5x60".
         */
        private int height = -1;
        /**
         * Stays -1 when no size is given, except for string columns, which default to 255 at the
         * end of the constructor.
         */
        private int length = -1;
        private boolean mandatory = false;
        private String comboSql;
        private String comboTextColumn;
        private String comboValueColumn;
        private String enumType;
        private boolean readOnly = false;
        /**
         * Raw value list from the column's "value" config entry. Its index also selects the
         * resource key of each displayed text.
         */
        private List enumValues;

        private boolean hasTitle = false;
        private String title;
        private boolean isRightAligned = false;
        private String manageLinkName;
        private String manageLinkDesc;

        // PUBLIC METHODS
        // -------------------------------------------------------------------------------------------------------------

        public String getName()
        {
            return name;
        }

        public boolean isMandatory()
        {
            return mandatory;
        }

        public int getLength()
        {
            return length;
        }

        /**
         * Some text boxes are too big to be input boxes. If length is > 50, set Input length to 50, else 10 more than length
         */
        public int getLengthForInput()
        {
            // Examples: a length of 30 gives 40, a length of 80 is capped at 50, and the
            // unspecified length of -1 gives 9.
            if (length > 50) {
                return 50;
            } else {
                return length + 10;
            }
        }
        public String getDataType()
        {
            return dataType;
        }

        public int getSqlType()
        {
            // A column named recordKey is always bound as VARCHAR, whatever its declared type.
            if (name.equals("recordKey")) {
                return dataTypeToSqlType( DATATYPE_STRING );
            } else {
                return dataTypeToSqlType(dataType);
            }
        }

        public int getSqlType(Boolean valueIsUnicode)
        {
            // The Boolean is unboxed here, so passing null throws NullPointerException. When it is
            // true, the column is bound as NVARCHAR whatever its declared type.
            if (valueIsUnicode) {
                return dataTypeToSqlType( DATATYPE_NSTRING );
            } else {
                return dataTypeToSqlType(dataType);
            }
        }

        /**
         * Maps a data type name to a java.sql.Types constant. Numeric-like and key types map to
         * NUMERIC, money and double map to DOUBLE, nString maps to NVARCHAR, and everything else
         * listed maps to VARCHAR. Any other name throws IllegalArgumentException, and a null name
         * throws NullPointerException.
         */
        public static int dataTypeToSqlType(String dataType)
        {
            if (dataType.equals(DATATYPE_STRING)) {
                return Types.VARCHAR;
            } else if (dataType.equals(DATATYPE_FIXEDDATE)) {
                return Types.VARCHAR;
            } else if (dataType.equals(DATATYPE_MONEY)) {
                return Types.DOUBLE;
            } else if (dataType.equals(DATATYPE_LONG)) {
                return Types.NUMERIC;
            } else if (dataType.equals(DATATYPE_DOUBLE)) {
                return Types.DOUBLE;
            } else if (dataType.equals(DATATYPE_BIGDECIMAL)) {
                return Types.NUMERIC;
            } else if (dataType.equals(DATATYPE_COMBOBOX)) {
                return Types.VARCHAR;
            } else if (dataType.equals(DATATYPE_COMBOBOXLONG)) {
                return Types.NUMERIC;
            } else if (dataType.equals(DATATYPE_BOOLEAN)) {
                return Types.NUMERIC;
            } else if (dataType.equals(DATATYPE_YESNO)) {
                return Types.VARCHAR;                 // Y or N
            } else if (dataType.equals(DATATYPE_ENUM)) {
                return Types.VARCHAR;
            } else if (dataType.equals(DATATYPE_ENUMLONG)) {
                return Types.NUMERIC;
            } else if (dataType.equals(DATATYPE_HIDDENKEY)) {
                return Types.NUMERIC;
            } else if (dataType.equals(DATATYPE_TEXTAREA)) {
                return Types.VARCHAR;
            } else if (dataType.equals(DATATYPE_STRINGAJAX)) {
                return Types.NUMERIC;              // Foreign Key
            } else if (dataType.equals(DATATYPE_DISPLAYONLYSTRING)) {
                return Types.VARCHAR;
            } else if (dataType.equals(DATATYPE_AJAXFILTER)) {
                return Types.VARCHAR;
            } else if (dataType.equals(DATATYPE_DROPDOWNCOMBO)) {
                return Types.VARCHAR;
            } else if (dataType.equals(DATATYPE_BICPICKER)) {
                return Types.VARCHAR;
            } else if (dataType.equals(DATATYPE_NSTRING)) {
                return Types.NVARCHAR;
            } else {
                throw new IllegalArgumentException("Unknown dataType '" + dataType + "'");
            }
        }

        /**
         * Converts a value using this column's own name, type, enum type and mandatory flag.
         */
        public Object getSqlValue(Object object)
        {
            return getSqlValue(object, name,  dataType, enumType, mandatory);
        }

        /**
         * Converts a form value, which must be null or a String, into the object bound to the SQL
         * parameter. Null becomes 0L for boolean, "N" for yesno and null for string. It throws for
         * a mandatory column of any other type, and otherwise falls through to return null. Any
         * non-String value throws IllegalArgumentException.
         */
        public static Object getSqlValue(Object object, String c_name, String c_dataType, String c_enumType, boolean c_mandatory ) {
            if (object == null) {
                if ( c_dataType.equals( CodeTableColumn.DATATYPE_BOOLEAN ) ) {
                    return new Long( 0 );
                } else if ( c_dataType.equals(CodeTableColumn.DATATYPE_YESNO) ) {
                    return "N";
                } else if ( c_dataType.equals( CodeTableColumn.DATATYPE_STRING ) ) {
                    return null;
                } else if (c_mandatory) {
                    throw new IllegalArgumentException("Unexpected null value for column '" + c_name + "'");
                }
            } else if (object instanceof String) {
                String value = (String) object;
                // Integer-like kinds, fixedDate among them, are all converted to Long from the
                // text. For example, "42" gives 42L.
                if ( c_dataType.equals( CodeTableColumn.DATATYPE_LONG ) ||
                     c_dataType.equals( CodeTableColumn.DATATYPE_BOOLEAN ) ||
                     c_dataType.equals( CodeTableColumn.DATATYPE_COMBOBOXLONG ) ||
                     c_dataType.equals( CodeTableColumn.DATATYPE_ENUMLONG ) ||
                     c_dataType.equals( CodeTableColumn.DATATYPE_HIDDENKEY ) ||
                     c_dataType.equals( CodeTableColumn.DATATYPE_STRINGAJAX ) ||
                     c_dataType.equals( CodeTableColumn.DATATYPE_FIXEDDATE ) ) {
                    // Blank is tested on the raw text and on the trimmed text, so input made only
                    // of spaces counts as empty. Boolean then becomes 0 and the other kinds become
                    // null.
                    if ( Text.isBlank( value ) || Text.isBlank( value.trim() ) ) {
                        if ( c_dataType.equals( CodeTableColumn.DATATYPE_BOOLEAN ) ) {
                            return new Long( 0 );
                        } else {
                            return null;
                        }
                    } else {
                        // The text is parsed as given, so surrounding spaces or a decimal point
                        // such as "12.5" make the Long constructor throw NumberFormatException.
                        return new Long( value );
                    }
                } else if ( c_dataType.equals( CodeTableColumn.DATATYPE_DOUBLE ) || c_dataType.equals( CodeTableColumn.DATATYPE_MONEY ) ) {
                    // Double and money parse the text with the Double constructor. Unparsable text
                    // throws NumberFormatException.
                    if (value != null && value.trim().length() > 0 ){
                        return new Double(value);
                    } else {
                        return new Double(0);  //if db value is not null this may overwrite db value. need review
                    }
                } else if ( c_dataType.equals( CodeTableColumn.DATATYPE_BIGDECIMAL ) ) {
                    // BigDecimal keeps the text's exact decimal digits. Empty text becomes 0.0
                    // only for a mandatory column and null otherwise.
                    if (value != null && value.trim().length() > 0 ){
                        return new java.math.BigDecimal(value);
                    } else if (c_mandatory) {
                        return new BigDecimal("0.0");
                    } else {
                        return null;
                    }
                } else {
                    // Text
                    return object;
                }
            } else {
                throw new IllegalArgumentException("Expect string type; found " + object.getClass().getName());
            }
            // Reached only for a null value on a non-mandatory column whose type has no default,
            // so null is returned.
            return object;
        } 
        public String getComboSql()
        {
            return comboSql;
        }

        public String getComboValueColumn()
        {
            return comboValueColumn;
        }

        public String getComboTextColumn()
        {
            return comboTextColumn;
        }

        public Pattern getRegex()
        {
            return regexPattern;
        }

        public Pattern getRegexInvalidChars()
        {
            return regexInvalidChars;
        }

        public String getEnumType()
        {
            return enumType;
        }

        public boolean getReadOnly()
        {
            return readOnly;
        }

        public int getHeight()
        {
            return height;
        }

        // CONSTRUCTORS
        // -------------------------------------------------------------------------------------------------------------

        public CodeTableColumn(CodeTable codeTable, Map config, String name, String typeString)
        {
            // All three arguments are required, but config may be null, and then only types that
            // need no extra attributes are accepted.
            if (codeTable == null) throw new NullPointerException("Null codeTable");
            if (name == null) throw new NullPointerException("Null name");
            if (typeString == null) throw new NullPointerException("Null typeString");

            this.name = name;
            this.codeTable = codeTable;           

            if (config != null) {
                // readOnly is true only when the "readOnly" entry equals "true" in any case.
                readOnly = "true".equalsIgnoreCase((String) config.get("readOnly"));
            }

            Matcher m = typePattern.matcher(typeString);
            // matches() requires the whole type string to fit the pattern. Anything else, such as
            // "string(40", drops to the else branch and throws.
            if (m.matches()) {
                dataType = m.group(1);
                // Accepted type names. A name that is not on this list is rejected with the table
                // and column named in the message.
                if (!dataType.equals(DATATYPE_STRING) &&
                        !dataType.equals(DATATYPE_LONG) &&
                        !dataType.equals(DATATYPE_DOUBLE) &&
                        !dataType.equals(DATATYPE_FIXEDDATE) &&
                        !dataType.equals(DATATYPE_COMBOBOX) &&
                        !dataType.equals(DATATYPE_COMBOBOXLONG) &&
                        !dataType.equals(DATATYPE_BOOLEAN) &&
                        !dataType.equals(DATATYPE_YESNO) &&
                        !dataType.equals(DATATYPE_ENUM) &&
                        !dataType.equals(DATATYPE_ENUMLONG) &&
                        !dataType.equals(DATATYPE_HIDDENKEY) &&
                        !dataType.equals(DATATYPE_STRINGAJAX) &&
                        !dataType.equals(DATATYPE_DISPLAYONLYSTRING) &&
                        !dataType.equals(DATATYPE_TEXTAREA) &&
                        !dataType.equals(DATATYPE_BICPICKER) &&
                        !dataType.equals(DATATYPE_DROPDOWNCOMBO) &&
                        !dataType.equals(DATATYPE_BIGDECIMAL) &&
                        !dataType.equals(DATATYPE_MONEY)) {
                    throw new IllegalArgumentException("Invalid type '" + dataType + "' for column '" +
                            name + "' in CodeTable '" + codeTable.getName() + "'");
                }

                // Walks groups 2 and 3. A group that did not take part is null and is skipped by
                // the blank check.
                for (int j = 2; j <= m.groupCount(); j++) {
                    String text = m.group(j);
                    if (!Text.isBlank(text)) {
                        if (text.equals("*")) {                 // '*' => mandatory
                            mandatory = true;
                        } else if (text.indexOf("x") == -1) {   // 'x' => height and width
                            // A plain size such as "40" sets only the length.
                            length = Integer.parseInt(text);
                        } else {
                            // A size such as "5x60" gives height 5 and length 60. An empty side,
                            // as in "x60", or a second "x" makes Integer.parseInt throw
                            // NumberFormatException.
                            height = Integer.parseInt(text.substring(0, text.indexOf("x")));
                            length = Integer.parseInt(text.substring(text.indexOf("x") + 1));
                        }
                    }
                }

                // Right alignment and the title are switched on only by the exact, case-sensitive
                // value "true". The title text is read only when hasTitle is switched on.
                if (config != null) {
                    String isRightAligned = (String) config.get("isRightAligned");
                    if (isRightAligned != null && isRightAligned.equals("true")) {
                        this.isRightAligned = true;
                    }

                    String hasTitle = (String)config.get("hasTitle");
                    if (hasTitle != null && hasTitle.equals("true")) {
                        this.hasTitle = true;
                        this.title = (String)config.get("title");
                    }
                }

                // Columns that fill a list from a query need comboSql, comboTextColumn and
                // comboValueColumn. Each one that is missing throws with the column named.
                if (dataType.equals(DATATYPE_COMBOBOX) || dataType.equals(DATATYPE_COMBOBOXLONG) || dataType.equals(DATATYPE_STRINGAJAX) || dataType
                        .equals(DATATYPE_DROPDOWNCOMBO)) {
                    if (config == null) {
                        throw new IllegalArgumentException("Code table " + codeTable.getName() + "." + name + ": missing combo attributes");
                    }
                    comboSql = (String) config.get("comboSql");
                    comboTextColumn = (String) config.get("comboTextColumn");
                    comboValueColumn = (String) config.get("comboValueColumn");
                    if (comboSql == null) throw new IllegalArgumentException("Code table " + codeTable.getName() + "." + name + ": missing comboSql");
                    if (comboTextColumn == null) throw new IllegalArgumentException("Code table " + codeTable.getName() + "." + name
                            + ": missing comboTextColumn");
                    if (comboValueColumn == null) throw new IllegalArgumentException("Code table " + codeTable.getName() + "." + name
                            + ": missing comboValueColumn");
                }

                // Enum columns need exactly one of two sources: a "value" list, or an enumType,
                // which may only be timezoneEnum. Having both, or neither, throws.
                if (dataType.equals(DATATYPE_ENUM) || dataType.equals(DATATYPE_ENUMLONG)) {
                    if (config == null) {
                        throw new IllegalArgumentException("Code table " + codeTable.getName() + "." + name + ": missing enum attributes");
                    }
                    enumValues = (List) config.get("value");
                    enumType = (String) config.get("enumType");
                    if (enumValues == null && enumType == null) {
                        throw new IllegalArgumentException("Code table " + codeTable.getName() + "." + name + ": missing value list or enumType");
                    }
                    if (enumValues != null && enumType != null) {
                        throw new IllegalArgumentException("Code table " + codeTable.getName() + "." + name
                                + ": cannot have both value list and enumType");
                    }
                    if (enumType != null && !enumType.equals(ENUM_TIMEZONE)) {
                        throw new IllegalArgumentException("Code table " + codeTable.getName() + "." + name + ": unknown enumType '" + enumType + "'");
                    }
                    if (enumType == null) {
                        // The internal marker ENUM_SPECIFIED makes getEnumValuesFromBundle read
                        // the configured list instead of a built-in enum.
                        enumType = ENUM_SPECIFIED;                    // Values come from the configured list
                    }
                }

                if (config != null) {
                    String regexString = (String) config.get("regex");
                    if (regexString != null) {
                        try {
                            // The pattern is wrapped in ^ and $, so a value must match it as a
                            // whole. For example, "[A-Z]{3}" accepts "EUR" but not "EURO".
                            regexPattern = Pattern.compile( "^" + regexString + "$" );
                        } catch (PatternSyntaxException pse) {
                            throw (IllegalArgumentException) new IllegalArgumentException("Code table " + codeTable.getName() + "." + name +
                                    ": invalid regex '" + regexString + "'").initCause(pse);
                        }
                    } else {
                        // The invalid-character pattern is read only when no full regex is
                        // configured. It is compiled without anchors, so it can match anywhere in
                        // a value.
                        String regexInvalidString = (String) config.get("regexInvalidChars");
                        if (regexInvalidString != null) {
                            try {
                                regexInvalidChars = Pattern.compile( regexInvalidString );
                            } catch (PatternSyntaxException pse) {
                                throw (IllegalArgumentException) new IllegalArgumentException("Code table " + codeTable.getName() + "." + name +
                                        ": invalid regex '" + regexInvalidString + "'").initCause(pse);
                            }
                        }
                    }
                    // These become "" only when the key is absent from the column config. When
                    // config is null, both stay null.
                    manageLinkName = (String)config.getOrDefault( "manageLinkName", "" );
                    manageLinkDesc = (String) config.getOrDefault("manageLinkDesc", "");
                }

                // String - default length if not specified
                if (dataType.equals(DATATYPE_STRING) && length == -1) {
                    // Only string columns get this default, applied after the size groups have
                    // been read. Other types keep -1 when no size is given.
                    length = 255;
                }
            } else {
                throw new IllegalArgumentException("Invalid type '" + typeString + "' in CodeTable '" + codeTable.getName() + "'");
            }
        }

        public List getEnumValues(User user)
        {
            // Uses the i18n.codeTable bundle and the "codeTables" key prefix.
            return getEnumValuesFromBundle( user, "codeTable", "codeTables" );
        }

        /**
         * Builds one map per enum option, holding "value" and localized "text". It is meant for
         * enum columns only: other columns have a null enumType, so calling it on them throws
         * NullPointerException. A missing resource key makes ResourceBundle.getString throw
         * MissingResourceException.
         */
        public List getEnumValuesFromBundle( User user, String bundleName, String codeTablePrefix ) {
            if (enumType.equals(ENUM_SPECIFIED)) {
                ResourceBundle bundle = ResourceBundle.getBundle("i18n." + bundleName, user.getLocale());
                List result = new ArrayList();
                for (int j = 0; j < enumValues.size(); j++) {
                    String value = (String) enumValues.get(j);
                    Map map = new HashMap();
                    map.put("value", value);
                    // Key shape: prefix[resourceKey].field.column.value[index]. For example, a
                    // table at resourceKey 3 and a column named status give
                    // codeTables[3].field.status.value[0] for its first value.
                    map.put("text", bundle.getString(codeTablePrefix + "[" + codeTable.getResourceKey() + "].field." + name + ".value[" + j + "]"));
                    result.add(map);
                }
                return result;
            } else {
                return getEnumValues(user, enumType);
            }
        }

        /**
         * Lists every time zone ID known to the JVM as a value/text map. The text shows the offset
         * in effect at the current instant, so daylight saving time changes the label. The list is
         * passed to Codec.sortStructuredList keyed on text.
         */
        public static List getEnumValues(User user, String enumType) {
            if (enumType.equals(ENUM_TIMEZONE)) {
                String[] timezoneIds = TimeZone.getAvailableIDs();
                List timezones = new ArrayList(timezoneIds.length);
                NumberFormat numberFormat = new DecimalFormat("00");
                long now = System.currentTimeMillis();
                for (int i = 0; i < timezoneIds.length; i++) {
                    TimeZone tz = TimeZone.getTimeZone(timezoneIds[i]);
                    long offset = tz.getOffset(now);
                    // Hours and minutes come from truncating the millisecond offset. For example,
                    // 19800000 ms gives 5 and 30, which is written as "Asia/Kolkata GMT+05:30".
                    long offsetHours = (offset / 1000 / 60 / 60);
                    long offsetMinutes = ((offset / 1000 / 60) % 60);
                    // "+" is added only for offsets of zero or more. For negative offsets the sign
                    // comes from the formatted hours, so -18000000 ms gives "GMT-05:00".
                    String text = timezoneIds[i] + " GMT" + (offset >= 0 ? "+" : "");
                    text += numberFormat.format(offsetHours) + ":";
                    text += numberFormat.format(offsetMinutes);
                    Map timezoneMap = new HashMap();
                    timezoneMap.put("text", text);
                    timezoneMap.put("value", timezoneIds[i]);
                    timezones.add(timezoneMap);
                }
                Codec.sortStructuredList(timezones, "text");
                return timezones;
            } else {
                // Only the time zone enum type is known, and any other value throws.
                throw new IllegalStateException("Unknown enumType '" + enumType + "'");
            }
        }
        public boolean getHasTitle() {
            return hasTitle;
        }

        public boolean getRightAligned() {
            return isRightAligned;
        }

        public String getTitle() {
            return title;
        }

        public void setHasTitle(boolean b) {
            hasTitle = b;
        }

        public void setRightAligned(boolean b) {
            isRightAligned = b;
        }

        public void setTitle(String string) {
            title = string;
        }

        public String getManageLinkName()
        {
            return manageLinkName;
        }

        public void setManageLinkName(String manageLinkName)
        {
            this.manageLinkName = manageLinkName;
        }

        public String getManageLinkDesc()
        {
            return manageLinkDesc;
        }

        public void setManageLinkDesc(String manageLinkDesc)
        {
            this.manageLinkDesc = manageLinkDesc;
        }
    }


    // MEMBER VARIABLES - INSTANCE VARIABLES
    private boolean disableCreateDelete = false;
    /**
     * Index of this table in the overall list of code tables. It forms the [n] part of resource
     * keys such as those built in getEnumValuesFromBundle.
     */
    private int resourceKey;
    /**
     * Built from the full columnNames list. It stays null when noDefinition is set, and then the
     * camelCaseResult methods throw NullPointerException.
     */
    private CamelCaser camelCaser;
    /**
     * False only when "primaryKeyVisible" is "false" in any case. It is true when the entry is
     * absent or has any other value.
     */
    private boolean primaryKeyVisible;
    /**
     * When true, the constructor skips all table, column and key checks and builds no columns.
     */
    private boolean noDefinition;
    private String recordIdentifier;
    /**
     * Maps a record identifier column to the "sql" entry of its authorisation config.
     */
    private Map recordIdentifierSql; 
    private String recordIdentifierSqlParam;
    /**
     * Maps a record identifier column to the "sqlParam" entry of its authorisation config. It
     * holds only the identifiers that define such an entry.
     */
    private Map recordIdentifierSqlParamMap;
    
    private String uniqueKeys;
    /**
     * Comma-separated columns, kept as configured.
     */
    private String uniqueKeysNotDisabled;    //uniqueKeys that will not be disabled when Update instruction is selected
    private String uniqueKeysUpdates;
    
    private String selectAllSSISql;
    private String selectAllSSIOrderBy;
    /**
     * Extra column names appended as given to the column list of a generated insert.
     */
    private String defaultColumns;
    /**
     * Comma-separated literal values. Each one is wrapped in single quotes and appended to the
     * VALUES part of a generated insert, in the same order as defaultColumns.
     */
    private String defaultValues;
    private TableType tableType;
    // CONSTRUCTORS
    // -----------------------------------------------------------------------------------------------------------------
    public CodeTable(Map config, int resourceKey)
    {
        this.resourceKey = resourceKey;     // The index of the code table in the overall list of code tables.
                                            // Used to construct the resource key for the display name.
        this.startMenuGroup = (String) config.get("startMenuGroup");
        this.name = (String) config.get("name");
        this.table = (String) config.get("table");
        this.deploymentMode = (String) config.get("deploymentmode");
        String strNoDefinition = Text.strDefault( (String) config.get("noDefinition"), "false" );
        // Only the exact string "false", or an absent entry, keeps the table definition. Any other
        // value, even "FALSE", sets noDefinition.
        this.noDefinition = ( "false".equals( strNoDefinition ) ? false : true );
        this.primaryKey = (String) config.get("primaryKey");
        this.duplicateCheckKeys = (String) config.get("duplicateCheckKeys");
        this.secondaryKey = (String) config.get("secondaryKey");
        this.primaryKeySequence = (String) config.get("primaryKeySequence");
        this.columnNames= (String) config.get("columnNames");
        this.selectAllSql = (String) config.get("selectAllSql");
        this.countByPrimaryKeySql = (String) config.get("countByPrimaryKeySql");
        this.countByPrimaryKeySqlUpdates = (String) config.get("countByPrimaryKeySqlUpdates");
        this.insertSql = (String) config.get("insertSql");
        this.orderBySql = (String) config.get("orderBySql");
        this. recordIdentifier = (String) config.get("recordIdentifier");
        this. recordIdentifierSqlParam = (String) config.get("sqlParam");
        String strPrimaryKeyVisible = (String) config.get("primaryKeyVisible");
        if(strPrimaryKeyVisible==null){
            primaryKeyVisible= true; //set default visible true
        }else if(strPrimaryKeyVisible.equalsIgnoreCase("false")){
            primaryKeyVisible= false;
        } else {
            primaryKeyVisible= true;
        }
        this.uniqueKeys = (String) config.get("uniqueKeys");
        this.uniqueKeysNotDisabled = (String) config.get("uniqueKeysNotDisabled");
        this.uniqueKeysUpdates = (String) config.get("uniqueKeysUpdates");
        this.selectAllSSISql = (String) config.get("selectAllSSISql");
        this.selectAllSSIOrderBy = (String) config.get("selectAllSSIOrderBy");
        this.deleteSql = (List) config.get("deleteSql");
        this.checkDeletionSql = (List) config.get("checkDeletionSql");
        this.pageBy = (String) config.get("pageBy");
        this.pageBySql = (String) config.get("pageBySql");
        this.pageByType = (String) config.get("pageByType");
        this.pageByValueColumn = (String) config.get("pageByValueColumn");
        this.pageByTextColumn = (String) config.get("pageByTextColumn");
        setPageBymanageLinkName((String) config.get( "pageBymanageLinkName" ) );
        setPageBymanageLinkDesc( (String) config.get( "pageBymanageLinkDesc" ) );
        this.gridViewColumnNames = "";
        this.editableColumnNames = "";
        // Boolean.valueOf gives true only for "true" in any case. A null or absent entry gives
        // false.
        this.hasCustomerId = Boolean.valueOf((String) config.get("hasCustomerId"));
        // Matched in any case, like readOnly.
        this.disableCreateDelete = "true".equalsIgnoreCase((String)config.get("disableCreateDelete"));
        String typesString = (String)config.get("columnTypes");
        Map fieldConfig = (Map)config.get("field");
        this.defaultColumns = (String)config.get("defaultColumns");
        this.defaultValues = (String)config.get("defaultValues");
        Map authorisationConfig = (Map)config.get("authorisation");
        // name is the only key checked in every case. The error message includes a dump of the
        // whole config to help find the entry.
        if( name == null ) {
            throw new IllegalArgumentException("Code table " + resourceKey + ": missing name. " +
                    Codec.structuredMapToString("CodeTable config", config));
        }
        
        if( !noDefinition ) {
            if( table == null ) throw new IllegalArgumentException("Code table " + resourceKey + ": missing table");
            if( primaryKey == null ) throw new IllegalArgumentException("Code table " + resourceKey + ": missing primaryKey");
            if( columnNames == null ) throw new IllegalArgumentException("Code table " + resourceKey + ": missing columnNames");
            if( typesString == null ) throw new IllegalArgumentException("Code table " + resourceKey + ": missing columnTypes");

            // Paging by a column needs its type, its list query and the value and text columns of
            // that list.
            if( pageBy != null ) {
                if( pageByType == null ) throw new IllegalArgumentException("Code table " + resourceKey + ": missing pageByType");
                if( pageBySql == null )
                    throw new IllegalArgumentException("Code table " + resourceKey + ": missing pageBySql");
                if( pageByTextColumn == null ) throw new IllegalArgumentException("Code table " + resourceKey + ": missing pageByTextColumn");
                if( pageByValueColumn == null ) throw new IllegalArgumentException("Code table " + resourceKey + ": missing pageByValueColumn");
            }

            List gridColumns = new ArrayList();
            List editableColumns = new ArrayList();

            // Contents for new page:
            codeTableColumns = new ArrayList();
            codeTableColumnMap = new HashMap();

            List columns;
            try {
                // Both lists are parsed as CSV. A parse failure is rethrown as
                // IllegalArgumentException with the cause attached.
                columns = Text.parseCsv( columnNames );
            } catch (ParseException pe) {
                throw (IllegalArgumentException) new IllegalArgumentException("CodeTable '" + this.name + "': Cannot parse columnNames '" +
                            columnNames + "'").initCause(pe);
            }
            List types;
            try {
                types = Text.parseCsv(typesString);
            } catch (ParseException pe) {
                throw (IllegalArgumentException) new IllegalArgumentException("CodeTable '" + this.name + "': Cannot parse columnTypes '" +
                            typesString + "'").initCause(pe);
            }

            // Construct a CamelCaser for this table
            camelCaser = new CamelCaser( columnNames );

            // Check num columns = num types
            if (types.size() != columns.size()) {
                throw new IllegalArgumentException("CodeTable '" +
                        this.name + "': number of types (" + types.size() + ") must be equal to the number of columns (" + columns.size() + ")");
            }

            // Build the grid view and editable column configuration
            for (int i = 0; i < types.size(); i++) {
                String columnName = (String) columns.get(i);
                String type = (String) types.get(i);

                boolean isEditable = true;
                boolean isGridview = true;

                // Strips leading "modifier:" prefixes, and the last one wins. For example,
                // "gridview:long" shows in the grid but is not editable, while
                // "hidden:editable:string" ends up editable and not in the grid. An unknown prefix
                // throws.
                while (type.indexOf(":") != -1) {
                    String typeModifier = type.substring(0, type.indexOf(":"));
                    type = type.substring(type.indexOf(":") + 1);
                    if(typeModifier.equals("hidden")) {
                        isEditable = false;
                        isGridview = false;
                    }
                    else if(typeModifier.equals("gridview")) {
                        isEditable = false;
                        isGridview = true;
                    }
                    else if(typeModifier.equals("editable")) {
                        isEditable = true;
                        isGridview = false;
                    }
                    else {
                        throw new IllegalArgumentException("CodeTable '" + this.name +
                                "': illegal typeModifier '" + typeModifier +
                                "' for column name '" + columnName + "')");
                    }
                }
                // A bare type of "hidden" hides the column completely. It never reaches
                // CodeTableColumn, where "hidden" would be rejected as a type.
                if (type.equals("hidden")) {
                    isEditable = false;
                    isGridview = false;
                }

                // add to the grid and update the columns names
                if(isEditable) {
                    editableColumns.add(columnName);
                    editableColumnNames += (editableColumnNames.equals("")? "" : ",") + columnName;
                }
                if(isGridview) {
                    gridColumns.add(columnName);
                    gridViewColumnNames += (gridViewColumnNames.equals("") ? "" : ",") + columnName;
                }

                // Construct  page
                Map fieldMetadata = new HashMap();
                // A column with no entry in a present "field" map gets null metadata. That is
                // accepted unless its type needs combo or enum attributes.
                if(fieldConfig != null)
                    fieldMetadata =  (Map)fieldConfig.get(columnName);
                
                // Only editable columns become CodeTableColumn objects, so grid-only and hidden
                // columns are absent from generated SQL and from getColumnByName.
                if(isEditable) {
                    CodeTableColumn column = new CodeTableColumn(this, fieldMetadata, columnName, type);
                    codeTableColumns.add( column );
                    codeTableColumnMap.put(column.getName(), column);
                }      
            }
             
            // Both maps are created only when a definition exists, so with noDefinition set they
            // stay null and the lookup methods return "".
            recordIdentifierSql = new HashMap();
            recordIdentifierSqlParamMap = new HashMap();
            Map authorisationMetadata = new HashMap();     
            // Each comma-separated record identifier is looked up in the "authorisation" map.
            // Identifiers without an entry are skipped, and an entry without "sql" stores null.
            if ( authorisationConfig != null && !Text.isBlank(recordIdentifier) ) {
                    String[] recIdent = recordIdentifier.split( "," );
                    for ( int i = 0; recIdent.length > i; i++ ){
                        authorisationMetadata = (Map)authorisationConfig.get(recIdent[i]);
                        if(authorisationMetadata!=null) {
                            String sqlValue = (String)authorisationMetadata.get("sql");
                            recordIdentifierSql.put(recIdent[i] ,sqlValue);  
                            String sqlParam = (String)authorisationMetadata.get("sqlParam");
                            if(sqlParam!=null) {
                                recordIdentifierSqlParamMap.put(recIdent[i] ,sqlParam); 
                            }
                        }
                    }                  
            }        
        }
    }
    
    public String getStartMenuGroup() {
         return startMenuGroup;
    }
    
    public String getName() {
        return name;
    }


    public String getDeploymentMode() {
        return deploymentMode;
    }
    
    
    public String getTable()
    {
        return table;
    }


    public String getPrimaryKey()
    {
        return primaryKey;
    }

    public String getDuplicateCheckKeys()
    {
        return duplicateCheckKeys;
    }    

    public String getSecondaryKey()
    {
        return secondaryKey;
    }

    public String getPrimaryKeySequence()
    {
        return primaryKeySequence;
    }

    /**
     * Null when noDefinition is set, because no columns were built.
     */
    public List getColumns()
    {
        return codeTableColumns;
    }

    public Map getColumnMap()
    {
        return codeTableColumnMap;
    }

    public String getColumnNames()
    {
        return columnNames;
    }

    public CodeTableColumn getColumnByName(String columnName)
    {
        // Returns null for a name that is unknown, hidden or grid-only. It throws
        // NullPointerException when no column map was built.
        return (CodeTableColumn) codeTableColumnMap.get(columnName);
    }

    public String getGridViewColumnNames()
    {
        return gridViewColumnNames;
    }

    public String getEditableColumnNames()
    {
        return editableColumnNames;
    }

    public String getPageBy()
    {
        return pageBy;
    }

    public String getPageByType()
    {
        return pageByType;
    }

    public String getPageBySql()
    {
        return pageBySql;
    }

    public String getPageByTextColumn()
    {
        return pageByTextColumn;
    }

    public String getPageByValueColumn()
    {
        return pageByValueColumn;
    }


    /**
     * Returns a new list with {customerId} replaced in each statement, leaving the configured list
     * unchanged. For example, customer 7 turns "... customerId = {customerId}" into "...
     * customerId = 7". It returns null when nothing is configured.
     */
    public  List getCheckDeletionSql(long customerId)
    {
        if (checkDeletionSql == null) {
            return null;
        } else {
            List result = new ArrayList(checkDeletionSql.size());
            for( Iterator i = checkDeletionSql.iterator(); i.hasNext(); ) {
                String sql = (String) i.next();
                result.add(Text.replaceString(sql, "{customerId}", String.valueOf(customerId)));
            }
            return result;
        }
    }

    public int getResourceKey() {
        return resourceKey;
    }

    public boolean hasCustomerId() {
        return hasCustomerId;
    }        
    
    public boolean getDisableCreateDelete() {
        return disableCreateDelete;
    }
    
    public boolean isWithNoDefinition() { 
        return noDefinition; 
    } 
      
    public void setWithNoDefinition(boolean withNoDefinition) { 
        noDefinition = withNoDefinition; 
    } 
      
    /**
     * Without an override, selects the editable columns in list order. For example, columns code
     * and desc, table CCY, customer 7 and pageBy region give "SELECT code, desc FROM CCY WHERE
     * customerID = 7 AND region = ?". The caller then binds one parameter, the page value.
     */
    public String getSelectAllSql(long customerId) 
    {
        String sql;
        
        if (selectAllSql != null) {
            sql = selectAllSql;
            sql = Text.replaceString(sql, "{customerId}", String.valueOf(customerId));
        } else {
            sql = "SELECT ";
            for (Iterator i = codeTableColumns.iterator(); i.hasNext();) {
                CodeTableColumn column = (CodeTableColumn) i.next();
                sql += column.getName() +  (i.hasNext()? ", " : "");                
            }
            sql += " FROM " + table;
            if (hasCustomerId || pageBy != null) {      
                sql += " WHERE ";
                if( hasCustomerId ) {
                    sql += " customerID = " + customerId;
                }
                if( pageBy != null ) {
                    sql += ((hasCustomerId) ? " AND ": "") + pageBy + " = ?";
                }
            }
        }      
        return sql;
    }

    /**
     * Paged select over a ROW_NUMBER window. orderBy must be a complete ORDER BY clause, because
     * it is placed inside OVER(). rowStart is inclusive and rowEnd exclusive, so 1 and 11 return
     * rows 1 to 10.
     */
    public String getLBCSql(long customerId, int rowStart, int rowEnd, String orderBy)
    {
        String sql;
        sql = "SELECT ";
        for (Iterator i = codeTableColumns.iterator(); i.hasNext();) {
            CodeTableColumn column = (CodeTableColumn) i.next();
            sql += column.getName() +  (i.hasNext()? ", " : "");
        }
        sql +=" FROM(" +
                " SELECT ROW_NUMBER() OVER(" + orderBy + ") NUM, " +
                "localbankcode.* FROM " + table + ") A ";
        sql += " WHERE ";
        // The customer and page filters are followed by " AND " so that the row range test can
        // follow. Without either filter, the WHERE holds only the range.
        if (hasCustomerId || pageBy != null) {
            if( hasCustomerId ) {
                sql += " customerID = " + customerId;
            }
            if( pageBy != null ) {
                sql += ((hasCustomerId) ? " AND ": "") + pageBy + " = ?" ;
            }
            sql += " AND ";
        }

        sql += "(NUM >=" + rowStart + " AND NUM <" + rowEnd + ")";

        return sql;
    }
    
    public String getSelectAllSSISql() 
    {
        return selectAllSSISql;
    }

    public String getSelectAllSSIOrderBy() 
    {
        return selectAllSSIOrderBy;
    }


    public String getOrderBySql()
    {
        // Replaces a missing ORDER BY with "" and stores it, so later calls and callers never
        // receive null.
        if (orderBySql== null){
            orderBySql = "";
        }
        return orderBySql;
    }
        
    
    /**
     * Placeholder order in the generated count: pageBy value (if pageBy is set), primary key, then
     * each secondary key in config order. For example, "SELECT COUNT(*) FROM CCY WHERE customerId
     * = 7 AND code = ?".
     */
    public String getCountByPrimaryKeySql(long customerId)
    {
        String sql;

        if (countByPrimaryKeySql != null) {
            sql = countByPrimaryKeySql;
            sql = Text.replaceString(sql, "{customerId}", String.valueOf(customerId));
        } else {
            sql = "SELECT COUNT(*) FROM " + table;
            sql += " WHERE ";
            if (hasCustomerId) {
                sql += "customerId = " + customerId + " AND ";
            }
            if (pageBy != null) {
                sql += pageBy + " = ? AND ";
            }
            sql += primaryKey + " = ?";
            if (secondaryKey != null && secondaryKey.length()>0){
                String[] secondaryKeys = secondaryKey.split(",");
                for (int i = 0; i < secondaryKeys.length; i++){
                    sql += " AND " + secondaryKeys[i] + " = ?";
                }
            }
        }
        return sql;
    }


    /**
     * Generates the INSERT statement without a specific database vendor.
     * @param customerId
     * @param pageByValue
     * @return A SQL INSERT statement
     */
    public String getInsertSql(long customerId, String pageByValue) {
    	// With no vendor, the page value is written as a plain quoted literal.
    	return getInsertSql(customerId, pageByValue, null);
    }

    /**
     * The page value is required whenever pageBy is set, even when an insert override is
     * configured. It is embedded as a literal, not as a placeholder, with quotes doubled.
     */
    public String getInsertSql(long customerId, String pageByValue, String dbVendor) {

    	String sql;

    	if (pageBy != null && pageByValue == null) {
    		throw new IllegalArgumentException("pageByValue required to generate SQL for table '" + name + "'");
    	}

    	if (insertSql != null) {
    		sql = insertSql;
    		sql = Text.replaceString(sql, "{customerId}", String.valueOf(customerId));
    		// Escape quotes so the value stays a single string literal
    		sql = Text.replaceString(sql, "{pageByValue}", pageByValue == null ? null : pageByValue.replace("'", "''"));
    	} else {
    		// The column list runs: customerId, the pageBy column (unless the page type is
    		// ajaxFilter), then the editable columns, leaving out display-only columns, the pageBy
    		// column and an identity primary key, followed by defaultColumns.
    		sql = "INSERT INTO " + table + " (";
    		if (hasCustomerId) {
    			sql += "customerId, ";
    		}
    		if (pageBy != null && !pageByType.equals(CodeTableColumn.DATATYPE_AJAXFILTER)) {
    			sql += pageBy + ", ";
    		}
    		for (Iterator i = codeTableColumns.iterator(); i.hasNext();) {
    			CodeTableColumn column = (CodeTableColumn) i.next();
    			// Make sure we don't include fixed columns in the SQL
    			if (column.getDataType().equals(CodeTableColumn.DATATYPE_DISPLAYONLYSTRING) ||
    					column.getName().equals(pageBy)){
    				continue;
    			} else {
    				// An identity key is filled by the database, so it is left out of the column
    				// list.
    				if (column.getName().equals(primaryKey) && "identity".equalsIgnoreCase(primaryKeySequence)) {
    					continue;
    				} else {
    					sql += column.getName() +  (i.hasNext()? ", " : "");
    				}
    			}
    		}
    		if (defaultColumns != null && defaultColumns.trim().length()>0) {
    			sql +=  "," + defaultColumns;
    		}
    		sql +=  ") VALUES (";
    		if (hasCustomerId) {
    			sql += customerId + ", ";
    		}
    		if (pageBy != null && !pageByType.equals(CodeTableColumn.DATATYPE_AJAXFILTER)) {
    			// Escape quotes so the value stays a single string literal
    			String escapedPageByValue = pageByValue.replace("'", "''");
    			// For vendor "SqlServer" in any case, the N prefix makes the page value a Unicode
    			// string literal.
    			if (!Text.isBlank(dbVendor) && dbVendor.equalsIgnoreCase("SqlServer")) {
    				sql += "N'" + escapedPageByValue + "', ";
    			} else {
    				sql += "'" + escapedPageByValue + "', ";
    			}
    		}
    		// The VALUES part skips the same columns as the column list above. A sequence key
    		// becomes NEXTVAL, and every other column becomes "?", bound in list order. For
    		// example, columns id, code and name with key id, sequence CCY_SEQ and customer 7 give
    		// "INSERT INTO CCY (customerId, id, code, name) VALUES (7, CCY_SEQ.NEXTVAL, ?, ?)".
    		int numColumns = codeTableColumns.size();
    		for (int i = 0; i < numColumns; i++) {
    			CodeTableColumn column = (CodeTableColumn) codeTableColumns.get(i);
    			// Make sure we don't include displayOnlyString in the SQL
    			if (column.getDataType().equals(CodeTableColumn.DATATYPE_DISPLAYONLYSTRING)){
    				continue;
    			} else {
    				if (primaryKeySequence != null && column.getName().equals(primaryKey)) {
    					if (primaryKeySequence.equalsIgnoreCase("identity"))
    						continue;
    					sql += primaryKeySequence + ".NEXTVAL";
    				} else if (column.getName().equals(pageBy)) {
    					continue;
    				} else {
    					sql += "?";
    				}
    				// The separator depends on the column's position in the full list, not on
    				// whether a later column is actually written.
    				sql += (i < numColumns - 1? ", " : "");
    			}
    		}
    		if (defaultValues != null && defaultValues.trim().length()>0) {
    			String[] defaultValuesArr = defaultValues.split( "," );
    			for (int i = 0; i < defaultValuesArr.length; i++ ){
    				sql += "," + "'" + defaultValuesArr[i] + "'";
    			}
    		}
    		sql += ")";
    	}
    	return sql;
    }
    
    
    /**
     * With an override list, every configured statement is returned with {customerId} replaced.
     * Otherwise one DELETE is built, with placeholders for pageBy (unless ajaxFilter), the primary
     * key and then each secondary key.
     */
    public ArrayList getDeleteSql(long customerId, String pageByValue, String primaryKeyValue)
    {   
        if(pageBy != null && pageByValue == null) {
            throw new IllegalArgumentException("pageByValue required to generate SQL for table '" + name + "'");
        }
        ArrayList sqlList = new ArrayList();
        if (deleteSql != null) {
            Iterator i = deleteSql.iterator();
            while( i.hasNext() ) {
                String sql = (String) i.next();
                sql = Text.replaceString(sql, "{customerId}", String.valueOf(customerId));
                sqlList.add(sql);
            }
        } else {
            String sql = "DELETE FROM " + table + " WHERE ";
            if( hasCustomerId ) {
                sql += "customerId = " + customerId + " AND ";
            }
            if( pageBy != null  && !pageByType.equals(CodeTableColumn.DATATYPE_AJAXFILTER)) {
                sql += pageBy + " = ? AND ";
            }
            sql += primaryKey + " = ?";
            if (secondaryKey != null && secondaryKey.length()>0){
                String[] secondaryKeys = secondaryKey.split(",");
                for (int i = 0; i < secondaryKeys.length; i++){
                    sql += " AND " + secondaryKeys[i] + " = ?";
                }
            }
            sqlList.add(sql);
        }
        return sqlList;
    }
    
    
    /**
     * SET covers every editable column except the primary key and display-only columns. The WHERE
     * placeholders follow in this order: pageBy (unless ajaxFilter), primary key, secondary keys.
     * For example: "UPDATE CCY SET code = ? , name = ? WHERE customerId = 7 AND id = ?".
     */
    public String getUpdateSql(long customerId, String pageByValue, String primaryKeyValue)
    {
        if (pageBy != null && pageByValue == null) {
            throw new IllegalArgumentException("pageByValue required to generate SQL for table '" + name + "'");
        }
        String sql;

        sql = "UPDATE " + table + " SET ";
        for (Iterator i = codeTableColumns.iterator(); i.hasNext();) {
            CodeTableColumn column = (CodeTableColumn) i.next();
            // Make sure we don't include "primaryKey" or fixedcolumns in the SQL
            if (column.getName().equals(primaryKey) || column.getDataType().equals(CodeTableColumn.DATATYPE_DISPLAYONLYSTRING)){
                continue;
            } else {
                sql += column.getName() + " = ? " + (i.hasNext() ? ", " : "");
            }
        }
        // When the last listed column was skipped, the SET part ends in ", ". Trimming and then
        // dropping the final comma keeps the statement valid.
        sql = sql.trim();
        if (sql.charAt(sql.length() - 1) == ',') {
            sql = sql.substring(0, sql.length() - 1);
        }
        sql += " WHERE ";
        if (hasCustomerId) {
            sql += "customerId = " + customerId + " AND ";
        }
        if (pageBy != null  && !pageByType.equals(CodeTableColumn.DATATYPE_AJAXFILTER)) {
            sql += pageBy + " = ? AND ";
        }
        sql += primaryKey + " = ?";
        if (secondaryKey != null && secondaryKey.length()>0){
            String[] secondaryKeys = secondaryKey.split(",");
            for (int i = 0; i < secondaryKeys.length; i++){
                sql += " AND " + secondaryKeys[i] + " = ?";
            }
        }
        return sql;
    }

    /**
     * These three methods delegate to the CamelCaser built from columnNames and change the given
     * list or map in place.
     */
    public void camelCaseResult(List result) {
        camelCaser.renameList(result);
    }
    public void camelCaseResultSettlementAccount(List result) {
        camelCaser.renameListSettlementAccount(result);
    }
    public void camelCaseResult(Map result) {
        camelCaser.renameMap(result);
    }

    /**
     * Changes the map in place and returns it. Each key ending in "-vendor" has its value copied
     * to the key without the suffix, overwriting it, while the suffixed key also stays. For
     * example, with vendor SqlServer, "insertSql-SqlServer" is also stored as "insertSql". Nested
     * maps are handled recursively.
     */
    public static Map restrictDbVendor(Map map, String dbVendor) {
        if (map == null) {
            throw new NullPointerException("Null map");
        }
        // Iterates over a copy of the key set, because put adds keys during the loop.
        for (Iterator i = (new HashSet(map.keySet())).iterator(); i.hasNext(); ) {
            String key = (String) i.next();
            if (key.endsWith("-" + dbVendor)) {
                map.put(key.substring(0, key.length() - dbVendor.length() - 1), map.get(key));
            } else if (map.get(key) instanceof Map) {
                restrictDbVendor((Map) map.get(key), dbVendor);
            }
        }
        return map;
    }
    
    public String getUniqueKeys() {
        return uniqueKeys;
    }
    
    public String getUniqueKeysUpdates() {
        return uniqueKeysUpdates;
    }

    public String getUniqueKeysNotDisabled() {
        return uniqueKeysNotDisabled;
    }
    
    /**
     * Returns null when uniqueKeys is unset. Only the whole string is trimmed, so "a, b" gives "a"
     * and " b".
     */
    public Collection getUniqueKeysArray() {
        Collection rtn = new ArrayList();
        if (uniqueKeys!=null){
            String[] array = uniqueKeys.trim().split(","); 
            for (int i = 0; i < array.length; i++){
                rtn.add(array[i]);
            }
        }else {
            rtn = null;
        }
        return rtn;
    }

    /**
     * Returns the raw template, with {customerId} left in place, and returns null when it is
     * unconfigured.
     */
    public String getCountByPrimaryKeySql() {
        return countByPrimaryKeySql;
    }

    public String getCountByPrimaryKeySqlUpdates() {
        return countByPrimaryKeySqlUpdates;
    }
    
    public boolean isPrimaryKeyVisible() {
        return primaryKeyVisible;
    }
    
    public void setTableType(TableType tableType) {
        this.tableType = tableType;
    }

    public TableType getTableType() {
        return tableType;
    }
    
    /**
     * Each constant carries the config name it is known by, and toString returns that name.
     */
    public enum TableType
    {
    	CODETABLES("codeTables"),
    	SYSTEMCONTROLDATA("systemControlData");

    	private String tableType;
    	
    	private TableType(String tableType) {
    		this.tableType = tableType;    		
    	}	
    	
    	public String toString() {
    		return this.tableType;
    	}
    	
    	/**
    	 * Matches a name in any case and returns null for null, blank or unknown text. It is
    	 * declared as an instance method, so it has to be called on one of the constants.
    	 */
    	public TableType getTableType(String tableType) {
    		
    		if(tableType==null || tableType.trim().length() <= 0)
    			return null;
    		
    		if(tableType.equalsIgnoreCase(CODETABLES.toString()))
    			return CODETABLES;
    		
    		if(tableType.equalsIgnoreCase(SYSTEMCONTROLDATA.toString()))
    			return SYSTEMCONTROLDATA;
    		
    		return null;
    		
    	}

    }
    
    public String getRecordIdentifier(){
        return recordIdentifier;
    }
    public void setRecordIdentifier( String recordIdentifier ) {
        this.recordIdentifier = recordIdentifier;
    }
    
    /**
     * Returns "" when there is no map, when the column name is blank, or when the identifier has
     * no entry or a null sql value.
     */
    public String getRecordIdentifierSql( String columnName ) {
        Object sql = "";
        if ( recordIdentifierSql != null && !Text.isBlank( columnName ) ) {
            sql = recordIdentifierSql.get( columnName );
        }
        return sql == null ? "" : sql.toString();
    }
    
    /**
     * Returns "" when there is no map or the name is blank, when no entry exists, or when the
     * stored value is null.
     */
    public String getRecordIdentifierSqlParam( String columnName ) {
        Object sqlParam = "";
        if ( recordIdentifierSqlParamMap != null && !Text.isBlank( columnName ) ) {
            sqlParam = recordIdentifierSqlParamMap.get( columnName );
        }
        return sqlParam == null ? "" : sqlParam.toString();
    }
}
