package com.oblatro.meridian.jexl.sql;

import com.oblatro.meridian.devtools.Text;

import java.util.regex.Pattern;

public class SqlSequence {
	/**
	 * Translate the special sequence notation of "{SEQ:x}" to the database
	 * specific implementation of obtaining the next sequence number.
	 * 
	 */
	public static String translateSql(String sql, String databaseType) {
		// DB2 notation COL:mycolumn --> mycolumn
		// Oracle notation COL:mycolumn --> mycolumn
		// SQL Server notation COL:mycolumn --> (empty string)
		if (databaseType.equalsIgnoreCase("DB2")) {
			// The character class allows an empty name, so "{COL:}" becomes an empty string and
			// "{SEQ:}" becomes "NEXTVAL FOR " with no name.
			Pattern p = Pattern.compile("\\{COL:([A-Za-z_0-9]*)\\}");
			sql = p.matcher(sql).replaceAll("$1");
	
			// DB2 notation SEQ:mysequence --> NEXTVAL FOR mysequence
			// Oracle notation SEQ:mysequence --> mysequence.NEXTVAL
			// SQL Server notation SEQ:mysequence --> (empty string)
			p = Pattern.compile("\\{SEQ:([A-Za-z_0-9]*)\\}");
			// Placeholders must be written in upper case and without spaces inside the braces, or
			// they pass through untouched.
			sql = p.matcher(sql).replaceAll("NEXTVAL FOR $1");
	
			// DB2 uses CURRENT_TIMESTAMP instead of SYSDATE
			sql = Text.replaceString(sql, "SYSDATE", "CURRENT_TIMESTAMP");
		} else if (databaseType.equalsIgnoreCase("Oracle")) {
			// DB2 notation COL:mycolumn --> mycolumn
			// Oracle notation COL:mycolumn --> mycolumn
			// SQL Server notation COL:mycolumn --> (empty string)
			Pattern p = Pattern.compile("\\{COL:([A-Za-z_0-9]*)\\}");
			sql = p.matcher(sql).replaceAll("$1");
	
			// DB2 notation SEQ:mysequence --> NEXTVAL FOR mysequence
			// Oracle notation SEQ:mysequence --> mysequence.NEXTVAL
			// SQL Server notation SEQ:mysequence --> (empty string)
			p = Pattern.compile("\\{SEQ:([A-Za-z_0-9]*)\\}");
			// For Oracle, SYSDATE is kept as written, since only the DB2 branch rewrites it.
			sql = p.matcher(sql).replaceAll("$1.NEXTVAL");
		} else if (databaseType.equalsIgnoreCase("SqlServer")) {
			// DB2 notation COL:mycolumn --> mycolumn
			// Oracle notation COL:mycolumn --> mycolumn
			// SQL Server notation COL:mycolumn --> (empty string)
			sql = sql.replaceAll("\\{COL:[A-Za-z_0-9]*\\}(\\s*,\\s*)?", "");
	
			// DB2 notation SEQ:mysequence --> NEXTVAL FOR mysequence
			// Oracle notation SEQ:mysequence --> mysequence.NEXTVAL
			// SQL Server notation SEQ:mysequence --> (empty string)
			sql = sql.replaceAll("\\{SEQ:[A-Za-z_0-9]*\\}(\\s*,\\s*)?", "");
		}
		else 
		{
			// The type match ignores case, so "oracle" and "ORACLE" both work; a null type fails
			// earlier with a NullPointerException.
			throw
				new IllegalArgumentException(
					"Unknown database type '"+ databaseType + "'"
				);
		}
		return sql;
	}

	public static String translateSql(String sql, int databaseType) {
		// Stays null for any code other than 0, 1 or 2, and the string overload then throws a
		// NullPointerException rather than IllegalArgumentException.
		String sqlGen = null;
		// 0 = DB2, 1 = Oracle, 2 = SQL Server
		switch (databaseType) {
		case 0:
			sqlGen = "DB2";
			break;
		case 1:
			sqlGen = "Oracle";
			break;
		case 2:
			sqlGen = "SqlServer";
			break;
		}
		return translateSql(sql, sqlGen);
	}
}
