package com.oblatro.meridian.messagemanager.util;

import com.oblatro.meridian.devtools.ErrorList;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.xerces.parsers.DOMParser;
import org.jaxen.XPath;
import org.jaxen.dom.DOMXPath;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Produces a structured report of the differences between two XRP files
 *
 */
public class RepositoryDiffer {
    public static final String _revision =
        "$Id: RepositoryDiffer.java,v 1.6 2008-11-18 07:53:03 devuser Exp $";

    private static final Logger logger = Logger.getLogger(RepositoryDiffer.class);




    // ---------------------------------------------------------------------------------------------------------
    // Repository formats
    // ---------------------------------------------------------------------------------------------------------

    /** Repository format (XRP) - UTF-16LE */
    public final static int REPOSITORY_FORMAT_UTF16LE = 0;

    /** Repository format (UTF8) */
    public final static int REPOSITORY_FORMAT_UTF8 = 1;

    /** Repository format (encrypted/UTF8) */
    public final static int REPOSITORY_FORMAT_BLOWFISH = 2;





    /**
     * A Delta instance represents a difference (addition, deletion or change)
     * between two Meridian repositories.
     *
     */
    public static class Delta {
        String source;
        String type;
        String description;

        /**
         * Constructs a new Delta
         *
         * @param source element from the repository, eg 'Rep.MT103'
         * @param type type of delta, eg 'added message'
         * @param description description of delta
         */
        public Delta(String source, String type, String description) {
            this.source = source;
            this.type = type;
            this.description = description;
        }

        /**
         * Produces a string representation of this Delta
         *
         * @see java.lang.Object#toString()
         */
        public String toString() {
            return description;
        }

        /**
         * Returns the source element from the repository, eg 'Rep.MT103'
         *
         * @return Returns the source.
         */
        public String getSource() {
            return source;
        }

        /**
         * Returns the type of delta, eg 'added message'
         *
         * @return Returns the type.
         */
        public String getType() {
            return type;
        }

        /**
         * Returns the description of this Delta
         *
         * @return Returns the description.
         */
        public String getDescription() {
            return description;
        }
    }



    /**
     * Compares two Delta objects based on their source
     *
     */
    @SuppressWarnings("unchecked")
    public static class DeltaComparator implements Comparator {

        /**
         * Compares two Delta objects based on their source
         *
         * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
         */
        public int compare(Object o1, Object o2) {

            if (o1 == null) {
                throw new NullPointerException("null Delta");
            }

            if (o2 == null) {
                throw new NullPointerException("null Delta");
            }

            if (! (o1 instanceof Delta)) {
                throw new IllegalStateException("expected Delta object; found " + o1.getClass().getName());
            }

            if (! (o2 instanceof Delta)) {
                throw new IllegalStateException("expected Delta object; found " + o2.getClass().getName());
            }

            // Sorts by source only. A null source would throw NullPointerException.
            return ((Delta) o1).getSource().compareTo(((Delta) o2).getSource());
        }

    }








    /**
     * A NodeDiffer produces a list of Delta instances describing
     * the differences between two XML elements.
     *
     */
    private interface NodeDiffer {
        public List diffNodes(String id, Element el1, Element el2);
    }











    /**
     * Gets an attribute of a given DOM node
     *
     * @param node source node from which to retrieve attribute value
     * @param attributeName name of attribute whose value is to be returned
     * @return value of selected attribute
     */
    private static String getAttribute(Node node, String attributeName) {
        // Throws NullPointerException when the attribute is absent, because getNamedItem then
        // returns null. Callers' null checks on the result therefore never trigger.
        return node.getAttributes().getNamedItem(attributeName).getNodeValue();
    }



    /**
     * Returns a Map of all attributes of a DOM node
     *
     * @param node the node for which attributes are requested
     * @return a Map of attribute values, keyed by attribute name
     */
    private static Map getAttributes(Node node) {
        Map result = new HashMap();
        NamedNodeMap map = node.getAttributes();
        int len = map.getLength();

        for (int i = 0; i < len; i++) {
            // When names repeat, a later attribute overwrites an earlier one, though DOM
            // attributes are unique per element.
            result.put(map.item(i).getNodeName(), map.item(i).getNodeValue());
        }

        return result;
    }



