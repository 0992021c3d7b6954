/*
 * Holds one FileAct transfer profile and sends its persistence work to a data-access bean. The
 * profile links a service and a host group by integer id to string fields for its name, DNs, file
 * and archive locations, queues and message settings. The static read and find methods pass a
 * QueryByExample to FileActTransferProfileDA, fetched from AppContextManager. The instance methods
 * add, delete and update pass the object itself to that bean. The bean is looked up again on every
 * call, so nothing from the data-access layer is kept in the object.
 */
package com.oblatro.meridian.userapi.domainobjects.fileAct;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.dataaccess.fileAct.FileActTransferProfileDA;
import com.oblatro.meridian.userapi.domainobjects.AbstractDomainObject;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;

import java.util.Collection;

import org.apache.log4j.Logger;

/**
 * <p>Title:  FileActTransferProfile</p>
 * <p>Description: This class represents a FileAct transfer profile
 *  which has the attributes TransferProfileId, TransferProfileName, ServiceId,  
 *  HostGroupId, PrincipalDN, DestinationDN, FileLocation, ArchiveLocation, ServerRequestQueue,
 *  ServiceType, BatchedMessageQueue, MessageType, MessageFormat and has methods for
 *  Read and Find based on QueryByExample.
 *  To access members of dataAccess for add, delete etc</p>
 */
public class FileActTransferProfile extends AbstractDomainObject 
{
	private static final Logger logger = Logger.getLogger( FileActTransferProfile.class );
    /**
     * Gets the internal hash code of the domain object
     */
    @Override
    public long getDomainObjectIdentifier()
    {
        // Returns the hash of the class name widened to long. It is the same for every profile, so
        // it identifies the type and not a particular profile row, and it can be negative.
        return FileActTransferProfile.class.getName().hashCode();
    }
    
    /**
     * @param qbe
     * @return FileActTransferProfile
     */
    public static FileActTransferProfile read(QueryByExample qbe)
    {
        // A new bean lookup is made on each call. The bean is found by its class through
        // AppContextManager and cast to the profile data-access type.
        FileActTransferProfileDA dataAccess = (FileActTransferProfileDA) AppContextManager.getBean(FileActTransferProfileDA.class);
        // The result is cast to FileActTransferProfile. Any other DomainObject subtype would throw
        // ClassCastException, while null passes through unchanged.
        return (FileActTransferProfile) dataAccess.read(qbe);
    }
    
    /**
     * @param qbe
     * @return Collection
     */
    public static Collection<? extends DomainObject> find(QueryByExample qbe)
    {
        FileActTransferProfileDA dataAccess = (FileActTransferProfileDA) AppContextManager.getBean(FileActTransferProfileDA.class);
        // Returns the data-access layer's collection as it is. Entries are typed only as
        // DomainObject, so callers cast them to FileActTransferProfile.
        return dataAccess.find(qbe);
    }
   
    /**
    * @return long
    * 
    */
    @Override
    public long add()
    {
        FileActTransferProfileDA dataAccess = (FileActTransferProfileDA) AppContextManager.getBean(FileActTransferProfileDA.class);
        // Passes this object to the bean, so all thirteen field values as they stand are what the
        // insert sees. The long result comes back unchanged.
        return dataAccess.add(this);
    }
   
    /**
    * @return boolean
    * 
    */
    @Override
    public boolean delete()
    {
        FileActTransferProfileDA dataAccess = (FileActTransferProfileDA) AppContextManager.getBean(FileActTransferProfileDA.class);
        // Hands this object to the bean for removal and returns the bean's boolean as is. The
        // fields at call time are what the data-access layer receives.
        return dataAccess.delete(this);
    }
    
    /**
    * @return int
    * 
    */
    @Override
    public int update()
    {
        FileActTransferProfileDA dataAccess = (FileActTransferProfileDA) AppContextManager.getBean(FileActTransferProfileDA.class);
        // Hands this object to the bean and returns its int result unchanged. The current field
        // values are what the update receives.
        return dataAccess.update(this);
    }

