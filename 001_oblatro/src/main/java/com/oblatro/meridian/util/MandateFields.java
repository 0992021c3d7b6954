package com.oblatro.meridian.util;

import com.oblatro.meridian.devtools.Text;

public enum MandateFields {

	MANDATE_REF_ID("MandateRefID"),
	MANDATE_ID("MandateID"),
	HOST_GROUP_ID("HostGroupID"),
	HOST_ID("HostID"),
	MANDATE_TYPE("MandateType"),
	DIRECT_DEBIT_SCHEME("DirectDebitScheme"),
	MANDATE_NAME("MandateName"),
	MANDATE_STATUS("MandateStatus"),
	REASON_FOR_STATUS("ReasonForStatus"),
	CURRENCY("Currency"),
	COLLECTION_AMOUNT_INDICATOR("CollectionAmountIndicator"),
	COLLECTION_FREQUENCY_INDICATOR("CollectionFrequencyIndicator"),
	COLLECTION_FREQUENCY("CollectionFrequency"),
	COLLECTION_AMOUNT("CollectionAmount"),
	MAXIMUM_AMOUNT("MaximumAmount"),
	VALID_FROM("ValidFrom"),
	VALID_TO("ValidTo"),
	FIRST_PAYMENT_AMOUNT("FirstPaymentAmount"),
	FINAL_PAYMENT_AMOUNT("FinalPaymentAmount"),
	FIRST_COLLECTION_DATE("FirstCollectionDate"),
	FINAL_COLLECTION_DATE("FinalCollectionDate"),
	LAST_COLLECTION_DATE("LastCollectionDate"),
	NEXT_COLLECTION_DATE("NextCollectionDate"),
	DEBTOR_NAME("DebtorName"),
	DEBTOR_ACCOUNT("DebtorAccount"),
	DEBTOR_ACCOUNT_NAME("DebtorAccountName"),
	DEBTOR_BANK_NAME("DebtorBankName"),
	DEBTOR_BANK_IDENTIFIER("DebtorBankIdentifier"),
	CREDITOR_NAME("CreditorName"),
	CREDITOR_ACCOUNT("CreditorAccount"),
	CREDITOR_ACCOUNT_NAME("CreditorAccountName"),
	CREDITOR_BANK_NAME("CreditorBankName"),
	CREDITOR_BANK_IDENTIFIER("CreditorBankIdentifier"),
	RELATED_DATE("RelatedDate"),
	MANDATE_GROUP_ID("MandateGroupID"),
	NWDOFFSET("NwdOffset"),
	COLLECTION_LENIENCY("CollectionLeniency"),
	QUEUE("Queue"),
	LOCAL_INSTRUMENT_TYPE("LocalInstrumentType"),
	REQUEST_TYPE("RequestType"),
    MIGRATION_STATUS("MigrationStatus"),
    EXTERNAL_MESSAGE_TYPE("ExternalMessageType"),
    MERIDIAN_MESSAGE_TYPE("MeridianMessageType"),
    ERROR_DETAILS("ErrorDetails"),
    SYSTEM_ARRIVAL_TIME("SystemArrivalTime"),
    PARENT_MANDATE_REF_ID("ParentMandateRefID"),
    BATCH_FILE_ID("BatchFileID"),
    BATCH_MESSAGE_STATUS("BatchMessageStatus"),
    BATCH_MSG_ID("BatchMsgID"),
    VALIDATIONSTATUS("ValidationStatus"),
    AUTHORISER_ID("AuthoriserID");
	
	private String messageFieldName;
	private String altName;
	private String defaultValue;
	private String databaseFieldName;

	/**
	 * Only the first argument is given by the constants above, so altName is always the message
	 * name with a lowercase first letter, for example HostGroupID becomes hostGroupID, and
	 * defaultValue is always empty.
	 */
	MandateFields (String... args) {
		this.messageFieldName = args[0];
		// The database column is the constant's own name, except for HOST_GROUP_ID, which maps to
		// HOSTGROUPID.
		this.databaseFieldName = getCorrectDatabaseFieldName(this.name());
		if (args.length > 1 && args[1] != null) altName = args[1];
		else altName = Text.initialCharToLowerCase(messageFieldName);
		if (args.length > 2 && args[2] != null) this.defaultValue = args[2];
		else this.defaultValue = "";
	} 
      
        /**
        * Get the name of the corresponding value in the XML
        * message field.
        * @return String the message Field Name
        */
        public String getName() { 
                return messageFieldName; 
        }
		
		public String getAltName() { 
				return altName; 
		}

        public String getDefaultValue() {
                return defaultValue;
        }
        
        /**
         * Get the database Field Name which equate to the {code}name(){code} field
         */
        public String getDatabaseFieldName(){
        	return databaseFieldName;
        }
        
        /**
         * Some of the names for these enum objects differ from the names
         * of the corresponding database fields.
         * @param name The name of the enum that needs to be interrogated to return the correct name
         * @return the database field name
         */
		private String getCorrectDatabaseFieldName(String name) {
			if("HOST_GROUP_ID".equals(name)){
				return "HOSTGROUPID";
			}
			return name;
		} 
  
}
