package com.oblatro.meridian.userapi.library;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.loader.RepositoryDocClassLoader;
import com.oblatro.meridian.repository.namespace.NameSpaceMapper;
import com.oblatro.meridian.repository.naming.RepositoryNaming;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.MetaDataMap;
import com.oblatro.meridian.util.io.FileException;
import com.oblatro.meridian.util.io.FileUtils;
import com.oblatro.meridian.util.properties.ApplicationProperties;
import com.oblatro.meridian.validation.swift.SwiftMarketPracticeValidationEngine;
import com.oblatro.meridian.validation.swift.SwiftValidationEngine;
import com.oblatro.meridian.validation.swift.staticdata.StaticDataCache;
import com.oblatro.meridian.validation.swift.staticdata.StaticDataCacheFactory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * This class represents a Meridian System, containing the information necessary
 * to load static data, validate, construct and parse messages.
 *
 * <p>It provides a method to get a SimpleMessageTransformer, and a method to get a
 * ValidationEngine.
 *
 */
public class MeridianSystem  {
    public  static final String _revision = "$Id: MeridianSystem.java,v 1.1 2012-04-24 13:07:42 devuser2 Exp $";
    public static final Logger logger = Logger.getLogger(MeridianSystem.class);
    /**
     * Node name used when the caller gives none, and always used for the DFD lookup.
     */
    private static final String LIBRARY_NODE_NAME = "Verification";

    //~ Instance variables ---------------------------------------------------------------------------------------------

    private String systemName;
    private RepositoryCache repCache;
    private ApplicationProperties repositoryProperties;
    /**
     * Loaded lazily by the first getSwiftFieldDefinition call, then reused by later calls.
     */
    private Message dfd = null;

    /**
     * Compiled lazily on first use; it expects text such as "L4W35", which yields 4 lines of at
     * most 35 characters.
     */
    private Pattern valArgsRegEx = null;
    
    private NamespaceBean namespaceBean = null;



    //~ Constructors ---------------------------------------------------------------------------------------------------
	
	/**
	 * Package scoped constructor, used in the creation of a MeridianSystem object
	 * in {@link MeridianLibrary}
	 * 
     * @param repositoryJarPath				the repository file to be loaded
     * @param packageName					the package that contains the repository for loading
     * @param systemName					the system from the repository to use
     * @param release						the repository version to use
     * @param variantText					the variant text to use to load the repository
	 * @param fromClasspath					true if the classpath contains the repositories to load, false if the filesystem does
	 * @exception MeridianException	thrown if the system cannot be loaded
	 */
	MeridianSystem(String repositoryJarPath, String packageName, String systemName, String release, String variantText, boolean fromClasspath) throws MeridianException {
		this.systemName = systemName;
		// either the repository jar or the classpath contains the needed resources

		RepositoryDocClassLoader.setIgnoreEncryption(true);
		this.namespaceBean = new NamespaceBean(packageName);

		if (!fromClasspath) {
			// Keeps everything up to and including the last slash or backslash. For example,
			// "C:\\rep\\a.jar" gives "C:\\rep\\". A path with neither gives "", so the
			// properties and mapping files are then resolved relative to the working directory.
			String deploymentPath = repositoryJarPath.substring(0, Math.max(repositoryJarPath.lastIndexOf('/'), repositoryJarPath.lastIndexOf("\\")) + 1);

			logger.debug("deploymentPath =" + deploymentPath + packageName + ".properties");

			// load from the filesystem
			ApplicationProperties.setInstanceFromFileForMeridianLibrary(deploymentPath + packageName + ".properties", true);


			// Load up a repository cache
			this.repCache =
					new RepositoryCache(
							packageName, repositoryJarPath, systemName, LIBRARY_NODE_NAME, release, variantText, null, true);
			// Installs this cache as the process-wide instance, replacing the cache of any
			// MeridianSystem built earlier.
			RepositoryCache.setInstance(repCache);


			// need to load the namespace mapping!!
			String namespaceMappingFileName =
					RepositoryNaming.getNamespaceMappingPath(namespaceBean.getProjectName());
			NameSpaceMapper myNameSpaceMapper = NameSpaceMapper.getInstance();

			InputStream in = null;

			try {
				// A missing mapping file is reported as a FileException that names the file and
				// the directory. The stream opened here is passed to readXml and is not closed in
				// this method.
				String fileName = FileUtils.getCanonicalPath(deploymentPath + namespaceMappingFileName);
				in = new FileInputStream(fileName);

			} catch (FileNotFoundException e) {
				throw new FileException("Unable to read namespace mapping file '" + namespaceMappingFileName
						+ "' at " + deploymentPath);
			}
			myNameSpaceMapper.readXml(in);
		} else {
			logger.debug("MeridianSystem(), loading via classloader");

			// load from the classpath
			ApplicationProperties.setInstanceFromFileForMeridianLibrary(packageName + ".properties", false);

      		// The cache is built before the global instance is set, so the setInstance call below
      		// publishes a fully initialised cache.
      		this.repCache = RepositoryCache.initializeInstance(packageName, null, "default");
			RepositoryDocClassLoader.setIgnoreEncryption(true);
      		RepositoryCache.setInstance(repCache);

      		String namespaceMappingFileName =
        	RepositoryNaming.getNamespaceMappingPath(namespaceBean.getProjectName());
      		NameSpaceMapper myNameSpaceMapper = NameSpaceMapper.getInstance();

			InputStream in = myNameSpaceMapper.getClass().getClassLoader().getResourceAsStream(namespaceMappingFileName);

			// On the classpath a missing mapping resource is skipped silently, unlike the
			// filesystem branch, which throws.
			if(in != null){
                myNameSpaceMapper.readXml(in);
			}
		}
	}
	
