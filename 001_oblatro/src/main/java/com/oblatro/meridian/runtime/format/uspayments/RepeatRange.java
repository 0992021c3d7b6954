package com.oblatro.meridian.runtime.format.uspayments;

import java.util.List;
import java.util.regex.Pattern;

/**
 * A repeating range of elements inside a tag: its optional name, the pattern of one repetition, the element names and the indexes of the first and last element of the range in the tag's element list.
 */
public class RepeatRange
{
    private String name;
    private Pattern pattern;
    private List<String> elementNames;
    private int firstElement;
    private int lastElement;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public Pattern getPattern()
    {
        return pattern;
    }

    public void setPattern(Pattern pattern)
    {
        this.pattern = pattern;
    }

    public List<String> getElementNames()
    {
        return elementNames;
    }

    public void setElementNames(List<String> elementNames)
    {
        this.elementNames = elementNames;
    }

    public int getFirstElement()
    {
        return firstElement;
    }

    public void setFirstElement(int firstElement)
    {
        this.firstElement = firstElement;
    }

    public int getLastElement()
    {
        return lastElement;
    }

    public void setLastElement(int lastElement)
    {
        this.lastElement = lastElement;
    }
}
