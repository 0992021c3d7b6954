package com.oblatro.meridian.repository.namespace;

import com.oblatro.meridian.shared.IncompleteInitialisationException;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.util.xml.XMLException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * <p>
 * A singleton class used to translate between an integration flow and its namespaced alias. It requires an xml file
 * containing a TopLevelProjects (file names must conform to *.xml) to use as a translation table. The location is
 * passed in using init(...). The toplevel project file will correspond to the currently executing Integration
 * Flow.
 * </p>
 */
public class NameSpaceMapperWithValidator implements NameSpaceInterface
{

	// The details of the projects that can be translated
	private static Map<String, TopLevelProject> projects;

	// Name of the project currently being executed.
	private ThreadLocal<String> myCallingProject = new ThreadLocal<String>();

	/**
	 * The single instance of this class.
	 */
	private static NameSpaceMapperWithValidator me;

	// The path to the xml file containing project details
	private String myXmlLoc = "";

	// The path to the xsd file to use for validation
	private String myXsdLoc = "";

	// Has the mapper been initialised
	private boolean isInitialized = false;
	// Has the XML been validated
	private boolean isValidXML = false;

	// The xml parsing handler
	ThisHandler handler = new ThisHandler();

	/**
	 * The one and only method to get the singleton NameSpaceMapper
	 * 
	 * @return the NameSpaceMapper object
	 *         <h4>Pre Condition</h4>
	 *         <ul>
	 *         <li>None</li>
	 *         </ul>
	 *         <h4>Post Condition</h4>
	 *         <ul>
	 *         <li>it hasn't been initialised</li>
	 *         <li>{@link #isInitialized} == false</li>
	 *         <li>it HAS been initialised</li>
	 *         <li>{@link #isInitialized} == true</li>
	 *         </ul>
	 */
	public static synchronized NameSpaceMapperWithValidator getInstance()
	{
		// Lazy creation inside a synchronized static method, so concurrent first calls still share
		// one instance.
		if (me == null)
		{
			me = new NameSpaceMapperWithValidator();
		}

		return me;
	}

	/**
	 * Method use to initialise the mapper. The location of the xml project files and of the xsd files must be
	 * passed into the service.
	 * 
	 * @param xmlLoc
	 *            Location of the xml project definition files
	 * @param xsdLoc
	 *            Location of the xsd files
	 * @throws MeridianException
	 *             if there is a problem with the NameSpace Mapping Initialisation
	 *             <h4>Pre Condition</h4>
	 *             <ul>
	 *             <li>The state of the NameSpaceMapper is {@link #isInitialized} == false</li>
	 *             <li>One instance of NameSpaceMapper on the JVM</li>
	 *             <li>Locations of the xml, and xsd files are contained on the parameter list</li>
	 *             </ul>
	 *             <h4>Post Condition</h4>
	 *             <ul>
	 *             <li>The state of the NameSpaceMapper is {@link #isInitialized} == true</li>
	 *             <li>One instance of NameSpace Mapper on the JVM</li>
	 *             </ul>
	 */
	public synchronized void init( String xmlLoc, String xsdLoc ) throws MeridianException
	{
		// Only the first init call takes effect; later calls with other locations are ignored and
		// keep the tables already loaded.
		if ( !isInitialized )
		{
			// Goes through the singleton field, so the instance must have been obtained from
			// getInstance before init is called.
			me.setXMLLocation( xmlLoc, xsdLoc );
			// Set even when loading failed, because setXMLLocation catches every exception itself;
			// resolve calls then run against whatever projects were loaded.
			this.isInitialized = true;
		}
	}

	public synchronized void init( InputSource iSource, String xsdLoc ) throws MeridianException
	{
		if ( !isInitialized )
		{
			me.setXMLStream( iSource, xsdLoc );
			this.isInitialized = true;
		}
	}

