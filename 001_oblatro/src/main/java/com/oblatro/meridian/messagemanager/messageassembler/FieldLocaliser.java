/*
 * Contract for a formatter that turns one message field into its localised display string, using
 * the calling MessageLocaliser for user and symbols.
 */
package com.oblatro.meridian.messagemanager.messageassembler;

import com.oblatro.meridian.messagemanager.messageassembler.displaytypes.DisplayField;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.MessageException;

public interface FieldLocaliser {

    String _revision = "";

	String localise(Field field, DisplayField displayField, MessageLocaliser locProvider) throws MessageException;
}
