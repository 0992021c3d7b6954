/*
 * Builds a <package>.properties file in the output directory from the repository DOM. The
 * constructor runs init, which caches the root element and indexes System elements by Name;
 * writeDatabaseInfo later relies on that index. writePropertiesFile opens the file and calls the
 * section writers in a fixed order: general settings, the node list and per-node properties,
 * formats, connectors, add-ons and promptables. Each writer adds a # banner and "key: value" lines
 * to the same PrintWriter. Most values pass through formatPropertyValue, which doubles backslashes
 * and turns yes/no into booleans. While adapters are written, external format descriptions are
 * parsed into the externalFormatClasses buffer, which is reset at the start of each
 * writePropertiesFile call.
 */
package com.oblatro.meridian.repository.extract;

import com.oblatro.meridian.util.xml.XmlUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Class to write out Meridian properties file. <br>
 * <br>
 * The relevant information is culled from the XML repository for the following
 * components :-
 * <ul>
 * <LI><a href="#rootProps">Root Element Properties</a>
 * <LI><a href="#formatList">Format</a>
 * <LI><a href="#connectorList">Connector</a>
 * <LI><a href="#nodeList">IntegrationFacadeImpl</a>
 * <LI><a href="#promptables">Promptables</a>
 * </ul>
 * <br>
 * <a name="rootProps"><h3>Root Element Properties</h3>
 * <br>
 * <b>Package</b> : The name of the package to be generated into.<br>
 * <b>Init String Fields</b> : The boolean value of the repository's
 * InitStringFields attribute.<br>
 * <b>repository.encryption</b> : Whether the repository is encrypted.<br>
 * <b>MQSeriesQueueManager</b> The queue manager named in the repository, if
 * any. <br>
 * <a name="formatList"><h3>Format List</h3> <br>
 * This is generated into a property
 * <pre>formats: format1,format2</pre> <br>
 * This is a list of the formats defined in the repository. <br>
 * <a name="connectorList"><h3>Connector List</h3> <br>
 * This is generated into a property
 * <pre>connectors: connector1,connector2</pre> <br>
 * This is a list of the connectors defined in the repository. <br>
 * <a name="nodeList"><h3>Node List</h3> <br>
 * This is generated into a property
 * <pre>nodes: node1,node2</pre> <br>
 * This is a list of the nodes whose receptacle has a Java class. <br>
 * <br>
 * The following properties are output for each node :- <br>
 * <br>
 * Node : <b>IsGenerator</b> : true/false
 * <pre>&lt;propName&gt;.IsGenerator: &lt;true|false&gt;</pre> Whether the
 * generator is on or off for this node. <br>
 * <br>
 * Node : <b>IsPutAndTransmit</b> : true/false
 * <pre>&lt;propName&gt;.IsPutAndTransmit: &lt;true|false&gt;</pre> Whether the
 * put and transmit is on or off for this node. <br>
 * <a name="promptables"><h3>Promptables</h3> <br>
 * As well as the promptables listing, there are also properties
 * for each promptable
 * 
 * <pre>&lt;promptName&gt;.&lt;property&gt; : &lt;value&gt;</pre> <br>
 */
public class PropertiesFileExtractor extends Extractor {

    /** Revision tagline. */
    public static final String _revision = "$Id: PropertiesFileExtractor.java,"
        + "v 1.16.32.1 2011-02-18 15:12:58 builduser Exp $";

    private static final Logger logger = Logger
            .getLogger(PropertiesFileExtractor.class.getName());

    /**
     * Pairs of Node attribute name and default value. A null default means no line is written when
     * the attribute is absent or empty; otherwise the default is written. For example, a Node
     * without BatchSize gets "<name>.BatchSize: 1", while one without HostAffinity gets no
     * HostAffinity line.
     */
    private static final String[][] nodeAttrNames = {
        {"IsGenerator", "false"},
        {"IsPutAndTransmit", "false"},
        {"HostAffinity", null},
        {"ErrorNode", "Error"},
        {"Transactions", null},
        {"PollingInterval", "1000"},
        {"BatchSize", "1"},
        {"RetryCount", "1"},
    };

    /**
     * Same name-and-default scheme for Promptable elements. Every entry has a non-null default, so
     * all three lines are written for every promptable.
     */
    private static final String[][] prompterAttrNames = {
        {"PollingInterval", "1000"},
        {"RetryAfter", "15000"},
        {"ThreadsPerPromptable", "1"},
    };

