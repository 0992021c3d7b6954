/*
 * Reads a releases XML document through a RepositoryDocLoader and returns the Name attribute of
 * each Release element, in document order. When the loader is of the special-cased type checked
 * below and lacks the document, the document is looked up again on the classpath. That second
 * lookup uses a RepositoryDocClassLoader that is created lazily.
 */
package com.oblatro.meridian.repository.loader;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ReleaseLoader
{
    public static final String _revision = "$Id: ReleaseLoader.java,v 1.6 2005-06-03 15:40:54 dev1 Exp $";

    private RepositoryDocLoader docLoader;
    /**
     * Created on the first fallback and then reused by later calls on this instance.
     */
    private RepositoryDocClassLoader repDocClassLoader;

    public ReleaseLoader(RepositoryDocLoader docLoader)
    {
        this.docLoader = docLoader;
    }

    public List<String> getReleases (String systemName, String path) throws RepositoryLoaderException
    {
    	Document doc = null;
    	if (docLoader instanceof BankFusionRepositoryDocLoader) {
    		doc = docLoader.getDocument(path,true);
    		if (doc == null) {
    			if (repDocClassLoader == null)
    				repDocClassLoader = new RepositoryDocClassLoader();
    			doc = repDocClassLoader.getDocument(path);
    		}
    	}
    	else {
	        doc = docLoader.getDocument(path);
    	}

        Element rootElement = doc.getDocumentElement();
        String tagName = rootElement.getTagName();

        if (!tagName.equals("Releases"))
            throw new RepositoryLoaderException("Root element of XML document is not Releases");

        // getElementsByTagName matches Release elements at any depth, not only direct children of
        // the root; a Release without Name contributes an empty string.
        NodeList releases = doc.getElementsByTagName("Release");

        List<String> releaseList = new ArrayList<String>();

        int max = releases.getLength();
        for (int i = 0 ; i < max; i++)
        {
            Element release = (Element) releases.item(i);
            releaseList.add(release.getAttribute("Name"));
        }
        return releaseList;
    }
}
