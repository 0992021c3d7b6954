/*
 * At startup, after injection, this collects the JNDI names declared in every JDBC*-context.xml
 * resource and checks each one against the data sources that DatasourceContext knows. initialize
 * first fills mmdaDatabases by parsing each file with buildDatabaseContextMap, and only then runs
 * the lookups. A missing data source is logged as an error and does not stop startup.
 */
package com.oblatro.meridian.messagemanager.config;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.xml.parsers.ParserConfigurationException;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.Resource;
import org.xml.sax.SAXException;

/**
 * The class is responsible for validating datasource configuration.
 * Purpose of the class is to verify that the datasource JNDI name is bound into application context
 */
public class DatabaseConfigurationHelper {
    
    private static final Logger LOGGER = LoggerFactory.getLogger(DatabaseConfigurationHelper.class);
    

    @Autowired 
    private DatasourceContext datasourceContext;
    /**
     * Maps a bean id to its JNDI name and is shared by all parsed files, so a bean id repeated in
     * a later file replaces the earlier entry.
     */
    private Map<String,String> mmdaDatabases = new HashMap<String,String>();
   
    /**
     * Checks that a data source exists for each JNDI name declared in the JDBC*-context.xml files
     */
	@PostConstruct
	public void initialize() throws ParserConfigurationException, SAXException,
			IOException {

		// Each matched resource is parsed before any lookup happens, so every declared name is
		// known before the checks begin.
		Resource[] jdbcResources = (Resource[]) ResourceLocator
				.findResources("JDBC*-context.xml").toArray();
		for (Resource resource : jdbcResources) {
			buildDatabaseContextMap(resource);
		}
		// Only the values are checked, so two beans pointing at the same JNDI name cause the same
		// lookup twice.
		for (String jndiName : mmdaDatabases.values()) {
			Object ds = datasourceContext.getDataSource(jndiName);
			if (ds == null) {
				LOGGER.error("Datasource is not found for JNDI name {}", jndiName);
			} else {
				LOGGER.info("Datasource for JNDI name {} is successfully found", jndiName);
			}
		}
	}
    
    /**
     * Build the jndi bean definitions for mmda database contexts
     * @throws IOException
     */
    private void buildDatabaseContextMap(Resource resource)
            throws IOException {
        SAXBuilder builder = new SAXBuilder();
        // Do not resolve external entities or DTDs
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Document document;
        try {
            document = (Document) builder.build(resource.getFile());
            Element rootNode = document.getRootElement();
            // Each direct child of the root is treated as one bean definition.
            List beansList = rootNode.getChildren();
            for (int index = 0; index < beansList.size(); index++) {
                Element node = (Element)beansList.get(index);
                String id = node.getAttributeValue("id");
                // Stays null when no child property is named jndiName, and a null is stored for
                // that id.
                String jndiName = null;
                List children = node.getChildren();
                for (Object object : children) {
                    Element child = (Element)object;
                    // The property name is matched without regard to case, so JNDINAME also
                    // counts, and if several match, the last one wins.
                    if (child.getAttributeValue("name").equalsIgnoreCase("jndiName")) {
                        jndiName = child.getAttributeValue("value");
                    }
                }
                mmdaDatabases.put(id, jndiName);                
            }
        }
        catch (JDOMException e) {
            // A malformed file is reported here and not rethrown, so entries already added from it
            // stay in the map and the remaining files are still parsed.
            e.printStackTrace();
        }
   
    }

}
