/*
 * Declares what an auditable data object reports: name, identifier, fine comparison, XML form.
 */
package com.oblatro.meridian.messagemanager.data;

public interface Auditable
{
    public String getDataName();

    public String getDataIdentifier();

    public boolean fineEquals(Auditable aDataObject);

    public String toXMLString();
}
