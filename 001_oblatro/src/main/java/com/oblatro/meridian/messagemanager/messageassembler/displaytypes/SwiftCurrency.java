package com.oblatro.meridian.messagemanager.messageassembler.displaytypes;

import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.messagemanager.messageassembler.FieldLocaliser;
import com.oblatro.meridian.messagemanager.messageassembler.MessageLocaliser;
import com.oblatro.meridian.userapi.Field;

/**
 * SWIFT currency field localiser
 */
public  class SwiftCurrency implements FieldLocaliser ,SubField {

    static public final String _revision = "$Id: SwiftCurrency.java,v 1.5 2008-11-18 07:39:31 tjones Exp $";

    public String localise (Field   field
                            ,DisplayField   displayfield
                            ,MessageLocaliser  ml ) {

        return localize(displayfield.getValue());
    }

    /**
     * Given a currency code this method returns the currency description
     * representing it. If the currencyCode is invalid, an IllegalArgumentException
     * is thrown, in which case the original currencyCode is returned.
     * @param currencyCode
     * @return the localise currency description
     */
    public static String localize(String currencyCode) {

        // Only IllegalArgumentException is caught; a valid code with no description returns
        // whatever getDescription gives.
        try {
            String currencyDescription = CurrencyEx.getInstance(currencyCode).getDescription();
            return currencyDescription;
        }
        catch (IllegalArgumentException mre) {
            // This will handle missing currencyCode properties
            return currencyCode;
        }
    }

}
