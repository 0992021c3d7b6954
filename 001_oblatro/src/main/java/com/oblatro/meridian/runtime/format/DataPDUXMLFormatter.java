/*
 * An XML formatter whose writeValue first writes any begin tags still pending, then appends the
 * value to the buffer as given.
 */
package com.oblatro.meridian.runtime.format;

import com.oblatro.meridian.userapi.MessageFormatException;

public class DataPDUXMLFormatter extends XMLFormatter
{

    public DataPDUXMLFormatter() throws MessageFormatException
    {
	super();
    }

    public void writeValue(String value)
    {
	writeUnwrittenBeginTags();
	buffer.append(value);
    }

}