    private static final String SYSTEMS = "Systems";
    private static final String SYSTEM = "System";
    private static final String NODE = "Node";
    private static final String USER_PROMPTABLE = "Promptable";
    private static final String PROMPTABLE_PARAM = "PromptableParam";
    private static final String DATABASES = "Databases";
    private static final String DATABASE = "Database";
    private static final String MESSAGE_TABLE = "MessageTable";
    private static final String CONNECTOR = "Connector";
    private static final String ADDON = "AddOn";
    private static final String FORMAT = "Format";
    private static final String JAVA_CLASS = "JavaClass";
    private static final String RECEPTACLE_TYPE = "ReceptacleType";
    private static final String QUEUE_MANAGER = "QueueManager";
    private static final String RECEPTACLE = "Receptacle";
    private static final String RECEPTACLE_PARAM = "ReceptacleParam";
    private static final String PROPERTY_SET = "PropertySet";
    private static final String NAME = "Name";
	private static final String IS_LEGACY_JCA = "IsLegacyJCA";
    /**
     * Set by init from doc; all section writers search from here.
     */
    private Element rootElement;
    /**
     * Keyed by System Name. If two Systems share a Name, the later one replaces the earlier one.
     */
    private Map systemMap = new HashMap();
    /**
     * Stays null when the root has no Systems child.
     */
    private List systemList;

    /**
     * Receives formatter, parser and parameters lines from addNodeExternalFormatClasses. It is
     * created in writePropertiesFile, so it is null until that method runs.
     */
    private StringBuffer externalFormatClasses;
    private boolean encryptedRepository;

    /**
     * Create a properties file extractor.
     * 
     * @param doc
     *            the XML document
     * @param filename
     *            the filename
     * @param encrypted
     *            true if the repository is encrypted
     * @param justCompile
     *            just compile only
     * @throws IOException
     *             on i/o error
     */
    public PropertiesFileExtractor(final Document doc, final String filename,
            final boolean encrypted, final boolean justCompile)
            throws IOException {
        super(doc, filename, justCompile);
        // init reads doc, so it must run after the superclass constructor has stored it.
        init();
        this.encryptedRepository = encrypted;
    }

    /**
     * Write out properties file.
     * 
     * @throws IOException
     *             if error occurs while writing properties file
     * @throws ExtractorException
     *             if an exception occurs
     */
    public void writePropertiesFile() throws IOException,
            ExtractorException {
        // The output path is the output directory joined with the package name plus ".properties";
        // FileWriter replaces any existing file with that name.
        final String filename = getOutputDir() + File.separator + getPackageName()
                + ".properties";
        final PrintWriter out = new PrintWriter(new BufferedWriter(
                new FileWriter(filename)));

        logger.debug("writePropertiesFile() - start");

        // Must be reset before writeNodeInfo, which appends to it, so entries from an earlier call
        // do not carry over.
        this.externalFormatClasses = new StringBuffer();

        // The order matters for layout. The format, connector and add-on writers end with print
        // rather than println, and the blank line that starts the next section ends their line.
        writeMisc(out);
        writeNodeInfo(out);
        writeFormatList(out);
        writeConnectorList(out);
        writeAddOnList(out);
        writePromptableList(out);

        // Closing flushes the buffered text to the file.
        out.close();
        logger.debug("writePropertiesFile() - end");
    }

    private void writeAddOnList(final PrintWriter out) {
        // Matches AddOn elements at any depth under the root, in document order. The names are
        // joined with commas, for example "AddOns: A,B", or nothing follows the key when there are
        // none.
        final NodeList addOnList = rootElement.getElementsByTagName(ADDON);
        out.println();
        writeSectionBreak(out);
        out.println("# AddOn list");
        out.println();
        out.print("AddOns: ");
        
        boolean firstAddOn = true;
        for (int i = 0; i < addOnList.getLength(); i++) {
            final Element addOnElement = (Element) addOnList.item(i);

            final String addOnName = addOnElement.getAttribute(NAME);
            if (!firstAddOn) {
                out.print(",");
            } else {
                firstAddOn = false;
            }
            out.print(addOnName);
        }
    }
    
    private void writePromptableList(final PrintWriter out) {
        logger.debug("writePromptableList()");
        // The same NodeList drives both the list line and the per-promptable sections, so both
        // follow document order.
        final NodeList nodeList = rootElement.getElementsByTagName(USER_PROMPTABLE);
        logger.debug("writePromptableList(), items matching " + USER_PROMPTABLE
                + " are " + nodeList);
        writeUserPromptableList(nodeList, out);
        writeUserPromptableProperties(nodeList, out);
        logger.debug("writePromptableList() finished");
    }

