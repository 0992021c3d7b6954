package com.oblatro.meridian.messagemanager.messageassembler.displaytypes;

import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.messageassembler.FieldLocaliser;
import com.oblatro.meridian.messagemanager.messageassembler.MessageLocaliser;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.MessageException;

/**
 * SEPA field localiser
 */
public  class SEPAAmount implements FieldLocaliser  {

    /**
     * Localise the field based on a SEPA Amount spec
     * 
     * @param field
     *            the field to localise
     * @param displayfield
     *            the display field information
     * @param ml
     *            the message localiser
     * @return the localised value of the field
     * @throws MessageException
     * 
     * @see com.oblatro.meridian.messagemanager.messageassembler.FieldLocaliser#localise(Field,
     *      DisplayField, MessageLocaliser)
     */
    public String localise (Field   field, DisplayField   displayfield, MessageLocaliser  ml ) throws MessageException {

        CurrencyEx msgCurrency = displayfield.getDefaultMsgCurrency();
        // Without a currency the decimal places are unknown, so the raw value is shown with a
        // marker.
        if (msgCurrency == null) {
            return "(Unknown currency) " + displayfield.getValue();
        }

        // Amount uses '.' as decimal separator; pad to two decimals and strip the point
        if (!Text.isBlank(displayfield.getValue())) {
            long lAmount = 0;
            String amountString = displayfield.getValue();
            // The value is scaled to exactly two decimals, e.g. "12." becomes 1200, "12.5" becomes
            // 1250 and "12.34" becomes 1234.
            if(amountString.indexOf(".") != -1) {
               if(amountString.indexOf(".")== amountString.length()-1)
               {
                   amountString = amountString + "00";
               }
               else if(amountString.indexOf(".") == amountString.length()-2){
                   amountString = amountString + "0";
               }

             amountString =  amountString.replaceFirst("[.]","");

            }
            else
            {
                // A whole amount gets two zero decimals, e.g. "12" becomes 1200. This assumes
                // minor units are hundredths whatever the currency.
                amountString = amountString + "00";
            }
            // More than two decimals or non-digit characters are not handled; parseLong then
            // scales wrongly or throws NumberFormatException.
            lAmount = Long.parseLong(amountString);
            return msgCurrency.getCurrencyCode() + " " + CurrencyEx.formatAmount(msgCurrency.getCurrencyCode(),lAmount,ml.getSymbols());
        }
        else
           return "";

    }
}
