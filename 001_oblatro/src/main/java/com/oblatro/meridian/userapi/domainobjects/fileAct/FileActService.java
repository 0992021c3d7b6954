/*
 * Represents one FileAct service record with six fields and sends its persistence work to a
 * data-access bean. The static read and find methods fetch FileActServiceDA from AppContextManager
 * and pass it a QueryByExample. The instance methods add, delete and update pass the object itself
 * to the same bean. Each method looks up the bean again, so the object keeps no data-access state
 * between calls.
 */
package com.oblatro.meridian.userapi.domainobjects.fileAct;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.dataaccess.fileAct.FileActServiceDA;
import com.oblatro.meridian.userapi.domainobjects.AbstractDomainObject;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;

import java.util.Collection;

import org.apache.log4j.Logger;

/**
 * <p>Title:  FileActService</p>
 * <p>Description: This class represents a FileAct service
 *                 which has the attributes ServiceId, ServiceName, Direction, 
 *                 DeliveryNotification, ServiceMode, RequestType.
 *                 This class has methods for Read and Find based on QueryByExample.
 *                 To access members of dataAccess to add, delete etc</p> 
 */

public class FileActService extends AbstractDomainObject
{
    private static final Logger logger= Logger.getLogger( FileActService.class );
    /**
     * Gets the internal hash code of the domain object
     */
    @Override
    public long getDomainObjectIdentifier()
    {
        // Every instance returns the same value: the hash of the fully qualified class name,
        // widened from int to long. It therefore tells domain object types apart rather than
        // individual services, and it may be negative.
        return FileActService.class.getName().hashCode();
    }
    
    /**
     * @param qbe
     * @return FileActService
     */
    public static FileActService read(QueryByExample qbe)
    {
        // The data-access bean is looked up by class on every call rather than kept in a field,
        // and the persistence methods below do the same.
        FileActServiceDA dataAccess = (FileActServiceDA) AppContextManager.getBean(FileActServiceDA.class);
        // The downcast is checked only at run time. A result of another DomainObject subtype would
        // throw ClassCastException, while a null result passes through the cast unchanged.
        return (FileActService) dataAccess.read(qbe);
    }
    
    /**
     * @param qbe
     * @return Collection
     */
    public static Collection<? extends DomainObject> find(QueryByExample qbe)
    {
        FileActServiceDA dataAccess = (FileActServiceDA) AppContextManager.getBean(FileActServiceDA.class);
        // The collection is returned exactly as the data-access layer built it. Its element type
        // is only known as DomainObject, so callers must cast each entry to FileActService.
        return dataAccess.find(qbe);
    }
   
    /**
    * @return long
    * 
    */
    @Override
    public long add()
    {
        FileActServiceDA dataAccess = (FileActServiceDA) AppContextManager.getBean(FileActServiceDA.class);
        // The object passes itself to the data-access layer, so its current field values are what
        // gets stored. The long result is returned without change.
        return dataAccess.add(this);
    }
   
    /**
    * @return boolean
    * 
    */
    @Override
    public boolean delete()
    {
        FileActServiceDA dataAccess = (FileActServiceDA) AppContextManager.getBean(FileActServiceDA.class);
        // Delete and update also hand this object to the bean and return its boolean or int result
        // unchanged, so whatever the fields hold at call time is what the layer receives.
        return dataAccess.delete(this);
    }
    
    /**
    * @return int
    * 
    */
    @Override
    public int update()
    {
        FileActServiceDA dataAccess = (FileActServiceDA) AppContextManager.getBean(FileActServiceDA.class);
        return dataAccess.update(this);
    }

    /**
    * @return String
    *  
    */
    @Override
    public String toString()
    {
      // Builds a multi-line dump. It writes a header line, then one "Name= value" line per field
      // in declaration order, then a closing bracket. A null string field prints as null and an
      // unset id prints as 0.
      StringBuilder builder = new StringBuilder();   
      builder.append("FileActService[ \n");
      builder.append("ServiceId= "+getServiceId()+"\n");
      builder.append("ServiceName= "+getServiceName()+"\n");
      builder.append("Direction= "+getDirection()+"\n");
      builder.append("DeliveryNotification= "+getDeliveryNotification()+"\n");
      builder.append("ServiceMode= "+getServiceMode()+"\n");
      builder.append("RequestType= "+getRequestType()+"\n");
      builder.append("]");
      return builder.toString();
    }
    
    /**
     * A primitive int, so an id that was never set reads as 0 and can never be null.
     */
    private int serviceId; 

    private String serviceName; 

    private String direction; 

    private String deliveryNotification; 

    private String serviceMode; 

    private String requestType; 

//-----------------------------------------------------------------------------
// Getters/Setters
//-----------------------------------------------------------------------------
	public int getServiceId() 
    {
		return serviceId;
	}
	public void setServiceId(int serviceId) 
    {
		this.serviceId = serviceId;
	}
	public String getServiceName() 
    {
		return serviceName;
	}
	public void setServiceName(String serviceName) 
    {
		this.serviceName = serviceName;
	}
	public String getDirection() 
    {
		return direction;
	}
	public void setDirection(String direction) 
    {
		this.direction = direction;
	}
	public String getDeliveryNotification() 
    {
		return deliveryNotification;
	}
	public void setDeliveryNotification(String deliveryNotification) 
    {
		this.deliveryNotification = deliveryNotification;
	}

	public String getServiceMode()
    {
		return serviceMode;
	}

	public void setServiceMode(String serviceMode) 
    {
		this.serviceMode = serviceMode;
	}

	public String getRequestType() 
    {
		return requestType;
	}

	public void setRequestType(String requestType) 
    {
		this.requestType = requestType;
	}
}
