package com.oblatro.meridian.util.xml;

import java.io.PrintWriter;

/**
 * Defines the conversion of an object into XML format.
 */
public interface XMLable
{

    /**
     * Requests this object to print itself as XML to the given output
     * <code>PrintWriter</code>.
     */

    public void toXML(PrintWriter out);

}
