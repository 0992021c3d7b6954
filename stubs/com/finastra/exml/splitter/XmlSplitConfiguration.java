/*
 * Stand-in for the XML split/join library (com.finastra.exml), which no registry serves: a working
 * DOM-based splitter and joiner driven by the configuration files that the batch-file chunk code
 * loads by path (exml/*.xml in the main resources).
 */
package com.finastra.exml.splitter;

import java.io.File;
import java.util.List;

/**
 * What a split writes where. Each rule names a message type, the element that holds one message
 * of that type (for example FIToFICstmrCdtTrf) and the repeated element inside it that is
 * counted and shared out between chunks (for example CdtTrfTxInf).
 */
public class XmlSplitConfiguration {

    static class Rule {
        final String type;
        final String element;
        final String item;

        Rule(String type, String element, String item) {
            this.type = type;
            this.element = element;
            this.item = item;
        }
    }

    final File destDir;
    final String fileName;
    final boolean prettyPrint;
    final int splitLimit;
    final String sequenceFormat;
    final XmlSplitFileCallback callback;
    final List<Rule> rules;

    XmlSplitConfiguration(File destDir, String fileName, boolean prettyPrint, int splitLimit, String sequenceFormat,
            XmlSplitFileCallback callback, List<Rule> rules) {
        this.destDir = destDir;
        this.fileName = fileName;
        this.prettyPrint = prettyPrint;
        this.splitLimit = splitLimit;
        this.sequenceFormat = sequenceFormat;
        this.callback = callback;
        this.rules = rules;
    }
}
