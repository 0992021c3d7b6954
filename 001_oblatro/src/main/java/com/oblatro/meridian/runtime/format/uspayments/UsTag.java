/*
 * Holds a tag definition as mutable properties filled in through setters, with no checks, so each
 * one is null until it is set. hasRepeatRange and hasBlock let callers test the two optional parts
 * before reading them.
 */
package com.oblatro.meridian.runtime.format.uspayments;

import java.util.List;
import java.util.regex.Pattern;

/**
 * A tag of the tagged US Payments format: its id and name, the pattern matching its data, its element names, and an optional repeating range or block.
 */
public class UsTag
{
    private String id;
    private String name;
    private Pattern pattern;
    private List<String> elementNames;
    private RepeatRange repeatRange;
    private ElementBlock block;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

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

    public RepeatRange getRepeatRange()
    {
        return repeatRange;
    }

    public void setRepeatRange(RepeatRange repeatRange)
    {
        this.repeatRange = repeatRange;
    }

    public ElementBlock getBlock()
    {
        return block;
    }

    public void setBlock(ElementBlock block)
    {
        this.block = block;
    }

    /**
     * True only while a non-null range is held; setting null makes this false again.
     */
    public boolean hasRepeatRange()
    {
        return repeatRange != null;
    }

    /**
     * Same test for the block as hasRepeatRange makes for the range.
     */
    public boolean hasBlock()
    {
        return block != null;
    }
}
