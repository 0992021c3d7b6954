package com.oblatro.meridian.messagemanager.messageassembler.displaytypes;

import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.messageassembler.FieldLocaliser;
import com.oblatro.meridian.messagemanager.messageassembler.MessageLocaliser;
import com.oblatro.meridian.userapi.Field;

/**
 * SWIFT amount field localiser
 */
public  class SwiftAmount implements FieldLocaliser ,SubField {

    static public final String _revision = "$Id: SwiftAmount.java,v 1.10 2011-04-13 14:22:29 jsmith Exp $";

    /************************************************************************
     * Localise the field based on a SWIFT  default amount field
     * 
     * @param field
     *            the field to localise
     * @param displayfield
     *            the display field information
     * @param ml
     *            the Swift message localiser
     * @return the localised value of the field
     * @see com.oblatro.meridian.messagemanager.messageassembler.FieldLocaliser#localise(Field, DisplayField, MessageLocaliser)
     ***********************************************************************/
    public String localise (Field field, DisplayField displayfield, MessageLocaliser ml ) {

        CurrencyEx msgCurrency = displayfield.getDefaultMsgCurrency();
        // Without a currency the decimal places are unknown, so the raw SWIFT amount is returned.
        if (msgCurrency == null) {
            return displayfield.getValue();
        }

        if (!Text.isBlank(displayfield.getValue())) {
            long lAmount = CurrencyEx.convertSwiftAmountToMinorUnits(
                                                            msgCurrency.getCurrencyCode()
                                                           ,displayfield.getValue());
            return CurrencyEx.formatAmount( msgCurrency.getCurrencyCode()
                                           ,lAmount
                                           ,ml.getSymbols());
        }
        else return "";
    }

    /************************************************************************
     * Static method which takes a SWIFT amount value, its currency code,
     * a message localiser and a display field and returns a localised amount
     * given the current locale as provided by the message localiser. If the
     * amount cannot be converted, the error description of the DisplayField
     * is set.
     * 
     * @param amount The swift amount
     * @param currencyCode the swift currency code.
     * @param ml reference to the message localiser
     * @param displayfield reference to the displayfield
     * @return the localised amount
     ***********************************************************************/
    public static String localise (String                    amount
                                  ,String                    currencyCode
                                  ,MessageLocaliser          ml
                                  ,DisplayField              displayfield) {
        // If conversion throws, -1 is still passed to formatAmount, so a formatted -1 is shown
        // next to the error description.
        long lAmount = -1;
        try {
            lAmount = CurrencyEx.convertSwiftAmountToMinorUnits(
                currencyCode
               ,amount );
        }
        catch(Exception e) {
            displayfield.setErrorDescription("Could not convert amount: "
                                                        + amount
                                                        + " with decimal places from the currency code : "
                                                        +  currencyCode);
        }
        return CurrencyEx.formatAmount( currencyCode
                                           ,lAmount
                                           ,ml.getSymbols());

    }


}
