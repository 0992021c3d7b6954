package com.oblatro.meridian.repository.extract;

import com.oblatro.meridian.repository.naming.RepositoryNaming;
import com.oblatro.meridian.util.xml.XmlUtils;

import java.io.FileInputStream;
import java.io.IOException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Extracts routing script.
 */
public class RoutingExtractor extends Extractor {

    /**
     * Version identifier.
     */
    public final static String _revision =
            "$Id: RoutingExtractor.java,v 1.10.42.2 2011-03-30 12:07:31 devuser Exp $";
    /**
     * Only constants and static helpers follow; no instance state beyond what Extractor holds.
     */
    private static Logger logger = Logger.getLogger(RoutingExtractor.class.getName());
    private static final String MAPPING = "Mapping";
    private static final String NODES = "Nodes";
    private static final String NODE = "Node";
    private static final String OUTPUT_MESSAGE = "OutputMessage";
    private static final String MESSAGE_ROUTING = "MessageRouting";

    private static final String GLOBAL_ROUTING = "GlobalRouting";
    private static final String GLOBAL_ROUTING_OPTION = "GlobalRoutingOption";
    private static final String ERROR_MESSAGE =
            "To extract Routing scripts:\n"
                    + "java com.oblatro.meridian.utilities.RoutingExtractor [input repository "
                    + "file] [<GlobalRouting/OutputMessage>] [Node Name] [Output message Name]\n";

    private static final int GLOBAL_ROUTING_SCRIPT = 1;
    private static final int MESSAGE_ROUTING_SCRIPT = 2;

    /**
     * Constructs RoutingExtractor object.
     */
    public RoutingExtractor(Document doc, String filename, boolean justCompile) throws IOException {
        super(doc, filename, justCompile);
    }

    /**
     * Retrieves the routing script for the given output message (or the global routing script)
     * of the node nodeName from the document and creates a .java file from it, compiling it
     * when toCompile is set. If node is null, it will be searched first in the whole document.
     * 
     * @param node
     *            to search for script.
     * @param nodeName
     *            to get script for.
     * @param nodeTag
     *            to get script for.
     * @param outputMessageName
     *            the output message to get the script for.
     * @param toCompile
     *            whether the created .java file is also compiled.
     * @throws ExtractorException
     *             when can't find script for the node.
     */
    public void getMessageRouting(Node node, String nodeName, String nodeTag,
            String outputMessageName, boolean toCompile) throws ExtractorException {
        String fullName = null;

        try {
            // if node is null
            if (node == null) {
                // Only the first Nodes element is searched, so facades under any later Nodes
                // element are never found by name.
                NodeList nodesList = doc.getElementsByTagName(NODES);
                Node nodes = nodesList.item(0);
                node = XmlUtils.findChildNode(nodes, NODE, "Name", nodeName);
            }

            // getAttribute returns an empty string, not null, when System is absent, so the naming
            // call still receives a value.
            String systemName = ((Element) node).getAttribute("System");

            String codes = null;
            // Any tag other than OutputMessage, including the GlobalRouting command-line value,
            // takes the global routing branch.
            if (nodeTag.equals(OUTPUT_MESSAGE)) {
                Element outputMessageElem =
                        (Element) XmlUtils.findChildNode(node, nodeTag, "Name", outputMessageName);

                if (outputMessageElem == null) {
                    throw new ExtractorException("Can not find output message " + outputMessageName
                            + " of " + NODE + ": " + nodeName);
                }
                String routingOptionStr = outputMessageElem.getAttribute("RoutingOption");
                // Output messages whose routing option is not Script have nothing to extract, so
                // the method returns without writing a file.
                if (!"Script".equals(routingOptionStr)) {
                    return;
                }

                Node messageRoutingNode =
                        XmlUtils.findChildNode(outputMessageElem, MESSAGE_ROUTING);

                if (messageRoutingNode == null) {
                    throw new ExtractorException("Can't find script for output message "
                            + outputMessageName + " of node " + nodeName);
                }

                codes = XmlUtils.getElementValue(messageRoutingNode);
                fullName =
                        RepositoryNaming
                                .getRoutingScriptFullName(getPackageName(), systemName, nodeName,
                                        outputMessageName);

            }
            else {
                Element nodeElement = (Element) node;
                String globalRoutingOption = nodeElement.getAttribute(GLOBAL_ROUTING_OPTION);
                // When the option is not Script, codes and fullName stay null and are still passed
                // on to file creation below.
                if (globalRoutingOption.equals("Script")) {
                    Node globalRoutingNode = XmlUtils.findChildNode(node, GLOBAL_ROUTING);
                    codes = XmlUtils.getElementValue(globalRoutingNode);
                    fullName =
                            RepositoryNaming.getGlobalRoutingScriptFullName(getPackageName(),
                                    nodeName);
                }
            }

            // toCompile is set from main, while getAllRoutingScripts always passes false so it
            // only writes source files.
            if (toCompile) {
                createAndCompile(fullName, codes);
            }
            else {
                createJavaFile(fullName, codes);
            }
        } catch (IOException e) {
            throw new ExtractorException("Can't create .java file for " + fullName, e);
        }
    }

