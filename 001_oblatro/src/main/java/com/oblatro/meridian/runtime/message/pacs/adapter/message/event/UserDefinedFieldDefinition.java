package com.oblatro.meridian.runtime.message.pacs.adapter.message.event;

/**
 * A user defined field of a pacs event: its name and value.
 */
public class UserDefinedFieldDefinition
{
    private String name;
    private String value;

    public UserDefinedFieldDefinition(String name, String value)
    {
        this.name = name;
        this.value = value;
    }

    public String getName()
    {
        return name;
    }

    public String getValue()
    {
        return value;
    }
}
