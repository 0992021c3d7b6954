package com.oblatro.meridian.util.csm;

/**
 * An enum for Fed field type - use getType(String type) method to get field
 * type from String
 * 
 */
public enum FedFieldType
{
    DATE("date"),
    ALPHANUMERIC("alphanumeric"),
    ALPHANUMERIC_AND_SPECIAL_CHARACTER("alphanumeric and special"),
    /**
     * Matching is on the whole text, ignoring case, so "alphanumeric" does not match the range
     * variants.
     */
    ALPHANUMERIC_AND_SPECIAL_CHARACTER_RANGE("alphanumeric and special characters of up to"),
    NUMERIC("numeric"),
    ALPHANUMERIC_RANGE("alphanumeric characters of up to"),
    ALPHABET("alphabet"),
    BIC("BIC");
    
    private String type;

    /**
     * Get Fed Field Type
     * 
     * @return the type text
     */
    public String getType()
    {
        return type;
    }

    /**
     * Only the first argument is stored. Calling it with no arguments would throw
     * ArrayIndexOutOfBoundsException.
     */
    FedFieldType(String... args)
    {
        this.type = args[0];
    }

    /**
     * Returns the enum whose type text matches, ignoring case.
     * @param type type text
     * @return matching field type, or null
     */
    public static FedFieldType getType(String type)
    {
        if (type == null)
        {
            return null;
        }
        for (FedFieldType t : FedFieldType.values())
        {
            if (type.equalsIgnoreCase(t.getType()))
            {
                return t;
            }
        }
        return null;
    }
}
