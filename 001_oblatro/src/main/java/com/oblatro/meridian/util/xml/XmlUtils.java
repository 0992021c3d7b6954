package com.oblatro.meridian.util.xml;

import com.oblatro.meridian.util.properties.MeridianInstallationProperties;
import com.oblatro.meridian.util.properties.PropertiesException;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Utility class for working with XML data and documents
 *
 */
public class XmlUtils {
	/**
	 * RCS revision tag
	 */
	public static final String _revision = "$Id: XmlUtils.java,v 1.11.24.1 2010-09-22 14:04:43 devuser Exp $";

	private static DocumentBuilderFactory domFactory = null;
	private static Logger logger = Logger.getLogger(XmlUtils.class.getName());

	static {
		// The factory is shared by every instance and every call; each parse takes a new
		// DocumentBuilder from it.
		domFactory = DocumentBuilderFactory.newInstance();
		domFactory.setNamespaceAware(true);
		domFactory.setValidating(false);
		// do not resolve external entities while parsing
		try {
			// A parser that rejects these features only logs a warning, and parsing still goes
			// ahead with its default entity handling.
			domFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			domFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			logger.warn("XmlUtils: parser does not support disabling external entities", e);
		}
	}
	
	/**
	 * Remove the topmost <!DOCTYPE ... > tag, if it exists.
	 */
	private String removeDTDReference (String xmlData) {
		return removeTag(xmlData, "<!DOCTYPE");
	}
	
	/**
	 * Replace any XML version declaration within the Xml data with the default
	 * that the xml parser will handle correctly.
	 * 
	 * @param xmlData   The original XML source data
	 * 
	 * @return The XML data with the declaration replaced
	 */
	private String replaceDeclaration(String xmlData) {
		// Any existing declaration is dropped first so that the prepended one is the only
		// declaration in the result.
		String withoutDecl = removeTag(xmlData, "<?xml");
		return "<?xml version=\"1.0\" ?>" + withoutDecl;
	}
	
	/**
	 * Remove the first occurence of the tag starting with tagStart and
	 * ending with a tag closure character from the content. 
	 */
	private String removeTag (String xmlData, String tagStart) {	
		// The tag is matched case-insensitively by upper-casing both strings, so "<!doctype" is
		// removed as well as "<!DOCTYPE".
		int startPos = xmlData.toUpperCase().indexOf(tagStart.toUpperCase());
		if (startPos == -1) {
			return xmlData;
		}
		// The search for '>' starts one past the tag start and is case-sensitive, while the tag
		// itself was matched case-insensitively; an unterminated tag leaves the data unchanged.
		int endPos = xmlData.indexOf(">", startPos + 1);
		if (endPos == -1) {
			return xmlData;
		}
		StringBuffer buf = new StringBuffer();
		buf.append(xmlData.substring(0, startPos));
		buf.append(xmlData.substring(endPos + 1));
		return buf.toString();
	}

	/**
	 * Create a DOM Document from an XML String
	 *
	 * @param xmlData String XML data
	 * @return DOM Document
	 * @throws XMLException
	 */
	public Document createDocument(String xmlData) throws XMLException {
		DocumentBuilder domDocBuilder = null;
		Document doc = null;
		try {
			// The DTD reference is removed before the declaration is replaced; the result always
			// starts with the fixed declaration, even when the input had none.
			xmlData = replaceDeclaration(removeDTDReference(xmlData));
			domDocBuilder = domFactory.newDocumentBuilder();
			doc = domDocBuilder.parse(new InputSource(new StringReader(xmlData)));
		} catch (IOException e) {
			throw new XMLException("IO error in input file stream.", e);
		} catch (ParserConfigurationException e) {
			throw new XMLException("Can't instantiate XML DocumentBuilder", e);
		} catch (SAXException e) {
			// On a parse failure the data is cleaned once and parsed again with the same builder;
			// only a second failure escalates.
			logger.info(getClass().getName()
				+ ".createDocument: found invalid character(s) in XML data; attempting to fix...");
			
			logger.debug("tester before fix xml chars: " + xmlData);
			xmlData = fixInvalidXMLCharacters(xmlData);
			logger.debug("tester before fix xml chars: " + xmlData);
			
			try {
				StringReader sr = new StringReader(xmlData); 
				logger.debug("tester sr : " + sr.toString());
				InputSource ip = new InputSource(sr);
				logger.debug("tester ip : " + ip.toString());
				
				doc = domDocBuilder.parse(ip);
				
				logger.debug("tester doc : " + doc.toString() + " dom impl " + domDocBuilder.getDOMImplementation());
				logger.info(getClass().getName() + ".createDocument: ... XML data fixed successfully");
			} catch (Exception e2) {
				logger.info(getClass().getName() + ".createDocument: "
					+ "... caught Exception after fixing data; new Exception follows original Exception will be thrown. " 
					+ "\n\t" + e2.getLocalizedMessage());
				// The original SAXException is wrapped, not the retry's exception, so the caller
				// sees the first parse error.
				throw new XMLException("Error in parsing XML document", e);
			}
		}
		return doc;
	}

