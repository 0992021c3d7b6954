package com.oblatro.meridian.repository.extract;

import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.repository.loader.RepositoryDocClassLoader;
import com.oblatro.meridian.repository.loader.RepositoryDocFileLoader;
import com.oblatro.meridian.repository.naming.RepositoryNaming;
import com.oblatro.meridian.security.Crypto;
import com.oblatro.meridian.util.format.StringUtils;
import com.oblatro.meridian.util.io.ByteStreamCopier;
import com.oblatro.meridian.util.io.FileException;
import com.oblatro.meridian.util.io.FileUtils;
import com.oblatro.meridian.util.xml.XMLLegacyJCAPrinter;
import com.oblatro.meridian.util.xml.XMLPrinter;
import com.oblatro.meridian.util.xml.XmlUtils;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class takes a Meridian repository XML file and converts the various parts into the
 * individual files needed by Meridian.
 *
 */
public class RepositoryExtractor extends Extractor {

    public static final String _revision = "$Id: RepositoryExtractor.java,v 1.23.30.1 2011-02-18 15:12:58 devuser Exp $";

    /**
     * A static instance of a {@link Logger} for this class
     */
    private static Logger logger = Logger.getLogger(RepositoryExtractor.class.getName());

    private static final String CONNECTORS = "Connectors";

    private static final String CONNECTOR = "Connector";

    private static final String FORMATS = "Formats";

    private static final String FORMAT = "Format";

    private static final String PROPERTY_SET = "PropertySet";

    private static final String FILTERS = "Filters";

    private static final String FILTER = "Filter";

    private static final String ADDONS = "AddOns";

    private static final String ADDON = "AddOn";
    
    private static final String ATTR_IS_LEGACY_JCA = "IsLegacyJCA";
 
    private static final String ATTR_NAME = "Name";
 
    private static final String ATTR_BINDING_CLASS_NAME = "BindingClassName";

    private static final String ATTR_ROOT_ELEMENT_NAME = "RootElementName";

    
	// Systems
    private static final String SYSTEMS = "Systems";

    private static final String SYSTEM = "System";

    private static final String MERIDIAN = "Meridian";

    // Releases
    private static final String RELEASES = "Releases";

    private static final String RELEASE = "Release";

    // Database versions
    private static final String DATABASES = "Databases";

    private static final String DATABASE = "Database";

    // Namespaces
    private static final String NAMESPACE_LISTS = "NamespaceLists";

    // Messages
    private static final String MESSAGES = "Messages";

    private static final String MESSAGE = "Message";

    // Schemas
    private static final String SCHEMAS = "Schemas";

    private static final String SCHEMA = "Schema";

    // Field lists
    private static final String FIELDLISTS = "FieldLists";

    private static final String FIELDLIST = "FieldList";

    // Message styles
    private static final String MSGSTYLES = "MsgStyles";

    private static final String MSGSTYLE = "Style";

    // Field styles
    private static final String FIELDSTYLES = "FieldStyles";

    private static final String FIELDSTYLE = "Style";

    // Mappings
    private static final String MAPPINGS = "Mappings";

    private static final String SYSTEM_MAPPINGS = "SystemMapping";

    // Message names
    private static final String MESSAGE_NAMES = "MessageNames";
    
    // Schema names
    private static final String SCHEMA_NAME = "SchemaName";
    
    private static final String SCHEMA_CLASS_NAME = "SchemaClassName";
    
    private static final String ROOT_ELEMENT_NAME = "RootElementName";
    
    // Nodes
    private static final String NODES = "Nodes";

    private static final String NODE = "Node";

    // Extension
    private static final String FILE_EXT = ".xml";

    /* Users */
    private static final String USERPROMPTABLES = "UserPromptables";

    private static final String USERPROMPTABLE = "Promptable";

    /* Name of the current repository file */
    private String repositoryFilename;

    /* Is the repository encrypted? */
    private boolean encrypted = true;

    /* DOM document builder */
    private DocumentBuilder docBuilder;