    /**
     * Selects DOM element nodes within a given element by name
     * and returns a (potentially empty but never null) list
     * of these elements. The list is sorted by the value of a
     * specified attribute (if this value is null, the list is not sorted).
     *
     * @param el the (parent) element on which the search shall be performed
     * @param tagName name of child elements to search for
     * @param sortByAttribute name of attribute by which to sort the list, or null for no sorting
     * @return list of Element objects of matching children
     */
    private static List getElements(Element el, String tagName, String sortByAttribute) {
        // Lets one tag name reuse the multi-name variant.
        List singleElement = Arrays.asList(new String[] { tagName });
        return getElements(el, singleElement, sortByAttribute);
    }



    /**
     * Selects DOM element nodes within a given element by name
     * and returns a (potentially empty but never null) list
     * of these elements. The list is sorted by the value of a
     * specified attribute (if this value is null, the list is not sorted).
     *
     * @param el the (parent) element on which the search shall be performed
     * @param tagNames list of names of child elements to search for
     * @param sortByAttribute name of attribute by which to sort the list, or null for no sorting
     * @return list of Element objects of matching children
     */
    private static List getElements(Element el, List tagNames, String sortByAttribute) {
        List result = new ArrayList();

        // Only direct children are scanned. Text, comments and deeper descendants are ignored.
        for (Node child = el.getFirstChild(); child != null; child = child.getNextSibling()) {

            if ((child.getNodeType() == Node.ELEMENT_NODE) && (tagNames.contains(child.getNodeName()))) {
                result.add(child);
            }
        }


        if (sortByAttribute != null) {
            Comparator attribComparator = new NodeComparator(sortByAttribute);
            Collections.sort(result, attribComparator);
        }


        return result;
    }




    /**
     * Gets the text content of a node
     *
     * @param node source node from which to retrieve text content
     * @return the text content
     */
    private static String getContent(Node node) {
        StringBuffer result = new StringBuffer();

        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {

            // Only direct text children are joined, so CDATA sections and nested element text are
            // left out of the comparison.
            if (child.getNodeType() == Node.TEXT_NODE) {
                result.append(child.getNodeValue());
            }
        }

        return result.toString();
    }



    /**
     * Executes an XPath expression against a Document
     *
     * @param dom Document to be evaluated
     * @param path XPath expression
     * @return a single selected DOM node
     */
    @SuppressWarnings("unchecked")
	private Object getXPath(Document dom, String path) {
        DOMXPath path1;

        try {
            path1 = new DOMXPath(path);
        } catch (Exception e) {
            throw new RuntimeException("Exception parsing xpath '" + path + "'", e);
        }

        try {
            // Returns null when nothing matches.
            return ((XPath) path1).selectSingleNode(dom);
        } catch (Exception e) {
            throw new RuntimeException("Exception executing xpath '" + path + "'", e);
        }
    }



    /**
     * Executes an XPath expression against a Document
     *
     * @param dom Document to be evaluated
     * @param path XPath expression
     * @return a (potentially empty but never null) list of matching DOM node
     */
    @SuppressWarnings("unchecked")
	private List getXPaths(Document dom, String path) {
        DOMXPath path1;

        try {
            path1 = new DOMXPath(path);
        } catch (Exception e) {
            throw new RuntimeException("Exception parsing xpath '" + path + "'", e);
        }

        try {
            // Results come back in document order. The caller sorts them itself.
            return ((XPath) path1).selectNodes(dom);
        } catch (Exception e) {
            throw new RuntimeException("Exception executing xpath '" + path + "'", e);
        }
    }




    /**
     * Compares two nodes by their attribute values
     *
     */
    @SuppressWarnings("unchecked")
    public static class NodeComparator implements Comparator {
        private String attributeName;

        /**
         * Constructs a new comparator in which to compare Nodes
         * based on their attribute values
         *
         * @param attributeName name of the attribute by which to sort
         */
        public NodeComparator(String attributeName) {
            this.attributeName = attributeName;
        }

        /* (non-Javadoc)
         * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
         */
        public int compare(Object a, Object b) throws IllegalArgumentException {

            if (!(a instanceof Node)) {
                throw new IllegalArgumentException("List must be composed of Nodes");
            }

            if (!(b instanceof Node)) {
                throw new IllegalArgumentException("List must be composed of Nodes");
            }

            Node nodeA = (Node) a;
            Node nodeB = (Node) b;
            String attribA = getAttribute(nodeA, attributeName);
            String attribB = getAttribute(nodeB, attributeName);

            if (attribA == null) {
                throw new IllegalArgumentException("attribute '" + attributeName + "' not found in list");
            }

            if (attribB == null) {
                throw new IllegalArgumentException("attribute '" + attributeName + "' not found in list");
            }

            return attribA.compareTo(attribB);
        }
    }






