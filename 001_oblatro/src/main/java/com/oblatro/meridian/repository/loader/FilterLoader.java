package com.oblatro.meridian.repository.loader;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterHelper;
import com.oblatro.meridian.util.xml.XMLException;
import com.oblatro.meridian.util.xml.XmlUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Class to create a Filter from the XML representation
 * 
 */
public class FilterLoader {
    public static final String _revision = "$Id: FilterLoader.java,v 1.13 2008-11-18 12:56:35 devuser1 Exp $";

    private RepositoryDocLoader docLoader;
    private RepositoryDocClassLoader repDocClassLoader;
    private BinaryDefinitionLoader filterClassCache;
    private static Logger logger = Logger.getLogger(FilterLoader.class.getName());
    private XmlUtils xmlUtils = new XmlUtils();

    /**
     * Create a loader with a supplied RepositoryDocLoader
     * @param docLoader - the repository document loader
     * @param filterClassCache - the loader for filter class instances
     */
    public FilterLoader(RepositoryDocLoader docLoader, BinaryDefinitionLoader filterClassCache) {
        this.docLoader = docLoader;
        this.filterClassCache = filterClassCache;
    }


    /**
     * Loads a filter from an XML string
     * @param filterXML - an xml representation of a filter
     * @return the loaded filter
     * @throws RepositoryLoaderException
     */
    public Filter loadFilterXML(String filterXML) throws RepositoryLoaderException {
        try {
            Document doc = xmlUtils.createDocument(filterXML);
            Element rootElement = doc.getDocumentElement();
            String tagName = rootElement.getTagName();
            if(!tagName.equals("Filter"))
                throw new RepositoryLoaderException("Root element of XML document is not a Filter");
            return makeFilter(rootElement);
        } catch (XMLException xmle) {
            throw new RepositoryLoaderException("Unable to load filter from xml: " + filterXML,xmle);
        }
    }