	/**
	 * Rebuilds a text copy of each NameSpaceMapping element while parsing, then turns it into a
	 * TopLevelProject when the element closes. Opening tags are not written in startElement; each
	 * is written at the next characters() call, once that element's flag has been set.
	 */
	private class ThisHandler extends DefaultHandler
	{
		/**
		 * One flag per element kind; each is raised in startElement and cleared once its opening
		 * tag has been appended.
		 */
		boolean isNameSpaceMapping = false;
		String currentProjectname = "";
		String stringStream = "";
		boolean isConnType = false;
		boolean isFormatType = false;
		boolean isFilterType = false;
		boolean isConnector = false;
		boolean isSystem = false;
		boolean isFormat = false;
		boolean isFilter = false;
		boolean isMapping = false;
		boolean isUserPromptable = false;
		boolean isNode = false;
		boolean isMessage = false;
		boolean isUnnamespaced = false;
		boolean isNamespaced = false;

		@Override
		public void startElement( String uri, String localName, String qName, Attributes attributes ) throws SAXException
		{
			// Tag names are matched without regard to case, but the rebuilt text always uses the
			// fixed casing below.
			if ( qName.equalsIgnoreCase( "NAMESPACEMAPPING" ) )
			{
				this.isNameSpaceMapping = true;
				this.currentProjectname = attributes.getValue( "name" );
			}
			if ( qName.equalsIgnoreCase( "CONNECTORTYPEMAPPING" ) )
			{
				this.isConnType = true;
			}
			if ( qName.equalsIgnoreCase( "FORMATTYPEMAPPING" ) )
			{
				this.isFormatType = true;
			}
			if ( qName.equalsIgnoreCase( "FILTERTYPEMAPPING" ) )
			{
				this.isFilterType = true;
			}
			if ( qName.equalsIgnoreCase( "CONNECTORMAPPING" ) )
			{
				this.isConnector = true;
			}
			if ( qName.equalsIgnoreCase( "SYSTEMMAPPING" ) )
			{
				this.isSystem = true;
			}
			if ( qName.equalsIgnoreCase( "FORMATMAPPING" ) )
			{
				this.isFormat = true;
			}
			if ( qName.equalsIgnoreCase( "FILTERMAPPING" ) )
			{
				this.isFilter = true;
			}
			if ( qName.equalsIgnoreCase( "MAPPINGMAPPING" ) )
			{
				this.isMapping = true;
			}
			if ( qName.equalsIgnoreCase( "USERPROMPTABLEMAPPING" ) )
			{
				this.isUserPromptable = true;
			}
			if ( qName.equalsIgnoreCase( "NODEMAPPING" ) )
			{
				this.isNode = true;
			}
			if ( qName.equalsIgnoreCase( "MESSAGEMAPPING" ) )
			{
				this.isMessage = true;
			}
			if ( qName.equalsIgnoreCase( "UNNAMESPACED" ) )
			{
				this.isUnnamespaced = true;
			}
			if ( qName.equalsIgnoreCase( "NAMESPACED" ) )
			{
				this.isNamespaced = true;
			}
		}