    /**
     * Extracts all routing scripts: one global routing script per facade and one per each
     * output message for its routing rule.
     */
    public void getAllRoutingScripts() throws ExtractorException {

        // Facades are found anywhere in the document here, unlike the lookup in getMessageRouting,
        // which only uses the first Nodes element.
        NodeList nodesList = doc.getElementsByTagName(NODE);

        // iterate all nodes
        int max = nodesList.getLength();
        for (int ii = 0; ii < max; ii++) {

            // to know for which node we are looking and where output message is
            Node mainNode = nodesList.item(ii);

            String nodeName = ((Element) mainNode).getAttribute("Name");

            // go through all output messages
            Node node = mainNode;

            // Only direct children are scanned, so output messages nested deeper under the facade
            // are skipped.
            for (node = node.getFirstChild(); node != null; node = node.getNextSibling()) {
                // only output message elements
                if (node.getNodeType() != Node.ELEMENT_NODE || !node.getNodeName().equals(
                        OUTPUT_MESSAGE)) {
                    continue;
                }

                // extract the routing script of this output message
                Element elem = (Element) node;
                String outputMessageName = elem.getAttribute("Name");

                // mainNode is passed so the facade is not searched for again by name.
                getMessageRouting(mainNode, nodeName, OUTPUT_MESSAGE, outputMessageName, false);
            }
            // The global script is handled after all output messages of the same facade, once per
            // facade.
            getMessageRouting(mainNode, nodeName, GLOBAL_ROUTING, null, false);
        }
    }

    /**
     * Returns MESSAGE_ROUTING_SCRIPT only when the second argument is exactly OutputMessage;
     * otherwise it returns GLOBAL_ROUTING_SCRIPT. Exits the JVM with status 0 after printing usage
     * when arguments are missing.
     */
    public static int verifyArguments(String[] args) {
        int scriptType = GLOBAL_ROUTING_SCRIPT;
        if (args.length < 3 || args[0] == null || args[1] == null || args[2] == null) {
            System.out.println(ERROR_MESSAGE);
            System.exit(0);
        }
        else {
            if (args[1].equals(OUTPUT_MESSAGE)) {
                scriptType = MESSAGE_ROUTING_SCRIPT;
                if (args.length < 4 || args[3] == null) {
                    System.out.println(ERROR_MESSAGE);
                    System.exit(0);
                }
            }
        }
        return scriptType;
    }

    /**
     * Command line entry point.
     * 
     * @param args
     *            repository file, script kind, facade name and, for output messages, the
     *            output message name
     */
    public static void main(String[] args) {

        int scriptType = verifyArguments(args);

        FileInputStream input = null;
        try {
            // args[0] is the repository file; verifyArguments has already made sure args 0 to 2
            // exist.
            input = new FileInputStream(args[0]);
            XmlUtils xmlUtils = new XmlUtils();
            Document doc = xmlUtils.createDocument(input);

            RoutingExtractor extractor = null;

            switch (scriptType) {
                case GLOBAL_ROUTING_SCRIPT:
                    System.out.println("Extracting global routing script.");
                    extractor = new RoutingExtractor(doc, args[0], false);
                    extractor.getMessageRouting(null, args[2], args[1], null, true);
                    break;
                case MESSAGE_ROUTING_SCRIPT:
                    System.out.println("Extracting message routing script.");
                    extractor = new RoutingExtractor(doc, args[0], false);
                    // args[3], the output message name, exists only for this branch, which
                    // verifyArguments checks.
                    extractor.getMessageRouting(null, args[2], args[1], args[3], true);
                    break;
                default:
                    System.out.println("Program error. Contact support.");
                    break;
            }

        } catch (Exception e) {
            // Every failure, including a missing script, is only printed; main still ends
            // normally.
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