    private void writeUserPromptableProperties(final NodeList nodeList, final PrintWriter out) {
        logger.debug("writeUserPromptableProperties");

        for (int i = 0; i < nodeList.getLength(); i++) {
            logger.debug("writeUserPromptableProperties, for promptable number " + i);
            final Element nodeElement = (Element) nodeList.item(i);
            
            final String nodeName = nodeElement.getAttribute(NAME);
            out.println();
            writeSectionBreak(out);
            out.println("# " + nodeName + " UserPromptable");
            out.println();

            for (int j = 0; j < prompterAttrNames.length; j++) {
                final String[] attr = prompterAttrNames[j];
                final String attrName = attr[0];
                final String defaultVal = attr[1];
                final String attrVal = nodeElement.getAttribute(attrName);
                // Always true for the prompter table, because every default there is non-null.
                if (attrVal.length() > 0 || defaultVal != null) {
                    out.println(nodeName + "." + attrName + ": " 
                            + formatPropertyValue(attrVal, defaultVal));
                }
            }
            
            // This matches PromptableParam elements at any depth inside this promptable. Params
            // with empty CDATA are skipped.
            final NodeList prompterParamList = nodeElement
                    .getElementsByTagName(PROMPTABLE_PARAM);
            logger.debug("writeUserPromptableProperties, "
                    + "number of properties = "
                            + prompterParamList.getLength());
            for (int j = 0; j < prompterParamList.getLength(); j++) {
                final Element prompterParamElement = (Element) prompterParamList
                    .item(j);
                final String prompterParamName = prompterParamElement
                        .getAttribute(NAME);
                final String prompterParamValue = XmlUtils
                        .getCDATA(prompterParamElement);

                if (prompterParamValue.length() > 0) {
                    out
                            .println(nodeName + "." + prompterParamName + ": "
                                            + formatPropertyValue(prompterParamValue));
                }
            }
        }
    }

    private void writeUserPromptableList(final NodeList nodeList, final PrintWriter out) {
        logger.debug("writeUserPromptableList, "
                + "number items in list = " + nodeList.getLength());
        out.println();
        writeSectionBreak(out);
        out.println("# UserPromptable list");
        out.println();
        out.print("userPromptables: ");
        
        boolean firstNode = true;
        for (int i = 0; i < nodeList.getLength(); i++) {
            final Element nodeElement = (Element) nodeList.item(i);
            logger.debug("writeUserPromptableList, have an item");
            out.print(nodeElement.getAttribute(NAME));
            
            // Commas are placed by index rather than by a first-item flag. For three promptables
            // A, B and C, this gives "userPromptables: A,B,C".
            if (i<(nodeList.getLength() - 1)) {
                out.print(",");
            }
        }
        out.println();
    }

    private void init() {
        rootElement = doc.getDocumentElement();

        final List systemsList = XmlUtils.getChildElementsByTagName(rootElement,
                SYSTEMS);
        // Only the first Systems child of the root and its direct System children are indexed.
        // With no Systems element, the map stays empty, and any node whose adapter names a
        // database fails in writeDatabaseInfo.
        if (systemsList.size() > 0) {
            final Element systemsElement = (Element) systemsList.get(0);
            systemList = XmlUtils.getChildElementsByTagName(systemsElement,
                    SYSTEM);

            final Iterator iter = systemList.iterator();
            while (iter.hasNext()) {
                final Element systemElement = (Element) iter.next();
                systemMap.put(systemElement.getAttribute(NAME), systemElement);
            }
        }
    }

    private void writeMisc(final PrintWriter out) {
        writeSectionBreak(out);
        out.println("# Meridian repository properties file.");
        writeSectionBreak(out);

        out.println();

        // This is the package that has been extracted
        out.println("package: " + getPackageName());

        // Whether strings should be initialized to null or to blanks.
        out.println("InitStringFields: "
                + booleanAttr(rootElement, "InitStringFields"));

        // Written from the constructor's flag, not read from the document.
        out.println("repository.encryption: " + this.encryptedRepository);

        final NodeList queueManagerList = rootElement.getElementsByTagName(
                    QUEUE_MANAGER);

        // Only the first QueueManager in the whole document is used, and nothing is written when
        // its text is empty.
        if (queueManagerList.getLength() > 0) {
            final String queueManager = XmlUtils.getCDATA((Element)
                        queueManagerList.item(0));

            if (queueManager.length() > 0) {
                out.println("MQSeriesQueueManager: "
                        + formatPropertyValue(queueManager));
            }
        }
    }