	/**
	 * Create a DOM Document from an InputStream.
	 *
	 * @param input
	 * @return DOM Document
	 * @throws XMLException
	 */
	public Document createDocument(InputStream input) throws XMLException {
		Document doc = null;
		try {
			DocumentBuilder domDocBuilder = domFactory.newDocumentBuilder();
			doc = domDocBuilder.parse(input);
		} catch (IOException e) {
			throw new XMLException("IO error in input file stream.", e);
		} catch (ParserConfigurationException e) {
			throw new XMLException("Can't instantiate XML DocumentBuilder", e);
		} catch (SAXException e) {
			throw new XMLException("Error in parsing XML document", e);
		}
		return doc;
	}
	
	/**
	 * Creates a Document with no content.
	 * 
	 * @return an empty DOM Document
	 * @throws XMLException
	 */
	public Document createDocument() throws XMLException {
		Document doc = null;
		try {
			DocumentBuilder domDocBuilder = domFactory.newDocumentBuilder();
			doc = domDocBuilder.newDocument();
		} catch (ParserConfigurationException e) {
			throw new XMLException("Can't instantiate XML DocumentBuilder", e);
		}
		return doc;
	}	

	/**
	 * Creates a namespace aware empty Document.
	 * 
	 * @param uri
	 * @param prefix
	 * @param rootElementName
	 * @return
	 * @throws XMLException
	 */
	public Document createDocumentWithNamespace(String uri, String prefix, String rootElementName)
			throws XMLException {
		Document doc = null;
		try {
			DocumentBuilder domDocBuilder = domFactory.newDocumentBuilder();
			DOMImplementation domImpl = domDocBuilder.getDOMImplementation();
			doc = domImpl.createDocument(uri, prefix + ":" + rootElementName, null);
		} catch (ParserConfigurationException e) {
			throw new XMLException("Can't instantiate XML DocumentBuilder with uri " + uri, e);
		}
		return doc;
	}

	/**
	 * Find first child node with the specified tag name.
	 *
	 * @param parent Parent DOM Node
	 * @param tag Tag name for which to search
	 * @return The first child Node with the specified tag name, or null if
	 * there is no such child.
	 */
	public static Node findChildNode(Node parent, String tag) {
		return findChildNode(parent, tag, null, null);
	}

	/**
	 * Find first child node with the specified tag and attribute values.
	 *
	 * @param parent Parent DOM Node
	 * @param tag Tag for which to search
	 * @param attribute Name of attribute
	 * @param value Value of attribute
	 * @return The first child Node with the specified tag, attribute, and
	 * value, or null if there is not such child.
	 */
	public static Node findChildNode(Node parent, String tag, String attribute, String value) {
		if (parent == null) {
			return null;
		}
		Node rtnValue = null;
		NodeList children = parent.getChildNodes();

		int max = children.getLength();
		for (int ii = 0; ii < max; ii++) {
			Node child = children.item(ii);
			// Nodes are matched by getNodeName, so with a prefixed name the prefix must be part of
			// tag.
			if (child.getNodeName().equals(tag)) {
				if (attribute == null) {
					rtnValue = child;
					return rtnValue;
				} else if (child.getNodeType() == Node.ELEMENT_NODE && attribute != null) {
					Element elem = (Element) child;
					String elemAttrValue = elem.getAttribute(attribute);
					if (value.equals(elemAttrValue)) {
						rtnValue = child;
						return rtnValue;
					}
				}
			}
		}
		return rtnValue;
	}

	/**
	 * Joins the text and CDATA children of node directly, skipping nested elements; returns null
	 * for a null node and "" when there is no text.
	 */
	public static String getElementValue(Node node) {
		if (node == null) {
			return null;
		}
		
		StringBuffer rtnValue = new StringBuffer();		
		Node n;
		for (n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
			switch (n.getNodeType()) {
			case Node.TEXT_NODE:
				rtnValue.append(n.getNodeValue());
				break;

			case Node.CDATA_SECTION_NODE:
				rtnValue.append(n.getNodeValue());
				break;

			default:
				break;
			}
		}
		return rtnValue.toString();		
	}