	//~ Methods --------------------------------------------------------------------------------------------------------
	
    /**
     * Returns a SimpleMessageTransformer for this MeridianSystem.
     * Default node will be 'Verification'
     * @param simpleMessageTransformerProps SimpleMessageTransformerProperties instance that holds the properties
     * @return SimpleMessageTransformer for this MeridianSystem.
     * @throws MeridianException if the transformer cannot be obtained
     */
    public SimpleMessageTransformer getMessageTransformer(SimpleMessageTransformerProperties simpleMessageTransformerProps)
    throws MeridianException {
		
		return getMessageTransformer(simpleMessageTransformerProps, null);
    }


    /**
     * Returns a SimpleMessageTransformer for this MeridianSystem.
     * @param simpleMessageTransformerProps SimpleMessageTransformerProperties instance that holds the properties
     * @param nodeName name of the node for the SimpleMessageTransformer
     * @return SimpleMessageTransformer for this MeridianSystem.
     * @throws MeridianException if the transformer cannot be obtained
     */
    public SimpleMessageTransformer getMessageTransformer(SimpleMessageTransformerProperties simpleMessageTransformerProps, String nodeName)
    throws MeridianException {
        MessageTransformerProperties messageTransformerProps = null;
        
        // A null, empty or blank node name falls back to the Verification node.
        if (!Text.isBlank(nodeName)) {
        	messageTransformerProps = new MessageTransformerProperties(nodeName, simpleMessageTransformerProps);
        }
        else {
        	messageTransformerProps = new MessageTransformerProperties(LIBRARY_NODE_NAME, simpleMessageTransformerProps);
        }
		logger.debug("MeridianSystem nodeName = " + messageTransformerProps.getNodeName());

		messageTransformerProps.setNamespace(namespaceBean);

        MessageTransformerImpl newInstance= new MessageTransformerImpl(messageTransformerProps, repCache);

        return newInstance;
    }



