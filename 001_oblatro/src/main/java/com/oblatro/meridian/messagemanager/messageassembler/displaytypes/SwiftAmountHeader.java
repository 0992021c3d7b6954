package com.oblatro.meridian.messagemanager.messageassembler.displaytypes;

import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.messagemanager.messageassembler.FieldLocaliser;
import com.oblatro.meridian.messagemanager.messageassembler.MessageLocaliser;
import com.oblatro.meridian.userapi.Field;

import org.apache.log4j.Logger;

/**
 * SWIFT header amount field localiser
 */
public  class SwiftAmountHeader implements FieldLocaliser ,SubField {
    static public final String _revision = "$Id: SwiftAmountHeader.java,v 1.6 2008-11-18 07:39:31 tjones Exp $";

    private static Logger logger=Logger.getLogger(SwiftAmountHeader.class);


    /************************************************************************
     * Localise the field based on a SWIFT default amount field
     * 
     * @param field
     *            the field to localise
     * @param displayfield
     *            the display field information
     * @param ml
     *            the Swift message localiser
     * @return the localised value of the field
     * @see com.oblatro.meridian.messagemanager.messageassembler.FieldLocaliser#localise(Field, DisplayField, MessageLocaliser)
     **********************************************************************/
    public String localise (Field field, DisplayField displayfield, MessageLocaliser ml ) {

        // The header value is already in minor units, so it is parsed directly; a non-numeric
        // value throws NumberFormatException.
        long lAmount = Long.parseLong(displayfield.getValue());
        CurrencyEx currency = displayfield.getDefaultMsgCurrency();
        if (currency != null) {
            return CurrencyEx.formatAmount( currency.getCurrencyCode()
                                               ,lAmount
                                               ,ml.getSymbols());
        }
        else {
           logger.debug("Cannot localise field "+field.getFieldName()+": currency is null");
           // Without a currency the minor-unit count cannot be scaled, so it is labelled as minor
           // units.
           return String.valueOf(lAmount)+" (minor units)";
        }
    }
}