    /**
     * Wraps a repository stream and reports the end of the stream
     * as soon as the closing </MeridianRepository> tag has been read.
     *
     */
    public static class RepositoryInputStream extends InputStream {
        InputStream inputStream;
        byte[] lastFewCharacters;
        byte[] terminatingString;
        int terminatingStringLen;
        int index = 0;
        boolean endOfStream = false;

        static byte[] terminatingStringUtf16;
        static byte[] terminatingStringUtf8;
        static byte[] terminatingStringBlowfish;


        static {

            try {
                // The terminating tag must be ready before any stream is wrapped, because read()
                // compares each incoming byte against it.
                byte[] temp = "</MeridianRepository>".getBytes("UTF-16LE");

                terminatingStringUtf8 = "</MeridianRepository>".getBytes("UTF-8");
                terminatingStringBlowfish = "</MeridianRepository>".getBytes("UTF-8");
                // The UTF-16LE encoding of the tag starts with a two-byte byte order mark, which
                // is why two bytes are stripped so the match runs on the tag bytes alone.
                terminatingStringUtf16 = new byte[temp.length - 2];

                // drop the first two bytes of the UTF-16LE string
                System.arraycopy(temp, 2, terminatingStringUtf16, 0, temp.length - 2);

            } catch (UnsupportedEncodingException uee) {
                // Both charsets are required of every Java platform, so in practice this only
                // fires on a nonconforming runtime.
                throw new IllegalStateException("This version of java does not support both UTF-16LE and UTF-8 encoding");
            }
        }


        /**
         * @param inputStream the stream to wrap
         */
        public RepositoryInputStream(InputStream inputStream) {
            this.inputStream = inputStream;
            this.lastFewCharacters = new byte[4];
            // Until setFormat is called the terminator is four zero bytes, so a run of four zero
            // bytes would end the stream early.
            this.terminatingString = new byte[4];
            this.terminatingStringLen = terminatingString.length;
        }


        public void setFormat(int repositoryFormat) {

            if (repositoryFormat == REPOSITORY_FORMAT_UTF16LE) {
                terminatingString = terminatingStringUtf16;
            } else if (repositoryFormat == REPOSITORY_FORMAT_UTF8) {
                terminatingString = terminatingStringUtf8;
            } else if (repositoryFormat == REPOSITORY_FORMAT_BLOWFISH) {
                terminatingString = terminatingStringBlowfish;
            } else {
                throw new IllegalArgumentException("Uknown repository format '" + repositoryFormat + "'");
            }

            this.terminatingStringLen = terminatingString.length;
            // The ring buffer must be exactly as long as the terminator, because read() indexes
            // both with the same length.
            this.lastFewCharacters = new byte[terminatingStringLen];
        }


        /**
         * Returns bytes unchanged, but reports end of stream right after the last byte of the
         * closing tag, so any trailing bytes are never passed to the parser.
         */
        public int read() throws IOException {
            int i;

            // short-circuit
            if (endOfStream) {
	            return -1;
            }

            int ch = inputStream.read();
            if (ch == -1) {
                // Once the wrapped stream is exhausted, later calls return -1 without reading it
                // again.
                endOfStream = true;
	            return ch;
            }

            // store the last byte read
            lastFewCharacters[index] = (byte) ch;

            // compare the most recent bytes, backwards, with the end of the terminating string
            for (i=0; i<terminatingStringLen; i++) {
                // The buffer is circular, so stepping back past slot 0 wraps to the end. For
                // example, with length 21 and index 1, i=2 reads slot 20.
                int compareIndex = ((index - i) < 0) ? (index - i + terminatingStringLen) : (index - i);
                // Stops at the first mismatch, so i equals the terminator length only when the
                // last terminatorLen bytes spell the whole tag.
                if (lastFewCharacters[compareIndex] != terminatingString[terminatingStringLen - 1 - i]) {
                    break;
                }
            }

            // if all bytes matched - we have the end of the stream
            if (i == terminatingStringLen) {
                endOfStream = true;
            }

            // increment the cursor
            index++;
            // Keeps index in the range 0 to terminatorLen-1 so the next byte overwrites the oldest
            // one.
            if (index == terminatingStringLen) {
                index = 0;
            }


            return ch;
        }
    }