    private boolean justCompile;

    /**
     * The constructor
     * 
     * @throws ExtractorException
     */
    public RepositoryExtractor(Document doc, String filename, boolean encrypted, boolean justCompile) throws ExtractorException {
        super(doc, filename, justCompile);
        this.repositoryFilename = filename;
        this.encrypted = encrypted;
        this.justCompile = justCompile;

        try {
            docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            throw new ExtractorException("Can't construct XML parser", e);
        }
    }

    /**
     * Constructs a RepositoryExtractor (uses factory method).
     * 
     * @param filename
     *            the name of the file that contains the repository definition (the input
     *            file).
     * @param encrypted
     *            whether <code>filename</code> is encrypted
     * @throws ExtractorException
     * @return an instance of <code>RepositoryExtractor</code> that can subsequently be
     *         used to perform the extraction
     */
    public static RepositoryExtractor getExtractor(String filename, boolean encrypted, boolean justCompile) throws ExtractorException {

        try {
            FileInputStream fis = new FileInputStream(filename);
            byte[] repositoryData = ByteStreamCopier.read(fis);
            String repositoryText;

            if (encrypted) {
                Crypto crypto = new Crypto();
                // Both branches decode the repository as UTF-16, so the input file must be written
                // in that encoding, whether or not it is encrypted.
                repositoryText = crypto.decrypt(repositoryData, "UTF-16");
                // After an encrypted repository has been decrypted here, both document loaders are
                // switched to ignore encryption. This is a static setting, so it stays in force
                // for every later load in the same JVM.
                RepositoryDocClassLoader.setIgnoreEncryption(true);
                RepositoryDocFileLoader.setIgnoreEncryption(true);
            } else {
                repositoryText = new String(repositoryData, "UTF-16");
                // The unencrypted text is cut back to end at the closing root tag, so trailing
                // bytes after it do not reach the parser. If the closing tag is absent,
                // lastIndexOf returns -1 and the substring ends at index 20, which keeps only the
                // first 20 characters and makes the parse fail.
                if (!repositoryText.endsWith( "</MeridianRepository>" )) {
                    repositoryText = repositoryText.substring( 0, repositoryText.lastIndexOf( "</MeridianRepository>" ) + "</MeridianRepository>".length() );
                }
            }
            
            XmlUtils xmlUtils = new XmlUtils();

            Document doc = xmlUtils.createDocument(repositoryText);

            return new RepositoryExtractor(doc, filename, encrypted, justCompile);
        } catch (Exception e) {
            // Any failure while reading, decrypting, trimming or parsing is wrapped in this single
            // exception, which names the input file.
            throw new ExtractorException(MessageFormat.format(LogCodes.REPEXT00001_READ_REPOSITORY_FAILED, new Object[] { filename }), e);
        }
    }

    /**
     * Find all message files and create our JAR.
     * 
     * @param doc
     *            the {@link Document} representing the parsed XML file
     * @param jarOutput
     *            the stream to which all output will be written
     * @throws ExtractorException
     *             if the extractor encounters a problem
     */
    public void getMessages(Document doc, JarOutputStream jarOutput) throws ExtractorException {
        // getElementsByTagName searches every descendant, so a System element nested at any depth
        // is included as well.
        NodeList systems = doc.getElementsByTagName(SYSTEM);
        int max = systems.getLength();

        for (int ii = 0; ii < max; ++ii) {
            Node systemNode = systems.item(ii);

            if (systemNode.getNodeType() == Node.ELEMENT_NODE) {
                Element systemNodeElem = (Element) systemNode;
                String systemName = systemNodeElem.getAttribute("Name");

                // The sub-sections are written in this fixed order. Passing null as the element
                // name writes the whole section to one file. The names files are built from the
                // same Message and Schema elements that are written alongside them.
                createSystem(systemNodeElem, systemName, RELEASES, null, jarOutput);
                createSystem(systemNodeElem, systemName, DATABASES, DATABASE, jarOutput);
                createSystem(systemNodeElem, systemName, NAMESPACE_LISTS, null, jarOutput);
                createSystem(systemNodeElem, systemName, MESSAGES, MESSAGE, jarOutput);
                extractMessageNames(systemNodeElem, systemName, jarOutput);
                createSystem(systemNodeElem, systemName, SCHEMAS, SCHEMA, jarOutput);
                extractSchemaNames(systemNodeElem, systemName, jarOutput);
                createSystem(systemNodeElem, systemName, FIELDLISTS, FIELDLIST, jarOutput);
                createSystem(systemNodeElem, systemName, MSGSTYLES, MSGSTYLE, jarOutput);
                createSystem(systemNodeElem, systemName, FIELDSTYLES, FIELDSTYLE, jarOutput);
                createSystem(systemNodeElem, systemName, MAPPINGS, null, jarOutput);
            }
        }
    }