    /**
     * Returns a ValidationEngine for this MeridianSystem.
     * @return ValidationEngine for this MeridianSystem.
     */
    public ValidationEngine getSwiftValidationEngine() throws MeridianException {

      SimpleMessageTransformerProperties transformerProps = new SimpleMessageTransformerProperties();
      // The cast holds only while getMessageTransformer keeps returning a MessageTransformerImpl.
      MessageTransformerImpl transformer = (MessageTransformerImpl) getMessageTransformer(transformerProps);

      // The static data cache comes from a shared factory, not from this system.
      StaticDataCache staticDataCache = StaticDataCacheFactory.getStaticDataCache();
      SwiftValidationEngine validationEngine = new SwiftValidationEngine();
      validationEngine.init(staticDataCache, transformer);
		
      return validationEngine;
    }

    /**
     * Returns a ValidationEngine for this MeridianSystem.
     * @return ValidationEngine for this MeridianSystem.
     */
    public ValidationEngine getSwiftMarketPracticeValidationEngine() throws MeridianException
    {
      // This engine uses neither this system's cache nor a transformer; it is built entirely by
      // its own init.
      SwiftMarketPracticeValidationEngine validationEngine = new SwiftMarketPracticeValidationEngine();
      validationEngine.init();
  	
      return validationEngine;
    }

    /**
     * For use with Swift specific messages only
   	 * Method that returns an instance of SwiftFieldDefinition.
     * The SwiftFieldDefinition object contains information about how to handle multi-line fields
     * See documentation for more information.
     * @param field Field - The field for which the field definition has to be retrieved from the DFD
     * @return an Instance of SwiftFieldDefinition.
     * @throws MeridianException - if RepositoryCacheException occurs during initialisation of the DFD
   * 
     */  
    public SwiftFieldDefinition getSwiftFieldDefinition(Field field) throws MeridianException
    {
  	  SwiftFieldDefinition sfd = new SwiftFieldDefinition();
  	  // This local pattern is never used; matching goes through valArgsRegEx.
  	  Pattern minVal = Pattern.compile("^L([0-9]*)(W)([0-9]*)");

  	  int maxLines = 0;
  	  int maxLineWidth = 0;

  	  if (valArgsRegEx == null)
  	  {
  	    logger.debug("getSwiftFieldDefinition(): Pattern valArgsRegEx is null, initialising");
  	    valArgsRegEx = Pattern.compile("^L([0-9]*)(W)([0-9]*)");
  	  }
  	  
  	  //Load DFD
  	  if (dfd == null)
  	  {
  	    logger.debug("getSwiftFieldDefinition(): DFD is null, getting from repository cache");
		// need to work out library node name
        dfd = repCache.getNewMessage(namespaceBean, LIBRARY_NODE_NAME, "DFD");
  	  }
      
 		
      //get the field tag
	  String tag = field.getFieldAttributes().tag;	
      if (tag != null && !"".equals(tag))
      {
      	//drop the first character and everything from the last : on, then prefix F
        String dfdFieldName = "F" + tag.substring(1, tag.lastIndexOf(':'));
        Field dfdField = dfd.getField(dfdFieldName);
        // This assumes the DFD defines the derived field name; a field it lacks is not handled
        // here.
        MetaDataMap mdm = dfdField.getMetaDataMap();
        String valArgs = mdm.getMetaData("ValidationArguments");
      
        sfd.setMetaDataMap(mdm);
      
        if( valArgs != null && !"".equals(valArgs))
        {
        	Matcher m = valArgsRegEx.matcher(valArgs);
        	// The regex requires the whole value to match. Digits may be empty, as in "LW", and
        	// parseInt then throws NumberFormatException. Very long digit runs overflow int and
        	// throw the same exception.
        	if (m.matches())
        	{
        		sfd.setMultiLine(true);
        		maxLines = Integer.parseInt(m.group(1));
        		maxLineWidth = Integer.parseInt(m.group(3));
        		sfd.setMaxLines(maxLines);
        		sfd.setMaxLineWidth(maxLineWidth);
        	}
        }
      }
      else
      {
        // An empty tag returns a definition that is not multi-line, has 0 lines, 0 width and a
        // null meta data map.
        logger.debug("getSwiftFieldDefintion(): Field " + field.getFieldName() + " contains a null or empty tag");
      }
      
      return sfd;
  	}



  }