    /**
     * Descend through the supplied repositories and generate a list of difference objects
     * describing the differences
     *
     * @return a (potentially empty but never null) list of difference objects
     */
    @SuppressWarnings("unchecked")
	public List diffNodes(String id, ErrorList errors, InputStream repository1, InputStream repository2) throws IOException {
        int repo1Format = RepositoryDiffer.REPOSITORY_FORMAT_UTF16LE;
        int repo2Format = RepositoryDiffer.REPOSITORY_FORMAT_UTF16LE;
        List diffs = new ArrayList();
        RepositoryInputStream ris1 = new RepositoryInputStream(repository1);
        RepositoryInputStream ris2 = new RepositoryInputStream(repository2);
        // Pushback capacity 4 matches the sniffed header length, so all four bytes can be unread.
        PushbackInputStream is1 = new PushbackInputStream(ris1, 4);
        PushbackInputStream is2 = new PushbackInputStream(ris2, 4);
        byte[] pushbackUtf16 = new byte[] { (byte) 0xff, (byte) 0xfe, (byte) 0x3c, (byte) 0x00 };
        byte[] pushbackUtf8 = new byte[] { (byte) 0x3c, (byte) 0x21, (byte) 0x2d, (byte) 0x2d };
        byte[] pushbackBlowfish = new byte[] { (byte) 0x65, (byte) 0x5a, (byte) 0xcc, (byte) 0x2a };
        byte[] buf = new byte[4];
        int numBytes;


        // determine the format of repository1
        logger.debug("Determining format of repository 1");
        // A single read may return fewer than 4 bytes even on a longer stream, and that is
        // reported below as a too-short repository.
        numBytes = is1.read(buf);
        // The whole buffer is pushed back even when fewer bytes were read, so stale bytes could be
        // unread. On the first call those bytes are zeros.
        is1.unread(buf);

        // With fewer than 4 bytes the format keeps its UTF-16LE default, and the error added here
        // stops the parse.
        if (numBytes < 4) {
            errors.addError("repository1", "Invalid field", "Repository 1 is only " + numBytes + " byte(s)");
        } else {
            if (Arrays.equals(buf, pushbackUtf16)) {
	            repo1Format = RepositoryDiffer.REPOSITORY_FORMAT_UTF16LE;
            } else if (Arrays.equals(buf, pushbackUtf8)) {
	            repo1Format = RepositoryDiffer.REPOSITORY_FORMAT_UTF8;
            } else if (Arrays.equals(buf, pushbackBlowfish)) {
                repo1Format = RepositoryDiffer.REPOSITORY_FORMAT_BLOWFISH;
                errors.addError("repository1", "Invalid field", "Repository 1 is encrypted (not currently supported)");
            } else {
                errors.addError("repository1", "Invalid field", "Repository 1 is in an unknown format "
                		+ " buffer=[" + buf[0] + ", " + buf[1] + ", " + buf[2] + ", " + buf[3] + "]");
            }
        }


        // determine the format of repository2
        logger.debug("Determining format of repository 2");
        numBytes = is2.read(buf);
        // buf still holds repository 1 bytes beyond numBytes, and those are unread as well.
        is2.unread(buf);

        if (numBytes < 4) {
            errors.addError("repository2", "Invalid field", "Repository 2 is only " + numBytes + " byte(s)");
        } else {
            if (Arrays.equals(buf, pushbackUtf16)) {
	            repo2Format = RepositoryDiffer.REPOSITORY_FORMAT_UTF16LE;
            } else if (Arrays.equals(buf, pushbackUtf8)) {
	            repo2Format = RepositoryDiffer.REPOSITORY_FORMAT_UTF8;
            } else if (Arrays.equals(buf, pushbackBlowfish)) {
                repo2Format = RepositoryDiffer.REPOSITORY_FORMAT_BLOWFISH;
                errors.addError("repository2", "Invalid field", "Repository 2 is encrypted (not currently supported)");
            } else {
                errors.addError("repository2", "Invalid field", "Repository 2 is in an unknown format "
                		+ " buffer=[" + buf[0] + ", " + buf[1] + ", " + buf[2] + ", " + buf[3] + "]");
            }
        }

        // The format must be set before parsing, otherwise the wrappers look for the four-byte
        // default terminator.
        ris1.setFormat(repo1Format);
        ris2.setFormat(repo2Format);


        // The error list may already hold errors from the caller, and these also skip the diff.
        if (! errors.hasErrors()) {
            logger.debug("Parsing repositories start...");

	        // convert repositories to DOM
	        DOMParser parser = new DOMParser();
	        try {
	            // do not resolve external entities or external DTDs
	            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
	            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	            parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	        } catch (Exception e) {
	            throw new RuntimeException("Exception configuring parser", e);
	        }
	        try {
	            parser.parse(new InputSource(is1));
	        } catch (Exception e) {
	            throw new RuntimeException("Exception parsing repository 1", e);
	        }
	        Document repo1 = parser.getDocument();

	        // The parser is reused for the second repository, and repo1 remains the document
	        // already returned.
	        parser.reset();

	        try {
	            parser.parse(new InputSource(is2));
	        } catch (Exception e) {
	            throw new RuntimeException("Exception parsing repository 2", e);
	        }
	        Document repo2 = parser.getDocument();

            logger.debug("Parsing repositories end...");



	        List messages1 = getXPaths(repo1, "MeridianRepository/Systems/System[@Name=\"SWIFT\"]/Messages/Message");
	        List messages2 = getXPaths(repo2, "MeridianRepository/Systems/System[@Name=\"SWIFT\"]/Messages/Message");
	        // Messages without a Name attribute make the comparator fail with NullPointerException
	        // in getAttribute.
	        Comparator messageComparator = new NodeComparator("Name");


	        // order the lists of messages ascending by message name so that quick comparison can be performed
            logger.debug("Sorting nodes (repository 1)...");
	        // compareElements relies on both lists being sorted ascending by Name, which lets it
	        // walk them in step as a merge.
	        Collections.sort(messages1, messageComparator);

            logger.debug("Sorting nodes (repository 2)...");
	        Collections.sort(messages2, messageComparator);


            // compare the two repositories and summarize all changes
            logger.debug("Comparing nodes...");
            compareElements("Rep", "message", diffs, messages1, messages2, new MessageDiffer());
        }


        return diffs;
    }





