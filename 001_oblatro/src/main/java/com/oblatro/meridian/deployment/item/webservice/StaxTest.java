/*
 * Walks an XML file, meant for WSDL, with a StAX pull reader and writes its start elements,
 * attributes, namespace declarations and text to the debug log. doStaxTest picks the StAX factory
 * through a system property, turns off external entities, then handles one event per loop pass.
 * For each event the print helpers check the event type themselves. A definitions start element is
 * also scanned for its targetNamespace attribute. Any exception is caught and its stack trace
 * printed.
 */
package com.oblatro.meridian.deployment.item.webservice;

import java.io.FileInputStream;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

import org.apache.log4j.Logger;

/**
 * Walks a WSDL file with a StAX reader and logs its elements at debug level.
 */
public class StaxTest {

  /**
   * A single static logger is shared by every helper, and each debug call is guarded by
   * isDebugEnabled.
   */
  private static Logger logger = Logger.getLogger(StaxTest.class.getName());
  
  public void doStaxTest(String filename)
  { 
    try{
      //use the default (Zephyr) implementation
      System.setProperty("javax.xml.stream.XMLInputFactory","com.sun.xml.stream.ZephyrParserFactory"); //$NON-NLS-1$ //$NON-NLS-2$
      //get a new instance of Stream XML input factory
      XMLInputFactory xmlif = XMLInputFactory.newInstance();
      // With this off, the parser does not resolve external parsed entities.
      xmlif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
      
      // The filename also serves as the system ID, which is used for relative references and error
      // locations.
      XMLStreamReader reader = xmlif.createXMLStreamReader(filename, new FileInputStream(filename));
      
      
      int numIterations = 0;
      
      // This must come before the first next(), because a new reader sits on the START_DOCUMENT
      // event.
      printStartDocument(reader);
      while(reader.hasNext()){
        reader.next();
        numIterations++;
        
        if (reader.isStartElement())
        {
          String strname = reader.getName().getLocalPart();
          // Matching on the local part lets a prefixed tag such as wsdl:definitions match too.
          if(strname.equals("definitions")){
            int count = reader.getAttributeCount();
            if(count>0){
              for(int i=0;i<count;i++){
                String attributename = reader.getAttributeName(i).getLocalPart();
                String attributevalue = reader.getAttributeValue(i);
                // Only the first targetNamespace attribute is taken; the break ends the scan.
                if(attributename.equals("targetNamespace")){
                  String namespace = attributevalue;
                  break;
                }
              }
            }
          }
          else if(strname.equals("service")){
            
          }
        }
        
        // Both helpers are called for every event and filter by type, so a characters event logs
        // only its text.
        printStartElement(reader);
        printText(reader);
        
        
      }
    }
    catch(Exception e){
      e.printStackTrace();
    }
  }
  
  private static void printStartDocument(XMLStreamReader xmlr)
  {
    if (xmlr.START_DOCUMENT == xmlr.getEventType())
    {
      if(logger.isDebugEnabled())logger.debug("<?xml version=\"" + xmlr.getVersion() + "\""  + //$NON-NLS-1$//$NON-NLS-2$
      		" encoding=\"" + xmlr.getCharacterEncodingScheme() + "\"" + "?>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }
  }
  
  private static void printComment(XMLStreamReader xmlr)
  {
    if (xmlr.getEventType() == XMLStreamReader.COMMENT)
      if(logger.isDebugEnabled())logger.debug("<!--" + xmlr.getText() + "-->"); //$NON-NLS-1$ //$NON-NLS-2$
  }
  
  private static void printText(XMLStreamReader xmlr)
  {
    // hasText is also true for comments, whitespace and entity references, so their text is logged
    // as well.
    if (xmlr.hasText())
      if(logger.isDebugEnabled())logger.debug(xmlr.getText());
  }
  
  private static void printPIData(XMLStreamReader xmlr)
  {
    if (xmlr.getEventType() == XMLStreamReader.PROCESSING_INSTRUCTION)
      if(logger.isDebugEnabled())logger.debug("<?" + xmlr.getPITarget() + " " + xmlr.getPIData() + "?>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
  }
  
  private static void printStartElement(XMLStreamReader xmlr)
  {
    if (xmlr.isStartElement())
    {
      if(logger.isDebugEnabled())
      logger.debug("<" + xmlr.getName().toString()); //$NON-NLS-1$
      // Attributes are logged between the "<name" and ">" records.
      printAttributes(xmlr);
      if(logger.isDebugEnabled()) logger.debug(">"); //$NON-NLS-1$
    }
  }
  
  /**
   * Each piece goes out as its own debug record, so name="x" becomes six records: " ", name, =, ",
   * x, ".
   */
  private static void printAttributes(XMLStreamReader xmlr)
  {
    int i;
    int count = xmlr.getAttributeCount();
    if (count > 0)
    {
      for (i=0; i<count; i++)
      {
        if(logger.isDebugEnabled()){
          logger.debug(" "); //$NON-NLS-1$
          logger.debug(xmlr.getAttributeName(i).toString());
          logger.debug("="); //$NON-NLS-1$
          logger.debug("\""); //$NON-NLS-1$
          logger.debug(xmlr.getAttributeValue(i));
          logger.debug("\""); //$NON-NLS-1$
        }
      }
    }
    
    // StAX counts xmlns declarations separately from attributes.
    count = xmlr.getNamespaceCount();
    if (count > 0)
    {
      for (i=0; i<count; i++)
      {
        if(logger.isDebugEnabled()){
          logger.debug(" "); //$NON-NLS-1$
          logger.debug("xmlns"); //$NON-NLS-1$
          // A null prefix marks the default namespace, which is logged as plain xmlns.
          if (xmlr.getNamespacePrefix(i) != null)
            logger.debug(":" + xmlr.getNamespacePrefix(i)); //$NON-NLS-1$
          logger.debug("="); //$NON-NLS-1$
          logger.debug("\""); //$NON-NLS-1$
          logger.debug(xmlr.getNamespaceURI(i));
          logger.debug("\""); //$NON-NLS-1$
        }
      }
    }
  }
}