    /**
     * Find all node files and create our JAR.
     * 
     * @param doc
     *            the {@link Document} representing the parsed XML file
     * @param jarOutput
     *            the stream to which all output will be written
     * @throws ExtractorException
     *             if the extractor encounters a problem
     */
    public void getNodes(Document doc, JarOutputStream jarOutput) throws ExtractorException {
        // Node files are named Nodes/<project>/<Name>.xml, the path the node loader reads for the
        // flow named by PackageName. Elements that share a Name collide in the jar.
        NodeList nodes = doc.getElementsByTagName(NODE);
        int max = nodes.getLength();

        for (int ii = 0; ii < max; ++ii) {
            Node node = nodes.item(ii);

            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element elem = (Element) node;
                String nodeName = elem.getAttribute("Name");
                String filePathname = RepositoryNaming.getNodePath(new NamespaceBean(getPackageName()).getProjectName() + "." + nodeName);

                createFile(filePathname, node, jarOutput);
            }
        }
    }

    /**
     * Find all AddOn files and create our JAR.
     * 
     * @param doc
     *            the {@link Document} representing the parsed XML file
     * @param jarOutput
     *            the stream to which all output will be written
     * @throws ExtractorException
     *             if the extractor encounters a problem
     */
    public void getAddOns(Document doc, JarOutputStream jarOutput) throws ExtractorException {
        logger.debug("getAddOns(): Entering");
        NodeList nodes = doc.getElementsByTagName(ADDON);
        int max = nodes.getLength();

        for (int ii = 0; ii < max; ++ii) {
            Node addOnNode = nodes.item(ii);
            if (addOnNode.getNodeType() == Node.ELEMENT_NODE) {
                Element elem = (Element) addOnNode;

                String addOnName = elem.getAttribute("Name");
                String filePathname = ADDONS + "/" + addOnName + FILE_EXT;

                createFile(filePathname, addOnNode, jarOutput);
            }
        }
    }
    /**
     * Find all Connector files and create our JAR.
     * 
     * @param doc
     *            the {@link Document} representing the parsed XML file
     * @param jarOutput
     *            the stream to which all output will be written
     * @throws ExtractorException
     *             if the extractor encounters a problem
     */
    public void getConnectors(Document doc, JarOutputStream jarOutput) throws ExtractorException {
        logger.debug("getConnectors(): Entering");
        NodeList nodes = doc.getElementsByTagName(CONNECTOR);
        int max = nodes.getLength();

        for (int ii = 0; ii < max; ++ii) {
            Node connectorNode = nodes.item(ii);
            if (connectorNode.getNodeType() == Node.ELEMENT_NODE) {
                Element elem = (Element) connectorNode;

                String connectorName = elem.getAttribute("Name");
                // Connectors/<project>/<model>/<Name>.xml, where the flow's cache looks them up.
                String filePathname = CONNECTORS + "/" + new NamespaceBean(getPackageName()).getPackageName().replace('.', '/') + "/" + connectorName + FILE_EXT;

                createFile(filePathname, connectorNode, jarOutput);
            }
        }

    }
    /**
     * Find all Format files and create our JAR.
     * 
     * @param doc
     *            the {@link Document} representing the parsed XML file
     * @param jarOutput
     *            the stream to which all output will be written
     * @throws ExtractorException
     *             if the extractor encounters a problem
     */
    public void getFormats(Document doc, JarOutputStream jarOutput) throws ExtractorException {
        NodeList nodes = doc.getElementsByTagName(FORMAT);
        int max = nodes.getLength();

        for (int ii = 0; ii < max; ++ii) {
            Node node = nodes.item(ii);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element elem = (Element) node;

                String formatName = elem.getAttribute("Name");
                String filePathname = FORMATS + "/" + formatName + FILE_EXT;

                createFile(filePathname, node, jarOutput);
            }
        }
    }

    
    public void getFilters(Document doc, JarOutputStream jarOutput) throws ExtractorException {
        NodeList filterNodes = doc.getElementsByTagName(FILTER);
        int max = filterNodes.getLength();

        for (int ii = 0; ii < max; ++ii) {
            Node node = filterNodes.item(ii);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element elem = (Element) node;

                String filterName = elem.getAttribute("Name");
                String filePathName = FILTERS + "/" + filterName + FILE_EXT;

                createFile(filePathName, node, jarOutput);
            }
        }
    }

    /**
     * Create a listing of the specified system
     * 
     * @param systemNode
     *            the {@link Node} that contains information about the end system
     * @param systemName
     *            the name of the end system
     * @param systemNodeName
     *            the name of the sub-system node to find
     * @param subsystemNodeName
     *            the name of the child elements of <code>systemNodeName</code>
     *            that are each written to their own file under the <i>Systems</i>
     *            folder; if <code>null</code>, the whole sub-system node is
     *            written to a single file
     * @param jarOutput
     *            the stream to which all output will be written
     * @throws ExtractorException
     *             if the extractor encounters a problem
     */
    private void createSystem(Node systemNode, String systemName, String systemNodeName, String subsystemNodeName, JarOutputStream jarOutput)
            throws ExtractorException {
        // Only a direct child with this name is considered. If the system has no such section,
        // nothing is written for it.
        Node subsystemNode = XmlUtils.findChildNode(systemNode, systemNodeName);

        if (subsystemNode != null) {
            if (subsystemNodeName != null) {
                NodeList elementList = subsystemNode.getChildNodes();
                int maxEntry = elementList.getLength();

                for (int jj = 0; jj < maxEntry; ++jj) {
                    Node elementNode = elementList.item(jj);

                    if (elementNode.getNodeType() == Node.ELEMENT_NODE && elementNode.getNodeName().equals(subsystemNodeName)) {
                        String elementName = ((Element) elementNode).getAttribute("Name");
                        // For example, system S with section Messages and message M gives the path
                        // Systems/S/Messages/M.xml. Two elements with the same Name produce a
                        // duplicate entry.
                        String filePathname = SYSTEMS + "/" + systemName + "/" + systemNodeName + "/" + elementName + FILE_EXT;

                        createFile(filePathname, elementNode, jarOutput);
                    }
                }
            } else {
                // The file is named after the section element itself, for example
                // Systems/S/Releases.xml.
                String filePathname = SYSTEMS + "/" + systemName + "/" + subsystemNode.getNodeName() + FILE_EXT;

                createFile(filePathname, subsystemNode, jarOutput);
            }
        }
    }
    
    /**
     * Returns true only when the first StyleParam named IsInternal has the exact value "True". Any
     * other value, or no such parameter at all, counts as not internal.
     */
    private boolean messageIsInternal(Element messageElem) {

        List messageNodes = XmlUtils.getChildElementsByTagName(messageElem, "StyleParam");
        Iterator messageNodesIter = messageNodes.iterator();

        while (messageNodesIter.hasNext()) {

            Element messageNode = (Element) messageNodesIter.next();

            String messageAttribute = messageNode.getAttribute("Name");
            if (messageAttribute != null) {
                if (messageAttribute.equals("IsInternal")) {
                    // only the first IsInternal parameter decides
                    String isInternal = XmlUtils.getElementValue(messageNode);
                    return isInternal != null && isInternal.equals("True");
                }
            }
        }
        return false;
    }

    private void extractMessageNames(Element systemNodeElem, String systemName, JarOutputStream jarOutput) throws ExtractorException {
        Document messageNameDoc = docBuilder.newDocument();
        Node rootNode = messageNameDoc.createElement(MESSAGE_NAMES);

        NodeList messageNodes = systemNodeElem.getElementsByTagName(MESSAGE);

        for (int i = 0; i < messageNodes.getLength(); ++i) {
            // The cast assumes getElementsByTagName returns only elements, and it does. The search
            // covers every descendant of the system element, not only its direct children.
            Element messageElem = (Element) messageNodes.item(i);
            if (!messageIsInternal(messageElem)) {
                String messageNameWithUnderscores = messageElem.getAttribute("Name");
                // Escaped name characters are turned back into slashes for the listed name. The
                // unescaped name is still used for the tag comparison below.
                String messageNameWithSlashes = StringUtils.replaceString(messageNameWithUnderscores, StringUtils.FS_ESC_CHAR, "/");

                Node messageNameElem = messageNameDoc.createElement("MessageName");
                Node messageNameText = messageNameDoc.createTextNode(messageNameWithSlashes);
                messageNameElem.appendChild(messageNameText);
                rootNode.appendChild(messageNameElem);

                Attr tag = messageElem.getAttributeNode("MessageTag");

                if (tag != null && tag.getValue() != null) {
                    String messageTag = tag.getValue();
                    // A mapping entry is written only when the message has a MessageTag that
                    // differs from its escaped name. The mapping points from the tag to the slash
                    // form of the name.
                    if (!messageTag.equals(messageNameWithUnderscores)) {
                        Node tagElem = messageNameDoc.createElement("MessageTagMapping");
                        Node tagFrom = messageNameDoc.createElement("From");
                        Node tagFromText = messageNameDoc.createTextNode(messageTag);

                        Node tagTo = messageNameDoc.createElement("To");
                        Node tagToText = messageNameDoc.createTextNode(messageNameWithSlashes);

                        tagFrom.appendChild(tagFromText);
                        tagElem.appendChild(tagFrom);

                        tagTo.appendChild(tagToText);
                        tagElem.appendChild(tagTo);

                        rootNode.appendChild(tagElem);
                    }
                }

            }
        }
        // A MessageNames file is written even when there are no messages, in which case it
        // contains only an empty root element.
        String filePathname = SYSTEMS + "/" + systemName + "/" + MESSAGE_NAMES + FILE_EXT;

        createFile(filePathname, rootNode, jarOutput);
    }
    
    private void extractSchemaNames(Element systemNodeElem, String systemName, JarOutputStream jarOutput) throws ExtractorException {
        Document schemaNameDoc = docBuilder.newDocument();
        Node rootNode = schemaNameDoc.createElement(SCHEMAS);

        NodeList schemaNodes = systemNodeElem.getElementsByTagName(SCHEMA);
        for (int i = 0; i < schemaNodes.getLength(); ++i) {
            Element schemaElem = (Element) schemaNodes.item(i);
            if (!messageIsInternal(schemaElem)) {
               String schemaNameWithUnderscores = schemaElem.getAttribute("Name");
               String schemaNameWithSlashes = StringUtils.replaceString(schemaNameWithUnderscores, StringUtils.FS_ESC_CHAR, "/");

               Node schemaNameElem = schemaNameDoc.createElement(SCHEMA_NAME);
               Node schemaNameText = schemaNameDoc.createTextNode(schemaNameWithSlashes);
               schemaNameElem.appendChild(schemaNameText);
               rootNode.appendChild(schemaNameElem);
            }

        }

        // A second pass adds all class names after all schema names, so the output lists every
        // SchemaName first, followed by every SchemaClassName in the same schema order.
        for (int i = 0; i < schemaNodes.getLength(); ++i) {
            Element schemaElem = (Element) schemaNodes.item(i);
            if (!messageIsInternal(schemaElem)) {
                // A schema with no binding class attribute contributes an empty SchemaClassName
                // element, because getAttribute returns an empty string for a missing attribute.
                String dataBindingClassName = schemaElem.getAttribute(ATTR_BINDING_CLASS_NAME);

                Node dataBindingClassNameElem = schemaNameDoc.createElement(SCHEMA_CLASS_NAME);
                Node dataBindingClassNameText = schemaNameDoc.createTextNode(dataBindingClassName);
                dataBindingClassNameElem.appendChild(dataBindingClassNameText);
                rootNode.appendChild(dataBindingClassNameElem);
            }
        }

        String filePathname = SYSTEMS + "/" + systemName + "/" + SCHEMAS + FILE_EXT;

        createFile(filePathname, rootNode, jarOutput);
    }
    
    /**
     * Creates a file containing XML from the {@link Node} <code>node</code>.
     * 
     * @param filePathName
     *            the name for the new file
     * @param node
     *            the node
     * @param jarOutput
     *            the stream to which all output will be written
     * @throws ExtractorException
     *             if the extractor encounters a problem
     */
    private void createFile(String filePathName, Node node, JarOutputStream jarOutput) throws ExtractorException {
       createFile(filePathName, node, jarOutput, null, null, false);
    }

    /**
     * Creates a file containing XML from the {@link Node} <code>node</code>.
     * 
     * @param filePathname
     *            the name and path for the new file
     * @param node
     *            the node
     * @param jarOutput
     *            the stream to which all output will be written
     * @throws ExtractorException
     *             if the extractor encounters a problem
     */
    private void createFile(String filePathname, Node node, JarOutputStream jarOutput, String connectorName, 
        String propertySetName, boolean expandPropertySet) throws ExtractorException {

        XMLPrinter printer = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream(2048);
            if (expandPropertySet) {
                // The legacy JCA printer is chosen only when property-set expansion is requested.
                // Calls made through the three-argument overload never request it.
                printer = new XMLLegacyJCAPrinter();
                ((XMLLegacyJCAPrinter)printer).setPropertySetName(propertySetName);
                ((XMLLegacyJCAPrinter)printer).setConnectorName(connectorName);
            } else {
                printer = new XMLPrinter();
            }
            // The printer is told the output is UTF-8 so that its declared encoding matches the
            // UTF8 writer used below.
            printer.setEncoding("UTF-8");

            StringWriter sw = new StringWriter();
            // The whole node is rendered to a string first, so nothing is written to the jar if
            // the printer fails partway through.
            printer.output(node, sw);
            sw.close();
            String text = sw.toString();

            // Write NODE to jar file
            
            ZipEntry zippy = new ZipEntry(filePathname);
            // Each call opens a new jar entry. If two extracted items produce the same path, for
            // example two Format elements with the same Name, the JarOutputStream rejects the
            // duplicate entry, and that failure is rethrown as a file write failure.
            jarOutput.putNextEntry(zippy);
            jarOutput.flush();

            // The writer wraps the shared jar stream and is flushed but never closed, because
            // closing it would close the jar as well and stop any further entries. The flush is
            // needed to push the buffered text into the current entry before the next putNextEntry
            // call.
            PrintWriter pw = new PrintWriter(new BufferedWriter(new OutputStreamWriter(jarOutput, "UTF8")));
            pw.print(text);
            pw.flush();

        } catch (UnsupportedEncodingException e) {
            // The encoding error message names "UTF8", because that charset name is the one that
            // would have caused it.
            throw new ExtractorException(MessageFormat.format(LogCodes.REPEXT00003_ENCODING_ERROR,
                                                              new Object[] {"UTF8"}), e);
        } catch (Exception e) {
            throw new ExtractorException(MessageFormat.format(LogCodes.REPEXT00002_FILE_WRITE_FAILURE,
                                                              new Object[] {filePathname}), e);
        }
    }
    
    /**
     * Determine and return the Jar file path.
     */
    public String getJarPath() {
        String outputDir = getOutputDir();
        String packageName = getPackageName();
        // Builds the same jar path that run writes to, for example out/meridian-p.jar.
        return outputDir + File.separator + "meridian-" + packageName + ".jar";
    }

   /**
    * Backs up outputDir/packageName/targetarchive/scripts into
    * outputDir/packageName_bak/targetarchive/scripts. For example, with output directory out and
    * package p, the files in out/p/targetarchive/scripts move to out/p_bak/targetarchive/scripts.
    */
   private static void backupTempDir(String packageName, String outputDir) throws FileException {

      //locate the current script directory
      String name = outputDir + File.separator + packageName + File.separator + "targetarchive" + File.separator + "scripts";
      // The same path is logged at warn level and again at debug level.
      logger.warn( "backupTempDir, name = " + name);
      logger.debug( "backupTempDir, name= " + name);
      File repDir= new File(name);

      if ( repDir.exists() ){
          // if it exists then move its files into the _bak directory
          logger.debug("Directory exists, will be backed up");
          String tofile = outputDir + File.separator + packageName + "_bak" + File.separator + "targetarchive" + File.separator + "scripts";
          File fToFile = new File(tofile);

          if (fToFile.exists()) {
              // An existing backup is emptied first, so only the most recent scripts are kept as
              // the backup.
              FileUtils.emptyDir(fToFile);
          }
          logger.debug("backupTempDir directory is " + repDir.getAbsolutePath() + " renaming to " + tofile);

          //need to re-create the directories
          File baseDir=new File(outputDir + File.separator + packageName + "_bak");
          baseDir.mkdir();

          File targetdir=new File(outputDir + File.separator + packageName + "_bak" + File.separator + "targetarchive");
          targetdir.mkdir();

          File scriptDir=new File(tofile);
          scriptDir.mkdir();

          // Every file in the scripts directory is moved into the backup copy of that directory.
          // The mkdir calls above create each missing level of the backup path, one level at a
          // time.
          File[] files = repDir.listFiles();
          int len = files.length;
          for (int x = 0; x < len; x++) {
              File file = files[x];
              String newFileName = tofile + File.separator + file.getName();
              FileUtils.renameFile(file, new File(newFileName));
          }
          
          logger.debug("Finished backing up");
          
      }else{
          logger.debug("No directory to backup");
      }
  }
    
    /**
     * Extract all the components and create our JAR.
     * 
     * @throws FileException
     * @throws Exception
     * 
     */
    public void run() throws Exception {

        FileOutputStream output = null;

        try {
            // backup the previous directory
            logger.debug("backing up script directory");
           // The previous scripts are moved into the _bak tree before the output directory is
           // emptied. Reversing these two steps would delete the scripts before they could be
           // backed up.
           backupTempDir( getPackageName(), getOutputDir() );
           
            // clear the current directory and then recreate it
            File outputDir = new File(getOutputDir());
            if (!outputDir.exists() || !outputDir.isDirectory()) {
                outputDir.mkdirs();
            }

            // The loop empties every entry in the output directory except paths that contain
            // "_bak", so the backup made above survives.
            File[] files = outputDir.listFiles();
            int len = files.length;
            for (int x = 0; x < len; x++) {
                File f = files[x];
                String name = f.getAbsolutePath();
                // The match is on the absolute path, not just the file name. If the output
                // directory's own path contains "_bak", every entry is skipped and nothing is
                // cleared.
                if ( name.indexOf("_bak")> -1 ){
                    // ignore the backup directories
                }else{
                    FileUtils.emptyDir(f);
                }
            }

            //Now recreate
            File sourceDir = new File(getOutputDir() + File.separator + "src" + File.separator + getPackageName());

            sourceDir.mkdirs();

            String jarFilename = "meridian-" + getPackageName() + ".jar";
            output = new FileOutputStream(getOutputDir() + File.separator + jarFilename);

            JarOutputStream jarOutput = new JarOutputStream(output);

            logger.debug("Extracting repository configuration to " + jarFilename + "...");
            // Every extractor writes into the same open jar, so the jar must be complete and
            // closed before the other extractors run and before compileAllAndJar uses it.
            getConnectors(doc,jarOutput);
            getAddOns(doc, jarOutput);
            getFormats(doc, jarOutput);
            getFilters(doc, jarOutput);
            getMessages(doc, jarOutput);
            getNodes(doc, jarOutput);
            getUserPromptables(doc, jarOutput);
            // Closing the jar writes the zip central directory. Without this close the jar file is
            // unreadable.
            jarOutput.close();
            // The file stream is closed again in finally; closing it a second time has no effect.
            output.close();

            logger.debug("Extracting user classes...");
            logger.debug("Extracting routing scripts...");
            RoutingExtractor routingExtractor = new RoutingExtractor(doc, repositoryFilename, justCompile);
            
            routingExtractor.getPackageName();

            // now do the routing scripts
            routingExtractor.getAllRoutingScripts();
            
            logger.debug("Extracting mappings...");
            MappingExtractor mappingExtractor = new MappingExtractor(doc, repositoryFilename, justCompile);

            mappingExtractor.getAllMappings();
            
            logger.debug("Extracting functions...");
            FunctionExtractor functionExtractor = new FunctionExtractor(doc,repositoryFilename, justCompile);
            functionExtractor.getAllFunctions();
            
           logger.debug("Writing properties file...");

           PropertiesFileExtractor propsFileExtractor = new PropertiesFileExtractor(doc,repositoryFilename,
                                                                                    encrypted,justCompile);
           propsFileExtractor.writePropertiesFile();
           
           logger.debug("Compiling and JARing...");
           
           WebServiceProxyExtractor wsPoxyExtractor = new WebServiceProxyExtractor(doc,repositoryFilename, justCompile);
           wsPoxyExtractor.writeProxy();
           
           // This step reuses the jar name built above, so that name must match the file written
           // earlier in this method.
           routingExtractor.compileAllAndJar( jarFilename );

            
        } catch (Exception e) {
            throw e;
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Find all user promptable files and create our JAR.
     * 
     * @param doc
     *            the {@link Document} representing the parsed XML file
     * @param jarOutput
     *            the stream to which all output will be written
     * @throws ExtractorException
     *             if the extractor encounters a problem
     */
    private void getUserPromptables(Document doc, JarOutputStream jarOutput) throws ExtractorException {
        NodeList nodes = doc.getElementsByTagName(USERPROMPTABLE);
        int max = nodes.getLength();

        for (int ii = 0; ii < max; ++ii) {
            Node node = nodes.item(ii);

            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element elem = (Element) node;

                String userPromptableName = elem.getAttribute("Name");
                // UserPromptables/<project>/<model>/<Name>.xml, where the flow's cache looks them up.
                String filePathname = USERPROMPTABLES + "/" + new NamespaceBean(getPackageName()).getPackageName().replace('.', '/') + "/" + userPromptableName + FILE_EXT;

                createFile(filePathname, node, jarOutput);
            }
        }
    }

    /**
     * The main entry point.
     * 
     * @param args
     *            the command line arguments
     */
    public static void main(String[] args) {
        // A missing argument prints the usage line and exits with status 0.
        if (args.length < 1 || args[0] == null) {
            System.err.println("java com.oblatro.meridian.utilities.RepositoryExtractor [input file]");
            System.exit(0);
        }
        FileInputStream input = null;

        try {
            input = new FileInputStream(args[0]);
            XmlUtils xmlUtils = new XmlUtils();
            Document doc = xmlUtils.createDocument(input);
            //
            // Construct the extractor for the parsed document.
            //

            RepositoryExtractor extractor = new RepositoryExtractor(doc, args[0], false, false);

            //
            // Run the extractor.
            //
            extractor.run();

        } catch (Exception e) {
            // Ensure that all errors are reported.
            e.printStackTrace();
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
