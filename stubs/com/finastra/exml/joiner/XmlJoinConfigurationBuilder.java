/*
 * Stand-in for the XML split/join library (com.finastra.exml), which no registry serves: a working
 * DOM-based splitter and joiner driven by the configuration files that the batch-file chunk code
 * loads by path (exml/*.xml in the main resources).
 */
package com.finastra.exml.joiner;

import java.io.File;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Builds a join configuration. The configuration file is an XML file of the form
 * &lt;join prefix="CT_"&gt;&lt;element name="FIToFICstmrCdtTrf"/&gt;...&lt;/join&gt;.
 */
public class XmlJoinConfigurationBuilder {

    private File destDir;
    private String fileName;
    private String prefix = "";
    private boolean prettyPrint;
    private final List<String> elements = new ArrayList<>();

    public XmlJoinConfigurationBuilder destDir(File destDir) {
        this.destDir = destDir;
        return this;
    }

    public XmlJoinConfigurationBuilder fromXmlConfig(Reader reader) {
        try {
            Element join = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(reader))
                    .getDocumentElement();
            prefix = join.getAttribute("prefix");
            NodeList names = join.getElementsByTagName("element");
            for (int i = 0; i < names.getLength(); i++) {
                elements.add(((Element) names.item(i)).getAttribute("name"));
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Invalid join configuration", e);
        }
        return this;
    }

    public XmlJoinConfigurationBuilder fileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public XmlJoinConfigurationBuilder prettyPrint() {
        this.prettyPrint = true;
        return this;
    }

    public XmlJoinConfiguration build() {
        if (destDir == null || fileName == null || elements.isEmpty()) {
            throw new IllegalStateException("A join needs a destination, a file name and a join configuration");
        }
        return new XmlJoinConfiguration(destDir, fileName, prefix, prettyPrint, elements);
    }
}
