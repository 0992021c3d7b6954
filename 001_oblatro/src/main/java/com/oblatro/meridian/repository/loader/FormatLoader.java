/*
 * Loads a Format definition from a repository document whose root is Format. getFormat fetches the
 * document (with the same lazy RepositoryDocClassLoader fallback for one loader subtype), checks
 * the root tag and passes it to makeFormat. makeFormat takes the ParserClass and FormatterClass
 * parameters out as class names and puts every other FormatParam that has a value into a props
 * map. It fails unless both class names are present.
 */
package com.oblatro.meridian.repository.loader;

import com.oblatro.meridian.runtime.format.Format;
import com.oblatro.meridian.util.xml.XmlUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Class to create a Format from the XML representation
 * 
 */
public class FormatLoader {
    public static final String _revision = "$Id: FormatLoader.java,v 1.9 2008-11-18 12:56:35 devuser1 Exp $";

    private RepositoryDocLoader docLoader;
    /**
     * Null until the primary loader misses a document, then kept for reuse.
     */
    private RepositoryDocClassLoader repDocClassLoader;
    private Logger logger = Logger.getLogger(FormatLoader.class.getName());

    /**
     * Create a loader with a supplied RepositoryDocLoader
     * @param docLoader - the document loader (DOM based) for the repository
     */
    public FormatLoader(RepositoryDocLoader docLoader) {
        this.docLoader = docLoader;
    }

    /**
     * @param path - the repository path of the format
     * @return the created Format instance
     * @throws RepositoryLoaderException
     */
    public Format getFormat(String path) throws RepositoryLoaderException {

        Document doc = null;
        if(docLoader instanceof BankFusionRepositoryDocLoader){
    		// A first lookup with true returns null on a miss instead of throwing, so the fallback
    		// loader gets a chance.
    		doc = docLoader.getDocument(path,true);
    		if(doc == null){
    			if(repDocClassLoader == null) {
    				repDocClassLoader = new RepositoryDocClassLoader();
    			}
    		doc = repDocClassLoader.getDocument(path);
    		}
    	}else{
    		doc = docLoader.getDocument(path);
        }
        
        Element rootElement = doc.getDocumentElement();
        String tagName = rootElement.getTagName();
        // The exact tag "Format" is required; a mismatch is reported before any parameter is
        // parsed.
        if(!tagName.equals("Format")) {
            throw new RepositoryLoaderException("Root element of XML document is not Format");
        }
        return makeFormat(rootElement);
    }


    /**
     * Create a Format object from a Format Element in the XML
     * @param formatElement - the DOM representation of the XML element
     * @return the Java representation of this format elment
     * @throws RepositoryLoaderException
     */
    private Format makeFormat(Element formatElement) throws RepositoryLoaderException {
        Map props = new HashMap();
        String formatName = formatElement.getAttribute("Name");
        String formatterClassName = null;
        String parserClassName = null;

        List params = XmlUtils.getChildElementsByTagName(formatElement, "FormatParam");
        Iterator iter = params.iterator();
        while (iter.hasNext()){
            Element paramElem = (Element)iter.next();
            Element detailElem = (Element)XmlUtils.findChildNode(paramElem,"Detail");
            String paramName = detailElem.getAttribute("Name");
            Element paramValueElem = (Element)XmlUtils.findChildNode(detailElem, "Value");

            String paramStringValue = XmlUtils.getElementValue(paramValueElem);

            // The class-name parameters are matched before the null check, so they never reach
            // props; one with no value leaves the name null and fails below.
            if(paramName.equals("ParserClass")) {
                parserClassName = paramStringValue;
            } else if(paramName.equals("FormatterClass")) {
                formatterClassName = paramStringValue;
            } else if (paramStringValue != null){
                Element paramTypeElem = (Element)XmlUtils.findChildNode(detailElem, "Type");
                XmlUtils.getElementValue(paramTypeElem);

                if(logger.isDebugEnabled()){
                    logger.debug("makeFormat(), param name = "+paramName+" value = "+paramStringValue);
                }
                // If a parameter name appears twice, the later value overwrites the earlier one.
                props.put(paramName, paramStringValue);
            }
        }

        // The formatter is checked first, so when both class names are missing the error names the
        // formatter.
        if(formatterClassName == null)
            throw new RepositoryLoaderException("No formatter class name specified for format " + formatName);

        if(parserClassName == null)
            throw new RepositoryLoaderException("No parser class name specified for format " + formatName);

        // Class names are passed as strings; nothing in this loader loads or instantiates them.
        return new Format(formatName, formatterClassName, parserClassName, props);
    }
}