    /**
    * @return String
    *  
    */
    @Override
    public String toString()
    {
      // Writes a header line, then one "Name= value" line for each field from TransferProfileId
      // through BatchedMessageQueue in declaration order, then a closing bracket. Unset ids print
      // as 0 and unset strings as null.
      StringBuilder builder = new StringBuilder();   
      builder.append("FileActTransferProfile[ \n");
      builder.append("TransferProfileId= "+getTransferProfileId()+"\n");
      builder.append("TransferProfileName= "+getTransferProfileName()+"\n");
      builder.append("ServiceId= "+getServiceId()+"\n");
      builder.append("HostGroupId= "+getHostGroupId()+"\n");
      builder.append("PrincipalDN= "+getPrincipalDN()+"\n");
      builder.append("DestinationDN= "+getDestinationDN()+"\n");
      builder.append("FileLocation= "+getFileLocation()+"\n");
      builder.append("ArchiveLocation= "+getArchiveLocation()+"\n");
      builder.append("ServerRequestQueue= "+getServerRequestQueue()+"\n");
      builder.append("ServiceType= "+getServiceType()+"\n");
      builder.append("BatchedMessageQueue= "+getBatchedMessageQueue()+"\n");
      builder.append("]");
      return builder.toString();
    }
    
    /**
     * The three ids are primitive ints, so a fresh object has 0 in each and never null. For
     * example, toString shows "ServiceId= 0" until setServiceId is called.
     */
    private int transferProfileId; 

    private String transferProfileName; 

    private int serviceId; 

    private int hostGroupId; 

    /**
     * The string fields start as null and stay null until set. The setters below accept any value,
     * including null or empty strings.
     */
    private String principalDN; 

    private String destinationDN; 

    private String fileLocation; 
    
    private String archiveLocation; 

    private String serverRequestQueue; 

    private String serviceType; 

    private String batchedMessageQueue;
    
    private String messageType; 

    private String messageFormat; 
    

//-----------------------------------------------------------------------------
// Getters/Setters
//-----------------------------------------------------------------------------
	public int getTransferProfileId() 
    {
		return transferProfileId;
	}

	/**
	 * The setters only assign the value. They do no trimming, range checks or null checks, so a
	 * caller can build a profile with any mix of values before calling add or update.
	 */
	public void setTransferProfileId(int transferProfileId) 
    {
		this.transferProfileId = transferProfileId;
	}

	public String getTransferProfileName() 
    {
		return transferProfileName;
	}

	public void setTransferProfileName(String transferProfileName) 
    {
		this.transferProfileName = transferProfileName;
	}

	public int getServiceId() 
    {
		return serviceId;
	}

	public void setServiceId(int serviceId) 
    {
		this.serviceId = serviceId;
	}

	public int getHostGroupId() 
    {
		return hostGroupId;
	}

	public void setHostGroupId(int hostGroupId) 
    {
		this.hostGroupId = hostGroupId;
	}

	public String getPrincipalDN() 
    {
		return principalDN;
	}

	public void setPrincipalDN(String principalDN) 
    {
		this.principalDN = principalDN;
	}

	public String getDestinationDN() 
    {
		return destinationDN;
	}

	public void setDestinationDN(String destinationDN) 
    {
		this.destinationDN = destinationDN;
	}

	public String getFileLocation() 
    {
		return fileLocation;
	}

	public void setFileLocation(String fileLocation) 
    {
		this.fileLocation = fileLocation;
	}

	public String getArchiveLocation() 
    {
		return archiveLocation;
	}

	public void setArchiveLocation(String archiveLocation) 
    {
		this.archiveLocation = archiveLocation;
	}

	public String getServerRequestQueue() 
    {
		return serverRequestQueue;
	}

	public void setServerRequestQueue(String serverRequestQueue) 
    {
		this.serverRequestQueue = serverRequestQueue;
	}

	public String getServiceType() 
    {
		return serviceType;
	}

	public void setServiceType(String serviceType) 
    {
		this.serviceType = serviceType;
	}

	public String getBatchedMessageQueue() 
    {
		return batchedMessageQueue;
	}

	public void setBatchedMessageQueue(String batchedMessageQueue) 
    {
		this.batchedMessageQueue = batchedMessageQueue;
	}
	
    public String getMessageType() 
    {
        return messageType;
    }

    public void setMessageType(String messageType) 
    {
        this.messageType = messageType;
    }
	
    public String getMessageFormat() 
    {
        return messageFormat;
    }

    public void setMessageFormat(String messageFormat) 
    {
        this.messageFormat = messageFormat;
    }
}
