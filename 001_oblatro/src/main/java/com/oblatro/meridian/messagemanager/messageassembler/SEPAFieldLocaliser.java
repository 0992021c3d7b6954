/*
 * Same localise contract as FieldLocaliser, but it receives the concrete SEPAMessageLocaliser as
 * the provider instead of the MessageLocaliser interface.
 */
package com.oblatro.meridian.messagemanager.messageassembler;

import com.oblatro.meridian.messagemanager.messageassembler.displaytypes.DisplayField;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.MessageException;

public interface SEPAFieldLocaliser {

    public static final String _revision = "$";

    String localise(Field field, DisplayField displayField, SEPAMessageLocaliser locProvider)
        throws MessageException;
}
