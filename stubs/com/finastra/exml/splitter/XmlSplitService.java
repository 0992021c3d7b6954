/*
 * Stand-in for the XML split/join library (com.finastra.exml), which no registry serves: a working
 * DOM-based splitter and joiner driven by the configuration files that the batch-file chunk code
 * loads by path (exml/*.xml in the main resources).
 */
package com.finastra.exml.splitter;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Cuts a bulk XML file into chunk files.
 */
public interface XmlSplitService {

    /**
     * Returns the chunk files written, by message type, in the order they were written.
     */
    Map<String, List<File>> split(File input, XmlSplitConfiguration configuration) throws IOException;
}
