/*
 * Stand-in for the XML split/join library (com.finastra.exml), which no registry serves: a working
 * DOM-based splitter and joiner driven by the configuration files that the batch-file chunk code
 * loads by path (exml/*.xml in the main resources).
 */
package com.finastra.exml.splitter;

import java.io.File;

/**
 * Told about each chunk file as soon as it is written.
 */
public interface XmlSplitFileCallback {

    void split(String type, File file, int count);
}