	/**
	 * Fetch the actual text of a Element node's CDATA section. This is the raw data, ALL of it,
	 * assuming the section is properly set up as a CDATASection
	 * (trimming while ignoring functions will mangle this by removing CR/LF
	 *
	 * @param element DOM Element
	 * @return String CDATA from the element
	 */
	public static String getCDATA(Element element) {
		StringBuffer buf = new StringBuffer();
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			short nodeType = child.getNodeType();
			if (nodeType == Node.CDATA_SECTION_NODE) {
				Text text = (Text) child;
				buf.append(text.getData());
			}
		}
		return buf.toString();
	}

	/**
	 * Utility method to strip whitespace from an XML stream, writing the result
	 * without indentation or newlines and with trimmed text.
	 *
	 * @param input InputStream containing the XML data
	 * @param output OutputStream to write out the stripped XML data
	 * @throws XMLException Thrown on XML processing errors
	 */
	public void stripWhitespace(InputStream input, OutputStream output) throws XMLException {
		try {
			Document doc = createDocument(input);
			XMLPrinter printer = new XMLPrinter();
			printer.setIndent(false);
			printer.setNewlines(false);
			printer.setTrimText(true);
			printer.output(doc, output);
		} catch (IOException e) {
			throw new XMLException("IO error in output file stream.", e);
		}
	}

	/**
	 * Returns only direct element children whose node name equals tagName, in document order; an
	 * empty list when none match.
	 */
	public static List getChildElementsByTagName(Node node, String tagName) {
		List result = new ArrayList();
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE &&
			child.getNodeName().equals(tagName)) {
				result.add(child);
			}
		}
		return result;
	}

	/**
	 * True only for "yes", "true" or "y" in any case; null, empty and any other text give false.
	 */
	public static boolean stringToBoolean(String str) {
		return ( (str != null) && (str.length() > 0) &&
				(str.equalsIgnoreCase("yes") ||
						str.equalsIgnoreCase("true") ||
						str.equalsIgnoreCase("y"))) ?
								true :
								false;
	}

	public static void main(String[] args) {
		if (args.length < 2 || args[0] == null || args[1] == null) {
			System.err.println("java com.mki.shared.XmlUtils [input file] [output file]");
			System.exit(0);
		}
		try {
			XmlUtils xmlUtils = new XmlUtils();
			FileInputStream input = new FileInputStream(args[0]);
			FileOutputStream output = new FileOutputStream(args[1]);
			xmlUtils.stripWhitespace(input, output);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Internal list of characters to escape
	 */
	private static final char[] charsToEscape = {
        '&', '<', '>', '"', '\'' };

    /**
     * Escapes the specified string so it can be sent safely back to the client.
     * Specifically, replaces XML special characters with the appropriate escape
     * sequence.
     * 
     * @param s
     *            The input string.
     * @return A string that is safe to use in XML, or the empty string for null
     *         or empty input.
     */
    public static String escapeStringForXML(String s) {
    	if (s == null || s.length() == 0) {
            return "";
        }

        boolean foundCharToEscape = false;
        // A first pass returns the input itself when nothing needs escaping, so no new string is
        // built.
        for (int i = 0; i < charsToEscape.length; ++i) {
            if (s.indexOf(charsToEscape[i]) != -1) {
                foundCharToEscape = true;
                break;
            }
        }

        if (!foundCharToEscape) {
            return s;
        }

        char[] array = s.toCharArray();
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < array.length; ++i) {
            switch (array[i]) {
            case '<':
                sb.append("&lt;");
                break;
            case '>':
                sb.append("&gt;");
                break;
            case '&':
                sb.append("&amp;");
                break;
            case '\'':
                sb.append("&apos;");
                break;
            case '"':
                sb.append("&quot;");
                break;
            default:
                sb.append(array[i]);
                break;
            }
        }

        return sb.toString();
    }

    /**
	 * Marshal the document into an indented string.
	 * @param xmlDoc
	 * @return - the xml string representing the document
	 * @throws XMLException on transformer configuration or transformation errors
	 */
	public String xmlDocToXmlString(Node xmlDoc) throws XMLException {
		String xmlString = "";
		try {
			Source xmlDocSource = new DOMSource(xmlDoc);
			StringWriter xmlStringWriter = new StringWriter();
			StreamResult xmlStringResult = new StreamResult(xmlStringWriter);
			String sysPropName = "javax.xml.transform.TransformerFactory";
			String factoryClassName = System.getProperty(sysPropName);
			if (factoryClassName == null) {
				// Xalan is chosen only when no factory was named; setting the system property
				// affects every later TransformerFactory lookup in the JVM.
				System.setProperty(sysPropName, "org.apache.xalan.processor.TransformerFactoryImpl");
			}
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();

			transformer.setOutputProperty(OutputKeys.INDENT, "yes");

			transformer.transform(xmlDocSource, xmlStringResult);
			xmlString = xmlStringWriter.toString();
		} catch (TransformerConfigurationException tce) {
			throw new XMLException("XmlUtils.xmlDocToXmlString error: ", tce);
		} catch (TransformerException te) {
			throw new XMLException("XmlUtils.xmlDocToXmlString error: ", te);
		}

		return xmlString;
	}
	
	/**
	 * Analyze the input string and clean it in order to fix the following points:
	 * - replace any occurrences of [Ctrl-Z] character 
	 * - replace any occurrences of [CR] NOT part of a [CR][LF] sequence
	 * - Replace any other occurrence of characters LOWER than [SPACE], EXCLUDING [TAB] and [LF]
	 * 
	 * Note: replacement is only done AFTER the header line, so the header line is not lost
	 * (note if no header line is found, the ENTIRE string is examined)
	 * 
	 * @param s the string to fix
	 * @return a String containing same characters but invalid characters replaced with
	 *         the replacement character (a blank by default)
	 */
	private String fixInvalidXMLCharacters(String s) {
		logger.info("XmlUtils.fixInvalidXMLCharacters(): Given string is: \n\n*************" + s + "\n\n*************");
		char[] chars = s.toCharArray();
		char replacementChar = ' ';
		int nChanged = 0;
		String appPropReplacementChar = "";
		// look for the replacement character setting in the installation properties;
		// just the first char is used
		try {
			appPropReplacementChar = 
				MeridianInstallationProperties.getInstance().getProperty("meridian.xml.replacementchar");
			if (appPropReplacementChar != null && appPropReplacementChar.length() > 0) {
				replacementChar = appPropReplacementChar.charAt(0);
				logger.info("XmlUtils.fixInvalidXMLCharacters(): Replacement character found: " + replacementChar);
			}
		} catch (PropertiesException pe) {
			// no luck. assume empty space.
		}
		
		// find the first occurrence of "?>"; we assume that the next occurrence of [<]
		// can NOT belong to the header line; so, we start cleaning from there
		
		int msgstr = 0;
		int hdrend = s.indexOf("?>");
		// A "?>" at position 0 does not count as a header, so the whole string is cleaned.
		if (hdrend > 0) {
			msgstr = s.indexOf("<", hdrend + 2);
			if (msgstr < 0) {
				logger.info("XmlUtils.fixInvalidXMLCharacters(): failed to identify XML header <?xml though ?> was found at position " + hdrend );
				msgstr = 0;
			} else {
				logger.info("XmlUtils.fixInvalidXMLCharacters(): skipping XML header and starting from position " + msgstr + " header is: " + s.substring(0, msgstr));
			}
		} else {
			logger.info("XmlUtils.fixInvalidXMLCharacters(): no XML header was found");
		}
		
		
		for (int i = msgstr; i < chars.length; i++) { 
			char c = chars[i];
			
			// Ctrl-Z is replaced, then goes on through the checks below, where it is below space
			// and is replaced again with the same result.
			if (c == 26) {
				logger.info("XmlUtils.fixInvalidXMLCharacters(): detected \u001a at pos " + i);
				chars[i] = replacementChar; // break 26 = [Ctrl-Z] at EOF
				nChanged++;
			}
			
			if (c == '\r') {
				logger.info("XmlUtils.fixInvalidXMLCharacters(): detected \r at position " + i);
				if ((i < chars.length - 1) && (chars[i + 1] == '\n')) {
					logger.info("XmlUtils.fixInvalidXMLCharacters(): detected \r\n sequence at position " + i);
					// The LF of a CR LF pair is skipped, and both are kept.
					i++; // skip next position as it was the valid end of line!  
				} else {
					logger.info("XmlUtils.fixInvalidXMLCharacters(): replacing \r at position " + i);
					chars[i] = replacementChar; // break [CR] IF It was NOT part of a [CR][LF] sequence
					nChanged++;
				}				
			} else {
				if (c == '\t') {
					logger.info("XmlUtils.fixInvalidXMLCharacters(): detected \t at position " + i);
					// allow the EXCEPTION of TAB chars ([Ctrl-I])
				} else {
					// LF and TAB are kept; every other char below space is replaced, so the string
					// length never changes.
					if (c < ' ' && c != '\n') {
						int cint = c;
						logger.info("XmlUtils.fixInvalidXMLCharacters(): detected char " + cint + " at position " + i);
						chars[i] = replacementChar; // replace OTHER chars BELOW [Space], excluding [Ctrl-I] a.k.a [TAB]
						nChanged++;
					}
				}						
			}
		}
		
		if (nChanged > 0) {
			logger.info(
				 getClass().getName() + ".fixInvalidXMLCharacters changed " + nChanged + " invalid chars to " + replacementChar
			);
		}
		
		logger.info("XmlUtils.fixInvalidXMLCharacters(): After fixing, string is: \n\n*************" + String.valueOf(chars) + "\n\n*************");
		
		return String.valueOf(chars);
		
	}

}
