/*
 * Stand-in for the XML split/join library (com.finastra.exml), which no registry serves: a working
 * DOM-based splitter and joiner driven by the configuration files that the batch-file chunk code
 * loads by path (exml/*.xml in the main resources).
 */
package com.finastra.exml.splitter;

import java.io.File;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Builds a split configuration. The sniff configuration is an XML file of the form
 * &lt;sniff&gt;&lt;split type="pacs.008" element="FIToFICstmrCdtTrf" item="CdtTrfTxInf"/&gt;...&lt;/sniff&gt;.
 */
public class XmlSplitConfigurationBuilder {

    private File destDir;
    private String fileName;
    private boolean prettyPrint;
    private int splitLimit = Integer.MAX_VALUE;
    private String sequenceFormat = "0";
    private XmlSplitFileCallback callback;
    private final List<XmlSplitConfiguration.Rule> rules = new ArrayList<>();

    public XmlSplitConfigurationBuilder destDir(File destDir) {
        this.destDir = destDir;
        return this;
    }

    public XmlSplitConfigurationBuilder sniffConfig(Reader reader) {
        try {
            NodeList splits = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(reader))
                    .getDocumentElement().getElementsByTagName("split");
            for (int i = 0; i < splits.getLength(); i++) {
                Element split = (Element) splits.item(i);
                rules.add(new XmlSplitConfiguration.Rule(split.getAttribute("type"), split.getAttribute("element"),
                        split.getAttribute("item")));
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Invalid sniff configuration", e);
        }
        return this;
    }

    public XmlSplitConfigurationBuilder fileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public XmlSplitConfigurationBuilder prettyPrint() {
        this.prettyPrint = true;
        return this;
    }

    public XmlSplitConfigurationBuilder splitLimit(int splitLimit) {
        this.splitLimit = splitLimit;
        return this;
    }

    public XmlSplitConfigurationBuilder sequenceFormat(String sequenceFormat) {
        this.sequenceFormat = sequenceFormat;
        return this;
    }

    public XmlSplitConfigurationBuilder splitFileCallback(XmlSplitFileCallback callback) {
        this.callback = callback;
        return this;
    }

    public XmlSplitConfiguration build() {
        if (destDir == null || fileName == null || rules.isEmpty() || splitLimit < 1) {
            throw new IllegalStateException("A split needs a destination, a file name, a sniff configuration and a positive limit");
        }
        return new XmlSplitConfiguration(destDir, fileName, prettyPrint, splitLimit, sequenceFormat, callback, rules);
    }
}