    private void writeNodeInfo(final PrintWriter out)
    throws ExtractorException {
        // One NodeList feeds both the list line and the per-node sections, keeping their order the
        // same.
        final NodeList nodeList = rootElement.getElementsByTagName(NODE);
        writeNodeList(nodeList, out);
        writeNodeProperties(nodeList, out);
    }

    private void writeNodeList(final NodeList nodeList, final PrintWriter out) {
        out.println();
        writeSectionBreak(out);
        out.println("# Node list");
        out.println();
        out.print("nodes: ");
        boolean firstNode = true;
        for (int i = 0; i < nodeList.getLength(); i++) {
            final Element nodeElement = (Element) nodeList.item(i);

            // Only the first Receptacle under the node counts. A node is listed only when that
            // receptacle has a non-empty JavaClass, but writeNodeProperties writes a section for
            // every Node. With nodes N1, N2 and N3 where only N2's receptacle lacks JavaClass,
            // this prints "nodes: N1,N3" followed by three node sections.
            final NodeList adapterList = nodeElement
                    .getElementsByTagName(RECEPTACLE);
            if (adapterList.getLength() > 0) {
                final Element adapterElement = (Element) adapterList.item(0);
                final String javaClass = adapterElement
                        .getAttribute(JAVA_CLASS);

                if (javaClass.length() > 0) {
                    if (!firstNode) {
                        out.print(",");
                    } else {
                        firstNode = false;
                    }
                    out.print(nodeElement.getAttribute(NAME));
                }
            }
        }
        out.println();
    }

    private void writeConnectorList(final PrintWriter out) {
        final NodeList connectorList = rootElement.getElementsByTagName(
                CONNECTOR);

        out.println();
        writeSectionBreak(out);
        out.println("# Connector list");
        out.println();
        out.print("connectors: ");

        boolean firstConnector = true;

        for (int i = 0; i < connectorList.getLength(); i++) {
            final Element connectorElement = (Element) connectorList.item(i);

            final String connectorName = connectorElement.getAttribute(NAME);
            if (!firstConnector) {
                out.print(",");
            } else {
                firstConnector = false;
            }
            
            String isLegacy = connectorElement.getAttribute(IS_LEGACY_JCA);
            
            if (logger.isDebugEnabled()) {
            	logger.debug("writeConnectorList(): isLegacy = "+ isLegacy);
            }
            
            // Compared case-insensitively; the result affects only debug logging, since the same
            // name is printed in either branch.
            boolean isLegacyJCA = isLegacy.equalsIgnoreCase("True"); 
            
            if (isLegacyJCA) {
            	if (logger.isDebugEnabled()) {
            		logger.debug("WriteConnectorList(): It is a legacyConnector!");
            	}
            	final NodeList psList = connectorElement
						.getElementsByTagName(PROPERTY_SET);
				
            	out.print(connectorName);

            } else {
            	out.print(connectorName);
            }

        }
    }

    private void writeFormatList(final PrintWriter out) {
        final NodeList formatList = rootElement.getElementsByTagName(FORMAT);
        out.println();
        writeSectionBreak(out);
        out.println("# Format list");
        out.println();
        out.print("formats: ");
        boolean firstFormat = true;

        for (int i = 0; i < formatList.getLength(); i++) {
            final Element formatElement = (Element) formatList.item(i);

            if (!firstFormat) {
                out.print(",");
            } else {
                firstFormat = false;
            }
            // The list holds every Format element at any depth, joined by commas in document
            // order.
            out.print(formatElement.getAttribute(NAME));
        }
    }

