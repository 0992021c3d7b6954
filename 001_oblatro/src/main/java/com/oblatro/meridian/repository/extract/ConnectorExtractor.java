/*
 * Reads the Name attribute of each Connector element in the repository Document. The constructor
 * passes its arguments to Extractor, which takes the output directory, package name and build
 * settings from that same document before any reading.
 */
package com.oblatro.meridian.repository.extract;

import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ConnectorExtractor extends Extractor 
{
	public static final String _revision = "$Id: ConnectorExtractor.java,v 1.7 2005-10-10 16:25:18 devuser Exp $";

    private static final String CONNECTOR = "Connector";
    private static final String NAME = "Name";

    public ConnectorExtractor(Document doc, String filename, boolean justCompile) throws IOException 
    {
        super(doc, filename, justCompile);
    }

    public void getAllConnectors() 
    {
    	// Get a list of Connectors
        NodeList nodesList = doc.getElementsByTagName(CONNECTOR);
        int max = nodesList.getLength();
        
        for (int ii = 0; ii < max; ii++) 
        {
            // The cast holds because getElementsByTagName returns only Element nodes.
            Node node = nodesList.item(ii);
            
            ((Element) node).getAttribute(NAME);
        }
   }
}