    /**
     * @param path - the repository path of the filter
     * @return a filter with the name specified in the XML
     * @throws RepositoryLoaderException
     */
    public Filter getFilter(String path) throws RepositoryLoaderException {

        Document doc = null;
        if(docLoader instanceof BankFusionRepositoryDocLoader){
    		// The first lookup tolerates a missing entry so that the class-path loader can be
    		// tried next.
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
        if(!tagName.equals("Filter"))
            throw new RepositoryLoaderException("Root element of XML document is not a Filter");

        return makeFilter(rootElement);
    }

    /**
     * Create a filter from XML
     * @param filterElement - the XML element
     * @return the created filter.
     * @throws RepositoryLoaderException
     */
    private Filter makeFilter(Element filterElement) throws RepositoryLoaderException {
        Map props = new HashMap();
        String filterName = filterElement.getAttribute("Name");
        String filterClassName = null;

        List params = XmlUtils.getChildElementsByTagName(filterElement, "FilterParam");
        Iterator iter = params.iterator();
        while (iter.hasNext()){
            Element paramElem = (Element)iter.next();
            Element detailElem = (Element)XmlUtils.findChildNode(paramElem, "Detail");

            String paramName = detailElem.getAttribute("Name");
            Element paramValueElem = (Element)XmlUtils.findChildNode(detailElem,"Value");
            String paramStringValue = XmlUtils.getElementValue(paramValueElem);

            if(paramName.equals("FilterClass")) {
                filterClassName = paramStringValue;
            } else if (paramStringValue != null){
                Element paramTypeElem = (Element)XmlUtils.findChildNode(detailElem, "Type");
                XmlUtils.getElementValue(paramTypeElem);

                if(logger.isDebugEnabled()){
                    logger.debug("makeFilter(), param name = "+paramName+" value = "+paramStringValue);
                }
                props.put(paramName, paramStringValue);
            }
        }

        if(filterClassName == null)
            throw new RepositoryLoaderException("No filter class name found for filter: " + filterName);
        Filter newFilter;
		AppContextManager appContextManager = AppContextManager.getBean(AppContextManager.class);
		// Turns a qualified name into a bean id: "com.x.MyFilter" gives "myFilter", and a name
		// without a dot uses the whole string.
		int firstCharIndex = filterClassName.lastIndexOf('.') + 1;
		String className = Text.initialCharToLowerCase(filterClassName.substring(firstCharIndex));
		// A bean registered in the application context wins over instantiating the class.
		if(appContextManager.containsBean(className)){
			newFilter =  (Filter) AppContextManager.getBean(className); 
		} else { 
            //Load filter class from BankFusion Repository
            newFilter = (Filter) instantiate(filterClassName);
		}
        //Create the Filter and add input props to it
        FilterHelper helper = new FilterHelper();
        helper.setFiltersProps(newFilter, props);
        // Properties are set on the template and the caller receives a copy, so a shared context
        // bean is never handed out directly.
        return newFilter.createCopyOfTemplate();
    }

    /**
     * Instantiates the filter class from the filter class cache, falling back
     * to the classpath for the BankFusion loader.
     * @param className - the fully qualified name of the filter class
     * @return an instance of the filter class
     * @throws RepositoryLoaderException
     */
    private Object instantiate(String className) throws RepositoryLoaderException {        
        try {
            Object filterClass = filterClassCache.getObjectIfAvailable(className);
            // The fallback to Class.forName applies only to the BankFusion definition loader;
            // other loaders fail when the class is not in their cache.
            if(filterClass == null && filterClassCache instanceof BankFusionBinaryDefinitionLoader)
            {
            	// if not available, load standard filter classes from the classpath 
            	logger.warn("Unable to load the filter class "+className+" from the BankFusion repository, trying the standard classpath");
            	filterClass = Class.forName(className).newInstance();
            }
            if(filterClass == null){
            	logger.error("Unable to load the filter class "+className+" from the classpath");
            	throw new RepositoryLoaderException("Cannot instantiate filter class " + className);
            }
            return filterClass;
        } catch (Exception e) {
            // Catches the exception thrown above as well, so every failure reaches the caller
            // wrapped with this message.
            throw new RepositoryLoaderException("Cannot instantiate filter class " + className,e);
        }
    }

    /**
     * Utility method to run through parameters map 
     * and then set on object  
     * @param filter - instance of filter
     * @param props - map of the parameters.
     */
     public static void setProperties(Filter filter,
                                     Map props)
       throws RepositoryLoaderException
     {
         Iterator iter = props.entrySet().iterator();
         while (iter.hasNext()){
             Map.Entry entry = (Map.Entry)iter.next(); 
             String propName = (String)entry.getKey();
            
             // The property name is used as it stands: "Threshold" calls setThreshold(String).
             // Only single String-argument setters are matched.
             String methodName = "set"+propName;
             Object propValue = entry.getValue();
             if(propValue !=null){          	                 
                 try {
                     if(logger.isDebugEnabled()){
                         logger.debug("setProperties(), method name = "+methodName+" property name = "+propName + " on object "+filter.getClass().getName());
                     }
                     Method method = filter.getClass().getMethod(methodName, new Class[] {String.class});                                        
                     method.invoke(filter, new Object[] {propValue});
                 } catch (NoSuchMethodException e){
                     // it is not mandatory that an object will implement all methods.
                      logger.warn("No such method error on:"+methodName+" with parameter value:"+propValue+". Method on object: "+filter.getClass().getName());
                      // A missing setter is tolerated and logged; any other reflection failure
                      // stops the whole operation.
                      continue;
                 } catch (Exception e){ 
                     logger.warn("Can't set property on method: "+methodName+"\n" + 
                                 " With parameter value:" + propValue + "\n" + e.getMessage());                
                      throw new RepositoryLoaderException("Can't set property '"+propName+"' on "+filter.getClass().getName());                     	
                 }
             }
         }         
     }
}
