/**
 * Sets the XML namespace that JAXB uses for the types declared in this package.
 */
@XmlSchema(namespace = "http://server.webservices.meridian.oblatro.com/")
package com.oblatro.meridian.webservices.client;

import javax.xml.bind.annotation.XmlSchema;