    private void writeDatabaseInfo(final Element nodeElement,
            final String databaseName, final PrintWriter out)
            throws ExtractorException {
        final String nodeName = nodeElement.getAttribute(NAME);
        final String system = nodeElement.getAttribute(SYSTEM);

        // The node's System attribute is resolved through the map built by init. An unknown System
        // throws ExtractorException, which stops writePropertiesFile partway through the file.
        final Element systemElement = (Element) systemMap.get(system);
        if (systemElement == null) {
            throw new ExtractorException("System " + system + ", for node "
                    + nodeName + ", does not exist");
        }

        final List databasesList = XmlUtils.getChildElementsByTagName(
                    systemElement, DATABASES);

        Element databaseElement = null;
        // Only direct Database children of the first Databases element are searched, and the first
        // one whose Name matches wins.
        if (databasesList.size() > 0) {
            final Element databasesElement = (Element) databasesList.get(0);

            final List databaseList =
                XmlUtils.getChildElementsByTagName(
                        databasesElement, DATABASE);

            final Iterator databaseIter = databaseList.iterator();
            while (databaseIter.hasNext()) {
                final Element maybeDatabaseElement = (Element) databaseIter
                        .next();
                if (maybeDatabaseElement.getAttribute(NAME)
                        .equals(databaseName)) {
                    databaseElement = maybeDatabaseElement;
                    break;
                }
            }
        }
        if (databaseElement == null) {
            throw new ExtractorException("Database definition "
                    + databaseName + " for node " + nodeName
                    + " does not exist");
        }
        final NodeList messageTableList = databaseElement
                    .getElementsByTagName(MESSAGE_TABLE);
        // The count is written first, then each MessageTable attribute is keyed by its table
        // position. For example, two tables, each with Table and Key attributes, give
        // numTableEntries: 2, then .Table.0, .Key.0, .Table.1 and .Key.1. Per the DOM
        // specification, NamedNodeMap order is not tied to document order.
        out.println(nodeName + ".Adapter.numTableEntries: "
                + messageTableList.getLength());
        for (int i = 0; i < messageTableList.getLength(); i++) {
            final Element messageTableElement = (Element) messageTableList
                    .item(i);
            final NamedNodeMap attrs = messageTableElement.getAttributes();
            for (int j = 0; j < attrs.getLength(); j++) {
                final Attr attribute = (Attr) attrs
                            .item(j);
                out.println(nodeName + ".Adapter."
                        + attribute.getName() + "." + i + ": "
                        + formatPropertyValue(attribute.getValue()));
            }

        }
    }

    private void writeAdapterParams(final Element nodeElement,
            final String javaClass, final Element adapterElement,
            final PrintWriter out) throws ExtractorException {
        final String nodeName = nodeElement.getAttribute(NAME);
        out.println();
        out.println("# Adaptor: " + javaClass);
        
        final String receptacleType = adapterElement
                .getAttribute(RECEPTACLE_TYPE);
        // Written raw, without formatPropertyValue, so backslashes and yes/no values pass through
        // unchanged.
        out.println(nodeName + ".Adaptor.Type: " + receptacleType);

        final NodeList adapterParamList = adapterElement
                    .getElementsByTagName(RECEPTACLE_PARAM);
        for (int j = 0; j < adapterParamList.getLength(); j++) {
            final Element adapterParamElement = (Element) adapterParamList
                    .item(j);
            final String adapterParamName = adapterParamElement
                    .getAttribute(NAME);
            final String adapterParamValue = XmlUtils
                            .getCDATA(adapterParamElement);

            // A parameter with empty CDATA is skipped entirely, including the external-format and
            // database handling below.
            if (adapterParamValue.length() > 0) {
                out.println(nodeName + ".Adapter." + adapterParamName + ": "
                            + formatPropertyValue(adapterParamValue));

                // Parameter names are compared case-insensitively, but the "External" prefix of
                // the value is case-sensitive. A databaseName parameter causes its table lines to
                // be written straight after its own line.
                if ((adapterParamName.equalsIgnoreCase("MsgFormat") || 
                        adapterParamName.equalsIgnoreCase("MessageFormat"))
                        && 
                        (adapterParamValue.startsWith("External"))) {
                    addNodeExternalFormatClasses(adapterParamValue,
                                                            nodeElement
                                                    .
                                                    getAttribute(
                                                            SYSTEM),
                                                    nodeName);
                }
                else if (adapterParamName.equalsIgnoreCase("databaseName")) {
                    writeDatabaseInfo(nodeElement, adapterParamValue,
                                    out);
                }
            }
        }
    }

