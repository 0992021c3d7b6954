package com.oblatro.fbpm.bacs.enrichment;

/**
 * Definitions for Meridian Extended Properties
 * for Bacs
 */
public class BacsExtendedProperty {

	/**
	 * Extended Property Names
	 */
	public enum PropertyName {
		/**
		 * Property names are the literal strings stored on the message, so renaming a constant
		 * does not change the stored key.
		 */
		TRANSACTIONCODE("TRANSACTIONCODE");
		
		private String	name;

		PropertyName(String name) {
			this.name = name;
		}

		public String getName() {
			return this.name;
		}
	}
	
	/**
	 * Extended Property Values
	 */
	public enum PropertyValue {
		/**
		 * These codes match the values written by the credit ("99") and debit ("17" for RCUR and
		 * OOFF) enrichments.
		 */
		DIRECT_DEBIT("17"),
		DIRECT_CREDIT("99");
		
		private String	code;

		PropertyValue(String code) {
			this.code = code;
		}

		public String getCode() {
			return this.code;
		}
	}
	
	/**
	 * Assigned Extended Property Names
	 */
	public enum AssignedPropertyName {
		SERVICEUSERNUMBER("SERVICEUSERNUMBER");
		
		private String	name;

		AssignedPropertyName(String name) {
			this.name = name;
		}

		public String getName() {
			return this.name;
		}
	}
}