		@Override
		public void endElement( String uri, String localName, String qName ) throws SAXException
		{
			if ( qName.equalsIgnoreCase( "NAMESPACEMAPPING" ) )
			{
				// With name "P", one ConnectorMapping and one Unnamespaced value "a", the buffer
				// ends up as <NameSpaceMapping
				// name="P"><ConnectorMapping><Unnamespaced>a</Unnamespaced></ConnectorMapping></NameSpaceMapping>.
				stringStream = stringStream + "</NameSpaceMapping>";

				TopLevelProject tlp = new TopLevelProject();
				tlp.parseXML( new ByteArrayInputStream( stringStream.getBytes() ) );
				// Projects are keyed by the resolved name, so a later mapping with the same name
				// replaces the earlier one.
				projects.put( tlp.resolveProjectName(), tlp );

				// The name and buffer are reset so the next NameSpaceMapping starts from an empty
				// buffer.
				this.currentProjectname = "";
				this.stringStream = "";
			}
			if ( qName.equalsIgnoreCase( "CONNECTORTYPEMAPPING" ) )
			{
				stringStream = stringStream + "</ConnectorTypeMapping>";
			}
			if ( qName.equalsIgnoreCase( "FORMATTYPEMAPPING" ) )
			{
				stringStream = stringStream + "</FormatTypeMapping>";
			}
			if ( qName.equalsIgnoreCase( "FILTERTYPEMAPPING" ) )
			{
				stringStream = stringStream + "</FilterTypeMapping>";
			}
			if ( qName.equalsIgnoreCase( "CONNECTORMAPPING" ) )
			{
				stringStream = stringStream + "</ConnectorMapping>";
			}
			if ( qName.equalsIgnoreCase( "SYSTEMMAPPING" ) )
			{
				stringStream = stringStream + "</SystemMapping>";
			}
			if ( qName.equalsIgnoreCase( "FORMATMAPPING" ) )
			{
				stringStream = stringStream + "</FormatMapping>";
			}
			if ( qName.equalsIgnoreCase( "FILTERMAPPING" ) )
			{
				stringStream = stringStream + "</FilterMapping>";
			}
			if ( qName.equalsIgnoreCase( "MAPPINGMAPPING" ) )
			{
				stringStream = stringStream + "</MappingMapping>";
			}
			if ( qName.equalsIgnoreCase( "USERPROMPTABLEMAPPING" ) )
			{
				stringStream = stringStream + "</UserPromptableMapping>";
			}
			if ( qName.equalsIgnoreCase( "NODEMAPPING" ) )
			{
				stringStream = stringStream + "</NodeMapping>";
			}
			if ( qName.equalsIgnoreCase( "MESSAGEMAPPING" ) )
			{
				stringStream = stringStream + "</MessageMapping>";
			}
		}

		@Override
		public void characters( char ch[], int start, int length ) throws SAXException
		{
			// Read element content
			String appendString = "";

			if ( isNameSpaceMapping )
			{
				// Assignment rather than append, so this also drops any text left over from before
				// the mapping opened.
				stringStream = "<NameSpaceMapping name=\"" + currentProjectname + "\">";
				isNameSpaceMapping = false;
			}
			if ( isConnType )
			{
				stringStream = stringStream + "<ConnectorTypeMapping>";
				isConnType = false;
			}
			if ( isFormatType )
			{
				stringStream = stringStream + "<FormatTypeMapping>";
				isFormatType = false;
			}
			if ( isFilterType )
			{
				stringStream = stringStream + "<FilterTypeMapping>";
				isFilterType = false;
			}
			if ( isConnector )
			{
				stringStream = stringStream + "<ConnectorMapping>";
				isConnector = false;
			}
			if ( isSystem )
			{
				stringStream = stringStream + "<SystemMapping>";
				isSystem = false;
			}
			if ( isFormat )
			{
				stringStream = stringStream + "<FormatMapping>";
				isFormat = false;
			}
			if ( isFilter )
			{
				stringStream = stringStream + "<FilterMapping>";
				isFilter = false;
			}
			if ( isMapping )
			{
				stringStream = stringStream + "<MappingMapping>";
				isMapping = false;
			}
			if ( isUserPromptable )
			{
				stringStream = stringStream + "<UserPromptableMapping>";
				isUserPromptable = false;
			}
			if ( isNode )
			{
				stringStream = stringStream + "<NodeMapping>";
				isNode = false;
			}
			if ( isMessage )
			{
				stringStream = stringStream + "<MessageMapping>";
				isMessage = false;
			}
			// The flag is cleared after the first characters() call, so only the first chunk of
			// text is kept if the parser splits the value.
			if ( isUnnamespaced )
			{
				appendString = new String( ch, start, length );
				stringStream = stringStream + "<Unnamespaced>" + appendString + "</Unnamespaced>";
				isUnnamespaced = false;
				appendString = "";
			}
			if ( isNamespaced )
			{
				appendString = new String( ch, start, length );
				stringStream = stringStream + "<Namespaced>" + appendString + "</Namespaced>";
				isNamespaced = false;
				appendString = "";
			}
		}
	}

