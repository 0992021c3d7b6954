/*
 * Reads mapping scripts out of a parsed repository DOM and passes each one to the inherited
 * Extractor helpers as generated Java source. getMappingScript scans every Mapping element in the
 * document for one whose four source and destination attributes equal the arguments. For each
 * match it builds a class name from the package and those four values and calls createAndCompile.
 * getAllMappings instead walks every MessageTransform: it writes the selection script when that is
 * enabled, then one file per child Mapping through createJavaFile. In both paths the script body
 * is the joined text of the Mapping's FieldMap children, and the document and package name come
 * from the superclass.
 */
package com.oblatro.meridian.repository.extract;

import com.oblatro.meridian.repository.naming.RepositoryNaming;
import com.oblatro.meridian.util.xml.XmlUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MappingExtractor
        extends Extractor {

    /**
     * Revision tagline.
     */
    public static final String _revision =
            "$Id: MappingExtractor.java,v 1.7 2005-10-10 16:26:30 devuser Exp $";

    /**
     * Element names looked up in the DOM; matching by getElementsByTagName and getNodeName is
     * case-sensitive, so these must match the repository's spelling exactly.
     */
    private static final String MESSAGE_TRANSFORM = "MessageTransform";
    private static final String FIELD_MAP = "FieldMap";
    private static final String MAPPING = "Mapping";
    private static final String MAPPING_SELECTION = "MappingSelection";
    /**
     * Printed by main when the arguments are incomplete; the five bracketed items correspond in
     * order to args[0] through args[4].
     */
    private static final String ERROR_MESSAGE = "To extract mappings:\n"
                                        + "java com.oblatro.meridian.utilities"
                                        + ".MappingExtractor\n"
                                        + "[input repository file] "
                                        + "[Source System Name] "
                                        + "[Source Message] [Target System "
                                        + "Name] [Target Message]";


    /**
     * MappingExtractor.
     *
     * @param doc - the document
     * @param filename - the filename
     * @param justCompile - just compile only
     * @throws IOException on i/o error
     */
    public MappingExtractor(final Document doc,
                            final String filename,
                            final boolean justCompile)
    throws IOException {
        // The superclass keeps the document, used below as doc, and supplies getPackageName,
        // createAndCompile and createJavaFile; justCompile is passed through unchanged.
        super(doc, filename, justCompile);
    }

    /**
     * Generate the Mapping Script code for the provided parameters.
     *
     * @param sourceSystem - the source system
     * @param sourceMsg - source message
     * @param destSystem - dest system
     * @param destMsg - dest msg
     * @throws ExtractorException - extractor exception
     */
    public void getMappingScript(final String sourceSystem,
                                 final String sourceMsg,
                                 final String destSystem,
                                 final String destMsg)
    throws ExtractorException {

        // The search covers the whole document, so a Mapping anywhere in the tree is a candidate,
        // not only one under a MessageTransform.
        NodeList mappingList = doc.getElementsByTagName(
                        MappingExtractor.MAPPING);
        int max = mappingList.getLength();

        for (int ii = 0; ii < max; ii++) {

            Node mapping  =
                      mappingList.item(ii);
            if (mapping != null) {
                // getElementsByTagName returns only Element nodes, so this cast cannot fail.
                Element elem = (Element) mapping;
                String elemDestMsg = elem.getAttribute("DestMessage");
                String elemDestSystem = elem.getAttribute("DestMessageSystem");
                String elemSourceSystem = elem.getAttribute(
                        "SourceMessageSystem");
                String elemSourceMsg = elem.getAttribute("SourceMessage");

                // A missing attribute reads as an empty string, so it only matches an empty
                // argument, and a null argument never matches. Every matching Mapping is
                // processed, so two matches produce the same class name twice.
                if (elemDestMsg.equals(destMsg)
                        && elemDestSystem.equals(
                                        destSystem)
                        && elemSourceSystem.equals(
                                        sourceSystem)
                        && elemSourceMsg.equals(
                                        sourceMsg)) {

                    String codes = extractMappingCode(mapping);

                    // The name uses the arguments rather than the element's attributes; these are
                    // equal here because all four matched.
                    String fullName = RepositoryNaming.getMappingScriptFullName(
                                    getPackageName(),
                                    sourceSystem, destSystem, sourceMsg,
                                    destMsg);
                    createAndCompile(fullName, codes);
                }

            }
        }
    }

    /**
     * Writes the Java files for every mapping selection script and every
     * mapping script of all message transforms in the repository.
     * @throws ExtractorException on file i/o errors.
     */
    public void getAllMappings() throws ExtractorException {

        // Any IOException while writing is wrapped in ExtractorException, so the first failing
        // file ends the loop and later transforms are not written.
        try {
            NodeList messageTransformList =
                        doc.getElementsByTagName(
                        MappingExtractor.MESSAGE_TRANSFORM);
            int max = messageTransformList.getLength();

            for (int ii = 0; ii < max; ii++) {

                Node messageTransformNode  =  messageTransformList.item(ii);
                final Element elem = (Element) messageTransformNode;
                String messageName = elem.getAttribute("Message");
                String sourceSystem = elem.getAttribute("SourceSystem");
                String destSystem = elem.getAttribute("DestSystem");
                String selectValue = elem.getAttribute(
                        "UseSelectionScript");
                // The selection script is written only when UseSelectionScript is exactly "Yes",
                // compared case-sensitively, and a MappingSelection child exists; if either is
                // missing, it is skipped without error.
                Node mappingSelection = XmlUtils.findChildNode(
                        messageTransformNode, MappingExtractor.MAPPING_SELECTION);

                if (selectValue.equals("Yes") && (mappingSelection != null)) {
                    String codes = XmlUtils.getElementValue(mappingSelection);
                    String fullName = RepositoryNaming.
                        getMappingSelectionScriptFullName(
                                    getPackageName(), sourceSystem, destSystem,
                                    messageName);
                    createJavaFile(fullName, codes);

                }

                // Only this transform's own Mapping children are taken. The source message name
                // comes from the transform's Message attribute, and only the destination message
                // comes from each Mapping.
                List mappings = XmlUtils.getChildElementsByTagName(
                        messageTransformNode, MappingExtractor.MAPPING);

                Iterator iter = mappings.iterator();
                while (iter.hasNext()) {
                    Element mapping = (Element) iter.next();
                    String destMessage = mapping.getAttribute("DestMessage");

                    String codes = extractMappingCode(mapping);

                    String fullName = RepositoryNaming.getMappingScriptFullName(
                                    getPackageName(),
                                    sourceSystem, destSystem, messageName,
                                    destMessage);
                    createJavaFile(fullName, codes);
                }
            }
        }
        catch (IOException e) {
            throw new ExtractorException("File I/O errors.", e);
        }
    }



    /**
     * Extract code from a mapping node.
     * @param mappingNode - a Node for the mapping.
     * @return The mapping code.
     */
    private String extractMappingCode(final Node mappingNode) {
        // 2048 is only the starting capacity; the buffer grows for longer scripts.
        StringBuffer buffer = new StringBuffer(2048);

        // getChildNodes also returns text and comment nodes, so children are filtered by name. The
        // values of the direct FieldMap children are appended in document order with no separator;
        // for example, FieldMaps holding "a=1;" and "b=2;" give "a=1;b=2;".
        NodeList fieldMaps = mappingNode.getChildNodes();
        int max = fieldMaps.getLength();

        for (int ii = 0; ii < max; ii++) {

            Node fieldMapNode = fieldMaps.item(ii);

            if (fieldMapNode.getNodeName().equals(
                        MappingExtractor.FIELD_MAP)) {

                Element elem = (Element) fieldMapNode;

                elem.getAttribute("Name");

                String code = XmlUtils.getElementValue(fieldMapNode);
                buffer.append(code);
            }
        }
        return buffer.toString();
    }

    /**
     * Main.
     * @param args - main arguments
     */
    public static void main(final String[] args) {
        FileInputStream input = null;
        try {
            // Fewer than five arguments prints the usage text and exits with status 0 before any
            // file is opened. The rest of the try block and the finally clause never run.
            if (args.length < 5 || args[0] == null
                    || args[1] == null || args[2] == null
                    || args[3] == null  || args[4] == null) {

                System.out.println(MappingExtractor.ERROR_MESSAGE);
                System.exit(0);
            }

            // args[0] is both the file parsed here and the filename given to the extractor, with
            // justCompile false.
            input = new FileInputStream(args[0]);
            XmlUtils xmlUtils = new XmlUtils();
            Document doc = xmlUtils.createDocument(input);

            MappingExtractor extractor = new MappingExtractor(doc, args[0],
                                                false);

            System.out.println("Extracting mapping script.");
            extractor.getMappingScript(args[1], args[2], args[3], args[4]);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            try {
                if (input != null) {
                    input.close();
                }
            }
            catch (IOException e) {
                e.printStackTrace();
            }

        }
    }
}
