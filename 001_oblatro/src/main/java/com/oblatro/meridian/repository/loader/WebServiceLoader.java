package com.oblatro.meridian.repository.loader;

import com.oblatro.meridian.userapi.receptacle.AddOnInfo;
import com.oblatro.meridian.userapi.receptacle.WebServiceInfo;

import java.util.Map;

import org.w3c.dom.Element;

/**
 * Loads a WebService document from the repository.
 * 
 */
public class WebServiceLoader extends AddOnLoader
{
    /**
     * Constructor.
     * 
     * @param docLoader Document loader.
     */
    public WebServiceLoader(RepositoryDocLoader docLoader)
    {
        super(docLoader);
    }

    /**
     * Constructor.
     */
    public WebServiceLoader()
    {
    }

    /**
     * Loads a WebServiceInfo from the root element.
     * 
     * @param rootElement Document root.
     * @return AddOnInfo Loaded service.
     */
    @Override
    protected AddOnInfo load(Element rootElement)
    {    	
        String addOnName = rootElement.getAttribute("Name");    	

        Map params = getParameters(rootElement);
        // The casts assume every parameter value is a String; any other type throws
        // ClassCastException.
        String connectorName = (String) params.get("Connector");
        String endpoint = (String) params.get("Endpoint");
        String operation = (String) params.get("Operation");
        String inputScript = (String) params.get("InputMappingScript");
        String outputScript = (String) params.get("OutputMappingScript");
        String systemMsgsIn = (String) params.get("SystemMessagesDefinedIn");
        
        WebServiceInfo info = new WebServiceInfo(addOnName, connectorName, endpoint, operation, inputScript, outputScript, systemMsgsIn);
        
        return info;
    }
}
