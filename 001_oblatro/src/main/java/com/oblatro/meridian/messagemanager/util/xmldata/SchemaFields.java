package com.oblatro.meridian.messagemanager.util.xmldata;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.SchemaGlobalElement;
import org.apache.xmlbeans.SchemaParticle;
import org.apache.xmlbeans.SchemaType;

public class SchemaFields
{
    /**
     * Revision string filled in by the SCM system.
     */
    public static final String _revision = "$Id: SchemaFields.java,v 1.4 2014-08-05 11:41:39 devuser Exp $"; 
    
    ///////////////////////////////
    //// Static Attributes
    //
    
    /**
     * Logger
     */
    public static final Logger logger = Logger.getLogger( SchemaFields.class );
    
    ///////////////////////////////
    //// Instance Attributes
    //
    
    /**
     * An internal map of field name maps keyed by the base message name of the schema.
     * Schemas are added when they are first populated.
     *
     * This class is a singleton.
     */
    private HashMap<String, HashMap> schemas;
    
    /**
     * An internal map from field names in each schema (currently only the most recent schema is central).
     */
    private HashMap<String, String> schemaFields;
    
    /** the singleton instance **/
    private static SchemaFields instance;

    // ===== ===== ===== ===== =====
    
    /**
     * Constructor.
     */
    private SchemaFields ()
    {
        schemas = new HashMap<String, HashMap>();
        schemaFields = new HashMap<String, String>();
    }
    
    ///////////////////////////////
    //// Instance Methods
    //
    
    /**
     * Populates the schema field name map based on given xmlSchema document.
     *
     * @param xmlSchemaMsg the xml schema message
     */
    public void populate(XmlMessage xmlSchemaMsg)
    {
        // test whether this schema has already been entered into the array of schemas
        String msgName = xmlSchemaMsg.getBaseMessageName();
        
        if (!schemas.containsKey(msgName))
        {
            SchemaType t = xmlSchemaMsg.getXmlDocument().schemaType();
            // schemaFields is cleared and then stored by reference. Every cached entry is the same
            // map object, so populating a new schema also overwrites the field map of earlier
            // ones.
            schemaFields.clear();
            introspect(t);
            schemas.put(msgName, schemaFields);
        }
    }
    
    /**
     * Returns "" for a message whose schema is not cached, and null for a type name that is not in
     * the map.
     */
    public String getFieldName (Message msg, String fieldType)
    {
        String msgName = msg.getXmlMessage().getBaseMessageName();
        
        String fieldName = "";
        
        if (schemas.containsKey(msgName)){
            HashMap<String, String> schemaFieldMap = (HashMap<String, String>)schemas.get(msgName);
            fieldName = (String)schemaFieldMap.get(fieldType);
        }
        
        return fieldName;
    }
    
    /**
     * Introspects the given schema type and identifies the field names
     *
     * @param sType the schema type whose fields are to be identified
     */
    private void introspect(SchemaType sType)
    {
        SchemaGlobalElement[] globalElements = sType.getTypeSystem().globalElements();
        SchemaGlobalElement globalElement = null;
        SchemaType globalType = null;
        
        // If no global element matches the document element's namespace and local name,
        // globalElement stays null and the next line throws.
        if (globalElements.length > 0) {
            for (int i = 0; i < globalElements.length; i++){
                if (globalElements[i].getName().getLocalPart().equals(sType.getDocumentElementName().getLocalPart()) &&
                        globalElements[i].getName().getNamespaceURI().equals(sType.getDocumentElementName().getNamespaceURI())){
                    globalElement = globalElements[i];
                    break;
                }
            }
        }
        
        // A null type leaves globalType null, which makes the content model call throw.
        if (globalElement.getType() != null){
            globalType = globalElement.getType();
        }
        
        navigateParticle(globalType.getContentModel());
    }
    
    /**
     * Recursively navigates the given particle.
     *
     * @param p the schema particle that is looked into in order to detect the field names.
     */
    private void navigateParticle(SchemaParticle p)
    {
        SchemaParticle[] children = null;
        
        // ALL, CHOICE and SEQUENCE are walked alike, so compositor semantics are lost and only the
        // element names are collected. Wildcards and other particle types add nothing.
        switch(p.getParticleType())
        {
            case SchemaParticle.ALL:
                children = p.getParticleChildren();
                
                for (int i = 0; i< children.length; i++){
                    navigateParticle(children[i]);
                }
                
                break;
                
            case SchemaParticle.CHOICE:
                children = p.getParticleChildren();
                
                for (int i = 0; i< children.length; i++){
                    navigateParticle(children[i]);
                }
                
                break;
                
            case SchemaParticle.ELEMENT:
                String typeName = schemaTypeNameOfParticle(p.getType());
                String fieldName = p.getName().getLocalPart();
                logger.debug("Element " + p.getName() + " has a type of " + p.getType().getName());
                
                // The map is keyed by type name, and its value is a comma-joined list of the
                // element names using that type, for example "Dt" then "Dt,ReqdDt".
                if (!schemaFields.containsKey(typeName)){
                    schemaFields.put(typeName, fieldName);
                } else {
                    String previousFieldNames = (String)schemaFields.get(typeName);
                    List<String> fieldNames = Arrays.asList(previousFieldNames.trim().split(","));
                    
                    // do not add the same fieldName twice into the map as this will look like a duplicate entry
                    if (!fieldNames.contains(fieldName)){
                        schemaFields.put(typeName, previousFieldNames + "," + fieldName);
                    }
                }
                
                // Descends into complex types. Recursive schema types are not guarded against
                // here.
                if ((!p.getType().isSimpleType()) && (p.getType().getContentModel() != null)){
                    navigateParticle(p.getType().getContentModel());
                }
                
                break;
                
            case SchemaParticle.SEQUENCE:
                children = p.getParticleChildren();
                
                for (int i = 0; i< children.length; i++){
                    navigateParticle(children[i]);
                }
                
                break;
                
            default:
                break;
        }
    }

    /**
     * Returns the name of the given type. Anonymous types are named after their outer type,
     * and document types after their document element.
     *
     * @param type the type or anonymous inner type of information
     *
     * @return String the name of the type
     */
    private String schemaTypeNameOfParticle(SchemaType type)
    {
        String typeName = "";
        
        // Anonymous types climb outer types until a named type or a document type is reached.
        if (type.isDocumentType())
        {
            typeName = type.getDocumentElementName().getLocalPart();
        }
        else if (type.isAnonymousType())
        {
            typeName = schemaTypeNameOfParticle(type.getOuterType());
        }
        else if (type != null)
        {
            typeName = type.getName().getLocalPart();
        }
        
        return typeName;
    }
    
    ///////////////////////////////
    //// Static Methods
    //
    
    public static synchronized SchemaFields getInstance ()
    {
        if (instance == null){
            instance = new SchemaFields();
        }
        
        return instance;
    }
}
