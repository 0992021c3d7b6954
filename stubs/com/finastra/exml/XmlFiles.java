/*
 * Stand-in for the XML split/join library (com.finastra.exml), which no registry serves: a working
 * DOM-based splitter and joiner driven by the configuration files that the batch-file chunk code
 * loads by path (exml/*.xml in the main resources).
 */
package com.finastra.exml;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Reading and writing of the XML files the splitter and the joiner work on.
 */
public final class XmlFiles {

    private XmlFiles() {
    }

    public static Document parse(File file) throws IOException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            return factory.newDocumentBuilder().parse(file);
        } catch (Exception e) {
            throw new IOException("Cannot read " + file, e);
        }
    }

    /** Writes the document; pretty printing drops the blank text between elements and indents. */
    public static void write(Node document, File file, boolean prettyPrint) throws IOException {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            if (prettyPrint) {
                removeBlankText(document);
                transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            }
            transformer.transform(new DOMSource(document), new StreamResult(file));
        } catch (Exception e) {
            throw new IOException("Cannot write " + file, e);
        }
    }

    private static void removeBlankText(Node node) {
        for (Node child = node.getFirstChild(); child != null;) {
            Node next = child.getNextSibling();
            if (child.getNodeType() == Node.TEXT_NODE && child.getTextContent().trim().isEmpty()) {
                node.removeChild(child);
            } else {
                removeBlankText(child);
            }
            child = next;
        }
    }
}
