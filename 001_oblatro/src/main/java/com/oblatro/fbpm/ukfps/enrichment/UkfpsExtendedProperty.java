package com.oblatro.fbpm.ukfps.enrichment;

/**
 * This class is for storing the hard coded values for UKFPS CSM extended
 * properties.
 */
public class UkfpsExtendedProperty {

	/**
	 * Property names
	 */
	public enum PropertyName {
		/**
		 * Compared against CSM extended property names, so the string must match the configured
		 * property name exactly.
		 */
		SETTLEMENTMETHOD("SETTLEMENTMETHOD");

		private String name;

		private PropertyName(String name) {
			this.name = name;
		}

		/**
		 * To get property name, use this method.
		 *
		 * @return property name.
		 */
		public String getName() {
			return name;
		}
	}

	/**
	 * Property value
	 */
    public enum PropertyValue {
        /**
         * The settlement method written onto every outgoing UKFPS payment, and also the key used
         * to look up the settlement account.
         */
        INDA("INDA");

        private String value;

        private PropertyValue(String code) {
            this.value = code;
        }

        /**
         * To get property value, use this method.
         *
         * @return property value.
         */
        public String getValue()
        {
            return value;
        }
    }

    /**
     * these are the names of the assigned value definition properties
     */
	public enum AssignedPropertyName
	{
		/**
		 * Name of the value assigned to a settlement method in the CSM extended properties; read
		 * in getSettlementAccount.
		 */
		SETTLEMENTACCOUNT("SETTLEMENTACCOUNT");

		private String name;

		private AssignedPropertyName(String name)
        {
			this.name = name;
		}

		/**
		 * To get assigned property name, use this method.
		 *
		 * @return assigned property name.
		 */
		public String getName()
        {
			return name;
		}                   
	}
}
