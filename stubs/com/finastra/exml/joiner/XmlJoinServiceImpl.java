/*
 * Stand-in for the XML split/join library (com.finastra.exml), which no registry serves: a working
 * DOM-based splitter and joiner driven by the configuration files that the batch-file chunk code
 * loads by path (exml/*.xml in the main resources).
 */
package com.finastra.exml.joiner;

import com.finastra.exml.XmlFiles;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The first source that holds a configured element is the frame of the joined file; the
 * configured elements of every later source are added after its last one, in source order.
 */
public class XmlJoinServiceImpl implements XmlJoinService {

    @Override
    public File join(List<File> sources, XmlJoinConfiguration configuration) {
        Document joined = null;
        Element last = null;
        for (File source : sources) {
            Document document = parse(source);
            List<Element> found = new ArrayList<>();
            for (String name : configuration.elements) {
                NodeList nodes = document.getElementsByTagNameNS("*", name);
                for (int i = 0; i < nodes.getLength(); i++) {
                    found.add((Element) nodes.item(i));
                }
            }
            if (found.isEmpty()) {
                continue;
            }
            if (joined == null) {
                joined = document;
                last = found.get(found.size() - 1);
                continue;
            }
            for (Element element : found) {
                Element copy = (Element) joined.importNode(element, true);
                last.getParentNode().insertBefore(copy, last.getNextSibling());
                last = copy;
            }
        }
        if (joined == null) {
            return null;
        }
        File file = new File(configuration.destDir, configuration.prefix + configuration.fileName);
        if (!configuration.destDir.isDirectory() && !configuration.destDir.mkdirs()) {
            throw new UncheckedIOException(new IOException("Cannot create " + configuration.destDir));
        }
        write(joined, file, configuration.prettyPrint);
        return file;
    }

    private static Document parse(File file) {
        try {
            return XmlFiles.parse(file);
        } catch (IOException e) {
            throw new IllegalStateException(e.getMessage(), e.getCause());
        }
    }

    private static void write(Document document, File file, boolean prettyPrint) {
        try {
            XmlFiles.write(document, file, prettyPrint);
        } catch (IOException e) {
            throw new IllegalStateException(e.getMessage(), e.getCause());
        }
    }
}
