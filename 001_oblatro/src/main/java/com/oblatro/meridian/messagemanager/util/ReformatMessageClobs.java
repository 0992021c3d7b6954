/*
 * Applies an XSLT stylesheet, given as a string, to an XML document, also given as a string, and
 * returns the transformed output as a string. Before the factory is created, it falls back to the
 * Xalan factory when no TransformerFactory implementation is configured.
 */
package com.oblatro.meridian.messagemanager.util;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.StringReader;

import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

public class ReformatMessageClobs
{

  public static final String _revision = "$Id: ReformatMessageClobs.java,v 1.3 2009-03-24 15:24:21 devuser Exp $";

  /**
   * xsltSourceString is the XML input and xslt is the stylesheet text. Errors in the stylesheet
   * surface as TransformerConfigurationException, and errors during the transform surface as
   * TransformerException.
   */
  public String xsltTransform(final String xsltSourceString, final String xslt) throws TransformerException, TransformerConfigurationException
  {
    // The system property is JVM-wide. Once it has been set here, every later
    // TransformerFactory.newInstance() in the process uses Xalan unless something else changes the
    // property.
    final String sysPropName = "javax.xml.transform.TransformerFactory";
    final String factoryClassName = System.getProperty(sysPropName);
    if (factoryClassName == null)
    {
      // Default to the Xalan processor when no factory is configured
      System.setProperty(sysPropName, "org.apache.xalan.processor.TransformerFactoryImpl");
    }
    final StringReader xsltSourceReader = new StringReader(xsltSourceString);
    final Source xmlSource = new StreamSource(xsltSourceReader);
    final Source styleSource = new StreamSource(new StringReader(xslt));

    String result = null;

    final TransformerFactory transformerFactory = TransformerFactory.newInstance();
    final Transformer transformer = transformerFactory.newTransformer(styleSource);
    // The PrintWriter encodes characters with the platform default charset, and bout.toString()
    // decodes with the same charset, so the two match.
    final ByteArrayOutputStream bout = new ByteArrayOutputStream();
    final StreamResult streamResult = new StreamResult(new PrintWriter(bout));
    transformer.transform(xmlSource, streamResult);
    result = bout.toString();

    return result;
  }
}
