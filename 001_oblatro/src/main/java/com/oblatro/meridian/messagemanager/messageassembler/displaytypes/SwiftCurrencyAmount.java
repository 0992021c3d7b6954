/*
 * Turns a value made of a three-character currency code followed by an amount into the currency's
 * description, a space, and the amount formatted for that currency. The instance localise passes
 * the display value to the static localize, which splits it and reuses SwiftCurrency and
 * SwiftAmount.
 */
package com.oblatro.meridian.messagemanager.messageassembler.displaytypes;

import com.oblatro.meridian.messagemanager.messageassembler.FieldLocaliser;
import com.oblatro.meridian.messagemanager.messageassembler.MessageLocaliser;
import com.oblatro.meridian.userapi.Field;

/**
 * SWIFT currency and amount field localiser
 */
public  class SwiftCurrencyAmount implements FieldLocaliser  {

    static public final String _revision = "$Id: SwiftCurrencyAmount.java,v 1.6 2008-11-18 07:39:31 tjones Exp $";

    public String localise (Field field, DisplayField displayfield, MessageLocaliser ml ) {

        return localize(displayfield.getValue(), ml, displayfield);
    }

    public static String localize(String value, MessageLocaliser ml, DisplayField displayfield) {

        // A value of three characters or fewer has no amount part and is returned unchanged.
        if (value.length() > 3) {
            String currencyPart = value.substring(0, 3);
            String currencyDesc = SwiftCurrency.localize(currencyPart);
            String amountPart   = value.substring(3);
            // If the amount cannot be converted, SwiftAmount.localise records an error description
            // on displayfield instead of throwing.
            amountPart          = SwiftAmount.localise(amountPart, currencyPart, ml,displayfield);
            return currencyDesc + " " + amountPart;
        }
        else return value;

    }

}
