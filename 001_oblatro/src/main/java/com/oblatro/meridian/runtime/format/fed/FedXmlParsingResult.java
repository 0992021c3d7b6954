/*
 * Carries the result of one FedXmlParser.parse call: the generated XML text and the list of parse
 * errors that the lower-level parsers append to while they run.
 */
package com.oblatro.meridian.runtime.format.fed;

import java.util.LinkedList;
import java.util.List;

/**
 * FedXmlParsingResult class. This is used to return the XML message and the
 * parsing error details from the FedXmlParser class.
 */
class FedXmlParsingResult
{
    private String xmlMessage;
    /**
     * Starts as an empty, mutable list so that parsers can add errors straight to the list
     * returned by the getter.
     */
    private List<String> parsingErrorList = new LinkedList<String>();

    public String getXmlMessage()
    {
        return xmlMessage;
    }

    public void setXmlMessage(String xmlMessage)
    {
        this.xmlMessage = xmlMessage;
    }

    public List<String> getParsingErrorList()
    {
        return parsingErrorList;
    }

    public void setParsingErrorList(List<String> parsingErrorList)
    {
        this.parsingErrorList = parsingErrorList;
    }

    public StringBuilder getParsingErrorListAsString()
    {
        StringBuilder errorMessage = new StringBuilder();

        // A null list can only come from setParsingErrorList, and it yields an empty builder with
        // no heading.
        if (parsingErrorList == null)
        {
            return errorMessage;
        }

        errorMessage.append("UsPayemntsParser: Parsing errors:");

        for (String parsingError : parsingErrorList)
        {
            // Each error goes on its own CRLF-tab line under the heading, and beginMessage
            // prefixes the message body to the result.
            errorMessage.append("\r\n\t").append(parsingError);
        }

        return errorMessage;
    }

    public boolean hasErrors()
    {
        // A null list and an empty list both count as no errors.
        return ((parsingErrorList != null) && (parsingErrorList.size() > 0));
    }
}
