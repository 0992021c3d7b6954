/*
 * Holds the description of one table column (the field it maps to, its original name, its JDBC
 * type code and type name, and a nullability code), all set by the constructor and read back
 * through getters.
 */
package com.oblatro.meridian.util.sql;

public class ColumnInfo {
    
    public static final String _revision = "$Id: ColumnInfo.java,v 1.6 2009-05-14 12:15:37 jsmith Exp $";
    
    private String fieldName;
    private String columnName;
    private int sqlType;
    private String sqlTypeName;
    private int isNullable;
    
    // Type name used for XML columns
    public static final String XmlJdbcTypeName = "XML";
    
    public ColumnInfo(String fieldName, String columnName, int sqlType, String sqlTypeName, int isNullable) {
        this.fieldName = fieldName;
        this.columnName = columnName;
        this.sqlType = sqlType;
        this.sqlTypeName = sqlTypeName;
        this.isNullable = isNullable;
    }
    
    /**
     * A null result makes StatementTransformer leave this column out of the column list for insert
     * and update statements.
     */
    public String getMeridianFieldName() {
        return fieldName;
    }
    public String getOriginalColumnName() {
        return columnName;
    }
    public int getSqlType() {
        return sqlType;
    }
    public String getSqlTypeName() {
        return sqlTypeName;
    }
    public int getIsNullable() {
        return isNullable;
    }
}
