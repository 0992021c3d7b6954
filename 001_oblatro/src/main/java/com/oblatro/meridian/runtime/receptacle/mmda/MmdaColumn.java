/*
 * Immutable holder that pairs a Meridian field name with its database column name, an SQL type
 * code, a Meridian type code and a nullability flag, all fixed by the constructor.
 */
package com.oblatro.meridian.runtime.receptacle.mmda;

class MmdaColumn {

	public static final String _revision = "$Id: MmdaColumn.java,v 1.1 2012-04-24 13:07:41 devuser2 Exp $";
	
    private String fieldName;

    private String columnName;

    private int sqlType;

    private int meridianType;

    /**
     * Nullability is stored as an int rather than a boolean and handed back unchanged by
     * getIsNullable.
     */
    private int isNullable;

    public MmdaColumn(String fieldName, String columnName, int sqlType,
            int meridianType, int isNullable) {
        this.fieldName = fieldName;
        this.columnName = columnName;
        this.sqlType = sqlType;
        this.meridianType = meridianType;
        this.isNullable = isNullable;
    }

    public String getMeridianFieldName() {
        return this.fieldName;
    }

    public String getOriginalColumnName() {
        return this.columnName;
    }

    public int getSqlType() {
        return this.sqlType;
    }

    public int getMeridianType() {
        return this.meridianType;
    }

    public int getIsNullable() {
        return this.isNullable;
    }

}
