package com.oblatro.meridian.messagemanager.messageassembler.displaytypes;

import com.oblatro.meridian.messagemanager.messageassembler.FieldLocaliser;
import com.oblatro.meridian.messagemanager.messageassembler.MessageLocaliser;
import com.oblatro.meridian.userapi.Field;

/*******************************************************************************
 *
 *
 * <p>Title: AccountIdentification</p>
 *
 * <p>Description: DisplayType processor for an account identification
 * followed, after a line break, by a BIC address.</p>
 *
 ******************************************************************************/
public class AccountIdentification extends SwiftAddress implements FieldLocaliser
{
	/**
	 * This is the two characters backslash and n, not a line break, hence the offset of 2 below.
	 */
	private static final String CRLF = "\\n";

	/**
	 * <p>Class constructor.</p>
	 */
	public AccountIdentification()
	{
	}

	/**
	 * <p>Localises the field value: the account part is kept as it is and
	 * the BIC address following the line break is replaced by the full
	 * BIC address from the database.</p>
	 *
	 * @param   field       the field to localize
	 * @param   displayfield the display metadata holding the field value
	 * @param   ml			the MessageLocaliser that uses this FieldLocaliser
	 *
	 * @return  a localised field
	 *
	 */
	public String localise(Field field, DisplayField displayfield, MessageLocaliser ml)
	{
        String displayFieldValue = displayfield.getValue();
        // Throws StringIndexOutOfBoundsException when the value has no such separator; the caller
        // records it as a localisation error.
        String accountValue = displayFieldValue.substring(0, displayFieldValue.indexOf(CRLF));
        String bicAddress = displayFieldValue.substring(displayFieldValue.indexOf(CRLF)+2);
        // Only the part after the separator is replaced; the account part is returned unchanged.
        bicAddress = super.getFullBicAddressFromDB(bicAddress, ml.getUser(), displayfield);
        return accountValue + CRLF + bicAddress;
	}
}
