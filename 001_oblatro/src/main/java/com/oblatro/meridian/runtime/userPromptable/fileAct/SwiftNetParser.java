package com.oblatro.meridian.runtime.userPromptable.fileAct;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Class for parsing SwiftNet XML messages
 *
 */
public class SwiftNetParser
{
   /**
    * Variable containing CVS revision string for this class
    */
    public static final String _revision = "$Id: SwiftNetParser.java,v 1.2 2012-05-31 16:55:31 devuser Exp $";
    
    /**
     * Variable containing type for SwiftNet Init Request message
     */
    public static final int TYPE_INITREQUEST = 0;

    /**
     * Variable containing type for SwiftNet Init Response message
     */
    public static final int TYPE_INITRESPONSE = 1;

    public int type;
    
    /**
     * Main class constructor
     */
    public SwiftNetParser() {}

    /**
     * Parses a message
     * 
     * @param msg The XML message to parse
     */
    public SNLMessage parseMessage(String msg)
    {
    	Document doc = getDocument(msg);
    	// The first child must be the root element. Anything placed before it, such as a comment,
    	// fails this cast.
    	Element el = (Element)doc.getFirstChild();
    	// The factory is not namespace-aware, so the prefixed tag name is compared literally. A
    	// different prefix for the same namespace is not recognised.
    	if (el.getTagName().equals("Sw:InitRequest"))
    	{
    		// A missing CryptoMode element makes item(0) null and fails in getText().
    		String cryptoMode = getText(el.getElementsByTagName("Sw:CryptoMode").item(0));
    		SNLMessage messageObj = new InitRequest(cryptoMode);
    		return messageObj;
    	}
        
    	// Only InitRequest can be parsed. InitResponse objects can only be built directly.
    	throw new IllegalArgumentException("Unknown SwiftNet message type; found element '" + el.getTagName() + "'");
    }

    /**
     * Gets the text from an element with a single child that is a text node
     */
    public String getText(Node n)
    {
    	// Accepts only an element whose first child is text, e.g.
    	// <Sw:CryptoMode>Automatic</Sw:CryptoMode>. An empty element has no first child and fails.
    	if (n.getNodeType() != Node.ELEMENT_NODE)
    	{
    		throw new IllegalArgumentException("Expected element node");
    	}

    	Node n2 = n.getFirstChild();

    	if (n2.getNodeType() != Node.TEXT_NODE)
    	{
    		throw new IllegalArgumentException("Expected text node");
    	}
    	return n2.getNodeValue();
    }

    /**
     * Convenience method for creating a DOM document from message text
     * 
     * @param msg The message text
     * @return The DOM document
     */
    private Document getDocument(String msg)
    {
    	try
    	{
    		InputSource is = new InputSource(new StringReader(msg));
    		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    		// Reject DOCTYPE declarations so no external entities get resolved
    		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
    		// Entity references are kept as nodes rather than replaced by their text.
    		factory.setExpandEntityReferences(false);
    		DocumentBuilder builder = factory.newDocumentBuilder();
    		Document document = builder.parse(is);
    		return document;
    	}
    	catch (FactoryConfigurationError e)
    	{
        	// All parser setup and parse failures reach callers as IllegalArgumentException, with
        	// the original exception kept as the cause.
        	IllegalArgumentException e2 = new IllegalArgumentException("Error reading SwiftNet XML: unable to get a document builder factory");
        	e2.initCause(e);
        	throw e2;
    	}
    	catch (ParserConfigurationException e)
    	{
    	    IllegalArgumentException e2 = new IllegalArgumentException("Error reading SwiftNet XML: parser was unable to be configured");
    	    e2.initCause(e);
    	    throw e2;
    	}
    	catch (SAXException e)
    	{
    	    IllegalArgumentException e2 = new IllegalArgumentException("Error reading SwiftNet XML: parsing error");
    	    e2.initCause(e);
    	    throw e2;
    	}
    	catch (IOException e)
    	{
    	    IllegalArgumentException e2 = new IllegalArgumentException("Error reading SwiftNet XML: I/O error");
    	    e2.initCause(e);
    	    throw e2;
        }
    }
    
    /**
     * A class for representing SwiftNet Link Gateway messages
     */
    public interface SNLMessage
    {
      public void handleRequest();
      public String toXml();
    }
    
    /**
     * A class for representing SwiftNet Link Gateway Init Request messages
     */
    public static class InitRequest implements SNLMessage
    {
    	String cryptoMode;

    	/**
    	 * Constructor used when the object is created programmatically
    	 * @param cryptoMode The crypto mode
    	 */
    	public InitRequest(String cryptoMode)
    	{
    		this.cryptoMode = cryptoMode;
        }

    	/**
    	 * Method to handle a request (this should take the appropriate action depending on the crypto mode)
    	 * @TODO still to be done
    	 */
    	public void handleRequest() {}

    	/**
    	 * Method to generate an XML initialisation request message from the data contained in this object
    	 * @return The XML init request message string
    	 */
    	public String toXml()
    	{
    		StringBuilder sb = new StringBuilder();
    	    // Builds the same shape parseMessage() accepts. The crypto mode is appended exactly as
    	    // stored.
    	    sb.append("<Sw:InitRequest>");
    	    sb.append("<Sw:CryptoMode>");
    	    sb.append(cryptoMode);
    	    sb.append("</Sw:CryptoMode>");
    	    sb.append("</Sw:InitRequest>");
    	    return sb.toString();
        }
    }
    
    /**
     * A class for representing SwiftNet Link Gateway Init Response messages
     */
    public static class InitResponse implements SNLMessage
    {
      String status;

      /**
       * Constructor used when the object is created programatically
       */
      public InitResponse(String status)
      {
        this.status = status;
      }

      /**
       * Method to handle a request (this should take the appropriate action depending on the status of the initialisation)
       * @TODO still to be done
       */
      public void handleRequest() {}

      /**
       * Method to generate an XML response message from the data contained in this object
       * @return The XML response message string 
       */
      public String toXml()
      {
          StringBuilder sb = new StringBuilder();
          sb.append("<Sw:InitResponse>");
          sb.append("<SwGbl:Status>");
          sb.append(status);
          sb.append("</SwGbl:Status>");
          sb.append("</Sw:InitResponse>");
          return sb.toString();
      }
    }

   //------------------------------------------------------------------
   // Simple check: parse an init request and print it back as XML
   //------------------------------------------------------------------
   public static void main(String[] args)
   {
	   // The XML declaration is fine; a DOCTYPE here would be rejected by getDocument().
	   String message = "<?xml version= \"1.0\" encoding= 'UTF-8'?>" +
	                    "<Sw:InitRequest>" +
	                    "<Sw:CryptoMode>Automatic</Sw:CryptoMode>" +
	                    "</Sw:InitRequest>";
	                    
	   SwiftNetParser p = new SwiftNetParser();
	   
	   SNLMessage m = p.parseMessage(message);
	   System.out.println("parsed message OK");
	   System.out.println("=== XML:");
	   System.out.println(m.toXml());
   }


}
