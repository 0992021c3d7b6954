package com.oblatro.meridian.util.io;

import com.oblatro.meridian.util.format.StringUtils;

import java.io.Serializable;
import java.util.List;

/**
 * A simple holder object for a schema definition.
 * 
 */
@SuppressWarnings("rawtypes")
public class SchemaDefinition implements Comparable, Serializable
{
    public static final String _revision = "$Id: SchemaDefinition.java,v 1.2 2009-03-24 14:27:19 jsmith Exp $";
    
    private String bindingClassName;
    private String schemaFilePath;
    private String rootElement;
    private List targets; 
    private List targetMappingClassNames;
    private String description;

    /**
     * Construct a holder for basic information about a bindin class and schema.
     * @param bindingClassName Name of the binding class.
     * @param schemaFilePath Path to the schema file.
     * @param rootElement Top-level element in document that conforms to schema.
     * @param targets A list of targets, separated by commas.
     * @param targetMappingClassNames A list of target mapping class names,
     * separated by commas.
     * @param description Description.
     */
    public SchemaDefinition(String bindingClassName,
                            String schemaFilePath,
                            String rootElement,
                            String targets,
                            String targetMappingClassNames,
                            String description)
    {
        this.bindingClassName = bindingClassName;
        this.schemaFilePath = schemaFilePath;
        this.rootElement = rootElement;
        // Both comma-separated strings are split into lists.
        this.targets = StringUtils.parseToList(targets, ",");
        this.targetMappingClassNames = StringUtils.parseToList(targetMappingClassNames, ",");
        this.description = description;
    }
    
    /**
     * Return the bindingClassName
     * @return the bindingClassName
     */
    public String getBindingClassName()
    {
        return bindingClassName;
    }
    
    /**
     * Return the schemaFilePath
     * @return the schemaFilePath
     */
    public String getSchemaFilePath()
    {
        return schemaFilePath;
    }
    
    /**
     * Return the rootElement
     * @return the rootElement
     */
    public String getRootElement()
    {
        return rootElement;
    }
    
    /**
     * Return the description
     * @return the description
     */
    public String getDescription()
    {
        return description;
    }
    
    /** Response the targets
     * @return the targets
     */
    public List getTargets()
    {
        return targets;
    }
    
    /** Response the targetMappingClassNames
     * @return the targetMappingClassNames
     */
    public List getTargetMappingClassNames()
    {
        return targetMappingClassNames;
    }
    
    //---------------------------------------------------------------------------
    // Implementation of equals(), hashCode() and compareTo() methods, based on
    // the binding class name, so that schema definitions can be sorted.
    //---------------------------------------------------------------------------

    /**
     * @return The hash code for this object.
     */
    @Override
    public int hashCode()
    {
        // Equality, hashing and ordering use only bindingClassName, which must not be null.
        return bindingClassName.hashCode();
    }

    /**
     * @return True if the two objects are equal.
     */    
    @Override
    public boolean equals(Object obj)
    {
        if (obj==null)
        {
            return false;
        }
        try
        {
            // Any subclass instance with the same binding class name compares equal.
            SchemaDefinition other = (SchemaDefinition)obj;
            return bindingClassName.equals(other.bindingClassName);
        }
        catch (ClassCastException e)
        {
            return false;
        }
    }
    
    /** Natural comparison between two objects.
     */
    @Override
    public int compareTo(Object obj)
    {
        // A non-SchemaDefinition argument throws ClassCastException, and a null argument throws
        // NullPointerException.
        SchemaDefinition other = (SchemaDefinition)obj;
        return bindingClassName.compareTo(other.bindingClassName);
    }
}
