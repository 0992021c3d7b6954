/*
 * Stand-in for the XML split/join library (com.finastra.exml), which no registry serves: a working
 * DOM-based splitter and joiner driven by the configuration files that the batch-file chunk code
 * loads by path (exml/*.xml in the main resources).
 */
package com.finastra.exml.joiner;

import java.io.File;
import java.util.List;

/**
 * What a join collects and where it writes: the names of the message elements to gather from
 * the sources, and the prefix put before the output file name.
 */
public class XmlJoinConfiguration {

    final File destDir;
    final String fileName;
    final String prefix;
    final boolean prettyPrint;
    final List<String> elements;

    XmlJoinConfiguration(File destDir, String fileName, String prefix, boolean prettyPrint, List<String> elements) {
        this.destDir = destDir;
        this.fileName = fileName;
        this.prefix = prefix;
        this.prettyPrint = prettyPrint;
        this.elements = elements;
    }
}
