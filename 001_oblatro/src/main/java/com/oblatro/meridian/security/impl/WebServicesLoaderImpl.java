/*
 * Validates a user ID and RSA passcode against a remote SOAP service whose endpoint, credentials
 * and namespace settings come from a map given at construction. validatePasscode builds the
 * envelope by hand with SAAJ. It puts the configured service credentials in an authentication
 * header and the user's ID and passcode in the body, sends it, and extracts the text of the
 * response's return element through readXmlUsingDom, which falls back to getResponseUsingSub when
 * DOM handling throws. validatePasscodeUsingDII sends the same four values through a JAX-RPC
 * dynamic call instead. Both paths report failure by returning a string starting with code:4
 * rather than throwing, and validatePasscode returns a SOAP fault as its fault string.
 */
package com.oblatro.meridian.security.impl;

import com.oblatro.meridian.security.WebServicesLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.Name;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPBodyElement;
import javax.xml.soap.SOAPConnection;
import javax.xml.soap.SOAPConnectionFactory;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFactory;
import javax.xml.soap.SOAPFault;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPHeaderElement;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class WebServicesLoaderImpl implements WebServicesLoader
{
	//Revision tag.
	public static final String _revision = "$Id: WebServicesLoaderImpl.java,v 1.2 2013/04/12 13:13:54 devuser Exp $";

	/**
	 * Looked up on every call, never cached; each value is cast to String, so a non-String value
	 * under a used key throws ClassCastException inside the calling method's try block.
	 */
	private Map webServiceMap;
	/**
	 * Bound to wsUri for both the header and body elements, so the request carries qualified names
	 * of the form mmm: followed by the configured local name.
	 */
	private final String NAME_SPACE_PREFIX="mmm";
	static private Logger logger = Logger.getLogger(WebServicesLoaderImpl.class.getName());
	
	/**
	 * Stores the reference itself, so later changes to the caller's map are seen by the next call.
	 */
	public WebServicesLoaderImpl(Map ws){
		webServiceMap=ws;
	}
	
	/**
	 * Builds, sends and reads one SOAP request per call. Returns the text of the response's return
	 * element, the fault string if the service faults, or the code:4 message if anything throws
	 * along the way.
	 */
	public String validatePasscode(String givenUserID, String givenPassCode) {
		String endPointURL=(String) webServiceMap.get("wsEndPoint");
		String givenUserName=(String) webServiceMap.get("wsUserName");
		String givenPassword=(String) webServiceMap.get("wsPassword");
		String wsAuthPrefix=(String) webServiceMap.get("wsAuthPrefix");
		String wsRsaPrefix=(String) webServiceMap.get("wsRsaPrefix");
		String wsUri=(String) webServiceMap.get("wsUri");
		String authResult=null;
		try{
	        //Create the connection and Message,Transport
	        SOAPConnectionFactory scf = SOAPConnectionFactory.newInstance();
			SOAPConnection connection = scf.createConnection();
			 
			SOAPFactory sf = SOAPFactory.newInstance();
	
			//Create message
			MessageFactory mf = MessageFactory.newInstance();
			SOAPMessage message= mf.createMessage();
	
			//Create objects for the message parts	            
			SOAPPart soapPart = message.getSOAPPart();
			SOAPEnvelope envelope = soapPart.getEnvelope();
	
			//HEADER PART
			//Populate the Header
			SOAPHeader header = envelope.getHeader();
	
			//Set the NameSpace 
			Name headerName = sf.createName(wsAuthPrefix,NAME_SPACE_PREFIX, wsUri);
			
			// The local name comes from wsAuthPrefix. The unqualified userName and password
			// children below carry the service credentials from the map, not the caller's values.
			SOAPHeaderElement headerElement = header.addHeaderElement(headerName);
	
			Name headerUserName = sf.createName("userName");
			SOAPElement HeaderUserID = headerElement.addChildElement(headerUserName);
			HeaderUserID.addTextNode(givenUserName);
	
			Name headerPassword = sf.createName("password");
			SOAPElement HeaderPassword = headerElement.addChildElement(headerPassword);
			HeaderPassword.addTextNode(givenPassword);
							
			//BODY PART			
			// Body contents
			SOAPBody body = envelope.getBody();
	
			//Set the NameSpace for the body
			Name bodyName= sf.createName(wsRsaPrefix, NAME_SPACE_PREFIX,wsUri);
			// Body element named by wsRsaPrefix in the same namespace; it carries the end user's
			// UserID and RSAPassCode given to this method.
			SOAPBodyElement bodyElement = body.addBodyElement(bodyName);
	
			Name userId = sf.createName("UserID");
			SOAPElement UserID = bodyElement.addChildElement(userId);
			UserID.addTextNode(givenUserID);
	
			Name passCode = sf.createName("RSAPassCode");
			SOAPElement RSAPasscode = bodyElement.addChildElement(passCode);
			RSAPasscode.addTextNode(givenPassCode);
			
			// Serialising the envelope costs a full write, so it is done only when debug logging
			// is on.
			if (logger.isDebugEnabled())
			{
				logger.debug("Print Request Message..");
				logger.debug(getXmlFromSOAPMessage(message));
			}
	    	SOAPMessage response = null;
			URL endpoint = null; 
			URLConnection uConn = null;
			// A malformed wsEndPoint value throws MalformedURLException here, which the outer
			// catch turns into the code:4 message.
			endpoint = new URL(endPointURL);
			try {
                // Send SOAP Message to SOAP Server
                response = connection.call(message, endpoint);
			} catch (Exception e1) {
				// The error is only logged and response stays null, so response.getSOAPBody below
				// throws and the outer catch returns the code:4 message.
				logger.debug("Error in connection call.." +e1.toString());
			}
	        connection.close();	         
	        
			SOAPBody resBody = response.getSOAPBody();
			// A fault returns its fault string directly, bypassing the return-element extraction.
			if (resBody.hasFault()) 
			{
				SOAPFault resFault = resBody.getFault();
				resFault.getFaultCodeAsName();
				String faultStrg = resFault.getFaultString();
				logger.debug("  Fault string = " + faultStrg);
				return faultStrg;
			}
			else
			{	    	            
				String responseStr=getXmlFromSOAPMessage(response);
				
				// The response tag may carry a namespace prefix; if so, use it in the tag name.
				String tagName="return";
					
				// Everything before the first occurrence of "return". If the response never
				// contains it, indexOf gives -1 and substring throws, ending in the code:4
				// message.
				String responseSubstr=(responseStr.substring(0,responseStr.indexOf(tagName)));
				char c=':';
				// Example: for "...<ns1:return>OK</ns1:return>", the character before "return" is
				// ':'. The prefix runs from after the last '<' to the last ':' in the preceding
				// text, giving "ns1" and a tagName of "ns1:return". Without a colon, tagName stays
				// "return".
				if(responseStr.charAt(responseStr.indexOf(tagName)-1)==c){
					String tempString=responseSubstr.substring(responseSubstr.lastIndexOf("<")+1,responseSubstr.lastIndexOf(":"));
					tagName=tempString+":"+"return";
					logger.debug("tagName = " + tagName);
				}
				logger.debug(("Response: "+getXmlFromSOAPMessage(response)));
				// The prefixed name is needed because readXmlUsingDom's parser is not namespace
				// aware, so getElementsByTagName compares raw qualified names such as ns1:return.
				String domResult = readXmlUsingDom(tagName, responseStr);
				authResult = domResult;
			}
		}
		catch(Exception ce)
		{
			// Catches every failure above, including the null response after a failed call, so
			// callers always get a string.
			authResult="code:4" + " There is a problem invoking the RSA Validation Service, "+ "Please check service database data.";
			logger.debug(ce.toString());
		}
		return authResult;
	}
	
	/**
	 * Sends the same four strings through a JAX-RPC dynamic invocation call instead of a
	 * hand-built envelope. Returns the service's string result, or the code:4 message if building
	 * or invoking the call throws.
	 */
	public String validatePasscodeUsingDII(String userId, String passCode)
	{
		String givenUserName=(String) webServiceMap.get("wsUserName");
		String givenPassword=(String) webServiceMap.get("wsPassword");
		String serviceName=(String) webServiceMap.get("wsName");
	    String portName=(String) webServiceMap.get("wsPortName");
	    String operationName=(String) webServiceMap.get("wsOperation");
	    String wsEndPoint=(String) webServiceMap.get("wsEndPoint");
		
		// The operation name is fixed as authenticate in this namespace. wsName and wsPortName
		// only label the service and port, and the operation name does not come from the map.
		String BODY_NAMESPACE_VALUE = "urn:authenticate";
		String ENCODING_STYLE_PROPERTY = "javax.xml.rpc.encodingstyle.namespace.uri";
		String NS_XSD = "http://www.w3.org/2001/XMLSchema";
		String URI_ENCODING = "http://schemas.xmlsoap.org/soap/encoding/";
		String result = null;

	    // create the service and service call objects for this endpoint

	    try
	    {
	        javax.xml.rpc.ServiceFactory factory = javax.xml.rpc.ServiceFactory.newInstance();
	        javax.xml.rpc.Service service = factory.createService(new QName(serviceName));
	        javax.xml.namespace.QName port = new QName(portName);

	        javax.xml.rpc.Call call = service.createCall(port);

	        call.setTargetEndpointAddress(wsEndPoint);
	        
	        // Asks for a SOAPAction HTTP header to be sent; the next line sets its value to the
	        // empty string.
	        call.setProperty(javax.xml.rpc.Call.SOAPACTION_USE_PROPERTY,
	            new Boolean(true));

	        call.setProperty(javax.xml.rpc.Call.SOAPACTION_URI_PROPERTY, "");
	        
	        // Selects RPC-encoded serialisation, with parameters typed by the SOAP encoding
	        // namespace.
	        call.setProperty(ENCODING_STYLE_PROPERTY, URI_ENCODING);
	        
	        QName QNAME_TYPE_STRING = new QName(NS_XSD, "string");
	        // Each parameter and the return value are declared as xsd:string.
	        call.setReturnType(QNAME_TYPE_STRING);
	        
	        call.setOperationName(new QName(BODY_NAMESPACE_VALUE, "authenticate"));
	         
	        // Order matters: invoke binds the params array positionally to parameters in the order
	        // they were added, so both lists must stay aligned.
	        call.addParameter("userName", QNAME_TYPE_STRING, javax.xml.rpc.ParameterMode.IN);
	        call.addParameter("password", QNAME_TYPE_STRING, javax.xml.rpc.ParameterMode.IN);
	        call.addParameter("UserID", QNAME_TYPE_STRING, javax.xml.rpc.ParameterMode.IN);
	        call.addParameter("RSAPassCode", QNAME_TYPE_STRING, javax.xml.rpc.ParameterMode.IN);
	        String[] params = new String[]{givenUserName, givenPassword, userId, passCode};
	        if (logger.isDebugEnabled())
	        	logger.debug("DII Parameters: " + givenUserName + ", ****, " + userId + ", ****");
	        // The cast assumes the call yields a String, which matches the declared xsd:string
	        // return type.
	        result = (String)call.invoke(params);
	        logger.debug("WebServicesLoader Result is " + result);

	    } catch(Exception ex){
	  	  	// The same message validatePasscode uses, so callers see one failure format from
	  	  	// either path.
	  	  	result="code:4" + " There is a problem invoking the RSA Validation Service, "+ "Please check service database data.";
	  	 	logger.debug("DII Exception: " + ex.toString());
	    }
	    return result;
	}
	
	/**
	 * Builds the authentication header that validatePasscode sends, but with caller-supplied
	 * credentials, inside a new message that is never sent. The returned element stays attached to
	 * that message. Any exception is swallowed and null is returned.
	 */
	public SOAPHeaderElement getSOAPHeaderElement(String givenUserName, String givenPassword){
		SOAPHeaderElement headerElement = null;
		String wsAuthPrefix=(String) webServiceMap.get("wsAuthPrefix");
		String wsRsaPrefix=(String) webServiceMap.get("wsRsaPrefix");
		String wsUri=(String) webServiceMap.get("wsUri");
		try{
	        //Create the connection and Message,Transport
	        SOAPConnectionFactory scf = SOAPConnectionFactory.newInstance();
			scf.createConnection();
			SOAPFactory sf = SOAPFactory.newInstance();
	
			//Create message
			MessageFactory mf = MessageFactory.newInstance();
			SOAPMessage message= mf.createMessage();
	
			//Create objects for the message parts	            
			SOAPPart soapPart = message.getSOAPPart();
			SOAPEnvelope envelope = soapPart.getEnvelope();
	
			//HEADER PART
			//Populate the Header
			SOAPHeader header = envelope.getHeader();
	
			//Set the NameSpace 
			Name headerName = sf.createName(wsAuthPrefix,NAME_SPACE_PREFIX, wsUri);
			
			headerElement = header.addHeaderElement(headerName);
	
			Name headerUserName = sf.createName("userName");
			SOAPElement HeaderUserID = headerElement.addChildElement(headerUserName);
			HeaderUserID.addTextNode(givenUserName);
	
			Name headerPassword = sf.createName("password");
			SOAPElement HeaderPassword = headerElement.addChildElement(headerPassword);
			HeaderPassword.addTextNode(givenPassword);
		}
		catch(Exception ignore){}
		return headerElement;
	}

	/**
	 * Parses xml with a plain, not namespace-aware DOM builder and returns getString for tagName.
	 * If any step after parsing throws, it returns getResponseUsingSub instead, whose own
	 * exceptions propagate to the caller.
	 */
	public String readXmlUsingDom(String tagName, String xml)
	{
		String result = null;
		  DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
		  try {
			  // Rejects documents with a DOCTYPE when the parser supports this feature. An
			  // unsupported feature only raises an exception that is ignored, and parsing
			  // continues with the parser's defaults.
			  docBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		  } catch (Exception ignore) {
		  }
		  docBuilderFactory.setExpandEntityReferences(false);
		  Document document = null;
		  
		  try {
		  DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
		  // On a parse error document stays null. The next block then throws, which routes the
		  // lookup to the substring fallback.
		  document = docBuilder.parse (new InputSource(new StringReader(xml)));
		  } catch (Exception e){
			  e.printStackTrace();
		  }
		  
		  //from here elements can be accessed and printed to screen 
		  try{
		  TransformerFactory tranFactory = TransformerFactory.newInstance();
		  Transformer aTransformer = tranFactory.newTransformer();
		  Source src = new DOMSource(document);
		  Result dest = new StreamResult(System.out);
		  // Echoes the parsed document to standard output before the lookup; this does not affect
		  // the result.
		  aTransformer.transform(src, dest);
		  
		  Element element = document.getDocumentElement();
		  result = getString(tagName, element);
		  }
		  catch (Exception e)
		  {
			  logger.debug("readXmlUsingDom() exception:");
			  logger.debug (e.toString());
			  logger.debug("Use plain substring.. ");
			  result = getResponseUsingSub(xml, tagName);
		  }
		return result;
	}
	
	/**
	 * Returns the value of the first child node of the first element with this exact name in
	 * document order. That is its text when the element begins with text, and null when the first
	 * child is an element, when the element is empty, or when no element matches.
	 */
	protected String getString(String tagName, Element element) {
		NodeList list = element.getElementsByTagName(tagName);
		if (list != null && list.getLength() > 0) {
			NodeList subList = list.item(0).getChildNodes();

			if (subList != null && subList.getLength() > 0) {
				return subList.item(0).getNodeValue();
			}
		}

		return null;
	}

	/**
	 * Parses an envelope string into a new SAAJ message, writes it to standard output and, when
	 * debug is on, logs each body child and its children. The bytes come from the platform default
	 * charset. SOAP and IO errors are logged rather than thrown.
	 */
	private void getSOAPMessageFromXmlString(String soapText) throws SOAPException{

		/*
		 * Code to convert string of XML to a SOAPMessage
		 */
	    try{
	    	MessageFactory msgFactory = MessageFactory.newInstance();
	    	SOAPMessage message  = msgFactory.createMessage();
	    	SOAPPart soapPart  = message.getSOAPPart();
	    	byte[] buffer       = soapText.getBytes();

	    	ByteArrayInputStream stream = new ByteArrayInputStream(buffer);
	    	StreamSource source   = new StreamSource(stream);
	    	soapPart.setContent(source);
	    	message.writeTo(System.out);

			if (logger.isDebugEnabled()){
				logger.debug("\nDone Writing..");
				logger.debug(" ");
				logger.debug(" ");
			}
	    	
	    	// Body children are walked as DOM nodes; the logging below reads each grandchild's
	    	// first child as its value.
	    	SOAPBody soapBody = message.getSOAPBody();
	    	Iterator i = soapBody.getChildElements();
	    	int ctr=0;
	    	while(i.hasNext()){
	    		ctr++;
	    		Node node = (Node) i.next();
				if (logger.isDebugEnabled()){
					logger.debug("Sibling: " + node.getNextSibling());
					logger.debug("Node Name: " + node.getNodeName() + 
							" Value: " + node.getNodeValue());
				}
	    		NodeList nList = node.getChildNodes();
	    		for (int j=0;j<nList.getLength();j++){
					if (logger.isDebugEnabled())
					{
		    			logger.debug("Child[" + j + "]=" + 
		    					nList.item(j).getNodeName() + ", Value = " + 
		    					nList.item(j).getChildNodes().item(0).getNodeValue());
					}
	    		}
	    	}
	    }
	    catch(SOAPException e){
	    	logger.error("SOAPException : " + e);
	    }
	    catch(IOException e){
	    	logger.error("IOException : " + e);
	    }
	
	}
	
	/**
	 * Returns the SOAP part content only when SAAJ exposes it as a DOMSource. For a SAXSource the
	 * content is parsed into root with a namespace-aware builder, but the method still returns
	 * null. It also returns null for any other source type or when an exception is logged.
	 */
	public DOMSource getDOMFromSoap(SOAPMessage message){
		
	    SOAPPart soapPart = null;
	    SOAPEnvelope envelope = null;
	    Source source = null;
	    Node root = null;
	    DOMSource docDom = null; 
	    
	    try{
		    soapPart = message.getSOAPPart();
		    // Get SOAP envelope
		    envelope = soapPart.getEnvelope();
		    
		    // Extract content from the SOAP envelope as a JAXP Source object.
		    source = soapPart.getContent();
		    
		    // Convert source to DOM representation.
		    if (source instanceof DOMSource) 
		    {
		    	docDom = ((DOMSource)source);
		        root = ((DOMSource)source).getNode();
		    }
		    else if (source instanceof SAXSource) 
		    {
		        // you need to get the input source from the SAX source
		        InputSource inSource = ((SAXSource)source).getInputSource();
		    
		        // Do the DOM cooking on the input source
		        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		        dbf.setNamespaceAware(true);
		        DocumentBuilder db = null;
		        db = dbf.newDocumentBuilder();
                Document doc  = db.parse(inSource);
		        root = doc.getDocumentElement();
		    }
		   
		    // At this point you have access to the root normal "org.w3c.dom.Node" object for the SOAP message
	    }
	    catch(Exception e){
	    	logger.debug("Exception is: " + e.toString());
	    }	    	    
		return docDom;
	}

	/**
	 * Serialises the whole message, envelope and any attachments included, and decodes the bytes
	 * with the platform default charset.
	 */
	private String getXmlFromSOAPMessage(SOAPMessage msg) 
	throws SOAPException, IOException {
	  ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
	  msg.writeTo(byteArrayOS);
	
	  return new String(byteArrayOS.toByteArray());
	}

	/**
	 * Finds element's text by plain string search, used when DOM extraction fails. Example: xml
	 * "<a><return>OK</return></a>" with element "return" gives startIndex 3 and endIndex 13. The
	 * substring from 3+6+2 = 11 to 13 is "OK".
	 */
	public String getResponseUsingSub(String xml, String element)
	{
		String result = null;
		
		int startIndex = xml.indexOf("<"+element+">");
		int endIndex = xml.indexOf("</"+element+">");
		// Matches only a bare open tag. A tag with attributes or a missing closing tag leaves an
		// index at -1, and substring then throws StringIndexOutOfBoundsException.
		result = xml.substring(startIndex+ element.length() + 2, endIndex);
		
		return result;
	}
	
	/**
	 * Returns a fixed sample request shaped like the one validatePasscode builds: an
	 * authentication header with userName and password, and a radiusRequest body with UserID and
	 * RSAPassCode.
	 */
	public String getSoapRequestEx(){
		String soapReq2 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+
	    "<SOAP-ENV:Envelope"+
	    " xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\""+
	    " xmlns:sec=\"http://security.webservices.bankfusion.trapedza.com\""+
	    " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"+
	    "<SOAP-ENV:Header>"+
	    "<sec:authentication>"+
	    "<userName>SAMPLEUSER1</userName>"+
	    "<password>PASSWORD_PLACEHOLDER</password>"+
	    "</sec:authentication>"+
	    "</SOAP-ENV:Header>"+
	    "<SOAP-ENV:Body>"+
	    "<sec:radiusRequest>"+
	    "<UserID>SAMPLEUSER1</UserID>"+
	    "<RSAPassCode>SAMPLEUSER1</RSAPassCode>"+
	    "</sec:radiusRequest>"+
	    "</SOAP-ENV:Body>"+
	    "</SOAP-ENV:Envelope>";
		return soapReq2;
	}
	
}
