/*
 * Holds the metadata key names read from Fed message and field definitions, plus the literal that
 * marks a field's delimiter as mandatory.
 */
package com.oblatro.meridian.runtime.format;

public class FedMessageConstants 
{
	public final static String MSGATR_SUBMESSAGETAG = "SubMessageTag";
	public final static String MSGATR_SUBMESSAGENAME = "SubMessageName";
	public final static String FLDATR_DELIMITER = "Delimiter";
	public final static String FLDATR_ASSOCIATED_FIELD = "AssociatedField";
	public final static String FLDATR_ISDELIMITER_MANDATORY = "IsDelimiterMandatory";		
	/**
	 * FedMessageUtil.isDelimiterMandatory treats a delimiter as mandatory only when
	 * IsDelimiterMandatory equals exactly this text and a non-blank Delimiter is also present.
	 */
	public final static String DELIMITER_IS_MANDATORY = "true";
	public final static String FLDATR_XMLREPEATINGFIELDNAME = "XmlRepeatingFieldName";
	public final static String FLDATR_XMLREPEATINGINDEXNO = "XmlRepeatingIndexNo";
	public final static String FLDATR_ISGENERICHEADER = "IsGenericHeader";
	public final static String FLDATR_EXCLUSIVEORXMLFIELDNAME = "ExclusiveOrXmlFieldName";
	public static final String FLDATR_MIN_LENGTH = "MinLength";
}