	/**
	 * Method used to set the xml project location (file names must conform to *.xml). This method tries to validate the
	 * files against the NameSpaceMapping.xsd. If the file passes validation then a new instance of the TopLevelProject
	 * object is added to the map of all validated project references.
	 * 
	 * @param xmlLoc
	 *            New location of xml project files
	 * @param xsdLoc
	 *            New Location of xsd file
	 * @throws MeridianException
	 *             declared only; any error found while reading the xml files is ignored
	 *             <h4>Pre Condition</h4>
	 *             <ul>
	 *             <li>Locations of xml project files are correct</li>
	 *             <li>xsd file location is correct</li>
	 *             </ul>
	 */
	private void setXMLLocation( String xmlLoc, String xsdLoc ) throws MeridianException
	{
		try
		{
			// Both locations are joined to file names by plain concatenation, so each must end
			// with a path separator, for example "conf/" + "a.xml".
			this.myXmlLoc = xmlLoc;
			this.myXsdLoc = xsdLoc;

			String processFile = "";
			boolean isValidXML = false;

			// Create filter for xml files
			FilenameFilter select = new FileListFilter( "xml" );

			// get directory contents
			File dir = new File( xmlLoc );
			// If the location is not a readable directory this returns null, and the exception
			// that follows is caught below.
			String[] files = dir.list( select );

			// A file that fails both schemas throws XMLException, which leaves the loop, so files
			// listed after it are not loaded.
			for ( int x = 0; x < files.length; x++ )
			{
				isValidXML = false;
				processFile = myXmlLoc + files[x];

				isValidXML = validateXML( processFile );
				if ( isValidXML )
				{
					// A file is parsed into the project table only after it has passed validation.
					readXMLFile( processFile );
				}

			}
		}
		catch ( Exception e )
		{

		}
	}

	private void setXMLInputSource( InputSource iSource, String xsdLoc ) throws MeridianException
	{
		try
		{
			this.myXsdLoc = xsdLoc;
			boolean isValidXML = false;

			isValidXML = validateXML( iSource );
			if ( isValidXML )
			{
				readXMLFile( iSource );
			}
		}
		catch ( Exception e )
		{

		}
	}

	private void setXMLStream( InputSource iSource, String xsdLoc ) throws MeridianException
	{
		try
		{
			this.myXsdLoc = xsdLoc;
			boolean isValidXML = false;

			isValidXML = validateXML( iSource );
			if ( isValidXML )
			{
				readXMLFile( iSource );
			}
		}
		catch ( Exception e )
		{

		}
	}

	/**
	 * The namespace-aware schema is tried first; the mixed schema is used only when the first
	 * rejects the file.
	 */
	private boolean validateXML( String xmlFile ) throws Exception
	{
		boolean isAvalidXML = false;

		// The specific XSD for systems that are namespace aware
		File schemaLocation1 = new File( this.myXsdLoc + "NameSpaceMapping.xsd" );

		// The general XSD to use for mixed system (some namespace aware, some not)
		File schemaLocation2 = new File( this.myXsdLoc + "MixedNameSpaceMapping.xsd" );

		try
		{
			SchemaFactory factory = SchemaFactory.newInstance( "http://www.w3.org/2001/XMLSchema" );
			Schema schema = factory.newSchema( schemaLocation1 );
			Validator validator = schema.newValidator();
			Source source = new StreamSource( xmlFile );
			validator.validate( source );
			isAvalidXML = true;

		}
		catch ( SAXException e )
		{
			// Try again with the more generic schema
			try
			{
				SchemaFactory factory = SchemaFactory.newInstance( "http://www.w3.org/2001/XMLSchema" );
				Schema schema = factory.newSchema( schemaLocation2 );
				Validator validator = schema.newValidator();
				Source source = new StreamSource( xmlFile );
				validator.validate( source );
				isAvalidXML = true;
			}
			catch ( SAXException ex )
			{
				// Both schema messages are included, so the caller can see why each schema
				// rejected the file.
				throw new XMLException( xmlFile + " Either not valid using schema MixedNameSpaceMapping.xsd: [" + ex.getMessage()
					+ "] or not valid using schema NameSpaceMapping.xsd: [" + e.getMessage() + "]" );
			}
		}

		return isAvalidXML;
	}

