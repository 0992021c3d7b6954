/*
 * Holds what is known about the database behind a data source as plain properties: product and
 * vendor names, the version as text and as major and minor numbers, and two DB2 flags. Nothing
 * here fills or checks the values. Each getter returns what its setter last stored, or null, 0 or
 * false before that.
 */
package com.oblatro.meridian.util.sql;

/**
 * What the database behind a data source is: product, vendor and version.
 */
public class DatabaseProductInfo {

	private String databaseProductName;
	private String databaseVendorName;
	private String databaseProductVersion;
	/**
	 * An unset version number reads as 0, which cannot be told apart from a real 0.
	 */
	private int databaseMajorVersion;
	private int databaseMinorVersion;
	/**
	 * The two flags are separate fields; nothing here keeps both from being true at once.
	 */
	private boolean db2LUW;
	private boolean db2AS400;

	public String getDatabaseProductName() {
		return databaseProductName;
	}

	public void setDatabaseProductName(String databaseProductName) {
		this.databaseProductName = databaseProductName;
	}

	public String getDatabaseVendorName() {
		return databaseVendorName;
	}

	public void setDatabaseVendorName(String databaseVendorName) {
		this.databaseVendorName = databaseVendorName;
	}

	public String getDatabaseProductVersion() {
		return databaseProductVersion;
	}

	public void setDatabaseProductVersion(String databaseProductVersion) {
		this.databaseProductVersion = databaseProductVersion;
	}

	public int getDatabaseMajorVersion() {
		return databaseMajorVersion;
	}

	public void setDatabaseMajorVersion(int databaseMajorVersion) {
		this.databaseMajorVersion = databaseMajorVersion;
	}

	public int getDatabaseMinorVersion() {
		return databaseMinorVersion;
	}

	public void setDatabaseMinorVersion(int databaseMinorVersion) {
		this.databaseMinorVersion = databaseMinorVersion;
	}

	public boolean isDB2LUW() {
		return db2LUW;
	}

	public void setDB2LUW(boolean db2LUW) {
		this.db2LUW = db2LUW;
	}

	public boolean isDB2AS400() {
		return db2AS400;
	}

	public void setDB2AS400(boolean db2AS400) {
		this.db2AS400 = db2AS400;
	}
}
