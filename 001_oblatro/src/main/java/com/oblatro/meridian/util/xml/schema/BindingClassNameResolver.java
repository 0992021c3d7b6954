package com.oblatro.meridian.util.xml.schema;

import com.oblatro.meridian.util.io.FileUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;

import javax.xml.XMLConstants;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.stream.XMLStreamException;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;
import org.apache.log4j.Logger;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.apache.xmlbeans.impl.common.NameUtil;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 
 * Resolves binding class names and namespaces for the schemas listed in a
 * schema library configuration file and writes them back into that file.
 * 
 */
public class BindingClassNameResolver {

	/** Revision string for versioning purposes */
	public static final String _revision = "$Id: BindingClassNameResolver.java,v 1.2.12.1 2011-03-04 08:53:11 devuser Exp $";

	/** logger object */
	private static Logger logger = Logger
			.getLogger(BindingClassNameResolver.class.getName());

	private javax.xml.stream.XMLInputFactory xmlif;

	/**
	 * 
	 * application entry point
	 * 
	 * @param args
	 */
	public static void main(String[] args) {

		BindingClassNameResolver nameResolver = new BindingClassNameResolver();

		// Extract command line args
		Options cmdOptions = BindingClassNameResolver
				.setUpCommandLineOptions();
		CommandLineParser parser = new org.apache.commons.cli.GnuParser();

		try {
			CommandLine line = parser.parse(cmdOptions, args);
			if (line.hasOption("schemaLibFile")) {
				String schemaLibFilename = line.getOptionValue("schemaLibFile");
				File schemaLibFile = new File(schemaLibFilename);
				// The library file is read as UTF-16 and later written back as UTF-16LE with no
				// XML declaration.
				String contents = nameResolver.getContents(schemaLibFile, "UTF-16");
								
				// Processing continues after this message. An empty string then reaches the
				// parser.
				if (contents == null || contents.equals("")) {
					System.out
							.println("Unable to load schema library configuration file "
									+ schemaLibFilename);
				}
				Document schemaLibDoc = nameResolver.getDocument(contents);
				nameResolver.resolveAndUpdateSchemaDetails(schemaLibDoc);				
				nameResolver.saveXml(schemaLibDoc, schemaLibFilename, "UTF-16LE");				
			} else {
				if (logger.isDebugEnabled()) {
					logger.debug("Usage: com.oblatro.meridian.poc.xmlschema.BindingClassNameResolver [options]");
					logger.debug("Options:");
					logger.debug("  -schemaLibFile <fully qualified filename to your Meridian Schema Library configuration .msl file>");
					logger.debug("");
				}	
				// Exits with status 0 even though no file was processed.
				System.exit(0);
			}		
		} catch (org.apache.commons.cli.ParseException ex) {

		} catch (Exception e) {
			e.printStackTrace();
		}	
		
	}

	/**
	 * Sets up application command line options.
	 * 
	 * @return Options object containing command line document generator
	 *         application options
	 */
	private static Options setUpCommandLineOptions() {
		Options options = new Options();

		Option help = new Option("help", "print this message");
		options.addOption(help);

		OptionBuilder.withArgName("Meridian schema library filepath");
		OptionBuilder.hasArg();
		// Because the option is required, leaving out -schemaLibFile makes parse() throw
		// ParseException. That exception is caught and ignored, so the usage branch below is not
		// reached by a missing option.
		OptionBuilder.isRequired(true);
		OptionBuilder
				.withDescription("Application Server to create installation archive for");
		Option schemaLibFile = OptionBuilder.create("schemaLibFile");
		options.addOption(schemaLibFile);

		return options;
	}

	/**
	 * Returns a Document object generated from the provided text.
	 * 
	 * @param text
	 * @return
	 * @throws Exception
	 */
	public Document getDocument(String text) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// do not resolve external entities
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		DocumentBuilder db = dbf.newDocumentBuilder();
		// The text is re-encoded as UTF-16 with a byte order mark, so the parser detects the
		// encoding regardless of how the file was stored.
		Document doc = db.parse(new ByteArrayInputStream(text.getBytes("UTF-16")));