	private boolean validateXML( InputSource iSource ) throws Exception
	{
		boolean isAvalidXML = false;

		// The specific XSD for systems that are namespace aware
		File schemaLocation1 = new File( this.myXsdLoc + "NameSpaceMapping.xsd" );

		// The general XSD to use for mixed system (some namespace aware, some not)
		File schemaLocation2 = new File( this.myXsdLoc + "MixedNameSpaceMapping.xsd" );

		try
		{
			SchemaFactory factory = SchemaFactory.newInstance( "http://www.w3.org/2001/XMLSchema" );
			Schema schema = factory.newSchema( schemaLocation1 );
			Validator validator = schema.newValidator();
			// Validator takes a Source rather than an InputSource, so the stream, reader and ids
			// are copied across.
			StreamSource ss = new StreamSource();
			ss.setInputStream( iSource.getByteStream() );
			ss.setReader( iSource.getCharacterStream() );
			ss.setPublicId( iSource.getPublicId() );
			ss.setSystemId( iSource.getSystemId() );
			Source source = ss;
			validator.validate( source );
			isAvalidXML = true;

		}
		catch ( SAXException e )
		{
			// Try again with the more generic schema
			try
			{
				SchemaFactory factory = SchemaFactory.newInstance( "http://www.w3.org/2001/XMLSchema" );
				Schema schema = factory.newSchema( schemaLocation2 );
				Validator validator = schema.newValidator();
				StreamSource ss = new StreamSource();
				ss.setInputStream( iSource.getByteStream() );
				ss.setReader( iSource.getCharacterStream() );
				ss.setPublicId( iSource.getPublicId() );
				ss.setSystemId( iSource.getSystemId() );
				Source source = ss;
				validator.validate( source );
				isAvalidXML = true;
			}
			catch ( SAXException ex )
			{
				throw new XMLException( "Current InputSource Either not valid using schema MixedNameSpaceMapping.xsd: [" + ex.getMessage()
					+ "] or not valid using schema NameSpaceMapping.xsd: [" + e.getMessage() + "]" );
			}
		}

		return isAvalidXML;
	}

	/**
	 * Matches by suffix only, and the extension has no dot, so a name such as "dataxml" is
	 * accepted as well as "a.xml".
	 */
	private class FileListFilter implements FilenameFilter
	{

		private String ext;

		public FileListFilter( String extension )
		{
			this.ext = extension;
		}

		@Override
		public boolean accept( File dir, String name )
		{
			return ( name.endsWith( ext ) );
		}
	}

	/**
	 * Method used to browse all files in the xml location (note ALL file files end in *.xml will be returned)
	 * 
	 * @param xmlLoc
	 * @return an array of all xml file names (*.xml)
	 */
	public String[] browseXMLLocation( String xmlLoc )
	{
		// Also replaces the stored xml location used for later file paths.
		this.myXmlLoc = xmlLoc;
		String[] files = null;

		// Create filter for xml files
		FilenameFilter select = new FileListFilter( "xml" );

		// get directory contents
		File dir = new File( xmlLoc );
		// Null when the location is not a directory.
		files = dir.list( select );

		return files;
	}

