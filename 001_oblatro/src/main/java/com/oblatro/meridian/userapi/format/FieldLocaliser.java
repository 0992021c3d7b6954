package com.oblatro.meridian.userapi.format;

import com.oblatro.meridian.userapi.Field;

import java.util.Locale;

/**
 * This interface is intended to support localisation of a message
 * during formatting.
 */
public interface FieldLocaliser {
    /**
     * Obtain a localised name for a field.
     */
    public String localiseFieldName(Field field, Locale locale);

    /**
     * Obtain a localised description for a field.
     */
    public String localiseFieldDescription(Field field, Locale locale);
    
    /**
     * Find the value of a field for a specific locale
     */
    public String localiseFieldValue(Field field, Locale locale);
}