    /**
     * Not supported; use diffNodes(String, ErrorList, InputStream, InputStream) instead.
     */
    @SuppressWarnings("unchecked")
	public List diffNodes(String id, Element el1, Element el2) {
        throw new UnsupportedOperationException("Interface not implemented - use other diffNodes() method");
    }








    private static class MessageDiffer implements NodeDiffer {


        /**
         * @see NodeDiffer#diffNodes(java.lang.String, org.w3c.dom.Element, org.w3c.dom.Element)
         */
        @SuppressWarnings("unchecked")
		public List diffNodes(String id, Element message1, Element message2) {
            List fields1, fields2;
            List styleParams1, styleParams2;
            List diffs = new ArrayList();
            String sortBy;


            if (message1 == null) {
                throw new NullPointerException("null message1");
            }

            if (message2 == null) {
                throw new NullPointerException("null message2");
            }


            compareAttributes(id, diffs, message1, message2);


            styleParams1 = getElements(message1, "StyleParam", "Name");
            styleParams2 = getElements(message2, "StyleParam", "Name");
            compareElements(id, "style", diffs, styleParams1, styleParams2, new StyleParamDiffer());


            // get the list of fields and repeat blocks (sorted by name only for some ids)
            List tagList = new ArrayList();
            tagList.add("F");
            tagList.add("RepeatBlock");
            sortBy = null;

	        // Only top-level messages sort their fields by name. Nested repeat blocks compare
	        // fields in document order, so reordering them shows up as adds and deletes.
	        if (id.equals("Rep.DFD")) {
		        sortBy = "Name";
	        } else if (id.equals("Rep")) {
		        sortBy = "Name";
	        }

            fields1 = getElements(message1, tagList, sortBy);
            fields2 = getElements(message2, tagList, sortBy);


            compareElements(id, "field or repeatblock", diffs, fields1, fields2, new FieldDiffer());


            return diffs;
        }
    }







    private static class StyleParamDiffer implements NodeDiffer {


