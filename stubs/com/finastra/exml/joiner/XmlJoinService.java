/*
 * Stand-in for the XML split/join library (com.finastra.exml), which no registry serves: a working
 * DOM-based splitter and joiner driven by the configuration files that the batch-file chunk code
 * loads by path (exml/*.xml in the main resources).
 */
package com.finastra.exml.joiner;

import java.io.File;
import java.util.List;

/**
 * Joins chunk files into one file.
 */
public interface XmlJoinService {

    /**
     * Returns the joined file, or null when no source holds an element the configuration joins.
     */
    File join(List<File> sources, XmlJoinConfiguration configuration);
}