    private void writeNodeProperties(final NodeList nodeList,
            final PrintWriter out) throws ExtractorException {
        for (int i = 0; i < nodeList.getLength(); i++) {
            final Element nodeElement = (Element) nodeList.item(i);

            final String nodeName = nodeElement.getAttribute(NAME);
            out.println();
            writeSectionBreak(out);
            out.println("# " + nodeName + " node");
            out.println();

            // Every Node gets these lines, whether or not it has a receptacle.
            for (int j = 0; j < nodeAttrNames.length; j++) {
                final String[] attr = nodeAttrNames[j];
                final String attrName = attr[0];
                final String defaultVal = attr[1];
                final String attrVal = nodeElement.getAttribute(attrName);
                if (attrVal.length() > 0 || defaultVal != null) {
                    out.println(nodeName + "." + attrName + ": " 
                            + formatPropertyValue(attrVal, defaultVal));
                }
            }

            final NodeList adapterList = nodeElement
                    .getElementsByTagName(RECEPTACLE);
            if (adapterList.getLength() > 0) {
                final Element adapterElement = (Element) adapterList.item(0);
                final String javaClass = adapterElement
                        .getAttribute(JAVA_CLASS);
                // The same first-Receptacle, non-empty JavaClass test as writeNodeList, so adapter
                // details appear only for listed nodes.
                if (javaClass.length() > 0) {
                    writeAdapterParams(nodeElement, javaClass, adapterElement,
                            out);
                }
            }
        }
    }

    private void addNodeExternalFormatClasses(final String format, final String systemName,
        final String nodeName) {
        String formatterClass;
        String parserClass;
        String parameters;
        StringTokenizer st;

        // Splits on '[' and ']' and drops empty tokens. For "External[x.Fmt][x.Parse][p=1]", the
        // tokens are External, x.Fmt, x.Parse and p=1, which become formatter, parser and
        // parameters lines under format.<system>.node.<node>.External. If the two class tokens are
        // not both present, nothing is appended.
        st = new StringTokenizer(format, "[]");
        if (!st.hasMoreTokens()) {
            return;
        }
        final String prefix = "format." + systemName + ".node." + nodeName
            + ".External.";

        st.nextToken(); // throw away format

        if (!st.hasMoreTokens()) {
            return;
        }
        formatterClass = st.nextToken();

        if (!st.hasMoreTokens()) {
            return;
        }
        parserClass = st.nextToken();

        this.externalFormatClasses.append(prefix).append("formatter=");
        this.externalFormatClasses.append(formatterClass).append("\n");

        this.externalFormatClasses.append(prefix).append("parser=");
        this.externalFormatClasses.append(parserClass).append("\n");

        if (!st.hasMoreTokens()) { // optional parameters clause
            return;
        }

        parameters = st.nextToken();
        this.externalFormatClasses.append(prefix).append("parameters=");
        this.externalFormatClasses.append(parameters).append("\n");
    }

    private String booleanAttr(final Element element, final String attrName) {
        // Writes the text form of XmlUtils.stringToBoolean applied to the attribute; a missing
        // attribute is passed as an empty string.
        return String
                .valueOf(XmlUtils.stringToBoolean(element.getAttribute(attrName)));
    }

    /**
     * Formats the provided value as formatPropertyValue(val), or the default
     * value if the provided value is null or empty.
     * 
     * @param str
     *            the string to format
     * @param defaultVal
     *            the default value to be used if provided value is null or empty
     * @return the formatted string, or null if neither value is available
     */
    private String formatPropertyValue(final String str, final String defaultVal) {
        // Returns null only when both values are empty. The callers guard with attrVal.length() >
        // 0 || defaultVal != null, so they never print a null.
        if (str == null || str.length() == 0) {
            if (defaultVal != null) {
                return formatPropertyValue(defaultVal);
            } 
            return null;
        }
        return formatPropertyValue(str);
    }

    private String formatPropertyValue(final String str) {
        // Only backslashes are escaped, each one doubled; for example, a\b becomes a\\b.
        final char[] chars = str.toCharArray();
        final StringBuffer buf = new StringBuffer();
        for (int i = 0; i < chars.length; i++) {
            switch (chars[i]) {
            case '\\':
                buf.append('\\').append('\\');
                break;
            default:
                buf.append(chars[i]);
                break;
            }
        }
        final String val = buf.toString();
        // After escaping, a value that is exactly yes or no, ignoring case, is replaced by the
        // text of XmlUtils.stringToBoolean's result; any other value is returned as escaped.
        if (val.equalsIgnoreCase("yes") || val.equalsIgnoreCase("no")) {
            return String.valueOf(XmlUtils.stringToBoolean(val));
        } 
            return val;
    }

    private void writeSectionBreak(final PrintWriter out) {
        // The banner is a line of 70 '#' characters that separates sections.
        for (int i = 0; i < 70; i++) {
            out.print('#');
        }
        out.println();
    }
}
