/*
 * Parses fixed-width fields whose text is preceded by a tag. parseString moves the inherited read
 * position pos past the field's tag, when one is defined. It then lets FixedParser.parseString
 * read the value from there, so the tag text is skipped by length without being compared. Fields
 * without a tag are parsed exactly as by FixedParser.
 */
package com.oblatro.meridian.runtime.format;

import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.userapi.format.FieldAttributes;

import org.apache.log4j.Logger;

/**
 * Provides parsing into fixed-width chunks, skipping over the field tag where the mapping defines one.
 */
public class TaggedFixedParser
	extends FixedParser
{
    // ----------------------------------------------------------
    // Constants
    // ----------------------------------------------------------

    public static final String _revision = "$Id: TaggedFixedParser.java,v 1.9 2008-11-18 12:56:35 devuser2 Exp $";

    // ----------------------------------------------------------
    // Member Variables
    // ----------------------------------------------------------

	private static Logger logger = Logger.getLogger(TaggedFixedParser.class.getName());

    // ----------------------------------------------------------
    // Methods
    // ----------------------------------------------------------

    public String parseString(Field field)
        throws MessageFormatException
    {
    	FieldAttributes attributes = field.getFieldAttributes();
    	if(logger.isDebugEnabled())
    	{
    		if (attributes.tag != null)
                logger.debug("parseString: attributes.tag = " + attributes.tag + " - pos = " + pos);
            else
            	logger.debug("parseString: attribute.tag is null - pos = " + pos);
    	}

        // Advance past the tag before parsing the value
        if (attributes.tag != null)
            pos += attributes.tag.length();
        
        if(logger.isDebugEnabled())
        	logger.debug("parseString: pos = " + pos);

        // pos now points at the first value character, e.g. tag ':20:' at pos 10 moves it to 14.
        return super.parseString(field);
   	}
}
