package com.oblatro.meridian.userapi.domainobjects.annotations;

import java.lang.reflect.Method;

import org.apache.log4j.Logger;

/**
 * Processor class for all auditable annotations. This class
 * should be initiated for each auditable object and use it throughout the course of auditing it.
 */
public class AuditableAnnotationProcessor
{
    /**
     * This is the object that the no-argument query methods inspect. It is fixed at construction.
     */
    private Object auditableObject;
    
    private static final Logger logger = Logger.getLogger(AuditableAnnotationProcessor.class);
    
    /**
     * Creates a new instance using a specific entity as auditable. This method will
     * throw a runtime exception in case the declared entity doesn't have the Audit
     * annotation declared.
     */
    public AuditableAnnotationProcessor(Object auditableObject)
    {
        this.auditableObject = auditableObject;
        // Construction fails with a RuntimeException when the object's class lacks @Auditable, so
        // every later call can assume the annotation is present.
        if (!isAuditable())
        {
            throw new RuntimeException("The class doesn't declare the " +
                "Auditable Annotation");
        }
    }
    
    /**
     * Verify if an entity is properly prepared for audit
     */
    public boolean isAuditable()
    {
        // This checks the object given at construction. Through the constructor, it is always true
        // for a constructed instance.
        Auditable auditable = getAuditableAnnotation(auditableObject);
        if (auditable == null)
        {
            return false;
        }
        return true;
    }
    
    /**
     * Verifies if a specific auditable object is prepared for auditing
     */
    public boolean isAuditable(Object auditableObject)
    {
        // This checks any object passed in, independently of the one held by this processor. It
        // dereferences the argument, so null is not accepted.
        Auditable auditable = getAuditableAnnotation(auditableObject);
        if (auditable == null)
        {
            return false;
        }
        return true;
    }
    
    /**
     * Returns the auditable annotation for a given auditable object
     */
    public Auditable getAuditableAnnotation(Object auditableObject)
    {
        // Class.getAnnotation sees only annotations declared on this class and inherited ones, so
        // a subclass of an annotated class is found only if @Auditable is marked inherited.
        Class auditableClazz = auditableObject.getClass();
        Auditable auditable =
            (Auditable) auditableClazz.getAnnotation(Auditable.class);
        return auditable;
    }
    
    /**
     * Retrieves the data name associated with an auditable object through the
     * use of a custom Auditable annotation
     */
    public String getDataName()
    {
        // A blank or whitespace-only dataname is rejected with a RuntimeException rather than
        // returned.
        String dataName = getAuditableAnnotation(auditableObject).dataname();
        if (dataName == null || dataName.trim().length() <= 0)
        {
            throw new RuntimeException("Cannot define a Auditable annotation " +
                "with null or empty dataname attribute");
        }
        return dataName;
    }
    
    /**
     * Retrieves the data identifier attribute of an auditable object. This method
     * is based on a custom annotation declared at runtime.
     */
    public String getDataIdentifier()
    {
        // getMethods lists public methods only, including inherited ones, and their order is
        // unspecified. If several methods carry the annotation, which one is used is not defined.
        Class auditableClazz = auditableObject.getClass();
        Method[] methodArray = auditableClazz.getMethods();
        Method dataIdentifierMethod = null;
        if (methodArray != null && methodArray.length > 0)
        {
            for (int i = 0; i < methodArray.length; i++)
            {
                Method m = methodArray[i];
                DataIdentifier dataIdentifier =
                    (DataIdentifier) m.getAnnotation(DataIdentifier.class);
                if (dataIdentifier != null)
                {
                    dataIdentifierMethod = m;
                    break;
                }
            }
        }
        if (dataIdentifierMethod == null)
        {
            logger.warn("The DomainClass " + auditableClazz.getName() + " " +
                "doesn't define the DataIdentifier annotation on any method. " +
                "Using getId() method of domain object to retrieve the data identifier.");
            
        }
        try
        {
            if (dataIdentifierMethod == null)
            {
                // fall back to the domain object's getId()
                dataIdentifierMethod = auditableClazz.getMethod("getId", (Class[]) null);
            }
            // The annotated method must take no arguments, because it is invoked with none.
            Object identifier =
                dataIdentifierMethod.invoke(auditableObject,
                    (Object[]) null);
            if (identifier == null)
            {
                return null;
            }
            // Any identifier type is converted with toString. A null result stays null.
            return identifier.toString();
        }
        catch (Exception e)
        {
            logger.error("Exception occured while trying to get the data " +
                "identifier value for the auditable object " + auditableObject, e);
        }
        return null;
    }
    
