/*
 * Contract for objects that turn their wrapped content into a String, any failure surfacing as an
 * Exception.
 */
package com.oblatro.meridian.runtime.message.xml.adapter;

public interface XmlAdapter {
	public String serializeXmlObject() throws Exception;
}
