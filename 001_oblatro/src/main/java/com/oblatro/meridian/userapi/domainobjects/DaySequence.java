package com.oblatro.meridian.userapi.domainobjects;

import java.util.Date;

/**
 * Immutable once built: there are no setters, so a changed value or version needs a new instance.
 */
public class DaySequence extends AbstractDomainObject
{
    private String sequenceName;
    
    private Date sequenceDate;
    
    private int version;
    
    private int value;
    
    /**
     * Parameterised constructor for DaySequence
     * 
     * @param sequenceName
     *            name of the sequence.
     * @param sequenceDate
     *            date of the generated sequence.
     * @param version
     *            version of the sequence.
     * @param value
     *            value of the sequence.
     */
    public DaySequence( final String sequenceName, final Date sequenceDate, final int version, final int value )
    {
        // Id and other inherited state keep whatever defaults AbstractDomainObject gives them.
        super();
        this.sequenceName = sequenceName;
        this.sequenceDate = sequenceDate;
        this.version = version;
        this.value = value;
    }

    public String getSequenceName()
    {
        return this.sequenceName;
    }

    public Date getSequenceDate()
    {
        return this.sequenceDate;
    }

    public int getVersion()
    {
        return this.version;
    }

    public int getValue()
    {
        return this.value;
    }

    @Override
    public long getDomainObjectIdentifier()
    {
        // The identifier is the hash of the class name, so every instance of this class returns
        // the same value.
        return DaySequence.class.getName().hashCode();
    }
}
