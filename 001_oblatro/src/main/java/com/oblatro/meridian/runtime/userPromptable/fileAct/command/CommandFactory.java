/*
 * Turns a command written as XML into a Command object. newInstance has parseCommand read the XML
 * into a map, which stores the root tag under "command" and each child element under its own tag.
 * It then loads the class that tag names and builds it reflectively with the service and the map.
 * parseCommand relies on getDocument for DOM parsing and on getText for element text, and it turns
 * "message" and "envelope" children into Message objects instead of strings.
 */
package com.oblatro.meridian.runtime.userPromptable.fileAct.command;

import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.batchfile.command.AbstractBatchFileCommand;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class CommandFactory {

    // Constants
    public static final String PACKAGE = "package";

    public static Logger logger = Logger.getLogger(CommandFactory.class);

    /**
    * Creates command object for specified service and command XML
    * @param service
    * @param commandXml
    * @return the command
    */
   @SuppressWarnings({"unchecked","rawtypes"})
  public static Command newInstance(GenericDelegate service, String commandXml) {
       // parseCommand runs outside the try below, so its IllegalArgumentException for bad XML
       // reaches the caller unwrapped.
       Map parameters = parseCommand(commandXml);

       String commandName = (String) parameters.get("command");
       logger.debug(Codec.structuredMapToString("parameters", parameters));

       // worker command class path...
       try {

           String className = null;
           // A child element named "package" overrides the default package and also stays in the
           // map given to the constructor; for example, <FAWAcquireSnFQueue> with no such child
           // loads FAWAcquireSnFQueue from this package.
           if (parameters.containsKey(PACKAGE)){
               className = parameters.get(PACKAGE).toString() + "." + commandName;
           } else {
               className = "com.oblatro.meridian.runtime.userPromptable.fileAct.command."+commandName;
           }

           Class clazz = Class.forName(className);

           // The class needs a public constructor taking exactly (GenericDelegate, Map) and must
           // implement Command, or the cast fails; either failure lands in the catch below.
           Constructor cons=clazz.getConstructor(new Class[]{GenericDelegate.class, Map.class});
           Command command = (Command) cons.newInstance(new Object[] {service, parameters});
           // Specific initialisation for derivatives of AbstractBatchFileCommand
           if (command instanceof AbstractBatchFileCommand){
               ((AbstractBatchFileCommand)command).initialize(service);
           }
           return command;
       } catch(Exception e){
           logger.error(e);
           throw (IllegalArgumentException) new IllegalArgumentException("Cannot create worker class for command '" + commandXml + "'").initCause(e);
       }
   }

   /**
    * This method literally parses the command message.
    * The root element's tag name is the command; each child element
    * becomes an entry keyed by its tag name.
    *
    * @param msg
    * @return a Map of tagname to payload
    */
   public static Map parseCommand(String msg) {
       Map commandMap = new HashMap();

       Document doc = getDocument(msg);
       // select the documentElement which should be the command itself
       Element el = (Element)doc.getFirstChild();
       commandMap.put("command", el.getTagName());

       // walk the child elements of the command
       NodeList childNodes = el.getChildNodes();

       // Only direct children are visited; whitespace text between them fails the element check
       // and is skipped, and a repeated tag overwrites the earlier entry.
       for (int i=0; i< childNodes.getLength(); i++){
           Node node = childNodes.item(i);
           if (node.getNodeType()==Node.ELEMENT_NODE){
               el = (Element) node;
               // A "message" child holds StandardXML text; if it cannot be deserialised, the error
               // is logged and no "message" key is added, so the command sees the message as
               // absent.
               if(el.getTagName().equals("message")) {
                   String messageXml = CommandFactory.getText(el);
                   try {
                       MessageTransformerProperties outputTransProps = new MessageTransformerProperties();
                       outputTransProps.setNodeName("SWIFTNetNode");
                       outputTransProps.setSystemName("SWIFTNet");
                       outputTransProps.setMessageFormatName("StandardXML");
                       MessageTransformer outputTransformer = new MessageTransformerImpl(outputTransProps);
                       Message messageObj = (Message)outputTransformer.deserialise(messageXml);
                       commandMap.put(el.getTagName(), messageObj);
                   } catch(MessageException me) {
                       logger.error("Could not deserialise message object in command: '" + messageXml + "'", me);
                   } catch(RepositoryCacheException me) {
                       logger.error("Could not deserialise message object in command: '" + messageXml + "'", me);
                   }              
               } else if(el.getTagName().equals("envelope")) {
                   String envelopeText = CommandFactory.getText(el);
                   try {
                       MessageTransformerProperties outputTransProps = new MessageTransformerProperties();
                       outputTransProps.setNodeName("SWIFTNetNode");
                       outputTransProps.setSystemName("SWIFTNet");
                       outputTransProps.setMessageFormatName("StandardFixed");
                       // The envelope type is chosen by text length: 775 characters gives
                       // RequestEnvelope, 776 gives ResponseEnvelope, and any other length is
                       // logged and then deserialised with no message name set.
                       if (envelopeText.length() == 775) {
                           outputTransProps.setMessageName("RequestEnvelope");                         
                       } 
                       else if (envelopeText.length() == 776) {
                           outputTransProps.setMessageName("ResponseEnvelope");                                                
                       }
                       else {
                           logger.warn("Illegal envelope length '" + envelopeText.length() + "'");
                       }
                       MessageTransformer outputTransformer = new MessageTransformerImpl(outputTransProps);
                       Message messageObj = (Message)outputTransformer.deserialise(envelopeText);
                       commandMap.put(el.getTagName(), messageObj);
                   } catch(MessageException me) {
                       logger.error("Could not deserialise message object in command: '" + envelopeText + "'", me);
                   } catch(RepositoryCacheException me) {
                       logger.error("Could not deserialise message object in command: '" + envelopeText + "'", me);
                   }              
               }
               else {
                   // Every other child is stored as its text, or as null for an empty element such
                   // as <retryCount/>, so values arrive as strings and commands parse numbers
                   // themselves.
                   commandMap.put(el.getTagName(), CommandFactory.getText(el));
               }
           }
       }
       return commandMap;
   }

   /**
    * Helper method: get the text of the first child of the element
    * @param el
    * @return null if there is no first child, otherwise the text
    */
   public static String getText(Element el){
       // Only the first child is read, so text after a nested comment is dropped; a CDATA section
       // or child element in first place throws, since the default parser keeps CDATA as separate
       // nodes.
       Node node = el.getFirstChild();
       if (node == null){
           return null;
       }
       if (node.getNodeType()!=Node.TEXT_NODE){
           throw new IllegalArgumentException("Expected text node");
       }
       return node.getNodeValue();
   }


   /**
    * Get Document class representing XML.
    * This class is used to parse the message into a Map.
    * @param msg the XML message
    * @return a Document object for parsing
    */
   private static Document getDocument(String msg) {

       Document document;
       try {
           InputSource is = new InputSource(new StringReader(msg));
           // A new factory and builder are made on each call. Input with a DOCTYPE fails as a
           // SAXException, and a parser lacking that feature fails in setFeature with
           // ParserConfigurationException before any parsing.
           DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
           // no DTDs, so no external entities
           factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
           factory.setExpandEntityReferences(false);

           DocumentBuilder builder = factory.newDocumentBuilder();
           document = builder.parse(is);
       } catch (FactoryConfigurationError e) {
           throw (IllegalArgumentException) new IllegalArgumentException("Error reading SwiftNet XML: unable to get a document builder factory").initCause(e);
       } catch (ParserConfigurationException e) {
           throw (IllegalArgumentException) new IllegalArgumentException("Error reading SwiftNet XML: parser was unable to be configured").initCause(e);
       } catch (SAXException e) {
           throw (IllegalArgumentException) new IllegalArgumentException("Error reading SwiftNet XML: parsing error; XML='" +msg + "'").initCause(e);
       } catch (IOException e) {
           throw (IllegalArgumentException) new IllegalArgumentException("Error reading SwiftNet XML: I/O error").initCause(e);
       }
       return document;
   }

}