	private void readXMLFile( String xmlUri )
	{
		try
		{
			// Create a parser factory
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// Do not resolve external entities or DTDs
			spf.setFeature( "http://xml.org/sax/features/external-general-entities", false );
			// External entities and DTDs are turned off so that parsing reads only the given
			// document.
			spf.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
			spf.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );

			// Create a SAX parser
			SAXParser sp = spf.newSAXParser();

			// Parse the uri using the specified handler
			sp.parse( xmlUri, handler );
		}
		catch ( Exception e )
		{
			// Parse errors are printed and not rethrown, so a project that fails here is simply
			// missing from the table.
			e.printStackTrace();
		}
	}

	private void readXMLFile( InputSource iSource )
	{
		try
		{
			// Create a parser factory
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// Do not resolve external entities or DTDs
			spf.setFeature( "http://xml.org/sax/features/external-general-entities", false );
			spf.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
			spf.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );

			// Create a SAX parser
			SAXParser sp = spf.newSAXParser();

			// Parse the input source using the specified handler
			sp.parse( iSource, handler );
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
	}

	private void readXMLFile( InputStream inputStream )
	{
		try
		{
			// Create a parser factory
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// Do not resolve external entities or DTDs
			spf.setFeature( "http://xml.org/sax/features/external-general-entities", false );
			spf.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
			spf.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );

			// Create a SAX parser
			SAXParser sp = spf.newSAXParser();

			// Parse the stream using the specified handler
			sp.parse( inputStream, handler );
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
	}


	/**
	 * Sets the project name in the {@link #myCallingProject} ThreadLocal for the low-level
	 * API to reference as required.
	 *
	 * @param project the name of the calling project
	 */
	public void setMyCallingProject( String project )
	{
		// The value is held per thread, so each thread must set its own project before calling any
		// resolve method.
		this.myCallingProject.set( project );
	}

	/**
	 * Clear the ThreadLocal values
	 */
	public void clearThreadLocal()
	{
		// Pooled threads keep ThreadLocal values between tasks, so the value is removed once a
		// flow is done.
		this.myCallingProject.remove();
	}

	/**
	 * Private constructor
	 */
	private NameSpaceMapperWithValidator()
	{
		// The project table is static, so constructing the instance resets it; the singleton means
		// this happens only once.
		projects = new HashMap<String, TopLevelProject>();
	}

	
	/** {@inheritDoc} */	
	@Override
	public String resolveConnectorType( String connectorTypeName ) throws MeridianException
	{
		// Every resolve method looks up the project that this thread set; a thread that never set
		// one gets a null name from findProjectName.
		if ( isInitialized )
		{
			String projectName = this.findProjectName();
			TopLevelProject tpl = projects.get( projectName );
			// The lookup is by project name alone, so that name must match one of the loaded
			// NameSpaceMapping names.
			return tpl.resolveConnectorType( connectorTypeName );
		}
		else
		{
			throw new IncompleteInitialisationException( "NameSpaceMapper was not initialized." );
		}
	}	
	
	/** {@inheritDoc} */	
	@Override
	public String resolveFilterType( String filterTypeName ) throws MeridianException
	{
		if ( isInitialized )
		{
			String projectName = this.findProjectName();
			TopLevelProject tpl = projects.get( projectName );
			return tpl.resolveFilterType( filterTypeName );
		}
		else
		{
			throw new IncompleteInitialisationException( "NameSpaceMapper was not initialized." );
		}
	}	

	
	/** {@inheritDoc} */	
	@Override
	public String resolveFormatType( String formatTypeName ) throws MeridianException
	{
		if ( isInitialized )
		{
			String projectName = this.findProjectName();
			TopLevelProject tpl = projects.get( projectName );
			return tpl.resolveFormatType( formatTypeName );
		}
		else
		{
			throw new IncompleteInitialisationException( "NameSpaceMapper was not initialized." );
		}
	}	

	
	/** {@inheritDoc} */	
	@Override
	public String resolveConnector( String connectorName ) throws MeridianException
	{
		if ( isInitialized )
		{
			String projectName = this.findProjectName();
			TopLevelProject tpl = projects.get( projectName );
			return tpl.resolveConnector( connectorName );
		}
		else
		{
			throw new IncompleteInitialisationException( "NameSpaceMapper was not initialized." );
		}
	}		

	
	/** {@inheritDoc} */	
	@Override
	public String resolveFormat( String formatName ) throws MeridianException
	{
		if ( isInitialized )
		{
			String projectName = this.findProjectName();
			TopLevelProject tpl = projects.get( projectName );
			return tpl.resolveFormat( formatName );
		}
		else
		{
			throw new IncompleteInitialisationException( "NameSpaceMapper was not initialized." );
		}
	}

	
	/** {@inheritDoc} */	
	@Override
	public String resolveFilter( String filterName ) throws MeridianException
	{
		if ( isInitialized )
		{
			String projectName = this.findProjectName();
			TopLevelProject tpl = projects.get( projectName );
			return tpl.resolveFilter( filterName );
		}
		else
		{
			throw new IncompleteInitialisationException( "NameSpaceMapper was not initialized." );
		}
	}

	
	/** {@inheritDoc} */	
	@Override
	public String resolveSystem( String systemName ) throws MeridianException
	{
		if ( isInitialized )
		{
			String projectName = this.findProjectName();
			TopLevelProject tpl = projects.get( projectName );
			return tpl.resolveSystem( systemName );
		}
		else
		{
			throw new IncompleteInitialisationException( "NameSpaceMapper was not initialized." );
		}
	}

	
	/** {@inheritDoc} */	
	@Override
	public String resolveMessage( String messageName, String systemName ) throws MeridianException
	{
		if ( isInitialized )
		{
			String returnString = "";
			try
			{
				String projectName = this.findProjectName();
				TopLevelProject tpl = projects.get( projectName );
				returnString = tpl.resolveMessage( messageName, systemName );

			}
			catch ( MeridianException me )
			{
				// The MeridianException is rethrown unchanged, so callers see the same exception
				// type as the other resolve methods.
				throw me;
			}
			return returnString;
		}
		else
		{
			throw new IncompleteInitialisationException( "NameSpaceMapper was not initialized." );
		}
	}
	
	/** {@inheritDoc} */	
	@Override
	public String resolveNode( String nodename ) throws MeridianException
	{
		if ( isInitialized )
		{
			String projectName = this.findProjectName();
			TopLevelProject tpl = projects.get( projectName );
			return tpl.resolveNode( nodename );
		}
		else
		{
			throw new IncompleteInitialisationException( "NameSpaceMapper was not initialized." );
		}
	}	
		
	/** {@inheritDoc} */	
	@Override
	public String resolveMapping( String mappingName ) throws MeridianException
	{
		if ( isInitialized )
		{
			String projectName = this.findProjectName();
			TopLevelProject tpl = projects.get( projectName );
			return tpl.resolveMapping( mappingName );
		}
		else
		{
			throw new IncompleteInitialisationException( "NameSpaceMapper was not initialized." );
		}
	}	

	/** {@inheritDoc} */	
	@Override
	public String resolveUserPromptable( String userPromptName ) throws MeridianException
	{
		if ( isInitialized )
		{
			String projectName = this.findProjectName();
			TopLevelProject tpl = projects.get( projectName );
			return tpl.resolveUserPromptable( userPromptName );
		}
		else
		{
			throw new IncompleteInitialisationException( "NameSpaceMapper was not initialized." );
		}
	}	
	
	/** {@inheritDoc} */	
	@Override
	public String resolveSystemInterface( String systemName ) throws MeridianException
	{
		if ( isInitialized )
		{
			String projectName = this.findProjectName();
			TopLevelProject tpl = projects.get( projectName );
			return tpl.resolveSystemInterface( systemName );
		}
		else
		{
			throw new IncompleteInitialisationException( "NameSpaceMapper was not initialized." );
		}
	}	
	
	private String findProjectName()
	{
		// Reads only this thread's value; values set by other threads are never visible here.
		String project = myCallingProject.get();
		return project;
	}

}
