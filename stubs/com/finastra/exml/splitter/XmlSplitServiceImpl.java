/*
 * Stand-in for the XML split/join library (com.finastra.exml), which no registry serves: a working
 * DOM-based splitter and joiner driven by the configuration files that the batch-file chunk code
 * loads by path (exml/*.xml in the main resources).
 */
package com.finastra.exml.splitter;

import com.finastra.exml.XmlFiles;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Each chunk is the whole input document with exactly one message element left in it (the other
 * message elements of every configured type are removed) and at most splitLimit of that
 * message's items. Chunk files are named &lt;file&gt;_&lt;type&gt;_&lt;sequence&gt;.xml.
 */
public class XmlSplitServiceImpl implements XmlSplitService {

    @Override
    public Map<String, List<File>> split(File input, XmlSplitConfiguration configuration) throws IOException {
        Document source = XmlFiles.parse(input);
        Map<String, List<File>> chunks = new LinkedHashMap<>();
        DecimalFormat sequence = new DecimalFormat(configuration.sequenceFormat);
        int counter = 0;
        if (!configuration.destDir.isDirectory() && !configuration.destDir.mkdirs()) {
            throw new IOException("Cannot create " + configuration.destDir);
        }
        for (XmlSplitConfiguration.Rule rule : configuration.rules) {
            List<Element> messages = elements(source.getDocumentElement(), rule.element);
            for (int m = 0; m < messages.size(); m++) {
                int items = elements(messages.get(m), rule.item).size();
                for (int from = 0; from == 0 || from < items; from += configuration.splitLimit) {
                    Document chunk = (Document) source.cloneNode(true);
                    int count = keep(chunk, configuration, rule, m, from);
                    File file = new File(configuration.destDir,
                            baseName(configuration.fileName) + "_" + rule.type + "_" + sequence.format(++counter) + ".xml");
                    XmlFiles.write(chunk, file, configuration.prettyPrint);
                    chunks.computeIfAbsent(rule.type, k -> new ArrayList<>()).add(file);
                    if (configuration.callback != null) {
                        configuration.callback.split(rule.type, file, count);
                    }
                }
            }
        }
        return chunks;
    }

    /** Leaves message m of the rule with items [from, from + limit) and removes every other message. */
    private static int keep(Document chunk, XmlSplitConfiguration configuration, XmlSplitConfiguration.Rule rule, int m, int from) {
        Element kept = elements(chunk.getDocumentElement(), rule.element).get(m);
        for (XmlSplitConfiguration.Rule other : configuration.rules) {
            for (Element message : elements(chunk.getDocumentElement(), other.element)) {
                if (message != kept) {
                    message.getParentNode().removeChild(message);
                }
            }
        }
        List<Element> items = elements(kept, rule.item);
        int count = 0;
        for (int i = 0; i < items.size(); i++) {
            if (i < from || i >= from + configuration.splitLimit) {
                items.get(i).getParentNode().removeChild(items.get(i));
            } else {
                count++;
            }
        }
        return count;
    }

    static List<Element> elements(Element root, String localName) {
        List<Element> found = new ArrayList<>();
        NodeList nodes = root.getElementsByTagNameNS("*", localName);
        for (int i = 0; i < nodes.getLength(); i++) {
            found.add((Element) nodes.item(i));
        }
        return found;
    }

    private static String baseName(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }
}