		return doc;
	}

	/**
	 * Resolves and updates all schema details in the schema library
	 * configuration file represented by schemaLibDoc.
	 * 
	 * @param schemaLibDoc
	 * @return true if schema resolution and update passed, false otherwise
	 * @throws XMLStreamException
	 */
	public boolean resolveAndUpdateSchemaDetails(Document schemaLibDoc)
			throws XMLStreamException {
		boolean resolutionPassed = true;

		// Only the first direct child of the root named "Schemas" is processed. Any later
		// "Schemas" sections are ignored.
		Node n = schemaLibDoc.getDocumentElement().getFirstChild();

		while (n != null) {
			if (n.getNodeName().equals("Schemas")) {
				break;
			}
			n = n.getNextSibling();
		}

		int type = n.getNodeType();

		switch (type) {
		case Node.ELEMENT_NODE: {
			String tag = n.getNodeName();
			// Process all schema definitions in this section
			NodeList children = n.getChildNodes();
			for (int i = 0; i < children.getLength(); i++) {
				// A fresh definition is used for each child, so no values carry over from earlier
				// entries.
				SchemaDefinition schemaDef = new SchemaDefinition();
				Node child = children.item(i);
				type = child.getNodeType();

				switch (type) {
				case Node.ELEMENT_NODE: {					
					// Check for "Usage" attribute, only resolve and update if it
					// is set to "Include"
					if (child.getAttributes().getNamedItem("Usage")
							.getNodeValue().equals("Include")) {
						Element childElement = (Element) child;

						Node schemaDefPathNode = child.getAttributes()
								.getNamedItem("SchemaPath");
						Node rootElementNode = child.getAttributes()
								.getNamedItem("RootElementName");
						Node schemaDefCharSetNode = child.getAttributes()
								.getNamedItem("CharSet");

						if (logger.isDebugEnabled()) {
							logger
									.debug("Resolving data binding details for schema definiton "
											+ schemaDefPathNode.getNodeValue());
						}
						schemaDef.setSchemaPath(schemaDefPathNode
								.getNodeValue());
						schemaDef.setRootElementName(rootElementNode
								.getNodeValue());
						
						String contents = null;
						// Without a CharSet attribute, UTF-8 is tried first and UTF-16 is the
						// fallback. An explicit CharSet is used as given.
						if (schemaDefCharSetNode == null) {
							// first try reading the raw file as UTF-8
							contents = getContents(new File(schemaDef.getSchemaPath()), "UTF-8");
							if (contents == null || contents.equals("")) {
								resolutionPassed = false;
								// This break leaves only the inner switch. The rest of this entry
								// is skipped, its attributes stay unchanged, and the loop moves on
								// to the next child. The method still returns false at the end.
								break;
							}						

							// check and see if this raw file has a UTF-16 header
							if (!contents.startsWith("<")) {							
								// no charset encoding, so assume UTF-16
								contents = getContents(new File(schemaDefPathNode.getNodeValue()), "UTF-16");
								if (contents == null || contents.equals("")) {
									resolutionPassed = false;
									break;
								}
							}							
						} else {
							schemaDef.setCharSet(schemaDefCharSetNode
									.getNodeValue());							
							contents = getContents(new File(schemaDef.getSchemaPath()), schemaDef.getCharSet());
							if (contents == null || contents.equals("")) {
								resolutionPassed = false;
								break;
							}					
						}						
						resolveSchemaDetails(schemaDef, contents);
						// Update the appropriate attributes
						Node attributeNode = child.getAttributes()
								.getNamedItem("BindingClassName");
						if (attributeNode != null) {
							attributeNode.setNodeValue(schemaDef
									.getBindingClassName());
						} else {
							childElement.setAttribute("BindingClassName",
									schemaDef.getBindingClassName());
						}

						// An existing "Namespace" attribute is overwritten in place. When it is
						// absent, the value is written to "TargetNamespace" instead.
						attributeNode = child.getAttributes().getNamedItem(
								"Namespace");
						if (attributeNode != null) {
							attributeNode.setNodeValue(schemaDef
									.getNamespace());
						} else {
							childElement.setAttribute("TargetNamespace",
									schemaDef.getNamespace());
						}

						
						if (logger.isDebugEnabled()) {
							logger.debug("Binding class name is "
									+ schemaDef
											.getBindingClassName());
							logger.debug("Namespace is "
									+ schemaDef.getNamespace() + "\n");
						}					
					}

					break;
				}
				}
			}
			break;
		}
		}
		
		return resolutionPassed;
	}

	/**
	 * Extracts the targetNamespace from the provided schema text and sets the
	 * namespace and binding class name on the schema definition.
	 * 
	 * @param schemaDef
	 * @param input
	 */
	public void resolveSchemaDetails(SchemaDefinition schemaDef, String input)
			throws XMLStreamException {		
		String targetNamespace = null;
		String dataBindingClassName = null;
		
		// Content containing a DTD element declaration returns before any namespace or class name
		// is set. The caller then writes whatever values the definition already holds.
		if (input != null && input.indexOf("<!ELEMENT") != -1) {
			return;
		}

		// The factory is built once per resolver and then reused. The system property must be set
		// before newInstance() so that this implementation is the one selected.
		if (xmlif == null) {
			System
					.setProperty("javax.xml.stream.XMLInputFactory",
							"com.sun.xml.stream.ZephyrParserFactory");
			xmlif = javax.xml.stream.XMLInputFactory.newInstance();
			// do not resolve external entities
			xmlif.setProperty(javax.xml.stream.XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES,
					Boolean.FALSE);
		}

		// Extract the targetNamespace
		javax.xml.stream.XMLStreamReader xmlr = xmlif
				.createXMLStreamReader(new java.io.StringReader(input));
		
		// Non-element events are skipped. The first start element or DTD ends the scan. If that
		// first element is not an XML Schema "schema" element, or it has no targetNamespace, the
		// definition keeps its namespace and class name unset.
		while (xmlr.hasNext()) {
			switch (xmlr.getEventType()) {
			case javax.xml.stream.XMLStreamReader.START_ELEMENT:				
				if (xmlr.getLocalName().equals("schema")
						&& xmlr.getNamespaceURI().equals(
								XMLConstants.W3C_XML_SCHEMA_NS_URI)) {

					// Cycle through the attributes looking for targetNamespace
					for (int i = 0; i < xmlr.getAttributeCount(); i++) {
						if (xmlr.getAttributeLocalName(i).equals(
								"targetNamespace")) {
							targetNamespace = xmlr.getAttributeValue(i);
							schemaDef.setNamespace(targetNamespace);
							schemaDef.setBindingClassName(NameUtil.getClassNameFromQName( new QName(schemaDef.getNamespace(), schemaDef.getRootElementName())) + "Document");
							return;
						}
					}
				}
				break;
			case javax.xml.stream.XMLStreamReader.DTD:
				break;
			default:
				xmlr.next();
				continue;
			}
			// only the first element or a DTD is inspected
			return;
		}				

	}	
	/**
	 * Extract contents of file to string, using supplied encoding.
	 * 
	 * @param aFile
	 * @param encoding
	 * @return
	 */
	public String getContents(File aFile, String encoding) {
		StringBuilder contents = new StringBuilder();

		try {			
			// use buffering, reading one line at a time
			// FileReader always assumes default encoding is OK!
			BufferedReader input = new BufferedReader(
					new InputStreamReader(new FileInputStream(aFile), encoding));

            		try {
                		String line = null; //not declared within while loop
                		// Lines are rejoined with the platform line separator, so the original
                		// line endings are not kept.
                		while ((line = input.readLine()) != null) {
                    			contents.append(line);
                    			contents.append(System.getProperty("line.separator"));
                		}
            		} finally {
                		input.close();
            		}
		} catch (FileNotFoundException fx) {
			logger.error("Unable to find file "  + aFile.getAbsolutePath() + "\n");
		} catch (IOException ex) {
			logger.error("Unable to load contents of file " + aFile.getAbsolutePath() + "\n");
		}

		// A missing or unreadable file yields an empty or partial string rather than an exception.
		// Callers treat an empty result as a failure.
		return contents.toString();
	}

	/**
	 * Write string contents into a file.
	 * 
	 * @param aFile
	 * @param contents
	 */
	public void setContents(File aFile, String contents)
			throws FileNotFoundException, IOException {
		if (aFile == null) {
			throw new IllegalArgumentException("File should not be null.");
		}
		// The target must already exist as a writable regular file. This method never creates a
		// new file.
		if (!aFile.exists()) {
			throw new FileNotFoundException("File does not exist: " + aFile);
		}
		if (!aFile.isFile()) {
			throw new IllegalArgumentException(
					"Should not be a directory: " + aFile);
		}
		if (!aFile.canWrite()) {
			throw new IllegalArgumentException("File cannot be written: "
					+ aFile);
		}

		// use buffering
		Writer output = new BufferedWriter(new FileWriter(aFile));
        try {
        		output.write(contents);
        } finally {
            output.close();
        }
	}

	public static void writeXmlFile(org.w3c.dom.Document doc, String filename)
			throws java.io.FileNotFoundException, java.io.IOException,
			javax.xml.transform.TransformerConfigurationException,
			javax.xml.transform.TransformerException {

		// Backslashes become forward slashes before the path is checked and used as the transform
		// result.
		filename = filename.replace("\\", "/");
		File file = new File(filename);
		if (file == null) {
			throw new IllegalArgumentException("File should not be null.");
		}
		if (!file.exists()) {
			throw new FileNotFoundException("File does not exist: " + file);
		}
		if (!file.isFile()) {
			throw new IllegalArgumentException(
					"Should not be a directory: " + file);
		}
		if (!file.canWrite()) {
			throw new IllegalArgumentException("File cannot be written: "
					+ file);
		}

		// write the content into xml file
		javax.xml.transform.Source source = new javax.xml.transform.dom.DOMSource(
				doc);
		javax.xml.transform.Result result = new javax.xml.transform.stream.StreamResult(
				filename);
		javax.xml.transform.Transformer xformer = javax.xml.transform.TransformerFactory
				.newInstance().newTransformer();
		// The default transformer is used with no output properties set, so encoding and
		// indentation come from its defaults.
		xformer.transform(source, result);
	}
	
	/**
	 * Saves a DOM document to disk. The existing file is first renamed to a
	 * backup, which is deleted once the document has been written.
	 *
	 * @param document       The DOM document.
	 * @param fileName       The fully qualified name of the document.
	 * @param encoding       The file encoding (e.g., "UTF-16", "UTF-8")
	 */
	private void saveXml(Document document, String fileName, String encoding) {
		try{
	        fileName = FileUtils.getCanonicalPath(fileName);
	        File file = new File(fileName);
	        // The current file is renamed to name~ before writing. The backup survives if
	        // serialization throws partway through.
	        FileUtils.renameFile(file, new File(fileName + "~"));
	     
		    OutputFormat format = new OutputFormat(document);  
		    format.setIndenting(true);  
		    // A line width of 0 turns off line wrapping, so long attribute values stay on one
		    // line.
		    format.setLineWidth(0);  
		    format.setPreserveSpace(true); 
		    format.setOmitXMLDeclaration(true);
		    format.setEncoding(encoding);  
		    // The output stream is handed to the serializer and is not closed here.
		    XMLSerializer serializer = new XMLSerializer(new FileOutputStream(fileName), format);  
		    serializer.asDOMSerializer();  
		    serializer.serialize(document);  
		    File backup = new File(fileName + "~");
		    // The backup is removed only after serialize() returns normally.
		    backup.delete();
		}
		catch(IOException ioe){
			// Any IOException from renaming, opening or writing is logged with this message, and
			// the method then returns normally.
			logger.error("Error encountered when getting the canonicalized filename.");
		}
	}

	/**
	 * Private class for handling details relating to schema definitions.
	 */
	private class SchemaDefinition {

		private String schemaPath;
		private String rootElementName;
		private String bindingClassName;
		private String namespace;
		private String charSet;

		/**
		 * Empty constructor.
		 */
		public SchemaDefinition() {
		}

		/**
		 * Constructor.
		 * 
		 * @param rootElementName
		 * @param bindingClassName
		 * @param namespace
		 */
		public SchemaDefinition(String rootElementName,
				String bindingClassName, String namespace) {
			this.rootElementName = rootElementName;
			this.bindingClassName = bindingClassName;
			this.namespace = namespace;
		}

		/**
		 * Sets the schemaPath attribute.
		 * 
		 * @param schemaPath
		 */
		public void setSchemaPath(String schemaPath) {
			this.schemaPath = schemaPath;
		}

		/**
		 * Returns the schemaPath attribute.
		 * 
		 * @return schemaPath
		 */
		public String getSchemaPath() {
			return this.schemaPath;
		}

		/**
		 * Sets the rootElementName attribute.
		 * 
		 * @param rootElementName
		 */
		public void setRootElementName(String rootElementName) {
			this.rootElementName = rootElementName;
		}

		/**
		 * Returns the rootElementName attribute.
		 * 
		 * @return rootElementName
		 */
		public String getRootElementName() {
			return this.rootElementName;
		}

		/**
		 * Sets the bindingClassName attribute.
		 * 
		 * @param bindingClassName
		 */
		public void setBindingClassName(String bindingClassName) {
			this.bindingClassName = bindingClassName;
		}

		/**
		 * Returns the bindingClassName attribute.
		 * 
		 * @return bindingClassName
		 */
		public String getBindingClassName() {
			return this.bindingClassName;
		}

		/**
		 * Sets the namespace attribute.
		 * 
		 * @param namespace
		 */
		public void setNamespace(String namespace) {
			this.namespace = namespace;
		}

		/**
		 * Returns the namespace attribute.
		 * 
		 * @return namespace
		 */
		public String getNamespace() {
			return this.namespace;
		}

		/**
		 * Sets the charSet attribute.
		 * 
		 * @param charSet
		 */
		public void setCharSet(String charSet) {
			this.charSet = charSet;
		}

		/**
		 * Returns the charSet attribute.
		 * 
		 * @return charSet
		 */
		public String getCharSet() {
			return this.charSet;
		}
	}
}
