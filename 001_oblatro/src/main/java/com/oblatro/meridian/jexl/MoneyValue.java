package com.oblatro.meridian.jexl;

import com.oblatro.meridian.devtools.CurrencyEx;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Stores a monetary amount encoded as a long.
 * 
 *
 */

public class MoneyValue implements Comparable
{
    public static final String _revision = "$Id: MoneyValue.java,v 1.1.6.1 2010-03-10 06:09:28 devuser2 Exp $";

    // the currency CurrencyEx at hand
    private CurrencyEx currency;
    // value amount in this CurrencyEx
    private Long amount;
    private Locale locale = null;
        
    /**
     * Construct from Currency and long amount
     * @param currency the currency object
     * @param amount the amount of money in the currency
     */
    public MoneyValue(CurrencyEx currency, long amount) 
    {
        // The currency is checked first so that a MoneyValue never holds a null currency, which
        // compareTo, equals and toString all dereference.
        if (currency==null) 
        {
            throw new NullPointerException("null currency");
        }
        this.currency = currency;
        this.amount = new Long(amount);
    }
    
    /**
     * Construct from amount in the currency specified by its ISO 4217 code
     * @param currencyCode the ISO 4217 code of the currency
     * @param amount the amount of money in the currency
     */
    public MoneyValue(String currencyCode, long amount) 
    {
        // Only null is rejected here; resolving an unknown code is left to CurrencyEx.getInstance.
        if (currencyCode==null) 
        {
            throw new NullPointerException("Monetary value must contain a non-null currency");
        }
        this.currency = CurrencyEx.getInstance(currencyCode);
        this.amount = new Long(amount);
        
    }
    
    /**
     * Implementation of the Comparable interface, compares the amount of money in 
     * the MoneyValue objects
     * 
     * @param other the MoneyValue object to compare to
     * 
     * @return
     *         <ul>
     *         <li> -ve value if this.amount < other.amount
     *              <li> 0 value if this.amount == other.amount
     *              <li> +ve value if this.amount > other.amount
     *              </ul> 
     */
    public int compareTo(Object other) 
    {
        // Any non-MoneyValue, including null, throws instead of returning an ordering, so mixed
        // collections cannot be sorted.
        if (!(other instanceof MoneyValue)) 
        {
            throw new IllegalStateException("Cannot compare monetary value with non-monetary objects");
        }
        MoneyValue otherCurrency = (MoneyValue) other;
        // Amounts are compared only within one currency; 100 USD against 100 EUR throws rather
        // than returning 0.
        if (!this.currency.equals(otherCurrency.currency)) 
        {
            throw new IllegalStateException("Cannot compare monetary values of different currencies");
        }
        // Locale plays no part in ordering, so two values can compare as 0 yet be unequal under
        // equals when their locales differ.
        return this.amount.compareTo(otherCurrency.amount);
    }

    /**
     * Implementation of equality of MoneyValue objects
     * @param other MoneyValue object for comparison
     * @return true if the amounts, currencies and locales are the same 
     */
    public boolean equals(Object other) 
    {
        if(other == null)
        {
            return false;
        }
        if (!(other instanceof MoneyValue)) 
        {
            return false;
        } // If NOT a money value, not equal !!!
        
        // Locale is part of equality, so the same amount and currency with different locales are
        // not equal. hashCode is not overridden here.
        MoneyValue otherMoneyValue = (MoneyValue)other;
        if (otherMoneyValue.amount.equals(amount) &&  // check if amounts are the same
                otherMoneyValue.currency.equals(currency) &&  // check if currency is the same 
                (otherMoneyValue.locale == null ? locale == null : otherMoneyValue.locale.equals(locale))) {
            return true;    // All the attributes passed so moneyValue must be the same
        } else {
            return false;
        }
    }

    /**
     * Returns the represented CurrencyEx object.
     */
    public CurrencyEx getCurrency()
    {
        return this.currency;
    }
    
    /**
     * Returns the amount as held by this MoneyValue object
     * Explicitly does not create a Double object.
     */
    public long getAmount() 
    {
        // Auto-unboxes the stored Long; amount is never null because both constructors set it.
        return this.amount;
    }
    
    /**
     * Affects only toString formatting and equals; null restores the default format symbols.
     */
    public void setLocale(Locale locale)
    {
        this.locale = locale;
    }

    /**
     * Implementation of the toString method. Simply returns the string 
     * representation of the currency followed by the amount.
     */
    public String toString()
    {
        // The symbols are rebuilt on every call so a later setLocale takes effect at once.
        DecimalFormatSymbols dcf;
        //use the default symbols unless a locale is set
        if (locale==null)
        {
            dcf=new DecimalFormatSymbols();
        }
        else 
        {
            dcf=new DecimalFormatSymbols(locale);
        }
        //formatAmount returns back a formatted String
        String formattedString=currency.formatAmount(amount.longValue(),dcf);
        //concatenating
        formattedString=currency+" "+formattedString;
        // The result reads as the currency's string form, a space, then the amount formatted by
        // the currency, e.g. "<currency> 1,234.56".
        return formattedString;
    }
}
