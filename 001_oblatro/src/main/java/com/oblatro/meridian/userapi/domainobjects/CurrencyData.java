package com.oblatro.meridian.userapi.domainobjects;

import java.io.Serializable;

/**
 * The <code>CurrencyData</code> class is a simple model object that
 * holds the details of a currency
 */
public class CurrencyData
    implements Serializable
{
    /**
     * Implements Serializable without declaring serialVersionUID, so the serialized form follows
     * the compiler's default and any field change breaks previously serialized instances.
     */
    private String isoCode;

    private String arithmeticIndicator;

    /**
     * Held as a double, so rates that have no exact binary representation carry rounding error
     * into any arithmetic done with them.
     */
    private double spotRate;
    
    private String description;

    @Override
	public String toString()
    {
        // Description is left out of this text, and null fields print as the word "null".
        return "Currency " + this.isoCode + " has a spot rate of " + this.spotRate + " and arithmetic indicator of " + this.arithmeticIndicator;
    }

    /**
     * @return the ArithmeticIndicator
     */
    public String getArithmeticIndicator()
    {
        return this.arithmeticIndicator;
    }

    /**
     * @param arithmeticIndicator the ArithmeticIndicator to set
     */
    public void setArithmeticIndicator( final String arithmeticIndicator )
    {
        this.arithmeticIndicator = arithmeticIndicator;
    }

    /**
     * @return the SpotRate
     */
    public double getSpotRate()
    {
        return this.spotRate;
    }

    /**
     * @param spotRate the SpotRate to set
     */
    public void setSpotRate( final double spotRate )
    {
        this.spotRate = spotRate;
    }

    /**
     * @return the IsoCode
     */
    public String getIsoCode()
    {
        return this.isoCode;
    }

    /**
     * @param isoCode the ISO Code to set
     */
    public void setIsoCode( final String isoCode )
    {
        this.isoCode = isoCode;
    }
    
    /**
     * @return the currency description
     */
    public String getDescription()
    {
        return this.description;
    }

    /**
     * @param description description of the currency
     */
    public void setDescription( final String description )
    {
        this.description = description;
    }

}
