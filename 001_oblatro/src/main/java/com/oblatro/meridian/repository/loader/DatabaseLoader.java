/*
 * Reads a repository document whose root is Database into a DatabaseInfo holding the database
 * name, an optional data source, and a map of MessageTable definitions keyed by message name.
 * getDatabaseInfo looks up the document the same way the other loaders here do: a null-tolerant
 * first try, then a lazily created RepositoryDocClassLoader for one loader subtype. Each
 * MessageTable element becomes a DatabaseInfo.MessageTable with its attributes copied as strings.
 */
package com.oblatro.meridian.repository.loader;

import com.oblatro.meridian.runtime.common.DatabaseInfo;
import com.oblatro.meridian.util.xml.XmlUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Class to create Java Objects from the XML representation
 * of the configuration data for database messages
 * 
 */
public class DatabaseLoader {
    public final static String _revision = "$Id: DatabaseLoader.java,v 1.7 2009-09-10 10:56:52 devuser2 Exp $";

    private RepositoryDocLoader docLoader;
    /**
     * Created only when the primary loader misses, then reused by later calls on this instance.
     */
    private RepositoryDocClassLoader repDocClassLoader;

    /**
     * Create a loader with a supplied RepositoryDocLoader
     * @param docLoader - the repository document loader
     */
    public DatabaseLoader(RepositoryDocLoader docLoader) {
        this.docLoader = docLoader;
    }


    /**
     * Return the database info
     * @param path
     * @return DatabaseInfo
     * @throws RepositoryLoaderException
     */
    public DatabaseInfo getDatabaseInfo(String path) throws RepositoryLoaderException {

        Document doc = null;
        if(docLoader instanceof BankFusionRepositoryDocLoader){
    		// Passing true makes a miss return null so the fallback can run; the fallback uses the
    		// one-argument getDocument.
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
        // Any root tag other than exactly "Database" is rejected before anything is read.
        if(!tagName.equals("Database"))
            throw new RepositoryLoaderException("Root element of XML document is not 'Database'");
        
        rootElement.getAttribute("Name");
        

        // Get the database info
        DatabaseInfo dbInfo = new DatabaseInfo();
        dbInfo.setDatabaseName(rootElement.getAttribute("Name"));
        Element dataSourceElem = (Element)XmlUtils.findChildNode(rootElement, "DataSource");
        // DataSource is optional; when it is absent, no data source is set on dbInfo.
        if (dataSourceElem != null) {
        	dbInfo.setDataSource(dataSourceElem.getNodeValue());
        }
        
        // Get the message definitions
        Map messageTableMap = new HashMap();
                
        List messageTables =  XmlUtils.getChildElementsByTagName(rootElement, "MessageTable");
        Iterator iter  = messageTables.iterator();
        while (iter.hasNext()){
        	
            Element msgTableElem = (Element)iter.next();
            DatabaseInfo.MessageTable messageTable  = new DatabaseInfo.MessageTable();
            messageTable.messageName = msgTableElem.getAttribute("Name");
            messageTable.tableName = msgTableElem.getAttribute("TableName");
            // Absent attributes come back from getAttribute as "", so every field here is
            // non-null.
            messageTable.keyFieldList = msgTableElem.getAttribute("KeyFieldList");
            messageTable.readComplete = msgTableElem.getAttribute("ReadComplete");
            messageTable.bulkMessageName = msgTableElem.getAttribute("BulkMessageName");

            // A later MessageTable with the same Name replaces an earlier one in the HashMap; an
            // element without Name is stored under "".
            messageTableMap.put(messageTable.messageName, messageTable);
        }
        dbInfo.setMessageTables(messageTableMap);

        return dbInfo;
    }
    
}
