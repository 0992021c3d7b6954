package com.oblatro.meridian.messagemanager.messageassembler.displaytypes;

import com.oblatro.meridian.messagemanager.messageassembler.FieldLocaliser;
import com.oblatro.meridian.messagemanager.messageassembler.MessageLocaliser;
import com.oblatro.meridian.runtime.format.swift.ParseAddressABD;
import com.oblatro.meridian.userapi.Field;

import java.util.List;

/**
 * SWIFT account/address field localiser
 */
public class SwiftAddressA extends SwiftAddress implements FieldLocaliser  {

    static public final String _revision = "$Id: SwiftAddressA.java,v 1.3 2010-02-02 03:45:28 pwhite Exp $";

    private static final int BIC_SUBFIELD_POS = 2;
    private static final int PARTY_SUBFIELD_POS = 1;

    /************************************************************************
     * Localise the field based on a SWIFT address dropdown spec
     * 
     * @param field
     *            the field to localise
     * @param displayfield
     *            the display field information
     * @param ml
     *            the swift message localiser
     * @return the localised value of the field
     ***********************************************************************/
    public String localise(Field field, DisplayField displayfield, MessageLocaliser ml) {
        ParseAddressABD pAddress = new ParseAddressABD();
        // The parser's first entry is the party identifier and the second is the BIC; any other
        // count is treated as unexpected.
        List subFieldList = pAddress.parseField(displayfield.getValue());

        String opPartyID = (String) subFieldList.get(0);
        String bicAddress = "";
        if (subFieldList.size()==2){

            bicAddress = (String) subFieldList.get(1);
            bicAddress = super.getFullBicAddressFromDB(bicAddress,ml.getUser(),displayfield);

        }
        else {
            //unexpected sub field layout: return the raw value
             return displayfield.getValue();
        }

        if (opPartyID!= null && opPartyID.length()> 0) {
            // This uses the same backslash-n line marker as the BIC address lines.
            return opPartyID + "\\n" + bicAddress;
        }
        return bicAddress;

    }



}