        /**
         * @see NodeDiffer#diffNodes(java.lang.String, org.w3c.dom.Element, org.w3c.dom.Element)
         */
        @SuppressWarnings("unchecked")
		public List diffNodes(String id, Element styleParam1, Element styleParam2) {
            String content1, content2;
            List diffs = new ArrayList();

            if (styleParam1 == null) {
                throw new NullPointerException("null styleParam1");
            }

            if (styleParam2 == null) {
                throw new NullPointerException("null styleParam2");
            }

            content1 = getContent(styleParam1);
            content2 = getContent(styleParam2);


            if (! content1.equals(content2)) {
                diffs.add(
                    new RepositoryDiffer.Delta(
                        id,
                        "changed style from '" + content1 + "' to '" + content2 + "')",
                        id + ": contents differ (repo1='" + content1 + "', repo2='" + content2 + "')"
                        )
                     );
            }

            return diffs;
        }
    }






    private static class FieldDiffer implements NodeDiffer {


        /**
         * @see NodeDiffer#diffNodes(java.lang.String, org.w3c.dom.Element, org.w3c.dom.Element)
         */
        @SuppressWarnings("unchecked")
		public List diffNodes(String id, Element field1, Element field2) {
            List fields1, fields2;
            List styleParams1, styleParams2;
            String type1, type2;
            List diffs = new ArrayList();

            if (field1 == null) {
                throw new NullPointerException("null field1");
            }

            if (field2 == null) {
                throw new NullPointerException("null field2");
            }


            // determine if the fields have changed type
            type1 = field1.getNodeName();
            type2 = field2.getNodeName();
            // When a field turned into a repeat block or back at the same position, one
            // type-change delta is reported and its children are not compared.
            if (! type1.equals(type2)) {
                diffs.add(new RepositoryDiffer.Delta(
                        id,
                        "element change from '" + type1 + "' to '" + type2 + "'",
                        "element '" + id + "' has changed (repo1='" + type1 + "', repo2='" + type2 + "')"
                        ));
            } else if (type1.equals("RepeatBlock")) {
                compareAttributes(id, diffs, field1, field2);

                styleParams1 = getElements(field1, "StyleParam", "Name");
                styleParams2 = getElements(field2, "StyleParam", "Name");
                compareElements(id, "style", diffs, styleParams1, styleParams2, new StyleParamDiffer());


                // get the (unsorted) list of fields and repeat blocks
                List tagList = new ArrayList();
                tagList.add("F");
                tagList.add("RepeatBlock");
                fields1 = getElements(field1, tagList, null);
                fields2 = getElements(field2, tagList, null);
                // Recursion follows nested repeat blocks to any depth, and the id stays the same
                // parent path extended by each child name.
                compareElements(id, "field or repeatblock", diffs, fields1, fields2, new FieldDiffer());

            } else if (type1.equals("F")) {
                compareAttributes(id, diffs, field1, field2);

                styleParams1 = getElements(field1, "StyleParam", "Name");
                styleParams2 = getElements(field2, "StyleParam", "Name");
                compareElements(id, "style", diffs, styleParams1, styleParams2, new StyleParamDiffer());

            } else {
                // Only F and RepeatBlock are ever selected, so this fires only if the tag list
                // changes.
                throw new IllegalStateException("Unexpected element '" + type1 + "'");
            }


            return diffs;

        }
    }






    /**
     * Compares all attributes of an element
     * and adds resulting differences to a supplied list
     *
     * @param what description of the parent element (used to populate the Delta.source field)
     * @param diffs list to which to append differences
     * @param element1 element for repository 1
     * @param element2 element for repository 2
     */
    private static void compareAttributes(String what, List diffs, Node element1, Node element2) {
        Map attribs1 = getAttributes(element1);
        Map attribs2 = getAttributes(element2);

        for (Iterator i=attribs1.entrySet().iterator(); i.hasNext();) {
            Map.Entry entry = (Map.Entry) i.next();

            if (! attribs2.containsKey(entry.getKey())) {
                // attribute has been deleted
                diffs.add(new RepositoryDiffer.Delta(
                                what,
                                "deleted attribute '" + entry.getKey() + "'",
                                what + " (repo2) is missing attribute '" + entry.getKey() + "'; (repo1='"
                                    + entry.getValue() + "')"
                                ));
            } else if (! attribs2.get(entry.getKey()).equals(entry.getValue())) {
                // attribute has been changed
                diffs.add(new RepositoryDiffer.Delta(
                                what,
                                "changed attribute '" + entry.getKey() + "' from '"
                                    + entry.getValue() + "' to '" + attribs2.get(entry.getKey()) + "'",
                                what + " (repo2) has changed attribute '" + entry.getKey()
                                    + "'; (repo1='" + entry.getValue() + "', repo2='"
                                    + attribs2.get(entry.getKey()) + "')"
                ));
            }
        }

        // The second pass only reports additions, because deletions and changes were already found
        // while walking attribs1.
        for (Iterator i=attribs2.entrySet().iterator(); i.hasNext();) {
            Map.Entry entry = (Map.Entry) i.next();

            if (! attribs1.containsKey(entry.getKey())) {
                // attribute has been added
                diffs.add(new RepositoryDiffer.Delta(
                                what,
                                "new attribute '" + entry.getKey() + "'='" + entry.getValue() + "'",
                                what + " (repo1) is missing attribute '" + entry.getKey()
                                    + "'; (repo2='" + entry.getValue() + "')"
                                ));
            }
        }
    }