    /**
     * Retrieves the user name of an auditable object. This method
     * is based on a custom annotation declared at runtime.
     */
    public String getUserName()
    {
        // This uses the same lookup as getDataIdentifier, but with no fallback method.
        Class auditableClazz = auditableObject.getClass();
        Method[] methodArray = auditableClazz.getMethods();
        Method userNameMethod = null;
        if (methodArray != null && methodArray.length > 0)
        {
            for (int i = 0; i < methodArray.length; i++)
            {
                Method m = methodArray[i];
                UserName userName =
                    (UserName) m.getAnnotation(UserName.class);
                if (userName != null)
                {
                    userNameMethod = m;
                    break;
                }
            }
        }
        if (userNameMethod == null)
        {
            logger.warn("The DomainClass " + auditableClazz.getName() + " " +
                "doesn't define the User Name annotation on any method. ");
        }
        // When no @UserName method exists, invoking on null throws. That exception is caught
        // below, so the method returns null after logging.
        try
        {
            Object userName =
                userNameMethod.invoke(auditableObject,
                    (Object[]) null);
            if (userName == null)
            {
                return null;
            }
            return userName.toString();
        }
        catch (Exception e)
        {
            logger.error("Exception occured while trying to get the data " +
                "identifier value for the auditable object " + auditableObject, e);
        }
        return null;
    }
    
    /**
     * If the entity implements the fineEqual method identified by a custom
     * runtime annotation, the method is invoked, otherwise it tries to find a
     * method named equals to make a decision on the equality of the current
     * auditable and the parameter received. If it doesn't find anything in the
     * way described before, then Exception is thrown.
     * 
     * @param anotherAuditableObject the object to compare with
     * @return true if these two auditable objects are equal, otherwise it
     * returns false
     */
    public boolean isFineEquals(Object anotherAuditableObject)
    {
        // The lookup throws a RuntimeException if neither a @FineEquals method nor equals is
        // found. That exception is not caught here.
        Method fineEqualsMethod0 = getFineEqualsMethod(auditableObject);
        boolean equals = false; 
        try
        {
            // The method is invoked with the other object as its single argument. Any invocation
            // failure, or a null return during unboxing, is logged and yields false.
            equals = (Boolean) fineEqualsMethod0.invoke(auditableObject, anotherAuditableObject);
        }
        catch (Exception e)
        {
            logger.error("Exception ocurred while invoking the findEquals " +
                "annotation for the auditable object " + auditableObject, e);
        }
        return equals;
    }
    
    /**
     * Returns the XML image for a given auditable object. It makes use of a custom
     * runtime annotation (ToXMLString) to obtain this XML representation otherwise is returns
     * null.
     */
    public String getXmlImage()
    {
        // The lookup rules are the same as for the other annotated methods: public methods only,
        // and the first match wins.
        Class auditableClazz = auditableObject.getClass();
        Method[] methodArray = auditableClazz.getMethods();
        Method toXMLStringMethod = null;
        if (methodArray != null && methodArray.length > 0)
        {
            for (int i = 0; i < methodArray.length; i++)
            {
                Method m = methodArray[i];
                ToXMLString toXMLString =
                    (ToXMLString) m.getAnnotation(ToXMLString.class);
                if (toXMLString != null)
                {
                    toXMLStringMethod = m;
                    break;
                }
            }
        }
        if (toXMLStringMethod == null)
        {
            logger.warn("The DomainClass " + auditableClazz.getName() + " " +
                "doesn't define the ToXMLString annotation on any method. " +
                "Using Generic Domain Object to XML convertor to get the audit image.");
            // Returns null when no @ToXMLString method exists, even though the warning above
            // mentions a generic converter.
            return null;
        }
        String xmlImage = null;
        
        try
        {
            // The annotated method receives the object itself as its one argument, so it must
            // accept a single parameter that the object's type can be assigned to.
            xmlImage = (String) toXMLStringMethod.invoke(auditableObject, auditableObject);
        }
        catch (Exception e)
        {
            logger.error("Exception ocurred while invoking the toXMLString " +
                "annotation for the auditable object " + auditableObject, e);
        }
        return xmlImage;
    }
    
    /**
     * Looks for a method identified as being the one to be used to 
     * decide if two auditable objects are equals or not.
     * @param auditableObject the object whose class is searched
     * @return the fineEquals method, or equals if none is annotated
     */
    private Method getFineEqualsMethod(Object auditableObject)
    {
        Class auditableClazz = auditableObject.getClass();
        Method[] methodArray = auditableClazz.getMethods();
        Method fineEqualsMethod = null;
        if (methodArray != null && methodArray.length > 0)
        {
            for (int i = 0; i < methodArray.length; i++)
            {
                Method m = methodArray[i];
                FineEquals fineEquals =
                    (FineEquals) m.getAnnotation(FineEquals.class);
                if (fineEquals != null)
                {
                    fineEqualsMethod = m;
                    break;
                }
            }
        }
       
        if (fineEqualsMethod == null)
        {
            try
            {
                // Every class inherits a public equals(Object), so this fallback normally succeeds
                // and the throw below is not reached.
                fineEqualsMethod = auditableObject.getClass().getMethod("equals", Object.class);
            }
            catch (Exception e)
            {
                logger.error("Exception occured while trying to get the equals " +
                    "method on the auditable object ", e);
            }
            
            if (fineEqualsMethod == null)
            {
                throw new RuntimeException("Unable to find either the fineEquals " +
                    "or equals method defind on the auditable object ");
            }
        }
        return fineEqualsMethod;
    }

}
