package com.oblatro.meridian.runtime.format;

/**
 * Collection of common properties used in all parsers. This is for use by the message engine, 
 * not by any externally-implemented Parser.
 * 
 */
public enum ParserProperties
{
    /**
     * Each constant carries the property name used by the message engine.
     */
    IS_GENERIC_HEADER("IsGenericHeader"),
    IS_PROCESSING_DATE("IsProcessingDate");
    
    private String name;
    
    ParserProperties(String name)
    {
        this.name = name;
    }
    
    public String getName()
    {
        return name;
    }

}
