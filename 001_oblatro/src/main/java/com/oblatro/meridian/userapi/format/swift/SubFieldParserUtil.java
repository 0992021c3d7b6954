package com.oblatro.meridian.userapi.format.swift;

import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MetaDataException;

import java.util.ArrayList;
import java.util.List;

/** Factory for the sub-field parser for a field which has sub-fields (eg :50a: )
 * 
 */
public class SubFieldParserUtil {
	public static final String _revision = "$Id: SubFieldParserUtil.java,v 1.1 2012-04-24 13:07:32 devuser Exp $";
	
	/** Parse the sub-fields of a field
	 * 
	 * @param field the field to parse into sub-fields
	 * @param dfd dfd containing the field definitions
	 * @return list of the sub-fields
	 * @throws UnparsableFieldException were we unable to parse the field
	 */
	public static List parseSubFields(Field field, Message dfd) throws UnparsableFieldException {
	
		String fieldValue = null;

		try {
			fieldValue = field.getString();
		} catch (DataTypeException dte) {
			throw new UnparsableFieldException("Can't parse subfields of field " + field.getFieldName(), dte);
		}

		// Only tags that begin and end with ':' have a DFD field; any other tag is rejected in the
		// else branch.
		String tag = field.getFieldAttributes().tag;
		if (tag.startsWith(":") && tag.endsWith(":")) {
			// The DFD field name is "F" plus the tag with the leading colon and the last two
			// characters removed.
			String dfdFieldName = "F" + tag.substring(1, tag.length() - 2);
			Field dfdField = null;
			try {
				dfdField = dfd.getField(dfdFieldName);
			} catch (MessageException me) {
				throw new UnparsableFieldException("Field " + field.getFieldName() + " does not have a corresponding field in the DFD", me);
			}
			String subFieldParserClassName = null;
			
			// A MetaDataException or an empty parser name both lead to the single-element fallback
			// list below.
			try {
				subFieldParserClassName = dfdField.getMetaData("SubFieldParser");
				if (subFieldParserClassName.length() == 0) {
					throw new MetaDataException("sub field parser class name not set");
				}
			} catch (MetaDataException mde) {
				// No sub-field parser configured: return the whole field value in the list
				List result = new ArrayList(1);
				result.add(fieldValue);
				return result;
			}
			try {
				// The parser class is loaded by name from the DFD metadata and needs a public
				// no-argument constructor.
				SubFieldParser sfp = (SubFieldParser)Class.forName(subFieldParserClassName).newInstance();
				return sfp.parseField(fieldValue);
			} catch (InstantiationException ie) {
				throw new UnparsableFieldException("Can't load subfield parser " + subFieldParserClassName + " for DFD field " + dfdField.getFieldName(), ie);
			} catch (IllegalAccessException iae) {
				throw new UnparsableFieldException("Can't load subfield parser " + subFieldParserClassName + " for DFD field " + dfdField.getFieldName(), iae);
			} catch (ClassNotFoundException cnfe) {
				throw new UnparsableFieldException("Can't load subfield parser " + subFieldParserClassName + " for DFD field " + dfdField.getFieldName(), cnfe);
			}
		} else {
			throw new UnparsableFieldException("Field " + field.getFieldName() + " does not have a SWIFT tag");
		}
	}

}