    /**
     * Compares nodes within two lists (both ordered by their Name attribute)
     * and appends the resulting deltas to a supplied list
     *
     * @param what description of the parent element (used to populate the Delta.source field)
     * @param whatEl name of the kind of element being compared
     * @param diffs list to which to append the results of comparison
     * @param elements1 list of elements for repository 1
     * @param elements2 list of elements for repository 2
     * @param nodeDiffer instance of NodeDiffer used to compare this type of node
     */
    @SuppressWarnings("unchecked")
	private static void compareElements(String what, String whatEl, List diffs, List elements1, List elements2,
            NodeDiffer nodeDiffer) {
        // Merge walk over two name-sorted lists: equal names recurse, and the smaller name is
        // reported as deleted or added and only its side advances. Duplicate names pair up by
        // position. With unsorted input the result is still a list, but it may report spurious
        // add/delete pairs.
        Iterator i1 = elements1.iterator();
        Iterator i2 = elements2.iterator();
        Node node1 = i1.hasNext() ? (Node) i1.next() : null;
        Node node2 = i2.hasNext() ? (Node) i2.next() : null;
        String node1Name, node2Name;


        while ((node1 != null) && (node2 != null)) {
            node1Name = getAttribute(node1, "Name");
            node2Name = getAttribute(node2, "Name");

            if (node1Name.equals(node2Name)) {

                // perform recursive compare on elements
                diffs.addAll(nodeDiffer.diffNodes(what + "." + node1Name, (Element) node1, (Element) node2));

                // increment iterators
                node1 = i1.hasNext() ? (Node) i1.next() : null;
                node2 = i2.hasNext() ? (Node) i2.next() : null;

            } else if (node1Name.compareTo(node2Name) < 0) {

                // name1 has been deleted in repository 2
                diffs.add(new RepositoryDiffer.Delta(
                                what,
                                "deleted " + whatEl +" '" + node1Name + "'",
                                what + "." + node1Name + " has been removed (missing from repository 2)"
                                ));

                node1 = i1.hasNext() ? (Node) i1.next() : null;
            } else {

                // name2 has been added
                diffs.add(new RepositoryDiffer.Delta(
                            what,
                            "added " + whatEl +" '" + node2Name + "'",
                            what + "." + node2Name + " has been added (missing from repository 1)"
                            ));

                node2 = i2.hasNext() ? (Node) i2.next() : null;
            }
        }


        // Whatever is left in list 1 once list 2 runs out must be a deletion.
        while (node1 != null) {
            node1Name = getAttribute(node1, "Name");

            // name1 has been deleted in repository 2
            diffs.add(new RepositoryDiffer.Delta(
                            what,
                            "deleted " + whatEl +" '" + node1Name + "'",
                            what + "." + node1Name + " has been removed (missing from repository 2)"
                            ));

            node1 = i1.hasNext() ? (Node) i1.next() : null;
        }


        // Whatever is left in list 2 once list 1 runs out must be an addition.
        while (node2 != null) {
            node2Name = getAttribute(node2, "Name");

            // name2 has been added in repository 2
            diffs.add(new RepositoryDiffer.Delta(
                        what,
                        "added " + whatEl +" '" + node2Name + "'",
                        what + "." + node2Name + " has been added (missing from repository 1)"
                        ));

            node2 = i2.hasNext() ? (Node) i2.next() : null;
        }
    }
}
