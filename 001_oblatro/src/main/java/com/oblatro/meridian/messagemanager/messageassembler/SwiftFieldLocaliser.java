/*
 * Declares one method that turns a Field, with its DisplayField and a MessageLocaliser, into a
 * String.
 */
package com.oblatro.meridian.messagemanager.messageassembler;

import com.oblatro.meridian.messagemanager.messageassembler.displaytypes.DisplayField;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.MessageException;

public
interface SwiftFieldLocaliser
{
    static final String _revision =
        "$Id: SwiftFieldLocaliser.java,v 1.2 2008-11-18 07:39:31 devuser Exp $";

    /**
     * Implementations may throw MessageException.
     */
    String localise(Field field, DisplayField displayField,
        MessageLocaliser messageLocaliser) throws MessageException;
}
