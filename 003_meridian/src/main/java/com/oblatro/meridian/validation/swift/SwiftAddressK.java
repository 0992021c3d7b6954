package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.MetaDataException;
import com.oblatro.meridian.validation.swift.staticdata.StaticDataCache;

/**
 * Validates a free-text address of up to four or five lines. The "Qualifiers" metadata selects the
 * T77 rules for the first line.
 */
public class SwiftAddressK extends SwiftAddress implements FieldValidator, InitialiseValidator {

	/** Revision **/
	public static final String _revision = "$Id: SwiftAddressK.java,v 1.5 2014-01-22 07:19:20 devuser2 Exp $";

	@Override
	public void init(StaticDataCache staticDataCache) {
		super.init(staticDataCache);
	}

	public String validate(Field field, String argument1, String argument2) {

		try
		{
			String qualifiers = field.getMetaData("Qualifiers");

			String fieldValue = field.getString();

			//Do not accept blank type value
			if (Text.isBlank(fieldValue.trim())) {

				return "FIELD_FORMAT_ERROR";
			}

			String regexpString;

			//Qualifier T77: the first line may or may not begin with '/',
			//so considering both possible cases. For all other cases, considering
			//first line can begin with '/'.
			if (qualifiers.toUpperCase().equals("T77") &&
				fieldValue != null && fieldValue.length() > 0)
			{
				if (fieldValue.startsWith("/")) {

					// With a leading slash, the first line is "/" plus 1 to 34 characters,
					// followed by 1 to 4 lines of 35 characters each.
					regexpString = "^/[ a-zA-Z0-9/?:().,'+-]{1,34}\\\\n([ a-zA-Z0-9/?:().,'+-]{1,35}\\\\n){0,3}[ a-zA-Z0-9/?:().,'+-]{1,35}$";

					// Start pos of \n sequence
					int crlfPos = fieldValue.indexOf("\\n");

					if (crlfPos != -1) {

						//Extract the address value of the first line
						String addressValue = fieldValue.substring(1, crlfPos);
					}
				}
				else {

					//First line does not begin with '/': up to four lines of 35 characters
					regexpString = "^([ a-zA-Z0-9/?:().,'+-]{1,35}\\\\n){0,3}[ a-zA-Z0-9/?:().,'+-]{1,35}$";
				}
			}
			else {

				//Optional first line beginning with '/', followed by up to four lines of 35 characters
				regexpString = "^(/[ a-zA-Z0-9/?:().,'+-]{1,34}\\\\n)?([ a-zA-Z0-9/?:().,'+-]{1,35}\\\\n){0,3}[ a-zA-Z0-9/?:().,'+-]{1,35}$";
			}

			// After the regex passes, a single-line value returns null rather than SUCCESS.
			// Multi-line values are passed to checkStartOfLine.
			if (validateRegexp(fieldValue, regexpString) == false) {

				return "FIELD_FORMAT_ERROR";
			}
			else
			{
				// Start pos of \n sequence
				int crlfPos = fieldValue.indexOf("\\n");

				if (crlfPos == -1) {

					// No \n sequence in string
					return null;
				}
				else {

					return checkStartOfLine(fieldValue, qualifiers);
				}
			}
		}
		catch (MetaDataException e)
		{
			return "FIELD_FORMAT_ERROR";
		}
		catch (DataTypeException e)
		{
			return "FIELD_FORMAT_ERROR";
		}
	}
}
