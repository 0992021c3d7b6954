package com.oblatro.meridian.util.swift;

/**
 * This class holds names of the various attributes of a SWIFT field.
 * 
 */
public enum FieldAttributes {

	DESCRIPTION("Description"), 

	VERIFICATION_REQUIRED("VerificationRequired"), 

	IS_TRN("IsTRN"), 

	MULTIPLE_FIELD_NAME("MultipleFieldName"), 

	SET_HEADER_FIELDS("SetHeaderFields"), 

	MULTI_CHOICE_GROUP_ID("MultiChoiceGroupId"), 

	REGULAR_EXPRESSION("RegularExpression"), 

	QUALIFIERS("Qualifiers"), 

	MANDATORY_OPTIONAL("MandatoryOptional"), 

	SEQUENCE("Sequence"), 

	QUALIFIERS2("Qualifiers2"), 

	QUALIFIERS3("Qualifiers3"), 

	EXTENDED_REGULAR_EXPRESSION("ExtendedRegularExpression"), 

	ERRORCODE("ErrorCode"), 

	INPUT_REPAIR_FORMAT("InputRepairFormat"), 

	/**
	 * Keys are case-sensitive strings, so changing one breaks lookups against existing field
	 * metadata.
	 */
	FIELD_INDICATING_OPTIONAL_SEQ_PRESENT("FieldIndicatingOptionalSeqPresent");

	/**
	 * Constructor, just set the name of the property.
	 * 
	 * @param name
	 *            {@link String} The name of the property.
	 */
	FieldAttributes(String name) {
        this.name = name;
    }

	/**
	 * Returns the name of the attribute.
	 * 
	 * @return {@link String} The name of the attribute.
	 */
	public String getName() {
        return name;
    }

    private String name;
}
